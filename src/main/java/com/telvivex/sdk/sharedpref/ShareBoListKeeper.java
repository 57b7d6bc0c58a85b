/*
 * Keeps a most-recent-first list of ShareBo records in the private "ShareBoListKeeper" preferences
 * file, stored as one JSON array string under "shareBoListJson". addShareBo loads the list through
 * getShareBoList, moves or inserts the given record at the front, trims the list to 20 entries and
 * writes the whole array back. Each element is stored as a Gson-encoded string, and the reader
 * parses it back through the ShareBo(JSONObject) constructor.
 */
package com.telvivex.sdk.sharedpref;

import android.content.Context;
import android.content.SharedPreferences;

import com.telvivex.sdk.bo.ShareBo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareBoListKeeper {
	private static final String PREFERENCES_NAME = "ShareBoListKeeper";

	/**
	 * 获取本地保存的shareBoList
	 * 
	 * @param context
	 * @return
	 */
	public static List<ShareBo> getShareBoList(Context context) {
		List<ShareBo> shareBoList = new ArrayList<ShareBo>();
		try {
			SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, context.MODE_PRIVATE);
			String shareJson = pref.getString("shareBoListJson", "");
			// 转换成json数组
			JSONArray jsonArray = new JSONArray(shareJson);
			for (int i = 0; i < jsonArray.length(); i++) {
				// 转换单条json记录
				String json = jsonArray.getString(i);
				JSONObject jsonObj = new JSONObject(json);
				ShareBo user = new ShareBo(jsonObj);
				shareBoList.add(user);
			}
			return shareBoList;

		} catch (Exception e) {
		}
		return shareBoList;
	}

	/**
	 * 将shareBo添加到本地记录的最前面
	 * 
	 * @param context
	 * @param shareBo
	 */
	public static void addShareBo(Context context, ShareBo shareBo) {
		List<ShareBo> shareBoList = getShareBoList(context);
		for (ShareBo bo : shareBoList) {
			// Matches records by id using ==. The loop breaks right after the first removal, so it
			// never advances the iterator over the changed list.
			if (bo.getId() == shareBo.getId()) {
				shareBoList.remove(bo);
				break;
			}
		}
		shareBoList.add(0, shareBo);
		
		//只保留前20个
		if (shareBoList.size() >= 20){
			shareBoList = shareBoList.subList(0, 20);
		}
		
		JSONArray jsonArray = new JSONArray();
		try {
			Gson gson = new Gson();
			for (int i = 0; i < shareBoList.size(); i++) {
				ShareBo user = shareBoList.get(i);
				String userStr = gson.toJson(user);
				// Each element is stored as a JSON text string rather than a nested object, which
				// matches the reader's getString(i) followed by new JSONObject(json).
				jsonArray.put(i, userStr);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// 保存
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		try {
			editor.putString("shareBoListJson", jsonArray.toString()).commit();
		} catch (Exception e) {

		}
		editor.commit();
	}

}
