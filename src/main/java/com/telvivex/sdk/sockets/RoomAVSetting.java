/*
 * Holds a room's audio and video settings. Init sets defaults, the JSON constructor copies the
 * same twelve fields by name, and SetData decodes them from a 20-byte binary record. The statement
 * order in SetData is the read order, so moving a line shifts every later field.
 */
package com.telvivex.sdk.sockets;

import org.jboss.netty.buffer.ChannelBuffer;
import org.json.JSONObject;

public class RoomAVSetting {
	public int m_nVideoWide;		//视频宽
	public int m_nVideoHeight; 		//视频高
	public int m_btVideoframe;	    //视频帧率
	public int m_btVideoQuality;	//视频质量
	public int m_btVideoType;		//视频格式
	public int m_btAudioType;	    //音频格式
	public int m_btAudioChannels;	//声道
	
	public int m_btResver1;			//保留
	public int m_btResver2;			//保留
	public int m_btResver3;			//保留
	
	public int m_nAudioBitRate;		//音频比特率
	public int m_nAudioSample;		//音频采样
	
	public RoomAVSetting(){
		Init();
	}
	
	public void Init(){
		// These are the defaults used by the no-arg constructor: 352x288 video, frame rate 9,
		// quality 15, two channels, bit rate 48000 and sample rate 44100.
		m_nVideoWide =352;		//视频宽
		m_nVideoHeight =288; 		//视频高
		m_btVideoframe =9;	    //视频帧率
		m_btVideoQuality =15;	//视频质量
		m_btVideoType =0;		//视频格式
		m_btAudioType =1;	    //音频格式
		m_btAudioChannels = 2;	//声道
		
		m_btResver1 =0;			//保留
		m_btResver2 =0;			//保留
		m_btResver3 =0;			//保留
		
		m_nAudioBitRate =48000;		//音频比特率
		m_nAudioSample =44100;		//音频采样
	}
	/**
	 * Unlike the no-arg constructor, no defaults are set first. On a missing key the stack trace
	 * is printed and the fields not yet read stay 0.
	 */
	public RoomAVSetting(JSONObject json){
		try {
			m_nVideoWide = json.getInt("m_nVideoWide");
			m_nVideoHeight = json.getInt("m_nVideoHeight");
			m_btVideoframe = json.getInt("m_btVideoframe");
			m_btVideoQuality = json.getInt("m_btVideoQuality");
			m_btVideoType = json.getInt("m_btVideoType");
			m_btAudioType = json.getInt("m_btAudioType");
			m_btAudioChannels = json.getInt("m_btAudioChannels");
			m_btResver1 = json.getInt("m_btResver1");
			m_btResver2 = json.getInt("m_btResver2");
			m_btResver3 = json.getInt("m_btResver3");
			m_nAudioBitRate = json.getInt("m_nAudioBitRate");
			m_nAudioSample = json.getInt("m_nAudioSample");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	public void SetData(ChannelBuffer btData)
	{
		btData.readerIndex(0);
		btData.writerIndex(btData.capacity());
		// Layout is two shorts (4 bytes), eight single bytes, then two ints, 20 bytes in all.
		// Reads are signed, so a width above 32767 or a byte above 127 comes back negative, and
		// byte order is the buffer's own.
		m_nVideoWide = btData.readShort();		//视频宽
		m_nVideoHeight = btData.readShort();	//视频高
		m_btVideoframe = btData.readByte();		//视频帧率
		m_btVideoQuality = btData.readByte();	//视频质量
		m_btVideoType = btData.readByte();		//视频格式
		m_btAudioType = btData.readByte();		//音频格式
		m_btAudioChannels = btData.readByte();	//声道
		
		m_btResver1 = btData.readByte(); //保留
		m_btResver2 = btData.readByte(); //保留
		m_btResver3 = btData.readByte(); //保留
		
		m_nAudioBitRate = btData.readInt();  //音频比特率
		m_nAudioSample = btData.readInt();   //音频采样	    
	}

}
