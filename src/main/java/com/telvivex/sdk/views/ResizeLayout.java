package com.telvivex.sdk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Root layout of the room screens; it reports every change of its size, so the room can tell
 * when the soft keyboard opens (the height shrinks) or closes.
 */
public class ResizeLayout extends RelativeLayout {

	public interface OnResizeListener {
		void OnResize(int w, int h, int oldw, int oldh);
	}

	private OnResizeListener mListener;

	public ResizeLayout(Context context) {
		super(context);
	}

	public ResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ResizeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnResizeListener(OnResizeListener l) {
		// Holds one listener at a time: a later call replaces it, and null stops the reports.
		mListener = l;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Called once the layout has its new size, e.g. h 1100 with oldh 1800 when a keyboard
		// opens. The first layout reports oldw and oldh as 0.
		if (mListener != null) {
			mListener.OnResize(w, h, oldw, oldh);
		}
	}
}
