/*
 * Carries one user's profile and flags and converts them to and from a fixed 172-byte
 * little-endian record; the object can also be filled from JSON or field by field. GetData writes
 * fields at fixed offsets and SetData reads them back in the same order, so the two must change
 * together. After three ids, the name takes bytes 12 to 75 and the image name 76 to 111, followed
 * by fourteen ints and two shorts ending at byte 172. The last two shorts hold the stage id and
 * the extra flag that SetStageStarId splits from one int.
 */
package com.telvivex.sdk.sockets;

import java.nio.ByteOrder;
import java.nio.charset.Charset;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBufferIndexFinder;
import org.jboss.netty.buffer.ChannelBuffers;
import org.json.JSONObject;

public class UserInfo {
    public static final int MAX_NAME_SIZE = 64;
    public static final int MAX_IMAGE_SIZE = 36;

    public UserInfo() {
        Init();
    }

    //json构造函数
    public UserInfo(JSONObject userInfoJson) {
        try {
            m_nTheatersId = userInfoJson.getInt("m_nTheatersId");
            m_nUserType = userInfoJson.getInt("m_nUserType");
            m_nUserId = userInfoJson.getInt("m_nUserId");
            m_strUserName = userInfoJson.getString("m_strUserName");
            m_strImgName = userInfoJson.getString("m_strImgName");
            nMobileId = userInfoJson.getInt("nMobileId");
            m_nReserveFlag = userInfoJson.getInt("m_nReserveFlag");
            m_nUserExFlag = userInfoJson.getInt("m_nUserExFlag");
            m_nUserFlag = userInfoJson.getInt("m_nUserFlag");
            m_nUserExp = userInfoJson.getInt("m_nUserExp");
            m_nUserLevel = userInfoJson.getInt("m_nUserLevel");
            m_nRoomId = userInfoJson.getInt("m_nRoomId");
            nCharmValue = userInfoJson.getInt("nCharmValue");
            nLastWeekGift = userInfoJson.getInt("nLastWeekGift");
            m_nReserve1 = userInfoJson.getInt("m_nReserve1");
            m_nReserve2 = userInfoJson.getInt("m_nReserve2");
            m_nReserve3 = userInfoJson.getInt("m_nReserve3");
            m_nStageStarId = userInfoJson.getInt("m_nStageStarId");
            m_nOtherFlag = userInfoJson.getInt("m_nOtherFlag");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int m_nTheatersId;
    public int m_nUserType;//(BH_REGISTERED,BH_GUEST...)
    public int m_nUserId;
    public String m_strUserName = "";  //用户昵称
    public String m_strImgName = "";       //用户头像
    public int bedgeflag;
    public int nRongyuFlag;
    public int nMobileId;
    public int m_nReserveFlag;
    public int m_nUserExFlag;  //用户扩展标识
    public int m_nUserFlag; //用户标识
    public int m_nUserExp;     //用户经验
    public int m_nUserLevel;   //用户级别
    public int m_nRoomId;
    public int nCharmValue;
    public int nLastWeekGift;
    public int m_nReserve1;
    public int m_nReserve2;
    public int m_nReserve3;
    public int m_nStageStarId;
    public int m_nOtherFlag;   //SetStageStarId拆分出的高16位

    /**
     * Fields not listed here (m_nReserveFlag, m_nUserExFlag, nCharmValue, nLastWeekGift) keep
     * their values when an existing object is reused.
     */
    public void Init() {
        m_nTheatersId = 0;
        m_nUserType = 0;
        m_nUserId = 0;
        m_strUserName = "";
        m_strImgName = "";
        bedgeflag = 0;
        nRongyuFlag = 0;
        nMobileId = 0;
        m_nUserFlag = 0;
        m_nUserExp = 0;
        m_nUserLevel = 0;
        m_nRoomId = 0;
        m_nReserve1 = 0;
        m_nReserve2 = 0;
        m_nReserve3 = 0;
        m_nStageStarId = 0;
        m_nOtherFlag = 0;
    }

    public ChannelBuffer GetData() {
        // 172 is the exact total: 12 bytes of ids, 64 of name, 36 of image name, 14 ints and two
        // shorts.
        ChannelBuffer btData = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN,
                172);
        btData.writeInt(m_nTheatersId);
        btData.writeInt(m_nUserType);
        btData.writeInt(m_nUserId);
        // A name longer than 64 bytes is cut to the field, so it stops at offset 76. The bytes use
        // the platform charset, but SetData decodes UTF-8.
        byte[] btName = m_strUserName.getBytes();
        btData.writeBytes(btName, 0, Math.min(btName.length, MAX_NAME_SIZE));
        // Jumping the writer index leaves the unused name bytes at zero in the freshly allocated
        // heap buffer, and SetData stops at that NUL.
        btData.writerIndex(76);
        btData.writeBytes(m_strImgName.getBytes());
        btData.writerIndex(112);

        btData.writeInt(bedgeflag);
        btData.writeInt(nRongyuFlag);
        btData.writeInt(nMobileId);

        btData.writeInt(nCharmValue);
        btData.writeInt(nLastWeekGift);
        btData.writeInt(m_nReserveFlag);
        btData.writeInt(m_nUserExFlag);

        btData.writeInt(m_nUserFlag);
        btData.writeInt(m_nUserExp);
        btData.writeInt(m_nUserLevel);
        btData.writeInt(m_nRoomId);

        btData.writeInt(m_nReserve1);
        btData.writeInt(m_nReserve2);
        btData.writeInt(m_nReserve3);

        // writeShort keeps only the low 16 bits of each value.
        btData.writeShort(m_nStageStarId);
        btData.writeShort(m_nOtherFlag);
        return btData;
    }

    public void SetData(ChannelBuffer btData) {



        // Resetting both indexes makes the whole buffer readable from offset 0, so a partly read
        // buffer can be passed in. Reads follow the buffer's own byte order, which matches GetData
        // only for a little-endian buffer.
        btData.readerIndex(0);
        btData.writerIndex(btData.capacity());
        m_nTheatersId = btData.readInt();
        m_nUserType = btData.readInt();
        m_nUserId = btData.readInt();
        ChannelBuffer tmp = btData.readBytes(MAX_NAME_SIZE);
        // A full-length name has no NUL, so bytesBefore returns -1 and the whole field is used.
        int nNameLen = tmp.bytesBefore(ChannelBufferIndexFinder.NUL);
        m_strUserName = tmp.toString(0, nNameLen < 0 ? MAX_NAME_SIZE : nNameLen, Charset.forName("UTF-8"));
        ChannelBuffer tmp2 = btData.readBytes(MAX_IMAGE_SIZE);
        int nImgLen = tmp2.bytesBefore(ChannelBufferIndexFinder.NUL);
        m_strImgName = tmp2.toString(0, nImgLen < 0 ? MAX_IMAGE_SIZE : nImgLen, Charset.forName("UTF-8"));
        bedgeflag = btData.readInt();
        nRongyuFlag = btData.readInt();
        nMobileId = btData.readInt();

        nCharmValue = btData.readInt();
        nLastWeekGift = btData.readInt();
        m_nReserveFlag = btData.readInt();
        m_nUserExFlag = btData.readInt();

        m_nUserFlag = btData.readInt();
        m_nUserExp = btData.readInt();
        m_nUserLevel = btData.readInt();
        m_nRoomId = btData.readInt();

        m_nReserve1 = btData.readInt();
        m_nReserve2 = btData.readInt();
        m_nReserve3 = btData.readInt();
        // readShort sign-extends, so a stage id above 32767 comes back negative; for example,
        // 40000 written by GetData reads back as -25536.
        m_nStageStarId = btData.readShort();
        m_nOtherFlag = btData.readShort();
    }

    public void SetUserName(String strName) {
        m_strUserName = strName;
    }

    public void SetImgName(String strName) {
        m_strImgName = strName;
    }

    public void SetRoomId(int nRoomId) {
        m_nRoomId = nRoomId;
    }

    public void SetUserId(int userid) {
        m_nUserId = userid;
    }

    public void SetUserExp(int exp) {
        m_nUserExp = exp;
    }

    public void SetUserLevel(int level) {
        m_nUserLevel = level;
    }

    public void SetUserFlag(int flag) {
        m_nUserFlag = flag;
    }



    /**
     * Example: 196613 (0x00030005) gives m_nStageStarId 5 and m_nOtherFlag 3, the two shorts
     * GetData writes.
     */
    public void SetStageStarId(int nStageStarId) {
        this.m_nStageStarId = (int) (nStageStarId & 0x0000FFFF);
        this.m_nOtherFlag = (int) (nStageStarId / 65536 & 0x0000FFFF);
    }

    /**
     * Bit 0x80 of m_nUserFlag is set only for 1; 0 or any other value clears it, and the other
     * bits are untouched.
     */
    public void setHideFlag(int bHideFlag) {
        if (bHideFlag == 1) {
            m_nUserFlag |= 0x00000080;
        } else {
            m_nUserFlag &= ~(0x00000080);
        }
    }

    /**
     * Overwrites m_nUserFlag with flag and returns nothing.
     */
    public void getHtmlUserName(int flag) {
        m_nUserFlag = flag;
    }
}
