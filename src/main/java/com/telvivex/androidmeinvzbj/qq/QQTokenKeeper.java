/*
 * Keeps QQ login data in one preferences file under fixed keys. The writers store uid, nickname,
 * picture URL, token with expiry, and account name, and each commits synchronously. readQQInfo and
 * readUid read the values back with "" or 0 when a key is absent, and clear wipes every key.
 * keepAccessToken and keepUidAndNickImg both write "uid", so whichever runs last decides the
 * stored value.
 */
package com.telvivex.androidmeinvzbj.qq;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * 该类定义了更新、查询、清除QQ授权Token的方法，使用了SharedPreferences方式进行存储。
 */
public class QQTokenKeeper {
	/**
	 * Every method opens this same file; renaming it would leave data saved under the old name
	 * unread.
	 */
	private static final String PREFERENCES_NAME = "com_QQ_sdk_android";

	/**
	 * 更新对象中的昵称和UID数据。
	 */
	public static void keepUidAndNick(Context context, String uid,
			String nickName) {
		// Passing "" for the picture URL overwrites any stored pic_url with an empty string.
		keepUidAndNickImg(context, uid, nickName, "");
	}

	/**
	 * 更新对象中的昵称和UID用户图片数据。
	 */
	public static void keepUidAndNickImg(Context context, String uid,
			String nickName, String url) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		try {
			editor.putString("uid", uid);
			editor.putString("nick_name", nickName);
			editor.putString("pic_url", url);
		} catch (Exception e) {
		}
		// commit writes synchronously, so the caller blocks until the file is saved.
		editor.commit();
	}

	/**
	 * 更新对象中的TOKEN，过期时间和UID数据。
	 */
	public static void keepAccessToken(Context context, JSONObject response) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		try {
			// A missing key makes getString or getLong throw at that point; puts already made are
			// kept and still committed. For example, a response with access_token but no
			// expires_in saves only the token and leaves the stored expiresTime and uid unchanged.
			editor.putString("token", response.getString("access_token"));
			// Stored exactly as received, with no conversion.
			editor.putLong("expiresTime", response.getLong("expires_in"));
			// The openid is stored under the same "uid" key that keepUidAndNickImg writes.
			editor.putString("uid", response.getString("openid"));
		} catch (Exception e) {
		}
		editor.commit();
	}

	/**
	 * 更新QQ用户昵称数据。
	 */
	public static void keepUserNick(Context context, String nick_name) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("nick_name", nick_name);
		editor.commit();
	}

	/**
	 * 更新QQ用户账户名数据。
	 */
	public static void keepUserName(Context context, String user_name) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("user_name", user_name);
		editor.commit();
	}

	/**
	 * 获取保存的QQ数据对象
	 */
	public static QQPrefInfo readQQInfo(Context context) {
		QQPrefInfo qqInfo = new QQPrefInfo();
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		// Absent keys read as "" or 0, so a device that has never logged in yields an empty token
		// and an expiry of 0.
		qqInfo.setNick_name(pref.getString("nick_name", ""));
		qqInfo.setExpiresTime(pref.getLong("expiresTime", 0));
		qqInfo.setToken(pref.getString("token", ""));
		qqInfo.setUid(pref.getString("uid", ""));
		qqInfo.setUser_name(pref.getString("user_name", ""));
		qqInfo.setUser_name(pref.getString("user_name", ""));
		qqInfo.setHead_url(pref.getString("pic_url", ""));
		return qqInfo;
	}

	/**
	 * 清空所有保存的内容。
	 */
	public static void clear(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		SharedPreferences.Editor editor = pref.edit();
		// Removes every key in this file, including the token as well as the profile fields.
		editor.clear();
		editor.commit();
	}

	/**
	 * 读取用户UID数据。
	 */
	public static String readUid(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_APPEND);
		return pref.getString("uid", "");
	}

}
