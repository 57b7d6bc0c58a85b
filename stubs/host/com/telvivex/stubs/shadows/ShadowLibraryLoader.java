/*
 * Robolectric shadow standing in for android-gif-drawable's native library loader: the
 * library's .so is built for Android only and can't load on the host JVM, so loadLibrary
 * loads nothing; ShadowGifInfoHandle stands in for the native calls.
 */
package com.telvivex.stubs.shadows;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "pl.droidsonroids.gif.LibraryLoader", isInAndroidSdk = false)
public class ShadowLibraryLoader {

	@Implementation
	protected static void loadLibrary(Context context, String library) {
	}
}
