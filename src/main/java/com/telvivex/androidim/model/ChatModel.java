/*
 * Chat message payload that adds content and addressing to BaseModel's shared fields. It has
 * setters only, so it is filled here and never read back through this class.
 */
package com.telvivex.androidim.model;

/**
 * 聊天消息(cmd 3). kind: 0文字 1语音 2图片 3GIF表情 4礼物.
 */
public class ChatModel extends BaseModel {
	private static final long serialVersionUID = -2630781736432507613L;
	private String content;
	private int toUserId;
	private long sendTime;
	private int kind;
	/**
	 * Held as a long, unlike the int ids beside it.
	 */
	private long fileId;
	private int soundLength;

	public void setContent(String content) {
		this.content = content;
	}

	public void setToUserId(int toUserId) {
		this.toUserId = toUserId;
	}

	public void setSendTime(long sendTime) {
		this.sendTime = sendTime;
	}

	public void setKind(int kind) {
		this.kind = kind;
	}

	public void setFileId(long fileId) {
		this.fileId = fileId;
	}

	public void setSoundLength(int soundLength) {
		this.soundLength = soundLength;
	}
}
