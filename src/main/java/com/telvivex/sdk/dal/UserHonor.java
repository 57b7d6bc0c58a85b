/*
 * Mutable record of one honour segment, filled through setters after the empty constructor; every
 * field is 0 until set.
 */
package com.telvivex.sdk.dal;

/**
 * 用户荣誉的一段记录(subHonor 中的 "礼物数,开始时间,天数")。
 */
public class UserHonor {

	private int giftNum;
	/** 开始时间, 毫秒 */
	private long begTime;
	private int days;

	public UserHonor() {
	}

	public int getGiftNum() {
		return giftNum;
	}

	public void setGiftNum(int giftNum) {
		this.giftNum = giftNum;
	}

	public long getBegTime() {
		return begTime;
	}

	public void setBegTime(long begTime) {
		this.begTime = begTime;
	}

	public int getDays() {
		return days;
	}

	public void setDays(int days) {
		this.days = days;
	}
}
