/*
 * Lists the cities of one province for the user to pick from and hands the chosen city back to the
 * activity that started this one. onCreate binds an adapter to cityInfoList. If a network is
 * available, CityInter then fetches the list on a worker thread and parses the JSON there. The
 * worker touches neither views nor the shared list. It posts a code to handler, which closes the
 * progress dialog on the UI thread and either appends the parsed cities and refreshes the adapter,
 * or shows a toast. A row tap returns that row's CityInfo as the result.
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.garraren.adapter.CityAdapter;
import com.garraren.eneity.CityInfo;
import com.garraren.http.HttpUrlGetData;
import com.garraren.http.MyThreadFactory;
import com.garraren.pub.NewWork;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 城市列表
 */
public class CityActivity extends Activity implements OnItemClickListener {

	ProgressDialog progressDialog = null;
	ListView cityList;
	CityAdapter cityAdapter;
	/**
	 * The same list object backs cityAdapter, so rows appear only after the list is changed and
	 * notifyDataSetChanged is called. It is changed only in handler, on the UI thread.
	 */
	ArrayList<CityInfo> cityInfoList = new ArrayList<CityInfo>();
	private Button returnBtn;

	String provinceId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 取消显示标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.city);

		Intent intent = getIntent();

		// Sent unencoded in the request query. A missing extra gives null, which string
		// concatenation turns into the text null.
		provinceId = intent.getStringExtra("provinceId");

		returnBtn = (Button) findViewById(R.id.returnBtn);
		returnBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CityActivity.this.finish();
			}
		});

		cityList = (ListView) findViewById(R.id.cityList);

		cityAdapter = new CityAdapter(CityActivity.this, cityInfoList);
		cityList.setAdapter(cityAdapter);
		cityList.setOnItemClickListener(this);

		// Without a network no request or dialog is started, and the list stays empty.
		if (NewWork.isNetworkAvailable(CityActivity.this)) {
			CityInter();
		} else {
			Toast.makeText(CityActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// position indexes cityInfoList directly, which matches the rows because the adapter wraps
		// that same list.
		CityInfo cityInfo = cityInfoList.get(position);

		Intent data = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("cityInfo", cityInfo);
		data.putExtras(bundle);
		// setResult comes before finish, so the caller receives RESULT_OK with the city under the
		// key cityInfo.
		this.setResult(RESULT_OK, data);
		CityActivity.this.finish();
	}

	/**
	 * Created on the UI thread, so handleMessage runs there. 1001 means the list was filled, 1002
	 * means no usable list came back, and 1003 means an empty response.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (progressDialog != null) {
				progressDialog.cancel();
			}

			switch (msg.what) {
			case 1001: {
				// Rows are appended, not replaced, so calling CityInter a second time would list
				// each city twice.
				cityInfoList.addAll((ArrayList<CityInfo>) msg.obj);
				if (cityAdapter != null) {
					cityAdapter.notifyDataSetChanged();

				}
			}
				break;
			case 1002: {
				Toast.makeText(CityActivity.this, "获取失败", Toast.LENGTH_SHORT)
						.show();
			}
				break;
			case 1003: {
				Toast.makeText(CityActivity.this, "网络异常", Toast.LENGTH_SHORT)
						.show();
			}
				break;
			}
		}
	};

	public void CityInter() {
		progressDialog = ProgressDialog.show(CityActivity.this, null, "请稍等...");
		// The user can dismiss the dialog, but the request keeps running and its message is still
		// handled.
		progressDialog.setCancelable(true);

		MyThreadFactory.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				String url = HttpUrlGetData.conntection
						.httpURL("center/area/getCityContent.aspx?province_id="
								+ provinceId);

				String httpResult = HttpUrlGetData.conntection.PostDataByUrl(
						url, null);

				Log.e("httpResult===", "" + httpResult);

				if (!"".equals(httpResult)) {
					try {
						JSONObject jb = new JSONObject(httpResult);
						int result = jb.getInt("result");

						// Any result other than 0 is treated as a failure.
						if (result == 0) {

							JSONArray ja = jb.getJSONArray("elements");

							int cityItemCount = ja.length();

							// Zero elements are reported as a failure (1002).
							if (cityItemCount > 0) {
								ArrayList<CityInfo> cities = new ArrayList<CityInfo>();
								for (int i = 0; i < cityItemCount; i++) {
									JSONObject jo = ja.getJSONObject(i);
									CityInfo cityInfo = new CityInfo();

									cityInfo.setCity_id(jo.getString("city_id"));
									cityInfo.setCity_name(jo
											.getString("city_name"));
									// Gathered here; message 1001 moves them into the adapter's
									// list on the UI thread.
									cities.add(cityInfo);
								}
								handler.obtainMessage(1001, cities).sendToTarget();
							} else {
								handler.sendEmptyMessage(1002);
							}
						} else {

							handler.sendEmptyMessage(1002);

						}

					} catch (Exception e) {
						// Parse errors are reported as a failure (1002); the list keeps its
						// previous rows.
						e.printStackTrace();
						handler.sendEmptyMessage(1002);
					}
				} else {

					handler.sendEmptyMessage(1003);
				}

			}
		});
	}
}
