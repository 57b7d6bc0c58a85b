/*
 * Holds one gift-sending result record and turns it into display text. The record can be decoded
 * from a binary socket packet, built from a JSON object, or reset to zeros. SetData reads a
 * 68-byte fixed header and then a name section of m_nDataLen bytes; SetData2 reads only the
 * header, so the two names stay as they were. The render methods read these fields together with
 * the current user in Utility.user, and some also use the sender entry from the SocketsServer
 * singleton, to build HTML snippets for a web view or a plain-text HornMess.
 */
package com.telvivex.sdk.sockets;

import com.telvivex.sdk.dal.Gift;
import com.telvivex.sdk.dal.HornMess;
import com.telvivex.sdk.util.Constants;
import com.telvivex.sdk.util.RoomUtils;
import com.telvivex.sdk.util.Utility;

import java.nio.ByteOrder;
import java.nio.charset.Charset;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.json.JSONObject;

/**
 * All fields are public and mutable, and every decode call overwrites them in place, so one
 * instance holds only the most recently decoded record.
 */
public class PresentStageResInfo {
    //发送端用户ID、 接收端用户用户ID
    public int m_nUserID;
    /**
     * Compared with the current user's id to decide whether the receiver is shown as "您", and to
     * skip room-gift messages that the receiver would see.
     */
    public int m_nDestUserID;
    //礼物ID、数量
    public int m_nStageID;
    /**
     * Count as requested; every render method shows m_nRealStageNumb instead.
     */
    public int m_nStageNumb;
    //礼物价格
    public int m_nDotMoney;
    //礼物ID、真实数量 
    public int m_nRealStageNumb;
    /**
     * Shown as the picked-up coupon amount in room-gift messages when isShow is true.
     */
    public int m_nRealDotMoney ;
    //结果
    public int m_nResult;
    //接收端用户获取的收益 (房间点券)
    public int m_nRecvValueFlag;
    //OP类型标志 
    public int m_nOPFlag;
    //累积送礼物次数 
    public int m_nHistoryStageNumb;
    //房间ID
    public int m_nRoomId;
    //还没使用 
    public int m_nNextNumb;
    //合作方ID
    public int m_nParterId;
    //是否是天降礼物
    public int m_nSkyStage;
    //还没使用 
    public int m_nSendPriceFlag;
    //如果是天降，天降时间
    public int m_nSendTime;
    //积分
    public int m_dwScore;
    //发送端隐身标志
    public int m_btSendUserHideFlag;
    //接收端隐身标志 
    public int m_btRecvUserHideFlag;
    //接收端用户类型 
    public int m_nRecvUserType;
    //接收端房间ID
    public int m_dwRecvRoomId;
    //礼物ID、价格(美币)
    public int m_dwStagePrice;
    
    //总计消息大小
    public int m_nSize;
    //数据大小（用户名部分）
    public int m_nDataLen;
    //from 信息的用户名
    public String m_strSndUserName = "";
    //to 信息的用户名
    public String m_strRcvUserName = "";
    
