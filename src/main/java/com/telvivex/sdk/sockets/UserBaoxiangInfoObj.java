package com.telvivex.sdk.sockets;

import org.json.JSONObject;

/**
 * Answer to getMyBaoxiangAccount (code 117): 0 = OK, and how many boxes the user may open.
 */
public class UserBaoxiangInfoObj {
	public int dwErrorCode;
	public int nUserLuckyChestCount;

	/**
	 * A missing dwErrorCode stays 0, which reads as OK, with a count of 0.
	 */
	public UserBaoxiangInfoObj(JSONObject json) {
		try {
			dwErrorCode = json.getInt("dwErrorCode");
			nUserLuckyChestCount = json.getInt("nUserLuckyChestCount");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
