/*
 * Lists previously visited rooms, recycling views. getView inflates a row and a ViewHolder only
 * when convertView is null; otherwise it reads the holder from the recycled row's tag. It then
 * binds the star level, cover image, name and ID, and sets a click handler that asks the owning
 * HistoryBaseActivity to enter that room. The list can be replaced, appended to and read back.
 */
package com.telvivex.sdk.adapter;

import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.sdk.HistoryBaseActivity;
import com.telvivex.sdk.R;
import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.util.Constants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RoomHistoryAdapter extends BaseAdapter {
	private List<Room> roomList = new ArrayList<Room>();
	/**
	 * Typed as HistoryBaseActivity because row clicks call its goRoomAction.
	 */
	private HistoryBaseActivity instance;
	
	DisplayImageOptions options;
	
	public RoomHistoryAdapter(HistoryBaseActivity instance, List<Room> data){
		this.instance = instance;
		this.roomList = data;
        this.options = new DisplayImageOptions.Builder()
        .showImageOnLoading(R.drawable.xiu_room_default_bg)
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
		ViewHolder viewHolder;
		// The holder is created and stored as the tag only for newly inflated rows; recycled rows
		// must carry it, since the else branch casts the tag back.
		if(convertView == null){
			mRelativeLayout = (RelativeLayout) LayoutInflater.from(instance).inflate(R.layout.xiu2_item_history, parent, false);			
			viewHolder = new ViewHolder();
			viewHolder.mView = (RelativeLayout)mRelativeLayout.findViewById(R.id.host_info);//view
			viewHolder.hostNameView = (TextView) mRelativeLayout.findViewById(R.id.host_name);//host name view
			viewHolder.roomPicView = (ImageView) mRelativeLayout.findViewById(R.id.roomPic);//host pic view
			viewHolder.hostIdView = (TextView)mRelativeLayout.findViewById(R.id.id_text);//id
			viewHolder.starImg = (ImageView)mRelativeLayout.findViewById(R.id.star_img);//star level
			mRelativeLayout.setTag(viewHolder);
		}else{
			mRelativeLayout = (RelativeLayout)convertView;
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		final Room room = roomList.get(position);
		// A level above 1 indexes at level - 1, otherwise at index 0: level 4 gives index 3, and
		// level 0 gives index 0.
		viewHolder.starImg.setImageResource(Constants.STAR_URLS_COLOR[room.getLevel()>1?room.getLevel()-1:1-1]);
        ImageLoader.getInstance().displayImage(room.getImage(), viewHolder.roomPicView, options);
        // Rooms flagged 6 show the manager's name; all others show the room name.
        if(room.getRoomflag() != 6){
			viewHolder.hostNameView.setText(room.getRoomname());
        }else{
			viewHolder.hostNameView.setText(room.getMngeridname());
        }
        viewHolder.hostIdView.setText("ID:" + room.getRoomid());
        // A new listener replaces the recycled row's listener on every bind. The click therefore
        // carries the room for the current position, not the room the row showed before.
        viewHolder.mView.setOnClickListener(new android.view.View.OnClickListener() {//进房间
			@Override
			public void onClick(View v) {
				if(instance != null){
					instance.goRoomAction(room);
				}
			}
		});
		return mRelativeLayout;
	}
	
	private RelativeLayout mRelativeLayout;
	
	/**
	 * Swaps in the caller's list by reference without notifying.
	 */
	public void setRoomList(List<Room> roomList) {
		this.roomList = roomList;
	}
	
	/**
	 * Appends into whatever list is currently held, so that list must be mutable; callers refresh
	 * the view.
	 */
	public void addRoomList(List<Room> roomList) {
		this.roomList.addAll(roomList);
	}
	
	/**
	 * Returns the live list, not a copy, so changes made through it affect the adapter.
	 */
	public List<Room> getRoomList() {
		return roomList;
	}

	static class ViewHolder{
		RelativeLayout mView;
		ImageView roomPicView;
		TextView hostNameView;
		TextView hostIdView;
		ImageView starImg;
	}
}
