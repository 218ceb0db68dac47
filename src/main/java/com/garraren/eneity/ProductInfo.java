/*
 * Holds one product record of fourteen string fields with plain accessors and no validation. It is
 * Serializable, so an instance can be passed whole between Android components such as activities.
 */
package com.garraren.eneity;

import java.io.Serializable;

public class ProductInfo implements Serializable {
	/**
	 * sadId is the only identifying value, and nothing checks that it is present or unique.
	 */
	private String sadId;
	private String sadTitle;
	/**
	 * Price, total and minimum are kept as text, so a caller doing arithmetic must parse them, and
	 * nothing restricts them to digits.
	 */
	private String sadPrice;
	/**
	 * Unlike BuyProductInfo, total and description use camel case here (sadTotal, sadDescription),
	 * so copying values between the two classes means mapping the names by hand.
	 */
	private String sadTotal;
	private String sadMin;
	private String sadMode;
	private String sadDescription;
	private String typeId;
	private String sadStandard;
	private String sadXinghao;
	private String brandId;
	private String imageSrc;
	/**
	 * Province and city are separate strings, with no check that the city lies in the province.
	 */
	private String sadProvince;
	private String sadCity;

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

	public String getSadTotal() {
		return sadTotal;
	}

	public void setSadTotal(String sadTotal) {
		this.sadTotal = sadTotal;
	}

	public String getSadMin() {
		return sadMin;
	}

	public void setSadMin(String sadMin) {
		this.sadMin = sadMin;
	}

	public void setSadMode(String sadMode) {
		this.sadMode = sadMode;
	}

	public String getSadDescription() {
		return sadDescription;
	}

	public void setSadDescription(String sadDescription) {
		this.sadDescription = sadDescription;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getSadStandard() {
		return sadStandard;
	}

	public void setSadStandard(String sadStandard) {
		this.sadStandard = sadStandard;
	}

	public String getSadXinghao() {
		return sadXinghao;
	}

	public void setSadXinghao(String sadXinghao) {
		this.sadXinghao = sadXinghao;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public void setImageSrc(String imageSrc) {
		this.imageSrc = imageSrc;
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
}
