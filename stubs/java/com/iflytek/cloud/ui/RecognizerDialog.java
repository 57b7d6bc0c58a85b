/*
 * Plain stand-in for iFlytek MSC's speech input dialog (com.iflytek.cloud.ui.RecognizerDialog), a
 * speech service that is not rebuilt: it recognises nothing. Shown, it tells the user that
 * speech input is not available and reports a SpeechError to its listener; a tap closes it.
 */
package com.iflytek.cloud.ui;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.iflytek.cloud.speech.SpeechError;

import java.util.HashMap;
import java.util.Map;

public class RecognizerDialog extends Dialog {

	private final Map<String, String> parameters = new HashMap<String, String>();
	private RecognizerDialogListener listener;

	public RecognizerDialog(Context context) {
		super(context);
		setCanceledOnTouchOutside(true);
	}

	public void setParameter(String key, String value) {
		// The value is stored but never read, unlike MSC, whose dialog recognises with these
		// settings.
		parameters.put(key, value);
	}

	public void setListener(RecognizerDialogListener listener) {
		this.listener = listener;
	}

	@Override
	public void show() {
		SpeechError error = new SpeechError(SpeechError.NO_SERVICE, "语音识别不可用");
		TextView text = new TextView(getContext());
		int pad = (int) (24 * getContext().getResources().getDisplayMetrics().density);
		text.setPadding(pad, pad, pad, pad);
		text.setText(error.getErrorDescription());
		text.setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(android.view.View v) {
				cancel();
			}
		});
		setContentView(text);
		super.show();
		if (listener != null) {
			listener.onError(error);
		}
	}
}
