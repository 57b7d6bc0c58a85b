/*
 * A LinearLayout that ignores being set pressed while its parent view is already pressed, so a
 * press on the enclosing container does not spread the pressed state into this row.
 */
package com.telvivex.sdk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class ListLineLayoutView extends LinearLayout {

    public ListLineLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListLineLayoutView(Context context) {
        super(context);
    }

    public ListLineLayoutView(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void setPressed(boolean pressed) {
        // The instanceof check lets the layout be pressed normally when it is detached or sits
        // under a non-View parent.
        if (pressed && (getParent() instanceof View) && ((View) getParent()).isPressed()) {
            return;
        }
        super.setPressed(pressed);
    }
}
