/*
 * Holds one map point: two double coordinates plus a company name and address, each with a plain
 * getter and setter and no checks.
 */
package com.garraren.baidumap;

/**
 * 地图上标注的公司
 */
public class MyGeoPoint {
	/**
	 * Both coordinates default to 0.0, so a point whose setters never ran sits at 0, 0.
	 */
	private double latitude;
	private double longitude;
	private String companyName;
	private String cimpanyAddr;

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getCimpanyAddr() {
		return cimpanyAddr;
	}

	public void setCimpanyAddr(String cimpanyAddr) {
		this.cimpanyAddr = cimpanyAddr;
	}
}
