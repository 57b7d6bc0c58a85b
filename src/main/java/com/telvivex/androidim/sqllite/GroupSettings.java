/*
 * Stored group-level row parsed from JSON; only level is read.
 */
package com.telvivex.androidim.sqllite;

import org.json.JSONObject;

/**
 * 群等级配置(cmd 16), 按level保存.
 */
public class GroupSettings extends SqlEntity {
	private int level;

	public GroupSettings() {
	}

	public GroupSettings(JSONObject obj) {
		// A missing key leaves level at 0.
		try {
			level = obj.getInt("level");
		} catch (Exception e) {
		}
	}

	public int getLevel() {
		return level;
	}
}
