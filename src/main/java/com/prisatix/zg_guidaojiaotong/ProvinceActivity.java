/*
 * Loads the province list from the server on a worker thread and returns the tapped entry to the
 * calling activity. ProvinceInter parses the reply into a local list and posts it, or a failure
 * code, to handler. On the main thread, handler closes the dialog and appends the rows to the list
 * backing the adapter. onItemClick puts the chosen ProvinceInfo in a result Intent and finishes.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.garraren.adapter.ProvinceAdapter;
import com.garraren.eneity.ProvinceInfo;
import com.garraren.http.HttpUrlGetData;
import com.garraren.http.MyThreadFactory;
import com.garraren.pub.NewWork;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *省份查询
 */

public class ProvinceActivity extends  Activity implements AdapterView.OnItemClickListener{
  ProvinceAdapter provinceAdapter;
  ListView provinceList;
  ProgressDialog progressDialog=null;
  private   Button returnBtn;
    	
  ArrayList<ProvinceInfo> provinceInfoList=new ArrayList<ProvinceInfo>();
  
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.province);
		returnBtn = (Button) findViewById(R.id.returnBtn);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
				public void onClick(View v) {
			
				finish();
			
			}
	}); 
		provinceList=(ListView) findViewById(R.id.provinceList);
		provinceAdapter= new ProvinceAdapter(ProvinceActivity.this, provinceInfoList);
		provinceList.setAdapter(provinceAdapter);
		provinceList.setOnItemClickListener(this);
		// The list is loaded only from onCreate; without a network it stays empty and no request
		// is made.
		if (NewWork.isNetworkAvailable(ProvinceActivity.this)) {
			
			ProvinceInter();
			
		} else {
			
			Toast.makeText(ProvinceActivity.this, "请检查您的网络", Toast.LENGTH_SHORT).show();
			
		}
    }


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The ListView has no header, so the position indexes provinceInfoList directly.
		ProvinceInfo provinceInfo = provinceInfoList.get(position);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The caller reads the chosen province from the result Intent under the key
		// "provinceInfo".
		bundle.putSerializable("provinceInfo", provinceInfo);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
		
	}
 
	public void ProvinceInter(){
		
		progressDialog = ProgressDialog.show(ProvinceActivity.this,null, "请稍等...");
		progressDialog.setCancelable(true);
		MyThreadFactory.getInstance().execute(new Runnable() {
			public void run() {
				String url = HttpUrlGetData.conntection
						.httpURL("center/area/getProvinceContent.aspx");
				String httpResult = HttpUrlGetData.conntection
						.PostDataByUrl(url, null);
				Log.e("httpResult===",""+httpResult);
				
				// An empty reply sends 1003 ("网络异常"); a non-zero result, no rows or a parse error
				// each send 1002 ("获取失败").
				if (!"".equals(httpResult)) {
					try {
						JSONObject jsonObject = new JSONObject(httpResult);
						int result = jsonObject.getInt("result");
						if (result == 0) {
							JSONArray array = jsonObject.getJSONArray("elements");
							int arrayCount = array.length();
							// Rows are gathered here and moved into the adapter's list by 1001 on
							// the main thread; an empty array counts as a failure (1002).
							if (arrayCount > 0) {
								ArrayList<ProvinceInfo> provinces = new ArrayList<ProvinceInfo>();
								for (int i = 0; i < arrayCount; i++) {

									JSONObject next = array.getJSONObject(i);
									ProvinceInfo provinceInfo=new ProvinceInfo();
									provinceInfo.setProvince_id(next.getString("province_id"));
									provinceInfo.setProvince_name(next.getString("province_name"));
									// Nothing clears the adapter's list first, so running this request
									// again would append duplicate provinces.
									provinces.add(provinceInfo);
								}
								handler.obtainMessage(1001, provinces).sendToTarget();
							} else {
								handler.sendEmptyMessage(1002);
							}
							 
						} else {
							handler.sendEmptyMessage(1002);
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Sending a code here lets the handler close the progress dialog after a
						// malformed reply.
						handler.sendEmptyMessage(1002);
					}
				} else {
					handler.sendEmptyMessage(1003);
				}

			}
		});   
	}
	
     Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Cancelled before the switch, so the dialog closes for every code.
			if (progressDialog!=null) {
				progressDialog.cancel();
			}
			switch (msg.what) {
		
			case 1001:
				// msg.obj is the list built by the worker in ProvinceInter for code 1001.
				provinceInfoList.addAll((ArrayList<ProvinceInfo>) msg.obj);
				if(provinceAdapter!=null){	
					provinceAdapter.notifyDataSetChanged();
				}
				
				break;
			case 1002:
				Toast.makeText(ProvinceActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
				break;
			case 1003:
				Toast.makeText(ProvinceActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				break;	
			
			}
		}
     };
	
}
