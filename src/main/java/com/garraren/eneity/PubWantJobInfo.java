/*
 * Holds one personal record of twenty-one string fields, covering contact data, personal details,
 * wanted work place and expectations. Each setter stores its argument unchanged, and every getter
 * present returns it, with no checks. It is Serializable with only String fields, so a whole
 * object can pass between Android components, for example in an Intent extra.
 */
package com.garraren.eneity;

import java.io.Serializable;

public class PubWantJobInfo implements Serializable {
	private String resume_id;
	private String resume_name;
	/**
	 * The mobile, extension, telephone and email values are separate free-text fields with no
	 * format checks; an empty string and null are both stored as given.
	 */
	private String resume_mobile;
	private String resume_ext;
	private String resume_qq;
	private String resume_tel;
	private String resume_email;
	private String resume_address;
	private String resume_maritalstatus;
	/**
	 * The ID number is held as text, which keeps letters and leading zeros, and it is stored with
	 * no checks or masking.
	 */
	private String resume_IDnumber;
	private String resume_CensusRegister;
	private String resume_positionType;
	private String resume_workExperience;
	/**
	 * The birthday is a plain string with no format, so working out an age needs parsing by the
	 * caller.
	 */
	private String resume_birthday;
	/**
	 * Wanted province and city are separate strings, with no check that the city lies in the
	 * province.
	 */
	private String resume_wantedProvince;
	private String resume_wantedCity;
	private String resume_gender;
	/**
	 * This one field uses the recru_ prefix rather than resume_, like the field of the same name
	 * in PubRecruitInfo, and its accessors keep that prefix, so callers must use
	 * getRecru_workCategory here too.
	 */
	private String recru_workCategory;
	private String resume_certificates;
	/**
	 * Expected salary and service years are strings, so numeric comparison needs parsing first.
	 */
	private String resume_expectedSalary;
	private String resume_workServiceYear;

	public void setResume_id(String resume_id) {
		this.resume_id = resume_id;
	}

	public String getResume_name() {
		return resume_name;
	}

	public void setResume_name(String resume_name) {
		this.resume_name = resume_name;
	}

	public String getResume_mobile() {
		return resume_mobile;
	}

	public void setResume_mobile(String resume_mobile) {
		this.resume_mobile = resume_mobile;
	}

	public String getResume_ext() {
		return resume_ext;
	}

	public void setResume_ext(String resume_ext) {
		this.resume_ext = resume_ext;
	}

	public String getResume_qq() {
		return resume_qq;
	}

	public void setResume_qq(String resume_qq) {
		this.resume_qq = resume_qq;
	}

	public String getResume_tel() {
		return resume_tel;
	}

	public void setResume_tel(String resume_tel) {
		this.resume_tel = resume_tel;
	}

	public String getResume_email() {
		return resume_email;
	}

	public void setResume_email(String resume_email) {
		this.resume_email = resume_email;
	}

	public String getResume_address() {
		return resume_address;
	}

	public void setResume_address(String resume_address) {
		this.resume_address = resume_address;
	}

	public String getResume_maritalstatus() {
		return resume_maritalstatus;
	}

	public void setResume_maritalstatus(String resume_maritalstatus) {
		this.resume_maritalstatus = resume_maritalstatus;
	}

	public String getResume_IDnumber() {
		return resume_IDnumber;
	}

	public void setResume_IDnumber(String resume_IDnumber) {
		this.resume_IDnumber = resume_IDnumber;
	}

	public String getResume_CensusRegister() {
		return resume_CensusRegister;
	}

	public void setResume_CensusRegister(String resume_CensusRegister) {
		this.resume_CensusRegister = resume_CensusRegister;
	}

	public String getResume_positionType() {
		return resume_positionType;
	}

	public void setResume_positionType(String resume_positionType) {
		this.resume_positionType = resume_positionType;
	}

	public String getResume_workExperience() {
		return resume_workExperience;
	}

	public void setResume_workExperience(String resume_workExperience) {
		this.resume_workExperience = resume_workExperience;
	}

	public String getResume_birthday() {
		return resume_birthday;
	}

	public void setResume_birthday(String resume_birthday) {
		this.resume_birthday = resume_birthday;
	}

	public String getResume_wantedProvince() {
		return resume_wantedProvince;
	}

	public void setResume_wantedProvince(String resume_wantedProvince) {
		this.resume_wantedProvince = resume_wantedProvince;
	}

	public String getResume_wantedCity() {
		return resume_wantedCity;
	}

	public void setResume_wantedCity(String resume_wantedCity) {
		this.resume_wantedCity = resume_wantedCity;
	}

	public String getResume_gender() {
		return resume_gender;
	}

	public void setResume_gender(String resume_gender) {
		this.resume_gender = resume_gender;
	}

	public String getRecru_workCategory() {
		return recru_workCategory;
	}

	public void setRecru_workCategory(String recru_workCategory) {
		this.recru_workCategory = recru_workCategory;
	}

	public String getResume_certificates() {
		return resume_certificates;
	}

	public void setResume_certificates(String resume_certificates) {
		this.resume_certificates = resume_certificates;
	}

	public String getResume_expectedSalary() {
		return resume_expectedSalary;
	}

	public void setResume_expectedSalary(String resume_expectedSalary) {
		this.resume_expectedSalary = resume_expectedSalary;
	}

	public String getResume_workServiceYear() {
		return resume_workServiceYear;
	}

	public void setResume_workServiceYear(String resume_workServiceYear) {
		this.resume_workServiceYear = resume_workServiceYear;
	}
}
