/*
 * Edits an existing purchase record that arrives as a serialized BuyProductInfo extra. onCreate
 * fills the form from that record, and the type, province and city fields open picker activities
 * whose choices come back through onActivityResult. The submit button runs content() to validate
 * the form, then BuyProduct() sends the values on a background pool thread. The worker reads the
 * JSON "result" code and posts a message code to handler, which closes the progress dialog on the
 * UI thread and shows a toast. content() writes the buy* fields that the worker thread later
 * reads, and the picker results set tradeInfo, provinceInfo and cityInfo.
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

import com.garraren.eneity.BuyProductInfo;
import com.garraren.eneity.CityInfo;
import com.garraren.eneity.ProvinceInfo;
import com.garraren.eneity.TradeInfo;
import com.garraren.http.HttpUrlGetData;
import com.garraren.http.MyThreadFactory;
import com.garraren.pub.Constant;

import java.net.URLEncoder;

import org.json.JSONObject;

/*
 * 修改采购信息
 */
public class RevisePubBuyActivity extends Activity implements View.OnClickListener {
	private Button returnBtn,buyProBtn;
	private TextView buyProType,buyProProvince,buyProCity;
	private EditText buyProName,buyProPrice,buyProNum,buyProIntro;
	
	/**
	 * buyTypeId starts empty and is set only when a type is picked, so a submit without picking
	 * one sends type_id as an empty string. The other strings are refilled by content() before
	 * each submit.
	 */
	String buyTypeId = "",buyName,buyPrice,buyNum,buyIntro,buyType,buyProvince,buyCity;
	
	/**
	 * These are request codes for startActivityForResult; onActivityResult compares requestCode
	 * against them to tell which picker returned.
	 */
	public static final int TYPE = 0,PROVINCE=11,CITY=22;
	
	BuyProductInfo buyProductInfo;
	
	ProgressDialog progressDialog = null;
	
