/*
 * Carries a management action on a user in a room and converts it to and from a 140-byte
 * little-endian record of five ints and a 120-byte text field. An object is built empty, from a
 * JSON object with the same field names, or through SetKickUserInfo; GetData then produces the
 * bytes to send, and SetData parses a received record back into the fields.
 */
package com.telvivex.sdk.sockets;

import java.nio.ByteOrder;
import java.nio.charset.Charset;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBufferIndexFinder;
import org.jboss.netty.buffer.ChannelBuffers;
import org.json.JSONObject;

public class KickUserInfo {
	public static final int MAX_INFO_SIZE = 120;
	public int m_nMngerId;			// 操作者的id
	public int m_nRoomId;			// 房间id
	public int m_nKickedUserId;	// 被操作者id
	public int m_nKickType;		// 操作类型
	public int m_nResvered;		// 预留
	public String m_strInfo = new String();	// 操作附带说明信息
	public KickUserInfo()
	{
		Init();
	}
	public KickUserInfo(JSONObject json)
	{
		// Fields are read in order, so a missing or mistyped key stops parsing there: earlier
		// fields are set, later ones keep 0 or "", and the error is only printed.
		try {
			m_nMngerId = json.getInt("m_nMngerId");
			m_nRoomId = json.getInt("m_nRoomId");
			m_nKickedUserId = json.getInt("m_nKickedUserId");
			m_nKickType = json.getInt("m_nKickType");
			m_nResvered = json.getInt("m_nResvered");
			m_strInfo = json.getString("m_strInfo");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void Init()
	{
		m_nMngerId = 0;		
		m_nRoomId = 0;
		m_nKickedUserId = 0;
		m_nKickType = 0;
		m_nResvered = 0;
		m_strInfo = "";
	}
	
	public void SetKickUserInfo(int nMgrId,int nRoomId,int nKickedUserId,int nKickType,String mess)
	{
		// m_nResvered is not among the parameters and keeps its previous value.
		m_nMngerId = nMgrId;		
		m_nRoomId  = nRoomId;
		m_nKickedUserId = nKickedUserId;
		m_nKickType = nKickType;
		m_strInfo = mess;
	}
	
	// 将数据打包用于发送
	public ChannelBuffer GetData() 
	{
		int length = MAX_INFO_SIZE + 20;	// 5个整型+ 说明信息大小
		ChannelBuffer btData = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN, length);
		btData.writeInt(m_nMngerId);
		btData.writeInt(m_nRoomId);
		btData.writeInt(m_nKickedUserId);
		btData.writeInt(m_nKickType);
		btData.writeInt(m_nResvered);
		// The text goes into a zeroed 120-byte array and is cut off at 120 bytes; "bye" fills 3
		// bytes and leaves 117 zeros, which SetData uses to find its end.
		byte[] btInfo = new byte[MAX_INFO_SIZE];
		byte[] btMess = m_strInfo.getBytes();
		System.arraycopy(btMess, 0, btInfo, 0, Math.min(btMess.length, MAX_INFO_SIZE));
		btData.writeBytes(btInfo);
		return btData;
	}
	// 接收端将数据转换成local变量
	public void SetData(ChannelBuffer btData) 
	{
		btData.readerIndex(0);
		btData.writerIndex(btData.capacity());
		m_nMngerId = btData.readInt();
		m_nRoomId = btData.readInt();
		m_nKickedUserId = btData.readInt();
		m_nKickType = btData.readInt();
		m_nResvered = btData.readInt();
		ChannelBuffer tmp = btData.readBytes(MAX_INFO_SIZE);
		// Text ends at the first NUL; a field with no NUL is decoded as all 120 bytes.
		int nLen = tmp.bytesBefore(ChannelBufferIndexFinder.NUL);
		m_strInfo = tmp.toString(0, nLen < 0 ? MAX_INFO_SIZE : nLen, Charset.defaultCharset());
	}	
}
