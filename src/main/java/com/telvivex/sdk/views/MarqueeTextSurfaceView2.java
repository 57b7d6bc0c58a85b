package com.telvivex.sdk.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The song marquee of the room screen (TextSurfaceView2), beside the gift marquee: the same
 * scrolling surface as MarqueeTextSurfaceLiveView.
 */
public class MarqueeTextSurfaceView2 extends MarqueeTextSurfaceLiveView {

	public MarqueeTextSurfaceView2(Context context) {
		super(context);
	}

	/**
	 * Layout inflation uses this two-argument constructor; all three pass straight to
	 * MarqueeTextSurfaceLiveView unchanged.
	 */
	public MarqueeTextSurfaceView2(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MarqueeTextSurfaceView2(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
