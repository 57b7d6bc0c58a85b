/*
 * Holds a song-order notice, decoded by SetData from a fixed binary record or from a JSON object;
 * SongOrderDetail copies its ids, names, message and time. The binary field order differs from the
 * JSON key order, so each path keeps its own sequence.
 */
package com.telvivex.sdk.sockets;

import android.util.Log;

import java.nio.charset.Charset;

import org.jboss.netty.buffer.ChannelBuffer;
import org.json.JSONException;
import org.json.JSONObject;

public class SongTagRemoteInfo {

	public int dwUserID_Src;            
	public int dwUserID_Dest;           
	public int dwRoomID;              
	public String szOrderID;              
	public int nSongID;                
	public int nType;		// 0添加,1点歌,2取消,3顶歌,4删除,5切歌
	public long n64Time;               					//系统(时间戳,可能跟北京时间有时差)       
	public String szNickName_Src;            
	public String szNickName_Des;            
	public String szMessage;  //预留            
	public int nDotMoney_Return;   // 点歌者返还星士币,如:多点了一首歌      
	public int nHostExp;	// 被点歌主播所得经验值     
	
	public SongTagRemoteInfo() {
		szOrderID = "";
		szNickName_Src = "";
		szNickName_Des = "";
		szMessage = "";
		Init();
	}
	
	/**
	 * szMessage has no key here and stays null, since this constructor runs neither Init nor the
	 * string defaults. Parsing stops at the first missing key, leaving later fields 0 or null.
	 */
	public SongTagRemoteInfo(JSONObject jSONObject){
		try {		
			dwUserID_Src = jSONObject.getInt("dwUserID_Src");  
			dwUserID_Dest = jSONObject.getInt("dwUserID_Dest");     
			dwRoomID = jSONObject.getInt("dwRoomID");
			szOrderID = jSONObject.getString("szOrderID");                  
			nSongID = jSONObject.getInt("nSongID");
			nType = jSONObject.getInt("nType");
			n64Time = jSONObject.getLong("n64Time");
			nDotMoney_Return = jSONObject.getInt("nDotMoney_Return");
			nHostExp = jSONObject.getInt("nHostExp");
			szNickName_Src = jSONObject.getString("szNickName_Src");
			szNickName_Des = jSONObject.getString("szNickName_Des");
		} catch (JSONException e) {

			Log.e("SongTagRemoteInfo", "SongTagRemoteInfo JSONObject error!" );
		}
	}
	
	/**
	 * Resets only the numbers; the strings keep their values.
	 */
	public void Init() {
		dwUserID_Src = 0;  
		dwUserID_Dest = 0;     
		dwRoomID = 0;         
		nSongID = 0;               
		nType = 0;                    
		n64Time = 0;   
		nDotMoney_Return = 0;
		nHostExp = 0;
	}

	/**
	 * The record is 612 bytes: three ints, the 64-byte order id at 12, two ints, the long time at
	 * 84, two ints, then 128-, 128- and 256-byte texts starting at 100. Reads use the buffer's own
	 * byte order.
	 */
	public void SetData(ChannelBuffer btData) {
		// Starts from byte 0 over the whole capacity, ignoring earlier indices.
		btData.readerIndex(0);
		btData.writerIndex(btData.capacity());
		
		dwUserID_Src = btData.readInt() ;   
		dwUserID_Dest = btData.readInt() ;	   
		dwRoomID = btData.readInt() ;	
		// cut at the NUL padding, so that it equals the same id from JSON
		szOrderID = btData.readBytes(64).toString(Charset.forName("UTF-8")).trim() ;      
		nSongID = btData.readInt() ;	    
		nType = btData.readInt() ;	           	   
		n64Time = btData.readLong() ;      	    ;   
		nDotMoney_Return = btData.readInt() ;  
		nHostExp = btData.readInt() ;     
		szNickName_Src = btData.readBytes(128).toString(Charset.forName("UTF-8")).trim();
		szNickName_Des = btData.readBytes(128).toString(Charset.forName("UTF-8")).trim();
		szMessage = btData.readBytes(256).toString(Charset.forName("UTF-8")).trim();  
	}
}
