/*
 * Holds one posting record of twenty string fields, covering position details, work place, a
 * validity date and contact data. Each setter stores its argument unchanged and each getter
 * returns it, so the class keeps no rules of its own. Because it is Serializable and has only
 * String fields, a whole object can be handed between Android components, for example through an
 * Intent extra, and the receiver gets an equal copy of the values.
 */
package com.garraren.eneity;

import java.io.Serializable;

public class PubRecruitInfo implements Serializable {
	/**
	 * recru_id identifies the record, but nothing here checks that it is present or unique.
	 */
	private String recru_id;
	private String recru_position;
	/**
	 * Number, age and salary are strings, and nothing restricts them to digits, so any numeric use
	 * needs parsing by the caller.
	 */
	private String recru_number;
	/**
	 * Gender, work category and education are free text with no fixed set of allowed values
	 * enforced.
	 */
	private String recru_gender;
	private String recru_age;
	private String recru_workCategory;
	private String recru_education;
	private String recru_salary;
	private String recru_workserviceYear;
	private String recru_professional;
	/**
	 * Work province and city are separate strings, with no check that the city lies in the
	 * province.
	 */
	private String recru_workProvince;
	private String recru_workCity;
	/**
	 * The validity date is a plain string with no format, so any expiry check needs the caller to
	 * parse it.
	 */
	private String recru_validitydate;
	/**
	 * Requirements text is stored as given, with no length limit.
	 */
	private String recru_requirements;
	/**
	 * The contact fields (address, name, phones, email and website) are free text; none is checked
	 * for format, so a malformed or empty value is stored like any other.
	 */
	private String recru_contactaddr;
	private String recru_contactname;
	private String recru_contacttel;
	private String recru_contactmobile;
	private String recru_contactemail;
	private String recru_companywebsite;

	public String getRecru_id() {
		return recru_id;
	}

	public void setRecru_id(String recru_id) {
		this.recru_id = recru_id;
	}

	public String getRecru_position() {
		return recru_position;
	}

	public void setRecru_position(String recru_position) {
		this.recru_position = recru_position;
	}

	public String getRecru_number() {
		return recru_number;
	}

	public void setRecru_number(String recru_number) {
		this.recru_number = recru_number;
	}

	public String getRecru_gender() {
		return recru_gender;
	}

	public void setRecru_gender(String recru_gender) {
		this.recru_gender = recru_gender;
	}

	public String getRecru_age() {
		return recru_age;
	}

	public void setRecru_age(String recru_age) {
		this.recru_age = recru_age;
	}

	public String getRecru_workCategory() {
		return recru_workCategory;
	}

	public void setRecru_workCategory(String recru_workCategory) {
		this.recru_workCategory = recru_workCategory;
	}

	public String getRecru_education() {
		return recru_education;
	}

	public void setRecru_education(String recru_education) {
		this.recru_education = recru_education;
	}

	public String getRecru_salary() {
		return recru_salary;
	}

	public void setRecru_salary(String recru_salary) {
		this.recru_salary = recru_salary;
	}

	public String getRecru_workserviceYear() {
		return recru_workserviceYear;
	}

	public void setRecru_workserviceYear(String recru_workserviceYear) {
		this.recru_workserviceYear = recru_workserviceYear;
	}

	public String getRecru_professional() {
		return recru_professional;
	}

	public void setRecru_professional(String recru_professional) {
		this.recru_professional = recru_professional;
	}

	public String getRecru_workProvince() {
		return recru_workProvince;
	}

	public void setRecru_workProvince(String recru_workProvince) {
		this.recru_workProvince = recru_workProvince;
	}

	public String getRecru_workCity() {
		return recru_workCity;
	}

	public void setRecru_workCity(String recru_workCity) {
		this.recru_workCity = recru_workCity;
	}

	public String getRecru_validitydate() {
		return recru_validitydate;
	}

	public void setRecru_validitydate(String recru_validitydate) {
		this.recru_validitydate = recru_validitydate;
	}

	public String getRecru_requirements() {
		return recru_requirements;
	}

	public void setRecru_requirements(String recru_requirements) {
		this.recru_requirements = recru_requirements;
	}

	public String getRecru_contactaddr() {
		return recru_contactaddr;
	}

	public void setRecru_contactaddr(String recru_contactaddr) {
		this.recru_contactaddr = recru_contactaddr;
	}

	public String getRecru_contactname() {
		return recru_contactname;
	}

	public void setRecru_contactname(String recru_contactname) {
		this.recru_contactname = recru_contactname;
	}

	public String getRecru_contacttel() {
		return recru_contacttel;
	}

	public void setRecru_contacttel(String recru_contacttel) {
		this.recru_contacttel = recru_contacttel;
	}

	public String getRecru_contactmobile() {
		return recru_contactmobile;
	}

	public void setRecru_contactmobile(String recru_contactmobile) {
		this.recru_contactmobile = recru_contactmobile;
	}

	public String getRecru_contactemail() {
		return recru_contactemail;
	}

	public void setRecru_contactemail(String recru_contactemail) {
		this.recru_contactemail = recru_contactemail;
	}

	public String getRecru_companywebsite() {
		return recru_companywebsite;
	}

	public void setRecru_companywebsite(String recru_companywebsite) {
		this.recru_companywebsite = recru_companywebsite;
	}
}
