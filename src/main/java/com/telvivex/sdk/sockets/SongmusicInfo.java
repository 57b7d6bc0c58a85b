package com.telvivex.sdk.sockets;

import android.util.Log;

import java.io.Serializable;
import java.nio.charset.Charset;

import org.jboss.netty.buffer.ChannelBuffer;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Song library entry read from JSON or from a fixed-size binary record.
 */
public class SongmusicInfo implements Serializable {

	private static final long serialVersionUID = -6156753436239248961L;
	public int nMngerID;
	public int nSongID;
	public String szMusicName;
	public String szSingerName;
	public int nMusicPoint;
	public int nSuccessNum;
	public int nType;		// 曲库标记
	public int nLastModifyTime;
	public SongmusicInfo() {
		Init();
	}

	/**
	 * A missing key stops parsing at that key.
	 */
	public SongmusicInfo(JSONObject jSONObject) {
		try {
			nMngerID = jSONObject.getInt("nMngerID");
			nSongID = jSONObject.getInt("nSongID");
			szMusicName = jSONObject.getString("szMusicName");
			szSingerName = jSONObject.getString("szSingerName");
			nMusicPoint = jSONObject.getInt("nMusicPoint");
			nSuccessNum = jSONObject.getInt("nSuccessNum");
			nType = jSONObject.getInt("nType");
			nLastModifyTime = jSONObject.getInt("nLastModifyTime");

		} catch (JSONException e) {

			Log.e("SongInfoObj", "SongInfoObj JSONObject error!" );
		}
	}

	public void Init() {
		nMngerID 		= 0;
		nSongID 		= 0;
		szMusicName 	= "";
		szSingerName 	= "";
		nMusicPoint 	= 0;
		nSuccessNum 	= 0;	
		nType 			= 0;
		nLastModifyTime = 0;
	}

	/**
	 * Layout: two ints, two 128-byte UTF-8 names padded with NULs, then four ints: 280 bytes.
	 */
	public void SetData(ChannelBuffer btData) {
		btData.readerIndex(0);
		btData.writerIndex(btData.capacity());
		nMngerID 		= btData.readInt();
		nSongID 		= btData.readInt();
		szMusicName 	= btData.readBytes(128).toString(Charset.forName("UTF-8")).replaceAll("\\u0000+$", "");
		szSingerName 	= btData.readBytes(128).toString(Charset.forName("UTF-8")).replaceAll("\\u0000+$", "");
		nMusicPoint 	= btData.readInt();       
		nSuccessNum 	= btData.readInt();       
		nType 			= btData.readInt();			  
		nLastModifyTime = btData.readInt();	
	}
}
