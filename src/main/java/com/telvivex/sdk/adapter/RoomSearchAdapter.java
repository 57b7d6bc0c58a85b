/*
 * Shows room search results, reusing convertView rows when given. Each bind looks up the views
 * again and loads the room image. It shows the manager or room name and ID depending on the room
 * flag, and sets the star badge. It also shows one of two arrows, chosen by kind, which is fixed
 * at construction.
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
import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.util.Constants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RoomSearchAdapter extends BaseAdapter {
	
	private List<Room> roomList = new ArrayList<Room>();
	private Activity instance;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * 0 shows the item arrow and hides the join arrow; any other value does the reverse.
     */
    private int kind = 0;

    protected DisplayImageOptions options;

	
	public RoomSearchAdapter(Activity context, List<Room> data, int kind){
		this.instance = context;
		this.roomList = data;
		this.kind = kind;
        options = new DisplayImageOptions.Builder()
            .showStubImage(R.drawable.xiu_room_default_bg)
            .showImageForEmptyUri(R.drawable.xiu_room_default_bg)
            .showImageOnFail(R.drawable.xiu_room_default_bg)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();
	}
	
	@Override
	public int getCount() {
		return roomList.size();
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
		// Recycled rows are used as they are; since no holder is kept, every view is fetched again
		// with findViewById below.
		if(convertView == null){
			mainLayout = (RelativeLayout) LayoutInflater.from(instance).inflate(R.layout.xiu_item_search_room, null);
		}else{
			mainLayout = (RelativeLayout) convertView;
		}
		
		final Room room = roomList.get(position);
		
		avartarImg = (ImageView) mainLayout.findViewById(R.id.avatar);
		imageLoader.displayImage(room.getImage(), avartarImg, options);
		
		nameView = (TextView) mainLayout.findViewById(R.id.name);
		// Flag 6 rooms are shown by manager name and manager ID; other rooms use the room name and
		// room ID.
		if (room.getRoomflag() == 6){
			nameView.setText(room.getMngeridname());
		}else{
			nameView.setText(room.getRoomname());
		}
		
		//主播等级
		ImageView starImg = (ImageView) mainLayout.findViewById(R.id.star_img);
		// Level 5 picks index 4; levels 1 and below pick index 0.
		starImg.setImageResource(Constants.STAR_URLS_COLOR[room.getLevel()>1?room.getLevel()-1:1-1]);
		starImg.setVisibility(View.VISIBLE);
		
		//一级文本
		TextView textView1 = (TextView) mainLayout.findViewById(R.id.text_level_1);
		// Overrides the visibility set just above: the star badge stays only for flag 6 rooms and
		// is hidden for the rest.
		if (room.getRoomflag() == 6){
			starImg.setVisibility(View.VISIBLE);
			textView1.setText("ID:" + room.getMngerid());
		}else{
			starImg.setVisibility(View.GONE);
			textView1.setText("ID:" + room.getRoomid());
		}
		
		//进房箭头
		final TextView joinArrow = (TextView) mainLayout.findViewById(R.id.join_arrow);
		
		//进入主播主页箭头
		final ImageView itemArrow = (ImageView) mainLayout.findViewById(R.id.item_arrow);
		
		if(kind == 0){
			joinArrow.setVisibility(View.GONE);
			itemArrow.setVisibility(View.VISIBLE);
		}else{
			joinArrow.setVisibility(View.VISIBLE);
			itemArrow.setVisibility(View.GONE);
		}
		
		return mainLayout;
	}
	
	/**
	 * These fields hold views from the last bound row; getView overwrites them on every call.
	 */
	private RelativeLayout mainLayout;
	private ImageView avartarImg;
	private TextView nameView;
	
	/**
	 * Reference swap only; callers must notify the adapter.
	 */
	public void setRoomList(List<Room> roomList) {
		this.roomList = roomList;
	}
}
