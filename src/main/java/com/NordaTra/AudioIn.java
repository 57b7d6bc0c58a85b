/*
 * Captures 16-bit PCM from the microphone on its own thread and pushes each block to
 * AVModule.AddInputAudioData. Init sizes the record buffer from the codec, opens the AudioRecord
 * and starts the thread. run reads in a loop, while Pause and Record toggle m_bPlay and stop or
 * restart the recorder. Stop only sets a flag that ends the loop, and Close waits for that before
 * stopping and releasing the recorder.
 */
package com.NordaTra;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

public class AudioIn extends Thread {
	
	private int			Channel_In_Configuration 	= AudioFormat.CHANNEL_IN_STEREO;
	private static final int 	AudioEncoding				= AudioFormat.ENCODING_PCM_16BIT;
	
	private AudioRecord	m_AudioRecorder			= null;
	int         m_nSampleRate	= 0;
	int         m_nChannels	= 0;
	int         m_nBitSample	= 0;
	int         m_nBitRate		= 0;
	boolean		m_bStop			= false;
	boolean		m_bPlay			= false;
	int         m_nStatus		= 0; // 0 stop, 1 running	
	int		    m_nCodec		= 0;
	int			m_nFrameSize    = 0;
	
	private int m_in_buf_size = 0;
	private	byte[] m_recodeBuf = null;
	AVModule  m_avmodule = null;
	
	
	byte[] m_test = new byte[5];
	
	public AudioIn()
	{
		m_test[0] = (byte) 1;
		m_test[1] = (byte) 2;
		m_test[2] = (byte) 3;
		m_test[3] = (byte) 4;
		m_test[4] = (byte) 5;
	}
		
	public void Stop()
	{
		m_bStop = true;
	}

	/**
	 * Gives the loop 200 ms to see the stop flag, interrupts the thread if it is still marked
	 * running, and then forces m_nStatus to 0 either way.
	 */
	public void Close()
	{
		if ( m_AudioRecorder != null )
		{	
			Stop();			
			if (  m_nStatus != 0 )
			{
				// 等待音频采集停止
				try {
					Thread.sleep(200);
					if (  m_nStatus != 0 )
						this.interrupt();
					m_nStatus = 0;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}				
			}
			
			m_AudioRecorder.stop();
			m_AudioRecorder.release();
			m_AudioRecorder = null;
		}	
	}
	
	/**
	 * Calls start(), so it can succeed only once per instance; a fresh instance with an unlisted
	 * codec keeps a frame size of 0 and returns false.
	 */
	public boolean Init(int nCodec, int m_sampleRate ,int nChannels,int bitRate,int m_bitSample)
	{
		Stop();
		
		m_nCodec = nCodec;
		m_nSampleRate	= m_sampleRate;
		m_nChannels	= nChannels;
		m_nBitRate = bitRate;
		m_nBitSample = m_bitSample;
		m_bStop = false;
		m_bPlay = false;
		
		switch ( m_nCodec )
		{
		case 0:
			m_nFrameSize = 1152 * 4;		
			break;
		case 1:					
		case 5:
		case 7:
			m_nFrameSize = 1024 * 4 * m_nChannels;							
			break;
		case 2:
			m_nFrameSize = 4 * m_sampleRate/50;								
			break;
		case 6:
			m_nFrameSize = 512 * 4 * m_nChannels;
			break;
		}
		
		if ( m_nFrameSize > 0 )
		{			
			m_in_buf_size = m_nFrameSize;
			if ( m_nChannels == 2 )
				Channel_In_Configuration = AudioFormat.CHANNEL_IN_STEREO;
			else
				Channel_In_Configuration = AudioFormat.CHANNEL_IN_MONO;
			
			int bufsize = AudioRecord.getMinBufferSize(m_sampleRate, Channel_In_Configuration, AudioEncoding);
			// Grows the buffer in whole frames until it reaches the platform minimum; a frame of
			// 1280 with a minimum of 3000 gives 1280, 2560, then 3840.
			while( m_in_buf_size < bufsize )
			{
				m_in_buf_size += m_nFrameSize;
			}			
			
			m_AudioRecorder  = new AudioRecord(
						MediaRecorder.AudioSource.MIC, 
						m_nSampleRate, 
						Channel_In_Configuration, 
						AudioEncoding, 
						m_in_buf_size ); 
			
			if ( m_AudioRecorder.getState() == AudioRecord.STATE_INITIALIZED )
			{
				m_recodeBuf = new byte[m_in_buf_size];
				start();
				return true;
			}
		}
		
		return false;
	}
	
	
	@Override
	public void run()
	{
		System.out.println("Record startRecording");	
		m_AudioRecorder.startRecording();
		
		m_bPlay = true;
		m_nStatus = 1;
		
		// While paused, the loop polls every 150 ms instead of reading.
		while ( !interrupted() && !m_bStop ) 
		{
			if ( !m_bPlay)
			{				
				try {
					Thread.sleep(150);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			else
			{
				int nReadBytes = m_AudioRecorder.read( m_recodeBuf, 0, m_in_buf_size);

				// -3: AudioRecord.ERROR_INVALID_OPERATION
				if ( -3 != nReadBytes ) 
				{
					if ( m_avmodule != null )
					{						
						m_avmodule.AddInputAudioData( m_recodeBuf, m_in_buf_size);
					}
				}
			}
		}
		
		m_nStatus = 0;
	}

	
	public void Pause()
	{
		if ( m_AudioRecorder != null && m_bPlay)
		{
			m_bPlay = false;
			m_AudioRecorder.stop();
		}
	}
	
	public void Record()
	{
		if ( m_AudioRecorder != null && !m_bPlay)
		{
			m_bPlay = true;
			m_AudioRecorder.startRecording();
		}
	}
}
