/*
 * Fills a grid of 50 fixed emoticon cells. Each call inflates a fresh container, sizes it to a 25
 * dp square and adds an ImageView. That ImageView holds the bitmap decoded from the matching GIF
 * under the assets emo folder.
 */
package com.telvivex.sdk.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telvivex.sdk.R;
import com.telvivex.sdk.util.Utility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.io.InputStream;

public class FaceViewAdapter extends BaseAdapter{

	private Activity instance;
	private LinearLayout mainLayout;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageView gifView;
	DisplayImageOptions options;
	
	public FaceViewAdapter(Activity instance){
		this.instance = instance;
		options = new DisplayImageOptions.Builder()
		.cacheInMemory()
        .cacheOnDisc()
        .bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}
	
	@Override
	public int getCount() {
		return 50;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		mainLayout = (LinearLayout) LayoutInflater.from(instance).inflate(R.layout.xiu_item_gif_face, null);
		// The 25 dp size is scaled by screen density; for example, a density of 2.0 gives 50 px
		// per side.
		int width = (int) (25 * Utility.getDensity(instance));
		mainLayout.setLayoutParams(new AbsListView.LayoutParams(width, width));
		// asset file names skip the numbers 9 and 20
		String face_str = String.valueOf(position);
		// Positions 0 to 8 keep their number, 9 to 18 add one and 19 upward add two, so the last
		// position, 49, reads 51.gif.
		if(position > 8){
			if(position <= 18){
				face_str = String.valueOf(position+1);
			}else{
				face_str = String.valueOf(position+2);
			}
		}
		String file = "emo/"+ face_str +".gif";
		try {
			InputStream localInputStream = instance.getAssets().open(file);
			gifView = new ImageView(instance);
			gifView.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
			gifView.setAdjustViewBounds(true);
			gifView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			gifView.setImageBitmap(Utility.InputStream2Bitmap(localInputStream));
            mainLayout.addView(gifView);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return mainLayout;
	}

}
