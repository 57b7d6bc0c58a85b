/*
 * Encodes raw frames to H.264 with MediaCodec, one frame per call. InitParam configures a YUV420
 * semi-planar encoder with a key frame every five seconds. offerEncoder feeds in one frame and
 * drains whatever output is ready. It keeps the first output as a stream header in m_info and
 * leaves frame data in m_outData, with the length in m_useLength. Key frames come out with the
 * header prepended and m_keyFlag set to 1.
 */
package com.NordaTra;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaCodec.BufferInfo;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.nio.ByteBuffer;

public class VideoEncode0 {

	private MediaCodec mediaCodec = null;
	private int m_width = 0;
	private int m_height = 0;
	public byte[] m_outData = null;
	public int m_useLength = 0;
	public int m_keyFlag = 0;
	
	byte[] m_info = null;
 
	@SuppressLint("NewApi")
	public void InitParam(int width, int height, int frameRate, int bitrate) { 
		close();
		m_width = width;
		m_height = height;
		// Output space is width*height bytes, and one call's output plus m_info must fit in it.
		m_outData = new byte[m_width*m_height];
		MediaFormat mediaFormat = MediaFormat.createVideoFormat("video/avc", width, height);
		mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
		mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
		mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
		mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 5);
 
		// close() has just cleared mediaCodec, so a new encoder is created here.
		try {
			mediaCodec = MediaCodec.createEncoderByType("video/avc");
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		mediaCodec.configure(mediaFormat, null, null,
				MediaCodec.CONFIGURE_FLAG_ENCODE);
		mediaCodec.start();
	}
	@SuppressLint("NewApi")
	public void close() {
 		try {
			if (mediaCodec != null) {
				mediaCodec.stop();
				mediaCodec.release();
				mediaCodec = null;
			}
 		} catch (Exception e) {
			e.printStackTrace();
		}
 	}
	
	@SuppressLint("NewApi")
	public int offerEncoder(byte[] input)  {
  		m_useLength = 0;
		m_keyFlag = 0;
	    
		try {
			ByteBuffer[] inputBuffers = mediaCodec.getInputBuffers();
			ByteBuffer[] outputBuffers = mediaCodec.getOutputBuffers();
			// Blocks until an input buffer is free, then queues the whole array with timestamp 0.
			int inputBufferIndex = mediaCodec.dequeueInputBuffer(-1);
 			if (inputBufferIndex >= 0) {
				ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
				inputBuffer.clear();
				inputBuffer.put(input);
				mediaCodec.queueInputBuffer(inputBufferIndex, 0,
						input.length, 0, 0);
			}
			BufferInfo bufferInfo = new BufferInfo();  
			// Output is drained without waiting, so an encoded frame may come out on a later call,
			// and this call can return 0.
			int outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo,0);
			byte[] outData;
			for(; outputBufferIndex >= 0;){  
				outData = new byte[bufferInfo.size];
				ByteBuffer outputBuffer = outputBuffers[outputBufferIndex];
				outputBuffer.get(outData);
				
 				if( m_info==null ){
					// the first output must be the SPS/PPS block starting with 00 00 00 01
					ByteBuffer bb = ByteBuffer.wrap(outData);
					int first = bb.getInt();
					// Output without a leading start code is dropped and the call returns 0,
					// leaving m_info unset for the next call.
					if( first!=1 ){
						mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
						return 0;
					}else{
						
						m_info = new byte[outData.length];
						System.arraycopy(outData, 0, m_info, 0, outData.length);
					}
				}else{
					System.arraycopy(outData, 0, m_outData, m_useLength, bufferInfo.size);
					m_useLength += bufferInfo.size;
				}
 				// Only frame data is counted; the header block is kept in m_info.
				
  				mediaCodec.releaseOutputBuffer(outputBufferIndex, false);
				outputBufferIndex = mediaCodec.dequeueOutputBuffer(bufferInfo,0);
			}
	
			if( m_useLength==0 ){
				return m_useLength;
			}
			
			// key frame: prepend the stored SPS/PPS data
			if( m_outData[4] == 0x65 || m_outData[4] == 0x25 ){
				m_keyFlag = 1;

				System.arraycopy(m_outData, 0, input, 0, m_useLength);
				System.arraycopy(m_info, 0, m_outData, 0, m_info.length);
				System.arraycopy(input, 0, m_outData, m_info.length, m_useLength);

				m_useLength += m_info.length;
			}
		} catch (Throwable t) {
			t.printStackTrace();
			return 0;
		}
		return m_useLength;
	}
	
   

}
