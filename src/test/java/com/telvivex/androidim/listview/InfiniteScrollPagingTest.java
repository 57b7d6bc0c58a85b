/*
 * Drives an InfiniteScrollListView in SCROLL_TO_TOP mode with a 40-row adapter and counts how
 * often onScrollNext fires as the list moves. The adapter locks itself on each load, so the next
 * load needs notifyHasMore first. After notifyEndOfList, the loading header is expected to go and
 * loads to stop. idle() runs the main looper after each step so layout and scroll callbacks happen
 * before the checks.
 */
package com.telvivex.androidim.listview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** In SCROLL_TO_TOP mode (the chat lists) a page loads when the first row shows, unless locked or at the end. */
@RunWith(RobolectricTestRunner.class)
public class InfiniteScrollPagingTest {

    /**
     * Counts loads. Rows are 50 px tall, so the 400 px list shows about eight of the 40 rows at
     * once.
     */
    static class Pages extends InfiniteScrollListAdapter {
        int loads;

        @Override
        public void onScrollNext() {
            loads++;
            lock(); // as the chat adapters do while a page loads
        }

        @Override
        public View getInfiniteScrollListView(int position, View convertView, ViewGroup parent) {
            TextView row = new TextView(parent.getContext());
            row.setText("row " + position);
            row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
            return row;
        }

        public int getCount() {
            return 40;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }
    }

    @Test
    public void loadsAtTheTopOnlyWhileUnlocked() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        InfiniteScrollListView list = new InfiniteScrollListView(activity);
        list.setLoadingMode(InfiniteScrollListView.LoadingMode.SCROLL_TO_TOP);
        list.setLoadingView(new TextView(activity));
        Pages pages = new Pages();
        list.setAdapter(pages);
        activity.setContentView(list, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 400));
        idle();
        // Laying the list out at its top puts row 0 in view, and that alone is expected to trigger
        // this first load.
        assertEquals(1, pages.loads);
        assertEquals(1, list.getHeaderViewsCount()); // the loading view heads the list

        list.setSelection(30);
        idle();
        scrollToTop(list); // locked while that page loads: no second load
        assertEquals(1, pages.loads);

        // notifyHasMore lifts the lock, but the list sits at row 30, so no load is expected until
        // the top shows again.
        pages.notifyHasMore();
        list.setSelection(30); // away from the top
        idle();
        assertEquals(1, pages.loads);
        scrollToTop(list);
        assertEquals(2, pages.loads);

        pages.notifyEndOfList();
        assertEquals(0, list.getHeaderViewsCount());
        // Once the end has been reported, reaching the top again must not load a third page.
        list.setSelection(10);
        idle();
        scrollToTop(list);
        assertEquals(2, pages.loads);
    }

    /** The user flicks up until the top shows. */
    private static void scrollToTop(InfiniteScrollListView list) {
        // Each step moves 300 px, which is six 50 px rows, so about five steps take row 30 to the
        // top. The bound of 20 ends the loop if the top is never reached.
        for (int i = 0; i < 20 && list.getFirstVisiblePosition() > 0; i++) {
            list.scrollListBy(-300);
            idle();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
