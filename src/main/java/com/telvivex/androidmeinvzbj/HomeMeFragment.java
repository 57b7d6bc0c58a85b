/*
 * Shows the current user's profile panel (avatar, nickname with id, VIP/host/rich badges, balance,
 * online or hidden state) and a set of entries that open other screens. It keeps no model of its
 * own: it reads and changes the shared static state in Utility (IS_LOGIN, user, amount), and
 * refreshLeftView redraws the panel from that state. The panel is redrawn when the view is
 * created, on logout, and whenever a "com.telvivex.refreshUserInfo" broadcast arrives. Several
 * taps go through goToActivity, which maps integer codes to destinations and puts a login prompt
 * in front of some of them. Two taps call the server and navigate only from the success callback.
 */
package com.telvivex.androidmeinvzbj;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;

import com.telvivex.androidim.socket.ImServer;
import com.telvivex.androidim.sqllite.GroupSystemMessage;
import com.telvivex.androidmeinvzbj.common.TelvivexUtil;
import com.telvivex.androidmeinvzbj.wxapi.WXEntryActivity;
import com.telvivex.sdk.UserEditActivity;
import com.telvivex.sdk.base.IntentUtils;
import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.dal.User;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.gaoqingenum.UserKindEnum;
import com.telvivex.sdk.sharedpref.ClientUserKeeper;
import com.telvivex.sdk.sharedpref.TelvivexUserKeeper;
import com.telvivex.sdk.sockets.UserHasAuth;
import com.telvivex.sdk.util.Constants;
import com.telvivex.sdk.util.DateUtil;
import com.telvivex.sdk.util.RoomUtils;
import com.telvivex.sdk.util.Utility;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

/**
 * A fragment whose views are all looked up in onCreateView, so every method that touches them
 * needs onCreateView to have run first.
 */
public class HomeMeFragment  extends Fragment {
   
	private ScrollView mainLayout;
	private ImageView avaterView;
	private ImageView vipImgView;
	private ImageView hostImgView;
	private ImageView richImgView;
	private TextView nickNameView;
	private TextView myinfoTextView;
	private TextView attentionTextView;
	private TextView historyTextView;
	private TextView userLiveView;
	private TextView chanegUserView;
	private RelativeLayout meActionLay1;
	private RelativeLayout meActionLay2;
	private RelativeLayout meActionLay3;
	private RelativeLayout meActionLay4;
	private RelativeLayout sysMessActionLay;
	private RelativeLayout familyActionLay;
	private RelativeLayout userPayLay;
	private TextView payTextView;
	private TextView accountView;
	private RelativeLayout userTaskLay;
	private TextView isOnlineView;
	
	private ReceiveBroadCast receiveBroadCast;
	private ImageView sysNoticeTips;
	
