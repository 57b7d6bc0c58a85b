/*
 * Caches one response string per uri, giving each uri its own private preferences file named
 * "UrlDataKeeper" followed by the raw uri, with the value under the key "data". keepUrlData,
 * getUrlData and clear reach the same file only when they are given the same uri string. A missing
 * value reads as an empty string.
 */
package com.telvivex.sdk.sharedpref;

import android.content.Context;
import android.content.SharedPreferences;

public class UrlDataKeeper {
	private static final String PREFERENCES_NAME = "UrlDataKeeper";

	/**
	 * 保存url请求的数据
	 * 
	 * @param context
	 * @param data
	 */
	public static void keepUrlData(Context context ,String uri ,String data) {
		// The uri is appended as-is; for example, the uri "list" uses the file
		// "UrlDataKeeperlist".
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME + uri, context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		try {
			editor.putString("data", data).commit();
		} catch (Exception e) {
		}
		editor.commit();
	}

	/**
	 * 获取url请求的数据
	 * 
	 * @param context
	 * @return
	 */
	public static String getUrlData(Context context ,String uri) {
		String userKind = "";
		try {
			SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME + uri, context.MODE_PRIVATE);
			// If an exception occurs, the result stays as the initial "".
			userKind = pref.getString("data", "");
		} catch (Exception e) {
		}
		return userKind;
	}
	
	/**
	 * 清除本地缓存
	 * @param context
	 */
	public static void clear(Context context ,String uri){
		// Clears only the file for this uri; caches for other uris are left as they are.
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME + uri, context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.clear();
		editor.commit();
	}

}
