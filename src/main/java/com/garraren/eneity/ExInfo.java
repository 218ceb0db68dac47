/*
 * Holds one record with an id, a name, several date strings, an icon source, and the id and name
 * of a hall, all stored as plain strings.
 */
package com.garraren.eneity;

public class ExInfo {
	private String id;
	private String name;
	/**
	 * Dates are plain strings with no format check, so comparing or sorting them needs parsing by
	 * the caller.
	 */
	private String showdate;
	private String revdate;
	/**
	 * hallName and hallId are set separately, and nothing keeps them matching each other.
	 */
	private String hallName;
	private String exhdate;
	private String expoicon;
	private String hallId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getShowdate() {
		return showdate;
	}

	public void setShowdate(String showdate) {
		this.showdate = showdate;
	}

	public String getRevdate() {
		return revdate;
	}

	public void setRevdate(String revdate) {
		this.revdate = revdate;
	}

	public String getHallName() {
		return hallName;
	}

	public void setHallName(String hallName) {
		this.hallName = hallName;
	}

	public void setExhdate(String exhdate) {
		this.exhdate = exhdate;
	}

	public String getExpoicon() {
		return expoicon;
	}

	public void setExpoicon(String expoicon) {
		this.expoicon = expoicon;
	}

	public void setHallId(String hallId) {
		this.hallId = hallId;
	}
}
