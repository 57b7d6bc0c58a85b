/*
 * Encodes and decodes three ints (user, host, room) as a 12-byte record. GetData writes them
 * little-endian in that order, and SetData reads them back in the same order.
 */
package com.telvivex.sdk.sockets;

import java.nio.ByteOrder;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

public class RoomStarGfit {
	/**
	 * Record size in bytes: three 4-byte ints.
	 */
	public static final int SIZE = 12;
	public int userId;		//自己
	public int hostId;		//房主 
	public int roomId;		//房间
	public RoomStarGfit(){
		Init();
	}
	public void Init(){
		userId = 0;
		hostId = 0;
		roomId = 0;
	}
	public ChannelBuffer GetData()
	{
		ChannelBuffer btData = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN,RoomStarGfit.SIZE);
		btData.writeInt(userId);
		btData.writeInt(hostId);
		btData.writeInt(roomId);

		return btData;
	}
	public void SetData(ChannelBuffer btData)
	{
		// Rewinds and exposes the whole buffer, so decoding ignores any earlier reads.
		btData.readerIndex(0);
		btData.writerIndex(btData.capacity());
		userId = btData.readInt();
		hostId = btData.readInt();
		roomId = btData.readInt();

	}	
	
}
