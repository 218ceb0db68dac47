/*
 * Shows a paged list of sellers with pull-to-refresh and a load-more footer, and opens a seller's
 * detail screen when a row is tapped. GainSellerInfo requests page pagenow of size pagesize on a
 * pooled worker thread, adds each parsed seller to sellerInfoListOne and posts a message code. On
 * the main thread, handler copies the accumulated list into sellerInfoList for the adapter and
 * uses count to decide whether more pages may load. isloading gates that: scrolling to the last
 * row with isloading false raises pagenow and loads the next page. A pull refresh resets pagenow
 * to 1, so both lists are cleared and loading restarts from page one.
 */
package com.prisatix.zg_guidaojiaotong;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garraren.adapter.TwoAdapter;
import com.garraren.eneity.SellerInfo;
import com.garraren.help.PullToRefreshListView;
import com.garraren.http.HttpUrlGetData;
import com.garraren.http.MyThreadFactory;
import com.garraren.pub.Constant;
import com.garraren.pub.NewWork;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TwoActivity extends Activity implements AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener {

    /**
     * Footer kept only while more pages may follow; handler adds or removes it, and onRefresh
     * drops it before a reload.
     */
    View moreView;                      //加载更多视图控件

    private Button returnBtn;            //返回按钮

    private RelativeLayout title;        //标题布局

    TwoAdapter twoAdapter;               //二级类型适配器

    PullToRefreshListView listTwo;       //列表视图

    ProgressDialog progressDialog = null;   //请求等待对话框

    /**
     * A value of 1 marks a fresh load, for which GainSellerInfo clears both lists before fetching;
     * each scroll load raises it by one, and failed later pages lower it again.
     */
    int pagenow = 1;                     //当前页码

    private int pagesize = 10;             //请求分页大小

    /**
     * Set from the reply's count field on the worker thread and read in handler; a value at or
     * above pagesize keeps paging enabled.
     */
    private int count;                    //一页显示的数据总条数

    private int totalpage = 31;            // 总页数

    /**
     * The rows the adapter shows; only handler and the page-1 reset change it, both on the main
     * thread.
     */
    ArrayList<SellerInfo> sellerInfoList = new ArrayList<SellerInfo>();   //经销商集合

    /**
     * Gathers sellers across pages on the worker thread; after each successful page, handler
     * copies its whole contents into sellerInfoList.
     */
    ArrayList<SellerInfo> sellerInfoListOne = new ArrayList<SellerInfo>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.two);

        title = (RelativeLayout) findViewById(R.id.title);

        returnBtn = (Button) findViewById(R.id.returnBtn);

        // The shared flag is cleared right after use, so the return button is made visible here
        // only for the opening that found the flag set.
        if (Constant.activityTitle == true) {
            returnBtn.setVisibility(View.VISIBLE);
            Constant.activityTitle = false;
        }

        returnBtn.setOnClickListener(new View.OnClickListener() { //返回按钮的点击事件

            @Override
            public void onClick(View v) {
                TwoActivity.this.finish(); //关闭当前页面
            }
        });

        moreView = LayoutInflater.from(this).inflate(R.layout.loading, null); //实例化加载布局
        listTwo = (PullToRefreshListView) findViewById(R.id.listTwo);
        twoAdapter = new TwoAdapter(TwoActivity.this, sellerInfoList);
        listTwo.setAdapter(twoAdapter);
        listTwo.setOnItemClickListener(this); // 设置二级类型条目的点击事件
        listTwo.setOnScrollListener(this);
        // Every handler branch and the offline path below call onRefreshComplete, which ends this
        // refreshing state.
        listTwo.refreshing();
        listTwo.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The footer is dropped so it does not trail a list that is about to be cleared.
                if (listTwo.getFooterViewsCount() == 1) {
                    listTwo.removeFooterView(moreView);
                }

                // Blocks scroll-triggered loads while the reload runs; handler enables them again
                // only if the first page comes back full.
                isloading = true;

                pagenow = 1;

                GainSellerInfo();
            }
        });

        if (NewWork.isNetworkAvailable(TwoActivity.this)) {
            GainSellerInfo();
        } else {
            listTwo.onRefreshComplete();
            Toast.makeText(TwoActivity.this, "请打开网络", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        if (position < 1 || position > sellerInfoList.size()) { return; }   // header row or loading footer

        //获取点击经销商id
        String companyId = sellerInfoList.get(position - 1).getCompanyId();

        //跳转到经销商页面

        Intent intent = new Intent(TwoActivity.this, SellerInfoActivity.class);
        intent.putExtra("newsId", companyId);
        startActivity(intent);
    }

    public void GainSellerInfo() { //获取经销商信息列表
        progressDialog = ProgressDialog
                .show(TwoActivity.this, null, "请稍后...");

        progressDialog.setCancelable(true);

        // A first-page load empties both lists and refreshes the adapter at once, so a first
        // opening or a pull refresh starts from a blank list instead of adding to old rows.
        if (pagenow == 1) {
            sellerInfoList.clear();
            sellerInfoListOne.clear();
            twoAdapter.notifyDataSetChanged();
        }

        MyThreadFactory.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                // pagenow is read here on the worker thread; for example, page 2 gives
                // company/getCompanyList.aspx?pn=2&pagesize=10.
                String url = HttpUrlGetData.conntection
                        .httpURL("company/getCompanyList.aspx?pn=" + pagenow
                                + "&pagesize=" + pagesize);

                String httpResult = HttpUrlGetData.conntection.PostDataByUrl(
                        url, null);
                Log.e("httpResult===", "" + httpResult);

                if (!"".equals(httpResult)) {
                    try {
                        JSONObject jsonObject = new JSONObject(httpResult);

                        // count is read before result, so a reply without count fails into the
                        // catch and reports 1003 even when result is present.
                        count = jsonObject.getInt("count");

                        int result = jsonObject.getInt("result");

                        JSONArray array;

                        JSONObject json;

                        // Result 0 with elements means success (1001); 0 with no elements and 2
                        // both mean nothing to show (1002); 1 means a fetch failure (1003).
                        if (result == 0) {
                            array = jsonObject.getJSONArray("elements");

                            int arrayCount = array.length();

                            if (arrayCount > 0) {

                                for (int i = 0; i < arrayCount; i++) {
                                    json = array.getJSONObject(i);

                                    SellerInfo sellerInfo = new SellerInfo();

                                    sellerInfo.setCompanyId(json
                                            .getString("company_id"));
                                    sellerInfo.setImageSrc(json
                                            .getString("imageSrc"));
                                    sellerInfo.setName(json.getString("name"));
                                    sellerInfo.setCompanyProducts(json
                                            .getString("company_products"));
                                    sellerInfo.setArea(json.getString("diqu"));
                                    sellerInfo.setType(json.getString("type"));
                                    sellerInfo.setIfVip(json
                                            .getString("company_approve"));
                                    // Added to the accumulating list, so page 2 rows follow page 1
                                    // rows.
                                    sellerInfoListOne.add(sellerInfo);
                                }

                                handler.sendEmptyMessage(1001);
                            } else {
                                handler.sendEmptyMessage(1002);
                            }
                        } else if (result == 1) {
                            handler.sendEmptyMessage(1003);
                        } else if (result == 2) {
                            handler.sendEmptyMessage(1002);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(1003);
                    }
                } else {
                    // Only an empty reply string counts as a network error (1004).
                    handler.sendEmptyMessage(1004);
                }
            }
        });
    }

    /**
     * Created with the activity on the main thread, so changes to the list, the footer and the
     * adapter made here all happen on the main looper.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // The dialog closes on every outcome, before any branch runs.
            if (progressDialog != null) {
                progressDialog.cancel();
            }

            switch (msg.what) {
                case 1001:
                    // The list is replaced, not appended to, because sellerInfoListOne already
                    // holds every page loaded so far, so appending would repeat earlier pages.
                    sellerInfoList.clear();
                    sellerInfoList.addAll(sellerInfoListOne);
                    twoAdapter.notifyDataSetChanged();
                    listTwo.onRefreshComplete();
                    // With pagesize 10, a count of 10 or more keeps the footer and enables scroll
                    // loading again; a count of 7 stops paging and shows the done toast.
                    if (count >= pagesize) {
                        isloading = false;
                        if (listTwo.getFooterViewsCount() == 0) {
                            listTwo.addFooterView(moreView);
                        }
                    } else {
                        isloading = true;
                        Toast.makeText(TwoActivity.this, "已加载完!", 500).show();
                        if (listTwo.getFooterViewsCount() == 1)
                            listTwo.removeFooterView(moreView);
                    }
                    break;
                case 1002:
                    listTwo.onRefreshComplete();
                    // When there are no rows, paging stops and the footer is removed, whichever
                    // page was requested.
                    isloading = true;
                    if (listTwo.getFooterViewsCount() > 0) {
                        listTwo.removeFooterView(moreView);
                    }
                    Toast.makeText(TwoActivity.this, "无相关内容", Toast.LENGTH_SHORT).show();
                    break;
                case 1003:
                    listTwo.onRefreshComplete();
                    // A failed later page steps pagenow back and enables loading again, so a
                    // failed page 3 leaves pagenow at 2 and the next scroll to the bottom asks for
                    // page 3 again; a failed first page leaves isloading unchanged.
                    if (pagenow > 1) { pagenow--; isloading = false; }
                    Toast.makeText(TwoActivity.this, "内容获取失败",
                            Toast.LENGTH_SHORT).show();
                    break;
                case 1004:
                    listTwo.onRefreshComplete();
                    // Same rollback as a failed fetch, so a network error on a later page can also
                    // be retried by scrolling.
                    if (pagenow > 1) { pagenow--; isloading = false; }
                    Toast.makeText(TwoActivity.this, "网络异常",
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * Starts true, so no scroll load can happen until the first page comes back full.
     */
    boolean isloading = true;

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                // Runs only when scrolling stops with the list's last row in view; when the footer
                // is attached, that row is the footer.
                if (view.getLastVisiblePosition() == view.getCount() - 1) {
                    if (isloading == false) {
                        // Set before the request starts, so further idle scroll events cannot
                        // start a second load of the same page.
                        isloading = true;
                        pagenow++;
                        GainSellerInfo();
                    }
                }
                break;

            default:
                break;
        }
    }

}
