/*
 * Hosts a six-tab home screen: each of the tab bars linear00 to linear05 embeds one of
 * ZeroActivity to FiveActivity inside branchs_container through the ActivityGroup's local activity
 * manager, and shows the matching linearReg indicator. On start, and when tab 0 or 1 is chosen, it
 * fetches lists from the server on MyThreadFactory's pool: image entries into the shared
 * Constant.newimageInfoList or Constant.imageInfoList, and news boards into allnewsList, which tab
 * 1 receives in its intent. Failures come back as codes 1002 to 1004 on handler1 or handler2,
 * which show a toast on the main thread. Shared Constant.homepage flags record the current tab so
 * a repeat tap is ignored, and releasing Back asks before killing the process.
 */
package com.prisatix.zg_guidaojiaotong;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garraren.eneity.AllNews;
import com.garraren.eneity.ImageInfo;
import com.garraren.http.HttpUrlGetData;
import com.garraren.http.MyThreadFactory;
import com.garraren.pub.Constant;
import com.garraren.pub.NewWork;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends ActivityGroup implements View.OnClickListener{
	/**
	 * Tab bars; a click on one of these is what switches the embedded child activity.
	 */
	LinearLayout linear00,linear01,linear02,linear03,linear04,linear05;
	/**
	 * Selection indicators: selectBranchType makes exactly one of the six visible and hides the
	 * other five. They are registered for clicks, but onClick has no case for their ids, so a
	 * click on one reaches the default branch and does nothing.
	 */
	LinearLayout linearReg00,linearReg01,linearReg02,linearReg03,linearReg04,linearReg05;
	LinearLayout branchs_container;
	/**
	 * Both handlers cancel this dialog when it is non-null before showing their toast.
	 */
	ProgressDialog progressDialog;
	/**
	 * Filled on a pool thread by gainNews and handed to OneActivity in its intent; its contents
	 * depend on whether that load has finished when tab 1 is chosen.
	 */
	public ArrayList<AllNews> allnewsList=new ArrayList<AllNews>();
	/**
	 * Tab indices used as the case labels in selectBranchType; they follow the order of linear00
	 * to linear05.
	 */
	private static final int ZERO = 0;
	private static final int ONE = 1;
	private static final int TWO = 2;
	private static final int THREE = 3;
	private static final int FOUR = 4;
	private static final int FIVE = 5;
	@Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        setContentView(R.layout.main);
        
        if(NewWork.isNetworkAvailable(MainActivity.this)){
    		// OneImage only appends, so the shared list is emptied first to avoid duplicate
    		// entries on a restart.
    		Constant.newimageInfoList.clear();
    		OneImage();
    		gainNews();
    	}else{
    		Toast.makeText(MainActivity.this, "请打开网络", Toast.LENGTH_SHORT).show();
    	}
        
        linear00=(LinearLayout)findViewById(R.id.linear00);
        linear01=(LinearLayout)findViewById(R.id.linear01);
        linear02=(LinearLayout)findViewById(R.id.linear02);
        linear03=(LinearLayout)findViewById(R.id.linear03);
        linear04=(LinearLayout)findViewById(R.id.linear04);
        linear05=(LinearLayout)findViewById(R.id.linear05);
        linear00.setOnClickListener(this);
        linear01.setOnClickListener(this);
        linear02.setOnClickListener(this);
        linear03.setOnClickListener(this);
        linear04.setOnClickListener(this);
        linear05.setOnClickListener(this);
        
        linearReg00=(LinearLayout)findViewById(R.id.linearReg00);
        linearReg01=(LinearLayout)findViewById(R.id.linearReg01);
        linearReg02=(LinearLayout)findViewById(R.id.linearReg02);
        linearReg03=(LinearLayout)findViewById(R.id.linearReg03);
        linearReg04=(LinearLayout)findViewById(R.id.linearReg04);
        linearReg05=(LinearLayout)findViewById(R.id.linearReg05);
        linearReg00.setOnClickListener(this);
        linearReg01.setOnClickListener(this);
        linearReg02.setOnClickListener(this);
        linearReg03.setOnClickListener(this);
        linearReg04.setOnClickListener(this);
        linearReg05.setOnClickListener(this);
        
        branchs_container=(LinearLayout)this.findViewById(R.id.branchs_container);  //下面部分容器  
        // Embeds tab 0 at start-up; unlike a tap on linear00, this neither changes the homepage
        // flags nor fetches ZeroImage's list.
        selectBranchType(0);
	}
	/**
	 * Loads the news boards on a pool thread and appends them to allnewsList. Nothing clears the
	 * list first, so repeated calls add the same boards again. Failures are reported through
	 * handler1 with codes 1002 (empty array), 1003 (result not 0 or a malformed reply) and 1004
	 * (empty response).
	 */
	public void gainNews(){
	    MyThreadFactory.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				String urlGainNews=HttpUrlGetData.conntection.httpURL("info/getNewsBoard.aspx");//根据api和要传的参数拼成完整的访问路径
				String httpResult=HttpUrlGetData.conntection.PostDataByUrl(urlGainNews,null);
			    Log.e("httpResult===", httpResult+"");
			    // An empty string from PostDataByUrl is treated as a network error; any other text
			    // is parsed as JSON, and a parse or missing-key exception is reported as 1003.
			    if(!"".equals(httpResult)){
				    try {
						JSONObject jsonObject =new JSONObject(httpResult);
						int result=jsonObject.getInt("result");
						if(result==0){
						     JSONArray array = jsonObject.getJSONArray("elements");
							 int arrayCount=array.length();
							 if(arrayCount>0){
							 for(int i=0;i<arrayCount;i++){
								JSONObject json = array.getJSONObject(i);
								AllNews allNews=new AllNews();
								// Each element must carry both boardId and boardName; a missing
								// key throws, is reported as 1003, and the boards added before it
								// stay in the list.
								allNews.setBoardId(json.getString("boardId"));
								allNews.setBoardName(json.getString("boardName"));
								allnewsList.add(allNews);
							 }
							}else{
							 handler1.sendEmptyMessage(1002);//无相关内容
							}
						 }else{
						 handler1.sendEmptyMessage(1003);//内容获取失败
						 }
				    } catch (Exception e) {
					 handler1.sendEmptyMessage(1003);//内容获取失败
				    }
			      }else{
				   handler1.sendEmptyMessage(1004);//网络异常
			     }
            }
       });
	}
	/**
	 * Fetches the image list of type "news" into the shared Constant.newimageInfoList and reports
	 * problems through handler2. It appends, so callers clear that list before calling. Each
	 * element needs all five gg_ keys; if, say, three elements arrive and the third lacks gg_url,
	 * two entries are added before the exception turns into code 1003.
	 */
	public void OneImage(){
	    MyThreadFactory.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				String urlGainNews=HttpUrlGetData.conntection.httpURL("guanggao/getguanggaolist.aspx?type=news");//根据api和要传的参数拼成完整的访问路径
				String httpResult=HttpUrlGetData.conntection.PostDataByUrl(urlGainNews,null);
			    Log.e("httpResult===", httpResult+"");
			    if(!"".equals(httpResult)){
				    try {
						JSONObject jsonObject =new JSONObject(httpResult);
						int result=jsonObject.getInt("result");
						if(result==0){
						     JSONArray array = jsonObject.getJSONArray("elements");
							 int arrayCount=array.length();
							 if(arrayCount>0){
							 for(int i=0;i<arrayCount;i++){
								JSONObject json = array.getJSONObject(i);
								ImageInfo imageInfo=new ImageInfo();
								imageInfo.setGg_id(json.getString("gg_id"));
								imageInfo.setGg_img(json.getString("gg_img"));
								imageInfo.setGg_s_img(json.getString("gg_s_img"));
								imageInfo.setGg_tip(json.getString("gg_tip"));
								imageInfo.setGg_url(json.getString("gg_url"));
								
								Constant.newimageInfoList.add(imageInfo);
							 }
							 // Logs how many entries the list holds after this load, including any
							 // left from before.
							 System.out.println(">>>>>>>>>>>>>"+Constant.newimageInfoList.size());
							}else{
							 handler2.sendEmptyMessage(1002);//无相关内容
							}
						 }else{
						 handler2.sendEmptyMessage(1003);//内容获取失败
						 }
				    } catch (Exception e) {
					 handler2.sendEmptyMessage(1003);//内容获取失败
				    }
			      }else{
				   handler2.sendEmptyMessage(1004);//网络异常
			     }
            }
       });
	}
	/**
	 * Same fetch as OneImage but for type "index", filling Constant.imageInfoList and reporting
	 * through handler1. Only the linear00 click calls it, after clearing that list; onCreate never
	 * does.
	 */
	public void ZeroImage(){
	    MyThreadFactory.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				String urlGainNews=HttpUrlGetData.conntection.httpURL("guanggao/getguanggaolist.aspx?type=index");//根据api和要传的参数拼成完整的访问路径
				String httpResult=HttpUrlGetData.conntection.PostDataByUrl(urlGainNews,null);
			    Log.e("httpResult===", httpResult+"");
			    if(!"".equals(httpResult)){
				    try {
						JSONObject jsonObject =new JSONObject(httpResult);
						int result=jsonObject.getInt("result");
						if(result==0){
						     JSONArray array = jsonObject.getJSONArray("elements");
							 int arrayCount=array.length();
							 if(arrayCount>0){
							 for(int i=0;i<arrayCount;i++){
								JSONObject json = array.getJSONObject(i);
								ImageInfo imageInfo=new ImageInfo();
								imageInfo.setGg_id(json.getString("gg_id"));
								imageInfo.setGg_img(json.getString("gg_img"));
								imageInfo.setGg_s_img(json.getString("gg_s_img"));
								imageInfo.setGg_tip(json.getString("gg_tip"));
								imageInfo.setGg_url(json.getString("gg_url"));
								
								Constant.imageInfoList.add(imageInfo);
							 }
							}else{
							 handler1.sendEmptyMessage(1002);//无相关内容
							}
						 }else{
						 handler1.sendEmptyMessage(1003);//内容获取失败
						 }
				    } catch (Exception e) {
					 handler1.sendEmptyMessage(1003);//内容获取失败
				    }
			      }else{
				   handler1.sendEmptyMessage(1004);//网络异常
			     }
            }
       });
	}
	/**
	 * Switches the embedded child to tab num. Only the values 0 to 5 select a tab and build an
	 * intent. Constant.searchNum is set for tabs 0 to 3 only, so choosing tab 4 or 5 leaves the
	 * previous value in place.
	 */
	public void selectBranchType(int num){
		Intent intent=null;
		switch(num){
		case ZERO:
			Constant.searchNum=0;
			linearReg00.setVisibility(View.VISIBLE);linearReg01.setVisibility(View.GONE);linearReg02.setVisibility(View.GONE);linearReg03.setVisibility(View.GONE);linearReg04.setVisibility(View.GONE);linearReg05.setVisibility(View.GONE);
			 intent= new Intent(MainActivity.this,ZeroActivity.class);
			 break;
		case ONE:
			Constant.searchNum=1;
			linearReg00.setVisibility(View.GONE);linearReg01.setVisibility(View.VISIBLE);linearReg02.setVisibility(View.GONE);linearReg03.setVisibility(View.GONE);linearReg04.setVisibility(View.GONE);linearReg05.setVisibility(View.GONE);
			 intent= new Intent(MainActivity.this,OneActivity.class);
			 Bundle bundle = new Bundle();
			 // Only tab 1 gets extras: the news boards loaded so far by gainNews.
			 bundle.putSerializable("allnewsList",allnewsList);
			 intent.putExtras(bundle);
			 break;
		case TWO:
			Constant.searchNum=2;
			linearReg00.setVisibility(View.GONE);linearReg01.setVisibility(View.GONE);linearReg02.setVisibility(View.VISIBLE);linearReg03.setVisibility(View.GONE);linearReg04.setVisibility(View.GONE);linearReg05.setVisibility(View.GONE);
			 intent= new Intent(MainActivity.this,TwoActivity.class);
			 break;
		case THREE:
			Constant.searchNum=3;
			linearReg00.setVisibility(View.GONE);linearReg01.setVisibility(View.GONE);linearReg02.setVisibility(View.GONE);linearReg03.setVisibility(View.VISIBLE);linearReg04.setVisibility(View.GONE);linearReg05.setVisibility(View.GONE);
			 intent= new Intent(MainActivity.this,ThreeActivity.class);
			 break;
		case FOUR:
			linearReg00.setVisibility(View.GONE);linearReg01.setVisibility(View.GONE);linearReg02.setVisibility(View.GONE);linearReg03.setVisibility(View.GONE);linearReg04.setVisibility(View.VISIBLE);linearReg05.setVisibility(View.GONE);
			 intent= new Intent(MainActivity.this,FourActivity.class);
			 break;
		case FIVE:
			linearReg00.setVisibility(View.GONE);linearReg01.setVisibility(View.GONE);linearReg02.setVisibility(View.GONE);linearReg03.setVisibility(View.GONE);linearReg04.setVisibility(View.GONE);linearReg05.setVisibility(View.VISIBLE);
			 intent= new Intent(MainActivity.this,FiveActivity.class);
			 break;
		 default:
             break;
		}
		
        // Clears the container first so the new child's decor view is its only content.
        branchs_container.removeAllViews();      //先删除了原来来的物件  
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Every tab is started under the same id "subActivity", so the one slot in the local
        // activity manager is reused for whichever child is current.
        Window  subActivity = getLocalActivityManager().startActivity("subActivity", intent);  
        // The child's window decor view is what gets shown; it fills the container in both
        // directions.
        branchs_container.addView(subActivity.getDecorView(), LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);  
	}
	
	/**
	 * Receives the failure codes from OneImage. Created as a field while the activity is built on
	 * the main thread, so its messages are handled there and may show toasts; codes other than
	 * 1002, 1003 and 1004 only cancel the dialog.
	 */
	Handler handler2 = new Handler(){
        @Override
        public void handleMessage(Message msg) {
        	super.handleMessage(msg);
        		if(progressDialog != null){
                    progressDialog.cancel();
        		}
        		switch (msg.what) {
				case 1002:
			    	 Toast.makeText(MainActivity.this, "无相关内容", Toast.LENGTH_SHORT).show();
			    	 break;
				case 1003:
					 Toast.makeText(MainActivity.this, "内容获取失败", Toast.LENGTH_SHORT).show();
					 break;
				case 1004:
					 Toast.makeText(MainActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
					 break;
				}
        	}
     };
    /**
     * Same handling as handler2, but for failures from gainNews and ZeroImage.
     */
    Handler handler1 = new Handler(){
        @Override
        public void handleMessage(Message msg) {
        	super.handleMessage(msg);
        		if(progressDialog != null){
                    progressDialog.cancel();
        		}
        		switch (msg.what) {
				case 1002:
			    	 Toast.makeText(MainActivity.this, "无相关内容", Toast.LENGTH_SHORT).show();
			    	 break;
				case 1003:
					 Toast.makeText(MainActivity.this, "内容获取失败", Toast.LENGTH_SHORT).show();
					 break;
				case 1004:
					 Toast.makeText(MainActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
					 break;
				}
        	}
     };
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear00:
			 // A tab's flag is false while that tab is current, so tapping the shown tab again
			 // does nothing; choosing a tab sets its own flag false and the other five true.
			 if (Constant.homepage0) {
				selectBranchType(0);
				Constant.homepage0 = false;
				Constant.homepage1 = true;
				Constant.homepage2 = true;
				Constant.homepage3 = true;
				Constant.homepage4 = true;
				Constant.homepage5 = true;
				
				// The child is embedded before this list is cleared and refetched, so ZeroActivity
				// starts while the list still holds the previous load and sees it change
				// afterwards.
				if(NewWork.isNetworkAvailable(MainActivity.this)){
		    		Constant.imageInfoList.clear();
		    		ZeroImage();
		    	}else{
		    		Toast.makeText(MainActivity.this, "请打开网络", Toast.LENGTH_SHORT).show();
		    	}
			}
			break;
		case R.id.linear01:
			if (Constant.homepage1) {
				selectBranchType(1);
				Constant.homepage0 = true;
				Constant.homepage1 = false;
				Constant.homepage2 = true;
				Constant.homepage3 = true;
				Constant.homepage4 = true;
				Constant.homepage5 = true;
				if(NewWork.isNetworkAvailable(MainActivity.this)){
		    		Constant.newimageInfoList.clear();
		    		OneImage();
		    	}else{
		    		Toast.makeText(MainActivity.this, "请打开网络", Toast.LENGTH_SHORT).show();
		    	}
			}
			break;
		case R.id.linear02:
			if (Constant.homepage2) {
				selectBranchType(2);
				Constant.homepage0 = true;
				Constant.homepage1 = true;
				Constant.homepage2 = false;
				Constant.homepage3 = true;
				Constant.homepage4 = true;
				Constant.homepage5 = true;
			}
			break;
		case R.id.linear03:
			if (Constant.homepage3) {
				selectBranchType(3);
				Constant.homepage0 = true;
				Constant.homepage1 = true;
				Constant.homepage2 = true;
				Constant.homepage3 = false;
				Constant.homepage4 = true;
				Constant.homepage5 = true;
			}
			break;
		case R.id.linear04:
			if (Constant.homepage4) {
				selectBranchType(4);
				Constant.homepage0 = true;
				Constant.homepage1 = true;
				Constant.homepage2 = true;
				Constant.homepage3 = true;
				Constant.homepage4 = false;
				Constant.homepage5 = true;
			}
			break;
		case R.id.linear05:
			if (Constant.homepage5) {
				selectBranchType(5);
				Constant.homepage0 = true;
				Constant.homepage1 = true;
				Constant.homepage2 = true;
				Constant.homepage3 = true;
				Constant.homepage4 = true;
				Constant.homepage5 = false;
			}
			break;
		default:
			break;
		}
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean dispatch = true;
		// 松开返回键时弹出退出确认框
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK 
				&& event.getAction() == KeyEvent.ACTION_UP) {
			// Id 11 is the one dialog onCreateDialog builds; as a managed dialog it is created
			// once and reused on later calls.
			showDialog(11);
		} else {
			dispatch = super.dispatchKeyEvent(event);
		}
		return dispatch;
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		if (id == 11) {
			dialog = new AlertDialog.Builder(MainActivity.this)
					.setMessage("是否退出程序?")
					.setTitle("轨道交通")
					.setPositiveButton("确定",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Ends the whole process at once rather than only closing this screen.
							android.os.Process.killProcess(android.os.Process.myPid());
							MainActivity.this.finish();
						}
					})
					.setNegativeButton("取消",new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).create();
		}
		return dialog;
	}
}
