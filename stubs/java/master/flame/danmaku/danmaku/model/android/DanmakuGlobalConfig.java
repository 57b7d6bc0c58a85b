/*
 * Stand-in for DanmakuFlameMaster's DanmakuGlobalConfig (master.flame.danmaku; no registry serves
 * the library): the drawing settings that DanmakuView reads.
 */
package master.flame.danmaku.danmaku.model.android;

public class DanmakuGlobalConfig {

	public static final DanmakuGlobalConfig DEFAULT = new DanmakuGlobalConfig();

	/** 0 plain, 2 a stroke of styleValue pixels, any other an outline shadow of styleValue radius. */
	public int style = 1;
	public float styleValue = 3;
	public boolean duplicateMerging;
	/** At most this many danmakus on the screen at once; 0 for no limit. */
	public int maxVisible;

	public DanmakuGlobalConfig setDanmakuStyle(int style, float... values) {
		this.style = style;
		if (values != null && values.length > 0) {
			styleValue = values[0];
		}
		return this;
	}

	public DanmakuGlobalConfig setDuplicateMergingEnabled(boolean enable) {
		// Kept but unread, though the library merges repeated texts.
		duplicateMerging = enable;
		return this;
	}

	public DanmakuGlobalConfig setMaximumVisibleSizeInScreen(int maxSize) {
		maxVisible = maxSize;
		return this;
	}
}
