/*
 * Binds a list of FamilyInfo rows, each showing a picture, name, logo text, owner name and a line
 * with host and member counts. Rows are recycled through a ViewHolder stored as the view's tag.
 * Pictures load through the shared ImageLoader and fall back to the default room background on an
 * empty URI or on failure. The list starts empty and is replaced by reference through
 * setFamilyInfoList.
 */
package com.telvivex.sdk.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.telvivex.sdk.R;
import com.telvivex.sdk.dal.FamilyInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FamilyMeListAdapter extends BaseAdapter{
	private Activity instance;
	/**
	 * Starts empty, so getCount returns 0 until setFamilyInfoList is called.
	 */
	private List<FamilyInfo> familyInfoList = new ArrayList<FamilyInfo>();
	private DisplayImageOptions options;
	public FamilyMeListAdapter(Activity context){
		this.instance = context;
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.xiu_room_default_bg)
		.showImageOnFail(R.drawable.xiu_room_default_bg)
		.cacheInMemory(true)
		.cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return familyInfoList.size();
	}

	@Override
	public Object getItem(int pos) {
		// Returns a newly inflated and bound row view for pos rather than the FamilyInfo. Because
		// group is null, the row is inflated without parent layout params.
		return getView(pos, null, null);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View view, ViewGroup group) {
		ViewHolder viewHolder = null;
		if(view == null){
			view = (MaterialRippleLayout) LayoutInflater.from(instance).inflate(R.layout.xiu_item_family_me, group ,false);
			viewHolder = new ViewHolder();
			viewHolder.familyPic = (ImageView) view.findViewById(R.id.familyPic);
			viewHolder.familyNameTextView = (TextView) view.findViewById(R.id.family_name);
			viewHolder.familyIcon = (TextView) view.findViewById(R.id.family_icon);
			viewHolder.familyNumDetail = (TextView) view.findViewById(R.id.family_numinfo_detail);
			viewHolder.familyOwnerTextView = (TextView) view.findViewById(R.id.family_owner_text_view);
			view.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)view.getTag();
		}
		// Every field is set on each bind, so a recycled row shows nothing from its previous
		// position.
		FamilyInfo familyInfo = familyInfoList.get(pos);
		ImageLoader.getInstance().displayImage(familyInfo.getFamilyPic(), viewHolder.familyPic, options);
		viewHolder.familyNameTextView.setText(familyInfo.getFamilyName());
		viewHolder.familyIcon.setText(familyInfo.getFamilyLogo());
		// Puts both counts on one line. For example, counts 3 and 25 give 主播：3     成员：25.
		viewHolder.familyNumDetail.setText("主播："+ familyInfo.getFamilyHostcount()+"     成员："+familyInfo.getFamilyUsercount());
		viewHolder.familyOwnerTextView.setText(familyInfo.getFamilyOwnerName());
		return view;
	}
    
	static class ViewHolder{
		ImageView familyPic;
		TextView familyNameTextView;
		TextView familyIcon;
		TextView familyNumDetail;
		TextView familyOwnerTextView;
	}
	
	public List<FamilyInfo> getFamilyInfoList() {
		return familyInfoList;
	}

	public void setFamilyInfoList(List<FamilyInfo> familyInfoList) {
		// Stores the list by reference without notifying, so call notifyDataSetChanged afterwards.
		this.familyInfoList = familyInfoList;
	}

}
