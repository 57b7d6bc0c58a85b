/*
 * Keeps the text and image URL given to its constructor.
 */
package com.telvivex.sdk.dal;

/**
 * 送礼喇叭消息: 文字和礼物图片地址。
 */
public class HornMess {

	private String message;
	private String imageUrl;

	public HornMess(String message, String imageUrl) {
		this.message = message;
		this.imageUrl = imageUrl;
	}
}
