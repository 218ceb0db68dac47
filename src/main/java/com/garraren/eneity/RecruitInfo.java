/*
 * Holds one short row of a posting: id, company name, position, refresh date and click count, all
 * as strings. It does not implement Serializable.
 */
package com.garraren.eneity;

public class RecruitInfo {
	private String id;
	private String companyname;
	private String position;
	private String refreshdate;
	/**
	 * The click count is text, so it needs parsing before any arithmetic.
	 */
	private String click;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCompanyname() {
		return companyname;
	}

	public void setCompanyname(String companyname) {
		this.companyname = companyname;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getRefreshdate() {
		return refreshdate;
	}

	public void setRefreshdate(String refreshdate) {
		this.refreshdate = refreshdate;
	}

	public String getClick() {
		return click;
	}

	public void setClick(String click) {
		this.click = click;
	}
}
