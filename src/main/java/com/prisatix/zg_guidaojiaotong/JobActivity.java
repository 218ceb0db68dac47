/*
 * Shows a paged, pull-to-refresh list of job entries and opens an entry's details only when
 * Constant.IFLOGIN is set. GainJobInfo requests one page on a pool thread, appends the parsed rows
 * to jobInfoListOne and posts a result code. The main-thread handler copies that buffer into
 * jobInfoList for the adapter and reopens or ends paging from the reply's count. Scrolling to the
 * bottom while isloading is false raises pagenow and fetches again. A failed later page steps
 * pagenow back so the same page is asked for again.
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

import com.garraren.adapter.JobAdapter;
import com.garraren.eneity.JobInfo;
import com.garraren.help.PullToRefreshListView;
import com.garraren.http.HttpUrlGetData;
import com.garraren.http.MyThreadFactory;
import com.garraren.pub.Constant;
import com.garraren.pub.NewWork;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JobActivity extends Activity implements AdapterView.OnItemClickListener, AbsListView.OnScrollListener {

	private Button returnBtn;
	ProgressDialog progressDialog = null;

	View moreView;
	PullToRefreshListView jobList;
	/**
	 * Written on the pool thread from the reply's count; the handler compares it with pagesize.
	 */
	private int count;
	private int totalpage = 31;
	JobAdapter jobAdapter;
	/**
	 * Page number sent as pn, starting at 1. It is reset by refresh, raised by scroll loading and
	 * lowered after a failed later page.
	 */
	int pagenow = 1;
	private int pagesize = 10;
	/**
	 * jobInfoList feeds jobAdapter, and jobInfoListOne is the buffer filled on the pool thread.
	 * Both are cleared when a fetch starts at page 1.
	 */
	ArrayList<JobInfo> jobInfoList = new ArrayList<JobInfo>();
	ArrayList<JobInfo> jobInfoListOne = new ArrayList<JobInfo>();

	// 1001: page loaded, 1002: no content, 1003: fetch failed, 1004: network error
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (progressDialog != null) {
				progressDialog.cancel();
			}
			switch (msg.what) {
			case 1001:
				// The buffer holds all rows since page 1, so after pages 1 and 2 of 10 rows each
				// the shown list holds 20.
				jobInfoList.clear();
				jobInfoList.addAll(jobInfoListOne);
				jobAdapter.notifyDataSetChanged();
				jobList.onRefreshComplete();
				// With count 10 and pagesize 10, paging stays open and the footer is added once.
				// With a smaller count, paging ends, a toast is shown and the footer is removed.
				if (count >= pagesize) {
					isloading = false;
					if (jobList.getFooterViewsCount() == 0) {
						jobList.addFooterView(moreView);
					}
				} else {
					isloading = true;
					Toast.makeText(JobActivity.this, "已加载完!",500).show();
					if (jobList.getFooterViewsCount() == 1) {
						jobList.removeFooterView(moreView);
					}
				}

				break;
			case 1002:
				jobList.onRefreshComplete();
				isloading = true;
				if (jobList.getFooterViewsCount() > 0) {
					jobList.removeFooterView(moreView);
				}
				Toast.makeText(JobActivity.this, "无相关内容", Toast.LENGTH_SHORT).show();
				break;
			case 1003:
				jobList.onRefreshComplete();
				// A failed next page is asked for again on the next scroll to the bottom.
				if (pagenow > 1) { pagenow--; isloading = false; }
				Toast.makeText(JobActivity.this, "内容获取失败", Toast.LENGTH_SHORT).show();
				break;
			case 1004:
				jobList.onRefreshComplete();
				if (pagenow > 1) { pagenow--; isloading = false; }
				Toast.makeText(JobActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				break;
			}
		}

	};
	/**
	 * True while a request runs or when no more pages exist; only a full page, or a failed next
	 * page, sets it false.
	 */
	boolean isloading = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must precede setContentView, or Android rejects the window feature.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.job);
		returnBtn = (Button) findViewById(R.id.returnBtn);
		returnBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JobActivity.this.finish();
			}
		});
		moreView = LayoutInflater.from(this).inflate(R.layout.loading, null);

		jobList = (PullToRefreshListView) findViewById(R.id.jobList);
		jobAdapter = new JobAdapter(this, jobInfoList);
		jobList.setAdapter(jobAdapter);
		jobList.setOnItemClickListener(this);
		jobList.setOnScrollListener(this);
		// Shows the refresh state at once; each handler message ends it with onRefreshComplete.
		jobList.refreshing();
		jobList.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull restarts at page 1 with the footer removed, and scrolling stays blocked
				// until the first page's reply arrives.
				if (jobList.getFooterViewsCount() == 1) {
					jobList.removeFooterView(moreView);
				}
				isloading = true;
				pagenow = 1;
				GainJobInfo();
			}
		});

		// Without a network, no request is made; the refresh state ends and a toast is shown
		// instead.
		if (NewWork.isNetworkAvailable(this)) {
			GainJobInfo();
		} else {
			jobList.onRefreshComplete();
			Toast.makeText(JobActivity.this, "请打开网络", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position < 1 || position > jobInfoList.size()) { return; }   // header row or loading footer
		// Only a logged-in user gets the job details, with the row's id passed as newsId; anyone
		// else is sent to LoginActivity.
		if (Constant.IFLOGIN) {
			String newsId = jobInfoList.get(position - 1).getId();
			Intent intent = new Intent(this, JobInfoActivity.class);
			intent.putExtra("newsId", newsId);
			startActivity(intent);
		} else {
			Intent intent = new Intent(JobActivity.this, LoginActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Fetches the job page named by pagenow and reports through the handler. At page 1 it clears
	 * both lists first, so a refresh shows no stale rows.
	 */
	public void GainJobInfo() {
		progressDialog = ProgressDialog.show(this, null, "请稍后...");
		progressDialog.setCancelable(true);
		if (pagenow == 1) {
			jobInfoList.clear();
			jobInfoListOne.clear();
			jobAdapter.notifyDataSetChanged();
		}
		MyThreadFactory.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				// pagenow is read here on the pool thread when the task runs, so the caller must
				// set it before calling GainJobInfo.
				String url = HttpUrlGetData.conntection
						.httpURL("job/getResumelist.aspx?pn=" + pagenow + "&pagesize=" + pagesize);
				String httpResult = HttpUrlGetData.conntection.PostDataByUrl(
						url, null);
				Log.e("httpResult===", "" + httpResult);
				// Empty response sends 1004; a JSON error is printed and sends 1003.
				if (!"".equals(httpResult)) {
					try {
						JSONObject jsonObject = new JSONObject(httpResult);
						// A reply lacking count or result throws here and is reported as 1003.
						count = jsonObject.getInt("count");
						int result = jsonObject.getInt("result");
						// result 0 is success, 1 failure, 2 no content; result 0 with an empty
						// array is no content too.
						if (result == 0) {
							JSONArray array = jsonObject
									.getJSONArray("elements");
							int arrayCount = array.length();
							if (arrayCount > 0) {
								for (int i = 0; i < arrayCount; i++) {
									JSONObject json = array.getJSONObject(i);
									JobInfo jobInfo = new JobInfo();
									jobInfo.setId(json.getString("id"));
									jobInfo.setPosition(json
											.getString("position"));
									jobInfo.setName(json.getString("name"));
									jobInfo.setRefreshdate(json.getString("refeshdate"));
									jobInfo.setClick(json.getString("click"));

									jobInfo.setAvatarSrc(json.getString("avatarSrc"));

									jobInfoListOne.add(jobInfo);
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

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// 当不滚动时
			if (view.getLastVisiblePosition() == view.getCount() - 1) {// 判断是否滚到最底部

				if (!isloading) {
					// Set before raising pagenow, so a second stop at the bottom before the reply
					// starts no second request.
					isloading = true;
					pagenow++;
					GainJobInfo();
				}
			}

		}

	}

}
