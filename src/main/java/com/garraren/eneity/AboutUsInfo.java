/*
 * Holds one set of contact details plus a description, all as strings, with no parsing or checks.
 * Because it is Serializable and has only String fields, a whole instance can be passed between
 * Android components, for example as an Intent extra.
 */
package com.garraren.eneity;

import java.io.Serializable;

public class AboutUsInfo implements Serializable {
	/**
	 * Every field is null until its setter runs. Setters store the value exactly as given, so an
	 * empty string and null are both kept.
	 */
	private String contactName;
	private String contactMobile;
	private String contactTel;
	private String contactFax;
	private String contactEmail;
	private String contactAddress;
	private String appDes;

	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}

	public String getContactMobile() {
		return contactMobile;
	}

	public void setContactMobile(String contactMobile) {
		this.contactMobile = contactMobile;
	}

	public String getContactTel() {
		return contactTel;
	}

	public void setContactTel(String contactTel) {
		this.contactTel = contactTel;
	}

	public String getContactFax() {
		return contactFax;
	}

	public void setContactFax(String contactFax) {
		this.contactFax = contactFax;
	}

	public String getContactEmail() {
		return contactEmail;
	}

	public void setContactEmail(String contactEmail) {
		this.contactEmail = contactEmail;
	}

	public String getContactAddress() {
		return contactAddress;
	}

	public void setContactAddress(String contactAddress) {
		this.contactAddress = contactAddress;
	}

	public String getAppDes() {
		return appDes;
	}

	public void setAppDes(String appDes) {
		this.appDes = appDes;
	}
}
