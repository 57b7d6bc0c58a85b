/*
 * Renders the room's user list, one row per UserInfoEx, and forwards row-button taps to the
 * hosting Activity, which the constructor casts to UserListInterface. setM_arrUserInfo or
 * setM_arrUserInfoLive replaces the whole list, and getView rebuilds every badge of a row from the
 * user's flag fields, from shared lookups on Utility and RoomUtils, and from the level-change list
 * taken from SocketsServer. Callers set showBarPos, roomUserId and roomFlag to choose which row
 * shows its action bar and how levels are drawn. They call refreshUserChangeList when that change
 * list is renewed. Row views are recycled through a ViewHolder kept in each view's tag.
 */
package com.telvivex.sdk.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.sdk.R;
import com.telvivex.sdk.dal.ActiveEvent;
import com.telvivex.sdk.dal.FamilyInfo;
import com.telvivex.sdk.dal.UserJson;
import com.telvivex.sdk.room.UserListInterface;
import com.telvivex.sdk.sockets.SocketsServer;
import com.telvivex.sdk.sockets.UserAuth;
import com.telvivex.sdk.sockets.UserInfoChange;
import com.telvivex.sdk.sockets.UserInfoEx;
import com.telvivex.sdk.util.Constants;
import com.telvivex.sdk.util.RoomUtils;
import com.telvivex.sdk.util.Utility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RoomUserList2Adapter extends BaseAdapter {
	/**
	 * Rows shown by the adapter. Each setter swaps in a new list instead of editing this one, so
	 * getCount follows the latest call.
	 */
	private List<UserInfoEx> userList = new ArrayList<UserInfoEx>();
	/**
	 * Holds the reference returned by SocketsServer. getView reads it for level overrides, and
	 * refreshUserChangeList reassigns it.
	 */
	private List<UserInfoChange> userChangeList = new ArrayList<UserInfoChange>();
	private UserListInterface callBack;
	private Activity instance;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * options shows the default avatar while loading, on an empty URL and on failure. option2,
     * used for activity logos, has no placeholder.
     */
    protected DisplayImageOptions options;
    protected DisplayImageOptions option2;
    /**
     * Holds a user id, not a list index. getView opens the action bar on the row whose user id
     * equals this value, so -1 opens none.
     */
    private int showBarPos = -1;
    /**
     * User id of the room's host. Only in rooms with flag 6 does this user's row show a star level
     * instead of a rich level.
     */
    private int roomUserId = -1;
    /**
     * Defaults to 6, the branch with host-star handling and a right-pointing arrow.
     */
    private int roomFlag = 6;
	
	public RoomUserList2Adapter(Activity _activity){
		this.instance = _activity;
		// Throws ClassCastException if the Activity does not implement UserListInterface.
		this.callBack = (UserListInterface)_activity;
		this.options = new DisplayImageOptions.Builder()
        .showStubImage(R.drawable.xiu_default_avatar)
        .showImageForEmptyUri(R.drawable.xiu_default_avatar) 
        .showImageOnFail(R.drawable.xiu_default_avatar) 
        .cacheInMemory(true) 
        .cacheOnDisk(true) 
        .bitmapConfig(Bitmap.Config.RGB_565)
        .build();
		this.option2 = new DisplayImageOptions.Builder() 
      .cacheInMemory(true) 
      .cacheOnDisk(true) 
      .bitmapConfig(Bitmap.Config.RGB_565)
      .build();	
		this.userChangeList = SocketsServer.getInstance().getm_arrUserCh();
	}
	
	@Override
	public int getCount() {
		return userList.size();
	}

	@Override
	public Object getItem(int position) {
		// Builds a row view instead of returning the data item. With a null parent the layout is
		// inflated without one.
		return getView(position, null, null);
	}

	@Override
	public long getItemId(int position) {
		UserInfoEx userInfoEx = userList.get(position);
		// The row id is the user id, so it stays with the user when the list order changes.
		return userInfoEx.m_nUserInfo.m_nUserId;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Only a new view pays for inflation and the findViewById calls; a recycled view gets its
		// holder back from the tag. Because views are reused, each branch below sets a widget's
		// visibility both ways, so a badge from an earlier user does not linger.
		if (convertView == null) {
			convertView = (LinearLayout)LayoutInflater.from(instance).inflate(R.layout.xiu_item_room_person, parent, false);
			holder = new ViewHolder();

			holder.userLay = (RelativeLayout) convertView.findViewById(R.id.user_lay);
			holder.actionBar = (LinearLayout) convertView.findViewById(R.id.action_bar);
			holder.actionBar.setBackgroundDrawable(Utility.getBitMapDrawableFromId(R.drawable.gg_room_user_action_bg, instance.getApplicationContext()));
			holder.guestNum = (TextView) convertView.findViewById(R.id.guest_num);
			holder.arrowImg = (ImageView) convertView.findViewById(R.id.item_arrow);
			holder.avartarImg = (ImageView) convertView.findViewById(R.id.avatar);
			holder.activeImg = (ImageView) convertView.findViewById(R.id.active_img);
			holder.coolImg = (ImageView) convertView.findViewById(R.id.cool_img);
			holder.shouImg = (ImageView) convertView.findViewById(R.id.shou_img);
			holder.richImg = (ImageView) convertView.findViewById(R.id.rich_img);
			holder.starImg = (ImageView) convertView.findViewById(R.id.star_img);
			holder.vipSign = (ImageView) convertView.findViewById(R.id.vip_pic);
			holder.fromImg = (ImageView) convertView.findViewById(R.id.android_img);
			holder.nameView = (TextView) convertView.findViewById(R.id.name);

			holder.button1Lay = (RelativeLayout) convertView.findViewById(R.id.action_btn1_lay);
			holder.button2Lay = (RelativeLayout) convertView.findViewById(R.id.action_btn2_lay);
			holder.button3Lay = (RelativeLayout) convertView.findViewById(R.id.action_btn3_lay);
			holder.button4Lay = (RelativeLayout) convertView.findViewById(R.id.action_btn4_lay);
			holder.button5Lay = (RelativeLayout) convertView.findViewById(R.id.action_btn5_lay);
			holder.button6Lay = (RelativeLayout) convertView.findViewById(R.id.action_btn6_lay);
			holder.button7Lay = (RelativeLayout) convertView.findViewById(R.id.action_btn7_lay);
			holder.button8Lay = (RelativeLayout) convertView.findViewById(R.id.action_btn8_lay);
			holder.button1 = (ImageView) convertView.findViewById(R.id.action_btn1_img);
			holder.button1Text = (TextView) convertView.findViewById(R.id.textView1);
			holder.familyIcon = (TextView) convertView.findViewById(R.id.family_icon);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final UserInfoEx user = userList.get(position);

		holder.userLay.setVisibility(View.VISIBLE);

		// Expansion is keyed by user id, so the open bar follows the user if the list is
		// reordered.
		if (showBarPos == user.m_nUserInfo.m_nUserId) {
			holder.actionBar.setVisibility(View.VISIBLE);
			holder.arrowImg.setImageResource(R.drawable.xiu_arrow_up);
		} else {
			holder.actionBar.setVisibility(View.GONE);
			holder.arrowImg.setImageResource(R.drawable.xiu_arrow_down1);
		}
		//秀场去除展开箭头
		if(roomFlag==6){
			// In rooms with flag 6 the arrow is always right-pointing, replacing the up or down
			// arrow set just above.
			holder.arrowImg.setImageResource(R.drawable.xiu_arrow_right);
		}
		
		// The default URL joins the avatar base path, a folder derived from the user id, and
		// "<id>.jpg". A cached UserJson picture replaces it when one exists.
		String imgUrl = Utility.baseInfo.getAvatarPath()+RoomUtils.getAvartarPathByUserid(String.valueOf(user.m_nUserInfo.m_nUserId))+String.valueOf(user.m_nUserInfo.m_nUserId)+".jpg";
		UserJson u = Utility.getUserJson(String.valueOf(user.m_nUserInfo.m_nUserId));
		if(u!=null){
			imgUrl = u.getPic();
		}
		// For the signed-in user, a locally held bitmap, when present, is shown instead of the
		// network image.
		if(user.m_nUserInfo.m_nUserId == Utility.user.getUserid()&&Utility.getAvaterBitmapTemp() != null){
			holder.avartarImg.setImageBitmap(Utility.getAvaterBitmapTemp());
		}else{
			imageLoader.displayImage(imgUrl,  holder.avartarImg, options);	
		}
		
		holder.activeImg.setVisibility(View.GONE);
		if (user.m_nUserInfo.m_nReserveFlag != 0) {
			List<ActiveEvent> activeList = RoomUtils.getActiveEvent(user.m_nUserInfo.m_nReserveFlag);
			if (activeList.size() > 0) {
				// When several activity events match the reserve flag, the last one's logo is
				// shown.
				ActiveEvent ae = activeList.get(activeList.size() - 1);
				imageLoader.displayImage(ae.getLogoPic(), holder.activeImg, option2);
				holder.activeImg.setVisibility(View.VISIBLE);
			}
		}
		holder.coolImg.setVisibility(View.GONE);
		long co_dj = RoomUtils.isCoolFlag(user.m_nUserInfo.m_nUserFlag);
		if (co_dj > 0) {
			holder.coolImg.setVisibility(View.VISIBLE);
		}
		holder.shouImg.setVisibility(View.GONE);
		int is_shou = RoomUtils.isShouFlag(user.m_nUserInfo.m_nUserFlag);
		int is_guan = RoomUtils.isGuanFlag(user.m_nUserInfo.m_nUserFlag);
		// Both icons share shouImg. When both flags are set, the check below runs last, so
		// xiu_shou wins.
		if (is_guan > 0) {
			holder.shouImg.setImageResource(R.drawable.xiu_guan);
			holder.shouImg.setVisibility(View.VISIBLE);
		}
		if (is_shou > 0) {
			holder.shouImg.setImageResource(R.drawable.xiu_shou);
			holder.shouImg.setVisibility(View.VISIBLE);
		}
		int re_level = user.m_nUserInfo.m_nUserLevel;
		// A matching change entry with a positive rich level overrides the level from the user
		// info, and the first match ends the search.
		if(userChangeList.size()>0){
			for(UserInfoChange uch: userChangeList){
				if(uch.m_nUserId==user.m_nUserInfo.m_nUserId&&uch.richLevel>0){
					re_level = uch.richLevel;
					break;
				}
			}
		}
		// Levels above 26 are capped at 26, so RICH_URLS needs at least 27 entries.
		holder.richImg.setImageResource(Constants.RICH_URLS[re_level>26?26:re_level]);
		//房间等级
		if(roomFlag==6){
			// Only the host's row in a flag-6 room swaps the rich badge for a star badge.
			if(user.m_nUserInfo.m_nUserId == roomUserId){
				// Host levels start at 1 and the array index at 0, hence the minus one. A positive
				// level from the change list takes precedence, as with rich levels.
				int st_level = RoomUtils.getHostLevel(user.m_nUserInfo.m_nUserFlag)-1;
				if(userChangeList.size()>0){
					for(UserInfoChange uch: userChangeList){
						if(uch.m_nUserId==user.m_nUserInfo.m_nUserId&&uch.hostLevel>0){
							st_level = uch.hostLevel-1;
							break;
						}
					}
				}
				// Any out-of-range index falls back to 0, so a host level of 0 gives -1 and shows
				// the first star image.
				st_level = st_level<0||st_level>=Constants.STAR_URLS_COLOR.length ? 0:st_level;
				holder.starImg.setImageResource(Constants.STAR_URLS_COLOR[st_level]);
				
				holder.starImg.setVisibility(View.VISIBLE);
				holder.richImg.setVisibility(View.GONE);
			}else{
				holder.starImg.setVisibility(View.GONE);
				holder.richImg.setVisibility(View.VISIBLE);
			}
		}else{
			// In other rooms, any user with a positive partner level shows a star from
			// STAR_URLS_PARTER at index level minus one, so level 3 uses index 2. Such rows hide
			// the rich badge.
			int pt_level = RoomUtils.getParterHostLevel(user.m_nUserInfo.m_nUserFlag);
			if(pt_level>0){
				holder.starImg.setImageResource(Constants.STAR_URLS_PARTER[pt_level-1]);
				holder.starImg.setVisibility(View.VISIBLE);
				
				holder.richImg.setVisibility(View.GONE);
			}else{
				holder.starImg.setVisibility(View.GONE);
				holder.richImg.setVisibility(View.VISIBLE);
			}
		}
		
		// Checked from the highest VIP tier down, so a user matching several tests gets the
		// highest badge. The VIP_URLS index is the tier minus one.
		if(UserAuth.IsVip5User(user.m_nUserInfo.m_nUserFlag)){
			holder.vipSign.setVisibility(View.VISIBLE);
			holder.vipSign.setImageResource(Constants.VIP_URLS[4]);
		}else if(UserAuth.IsVip4User(user.m_nUserInfo.m_nUserFlag)){
			holder.vipSign.setVisibility(View.VISIBLE);
			holder.vipSign.setImageResource(Constants.VIP_URLS[3]);
		}else if (UserAuth.IsVip3User(user.m_nUserInfo.m_nUserFlag)) {
			holder.vipSign.setVisibility(View.VISIBLE);
			holder.vipSign.setImageResource(Constants.VIP_URLS[2]);
		} else if (UserAuth.IsVip2User(user.m_nUserInfo.m_nUserFlag)) {
			holder.vipSign.setVisibility(View.VISIBLE);
			holder.vipSign.setImageResource(Constants.VIP_URLS[1]);
		} else if (UserAuth.IsVipUser(user.m_nUserInfo.m_nUserFlag)) {
			holder.vipSign.setVisibility(View.VISIBLE);
			holder.vipSign.setImageResource(Constants.VIP_URLS[0]);
		} else {
			holder.vipSign.setVisibility(View.GONE);
		}
		
		// Bits 12 to 14 of the extended flag hold a device code. For example, 0x2000 masks to
		// 0x2000, shifts to 2 and shows the iOS icon. Codes 1, 2, 4 and 5 have icons, and any
		// other value hides the icon.
		if (((user.m_nUserInfo.m_nUserExFlag & 0x7000)>>12) == 1) {
			holder.fromImg.setVisibility(View.VISIBLE);
			holder.fromImg.setImageResource(R.drawable.xiu_android);
		} else if (((user.m_nUserInfo.m_nUserExFlag & 0x7000)>>12) == 2) {
			holder.fromImg.setVisibility(View.VISIBLE);
			holder.fromImg.setImageResource(R.drawable.xiu_ios);
		} else if (((user.m_nUserInfo.m_nUserExFlag & 0x7000)>>12) == 5) {
			holder.fromImg.setVisibility(View.VISIBLE);
			holder.fromImg.setImageResource(R.drawable.xiu_ipad);
		} else if (((user.m_nUserInfo.m_nUserExFlag & 0x7000)>>12) == 4) {
			holder.fromImg.setVisibility(View.VISIBLE);
			holder.fromImg.setImageResource(R.drawable.xiu_tv);
		} else {
			holder.fromImg.setVisibility(View.GONE);
		}
		// A nonzero badge flag shows the family logo only when familyInfoMap has an entry for it,
		// and button 8 then opens that family. Otherwise button 8 is hidden but keeps its space.
		if(user.m_nUserInfo.bedgeflag != 0 && Utility.familyInfoMap.get(user.m_nUserInfo.bedgeflag) != null){
			FamilyInfo familyInfo = Utility.familyInfoMap.get(user.m_nUserInfo.bedgeflag);
			holder.familyIcon.setText(familyInfo.getFamilyLogo());
			holder.familyIcon.setVisibility(View.VISIBLE);
			holder.button8Lay.setVisibility(View.VISIBLE);
			
			holder.button8Lay.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					callBack.onUserListButtonFamilyPressed(user.m_nUserInfo.bedgeflag);
				}
			});
		}else{
			holder.familyIcon.setVisibility(View.GONE);
			holder.button8Lay.setVisibility(View.INVISIBLE);
		}

		holder.nameView.setText(user.m_nUserInfo.m_strUserName);
		// 用户ID
		TextView textView1 = (TextView) convertView.findViewById(R.id.text_level_1);
		// The ID text view is looked up on every call instead of through the holder. A nonzero
		// mobile id is shown in place of the user id.
		if(user.m_nUserInfo.nMobileId==0){
			textView1.setText("ID:"+user.m_nUserInfo.m_nUserId);
		}else{
			textView1.setText("ID:"+user.m_nUserInfo.nMobileId);
		}
		
		// 点击事件
		if(user.m_nUserInfo.m_nUserId != Utility.user.getmUserid()){
			// For other users, button 1 reports press 1; on the signed-in user's own row it
			// reports press 8. Each listener captures position and reads userList at click time,
			// so it sees whatever list is current then.
			holder.button1Lay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UserInfoEx userInfoEx = userList.get(position);
					callBack.onUserListButtonPressed1(userInfoEx);
				}
			});			
		}else{
			holder.button1Lay.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UserInfoEx userInfoEx = userList.get(position);
					callBack.onUserListButtonPressed8(userInfoEx);
				}
			});
		}
		
	
		holder.button2Lay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserInfoEx userInfoEx = userList.get(position);
				callBack.onUserListButtonPressed2(userInfoEx);
			}
		});
		holder.button3Lay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserInfoEx userInfoEx = userList.get(position);
				callBack.onUserListButtonPressed3(userInfoEx);
			}
		});
		holder.button4Lay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserInfoEx userInfoEx = userList.get(position);
				callBack.onUserListButtonPressed4(userInfoEx);
			}
		});
		holder.button5Lay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Button 5 passes no user to the callback.
				callBack.onUserListButtonPressed5(null);
			}
		});
		holder.button6Lay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserInfoEx userInfoEx = userList.get(position);
				callBack.onUserListButtonPressed6(userInfoEx);
			}
		});
		holder.button7Lay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserInfoEx userInfoEx = userList.get(position);
				callBack.onUserListButtonPressed7(userInfoEx);
			}
		});

		//自己在这里
		if(Utility.user.getmUserid() == user.m_nUserInfo.m_nUserId){
			// The own row turns button 1 into a hidden-or-online indicator and hides buttons 2 to
			// 8 with INVISIBLE, keeping the row layout. Other rows restore buttons 2 to 7, while
			// button 8 keeps the family decision made above.
			if(RoomUtils.isHideMan(user.m_nUserInfo.m_nUserFlag)==1){
				holder.button1.setImageResource(R.drawable.gg_room_row_hide_hl);
				holder.button1Text.setText("隐身");
			}else{
				holder.button1.setImageResource(R.drawable.gg_room_row_hide);
				holder.button1Text.setText("在线");
			}
			holder.button2Lay.setVisibility(View.INVISIBLE);
			holder.button3Lay.setVisibility(View.INVISIBLE);
			holder.button4Lay.setVisibility(View.INVISIBLE);
			holder.button5Lay.setVisibility(View.INVISIBLE);
			holder.button6Lay.setVisibility(View.INVISIBLE);
			holder.button7Lay.setVisibility(View.INVISIBLE);
			holder.button8Lay.setVisibility(View.INVISIBLE);
		}else{
			holder.button1.setImageResource(R.drawable.gg_room_user_btn1);
			holder.button1Text.setText("TA的档案");
			holder.button2Lay.setVisibility(View.VISIBLE);
			holder.button3Lay.setVisibility(View.VISIBLE);
			holder.button4Lay.setVisibility(View.VISIBLE);
			holder.button5Lay.setVisibility(View.VISIBLE);
			holder.button6Lay.setVisibility(View.VISIBLE);
			holder.button7Lay.setVisibility(View.VISIBLE);
		}
		
		return convertView;
	}

	public void setM_arrUserInfo(List<UserInfoEx> m_arrUserInfo, int youkeCount) {
		// Keeps only users whose id is at most Utility.minYoukeId and drops the rest. The input
		// list is not modified.
		userList = new ArrayList<UserInfoEx>();
		for(UserInfoEx u : m_arrUserInfo){
			if(u.m_nUserInfo.m_nUserId<=Utility.minYoukeId){
				userList.add(u);
			}
		}
	}
	
	public void setM_arrUserInfoLive(List<UserInfoEx> m_arrUserInfo, int hostId) {
		userList = new ArrayList<UserInfoEx>();
		for(UserInfoEx u : m_arrUserInfo){
			// Applies the same id filter and also leaves out the host. With hostId 1001, that user
			// is removed even when the id passes the filter.
			if(u.m_nUserInfo.m_nUserId<=Utility.minYoukeId&&u.m_nUserInfo.m_nUserId!=hostId){
				userList.add(u);
			}
		}
	}

	public void setShowBarPostion(int _num) {
		this.showBarPos = _num;
	}

	public int getShowBarPos() {
		return this.showBarPos;
	}
	
	public void setRoomUserId(int roomUid){
		this.roomUserId = roomUid;
	}
	
	public void setRoomFlag(int roomFlag){
		this.roomFlag = roomFlag;
	}
	
	public void refreshUserChangeList(){
		// Picks up whatever list SocketsServer now returns, which getView uses on the next redraw.
		this.userChangeList = SocketsServer.getInstance().getm_arrUserCh();
	}
	
	/**
	 * Caches a row's child views so that recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView nameView;
		TextView guestNum;
		TextView familyIcon;
		ImageView arrowImg;
		ImageView avartarImg;
		ImageView activeImg;
		ImageView coolImg;
		ImageView shouImg;
		ImageView richImg;
		ImageView vipSign;
		ImageView fromImg;
		ImageView starImg;
		ImageView button1;
		TextView button1Text;
		RelativeLayout button1Lay, button2Lay, button3Lay, button4Lay, button5Lay, button6Lay, button7Lay, button8Lay;
		LinearLayout actionBar;
		RelativeLayout userLay;
	}
}
