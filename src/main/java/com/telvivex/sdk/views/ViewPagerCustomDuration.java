package com.telvivex.sdk.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * ViewPager whose page changes can be slowed down by a factor (the home banner pages slide six
 * times slower than a swipe would).
 */
public class ViewPagerCustomDuration extends ViewPager {

    private ScrollerCustomDuration mScroller;

    public ViewPagerCustomDuration(Context context) {
        super(context);
        postInitViewPager();
    }

    public ViewPagerCustomDuration(Context context, AttributeSet attrs) {
        super(context, attrs);
        postInitViewPager();
    }

    /**
     * ViewPager keeps its Scroller in a private field; it is swapped for one that stretches each
     * scroll's duration.
     */
    private void postInitViewPager() {
        try {
            // These are private names of the support library's ViewPager. If it has no such field,
            // the exception is printed and the default scroller stays.
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);
            // Reusing ViewPager's own interpolator keeps the easing curve, so only the duration
            // changes.
            mScroller = new ScrollerCustomDuration(getContext(), (Interpolator) interpolator.get(null));
            scroller.set(this, mScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Multiplies the duration of every page scroll, e.g. 6 makes a 250 ms slide last 1.5 s.
     */
    public void setScrollDurationFactor(double scrollFactor) {
        // Without the swapped scroller, the factor has no effect.
        if (mScroller != null) {
            mScroller.setScrollDurationFactor(scrollFactor);
        }
    }

    static class ScrollerCustomDuration extends Scroller {
        /**
         * 1 leaves durations as ViewPager asks; values below 1 speed scrolls up.
         */
        private double mScrollFactor = 1;

        ScrollerCustomDuration(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        void setScrollDurationFactor(double scrollFactor) {
            mScrollFactor = scrollFactor;
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The cast truncates: 250 ms times 1.3 gives 325, and 100 ms times 0.333 gives 33.
            super.startScroll(startX, startY, dx, dy, (int) (duration * mScrollFactor));
        }
    }
}
