package com.telvivex.androidim.sqllite;

import org.json.JSONObject;

/**
 * 粉丝群成员(cmd 12 推送, 进群后按群整体替换). level: 0成员 1群主.
 * userNick是群名片, nickName是用户昵称.
 */
public class GroupUsers extends SqlEntity {
	private int groupId;
	private int userId;
	private int level;
	private String nickName;
	private String userNick;
	private String picUrl;

	/**
	 * No-argument constructor, for LitePal to build entities from stored rows.
	 */
	public GroupUsers() {
	}

	/**
	 * Keys are read in order; a missing key leaves the later fields unset.
	 */
	public GroupUsers(JSONObject obj) {
		try {
			groupId = obj.getInt("groupId");
			userId = obj.getInt("userId");
			level = obj.getInt("level");
			// Both names come from the JSON; userNick is the group card and nickName the user's
			// own.
			nickName = obj.getString("nickName");
			userNick = obj.getString("userNick");
			picUrl = obj.getString("picUrl");
		} catch (Exception e) {
		}
	}

	public int getUserId() {
		return userId;
	}

	public String getNickName() {
		return nickName;
	}

	public String getUserNick() {
		return userNick;
	}

	public String getPicUrl() {
		return picUrl;
	}
}
