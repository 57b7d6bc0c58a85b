/*
 * Holds a user id, an IP value and an area text, filled from a fixed 72-byte record.
 */
package com.telvivex.sdk.sockets;

import java.nio.charset.Charset;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBufferIndexFinder;

public class UserIPInfo {
    public static final int MAX_AREAINFO_SIZE = 64;

    public UserIPInfo() {
        Init();
    }

    public int m_nUserId;
    public int m_nIpAddr;
    public String m_szAreaInfo = new String();


    public void Init() {
        m_nUserId = 0;
        m_nIpAddr = 0;
        m_szAreaInfo = "";
    }


    /**
     * Resetting the reader index and opening the writer index to full capacity makes the read
     * start at offset 0 whatever the buffer's state. The two ints follow the buffer's own byte
     * order, and a buffer under 72 bytes makes readBytes throw.
     */
    public void SetData(ChannelBuffer btData) {
        btData.readerIndex(0);
        btData.writerIndex(btData.capacity());
        m_nUserId = btData.readInt();
        m_nIpAddr = btData.readInt();
        ChannelBuffer tmp = btData.readBytes(MAX_AREAINFO_SIZE);
        // text ends at the first NUL, or fills the whole field
        int len = tmp.bytesBefore(ChannelBufferIndexFinder.NUL);
        m_szAreaInfo = tmp.toString(0, len < 0 ? tmp.readableBytes() : len, Charset.forName("UTF-8"));
    }
}
