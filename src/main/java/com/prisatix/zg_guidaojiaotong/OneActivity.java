/*
 * Shows a paged news list with pull-to-refresh, scroll-to-end paging and one filter button per
 * board from the "allnewsList" extra, above a banner ViewPager that advances by itself. relateNews
 * fetches one page on a MyThreadFactory thread, parses the JSON into NewsInfoListOne and posts
 * code 1001–1004 to handler1. On the main thread, handler1 copies the results into NewsInfoList,
 * the adapter's list, and sets the footer and the isloading flag. pagenow, board and isloading are
 * shared by the buttons, the scroll listener and the worker. The banner comes from
 * Constant.newimageInfoList; a scheduler thread advances currentItem every three seconds and
 * mHandler applies it.
 */
package com.prisatix.zg_guidaojiaotong;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garraren.adapter.OneAdapter;
import com.garraren.eneity.AllNews;
import com.garraren.eneity.NewsInfo;
import com.garraren.help.PullToRefreshListView;
import com.garraren.help.PullToRefreshListView.OnRefreshListener;
import com.garraren.http.HttpUrlGetData;
import com.garraren.http.MyThreadFactory;
import com.garraren.pub.Constant;
import com.garraren.pub.NewWork;
import com.teffy.viewpager.bean.ImageAndUrl;
import com.teffy.viewpager.tools.AsyncImageLoader;
import com.teffy.viewpager.tools.AsyncImageLoader.ImageCallBack;
import com.teffy.viewpager.tools.FileCache;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class OneActivity extends Activity implements OnItemClickListener,
		OnClickListener, OnScrollListener {
	private ViewPager mViewPager1;
	private ArrayList<ImageView> images;
	AsyncImageLoader asyncImageLoader1;
	/**
	 * Launcher-icon bitmap shown in a banner slot while its image is not available.
	 */
	Bitmap defaultbmp1;
	LayoutInflater inflater1;
	private Button returnBtn, horAllBtn, hor7Btn, hor4Btn, hor5Btn, hor3Btn,
			hor6Btn;
	OneAdapter oneAdapter;
	PullToRefreshListView list;
	ProgressDialog progressDialog = null;
	/**
	 * Backs oneAdapter; it is only changed on the main thread, in relateNews, the board buttons
	 * and handler1.
	 */
	ArrayList<NewsInfo> NewsInfoList = new ArrayList<NewsInfo>();
	/**
	 * Filled by the worker thread in relateNews; it keeps every page loaded since pagenow was last
	 * reset to 1, so case 1001 replaces NewsInfoList with the whole set.
	 */
	ArrayList<NewsInfo> NewsInfoListOne = new ArrayList<NewsInfo>();
	/**
	 * One-based page number sent as "pn". The scroll listener raises it, refresh and the board
	 * buttons reset it to 1, and case 1004 steps it back.
	 */
	int pagenow = 1;
	/**
	 * Sent as the page size and also used in handler1: a "count" at least this large means more
	 * pages may follow.
	 */
	private int pagesize = 10;
	private int totalpage = 31;
	private RelativeLayout title;
	private ViewPagerAdapter adapter1;
	private int currentItem;// 当前页面
	private ScheduledExecutorService scheduledExecutorService;
	public ArrayList<AllNews> allnewsList = new ArrayList<AllNews>();
	/**
	 * Board id sent as the filter; 0, set by the "all" button, sends an empty board parameter.
	 */
	int board;
	public int btnback = 0;
	LinearLayout linear;
	/**
	 * Holds the link URL of whichever banner page was instantiated last.
	 */
	String imageurl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android rejects the window feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.one);

		// The caller must supply this extra; the button loop below reads its size.
		allnewsList = (ArrayList<AllNews>) getIntent().getSerializableExtra(
				"allnewsList");

		// OnClickListener接口1
		returnBtn = (Button) findViewById(R.id.returnBtn);
		// One-shot flag: it shows the return button for this opening and is cleared, so later
		// openings hide it unless it is set again.
		if (Constant.activityTitle) {
			returnBtn.setVisibility(View.VISIBLE);
			Constant.activityTitle = false;
		}
		returnBtn.setOnClickListener(this);

		list = (PullToRefreshListView) findViewById(R.id.list);
		// Footer inflated once and reused; handler1 adds it when more pages are expected and
		// removes it otherwise.
		moreView = LayoutInflater.from(this).inflate(R.layout.loading, null);
		oneAdapter = new OneAdapter(this, NewsInfoList);
		list.setAdapter(oneAdapter);
		list.setOnItemClickListener(this);
		list.setOnScrollListener(this);
		// Puts the list into its refreshing state before the first load; onRefreshComplete in
		// handler1 or in the no-network branch ends it.
		list.refreshing();// update the list

		// 下拉刷新
		list.setonRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// The footer is dropped before reloading so it comes back only if the new first
				// page is full.
				if (list.getFooterViewsCount() == 1) {
					list.removeFooterView(moreView);
				}
				// Blocks scroll paging until handler1 has judged the reply.
				isloading = true;
				pagenow = 1;
				relateNews();
			}
		});

		// With no network the first load is skipped and the refresh state is ended at once.
		if (NewWork.isNetworkAvailable(this)) { // 是否有可用网络
			relateNews();
		} else {
			list.onRefreshComplete();
			Toast.makeText(this, "请打开网络", Toast.LENGTH_SHORT).show();
		}
		// 广告图
		inflater1 = getLayoutInflater();
		defaultbmp1 = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_launcher);
		asyncImageLoader1 = new AsyncImageLoader();
		mViewPager1 = (ViewPager) findViewById(R.id.vp_guanggao);
		// Keeps the dot highlight in step with the page, and stores the page in currentItem so the
		// timer continues from a page the user swiped to.
		mViewPager1.setOnPageChangeListener(new OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				dots.get(oldPosition).setBackgroundResource(
						R.drawable.dxt_point_nomral);
				dots.get(position)
						.setBackgroundResource(R.drawable.dxt_point_selected);
				oldPosition = position;
				currentItem = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		}); // 加载图片
		// Must run after inflater1 is set, because initDots and the pager adapter inflate with it.
		getDatas();

		// 增加按钮

		linear = (LinearLayout) findViewById(R.id.linear);
		// Starts at -1 so the first button is "all"; with three boards this adds four buttons.
		for (int i = -1; i < allnewsList.size(); i++) {
			final Button newsBtn = new Button(this);
			if (i == -1) {
				newsBtn.setText("全部");
				newsBtn.setTextColor(getResources().getColor(R.color.white));
				newsBtn.setBackgroundResource(R.drawable.littlebtn);
				newsBtn.setWidth(120);
				newsBtn.setMaxWidth(320);
				newsBtn.setOnClickListener(new Button.OnClickListener() {
					@Override
					public void onClick(View v) {
						board = 0;
						NewsInfoList.clear();
						NewsInfoListOne.clear();
						pagenow = 1;
						relateNews();
					}
				});
				linear.addView(newsBtn);
			} else {
				newsBtn.setText(allnewsList.get(i).getBoardName());
				newsBtn.setTextColor(getResources().getColor(R.color.white));
				// The board id is kept as an Integer tag so the click handler can read it back
				// from the view.
				newsBtn.setTag(Integer.valueOf(allnewsList.get(i).getBoardId()));
				newsBtn.setBackgroundResource(R.drawable.littlebtn);
				newsBtn.setWidth(120);
				newsBtn.setMaxWidth(320);
				newsBtn.setOnClickListener(new Button.OnClickListener() {
					@Override
					public void onClick(View v) {
						board = (Integer) v.getTag();
						NewsInfoList.clear();
						NewsInfoListOne.clear();
						oneAdapter.notifyDataSetChanged();
						pagenow = 1;
						relateNews();
					}
				});
				linear.addView(newsBtn);
			}
		}
	}

	// 传递数据到下一个activity
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int postion,
			long arg3) {
		if (postion < 1 || postion > NewsInfoList.size()) { return; }	// header row or loading footer
		// Position 0 is the list header, so position 1 maps to NewsInfoList index 0.
		NewsInfo info = NewsInfoList.get(postion - 1);
		String newsId = info.getNewsId();
		Intent intent = new Intent(this, ListNewsInfoActivity.class);
		intent.putExtra("newsId", newsId);
		startActivity(intent);
	}

	// 按钮响应
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnBtn:
			this.finish();
			break;
		}
	}

	View moreView;
	/**
	 * Created on the main thread, so it applies worker results to the views. 1001 means rows were
	 * parsed, 1002 no content, 1003 a server or parsing failure, and 1004 an empty response.
	 */
	Handler handler1 = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The progress dialog from relateNews is closed for every code.
			if (progressDialog != null) {
				progressDialog.cancel();
			}
			switch (msg.what) {
			case 1001:
				NewsInfoList.clear();
				NewsInfoList.addAll(NewsInfoListOne);
				oneAdapter.notifyDataSetChanged();
				list.onRefreshComplete();
				// For example, with pagesize 10 a count of 10 re-enables paging and shows the
				// footer, while a count of 7 marks the list as fully loaded and removes it.
				if (count >= pagesize) {
					isloading = false;
					if (list.getFooterViewsCount() == 0) {
						list.addFooterView(moreView);
					}
				} else {
					isloading = true;
					Toast.makeText(OneActivity.this, "已加载完!", 500).show();
					if (list.getFooterViewsCount() == 1) {
						list.removeFooterView(moreView);
					}
				}
				break;
			case 1002:
				list.onRefreshComplete();
				// No content stops further scroll paging until a refresh or board change.
				isloading = true;
				if (list.getFooterViewsCount() > 0) {
					list.removeFooterView(moreView);
				}
				Toast.makeText(OneActivity.this, "无相关内容", Toast.LENGTH_SHORT)
						.show();
				break;
			case 1003:
				list.onRefreshComplete();
				Toast.makeText(OneActivity.this, "内容获取失败", Toast.LENGTH_SHORT)
						.show();
				break;
			case 1004:
				list.onRefreshComplete();
				// A failed later page is stepped back so the next scroll retries it; if page 3
				// fails, pagenow returns to 2 and the next scroll asks for 3 again.
				if (pagenow > 1) { pagenow--; isloading = false; }
				Toast.makeText(OneActivity.this, "网络异常", Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}
	};

	// 新闻列表
	public void relateNews() {
		// A new dialog is shown for each request; it can be cancelled by the user, and the request
		// keeps running either way.
		progressDialog = ProgressDialog.show(this, null, "请稍后...");
		progressDialog.setCancelable(true);
		// Only the first page starts from empty lists; later pages append to NewsInfoListOne.
		if (pagenow == 1) {
			NewsInfoList.clear();
			NewsInfoListOne.clear();
			oneAdapter.notifyDataSetChanged();
		}
		// The HTTP call and JSON parsing run off the main thread; results reach the views only
		// through handler1.
		MyThreadFactory.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				String url = "";
				// Board 0 (the "all" button) sends an empty board parameter; any board id filters.
				if (board > 0) {
					url = HttpUrlGetData.conntection.httpURL("info/getNewsList."
							+ "aspx?pn=" + pagenow + "&pagesize=" + pagesize
							+ "&board=" + board);
				} else {
					url = HttpUrlGetData.conntection.httpURL("info/getNewsList."
							+ "aspx?pn=" + pagenow + "&pagesize=" + pagesize
							+ "&board=");
				}
				// An empty response string is treated as a network failure and sent as 1004.
				String httpResult = HttpUrlGetData.conntection.PostDataByUrl(
						url, null);
				Log.e("httpResult===", httpResult + "");
				if (!"".equals(httpResult)) {
					try {
						JSONObject jsonObject = new JSONObject(httpResult);
						// count is written on the worker thread and read in handler1 after message
						// 1001; a missing "count" or "result" key throws and is reported as 1003.
						count = jsonObject.getInt("count");
						int result = jsonObject.getInt("result");

						// A result of 0 is success, 1 reports failure and 2 reports no content;
						// any other value sends no message, so handler1 does not run for that
						// request.
						if (result == 0) {
							JSONArray array = jsonObject
									.getJSONArray("elements"); // 得到数组
							int arrayCount = array.length();
							// An empty "elements" array with result 0 is reported as no content.
							if (arrayCount > 0) {
								for (int i = 0; i < arrayCount; i++) {
									JSONObject json = array.getJSONObject(i);
									NewsInfo newsInfo = new NewsInfo();
									newsInfo.setNewsId(json
											.getString("newsId"));
									newsInfo.setImageSrc(json
											.getString("imageSrc"));
									newsInfo.setPubdate(json
											.getString("pubdate"));
									newsInfo.setClick(json.getString("click"));

									String title = json.getString("title");
									// Strips all whitespace and HTML entities from the text; for
									// example, "A &amp; B" becomes "AB".
									String title1 = title.replaceAll(
											"\\s|&#?\\w+;", "");
									String content = json.getString("content");
									String content1 = content.replaceAll(
											"\\s|&#?\\w+;", "");
									newsInfo.setContent(content1);
									newsInfo.setTitle(title1);

									NewsInfoListOne.add(newsInfo);
								}
								handler1.sendEmptyMessage(1001);
							} else {
								handler1.sendEmptyMessage(1002);
							}
						} else if (result == 1) {
							handler1.sendEmptyMessage(1003);
						} else if (result == 2) {
							handler1.sendEmptyMessage(1002);
						}
					} catch (Exception e) {
						e.printStackTrace();
						handler1.sendEmptyMessage(1003);
					}
				} else {
					handler1.sendEmptyMessage(1004);
				}
			}
		});
	}

	/**
	 * Value of the response's "count" key; written by the worker and read by handler1.
	 */
	private int count;
	/**
	 * Starts true so no page is requested by scrolling before the first reply arrives.
	 */
	boolean isloading = true;

	@Override
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
	}

	// 让listview加载更多数据
	@Override
	public void onScrollStateChanged(AbsListView arg0, int arg1) {
		// Fires when scrolling stops with the last row, the footer, visible; isloading is set
		// before the request so repeated scroll stops do not ask for the same page twice.
		if (arg1 == OnScrollListener.SCROLL_STATE_IDLE
				&& arg0.getLastVisiblePosition() == arg0.getCount() - 1
				&& !isloading) {
			isloading = true;
			pagenow = pagenow + 1;
			relateNews();
		}
	}

	String[] urls = {
			"http://img2.mtime.cn/up/12/2432012/fe826018-3877-4046-b51d-31e76c2b9c9d_500.jpg",
			"http://pic5.nipic.com/20100106/3267716_155613095015_2.jpg",
			"http://pic11.nipic.com/20101210/2531170_111449259416_2.jpg",
			"http://pic11.nipic.com/20101210/2531170_111449179301_2.jpg",
			"http://www.foto8.net/files/201004/27/d272194910.jpg",
			"http://www.sootuu.com/photo/UploadFile/2006-4/20064304138937.jpg",
			"http://www.itxtbook.com/attachment/Day_081022/23_163307_e9b4513a7afee66.jpg",
			"http://img7.mypsd.com.cn/20120821/Mypsd_13920_201208211752500005B.jpg" };

	/**
	 * Banner entries copied from Constant.newimageInfoList; its size sets the page count, the
	 * number of dots and the modulus in ViewPagerTask.
	 */
	List<ImageAndUrl> imageInfosShow = new ArrayList<ImageAndUrl>();
	private ArrayList<View> dots = new ArrayList<View>();

	// 使用handler通知viewpager更新界面
	private Handler mHandler = new Handler() {

		/**
		 * 数据的入口 接收传递的消息
		 * 
		 * @param msg
		 */
		@Override
		public void handleMessage(Message msg) {

			// Runs on the main thread and shows the page that ViewPagerTask chose on the scheduler
			// thread, with the enter animation.
			Animation anim = AnimationUtils.loadAnimation(OneActivity.this,
					R.anim.enter);
			mViewPager1.setAnimationCacheEnabled(false);// 防止重影的设置
			mViewPager1.setAnimation(anim);
			mViewPager1.setCurrentItem(currentItem);
		}

	};

	/**
	 * Index of the dot now highlighted; it starts at 0 to match the dot selected in initDots.
	 */
	private int oldPosition = 0;// 记录上一次点的位置

	// 从集合中取图片给viewpager
	private void getDatas() {
		// Each entry supplies the image URL and the link URL for one banner page.
		for (int i = 0; i < Constant.newimageInfoList.size(); i++) {
			ImageAndUrl imageAndUrl = new ImageAndUrl();
			imageAndUrl.setImageurl(Constant.newimageInfoList.get(i)
					.getGg_img());
			imageAndUrl.setUrl(Constant.newimageInfoList.get(i).getGg_url());
			imageInfosShow.add(imageAndUrl);
		}
		images = new ArrayList<ImageView>();
		// 初始化图片资源
		for (int i = 0; i < imageInfosShow.size(); i++) {
			ImageView imageView = new ImageView(this);
			images.add(imageView);
		}
		// Dots are built before the adapter is set, since onPageSelected indexes dots by page
		// position.
		initDots(); // 广告栏的小圆点
		adapter1 = new ViewPagerAdapter();
		mViewPager1.setAdapter(adapter1);
		vpChangeTask();
	}

	/**
	 * viewpager适配器
	 * 
	 */
	private class ViewPagerAdapter extends PagerAdapter {

		@Override
		public void destroyItem(View container, int position, Object object) {

			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getCount() {
			// The count is read from imageInfosShow each time, so the pager and the dots both
			// follow that list.
			return imageInfosShow.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the inflated layout itself, so the page view and its key are
			// the same object.
			return arg0.equals(arg1);
		}

		/**
		 * 载入ViewPager的item项
		 */
		@Override
		public Object instantiateItem(View v, int position) {
			// Each page is inflated fresh. Its ImageView is tagged with the image URL, then filled
			// from the file cache, from the async loader or with the default bitmap.
			ImageAndUrl imageAndUrl = imageInfosShow.get(position);
			View imageLayout = inflater1.inflate(R.layout.item_pager_image,
					null);
			final ImageView imageView = (ImageView) imageLayout
					.findViewById(R.id.image);
			final ProgressBar process = (ProgressBar) imageLayout
					.findViewById(R.id.loading);
			final String imgUrl = imageAndUrl.getImageurl();
			// 设置图片的标记值 为了避免错位
			imageView.setTag(imgUrl);
			imageurl = imageInfosShow.get(position).getUrl();

			imageView.setOnClickListener(new Button.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
			// 网络图片的提取
			ProgressBar progressBar = (ProgressBar) imageLayout
					.findViewById(R.id.loading);
			// Online: the file cache is tried first, then the async loader.
			if (checkConnection()) {
				Bitmap bmpFromSD = FileCache.getInstance().getBmp(imgUrl);
				if (null != bmpFromSD) {
					// A cached bitmap fills the width at the bitmap's own height.
					imageView.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT, bmpFromSD
									.getHeight()));
					imageView.setImageBitmap(bmpFromSD);
					process.setVisibility(View.INVISIBLE);
				} else {
					// A non-null return is shown at once; on null the default bitmap is shown, and
					// the callback sets the image when it arrives.
					Drawable cachedImage = asyncImageLoader1.loaDrawable(imgUrl,
							new ImageCallBack() {
								@Override
								public void imageLoaded(Drawable imageDrawable) {
									// The loaded bitmap is saved to the file cache, so later pages
									// and offline use find it at the cache lookups.
									Bitmap bitmap = drawToBmp(imageDrawable);
									FileCache.getInstance().savaBmpData(imgUrl,
											bitmap);
									ImageView imageViewByTag = null;
									if (null != bitmap) {
										// findViewWithTag also checks the view itself, so this
										// returns imageView only if its tag still equals this URL,
										// and null otherwise.
										imageViewByTag = (ImageView) imageView
												.findViewWithTag(imgUrl);

										// 图片大小随imageView大小缩放 网络图片适应2G&3G
										imageViewByTag
												.setLayoutParams(new LinearLayout.LayoutParams(
														LinearLayout.LayoutParams.WRAP_CONTENT,
														bitmap.getHeight()));
									}

									if (null != imageViewByTag) {
										// On Wi-Fi the image keeps the size set above; on other
										// networks it fills the width and uses MATRIX scaling.
										if (isWifi(OneActivity.this)) {
											imageViewByTag
													.setImageBitmap(bitmap);
											process.setVisibility(View.INVISIBLE);
										} else {
											if (null != bitmap) {
												imageViewByTag
														.setLayoutParams(new LinearLayout.LayoutParams(
																LinearLayout.LayoutParams.MATCH_PARENT,
																LinearLayout.LayoutParams.WRAP_CONTENT));
												imageViewByTag
														.setImageBitmap(bitmap);
												imageViewByTag
														.setScaleType(ScaleType.MATRIX);
												process.setVisibility(View.INVISIBLE);
											}
										}
									}
								}
							});
					// Null from the loader means the image is still coming through the callback.
					if (null == cachedImage) {
						imageView.setImageBitmap(defaultbmp1);
					} else {
						if (isWifi(OneActivity.this)) {
							// 高清
							Bitmap bmp = drawToBmp(cachedImage);
							imageView
									.setLayoutParams(new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.WRAP_CONTENT,
											bmp.getHeight()));
							imageView.setImageBitmap(bmp);

						} else {
							imageView
									.setLayoutParams(new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.MATCH_PARENT,
											LinearLayout.LayoutParams.WRAP_CONTENT));
							Bitmap bmp = drawToBmp(cachedImage);
							imageView.setImageBitmap(bmp);
						}
						process.setVisibility(View.INVISIBLE);
					}
				}
			} else {
				// Offline: only the file cache is used; without a hit the default bitmap is shown
				// and the spinner is hidden.
				Bitmap bmpFromSD = FileCache.getInstance().getBmp(imgUrl);
				if (null != bmpFromSD) {
					ImageView imageViewByTag = (ImageView) imageView
							.findViewWithTag(imgUrl);
					imageViewByTag
							.setLayoutParams(new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									bmpFromSD.getHeight()));
					imageViewByTag.setImageBitmap(bmpFromSD);
					process.setVisibility(View.INVISIBLE);
				} else {
					imageView.setImageBitmap(defaultbmp1);
					progressBar.setVisibility(View.GONE);
				}
			}
			((ViewPager) v).addView(imageLayout, 0);

			return imageLayout;
		}
	}

	/**
	 * Runs on the scheduler thread, so it only updates currentItem and leaves the view change to
	 * mHandler.
	 */
	private class ViewPagerTask implements Runnable {

		@Override
		public void run() {
			// 切换到下一张
			currentItem = (currentItem + 1) % (imageInfosShow.size());
			// 更新界面
			mHandler.obtainMessage().sendToTarget();
		}

	}

	private void initDots() { // viewpager式广告栏小圆点
		LinearLayout ll_vp_point = (LinearLayout) findViewById(R.id.ll_vp_point);
		ImageView iv_image;
		for (int i = 0; i < imageInfosShow.size(); i++) {
			iv_image = (ImageView) inflater1.inflate(R.layout.item_dots, null);
			// Only the first dot starts highlighted, matching the first page and oldPosition 0.
			if (i == 0) {
				iv_image.setBackgroundResource(R.drawable.dxt_point_selected);
			}
			// Each dot is tagged with its banner entry.
			iv_image.setTag(imageInfosShow.get(i));
			ll_vp_point.addView(iv_image);
			dots.add(iv_image);
		}
	}

	// 更新mViewPager1的界面
	private void vpChangeTask() {
		// First switch after 2 seconds, then 3 seconds between the end of one run and the start of
		// the next.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// 当Activity显示出来后，每3秒钟切换一次图片显示
		scheduledExecutorService.scheduleWithFixedDelay(new ViewPagerTask(), 2,
				3, TimeUnit.SECONDS);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops further auto-advance runs once the activity is gone.
		scheduledExecutorService.shutdown();
	}

	public Bitmap drawToBmp(Drawable d) {
		Bitmap bmp = null;
		if (d != null) {
			// Assumes the drawable is a BitmapDrawable; a null drawable gives a null bitmap.
			BitmapDrawable bd = (BitmapDrawable) d;
			bmp = bd.getBitmap();
		}
		return bmp;
	}

	public boolean checkConnection() {
		boolean connected = true;

		ConnectivityManager cManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// No active network counts as not connected; otherwise the network's availability is
		// returned.
		NetworkInfo networkInfo = cManager.getActiveNetworkInfo();

		if (networkInfo != null) {
			connected = networkInfo.isAvailable();
		} else {
			connected = false;
		}
		return connected;
	}

	/*
	 * 判断是否为wifi连接
	 */
	public boolean isWifi(Context mContext) {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null
				&& activeNetInfo.getTypeName().equals("WIFI")) {
			return true;
		}
		return false;
	}
}
