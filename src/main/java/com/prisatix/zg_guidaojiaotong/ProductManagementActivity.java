/*
 * Lists the signed-in user's products page by page in a pull-to-refresh list and opens an edit
 * screen for a tapped product. GainSupAndDemInfo fetches one page on a worker thread, adds its
 * rows to supAnddemInfoListOne and posts a code to handler. On the main thread, handler closes the
 * dialog, copies the rows into the adapter's list and decides whether paging stays open. The
 * fields isloading, pagenow, count and result are shared by the worker, handler, refresh listener
 * and scroll listener; isloading and the moreView footer gate the next-page request. A tap fetches
 * that product's details in PubProduct, which starts RevisePubProActivity with them and finishes
 * this screen.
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
import com.garraren.eneity.ProductInfo;
import com.garraren.eneity.SupAnddemInfo;
import com.garraren.help.PullToRefreshListView;
import com.garraren.http.HttpUrlGetData;
import com.garraren.http.MyThreadFactory;
import com.garraren.pub.Constant;
import com.garraren.pub.NewWork;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *供求-产品管理
 */

public class ProductManagementActivity extends  Activity implements AdapterView.OnItemClickListener,AbsListView.OnScrollListener  {
    private   Button returnBtn;	
    
    PullToRefreshListView productManageList;
		ProgressDialog progressDialog=null;
		  /**
		   * One-based page number sent as pn; it is reset to 1 by refresh and raised by scrolling.
		   */
		  int pagenow=1;
		  private int pagesize = 10;
		  private int totalpage = 31;
		  /**
		   * Backs the adapter and is changed only on the main thread.
		   */
		  ArrayList<SupAnddemInfo> supAnddemInfoList=new ArrayList<SupAnddemInfo>();  //定义数组集合
		  /**
		   * Filled by the worker thread; it holds every row of every page loaded since the last
		   * first-page request.
		   */
		  ArrayList<SupAnddemInfo> supAnddemInfoListOne=new ArrayList<SupAnddemInfo>();  //定义数组集合
		  ThreeAdapter threeAdapter;
		  /**
		   * The worker writes result and count, and handler case 1001 reads them to decide whether
		   * more pages follow.
		   */
		  int result;
		  private int count;
		  
		  /**
		   * A single instance is refilled by each detail request before it is sent to the edit
		   * screen.
		   */
		  ProductInfo productInfo=new ProductInfo();
		  
