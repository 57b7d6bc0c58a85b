/*
 * Lists rooms as rows showing a cover image, a name, an "ID:" line, a level star and an animated
 * online marker. setUserList swaps in the list that getCount and getView read, and the caller must
 * then notify the adapter. Rows are reused through a ViewHolder, so each bind sets every varying
 * part again, including visibility and the animation state.
 */
package com.telvivex.sdk.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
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
import com.telvivex.sdk.util.Constants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class AttListAdapter extends BaseAdapter {
	
	private Activity instance;
	private List<Room> userList = new ArrayList<Room>();
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;
	
	public AttListAdapter(Activity instance,int kind) {
		this.instance = instance;
		// The default background covers loading, empty and failed images; images are cached in
		// memory and on disk, decoded as RGB_565.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.xiu_room_default_bg)
		.showImageForEmptyUri(R.drawable.xiu_room_default_bg)
		.showImageOnFail(R.drawable.xiu_room_default_bg)
		.cacheInMemory()
		.cacheOnDisc().bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return userList.size();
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
			convertView = (RelativeLayout) LayoutInflater.from(instance).inflate(R.layout.xiu2_item_history, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.mView = (RelativeLayout) convertView.findViewById(R.id.host_info);
			viewHolder.hostNameView = (TextView) convertView.findViewById(R.id.host_name);
			viewHolder.roomPicView = (ImageView) convertView.findViewById(R.id.roomPic);
			viewHolder.hostIdView = (TextView) convertView.findViewById(R.id.id_text);
			viewHolder.starImg = (ImageView) convertView.findViewById(R.id.star_img);
			viewHolder.isOnlineImg = (ImageView) convertView.findViewById(R.id.is_online_img);
			viewHolder.isOnlineText = (TextView) convertView.findViewById(R.id.is_online_text);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		final Room room = userList.get(position);
		
		// A level n above 1 picks index n - 1, and any level of 1 or below picks index 0. Level 5
		// uses STAR_URLS_COLOR[4] and level 0 uses [0], so the level must not exceed the array
		// length.
		viewHolder.starImg.setImageResource(Constants.STAR_URLS_COLOR[room.getLevel()>1?room.getLevel()-1:1-1]);
		
		ImageLoader.getInstance().displayImage(room.getImage(), viewHolder.roomPicView, options);
		
		// Rooms whose flag is 6 show the manager's id name instead of the room name.
		if(room.getRoomflag() != 6){
			viewHolder.hostNameView.setText(room.getRoomname());
		}else{
			viewHolder.hostNameView.setText(room.getMngeridname());
		}
		
		viewHolder.hostIdView.setText("ID:" + room.getRoomid());
		
		// The marker's drawable must be an AnimationDrawable for these casts. The offline branch
		// stops it as well, because a reused row may still be animating from an earlier online
		// room.
		if(room.getIsonline() == 1){
			viewHolder.isOnlineImg.setVisibility(View.VISIBLE);
			viewHolder.isOnlineText.setVisibility(View.VISIBLE);
			AnimationDrawable aniD = (AnimationDrawable) viewHolder.isOnlineImg.getDrawable();
			aniD.start();
		}else{
			viewHolder.isOnlineImg.setVisibility(View.GONE);
			viewHolder.isOnlineText.setVisibility(View.GONE);
			AnimationDrawable aniD = (AnimationDrawable) viewHolder.isOnlineImg.getDrawable();
			aniD.stop();
		}
		
		return convertView;
	}
	
	public void setUserList(List<Room> userList) {
		this.userList = userList;
	}

	static class ViewHolder {
		RelativeLayout mView;
		TextView hostNameView;
		ImageView roomPicView;
		TextView hostIdView;
		ImageView starImg;
		ImageView isOnlineImg;
		TextView isOnlineText;
	}
}
