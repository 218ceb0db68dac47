/*
 * A form for publishing a product. Type, province and city are picked in child activities and come
 * back through onActivityResult, while the other fields are typed in directly. On submit,
 * content() checks the required fields and copies every field into the pro* strings. PubProduct()
 * then reads those strings on a pooled thread to build and send the request. The server's result
 * code is turned into a message for the main-thread handler, which closes the progress dialog and
 * shows feedback. Helpers for taking, choosing and cropping a photo and for deleting folders sit
 * alongside and share their paths through Constant.
 */
package com.prisatix.zg_guidaojiaotong;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.garraren.eneity.CityInfo;
import com.garraren.eneity.ProvinceInfo;
import com.garraren.eneity.TradeInfo;
import com.garraren.http.HttpUrlGetData;
import com.garraren.http.MyThreadFactory;
import com.garraren.pub.Constant;

import java.io.File;
import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

public class PublicProductActivity extends Activity implements View.OnClickListener{

	/**
	 * Request codes that onActivityResult compares against. They must stay distinct from each
	 * other and from the 1, 2 and 111 used by the photo methods, or one reply would be read as
	 * another.
	 */
	public static final int TYPE = 0;
	public static final int PROVINCE = 11;
	public static final int CITY = 22;
	/**
	 * Read once when the activity is constructed, so doTakePhoto checks the storage state as it
	 * was then, not at the moment of the call.
	 */
	String status = Environment.getExternalStorageState();
	String proType,proProvince,proCity,proName,proPrice,proTotal,
	proMin,proMode,proFormat,proModel,proIntro;
	/**
	 * Set only when a type comes back from the type picker. The query sends this id, while
	 * content() only checks the visible type text.
	 */
	String proTypeId="";
	
	private TextView productType,productProvince,productCity;
	private Spinner productMode;
	private Button returnBtn,pubProBtn;
	private EditText productName, productPrice, productTotal, productMin, productFormat, productModel, productIntro;
	
	ProgressDialog progressDialog=null;
	
	TradeInfo tradeInfo=new TradeInfo();
	/**
	 * Starts as an empty object and is replaced on each province reply. The city branch of onClick
	 * passes its id to the city picker.
	 */
	ProvinceInfo provinceInfo=new ProvinceInfo();
	CityInfo cityInfo=new CityInfo();
	
	ImageView resume_allChooseImg;
	int i=0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
		setContentView(R.layout.public_product);
		
		returnBtn=(Button) findViewById(R.id.returnBtn);
		pubProBtn=(Button) findViewById(R.id.pubProBtn);
		
		productType=(TextView) findViewById(R.id.productType);
		productProvince=(TextView) findViewById(R.id.productProvince);
		productCity=(TextView) findViewById(R.id.productCity);
		
		returnBtn.setOnClickListener(this);
		pubProBtn.setOnClickListener(this);
		productType.setOnClickListener(this);
		productProvince.setOnClickListener(this);
		productCity.setOnClickListener(this);
		
		productName=(EditText) findViewById(R.id.productName);
		productPrice=(EditText) findViewById(R.id.productPrice);
		productTotal=(EditText) findViewById(R.id.productTotal);
		productMin=(EditText) findViewById(R.id.productMin);
		productFormat=(EditText) findViewById(R.id.productFormat);
		productModel=(EditText) findViewById(R.id.productModel);
		productIntro=(EditText) findViewById(R.id.productIntro);
		productMode=(Spinner) findViewById(R.id.productMode);
		productMode.setPrompt("\u8bf7\u9009\u62e9");
		
