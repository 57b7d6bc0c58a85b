/*
 * Stand-in for DanmakuFlameMaster's IDanmakuView (master.flame.danmaku; no registry serves the
 * library): what the show room calls on its danmaku view, see ui.widget.DanmakuView.
 */
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public interface IDanmakuView {

	void prepare(BaseDanmakuParser parser);

	void start();

	void show();

	void hide();

	boolean isShown();

	void release();

	void showFPS(boolean show);

	void enableDanmakuDrawingCache(boolean enable);

	void addDanmaku(BaseDanmaku item);

	long getCurrentTime();

	void setCallback(DrawHandler.Callback callback);
}
