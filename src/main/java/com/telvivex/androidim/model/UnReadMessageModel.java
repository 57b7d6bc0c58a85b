/*
 * One unread count parsed from a JSON object and keyed by group.
 */
package com.telvivex.androidim.model;

import org.json.JSONObject;

/**
 * 心跳回复里一个群的未读数; groupId 1 表示系统消息.
 */
public class UnReadMessageModel {
	private int groupId;
	private int num;

	public UnReadMessageModel() {
	}

	public UnReadMessageModel(JSONObject obj) {
		// Keys are read in order, so a missing "groupId" leaves num at 0 too; errors are
		// swallowed.
		try {
			groupId = obj.getInt("groupId");
			num = obj.getInt("num");
		} catch (Exception e) {
		}
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}
}
