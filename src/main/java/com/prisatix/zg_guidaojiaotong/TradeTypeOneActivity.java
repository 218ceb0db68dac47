/*
 * Shows the second-level trade types under the type id passed in by the caller and returns the row
 * the user taps as this screen's result. onCreate reads tradeInfoId from the intent and starts
 * TypeClassify. TypeClassify fetches and parses on a pooled background thread and posts 1001, 1002
 * or 1003 to handler. On the main thread, handler closes the waiting dialog and then fills
 * tradeInfoList or shows a toast. A row tap puts the chosen TradeInfo under "tradeInfo" with
 * RESULT_OK and finishes, which is the result TradeTypeActivity.onActivityResult reads.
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TradeTypeOneActivity extends Activity implements AdapterView.OnItemClickListener {

    private Button returnBtn;    //返回按钮

    /**
     * Set once in onCreate before the fetch starts; the worker thread reads it when it builds the
     * query.
     */
    String tradeInfoId;    //行业id

    TradeAdapter tradeAdapter;   //行业适配器

    ListView tradeTypeList;      //行业视图控件

    ProgressDialog progressDialog = null; //请求等待对话框

    /**
     * Changed only on the main thread: the worker fills its own list and handler appends that list
     * here.
     */
    ArrayList<TradeInfo> tradeInfoList = new ArrayList<TradeInfo>();  //行业集合

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.trade_type);  //设置显示布局

        // The key matches the extra TradeTypeActivity sets; the value goes unchanged into the
        // type_id query parameter.
        tradeInfoId = getIntent().getStringExtra("tradeInfoId");

        returnBtn = (Button) findViewById(R.id.returnBtn);
        returnBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Finishing without setResult leaves RESULT_CANCELED, so the parent screen stays
                // open.
                TradeTypeOneActivity.this.finish();

            }
        });

        // Started before the adapter is set; this works because the results are posted back
        // through the handler, which runs on the main thread only after onCreate has returned.
        TypeClassify();

        tradeTypeList = (ListView) findViewById(R.id.tradeTypeList);
        tradeAdapter = new TradeAdapter(TradeTypeOneActivity.this,
                tradeInfoList);
        tradeTypeList.setAdapter(tradeAdapter);
        tradeTypeList.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // There are no header rows here, so position maps straight to the list index.
        TradeInfo entity = tradeInfoList.get(position);

        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("tradeInfo", entity);
        intent.putExtras(bundle);
        // The whole entity is returned, not just its id, so the caller receives both the type id
        // and the name.
        setResult(RESULT_OK, intent);
        finish();
    }

    public void TypeClassify() {  //获取二级行业的数据
        progressDialog = ProgressDialog.show(TradeTypeOneActivity.this, null,
                "请稍等...");

        // Cancelling hides the dialog, but the request still finishes and posts its message, and
        // handler then cancels the dialog again.
        progressDialog.setCancelable(true);

        MyThreadFactory.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                // Same endpoint as the top-level list, narrowed by type_id; for example, id 12
                // gives getProductType.aspx?type_id=12.
                String url = HttpUrlGetData.conntection
                        .httpURL("center/producttype/getProductType.aspx?type_id="
                                + tradeInfoId);

                String httpResult = HttpUrlGetData.conntection.PostDataByUrl(
                        url, null);
                Log.e("httpResult===", "" + httpResult);

                // Null or unparsable replies end in the catch block, which reports a failure (1002).
                if (!"".equals(httpResult)) {
                    try {
                        JSONObject jsonObject = new JSONObject(httpResult);
                        // Only result 0 with at least one element counts as success; any other
                        // result, or a missing field, reports 1002.
                        int result = jsonObject.getInt("result");

                        JSONArray array;

                        JSONObject json;

                        if (result == 0) {
                            array = jsonObject.getJSONArray("elements");

                            int arrayCount = array.length();

                            // An empty array with result 0 is reported as a failure (1002).
                            if (arrayCount > 0) {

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

                                // The parsed list goes in msg.obj, which keeps the worker thread
                                // away from tradeInfoList.
                                handler.obtainMessage(1001, trades).sendToTarget();
                            } else {
                                handler.sendEmptyMessage(1002);
                            }
                        } else {
                            handler.sendEmptyMessage(1002);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(1002);
                    }
                } else {
                    // Only an empty reply string reports the network error 1003.
                    handler.sendEmptyMessage(1003);
                }
            }
        });
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The dialog closes on every outcome, before the list or the toast is handled.
            if (progressDialog != null) {
                progressDialog.cancel();
            }

            switch (msg.what) {
                case 1001:
                    // Appends to the existing list; this screen fetches once per onCreate, so the
                    // list is filled once.
                    tradeInfoList.addAll((ArrayList<TradeInfo>) msg.obj);
                    if (tradeAdapter != null) {
                        tradeAdapter.notifyDataSetChanged();
                    }
                    break;
                case 1002:
                    Toast.makeText(TradeTypeOneActivity.this, "获取失败",
                            Toast.LENGTH_SHORT).show();
                    break;
                case 1003:
                    Toast.makeText(TradeTypeOneActivity.this, "网络异常",
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

}
