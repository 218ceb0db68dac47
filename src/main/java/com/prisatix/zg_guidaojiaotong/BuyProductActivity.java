/*
 * Form for publishing a purchase request. The trade type, province and city come from picker
 * activities started for a result; the other values come from text fields. content() checks the
 * fields and copies their text into the buy* fields, so it must run before BuyProduct reads them
 * on a worker thread. BuyProduct sends every value as a URL-encoded query parameter. The Handler
 * shows the server's answer as a toast on the main thread.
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
import android.widget.EditText;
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

public class BuyProductActivity  extends Activity implements android.view.View.OnClickListener{
	
	private Button returnBtn,buyProBtn;
	private TextView buyProType,buyProProvince,buyProCity;
	private EditText buyProName,buyProPrice,buyProNum,buyProIntro;
	
	/**
	 * Request codes that onActivityResult uses to tell the three pickers apart.
	 */
	public static final int TYPE = 0;
	public static final int PROVINCE = 11;
	public static final int CITY = 22;
	/**
	 * Stays empty until a type is picked. content() checks the type label's text, not this id.
	 */
	String buyTypeId = "";
	ProgressDialog progressDialog = null;
	
	TradeInfo tradeInfo = new TradeInfo();
	ProvinceInfo provinceInfo = new ProvinceInfo();
	CityInfo cityInfo = new CityInfo();
	
	/**
	 * Filled by content() on the main thread and read by the worker in BuyProduct.
	 */
	String buyName,buyPrice,buyNum,buyIntro,buyType;
	String buyProvince,buyCity;
	
	Handler handler = new Handler()
    {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every result code closes the publishing dialog before its toast.
			if(progressDialog!=null)
        	{
        		progressDialog.cancel();
        	}
			switch (msg.what) {
			
				case 1001:
					Toast.makeText(BuyProductActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
					break;
				case 1002:
					Toast.makeText(BuyProductActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
					break;
				case 1003:
					Toast.makeText(BuyProductActivity.this, "请注册完公司或会员再发布", Toast.LENGTH_SHORT).show();
					break;	
				case 1004:
					Toast.makeText(BuyProductActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
					break;
				}
    }
    };
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.buy_product);
		
		returnBtn = (Button)findViewById(R.id.returnBtn);
		buyProBtn = (Button)findViewById(R.id.buyProBtn);
		returnBtn.setOnClickListener(this);
		buyProBtn.setOnClickListener(this);
		
		buyProType = (TextView)findViewById(R.id.buyProType);
		buyProProvince = (TextView)findViewById(R.id.buyProProvince);
		buyProCity = (TextView)findViewById(R.id.buyProCity);
		buyProType.setOnClickListener(this);
		buyProProvince.setOnClickListener(this);
		buyProCity.setOnClickListener(this);

		buyProName = (EditText)findViewById(R.id.buyProName);
		buyProPrice = (EditText)findViewById(R.id.buyProPrice);
		buyProNum = (EditText)findViewById(R.id.buyProNum);
		buyProIntro = (EditText)findViewById(R.id.buyProIntro);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.returnBtn:
				finish();
				break;
			case R.id.buyProType:
			{
				Intent intent = new Intent(BuyProductActivity.this, TradeTypeActivity.class);
				startActivityForResult(intent, TYPE);
				break;
			}
			case R.id.buyProProvince:
			{
				Intent intent = new Intent(BuyProductActivity.this, ProvinceActivity.class);
				startActivityForResult(intent, PROVINCE);
				break;
			}
			case R.id.buyProCity:
			{
				// The city picker needs the id of the province picked last; the province label's
				// text decides whether one was picked.
				String province = buyProProvince.getText().toString().trim();
				String provinceId = provinceInfo.getProvince_id();
				if(province != null && !"".equals(province)){
					Intent intent = new Intent(BuyProductActivity.this, CityActivity.class);
					intent.putExtra("provinceId", provinceId);
					startActivityForResult(intent, CITY);		
				}else{
					Toast.makeText(BuyProductActivity.this, "请先选择所在省份", Toast.LENGTH_SHORT).show();
				}		
				break;
			}
			case R.id.buyProBtn:
				if(content()){
					BuyProduct();
				}
				break;
		
		}
	}
	/**
	 * Returns true only when name, price, quantity and type are all non-empty. It shows a toast
	 * for the first empty one in that order. Description, province and city may be left empty.
	 */
	public boolean content(){
		boolean zt  = false;
		buyName = buyProName.getText().toString().trim();
		buyPrice = buyProPrice.getText().toString().trim();
		buyNum = buyProNum.getText().toString().trim();
		buyIntro = buyProIntro.getText().toString().trim();
		buyType = buyProType.getText().toString().trim();
		buyProvince = buyProProvince.getText().toString().trim();
		buyCity = buyProCity.getText().toString().trim();
		if("".equals(buyName)){
			Toast.makeText(BuyProductActivity.this, "产品名称不能为空", Toast.LENGTH_SHORT).show();
		}else if("".equals(buyPrice)){
			Toast.makeText(BuyProductActivity.this, "产品价格不能为空", Toast.LENGTH_SHORT).show();
		}else if("".equals(buyNum)){
			Toast.makeText(BuyProductActivity.this, "采购数量不能为空", Toast.LENGTH_SHORT).show();
		}else if("".equals(buyType)){
			Toast.makeText(BuyProductActivity.this, "产品类别不能为空", Toast.LENGTH_SHORT).show();
		}	
		else{
			zt = true;
		}
		
		return zt;
		
	}
	
	public void  BuyProduct()
	{
		// Closed by the Handler when any of its result codes arrives.
		progressDialog=ProgressDialog.show(BuyProductActivity.this, null, "发布中...");
		progressDialog.setCancelable(true);
		MyThreadFactory.getInstance().execute(new Runnable() {
			
			@Override
			public void run() {
				// The one-argument URLEncoder.encode uses the platform's default charset for each
				// value.
				String url = HttpUrlGetData.conntection.httpURL("center/product/getBuyContent.aspx?user_id="+Constant.userInfo.getUserId()+"&sad_title="+URLEncoder.encode(buyName)+"&sad_price="+URLEncoder.encode(buyPrice)+"&sad_total="+URLEncoder.encode(buyNum)+"&type_id="+URLEncoder.encode(buyTypeId)
						+"&sad_description="+URLEncoder.encode(buyIntro) +"&sad_province="+ URLEncoder.encode(buyProvince)+"&sad_city="+ URLEncoder.encode(buyCity));
				String httpResult = HttpUrlGetData.conntection.PostDataByUrl(url, null);
				Log.e("httpResult===", ""+httpResult);
				if (!"".equals(httpResult)) {
					try {
						JSONObject jsonObject = new JSONObject(httpResult);
						int result = jsonObject.getInt("result");
						// Results 0 and 4 both close the form, and the toast is still posted
						// through the Handler.
						if (result == 0) {
							finish();
							handler.sendEmptyMessage(1001);	
						}else if (result == 4) {
								finish();
							handler.sendEmptyMessage(1003);	
						}else {
							handler.sendEmptyMessage(1002);	
						}
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(1002);
					}
				}else {
					// An empty response string is reported as a network error.
					handler.sendEmptyMessage(1004);	
				}
			}
		});
		
	}

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Only RESULT_OK is read, so a cancelled picker leaves the earlier
		// choice unchanged.
		if(resultCode == RESULT_OK){
			if(requestCode == TYPE){
				tradeInfo = (TradeInfo) data.getSerializableExtra("tradeInfo");
				if(tradeInfo != null && !"".equals(tradeInfo)){
					buyProType.setText(tradeInfo.getTypeName());
					buyTypeId = tradeInfo.getTypeId();
				}
			}
			if(requestCode == PROVINCE){
				provinceInfo = (ProvinceInfo) data.getSerializableExtra("provinceInfo");
				if(provinceInfo != null && !"".equals(provinceInfo)){
					buyProProvince.setText(provinceInfo.getProvince_name());
					// Clears the city because the earlier one may belong to a different province.
					buyProCity.setText("");
				}
			}
			if(requestCode == CITY){
				cityInfo = (CityInfo) data.getSerializableExtra("cityInfo");
				if(cityInfo != null && !"".equals(cityInfo)){
					buyProCity.setText(cityInfo.getCity_name());
				}
			}
		}
	}
}
