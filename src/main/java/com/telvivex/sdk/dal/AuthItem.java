/*
 * Holds one row of the VIP privilege table in private fields set once by the constructor and read
 * only through getters, so a row cannot change after it is built; how the four numbers are read
 * depends on vip5.
 */
package com.telvivex.sdk.dal;

/**
 * VIP 特权表的一行: 说明, VIP1-4 各列的值, vip5 是行的类型
 * (1 有/无, 2 VIP 图标表头, 3 价格)。
 */
public class AuthItem {

	private String authDec;
	private int vip1;
	private int vip2;
	private int vip3;
	private int vip4;
	private int vip5;

	public AuthItem(String authDec, int vip1, int vip2, int vip3, int vip4, int vip5) {
		this.authDec = authDec;
		this.vip1 = vip1;
		this.vip2 = vip2;
		this.vip3 = vip3;
		this.vip4 = vip4;
		this.vip5 = vip5;
	}

	public String getAuthDec() {
		return authDec;
	}

	public int getVip1() {
		return vip1;
	}

	public int getVip2() {
		return vip2;
	}

	public int getVip3() {
		return vip3;
	}

	public int getVip4() {
		return vip4;
	}

	public int getVip5() {
		return vip5;
	}
}
