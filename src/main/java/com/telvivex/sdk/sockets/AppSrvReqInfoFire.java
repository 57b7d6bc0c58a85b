/*
 * Packs the same 16-byte little-endian size as AppSrvReqInfo, but the 32-bit target user id is
 * replaced by two 16-bit reserved fields. These are written as zero unless a caller sets them.
 */
package com.telvivex.sdk.sockets;

import java.nio.ByteOrder;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

public class AppSrvReqInfoFire {
    public short m_nSize; 		    //uint16包装两个字节大小
    public short m_nDataLen;		// uint16第一个字节开始的消息头+有效数据总长度
    public short m_nResvered1;		// uint16
    public short m_nResvered2;		// uint16

    public int m_nUserID;// 用户ID
    public int m_nTypeID_Appdata;// 消息类型

    public AppSrvReqInfoFire(){
        Init();
    }

    public void Init(){
        m_nSize=16;
        m_nDataLen=0;
        m_nResvered1=0;
        m_nResvered2=0;
        m_nUserID=0;
        m_nTypeID_Appdata=0;
    }

    public ChannelBuffer GetData(){
        // 2 + 2 + 2 + 2 + 4 + 4 = 16, so the writes fill the buffer exactly and match m_nSize.
        ChannelBuffer btData = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN,16);
        btData.writeShort(m_nSize);
        btData.writeShort(m_nDataLen);
        btData.writeShort(m_nResvered1);
        btData.writeShort(m_nResvered2);
        btData.writeInt(m_nUserID);
        btData.writeInt(m_nTypeID_Appdata);
        return btData;
    }
}
