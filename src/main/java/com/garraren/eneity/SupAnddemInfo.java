/*
 * Holds one listing row of nine strings: image source, title, area, price, type, publish date,
 * sadId, sadMode and sadType.
 */
package com.garraren.eneity;

public class SupAnddemInfo {
	private String imageSrc;
	private String title;
	private String area;
	/**
	 * Price is text, so sorting or comparing by price needs parsing by the caller.
	 */
	private String price;
	/**
	 * type and sadType are separate fields, each with its own accessors, and nothing keeps them in
	 * step.
	 */
	private String type;
	private String pubdate;
	private String sadId;
	private String sadMode;
	private String sadType;

	public String getImageSrc() {
		return imageSrc;
	}

	public void setImageSrc(String imageSrc) {
		this.imageSrc = imageSrc;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPubdate() {
		return pubdate;
	}

	public void setPubdate(String pubdate) {
		this.pubdate = pubdate;
	}

	public String getSadId() {
		return sadId;
	}

	public void setSadId(String sadId) {
		this.sadId = sadId;
	}

	public void setSadMode(String sadMode) {
		this.sadMode = sadMode;
	}

	public String getSadType() {
		return sadType;
	}

	public void setSadType(String sadType) {
		this.sadType = sadType;
	}
}
