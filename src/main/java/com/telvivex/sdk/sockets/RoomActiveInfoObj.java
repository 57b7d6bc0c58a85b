/*
 * Carries a room result and charm value as four ints. GetData encodes them into a 16-byte
 * little-endian buffer, and SetData decodes them in the same order.
 */
package com.telvivex.sdk.sockets;

import java.nio.ByteOrder;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.json.JSONObject;

public class RoomActiveInfoObj {
	public int nSize;       	//信息的大小
	public int nResult;			//返回结果
	public int roomId;			//房间id
	public int charmValue;		//魅力值
	
	public RoomActiveInfoObj(){
		Init();
	}
	
	/**
	 * Empty, so a no-arg instance relies on Java's zero defaults for all four fields.
	 */
	public void Init(){
		
	}
	/**
	 * Exceptions are swallowed, so fields after a missing key stay 0.
	 */
	public RoomActiveInfoObj(JSONObject json){
		try {
			nSize = json.getInt("nSize");
			nResult = json.getInt("nResult");
			roomId = json.getInt("roomId");
			charmValue = json.getInt("charmValue");
		} catch (Exception e) {
		}
	}
	public ChannelBuffer GetData()
	{
		ChannelBuffer btData = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN,16);
		btData.writeInt(nSize);
		btData.writeInt(nResult);
		btData.writeInt(roomId);
		btData.writeInt(charmValue);
		return btData;
	}
	public void SetData(ChannelBuffer btData)
	{
		// Reading restarts at index 0 and the writer index moves to capacity, so all bytes count
		// as readable whatever state the buffer was left in.
		btData.readerIndex(0);
		btData.writerIndex(btData.capacity());
		nSize = btData.readInt();
		nResult = btData.readInt();
		roomId = btData.readInt();
		charmValue = btData.readInt();
	}
}
