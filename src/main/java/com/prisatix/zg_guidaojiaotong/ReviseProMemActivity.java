/*
 * Edits the personal member profile, drawn from the same shared Constant.companyInfo, and posts it
 * to the server's updatePersonal endpoint. onCreate fills the fields from that profile. Province
 * and city are picked in separate activities and come back through onActivityResult. On save,
 * content() trims the fields into the string members and checks name, contact and phone, and only
 * then does RegMember() send them from a pool thread. That thread reports only through message
 * codes to handler, which closes the dialog and shows the outcome on the UI thread.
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

/**
 * The string members are filled by content() and read by the worker in RegMember(), so content()
 * must run first.
 */
public class ReviseProMemActivity extends Activity implements OnClickListener {
	
	private Button returnBtn, reviseBtn;
	private EditText memberName,linkmanName,memberTel,linkPhone,memberFax,memberZipcode,memberEmail,memberAddr;
	private TextView memberProvince,memberCity;
	String memName,linkmanMemName,memTel,linkMemPhone,memFax,memZipcode,memEmail,memAddr,memProvince,memCity;
	/**
	 * Request codes that onActivityResult uses to tell the province answer from the city answer.
	 */
	public final static int PROVINCE = 1;
	public final static int CITY = 2;
	ProgressDialog progressDialog = null;
	/**
	 * Starts empty so getProvince_id() works before a province is picked; the stored profile has
	 * no province id, so the city picker opens only after a province is picked here.
	 */
	ProvinceInfo provinceInfo = new ProvinceInfo();
	CityInfo cityInfo = new CityInfo();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView, as window features can't be requested after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.revise_pro_mem);
		
		returnBtn = (Button) findViewById(R.id.returnBtn);
		reviseBtn = (Button) findViewById(R.id.reviseBtn);
		returnBtn.setOnClickListener(this);
		reviseBtn.setOnClickListener(this);
		
		memberProvince = (TextView) findViewById(R.id.memberProvince);
		memberCity = (TextView) findViewById(R.id.memberCity);
		memberProvince.setOnClickListener(this);
		memberCity.setOnClickListener(this);
		memberName = (EditText) findViewById(R.id.memberName);
		linkmanName = (EditText) findViewById(R.id.linkmanName);
		memberTel = (EditText) findViewById(R.id.memberTel);
		linkPhone = (EditText) findViewById(R.id.linkPhone);
		memberFax = (EditText) findViewById(R.id.memberFax);
		memberZipcode = (EditText) findViewById(R.id.memberZipcode);
		memberEmail = (EditText) findViewById(R.id.memberEmail);
		memberAddr = (EditText) findViewById(R.id.memberAddr);
		
