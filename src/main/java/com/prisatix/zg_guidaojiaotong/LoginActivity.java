/*
 * Login and registration screen for members. Each button first switches which form is visible,
 * then validates that form and, if it passes, sends the credentials as URL-encoded query
 * parameters to a server page from a Runnable handed to MyThreadFactory. The Runnable parses the
 * JSON reply. On result 0 it stores user_id in Constant.userInfo, sets Constant.IFLOGIN and
 * finishes the activity, and it posts a code from 1000 to 1004 to handler. The handler dismisses
 * the progress dialog and shows a toast. The validation methods fill the String fields that the
 * Runnables and handler read later, and saved credentials prefill the login form.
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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garraren.eneity.CityInfo;
import com.garraren.eneity.ProvinceInfo;
import com.garraren.help.SharePreferenceUtil;
import com.garraren.http.HttpUrlGetData;
import com.garraren.http.MyThreadFactory;
import com.garraren.pub.Constant;

import java.net.URLEncoder;

import org.json.JSONObject;

public class LoginActivity extends Activity implements View.OnClickListener {

	/**
	 * Reassigned by each userLogin or userRegister call, so the handler cancels whichever dialog
	 * was shown last.
	 */
	ProgressDialog progressDialog = null; // 提示框
	private Button returnBtn;// 返回按钮
	private Button loginBtn, regBtn;
	private TextView pageTitle;
	private TextView userName, passWord, userNameReg, passWordReg, passWordOne;
	private LinearLayout logLin, regLin;

	// 省市地区选择
	public static final int PROVINCE = 0;
	/**
	 * PROVINCE and CITY are the request codes that onActivityResult switches on.
	 */
	public static final int CITY = 1;

	ProvinceInfo provinceInfo = new ProvinceInfo();

	private TextView provinceText;

	private TextView cityText;

	CityInfo cityInfo = new CityInfo();

	/**
	 * Written on the UI thread by contentLog or contentReg, and read afterwards by the network
	 * Runnables and the handler, so they hold the values from the most recent validation.
	 */
	String userNum, userPassword, userNumReg, userPasswordReg, userPasswordOne, userProvince, userCity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);

		returnBtn = (Button) findViewById(R.id.returnBtn);
		loginBtn = (Button) findViewById(R.id.loginBtn);
		regBtn = (Button) findViewById(R.id.regBtn);
		pageTitle = (TextView) findViewById(R.id.pageTitle);
		userName = (TextView) findViewById(R.id.userName);
		passWord = (TextView) findViewById(R.id.passWord);
		userNameReg = (TextView) findViewById(R.id.userNameReg);
		passWordReg = (TextView) findViewById(R.id.passWordReg);
		passWordOne = (TextView) findViewById(R.id.passWordOne);
		logLin = (LinearLayout) findViewById(R.id.logLin);
		regLin = (LinearLayout) findViewById(R.id.regLin);

		returnBtn.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		regBtn.setOnClickListener(this);

		String NAME = SharePreferenceUtil.getFromSP(this, "name");
		String PASSWORD = SharePreferenceUtil.getFromSP(this, "password");

		// Only non-empty saved values overwrite the fields, leaving the layout's text otherwise.
		if (!NAME.equals(""))
			userName.setText(NAME);
		if (!PASSWORD.equals(""))
			passWord.setText(PASSWORD);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnBtn:
			this.finish();
			break;
		// Validation runs on the same tap that shows the form, e.g. tapping regBtn while the login
		// form is visible reveals empty register fields and toasts the empty-account message
		// without sending anything.
		case R.id.loginBtn:
			pageTitle.setText("会员登录");
			logLin.setVisibility(View.VISIBLE);
			regLin.setVisibility(View.GONE);
			if (contentLog()) {
				userLogin();
			}
			break;
		case R.id.regBtn:
			pageTitle.setText("会员注册");
			logLin.setVisibility(View.GONE);
			regLin.setVisibility(View.VISIBLE);
			if (contentReg()) {
				userRegister();
			}
			break;
			
		default:
			break;
		}
	}

	/**
	 * 过滤输入框内容
	 * 
	 * @return
	 */
	public boolean contentLog() {
		// Checks stop at the first failure, so with both fields blank only the account toast
		// appears; trim makes whitespace-only input count as empty.
		boolean flag = false;
		userNum = userName.getText().toString().trim();
		userPassword = passWord.getText().toString().trim();

		if ("".equals(userNum)) {
			Toast.makeText(LoginActivity.this, "账号不能为空", Toast.LENGTH_SHORT).show();
		} else if ("".equals(userPassword)) {
			Toast.makeText(LoginActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * 过滤注册输入框内容
	 * 
	 * @return
	 */
	public boolean contentReg() {
		// Checked in order: account, password, confirmation, then equality of the trimmed values;
		// e.g. "abc" against "abd" passes the blank checks and fails on the mismatch toast.
		boolean flag = false;
		userNumReg = userNameReg.getText().toString().trim();
		userPasswordReg = passWordReg.getText().toString().trim();
		userPasswordOne = passWordOne.getText().toString().trim();

		if ("".equals(userNumReg)) {
			Toast.makeText(LoginActivity.this, "账号不能为空", Toast.LENGTH_SHORT).show();
		} else if ("".equals(userPasswordReg)) {
			Toast.makeText(LoginActivity.this, "密码不能为空", Toast.LENGTH_SHORT).show();
		} else if ("".equals(userPasswordOne)) {
			Toast.makeText(LoginActivity.this, "确认密码不能为空", Toast.LENGTH_SHORT).show();
		} else if (!userPasswordReg.equals(userPasswordOne)) {
			Toast.makeText(LoginActivity.this, "两次密码不匹配", Toast.LENGTH_SHORT).show();
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * 用户登录
	 */
	public void userLogin() {
		progressDialog = ProgressDialog.show(LoginActivity.this, null, "登录中...");
		// Cancelable, so the back key can dismiss the dialog while the request keeps running; the
		// handler's later cancel call still happens.
		progressDialog.setCancelable(true);

		MyThreadFactory.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				// Credentials travel in the query string, encoded with the one-argument
				// URLEncoder.encode, which uses the platform default charset.
				String URL = HttpUrlGetData.conntection.httpURL("center/user/getUserLogin.aspx?username=" + URLEncoder.encode(userNum)
			+ "&userpwd=" + URLEncoder.encode(userPassword));
				String httpResult = HttpUrlGetData.conntection.PostDataByUrl(URL, null);
				Log.e("httpResult===", "" + httpResult);
				// An empty reply becomes 1004; a reply that is not JSON or lacks "result" throws
				// and becomes 1001, as does any nonzero result.
				if (!"".equals(httpResult)) {
					try {
						// 转换为json
						JSONObject jsonObject = new JSONObject(httpResult);
						int result = jsonObject.getInt("result");
						if (result == 0) {
							// 保存全局变量中
							Constant.userInfo.setUserId(jsonObject.getString("user_id"));
							Constant.IFLOGIN = true;
							// finish is requested on the worker thread before 1000 is posted; the
							// success toast and credential saving then run in the handler.
							LoginActivity.this.finish();
							handler.sendEmptyMessage(1000);
						}else{
							handler.sendEmptyMessage(1001);
						}
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(1001);
					}
				} else {
					handler.sendEmptyMessage(1004);
				}
			}
		});
	}

	/**
	 * 注册
	 */
	public void userRegister() {

		progressDialog = ProgressDialog.show(LoginActivity.this, null, "注册中...");
		progressDialog.setCancelable(true);

		MyThreadFactory.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				String URL = HttpUrlGetData.conntection.httpURL("center/user/getUserRegister.aspx?username=" 
			+ URLEncoder.encode(userNumReg) + "&userpwd=" + URLEncoder.encode(userPasswordReg));
				String httpResult = HttpUrlGetData.conntection.PostDataByUrl(URL, null);
				Log.e("httpResult===", "" + httpResult);
				if (!"".equals(httpResult)) {
					try {
						// 转换为json
						JSONObject jsonObject = new JSONObject(httpResult);
						int result = jsonObject.getInt("result");
						// Success sets the same global login state as userLogin, then replaces
						// this screen with RegisterActivity.
						if (result == 0) {
							// 保存全局变量中
							Constant.userInfo.setUserId(jsonObject.getString("user_id"));
							Constant.IFLOGIN = true;
							LoginActivity.this.finish();
							Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
							LoginActivity.this.startActivity(intent);
							handler.sendEmptyMessage(1002);
						}else{
							handler.sendEmptyMessage(1003);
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
	 * 返回值 type 参数值：省份是0 城市是1
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled, and in those the extras are read directly from data.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case PROVINCE:
				provinceInfo = (ProvinceInfo) data.getSerializableExtra("provinceInfo");
				if (provinceInfo != null && !"".equals(provinceInfo))
					provinceText.setText(provinceInfo.getProvince_name());
					// Runs for every province result, not only non-null ones, because only the
					// setText above sits under the if, so a new province always clears the city.
					cityText.setText("");
				break;
			case CITY:
				cityInfo = (CityInfo) data.getSerializableExtra("cityInfo");
				if (cityInfo != null && !"".equals(cityInfo))
					cityText.setText(cityInfo.getCity_name());
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Created without a Looper argument, so it is bound to the thread constructing the activity,
	 * the main thread, and handleMessage may touch views. Codes: 1000 login success, 1001 login
	 * failure, 1002 registration success, 1003 registration failure, 1004 empty server reply.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is cancelled for every code, including unknown ones, before any toast.
			if (progressDialog != null)
				progressDialog.cancel();

			switch (msg.what) {
			case 1000:
				Toast.makeText(LoginActivity.this, "登录成功", Toast.LENGTH_SHORT).show();
				//保存帐号和密码
				SharePreferenceUtil.saveToSP(LoginActivity.this, "name", userNum);
				SharePreferenceUtil.saveToSP(LoginActivity.this, "password", userPassword);
				break;
			case 1001:
				Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_SHORT).show();
				break;
			case 1002:
				Toast.makeText(LoginActivity.this, "注册成功", Toast.LENGTH_SHORT).show();
				break;
			case 1003:
				Toast.makeText(LoginActivity.this, "注册失败", Toast.LENGTH_SHORT).show();
				break;
			case 1004:
				Toast.makeText(LoginActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};

}
