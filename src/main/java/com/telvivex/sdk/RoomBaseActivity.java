package com.telvivex.sdk;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.NordaTra.AVModule;
import com.astuetz.PagerSlidingTabStrip;
import com.telvivex.sdk.adapter.FlipAdapter;
import com.telvivex.sdk.adapter.RoomTabAdapter;
import com.telvivex.sdk.common.AttOnlineInterface;
import com.telvivex.sdk.dal.Gift;
import com.telvivex.sdk.dal.GiftExtra;
import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.dal.TsIpAndPort;
import com.telvivex.sdk.dal.User;
import com.telvivex.sdk.fragment.RoomFaceFragment2;
import com.telvivex.sdk.handler.PublicChatHandler;
import com.telvivex.sdk.handler.RoomMoreTabHandler;
import com.telvivex.sdk.handler.RoomTab2Handler;
import com.telvivex.sdk.handler.RoomUserListHandler;
import com.telvivex.sdk.intent.RoomTipsInterface;
import com.telvivex.sdk.intent.SnsShareInterface;
import com.telvivex.sdk.quickaction.QuickAction;
import com.telvivex.sdk.room.BoxInterface;
import com.telvivex.sdk.room.EggInterface;
import com.telvivex.sdk.room.FaceInterface;
import com.telvivex.sdk.room.GiftInterface;
import com.telvivex.sdk.room.MoreTabClick;
import com.telvivex.sdk.room.MyHandler;
import com.telvivex.sdk.room.SocketInterface;
import com.telvivex.sdk.room.StopInterface;
import com.telvivex.sdk.room.UserListInterface;
import com.telvivex.sdk.room.VedioAdapter;
import com.telvivex.sdk.sockets.RoomAVSetting;
import com.telvivex.sdk.sockets.SocketsServer;
import com.telvivex.sdk.sockets.UserHasAuth;
import com.telvivex.sdk.sockets.UserInfoEx;
import com.telvivex.sdk.sockets.WinTotalInfoNew;
import com.telvivex.sdk.util.JsonParser;
import com.telvivex.sdk.util.RoomUtils;
import com.telvivex.sdk.util.Utility;
import com.telvivex.sdk.views.MarqueeTextSurfaceView;
import com.telvivex.sdk.views.MarqueeTextSurfaceView2;
import com.telvivex.sdk.views.ResizeLayout;
import com.gc.materialdesign.views.ButtonFloatRoom;
import com.iflytek.cloud.speech.RecognizerResult;
import com.iflytek.cloud.speech.SpeechError;
import com.iflytek.cloud.speech.SpeechListener;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.iflytek.cloud.ui.RecognizerDialogListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

import org.cocos2dx.lib.Cocos2dxActivity;

import se.emilsjolander.flipview.FlipView;