    /**
     * Calls Init, so every numeric field starts at 0 and both names start as empty strings.
     */
    public PresentStageResInfo() {
        Init();
    }
    /**
     * getInt and getString throw on a missing or mistyped key, and the catch stops at that key.
     * Fields read before it keep their values, later ints keep the Java default 0, and the names
     * keep their "" initializers; Init is not called here.
     */
    public PresentStageResInfo(JSONObject message) {
        try {
            m_nSize = message.getInt("m_nSize");
            m_nDataLen = message.getInt("m_nDataLen");
            m_nUserID = message.getInt("m_nUserID");
            m_nDestUserID = message.getInt("m_nDestUserID");
            m_nStageID = message.getInt("m_nStageID");
            m_nStageNumb = message.getInt("m_nStageNumb");
            m_nDotMoney = message.getInt("m_nDotMoney");
            m_nRealStageNumb = message.getInt("m_nRealStageNumb");
            m_nRealDotMoney = message.getInt("m_nRealDotMoney");
            m_nResult = message.getInt("m_nResult");
            m_nRecvValueFlag = message.getInt("m_nRecvValueFlag");
            m_nOPFlag = message.getInt("m_nOPFlag");
            m_nHistoryStageNumb = message.getInt("m_nHistoryStageNumb");
            m_nRoomId = message.getInt("m_nRoomId");
            m_nNextNumb = message.getInt("m_nNextNumb");
            m_nParterId = message.getInt("m_nParterId");
            m_nSkyStage = message.getInt("m_nSkyStage");
            m_nSendPriceFlag = message.getInt("m_nSendPriceFlag");
            m_nSendTime = message.getInt("m_nSendTime");
            m_dwScore = message.getInt("m_dwScore");
            m_btSendUserHideFlag = message.getInt("m_btSendUserHideFlag");
            m_btRecvUserHideFlag = message.getInt("m_btRecvUserHideFlag");
            m_nRecvUserType = message.getInt("m_nRecvUserType");
            m_dwRecvRoomId = message.getInt("m_dwRecvRoomId");
            m_dwStagePrice = message.getInt("m_dwStagePrice");
            m_strSndUserName = message.getString("m_strSndUserName");
            m_strRcvUserName = message.getString("m_strRcvUserName");
            
        } catch (Exception e) {
            // The exception is only printed, so a caller gets a partly filled object and no signal
            // that parsing failed.
            e.printStackTrace();
        }
    }
    /**
     * INIT the class
     */
    public void Init() {
      
        // Also resets m_nSize and m_nDataLen, so a following SetData2 call sees no stale name
        // length.
        m_nSize = 0;
        m_nDataLen = 0;
        m_nUserID = 0;
        m_nDestUserID = 0;
        m_nStageID = 0;
        m_nStageNumb = 0;
        m_nDotMoney = 0;
        m_nRealStageNumb = 0;
        m_nRealDotMoney = 0;
        m_nResult = 0;
        m_nRecvValueFlag = 0;
        m_nOPFlag = 0;
        m_nHistoryStageNumb = 0;
        m_nRoomId = 0;
        m_nNextNumb = 0;
        m_nParterId = 0;
        m_nSkyStage = 0;
        m_nSendPriceFlag = 0;
        m_nSendTime = 0;
        m_dwScore = 0;
        m_btSendUserHideFlag = 0;
        m_btRecvUserHideFlag = 0;
        m_nRecvUserType = 0;
        m_dwRecvRoomId = 0;
        m_dwStagePrice = 0;
        m_strSndUserName = "";
        m_strRcvUserName = ""  ;
    }

