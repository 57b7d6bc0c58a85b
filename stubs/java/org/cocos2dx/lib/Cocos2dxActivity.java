/*
 * Plain stand-in for the customised cocos2d-x activity (org.cocos2dx.lib.Cocos2dxActivity), an
 * engine that is not rebuilt: a FragmentActivity whose gift animations play nothing. A gift
 * "ends" at once: gameFinsh is called back on the main thread, as the engine does when an
 * animation is over, so the caller's queue of gift animations goes on.
 */
package org.cocos2dx.lib;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import org.json.JSONObject;

public class Cocos2dxActivity extends FragmentActivity {

	/** Would play the animation file csbName found under searchPath. */
	public void palyGift(String csbName, String searchPath) {
		finishSoon();
	}

	/** Would play the animation with the sound file soundPath. */
	public void palyGiftWithSound(String csbName, String searchPath, String soundPath) {
		finishSoon();
	}

	/** Called when an animation is over. */
	public void gameFinsh(JSONObject parameters) {
	}

	private void finishSoon() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				gameFinsh(new JSONObject());
			}
		});
	}
}
