// Stand-in for the Baidu map SDK's Overlay: a layer drawn over the map that may take taps.
package com.baidu.mapapi;

import android.graphics.Canvas;

public abstract class Overlay {

	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	}

	public boolean onTap(GeoPoint p, MapView mapView) {
		return false;
	}

	// Called by MapView for a tap at pixel (x, y).
	boolean dispatchTap(int x, int y, MapView mapView) {
		return onTap(mapView.fromPixels(x, y), mapView);
	}
}
