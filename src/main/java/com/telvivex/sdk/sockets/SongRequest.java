/*
 * Builds the binary song-order request. Callers fill the public fields and set nSize, then GetData
 * lays them out little-endian at fixed offsets for sending. SongRequestReturn.SetData reads the
 * same leading layout back.
 */
package com.telvivex.sdk.sockets;

import java.nio.ByteOrder;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

public class SongRequest {

	public short nSize;
	public short nDataLen;
	public int dwUserID_Source;
	public int dwRoomID;
	public int dwUserID_Dest;
	public int nSongID;
	public int nOpFlag;
	public int nIsPackageUsed;
	public int nPackageNum;
	public int nPackageID;
	public int nStarLevel;	// 星级
	public String szOrderID;
	public String szNickName_Src;
	public String szNickName_Des;
	public String szMessage;
	public String szData;
	public final static int MusicRequest_SIZE = 617;
	public SongRequest() {
		szOrderID = "";
		szNickName_Src = "";
		szNickName_Des = "";
		szMessage = "";
		szData = "";
		Init();
	}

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
	 * nSize sets the buffer capacity, so it must cover offset 360 plus the message bytes, or a
	 * write throws IndexOutOfBoundsException. Skipped slot bytes stay zero, and the readable bytes
	 * end after the message, not at nSize.
	 */
	public ChannelBuffer GetData() {
		ChannelBuffer btData = null;
		btData = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN, nSize);

		btData.writeShort(nSize);
		btData.writeShort(nDataLen);
		btData.writeInt(dwUserID_Source);
		btData.writeInt(dwRoomID);
		btData.writeInt(dwUserID_Dest);
		btData.writeInt(nSongID);
		btData.writeInt(nOpFlag);
		btData.writeInt(nIsPackageUsed);
		btData.writeInt(nPackageNum);
		btData.writeInt(nPackageID);
		btData.writeInt(nStarLevel);
		
		// The ints end at byte 40, where the order id's 64 bytes begin (the reply, SongRequestReturn,
		// reads it there). szData is not written.
		btData.writeBytes(szOrderID.getBytes());
		// Jumps to the start of the next slot, so a string longer than its slot is overwritten
		// from that point by the following field. Strings are encoded with the platform default
		// charset.
		btData.writerIndex(104);
		btData.writeBytes(szNickName_Src.getBytes());
		btData.writerIndex(232);
		btData.writeBytes(szNickName_Des.getBytes());
		btData.writerIndex(360);
		btData.writeBytes(szMessage.getBytes());
		
		return btData;
	}
}
