/*
 * Plain stand-in for Vitamio (io.vov.vitamio), a media player over native libraries that can't be
 * had: initialize() unpacks no codecs and answers false (not initialised).
 */
package io.vov.vitamio;

import android.content.Context;

public class Vitamio {

	public static boolean initialize(Context context, int rawId) {
		return false;
	}
}
