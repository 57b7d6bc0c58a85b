/*
 * Plays one remote user's media. InitVideo creates and attaches a video view, and the audio player
 * is built lazily on the first audio buffer from the settings stored by SetAudioParam. Once Stop
 * has run, m_bStop makes both Add methods drop data. Stop halts playback and detaches the view,
 * and Close then releases both players.
 */
package com.NordaTra;

import android.app.Activity;
import android.view.ViewGroup;

public class AVOutput {
	
	protected VideoPlay   m_videoPlay   = null;
	public AudioPlay   m_audioPlay	= null;
	public AVModule    m_AVModuel   =  null;
	
	public int         m_nUserID	= 0;
	protected Activity		m_content = null;
	
	boolean m_bInitAudio = false;
	public boolean m_bStop = false;
	int		m_nCodec = 0;
	int		m_nSampleRate = 0;
	int		m_nChannels = 0;
	int		m_nBitRate = 0;
	int		m_nBitSample = 0;
	
	public IAVCallback m_IAVCallback	= null;
	
	public AVOutput(int nUserID)
	{
		m_bStop = false;
		m_nUserID = nUserID;
	}
	
	public void AddVideoBuffer(byte[] buffer,int length)
	{
		if ( m_bStop )
			return ;
		if ( m_videoPlay != null )
		{
			m_videoPlay.AddVideoBuffer(buffer, length);
		}
	}

	/**
	 * The player is created here on first use, so SetAudioParam must already have been called when
	 * audio arrives.
	 */
	public void AddAudioBuffer(byte[] buffer,int length,byte[] buffer1,int length1 )
	{
		if ( m_bStop )
			return ;
		InitAudio();
		
		m_audioPlay.AddBuffer(buffer,length, buffer1, length1);
	}
	
	public int GetWaveBufferCount()
	{
		if ( m_audioPlay != null )
			return m_audioPlay.GetWaveBufferCount();
		return 0;
	}
	
	/**
	 * Clears m_bStop so the output takes frames again; the view goes into layout when one is
	 * given, otherwise onto the activity's content.
	 */
	public VideoPlay InitVideo(Activity content, ViewGroup layout, ViewGroup.LayoutParams param, int srcWidth, int srcHeight)
	{
		m_bStop = false;
		m_content = content;
		m_videoPlay = new VideoPlay(content);		
		m_videoPlay.Init(srcWidth,srcHeight);
		
		if ( layout != null )
		{
			layout.addView(m_videoPlay,param);
		}
		else
			m_content.addContentView(m_videoPlay, param);
		m_videoPlay.SetAVModule(m_AVModuel);
		return m_videoPlay;
	}
	
	public void SetAVModule(AVModule avModule)
	{
		m_AVModuel = avModule;
	}
	
	public void	SetAudioParam(int		nCodec , 
										int		nSampleRate ,
										int		nChannels ,
										int		nBitRate ,
										int		nBitSample)
	{
		m_nCodec = nCodec;
		m_nSampleRate = nSampleRate;
		m_nChannels = nChannels;
		m_nBitRate = nBitRate;
		m_nBitSample = nBitSample;		
	}
	
	/**
	 * Builds the player only once per output, handing it the callback and the stored audio
	 * settings.
	 */
	void InitAudio()
	{
		if ( !m_bInitAudio )
		{
			m_audioPlay = new AudioPlay();			
			m_audioPlay.m_IAVCallback = m_IAVCallback;
			m_audioPlay.Init(m_nCodec,m_nSampleRate,m_nChannels,m_nBitRate, m_nBitSample);
			m_bInitAudio = true;
		}
	}
	
	public void Stop()
	{
		// Set first so buffers arriving during shutdown are dropped; the 500 ms pause separates
		// stopping the video from removing its view from its parent.
		m_bStop = true;
		if ( m_videoPlay != null )
		{
			m_videoPlay.Stop();
		}
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if ( m_videoPlay != null )
		{
			ViewGroup vg = (ViewGroup)(m_videoPlay.getParent());
			vg.removeView(m_videoPlay);
		}
					
		if (  m_audioPlay != null )
		{
			m_audioPlay.Stop();
		}
	}
	
	public void Close()
	{
		if ( m_videoPlay != null )
		{
			m_videoPlay.Close();
			m_videoPlay = null;
		}
		
		if (  m_audioPlay != null )
		{
			m_audioPlay.Close();
			m_audioPlay = null;
		}		
	}	
	
}
