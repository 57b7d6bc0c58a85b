/*
 * Draws gift effects over a room layout. add reacts only to counts of at least 50 for gifts
 * present in Utility.giftMap; it loads the gift image, then showAnimWithBitmap picks a point
 * pattern by comparing the count with Constants.GIFT_NUMS, scales the pattern to the view width
 * and flies one small copy of the image to each point from a random offset before fading all of
 * them out and clearing the container. getAnimationFromXml and showGiftAni form a separate
 * single-view path that starts a linear xml animation on an ImageView once the gift image has been
 * displayed there.
 */
package com.telvivex.sdk.animation;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvivex.sdk.util.Constants;
import com.telvivex.sdk.util.Utility;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class AnimUtil {

	private static ImageLoader imageLoader = ImageLoader.getInstance();

	public static void add(final Context context,
			final RelativeLayout relativeLayout, int stageId, final int num, final Boolean isFullScreen) {
		// Counts below 50, or a stage id missing from giftMap, produce no effect at all.
		if (num >= 50 && Utility.giftMap.get(stageId) != null) {

			String url=Utility.giftMap.get(stageId).getImageurl();
			if(url!=null){
				imageLoader.loadImage(url, new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String arg0, View arg1) {
					}

					@Override
					public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
					}

					@Override
					public void onLoadingComplete(String carUlr, View arg1,
							Bitmap arg2) {
						showAnimWithBitmap(context, relativeLayout, num,arg2,isFullScreen);
					}

					@Override
					public void onLoadingCancelled(String arg0, View arg1) {

					}
				});
			}
		}
	}

	private static void showAnimWithBitmap(Context context,
			RelativeLayout relativeLayout,final int num, Bitmap bitmap, Boolean isFullScreen) {
	   
		// The effect area is viewWith wide and three quarters of that tall; in full screen it
		// grows to 4/3 of the screen width, e.g. 1080 becomes 1440 wide by 1080 tall.
		int viewWith=Utility.screenWidth;
		if(isFullScreen){
			viewWith=(Utility.screenWidth*4/3);
		}
		
		if (bitmap != null) {

			try {
				int size=Constants.GIFT_NUMS.length;
				List<Position> posList = new ArrayList<Position>();

				// 取不超过num的最大数量对应的图案
				for (int i = size; i > 0; i--) {
					
					if (num < Constants.GIFT_NUMS[i - 1]) {
						continue;
					}
					if (i == size)
						posList = Pos99999.getPositionForSpe(viewWith);

					if (i == size-1)
						posList = Pos9999.getPositionForSpe(viewWith);

					if (i ==size-2)
						posList = Pos3344.getPositionForSpe(viewWith);

					if (i == size-3)
						posList = Pos1314.getPositionForSpe(viewWith);

					if (i == size-4)
						posList = Pos999.getPositionForSpe(viewWith);

					if (i == size-5)
						posList = Pos520.getPositionForSpe(viewWith);

					if (i == size-6)
						posList = Pos300.getPositionForSpe(viewWith);

					if (i == size-7)
						posList = Pos100.getPositionForSpe(viewWith);

					if (i == size-8)
						posList = Pos50.getPositionForSpe(viewWith);

					break;
				}
				// With no pattern chosen, nothing is added to the layout.
				if(posList.size()==0) return;

				// 透明度渐变动画
				Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);

				fadeOut.setInterpolator(new AccelerateInterpolator());
				fadeOut.setStartOffset(5000);
				fadeOut.setDuration(2000);

				final RelativeLayout mAbsoluteLayout = new RelativeLayout(
						context);

			    
				// Each image is 16 dp square and shifted back by 8 dp, half its size, so its
				// centre lands on the pattern point.
				int imageSize=Utility.dip2px(16f);
				int imageMargin=Utility.dip2px(8f);
				
				for (int i = 0; i < posList.size(); i++) {

					ImageView imageView = new ImageView(context);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

					 Position pos = posList.get(i);
					imageView.setImageBitmap(bitmap);

					RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(
							imageSize, imageSize);

					imageParams.leftMargin = pos.x - imageMargin;
					imageParams.topMargin = pos.y - imageMargin;

					imageView.setLayoutParams(imageParams);

					// Picks a random spot in the area (0 to 999, wrapped by the width) and turns
					// it into a start offset that lies outside the image's final spot. For
					// viewWith 720 and pos.x 200, _x = 500 gives x = 860, starting far to the
					// right, while _x = 100 gives x = 100 - 360 - 200 = -460, starting to the
					// left. y works the same way around half the area height.
					int _x = (int) (Math.random() * 1000) % (viewWith); // 随机X
					int _y = (int) (Math.random() * 1000) % (viewWith * 3 / 4); // 随机y
					// 当前随机点相对于中线的x和y
					int x = 0, y = 0;
					// 区分左右上下的xy
					if (_x > viewWith / 2) {
						x = _x + viewWith / 2;
					} else {
						x = _x - viewWith / 2 - pos.x;
					}
					if (_y > 3 * viewWith / 8) {
						y = _y + 3 * viewWith / 8;
					} else {
						y = _y - 3 * viewWith / 8 - pos.y;
					}

					// Each image travels from the offset (x, y) to its own layout position, 0,0,
					// in 3000 ms.
					Animation am = new TranslateAnimation(x, 0.0f, y, 0.0f);
					am.setDuration(3000);
					AnimationSet animation = new AnimationSet(false);
					animation.addAnimation(am);
					animation.addAnimation(fadeOut);

					// Only the last image's set clears the container; all sets share the same
					// timings, so the rest end at the same moment.
					if (i == posList.size() - 1)
						animation.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {

							}

							@Override
							public void onAnimationRepeat(Animation animation) {

							}

							@Override
							public void onAnimationEnd(Animation animation) {
								mAbsoluteLayout.removeAllViews();

							}

						});

					// setAnimation, not startAnimation: the animation starts when the view is
					// first drawn after the container is attached below.
					imageView.setAnimation(animation);

					mAbsoluteLayout.addView(imageView);
				}

				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
						viewWith, viewWith * 3/ 4);

				lp.addRule(RelativeLayout.CENTER_HORIZONTAL, -1);

				// The container is added centred horizontally at the top of the target layout; -1
				// is RelativeLayout.TRUE.
				relativeLayout.addView(mAbsoluteLayout, lp);
			} catch (Exception e) {
				// Any failure while building the effect is only logged, and nothing is shown.
				Log.e("showAnimWithBitmap error:","showAnimWithBitmap error:");
			}
		}

	}
	
	public static Animation getAnimationFromXml (Context context,int id){
		Animation ani = AnimationUtils.loadAnimation(context,id);   
		// Replaces the xml interpolator with a linear one so the motion keeps a constant speed.
		ani.setInterpolator(new LinearInterpolator());// 不停顿
		return ani;
	}
	
	
	/**
	 * Loads the gift image straight into imageView and only makes it visible and starts ani once
	 * loading completes; an unknown stage id or a null URL leaves the view untouched.
	 */
	public static void showGiftAni(final ImageView imageView,int stageId,int num,final Animation ani){
		if (Utility.giftMap.get(stageId) != null) {
			String url=Utility.giftMap.get(stageId).getImageurl();
			if(url!=null){
				imageLoader.displayImage(url, imageView, new SimpleImageLoadingListener(){  
					
				 	@Override  
				    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {  
				 		imageView.setVisibility(View.VISIBLE);
				 		imageView.startAnimation(ani);
				    } 
				});
			}
		}
	}

}
