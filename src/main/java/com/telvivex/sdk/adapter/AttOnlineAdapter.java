/*
 * Lists online rooms ten at a time: getCount exposes at most pager × 10 entries of the held list,
 * so a larger value passed to showPager reveals more rows without new data. Rows are reused
 * through a ViewHolder. Tapping a row asks the host activity, which must implement
 * AttOnlineInterface, to close the online fragment and then enter that room.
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
import com.telvivex.sdk.common.AttOnlineInterface;
import com.telvivex.sdk.dal.Room;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AttOnlineAdapter extends BaseAdapter {
	
	private Activity instance;
	private List<Room> roomList = new ArrayList<Room>();
	DisplayImageOptions options;
	private AttOnlineInterface popAttInterface;
	/**
	 * Starts at 1, so only the first ten rooms show until showPager raises it.
	 */
	private int pager = 1;
	
	public AttOnlineAdapter(Activity instance) {
		// Throws ClassCastException if the activity does not implement AttOnlineInterface.
		this.popAttInterface = (AttOnlineInterface) instance;
		this.instance = instance;
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.xiu_room_default_bg) // 空白
		.showImageForEmptyUri(R.drawable.xiu_room_default_bg) // 空列
		.showImageOnFail(R.drawable.xiu_room_default_bg) // 失败
		.cacheInMemory(true).cacheOnDisk(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		if(roomList.size() == 0){
			return 0;
		}else{
			// Example: with 25 rooms, pager 1 shows 10, pager 2 shows 20 and pager 3 shows 25,
			// because 30 exceeds the size.
			return pager * 10 < roomList.size() ? pager * 10 : roomList.size();
		}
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
		ViewHolder viewHolder;
		
		if (convertView == null) {
			convertView = (RelativeLayout) LayoutInflater.from(instance).inflate(R.layout.xiu2_item_att_online, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.mView = (RelativeLayout) convertView.findViewById(R.id.host_info);
			viewHolder.hostNameView = (TextView) convertView.findViewById(R.id.host_name);
			viewHolder.roomPicView = (ImageView) convertView.findViewById(R.id.roomPic);
			viewHolder.hostIdView = (TextView) convertView.findViewById(R.id.id_text);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		final Room room = roomList.get(position);

		ImageLoader.getInstance().displayImage(room.getImage(), viewHolder.roomPicView, options);
		
		if(room.getRoomflag() != 6){
			viewHolder.hostNameView.setText(room.getRoomname());
		}else{
			viewHolder.hostNameView.setText(room.getMngeridname());
		}
		
		viewHolder.hostIdView.setText("ID:" + room.getRoomid());
		
		// A new listener is set on each bind and captures this position's room, so a reused row
		// never opens the room it showed before.
		viewHolder.mView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(popAttInterface != null){
					// The fragment is closed before the room is entered.
					popAttInterface.closeAttOnlineFragment();
					popAttInterface.doRoomInAction(room);
				}
			}
		});
		
		return convertView;
	}
	
	public void setRoomList(List<Room> roomList) {
		this.roomList = roomList;
	}
	
	public void addRoomList(List<Room> roomList){
		// Appends to the list object last given to setRoomList, so the caller's own list grows
		// too.
		this.roomList.addAll(roomList);
	}
	
	public List<Room> getRoomList(){
		// Returns the held list itself, not a copy.
		return roomList;
	}

	static class ViewHolder {
		RelativeLayout mView;
		TextView hostNameView;
		ImageView roomPicView;
		TextView hostIdView;
	}
	
	public void showPager(int pagerNo) {
		this.pager = pagerNo;
	}
}
