package com.telvivex.sdk.views;

import android.content.Context;

/**
 * MyAlertDialog under the name its callers use for the choice between a host's live room and the
 * share's video; its Builder is MyAlertDialog.Builder.
 */
public class ShareOrRoomDialog extends MyAlertDialog {

	public ShareOrRoomDialog(Context context, int theme) {
		// MyAlertDialog.Builder.create returns a plain MyAlertDialog, not this class.
		super(context, theme);
	}
}
