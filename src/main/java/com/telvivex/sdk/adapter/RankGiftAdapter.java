/*
 * Binds gift ranking entries to rows. For each position, getView shows the username, a position
 * badge for the top ten, the host star level, the gift name, a count with its unit and the gift
 * picture. The unit comes from the shared Utility.giftMap when it holds the entry's gift id, and a
 * fixed suffix is used otherwise. The list comes from the constructor or setRankList and is read
 * directly.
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
import com.telvivex.sdk.util.Utility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RankGiftAdapter extends BaseAdapter {
	
	private List<RoomRich> rankList = new ArrayList<RoomRich>();
	private Activity instance;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected DisplayImageOptions options;

	
	public RankGiftAdapter(Activity context, List<RoomRich> data){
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
		// A fresh row is inflated with no parent on each call; convertView is not reused.
		mainLayout = (RelativeLayout) LayoutInflater.from(instance).inflate(R.layout.xiu_item_rank_gift,null);	
		
		TextView nameText = (TextView) mainLayout.findViewById(R.id.name);
		nameText.setText(roomRich.getUsername());
		
		//名次
		ImageView indexImg = (ImageView) mainLayout.findViewById(R.id.rank_idx);
		// Only positions 0 to 9 receive a badge image; later rows keep the layout's default.
		if(position < 10){
			indexImg.setImageResource(Constants.VIP_NOS[position]);
		}
		
		//主播等级
		ImageView starImg = (ImageView) mainLayout.findViewById(R.id.star_img);
		int star = roomRich.getCompererank();
		// Levels of 1 or less become 1, so the index star - 1 is at least 0: compererank 0 gives
		// index 0, and compererank 4 gives index 3.
		if(star <= 1){
			star = 1;
		}
		starImg.setImageResource(Constants.STAR_URLS_COLOR[star - 1]);
		starImg.setVisibility(View.VISIBLE);
		
		//礼物名字
		TextView giftName = (TextView) mainLayout.findViewById(R.id.gift_name);
		giftName.setText(roomRich.getStagename());
		
		//礼物个数
		TextView giftNumText = (TextView) mainLayout.findViewById(R.id.gift_num_text);
		// Both the map and its entry for this gift id are checked before the unit is read; the
		// gift id is unboxed with intValue for the lookup.
		if(Utility.giftMap != null && Utility.giftMap.get(roomRich.getStageid().intValue()) != null){
			giftNumText.setText(String.valueOf(roomRich.getStagenum()) + Utility.giftMap.get(roomRich.getStageid().intValue()).getUnit());
		}else{
			// Fallback when the unit is unknown: stagenum 5 shows "5个".
			giftNumText.setText(String.valueOf(roomRich.getStagenum()) + "个");
		}
		
		//礼物图片
		ImageView giftImg = (ImageView) mainLayout.findViewById(R.id.gift_img);
		imageLoader.displayImage(roomRich.getGiftpath(), giftImg, options);
		return mainLayout;
	}
	
	/**
	 * Holds the last inflated row, overwritten on every getView call.
	 */
	private RelativeLayout mainLayout;
	
	/**
	 * Reference swap only; callers must notify the adapter afterwards.
	 */
	public void setRankList(List<RoomRich> rankList) {
		this.rankList = rankList;
	}
}
