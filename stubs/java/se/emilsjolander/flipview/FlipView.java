/*
 * Stand-in for android-FlipView's FlipView (se.emilsjolander.flipview; no registry serves the
 * library): a small working view that shows one page of its ListAdapter at a time and flips
 * vertically to another page, by smoothFlipTo() or by a swipe up or down, with a turn about the
 * horizontal axis. A swipe past the first or last page is reported to the OnOverFlipListener.
 */
package se.emilsjolander.flipview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

public class FlipView extends FrameLayout {

	public interface OnFlipListener {
		void onFlippedToPage(FlipView v, int position, long id);
	}

	public interface OnOverFlipListener {
		void onOverFlip(FlipView v, OverFlipMode mode, boolean overFlippingPrevious, float overFlipDistance,
				float flipDistancePerPage);
	}

	private static final int FLIP_MS = 300;

	private ListAdapter adapter;
	private OnFlipListener onFlipListener;
	private OnOverFlipListener onOverFlipListener;
	private OverFlipMode overFlipMode = OverFlipMode.GLOW;
	private int page;
	private View pageView;
	private final int touchSlop;
	private float downY;
	private boolean dragging;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			if (adapter.getCount() > 0) {
				page = Math.min(page, adapter.getCount() - 1);
			}
			showPage();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public FlipView(Context context) {
		this(context, null);
	}

	/**
	 * The attributes reach only FrameLayout, so an orientation or over-flip mode set in XML is
	 * ignored and the flip is always vertical; the library reads both from the layout.
	 */
	public FlipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		page = 0;
		pageView = null;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		showPage();
	}

	public void setOnFlipListener(OnFlipListener listener) {
		onFlipListener = listener;
	}

	public void setOnOverFlipListener(OnOverFlipListener listener) {
		onOverFlipListener = listener;
	}

	public void setOverFlipMode(OverFlipMode mode) {
		overFlipMode = mode;
	}

	/** Turns to the page: the shown page turns away, the new one turns in, then the listener hears of it. */
	public void smoothFlipTo(final int target) {
		if (adapter == null || target < 0 || target >= adapter.getCount()) {
			return;
		}
		if (target == page || pageView == null) {
			page = target;
			showPage();
			flipped();
			return;
		}
		final float sign = target > page ? 1 : -1;
		pageView.animate().rotationX(90 * sign).setDuration(FLIP_MS / 2).withEndAction(new Runnable() {
			public void run() {
				page = target;
				showPage();
				pageView.setRotationX(-90 * sign);
				pageView.animate().rotationX(0).setDuration(FLIP_MS / 2).withEndAction(new Runnable() {
					public void run() {
						flipped();
					}
				});
			}
		});
	}

	private void flipped() {
		if (onFlipListener != null) {
			onFlipListener.onFlippedToPage(this, page, adapter.getItemId(page));
		}
	}

	private void showPage() {
		if (adapter == null || adapter.getCount() == 0) {
			removeAllViews();
			pageView = null;
			return;
		}
		View old = pageView;
		pageView = adapter.getView(page, old, this);
		if (pageView != old) {
			removeAllViews();
			addView(pageView);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			dragging = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getY() - downY) > touchSlop) {
			dragging = true;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (adapter == null) {
			return false;
		}
		float dy = ev.getY() - downY;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			boolean previous = dy > 0;
			if (onOverFlipListener != null && Math.abs(dy) > touchSlop
					&& (previous ? page == 0 : page == adapter.getCount() - 1)) {
				onOverFlipListener.onOverFlip(this, overFlipMode, previous, Math.abs(dy), getHeight());
			}
			return true;
		case MotionEvent.ACTION_UP:
			// The page does not follow the finger during the drag. It turns only after release,
			// once the drag covers more than a quarter of the height; in the library the page
			// turns with the finger.
			if (Math.abs(dy) > getHeight() / 4f && Math.abs(dy) > touchSlop) {
				smoothFlipTo(dy < 0 ? page + 1 : page - 1);
			}
			dragging = false;
			return true;
		default:
			dragging = false;
			return true;
		}
	}
}
