/*
 * Parses one share from JSON in its constructor and exposes every field through a getter only.
 */
package com.telvivex.sdk.bo;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 分享(主播视频)。JSON 的键与字段名相同, 所以 Gson 输出的 JSON 也能用构造函数读回
 * (ShareBoListKeeper 就是这样保存的)。
 */
public class ShareBo implements Serializable {

	/**
	 * A fixed serialVersionUID keeps stored or passed instances readable as long as the fields
	 * stay compatible.
	 */
	private static final long serialVersionUID = -2417519342664185322L;

	private int id;
	/** 分享者 */
	private UserBo user;
	/**
	 * Read from its own key, apart from the nested user object, so it is set even when user is
	 * absent.
	 */
	private int userId;
	private int roomId;
	/** 主播是否在直播 */
	private int isOnline;
	private String title;
	/** 封面 */
	private String picUrl;
	/**
	 * The key keeps the vedio spelling; renaming this field would break reading back saved JSON.
	 */
	private String vedioUrl;
	/** 视频时长, 秒 */
	private int vedioTime;
	private int likeCount;
	private int commentCount;
	private int playCount;

	/**
	 * Missing keys give 0 for numbers and an empty string for text; user stays null without a user
	 * object.
	 */
	public ShareBo(JSONObject json) {
		this.id = json.optInt("id");
		JSONObject userJson = json.optJSONObject("user");
		if (userJson != null) {
			this.user = new UserBo(userJson);
		}
		this.userId = json.optInt("userId");
		this.roomId = json.optInt("roomId");
		this.isOnline = json.optInt("isOnline");
		this.title = json.optString("title");
		this.picUrl = json.optString("picUrl");
		this.vedioUrl = json.optString("vedioUrl");
		this.vedioTime = json.optInt("vedioTime");
		this.likeCount = json.optInt("likeCount");
		this.commentCount = json.optInt("commentCount");
		this.playCount = json.optInt("playCount");
	}

	public int getId() {
		return id;
	}

	public UserBo getUser() {
		return user;
	}

	public int getUserId() {
		return userId;
	}

	public int getRoomId() {
		return roomId;
	}

	public int getIsOnline() {
		return isOnline;
	}

	public String getTitle() {
		return title;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getVedioUrl() {
		return vedioUrl;
	}

	public int getVedioTime() {
		return vedioTime;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public int getPlayCount() {
		return playCount;
	}
}
