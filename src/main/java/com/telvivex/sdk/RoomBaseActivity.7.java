package com.telvivex.sdk;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.onekeyshare.OnekeyShare;
import com.telvivex.sdk.adapter.FlipAdapter;
import com.telvivex.sdk.common.AttOnlineInterface;
import com.telvivex.sdk.dal.ActiveEvent;
import com.telvivex.sdk.dal.Gift;
import com.telvivex.sdk.dal.HostStarInfo;
import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.dal.User;
import com.telvivex.sdk.handler.PublicChatHandler;
import com.telvivex.sdk.handler.RoomMoreTabHandler;
import com.telvivex.sdk.handler.RoomUserListHandler;
import com.telvivex.sdk.intent.RoomTipsInterface;
import com.telvivex.sdk.intent.SnsShareInterface;
import com.telvivex.sdk.room.BoxInterface;
import com.telvivex.sdk.room.EggInterface;
import com.telvivex.sdk.room.FaceInterface;
import com.telvivex.sdk.room.GiftInterface;
import com.telvivex.sdk.room.MoreTabClick;
import com.telvivex.sdk.room.SocketInterface;
import com.telvivex.sdk.room.StopInterface;
import com.telvivex.sdk.room.UserListInterface;
import com.telvivex.sdk.sockets.SocketsServer;
import com.telvivex.sdk.sockets.UserHasAuth;
import com.telvivex.sdk.sockets.UserInfo;
import com.telvivex.sdk.sockets.UserInfoEx;
import com.telvivex.sdk.util.RoomUtils;
import com.telvivex.sdk.util.Utility;
import com.telvivex.sdk.views.ResizeLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

import se.emilsjolander.flipview.FlipView;

@SuppressLint("NewApi") public class RoomBaseActivity extends Cocos2dxActivity  implements  MoreTabClick,BoxInterface,EggInterface,GiftInterface,SocketInterface,UserListInterface,AttOnlineInterface,FaceInterface,SnsShareInterface,StopInterface,RoomTipsInterface, FlipAdapter.Callback,FlipView.OnFlipListener,FlipView.OnOverFlipListener
{
	protected Room _room;
	private PublicChatHandler privateChatHandler;
	private PublicChatHandler publicChatHandler;//全体
	private RoomUserListHandler userListHandler;
	private TextView chartPersonView;
	
	
	protected RoomBaseActivity instance;
	private Boolean _hasHostInRoom = false;
	private PopupWindow popWebWindow;
	private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(0).showImageOnFail(0).cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	private Boolean isXiuchang = true;
	private List<UserInfoEx> chartPersonList = new ArrayList<UserInfoEx>();//与之说话的人列表
	
	private RoomMoreTabHandler roomMoreTabHandler;
	
	
	private  int chartToUserid = 0;//当前聊天对像
	private  int giftToUserid = 0;//当前赠送物品对像
	private  int webViewPopUserId = 0;//用户点击人名的用户id
	private LinearLayout webPopActionView;
	private Gift gift = new Gift();//选中的当前礼物
	private int _boxCnt = 0;//广播宝箱数
	private int _boxUserCnt = 0;
	private View selGiftView; //选中的礼物
	private EditText speakText;
	private ViewPager mPager;
	private User managerDetail;
	private ResizeLayout mView;
	
