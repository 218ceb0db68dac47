/*
 * Shows recruitment entries page by page in a pull-to-refresh list. Tapping an entry opens its
 * detail screen, or the login screen when Constant.IFLOGIN is false. GainRecruitInfo fetches one
 * page on a MyThreadFactory thread, parses it into recruitInfoListOne and posts a code from 1001
 * to 1004 to handler. The handler runs on the main thread and updates the adapter, the loading
 * footer and isloading. Pull-to-refresh resets pagenow to 1, while a scroll that stops on the last
 * row asks for pagenow + 1 only when isloading is false.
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.Toast;

import com.garraren.adapter.RecruitAdapter;
import com.garraren.eneity.RecruitInfo;
import com.garraren.help.PullToRefreshListView;
import com.garraren.help.PullToRefreshListView.OnRefreshListener;
import com.garraren.http.HttpUrlGetData;
import com.garraren.http.MyThreadFactory;
import com.garraren.pub.Constant;
import com.garraren.pub.NewWork;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecruitActivity extends Activity implements OnItemClickListener,
		OnScrollListener {

	PullToRefreshListView recruitList;
	ProgressDialog progressDialog = null;

	RecruitAdapter recruitAdapter;
	private Button returnBtn;
	/**
	 * One-based page number sent as pn. It is set to 1 by refresh, raised by the scroll listener
	 * and lowered again on 1004.
	 */
	int pagenow = 1;
	private int pagesize = 10;
	/**
	 * Written from the response's "count" on the worker thread and read by handler, which compares
	 * it with pagesize to decide whether another page may follow.
	 */
	private int count;
	private int totalpage = 31;
	/**
	 * recruitInfoList backs the adapter and is changed only on the main thread. recruitInfoListOne
	 * gathers the rows of every page fetched since the last page-1 load, and 1001 copies it whole
	 * into the adapter list.
	 */
	ArrayList<RecruitInfo> recruitInfoList = new ArrayList<RecruitInfo>();
	ArrayList<RecruitInfo> recruitInfoListOne = new ArrayList<RecruitInfo>();
	/**
	 * Loading footer: it is attached while more pages may exist and detached otherwise, and the
	 * footer-count checks keep it attached at most once.
	 */
	View moreView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.recruit);

		returnBtn = (Button) this.findViewById(R.id.returnBtn);
		returnBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RecruitActivity.this.finish();
			}
		});
		moreView = LayoutInflater.from(this).inflate(R.layout.loading, null);

		recruitList = (PullToRefreshListView) this
				.findViewById(R.id.recruitList);
		recruitAdapter = new RecruitAdapter(this, recruitInfoList);
		recruitList.setAdapter(recruitAdapter);
		recruitList.setOnItemClickListener(this);
		recruitList.setOnScrollListener(this);
		// Puts the header into its refreshing state before the first load. Each handled result
		// code then calls onRefreshComplete to end it.
		recruitList.refreshing();
		recruitList.setonRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh rebuilds the list from page 1, so the footer from the previous paging
				// is dropped until handler decides again.
				if (recruitList.getFooterViewsCount() == 1) {
					recruitList.removeFooterView(moreView);
				}
				// Blocks scroll-triggered loads until the page-1 result arrives.
				isloading = true;
				pagenow = 1;
				GainRecruitInfo();
			}
		});

		// Connectivity is checked only for this first load. Refresh and scroll loads go straight
		// to the request, where an empty response ends in 1004.
		if (NewWork.isNetworkAvailable(RecruitActivity.this)) {
			GainRecruitInfo();
		} else {
			recruitList.onRefreshComplete();
			Toast.makeText(RecruitActivity.this, "请打开网络", Toast.LENGTH_SHORT)
					.show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// ignore taps on the pull-to-refresh header and the loading footer
		if (position < 1 || position > recruitInfoList.size()) {
			return;
		}
		if (Constant.IFLOGIN) {
			// Row 0 is the pull-to-refresh header, so list position p maps to entry p - 1.
			String newsId = recruitInfoList.get(position - 1).getId();
			Intent intent = new Intent(this, RecInfoActivity.class);
			intent.putExtra("newsId", newsId);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
		}
	}

	public void GainRecruitInfo() {
		progressDialog = ProgressDialog
				.show(RecruitActivity.this, null, "请稍后...");
		progressDialog.setCancelable(true);

		// The lists restart only for page 1. Later pages append to recruitInfoListOne, so after
		// page 2 of 10 rows each, 1001 shows all 20 rows.
		if (pagenow == 1) {
			recruitInfoList.clear();
			recruitInfoListOne.clear();
			recruitAdapter.notifyDataSetChanged();
		}

		MyThreadFactory.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// For pagenow 2 the query is pn=2&pagesize=10.
				String url=HttpUrlGetData.conntection.httpURL("job/getRecruitmentList.aspx?pn="+pagenow+"&pagesize="
						+ pagesize);
				String httpResult =HttpUrlGetData.conntection.PostDataByUrl(url,null);
				Log.e("httpResult===", "" + httpResult);
				// An empty response counts as a network error. A body that fails to parse is logged
				// and counts as a failure (1003).
				if (!"".equals(httpResult)) {
					try {
						JSONObject jsonObject = new JSONObject(httpResult);
						// "count" is read before "result", so a body without it throws and ends in
						// 1003.
						count = jsonObject.getInt("count");
						int result = jsonObject.getInt("result");
						if (result == 0) {
							JSONArray array = jsonObject
									.getJSONArray("elements");
							int arrayCount = array.length();
							if (arrayCount > 0) {
								for (int i = 0; i < arrayCount; i++) {
									JSONObject json = array.getJSONObject(i);
									RecruitInfo recruitInfo = new RecruitInfo();
									recruitInfo.setId(json.getString("id"));
									recruitInfo.setCompanyname(json
											.getString("companyname"));
									recruitInfo.setPosition(json
											.getString("position"));
									recruitInfo.setRefreshdate(json
											.getString("refreshdate"));
									recruitInfo.setClick(json
											.getString("click"));
									recruitInfoListOne.add(recruitInfo);
								}
								// Returns so that only the 1001 message is sent for a filled page.
								handler.sendEmptyMessage(1001);
								return;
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

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Every message closes the progress dialog, whatever its code.
			if (progressDialog != null) {
				progressDialog.cancel();
			}
			switch (msg.what) {
			case 1001:
				recruitInfoList.clear();
				recruitInfoList.addAll(recruitInfoListOne);
				recruitAdapter.notifyDataSetChanged();
				recruitList.onRefreshComplete();
				// With pagesize 10, a count of 10 keeps the footer and allows the next scroll
				// load. A count of 7 shows the "loaded all" toast and removes the footer.
				if (count >= pagesize) {
					isloading = false;
					if (recruitList.getFooterViewsCount() == 0) {
						recruitList.addFooterView(moreView);
					}
				} else {
					isloading = true;
					Toast.makeText(RecruitActivity.this, "已加载完!", 500).show();
					if (recruitList.getFooterViewsCount() == 1) {
						recruitList.removeFooterView(moreView);
					}
				}
				break;
			case 1002:
				recruitList.onRefreshComplete();
				// An empty page stops further scroll loads until a pull-to-refresh.
				isloading = true;
				if (recruitList.getFooterViewsCount() > 0) {
					recruitList.removeFooterView(moreView);
				}
				Toast.makeText(RecruitActivity.this, "无相关内容", Toast.LENGTH_SHORT)
						.show();
				break;
			case 1003:
				// Leaves pagenow and isloading as they were, so after a failed later page, scroll
				// loading waits for a pull-to-refresh.
				recruitList.onRefreshComplete();
				Toast.makeText(RecruitActivity.this, "内容获取失败",
						Toast.LENGTH_SHORT).show();
				break;
			case 1004:
				recruitList.onRefreshComplete();
				// A failed next page is asked for again on the next scroll to the bottom.
				if (pagenow > 1) { pagenow--; isloading = false; }
				Toast.makeText(RecruitActivity.this, "网络异常", Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Starts true so that no scroll load can begin before the first page's result sets it.
	 */
	boolean isloading = true;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			// getCount includes the header and any footer, so with the footer attached this fires
			// when the footer row is the last one shown.
			if (view.getLastVisiblePosition() == view.getCount() - 1) {
				if (!isloading) {
					isloading = true;
					pagenow++;
					GainRecruitInfo();
				}
			}
		}
	}
}
