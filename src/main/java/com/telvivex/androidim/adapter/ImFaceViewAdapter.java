/*
 * Binds one page of built-in PNG faces: pages 0 and 1 have 28 cells and any later page has 4. A
 * cell's global index is its position plus pagerNo * 28. Each bound cell is stored in the shared
 * Utility.faceViewCache under that index and is returned from there on later calls. A tap passes
 * the global index to appendFaceText on the host Activity when it implements GifEmoInterface.
 */
package com.telvivex.androidim.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.telvivex.androidim.R;
import com.telvivex.androidim.intent.GifEmoInterface;
import com.telvivex.sdk.util.Utility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImFaceViewAdapter extends BaseAdapter {

	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private int pagerNo = 0;
	DisplayImageOptions options;
	private Activity instance;

	public ImFaceViewAdapter(Activity instance, int pagerNo) {
		this.instance = instance;
		this.pagerNo = pagerNo;
	}

	@Override
	public int getCount() {
		int count = 0;
		if (pagerNo == 0 || pagerNo == 1) {
			count = 28;
		} else {
			count = 4;
		}

		return count;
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
	public View getView(final int position, View convertView, ViewGroup parent) {

		// Example: page 2, position 3 gives 3 + 56 = 59.
		final int real_position = position + pagerNo * 28;

		View cacheView = null;

		// A cached cell is returned without rebinding, and the supplied convertView is ignored.
		// Only its click listener is reset, so the tap uses this adapter's page and host.
		if (Utility.faceViewCache != null && Utility.faceViewCache.get(real_position) != null) {
			cacheView = Utility.faceViewCache.get(real_position);
			cacheView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					int real_position = position + pagerNo * 28;
					if (instance instanceof GifEmoInterface) {
						((GifEmoInterface) instance).appendFaceText(real_position);
					}
				}
			});
			return cacheView;
		}

		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = (LinearLayout) LayoutInflater.from(instance).inflate(
					R.layout.xiu_item_face_png, null);
			viewHolder = new ViewHolder();

			viewHolder.gifView = (ImageView) convertView
					.findViewById(R.id.face_img);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		String face_str = String.valueOf(real_position);

		// File numbers shift past two gaps. Indices 0 to 8 keep their number, 9 to 18 add one and
		// 19 or more add two, so index 19 loads emo/21.png.
		if (real_position > 8 && real_position <= 18) {
			face_str = String.valueOf(real_position + 1);
		} else if (real_position > 18) {
			face_str = String.valueOf(real_position + 2);
		}

		String file = "emo/" + face_str + ".png";

		imageLoader.displayImage("assets://" + file, viewHolder.gifView);

		// Storing the cell here sends later calls for the same index down the cache branch above.
		Utility.faceViewCache.put(real_position, convertView);

		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				int real_position = position + pagerNo * 28;

				if (instance instanceof GifEmoInterface) {
					((GifEmoInterface) instance).appendFaceText(real_position);
				}
			}
		});

		return convertView;
	}

	static class ViewHolder {
		ImageView gifView;
	}

}
