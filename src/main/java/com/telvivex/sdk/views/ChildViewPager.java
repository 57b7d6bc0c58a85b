/*
 * A ViewPager meant to sit inside another horizontally scrolling parent, which decides on each
 * horizontal move whether it keeps the gesture or lets the parent take it. Both touch methods
 * store the last x position in mPrevMoveX and compute distance as previous minus current, so a
 * positive distance means the finger moved left. The current page is compared with the first and
 * last adapter positions to pick the result at the edges. The pager's own ViewPager handling still
 * runs for every event that onTouchEvent receives. An adapter must be set before any move arrives,
 * because both methods read its count.
 */
package com.telvivex.sdk.views;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

public class ChildViewPager extends ViewPager {
    /**
     * The last x seen on DOWN, MOVE and, in onTouchEvent, UP. It is the only state the two touch
     * methods share.
     */
    private int mPrevMoveX = 0;

    public ChildViewPager(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public ChildViewPager(Context context){
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {

        boolean consume = false;

        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:{
                mPrevMoveX = (int) ev.getX();
                // 交给父视图处理
                if (super.onTouchEvent(ev)){

                    Log.v("ChildViewPager","ACTION_DOWN 已经在这里截断，" +
                            "ACTION_MOVE和ACTION_UP不会传递给子view");
                }
                consume = super.onTouchEvent(ev);
                break;
            }

            case MotionEvent.ACTION_MOVE:{
                int distance = mPrevMoveX - (int) ev.getX();
                mPrevMoveX = (int) ev.getX();

                if (distance == 0) {
                    // 防止父视图本身对MOVE有处理
                    consume = super.onTouchEvent(ev);
                } else {
                    // 在两边可滑动的情况下，由自己直接处理
                    consume = true;
                    boolean canScrollRight = true;

                    // On the last page this false is kept for a leftward move; for a rightward
                    // move the branch below overrides it with canScrollRight.
                    if (getCurrentItem() == this.getAdapter().getCount() - 1){
                        consume = false;
                    }

                    if (getCurrentItem() == 0){
                        canScrollRight = false;
                    }

                    // 特殊状态判断
                    if (distance > 0){
                        super.onTouchEvent(ev);
                    } else {
                        // 右划, 但是已经到最左, 由父view接管
                        super.onTouchEvent(ev);
                        // Example: on page 0 a rightward move (distance -5) returns false, though
                        // the pager has still processed the event. On any other page it returns
                        // true.
                        consume = canScrollRight;
                    }
                }

                break;
            }

            case MotionEvent.ACTION_UP:{
                // The release is compared with the last DOWN or MOVE x, so a release at the same x
                // as the final move counts as a tap even after a drag.
                int distance = mPrevMoveX - (int) ev.getX();
                mPrevMoveX = (int) ev.getX();

                if (distance == 0) {
                    Log.v("ChildViewPager","ACTION_UP 已经在这里截断，performClick");
                    // A zero-length UP is treated as a tap on the child under the finger; nothing
                    // is clicked when no child is there.
                    float x = ev.getX() + getScrollX();
                    float y = ev.getY() + getScrollY();
                    // The hit test works in content coordinates and walks from the last child
                    // added backwards, so the topmost child under the point wins.
                    for (int i = getChildCount() - 1; i >= 0; i--) {
                        View child = getChildAt(i);
                        if (x >= child.getLeft() && x < child.getRight()
                                && y >= child.getTop() && y < child.getBottom()) {
                            child.performClick();
                            break;
                        }
                    }
                }
            }
            // UP has no break and falls through here, so after the tap check the pager's own UP
            // handling always runs and its result is returned.
            default:
                // 交给父视图处理
                consume = super.onTouchEvent(ev);
        }
        return consume;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        boolean consume = false;


        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:{
                mPrevMoveX = (int) ev.getX();
                // 交给父视图处理
                consume = super.onInterceptTouchEvent(ev);
                break;
            }

            case MotionEvent.ACTION_MOVE:{
                int distance = mPrevMoveX - (int) ev.getX();
                mPrevMoveX = (int) ev.getX();

                // A move with no horizontal change is never intercepted, so the child keeps the
                // event.
                if (distance == 0) {
                    // 防止父视图本身对MOVE有处理
                    consume = false;
                } else {
                    // 在两边可滑动的情况下，由自己直接处理
                    consume = true;
                    // Worked cases: on page 0 a leftward move is not intercepted, and a rightward
                    // one is intercepted unless page 0 is also the last page. On the last page a
                    // rightward move is not intercepted. On a middle page both directions are
                    // intercepted.
                    boolean canScrollLeft = true;

                    if (getCurrentItem() == this.getAdapter().getCount() - 1){
                        canScrollLeft = false;
                    }

                    // 右划, 但是已经到最左, 由父view接管
                    if (getCurrentItem() == 0){
                        consume = false;
                    }

                    // 特殊状态判断
                    if (distance <= 0){
                        // 左划, 但是已经到最右, 由父view接管
                        consume = canScrollLeft;
                    }
                }

                break;
            }

            // UP, CANCEL and other actions go to ViewPager's own intercept logic.
            default:
                // 交给父视图处理
                consume = super.onInterceptTouchEvent(ev);
        }

        return  consume;
    }
}
