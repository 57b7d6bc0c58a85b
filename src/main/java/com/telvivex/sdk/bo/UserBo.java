/*
 * Holds a user's id, nickname, picture URL and three level values, filled from a JSON object or by
 * setters. The JSON constructor reads six keys in order and catches any Exception, so a missing or
 * mistyped key ends parsing there and later fields stay 0 or null.
 */
package com.telvivex.sdk.bo;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 用户信息
 * 
 */

public class UserBo implements Serializable {

	private static final long serialVersionUID = 6055896018332706702L;
	/**
	 * 用户id
	 */
	private int userId;
	/**
	 * 用户昵称
	 */
	private String nickName;
	/**
	 * 用户头像
	 */
	private String picUrl;
	/**
	 * 用户等级
	 */
	private int userLevel;
	/**
	 * 主播等级
	 */
	private int hostLevel;
	/**
	 * 富豪等级
	 */
	private int richLevel;

	public UserBo() {
	}

	public UserBo(JSONObject json) {
		// Catching Exception also covers a null json, which leaves every field at its default
		// instead of throwing.
		try {
			this.userId = json.getInt("userId");
			this.nickName = json.getString("nickName");
			this.picUrl = json.getString("picUrl");
			this.userLevel = json.getInt("userLevel");
			this.hostLevel = json.getInt("hostLevel");
			this.richLevel = json.getInt("richLevel");
		} catch (Exception e) {
		}

	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public int getUserLevel() {
		return userLevel;
	}

	public void setUserLevel(int userLevel) {
		this.userLevel = userLevel;
	}

	public int getHostLevel() {
		return hostLevel;
	}

	public void setHostLevel(int hostLevel) {
		this.hostLevel = hostLevel;
	}

	public int getRichLevel() {
		return richLevel;
	}

	public void setRichLevel(int richLevel) {
		this.richLevel = richLevel;
	}

}
