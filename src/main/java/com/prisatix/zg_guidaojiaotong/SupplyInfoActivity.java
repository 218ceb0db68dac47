/*
 * Shows one product whose id arrives as the "newsId" intent extra. onCreate binds the views and
 * calls SupplyInfo, which shows a cancelable progress dialog and fetches the product on a worker
 * thread, storing each value in the string fields. The worker then posts a code to handler, which
 * runs on the main thread and cancels the dialog. For 1001 it calls setTextContent, which copies
 * those fields into the views and loads the description into the WebView. The share button only
 * opens the system chooser with fixed text.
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.garraren.http.HttpUrlGetData;
import com.garraren.http.MyThreadFactory;

import org.json.JSONObject;

public class SupplyInfoActivity extends Activity implements OnClickListener {
	private TextView titleName, date, pType, totalNum, minNum, pPrice,
			pStandard, pXinghao, pSadmode, area, valid;

	private WebView des;
	private Button returnBtn, shareBtn;
	/**
	 * Null when the extra is absent; string concatenation then puts the text "null" into the pid
	 * parameter.
	 */
	String newsId;
	/**
	 * Written by the worker thread and read by setTextContent only after message 1001 arrives.
	 */
	String title, pubdate, type, standard, xinghao, sadmode, diqu, price,
			description, imageSrc, min, total, youxiaoqi;

	ProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.supply_info);

		newsId = getIntent().getStringExtra("newsId");
		titleName = (TextView) findViewById(R.id.title);
		date = (TextView) findViewById(R.id.pubdate);
		pType = (TextView) findViewById(R.id.type);
		totalNum = (TextView) findViewById(R.id.total);
		minNum = (TextView) findViewById(R.id.min);
		pPrice = (TextView) findViewById(R.id.price);
		pStandard = (TextView) findViewById(R.id.standard);
		pXinghao = (TextView) findViewById(R.id.xinghao);
		pSadmode = (TextView) findViewById(R.id.sadmode);
		area = (TextView) findViewById(R.id.area);
		valid = (TextView) findViewById(R.id.valid);
		des = (WebView) findViewById(R.id.des);
		returnBtn = (Button) findViewById(R.id.returnBtn);
		shareBtn = (Button) findViewById(R.id.shareBtn);
		returnBtn.setOnClickListener(this);
		shareBtn.setOnClickListener(this);
		SupplyInfo();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnBtn:
			finish();
			break;
		case R.id.shareBtn:
			// 调用系统的分享
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_SUBJECT, "好友分享");
			intent.putExtra(Intent.EXTRA_TEXT, "我成功的使用了 APP 分享");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The chooser title is this activity's own title.
			startActivity(Intent.createChooser(intent, getTitle()));
			break;
		default:
			break;
		}// end switch
	}

	public void SupplyInfo() {

		// Shown on the main thread before the worker starts. Every reply message cancels it, and
		// being cancelable lets the user dismiss it by hand.
		progressDialog = ProgressDialog.show(this, null, "请稍后...");
		progressDialog.setCancelable(true);
		MyThreadFactory.getInstance().execute(new Runnable() {

			@Override
			public void run() {

				String urls = HttpUrlGetData.conntection
						.httpURL("product/getProductContent.aspx?pid="
								+ newsId);
				String httpResult = HttpUrlGetData.conntection.PostDataByUrl(
						urls, null);
				Log.e("httpResult===", "" + httpResult);
				if (!"".equals(httpResult)) {
					try {
						JSONObject jsonObject = new JSONObject(httpResult);

						// Result 0 fills the fields, 1 posts 1003 and 2 posts 1002. Any other
						// value, or a JSON error, posts nothing and leaves the dialog up.
						int result = jsonObject.getInt("result");
						if (result == 0) {

							// getString throws on a missing key, so one absent field skips all the
							// fields after it and 1001 is never sent.
							title = jsonObject.getString("title");
							pubdate = jsonObject.getString("pubdate");
							diqu = jsonObject.getString("diqu");
							price = jsonObject.getString("price");
							type = jsonObject.getString("type");
							total = jsonObject.getString("total");
							min = jsonObject.getString("min");
							youxiaoqi = jsonObject.getString("youxiaoqi");
							standard = jsonObject.getString("standard");
							xinghao = jsonObject.getString("xinghao");
							description = jsonObject.getString("description");
							sadmode = jsonObject.getString("sadmode");
							imageSrc = jsonObject.getString("imageSrc");

							// Sent only after every field is set, so setTextContent sees a full
							// record.
							handler.sendEmptyMessage(1001);
						} else if (result == 1) {
							handler.sendEmptyMessage(1003);
						} else if (result == 2) {
							handler.sendEmptyMessage(1002);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					handler.sendEmptyMessage(1004);
				}
			}
		});

	}

	/**
	 * Created along with the activity on the main thread, so handleMessage may touch the views.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (progressDialog != null)
				progressDialog.cancel();
			switch (msg.what) {
			case 1001:
				setTextContent();
				break;
			case 1002:
				Toast.makeText(SupplyInfoActivity.this, "无相关内容",
						Toast.LENGTH_SHORT).show();
				break;
			case 1003:
				Toast.makeText(SupplyInfoActivity.this, "内容获取失败",
						Toast.LENGTH_SHORT).show();
				break;
			case 1004:
				Toast.makeText(SupplyInfoActivity.this, "网络异常",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	public void setTextContent() {

		titleName.setText(title);
		date.setText(pubdate);
		pType.setText(type);
		totalNum.setText(total);
		minNum.setText(min);
		pPrice.setText(price);
		pStandard.setText(standard);
		pXinghao.setText(xinghao);
		pSadmode.setText(sadmode);
		area.setText(diqu);
		valid.setText(youxiaoqi);

		WebSettings webSettings = des.getSettings();
		// 设置WebView属性，运行执行js脚本
		webSettings.setJavaScriptEnabled(true);
		// description is loaded as a URL, with JavaScript switched on before the load so the
		// page's scripts run.
		des.loadUrl(description);
	}
}// end class
