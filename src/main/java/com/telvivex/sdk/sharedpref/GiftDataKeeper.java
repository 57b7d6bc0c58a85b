/*
 * Caches gift-list JSON and a version number for each partner id in the private "GiftDataKeeper"
 * preferences file, under keys "gift_<parterId>_json" and "gift_<parterId>_version". Callers can
 * compare a server version with isGiftNeedRefresh and then store the new JSON and version. Both
 * getGiftList methods parse the cached string through ApiData.doParseGift on every call, so no
 * list is kept in memory. clear() drops the data of all partners at once.
 */
package com.telvivex.sdk.sharedpref;

import android.content.Context;
import android.content.SharedPreferences;

import com.telvivex.sdk.dal.Gift;
import com.telvivex.sdk.data.ApiData;

import java.util.ArrayList;
import java.util.List;

public class GiftDataKeeper {
	private static final String PREFERENCES_NAME = "GiftDataKeeper";

	/**
	 * 保存礼物接口返回的json数组
	 * 
	 * @param context
	 * @param data
	 */
	public static void keepGiftListData(Context context, String data , int parterId) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		try {
			// Example: parterId 7 stores the JSON under "gift_7_json".
			editor.putString("gift_"+parterId+"_json", data).commit();
		} catch (Exception e) {
		}
		editor.commit();
	}

	/**
	 * 获取缓存的礼物列表
	 * 
	 * @param context
	 * @return
	 */
	public static List<Gift> getGiftList(Context context,  int parterId) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, context.MODE_PRIVATE);
		// With nothing cached, "" is passed to doParseGift, so the result depends on how that
		// parser handles empty input.
		String response = pref.getString("gift_"+parterId+"_json", "");
		
		List<Gift> giftList = ApiData.getInstance().doParseGift(response);
		
		return giftList;
	}
	
	/**
	 * 获取缓存的礼物列表，按礼物类型筛选
	 * 
	 * @param context
	 * @return
	 */
	public static List<Gift> getGiftList(Context context,  int parterId, int giftType) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, context.MODE_PRIVATE);
		String response = pref.getString("gift_"+parterId+"_json", "");
		
		List<Gift> giftList = ApiData.getInstance().doParseGift(response);
		
		List<Gift> result = new ArrayList<Gift>();
		// Keeps only gifts whose stage type equals giftType, in parsed order; when nothing
		// matches, the result is an empty list.
		for (Gift gift : giftList) {
			if(gift.getStagetype() == giftType){
				result.add(gift);
			}
		}
		
		return result;
	}

	/**
	 * 保存本地礼物信息的版本号
	 * 
	 * @param context
	 * @param version
	 */
	public static void keepGiftVersion(Context context, int version, int parterId) {
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		try {
			editor.putInt("gift_"+parterId+"_version", version).commit();
		} catch (Exception e) {

		}
		editor.commit();
	}

	/**
	 * 判断礼物是否需要刷新，通过版本号与缓存版本号
	 * 
	 * @param context
	 * @param version
	 * @return boolean
	 */

	public static Boolean isGiftNeedRefresh(Context context, int version, int parterId) {
		Boolean flag = false;
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, context.MODE_PRIVATE);
		// A partner whose version was never stored reads 0, so any positive version requests a
		// refresh.
		int oldVersion = pref.getInt("gift_"+parterId+"_version", 0);
		
		// Only a strictly newer version counts. Example: cached 3 with server 4 gives true; server
		// 3 or 2 gives false.
		if( version > oldVersion ){
			flag = true;
		}
		return flag;
	}
	
	/**
	 * 清除本地缓存
	 * @param context
	 */
	public static void clear(Context context){
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.clear();
		editor.commit();
	}

}
