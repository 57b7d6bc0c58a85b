/*
 * Decodes the reply to an add or remove room-manager request into private fields, which callers
 * then read through the getters. SetData reads four 16-bit and four 32-bit values, 24 bytes in
 * all, which matches the size Init sets. The getters and setters only pass field values in and
 * out.
 */
package com.telvivex.sdk.sockets;

import org.jboss.netty.buffer.ChannelBuffer;

/**
 * 添加/删除房间管理员的结果信息
 */
public class AddRoomMgrResInfo {
    private short m_nSize; 	    // uint16 包装两个字节大小
    private short m_nDataLen;	    // uint16 消息的有效数据长度
    private int m_nOPType;        // uint16 操作类型
    private int m_nResult;	        // uint16 操作结果
    private int m_nRoomMgrId; // uint32管理员ID
    private int m_nRoomId;    // uint32房间id
    private int m_nUserId;	    // uint32用户id
    private int m_nErrorCode;       // uint32 错误码


    public AddRoomMgrResInfo(){
        Init();
    }
    public void Init(){
        // This default equals the 24 bytes SetData reads: 4 × 2 + 4 × 4.
        m_nSize=24;
        m_nDataLen=0;
        m_nOPType=0;
        m_nResult=0;
        m_nRoomMgrId=0;
        m_nRoomId=0;
        m_nUserId=0;
        m_nErrorCode=0;
    }

    //把现有的byte流转为结构
    public void SetData(ChannelBuffer btData){
        // Resets both indexes so decoding starts at byte 0. The buffer needs at least 24 readable
        // bytes or a read throws, and its byte order decides how the values are read.
        btData.readerIndex(0);
        btData.writerIndex(btData.capacity());
        m_nSize=btData.readShort();
        m_nDataLen=btData.readShort();
        // readShort sign-extends into these int fields, so a raw 16-bit 0xFFFF is stored as -1,
        // not 65535.
        m_nOPType=btData.readShort();
        m_nResult=btData.readShort();
        m_nRoomMgrId=btData.readInt();
        m_nRoomId=btData.readInt();
        m_nUserId=btData.readInt();
        m_nErrorCode=btData.readInt();
    }

    public short getM_nSize() {
        return m_nSize;
    }

    public void setM_nSize(short m_nSize) {
        this.m_nSize = m_nSize;
    }

    public short getM_nDataLen() {
        return m_nDataLen;
    }

    public void setM_nDataLen(short m_nDataLen) {
        this.m_nDataLen = m_nDataLen;
    }

    public int getM_nOPType() {
        return m_nOPType;
    }

    public void setM_nOPType(int m_nOPType) {
        this.m_nOPType = m_nOPType;
    }

    public int getM_nResult() {
        return m_nResult;
    }

    public void setM_nResult(int m_nResult) {
        this.m_nResult = m_nResult;
    }

    public int getM_nRoomMgrId() {
        return m_nRoomMgrId;
    }

    public void setM_nRoomMgrId(int m_nRoomMgrId) {
        this.m_nRoomMgrId = m_nRoomMgrId;
    }

    public int getM_nRoomId() {
        return m_nRoomId;
    }

    public void setM_nRoomId(int m_nRoomId) {
        this.m_nRoomId = m_nRoomId;
    }

    public int getM_nUserId() {
        return m_nUserId;
    }

    public void setM_nUserId(int m_nUserId) {
        this.m_nUserId = m_nUserId;
    }

    public int getM_nErrorCode() {
        return m_nErrorCode;
    }

    public void setM_nErrorCode(int m_nErrorCode) {
        this.m_nErrorCode = m_nErrorCode;
    }
}
