/*
 * Collects a job seeker's resume on one screen and sends it to the server as query parameters on a
 * single URL. Spinner choices are captured as they change. Text fields are read by content() only
 * when the publish button is pressed. Birthday, province and city come from a date dialog and two
 * picker activities that answer through onActivityResult. A province must be picked before a city,
 * because the city picker is given the province id held in provinceInfo. Publishing runs the
 * request on a pooled worker thread, and the outcome comes back through handler, which closes the
 * progress dialog and shows a toast.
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
import android.view.Window;
import android.widget.AdapterView;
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

/**
 * Acts as the click listener for the return and publish buttons and for the three tappable
 * birthday, province and city labels.
 */
public class PubWantJobActivity extends Activity implements View.OnClickListener {

	private Button returnBtn;
	private Button pubWantJobBtn;
	private TextView resumeBirthday, resumeProvince, resumeCity;
	private EditText resumeName,// 姓名
			resumeMobile, // 手机
			resumeExt,// 专业
			resumeQQ,// QQ
			resumeTel,// 电话
			resumeEmail,// 邮件
			resumeLocation,// 现居住地
			resumeMarriage, // 婚姻状况
			resumeIdCard, // 身份证号码
			resumeIdCardAdrr, // 户口所在地
			resumePosition,// 求职职位
			resumeWorkEx;// 工作经历
	private Spinner resumeNature, // 工作类别
			resumeSex, // 性别
			resumeEdu, // 学历
			resumeSalary, // 期望薪资
			resumeWorkYear; // 工作年限
	/**
	 * Hold the text of each spinner's current selection. Only the item-selected listeners set in
	 * onCreate change them; content() does not.
	 */
	String resNature, resSex, resEdu, resSalary, resWorkYear;
	/**
	 * This field and those down to resCity are refilled from the views by content() on every
	 * publish attempt. The worker thread in PubRecruit then reads them.
	 */
	String resName;// 姓名
	String resMobile; // 手机
	String resExt;// 专业
	String resQQ;// QQ
	String resTel;// 电话
	String resEmail;// 邮件
	String resLocation;// 现居住地
	String resMarriage; // 婚姻状况
	String resIdCard; // 身份证号码
	String resIdCardAdrr; // 户口所在地
	String resPosition;// 求职职位
	String resWorkEx;// 工作经历
	String resBirthday;
	String resProvince;// 目标省份
	String resCity;// 目标城市
	// 获取省市id
	ProvinceInfo provinceInfo = new ProvinceInfo();
	/**
	 * Replaced by the city picker's result. Only its name is used, to fill the resumeCity label.
	 */
	CityInfo cityInfo = new CityInfo();

	/**
	 * Stays null until the first publish. The handler cancels it whenever any result message
	 * arrives.
	 */
	ProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, since Android throws when a window feature is requested
		// after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉Activity上面的标题
		setContentView(R.layout.pub_want_job);

		returnBtn = (Button) findViewById(R.id.returnBtn);
		pubWantJobBtn = (Button) findViewById(R.id.pubWantJobBtn);
		returnBtn.setOnClickListener(this);
		pubWantJobBtn.setOnClickListener(this);

		resumeBirthday = (TextView) findViewById(R.id.resumeBirthday);
		resumeProvince = (TextView) findViewById(R.id.resumeProvince);
		resumeCity = (TextView) findViewById(R.id.resumeCity);
		resumeBirthday.setOnClickListener(this);
		resumeProvince.setOnClickListener(this);
		resumeCity.setOnClickListener(this);

		resumeName = (EditText) findViewById(R.id.resumeName);
		resumeMobile = (EditText) findViewById(R.id.resumeMobile);
		resumeExt = (EditText) findViewById(R.id.resumeExt);
		resumeQQ = (EditText) findViewById(R.id.resumeQQ);
		resumeTel = (EditText) findViewById(R.id.resumeTel);
		resumeEmail = (EditText) findViewById(R.id.resumeEmail);
		resumeLocation = (EditText) findViewById(R.id.resumeLocation);
		resumeMarriage = (EditText) findViewById(R.id.resumeMarriage);
		resumeIdCard = (EditText) findViewById(R.id.resumeIdCard);
		resumeIdCardAdrr = (EditText) findViewById(R.id.resumeIdCardAdrr);
		resumePosition = (EditText) findViewById(R.id.resumePosition);
		resumeWorkEx = (EditText) findViewById(R.id.resumeWorkEx);

