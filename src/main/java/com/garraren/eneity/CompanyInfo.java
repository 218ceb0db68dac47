/*
 * Holds one company profile as seventeen string fields. Each field is stored and returned exactly
 * as given, with no validation, trimming or type conversion, and each starts as null. Unlike
 * several sibling records it does not implement Serializable, so it cannot be put into an Intent
 * extra as a Serializable object as it stands.
 */
package com.garraren.eneity;

public class CompanyInfo {
	/**
	 * companyId is the only identifying value here, and nothing enforces that it is present or
	 * unique.
	 */
	private String companyId;
	private String companyName;
	private String companyContactuser;
	/**
	 * Telephone, mobile, fax and zip code are strings, so leading zeros, spaces and separators
	 * survive exactly as typed, and no format is checked.
	 */
	private String companyTelphone;
	private String companyMobile;
	private String companyFax;
	private String companyZipcode;
	/**
	 * Email and address are free text with no checks, so an empty string or a malformed value is
	 * stored like any other.
	 */
	private String companyEmail;
	private String companyAddress;
	/**
	 * Province and city are separate strings, with no check that the city lies in the province; a
	 * combined place label must be built by the caller.
	 */
	private String companyProvince;
	private String companyCity;
	private String companyProducts;
	private String companyLegal;
	private String companyDescription;
	/**
	 * Two type ids sit side by side and nothing ties them together; setting one leaves the other
	 * unchanged.
	 */
	private String companyTypeId;
	private String companyCTypeId;
	private String companyMode;

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public String getCompanyContactuser() {
		return companyContactuser;
	}

	public void setCompanyContactuser(String companyContactuser) {
		this.companyContactuser = companyContactuser;
	}

	public String getCompanyTelphone() {
		return companyTelphone;
	}

	public void setCompanyTelphone(String companyTelphone) {
		this.companyTelphone = companyTelphone;
	}

	public String getCompanyMobile() {
		return companyMobile;
	}

	public void setCompanyMobile(String companyMobile) {
		this.companyMobile = companyMobile;
	}

	public String getCompanyFax() {
		return companyFax;
	}

	public void setCompanyFax(String companyFax) {
		this.companyFax = companyFax;
	}

	public String getCompanyZipcode() {
		return companyZipcode;
	}

	public void setCompanyZipcode(String companyZipcode) {
		this.companyZipcode = companyZipcode;
	}

	public String getCompanyEmail() {
		return companyEmail;
	}

	public void setCompanyEmail(String companyEmail) {
		this.companyEmail = companyEmail;
	}

	public String getCompanyAddress() {
		return companyAddress;
	}

	public void setCompanyAddress(String companyAddress) {
		this.companyAddress = companyAddress;
	}

	public String getCompanyProvince() {
		return companyProvince;
	}

	public void setCompanyProvince(String companyProvince) {
		this.companyProvince = companyProvince;
	}

	public String getCompanyCity() {
		return companyCity;
	}

	public void setCompanyCity(String companyCity) {
		this.companyCity = companyCity;
	}

	public String getCompanyProducts() {
		return companyProducts;
	}

	public void setCompanyProducts(String companyProducts) {
		this.companyProducts = companyProducts;
	}

	public String getCompanyLegal() {
		return companyLegal;
	}

	public void setCompanyLegal(String companyLegal) {
		this.companyLegal = companyLegal;
	}

	public String getCompanyDescription() {
		return companyDescription;
	}

	public void setCompanyDescription(String companyDescription) {
		this.companyDescription = companyDescription;
	}

	public String getCompanyTypeId() {
		return companyTypeId;
	}

	public void setCompanyTypeId(String companyTypeId) {
		this.companyTypeId = companyTypeId;
	}

	public void setCompanyCTypeId(String companyCTypeId) {
		this.companyCTypeId = companyCTypeId;
	}

	public void setCompanyMode(String companyMode) {
		this.companyMode = companyMode;
	}
}
