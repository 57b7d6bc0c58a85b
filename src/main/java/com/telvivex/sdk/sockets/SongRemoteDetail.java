/*
 * Holds one order entry parsed from JSON, with an integer OrderID where SongOrderDetail uses a
 * string. Its accessors read and replace the parsed values.
 */
package com.telvivex.sdk.sockets;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SongRemoteDetail implements Serializable {

	private static final long serialVersionUID = 5421144350547545476L;
	private int UserID_Src;				// 点歌人ID  
	private int UserID_Dest;			// 被点歌人ID   
	private int RoomID;				// 房间号   
	private int OrderID;				// 点的那首歌的唯一标识，从服务器赋平   
	private int SongID;				// 点的那首歌的唯一标识   
	private int Type;		// 0添加,1点歌,2取消,3顶歌,4删除,5切歌
	
	/**
	 * Keys are read in field order. getInt throws on a missing key or a non-numeric OrderID; the
	 * message is logged and the fields after that key stay 0.
	 */
	public SongRemoteDetail(JSONObject jSONObject){
		try {
			UserID_Src = jSONObject.getInt("UserID_Src");
			UserID_Dest = jSONObject.getInt("UserID_Dest");
			RoomID = jSONObject.getInt("RoomID");
			OrderID = jSONObject.getInt("OrderID");
			SongID = jSONObject.getInt("SongID");
			Type = jSONObject.getInt("Type");
		} catch (JSONException ex) {
			Log.v("User JSONObject", ex.getMessage());
		}
	}

	public int getUserID_Src() {
		return UserID_Src;
	}

	public void setUserID_Src(int userID_Src) {
		UserID_Src = userID_Src;
	}

	public int getUserID_Dest() {
		return UserID_Dest;
	}

	public void setUserID_Dest(int userID_Dest) {
		UserID_Dest = userID_Dest;
	}

	public int getRoomID() {
		return RoomID;
	}

	public void setRoomID(int roomID) {
		RoomID = roomID;
	}

	public int getOrderID() {
		return OrderID;
	}

	public void setOrderID(int orderID) {
		OrderID = orderID;
	}

	public int getSongID() {
		return SongID;
	}

	public void setSongID(int songID) {
		SongID = songID;
	}

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

}
