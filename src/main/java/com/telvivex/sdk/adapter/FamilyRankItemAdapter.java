/*
 * Renders a family ranking list. Each row shows the family name, an "ID:" line with the family id
 * and the family picture, loaded through the shared ImageLoader with the default avatar as stub
 * and fallback. The first ten positions also get a rank badge from Constants.VIP_NOS. The row
 * layout is the same one the member ranking uses, and a new row is inflated on every getView call.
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
import com.telvivex.sdk.util.Constants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FamilyRankItemAdapter extends BaseAdapter {

	private RelativeLayout mainLayout;
	private List<FamilyInfo> familyInfoList = new ArrayList<FamilyInfo>();
	protected DisplayImageOptions options;
	private Activity instance;

	public FamilyRankItemAdapter(Activity instance,List<FamilyInfo> lists) {
		this.instance = instance;
		// Held by reference, and getCount calls size() on it, so it must be non-null.
		familyInfoList = lists;
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.xiu_default_avatar)
				.showImageForEmptyUri(R.drawable.xiu_default_avatar)
				.showImageOnFail(R.drawable.xiu_default_avatar).cacheInMemory()
				.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	@Override
	public int getCount() {
		return familyInfoList.size();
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
        FamilyInfo familyInfo = familyInfoList.get(position);
		mainLayout = (RelativeLayout) LayoutInflater.from(instance).inflate(R.layout.xiu_item_family_rank , parent , false);
		
		TextView nameText = (TextView) mainLayout.findViewById(R.id.name);
		nameText.setText(familyInfo.getFamilyName());
		ImageView indexImg = (ImageView) mainLayout.findViewById(R.id.rank_idx);
		// Positions from 10 on leave rank_idx as the layout defines it, while position 0 uses
		// VIP_NOS[0].
		if (position < 10) {
			indexImg.setImageResource(Constants.VIP_NOS[position]);
		}
		TextView textView1 = (TextView) mainLayout.findViewById(R.id.text_level_1);
		textView1.setText("ID:" + familyInfo.getFamilyId());
		ImageView avarter = (ImageView) mainLayout.findViewById(R.id.avatar);
		ImageLoader.getInstance().displayImage(familyInfo.getFamilyPic(), avarter, options);
		return mainLayout;
	}

	public void setFamilyInfoList(List<FamilyInfo> familyInfoList) {
		// Does not call notifyDataSetChanged, so the caller must trigger the redraw.
		this.familyInfoList = familyInfoList;
	}

}
