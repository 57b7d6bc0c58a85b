/*
 * Encodes and decodes a fixed 100-byte little-endian message header: two shorts, six ints, eight
 * single bytes and a 64-byte face name field. GetData writes the fields in that order and
 * zero-pads to 100 bytes, and SetData reads them back in the same order, so the two methods must
 * change together. Init resets every field, the name included, to zero or empty.
 */
package com.telvivex.sdk.sockets;

import java.nio.ByteOrder;
import java.nio.charset.Charset;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBufferIndexFinder;
import org.jboss.netty.buffer.ChannelBuffers;

public class ChatMsgHeadInfo {

	/**
	 * Shorts take 2+2 bytes, the six ints 24 and the single bytes 8, totalling 36 and leaving
	 * exactly MAX_FACENAME_SIZE (64) for the name.
	 */
	public static final int CHARMSG_HEAD_LEN = 100;
	public static final int MAX_FACENAME_SIZE = 64;
	public int m_nCmd;
	public int m_nLen;
	public int m_nColor;	
	public int m_lfHeight ;			
	public int m_lfWidth ;			
	public int m_lfEscapement ;		
	public int m_lfOrientation ;		
	public int m_lfWeight ;			
	public int m_lfItalic ;			
	public int m_lfUnderline;
	public int m_lfStrikeOut ;
	public int m_lfCharSet ;
	public int m_lfOutPrecision ;	
	public int m_lfClipPrecision ;    
	public int m_lfQuality ;			
	public int m_lfPitchAndFamily ;	
	public String m_lfFaceName ;	
	public ChatMsgHeadInfo()
	{
		m_lfFaceName = new String();
		Init();
	}
	
	public void Init()
	{
		m_nCmd = 0;				
		m_nLen = 0;				
		m_nColor = 0;			
		m_lfHeight = 0;			
		m_lfWidth = 0;			
		m_lfEscapement = 0;		
		m_lfOrientation = 0;	
		m_lfWeight = 0;			
		m_lfItalic = 0;			
		m_lfUnderline = 0;		
		m_lfStrikeOut = 0;		
		m_lfCharSet = 0;		
		m_lfOutPrecision = 0;	
		m_lfClipPrecision = 0;  
		m_lfQuality = 0;		
		m_lfPitchAndFamily = 0;	
		m_lfFaceName= "";
	}
	
	public ChannelBuffer GetData() 
	{
		// The buffer has a fixed capacity of 100, so a face name encoding to more than 64 bytes
		// makes writeBytes throw rather than grow the buffer.
		ChannelBuffer btData = ChannelBuffers.buffer(ByteOrder.LITTLE_ENDIAN, CHARMSG_HEAD_LEN);
		btData.writeShort(m_nCmd);
		btData.writeShort(m_nLen);
		btData.writeInt(m_nColor);
		btData.writeInt(m_lfHeight);
		btData.writeInt(m_lfWidth);
		btData.writeInt(m_lfEscapement);
		btData.writeInt(m_lfOrientation);
		btData.writeInt(m_lfWeight);
		btData.writeByte(m_lfItalic);
		btData.writeByte(m_lfUnderline);
		btData.writeByte(m_lfStrikeOut);
		btData.writeByte(m_lfCharSet);
		btData.writeByte(m_lfOutPrecision);
		btData.writeByte(m_lfClipPrecision);
		btData.writeByte(m_lfQuality);
		btData.writeByte(m_lfPitchAndFamily);
		// The name is written in the platform default charset with no terminator; the zero padding
		// that follows gives SetData the NUL it looks for when the name is shorter than 64 bytes.
		btData.writeBytes(m_lfFaceName.getBytes());
		if(CHARMSG_HEAD_LEN > btData.writerIndex())
		{
			btData.writeZero(CHARMSG_HEAD_LEN - btData.writerIndex() );
		}
		
		return btData;
	}
	
	public void SetData(ChannelBuffer btData) 
	{
		// Resetting both indexes parses from the start whatever was read before and treats the
		// whole capacity as data; the buffer needs at least 100 bytes.
		btData.readerIndex(0);
		btData.writerIndex(btData.capacity());
		// The shorts are read signed, so a written value above 32767 comes back negative.
		m_nCmd = (int)btData.readShort();
		m_nLen = (int)btData.readShort();
		m_nColor = btData.readInt();
		m_lfHeight = btData.readInt();
		m_lfWidth = btData.readInt();
		m_lfEscapement = btData.readInt();
		m_lfOrientation = btData.readInt();
		m_lfWeight = btData.readInt();
		// These bytes are read unsigned, so each field comes back in 0..255 even if a negative
		// value was written.
		m_lfItalic = (int)btData.readUnsignedByte();
		m_lfUnderline = (int)btData.readUnsignedByte();
		m_lfStrikeOut = (int)btData.readUnsignedByte();
		m_lfCharSet = (int)btData.readUnsignedByte();
		m_lfOutPrecision = (int)btData.readUnsignedByte();
		m_lfClipPrecision = (int)btData.readUnsignedByte();
		m_lfQuality = (int)btData.readUnsignedByte();
		m_lfPitchAndFamily = (int)btData.readUnsignedByte();
		ChannelBuffer tmp = btData.readBytes(MAX_FACENAME_SIZE);
		// The name ends at the first NUL within the 64 bytes; with no NUL, bytesBefore returns -1
		// and all 64 bytes are decoded.
		int nFaceLen = tmp.bytesBefore(ChannelBufferIndexFinder.NUL);
		m_lfFaceName = tmp.toString(0, nFaceLen < 0 ? MAX_FACENAME_SIZE : nFaceLen, Charset.defaultCharset());
	}	
}
