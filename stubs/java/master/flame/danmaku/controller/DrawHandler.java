/*
 * Stand-in for DanmakuFlameMaster's DrawHandler (master.flame.danmaku; no registry serves the
 * library): only its Callback, which the danmaku view calls once prepared and on each frame.
 */
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.DanmakuTimer;

public final class DrawHandler {

	public interface Callback {
		void prepared();

		void updateTimer(DanmakuTimer timer);
	}

	private DrawHandler() {
	}
}
