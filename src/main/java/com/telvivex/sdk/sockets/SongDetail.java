/*
 * Holds one song-library entry filled from a JSON object, as SongInfoObj.formatSongDetailList
 * builds them from its SONGINFO array. Instances are Serializable and compare equal by song id
 * alone.
 */
package com.telvivex.sdk.sockets;

import android.util.Log;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SongDetail implements Serializable {

	private static final long serialVersionUID = -763011577773278055L;
	private int MngerID;	// 点歌者
	private int SongID;		// 歌曲ID
	private String MusicName;						// 歌曲名
	private String SingerName;						// 歌手名
	private int MusicPoint;		// 歌曲积分
	private int SuccessNum;			// 歌曲播放次数
	private long LastModifyTime;
	public SongDetail(){
		
	}
	
	/**
	 * Keys are read in field order. A missing or mistyped key throws JSONException, which is
	 * logged, so fields read before it keep their values and the rest stay 0 or null.
	 */
	public SongDetail(JSONObject jSONObject){
		try {
			MngerID = jSONObject.getInt("MngerID");
			SongID = jSONObject.getInt("SongID");
			MusicName = jSONObject.getString("MusicName");
			SingerName = jSONObject.getString("SingerName");
			// Keeps only the low 16 bits, so 65537 becomes 1 and -1 becomes 65535; the result is
			// never negative.
			MusicPoint = jSONObject.getInt("MusicPoint")&0X0000FFFF;
			SuccessNum = jSONObject.getInt("SuccessNum");
			LastModifyTime = jSONObject.getLong("LastModifyTime");
		} catch (JSONException ex) {
			Log.v("User JSONObject", ex.getMessage());
		}
	}
	
	@Override
	public boolean equals(Object o) {
		// Two entries with the same SongID are equal even if every other field differs.
		SongDetail u = (SongDetail) o;
		return u.getSongID() == SongID;
	}

	public int getMngerID() {
		return MngerID;
	}

	public void setMngerID(int mngerID) {
		MngerID = mngerID;
	}

	public int getSongID() {
		return SongID;
	}

	public void setSongID(int songID) {
		SongID = songID;
	}

	public String getMusicName() {
		return MusicName;
	}

	public void setMusicName(String musicName) {
		MusicName = musicName;
	}

	public String getSingerName() {
		return SingerName;
	}

	public void setSingerName(String singerName) {
		SingerName = singerName;
	}

	public int getMusicPoint() {
		return MusicPoint;
	}

	public void setMusicPoint(int musicPoint) {
		MusicPoint = musicPoint;
	}

	public int getSuccessNum() {
		return SuccessNum;
	}

	public void setSuccessNum(int successNum) {
		SuccessNum = successNum;
	}

	public long getLastModifyTime() {
		return LastModifyTime;
	}

	public void setLastModifyTime(long lastModifyTime) {
		LastModifyTime = lastModifyTime;
	}
	
}
