/*
 * Shows a bottom-anchored popup card for a room participant, with avatar, name, ID, badges and
 * action buttons that hand off to the host Activity through its UserListInterface. The constructor
 * inflates the layout once and wires click handlers that read the user field at click time.
 * showWithUser creates the PopupWindow on first use, shows it, stores the user, host info and host
 * flag, then has initView fill the views on the UI thread. refreshAttention re-renders only while
 * the card is in host mode. The click handlers rely on showWithUser having run, so that user and
 * morePopWindow are set.
 */
package com.telvivex.live.room;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.live.R;
import com.telvivex.live.util.ConstantsLive;
import com.telvivex.sdk.dal.FamilyInfo;
import com.telvivex.sdk.dal.User;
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

public class RoomUserPopView {
	private PopupWindow morePopWindow;
	private RelativeLayout mLayout;
	private UserListInterface callBack;
	private TextView userNameView;
	private TextView userIdView;
	private ImageView avatarView;

	private TextView attNumTextView;
	private TextView fansNumTextView;
	private LinearLayout userAttFansLay;
	private TextView managerView;

	private TextView giftSendTextView;
	private TextView jubaoView;
	/**
	 * Chooses host mode, which shows the follow button, attention and fans counts and a star
	 * badge, instead of the manage button and rich badge.
	 */
	private Boolean isHost = false;
	/**
	 * After showWithUser this is never null, because a missing argument is replaced by an empty
	 * User.
	 */
	private User hostInfo;
	/**
	 * When non-null in host mode, this replaces every other avatar source.
	 */
	private String roomImage;

	private TextView privateView;
	private TextView replyView;
	private TextView homeFamilyView;

	private ImageView activeImg;
	private ImageView coolImg;
	private ImageView shouImg;
	private ImageView richImg;
	private ImageView starImg;
	private ImageView vipSign;
	private ImageView fromImg;

	/**
	 * The participant currently shown. Every click handler reads it at click time, so the buttons
	 * act on whoever the latest showWithUser call passed.
	 */
	private UserInfoEx user;

	private TextView familyIcon;

