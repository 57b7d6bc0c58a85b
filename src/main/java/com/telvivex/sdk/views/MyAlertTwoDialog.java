package com.telvivex.sdk.views;

import android.content.Context;

/**
 * MyAlertDialog under the name its callers use for a two-button confirm (ending a live show); its
 * Builder is MyAlertDialog.Builder.
 */
public class MyAlertTwoDialog extends MyAlertDialog {

	public MyAlertTwoDialog(Context context, int theme) {
		// MyAlertDialog.Builder.create returns a plain MyAlertDialog, not this class.
		super(context, theme);
	}
}
