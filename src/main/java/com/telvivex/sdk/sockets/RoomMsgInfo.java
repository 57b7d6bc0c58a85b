/*
 * Packs and unpacks a room chat message made of a 16-byte header of four ints, a 64-byte publisher
 * slot and a 512-byte text slot, 592 bytes in all. Init allocates the two slot buffers, and
 * setMsgInfo appends text into the text slot. GetData copies the header and both slots into a new
 * little-endian buffer, and SetData fills the header and slots from a received one.
 */
package com.telvivex.sdk.sockets;

import java.nio.ByteOrder;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

public class RoomMsgInfo {
	public static final int MAX_NAME_SIZE = 64;
	public static final int MAX_MSGINFO_SIZE =512;
	public static final int MAX_MSGINFO_EX_SIZE =512;
	
	public int m_nSendUserId;	//发送者id
	public int m_nMsgType;      //消息类型
	public int m_nRecvUserId;	//接受消息者id    
	public int m_nRoomId;       //房间id,标识在哪个房间发消息
	public ChannelBuffer  m_szPublisher ;
	public ChannelBuffer  m_szMsgInfo ;
	
	public RoomMsgInfo(){
		Init();
	}
	
	public void Init(){
		m_nSendUserId = 0;	//发送者id
		m_nMsgType = 0;      //消息类型
		m_nRecvUserId = 0;	//接受消息者id    
		m_nRoomId = 0;       //房间id,标识在哪个房间发消息
		m_szPublisher = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN,MAX_NAME_SIZE);
		m_szMsgInfo = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN,MAX_MSGINFO_EX_SIZE);
	}
	
	
	/**
	 * Appends at the slot's writer index and consumes btMsg's readable bytes. Across all calls the
	 * data must fit the 512-byte capacity, or writeBytes throws.
	 */
	public void setMsgInfo(ChannelBuffer btMsg)
	{
		m_szMsgInfo.writeBytes(btMsg);
	}
	public ChannelBuffer GetData()
	{
		// 16字节头 + 发布者名 + 消息内容
		ChannelBuffer btData = ChannelBuffers.buffer(
				ByteOrder.LITTLE_ENDIAN,
				592);
		// Header order is sender, type, receiver, room: 16 bytes.
		btData.writeInt(m_nSendUserId);
		btData.writeInt(m_nMsgType);
		btData.writeInt(m_nRecvUserId);
		btData.writeInt(m_nRoomId);	
		// Copies the publisher buffer by capacity, not by writer index, so bytes never written go
		// out as zero padding. A slot larger than 64 bytes is cut to 64.
		if( m_szPublisher.capacity() <= MAX_NAME_SIZE ){
			btData.writeBytes(m_szPublisher,0,m_szPublisher.capacity());
		}
		else
		{
			btData.writeBytes(m_szPublisher,0,MAX_NAME_SIZE);
		}
		// Forces the position to 80 so the text always starts right after the 64-byte publisher
		// slot.
		btData.writerIndex(MAX_NAME_SIZE + 16);
		
		// Types 0, 1 and 4 use the EX limit and other types use the plain one. Both limits are
		// 512, so both branches write the same span and end at 592.
		if(  m_nMsgType == 0 
				|| m_nMsgType == 1 
				|| m_nMsgType == 4 ){
			if( m_szMsgInfo.capacity() <= MAX_MSGINFO_EX_SIZE){
				btData.writeBytes(m_szMsgInfo,0, m_szMsgInfo.capacity());
			}
			else
			{
				btData.writeBytes(m_szMsgInfo,0,MAX_MSGINFO_EX_SIZE);
			}
			btData.writerIndex(576+16);
		}
		else
		{
			if( m_szMsgInfo.capacity() <= MAX_MSGINFO_SIZE){
				btData.writeBytes(m_szMsgInfo,0, m_szMsgInfo.capacity());
			}
			else
			{
				btData.writeBytes(m_szMsgInfo,0,MAX_MSGINFO_SIZE);
			}
			btData.writerIndex(576+16);
		}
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

		btData.readBytes(m_szPublisher,0,MAX_NAME_SIZE);
		if(  m_nMsgType == 0 
				|| m_nMsgType == 1 
				|| m_nMsgType == 4 ){
			// A buffer shorter than 592 bytes supplies only capacity minus 80 text bytes, so a
			// 200-byte buffer yields 120. Copies land in the slots at index 0 without moving their
			// writer indexes.
			if( btData.capacity() >= MAX_NAME_SIZE + MAX_MSGINFO_EX_SIZE + 16){
				btData.readBytes(m_szMsgInfo, 0, MAX_MSGINFO_EX_SIZE);
			}
			else
			{
				btData.readBytes(m_szMsgInfo, 0, btData.capacity() -16 -MAX_NAME_SIZE);
			}
		}
		else
		{
			if( btData.capacity() >= MAX_NAME_SIZE + MAX_MSGINFO_SIZE + 16){
				
				btData.readBytes(m_szMsgInfo, 0, MAX_MSGINFO_SIZE);
			}
			else
			{
				btData.readBytes(m_szMsgInfo, 0, btData.capacity() -16 -MAX_NAME_SIZE);
			}
		}
	}
}
