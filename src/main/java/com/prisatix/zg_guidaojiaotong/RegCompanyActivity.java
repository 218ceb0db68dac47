/*
 * Collects a company-registration form, lets the user pick an industry category, a province and a
 * city in separate picker screens, and sends everything to the server on a worker thread. onClick
 * routes taps: the three picker TextViews start activities for result with TYPE, PROVINCE or CITY,
 * and onActivityResult writes the returned name into the matching TextView and keeps the returned
 * info object. Submit first calls content(), which copies every field into the String members and
 * checks the required ones. Only if that returns true does RegCompany() build a query URL from
 * those members and post it. The worker reports back through handler with 1001, 1002 or 1004, and
 * on success it also fills Constant.companyInfo from the JSON reply.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garraren.eneity.CityInfo;
import com.garraren.eneity.ProvinceInfo;
import com.garraren.eneity.TradeInfo;
import com.garraren.http.HttpUrlGetData;
import com.garraren.http.MyThreadFactory;
import com.garraren.pub.Constant;

import java.net.URLEncoder;

import org.json.JSONObject;

public class RegCompanyActivity extends Activity implements View.OnClickListener
{

	private Button returnBtn;
	
	private Button submitBtn;
	
	/**
	 * 公司类别
	 */
	private TextView companyType;
	
	/**
	 * 公司所在省份
	 */
	private TextView companyProvince;
	
	/**
	 * 公司所在城市
	 */
	private TextView companyCity;
	
	/**
	 * 公司名称
	 */
	private EditText companyName;
	
	/**
	 * 联系人
	 */
	private EditText linkmanName;
	
	/**
	 * 公司电话
	 */
	private EditText companyPhone;
	
	/**
	 * 联系电话
	 */
	private EditText linkPhone;
	
	/**
	 * 公司传真
	 */
	private EditText companyFax;
	
	/**
	 * 公司邮编
	 */
	private EditText companyZipcode;
	
	/**
	 * 公司邮箱
	 */
	private EditText companyEmail;
	
	/**
	 * 公司详细地址
	 */
	private EditText companyAddr;
	
	/**
	 * 公司主营产品
	 */
	private EditText companyProducts;
	
	/**
	 * 法人代表
	 */
	private EditText companyLegal;
	
	/**
	 * 公司简介
	 */
	private EditText companyIntro;
	
	/**
	 * 公司类型
	 */
	Spinner companyCType;
	
	/**
	 * 公司形式
	 */
	Spinner companyMode;
	
	/**
	 * 公司名称
	 */
	String comName;
	
	/**
	 * 联系人
	 */
	String linkMan;
	
	/**
	 * 公司电话
	 */
	String comPhone;
	
	/**
	 * 联系电话
	 */
	String linkTel;
	
	/**
	 * 公司传真
	 */
	String comFax;
	
	/**
	 * 公司邮编
	 */
	String comZip;
	
	/**
	 * 公司邮箱
	 */
	String comEmail;
	
	/**
	 * 公司详细地址
	 */
	String comAddr;
	
	/**
	 * 公司主营产品
	 */
	String comPro;
	
	/**
	 * 法人代表
	 */
	String comLegal;
	

	/**
	 * 类别id
	 */
	String comTypeId = "";
	
	/**
	 * 类型
	 */
	String comCType;
	
	/**
	 * 形式
	 */
	String comMode;
	
	/**
	 * 公司简介
	 */
	String comIntro;
	
	/**
	 * 公司类别
	 */
	String comType;
	
	/**
	 * 公司所在省份
	 */
	String comProvince;
	
	/**
	 * 公司所在城市
	 */
	String comCity;
	
	
	/**
	 * Created in RegCompany() and cancelled by handler when any result message arrives; it stays
	 * null until the first submit, which is why handler checks it before cancelling.
	 */
	ProgressDialog progressDialog = null;
	
	
	/*传值时使用的请求代码*/
	public final static int TYPE = 0;
	/**
	 * Request codes passed to startActivityForResult in onClick and matched again in
	 * onActivityResult, together with TYPE (0); the three values must stay distinct or one
	 * picker's reply would land in another picker's branch.
	 */
	public final static int PROVINCE = 1;
	public final static int CITY = 2;
	
	/**
	 * Replaced by the object returned from TradeTypeActivity; its type id is copied into
	 * comTypeId, which RegCompany sends as company_typeid.
	 */
	TradeInfo tradeInfo = new TradeInfo();
	
	/**
	 * The city branch of onClick reads this object's province id, but it only opens the city
	 * picker when the province TextView has text, and that text is set only in the same step that
	 * replaces this object.
	 */
	ProvinceInfo provinceInfo = new ProvinceInfo();
	
	CityInfo cityInfo = new CityInfo();
	
	/**
	 * Built with the no-argument constructor when the activity is created, so it is bound to the
	 * main thread's looper and the worker in RegCompany() can show toasts through it. 1001 means
	 * success, 1002 a refused or unreadable reply, 1004 an empty reply; any other code only closes
	 * the dialog.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			// Dismissing before the switch closes the dialog for every outcome, including codes
			// the switch ignores.
			if(progressDialog != null)
			{
				progressDialog.cancel();
			}	
			
			
			switch (msg.what)
			{
				case 1001:
					
					Toast.makeText(RegCompanyActivity.this, "\u6ce8\u518c\u6210\u529f", Toast.LENGTH_SHORT).show();
				
					break;
					
				case 1002:
					
					Toast.makeText(RegCompanyActivity.this, "\u6ce8\u518c\u5931\u8d25", Toast.LENGTH_SHORT).show();
					
					break;
					
				case 1004:
					
					Toast.makeText(RegCompanyActivity.this, "\u7f51\u7edc\u5f02\u5e38", Toast.LENGTH_SHORT).show();
					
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
		// Must stay after requestWindowFeature, because window features cannot be requested once
		// content has been set.
		setContentView(R.layout.reg_company);
		
		returnBtn = (Button) findViewById(R.id.returnBtn);
		submitBtn = (Button) findViewById(R.id.submitBtn);
		
		returnBtn.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
		/*添加按键上的事件*/
		companyType = (TextView) findViewById(R.id.companyType);
		// Category, province and city are TextViews used as buttons: tapping one opens a picker
		// instead of allowing typed input.
		companyType.setOnClickListener(this);	
		companyProvince = (TextView) findViewById(R.id.companyProvince);
		companyProvince.setOnClickListener(this);
		companyCity = (TextView) findViewById(R.id.companyCity);
		companyCity.setOnClickListener(this);
		
		companyName = (EditText) findViewById(R.id.companyName);
		linkmanName	= (EditText) findViewById(R.id.linkmanName);
		companyPhone = (EditText) findViewById(R.id.companyPhone);
		linkPhone = (EditText) findViewById(R.id.linkPhone);
		companyFax = (EditText) findViewById(R.id.companyFax);
		companyZipcode = (EditText) findViewById(R.id.companyZipcode);
		companyEmail = (EditText) findViewById(R.id.companyEmail);
		companyAddr = (EditText) findViewById(R.id.companyAddr);
		companyProducts = (EditText) findViewById(R.id.companyProducts);
		companyLegal = (EditText) findViewById(R.id.companyLegal);
		companyIntro = (EditText) findViewById(R.id.companyIntro);
		
		companyCType = (Spinner) findViewById(R.id.companyCType);
		companyMode = (Spinner) findViewById(R.id.companyMode);
		
		companyCType.setPrompt("\u8bf7\u9009\u62e9");
		// The spinner selections are kept only through these callbacks, so comCType and comMode
		// hold the last selected item and onNothingSelected leaves them unchanged.
		companyCType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The item is cast to String, so the spinner's adapter must supply String items or
				// this throws ClassCastException.
				comCType = (String) arg0.getItemAtPosition(arg2);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}});
		companyMode.setPrompt("\u8bf7\u9009\u62e9");
		companyMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				comMode = (String) arg0.getItemAtPosition(arg2);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}});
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
				
			//公司类别	
			case R.id.companyType:
				Intent intent = new Intent(RegCompanyActivity.this,TradeTypeActivity.class);
				startActivityForResult(intent, TYPE);
				break;
			
			//公司所在省份
			case R.id.companyProvince:
				Intent intent2 = new Intent(RegCompanyActivity.this,ProvinceActivity.class);
				startActivityForResult(intent2, PROVINCE);
				break;
				
			//公司所在城市	
			case R.id.companyCity:
				// The province text gates the city picker: it is filled only when a province comes
				// back from ProvinceActivity, and the city text is cleared at the same time.
				String province = companyProvince.getText().toString().trim();
				String provinceId = provinceInfo.getProvince_id();
				// Only an empty province text blocks the picker. Example: before any province is
				// chosen the text is empty, so a toast is shown and CityActivity is not started;
				// otherwise the chosen province id goes along under the extra key provinceId.
				if(province != null && !"".equals(province))
				{
					Intent intent3 = new Intent(RegCompanyActivity.this,CityActivity.class);
					intent3.putExtra("provinceId", provinceId);
					startActivityForResult(intent3, CITY);
				}
				else
				{
					Toast.makeText(RegCompanyActivity.this, "\u8bf7\u5148\u9009\u62e9\u6240\u5728\u7701\u4efd", Toast.LENGTH_SHORT).show();
				}
				break;
			
			//提交	
			case R.id.submitBtn:
				// content() must run first because it fills the String members that the worker
				// thread in RegCompany() reads when it builds the URL.
				if(content()){
					RegCompany();
				}
				break;
		}
	}

	/**
	 * Copies every form widget into its String member, trimmed, then checks company name, contact,
	 * company phone and category text in that order; the first empty one shows its own toast and
	 * the method returns false. The remaining fields and both spinner values are not checked.
	 * Example: name filled but contact blank gives the contact toast, false, and no request.
	 */
	public boolean content(){
		boolean submit = false;
		comName = companyName.getText().toString().trim();
		linkMan = linkmanName.getText().toString().trim();
		comPhone = companyPhone.getText().toString().trim();
		linkTel = linkPhone.getText().toString().trim();
		comFax = companyFax.getText().toString().trim();
		comZip = companyZipcode.getText().toString().trim();
		comEmail = companyEmail.getText().toString().trim();
		comAddr = companyAddr.getText().toString().trim();
		comPro = companyProducts.getText().toString().trim();
		comLegal = companyLegal.getText().toString().trim();
		System.out.println(comCType + "===========");
		System.out.println(comMode + "===========");
		comType = companyType.getText().toString().trim();
		comIntro = companyIntro.getText().toString().trim();
		comProvince = companyProvince.getText().toString().trim();
		comCity = companyCity.getText().toString().trim();
		if("".equals(comName)){
			Toast.makeText(this, "\u516c\u53f8\u540d\u79f0\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
		}else if("".equals(linkMan)){
			Toast.makeText(this, "\u8054\u7cfb\u4eba\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
		}else if("".equals(comPhone)){
			Toast.makeText(this, "\u516c\u53f8\u7535\u8bdd\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
		}else if("".equals(comType)){
			Toast.makeText(this, "\u884c\u4e1a\u7c7b\u522b\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
		}else{
			submit = true;
		}
		return submit;
	}
	
	/**
	 * 注册企业会员
	 */
	public void RegCompany()
	{
		// The dialog can be cancelled by the user, which only hides it; the request started below
		// keeps running and its message still arrives at handler.
		progressDialog = ProgressDialog.show(RegCompanyActivity.this, null, "\u6ce8\u518c\u4e2d...");
		progressDialog.setCancelable(true);
		
		
		// The Runnable runs through MyThreadFactory's shared instance, so the network call stays
		// off the main thread; it reports its outcome only by sending a message code to handler.
		MyThreadFactory.getInstance().execute(new Runnable()
		{
			@Override
			public void run() 
			{
				
				// Every value except the user id from Constant.userInfo goes through the
				// one-argument URLEncoder.encode, which uses the platform default charset. All
				// form data is carried in the query string of the path given to httpURL.
				String url = HttpUrlGetData.conntection.httpURL("center/company/getCompany.aspx?user_id="
																				+Constant.userInfo.getUserId()+
																				"&company_name="+URLEncoder.encode(comName)+
																				"&company_contactuser="+URLEncoder.encode(linkMan)+
																				"&company_telphone="+URLEncoder.encode(comPhone)+
																				"&company_mobile="+URLEncoder.encode(linkTel)+
																				"&company_fax="+URLEncoder.encode(comFax)+
																				"&company_zipcode="+URLEncoder.encode(comZip)+
																				"&company_email="+URLEncoder.encode(comEmail)+
																				"&company_address="+URLEncoder.encode(comAddr)+
																				"&company_products="+URLEncoder.encode(comPro)+
																				"&company_legal="+URLEncoder.encode(comLegal)+
																				"&company_typeid="+URLEncoder.encode(comTypeId)+
																				"&company_ctypeid="+URLEncoder.encode(comCType)+
																				"&company_mode="+URLEncoder.encode(comMode)+
																				"&company_description="+URLEncoder.encode(comIntro)+
																				"&company_province="+URLEncoder.encode(comProvince)+
																				"&company_city="+URLEncoder.encode(comCity));
				String httpResult = HttpUrlGetData.conntection.PostDataByUrl(url, null);
				Log.e("httpResult===", ""+httpResult);
				// An empty response counts as a network failure (1004). Any parse or missing-key
				// exception is printed and counts as a failed registration (1002).
				if(!"".equals(httpResult))
				{
					try 
					{
						JSONObject jsonObject = new JSONObject(httpResult);
						// 0 is the only success value, and any other number yields 1002; getInt
						// throws if the key is missing or not numeric, which lands in the catch.
						int result = jsonObject.getInt("result");
						if(result == 0)
						{
							// Copies the server's copy of the company into the shared static
							// Constant.companyInfo. getString throws on a missing key, so one
							// absent field stops the copying partway, after the earlier setters
							// have already run, and yields 1002.
							Constant.companyInfo.setCompanyId(jsonObject.getString("company_id"));
							Constant.companyInfo.setCompanyName(jsonObject.getString("company_name"));
							Constant.companyInfo.setCompanyContactuser(jsonObject.getString("company_contactuser"));
							Constant.companyInfo.setCompanyTelphone(jsonObject.getString("company_telphone"));
							Constant.companyInfo.setCompanyMobile(jsonObject.getString("company_mobile"));
							Constant.companyInfo.setCompanyFax(jsonObject.getString("company_fax"));
							Constant.companyInfo.setCompanyZipcode(jsonObject.getString("company_zipcode"));
							Constant.companyInfo.setCompanyEmail(jsonObject.getString("company_email"));
							Constant.companyInfo.setCompanyAddress(jsonObject.getString("company_address"));
							Constant.companyInfo.setCompanyProducts(jsonObject.getString("company_products"));
							Constant.companyInfo.setCompanyLegal(jsonObject.getString("company_legal"));
							Constant.companyInfo.setCompanyDescription(jsonObject.getString("company_description"));
							Constant.companyInfo.setCompanyTypeId(jsonObject.getString("company_typeid"));
							Constant.companyInfo.setCompanyCTypeId(jsonObject.getString("company_ctypeid"));
							Constant.companyInfo.setCompanyMode(jsonObject.getString("company_mode"));
							Constant.companyInfo.setCompanyProvince(jsonObject.getString("company_province"));
							Constant.companyInfo.setCompanyCity(jsonObject.getString("company_city"));
							// Only success closes the form; on 1002 or 1004 the screen stays open
							// with the user's input, so it can be sent again.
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
		// Only RESULT_OK replies are handled; a picker closed without a result leaves the previous
		// choice and text as they were.
		if(resultCode == RESULT_OK)
		{
			if(requestCode == TYPE)
			{
				// The picker must put a TradeInfo under the key tradeInfo; if the extra is absent,
				// the label and comTypeId stay as they were.
				tradeInfo = (TradeInfo) data.getSerializableExtra("tradeInfo");
				if(tradeInfo != null && !"".equals(tradeInfo))
				{
					companyType.setText(tradeInfo.getTypeName());
					comTypeId = tradeInfo.getTypeId();
				}
			}
			
			if(requestCode == PROVINCE)
			{
				provinceInfo = (ProvinceInfo) data.getSerializableExtra("provinceInfo");
				if(provinceInfo != null && !"".equals(provinceInfo))
				{
					companyProvince.setText(provinceInfo.getProvince_name());
					// Clearing the city whenever the province changes forces a new city choice, so
					// a city from the previous province is not sent with the new one.
					companyCity.setText("");
				}
			}
			
			if(requestCode == CITY)
			{
				cityInfo = (CityInfo) data.getSerializableExtra("cityInfo");
				if(cityInfo != null && !"".equals(cityInfo))
				{
					// Only the city name is shown and later sent as company_city; the stored
					// cityInfo is not read anywhere else in this class.
					companyCity.setText(cityInfo.getCity_name());
				}
			}
		}
	}
}
