// Stand-in for the Baidu map SDK's MKAddrInfo: the point a geocoded address resolves to.
package com.baidu.mapapi;

public class MKAddrInfo {
	public GeoPoint geoPt;
}
