/*
 * Feeds a grid of families. The constructor copies every value of Utility.familyInfoMap into its
 * own list and sorts it by dot money, highest first, using ComparatorFamily. getView binds one
 * family per cell and recycles inflated cells through a ViewHolder kept as the view's tag.
 * Pictures load through the shared ImageLoader, which shows the default room background while
 * loading, on failure or for an empty URI. setFamilyList swaps in a new list and sorts it the same
 * way.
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
import com.telvivex.sdk.dal.FamilyInfo;
import com.telvivex.sdk.util.Utility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FamilyGridViewAdapter extends BaseAdapter {
	private Activity instance;
	private List<FamilyInfo> familyList;
	DisplayImageOptions options;
	
	public FamilyGridViewAdapter(Activity context){
		this.instance = context;
		
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.xiu_room_default_bg)
				.showImageOnFail(R.drawable.xiu_room_default_bg)
				.showImageOnLoading(R.drawable.xiu_room_default_bg)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Built from the map at construction time only, so later changes to the map are not seen
		// until setFamilyList is called.
		familyList = new ArrayList<FamilyInfo>();
        
        for(int i=0;i<Utility.familyInfoMap.size();i++){
        	familyList.add(Utility.familyInfoMap.valueAt(i));
        }
        Collections.sort(familyList, new ComparatorFamily());
	}

	@Override
	public int getCount() {
		return familyList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index itself, not the FamilyInfo, so callers read getFamilyList() to reach
		// the item.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = (RelativeLayout) LayoutInflater.from(instance)
					.inflate(R.layout.xiu_item_family_grid, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) convertView.findViewById(R.id.family_pic_view);
			// The height is a third of the screen width left after 40dp and is set once per
			// inflated cell. For example, a 1080px width with dip2px(40) giving 120 yields
			// (1080-120)/3 = 320px.
			viewHolder.imageView.getLayoutParams().height = (Utility.screenWidth - Utility.dip2px(40))/3;
			viewHolder.familyNameView = (TextView) convertView.findViewById(R.id.family_name_view);
			viewHolder.familyOwnerView = (TextView) convertView.findViewById(R.id.family_owner_text_view);
			viewHolder.hostNumVeiw = (TextView) convertView.findViewById(R.id.family_host_text_view);
			viewHolder.userNumView = (TextView) convertView.findViewById(R.id.family_user_text_view);
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();

		FamilyInfo familyInfo = familyList.get(position);
		ImageLoader.getInstance().displayImage(familyInfo.getFamilyPic(),
				viewHolder.imageView, options);
		viewHolder.familyNameView.setText(familyInfo.getFamilyName());
		viewHolder.familyOwnerView.setText(familyInfo.getFamilyOwnerName());
		viewHolder.hostNumVeiw.setText(String.valueOf(familyInfo.getFamilyHostcount()));
		viewHolder.userNumView.setText(String.valueOf(familyInfo.getFamilyUsercount()).trim());
		return convertView;
	}
	
	public void setFamilyList(List<FamilyInfo> familyLis){
		this.familyList = familyLis;
		// Sorts the caller's list in place, since it is stored by reference. Callers must still
		// call notifyDataSetChanged for the grid to redraw.
		Collections.sort(familyList, new ComparatorFamily());
	}
	
	public List<FamilyInfo> getFamilyList(){
		return familyList;
	}
	
	static class ViewHolder{
		TextView familyNameView;
		ImageView imageView;
		TextView familyOwnerView;
		TextView hostNumVeiw;
		TextView userNumView;
	}

    // Orders families by dot money, highest first
    public class ComparatorFamily implements Comparator<FamilyInfo>  {

		@Override
		public int compare(FamilyInfo arg0, FamilyInfo arg1) {
			int value = 0;
			// Subtracting arg0 from arg1 puts larger values first. With values 500 and 200,
			// compare(200-family, 500-family) gives 300, so the 500 family sorts ahead.
			value = arg1.getFamilyDotmoney() - arg0.getFamilyDotmoney();
			return value;
		}
    	
    }
}