	/**
	 * Shows the default avatar for an empty URI, on failure and while loading. RGB_565 stores 2
	 * bytes per pixel instead of ARGB_8888's 4.
	 */
	protected DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.xiu_default_avatar)
			.showImageOnFail(R.drawable.xiu_default_avatar)
			.showImageOnLoading(R.drawable.xiu_default_avatar).cacheInMemory(true)
			.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	/**
	 * initView replaces this with the socket server's list of user info changes, which can
	 * override the levels stored in the user record.
	 */
	private List<UserInfoChange> userChangeList = new ArrayList<UserInfoChange>();

	private Activity instance;

	private RoomUserPopView() {

	}

	/**
	 * The context must implement UserListInterface, or the cast below throws ClassCastException.
	 * The layout is inflated without a parent, and the PopupWindow sets its size later.
	 */
	public RoomUserPopView(Activity context) {
		instance = context;
		LayoutInflater inflater = LayoutInflater.from(context);
		mLayout = (RelativeLayout) inflater.inflate(R.layout.live_room_pop_user,
				null);
		callBack = (UserListInterface) context;

		avatarView = (ImageView) mLayout.findViewById(R.id.user_avater);

		userNameView = (TextView) mLayout.findViewById(R.id.name);
		userIdView = (TextView) mLayout.findViewById(R.id.text_level_1);

		userAttFansLay = (LinearLayout) mLayout.findViewById(R.id.userAttFansLay);

		attNumTextView = (TextView) mLayout.findViewById(R.id.userAttNumText);
		fansNumTextView = (TextView) mLayout.findViewById(R.id.userFansNumText);

		managerView = (TextView) mLayout.findViewById(R.id.userManagerText);

		giftSendTextView = (TextView) mLayout.findViewById(R.id.giftSendText);
		giftSendTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Closes the card before the gift action starts. This needs morePopWindow, which
				// exists only after showWithUser.
				morePopWindow.dismiss();
				callBack.onGiftSendAction(user);
			}
		});
		jubaoView = (TextView) mLayout.findViewById(R.id.jubaoText);
		jubaoView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Unlike gift, reply and private, this handler leaves the card open.
				callBack.onUserListButtonPressed5(user);
			}
		});
		managerView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Tapping this on your own card does nothing. Otherwise host mode toggles
				// attention and normal mode opens management.
				if (user.m_nUserInfo.m_nUserId != Utility.user.getUserid()) {
					if (isHost) {
						callBack.onAttentionClickAction();
					} else {
						callBack.onUserListButtonPressed1(user);
					}
				}
			}
		});

		privateView = (TextView) mLayout.findViewById(R.id.userPrivateText);
		replyView = (TextView) mLayout.findViewById(R.id.userReplyText);
		homeFamilyView = (TextView) mLayout.findViewById(R.id.userFamilyText);

		avatarView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				callBack.onUserListButtonPressed4(user);
			}
		});

		replyView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The same own-ID check as the manage button, but here the user gets a toast
				// instead of silence.
				if (user.m_nUserInfo.m_nUserId != Utility.user.getUserid()) {
					morePopWindow.dismiss();
					callBack.onUserListButtonPressed3(user);
				} else {
					Utility.showToast(instance, "请不要自言自语...");
				}
			}
		});

		privateView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (user.m_nUserInfo.m_nUserId != Utility.user.getUserid()) {
					// Here the callback runs before dismiss, the reverse of the reply handler's
					// order.
					callBack.onUserListButtonPressed2(user);
					morePopWindow.dismiss();
				} else {
					Utility.showToast(instance, "请不要自言自语...");
				}
			}
		});

		homeFamilyView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Passes the badge flag, which initView also uses as the key into familyInfoMap.
				callBack.onUserListButtonFamilyPressed(user.m_nUserInfo.bedgeflag);
			}
		});

		activeImg = (ImageView) mLayout.findViewById(R.id.active_img);
		coolImg = (ImageView) mLayout.findViewById(R.id.cool_img);
		shouImg = (ImageView) mLayout.findViewById(R.id.shou_img);
		richImg = (ImageView) mLayout.findViewById(R.id.rich_img);
		starImg = (ImageView) mLayout.findViewById(R.id.star_img);
		vipSign = (ImageView) mLayout.findViewById(R.id.vip_pic);
		fromImg = (ImageView) mLayout.findViewById(R.id.android_img);

		familyIcon = (TextView) mLayout.findViewById(R.id.family_icon);

	}

	/**
	 * Fills every view from user, hostInfo, isHost and roomImage. It touches views, so it must run
	 * on the UI thread, and it needs user to be set.
	 */
	public void initView() {
		userChangeList = SocketsServer.getInstance().getm_arrUserCh();

		userNameView.setText(user.m_nUserInfo.m_strUserName);
		userIdView.setText(user.m_nUserInfo.m_nUserId + "");

		// Picks a default avatar by user ID modulo the array length. For example, ID 1003 with 10
		// entries would pick index 3.
		String path = "drawable://"
				+ ConstantsLive.IMG_AVATER_DEFAULT[user.m_nUserInfo.m_nUserId
						% ConstantsLive.IMG_AVATER_DEFAULT.length];

		// A cached profile picture replaces the default, and in host mode a non-null roomImage
		// replaces both.
		UserJson userJson = Utility.getUserJson(String.valueOf(user.m_nUserInfo.m_nUserId));
		if(userJson!=null){
			path = userJson.getPic();
		}
		if (isHost && roomImage!=null) {
			path = roomImage;
		}
		ImageLoader.getInstance().displayImage(path, avatarView, options);

		if (isHost) {
			userAttFansLay.setVisibility(View.VISIBLE);
			attNumTextView.setText(hostInfo.getAttentionNum() + "");
			fansNumTextView.setText(hostInfo.getFansNum() + "");

			// getIsadd() == 1 marks the host as already followed, and the text is then drawn in
			// the muted color. With the empty User put in by showWithUser, the counts show that
			// object's defaults.
			if (hostInfo.getIsadd() == 1) {
				managerView.setText("已关注");
				managerView.setTextColor(instance.getResources().getColor(R.color.color_9));
			} else {
				managerView.setText("关注");
				managerView.setTextColor(instance.getResources().getColor(R.color.live_room_pop_user_action));
			}
		} else {
			userAttFansLay.setVisibility(View.GONE);
			managerView.setText("管理");
			managerView.setTextColor(instance.getResources().getColor(R.color.live_room_pop_user_action));
		}

		// The active badge is hidden on every render.
		activeImg.setVisibility(View.GONE);
		coolImg.setVisibility(View.GONE);
		if (RoomUtils.isCoolFlag(user.m_nUserInfo.m_nUserFlag) > 0) {
			coolImg.setVisibility(View.VISIBLE);
		}

		shouImg.setVisibility(View.GONE);
		int shouFlag = RoomUtils.isShouFlag(user.m_nUserInfo.m_nUserFlag);
		int guanFlag = RoomUtils.isGuanFlag(user.m_nUserInfo.m_nUserFlag);
		// The icons are checked as guan first, then shou. When both flags are set, the shou icon
		// wins because it is set last.
		if (guanFlag > 0) {
			shouImg.setImageResource(R.drawable.xiu_guan);
			shouImg.setVisibility(View.VISIBLE);
		}
		if (shouFlag > 0) {
			shouImg.setImageResource(R.drawable.xiu_shou);
			shouImg.setVisibility(View.VISIBLE);
		}

		// The first change entry for this user with a positive richLevel overrides the stored
		// level. The index is capped at 26, so level 30 shows image 26.
		int calLevel = user.m_nUserInfo.m_nUserLevel;
		if (userChangeList.size() > 0) {
			for (UserInfoChange infoCh : userChangeList) {
				if (infoCh.m_nUserId == user.m_nUserInfo.m_nUserId
						&& infoCh.richLevel > 0) {
					calLevel = infoCh.richLevel;
					break;
				}
			}
		}

		richImg.setImageResource(Constants.RICH_URLS[calLevel > 26 ? 26 : calLevel]);

		if (isHost) {
			// The host level counts from 1 and is shifted to a 0-based index. A change entry with
			// a positive hostLevel overrides it. Any result out of range falls back to 0, so host
			// level 0 gives -1 and then 0.
			int calBigLevel = RoomUtils.getHostLevel(user.m_nUserInfo.m_nUserFlag) - 1;

			if (userChangeList.size() > 0) {
				for (UserInfoChange infoCh : userChangeList) {
					if (infoCh.m_nUserId == user.m_nUserInfo.m_nUserId
							&& infoCh.hostLevel > 0) {
						calBigLevel = infoCh.hostLevel - 1;
						break;
					}
				}
			}

			if(calBigLevel<0 || calBigLevel>=Constants.STAR_URLS_COLOR.length){
				calBigLevel = 0;
			}
			starImg.setImageResource(Constants.STAR_URLS_COLOR[calBigLevel]);
			starImg.setVisibility(View.VISIBLE);
			richImg.setVisibility(View.GONE);
		} else {
			starImg.setVisibility(View.GONE);
			richImg.setVisibility(View.VISIBLE);
		}

		// Tiers are tested from highest to lowest, so the highest matching tier picks the image,
		// at index tier minus 1.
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

		// The platform code is bits 12 to 14 of the extended flag. For example, 0x2000 masked and
		// shifted gives 2, which selects the iOS image.
		if (((user.m_nUserInfo.m_nUserExFlag & 0x7000) >> 12) == 1) {
			fromImg.setVisibility(View.VISIBLE);
			fromImg.setImageResource(R.drawable.xiu_android);
		} else if (((user.m_nUserInfo.m_nUserExFlag & 0x7000) >> 12) == 2) {
			fromImg.setVisibility(View.VISIBLE);
			fromImg.setImageResource(R.drawable.xiu_ios);
		} else if (((user.m_nUserInfo.m_nUserExFlag & 0x7000) >> 12) == 5) {
			fromImg.setVisibility(View.VISIBLE);
			fromImg.setImageResource(R.drawable.xiu_ipad);
		}else if (((user.m_nUserInfo.m_nUserExFlag & 0x7000) >> 12) == 4) {
			fromImg.setVisibility(View.VISIBLE);
			fromImg.setImageResource(R.drawable.xiu_tv);
		} else {
			fromImg.setVisibility(View.GONE);
		}
		fromImg.setVisibility(View.GONE);
		// The family logo text appears only when bedgeflag is non-zero and the map holds an entry
		// for it. Otherwise the badge is hidden.
		if(user.m_nUserInfo.bedgeflag != 0 && Utility.familyInfoMap.get(user.m_nUserInfo.bedgeflag) != null ){
			FamilyInfo familyInfo = Utility.familyInfoMap.get(user.m_nUserInfo.bedgeflag);
			familyIcon.setText(familyInfo.getFamilyLogo());
			familyIcon.setVisibility(View.VISIBLE);
		}else{
			familyIcon.setVisibility(View.GONE);
		}
	}

	/**
	 * The window is built once and reused. It needs a background drawable, outside-touchable and
	 * focusable set so that touches outside the window dismiss it. The window is shown before the
	 * fields are updated. runOnUiThread runs initView at once when called on the UI thread and
	 * otherwise posts it.
	 */
	public void showWithUser(View parent,UserInfoEx usertemp,User hostInfotemp,Boolean isHosttemp,String roomImage) {
		if (morePopWindow == null) {
			morePopWindow = new PopupWindow(mLayout,LayoutParams.MATCH_PARENT
					,LayoutParams.WRAP_CONTENT
					,false);
			morePopWindow.setBackgroundDrawable(new BitmapDrawable());
			morePopWindow.setOutsideTouchable(true);
			morePopWindow.setFocusable(true);
			morePopWindow.setAnimationStyle(R.style.AnimationSlide);
		}
		morePopWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);

		user = usertemp;
		this.roomImage = roomImage;
		// An empty User keeps initView's host branch from reading counts off null.
		if (hostInfotemp == null) {
			hostInfo = new User();
		} else {
			hostInfo = hostInfotemp;
		}
		isHost = isHosttemp;
		// userNameView is always assigned in the constructor, so this check passes whenever the
		// layout contains that view.
		if (userNameView != null) {
			instance.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					initView();
				}
			});
		}
	}

	/**
	 * Only host mode re-renders. initView is called directly here, so callers must already be on
	 * the UI thread, and the whole card is rebuilt, not just the follow state.
	 */
	public void refreshAttention(User hostInfotemp) {
		if (isHost) {
			hostInfo = hostInfotemp;
			if (userNameView != null) {
				initView();
			}
		}
	}
}
