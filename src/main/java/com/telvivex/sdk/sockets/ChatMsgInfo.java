/*
 * Packs a chat message into a fixed 540-byte little-endian record of seven ints followed by the
 * message bytes, and unpacks such a record. SetChatInfo copies the payload and records its length
 * in m_nInfoSize; it must run before GetData, because Init leaves m_szChatInfo null. SetData reads
 * the seven ints in the order GetData writes them.
 */
package com.telvivex.sdk.sockets;

import java.nio.ByteOrder;
import java.util.Date;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

/**
 * 
 * @ClassName: ChatMsgInfo
 * @Description: 聊天消息结构
 */
public class ChatMsgInfo {
	public static final int ALL_CHATMSG_SIZE  = 540; // 7个整型+ m_szChatInfo大小
	/**
	 * 540 minus the 28 bytes of the seven ints leaves 512 bytes for message content.
	 */
	public static final int MAX_MSGINFO_SIZE = ALL_CHATMSG_SIZE - 7*4;
	public int m_nMsgType; 			// 消息类型
	public int m_nMsgId; 			// 消息id
	public int m_nMsgTime; 			// 消息发送的时间
	public int m_nChatUserId ;		// 发送消息的用户id
	public int m_nRecvChatUserId ;	// 接受消息的用户id
	public int m_nRoomId ;			// 用户所在的房间id
	public int m_nInfoSize ;		// 消息字节长度
	public ChannelBuffer m_szChatInfo ;	//保存消息内容
	
	public ChatMsgInfo()
	{
		Init();
	}
	
	// 初始化指令
	public void Init()
	{
		m_nMsgType = 0; 			// 消息类型
		m_nMsgId = 0; 			// 消息id
		m_nChatUserId = 0;		// 发送消息的用户id
		m_nRecvChatUserId = 0;	// 接受消息的用户id
		m_nRoomId = 0;			// 用户所在的房间id
		m_nInfoSize = 0;		//消息长度
		m_szChatInfo = null;	//保存消息内容
		
		// 获取当前系统时间并转成为int
		Date curTime = new Date();
		m_nMsgTime = (int)(curTime.getTime());
	}
	
	/**
	 * @Title: GetData 
	 * @Description: 将数据打包用于发送
	 */
	public ChannelBuffer GetData() 
	{
		int nDataLen = ALL_CHATMSG_SIZE;
		ChannelBuffer btData = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN, nDataLen);
		btData.writeInt(m_nMsgType);
		btData.writeInt(m_nMsgId);
		btData.writeInt(m_nMsgTime);
		btData.writeInt(m_nChatUserId);
		btData.writeInt(m_nRecvChatUserId);
		btData.writeInt(m_nRoomId);
		btData.writeInt(m_nInfoSize);
		// writeBytes copies the payload's readable bytes and advances its reader index, so a later
		// GetData on the same object copies nothing; a payload over 512 bytes does not fit the
		// 540-byte buffer and throws.
		btData.writeBytes(m_szChatInfo);
		if(nDataLen > btData.writerIndex())
		{
			// Zero padding keeps every record 540 bytes long whatever the payload size.
			btData.writeZero(nDataLen - btData.writerIndex());
		}
		return btData;
	}
	
	/**
	 * @Title: SetData
	 * @param btData
	 * @Description: 接收端将数据转换成local
	 */
	public void SetData(ChannelBuffer btData)
	{
		btData.readerIndex(0);
		btData.writerIndex(btData.capacity());
		m_nMsgType = btData.readInt();
		m_nMsgId = btData.readInt();
		m_nMsgTime = btData.readInt();
		m_nChatUserId = btData.readInt();
		m_nRecvChatUserId = btData.readInt();
		m_nRoomId = btData.readInt();
		m_nInfoSize = btData.readInt();
		// The payload is everything after the 28 header bytes, not m_nInfoSize bytes, so a
		// 540-byte record yields 512 bytes including any padding.
		m_szChatInfo = btData.readBytes(btData.capacity() - 7*4);
	}
	
	public void SetMsgType(int type)
	{
		m_nMsgType = type;
	}
	
	public void SetMsgId(int id)
	{
		m_nMsgId = id;
	}
	
	public void SetMsgTime(int t)
	{
		m_nMsgTime = t;
	}
	
	public void SetChatUserId(int userid)
	{
		m_nChatUserId = userid;
	}
	
	public void SetRecvChatUserId(int userid)
	{
		m_nRecvChatUserId = userid;
	}
	
	public void SetRoomId(int id)
	{
		m_nRoomId = id;
	}
	
	/**
	 * @Description: 设置消息内容
	 */
	public void SetChatInfo(ChannelBuffer btMsg)
	{
		// Copies from index 0 over btMsg's full capacity, ignoring its reader and writer indexes,
		// so a 10-byte buffer gives m_nInfoSize 10.
		m_szChatInfo = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN, btMsg.capacity());
		m_szChatInfo.writeBytes(btMsg, 0, btMsg.capacity());
		m_nInfoSize = btMsg.capacity();
	}
	
}
