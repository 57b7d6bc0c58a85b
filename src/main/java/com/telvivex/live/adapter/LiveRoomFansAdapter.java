/*
 * Turns a ranked list of RoomRich entries into list rows. Each row has a position badge, an
 * avatar, a name, an optional rich-rank icon and a consumption figure. The list comes from the
 * constructor or setRankList, and getCount follows its current size. getView inflates a fresh row
 * on every call and uses a separate layout for the first three places. Avatars load asynchronously
 * through the shared ImageLoader, which shows one default image while loading, for an empty URI
 * and on failure.
 */
package com.telvivex.live.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.live.R;
import com.telvivex.sdk.dal.RoomRich;
import com.telvivex.sdk.util.Constants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class LiveRoomFansAdapter extends BaseAdapter{
	/**
	 * getView indexes this array directly by position, with one badge per position, so the list
	 * may hold at most ten entries; position 10 would run past the array.
	 */
	public static final int[] LIVE_NOS = { R.drawable.live_rank_1st, R.drawable.live_rank_2nd,R.drawable.live_rank_3rd,
			R.drawable.xiu2_no4, R.drawable.xiu2_no5,R.drawable.xiu2_no6, R.drawable.xiu2_no7, R.drawable.xiu2_no8,R.drawable.xiu2_no9,R.drawable.xiu2_no10 };
	private Activity instance;
	private List<RoomRich> rankList = new ArrayList<RoomRich>();
	private RelativeLayout mainLayout;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;
	

	public LiveRoomFansAdapter(Activity instances,List<RoomRich> rankList){
		instance = instances;
		// Keeps the caller's list by reference, so later changes to that list show up after
		// notifyDataSetChanged.
		this.rankList = rankList;
		// RGB_565 stores two bytes per pixel instead of four, which halves avatar memory at the
		// cost of transparency.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.xiu_default_avatar)
				.showImageForEmptyUri(R.drawable.xiu_default_avatar).showImageOnFail(R.drawable.xiu_default_avatar).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
				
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
		// Positions 0 to 2 use the live_item_rank_fans2 layout and show the user id beside the
		// name. For example, position 2 reads name(id) while position 3 shows the name alone.
		if (position <= 2) {
			mainLayout = (RelativeLayout)LayoutInflater.from(instance).inflate(R.layout.live_item_rank_fans2, parent, false);
		}else {
			mainLayout = (RelativeLayout)LayoutInflater.from(instance).inflate(R.layout.live_item_rank_fans, parent, false);
		}
		TextView nameText = (TextView)mainLayout.findViewById(R.id.name);
		if (position <= 2) {
			nameText.setText(roomRich.getUsername()+"("+roomRich.getUserid()+")");
		}else {
			nameText.setText(roomRich.getUsername());
		}
		
		ImageView indexImg = (ImageView)mainLayout.findViewById(R.id.rank_idx);
		indexImg.setImageResource( LIVE_NOS[position]);
		
		ImageView richImg = (ImageView)mainLayout.findViewById(R.id.rich_img);
		// A rank of 0 or less hides the icon. GONE rather than INVISIBLE lets the row close up the
		// space.
		if (roomRich.getRichrank() > 0) {
			richImg.setVisibility(View.VISIBLE);
			// Ranks above 26 are capped, so rank 30 shows the icon at index 26 while rank 5 uses
			// index 5.
			richImg.setImageResource( Constants.RICH_URLS[roomRich.getRichrank() > 26?26:roomRich.getRichrank()] );
		}else {
			richImg.setVisibility(View.GONE);
		}
		
		TextView consumption = (TextView) mainLayout.findViewById(R.id.consumption);
		consumption.setText(String.valueOf(roomRich.getConsumption()));
		TextView unitText = (TextView)mainLayout.findViewById(R.id.unit_text);
		unitText.setText("点券");
		
		ImageView avarter = (ImageView) mainLayout.findViewById(R.id.avatar);
		imageLoader.displayImage(roomRich.getAvarter(), avarter, options);
		
		return mainLayout;
	}
 

	/**
	 * Swaps only the list reference; the caller must call notifyDataSetChanged for the rows to
	 * update.
	 */
	public void setRankList(List<RoomRich> rankList) {
		this.rankList = rankList;
	}
}
