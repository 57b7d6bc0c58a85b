/*
 * Plain holder for a room message whose publisher and text are kept as strings. Init resets the
 * four ids to 0 and both strings to empty, and the class has no byte encoding of its own.
 */
package com.telvivex.sdk.sockets;

public class RoomMsgInfoEx {
	public static final int MAX_NAME_SIZE = 64;
	public static final int MAX_MSGINFO_EX_SIZE = 1024;
	public int m_nSendUserId;	//发送者id
	public int m_nMsgType;      //消息类型
	public int m_nRecvUserId;	//接受消息者id    
	public int m_nRoomId;       //房间id,标识在哪个房间发消息
	public String  m_szPublisher = "";
	public String  m_szMsgInfo = "";
	
	public RoomMsgInfoEx(){
		Init();
	}
	public void Init(){
		m_nSendUserId = 0;	//发送者id
		m_nMsgType = 0;      //消息类型
		m_nRecvUserId = 0;	//接受消息者id    
		m_nRoomId = 0;       //房间id,标识在哪个房间发消息
		m_szPublisher = "";
		m_szMsgInfo = "";
	}

}
