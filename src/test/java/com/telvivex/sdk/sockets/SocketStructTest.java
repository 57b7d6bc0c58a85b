/*
 * Checks that the socket structs write fixed-width little-endian bytes and read back what they
 * wrote. Each test fills a struct, takes GetData, checks bytes at known offsets and then reads
 * them into a fresh instance with SetData.
 */
package com.telvivex.sdk.sockets;

import static org.junit.Assert.assertEquals;

import java.nio.ByteOrder;

import org.jboss.netty.buffer.ChannelBuffer;
import org.junit.Test;

public class SocketStructTest {

    @Test
    public void starGiftRequestRoundTripsLittleEndian() {
        RoomStarGfit sent = new RoomStarGfit();
        sent.userId = 1001;
        sent.hostId = 2002;
        sent.roomId = 30003;
        ChannelBuffer data = sent.GetData();
        // GetData gives exactly SIZE readable bytes in little-endian order, the same layout the
        // room server frames.
        assertEquals(RoomStarGfit.SIZE, data.readableBytes());
        assertEquals(ByteOrder.LITTLE_ENDIAN, data.order());
        assertEquals(0xE9, data.getUnsignedByte(0)); // 1001 = 0x03E9, low byte first

        RoomStarGfit read = new RoomStarGfit();
        read.SetData(data);
        assertEquals(1001, read.userId);
        assertEquals(2002, read.hostId);
        assertEquals(30003, read.roomId);
    }

    @Test
    public void messageHeadKeepsCommandAndLength() {
        StageMsgHeadInfo head = new StageMsgHeadInfo();
        head.m_nCmd = 1013;
        head.m_nLen = 12;
        StageMsgHeadInfo read = new StageMsgHeadInfo();
        read.SetData(head.GetData());
        assertEquals(1013, read.m_nCmd);
        assertEquals(12, read.m_nLen);
    }

    @Test
    public void fixedWidthFieldsKeepTheirOffsetsAndText() {
        HornMsgInfoEx horn = new HornMsgInfoEx();
        horn.m_nSendUserFlag = 7;
        horn.m_szPublisher.writeBytes("ming".getBytes());
        ChannelBuffer data = horn.GetData();
        // Offset 16 lies four 4-byte ints in; the publisher at 32 begins right after all eight of
        // them (8 × 4).
        assertEquals(7, data.getInt(16)); // the fifth of the eight ints
        assertEquals('m', data.getByte(32)); // the publisher after them

        KickUserInfo kick = new KickUserInfo();
        kick.SetKickUserInfo(1, 2, 3, 0, "spam");
        ChannelBuffer kickData = kick.GetData();
        // The kick struct always spans its full text width plus 20 bytes of fixed fields, so a
        // short text like "spam" still gives the full size.
        assertEquals(KickUserInfo.MAX_INFO_SIZE + 20, kickData.readableBytes());
        KickUserInfo kickRead = new KickUserInfo();
        kickRead.SetData(kickData);
        assertEquals("spam", kickRead.m_strInfo);

        ChatMsgHeadInfo head = new ChatMsgHeadInfo();
        head.m_lfFaceName = "SimSun";
        ChatMsgHeadInfo headRead = new ChatMsgHeadInfo();
        headRead.SetData(head.GetData());
        // The face name must come back without the padding of its fixed-width field.
        assertEquals("SimSun", headRead.m_lfFaceName);

        SongRequest song = new SongRequest();
        song.nSize = SongRequest.MusicRequest_SIZE;
        song.szOrderID = "ORD42";
        song.szNickName_Src = "ming";
        ChannelBuffer songData = song.GetData();
        // szOrderID sits at byte 40 and szNickName_Src at byte 104 of the request, whatever the
        // length of the strings written into them.
        assertEquals("ORD42", songData.toString(40, 5, java.nio.charset.StandardCharsets.UTF_8)); // where the reply reads it
        assertEquals('m', songData.getByte(104));
    }
}
