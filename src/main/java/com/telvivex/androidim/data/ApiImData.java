/*
 * Turns server JSON responses into emoticon model lists through one lazily created shared
 * instance. Both parsers read the "info" array and build one model per element.
 */
package com.telvivex.androidim.data;

import com.telvivex.androidim.sqllite.Emo;
import com.telvivex.androidim.sqllite.EmoDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApiImData {
	private static ApiImData apiData = null;
	public static ApiImData getInstance() {
		if(apiData == null)apiData=new ApiImData();
		return apiData;
	}
	private ApiImData(){}
	
	/**
	 * Expects an object whose "info" array holds one entry per Emo. If the response is malformed
	 * or "info" is missing, the exception is swallowed and the list holds only the entries built
	 * before it, possibly none.
	 */
	public List<Emo> getEmoList(String respone){
		List<Emo> emoList = new ArrayList<Emo>();
		try {
			JSONObject JSON = new JSONObject(respone);
			JSONArray jsons = (JSONArray) JSON.get("info");
			int length = jsons.length();
			for (int i = 0; i < length; i++) {
				JSONObject _json = jsons.getJSONObject(i);
				Emo bo = new Emo(_json);
				emoList.add(bo);
			}
		} catch (Exception e) {
			
		}
		
		return emoList;
	}
	
	/**
	 * Same as getEmoList, but each element of "info" becomes an EmoDetail.
	 */
	public List<EmoDetail> getEmoDetailList(String respone){
		List<EmoDetail> emoList = new ArrayList<EmoDetail>();
		try {
			JSONObject JSON = new JSONObject(respone);
			JSONArray jsons = (JSONArray) JSON.get("info");
			int length = jsons.length();
			for (int i = 0; i < length; i++) {
				JSONObject _json = jsons.getJSONObject(i);
				EmoDetail bo = new EmoDetail(_json);
				emoList.add(bo);
			}
		} catch (Exception e) {
			
		}
		
		return emoList;
	}
}
