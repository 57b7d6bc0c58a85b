/*
 * Robolectric shadow standing in for libAVModule, the native audio/video device and codec
 * behind com.NordaTra.AVModule, which can't load on the host JVM: AVInit opens a session and
 * hands out its handle, an input can be inserted and deleted, and no media is encoded, sent
 * or received. The natives not listed here keep Robolectric's default answer for an
 * instrumented class: they do nothing and return 0 (no bytes taken, a net rate of 0).
 */
package com.telvivex.stubs.shadows;

import java.util.HashSet;
import java.util.Set;

import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.NordaTra.AVModule", isInAndroidSdk = false)
public class ShadowAVModule {

	private static int lastHandle;
	private static final Set<Integer> withInput = new HashSet<Integer>();

	@Implementation
	protected int AVInit(@ClassName("com.NordaTra.AVModule") Object obj, String serverUrl, int port, int roomId,
			int userId, int bufferTime, int videoCodec, int width, int height, int frame, int quality, int openVideo,
			int audioCodec, int sampleRate, int channels, int bitRate, int bitSample, int openAudio, int protocolType) {
		synchronized (ShadowAVModule.class) {
			return ++lastHandle;
		}
	}

	@Implementation
	protected void AVClose(int handle) {
		synchronized (ShadowAVModule.class) {
			withInput.remove(handle);
		}
	}

	@Implementation
	protected int AVInsertInput(int handle) {
		synchronized (ShadowAVModule.class) {
			withInput.add(handle);
		}
		return 0;
	}

	@Implementation
	protected int AVDeleteInput(int handle) {
		synchronized (ShadowAVModule.class) {
			withInput.remove(handle);
		}
		return 0;
	}

	@Implementation
	protected boolean AVIsInputVideoData(int handle) {
		synchronized (ShadowAVModule.class) {
			return withInput.contains(handle);
		}
	}
}
