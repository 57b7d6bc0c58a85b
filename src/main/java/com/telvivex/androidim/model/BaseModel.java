package com.telvivex.androidim.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * IM消息的公共字段. 用Gson序列化, 字段名就是线上的键: userId, cmd, groupId, code.
 */
public class BaseModel implements Serializable {
	private static final long serialVersionUID = 4186530471538326145L;
	protected int userId;
	protected int cmd;
	protected int groupId;
	/**
	 * Neither constructor nor any setter here writes code; it stays 0 unless a subclass sets it.
	 */
	protected int code;

	/**
	 * Leaves every field at 0 for the setters to fill.
	 */
	public BaseModel() {
	}

	/**
	 * Keys are read in order; a missing key leaves the rest at 0.
	 */
	public BaseModel(JSONObject obj) {
		try {
			userId = obj.getInt("userId");
			cmd = obj.getInt("cmd");
			groupId = obj.getInt("groupId");
		} catch (Exception e) {
		}
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public void setCmd(int cmd) {
		this.cmd = cmd;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}
}
