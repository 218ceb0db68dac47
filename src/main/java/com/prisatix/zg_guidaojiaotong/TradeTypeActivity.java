/*
 * Shows the top-level trade types from the server and passes the type the user finally picks back
 * to whoever started this screen. onCreate ties the list to tradeInfoList. When a network is
 * available, TypeClassify fetches the types on a pooled background thread, parses them and posts
 * message 1001, 1002 or 1003 to handler. On the main thread, handler closes the waiting dialog and
 * then either fills the list or shows a toast. Tapping a row opens TradeTypeOneActivity for the
 * second-level types under request code TYPEONE, and a TradeInfo returned with RESULT_OK is handed
 * on as this screen's own result before it finishes.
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

import com.garraren.adapter.TradeAdapter;
import com.garraren.eneity.TradeInfo;
import com.garraren.http.HttpUrlGetData;
import com.garraren.http.MyThreadFactory;
import com.garraren.pub.NewWork;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TradeTypeActivity extends Activity implements AdapterView.OnItemClickListener {

    private Button returnBtn;    //返回按钮

    TradeAdapter tradeAdapter;   //行业适配器

    ListView tradeTypeList;      //行业视图控件

    ProgressDialog progressDialog = null;  //请求等待对话框

    /**
     * Only the main thread changes this list: the adapter reads it directly, and only handler
     * appends to it, while the worker builds a separate list.
     */
    ArrayList<TradeInfo> tradeInfoList = new ArrayList<TradeInfo>();  //行业集合

    /**
     * Replaced by the TradeInfo that comes back in onActivityResult; the initial empty object is
     * never put into a result.
     */
    TradeInfo tradeInfo = new TradeInfo();  //行业类

    /**
     * Request code for TradeTypeOneActivity; onActivityResult ignores results that carry any other
     * code.
     */
    public static final int TYPEONE = 1;  //请求码

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.trade_type);  //设置布局文件

        returnBtn = (Button) findViewById(R.id.returnBtn);
        returnBtn.setOnClickListener(new View.OnClickListener() {   //返回按钮的点击事件

            @Override
            public void onClick(View v) {
                TradeTypeActivity.this.finish();
            }
        });

        tradeTypeList = (ListView) findViewById(R.id.tradeTypeList);
        tradeAdapter = new TradeAdapter(TradeTypeActivity.this, tradeInfoList);
        tradeTypeList.setAdapter(tradeAdapter);  //列表视图控件设置适配器
        tradeTypeList.setOnItemClickListener(this);   //列表视图控件的条目点击事件

        // Without a network the fetch is skipped and the list stays empty, because nothing in this
        // class retries it later.
        if (NewWork.isNetworkAvailable(TradeTypeActivity.this)) { //判断网络是否联通
            TypeClassify();   // 获取行业信息
        } else {
            Toast.makeText(TradeTypeActivity.this, "请检查您的网络", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // position indexes tradeInfoList directly because this plain ListView has no header rows;
        // the id becomes the type_id query of the next screen.
        String tradeInfoId = tradeInfoList.get(position).getTypeId(); // 获取行业id

        Intent intent = new Intent(TradeTypeActivity.this,
                TradeTypeOneActivity.class);  //跳转到相对应的二级类型
        intent.putExtra("tradeInfoId", tradeInfoId);
        // Started for a result so the sub-type choice comes back through onActivityResult instead
        // of this screen choosing anything itself.
        startActivityForResult(intent, TYPEONE);
    }

    public void TypeClassify() { // 加载行业分类数据
        progressDialog = ProgressDialog.show(TradeTypeActivity.this, null,
                "请稍等...");  //请求等待对话框

        // Cancelling only hides the dialog; the worker keeps running and its message still reaches
        // handler, which just cancels the dialog again.
        progressDialog.setCancelable(true);  //可被取消

        MyThreadFactory.getInstance().execute(new Runnable() {  //开启线程

            @Override
            public void run() {
               //获取行业列表数据的接口地址
                String url = HttpUrlGetData.conntection
                        .httpURL("center/producttype/getProductType.aspx");

                // Blocking request on the worker thread; the reply is read as JSON with a result
                // code and an elements array whose items carry type_id and type_name.
                String httpResult = HttpUrlGetData.conntection.PostDataByUrl(
                        url, null);
                Log.e("httpResult===", "" + httpResult);

                // A null result is not caught here and fails at the JSON parse, which the catch
                // block reports as a failure (1002).
                if (!"".equals(httpResult)) {
                    try {
                        JSONObject jsonObject = new JSONObject(httpResult);
                        // getInt throws if result is missing, which lands in the catch and reports
                        // 1002; only result 0 counts as success, and every other value reports
                        // 1002.
                        int result = jsonObject.getInt("result");

                        JSONArray array;

                        JSONObject json;

                        if (result == 0) {
                            array = jsonObject.getJSONArray("elements");

                            int arrayCount = array.length();

                            // When result is 0 but the array is empty, it is reported as a failure
                            // (1002).
                            if (arrayCount > 0) {

                                // Items are gathered here and moved into the list the adapter
                                // reads by message 1001 on the main thread.
                                ArrayList<TradeInfo> trades = new ArrayList<TradeInfo>();
                                for (int i = 0; i < arrayCount; i++) {
                                    json = array.getJSONObject(i);

                                    TradeInfo tradeInfo = new TradeInfo();

                                    tradeInfo.setTypeId(json
                                            .getString("type_id"));

                                    tradeInfo.setTypeName(json
                                            .getString("type_name"));

                                    trades.add(tradeInfo);
                                }

                                // The list travels in msg.obj so the worker never touches
                                // tradeInfoList; for example, three elements give a three-item
                                // list that handler appends in one step.
                                handler.obtainMessage(1001, trades).sendToTarget();
                            } else {
                                handler.sendEmptyMessage(1002);
                            }
                        } else {
                            handler.sendEmptyMessage(1002);
                        }

                    } catch (Exception e) {
                        // Parse errors are reported as a failure, which closes the waiting dialog.
                        e.printStackTrace();
                        handler.sendEmptyMessage(1002);
                    }
                } else {
                    // Only an empty reply string counts as a network error (1003); reply text that
                    // fails as JSON counts as a fetch failure instead.
                    handler.sendEmptyMessage(1003);
                }
            }
        });
    }

    /**
     * 接收下级页面返回的参数值
     **/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Finishing the child with its return button leaves RESULT_CANCELED, so this screen stays
        // open and the user can pick another type.
        if (resultCode == RESULT_OK) {
            if (requestCode == TYPEONE) {
                // The child stores its pick under the same "tradeInfo" key that is used below to
                // pass it on.
                tradeInfo = (TradeInfo) data.getSerializableExtra("tradeInfo");

                // When the result holds no TradeInfo, nothing is forwarded and this screen stays
                // open.
                if (tradeInfo == null || "".equals(tradeInfo)) {

                } else {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("tradeInfo", tradeInfo);
                    intent.putExtras(bundle);
                    // Forwarding the same object under the same key lets the caller read this
                    // result exactly as if it came from the child.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }
    }

    /**
     * Created on the main thread without a Looper argument, so it binds to the main looper and
     * handles every message from the worker where views may be changed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Every outcome closes the dialog first, so no result code leaves it open.
            if (progressDialog != null) {
                progressDialog.cancel();
            }

            switch (msg.what) {
                case 1001:
                    // Appends rather than replaces; within this class TypeClassify runs only from
                    // onCreate, so the list is filled once.
                    tradeInfoList.addAll((ArrayList<TradeInfo>) msg.obj);
                    if (tradeAdapter != null) {
                        tradeAdapter.notifyDataSetChanged();
                    }
                    break;
                case 1002:
                    Toast.makeText(TradeTypeActivity.this, "获取失败", Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 1003:
                    Toast.makeText(TradeTypeActivity.this, "网络异常",
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
}
