/*
 * Shows the user's purchase posts in a pull-to-refresh list, one page at a time, and opens a
 * tapped post for editing. Requests run on a worker thread. Their outcome comes back as codes 1001
 * to 1005, which the Handler applies on the main thread. GainSupAndDemInfo adds each page's rows
 * to supAnddemInfoListOne, which keeps growing across pages; on success that whole list is copied
 * into the list the adapter shows. The isloading flag controls paging by scrolling: only a full
 * page with result 0 clears it, and starting, ending or failing a load sets it again.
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
import android.widget.Toast;

import com.garraren.adapter.ThreeAdapter;
import com.garraren.eneity.BuyProductInfo;
import com.garraren.eneity.SupAnddemInfo;
import com.garraren.help.PullToRefreshListView;
import com.garraren.http.HttpUrlGetData;
import com.garraren.http.MyThreadFactory;
import com.garraren.pub.Constant;
import com.garraren.pub.NewWork;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BuyProManageActivity  extends Activity  implements android.widget.AdapterView.OnItemClickListener,
																	android.widget.AbsListView.OnScrollListener{
	
	
	PullToRefreshListView buyProManageList;
	ThreeAdapter threeAdapter;
	View moreView;
	private Button returnBtn;
	
	ProgressDialog progressDialog = null;
	
	int pagenow = 1;
	private int pagesize = 10;
	/**
	 * Set from the response's "count" field on the worker thread and read by case 1001 to decide
	 * whether another page may exist.
	 */
	private int count;
	private int totalpage = 31; 
	int result;
	/**
	 * Set by onItemClick just before BuyProduct, which reads it to build the details request.
	 */
	String buyProId;
	ArrayList<SupAnddemInfo> supAnddemInfoList = new ArrayList<SupAnddemInfo>();
	ArrayList<SupAnddemInfo> supAnddemInfoListOne = new ArrayList<SupAnddemInfo>();
	BuyProductInfo buyProductInfo = new BuyProductInfo();
	
	/**
	 * Built in a field initializer on the main thread, so handleMessage runs there and may touch
	 * views and the adapter.
	 */
	Handler handler = new Handler()
    {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Every result code closes the progress dialog before its own handling.
			if(progressDialog!=null)
        	{
        		progressDialog.cancel();
        	}
			switch (msg.what) {
			case 1001:
				// Clear then addAll because supAnddemInfoListOne already holds every page since
				// the last reset, so appending would duplicate rows.
				supAnddemInfoList.clear();
				supAnddemInfoList.addAll(supAnddemInfoListOne);
				threeAdapter.notifyDataSetChanged();
				buyProManageList.onRefreshComplete();
				// With pagesize 10, a count of 10 with result 0 keeps paging open and shows the
				// footer, while a count of 7 ends paging and removes the footer.
				if(count >= pagesize && result == 0){
					isloading = false;
					// The footer-count check keeps moreView from being added twice across pages.
					if (buyProManageList.getFooterViewsCount() == 0){
						buyProManageList.addFooterView(moreView);
					}
				}else{
					isloading = true;
					Toast.makeText(BuyProManageActivity.this, "已加载完!", 500).show();
					if(buyProManageList.getFooterViewsCount() == 1){
						buyProManageList.removeFooterView(moreView);
					}
				}
				break;
			case 1002:
				buyProManageList.onRefreshComplete();
				isloading=true;
				if (buyProManageList.getFooterViewsCount() > 0){
					buyProManageList.removeFooterView(moreView);
				}
				Toast.makeText(BuyProManageActivity.this, "无相关内容", Toast.LENGTH_SHORT).show();
				break;
			// Result codes other than 0, 2 and 4 arrive here.
			case 1003:
				buyProManageList.onRefreshComplete();
				isloading=true;
				if (buyProManageList.getFooterViewsCount() > 0){
					buyProManageList.removeFooterView(moreView);
				}
				Toast.makeText(BuyProManageActivity.this, "内容获取失败", Toast.LENGTH_SHORT).show();
				break;	
			case 1004:
				buyProManageList.onRefreshComplete();
				// arg1 is the list page that failed (0 for a post's details): a next page is asked
				// again by the next scroll.
				if (msg.arg1 == pagenow && pagenow > 1) { pagenow--; isloading = false; }
				Toast.makeText(BuyProManageActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				break;
			// Sent for result 4. It leaves isloading and the footer as they were.
			case 1005:
				buyProManageList.onRefreshComplete();
				Toast.makeText(BuyProManageActivity.this, "未注册会员", Toast.LENGTH_SHORT).show();
				break;
			
		}
			}
    };
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, which the window feature requires.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.buy_pro_manage);
		
		returnBtn = (Button)findViewById(R.id.returnBtn);
		// Loading footer shown under the list while more pages may exist. It is attached and
		// detached by the Handler and by the refresh listener.
		moreView = LayoutInflater.from(BuyProManageActivity.this).inflate(R.layout.loading, null);  
		
		returnBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		buyProManageList = (PullToRefreshListView)findViewById(R.id.buyProManageList);
		threeAdapter = new ThreeAdapter(BuyProManageActivity.this, supAnddemInfoList);
		buyProManageList.setAdapter(threeAdapter);
		buyProManageList.setOnItemClickListener(this);
		buyProManageList.setOnScrollListener(this);
		
		// Puts the list in its refreshing state before the first load. Each Handler case and the
		// offline branch below end it with onRefreshComplete.
		buyProManageList.refreshing();
		buyProManageList.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {  
            public void onRefresh() {  
            	if(buyProManageList.getFooterViewsCount() == 1){
    				buyProManageList.removeFooterView(moreView);
    			}
    			// isloading blocks scroll paging while the reload runs, and pagenow 1 makes
    			// GainSupAndDemInfo clear both lists first.
    			isloading = true;
     			pagenow = 1;
     			GainSupAndDemInfo();
            }  
        });  
		
		// Only this first load checks connectivity. Pull-to-refresh and scroll paging send
		// requests without the check.
		if(NewWork.isNetworkAvailable(BuyProManageActivity.this)){
			GainSupAndDemInfo();
		}else{
			buyProManageList.onRefreshComplete();
			Toast.makeText(BuyProManageActivity.this, "请打开网络", Toast.LENGTH_SHORT).show();
		}
		
	}
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (position < 1 || position > supAnddemInfoList.size()) { return; }   // header row or loading footer
		// Row 0 is the list header, so position 1 maps to item 0.
		buyProId = supAnddemInfoList.get(position-1).getSadId();
		if(buyProId != null && !"".equals(buyProId)){
			BuyProduct();
		}
		
	}
	
	// 供求信息加载
			public void GainSupAndDemInfo()
			{
				// Called on the main thread. It shows a dialog that the Handler closes on any
				// result message.
				progressDialog=ProgressDialog.show(BuyProManageActivity.this, null, "请稍后...");
				progressDialog.setCancelable(true);
				// The first page starts from empty lists, so neither the shown list nor the page
				// accumulator keeps old rows.
				if(pagenow == 1){
					supAnddemInfoList.clear();
					supAnddemInfoListOne.clear();
					threeAdapter.notifyDataSetChanged();
				}
				MyThreadFactory.getInstance().execute(new Runnable() {
					
					@Override
					public void run() {
						// pagenow and pagesize are read when the worker runs, so the request asks
						// for the page number current at that moment.
						String url = HttpUrlGetData.conntection.httpURL("center/product/getByList.aspx?user_id="+Constant.userInfo.getUserId()+"&pn="+pagenow+"&pagesize="+pagesize);
						String httpResult = HttpUrlGetData.conntection.PostDataByUrl(url, null);
						Log.e("httpResult===", ""+httpResult);
						if (!"".equals(httpResult)) {
							try {
								JSONObject jsonObject = new JSONObject(httpResult);
								count = jsonObject.getInt("count");
								// Stored in the field rather than a local because case 1001 also
								// tests it.
								result = jsonObject.getInt("result");
								if(result == 0){
									JSONArray array = jsonObject.getJSONArray("elements");
									int arrayCount = array.length();
									
									// A result of 0 with no elements ends paging as result 2 does.
									if(arrayCount > 0){
										for (int i = 0; i < arrayCount; i++) {
											JSONObject json = array.getJSONObject(i);
											SupAnddemInfo supAnddemInfo = new SupAnddemInfo();
											supAnddemInfo.setImageSrc(json.getString("imageSrc"));
											supAnddemInfo.setTitle(json.getString("title"));
											supAnddemInfo.setArea(json.getString("diqu"));
											supAnddemInfo.setPrice(json.getString("price"));
											supAnddemInfo.setType(json.getString("type"));
											supAnddemInfo.setPubdate(json.getString("pubdate"));
											supAnddemInfo.setSadId(json.getString("sad_id"));
											supAnddemInfoListOne.add(supAnddemInfo);
										}
										handler.sendEmptyMessage(1001);
									}else{
										handler.sendEmptyMessage(1002);
									}
								}else if (result == 2) {
									handler.sendEmptyMessage(1002);	
								}else if (result == 4) {
									handler.sendEmptyMessage(1005);	
								}else {
									handler.sendEmptyMessage(1003);	
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}else {
							// arg1 carries the page that failed, so the Handler can step pagenow
							// back only if no newer load has moved it.
							handler.obtainMessage(1004, pagenow, 0).sendToTarget();
						}
					}
				});
				
			}
			/**
			 * Fetches the details of post buyProId into the shared buyProductInfo. On result 0 it
			 * passes that object as a Serializable extra to RevisePubBuyActivity and finishes this
			 * screen.
			 */
			public void BuyProduct()
			{
				// Closed by the Handler when any result message arrives.
				progressDialog=ProgressDialog.show(BuyProManageActivity.this, null, "进入采购产品页面");
				progressDialog.setCancelable(true);
				MyThreadFactory.getInstance().execute(new Runnable() {
					
					@Override
					public void run() {
						String url = HttpUrlGetData.conntection.httpURL("center/product/getBuyContent.aspx?user_id="+Constant.userInfo.getUserId()+"&sad_id="+buyProId);
						String httpResult = HttpUrlGetData.conntection.PostDataByUrl(url, null);
						Log.e("httpResult===", ""+httpResult);
						if (!"".equals(httpResult)) {
							try {
								JSONObject jsonObject = new JSONObject(httpResult);
								int result = jsonObject.getInt("result");
								if(result == 0){
									buyProductInfo.setSadId(jsonObject.getString("sad_id"));
									buyProductInfo.setSadTitle(jsonObject.getString("sad_title"));
									buyProductInfo.setSadPrice(jsonObject.getString("sad_price"));
									buyProductInfo.setSad_total(jsonObject.getString("sad_total"));
									buyProductInfo.setSad_description(jsonObject.getString("sad_description"));
									buyProductInfo.setTypeId(jsonObject.getString("type_id"));
									buyProductInfo.setSadProvince(jsonObject.getString("sad_province"));
									buyProductInfo.setSadCity(jsonObject.getString("sad_city"));
									buyProductInfo.setImageSrc(jsonObject.getString("imageSrc"));
									
									Intent intent = new Intent(BuyProManageActivity.this, RevisePubBuyActivity.class);
									Bundle bundle = new Bundle();
									bundle.putSerializable("buyProductInfo", buyProductInfo);
									intent.putExtras(bundle);
									startActivity(intent);
									finish();
									handler.sendEmptyMessage(1006);										
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}else {
							// Sent without arg1, so it is 0 and case 1004 leaves pagenow
							// unchanged.
							handler.sendEmptyMessage(1004);	
						}
					}
				});
				
			}

			/**
			 * Starts true, so scrolling cannot ask for page 2 until a full first page has arrived.
			 */
			boolean isloading = true;
		    /**
		     * Paging reacts only to scroll state changes, so this callback does nothing.
		     */
		    @Override
		    public void onScroll(AbsListView view, int firstVisibleItem,
		            int visibleItemCount, int totalItemCount) {
		    	
		    }

		    @Override
		    public void onScrollStateChanged(AbsListView view, int scrollState) {
		        // Loads the next page only when scrolling has stopped with the list's final
		        // position visible and no load is in progress.
		        if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
		            && view.getLastVisiblePosition() == view.getCount()-1 && isloading == false){
		            // Set before the request so that later idle events cannot start a second load
		            // for the same page.
		            isloading = true;
		            pagenow++;
		            GainSupAndDemInfo();
		        }
		    }
}
