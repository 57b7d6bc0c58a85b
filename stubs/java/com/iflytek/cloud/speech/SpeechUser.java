/*
 * Plain stand-in for iFlytek MSC's SpeechUser (com.iflytek.cloud.speech), a speech service that
 * is not rebuilt: there is no service to sign in to, so login() ends, on the main thread, with
 * a SpeechError.
 */
package com.iflytek.cloud.speech;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechUser {

	private static final SpeechUser USER = new SpeechUser();

	public static SpeechUser getUser() {
		return USER;
	}

	public void login(Context context, String user, String password, String params, final SpeechListener listener) {
		if (listener != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					listener.onCompleted(new SpeechError(SpeechError.NO_SERVICE, "语音服务不可用"));
				}
			});
		}
	}
}
