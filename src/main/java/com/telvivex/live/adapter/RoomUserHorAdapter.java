/*
 * Feeds a horizontal strip of room members: one avatar per filtered user, plus a trailing entry
 * that shows an all-users image. setM_arrUserInfo rebuilds the filtered list, and getView reuses
 * row views through a ViewHolder. getItem and getUserByPosition return null for the trailing slot,
 * so callers can tell it apart from a user. Each avatar starts as a default drawable chosen by
 * user id. When Utility.getUserJson returns a record, that record's picture replaces the default.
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

import com.telvivex.live.R;
import com.telvivex.live.util.ConstantsLive;
import com.telvivex.sdk.dal.UserJson;
import com.telvivex.sdk.sockets.SocketsServer;
import com.telvivex.sdk.sockets.UserAuth;
import com.telvivex.sdk.sockets.UserInfoChange;
import com.telvivex.sdk.sockets.UserInfoEx;
import com.telvivex.sdk.util.Utility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RoomUserHorAdapter extends BaseAdapter {
	/**
	 * Caches the two image views of a row so that recycled rows skip findViewById.
	 */
	static class ViewHolder{
		ImageView userImgView;
		ImageView vipImgView;
	}
	
	private Activity instance;
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.xiu_default_avatar).showImageForEmptyUri(R.drawable.xiu_default_avatar)
			.showImageOnFail(R.drawable.xiu_default_avatar).cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
			.build();
	private List<UserInfoEx> userList = new ArrayList<UserInfoEx>();
	private List<UserInfoChange> userChangeList = new ArrayList<UserInfoChange>();
	
	public RoomUserHorAdapter(Activity instance){
		this.instance= instance;
	}
	@Override
	public int getCount() {
		// One slot beyond the users holds the trailing entry, so an empty list still shows a
		// single item.
		return userList.size()+1;
	}

	@Override
	public Object getItem(int position) {
		return position < userList.size() ? userList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = (RelativeLayout) LayoutInflater.from(instance).inflate(R.layout.live_item_room_person, parent, false);
			holder = new ViewHolder();
			holder.userImgView = (ImageView) convertView.findViewById(R.id.live_room_user_img);
			holder.vipImgView = (ImageView)convertView.findViewById(R.id.vip_pic);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		if (position < userList.size()) {
			
			UserInfoEx user = userList.get(position);
			
			// The default picks an image by user id modulo the array length; with four defaults,
			// user 10 gets index 2.
			String path = "drawable://" + ConstantsLive.IMG_AVATER_DEFAULT[user.m_nUserInfo.m_nUserId%ConstantsLive.IMG_AVATER_DEFAULT.length];
			UserJson userJson = Utility.getUserJson(String.valueOf(user.m_nUserInfo.m_nUserId));
			if (userJson != null) {
				path = userJson.getPic();
			}
			ImageLoader.getInstance().displayImage(path, holder.userImgView, options);
			
			// Levels are checked from the highest down, so a flag that passes several checks shows
			// only the highest badge, from VIP5 at index 4 down to plain VIP at index 0.
			if(UserAuth.IsVip5User(user.m_nUserInfo.m_nUserFlag)){
				holder.vipImgView.setVisibility(View.VISIBLE);
				holder.vipImgView.setImageResource(ConstantsLive.LIVE_VIP_URLS[4]);
			}else if(UserAuth.IsVip4User(user.m_nUserInfo.m_nUserFlag)){
				holder.vipImgView.setVisibility(View.VISIBLE);
				holder.vipImgView.setImageResource(ConstantsLive.LIVE_VIP_URLS[3]);
			}else if(UserAuth.IsVip3User(user.m_nUserInfo.m_nUserFlag)){
				holder.vipImgView.setVisibility(View.VISIBLE);
				holder.vipImgView.setImageResource(ConstantsLive.LIVE_VIP_URLS[2]);
			}
			else if(UserAuth.IsVip2User(user.m_nUserInfo.m_nUserFlag)){
				holder.vipImgView.setVisibility(View.VISIBLE);
				holder.vipImgView.setImageResource(ConstantsLive.LIVE_VIP_URLS[1]);
			}
			else if(UserAuth.IsVipUser(user.m_nUserInfo.m_nUserFlag)){
				holder.vipImgView.setVisibility(View.VISIBLE);
				holder.vipImgView.setImageResource(ConstantsLive.LIVE_VIP_URLS[0]);
			}else
				holder.vipImgView.setVisibility(View.GONE);
		}else {
			// trailing entry: the "all users" button
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.live_room_user_all, holder.userImgView, options);
			// Hiding the badge matters on both paths, because a recycled row may still carry a
			// badge from the user it showed before.
			holder.vipImgView.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	public void setM_arrUserInfo(List<UserInfoEx> m_arrUserInfo,int hostId) {
		// Builds a new list rather than filtering the caller's list in place. It keeps only ids at
		// or below Utility.minYoukeId and drops the host, so with hostId 5 user 5 is skipped. It
		// does not notify, so callers must call notifyDataSetChanged.
		userList = new ArrayList<UserInfoEx>();
		for (UserInfoEx userInfoEx : m_arrUserInfo) {
			if(userInfoEx.m_nUserInfo.m_nUserId<= Utility.minYoukeId&&userInfoEx.m_nUserInfo.m_nUserId != hostId)
			userList.add(userInfoEx);
		}
	}
	
	public UserInfoEx getUserByPosition(int position){
		
		return position < userList.size() ? userList.get(position) : null;
	}
	
	public void refreshUserChangeList(){
		// Replaces the change list with the one held by the SocketsServer singleton.
		userChangeList = SocketsServer.getInstance().getm_arrUserCh();
		
	}
}
