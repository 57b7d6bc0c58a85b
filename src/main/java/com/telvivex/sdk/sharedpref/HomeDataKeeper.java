/*
 * Caches the last home-page response as one string under the key "data" in the private "HomeData"
 * preferences file and returns it later. When nothing is stored, or the read throws, the caller
 * gets an empty string.
 */
package com.telvivex.sdk.sharedpref;

import android.content.Context;
import android.content.SharedPreferences;

public class HomeDataKeeper {
	private static final String PREFERENCES_NAME = "HomeData";

	/**
	 * 保存首页上次请求的数据
	 * 
	 * @param context
	 * @param data
	 */
	public static void keepHomeData(Context context, String data) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		try {
			// The commit runs here and again after the try, so an exception thrown inside the try
			// is swallowed before the second commit.
			editor.putString("data", data).commit();
		} catch (Exception e) {
		}
		editor.commit();
	}

	/**
	 * 获取首页上次请求的数据
	 * 
	 * @param context
	 * @return
	 */
	public static String getHomeData(Context context) {
		String userKind = "";
		try {
			SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, context.MODE_PRIVATE);
			// If an exception occurs, the result stays as the initial "".
			userKind = pref.getString("data", "");
		} catch (Exception e) {
		}
		return userKind;
	}

}
