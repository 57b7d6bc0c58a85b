/*
 * Decodes a song-list reply. SetData reads a fixed binary header followed by nDataLen bytes of
 * UTF-8 JSON into songJson, and the two format methods parse that text into SongDetail or
 * SongOrderDetail lists. The JSON constructor fills the same fields from an already decoded object
 * instead. Fill songJson through one of these before formatting; with the default empty songJson,
 * both format methods return an empty list.
 */
package com.telvivex.sdk.sockets;

import android.util.Log;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.jboss.netty.buffer.ChannelBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SongInfoObj {
	
	public int nSize;			// 消息头部分的长度
	public int nDataLen;		// 消息数据部分的长度
	public int dwUserID;			// 用户ID，用户点播时填写，服务器返回时不填写，服务器返回时此位为0
	public int dwRoomID; 		// 房间号，填写0为取所有房间的点歌数据   需要通知服务端
	public int nTotalCount;		// 包的总个数   服务端返回
	public int nSongCount;		// 本包占几首歌 服务端返回
	public int nIndexSong;		// 总个数中标定位置 服务端返回
	public String songJson = "";
	public SongInfoObj() {
		Init();
	}
	
	public SongInfoObj(JSONObject jSONObject){
		try {
			nSize = jSONObject.getInt("nSize");
			nDataLen = jSONObject.getInt("nDataLen");
			dwUserID = jSONObject.getInt("dwUserID");
			dwRoomID = jSONObject.getInt("dwRoomID");
			nTotalCount = jSONObject.getInt("nTotalCount");
			nSongCount = jSONObject.getInt("nSongCount");
			nIndexSong = jSONObject.getInt("nIndexSong");
			// Reads the song payload text from the "songJson" key.
			songJson = jSONObject.getString("songJson");
		} catch (JSONException e) {

			Log.e("SongInfoObj", "SongInfoObj JSONObject error!");
		}
	}
	
	/**
	 * Parse failures are caught and logged, so the list holds the entries built before the
	 * failure, possibly none. An entry with a missing key is still added, only partly filled.
	 */
	public List<SongDetail> formatSongDetailList(){
		List<SongDetail> songDetailList = new ArrayList<SongDetail>();
		try{
			JSONObject jSONObject = new JSONObject(songJson);
			JSONArray songs = jSONObject.getJSONArray("SONGINFO");
			for (int i = 0; i < songs.length(); i++) {
				SongDetail songDetail = new SongDetail(songs.getJSONObject(i));
				songDetailList.add(songDetail);
			}
		}catch(Exception e){
			Log.e("SongInfoObj", "SongInfoObj formatSongDetailList error!");
		}
		return songDetailList;
	}
	
	
	/**
	 * Same procedure over the REMOTEINFO array, building SongOrderDetail entries.
	 */
	public List<SongOrderDetail> formatSongOrderDetailList(){
		List<SongOrderDetail> songOrderDetailList = new ArrayList<SongOrderDetail>();
		try{
			JSONObject jSONObject = new JSONObject(songJson);
			JSONArray songs = jSONObject.getJSONArray("REMOTEINFO");
			for (int i = 0; i < songs.length(); i++) {
				SongOrderDetail songDetail = new SongOrderDetail(songs.getJSONObject(i));
				songOrderDetailList.add(songDetail);
			}
		}catch(Exception e){
			Log.e("SongInfoObj", "SongInfoObj formatSongDetailList error!");
		}
		return songOrderDetailList;
	}

	public void Init()
	{
		nSize 			= 0;
		nDataLen 		= 0;
		dwUserID 		= 0;
		dwRoomID 		= 0;
		nTotalCount 	= 0;
		nSongCount 		= 0;
		nIndexSong 		= 0;
	}

	/**
	 * The header is 18 bytes: two shorts, two ints, then three shorts, read in the buffer's own
	 * byte order with sign extension. The JSON text follows directly. If fewer than nDataLen bytes
	 * remain, readBytes throws IndexOutOfBoundsException.
	 */
	public void SetData(ChannelBuffer btData)
	{
		// Rewinds and exposes the whole capacity, so decoding starts at byte 0 whatever the
		// buffer's earlier indices were.
		btData.readerIndex(0);
		btData.writerIndex(btData.capacity());
		nSize 			= btData.readShort() ;
		nDataLen 		= btData.readShort() ;
		dwUserID 		= btData.readInt() ;
		dwRoomID 		= btData.readInt() ;
		nTotalCount 	= btData.readShort() ;
		nSongCount 		= btData.readShort() ;
		nIndexSong 		= btData.readShort() ;
		songJson = btData.readBytes(nDataLen).toString(Charset.forName("UTF-8"));
	}

}
