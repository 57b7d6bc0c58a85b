/*
 * Runs one live-room screen, either as a viewer or, when the "isHost" extra is true, as a
 * broadcaster. onCreate lays out a 4:3 video area, builds panels and fragments, then starts
 * SocketsServer on a worker thread with this activity's MyLiveHandler. The socket callbacks
 * implemented here turn room events (entries, chat, gifts, level-ups, song orders, mike changes)
 * into HTML lines for the chat handlers stored by setPublicChatHandler and its siblings. Viewers
 * pull the main stream through the static aVModule, and either a side stream or their own camera
 * push through aVModuleL at mike slot 13, while a broadcaster pushes camera and microphone through
 * m_avmodule after pressing start. A Timer watches packet loss and rotates stream servers, gift
 * banners use two animated slots fed from a queue by a 300 ms Timer, and full-screen gift effects
 * are downloaded, unzipped and played one at a time; onDestroy releases sockets, modules,
 * recorder, timers and receivers.
 */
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
import android.app.Service;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import com.telvivex.live.tiange.AVConfig;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import net.qiujuer.genius.blur.StackBlur;
import android.view.MotionEvent;
import com.telvivex.sdk.base.IntentUtils;
import com.telvivex.sdk.bo.PackageBo;
import android.support.v4.app.FragmentTransaction;
import android.view.ViewTreeObserver;
import com.telvivex.live.util.ConstantsLive;
import com.nineoldandroids.animation.Keyframe;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.telvivex.sdk.dal.ActiveEvent;
import com.telvivex.sdk.dal.HostStarInfo;
import com.telvivex.sdk.dal.UserJson;
import com.telvivex.sdk.sockets.UserHasAuth;
import com.telvivex.sdk.sockets.UserInfo;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import java.util.TimerTask;
import org.json.JSONObject;
import android.hardware.Camera;
import android.text.TextUtils;
import android.view.ViewGroup;
import com.telvivex.sdk.dal.CameraParameters;
import com.telvivex.sdk.sockets.TSInfo;
import com.telvivex.sdk.sockets.UserInfoChange;
import com.telvivex.sdk.util.Constants;
import java.util.Collections;
import android.content.DialogInterface;
import android.widget.ProgressBar;
import com.telvivex.sdk.dal.FlipMessage;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.sockets.BaoxiangInfoObj;
import com.telvivex.sdk.sockets.PackageRecObj;
import com.telvivex.sdk.sockets.RoomSrv_ModifySongUser;
import com.telvivex.sdk.sockets.SongDetail;
import com.telvivex.sdk.sockets.SongInfoObj;
import com.telvivex.sdk.sockets.SongOrderDetail;
import com.telvivex.sdk.sockets.SongRequestReturn;
import com.telvivex.sdk.sockets.SongTagRemoteInfo;
import com.telvivex.sdk.sockets.SongmusicInfo;
import com.telvivex.sdk.sockets.WinTotalInfoNew;
import com.telvivex.sdk.views.MyAlertTwoDialog;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONArray;
import com.telvivex.sdk.dal.FamilyInfo;
import com.telvivex.sdk.dal.ReturnMessage;
import com.telvivex.sdk.handler.RoomMoreTabHandler;
import com.telvivex.sdk.handler.RoomTab2Handler;
import com.telvivex.sdk.sqllite.RoomTableManager;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.MediaRecorder;
import com.telvivex.sdk.util.ZipUtils;
import com.telvivex.sdk.views.MyAlertSingleDialog;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * @category 直播页面
 */
