/*
 * Shows a grid of rooms, each with its image loaded through the universal image loader. Rooms
 * whose isonline flag is 1 also get an overlay with an animated online indicator. Cells are
 * recycled through a ViewHolder tag. The list comes from the constructor or setRoomList and can be
 * extended with addRoomList, none of which notifies the grid.
 */
package com.telvivex.sdk.adapter;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.sdk.R;
import com.telvivex.sdk.dal.Room;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class FamilyDetailHostGridAdapter extends BaseAdapter {
	private Activity instance;
	private List<Room> roomList = new ArrayList<Room>();
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnFail(R.drawable.xiu_room_default_bg)
		.showImageForEmptyUri(R.drawable.xiu_room_default_bg)
		.showImageOnLoading(R.drawable.xiu_room_default_bg)
		.showImageOnFail(R.drawable.xiu_room_default_bg)
		.cacheInMemory(true)
        .cacheOnDisk(true).build();
	
	public FamilyDetailHostGridAdapter(Activity instance,List<Room> rooms) {
		this.instance = instance;
		// The given list is kept by reference, not copied, so a later addRoomList writes into the
		// caller's list.
		roomList = rooms;
	}
	
	public int getCount() {
		return roomList.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			// Inflating with the parent and false applies the XML layout params for this parent
			// without attaching the view; the grid attaches it itself.
			convertView = (RelativeLayout) LayoutInflater.from(instance)
					.inflate(R.layout.xiu_item_family_detail_grid, parent,
							false);
			viewHolder = new ViewHolder();
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.family_img_view);
			viewHolder.isOnlineLay = (RelativeLayout) convertView
					.findViewById(R.id.is_online_lay);
			viewHolder.isOnlineImg = (ImageView) convertView
					.findViewById(R.id.is_online_img);
			viewHolder.isOnlineText = (TextView) convertView
					.findViewById(R.id.is_online_text);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Room room = roomList.get(position);

		ImageLoader.getInstance().displayImage(room.getImage(), viewHolder.imageView,options);
		if (room.getIsonline() == 1) {
			viewHolder.isOnlineLay.setVisibility(View.VISIBLE);
			viewHolder.isOnlineText.setVisibility(View.VISIBLE);
			viewHolder.isOnlineImg.setVisibility(View.VISIBLE);
			// The cast requires is_online_img to carry an AnimationDrawable from the layout; any
			// other drawable throws ClassCastException here.
			AnimationDrawable aniD = (AnimationDrawable) viewHolder.isOnlineImg
					.getDrawable();
			 aniD.start();
		} else {
			viewHolder.isOnlineLay.setVisibility(View.GONE);
			viewHolder.isOnlineText.setVisibility(View.GONE);
			viewHolder.isOnlineImg.setVisibility(View.GONE);
			// The animation is stopped as well as hidden, because a recycled cell may come from an
			// online room with the animation still running.
			AnimationDrawable aniD = (AnimationDrawable) viewHolder.isOnlineImg
					.getDrawable();
 			aniD.stop();
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView imageView;
		RelativeLayout isOnlineLay;
		ImageView isOnlineImg;
		TextView isOnlineText;
	}
	
	public void setRoomList(List<Room> roomList) {
		this.roomList = roomList;
	}
	
	public void addRoomList(List<Room> roomList) {
		// Appends to the current list; a null argument throws NullPointerException from addAll.
		this.roomList.addAll(roomList);
	}
	
}
