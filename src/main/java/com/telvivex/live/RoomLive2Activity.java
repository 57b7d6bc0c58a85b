package com.telvivex.live;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioRecord;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.NordaTra.AVModule;
import com.NordaTra.VideoPlay;
import com.telvivex.live.adapter.RoomUserHorAdapter;
import com.telvivex.live.fragment.LiveGiftPagerFragment;
import com.telvivex.live.fragment.RoomChatFragment;
import com.telvivex.live.handler.RoomUserListHandler;
import com.telvivex.live.room.LiveRoomPrivateFragment;
import com.telvivex.live.room.RoomManagerPopView;
import com.telvivex.live.room.RoomMorePopView;
import com.telvivex.live.room.RoomSharePopView;
import com.telvivex.live.room.RoomUserPopView;
import com.telvivex.live.tiange.MyVideoIn;
import com.telvivex.sdk.RoomBoxFragment2;
import com.telvivex.sdk.RoomEggFragment2;
import com.telvivex.sdk.common.AttOnlineInterface;
import com.telvivex.sdk.dal.Gift;
import com.telvivex.sdk.dal.GiftExtra;
import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.dal.TsIpAndPort;
import com.telvivex.sdk.dal.User;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.handler.PublicChatHandler;
import com.telvivex.sdk.intent.SnsShareInterface;
import com.telvivex.sdk.room.BoxInterface;
import com.telvivex.sdk.room.EggInterface;
import com.telvivex.sdk.room.GiftInterface;
import com.telvivex.sdk.room.MoreTabClick;
import com.telvivex.sdk.room.MyLiveHandler;
import com.telvivex.sdk.room.SocketInterface;
import com.telvivex.sdk.room.StopInterface;
import com.telvivex.sdk.room.UserListInterface;
import com.telvivex.sdk.sockets.PresentStageResInfo;
import com.telvivex.sdk.sockets.RoomAVSetting;
import com.telvivex.sdk.sockets.SocketsServer;
import com.telvivex.sdk.sockets.UserInfoEx;
import com.telvivex.sdk.util.RoomUtils;
import com.telvivex.sdk.util.Utility;
import com.telvivex.sdk.views.MarqueeTextSurfaceLiveView;
import com.telvivex.sdk.views.ResizeLayout;
import com.meetme.android.horizontallistview.HorizontalListView;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tencent.mm.sdk.openapi.IWXAPI;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * @category 直播页面
 */
