/*
 * Stand-in for DanmakuFlameMaster's DanmakuFactory (master.flame.danmaku; no registry serves the
 * library): makes an empty danmaku of a type; null for a type the view can't show.
 */
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class DanmakuFactory {

	public static BaseDanmaku createDanmaku(int type) {
		// The library also makes other types.
		return type == BaseDanmaku.TYPE_SCROLL_RL ? new BaseDanmaku(type) : null;
	}
}
