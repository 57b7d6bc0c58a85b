/*
 * Represents one song order in a room, built from a JSON entry, from a SongTagRemoteInfo notice or
 * from a SongRequestReturn reply. Equality rests on the string OrderID. compareTo sorts later
 * createtime first, so a sorted list runs from newest to oldest.
 */
package com.telvivex.sdk.sockets;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SongOrderDetail implements Serializable, Comparable<Object> {

	private static final long serialVersionUID = -5118918125980744757L;
	private int UserID_Src;		// 点歌方ID
	private int UserID_Dest;		// 被点歌方ID
	private int RoomID;				// 房间号
	private String OrderID;			// 点的那首歌的唯一标识，从服务器赋平
	private int SongID;				// 点的那首歌的唯一标识
	private int Type;		//0添加,1点歌,2取消,3顶歌,4删除,5切歌,20红包
	private String NickSrc;			// 点歌人昵称
	private String NickDes;			// 被点歌人昵称
	private long createtime;
	private String Message;
	
	/**
	 * Type is set to 1 whatever the notice's own nType holds. The notice's money and experience
	 * fields are not carried over.
	 */
	public SongOrderDetail(SongTagRemoteInfo songTagRemoteInfo){
		setCreatetime(songTagRemoteInfo.n64Time);
		setMessage(songTagRemoteInfo.szMessage);
		setNickDes(songTagRemoteInfo.szNickName_Des);
		setNickSrc(songTagRemoteInfo.szNickName_Src);
		setOrderID(songTagRemoteInfo.szOrderID);
		setRoomID(songTagRemoteInfo.dwRoomID);
		setSongID(songTagRemoteInfo.nSongID);
		setType(1);
		setUserID_Dest(songTagRemoteInfo.dwUserID_Dest);
		setUserID_Src(songTagRemoteInfo.dwUserID_Src);
	}
	
	/**
	 * Also forces Type to 1; the sender id comes from dwUserID_Source and the time from
	 * n64CreateTime.
	 */
	public SongOrderDetail(SongRequestReturn songRequestReturn){
		setCreatetime(songRequestReturn.n64CreateTime);
		setMessage(songRequestReturn.szMessage);
		setNickDes(songRequestReturn.szNickName_Des);
		setNickSrc(songRequestReturn.szNickName_Src);
		setOrderID(songRequestReturn.szOrderID);
		setRoomID(songRequestReturn.dwRoomID);
		setSongID(songRequestReturn.nSongID);
		setType(1);
		setUserID_Dest(songRequestReturn.dwUserID_Dest);
		setUserID_Src(songRequestReturn.dwUserID_Source);
	}
	
	public SongOrderDetail(){
		
	}
	
	@Override
	public boolean equals(Object o) {
		SongOrderDetail u = (SongOrderDetail) o;
		// Two orders with a null OrderID are equal; otherwise the strings must match exactly,
		// including case and any surrounding spaces.
		return OrderID != null ? OrderID.equals(u.getOrderID()) : u.getOrderID() == null;
	}


	/**
	 * Message has no JSON key here and stays null. A missing key stops parsing at that key;
	 * createtime is read before the nicknames, so it survives a missing NickSrc.
	 */
	public SongOrderDetail(JSONObject jSONObject){
		try {
			UserID_Src = jSONObject.getInt("UserID_Src");
			UserID_Dest = jSONObject.getInt("UserID_Dest");
			RoomID = jSONObject.getInt("RoomID");
			OrderID = jSONObject.getString("OrderID");
			SongID = jSONObject.getInt("SongID");
			Type = jSONObject.getInt("Type");
			createtime = jSONObject.getLong("createtime");
			NickSrc = jSONObject.getString("NickSrc");
			NickDes = jSONObject.getString("NickDes");
		} catch (JSONException ex) {
			Log.v("SongOrderDetail JSONObject", "SongOrderDetail JSONObject error");
		}
	}
	

	@Override
	public int compareTo(Object another) {
		SongOrderDetail o2 = (SongOrderDetail) another;
		// Returns 1 when the other order is later. For a at 100 and b at 200, a.compareTo(b) is 1,
		// so b sorts before a.
		return o2.getCreatetime() > createtime ? 1 : -1;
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

	public String getOrderID() {
		return OrderID;
	}

	public void setOrderID(String orderID) {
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

	public String getNickSrc() {
		return NickSrc;
	}

	public void setNickSrc(String nickSrc) {
		NickSrc = nickSrc;
	}

	public String getNickDes() {
		return NickDes;
	}

	public void setNickDes(String nickDes) {
		NickDes = nickDes;
	}

	public long getCreatetime() {
		return createtime;
	}

	public void setCreatetime(long createtime) {
		this.createtime = createtime;
	}

	public String getMessage() {
		return Message;
	}

	public void setMessage(String message) {
		Message = message;
	}

}
