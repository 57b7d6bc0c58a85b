package com.telvivex.sdk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * GridView that sits inside a ScrollView: it measures itself tall enough for all its rows, so
 * it never scrolls on its own.
 */
public class NoScrollGridView extends GridView {

	public NoScrollGridView(Context context) {
		super(context);
	}

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The largest size a measure spec holds, so every row is laid out.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// The width spec passes through unchanged. With AT_MOST rather than EXACTLY, GridView
		// takes the sum of its rows' heights rather than the whole size.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
