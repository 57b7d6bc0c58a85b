/*
 * Plays decoded PCM audio through an AudioTrack in stream mode on its own thread. Init picks a
 * frame size for the codec, builds the track and starts the thread. AddBuffer copies each frame
 * into the shared AudioBufList under its lock. run waits until getListCount() reports at least
 * three entries, then calls Play and writes one frame at a time, passing any side data to
 * m_IAVCallback. Play also registers a listener that calls sub() on the same list once per frame
 * played.
 */
package com.NordaTra;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

public class AudioPlay extends Thread{
	AudioTrack m_out_trk = null; 
	
	int m_nFrameSize = 0;
	int m_out_buf_size = 0;
	static int m_nBufferMaxPos = 1;
	
	// 简单缓冲区
	AudioBufList m_bufList = new AudioBufList();
	int m_nBufferPos = 0;
	boolean m_bStop = false;
	boolean m_bPlay = false;	
	
	int m_nCodec = 0;
	int m_nSampleRate = 0;
	int m_nChannels = 0; 
	int m_nBitRate = 0; 
	int m_nBitSample = 0; 	
	
	boolean m_bOutputStereoEffect = false;   // 输出立体声效果设置
	int m_nOutputStereoDelay = 5;            // 输出立体声延时参数
	float m_fOutputStereoBalance = 0.7f;    // 输出立体声效果设置    
	
	public IAVCallback m_IAVCallback = null;
	
	public boolean Init(
			int nCodec, 
			int nSampleRate,
			int nChannels,
			int nBitRate, 
			int nBitSample
			){		
		
		Stop();
		
		m_nCodec = nCodec;
		m_nSampleRate = nSampleRate;
		m_nChannels = nChannels; 
		
		// Mono input, and any input for codecs 1 and 5, is treated as two channels for both the
		// frame size and the track.
		if( m_nChannels==1 || nCodec==1 || nCodec==5){
			m_nChannels = 2;
		}
		m_nBitRate = nBitRate; 
		m_nBitSample = nBitSample; 	
		
		m_bStop = false;
		m_bPlay = false;
		
		int nBufferSize = 0;
		m_bufList.init();
		
		// Frame size is in bytes, and the track buffer is a few frames. Codec 2 gets 20 ms of
		// 16-bit stereo: at 16000 Hz, 16000*4/50 = 1280 bytes, so the buffer is 5120. A codec not
		// listed here leaves m_nFrameSize unchanged, which is 0 on a fresh instance, so Init
		// returns false.
		switch(nCodec){
			case 0:
				m_nFrameSize = 4608;
				nBufferSize = m_nFrameSize*3;
				break;
			case 1:
			case 5:
			case 7:
				m_nFrameSize = m_nChannels*4096;
				nBufferSize = m_nFrameSize*2;
				break;
			case 2:
				m_nFrameSize = nSampleRate*4/50;
				nBufferSize = m_nFrameSize*4;
				break;
			case 6:
				m_nFrameSize = m_nChannels*2048;
				nBufferSize = m_nFrameSize*4;
				break;				
		}
		
		
		if( m_nFrameSize<=0 ){
			return false;
		}
		m_out_buf_size = m_nFrameSize*m_nBufferMaxPos;	
		
		// The track buffer is never smaller than the platform minimum for stereo 16-bit audio at
		// this rate.
		int nMinBufferSize = AudioTrack.getMinBufferSize( 
			    nSampleRate,
			    AudioFormat.CHANNEL_CONFIGURATION_STEREO,
			    AudioFormat.ENCODING_PCM_16BIT);
		if( nBufferSize<nMinBufferSize ){
			nBufferSize=nMinBufferSize;
		}
		m_out_trk = new AudioTrack(
    		    AudioManager.STREAM_MUSIC,
    		    nSampleRate,
    		    m_nChannels==1?AudioFormat.CHANNEL_CONFIGURATION_MONO:AudioFormat.CHANNEL_CONFIGURATION_STEREO,
    		    AudioFormat.ENCODING_PCM_16BIT,
    		    nBufferSize,
    		    AudioTrack.MODE_STREAM
    		);  
		// If the track did not initialise, it is released and Init fails without starting the
		// thread.
		if( m_out_trk!=null && m_out_trk.getState()==AudioTrack.STATE_INITIALIZED ){
			start();
		}else{
			if( m_out_trk!=null ){
				m_out_trk.release();
				m_out_trk = null;
			}
			return false;
		}
		
		return true;
	}
	public void Play( ){
		if( m_out_trk!=null ){
			// The period is one frame counted in sample frames: 4608 bytes of 16-bit stereo is
			// 4608/(16*2/8) = 1152. If m_nBitSample*m_nChannels is below 8, this divides by zero.
			if( m_out_trk.setPositionNotificationPeriod( m_nFrameSize/(m_nBitSample*m_nChannels/8) )==AudioTrack.ERROR_INVALID_OPERATION ){
				Log.v("JNI_DEBUG", "setPositionNotificationPeriod error ");
			}
			m_out_trk.setPlaybackPositionUpdateListener(
					new AudioTrack.OnPlaybackPositionUpdateListener(){
						public void onMarkerReached(AudioTrack track){
							
						}
						public void onPeriodicNotification(AudioTrack track){
							synchronized( m_bufList ){
								m_bufList.sub();
							}
						}
					}
			);	
			
			m_out_trk.play();			
		}
	}	
	public void Stop(){
		// Setting m_bStop ends run's loop at its next check; the track is stopped but not
		// released.
		m_bStop = true;
		if( m_out_trk!=null ){
			m_out_trk.stop();		
			m_bPlay = false;
		}
		
	}	
	public void Close(){
		m_out_trk.release();
		m_out_trk = null;
	}
		

