/*
 * Shows the details of one company. It takes the id passed in the "newsId" extra and fetches
 * company/getCompanyContent.aspx with it on a background thread. Each JSON field goes into a
 * string field, then the UI-thread handler copies them into the views. Tapping the address opens
 * LocationActivity with the address and company name.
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
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garraren.http.HttpUrlGetData;
import com.garraren.http.MyThreadFactory;

import org.json.JSONObject;

//供求商信息
public class SellerInfoActivity extends Activity {
	ProgressDialog progressDialog=null;
	private Button returnBtn;
	private TextView 
	 companyName,//公司名称
	 product,//供应产品
	 productType,//产品分类
	 regyear,//注册年份
	 area,//所在地区
	 phone,//手机
	 tel,//电话
	 zipCode,//邮编
	 Fax,//传真
	 Email,//邮箱
	 webSite,//公司网站
	 addr;//公司地址
	private WebView des;//公司介绍
	LinearLayout locationBtn;
	/**
	 * The background thread writes these strings before sending 1001, and setTextContent reads
	 * them only after that message arrives.
	 */
	String newsId,name,mobile,telphone,zipcode,fax,email,website,
	       products,address,description,regYear,type,diqu,company_id;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.seller_info);
		newsId=getIntent().getStringExtra("newsId");
		companyName=(TextView) findViewById(R.id.companyName);
		des=(WebView) findViewById(R.id.des);
		product=(TextView) findViewById(R.id.product);
		productType=(TextView) findViewById(R.id.productType);
		regyear=(TextView) findViewById(R.id.regYear);
		area=(TextView) findViewById(R.id.area);
		phone=(TextView) findViewById(R.id.phone);
		tel=(TextView) findViewById(R.id.tel);
		zipCode=(TextView) findViewById(R.id.zipcode);
		Fax=(TextView) findViewById(R.id.fax);
		Email=(TextView) findViewById(R.id.email);
		webSite=(TextView) findViewById(R.id.website);
		addr=(TextView) findViewById(R.id.address);
		// Only a non-blank address opens LocationActivity, with the address and the company name
		// as extras.
		addr.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if (addr.getText().toString().trim()!=null&&!"".equals(addr.getText().toString().trim())) {
					Intent intent=new Intent(SellerInfoActivity.this, LocationActivity.class);
					intent.putExtra("addr", addr.getText().toString().trim());
					intent.putExtra("companyName", companyName.getText().toString().trim());
					startActivity(intent);
				}
			}
		});
		returnBtn=(Button) findViewById(R.id.returnBtn);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				SellerInfoActivity.this.finish();
			}
		});
		// The fetch starts once every view is bound, so the handler can fill them when the reply
		// arrives.
		SellerInfo();
	}
	public void SellerInfo(){
		progressDialog=ProgressDialog.show(SellerInfoActivity.this, null, "请稍后...");
		progressDialog.setCancelable(true);
		MyThreadFactory.getInstance().execute(new Runnable() {
			public void run() {
				// newsId is appended unencoded as the cid query parameter.
				String url=HttpUrlGetData.conntection.httpURL("company/getCompanyContent.aspx?cid=" +
				          newsId);
		        String httpResult = HttpUrlGetData.conntection.PostDataByUrl(url, null);
				Log.e("httpResult===",""+httpResult);
			    // An empty body gives 1004. Result 0 gives 1001 once all thirteen fields are read,
			    // result 2 gives 1002, and result 1 or any JSON error, such as a missing field,
			    // gives 1003.
			    if (!"".equals(httpResult)) {
					try {		
						JSONObject jsonObject = new JSONObject(httpResult);
						int result=jsonObject.getInt("result");
						if (result==0) {							
							name=jsonObject.getString("name");
							mobile=jsonObject.getString("mobile");
							telphone=jsonObject.getString("telphone");
							zipcode=jsonObject.getString("zipcode");
							fax=jsonObject.getString("fax");
							email=jsonObject.getString("email");
							website=jsonObject.getString("website");
							products=jsonObject.getString("products");
							address=jsonObject.getString("address");
							description=jsonObject.getString("description");
							diqu=jsonObject.getString("diqu");
							type=jsonObject.getString("type");
							regYear=jsonObject.getString("regYear");
							handler.sendEmptyMessage(1001);
						}else if (result==1) {
							handler.sendEmptyMessage(1003);
						}else if (result==2) {
							handler.sendEmptyMessage(1002);
						}
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(1003);
						}	
				}else {
					handler.sendEmptyMessage(1004);	
			   }
			}
		});
	}
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every reply code first dismisses the progress dialog; only 1001 fills the views, and
			// the other codes just show a toast.
			if (progressDialog!=null) {
				progressDialog.cancel();
			}
			switch (msg.what) {
			case 1001:
				setTextContent();
				break;
			case 1002:
				Toast.makeText(SellerInfoActivity.this,"无相关内容",Toast.LENGTH_SHORT).show();
				break;	
			case 1003:
				Toast.makeText(SellerInfoActivity.this,"内容获取失败",Toast.LENGTH_SHORT).show();
				break;
			case 1004:			
				Toast.makeText(SellerInfoActivity.this,"网络异常",Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	public void setTextContent(){
		companyName.setText(name);
		product.setText(products);
		productType.setText(type);
		regyear.setText(regYear);
		area.setText(diqu);
		phone.setText(mobile);
		tel.setText(telphone);
		zipCode.setText(zipcode);
		Fax.setText(fax);
		Email.setText(email);
		webSite.setText(website);
		addr.setText(address);
		// The description field is loaded into the WebView as a URL with JavaScript enabled,
		// rather than set as text.
		des.getSettings().setJavaScriptEnabled(true);
		des.loadUrl(description);
	}
}
