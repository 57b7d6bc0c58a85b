/*
 * Carries a manager's speak-control command for one user in one room. The values come from a JSON
 * object or from SetAllowSpeakInfo. GetData turns them into a fixed 148-byte little-endian buffer,
 * and SetData reads them back. The layout is five 32-bit integers followed by a 128-byte text
 * field.
 */
package com.telvivex.sdk.sockets;

import java.nio.ByteOrder;
import java.nio.charset.Charset;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.json.JSONObject;

/**
 * 管理员控制发言
 */
public class AllowSpeakInfo {
    public int m_nMngerId;// 管理员
    public int m_nRoomId;// 房间Id
    public int m_nUserId;// 用户Id
    public int m_nType;// 类型
    public int m_nResvered;// 备用
    public String m_strInfo;// 额外信息

    public AllowSpeakInfo(){
        Init();
    }
    public void Init(){
        m_nMngerId=0;
        m_nRoomId=0;
        m_nUserId=0;
        m_nType=0;
        m_nResvered=0;
        m_strInfo="";
    }
    /**
     * Init is not called here. If a key is missing, getInt or getString throws and the error is
     * printed; that field and every field after it keep Java defaults, so m_strInfo stays null
     * rather than empty.
     */
    public AllowSpeakInfo(JSONObject json){
        try {
            m_nMngerId=json.getInt("m_nMngerId");
            m_nRoomId=json.getInt("m_nRoomId");
            m_nUserId=json.getInt("m_nUserId");
            m_nType=json.getInt("m_nType");
            m_nResvered=json.getInt("m_nResvered");
            m_strInfo=json.getString("m_strInfo");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * m_nResvered and m_strInfo keep whatever values they already had.
     */
    public void SetAllowSpeakInfo(int nMgrId,int nRoomId,int nUserId,int nType){
        m_nMngerId=nMgrId;
        m_nRoomId=nRoomId;
        m_nUserId=nUserId;
        m_nType=nType;
    }

    public ChannelBuffer GetData(){
        // 148 = 5 × 4 bytes of integers + MAX_ALLOWINFO_SIZE bytes of text.
        ChannelBuffer btData = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN,148);
        btData.writeInt(m_nMngerId);
        btData.writeInt(m_nRoomId);
        btData.writeInt(m_nUserId);
        btData.writeInt(m_nType);
        btData.writeInt(m_nResvered);
        // The string is written as raw bytes in the platform charset with no length prefix. It is
        // cut at 128 bytes, and the rest of the field is left zero-filled.
        byte[] btInfo = m_strInfo.getBytes();
        btData.writeBytes(btInfo, 0, Math.min(btInfo.length, MAX_ALLOWINFO_SIZE));
        // Moving the writer index to capacity makes the zero padding count as written, so the
        // buffer always carries all 148 bytes, even for a short string.
        btData.writerIndex(btData.capacity());
        return btData;
    }

    //把现有的byte流转为结构
    public void SetData(ChannelBuffer btData){
        // Needs all 148 bytes. trim drops the NUL padding, but it also strips any leading or
        // trailing spaces in the text itself.
        btData.readerIndex(0);
        btData.writerIndex(btData.capacity());
        m_nMngerId=btData.readInt();
        m_nRoomId=btData.readInt();
        m_nUserId=btData.readInt();
        m_nType=btData.readInt();
        m_nResvered=btData.readInt();
        // 定长字段，去掉尾部的填充字节
        m_strInfo=btData.readBytes(MAX_ALLOWINFO_SIZE).toString(Charset.defaultCharset()).trim();
    }

    /**
     * Fixed width of the text field in bytes; it also limits how many bytes of m_strInfo GetData
     * writes.
     */
    public static final int MAX_ALLOWINFO_SIZE=128;
}
