/*
 * Stores and reads string values by key in one private preferences file, "userInfo", which both
 * methods open afresh through the given context.
 */
package com.garraren.help;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存登录帐号和密码
 */
public class SharePreferenceUtil {
	private static final String SP_NAME = "userInfo";

	/**
	 * 读取, 未保存时返回""
	 */
	public static String getFromSP(Context context, String key) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		return sp.getString(key, "");
	}

	public static void saveToSP(Context context, String key, String value) {
		SharedPreferences sp = context.getSharedPreferences(SP_NAME,
				Context.MODE_PRIVATE);
		// commit() writes before returning, so a read made right after this call sees the new
		// value.
		sp.edit().putString(key, value).commit();
	}
}
