/*
 * Holds one queued audio frame as its own copy, plus an optional copy of side data.
 */
package com.NordaTra;

public class AudioPlayBuffer {
	public byte[] m_buffer = null;
	public byte[] m_otherBuffer = null;
	public void SetBuffer( byte[] buffer ){
		m_buffer = buffer.clone();
	}
	public void SetOtherBuffer( byte[] otherBuffer, int nLength ){
		if( nLength>0 ){
			m_otherBuffer = new byte[nLength];
			System.arraycopy(otherBuffer, 0, m_otherBuffer, 0, nLength);
		}
	}	
}
