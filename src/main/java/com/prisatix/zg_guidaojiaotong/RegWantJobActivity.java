/*
 * Shows a form for editing a personal member's job-seeking resume, filled from a PubWantJobInfo
 * passed in the launching Intent, and sends the edits to the server. Text fields are read into the
 * res* strings by content(), while the five spinners write theirs through item-selected listeners.
 * Province, city and birthday are chosen in child screens or a dialog and shown in TextViews. On
 * submit, content() must run first so the res* fields are current; PubRecruit then builds an
 * encoded query and posts it on a worker thread. The worker reports back through the main-thread
 * handler, which closes the progress dialog and shows a toast.
 */
package com.prisatix.zg_guidaojiaotong;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garraren.eneity.CityInfo;
import com.garraren.eneity.ProvinceInfo;
import com.garraren.eneity.PubWantJobInfo;
import com.garraren.http.HttpUrlGetData;
import com.garraren.http.MyThreadFactory;
import com.garraren.pub.Constant;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * 完善 个人会员求职信息
 */
public class RegWantJobActivity extends Activity implements OnClickListener{
	private Button returnBtn;
	private Button pubWantJobBtn;//发布按钮
	
	private TextView resumeBirthday;//出生年月
	private EditText resumeName;//姓名
	private EditText resumePosition;//求职职位
	private EditText resumeMobile;//联系手机
	private EditText resumeExt;//专业
	
	private EditText resumeQQ;//QQ
	private EditText resumeTel;//固话
	private EditText resumeEmail;//邮箱
	private EditText resumeLocation;//通讯地址
	private EditText resumeMarriage;//婚姻状况
	private EditText resumeIdCard;//身份证
	private EditText resumeIdCardAdrr;//户口所在地
	private EditText resumeWorkEx;//工作经历
	
	private TextView resumeProvince;//所在省份
	private TextView resumeCity;//所在城市
	private Spinner resumeNature;//工作性质
	private Spinner resumeSex;//性别
	private Spinner resumeEdu;//学历
	private Spinner resumeSalary;//薪水要求
	private Spinner resumeWorkYear;//工作年限
		
	/**
	 * Request values read by the worker thread in PubRecruit; the spinner-backed ones (sex,
	 * nature, education, salary, work years) are written only by the listeners in onCreate, the
	 * rest by content().
	 */
	String resSex;//性别		
	String resBirthday;//出生年月
	String resName;//姓名
	String resPosition;//求职职位
	String resMobile;//联系手机
	String resExt;//专业
	
	String resQQ;//QQ
	String resTel;//固话
	String resEmail;//邮箱
	String resLocation;//通讯地址
	String resMarriage;//婚姻状况
	String resIdCard;//身份证
	String resIdCardAdrr;//户口所在地
	String resWorkEx;//工作经历
	
	String resProvince;//所在省份
	String resCity;//所在城市
	String resNature;//工作性质
	String resEdu;//学历
	String resSalary;//薪水要求
	String resWorkYear;//工作年限
	
	/**
	 * Replaced by the object returned from ProvinceActivity; its province id is what lets the city
	 * picker open.
	 */
	ProvinceInfo provinceInfo=new ProvinceInfo();
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult to tell the
	 * province reply from the city reply.
	 */
	public static final int PROVINCE=11;
	
	CityInfo cityInfo=new CityInfo();
	public static final int CITY=22;
	
	PubWantJobInfo pubWantJobInfo;
	
	 ProgressDialog progressDialog=null;
	 /**
	  * Built as a field during activity construction, so it handles messages on the main thread;
	  * the worker thread uses it to reach the UI, and every message first closes the progress
	  * dialog.
	  */
	 Handler handler=new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if(progressDialog!=null){
					progressDialog.cancel();
				}
				switch (msg.what) {
					// The codes 1001 to 1004 are the values sent from PubRecruit: 1001 for result
					// 0, 1003 for result 4, 1002 for any other result or an unreadable reply and
					// 1004 for an empty response.
					case 1001:
						Toast.makeText(RegWantJobActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
						break;
					case 1002:
						Toast.makeText(RegWantJobActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
						break;
					case 1003:
						Toast.makeText(RegWantJobActivity.this, "请注册完公司或会员再发布", Toast.LENGTH_SHORT).show();
						break;
					case 1004:
						Toast.makeText(RegWantJobActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
				}
			};
		};
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.reg_want_job);
			// The launching screen must supply this extra, since the setText and select calls
			// below dereference it without a check.
			pubWantJobInfo=(PubWantJobInfo) getIntent().getSerializableExtra("pubWantJobInfo");
			returnBtn=(Button) findViewById(R.id.returnBtn);
			pubWantJobBtn=(Button) findViewById(R.id.pubWantJobBtn);
			
