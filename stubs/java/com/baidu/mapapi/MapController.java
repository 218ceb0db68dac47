// Stand-in for the Baidu map SDK's MapController: moves the centre of its MapView.
package com.baidu.mapapi;

public class MapController {
	private MapView mapView;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void animateTo(GeoPoint point) {
		mapView.setCenter(point);
	}
}
