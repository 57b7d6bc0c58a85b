/*
 * Keeps a list of audio play buffers plus a separate counter. add raises both, remove takes from
 * the list only, and sub lowers only the counter, never below 0, so getCount and getListCount can
 * differ.
 */
package com.NordaTra;

import java.util.ArrayList;
import java.util.List;

class AudioBufList
{
	int m_nWaveBuffer = 0;
	List<AudioPlayBuffer>  m_outputList = new ArrayList<AudioPlayBuffer>();
	
	public void init()
	{
		m_nWaveBuffer = 0;
		if ( !m_outputList.isEmpty() ) 
		{
			// 删除列表全部元素
			m_outputList.removeAll(m_outputList);
		}
	}
	
	public void add(AudioPlayBuffer buf)
	{
		m_outputList.add(buf);
		m_nWaveBuffer ++;
	}
	
	public AudioPlayBuffer remove(int nIndex)
	{
		// 删除列表第nIndex位置元素
		if ( !m_outputList.isEmpty() )
		{
			return  m_outputList.remove(nIndex);
		}
		return null;	
	}
	
	public void sub()
	{
		if ( m_nWaveBuffer > 0 )
			m_nWaveBuffer --;
	}
	
	public int getCount()
	{
		return m_nWaveBuffer;
	}
	
	public int getListCount()
	{
		return m_outputList.size();
	}
	
}
