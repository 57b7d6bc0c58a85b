package com.NordaTra;

/**
 * Told of the extra data that came with a played audio frame (AudioPlay); set with
 * AVModule.SetAVCallback.
 */
public interface IAVCallback {
	/**
	 * Gets the extra bytes that came with one played audio frame.
	 */
	void OnAudioOtherData(byte[] data);
}
