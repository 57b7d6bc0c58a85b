/*
 * Holds one chat message's ids and turns raw message text into two display strings:
 * m_strChatContent gets an HTML header naming the sender and receiver, and m_strChatContent2 gets
 * the message body. An instance is filled from a JSON object or through the setters. The sender
 * and receiver ids must be set before one of the three Process methods runs, since each one reads
 * them. Each Process method compares ids with Utility.user to show "您" for the current user, and
 * looks up other users' names and flags through the SocketsServer singleton.
 */
package com.telvivex.sdk.sockets;

import com.telvivex.sdk.util.RoomUtils;
import com.telvivex.sdk.util.Utility;

import org.json.JSONObject;

/**
 * 保存一条聊天信息，并生成用于显示的HTML内容
 * 
 */

public class ChatInfo {
	public int m_nMsgType; 			// 消息类型
	public int m_nSendChatUserId ;	// 发送消息的用户id
	public int m_nRecvChatUserId ;	// 接受消息的用户id
	public int m_nRoomId ;			// 用户所在的房间id
	public String m_strChatContent ="" ;	//聊天内容
	public String m_strChatContent2 ="" ;	//聊天内容
	
	
	public ChatInfo()
	{
		Init();
	}

	/**
	 * Fields are read in order, so a missing or mistyped key stops parsing there: earlier fields
	 * are set, later ones keep 0 or "", and the error is only printed.
	 */
	public ChatInfo(JSONObject json) {
		try {
			m_nMsgType = json.getInt("m_nMsgType");
			m_nSendChatUserId = json.getInt("m_nSendChatUserId");
			m_nRecvChatUserId = json.getInt("m_nRecvChatUserId");
			m_nRoomId = json.getInt("m_nRoomId");
			m_strChatContent = json.getString("m_strChatContent");
			m_strChatContent2 = json.getString("m_strChatContent2");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void Init()
	{
		m_nMsgType = 0; 			// 消息类型
		m_nSendChatUserId = 0;	// 发送消息的用户id
		m_nRecvChatUserId = 0;		// 接受消息的用户id
		m_nRoomId = 0;			// 用户所在的房间id
		m_strChatContent = "" ;	//聊天内容
		m_strChatContent2 = "" ;	//聊天内容
	}
	
	// 对自己加上固定的HTML CHAT
	private String getPersonSelfHtml() {
		// Used in place of a user link whenever the sender or receiver id equals the current
		// user's id.
		return "<a class=\"personself\" >您 </a>";
	}

	// 用户名作为纯文本插入HTML时进行转义
	private static String escapeHtml(String text) {
		// Null input returns null rather than an empty string; otherwise each of & < > " ' becomes
		// its entity and other characters pass through, so a name a<b becomes a&lt;b.
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Builds the room-wide or private header depending on whether m_nRecvChatUserId is 0, and
	 * keeps only the text after the first "说：" as the body; "名字说：你好" gives the body "你好", and text
	 * without the marker is kept whole.
	 */
	public void ProcessData(String strMsg) {
		StringBuffer returnMess = new StringBuffer();
		SocketsServer socketThread = SocketsServer.getInstance();

		String sign = "说：";
		int _index = strMsg.indexOf(sign);
		String msg = "";
		if (_index > -1) {
			msg = strMsg.substring(_index + sign.length());
		} else {
			msg = strMsg;
		}

		// 发送者
		String name1 = "";
		if (m_nSendChatUserId == Utility.user.getUserid()) {
			name1 = getPersonSelfHtml();
		} else {
			UserInfoEx infoEx = socketThread.getUserInfoByid(m_nSendChatUserId);
			// A sender flagged as hidden is shown as "神秘人" unless UserHasAuth.canSeeHideman, given
			// the sender's flag and id and the current user's room flags and id, allows it; the
			// link still carries the real sender id.
			if ((RoomUtils.isHideMan(infoEx.m_nUserInfo.m_nUserFlag) == 1)
					&& (!UserHasAuth.canSeeHideman(
							infoEx.m_nUserInfo.m_nUserFlag,
							infoEx.m_nUserInfo.m_nUserId, Utility.user
									.getRoomExFlag(), Utility.user.getRoomFlag(),
									Utility.user.getmUserid()))) {
				name1 = "<a class=\"person\" android_user_id=\""
						+ m_nSendChatUserId + "\">" + "神秘人" + "</a>";
			} else {
				name1 ="<a class=\"person\" android_user_id=\""
						+ m_nSendChatUserId + "\">" + escapeHtml(infoEx.m_nUserInfo.m_strUserName)
						+ "</a>";
			}
		}
		returnMess.append(name1);

		/* 有可能是私聊的消息 接受者*/
		if (m_nRecvChatUserId == 0) {
			// Receiver id 0 gives "sender 说: "; any other id gives "sender 对 receiver 说：".
			returnMess.append(" 说: ");
		} else {
			returnMess.append(" 对 ");
			String name2 = "";
			if (m_nRecvChatUserId == Utility.user.getUserid()) {
				name2 = getPersonSelfHtml();
			} else {
				name2 = "<a class=\"person\" android_user_id=\"" + m_nRecvChatUserId + "\">"
						+ escapeHtml(socketThread.getUserInfoByid(m_nRecvChatUserId)
								.m_nUserInfo.m_strUserName) + "</a>";
			}
			returnMess.append(name2);
			returnMess.append(" 说：");
		}

		m_strChatContent = returnMess.toString();
		m_strChatContent2 = msg;
	}

	/**
	 * Same steps as ProcessData, but it always builds the whisper form "sender 对 receiver 悄悄的说："
	 * and does not treat receiver id 0 as room-wide.
	 */
	public void ProcessDataP(String strMsg) {
		StringBuffer returnMess = new StringBuffer();
		SocketsServer socketThread = SocketsServer.getInstance();

		String sign = "说：";
		int _index = strMsg.indexOf(sign);
		String msg = "";
		if (_index > -1) {
			msg = strMsg.substring(_index + sign.length());
		} else {
			msg = strMsg;
		}

		// 发送者
		String name1 = "";
		if (m_nSendChatUserId == Utility.user.getUserid()) {
			name1 = getPersonSelfHtml();
		} else {
			UserInfoEx infoEx = socketThread.getUserInfoByid(m_nSendChatUserId);
			if ((RoomUtils.isHideMan(infoEx.m_nUserInfo.m_nUserFlag) == 1)
					&& (!UserHasAuth.canSeeHideman(
							infoEx.m_nUserInfo.m_nUserFlag,
							infoEx.m_nUserInfo.m_nUserId, Utility.user
									.getRoomExFlag(), Utility.user.getRoomFlag(),
									Utility.user.getmUserid()))) {
				name1 = "<a class=\"person\" android_user_id=\""
						+ m_nSendChatUserId + "\">" + "神秘人" + "</a>";
			} else {
				name1 ="<a class=\"person\" android_user_id=\""
						+ m_nSendChatUserId + "\">" + escapeHtml(infoEx.m_nUserInfo.m_strUserName)
						+ "</a>";
			}
		}
		returnMess.append(name1);
		returnMess.append(" 对 ");
		String name2 = "";
		if (m_nRecvChatUserId == Utility.user.getUserid()) {
			name2 = getPersonSelfHtml();
		} else {
			name2 = "<a class=\"person\" android_user_id=\"" + m_nRecvChatUserId + "\">"
					+ escapeHtml(socketThread.getUserInfoByid(m_nRecvChatUserId)
							.m_nUserInfo.m_strUserName) + "</a>";
		}
		returnMess.append(name2);
		returnMess.append(" 悄悄的说：");

		m_strChatContent = returnMess.toString();
		m_strChatContent2 = msg;
	}
	
	public void SetMsgType(int nMsgType)
	{
		m_nMsgType = nMsgType;
	}
	
	public void SetSendChatUserId(int nUserId)
	{
		m_nSendChatUserId = nUserId;
	}
	
	public void SetRecvChatUserId(int nUserId)
	{
		m_nRecvChatUserId = nUserId;
	}
	
	public void SetRoomId(int nRoomId)
	{
		m_nRoomId = nRoomId;
	}

	/**
	 * Live-room form: the sender header, with a level icon, goes to m_strChatContent alone, and
	 * any receiver appears as an @ mention at the front of m_strChatContent2 instead of in the
	 * header.
	 */
	public void ProcessDataLive(String strMsg){
		StringBuffer returnMess = new StringBuffer();
		SocketsServer socketThread = SocketsServer.getInstance();
		
		String sign = "说：";
		int _index = strMsg.indexOf(sign);
		String msg = "";
		if (_index > -1) {
			msg = strMsg.substring(_index + sign.length());
		} else {
			msg = strMsg;
		}
		// The sender is looked up before the self check, so this lookup runs even for the current
		// user's own messages.
		UserInfoEx infoEx = socketThread.getUserInfoByid(m_nSendChatUserId);
		// 发送者
		String name1 = "";
		if (m_nSendChatUserId == Utility.user.getUserid()) {
			name1 = getPersonSelfHtml();
		} else if ((RoomUtils.isHideMan(infoEx.m_nUserInfo.m_nUserFlag) == 1)
				&& (!UserHasAuth.canSeeHideman(
						infoEx.m_nUserInfo.m_nUserFlag,
						infoEx.m_nUserInfo.m_nUserId, Utility.user
								.getRoomExFlag(), Utility.user.getRoomFlag(),
								Utility.user.getmUserid()))) {
			// The colon is inside the link text here, since the live header ends right after the
			// name.
			name1 = "<a class=\"person\" android_user_id=\""
					+ m_nSendChatUserId + "\">" + "神秘人:" + "</a>";
		} else {
			// 等级为负时不显示等级图标
			int richRank=infoEx.m_nUserInfo.m_nUserLevel;
			// A level of 3 yields xiu_rich_3.png from the app's drawable resources, placed before
			// the name link; a negative level adds no image.
			if(richRank>=0){
				returnMess.append("<img  class=\"imghost\" src=\"file:///android_res/drawable/xiu_rich_"+richRank+".png\">");
			}
			name1 ="<a class=\"person\" android_user_id=\""+m_nSendChatUserId+"\">"
					+ escapeHtml(infoEx.m_nUserInfo.m_strUserName) + ":</a>";
		}
		returnMess.append(name1);
		m_strChatContent = returnMess.toString();
		
		/*有可能是@的消息 接受者*/
		if (m_nRecvChatUserId != 0) {
			String name2 = "";
			if (m_nRecvChatUserId == Utility.user.getUserid()) {
				name2 = "@" + getPersonSelfHtml();
			} else {
				name2 = "@<a class=\"person\" android_user_id=\"" + m_nRecvChatUserId + "\">"
						+ escapeHtml(socketThread.getUserInfoByid(m_nRecvChatUserId)
								.m_nUserInfo.m_strUserName) + " </a>";
			}
			// For receiver id 7 and body "hi", the body becomes an @ link for user 7, its name
			// followed by a space, then "hi"; with the current user as receiver it is "@" plus the
			// 您 link.
			m_strChatContent2 = name2 + msg;
		} else {
			m_strChatContent2 = msg;
		}
	}

}
