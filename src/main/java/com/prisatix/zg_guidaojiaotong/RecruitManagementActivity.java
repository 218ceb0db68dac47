/*
 * Lists the logged-in user's own recruitment entries page by page and, on a tap, fetches that
 * entry's full content to open the edit screen. GainRecruitInfo and PubRecruit both run their
 * requests on MyThreadFactory threads and report through handler, whose every message first closes
 * the shared progressDialog. Paging keeps the same state as the public list: pagenow,
 * recruitInfoListOne gathering all pages since the last page-1 load, count compared with pagesize,
 * and isloading gating scroll loads. PubRecruit reads recruitId, which onItemClick sets just
 * before calling it. On success PubRecruit itself starts RevisePubJobActivity and finishes this
 * activity.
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
import com.garraren.eneity.PubRecruitInfo;
import com.garraren.eneity.RecruitInfo;
import com.garraren.help.PullToRefreshListView;
import com.garraren.help.PullToRefreshListView.OnRefreshListener;
import com.garraren.http.HttpUrlGetData;
import com.garraren.http.MyThreadFactory;
import com.garraren.pub.Constant;
import com.garraren.pub.NewWork;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the recruitment entries of the logged-in user, Constant.userInfo. Tapping one loads its full
 * content and opens RevisePubJobActivity to edit it.
 */
