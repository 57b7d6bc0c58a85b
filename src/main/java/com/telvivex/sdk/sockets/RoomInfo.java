/*
 * Decodes a 180-byte room record into public fields. The record holds three ints, a 64-byte name,
 * nine ints, a 64-byte password, an unsigned short port and two unsigned bytes. Init zeroes every
 * field, and SetData overwrites them all in that read order, so reordering its statements shifts
 * every later field.
 */
package com.telvivex.sdk.sockets;

import java.nio.charset.Charset;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBufferIndexFinder;

public class RoomInfo {
	/**
	 * Fixed byte width of the name and password slots in the record.
	 */
	public static final int MAX_NAME_SIZE = 64;
	public int  m_nCreateId;	 // 房间所属者ID
	public int  m_nRoomType;	 // 房间类型
	public int  m_nRoomId;		 // 房间id
	public String  m_szRoomName = new String();// 房间名
	public int m_nChnlId;	 // 房间所属一级频道号
	public int  m_nMngerId;		 // 房间管理ID
	public int   m_nUserCount;	 // 房间登录人数
	public int m_nRoomFlag;	 // //用于 守护旗帜建造旗帜
	public int  m_fRoomFee;		 //出租费用
	public int  m_nIpAddr;		 // //IP地址
	public int m_nRoomVSMoney;	 // //单美女币费用
	public int m_nRoomExp;
	public int  m_nRoomLevel;	 //级别
	public String m_szPwd = new String();			 //房间的密码
	public int  m_nPort;
	public int m_bShowStyle_RoomProg;		//模式||颜色
	public int m_bAVNumb;		 //摄像头个数
	
	public RoomInfo(){
		Init();
	}
	
	public void Init(){
		m_nCreateId = 0;	 // 房间所属者ID
		m_nRoomType = 0;	 // 房间类型
		m_nRoomId = 0;		 // 房间id
		m_szRoomName = "";// 房间名
		m_nChnlId = 0;	 // 房间所属一级频道号
		m_nMngerId = 0;		 // 房间管理ID
		m_nUserCount = 0;	 // 房间登录人数
		m_nRoomFlag = 0;	 // //用于 守护旗帜建造旗帜
		m_fRoomFee = 0;		 //出租费用
		m_nIpAddr = 0;		 // //IP地址
		m_nRoomVSMoney = 0;	 // //单美女币费用
		m_nRoomExp = 0;
		m_nRoomLevel = 0;	 //级别
		m_szPwd = "";			 //房间的密码
		m_nPort = 0;
		m_bShowStyle_RoomProg = 0;		//模式||颜色
		m_bAVNumb = 0;		 //摄像头个数		
	}
	public void SetData(ChannelBuffer btData)
	{
		// Rewinds to 0 and exposes the full capacity, so decoding always starts from the record's
		// first byte.
		btData.readerIndex(0);
		btData.writerIndex(btData.capacity());
		m_nCreateId = btData.readInt();	 // 房间所属者ID
		m_nRoomType = btData.readInt();	 // 房间类型
		m_nRoomId   = btData.readInt();		 // 房间id
		
		ChannelBuffer tmp = btData.readBytes(MAX_NAME_SIZE);
		// bytesBefore counts from the slot start to the first NUL, so "Lobby" followed by zeros
		// gives 5. With no NUL, readableBytes of the 64-byte slice is used, which decodes all 64
		// bytes.
		int nameLen = tmp.bytesBefore(ChannelBufferIndexFinder.NUL);
		m_szRoomName=tmp.toString(0,nameLen < 0 ? tmp.readableBytes() : nameLen, Charset.forName("UTF-8"));// 房间名		
		
		m_nChnlId   = btData.readInt();	 // 房间所属一级频道号
		m_nMngerId  = btData.readInt();		 // 房间管理ID
		m_nUserCount= btData.readInt();	 // 房间登录人数
		
		m_nRoomFlag = btData.readInt();	 	// //用于 守护旗帜建造旗帜
		m_fRoomFee  = btData.readInt();		//出租费用
		m_nIpAddr   = btData.readInt();		// //IP地址
		
		m_nRoomVSMoney = btData.readInt();	 // //美女币费用
		m_nRoomExp  = btData.readInt();
		m_nRoomLevel= btData.readInt();	 //级别
		ChannelBuffer tmp2 = btData.readBytes(MAX_NAME_SIZE);
		// The password is handled like the name: up to the first NUL, or the whole 64-byte slot
		// when none is found.
		int pwdLen = tmp2.bytesBefore(ChannelBufferIndexFinder.NUL);
		m_szPwd     = tmp2.toString(0,pwdLen < 0 ? tmp2.readableBytes() : pwdLen, Charset.forName("UTF-8"));			 //房间的密码
		// Unsigned reads give the port a range of 0 to 65535 and the two trailing fields a range
		// of 0 to 255.
		m_nPort     = btData.readUnsignedShort();
		m_bShowStyle_RoomProg = btData.readUnsignedByte();		//模式||颜色
		m_bAVNumb   = btData.readUnsignedByte();		 //摄像头个数
	}
}
