/*
 * Shows a ranked list of one family's members. Each row gets a name, an "ID:" line, an avatar
 * loaded through the shared ImageLoader and, for the first ten positions, a rank badge from
 * Constants.VIP_NOS. The list passed to the constructor or to setFamilyInsideRankList is held by
 * reference. getView inflates a fresh row on every call instead of reusing convertView.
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
import com.telvivex.sdk.dal.FamilyInsideRank;
import com.telvivex.sdk.util.Constants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FamilyInsideRankItemAdapter extends BaseAdapter {

	private RelativeLayout mainLayout;
	/**
	 * Must end up non-null, because getCount calls size() on whatever the constructor or setter
	 * stored.
	 */
	private List<FamilyInsideRank> familyInsideRankList = new ArrayList<FamilyInsideRank>();
	protected DisplayImageOptions options;
	private Activity instance;

	public FamilyInsideRankItemAdapter(Activity instance,List<FamilyInsideRank> lists) {
		this.instance = instance;
		familyInsideRankList = lists;
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.xiu_default_avatar)
				.showImageForEmptyUri(R.drawable.xiu_default_avatar)
				.showImageOnFail(R.drawable.xiu_default_avatar).cacheInMemory()
				.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	@Override
	public int getCount() {
		return familyInsideRankList.size();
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
		FamilyInsideRank familyInsideRank = familyInsideRankList.get(position);
		// mainLayout only holds the most recently built row and carries no state between calls.
		mainLayout = (RelativeLayout) LayoutInflater.from(instance).inflate(R.layout.xiu_item_family_rank , parent , false);
		TextView nameText = (TextView) mainLayout.findViewById(R.id.name);
		nameText.setText(familyInsideRank.getName());
		ImageView indexImg = (ImageView) mainLayout.findViewById(R.id.rank_idx);
		// Rows at position 10 or later keep whatever rank_idx image the layout declares.
		if (position < 10) {
			indexImg.setImageResource(Constants.VIP_NOS[position]);
		}
		TextView textView1 = (TextView) mainLayout.findViewById(R.id.text_level_1);
		textView1.setText("ID:" + familyInsideRank.getId());
		ImageView avarter = (ImageView) mainLayout.findViewById(R.id.avatar);
		ImageLoader.getInstance().displayImage(familyInsideRank.getUrl(), avarter, options);
		return mainLayout;
	}
	
	public void setFamilyInsideRankList(List<FamilyInsideRank> familyInsideRankList) {
		// Does not notify observers, so call notifyDataSetChanged afterwards for the list to
		// redraw.
		this.familyInsideRankList = familyInsideRankList;
	}

}
