/*
 * Turns a lucky-gift win push into four ints, then builds an HTML line for a web view naming the
 * sender, the gift image, count and unit, and the points won. The gift is passed in by the caller;
 * the sender's name comes from the current user or the room's user list.
 */
package com.telvivex.sdk.sockets;

import com.telvivex.sdk.dal.Gift;
import com.telvivex.sdk.util.RoomUtils;
import com.telvivex.sdk.util.Utility;

import org.json.JSONObject;

/**
 * A lucky gift's win (code 49): who sent which gift, how many, and the points won in all.
 */
public class WinTotalInfoNew {
	public int userId;
	public int stageID;
	public int stageNum;
	public int totalMoney;

	public WinTotalInfoNew(JSONObject json) {
		// getInt throws on the first missing key, so that field and the ones after it stay 0.
		try {
			userId = json.getInt("userId");
			stageID = json.getInt("stageID");
			stageNum = json.getInt("stageNum");
			totalMoney = json.getInt("totalMoney");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 神秘人 送出 10个玫瑰花，喜中 180000点券
	public String getWinningWebViewMessage(Gift gift) {
		StringBuilder str = new StringBuilder();
		String name;
		if (userId == Utility.user.getUserid()) {
			name = "您";
		} else {
			UserInfo info = SocketsServer.getInstance().getUserInfoByid(userId).m_nUserInfo;
			// Hidden users get a fixed alias instead of a name; real names are HTML-encoded
			// because they go into markup.
			name = RoomUtils.isHideMan(info.m_nUserFlag) == 1 ? "神秘人" : Utility.HtmlEncode(info.m_strUserName);
		}
		str.append("<a class=\"person\" android_user_id=\"" + userId + "\">" + name + "</a>");
		str.append(" 送出 ");
		str.append("<img class=\"imggift\" src=\"" + gift.getCachePath() + "\">");
		// Count, unit and gift name are appended with no spaces between them.
		str.append(stageNum);
		str.append(gift.getUnit());
		str.append(gift.getStagename());
		str.append("，喜中 ");
		str.append(totalMoney);
		str.append("点券");
		return str.toString();
	}
}
