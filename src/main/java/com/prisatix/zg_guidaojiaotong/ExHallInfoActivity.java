/*
 * Shows the details of one hall whose id arrives in the newsId extra. ExHallInfo shows a progress
 * dialog, then requests the hall content on a worker thread and copies seven JSON strings into
 * fields. The worker then sends a code to handler, which closes the dialog on the UI thread and
 * either calls setTextContent to put the fields into the text views, or shows a toast. The fields
 * are written before the message is sent and read only after it arrives.
 */
package com.prisatix.zg_guidaojiaotong;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.garraren.http.HttpUrlGetData;
import com.garraren.http.MyThreadFactory;

import org.json.JSONObject;

public class ExHallInfoActivity extends Activity {

	String newsId;
	String id;

	private Button returnBtn;// 返回
	private TextView hallName, hallAddr, route, click, hallIntro, hallScale,
			techData;

	String lblHallName, pHallIntro, pHallScale, lblRoute, lblAddress,
			pTechData, lblClick;
	String ContactName, ContactAddress, ContactZipcode, ContactEmail,
			ContactWebsite, contactphone, ContactFax, contactmobile, ShowExpoIcon;

	ProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 取消显示标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.exhallinfo);

		Intent intent = this.getIntent();

		newsId = intent.getStringExtra("newsId");

		hallName = (TextView) findViewById(R.id.hallName);
		hallAddr = (TextView) findViewById(R.id.hallAddr);
		route = (TextView) findViewById(R.id.route);
		click = (TextView) findViewById(R.id.click);
		hallIntro = (TextView) findViewById(R.id.hallIntro);
		hallScale = (TextView) findViewById(R.id.hallScale);
		techData = (TextView) findViewById(R.id.techData);
		returnBtn = (Button) findViewById(R.id.returnBtn);

		returnBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ExHallInfoActivity.this.finish();

			}
		});

		// Runs on every creation with no network check. An empty response is reported as a network
		// error (1004).
		ExHallInfo();

	}

	/**
	 * 获取展馆详情
	 */
	public void ExHallInfo() {

		progressDialog = ProgressDialog
				.show(ExHallInfoActivity.this, null, "请稍后...");
		progressDialog.setCancelable(true);

		MyThreadFactory.getInstance().execute(new Runnable() {

			@Override
			public void run() {

				// The newsId extra is sent as the hallid query value without encoding.
				String url = HttpUrlGetData.conntection
						.httpURL("hall/gethallcontent.aspx?hallid=" + newsId);

				String httpResult = HttpUrlGetData.conntection.PostDataByUrl(
						url, null);

				Log.e("httpResult===", "" + httpResult);

				if (!"".equals(httpResult)) {
					try {
						JSONObject jb = new JSONObject(httpResult);
						int result = jb.getInt("result");

						if (result == 0) {

							// getString throws if any key is absent. The catch then reports a fetch
							// failure, and setTextContent is never reached.
							lblHallName = jb.getString("lblHallName");
							pHallIntro = jb.getString("pHallIntro");
							pHallScale = jb.getString("pHallScale");
							lblRoute = jb.getString("lblRoute");
							lblAddress = jb.getString("lblAddress");
							pTechData = jb.getString("pTechData");
							lblClick = jb.getString("lblClick");

							handler.sendEmptyMessage(1001);

						} else if (result == 1) {
							handler.sendEmptyMessage(1003);
						} else if (result == 2) {
							handler.sendEmptyMessage(1002);
						}

					} catch (Exception e) {
						// JSON errors share code 1003 with result 1, so both show the same toast.
						e.printStackTrace();
						handler.sendEmptyMessage(1003);
					}
				} else {
					handler.sendEmptyMessage(1004);
				}

			}
		});

	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Closed for every code, so success and each failure all end the wait.
			if (progressDialog != null) {
				progressDialog.cancel();
			}

			switch (msg.what) {
			case 1001: {
				setTextContent();
			}
				break;
			case 1002: {
				Toast.makeText(ExHallInfoActivity.this, "无相关内容",
						Toast.LENGTH_SHORT).show();
			}
				break;
			case 1003: {
				Toast.makeText(ExHallInfoActivity.this, "内容获取失败",
						Toast.LENGTH_SHORT).show();
			}
				break;
			case 1004: {
				Toast.makeText(ExHallInfoActivity.this, "网络异常",
						Toast.LENGTH_SHORT).show();
			}
				break;
			}
		}
	};

	// 初始化数据
	public void setTextContent() {
		// Called only from code 1001, after the worker has filled all seven fields.
		hallName.setText(lblHallName);
		hallAddr.setText(lblAddress);
		route.setText(lblRoute);
		click.setText(lblClick);
		hallIntro.setText(pHallIntro);
		hallScale.setText(pHallScale);
		techData.setText(pTechData);

	}
}
