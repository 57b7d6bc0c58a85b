package com.telvivex.androidim;

import android.media.MediaRecorder;

/**
 * 按住说话的录音: 从麦克风录AMR到给定的文件, 录音时可读当前音量.
 */
public class SoundMeter {

	private MediaRecorder mRecorder = null;

	/**
	 * Records to path (a full file path ending in .amr); does nothing while already recording.
	 */
	public void start(String path) {
		// A second start while recording is ignored; the first file keeps recording.
		if (mRecorder != null) {
			return;
		}
		mRecorder = new MediaRecorder();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mRecorder.setOutputFile(path);
		// If prepare or start fails the recorder stays set, so stop must still be called to
		// release it.
		try {
			mRecorder.prepare();
			mRecorder.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void stop() {
		if (mRecorder == null) {
			return;
		}
		try {
			mRecorder.stop();
		} catch (Exception e) {
			// stop() throws when nothing was recorded yet
		}
		// release runs even when stop threw; clearing the field lets the next start build a new
		// recorder.
		mRecorder.release();
		mRecorder = null;
	}

	/**
	 * The loudest level since the last call, scaled to about 0..12 (the volume icon steps).
	 */
	public double getAmplitude() {
		if (mRecorder != null) {
			// getMaxAmplitude tops out at 32767, so 32767 / 2700 ≈ 12.1.
			return mRecorder.getMaxAmplitude() / 2700.0;
		}
		return 0;
	}
}
