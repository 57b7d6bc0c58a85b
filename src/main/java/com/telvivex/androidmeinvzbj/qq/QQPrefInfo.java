/*
 * Holds the QQ sign-in values (nickname, expiry, token, uid, user name, head image url) as plain
 * fields. This class declares only their setters.
 */
package com.telvivex.androidmeinvzbj.qq;

/**
 * The QQ sign-in data that QQTokenKeeper reads back from its preferences.
 */
public class QQPrefInfo {
	private String nick_name;
	private long expiresTime;
	private String token;
	private String uid;
	private String user_name;
	private String head_url;

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public void setExpiresTime(long expiresTime) {
		this.expiresTime = expiresTime;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public void setHead_url(String head_url) {
		this.head_url = head_url;
	}
}