		  /**
		   * Set by a tap and read by PubProduct's worker when it builds the URL.
		   */
		  String productId;
		  
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.product_management);
		returnBtn = (Button) findViewById(R.id.returnBtn);
		 // Inflated before any listener runs, because the refresh listener and handler add and
		 // remove it as the list footer.
		 moreView = LayoutInflater.from(this).inflate(R.layout.loading, null);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				finish();
				
			}
		}); 
		
		productManageList=(PullToRefreshListView) findViewById(R.id.productManageList);
		threeAdapter = new ThreeAdapter(ProductManagementActivity.this, supAnddemInfoList);
		productManageList.setAdapter(threeAdapter);
		productManageList.setOnItemClickListener(this);
		productManageList.setOnScrollListener(this);
		// Shows the refreshing header for the first load; handler or the no-network branch below
		// ends it with onRefreshComplete.
		productManageList.refreshing();
		productManageList.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				// moreView is the only footer this code adds, so a count of 1 means it is
				// attached.
				if (productManageList.getFooterViewsCount() == 1) {
					productManageList.removeFooterView(moreView);;
				}
				// Blocks scroll paging while the refresh runs, and pagenow 1 makes
				// GainSupAndDemInfo clear both lists.
				isloading = true;
				 pagenow=1;
				GainSupAndDemInfo();

			}
		});
		// The network is checked only for this first load; a pull-to-refresh requests without
		// checking.
		if(NewWork.isNetworkAvailable(ProductManagementActivity.this))
		{
			GainSupAndDemInfo();
		}else {
			productManageList.onRefreshComplete();
			Toast.makeText(ProductManagementActivity.this, "请打开网络", Toast.LENGTH_SHORT).show();
		}
		
		
		
		
		
    }
    //***************************修改产品************************
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	if (position < 1 || position > supAnddemInfoList.size()) { return; }   // header row or loading footer
    	// Index is shifted by one: tapping position 3 reads list index 2.
    	productId=supAnddemInfoList.get(position-1).getSadId();
    	if(productId!=null&&!"".equals(productId)){
			PubProduct();
			}	
    	
    	
    }
    //*****************获取产品列表******************
    public void GainSupAndDemInfo() {
		// The dialog is cancellable, so the user can dismiss it when a parse error is only printed
		// and no message follows.
		progressDialog = ProgressDialog.show(ProductManagementActivity.this,null, "请稍后...");
		progressDialog.setCancelable(true);
		// A first-page load empties both lists and redraws, so later pages can keep appending to
		// supAnddemInfoListOne.
		if (pagenow == 1) {
			supAnddemInfoList.clear();
			supAnddemInfoListOne.clear();
			threeAdapter.notifyDataSetChanged();
		}
		
		MyThreadFactory.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// pagenow is read when the worker runs, so with pagenow 2 and pagesize 10 the
				// query ends "&pn=2&pagesize=10".
				String url = HttpUrlGetData.conntection
						.httpURL("center/product/getProductList.aspx?user_id="+Constant.userInfo.getUserId()+"&pn="+pagenow+"&pagesize="+pagesize);
				String httpResult = HttpUrlGetData.conntection.PostDataByUrl(url,
						null);
				Log.e("httpResult===",""+httpResult);
				// An empty reply is reported as a network failure and carries the requested page
				// in arg1.
				if (!"".equals(httpResult)) {
					try {
						JSONObject jsonObject = new JSONObject(httpResult);
						// count is read before result, so a reply without "count" throws and is
						// only logged.
						count = jsonObject.getInt("count");
						result = jsonObject.getInt("result");
						// Result 0 with rows sends 1001, result 0 with no rows or result 2 sends
						// 1002, result 4 sends 1005, and any other result sends 1003.
						if(result==0){
							JSONArray array = jsonObject.getJSONArray("elements");
							int arrayCount = array.length();
							// An empty elements array with result 0 ends paging as result 2 does.
							if (arrayCount > 0) {
								for (int i = 0; i < arrayCount; i++) {
									JSONObject json = array.getJSONObject(i);
									
										SupAnddemInfo supAnddemInfo=new SupAnddemInfo();
										supAnddemInfo.setImageSrc(json.getString("imageSrc"));
										supAnddemInfo.setTitle(json.getString("sad_title"));
										supAnddemInfo.setPrice(json.getString("sad_price"));
										supAnddemInfo.setType(json.getString("type"));
										supAnddemInfo.setPubdate(json.getString("sad_date"));
										supAnddemInfo.setSadId(json.getString("sad_id"));
										supAnddemInfo.setSadMode(json.getString("sad_mode"));
										// Rows accumulate across pages: page 2 adds rows 11 to 20
										// to the ten already held, and case 1001 then shows all
										// twenty.
										supAnddemInfoListOne.add(supAnddemInfo);	
								}
								handler.sendEmptyMessage(1001);
							} else {
								handler.sendEmptyMessage(1002);
							}
						}else if (result==2){
							handler.sendEmptyMessage(1002);
						}else if (result==4){
							handler.sendEmptyMessage(1005);
						}
						else {
							handler.sendEmptyMessage(1003);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					handler.obtainMessage(1004, pagenow, 0).sendToTarget();
				}
			}
		});
	}
    //*********************************获取产品详情并进入修改页面*********************
