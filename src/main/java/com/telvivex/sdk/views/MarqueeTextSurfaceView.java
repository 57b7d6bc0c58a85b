package com.telvivex.sdk.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The gift marquee of the room screen (TextSurfaceView1): the same scrolling surface as
 * MarqueeTextSurfaceLiveView, under the name the room layout uses.
 */
public class MarqueeTextSurfaceView extends MarqueeTextSurfaceLiveView {

	public MarqueeTextSurfaceView(Context context) {
		super(context);
	}

	/**
	 * Layout inflation uses this two-argument constructor; all three pass straight to
	 * MarqueeTextSurfaceLiveView unchanged.
	 */
	public MarqueeTextSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MarqueeTextSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
