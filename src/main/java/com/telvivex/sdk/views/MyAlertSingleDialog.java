package com.telvivex.sdk.views;

import android.content.Context;

/**
 * MyAlertDialog under the name its callers use for one question to confirm (a song order, a
 * ticket, a top-up); its Builder is MyAlertDialog.Builder.
 */
public class MyAlertSingleDialog extends MyAlertDialog {

	public MyAlertSingleDialog(Context context, int theme) {
		// MyAlertDialog.Builder.create builds a plain MyAlertDialog, not this class.
		super(context, theme);
	}
}
