/*
 * Shows one recruitment posting whose id arrives as the "newsId" intent extra. onCreate binds the
 * views and then calls RecInfo(), which fetches the posting's JSON on a pooled thread and copies
 * its fields into strings. The main-thread handler closes the progress dialog and then either
 * fills the views through setTextContent() or shows a status toast. The requirements are shown in
 * a WebView only when they decode to an http or https address.
 */
package com.prisatix.zg_guidaojiaotong;

import android.app.Activity;
import android.app.ProgressDialog;
import android.net.Uri;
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

import java.net.URLDecoder;

import org.json.JSONObject;

public class RecInfoActivity extends Activity {
	
	ProgressDialog progressDialog=null;
	
	private Button returnBtn;
	private TextView age,click,companyName,contactAddr,contactEmail,
	contactMobile,contactQQ,contactTel,number,pos,recruEducation,
	recruProfessional,refdate,salary,sex,validitydate,workAddr,
	workCategory,workServiceYear;
	private WebView requirements;
	
	/**
	 * Written by the worker thread and read by setTextContent() on the main thread. They are read
	 * only after message 1001 has been sent, which happens once all of them are set.
	 */
	String Age,Click,ContactAddr,ContactEmail,ContactMobile,ContactTel,
	QQ,Number,PubCompany,PubCompanyId,Salary,Validitydate,
	WorkServiceYear,WorkCategory,WorkAddr,gender,recru_education,
	recru_professional,companyname,newsId,refreshdate;
	String position,pRequirements,id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
		setContentView(R.layout.rec_info);
		
		// Appended to the request query as it stands, with no encoding.
		newsId=getIntent().getStringExtra("newsId");
		
		pos=(TextView) findViewById(R.id.position);
		number=(TextView) findViewById(R.id.number);
		sex=(TextView) findViewById(R.id.sex);
		workAddr=(TextView) findViewById(R.id.workAddr);
		recruEducation=(TextView) findViewById(R.id.recruEducation);
		recruProfessional=(TextView) findViewById(R.id.recruProfessional);
		age=(TextView) findViewById(R.id.age);
		workServiceYear=(TextView) findViewById(R.id.workServiceYear);
		salary=(TextView) findViewById(R.id.salary);
		workCategory=(TextView) findViewById(R.id.workCategory);
		refdate=(TextView) findViewById(R.id.refreshdate);
		validitydate=(TextView) findViewById(R.id.validitydate);
		click=(TextView) findViewById(R.id.click);
		requirements=(WebView) findViewById(R.id.requirements);
		companyName=(TextView) findViewById(R.id.companyName);
		contactMobile=(TextView) findViewById(R.id.contactMobile);
		contactEmail=(TextView) findViewById(R.id.contactEmail);
		contactTel=(TextView) findViewById(R.id.contactTel);
		contactAddr=(TextView) findViewById(R.id.contactAddr);
		
	    returnBtn=(Button) findViewById(R.id.returnBtn);
	    returnBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				finish();
			}
		});
	    
	    // Runs last so every view is bound before the handler can call setTextContent().
	    RecInfo();
	}
	
	public void RecInfo(){
		progressDialog = ProgressDialog.show(RecInfoActivity.this, null, "\u8bf7\u7a0d\u540e...");
		progressDialog.setCancelable(true);
		MyThreadFactory.getInstance().execute(new Runnable() {
			
			public void run() {
				String url=HttpUrlGetData.conntection.httpURL("job/getRecruitmentcontent.aspx?recruId="+newsId);
				String httpResult=HttpUrlGetData.conntection.PostDataByUrl(url, null);
				Log.e("httpResult===", ""+httpResult);
				if(!"".equals(httpResult)){
					try {
						JSONObject jsonObject = new JSONObject(httpResult);
						int result = jsonObject.getInt("result");
						// Result 0 copies the fields, 1 maps to message 1003 and 2 maps to 1002.
						// Any other value sends no message. getString throws if a key is absent,
						// and that exception is only printed.
						if(result==0){
							position=jsonObject.getString("Position");
							refreshdate=jsonObject.getString("refreshdate");
							Click=jsonObject.getString("Click");
							companyname=jsonObject.getString("CompanyName");
							
							Age=jsonObject.getString("Age");
							gender=jsonObject.getString("Gender");
							recru_education=jsonObject.getString("recru_education");
							recru_professional=jsonObject.getString("recru_professional");
							Number=jsonObject.getString("Number");
							// The requirements value arrives percent-encoded and is decoded with
							// the platform default charset before isWebUrl checks it.
							pRequirements=URLDecoder.decode(jsonObject.getString("pRequirements"));
							Salary=jsonObject.getString("Salary");
							Validitydate=jsonObject.getString("Validitydate");
							WorkAddr=jsonObject.getString("WorkAddr");
							WorkCategory=jsonObject.getString("WorkCategory");
							WorkServiceYear=jsonObject.getString("WorkServiceYear");
							PubCompany=jsonObject.getString("CompanyName");
							ContactAddr=jsonObject.getString("ContactAddr");
							ContactEmail=jsonObject.getString("ContactEmail");
							ContactMobile=jsonObject.getString("ContactMobile");
							ContactTel=jsonObject.getString("ContactTel");
							handler.sendEmptyMessage(1001);
						}else if(result==1){
							handler.sendEmptyMessage(1003);
						}else if(result==2){
							handler.sendEmptyMessage(1002);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					handler.sendEmptyMessage(1004);
				}
			}
		});
	}
	
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message closes the dialog before its case runs.
			if(progressDialog!=null){
				progressDialog.cancel();
			}
			switch (msg.what) {
			case 1001:
				setTextContent();
				break;
			case 1002:
				Toast.makeText(RecInfoActivity.this, "\u65e0\u76f8\u5173\u5185\u5bb9", Toast.LENGTH_SHORT).show();
				break;
			case 1003:
				Toast.makeText(RecInfoActivity.this, "\u5185\u5bb9\u83b7\u53d6\u5931\u8d25", Toast.LENGTH_SHORT).show();
				break;
			case 1004:
				Toast.makeText(RecInfoActivity.this, "\u7f51\u7edc\u5f02\u5e38", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
	
	public void setTextContent(){
		pos.setText(position);
		number.setText(Number);
		sex.setText(gender);
		workAddr.setText(WorkAddr);
		recruEducation.setText(recru_education);
		recruProfessional.setText(recru_professional);
		age.setText(Age);
		workServiceYear.setText(WorkServiceYear);
		salary.setText(Salary);
		workCategory.setText(WorkCategory);
		refdate.setText(refreshdate);
		validitydate.setText(Validitydate);
		click.setText(Click);
		// JavaScript is turned on before loadUrl so it already applies to the first page.
		requirements.getSettings().setJavaScriptEnabled(true);
		// A null value or any scheme other than http or https leaves the WebView blank.
		if(isWebUrl(pRequirements)){
			requirements.loadUrl(pRequirements);
		}
		companyName.setText(companyname);
		contactMobile.setText(ContactMobile);
		contactEmail.setText(ContactEmail);
		contactTel.setText(ContactTel);
		contactAddr.setText(ContactAddr);
	}
	
	private boolean isWebUrl(String url){
		if(url==null){
			return false;
		}
		String scheme=Uri.parse(url.trim()).getScheme();
		return "http".equalsIgnoreCase(scheme)||"https".equalsIgnoreCase(scheme);
	}
}
