/*
 * Lets the user edit the company profile held in Constant.companyInfo and send it to the server's
 * updateCompany endpoint. onCreate fills the form from that shared profile. The trade type,
 * province and city fields open picker activities whose results come back through
 * onActivityResult, while the two spinners record each selection as it changes. On save, content()
 * trims every field into the string members and checks the required ones, and only if that passes
 * does ReviseCompany() send them from a pool thread. That thread reports back only by message
 * codes to handler, which closes the progress dialog and shows the outcome on the UI thread.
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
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

/**
 * Handles its own clicks. The string members are the form snapshot taken by content() and read
 * later by the background request, so content() must fill them before ReviseCompany() runs.
 */
public class ReviseCompanyActivity extends Activity implements OnClickListener {
	
	private Button returnBtn, reviseBtn;
	private EditText companyName,linkmanName,companyPhone,linkPhone,companyFax,
			companyZipcode,companyEmail,companyAddr,companyProducts,companyLegal,companyIntro;
	/**
	 * comTypeId starts from the stored type id and is replaced when a trade type is picked, so an
	 * untouched type sends the stored company_typeid again.
	 */
	String comName,linkMan,comPhone,linkTel,comFax,comZip,comEmail,comAddr,
			comPro,comLegal,comCType,comMode,comType,comTypeId = "",comIntro,comProvince,comCity;
	Spinner companyCType,companyMode;
	private TextView companyType,companyProvince,companyCity;
	ProgressDialog progressDialog = null;
	/**
	 * Request codes for startActivityForResult. onActivityResult uses them to tell which picker
	 * answered, so they must stay distinct.
	 */
	public final static int TYPE = 0;
	public final static int PROVINCE = 1;
	public final static int CITY = 2;
	/**
	 * Replaced by the TradeInfo returned from the type picker; its name goes to the type field and
	 * its id to comTypeId.
	 */
	TradeInfo tradeInfo = new TradeInfo();
	/**
	 * Starts as an empty object so getProvince_id() can be called before any province is picked;
	 * the stored profile has no province id, so the city picker opens only after a pick here.
	 */
	ProvinceInfo provinceInfo = new ProvinceInfo();
	/**
	 * Holds the last picked city; only its name is copied into the city field.
	 */
	CityInfo cityInfo = new CityInfo();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android refuses window feature requests once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.revise_company);
		
		returnBtn = (Button) findViewById(R.id.returnBtn);
		reviseBtn = (Button) findViewById(R.id.reviseBtn);
		returnBtn.setOnClickListener(this);
		reviseBtn.setOnClickListener(this);
		
		companyType = (TextView) findViewById(R.id.companyType);
		companyType.setOnClickListener(this);
		companyProvince = (TextView) findViewById(R.id.companyProvince);
		companyProvince.setOnClickListener(this);
		companyCity = (TextView) findViewById(R.id.companyCity);
		companyCity.setOnClickListener(this);
		companyName = (EditText) findViewById(R.id.companyName);
		linkmanName = (EditText) findViewById(R.id.linkmanName);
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
		
		companyCType.setPrompt("请选择");
		// comCType and comMode are set only here, as the selected item's string, and are sent as
		// company_ctypeid and company_mode.
		companyCType.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View arg1,
					int pos, long id) {
				comCType = (String) parent.getItemAtPosition(pos);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		companyMode.setPrompt("请选择");
		companyMode.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View arg1,
					int pos, long id) {
				comMode = (String) parent.getItemAtPosition(pos);
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		
		// The type field shows the stored type id, not a name, until a trade type is picked, which
		// replaces it with the type name; the stored id is also what is sent back unless replaced.
		companyType.setText(Constant.companyInfo.getCompanyTypeId());
		comTypeId = Constant.companyInfo.getCompanyTypeId();
		// Every text field starts from the shared profile, so saving without edits sends the
		// stored values back.
		companyName.setText(Constant.companyInfo.getCompanyName());
		linkmanName.setText(Constant.companyInfo.getCompanyContactuser());
		companyPhone.setText(Constant.companyInfo.getCompanyTelphone());
		linkPhone.setText(Constant.companyInfo.getCompanyMobile());
		companyFax.setText(Constant.companyInfo.getCompanyFax());
		companyZipcode.setText(Constant.companyInfo.getCompanyZipcode());
		companyEmail.setText(Constant.companyInfo.getCompanyEmail());
		companyAddr.setText(Constant.companyInfo.getCompanyAddress());
		companyProducts.setText(Constant.companyInfo.getCompanyProducts());
		companyLegal.setText(Constant.companyInfo.getCompanyLegal());
		companyIntro.setText(Constant.companyInfo.getCompanyDescription());
		companyProvince.setText(Constant.companyInfo.getCompanyProvince());
		companyCity.setText(Constant.companyInfo.getCompanyCity());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnBtn:
			finish();
			break;
		case R.id.companyType:// 选择公司行业类型
			Intent intent3 = new Intent(ReviseCompanyActivity.this, TradeTypeActivity.class);
			startActivityForResult(intent3, TYPE);
			break;
		case R.id.companyProvince:// 选择省份
			Intent intent = new Intent(ReviseCompanyActivity.this, ProvinceActivity.class);
			startActivityForResult(intent, PROVINCE);
			break;
		case R.id.companyCity:// 选择城市
			// The province text prefilled from the stored profile has no id, so the city picker
			// opens only once the province picker has filled provinceInfo.
			String province = companyProvince.getText().toString().trim();
			String provinceId = provinceInfo.getProvince_id();
			if (province == null || "".equals(province) || provinceId == null) {
				Toast.makeText(this, "请先选择所在省份", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent2 = new Intent(ReviseCompanyActivity.this, CityActivity.class);
				intent2.putExtra("provinceId", provinceId);
				startActivityForResult(intent2, CITY);
			}
			break;
		case R.id.reviseBtn:
			// Validation comes first. If it fails, content() has already shown the reason and
			// nothing is sent.
			if (content()) {
				ReviseCompany();
			}
			break;
		}
	}
	
	/**
	 * Snapshots all fields into the string members and checks the required ones in the order name,
	 * contact, phone, trade type. The first empty one gets its toast and false is returned. For
	 * example, a name of three spaces trims to "" and stops at the first check, even if the phone
	 * is also empty. Fax, zip, email, address, products, legal person, intro, province and city
	 * may be empty.
	 */
	public boolean content() {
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
		// Used only to check that a type is shown. The value sent is comTypeId, not this text.
		comType = companyType.getText().toString().trim();
		comIntro = companyIntro.getText().toString().trim();
		comProvince = companyProvince.getText().toString().trim();
		comCity = companyCity.getText().toString().trim();

		if ("".equals(comName)) {
			Toast.makeText(ReviseCompanyActivity.this, "公司名称不能为空",
					Toast.LENGTH_SHORT).show();
		} else if ("".equals(linkMan)) {
			Toast.makeText(ReviseCompanyActivity.this, "联系人不能为空",
					Toast.LENGTH_SHORT).show();
		} else if ("".equals(comPhone)) {
			Toast.makeText(ReviseCompanyActivity.this, "公司电话不能为空",
					Toast.LENGTH_SHORT).show();
		}else if ("".equals(comType)) {
			Toast.makeText(ReviseCompanyActivity.this, "行业类别不能为空",
					Toast.LENGTH_SHORT).show();
		} else {
			submit = true;
		}
		return submit;
	}
	
	public void ReviseCompany() {
		// The dialog is cancelable, so the user can dismiss it. The request keeps running, and
		// handler still posts its toast.
		progressDialog = ProgressDialog.show(ReviseCompanyActivity.this, null, "修改中...");
		progressDialog.setCancelable(true);
		// Network work runs off the UI thread. The runnable reads the members that content()
		// filled just before.
		MyThreadFactory.getInstance().execute(new Runnable() {

			public void run() {
				// All values go in the query string. Each user-entered value passes through
				// URLEncoder.encode, so spaces, ampersands and non-ASCII text don't split the
				// parameters. The user and company ids come from the shared login state without
				// encoding.
				String UrlStr = HttpUrlGetData.conntection
						.httpURL("center/company/updateCompany.aspx?user_id="
								+ Constant.userInfo.getUserId() + "&company_id="
								+ Constant.companyInfo.getCompanyId()
								+ "&company_name="
								+ URLEncoder.encode(comName)
								+ "&company_contactuser="
								+ URLEncoder.encode(linkMan)
								+ "&company_telphone=" + URLEncoder.encode(comPhone)
								+ "&company_mobile=" + URLEncoder.encode(linkTel)
								+ "&company_fax=" + URLEncoder.encode(comFax)
								+ "&company_zipcode=" + URLEncoder.encode(comZip)
								+ "&company_email="
								+ URLEncoder.encode(comEmail)
								+ "&company_address="
								+ URLEncoder.encode(comAddr)
								+ "&company_products="
								+ URLEncoder.encode(comPro)
								+ "&company_legal="
								+ URLEncoder.encode(comLegal)
								+ "&company_typeid="
								+ URLEncoder.encode(comTypeId)
								+ "&company_ctypeid="
								+ URLEncoder.encode(comCType)
								+ "&company_mode="
								+ URLEncoder.encode(comMode)
								+ "&company_description="
								+ URLEncoder.encode(comIntro)
								+ "&company_province="
								+ URLEncoder.encode(comProvince)
								+ "&company_city="
								+ URLEncoder.encode(comCity));
				String httpResult = HttpUrlGetData.conntection.PostDataByUrl(
						UrlStr, null);
				Log.e("httpResult===", httpResult + "");
				// An empty reply counts as a network error (1004). Anything else must be JSON with
				// an integer "result": 0 means saved (1001), and any other value or a parse error
				// means failed (1002).
				if (!"".equals(httpResult)) {
					try {
						JSONObject jsonObject = new JSONObject(httpResult);
						int result = jsonObject.getInt("result");

						if (result == 0) {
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
		if (resultCode==RESULT_OK) {
			if(requestCode == TYPE) {
				tradeInfo = (TradeInfo) data.getSerializableExtra("tradeInfo");
				if (tradeInfo != null && !"".equals(tradeInfo)) {
					companyType.setText(tradeInfo.getTypeName());
					comTypeId = tradeInfo.getTypeId();
				}
			}
			// Picking a province clears the city text, so a city from the old province isn't sent
			// with the new one.
			if(requestCode == PROVINCE) {
				provinceInfo = (ProvinceInfo) data.getSerializableExtra("provinceInfo");
				if(provinceInfo != null && !"".equals(provinceInfo)) {
					companyProvince.setText(provinceInfo.getProvince_name());
					companyCity.setText("");
				}
			}
			if(requestCode == CITY) {
				cityInfo = (CityInfo) data.getSerializableExtra("cityInfo");
				if(cityInfo != null && !"".equals(cityInfo)) {
					companyCity.setText(cityInfo.getCity_name());
				}
			}
		}
	}
	
	/**
	 * Created as an activity field on the UI thread, so handleMessage runs there and may touch
	 * views and show toasts. The worker only sends the codes 1001, 1002 and 1004.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Null until the first save; cancelling closes the dialog opened in ReviseCompany().
			if (progressDialog != null) {
				progressDialog.cancel();
			}
			switch (msg.what) {
			case 1001:
				Toast.makeText(ReviseCompanyActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
				break;
			case 1002:
				Toast.makeText(ReviseCompanyActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
				break;
			case 1004:
				Toast.makeText(ReviseCompanyActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
}