	// 加入缓冲区
	public void AddBuffer( 
			byte[] buffer, 
			int nLength,
			byte[] other_buffer,
			int nOtherLength 
			){
		
		// Only a frame of exactly m_nFrameSize bytes is queued. Any other length, or a call made
		// before the track exists, is dropped without notice.
		if( nLength!=m_nFrameSize ){
			return;
		}		
		
		if( m_out_trk==null ){
			return;
		}

		try{
			AudioPlayBuffer ap_buffer = new AudioPlayBuffer();
			ap_buffer.SetBuffer(buffer);
			if( nOtherLength>0 ){
				ap_buffer.SetOtherBuffer(other_buffer, nOtherLength);
			}
			synchronized(m_bufList){
				m_bufList.add(ap_buffer);
			}
		}catch( Exception e ){
			Log.v("JNI_DEBUG", "m_outputList add error!");
		}
		
	}

	// 得到缓冲区数据
	public int GetWaveBufferCount(){
		int nCount = 0;
		synchronized(m_bufList){
			nCount = m_bufList.getCount();
		}
		m_bufList.getListCount();
		return nCount;
	}	
	public void run(){
		Log.v("JNI_DEBUG", "audio thread run()!");
		boolean bStart = false;
		while( !m_bStop ){
			if( !bStart ){
				int nCount=0;
				synchronized(m_bufList){
					nCount = m_bufList.getListCount();
				}
				if( nCount<3 ){
					try{
						Thread.sleep(10);
					}catch(InterruptedException e){
						e.printStackTrace();
					}
					continue;
				}
				bStart = true;
				Play( );
			}
			
			// If the list is empty, the thread sleeps 10 ms and retries, and playback stays
			// started.
			AudioPlayBuffer ap_buffer = null;
			synchronized(m_bufList){
				ap_buffer = m_bufList.remove(0);
			}
			
			if( ap_buffer==null ){
				try{
					Thread.sleep(10);
				}catch(InterruptedException e){
					e.printStackTrace();
				}				
				
				continue;
			}
						
			try{
				
			
				// In stream mode this write blocks until the frame fits in the track buffer, which
				// paces the loop. Any exception ends the thread.
				m_out_trk.write( 
						ap_buffer.m_buffer,
		    			0,
		    			m_nFrameSize	
					);
				
				if( m_IAVCallback!=null ){
					if( ap_buffer.m_otherBuffer!=null ){
						m_IAVCallback.OnAudioOtherData(ap_buffer.m_otherBuffer);
					}
				}

			}catch(Exception e){
				Log.v("JNI_DEBUG", "audioplay write error!");
				break;
			}
				
		}		
	}
}
