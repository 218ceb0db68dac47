/*
 * Collects a job posting from a form, checks its required fields, and sends every field to the
 * server on a worker thread. Spinner listeners store each selected string in a field as the user
 * picks it, and content() reads the text views into the same set of fields when the publish button
 * is pressed. PubRecruit() then builds one encoded query string from all of them. Province and
 * city come from separate picker activities started for result, and the city picker needs a chosen
 * province, whose id it receives as an extra. The worker reports back only through handler
 * messages 1001 to 1004, which close the progress dialog and show a toast.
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
import com.garraren.http.HttpUrlGetData;
import com.garraren.http.MyThreadFactory;
import com.garraren.pub.Constant;

import java.net.URLEncoder;

import org.json.JSONObject;

public class PublicJobActivity extends Activity implements OnClickListener
{
	private Button returnBtn,pubJobBtn;
	private EditText recruitJob,recruitConTel,recruitConName,recruitNum,recruitComAdrr,recruitProfessional,
	recruitComWeb,recruitIntro,recruitConMob,recruitConEmail;
	private TextView recruitDate,recruitProvince,recruitCity;
	private Spinner recruitSex,recruitAge,recruitNature,recruitYear,recruitEducation,recruitSalary;
	/**
	 * Starts as an empty instance and is replaced by whatever the province picker returns; its id
	 * is what the city picker is given.
	 */
	ProvinceInfo provinceInfo=new ProvinceInfo();
	/**
	 * PROVINCE and CITY are request codes passed to startActivityForResult and matched again in
	 * onActivityResult to tell which picker returned.
	 */
	public final static int PROVINCE=0x000b;
	CityInfo cityInfo=new CityInfo();
	public final static int CITY=0x0016;
	/**
	 * Shared between the UI thread, which writes them in content() and the spinner listeners, and
	 * the worker thread in PubRecruit(), which reads them; spinner-backed ones stay null until a
	 * selection event fires.
	 */
	String recJob,recConName,recConTel,recConMob,recComAddr,recNum,recDate,recSex,recAge,recNature,recYear,
	recProfess,recEdu,recSalary,recProvince,recCity,recConEmail,recComWeb,recIntro;
	/**
	 * Assigned in PubRecruit() and cancelled at the start of handleMessage, so the dialog closes
	 * for every outcome the worker reports.
	 */
	ProgressDialog progressDialog=null;
	/**
	 * Created on the UI thread, so messages sent from the worker thread are handled on the main
	 * thread, where toasts can be shown.
	 */
	Handler handler=new Handler()
	{
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
			if (progressDialog!=null) {
				progressDialog.cancel();
			}
			
			// 1001 is sent for server result 0, 1003 for result 4, 1002 for any other result or an
			// unparsable reply, and 1004 when the reply is an empty string.
			switch (msg.what) 
			{

			case 1001:
				Toast.makeText(PublicJobActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
				break;
			case 1002:
				Toast.makeText(PublicJobActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
				break;
			case 1003:
				Toast.makeText(PublicJobActivity.this, "请注册完公司或会员再发布", Toast.LENGTH_SHORT).show();
				break;
			case 1004:
				Toast.makeText(PublicJobActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Must run before setContentView, since window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.public_job);
		
		returnBtn=(Button) findViewById(R.id.returnBtn);
		pubJobBtn=(Button) findViewById(R.id.pubJobBtn);
		returnBtn.setOnClickListener(this);
		pubJobBtn.setOnClickListener(this);
		
		recruitDate=(TextView) findViewById(R.id.recruitDate);
		recruitProvince=(TextView) findViewById(R.id.recruitProvince);
		recruitCity=(TextView) findViewById(R.id.recruitCity);
		recruitDate.setOnClickListener(this);
		recruitProvince.setOnClickListener(this);
		recruitCity.setOnClickListener(this);
		
		recruitJob=(EditText) findViewById(R.id.recruitJob);
		recruitConName=(EditText) findViewById(R.id.recruitConName);
		recruitConTel=(EditText) findViewById(R.id.recruitConTel);
		recruitComAdrr=(EditText) findViewById(R.id.recruitComAdrr);
		recruitNum=(EditText) findViewById(R.id.recruitNum);
		recruitProfessional=(EditText) findViewById(R.id.recruitProfessional);
		recruitConMob=(EditText) findViewById(R.id.recruitConMob);
		recruitConEmail=(EditText) findViewById(R.id.recruitConEmail);
		recruitComWeb=(EditText) findViewById(R.id.recruitComWeb);
		recruitIntro=(EditText) findViewById(R.id.recruitIntro);
		//性别下拉
		recruitSex=(Spinner) findViewById(R.id.recruitSex);
		recruitSex.setPrompt("请选择");
		recruitSex.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The cast assumes the spinner's adapter holds strings; each of the six spinners
				// follows this same pattern, copying its current item into one rec field.
				recSex=(String) parent.getItemAtPosition(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
			
		});
		//年龄下拉
		recruitAge=(Spinner) findViewById(R.id.recruitAge);
		recruitAge.setPrompt("请输入");
		recruitAge.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				recAge=(String) parent.getItemAtPosition(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
			
		});
		//工作性质下拉
		recruitNature=(Spinner) findViewById(R.id.recruitNature);
		recruitNature.setPrompt("请输入");
		recruitNature.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				recNature=(String) parent.getItemAtPosition(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
			
		});
		//工作年限下拉
		recruitYear=(Spinner) findViewById(R.id.recruitYear);
		recruitYear.setPrompt("请输入");
		recruitYear.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				recYear=(String) parent.getItemAtPosition(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			   
			}
			
		});
		//学历要求下拉
		recruitEducation=(Spinner) findViewById(R.id.recruitEducation);
		recruitEducation.setPrompt("请输入");
		recruitEducation.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				recEdu=(String) parent.getItemAtPosition(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
			
		});
		//岗位月薪下拉
		recruitSalary=(Spinner) findViewById(R.id.recruitSalary);
		recruitSalary.setPrompt("请输入");
		recruitSalary.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				recSalary=(String) parent.getItemAtPosition(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				
			}
			
		});
	}
	@Override
	public void onClick(View v)
	{
		switch (v.getId()) 
		{
		case R.id.returnBtn:
			this.finish();
			break;

		case R.id.recruitProvince:
			Intent intent1=new Intent(this, ProvinceActivity.class);
			startActivityForResult(intent1, PROVINCE);
			break;
		case R.id.recruitCity:
			// The check uses the displayed province text, which onActivityResult sets only
			// together with a returned provinceInfo, so the id passed on belongs to a province the
			// user picked.
			String province=recruitProvince.getText().toString().trim();
			String provinceId=provinceInfo.getProvince_id();
			if (province==null||"".equals(province)) {
				Toast.makeText(this, "请先选择所在省份", Toast.LENGTH_SHORT).show();
			}else {
				Intent intent2=new Intent(this, CityActivity.class);
				intent2.putExtra("provinceId", provinceId);
				startActivityForResult(intent2, CITY);
			}
			break;
		case R.id.recruitDate:
			// A new DatePicker is built on every tap; init uses zero-based months, so the values
			// 2013, 1, 1 show 1 February 2013, and confirming without changes writes "2013-2-1".
			DatePicker datePicker=new DatePicker(this);
			datePicker.init(2013, 1, 1, null);
			dialogDatePicker(datePicker,"请选择有效时间");
			break;

		case R.id.pubJobBtn:
			// Publishing starts only when content() reports that every required field is filled.
			if(content()){
				PubRecruit();
			}
			break;
		}
	}
	//非空判断
	public boolean content(){
		// Reads every text field into its rec field, then tests the required ones in a fixed order
		// and toasts only the first empty one; with both job and contact name empty, only the job
		// message appears. Returns true only when job, contact name, telephone, address, number
		// and date are all non-empty; mobile, email, website, introduction, profession, province
		// and city may be blank.
		boolean isTrue=false;
		recJob=recruitJob.getText().toString().trim();
		recConName=recruitConName.getText().toString().trim();
		recConTel=recruitConTel.getText().toString().trim();
		recComAddr=recruitComAdrr.getText().toString().trim();
		recNum=recruitNum.getText().toString().trim();
		recProfess=recruitProfessional.getText().toString().trim();
		recConMob=recruitConMob.getText().toString().trim();
		recConEmail=recruitConEmail.getText().toString().trim();
		recComWeb=recruitComWeb.getText().toString().trim();
		recIntro=recruitIntro.getText().toString().trim();
		recDate=recruitDate.getText().toString().trim();
		recProvince=recruitProvince.getText().toString().trim();
		recCity=recruitCity.getText().toString().trim();
		
		if ("".equals(recJob)) {
			Toast.makeText(this, "招聘岗位不能为空", Toast.LENGTH_SHORT).show();
		}else if("".equals(recConName)){
			Toast.makeText(this, "联系人不能为空", Toast.LENGTH_SHORT).show();
		}
		else if("".equals(recConTel)){
			Toast.makeText(this, "联系电话不能为空", Toast.LENGTH_SHORT).show();
		}
		else if("".equals(recComAddr)){
			Toast.makeText(this, "公司地址不能为空", Toast.LENGTH_SHORT).show();
		}
		else if("".equals(recNum)){
			Toast.makeText(this, "招聘人数不能为空", Toast.LENGTH_SHORT).show();
		}
		else if("".equals(recDate)){
			Toast.makeText(this, "有效时间不能为空", Toast.LENGTH_SHORT).show();
		}else {
			isTrue=true;
		}
		return isTrue;
	}
	//发布招聘
	public void PubRecruit(){
		progressDialog=ProgressDialog.show(this, null, "发布中...");
		// The dialog can be dismissed by the user while the request keeps running; handleMessage
		// still calls cancel when the reply arrives.
		progressDialog.setCancelable(true);
		MyThreadFactory.getInstance().execute(new Runnable() {
			public void run() {
				// Every form value is passed through URLEncoder.encode, while the user id is
				// appended as it stands; all values travel in the query string and the post body
				// argument is null.
				String httpUrl = HttpUrlGetData.conntection.httpURL("center/job/getJobContent.aspx?user_id="+
				Constant.userInfo.getUserId()+"&recru_position="+URLEncoder.encode(recJob)+"&recru_number="+URLEncoder.encode(recNum)+"&recru_gender="+
						URLEncoder.encode(recSex)+"&recru_age="+URLEncoder.encode(recAge)+"&recru_workCategory="+URLEncoder.encode(recNature)+"&recru_workserviceYear="+
		URLEncoder.encode(recYear)+"&recru_education="+URLEncoder.encode(recEdu)+"&recru_salary="+URLEncoder.encode(recSalary)+"&recru_professional="+URLEncoder.encode(recProfess)+
						"&recru_workProvince="+URLEncoder.encode(recProvince)+"&recru_workCity="+URLEncoder.encode(recCity)+"&recru_validitydate="+URLEncoder.encode(recDate)+
						"&recru_contactaddr="+URLEncoder.encode(recComAddr)+"&recru_contactname="+URLEncoder.encode(recConName)+"&recru_contacttel="+URLEncoder.encode(recConTel)+
						"&recru_contactmobile="+URLEncoder.encode(recConMob)+"&recru_contactemail="+URLEncoder.encode(recConEmail)+"&recru_companywebsite="+URLEncoder.encode(recComWeb)+"&recru_requirements="+URLEncoder.encode(recIntro));
				String httpResult = HttpUrlGetData.conntection.PostDataByUrl(httpUrl,null);
				Log.e("httpResult===", ""+httpResult);
				// An empty reply is treated as a network failure; any other reply must be JSON
				// with an integer "result", or the parse exception below reports a failed publish.
				if (! ("".equals(httpResult))) 
				{
					try 
					{
						JSONObject jsonObject=new JSONObject(httpResult);
						int result=jsonObject.getInt("result");
						// Results 0 and 4 call finish() from the worker thread before posting
						// their message; every other result leaves the form open with its
						// contents.
						if (result==0) 
						{
							finish();
							handler.sendEmptyMessage(1001);
						}else if (result==4) {
							finish();
							handler.sendEmptyMessage(1003);
						}
						else{
							handler.sendEmptyMessage(1002);
						}
					} catch (Exception e) {
						// A parse failure counts as a failed publish.
						e.printStackTrace();
						handler.sendEmptyMessage(1002);
					}
				}else {
					handler.sendEmptyMessage(1004);
				}
			}
		});

	}
	
	
	//DatePicker
	String year="",month="",day="";
	private void dialogDatePicker(final DatePicker datePicker,String title) {
		new AlertDialog.Builder(this)
		.setTitle(title)
		.setView(datePicker)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// getMonth is zero-based, hence the +1; parts are not zero-padded, so 5 March 2013
				// becomes "2013-3-5".
				year = datePicker.getYear() + "";
				month = (datePicker.getMonth() + 1) + "";
				day = datePicker.getDayOfMonth() + "";
				recruitDate.setText(year+"-"+month+"-"+day);
			}
		}).setNegativeButton("取消",null).show();
	}

	//省市调用传值
	@Override 
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// A picker closed without a result returns a code other than RESULT_OK, leaving the
		// current province and city unchanged.
		if (resultCode==RESULT_OK) 
		{
			if (requestCode==PROVINCE) {
				provinceInfo=(ProvinceInfo) data.getSerializableExtra("provinceInfo");
				if (provinceInfo!=null&&!("".equals(provinceInfo))) {
					recruitProvince.setText(provinceInfo.getProvince_name());
					// Choosing a province clears the city text, so content() cannot send a city
					// left over from an earlier province.
					recruitCity.setText("");
				}
			}
			if (requestCode==CITY)
			{
				// The city text is replaced only when the picker returns a non-null CityInfo.
				cityInfo=(CityInfo) data.getSerializableExtra("cityInfo");
				if (cityInfo!=null&&!("".equals(cityInfo))) {
					recruitCity.setText(cityInfo.getCity_name());
				}
			}
		}
	}
}
