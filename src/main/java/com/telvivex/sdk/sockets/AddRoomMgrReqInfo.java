/*
 * Holds a request to add or remove a room manager. GetData packs it into a 16-byte little-endian
 * buffer, and SetData unpacks such a buffer. Callers fill the fields through the setters, passing
 * ROOMMGR_ADD or ROOMMGR_DEL cast to short as the operation type, and then call GetData.
 */
package com.telvivex.sdk.sockets;

import java.nio.ByteOrder;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

/**
 *  添加/删除房间管理员的请求信息
 */
public class AddRoomMgrReqInfo {
    public short m_nSize; 		    // uint16 包括两个字节包头
    public short m_nOPType;			// uint16 操作类型
    public int m_nUserId;		    // uint32用户id
    public int m_nRoomMgrId;  	// uint32管理员ID
    public int m_nRoomId; 	        // uint32房间id


    public static final int ROOMMGR_ADD = 1;
    public static final int ROOMMGR_DEL = 2;

    public AddRoomMgrReqInfo(){
        Init();
    }
    public void Init(){
        m_nSize=12;
        m_nOPType=0;
        m_nUserId=0;
        m_nRoomMgrId=0;
        m_nRoomId=0;
    }
    public void SetOPType(short type){
        m_nOPType = type;
    }

    public void SetUserId(int nUserId){
        this.m_nUserId = nUserId;
    }
    public void SetRoomMgrId(short nUserId){
        m_nRoomMgrId = nUserId;
    }
    public void SetRoomId(int nRoomId){
        m_nRoomId = nRoomId;
    }

    public ChannelBuffer GetData(){
        // 16 bytes = 2 + 2 + 4 + 4 + 4, so the writes below fill the buffer exactly and the writer
        // index ends at capacity.
        ChannelBuffer btData = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN,16);
        btData.writeShort(m_nSize);
        btData.writeShort(m_nOPType);
        btData.writeInt(m_nUserId);
        btData.writeInt(m_nRoomMgrId);
        btData.writeInt(m_nRoomId);
        return btData;
    }

    //把现有的byte流转为结构
    public void SetData(ChannelBuffer btData){
        // Both indexes are reset so that decoding always starts at byte 0. Values are read in the
        // buffer's own byte order, so the buffer must be little-endian to match GetData.
        btData.readerIndex(0);
        btData.writerIndex(btData.capacity());
        m_nSize=btData.readShort();
        m_nOPType=btData.readShort();
        m_nUserId=btData.readInt();
        m_nRoomMgrId=btData.readInt();
        m_nRoomId=btData.readInt();
    }
}