		// The selected item is cast to String, so the spinner's adapter must hold strings. proMode
		// keeps the last selection until a new one is made.
		productMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				proMode=(String) parent.getItemAtPosition(position);
			}

			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnBtn://返回
			finish();
			break;
		case R.id.productType://选择类别
			Intent intent=new Intent(this,TradeTypeActivity.class);
			startActivityForResult(intent, TYPE);
			break;
		case R.id.productProvince://选择省份
			Intent provinceIntent=new Intent(this,ProvinceActivity.class);
			startActivityForResult(provinceIntent, PROVINCE);
			break;
		case R.id.productCity://选择城市
			// The city picker needs a province id, so it opens only after a province name is
			// shown. An empty trimmed text gives a toast instead.
			String province=productProvince.getText().toString().trim();
			String provinceId=provinceInfo.getProvince_id();
			if(province==null||"".equals(province)){
				Toast.makeText(this, "\u8bf7\u5148\u9009\u62e9\u6240\u5728\u7701\u4efd", Toast.LENGTH_SHORT).show();
			}else{
				Intent cityIntent=new Intent(this,CityActivity.class);
				cityIntent.putExtra("provinceId", provinceId);
				startActivityForResult(cityIntent, CITY);
			}
			break;
		case R.id.pubProBtn://发布产品
			// content() must run before PubProduct(), because it both validates and fills the pro*
			// fields that the background request reads.
			boolean key=content();
			if(key){
				PubProduct();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Checks run in a fixed order: name, price, total, then type. Only the first empty one is
	 * reported. For example, with a name but no price, one toast is shown and false is returned.
	 * Min, format, model, intro, province and city may be empty.
	 */
	public boolean content(){
		boolean key=false;
		proType=productType.getText().toString().trim();
		proProvince=productProvince.getText().toString().trim();
		proCity=productCity.getText().toString().trim();
		proName=productName.getText().toString().trim();
		proPrice=productPrice.getText().toString().trim();
		proTotal=productTotal.getText().toString().trim();
		proMin=productMin.getText().toString().trim();
		proFormat=productFormat.getText().toString().trim();
		proModel=productModel.getText().toString().trim();
		proIntro=productIntro.getText().toString().trim();
		if("".equals(proName)){
			Toast.makeText(PublicProductActivity.this, "\u4ea7\u54c1\u540d\u79f0\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
		}else if("".equals(proPrice)){
			Toast.makeText(PublicProductActivity.this, "\u4ea7\u54c1\u4ef7\u683c\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
		}else if("".equals(proTotal)){
			Toast.makeText(PublicProductActivity.this, "\u4f9b\u8d27\u603b\u91cf\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
		}else if("".equals(proType)){
			Toast.makeText(PublicProductActivity.this, "\u4ea7\u54c1\u7c7b\u522b\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
		}else{
			key=true;
		}
		return key;
	}
	
	public void PubProduct(){
		
		progressDialog = ProgressDialog.show(PublicProductActivity.this, null, "\u53d1\u5e03\u4e2d...");
		// Cancelling only hides the dialog, and the request keeps running. The handler later
		// cancels it again, which is harmless.
		progressDialog.setCancelable(true);
		MyThreadFactory.getInstance().execute(new Runnable() {
			public void run() {
				// Each value is URL-encoded with the one-argument URLEncoder.encode, which uses
				// the platform default charset. All data travels in the query string, and
				// PostDataByUrl is given no body.
				String url=HttpUrlGetData.conntection.httpURL("center/product/getProductContent.aspx?user_id="
							+Constant.userInfo.getUserId()+"&sad_title="+URLEncoder.encode(proName)
							+"&sad_price="+URLEncoder.encode(proPrice)
							+"&sad_total="+URLEncoder.encode(proTotal)+"&sad_min="+URLEncoder.encode(proMin)
							+"&sad_mode="+URLEncoder.encode(proMode)
							+"&type_id="+URLEncoder.encode(proTypeId)
							+"&sad_description="+URLEncoder.encode(proIntro)
							+"&sad_standard="+URLEncoder.encode(proFormat)
							+"&sad_xinghao="+URLEncoder.encode(proModel)
							+"&sad_province="+URLEncoder.encode(proProvince)
							+"&sad_city="+URLEncoder.encode(proCity));
				String httpResult=HttpUrlGetData.conntection.PostDataByUrl(url, null);
				Log.e("httpResult===", ""+httpResult);
				// An empty reply is reported as code 1004. Otherwise the JSON "result" field picks
				// the message. A parse error is only printed.
				if(!"".equals(httpResult)){
					try {
						JSONObject jsonObject = new JSONObject(httpResult);
						int result = jsonObject.getInt("result");
						// Results 0 and 4 both close the activity before posting their message.
						// The handler was created on the main looper, so it still receives the
						// message and shows the toast after finish().
						if (result == 0) {
							finish();
							handler.sendEmptyMessage(1001);
						} else if(result == 4){
							finish();
							handler.sendEmptyMessage(1003);
						}else{
							handler.sendEmptyMessage(1002);
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					
				}else{
					handler.sendEmptyMessage(1004);
				}
			}
		});
	}
	
	/**
	 * Built during field initialisation on the main thread, so handleMessage runs on the UI
	 * thread, whichever worker sent the code.
	 */
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(progressDialog!=null){
				progressDialog.cancel();
			}
			switch (msg.what) {
			case 1001:
				// The form is reset only on success. Failures keep the input so it can be
				// resubmitted.
				clearContent();
				Toast.makeText(PublicProductActivity.this, "\u53d1\u5e03\u6210\u529f", Toast.LENGTH_SHORT).show();
				break;
			case 1002:
				Toast.makeText(PublicProductActivity.this, "\u53d1\u5e03\u5931\u8d25", Toast.LENGTH_SHORT).show();
				break;
			case 1003:
				Toast.makeText(PublicProductActivity.this, "\u8bf7\u6ce8\u518c\u5b8c\u516c\u53f8\u6216\u4f1a\u5458\u518d\u53d1\u5e03", Toast.LENGTH_SHORT).show();
				break;
			case 1004:
				Toast.makeText(PublicProductActivity.this, "\u7f51\u7edc\u5f02\u5e38", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		};
	};
	
	//发布产品成功后清除内容
		public void clearContent() {
			// The picker fields are set to "" because content() tests them for "". proTypeId and
			// the info objects are not reset.
			productType.setText("");
			productProvince.setText("");
			productCity.setText("");
			productName.getText().clear();
			productPrice.getText().clear();
			productTotal.getText().clear();
			productMin.getText().clear();
			productFormat.getText().clear();
			productModel.getText().clear();
			productIntro.getText().clear();
		}
		
		String filepath="";
		/**
		 * Does nothing unless external storage was mounted at construction. Otherwise it creates
		 * the folder if needed and names the photo from the current time.
		 */
		public void doTakePhoto() 
	    {  
	            if(status.equals(Environment.MEDIA_MOUNTED)){//判断SD卡是否已挂载
	            	File filepath=new File(Environment.getExternalStorageDirectory()+"/yuyue");
		            if(!filepath.exists()){
		            	filepath.mkdirs();
		            }
		            DateFormat df=new DateFormat();  
		            // kk is the 24-hour field, so 01:05:09 and 13:05:09 on the same day give names
		            // ending in _010509 and _130509.
		            String saveNamePath=(String) df.format("yyyyMMdd_kkmmss", Calendar.getInstance(Locale.CHINA));
		            // PHOTO_PATH and PHOTONAME are shared through Constant. startPhotoZoom writes
		            // its crop to PHOTO_PATH, so that crop lands next to the photo taken here.
		            Constant.PHOTO_PATH=Environment.getExternalStorageDirectory()+"/yuyue/"+saveNamePath+".jpg";
		            Constant.PHOTONAME=saveNamePath+".jpg";
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);  
		            // The camera is told to save to the same file that PHOTO_PATH names. The reply
		            // returns with request code 1.
		            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory()+"/yuyue",saveNamePath+".jpg")));  
		            startActivityForResult(intent, 1);  
	            }
	    } 
	 
	    public void doChoosePhoto()  
	    {  
	        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);  
	        intent.addCategory(Intent.CATEGORY_OPENABLE);  
	        // 设置文件类型   
	        intent.setType("image/*");  
	        // The picked image comes back through onActivityResult with request code 2.
	        startActivityForResult(Intent.createChooser(intent,"Select Picture"),2);  
	    } 
	    
	    public void startPhotoZoom(Uri uri) {//剪切图片
	    	// upfileFlag is raised before the crop starts and is kept in Constant for other code
	    	// to read.
	    	Constant.upfileFlag = true;
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			//下面这个crop = true是设置在开启的Intent中设置显示的View可以剪裁
			intent.putExtra("crop", "true");
			// aspectX/aspectY set the crop frame's ratio, and outputX/outputY set the size of the
			// saved image in pixels.
			intent.putExtra("aspectX", 4);
			intent.putExtra("aspectY", 3);
			intent.putExtra("outputX", 453);
			intent.putExtra("outputY", 298);
			intent.putExtra("output", Uri.fromFile(new File(Constant.PHOTO_PATH)));
			// With return-data false the cropped image is written to the output file rather than
			// returned in the reply intent. The reply carries request code 111.
			intent.putExtra("return-data", false);
			startActivityForResult(intent, 111);
	    }

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Cancelled or failed replies are ignored, so earlier choices stay on screen.
			if(resultCode == RESULT_OK){
				if(requestCode==TYPE){
					// The extra keys "tradeInfo", "provinceInfo" and "cityInfo" must match the
					// names the picker activities put.
					tradeInfo=(TradeInfo) data.getSerializableExtra("tradeInfo");
					if(tradeInfo!=null&&!"".equals(tradeInfo)){
						productType.setText(tradeInfo.getTypeName());
						proTypeId=tradeInfo.getTypeId();
					}
				}
				if(requestCode==PROVINCE){
					// Replacing provinceInfo changes the id the city picker receives next time. A
					// city already shown is cleared.
					provinceInfo=(ProvinceInfo) data.getSerializableExtra("provinceInfo");
					if(provinceInfo!=null&&!"".equals(provinceInfo)){
						productProvince.setText(provinceInfo.getProvince_name());
						productCity.setText("");
					}
				}
				if(requestCode==CITY){
					// Only the city name is shown. The city id is not sent in the publish request.
					cityInfo=(CityInfo) data.getSerializableExtra("cityInfo");
					if(cityInfo!=null&&!"".equals(cityInfo)){
						productCity.setText(cityInfo.getCity_name());
					}
				}
			}
		}
		
		/**
		 * 删除文件夹
		 */
		public void delFolder(String folderPath) {  
		try {  
		  
		// The contents are removed first because File.delete() cannot remove a folder that still
		// has entries. Any exception is printed and swallowed.
		delAllFile(folderPath); // 删除完里面所有内容  
		String filePath = folderPath;  
		filePath = filePath.toString();  
		java.io.File myFilePath = new java.io.File(filePath);  
		myFilePath.delete(); // 删除空文件夹  
		  
		} catch (Exception e) {  
		System.out.println("\u5220\u9664\u6587\u4ef6\u5939\u64cd\u4f5c\u51fa\u9519");
		e.printStackTrace();  
		  
		}  
		  
		}  

		/**
		 * 删除文件夹下面的所有文件
		 */
		public void delAllFile(String path) {  
			File file = new File(path);  
			// Silently returns for a missing path or a plain file, so only directories are
			// emptied.
			if (!file.exists()) {  
			return;  
			}  
			if (!file.isDirectory()) {  
			return;  
			}  
			String[] tempList = file.list();  
			File temp = null;  
			for (int i = 0; i < tempList.length; i++) {  
			// Avoids a doubled separator. For example, "/a/" with entry "b" and "/a" with entry
			// "b" both give "/a/b".
			if (path.endsWith(File.separator)) {  
			temp = new File(path + tempList[i]);  
			} else {  
			temp = new File(path + File.separator + tempList[i]);  
			}  
			if (temp.isFile()) {  
			temp.delete();  
			}  
			if (temp.isDirectory()) {  
			// Subfolders are emptied recursively and then removed. delFolder empties the folder
			// again before deleting it.
			delAllFile(path + "/" + tempList[i]);// 先删除文件夹里面的文件  
			delFolder(path + "/" + tempList[i]);// 再删除空文件夹  
			}  
			}  
		}
}
