/*
 * Lets a user edit a job posting they published before and send the changes to the server.
 * onCreate fills the form from the PubRecruitInfo passed in the launching Intent, and spinner
 * listeners copy each choice into a String field. Province and city come back from picker
 * activities through onActivityResult, and the date comes from a dialog. On submit, content()
 * copies the text boxes into the same String fields and checks the required ones. PubRecruit()
 * then sends every field on a worker thread and reports the outcome to the main thread through the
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
import com.garraren.eneity.PubRecruitInfo;
import com.garraren.http.HttpUrlGetData;
import com.garraren.http.MyThreadFactory;
import com.garraren.pub.Constant;

import java.net.URLEncoder;

import org.json.JSONObject;

// 修改已发布的职位
public class RevisePubJobActivity extends Activity implements
		android.view.View.OnClickListener {

	private Button returnBtn, pubJobBtn;
	private EditText recruitJob, recruitConName, recruitConTel,
			recruitComAdrr, recruitNum, recruitProfessional, recruitConMob,
			recruitConEmail, recruitComWeb, recruitIntro;
	private TextView recruitCity, recruitProvince, recruitDate;
	private Spinner recruitSex, recruitAge, recruitNature, recruitYear,
			recruitEducation, recruitSalary;
	/**
	 * The posting being edited, read from the "pubRecruitInfo" Intent extra in onCreate. It
	 * supplies the initial form values and the recru_id sent with the update.
	 */
	PubRecruitInfo pubRecruitInfo;

	/**
	 * These start as empty objects and are replaced by the picker results in onActivityResult. The
	 * city button reads provinceInfo's id to decide whether a province has been picked yet.
	 */
	ProvinceInfo provinceInfo = new ProvinceInfo();
	CityInfo cityInfo = new CityInfo();

	/**
	 * Values for the request. The six spinner fields are set only by the spinner listeners. The
	 * text and date fields are set by content() just before submitting, and the worker thread in
	 * PubRecruit reads them.
	 */
	String recJob, recSex, recProfess, recProvince, recCity, recConName,
			recConTel, recConMob, recConEmail, recComWeb, recComAddr, recNum,
			recIntro, recAge, recNature, recSalary, recYear, recEdu, recDate;

	ProgressDialog progressDialog = null;
	/**
	 * The handler is created in a field initializer, so it belongs to the thread that builds the
	 * activity, and the toasts run there. The worker thread sends it 1001 (saved), 1002 (failed or
	 * unreadable reply), 1003 (server result 4) or 1004 (empty reply).
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every message closes the progress dialog first, whatever its code. The null check
			// covers a message arriving before PubRecruit has ever shown the dialog.
			if (progressDialog != null) {
				progressDialog.cancel();
			}
			switch (msg.what) {

			case 1001:
				Toast.makeText(RevisePubJobActivity.this, "修改成功",
						Toast.LENGTH_SHORT).show();
				break;
			case 1002:
				Toast.makeText(RevisePubJobActivity.this, "修改失败",
						Toast.LENGTH_SHORT).show();
				break;
			case 1003:
				Toast.makeText(RevisePubJobActivity.this, "请注册完公司或会员再发布",
						Toast.LENGTH_SHORT).show();
				break;
			case 1004:
				Toast.makeText(RevisePubJobActivity.this, "网络异常",
						Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
	/**
	 * These are the request codes for the province and city pickers.
	 */
	public static final int PROVINCE = 0x0B, CITY = 0x16;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.revise_pub_job);
		// Every setText and select call below reads this object, so the Intent that starts the
		// activity must carry the extra.
		pubRecruitInfo = (PubRecruitInfo) getIntent().getSerializableExtra(
				"pubRecruitInfo");
		returnBtn = (Button) findViewById(R.id.returnBtn);
		pubJobBtn = (Button) findViewById(R.id.pubJobBtn);
		returnBtn.setOnClickListener(this);
		pubJobBtn.setOnClickListener(this);
		recruitDate = (TextView) findViewById(R.id.recruitDate);
		recruitProvince = (TextView) findViewById(R.id.recruitProvince);
		recruitCity = (TextView) findViewById(R.id.recruitCity);
		recruitDate.setOnClickListener(this);
		recruitProvince.setOnClickListener(this);
		recruitCity.setOnClickListener(this);
		recruitJob = (EditText) findViewById(R.id.recruitJob);
		recruitConName = (EditText) findViewById(R.id.recruitConName);
		recruitConTel = (EditText) findViewById(R.id.recruitConTel);
		recruitComAdrr = (EditText) findViewById(R.id.recruitComAdrr);
		recruitNum = (EditText) findViewById(R.id.recruitNum);
		recruitProfessional = (EditText) findViewById(R.id.recruitProfessional);
		recruitConMob = (EditText) findViewById(R.id.recruitConMob);
		recruitConEmail = (EditText) findViewById(R.id.recruitConEmail);
		recruitComWeb = (EditText) findViewById(R.id.recruitComWeb);

		recruitIntro = (EditText) findViewById(R.id.recruitIntro);

		recruitSex = (Spinner) findViewById(R.id.recruitSex);
		recruitSex.setPrompt("请选择");
		// Each spinner listener saves the chosen item's text into its matching rec* field. Those
		// fields stay null until a selection event arrives for that spinner.
		recruitSex
				.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0,
							View arg1, int arg2, long arg3) {
						recSex = (String) arg0.getItemAtPosition(arg2);
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});

		recruitAge = (Spinner) findViewById(R.id.recruitAge);
		recruitAge.setPrompt("请输入");
		recruitAge
				.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0,
							View arg1, int arg2, long arg3) {
						recAge = (String) arg0.getItemAtPosition(arg2);
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});

		recruitNature = (Spinner) findViewById(R.id.recruitNature);
		recruitNature.setPrompt("请输入");
		recruitNature
				.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0,
							View arg1, int arg2, long arg3) {
						recNature = (String) arg0.getItemAtPosition(arg2);
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		recruitYear = (Spinner) findViewById(R.id.recruitYear);
		recruitYear.setPrompt("请输入");
		recruitYear
				.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0,
							View arg1, int arg2, long arg3) {
						recYear = (String) arg0.getItemAtPosition(arg2);
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {

					}
				});

		recruitEducation = (Spinner) findViewById(R.id.recruitEducation);
		recruitEducation.setPrompt("请输入");
		recruitEducation
				.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0,
							View arg1, int arg2, long arg3) {
						recEdu = (String) arg0.getItemAtPosition(arg2);
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		recruitSalary = (Spinner) findViewById(R.id.recruitSalary);
		recruitSalary.setPrompt("请输入");
		recruitSalary
				.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> arg0,
							View arg1, int arg2, long arg3) {
						recSalary = (String) arg0.getItemAtPosition(arg2);
					}

					@Override
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});

		// 显示数据
		recruitJob.setText(pubRecruitInfo.getRecru_position());
		recruitConName.setText(pubRecruitInfo.getRecru_contactname());
		recruitConTel.setText(pubRecruitInfo.getRecru_contacttel());
		recruitComAdrr.setText(pubRecruitInfo.getRecru_contactaddr());
		recruitNum.setText(pubRecruitInfo.getRecru_number());
		recruitProfessional.setText(pubRecruitInfo.getRecru_professional());
		recruitConMob.setText(pubRecruitInfo.getRecru_contactmobile());
		recruitConEmail.setText(pubRecruitInfo.getRecru_contactemail());
		recruitComWeb.setText(pubRecruitInfo.getRecru_companywebsite());

		recruitIntro.setText(pubRecruitInfo.getRecru_requirements());
		recruitDate.setText(pubRecruitInfo.getRecru_validitydate());
		recruitProvince.setText(pubRecruitInfo.getRecru_workProvince());
		recruitCity.setText(pubRecruitInfo.getRecru_workCity());
		// select() is called after the listeners are attached. A selection it makes therefore
		// reaches the rec* fields through the listener, not through a direct assignment.
		select(recruitSex, pubRecruitInfo.getRecru_gender());
		select(recruitAge, pubRecruitInfo.getRecru_age());
		select(recruitNature, pubRecruitInfo.getRecru_workCategory());
		select(recruitYear, pubRecruitInfo.getRecru_workserviceYear());
		select(recruitEducation, pubRecruitInfo.getRecru_education());
		select(recruitSalary, pubRecruitInfo.getRecru_salary());

	}

	// Selects the stored value; a value not in the spinner's list leaves it on its current item.
	private void select(Spinner spinner, String value) {
		// Every item is compared by its toString() value. If two items match, the later one is
		// selected. A null value matches nothing.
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
		case R.id.pubJobBtn:
			// The request goes out only when content() returns true. content() also refreshes the
			// text fields that PubRecruit reads, so it must run first.
			if (content()) {
				PubRecruit();
			}
			break;
		// 选则省份
		case R.id.recruitProvince:
			Intent intentProvince = new Intent(this, ProvinceActivity.class);
			// The result arrives in onActivityResult with requestCode PROVINCE, which is 0x0B.
			startActivityForResult(intentProvince, PROVINCE);
			break;
		// 选择城市
		case R.id.recruitCity:
			String province = recruitProvince.getText().toString().trim();
			// The stored job carries the province name only, so until a province is picked on this
			// screen there is no provinceId and the province is asked for first.
			String provinceId = provinceInfo.getProvince_id();
			if (province == null || "".equals(province) || provinceId == null) {
				Toast.makeText(RevisePubJobActivity.this, "请先选择所在省份",
						Toast.LENGTH_SHORT).show();
			} else {
				Intent intentCity = new Intent(this, CityActivity.class);
				// The province id chosen on this screen is passed along, so the city picker can
				// list that province's cities.
				intentCity.putExtra("provinceId", provinceId);
				startActivityForResult(intentCity, CITY);
			}
			break;
		// 选择有效日期
		case R.id.recruitDate:
			DatePicker datePicker = new DatePicker(this);
			// DatePicker counts months from zero, so the month argument 1 opens on the second
			// month. dialogDatePicker adds 1 back when it builds the text.
			datePicker.init(2013, 1, 1, null);

			dialogDatePicker(datePicker, "请选择有效时间");
			break;

		}

	}

	// 判断内容是否为空
	public boolean content() {
		// Fields are checked in a fixed order and only the first empty one is reported. Mobile,
		// email, website, specialty and intro may be empty.
		boolean flag = false;
		// The text boxes are read and trimmed before any check runs. A field holding only spaces
		// therefore counts as empty.
		recJob = recruitJob.getText().toString().trim();
		recConName = recruitConName.getText().toString().trim();
		recConTel = recruitConTel.getText().toString().trim();
		recComAddr = recruitComAdrr.getText().toString().trim();

		recNum = recruitNum.getText().toString().trim();
		recProfess = recruitProfessional.getText().toString().trim();
		recConMob = recruitConMob.getText().toString().trim();
		recConEmail = recruitConEmail.getText().toString().trim();
		recComWeb = recruitComWeb.getText().toString().trim();
		recIntro = recruitIntro.getText().toString().trim();

		// The date, province and city are read from their TextViews, because pickers fill those
		// fields and they cannot be typed into.
		recDate = recruitDate.getText().toString().trim();
		recProvince = recruitProvince.getText().toString().trim();
		recCity = recruitCity.getText().toString().trim();

		if ("".equals(recJob)) {
			Toast.makeText(this, "招聘职位不能为空", Toast.LENGTH_SHORT).show();
		} else if ("".equals(recConName)) {
			Toast.makeText(this, "联系人不能为空", Toast.LENGTH_SHORT).show();
		} else if ("".equals(recConTel)) {
			Toast.makeText(this, "联系电话不能为空", Toast.LENGTH_SHORT).show();
		} else if ("".equals(recComAddr)) {
			Toast.makeText(this, "公司地址不能为空", Toast.LENGTH_SHORT).show();
		} else if ("".equals(recNum)) {
			Toast.makeText(this, "招聘人数不能为空", Toast.LENGTH_SHORT).show();
		} else if ("".equals(recDate)) {
			Toast.makeText(this, "有效时间不能为空", Toast.LENGTH_SHORT).show();
		} else {
			flag = true;
		}
		return flag;
	}

	// 提交修改后的招聘信息
	public void PubRecruit() {
		// The dialog can be cancelled, but cancelling it only hides it. The request keeps running
		// and the handler still shows its toast.
		progressDialog = ProgressDialog.show(this, null, "修改中...");
		progressDialog.setCancelable(true);
		// The network call runs on a pooled thread from MyThreadFactory so it does not block the
		// UI thread. All results go back through the handler.
		MyThreadFactory.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// Every field is sent as a query parameter. Each value except user_id and recru_id
				// is passed through URLEncoder.encode, whose single-argument form uses the
				// platform default charset.
				String httpAddress = HttpUrlGetData.conntection.httpURL("center/job/updateJobContent.aspx"
						+ "?user_id="
						+ Constant.userInfo.getUserId()
						// 添加Id
						+ "&recru_id="
						+ pubRecruitInfo.getRecru_id()
						+ "&recru_position="
						+ URLEncoder.encode(recJob)
						+ "&recru_number="
						+ URLEncoder.encode(recNum)
						+ "&recru_gender="
						+ URLEncoder.encode(recSex)
						+ "&recru_age="
						+ URLEncoder.encode(recAge)
						+ "&recru_workCategory="
						+ URLEncoder.encode(recNature)
						+ "&recru_workserviceYear="
						+ URLEncoder.encode(recYear)
						+ "&recru_education="
						+ URLEncoder.encode(recEdu)
						+ "&recru_salary="
						+ URLEncoder.encode(recSalary)
						+ "&recru_professional="
						+ URLEncoder.encode(recProfess)
						+ "&recru_workProvince="
						+ URLEncoder.encode(recProvince)
						+ "&recru_workCity="
						+ URLEncoder.encode(recCity)
						+ "&recru_validitydate="
						+ URLEncoder.encode(recDate)
						+ "&recru_contactaddr="
						+ URLEncoder.encode(recComAddr)
						+ "&recru_contactname="
						+ URLEncoder.encode(recConName)
						+ "&recru_contacttel="
						+ URLEncoder.encode(recConTel)
						+ "&recru_contactmobile="
						+ URLEncoder.encode(recConMob)
						+ "&recru_contactemail="
						+ URLEncoder.encode(recConEmail)
						+ "&recru_companywebsite="
						+ URLEncoder.encode(recComWeb)
						+ "&recru_requirements="
						+ URLEncoder.encode(recIntro));
				// The second argument, the request body, is null, so all the data travels in the
				// URL built above.
				String httpResult = HttpUrlGetData.conntection.PostDataByUrl(
						httpAddress, null);
				Log.e("httpResult===", "" + httpResult);
				// An empty reply is treated as a network failure (1004). A non-empty body is
				// parsed as JSON.
				if (!"".equals(httpResult)) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(httpResult);
						int result = jsonObject.getInt("result");
						// Result code 0 means saved and 4 means the account has no company or
						// member profile. Both close the screen. Any other code keeps the form
						// open so the user can retry.
						if (result == 0) {
							// 修改成功
							finish();
							// finish() runs before the message is sent. The toast still appears
							// because the handler's thread processes the message after this
							// returns.
							handler.sendEmptyMessage(1001);
						} else if (result == 4) {
							finish();
							handler.sendEmptyMessage(1003);
						} else {
							// 修改失败
							handler.sendEmptyMessage(1002);
						}
					} catch (Exception e) {
						// A parse error counts as a failed update.
						e.printStackTrace();
						handler.sendEmptyMessage(1002);
					}
				} else {
					handler.sendEmptyMessage(1004);
				}
			}
		});

	}

	// 有效日期
	String year = "", month = "", day = "";

	/**
	 * The date is written only when the user confirms. Cancelling leaves recruitDate, and so
	 * recDate, as they were.
	 */
	private void dialogDatePicker(final DatePicker datePicker, String title) {
		new AlertDialog.Builder(this).setTitle(title).setView(datePicker)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						year = "" + datePicker.getYear();
						// One is added to the zero-based month, and nothing is padded. Month index
						// 2 and day 5 therefore give "<year>-3-5".
						month = "" + (datePicker.getMonth() + 1);
						day = "" + datePicker.getDayOfMonth();
						recruitDate.setText(year + "-" + month + "-" + day);

					}
				}).setNegativeButton("取消", null).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK, such as backing out of a picker, change nothing.
		if (resultCode == Activity.RESULT_OK) {
			// 得到省份信息
			if (requestCode == PROVINCE) {
				// The new province replaces the field that the city button checks. From then on
				// the city picker opens with this province's id.
				provinceInfo = (ProvinceInfo) data.getSerializableExtra("provinceInfo");
				if (provinceInfo != null && !"".equals(provinceInfo)) {
					recruitProvince.setText(provinceInfo.getProvince_name());
					// The city is cleared because the previous city may not belong to the new
					// province. The user must then pick a city again.
					recruitCity.setText("");
				}
			}
			// 得到城市信息
			if (requestCode == CITY) {
				// The city name only updates the TextView. content() later reads it from there
				// into recCity.
				cityInfo = (CityInfo) data.getSerializableExtra("cityInfo");
				if (cityInfo != null && !"".equals(cityInfo)) {
					recruitCity.setText(cityInfo.getCity_name());
				}
			}
		}
	}

}
