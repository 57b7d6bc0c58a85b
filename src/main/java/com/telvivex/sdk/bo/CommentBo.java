/*
 * Reads one comment from JSON in the constructor; afterwards only the like count and like state
 * can change, through their setters.
 */
package com.telvivex.sdk.bo;

import org.json.JSONObject;

/**
 * 分享下的一条评论: {"id","user":{UserBo},"content","createTime"(毫秒),"likeCount","isLike"}。
 */
public class CommentBo {

	private int id;
	private UserBo user;
	private String content;
	private long createTime;
	private int likeCount;
	/** 1 当前用户已赞 */
	private int isLike;

	/**
	 * The opt calls do not throw on a missing key: numbers default to 0, text to an empty string,
	 * and user stays null when the object is absent.
	 */
	public CommentBo(JSONObject json) {
		this.id = json.optInt("id");
		JSONObject userJson = json.optJSONObject("user");
		if (userJson != null) {
			this.user = new UserBo(userJson);
		}
		this.content = json.optString("content");
		this.createTime = json.optLong("createTime");
		this.likeCount = json.optInt("likeCount");
		this.isLike = json.optInt("isLike");
	}

	public int getId() {
		return id;
	}

	public UserBo getUser() {
		return user;
	}

	public String getContent() {
		return content;
	}

	public long getCreateTime() {
		return createTime;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public int getIsLike() {
		return isLike;
	}

	public void setIsLike(int isLike) {
		this.isLike = isLike;
	}
}
