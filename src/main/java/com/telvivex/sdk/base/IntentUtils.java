/*
 * Starts the given intent from whatever context is at hand.
 */
package com.telvivex.sdk.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 打开界面: 从 Activity 打开时新界面滑入, 从其它 Context 打开时另起任务栈。
 */
public class IntentUtils {

	public static void startPreviewActivity(Context context, Intent intent) {
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			activity.startActivity(intent);
			// Called right after startActivity so this slide-in animation replaces the default
			// transition.
			activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
		} else {
			// A non-Activity context has no task to start into; without this flag startActivity
			// throws.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
}
