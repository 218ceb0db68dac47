/*
 * Shows one news item fetched by the newsId from the intent and offers return and share buttons.
 * newsInfo shows a progress dialog and runs the request through MyThreadFactory. It parses title,
 * date, click count and content into fields, then posts a code from 1001 to 1004 to handler. The
 * handler runs on the main thread, closes the dialog, and fills the views or shows a toast.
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
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.garraren.http.HttpUrlGetData;
import com.garraren.http.MyThreadFactory;

import org.json.JSONObject;

public class ListNewsInfoActivity extends Activity implements View.OnClickListener {

	private TextView newsTitle;
	private TextView startDate;
	private TextView click;
	private WebView content;
	private Button returnBtn;
	private Button shareBtn;
	ProgressDialog progressDialog = null;
	String newsId;
	/**
	 * These fields are written by the worker in newsInfo before it sends 1001 and read by handler
	 * afterwards.
	 */
	String title, pubdate, count, con;

	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (progressDialog != null)
				progressDialog.cancel();
			switch (msg.what) {
			case 1001:
				// The click count goes into the click view, and con is loaded as an address into
				// the WebView with JavaScript enabled first.
				newsTitle.setText(title);
				startDate.setText(pubdate);
				click.setText(count);
				content.getSettings().setJavaScriptEnabled(true);
				content.loadUrl(con);
				break;
			case 1002:
				// 无相关内容
				Toast.makeText(ListNewsInfoActivity.this, "无相关内容",
						Toast.LENGTH_SHORT).show();
				break;
			case 1003:
				// 内容获取失败
				Toast.makeText(ListNewsInfoActivity.this, "内容获取失败",
						Toast.LENGTH_SHORT).show();
				break;
			case 1004:
				// 网络异常
				Toast.makeText(ListNewsInfoActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				break;

			}
		}
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.list_news_info);
		newsId = getIntent().getStringExtra("newsId");
		newsTitle = (TextView) findViewById(R.id.newsTitle);
		startDate = (TextView) findViewById(R.id.startDate);
		click = (TextView) findViewById(R.id.click);
		content = (WebView) findViewById(R.id.content);
		returnBtn = (Button) findViewById(R.id.returnBtn);
		shareBtn = (Button) findViewById(R.id.shareBtn);
		returnBtn.setOnClickListener(this);
		shareBtn.setOnClickListener(this);
		// Called after every view is bound, because the 1001 branch writes to them.
		newsInfo();
	}

	/**
	 * Both buttons share this listener and are told apart by view id.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnBtn:
			finish();
			break;
		case R.id.shareBtn:
			// The subject and text are fixed strings, not taken from the loaded news. The chooser
			// is titled with the activity's title.
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_SUBJECT, "好友分享");
			intent.putExtra(Intent.EXTRA_TEXT, "我成功的使用了 APP 分享");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(Intent.createChooser(intent, getTitle()));
			break;
		}

	}

	/**
	 * Returns at once; the outcome reaches the UI only as a message to handler.
	 */
	public void newsInfo() {
		progressDialog = ProgressDialog.show(ListNewsInfoActivity.this, null,
				"请稍后...");
		progressDialog.setCancelable(true);
		MyThreadFactory.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				String url_reg = HttpUrlGetData.conntection
						.httpURL("info/getNewsContent.aspx?newsid=" + newsId);

				String httpResult = HttpUrlGetData.conntection.PostDataByUrl(
						url_reg, null);
				Log.e("httpResult===", httpResult + "");
				// A null result throws inside the try and is reported as 1003.
				if (!"".equals(httpResult)) {
					try {
						JSONObject jsonObject = new JSONObject(httpResult);
						int result = jsonObject.getInt("result");
						// A missing key is reported as 1003; an unlisted result value sends no message.
						if (result == 0) {
							title = jsonObject.getString("title");
							pubdate = jsonObject.getString("pubdate");
							// The JSON key "click" fills count.
							count = jsonObject.getString("click");
							con = jsonObject.getString("content");
							// 内容获取成功
							handler.sendEmptyMessage(1001);
						} else if (result == 1) {
							// 内容获取失败
							handler.sendEmptyMessage(1003);
						} else if (result == 2) {
							// 无相关内容
							handler.sendEmptyMessage(1002);
						}
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(1003);
					}
				} else {
					handler.sendEmptyMessage(1004);
				}

			}
		});
	}
}
