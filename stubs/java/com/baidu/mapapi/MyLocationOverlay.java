// Stand-in for the Baidu map SDK's MyLocationOverlay: the device-position layer; it only keeps the compass switch and draws nothing.
package com.baidu.mapapi;

import android.content.Context;

public class MyLocationOverlay extends Overlay {
	private boolean compassEnabled;

	public MyLocationOverlay(Context context, MapView mapView) {
	}

	public boolean enableCompass() {
		compassEnabled = true;
		return compassEnabled;
	}

	public void disableCompass() {
		compassEnabled = false;
	}
}
