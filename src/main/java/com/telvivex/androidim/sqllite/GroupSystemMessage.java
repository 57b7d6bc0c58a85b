/*
 * System-message row parsed from server JSON; status is the only field that can be changed
 * afterwards.
 */
package com.telvivex.androidim.sqllite;

import org.json.JSONObject;

/**
 * 入群申请等系统消息(cmd 9). sysId是服务器的消息id (键"id"; LitePal自己占用id).
 * groupId是申请加入的群(群主的用户id), userId是申请人, status 1表示已同意.
 */
public class GroupSystemMessage extends SqlEntity {
	private long sysId;
	private int groupId;
	private int userId;
	private int status;

	public GroupSystemMessage() {
	}

	public GroupSystemMessage(JSONObject obj) {
		try {
			// Read with getLong because the server id is kept as a long.
			sysId = obj.getLong("id");
			groupId = obj.getInt("groupId");
			userId = obj.getInt("userId");
			// Keys are read in order, so a missing key leaves it and the fields after it at 0.
			status = obj.getInt("status");
		} catch (Exception e) {
		}
	}

	public long getSysId() {
		return sysId;
	}

	public int getGroupId() {
		return groupId;
	}

	public int getUserId() {
		return userId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
