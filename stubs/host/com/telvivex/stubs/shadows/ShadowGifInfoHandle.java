/*
 * Robolectric shadow standing in for android-gif-drawable's native GIF decoder (GifInfoHandle's
 * natives, whose library can't load on the host JVM): every source opens as a still GIF of one
 * 1x1 frame, so GifDrawable and GifImageView work without decoding anything. Natives not
 * listed here keep Robolectric's default answer (0, false or null).
 */
package com.telvivex.stubs.shadows;

import android.graphics.Bitmap;

import java.io.FileDescriptor;
import java.io.InputStream;
import java.nio.ByteBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "pl.droidsonroids.gif.GifInfoHandle", isInAndroidSdk = false)
public class ShadowGifInfoHandle {

	/** Any non-zero value: the library takes 0 for a closed handle. */
	private static final long HANDLE = 1;

	/**
	 * Any source opens, even bytes that are not a GIF, where the library's native open throws
	 * GifIOException.
	 */
	@Implementation
	protected static long openFd(FileDescriptor fd, long offset, boolean justDecodeMetaData) {
		return HANDLE;
	}

	@Implementation
	protected static long openByteArray(byte[] bytes, boolean justDecodeMetaData) {
		return HANDLE;
	}

	@Implementation
	protected static long openDirectByteBuffer(ByteBuffer buffer, boolean justDecodeMetaData) {
		return HANDLE;
	}

	@Implementation
	protected static long openStream(InputStream stream, boolean justDecodeMetaData) {
		return HANDLE;
	}

	@Implementation
	protected static long openFile(String path, boolean justDecodeMetaData) {
		return HANDLE;
	}

	@Implementation
	protected static int getWidth(long handle) {
		return 1;
	}

	@Implementation
	protected static int getHeight(long handle) {
		return 1;
	}

	@Implementation
	protected static int getNumberOfFrames(long handle) {
		return 1;
	}

	/** The one frame is drawn already; a negative delay means no frame follows. */
	@Implementation
	protected static long renderFrame(long handle, Bitmap frame) {
		return -1;
	}
}
