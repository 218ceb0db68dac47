/*
 * Runs the home screen: a search button and nine menu tiles open other screens, an image carousel
 * advances on its own with a row of indicator dots, and a list of news boards is fetched in the
 * background. getDatas builds the carousel from the shared Constant.imageInfoList, and each entry
 * becomes an ImageAndUrl in imageInfosShow, which sets both the adapter's page count and the
 * number of dots. A single-thread scheduler moves currentItem forward and posts to mHandler, which
 * turns the pager on the main thread, while swipes update currentItem and the dot highlight
 * through the page listener. Network fetches run on MyThreadFactory workers and report failures to
 * handler1 as toasts, and gainNews fills allnewsList, which the industry tile hands to
 * OneActivity. Each page image comes from a file cache, an async loader or a default bitmap,
 * depending on connectivity.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garraren.eneity.AllNews;
import com.garraren.eneity.ImageInfo;
import com.garraren.http.HttpUrlGetData;
import com.garraren.http.MyThreadFactory;
import com.garraren.pub.Constant;
import com.teffy.viewpager.bean.ImageAndUrl;
import com.teffy.viewpager.tools.AsyncImageLoader;
import com.teffy.viewpager.tools.FileCache;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 首次进去页面
 */
public class ZeroActivity extends Activity implements View.OnClickListener {

	private Button searchBtn;

	/** 供求信息 */
	private RelativeLayout buyAndSupLin;
	/** 行业信息 */
	private RelativeLayout indusInfoLin;
	/** 卖家名录信息 */
	private RelativeLayout sellerInfoLin;
	/** 展会信息 */
	private RelativeLayout enhallInfoLin;
	/** 求职信息 */
	private RelativeLayout jobInfoLin;
	/** 招聘信息 */
	private RelativeLayout recuInfoLin;
	/** 登录注册 */
	private RelativeLayout loginAndRegLin;
	/** 会员中心 */
	private RelativeLayout menCenterLin;
	/** 更多 */
	private RelativeLayout moreLin;

	/**
	 * News boards parsed by gainNews on a worker thread; the industry tile serializes this list
	 * into its intent, so it carries whatever has been added by the time of the tap.
	 */
	public ArrayList<AllNews> allnewsList = new ArrayList<AllNews>();

	private ViewPager mViewPager = null;

	private ArrayList<ImageView> images;

	private ViewPagerAdapter adapter;

	/**
	 * Index of the page the carousel should show; written by onPageSelected on the main thread and
	 * by ViewPagerTask on the scheduler thread, then read by mHandler.
	 */
	private int currentItem; // 当前页面

	/**
	 * Used by instantiateItem when a page image is not in the file cache; it may return a drawable
	 * at once or deliver one later through its callback.
	 */
	AsyncImageLoader asyncImageLoader;
	LayoutInflater inflater;
	/**
	 * Launcher icon decoded in onCreate and shown as the placeholder whenever no image is
	 * available for a page.
	 */
	Bitmap defaultbmp;
	ProgressDialog progressDialog;

