/*
 * Encodes and decodes a fixed 1104-byte little-endian record: eight ints (32 bytes), a 48-byte
 * publisher field at offset 32 and a 1024-byte content field at offset 80. The constructor
 * allocates both byte fields at those sizes, setMsgInfo appends content to m_szMsgInfo, and
 * GetData copies each field from index 0 over its capacity, capped at the field size. SetData
 * fills the same two buffers from a received record.
 */
package com.telvivex.sdk.sockets;

import java.nio.ByteOrder;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

public class HornMsgInfoEx {
	public static final int MAX_MSGINFO_EX_SIZE=1024;
	public static final int MAX_PUBLISHER_SIZE =48;
	public int m_nSendUserId; 			// 发送消息的用户id
	public int m_nMsgType ; 			// 消息类型
	public int m_nRecvUserId ;	// 接受消息的用户id
	public int m_nRoomId;
	public int m_nSendUserFlag ;
	
	public int m_nReserve_1 ;
	public int m_nReserve_2 ;
	public int m_nReserve_3 ;
	
	public ChannelBuffer m_szPublisher ;	//保存发布者
	public ChannelBuffer m_szMsgInfo ;	//内容
	
	public HornMsgInfoEx()
	{
		m_szPublisher= ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN,MAX_PUBLISHER_SIZE);
		m_szMsgInfo= ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN,MAX_MSGINFO_EX_SIZE);
		Init();
	}
	
	// 初始化指令
	public void Init()
	{
		m_nSendUserId = 0; 			
		m_nMsgType = 0; 			// 消息类型 
		m_nRecvUserId = 0;	
		m_nRoomId = 0;
		m_nSendUserFlag=0;
		
		m_nReserve_1 = 0;	
		m_nReserve_2 = 0;
		m_nReserve_3 = 0;
	}
	

	public void setMsgInfo(ChannelBuffer btMsg)
	{
		// Appends at m_szMsgInfo's writer index; its capacity is 1024 from the constructor, so
		// appending past that throws.
		m_szMsgInfo.writeBytes(btMsg);
	}

	public ChannelBuffer GetData() {
		// 8个整型 + 发布者 + 内容
		int nDataLen = 8 * 4 + MAX_PUBLISHER_SIZE + MAX_MSGINFO_EX_SIZE;
		ChannelBuffer btData = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN, nDataLen);
		btData.writeInt(m_nSendUserId);
		btData.writeInt(m_nMsgType);
		btData.writeInt(m_nRecvUserId);
		btData.writeInt(m_nRoomId);
		btData.writeInt(m_nSendUserFlag);
		btData.writeInt(m_nReserve_1);
		btData.writeInt(m_nReserve_2);
		btData.writeInt(m_nReserve_3);
		if (m_szPublisher.capacity() <= MAX_PUBLISHER_SIZE)
		{
			btData.writeBytes(m_szPublisher, 0, m_szPublisher.capacity());
		}
		else
		{
			btData.writeBytes(m_szPublisher, 0, MAX_PUBLISHER_SIZE);
		}
		
		
		// Forcing the writer index to 80 puts the content at its fixed offset even when a replaced
		// publisher buffer is shorter than 48 bytes.
		btData.writerIndex(8 * 4 + MAX_PUBLISHER_SIZE );
		if (m_szMsgInfo.capacity() <= MAX_MSGINFO_EX_SIZE)
		{
			btData.writeBytes(m_szMsgInfo, 0, m_szMsgInfo.capacity());
		}
		else
		{
			btData.writeBytes(m_szMsgInfo, 0, MAX_MSGINFO_EX_SIZE);
		}
		// Setting the writer index to the full 1104 makes the whole record readable, including any
		// part of the content field the source buffer did not reach.
		btData.writerIndex(nDataLen);
		return btData;
	}
	
	public void SetData(ChannelBuffer btData)
	{
		btData.readerIndex(0);
		btData.writerIndex(btData.capacity());
		m_nSendUserId = btData.readInt();
		m_nMsgType = btData.readInt();
		m_nRecvUserId = btData.readInt();
		m_nRoomId = btData.readInt();
		m_nSendUserFlag = btData.readInt();
		m_nReserve_1 = btData.readInt();
		m_nReserve_2 = btData.readInt();
		m_nReserve_3 = btData.readInt();
		
		// Copies into the existing publisher buffer at index 0 without reallocating it; the input
		// must hold at least 1104 bytes.
		btData.readBytes(m_szPublisher, 0, MAX_PUBLISHER_SIZE);
		
		btData.readerIndex(8 * 4 + MAX_PUBLISHER_SIZE );

		btData.readBytes(m_szMsgInfo, 0, MAX_MSGINFO_EX_SIZE);
	}
}
