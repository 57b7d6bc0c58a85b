/*
 * Holds a request about a room's song-request user. It is filled from JSON, or from a 12-byte
 * buffer of two shorts followed by two ints.
 */
package com.telvivex.sdk.sockets;

import android.util.Log;

import org.jboss.netty.buffer.ChannelBuffer;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomSrv_ModifySongUser {
	public short nSize;        //信息的大小
	public short nFlag_OP;    //操作标志
	public int nUserID_SongUser;   //  点歌台user ID  
	public int nRoomID;

	public RoomSrv_ModifySongUser(){
		Init();
	}
	/**
	 * Values are cast to short, so only the low 16 bits are kept and 70000 becomes 4464. On a
	 * JSONException an error is logged and fields after the failing key stay 0.
	 */
	public RoomSrv_ModifySongUser(JSONObject json)
	{
		try {
			nSize = (short) json.getInt("nSize");
			nFlag_OP = (short) json.getInt("nFlag_OP");
			nUserID_SongUser = json.getInt("nUserID_SongUser");
			nRoomID = json.getInt("nRoomID");
		} catch (JSONException e) {
			Log.e("RoomSrv_ModifySongUser", "RoomSrv_ModifySongUser JSONObject error!");
		}
	}
	public void Init()
	{
		nSize = 0;  			//信息的大小
		nFlag_OP =0;            //操作标志
		nUserID_SongUser = 0;   //  点歌台user ID  
		nRoomID = 0;
	}
	public void SetData(ChannelBuffer btData)
	{
		// Rewinds to 0 and exposes the full capacity before reading, and readShort is signed.
		btData.readerIndex(0);
		btData.writerIndex(btData.capacity());
		nSize = btData.readShort();  			//信息的大小
		nFlag_OP = btData.readShort();        //操作标志
		nUserID_SongUser = btData.readInt();   //  点歌台user ID  
		nRoomID = btData.readInt();
	}	
}
