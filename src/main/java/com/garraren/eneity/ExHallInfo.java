/*
 * Holds one hall record: id, name, place fields, route and icon source, all strings stored as
 * given. It does not implement Serializable.
 */
package com.garraren.eneity;

public class ExHallInfo {
	private String id;
	private String name;
	private String provicne;
	private String city;
	private String route;
	/**
	 * The icon is kept as text; turning it into an image is left to the caller.
	 */
	private String hallicon;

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

	public String getProvicne() {
		return provicne;
	}

	public void setProvicne(String provicne) {
		this.provicne = provicne;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setRoute(String route) {
		this.route = route;
	}

	public String getHallicon() {
		return hallicon;
	}

	public void setHallicon(String hallicon) {
		this.hallicon = hallicon;
	}
}
