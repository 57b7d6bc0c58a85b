/*
 * Fills a grid with album pictures from an array of URLs, one cell per URL. Cells are reused
 * through a ViewHolder. On each bind, getView sets the cell height from the screen width and then
 * hands the URL to the shared ImageLoader.
 */
package com.telvivex.sdk.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telvivex.sdk.R;
import com.telvivex.sdk.util.Utility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class AlbumGridViewAdapter extends BaseAdapter {
	private Activity instance;
	private String[] imageUrls;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;

	public AlbumGridViewAdapter(Activity instance, String[] urls) {
		this.instance = instance;
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.xiu_room_default_bg) // 空白
				.showImageForEmptyUri(R.drawable.xiu_room_default_bg) // 空列
				.showImageOnFail(R.drawable.xiu_room_default_bg) // 失败
				.cacheInMemory(true).cacheOnDisk(true).build();
		imageUrls = urls;
	}

	@Override
	public int getCount() {
		// The count is the array length, so the array passed to the constructor must not be null.
		return imageUrls.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the URL.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;

		if (convertView == null) {
			// The cast requires the layout's root view to be an ImageView.
			convertView = (ImageView) LayoutInflater.from(instance).inflate(
					R.layout.xiu_item_album_grid, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.albumItemView = (ImageView) convertView
					.findViewById(R.id.album_grid_view);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ViewGroup.LayoutParams layoutParams = viewHolder.albumItemView.getLayoutParams();
		// Four cells share the screen width less a 15dp margin. Example: with screenWidth 1080 and
		// dip2px(15f) returning 45, the height is (1080 - 45) / 4 = 258 pixels after integer
		// division.
		layoutParams.height = (Utility.screenWidth - Utility.dip2px(15f)) / 4;
		imageLoader.displayImage(imageUrls[position],
				viewHolder.albumItemView, options);
		return convertView;
	}

	static class ViewHolder {
		ImageView albumItemView;
	}
}