	private void roomTabClick1(){
		mPager.setCurrentItem(0);
	}
	
	
    /**
     * 进入房间赋值
     */  
	@Override
	public void addRoomInMessage(String mess,int sysType) {
		try {
		JSONObject jsonObj = new JSONObject(mess);
		UserInfo userInfo=new UserInfo(jsonObj);
		// Hidden users are dropped unless the current user's room flags allow seeing them. The
		// same check is repeated for leave messages and name clicks.
		if(RoomUtils.isHideMan(userInfo.m_nUserFlag)==1 && !UserHasAuth.canSeeHideman(userInfo.m_nUserFlag, userInfo.m_nUserId, Utility.user.getRoomExFlag(), Utility.user.getRoomFlag(), Utility.user.getmUserid())){
			return;
		}
		int richRank = userInfo.m_nUserLevel;
		int vipRank = RoomUtils.getVipLevelByFlag(userInfo.m_nUserFlag);
		int hostRank = 0;
		
		// In rooms with flag 6, only the room manager gets a host rank, from getHostLevel. In
		// other rooms every user's partner host level is used.
		if (_room.getRoomflag()==6) {
			if (userInfo.m_nUserId == _room.getMngerid()) {
				hostRank = RoomUtils.getHostLevel(userInfo.m_nUserFlag);
			}
		}else {
			hostRank = RoomUtils.getParterHostLevel(userInfo.m_nUserFlag);
		}
		// A welcome line appears only for users with a VIP level (-1 means none), a wealth level,
		// or a host rank. Ordinary users entering produce no message.
		if (vipRank!=-1 || richRank >0 || hostRank>0) {
			// For sysType 6, the line is posted only when the user's m_nAddFlag in the socket list
			// is non-zero.
			if (sysType!=6||SocketsServer.getInstance().getUserInfoByid(userInfo.m_nUserId).m_nAddFlag!=0) {
				StringBuffer webMess = new StringBuffer();
				if (hostRank>0 && _room.getRoomflag()==6) {
					// Set here only. It is cleared in addRoomOutMessage when the manager leaves.
					_hasHostInRoom = true;
					webMess.append("<img class=\"imghost\" src=\"file:///android_res/drawable/xiu_star_"+hostRank+".png"+"\">");
					if (isXiuchang) {
						webMess.append("主播");
					}
					StringBuffer starMess ;
					//主播上周的明星道具
					List<HostStarInfo> starWeekEnumList = RoomUtils.getHostWeekStar(userInfo.m_nStageStarId, userInfo.m_nOtherFlag);
					// Each weekly or monthly star list posts its own separate line, before the
					// main welcome line.
					if (starWeekEnumList.size()>0) {
						starMess = new StringBuffer();
						starMess.append("欢迎");
						for (HostStarInfo starEnum : starWeekEnumList) {
							Gift starGift = Utility.giftMap.get(starEnum.getStageId());
							if (starGift!=null) {
								//图片缓存地址
								if (DiskCacheUtils.findInCache(starGift.getImageurl(), ImageLoader.getInstance().getDiskCache())!=null) {
									String imgPath = ImageLoader.getInstance().getDiskCache().get(starGift.getImageurl()).getAbsolutePath();
									starGift.setCachePath(imgPath);
								}
								else{
									//去下载
									ImageLoader.getInstance().loadImage(starGift.getImageurl(), options, null);
								}
								//设置图片路径
								starMess.append("<img class=\"imggift\"  src=\""+starGift.getCachePath()+"\">");
							}
						}
						starMess.append("周星主播"+getPersonHtmlByIdName(userInfo.m_nUserId, userInfo.m_strUserName)+getUserInAndOutHtml(" 进入房间"));
						publicWebViewLoadMess(getJsAppendItem(starMess.toString()));

					}
					List<HostStarInfo> starMonthEnumList = RoomUtils.getHostMonthStar(userInfo.m_nStageStarId, userInfo.m_nOtherFlag);
					if (starMonthEnumList.size()>0) {
						starMess = new StringBuffer();
						starMess.append("欢迎");
						for (HostStarInfo starEnum : starMonthEnumList) {
							Gift starGift = Utility.giftMap.get(starEnum.getStageId());
							if (starGift!=null) {
								//图片缓存地址
								if (DiskCacheUtils.findInCache(starGift.getImageurl(), ImageLoader.getInstance().getDiskCache())!=null) {
									String imgPath = ImageLoader.getInstance().getDiskCache().get(starGift.getImageurl()).getAbsolutePath();
									starGift.setCachePath(imgPath);
								}
								else{
									//去下载
									ImageLoader.getInstance().loadImage(starGift.getImageurl(), options, null);
								}
								//设置图片路径
								starMess.append("<img class=\"imggift\"  src=\""+starGift.getCachePath()+"\">");
							}
						}
						starMess.append("月星主播"+getPersonHtmlByIdName(userInfo.m_nUserId, userInfo.m_strUserName)+getUserInAndOutHtml(" 进入房间"));
						publicWebViewLoadMess(getJsAppendItem(starMess.toString()));
					}
				}
				if (hostRank>0 && _room.getRoomflag()!=6) {
					webMess.append("<img class=\"imghost\" src=\"file:///android_res/drawable/xiu_parter_star"+hostRank+".png"+"\">");
					if (isXiuchang) {
						webMess.append("主播");
					}
				}
				// The wealth badge is shown only when there is no host badge. The two share the
				// imghost class.
				if (richRank >0 && hostRank==0) {
					webMess.append("<img  class=\"imghost\" src=\"file:///android_res/drawable/xiu_rich_"+richRank+".png"+"\">");
					webMess.append(" ");
				}
				if (vipRank!=-1) {
					webMess.append("<img class=\"imgvip\" src=\"file:///android_res/drawable/xiu_vip"+vipRank+".png"+"\">");
				}
				// Bit 0x010000 of the extended flag marks the song knight, whose title names the
				// room.
				if ((userInfo.m_nUserExFlag&0x010000)>0) {
					webMess.append(TextUtils.htmlEncode(String.valueOf(_room.getRoomname()))+"的点歌骑士");
				}
				webMess.append(getPersonHtmlByIdName(userInfo.m_nUserId, userInfo.m_strUserName));
				webMess.append(getUserInAndOutHtml("进入房间"));
				publicWebViewLoadMess(getJsAppendItem(webMess.toString()));
				//VIP活动
				if (userInfo.m_nReserveFlag!=0) {
					List<ActiveEvent> activeList = RoomUtils.getActiveEvent(userInfo.m_nReserveFlag);
					if (activeList.size()>0) {
						StringBuffer activeMess = new StringBuffer();
						activeMess.append("欢迎");
						for (ActiveEvent activeEvent : activeList) {
							if (activeEvent.getEnterRoomPic()!=null) {
								activeMess.append("<img src=\""+activeEvent.getEnterRoomPic()+"\">");
							}
						}
						activeMess.append(getPersonHtmlByIdName(userInfo.m_nUserId,userInfo.m_strUserName)+getUserInAndOutHtml(" 进入房间"));
						publicWebViewLoadMess(getJsAppendItem(activeMess.toString()));
					}
				}
			}
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	/**
	 * 退出房间赋值
	 */
	@Override
	public void addRoomOutMessage(String mess) {
		try {
			JSONObject jsonObj = new JSONObject(mess);
			UserInfo userInfo=new UserInfo(jsonObj);
			// The host flag is cleared before the hidden-user check, so even a hidden host leaving
			// resets it.
			if(managerDetail!=null && managerDetail.getUserid()==userInfo.m_nUserId){//主播退出
				_hasHostInRoom = false;
			}
			
			if(RoomUtils.isHideMan(userInfo.m_nUserFlag)==1 && !UserHasAuth.canSeeHideman(userInfo.m_nUserFlag, userInfo.m_nUserId, Utility.user.getRoomExFlag(), Utility.user.getRoomFlag(), Utility.user.getmUserid())){
				return;
			}
			int vipRank = RoomUtils.getVipLevelByFlag(userInfo.m_nUserFlag);
			// Only VIP users get a leave line. The name is escaped here before wrapping in the
			// userin span, which does not escape itself.
			if (vipRank!=-1) {
				StringBuffer webMess = new StringBuffer();
				webMess.append("<img class=\"imgvip\" src=\"file:///android_res/drawable/xiu_vip"+vipRank+".png\">");
				webMess.append(getUserInAndOutHtml(TextUtils.htmlEncode(String.valueOf(userInfo.m_strUserName))));
				webMess.append(getUserInAndOutHtml("退出房间"));
				publicWebViewLoadMess(getJsAppendItem(webMess.toString()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	public void personClickAction(int userId, String userName){
		
		webViewPopUserId = userId;
		
		if (webViewPopUserId!=0) {
			UserInfoEx infoEx = SocketsServer.getInstance().getUserInfoByid(webViewPopUserId);
			//infoEx.m_nUserInfo.m_nUserId==0 用户获得失败
			if ( infoEx.m_nUserInfo.m_nUserId==0 || (RoomUtils.isHideMan(infoEx.m_nUserInfo.m_nUserFlag)==1 && !UserHasAuth.canSeeHideman(infoEx.m_nUserInfo.m_nUserFlag,infoEx.m_nUserInfo.m_nUserId, Utility.user.getRoomExFlag(), Utility.user.getRoomFlag(), Utility.user.getmUserid()))) {
				if (infoEx.m_nUserInfo.m_nUserId==0) {
					Utility.showToast(instance, "用户不在当前房间!");
				}
				else{
					Utility.showToast(instance, "用户使用魔法消失了!");
				}
				return;
			}
			// The list is deduplicated with contains, so this relies on UserInfoEx equality. The
			// same rule applies in the list-button handlers.
			if(!chartPersonList.contains(SocketsServer.getInstance().getUserInfoByid(webViewPopUserId))){
				chartPersonList.add(SocketsServer.getInstance().getUserInfoByid(webViewPopUserId));
			}
		}
		TextView toName = (TextView)webPopActionView.findViewById(R.id.name);
		toName.setText(userName);
		// A new popup is built on each click. With a blank background drawable, outside touches
		// can dismiss it.
		popWebWindow = new PopupWindow(webPopActionView,  ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
		popWebWindow.setBackgroundDrawable(new BitmapDrawable());
		popWebWindow.setOutsideTouchable(true);
		popWebWindow.setFocusable(true);
		popWebWindow.setAnimationStyle(R.style.AnimationFade);
		popWebWindow.showAtLocation(mView, Gravity.CENTER, 0, 0);
	
	}
	@Override
	public void popShareView() {
		if (!Utility.IS_LOGIN) {
			showLoginAlert();
		}else {
			String url = "http://www.site.example/roomc/share?userId="+Utility.user.getUserid()+"&roomId="+_room.getRoomid();
			OnekeyShare oks = new OnekeyShare();
			// title标题
			oks.setTitle(_room.getRoomname()+"(房间ID："+_room.getRoomid()+")");
			oks.setTitleUrl(url);
			// text是分享文本
			oks.setText("真人视频直播互动，聊天游戏，唱歌劲舞，一起来嗨吧！");
			// imageUrl是图片的网络路径
			oks.setImageUrl(this._room.getImage());
			oks.setUrl(url);
			// site是分享此内容的网站名称
			oks.setSite(instance.getString(R.string.app_name));
			// siteUrl是分享此内容的网站地址
			oks.setSiteUrl("http://www.site.example");
 
			oks.setSilent(false);
			// 启动分享GUI
			oks.show(instance, "");
		}
	
	}
	
	@Override
	public String getPersonHtmlById(int person_id){
		// The android_user_id attribute carries the id that the chat view reads back on click.
		// Names are HTML-escaped, and String.valueOf turns null into "null".
		String str1 = " <a class=\"person\" android_user_id=\""+person_id+"\">"+TextUtils.htmlEncode(String.valueOf(SocketsServer.getInstance().getUserInfoByid(person_id).m_nUserInfo.m_strUserName))+"</a>";
		return str1;
	}

	public String getPersonHtmlByIdName(int person_id,String _name){
		String str1 = " <a class=\"person\" android_user_id=\""+person_id+"\">"+TextUtils.htmlEncode(String.valueOf(_name))+"</a>";
		return str1;
	}
	public String getUserInAndOutHtml(String mess){
		// mess is inserted unescaped, so callers must escape user text first.
		String str1 = "<span class=\"userin\" >"+mess+"</span>";
			return  str1;
	}
	@Override
	public String getHisHtmlById(int person_id){
		String str1 = "<a class=\"personself\" >"+TextUtils.htmlEncode(String.valueOf(SocketsServer.getInstance().getHisUserInfoByid(person_id).m_nUserInfo.m_strUserName))+"</a>";
		return str1;
	}
	
	@Override
	public String getPersonSelfHtml(){
		// "Self" markup has no id attribute, so it does not open the user popup.
		return "<a class=\"personself\" >您 </a>";
	}
	@Override
	public String getPersonSelfHtmlWithout(){
		return getPersonSelfHtml();
	}
	/**
	 * 在线用户更新赋值
	 */
	@Override
	public void setUserListHandler(RoomUserListHandler userListHandler) {
		this.userListHandler = userListHandler;

	}
	public RoomUserListHandler getUserListHandler() {
		return userListHandler;
	}
	/**
	 * 聊天更新内容
	 */
	public PublicChatHandler getPublicChatHandler() {
		return publicChatHandler;
	}
	/**
	 * 聊天更新内容赋值
	 */
	@Override
	public void setPublicChatHandler(PublicChatHandler publicChatHandler) {
		this.publicChatHandler = publicChatHandler;
	}
	public PublicChatHandler getPrivateChatHandler() {
		return privateChatHandler;
	}
	
	@Override
	public void setPrivateChatHandler(PublicChatHandler privateChatHandler) {
		this.privateChatHandler = privateChatHandler;

	}
	
	@Override
	public void hideGiftFragment() {
		setFragmentSelection(0);
	}
	//宝箱界面
	@Override
	public int getBoxTotalCnt() {
		return _boxCnt;
	}
	@Override
	public void setBoxTotalCnt(int num) {
		this._boxCnt = num;
	}
	@Override
	public void setBoxUserCnt(int num) {
		this._boxUserCnt =num;
		// The count is stored even when no handler is set yet. Only the displayed value is
		// skipped.
		if(roomMoreTabHandler!=null)
			roomMoreTabHandler.refreshUserBoxCnt(_boxUserCnt);
	}
	@Override
	public int getBoxUserCnt() {
		return _boxUserCnt;
	}
	@Override
	public void doOpenBox() {
		if(!Utility.IS_LOGIN){
			showLoginAlert();
		}
		else{
			SocketsServer.getInstance().requestKaibaoxiang();
		}
	}
	@Override
	public void hideBoxFragment() {
		setFragmentSelection(0);
	}
	@Override
	public void hideEggFragment() {
		setFragmentSelection(0);
	}
	
	
	/**
	 * 表情插入
	 */
	@Override
	public void appendFaceText(int position) {
		String imgName=null;
		// The text token is the 1-based position, zero-padded to two digits. Position 0 gives
		// ":/A01", position 9 gives ":/A10".
		if(position+1<10)imgName = ":/A0"+String.valueOf(position+1);
		else
			imgName = ":/A"+String.valueOf(position+1);
		insetImage(position,imgName);
	}
	public void insetImage(int position,String imageName){
		String face_str = String.valueOf(position);
		// Maps the face position to an asset file number: 0..8 stay as is, 9..18 shift up by one,
		// 19 and above by two. Examples: position 8 gives emo/8.png, 9 gives emo/10.png, 19 gives
		// emo/21.png.
		if(position>8){if(position<=18) face_str=String.valueOf(position+1); else face_str =String.valueOf(position+2);}
		String file="emo/"+face_str+".png";
		try {
			InputStream localInputStream = instance.getAssets().open(file);
			Bitmap image = Utility.InputStream2Bitmap(localInputStream);
			// The face is drawn 40 dp square, scaled by screen density. At density 2.0 that is 80
			// px.
			int _width = (int) (40*Utility.getDensity(instance));
			Editable eb=speakText.getEditableText();
			int qqPosition = speakText.getSelectionStart();
		    SpannableString ss = new SpannableString(imageName);
			Drawable drawable = Utility.zoomDrawable(new BitmapDrawable(image), _width, _width);
			// The span covers the whole token, so the edit text shows the image but the underlying
			// text stays the ":/Axx" code.
			ss.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), 0,
		              ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			drawable.setBounds(2, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
			// Inserts at the cursor start. If no selection exists, getSelectionStart can return -1
			// and the insert throws, which the IOException catch does not handle.
			eb.insert(qqPosition, ss);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 礼物
	 */
	@Override
	public int getStageId() {
		return gift.getStageid();
	}
	@Override
	public void setStageId(Gift newGift) {
		this.gift = newGift;
	}
	
	@Override
	public View getSelGiftView() {
		return this.selGiftView;
	}
	@Override
	public void setSelGiftView(View selGiftView) {
		this.selGiftView = selGiftView;
	}

	//用户列表响应
	@Override
	public void onUserListButtonPressed1(UserInfoEx info) {
		// A profile opens in a Xiuchang room or for mobile users. Robots and everyone else get the
		// "no profile" toast.
		if (isXiuchang || RoomUtils.isFromMobile(info.m_nUserInfo.m_nUserExFlag)) {
			if (RoomUtils.isRobot(info.m_nUserInfo.m_nUserType)) {
				//机器人
				Utility.showToast(instance, "该用户暂未设置档案!");
			}else {
				Utility.showProgressDialog(instance, "加载中...", "加载中...");
				doGoUserDetail(String.valueOf(info.m_nUserInfo.m_nUserId));
			}
		}else {
			Utility.showToast(instance, "该用户暂未设置档案!");
		}
	}
	@Override
	public void onUserListButtonPressed2(UserInfoEx info) {
		if(!chartPersonList.contains(info)){
			chartPersonList.add(info);
		}
		
		this.giftToUserid = info.m_nUserInfo.m_nUserId;
		// Fragment 1 is the gift panel, preset with this user as recipient.
		setFragmentSelection(1);
	}
	@Override
	public void onUserListButtonPressed3(UserInfoEx info) {
		if(!chartPersonList.contains(info)){
			chartPersonList.add(info);
		}
		roomTabClick1();
		// Chat kind 0 and 1 differ only in the argument to refreshChartKindView. Here the kind is
		// set before the target, and button 4 does the reverse.
		refreshChartKindView(0);
		this.chartToUserid = info.m_nUserInfo.m_nUserId;
		chartPersonView.setText(info.m_nUserInfo.m_strUserName);
		showSoftKeybord(0);
	}
	@Override
	public void onUserListButtonPressed4(UserInfoEx info) {
		if(!chartPersonList.contains(info)){
			chartPersonList.add(info);
		}
		roomTabClick1();
		this.chartToUserid = info.m_nUserInfo.m_nUserId;
		refreshChartKindView(1);
		chartPersonView.setText(info.m_nUserInfo.m_strUserName);
		showSoftKeybord(0);
		
		
	}
	
	//用户6，踢他出房
	@Override
	public void onUserListButtonPressed6(UserInfoEx info) {
		// Kicking and muting are refused while the current user is hidden. A toast explains
		// instead.
		if((RoomUtils.isHideMan(Utility.user.getRoomFlag())!=1))
			SocketsServer.getInstance().kickUserOutRoom(info.m_nUserInfo.m_nUserId, 0);
		else
			Utility.showToast(instance, getString(R.string.xiu_room_t_info));
	}
	//用户7，禁言
	@Override
	public void onUserListButtonPressed7(UserInfoEx info) {
		if(RoomUtils.isHideMan(Utility.user.getRoomFlag())!=1)
			SocketsServer.getInstance().banUserSpeaking(info.m_nUserInfo.m_nUserId);
		else
			Utility.showToast(instance, getString(R.string.xiu_room_t_info));
	}
}
