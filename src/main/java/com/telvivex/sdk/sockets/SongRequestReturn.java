/*
 * Holds the reply to a song-order request, decoded either from its binary form by SetData or from
 * a JSON object. The binary layout repeats the request's 40-byte header and four text slots. It
 * then adds balance counters, a creation time and a result code, 648 bytes in all. SongOrderDetail
 * can be built from an instance.
 */
package com.telvivex.sdk.sockets;

import android.util.Log;

import java.nio.charset.Charset;

import org.jboss.netty.buffer.ChannelBuffer;
import org.json.JSONException;
import org.json.JSONObject;

public class SongRequestReturn {

	public short nSize;
	public short  nDataLen;
	public int  dwUserID_Source;
	public int  dwRoomID;
	public int  dwUserID_Dest;
	public int  nSongID;
	public int 	nOpFlag;
	public int  nIsPackageUsed;
	public int  nPackageNum;
	public int  nPackageID;
	public int  nStarLevel;	// 星级
	public String szOrderID;
	public String szNickName_Src;// 点歌人昵称        
	public String szNickName_Des;// 被点歌人昵称     
	public String szMessage;// 点歌留言	// 预留，暂时无用
	public int  nPackageNum_Used;// 使用星级包数量
	public int  nDotMoney_Used;	// 使用星士币
	public int nPackageNum_Left;	// 剩余星级包数量
	public int nDotMoney_Left;	// 剩余星零币
	public int nDotMoney_RealPresten;// 被点歌主播实际获得星零币,如:点歌人有5个,但该主播只获得4点
	public long n64CreateTime;
	public int  nResult;	// 点歌结果:orderid正确，点歌成功，orderid=0,由于某些原因，点歌失败，具体原因可以查看subCommand   
	public String szData;
	public SongRequestReturn() {
		szOrderID = "";
		szNickName_Src = "";
		szNickName_Des = "";
		szMessage = "";
		szData = "";
		Init();
	}
	
	/**
	 * Every key is required. The first missing key stops parsing and leaves it and all later
	 * fields at 0 or null. The short casts keep the low 16 bits, so an nSize of 70000 becomes
	 * 4464.
	 */
	public SongRequestReturn(JSONObject jSONObject){
		try {
			nSize = (short) jSONObject.getInt("nSize");
			nDataLen = (short) jSONObject.getInt("nDataLen");
			dwUserID_Source = jSONObject.getInt("dwUserID_Source");
			dwRoomID = jSONObject.getInt("dwRoomID");
			dwUserID_Dest = jSONObject.getInt("dwUserID_Dest");
			nSongID = jSONObject.getInt("nSongID");
			nOpFlag = jSONObject.getInt("nOpFlag");
			nIsPackageUsed = jSONObject.getInt("nIsPackageUsed");
			nPackageNum = jSONObject.getInt("nPackageNum");
			nPackageID = jSONObject.getInt("nPackageID");
			nStarLevel = jSONObject.getInt("nStarLevel");
			szOrderID = jSONObject.getString("szOrderID");
			szNickName_Src = jSONObject.getString("szNickName_Src");
			szNickName_Des = jSONObject.getString("szNickName_Des");
			szMessage = jSONObject.getString("szMessage");
			nPackageNum_Used = jSONObject.getInt("nPackageNum_Used");
			nDotMoney_Used = jSONObject.getInt("nDotMoney_Used");
			nPackageNum_Left = jSONObject.getInt("nPackageNum_Left");
			nDotMoney_Left = jSONObject.getInt("nDotMoney_Left");
			nDotMoney_RealPresten = jSONObject.getInt("nDotMoney_RealPresten");
			n64CreateTime = jSONObject.getLong("n64CreateTime");
			nResult = jSONObject.getInt("nResult");
		} catch (JSONException e) {

			Log.e("SongRequestReturn", "SongRequestReturn JSONObject error!" );
		}
	}
	
	/**
	 * Zeroes only the header ints; the text fields and the counters after szMessage keep their
	 * values.
	 */
	public void Init() {
		nSize 			= 0;
		nDataLen 		= 0;
		dwUserID_Source = 0;
		dwRoomID 		= 0;
		dwUserID_Dest 	= 0;
		nSongID 		= 0;
		nOpFlag 		= 0;
		nIsPackageUsed	= 0;
		nPackageNum 	= 0;
		nPackageID 		= 0;
		nStarLevel 		= 0;

	}

	/**
	 * Reads in the buffer's own byte order, at the same offsets as SongRequest.GetData up to byte
	 * 616. A buffer shorter than 648 bytes makes a read throw IndexOutOfBoundsException.
	 */
	public void SetData(ChannelBuffer btData) {
		// Rewinds and makes the full capacity readable, so a buffer that was already partly read
		// is still decoded from byte 0.
		btData.readerIndex(0);
		btData.writerIndex(btData.capacity());
		
		nSize 			= btData.readShort() ;
		nDataLen 		= btData.readShort() ;     
		dwUserID_Source = btData.readInt() ;   
		dwRoomID 		= btData.readInt() ;	   
		dwUserID_Dest 	= btData.readInt() ;	   
		nSongID 		= btData.readInt() ;      
		nOpFlag 		= btData.readInt() ;      
		nIsPackageUsed 	= btData.readInt() ;      
		nPackageNum 	= btData.readInt() ;      
		nPackageID 		= btData.readInt() ;      
		nStarLevel 		= btData.readInt() ;// 星级
		// The fixed-width text fields are cut at their zero padding.
		szOrderID 		= btData.readBytes(64).toString(Charset.forName("UTF-8")).trim() ;
		// As with the order id, trim also strips leading and trailing spaces and control
		// characters of the text itself, not only the padding.
		szNickName_Src 	= btData.readBytes(128).toString(Charset.forName("UTF-8")).trim() ;// 点歌人昵称        
		szNickName_Des 	= btData.readBytes(128).toString(Charset.forName("UTF-8")).trim() ;// 被点歌人昵称     
		szMessage 		= btData.readBytes(256).toString(Charset.forName("UTF-8")).trim() ;// 点歌留言	// 预留，暂时无用
		// Five counters follow the 256-byte message slot at offset 616, then the 8-byte time at
		// 636 and the result int at 644.
		nPackageNum_Used		= btData.readInt() ;// 使用星级包数量
		nDotMoney_Used 	= btData.readInt() ;// 使用星士币
		nPackageNum_Left= btData.readInt() ;// 剩余星级包数量
		nDotMoney_Left 	= btData.readInt() ;// 剩余星零币
		nDotMoney_RealPresten = btData.readInt() ;// 被点歌主播实际获得星零币,如:点歌人有5个,但该主播只获得4点
		n64CreateTime 	= btData.readLong() ;
		nResult 		= btData.readInt() ;// 点歌结果:orderid正确，点歌成功，orderid=0,由于某些原因，点歌失败，具体原因可以查看subCommand  
	}
}
