/*
 * Shows a company's address on a map, with the device's last known address above it. onCreate
 * reads addr and companyName from the intent and makes sure JobApp's shared BMapManager exists and
 * is started. It then asks MKSearch to geocode addr. When the result arrives in
 * MyMKSearchListener.onGetAddrResult, the map is centred on the point and a MyItemizedOverlay
 * marker is added, holding the company data and a hidden pop view. onResume and onPause register
 * and remove the location listener, turn the compass on and off, and start and stop the manager.
 */
package com.prisatix.zg_guidaojiaotong;

import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.GeoPoint;
import com.baidu.mapapi.LocationListener;
import com.baidu.mapapi.MKAddrInfo;
import com.baidu.mapapi.MKBusLineResult;
import com.baidu.mapapi.MKDrivingRouteResult;
import com.baidu.mapapi.MKPoiInfo;
import com.baidu.mapapi.MKPoiResult;
import com.baidu.mapapi.MKSearch;
import com.baidu.mapapi.MKSearchListener;
import com.baidu.mapapi.MKSuggestionResult;
import com.baidu.mapapi.MKTransitRouteResult;
import com.baidu.mapapi.MKWalkingRouteResult;
import com.baidu.mapapi.MapActivity;
import com.baidu.mapapi.MapController;
import com.baidu.mapapi.MapView;
import com.baidu.mapapi.MyLocationOverlay;
import com.garraren.baidumap.Constant;
import com.garraren.baidumap.JobApp;
import com.garraren.baidumap.MyGeoPoint;
import com.garraren.baidumap.MyItemizedOverlay;

public class LocationActivity extends MapActivity {

