/*
 * Stand-in for DanmakuFlameMaster's DanmakuTimer (master.flame.danmaku; no registry serves the
 * library): the play time, in milliseconds, that the danmaku view hands to its callback.
 */
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {

	public long currMillisecond;
}
