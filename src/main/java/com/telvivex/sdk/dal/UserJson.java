/*
 * Reads the user id and picture of a room-server record in its constructor; userId stays a string,
 * and a missing key gives an empty string.
 */
package com.telvivex.sdk.dal;

import org.json.JSONObject;

/**
 * 房间服务器下发的用户资料(消息 42): {"userId","pic"}。
 */
public class UserJson {

	private String userId;
	private String pic;

	public UserJson(JSONObject json) {
		this.userId = json.optString("userId");
		this.pic = json.optString("pic");
	}

	public String getUserId() {
		return userId;
	}

	public String getPic() {
		return pic;
	}
}
