/*
 * Encodes and decodes a 12-byte little-endian record holding a room id, a user id, a hide flag, a
 * result byte and a reserved short. GetData and SetData use the same field order and sizes,
 * 4+4+1+1+2 bytes.
 */
package com.telvivex.sdk.sockets;

import java.nio.ByteOrder;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.json.JSONObject;

public class HideUserInfo {
	public int nRoomID;			// 房间的id
	public int nUserID;			// 用户Id
	public int bHideFlag;		// 隐身标志
	public int bResult;			// 结果
	public int sResvered;		// 保留
	private final int MAX_SIZE = 12;
	public HideUserInfo()
	{
		Init();
	}

	public HideUserInfo(JSONObject json) {

	}
	
	public void Init()
	{
		nRoomID = 0;
		nUserID = 0;
		bHideFlag = 0;
		bResult = 0;
		sResvered = 0;
	}
	
	public ChannelBuffer GetData() 
	{
		
		ChannelBuffer btData = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN, MAX_SIZE);
		btData.writeInt(nRoomID);
		btData.writeInt(nUserID);
		// Only the low byte of each flag is written, so values outside 0..255 are cut to 8 bits,
		// and SetData reads them back unsigned.
		btData.writeByte(bHideFlag);
		btData.writeByte(bResult);
		btData.writeShort(sResvered);
		
		return btData;
	}
	
	public void SetData(ChannelBuffer btData) 
	{
		btData.readerIndex(0);
		// Parsing restarts at index 0 and needs at least 12 bytes.
		btData.writerIndex(btData.capacity());
		nRoomID = btData.readInt();
		nUserID = btData.readInt();
		bHideFlag = btData.readUnsignedByte();
		bResult = btData.readUnsignedByte();
		sResvered = (int)btData.readShort();
	}	
	

}
