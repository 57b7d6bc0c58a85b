/*
 * Reads one ranking row from JSON in its constructor and keeps it read-only; optInt and optString
 * turn a missing key into 0 or an empty string instead of throwing.
 */
package com.telvivex.sdk.dal;

import org.json.JSONObject;

/**
 * 家族内排行(主播榜/富豪榜)的一行: {"id","name","url"}。
 */
public class FamilyInsideRank {

	private int id;
	private String name;
	private String url;

	public FamilyInsideRank(JSONObject json) {
		this.id = json.optInt("id");
		this.name = json.optString("name");
		this.url = json.optString("url");
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}
}
