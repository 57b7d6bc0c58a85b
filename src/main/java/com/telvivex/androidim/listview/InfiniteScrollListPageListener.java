/*
 * Callbacks an infinite scrolling list uses to report its end or more pages.
 */
package com.telvivex.androidim.listview;

public interface InfiniteScrollListPageListener {
	void endOfList();
	void hasMore();
}