@SuppressLint("NewApi") public class RoomBaseActivity extends Cocos2dxActivity implements MoreTabClick,
		GiftInterface, BoxInterface, EggInterface, SocketInterface, UserListInterface, AttOnlineInterface,
		FaceInterface, SnsShareInterface, StopInterface, RoomTipsInterface, FlipAdapter.Callback,
		FlipView.OnFlipListener, FlipView.OnOverFlipListener {
	protected RoomBaseActivity instance;
	/**
	 * Static: the user id, AV module, stream server list and index are kept across instances of
	 * this screen, so a new room screen sees the last one's values until it replaces them.
	 */
	private static int __userId;
	private static int timerCount = 0;
	/**
	 * Sized to match the three mike slots.
	 */
	private static int[] rateMiss = new int[3];
	private Boolean _hasHostInRoom = false;
	private String __ip;
	private int __port;
	private int _roomId;
	private int __roomId;

	/**
	 * Default video aspect is 4:3.
	 */
	private int __width = 4;
	private int __height = 3;
	/**
	 * Images are cached on disk only, not in memory, and decoded as RGB_565 to halve bitmap
	 * memory; resource id 0 means no placeholder image.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(0)
			.showImageOnFail(0).cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	protected Room _room;
	private RelativeLayout privateBtn;
	private int isStop_audio = 0;// 0开启，1静音
	private int isStop_video = 0;
	private static AVModule aVModule;
	private ImageView hostImg;
	private ImageView hostRichImg;
	private ImageView faceImg;
	private ImageView hornImg;
	private RelativeLayout actionBars;

	private Boolean isXiuchang = true;
	private int __netKind = 0;
	private int __hasVedio = 0;
	private int __buffTimer = 1000;
	private Boolean __canInsertOutput = true;
	private RoomMoreTabHandler roomMoreTabHandler;
	private RoomTab2Handler roomTab2Handler;
	private long doubleTapFirClick = 0;
	private int __maiIndex = 0;
	private PublicChatHandler publicChatHandler;
	private PublicChatHandler privateChatHandler;
	private PublicChatHandler hornChatHandler;
	/**
	 * Users on the three mike slots, index 0 to 2; the audio toggles always touch all three.
	 */
	private int __all_mike_user[] = new int[3];
	private SparseArray<UserInfoEx> mikeUserInfo = new SparseArray<UserInfoEx>();
	private int youkeCount = 0;
	private Timer m_Timer = new Timer();
	private TextView hornTips;
	private TextView privateTips;
	private RoomUserListHandler userListHandler;
	private AttOnlineFragment attOnlineFragment;
	private List<UserInfoEx> chartPersonList = new ArrayList<UserInfoEx>();
	private User managerDetail;
	private int chartToUserid = 0;
	private int giftToUserid = 0;
	private int chartKind = 0;
	private RelativeLayout nameCardLay;
	private int webViewPopUserId = 0;
	private Boolean isGiftFirstAppear = true;
	private RelativeLayout playLayout;
	private Gift gift = new Gift();
	private Gift giftFast = new Gift();
	private QuickAction numAction;
	private Animation ani1;
	private Animation ani2;
	private Animation ani3;
	private Animation ani4;
	private Animation plusOneAni;
	private ScaleAnimation heartAni;
	private Boolean isShowPrivateBtn = true;
	private Boolean iflyShow = false;
	private Boolean iflyDiaShow = false;

	private LinearLayout mediaControlLay;
	private ImageButton horBtn;
	private ImageButton vedioBtn;
	private ImageButton mikeBtn;
	private Button sendMessBtn;
	private ImageButton giftLay;
	private RelativeLayout horGiftLay;
	private List<Gift> horGiftList;
	private ImageButton horLeftBtn1;
	private ImageButton horLeftBtn2;
	private ImageButton horLeftBtn3;
	private LinearLayout horLeftLay;

	private ImageButton horRightBtn1;
	private ImageButton horRightBtn2;
	private ImageButton horRightBtn3;
	private LinearLayout horRightLay;
	private ProgressBar laodingBar;

	private EditText speakText;
	private static final int MSG_RESIZE = 1;

	private ImageSwitcher imageSwitcher;
	private PopupWindow popWebWindow;

	private TextView chartPersonView;
	private TextView flyText;
	private TextView managerNameView;
	private TextView managerIdView;

	private LinearLayout webPopActionView;
	private View selGiftView;

	private TextView numSpinner;

	private Timer albumTimer;
	private int albumCount = 0;
	private View coverView;

	private ResizeLayout mView;
	private TextView lebaoAddText;
	private TextView lebaoNumText;
	private RelativeLayout lebaoLay;
	private int lebaoNum = 0;
	private static String giftExtraPath;
	private int flyWidth;
	private HorizontalScrollView flyView;
	private int danMuIndex;
	private PagerGiftFragBase pagerGiftFragment;
	private BaseDanmakuParser mParser;
	private IDanmakuView mDanmakuView;
	private MarqueeTextSurfaceView marqueeTextSurfaceView;
	private MarqueeTextSurfaceView2 marqueeSongSurfaceView;
	private RelativeLayout feipinLay;
	private RelativeLayout moreFacePopView;
	private FrameLayout palyMedia2;
	private List<FrameLayout> viewList;
	private RelativeLayout chartPersonLay;
	private RelativeLayout chartKindLay;
	private RelativeLayout chartTitleLay;
	private RelativeLayout privateTitleLay;
	private LinearLayout chatModeLay;
	private RoomTabAdapter mAdapter;
	private ViewPager vedioPager;
	private VedioAdapter vedioAdapter;
	private AnimationSet winAni;
	private RelativeLayout winLayout;
	private TextView winNameTextView;
	private TextView winGetMoneyView;
	private TextView winSendNumView;
	private ImageView winImageView;
	/**
	 * Starting keyboard heights in pixels, used until a real height is measured.
	 */
	private int keybordHeight = 100;
	private int screenHeight = 0;

	private InputMethodManager manager;
	private List<String> flipMessList = new ArrayList<String>();
	private FlipView mFlipView;
	private FlipAdapter flipAdapter;
	private Timer flip_Timer;
	private int hornNum = 0;
	private int privateNum = 0;
	private TextView voiceText;
	private RecognizerDialog iatDialog;
	private TextView fastGIftText;
	private RelativeLayout fastGIftLay;

	private ImageView fastGIftImg;
	private PopupWindow popSettingsWindow;
	private LinearLayout settingsView;
	private QuickAction talkToUser;
	private static final int KEYBORD_HIDDEN = 1;
	private static final int KEYBORD_SHOW = 2;
	private int keybordHorHeight = 100;
	private RelativeLayout caitiaoLay;

	private PagerSlidingTabStrip mIndicator;
	private ViewPager mPager;
	private RoomGiftStarFragment giftStarFragment;

	private RoomBoxFragment2 roomBoxFragment;

	private static final int faceBtnHl = 0;
	private static final int faceBtnNormal = 1;
	private ImageView priTips;
	private int _boxCnt = 0;
	private int _boxUserCnt = 0;
	private List<Gift> starGiftList = new ArrayList<Gift>();

	private RelativeLayout roomTipsLay;
	private ImageView flipTips;
	private Boolean isFulllScreen = false;
	private int fragmentIndex;
	private FrameLayout palyMedia;
	private FrameLayout palyMedia3;
	private RelativeLayout backBtn;
	private TelephonyManager tm;
	private Boolean isShowMediaController = true;
	private RoomFaceFragment2 roomFaceFragment;
	private ButtonFloatRoom starGiftLay;
	private int horGiftNum = 1;
	private View selHorGiftView;
	private RoomAVSetting roomAVSetting;
	private ImageView giftAniImg;
	private ReInRoomBroadcast reInRoomBroadcast;

	private RoomTab1Fragment roomHornFragment;
	private RoomTab1Fragment roomPrivateFragment;
	private RoomEggFragment2 roomEggFragment;

	// 当前软键盘的状态和点击表情按钮
	private int curKeyStatus = 1;
	private Boolean isClickFaceBtn = false;
	private InputHandler inputHandler = new InputHandler();

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs on any message this handler gets, with no check of msg.what: it hides the back
			// button, name card, media controls and both landscape side bars at once, then flips
			// isShowMediaController. Sending it when the controls are already hidden still inverts
			// the flag, so flag and visibility can drift apart.
			backBtn.setVisibility(View.GONE);
			nameCardLay.setVisibility(View.GONE);
			mediaControlLay.setVisibility(View.GONE);
			horLeftLay.setVisibility(View.GONE);
			horRightLay.setVisibility(View.GONE);
			isShowMediaController = !isShowMediaController;
			if (popSettingsWindow != null) {
				popSettingsWindow.dismiss();
			}

		}
	};

	/**
	 * 广播消息接收
	 * 
	 */
	private class ReInRoomBroadcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast this receiver is registered for closes the room screen; the intent
			// contents are not read.
			instance.finish();
		}
	}

	private static List<TsIpAndPort> tsIpAndPortList = new ArrayList<TsIpAndPort>();
	private static int tsIndex = 0;

	private View.OnClickListener voiceChanegListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The settings popup is dismissed before toggling, so this listener assumes
			// popSettingsWindow was created.
			popSettingsWindow.dismiss();
			if (aVModule != null) {
				// isStop_audio: 0 means sound on, 1 means muted. Status 0/1 is applied to all
				// three mike slots in __all_mike_user, so every on-mike user is muted or unmuted
				// together. The button label shows the action the next tap will do, not the
				// current state.
				if (isStop_audio == 0) {
					aVModule.SetAudioStatus(__all_mike_user[1], 0);
					aVModule.SetAudioStatus(__all_mike_user[2], 0);
					aVModule.SetAudioStatus(__all_mike_user[0], 0);
					isStop_audio = 1;
					voiceText.setText("开启");
					voiceText.setSelected(true);
					horLeftBtn2.setImageResource(R.drawable.xiu2_room_hor_voice_close);
				} else {
					aVModule.SetAudioStatus(__all_mike_user[1], 1);
					aVModule.SetAudioStatus(__all_mike_user[2], 1);
					aVModule.SetAudioStatus(__all_mike_user[0], 1);
					isStop_audio = 0;
					voiceText.setText("静音");
					voiceText.setSelected(false);
					horLeftBtn2.setImageResource(R.drawable.xiu2_room_hor_voice_open);
				}
			}
		}
	};

	MyHandler ttsHandler = new MyHandler(this);



	private Html.ImageGetter imgGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			// Emoticon names map to assets under emo/<name>.png and are drawn as flyWidth x
			// flyWidth squares. A missing asset throws IOException and returns null, which Html
			// shows as no image.
			String file = "emo/" + source + ".png";
			Drawable drawable = null;
			try {
				drawable = Drawable.createFromStream(getAssets().open(file), null);

				drawable.setBounds(0, 0, flyWidth, flyWidth);

			} catch (IOException e) {

				e.printStackTrace();
			}

			return drawable;
		}
	};

	private SpeechListener listener = new SpeechListener() {
		@Override
		public void onData(byte[] arg0) {
		}

		@Override
		public void onCompleted(SpeechError error) {
			// 识别结束
			if (error != null) {
				Toast.makeText(instance, "语音模块加载失败!", Toast.LENGTH_SHORT).show();

			}
		}

		@Override
		public void onEvent(int eventType, Bundle params) {
		}
	};

	RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			String text = JsonParser.parseIatResult(results.getResultString());

			speakText.append(text);

			if (moreFacePopView.getVisibility() == View.GONE) {
				mikeBtn.setImageResource(R.drawable.xiu2_room_song_btn);
			}
			sendMessBtn.setVisibility(View.VISIBLE);
			giftLay.setVisibility(View.GONE);
			iflyShow = false;

			// After a voice result, only the local user's own audio status is restored to match
			// isStop_audio; onError instead restores the three mike slots.
			if (aVModule != null) {
				if (isStop_audio == 1) {
					aVModule.SetAudioStatus(__userId, 0);
				} else {
					aVModule.SetAudioStatus(__userId, 1);
				}
			}

		}

		@Override
		public void onError(SpeechError arg0) {
			// iflyShow is left as is here; only onResult clears it, while only onError clears
			// iflyDiaShow.
			iflyDiaShow = false;

			if (moreFacePopView.getVisibility() == View.GONE) {
				mikeBtn.setImageResource(R.drawable.xiu2_room_song_btn);
			}
			sendMessBtn.setVisibility(View.GONE);
			giftLay.setVisibility(View.VISIBLE);

			if (aVModule != null) {
				if (isStop_audio == 1) {
					aVModule.SetAudioStatus(__all_mike_user[0], 0);
					aVModule.SetAudioStatus(__all_mike_user[1], 0);
					aVModule.SetAudioStatus(__all_mike_user[2], 0);
				} else {
					aVModule.SetAudioStatus(__all_mike_user[0], 1);
					aVModule.SetAudioStatus(__all_mike_user[1], 1);
					aVModule.SetAudioStatus(__all_mike_user[2], 1);
				}
			}
		}

	};

	/**
	 * 用来接收电话政台需要来关闭视频,其他停止视频
	 */

	PhoneStateListener phonelistener = new PhoneStateListener() {

		public void onCallStateChanged(int state, String incomingNumber) {
			super.onCallStateChanged(state, incomingNumber);
			// Ringing and off-hook both stop video; going back to idle restarts it, so a call can
			// never leave video playing under the phone audio.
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
			default:
				break;

			}
		}
	};

	private List<WinTotalInfoNew> winTotalInfoNewList = new ArrayList<WinTotalInfoNew>();
	private Handler hWin = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Shows one win entry per message, oldest first, and re-sends message 1 after 2000 ms
			// while entries remain. If the user is unknown, has id 0, or the stage gift is
			// missing, the entry is not removed and nothing is re-sent, so the queue stalls until
			// another message arrives.
			if (winTotalInfoNewList.size() != 0) {

				WinTotalInfoNew winTotalInfoNew = winTotalInfoNewList.get(0);

				UserInfoEx infoEx = SocketsServer.getInstance().getUserInfoByid(winTotalInfoNew.userId);
				Gift gift = Utility.giftMap.get(winTotalInfoNew.stageID);

				if (infoEx != null && infoEx.m_nUserInfo.m_nUserId != 0 && gift != null) {
					// A hidden user is shown as "神秘人" unless UserHasAuth.canSeeHideman lets the
					// current user see hidden users, judged from the room flags and own id.
					if ((RoomUtils.isHideMan(infoEx.m_nUserInfo.m_nUserFlag) == 1)
							&& !(UserHasAuth.canSeeHideman(infoEx.m_nUserInfo.m_nUserFlag,
									infoEx.m_nUserInfo.m_nUserId, Utility.user.getRoomExFlag(),
									Utility.user.getRoomFlag(), Utility.user.getmUserid()))) {
						winNameTextView.setText("神秘人");
					} else {
						winNameTextView.setText(infoEx.m_nUserInfo.m_strUserName);
					}

					if (gift != null) {
						winSendNumView.setText(winTotalInfoNew.stageNum + gift.getUnit());
						winGetMoneyView.setText(winTotalInfoNew.totalMoney + "点券");
						ImageLoader.getInstance().displayImage(gift.getImageurl(), winImageView, options);
					}

					// The banner only appears when the main pager is on tab 0 or 1; on other tabs
					// the entry is still used up without being shown.
					if (mPager.getCurrentItem() == 0 || mPager.getCurrentItem() == 1) {
						winLayout.setVisibility(View.VISIBLE);
						winLayout.startAnimation(winAni);
					}
					
					// Removal happens after display so get(0) and remove(0) always refer to the
					// same entry.
					winTotalInfoNewList.remove(0);
					if (winTotalInfoNewList.size() > 0) {
						hWin.sendMessageDelayed(hWin.obtainMessage(1), 2000);
					}
				}

			}
		};
	};



	private List<GiftExtra> giftExtraPlayList = new ArrayList<GiftExtra>();
	private Boolean isGameFinish = true;
	private Handler giftExtraHandler = new Handler();
	private Runnable animateGift = new Runnable() {
		public void run() {
			// isGameFinish acts as a one-at-a-time gate: only one gift extra plays at a time. It
			// is set false here and must be set true again elsewhere once playback ends, or the
			// queue is polled every 2000 ms forever without playing.
			if (isGameFinish && giftExtraPlayList.size() > 0) {
				isGameFinish = false;

				GiftExtra giftExtra = giftExtraPlayList.get(0);

				playGiftExtra(giftExtra);

				// The entry is removed only after playGiftExtra has taken it, so the list head is
				// never skipped.
				giftExtraPlayList.remove(0);

				giftExtraHandler.postDelayed(animateGift, 2000);
			} else {
				// While one animation is still running, keep polling every 2000 ms as long as
				// entries are waiting; with an empty queue the loop stops and must be posted again
				// from outside.
				if (!isGameFinish && giftExtraPlayList.size() > 0) {
					giftExtraHandler.postDelayed(animateGift, 2000);
				}
			}

		}
	};


	/**
	 * Stops sending the local user's video before the activity pauses; audio and the socket
	 * connection are left running.
	 */
	public void onPause() {
		if (aVModule != null) {
			aVModule.SetVideoStatus(__userId, 0);
		}
		super.onPause();
	}
}
