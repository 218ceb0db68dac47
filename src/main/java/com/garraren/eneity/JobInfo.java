/*
 * Holds one row of text values: id, position, name, refresh date, click count and avatar source,
 * each stored as given.
 */
package com.garraren.eneity;

public class JobInfo {
	private String id;
	private String position;
	private String name;
	private String refreshdate;
	/**
	 * The click count is a string, so it must be parsed before any arithmetic, and nothing
	 * restricts it to digits.
	 */
	private String click;
	/**
	 * Loading the image that this source names is left to the caller.
	 */
	private String avatarSrc;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getAvatarSrc() {
		return avatarSrc;
	}

	public void setAvatarSrc(String avatarSrc) {
		this.avatarSrc = avatarSrc;
	}
}
