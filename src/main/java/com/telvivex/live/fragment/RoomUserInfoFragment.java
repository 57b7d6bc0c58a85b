/*
 * Shows a profile card for one live-room user. setUser stores the user, the host record and the
 * host flag. onCreateView inflates the layout, binds the views and wires click handlers that pass
 * the stored user to the hosting activity. initView fills every view from the stored user and
 * checks the socket server's user-change list for newer rich and host levels. initView runs on
 * each onResume and again from setUser once views exist, so setUser must run before the first
 * resume, because initView reads user without a null check.
 */
package com.telvivex.live.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.live.R;
import com.telvivex.live.util.ConstantsLive;
import com.telvivex.sdk.dal.ActiveEvent;
import com.telvivex.sdk.dal.FamilyInfo;
import com.telvivex.sdk.dal.User;
import com.telvivex.sdk.dal.UserJson;
import com.telvivex.sdk.room.SocketInterface;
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
import java.util.Iterator;
import java.util.List;

/**
 * The hosting activity must implement UserListInterface: onCreateView casts it without checking,
 * so any other activity throws ClassCastException.
 */
public class RoomUserInfoFragment extends Fragment {
	private RelativeLayout mLayout;
	/**
	 * Set only through setUser and read by initView and by every click handler, so those all fail
	 * with a null pointer until setUser has run.
	 */
	private UserInfoEx user;
	/**
	 * Read only when isHost is true, for the attention and fan counts.
	 */
	private User hostInfo;
	/**
	 * Boxed, so passing null as isHosttemp to setUser makes each if (isHost) throw while unboxing.
	 */
	private Boolean isHost = false;

	private TextView userNameView;
	private TextView userIdView;

	private ImageView avatarView;

	private LinearLayout userAttFansLay;
	private TextView attNumTextView;
	private TextView fansNumTextView;

	private TextView managerView;
	private TextView privateView;
	private TextView replyView;
	private TextView homeFamilyView;

	private UserListInterface callBack;

