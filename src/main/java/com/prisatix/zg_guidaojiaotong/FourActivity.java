/*
 * Shows a paged list of exhibitions or of exhibition halls in one pull-to-refresh list, and two
 * tab buttons switch between them. GainExInfo and GainExHallInfo request one page on a pool
 * thread, parse the JSON reply into a buffer list and post a result code. The main-thread handler
 * then copies the buffer into the list the adapter shows, and the reply's count decides whether
 * more pages may load. The btn flag picks which tab's page counter and fetch method scrolling and
 * network errors act on. isloading stops a scroll to the bottom from starting a second request
 * while one runs or after paging has ended.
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

import com.garraren.adapter.FourAdapterOne;
import com.garraren.adapter.FourAdapterTwo;
import com.garraren.eneity.ExHallInfo;
import com.garraren.eneity.ExInfo;
import com.garraren.help.PullToRefreshListView;
import com.garraren.http.HttpUrlGetData;
import com.garraren.http.MyThreadFactory;
import com.garraren.pub.Constant;
import com.garraren.pub.NewWork;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FourActivity extends Activity implements View.OnClickListener,
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	private Button returnBtn;
	private Button exhibitionBtn;
	private Button exhibitionHallBtn;
	ProgressDialog progressDialog = null;
	/**
	 * Written on the pool thread from the reply's count and read by the handler. A value at least
	 * the page size (10 for exhibitions, 5 for halls) keeps paging open.
	 */
	private int count;
	PullToRefreshListView list1;
	FourAdapterOne fourAdapterOne;
	FourAdapterTwo fourAdapterTwo;
	/**
	 * exInfoList is what fourAdapterOne shows. exInfoListOne is the buffer the pool thread appends
	 * to, and message 1001 copies it whole into exInfoList. Both are cleared when a fetch starts
	 * at page 1.
	 */
	ArrayList<ExInfo> exInfoList = new ArrayList<ExInfo>();
	/**
	 * The hall pair works the same way, with fourAdapterTwo and message 1005.
	 */
	ArrayList<ExHallInfo> exHallInfoList = new ArrayList<ExHallInfo>();
	ArrayList<ExInfo> exInfoListOne = new ArrayList<ExInfo>();
	ArrayList<ExHallInfo> exHallInfoListOne = new ArrayList<ExHallInfo>();
	/**
	 * Loading footer shown while further pages can load. It is added when a page comes back full
	 * and removed when paging ends or a refresh starts.
	 */
	View moreView;
	/**
	 * True for the exhibition tab, false for the hall tab; scroll loading and the 1004 step-back
	 * use it to choose pagenow1 or pagenow2.
	 */
	boolean btn = true;
	private boolean one = true;
	/**
	 * Page numbers start at 1 and are sent as pn. They reset to 1 on refresh or tab switch, rise
	 * with scroll loading and drop back after a network failure on a later page.
	 */
	int pagenow1 = 1;
	int pagenow2 = 1;
	private int pagesize = 10;
	private int pagesize2 = 5;
	private int totalpage = 31;

	private RelativeLayout title;

	// 1001/1005: page loaded, 1002: no content, 1003: fetch failed, 1004: network error
	Handler handler = new Handler() {
		// Runs on the main thread's looper, because the handler is built along with the activity,
		// so it may touch the views and adapters. Every message first cancels the progress dialog.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (progressDialog != null) {
				progressDialog.cancel();
			}
			switch (msg.what) {
			case 1001:
				// The buffer holds every row loaded since page 1, so replacing the shown list with
				// it appends the new page. For example, after two pages of 10 rows each,
				// exInfoList holds 20.
				exInfoList.clear();
				exInfoList.addAll(exInfoListOne);
				fourAdapterOne.notifyDataSetChanged();
				list1.onRefreshComplete();
				// With count 10 and pagesize 10, isloading turns false and the footer is added, so
				// the next scroll to the bottom loads a further page. With count 7, isloading
				// stays true, a toast says loading is done and the footer is removed.
				if (count >= pagesize) {
					isloading = false;
					// The footer-count check keeps moreView from being added twice when several
					// full pages arrive in a row.
					if (list1.getFooterViewsCount() == 0) {
						list1.addFooterView(moreView);
					}
				} else {
					isloading = true;
					Toast.makeText(FourActivity.this, "已加载完!",500).show();
					if (list1.getFooterViewsCount() == 1) {
						list1.removeFooterView(moreView);
					}
				}

				break;
			case 1002:

				list1.onRefreshComplete();
				// Blocks further scroll loading; only a later full page sets isloading false
				// again.
				isloading = true;
				if (list1.getFooterViewsCount() > 0) {
					list1.removeFooterView(moreView);
				}
				Toast.makeText(FourActivity.this, "无相关内容", Toast.LENGTH_SHORT)
						.show();
				break;
			case 1003:
				list1.onRefreshComplete();
				Toast.makeText(FourActivity.this, "内容获取失败",
						Toast.LENGTH_SHORT).show();
				break;
			case 1004:
				list1.onRefreshComplete();
				// A failed next page steps back so the next scroll to the bottom asks for it again.
				if (btn && pagenow1 > 1) {
					pagenow1--;
					isloading = false;
				} else if (!btn && pagenow2 > 1) {
					pagenow2--;
					isloading = false;
				}
				Toast.makeText(FourActivity.this, "网络异常", Toast.LENGTH_SHORT)
						.show();
				break;

			case 1005:
				// Same replace-from-buffer step as 1001, for the hall list and fourAdapterTwo.
				exHallInfoList.clear();
				exHallInfoList.addAll(exHallInfoListOne);
				fourAdapterTwo.notifyDataSetChanged();
				list1.onRefreshComplete();
				// A full page of 5 halls keeps paging open, as in the exhibition case.
				if (count >= pagesize2) {
					isloading = false;
					if (list1.getFooterViewsCount() == 0) {
						list1.addFooterView(moreView);
					}
				} else {
					isloading = true;
					Toast.makeText(FourActivity.this, "已加载完!", 500).show();
					if (list1.getFooterViewsCount() == 1) {
						list1.removeFooterView(moreView);
					}
				}
				break;

			default:
				break;
			}
		}

	};
	/**
	 * Starts true, so no scroll load can begin before the first page's reply arrives.
	 */
	boolean isloading = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.four);

		title = (RelativeLayout) findViewById(R.id.title);

		returnBtn = (Button) findViewById(R.id.returnBtn);
		// One-shot flag: it shows the return button for this launch and is reset here, so it
		// affects only the launch that follows its setting.
		if(Constant.activityTitle){
			returnBtn.setVisibility(View.VISIBLE);
			Constant.activityTitle = false;
		}
		
		exhibitionBtn = (Button) findViewById(R.id.exhibitionBtn);
		exhibitionHallBtn = (Button) findViewById(R.id.exhibitionHallBtn);
		exhibitionBtn.setOnClickListener(this);
		exhibitionHallBtn.setOnClickListener(this);

		returnBtn.setOnClickListener(this);
		// Inflated once without a parent and reused as the loading footer for both tabs.
		moreView = LayoutInflater.from(this).inflate(R.layout.loading, null);

		list1 = (PullToRefreshListView) findViewById(R.id.list1);
		fourAdapterOne = new FourAdapterOne(this, exInfoList);
		list1.setAdapter(fourAdapterOne);
		list1.setOnItemClickListener(this);
		list1.setOnScrollListener(this);
		// Shows the refresh state at once; each handler message ends it with onRefreshComplete.
		list1.refreshing();
		list1.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {

				// A pull restarts the exhibition list at page 1. The footer is removed and scroll
				// loading stays blocked until the first page's reply arrives.
				if (list1.getFooterViewsCount() == 1) {
					list1.removeFooterView(moreView);
				}
				isloading = true;
				btn = true;
				pagenow1 = 1;
				GainExInfo();
			}
		});

		// Only when the check passes is the first page requested. Otherwise the refresh indicator
		// is ended and a toast asks for a network.
		if (NewWork.isNetworkAvailable(this)) {
			GainExInfo();
		} else {
			list1.onRefreshComplete();
			Toast.makeText(FourActivity.this, "请打开网络", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Serves only until the first tab click, which installs a separate item listener for each tab.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The list view counts the pull-to-refresh header as position 0, so the data index is
		// position - 1; the header and the loading footer open nothing.
		if (position < 1 || position > exInfoList.size()) {
			return;
		}
		String newsId = exInfoList.get(position - 1).getId();
		Intent intent = new Intent(this, ExhibitionInfoActivity.class);
		intent.putExtra("newsId", newsId);
		startActivity(intent);
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnBtn:
			this.finish();
			break;
		// Switching tabs clears the other tab's lists and binds list1 to a fresh adapter. It
		// restarts at page 1 and swaps the refresh and item-click listeners so both act on this
		// tab's data.
		case R.id.exhibitionBtn:
			btn = true;
			exhibitionBtn.setBackgroundResource(R.drawable.little_y);
			exhibitionHallBtn.setBackgroundResource(R.drawable.little_w);
			exhibitionBtn.setTextColor(getResources().getColor(R.color.white));
			exhibitionHallBtn.setTextColor(getResources().getColor(R.color.black));
			exHallInfoList.clear();
			exHallInfoListOne.clear();
			list1 = (PullToRefreshListView) findViewById(R.id.list1);
			fourAdapterOne = new FourAdapterOne(this, exInfoList);
			list1.setAdapter(fourAdapterOne);
			pagenow1 = 1;
			GainExInfo();
			list1.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {

				@Override
				public void onRefresh() {
					if (list1.getFooterViewsCount() == 1) {
						list1.removeFooterView(moreView);
					}
					isloading = true;
					pagenow1 = 1;
					GainExInfo();
				}
			});
			list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (position < 1 || position > exInfoList.size()) {
						return;
					}
					String newsId = exInfoList.get(position - 1).getId();
					Intent intent = new Intent(FourActivity.this,
							ExhibitionInfoActivity.class);
					intent.putExtra("newsId", newsId);
					startActivity(intent);
				}
			});
			break;
		// Mirror of the exhibition case for halls, using pagenow2, pagesize2, fourAdapterTwo and
		// ExHallInfoActivity.
		case R.id.exhibitionHallBtn:
			btn = false;
			exhibitionBtn.setBackgroundResource(R.drawable.little_w);
			exhibitionHallBtn.setBackgroundResource(R.drawable.little_y);
			exhibitionBtn.setTextColor(getResources().getColor(R.color.black));
			exhibitionHallBtn.setTextColor(getResources().getColor(R.color.white));
			exInfoList.clear();
			exInfoListOne.clear();
			list1 = (PullToRefreshListView) findViewById(R.id.list1);
			fourAdapterTwo = new FourAdapterTwo(this, exHallInfoList);
			list1.setAdapter(fourAdapterTwo);
			pagenow2 = 1;
			GainExHallInfo();
			list1.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {

				@Override
				public void onRefresh() {
					if (list1.getFooterViewsCount() == 1) {
						list1.removeFooterView(moreView);
					}
					isloading = true;
					pagenow2 = 1;
					GainExHallInfo();
				}
			});
			list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (position < 1 || position > exHallInfoList.size()) {
						return;
					}
					String newsId = exHallInfoList.get(position - 1).getId();
					Intent intent = new Intent(FourActivity.this,
							ExHallInfoActivity.class);
					intent.putExtra("newsId", newsId);
					startActivity(intent);
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * Fetches the exhibition page named by pagenow1, as set by its caller, and reports through the
	 * handler with 1001, 1002, 1003 or 1004.
	 */
	public void GainExInfo() {
		progressDialog = ProgressDialog.show(this, null, "请稍后...");
		// The back key can dismiss the dialog, but the request keeps running and its message still
		// updates the list.
		progressDialog.setCancelable(true);
		// At page 1 both lists are emptied and the adapter is told at once, so a refresh shows no
		// stale rows. Later pages keep the buffer, so new rows are appended to it.
		if (pagenow1 == 1) {
			exInfoList.clear();
			exInfoListOne.clear();
			fourAdapterOne.notifyDataSetChanged();
		}
		// The network call and parsing run on a thread from MyThreadFactory. Views change only in
		// the handler, which is reached through sendEmptyMessage.
		MyThreadFactory.getInstance().execute(new Runnable() {

			@Override
			public void run() {

				// pagenow1 is read here, when the pool thread runs the task, not when the task is
				// queued.
				String url = HttpUrlGetData.conntection
						.httpURL("expo/getExpoList.aspx?pn=" + pagenow1 + "&pagesize=" + pagesize);

				String httpResult = HttpUrlGetData.conntection.PostDataByUrl(
						url, null);

				Log.e("httpResult===", "" + httpResult);

				// An empty string from PostDataByUrl is treated as a network failure (1004); a reply
				// that can't be parsed is a fetch failure (1003).
				if (!"".equals(httpResult)) {
					try {
						JSONObject jsonObject = new JSONObject(httpResult);
						// count is read before result, so a reply lacking either key throws and
						// ends in 1003.
						count = jsonObject.getInt("count");
						int result = jsonObject.getInt("result");
						// result 0 with elements is success, 1 is fetch failure, 2 or an empty array is
						// no content.
						if (result == 0) {
							JSONArray array = jsonObject
									.getJSONArray("elements");
							int arrayCount = array.length();
							if (arrayCount > 0) {
								// An element missing any of these string keys throws and ends the
								// loop with 1003. Rows added before it stay in the buffer.
								for (int i = 0; i < arrayCount; i++) {
									JSONObject json = array.getJSONObject(i);
									ExInfo exInfo = new ExInfo();
									exInfo.setId(json.getString("id"));
									exInfo.setName(json.getString("name"));
									exInfo.setShowdate(json
											.getString("showdate"));
									exInfo.setRevdate(json.getString("revdate"));
									exInfo.setHallName(json
											.getString("hallName"));
									exInfo.setExhdate(json.getString("exhdate"));
									exInfo.setExpoicon(json
											.getString("expoicon"));
									exInfo.setHallId(json.getString("hallId"));
									exInfoListOne.add(exInfo);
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
					handler.sendEmptyMessage(1004);
				}
			}
		});
	}

	/**
	 * Same flow as GainExInfo for the hall tab: the request carries pagenow2 and pagesize2, rows
	 * go into exHallInfoListOne and success posts 1005.
	 */
	public void GainExHallInfo() {
		progressDialog = ProgressDialog.show(this, null, "请稍后...");
		progressDialog.setCancelable(true);
		if (pagenow2 == 1) {
			exHallInfoList.clear();
			exHallInfoListOne.clear();
			fourAdapterTwo.notifyDataSetChanged();
		}
		MyThreadFactory.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				String url = HttpUrlGetData.conntection
						.httpURL("hall/getHallList.aspx?pn=" + pagenow2 + "&pagesize=" + pagesize2);
				String httpResult = HttpUrlGetData.conntection.PostDataByUrl(
						url, null);
				Log.e("httpResult===", "" + httpResult);
				if (!"".equals(httpResult)) {
					try {
						JSONObject jsonObject = new JSONObject(httpResult);
						count = jsonObject.getInt("count");
						int result = jsonObject.getInt("result");
						if (result == 0) {
							JSONArray array = jsonObject
									.getJSONArray("elements");
							int arrayCount = array.length();
							if (arrayCount > 0) {
								for (int i = 0; i < arrayCount; i++) {
									JSONObject json = array.getJSONObject(i);
									ExHallInfo exHallInfo = new ExHallInfo();
									exHallInfo.setId(json.getString("id"));
									exHallInfo.setName(json.getString("name"));
									exHallInfo.setProvicne(json
											.getString("provicne"));
									exHallInfo.setCity(json.getString("city"));
									exHallInfo.setRoute(json.getString("route"));
									exHallInfo.setHallicon(json
											.getString("hallicon"));

									exHallInfoListOne.add(exHallInfo);
								}
								handler.sendEmptyMessage(1005);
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
					handler.sendEmptyMessage(1004);
				}
			}
		});
	}

	/**
	 * Loads the next page only when scrolling stops with the list's last row, including the
	 * footer, visible and isloading false.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				if (!isloading) {
					// Set before the fetch, so a second stop at the bottom before the reply starts
					// nothing.
					isloading = true;
					// Scroll loading advances the list of the tab shown.
					if (btn) {
						pagenow1++;
						GainExInfo();
					} else {
						pagenow2++;
						GainExHallInfo();
					}
				}
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}
}
