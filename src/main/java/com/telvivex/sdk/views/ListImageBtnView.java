/*
 * An ImageButton that stays unpressed while its parent view is pressed, so pressing the enclosing
 * layout does not also highlight the button; releasing always passes through.
 */
package com.telvivex.sdk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

public class ListImageBtnView extends ImageButton {

    public ListImageBtnView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ListImageBtnView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListImageBtnView(Context context) {
        super(context);
    }

    @Override
    public void setPressed(boolean pressed) {
        // The parent is cast without a check, so the button must have a View parent whenever it is
        // set pressed.
        if (pressed && ((View) this.getParent()).isPressed()) {
            return;
        }
        super.setPressed(pressed);
    }
}
