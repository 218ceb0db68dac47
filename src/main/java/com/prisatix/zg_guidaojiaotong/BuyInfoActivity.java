/*
 * Shows one purchase listing, identified by the "newsId" Intent extra. onCreate binds the views
 * and calls BuyInfo. That method shows a progress dialog and, on a MyThreadFactory worker, posts
 * to getBuyContent.aspx, copies the JSON fields into the activity's strings and sends a code to
 * handler. handler closes the dialog and then either fills the views through setTextContent or
 * shows a toast. The strings are written on the worker before the 1001 message is sent, and are
 * read only when that message is handled.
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

public class BuyInfoActivity extends Activity implements View.OnClickListener{
	private Button returnBtn;
	private Button shareBtn;

	private TextView titleName;
	private TextView date;
	private TextView proType;
	private TextView totalNum;
	private TextView proPrice;
	private TextView valid;
	private TextView area;
	private WebView des;

	String newsId;
	String title;
	String pubdate;
	String diqu;
	String price;
	String type;
	String total;
	String description;
	String imageSrc;
	String sadid;
	String youxiaoqi;
	ProgressDialog progressDialog = null;
	/**
	 * A Handler built without a Looper binds to the thread that creates the activity, which is the
	 * main thread, so UI updates are done here. The codes are 1001 for success, 1002 for result 2,
	 * 1003 for result 1 and 1004 for an empty response.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (progressDialog != null) {
				progressDialog.cancel();
			}
			switch (msg.what) {
			case 1001: // 加载成功
				setTextContent();
				break;
			case 1002: // 无数据
				Toast.makeText(BuyInfoActivity.this, "无相关内容", Toast.LENGTH_SHORT).show();
				break;
			case 1003: // 获取失败
				Toast.makeText(BuyInfoActivity.this, "内容获取失败", Toast.LENGTH_SHORT).show();
				break;
			case 1004: // 网络异常
				Toast.makeText(BuyInfoActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.buy_info);
		newsId = getIntent().getStringExtra("newsId");
		titleName = (TextView) findViewById(R.id.title);
		date = (TextView) findViewById(R.id.pubdate);
		proType = (TextView) findViewById(R.id.type);
		totalNum = (TextView) findViewById(R.id.total);
		proPrice = (TextView) findViewById(R.id.price);
		area = (TextView) findViewById(R.id.area);
		valid = (TextView) findViewById(R.id.valid);
		des = (WebView) findViewById(R.id.des);
		returnBtn = (Button) findViewById(R.id.returnBtn);
		shareBtn = (Button) findViewById(R.id.shareBtn);
		returnBtn.setOnClickListener(this);
		shareBtn.setOnClickListener(this);
		BuyInfo();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.returnBtn:
			finish();
			break;
		case R.id.shareBtn:// 分享
			// The share intent carries a fixed subject and text, not the listing, and the chooser
			// is titled with the activity's title.
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_SUBJECT, "好友分享");
			intent.putExtra(Intent.EXTRA_TEXT, "我成功的使用了 APP 分享");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(Intent.createChooser(intent, getTitle()));
			break;

		default:
			break;
		}
	}

	public void BuyInfo() {

		// Because the dialog is cancelable, the back key can close it; the worker still runs and
		// still sends its message.
		progressDialog = ProgressDialog.show(this, null, "请稍后...");
		progressDialog.setCancelable(true);

		MyThreadFactory.getInstance().execute(new Runnable() {
			public void run() {
				String reqUrl = HttpUrlGetData.conntection
						.httpURL("product/getBuyContent.aspx?pid="+newsId);
				String httpResult = HttpUrlGetData.conntection.PostDataByUrl(reqUrl, null);
				Log.e("httpResult===", httpResult + "");
				// Only "" counts as a network failure. A parse error, a null body, or a result
				// other than 0, 1 or 2 sends no message, so the dialog stays up until the user
				// cancels it.
				if (!"".equals(httpResult)) {
					try {
						JSONObject jsonObject = new JSONObject(httpResult);
						int result = jsonObject.getInt("result");
						if (result == 0) {
							title = jsonObject.getString("title");
							pubdate = jsonObject.getString("pubdate");
							diqu = jsonObject.getString("diqu");
							price = jsonObject.getString("price");
							type = jsonObject.getString("type");
							total = jsonObject.getString("total");
							youxiaoqi = jsonObject.getString("youxiaoqi");
							description = jsonObject.getString("description");
							// imageSrc is read here, but setTextContent does not use it.
							imageSrc = jsonObject.getString("imageSrc");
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

	public void setTextContent() {
		titleName.setText(title);
		date.setText(pubdate);
		proType.setText(type);
		totalNum.setText(total);
		proPrice.setText(price);
		area.setText(diqu);
		valid.setText(youxiaoqi);
		// description is loaded as a URL and not as HTML text; JavaScript is turned on first so
		// that scripts on that page run.
		des.getSettings().setJavaScriptEnabled(true);// 设定支持 javascript
		des.loadUrl(description);
	}

}
