/*
 * Runs a keyword search against one of three server lists, chosen by Constant.searchNum, and shows
 * the results page by page in a pull-to-refresh list. Three things set pagenow and call GainInfo:
 * the search button, a pull refresh, and scrolling to the bottom. GainInfo fetches on a thread
 * from MyThreadFactory, parses the JSON into the matching "One" list and reports to handler with a
 * code. The handler copies that list into the one the adapter shows and decides whether more pages
 * may load, with isloading as the shared guard. Tapping a row opens its detail screen, or the
 * login screen when not logged in.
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
import android.widget.EditText;
import android.widget.Toast;

import com.garraren.adapter.OneAdapter;
import com.garraren.adapter.ThreeAdapter;
import com.garraren.adapter.TwoAdapter;
import com.garraren.eneity.NewsInfo;
import com.garraren.eneity.SellerInfo;
import com.garraren.eneity.SupAnddemInfo;
import com.garraren.help.PullToRefreshListView;
import com.garraren.http.HttpUrlGetData;
import com.garraren.http.MyThreadFactory;
import com.garraren.pub.Constant;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索画面
 */
public class SearchActivity extends Activity implements View.OnClickListener,AdapterView.OnItemClickListener,AbsListView.OnScrollListener{
	private Button returnBtn,searchBtn;
	private EditText keyWordEdit;
	ProgressDialog progressDialog=null;
	/**
	 * Page number sent as pn. It starts at 1 and is reset to 1 by each new search or refresh. The
	 * scroll listener increments it, and a network failure on a later page rolls it back by one.
	 */
	int pagenow=1;
	private int pagesize=10;
	/**
	 * Holds the response's "count" field from the last fetch; the handler compares it with
	 * pagesize to decide whether another page may be requested.
	 */
	private int count=0;
	/**
	 * Holds the last response's result code: 0 carries elements, 1 is reported as a fetch failure
	 * and 2 as no content.
	 */
	int result=0;
	String keywords;
	ArrayList<NewsInfo> NewsInfoList=new ArrayList<NewsInfo>();
	/**
	 * The One lists collect every parsed page: page 1 clears them and later pages append. The
	 * handler then copies the whole list into the shown one, so after a success the display holds
	 * every page loaded since the last page-1 fetch.
	 */
	ArrayList<NewsInfo> NewsInfoListOne=new ArrayList<NewsInfo>();
	ArrayList<SellerInfo> sellerInfoList=new ArrayList<SellerInfo>();
	ArrayList<SellerInfo> sellerInfoListOne=new ArrayList<SellerInfo>();
	ArrayList<SupAnddemInfo> supAnddemInfoList=new ArrayList<SupAnddemInfo>();
	ArrayList<SupAnddemInfo> supAnddemInfoListOne=new ArrayList<SupAnddemInfo>();
	OneAdapter oneAdapter;
	TwoAdapter twoAdapter;
	ThreeAdapter threeAdapter;
	String sadType;
	PullToRefreshListView searchList;
	/**
	 * This loading footer sits under the list while more pages may exist; scrolling it into view
	 * triggers the next page.
	 */
	View moreView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.search);
		returnBtn=(Button) findViewById(R.id.returnBtn);
		searchBtn=(Button) findViewById(R.id.searchBtn);
		returnBtn.setOnClickListener(this);
		searchBtn.setOnClickListener(this);
		keyWordEdit=(EditText) findViewById(R.id.keyWordEdit);		
	    moreView = LayoutInflater.from(this).inflate(R.layout.loading, null);
		searchList=(PullToRefreshListView) findViewById(R.id.searchList);
		// Values 0 and 1 both search news and share OneAdapter and NewsInfoList, 2 shows companies
		// and 3 supply and demand posts. GainInfo, the handler and onItemClick branch on this
		// value again, so they rely on it matching the adapter chosen here.
		if (Constant.searchNum==0) {		
			oneAdapter=new OneAdapter(SearchActivity.this, NewsInfoList);
			searchList.setAdapter(oneAdapter);	
		}else if (Constant.searchNum==1) {
			oneAdapter=new OneAdapter(SearchActivity.this, NewsInfoList);
			searchList.setAdapter(oneAdapter);
		}else if (Constant.searchNum==2) {
			twoAdapter=new TwoAdapter(SearchActivity.this, sellerInfoList);
			searchList.setAdapter(twoAdapter);
		}else if (Constant.searchNum==3) {			
			threeAdapter=new ThreeAdapter(SearchActivity.this, supAnddemInfoList);
			searchList.setAdapter(threeAdapter);
		}	
		searchList.setOnItemClickListener(this);	
		searchList.setOnScrollListener(this);
		searchList.refreshing();
		searchList.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				// A refresh restarts from page 1, so the footer is dropped first; isloading stays
				// true until the handler sees a full page.
				if (searchList.getFooterViewsCount()==1) {
				    //如果当前footerView存在，则remove
					searchList.removeFooterView(moreView);
				}
				isloading = true;
				pagenow=1;
				GainInfo();
			}	
		});
		
	}
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.returnBtn:
				this.finish();
				break;
            case R.id.searchBtn:
            	// Only a non-blank trimmed keyword starts a search; it makes the list visible and
            	// restarts paging at 1.
            	if (keyWordEdit.getText().toString().trim()!=null&&!"".equals(keyWordEdit.getText().toString().trim())) {           		
            		searchList.setVisibility(View.VISIBLE);
            		isloading = true;
            		pagenow=1;
            		GainInfo();
				}else {
					Toast.makeText(SearchActivity.this, "关键字不能为空", Toast.LENGTH_SHORT).show();
				}
				break;
		default:
			break;
		}
	}
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
		// Position 0 is the list header, so data rows start at 1 and map to index arg2-1. With 10
		// items, the header and the footer, getCount() is 12 and the bound is 12-1-1=10, so taps
		// on 1..10 pass and the footer at 11 is ignored.
		if (arg2 < 1 || arg2 > arg0.getCount() - 1 - searchList.getFooterViewsCount()) { return; }	// header row or loading footer
		// Detail screens need a login; otherwise a tap only opens LoginActivity.
		if(Constant.IFLOGIN)
		{
			if (Constant.searchNum==0||Constant.searchNum==1) {
					String newsId=NewsInfoList.get(arg2-1).getNewsId();
				    Intent intent=new Intent(SearchActivity.this, ListNewsInfoActivity.class);
				    intent.putExtra("newsId", newsId);
					startActivity(intent);
				
			}else if (Constant.searchNum==2) {
					String companyId=sellerInfoList.get(arg2-1).getCompanyId();
					Intent intent=new Intent(SearchActivity.this, SellerInfoActivity.class);
				    // SellerInfoActivity reads the company id from the "newsId" extra, so that key
				    // is used here.
				    intent.putExtra("newsId", companyId);
					startActivity(intent);
				
			}else if (Constant.searchNum==3) {
				    sadType=supAnddemInfoList.get(arg2-1).getSadType();
				    // A sad_type of "1" opens the supply view and "2" the buy view; any other
				    // value opens nothing.
				    if(sadType.equals("1")){
						String sadId=supAnddemInfoList.get(arg2-1).getSadId();
						Intent intent=new Intent(SearchActivity.this, SupplyInfoActivity.class);
					    intent.putExtra("newsId", sadId);
						startActivity(intent);
				    }
				    else if(sadType.equals("2")){
						String sadId=supAnddemInfoList.get(arg2-1).getSadId();
						Intent intent=new Intent(SearchActivity.this, BuyInfoActivity.class);
					    intent.putExtra("newsId", sadId);
						startActivity(intent);
				    }
			}
		}		
	    else{
			Intent intent = new Intent(SearchActivity.this,LoginActivity.class);
			startActivity(intent);
		}
	}
	public void GainInfo(){
		// The handler cancels the dialog on any reply code; it is cancelable so the user can
		// dismiss a slow request.
		progressDialog=ProgressDialog.show(SearchActivity.this, null, "请稍后...");
		progressDialog.setCancelable(true);
		// On page 1 the shown and the collecting lists are both emptied and the adapter is
		// notified at once, so old rows disappear while the new search loads.
		if (pagenow==1&&Constant.searchNum==3) {
			supAnddemInfoList.clear();
			supAnddemInfoListOne.clear();
		    threeAdapter.notifyDataSetChanged();	
		}if (pagenow==1&&Constant.searchNum==2) {
			sellerInfoList.clear();
			sellerInfoListOne.clear();
		    twoAdapter.notifyDataSetChanged();	
		}if (pagenow==1&&Constant.searchNum==1) {
			NewsInfoList.clear();
			NewsInfoListOne.clear();
			oneAdapter.notifyDataSetChanged();	
		}if (pagenow==1&&Constant.searchNum==0) {
			NewsInfoList.clear();
			NewsInfoListOne.clear();
		    oneAdapter.notifyDataSetChanged();	
		}
		MyThreadFactory.getInstance().execute(new Runnable() {
			public void run() {
				keywords=URLEncoder.encode(keyWordEdit.getText().toString().trim());
				String url = null;
			    if (Constant.searchNum==0||Constant.searchNum==1) {
			    	// For example, the second page of a news search for abc requests
			    	// info/getNewsList.aspx?pn=2&pagesize=10&keywords=abc, passed through httpURL.
			    	url=HttpUrlGetData.conntection.httpURL("info/getNewsList.aspx?" +
							 "pn="+pagenow+"&pagesize="+pagesize+"&keywords="+keywords);
				}else if (Constant.searchNum==2) {
					url=HttpUrlGetData.conntection.httpURL("company/getCompanyList.aspx?" +
							 "pn="+pagenow+"&pagesize="+pagesize+"&keywords="+keywords);
				}else if (Constant.searchNum==3) {
					url=HttpUrlGetData.conntection.httpURL("product/getAllList.aspx?" +
							 "pn="+pagenow+"&pagesize="+pagesize+"&keywords="+keywords);
				}
				String httpResult = HttpUrlGetData.conntection.PostDataByUrl(url, null);
				Log.e("httpResult===",""+httpResult);
			    // An empty body is reported as a network failure (1004); anything else is parsed
			    // as JSON.
			    if (!"".equals(httpResult)) {
					try {		
						JSONObject jsonObject = new JSONObject(httpResult);
						// count and result go into fields before the branch so the handler can
						// read them when deciding about further pages.
						count=jsonObject.getInt("count");
						result=jsonObject.getInt("result");
						if (result==0) {
							JSONArray array=jsonObject.getJSONArray("elements");
						    int arrayCount = array.length();
						    // A success with no elements is reported as no content (1002), the
						    // same as result 2.
						    if (arrayCount > 0) {
						    	for (int i = 0; i < arrayCount; i++) {
									JSONObject json=array.getJSONObject(i);
									if (Constant.searchNum==0||Constant.searchNum==1) {
										NewsInfo newsInfo=new NewsInfo();
										newsInfo.setNewsId(json.getString("newsId"));
										newsInfo.setImageSrc(json.getString("imageSrc"));
										newsInfo.setPubdate(json.getString("pubdate"));
										newsInfo.setClick(json.getString("click"));
										// Every whitespace character, inner spaces included, is
										// removed from news titles.
										String title=json.getString("title").replaceAll("[\\s]", "");
										newsInfo.setTitle(title);
										NewsInfoListOne.add(newsInfo);
									}else if (Constant.searchNum==2) {
										SellerInfo sellerInfo=new SellerInfo();
										sellerInfo.setCompanyId(json.getString("company_id"));
										sellerInfo.setImageSrc(json.getString("imageSrc"));
										sellerInfo.setName(json.getString("name"));
										sellerInfo.setCompanyProducts(json.getString("company_products"));
										sellerInfo.setArea(json.getString("diqu"));
										sellerInfo.setType(json.getString("type"));
										sellerInfoListOne.add(sellerInfo);
									}else if (Constant.searchNum==3) {
										SupAnddemInfo supAnddemInfo=new SupAnddemInfo();
										supAnddemInfo.setImageSrc(json.getString("imageSrc"));
										supAnddemInfo.setTitle(json.getString("title"));
										supAnddemInfo.setArea(json.getString("diqu"));
										supAnddemInfo.setPrice(json.getString("price"));
										supAnddemInfo.setType(json.getString("type"));
										supAnddemInfo.setPubdate(json.getString("pubdate"));
										supAnddemInfo.setSadId(json.getString("sad_id"));
										supAnddemInfo.setSadType(json.getString("sad_type"));
										supAnddemInfoListOne.add(supAnddemInfo);
									}   
						    	}
						    	handler.sendEmptyMessage(1001);
						    }else {
						    	handler.sendEmptyMessage(1002);
						    }
						}else if (result==1) {
							handler.sendEmptyMessage(1003);
						}else if (result==2) {
							handler.sendEmptyMessage(1002);
						}
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(1003);
						}	
				}else {
					handler.sendEmptyMessage(1004);	
			   }
			}
		});
	}
	/**
	 * The handler is created with the activity, so it runs on the UI thread, where the fetch
	 * reports with codes 1001 to 1004. Each code first dismisses the progress dialog.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (progressDialog!=null) {
				progressDialog.cancel();
			}
			switch (msg.what) {
			case 1001:
			    // This replaces the shown list rather than appending to it, since the One list
			    // already holds the earlier pages.
			    if (Constant.searchNum==0||Constant.searchNum==1) {
					NewsInfoList.clear();
					NewsInfoList.addAll(NewsInfoListOne);
					oneAdapter.notifyDataSetChanged();
				}else if (Constant.searchNum==2) {
					sellerInfoList.clear();
					sellerInfoList.addAll(sellerInfoListOne);
					twoAdapter.notifyDataSetChanged();
				}else if (Constant.searchNum==3) {
					supAnddemInfoList.clear();
					supAnddemInfoList.addAll(supAnddemInfoListOne);
					threeAdapter.notifyDataSetChanged();
				}
			    searchList.onRefreshComplete();
			    // More pages are allowed only when the reported count reaches pagesize. With count
			    // 10 and pagesize 10, isloading is cleared and the footer added; with count 7 the
			    // list is marked finished and the footer removed.
			    if (count>=pagesize&&result==0) {
					isloading = false;
					if (searchList.getFooterViewsCount()==0) {
					    //如果当前footerView不存在，则add
						searchList.addFooterView(moreView);
					}
				}else {
				    isloading = true;
					Toast.makeText(SearchActivity.this,"已加载完!",500).show();
					if (searchList.getFooterViewsCount()==1) {
                        //如果当前footerView存在，则remove
						searchList.removeFooterView(moreView);
					}
				}
			break;
			// No content and failure both stop paging and remove the footer, so scrolling requests
			// nothing more until a new search or refresh.
			case 1002:
			    searchList.onRefreshComplete();
			    isloading = true;
			    if (searchList.getFooterViewsCount()>0) {
					searchList.removeFooterView(moreView);
				}
				Toast.makeText(SearchActivity.this,"无相关内容",Toast.LENGTH_SHORT).show();
				break;	
			case 1003:
			    searchList.onRefreshComplete();
			    isloading = true;
			    if (searchList.getFooterViewsCount()>0) {
					searchList.removeFooterView(moreView);
				}
				Toast.makeText(SearchActivity.this,"内容获取失败",Toast.LENGTH_SHORT).show();
				break;
			case 1004:			
				searchList.onRefreshComplete();
				// A network failure on a later page undoes the increment and clears isloading, so
				// the next scroll to the bottom retries that page. On page 1 paging stays blocked.
				if (pagenow > 1) { pagenow--; isloading = false; }
				Toast.makeText(SearchActivity.this,"网络异常",Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	/**
	 * Guards against overlapping page requests: it is set before every fetch and cleared only when
	 * a full page arrives or a later page fails on the network. Its initial true value blocks
	 * scroll loading before the first result.
	 */
	boolean isloading = true;
	public void onScrollStateChanged(AbsListView listView, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// When present, the footer is the last position, so stopping with it in view loads the
			// next page.
			if (listView.getLastVisiblePosition() == listView.getCount() - 1) {
				if(!isloading){
					isloading = true;
					pagenow++;
                    GainInfo();
				}
			}
		}
	}
	public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
		
	}
}
