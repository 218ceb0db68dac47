/*
 * Shows one resume fetched from the server by the id passed in the intent as newsId. onCreate
 * binds the views and then calls JobInfo, which shows a progress dialog and hands the HTTP request
 * and JSON parsing to MyThreadFactory. The worker stores each JSON field in a String field and
 * reports the outcome to handler as a code from 1001 to 1004. The handler runs on the main thread,
 * closes the dialog, and either fills the views through setTextContent or shows a toast.
 */
package com.prisatix.zg_guidaojiaotong;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garraren.http.HttpUrlGetData;
import com.garraren.http.MyThreadFactory;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONObject;

public class JobInfoActivity extends Activity {

	String newsId;
	ProgressDialog progressDialog = null;
	FinalBitmap finalBitmap;
	private TextView positionTypeOne;
	private TextView positionTypeTwo;
	private TextView myName;
	private TextView mySex;
	private TextView myAge;
	private TextView censusRegister;
	private TextView maritalstatus;
	private TextView wantedAddr;
	private TextView expectedSalary;
	private TextView edu;
	private TextView pro;
	private TextView workServiceYear;
	private TextView pubdate;
	private TextView click;
	private TextView tel;
	private TextView phone;
	private TextView qq;
	private TextView email;
	private TextView nowAddr;
	private WebView workExperience;
	private ImageView img;
	private Button returnBtn;

