/*
 * Stand-in for ButtonFloatRoom of the MaterialDesign views (com.gc.materialdesign.views; no
 * registry serves it): a small working round floating button. It shows its android:src icon on
 * a circle in the colour of its android:background, and show() pops it in.
 */
package com.gc.materialdesign.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class ButtonFloatRoom extends ImageButton {

	public ButtonFloatRoom(Context context, AttributeSet attrs) {
		super(context, attrs);
		ShapeDrawable circle = new ShapeDrawable(new OvalShape());
		circle.getPaint().setColor(getBackground() instanceof ColorDrawable
				? ((ColorDrawable) getBackground()).getColor() : 0xFFFF4081);
		setBackground(circle);
	}

	public void show() {
		setVisibility(VISIBLE);
		setScaleX(0);
		setScaleY(0);
		animate().scaleX(1).scaleY(1).setDuration(250);
	}
}
