/*
 * Member-centre screen where each tappable row either opens another screen directly or first
 * checks with the server where the user should go. Each check runs its HTTP request and JSON
 * parsing on a MyThreadFactory worker. It then sends a numeric code to handler, which runs on the
 * main thread, closes any progress dialog and either shows a toast or starts the next check. The
 * want-job row chains a registration check and a resume-published check before opening the publish
 * form. The resume row chains the same registration check, a published check and a resume fetch
 * before opening the edit form, and the company row loads Constant.companyInfo before opening one
 * of two revise screens.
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
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garraren.eneity.PubWantJobInfo;
import com.garraren.http.HttpUrlGetData;
import com.garraren.http.MyThreadFactory;
import com.garraren.pub.Constant;

import org.json.JSONObject;

public class MemberActivity extends Activity implements View.OnClickListener{

	private RelativeLayout  recruitRel,wantJobRel,companyRel,productRel,pubJobRel,pubProRel,pubBuyRel,buyRel,regWantJobRel;
	private Button returnBtn;
	/**
	 * Shared by every check that shows a dialog; handler cancels whatever dialog is stored here on
	 * any message, so showing a new one replaces the reference to the previous one.
	 */
	ProgressDialog progressDialog = null;
	/**
	 * A single instance that each successful resume fetch in IfRegResume overwrites field by field
	 * before it is put into the intent for the edit screen.
	 */
	PubWantJobInfo pubWantJobInfo = new PubWantJobInfo();
	/**
	 * Written by the registration checks from company_ctypeid; IfRegCom reads the same key into a
	 * local variable instead.
	 */
	String comAndProId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, otherwise the platform throws once
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 此处用于隐藏掉标题栏
		setContentView(R.layout.member);
		returnBtn = (Button)findViewById(R.id.returnBtn);
		recruitRel = (RelativeLayout)findViewById(R.id.recruitRel);
		wantJobRel = (RelativeLayout)findViewById(R.id.wantJobRel);
		companyRel = (RelativeLayout)findViewById(R.id.companyRel);
		productRel = (RelativeLayout)findViewById(R.id.productRel);
		buyRel = (RelativeLayout)findViewById(R.id.buyRel);
		pubJobRel = (RelativeLayout)findViewById(R.id.pubJobRel);
		pubProRel = (RelativeLayout)findViewById(R.id.pubProRel);
		pubBuyRel = (RelativeLayout)findViewById(R.id.pubBuyRel);
		regWantJobRel = (RelativeLayout)findViewById(R.id.regWantJobRel);
		// All rows and the back button share this activity as their listener; onClick tells them
		// apart by view id.
		regWantJobRel.setOnClickListener(this);
		returnBtn.setOnClickListener(this);
		recruitRel.setOnClickListener(this);
		wantJobRel.setOnClickListener(this);
		companyRel.setOnClickListener(this);
		productRel.setOnClickListener(this);
		buyRel.setOnClickListener(this);
		pubJobRel.setOnClickListener(this);
		pubProRel.setOnClickListener(this);
		pubBuyRel.setOnClickListener(this);
	}

	/**
	 * Built in a field initializer with the no-argument constructor, so it is bound to the looper
	 * of the thread that creates the activity, the main thread; workers post codes here rather
	 * than touching views or showing dialogs themselves.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Runs before the finishing check, so any reply closes the dialog, including 1001,
			// which has no case below and does nothing else.
			if (progressDialog != null)
				progressDialog.cancel();
			// A reply that comes after the user left this screen shows nothing and checks no further.
			if (isFinishing())
				return;
			// Codes 1002 to 1006 and 1008 only show a toast; 1007, 1009, 1010 and 1011 start the
			// next step of a chain on the main thread, where ProgressDialog.show may be called.
			// Example: a personal member tapping the resume row gets 1011, then 1007 if the
			// published check returns 6, which starts the resume fetch.
			switch (msg.what) {
			case 1002:
				Toast.makeText(MemberActivity.this, "进入失败", Toast.LENGTH_SHORT).show();
				break;
			case 1003:
				Toast.makeText(MemberActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
				break;
			case 1004:
				Toast.makeText(MemberActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				break;
			case 1005:
				Toast.makeText(MemberActivity.this, "请注册个人会员，行业会员不能使用此功能", Toast.LENGTH_SHORT).show();
				break;
			case 1006:
				Toast.makeText(MemberActivity.this, "简历尚未发布", Toast.LENGTH_SHORT).show();
				break;
			case 1007:
				IfRegResume();
				break;
			case 1008:
				Toast.makeText(MemberActivity.this, "简历已发布,不能重复发布", Toast.LENGTH_SHORT).show();
				break;
			case 1009:
				IfRegMember();
				break;
			case 1010:
				IfPubResume();
				break;
			case 1011:
				IfPubResume1();
				break;
			}
		};
	};
	@Override
	public void onClick(View v) {
		Intent intent ;
		switch (v.getId()) {
		// Only closes this screen; a request still running later lands in handler and stops at the
		// isFinishing check.
		case R.id.returnBtn:
			finish();
			break;
		case R.id.recruitRel:
			intent = new Intent(this, RecruitManagementActivity.class);
			startActivity(intent);
			break;
		// Routed through IfRegCom because which revise screen opens depends on the member type the
		// server returns.
		case R.id.companyRel:
			IfRegCom();
			break;
		case R.id.productRel:
			intent = new Intent(this, ProductManagementActivity.class);
			startActivity(intent);
			break;
		case R.id.buyRel:
			intent = new Intent(this, BuyProManageActivity.class);
			startActivity(intent);
			break;
		case R.id.pubJobRel:
			intent = new Intent(this, PublicJobActivity.class);
			startActivity(intent);
			break;
		case R.id.pubProRel:
			intent = new Intent(this, PublicProductActivity.class);
			startActivity(intent);
			break;
		case R.id.pubBuyRel:
			intent = new Intent(this, BuyProductActivity.class);
			startActivity(intent);
			break;
		// The want-job row goes through the registration check first; the next step is chosen by
		// the 1010 code it sends.
		case R.id.wantJobRel:
			IfRegMemberNew();
			break;
		// Same registration check as the want-job row, but its success code 1011 leads to the
		// resume-edit chain instead.
		case R.id.regWantJobRel:
			IfRegMemberNew1();
			break;
		}
	}
	/**
	 * Registration check for the want-job row, shown without a dialog. Result 4 opens
	 * RegisterActivity; result 5 sends 1010 when company_ctypeid is exactly "个人会员", so IfPubResume
	 * runs next, and 1005 for any other type. Any other result sends no message.
	 */
	public void IfRegMemberNew() {
		MyThreadFactory.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// Built on the worker with Constant.userInfo outside the try block, so userInfo
				// must already be set when the row is tapped; an exception here is not turned into
				// a code.
				String serverUrl = HttpUrlGetData.conntection
						.httpURL("center/company/getIsRegisterCompany.aspx?user_id="
								+ Constant.userInfo.getUserId());
				String httpResult = HttpUrlGetData.conntection
						.PostDataByUrl(serverUrl, null);
				Log.e("httpResult===", httpResult + "");
				// PostDataByUrl signals a failed request with an empty string, which is reported
				// as 1004. A JSON parse error or missing key is printed and reported as 1003.
				if (!"".equals(httpResult)) {
					try {
						JSONObject js = new JSONObject(httpResult);
						int result = js.getInt("result");
						if (result == 4) {
							Intent intent = new Intent(MemberActivity.this,
									RegisterActivity.class);
							startActivity(intent);
							// 1001 has no case in handler; it only cancels a dialog if one is
							// stored.
							handler.sendEmptyMessage(1001);
						} else if (result == 5) {
							comAndProId = js.getString("company_ctypeid");
							// An exact string comparison: any other member type, however close, is
							// treated as an industry member and gets 1005.
							if (comAndProId.equals("个人会员")) {
								handler.sendEmptyMessage(1010);
							} else {
								handler.sendEmptyMessage(1005);
							}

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
	 * Reached through code 1010. Shows a cancelable dialog, then asks whether the resume is
	 * published: 6 sends 1008, and 7 opens PubWantJobActivity and sends 1001 to close the dialog.
	 * Any other result sends nothing, so the dialog stays until the user cancels it.
	 */
	public void IfPubResume() {
		progressDialog = ProgressDialog.show(MemberActivity.this, null, "请稍等...");
		// Cancelable so the back key closes it while the request runs; the worker still finishes
		// and its code is handled as usual.
		progressDialog.setCancelable(true);
		MyThreadFactory.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				String serverUrl = HttpUrlGetData.conntection
						.httpURL("center/job/getIsPubResume.aspx?user_id="
								+ Constant.userInfo.getUserId());
				String httpResult = HttpUrlGetData.conntection
						.PostDataByUrl(serverUrl, null);
				Log.e("httpResult===", httpResult + "");
				if (!"".equals(httpResult)) {
					try {
						JSONObject js = new JSONObject(httpResult);
						int result = js.getInt("result");
						if (result == 6) {
							handler.sendEmptyMessage(1008);

						} else if (result == 7) {
							Intent intent = new Intent(MemberActivity.this,
									PubWantJobActivity.class);
							startActivity(intent);
							handler.sendEmptyMessage(1001);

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
	 * Same registration check as IfRegMemberNew; the only difference is that a personal member
	 * gets 1011, which leads to IfPubResume1.
	 */
	public void IfRegMemberNew1() {
		MyThreadFactory.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				String serverUrl = HttpUrlGetData.conntection
						.httpURL("center/company/getIsRegisterCompany.aspx?user_id="
								+ Constant.userInfo.getUserId());
				String httpResult = HttpUrlGetData.conntection
						.PostDataByUrl(serverUrl, null);
				Log.e("httpResult===", httpResult + "");
				if (!"".equals(httpResult)) {
					try {
						JSONObject js = new JSONObject(httpResult);
						int result = js.getInt("result");
						if (result == 4) {
							Intent intent = new Intent(MemberActivity.this,
									RegisterActivity.class);
							startActivity(intent);
							handler.sendEmptyMessage(1001);
						} else if (result == 5) {
							comAndProId = js.getString("company_ctypeid");
							if (comAndProId.equals("个人会员")) {
								handler.sendEmptyMessage(1011);
							} else {
								handler.sendEmptyMessage(1005);
							}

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
	 * Reached through code 1011, with no dialog of its own. It reads the same endpoint as
	 * IfPubResume but reverses the use: 6 sends 1007 to fetch the resume for editing, 7 sends
	 * 1006, and any other result sends nothing.
	 */
	public void IfPubResume1() {
		MyThreadFactory.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				String serverUrl = HttpUrlGetData.conntection
						.httpURL("center/job/getIsPubResume.aspx?user_id="
								+ Constant.userInfo.getUserId());
				String httpResult = HttpUrlGetData.conntection
						.PostDataByUrl(serverUrl, null);
				Log.e("httpResult===", httpResult + "");
				if (!"".equals(httpResult)) {
					try {
						JSONObject js = new JSONObject(httpResult);
						int result = js.getInt("result");
						if (result == 6) {
							handler.sendEmptyMessage(1007); 
						} else if (result == 7) { 
							handler.sendEmptyMessage(1006); 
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
	 * Same registration check again, but a personal member gets 1007, which goes straight to the
	 * resume fetch without the published check.
	 */
	public void IfMember() {
		MyThreadFactory.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				String serverUrl = HttpUrlGetData.conntection
						.httpURL("center/company/getIsRegisterCompany.aspx?user_id="
								+ Constant.userInfo.getUserId());
				String httpResult = HttpUrlGetData.conntection
						.PostDataByUrl(serverUrl, null);
				Log.e("httpResult===", httpResult + "");
				if (!"".equals(httpResult)) {
					try {
						JSONObject js = new JSONObject(httpResult);
						int result = js.getInt("result");
						if (result == 4) {
							Intent intent = new Intent(MemberActivity.this,
									RegisterActivity.class);
							startActivity(intent);
							handler.sendEmptyMessage(1001);
						} else if (result == 5) {
							comAndProId = js.getString("company_ctypeid");
							if (comAndProId.equals("个人会员")) {
								handler.sendEmptyMessage(1007);
							} else {
								handler.sendEmptyMessage(1005);
							}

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
	 * Reached through code 1007. Fetches the resume and opens RegWantJobActivity only when result
	 * is 6 and resume_name is non-empty; any other result, or an empty name, sends 1006.
	 */
	public void IfRegResume() {
		progressDialog = ProgressDialog.show(MemberActivity.this, null,
				"请稍等...");
		progressDialog.setCancelable(true);
		MyThreadFactory.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				String serverUrl = HttpUrlGetData.conntection
						.httpURL("center/job/getResumeContent.aspx?user_id="
								+ Constant.userInfo.getUserId());
				String httpResult = HttpUrlGetData.conntection
						.PostDataByUrl(serverUrl, null);
				Log.e("httpResult===", httpResult + "");
				if (!"".equals(httpResult)) {
					try {
						JSONObject js = new JSONObject(httpResult);
						int result = js.getInt("result");
						if (result == 6) {
							String name = js.getString("resume_name");
							// The name decides whether a resume exists: result 6 with an empty
							// resume_name still counts as not published and sends 1006.
							if (name != null && !"".equals(name)) {
								// getString throws for any missing key among these, which is
								// caught below as 1003 with no screen opened; pubWantJobInfo then
								// keeps the fields set before the throw.
								pubWantJobInfo.setResume_id(js
										.getString("resume_id"));
								pubWantJobInfo.setResume_name(js
										.getString("resume_name"));
								pubWantJobInfo.setResume_mobile(js
										.getString("resume_mobile"));
								pubWantJobInfo.setResume_ext(js
										.getString("resume_ext"));
								pubWantJobInfo.setResume_qq(js
										.getString("resume_qq"));
								pubWantJobInfo.setResume_tel(js
										.getString("resume_tel"));
								pubWantJobInfo.setResume_email(js
										.getString("resume_email"));
								pubWantJobInfo.setResume_address(js
										.getString("resume_address"));
								pubWantJobInfo.setResume_maritalstatus(js
										.getString("resume_maritalstatus"));
								pubWantJobInfo.setResume_IDnumber(js
										.getString("resume_IDnumber"));
								pubWantJobInfo.setResume_CensusRegister(js
										.getString("resume_CensusRegister"));
								pubWantJobInfo.setResume_positionType(js
										.getString("resume_positionType"));
								pubWantJobInfo.setResume_workExperience(js
										.getString("resume_workExperience"));
								pubWantJobInfo.setResume_birthday(js
										.getString("resume_birthday"));
								pubWantJobInfo.setResume_wantedProvince(js
										.getString("resume_wantedProvince"));
								pubWantJobInfo.setResume_wantedCity(js
										.getString("resume_wantedCity"));
								// The spinner values are read with optString, so a reply without them
								// still opens the form, with the spinners on their first items.
								pubWantJobInfo.setResume_gender(js
										.optString("resume_gender"));
								pubWantJobInfo.setRecru_workCategory(js
										.optString("recru_workCategory"));
								pubWantJobInfo.setResume_certificates(js
										.optString("resume_certificates"));
								pubWantJobInfo.setResume_expectedSalary(js
										.optString("resume_expectedSalary"));
								pubWantJobInfo.setResume_workServiceYear(js
										.optString("resume_workServiceYear"));
								Intent intent = new Intent(MemberActivity.this,
										RegWantJobActivity.class);
								Bundle bundle = new Bundle();
								// The receiving screen has to read the object back under this same
								// key.
								bundle.putSerializable("pubWantJobInfo",
										pubWantJobInfo);
								intent.putExtras(bundle);
								startActivity(intent);
								// Closes the dialog that IfRegResume showed, once the edit form
								// has been started.
								handler.sendEmptyMessage(1001); 
							}else{
								handler.sendEmptyMessage(1006); 
							}
						}else{
							handler.sendEmptyMessage(1006); 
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
	 * Reached through code 1009, with a cancelable dialog. A personal member opens
	 * PubWantJobActivity directly, without the published check that IfPubResume performs; results
	 * 4 and other types behave as in the other registration checks.
	 */
	public void IfRegMember() {
		progressDialog = ProgressDialog.show(MemberActivity.this, null, "请稍等...");
		progressDialog.setCancelable(true);
		MyThreadFactory.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				String serverUrl = HttpUrlGetData.conntection
						.httpURL("center/company/getIsRegisterCompany.aspx?user_id="
								+ Constant.userInfo.getUserId());
				String httpResult = HttpUrlGetData.conntection
						.PostDataByUrl(serverUrl, null);
				Log.e("httpResult===", httpResult + "");
				if (!"".equals(httpResult)) {
					try {
						JSONObject js = new JSONObject(httpResult);
						int result = js.getInt("result");
						if (result == 4) {
							Intent intent = new Intent(MemberActivity.this,
									RegisterActivity.class);
							startActivity(intent);
							handler.sendEmptyMessage(1001);
						} else if (result == 5) {
							comAndProId = js.getString("company_ctypeid");
							if (comAndProId.equals("个人会员")) {
								Intent intent = new Intent(MemberActivity.this,
										PubWantJobActivity.class);
								startActivity(intent);
								handler.sendEmptyMessage(1001);
							} else {
								handler.sendEmptyMessage(1005);
							}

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
	 * Company row handler with a dialog. Result 5 copies the profile into the shared
	 * Constant.companyInfo and opens a revise screen chosen by member type; 4 opens
	 * RegisterActivity, and any other result reports 1003.
	 */
	public void IfRegCom() {
		progressDialog = ProgressDialog.show(MemberActivity.this, null, "请稍等...");
		progressDialog.setCancelable(true);
		MyThreadFactory.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				String serverUrl = HttpUrlGetData.conntection
						.httpURL("center/company/getIsRegisterCompany.aspx?user_id="
								+ Constant.userInfo.getUserId());
				String httpResult = HttpUrlGetData.conntection
						.PostDataByUrl(serverUrl, null);
				Log.e("httpResult===", httpResult + "");
				if (!"".equals(httpResult)) {
					try {
						JSONObject js = new JSONObject(httpResult);
						int result = js.getInt("result");
						if (result == 4) {
							Intent intent = new Intent(MemberActivity.this,
									RegisterActivity.class);
							startActivity(intent);
							handler.sendEmptyMessage(1001);
						} else if (result == 5) {
							// A local that hides the field of the same name, so this check leaves
							// the field unchanged.
							String comAndProId = js.getString("company_ctypeid");
							// Personal members get the contact, address and region fields and
							// ReviseProMemActivity; other members also get products, legal,
							// description, type, ctype and mode, and ReviseCompanyActivity.
							if (comAndProId.equals("个人会员")) {
								// Constant.companyInfo is filled before startActivity; a missing
								// key throws partway through, leaving it partly overwritten, and
								// 1003 is sent with no screen opened.
								Constant.companyInfo.setCompanyId(js
										.getString("company_id"));
								Constant.companyInfo.setCompanyName(js
										.getString("company_name"));
								Constant.companyInfo.setCompanyContactuser(js
										.getString("company_contactuser"));
								Constant.companyInfo.setCompanyTelphone(js
										.getString("company_telphone"));
								Constant.companyInfo.setCompanyMobile(js
										.getString("company_mobile"));
								Constant.companyInfo.setCompanyFax(js
										.getString("company_fax"));
								Constant.companyInfo.setCompanyZipcode(js
										.getString("company_zipcode"));
								Constant.companyInfo.setCompanyEmail(js
										.getString("company_email"));
								Constant.companyInfo.setCompanyAddress(js
										.getString("company_address"));
								Constant.companyInfo.setCompanyProvince(js
										.getString("company_province"));
								Constant.companyInfo.setCompanyCity(js
										.getString("company_city"));
								Intent intent = new Intent(MemberActivity.this,
										ReviseProMemActivity.class);
								startActivity(intent);
							} else {
								Constant.companyInfo.setCompanyId(js
										.getString("company_id"));
								Constant.companyInfo.setCompanyName(js
										.getString("company_name"));
								Constant.companyInfo.setCompanyContactuser(js
										.getString("company_contactuser"));
								Constant.companyInfo.setCompanyTelphone(js
										.getString("company_telphone"));
								Constant.companyInfo.setCompanyMobile(js
										.getString("company_mobile"));
								Constant.companyInfo.setCompanyFax(js
										.getString("company_fax"));
								Constant.companyInfo.setCompanyZipcode(js
										.getString("company_zipcode"));
								Constant.companyInfo.setCompanyEmail(js
										.getString("company_email"));
								Constant.companyInfo.setCompanyAddress(js
										.getString("company_address"));
								Constant.companyInfo.setCompanyProducts(js
										.getString("company_products"));
								Constant.companyInfo.setCompanyLegal(js
										.getString("company_legal"));
								Constant.companyInfo.setCompanyDescription(js
										.getString("company_description"));
								Constant.companyInfo.setCompanyTypeId(js
										.getString("company_typeid"));
								Constant.companyInfo.setCompanyCTypeId(js
										.getString("company_ctypeid"));
								Constant.companyInfo.setCompanyMode(js
										.getString("company_mode"));
								Constant.companyInfo.setCompanyProvince(js
										.getString("company_province"));
								Constant.companyInfo.setCompanyCity(js
										.getString("company_city"));
								Intent intent = new Intent(MemberActivity.this,
										ReviseCompanyActivity.class);
								startActivity(intent);
							}
							// Sent after either branch so the dialog closes once the revise screen
							// has been started.
							handler.sendEmptyMessage(1001);
						} else {
							// Unlike the other registration checks, an unexpected result here
							// still sends a code, so the dialog is closed.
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

	@Override
	protected void onDestroy() {
		// Dismissed here so the dialog window does not outlive the activity when the screen is
		// destroyed while a request is still running.
		if (progressDialog != null)
			progressDialog.dismiss();
		super.onDestroy();
	}
}
