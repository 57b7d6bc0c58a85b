/*
 * onCreate reads the url array and the start index from the extras and builds one image option set
 * that every page shares. It then wires a ViewPager whose inner adapter makes a plain ImageView
 * for each page and loads its url through the shared ImageLoader. The index label is set once for
 * the start page and again on every page change.
 */
package com.telvivex.sdk;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telvivex.sdk.util.Constants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Full-screen photo viewer: swipes through the pictures of the extra IMAGES (String[] of urls),
 * opening at IMAGE_POSITION; a tap on a picture closes it.
 */
public class AlbumActivity extends TelvivexBaseActivity {

	private String[] imageUrls;
	private TextView indexView;
	private DisplayImageOptions options;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiu_activity_album);
		// The intent must carry extras that hold IMAGES, because both are used without a null
		// check.
		Bundle extras = getIntent().getExtras();
		imageUrls = extras.getStringArray(Constants.Extra.IMAGES);
		int position = extras.getInt(Constants.Extra.IMAGE_POSITION, 0);
		// An empty or failed url shows the default room background. RGB_565 uses 2 bytes a pixel
		// instead of ARGB_8888's 4.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.xiu_room_default_bg)
				.showImageOnFail(R.drawable.xiu_room_default_bg)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		indexView = (TextView) findViewById(R.id.album_index);
		ViewPager pager = (ViewPager) findViewById(R.id.album_pager);
		pager.setAdapter(new ImagePagerAdapter());
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				showIndex(position);
			}
		});
		// Moving to the start page may not fire onPageSelected (position 0 is already current), so
		// the label is also set by hand.
		pager.setCurrentItem(position);
		showIndex(position);
	}

	private void showIndex(int position) {
		// The label counts from 1: position 2 of 5 urls shows 3/5.
		indexView.setText((position + 1) + "/" + imageUrls.length);
	}

	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageUrls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page object is its own ImageView, so an identity check is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(AlbumActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setBackgroundColor(Color.BLACK);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			ImageLoader.getInstance().displayImage(imageUrls[position], imageView, options);
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			// The view is added to the container before it is returned, as PagerAdapter requires.
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages that fall outside the pager's kept range are removed here and rebuilt by
			// instantiateItem when they come back.
			container.removeView((View) object);
		}
	}
}
