/*
 * Lists supply and demand entries page by page under three filters held in btnchoose, each with
 * its own endpoint. GainSupAndDemInfo fetches page pagenow on a worker thread into the staging
 * list supAnddemInfoListOne, then posts a code to handler. On the main thread, handler copies the
 * staging list into the adapter's list and decides whether further pages may load. Pull-to-refresh
 * and the filter buttons restart at page 1, and an idle scroll to the last row asks for the next
 * page while isloading is false. Tapping a row opens SupplyInfoActivity or BuyInfoActivity with
 * the entry's sad_id as "newsId".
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garraren.adapter.ThreeAdapter;
import com.garraren.eneity.SupAnddemInfo;
import com.garraren.help.PullToRefreshListView;
import com.garraren.help.PullToRefreshListView.OnRefreshListener;
import com.garraren.http.HttpUrlGetData;
import com.garraren.http.MyThreadFactory;
import com.garraren.pub.Constant;
import com.garraren.pub.NewWork;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 供求
 * 
 */
public class ThreeActivity extends Activity implements
		android.widget.AdapterView.OnItemClickListener, OnScrollListener,
		OnClickListener {
	private Button allBtn, supplyBtn, demandBtn, returnBtn;

	private RelativeLayout title;
	PullToRefreshListView listThree;

	/**
	 * Footer shown while more pages may follow; the footer-count checks keep at most one copy
	 * attached.
	 */
	View moreView;

	ThreeAdapter threeAdapter;
	ProgressDialog progressDialog = null;
	/**
	 * 1-based page sent as pn. It is reset to 1 by refresh and filter changes, raised by scroll
	 * loads, and lowered again after a network failure.
	 */
	int pagenow = 1;
	private int pagesize = 10;
	private int totalpage = 31;
	/**
	 * Also picks the endpoint in the worker thread and the detail screen in onItemClick.
	 */
	private int btnchoose = 0;// 0表示全部，1表示供应，2表示需求

	/**
	 * Backing list of the adapter, changed only on the main thread in handler.
	 */
	ArrayList<SupAnddemInfo> supAnddemInfoList = new ArrayList<SupAnddemInfo>();
	/**
	 * Staging list filled by the worker. It is cleared only when pagenow is 1, so it piles up
	 * across pages: after pages 1 and 2 of 10 rows it holds 20, and handler copies all 20 into the
	 * adapter list.
	 */
	ArrayList<SupAnddemInfo> supAnddemInfoListOne = new ArrayList<SupAnddemInfo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.three);
		title = (RelativeLayout) findViewById(R.id.title);
		returnBtn = (Button) findViewById(R.id.returnBtn);
		// The shared flag is consumed here: the return button shows once, then the flag is reset
		// for later openings.
		if (Constant.activityTitle) {
			returnBtn.setVisibility(View.VISIBLE);
			Constant.activityTitle = false;
		}
		moreView = LayoutInflater.from(this).inflate(R.layout.loading, null);
		allBtn = (Button) findViewById(R.id.allBtn);
		supplyBtn = (Button) findViewById(R.id.supplyBtn);
		demandBtn = (Button) findViewById(R.id.demandBtn);
		allBtn.setOnClickListener(this);
		supplyBtn.setOnClickListener(this);
		demandBtn.setOnClickListener(this);
		returnBtn.setOnClickListener(this);
		listThree = (PullToRefreshListView) findViewById(R.id.listThree);
		threeAdapter = new ThreeAdapter(this, supAnddemInfoList);
		listThree.setAdapter(threeAdapter);
		listThree.setOnItemClickListener(this);
		listThree.setOnScrollListener(this);
		// Puts the list in its refreshing state for the first load; handler or the no-network
		// branch below closes it.
		listThree.refreshing();
		// 下拉去刷新监听
		listThree.setonRefreshListener(new OnRefreshListener() {

			@Override
			public void onRefresh() {

				if (listThree.getFooterViewsCount() == 1) {
					listThree.removeFooterView(moreView);
				}

				// 请求最新数据
				isloading = true;
				// With isloading set above, scroll loads stay blocked until page 1 has been
				// handled.
				pagenow = 1;
				GainSupAndDemInfo();
			}
		});
		if (NewWork.isNetworkAvailable(this)) {
			GainSupAndDemInfo();
		} else {
			listThree.onRefreshComplete();
			Toast.makeText(this, "请打开网络", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Holds the sad_type of the last row tapped under the all filter.
	 */
	String sadType;
	/**
	 * Written by the worker and read by handler to decide on further pages.
	 */
	int result;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (position < 1 || position > supAnddemInfoList.size()) { return; }   // header row or loading footer

		// Only under the all filter is sad_type parsed per row. There, "1" opens the supply
		// detail, "2" opens the demand detail, and any other value opens nothing; the other
		// filters pick the screen from btnchoose alone.
		if (btnchoose == 0) {
			sadType = supAnddemInfoList.get(position - 1).getSadType();

			if (sadType.equals("1") || btnchoose == 1) {
				String newsId = supAnddemInfoList.get(position - 1).getSadId();
				Intent intent = new Intent(ThreeActivity.this,
						SupplyInfoActivity.class);
				intent.putExtra("newsId", newsId);
				startActivity(intent);
			} else if (sadType.equals("2") || btnchoose == 2) {
				String newsId = supAnddemInfoList.get(position - 1).getSadId();
				Intent intent = new Intent(ThreeActivity.this,
						BuyInfoActivity.class);
				intent.putExtra("newsId", newsId);
				startActivity(intent);
			}
		} else if (btnchoose == 1) {// 给供应
			String newsId = supAnddemInfoList.get(position - 1).getSadId();
			Intent intent = new Intent(ThreeActivity.this,
					SupplyInfoActivity.class);
			intent.putExtra("newsId", newsId);
			startActivity(intent);
		} else if (btnchoose == 2) {// 求购
			String newsId = supAnddemInfoList.get(position - 1).getSadId();
			Intent intent = new Intent(ThreeActivity.this, BuyInfoActivity.class);
			intent.putExtra("newsId", newsId);
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnBtn:
			finish();
			break;
		// Each filter button marks itself and unmarks the other two before reloading page 1.
		case R.id.allBtn:
			allBtn.setBackgroundResource(R.drawable.little_y);
			supplyBtn.setBackgroundResource(R.drawable.little_w);
			demandBtn.setBackgroundResource(R.drawable.little_w);
			allBtn.setTextColor(getResources().getColor(R.color.white));
			supplyBtn.setTextColor(getResources().getColor(R.color.black));
			demandBtn.setTextColor(getResources().getColor(R.color.black));
			btnchoose = 0;
			pagenow = 1;
			GainSupAndDemInfo();
			break;
		case R.id.supplyBtn:
			allBtn.setBackgroundResource(R.drawable.little_w);
			supplyBtn.setBackgroundResource(R.drawable.little_y);
			demandBtn.setBackgroundResource(R.drawable.little_w);
			allBtn.setTextColor(getResources().getColor(R.color.black));
			supplyBtn.setTextColor(getResources().getColor(R.color.white));
			demandBtn.setTextColor(getResources().getColor(R.color.black));
			btnchoose = 1;
			pagenow = 1;
			GainSupAndDemInfo();
			break;
		case R.id.demandBtn:
			allBtn.setBackgroundResource(R.drawable.little_w);
			supplyBtn.setBackgroundResource(R.drawable.little_w);
			demandBtn.setBackgroundResource(R.drawable.little_y);
			allBtn.setTextColor(getResources().getColor(R.color.black));
			supplyBtn.setTextColor(getResources().getColor(R.color.black));
			demandBtn.setTextColor(getResources().getColor(R.color.white));
			btnchoose = 2;
			pagenow = 1;
			GainSupAndDemInfo();
			break;
		}// end switch
	}

	public void GainSupAndDemInfo() {
		progressDialog = ProgressDialog.show(this, null, "请稍后...");
		progressDialog.setCancelable(true);
		// Page 1 empties both lists and redraws at once, so old rows vanish before the reply
		// arrives. Later pages keep the staging list, so new rows are added after it.
		if (pagenow == 1) {
			supAnddemInfoList.clear();
			supAnddemInfoListOne.clear();
			threeAdapter.notifyDataSetChanged();
		}

		MyThreadFactory.getInstance().execute(new Runnable() {

			@Override
			public void run() {

				String urls = null;

				// For example, page 2 under the all filter asks httpURL for
				// "product/getAllList.aspx?pn=2&pagesize=10".
				if (btnchoose == 0) {
					urls = HttpUrlGetData.conntection
							.httpURL("product/getAllList.aspx?pn=" + pagenow
									+ "&pagesize=" + pagesize);

				} else if (btnchoose == 1) {
					urls = HttpUrlGetData.conntection
							.httpURL("product/getProductList.aspx?pn="
									+ pagenow + "&pagesize=" + pagesize);
				} else if (btnchoose == 2) {
					urls = HttpUrlGetData.conntection
							.httpURL("product/getByList.aspx?pn=" + pagenow
									+ "&pagesize=" + pagesize);
				}
				String httpResult = HttpUrlGetData.conntection.PostDataByUrl(
						urls, null);
				Log.e("httpResult===", "" + httpResult);
				if (!"".equals(httpResult)) {
					try {
						JSONObject jsonObject = new JSONObject(httpResult);
						// count is compared with pagesize in handler to judge whether another page
						// may exist; a missing key throws here and posts nothing.
						count = jsonObject.getInt("count");
						result = jsonObject.getInt("result");
						if (result == 0) {
							JSONArray array = jsonObject
									.getJSONArray("elements");
							int arrayCount = array.length();
							// An empty element array ends paging as result 2 does.
							if (arrayCount > 0) {
								for (int i = 0; i < arrayCount; i++) {
									JSONObject json = array.getJSONObject(i);
									SupAnddemInfo supAnddemInfo = new SupAnddemInfo();
									supAnddemInfo.setImageSrc(json.getString("imageSrc"));
									supAnddemInfo
											.setTitle(json.getString("title"));
									supAnddemInfo.setArea(json.getString("diqu"));
									supAnddemInfo.setPrice(json.getString("price"));
									supAnddemInfo.setType(json.getString("type"));
									supAnddemInfo.setPubdate(json.getString("pubdate"));
									supAnddemInfo.setSadId(json.getString("sad_id"));
									// sad_type is read only under the all filter, where rows of
									// both kinds are mixed.
									if(btnchoose==0){
										System.out.println(sadType+"===================");
										supAnddemInfo.setSadType(json.getString("sad_type"));
									}
									supAnddemInfoListOne.add(supAnddemInfo);
								}
								// Posted once, after the whole page is in the staging list.
								handler.sendEmptyMessage(1001);
							} else {
								handler.sendEmptyMessage(1002);
							}

						} else if (result == 1) {
							handler.sendEmptyMessage(1003);
						} else if (result == 2) {
							// Other result values post no message.
							handler.sendEmptyMessage(1002);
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

	int count;
	/**
	 * Guards paging: true blocks another load-more until the handler sees a full page, or a failed
	 * next page, and clears it.
	 */
	boolean isloading = true;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads the next page only after scrolling stops with the last row in view, which is the
		// footer when one is attached. isloading is set before the request so later idle events
		// cannot start a second load of the same page.
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {// 停止滑动
			// 判断是否滚到最后一行
			if (view.getLastVisiblePosition() == view.getCount() - 1) {

				if (!isloading) {
					isloading = true;
					// 更新列表数据
					pagenow++;
					GainSupAndDemInfo();
				}
			}
		}
	}

	/**
	 * Runs on the main thread; every code cancels the progress dialog first.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (progressDialog != null)
				progressDialog.cancel();
			switch (msg.what) {
			case 1001:
				// Replaced rather than appended, because the staging list already holds every page
				// loaded so far.
				supAnddemInfoList.clear();
				supAnddemInfoList.addAll(supAnddemInfoListOne);
				threeAdapter.notifyDataSetChanged();
				listThree.onRefreshComplete();
				// With pagesize 10, a count of 10 or more re-enables scroll loads and attaches the
				// footer. A count of 7 stops paging, shows the end toast and drops the footer.
				if (count >= pagesize && result == 0) {
					isloading = false;
					if ((listThree.getFooterViewsCount()) == 0) {
						listThree.addFooterView(moreView);
					}

				} else {
					isloading = true;
					Toast.makeText(ThreeActivity.this, "已加载完!",
							500).show();
					if ((listThree.getFooterViewsCount()) == 1)
						listThree.removeFooterView(moreView);
				}

				break;
			case 1002:
				// On a later page the rows already shown stay, since the adapter list is not
				// touched here.
				listThree.onRefreshComplete();
				isloading = true;
				if ((listThree.getFooterViewsCount()) > 0) {
					listThree.removeFooterView(moreView);
				}
				Toast.makeText(ThreeActivity.this, "无相关内容", Toast.LENGTH_SHORT)
						.show();
				break;
			case 1003:
				listThree.onRefreshComplete();
				isloading = true;
				if ((listThree.getFooterViewsCount()) > 0) {
					listThree.removeFooterView(moreView);
				}
				Toast.makeText(ThreeActivity.this, "内容获取失败",
						Toast.LENGTH_SHORT).show();
				break;
			// A next page that failed is asked again by the next scroll.
			case 1004:
				listThree.onRefreshComplete();
				// If page 3 fails, pagenow goes back to 2, so the next scroll asks for page 3
				// again; on page 1, isloading is left as it was.
				if (pagenow > 1) { pagenow--; isloading = false; }
				Toast.makeText(ThreeActivity.this, "网络异常", Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
		}
	};
}// end class
