/*
 * Saves the logged-in client user to the private "ClientUserInfo" preferences file and rebuilds a
 * User from it; a separate "isActive" flag lives in the same file. keepUserInfo always stores the
 * kind string of UserKindEnum.clientId, whatever kind the User object has. readLastUserInfo gives
 * fallbacks for keys that are missing. Car data counts as present only when "carimageid" is
 * positive, which is the key keepUserInfo removes for a user without a car. No method here sets
 * "isActive" back to 0.
 */
package com.telvivex.sdk.sharedpref;

import android.content.Context;
import android.content.SharedPreferences;

import com.telvivex.sdk.dal.Car;
import com.telvivex.sdk.dal.User;
import com.telvivex.sdk.gaoqingenum.UserKindEnum;

public class ClientUserKeeper {
	private static final String PREFERENCES_NAME = "ClientUserInfo";

	public static void keepUserInfo(Context context, User user) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		try {
			// Each field is committed as soon as it is put. If a later getter throws, the fields
			// saved before it stay on disk and the catch swallows the exception.
			editor.putInt("userId", user.getUserid()).commit();
			editor.putString("kind", UserKindEnum.clientId.getKindStr() )
					.commit();
			editor.putString("username", user.getUsername()).commit();
			editor.putString("password", user.getPassword()).commit();
			editor.putInt("amount", user.getAmount()).commit();
			editor.putString("avarter", user.getAvarter()).commit();
			editor.putString("nickname", user.getNickname()).commit();
			editor.putInt("grade", user.getGrade()).commit();
			editor.putInt("starlevel", user.getStarlevel()).commit();
			editor.putLong("exp", user.getExp()).commit();
			editor.putString("token", user.getToken()).commit();
			editor.putString("sign", user.getSign()).commit();
			editor.putInt("level", user.getLevel()).commit();
			editor.putInt("flag", user.getFlag()).commit();
			
			// A car is written when it exists and its image id is not 0, negative ids included.
			// Otherwise only "carimageid" is removed, and the old CarID, CarName and CarImage stay
			// in the file.
			if (user.getCarInfo() != null
					&& user.getCarInfo().getCarimageid() != 0) {
					editor.putInt("CarID", user.getCarInfo().getCarID()).commit();
					editor.putString("CarName", user.getCarInfo().getCarName()).commit();
					editor.putString("CarImage", user.getCarInfo().getCarImage()).commit();
					editor.putInt("carimageid", user.getCarInfo().getCarimageid()).commit();
			} else {
					editor.remove("carimageid").commit();
			}
		} catch (Exception e) {
		}
		editor.commit();
	}
	
	public static User readLastUserInfo(Context context) {
		// Starts from User(0), so a missing userId, username, nickname or level falls back to
		// whatever that fresh object holds, and the other fields fall back to the literals below.
		User user = new User(0);
		try {
			SharedPreferences pref = context.getSharedPreferences(
					PREFERENCES_NAME, context.MODE_PRIVATE);
			user.setUserid(pref.getInt("userId", user.getUserid()));
			// If no kind was stored, the kind falls back to the literal "51".
			user.setUserKind(pref.getString("kind", "51"));
			user.setUsername(pref.getString("username", user.getUsername()));
			user.setPassword(pref.getString("password", ""));
			user.setAmount(pref.getInt("amount", 0));
			user.setAvarter(pref.getString("avarter", ""));
			user.setNickname(pref.getString("nickname", user.getNickname()));
			user.setGrade(pref.getInt("grade", 0));
			user.setStarlevel(pref.getInt("starlevel", 0));
			user.setExp(pref.getLong("exp", 0));
			user.setToken(pref.getString("token",
					"0000000000000000000000000000000000000000000000000000000000000000"));
			user.setSign(pref.getString("sign", ""));
			user.setLevel(pref.getInt("level", user.getLevel()));
			user.setFlag(pref.getInt("flag", 0));
			// A car is rebuilt only when the image id is above 0. Example: a stored id of -3 was
			// saved by keepUserInfo, but here it yields no car.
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
		// If an exception is thrown part-way, this returns the user with whatever fields were
		// already set.
		return user;
	}
	
	/**
	 * 判断app是否处于活跃状态
	 * @param context
	 * @return
	 */
	public static Boolean isActive(Context context) {
		Boolean flag = false;
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				context.MODE_PRIVATE);
		// Only the exact value 1 counts as active; a missing key reads 0, so the result is false.
		int isLogin = pref.getInt("isActive", 0);
		if (isLogin == 1) {
			flag = true;
		}
		return flag;
	}
	
	/**
	 * 标记app为活跃状态
	 * @param context
	 */
	public static void setActive(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME,
				context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt("isActive", 1);
		editor.commit();
	}
}
