/*
 * Passes the network-availability check for an activity on to Connection.
 */
package com.garraren.pub;

import android.app.Activity;

import com.garraren.http.Connection;

/**
 * 网络状态
 */
public class NewWork {

	/**
	 * 网络是否连接
	 */
	public static boolean isNetworkAvailable(Activity activity) {
		return Connection.isNetworkAvailable(activity);
	}
}
