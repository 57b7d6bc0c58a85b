/*
 * Stand-in for DanmakuFlameMaster's IDisplayer (master.flame.danmaku; no registry serves the
 * library): the screen the danmakus are drawn on, as a parser sees it.
 */
package master.flame.danmaku.danmaku.model;

public interface IDisplayer {

	float getDensity();
}
