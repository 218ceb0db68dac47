// Stand-in for the Baidu map SDK's MKPoiResult: the places found by a place search.
package com.baidu.mapapi;

import java.util.ArrayList;

public class MKPoiResult {
	private ArrayList<MKPoiInfo> pois = new ArrayList<MKPoiInfo>();

	public ArrayList<MKPoiInfo> getAllPoi() {
		return pois;
	}

	public int getCurrentNumPois() {
		return pois.size();
	}
}
