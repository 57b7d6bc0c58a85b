/*
 * Plays a one-off car effect over a given layout. add asks the image loader for the car image by
 * URL without a target view; once the bitmap arrives, showAnimWithBitmap puts it in a new
 * ImageView inside a freshly inflated container, runs the in and out animations as one set, and
 * hides the container when the set ends. Failed or cancelled loads show nothing.
 */
package com.telvivex.sdk.animation;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvivex.sdk.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class AnimCar {
	private static ImageLoader imageLoader = ImageLoader.getInstance();

	public static void add(final Activity instance,
			final RelativeLayout relativeLayout, String carUrl) {

		// loadImage has no target view, so the bitmap only reaches this code through
		// onLoadingComplete.
		imageLoader.loadImage(carUrl, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String arg0, View arg1) {
			}

			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
			}

			@Override
			public void onLoadingComplete(String carUlr, View arg1,
					Bitmap arg2) {

				showAnimWithBitmap(instance, relativeLayout, arg2);

			}

			@Override
			public void onLoadingCancelled(String arg0, View arg1) {

			}
		});
	}

	private static void showAnimWithBitmap(Activity instance,
			RelativeLayout relativeLayout, Bitmap bitmap) {

		// A null bitmap adds nothing to the layout.
		if (bitmap != null) {

			final RelativeLayout mAbsoluteLayout = (RelativeLayout) LayoutInflater
					.from(instance).inflate(R.layout.xiu_item_gifttest, null);

			ImageView imageView = new ImageView(instance);

			imageView.setImageBitmap(bitmap);

			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

			// Full parent width and a fixed height of 300 raw pixels, not dp, centred in the
			// container.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					300);

			lp.addRule(RelativeLayout.CENTER_IN_PARENT, 1);

			imageView.setLayoutParams(lp);

			Animation animin = AnimationUtils.loadAnimation(instance,
					R.anim.xiu_car_in);

			Animation animout = AnimationUtils.loadAnimation(instance,
					R.anim.xiu_car_out);

			// Passing false lets each child keep its own interpolator; both children run on the
			// set's shared timeline, so how the in and out parts follow each other comes from
			// their xml timings.
			AnimationSet animation = new AnimationSet(false);

			animation.addAnimation(animin);
			animation.addAnimation(animout);
			animation.setRepeatCount(1);

			animation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// The container is only hidden, not removed, so it stays in relativeLayout
					// after each run.
					mAbsoluteLayout.setVisibility(View.GONE);
				}

			});

			imageView.setAnimation(animation);
			imageView.startAnimation(animation);

			mAbsoluteLayout.addView(imageView);

			// The container is attached last, filling the whole target layout.
			relativeLayout.addView(mAbsoluteLayout,
					new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.FILL_PARENT,
							RelativeLayout.LayoutParams.FILL_PARENT));
		}

	}

}
