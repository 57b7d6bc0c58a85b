package com.telvivex.androidim.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView that loads pages as it reaches its top (SCROLL_TO_TOP, for chat history) or its
 * bottom. The adapter must be an InfiniteScrollListAdapter: it loads the pages and tells this
 * list through InfiniteScrollListPageListener whether more follow, which shows or hides the
 * loading view (a header at the top, a footer at the bottom).
 */
public class InfiniteScrollListView extends ListView implements InfiniteScrollListPageListener {

	public enum LoadingMode {
		SCROLL_TO_TOP, SCROLL_TO_BOTTOM
	}

	/** Where the list goes once its end is reached. */
	public enum StopPosition {
		START_OF_LIST, END_OF_LIST, REMAIN_UNCHANGED
	}

	private LoadingMode loadingMode = LoadingMode.SCROLL_TO_BOTTOM;
	private StopPosition stopPosition = StopPosition.REMAIN_UNCHANGED;
	private View loadingView;
	private boolean loadingViewShown;
	private InfiniteScrollListAdapter infiniteAdapter;

	public InfiniteScrollListView(Context context) {
		super(context);
	}

	public InfiniteScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InfiniteScrollListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setLoadingMode(LoadingMode loadingMode) {
		this.loadingMode = loadingMode;
	}

	public void setStopPosition(StopPosition stopPosition) {
		this.stopPosition = stopPosition;
	}

	public void setLoadingView(View loadingView) {
		this.loadingView = loadingView;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Any other adapter is refused, null included, since the page and scroll listeners come
		// from it.
		if (!(adapter instanceof InfiniteScrollListAdapter)) {
			throw new IllegalArgumentException(adapter + " is not an InfiniteScrollListAdapter");
		}
		infiniteAdapter = (InfiniteScrollListAdapter) adapter;
		// setLoadingMode and setStopPosition must come before setAdapter; later calls change only
		// the list.
		infiniteAdapter.setLoadingMode(loadingMode);
		infiniteAdapter.setStopPosition(stopPosition);
		infiniteAdapter.setInfiniteListPageListener(this);
		setOnScrollListener(infiniteAdapter);
		// The first page is on its way: the loading view shows until the adapter says otherwise.
		showLoadingView();
		// The loading view is added before super.setAdapter because older Android releases accept
		// headers and footers only before the adapter is set.
		super.setAdapter(adapter);
	}

	@Override
	public void endOfList() {
		// Removes only what showLoadingView added. The mode must stay the same in between, or the
		// wrong side is searched.
		if (loadingViewShown) {
			if (loadingMode == LoadingMode.SCROLL_TO_TOP) {
				removeHeaderView(loadingView);
			} else {
				removeFooterView(loadingView);
			}
			loadingViewShown = false;
		}
		// The adapter's stop position: the owners set it on both, the adapter's last.
		StopPosition stop = infiniteAdapter.getStopPosition();
		if (stop == StopPosition.START_OF_LIST) {
			setSelection(0);
		} else if (stop == StopPosition.END_OF_LIST) {
			// With the loading view removed, getCount - 1 is the last row.
			setSelection(getCount() - 1);
		}
	}

	@Override
	public void hasMore() {
		showLoadingView();
	}

	private void showLoadingView() {
		// The flag keeps the view from being added twice; with no loading view set nothing is
		// added.
		if (loadingView == null || loadingViewShown) {
			return;
		}
		if (loadingMode == LoadingMode.SCROLL_TO_TOP) {
			addHeaderView(loadingView, null, false);
		} else {
			addFooterView(loadingView, null, false);
		}
		loadingViewShown = true;
	}
}