public class RoomLive2Activity extends Cocos2dxActivity implements MoreTabClick, SocketInterface, GiftInterface, SnsShareInterface, EggInterface, BoxInterface,
		AttOnlineInterface, UserListInterface, StopInterface, PlatformActionListener {

	/**
	 * Set to true by addRoomInMessage when a user with a host rank enters a room whose flag is 6;
	 * nothing in this class sets it back.
	 */
	private Boolean _hasHostInRoom = false;// 主播是否在房间
	private Boolean isXiuchang = true;// 是否是秀场
	/**
	 * Watchdog timer for stream quality. doWithNetRate replaces it with a fresh Timer because a
	 * cancelled java.util.Timer cannot schedule new tasks, and closeAvmodule cancels it when the
	 * main pull module is closed.
	 */
	private Timer m_Timer = new Timer();
	/**
	 * Indexed by the mike index carried in video messages. Slots 0 to 2 are muted, resumed and
	 * released by stopVedio, restartVedio and closeAvmodule, and slot 13 holds the user of the
	 * second stream; a value of 0 marks an empty slot.
	 */
	private int[] __all_mike_user = new int[14];// 所有连麦用户ID
	private int __netKind = 0;                  //网络是否好  1 好，其他 差
	/**
	 * onCreate picks 1000 when Utility.getNetWorkKind reports 1 and 1800 otherwise; changeVedio
	 * passes it to AVModule.Init and tsChangeAction passes it to SetBaseInfo.
	 */
	private int __buffTimer = 1000 ;            //检测网络的时间间隔      默认1秒
	private int __hasVedio = 0;                 //观众视讯是否要启动 0 不启动，1 启动
	/**
	 * onDestroy clears this, so a changeVedio call arriving after teardown does not build a new
	 * pull module.
	 */
	private Boolean __canInsertOutput = true;  //是否可插入输出
	
	/**
	 * Shared by every ImageLoader call in this activity, so avatars, gift icons and room images
	 * all fall back to the same default background while loading, on an empty URI or on failure.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder() // UIL图像加载配置
			.showImageOnLoading(R.drawable.xiu_room_default_bg) // 默认图
			.showImageForEmptyUri(R.drawable.xiu_room_default_bg) // 为空URI显示图
			.showImageOnFail(R.drawable.xiu_room_default_bg) // 加载错误显示图
			.cacheInMemory(true) // 内存缓存
			.cacheOnDisk(true) // 磁盘缓存
			.bitmapConfig(Bitmap.Config.RGB_565) // 十六位色彩质量
			.build();
	
	
	/**
	 * Guest count pushed by refreshYoukeCnt; refreshUserList adds it to the socket's user count
	 * for the online label.
	 */
	private int youkeCount = 0;
	/**
	 * Assigned to this in onCreate and used as the Context for toasts, dialogs and broadcasts
	 * inside anonymous listeners.
	 */
	protected RoomLive2Activity instance;
	private int _roomId; // 房间Id
	protected Room _room; // 当前房间
	/**
	 * Measured once by the pre-draw listener in addRoomChatFragment; 0 means the chat area has not
	 * been measured yet.
	 */
	private int chatInitHeight = 0; // 弹出键盘的初始的聊天框高度
	/**
	 * Written only by InputLiveHandler from resize messages; it decides whether the speak bar or
	 * the action bar is shown.
	 */
	private int curKeyStatus = KEYBORD_HIDDEN; // 键盘隐藏
	private int hornNum = 0;
	private int privateNum = 0;
	/**
	 * In the send handler, 0 is public chat, 1 private chat and 3 horn; 2 and 3 also change the
	 * hint in setSpeakHints. hideFragments resets it to 0 on every panel change.
	 */
	private int chartKind = 0; // 发言类型，决定发言框的提示语
	private static final int KEYBORD_HIDDEN = 1;// 键盘隐藏
	private static final int KEYBORD_SHOW = 2;// 键盘显示
	/**
	 * Matches the msg.what of 1 that the ResizeLayout listener in initView sends.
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

	/**
	 * Filled by initialAudioUpload. bufsize is AudioRecord's minimum buffer and m_nFrameSize the
	 * encoder frame size used to round that minimum up.
	 */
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

	/**
	 * The gift banner has two slots. Every field ending in 1 belongs to slot 1 and every field
	 * ending in 2 to slot 2; gifSendAniAction and the two hide runnables drive them.
	 */
	private TextView sendMessageText1, sendMessageText2; // 发送给谁
	private RelativeLayout numLayout1, numLayout2; // 数字布局
	private TextView sendUserText1, sendUserText2; // 数字连发内容
	private ImageView lianfa1Num1, lianfa1Num2, lianfa1Num3, lianfa1NumX, lianfa2Num1, lianfa2Num2, lianfa2Num3, lianfa2NumX;// 连发数字
	private ImageView sendUserImg1, sendUserImg2; // 用户头像
	private RelativeLayout giftAniBgView1, giftAniBgView2; // 礼物层背景
	private ImageView gitAniImg1, gitAniImg2; // 礼物图片
	private ImageView lianfaImg1, lianfaImg2;// 连发图片

	/**
	 * Updated from socket callbacks (refreshBoxTotalCnt, setBoxTotalCnt and the user-count pair)
	 * and read back through getBoxTotalCnt and getBoxUserCnt.
	 */
	private int _boxCnt = 0; // 宝箱个数
	private int _boxUserCnt = 0; // 领取宝箱的人数

	/**
	 * Ticks every 300 ms while banner records are queued; giftAnimationRun cancels it and sets it
	 * to null once the queue is empty.
	 */
	private Timer giftAniTimer;

	/**
	 * Currently selected gift, replaced by setStageId. giftSendAction reads its stage id, type and
	 * package kind, so a stage id of 0 means nothing has been chosen.
	 */
	private Gift gift = new Gift();

	private MarqueeTextSurfaceLiveView marqueeTextSurfaceView;// 主播滚动字幕

	/**
	 * Built with the no-argument constructor, so it is bound to the Looper of the thread that
	 * constructs the activity. Its handleMessage does nothing; it is used only to post and cancel
	 * Runnables such as the banner hides and the delayed gift refresh.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	/**
	 * Turns layout resize messages into keyboard state: arg1 of 1 (layout kept or grew) means
	 * hidden, any other value means shown. Shown swaps the action bar for the speak bar; hidden
	 * swaps back, except while the private (6) or horn (7) panel is open, where the speak bar
	 * stays.
	 */
	private class InputLiveHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RESIZE:
				if (msg.arg1 == 1) {
					curKeyStatus = KEYBORD_HIDDEN;
				} else {
					curKeyStatus = KEYBORD_SHOW;
				}
				break;
			}
			if (curKeyStatus == KEYBORD_SHOW) {
				speakLayout.setVisibility(View.VISIBLE);
				actionLay.setVisibility(View.GONE);
			} else {
				if (fragmentIndex == 6 || fragmentIndex == 7) {// 这两个页面时保持发言栏
				} else {
					speakLayout.setVisibility(View.GONE);
					actionLay.setVisibility(View.VISIBLE);
				}
			}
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

	/**
	 * Supplied by vedioChangeAction. Every AVModule.Init call, the preview sizing and the audio
	 * setup read it, so a video start must come after the first vedioChangeAction.
	 */
	private RoomAVSetting roomAVSetting;

	private InputLiveHandler inputHandler = new InputLiveHandler();// 输入消息handler
	/**
	 * Index last passed to setFragmentSelection, other than 5; index 5 only opens the user popup
	 * and leaves this unchanged.
	 */
	private int fragmentIndex; // 当前Fragmentindex

	/**
	 * User whose main stream is being pulled. It is static, so it outlives this activity instance;
	 * changeVedio and tsChangeAction reuse it when rebuilding the pull after a server change.
	 */
	private static int __userId;
	/**
	 * Address and room of the latest video message or server switch, reused whenever the pull
	 * module is rebuilt.
	 */
	private String __ip;
	private int __port;
	private int __roomId;

	/**
	 * Read from the "isHost" intent extra in onCreate. True shows the start-broadcast panel and
	 * hides gifting and the follow button.
	 */
	private boolean mIsPublishMode; // 是否是发布者

	/**
	 * Returned by getHandler and installed on SocketsServer in doSocketStart, so socket events and
	 * the server-switch messages from changeTsInfo arrive here.
	 */
	MyLiveHandler ttsHandler = new MyLiveHandler(this);

	// 来电时停止视频，挂断后恢复
	PhoneStateListener phonelistener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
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
			String platForm = "QQ";
			if (v.getId() == R.id.room_share_wechat_friend) {
				if (!isWXAppInstalled()) {
					Utility.showToast(instance, "您未安装微信!");
				} else {
					weChatShare(0);
				}
			} else if (v.getId() == R.id.room_share_wechat) {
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
				oks.setSilent(true);
				oks.setPlatform(platForm);
				oks.show(instance, "");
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
			ObjectAnimator.ofFloat(giftAniBgView1, "translationY", 0, -120).setDuration(300).start();
			ObjectAnimator.ofFloat(gitAniImg1, "translationY", 0, -120).setDuration(300).start();
			ObjectAnimator.ofFloat(numLayout1, "translationY", 0, -120).setDuration(300).start();
			ObjectAnimator.ofFloat(giftAniBgView1, "alpha", 1f, 0f).setDuration(300).start();
			ObjectAnimator.ofFloat(gitAniImg1, "alpha", 1f, 0f).setDuration(300).start();
			ObjectAnimator.ofFloat(numLayout1, "alpha", 1f, 0f).setDuration(300).start();

			// Clearing the combo counter and the slot owner frees slot 1. The next gift placed
			// there starts at count 1, which plays the slide-in instead of the bounce.
			tempNum = 1;
			stageinfo1 = null;
		}
	};
	/**
	 * Combo counters for the two banner slots. gifSendAniAction passes the current value as the
	 * displayed count and then increments it, and the hide runnables reset them to 1.
	 */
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

			tempNum2 = 1;
			stageinfo2 = null;
		}
	};

	/**
	 * 礼物
	 */
	private PresentStageResInfo stageinfo1;
	private PresentStageResInfo stageinfo2;
	/**
	 * Runs on mHandler at every timer tick. The head record is shown only when a slot is free or
	 * when it continues the sender and gift already in a slot; otherwise it stays at the head and
	 * is retried next tick. Example: slot 1 shows user 7 gift 3 and slot 2 shows user 8 gift 4, so
	 * a head of user 9 gift 5 waits until a hide runnable clears a slot after its 5 s timeout.
	 */
	private Runnable giftAnimationRun = new Runnable() {
		@Override
		public void run() {
			if (presentStageResInfoList != null && presentStageResInfoList.size() > 0) {
				PresentStageResInfo stageinfo = presentStageResInfoList.get(0);
				if (stageinfo2 == null || stageinfo1 == null || (stageinfo1 != null && stageinfo1.m_nUserID == stageinfo.m_nUserID && stageinfo1.m_nStageID == stageinfo.m_nStageID)
						|| (stageinfo2 != null && stageinfo2.m_nUserID == stageinfo.m_nUserID && stageinfo2.m_nStageID == stageinfo.m_nStageID)) {
					gifSendAniAction(stageinfo);
					presentStageResInfoList.remove(0);
				}

				
			} else {
				// An empty queue stops the ticking; showGifSendAni starts a new timer when the
				// next gift arrives.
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
	/**
	 * FIFO of effects waiting to play. isGameFinish is false while one is playing and is set back
	 * to true by the gameFinsh callback.
	 */
	private List<GiftExtra> giftExtraPlayList = new ArrayList<GiftExtra>();
	private Boolean isGameFinish = true;
	private Handler giftExtraHandler = new Handler();

	// 依次播放礼物特效，上一个未结束时每2秒再检查
	private Runnable animateGift = new Runnable() {
		@Override
		public void run() {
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
	 * Video aspect ratio 4:3. Heights are width * __height / __width, e.g. 1080 * 3 / 4 = 810.
	 */
	private int __width = 4;
	private int __height = 3;
	/**
	 * Preselected gift recipient; it is non-zero only for the duration of onGiftSendAction's
	 * setFragmentSelection(1) call.
	 */
	private int giftToUserid = 0;
	/**
	 * Users this viewer has interacted with, handed to the gift panel as recipient choices. An
	 * entry is added only if contains() does not already find it.
	 */
	private List<UserInfoEx> chartPersonList = new ArrayList<UserInfoEx>(); // 连麦信息


	/**
	 * True until the gift panel is first opened; that first opening triggers a delayed
	 * refreshData.
	 */
	private Boolean isGiftFirstAppear = true;

	/**
	 * Static counters for MyTask. timerCount picks the slot in rateMiss, which holds the last
	 * three download-loss samples as a ring.
	 */
	private static int timerCount = 0;

	private static int[] rateMiss = new int[3]; // 丢包率统计

	/**
	 * Stream server list from setTsIpAndPortList. StartAV and the self-push branch of
	 * addVideoMessage use entry 0, and changeTsInfo rotates through the entries with tsIndex.
	 */
	private static List<TsIpAndPort> tsIpAndPortList = new ArrayList<TsIpAndPort>();
	private static int tsIndex = 0;

	/**
	 * Static pull module for mike slot 0. Static fields survive across activity instances, so
	 * closeAvmodule releases them before a room switch.
	 */
	private static AVModule aVModule;

	private static int myuid = 0;
	private static int peeruid = 0;

	/**
	 * Second module for mike slot 13: it either pulls another user's stream into the right panel
	 * or pushes this user's camera.
	 */
	private static AVModule aVModuleL;

	/**
	 * 270 when AVConfig.CameraId is 1 (the front camera, per StartAV), 90 otherwise.
	 */
	private int rotateAngle = 90;
	/**
	 * Broadcaster push module created by StartAV. m_bStartAV stays true while it runs, and it
	 * gates InsertInput and the onDestroy teardown.
	 */
	private AVModule m_avmodule = null;
	private MyVideoIn m_videoIn = null;
	private VideoPlay videoPlay;

	boolean m_bStartAV = false;
	/**
	 * Default preview size, overwritten with the room video size and then with the first matching
	 * camera preview size in initData or in the self-push branch.
	 */
	private int previewWidth = 240;
	private int previewHeight = 320;
	/**
	 * One recorder shared by the broadcaster push and the slot 13 push. initialAudioUpload creates
	 * it once, and the close paths release it.
	 */
	private AudioRecord m_AudioRecorder = null;
	
	private byte[] m_recodeBuf;
	
	/**
	 * Fixed at 44100 Hz. tunnels and audioFormat are replaced in initialAudioUpload for one or two
	 * channels and keep these starting values for any other channel count.
	 */
	int m_nSampleRate =44100;
	int tunnels =3;
	int audioFormat =2;
	
	/**
	 * Only ever grows in initialAudioUpload, so it keeps its size across later calls.
	 */
	private int m_in_buf_size = 0;
	/**
	 * Recording loop flags. Setting m_bStop to true makes the loop exit, a false m_bPlay makes it
	 * sleep 150 ms, and m_nStatus is 1 while a loop records and 0 after it ends.
	 */
	private boolean m_bPlay = false;
	private boolean m_bStop = false;
	private int m_nStatus = 0;

	/**
	 * Switches rooms when the incoming room id differs from Utility._activeRoomid; the intent must
	 * carry extras. The id comes from the "roomId" extra, or from the "room" extra when that is 0.
	 * Example: active 100, roomId 0 and a Room with id 200 closes the pull and the socket, sets
	 * the active id to 200 and loads room 200. An id that stays 0 closes the activity, and the
	 * same id does nothing.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		_roomId = intent.getExtras().getInt("roomId");
		if (_roomId == 0) {
			Room temp = (Room) intent.getExtras().get("room");
			if (temp != null) {
				_roomId = temp.getRoomid();
			}
		}
		if (Utility._activeRoomid != _roomId) {
			if (aVModule != null) {
				closeAvmodule();
			}
			if (SocketsServer.getInstance() != null) {
				SocketsServer.getInstance().safeStop();
			}

			if (_roomId == 0) {
				Utility.closeProgressDialog();
				instance.finish();
			} else {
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
		// The flag is set elsewhere after a login. The socket is restarted under the new identity,
		// both chat views are cleared and the gift panel's balance refreshed; pagerGiftFragment
		// exists because onCreate created it through initView.
		if (Utility.IS_LOGIN_IN_ROOM) {
			// 更新房间内登录状态
			Utility.IS_LOGIN_IN_ROOM = false;
			if (aVModule != null) {
				closeAvmodule();
			}
			SocketsServer.getInstance().safeStop();
			// Each chat handler receives this script and clears its view.
			String p_mess = "javascript:" + "clear()";
			privateWebViewLoadMess(p_mess, false);
			publicWebViewLoadMess(p_mess);
			doSocketStart();
			pagerGiftFragment.refreshMoney();

		}
	}

	// 设置发言文本提示语
	private void setSpeakHints() {
		// Called after every login or chartKind change. chartKind 2 and 3 show cost hints, and any
		// other value shows the default chat hint.
		if (!Utility.IS_LOGIN) {
			speakText.setHint("登录后可以发言");
		} else {
			if(chartKind == 2){
				speakText.setHint("每次飞屏花费20000点券");
			}else if(chartKind == 3){
				speakText.setHint("每次喇叭花费2000点券");
			}else{
				speakText.setHint("点击和主播聊天");
			}
			
		}
	}

	/**
	 * Builds the screen for the room passed in the intent, in this order: window flags, room
	 * server list, network-dependent buffer, blurred background, 4:3 video layout, listeners,
	 * fragments and views. It then starts the socket, records room history and registers the
	 * room-in receiver and the phone listener. The "room" extra is required; the mode comes from
	 * "isHost".
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView; Android throws if the order is
		// reversed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_room);

		instance = this;
		this.api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		this.api.registerApp("YOUR_WECHAT_APP_ID");

		this.mIsPublishMode = this.getIntent().getBooleanExtra("isHost", false);
		this._room = (Room) this.getIntent().getExtras().get("room");
		// Builds the agent server list from the room's raw list, using the app's IP type to choose
		// between the two port values.
		this._room.setSrvlist(RoomUtils.getIpAndPortList(this._room.getAgentsrvlist(), Utility.baseInfo.getIpType(), this._room.getPort_ctc(), this._room.getPort_cnc()));
		// onNewIntent compares against this value to detect a request for a different room.
		Utility._activeRoomid = this._room.getRoomid();
		this.__netKind = Utility.getNetWorkKind(instance);
		if (this.__netKind == 1) // 根据联网方式决定缓冲多长的数据
		{
			this.__buffTimer = 1000;
		} else {
			this.__buffTimer = 1800;
		}

		this.backImageView = (ImageView) findViewById(R.id.VideoView01_backimg);
		this.hostImageView = (ImageView) findViewById(R.id.host_avatar);
		ImageLoader.getInstance().displayImage(this._room.getImage(), this.hostImageView, this.options);
		// A second load fetches the bitmap itself so it can be blurred for the full-screen
		// background, separately from the avatar display above.
		ImageLoader.getInstance().loadImage(this._room.getImage(), new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String arg0, View arg1) {

			}

			@Override
			public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

			}

			@Override
			public void onLoadingComplete(String arg0, View arg1, final Bitmap arg2) {

				// 背景图模糊处理放在后台线程
				Thread thread = new Thread() {
					public void run() {
						super.run();
						// Blurs a mutable copy with radius 20 on this worker thread, leaving the
						// bitmap ImageLoader handed over untouched.
						final Bitmap bitmap = StackBlur.blurNatively(arg2.copy(arg2.getConfig(), true), 20, true);
						// Views may only be changed on the main thread, so the result is posted
						// back.
						RoomLive2Activity.this.runOnUiThread(new Runnable() {
							public void run() {

								RoomLive2Activity.this.backImageView.setImageBitmap(bitmap);

							}
						});

					}
				};

				thread.start();

			}

			@Override
			public void onLoadingCancelled(String arg0, View arg1) {

			}
		});
		this.liveHasLay = (RelativeLayout) this.findViewById(R.id.live_has_lay);
		this.finishLay = (RelativeLayout) this.findViewById(R.id.live_finish_lay);
		this.startLiveLay = (RelativeLayout) this.findViewById(R.id.start_live_begin_lay);
		this.mContentView = (RelativeLayout) this.findViewById(R.id.play_layout);
		this.mContentView2 = (RelativeLayout) this.findViewById(R.id.fullscreen_content2);
		this.mContentView2Lay = (RelativeLayout) this.findViewById(R.id.fullscreen_content_lay2);
		
		this.lianMaiCloseImg = (ImageView) this.findViewById(R.id.lianmai_close_img);
		// Ends this user's slot 13 push. The mike request is sent first; then, only if the second
		// module exists, the camera, recorder and module are shut down in that order and the
		// layout returns to one view. It expects m_videoIn and m_AudioRecorder to be live. That
		// holds while the button is visible, since only the self-push branch of addVideoMessage
		// shows it.
		this.lianMaiCloseImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
		    	SocketsServer.getInstance().mikeRequest(Utility.user.getUserid(), Utility.user.getUserid(), 3, 14);
				if (aVModuleL != null)
				{
					lianMaiCloseImg.setVisibility(View.GONE);
				  	 AVConfig.isconn = false;
			    	 // Makes the recording loop started by InsertAudioInputL leave its while loop.
			    	 m_bStop = true;
			    	 
			    	  m_videoIn.CloseCamera();
			    	  m_videoIn = null;
			    		m_AudioRecorder.stop();
			    		m_AudioRecorder.release();
			    		m_AudioRecorder=null;

					aVModuleL.DeleteInput();
					aVModuleL.Close();
					aVModuleL = null;
					
					// Clearing slot 13 keeps closeAvmodule from deleting an output that no longer
					// exists.
					__all_mike_user[13]=0;
						aVModule.setIsLianMai(false);
					hideLianMaiViewAnimation();
				}
			}
			
		});
		this.mLiveLay = (RelativeLayout) this.findViewById(R.id.play_live_layout);
		

		// set VideoView height refer to the width
		
		
		// height = width * __height / __width
		int mHeight = (Utility.screenWidth * this.__height / this.__width);
			

		// The main view spans the full width and the slot 13 panel half of it, all at the same 4:3
		// height. showLianMaiViewAnimation later squeezes the main view into the left half.
		this.mContentView2Lay.getLayoutParams().height = (mHeight);
		this.mContentView2Lay.getLayoutParams().width = (Utility.screenWidth / 2);
			
		this.mContentView.getLayoutParams().width = (Utility.screenWidth);
		this.mContentView.getLayoutParams().height = (mHeight);
		
		this.mContentView2.getLayoutParams().width = (Utility.screenWidth / 2);
		this.mContentView2.getLayoutParams().height = (mHeight);
		
		this.marqueeTextSurfaceView = (MarqueeTextSurfaceLiveView) this.findViewById(R.id.TextSurfaceView1);
		this.marqueeTextSurfaceView.setCallBack(this);

		
		this.normalUserLay = (RelativeLayout) this.findViewById(R.id.normal_user_lay);

		this.hostInfoLay = (RelativeLayout) this.findViewById(R.id.host_info_lay);
		this.hostNameView = (TextView) this.findViewById(R.id.host_name);
		this.onlineNumView = (TextView) this.findViewById(R.id.online_num_text);
		this.attTextView = (TextView) this.findViewById(R.id.att_text_lay);
		// Opens the host's popup only when SocketsServer knows the host; a user id of 0 in the
		// returned record means the host is not in the room list.
		this.hostInfoLay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				UserInfoEx frieUserInfoEx = SocketsServer.getInstance().getUserInfoByid(_room.getMngerid());
				if (frieUserInfoEx.m_nUserInfo.m_nUserId != 0) {

					roomUserInfo = frieUserInfoEx;

					setFragmentSelection(5);
				}
			}
		});
		// Ignored until doGoHostDetail has filled managerDetail, since doAttentAction reads its
		// follow state.
		this.attTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				if (managerDetail != null) {
					if (!Utility.IS_LOGIN) {
						RoomLive2Activity.this.showLoginAlert();
					} else {
						RoomLive2Activity.this.doAttentAction(String.valueOf(_room.getMngerid()));
					}
				}

			}
		});
		if (this.mIsPublishMode) {
			this.attTextView.setVisibility(View.GONE);
		}
		this.hostNameView.setText(this._room.getMngeridname());
		this.onlineNumView.setText(this._room.getOnlineuser() + "人");
		this.fansNumView = (TextView) this.findViewById(R.id.fans_num);

		this.horListView = (HorizontalListView) this.findViewById(R.id.hor_user_listview);
		this.horListViewAdapter = new RoomUserHorAdapter(instance);
		this.horListView.setAdapter(this.horListViewAdapter);
		// A null user at the clicked position leads to the full user list instead.
		this.horListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				UserInfoEx userInfoEx2 = RoomLive2Activity.this.horListViewAdapter.getUserByPosition(position);

				if (userInfoEx2 != null) {

					RoomLive2Activity.this.roomUserInfo = userInfoEx2;

					RoomLive2Activity.this.setFragmentSelection(5);
				} else {
					gotoRoomUserListActivity(_room);
				}
			}
		});

		// refresh replaces the adapter's data with SocketsServer's current user array, passing the
		// host id, then redraws; the other callbacks forward or do nothing.
		this.userListHandler = new RoomUserListHandler() {

			@Override
			public void refresh(int youkeCnt) {

				RoomLive2Activity.this.horListViewAdapter.setM_arrUserInfo(SocketsServer.getInstance().getM_arrUserInfo(), RoomLive2Activity.this._room.getMngerid());
				RoomLive2Activity.this.horListViewAdapter.notifyDataSetChanged();

			}

			@Override
			public void refreshUserChangeList() {
				RoomLive2Activity.this.horListViewAdapter.refreshUserChangeList();
			}

			@Override
			public void inNewRoom(int hostId, int roomFlag) {

			}
		};
		
		// The dialog covers the host-detail request and the socket start that follow.
		Utility.showProgressDialog(instance, "请稍候", "正在获取房间信息...");

		
		// 获取主播信息
		this.doGoHostDetail(String.valueOf(this._room.getMngerid()));
		/**
		 * 初始化片段
		 */
		this.addRoomChatFragment();

		/**
		 * 设置views
		 */
		this.initView();
		// initView, the fragments and these views are set up before doSocketStart below, so early
		// socket callbacks find chatLay, the gift panel and the chat fragments.
		this.initLiveView();
		this.initFinishView();
		// Viewers go straight to the live layout. Hosts first see the start panel, and the blurred
		// background is hidden for them.
		if (!this.mIsPublishMode) {
			this.liveHasLay.setVisibility(View.VISIBLE);
			this.finishLay.setVisibility(View.GONE);
			this.startLiveLay.setVisibility(View.GONE);
		} else {
			this.liveHasLay.setVisibility(View.GONE);
			this.finishLay.setVisibility(View.GONE);
			this.startLiveLay.setVisibility(View.VISIBLE);
			
			this.backImageView.setVisibility(View.GONE);
			
		}

		this.doSocketStart();

		this.recordRoomHistory();
		// Paired with unregisterReceiver in onDestroy.
		this.startRoomInBroadcast();
		
		// Paired with listen(..., LISTEN_NONE) in onDestroy.
		tm = (TelephonyManager) instance.getSystemService(Service.TELEPHONY_SERVICE);  
        tm.listen(phonelistener, PhoneStateListener.LISTEN_CALL_STATE);  
		
	}
	
	
	
	/**
	 * Sets audio and video status 0 for the users in mike slots 0 to 2 of the main pull module;
	 * restartVedio sets them back to 1. Both do nothing when no pull module exists.
	 */
	public void stopVedio()
	{
		if (aVModule != null) {
			this.aVModule.SetAudioStatus(__all_mike_user[0], 0);
			this.aVModule.SetAudioStatus(__all_mike_user[1], 0);
			this.aVModule.SetAudioStatus(__all_mike_user[2], 0);
			this.aVModule.SetVideoStatus(__all_mike_user[0], 0);
			this.aVModule.SetVideoStatus(__all_mike_user[1], 0);
			this.aVModule.SetVideoStatus(__all_mike_user[2], 0);
		}
		
	}
	public void restartVedio()
	{
		if (aVModule != null) {
			this.aVModule.SetAudioStatus(__all_mike_user[0], 1);
			this.aVModule.SetAudioStatus(__all_mike_user[1], 1);
			this.aVModule.SetAudioStatus(__all_mike_user[2], 1);
			this.aVModule.SetVideoStatus(__all_mike_user[0], 1);
			this.aVModule.SetVideoStatus(__all_mike_user[1], 1);
			this.aVModule.SetVideoStatus(__all_mike_user[2], 1);
		}
	}

	/**
	 * Tears down in an order that stops new work before releasing resources: phone listener,
	 * queued socket messages, pull modules, socket, banner timer, output creation, effect loop,
	 * then the broadcaster push if it was started, and finally the receiver.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		tm.listen(phonelistener, PhoneStateListener.LISTEN_NONE);
	    // Drops socket messages already queued on ttsHandler so none reach the views of a
	    // destroyed activity.
	    this.getHandler().removeCallbacksAndMessages(null);
		this.closeAvmodule();
		
		// Resumes ImageLoader in case it was paused, so other screens keep loading images.
		ImageLoader.getInstance().resume();
		if (SocketsServer.getInstance() != null)
			SocketsServer.getInstance().safeStop();
		if (this.giftAniTimer != null) {
			this.giftAniTimer.cancel();
		}
		this.__canInsertOutput = false;
		this.giftExtraHandler.removeCallbacks(this.animateGift);
		
	    // The broadcaster's push exists only if Start succeeded. Stop flags go first, then camera,
	    // recorder and module.
	    if (this.m_bStartAV)
	    {
	    	 AVConfig.isconn = false;
	    	 m_bStop = true;
	    	 
	    	if (m_videoIn != null) {
	    	  m_videoIn.CloseCamera();
	    	  m_videoIn = null;
	    	}
	    	if (m_AudioRecorder!=null)
	    	{
	    		m_AudioRecorder.stop();
	    		m_AudioRecorder.release();
	    		m_AudioRecorder=null;
	    	}

			m_avmodule.DeleteInput();
			m_avmodule.Close();
	    	m_avmodule=null;
	    }
		
		
		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so a failure is only logged.
		try {
			unregisterReceiver(this.reInRoomBroadcast);
		} catch (Exception e) {
			if (e.getMessage() != null) {
				Log.e("onDestroy error", e.getMessage());
			}
		}
	}

	public void gotoRoomUserListActivity(Room room) {

	}

	/**
	 * Releases both AV modules and the recorder, checking each for null so it can be called
	 * repeatedly. For the main module, outputs of occupied slots 0 to 2 are deleted before Close
	 * and the net-rate timer is cancelled. For the slot 13 module, its output and the camera go
	 * before Close.
	 */
	private void closeAvmodule() {
		if (aVModule != null) {
			if (this.__all_mike_user[0] > 0) {
				aVModule.DeleteOutput(this.__all_mike_user[0]);
			}
			if (this.__all_mike_user[1] > 0) {
				aVModule.DeleteOutput(this.__all_mike_user[1]);
			}
			if (this.__all_mike_user[2] > 0) {
				aVModule.DeleteOutput(this.__all_mike_user[2]);
			}
			aVModule.Close();
			this.__hasVedio = 0;
			aVModule = null;
			this.m_Timer.cancel();
		}
		if (aVModuleL != null) {
			if (this.__all_mike_user[13] > 0) {
				aVModuleL.DeleteOutput(this.__all_mike_user[13]);
			}
			AVConfig.isconn = false;
			m_bStop = true;
			if (m_videoIn != null) {
				m_videoIn.CloseCamera();
				m_videoIn = null;
			}
			aVModuleL.Close();
			aVModuleL = null;
		}
		if (m_AudioRecorder != null) {
			m_AudioRecorder.stop();
			m_AudioRecorder.release();
			m_AudioRecorder = null;
		}
	}

	/**
	 * Back first closes any open panel. On the base screen, hosts must confirm ending the
	 * broadcast and viewers leave at once.
	 */
	@Override
	public void onBackPressed() {
		if (this.fragmentIndex != 0) {
			setFragmentSelection(0);
		} else if (this.mIsPublishMode) {
			showConfirmQuitAlert();
		} else {
			finish();
		}
	}

	/**
	 * Fills the screen shown after a broadcast ends with the host's avatar, name and id, and wires
	 * its two buttons.
	 */
	public void initFinishView() {
		this.finishAvaterView = (ImageView) this.findViewById(R.id.host_close_avatar);
		this.finishNameView = (TextView) this.findViewById(R.id.host_close_name);
		this.finishIdView = (TextView) this.findViewById(R.id.host_close_id);
		this.finishReturnHomeView = (TextView) this.findViewById(R.id.host_close_return_home);
		this.finishAttView = (TextView) this.findViewById(R.id.host_close_att);
		ImageLoader.getInstance().displayImage(this._room.getImage(), this.finishAvaterView, this.options);
		this.finishNameView.setText(this._room.getMngeridname());
		this.finishIdView.setText("ID: " + this._room.getMngerid());
		this.finishReturnHomeView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RoomLive2Activity.this.instance.finish();
			}
		});
		this.finishAttView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (managerDetail == null) {
					return;
				}
				// A logged-in user who does not follow yet follows; one who already follows only
				// gets a toast; a guest is asked to log in.
				if (Utility.IS_LOGIN && managerDetail.getIsadd() == 0) {
					RoomLive2Activity.this.doAttentAction(String.valueOf(_room.getMngerid()));
				} else if (Utility.IS_LOGIN && managerDetail.getIsadd() == 1) {
					Utility.showToast(RoomLive2Activity.this.instance, "已关注");
				} else {
					RoomLive2Activity.this.showLoginAlert();
				}
			}
		});
	}

	public void initLiveView() {
		this.camerBtn = (ImageButton) this.findViewById(R.id.room_live_camer_change);
		this.liveCloseBtn = (ImageButton) this.findViewById(R.id.room_live_close_btn);
		// Before streaming starts there is no MyVideoIn, so the choice is only stored in
		// AVConfig.CameraId, which StartAV later reads for the rotation.
		this.camerBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 未开始推流时只记录要使用的摄像头
				if (m_videoIn != null) {
					m_videoIn.ChangeCamera();
				} else if (AVConfig.CameraId == 0) {
					AVConfig.CameraId = 1;
				} else {
					AVConfig.CameraId = 0;
				}
			}
		});
		this.liveCloseBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RoomLive2Activity.this.instance.finish();
			}
		});
		this.beginLiveBtn = (TextView) this.findViewById(R.id.room_live_start_text);
		this.beginLiveBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				liveHasLay.setVisibility(View.VISIBLE);
				finishLay.setVisibility(View.GONE);
				startLiveLay.setVisibility(View.GONE);
				// initData opens the camera and starts the push before the mike request tells the
				// room this user is on mike. Both need roomAVSetting and tsIpAndPortList to have
				// arrived from the socket.
				RoomLive2Activity.this.initData();
				SocketsServer.getInstance().mikeRequest(Utility.user.getUserid(), Utility.user.getUserid(), 2, 1);
			}
		});
		ImageView wechatBtn = (ImageView) this.findViewById(R.id.room_share_wechat);
		ImageView wechatFriendBtn = (ImageView) this.findViewById(R.id.room_share_wechat_friend);
		ImageView qqBtn = (ImageView) this.findViewById(R.id.room_share_qq);
		ImageView sinaBtn = (ImageView) this.findViewById(R.id.room_share_sina);
		wechatBtn.setOnClickListener(this.shareClickListener);
		wechatFriendBtn.setOnClickListener(this.shareClickListener);
		qqBtn.setOnClickListener(this.shareClickListener);
		sinaBtn.setOnClickListener(this.shareClickListener);
	}

	/**
	 * False when no WXAPI instance exists.
	 */
	public Boolean isWXAppInstalled() {
		return this.api != null ? Boolean.valueOf(this.api.isWXAppInstalled()) : Boolean.valueOf(false);
	}

	// kind 0: 朋友圈, 其他: 微信好友
	private void weChatShare(int kind) {
		// kind 0 replaces the Wechat platform with WechatMoments.
		Platform plat = ShareSDK.getPlatform(instance, "Wechat");
		if (kind == 0) {
			plat = ShareSDK.getPlatform(instance, "WechatMoments");
		}
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(this._room.getRoomname() + "(房间ID：" + this._room.getRoomid() + ")");
		sp.setText(RoomUtils.getRandomShareString(this._room.getRoomname()));
		sp.setShareType(4);
		sp.setUrl("http://www.live.example/roomc/share?userId=" + Utility.user.getUserid() + "&roomId=" + this._room.getRoomid());
		sp.setImageUrl(this._room.getImage());
		// Share results come back to this activity's PlatformActionListener methods; only onError
		// reacts.
		plat.setPlatformActionListener(instance);
		plat.share(sp);
		// Only the host reports shares to the API, with the room id passed in both positions.
		if (this.mIsPublishMode) {
			ApiClient.getInstance().doReportShare(this._room.getRoomid(), this._room.getRoomid());
		}
	}


	public void initView() {
		mView = (ResizeLayout) findViewById(R.id.main_view);
		// A shrinking layout is read as the soft keyboard opening and reported with arg1 2; any
		// other resize is reported with arg1 1.
		mView.setOnResizeListener(new ResizeLayout.OnResizeListener() {
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				// 布局高度变小时 arg1 为 2，否则为 1
				int change = 1;
				if (h < oldh) {
					change = 2;
				}
				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = change;
				inputHandler.sendMessage(msg);
			}
		});
		// A touch anywhere on the room closes the gift (1) or private (6) panel and hides the
		// keyboard. Returning false lets the touch continue to other views.
		mView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (fragmentIndex == 1 || fragmentIndex == 6) {
					setFragmentSelection(0);
				}
				hideSoftKeybord();
				return false;
			}
		});
		bottomLay = (RelativeLayout) findViewById(R.id.relative_bottom);
		actionLay = (RelativeLayout) findViewById(R.id.action_lay);
		closeBtn = (ImageButton) findViewById(R.id.room_close_btn);
		closeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mIsPublishMode) {
					showConfirmQuitAlert();
				} else {
					instance.finish();
				}
			}
		});

		moreBtn = (ImageButton) findViewById(R.id.room_more_btn);
		moreTipsImg = (ImageView) findViewById(R.id.room_more_btn_tips);
		moreBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				roomMorePopView.show(mView, privateNum, hornNum);
				moreTipsImg.setVisibility(View.GONE);
			}
		});

		// The second argument tells the more panel whether the room flag is 12.
		roomMorePopView = new RoomMorePopView(instance, _room.getRoomflag() == 12);
		roomManagerPopView = new RoomManagerPopView(instance);
		roomUserInfoFragment = new RoomUserPopView(instance);
		roomSharePopView = new RoomSharePopView(instance, _room);

		chatBtn = (ImageButton) findViewById(R.id.room_chat_btn);
		// Opens the keyboard and snaps the mode toggle with a zero-duration animation to match
		// chartKind: public chat sits at 0, any other mode 13 dp to the right.
		chatBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSoftKeybord(0);
				if (chartKind == 0) {
					alarmChooseLay
							.setBackgroundResource(R.drawable.live_room_kind_change);
					ObjectAnimator.ofFloat(
							alarmTextView,
							"translationX",
							new float[] { Utility.dip2px(13),
									0 }).setDuration(0).start();
				} else {
					alarmChooseLay
							.setBackgroundResource(R.drawable.live_room_send_bg);

					ObjectAnimator.ofFloat(
							alarmTextView,
							"translationX",
							new float[] { 0,
									Utility.dip2px(13) }).setDuration(0).start();
				}
			}
		});


		shareBtn = (ImageButton) findViewById(R.id.room_share_btn);
		shareBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popShareView();
			}
		});

		// 礼物按钮
		giftBtn = (ImageButton) findViewById(R.id.room_gift_btn);
		giftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftKeybord();
				setFragmentSelection(1);
			}
		});
		// 推流模式，没有Gift
		if (mIsPublishMode) {
			// Hosts broadcast, so they get no gift button.
			giftBtn.setVisibility(View.GONE);
		}

		camerChangeBtn = (ImageButton) findViewById(R.id.room_camer_change_btn);
		if (mIsPublishMode) {
			camerChangeBtn.setVisibility(View.VISIBLE);
		}
		// During a push the camera is switched live, and the rotation is reset from
		// AVConfig.CameraId as read after ChangeCamera returns: 270 for id 1, 90 otherwise.
		// Without a push only the stored camera id is flipped.
		camerChangeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_videoIn != null){
					m_videoIn.ChangeCamera();
					if(AVConfig.CameraId==1){
						m_avmodule.SetRotateAngle(270);
					}else{
						m_avmodule.SetRotateAngle(90);
					}
				}else{
					if(AVConfig.CameraId==0){
						AVConfig.CameraId = 1;
					}else{
						AVConfig.CameraId = 0;
					}
				}

			}
		});

		// 输入信息和键盘的有关控件
		manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		speakLayout = (RelativeLayout) findViewById(R.id.room_speak_row);
		alarmChooseLay = (RelativeLayout) findViewById(R.id.alarm_choose_lay);
		alarmTextView = (TextView) findViewById(R.id.alarm_choose_text);
		// Toggles between public chat (0) and horn (3) with a 300 ms slide. Any non-zero mode,
		// including private, goes back to 0.
		alarmChooseLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (chartKind == 0) {
					alarmChooseLay
							.setBackgroundResource(R.drawable.live_room_send_bg);
					ObjectAnimator.ofFloat(
							alarmTextView,
							"translationX",
							new float[] { 0,
									Utility.dip2px(13) })
							.setDuration(300).start();
					chartKind = 3;
				} else {
					alarmChooseLay
							.setBackgroundResource(R.drawable.live_room_kind_change);
					ObjectAnimator.ofFloat(
							alarmTextView,
							"translationX",
							new float[] { Utility.dip2px(13),
									0 }).setDuration(300).start();
					chartKind = 0;
				}
				setSpeakHints();
			}
		});
		speakText = (EditText) findViewById(R.id.room_speak_text);
		sendMessBtn = (Button) findViewById(R.id.room_send_btn);
		// Sends the typed text in the current mode. The text is HTML-encoded first and ignored if
		// blank after trimming. Each mode echoes the message locally before SendChatMsg or the
		// horn call, then clears the input.
		sendMessBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utility.IS_LOGIN) {
					showLoginAlert();
				} else if (speakText.getText() != null) {
					String _text = Utility.HtmlEncode(speakText
							.getText().toString());
					if (_text != null && !_text.trim().equals("")) {
						// 全部谈话
						if (chartKind == 0) {
							StringBuffer htm1 = new StringBuffer();
							int richRank = Utility.user.getRichLevel();
							// The sender's wealth icon is added only for levels 0 and above.
							if (richRank >= 0) {
								htm1.append("<img  class=\"imghost\" src=\"file:///android_res/drawable/xiu_rich_"
										+ richRank + ".png\">");
							}
							htm1.append(getPersonSelfHtml());
							// The message targets the selected user only if it starts with "@name
							// " for that user. The prefix is then removed, with String.replace
							// removing every occurrence, and that user's id becomes the target.
							// Example: selected "Ann", text "@Ann hi" sends "hi" to Ann's id; "hi
							// @Ann " stays public with target 0.
							int chartToUserId = 0;
							// 普通聊天加上@人
							if ((roomUserInfo != null)
									&& _text.startsWith("@"
									+ roomUserInfo.m_nUserInfo.m_strUserName
									+ " ")) {
								_text = _text.replace(
										"@"+ roomUserInfo.m_nUserInfo.m_strUserName + " ","");
								chartToUserId = roomUserInfo.m_nUserInfo.m_nUserId;
							}
							// 是否是@某人,加上@人
							if (chartToUserId != 0) {
								publicWebViewLoadMess(getJsAppendItem2(htm1.toString(), "@"+ getPersonHtmlByIdName(
										chartToUserId, roomUserInfo.m_nUserInfo.m_strUserName)
										+ " " + _text));
							} else {
								publicWebViewLoadMess(getJsAppendItem2(htm1.toString(), _text));
							}

							// The last argument is 1 for public chat here and 2 for private chat
							// below.
							SocketsServer
									.getInstance()
									.SendChatMsg(
											Utility.user.getUserid(),
											chartToUserId,
											_text, "",
											0,
											0,
											0,
											0,
											1);
							refreshTextEditView();
						}
						// 私聊
						else if (chartKind == 1) {
							// Private chat needs a selected user who is not the sender.
							if ((roomUserInfo != null)
									&& (roomUserInfo.m_nUserInfo.m_nUserId != 0)
									&& (roomUserInfo.m_nUserInfo.m_nUserId != Utility.user
											.getUserid())) {

									StringBuffer htm1 = new StringBuffer();
									htm1.append(getPersonSelfHtmlWithout());
									htm1.append(" 对 ");
									htm1.append(getPersonHtmlById(
											roomUserInfo.m_nUserInfo.m_nUserId));
									htm1.append(" 悄悄的说： ");
									// 普通发得的信息

									privateWebViewLoadMess(getJsAppendItem2(htm1.toString(), _text), false);

								SocketsServer
										.getInstance()
										.SendChatMsg(
												Utility.user.getUserid(),
												roomUserInfo.m_nUserInfo.m_nUserId,
												_text,
												"",
												0,
												0,
												0,
												0,
												2);
								refreshTextEditView();
							} else {
								Utility.showToast(instance,
										"请先选择聊天对象!");
							}

						}
						// 小喇叭
						else if (chartKind == 3) {
							Boolean isUsePackage = false;
							int packageId = 0;
							// 背包里有可用的喇叭时优先使用
							for(PackageBo bo:Utility.packageBoList){
                                // A horn item in the backpack (package kind 5 with a positive
                                // count) is spent before paid horn credit.
                                if(bo.getPackageKind() == 5 && bo.getPackageNum() > 0){
                                    isUsePackage = true;
									packageId = bo.getPackageId();
                                    break;
                                }
							}

							// Horn text is cut to its first 30 characters, e.g. a 45-character
							// message keeps characters 0 to 29.
							if(_text.length() >= 30){
                                _text=_text.substring(0, 30);
                            }
                            if(isUsePackage){
								SocketsServer.getInstance().SendPackageHornMsg(_text, packageId);
							}else{
								SocketsServer.getInstance().sendHornMsg(_text, 3);
							}

							refreshTextEditView();
						}
					}
				}
			}
		});
		// The gift panel is added hidden, so setFragmentSelection(1) only has to show it.
		initGiftFragment();
		fansInfoLay = (RelativeLayout)findViewById(R.id.fans_info_lay);
		// Opens the fan list for this room.
		fansInfoLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(instance, RoomFansActivity.class);
				intent.putExtra("roomId", _room.getRoomid());
				IntentUtils.startPreviewActivity(instance, intent);
			}
		});
		initGiftAnimationView();
	}


	// 初始化礼物动画界面
	public void initGiftAnimationView(){
		giftAniBgView1 = (RelativeLayout) findViewById(R.id.gift_ani_layout1);
		sendUserText1 = (TextView) findViewById(R.id.gift_ani_user1);
		sendUserImg1 = (ImageView) findViewById(R.id.gift_ani_img1);
		sendMessageText1 = (TextView) findViewById(R.id.gift_ani_info1);
		numLayout1 = (RelativeLayout) findViewById(R.id.gift_ani_numlay1);
		gitAniImg1 = (ImageView) findViewById(R.id.gift_ani_gift1);
		lianfaImg1 = (ImageView) findViewById(R.id.gift_ani_lianfa1);
		// The X view is bound to the first digit id, and the Num1 to Num3 views to the second to
		// fourth ids.
		lianfa1NumX = (ImageView) findViewById(R.id.lianfa1_num1);
		lianfa1Num1 = (ImageView) findViewById(R.id.lianfa1_num2);
		lianfa1Num2 = (ImageView) findViewById(R.id.lianfa1_num3);
		lianfa1Num3 = (ImageView) findViewById(R.id.lianfa1_num4);

		giftAniBgView2 = (RelativeLayout) findViewById(R.id.gift_ani_layout2);
		sendUserText2 = (TextView) findViewById(R.id.gift_ani_user2);
		sendUserImg2 = (ImageView) findViewById(R.id.gift_ani_img2);
		sendMessageText2 = (TextView) findViewById(R.id.gift_ani_info2);
		numLayout2 = (RelativeLayout) findViewById(R.id.gift_ani_numlay2);
		gitAniImg2 = (ImageView) findViewById(R.id.gift_ani_gift2);
		lianfaImg2 = (ImageView) findViewById(R.id.gift_ani_lianfa2);
		lianfa2NumX = (ImageView) findViewById(R.id.lianfa2_num1);
		lianfa2Num1 = (ImageView) findViewById(R.id.lianfa2_num2);
		lianfa2Num2 = (ImageView) findViewById(R.id.lianfa2_num3);
		lianfa2Num3 = (ImageView) findViewById(R.id.lianfa2_num4);
	}
	/**
	 * Makes slot 1's background, gift image and count visible before any animation runs.
	 */
	public void showGiftAniView1(){
		giftAniBgView1.setVisibility(View.VISIBLE);
		gitAniImg1.setVisibility(View.VISIBLE);
		numLayout1.setVisibility(View.VISIBLE);
	}
	public void showGiftAniView2(){
		giftAniBgView2.setVisibility(View.VISIBLE);
		gitAniImg2.setVisibility(View.VISIBLE);
		numLayout2.setVisibility(View.VISIBLE);
	}

    /**
     * Shows combo count "count" in slot 1 as digit images. Below 10 only Num1 shows a digit; 10 to
     * 99 shows tens then ones; 100 and up shows the last three digits, e.g. 237 as 2, 3, 7 and
     * 1000 as 0, 0, 0. Count 1 slides the banner in from the left. Count 1 or a gift quantity of
     * 10 or more gets the large pop; other counts get a smaller bounce.
     */
    public void startGiftAnimation1(int count, int combo_count) {

        showGiftAniView1();
        // Resets the upward offset and alpha left by a previous hide animation.
        ObjectAnimator.ofFloat(giftAniBgView1, "translationY", new float[]{0, 0}).setDuration(300).start();
        ObjectAnimator.ofFloat(gitAniImg1, "translationY", new float[]{0, 0}).setDuration(300).start();
        ObjectAnimator.ofFloat(numLayout1, "translationY", new float[]{0, 0}).setDuration(300).start();

        ObjectAnimator.ofFloat(giftAniBgView1, "alpha", new float[]{0.9f, 1}).setDuration(300).start();
        ObjectAnimator.ofFloat(gitAniImg1, "alpha", new float[]{0.9f, 1}).setDuration(300).start();
        ObjectAnimator.ofFloat(numLayout1, "alpha", new float[]{0.9f, 1}).setDuration(300).start();
        if (count < 10) {
            lianfa1Num2.setVisibility(View.GONE);
            lianfa1Num3.setVisibility(View.GONE);
            lianfa1Num1.setImageResource(ConstantsLive.NUMS_DRAWABLE[count % 10]);
            lianfa1Num2.setImageResource(ConstantsLive.NUMS_DRAWABLE[count / 10]);
            lianfa1Num3.setImageResource(ConstantsLive.NUMS_DRAWABLE[count / 100]);
        } else if (count < 100) {
            lianfa1Num2.setVisibility(View.VISIBLE);
            lianfa1Num3.setVisibility(View.GONE);
            lianfa1Num1.setImageResource(ConstantsLive.NUMS_DRAWABLE[count / 10]);
            lianfa1Num2.setImageResource(ConstantsLive.NUMS_DRAWABLE[count % 10]);
            lianfa1Num3.setImageResource(ConstantsLive.NUMS_DRAWABLE[count / 100]);
        } else {
            lianfa1Num2.setVisibility(View.VISIBLE);
            lianfa1Num3.setVisibility(View.VISIBLE);
            lianfa1Num1.setImageResource(ConstantsLive.NUMS_DRAWABLE[count % 1000 / 100]);
            lianfa1Num2.setImageResource(ConstantsLive.NUMS_DRAWABLE[count % 100 / 10]);
            lianfa1Num3.setImageResource(ConstantsLive.NUMS_DRAWABLE[count % 10]);
        }
        if (count == 1) {
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            giftAniBgView1.measure(w, h);
            int width = giftAniBgView1.getMeasuredWidth();
            // Slides the background in by its own measured width, and the gift image from a
            // further 120 px out.
            ObjectAnimator la1 = ObjectAnimator.ofFloat(giftAniBgView1, "translationX", new float[]{-width, 0}).setDuration(300);
            la1.start();
            ObjectAnimator la2 = ObjectAnimator.ofFloat(gitAniImg1, "translationX", new float[]{-width - 120, 0}).setDuration(300);
            la2.start();
            la2.setStartDelay(200);

        }

        // combo_count is the record's gift quantity; quantities of 10 or more always get the 6x
        // pop.
        if (count == 1 || combo_count >= 10) {
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(numLayout1, "scaleX", new float[]{6f, 0.19f, 1.14f, 0.4f, 1}).setDuration(300);
            scaleX.start();
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(numLayout1, "scaleY", new float[]{6f, 0.19f, 1.14f, 0.4f, 1}).setDuration(300);
            scaleY.start();
        } else {
            // Scale keyframes 1.5, 0.19, 1.3, 0.7, 1 at quarter steps over 300 ms make a shorter
            // bounce for repeat combos.
            float startX = 1;
            float startY = 1;
            Keyframe rotationx0 = Keyframe.ofFloat(0, 1.5f * startX);
            Keyframe rotationx1 = Keyframe.ofFloat(0.25f, 0.19f * startX);
            Keyframe rotationx2 = Keyframe.ofFloat(0.5f, 1.3f * startX);
            Keyframe rotationx3 = Keyframe.ofFloat(0.75f, 0.7f * startX);
            Keyframe rotationx4 = Keyframe.ofFloat(1, 1 * startX);
            Keyframe rotationy0 = Keyframe.ofFloat(0, 1.5f * startY);
            Keyframe rotationy1 = Keyframe.ofFloat(0.25f, 0.19f * startY);
            Keyframe rotationy2 = Keyframe.ofFloat(0.5f, 1.3f * startY);
            Keyframe rotationy3 = Keyframe.ofFloat(0.75f, 0.7f * startY);
            Keyframe rotationy4 = Keyframe.ofFloat(1, 1 * startY);
            PropertyValuesHolder pvhX = PropertyValuesHolder.ofKeyframe("scaleX", rotationx0, rotationx1, rotationx2, rotationx3, rotationx4);
            PropertyValuesHolder pvhY = PropertyValuesHolder.ofKeyframe("scaleY", rotationy0, rotationy1, rotationy2, rotationy3, rotationy4);
            ObjectAnimator yxBouncer = ObjectAnimator.ofPropertyValuesHolder(numLayout1, pvhX).setDuration(300);
            ObjectAnimator xyBouncer = ObjectAnimator.ofPropertyValuesHolder(numLayout1, pvhY).setDuration(300);
            yxBouncer.start();
            xyBouncer.start();
        }
    }

    /**
     * Same steps as startGiftAnimation1, applied to slot 2's views.
     */
    public void startGiftAnimation2(int count, int combo_count) {

        showGiftAniView2();
        ObjectAnimator.ofFloat(giftAniBgView2, "translationY", new float[]{0, 0}).setDuration(300).start();
        ObjectAnimator.ofFloat(gitAniImg2, "translationY", new float[]{0, 0}).setDuration(300).start();
        ObjectAnimator.ofFloat(numLayout2, "translationY", new float[]{0, 0}).setDuration(300).start();

        ObjectAnimator.ofFloat(giftAniBgView2, "alpha", new float[]{0.9f, 1}).setDuration(300).start();
        ObjectAnimator.ofFloat(gitAniImg2, "alpha", new float[]{0.9f, 1}).setDuration(300).start();
        ObjectAnimator.ofFloat(numLayout2, "alpha", new float[]{0.9f, 1}).setDuration(300).start();
        if (count < 10) {
            lianfa2Num2.setVisibility(View.GONE);
            lianfa2Num3.setVisibility(View.GONE);
            lianfa2Num1.setImageResource(ConstantsLive.NUMS_DRAWABLE[count % 10]);
            lianfa2Num2.setImageResource(ConstantsLive.NUMS_DRAWABLE[count / 10]);
            lianfa2Num3.setImageResource(ConstantsLive.NUMS_DRAWABLE[count / 100]);
        } else if (count < 100) {
            lianfa2Num2.setVisibility(View.VISIBLE);
            lianfa2Num3.setVisibility(View.GONE);
            lianfa2Num1.setImageResource(ConstantsLive.NUMS_DRAWABLE[count / 10]);
            lianfa2Num2.setImageResource(ConstantsLive.NUMS_DRAWABLE[count % 10]);
            lianfa2Num3.setImageResource(ConstantsLive.NUMS_DRAWABLE[count / 100]);
        } else {
            lianfa2Num2.setVisibility(View.VISIBLE);
            lianfa2Num3.setVisibility(View.VISIBLE);
            lianfa2Num1.setImageResource(ConstantsLive.NUMS_DRAWABLE[count % 1000 / 100]);
            lianfa2Num2.setImageResource(ConstantsLive.NUMS_DRAWABLE[count % 100 / 10]);
            lianfa2Num3.setImageResource(ConstantsLive.NUMS_DRAWABLE[count % 10]);
        }
        if (count == 1) {
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            giftAniBgView2.measure(w, h);
            int width = giftAniBgView2.getMeasuredWidth();
            ObjectAnimator la1 = ObjectAnimator.ofFloat(giftAniBgView2, "translationX", new float[]{-width, 0}).setDuration(300);
            la1.start();
            ObjectAnimator la2 = ObjectAnimator.ofFloat(gitAniImg2, "translationX", new float[]{-width - 120, 0}).setDuration(300);
            la2.start();
            la2.setStartDelay(200);

        }

        if (count == 1 || combo_count >= 10) {
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(numLayout2, "scaleX", new float[]{6f, 0.19f, 1.14f, 0.4f, 1}).setDuration(300);
            scaleX.start();
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(numLayout2, "scaleY", new float[]{6f, 0.19f, 1.14f, 0.4f, 1}).setDuration(300);
            scaleY.start();
        } else {
            float startX = 1;
            float startY = 1;
            Keyframe rotationx0 = Keyframe.ofFloat(0, 1.5f * startX);
            Keyframe rotationx1 = Keyframe.ofFloat(0.25f, 0.19f * startX);
            Keyframe rotationx2 = Keyframe.ofFloat(0.5f, 1.3f * startX);
            Keyframe rotationx3 = Keyframe.ofFloat(0.75f, 0.7f * startX);
            Keyframe rotationx4 = Keyframe.ofFloat(1, 1 * startX);
            Keyframe rotationy0 = Keyframe.ofFloat(0, 1.5f * startY);
            Keyframe rotationy1 = Keyframe.ofFloat(0.25f, 0.19f * startY);
            Keyframe rotationy2 = Keyframe.ofFloat(0.5f, 1.3f * startY);
            Keyframe rotationy3 = Keyframe.ofFloat(0.75f, 0.7f * startY);
            Keyframe rotationy4 = Keyframe.ofFloat(1, 1 * startY);
            PropertyValuesHolder pvhX = PropertyValuesHolder.ofKeyframe("scaleX", rotationx0, rotationx1, rotationx2, rotationx3, rotationx4);
            PropertyValuesHolder pvhY = PropertyValuesHolder.ofKeyframe("scaleY", rotationy0, rotationy1, rotationy2, rotationy3, rotationy4);
            ObjectAnimator yxBouncer = ObjectAnimator.ofPropertyValuesHolder(numLayout2, pvhX).setDuration(300);
            ObjectAnimator xyBouncer = ObjectAnimator.ofPropertyValuesHolder(numLayout2, pvhY).setDuration(300);
            yxBouncer.start();
            xyBouncer.start();

        }

    }

    /*
    * 礼物list页面fragment初始化
    * */
    public void initGiftFragment() {
        FragmentTransaction tf = getSupportFragmentManager().beginTransaction();
        pagerGiftFragment = new LiveGiftPagerFragment();
        tf.add(R.id.live_room_frag_frame, pagerGiftFragment);
        tf.hide(pagerGiftFragment);
        tf.commit();
    }

    /**
     * Besides hiding every existing panel, it resets chartKind to 0, shows the mode toggle,
     * restores the transparent speak bar and re-shows the bottom and chat areas. Each case in
     * setFragmentSelection therefore starts from the public-chat state.
     */
    private void hideFragments(FragmentTransaction ft) {
        if (pagerGiftFragment != null) {
            ft.hide(pagerGiftFragment);//礼物
        }
        if (roomEggFragment != null) {
            ft.hide(roomEggFragment);//砸蛋
        }
        if (roomBoxFragment != null) {
            ft.hide(roomBoxFragment);//宝箱
        }
        if (roomPrivateFragment != null) {
            ft.hide(roomPrivateFragment);//私聊
        }
        if (roomHornFragment != null) {
            ft.hide(roomHornFragment);//喇叭聊天
        }
        chartKind = 0;
        alarmChooseLay.setVisibility(View.VISIBLE);
        speakLayout.setBackgroundColor(getResources().getColor(R.color.touming));

        bottomLay.setVisibility(View.VISIBLE);
        chatLay.setVisibility(View.VISIBLE);
        setSpeakHints();
    }
    /**
     * Always false, so the login gates in setFragmentSelection and giftSendAction never fire.
     */
    public Boolean isNeedLogin() {
        return false;
    }

    /**
     * Opens a panel by index: 0 none, 1 gifts, 2 eggs, 3 boxes, 6 private chat, 7 horn. Index 5
     * shows the user popup on top without touching panels or fragmentIndex, and other indexes only
     * reset the panels. Every panel change passes through hideFragments inside one animated
     * transaction.
     */
    @Override
    public void setFragmentSelection(int index) {
        //需要登陆但是没有登录
        if (index != 0 && index != 5 && !Utility.IS_LOGIN && isNeedLogin()) {
            showLoginAlert();
            return;
        }


        if (index == 5) {
            //查看用户个人信息
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Posted to the UI thread so socket callbacks may call this too; roomUserInfo
                    // must already be set.
                    roomUserInfoFragment.showWithUser(
                            mView,
                            roomUserInfo,
                            managerDetail,
                            roomUserInfo.m_nUserInfo.m_nUserId == _room.getMngerid(),
                            _room.getImage()
                    );
                }
            });


        } else {
            this.fragmentIndex = index;
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.xiu_gift_slide_in_from_bottom, R.anim.xiu_gift_slide_out_to_bottom);
            hideFragments(ft);

            switch (index) {
                case 0:
                    hideSoftKeybord();
                    break;

                case 1:
                    if (pagerGiftFragment == null) {
                        pagerGiftFragment = new LiveGiftPagerFragment();

                        // Gives the panel the recipient list and any preselected id each time it
                        // opens.
                        pagerGiftFragment.setM_arrUserInfo(chartPersonList, giftToUserid);
                        ft.add(R.id.live_room_frag_frame, pagerGiftFragment);

                    } else{
                        pagerGiftFragment.setM_arrUserInfo(chartPersonList, giftToUserid);
                        pagerGiftFragment.refreshMoney();
                        ft.show(pagerGiftFragment);
                    }
                    // The gift panel covers the action bar and the chat list while open.
                    actionLay.setVisibility(View.GONE);
                    chatLay.setVisibility(View.INVISIBLE);

                    break;
                case 2:
                    if (roomEggFragment == null) {
                        roomEggFragment = new RoomEggFragment2();
                        ft.add(R.id.live_room_frag_frame, roomEggFragment);
                    } else {
                        ft.show(roomEggFragment);
                    }
                    break;

                case 3:
                    if (roomBoxFragment == null) {
                        roomBoxFragment = new RoomBoxFragment2();
                        ft.add(R.id.live_room_frag_frame, roomBoxFragment);
                    } else {
                        ft.show(roomBoxFragment);
                    }
                    break;

                case 6:

                    //私聊
                    if (roomPrivateFragment == null) {
                        roomPrivateFragment = LiveRoomPrivateFragment.newInstance(2);
                        ft.add(R.id.private_view_lay, roomPrivateFragment);
                    } else {

                        roomPrivateFragment.setChartToUserName(roomUserInfo.m_nUserInfo.m_strUserName);

                        ft.show(roomPrivateFragment);
                    }
                    // Private mode is set after hideFragments has reset the mode; the unread
                    // counter is cleared and the speak bar stays open on a solid background.
                    chartKind = 1;
                    privateNum = 0;
                    alarmChooseLay.setVisibility(View.GONE);

                    speakLayout.setVisibility(View.VISIBLE);
                    speakLayout.setBackgroundColor(getResources().getColor(R.color.xiu2_nav_background));

                    actionLay.setVisibility(View.GONE);
                    setSpeakHints();
                    break;

                case 7:

                    //喇叭聊天
                    if (roomHornFragment == null) {
                        roomHornFragment = LiveRoomPrivateFragment
                                .newInstance(3);
                        ft.add(R.id.private_view_lay, roomHornFragment);

                    } else
                        ft.show(roomHornFragment);

                    chartKind = 3;
                    hornNum = 0;

                    speakLayout.setVisibility(View.VISIBLE);
                    alarmChooseLay.setVisibility(View.GONE);
                    speakLayout.setBackgroundColor(getResources().getColor(R.color.xiu2_nav_background));
                    actionLay.setVisibility(View.GONE);
                    setSpeakHints();
                    break;

                default:
                    break;
            }

            ft.commit();
            // The first opening loads the panel's data 400 ms later, once the committed
            // transaction has attached the fragment, since commit only schedules the change.
            if (isGiftFirstAppear && index == 1) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pagerGiftFragment.refreshData();
                        isGiftFirstAppear = false;
                    }
                }, 400);
            }
        }
    }

    /**
     * Shows the speak bar in place of the action bar, focuses the input and asks for the soft
     * keyboard.
     */
    private void showSoftKeybord(int flags) {
        speakLayout.setVisibility(View.VISIBLE);
        actionLay.setVisibility(View.GONE);
        speakText.requestFocus();
        manager.showSoftInput(speakText, flags);
    }

    private void hideSoftKeybord() {
        // The speak bar stays while the private or horn panel is open; the keyboard is hidden
        // through the window token of the focused view, if there is one.
        if (fragmentIndex != 6 && fragmentIndex != 7) {
            speakLayout.setVisibility(View.GONE);
            actionLay.setVisibility(View.VISIBLE);
        }

        speakText.requestFocus();
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    0);
        }
    }

    private void refreshTextEditView() {
        speakText.setText("");
    }

    /**
     * Measures the chat area once before its first draw and pins the chat frame to that height.
     * The listener stays registered but acts only while chatInitHeight is 0. Also adds the chat
     * fragment plus hidden horn and private fragments, and sets chatLay, which hideFragments uses
     * on every panel change. publicWebViewLoadMess and its siblings drop messages until the
     * matching set...ChatHandler call has stored a handler.
     */
    public void addRoomChatFragment() {
        chatLayBase = findViewById(R.id.room_chat_frame_lay_base);
        chatLay = (FrameLayout) findViewById(R.id.room_chat_frame_lay);
        ViewTreeObserver vto = chatLayBase.getViewTreeObserver();
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (chatInitHeight == 0) {
                    chatInitHeight = chatLayBase.getMeasuredHeight();
                    chatLay.getLayoutParams().height = chatInitHeight;
                }
                // Returning true lets the draw continue.
                return true;
            }
        });

        FragmentTransaction tf = getSupportFragmentManager().beginTransaction();
        roomChatFragment = RoomChatFragment.newInstance(1);
        tf.add(R.id.room_chat_frame_lay, roomChatFragment);
        roomHornFragment = LiveRoomPrivateFragment.newInstance(3);
        tf.add(R.id.private_view_lay, roomHornFragment);
        tf.hide(roomHornFragment);
        roomPrivateFragment = LiveRoomPrivateFragment.newInstance(2);
        tf.add(R.id.private_view_lay, roomPrivateFragment);
        tf.hide(roomPrivateFragment);
        tf.commit();
    }


    @Override
    public Handler getHandler() {
        return ttsHandler;
    }

    /**
     * Starts the room socket on a worker thread after pointing SocketsServer at this activity's
     * handler and the current room. Callers that reconnect stop the previous socket first.
     */
    private void doSocketStart() {
        //发送/接收聊天信息
        new Thread() {
            @Override
            public void run() {
                SocketsServer.getInstance().handler = getHandler();
                SocketsServer.getInstance().room = _room;
                SocketsServer.getInstance().start();
            }
        }.start();
    }


    @Override
    public void hornWebViewLoadMess(String mess) {
        // The unread horn count grows only while the horn panel is closed and caps at 99.
        if (fragmentIndex != 7) {
            hornNum++;
            if (hornNum > 99) {
                hornNum = 99;
            }
        }
        if (hornChatHandler != null)
            hornChatHandler.addMessage(mess);
    }

    @Override
    public void publicWebViewLoadMess(String mess) {
        if (publicChatHandler != null) {
            publicChatHandler.addMessage(mess);
        }
    }

    @Override
    public void privateWebViewLoadMess(String privateMess,
                                       Boolean showPrivateTips) {
        // Tips appear only when requested and the private panel is not open; the counter caps at
        // 99.
        if (fragmentIndex != 6 && showPrivateTips) // 不是私聊视图，就要显示提示
        {
            moreTipsImg.setVisibility(View.VISIBLE);
            privateNum++;
            if (privateNum > 99)
                privateNum = 99;
        }
        if (privateChatHandler != null) {
            privateChatHandler.addMessage(privateMess);
        }
    }

    @Override
    public Boolean isShowShareBtn() {
        return null;
    }

    @Override
    public void showPayAlert() {
    }

    /**
     * Turns a room-entry JSON record into chat lines; any exception drops the record. Skipped are:
     * hidden users this viewer may not see, users with no VIP, wealth or host rank, and code 6
     * entries whose socket record has m_nAddFlag 0. The line carries a host or partner star, a
     * wealth icon (hosts excluded), a VIP icon, and the song knight title when flag bit 0x10000 is
     * set. Week and month star hosts and activity medals get extra lines.
     */
    @Override
    public void addRoomInMessage(String json, int code) {
        try {
            JSONObject jsonObj = new JSONObject(json);
            UserInfo userInfo = new UserInfo(jsonObj);
            /**隐身人不显示**/
            if ((RoomUtils.isHideMan(userInfo.m_nUserFlag) == 1)
                    && !UserHasAuth.canSeeHideman(userInfo.m_nUserFlag,
                    userInfo.m_nUserId, Utility.user.getRoomExFlag(),Utility.user.getRoomFlag(),
                    Utility.user.getmUserid()))
                return;
            int richRank = userInfo.m_nUserLevel;
            int vipRank = RoomUtils.getVipLevelByFlag(userInfo.m_nUserFlag);
            // In a room with flag 6 only the room owner gets a host rank; in other rooms anyone's
            // partner host level counts.
            int hostRank = 0;
            if (_room.getRoomflag() == 6) {
                if (userInfo.m_nUserId == _room.getMngerid())
                    hostRank = RoomUtils.getHostLevel(userInfo.m_nUserFlag);
            } else {
                hostRank = RoomUtils.getParterHostLevel(userInfo.m_nUserFlag);
            }
            // Example: vipRank -1, richRank -1 and hostRank 0 produce no entry line.
            if (vipRank == -1 && richRank < 0 && hostRank <= 0)
                return;
            if (code == 6
                    && SocketsServer.getInstance()
                    .getUserInfoByid(userInfo.m_nUserId).m_nAddFlag == 0)
                return;
            StringBuffer webMess = new StringBuffer();
            /**特殊标志**/
            if (hostRank > 0 && _room.getRoomflag() == 6) {
                _hasHostInRoom = true;
                webMess.append("<img class=\"imghost\" src=\"file:///android_res/drawable/xiu_star_"
                        + hostRank + ".png" + "\">");
                /**判断是否周星或月星**/
                List<HostStarInfo> starWeekEnumList = RoomUtils.getHostWeekStar(userInfo.m_nStageStarId, userInfo.m_nOtherFlag);
                if (starWeekEnumList.size() > 0) {
                    StringBuffer starMess = new StringBuffer();
                    for (HostStarInfo starEnum : starWeekEnumList) {
                        Gift starGift = Utility.giftMap.get(starEnum.getStageId());
                        if (starGift == null) continue;
                        // The star gift image path is the disk cache file when present. Otherwise
                        // a load is started and the gift's existing cache path is used for this
                        // line.
                        if (DiskCacheUtils.findInCache(starGift.getImageurl(), ImageLoader.getInstance().getDiskCache()) != null) {
                            String imgPath = ImageLoader.getInstance().getDiskCache().get(starGift.getImageurl()).getAbsolutePath();
                            starGift.setCachePath(imgPath);
                        } else {
                            ImageLoader.getInstance().loadImage(starGift.getImageurl(), options, null);
                        }
                        starMess.append("<img class=\"imggift\"  src=\"" + starGift.getCachePath() + "\">");
                    }
                    starMess.append("周星主播" + getPersonHtmlByIdName(userInfo.m_nUserId, userInfo.m_strUserName) + getUserInAndOutHtml(" 进入房间"));
                    publicWebViewLoadMess(getJsAppendItem(starMess.toString()));
                }

                List<HostStarInfo> starMonthEnumList = RoomUtils.getHostMonthStar(userInfo.m_nStageStarId, userInfo.m_nOtherFlag);
                if (starMonthEnumList.size() > 0) {
                    StringBuffer starMess = new StringBuffer();
                    for (HostStarInfo starEnum : starMonthEnumList) {
                        Gift starGift = Utility.giftMap.get(starEnum.getStageId());
                        if (starGift == null) continue;
                        if (DiskCacheUtils.findInCache(starGift.getImageurl(), ImageLoader.getInstance().getDiskCache()) != null) {
                            String imgPath = ImageLoader.getInstance().getDiskCache().get(starGift.getImageurl()).getAbsolutePath();
                            starGift.setCachePath(imgPath);
                        } else {
                            ImageLoader.getInstance().loadImage(starGift.getImageurl(), options, null);
                        }
                        starMess.append("<img class=\"imggift\"  src=\"" + starGift.getCachePath() + "\">");
                    }
                    starMess.append("月星主播" + getPersonHtmlByIdName(userInfo.m_nUserId, userInfo.m_strUserName) + getUserInAndOutHtml(" 进入房间"));
                    publicWebViewLoadMess(getJsAppendItem(starMess.toString()));
                }
            }

            if (hostRank > 0 && _room.getRoomflag() != 6) {
                webMess.append("<img class=\"imghost\" src=\"file:///android_res/drawable/xiu_parter_star"
                        + hostRank + ".png" + "\">");
            }
            // A wealth icon is shown only for users without a host rank.
            if (richRank >= 0 && hostRank == 0)// 主播不显示财富等级
            {
                webMess.append("<img  class=\"imghost\" src=\"file:///android_res/drawable/xiu_rich_"
                        + richRank + ".png" + "\">");
            }
            if (vipRank != -1) {
                webMess.append("<img class=\"imgvip\" src=\"file:///android_res/drawable/xiu_vip"
                        + vipRank + ".png" + "\">");
            }
            // Bit 0x10000 of the extra flags adds the song knight title for this room.
            if ((userInfo.m_nUserExFlag & 0x10000) > 0) {
                webMess.append(htmlText(_room.getRoomname()) + "的点歌骑士");
            }
            webMess.append(getPersonHtmlByIdName(userInfo.m_nUserId,
                    userInfo.m_strUserName));
            webMess.append(getUserInAndOutHtml("进入房间"));
            publicWebViewLoadMess(getJsAppendItem(webMess.toString()));
            /** 添加活動勳章**/
            if (userInfo.m_nReserveFlag != 0) {
                List<ActiveEvent> activeList = RoomUtils.getActiveEvent(userInfo.m_nReserveFlag);
                if (activeList.size() > 0) {
                    StringBuffer activeMess = new StringBuffer();
                    for (ActiveEvent activeEvent : activeList) {
                        if (activeEvent.getEnterRoomPic() != null) {
                            activeMess.append("<img src=\"" + activeEvent.getEnterRoomPic() + "\">");
                        }
                    }
                    activeMess.append(getPersonHtmlByIdName(userInfo.m_nUserId, userInfo.m_strUserName) + getUserInAndOutHtml(" 进入房间"));
                    publicWebViewLoadMess(getJsAppendItem(activeMess.toString()));
                }
            }

        } catch (Exception e) {
        }
    }
    /**
     * Single quotes are stripped because the text sits inside a single-quoted JavaScript string,
     * e.g. "it's" becomes "its".
     */
    private String getJsAppendItem(String text1) {
        return "javascript:appendItem('" + text1.replaceAll("'", "") + "')";
    }
    /**
     * The same stripping applies to both arguments of appendItem2.
     */
    private String getJsAppendItem2(String text1, String text2) {
        return "javascript:appendItem2('" + text1.replaceAll("'", "") + "','" + text2.replaceAll("'", "") + "')";
    }

    @Override
    public void addRoomOutMessage(String json) {

    }

    public String getUserInAndOutHtml(String mess) {
        return mess;
    }

    /**
     * A running timer is replaced by one that waits 300 ms before its first tick; with no timer
     * the first tick is immediate. Either way it ticks every 300 ms.
     */
    private void startAniTimer() {
        if (giftAniTimer != null) {
            giftAniTimer.cancel();
            giftAniTimer = new Timer();
            giftAniTimer.schedule(new GiftAniTask(), 300, 300);
        } else {
            giftAniTimer = new Timer();
            giftAniTimer.schedule(new GiftAniTask(), 0, 300);
        }
    }

    /**
     * Queues the banner record, makes sure the queue is being polled and starts the full-screen
     * effect for the same gift id.
     */
    @Override
    public void showGifSendAni(PresentStageResInfo stageinfo) {
        int stageId = stageinfo.m_nStageID;
        presentStageResInfoList.add(stageinfo);
        startAniTimer();
        playGiftExtra(stageId);

    }

    /**
     * Places a record in a banner slot. If slot 1 holds a different sender or gift, slot 2 is used
     * when free or already showing the same pair; otherwise slot 1 is used. Each use cancels the
     * slot's pending hide and schedules a new one 5 s later, so a combo keeps the banner up, and
     * the slot's counter advances by one. Utility.giftMap must hold the stage id.
     */
    public void gifSendAniAction(PresentStageResInfo stageinfo) {
        if (stageinfo1 != null
                && (stageinfo1.m_nUserID != stageinfo.m_nUserID || stageinfo1.m_nStageID != stageinfo.m_nStageID)) {
            if ((stageinfo2 == null)
                    || (stageinfo2.m_nUserID == stageinfo.m_nUserID && stageinfo2.m_nStageID == stageinfo.m_nStageID)) {
                mHandler.removeCallbacks(hideGiftAniVeiw2);
                stageinfo2 = stageinfo;
                sendUserText2.setText(stageinfo.m_strSndUserName);
                sendMessageText2.setText("送   "
                        + Utility.giftMap.get(stageinfo.m_nStageID).getStagename()
                        + "  x" + stageinfo.m_nRealStageNumb);
                ImageLoader.getInstance().displayImage(
                        Utility.giftMap.get(stageinfo.m_nStageID).getImageurl(), gitAniImg2, options);
                // The default avatar is picked by user id modulo the number of defaults, e.g. id
                // 17 with 5 defaults uses entry 2. A known user's picture replaces it.
                String path = "drawable://" + ConstantsLive.IMG_AVATER_DEFAULT[stageinfo.m_nUserID
                        % ConstantsLive.IMG_AVATER_DEFAULT.length];
                UserJson userJson = Utility.getUserJson(String.valueOf(stageinfo.m_nUserID));
                if (userJson != null)
                    path = userJson.getPic();

                if (path != null)
                    ImageLoader.getInstance()
                            .displayImage(path, sendUserImg2, options);

                // Quantities of 10 or more mark the slot views as selected for a highlighted look.
                if (stageinfo.m_nRealStageNumb >= 10) {
                    giftAniBgView2.setSelected(true);
                    sendUserText2.setSelected(true);
                    sendMessageText2.setSelected(true);
                } else {
                    giftAniBgView2.setSelected(false);
                    sendUserText2.setSelected(false);
                    sendMessageText2.setSelected(false);
                }
                startGiftAnimation2(tempNum2++, stageinfo.m_nRealStageNumb);
                mHandler.postDelayed(hideGiftAniVeiw2, 5000);

            }
        } else {
            mHandler.removeCallbacks(hideGiftAniVeiw1);
            stageinfo1 = stageinfo;
            sendUserText1.setText(stageinfo.m_strSndUserName);
            sendMessageText1.setText("送   "
                    + Utility.giftMap.get(stageinfo.m_nStageID).getStagename()
                    + "  x" + stageinfo.m_nRealStageNumb);

            ImageLoader.getInstance().displayImage(
                    Utility.giftMap.get(stageinfo.m_nStageID).getImageurl(), gitAniImg1, options);

            String path = "drawable://" + ConstantsLive.IMG_AVATER_DEFAULT[stageinfo.m_nUserID
                    % ConstantsLive.IMG_AVATER_DEFAULT.length];
            UserJson userJson = Utility.getUserJson(String.valueOf(stageinfo.m_nUserID));
            if (userJson != null)
                path = userJson.getPic();

            if (path != null) {
                ImageLoader.getInstance().displayImage(path, sendUserImg1, options);
            }
            if (stageinfo.m_nRealStageNumb >= 10) {
                giftAniBgView1.setSelected(true);
                sendUserText1.setSelected(true);
                sendMessageText1.setSelected(true);
            } else {
                giftAniBgView1.setSelected(false);
                sendUserText1.setSelected(false);
                sendMessageText1.setSelected(false);
            }
            startGiftAnimation1(tempNum++, stageinfo.m_nRealStageNumb);
            mHandler.postDelayed(hideGiftAniVeiw1, 5000);
        }

    }

    @Override
    public void refreshMoney() {
        if (pagerGiftFragment != null)
            pagerGiftFragment.refreshMoney();
    }

    @Override
    public void hideGiftLayAndShowTab1() {
    }

    @Override
    public void giftSendErrorAction(int errorCode) {
        // 21762 opens the top-up dialog with a balance toast, 21764 shows a VIP toast, and any
        // other code is appended to a generic failure toast.
        if (errorCode == 21762) {
            showMoneyNotEnoughView();
            Utility.showToast(instance, "余额不足!");
        } else if (errorCode == 21764)
            Utility.showToast(instance, "需要VIP!");
        else
            Utility.showToast(instance, "发送礼物失败!" + errorCode);
    }

    /**
     * 显示连麦界面
     **/
    private void showLianMaiViewAnimation() {

        // Shows the slot 13 panel and moves the main view into the left half by scaling X to 0.5
        // about its centre and shifting it a quarter screen left. Example on 1080 px: scaling
        // gives 270..810, and the -270 shift gives 0..540.
        mContentView2Lay.setVisibility(View.VISIBLE);
        ObjectAnimator obj1 = ObjectAnimator.ofFloat(mContentView,
                "translationX", new float[]{0, -Utility.screenWidth / 4})
                .setDuration(300);
        ObjectAnimator obj3 = ObjectAnimator
                .ofFloat(mContentView, "scaleX", new float[]{1.0f, .5f})
                .setDuration(300);
        obj1.start();
        obj3.start();
    }

    /**
     * 隐藏连麦界面
     **/
    private void hideLianMaiViewAnimation() {
        // Reverses the animation above, giving the main view the full width again.
        mContentView2Lay.setVisibility(View.GONE);
        ObjectAnimator obj1 = ObjectAnimator.ofFloat(mContentView,
                "translationX", new float[]{-Utility.screenWidth / 4, 0})
                .setDuration(300);
        ObjectAnimator obj3 = ObjectAnimator
                .ofFloat(mContentView, "scaleX", new float[]{.5f, 1.0f})
                .setDuration(300);
        obj1.start();
        obj3.start();

    }

    /**
     * Runs on the Timer thread, so it only posts giftAnimationRun to mHandler, keeping the queue
     * and views on the main thread.
     */
    private class GiftAniTask extends TimerTask {
        @Override
        public void run() {
            mHandler.post(giftAnimationRun);
        }
    }

	// 拉流相关
	@Override
	public void addVideoMessage(Bundle data) {

		// Viewer-side handling of mike changes from the socket; a user id of 0 means the room
		// owner. kind 1 starts a stream: slot 0 pulls the main stream, slot 13 pulls another user
		// into the right panel, and slot 13 for this user pushes camera and microphone. Any other
		// kind stops the matching slot. Started users join the gift recipient list.
		if (!mIsPublishMode) { // when is play-mode, like a player

			// 未传用户id时，使用房主id
			int mikeUserId;
			if (data.getInt("userId") == 0) {
				mikeUserId = _room.getMngerid();
			} else {
				mikeUserId = data.getInt("userId");
			}

			int kind = data.getInt("kind");
			__ip = data.getString("ip");
			__port = data.getInt("port");
			int m_nMikeIndex = data.getInt("m_nMikeIndex");
			__roomId = data.getInt("roomId");

			if (kind == 1) { // 上麦
				hasVedioAction();
				if (m_nMikeIndex == 0) { // 上麦拉流
					// Rooms with flag 12 show the main stream in mLiveLay instead of the normal
					// play layout.
					ViewGroup ltContentsView = mContentView; // 拉流
					if(_room.getRoomflag()==12)
					{
						ltContentsView=mLiveLay;
					}

					__all_mike_user[m_nMikeIndex] = mikeUserId;
					__userId = mikeUserId;
					__hasVedio=1;
					// The module is created once and reused; later slot 0 messages only insert a
					// new output.
					if (aVModule == null) {
						aVModule = new AVModule(instance);
						aVModule.Init(
								__ip,
								__port,
								__roomId,
								SocketsServer.getInstance().getM_nUserId(),
								1500,

								roomAVSetting.m_btVideoType,
								roomAVSetting.m_nVideoWide,
								roomAVSetting.m_nVideoHeight,

								roomAVSetting.m_nVideoWide,
								roomAVSetting.m_nVideoHeight,
								roomAVSetting.m_btVideoframe,
								roomAVSetting.m_btVideoQuality,
								1,

								roomAVSetting.m_btAudioType,
								roomAVSetting.m_nAudioSample,
								roomAVSetting.m_btAudioChannels,
								roomAVSetting.m_nAudioBitRate,
								16, 1,0
						);
					}

					byte[] pBitmap = Utility.Bitmap2Bytes2(
							roomAVSetting.m_nVideoWide,
							roomAVSetting.m_nVideoHeight);
					aVModule.SetBitmap(pBitmap);



                    if(m_nMikeIndex==0) {
						aVModule.InsertOutput(mikeUserId,ltContentsView, new ViewGroup.LayoutParams(-1,-1));
                    }
					// Starts the net-rate watchdog, which may switch stream servers.
					updateAVWithAppSettings();

					 } else if (m_nMikeIndex == 13 && mikeUserId!=Utility.user.getUserid()) { // vip连麦 只是拉流

						__all_mike_user[m_nMikeIndex] = mikeUserId;
						// The slot 13 stream uses the room id plus 3400000, the same offset as the
						// push branch below.
						int roomIdL = __roomId + 3400000;
						if (aVModuleL == null) {
							aVModuleL = new AVModule(instance);

							aVModuleL.Init(__ip, __port,
									roomIdL,
									SocketsServer.getInstance().getM_nUserId(),
									1500,
									roomAVSetting.m_btVideoType,
									roomAVSetting.m_nVideoWide,
									roomAVSetting.m_nVideoHeight,
									roomAVSetting.m_nVideoWide,
									roomAVSetting.m_nVideoHeight,
									roomAVSetting.m_btVideoframe,
									roomAVSetting.m_btVideoQuality, 1,
									roomAVSetting.m_btAudioType,
									roomAVSetting.m_nAudioSample,
									roomAVSetting.m_btAudioChannels,
									roomAVSetting.m_nAudioBitRate, 16, 1,0);

						}
						byte[] pBitmap = Utility.Bitmap2Bytes2(roomAVSetting.m_nVideoWide, roomAVSetting.m_nVideoHeight);
						aVModuleL.SetBitmap(pBitmap);

						aVModuleL.InsertOutput(mikeUserId, mContentView2,new ViewGroup.LayoutParams(-1,-1));
						aVModuleL.setIsLianMai(true);
						// The main module is told the screen is split, so both streams run side by
						// side.
						aVModule.setIsLianMai(true);
						showLianMaiViewAnimation();

					}else if (m_nMikeIndex == 13 && mikeUserId==Utility.user.getUserid()) { // vip连麦

					//1 打开摄像头
					//2 获取 可用的 宽高
					//3 推流


						__all_mike_user[m_nMikeIndex] = mikeUserId;
						int roomIdL = __roomId + 3400000; // 连麦房间号

						// Opens the first back-facing camera only to read its supported preview
						// sizes. It then picks the first size, in CameraParameters' sort order,
						// whose area and both sides reach the room's video size: e.g. 320 x 240
						// fits a 320 x 240 request while 176 x 144 does not. If none fits or
						// reading fails, the room size is kept.
						Camera mCamera = Camera.open();
						try{
							previewHeight=roomAVSetting.m_nVideoHeight;
                            previewWidth=roomAVSetting.m_nVideoWide;

                            Camera.Parameters CameraCapParam = mCamera.getParameters();
							List<Camera.Size> data2 = CameraCapParam.getSupportedPreviewSizes();

							List<CameraParameters> _list = new ArrayList<CameraParameters>();

							for (Camera.Size size2 : data2) {
								CameraParameters cp = new CameraParameters( size2.height, size2.width,  size2.width*size2.height);
								_list.add(cp);
							}
							Collections.sort(_list);
							for (CameraParameters iterable_element : _list) {
								if(iterable_element.getTotal()>=previewWidth*previewHeight
										&& iterable_element.getWidth()>=previewWidth
										&& iterable_element.getHeight()>=previewHeight){
									previewWidth = iterable_element.getWidth();
									previewHeight = iterable_element.getHeight();
									break;
								}
							}


						}catch(Exception exception){
							// 获取预览尺寸失败时沿用当前宽高
						}
						finally{
							// The camera is released here so that MyVideoIn can open it again in
							// InsertInputL.
							mCamera.release();
						}

                        AVConfig.isconn=true;

						// The push goes to the first stream server, not to the address in the
						// message; the list must not be empty.
						TsIpAndPort tsIpAndPort = tsIpAndPortList.get(0);


						if (aVModuleL == null) {
							aVModuleL = new AVModule(instance);
							aVModuleL.Init(
									tsIpAndPort.getIpaddress(),
									tsIpAndPort.getPort(),
									roomIdL,
									SocketsServer.getInstance().getM_nUserId(),
									1500,

									roomAVSetting.m_btVideoType,
									roomAVSetting.m_nVideoWide,
									roomAVSetting.m_nVideoHeight,

									roomAVSetting.m_btVideoframe,
									roomAVSetting.m_btVideoQuality,
									1,

									roomAVSetting.m_btAudioType,
									roomAVSetting.m_nAudioSample,
									roomAVSetting.m_btAudioChannels,
									roomAVSetting.m_nAudioBitRate,
									16, 1,0
							);
						}

                        // The front camera (id 1) needs 270 degrees, the other 90.
                        if(AVConfig.CameraId==1)
						{
							rotateAngle=270;
						}else{
							rotateAngle=90;
						}
                        aVModuleL.SetRotateAngle(rotateAngle);
                        aVModuleL.SetConverMode(2);

                        // Audio capture starts on its own threads before the camera input.
                        InsertAudioInputL();
                        InsertInputL();


						aVModule.setIsLianMai(true);
						// Only this branch shows the close button, so only a user who is pushing
						// can end slot 13 from the UI.
						lianMaiCloseImg.setVisibility(View.VISIBLE);
						showLianMaiViewAnimation();
					}


				UserInfoEx userInfoByid = SocketsServer.getInstance().getUserInfoByid(mikeUserId);
				if(!chartPersonList.contains(userInfoByid)){
					chartPersonList.add(userInfoByid);
				}
			} else { // 停播
				if (m_nMikeIndex == 0) { // 主播
					// The pulled user is forgotten only if the stop concerns the user being
					// pulled.
					if(aVModule!=null && mikeUserId==__userId)
					{
						__userId=0;
						__hasVedio=0;
					}
					__all_mike_user[m_nMikeIndex] = 0;

					if (aVModule != null) {
						aVModule.DeleteOutput(mikeUserId);
					}
					// Shows the broadcast-ended screen to viewers.
					noVedioAction();

				}

					 if (m_nMikeIndex == 13) { // 关闭 vip 连麦
					if(aVModuleL!=null) {


						// Stopping one's own push releases camera, recorder and module; stopping
						// someone else's stream only removes its output before closing.
						if (mikeUserId == Utility.user.getUserid()) {// 是自己 停止连麦
                            lianMaiCloseImg.setVisibility(View.GONE);

                            AVConfig.isconn=false;
                            m_bStop=true;

                            m_videoIn.CloseCamera();
                            m_videoIn=null;
                            m_AudioRecorder.stop();
                            m_AudioRecorder.release();
                            m_AudioRecorder=null;

                            aVModuleL.DeleteInput();
							aVModuleL.Close();
                            aVModuleL = null;
                        } else{
                            aVModuleL.DeleteOutput(mikeUserId);
                            aVModuleL.Close();
                            aVModuleL = null;

                        }

						// The main module leaves split mode and the view returns to full width.
						aVModule.setIsLianMai(false);
						hideLianMaiViewAnimation();

					}
					 __all_mike_user[m_nMikeIndex] = 0;

				}




			}
		}
	}


	/**
	 * Schedules the watchdog from a worker thread; doWithNetRate itself only replaces the Timer.
	 */
	private void updateAVWithAppSettings() {

		new Thread() {

            public void run() {

                doWithNetRate();
            }
        }.start();

	}
	/**
	 * Points the existing main module at the new server, then rebuilds the pull for the current
	 * user through changeVedio.
	 */
	@Override
	public void tsChangeAction(String ip, int port) {
		this.__ip = ip;
		this.__port = port;

		if (aVModule != null) {

			Log.e("aVModule changeip",__ip + ":" + __port);

			aVModule.SetBaseInfo(__ip, __port, __roomId, __userId, __buffTimer);
		}

		changeVedio(__userId);

	}
	@Override
	public void refreshYoukeCnt(int cnt) {
		youkeCount = cnt;
	}
	/**
	 * Rebuilds the main pull for user i. A non-zero i first closes every module through
	 * closeAvmodule and becomes the pulled user. If outputs are still allowed, a worker thread
	 * builds the new module with __buffTimer as the buffer, and the output is inserted on the UI
	 * thread at full width and 4:3 height, e.g. 1080 x 810. Init failures are only logged.
	 */
	private void changeVedio(int i) {
		if(i!=0 )
		{
			closeAvmodule(); // 先关闭 拉流
            __userId=i;
		}
		if(__canInsertOutput){
			__hasVedio=1;
			new Thread(){
				public void run() {

					try { // 拉流

						aVModule = new AVModule(instance);
						aVModule.Init(
								__ip,
								__port,
								__roomId,
								SocketsServer.getInstance().getM_nUserId(),
                                __buffTimer,

								roomAVSetting.m_btVideoType,
								roomAVSetting.m_nVideoWide,
								roomAVSetting.m_nVideoHeight,

								roomAVSetting.m_nVideoWide,
								roomAVSetting.m_nVideoHeight,

								roomAVSetting.m_btVideoframe,
								roomAVSetting.m_btVideoQuality,
								1,

								roomAVSetting.m_btAudioType,
								roomAVSetting.m_nAudioSample,
								roomAVSetting.m_btAudioChannels,
								roomAVSetting.m_nAudioBitRate,
								16, 1,0
						);

                        runOnUiThread(new Runnable() {
							@Override
							public void run() {
								aVModule.InsertOutput(__userId,mContentView,new ViewGroup.LayoutParams(Utility.screenWidth,Utility.screenWidth*__height/__width));
							}
						});


					} catch (final Exception ex) {
						Log.e("---------aVModule error:",String.valueOf(ex.getCause()));
					}
				}
			}.start(); // 拉流

			// Restarts the watchdog, which closeAvmodule cancelled.
			updateAVWithAppSettings();
		}
	}

	/**
	 * Viewers only: shows the finished screen, stops the marquee, and hides that screen's follow
	 * button when the host is already followed.
	 */
	@Override
	public void noVedioAction(){

		if(!mIsPublishMode) {
			finishLay.setVisibility(View.VISIBLE);
			liveHasLay.setVisibility(View.GONE);
			marqueeTextSurfaceView.stopScroll();
			if(managerDetail!=null && managerDetail.getIsadd()==1){
				finishAttView.setVisibility(View.GONE);
			}

		}

	}
	/**
	 * Reverse of noVedioAction, called when a slot 0 stream starts.
	 */
	public void hasVedioAction(){
		finishLay.setVisibility(View.GONE);
		liveHasLay.setVisibility(View.VISIBLE);
	}
	@Override
	public void showToast(String msg) {
		Utility.showToast(instance, msg);
	}
	@Override
	public void setTsIpAndPortList(TSInfo tsinfo) {

		// Builds the server list from the TS info, using the app's IP type to choose between the
		// two ports.
		tsIpAndPortList = RoomUtils.getIpAndPortList(tsinfo.szTsList ,Utility.baseInfo.getIpType(),tsinfo.m_nTsPort,tsinfo.m_nTsPort_CNC);
	}

	// 带等级图标的用户链接
	public String getPersonHtmlWithImgById(int person_id) {
		// A host star wins outright; otherwise a wealth icon for levels above 0 and a VIP icon
		// when present precede the link.
		StringBuffer webMess = new StringBuffer();
		UserInfoEx userInfoEx = SocketsServer.getInstance().getUserInfoByid(person_id);
		int hostRank = RoomUtils.getHostLevel(userInfoEx.m_nUserInfo.m_nUserFlag);
		int richRank = userInfoEx.m_nUserInfo.m_nUserLevel;
		int vipRank = RoomUtils.getVipLevelByFlag(userInfoEx.m_nUserInfo.m_nUserFlag);
		if(hostRank>0){
			webMess.append("<img class=\"imghost\" src=\"file:///android_res/drawable/xiu_star_"+hostRank+".png\">");
		}else if(vipRank!=-1 || richRank>0){
			if(richRank>0){
				webMess.append("<img  class=\"imghost\" src=\"file:///android_res/drawable/xiu_rich_"+richRank+".png\">");
				webMess.append(" ");
			}
			if(vipRank!=-1){
				webMess.append("<img class=\"imgvip\" src=\"file:///android_res/drawable/xiu_vip"+vipRank+".png\">");
			}
		}
		webMess.append(" <a class=\"person\" android_user_id=\""+person_id+"\">"+htmlText(userInfoEx.m_nUserInfo.m_strUserName)+"</a>");
		return webMess.toString();
	}

	// 用户名作为纯文本写入 HTML 及 javascript: 字符串
	private static String htmlText(String text) {
		// htmlEncode escapes angle brackets, ampersands and quotes. Backslash and percent become
		// numeric entities, since in a javascript: URL a backslash would start a string escape and
		// a percent sign a percent-encoded byte. A null name prints as "null". Example: a\b%c
		// becomes a&#92;b&#37;c.
		return TextUtils.htmlEncode(String.valueOf(text))
				.replace("\\", "&#92;")
				.replace("%", "&#37;");
	}

	/**
	 * Looks the name up in SocketsServer's room user list and escapes it with htmlText.
	 */
	@Override
	public String getPersonHtmlById(int person_id) {
		String str1 = "<a class=\"person\" android_user_id=\""+person_id+"\">"
				+htmlText(SocketsServer.getInstance().getUserInfoByid(person_id).m_nUserInfo.m_strUserName)+"</a>";
		return str1;
	}

	public String getPersonHtmlByIdName(int person_id, String _name) {
		String str1 = "<a class=\"person\" android_user_id=\""+person_id+"\">"+htmlText(_name)+"</a>";
		return str1;
	}

	/**
	 * Stores the room's video settings here and in Utility; every later stream setup reads them.
	 */
	@Override
	public void vedioChangeAction(RoomAVSetting settings) {
		roomAVSetting = settings;
		Utility.roomAVSetting = roomAVSetting;
	}

	/**
	 * Announces level-ups in public chat: first a host level rise of the room owner, otherwise a
	 * wealth level between 1 and 26. A wealth rise of the current user also updates the cached
	 * level used for chat icons.
	 */
	@Override
	public void userInfoChangeAction(UserInfoChange ui) {

		StringBuffer mess = new StringBuffer();
		if(ui.m_nUserId==_room.getMngerid() &&  ui.hostLevel>0){

			int ind = ui.hostLevel - 1;
			if(ind >= 0 && ind > Constants.STAR_URLS_COLOR.length){

			}
			mess.append("javascript:appendNotice('");
			mess.append("<span class=\"info\">");
			mess.append("【升级消息】恭喜主播");
			mess.append(this.getHisHtmlById(ui.m_nUserId));
			mess.append("晋升");
			mess.append("<img class=\"imghost\" " +
					"src=\"file:///android_res/drawable/xiu_star_"+ui.hostLevel+".png\">");
			mess.append("</span>");
			mess.append("')");
			publicWebViewLoadMess(mess.toString());

		}else if(ui.richLevel>0 && ui.richLevel<= 26){

			mess.append("javascript:appendNotice('");
			mess.append("<span class=\"info\">");
			mess.append("【升级消息】恭喜");
			mess.append(this.getHisHtmlById(ui.m_nUserId));
			mess.append("晋升");
			mess.append("<img class=\"imghost\" " +
					"src=\"file:///android_res/drawable/xiu_rich_"+ui.richLevel+".png\">");
			mess.append("</span>");
			mess.append("')");
			publicWebViewLoadMess(mess.toString());

			if(ui.m_nUserId==Utility.user.getUserid()){
				Utility.user.setRichLevel(ui.richLevel);
			}
		}

	}

	/**
	 * Sends the selected gift; the recipient comes from the bundle, and 0 means the room owner.
	 * Backpack items (event 101 with stage type 10) are routed by package kind and end there, and
	 * with no gift chosen only a toast is shown. Room gifts always go to the owner through
	 * SendRoomStageMsg; other gifts go to the chosen recipient.
	 */
	@Override
	public void  giftSendAction(Bundle data,  int logEventID){

		int _num = data.getInt("stageNum");
		int _stageId = gift.getStageid();
		int toUserId = data.getInt("toUserId");

		String toUserName = data.getString("toUserName");
		if(toUserId==0){
			toUserId = _room.getMngerid();
			toUserName = _room.getMngeridname();
		}

		if(!Utility.IS_LOGIN && isNeedLogin() ){
			showLoginAlert();
		}else{
			if(logEventID==101
					&& gift.getStagetype() == 10 )
			{
				if(gift.getPackageKind()==11){
					Utility.showToast(instance, "此包裹不能赠送!");
				}else if(gift.getPackageKind()==13){
					// Example: a stage id of 130007 sends 13, the integer quotient by 10000.
					SocketsServer.getInstance().SendPackageFireMsg(gift.getStageid()/10000);
				}else if(gift.getPackageKind()==5 || gift.getPackageKind()==12){
					// 5 和 12 类包裹不在此发送
				} else {
					SocketsServer.getInstance().SendPackageMsg(gift , toUserId , toUserName , _num);
				}

				return;
			}else if(_stageId==0){

				Utility.showToast(instance, "请先选择礼物!");

				return;
			}else if(Utility.user.getUserid()==5183826)
			{
				playGiftExtra(gift.getStageid());
			}

			// Stage type 3 gifts in rooms with partner id 55 require a VIP level above 0.
			if(gift.getStagetype()==3 && RoomUtils.getVipLevelByFlag(Utility.user.getFlag())<=0 && _room.getParterid()==55){
				Utility.showToast(instance, "VIP才能赠送此类礼物!");
			}
			else
			{

				if(RoomUtils.isRoomGift(_stageId)){ // 房间赠送
					SocketsServer.getInstance().SendRoomStageMsg(Utility.user.getUserid() , _room.getMngerid() , Utility.user.getNickname() , _room.getMngeridname() , _stageId , _num );
				}else{
					SocketsServer.getInstance().SendStageMsg(Utility.user.getUserid() , toUserId ,  Utility.user.getNickname() ,toUserName , _stageId , _num );
				}

			}

		}
	}

    private void showLoading(){

    }

    private void hideLoading(){

    }

    public void setStageId(Gift newGift){
        this.gift = newGift;
    }

    public void hostLebaoNumMessage(int lebaoCount){

    }
    /**
     * Shows gift records from a JSON array as flip messages in the marquee; nothing is shown while
     * the finished screen is up. A record whose gift is missing from Utility.giftMap returns from
     * the method, so later records in that array are not shown. Hidden senders or receivers appear
     * under a placeholder name.
     */
    public void addHornMessage(String message){
        
        if(finishLay.getVisibility() == View.VISIBLE){
            return;
        }
        
        try{
            JSONArray arrays = new JSONArray(message);
            for(int i = 0; i < arrays.length(); i++){
                JSONObject jsonObj = arrays.getJSONObject(i);
                final PresentStageResInfo info = new PresentStageResInfo(jsonObj);
                if(Utility.giftMap.get(info.m_nStageID) == null){
                    return;
                }
                StringBuffer mess = new StringBuffer();
                if(info.m_btSendUserHideFlag == 1){
                    mess.append("神秘人");
                } else {
                    mess.append(info.m_strSndUserName);
                    mess.append("("+info.m_nUserID+")");
                }
                mess.append(" 送给 ");
                if(info.m_btRecvUserHideFlag == 1){
                    mess.append("神秘人");
                } else {
                    mess.append(info.m_strRcvUserName);
                    mess.append("("+info.m_nDestUserID+")");
                }
                mess.append(info.m_nRealStageNumb);
                mess.append(" "+Utility.giftMap.get(info.m_nStageID).getUnit());
                mess.append(" "+Utility.giftMap.get(info.m_nStageID).getStagename());
                final String message_last = mess.toString();
                // The message is shown only once the gift image has loaded. The image is scaled to
                // 20 dp, and the message is dropped if the finished screen appeared meanwhile.
                ImageLoader.getInstance().loadImage(Utility.giftMap.get(info.m_nStageID).getImageurl(), options, new ImageLoadingListener() {
                    
                    @Override
                    public void onLoadingStarted(String arg0, View arg1) {}
                    
                    @Override
                    public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {}
                    
                    @Override
                    public void onLoadingComplete(String imageUri, View arg1, Bitmap arg2) {
                        FlipMessage flip = new FlipMessage();
                        flip.setMessage(message_last);
                        flip.setGiftBitmap(Utility.zoomBitmap(arg2, Utility.dip2px(20), Utility.dip2px(20)));
                        if(finishLay.getVisibility() != View.VISIBLE){
                            marqueeTextSurfaceView.setVisibility(View.VISIBLE);
                            marqueeTextSurfaceView.addFlipMessage(flip);
                        }
                    }
                    
                    @Override
                    public void onLoadingCancelled(String arg0, View arg1) {}
                });
            }
        }catch(Exception e){
            
        }
        
    }
    public void addFlipMessage(String message) {
        
    }

    @Override
    public String getFaceImg(String snsId){
        return null;
    }

    @Override
    public String getHisHtmlById(int dwUserId){
        // Resolves the name through getHisUserInfoByid rather than the current user list.
        String html = "<a class=\"personself\" >" + htmlText(SocketsServer.getInstance().getHisUserInfoByid(dwUserId).m_nUserInfo.m_strUserName) + "</a>";
        return html;
    }

    @Override
    public String getPersonSelfHtml() {
        StringBuffer returnMess = new StringBuffer();
        returnMess.append("<a class=\"" + "personself" + "\">");
        returnMess.append("您: ");
        returnMess.append("</a>");
        return returnMess.toString();
    }
    
    @Override
    public String getPersonSelfHtmlWithout() {
        StringBuffer returnMess = new StringBuffer();
        returnMess.append("<a class=\"" + "personself" + "\">");
        returnMess.append("您");
        returnMess.append("</a>");
        return returnMess.toString();
    }

    @Override
    public void refreshByRoomId(int arg0) {
        Utility.showProgressDialog(instance, "主播下麦", "房间转移中...");
        this.doInNewRoon(arg0);
    }

    public void setHostImageView(String base64Str){
        
    }

    public void flipMessageHandler(){
        
    }

    public void popShareView() {
        if (!Utility.IS_LOGIN) {
            showLoginAlert();
            return ;
        }
        roomSharePopView.show(mView);
    }

    public void showLoginAlert() {
        
        
    }

    public void refreshUserList() {
        // The online label is socket users plus guests, e.g. 12 + 30 gives "42人".
        int _cur_count = SocketsServer.getInstance().getUserInfoNoSort().size() + youkeCount;
        onlineNumView.setText(new StringBuilder(String.valueOf(_cur_count)).append("人").toString());
        userListHandler.refresh(0);
    }

    @Override  
    public void doGoUserDetail(String userId) {
        Map<String,String> params = new HashMap<String,String>();
        params.put("userId", userId);
        params.put("myUserId", String.valueOf(Utility.user.getUserid()));
        ApiClient.getInstance().doGetUserDetailAction(new ApiHandler() {
            public void onSuccess(String results) {
                User user = ApiData.getInstance().doGetUserDetailAction(results);
                // Closes the dialog opened by onUserListButtonPressed4.
                Utility.closeProgressDialog();
                RoomLive2Activity.this.gotoUserDetailActivity(user);
            }
        }, params);
    }
    public void gotoUserDetailActivity(User user) {

        
        
    }

    @Override
    public void gotoRankFansActivity() {

        
        
    }

    @Override
    public void gotoManagerDetail(){
        
        
    }

    @Override
    public void gotoRankActivity() {
        
    }
    @Override
    public void gotoSmallActivity(){
        
        
    }
    @Override
    public void refreshBoxTotalCnt(int boxCnt) {
        this._boxCnt = boxCnt;
        if(roomBoxFragment != null){
            roomBoxFragment.reFresh(false);
        }
    }
    @Override
    public void refreshBoxUserCnt(int boxUserCnt) {
        this._boxUserCnt = boxUserCnt;
        if(roomMorePopView != null){
            roomMorePopView.refreshUserBoxCnt(_boxUserCnt);
        }
        if(roomBoxFragment != null){
            roomBoxFragment.reFresh(false);
        }
    }
    @Override
    public void showBoxGiftMess(BaoxiangInfoObj boxInfo) {
        if(roomBoxFragment != null){
            roomBoxFragment.showPriceMess(boxInfo);
        }
    }

    @Override
    public void refreshUserChangeList(){
    }

    @Override
    public void setRoomStarGiftList(String starIds){

    }

    @Override
    public void refreshUserPackageNum(){

        // Tells other screens that the backpack changed.
        Intent intent2 = new Intent("com.telvivex.user.PACKAGECHANGE");
        instance.sendBroadcast(intent2);

    }

    @Override
    public void mDanmakuViewLoadMess(String mess,Boolean isSelf){

    }

    @Override
    public Boolean showFreeGift(){
        return true;
    }

    /**
     * Stores the free gift count and countdown globally and updates the cached gift cell, if there
     * is one. The cell key is 1000000 + packageId * 10000 + giftId, e.g. package 3 and gift 25
     * give 1030025. The progress bar is hidden at 300 and the count label at 0; any exception
     * leaves the cell as it was.
     */
    @Override
    public void freeGiftChange(int freeGiftNum, int freeGiftSec) {
        Utility.freeGiftNum = freeGiftNum;
        Utility.freeGiftSec = freeGiftSec;
        try{
            if(Utility.packageBoMap == null){
                return ;
            }
            PackageBo packageBo = Utility.packageBoMap.get(Utility.baseInfo.getFreePackageId());
            if(packageBo != null){
                int cacheKey = 1000000+packageBo.getPackageId()*10000+packageBo.getGiftId();
                if(Utility.giftLiveViewCache != null && Utility.giftLiveViewCache.get(cacheKey) != null){
                    View tempView = Utility.giftLiveViewCache.get(cacheKey);
                    ProgressBar freeGiftProgressBar = (ProgressBar)tempView.findViewById(R.id.free_gift_ProgressBar);
                    freeGiftProgressBar.setProgress(Utility.freeGiftSec);
                    freeGiftProgressBar.setVisibility(View.VISIBLE);
                    if (Utility.freeGiftSec == 300){
                        freeGiftProgressBar.setVisibility(View.GONE);
                    }
                    TextView freeGiftView = (TextView)tempView.findViewById(R.id.free_gift_num_text);
                    if(Utility.freeGiftNum == 0){
                        freeGiftView.setVisibility(View.GONE);
                    } else {
                        freeGiftView.setVisibility(View.VISIBLE);
                        freeGiftView.setText(String.valueOf(Utility.freeGiftNum));
                    }
                }
            }
        }catch (Exception e){

        }
    }

    /**
     * Posts a winning message to public chat, and also to private chat with the unread tip when
     * the win is the current user's. The gift image's cache path is set first when the file is on
     * disk. The message text goes into the quoted appendItem call unchanged.
     */
    @Override
    public void winMessageNewHandler(WinTotalInfoNew winTotalInfoNew){
        Gift returnGift = Utility.giftMap.get(winTotalInfoNew.stageID);
        File imageFile = DiskCacheUtils.findInCache(returnGift.getImageurl(), ImageLoader.getInstance().getDiskCache());
        if (imageFile != null) {
            String imageCachePath = ImageLoader.getInstance().getDiskCache().get(returnGift.getImageurl()).getAbsolutePath();
            returnGift.setCachePath(imageCachePath);
        } else {
            ImageLoader.getInstance().loadImage(returnGift.getImageurl(),Utility.options,null);
        }
        String message = winTotalInfoNew.getWinningWebViewMessage(returnGift);
        final String p_mess = "javascript:appendItem('"+message+"')";
        publicWebViewLoadMess(p_mess);
        if(winTotalInfoNew.userId == Utility.user.getUserid()){
            privateWebViewLoadMess(p_mess, true);
        }
    }


    @Override
    public void showNeedTicketMessage(){
    }

    public void setPublicChatHandler(PublicChatHandler publicChatHandler){
        this.publicChatHandler = publicChatHandler;
    }

    public void popBoxView(){
        setFragmentSelection(3);
    }

    public void popEggView(){
        setFragmentSelection(2);
    }
    public View getSelGiftView(){
        return selGiftView;
    }
    public void setSelGiftView(View view){
        this.selGiftView = view;
    }

    public void gotoPayActivity(){
        
    }

    public Room getRoom(){
        return _room;
    }

    public int getStageId() {
        return gift.getStageid();
    }

    @Override
    public int getBoxUserCnt() {
        return _boxUserCnt;
    }

    /**
     * Applies a song order event for a known song. Type 1 adds a new order, and types 2 and 3
     * update an existing order found by order id. Type 2 (accepted) notifies the requester and
     * counts a success; type 3 (rejected) notifies the requester and adds the refund to
     * Utility.amount. Screens listening to the song broadcasts then refresh.
     */
    @Override
    public void orderSongMessageHandler(SongTagRemoteInfo songTagRemoteInfo) {
    	SongDetail songDetail = SocketsServer.getInstance().getSongDetailBySongId(songTagRemoteInfo.nSongID);
    	if(songDetail != null){
    		if(songTagRemoteInfo.nType == 1){//新点歌加入点歌列表
    			SongOrderDetail songOrderDetail = new SongOrderDetail(songTagRemoteInfo);
    			SocketsServer.getInstance().addSongOrderDetail(songOrderDetail);
    			Intent intent2 = new Intent("com.telvivex.room.songorder.modify");
            	instance.sendBroadcast(intent2);
    		} else {
    			SongOrderDetail songOrderDetail = SocketsServer.getInstance().getSongOrderDetailByOrderId(songTagRemoteInfo.szOrderID);
    			if(songOrderDetail != null){
    				if(songTagRemoteInfo.nType == 2||songTagRemoteInfo.nType == 3){//改变点歌列表数据
    					songOrderDetail.setType(songTagRemoteInfo.nType);
    					Intent intent2 = new Intent("com.telvivex.room.songorder.modify");
    	            	instance.sendBroadcast(intent2);
    				}
    				if(songTagRemoteInfo.nType == 2){
    					//主播同意
    					if(songTagRemoteInfo.dwUserID_Src == Utility.user.getUserid()){
    						StringBuffer messHtml = new StringBuffer();
    						messHtml.append("<div class=\"xiaoxi\"><span class=\"alarm\">");
    				    	messHtml.append("【系统消息】");
    				    	messHtml.append("</span>");
    				    	messHtml.append(getPersonSelfHtml());
    				    	messHtml.append("点播歌曲《");
    			    		messHtml.append(htmlText(songDetail.getMusicName()));
    				    	messHtml.append("》 已被同意");
    				    	messHtml.append("</div>");
    				    	StringBuffer mess = new StringBuffer();
    						mess.append("javascript:appendItem2('','");
    						mess.append(messHtml.toString());
    				    	mess.append("')");
    						publicWebViewLoadMess(mess.toString());
    					}
    					StringBuffer buffer = new StringBuffer();
    		    		buffer.append(" ");
    		    		if(songOrderDetail.getNickDes() == null || songOrderDetail.getNickDes().equals("")){
    		    			buffer.append(_room.getRoomname());
    		    		} else {
    		    			buffer.append(songOrderDetail.getNickDes());
    		    		}
    		    		buffer.append(" 同意了");
    		    		buffer.append(songOrderDetail.getNickSrc());
    		    		buffer.append(" 点的歌 : ");
    		    		buffer.append(songDetail.getMusicName());
    		    		FlipMessage flip = new FlipMessage();
    		    		flip.setMessage(buffer.toString());
    		    		songDetail.setSuccessNum(songDetail.getSuccessNum() + 1);
    		    		Intent intent3 = new Intent("com.telvivex.room.song.modify");
    		    		instance.sendBroadcast(intent3);
    				} else if(songTagRemoteInfo.nType == 3){
    					//主播拒绝并返点
    					if(songTagRemoteInfo.dwUserID_Src == Utility.user.getUserid()){
    						StringBuffer messHtml = new StringBuffer();
    						messHtml.append("<div class=\"xiaoxi\"><span class=\"alarm\">");
    				    	messHtml.append("【系统消息】");
    				    	messHtml.append("</span>");
    				    	messHtml.append("您点播歌曲《");
    				    	messHtml.append(htmlText(songDetail.getMusicName()));
    				    	messHtml.append("》被拒绝，返还了");
    				    	messHtml.append(songTagRemoteInfo.nDotMoney_Return);
    				    	messHtml.append("点券");
    				    	messHtml.append("</div>");
    				    	StringBuffer mess = new StringBuffer();
    						mess.append("javascript:appendItem2('','");
    						mess.append(messHtml.toString());
    				    	mess.append("')");
    						publicWebViewLoadMess(mess.toString());
    			    		Utility.amount += songTagRemoteInfo.nDotMoney_Return;
    				    	Intent intent = new Intent("com.telvivex.refreshUserInfo");
    				    	instance.sendBroadcast(intent);
    					}
    				}
    			}
    		}
    	}
	}

    /*点歌请求  返回*/
    @Override
	public void orderSongSelfMessageHandler(SongRequestReturn songRequestReturn) {
    	// Handles the reply to this user's own song request. 0 records the order, posts a chat
    	// notice and sets the balance to the amount left; 1 and any other value only toast.
    	// Replies with song id 0 or for unknown songs are ignored.
    	if(songRequestReturn != null && songRequestReturn.nSongID != 0){
    		SongDetail songDetail = SocketsServer.getInstance().getSongDetailBySongId(songRequestReturn.nSongID);
    		if(songDetail != null){
    			if(songRequestReturn.nResult == 0){
    				Utility.showToast(instance, "点歌成功!");
    				StringBuffer messHtml = new StringBuffer();
    			    messHtml.append("<div class=\"xiaoxi\"><span class=\"alarm\">");
    		    	messHtml.append("【系统消息】");
    		    	messHtml.append("</span>");
    		    	messHtml.append("您点播歌曲《");
    		    	messHtml.append(htmlText(songDetail.getMusicName()));
    		    	messHtml.append("》，消耗");
    		    	messHtml.append(songRequestReturn.nDotMoney_Used);
    		    	messHtml.append("点券");
    		    	messHtml.append("，等待主播同意！");
    		    	messHtml.append("</div>");
    		    	StringBuffer mess = new StringBuffer();
    				mess.append("javascript:appendItem2('','");
    				mess.append(messHtml.toString());
    		    	mess.append("')");
    				publicWebViewLoadMess(mess.toString());
    				SongOrderDetail songOrderDetail = new SongOrderDetail(songRequestReturn);
    				SocketsServer.getInstance().addSongOrderDetail(songOrderDetail);
    				Utility.amount = songRequestReturn.nDotMoney_Left;
    		    	Intent intent = new Intent("com.telvivex.refreshUserInfo");
    		    	instance.sendBroadcast(intent);
    		    	Intent intent2 = new Intent("com.telvivex.room.songorder.modify");
    		    	instance.sendBroadcast(intent2);
    			} else if(songRequestReturn.nResult == 1){
    				Utility.showToast(instance, "余额不足!");
    			} else {
    				Utility.showToast(instance, "点歌失败!");
    			}
    		}
    	}
    	
	}

	@Override
	public void songModifyHandler(SongmusicInfo songmusicInfo) {
		Intent intent = new Intent("com.telvivex.room.song.modify");
		instance.sendBroadcast(intent);
	}

	@Override
	public void songOrderListModifyHandler(SongInfoObj songInfoObj) {
		Intent intent = new Intent("com.telvivex.room.songorder.modify");
		instance.sendBroadcast(intent);
	}

	@Override
	public void addNewDiangeQishiMessage(RoomSrv_ModifySongUser newSongUser) {
		StringBuffer messHtml = new StringBuffer();
	    messHtml.append("<div class=\"xiaoxi\"><span class=\"alarm\">");
    	messHtml.append("【系统消息】");
    	messHtml.append("</span>");
    	messHtml.append("恭喜");
    	messHtml.append(getPersonHtmlById(newSongUser.nUserID_SongUser));
    	messHtml.append("成为");
    	messHtml.append(htmlText(_room.getRoomname()));
    	messHtml.append("的点歌骑士");
    	messHtml.append("</div>");
    	StringBuffer mess = new StringBuffer();
		mess.append("javascript:appendItem2('','");
		mess.append(messHtml.toString());
    	mess.append("')");
		publicWebViewLoadMess(mess.toString());
	}

	@Override
	public void showLebaoAnimation(PackageRecObj packageRecObj) {
	}

	@Override
	public void hostFansNumMessage(long fansNum) {
		fansNumView.setText(String.valueOf(fansNum));
	}

	@Override
	public void hideGiftFragment() {
		setFragmentSelection(0);
	}
	
	/**
	 * Two-button dialog; confirming finishes the activity, which then runs onDestroy's teardown.
	 */
	private void showConfirmQuitAlert(){
	    MyAlertTwoDialog.Builder builder = new MyAlertTwoDialog.Builder(instance);
        builder.setTitle("确定结束直播?");
        builder.setMessage("确定结束直播?");
        builder.setPositiveButton("确定",
                    new android.content.DialogInterface.OnClickListener() {
                        
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            instance.finish();
                        }
                    });

        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.show();
	}

    @Override
    public void popChatHornVeiw() {
        // hideGiftFragment first resets the mode to public chat, so the toggle click that follows
        // lands on horn mode before the keyboard opens.
        hideGiftFragment();
        alarmChooseLay.performClick();
        showSoftKeybord(0);
    }

    @Override
    public void popChatFlipVeiw() {

    }
	
	/**
	 * Scheduled every 5 s by doWithNetRate. Each tick reads the net rate and keeps its low byte as
	 * the download loss, e.g. a rate of 0x0A0C gives 12. When all three stored samples exceed 10,
	 * the next stream server is requested. The samples come from three consecutive ticks because
	 * timerCount % 3 cycles through the slots.
	 */
	private class MyTask extends TimerTask{
		@Override
		public void run() {
			// 更换Tsip
			timerCount++;
			int rate =0,down_rate =0;
			rate=aVModule.GetNetRate();
			down_rate = rate & 0xFF;
			rateMiss[timerCount%3] = down_rate;
			if(rateMiss[0] > 10 && rateMiss[1] > 10  && rateMiss[2]>10 ){				
				changeTsInfo();
			}
		}		
	}
	
	private void recordRoomHistory(){
		// Inserts the room into the local history table off the main thread.
		new Thread() {
			public void run() {
				RoomTableManager roomDb = RoomTableManager.getInstance(instance.getApplicationContext());
				roomDb.insert(_room);
			};
		}.start();
	};
 	@Override
    public void gotoLoginActivity() {
   }
    
    @Override
    public void gotoRegiestActivity() {
   }
    
    @Override
    public void doWebviewInAction(String url) {
   }
    
    @Override
    public void gotoGameActivity() {
    }
	@Override
	public void setPrivateChatHandler(PublicChatHandler chatHandler) {
		privateChatHandler = chatHandler;
	}
	@Override
	public void setHornChatHandler(PublicChatHandler chatHandler) {
		hornChatHandler = chatHandler;
	}

	@Override
	public void setRoomTab2Handler(RoomTab2Handler roomTab2Handler) {
	}

	@Override
	public void setRoomMoreTabHandler(RoomMoreTabHandler roomMoreTabHandler) {
	}
	@Override
	public void setUserListHandler(com.telvivex.sdk.handler.RoomUserListHandler userListHandler) {
	}
	
	/**
	 * Opens the popup for a clicked name if the user is in the room and not hidden from this
	 * viewer, and adds the user to the gift recipients. Otherwise a toast says whether the user is
	 * absent or hidden.
	 */
	@Override
	public void personClickAction(int userId, String userName) {
		if(userId!=0){
			UserInfoEx infoEx = SocketsServer.getInstance().getUserInfoByid(userId);
			if(infoEx.m_nUserInfo.m_nUserId!=0&&(RoomUtils.isHideMan(infoEx.m_nUserInfo.m_nUserFlag)!=1
					||UserHasAuth.canSeeHideman(infoEx.m_nUserInfo.m_nUserFlag, infoEx.m_nUserInfo.m_nUserId,
							Utility.user.getRoomExFlag(), Utility.user.getRoomFlag(), Utility.user.getmUserid()))){
				roomUserInfo = infoEx;
				setFragmentSelection(5);
				if(!chartPersonList.contains(SocketsServer.getInstance().getUserInfoByid(userId))){
					chartPersonList.add(SocketsServer.getInstance().getUserInfoByid(userId));
				}
			}else if(infoEx.m_nUserInfo.m_nUserId==0){
				Utility.showToast(instance, "用户不在当前房间!");
			}else{
				Utility.showToast(instance, "用户使用魔法消失了!");
			}
		}
	}
	
	/**
	 * Same visibility checks as personClickAction, but it only selects the private chat target.
	 */
	@Override
	public void privatePersonClickAction(int userId, String userName) {
		if(userId!=0){
			UserInfoEx infoEx = SocketsServer.getInstance().getUserInfoByid(userId);
			if(infoEx.m_nUserInfo.m_nUserId!=0&&(RoomUtils.isHideMan(infoEx.m_nUserInfo.m_nUserFlag)!=1
					||UserHasAuth.canSeeHideman(infoEx.m_nUserInfo.m_nUserFlag, infoEx.m_nUserInfo.m_nUserId,
							Utility.user.getRoomExFlag(), Utility.user.getRoomFlag(), Utility.user.getmUserid()))){
				roomUserInfo = infoEx;
			}else if(infoEx.m_nUserInfo.m_nUserId==0){
				Utility.showToast(instance, "用户不在当前房间!");
			}else{
				Utility.showToast(instance, "用户使用魔法消失了!");
			}
		}
	}
    @Override
	public int getBoxTotalCnt(){
    	return _boxCnt;
    }
    
    @Override
    public void hideBoxFragment() {
    	setFragmentSelection(0);
    }
    
    @Override
    public void setBoxTotalCnt(int cnt){
    	this._boxCnt = cnt;
    }
    @Override
	public void setBoxUserCnt(int cnt){
    	this._boxUserCnt = cnt;
    	if(roomMorePopView!=null){
    		roomMorePopView.refreshUserBoxCnt(_boxUserCnt);
    	}
    }
	@Override
	public void hideEggFragment() {
		setFragmentSelection(0);
	}
	
	@Override
	public void popAttOnlineFragment() {
	}
	
	@Override
	public void closeAttOnlineFragment() {
	}
	
	public void gotoFamilyDetailActivity(FamilyInfo familyInfo) {
	}
		

	@Override
	public void doOpenBox() {
		if(!Utility.IS_LOGIN){
			showLoginAlert();
		}else{
			SocketsServer.getInstance().requestKaibaoxiang();
		}
	}
	
	@Override
	public void doRoomInAction(Room newRoom) {
	}
	
	@Override
	public void doRoomInRandomAction() {
	}

	//房间管理员
	@Override
	public void onUserListButtonPressed1(UserInfoEx usertemp) {
		    // Opens the management panel for the chosen user.
		    roomManagerPopView.show(mView, usertemp);
	}
	//私聊按钮
	@Override
	public void onUserListButtonPressed2(UserInfoEx usertemp) {
		// Private chat needs a login and a VIP level other than -1.
		if(!Utility.IS_LOGIN){
			showLoginAlert();
		}else{
			//判断是否为VIP
			if (RoomUtils.getVipLevelByFlag(Utility.user.getFlag())==-1) {
				Utility.showToast(instance, "VIP会员才能使用悄悄话!");
			}else {
				if(!chartPersonList.contains(usertemp)){
					chartPersonList.add(usertemp);
				}
				setFragmentSelection(6);
			}
		}
		
	}
	
	//艾特按钮
	@Override
	public void onUserListButtonPressed3(final UserInfoEx usertemp) {
		// Prefills "@name " so the send handler recognises the mention. The keyboard opens 100 ms
		// later, after the switch to panel 0 has hidden it.
		if(!Utility.IS_LOGIN){
			showLoginAlert();
		}else{
			setFragmentSelection(0);
			speakText.setText("");
			speakText.getEditableText().insert(0,"@"+usertemp.m_nUserInfo.m_strUserName+" ");
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					showSoftKeybord(0);
					
				}
			}, 100);
			if(!chartPersonList.contains(usertemp)){
				chartPersonList.add(usertemp);
			}
		}
	}
	
	//用户详情
	
	@Override
	public void onUserListButtonPressed4(UserInfoEx usertemp) {
		Utility.showProgressDialog(instance, "请稍候", "加载中...");
		doGoUserDetail(String.valueOf(usertemp.m_nUserInfo.m_nUserId));
		
	}
	
	//举报
	@Override
	public void onUserListButtonPressed5(UserInfoEx usertemp) {
		Utility.showToast(instance, "感谢您的举报,我们将尽快核实处理!");
	}
	
	//踢人
	@Override
	public void onUserListButtonPressed6(UserInfoEx usertemp) {
		// Kick, mute and unmute are refused when the current user's room flag marks them as
		// hidden.
		if(RoomUtils.isHideMan(Utility.user.getRoomFlag())!=1){
			SocketsServer.getInstance().kickUserOutRoom(usertemp.m_nUserInfo.m_nUserId, 0);
		}else{
			Utility.showToast(instance, getString(R.string.xiu_room_t_info));
		}
	}
	
	//禁言
	@Override
	public void onUserListButtonPressed7(UserInfoEx usertemp) {
		if(RoomUtils.isHideMan(Utility.user.getRoomFlag())!=1){
			SocketsServer.getInstance().banUserSpeaking(usertemp.m_nUserInfo.m_nUserId);
		}else{
			Utility.showToast(instance, getString(R.string.xiu_room_t_info));
		}
	}

	//取消禁言
	@Override
	public void onUserListButtonPressed8(UserInfoEx usertemp) {
		if(RoomUtils.isHideMan(Utility.user.getRoomFlag())!=1){
			SocketsServer.getInstance().allowUserSpeaking(usertemp.m_nUserInfo.m_nUserId);
		}else{
			Utility.showToast(instance, getString(R.string.xiu_room_t_info));
		}
	}

	
	@Override
	public void onUserListButtonFamilyPressed(int familyId) {
		FamilyInfo familyInfo = Utility.familyInfoMap.get(familyId);
		if (familyInfo != null) {
			gotoFamilyDetailActivity(familyInfo);
		} else {
			Utility.showToast(instance, "暂无家族信息");
		}
	}
	
	/**
	 * Loads the host's profile into managerDetail. A return code of 0 stores the host id and
	 * follow state on Utility.user and shows the host's nickname. Logged-in viewers see the follow
	 * button only if they do not follow yet, and guests always see it.
	 */
	private void doGoHostDetail(String userId){
		Map<String,String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("myUserId",String.valueOf(Utility.user.getUserid()));
		ApiClient.getInstance().doGetUserDetailAction(new ApiHandler() {
			@Override
			public void onSuccess(String result) {
				managerDetail = ApiData.getInstance().doGetUserDetailAction(result);
				if(managerDetail.getReturnCode()==0){
					Utility.user.setInHostId(managerDetail.getUserid());
					Utility.user.setIsadd(managerDetail.getIsadd());
					if(Utility.IS_LOGIN&&!mIsPublishMode){
						if(managerDetail.getIsadd()==1){
							attTextView.setVisibility(View.GONE);
						}else{
							attTextView.setVisibility(View.VISIBLE);
						}
					}else if(!Utility.IS_LOGIN){
						attTextView.setVisibility(View.VISIBLE);
					}
					hostNameView.setText(managerDetail.getNickname());
				}
			}			
		}, params);
	}

	/**
	 * Shows the horn fragment with a slide-in; roomHornFragment must already exist.
	 */
	private void showHornWebview() {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.setCustomAnimations(R.anim.xiu_gift_slide_in_from_bottom_30,
				R.anim.xiu_gift_slide_out_to_bottom);
		ft.show(roomHornFragment);
		ft.commit();
	}
	
	/**
	 * Follows the host when managerDetail says not followed, otherwise unfollows. On success the
	 * follow buttons, managerDetail and the user popup are updated, and other screens are notified
	 * by broadcast. A follow also echoes and sends a public chat line.
	 */
	private void doAttentAction(String userIdStr){
		//0未关注1已关注
		if(managerDetail.getIsadd()==0){
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", String.valueOf(Utility.user.getUserid()));
			params.put("followId", userIdStr);
			params.put("usersign", Utility.user.getSign());
			
			ApiClient.getInstance().doAddAttentionAction(new ApiHandler() {
				@Override
				public void onSuccess(String result) {
					ReturnMessage returnMessage = ApiData.getInstance().doGetReturnMessage(result);
					if (returnMessage.getReturnCode() == 0) {
						attTextView.setVisibility(View.GONE);
						finishAttView.setVisibility(View.GONE);
						managerDetail.setIsadd(1);
						Utility.showToast(instance, "新增关注成功!");
						Intent intent=new Intent("com.telvivex.attchange");    
						instance.sendBroadcast(intent);
						if(roomUserInfoFragment!=null){
				    		roomUserInfoFragment.refreshAttention(managerDetail);
				    	}
						StringBuffer htm1 = new StringBuffer();
						int richRank = Utility.user.getRichLevel();
						if(richRank>=0){
							htm1.append("<img  class=\"imghost\" src=\"file:///android_res/drawable/xiu_rich_"+richRank+".png\">");
						}
						htm1.append(getPersonSelfHtml());
						publicWebViewLoadMess(getJsAppendItem2(htm1.toString(), "我关注了主播"));
						
						SocketsServer.getInstance().SendChatMsg(Utility.user.getUserid(), 0, "我关注了主播", "",0,0,0,0,1);
					}
				}
			}, params);
		}else{
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", String.valueOf(Utility.user.getUserid()));
			params.put("followId", userIdStr);
			params.put("usersign", Utility.user.getSign());
			ApiClient.getInstance().doDelAttentionAction(new ApiHandler() {
				@Override
				public void onSuccess(String result) {
					ReturnMessage returnMessage = ApiData.getInstance().doGetReturnMessage(result);
					if (returnMessage.getReturnCode() == 0) {
						attTextView.setVisibility(View.VISIBLE);
						finishAttView.setVisibility(View.VISIBLE);
						managerDetail.setIsadd(0);
						Utility.showToast(instance, "取消关注成功!");
						Intent intent=new Intent("com.telvivex.attchange");    
						instance.sendBroadcast(intent);
						if(roomUserInfoFragment!=null){
				    		roomUserInfoFragment.refreshAttention(managerDetail);
				    	}
					}
				}
			}, params);
		}
	}
	
	
	private void doWithNetRate(){
		// Replaces the timer so that MyTask runs every 5 s after a 5 s delay.
		m_Timer.cancel();
		m_Timer = new Timer();
		m_Timer.schedule(new MyTask(),5000 , 5000); 
	}
	
	/**
	 * Requests the next stream server in round-robin order by sending a code 106 message with its
	 * address to getHandler; an empty list does nothing. Example: with 3 servers, tsIndex 5 wraps
	 * to 2, server 2 is sent and tsIndex becomes 3, which the next call wraps to 0.
	 */
	private void changeTsInfo(){
		if(tsIpAndPortList == null || tsIpAndPortList.size()==  0){
			return ;
		}
		if(tsIndex >=  tsIpAndPortList.size()){
			tsIndex = tsIndex%(tsIpAndPortList.size());
		}
		if( tsIndex <  (tsIpAndPortList.size())){
			TsIpAndPort ipAndPort =  tsIpAndPortList.get(tsIndex);
			Message msg = new Message();
			Bundle b = new Bundle();      
			b.putInt("code", 106);
			b.putString("ip", ipAndPort.getIpaddress());
			b.putInt("port", ipAndPort.getPort());
			msg.setData(b);
			getHandler().sendMessage(msg);
			tsIndex++;
		}
	}
	
	/**
	 * Looks up a room by id and switches to it if the first result has that id. The room is
	 * replaced, streams and socket are stopped, chats cleared, host data and avatar reloaded, and
	 * the socket restarted. Any other result posts a failure line to public chat.
	 */
	private void doInNewRoon(final int newRoomId){
		Map<String,String> params = new HashMap<String, String>();
		params.put("roomId", String.valueOf(newRoomId));
		ApiClient.getInstance().searchRoomList(new ApiHandler() {
			@Override
			public void onSuccess(String msg) {
				Utility.closeProgressDialog();
				List<Room> roomObjList = ApiData.getInstance().doParseRoomList(msg);
				if (roomObjList != null && roomObjList.size() > 0 && roomObjList.get(0).getRoomid() != 0){
					final Room roomObj = roomObjList.get(0);
					if(roomObj.getRoomid() != newRoomId){
						String mess = "房间转移失败,未找到目标房间!";
			    		publicWebViewLoadMess(getJsAppendItem(mess));
					}else{
						_room = roomObj;
						__hasVedio = 0;
						if(aVModule != null){
							closeAvmodule();
			    		}
						userListHandler.inNewRoom(_room.getMngerid(), _room.getRoomflag());
						SocketsServer.getInstance().safeStop();
						String p_mess = "javascript:clear()";
						privateWebViewLoadMess(p_mess,false);
						publicWebViewLoadMess(p_mess);
						doGoHostDetail(String.valueOf(_room.getMngerid()));
			        	ImageLoader.getInstance().displayImage(_room.getImage(), hostImageView,options);
						doSocketStart();
					}
				} else {
					String mess = "房间转移失败,未找到目标房间!";
		    		publicWebViewLoadMess(getJsAppendItem(mess));
				}
			}
		}, params);
	}

	public void onStopSurfaceAni() {
		// Hides the marquee on the main thread when its scrolling stops.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				marqueeTextSurfaceView.setVisibility(View.GONE);
			}
		});
	}

	public static String getSearchPath() {
		// Computed once from the image disk cache directory; later calls return the stored path.
		if (giftExtraPath == null || giftExtraPath.equals("")) {
			giftExtraPath = ImageLoader.getInstance().getDiskCache()
					.getDirectory().getAbsolutePath()
					+ "/gift";
		}
		return giftExtraPath;
	}

	/**
	 * Prepares the effect for a gift id and queues it; gifts without an effect URL are ignored.
	 * The archive lives in the image disk cache under a hash of its URL, and the unpacked effect
	 * is found as "<id>.csb" in the gift folder, e.g. 57.csb. If already unpacked, it is queued at
	 * once. If only the archive is cached, it is unzipped on a worker thread, then queued.
	 * Otherwise it is downloaded with resume, unzipped and queued.
	 */
	public void playGiftExtra(final int giftId) {
		if (Utility.giftExtraMap.get(giftId) == null
				|| Utility.giftExtraMap.get(giftId).getGiftExtraUrl() == null) {
			return;
		}
		final String giftCsb = giftId + ".csb";
		final String url = Utility.giftExtraMap.get(giftId).getGiftExtraUrl();
		final String fileDic = ImageLoader.getInstance().getDiskCache()
				.getDirectory().getAbsolutePath();// 文件的存放路径
		final String filePath = fileDic + "/"
				+ new HashCodeFileNameGenerator().generate(url); // 文件名 下载的文件

		// 查找缓存
		File cache = DiskCacheUtils.findInCache(url,
				ImageLoader.getInstance().getDiskCache());
		if (cache != null) {
			File fileExtra = new File(getSearchPath() + File.separator
					+ giftCsb);
			if (fileExtra.exists()) {
				addGiftExtraTask(Utility.giftExtraMap.get(giftId));
			} else {
				new Thread() {
					public void run() {
						try {
							ZipUtils.UnZipFolderToGiftDic(filePath, fileDic);
							addGiftExtraTask(Utility.giftExtraMap.get(giftId));
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}.start();

			}
		} else {
			FinalHttp fh = new FinalHttp();
			// true resumes a partial download when the server supports ranges.
			fh.download(url, // 这里是下载的路径
					filePath, // 这是保存到本地的文件路径
					true,// 如果目标文件存在，接着未完成的部分继续下载。服务器不支持RANGE时将从新下载。
					new AjaxCallBack<File>() { // 回调是匿名内部类处理
						@Override
						public void onSuccess(File t) {
							new Thread() {
								public void run() {
									try {
										ZipUtils.UnZipFolderToGiftDic(filePath,
												fileDic);
										addGiftExtraTask(Utility.giftExtraMap
												.get(giftId));
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}.start();
						}

						@Override
						public void onLoading(long count, long current) {

						}
					});
		}
	}

	/**
	 * Called when an effect ends, letting animateGift start the next one at its next check.
	 */
	@Override
	public void gameFinsh(JSONObject jObj) {
		Log.d("java gameFinsh", "java gameFinsh called");
		isGameFinish = true;
	}

	/**
	 * Starts microphone capture for the slot 13 push. An outer thread sizes and creates the
	 * recorder, registers audio input and sets up the beauty filter. An inner thread then reads
	 * the microphone and feeds each chunk to aVModuleL until m_bStop is set or the thread is
	 * interrupted.
	 */
	private void InsertAudioInputL() {
		// Cleared first, so a loop started after an earlier stop actually runs.
		m_bStop = false;
		Thread th = new Thread() {
			public void run() {
				initialAudioUpload(aVModuleL.GetAudioEncodeFrameSize());
				aVModuleL.InsertInput(true);
				aVModuleL.InitMagicBeauty(roomAVSetting.m_nVideoWide,
						roomAVSetting.m_nVideoHeight, 0, 0);

				new Thread(new Runnable() {
					public void run() {
						if (m_AudioRecorder != null) {
							m_AudioRecorder.startRecording();
							m_bPlay = true;
							m_nStatus = 1;
							// The buffer is twice the read size; each read fills at most
							// m_in_buf_size bytes.
							m_recodeBuf = new byte[m_in_buf_size * 2];
							while (false == Thread.interrupted()
									&& false == m_bStop) {
								if (!m_bPlay) {
									try {
										Thread.sleep(150);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									m_bPlay = true;
									continue;
								}
								if (m_AudioRecorder != null) {
									int nReadBytes = m_AudioRecorder.read(
											m_recodeBuf, 0, m_in_buf_size);

									// -3 and -2 are AudioRecord's ERROR_INVALID_OPERATION and
									// ERROR_BAD_VALUE; such reads are skipped.
									if (-3 != nReadBytes && -2 != nReadBytes) {
										if (aVModuleL != null) {
											aVModuleL.AddInputAudioData(
													m_recodeBuf, nReadBytes);
										}
									}
								}
							}
							m_nStatus = 0;
						}
					}
				}).start();
			}
		};
		th.start();
	}

	/**
	 * Opens the camera preview into the right panel and feeds frames to aVModuleL at the room's
	 * video size and frame rate.
	 */
	private void InsertInputL() {
		m_videoIn = new MyVideoIn();
		m_videoIn.SetAVModule(aVModuleL);
		m_videoIn.InitCamera(instance, mContentView2, previewHeight,
				previewWidth, true, roomAVSetting.m_nVideoWide,
				roomAVSetting.m_nVideoHeight, roomAVSetting.m_btVideoframe);
	}

	/**
	 * Plays an unpacked effect; a giftExtraVersion of 0 disables effects. With getHasSound() equal
	 * to 1, the "<id>.mp3" from the same folder plays along.
	 */
	public void playGiftExtra(final GiftExtra giftExtra) {
		if (Utility.baseInfo.getGiftExtraVersion() == 0) {
			return;
		}
		final String giftCsb = giftExtra.getGiftId() + ".csb";
		final String soundPath = getSearchPath() + "/" + giftExtra.getGiftId()
				+ ".mp3";
		if (giftExtra.getHasSound() == 1) { // 有音乐 playgift
			palyGiftWithSound(giftCsb, getSearchPath(), soundPath);
		} else {
			palyGift(giftCsb, getSearchPath());
		}
	}

	/**
	 * Appends the effect and posts the playback loop; effects are off when giftExtraVersion is 0.
	 */
	public void addGiftExtraTask(GiftExtra giftExtra) { // 添加新任务 放在待播放列表
		if (Utility.baseInfo.getGiftExtraVersion() == 0) {
			return;
		}
		Log.v("addGiftExtraTask", "addGiftExtraTask,task id is:"
				+ giftExtra.getGiftId());
		giftExtraPlayList.add(giftExtra);
		giftExtraHandler.post(animateGift);
	}

	@Override
	public void lianMaiAction() {
		showLianMaiAlertView();
	}

	/**
	 * Accepting sends a chat message to the room owner with 4 as the final argument.
	 */
	private void showLianMaiAlertView() {
		MyAlertSingleDialog.Builder builder = new MyAlertSingleDialog.Builder(
				instance);
		builder.setTitle("主播邀请您连麦");
		builder.setMessage("主播邀请您连麦");
		builder.setPositiveButton("确认",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						SocketsServer.getInstance().SendChatMsg(
								Utility.user.getUserid(),
								_room.getMngerid(), "#同意连麦#", "", 0, 0, 0, 0, 4);

					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}

	/**
	 * Offers the top-up page or cancel.
	 */
	private void showMoneyNotEnoughView() {
		MyAlertSingleDialog.Builder builder = new MyAlertSingleDialog.Builder(
				instance);
		builder.setTitle("您的余额不足,请充值!");
		builder.setMessage("您的余额不足,请充值!");
		builder.setPositiveButton("去充值",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						gotoPayActivity();
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}


	// 初始化视频的参数
	private void initData() {
		// Uses the same preview-size choice as the slot 13 push and releases the camera before
		// reuse. Start then builds the push module and audio, and InsertInput opens the camera
		// only if Start succeeded.
		Camera mCamera = Camera.open();
		try {
			previewHeight = roomAVSetting.m_nVideoHeight;
			previewWidth = roomAVSetting.m_nVideoWide;
			Camera.Parameters CameraCapParam = mCamera.getParameters();
			final List<Camera.Size> previewSizes = CameraCapParam
					.getSupportedPreviewSizes();
			List<CameraParameters> cameraParametersList = new ArrayList<CameraParameters>();
			for (Camera.Size s : previewSizes) {
				CameraParameters cameraParameters = new CameraParameters(
						s.height, s.width, s.width * s.height);
				cameraParametersList.add(cameraParameters);
			}
			Collections.sort(cameraParametersList);
			for (CameraParameters s : cameraParametersList) {
				if ((s.getTotal() >= previewWidth * previewHeight)
						&& (s.getWidth() >= previewWidth)
						&& (s.getHeight() >= previewHeight)) {
					previewWidth = s.getWidth();
					previewHeight = s.getHeight();
					break;
				}
			}

		} catch (Exception e) {

		} finally {
			mCamera.release();
		}

		AVConfig.isconn = true;
		// 开启流。
		Start();
		InsertInput();
	}

	/**
	 * Starts the push only if none is running and StartAV succeeds. Any other case closes and
	 * clears the module, so a call while m_bStartAV is true stops the push without calling StartAV
	 * at all.
	 */
	private void Start() {
		if (!m_bStartAV && StartAV()) {
			m_bStartAV = true;
		} else {
			if (m_avmodule != null) {
				m_avmodule.Close();
			}
			m_avmodule = null;
			m_bStartAV = false;
		}

	}

	/**
	 * Initialises the push module for the first stream server, this room and this user; the server
	 * list must not be empty. On failure the module is closed and false returned. On success the
	 * rotation is set from the camera id and audio capture begins.
	 */
	public boolean StartAV() {
		TsIpAndPort tsIpAndPort = tsIpAndPortList.get(0);
		Log.v("JNI_DEBUG", "StartAV");
		m_avmodule = new AVModule(this);
		if (!m_avmodule.Init(tsIpAndPort.getIpaddress(),
				tsIpAndPort.getPort(), _room.getRoomid(),
				Utility.user.getUserid(), 1500, roomAVSetting.m_btVideoType,
				roomAVSetting.m_nVideoWide, roomAVSetting.m_nVideoHeight,
				roomAVSetting.m_btVideoframe, roomAVSetting.m_btVideoQuality, 1,
				roomAVSetting.m_btAudioType, roomAVSetting.m_nAudioSample,
				roomAVSetting.m_btAudioChannels, roomAVSetting.m_nAudioBitRate,
				16, 1, 0)) {
			Log.v("cress is OK", "init failed");
			m_avmodule.Close();
			m_avmodule = null;
			return false;
		} else {
			// rotate the picture 270 when open the front camera
			if (AVConfig.CameraId == 1) {
				rotateAngle = 270;
			} else {
				rotateAngle = 90;
			}
			m_avmodule.SetConverMode(1);
			m_avmodule.SetRotateAngle(rotateAngle);
			InsertAudioInput(); 
			return true;
		}
	}
	/**
	 * Same as InsertAudioInputL, but it feeds m_avmodule and sets up the beauty filter with
	 * different values.
	 */
	private void InsertAudioInput() {
		m_bStop = false;
		Thread th = new Thread() {
			public void run() {
				initialAudioUpload(m_avmodule.GetAudioEncodeFrameSize());
				m_avmodule.InsertInput(true);
				m_avmodule.InitMagicBeauty(roomAVSetting.m_nVideoWide,
						roomAVSetting.m_nVideoHeight, 300, 3);

				new Thread(new Runnable() {
					public void run() {
						if (m_AudioRecorder != null) {
							m_AudioRecorder.startRecording();
							m_bPlay = true;
							m_nStatus = 1;
							m_recodeBuf = new byte[m_in_buf_size * 2];
							while (false == Thread.interrupted()
									&& false == m_bStop) {
								if (!m_bPlay) {
									try {
										Thread.sleep(150);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									m_bPlay = true;
									continue;
								}
								if (m_AudioRecorder != null) {
									int nReadBytes = m_AudioRecorder.read(
											m_recodeBuf, 0, m_in_buf_size);

									if (-3 != nReadBytes && -2 != nReadBytes) {
										if (m_avmodule != null) {

											m_avmodule.AddInputAudioData(
													m_recodeBuf, nReadBytes);
										}
									}
								}
							}
							m_nStatus = 0;
						}
					}
				}).start();
			}
		};
		th.start();
	}

	// 开始摄像头
	private void InsertInput() {
		// The camera preview goes into mLiveLay and feeds m_avmodule, and only while a push is
		// running.
		if (m_bStartAV) {
			m_videoIn = new MyVideoIn();
			m_videoIn.SetAVModule(m_avmodule);
			m_videoIn.InitCamera(instance, mLiveLay, previewHeight,
					previewWidth, false, roomAVSetting.m_nVideoWide,
					roomAVSetting.m_nVideoHeight, roomAVSetting.m_btVideoframe);
		}
	}

	// 初始化语音上传
	private void initialAudioUpload(int frameSize) {
		// One or two channels select mono or stereo 16-bit PCM; other values keep the previous
		// settings.
		switch (roomAVSetting.m_btAudioChannels) {
		case 1:
			tunnels = AudioFormat.CHANNEL_CONFIGURATION_MONO;
			audioFormat = AudioFormat.ENCODING_PCM_16BIT;
			break;
		case 2:
			tunnels = AudioFormat.CHANNEL_CONFIGURATION_STEREO;
			audioFormat = AudioFormat.ENCODING_PCM_16BIT;
			break;
		}
		m_nFrameSize = frameSize;
		bufsize = AudioRecord.getMinBufferSize(m_nSampleRate, tunnels,
				audioFormat);
		// grow the buffer in whole encoder frames until it reaches the minimum size
		while (m_in_buf_size < bufsize) {
			// Grows the buffer in whole encoder frames until it reaches AudioRecord's minimum,
			// e.g. a minimum of 3584 and a frame of 2048 give 4096.
			m_in_buf_size += m_nFrameSize;
		}
		// The recorder is created only once; later calls reuse it with its original buffer size.
		if (m_AudioRecorder == null) {
			Log.e("tag", "m_AudioRecorder == null");
			m_AudioRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
					m_nSampleRate, tunnels, audioFormat, m_in_buf_size);
		} else {
			Log.e("tag", "m_AudioRecorder != null");
		}
	}

	@Override
	public void onCancel(Platform platform, int action) {
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
	}

	/**
	 * Only errors from WeChat sharing get a toast.
	 */
	@Override
	public void onError(Platform platform, int action, Throwable t) {
		Utility.showToast(instance, "出现错误!");
	}

	@Override
	public void onAttentionClickAction() {
		if (!Utility.IS_LOGIN) {
			showLoginAlert();
		} else {
			doAttentAction(String.valueOf(_room.getMngerid()));
		}
	}


	
	/**
	 * Listens for the room-in action; receiving it closes this screen.
	 */
	private void startRoomInBroadcast() {
		reInRoomBroadcast = new ReInRoomBroadcast();
		IntentFilter filterReLogin = new IntentFilter();
		filterReLogin.addAction("com.telvivex.USER_ROOM_IN_51");
		instance.registerReceiver(reInRoomBroadcast, filterReLogin);
	}


	@Override
	public void gotoSongActivity() {

	}

	/**
	 * Adds the user to the recipients and opens the gift panel with them preselected. giftToUserid
	 * is cleared right after, so later openings start without a preselection.
	 */
	@Override
	public void onGiftSendAction(UserInfoEx ex) {

		if (!chartPersonList.contains(ex)){
			chartPersonList.add(ex);
		}
		
		giftToUserid = ex.m_nUserInfo.m_nUserId;
		setFragmentSelection(1);
		giftToUserid = 0;

	}

	/**
	 * Opens the user popup, or the user list when no user was passed.
	 */
	@Override
	public void onItemClickAction(UserInfoEx arg0) {
		if (arg0 != null) {
			roomUserInfo = arg0;
			setFragmentSelection(5);
		} else {
			gotoRoomUserListActivity(_room);
		}
	}
}
