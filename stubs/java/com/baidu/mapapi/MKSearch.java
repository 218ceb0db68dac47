// Stand-in for the Baidu map SDK's MKSearch: geocodes from a small table of city names, answering through the listener before geocode returns.
package com.baidu.mapapi;

public class MKSearch {
	// Error code given when no place name of the table is in the address.
	private static final int ERROR_NOT_FOUND = 100;

	// Place names and their points (latitude, longitude in microdegrees).
	private static final String[] PLACES = { "北京", "上海", "广州", "深圳", "天津",
			"武汉", "成都", "南京" };
	private static final int[][] POINTS = { { 39904000, 116407000 },
			{ 31230000, 121474000 }, { 23129000, 113264000 },
			{ 22543000, 114058000 }, { 39084000, 117201000 },
			{ 30593000, 114305000 }, { 30573000, 104066000 },
			{ 32060000, 118797000 } };

	private MKSearchListener listener;

	public boolean init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
		return true;
	}

	// The place name that comes first in the address wins: the city an address begins with.
	public int geocode(String address, String city) {
		int found = -1;
		for (int i = 0; address != null && i < PLACES.length; i++) {
			int at = address.indexOf(PLACES[i]);
			if (at >= 0 && (found < 0 || at < address.indexOf(PLACES[found]))) {
				found = i;
			}
		}
		if (found < 0) {
			listener.onGetAddrResult(null, ERROR_NOT_FOUND);
			return 0;
		}
		MKAddrInfo info = new MKAddrInfo();
		info.geoPt = new GeoPoint(POINTS[found][0], POINTS[found][1]);
		listener.onGetAddrResult(info, 0);
		return 0;
	}
}
