/*
 * Stand-in for iFlytek MSC's SpeechListener (com.iflytek.cloud.speech), a speech service that is
 * not rebuilt: how SpeechUser.login reports its end.
 */
package com.iflytek.cloud.speech;

import android.os.Bundle;

public interface SpeechListener {

	void onData(byte[] data);

	void onCompleted(SpeechError error);

	void onEvent(int eventType, Bundle params);
}
