package com.telvivex.sdk.sockets;

import org.json.JSONObject;

/**
 * A user drives into the room (code 32): who, the car's image id and its name.
 */
public class UserCarInfo {
	public int nUserId;
	public int nCarTypeId;
	public String szCarName = "";

	/**
	 * On a missing key the later fields keep 0 or "", so szCarName may be empty.
	 */
	public UserCarInfo(JSONObject json) {
		try {
			nUserId = json.getInt("nUserId");
			nCarTypeId = json.getInt("nCarTypeId");
			szCarName = json.getString("szCarName");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
