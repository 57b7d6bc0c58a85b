/*
 * Parses one gift record from JSON in its constructor; all fields are read-only afterwards.
 */
package com.telvivex.sdk.bo;

import org.json.JSONObject;

/**
 * 送给一个分享的礼物: {"user":{UserBo 送礼人},"giftId","giftName","giftPic","giftNum","createTime"(毫秒)}。
 */
public class ShareGiftBo {

	private UserBo user;
	private int giftId;
	private String giftName;
	private String giftPic;
	private int giftNum;
	private long createTime;

	/**
	 * Absent keys become 0 or an empty string; user stays null, which ShareDetailTab3Adapter shows
	 * as "未知用户".
	 */
	public ShareGiftBo(JSONObject json) {
		JSONObject userJson = json.optJSONObject("user");
		if (userJson != null) {
			this.user = new UserBo(userJson);
		}
		this.giftId = json.optInt("giftId");
		this.giftName = json.optString("giftName");
		this.giftPic = json.optString("giftPic");
		this.giftNum = json.optInt("giftNum");
		this.createTime = json.optLong("createTime");
	}

	public UserBo getUser() {
		return user;
	}

	public int getGiftId() {
		return giftId;
	}

	public String getGiftName() {
		return giftName;
	}

	public String getGiftPic() {
		return giftPic;
	}

	public int getGiftNum() {
		return giftNum;
	}

	public long getCreateTime() {
		return createTime;
	}
}
