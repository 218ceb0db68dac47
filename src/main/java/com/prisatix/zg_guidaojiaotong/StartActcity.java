/*
 * Runs as a launch screen. When the device has a network, it clears the shared
 * Constant.imageInfoList and refills it on a worker thread from the index ad list. In every case
 * it opens MainActivity after 2000 ms and finishes itself. The timer does not wait for the fetch,
 * so MainActivity may start while the list is still empty or filling. Failures reach handler1 as
 * message codes, which it turns into toasts on the main thread; a successful fetch posts nothing.
 */
package com.prisatix.zg_guidaojiaotong;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import com.garraren.baidumap.BaseInfoActivity;
import com.garraren.eneity.ImageInfo;
import com.garraren.http.HttpUrlGetData;
import com.garraren.http.MyThreadFactory;
import com.garraren.pub.Constant;
import com.garraren.pub.NewWork;

import org.json.JSONArray;
import org.json.JSONObject;

public class StartActcity extends BaseInfoActivity {


	ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.start);
		

		if (NewWork.isNetworkAvailable(this)) {
			// Cleared before the refill so that a second launch does not append the same entries
			// again.
			Constant.imageInfoList.clear();
			ZeroImage();
		} else {
			Toast.makeText(this, "请打开网络", Toast.LENGTH_SHORT).show();
		}

		// The Handler is created on the main thread, so the Runnable runs there; finish() drops
		// this screen from the back stack.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				Intent acitvity = new Intent(StartActcity.this,
						MainActivity.class);
				StartActcity.this.startActivity(acitvity);
				finish();
			}
		}, 2000);
	}

	public void ZeroImage() {

		
		MyThreadFactory.getInstance().execute(new Runnable() {

			@Override
			public void run() {

				String urls = HttpUrlGetData.conntection
						.httpURL("guanggao/getguanggaolist.aspx?type=index");

				String httpResult = HttpUrlGetData.conntection.PostDataByUrl(
						urls, null);
				Log.e("httpResult===", "" + httpResult);
				// An empty reply posts 1004; result 0 with no elements posts 1002, and any other
				// result posts 1003.
				if (!"".equals(httpResult)) {
					try {
						JSONObject jsonObject = new JSONObject(httpResult);

						int result = jsonObject.getInt("result");
						if (result == 0) {
							JSONArray array = jsonObject
									.getJSONArray("elements");
							int arrayCount = array.length();
							if (arrayCount > 0) {
								for (int i = 0; i < arrayCount; i++) {
									JSONObject json = array.getJSONObject(i);
									ImageInfo imageInfo = new ImageInfo();
									imageInfo.setGg_id(json.getString("gg_id"));
									imageInfo.setGg_img(json
											.getString("gg_img"));
									imageInfo.setGg_s_img(json
											.getString("gg_s_img"));
									imageInfo.setGg_tip(json
											.getString("gg_tip"));
									imageInfo.setGg_url(json
											.getString("gg_url"));
									// Appended from the worker thread straight into the shared
									// static list.
									Constant.imageInfoList.add(imageInfo);
								}
							} else {
								handler1.sendEmptyMessage(1002);
							}
						} else {
							handler1.sendEmptyMessage(1003);
						}
					} catch (Exception e) {
					}

				} else {
					handler1.sendEmptyMessage(1004);
				}
			}
		});
	}
	/**
	 * Built along with the activity on the main thread, so the toasts are shown there; each code
	 * maps to one message.
	 */
	Handler handler1 = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (progressDialog != null)
				progressDialog.cancel();
			switch (msg.what) {
			case 1002:
				Toast.makeText(StartActcity.this, "无相关内容", Toast.LENGTH_SHORT)
						.show();
				break;
			case 1003:
				Toast.makeText(StartActcity.this, "内容获取失败",
						Toast.LENGTH_SHORT).show();
				break;
			case 1004:
				Toast.makeText(StartActcity.this, "网络异常", Toast.LENGTH_SHORT)
						.show();
				break;


			default:
				break;
			}
		}
	};
}
