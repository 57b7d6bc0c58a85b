/*
 * Stand-in for DanmakuFlameMaster's BaseDanmaku (master.flame.danmaku; no registry serves the
 * library): one danmaku text and how it is shown; made by DanmakuFactory.
 */
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {

	/** Scrolls from right to left. */
	public static final int TYPE_SCROLL_RL = 1;

	public final int type;
	/** Shown from this play time on, in milliseconds. */
	public long time;
	public CharSequence text;
	public int textColor;
	public int textShadowColor;
	public float textSize;
	public int padding;
	/** Above 0: shown even when the screen is full. */
	public byte priority;
	public boolean isLive;
	public int index;

	public BaseDanmaku(int type) {
		this.type = type;
	}
}
