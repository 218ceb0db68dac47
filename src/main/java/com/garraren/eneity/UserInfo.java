/*
 * Holds a single user id string, which is null until setUserId runs.
 */
package com.garraren.eneity;

public class UserInfo {
	private String userId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
