/*
 * Binds each fan ranking entry to a row. getView inflates a row and shows the username, a position
 * badge for the first ten rows, a wealth-level badge, the user ID and the consumption figure. It
 * also loads an avatar asynchronously with placeholder options set in the constructor. The list
 * from the constructor or setRankList is read directly by getCount and getView.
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
import com.telvivex.sdk.dal.RoomRich;
import com.telvivex.sdk.util.Constants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RankFansAdapter extends BaseAdapter {
	
	private List<RoomRich> rankList = new ArrayList<RoomRich>();
	private Activity instance;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected DisplayImageOptions options;

	
	/**
	 * data is kept by reference and must be non-null, because getCount calls size on it. The
	 * options show the default avatar while loading, for an empty URI and on failure.
	 */
	public RankFansAdapter(Activity context, List<RoomRich> data){
		this.instance = context;
		this.rankList = data;
        options = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.xiu_default_avatar)
            .showImageForEmptyUri(R.drawable.xiu_default_avatar)
            .showImageOnFail(R.drawable.xiu_default_avatar)
            .cacheInMemory()
            .cacheOnDisc()
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
	}
	
	@Override
	public int getCount() {
		return rankList.size();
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
		RoomRich roomRich = rankList.get(position);
		// Inflated against parent without attaching, so the root's layout attributes are resolved
		// for the list; convertView is not reused.
		mainLayout = (RelativeLayout) LayoutInflater.from(instance).inflate(R.layout.xiu_item_rank_fans, parent, false);	
		
		TextView nameText = (TextView) mainLayout.findViewById(R.id.name);
		nameText.setText(roomRich.getUsername());
		
		//名次
		ImageView indexImg = (ImageView) mainLayout.findViewById(R.id.rank_idx);
		// Only rows 0 to 9 get a badge image; from row 10 on, the rank_idx view keeps whatever its
		// layout defines.
		if(position < 10){
			indexImg.setImageResource(Constants.VIP_NOS[position]);
		}
		
		ImageView richImg = (ImageView) mainLayout.findViewById(R.id.rich_img);
		int idx = roomRich.getRichrank();
		// Caps the wealth level at 26 before indexing RICH_URLS, so a rank of 30 shows the badge
		// at index 26; lower values are used as they are.
		if(idx > 26){
			idx = 26;
		}
		richImg.setImageResource(Constants.RICH_URLS[idx]);
		
		//一级文本
		TextView textView1 = (TextView) mainLayout.findViewById(R.id.text_level_1);
		textView1.setText("ID:" + roomRich.getUserid());
		
		//二级文本
		TextView consumption = (TextView) mainLayout.findViewById(R.id.consumption);
		consumption.setText(String.valueOf(roomRich.getConsumption()));
		
		//头像
		ImageView avarter = (ImageView) mainLayout.findViewById(R.id.avatar);
		imageLoader.displayImage(roomRich.getAvarter(), avarter, options);
		return mainLayout;
	}
	
	/**
	 * Keeps only the most recently inflated row; each getView call overwrites it.
	 */
	private RelativeLayout mainLayout;
	
	/**
	 * Replaces the list by reference without notifying, so callers must trigger the refresh.
	 */
	public void setRankList(List<RoomRich> rankList) {
		this.rankList = rankList;
	}
}
