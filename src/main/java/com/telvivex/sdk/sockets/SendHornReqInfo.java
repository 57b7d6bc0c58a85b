/*
 * Builds the 16-byte little-endian request for a horn message: two shorts followed by three ints.
 */
package com.telvivex.sdk.sockets;

import java.nio.ByteOrder;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

public class SendHornReqInfo {
	
	public int m_nSize;	 	//此结构的大小
	public int m_nDataLen; 	//附加数据大小，用于扩展
	public int m_nUserID;   //操作用户ＩＤ
	public int m_nMsgType;  //消息类型
	public int m_nReserve;  //保留，用于内存对齐，也可以用于扩展
	
	public SendHornReqInfo(){
		Init();
	}
	
	public void Init(){
		// The value 16 equals the bytes GetData writes: 2 + 2 + 4 + 4 + 4.
		m_nSize = 16;	 	//此结构的大小
		m_nDataLen = 0; 	//附加数据大小，用于扩展
		m_nUserID = 0;   //操作用户ＩＤ
		m_nMsgType = 0;  //消息类型
		m_nReserve = 0;  //保留，用于内存对齐，也可以用于扩展
	}
	public ChannelBuffer GetData()
	{
		ChannelBuffer btData = ChannelBuffers.buffer(
				ByteOrder.LITTLE_ENDIAN,
				16);
		// m_nSize and m_nDataLen are written as shorts, so only their low 16 bits go out.
		btData.writeShort(m_nSize);
		btData.writeShort(m_nDataLen);
		btData.writeInt(m_nUserID);
		btData.writeInt(m_nMsgType);
		btData.writeInt(m_nReserve);
		return btData;
	}
	
}
