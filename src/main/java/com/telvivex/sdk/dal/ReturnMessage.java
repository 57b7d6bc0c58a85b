/*
 * Result holder created empty and filled through setters; returnCode stays 0 and message and info
 * stay null until they are set.
 */
package com.telvivex.sdk.dal;

import org.json.JSONObject;

/**
 * 接口的通用返回: code、出错时的 message 和 info 对象。
 */
public class ReturnMessage {

	private int returnCode;
	private String message;
	private JSONObject info;

	public ReturnMessage() {
	}

	public int getReturnCode() {
		return returnCode;
	}

	public void setReturnCode(int returnCode) {
		this.returnCode = returnCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setInfo(JSONObject info) {
		this.info = info;
	}
}