public void PubProduct(){
		
		progressDialog = ProgressDialog.show(ProductManagementActivity.this,null, "进入修改产品页面");
		progressDialog.setCancelable(true);
		MyThreadFactory.getInstance().execute(new Runnable() {
			public void run() {
				// The single-argument URLEncoder.encode uses the platform default charset.
				String url = HttpUrlGetData.conntection
						.httpURL("center/product/getProductContent.aspx?user_id="+ Constant.userInfo.getUserId()
								+ "&sad_id="+ URLEncoder.encode(productId));
				String httpResult = HttpUrlGetData.conntection
						.PostDataByUrl(url, null);
				Log.e("httpResult===",""+httpResult);
				
				// An empty reply is treated as a network failure; a non-zero result sends nothing
				// and the handler never runs.
				if (!"".equals(httpResult)) {
					try {
						JSONObject jsonObject = new JSONObject(httpResult);
						int result = jsonObject.getInt("result");
						if (result == 0) {

							// Every field is required; a missing key throws and nothing is sent.
							productInfo.setSadId(jsonObject.getString("sad_id"));
							productInfo.setSadTitle(jsonObject.getString("sad_title"));
							productInfo.setSadPrice(jsonObject.getString("sad_price"));
							productInfo.setSadTotal(jsonObject.getString("sad_total"));
							productInfo.setSadMin(jsonObject.getString("sad_min"));
							productInfo.setSadMode(jsonObject.getString("sad_mode"));
							productInfo.setSadDescription(jsonObject.getString("sad_description"));
							productInfo.setTypeId(jsonObject.getString("type_id"));
							productInfo.setSadStandard(jsonObject.getString("sad_standard"));
							productInfo.setSadXinghao(jsonObject.getString("sad_xinghao"));
							productInfo.setBrandId(jsonObject.getString("brand_id"));
							productInfo.setImageSrc(jsonObject.getString("imageSrc"));
							productInfo.setSadProvince(jsonObject.getString("sad_province"));
							productInfo.setSadCity(jsonObject.getString("sad_city"));
							
							
						
							  // The details travel as a Serializable extra under "productInfo",
							  // and finish takes this list off the back stack.
							  Intent intent = new Intent(ProductManagementActivity.this, RevisePubProActivity.class);
							  Bundle bundle = new Bundle();
							  bundle.putSerializable("productInfo", productInfo);
							  intent.putExtras(bundle);
							 startActivity(intent);
							 finish();
							 
							
							// No case handles 1006; the handler only cancels the dialog for it.
							handler.sendEmptyMessage(1006);	
						}
						  
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					handler.sendEmptyMessage(1004);
				}

			}
		});   
	}

    
    
    
    Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The dialog is cancelled for every code before the switch, including ones with no
			// case.
			if (progressDialog!=null) {
				progressDialog.cancel();
			}
			switch (msg.what) {
		
			case 1001:
				// The adapter's list is replaced with the whole accumulated list, not appended to.
				supAnddemInfoList.clear();
				supAnddemInfoList.addAll(supAnddemInfoListOne);
				threeAdapter.notifyDataSetChanged();
				  productManageList.onRefreshComplete();
				  // With count 10 and pagesize 10, paging stays open and the footer is shown; with
				  // count 7, paging closes and the footer is removed.
				  if (count >= pagesize&&result==0) {
						isloading = false;
						if (productManageList.getFooterViewsCount() == 0) {
							productManageList.addFooterView(moreView);
						}
					} else {
						isloading = true;
						Toast.makeText(ProductManagementActivity.this, "已加载完!",
								500).show();
						if (productManageList.getFooterViewsCount() == 1) {
							productManageList.removeFooterView(moreView);
						}
					}
				  break;
			case 1002:
				productManageList.onRefreshComplete();
				isloading = true;
				if (productManageList.getFooterViewsCount() > 0) {
					productManageList.removeFooterView(moreView);
				}
				Toast.makeText(ProductManagementActivity.this, "无相关内容", Toast.LENGTH_SHORT).show();
				break;
			case 1003:
				productManageList.onRefreshComplete();
				isloading = true;
				if (productManageList.getFooterViewsCount() > 0) {
					productManageList.removeFooterView(moreView);
				}
				Toast.makeText(ProductManagementActivity.this, "获取失败", Toast.LENGTH_SHORT).show();
				break;	
			// arg1 is the list page that failed (0 for a product's details): a next page is asked
			// again by the next scroll.
			case 1004:
				productManageList.onRefreshComplete();
				// If page 3 fails, pagenow drops to 2 and isloading clears, so the next idle
				// scroll at the bottom raises it to 3 again.
				if (msg.arg1 == pagenow && pagenow > 1) { pagenow--; isloading = false; }
				Toast.makeText(ProductManagementActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				break;
			case 1005:
				productManageList.onRefreshComplete();
				Toast.makeText(ProductManagementActivity.this, "未注册会员", Toast.LENGTH_SHORT).show();
				break;
			}
		}
      
	};
	 /**
	  * true blocks the scroll listener from asking for another page; it is cleared when a full
	  * page arrives or a next page fails.
	  */
	 boolean isloading = true;
	 /**
	  * The footer is present only while another page may be requested.
	  */
	 View moreView;
	    @Override
		public void onScroll(AbsListView absListView, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// load the next page once scrolling stops at the last item
			if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				// getCount includes the header and footer: with ten rows, a header and a footer,
				// it is 12 and the last position is 11.
				if (view.getLastVisiblePosition() == view.getCount() - 1) {
					if (!isloading) {
						// Set before the request so further idle events can't start a second load
						// for the same page.
						isloading = true;
						// Raised before the call so the URL carries the new page and the lists are
						// not cleared.
						pagenow++;
						GainSupAndDemInfo();
					}
				}
			}
		}

	
    
}
