/*
 * Stand-in for DanmakuFlameMaster's Danmakus (master.flame.danmaku; no registry serves the
 * library): the danmakus a parser hands to the view before play starts.
 */
package master.flame.danmaku.danmaku.model.android;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class Danmakus implements Iterable<BaseDanmaku> {

	private final List<BaseDanmaku> items = new ArrayList<BaseDanmaku>();

	@Override
	public Iterator<BaseDanmaku> iterator() {
		return items.iterator();
	}
}
