package com.telvivex.sdk.sockets;

import org.json.JSONObject;

/**
 * The room's media (TS) servers, pushed with code 28: the address list for RoomUtils.getIpAndPortList
 * and the ports of the two networks.
 */
public class TSInfo {
	public String szTsList = "";
	public int m_nTsPort;
	public int m_nTsPort_CNC;

	public TSInfo(JSONObject json) {
		// Keys are read in order; the first missing or mistyped one leaves itself and all later
		// fields at "" or 0.
		try {
			szTsList = json.getString("szTsList");
			m_nTsPort = json.getInt("m_nTsPort");
			m_nTsPort_CNC = json.getInt("m_nTsPort_CNC");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