	/**
	 * The worker in JobInfo writes these fields and setTextContent reads them on the main thread.
	 * All of them are assigned before message 1001 is sent, so the handler sees the values from
	 * the current response.
	 */
	String  Click, imgAvatar, Age, PositionType1, CensusRegister,
			ExpectedSalary, Gender, Maritalstatus, Pubdate, ResumeName,
			WantedAddr, WorkExperience, WorkServiceYear, E, P, ContactAddr, QQ,
			ContactEmail, ContactMobile, ContactTel;
	/**
	 * Created on the main thread, so handleMessage runs there and may touch views. The dialog is
	 * closed before any branch; an exception in the worker sends 1003.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (progressDialog != null)
				progressDialog.cancel();
			switch (msg.what) {
			case 1001:
				setTextContent();
				break;
			case 1002:
				// 无相关内容
				Toast.makeText(JobInfoActivity.this, "无相关内容",
						Toast.LENGTH_SHORT).show();
				break;
			case 1003:
				// 内容获取失败
				Toast.makeText(JobInfoActivity.this, "内容获取失败",
						Toast.LENGTH_SHORT).show();
				break;
			case 1004:
				// 网络异常
				Toast.makeText(JobInfoActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				break;

			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.job_info);
		// If the intent has no newsId, the value is null and the request URL is built with the
		// text "null" as the resume id.
		newsId = getIntent().getStringExtra("newsId");
		finalBitmap = FinalBitmap.create(getApplicationContext());
		positionTypeOne = (TextView) findViewById(R.id.positionTypeOne);
		myName = (TextView) findViewById(R.id.myName);
		myAge = (TextView) findViewById(R.id.myAge);
		mySex = (TextView) findViewById(R.id.mySex);
		censusRegister = (TextView) findViewById(R.id.censusRegister);
		positionTypeTwo = (TextView) findViewById(R.id.positionTypeTwo);
		maritalstatus = (TextView) findViewById(R.id.maritalstatus);
		wantedAddr = (TextView) findViewById(R.id.wantedAddr);
		expectedSalary = (TextView) findViewById(R.id.expectedSalary);
		edu = (TextView) findViewById(R.id.edu);
		pro = (TextView) findViewById(R.id.pro);
		workServiceYear = (TextView) findViewById(R.id.workServiceYear);
		pubdate = (TextView) findViewById(R.id.pubdate);
		click = (TextView) findViewById(R.id.click);
		tel = (TextView) findViewById(R.id.tel);
		phone = (TextView) findViewById(R.id.phone);
		qq = (TextView) findViewById(R.id.qq);
		email = (TextView) findViewById(R.id.email);
		nowAddr = (TextView) findViewById(R.id.nowAddr);
		workExperience = (WebView) findViewById(R.id.workExperience);
		img = (ImageView) findViewById(R.id.img);
		returnBtn = (Button) findViewById(R.id.returnBtn);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// This call comes last because a 1001 reply makes setTextContent write to every view bound
		// above.
		JobInfo();
	}

	/**
	 * Starts the fetch and returns at once. The only way results reach the UI is a message to
	 * handler, so no view is touched from the worker.
	 */
	public void JobInfo() {
		progressDialog = ProgressDialog.show(JobInfoActivity.this, null, "请稍后...");
		// Back can dismiss the dialog, but the request keeps running and its message is still
		// handled afterwards.
		progressDialog.setCancelable(true);
		MyThreadFactory.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				String url_reg = HttpUrlGetData.conntection
						.httpURL("job/getResumeContent.aspx?resumeid="+newsId);

				String httpResult = HttpUrlGetData.conntection.PostDataByUrl(
						url_reg, null);
				// Appending an empty string turns a null result into the text "null" before it is
				// logged.
				Log.e("httpResult===", httpResult + "");
				// Only an empty string counts as a network failure (1004). A null result fails
				// inside the try and ends as 1003.
				if (!"".equals(httpResult)) {
					try {
						JSONObject jsonObject = new JSONObject(httpResult);
						int result = jsonObject.getInt("result");
						// A result of 0 maps to 1001, 1 to 1003 and 2 to 1002. Any other value
						// sends no message, so the dialog stays open until the user cancels it.
						if (result == 0) {
							
							// Every field uses getString, so one missing key throws, skips the
							// whole block and sends 1003.
							Click = jsonObject.getString("Click");
							imgAvatar = jsonObject.getString("imgAvatar");
							Age = jsonObject.getString("Age");
							PositionType1 = jsonObject
									.getString("PositionType1");
							CensusRegister = jsonObject
									.getString("CensusRegister");
							ExpectedSalary = jsonObject
									.getString("ExpectedSalary");
							Gender = jsonObject.getString("Gender");
							Maritalstatus = jsonObject
									.getString("Maritalstatus");
							Pubdate = jsonObject.getString("Pubdate");
							ResumeName = jsonObject.getString("ResumeName");
							// Every comma is stripped, so "A,B,C" becomes "ABC".
							WantedAddr = jsonObject.getString("WantedAddr").replaceAll("[,]", "");
							WorkExperience = jsonObject
									.getString("WorkExperience");
							WorkServiceYear = jsonObject
									.getString("WorkServiceYear");
							E = jsonObject.getString("E");
							P = jsonObject.getString("P");
							ContactAddr = jsonObject.getString("ContactAddr");
							QQ = jsonObject.getString("QQ");
							ContactEmail = jsonObject.getString("ContactEmail");
							ContactMobile = jsonObject
									.getString("ContactMobile");
							ContactTel = jsonObject.getString("ContactTel");

						    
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

	/**
	 * Must run on the main thread, after the worker has filled the fields; handler calls it only
	 * for 1001.
	 */
	public void setTextContent() {
		positionTypeOne.setText(PositionType1);
		myName.setText(ResumeName);
		myAge.setText(Age);
		mySex.setText(Gender);
		censusRegister.setText(CensusRegister);
		// The same PositionType1 value is shown in both position views.
		positionTypeTwo.setText(PositionType1);
		maritalstatus.setText(Maritalstatus);
		wantedAddr.setText(WantedAddr);
		expectedSalary.setText(ExpectedSalary);
		edu.setText(E);
		pro.setText(P);
		workServiceYear.setText(WorkServiceYear);
		pubdate.setText(Pubdate);
		click.setText(Click);
		tel.setText(ContactTel);
		phone.setText(ContactMobile);
		qq.setText(QQ);
		email.setText(ContactEmail);
		nowAddr.setText(ContactAddr);
		// JavaScript is enabled before loading. WorkExperience is passed to loadUrl, so it is
		// treated as an address, not as HTML text.
		workExperience.getSettings().setJavaScriptEnabled(true);
		workExperience.loadUrl(WorkExperience);
		// FinalBitmap is given the avatar address and displays the image in img.
		finalBitmap.display(img, imgAvatar);
	}
}
