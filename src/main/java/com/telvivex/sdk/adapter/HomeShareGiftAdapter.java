/*
 * Shows gifts as cells with an image, a name and a price, taking the list from setGiftList and the
 * Activity given to the constructor for inflation. getView builds a new cell on every call, so
 * nothing shown depends on an earlier cell.
 */
package com.telvivex.sdk.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.sdk.R;
import com.telvivex.sdk.dal.Gift;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HomeShareGiftAdapter extends BaseAdapter{
	
	private Activity instance;
	private List<Gift> giftList = new ArrayList<Gift>();	
	
	DisplayImageOptions options;
	
	/**
	 * The default room background is used while loading, for an empty URI and on failure; images
	 * are cached in memory and on disk and decoded as RGB_565 to halve memory per pixel.
	 */
	public HomeShareGiftAdapter(Activity frag){
		this.instance = frag;
		options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.xiu_room_default_bg)
			.showImageForEmptyUri(R.drawable.xiu_room_default_bg)
			.showImageOnFail(R.drawable.xiu_room_default_bg)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
	}
	
	@Override
	public int getCount() {
		return giftList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the Gift.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is ignored, so a new cell is inflated for each call; the ViewHolder is
			// set as the tag but nothing in this class reads it back.
			View view = (RelativeLayout) LayoutInflater.from(instance).inflate(R.layout.xiu_item_gallery_gift, parent, false);
			final ViewHolder viewHolder = new ViewHolder();
			
			viewHolder.giftImg = (ImageView) view.findViewById(R.id.gift_view);
			viewHolder.giftText = (TextView) view.findViewById(R.id.gift_name);
			viewHolder.priceText = (TextView) view.findViewById(R.id.price_view);
			
			view.setTag(viewHolder);
			
			Gift gift = giftList.get(position);
			
			ImageLoader.getInstance().displayImage(gift.getImageurl(), viewHolder.giftImg, options);
			
			viewHolder.giftText.setText(gift.getStagename());
			// The price is shown as a bare number, with no unit or currency icon.
			viewHolder.priceText.setText(String.valueOf(gift.getPrice()));
			
		return view;
	}

	/**
	 * The list is stored as the given reference, so getCount and getView read whatever the
	 * caller's list holds at the time.
	 */
	public void setGiftList(List<Gift> giftList) {
		this.giftList = giftList;
	}
	
	static class ViewHolder{
		ImageView giftImg;
		
		TextView giftText;
		TextView priceText;
	}
}
