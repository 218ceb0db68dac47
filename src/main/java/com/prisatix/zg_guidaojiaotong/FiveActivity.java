/*
 * Shows a menu screen whose rows open other activities, dial a contact number or check for an app
 * update. On creation it records the installed versionCode and starts a background fetch of
 * contact details into the shared aboutUsInfo object, which later clicks read. Both background
 * tasks run on MyThreadFactory's executor and report back only by sending message codes to
 * handler. The handler runs on the main thread, cancels any progress dialog and shows the result.
 * The update check stores the server version and download address in Constant, and checkVersion
 * then compares them with the local version.
 */
package com.prisatix.zg_guidaojiaotong;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garraren.eneity.AboutUsInfo;
import com.garraren.http.HttpUrlGetData;
import com.garraren.http.MyThreadFactory;
import com.garraren.pub.Constant;

import java.io.File;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class FiveActivity extends Activity implements View.OnClickListener {
	private RelativeLayout recruitLin, jobLin, phoneLin, upgradeLin,
			supportLin, memberLin, loginAndReg;
	private RelativeLayout title;
	private Button returnBtn;
	/**
	 * Set only by GainVer, but handler cancels it on every message, so the spinner closes
	 * whichever background task answers first.
	 */
	ProgressDialog progressDialog = null;
	/**
	 * Filled in on a worker thread by aboutUsInfo(); until that finishes, its fields hold whatever
	 * the default constructor left, so the phone and support rows may see no data.
	 */
	AboutUsInfo aboutUsInfo = new AboutUsInfo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 无标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.five);

		recruitLin = (RelativeLayout) findViewById(R.id.recruitLin);
		jobLin = (RelativeLayout) findViewById(R.id.jobLin);
		phoneLin = (RelativeLayout) findViewById(R.id.phoneLin);
		upgradeLin = (RelativeLayout) findViewById(R.id.upgradeLin);
		supportLin = (RelativeLayout) findViewById(R.id.supportLin);
		memberLin = (RelativeLayout) findViewById(R.id.memberLin);
		loginAndReg = (RelativeLayout) findViewById(R.id.loginAndReg);

		recruitLin.setOnClickListener(this);
		jobLin.setOnClickListener(this);
		phoneLin.setOnClickListener(this);
		upgradeLin.setOnClickListener(this);
		supportLin.setOnClickListener(this);
		memberLin.setOnClickListener(this);
		loginAndReg.setOnClickListener(this);

		title = (RelativeLayout) findViewById(R.id.title);
		returnBtn = (Button) findViewById(R.id.returnBtn);
		// The flag is used up here: the return button is shown once and the flag is reset, so a
		// later instance leaves the button as the layout sets it.
		if (Constant.activityTitle == true) {
			// 当前activity中显示
			returnBtn.setVisibility(View.VISIBLE);
			// 当前activity中设置false
			Constant.activityTitle = false;
		}
		returnBtn.setOnClickListener(this);

		// Must run before any update check, because checkVersion compares against the localVersion
		// stored here.
		initGlobal();
		
		aboutUsInfo();
	}

	public void aboutUsInfo() {
		MyThreadFactory.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				String url = HttpUrlGetData.conntection.httpURL("About/getAbout.aspx");
				String httpResult = HttpUrlGetData.conntection.PostDataByUrl(url, null);
				Log.e("httpResult===", httpResult+"");
				// Only an empty string counts as a network failure (code 1003); a non-empty body
				// that is not valid JSON or lacks a key throws and is reported as 1002.
				if(!"".equals(httpResult)){
					try {
						JSONObject jsonObject = new JSONObject(httpResult);
						int result=jsonObject.getInt("result");
						if(result==0){
							aboutUsInfo.setContactName(jsonObject.getString("contactName"));
							aboutUsInfo.setContactMobile(jsonObject.getString("contactMobile"));
							aboutUsInfo.setContactTel(jsonObject.getString("contactTel"));
							aboutUsInfo.setContactFax(jsonObject.getString("contactFax"));
							aboutUsInfo.setContactEmail(jsonObject.getString("contactEmail"));
							aboutUsInfo.setContactAddress(jsonObject.getString("contactAddress"));
							aboutUsInfo.setAppDes(jsonObject.getString("appDes"));
							// handler has no case for code 1004, so success only cancels any open
							// progress dialog and shows nothing.
							handler.sendEmptyMessage(1004);
						}else{
							handler.sendEmptyMessage(1002);
						}
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(1002);
					}
				}else{
					handler.sendEmptyMessage(1003);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回按钮的操作
			case R.id.returnBtn:
				// 关闭当前页面
				finish();
				break;
			case R.id.recruitLin:
				Intent intent = new Intent(this, RecruitActivity.class);
				startActivity(intent);
				break;
			case R.id.jobLin:
				intent = new Intent(this, JobActivity.class);
				startActivity(intent);
				break;
			case R.id.phoneLin:
				// Guards against both a missing and an empty number; ACTION_DIAL opens the dialer
				// with the number filled in but does not place the call.
				if(aboutUsInfo.getContactMobile()!=null && !"".equals(aboutUsInfo.getContactMobile())){
					intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+aboutUsInfo.getContactMobile()));
					startActivity(intent);
				}else{
					Toast.makeText(FiveActivity.this,"目前暂无联系电话",
						Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.upgradeLin:
				GainVer();
				break;
			case R.id.supportLin:
				intent = new Intent(this, AboutUsActivity.class);
				// Passes the current object as an extra, so AboutUsInfo must be Serializable or
				// Parcelable; if the fetch has not finished, the receiver gets unfilled fields.
				intent.putExtra("aboutUs",aboutUsInfo);
				startActivity(intent);
				break;
			case R.id.memberLin:
				// The member page is gated by the global login flag; the other rows open without
				// checking it.
				if (Constant.IFLOGIN) {
					intent = new Intent(this,MemberActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(FiveActivity.this,
					"请登录后进入",
					Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.loginAndReg:
				intent = new Intent(this, LoginActivity.class);
				startActivity(intent);
				break;
			default:
				break;
		}
	}
	
	public void initGlobal() {
        try {
            // versionCode is the integer build number compared in checkVersion; if the lookup
            // fails, localVersion keeps its earlier value.
            Constant.localVersion = getPackageManager().getPackageInfo(
                    getPackageName(), 0).versionCode;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
	
	public void GainVer() {
        progressDialog = ProgressDialog.show(this, null, "检测中...");
        // Cancelable so the user can dismiss it with back; the worker keeps running and its
        // message still arrives.
        progressDialog.setCancelable(true);
        MyThreadFactory.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                // The update address can be overridden with the update.url system property;
                // otherwise the built-in default is used.
                String url = System.getProperty("update.url", "http://update.example/Default.aspx?id=1013");
                HttpClient httpClient = new DefaultHttpClient();
                HttpPost request = new HttpPost(url);
                try {
                    HttpResponse response = httpClient.execute(request);
                    HttpEntity entity = response.getEntity();
                    if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    	String httpResult = EntityUtils.toString(entity);
                       JSONObject jsonObject = new JSONObject(httpResult);
                        int result=jsonObject.getInt("result");
                        if(result==0){
                        	String version = jsonObject.getString("Version");
                            // Integer.valueOf throws on a non-numeric Version, and the catch below
                            // turns that into code 1002.
                            Constant.serverVersion = Integer.valueOf(version);
                            Constant.upLoadApkUrl = jsonObject
                            		.getString("Url");
                            System.out.println(Constant.serverVersion+"=============="+Constant.upLoadApkUrl);
                            // Code 1001 makes handler call checkVersion on the main thread, since
                            // the dialog cannot be shown from this worker thread.
                            handler.sendEmptyMessage(1001);
                        }else{
                        	handler.sendEmptyMessage(1002);
                        }
                    } else {
                    	handler.sendEmptyMessage(1003);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(1002);
                }
            }
        });
    }

    public void checkVersion() {
        // Example: installed 5 and server 6 gives the upgrade dialog; installed 6 and server 6
        // gives the up-to-date toast and the cleanup below.
        if (Constant.localVersion < Constant.serverVersion) {
        	AlertDialog.Builder alert = new AlertDialog.Builder(this);
        	alert.setTitle("软件升级")
        			.setMessage("发现新版本,建议立即更新使用.")
        			.setPositiveButton("更新",
        					new DialogInterface.OnClickListener() {
        						@Override
        						public void onClick(DialogInterface dialog,
        								int which) {
        							Intent updateIntent = new Intent(
        									FiveActivity.this,
        									UpdateService.class);
        							updateIntent.putExtra("titleId",
        									R.string.app_name);
        							updateIntent.putExtra("apkUrl",
        									Constant.upLoadApkUrl);
        							// UpdateService receives the app name resource id and the
        							// download URL, which is read from Constant at the moment of
        							// the tap.
        							startService(updateIntent);
        						}

        					})
        			.setNegativeButton("取消",
        					new DialogInterface.OnClickListener() {
        						public void onClick(DialogInterface dialog,
        								int whichButton) {
        							dialog.dismiss();
        						}
        					});
        	alert.create().show();
        } else {
        	Toast.makeText(FiveActivity.this, "当前已是最新版本",
        			Toast.LENGTH_SHORT).show();
        	// When the app is already current, any leftover APK named after the app in downloadDir
        	// is deleted so it is not reused.
        	File updateFile = new File(Constant.downloadDir,
        			getResources().getString(R.string.app_name)
        					+ ".apk");
        	if (updateFile.exists())
        		updateFile.delete();
        }
    }
	
	/**
	 * Created on the main thread, so handleMessage runs there; both background tasks share it,
	 * which is why contact-info failures show the same toasts as update failures.
	 */
	Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (progressDialog != null) {
                progressDialog.cancel();
            }
            switch (msg.what) {
            // 服务器返回了版本信息
            case 1001:
                checkVersion();
                break;
            case 1002:
            	Toast.makeText(FiveActivity.this, "获取失败",
    			Toast.LENGTH_SHORT).show();
                break;
            case 1003:
            	Toast.makeText(FiveActivity.this, "网络异常",
            			Toast.LENGTH_SHORT).show();
                break;
            }
        }
    };
}