	/**
	 * Loader options for the avatar: the default avatar appears while loading, for an empty URI
	 * and on failure; results are cached in memory and on disk, and RGB_565 uses two bytes per
	 * pixel and keeps no alpha.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.xiu_default_avatar)
			.showImageForEmptyUri(R.drawable.xiu_default_avatar)
			.showImageOnFail(R.drawable.xiu_default_avatar)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
	

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistering is guarded because registerReceiver may not have run or the activity may
		// be gone; the null check keeps a message-less exception from being handed to Log.e.
		try {
			if (receiveBroadCast != null) {
				getActivity().unregisterReceiver(receiveBroadCast);
			}
		} catch (Exception e) {
			if(e.getMessage() != null){
				Log.e("onDestroy error", e.getMessage());
			}
		}
	}

	
	@Override
	public void onResume() {
		// The balance is re-read on every return to this screen, so changes made on the pay or
		// exchange screens show up here; the online label is only shown while logged in.
		refreshMoney();
		super.onResume();
		if(Utility.IS_LOGIN){
			isOnlineView.setVisibility(View.VISIBLE);
		}else{
			isOnlineView.setVisibility(View.GONE);
		}
	}

	/**
	 * Live users (as RoomUtils.isLiveUser decides from the user id) see their score under "积分";
	 * everyone else sees Utility.amount under "点券". refreshLeftView ends with the same rule.
	 */
	public void refreshMoney(){
		if(RoomUtils.isLiveUser(Utility.user.getUserid())){
			accountView.setText("积分:"+String.valueOf(Utility.user.getScore()));
		}else{
			accountView.setText("点券:"+String.valueOf(Utility.amount));
		}
	}


	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view itself.
		mainLayout = (ScrollView) inflater.inflate(R.layout.frag_home_me, container, false);
		avaterView = (ImageView) mainLayout.findViewById(R.id.user_avater);
		// Center-crop is only applied on API 14 and above; older devices keep the scale type from
		// the layout.
		if (Utility.sdkInt >= 14) {
			avaterView.setScaleType(ScaleType.CENTER_CROP);
		}
		vipImgView = (ImageView) mainLayout.findViewById(R.id.vip_pic);
		sysNoticeTips = (ImageView) mainLayout.findViewById(R.id.sys_notice_have);
		hostImgView = (ImageView) mainLayout.findViewById(R.id.star_img);
		richImgView = (ImageView) mainLayout.findViewById(R.id.rich_img);
		nickNameView = (TextView) mainLayout.findViewById(R.id.user_nickname);
		isOnlineView = (TextView) mainLayout.findViewById(R.id.user_status);
		accountView = (TextView) mainLayout.findViewById(R.id.account_text);
		payTextView = (TextView) mainLayout.findViewById(R.id.user_pay_text);
		userPayLay = (RelativeLayout) mainLayout.findViewById(R.id.user_pay_lay);
		userTaskLay = (RelativeLayout) mainLayout.findViewById(R.id.user_task_lay);
		meActionLay1 = (RelativeLayout) mainLayout.findViewById(R.id.me_action_lay1);
		meActionLay2 = (RelativeLayout) mainLayout.findViewById(R.id.me_action_lay2);
		meActionLay3 = (RelativeLayout) mainLayout.findViewById(R.id.me_action_lay3);
		meActionLay4 = (RelativeLayout) mainLayout.findViewById(R.id.me_action_lay4);
		sysMessActionLay = (RelativeLayout) mainLayout.findViewById(R.id.me_action_sys);
		familyActionLay = (RelativeLayout) mainLayout.findViewById(R.id.me_action_lay_family);
		myinfoTextView = (TextView) mainLayout.findViewById(R.id.myinfo_text);
		attentionTextView = (TextView) mainLayout.findViewById(R.id.attention_text);
		historyTextView = (TextView) mainLayout.findViewById(R.id.history_text);
		chanegUserView = (TextView) mainLayout.findViewById(R.id.change_user_view);
		userLiveView = (TextView) mainLayout.findViewById(R.id.user_live_view);
		
		
		// Runs after every findViewById above, because it writes to all of these views.
		refreshLeftView();
		userLiveView.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				// The user's own id is used as the room id, so this opens the user's own room as
				// host.
				doInRoomById(String.valueOf(Utility.user.getUserid()));
			}
		});
		
		myinfoTextView.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (!Utility.IS_LOGIN) {
					TelvivexUtil.showLoginAlertDialog(HomeMeFragment.this.getActivity(), "请先登录", "请先登录", "确定");
				} else {
					Intent intent = new Intent();
					intent.setClass(HomeMeFragment.this.getActivity(), VipActivity.class);
					IntentUtils.startPreviewActivity(HomeMeFragment.this.getActivity(), intent);
				}
			}
		});
		
		attentionTextView.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (!Utility.IS_LOGIN) {
					TelvivexUtil.showLoginAlertDialog(HomeMeFragment.this.getActivity(), "请先登录", "请先登录", "确定");
				} else {
					Intent intent = new Intent(HomeMeFragment.this.getActivity(), UserAttentionActivity.class);
					intent.putExtra("userId", String.valueOf(Utility.user.getUserid()));
					IntentUtils.startPreviewActivity(HomeMeFragment.this.getActivity(), intent);
				}
			}
		});
		
		historyTextView.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(HomeMeFragment.this.getActivity(), HistoryActivity.class);
				IntentUtils.startPreviewActivity(HomeMeFragment.this.getActivity(), intent);
			}
		});
		
		chanegUserView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Code 13 opens UserManagerActivity and is not login-gated in goToActivity.
				goToActivity(13);
			}
		});

		sysMessActionLay.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Does nothing unless the shared base info has isShowFan equal to 1.
				if (Utility.baseInfo.getIsShowFan() == 1) {
					if (!Utility.IS_LOGIN) {
						TelvivexUtil.showLoginAlertDialog(HomeMeFragment.this.getActivity(), "请先登录", "请先登录", "确定");
					} else {
						Utility.showProgressDialog(HomeMeFragment.this.getActivity(), "加载中...", "加载中...");
						// The last stored system message's sysId (0 when none is stored) is sent
						// so the IM server can return only newer messages.
						GroupSystemMessage groupSysMessage = DataSupport.findLast(GroupSystemMessage.class);
						long sysId = 0L;
						if (groupSysMessage != null) {
							sysId = groupSysMessage.getSysId();
						}
						ImServer.getInstance().PullSystemMessage(sysId);
					}
				}
			}
		});

		avaterView.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Logged in: code 4 fetches the user's detail before opening it. Logged out: code
				// 1 opens WXEntryActivity.
				if (Utility.IS_LOGIN) {
					goToActivity(4);
				} else {
					goToActivity(1);
				}
			}
		});
		
		
		nickNameView.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// The nickname only reacts while logged out; once logged in, tapping it does
				// nothing.
				if (!Utility.IS_LOGIN) {
					goToActivity(1);
				}
			}
		});

		userPayLay.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Live users go to a web exchange page whose base comes from the
				// "telvivex.stream.url" system property, with the user's sign appended. Others get
				// code 2, the login-gated pay screen.
				if(RoomUtils.isLiveUser(Utility.user.getUserid())){
					Intent intent = new Intent(HomeMeFragment.this.getActivity(),
							MyWebView2Activity.class);
					intent.putExtra("url",
							System.getProperty("telvivex.stream.url", "https://www.stream-site.example") + "/h5/scoreExchangeToRmb?sign="+Utility.user.getSign());
					IntentUtils.startPreviewActivity(
							HomeMeFragment.this.getActivity(), intent);
				}else{
					goToActivity(2);
				}
			}
		});

		userTaskLay.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				goToActivity(3);
			}
		});
		
		
		// The starting label comes from the hidden bit in the user's flag: "隐身" means hidden and
		// "在线" means online; the selected state drives the label's look.
		if(RoomUtils.isHideMan(Utility.user.getFlag()) == 1){
			isOnlineView.setSelected(true);
			isOnlineView.setText("隐身");
		}else{
			isOnlineView.setSelected(false);
			isOnlineView.setText("在线");
		}
		
		isOnlineView.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// The permission is checked against roomFlag, while the current state is read from
				// getFlag and the opposite is written through setHideFlag; only the local user
				// object and the label change here.
				if(UserHasAuth.canHideMan(Utility.user.getRoomFlag())){
					if(RoomUtils.isHideMan(Utility.user.getFlag()) == 1){
						Utility.user.setHideFlag(0);
						isOnlineView.setSelected(false);
						isOnlineView.setText("在线");
					}else{
						Utility.user.setHideFlag(1);
						isOnlineView.setSelected(true);
						isOnlineView.setText("隐身");
					}
				}else{
					Utility.showToast(HomeMeFragment.this.getActivity(), "无权限！");
				}
			}
		});

		// The packages, family and car entries each show the same login prompt when logged out
		// instead of opening their screens.
		meActionLay1.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (!Utility.IS_LOGIN) {
					TelvivexUtil.showLoginAlertDialog(HomeMeFragment.this.getActivity(), "请先登录", "请先登录", "确定");
				} else {
					Intent intent = new Intent();
					intent.setClass(HomeMeFragment.this.getActivity(), MyPackagesActivity.class);
					IntentUtils.startPreviewActivity(HomeMeFragment.this.getActivity(), intent);
				}
			}
		});
		familyActionLay.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				if (!Utility.IS_LOGIN) {
					TelvivexUtil.showLoginAlertDialog(HomeMeFragment.this.getActivity(), "请先登录", "请先登录", "确定");
				} else {
					Intent intent = new Intent();
					intent.setClass(HomeMeFragment.this.getActivity(), FamilyMeActivity.class);
					IntentUtils.startPreviewActivity(HomeMeFragment.this.getActivity(), intent);
				}
			}
		});
		meActionLay2.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if (!Utility.IS_LOGIN) {
					TelvivexUtil.showLoginAlertDialog(HomeMeFragment.this.getActivity(), "请先登录", "请先登录", "确定");
				} else {
					Intent intent = new Intent();
					intent.setClass(HomeMeFragment.this.getActivity(), UserCarActivity.class);
					IntentUtils.startPreviewActivity(HomeMeFragment.this.getActivity(), intent);
				}
			}
		});

		meActionLay3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Code 12 matches no branch in goToActivity, so it falls through to the final else
				// and opens SettingsActivity.
				goToActivity(12);
			}
		});
		meActionLay4.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				// Code 7 is the help page; it is not login-gated.
				goToActivity(7);
			}
		});

		// Registered on the host activity when the view is created and unregistered in onDestroy.
		// Any "com.telvivex.refreshUserInfo" broadcast redraws the user panel.
		receiveBroadCast = new ReceiveBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.telvivex.refreshUserInfo");
		getActivity().registerReceiver(receiveBroadCast, filter);
		return mainLayout;
	}

	/**
	 * Codes 2, 3, 4, 5, 6 and 8 need login; 1, 7, 9, 10, 11 and 13, plus any unmatched code, run
	 * while logged out. Each branch uses exact equality, so their order only matters for
	 * readability.
	 */
	public void goToActivity(int position) {
		// getActivity() is null once the fragment is detached; the whole call then does nothing.
		if(getActivity() != null){
			if (!Utility.IS_LOGIN
					&& (position == 2 || position == 3 || position == 4 || position == 5
							|| position == 6 || position == 8)) {
				TelvivexUtil.showLoginAlertDialog(getActivity(), "请先登录", "请先登录", "确定");
			} else {
				if (position == 1) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), WXEntryActivity.class);
					IntentUtils.startPreviewActivity(getActivity(), intent);
				} else if (position == 2) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), PayActivity.class);
					IntentUtils.startPreviewActivity(getActivity(), intent);
				} else if (position == 3) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), TaskActivity.class);
					IntentUtils.startPreviewActivity(getActivity(), intent);
				}  else if (position == 4) {
					goToMyDetail(String.valueOf(Utility.user.getUserid()));
				} else if (position == 5) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), UserEditActivity.class);
					IntentUtils.startPreviewActivity(getActivity(), intent);
				} else if (position == 6) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), PassWordActivity.class);
					IntentUtils.startPreviewActivity(getActivity(), intent);
				} else if (position == 7) {
					Intent intent = new Intent(getActivity(),
							MyWebViewActivity.class);
					// The date-based "v" value changes the URL once per day, so a cached copy of
					// the page is reused for at most that day.
					intent.putExtra("url",
							System.getProperty("telvivex.help.url", "http://m.stream-help.example") + "/m/help/bangzhu.html?v="
									+ DateUtil.formatToYYYYMMDD(new Date()));
					IntentUtils.startPreviewActivity(getActivity(), intent);
				} else if (position == 8) {

				} else if (position == 9) {
					Intent intent = new Intent(getActivity(),
							MyWebViewActivity.class);
					// The page is keyed by the client id from Utility.report, not by the user id,
					// so it works without login.
					intent.putExtra("url",
							System.getProperty("telvivex.stream.url", "http://www.stream-site.example") + "/app_recom.html?clientId="+Utility.report.getClientId());
					IntentUtils.startPreviewActivity(getActivity(), intent);
				} else if (position == 10) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), WXEntryActivity.class);
					IntentUtils.startPreviewActivity(getActivity(), intent);
				} else if (position == 13) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), UserManagerActivity.class);
					IntentUtils.startPreviewActivity(getActivity(), intent);
				} else if (position == 11) {
					// Code 11 has three outcomes: logged out opens registration; a client-id
					// account goes to the password/logout dialog; any other account is fully
					// logged out below.
					if (Utility.IS_LOGIN == false) {
						Intent intent = new Intent();
						intent.setClass(getActivity(),
								RegistActivity.class);
						IntentUtils.startPreviewActivity(getActivity(), intent);
					} else {
						if (Utility.user.getUserKind().equals(UserKindEnum.clientId.getKindStr())) {
							showLogoutAlert();
						} else {
							// Full logout: drop the stored QZone and Sina Weibo authorizations,
							// free the cached avatar bitmap, and clear the saved user before the
							// static state is reset.
							Platform qzone = ShareSDK.getPlatform(getActivity(), QZone.NAME);
							Platform sina = ShareSDK.getPlatform(getActivity(), SinaWeibo.NAME);
							qzone.removeAccount();
							sina.removeAccount();
							Utility.releaseAvaterBitmapTemp();
							TelvivexUserKeeper.clear(getActivity());
							// User 0 with an amount of 0 is the logged-out state that
							// refreshLeftView and the click handlers read, so it must be set
							// before the redraw on the next line.
							Utility.user = new User(0);
							Utility.amount = 0;
							Utility.IS_LOGIN = false;
							refreshLeftView();
							try{
								// This broadcast also reaches this fragment's own receiver, so
								// refreshLeftView runs a second time; the package-change broadcast
								// lets other listeners drop the old user's items.
								Intent intent = new Intent("com.telvivex.refreshUserInfo");
								getActivity().sendBroadcast(intent);
								Intent intentPackage = new Intent("com.telvivex.user.PACKAGECHANGE");
								getActivity().sendBroadcast(intentPackage);
							}catch(Exception e){
								Log.e("com.telvivex.refreshMoney", "error");
							}
						}
					}
				} else {
					Intent intent = new Intent();
					intent.setClass(getActivity(),
							SettingsActivity.class);
					IntentUtils.startPreviewActivity(getActivity(), intent);
				}
			}
		}
	}
	
	/**
	 * Looks up the room by id and opens the first match as host; a null or empty result only shows
	 * a "room not found" toast. Only the success callback is handled here.
	 */
	private void doInRoomById(String roomId){
		Utility.showProgressDialog(getActivity(), "加载中...", "加载中...");
		Map<String, String> params = new HashMap<String, String>();
		params.put("roomId", roomId);
		ApiClient.getInstance().searchRoomList(new ApiHandler() {

			@Override
			public void onSuccess(String response) {
				Utility.closeProgressDialog();
				List<Room> list = ApiData.getInstance().doParseRoomList(response);
				if(list != null && list.size() > 0){
					Room room = list.get(0);
					Intent intent = new Intent(HomeMeFragment.this.getActivity(), RoomActivity.class);
					intent.putExtra("room", room);
					intent.putExtra("isHost", true);
					IntentUtils.startPreviewActivity(HomeMeFragment.this.getActivity(), intent);
				}else{
					Utility.showToast(HomeMeFragment.this.getActivity(), "未找到对应的房间!");
				}
			}
		}, params);
	}

	// 登出
	public void showLogoutAlert() {
		// Shown for client-id accounts that have no password: "设置密码" opens the password screen,
		// and "退出" logs out.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("该账号未设置密码");
		builder.setMessage("完成密码设置奖励300点券");
		builder.setPositiveButton("设置密码", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intent = new Intent();
				intent.setClass(getActivity(), PassWordActivity.class);
				IntentUtils.startPreviewActivity(getActivity(), intent);
			}
		});
		builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Unlike the full logout in goToActivity, this path calls
				// ClientUserKeeper.setActive instead of clearing TelvivexUserKeeper and sends no
				// broadcasts; it resets the static state, marks the menu for refresh and redraws
				// only this panel.
				ClientUserKeeper.setActive(getActivity());
				dialog.dismiss();
				Utility.user = new User(0);
				Utility.amount = 0;
				Utility.IS_LOGIN = false;
				Utility.IS_NEED_REFRESH_MENU = true;
				refreshLeftView();
			}
		});
		builder.show();
	}

	/**
	 * Opens the same WXEntryActivity as codes 1 and 10 in goToActivity.
	 */
	public void goToEditActivity() {
		Intent intent = new Intent();
		intent.setClass(getActivity(), WXEntryActivity.class);
		IntentUtils.startPreviewActivity(getActivity(), intent);
	}
	
	/**
	 * When called from code 4, userId and myUserId are both the user's own id. The detail screen
	 * opens with the parsed user whatever the return code is; only a return code of 0 copies
	 * grade, level, exp and avatar back into Utility.user.
	 */
	private  void goToMyDetail(String userId){
		Utility.showProgressDialog(getActivity(), "加载中...", "加载中...");
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("myUserId", String.valueOf(Utility.user.getUserid()));
		ApiClient.getInstance().doGetUserDetailAction(new ApiHandler() {

			@Override
			public void onSuccess(String response) {
				Utility.closeProgressDialog();
				User user = ApiData.getInstance().doGetUserDetailAction(response);
				if(user.getReturnCode() == 0){
					Utility.user.setGrade(user.getGrade());
					Utility.user.setLevel(user.getLevel());
					Utility.user.setExp(user.getExp());
					Utility.user.setAvarter(user.getAvarter());
					Utility.IS_NEED_REFRESH_MENU = true;
				}
				Intent intent = new Intent(HomeMeFragment.this.getActivity(), UserDetailActivity.class);
				intent.putExtra("userDetail", user);
				IntentUtils.startPreviewActivity(HomeMeFragment.this.getActivity(), intent);
			}
		}, params);
	}

	public void refreshLeftView() {
		if (Utility.IS_LOGIN) {
			// The cached avatar bitmap is preferred over loading the URL again, so a newly changed
			// avatar appears before the server URL is updated.
			if (Utility.getAvaterBitmapTemp() != null) {
				avaterView.setImageBitmap(Utility.getAvaterBitmapTemp());
			} else {
				ImageLoader.getInstance().displayImage(Utility.user.getAvarter(), avaterView, options);
			}
			nickNameView.setText(Utility.user.getNickname() + "("+ Utility.user.getUserid() +")");
			// The rich level is looked up from exp divided by 10, so exp 2500 is passed as 250.
			// The VIP index is grade minus 1, so grade 1 uses VIP_URLS[0] and grade 0 gives -1,
			// which hides the badge.
			int richLevel = RoomUtils.getRichLevel(Utility.user.getExp() / 10L);
			int vipLevel = Utility.user.getGrade() - 1;
			int hostLevel = RoomUtils.getHostLevel(Utility.user.getFlag());
			
			// All three badges are hidden first, so badges from an earlier user or state never
			// linger when the new levels are out of range.
			vipImgView.setVisibility(View.GONE);
			hostImgView.setVisibility(View.GONE);
			richImgView.setVisibility(View.GONE);
			if (vipLevel >=0 && vipLevel < Constants.VIP_URLS.length) {// VIP用户
				vipImgView.setImageResource(Constants.VIP_URLS[vipLevel]);
				vipImgView.setVisibility(View.VISIBLE);
			}
			// The host badge is 1-based: with five STAR_URLS_COLOR entries, host level 5 uses
			// index 4 and level 6 shows nothing. The rich badge only appears when no host badge is
			// shown.
			if(hostLevel >= 1 && hostLevel < Constants.STAR_URLS_COLOR.length + 1){ //彩色主播
				hostImgView.setImageResource(Constants.STAR_URLS_COLOR[hostLevel - 1]);
				hostImgView.setVisibility(View.VISIBLE);
			}else if (richLevel >= 0 && richLevel < Constants.RICH_URLS.length) {// 富翁
				richImgView.setImageResource(Constants.RICH_URLS[richLevel]);
				richImgView.setVisibility(View.VISIBLE);
			}
			// The live-user check at the end of this method sets this label again in both
			// branches.
			accountView.setText("点券:" + String.valueOf(Utility.amount));
			if(RoomUtils.isHideMan(Utility.user.getFlag()) == 1){
				isOnlineView.setSelected(true);
				isOnlineView.setText("隐身");
			}else{
				isOnlineView.setSelected(false);
				isOnlineView.setText("在线");
			}
			
		} else {
			avaterView.setImageResource(R.drawable.xiu_default_avatar);
			vipImgView.setVisibility(View.GONE);
			hostImgView.setVisibility(View.GONE);
			richImgView.setVisibility(View.GONE);
			nickNameView.setText("注册/登录");
			accountView.setText("点券:0");
		}
		// Runs whether or not anyone is logged in; after logout it tests user id 0. It also
		// switches the pay entry's text between "兑换" (exchange) and "充值" (top up).
		if(RoomUtils.isLiveUser(Utility.user.getUserid())){
			userLiveView.setVisibility(View.VISIBLE);
			payTextView.setText("兑换");
			accountView.setText("积分:"+String.valueOf(Utility.user.getScore()));
		}else{
			userLiveView.setVisibility(View.GONE);
			payTextView.setText("充值");
			accountView.setText("点券:"+String.valueOf(Utility.amount));
		}
	}
	
	/**
	 * Shows the system-notice indicator; sysNoticeTips is only set in onCreateView, so this must
	 * be called after it.
	 */
	public void showSysMessageTips(){
		sysNoticeTips.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Hides the same indicator and has the same onCreateView requirement.
	 */
	public void hideSysMessageTips(){
		sysNoticeTips.setVisibility(View.GONE);
	}
	
	/**
	 * Ignores the intent's contents: any matching broadcast triggers a full redraw from Utility's
	 * static state. It is registered without a handler, so onReceive runs on the main thread,
	 * where touching views is allowed.
	 */
	private class ReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshLeftView();
		}
	}
}
