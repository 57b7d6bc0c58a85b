/*
 * Draws RGB565 video frames in a View, scaled to fill it. AddVideoBuffer copies a frame into
 * m_Pixel, which m_buffer wraps, and posts a redraw. onDraw copies that buffer into a bitmap and
 * draws a centred crop whose aspect matches the view. When the attached AVModule reports
 * getIsLianMai(), a crop based on half the source width is drawn instead.
 */
package com.NordaTra;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import java.nio.ByteBuffer;

public class VideoPlay extends View{
	int m_nWidth = 320;
	int m_nHeight = 240;
	int m_nLength = 0;
	
	public AVModule m_AVModuel = null;
	
	int m_nShowWidth = 0;
	int m_nShowHeight = 0;
	int x_offset = 0;
	int y_offset = 0; 		
	
	int m_nShowWidth_lian = 0;
	int m_nShowHeight_lian = 0;
	int x_offset_lian = 0;
	int y_offset_lian = 0;
	
	byte[] m_Pixel = null;
	ByteBuffer m_buffer=null;
	Bitmap m_VideoBmp = null;
	Rect m_rect = new Rect( 0, 0, 320, 240 );
	Rect m_srcRect = new Rect( 0, 0, 320, 240 );	
	
	Rect m_srcRect_lian = new Rect( 0, 0, 320, 240 );
	
	boolean m_bStop = false;

	public VideoPlay(Context context) {
		super(context);
	}
	
	public void SetPlayRect(){		
		m_rect.set( 0, 0, getWidth(), getHeight() );
	}
	
	public void Stop(){
		m_bStop = true;
	}
	public void Close(){
		m_rect = null;
		m_VideoBmp = null;
		m_buffer=null;;
		m_Pixel = null;
	}
	
	public void Close2(){
		m_buffer=null;;
		m_Pixel = null;
	}
	
	public void Init(
			int nWidth, 
			int nHeight
			){
		
		m_bStop = false;
		
		m_nWidth = nWidth;
		m_nHeight = nHeight;
		
		// Two bytes per pixel, to match the RGB565 bitmap; 320x240 needs 153600 bytes.
		m_nLength = nHeight*nWidth*2;

		m_Pixel = new byte[m_nLength];
		// 0xFF bytes make the frame white until real data arrives.
		for(int i=0;i<m_Pixel.length;i++){
			m_Pixel[i] = (byte) 0xFF;
		}
		
		m_buffer=ByteBuffer.wrap(m_Pixel);
		
	}
	protected void onDraw(Canvas canvas){
		super.onDraw(canvas);
		
		if( m_bStop ){
			return;
		}
		
		// The crops are computed only while the bitmap is null, so a later change in view size
		// keeps the old crop. SetPlayRect updates only the destination. Example: 640x480 in a
		// 1080x1920 view gives dest_scale 0.5625, a width of (int)(480*0.5625) = 270 (kept even),
		// and x_offset (640-270)/2 = 185.
		if( m_Pixel!=null && m_VideoBmp==null ){
			float src_scale = (float)m_nWidth/(float)m_nHeight;  //原始图像比例
			float dest_scale = (float)getWidth()/(float)getHeight();  // 目标显示框比例
			 
			m_nShowWidth = m_nWidth;
			m_nShowHeight = m_nHeight;
			x_offset = 0;
			y_offset = 0;
			if ( src_scale > dest_scale ) {
				// 视频宽大于高，调整展示宽
				m_nShowWidth = (int)((int)(m_nShowHeight * dest_scale)/2)*2;
				x_offset = (m_nWidth - m_nShowWidth)/2;
			} else {
				// 调整展示高
				m_nShowHeight = (int)((int)(m_nShowWidth / dest_scale)/2)*2;
				y_offset = (m_nHeight - m_nShowHeight)/2;
			}			
			
			m_VideoBmp = Bitmap.createBitmap( m_nWidth, m_nHeight, Config.RGB_565 );
			m_srcRect.set(x_offset, y_offset, x_offset+m_nShowWidth, y_offset+ m_nShowHeight);
			m_rect.set( 0, 0, getWidth(), getHeight() );
			
			
			
			
			// Here the source aspect is halved, so 640x480 gives 0.667. In a 1200x600 view the
			// crop is 320 wide and 320/2.0 = 160 high, with y_offset (480-160)/2 = 160.
			src_scale = (float)m_nWidth/(float)m_nHeight/2;  //原始图像比例
		 
			m_nShowWidth_lian = m_nWidth/2;
			m_nShowHeight_lian = m_nHeight;
			x_offset_lian = 0;
			y_offset_lian = 0;
			if ( src_scale > dest_scale ) {
				// 视频宽大于高，调整展示宽  
				m_nShowWidth_lian = (int)((int)(m_nShowHeight_lian * dest_scale)/2)*2;
				x_offset_lian = (m_nWidth - m_nShowWidth_lian)/2;
			} else {
				// 调整展示高  
				m_nShowHeight_lian = (int)((int)(m_nShowWidth_lian / dest_scale)/2)*2;
				y_offset_lian = (m_nHeight - m_nShowHeight_lian)/2;
			}			
			
			m_VideoBmp = Bitmap.createBitmap( m_nWidth, m_nHeight, Config.RGB_565 );
			m_srcRect.set(x_offset, y_offset, x_offset+m_nShowWidth, y_offset+ m_nShowHeight);
			// The joint-display crop is centred horizontally, with its own vertical
			// crop computed above.
			m_srcRect_lian.set((m_nWidth - m_nShowWidth_lian)/2, y_offset_lian, (m_nWidth + m_nShowWidth_lian)/2, y_offset_lian+m_nShowHeight_lian);	
			
			m_rect.set( 0, 0, getWidth(), getHeight() );
			
			
		}
		
		if( m_VideoBmp!=null ){
			
			// copyPixelsFromBuffer advances the buffer's position, so the buffer is rewound before
			// each copy.
			m_buffer.position(0);
			m_VideoBmp.copyPixelsFromBuffer(m_buffer);
			
			if( m_AVModuel!=null && m_AVModuel.getIsLianMai() ){
				canvas.drawBitmap( m_VideoBmp, m_srcRect_lian, m_rect, null );
				
			}else{
				canvas.drawBitmap( m_VideoBmp, m_srcRect, m_rect, null );
			}
		}

	}
	
	public void AddVideoBuffer( byte[] buffer, int nLength ){
		
		if( m_bStop ){
			return;
		}
		
		
		// Frames shorter than m_nLength are ignored, and longer ones are cut to m_nLength.
		// postInvalidate lets this be called from a thread other than the UI thread.
		if( m_nLength<=nLength ){
			System.arraycopy(buffer, 0, m_Pixel, 0, m_nLength);
			postInvalidate();
		}

	}
	
	
	public void SetAVModule(AVModule AVModuel){
		m_AVModuel = AVModuel;
	}
}