public class RoomLive2Activity extends Cocos2dxActivity implements MoreTabClick, SocketInterface, GiftInterface, SnsShareInterface, EggInterface, BoxInterface,
		AttOnlineInterface, UserListInterface, StopInterface, PlatformActionListener {

	private Boolean _hasHostInRoom = false;// 主播是否在房间
	private Boolean isXiuchang = true;// 是否是秀场
	private Timer m_Timer = new Timer();
	/**
	 * There are 14 slots for co-hosting user IDs.
	 */
	private int[] __all_mike_user = new int[14];// 所有连麦用户ID
	private int __netKind = 0;                  //网络是否好  1 好，其他 差
	private int __buffTimer = 1000 ;            //检测网络的时间间隔      默认1秒
	private int __hasVedio = 0;                 //观众视讯是否要启动 0 不启动，1 启动
	private Boolean __canInsertOutput = true;  //是否可插入输出
	
	private DisplayImageOptions options = new DisplayImageOptions.Builder() // UIL图像加载配置
			.showImageOnLoading(R.drawable.xiu_room_default_bg) // 默认图
			.showImageForEmptyUri(R.drawable.xiu_room_default_bg) // 为空URI显示图
			.showImageOnFail(R.drawable.xiu_room_default_bg) // 加载错误显示图
			.cacheInMemory(true) // 内存缓存
			.cacheOnDisk(true) // 磁盘缓存
			.bitmapConfig(Bitmap.Config.RGB_565) // 十六位色彩质量
			.build();
	
	
	private int youkeCount = 0;
	protected RoomLive2Activity instance;
	private int _roomId; // 房间Id
	protected Room _room; // 当前房间
	private int chatInitHeight = 0; // 弹出键盘的初始的聊天框高度
	private int curKeyStatus = KEYBORD_HIDDEN; // 键盘隐藏
	private int hornNum = 0;
	private int privateNum = 0;
	private int chartKind = 0; // 发言类型，决定发言框的提示语
	private static final int KEYBORD_HIDDEN = 1;// 键盘隐藏
	private static final int KEYBORD_SHOW = 2;// 键盘显示
	/**
	 * MSG_RESIZE has the same value as KEYBORD_HIDDEN, but they are compared in different places:
	 * one against msg.what, the other against curKeyStatus.
	 */
	private static final int MSG_RESIZE = 1;// 弹出键盘消息

	/**
	 * 直播相关UI变量
	 */
	private ResizeLayout mView;
	private ImageButton liveCloseBtn;// 直播关闭按钮
	private ImageButton closeBtn;
	private ImageButton shareBtn;// 分享按钮
	private RelativeLayout liveHasLay;// 直播时的布局
	private ImageButton camerChangeBtn;// 切换前后摄像头
	private ImageButton camerBtn;// 关闭摄像头按钮
	private RelativeLayout actionLay;// 底部操作栏
	private RelativeLayout speakLayout;// 个人发言栏
	private ImageButton moreBtn;// 更多按钮
	private ImageButton chatBtn;//  聊天按钮
	private ImageButton giftBtn;// 礼物按钮
	private Button sendMessBtn;//   发送消息按钮
	private RelativeLayout startLiveLay;// 开始直播时的布局
	private RelativeLayout bottomLay;// 底部操作栏
	private TextView beginLiveBtn;// 开始直播按钮
	private ImageView hostImageView;// 主播头像
	private TextView fansNumView;// 粉丝数
	private TextView onlineNumView;// 在线人数
	private TextView attTextView;// 关注主播
	private ImageView backImageView;// 返回按钮
	private RelativeLayout fansInfoLay;// 粉丝个数和观众个数和关注按钮布局
	private HorizontalListView horListView;// 横向观众列表
	private RoomUserHorAdapter horListViewAdapter; // 横向观众列表适配器
	private ImageView moreTipsImg;// 显示更多提示
	private EditText speakText;// 发言框
	private FrameLayout chatLay;// 系统消息和用户评论
	private RelativeLayout mLiveLay; // 主播活动区域
	private RelativeLayout normalUserLay;// 普通用户主播信息框
	private RelativeLayout hostInfoLay;//主播视频主页
	private RelativeLayout mContentView2Lay;//主播视频右边栏目
	private TextView hostNameView; // 主播名
	private View selGiftView;// 赠送礼物
	private View chatLayBase;
	// 直播结束时的显示
	private ImageView finishAvaterView;// 头像
	private TextView finishNameView;// 用户名
	private TextView finishIdView;// 用户ID
	private TextView finishAttView;// 关注
	private TextView finishReturnHomeView;// 返回首页
	private RelativeLayout finishLay;// 主播直播完成

	private RelativeLayout alarmChooseLay;
	private TextView alarmTextView;// 发警告
	private ImageView lianMaiCloseImg;// 连麦关闭
	// 内容显示层
	private RelativeLayout mContentView;// 普通 用户显示层
	private RelativeLayout mContentView2;// 主播显示层

	// 视频清晰度选择
	private TextView vedioChooseView;
	private LinearLayout vedioChooseActionView;
	private PopupWindow vedioChoosePopWindow;
	private TextView vedioNormal;
	private TextView vedioHight;
	private TextView vedioCancle;
	private int vedioQuality = 0; // 0 普通，其他 高清
	
	private PublicChatHandler hornChatHandler; // 小喇叭留言
	private PublicChatHandler publicChatHandler; // 公聊留言
	private PublicChatHandler privateChatHandler; // 私聊留言
	private RoomUserListHandler userListHandler;

	int bufsize, m_nFrameSize;
	private int screenWidth;
	private int screenHeight;
	private IWXAPI api;
	private TelephonyManager tm;
	private ReInRoomBroadcast reInRoomBroadcast;

	private RoomUserPopView roomUserInfoFragment;// 用户信息浮层
	private RoomSharePopView roomSharePopView;// 分享面板
	private RoomChatFragment roomChatFragment;// 聊天页
	private LiveRoomPrivateFragment roomPrivateFragment;// 私聊页
	private List<PresentStageResInfo> presentStageResInfoList = new ArrayList<PresentStageResInfo>();
	private User managerDetail;
	private InputMethodManager manager;// 弹出键盘
	private LiveGiftPagerFragment pagerGiftFragment;// 礼物
	private RoomEggFragment2 roomEggFragment;// 砸蛋页
	private RoomBoxFragment2 roomBoxFragment;// 宝箱
	private LiveRoomPrivateFragment roomHornFragment;// 喇叭
	private RoomMorePopView roomMorePopView;// 更多按钮进入面板
	private RoomManagerPopView roomManagerPopView;// 主播权限管理面板

	private TextView sendMessageText1, sendMessageText2; // 发送给谁
	private RelativeLayout numLayout1, numLayout2; // 数字布局
	private TextView sendUserText1, sendUserText2; // 数字连发内容
	private ImageView lianfa1Num1, lianfa1Num2, lianfa1Num3, lianfa1NumX, lianfa2Num1, lianfa2Num2, lianfa2Num3, lianfa2NumX;// 连发数字
	private ImageView sendUserImg1, sendUserImg2; // 用户头像
	private RelativeLayout giftAniBgView1, giftAniBgView2; // 礼物层背景
	private ImageView gitAniImg1, gitAniImg2; // 礼物图片
	private ImageView lianfaImg1, lianfaImg2;// 连发图片

	private int _boxCnt = 0; // 宝箱个数
	private int _boxUserCnt = 0; // 领取宝箱的人数

	private Timer giftAniTimer;

	private Gift gift = new Gift();

	private MarqueeTextSurfaceLiveView marqueeTextSurfaceView;// 主播滚动字幕

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	private class InputLiveHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RESIZE:
				// arg1 == 1 means the layout reported the keyboard as hidden; any other value
				// means shown.
				if (msg.arg1 == 1) {
					curKeyStatus = KEYBORD_HIDDEN;
				} else {
					curKeyStatus = KEYBORD_SHOW;
				}
				break;
			}
			// With the keyboard shown, the speak bar replaces the bottom action bar.
			if (curKeyStatus == KEYBORD_SHOW) {
				speakLayout.setVisibility(View.VISIBLE);
				actionLay.setVisibility(View.GONE);
			} else {
				// When fragmentIndex is 6 or 7, hiding the keyboard leaves the bars as they are,
				// so the speak bar stays on screen.
				if (fragmentIndex == 6 || fragmentIndex == 7) {// 这两个页面时保持发言栏
				} else {
					speakLayout.setVisibility(View.GONE);
					actionLay.setVisibility(View.VISIBLE);
				}
			}
			// The visibility update runs for every message, not only MSG_RESIZE, and uses the last
			// known curKeyStatus.
			super.handleMessage(msg);
		}
	}

	// 收到广播时关闭当前房间
	private class ReInRoomBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			instance.finish();
		}
	}

	private RoomAVSetting roomAVSetting;

	private InputLiveHandler inputHandler = new InputLiveHandler();// 输入消息handler
	private int fragmentIndex; // 当前Fragmentindex

	private static int __userId;
	private String __ip;
	private int __port;
	private int __roomId;

	private boolean mIsPublishMode; // 是否是发布者

	MyLiveHandler ttsHandler = new MyLiveHandler(this);

	// 来电时停止视频，挂断后恢复
	PhoneStateListener phonelistener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			// The stream stops when a call rings or is answered, and restarts when the line goes
			// back to idle.
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				restartVedio();
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				stopVedio();
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				stopVedio();
				break;
			}
		}
	};

	// 分享
	private View.OnClickListener shareClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// QQ is the default, so any view other than the two WeChat buttons and Sina shares to
			// QQ.
			String platForm = "QQ";
			if (v.getId() == R.id.room_share_wechat_friend) {
				if (!isWXAppInstalled()) {
					Utility.showToast(instance, "您未安装微信!");
				} else {
					// weChatShare gets 0 from the WeChat-friend button and 1 from the other WeChat
					// button.
					weChatShare(0);
				}
			} else if (v.getId() == R.id.room_share_wechat) {
				// Both WeChat options first check that the app is installed and show a toast
				// instead of sharing.
				if (!isWXAppInstalled()) {
					Utility.showToast(instance, "您未安装微信!");
				} else {
					weChatShare(1);
				}
			} else {
				if (v.getId() == R.id.room_share_qq) {
					platForm = "QQ";
				} else if (v.getId() == R.id.room_share_sina) {
					platForm = "SinaWeibo";
				}
				String url = "http://www.liveroom.example/roomc/share?userId=" + Utility.user.getUserid() + "&roomId=" + _room.getRoomid();
				OnekeyShare oks = new OnekeyShare();
				oks.setTitle(String.valueOf(_room.getRoomname()) + "(房间ID：" + _room.getRoomid() + ")");
				oks.setTitleUrl(url);
				oks.setText(RoomUtils.getRandomShareString(_room.getRoomname()));
				oks.setImageUrl(_room.getImage());
				oks.setUrl(url);
				oks.setSite(instance.getString(R.string.app_name));
				oks.setSiteUrl("http://www.liveroom.example");
				// Silent mode together with a fixed platform skips the platform picker.
				oks.setSilent(true);
				oks.setPlatform(platForm);
				oks.show(instance, "");
				// The share is reported only when this client is the publisher.
				if (mIsPublishMode) {
					ApiClient.getInstance().doReportShare(_room.getRoomid(), _room.getRoomid());
				}
			}
		}
	};

	// 视频清晰度选择
	private View.OnClickListener vedioChooseListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			vedioNormal.setSelected(false);
			vedioHight.setSelected(false);
			// The selection follows the stored vedioQuality, where 0 is normal and anything else
			// is high. It does not depend on which view was clicked.
			if (vedioQuality == 0) {
				vedioNormal.setSelected(true);
			} else {
				vedioHight.setSelected(true);
			}
			vedioChoosePopWindow.dismiss();
		}
	};

	// 隐藏礼物动画
	private Runnable hideGiftAniVeiw1 = new Runnable() {
		@Override
		public void run() {
			// The view slides up 120 px and fades from 1 to 0 over 300 ms. Background, image and
			// number layout all use the same values so they move as one block.
			ObjectAnimator.ofFloat(giftAniBgView1, "translationY", 0, -120).setDuration(300).start();
			ObjectAnimator.ofFloat(gitAniImg1, "translationY", 0, -120).setDuration(300).start();
			ObjectAnimator.ofFloat(numLayout1, "translationY", 0, -120).setDuration(300).start();
			ObjectAnimator.ofFloat(giftAniBgView1, "alpha", 1f, 0f).setDuration(300).start();
			ObjectAnimator.ofFloat(gitAniImg1, "alpha", 1f, 0f).setDuration(300).start();
			ObjectAnimator.ofFloat(numLayout1, "alpha", 1f, 0f).setDuration(300).start();

			// Resetting the combo counter and clearing stageinfo1 frees slot 1, so
			// giftAnimationRun can place a different sender's gift there.
			tempNum = 1;
			stageinfo1 = null;
		}
	};
	private int tempNum = 1;
	private int tempNum2 = 1;
	private Runnable hideGiftAniVeiw2 = new Runnable() {
		@Override
		public void run() {
			ObjectAnimator.ofFloat(giftAniBgView2, "translationY", 0, -120).setDuration(300).start();
			ObjectAnimator.ofFloat(gitAniImg2, "translationY", 0, -120).setDuration(300).start();
			ObjectAnimator.ofFloat(numLayout2, "translationY", 0, -120).setDuration(300).start();
			ObjectAnimator.ofFloat(giftAniBgView2, "alpha", 1f, 0f).setDuration(300).start();
			ObjectAnimator.ofFloat(gitAniImg2, "alpha", 1f, 0f).setDuration(300).start();
			ObjectAnimator.ofFloat(numLayout2, "alpha", 1f, 0f).setDuration(300).start();

			// Same as slot 1: the counter goes back to 1 and slot 2 is freed for the next gift.
			tempNum2 = 1;
			stageinfo2 = null;
		}
	};

	/**
	 * 礼物
	 */
	private PresentStageResInfo stageinfo1;
	private PresentStageResInfo stageinfo2;
	private Runnable giftAnimationRun = new Runnable() {
		@Override
		public void run() {
			if (presentStageResInfoList != null && presentStageResInfoList.size() > 0) {
				PresentStageResInfo stageinfo = presentStageResInfoList.get(0);
				// Two on-screen gift slots exist, stageinfo1 and stageinfo2. The head of the queue
				// is shown only if a slot is free, or if it has the same sender and stage as a
				// gift already shown, so a combo keeps adding to its slot. Otherwise the head
				// stays queued and is checked again on the next timer tick. Entries behind it
				// wait, which keeps gifts in arrival order.
				if (stageinfo2 == null || stageinfo1 == null || (stageinfo1 != null && stageinfo1.m_nUserID == stageinfo.m_nUserID && stageinfo1.m_nStageID == stageinfo.m_nStageID)
						|| (stageinfo2 != null && stageinfo2.m_nUserID == stageinfo.m_nUserID && stageinfo2.m_nStageID == stageinfo.m_nStageID)) {
					gifSendAniAction(stageinfo);
					// The entry is removed only after it has been handed to gifSendAniAction, so a
					// blocked head is never lost.
					presentStageResInfoList.remove(0);
				}

				
			} else {
				// With an empty queue the timer is cancelled and nulled. Whoever enqueues the next
				// gift must create a new giftAniTimer, because a cancelled Timer cannot be reused.
				if (giftAniTimer != null) {
					giftAniTimer.cancel();
					giftAniTimer = null;
				}

			}
		}
	};

	// +----------------------------------------------------------------------------------+
	// | 礼物特效方法
	// +----------------------------------------------------------------------------------+

	private static String giftExtraPath;
	private List<GiftExtra> giftExtraPlayList = new ArrayList<GiftExtra>();
	private Boolean isGameFinish = true;
	private Handler giftExtraHandler = new Handler();

	// 依次播放礼物特效，上一个未结束时每2秒再检查
	private Runnable animateGift = new Runnable() {
		@Override
		public void run() {
			// isGameFinish works as a one-at-a-time lock. It is set false before playback, and
			// only the playback end path sets it back. While one effect runs, the queue is polled
			// every 2000 ms. When the list is empty no repost is made, so this loop stops until
			// something posts it again.
			if (isGameFinish && giftExtraPlayList.size() > 0) {
				isGameFinish = false;
				playGiftExtra(giftExtraPlayList.get(0));
				giftExtraPlayList.remove(0);
				giftExtraHandler.postDelayed(animateGift, 2000);
			} else if (!isGameFinish && giftExtraPlayList.size() > 0) {
				giftExtraHandler.postDelayed(animateGift, 2000);
			}
		}
	};

	/*
	 * model类
	 */
	private UserInfoEx roomUserInfo = new UserInfoEx();

	/**
	 * __width and __height give a 4:3 aspect ratio.
	 */
	private int __width = 4;
	private int __height = 3;
	private int giftToUserid = 0;
	private List<UserInfoEx> chartPersonList = new ArrayList<UserInfoEx>(); // 连麦信息


	private Boolean isGiftFirstAppear = true;

	private static int timerCount = 0;

	/**
	 * These loss-rate counters are static, so they are shared by every instance of this activity.
	 */
	private static int[] rateMiss = new int[3]; // 丢包率统计

	private static List<TsIpAndPort> tsIpAndPortList = new ArrayList<TsIpAndPort>();
	/**
	 * tsIndex is static and indexes into tsIpAndPortList. It must stay below that list's size.
	 */
	private static int tsIndex = 0;

	private static AVModule aVModule;

	private static int myuid = 0;
	private static int peeruid = 0;

	private static AVModule aVModuleL;

	private int rotateAngle = 90;
	private AVModule m_avmodule = null;
	private MyVideoIn m_videoIn = null;
	private VideoPlay videoPlay;

	boolean m_bStartAV = false;
	private int previewWidth = 240;
	private int previewHeight = 320;
	private AudioRecord m_AudioRecorder = null;
	
	private byte[] m_recodeBuf;
	
	int m_nSampleRate =44100;
	int tunnels =3;
	int audioFormat =2;
	
	private int m_in_buf_size = 0;
	private boolean m_bPlay = false;
	private boolean m_bStop = false;
	private int m_nStatus = 0;

	@Override
	public void onNewIntent(Intent intent) {
		// The "roomId" extra wins. Only when it is 0 is the id taken from a serialized "room"
		// extra. If both are missing, _roomId stays 0.
		_roomId = intent.getExtras().getInt("roomId");
		if (_roomId == 0) {
			Room temp = (Room) intent.getExtras().get("room");
			if (temp != null) {
				_roomId = temp.getRoomid();
			}
		}
		// An intent for the room that is already active is ignored, so the running stream and
		// socket are kept.
		if (Utility._activeRoomid != _roomId) {
			// The old room's AV module and socket are stopped before _activeRoomid changes, so
			// they cannot keep running alongside the new room.
			if (aVModule != null) {
				closeAvmodule();
			}
			if (SocketsServer.getInstance() != null) {
				SocketsServer.getInstance().safeStop();
			}

			// An id of 0 means no room could be resolved. The dialog is closed and the activity
			// finishes instead of joining.
			if (_roomId == 0) {
				Utility.closeProgressDialog();
				instance.finish();
			} else {
				// The active room id is recorded before loading starts. A repeat intent for the
				// same room arriving during the load is then ignored.
				Utility._activeRoomid = _roomId;
				Utility.showProgressDialog(instance, "请稍候", "正在获取房间信息...");
				doInNewRoon(_roomId);
			}
		}

	}


	@Override
	public void onResume() {
		super.onResume();
		setSpeakHints();
		// This flag is set when the user logged in from inside the room. It is cleared first so
		// the reconnect below runs only once per login. The media, socket and chat views are then
		// rebuilt under the new identity.
		if (Utility.IS_LOGIN_IN_ROOM) {
			// 更新房间内登录状态
			Utility.IS_LOGIN_IN_ROOM = false;
			if (aVModule != null) {
				closeAvmodule();
			}
			SocketsServer.getInstance().safeStop();
			// Both chat web views run this script to clear their old messages before the new
			// socket session fills them again.
			String p_mess = "javascript:" + "clear()";
			privateWebViewLoadMess(p_mess, false);
			publicWebViewLoadMess(p_mess);
			doSocketStart();
			// The balance is refreshed because it belongs to the newly logged-in user.
			pagerGiftFragment.refreshMoney();

		}
	}

	// 设置发言文本提示语
	private void setSpeakHints() {
		// Without a login the hint always asks the user to log in, whatever chartKind is.
		if (!Utility.IS_LOGIN) {
			speakText.setHint("登录后可以发言");
		} else {
			// chartKind 2 is the fly-screen message and 3 is the horn. Each has its own cost hint.
			// Every other value falls back to the plain chat hint.
			if(chartKind == 2){
				speakText.setHint("每次飞屏花费20000点券");
			}else if(chartKind == 3){
				speakText.setHint("每次喇叭花费2000点券");
			}else{
				speakText.setHint("点击和主播聊天");
			}
			
		}
	}
}
