/*
 * Supplies grid cells for backpack gift items. The list given to setPackageBoList is read by
 * getCount and getView. Each getView call inflates a new cell and loads the item picture
 * asynchronously through the shared ImageLoader, using options built once in the constructor. It
 * then writes the count with its unit and the item name into the cell. A ViewHolder is set as the
 * cell's tag, but getView never reads it back.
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
import com.telvivex.sdk.bo.PackageBo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 背包礼物适配器
 */
public class PackageGridViewAdapter extends BaseAdapter {
	
	/**
	 * Starts empty, so getCount returns 0 until a list is set; setPackageBoList replaces this
	 * reference rather than copying into it.
	 */
	private List<PackageBo> packageBoList = new ArrayList<PackageBo>();
	private Activity instance;

	/**
	 * Built once per adapter and passed to every image load, so all cells share memory and disk
	 * caching and the RGB_565 bitmap format.
	 */
	DisplayImageOptions options;

    public PackageGridViewAdapter(Activity instance){
    	this.instance = instance;
        this.options = new DisplayImageOptions.Builder()
            .showImageOnFail(0)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
    }

	@Override
	public int getCount() {
		return packageBoList.size();
	}

	/**
	 * Returns the boxed position itself, not the PackageBo at that position.
	 */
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
		final PackageBo gift = packageBoList.get(position);
		// A new cell is inflated on every call and convertView is not consulted, so each bind
		// starts from the layout's default state.
		mRelativeLayout = (RelativeLayout) LayoutInflater.from(instance).inflate(R.layout.xiu2_item_package_bo, null);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.gift = gift;
		viewHolder.imageView = (ImageView) mRelativeLayout.findViewById(R.id.gift_view);
		viewHolder.imageSel = (ImageView) mRelativeLayout.findViewById(R.id.gift_selected);
		viewHolder.priceTextView = (TextView) mRelativeLayout.findViewById(R.id.price_view);
		viewHolder.nameTextView = (TextView)mRelativeLayout.findViewById(R.id.to_who);
		viewHolder.moneyIcon = (ImageView) mRelativeLayout.findViewById(R.id.money_icon); //钻石图片ICON
		mRelativeLayout.setTag(viewHolder);
		viewHolder.imageSel.setVisibility(View.GONE);
		
        ImageLoader.getInstance().displayImage(gift.getPackagePic(), viewHolder.imageView, options);
        
        // Example: count 3 with a null unit shows "3", since a null unit is replaced by an empty
        // string; with unit "x" it shows "3x".
        viewHolder.priceTextView.setText(String.valueOf(gift.getPackageNum()) + (gift.getPackageUnit() == null ? "" : gift.getPackageUnit()));
        viewHolder.moneyIcon.setVisibility(View.GONE); //背包礼物不显示钻石图片ICON
        viewHolder.nameTextView.setText(gift.getPackageName());
		return mRelativeLayout;
	}
	
	/**
	 * Stores the caller's list by reference and triggers no refresh, so the caller must notify the
	 * adapter for the grid to redraw.
	 */
	public void setPackageBoList(List<PackageBo> packageBoList) {
		this.packageBoList = packageBoList;
	}
	
	/**
	 * Holds only the most recently inflated cell; getView overwrites it on each call.
	 */
	private RelativeLayout mRelativeLayout;

	static class ViewHolder{
		PackageBo gift;
		ImageView imageSel;
		ImageView imageView;
		ImageView moneyIcon;
		TextView nameTextView;
		TextView priceTextView;
	}
}
