/*
 * Holds one seller row: company id, image source, name, products, area, type and an ifVip value,
 * all as strings with plain accessors.
 */
package com.garraren.eneity;

public class SellerInfo {
	private String companyId;
	private String imageSrc;
	private String name;
	private String companyProducts;
	private String area;
	private String type;
	// "" until set: search results never set it, and TwoAdapter compares it.
	private String ifVip = "";

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public void setImageSrc(String imageSrc) {
		this.imageSrc = imageSrc;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCompanyProducts() {
		return companyProducts;
	}

	public void setCompanyProducts(String companyProducts) {
		this.companyProducts = companyProducts;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Returns "" rather than null until a setter runs, so callers can compare it without a null
	 * check; passing null to setIfVip removes that guarantee.
	 */
	public String getIfVip() {
		return ifVip;
	}

	public void setIfVip(String ifVip) {
		this.ifVip = ifVip;
	}
}
