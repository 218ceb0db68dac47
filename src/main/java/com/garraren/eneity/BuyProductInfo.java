/*
 * Holds one record of nine string fields with plain accessors and no validation. It is
 * Serializable, so an instance can be passed whole between Android components.
 */
package com.garraren.eneity;

import java.io.Serializable;

public class BuyProductInfo implements Serializable {
	private String sadId;
	private String sadTitle;
	/**
	 * Price and total are kept as text, so any sum or comparison needs parsing by the caller, and
	 * nothing here restricts them to digits.
	 */
	private String sadPrice;
	/**
	 * Underscore names (sad_total, sad_description) sit beside camel-case ones, and each getter
	 * follows its own field's style, so callers must match that spelling exactly.
	 */
	private String sad_total;
	private String sad_description;
	private String typeId;
	private String sadProvince;
	private String sadCity;
	private String imageSrc;

	public String getSadId() {
		return sadId;
	}

	public void setSadId(String sadId) {
		this.sadId = sadId;
	}

	public String getSadTitle() {
		return sadTitle;
	}

	public void setSadTitle(String sadTitle) {
		this.sadTitle = sadTitle;
	}

	public String getSadPrice() {
		return sadPrice;
	}

	public void setSadPrice(String sadPrice) {
		this.sadPrice = sadPrice;
	}

	public String getSad_total() {
		return sad_total;
	}

	public void setSad_total(String sad_total) {
		this.sad_total = sad_total;
	}

	public String getSad_description() {
		return sad_description;
	}

	public void setSad_description(String sad_description) {
		this.sad_description = sad_description;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getSadProvince() {
		return sadProvince;
	}

	public void setSadProvince(String sadProvince) {
		this.sadProvince = sadProvince;
	}

	public String getSadCity() {
		return sadCity;
	}

	public void setSadCity(String sadCity) {
		this.sadCity = sadCity;
	}

	public void setImageSrc(String imageSrc) {
		this.imageSrc = imageSrc;
	}
}