public class RecruitManagementActivity extends Activity implements
		OnItemClickListener, OnScrollListener {

	PullToRefreshListView recruitManageList;
	ProgressDialog progressDialog = null;

	RecruitAdapter recruitAdapter;
	private Button returnBtn;
	/**
	 * One-based page number sent as pn. Refresh sets it to 1 and the scroll listener raises it.
	 */
	int pagenow = 1;
	private int pagesize = 10;
	/**
	 * Set from the response's "count" on the worker thread and read by handler to decide whether
	 * another page may exist.
	 */
	private int count;
	private int totalpage = 31;
	ArrayList<RecruitInfo> recruitInfoList = new ArrayList<RecruitInfo>();
	/**
	 * recruitInfoList backs the adapter. recruitInfoListOne holds the rows of all pages fetched
	 * since the last page-1 load and is copied into the adapter list on 1001.
	 */
	ArrayList<RecruitInfo> recruitInfoListOne = new ArrayList<RecruitInfo>();
	View moreView;
	/**
	 * Written by onItemClick on the main thread and read by PubRecruit's worker thread when it
	 * builds the content URL.
	 */
	String recruitId;
	/**
	 * One instance reused across taps. Each successful content fetch overwrites its fields, and it
	 * is then passed to the edit screen as a Serializable extra.
	 */
	PubRecruitInfo pubRecruitInfo = new PubRecruitInfo();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.recruit_management);

		returnBtn = (Button) this.findViewById(R.id.returnBtn);
		returnBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				RecruitManagementActivity.this.finish();
			}
		});
		moreView = LayoutInflater.from(this).inflate(R.layout.loading, null);

		recruitManageList = (PullToRefreshListView) this
				.findViewById(R.id.recruitManageList);
		recruitAdapter = new RecruitAdapter(this, recruitInfoList);
		recruitManageList.setAdapter(recruitAdapter);
		recruitManageList.setOnItemClickListener(this);
		recruitManageList.setOnScrollListener(this);
		// Shows the header as refreshing before the first load. Each list result code then calls
		// onRefreshComplete.
		recruitManageList.refreshing();
		recruitManageList.setonRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A refresh restarts from page 1, so any footer from earlier paging is removed
				// until handler decides again.
				if (recruitManageList.getFooterViewsCount() == 1) {
					recruitManageList.removeFooterView(moreView);
				}
				isloading = true;
				pagenow = 1;
				GainRecruitInfo();
			}
		});

		// Only this first load checks connectivity. Later loads rely on an empty response
		// producing 1004.
		if (NewWork.isNetworkAvailable(RecruitManagementActivity.this)) {
			GainRecruitInfo();
		} else {
			recruitManageList.onRefreshComplete();
			Toast.makeText(RecruitManagementActivity.this, "请打开网络",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// ignore taps on the pull-to-refresh header and the loading footer
		if (position < 1 || position > recruitInfoList.size()) {
			return;
		}
		// Row 0 is the pull-to-refresh header, so position p maps to entry p - 1.
		recruitId = recruitInfoList.get(position - 1).getId();
		// An entry without an id opens nothing and starts no request.
		if (recruitId != null && !"".equals(recruitId)) {
			PubRecruit();
		}
	}

	/**
	 * Fetches one page of this user's entries. Result 0 with elements gives 1001, 2 or 0 with an
	 * empty elements array gives 1002, 4 gives 1005, and any other value or a parse failure gives
	 * 1003. An empty response gives 1004.
	 */
	public void GainRecruitInfo() {
		progressDialog = ProgressDialog.show(RecruitManagementActivity.this,
				null, "请稍后...");
		progressDialog.setCancelable(true);

		// Only a page-1 load empties the lists. Later pages are appended to recruitInfoListOne, so
		// after two full pages of 10 the adapter shows 20 rows.
		if (pagenow == 1) {
			recruitInfoList.clear();
			recruitInfoListOne.clear();
			recruitAdapter.notifyDataSetChanged();
		}

		MyThreadFactory.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// Needs Constant.userInfo to be set by a login before this screen opens. For user
				// 5 on page 2 the query is user_id=5&pn=2&pagesize=10.
				String url=HttpUrlGetData.conntection.httpURL("center/job/getJobList.aspx?user_id="
						+ Constant.userInfo.getUserId()
						+ "&pn="
						+ pagenow
						+ "&pagesize="
						+ pagesize);
				String httpResult =HttpUrlGetData.conntection.PostDataByUrl(url,null);
				Log.e("httpResult===", "" + httpResult);
				if (!"".equals(httpResult)) {
					try {
						JSONObject jsonObject = new JSONObject(httpResult);
						// "count" is read before "result", so a body lacking it throws into the
						// 1003 branch.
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
								// Returns so that only 1001 is posted for a filled page.
								handler.sendEmptyMessage(1001);
								return;
							} else {
								handler.sendEmptyMessage(1002);
							}
						} else if (result == 2) {
							handler.sendEmptyMessage(1002);
						} else if (result == 4) {
							handler.sendEmptyMessage(1005);
						} else {
							handler.sendEmptyMessage(1003);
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
	 * Requests the full content of the entry in recruitId, fills pubRecruitInfo from it and opens
	 * RevisePubJobActivity with it. Only a result of 0 with all getString keys present reaches
	 * startActivity. An empty response posts 1004, which closes the dialog and shows the network
	 * toast.
	 */
	public void PubRecruit() {
		progressDialog = ProgressDialog.show(RecruitManagementActivity.this,
				null, "进入修改职位页面");
		progressDialog.setCancelable(true);
		MyThreadFactory.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// The id comes from server data and is URL-encoded before it goes into the query.
				// The one-argument encode uses the platform default charset.
				String url=HttpUrlGetData.conntection.httpURL("center/job/getJobContent.aspx?user_id="
						+ Constant.userInfo.getUserId()
						+ "&recru_id="
						+ URLEncoder.encode(recruitId));
				String httpResult =HttpUrlGetData.conntection.PostDataByUrl(url,null);
				Log.e("httpResult===", "" + httpResult);
				if (!"".equals(httpResult)) {
					try {
						JSONObject jsonObject = new JSONObject(httpResult);
						int result = jsonObject.getInt("result");
						if (result == 0) {

							// Every field but the work years is read with getString, so a missing
							// key throws. The exception is caught below, and the edit screen does
							// not open.
							pubRecruitInfo.setRecru_id(jsonObject
									.getString("recru_id"));
							pubRecruitInfo.setRecru_position(jsonObject
									.getString("recru_position"));
							pubRecruitInfo.setRecru_number(jsonObject
									.getString("recru_number"));
							pubRecruitInfo.setRecru_gender(jsonObject
									.getString("recru_gender"));
							pubRecruitInfo.setRecru_age(jsonObject
									.getString("recru_age"));
							pubRecruitInfo.setRecru_workCategory(jsonObject
									.getString("recru_workCategory"));
							pubRecruitInfo.setRecru_education(jsonObject
									.getString("recru_education"));
							pubRecruitInfo.setRecru_salary(jsonObject
									.getString("recru_salary"));
							// Read with optString, so a missing work-years key gives an empty
							// string instead of an exception.
							pubRecruitInfo.setRecru_workserviceYear(jsonObject
									.optString("recru_workserviceYear"));
							pubRecruitInfo.setRecru_professional(jsonObject
									.getString("recru_professional"));
							pubRecruitInfo.setRecru_workProvince(jsonObject
									.getString("recru_workProvince"));
							pubRecruitInfo.setRecru_workCity(jsonObject
									.getString("recru_workCity"));
							pubRecruitInfo.setRecru_validitydate(jsonObject
									.getString("recru_validitydate"));
							pubRecruitInfo.setRecru_requirements(jsonObject
									.getString("recru_requirements"));
							pubRecruitInfo.setRecru_contactaddr(jsonObject
									.getString("recru_contactaddr"));
							pubRecruitInfo.setRecru_contactname(jsonObject
									.getString("recru_contactname"));
							pubRecruitInfo.setRecru_contacttel(jsonObject
									.getString("recru_contacttel"));
							pubRecruitInfo.setRecru_contactmobile(jsonObject
									.getString("recru_contactmobile"));
							pubRecruitInfo.setRecru_contactemail(jsonObject
									.getString("recru_contactemail"));
							pubRecruitInfo.setRecru_companywebsite(jsonObject
									.getString("recru_companywebsite"));

							Intent intent = new Intent(
									RecruitManagementActivity.this,
									RevisePubJobActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("pubRecruitInfo",
									pubRecruitInfo);
							intent.putExtras(bundle);
							startActivity(intent);
							// Finishing here removes the list from the back stack, so leaving the
							// edit screen does not return to this list.
							RecruitManagementActivity.this.finish();
							// 1006 has no case of its own and falls to default, so its only effect
							// is the dialog cancel at the top of handleMessage.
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

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// progressDialog is shared by list and content loads, so whichever message arrives
			// closes the most recently shown dialog.
			if (progressDialog != null) {
				progressDialog.cancel();
			}
			switch (msg.what) {
			case 1001:
				recruitInfoList.clear();
				recruitInfoList.addAll(recruitInfoListOne);
				recruitAdapter.notifyDataSetChanged();
				recruitManageList.onRefreshComplete();
				// With pagesize 10, a count of 10 keeps the footer and lets the next scroll load
				// page pagenow + 1. A count of 3 shows the "loaded all" toast and drops the
				// footer.
				if (count >= pagesize) {
					isloading = false;
					if (recruitManageList.getFooterViewsCount() == 0) {
						recruitManageList.addFooterView(moreView);
					}
				} else {
					isloading = true;
					Toast.makeText(RecruitManagementActivity.this, "已加载完!", 500)
							.show();
					if (recruitManageList.getFooterViewsCount() == 1) {
						recruitManageList.removeFooterView(moreView);
					}
				}
				break;
			case 1002:
				recruitManageList.onRefreshComplete();
				// An empty page stops scroll loads until a pull-to-refresh resets paging.
				isloading = true;
				if (recruitManageList.getFooterViewsCount() > 0) {
					recruitManageList.removeFooterView(moreView);
				}
				Toast.makeText(RecruitManagementActivity.this, "无相关内容",
						Toast.LENGTH_SHORT).show();
				break;
			case 1003:
				// Leaves pagenow and isloading unchanged, so after a failed later page, scroll
				// loading waits for a pull-to-refresh.
				recruitManageList.onRefreshComplete();
				Toast.makeText(RecruitManagementActivity.this, "内容获取失败",
						Toast.LENGTH_SHORT).show();
				break;
			case 1004:
				// pagenow keeps its raised value and isloading stays true here, so a
				// pull-to-refresh is what starts loading again.
				recruitManageList.onRefreshComplete();
				Toast.makeText(RecruitManagementActivity.this, "网络异常",
						Toast.LENGTH_SHORT).show();
				break;
			case 1005:
				// Sent for result 4. The toast tells the user they are not a registered member.
				recruitManageList.onRefreshComplete();
				Toast.makeText(RecruitManagementActivity.this, "未注册会员",
						Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Starts true so that the scroll listener cannot load a page before the first result arrives.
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
			// when the footer is the last row shown.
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
