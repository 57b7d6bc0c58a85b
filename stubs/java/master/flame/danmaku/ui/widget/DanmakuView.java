/*
 * Stand-in for DanmakuFlameMaster's DanmakuView (master.flame.danmaku; no registry serves the
 * library): a small working view that scrolls each added danmaku text from the right edge to
 * the left in about four seconds, one text per free line, in its colour, size and the
 * DanmakuGlobalConfig style; a full screen drops a text unless its priority is above 0.
 */
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuGlobalConfig;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * Holds the added danmakus in a list locked on itself. Once start() has run, it drives a 16 ms
 * frame loop on the main looper that runs only while the list is not empty. Each frame hands the
 * play time to the callback, drops texts whose time plus 4000 ms has passed, and redraws. onDraw
 * moves each text by its age, x = w − age × (w + width) / 4000, so at 2000 ms a 200 px text on a
 * 1000 px view starts at 400 px. Each text is given a line once and keeps it until it is removed.
 */
public class DanmakuView extends View implements IDanmakuView {

	private static final long DURATION = 4000;
	private static final long FRAME = 16;

	private static final class Item {
		final BaseDanmaku d;
		float width;
		float line = -1;

		Item(BaseDanmaku d) {
			this.d = d;
		}
	}

	private final Handler main = new Handler(Looper.getMainLooper());
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<Item> items = new ArrayList<Item>();
	private final DanmakuTimer timer = new DanmakuTimer();
	private DrawHandler.Callback callback;
	private boolean danmakuVisible = true;
	private boolean started;
	private long startedAt;
	private boolean ticking;

	private final Runnable frame = new Runnable() {
		public void run() {
			ticking = false;
			if (!started) {
				return;
			}
			timer.currMillisecond = getCurrentTime();
			if (callback != null) {
				callback.updateTimer(timer);
			}
			invalidate();
			synchronized (items) {
				for (Iterator<Item> it = items.iterator(); it.hasNext();) {
					if (it.next().d.time + DURATION < timer.currMillisecond) {
						it.remove();
					}
				}
				if (!items.isEmpty()) {
					tick();
				}
			}
		}
	};

	public DanmakuView(Context context) {
		super(context);
	}

	public DanmakuView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setCallback(DrawHandler.Callback callback) {
		this.callback = callback;
	}

	@Override
	public void prepare(BaseDanmakuParser parser) {
		final float density = getResources().getDisplayMetrics().density;
		parser.setDisplayer(new IDisplayer() {
			public float getDensity() {
				return density;
			}
		});
		for (BaseDanmaku d : parser.getDanmakus()) {
			addDanmaku(d);
		}
		main.post(new Runnable() {
			public void run() {
				if (callback != null) {
					callback.prepared();
				}
			}
		});
	}

	@Override
	public void start() {
		startedAt = SystemClock.uptimeMillis();
		started = true;
		tick();
	}

	@Override
	public long getCurrentTime() {
		return started ? SystemClock.uptimeMillis() - startedAt : 0;
	}

	@Override
	public void addDanmaku(BaseDanmaku item) {
		synchronized (items) {
			items.add(new Item(item));
		}
		main.post(new Runnable() {
			public void run() {
				tick();
			}
		});
	}

	private void tick() {
		if (started && !ticking) {
			ticking = true;
			main.postDelayed(frame, FRAME);
		}
	}

	@Override
	public void show() {
		danmakuVisible = true;
		invalidate();
	}

	@Override
	public void hide() {
		danmakuVisible = false;
		invalidate();
	}

	@Override
	public boolean isShown() {
		return danmakuVisible && super.isShown();
	}

	@Override
	public void release() {
		started = false;
		main.removeCallbacks(frame);
		ticking = false;
		synchronized (items) {
			items.clear();
		}
	}

	/** No frame-rate counter is drawn. */
	@Override
	public void showFPS(boolean show) {
	}

	/** Texts are drawn straight onto the canvas, cached or not. */
	@Override
	public void enableDanmakuDrawingCache(boolean enable) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!danmakuVisible || !started) {
			return;
		}
		DanmakuGlobalConfig config = DanmakuGlobalConfig.DEFAULT;
		long now = getCurrentTime();
		int w = getWidth();
		List<float[]> lines = new ArrayList<float[]>(); // per line: bottom y, right end of its last text
		int shown = 0;
		synchronized (items) {
			for (Iterator<Item> it = items.iterator(); it.hasNext();) {
				Item item = it.next();
				BaseDanmaku d = item.d;
				if (d.time > now || d.text == null) {
					continue;
				}
				paint.setTextSize(d.textSize > 0 ? d.textSize : 25);
				item.width = paint.measureText(d.text.toString()) + 2 * d.padding;
				float x = w - (now - d.time) * (w + item.width) / DURATION;
				float lineHeight = paint.getFontSpacing() + 2 * d.padding;
				if (item.line < 0) {
					item.line = freeLine(lines, w, lineHeight);
					if ((item.line < 0 || (config.maxVisible > 0 && shown >= config.maxVisible)) && d.priority <= 0) {
						it.remove();
						continue;
					}
					if (item.line < 0) {
						item.line = 0;
					}
				}
				while (lines.size() <= item.line) {
					lines.add(new float[] { (lines.size() + 1) * lineHeight, 0 });
				}
				float[] line = lines.get((int) item.line);
				line[1] = Math.max(line[1], x + item.width);
				drawText(canvas, config, d, x + d.padding, line[0] - d.padding - paint.descent());
				shown++;
			}
		}
	}

	/** The first line whose texts have all come in from the right edge, or -1 when none is free. */
	private int freeLine(List<float[]> lines, int w, float lineHeight) {
		for (int i = 0; (i + 1) * lineHeight <= getHeight(); i++) {
			if (i >= lines.size() || lines.get(i)[1] < w) {
				return i;
			}
		}
		return -1;
	}

	private void drawText(Canvas canvas, DanmakuGlobalConfig config, BaseDanmaku d, float x, float y) {
		String text = d.text.toString();
		if (config.style == 2) {
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(config.styleValue);
			paint.setColor(d.textShadowColor | 0xFF000000);
			canvas.drawText(text, x, y, paint);
			paint.setStyle(Paint.Style.FILL);
		} else if (config.style != 0) {
			paint.setShadowLayer(config.styleValue, 0, 0, d.textShadowColor | 0xFF000000);
		}
		paint.setColor(d.textColor);
		canvas.drawText(text, x, y, paint);
		paint.clearShadowLayer();
	}
}
