/*
 * Push request payload that adds title, content, room and target users to BaseModel's shared
 * fields, filled only through setters.
 */
package com.telvivex.androidim.model;

/**
 * 按用户id列表推送(cmd 1001); userIds用逗号分隔.
 */
public class MobilePushByUserIdsModel extends BaseModel {
	private static final long serialVersionUID = 6305121867624330527L;
	private String content;
	private int roomId;
	private String title;
	private int type;
	/**
	 * A single string rather than a list, with the ids joined by commas, e.g. "3,8,15".
	 */
	private String userIds;

	public void setContent(String content) {
		this.content = content;
	}

	public void setRoomId(int roomId) {
		this.roomId = roomId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setType(int type) {
		this.type = type;
	}

	public void setUserIds(String userIds) {
		this.userIds = userIds;
	}
}
