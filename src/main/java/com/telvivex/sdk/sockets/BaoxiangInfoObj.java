/*
 * Holds lucky-chest point data for one user in one room, filled from a JSON object or from a
 * buffer. GetData encodes only the first 16 bytes of the layout: four 16-bit header fields, the
 * user id and the room id. SetData decodes the full 36 bytes, which adds five 32-bit point values.
 */
package com.telvivex.sdk.sockets;

import java.nio.ByteOrder;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.json.JSONObject;

/**
 * 宝箱信息
 *
 */
public class BaoxiangInfoObj {
    public int nSize; 			// uint16包装两个字节大小
    public int nReserve;			// uint16保留
    public int nResult;	        	// uint16失败结果错误码信息
    public int nReserve2;	        	// uint16保留

    public int dwUserID;   		// uint32人员id
    public int dwRoomId;   		// uint32房间id

    public int nDotMoney;		//uint32操作后当前的房间点数
    public int nUserTotalDotMoney;	//uint32人员当前的房间点数
    public int nLuckyChestDotMoney;	//uint32当前宝箱的点数
    public int  nUserLuckyChestCount; 				//uint32用户当前宝箱的分值，用于累积领取宝箱
    public int  nMinSendLuckyDotMongy;   			//uint32可领取宝箱的条件分值

    public BaoxiangInfoObj(){
        Init();
    }

    /**
     * Init is not called, but int fields already default to 0. A missing key makes getInt throw,
     * so that field and every field after it stay 0 with no error reported.
     */
    public BaoxiangInfoObj(JSONObject json){
        try {
            nSize = json.getInt("nSize");	//uint16包装两个字节大小
            nReserve = json.getInt("nReserve");		//uint16保留
            nResult = json.getInt("nResult");	//uint16失败结果错误码信息
            nReserve2 = json.getInt("nReserve2");	//uint16保留

            dwUserID = json.getInt("dwUserID");//uint32人员id
            dwRoomId = json.getInt("dwRoomId");	//uint32房间id

            nDotMoney = json.getInt("nDotMoney");//uint32操作后当前的房间点数
            nUserTotalDotMoney = json.getInt("nUserTotalDotMoney");	//uint32人员当前的房间点数
            nLuckyChestDotMoney = json.getInt("nLuckyChestDotMoney");//uint32当前宝箱的点数
            nUserLuckyChestCount = json.getInt("nUserLuckyChestCount");		//用户当前宝箱的分值，用于累积领取宝箱
            nMinSendLuckyDotMongy = json.getInt("nMinSendLuckyDotMongy");			//可领取宝箱的条件分值
        } catch (Exception e) {

        }
    }

    public void Init(){
        nSize=0;
        nReserve=0;
        nResult=0;
        nReserve2=0;
        dwUserID=0;
        dwRoomId=0;
        nDotMoney=0;
        nUserTotalDotMoney=0;
        nLuckyChestDotMoney=0;
        nUserLuckyChestCount=0;
        nMinSendLuckyDotMongy=0;
    }

    public ChannelBuffer GetData(){
        // writeShort keeps only the low 16 bits of each int, so an nSize of 70000 is written as
        // 4464 (70000 − 65536).
        ChannelBuffer btData = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN,16);
        btData.writeShort(nSize);
        btData.writeShort(nReserve);
        btData.writeShort(nResult);
        btData.writeShort(nReserve2);
        btData.writeInt(dwUserID);
        btData.writeInt(dwRoomId);
        return btData;
    }

    //把现有的byte流转为结构
    public void SetData(ChannelBuffer btData){
        // The buffer needs 8 + 7 × 4 = 36 bytes. Reading a 16-bit buffer made by GetData would
        // throw when it reaches nDotMoney.
        btData.readerIndex(0);
        btData.writerIndex(btData.capacity());
        // readShort sign-extends into the int fields, so a raw 0xFFFF in nResult reads as -1.
        nSize=btData.readShort();
        nReserve=btData.readShort();
        nResult=btData.readShort();
        nReserve2=btData.readShort();
        dwUserID=btData.readInt();
        dwRoomId=btData.readInt();
        nDotMoney=btData.readInt();
        nUserTotalDotMoney=btData.readInt();
        nLuckyChestDotMoney=btData.readInt();
        nUserLuckyChestCount=btData.readInt();
        nMinSendLuckyDotMongy=btData.readInt();
    }
}
