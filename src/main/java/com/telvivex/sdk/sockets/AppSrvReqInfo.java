/*
 * Packs a 16-byte little-endian request: two 16-bit header fields, then the target user id, the
 * sender's user id and a message type as 32-bit values. There is no decoding method.
 */
package com.telvivex.sdk.sockets;

import java.nio.ByteOrder;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

public class AppSrvReqInfo {
    public short m_nSize; 		    //uint16包装两个字节大小
    public short m_nDataLen;		// uint16第一个字节开始的消息头+有效数据总长度

    public int desUserID;// 目标用户ID
    public int m_nUserID;// 用户ID
    public int m_nTypeID_Appdata;// 消息类型

    public AppSrvReqInfo(){
        Init();
    }

    public void Init(){
        // 16 matches the buffer GetData fills: 2 + 2 + 4 + 4 + 4.
        m_nSize=16;
        m_nDataLen=0;
        desUserID=0;
        m_nUserID=0;
        m_nTypeID_Appdata=0;
    }

    public ChannelBuffer GetData(){
        ChannelBuffer btData = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN,16);
        btData.writeShort(m_nSize);
        btData.writeShort(m_nDataLen);
        btData.writeInt(desUserID);
        btData.writeInt(m_nUserID);
        btData.writeInt(m_nTypeID_Appdata);
        return btData;
    }
}
