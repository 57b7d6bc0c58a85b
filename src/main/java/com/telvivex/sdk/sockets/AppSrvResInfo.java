/*
 * Decodes a reply from the start of the given buffer: four 16-bit fields, then an error code, a
 * user id and a message type as 32-bit values, 20 bytes in all.
 */
package com.telvivex.sdk.sockets;

import org.jboss.netty.buffer.ChannelBuffer;

public class AppSrvResInfo {
    public int m_nSize; 		    //uint16包装两个字节大小
    public int m_nDataLen;		// uint16第一个字节开始的消息头+有效数据总长度
    public int m_nResvered1;		// uint16
    public int m_nResvered2;		// uint16
    public int m_nErrorCode;// 错误码
    public int m_nUserID;// 用户ID
    public int m_nTypeID_Appdata;// 消息类型

    public AppSrvResInfo(){
        Init();
    }

    public void Init(){
        // Unlike in the request classes, the size starts at 0 and is set only by SetData.
        m_nSize=0;
        m_nDataLen=0;
        m_nResvered1=0;
        m_nResvered2=0;
        m_nErrorCode=0;
        m_nUserID=0;
        m_nTypeID_Appdata=0;
    }

    //把现有的byte流转为结构
    public void SetData(ChannelBuffer btData){
        btData.readerIndex(0);
        btData.writerIndex(btData.capacity());
        // readShort sign-extends into these int fields, so 16-bit values of 0x8000 and above
        // become negative.
        m_nSize=btData.readShort();
        m_nDataLen=btData.readShort();
        m_nResvered1=btData.readShort();
        m_nResvered2=btData.readShort();
        m_nErrorCode=btData.readInt();
        m_nUserID=btData.readInt();
        m_nTypeID_Appdata=btData.readInt();
    }
}