	// 头像
	protected DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.xiu_default_avatar)
			.showImageOnFail(R.drawable.xiu_default_avatar)
			.showImageOnLoading(R.drawable.xiu_default_avatar)
			.cacheInMemory(true)
			.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	
	
	private ImageView activeImg;
	private ImageView coolImg;
	private ImageView shouImg;
	private ImageView richImg;
	private ImageView starImg;
	private ImageView fromImg;
	private ImageView vipSign;
	private TextView  familyIcon;
	/**
	 * initView swaps this for the server's shared list, so the empty starting list only matters
	 * before the first initView.
	 */
	private List<UserInfoChange> userChangeList = new ArrayList<UserInfoChange>();
	
	

	/**
	 * The arguments bundle stays empty; the shown user arrives later through setUser.
	 */
	public static RoomUserInfoFragment newInstance() {

		RoomUserInfoFragment fragment = new RoomUserInfoFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mLayout = (RelativeLayout) inflater.inflate(
				R.layout.live_room_fragment_user, container, false);
		callBack = (UserListInterface) getActivity();

		// 点击列表外区域隐藏列表
		Button spaceBtn = (Button) mLayout.findViewById(R.id.space_touming_btn);
		// Tapping the transparent area around the card asks the activity to select fragment 0, but
		// only when it also implements SocketInterface.
		spaceBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getActivity() instanceof SocketInterface) {
					((SocketInterface) getActivity()).setFragmentSelection(0);
				}
			}
		});

		avatarView = (ImageView) mLayout.findViewById(R.id.user_avater);
		userNameView = (TextView) mLayout.findViewById(R.id.name);
		userIdView = (TextView) mLayout.findViewById(R.id.text_level_1);
		userAttFansLay = (LinearLayout) mLayout
				.findViewById(R.id.userAttFansLay);
		attNumTextView = (TextView) mLayout.findViewById(R.id.userAttNumText);
		fansNumTextView = (TextView) mLayout.findViewById(R.id.userFansNumText);

		managerView = (TextView) mLayout.findViewById(R.id.userManagerText);
		managerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap on your own card does nothing; otherwise the host case calls pressed5 (the
				// button initView labels for reporting) and other users get pressed1 (labelled for
				// managing).
				if (user.m_nUserInfo.m_nUserId != Utility.user.getUserid()) {
					if (isHost) {
						callBack.onUserListButtonPressed5(user);
					} else {
						callBack.onUserListButtonPressed1(user);
					}
				}
			}
		});
		privateView = (TextView) mLayout.findViewById(R.id.userPrivateText);
		replyView = (TextView) mLayout.findViewById(R.id.userReplyText);
		homeFamilyView = (TextView) mLayout.findViewById(R.id.userFamilyText);

		avatarView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The avatar tap has no self-check, unlike the buttons around it.
				callBack.onUserListButtonPressed4(user);
			}
		});
		replyView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Replying to yourself shows a toast instead of calling the activity.
				if (user.m_nUserInfo.m_nUserId != Utility.user.getUserid()) {
					callBack.onUserListButtonPressed3(user);
				} else {
					Utility.showToast(getActivity(), "请不要自言自语...");
				}
			}
		});
		privateView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same self-check as reply: a private message to yourself only shows the toast.
				if (user.m_nUserInfo.m_nUserId != Utility.user.getUserid()) {
					callBack.onUserListButtonPressed2(user);
				} else {
					Utility.showToast(getActivity(), "请不要自言自语...");
				}

			}
		});
		homeFamilyView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes bedgeflag, the same key initView uses to find the family in
				// familyInfoMap.
				callBack.onUserListButtonFamilyPressed(user.m_nUserInfo.bedgeflag);
			}
		});

		
		//等级图标
		activeImg = (ImageView) mLayout.findViewById(R.id.active_img);
		coolImg = (ImageView) mLayout.findViewById(R.id.cool_img);		
		shouImg = (ImageView) mLayout.findViewById(R.id.shou_img);		
		richImg = (ImageView) mLayout.findViewById(R.id.rich_img);			
		starImg = (ImageView) mLayout.findViewById(R.id.star_img);
		vipSign = (ImageView) mLayout.findViewById(R.id.vip_pic);
		fromImg = (ImageView) mLayout.findViewById(R.id.android_img);
		familyIcon = (TextView) mLayout.findViewById(R.id.family_icon);
	
		
		return mLayout;
	}

	

	@Override
	public void onResume() {
		super.onResume();
		
		// Rebuilds the card on each resume, so level or flag changes made while paused appear.
		initView();
	}

	public void initView(){
		// Shared list from the SocketsServer singleton; entries carry level updates newer than the
		// user record.
		userChangeList = SocketsServer.getInstance().getm_arrUserCh();
		
		userNameView.setText(user.m_nUserInfo.m_strUserName);
		userIdView.setText(user.m_nUserInfo.m_nUserId + "");
		
		// The default avatar is picked by id modulo the array length; with a 10-entry array, id
		// 12345 gives index 5.
		String imgUrl = "drawable://"
				+ ConstantsLive.IMG_AVATER_DEFAULT[(int) (user.m_nUserInfo.m_nUserId % ConstantsLive.IMG_AVATER_DEFAULT.length)];
		UserJson userJson = Utility.getUserJson(String.valueOf(user.m_nUserInfo.m_nUserId));
		// A cached UserJson replaces the default with its picture URL.
		if (userJson != null) {
			imgUrl = userJson.getPic();
		}

		ImageLoader.getInstance().displayImage(imgUrl, avatarView, options);

		// Hosts show attention and fan counts from hostInfo, and the manager button is relabelled;
		// for others the counts are hidden.
		if (isHost) {
			userAttFansLay.setVisibility(View.VISIBLE);
			attNumTextView.setText(hostInfo.getAttentionNum() + "");
			fansNumTextView.setText(hostInfo.getFansNum() + "");
			
			managerView.setText("举报");
		} else {
			userAttFansLay.setVisibility(View.GONE);
			managerView.setText("管理");
		}

		// Q活动
		activeImg.setVisibility(View.GONE);
		// A reserve flag of zero skips the event lookup; otherwise only the last event in the
		// returned list gives the icon.
		if(user.m_nUserInfo.m_nReserveFlag != 0){
			List<ActiveEvent> list = RoomUtils
					.getActiveEvent(user.m_nUserInfo.m_nReserveFlag);
			if (list.size() > 0) {
				ActiveEvent active = list.get(list.size() - 1);
				ImageLoader.getInstance().displayImage(active.getLogoPic(),
						activeImg, options);
				activeImg.setVisibility(View.VISIBLE);
			}	
		}
		
		// 超管
		coolImg.setVisibility(View.GONE);
		if (RoomUtils.isCoolFlag(user.m_nUserInfo.m_nUserFlag) > 0) {
			coolImg.setVisibility(View.VISIBLE);
		}

		// 守护
		shouImg.setVisibility(View.GONE);
		int nShou = RoomUtils.isShouFlag(user.m_nUserInfo.m_nUserFlag);
		int nGuan = RoomUtils.isGuanFlag(user.m_nUserInfo.m_nUserFlag);
		// If both flags are set, the second setImageResource wins, so the shou drawable replaces
		// the guan one.
		if (nGuan > 0) {
			shouImg.setImageResource(R.drawable.xiu_guan);
			shouImg.setVisibility(View.VISIBLE);
		}
		if (nShou > 0) {
			shouImg.setImageResource(R.drawable.xiu_shou);
			shouImg.setVisibility(View.VISIBLE);
		}

		// 富豪等级
		int nRich = user.m_nUserInfo.m_nUserLevel;
		// The first change entry for this user with a positive richLevel overrides the stored
		// level.
		if(userChangeList.size()>0){
			for(UserInfoChange userChange : userChangeList){
				if(userChange.m_nUserId == user.m_nUserInfo.m_nUserId && userChange.richLevel>0){
					nRich = userChange.richLevel;
					break;
				}
			}		
		}
		// Indices above 26 are capped; for example, level 30 shows RICH_URLS[26].
		this.richImg.setImageResource(Constants.RICH_URLS[nRich>26?26:nRich]);
		
		// 主播等级
		if (isHost) {
			// Host levels are 1-based, so 1 is subtracted; a positive hostLevel from the change
			// list overrides this value.
			int nStar = RoomUtils.getHostLevel(user.m_nUserInfo.m_nUserFlag) - 1;
			if(userChangeList.size()>0){
				for(UserInfoChange userChange : userChangeList){
					if(userChange.m_nUserId == user.m_nUserInfo.m_nUserId && userChange.hostLevel>0){
						 nStar = userChange.hostLevel - 1;
						break;
					}
				}		
			}
			
			// Any index out of range falls back to 0; for example, a host level of 0 gives -1 and
			// then 0.
			if (nStar < 0 || nStar >= Constants.STAR_URLS_COLOR.length) {
				nStar = 0;
			}
			starImg.setImageResource(Constants.STAR_URLS_COLOR[nStar]);
			starImg.setVisibility(View.VISIBLE);
			
			// Hosts show the star icon in place of the rich icon.
			this.richImg.setVisibility(View.GONE);
		} else {
			starImg.setVisibility(View.GONE);
			this.richImg.setVisibility(View.VISIBLE);
		}
		
		// vip
		if (UserAuth.IsVip5User(user.m_nUserInfo.m_nUserFlag)) {
			vipSign.setVisibility(View.VISIBLE);
			vipSign.setImageResource(Constants.VIP_URLS[4]);
		} else if (UserAuth.IsVip4User(user.m_nUserInfo.m_nUserFlag)) {
			vipSign.setVisibility(View.VISIBLE);
			vipSign.setImageResource(Constants.VIP_URLS[3]);
		} else if (UserAuth.IsVip3User(user.m_nUserInfo.m_nUserFlag)) {
			vipSign.setVisibility(View.VISIBLE);
			vipSign.setImageResource(Constants.VIP_URLS[2]);
		} else if (UserAuth.IsVip2User(user.m_nUserInfo.m_nUserFlag)) {
			vipSign.setVisibility(View.VISIBLE);
			vipSign.setImageResource(Constants.VIP_URLS[1]);
		} else if (UserAuth.IsVipUser(user.m_nUserInfo.m_nUserFlag)) {
			vipSign.setVisibility(View.VISIBLE);
			vipSign.setImageResource(Constants.VIP_URLS[0]);
		} else {
			vipSign.setVisibility(View.GONE);
		}

		// 设置平台
		if (((user.m_nUserInfo.m_nUserExFlag & 0x7000) >> 12) == 1) {
			fromImg.setVisibility(View.VISIBLE);
			fromImg.setImageResource(R.drawable.xiu_android);
		} else if (((user.m_nUserInfo.m_nUserExFlag & 0x7000) >> 12) == 2) {
			fromImg.setVisibility(View.VISIBLE);
			fromImg.setImageResource(R.drawable.xiu_ios);
		} else if (((user.m_nUserInfo.m_nUserExFlag & 0x7000) >> 12) == 5) {
			fromImg.setVisibility(View.VISIBLE);
			fromImg.setImageResource(R.drawable.xiu_ipad);
		} else if (((user.m_nUserInfo.m_nUserExFlag & 0x7000) >> 12) == 4) {
			fromImg.setVisibility(View.VISIBLE);
			fromImg.setImageResource(R.drawable.xiu_tv);
		} else {
			fromImg.setVisibility(View.GONE);
		}
		
		// 平台图标始终隐藏
		fromImg.setVisibility(View.GONE);
		
		// 设置家族图标
		if (user.m_nUserInfo.bedgeflag != 0) {
			if (Utility.familyInfoMap.get(user.m_nUserInfo.bedgeflag) != null) {
				FamilyInfo familyInfo = Utility.familyInfoMap
						.get(user.m_nUserInfo.bedgeflag);
				familyIcon.setText(familyInfo.getFamilyLogo());
				familyIcon.setVisibility(View.VISIBLE);
			} else {
				familyIcon.setVisibility(View.GONE);
			}
		} else {
			familyIcon.setVisibility(View.GONE);
		}
		
	}
	
	
	/**
	 * Before onCreateView, userNameView is null, so only the fields are stored and onResume
	 * renders them later. Afterwards runOnUiThread makes initView touch the views on the main
	 * thread, whatever thread calls setUser.
	 */
	public void setUser(UserInfoEx usertemp, User hostInfotemp,
			Boolean isHosttemp) {
		user = usertemp;
		hostInfo = hostInfotemp;
		isHost = isHosttemp;

		if (userNameView != null) {
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					initView();
				}
			});
			
		}
	}
}
