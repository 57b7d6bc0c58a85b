package com.telvivex.androidim.listview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.telvivex.androidim.listview.InfiniteScrollListView.LoadingMode;
import com.telvivex.androidim.listview.InfiniteScrollListView.StopPosition;

/**
 * Adapter of an InfiniteScrollListView. When the list shows its first row (SCROLL_TO_TOP) or its
 * last row (SCROLL_TO_BOTTOM) and the adapter is not locked, onScrollNext loads the next page. A
 * subclass locks while a page loads, then calls notifyHasMore or notifyEndOfList.
 */
public abstract class InfiniteScrollListAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

	/**
	 * False while a page loads and after the last page; onScroll then loads nothing.
	 */
	private boolean canScroll = true;
	private boolean rowEnabled = true;
	private LoadingMode loadingMode = LoadingMode.SCROLL_TO_BOTTOM;
	private StopPosition stopPosition = StopPosition.REMAIN_UNCHANGED;
	private InfiniteScrollListPageListener infiniteListPageListener;

	/** Loads the next page; called from the scroll listener and by the owners for the first page. */
	public abstract void onScrollNext();

	public abstract View getInfiniteScrollListView(int position, View convertView, ViewGroup parent);

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		// final, so subclasses fill rows only through getInfiniteScrollListView.
		return getInfiniteScrollListView(position, convertView, parent);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// No rows are laid out yet when visibleItemCount is 0, so nothing is loaded.
		if (!canScroll || visibleItemCount == 0) {
			return;
		}
		if (loadingMode == LoadingMode.SCROLL_TO_TOP) {
			// This fires on every scroll event while row 0 shows, so the subclass must lock before
			// loading or the same page is asked for again.
			if (firstVisibleItem == 0) {
				onScrollNext();
			}
		} else if (firstVisibleItem + visibleItemCount >= totalItemCount) {
			onScrollNext();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	public void lock() {
		canScroll = false;
	}

	public void unlock() {
		canScroll = true;
	}

	/** No more pages: stays locked and the list drops its loading view. */
	public void notifyEndOfList() {
		lock();
		if (infiniteListPageListener != null) {
			infiniteListPageListener.endOfList();
		}
	}

	/**
	 * Unlocks and lets the list show its loading view again.
	 */
	public void notifyHasMore() {
		unlock();
		if (infiniteListPageListener != null) {
			infiniteListPageListener.hasMore();
		}
	}

	public void setRowEnabled(boolean rowEnabled) {
		this.rowEnabled = rowEnabled;
	}

	@Override
	public boolean areAllItemsEnabled() {
		return rowEnabled;
	}

	/**
	 * One flag for all rows: setRowEnabled(false) makes every row unclickable.
	 */
	@Override
	public boolean isEnabled(int position) {
		return rowEnabled;
	}

	public void setLoadingMode(LoadingMode loadingMode) {
		this.loadingMode = loadingMode;
	}

	public StopPosition getStopPosition() {
		return stopPosition;
	}

	/**
	 * When the end is reached the list goes by this stop position, not its own.
	 */
	public void setStopPosition(StopPosition stopPosition) {
		this.stopPosition = stopPosition;
	}

	public void setInfiniteListPageListener(InfiniteScrollListPageListener infiniteListPageListener) {
		this.infiniteListPageListener = infiniteListPageListener;
	}
}