			returnBtn.setOnClickListener(this);
			pubWantJobBtn.setOnClickListener(this);
			
			resumeBirthday=(TextView) findViewById(R.id.resumeBirthday);
			resumeProvince=(TextView) findViewById(R.id.resumeProvince);
			resumeCity=(TextView) findViewById(R.id.resumeCity);
					
			resumeBirthday.setOnClickListener(this);
			resumeProvince.setOnClickListener(this);
			resumeCity.setOnClickListener(this);
			
			resumeName=(EditText) findViewById(R.id.resumeName);
			resumeMobile=(EditText) findViewById(R.id.resumeMobile);
			resumeExt=(EditText) findViewById(R.id.resumeExt);
						
			resumeQQ=(EditText) findViewById(R.id.resumeQQ);
			resumeTel=(EditText) findViewById(R.id.resumeTel);
			resumeEmail=(EditText) findViewById(R.id.resumeEmail);	
			resumeLocation=(EditText) findViewById(R.id.resumeLocation);	
			resumeMarriage=(EditText) findViewById(R.id.resumeMarriage);	
			resumeIdCard=(EditText) findViewById(R.id.resumeIdCard);	
			resumeIdCardAdrr=(EditText) findViewById(R.id.resumeIdCardAdrr);	
			resumePosition=(EditText) findViewById(R.id.resumePosition);
			resumeWorkEx=(EditText) findViewById(R.id.resumeWorkEx);
			
			
			resumeNature=(Spinner) findViewById(R.id.resumeNature);
			resumeNature.setPrompt("请选择");
			//为spinner设置监听
			resumeNature.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
											View view, int position, long id) {
							resNature= (String) (parent
									.getItemAtPosition(position));		
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
			});		
			
			
			resumeSex=(Spinner) findViewById(R.id.resumeSex);
			resumeSex.setPrompt("请选择");
			//为spinner设置监听
			resumeSex.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
											View view, int position, long id) {
							resSex= (String) (parent
									.getItemAtPosition(position));		
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
			});		
			
			resumeEdu=(Spinner) findViewById(R.id.resumeEdu);
			resumeEdu.setPrompt("请选择");
			//为spinner设置监听
			resumeEdu.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
											View view, int position, long id) {
							resEdu= (String) (parent
									.getItemAtPosition(position));		
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
			});		
			
			
			resumeSalary=(Spinner) findViewById(R.id.resumeSalary);
			resumeSalary.setPrompt("请选择");
			//为spinner设置监听
			resumeSalary.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
											View view, int position, long id) {
							resSalary= (String) (parent
									.getItemAtPosition(position));		
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
			});	
			
			resumeWorkYear=(Spinner) findViewById(R.id.resumeWorkYear);
			resumeWorkYear.setPrompt("请选择");
			//为spinner设置监听
			resumeWorkYear.setOnItemSelectedListener(new OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
											View view, int position, long id) {
							resWorkYear= (String) (parent
									.getItemAtPosition(position));	
					}
					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
			});	
			
			
			resumeName.setText(pubWantJobInfo.getResume_name());
			resumeMobile.setText(pubWantJobInfo.getResume_mobile());
			resumeExt.setText(pubWantJobInfo.getResume_ext());								
			resumeQQ.setText(pubWantJobInfo.getResume_qq());
			resumeTel.setText(pubWantJobInfo.getResume_tel());
			resumeEmail.setText(pubWantJobInfo.getResume_email());	
			resumeLocation.setText(pubWantJobInfo.getResume_address());
			resumeMarriage.setText(pubWantJobInfo.getResume_maritalstatus());
			resumeIdCard.setText(pubWantJobInfo.getResume_IDnumber());
			resumeIdCardAdrr.setText(pubWantJobInfo.getResume_CensusRegister());
			resumePosition.setText(pubWantJobInfo.getResume_positionType());
			resumeWorkEx.setText(pubWantJobInfo.getResume_workExperience());
			
			resumeBirthday.setText(pubWantJobInfo.getResume_birthday());
			resumeProvince.setText(pubWantJobInfo.getResume_wantedProvince());
			resumeCity.setText(pubWantJobInfo.getResume_wantedCity());
			// The listeners are attached before these calls, so a stored value picked here reaches
			// the res* fields through onItemSelected.
			select(resumeNature, pubWantJobInfo.getRecru_workCategory());
			select(resumeSex, pubWantJobInfo.getResume_gender());
			select(resumeEdu, pubWantJobInfo.getResume_certificates());
			select(resumeSalary, pubWantJobInfo.getResume_expectedSalary());
			select(resumeWorkYear, pubWantJobInfo.getResume_workServiceYear());
		}

		// Selects the stored value; a value not in the spinner's list leaves it on its current item.
		private void select(Spinner spinner, String value) {
			// Keeps looping after a match, so with duplicate entries the last one wins: items
			// "a","b","a" and value "a" select position 2; a null value matches nothing.
			for (int i = 0; i < spinner.getCount(); i++) {
				if (spinner.getItemAtPosition(i).toString().equals(value)) {
					spinner.setSelection(i);
				}
			}
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.returnBtn:
					finish();
					break;
				case R.id.resumeBirthday: {
					DatePicker datePicker=new DatePicker(RegWantJobActivity.this);
					// DatePicker months are zero-based, so this opens on 1 February 1980.
					datePicker.init(1980, 1, 1, null);
					dialogDatePicker(datePicker, "请选择出生日期");
				}
				break;
				case R.id.resumeProvince:
					Intent intent1=new Intent(RegWantJobActivity.this,ProvinceActivity.class);
					startActivityForResult(intent1,PROVINCE);//跳转到省份选择
					break;
				case R.id.resumeCity:
					// The province id comes from provinceInfo. The passed-in resume carries the
					// province name only, so a loaded province is picked again before the city.
					String province=resumeProvince.getText().toString().trim();//获取所在省份名称
					String provinceId=provinceInfo.getProvince_id();
					
					// The text is never null after toString(), so the real checks are a non-empty
					// province name and a province id from a pick made on this screen.
					if(province!=null&&!("".equals(province))&&provinceId!=null){//是否已经选择了省份地区
						Intent intent2=new Intent(RegWantJobActivity.this,CityActivity.class);
						intent2.putExtra("provinceId", provinceId);//传递省份id
						startActivityForResult(intent2,CITY);//跳转到城市选择
					}else{
						Toast.makeText(RegWantJobActivity.this, "请先选择所在省份", Toast.LENGTH_SHORT).show();
					}
					break;
				case R.id.pubWantJobBtn:
					// content() both refreshes the res* fields and validates them, so it has to
					// run before PubRecruit reads them.
					if (content()) {
						PubRecruit();
					}
					break;
				default:
					break;
			}
		}
		//表单内容判断
		public boolean content(){
			// Only name, position, mobile and major are required, checked in that order; the first
			// empty one gets a toast and false is returned, and every other field may be empty.
			boolean flag=false;
			resName=resumeName.getText().toString().trim();
			resMobile=resumeMobile.getText().toString().trim();
			resExt=resumeExt.getText().toString().trim();		
			resQQ=resumeQQ.getText().toString().trim();
			resTel=resumeTel.getText().toString().trim();
			resEmail=resumeEmail.getText().toString().trim();
			resLocation=resumeLocation.getText().toString().trim();
			resMarriage=resumeMarriage.getText().toString().trim();
			resIdCard=resumeIdCard.getText().toString().trim();		
			resIdCardAdrr=resumeIdCardAdrr.getText().toString().trim();
			resPosition=resumePosition.getText().toString().trim();
			resWorkEx=resumeWorkEx.getText().toString().trim();
			resBirthday=resumeBirthday.getText().toString().trim();
			resProvince=resumeProvince.getText().toString().trim();
			resCity=resumeCity.getText().toString().trim();
	
			if(("").equals(resName)){
				Toast.makeText(RegWantJobActivity.this, "姓名不能为空", Toast.LENGTH_SHORT).show();
			}else if(("").equals(resPosition)){
				Toast.makeText(RegWantJobActivity.this, "求职职位不能为空", Toast.LENGTH_SHORT).show();
			}else if(("").equals(resMobile)){
				Toast.makeText(RegWantJobActivity.this, "联系手机不能为空", Toast.LENGTH_SHORT).show();
			}else if(("").equals(resExt)){
				Toast.makeText(RegWantJobActivity.this, "我的专业不能为空", Toast.LENGTH_SHORT).show();
			}else{
				flag=true;
			}
			return flag;
		}
		
		//完善 个人会员求职信息
		public void PubRecruit(){
			progressDialog=ProgressDialog.show(RegWantJobActivity.this, null, "修改中...");
			// Backing out closes only the dialog; the request keeps running, and its reply still
			// arrives through the handler.
			progressDialog.setCancelable(true);
	    	MyThreadFactory.getInstance().execute(new Runnable() {
				@Override
				public void run() {		
					// Single-argument URLEncoder.encode uses the platform default charset and
					// turns spaces into '+'; all values go in the query string, and the user id is
					// appended without encoding.
					String uriAPI="center/job/updateResumeContent.aspx?user_id="
					+Constant.userInfo.getUserId()
					+"&resume_name="+URLEncoder.encode(resName)
					+"&resume_qq="+URLEncoder.encode(resQQ)
					+"&recru_workCategory="+URLEncoder.encode(resNature)
					+"&resume_tel="+URLEncoder.encode(resTel)
					+"&resume_mobile="+URLEncoder.encode(resMobile)
					+"&resume_email="+URLEncoder.encode(resEmail)
					+"&resume_address="+URLEncoder.encode(resLocation)
					+"&resume_gender="+URLEncoder.encode(resSex)
					+"&resume_birthday="+URLEncoder.encode(resBirthday)
					+"&resume_maritalstatus="+URLEncoder.encode(resMarriage)
					+"&resume_IDnumber="+URLEncoder.encode(resIdCard)
					+"&resume_CensusRegister="+URLEncoder.encode(resIdCardAdrr)
					+"&resume_positionType="+URLEncoder.encode(resPosition)
					+"&resume_certificates="+URLEncoder.encode(resEdu)
					+"&resume_ext="+URLEncoder.encode(resExt)
					+"&resume_expectedSalary="+URLEncoder.encode(resSalary)
					+"&resume_workServiceYear="+URLEncoder.encode(resWorkYear)
					+"&resume_wantedProvince="+URLEncoder.encode(resProvince)
					+"&resume_wantedCity="+URLEncoder.encode(resCity)
					+"&resume_workExperience="+URLEncoder.encode(resWorkEx);
					
					// The relative path is turned into a full URL, then posted with a null body,
					// so the query string is the only payload.
					String uri=HttpUrlGetData.conntection.httpURL(uriAPI);
					String httpResult=HttpUrlGetData.conntection.PostDataByUrl(uri, null);
					Log.e("httpResult===",""+httpResult);
					// An empty response is treated as a network failure. A JSON parse error, or a
					// missing "result" key, is logged and counts as a failed update (1002).
					if(!"".equals(httpResult)){//判断网络是否异常
						try {
								JSONObject jsonObject=new JSONObject(httpResult);							
								int result=jsonObject.getInt("result");//返回修改信息结果
								if(result==0){//判断修改结果
									// Results 0 and 4 close the screen before the toast is queued,
									// while any other result keeps it open so the user can edit
									// and resend.
									finish();
									handler.sendEmptyMessage(1001);
								}else if(result==4){
									finish();
									handler.sendEmptyMessage(1003);
								}else {
									handler.sendEmptyMessage(1002);
								}
						} catch (Exception e1) {
							e1.printStackTrace();
							handler.sendEmptyMessage(1002);
						}
					}else{
						handler.sendEmptyMessage(1004);//网络异常
					}
				}
	    	});
		}
		
		/**
		 * Hold the last confirmed birthday parts as strings; content() reads the date back from
		 * the TextView, not from these.
		 */
		String year="";
		String month="";
		String day="";
		
		private void dialogDatePicker(final DatePicker datePicker,String  title){
	  		// Only the confirm button writes the date; cancelling leaves the birthday text
	  		// unchanged.
	  		new AlertDialog.Builder(RegWantJobActivity.this).setTitle(title)
	  		.setView(datePicker)
	  		.setPositiveButton("确定",
	  				new DialogInterface.OnClickListener() {
	  					@Override
						public void onClick(DialogInterface dialog,
							int which) {	
	  						year=datePicker.getYear()+"";
	  						// getMonth() is zero-based, hence +1, and no zero padding is added:
	  						// year 1980, month index 1, day 1 gives "1980-2-1".
	  						month=(datePicker.getMonth()+1)+"";
	  						day=datePicker.getDayOfMonth()+"";
	  						resumeBirthday.setText(year+"-"+month+"-"+day);
	  				}
	  				}).setNegativeButton("取消", null).show();

	  		}

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Replies other than RESULT_OK are ignored; for an OK reply the data Intent is read
			// without a null check.
			if(resultCode==RESULT_OK){
				if(requestCode==PROVINCE){//选择省份返回
					provinceInfo=(ProvinceInfo) data.getSerializableExtra("provinceInfo");
					if(provinceInfo!=null&&!("").equals(provinceInfo)){
						resumeProvince.setText(provinceInfo.getProvince_name());
						// A new province clears the city, since a city picked earlier belonged to
						// the old province.
						resumeCity.setText("");
					}
				}
				if(requestCode==CITY){//选择城市地区返回						
						cityInfo=(CityInfo) data.getSerializableExtra("cityInfo");
						if(cityInfo!=null&&!("").equals(cityInfo)){
							// Only the city name is kept for the request; cityInfo itself is not
							// read anywhere else in this class.
							resumeCity.setText(cityInfo.getCity_name());
						}
				}
			}
		}
}
