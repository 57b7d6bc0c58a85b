/*
 * Stores the user's package data string under "user_packageinfo" in the private "UserDataKeeper"
 * preferences file and reads it back, falling back to an empty string. clear() removes it together
 * with any other key in that file.
 */
package com.telvivex.sdk.sharedpref;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 保存用户数据信息
 */
public class UserDataKeeper {
	private static final String PREFERENCES_NAME = "UserDataKeeper";

	/**
	 * 保存用户背包数据
	 * 
	 * @param context
	 * @param data
	 */
	public static void keepPackageData(Context context, String data) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		try {
			// The commit runs here and again after the try, so an exception thrown inside the try
			// is swallowed before the second commit.
			editor.putString("user_packageinfo", data).commit();
		} catch (Exception e) {
		}
		editor.commit();
	}

	/**
	 * 获取用户背包数据
	 * 
	 * @param context
	 * @return
	 */
	public static String getPackageData(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, context.MODE_PRIVATE);
		// This read has no try/catch, unlike the other readers in this package, so if the key
		// holds a non-string value, getString's ClassCastException reaches the caller.
		String userKind = pref.getString("user_packageinfo", "");
		return userKind;
	}

	/**
	 * 清除本地缓存
	 * 
	 * @param context
	 */
	public static void clear(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.clear();
		editor.commit();
	}

}
