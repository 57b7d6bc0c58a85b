package com.telvivex.sdk.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The gift-page pager inside a gift tab: a ChildViewPager under the name the gift layout uses.
 */
public class ChildViewPager2 extends ChildViewPager {

    public ChildViewPager2(Context context, AttributeSet attributeSet) {
        // Layout inflation calls the two-argument constructor; both pass straight to
        // ChildViewPager.
        super(context, attributeSet);
    }

    public ChildViewPager2(Context context) {
        super(context);
    }
}
