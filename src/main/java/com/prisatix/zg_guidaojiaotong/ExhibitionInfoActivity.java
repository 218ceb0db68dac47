/*
 * Shows one exhibition whose id arrives in the newsId extra, and offers a share action. ExInfo
 * shows a progress dialog, then requests the exhibition content on a worker thread and copies its
 * JSON strings into fields. The worker then sends a code to handler, which closes the dialog on
 * the UI thread and either calls setTextContent or shows a toast. setTextContent puts plain values
 * into text views and loads four of the values as addresses into web views. It also has
 * finalBitmap fetch the icon into img.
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
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garraren.http.HttpUrlGetData;
import com.garraren.http.MyThreadFactory;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONObject;

public class ExhibitionInfoActivity extends Activity implements OnClickListener {

	String newsId;
	String id;

	private Button returnBtn, shareBtn;// 返回
	private TextView exName, Sponsor, Organizer, hallName, Coordinator, ExhDate,
			ShowDate, RevDate, Cyc, Click, PScale, address;

	private ImageView img;
	/**
	 * These four views receive addresses from the response through loadUrl, not text.
	 */
	private WebView PRange, PFee, PAdvFee, PDes;
	String expoName, ad, sponsor, organizer, coordinator, exhDate, showDate,
			revDate, cyc, click, pScale, pFee, pAdvFee, pDes,
			pRange;

	/**
	 * Reused in turn for each web view's settings in setTextContent.
	 */
	WebSettings wSet;

	String hallname, contactmobile, contactphone, showOpenDays,
			ShowExpoStandImg, hallid, ShowExpoImg;

	String ContactName, ContactAddress, ContactZipcode, ContactEmail,
			ContactWebsite, ContactFax, showExpoIcon;
	FinalBitmap finalBitmap;
	ProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 取消显示标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.exhibition);

		Intent intent = this.getIntent();

		newsId = intent.getStringExtra("newsId");

		// Created before the fetch because setTextContent uses it to load the icon.
		finalBitmap = FinalBitmap.create(getApplicationContext());

		exName = (TextView) findViewById(R.id.expoName);
		hallName = (TextView) findViewById(R.id.hallName);
		address = (TextView) findViewById(R.id.Ad);
		Sponsor = (TextView) findViewById(R.id.sponsor);
		Organizer = (TextView) findViewById(R.id.organizer);
		Coordinator = (TextView) findViewById(R.id.coordinator);
		ExhDate = (TextView) findViewById(R.id.exhDate);
		ShowDate = (TextView) findViewById(R.id.showDate);
		RevDate = (TextView) findViewById(R.id.revDate);
		Cyc = (TextView) findViewById(R.id.cyc);
		Click = (TextView) findViewById(R.id.click);
		PRange = (WebView) findViewById(R.id.pRange);
		PFee = (WebView) findViewById(R.id.pFee);
		PAdvFee = (WebView) findViewById(R.id.pAdvFee);
		PScale = (TextView) findViewById(R.id.pScale);
		PDes = (WebView) findViewById(R.id.pDes);

		img = (ImageView) findViewById(R.id.img);
		returnBtn = (Button) findViewById(R.id.returnBtn);
		shareBtn = (Button) findViewById(R.id.shareBtn);

		returnBtn.setOnClickListener(this);
		shareBtn.setOnClickListener(this);

		ExInfo();

	}

	@Override
	public void onClick(View v) {

		// Both buttons share this listener and are told apart by view id.
		switch (v.getId()) {
		case R.id.returnBtn: {
			ExhibitionInfoActivity.this.finish();

		}
			break;
		case R.id.shareBtn: {
			// 实例化Intent
			Intent intent = new Intent(Intent.ACTION_SEND);

			intent.setType("image/*");

			// 设置分享内容
			intent.putExtra(Intent.EXTRA_SUBJECT, "好友分享"); // 分享的主题

			intent.putExtra(Intent.EXTRA_TEXT, "我成功的使用了 APP 分享");

			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// 为Intent设置标题
			startActivity(Intent.createChooser(intent, this.getTitle()));

		}
			break;

		}
	}

	/**
	 * 活动信息
	 */
	public void ExInfo() {

		progressDialog = ProgressDialog.show(ExhibitionInfoActivity.this, null,
				"请稍后...");
		progressDialog.setCancelable(true);

		MyThreadFactory.getInstance().execute(new Runnable() {

			@Override
			public void run() {

				// The newsId extra is sent as the expoid query value without encoding.
				String url = HttpUrlGetData.conntection
						.httpURL("expo/getExpocontent.aspx?expoid=" + newsId);

				String httpResult = HttpUrlGetData.conntection.PostDataByUrl(
						url, null);

				Log.e("httpResult===", "" + httpResult);

				if (!"".equals(httpResult)) {
					try {
						JSONObject jb = new JSONObject(httpResult);
						int result = jb.getInt("result");

						if (result == 0) {
							// Every key must be present. One missing key throws, and the catch
							// reports a fetch failure with every field unshown.
							expoName = jb.getString("ExpoName");
							// Keys are matched case-sensitively and mix cases, such as ExpoName
							// and hallName, so each must match the server's spelling exactly.
							hallname = jb.getString("hallName");
							exhDate = jb.getString("ExhDate");
							showDate = jb.getString("ShowDate");
							revDate = jb.getString("RevDate");
							coordinator = jb.getString("Coordinator");
							organizer = jb.getString("Organizer");
							sponsor = jb.getString("Sponsor");
							click = jb.getString("Click");
							pDes = jb.getString("pDes");
							pRange = jb.getString("pRange");
							pFee = jb.getString("pFee");
							pAdvFee = jb.getString("pAdvFee");
							pScale = jb.getString("pScale");
							cyc = jb.getString("Cyc");
							ad = jb.getString("Ad");
							// Holds the icon address that setTextContent hands to finalBitmap.
							showExpoIcon = jb.getString("ShowExpoIcon");

							handler.sendEmptyMessage(1001);

						} else if (result == 1) {
							handler.sendEmptyMessage(1003);
						} else if (result == 2) {
							handler.sendEmptyMessage(1002);
						}

					} catch (Exception e) {
						e.printStackTrace();
						// JSON errors share code 1003 with result 1, so both show the same toast.
						handler.sendEmptyMessage(1003);
					}
				} else {
					// An empty response is reported as a network error (1004), since onCreate
					// starts the fetch without checking the network.
					handler.sendEmptyMessage(1004);
				}

			}
		});

	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (progressDialog != null) {
				progressDialog.cancel();
			}

			switch (msg.what) {
			case 1001: {
				setTextContent();
			}
				break;
			case 1002: {
				Toast.makeText(ExhibitionInfoActivity.this, "无相关内容",
						Toast.LENGTH_SHORT).show();
			}
				break;
			case 1003: {
				Toast.makeText(ExhibitionInfoActivity.this, "内容获取失败",
						Toast.LENGTH_SHORT).show();
			}
				break;
			case 1004: {
				Toast.makeText(ExhibitionInfoActivity.this, "网络异常",
						Toast.LENGTH_SHORT).show();
			}
				break;
			}
		}
	};

	// 初始化数据
	public void setTextContent() {
		// Runs only for code 1001, after the worker has set every field it reads.
		exName.setText(expoName);
		hallName.setText(hallname);
		address.setText(ad);
		Sponsor.setText(sponsor);
		Organizer.setText(organizer);
		Coordinator.setText(coordinator);
		ExhDate.setText(exhDate);
		ShowDate.setText(showDate);
		RevDate.setText(revDate);
		Cyc.setText(cyc);
		Click.setText(click);
		// JavaScript is enabled on each web view's settings before its load, so each page loads
		// with scripts on.
		wSet = PRange.getSettings();
		wSet.setJavaScriptEnabled(true);
		// loadUrl loads pRange as an address, and the same holds for pFee, pAdvFee and pDes below.
		PRange.loadUrl(pRange);
		wSet = PFee.getSettings();
		wSet.setJavaScriptEnabled(true);
		PFee.loadUrl(pFee);
		wSet = PAdvFee.getSettings();
		wSet.setJavaScriptEnabled(true);
		PAdvFee.loadUrl(pAdvFee);
		// pScale goes into a text view as plain text, unlike its neighbours.
		PScale.setText(pScale);

		wSet = PDes.getSettings();
		wSet.setJavaScriptEnabled(true);
		PDes.loadUrl(pDes);

		// finalBitmap loads showExpoIcon into img after the texts are already shown.
		finalBitmap.display(img, showExpoIcon);

	}
}