	String companyName, addr;
	private TextView currentLocation;
	/**
	 * Bound to the manager and to mkSearchListener in onCreate before geocode is called, so search
	 * results reach that listener.
	 */
	MKSearch mMKSearch = new MKSearch();
	MyMKSearchListener mkSearchListener = new MyMKSearchListener();
	Drawable marker;
	JobApp app;
	View popView;
	MyGeoPoint myGeoPoint = new MyGeoPoint();
	MapView mMapView = null;
	private MapController mapController;
	Button returnBtn;
	// 定位相关
	LocationListener mLocationListener = null;
	MyLocationOverlay mLocationOverlay = null;
	/**
	 * Set back to true on every onResume and checked by the location listener.
	 */
	boolean isCenter = true;
	MyItemizedOverlay myItemizedOverlay;
	String companyInfo = "示例市示例区示例大道100号示例中心A座101室";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location);
		addr = getIntent().getStringExtra("addr");
		companyName = getIntent().getStringExtra("companyName");
		currentLocation = (TextView) findViewById(R.id.currentLocation);
		returnBtn = (Button) findViewById(R.id.returnBtn);
		returnBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		
		// An empty address shows the failure text. Any other value, including null, is passed to
		// setText as it is.
		if (!"".equals(Constant.location_address)) {
			currentLocation.setText(Constant.location_address);
		} else {
			currentLocation.setText("定位当前位置失败");
		}
		// 初始化地图管理器
		app = ((JobApp) getApplication());
		// The manager lives in the application object, so it is created and initialised only once
		// and reused. start is still called on every onCreate.
		if (app.mBMapMan == null) {
			app.mBMapMan = new BMapManager(getApplication());
			app.mBMapMan.init(app.mStrKey, new JobApp.MyGeneralListener());
		}
		app.mBMapMan.start();
		super.initMapActivity(app.mBMapMan);
		mMapView = (MapView) findViewById(R.id.mapview);
		mMKSearch.init(app.mBMapMan, mkSearchListener);
		// 设置在缩放动画过程中也显示overlay,默认为不绘制
		mMapView.setDrawOverlayWhenZooming(true);
		mapController = mMapView.getController();

		// 按地址检索坐标
		mMKSearch.geocode(addr, null);

		mLocationOverlay = new MyLocationOverlay(this, mMapView);
		// 添加定位图层

		mMapView.getOverlays().add(mLocationOverlay);
		mLocationListener = new LocationListener() {

			@Override
			public void onLocationChanged(Location location) {

				// 手机位置改变时
				if (location != null && isCenter) {
					// Converts degrees to integer microdegrees. For example, a latitude of 31.5
					// becomes 31500000, and the cast drops any fraction below one microdegree.
					GeoPoint p = new GeoPoint((int) (location.getLatitude() * 1e6),
							(int) (location.getLongitude() * 1e6));
				}
			}

		};
	}

	/******
	 * 
	 * 自定义气泡
	 */
	public View createMarkView() {
		// Inflated with no parent, so the caller must attach it. Each call makes a new view and
		// overwrites the popView field.
		popView = super.getLayoutInflater().inflate(R.layout.popview, null);
		return popView;

	}

	// 搜索结果监听器
	private class MyMKSearchListener implements MKSearchListener {

		@Override
		public void onGetAddrResult(MKAddrInfo res, int arg1) {
			// A nonzero code means the geocode failed; it is shown in a long toast and nothing is
			// added to the map.
			if (arg1 != 0) {
				String str = String.format("错误号：%d", arg1);
				Toast.makeText(LocationActivity.this, str, Toast.LENGTH_LONG)
						.show();

			} else {
				// 地理编码：通过地址检索坐标点
				mMapView.getController().animateTo(res.geoPt);
				String strInfo = String.format("纬度：%f 经度：%f\r\n",
						res.geoPt.getLatitudeE6() / 1e6,
						res.geoPt.getLongitudeE6() / 1e6);
				// Turns microdegrees back into degrees, so 31500000 becomes 31.5.
				myGeoPoint.setLatitude((res.geoPt.getLatitudeE6() / 1E6));
				myGeoPoint
						.setLongitude((res.geoPt.getLongitudeE6() / 1E6));
				myGeoPoint.setCimpanyAddr(addr);
				myGeoPoint.setCompanyName(companyName);
				Drawable marker = getResources().getDrawable(R.drawable.icon_back);
				myItemizedOverlay = new MyItemizedOverlay(marker,
						LocationActivity.this, myGeoPoint);

				myItemizedOverlay.setMapView(mMapView);
				mMapView.getOverlays().add(myItemizedOverlay);
				// 创建气泡的layout 并且添加到地图上用来控制显隐
				popView = createMarkView();
				myItemizedOverlay.setmPopView(popView);
				// The pop view is added to the map and hidden straight away. MyItemizedOverlay
				// keeps a reference to it through setmPopView.
				mMapView.addView(popView, new MapView.LayoutParams(
						MapView.LayoutParams.WRAP_CONTENT, MapView.LayoutParams.WRAP_CONTENT,
						null, MapView.LayoutParams.WRAP_CONTENT));

				popView.setVisibility(View.GONE);
			}

		}

		@Override
		public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2) {
			// 非零值表示检索失败
			if (arg2 != 0 || arg0 == null) {
				Toast.makeText(LocationActivity.this, "解析失败", Toast.LENGTH_LONG)
						.show();
				return;
			}
			// 正常返回结果的时候，此处可以获得很多相关信息
			if (arg0 != null && arg0.getCurrentNumPois() > 0) {
				GeoPoint ptGeo = arg0.getAllPoi().get(0).pt;
				mMapView.getController().animateTo(ptGeo);

				String strInfo = String.format("纬度：%f 经度：%f\r\n",
						ptGeo.getLatitudeE6() / 1e6, ptGeo.getLongitudeE6() / 1e6);

				strInfo += ("\r\n附近有：");
				// Each POI name is appended followed by a semicolon, so names A and B give "A;B;".
				for (int i = 0; i < arg0.getAllPoi().size(); i++) {
					strInfo += (arg0.getAllPoi().get(i).name + ";");

				}

				Toast.makeText(LocationActivity.this, strInfo, Toast.LENGTH_LONG)
						.show();
			}

		}

		/**
		 * This activity only calls geocode, so the other search callbacks have nothing to handle.
		 */
		@Override
		public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {

		}

		@Override
		public void onGetDrivingRouteResult(MKDrivingRouteResult arg0, int arg1) {

		}

		@Override
		public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {

		}

		@Override
		public void onGetTransitRouteResult(MKTransitRouteResult arg0, int arg1) {

		}

		@Override
		public void onGetWalkingRouteResult(MKWalkingRouteResult arg0, int arg1) {

		}
	}

	@Override
	protected boolean isRouteDisplayed() {
		// Tells MapActivity that no route is shown on this map.
		return false;
	}

	@Override
	protected void onPause() {
		// Mirrors onResume: location updates stop, the compass is turned off and the shared
		// manager is stopped before the superclass runs.
		app = ((JobApp) getApplication());
		app.mBMapMan.getLocationManager().removeUpdates(mLocationListener);
		// 关闭指南针
		mLocationOverlay.disableCompass();
		app.mBMapMan.stop();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Registers mLocationListener, turns the compass on and restarts the shared manager each
		// time the activity comes to the front.
		app = ((JobApp) getApplication());
		// 注册定位事件
		app.mBMapMan.getLocationManager().requestLocationUpdates(mLocationListener);
		isCenter = true;
		// 打开指南针
		mLocationOverlay.enableCompass();

		app.mBMapMan.start();
		super.onResume();
	}
}