		// Member fields reuse the company profile getters, so unchanged fields go back with their
		// stored values.
		memberName.setText(Constant.companyInfo.getCompanyName());
		linkmanName.setText(Constant.companyInfo.getCompanyContactuser());
		memberTel.setText(Constant.companyInfo.getCompanyTelphone());
		linkPhone.setText(Constant.companyInfo.getCompanyMobile());
		memberFax.setText(Constant.companyInfo.getCompanyFax());
		memberZipcode.setText(Constant.companyInfo.getCompanyZipcode());
		memberEmail.setText(Constant.companyInfo.getCompanyEmail());
		memberAddr.setText(Constant.companyInfo.getCompanyAddress());
		memberProvince.setText(Constant.companyInfo.getCompanyProvince());
		memberCity.setText(Constant.companyInfo.getCompanyCity());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnBtn:
			finish();
			break;
		case R.id.memberProvince:// 选择省份
			Intent intent = new Intent(ReviseProMemActivity.this, ProvinceActivity.class);
			startActivityForResult(intent, PROVINCE);
			break;
		case R.id.memberCity:// 选择城市
			// The prefilled province text has no id, so the city picker opens only once a province
			// was picked here.
			String province = memberProvince.getText().toString().trim();
			String provinceId = provinceInfo.getProvince_id();
			if (province == null || "".equals(province) || provinceId == null) {
				Toast.makeText(this, "请先选择所在省份", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent2 = new Intent(ReviseProMemActivity.this, CityActivity.class);
				intent2.putExtra("provinceId", provinceId);
				startActivityForResult(intent2, CITY);
			}
			break;
		case R.id.reviseBtn:
			// If validation fails, content() has already shown the reason and no request is made.
			if (content()) {
				RegMember();
			}
			break;
		}
	}
	
	/**
	 * Checks name, contact person and phone in that order. The first empty one gets its toast and
	 * false is returned; for example, a blank name shows the member-name message even if the phone
	 * is blank too. Fax, zip, email, address, province and city are sent even when empty.
	 */
	public boolean content() {
		boolean submit = false;
		memName = memberName.getText().toString().trim();
		linkmanMemName = linkmanName.getText().toString().trim();
		memTel = memberTel.getText().toString().trim();
		linkMemPhone = linkPhone.getText().toString().trim();
		memFax = memberFax.getText().toString().trim();
		memZipcode = memberZipcode.getText().toString().trim();
		memEmail = memberEmail.getText().toString().trim();
		memAddr = memberAddr.getText().toString().trim();
		memProvince = memberProvince.getText().toString().trim();
		memCity = memberCity.getText().toString().trim();
		
		if ("".equals(memName)) {
			Toast.makeText(ReviseProMemActivity.this, "会员名称不能为空",
					Toast.LENGTH_SHORT).show();
		} else if ("".equals(linkmanMemName)) {
			Toast.makeText(ReviseProMemActivity.this, "联系人不能为空",
					Toast.LENGTH_SHORT).show();
		} else if ("".equals(memTel)) {
			Toast.makeText(ReviseProMemActivity.this, "联系电话不能为空",
					Toast.LENGTH_SHORT).show();
		} else {
			submit = true;
		}
		return submit;
	}
	
	public void RegMember() {
		// The dialog is cancelable; dismissing it does not stop the request, and handler still
		// shows the outcome.
		progressDialog = ProgressDialog.show(ReviseProMemActivity.this, null, "修改中...");
		progressDialog.setCancelable(true);
		// Runs the request off the UI thread, reading the members content() just filled.
		MyThreadFactory.getInstance().execute(new Runnable() {

			public void run() {
				// Uses the same parameter names as the company form, but without type, ctype,
				// mode, products, legal person and description. User-entered values are
				// URL-encoded, while the user and company ids are appended as they are.
				String UrlStr = HttpUrlGetData.conntection
						.httpURL("center/company/updatePersonal.aspx?user_id="
								+ Constant.userInfo.getUserId() + "&company_id="
								+ Constant.companyInfo.getCompanyId()
								+ "&company_name="
								+ URLEncoder.encode(memName)
								+ "&company_contactuser="
								+ URLEncoder.encode(linkmanMemName)
								+ "&company_telphone=" + URLEncoder.encode(memTel)
								+ "&company_mobile=" + URLEncoder.encode(linkMemPhone)
								+ "&company_fax=" + URLEncoder.encode(memFax)
								+ "&company_zipcode=" + URLEncoder.encode(memZipcode)
								+ "&company_email=" + URLEncoder.encode(memEmail)
								+ "&company_address="
								+ URLEncoder.encode(memAddr)
								+ "&company_province="
								+ URLEncoder.encode(memProvince)
								+ "&company_city="
								+ URLEncoder.encode(memCity));
				String httpResult = HttpUrlGetData.conntection.PostDataByUrl(
						UrlStr, null);
				Log.e("httpResult===", httpResult + "");
				// An empty reply means a network error (1004). Otherwise the JSON "result"
				// decides: 0 is success, and any other value or a parse exception is failure
				// (1002).
				if (!"".equals(httpResult)) {
					try {
						JSONObject jsonObject = new JSONObject(httpResult);
						int result = jsonObject.getInt("result");

						if (result == 0) {
							// On success the activity is finished right away, and the success
							// toast is then posted through handler.
							finish();
							handler.sendEmptyMessage(1001);
						} else {
							handler.sendEmptyMessage(1002);
						}
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(1002);
					}
				} else {
					handler.sendEmptyMessage(1004);
				}
			}
		});
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK answers change a field; a cancelled picker leaves the form as it was.
		if (resultCode==RESULT_OK) {
			if(requestCode == PROVINCE) {
				provinceInfo = (ProvinceInfo) data.getSerializableExtra("provinceInfo");
				if(provinceInfo != null && !"".equals(provinceInfo)) {
					memberProvince.setText(provinceInfo.getProvince_name());
					// A new province clears the city, so the user must pick a city that belongs to
					// it.
					memberCity.setText("");
				}
			}
			if(requestCode == CITY) {
				cityInfo = (CityInfo) data.getSerializableExtra("cityInfo");
				if(cityInfo != null && !"".equals(cityInfo)) {
					memberCity.setText(cityInfo.getCity_name());
				}
			}
		}
	}
	
	/**
	 * Bound to the UI thread that builds the activity, so the toasts and dialog cancel here run
	 * there, whatever thread sent the code.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (progressDialog != null) {
				progressDialog.cancel();
			}
			switch (msg.what) {
			case 1001:
				Toast.makeText(ReviseProMemActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
				break;
			case 1002:
				Toast.makeText(ReviseProMemActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
				break;
			case 1004:
				Toast.makeText(ReviseProMemActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}