    /**
     * Decodes the 68-byte fixed part in this exact order and width
     * (2+2+7×4+2+1+1+4+4+1+1+1+1+4+4+1+1+2+4+4). It then decodes the name section of m_nDataLen
     * bytes, made of two length-prefixed UTF-16LE strings.
     */
    public void SetData(ChannelBuffer btData)
    {
        // Reading always starts at offset 0, whatever the buffer's earlier reader position was.
        btData.readerIndex(0);
        // Makes the whole capacity readable, so the reads below work even if the writer index was
        // left short of the end.
        btData.writerIndex(btData.capacity());
        
        // readShort and readByte are signed, so a byte 0xFF becomes -1 and a short above 32767
        // becomes negative in these int fields.
        m_nSize = btData.readShort();
        m_nDataLen = btData.readShort();
        m_nUserID = btData.readInt();
        m_nDestUserID = btData.readInt();
        m_nStageID = btData.readInt();
        m_nStageNumb = btData.readInt();
        m_nDotMoney = btData.readInt();
        m_nRealStageNumb = btData.readInt();
        m_nRealDotMoney = btData.readInt();
        m_nResult = btData.readShort();
        // Each one-byte field is widened from a signed byte, so values 128–255 come out negative.
        m_nRecvValueFlag = btData.readByte();
        m_nOPFlag = btData.readByte();
        m_nHistoryStageNumb = btData.readInt();
        m_nRoomId = btData.readInt();
        m_nNextNumb = btData.readByte();
        m_nParterId = btData.readByte();
        m_nSkyStage = btData.readByte();
        m_nSendPriceFlag = btData.readByte();
        m_nSendTime = btData.readInt();
        m_dwScore = btData.readInt();
        m_btSendUserHideFlag = btData.readByte();
        m_btRecvUserHideFlag = btData.readByte();
        m_nRecvUserType = btData.readShort();
        m_dwRecvRoomId = btData.readInt();
        m_dwStagePrice = btData.readInt();
        
        //读取用户名
        if(m_nDataLen >= 4)
        {
            int nLeftLen = 0;
            int nUserNameLen = 0;
            ChannelBuffer btTemp;
            // The name section is copied into its own little-endian buffer, so both length
            // prefixes are read as little-endian ints whatever the order of btData.
            btTemp = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN, m_nDataLen);
            
            // Consumes exactly m_nDataLen bytes from btData; this throws if fewer bytes remain
            // after the 68-byte header.
            btData.readBytes(btTemp, 0, m_nDataLen);
            
            btTemp.readerIndex(0);
            btTemp.writerIndex(btTemp.capacity());
            
            // nLeftLen counts how many bytes of the name section have been used, so each length
            // can be checked against m_nDataLen before it is read.
            nUserNameLen = btTemp.readInt();
            nLeftLen += 4;
            // If the sender length runs past the section, decoding stops and both names keep their
            // previous values.
            if (nLeftLen+nUserNameLen > m_nDataLen)
                return;
        
            ChannelBuffer btTemp2;
            btTemp2 = btTemp.readBytes(nUserNameLen);
            // UTF-16LE uses two bytes per character, so a length of 6 yields a three-character
            // name.
            m_strSndUserName = btTemp2.toString(Charset.forName("UTF-16LE"));
  
            nLeftLen += nUserNameLen;
            // Example with m_nDataLen 20: the prefix (4) and a 6-byte sender name give 10, and
            // 10+4 = 14 ≤ 20, so the receiver length is read next.
            if (nLeftLen + 4 > m_nDataLen)
                return;
            nUserNameLen = btTemp.readInt();
            nLeftLen += 4;
            // Continuing the example: 14 plus a receiver length of 6 is exactly 20, which passes.
            // A receiver length of 7 would give 21, so decoding returns and the receiver name
            // stays unchanged.
            if (nLeftLen+nUserNameLen > m_nDataLen)
                return;
  
            btTemp2 = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN, nUserNameLen);
            btTemp2 = btTemp.readBytes(nUserNameLen);
            btTemp2.readerIndex(0);
            btTemp2.writerIndex(btTemp2.capacity());
            //注意，utf-16LE , 默认是big endian ，我们用的LITTLE_ENDIAN
            m_strRcvUserName = btTemp2.toString(0, btTemp2.capacity(),Charset.forName("UTF-16LE"));           
        }
    }
    /* Reads only the fixed part, without the user names */
    public void SetData2(ChannelBuffer btData)
    {
        // Reads the same 68-byte layout as SetData, but m_nDataLen is only stored and no name
        // bytes are consumed.
        btData.readerIndex(0);
        btData.writerIndex(btData.capacity());

        m_nSize = btData.readShort();
        m_nDataLen = btData.readShort();
        m_nUserID = btData.readInt();
        m_nDestUserID = btData.readInt();
        m_nStageID = btData.readInt();
        m_nStageNumb = btData.readInt();
        m_nDotMoney = btData.readInt();
        m_nRealStageNumb = btData.readInt();
        m_nRealDotMoney = btData.readInt();
        m_nResult = btData.readShort();
        m_nRecvValueFlag = btData.readByte();
        m_nOPFlag = btData.readByte();
        m_nHistoryStageNumb = btData.readInt();
        m_nRoomId = btData.readInt();
        m_nNextNumb = btData.readByte();
        m_nParterId = btData.readByte();
        m_nSkyStage = btData.readByte();
        m_nSendPriceFlag = btData.readByte();
        m_nSendTime = btData.readInt();
        m_dwScore = btData.readInt();
        m_btSendUserHideFlag = btData.readByte();
        m_btRecvUserHideFlag = btData.readByte();
        m_nRecvUserType = btData.readShort();
        m_dwRecvRoomId = btData.readInt();
        m_dwStagePrice = btData.readInt();

    }
    
    /**
     * Builds "sender 向 receiver 送 [image] gift，共N unit" as HTML. Both names are escaped and link
     * to their user ids.
     */
    public String getWebViewMessage(Gift gift) {
        SocketsServer socketThread = SocketsServer.getInstance();
        
        StringBuilder str = new StringBuilder();
        
        // The hidden check uses the sender entry from SocketsServer, not the packet's hide flag;
        // getUserInfoByid must return an entry with m_nUserInfo for this line to work.
        UserInfoEx userInfoEx = socketThread.getUserInfoByid(m_nUserID);
        // The sender is shown as "神秘人" only when the entry is marked hidden and the current user
        // lacks permission to see hidden users. Even then, the current user sees "您" for their own
        // gifts.
        if((RoomUtils.isHideMan(userInfoEx.m_nUserInfo.m_nUserFlag) == 1)&&
                          (!UserHasAuth.canSeeHideman(userInfoEx.m_nUserInfo.m_nUserFlag, userInfoEx.m_nUserInfo.m_nUserId , Utility.user.getRoomExFlag(),Utility.user.getRoomFlag(),Utility.user.getmUserid())))
        {
            str.append("<a class=\"person\" android_user_id=\"" + m_nUserID + "\">" + (m_nUserID == Utility.user.getmUserid() ? "您" : "神秘人") + "</a>");
        }
        else{
            str.append("<a class=\"person\" android_user_id=\"" + m_nUserID + "\">" + (m_nUserID == Utility.user.getmUserid() ? "您" : escapeHtml(m_strSndUserName)) + "</a>");
        }
        str.append(" 向 ");
        // The receiver name gets no hidden check; it is replaced only by "您" when the receiver is
        // the current user.
        str.append("<a class=\"person\" android_user_id=\"" + m_nDestUserID + "\">" + (m_nDestUserID == Utility.user.getmUserid() ? "您" : escapeHtml(m_strRcvUserName)) + "</a>");
        str.append(" 送 ");
        str.append("<img class=\"imggift\" src=\"" + gift.getCachePath() + "\">");
        
        str.append(gift.getStagename());
        str.append("，共");
        str.append(m_nRealStageNumb);
        str.append(gift.getUnit());

        return str.toString();
    }

    /**
     * Live-room variant that renders "sender: 送了 N unit gift" inside a giftinfo anchor, with no
     * gift image.
     */
    public String getWebViewMessageLive(Gift gift) {
        SocketsServer socketThread = SocketsServer.getInstance();
        
        StringBuilder str = new StringBuilder();
        
        UserInfoEx userInfoEx = socketThread.getUserInfoByid(m_nUserID);
        if((RoomUtils.isHideMan(userInfoEx.m_nUserInfo.m_nUserFlag) == 1)&&
                          (!UserHasAuth.canSeeHideman(userInfoEx.m_nUserInfo.m_nUserFlag, userInfoEx.m_nUserInfo.m_nUserId , Utility.user.getRoomExFlag(),Utility.user.getRoomFlag(),Utility.user.getmUserid())))
        {
            // The hidden label carries its own trailing colon, matching the colon added to the
            // visible name below.
            str.append("<a class=\"person\" android_user_id=\"" + m_nUserID + "\">" + (m_nUserID == Utility.user.getmUserid() ? "您:" : "神秘人:") + "</a>");
        }
        else{
        	
        	// Level 3 produces xiu_rich_3.png. A negative level adds no image, and the visible
        	// branch never replaces the sender with "您".
        	int rich = userInfoEx.m_nUserInfo.m_nUserLevel;
			if (rich >= 0)
				str.append("<img  class=\"imghost\" src=\"file:///android_res/drawable/xiu_rich_"
						+ rich + ".png\">");
			
			str.append("<a class=\"person\" android_user_id=\"" + m_nUserID 
					+ "" + "\">" + escapeHtml(m_strSndUserName) + ":" + "</a>");
        }
      
        str.append("<a class=\"giftinfo\">");
        
        str.append(" 送了 ");
        str.append(m_nRealStageNumb);
        str.append(gift.getUnit());
        str.append(gift.getStagename());
        str.append("</a>");

        return str.toString();
    }
    /**
     * Builds plain text rather than HTML, so no name is escaped. The sender part is the current
     * user's nickname and id from Utility.user, not m_nUserID or m_strSndUserName.
     */
    public HornMess getWebHornMessage(Gift gift) {
        StringBuffer buffer = new StringBuffer();

        buffer.append(m_nRoomId);
        buffer.append("房间的");
        buffer.append(Utility.user.getNickname());
        buffer.append("(");
        buffer.append(Utility.user.getUserid());
        buffer.append(")赠送给 ");
        buffer.append(m_strRcvUserName);
        buffer.append("(");
        buffer.append(m_nDestUserID);
        buffer.append(") ");
        buffer.append(m_nRealStageNumb);
        buffer.append(gift.getUnit());
        buffer.append(gift.getStagename());

        // The gift's image URL travels with the text in the returned HornMess.
        return new HornMess(buffer.toString(), gift.getImageurl());
    }
    
    /**
     * Returns an empty string unless m_nStageID is a room gift and the current user is not the
     * receiver. isShow is unboxed, so passing null throws NullPointerException.
     */
    public String getWebViewMessageForRoomGift(Boolean isShow, Gift gift) {
        
        StringBuilder str = new StringBuilder();
        
        if(!RoomUtils.isRoomGift(m_nStageID) || (m_nDestUserID == Utility.user.getmUserid()))
            return str.toString();
        
        // The three branches differ only in verb and closing phrase: ROOM_GIFT_IDS[0],
        // ROOM_GIFT_IDS[1], and any other room gift id.
        if (m_nStageID == Constants.ROOM_GIFT_IDS[0]) {
            
            // Unlike getWebViewMessage, hiding here follows the packet's m_btSendUserHideFlag, and
            // only the value 1 hides. A hidden sender is labelled "神秘人" even when the sender is
            // the current user.
            if (m_btSendUserHideFlag == 1) {
                str.append("<a class=\"person\" android_user_id=\"" + m_nUserID  + "\">神秘人</a>");

            }
            else{
                str.append("<a class=\"person\" android_user_id=\"" + m_nUserID + "\">" + (m_nUserID == Utility.user.getmUserid() ? "您" : escapeHtml(m_strSndUserName)) + "</a>");
            }
            
            str.append(" 在房间召唤了 ");
            str.append("<img class=\"imggift\" src=\"" + gift.getCachePath() + "\">");
            
            str.append(gift.getStagename() + ",");
            str.append("房间顿时金光闪闪!");
            
            // When isShow is true, appends the m_nRealDotMoney coupons the viewer picked up;
            // otherwise the message ends at the room effect.
            if(isShow)
            {
                str.append("恭喜您捡到");
                str.append(m_nRealDotMoney);
                str.append("点券");
            }
                
        }
        else if (m_nStageID == Constants.ROOM_GIFT_IDS[1])
        {
            // Same hide rule as the first branch: only a flag of 1 shows "神秘人".
            if (m_btSendUserHideFlag == 1) {
                str.append("<a class=\"person\" android_user_id=\"" + m_nUserID  + "\">神秘人</a>");

            }
            else{
                str.append("<a class=\"person\" android_user_id=\"" + m_nUserID + "\">" + (m_nUserID == Utility.user.getmUserid() ? "您" : escapeHtml(m_strSndUserName)) + "</a>");
            }
            
            str.append(" 在房间绽放了 ");
            str.append("<img class=\"imggift\" src=\"" + gift.getCachePath() + "\">");
            
            str.append(gift.getStagename() + ",");
            str.append("房间顿时星光四射!");
            
            if(isShow)
            {
                str.append("恭喜您捡到");
                str.append(m_nRealDotMoney);
                str.append("点券");
            }
            
        }
        else
        {
            // Fallback for room gift ids other than the first two entries of ROOM_GIFT_IDS.
            if (m_btSendUserHideFlag == 1) {
                str.append("<a class=\"person\" android_user_id=\"" + m_nUserID  + "\">神秘人</a>");

            }
            else{
                str.append("<a class=\"person\" android_user_id=\"" + m_nUserID + "\">" + (m_nUserID == Utility.user.getmUserid() ? "您" : escapeHtml(m_strSndUserName)) + "</a>");
            }
            str.append(" 在房间请来了 ");
            str.append("<img class=\"imggift\" src=\"" + gift.getCachePath() + "\">");
            str.append(gift.getStagename() + ",");
            str.append("房间顿时五彩缤纷!");
            
            if(isShow)
            {
                str.append("恭喜您捡到");
                str.append(m_nRealDotMoney);
                str.append("点券");
            }
        }

        return str.toString();
    }
    /**
     * Same rules and branches as getWebViewMessageForRoomGift, but without gift images. The text
     * is wrapped in an info span that starts with a system-notice label.
     */
    public String getWebViewMessageForRoomGiftLive(Boolean isShow, Gift gift) {
        StringBuilder str = new StringBuilder();
        
        // Returns before the opening span is written, so the empty result has no unclosed tag.
        if(!RoomUtils.isRoomGift(m_nStageID) || (m_nDestUserID == Utility.user.getmUserid()))
            return str.toString();
        
        str.append("<span class=\"info\">");
        
        str.append("<span class=\"xitong\">系统提示:</span>");
        
        if (m_nStageID == Constants.ROOM_GIFT_IDS[0]) {
            
            if (m_btSendUserHideFlag == 1) {
                str.append("<a class=\"person\" android_user_id=\"" + m_nUserID  + "\">神秘人</a>");

            }
            else{
                str.append("<a class=\"person\" android_user_id=\"" + m_nUserID + "\">" + (m_nUserID == Utility.user.getmUserid() ? "您" : escapeHtml(m_strSndUserName)) + "</a>");
            }
            
            str.append(" 在房间召唤了 ");
            str.append(gift.getStagename() + ",");
            str.append("房间顿时金光闪闪!");
            
            if(isShow)
            {
                str.append("恭喜您捡到");
                str.append(m_nRealDotMoney);
                str.append("点券");
            }
                
        }
        else if (m_nStageID == Constants.ROOM_GIFT_IDS[1])
        {
            if (m_btSendUserHideFlag == 1) {
                str.append("<a class=\"person\" android_user_id=\"" + m_nUserID  + "\">神秘人</a>");

            }
            else{
                str.append("<a class=\"person\" android_user_id=\"" + m_nUserID + "\">" + (m_nUserID == Utility.user.getmUserid() ? "您" : escapeHtml(m_strSndUserName)) + "</a>");
            }
            
            str.append(" 在房间绽放了 ");
            str.append(gift.getStagename() + ",");
            str.append("房间顿时星光四射!");
            
            if(isShow)
            {
                str.append("恭喜您捡到");
                str.append(m_nRealDotMoney);
                str.append("点券");
            }
            
        }
        else
        {
            if (m_btSendUserHideFlag == 1) {
                str.append("<a class=\"person\" android_user_id=\"" + m_nUserID  + "\">神秘人</a>");

            }
            else{
                str.append("<a class=\"person\" android_user_id=\"" + m_nUserID + "\">" + (m_nUserID == Utility.user.getmUserid() ? "您" : escapeHtml(m_strSndUserName)) + "</a>");
            }
            str.append(" 在房间请来了 ");
            str.append(gift.getStagename() + ",");
            str.append("房间顿时五彩缤纷!");
            
            if(isShow)
            {
                str.append("恭喜您捡到");
                str.append(m_nRealDotMoney);
                str.append("点券");
            }
        }

        // Closes the info span opened before the branch, which keeps the markup balanced in all
        // three branches.
        str.append("</span>");
        
        return str.toString();
    }

    //神秘人 送出 玫瑰花，喜中[10左珍珠]x1,获得180000点券
    public String getWinningWebViewMessage(WinTotalInfo winningInfo, Gift gift) {
        // Hiding follows m_btSendUserHideFlag as in the room-gift messages. The "您" test here
        // compares against Utility.user.getUserid() rather than getmUserid().
        StringBuilder str = new StringBuilder();
        if (m_btSendUserHideFlag == 1) {
            str.append("<a class=\"person\" android_user_id=\"" + m_nUserID  + "\">神秘人</a>");

        }
        else{
            str.append("<a class=\"person\" android_user_id=\"" + m_nUserID + "\">" + (m_nUserID == Utility.user.getUserid() ? "您" : escapeHtml(m_strSndUserName)) + "</a>");
        }
        
        str.append(" 送出 ");

        str.append("<img class=\"imggift\" src=\"" + gift.getCachePath() + "\">");

        str.append(gift.getStagename());
        str.append("，喜中");
        // Each prize tier is added only when its count is above zero, and each entry ends with a
        // comma. With every count at zero the text runs straight from "喜中" to "获得".
        if(winningInfo.m_dwWinCount10 >0){
            str.append("<img class=\"wingift\" src=\"file:///android_res/drawable/gg_room_winning_10.png\">");
            str.append("x" + winningInfo.m_dwWinCount10+ ",");
        }
        if(winningInfo.m_dwWinCount50 >0){
            str.append("<img  class=\"wingift\" src=\"file:///android_res/drawable/gg_room_winning_50.png\">");
            str.append("x" + winningInfo.m_dwWinCount50 + ",");
        }
        if(winningInfo.m_dwWinCount500 >0){
            str.append("<img  class=\"wingift\" src=\"file:///android_res/drawable/gg_room_winning_500.png\">");
            str.append("x" + winningInfo.m_dwWinCount500 + ",");
        }
        str.append("获得");
        // The total comes from winningInfo as given and is not derived from the tier counts above.
        str.append(winningInfo.m_dwWinTotalDotMoney);
        str.append("点券");
        return str.toString();
    }

    /**
     * Escapes the five HTML-significant characters so a user name cannot break out of the anchor
     * text or attribute; "a<b" becomes "a&lt;b".
     */
    private static String escapeHtml(String text) {
        // A null name returns null, and string concatenation in the callers then inserts the text
        // "null".
        if (text == null)
            return null;
        // Sized to the input length as a starting capacity; any escaped character makes the
        // builder grow.
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }
   
}
