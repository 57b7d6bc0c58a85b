/*
 * Plays audio in a fixed format: 16 kHz, stereo, 16-bit PCM, in 4608-byte frames. AddBuffer packs
 * two frames into m_out_buf and writes the 9216-byte pair to the track, and playback starts after
 * the first pair.
 */
package com.NordaTra;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Log;

public class AudioPlay_old {
	AudioTrack m_out_trk = null;  
	static int m_nFrameSize = 4608;
	static int m_nBufferMaxPos = 2;
	
	int m_out_buf_size = m_nFrameSize*m_nBufferMaxPos;
	byte[] m_out_buf = new byte[m_out_buf_size];
	
	int m_nWaveBuffer = 0;
	int m_nBufferPos = 0;
	boolean m_bPlay = false;	
	
	public boolean Init(){
		
		Stop();
		
		// The track buffer holds ten pairs: 9216*10 = 92160 bytes.
		m_out_trk = new AudioTrack(
    		    AudioManager.STREAM_MUSIC,
    		    16000,
    		    AudioFormat.CHANNEL_CONFIGURATION_STEREO,
    		    AudioFormat.ENCODING_PCM_16BIT,
    		    m_out_buf_size*10,
    		    AudioTrack.MODE_STREAM
    		);  
		if( m_out_trk!=null ){
			Play();
		}else{
			return false;
		}
		return true;
	}
	/**
	 * play followed by pause leaves the track primed but silent until AddBuffer starts it.
	 */
	public void Play(){
		if( m_out_trk!=null ){
			m_out_trk.play();
			m_out_trk.pause();
		}
	}	
	public void Stop(){
		if( m_out_trk!=null ){
			m_out_trk.stop();		
			m_bPlay = false;
			m_nWaveBuffer = 0;
		}
		
	}	
	public void Close(){
		m_out_trk.release();
		m_out_trk = null;
	}
		
	public void AddBuffer( byte[] buffer, int nLength ){
		
		if( nLength!=m_nFrameSize ){
			return;
		}
		
		if( m_out_trk==null ){
			return;
		}
		

		System.arraycopy( buffer, 0, m_out_buf, m_nFrameSize*m_nBufferPos, m_nFrameSize );
		m_nBufferPos++;
		
		if( m_nBufferPos==m_nBufferMaxPos ){
			m_nBufferPos = 0;
			
			Log.v("JNI_DEBUG", "m_nWaveBuffer = "+m_nBufferPos);			
			m_out_trk.write( 
					m_out_buf.clone(),	
	    			0,
	    			m_out_buf_size	
				);
			// m_nWaveBuffer counts the pairs written since the last Stop, which resets it to zero.
			m_nWaveBuffer++;
			if( !m_bPlay && m_nWaveBuffer>=1 ){
				m_out_trk.play();
				m_bPlay = true;
			}
		}
	}
	public int GetWaveBufferCount(){
		return m_nWaveBuffer;
	}
}
