/*
 * Encodes and decodes a 4-byte header of two 16-bit fields, a command and a length, which GetData
 * writes little-endian.
 */
package com.telvivex.sdk.sockets;

import java.nio.ByteOrder;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

public class StageMsgHeadInfo {
    public int m_nCmd;
    public int m_nLen;
    
    public StageMsgHeadInfo(){
        Init();
    }
    
    public void Init(){
        m_nCmd = 0;
        m_nLen = 0;
    }
    
    public ChannelBuffer GetData(){
        ChannelBuffer btData = null;
        
        btData = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN, 4 );

        btData.writeShort(m_nCmd);
        btData.writeShort(m_nLen);  
        
        return btData;      
    } 
    
    public void SetData(ChannelBuffer btData){
        btData.readerIndex(0);
        btData.writerIndex(btData.capacity());
        // readShort sign-extends, so a command of 40000 written by GetData reads back as -25536.
        m_nCmd = btData.readShort();
        m_nLen = btData.readShort();
    }    
}
