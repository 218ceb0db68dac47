/*
 * Lets a user edit a product that was published earlier. The form is prefilled from a ProductInfo
 * passed in the starting intent. Type, province and city are chosen in separate picker activities,
 * and their results come back through onActivityResult. The publish button validates the fields
 * and sends them to the server on a background thread, which reports its outcome to the
 * main-thread handler as a message code. Province must be picked before city, because only a
 * province pick supplies the id the city picker needs. The camera, gallery and crop helpers share
 * the photo path kept in Constant.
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
import com.garraren.eneity.ProductInfo;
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

public class RevisePubProActivity extends Activity implements View.OnClickListener {

    private Button pubProBtn,returnBtn;// 发布产品
    private TextView productType, productProvince, productCity;
    private EditText productName, productPrice, productTotal, productMin,
            productFormat, productModel, productIntro;
    private Spinner productMode;
    /**
     * Trimmed text snapshots taken by content() just before sending. The worker thread in
     * PubProduct reads them, so they must be filled before it runs. proMode comes from the spinner
     * listener instead.
     */
    String proName, proPrice, proTotal, proMin, proFormat, proModel, proIntro,
            proMode, proType, proCity, proProvince;
    /**
     * Request codes for the picker activities; onActivityResult tells the returned results apart
     * by them. The camera, gallery and crop helpers use 1, 2 and 111.
     */
    public static final int TYPE = 0, PROVINCE = 11, CITY = 22;
    ImageView resume_allChooseImg;

    /**
     * Storage state is read once, when the activity is constructed, so doTakePhoto checks the
     * state at that moment, not at the time of the call.
     */
    String status = Environment.getExternalStorageState();
    /**
     * Id of the chosen trade type. It stays empty until a type is picked, because the form does
     * not prefill the type from the product.
     */
    String proTypeId = "";
    ProgressDialog progressDialog = null;
    TradeInfo tradeInfo = new TradeInfo();
    /**
     * These start as empty objects and are replaced by picker results. provinceInfo's id is what
     * the city picker needs.
     */
    ProvinceInfo provinceInfo = new ProvinceInfo();
    CityInfo cityInfo = new CityInfo();
    ProductInfo productInfo ;

    /**
     * Created as a field on the main thread, so handleMessage runs there and may touch views. The
     * worker in PubProduct reaches it only through codes: 1001 success, 1002 failure, 1003
     * registration needed, 1004 empty reply.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            // The dialog is closed for every code, including unknown ones, so any message ends the
            // waiting state.
            if(progressDialog!=null)
                progressDialog.cancel();
            switch (msg.what)
            {
                case 1001:
                    // On success the form is emptied. The worker has already called finish, so
                    // this runs while the activity is closing.
                    clearContent();
                    Toast.makeText(RevisePubProActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                    break;
                case 1002:
                    Toast.makeText(RevisePubProActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                    break;
                case 1003:
                    Toast.makeText(RevisePubProActivity.this, "请注册完公司或会员再发布", Toast.LENGTH_SHORT).show();
                    break;
                case 1004:
                    Toast.makeText(RevisePubProActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        }
    };
    String filepath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.revise_pub_pro);

        // The editor needs a ProductInfo extra under "productInfo", because its getters are read
        // unconditionally below to prefill the form.
        productInfo = (ProductInfo) getIntent().getSerializableExtra("productInfo");

        returnBtn= (Button) findViewById(R.id.returnBtn);
        pubProBtn = (Button) findViewById(R.id.pubProBtn);
        productType = (TextView) findViewById(R.id.productType);
        productProvince = (TextView) findViewById(R.id.productProvince);
        productCity = (TextView) findViewById(R.id.productCity);

        returnBtn.setOnClickListener(this);
        pubProBtn.setOnClickListener(this);
        productType.setOnClickListener(this);
        productProvince.setOnClickListener(this);
        productCity.setOnClickListener(this);

        productName = (EditText) findViewById(R.id.productName);
        productPrice = (EditText) findViewById(R.id.productPrice);
        productTotal = (EditText) findViewById(R.id.productTotal);
        productMin = (EditText) findViewById(R.id.productMin);
        productFormat = (EditText) findViewById(R.id.productFormat);
        productModel = (EditText) findViewById(R.id.productModel);
        productIntro = (EditText) findViewById(R.id.productIntro);

        productMode = (Spinner) findViewById(R.id.productMode);
        productMode.setPrompt("请选择");
        productMode
                .setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {
                        // proMode is set only through this listener, so it holds the last spinner
                        // choice rather than a value taken from the product.
                        proMode = (String) parent
                                .getItemAtPosition(position);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {
                    }
                });

        // Type is not prefilled here, so content() rejects a send until a type has been picked and
        // proTypeId set.
        productProvince.setText(productInfo.getSadProvince());
        productCity.setText(productInfo.getSadCity());
        productName.setText(productInfo.getSadTitle());
        productPrice.setText(productInfo.getSadPrice());
        productTotal.setText(productInfo.getSadTotal());
        productMin.setText(productInfo.getSadMin());
        productFormat.setText(productInfo.getSadStandard());
        productModel.setText(productInfo.getSadXinghao());
        productIntro.setText(productInfo.getSadDescription());
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.returnBtn:
                finish();
                break;
            case R.id.productType:
                Intent searchTypeIntent = new Intent(RevisePubProActivity.this,
                        TradeTypeActivity.class);
                startActivityForResult(searchTypeIntent, TYPE);
                break;
            case R.id.productProvince:
                Intent provinceIntent = new Intent(RevisePubProActivity.this,
                        ProvinceActivity.class);
                startActivityForResult(provinceIntent, PROVINCE);
                break;
            case R.id.productCity:

                String province = productProvince.getText().toString().trim();
                // provinceInfo is only replaced after a pick in ProvinceActivity. The stored
                // product carries the province name only, so its province is picked again first.
                String provinceId = provinceInfo.getProvince_id();
                if (province == null || "".equals(province) || provinceId == null) {
                    Toast.makeText(RevisePubProActivity.this, "请先选择所在省份", Toast.LENGTH_SHORT)
                            .show();

                } else {
                    Intent cityIntent = new Intent(RevisePubProActivity.this,
                            CityActivity.class);
                    // The province id is passed so the city picker can offer the cities of that
                    // province.
                    cityIntent.putExtra("provinceId", provinceId);
                    startActivityForResult(cityIntent, CITY);
                }
                break;
            case R.id.pubProBtn:
                // Validation also copies every field into the pro* strings that PubProduct's
                // worker reads.
                if (content()) {
                    PubProduct();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Checks name, price, total and type in that order and stops at the first empty one, showing a
     * single toast. Min, format, model, intro, province and city may be empty. Example: with both
     * name and price empty, only the name toast appears and false is returned.
     */
    public boolean content() {
        boolean contentBoolean = false;

        proType = productType.getText().toString().trim();
        proProvince = productProvince.getText().toString().trim();
        proCity = productCity.getText().toString().trim();
        proName = productName.getText().toString().trim();
        proPrice = productPrice.getText().toString().trim();
        proTotal = productTotal.getText().toString().trim();
        proMin = productMin.getText().toString().trim();
        proFormat = productFormat.getText().toString().trim();
        proModel = productModel.getText().toString().trim();
        proIntro = productIntro.getText().toString().trim();

        if ("".equals(proName)) {
            contentBoolean = false;
            Toast.makeText(RevisePubProActivity.this, "产品名称不能为空", Toast.LENGTH_SHORT).show();
        } else if ("".equals(proPrice)) {
            contentBoolean = false;
            Toast.makeText(RevisePubProActivity.this, "产品价格不能为空", Toast.LENGTH_SHORT).show();
        } else if ("".equals(proTotal)) {
            contentBoolean = false;
            Toast.makeText(RevisePubProActivity.this, "供货总量不能为空", Toast.LENGTH_SHORT).show();
        } else if ("".equals(proType)) {
            contentBoolean = false;
            Toast.makeText(RevisePubProActivity.this, "产品类别不能为空", Toast.LENGTH_SHORT).show();
        } else {
            contentBoolean = true;
        }

        return contentBoolean;
    }

    /**
     * 发布产品
     */
    public void PubProduct()
    {
        // The dialog is cancelable, but cancelling only hides it: the request keeps running and
        // the handler still gets its message.
        progressDialog = ProgressDialog.show(RevisePubProActivity.this, null, "修改中...");
        progressDialog.setCancelable(true);
        MyThreadFactory.getInstance().execute(new Runnable()
        {
            @Override
            public void run() {

                // Every field goes into the query string, each value URL-encoded with the
                // one-argument encoder, and the relative path is resolved through httpURL. The
                // product is identified by the sad_id from the prefilled ProductInfo and the user
                // by Constant.userInfo.
                String url = HttpUrlGetData.conntection
                        .httpURL("center/product/updateProductContent.aspx?user_id="
                                + Constant.userInfo.getUserId()
                                + "&sad_id="
                                + URLEncoder
                                .encode(productInfo.getSadId())
                                + "&sad_title="
                                + URLEncoder.encode(proName)
                                + "&sad_price="
                                + URLEncoder.encode(proPrice)
                                + "&sad_total="
                                + URLEncoder.encode(proTotal)
                                + "&sad_min="
                                + URLEncoder.encode(proMin)
                                + "&sad_mode="
                                + URLEncoder.encode(proMode)
                                + "&type_id="
                                + URLEncoder.encode(proTypeId)
                                + "&sad_description="
                                + URLEncoder.encode(proIntro)
                                + "&sad_standard="
                                + URLEncoder.encode(proFormat)
                                + "&sad_xinghao="
                                + URLEncoder.encode(proModel)
                                + "&sad_province="
                                + URLEncoder.encode(proProvince)
                                + "&sad_city="
                                + URLEncoder.encode(proCity));

                // All data is already in the URL, so the post is sent with a null body.
                String  httpResult = HttpUrlGetData.conntection.PostDataByUrl(url,null);
                Log.e("httpResult===", httpResult + "");
                // A non-JSON reply or a missing "result" key is reported as a failure.
                if (!"".equals(httpResult)) {
                    try
                    {
                        JSONObject json = new JSONObject(httpResult);
                        // Results 0 and 4 both close the activity; any other value keeps it open
                        // so the user can retry. An empty reply skips parsing and maps to 1004.
                        int result = json.getInt("result");
                        if (result == 0)
                        {
                            // finish is called from the worker before the message is sent. The
                            // handler still runs afterwards because it is bound to the main
                            // looper.
                            finish();
                            handler.sendEmptyMessage(1001);
                        }
                        else if(result == 4)// 请注册完公司或会员再发布
                        {
                            finish();
                            handler.sendEmptyMessage(1003);
                        } else
                        {
                            handler.sendEmptyMessage(1002);
                        }
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                        handler.sendEmptyMessage(1002);
                    }
                } else
                {
                    handler.sendEmptyMessage(1004);
                }
            }
        });
    }

    /**
     * Clears the text views with setText and the edit fields through their Editable. It does not
     * reset proTypeId or the picked province and city objects.
     */
    public void clearContent() {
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

    /**
     * 拍照
     */
    public void doTakePhoto() {
        // Runs only when external storage was mounted at construction; otherwise nothing happens
        // and no message is shown.
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            File file = new File(
                    Environment.getExternalStorageDirectory() + "/yuyue");
            if (!file.exists()) {
                file.mkdirs();
            }
            DateFormat formatter = new DateFormat();
            // The name has second resolution on the 24-hour clock ("kk"), so 01:30 and 13:30 give
            // 20240101_013000 and 20240101_133000.
            String name = (String) formatter.format("yyyyMMdd_kkmmss",
                    Calendar.getInstance(Locale.CHINA));
            // The path is stored in Constant so the crop step in startPhotoZoom writes to the same
            // file the camera fills.
            Constant.PHOTO_PATH = Environment.getExternalStorageDirectory()
                    + "/yuyue/" + name + ".jpg";
            Constant.PHOTONAME = name + ".jpg";

            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
                    .fromFile(new File(
                            Environment.getExternalStorageDirectory()
                                    + "/yuyue", name + ".jpg")));// 直接将图片文件转为Uri格式（绝对路径）
            // Request code 1 marks the camera result.
            startActivityForResult(intent, 1);
        }
    }

    /**
     * 打开本地相册
     */
    public void doChoosePhoto() {
        // Request code 2 marks the gallery result; the chooser lets the user pick which app
        // supplies the image.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Select Picture"),
                2);
    }

    /**
     * 剪切图片
     */
    public void startPhotoZoom(Uri uri) {
        // Sets the shared upload flag in Constant before the crop starts.
        Constant.upfileFlag = true;
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");

        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 4);
        // The requested 453x298 output does not match 4:3. The cropper decides how
        // to reconcile the two.
        intent.putExtra("aspectY", 3);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 453);
        intent.putExtra("outputY", 298);
        // Output goes to Constant.PHOTO_PATH, so doTakePhoto must have set it first. With
        // return-data false the cropper is asked not to put the bitmap in the result intent, so
        // the image is read from that file.
        intent.putExtra("output",
                Uri.fromFile(new File(Constant.PHOTO_PATH)));
        intent.putExtra("return-data", false);
        startActivityForResult(intent, 111);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 回调成功
        if (resultCode == RESULT_OK) {
            // Results are handled only on RESULT_OK, so a cancelled picker leaves the form
            // unchanged. Only the three picker request codes are acted on here.
            if (requestCode == TYPE) {
                tradeInfo = (TradeInfo) data.getSerializableExtra("tradeInfo");
                if (tradeInfo != null && !"".equals(tradeInfo)) {
                    productType.setText(tradeInfo.getTypeName());
                    proTypeId = tradeInfo.getTypeId();
                }
            }
            if (requestCode == PROVINCE) {
                provinceInfo = (ProvinceInfo) data
                        .getSerializableExtra("provinceInfo");
                if (provinceInfo != null && !"".equals(provinceInfo)) {
                    productProvince.setText(provinceInfo.getProvince_name());
                    // A new province empties the city, since the old city may belong to another
                    // province.
                    productCity.setText("");
                }
            }
            if (requestCode == CITY) {
                cityInfo = (CityInfo) data.getSerializableExtra("cityInfo");
                if (cityInfo != null && !"".equals(cityInfo)) {
                    productCity.setText(cityInfo.getCity_name());
                }
            }
        }
    }

    /**
     * 删除文件夹以及目录下的文件
     *
     * @param folderPath
     * 被删除目录的文件路径
     */
    public void delFolder(String folderPath) {
        // Empties the folder first because File.delete removes a directory only when it is empty.
        // A failure is printed and swallowed.
        try {
            // 删除完里面所有内容
            delAllFile(folderPath);
            String filePath = folderPath;
            filePath = filePath.toString();
            java.io.File myFilePath = new java.io.File(filePath);
            // 删除空文件夹
            myFilePath.delete();
        } catch (Exception e) {
            System.out.println("删除文件夹操作出错");
            e.printStackTrace();
        }
    }

    /**
     * 删除指定文件夹下所有文件
     *
     * @param path
     * 文件夹完整绝对路径
     */
    public void delAllFile(String path) {
        java.io.File file = new java.io.File(path);
        // A missing path or a plain file is left alone.
        if (!file.exists()) {
            return;
        }
        if (!file.isDirectory()) {
            return;
        }
        String[] tempList = file.list();
        java.io.File temp = null;
        // The separator check avoids a doubled separator when the path already ends with one.
        for (int i = 0; i < tempList.length; i++) {
            if (path.endsWith(java.io.File.separator)) {
                temp = new java.io.File(path + tempList[i]);
            } else {
                temp = new java.io.File(path + java.io.File.separator
                        + tempList[i]);
            }
            if (temp.isFile()) {
                temp.delete();
            }
            // Subfolders are removed depth first through delFolder, which calls back into this
            // method. Example: for /a holding file x and folder d with file y, x is deleted, then
            // y, then the now-empty d.
            if (temp.isDirectory()) {
                delAllFile(path + "/" + tempList[i]);// 先删除文件夹里面的文件
                delFolder(path + "/" + tempList[i]); // 再删除空文件夹
            }
        }
    }

}
