/*
 * Registers an individual member with the same pattern as the company form: a text form, province
 * and city pickers, a required-field check and a background request to
 * center/company/getPersonal.aspx. The province and city TextViews open ProvinceActivity and
 * CityActivity for result, and onActivityResult writes the chosen names back. Submit calls
 * content() to copy and check the fields, then RegMember() posts them on a worker thread and
 * reports through handler. On success nothing is stored in Constant; the form only closes.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.garraren.eneity.CityInfo;
import com.garraren.eneity.ProvinceInfo;
import com.garraren.http.HttpUrlGetData;
import com.garraren.http.MyThreadFactory;
import com.garraren.pub.Constant;

import java.net.URLEncoder;

import org.json.JSONObject;

public class RegPerMemActivity extends Activity implements View.OnClickListener
{

	private Button returnBtn;
	
	private Button submitBtn;
	
	/**
	 * 会员所在省份
	 */
	private TextView memberProvince;
	
	/**
	 * 会员所在城市
	 */
	private TextView memberCity;
	
	/**
	 * 会员名称
	 */
	private EditText proMemberName;
	
	/**
	 * 联系人
	 */
	private EditText linkmanName;
	
	/**
	 * 会员电话
	 */
	private EditText memberTel;
	
	/**
	 * 联系电话
	 */
	private EditText linkPhone;
	
	/**
	 * 会员传真
	 */
	private EditText memberFax;
	
	/**
	 * 会员邮编
	 */
	private EditText memberZipcode;
	
	/**
	 * 会员邮箱
	 */
	private EditText memberEmail;
	
	/**
	 * 会员详细地址
	 */
	private EditText memberAddr;
	
	/**
	 * 会员名称
	 */
	String proMemName;
	
	/**
	 * 联系人
	 */
	String linkmanMemName;
	
	/**
	 * 会员电话
	 */
	String memTel;
	
	/**
	 * 联系电话
	 */
	String linkMemPhone;
	
	/**
	 * 会员传真
	 */
	String memFax;
	
	/**
	 * 会员邮编
	 */
	String memZipcode;
	
	/**
	 * 会员邮箱
	 */
	String memEmail;
	
	/**
	 * 会员详细地址
	 */
	String memAddr;
	
	/**
	 * 会员所在省份
	 */
	String memProvince;
	
	/**
	 * 会员所在城市
	 */
	String memCity;
	
	
	/**
	 * Created in RegMember() and cancelled by handler for every reply; it is null before the first
	 * submit, which is why handler checks it.
	 */
	ProgressDialog progressDialog = null;
	
	
	/*传值时使用的请求代码*/
	public final static int PROVINCE = 1;
	/**
	 * Request codes shared by onClick and onActivityResult together with PROVINCE (1); they must
	 * differ so that each picker's reply reaches its own branch.
	 */
	public final static int CITY = 2;
	
	
	/**
	 * Replaced when ProvinceActivity returns; its province id is passed on to the city picker.
	 */
	ProvinceInfo provinceInfo = new ProvinceInfo();
	
	CityInfo cityInfo = new CityInfo();
	
	/**
	 * Bound to the main thread's looper because it is built with the activity, so the worker can
	 * show toasts through it: 1001 success, 1002 refused or unreadable reply, 1004 empty reply.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			if(progressDialog != null)
			{
				progressDialog.cancel();
			}	
			
			
			switch (msg.what)
			{
				case 1001:
					
					Toast.makeText(RegPerMemActivity.this, "\u6ce8\u518c\u6210\u529f", Toast.LENGTH_SHORT).show();
				
					break;
					
				case 1002:
					
					Toast.makeText(RegPerMemActivity.this, "\u6ce8\u518c\u5931\u8d25", Toast.LENGTH_SHORT).show();
					
					break;
					
				case 1004:
					
					Toast.makeText(RegPerMemActivity.this, "\u7f51\u7edc\u5f02\u5e38", Toast.LENGTH_SHORT).show();
					
					break;
			}
		}	
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		//无标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Must come after requestWindowFeature, because window features cannot be requested once
		// content has been set.
		setContentView(R.layout.reg_pro_mem);
		
		returnBtn = (Button) findViewById(R.id.returnBtn);
		submitBtn = (Button) findViewById(R.id.submitBtn);
		
		returnBtn.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		
		memberProvince = (TextView) findViewById(R.id.memberProvince);
		memberCity = (TextView) findViewById(R.id.memberCity);
		// Province and city are picked, not typed: tapping either TextView opens a picker screen.
		memberProvince.setOnClickListener(this);
		memberCity.setOnClickListener(this);
		
		proMemberName = (EditText) findViewById(R.id.proMemberName);
		linkmanName = (EditText) findViewById(R.id.linkmanName);
		memberTel = (EditText) findViewById(R.id.memberTel);
		linkPhone = (EditText) findViewById(R.id.linkPhone);
		memberFax = (EditText) findViewById(R.id.memberFax);
		memberZipcode = (EditText) findViewById(R.id.memberZipcode);
		memberEmail = (EditText) findViewById(R.id.memberEmail);
		memberAddr = (EditText) findViewById(R.id.memberAddr);
	}

	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
			//返回
			case R.id.returnBtn:
				finish();	
				break;
			
			//提交	
			case R.id.submitBtn:
				// content() fills the String members that the worker in RegMember() reads, so it
				// must run and pass before the request starts.
				if(content()){
					RegMember();
				}	
				break;
			
			//会员所在省份
			case R.id.memberProvince:
				Intent intent2 = new Intent(RegPerMemActivity.this,ProvinceActivity.class);
				startActivityForResult(intent2, PROVINCE);
				break;
				
			//会员所在城市	
			case R.id.memberCity:
				String province = memberProvince.getText().toString().trim();
				String provinceId = provinceInfo.getProvince_id();
				// An empty province text blocks the city picker and shows a toast; once a province
				// has been picked, its id is sent under the extra key provinceId.
				if(province != null && !"".equals(province))
				{
					Intent intent3 = new Intent(RegPerMemActivity.this,CityActivity.class);
					intent3.putExtra("provinceId", provinceId);
					startActivityForResult(intent3, CITY);
				}
				else
				{
					Toast.makeText(RegPerMemActivity.this, "\u8bf7\u5148\u9009\u62e9\u6240\u5728\u7701\u4efd", Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}
	
	/**
	 * Copies every widget into its String member, trimmed, and requires only member name, contact
	 * and member phone, checked in that order; the first empty one shows its toast and the method
	 * returns false. Example: all three filled but email blank still returns true.
	 */
	public boolean content(){
		boolean submit = false;
		proMemName = proMemberName.getText().toString().trim();
		linkmanMemName = linkmanName.getText().toString().trim();
		memTel = memberTel.getText().toString().trim();
		linkMemPhone = linkPhone.getText().toString().trim();
		memFax = memberFax.getText().toString().trim();
		memZipcode = memberZipcode.getText().toString().trim();
		memEmail = memberEmail.getText().toString().trim();
		memAddr = memberAddr.getText().toString().trim();
		memProvince = memberProvince.getText().toString().trim();
		memCity = memberCity.getText().toString().trim();
		if("".equals(proMemName)){
			Toast.makeText(this, "\u4f1a\u5458\u540d\u79f0\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
		}else if("".equals(linkmanMemName)){
			Toast.makeText(this, "\u8054\u7cfb\u4eba\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
		}else if("".equals(memTel)){
			Toast.makeText(this, "\u8054\u7cfb\u7535\u8bdd\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
		}else{
			submit = true;
		}
		return submit;
	}
	
	/**
	 * 注册个人会员
	 */
	public void RegMember()
	{
		// The user can cancel the dialog, which only hides it; the request keeps running and its
		// reply still reaches handler.
		progressDialog = ProgressDialog.show(RegPerMemActivity.this, null, "\u6ce8\u518c\u4e2d...");
		progressDialog.setCancelable(true);
		
		
		MyThreadFactory.getInstance().execute(new Runnable()
		{
			@Override
			public void run() 
			{
				
				// The member values are sent under the company_* parameter names, each encoded
				// with the platform default charset.
				String url = HttpUrlGetData.conntection.httpURL("center/company/getPersonal.aspx?user_id="
																				+Constant.userInfo.getUserId()+
																				"&company_name="+URLEncoder.encode(proMemName)+
																				"&company_contactuser="+URLEncoder.encode(linkmanMemName)+
																				"&company_telphone="+URLEncoder.encode(memTel)+
																				"&company_mobile="+URLEncoder.encode(linkMemPhone)+
																				"&company_fax="+URLEncoder.encode(memFax)+
																				"&company_zipcode="+URLEncoder.encode(memZipcode)+
																				"&company_email="+URLEncoder.encode(memEmail)+
																				"&company_address="+URLEncoder.encode(memAddr)+
																				"&company_province="+URLEncoder.encode(memProvince)+
																				"&company_city="+URLEncoder.encode(memCity));
				String httpResult = HttpUrlGetData.conntection.PostDataByUrl(url, null);
				Log.e("httpResult===", ""+httpResult);
				// An empty response is reported as a network error. A parse exception is reported
				// as a failed registration (1002).
				if(!"".equals(httpResult))
				{
					try 
					{
						JSONObject jsonObject = new JSONObject(httpResult);
						// Only 0 counts as success; any other value yields 1002, and a missing key
						// throws into the catch.
						int result = jsonObject.getInt("result");
						if(result == 0)
						{
							// Only success closes the form, so after a failure the user's input
							// stays in place for another try.
							finish();
							handler.sendEmptyMessage(1001);
						}
						else
						{
							handler.sendEmptyMessage(1002);
						}
						
					} catch (Exception e) 
					{
						e.printStackTrace();
						handler.sendEmptyMessage(1002);
					}
					
				}
				else
				{
					handler.sendEmptyMessage(1004);	
				}
			}	
			
		});
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK replies change the form; otherwise the previous choices stay.
		if(resultCode == RESULT_OK)
		{
			
			
			if(requestCode == PROVINCE)
			{
				provinceInfo = (ProvinceInfo) data.getSerializableExtra("provinceInfo");
				if(provinceInfo != null && !"".equals(provinceInfo))
				{
					memberProvince.setText(provinceInfo.getProvince_name());
					// Clearing the city forces a new city choice after any province change, so a
					// city from the old province is not sent with the new one.
					memberCity.setText("");
				}
			}
			
			if(requestCode == CITY)
			{
				cityInfo = (CityInfo) data.getSerializableExtra("cityInfo");
				if(cityInfo != null && !"".equals(cityInfo))
				{
					memberCity.setText(cityInfo.getCity_name());
				}
			}
		}
	}
}
