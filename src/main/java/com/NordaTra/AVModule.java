/*
 * Bridges Java and the native AVModule library. Init hands all media settings to native AVInit and
 * keeps the returned handle, which most later calls pass back and check for 0 first. Remote users
 * are kept as AVOutput objects keyed by user ID, and the static callback methods look them up by
 * ID to deliver video frames and audio buffers. One AVInput stands for local capture, whose audio
 * returns through AddInputAudioData into native code. Close stops everything before closing the
 * handle and only then releases the Java objects.
 */
package com.NordaTra;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class AVModule {
	Activity	m_content;
	
	/**
	 * Native session handle from AVInit; 0 means Init failed or Close has run.
	 */
	int	m_handle = 0;
	/**
	 * One entry per remote user ID, filled by InsertOutput and searched linearly by GetOutput.
	 */
	List<AVOutput>	 m_outputList = null;
	AVInput  m_input = null;
	
	int		m_nVideoCodec = 0;
	int		m_nVideoWidth = 0;
	int		m_nVideoHeight = 0;
	int		m_nFrame = 0;
	int		m_nQuality = 0;	
	
	int		m_nAudioCodec = 0;			///< 音频格式
	int		m_nSamlpeRate = 0;			///< 音频参数 采样频率
	int		m_nChannels = 0;			///< 音频参数 采样通道数
	int		m_nBitSample = 0;			///< 音频参数 采样位数
	int		m_nBitRate = 0;				///< 音频参数 采样码率
	/**
	 * Bytes per audio frame derived from the codec in Init; sent to native with every captured
	 * block and exposed through GetAudioEncodeFrameSize.
	 */
	int		m_nAudioFrameSize = 0;	
	
	IAVCallback m_IAVCallback	= null;
	
	/**
	 * Copy of the image given to SetBitmap, fed to each new output as its first video buffer.
	 */
	byte[]  m_defaultVideo = null;
	boolean m_bHaveVideo = true;
	
	private Boolean isLianMai = false;
	
	static{       
	        try{            
	            System.loadLibrary("AVModule");  //加载动态库
	            Log.v("JNI_DEBUG", "AVModule load succ");
	        }catch(UnsatisfiedLinkError ule){            
	        	Log.v("JNI_DEBUG", "AVModule load error");
	        	String ss = ule.getMessage();
	        	Log.v("JNI_DEBUG", ss);
	        }       
	    }
	
	public AVModule(Activity content)
	{
		Log.v("JNI_DEBUG", "1");
		m_content = content;	
		m_outputList = new ArrayList<AVOutput>();
		Log.v("JNI_DEBUG", "2");
	}
	
	public void SetHaveVideo(boolean bHaveVideo)
	{
		m_bHaveVideo = bHaveVideo;
	}
	
	public void SetAVCallback(IAVCallback callback)
	{
		m_IAVCallback = callback;
	}

	/**
	 * Returns the first entry with this user ID, or null, which the callbacks treat as a user with
	 * no output.
	 */
	public  AVOutput GetOutput( int nUserID)
	{
		for (int i = 0; i < m_outputList.size(); i++)
		{
			if ( m_outputList.get(i).m_nUserID == nUserID )
				return m_outputList.get(i);
		}
		
		return null;
	}
	
	// native callbacks
	static public void javaOnChangeOutputAVStatus(AVModule obj,int nUserID, int nAVStatus,int nStatus)
	{
	}
		
	static public void javaOnOutputVideoData(
			AVModule obj, 
			int nUserID, 
			byte[] videoBuf, int nYUV420PLength)
	{
		AVOutput output =  obj.GetOutput(nUserID);
		if ( output != null )
		{
			output.AddVideoBuffer( videoBuf, nYUV420PLength);
		}
	}	

	/**
	 * Forwards the buffer through StartBeauty to native AVStartBeauty together with the session
	 * handle.
	 */
	static public void javaOnScaleClipYUV ( AVModule obj, 
			byte[] videoBuf, int YLength)
	{
		Log.e ( "JNI_DEBUG","java javaOnScaleClipYUV");
		obj.StartBeauty(videoBuf);
	
	}
	/**
	 * Sends the buffer into the input video path with nGPU 1 and nOrient 0; AddVideoData drops it
	 * unless native wants input video and an input exists.
	 */
	static public void javaOnBeautyYuv ( AVModule obj, 
			byte[] videoBuf, int Length)
	{

		Log.e ( "JNI_DEBUG","java javaOnBeautyYuv ....javaOnBeautyYuv");
	
		obj.AddVideoData(videoBuf,Length, 1, 0);
	}
	/**
	 * Reports how many audio buffers the user's player holds, or 0 when there is no output or no
	 * player yet.
	 */
	static public int javaOnGetWaveOutPlayCount(AVModule obj, int nUserID)
	{
		AVOutput output =  obj.GetOutput(nUserID);
		if ( output != null )
		{
			return output.GetWaveBufferCount();
		}
		return 0;
	}
	
	static public void javaOnOutputAuidoValue(AVModule obj, 
			int nUserID,
			int nSampleRate, 
			int nChannels,						
			byte[] audioBuf,
			int audio1,
			byte[] audioBuf1,
			int audio2)
	{
		AVOutput output =  obj.GetOutput(nUserID);
		if ( output != null )
		{
			output.AddAudioBuffer(audioBuf,audio1,audioBuf1,audio2);
		}
	}	

	/**
	 * The bytes are decoded with the platform default charset before logging.
	 */
	static public void javaLog(byte[]str)
	{
		Log.v("javaLog",new String(str)
				);
	}	
	
	
	public void SetBitmap(byte[] buffer)
	{
		// The array is cloned, so later changes to the caller's buffer do not alter the default
		// image.
		m_defaultVideo = buffer.clone();
	}
	/**
	 * Stores the settings, derives the audio frame size, then opens the native session; returns
	 * true only for a nonzero handle.
	 */
	public boolean Init(
			String	szServerUrl,
			int		port,
			int		roomid,
			int		userid,
			int		bufferTime,
			
			int		videoCodec , 
			int		nSrcwidth,
			int		nSrcheight,
			int		width,
			int		height,
			int		frame,
			int		quality,
			int		openVideo,
			
			int		audioCodec , 
			int		sampleRate ,
			int		channels ,
			int		bitRate ,
			int		bitSample ,
			int		openAudio,
			int     protocoltype)

	{
		m_nVideoCodec = videoCodec;
		m_nVideoWidth = width;
		m_nVideoHeight = height;
		m_nFrame = frame;
		m_nQuality = quality;
		
		m_nAudioCodec = audioCodec;
		m_nSamlpeRate = sampleRate;
		m_nChannels = channels;
		m_nBitRate = bitRate;
		m_nBitSample = bitSample;
		
		// Frame size in bytes by codec: codec 1, 5 or 7 with 2 channels gives 1024*4*2 = 8192,
		// codec 2 at 16000 Hz gives 4*16000/50 = 1280, and unlisted codecs give 0.
		switch ( audioCodec )
		{
		case 0:
			m_nAudioFrameSize = 1152 * 4;		
			break;
		case 1:					
		case 5:
		case 7:
			m_nAudioFrameSize = 1024 * 4 * m_nChannels;							
			break;
		case 2:
			m_nAudioFrameSize = 4 * sampleRate/50;								
			break;
		case 6:
			m_nAudioFrameSize = 512 * 4 * m_nChannels;
			break;
		default:
			m_nAudioFrameSize = 0;
		}

		m_handle = AVInit(this, szServerUrl, port, roomid, userid, bufferTime, videoCodec, width, height, frame, quality, 
				openVideo, audioCodec, sampleRate, m_nChannels, bitRate, bitSample, openAudio,protocoltype);
		
		return (m_handle != 0);
	}
	public boolean Init(
			String	szServerUrl,
			int		port,
			int		roomid,
			int		userid,
			int		bufferTime,
			
			int		videoCodec , 
			int		width,
			int		height,
			int		frame,
			int		quality,
			int		openVideo,
			
			int		audioCodec , 
			int		sampleRate ,
			int		channels ,
			int		bitRate ,
			int		bitSample ,
			int		openAudio,
			int     protocoltype)

	{
		m_nVideoCodec = videoCodec;
		m_nVideoWidth = width;
		m_nVideoHeight = height;
		m_nFrame = frame;
		m_nQuality = quality;
		
		m_nAudioCodec = audioCodec;
		m_nSamlpeRate = sampleRate;
		m_nChannels = channels;
		m_nBitRate = bitRate;
		m_nBitSample = bitSample;
		
		// Same table as in the other Init overload and in AudioIn.Init; a change here must be
		// mirrored in both so capture block sizes and the frame size sent to native agree.
		switch ( audioCodec )
		{
		case 0:
			m_nAudioFrameSize = 1152 * 4;		
			break;
		case 1:					
		case 5:
		case 7:
			m_nAudioFrameSize = 1024 * 4 * m_nChannels;							
			break;
		case 2:
			m_nAudioFrameSize = 4 * sampleRate/50;								
			break;
		case 6:
			m_nAudioFrameSize = 512 * 4 * m_nChannels;
			break;
		default:
			m_nAudioFrameSize = 0;
		}
		m_handle = AVInit(this, szServerUrl, port, roomid, userid, bufferTime, videoCodec, width, height, frame, quality, 
				openVideo, audioCodec, sampleRate, m_nChannels, bitRate, bitSample, openAudio,protocoltype);
		
		return (m_handle != 0);
	}
	
	public Boolean getIsLianMai() {
		return isLianMai;
	}

	public void setIsLianMai(Boolean isLianMai) {
		this.isLianMai = isLianMai;
	}

	/**
	 * This method and the four below pass m_handle without checking it for 0, so they belong after
	 * a successful Init.
	 */
	public void SetRotateAngle(int nRotateAngle)
	{
		AVSetRotateAngle(m_handle, nRotateAngle);
	}
	public void SetConverMode(int nConverMode)
	{
		AVSetConverMode(m_handle, nConverMode);
	}
	public void  ScaleClipYUV( byte[]pInBuffer, int nSrcWidth, int  nSrcHeight, int nDstwidth, int nDstheight )
	{
		AVScaleClipYUV(m_handle, pInBuffer, nSrcWidth, nSrcHeight, nDstwidth, nDstheight);
	}
	public void InitMagicBeauty(int nWidth, int  nHeight, float   smoothlevel, float whitenlevel)
	{
		AVInitMagicBeauty(m_handle, nWidth, nHeight, smoothlevel, whitenlevel);
	}
	public void StartBeauty(byte[] pInBuffer)
	{
		AVStartBeauty(m_handle, pInBuffer);
	}
	/**
	 * Input and every output are stopped before AVClose, which sets their stop flags so any
	 * callback still reaching an output is ignored; only after the native session is closed are
	 * the Java objects closed and the list emptied.
	 */
	public void Close()
	{
		if ( m_input != null )
		{
			m_input.Stop();
		}
		
		int i;
		
		// Each AVOutput.Stop sleeps 500 ms, so closing with 3 outputs takes at least 1.5 seconds.
		for ( i = 0; i < m_outputList.size(); i++ )
		{
			m_outputList.get(i).Stop();
		}
		
		if ( m_handle != 0 )
		{
			AVClose(m_handle);
			m_handle = 0;
		}
		
		if ( m_input != null )
		{
			m_input.Close();
		}
		
		m_input = null;	
		
		for ( i = 0; i < m_outputList.size(); i++ )
		{
			m_outputList.get(i).Close();
		}
		
		m_outputList.clear();			
		
		m_content = null;
	}
	    		
	// output
	protected void StopAVOutput(int nUserID)
	{
		for ( int i = 0; i < m_outputList.size(); i++ )
		{
			if ( m_outputList.get(i).m_nUserID == nUserID )
			{
				m_outputList.get(i).Stop();
				break;
			}
		}
	}
	
	protected void DeleteAVOutput(int nUserID)
	{
		for ( int i = 0; i < m_outputList.size(); i++ )
		{
			if ( m_outputList.get(i).m_nUserID == nUserID )
			{
				m_outputList.get(i).Close();
				m_outputList.remove(i);
				break;
			}
		}
	}
	
	/**
	 * Returns null when the session is not open or video is off; the view is added to layout, or
	 * to the activity when layout is null.
	 */
	public VideoPlay InsertOutput(int userid, ViewGroup layout, ViewGroup.LayoutParams param)
	{					
		if ( m_handle != 0 )
		{
			// Replaces any existing output for this user, so this path keeps at most one entry per
			// ID.
			DeleteOutput(userid);
			
			AVOutput output = new AVOutput(userid);
			output.m_IAVCallback = m_IAVCallback;			
			output.SetAudioParam(m_nAudioCodec,m_nSamlpeRate,m_nChannels,m_nBitRate,m_nBitSample);
			VideoPlay ret = null;
			
			if ( m_bHaveVideo )
			{
				output.SetAVModule(this);
				ret = output.InitVideo(m_content,layout,param,m_nVideoWidth,m_nVideoHeight);
				
				if ( m_defaultVideo != null )
				{
					output.AddVideoBuffer(m_defaultVideo, m_defaultVideo.length);
				}
			}
		
			// Listed before the native insert, so GetOutput can already find it when callbacks for
			// this user arrive.
			m_outputList.add(output);			
			
			AVInsertOutput(m_handle, userid);
			return ret;
		}
		return null;
	}
	
	/**
	 * Stops the Java output first so its buffers are ignored, then removes the user natively, then
	 * closes and drops the Java object.
	 */
	public void DeleteOutput(int userid)
	{
		if ( m_handle != 0 )
		{			
			StopAVOutput(userid);
			
			AVDeleteOutput(m_handle, userid);
			
			DeleteAVOutput(userid);			
		}
	}
	
	public void  SetAudioStatus(int userid, int bAudio)
	{
		if ( m_handle != 0 )
		{
			AVSetAudioStatus( m_handle, userid, bAudio );
		}		
	}
	
	public void SetVideoStatus(int userid, int bVideo)
	{
		if (  m_handle != 0 )
		{
			AVSetVideoStatus( m_handle, userid, bVideo );
		}
	}
	
	public View GetOutputView(int nUserID)
	{
		AVOutput output = this.GetOutput(nUserID);
		if ( output == null )
			return null;
		return output.m_videoPlay;
	}
	
	public int GetNetRate()
	{
		if (  m_handle != 0 )
		{
			return AVGetNetRate(m_handle);
		}
		return 0;
	}
	
	// input
	public void InsertInput(boolean bWaveIn)
	{
		if ( m_handle != 0 )
		{
			DeleteInput();
			
			m_input = new AVInput();
			m_input.m_AVModuel = this;
			if ( !bWaveIn )
			{
				AVSetNS(m_handle, 1);
			}
			
			m_input.InitAudio(m_nAudioCodec	,m_nSamlpeRate	,m_nChannels	,m_nBitRate,m_nBitSample, bWaveIn );
			
			AVInsertInput(m_handle);
		}
	}
	
	public void DeleteInput()
	{
		if ( m_handle != 0 )
		{
			if ( m_input != null )
			{
				m_input.Close();
				m_input = null;
			}
			
			AVDeleteInput(m_handle);
		}
	}
	
	/**
	 * Called from AudioIn's capture thread with each block read; blocks are dropped while no input
	 * exists or the session is closed.
	 */
	public void AddInputAudioData(byte[] data, int dataLength)
	{
		if ( m_handle != 0 )
		{
			if ( m_input == null )
				return ;
			AVAddAudioData(m_handle, data, dataLength,m_nAudioFrameSize);
		}
	}
	
	public void  AddInputAudioDataEx(byte[] data, int dataLength,byte[] data1, int dataLength1)
	{
		if ( m_handle != 0 )
		{
			if ( m_input == null )
				return ;
			AVAddAudioDataEx(m_handle, data, dataLength,data1,dataLength1);
		}
	}
	
	public int GetAudioEncodeFrameSize()
	{
		return m_nAudioFrameSize;
	}
	
	public void SetBaseInfo(
			String szServerUrl,
			int	port,		
			int	roomid,
			int	userid,
			int	bufferTime)
	{
		if ( m_handle != 0 )
		{
			AVSetBaseInfo( m_handle, szServerUrl, port, roomid, userid, bufferTime );
		}
	}
	
	/**
	 * Status 1 resumes capture and any other value pauses it; native is told the status even when
	 * there is no input.
	 */
	public void SetInputAudioStatus(int nStatus)
	{
		if ( m_handle != 0 )
		{
			if (m_input != null )
			{
				if (nStatus == 1)
				{
					m_input.AudioStart();
				}
				else
				{
					m_input.AudioStop();
				}
			}	
			AVSetInputAudioStatus(m_handle, nStatus);
		}
	}
	
	/**
	 * Returns 0 unless native reports it takes input video, the handle is open and an input
	 * exists; otherwise returns the native result.
	 */
	public int AddVideoData( byte [] videoData,int videoLength,int nGPU,int nOrient)
	{
		if ( AVIsInputVideoData(m_handle) )
		{
			if (  m_handle != 0 )
			{
				if ( m_input == null )
					return 0;
				
				return AVAddVideoData(m_handle,videoData, videoLength, nGPU, nOrient);
			}		
		}	
	
		return 0;
	}
	
	private native int AVInit (
			AVModule	obj,
			String		szServerUrl,
			int			port,
			int			roomid,
			int			userid,
			int			bufferTime,
			
			int			videoCodec,
			int			width,
			int			height,
			int			frame,
			int			quality,
			int			openVideo,
			
			int			audioCodec , 
			int			sampleRate ,
			int			channels ,
			int			bitRate ,
			int			bitSample ,
			int			openAudio,
			int         nProtocolType);
	private native void AVInitMagicBeauty(int handle,int width, int height, float smoothlevel, float whitenlevel);
	
    private native void AVSetRotateAngle(int handle,int angle);
    private native void AVSetConverMode(int handle,int anglemode);
    private native void AVScaleClipYUV(int handle, byte[]pInBuffer, int nSrcWidth, int  nSrcHeight, int nDstwidth, int nDstheight);
    
    private native void AVStartBeauty(int handle, byte[]pInBuffer);
       
	private native void AVClose(int handle);
	
	//session
	private native void AVInsertOutput(int handle,int userid);
	private native void AVDeleteOutput(int handle,int userid);
	
	private native void AVSetAudioStatus(int handle, int userid,int bAudio);
	private native void AVSetVideoStatus(int handle, int userid,int bVideo);
	
	private native int AVGetNetRate(int handle);
	
	//input
	private native int AVInsertInput(int handle);
	private native int AVDeleteInput(int handle);
	
	private native boolean AVIsInputVideoData(int handle);
	private native int AVAddVideoData( int handle ,byte [] videoData,int videoLength,int nGPU,int nOrient);
	
	private native int AVAddAudioData( int handle,byte[] data,int dataLength,int frameSize);
	private native int AVAddAudioDataEx( int handle,byte[] data,int dataLength, byte[] otherData, int otherDataLength);
	
	private native void AVSetBaseInfo( int handle, String szServerUrl, int port, int roomid, int userid, int bufferTime );
	
	private native void AVSetInputAudioStatus(int handle, int nStatus);
	private native void AVSetNS(int handle,int ns);
	
}
