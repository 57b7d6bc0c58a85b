/*
 * Binds rich-list and host ranking rows. getView shows the name, ID and avatar, plus a rank badge
 * for the top ten positions. It then picks extra badges by kind: star level when kind is 1, VIP
 * and wealth badges when kind is 2, none otherwise. kind defaults to 1 and is changed with
 * setKind; the list is set in the constructor or setRankList and read directly.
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

public class RankRichAdapter extends BaseAdapter {
	
	private List<RoomRich> rankList = new ArrayList<RoomRich>();
	private Activity instance;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected DisplayImageOptions options;
    
    /**
     * 1 selects star-level badges and 2 selects VIP and wealth badges; other values show neither.
     */
    private int kind = 1;
	
	public RankRichAdapter(Activity context, List<RoomRich> data){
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
		// A fresh row is inflated without a parent on every call; convertView is not reused.
		mainLayout = (RelativeLayout)LayoutInflater.from(instance).inflate(R.layout.xiu_item_rank_rich, null);			
		
		TextView nameText = (TextView) mainLayout.findViewById(R.id.name);
		nameText.setText(roomRich.getUsername());
		
		//名次
		ImageView indexImg = (ImageView) mainLayout.findViewById(R.id.rank_idx);
		// Only positions 0 to 9 receive a badge image.
		if(position < 10){
			indexImg.setImageResource(Constants.VIP_NOS[position]);
		}
		
		//一级文本
		TextView textView1 = (TextView) mainLayout.findViewById(R.id.text_level_1);
		textView1.setText("ID:" + roomRich.getUserid());		
		
		if(kind == 1){
			//主播等级
			ImageView starImg = (ImageView) mainLayout.findViewById(R.id.star_img);
			int star = roomRich.getCompererank();
			// Clamps low levels up to 1 so STAR_URLS_COLOR is indexed from 0: compererank 0 or 1
			// gives index 0, and compererank 3 gives index 2.
			if(star <= 1){
				star = 1;
			}
			starImg.setImageResource(Constants.STAR_URLS_COLOR[star - 1]);
			starImg.setVisibility(View.VISIBLE);
		}else if(kind == 2){
			//VIP
			ImageView vipSign = (ImageView) mainLayout.findViewById(R.id.vip_pic);
			// VIP rank is 1-based, so rank 2 reads VIP_URLS[1]; a rank of 0 or below leaves the
			// vip view as the layout defines it.
			if(roomRich.getViprank() > 0){
				vipSign.setImageResource(Constants.VIP_URLS[roomRich.getViprank()-1]);
				vipSign.setVisibility(View.VISIBLE);
			}
			
			ImageView richImg = (ImageView) mainLayout.findViewById(R.id.rich_img);
			int idx = roomRich.getRichrank();
			// Caps at 26, so a wealth rank of 40 shows RICH_URLS[26].
			if(idx > 26){
				idx = 26;
			}
			richImg.setImageResource(Constants.RICH_URLS[idx]);
		}
		
		//头像
		ImageView avarter = (ImageView) mainLayout.findViewById(R.id.avatar);
		imageLoader.displayImage(roomRich.getAvarter(), avarter, options);
		
		return mainLayout;
	}
	
	/**
	 * Holds only the last inflated row.
	 */
	private RelativeLayout mainLayout;
	
	public void setRankList(List<RoomRich> rankList) {
		this.rankList = rankList;
	}
	
	/**
	 * Affects only rows bound afterwards; existing rows change once the list redraws them.
	 */
	public void setKind(int kind) {
		this.kind = kind;
	}

}
