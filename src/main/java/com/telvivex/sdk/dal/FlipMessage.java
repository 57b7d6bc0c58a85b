/*
 * Mutable holder filled through setters after the empty constructor; both fields stay null until
 * set, so a reader can meet text without a bitmap.
 */
package com.telvivex.sdk.dal;

import android.graphics.Bitmap;

/**
 * 跑道/飞屏消息: 文字和礼物图片。
 */
public class FlipMessage {

	private String message;
	private Bitmap giftBitmap;

	public FlipMessage() {
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Bitmap getGiftBitmap() {
		return giftBitmap;
	}

	public void setGiftBitmap(Bitmap giftBitmap) {
		this.giftBitmap = giftBitmap;
	}
}