	TradeInfo tradeInfo = new TradeInfo();//交易信息
	ProvinceInfo provinceInfo = new ProvinceInfo();//省份
	CityInfo cityInfo = new CityInfo();//城市
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.revise_pub_buy);
		
		// Every setText call below reads this record, so the screen needs the extra to be present.
		buyProductInfo = (BuyProductInfo) getIntent().getSerializableExtra("buyProductInfo");
		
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
		
		// The type field is not filled from the record, so content() rejects the form until a type
		// is chosen through TradeTypeActivity.
		buyProName.setText(buyProductInfo.getSadTitle());
		buyProPrice.setText(buyProductInfo.getSadPrice());
		buyProNum.setText(buyProductInfo.getSad_total());
		buyProIntro.setText(buyProductInfo.getSad_description());
		buyProProvince.setText(buyProductInfo.getSadProvince());
		buyProCity.setText(buyProductInfo.getSadCity());
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.returnBtn:
			finish();
			break;
		case R.id.buyProType:
			intent = new Intent(RevisePubBuyActivity.this, TradeTypeActivity.class);
			startActivityForResult(intent, TYPE);
			break;
		case R.id.buyProProvince:
			intent = new Intent(RevisePubBuyActivity.this, ProvinceActivity.class);
			startActivityForResult(intent, PROVINCE);
			break;
		case R.id.buyProCity:
			// A city can only be chosen once a province is picked. The picker receives
			// provinceInfo's id, which is set only when a province was picked through
			// ProvinceActivity; the stored record carries the province name only.
			String province = buyProProvince.getText().toString().trim();
			String provinceId = provinceInfo.getProvince_id();
			if(province == null || "".equals(province) || provinceId == null){
				Toast.makeText(RevisePubBuyActivity.this, "请先选择所在省份", Toast.LENGTH_SHORT).show();
			}else{
				intent = new Intent(RevisePubBuyActivity.this, CityActivity.class);
				intent.putExtra("provinceId",provinceId);
				startActivityForResult(intent, CITY);
			}
			break;
		case R.id.buyProBtn:
			// content() must run first because it copies the trimmed field texts into the buy*
			// fields that BuyProduct's worker thread reads.
			if (content()) {
				BuyProduct();
			}
			break;
		}
	}
	
	/* 
	 * 校验输入内容
	 */
	public boolean content() {
		boolean result = false;

		buyName = buyProName.getText().toString().trim();
		buyPrice = buyProPrice.getText().toString().trim();
		buyNum = buyProNum.getText().toString().trim();
		buyIntro = buyProIntro.getText().toString().trim();
		buyType = buyProType.getText().toString().trim();
		buyProvince = buyProProvince.getText().toString().trim();
		buyCity = buyProCity.getText().toString().trim();
		
		if ("".equals(buyName)) {
			Toast.makeText(RevisePubBuyActivity.this, "产品名称不能为空", Toast.LENGTH_SHORT).show();
		} else if ("".equals(buyPrice)) {
			Toast.makeText(RevisePubBuyActivity.this, "产品价格不能为空", Toast.LENGTH_SHORT).show();
		} else if ("".equals(buyNum)) {
			Toast.makeText(RevisePubBuyActivity.this, "采购数量不能为空", Toast.LENGTH_SHORT).show();
		} else if("".equals(buyType)){
			Toast.makeText(RevisePubBuyActivity.this, "产品类别不能为空", Toast.LENGTH_SHORT).show();
		}else {
			result = true;
		}
		return result;
	}
	
	/** 提交修改采购信息*/
	public void BuyProduct() {
		// The dialog can be dismissed with back, and handler cancels it only when the field is not
		// null, so any reply code closes it.
		progressDialog = ProgressDialog.show(this, null, "修改中...");
		progressDialog.setCancelable(true);
		
		MyThreadFactory.getInstance().execute(new Runnable() {
			
			@Override
			public void run() {
				// All values except the user id and record id are URL-encoded with the
				// single-argument encoder, so spaces and reserved characters are escaped. For
				// example, "Steel pipe" is sent as "Steel+pipe".
				String url = HttpUrlGetData.conntection.httpURL("center/product/updateBuyContent.aspx?"
						+ "user_id=" + Constant.userInfo.getUserId()
						+ "&sad_id=" + buyProductInfo.getSadId()
						+ "&sad_title=" + URLEncoder.encode(buyName)
						+ "&sad_price=" + URLEncoder.encode(buyPrice)
						+ "&sad_total=" + URLEncoder.encode(buyNum)
						+ "&type_id=" + URLEncoder.encode(buyTypeId)
						+ "&sad_description=" + URLEncoder.encode(buyIntro)
						+ "&sad_province=" + URLEncoder.encode(buyProvince)
						+ "&sad_city=" + URLEncoder.encode(buyCity));
				String httpResult = HttpUrlGetData.conntection.PostDataByUrl(url, null);
				Log.e("httpResult===", ""+httpResult);
				// An empty response is treated as a network error (1004). A non-empty body that is
				// not JSON or has no integer "result" falls into the catch block and is reported
				// as a failure (1002).
				if(!"".equals(httpResult)){
					try {
						JSONObject obj = new JSONObject(httpResult);
						int result = obj.getInt("result");
						// Code 0 means success and code 4 means registration is required. Both
						// codes close this screen before posting, and any other code keeps the
						// form open so the user can retry.
						if(result == 0){
							finish();
							handler.sendEmptyMessage(1001);//修改成功
						}else if(result == 4){
							finish();
							handler.sendEmptyMessage(1003);//请注册完公司或会员再发布
						}else{
							handler.sendEmptyMessage(1002);//修改失败
						}
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(1002);//修改失败
					}
				}else{
					handler.sendEmptyMessage(1004);//网络异常
				}
			}
		});
	}

	/**
	 * This handler is built by the no-argument constructor during activity construction, so it
	 * binds to the main looper. Messages posted from the worker thread therefore run on the UI
	 * thread, where toasts and dialog calls are allowed.
	 */
	Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(progressDialog != null){
				progressDialog.cancel();
			}
			
			switch (msg.what) {
			
			case 1001://修改成功
				Toast.makeText(RevisePubBuyActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
				break;
				
			case 1002://修改失败
				Toast.makeText(RevisePubBuyActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
				break;
				
			case 1003://请注册完公司或会员再发布
				Toast.makeText(RevisePubBuyActivity.this, "请注册完公司或会员再发布", Toast.LENGTH_SHORT).show();
				break;
				
			case 1004://网络异常
				Toast.makeText(RevisePubBuyActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				break;
			}
		}
		
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker returns no RESULT_OK, so the existing values and ids stay as they
		// were.
		if(resultCode == RESULT_OK){
			if(requestCode == TYPE){
				tradeInfo = (TradeInfo) data.getSerializableExtra("tradeInfo");//获取产品类别信息
				if(tradeInfo != null && !"".equals(tradeInfo)){
					buyProType.setText(tradeInfo.getTypeName());
					buyTypeId = tradeInfo.getTypeId();
				}
			}
			if(requestCode == PROVINCE){
				// Replacing provinceInfo also supplies the province id that the city picker in
				// onClick requires.
				provinceInfo = (ProvinceInfo)data.getSerializableExtra("provinceInfo");
				if(provinceInfo != null && !"".equals(provinceInfo)){
					buyProProvince.setText(provinceInfo.getProvince_name());
					// The city is cleared because it belonged to the previous province. The user
					// must pick a city again, and an empty city is still accepted by content().
					buyProCity.setText("");
				}
			}
			if(requestCode == CITY){
				cityInfo =(CityInfo) data.getSerializableExtra("cityInfo");
				if(cityInfo != null && !"".equals(cityInfo)){
					buyProCity.setText(cityInfo.getCity_name());
				}
			}
		}
	}
	
}
