package com.telvivex.sdk.sockets;

import org.json.JSONObject;

/**
 * What a lucky gift won (code 35, "message2"): how many 10x, 50x and 500x wins and the points in all.
 */
public class WinTotalInfo {
	public int m_dwWinCount10;
	public int m_dwWinCount50;
	public int m_dwWinCount500;
	public int m_dwWinTotalDotMoney;

	/**
	 * Keys are read in order; the first missing one leaves itself and every later count at 0.
	 */
	public WinTotalInfo(JSONObject json) {
		try {
			m_dwWinCount10 = json.getInt("m_dwWinCount10");
			m_dwWinCount50 = json.getInt("m_dwWinCount50");
			m_dwWinCount500 = json.getInt("m_dwWinCount500");
			m_dwWinTotalDotMoney = json.getInt("m_dwWinTotalDotMoney");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