	/**
	 * Maps background-fetch outcomes to toasts. 1002 means the list came back empty, 1003 means
	 * the server result was non-zero or the reply could not be read, and 1004 means the response
	 * body was empty. Any pending progressDialog is cancelled first, whatever the code.
	 */
	Handler handler1 = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (progressDialog != null) {
				progressDialog.cancel();
			}
			switch (msg.what) {
			case 1002:
				Toast.makeText(ZeroActivity.this, "无相关内容", Toast.LENGTH_SHORT)
						.show();
				break;
			case 1003:
				Toast.makeText(ZeroActivity.this, "内容获取失败",
						Toast.LENGTH_SHORT).show();
				break;
			case 1004:
				Toast.makeText(ZeroActivity.this, "网络异常", Toast.LENGTH_SHORT)
						.show();
				break;

			}
		}
	};

	String[] urls = {
			"http://img2.mtime.cn/up/12/2432012/fe826018-3877-4046-b51d-31e76c2b9c9d_500.jpg",
			"http://pic5.nipic.com/20100106/3267716_155613095015_2.jpg",
			"http://pic11.nipic.com/20101210/2531170_111449259416_2.jpg",
			"http://pic11.nipic.com/20101210/2531170_111449179301_2.jpg",
			"http://www.foto8.net/files/201004/27/d272194910.jpg",
			"http://www.sootuu.com/photo/UploadFile/2006-4/20064304138937.jpg",
			"http://www.itxtbook.com/attachment/Day_081022/23_163307_e9b4513a7afee66.jpg",
			"http://img7.mypsd.com.cn/20120821/Mypsd_13920_201208211752500005B.jpg", };
	/**
	 * Carousel entries built from Constant.imageInfoList by getDatas; their count is the page
	 * count, the dot count and the modulus used for auto-advance.
	 */
	List<ImageAndUrl> imageInfosShow = new ArrayList<ImageAndUrl>();

	/**
	 * Indicator dots in page order, so dots.get(i) belongs to page i.
	 */
	private ArrayList<View> dots = new ArrayList<View>();// 点点点

	/**
	 * Kept in a field so onDestroy can stop the auto-advance schedule.
	 */
	private ScheduledExecutorService scheduledExecutorService;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题栏
		setContentView(R.layout.zero);

		searchBtn = (Button) findViewById(R.id.searchBtn);
		searchBtn.setOnClickListener(this);

		buyAndSupLin = (RelativeLayout) findViewById(R.id.buyAndSupLin);// 供求信息
		indusInfoLin = (RelativeLayout) findViewById(R.id.indusInfoLin);// 行业信息
		sellerInfoLin = (RelativeLayout) findViewById(R.id.sellerInfoLin);// 卖家信息
		enhallInfoLin = (RelativeLayout) findViewById(R.id.enhallInfoLin);// 展会信息
		recuInfoLin = (RelativeLayout) findViewById(R.id.recuInfoLin);// 招聘信息
		jobInfoLin = (RelativeLayout) findViewById(R.id.jobInfoLin);// 求职信息
		loginAndRegLin = (RelativeLayout) findViewById(R.id.loginAndRegLin);// 登录注册
		menCenterLin = (RelativeLayout) findViewById(R.id.menCenterLin);// 会员中心
		moreLin = (RelativeLayout) findViewById(R.id.moreLin);// 更多

		loginAndRegLin.setOnClickListener(this);
		menCenterLin.setOnClickListener(this);
		moreLin.setOnClickListener(this);
		buyAndSupLin.setOnClickListener(this);
		indusInfoLin.setOnClickListener(this);
		sellerInfoLin.setOnClickListener(this);
		enhallInfoLin.setOnClickListener(this);
		recuInfoLin.setOnClickListener(this);
		jobInfoLin.setOnClickListener(this);

		// inflater and defaultbmp must exist before getDatas runs, because initDots and the
		// adapter's instantiateItem both use them.
		inflater = getLayoutInflater();
		defaultbmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_launcher);
		asyncImageLoader = new AsyncImageLoader();

		mViewPager = (ViewPager) findViewById(R.id.vp_guanggao);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				// Resets the previous page's dot and highlights the new one; oldPosition starts at
				// 0 to match the dot that initDots preselects. For example, a swipe from page 0 to
				// page 1 resets dot 0 and selects dot 1.
				dots.get(oldPosition)
						.setBackgroundResource(R.drawable.dxt_point_nomral);
				dots.get(position)
						.setBackgroundResource(R.drawable.dxt_point_selected);
				oldPosition = position;

				// Syncing currentItem lets the next timed step continue from the page the user
				// swiped to.
				currentItem = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		getDatas();
		// Starts the fetch and returns at once; the board list arrives later on a worker thread.
		gainNews();

	}

	/**
	 * Posts to the relative path info/getNewsBoard.aspx with no body, and turns each element's
	 * boardId and boardName into an AllNews appended to allnewsList. Success sends no message, so
	 * toasts appear only on failure.
	 */
	public void gainNews() {

		MyThreadFactory.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				String URL = HttpUrlGetData.conntection.httpURL("info/getNewsBoard.aspx");
				String httpResult = HttpUrlGetData.conntection.PostDataByUrl(
						URL, null);
				Log.e("httpResult===", httpResult + "");
				// An empty response string is treated as a network failure (1004). A JSON parse
				// error is reported as 1003.
				if (!"".equals(httpResult)) {
					try {
						JSONObject jsonObject = new JSONObject(httpResult);
						int result = jsonObject.getInt("result");
						if (result == 0) {// 成功
							JSONArray array = jsonObject
									.getJSONArray("elements");
							int arrayCount = array.length();
							// A successful reply with an empty elements array is reported as 1002,
							// apart from the error codes.
							if (arrayCount > 0) {
								for (int i = 0; i < arrayCount; i++) {
									JSONObject json = array.getJSONObject(i);
									AllNews allNews = new AllNews();
									allNews.setBoardId(json
											.getString("boardId"));
									allNews.setBoardName(json
											.getString("boardName"));
									allnewsList.add(allNews);
								}
							} else {
								handler1.sendEmptyMessage(1002);
							}
						} else {
							handler1.sendEmptyMessage(1003);
						}
					} catch (Exception e) {
						handler1.sendEmptyMessage(1003);
					}
				} else {
					handler1.sendEmptyMessage(1004);
				}
			}
		});
	}

	/**
	 * 获取Zero heroImage
	 * */
	public void ZeroImage() {

		// Follows the same request and parse pattern as gainNews, but for the index advert list.
		// Each element becomes an ImageInfo appended to the shared Constant.imageInfoList, and
		// getDatas then rebuilds the pages and dots from that list. Entries are appended, not
		// replaced.
		MyThreadFactory.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				String URL = HttpUrlGetData.conntection.httpURL("guanggao/getguanggaolist.aspx?type=index");
				String httpResult = HttpUrlGetData.conntection.PostDataByUrl(
						URL, null);
				Log.e("httpResult===", httpResult + "");
				if (!"".equals(httpResult)) {
					try {
						JSONObject jsonObject = new JSONObject(httpResult);
						int result = jsonObject.getInt("result");
						if (result == 0) {// 成功
							JSONArray array = jsonObject
									.getJSONArray("elements");
							int arrayCount = array.length();
							if (arrayCount > 0) {
								for (int i = 0; i < arrayCount; i++) {
									JSONObject json = array.getJSONObject(i);
									ImageInfo imageInfo = new ImageInfo();
									imageInfo.setGg_id(json.getString("gg_id"));
									imageInfo.setGg_img(json
											.getString("gg_img"));
									imageInfo.setGg_s_img(json
											.getString("gg_s_img"));
									imageInfo
											.setGg_tip(json.getString("gg_tip"));
									imageInfo
											.setGg_url(json.getString("gg_url"));

									Constant.imageInfoList.add(imageInfo);

								}

								getDatas();
							} else {
								handler1.sendEmptyMessage(1002);
							}
						} else {
							handler1.sendEmptyMessage(1003);
						}
					} catch (Exception e) {
						handler1.sendEmptyMessage(1003);
					}
				} else {
					handler1.sendEmptyMessage(1004);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.searchBtn:// 搜索框
			intent = new Intent(ZeroActivity.this, SearchActivity.class);
			startActivity(intent);
			break;
		case R.id.indusInfoLin:// 行业信息
			Constant.activityTitle = true;
			intent = new Intent(ZeroActivity.this, OneActivity.class);
			Bundle bundle = new Bundle();
			// OneActivity receives the board list as a Serializable extra under the key
			// allnewsList.
			bundle.putSerializable("allnewsList", allnewsList);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.buyAndSupLin:// 供求信息
			Constant.activityTitle = true;
			intent = new Intent(ZeroActivity.this, ThreeActivity.class);
			startActivity(intent);
			break;
		case R.id.sellerInfoLin:// 卖家名录信息
			Constant.activityTitle = true;
			intent = new Intent(ZeroActivity.this, TwoActivity.class);
			startActivity(intent);
			break;
		case R.id.jobInfoLin:// 求职信息（职位搜索）
			intent = new Intent(ZeroActivity.this, JobActivity.class);
			startActivity(intent);
			break;
		case R.id.recuInfoLin:// 招聘信息（招聘企业）
			intent = new Intent(ZeroActivity.this, RecruitActivity.class);
			startActivity(intent);
			break;
		case R.id.enhallInfoLin:// 展会信息
			Constant.activityTitle = true;
			intent = new Intent(ZeroActivity.this, FourActivity.class);
			startActivity(intent);
			break;
		case R.id.loginAndRegLin: // 登录注册
			intent = new Intent(ZeroActivity.this, LoginActivity.class);
			startActivity(intent);
			break;
		case R.id.menCenterLin:// 会员中心
			// The member centre opens only when Constant.IFLOGIN is set; otherwise the tap opens
			// the login screen instead.
			if (Constant.IFLOGIN) {
				intent = new Intent(ZeroActivity.this, MemberActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(ZeroActivity.this, LoginActivity.class);
				startActivity(intent);
			}

			break;
		case R.id.moreLin:// 更多页面
			Constant.activityTitle = true;
			intent = new Intent(ZeroActivity.this, FiveActivity.class);
			startActivity(intent);
			break;
		}
	}

	/**
	 * Turns each ImageInfo's gg_img into an ImageAndUrl whose url field is only a label (index 2
	 * gives item-->2). It then creates one ImageView per entry, adds the dots, installs a new
	 * adapter and starts the auto-advance schedule. imageInfosShow and dots are appended to, not
	 * cleared, so each call extends them.
	 */
	private void getDatas() {

		for (int i = 0; i < Constant.imageInfoList.size(); i++) {
			ImageAndUrl item = new ImageAndUrl();
			item.setImageurl(Constant.imageInfoList.get(i).getGg_img());
			item.setUrl("item-->" + i);

			imageInfosShow.add(item);
		}

		images = new ArrayList<ImageView>();
		for (int i = 0; i < imageInfosShow.size(); i++) {
			ImageView item = new ImageView(this);
			images.add(item);
		}

		initDots();

		adapter = new ViewPagerAdapter();
		mViewPager.setAdapter(adapter);

		vpChangeTask();
	}

	// 点点点
	private int oldPosition = 0;

	/**
	 * Inflates one dot per carousel entry into ll_vp_point. Only the first dot gets the selected
	 * background, matching oldPosition 0, and each dot is tagged with its ImageAndUrl.
	 */
	private void initDots() {
		LinearLayout ll_vp_point = (LinearLayout) findViewById(R.id.ll_vp_point);
		for (int i = 0; i < imageInfosShow.size(); i++) {
			// 循环将所有添加的ImageView至视频图片后的点点点
			ImageView iv_image = (ImageView) inflater.inflate(
					R.layout.item_dots, null);// 选中圆形
			if (i == 0) {
				iv_image.setBackgroundResource(R.drawable.dxt_point_selected);
			}
			iv_image.setTag(imageInfosShow.get(i));
			ll_vp_point.addView(iv_image);
			dots.add(iv_image);
		}
	}

	/**
	 * With scheduleWithFixedDelay the gap is measured from the end of one run to the start of the
	 * next, so runs on the single worker never overlap.
	 */
	private void vpChangeTask() {
		// 一个ScheduledExecutorService 可安排在给定的延迟后运行或定期执行的命令。
		// 申请一个ScheduledExecutorService对象
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor(); // 创建一个单线程化的线程池，它会用唯一的工作线程来执行任务，保证所有任务按照指定顺序(FIFO、LIFO、优先级)执行。

		// scheduleAtFixedRate()按某种速率周期执行
		// scheduleWithFixedDelay() 在每次执行终止和下一次执行开始之间都存在固定的时延
		// 让ScheduledExecutorService在开始2之后,每3秒去执行一次mViewPagerTask任务
		scheduledExecutorService.scheduleWithFixedDelay(new ViewPagerTask(), 2,
				3, TimeUnit.SECONDS);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops further auto-advance runs once the activity is destroyed; otherwise the scheduler
		// thread would keep posting page changes.
		scheduledExecutorService.shutdown();
	}

	/**
	 * Runs off the main thread, so it only computes the next index and leaves the pager change to
	 * mHandler.
	 */
	private class ViewPagerTask implements Runnable {
		@Override
		public void run() {
			// Wraps to the first page after the last: with 4 entries, index 3 becomes (3+1)%4 = 0.
			// The modulus requires at least one entry.
			currentItem = (currentItem + 1) % (imageInfosShow.size());
			// 更新界面
			mHandler.obtainMessage().sendToTarget();
		}
	}

	/**
	 * 主要是在主线程中更新界面
	 */
	private Handler mHandler = new Handler() {
		// Runs on the main thread, where the Handler was created along with the activity; it
		// replays the enter animation and jumps to currentItem.
		public void handleMessage(android.os.Message msg) {
			Animation animation = AnimationUtils.loadAnimation(
					ZeroActivity.this, R.anim.enter);
			mViewPager.setAnimationCacheEnabled(false);
			mViewPager.setAnimation(animation);
			mViewPager.setCurrentItem(currentItem); // 切换当前显示的图片

		};
	};

	/**
	 * ViewPager 的适配器
	 */
	private class ViewPagerAdapter extends PagerAdapter {
		/**
		 * Removes the page layout that instantiateItem added and returned as the page key.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getCount() {
			return imageInfosShow.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are keyed by their root layout, so a view matches only the object that
			// instantiateItem returned for it.
			return view.equals(object);
		}

		/**
		 * Builds one page: it inflates the layout, tags the ImageView with its image URL and fills
		 * it from the file cache, the async loader or the default bitmap, depending on
		 * connectivity. It then adds the page at index 0 of the pager and returns the layout as
		 * the page key.
		 */
		@Override
		public Object instantiateItem(View view, int position) {
			ImageAndUrl item = imageInfosShow.get(position);// item
			View imageLayout = inflater.inflate(R.layout.item_pager_image,
					null);
			final ImageView imageView = (ImageView) imageLayout
					.findViewById(R.id.image);
			ProgressBar bar = (ProgressBar) imageLayout
					.findViewById(R.id.loading);

			// 绑定图片地址
			final String imgUrl = item.getImageurl();
			// The URL tag lets the loader callback find this view again with findViewWithTag,
			// which checks the view itself first.
			imageView.setTag(imgUrl);
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

				}
			});

			// 加载进度条显示
			final ProgressBar progressBar = (ProgressBar) imageLayout
					.findViewById(R.id.loading);

			// When online, the on-disk cache is tried first, so an image saved earlier is shown
			// without downloading it again.
			if (checkConnection()) { // 有网络
				Bitmap bmpFromSD = FileCache.getInstance().getBmp(imgUrl);
				if (bmpFromSD != null) {
					imageView.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.FILL_PARENT, bmpFromSD
									.getHeight())); // 设置图片大小
					imageView.setImageBitmap(bmpFromSD);

					progressBar.setVisibility(View.INVISIBLE);

				} else {
					// 从网络中下载数据
					Drawable cachedImage = asyncImageLoader
							.loaDrawable(
									imgUrl,
									new AsyncImageLoader.ImageCallBack() {
										// Called when the download finishes. The drawable is
										// turned into a bitmap and saved to the file cache under
										// its URL, so later pages and offline views can reuse it.
										@Override
										public void imageLoaded(
												Drawable imageDrawable) {

											Bitmap bitmap = drawToBmp(imageDrawable);

											FileCache.getInstance()
													.savaBmpData(
															imgUrl,
															bitmap);

											ImageView imageViewByTag = null;
											// The view is looked up only when a bitmap exists; a
											// null bitmap leaves imageViewByTag null, and the
											// display steps below are skipped.
											if (bitmap != null) {
												imageViewByTag = (ImageView) imageView
														.findViewWithTag(imgUrl);

												imageViewByTag
														.setLayoutParams(new LinearLayout.LayoutParams(
																LinearLayout.LayoutParams.WRAP_CONTENT,
																bitmap.getHeight())); // 设置图片大小

											}

											if (imageViewByTag != null) {

												// On Wi-Fi the bitmap keeps the height set above;
												// otherwise the view fills the parent's width with a
												// wrapped height and draws with the MATRIX scale
												// type.
												if (isWifi(ZeroActivity.this)) { // wifi
																					// 加载原图
													imageViewByTag
															.setImageBitmap(bitmap);
													progressBar
															.setVisibility(View.INVISIBLE);
												} else {
													if (bitmap != null) { // 使用网络把bitmap进行缩放，设置大小与手机一样
														imageViewByTag
																.setLayoutParams(new LinearLayout.LayoutParams(
																		LinearLayout.LayoutParams.FILL_PARENT,
																		LinearLayout.LayoutParams.WRAP_CONTENT)); // 设置图片大小

														// 显示图片
														imageViewByTag
																.setImageBitmap(bitmap);
														imageViewByTag
																.setScaleType(ImageView.ScaleType.MATRIX);
														progressBar
																.setVisibility(View.INVISIBLE);
													}
												}
											}
										}
									});

					// A null return means the image is not ready yet, so the default bitmap stays
					// until the callback replaces it and the progress bar is left as it is.
					if (cachedImage == null) {// 网络图片缓存中可能不存在，显示默认图片
						imageView.setImageBitmap(defaultbmp);
					} else {
						// A drawable the loader returns at once is shown immediately: on Wi-Fi at
						// its own height with wrapped width, otherwise at full width with wrapped
						// height.
						if (isWifi(ZeroActivity.this)) { // wifi
							// 显示图片

							Bitmap bitmap = drawToBmp(cachedImage);

							imageView
									.setLayoutParams(new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.WRAP_CONTENT,
											bitmap.getHeight())); // 设置图片大小

							imageView.setImageBitmap(bitmap);
						} else {
							imageView
									.setLayoutParams(new LinearLayout.LayoutParams(
											LinearLayout.LayoutParams.FILL_PARENT,
											LinearLayout.LayoutParams.WRAP_CONTENT)); // 设置图片大小

							Bitmap bitmap = drawToBmp(cachedImage);

							// 显示图片

							imageView.setImageBitmap(bitmap);
						}
						progressBar.setVisibility(View.INVISIBLE);
					}
				}
			} else {// 没网,从缓存中读取

				// Offline, only the file cache can supply the image. If it has none, the default
				// bitmap is shown and the progress bar is set to GONE rather than INVISIBLE.
				Bitmap bmpFromSD = FileCache.getInstance().getBmp(imgUrl);
				if (bmpFromSD != null) {

					ImageView imageViewByTag = (ImageView) imageView
							.findViewWithTag(imgUrl);
					imageViewByTag
							.setLayoutParams(new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									bmpFromSD.getHeight())); // 设置图片大小

					imageViewByTag.setImageBitmap(bmpFromSD);

					progressBar.setVisibility(View.INVISIBLE);
				} else {
					imageView.setImageBitmap(defaultbmp);
					progressBar.setVisibility(View.GONE);
				}
			}

			((ViewPager) view).addView(imageLayout, 0);
			return imageLayout;
		}
	}

	/**
	 * Extracts the bitmap from a drawable and returns null for null input; the cast expects a
	 * BitmapDrawable.
	 */
	public Bitmap drawToBmp(Drawable d) {
		Bitmap bitmap = null;
		if (d != null) {
			BitmapDrawable bd = (BitmapDrawable) d;
			bitmap = bd.getBitmap();
		}
		return bitmap;
	}

	/**
	 * Returns false when there is no active network; otherwise returns whether the active network
	 * is available.
	 */
	public boolean checkConnection() {
		boolean avaible = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		if (networkInfo != null) {
			avaible = networkInfo.isAvailable();
			return avaible;
		} else {
			return avaible;
		}
	}

	/** 判断是不是WIFI网络 */
	public boolean isWifi(Context mContext) {
		// Counts as Wi-Fi only when an active network exists and its type name equals WIFI
		// exactly; with no network the result is false.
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
