// Stand-in for the Baidu map SDK's MKPoiInfo: one place of a place search.
package com.baidu.mapapi;

public class MKPoiInfo {
	public GeoPoint pt;
	public String name;
}
