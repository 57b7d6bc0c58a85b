/*
 * Static helpers that keep single values in the private "AppInfo" SharedPreferences file, with one
 * getter/setter pair per key. Each call opens the file again through the given Context, so the
 * class holds no state of its own. Missing integer keys read as 0, except the media keys
 * "app_vedio", "app_audio" and "app_wifi_vedio", which read as 1. Every write uses commit(), which
 * writes synchronously on the calling thread. shouldShowAtttips and setAppAttInfo work as a pair
 * through one stored millisecond timestamp.
 */
package com.telvivex.sdk.sharedpref;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

public class AppInfoKeeper {
	/**
	 * Every method here uses this file name, so renaming it would leave values already saved under
	 * the old name unread.
	 */
	private static final String PREFERENCES_NAME = "AppInfo";

	/**
	 * Like every getter here, this opens the file, reads one key with a fallback and returns the
	 * value; before any setLoginNum call the count is 0.
	 */
	public static int getAppLoginNum(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				context.MODE_PRIVATE);
		int count = pref.getInt("login_count", 0);
		return count;
	}

	public static void setAppLoginNum(Context context, int num) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("login_count", num);
		// commit() blocks until the value is on disk and returns a success flag that these setters
		// do not check.
		editor.commit();
	}

	public static int getAppStartNum(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				context.MODE_PRIVATE);
		// The value is read from the key "is_first", so only setAppStartNum, which writes that
		// same key, changes it.
		int count = pref.getInt("is_first", 0);
		return count;
	}

	public static void setAppStartNum(Context context, int num) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("is_first", num);
		editor.commit();
	}

	public static int getAppRoomInNum(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				context.MODE_PRIVATE);
		int count = pref.getInt("room_count", 0);

		return count;
	}

	public static void setAppRoomInNum(Context context, int num) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("room_count", num);
		editor.commit();
	}

	public static int getAppShareNum(Context context) {

		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				context.MODE_PRIVATE);
		int count = pref.getInt("share_count", 0);
		return count;
	}

	public static void setAppShareNum(Context context, int num) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("share_count", num);
		editor.commit();
	}

	public static int getAppVideoNum(Context context) {

		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				context.MODE_PRIVATE);
		int count = pref.getInt("video_count", 0);
		return count;
	}

	public static void setAppVideoNum(Context context, int num) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("video_count", num);
		editor.commit();
	}

	/**
	 * Removes every key in "AppInfo": counters then read 0, the media values read 1, the welcome
	 * image reads "" and shouldShowAtttips returns true.
	 */
	public static void clear(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.clear();
		editor.commit();
	}

	public static int getAppVedio(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				context.MODE_PRIVATE);
		// The fallback is 1, not 0, so a fresh install reads 1 until setAppVedio stores another
		// value.
		int count = pref.getInt("app_vedio", 1);
		return count;
	}

	public static void setAppVedio(Context context, int num) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("app_vedio", num);
		editor.commit();
	}

	public static int getAppAudio(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				context.MODE_PRIVATE);
		// The fallback is 1, as for the video value.
		int count = pref.getInt("app_audio", 1);
		return count;
	}

	public static void setAppAudio(Context context, int num) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("app_audio", num);
		editor.commit();
	}

	public static int getAppWifiVedio(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				context.MODE_PRIVATE);
		// The fallback is 1, as for the other media values.
		int num = pref.getInt("app_wifi_vedio", 1);
		return num;
	}

	public static void setAppWifiVedio(Context context, int num) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("app_wifi_vedio", num);
		editor.commit();
	}
	
	/**
	 * Returns true only when more than 24 hours have passed since setAppAttInfo last ran. With no
	 * stored time the fallback 0 makes the gap equal the whole current epoch time, so the result
	 * is true. Example: stored 1,000 ms and now 86,401,001 ms gives a gap of 86,400,001, so true;
	 * a gap of exactly 86,400,000 gives false.
	 */
	public static Boolean shouldShowAtttips(Context context){
		Boolean flag = false;
		Date _now = new Date();
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				context.MODE_PRIVATE);
		long time = pref.getLong("app_att_tips", 0);
		
		
		// 1000*60*60*24 is 86,400,000 and is computed as an int; it fits in an int and is widened
		// to long for the comparison.
		if (_now.getTime() - time >  1000 * 60 * 60 * 24) {
			flag = true;
		}
		return flag;
	}
	
	public static void setAppAttInfo(Context context) {
		Date _now = new Date();
		
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				context.MODE_PRIVATE);
		
		SharedPreferences.Editor editor = pref.edit();  
		// Saving the current time restarts the 24-hour window that shouldShowAtttips tests.
		editor.putLong("app_att_tips", _now.getTime());
		editor.commit();
	}
	
	public static String getWelcomeImage(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				context.MODE_PRIVATE);
		// Returns "" when no image has been saved or after clear().
		String welcomeImgage = pref.getString("welcomeImgage", "");
		return welcomeImgage;
	}
	
	public static void setWelcomeImage(Context context,String welcomeImgage) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("welcomeImgage", welcomeImgage);
		editor.commit();
	}
	
	
	/**
	 * The caller's tipKind string is itself the key, so it shares the file's key space with the
	 * fixed keys above; a tipKind of "login_count" would read the login counter. A key that was
	 * never set reads 0.
	 */
	public static int getAppTipsNum(Context context, String tipKind) {

		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, context.MODE_PRIVATE);
		int count = pref.getInt(tipKind, 0);
		return count;
	}
	
	/**
	 * The value is written under the raw tipKind key, in the same key space that getAppTipsNum
	 * reads.
	 */
	public static void setAppTipsNum(Context context, String tipKind, int num) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(tipKind, num);
		editor.commit();
	}

}
