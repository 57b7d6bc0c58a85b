/*
 * Holds a move of users from a source room to a target room together with a flag. The data is read
 * from JSON or from a buffer as three ints, 12 bytes.
 */
package com.telvivex.sdk.sockets;

import org.jboss.netty.buffer.ChannelBuffer;
import org.json.JSONObject;

public class ShiftUserInfo {
		
	public int nRoomID;        			//源ID
	public int nDstRoomID;  			//目标房间ID
	public int bShiftUserFlag;
	
	
	public ShiftUserInfo(){
		Init();
	}
	
	/**
	 * On a missing key the stack trace is printed and the fields not yet read stay 0.
	 */
	public ShiftUserInfo(JSONObject json){
		try {
			nRoomID = json.getInt("nRoomID");
			nDstRoomID = json.getInt("nDstRoomID");
			bShiftUserFlag = json.getInt("bShiftUserFlag");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void Init(){
		nRoomID = 0;//源ID
		nDstRoomID = 0;			//目标房间ID
		bShiftUserFlag = 0;
	}
	public void SetData(ChannelBuffer btData)
	{
		// Rewinds to 0 and exposes the full capacity so the three ints are read from the start.
		btData.readerIndex(0);
		btData.writerIndex(btData.capacity());
		nRoomID = btData.readInt();   //源ID
		nDstRoomID = btData.readInt();         			//目标房间ID
		bShiftUserFlag = btData.readInt();
	}
}
