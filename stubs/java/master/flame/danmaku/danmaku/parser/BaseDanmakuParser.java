/*
 * Stand-in for DanmakuFlameMaster's BaseDanmakuParser (master.flame.danmaku; no registry serves
 * the library): a subclass's parse() gives the danmakus to start with; the view sets the
 * displayer when it is prepared with the parser.
 */
package master.flame.danmaku.danmaku.parser;

import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.Danmakus;

public abstract class BaseDanmakuParser {

	private IDisplayer displayer;
	private Danmakus danmakus;

	protected abstract Danmakus parse();

	public Danmakus getDanmakus() {
		if (danmakus == null) {
			danmakus = parse();
		}
		return danmakus;
	}

	public BaseDanmakuParser setDisplayer(IDisplayer displayer) {
		this.displayer = displayer;
		return this;
	}

	public IDisplayer getDisplayer() {
		return displayer;
	}
}
