/*
 * Scrolls queued FlipMessage texts from right to left across a transparent SurfaceView drawn above
 * other windows, each text optionally followed by a bitmap. A background MyThread redraws about
 * every 5 ms while the surface exists, moving the text 2 px per frame. Once a text has fully left
 * the screen, the offset returns to the right edge and marqCount advances to the next message. The
 * surface callbacks, startScroll and stopScroll coordinate through isSurfaceValid and the thread's
 * canRun flag. mTextList, marqCount and xOffset are read and written by both the calling thread
 * and the drawing thread.
 */
package com.telvivex.sdk.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.telvivex.sdk.dal.FlipMessage;
import com.telvivex.sdk.room.StopInterface;

import java.util.ArrayList;
import java.util.List;

public class MarqueeTextSurfaceLiveView extends SurfaceView implements
		SurfaceHolder.Callback {

	static final String TAG = "MarqueeTextSurfaceView";

	private SurfaceHolder mHolder;

	private MyThread myThread;

	// 滚动的第几轮
	private int marqCount = 0;
	
	// 开启跑马灯后将要显示的文本池
	private List<FlipMessage> mTextList = new ArrayList<FlipMessage>();

	
	/**
	 * Left x of the text in pixels; 10000 marks a value not yet taken from the surface width.
	 */
	private int xOffset = 10000;

	private boolean isSurfaceValid = false;


	private StopInterface callBack;

	public MarqueeTextSurfaceLiveView(Context context) {
		super(context);
		init();
	}

	public MarqueeTextSurfaceLiveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MarqueeTextSurfaceLiveView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public void init() {
		setBackgroundColor(android.graphics.Color.TRANSPARENT);
		
		this.setZOrderOnTop(true);
		mHolder = getHolder();
		mHolder.addCallback(this);
		// An unstarted placeholder so myThread is never null; startScroll replaces it with a
		// running thread.
		myThread = new MyThread(mHolder);
		mHolder.setFormat(PixelFormat.TRANSPARENT);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		Log.v(TAG, "surfaceChanged");

		holder.setFixedSize(width, height);
	}

	/**
	 * Only the first message added to an empty list starts scrolling; later ones queue behind it.
	 * If the surface does not exist yet, surfaceCreated does the start instead.
	 */
	public void addFlipMessage(FlipMessage message){

		if(mTextList.size() == 0){
			mTextList.add(message);
			startScroll();
		}else{
			mTextList.add(message);
		}
	}
	
	public void surfaceCreated(SurfaceHolder holder) {
		Log.v(TAG, "surfaceCreated");
		isSurfaceValid = true;
		if (mTextList.size() != 0) {
			startScroll();
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.v(TAG, "surfaceDestroyed");
		// Clearing the flag ends the drawing loop at its next check; the thread is not joined
		// here.
		isSurfaceValid = false;
	}



	/**
	 * Does nothing until surfaceCreated runs, which then starts any messages added earlier.
	 */
	public void startScroll() {
		// A thread that is still running just has canRun set again, which undoes a stop that has
		// not yet taken effect. A finished Thread cannot be restarted, so a new MyThread is
		// created each time.
		if (isSurfaceValid) {
			myThread.canRun = true;
			if (!myThread.isAlive()) {
				xOffset = mHolder.getSurfaceFrame().width();// 这样滚动条初始显示在屏幕之外
				myThread = new MyThread(mHolder);
				myThread.start();
			}
		}
	}

	/**
	 * This can run on the drawing thread itself when the loop's else branch calls it, so the
	 * callback may arrive off the main thread. It drops all queued messages and resets the message
	 * index.
	 */
	public void stopScroll() {
		
		myThread.canRun = false;

		xOffset = mHolder.getSurfaceFrame().width();// 这样滚动条初始显示在屏幕之外

        mTextList = new ArrayList<FlipMessage>();
        marqCount = 0;
        if(this.callBack != null){
            this.callBack.onStopSurfaceAni();
        }
    }

	class MyThread extends Thread {
		private SurfaceHolder holder;

		public boolean canRun = true;

		public MyThread(SurfaceHolder holder) {
			this.holder = holder;
		}

		@Override
		public void run() {

			Canvas canvas = null;

			// 只要没被外界停止,则一直执行
			while (canRun && isSurfaceValid) {
				// 总次数少于需要跑马的次数
				if (mTextList != null && mTextList.size() != 0 && marqCount < Integer.MAX_VALUE) {
					try {
						// lockCanvas can return null while the surface is going away; the draw
						// method then returns early, and the finally block only posts a real
						// canvas.
						canvas = holder.lockCanvas();
						handlerDrawInternal(canvas);
					} catch (Exception e) {
						e.printStackTrace();
					}finally{
						if(canvas != null){
							holder.unlockCanvasAndPost(canvas);
						}
					}

					try {
						Thread.sleep(5);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

				}
				// 跑马数量满了则立即停止
				else {
					// Reached only when the list is empty or marqCount reaches Integer.MAX_VALUE.
					// Clearing canRun ends the loop.
					stopScroll();
				}
			}

			try {

				// 停止后重置位置并重绘一次
				xOffset = mHolder.getSurfaceFrame().width();

				canvas = holder.lockCanvas();
				handlerDrawInternal(canvas);
			} catch (Exception e) {
				e.printStackTrace();
			}finally{
				if(canvas != null){
					holder.unlockCanvasAndPost(canvas);
				}
			}

		}

	}

	/**
	 * 内部绘制代码
	 * 
	 * @param canvas
	 */
	private void handlerDrawInternal(Canvas canvas) {

		if (canvas == null)
			return;

		canvas.drawColor(android.graphics.Color.TRANSPARENT, PorterDuff.Mode.CLEAR);// 清屏
		
		// 画在canvas的正中间
		int yOffset = mHolder.getSurfaceFrame().height() ;

		int surfaceWidth = mHolder.getSurfaceFrame().width();

		if (mTextList == null || mTextList.size() == 0 || marqCount >= Integer.MAX_VALUE) {
			return;
		}
		
		// 当前应该绘制的文本下标
		int curPos = Math.min(marqCount, mTextList.size()-1) % mTextList.size();

		// The index above is capped, so once marqCount passes the last message, that message
		// repeats. With three messages, passes 0, 1 and 2 show each once, and every later pass
		// shows the third until more are added.
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// 12 sp converted to pixels: at a scaledDensity of 3 the text is 36 px.
		paint.setTextSize(spToPixel(getContext(), (float) 12));
		
		paint.setColor(android.graphics.Color.WHITE);

		float heightOfText = getFontHeight(paint);

		
		Rect bounds = new Rect();  
        paint.getTextBounds(mTextList.get(curPos).getMessage().toCharArray(), 0, mTextList.get(curPos).getMessage().length(), bounds);  
        int textWidth = bounds.width(); // 得到文本的像素宽度  

			// Centres the text vertically using the sample glyph's height: a 40 px surface with a
			// 12 px glyph puts the baseline at 26.
			float baseLineY = yOffset / 2 + heightOfText / 2;
			
			canvas.drawText(mTextList.get(curPos).getMessage(), xOffset, baseLineY, paint);
			
			if(mTextList.get(curPos).getGiftBitmap() != null){
				// The bitmap sits 4 dp after the text at a fixed 2 dp from the top, not centred
				// with the text.
				canvas.drawBitmap(mTextList.get(curPos).getGiftBitmap(), 
						xOffset + textWidth + dip2px(getContext(), 4f), 
						dip2px(getContext(), 2f), paint);
			}

		int surfaceTextPixLenth = textWidth + dip2px(getContext(), 30f);// 前面额外偏一个身位
		if (xOffset == 10000) {
			xOffset = surfaceWidth;

		}

		
		// Resets once the text plus a 30 dp gap has passed the left edge. With a 1080 px surface,
		// 300 px of text and 30 dp as 90 px, the reset comes below -390, about 736 frames after
		// starting at 1080. The bitmap's width is not counted in this length.
		if (xOffset < -surfaceTextPixLenth) {

			xOffset = surfaceWidth;

			marqCount++;

		} else {
			xOffset = xOffset - 2;
		}
	}

	private static float getFontHeight(Paint paint) {
		Rect rect = new Rect();
		paint.getTextBounds("这", 0, 1, rect);
		return rect.height();
	}

	private static float pixelsToSp(Context context, Float pxValue) {
		float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		return (pxValue / scaledDensity);
	}

	private static float spToPixel(Context context, Float spValue) {
		float density = context.getResources().getDisplayMetrics().scaledDensity;
		return (spValue * density);
	}

	private static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Rounds to the nearest pixel: 2 dp at density 2.75 is 5.5 and becomes 6.
		return (int) (dpValue * scale + 0.5f);
	}

	private static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);

	}

	public void setCallBack(StopInterface callBack) {
		this.callBack = callBack;
	}
}
