/*
 * Plain stand-in for the Getui push SDK's PushManager (com.igexin.sdk), a push service that is
 * not rebuilt: the client never registers with a push server, so it has no client id (null, as
 * the SDK answers before registration) and no message to acknowledge.
 */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

	private static final PushManager INSTANCE = new PushManager();

	public static PushManager getInstance() {
		return INSTANCE;
	}

	/**
	 * Starts no push service, unlike the SDK.
	 */
	public void initialize(Context context) {
	}

	public String getClientid(Context context) {
		return null;
	}

	/** No push message ever comes, so no receipt is sent. */
	public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
		return false;
	}
}