		// 工作类别
		resumeNature = (Spinner) findViewById(R.id.resumeNature);
		resumeNature.setPrompt("请选择");
		resumeNature
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> arg0,
							View arg1, int arg2, long arg3) {
						// Stores the item itself cast to String, so this spinner's adapter must
						// hold strings. The four spinners below follow the same pattern.
						resNature = (String) arg0.getItemAtPosition(arg2);
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});
		// 性别
		resumeSex = (Spinner) findViewById(R.id.resumeSex);
		resumeSex.setPrompt("请选择");
		resumeSex.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				resSex = (String) arg0.getItemAtPosition(arg2);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

		// 学历
		resumeEdu = (Spinner) findViewById(R.id.resumeEdu);
		resumeEdu.setPrompt("请选择");
		resumeEdu.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				resEdu = (String) arg0.getItemAtPosition(arg2);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		// 期望薪资
		resumeSalary = (Spinner) findViewById(R.id.resumeSalary);
		resumeSalary.setPrompt("请选择");
		resumeSalary.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				resSalary = (String) arg0.getItemAtPosition(arg2);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		// 工作年限
		resumeWorkYear = (Spinner) findViewById(R.id.resumeWorkYear);
		resumeWorkYear.setPrompt("请选择");
		resumeWorkYear.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				resWorkYear = (String) arg0.getItemAtPosition(arg2);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnBtn:
			finish();
			break;
		case R.id.resumeBirthday:
			DatePicker datePicker = new DatePicker(this);// 要先初始化
			// Sets the year, zero-based month and day the picker opens on. The null listener is
			// enough because the value is read only when the dialog is confirmed.
			datePicker.init(1980, 1, 1, null);
			dialogDatePicker(datePicker, "请选择出生日期");
			break;
		case R.id.resumeProvince:
			Intent province_intent = new Intent(this, ProvinceActivity.class);
			startActivityForResult(province_intent, PROVINCE);
			break;
		case R.id.resumeCity:
			// A province counts as chosen only if the label has text. provinceInfo starts as an
			// empty object, and the label is set only after a successful province pick.
			String province = resumeProvince.getText().toString().trim();
			String provinceId = provinceInfo.getProvince_id();
			if (province != null && !"".equals(province)) {
				Intent city_intent = new Intent(this, CityActivity.class);
				city_intent.putExtra("provinceId", provinceId);
				startActivityForResult(city_intent, CITY);
			} else {
				Toast.makeText(this, "请先选择所在省份", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.pubWantJobBtn:
			// When validation fails, content() has already shown a toast and nothing is sent.
			boolean flag = content();
			if (flag) {
				PubRecruit();
			}
			break;
		}
	}

	/**
	 * Copies every text view into the res fields, then checks name, position, mobile and major in
	 * that order. It stops at the first empty one with its toast and returns false. For example,
	 * name "Li" with an empty position shows the position message and returns false, even if the
	 * mobile is also empty.
	 */
	public boolean content() {
		/** 求职信息 **/
		resName = resumeName.getText().toString().trim();
		resMobile = resumeMobile.getText().toString().trim();
		resExt = resumeExt.getText().toString().trim();
		resQQ = resumeQQ.getText().toString().trim();
		resTel = resumeTel.getText().toString().trim();
		resEmail = resumeEmail.getText().toString().trim();
		resLocation = resumeLocation.getText().toString().trim();
		resMarriage = resumeMarriage.getText().toString().trim();
		resIdCard = resumeIdCard.getText().toString().trim();
		resIdCardAdrr = resumeIdCardAdrr.getText().toString().trim();
		resPosition = resumePosition.getText().toString().trim();
		resWorkEx = resumeWorkEx.getText().toString().trim();
		resBirthday = resumeBirthday.getText().toString().trim();
		resProvince = resumeProvince.getText().toString().trim();
		resCity = resumeCity.getText().toString().trim();

		if ("".equals(resName)) {
			Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
		}

		else if ("".equals(resPosition)) {
			Toast.makeText(this, "求职职位不能为空", Toast.LENGTH_SHORT).show();
		}

		else if ("".equals(resMobile)) {
			Toast.makeText(this, "联系手机不能为空", Toast.LENGTH_SHORT).show();
		}

		else if ("".equals(resExt)) {
			Toast.makeText(this, "我的专业不能为空", Toast.LENGTH_SHORT).show();
		}

		else {
			return true;
		}
		return false;
	}

	/**
	 * 发布求职信息
	 */
	public void PubRecruit() {
		progressDialog = ProgressDialog.show(PubWantJobActivity.this, null,
				"发布中...");
		// Back dismisses the dialog but does not stop the request, whose result message still
		// arrives later.
		progressDialog.setCancelable(true);
		MyThreadFactory.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// Each value is form-encoded, so "Zhang San" is sent as "Zhang+San" and Chinese
				// text as percent-escaped bytes. The user id comes from the shared
				// Constant.userInfo.
				String loadUrl = HttpUrlGetData.conntection.httpURL("center/job/getResumeContent.aspx?"
						+ "user_id=" + Constant.userInfo.getUserId()
						+ "&resume_name=" + URLEncoder.encode(resName)
						+ "&resume_qq=" + URLEncoder.encode(resQQ)
						+ "&recru_workCategory="
						+ URLEncoder.encode(resNature)
						+ "&resume_tel=" + URLEncoder.encode(resTel)
						+ "&resume_mobile=" + URLEncoder.encode(resMobile)
						+ "&resume_email=" + URLEncoder.encode(resEmail)
						+ "&resume_address=" + URLEncoder.encode(resLocation)
						+ "&resume_gender=" + URLEncoder.encode(resSex)
						+ "&resume_birthday=" + URLEncoder.encode(resBirthday)
						+ "&resume_maritalstatus="
						+ URLEncoder.encode(resMarriage)
						+ "&resume_IDnumber=" + URLEncoder.encode(resIdCard)
						+ "&resume_CensusRegister="
						+ URLEncoder.encode(resIdCardAdrr)
						+ "&resume_positionType="
						+ URLEncoder.encode(resPosition)
						+ "&resume_certificates=" + URLEncoder.encode(resEdu)
						+ "&resume_ext=" + URLEncoder.encode(resExt)
						+ "&resume_expectedSalary="
						+ URLEncoder.encode(resSalary)
						+ "&resume_workServiceYear="
						+ URLEncoder.encode(resWorkYear)
						+ "&resume_wantedProvince="
						+ URLEncoder.encode(resProvince)
						+ "&resume_wantedCity=" + URLEncoder.encode(resCity)
						+ "&resume_workExperience="
						+ URLEncoder.encode(resWorkEx));
				String httpResult = HttpUrlGetData.conntection.PostDataByUrl(loadUrl, null);
				// Appending "" lets a null result be logged as "null".
				Log.e("httpResult===", httpResult + "");
				if (!"".equals(httpResult)) {
					try {
						JSONObject jsonObject = new JSONObject(httpResult);
						// getInt throws when "result" is missing or not numeric. That lands in the
						// catch below, and no message is sent to the handler.
						int result = jsonObject.getInt("result");
						// Maps the server code to a handler message: 0 becomes 1001, 4 becomes
						// 1003, and any other code becomes 1002. Codes 0 and 4 also close this
						// screen from the worker thread first.
						if (result == 0) {
							finish();
							handler.sendEmptyMessage(1001);
						} else if (result == 4) {
							finish();
							handler.sendEmptyMessage(1003);
						} else {
							handler.sendEmptyMessage(1002);
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				} else {
					// An empty response is the only case reported as a network error.
					handler.sendEmptyMessage(1004);
				}
			}
		});
	}

	/**
	 * Built in a field initializer, so it binds to the main thread's looper. Messages posted from
	 * the worker thread are therefore handled on the UI thread, where dialogs and toasts may be
	 * touched.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Closes the dialog for every message, including codes not listed below.
			if (progressDialog != null) {
				progressDialog.cancel();
			}
			switch (msg.what) {
			case 1001:
				Toast.makeText(PubWantJobActivity.this, "发布成功", Toast.LENGTH_SHORT)
						.show();
				break;
			case 1002:
				Toast.makeText(PubWantJobActivity.this, "发布失败", Toast.LENGTH_SHORT)
						.show();
				break;
			case 1003:
				Toast.makeText(PubWantJobActivity.this, "请注册完公司或会员再发布",
						Toast.LENGTH_SHORT).show();
				break;
			case 1004:
				Toast.makeText(PubWantJobActivity.this, "网络异常",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Last confirmed birthday parts, stored as unpadded strings. For example, year 1985, month
	 * index 4 and day 3 become "1985", "5" and "3", and the label becomes "1985-5-3".
	 */
	String year = "", month = "", day = "";

	/**
	 * Shows the given picker inside an alert dialog. Only the confirm button writes the date back;
	 * cancel leaves the label and the year, month and day fields unchanged.
	 */
	private void dialogDatePicker(final DatePicker datePicker, String title) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle(title)
				.setView(datePicker)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						int setYear = datePicker.getYear();
						// DatePicker months are zero-based, so one is added to get the calendar
						// month.
						int setMonth = datePicker.getMonth() + 1;
						int setDay = datePicker.getDayOfMonth();
						year = setYear + "";
						month = setMonth + "";
						day = setDay + "";

						resumeBirthday.setText(year + "-" + month + "-" + day);
					}
				}).setNegativeButton("取消", null);
		builder.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A picker closed with back or cancel returns another result code, so the labels keep
		// their earlier values.
		if (resultCode == RESULT_OK) {
			// 选择省份
			if (requestCode == PROVINCE) {
				// Replaces the stored province and clears the city picked for the previous one.
				provinceInfo = (ProvinceInfo) data
						.getSerializableExtra("provinceInfo");
				if (provinceInfo != null && !"".equals(provinceInfo)) {
					resumeProvince.setText(provinceInfo.getProvince_name());
					resumeCity.setText("");
				}
			}

			// 选择城市
			if (requestCode == CITY) {
				// Only the name is shown. The publish request sends the label text through
				// resCity, not this object.
				cityInfo = (CityInfo) data.getSerializableExtra("cityInfo");
				if (cityInfo != null && !"".equals(cityInfo)) {
					resumeCity.setText(cityInfo.getCity_name());
				}

			}
		}
	}

	/**
	 * Request codes of the province and city pickers, used in onClick and onActivityResult.
	 */
	public static final int PROVINCE = 11;
	public static final int CITY = 22;
}
