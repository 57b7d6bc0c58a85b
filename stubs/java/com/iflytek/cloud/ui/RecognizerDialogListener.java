/*
 * Stand-in for iFlytek MSC's RecognizerDialogListener (com.iflytek.cloud.ui), a speech service
 * that is not rebuilt: what RecognizerDialog reports.
 */
package com.iflytek.cloud.ui;

import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;

public interface RecognizerDialogListener {

	void onResult(RecognizerResult results, boolean isLast);

	void onError(SpeechError error);
}
