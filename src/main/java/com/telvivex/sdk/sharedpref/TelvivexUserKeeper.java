/*
 * Saves the logged-in user's profile to the private "UserInfo" SharedPreferences file and reads it
 * back. keepUserInfo writes the full profile and sets isLogin to 1. The smaller keep and update
 * methods overwrite only their own keys. clear sets isLogin to 0 and removes the password.
 * readLastUserInfo fills a User from the stored keys only while isLogin is 1, so every method must
 * use the same file and key names.
 */
package com.telvivex.sdk.sharedpref;

import android.content.Context;
import android.content.SharedPreferences;

import com.telvivex.sdk.dal.Car;
import com.telvivex.sdk.dal.User;

public class TelvivexUserKeeper {
	/**
	 * Preferences file name that every method opens, so all reads and writes share one key space.
	 */
	private static final String PREFERENCES_NAME = "UserInfo";

	/**
	 * 保存用户信息到本地
	 * 
	 * @param context
	 * @param user
	 */
	public static void keepUserInfo(Context context, User user) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// Each put is committed at once, so if a getter throws partway, keys written before it
		// stay saved while later keys keep their old values; the exception is swallowed and the
		// final commit still runs.
		try {
			editor.putInt("userId", user.getUserid()).commit();
			editor.putString("kind", user.getUserKind()).commit();
			editor.putString("username", user.getUsername()).commit();
			editor.putString("password", user.getPassword()).commit();
			editor.putInt("amount", user.getAmount()).commit();
			editor.putString("avarter", user.getAvarter()).commit();
			editor.putString("nickname", user.getNickname()).commit();
			editor.putInt("grade", user.getGrade()).commit();
			editor.putInt("starlevel", user.getStarlevel()).commit();
			editor.putInt("richLevel", user.getRichLevel()).commit();
			editor.putLong("exp", user.getExp()).commit();
			editor.putString("token", user.getToken()).commit();
			editor.putString("sign", user.getSign()).commit();
			editor.putInt("level", user.getLevel()).commit();
			editor.putInt("flag", user.getFlag()).commit();
			// Written only here; isLogin and readLastUserInfo treat the stored profile as valid
			// only while this value is 1.
			editor.putInt("isLogin", 1).commit();

			// A car counts as present only when its image id is nonzero. Otherwise carimageid is
			// reset to 0 so readLastUserInfo skips the car, while the old CarID, CarName and
			// CarImage keys remain.
			if (user.getCarInfo() != null && user.getCarInfo().getCarimageid() != 0) {
				editor.putInt("CarID", user.getCarInfo().getCarID()).commit();
				editor.putString("CarName", user.getCarInfo().getCarName()).commit();
				editor.putString("CarImage", user.getCarInfo().getCarImage()).commit();
				editor.putInt("carimageid", user.getCarInfo().getCarimageid()).commit();
			} else {
				editor.putInt("carimageid", 0).commit();
			}

			// A null imKey leaves any earlier stored key in place instead of overwriting it.
			if (user.getImKey() != null) {
				editor.putString("imKey", user.getImKey()).commit();
			}

		} catch (Exception e) {
		}
		editor.commit();
	}

	public static void keepUserTinyInfo(Context context, String kind, String username, String pass) {
		// Writes only kind, username and password, leaving isLogin and every other profile key as
		// they were.
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		try {
			editor.putString("kind", kind).commit();
			editor.putString("username", username).commit();
			editor.putString("password", pass).commit();

		} catch (Exception e) {
		}
		editor.commit();
	}
	
	/**
	 * 保存用户座驾信息
	 * @param context
	 * @param car
	 */
	public static void updateCarInfo(Context context, Car car){
		// Unlike keepUserInfo, a null car or a zero image id writes nothing here, so a previously
		// saved car is kept rather than cleared.
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		
		try {
			
			if (car != null && car.getCarimageid() != 0) {
				editor.putInt("CarID", car.getCarID()).commit();
				editor.putString("CarName", car.getCarName()).commit();
				editor.putString("CarImage", car.getCarImage()).commit();
				editor.putInt("carimageid", car.getCarimageid()).commit();
			}
		} catch (Exception e) {
		}
		editor.commit();
	}

	/**
	 * 保存用户昵称
	 * 
	 * @param context
	 * @param nickName
	 */
	public static void keepUserNick(Context context, String nickName) {
		// Overwrites only the nickname key; readLastUserInfo returns the new value on its next
		// call while isLogin is 1.
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("nickname", nickName).commit();
		editor.commit();

	}

	/**
	 * 保存用户账号
	 * 
	 * @param context
	 * @param username
	 */
	public static void keepUserName(Context context, String username) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("username", username);
		editor.commit();

	}

	/**
	 * 保存该账号密码
	 * 
	 * @param context
	 * @param password
	 */
	public static void keepPassword(Context context, String password) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putString("password", password);
		editor.commit();
	}

	/**
	 * 读取上次登陆的用户信息,判断之前是否有登陆可调用isLogin方法
	 * 
	 * @param context
	 * @return
	 */
	public static User readLastUserInfo(Context context) {
		// Returned unchanged when isLogin is not 1; its own getters also supply the fallback
		// values for userId, username and nickname below.
		User user = new User(0);
		if (TelvivexUserKeeper.isLogin(context)) {
			// Any exception while reading keeps the fields already set and returns a partly filled
			// user.
			try {
				SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, context.MODE_PRIVATE);

				user.setUserid(pref.getInt("userId", user.getUserid()));
				user.setUserKind(pref.getString("kind", "51"));
				user.setUsername(pref.getString("username", user.getUsername()));
				user.setPassword(pref.getString("password", ""));
				user.setAmount(pref.getInt("amount", 0));
				user.setAvarter(pref.getString("avarter", ""));
				user.setNickname(pref.getString("nickname", user.getNickname()));
				user.setGrade(pref.getInt("grade", 0));
				user.setStarlevel(pref.getInt("starlevel", 0));
				user.setRichLevel(pref.getInt("richLevel", 0));
				user.setExp(pref.getLong("exp", 0));
				user.setToken(pref.getString("token",
						"0000000000000000000000000000000000000000000000000000000000000000"));
				user.setSign(pref.getString("sign", ""));
				user.setLevel(pref.getInt("level", 0));
				user.setFlag(pref.getInt("flag", 0));
				user.setImKey(pref.getString("imKey", ""));
				// 座驾信息
				if (pref.getInt("carimageid", 0) > 0) {
					Car car = new Car();
					car.setCarID(pref.getInt("CarID", 0));
					car.setCarImage(pref.getString("CarImage", ""));
					car.setCarName(pref.getString("CarName", ""));
					car.setCarimageid(pref.getInt("carimageid", 0));
					user.setCarInfo(car);
				}

			} catch (Exception e) {
			}
		}
		return user;
	}

	/**
	 * 用户退出时，清除登录标志和密码
	 * 
	 * @param context
	 */
	public static void clear(Context context) {
		// Only the login flag and password change; username, nickname and the other keys stay
		// readable through readUserName and similar methods.
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("isLogin", 0);
		editor.remove("password");
		editor.commit();
	}

	/**
	 * 判断用户曾经是否有登录过
	 * 
	 * @return
	 */
	public static Boolean isLogin(Context context) {
		Boolean flag = false;
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, context.MODE_PRIVATE);
		// Only the exact value 1 counts as logged in; a missing key reads as 0 and gives false.
		int isLogin = pref.getInt("isLogin", 0);
		if (isLogin == 1) {
			flag = true;
		}
		return flag;
	}

	/**
	 * 读取用户id
	 * 
	 * @param context
	 * @return
	 */
	public static int readUserId(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, context.MODE_PRIVATE);
		// Returns 0 when no id has been stored, and does not check isLogin, so it can return the
		// id of a user who has logged out.
		int uid = pref.getInt("userId", 0);
		return uid;
	}

	/**
	 * 读取用户username
	 * 
	 * @param context
	 * @return
	 */
	public static String readUserName(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, context.MODE_PRIVATE);
		// Returns an empty string when nothing is stored, whatever the login state.
		String username = pref.getString("username", "");
		return username;
	}

	/**
	 * 读取用户nickname
	 * 
	 * @param context
	 * @return
	 */
	public static String readNickName(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, context.MODE_PRIVATE);
		String username = pref.getString("nickname", "");
		return username;
	}

	/**
	 * 读取用户的Kind
	 * 
	 * @param context
	 * @return
	 */
	public static String readUserKind(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, context.MODE_PRIVATE);
		// "51" is used both when the key is missing and when an empty string was stored. For
		// example, keepUserTinyInfo with kind "" still reads back "51" here.
		String userKind = pref.getString("kind", "51");
		if (userKind.equals("")) {
			userKind = "51";
		}
		return userKind;
	}

}
