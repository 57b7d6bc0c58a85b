/*
 * Stand-in for MeetMe's HorizontalListView (com.meetme.android.horizontallistview; no registry
 * serves it): a small working horizontal list. It lays its adapter's views out side by side,
 * scrolls them with a horizontal drag, reuses the views that leave the screen, and reports a
 * tap on an item to the OnItemClickListener.
 */
package com.meetme.android.horizontallistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays the adapter's views out left to right on every layout pass. onLayout first moves all
 * children to a spare pool, then measures every item so it can clamp scrollX to the total width
 * less the view's width. It then skips the items lying wholly left of scrollX and adds views until
 * the right edge is reached. obtain hands the adapter a spare view to rebind. A drag adds its
 * distance to scrollX and asks for layout, and a tap is matched to the child under its x.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter adapter;
	private int scrollX;
	private int firstPosition;
	private final List<View> spare = new ArrayList<View>();
	private final GestureDetector gestures;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			reset();
		}

		@Override
		public void onInvalidated() {
			reset();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				scrollX += (int) dx;
				requestLayout();
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						int position = firstPosition + i;
						performItemClick(child, position, adapter.getItemId(position));
						return true;
					}
				}
				return false;
			}
		});
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		scrollX = 0;
		spare.clear();
		reset();
	}

	private void reset() {
		for (int i = 0; i < getChildCount(); i++) {
			spare.add(getChildAt(i));
		}
		removeAllViewsInLayout();
		requestLayout();
		invalidate();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = super.dispatchTouchEvent(ev);
		return gestures.onTouchEvent(ev) || handled;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		for (int i = 0; i < getChildCount(); i++) {
			spare.add(getChildAt(i));
		}
		removeAllViewsInLayout();
		if (adapter == null) {
			return;
		}
		int width = right - left;
		int height = bottom - top;
		int count = adapter.getCount();
		// every item is measured to find the first one that shows and to keep the scroll in range
		int x = 0;
		int total = 0;
		int[] widths = new int[count];
		for (int p = 0; p < count; p++) {
			View child = obtain(p, height);
			widths[p] = child.getMeasuredWidth();
			total += widths[p];
			spare.add(child);
		}
		scrollX = Math.max(0, Math.min(scrollX, total - width));
		firstPosition = 0;
		while (firstPosition < count && x + widths[firstPosition] <= scrollX) {
			x += widths[firstPosition++];
		}
		for (int p = firstPosition; p < count && x - scrollX < width; p++) {
			View child = obtain(p, height);
			addViewInLayout(child, -1, child.getLayoutParams(), true);
			child.layout(x - scrollX, 0, x - scrollX + widths[p], child.getMeasuredHeight());
			x += widths[p];
		}
		spare.clear();
	}

	/** The adapter's view for the position, built on a spare view and measured. */
	private View obtain(int position, int height) {
		View child = adapter.getView(position, spare.isEmpty() ? null : spare.remove(spare.size() - 1), this);
		if (child.getLayoutParams() == null) {
			child.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		ViewGroup.LayoutParams lp = child.getLayoutParams();
		child.measure(lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
						: MeasureSpec.makeMeasureSpec(height, lp.height == ViewGroup.LayoutParams.MATCH_PARENT
								? MeasureSpec.EXACTLY : MeasureSpec.AT_MOST));
		return child;
	}
}
