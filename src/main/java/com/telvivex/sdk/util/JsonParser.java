/*
 * Joins the first candidate word of each segment into one string.
 */
package com.telvivex.sdk.util;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 讯飞语音听写结果解析: {"ws":[{"cw":[{"w":"词"}]}]} 取每段的第一个候选词。
 */
public class JsonParser {

	public static String parseIatResult(String json) {
		StringBuilder ret = new StringBuilder();
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				ret.append(items.getJSONObject(0).getString("w"));
			}
		} catch (Exception e) {
		}
		// On any parse error, the words gathered so far are returned, or "" if there are none.
		return ret.toString();
	}
}
