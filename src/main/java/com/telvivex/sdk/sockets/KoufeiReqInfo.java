/*
 * Encodes and decodes a 16-byte little-endian request of four ints: the requesting user, a mic
 * operation type from the MIKE_OP_* constants, a mic position and the target user. GetData and
 * SetData use the same order.
 */
package com.telvivex.sdk.sockets;

import java.nio.ByteOrder;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

public class KoufeiReqInfo {
	//////////////////////////////////////////////////////////////////////////////////////////
	public static final int MIKE_OP_ARRANGE = 0; //系统分麦克
	public static final int MIKE_OP_PUT = 1;
	public static final int MIKE_OP_UP = 2;   //房间内用户请求上麦
	public static final int MIKE_OP_DOWN = 3;   //房间内用户请求下麦
	//////////////////////////////////////////////////////////////////////////////////////////
	public int m_nUserID_Request; //请求的用户id
	public int m_nMikeOPType;  //麦克操作类型，见MIKE_OP_*
	public int m_nMikeNum;	//麦序
	public int m_nUserID_Dest; //目标用户id

	public KoufeiReqInfo()
	{
		Init();
	}
	
	public void Init()
	{
		m_nUserID_Request = 0;
		// -1 matches none of the MIKE_OP_* constants, which run from 0 to 3.
		m_nMikeOPType =  -1;			
		m_nMikeNum = 0;			
		m_nUserID_Dest = 0;			
	}
	
	public ChannelBuffer GetData() 
	{
		ChannelBuffer btData = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN, 16);
		btData.writeInt(m_nUserID_Request);
		btData.writeInt(m_nMikeOPType);
		btData.writeInt(m_nMikeNum);
		btData.writeInt(m_nUserID_Dest);
		return btData;
	}
	
	public void SetData(ChannelBuffer btData) 
	{
		btData.readerIndex(0);
		// Parsing restarts at index 0 and needs at least 16 bytes; any bytes past the fourth int
		// are ignored.
		btData.writerIndex(btData.capacity());
		m_nUserID_Request = btData.readInt();
		m_nMikeOPType = btData.readInt();
		m_nMikeNum = btData.readInt();
		m_nUserID_Dest = btData.readInt();
	}
	
}
