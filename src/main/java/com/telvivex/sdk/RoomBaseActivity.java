/*
 * Runs one live chat room screen. It reads a Room from its start intent, builds the portrait and
 * landscape layouts, starts the room socket on a background thread, and then reacts to the
 * callbacks of the many interfaces it implements. Socket events arrive as method calls such as
 * addVideoMessage, addRoomInMessage and giftSendAction, while timers and buttons post coded
 * messages to the handler from getHandler so their work comes back to the main thread. Up to three
 * mike slots share the static AVModule, whose outputs are attached to three frames and released by
 * closeAvmodule. Chat lines are built as HTML inside JavaScript calls and handed to chat handlers,
 * and overlays, the face panel and the keyboard are switched through shared flags such as
 * chartKind, curKeyStatus and isFulllScreen.
 */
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
import android.app.Service;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import com.telvivex.sdk.adapter.HomeShareGiftAdapter;
import com.telvivex.sdk.quickaction.ActionItem;
import com.telvivex.sdk.sqllite.Gift55TableManager;
import com.telvivex.sdk.util.Constants;
import com.iflytek.cloud.speech.SpeechUser;
import com.meetme.android.horizontallistview.HorizontalListView;
import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.DanmakuGlobalConfig;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import android.graphics.Rect;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import com.telvivex.sdk.sharedpref.AppInfoKeeper;
import se.emilsjolander.flipview.FlipView.OnFlipListener;
import se.emilsjolander.flipview.FlipView.OnOverFlipListener;
import se.emilsjolander.flipview.OverFlipMode;
import android.support.v4.app.FragmentTransaction;
import com.telvivex.sdk.bo.PackageBo;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.content.DialogInterface;
import android.view.ViewGroup;
import com.telvivex.sdk.views.MyAlertDialog;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import cn.sharesdk.onekeyshare.OnekeyShare;
import com.telvivex.sdk.dal.ActiveEvent;
import com.telvivex.sdk.dal.HostStarInfo;
import com.telvivex.sdk.sockets.UserInfo;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import java.io.InputStream;
import org.json.JSONObject;
import com.telvivex.sdk.animation.AnimUtil;
import com.telvivex.sdk.dal.FamilyInfo;
import com.telvivex.sdk.dal.FlipMessage;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.sockets.PresentStageResInfo;
import com.telvivex.sdk.sockets.TSInfo;
import com.telvivex.sdk.sockets.UserInfoChange;
import com.telvivex.sdk.util.ParterEnum;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;
import org.json.JSONArray;
import android.view.animation.TranslateAnimation;
import android.widget.ViewSwitcher;
import com.telvivex.sdk.dal.ReturnMessage;
import com.telvivex.sdk.sqllite.RoomTableManager;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import android.graphics.Color;
import com.telvivex.sdk.sharedpref.HomeDataKeeper;
import com.telvivex.sdk.sockets.BaoxiangInfoObj;
import com.telvivex.sdk.util.NumUtils;
import com.telvivex.sdk.util.ZipUtils;
import com.telvivex.sdk.views.MyAlertSingleDialog;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import java.io.File;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.parser.DanmakuFactory;
import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import android.content.IntentFilter;
import com.telvivex.sdk.sockets.PackageRecObj;
import com.telvivex.sdk.sockets.RoomSrv_ModifySongUser;
import com.telvivex.sdk.sockets.SongDetail;
import com.telvivex.sdk.sockets.SongInfoObj;
import com.telvivex.sdk.sockets.SongOrderDetail;
import com.telvivex.sdk.sockets.SongRequestReturn;
import com.telvivex.sdk.sockets.SongTagRemoteInfo;
import com.telvivex.sdk.sockets.SongmusicInfo;

/**
 * Base activity for a room and the callback target for its fragments, marquee views and flip view.
 * Several public hooks are empty or return fixed values; a subclass can override them to add
 * navigation, login and payment.
 */
@SuppressLint("NewApi") public class RoomBaseActivity extends Cocos2dxActivity implements MoreTabClick,
		GiftInterface, BoxInterface, EggInterface, SocketInterface, UserListInterface, AttOnlineInterface,
		FaceInterface, SnsShareInterface, StopInterface, RoomTipsInterface, FlipAdapter.Callback,
		FlipView.OnFlipListener, FlipView.OnOverFlipListener {
	/**
	 * Set to this in onCreate. Inner classes and callbacks use it as the Context for toasts,
	 * dialogs, broadcasts and finish().
	 */
	protected RoomBaseActivity instance;
	/**
	 * Id of the user whose stream is shown and controlled. It is static, so every instance of this
	 * activity shares it. Video toggles, onPause, onResume and the quick gift all act on this id.
	 */
	private static int __userId;
	/**
	 * Tick counter for MyTask; the count modulo 3 picks which rateMiss slot the new sample
	 * overwrites.
	 */
	private static int timerCount = 0;
	/**
	 * The last three download-rate samples, written round-robin by MyTask. The array is static and
	 * is not cleared, so samples from an earlier stream still count toward a server switch.
	 */
	private static int[] rateMiss = new int[3];
	/**
	 * Set when addRoomInMessage announces the host in a flag 6 room, and cleared when the host
	 * leaves. While it is false, giftSendAction refuses code 1013.
	 */
	private Boolean _hasHostInRoom = false;
	/**
	 * Stream server address, port and stream room id taken from the latest mike-up bundle or
	 * server switch. changeVedio reuses them each time it rebuilds the AVModule.
	 */
	private String __ip;
	private int __port;
	/**
	 * Target room id read by onNewIntent. __roomId below is the stream room id from the video
	 * bundle.
	 */
	private int _roomId;
	private int __roomId;

	/**
	 * The play area keeps a 4:3 ratio, height = screenWidth * 3 / 4. For example, 1080 px wide
	 * gives 810 px tall.
	 */
	private int __width = 4;
	private int __height = 3;
	/**
	 * Shared image options: cached on disk but not in memory, decoded as RGB_565, with resource 0
	 * given for empty and failed loads.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder().showImageForEmptyUri(0)
			.showImageOnFail(0).cacheInMemory(false).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	/**
	 * The room being shown. doInNewRoon replaces it when the screen moves to another room.
	 */
	protected Room _room;
	private RelativeLayout privateBtn;
	private int isStop_audio = 0;// 0开启，1静音
	/**
	 * Same convention as isStop_audio: 1 means the user turned video off. Code that switches a
	 * stream on checks it first.
	 */
	private int isStop_video = 0;
	/**
	 * Static, so one AV session exists across instances; null means no stream is open.
	 * addVideoMessage or changeVedio creates it, and closeAvmodule releases it.
	 */
	private static AVModule aVModule;
	private ImageView hostImg;
	private ImageView hostRichImg;
	private ImageView faceImg;
	private ImageView hornImg;
	private RelativeLayout actionBars;

	/**
	 * True for show rooms, which onCreate sets for room flag 6 or 11. Such rooms show one host on
	 * slot 0, load the host profile and allow landscape. Other rooms page between up to three mike
	 * streams.
	 */
	private Boolean isXiuchang = true;
	/**
	 * Network kind read in onCreate. Kind 1 keeps the stream buffer at 1000 ms and other kinds
	 * raise it to 1800 ms. updateAVWithAppSettings may also turn video off for kinds other than 1.
	 */
	private int __netKind = 0;
	/**
	 * 1 while a stream is shown. The first mike-up that finds it at 0 creates and shows the
	 * stream; later mike-ups are attached with video off.
	 */
	private int __hasVedio = 0;
	private int __buffTimer = 1000;
	/**
	 * Cleared in onDestroy, so a changeVedio call after that point does not build a new stream.
	 */
	private Boolean __canInsertOutput = true;
	private RoomMoreTabHandler roomMoreTabHandler;
	private RoomTab2Handler roomTab2Handler;
	/**
	 * Time of the last ACTION_DOWN on the video pager. A second press within 350 ms counts as a
	 * double tap, after which it resets to 0 so a third press starts over.
	 */
	private long doubleTapFirClick = 0;
	/**
	 * Slot (0 to 2) of the stream being shown. It indexes __all_mike_user, mikeUserInfo and
	 * Constants.HOST_MAI_URLS.
	 */
	private int __maiIndex = 0;
	private PublicChatHandler publicChatHandler;
	private PublicChatHandler privateChatHandler;
	private PublicChatHandler hornChatHandler;
	/**
	 * User id on each of the three mike slots, 0 when the slot is empty. Mute and video calls
	 * address all three entries, empty ones included.
	 */
	private int __all_mike_user[] = new int[3];
	/**
	 * UserInfoEx of each occupied slot, keyed by slot index. refreshAttentImg reads the entry at
	 * __maiIndex.
	 */
	private SparseArray<UserInfoEx> mikeUserInfo = new SparseArray<UserInfoEx>();
	/**
	 * Guest count from refreshYoukeCnt, passed to the user list on refresh.
	 */
	private int youkeCount = 0;
	/**
	 * Runs MyTask every 5 s. doWithNetRate replaces it and closeAvmodule cancels it.
	 */
	private Timer m_Timer = new Timer();
	private TextView hornTips;
	private TextView privateTips;
	private RoomUserListHandler userListHandler;
	private AttOnlineFragment attOnlineFragment;
	/**
	 * Users offered as chat and gift targets. Entries are added when users are clicked, picked
	 * from the user list or come on mike, and are never removed here.
	 */
	private List<UserInfoEx> chartPersonList = new ArrayList<UserInfoEx>();
	private User managerDetail;
	/**
	 * Target of text chat and caitiao; 0 means everyone.
	 */
	private int chartToUserid = 0;
	/**
	 * Gift target handed to the gift panel when it opens.
	 */
	private int giftToUserid = 0;
	/**
	 * Chat mode chosen in refreshChartKindView: 0 public, 1 whisper, 2 feipin, 3 horn.
	 * sendBtnListener and the input layout branch on it.
	 */
	private int chartKind = 0;
	private RelativeLayout nameCardLay;
	/**
	 * Id of the last person clicked in chat. Every action in the person popup acts on it.
	 */
	private int webViewPopUserId = 0;
	/**
	 * Cleared once the first opening of the gift panel has reloaded its data.
	 */
	private Boolean isGiftFirstAppear = true;
	private RelativeLayout playLayout;
	/**
	 * Gift chosen in the gift panel or the landscape strip; giftSendAction reads its stage id and
	 * type.
	 */
	private Gift gift = new Gift();
	/**
	 * Holds only the stage id of the quick resend, used by code 1012.
	 */
	private Gift giftFast = new Gift();
	private QuickAction numAction;
	private Animation ani1;
	private Animation ani2;
	private Animation ani3;
	private Animation ani4;
	private Animation plusOneAni;
	private ScaleAnimation heartAni;
	/**
	 * Whether the private button should show. Closing the keyboard or face panel uses it to
	 * restore the button.
	 */
	private Boolean isShowPrivateBtn = true;
	private Boolean iflyShow = false;
	/**
	 * True while the voice dialog is up. It keeps the send button visible after the keyboard
	 * closes, so recognized text can still be sent.
	 */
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
	/**
	 * Static cache of the folder where gift animations are unpacked, filled lazily by
	 * getSearchPath.
	 */
	private static String giftExtraPath;
	/**
	 * Height of one line of flyText. Emoji in flying messages are drawn as squares of this size.
	 */
	private int flyWidth;
	private HorizontalScrollView flyView;
	/**
	 * Increasing index given to each danmaku comment.
	 */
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
	 * Keyboard height in portrait. Values up to 150 mean it has not been measured yet, so the
	 * layout listener measures it once and sizes the face panel to match.
	 */
	private int keybordHeight = 100;
	private int screenHeight = 0;

	private InputMethodManager manager;
	/**
	 * Queue of HTML flying messages. flipMessageHandler shows and removes the head on each timer
	 * tick.
	 */
	private List<String> flipMessList = new ArrayList<String>();
	private FlipView mFlipView;
	private FlipAdapter flipAdapter;
	private Timer flip_Timer;
	/**
	 * Unread horn and private counts shown on the badges, each capped at 99.
	 */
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
	/**
	 * Keyboard height in landscape, measured the same way. In full screen it becomes the bottom
	 * margin of the input bar.
	 */
	private int keybordHorHeight = 100;
	private RelativeLayout caitiaoLay;

	private PagerSlidingTabStrip mIndicator;
	private ViewPager mPager;
	private RoomGiftStarFragment giftStarFragment;

	private RoomBoxFragment2 roomBoxFragment;

	private static final int faceBtnHl = 0;
	private static final int faceBtnNormal = 1;
	private ImageView priTips;
	/**
	 * Box totals from the socket, read back by the box fragment through BoxInterface.
	 */
	private int _boxCnt = 0;
	private int _boxUserCnt = 0;
	/**
	 * Gifts for the star-gift panel, parsed from a comma list in setRoomStarGiftList. The floating
	 * button shows only when this list is not empty.
	 */
	private List<Gift> starGiftList = new ArrayList<Gift>();

	private RelativeLayout roomTipsLay;
	private ImageView flipTips;
	/**
	 * Toggled on each onConfigurationChanged. Most of the landscape-only layout and chat routing
	 * keys off it.
	 */
	private Boolean isFulllScreen = false;
	/**
	 * Overlay index last chosen in setFragmentSelection. A nonzero value makes Back close the
	 * overlay first.
	 */
	private int fragmentIndex;
	private FrameLayout palyMedia;
	private FrameLayout palyMedia3;
	private RelativeLayout backBtn;
	private TelephonyManager tm;
	/**
	 * Which action hideOrShowPlayControl takes next: true shows the controls, false hides them.
	 */
	private Boolean isShowMediaController = true;
	private RoomFaceFragment2 roomFaceFragment;
	private ButtonFloatRoom starGiftLay;
	/**
	 * Item count for a landscape gift send, taken from Constants.GIFT_NUMS.
	 */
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
	/**
	 * Set by showFacePop so that the next keyboard-hidden resize keeps the face panel open instead
	 * of closing it.
	 */
	private Boolean isClickFaceBtn = false;
	private InputHandler inputHandler = new InputHandler();

	/**
	 * Fires 3 s after hideOrShowPlayControl shows the controls. It hides both control sets and the
	 * settings popup, and flips isShowMediaController so the next tap shows them again.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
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
			// Closes this room screen when the action registered in startRoomInBroadcast arrives.
			instance.finish();
		}
	}

	/**
	 * Alternative stream servers from setTsIpAndPortList. Both the list and tsIndex are static, so
	 * they outlive a single room screen.
	 */
	private static List<TsIpAndPort> tsIpAndPortList = new ArrayList<TsIpAndPort>();
	/**
	 * Next entry changeTsInfo will try. It is wrapped modulo the list size before use.
	 */
	private static int tsIndex = 0;

	/**
	 * Mutes or unmutes all three slots together and updates both the settings text and the
	 * landscape button. With no stream open it only closes the popup, and the saved choice is left
	 * unchanged.
	 */
	private View.OnClickListener voiceChanegListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			popSettingsWindow.dismiss();
			if (aVModule != null) {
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

	/**
	 * Handler returned by getHandler. The socket server, timers and buttons post coded messages to
	 * it.
	 */
	MyHandler ttsHandler = new MyHandler(this);



	/**
	 * Loads emoji for Html.fromHtml from assets/emo/<source>.png and sizes each to a flyWidth
	 * square. The source is the number that getFaceImg writes into img tags.
	 */
	private Html.ImageGetter imgGetter = new Html.ImageGetter() {
		@Override
		public Drawable getDrawable(String source) {
			String file = "emo/" + source + ".png";
			Drawable drawable = null;
			try {
				drawable = Drawable.createFromStream(getAssets().open(file), null);

				drawable.setBounds(0, 0, flyWidth, flyWidth);

			} catch (IOException e) {

				e.printStackTrace();
			}

			// Null when the asset cannot be opened.
			return drawable;
		}
	};

	/**
	 * Callback for the speech login in onCreate. It only reacts when the login completes with an
	 * error, by showing a toast.
	 */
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

	/**
	 * Receives voice dialog results. The text is appended to the input box, the send button
	 * replaces the gift button, and the user's own audio goes back to what isStop_audio says,
	 * since showIatDialog muted it.
	 */
	RecognizerDialogListener recognizerDialogListener = new RecognizerDialogListener() {
		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			// Turns the recognizer's JSON result into plain text.
			String text = JsonParser.parseIatResult(results.getResultString());

			speakText.append(text);

			if (moreFacePopView.getVisibility() == View.GONE) {
				mikeBtn.setImageResource(R.drawable.xiu2_room_song_btn);
			}
			sendMessBtn.setVisibility(View.VISIBLE);
			giftLay.setVisibility(View.GONE);
			iflyShow = false;

			if (aVModule != null) {
				if (isStop_audio == 1) {
					aVModule.SetAudioStatus(__userId, 0);
				} else {
					aVModule.SetAudioStatus(__userId, 1);
				}
			}

		}

		// On a recognition error the gift button returns, and audio on all three slots is reset
		// from isStop_audio.
		@Override
		public void onError(SpeechError arg0) {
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

		// Silences every stream while a call rings or is active. When the line goes idle,
		// restartVedio restores them from the saved mute choices.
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
			default:
				break;

			}
		}
	};

	/**
	 * Pending win announcements, shown one at a time by hWin.
	 */
	private List<WinTotalInfoNew> winTotalInfoNewList = new ArrayList<WinTotalInfoNew>();
	/**
	 * Shows the head of winTotalInfoNewList in the win banner, removes it, and reschedules itself
	 * 2 s later if more remain. An entry whose user or gift is not found stays at the head, and
	 * nothing is rescheduled.
	 */
	private Handler hWin = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (winTotalInfoNewList.size() != 0) {

				WinTotalInfoNew winTotalInfoNew = winTotalInfoNewList.get(0);

				UserInfoEx infoEx = SocketsServer.getInstance().getUserInfoByid(winTotalInfoNew.userId);
				Gift gift = Utility.giftMap.get(winTotalInfoNew.stageID);

				if (infoEx != null && infoEx.m_nUserInfo.m_nUserId != 0 && gift != null) {
					// A hidden winner is shown under a generic name unless UserHasAuth allows this
					// viewer to see hidden users.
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

					// The banner animates only while tab 0 or 1 is selected; the entry is consumed
					// either way.
					if (mPager.getCurrentItem() == 0 || mPager.getCurrentItem() == 1) {
						winLayout.setVisibility(View.VISIBLE);
						winLayout.startAnimation(winAni);
					}
					
					winTotalInfoNewList.remove(0);
					if (winTotalInfoNewList.size() > 0) {
						hWin.sendMessageDelayed(hWin.obtainMessage(1), 2000);
					}
				}

			}
		};
	};



	/**
	 * Gift animations waiting to play. animateGift plays them one at a time.
	 */
	private List<GiftExtra> giftExtraPlayList = new ArrayList<GiftExtra>();
	/**
	 * Set to false when an animation starts and back to true by gameFinsh, which lets the next one
	 * play.
	 */
	private Boolean isGameFinish = true;
	private Handler giftExtraHandler = new Handler();
	/**
	 * Plays the next queued animation if the previous one has finished, then checks again in 2 s.
	 * While one is still running it keeps polling every 2 s. Once the queue is empty the loop
	 * stops until addGiftExtraTask posts it again.
	 */
	private Runnable animateGift = new Runnable() {
		public void run() {
			if (isGameFinish && giftExtraPlayList.size() > 0) {
				isGameFinish = false;

				GiftExtra giftExtra = giftExtraPlayList.get(0);

				playGiftExtra(giftExtra);

				giftExtraPlayList.remove(0);

				giftExtraHandler.postDelayed(animateGift, 2000);
			} else {
				if (!isGameFinish && giftExtraPlayList.size() > 0) {
					giftExtraHandler.postDelayed(animateGift, 2000);
				}
			}

		}
	};


	/**
	 * Turns off only the current user's video while the screen is paused. onResume turns it back
	 * on unless isStop_video is 1.
	 */
	public void onPause() {
		if (aVModule != null) {
			aVModule.SetVideoStatus(__userId, 0);
		}
		super.onPause();
	}
	/**
	 * Back closes layers in order: the follow and online panel, any overlay fragment, landscape
	 * (by forcing portrait), the face panel, and only then the activity.
	 */
	@Override
	public void onBackPressed() {
		if (attOnlineFragment != null && ! attOnlineFragment.isHidden()) {
			closeAttOnlineFragment();
			return;
		}
		if(fragmentIndex != 0){
			hideRoomTips();	
			setFragmentSelection(0);
		}else{	
			if(isFulllScreen){
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}else{
				if(moreFacePopView.getVisibility() == View.VISIBLE){
					hideSoftKeybord();
				}else{
					finish();
				}
			}
		}
	}
	
	@Override
	public void onDestroy() {
		// Stops listening for calls first. The steps below remove pending messages, dialogs, the
		// stream, the socket and all timers, and clear the global active-room markers.
		tm.listen(phonelistener, PhoneStateListener.LISTEN_NONE);
		// Drops every pending coded message so none reaches views after destruction.
		getHandler().removeCallbacksAndMessages(null);
		ImageLoader.getInstance().resume();
		Utility.closeProgressDialog();
		__canInsertOutput = false;
		closeAvmodule();
		Utility.IS_LOGIN_IN_ROOM = false;
		if(SocketsServer.getInstance() != null){
			SocketsServer.getInstance().safeStop();
		}
		if(flip_Timer != null){
			flip_Timer.cancel();
		}
		if(albumTimer != null){
			albumTimer.cancel();
		}
		if(m_Timer != null){
			m_Timer.cancel();
		}
		Utility._active = false;
		Utility._activeRoomid = 0;
		super.onDestroy();
		
		if (mDanmakuView != null) {
			mDanmakuView.release();
			mDanmakuView = null;
		}
		// Stops the gift animation loop so it does not post again.
		giftExtraHandler.removeCallbacks(animateGift);
		// Guarded because unregisterReceiver throws when the receiver is not registered.
		try{
			unregisterReceiver(reInRoomBroadcast);
		}catch(Exception e){
			if(e.getMessage() != null){
				Log.e("onDestroy error", e.getMessage());
			}
		}
	}
    /**
     * Reapplies the saved audio and video choices to the current user's stream, then refreshes the
     * input hint.
     */
    @Override  
    public void onResume() {  
        super.onResume();  
        if(aVModule != null){
        	if(isStop_audio == 1){
        		aVModule.SetAudioStatus(__userId, 0);
        	}else{
        		aVModule.SetAudioStatus(__userId, 1);
        	}
        	if(isStop_video == 1){
        		aVModule.SetVideoStatus(__userId, 0);
        	}else{
        		aVModule.SetVideoStatus(__userId, 1);
        	}
        }
        setSpeakHints();
        // IS_LOGIN_IN_ROOM asks for a full reconnect on return. The flag is cleared first, then
        // the stream and socket stop, both chat views are cleared through javascript:clear(), the
        // socket starts again, and the gift panel reloads its balance.
        if(Utility.IS_LOGIN_IN_ROOM){
        	Utility.IS_LOGIN_IN_ROOM = false;
			if(aVModule != null){
				closeAvmodule();
			}
			SocketsServer.getInstance().safeStop();
			
			String p_mess = "javascript:clear()";
			privateWebViewLoadMess(p_mess,false);
			publicWebViewLoadMess(p_mess);
			doSocketStart();
			pagerGiftFragment.refreshMoney();
        }
    }
	
	@Override
	public void onNewIntent(Intent intent) {
		// The room id comes from the roomId extra, or from the Room extra when roomId is 0.
		_roomId = intent.getExtras().getInt("roomId");
		if(_roomId == 0){
			Room temp = (Room) intent.getExtras().get("room");
			if(temp != null){
				_roomId = temp.getRoomid();
			}
		}
		// An intent for the room already shown is ignored. Otherwise the stream, socket and album
		// timer stop, and a room id of 0 closes the screen.
		if(Utility._activeRoomid != _roomId){
			if(aVModule != null){
				closeAvmodule();
			}
			if(SocketsServer.getInstance() != null){
				SocketsServer.getInstance().safeStop();
			}
			if(albumTimer != null){
				albumTimer.cancel();
			}
			if(_roomId == 0){
				Utility.closeProgressDialog();
				instance.finish();
			}else{
				Utility._activeRoomid = _roomId;
				Utility.showProgressDialog(instance, "请稍候", "正在获取房间信息...");
				doInNewRoon(_roomId);	
				// In landscape, forces the controls to show for the new room.
				if(isFulllScreen){
					isShowMediaController = true;
					hideOrShowPlayControl();
				}
			}
		}
	}
	/**
	 * Each configuration change toggles isFulllScreen. Landscape hides system UI, turns the
	 * background black and makes the play area screenWidth tall with a 4:3 frame; for example,
	 * 1080 tall gives 1440 wide. Portrait restores the 3:4 height and the portrait buttons.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		isFulllScreen = !isFulllScreen;
		if(isFulllScreen){
			if(android.os.Build.VERSION.SDK_INT >= 11){
				  mView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
			}
			mView.setBackgroundColor(getResources().getColor(R.color.black));
			playLayout.getLayoutParams().height = Utility.screenWidth;
			palyMedia.getLayoutParams().width = Utility.screenWidth*4/3;
			playLayout.requestLayout();

			mDanmakuView.show();
			
			marqueeTextSurfaceView.setVisibility(View.GONE);
			actionBars.setVisibility(View.GONE);
			fastGIftLay.setVisibility(View.GONE);
			starGiftLay.setVisibility(View.INVISIBLE);

			// The landscape input bar sits above the measured landscape keyboard height.
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) actionBars.getLayoutParams();
			lp.setMargins(0,0,0,keybordHorHeight);
			actionBars.setLayoutParams(lp);
		}else{
			if(android.os.Build.VERSION.SDK_INT >= 11){
				  mView.setSystemUiVisibility(View.VISIBLE);
			}
			mView.setBackgroundColor(getResources().getColor(R.color.touming));
			mView.getLayoutParams().height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
			playLayout.getLayoutParams().height = Utility.screenWidth*3/4;
			palyMedia.getLayoutParams().width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
			
			mDanmakuView.hide();

			actionBars.setVisibility(View.VISIBLE);
			horGiftLay.setVisibility(View.GONE);
			// In portrait, the quick and star gift buttons come back only if they have content.
			if(Utility.getGiftFast(_room.getParterid()) != null){
				fastGIftLay.setVisibility(View.VISIBLE);
			}
			if(starGiftList.size() > 0){
				starGiftLay.setVisibility(View.VISIBLE);
			}
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) actionBars.getLayoutParams();
			lp.setMargins(0,0,0,0);
			actionBars.setLayoutParams(lp);
		}
		// Two calls in a row leave isShowMediaController as it was. Starting from true, the
		// controls end hidden; starting from false, they end shown for 3 s in the new layout.
		hideOrShowPlayControl();
		hideOrShowPlayControl();
	}

	/**
	 * Requires a Room under the room extra. It derives stream servers from the room, picks the
	 * buffer from the network kind and builds all views, and only then starts the socket thread.
	 * Speech login, call listening, the marquees and the room-in receiver follow.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xiu2_activity_room);
		Utility._active = true;
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.instance = this;
		_room = (Room) getIntent().getExtras().get("room");
		// Fills the room's server list from its agent list, using the configured ip type and the
		// room's two ports.
		_room.setSrvlist(RoomUtils.getIpAndPortList(_room.getAgentsrvlist(), Utility.baseInfo.getIpType(), _room.getPort_ctc(), _room.getPort_cnc()));
		Utility._activeRoomid = _room.getRoomid();
		__netKind = Utility.getNetWorkKind(instance);
		if(__netKind == 1){
			__buffTimer = 1000;
		}else{
			__buffTimer = 1800;
		}
		
		manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		speakText = (EditText) findViewById(R.id.room_speak_text);
		if(!Utility.IS_LOGIN){
			speakText.setHint("登录后可以发言");
		}
		sendMessBtn = (Button) findViewById(R.id.room_send_btn);
		sendMessBtn.setOnClickListener(sendBtnListener());
		
		actionBars = (RelativeLayout) findViewById(R.id.relative_bottom);
		chatModeLay = (LinearLayout) findViewById(R.id.chat_mode_lay);
		
		// Flags 6 and 11 mark show rooms, which start loading the host profile at once.
		if(_room.getRoomflag() == 6 || _room.getRoomflag() == 11){
			isXiuchang = true;
			doGoHostDetail(String.valueOf(_room.getMngerid()));
		}else{
			isXiuchang = false;
		}
		initView();
		initHorView();
		Utility.showProgressDialog(instance, "请稍候", "正在获取房间信息...");
		doSocketStart();
		recordRoomHistory();
		try{
			String appidforspeech = "appid=YOUR_APP_ID"; // 此处请使用您的申请的appid字段
			SpeechUser.getUser().login(instance, null, null, appidforspeech, listener);
			iatDialog = new RecognizerDialog(this);
		}catch (Exception e1) {
			Log.e("RecognizerDialog start error:" ,e1.getMessage());
		}
		tm = (TelephonyManager) instance.getSystemService(Service.TELEPHONY_SERVICE); 
        tm.listen(phonelistener , PhoneStateListener.LISTEN_CALL_STATE);
		
		marqueeTextSurfaceView = (MarqueeTextSurfaceView) findViewById(R.id.TextSurfaceView1);
		marqueeTextSurfaceView.setCallBack(this);
		marqueeSongSurfaceView = (MarqueeTextSurfaceView2) findViewById(R.id.TextSurfaceView2);
		// When its animation stops, the song marquee hides itself on the main thread.
		marqueeSongSurfaceView.setCallBack(new StopInterface() {
			@Override
			public void onStopSurfaceAni() {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						marqueeSongSurfaceView.setVisibility(View.GONE);	
					}
				});
			}
		});
		marqueeSongSurfaceView.setVisibility(View.INVISIBLE);
		
		startRoomInBroadcast();
	}
	
	//主播下麦，转移房间
	@Override
	public void refreshByRoomId(int _roomId){
		// Stops the album and moves to the room the server named, through the same path as
		// onNewIntent.
		Utility.showProgressDialog(instance, "主播下麦", "房间转移中...");
		if(albumTimer != null){
			albumTimer.cancel();
		}
		doInNewRoon(_roomId);
	}
	/**
	 * Wires the landscape overlay. The left buttons open the online panel, toggle sound and return
	 * to portrait; the right buttons toggle danmaku, the input bar and the gift strip. It also
	 * prepares the danmaku view, the landscape gift list and the count picker.
	 */
	private void initHorView(){
		horLeftLay = (LinearLayout) findViewById(R.id.hor_media_control_lay1);
		horRightLay = (LinearLayout) findViewById(R.id.hor_media_control_lay2);
		horLeftBtn1 = (ImageButton) findViewById(R.id.hor_left_btn_1);
		horLeftBtn2 = (ImageButton) findViewById(R.id.hor_left_btn_2);
		horLeftBtn3 = (ImageButton) findViewById(R.id.hor_left_btn_3);
		horRightBtn1 = (ImageButton) findViewById(R.id.hor_right_btn_1);
		horRightBtn2 = (ImageButton) findViewById(R.id.hor_right_btn_2);
		horRightBtn3 = (ImageButton) findViewById(R.id.hor_right_btn_3);
		horLeftBtn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popAttOnlineFragment();
			}
		});
		horLeftBtn2.setOnClickListener(voiceChanegListener);
		horLeftBtn3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		});
		
		horRightBtn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles danmaku visibility and swaps the button image to match.
				if(mDanmakuView.isShown()){
					mDanmakuView.hide();
					horRightBtn1.setImageResource(R.drawable.xiu2_hor_dan_close);
				}else{
					mDanmakuView.show();
					horRightBtn1.setImageResource(R.drawable.xiu2_hor_dan_open);
				}
			}
		});
		horRightBtn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Showing the input bar lets the layout extend under system bars and opens the
				// keyboard after 100 ms. Hiding it returns to full screen.
				if(actionBars.getVisibility() == View.GONE){
					actionBars.setVisibility(View.VISIBLE);
					if(android.os.Build.VERSION.SDK_INT >= 11){
						  mView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
					}
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							showSoftKeybord(0);
						}
					},100);
				}else{
					actionBars.setVisibility(View.GONE);
					if(android.os.Build.VERSION.SDK_INT >= 11){
						  mView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
					}
				}
			}
		});
		horRightBtn3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(horGiftLay.getVisibility() == View.VISIBLE){
					horGiftLay.setVisibility(View.GONE);
				}else{
					horGiftLay.setVisibility(View.VISIBLE);
				}
			}
		});
		
		mDanmakuView = (IDanmakuView) findViewById(R.id.sv_danmaku);
		// 描边样式
		DanmakuGlobalConfig.DEFAULT
        .setDanmakuStyle(2, 3).setDuplicateMergingEnabled(false).setMaximumVisibleSizeInScreen(80);
		// The parser supplies an empty set, so comments come only from mDanmakuViewLoadMess. The
		// view starts itself once prepared and stays hidden until landscape.
		if (mDanmakuView != null) {
			mParser = new BaseDanmakuParser() {
				@Override
				protected Danmakus parse() {
					return new Danmakus();
				}
			};
			mDanmakuView.setCallback(new DrawHandler.Callback() {
				@Override
				public void updateTimer(DanmakuTimer timer) {
				}
				@Override
				public void prepared() {
					mDanmakuView.start();
				}
			});
			mDanmakuView.prepare(mParser);
			mDanmakuView.showFPS(false);
			mDanmakuView.enableDanmakuDrawingCache(true);
			mDanmakuView.hide();
		}
		// The landscape strip offers the stored gifts of type 4.
		horGiftList = Gift55TableManager.getInstance().getGiftListByType(4);
		 
		horGiftLay = (RelativeLayout) findViewById(R.id.share_gift_send_lay);
		HorizontalListView horListView = (HorizontalListView) findViewById(R.id.hor_gift_listview);
		HomeShareGiftAdapter adapter = new HomeShareGiftAdapter(instance);
		adapter.setGiftList(horGiftList);
		horListView.setAdapter(adapter);
		horListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only one item is marked selected, and picking it also makes it the current gift.
				if(selHorGiftView != null){
					selHorGiftView.setSelected(false);
					selHorGiftView.findViewById(R.id.gift_selected).setVisibility(View.GONE);
				}
				view.setSelected(true);
				view.findViewById(R.id.gift_selected).setVisibility(View.VISIBLE);
				selHorGiftView = view;
				gift = horGiftList.get(position);
			}
		});
		horListView.setAdapter(adapter);
		
		// Count picker: item i shows Constants.GIFT_DES[i] and, when picked, sets horGiftNum to
		// Constants.GIFT_NUMS[i].
		numAction = new QuickAction(instance, 1);
		for(int i = 0; i < Constants.GIFT_DES.length; i++){
			numAction.addActionItem(new ActionItem(i, Constants.GIFT_DES[i], null));
		}
		numSpinner = (TextView) findViewById(R.id.hor_gift_num_text);
		numSpinner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				numAction.show(v);
				numAction.setAnimStyle(4);
			}
		});
		numAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {
				horGiftNum = Constants.GIFT_NUMS[pos];
				numSpinner.setText(source.getActionItem(pos).getTitle());
			}
		});
		Button horSendBtn = (Button) findViewById(R.id.hor_gift_send);
		horSendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 送礼给主播
				Message msg = new Message();
				// Posts code 101, the plain gift send that giftSendAction handles, addressed to
				// the room manager with horGiftNum items.
				Bundle b = new Bundle();
				b.putInt("code", 101);
				b.putInt("toUserId", _room.getMngerid());
				b.putString("toUserName", _room.getMngeridname());
				b.putInt("stageNum", horGiftNum);
				msg.setData(b);
				getHandler().sendMessage(msg);
			}
		});
	}

	/**
	 * Finds and wires the portrait views and the three stream frames, then calls the init helpers.
	 * It also measures flyText and builds the win banner animation, so flyWidth and winAni are
	 * ready before any socket message arrives.
	 */
	private void initView() {
		
		// 切换输入法时调用
		mView = (ResizeLayout) findViewById(R.id.main_view);
		mView.setOnResizeListener(new ResizeLayout.OnResizeListener() {
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {

				// A smaller height than before means the keyboard opened (2); anything else counts
				// as hidden (1). InputHandler applies the change on the main thread.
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

		mView.getViewTreeObserver().addOnGlobalLayoutListener(
				new OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {

						// A gap of more than 100 px between the root and this view is treated as a
						// visible keyboard.
						int diffHeight = mView.getRootView().getHeight()
								- mView.getHeight();
						if (diffHeight > 100) {

							// 测量竖屏
							if (keybordHeight <= 150) {

								// keybordHeight = root height - visible frame height - status bar
								// top; for example, 1920 - 1000 - 75 = 845. The face panel gets
								// the same height so it can stand in for the keyboard.
								Rect r1 = new Rect();
								getWindow().getDecorView()
										.getWindowVisibleDisplayFrame(r1);
								Rect r2 = new Rect();
								mView.getWindowVisibleDisplayFrame(r2);
								screenHeight = mView.getRootView().getHeight();
								keybordHeight = screenHeight
										- (r2.bottom - r2.top) - r1.top;
								moreFacePopView.getLayoutParams().height = keybordHeight;
							}
							// 测量竖屏

							// 测量横屏
							if (keybordHorHeight <= 150 && isFulllScreen) {

								// Same measurement for landscape, taken once while in full screen.
								Rect r1 = new Rect();
								getWindow().getDecorView()
										.getWindowVisibleDisplayFrame(r1);
								Rect r2 = new Rect();
								mView.getWindowVisibleDisplayFrame(r2);
								screenHeight = mView.getRootView().getHeight();
								keybordHorHeight = screenHeight
										- (r2.bottom - r2.top) - r1.top;
							}
							// 测量横屏
						}

						// In full screen only the text box and send button remain, and the input
						// bar shows only while a keyboard taller than 150 px is up.
						if (isFulllScreen) {

							chatModeLay.setVisibility(View.GONE);
							sendMessBtn.setVisibility(View.VISIBLE);
							giftLay.setVisibility(View.GONE);
							hornImg.setVisibility(View.GONE);
							hornTips.setVisibility(View.GONE);
							faceImg.setVisibility(View.GONE); // 表情图标

							Rect r = new Rect();
							mView.getWindowVisibleDisplayFrame(r);
							// Uses screenWidth as the landscape screen height; for example, 1080 -
							// 600 visible - 0 top = 480 px of keyboard.
							int diffTemp = Utility.screenWidth
									- (r.bottom - r.top) - r.top;

							if (diffTemp > 150) { // 显示键盘
								if (keybordHorHeight <= 150) {

									keybordHorHeight = diffTemp;
									RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) actionBars
											.getLayoutParams();
									lp.setMargins(0, 0, 0, keybordHorHeight);
									actionBars.setLayoutParams(lp);
								}
								actionBars.setVisibility(View.VISIBLE);
							} else {
								actionBars.setVisibility(View.GONE);
							}
						}
					}
				});

		// Any touch on the root closes the keyboard and the face panel, and returns false so the
		// event is not consumed.
		mView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				hideSoftKeybord();
				return false;
			}
		});

		backBtn = (RelativeLayout) findViewById(R.id.room_back_btn);
		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				instance.finish();
			}
		});

		nameCardLay = (RelativeLayout) findViewById(R.id.room_card_lay);
		nameCardLay.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				if (isXiuchang)
					gotoUserDetailActivity(managerDetail);
			}
		});

		laodingBar = (ProgressBar) findViewById(R.id.loading_progress); // 正在加载时显示

		mediaControlLay = (LinearLayout) findViewById(R.id.media_control_lay);

		playLayout = (RelativeLayout) findViewById(R.id.play_layout);
		playLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideOrShowPlayControl();
				hideSoftKeybord();
			}
		});

		imageSwitcher = (ImageSwitcher) findViewById(R.id.switcher);
		// 4:3 play area; for example, 1080 wide gives 810.
		playLayout.getLayoutParams().height = Utility.screenWidth*__height/__width;

		LayoutInflater lf = LayoutInflater.from(this);
		// Slot 0 frame. Show rooms use the frame already in the layout instead of an inflated one.
		// Each frame's tag is its slot index, which the pager listener reads.
		palyMedia = (FrameLayout) lf.inflate(R.layout.xiu_content_frame, null);
		if (isXiuchang) {
			palyMedia = (FrameLayout) findViewById(R.id.vedio_xiuchang);
		}
		palyMedia.setTag(0);
		palyMedia.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideOrShowPlayControl();
				hideSoftKeybord();
			}
		});

		palyMedia2 = (FrameLayout) lf.inflate(R.layout.xiu_content_frame, null);
		palyMedia2.setTag(1);
		palyMedia2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideOrShowPlayControl();
				hideSoftKeybord();
			}
		});

		palyMedia3 = (FrameLayout) lf.inflate(R.layout.xiu_content_frame, null);
		palyMedia3.setTag(2);
		palyMedia3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hideOrShowPlayControl();
				hideSoftKeybord();
			}
		});

		viewList = new ArrayList<FrameLayout>();

		vedioPager = (ViewPager) findViewById(R.id.vedioPager);
		vedioAdapter = new VedioAdapter();
		vedioAdapter.setDataView(viewList);
		vedioPager.setAdapter(vedioAdapter);
		vedioPager.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// A double tap on the stream toggles orientation in show rooms. Returning false
				// lets the pager still handle the swipe.
				if (isXiuchang && event.getAction() == MotionEvent.ACTION_DOWN) {

					long currentTime = System.currentTimeMillis();
					if (currentTime - doubleTapFirClick <= 350) { // 双击
						if (isFulllScreen)
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						else
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						doubleTapFirClick = 0;
					} else {
						doubleTapFirClick = currentTime;
					}

				}
				return false;
			}
		});
		vedioPager.setOnPageChangeListener(new OnPageChangeListener() {
			// Switching pages turns off video on all three slots and turns on the selected slot
			// unless isStop_video is 1. That slot's user then becomes the current user and the
			// name card follows.
			public void onPageSelected(int position) {
				
				FrameLayout view = (FrameLayout) vedioAdapter.getDataView().get(position);
				int mikeIndex = (Integer) view.getTag();

				aVModule.SetVideoStatus(__all_mike_user[0], 0);
				aVModule.SetVideoStatus(__all_mike_user[1], 0);
				aVModule.SetVideoStatus(__all_mike_user[2], 0);

				if (isStop_video != 1) {
					aVModule.SetVideoStatus(__all_mike_user[mikeIndex], 1);
				}
				__userId = __all_mike_user[mikeIndex];
				__maiIndex = mikeIndex;
				refreshAttentImg();
			}

			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// 初始化标签
		mPager = (ViewPager) findViewById(R.id.roomPager);
		mAdapter = new RoomTabAdapter(getSupportFragmentManager(), _room);
		mPager.setAdapter(mAdapter);
		mIndicator = (PagerSlidingTabStrip) findViewById(R.id.roomIndicator);
		mIndicator.setViewPager(mPager);
		// Keeps up to four pages on each side alive.
		mPager.setOffscreenPageLimit(4);

		mIndicator.setOnPageChangeListener(new OnPageChangeListener() {
			public void onPageScrollStateChanged(int arg0) {
			}

			public void onPageScrolled(int position, float arg1, int arg2) {

				// While swiping away from tab 0, the input bar slides down by offset times 44 dp;
				// halfway gives 22 dp.
				if (position == 0) {
					actionBars.scrollTo(0, (int) (-(arg1 * Utility.dip2px(44))));
				}
			}

			public void onPageSelected(int arg0) {

				hideSoftKeybord();
				// Tab 0 shows the input bar and the other tabs hide it. Tab 2 refreshes the user
				// list with the guest count, and tabs past 2 request the box account.
				if (arg0 == 2) {
					if (getUserListHandler() != null) {
						getUserListHandler().refresh(youkeCount);
					}
					hideActionBar();
				} else if (arg0 == 0) {
					showActionBar();
				} else if (arg0 == 1) {
					hideActionBar();
				} else {

					SocketsServer.getInstance().getMyBaoxiangAccount();
					hideActionBar();
				}
			}
		});

		managerNameView = (TextView) findViewById(R.id.room_manager_name);
		managerIdView = (TextView) findViewById(R.id.room_notice);
		hostImg = (ImageView) findViewById(R.id.host_img);
		hostRichImg = (ImageView) findViewById(R.id.rich_img);
		ImageButton popAttBtn = (ImageButton) findViewById(R.id.pop_att_online_btn); // 弹出关注与在线用户列表图标
		popAttBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Guests get the login prompt instead of the panel.
				if (!Utility.IS_LOGIN) {
					showLoginAlert();
				} else
					popAttOnlineFragment();
			}
		});

		ImageButton rightBtn2 = (ImageButton) findViewById(R.id.right_btn_2); // 设置按钮
		rightBtn2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				showPopSettingsView(v);
			}
		});

		vedioBtn = (ImageButton) findViewById(R.id.right_btn_3); // 视频开关按钮，默认打开
		vedioBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Toggles only the current user's video and stores the choice in isStop_video.
				runOnUiThread(new Runnable() {
					public void run() {

						if (aVModule != null) {
							if (isStop_video == 0) {
								aVModule.SetVideoStatus(__userId, 0);
								vedioBtn.setImageResource(R.drawable.xiu2_room_vedio_off);
								isStop_video = 1;
							} else {
								aVModule.SetVideoStatus(__userId, 1);
								vedioBtn.setImageResource(R.drawable.xiu2_room_vedio_on);
								isStop_video = 0;
							}
						}
					}
				});
			}
		});

		horBtn = (ImageButton) findViewById(R.id.right_btn_4); // 强制横屏按钮
		if (isXiuchang) {
			horBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			});
		} else
			horBtn.setVisibility(View.GONE);

		// Builds the person popup, settings popup, gift effect, overlay fragments, caitiao menu,
		// chat target picker, face panel and quick-gift buttons, each of which stores its views in
		// fields.
		initWebPopView();
		initPopSettingsView();
		initGiftAniView();
		initFragmentView();
		initCaitiao();
		initTalkUserAndKind();
		initFacePopView();
		initFastGiftView();

		flyView = (HorizontalScrollView) findViewById(R.id.fly_scroll_view);
		flyText = (TextView) findViewById(R.id.fly_text);
		// Measures flyText without constraints to get one line's height for the emoji size.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		flyText.measure(w, h);
		flyWidth = flyText.getMeasuredHeight();

		mikeBtn = (ImageButton) findViewById(R.id.room_mike_btn);
		mikeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// With the keyboard up or the face panel open, the mike button opens voice input;
				// otherwise it opens the song screen.
				if (curKeyStatus == 2 || moreFacePopView.getVisibility() == View.VISIBLE) {
					iflyDiaShow = true;
					sendMessBtn.setVisibility(View.VISIBLE);
					giftLay.setVisibility(View.GONE);
					showIatDialog();
				} else {
					iflyDiaShow = false;
					gotoSongActivity();
				}
			}
		});

		coverView = (View) findViewById(R.id.cover_view);
		coverView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Tapping the cover behind the follow panel closes the panel.
				if (attOnlineFragment != null
						&& !attOnlineFragment.isHidden()) {
					closeAttOnlineFragment();
				}
			}
		});

		winLayout = (RelativeLayout) findViewById(R.id.win_layout_view);
		winNameTextView = (TextView) findViewById(R.id.win_text_view_1);
		winSendNumView = (TextView) findViewById(R.id.win_text_view_3);
		winGetMoneyView = (TextView) findViewById(R.id.win_text_view_5);
		winImageView = (ImageView) findViewById(R.id.win_image_view);

		Animation anim1 = AnimationUtils.loadAnimation(instance,
				R.anim.xiu_gift_slide_in_from_right);// 播放时间早
		Animation anim2 = AnimationUtils.loadAnimation(instance,
				R.anim.xiu_gift_slide_out_to_left);// 播放时间晚
		anim2.setStartOffset(1600);
		// The win banner slides in and starts sliding out 1600 ms later. It hides itself when the
		// set ends, because fill-after is off.
		winAni = new AnimationSet(false);
		winAni.addAnimation(anim1);
		winAni.addAnimation(anim2);
		winAni.setFillAfter(false);
		winAni.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				winLayout.setVisibility(View.GONE);
			}
		});

		roomTipsLay = (RelativeLayout) findViewById(R.id.xiu_room_tips_lay);
		roomTipsLay.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				hideRoomTips();
			}
		});

		// A stored tip count of 0 shows the room tips once; showRoomTips stores 1.
		int isFirst = AppInfoKeeper.getAppTipsNum(
				instance.getApplicationContext(), "showRoomTips");
		if (isFirst == 0) {
			showRoomTips();
		}

		// Two-page flip view for following the host. Flipping past an edge calls onPageRequested.
		mFlipView = (FlipView) findViewById(R.id.att_lay_new);
		flipAdapter = new FlipAdapter(this);
		flipAdapter.setCallback(this);
		mFlipView.setAdapter(flipAdapter);
		mFlipView.setOnFlipListener(this);
		mFlipView.setOverFlipMode(OverFlipMode.GLOW);
		mFlipView.setOnOverFlipListener(this);

		lebaoLay = (RelativeLayout) findViewById(R.id.room_host_lebao);
		lebaoNumText = (TextView) findViewById(R.id.room_host_lebao_text);
		lebaoAddText = (TextView) findViewById(R.id.lebao_plus_one);
		plusOneAni = AnimationUtils.loadAnimation(instance, R.anim.xiu_plus_one);
	}



	/**
	 * Sends the input text according to chartKind. Modes 0 and 1, and any mode in full screen, go
	 * out as chat; 2 and 3 go out as feipin or horn messages. The text is HTML-encoded first, and
	 * blank input is ignored.
	 */
	private View.OnClickListener sendBtnListener() {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Utility.IS_LOGIN) {
					if (isNeedLogin()) {
						showLoginAlert();
						return;
					}
				}

				if (speakText.getText() == null) {
					return;
				}

				String _text = Utility.HtmlEncode(speakText.getText()
						.toString());

				if (_text == null || _text.trim().equals("")) {
					return;
				}

				if (chartKind == 0 || chartKind == 1 || isFulllScreen) {

					UserInfoEx _personEx = SocketsServer.getInstance()
							.getUserInfoByid(chartToUserid);

					// A named target must still be in the room and visible to this user. The
					// lookup result is read without a null test, and a user id of 0 means the user
					// is absent.
					if (chartToUserid != 0
							&& (_personEx.m_nUserInfo.m_nUserId == 0
							|| (RoomUtils.isHideMan(_personEx.m_nUserInfo
									.m_nUserFlag) == 1 && !UserHasAuth
									.canSeeHideman(
											_personEx.m_nUserInfo
													.m_nUserFlag,
											_personEx.m_nUserInfo
													.m_nUserId,
											Utility.user.getRoomExFlag(),
											Utility.user.getRoomFlag(),
											Utility.user.getmUserid())))) {
						if (_personEx.m_nUserInfo.m_nUserId == 0) {
							Utility.showToast(instance, "用户不在当前房间!");
						} else {
							Utility.showToast(instance, "用户使用魔法消失了!");
						}
						return;
					}

					// Send kind 1 is public and 2 is whisper. A whisper is forced when whisper
					// mode is on in portrait or when the target is hidden.
					int chart_send_kind = 1;

					if (chartKind == 1 && !isFulllScreen) {
						chart_send_kind = 2;
					}

					if (RoomUtils.isHideMan(_personEx.m_nUserInfo
							.m_nUserFlag) == 1) {
						chart_send_kind = 2;
					}

					if (chart_send_kind == 2) {

						// Whispers are echoed only in the private view; public lines go to the
						// public view.
						String htm1 = getPersonSelfHtml()
								+ " 对 "
								+ getPersonHtmlById(chartToUserid)
								+ " 悄悄的说： ";

						privateWebViewLoadMess(
								getJsAppendItem2(htm1, _text), false);

					} else if (chartToUserid == 0 || isFulllScreen) {

						String htm1 = getPersonSelfHtml()
								+ "说： ";
						publicWebViewLoadMess(getJsAppendItem2(
								htm1, _text));

						if (isFulllScreen) {
							// In full screen the line is also shown as a green danmaku with its
							// tags removed.
							mDanmakuViewLoadMess(
									RoomUtils.delHTMLTag(htm1 + _text), true);
						}

					} else {
						String htm1 = getPersonSelfHtml()
								+ " 对 "
								+ getPersonHtmlById(chartToUserid) + " 说：";
						publicWebViewLoadMess(getJsAppendItem2(
								htm1, _text));
					}

					// The local echo is written before the socket send.
					SocketsServer.getInstance().SendChatMsg(
							Utility.user.getUserid(), chartToUserid, _text, "",
							0, 0, 0, 0, chart_send_kind);

					refreshTextEditView();
				} else if (chartKind == 2) {

					Boolean isUsePackage = false;

					int packageId = 0;

					// Uses the first package of kind 12 that has items left; without one, the paid
					// message of kind 12 is sent.
					for (PackageBo bo : Utility.packageBoList) {
						if (bo.getPackageKind() == 12 && bo.getPackageNum() > 0) {
							isUsePackage = true;
							packageId = bo.getPackageId();
							break;
						}
					}

					if (isUsePackage) {
						SocketsServer.getInstance().SendPackageFlipMsg(_text,
								packageId);
					} else {
						SocketsServer.getInstance().sendHornMsg(_text, 12);
					}

					refreshTextEditView();

				} else if (chartKind == 3) {
					Boolean isUsePackage = false;

					int packageId = 0;

					// The same lookup for kind 5 packages, falling back to the paid message of
					// kind 3.
					for (PackageBo bo : Utility.packageBoList) {
						if (bo.getPackageKind() == 5 && bo.getPackageNum() > 0) {
							isUsePackage = true;
							packageId = bo.getPackageId();
							break;
						}
					}

					if (isUsePackage) {
						SocketsServer.getInstance().SendPackageHornMsg(_text,
								packageId);
					} else {
						SocketsServer.getInstance().sendHornMsg(_text, 3);
					}

					refreshTextEditView();

				}

				hideSoftKeybord();
			}
		};
	}

	/**
	 * Alternates on isShowMediaController. Showing picks the landscape or portrait control set and
	 * arms a 3 s auto-hide; hiding clears both sets.
	 */
	private void hideOrShowPlayControl() {
		if (isShowMediaController) {
			if (isFulllScreen) {
				horLeftLay.setVisibility(View.VISIBLE);
				horRightLay.setVisibility(View.VISIBLE);
			} else {
				backBtn.setVisibility(View.VISIBLE);
				nameCardLay.setVisibility(View.VISIBLE);
				mediaControlLay.setVisibility(View.VISIBLE);
			}

			// hide the controls again after a delay
			if (mHandler != null) {
				// Removing any pending hide restarts the 3 s count on every show.
				mHandler.removeMessages(1);
				mHandler.sendMessageDelayed(mHandler.obtainMessage(1), 3000);
			}

		} else {

			backBtn.setVisibility(View.GONE);
			nameCardLay.setVisibility(View.GONE);
			mediaControlLay.setVisibility(View.GONE);
			horLeftLay.setVisibility(View.GONE);
			horRightLay.setVisibility(View.GONE);

		}

		isShowMediaController = !isShowMediaController;
	}

	/**
	 * Adds the gift panel hidden at start. SDK versions above 13 get PagerGiftFragment2; older
	 * ones get PagerGiftFrag, refreshed with the room flag for flag 11 rooms and with the partner
	 * id otherwise.
	 */
	private void initFragmentView() {

		giftLay = (ImageButton) findViewById(R.id.room_gift_btn);

		giftLay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideSoftKeybord();
				setFragmentSelection(1);

			}
		});

		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();

		if (Utility.sdkInt > 13) {
			pagerGiftFragment = new PagerGiftFragment2();
		} else {
			pagerGiftFragment = new PagerGiftFrag();
			if (_room.getRoomflag() == 11) {
				pagerGiftFragment.setRoomAndRefresh(_room.getRoomflag());
			} else {

				pagerGiftFragment.setRoomAndRefresh(_room.getParterid());
			}

		}

		transaction.add(R.id.content_frame, pagerGiftFragment);
		transaction.hide(pagerGiftFragment);
		transaction.commit();

	}

	@Override
	public void setFragmentSelection(int index) {
		if (!Utility.IS_LOGIN) {
			if (isNeedLogin()) {
				showLoginAlert();
				return;
			}
		}

		fragmentIndex = index;

		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();

		transaction.setCustomAnimations(R.anim.xiu_gift_slide_in_from_bottom,
				R.anim.xiu_gift_slide_out_to_bottom);

		hideFragments(transaction);

		switch (index) {
			case 1:

				if (pagerGiftFragment == null) {
					if (Utility.sdkInt > 13) {
						pagerGiftFragment = new PagerGiftFragment2();
					} else {
						pagerGiftFragment = new PagerGiftFrag();
						pagerGiftFragment.setRoomAndRefresh(_room.getParterid());
					}

					// Passes the chat target list and the preselected gift target in before the
					// panel shows.
					pagerGiftFragment.setM_arrUserInfo(chartPersonList,
							giftToUserid);
					transaction.add(R.id.content_frame, pagerGiftFragment);
				} else {
					pagerGiftFragment.setM_arrUserInfo(chartPersonList,
							giftToUserid);
					pagerGiftFragment.refreshMoney();
					transaction.show(pagerGiftFragment);

				}
				// The first opening of the gift panel shows the gift tips after 600 ms.
				int isFirst = AppInfoKeeper.getAppTipsNum(
						instance.getApplicationContext(), "showRoomGiftTips");
				if (isFirst == 0) {
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							showRoomGiftTips();

						}
					}, 600);

				}

				break;

			case 2:

				if (roomEggFragment == null) {
					roomEggFragment = new RoomEggFragment2();
					transaction.add(R.id.content_frame, roomEggFragment);
				} else {
					transaction.show(roomEggFragment);
				}
				break;

			case 3:
				if (roomBoxFragment == null) {
					roomBoxFragment = new RoomBoxFragment2();
					transaction.add(R.id.content_frame, roomBoxFragment);
				} else {
					transaction.show(roomBoxFragment);
				}
				break;
			case 4:
				if (giftStarFragment == null) {
					giftStarFragment = new RoomGiftStarFragment();
					giftStarFragment.setGiftList(starGiftList);
					transaction.add(R.id.content_frame, giftStarFragment);
				} else {
					transaction.show(giftStarFragment);
				}
				break;

		}

		transaction.commit();

		// Only the first opening reloads the gift data, 400 ms later.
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


	/**
	 * Hides each overlay that has been created; null ones were never added.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (pagerGiftFragment != null) {
			transaction.hide(pagerGiftFragment);
		}

		if (roomEggFragment != null) {
			transaction.hide(roomEggFragment);
		}

		if (roomBoxFragment != null) {
			transaction.hide(roomBoxFragment);
		}

		if (giftStarFragment != null) {
			transaction.hide(giftStarFragment);
		}

	}

	/**
	 * Wires the private-message button, the star-gift button and the quick resend button. The
	 * quick button appears only when Utility holds a last gift for this partner, and it shows that
	 * gift's image and count.
	 */
	private void initFastGiftView() {
		privateBtn = (RelativeLayout) findViewById(R.id.private_btn_new_lay);
		privateTips = (TextView) findViewById(R.id.room_private_tips);
		privateTips.setText(String.valueOf(privateNum));

		privateBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showPrivateWebview();

			}
		});

		starGiftLay = (ButtonFloatRoom) findViewById(R.id.gift_fast_btn1);

		if (starGiftList.size() == 0) {
			starGiftLay.setVisibility(View.INVISIBLE);
		}

		starGiftLay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				setFragmentSelection(4);

			}
		});

		fastGIftLay = (RelativeLayout) findViewById(R.id.gift_fast_btn);

		fastGIftLay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A resend worth at least 500000 (count times price, for example 50 x 10000) asks
				// for confirmation until the user has confirmed once; cheaper ones send at once.
				if (Utility.getGiftFast(_room.getParterid()).getNum()
						* Utility.getGiftFast(_room.getParterid()).getPrice() >= 500000) {
					int isFirst = AppInfoKeeper
							.getAppTipsNum(
									instance.getApplicationContext(),
									"fastGIftLayClick");
					if (isFirst == 0) {
						showFastGiftAlertView();

					} else {
						fastGiftSendAction();
					}
				} else {
					fastGiftSendAction();
				}

			}
		});

		fastGIftImg = (ImageView) findViewById(R.id.gift_fast_img);
		fastGIftText = (TextView) findViewById(R.id.gift_fast_text);

		if (Utility.getGiftFast(_room.getParterid()) != null) {
			fastGIftLay.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(
					Utility.getGiftFast(_room.getParterid()).getImageurl(),
					fastGIftImg, options);
			fastGIftText.setText(String.valueOf(Utility
					.getGiftFast(_room.getParterid()).getNum()));
		}

	}

	/**
	 * Opens the private chat overlay: the horn overlay closes, the unread count resets and its
	 * badge hides.
	 */
	private void showPrivateWebview() {
		hideHornWebview();

		privateNum = 0;

		hidePrivateBtn();

		privateTips.setVisibility(View.GONE);

		privateTitleLay.setVisibility(View.VISIBLE);

		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.setCustomAnimations(
				R.anim.xiu_gift_slide_in_from_bottom_30,
				R.anim.xiu_gift_slide_out_to_bottom);
		transaction.show(roomPrivateFragment);
		transaction.commit();
	}

	/**
	 * Closing the private overlay returns to public mode and brings the private button back.
	 */
	private void hidePrivateWebview() {
		refreshChartKindView(0);

		privateTitleLay.setVisibility(View.GONE);

		showPrivateBtn();

		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.setCustomAnimations(R.anim.xiu_gift_slide_in_from_bottom,
				R.anim.xiu_gift_slide_out_to_bottom);
		transaction.hide(roomPrivateFragment);
		transaction.commit();

	}

	/**
	 * Opens the horn overlay, showing the horn badge if messages are unread.
	 */
	private void showHornWebview() {

		if (hornNum > 0) {
			hornTips.setVisibility(View.VISIBLE);
		}

		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.setCustomAnimations(
				R.anim.xiu_gift_slide_in_from_bottom_30,
				R.anim.xiu_gift_slide_out_to_bottom);
		transaction.show(roomHornFragment);
		transaction.commit();

	}

	/**
	 * Closes the horn overlay, returns to public mode and restores the horn button and badge in
	 * place of the face button.
	 */
	private void hideHornWebview() {

		showPrivateBtn();

		refreshChartKindView(0);

		chartTitleLay.setVisibility(View.GONE);

		hornImg.setVisibility(View.VISIBLE);
		if (hornNum > 0) {
			hornTips.setVisibility(View.VISIBLE);
		}
		faceImg.setVisibility(View.GONE);

		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		transaction.setCustomAnimations(R.anim.xiu_gift_slide_in_from_bottom,
				R.anim.xiu_gift_slide_out_to_bottom);
		transaction.hide(roomHornFragment);
		transaction.commit();

	}
	/**
	 * 初始化聊天数据
	 */
	private void initFacePopView() {
		// 1聊天表情和世界聊天
		hornImg = (ImageView) findViewById(R.id.room_horn_btn);
		hornTips = (TextView) findViewById(R.id.room_horn_tips);

		chartTitleLay = (RelativeLayout) findViewById(R.id.horn_chart_title_lay);
		chartTitleLay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideHornWebview();
				faceImg.setVisibility(View.GONE);
				hornImg.setVisibility(View.VISIBLE);
				if(hornNum>0){
					hornTips.setVisibility(View.VISIBLE);
				}
				// Swaps back to the gift button only when voice input is closed and the box is
				// empty.
				if(!iflyDiaShow && (speakText.getText()==null
						||speakText.getText().toString().trim().equals(""))){
				  sendMessBtn.setVisibility(View.GONE);
				  giftLay.setVisibility(View.VISIBLE);
				}
			}
		});

		privateTitleLay = (RelativeLayout) findViewById(R.id.private_chart_title_lay);
		privateTitleLay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hidePrivateWebview();
			}
		});

		hornImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Enters horn mode: the private overlay closes, chartKind becomes 3, the unread
				// horn count is cleared, and the face and send buttons show.
				hidePrivateWebview();
				hidePrivateBtn();
				refreshChartKindView(3);
				
				chartTitleLay.setVisibility(View.VISIBLE);
				hornImg.setVisibility(View.GONE);
				hornNum=0;
				hornTips.setVisibility(View.GONE);

				faceImg.setVisibility(View.VISIBLE);
				
				sendMessBtn.setVisibility(View.VISIBLE);
				giftLay.setVisibility(View.GONE);
				showHornWebview();
			}
		});

		FragmentTransaction transaction =  getSupportFragmentManager().beginTransaction();

		// The horn (3) and private (2) chat fragments share one container and start hidden; the
		// show and hide methods switch between them.
		roomHornFragment = RoomTab1Fragment.newInstance(3);
		transaction.add(R.id.horn_web_view, roomHornFragment);
		transaction.hide(roomHornFragment);
		
		roomPrivateFragment = RoomTab1Fragment.newInstance(2);
		transaction.add(R.id.horn_web_view, roomPrivateFragment);
		transaction.hide(roomPrivateFragment);
		
		transaction.commit();

		// 2表情
		faceImg = (ImageView) findViewById(R.id.room_face_btn);
		faceImg.setTag(1);
		faceImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				speakText.requestFocus();
				showFacePop();
			}
		});
       
		moreFacePopView = (RelativeLayout) findViewById(R.id.room2_face_frame_new);
		roomFaceFragment = new RoomFaceFragment2();
		// The face grid fragment fills the panel whose height the layout listener sets to the
		// keyboard height.
		getSupportFragmentManager().beginTransaction().replace(R.id.room2_face_frame_new, roomFaceFragment).commit();

	}

	/**
	 * 初始化彩条
	 */
	private void initCaitiao() {
		// 1彩条菜单
		final QuickAction caitiaos = new QuickAction(this,
				1);
		// The menu offers three caitiao items. A pick is sent as chat kind 3 to the current target
		// on a background thread, and is echoed locally through appendCaitiao.
		ActionItem caitiaoType1 = new ActionItem(0,
				getString(R.string.caitiao0), null);
		ActionItem caitiaoType2 = new ActionItem(1,
				getString(R.string.caitiao1), null);
		ActionItem caitiaoType3 = new ActionItem(2,
				getString(R.string.caitiao2), null);

		caitiaos.addActionItem(caitiaoType1);
		caitiaos.addActionItem(caitiaoType2);
		caitiaos.addActionItem(caitiaoType3);

		caitiaoLay = (RelativeLayout) findViewById(R.id.caitiao_layout);

		caitiaoLay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				caitiaos.showTop(v);
				caitiaos.setAnimStyle(4);
			}
		});

		caitiaos.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {

				// The empty branch lets logged-in users through; guests are stopped only when
				// isNeedLogin says so.
				if (Utility.IS_LOGIN) {

				} else {
					if (isNeedLogin()) {
						showLoginAlert();
						return;
					}
				}
				if (chartToUserid != 0) {
					UserInfoEx infoEx = SocketsServer.getInstance()
							.getUserInfoByid(chartToUserid);
					// A target that left or is hidden cannot receive caitiao, whatever the
					// viewer's rights.
					if (infoEx.m_nUserInfo.m_nUserId == 0
							|| RoomUtils
									.isHideMan(infoEx.m_nUserInfo.m_nUserFlag) == 1) {
						Utility.showToast(instance, "不能对隐身人进行此操作!");
						return;
					}
				}

				// Wraps the picked action id, 0 to 2, in the marker text that both the socket
				// message and the local echo carry.
				final String _caitiao = "<number>" + actionId + "<number>";

				new Thread() {
					public void run() {
						SocketsServer.getInstance().SendChatMsg(
								Utility.user.getUserid(), chartToUserid,
								_caitiao, "", 0, 0, 0, 0, 3);
					}
				}.start();
				if (chartToUserid == 0) {
					publicWebViewLoadMess("javascript:appendCaitiao('"
							+ getPersonSelfHtml()
							+ "说： "
							+ _caitiao + "')");
				} else {
					publicWebViewLoadMess("javascript:appendCaitiao('"
							+ getPersonSelfHtml()
							+ " 对 "
							+ getPersonHtmlById(chartToUserid)
							+ "说： "
							+ _caitiao
							+ "')");
				}
				// Returns to the chat tab and closes the keyboard 100 ms later.
				roomTabClick1();
				speakText.postDelayed(new Runnable() {

					@Override
					public void run() {
						hideSoftKeybord();
					}
				}, 100);
			}
		});
	}

	/**
	 * 初始化聊天对象和聊天类型
	 */
	private void initTalkUserAndKind() {
		// 1 User
		talkToUser = new QuickAction(this, 1);
		chartPersonLay = (RelativeLayout) findViewById(R.id.chart_person_lay);
		chartPersonView = (TextView) findViewById(R.id.chart_person_text);
		chartPersonList = new ArrayList<UserInfoEx>();

		chartPersonLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picker is refilled from chartPersonList each time it opens.
				talkToUser.addUserList(chartPersonList, true);
				talkToUser.showTop(chartPersonLay);
				talkToUser.setAnimStyle(4);
			}
		});
		
		talkToUser
				.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
					@Override
					public void onItemClick(QuickAction source, int pos,
							int actionId) {
						// The action id is the chosen user id. 0 means everyone and switches back
						// to public mode, since a whisper needs a target.
						if (actionId == 0) {
							chartKind = 0;
							refreshChartKindView(chartKind);
						}
						chartToUserid = actionId;
						chartPersonView.setText(source.getActionItem(pos)
								.getTitle());
					}
				});

		// 2 Kind
		chartKindLay = (RelativeLayout) findViewById(R.id.chart_kind_lay);
		priTips = (ImageView) findViewById(R.id.private_tips);
		flipTips = (ImageView) findViewById(R.id.flip_tips);
		chartKindLay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles whisper mode on and off.
				refreshChartKindView(chartKind==1?0:1);
			}
		});

		// 3 飞屏
		feipinLay = (RelativeLayout) findViewById(R.id.feipin_layout);
		feipinLay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles feipin mode on and off.
				refreshChartKindView(chartKind==2?0:2);
			}
		});
	}

	/**
	 * 刷新聊天类型
	 */
	private void refreshChartKindView(int _chatKind) {
		// Sets chartKind and the send button label. Whisper (1) is refused with a toast when there
		// is no target or the user has no VIP level (-1), and the mode is left as it was.
		if (_chatKind == 0) {
			chartKind = 0;
			sendMessBtn.setText("发送");

		} else if (_chatKind == 1) {
			if (chartToUserid == 0) {
				Utility.showToast(instance, "不能对所有人说悄悄话!");
				return;
			}

			if (RoomUtils.getVipLevelByFlag(Utility.user.getFlag()) == -1) {
				Utility.showToast(instance, "VIP会员才能使用悄悄话!");
				return;
			}
			chartKind = 1;
			sendMessBtn.setText("发送");

		} else if (_chatKind == 2) {
			chartKind = 2;
			sendMessBtn
					.setText("飞屏");
		} else if (_chatKind == 3) {
			chartKind = 3;
			sendMessBtn
					.setText("喇叭");
		}

		// Only whisper and feipin have a mode mark. The input hint is refreshed last.
		if (chartKind == 1) {
			priTips.setVisibility(View.VISIBLE);
			flipTips.setVisibility(View.GONE);
		} else if (chartKind == 2) {
			priTips.setVisibility(View.GONE);
			flipTips.setVisibility(View.VISIBLE);
		} else {
			priTips.setVisibility(View.GONE);
			flipTips.setVisibility(View.GONE);
		}

		setSpeakHints();
	}



	private void initGiftAniView() {
		giftAniImg = (ImageView) findViewById(R.id.gift_effrct_img);
		// Heart effect: it grows to 1.5x about its centre over 1 s, repeats once, then hides the
		// image.
		heartAni = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		heartAni.setRepeatCount(1);
		heartAni.setDuration(1000);
		heartAni.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation arg0) {
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				giftAniImg.setVisibility(View.INVISIBLE);

			}
		});

	}

	/**
	 * 弹出设置框
	 */
	private void showPopSettingsView(View v) {
		// Places the popup 110 dp left of the button, so its 110 dp width ends at the button's
		// left edge, and 6 dp above the button's top.
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		popSettingsWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0]
				- Utility.dip2px(110), location[1] - Utility.dip2px(6));
	}

	/**
	 * 设置框弹出
	 */
	private void initPopSettingsView() {
		LayoutInflater inflater = LayoutInflater.from(instance
				.getApplicationContext());
		settingsView = (LinearLayout) inflater.inflate(
				R.layout.xiu2_pop_room_settings, null);
		// Popup of 110 x 145 dp. An empty BitmapDrawable background with outside touch enabled
		// lets a tap outside dismiss it.
		popSettingsWindow = new PopupWindow(settingsView,
				Utility.dip2px(110), Utility.dip2px(145), false);
		popSettingsWindow.setBackgroundDrawable(new BitmapDrawable());
		popSettingsWindow.setOutsideTouchable(true);
		popSettingsWindow.setFocusable(true);
		popSettingsWindow.setAnimationStyle(R.style.AnimationFadeTopRight);

		// 一般分享按钮
		RelativeLayout shareBtn = (RelativeLayout) settingsView
				.findViewById(R.id.share_btn_lay);
		shareBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popShareView();
				popSettingsWindow.dismiss();
			}
		});

		// 声音切换按钮
		RelativeLayout voiceBtn = (RelativeLayout) settingsView
				.findViewById(R.id.voice_btn_lay);
		voiceText = (TextView) settingsView.findViewById(R.id.voice_btn_text);
		voiceBtn.setOnClickListener(voiceChanegListener);

		// 举报按钮
		RelativeLayout jubaoBtn = (RelativeLayout) settingsView
				.findViewById(R.id.jubao_btn_lay);
		jubaoBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popSettingsWindow.dismiss();
				Utility.showToast(instance, "感谢您的举报,我们将尽快处理!");
			}
		});

		// 关注按钮
		RelativeLayout fansBtn = (RelativeLayout) settingsView
				.findViewById(R.id.fans_btn_lay);
		fansBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passes the manager id to doApplyInImAction, which is empty in this class.
				doApplyInImAction(_room.getMngerid());
			}
		});
	}
	
	/**
	 * 申请加入群
	 */
	public void doApplyInImAction(int groupId) {
		
	}
	
	/**
	 * 初始用户web弹出框
	 */
	private void initWebPopView() {
		// Builds the action list that personClickAction shows. Every item acts on
		// webViewPopUserId.
		LayoutInflater inflater = LayoutInflater.from(instance
				.getApplicationContext());
		webPopActionView = (LinearLayout) inflater.inflate(
				R.layout.xiu_pop_room_person, null);

		// 1 查看详情
		RelativeLayout item1 = (RelativeLayout) webPopActionView
				.findViewById(R.id.item1);
		item1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Details open only for a real user id, behind a progress dialog that
				// doGoUserDetail closes on success.
				if (webViewPopUserId != 0) {
					popWebWindow.dismiss();
					Utility.showProgressDialog(instance, "请稍候", "加载中...");
					doGoUserDetail(String.valueOf(webViewPopUserId));
				}
			}
		});

		// 2 赠送礼物
		RelativeLayout item2 = (RelativeLayout) webPopActionView
				.findViewById(R.id.item2);
		item2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWebWindow.dismiss();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Sets the gift target, then opens the gift panel.
						giftToUserid = webViewPopUserId;
						setFragmentSelection(1);
					}
				});
			}
		});

		// 3 悄悄话
		RelativeLayout item3 = (RelativeLayout) webPopActionView
				.findViewById(R.id.item3);
		item3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWebWindow.dismiss();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Makes the clicked user the public chat target and opens the keyboard.
						chartToUserid = webViewPopUserId;
						refreshChartKindView(0);
						chartPersonView.setText(SocketsServer.getInstance()
								.getUserInfoByid(webViewPopUserId).m_nUserInfo.m_strUserName);
						showSoftKeybord(0);
					}
				});
			}
		});

		// 4 踢他出房间
		RelativeLayout item4 = (RelativeLayout) webPopActionView
				.findViewById(R.id.item4);
		item4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWebWindow.dismiss();
				// Kick is allowed only when isHideMan of the viewer's own room flag is not 1;
				// otherwise a toast explains.
				if (RoomUtils.isHideMan(Utility.user.getRoomFlag()) != 1) {
					SocketsServer.getInstance().kickUserOutRoom(
							webViewPopUserId,0);
				} else {
					Utility.showToast(instance,
							getString(R.string.xiu_room_t_info));
				}

			}
		});

		// 5 设置禁言
		RelativeLayout item5 = (RelativeLayout) webPopActionView
				.findViewById(R.id.item5);
		item5.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWebWindow.dismiss();
				// Muting follows the same rule as kicking.
				if (RoomUtils.isHideMan(Utility.user.getRoomFlag()) != 1) {
					SocketsServer.getInstance().banUserSpeaking(webViewPopUserId);
				} else {
					Utility.showToast(instance,
							getString(R.string.xiu_room_t_info));
				}
			}
		});

		// 6 举报
		RelativeLayout item6 = (RelativeLayout) webPopActionView
				.findViewById(R.id.item6);
		item6.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popWebWindow.dismiss();
				Utility.showToast(instance, "感谢您的举报,我们将尽快核实处理!");
			}
		});
	}

	/**
	 * 启动Socket
	 */
	private void doSocketStart() {
		// Hands the handler and room to the shared SocketsServer and starts it on a new thread.
		// Callers that reconnect stop the old session first.
		new Thread() {
			public void run() {
				SocketsServer.getInstance().handler = getHandler();
				SocketsServer.getInstance().room = _room;
				SocketsServer.getInstance().start();
			}
		}.start();
	}

	/**
	 * 关闭mic
	 */
	private void closeAvmodule() {
		// Removes outputs only for occupied slots (ids above 0), closes the module, clears the
		// static reference and cancels the rate timer. With no module it does nothing.
		if (aVModule != null) {
			
			if (__all_mike_user[0] > 0)
				aVModule.DeleteOutput(__all_mike_user[0]);
			if (__all_mike_user[1] > 0)
				aVModule.DeleteOutput(__all_mike_user[1]);
			if (__all_mike_user[2] > 0)
				aVModule.DeleteOutput(__all_mike_user[2]);

			aVModule.Close();

			__hasVedio = 0;
			aVModule = null;
			m_Timer.cancel();

		}
	}

	@Override
	public Handler getHandler() {
		// Every coded message from this class and the socket server goes through ttsHandler.
		return ttsHandler;
	}
	
	
	@Override
	public void addVideoMessage(Bundle bundle) {
		// Handles a mike change from the socket. Kind 1 puts userId, or the manager when it is 0,
		// on slot m_nMikeIndex. The first stream creates the AVModule from roomAVSetting and shows
		// video, and later ones are attached with video off. Any other kind removes the user from
		// the slot and picks what to show next.
		laodingBar.setVisibility(View.GONE);
		int userid;
		if(bundle.getInt("userId")==0){
			userid = _room.getMngerid();
		}else{
			 userid = bundle.getInt("userId");
		}
		int kind = bundle.getInt("kind");
		__ip = bundle.getString("ip");
		__port = bundle.getInt("port");
		int index = bundle.getInt("m_nMikeIndex");
		__roomId = bundle.getInt("roomId");
	
		if (kind == 1) {
			imageSwitcher.setVisibility(View.GONE);
		    
			// Slot bookkeeping comes first, so the pager rebuild below already sees the new user.
			__all_mike_user[index] = userid;
			UserInfoEx mikeInfo = SocketsServer.getInstance().getUserInfoByid(userid);
			mikeUserInfo.put(index, mikeInfo);
			StringBuffer mess2 = new StringBuffer();
			mess2.append("欢迎");
			if (isXiuchang) {
				mess2.append("主播");
			}
			mess2.append(getPersonHtmlById(userid) + "("
					+ userid + ")");
				// Rooms with flag 6 only say the user came on mike; other rooms name the slot, so
				// index 1 reads as mike 2.
				if (_room.getRoomflag()!=6) {
					mess2.append("上"+(index+1)+"麦");
				}else{
					mess2.append("上麦");
				}

			String mess = mess2.toString();
			publicWebViewLoadMess(getJsAppendItem(mess));
				
			if (__hasVedio == 0) {
			
				__maiIndex = index;
				__hasVedio = 1;
				__userId = userid;
				if (aVModule == null) {
					aVModule = new AVModule(instance);
					// Needs roomAVSetting from vedioChangeAction. The video width and height are
					// passed for both size pairs.
					aVModule.Init(__ip, __port, __roomId, SocketsServer.getInstance().getM_nUserId(), __buffTimer, roomAVSetting.m_btVideoType, roomAVSetting.m_nVideoWide, roomAVSetting.m_nVideoHeight, roomAVSetting.m_nVideoWide, roomAVSetting.m_nVideoHeight, roomAVSetting.m_btVideoframe, roomAVSetting.m_btVideoQuality, 1, roomAVSetting.m_btAudioType, roomAVSetting.m_nAudioSample,roomAVSetting.m_btAudioChannels,roomAVSetting.m_nAudioBitRate,16,1,0);
				}

				// Default bitmap of the video size, set on the module.
				byte[] bmh = Utility.Bitmap2Bytes2(roomAVSetting.m_nVideoWide, roomAVSetting.m_nVideoHeight);
				aVModule.SetBitmap(bmh);
				
				// Slot 0 fills its frame; slots 1 and 2 get a 4:3 frame that is screenWidth wide.
				if(index == 0){
					palyMedia.setVisibility(View.VISIBLE);
					aVModule.InsertOutput(userid, palyMedia,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
				}else if(index == 1){
					palyMedia2.setVisibility(View.VISIBLE);
					aVModule.InsertOutput(userid, palyMedia2,new ViewGroup.LayoutParams(Utility.screenWidth,Utility.screenWidth*__height/__width));
				}else{
					palyMedia3.setVisibility(View.VISIBLE);
					aVModule.InsertOutput(userid, palyMedia3,new ViewGroup.LayoutParams(Utility.screenWidth,Utility.screenWidth*__height/__width));
				}
				 
				 aVModule.SetVideoStatus(__all_mike_user[index], 1);
				
				updateAVWithAppSettings();
				playLayout.setBackgroundResource(0);
			
				}else{
				//支持多频道播放
					if(index == 0){
						palyMedia.setVisibility(View.VISIBLE);
						aVModule.InsertOutput(userid, palyMedia,new ViewGroup.LayoutParams(Utility.screenWidth,Utility.screenWidth*__height/__width));
					}else if(index == 1){
						palyMedia2.setVisibility(View.VISIBLE);
						aVModule.InsertOutput(userid, palyMedia2,new ViewGroup.LayoutParams(Utility.screenWidth,Utility.screenWidth*__height/__width));
					}else{
						palyMedia3.setVisibility(View.VISIBLE);
						aVModule.InsertOutput(userid, palyMedia3,new ViewGroup.LayoutParams(Utility.screenWidth,Utility.screenWidth*__height/__width));
					}
					// Extra streams start without video; the pager turns video on when their page
					// is picked.
					aVModule.SetVideoStatus(__all_mike_user[index], 0);
					updateAVWithAppSettings();
			}
			       if(!isXiuchang){
						
						// Rebuilds the pager from occupied slots in slot order and selects the
						// current user's page. For example, slots [0, 7, 9] with __userId 9 give
						// two pages and select page 1.
						viewList = new ArrayList<FrameLayout>();
						int currentPage = 0;
						for(int  ii = 0;ii<__all_mike_user.length;ii++){
							
							if(__all_mike_user[ii]>0){
								if(ii==0){
									viewList.add(palyMedia);
								}else if(ii==1){
									viewList.add(palyMedia2);
								}else{
									viewList.add(palyMedia3);
								}
								
								if(__all_mike_user[ii]==__userId){
									currentPage = viewList.size()-1;
								}
								
							}
						}
						vedioAdapter.setDataView(viewList);
						vedioAdapter.notifyDataSetChanged();
						vedioPager.setCurrentItem(currentPage);
						
					}
		
				          //播放状态切换给主播播放主持人信息
							if (_room.getRoomflag()!=6&&__maiIndex == index) {
								
								managerNameView.setText(mikeInfo.m_nUserInfo.m_strUserName);
				                managerIdView.setText("ID:"+mikeInfo.m_nUserInfo.m_nUserId);
				                
				                int hostLevel = RoomUtils.getParterHostLevel(mikeInfo.m_nUserInfo.m_nUserFlag);
				                // The star image index is level - 1, floored at 0. Level 3 uses
				                // entry 2, and levels 0 and 1 both use entry 0.
				                hostImg.setImageResource(Constants.STAR_URLS_PARTER[hostLevel-1>0?hostLevel-1:0]);
				                hostRichImg.setImageResource(Constants.HOST_MAI_URLS[__maiIndex]);
				                refreshAttentImg();
					}
			
			// The first user added to an empty target list also becomes the chat target.
			if(!chartPersonList.contains(mikeInfo)){
				if(chartPersonList.size()==0){
					chartToUserid = mikeInfo.m_nUserInfo.m_nUserId;
					chartPersonView.setText(mikeInfo.m_nUserInfo.m_strUserName);
				}
			chartPersonList.add(mikeInfo);
			}
		} else {
			// If the user shown is the one leaving, they are cleared so showNextVedio picks
			// another slot.
			if (aVModule != null  && userid == __userId) {
				__userId = 0;
				__hasVedio = 0;
			}

			StringBuffer mess2 = new StringBuffer();
			if (isXiuchang) {
				mess2.append("主播");
			}
			mess2.append(getHisHtmlById(userid) + "("
					+ userid + ")");
			if (isXiuchang) {
				mess2.append("下麦");
			} else {
				mess2.append("下"+(index+1)+"麦");
			}
			String mess = mess2.toString();
			publicWebViewLoadMess(getJsAppendItem(mess));
			
			// The slot is emptied before showNextVedio scans the slots.
			__all_mike_user[index] = 0;
			mikeUserInfo.remove(index);
			
			if (aVModule != null)
				aVModule.DeleteOutput(userid);

			
			// Show rooms only react when slot 0 empties; other rooms move on to the next stream.
			if(isXiuchang){
				if(index ==0){
					palyMedia.setVisibility(View.GONE);
					noVedioAction();
				}
			}else{
				showNextVedio();
			}

		}
	}

	/**
	 * Rebuilds the pager from occupied slots and keeps the current user if still on mike,
	 * otherwise the lowest occupied slot. For example, slots [0, 7, 9] with __userId 0 choose slot
	 * 1 and page 0. With no slot occupied it shows the no-video background.
	 */
	private void showNextVedio() {
		
		int hasNext = -1;
		int currentPage = 0;
		viewList = new ArrayList<FrameLayout>();
		for(int  ii = 0;ii<__all_mike_user.length;ii++){
			if(__all_mike_user[ii]>0){
				if(ii==0){
					viewList.add(palyMedia);
				}else if(ii==1){
					viewList.add(palyMedia2);
				}else{
					viewList.add(palyMedia3);
				}
				
				if(hasNext==-1){
					hasNext = ii;
				}
				
				if(__all_mike_user[ii]==__userId){
					hasNext = ii;
					currentPage = viewList.size()-1;
				}

			}
		}
		vedioAdapter.setDataView(viewList);
		vedioAdapter.notifyDataSetChanged();
		
		if(hasNext>=0){
			vedioPager.setCurrentItem(currentPage);
			__hasVedio = 1;
			__maiIndex = hasNext;
			__userId = __all_mike_user[__maiIndex];
			refreshAttentImg();
			updateAVWithAppSettings();
		}else{
			Utility.showToast(instance, "没有可以切换的视频");
			noVedioAction();
		}
	}

	
	/**
	 * When the stored setting is 0 and the network kind is not 1, video is turned off and
	 * isStop_video set to 1. Either way the rate monitor restarts on a background thread. The
	 * module must be open.
	 */
	private  void updateAVWithAppSettings() {
		if(AppInfoKeeper.getAppWifiVedio(instance.getApplicationContext())==0&&__netKind!=1){
				aVModule.SetVideoStatus(__userId, 0);
				isStop_video = 1;
	     }
		new Thread() {
			public void run() {
				doWithNetRate();
			};
		}.start();
	}
	
	/**
	 * Rebuilds the stream. A nonzero userid closes the current module and becomes __userId. Unless
	 * onDestroy has run, a new module is created and initialised off the main thread, then its
	 * output is attached to the slot 0 frame on the main thread and the mute choices are
	 * reapplied.
	 */
	private void changeVedio(int userid) {
		if(userid!=0){
		closeAvmodule();
		__userId = userid;
		}
		if(__canInsertOutput){
		__hasVedio = 1;
		new Thread() {
			public void run() {
				try {
					aVModule = new AVModule(instance);
					aVModule.Init(__ip, __port, __roomId, SocketsServer.getInstance().getM_nUserId(), __buffTimer, roomAVSetting.m_btVideoType, roomAVSetting.m_nVideoWide, roomAVSetting.m_nVideoHeight, roomAVSetting.m_nVideoWide, roomAVSetting.m_nVideoHeight, roomAVSetting.m_btVideoframe, roomAVSetting.m_btVideoQuality, 1, roomAVSetting.m_btAudioType, roomAVSetting.m_nAudioSample,roomAVSetting.m_btAudioChannels,roomAVSetting.m_nAudioBitRate,16,1,0);
					
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							aVModule.InsertOutput(__userId, palyMedia,new ViewGroup.LayoutParams(Utility.screenWidth,Utility.screenWidth*__height/__width));
							if (isStop_video == 1) {
								aVModule.SetVideoStatus(__userId, 0);
							} 
							if (isStop_audio== 1) {
								aVModule.SetAudioStatus(__all_mike_user[0], 0);
								aVModule.SetAudioStatus(__all_mike_user[1], 0);
								aVModule.SetAudioStatus(__all_mike_user[2], 0);
							}
							updateAVWithAppSettings();
						}
					});

				} catch (Exception e) {
					Log.e("---------aVModule error:", String.valueOf(e.getCause()));
				}
			}
		}.start();
	  }
   
	}
	
	@Override
	public void showPayAlert() {
		MyAlertDialog.Builder builder = new MyAlertDialog.Builder(instance);
		// Shown when a full room needs VIP. Cancel closes the screen; the pay choice calls
		// gotoPayActivity, which is empty here.
		builder.setTitle("VIP用户才能进入人满房间");
		builder.setMessage("VIP用户才能进入人满房间");
		builder.setPositiveButton("充值", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				gotoPayActivity();
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				instance.finish();
			}
		});

		builder.show();
	}
	
	

	private String getJsAppendItem(String text1) {
		// Strips single quotes so the text stays inside the single-quoted JavaScript argument; for
		// example, it's becomes its.
		return "javascript:appendItem('" + text1.replaceAll("'", "") + "')";
	}
	
	private String getJsAppendItem2(String text1,String text2) {
		// Same stripping for both arguments of appendItem2.
		return "javascript:appendItem2('" + text1.replaceAll("'", "") + "','" + text2.replaceAll("'", "") + "')";
	}
	
	@Override
	public void publicWebViewLoadMess(String mess) {
		if(publicChatHandler!=null){
			// Drops the message only in full screen on API 19. Otherwise it goes to the public
			// chat handler once one has been set.
			if(!isFulllScreen||Build.VERSION.SDK_INT != 19){
			publicChatHandler.addMessage(mess);
			}
		  }
	}
	
	@Override
	public void privateWebViewLoadMess(String privateMess,Boolean showPrivateTips) {
		// Unread private count, capped at 99, so the 120th message still shows 99.
		if (showPrivateTips) {
			privateNum++;
			if(privateNum>99){
				privateNum = 99;
			}
			privateTips.setText(String.valueOf(privateNum));
			privateTips.setVisibility(View.VISIBLE);
		}
		if(privateChatHandler!=null){
			privateChatHandler.addMessage(privateMess);
			}
		}
	@Override
	public Boolean isShowShareBtn() {
		// No share button in this class.
		return false;
	}

	/**
	 * The navigation hooks below are empty here; a subclass can override them.
	 */
	@Override
	public void gotoLoginActivity() {
	}
	
	@Override
	public void gotoRegiestActivity() {
	}
	
	@Override
	public void gotoPayActivity() {
	}
	
	public void gotoUserDetailActivity(User userDetail) {
	}
	
	@Override
	public void gotoRankActivity() {
	}

	@Override
	public void gotoSongActivity() {
	}

	public Boolean isNeedLogin() {
		// Returns false, so every check of !IS_LOGIN && isNeedLogin() lets guests through unless a
		// subclass overrides it.
		return false;
	}

	@Override
	public void gotoSmallActivity() {
	}
	
	@Override
	public void showLoginAlert() {
	}
	
	private void roomTabClick1(){
		// Tab 0 is the chat tab.
		mPager.setCurrentItem(0);
	}
	
	
    /**
     * 进入房间赋值
     */  
	@Override
	public void addRoomInMessage(String mess,int sysType) {
		// Announces a user entering. Hidden users are skipped unless the viewer may see them, and
		// only users with a VIP, wealth or host rank are announced. With sysType 6 the user must
		// also have a nonzero m_nAddFlag in the socket's table. Parse errors are only printed.
		try {
		JSONObject jsonObj = new JSONObject(mess);
		UserInfo userInfo=new UserInfo(jsonObj);
		if(RoomUtils.isHideMan(userInfo.m_nUserFlag)==1 && !UserHasAuth.canSeeHideman(userInfo.m_nUserFlag, userInfo.m_nUserId, Utility.user.getRoomExFlag(), Utility.user.getRoomFlag(), Utility.user.getmUserid())){
			return;
		}
		int richRank = userInfo.m_nUserLevel;
		int vipRank = RoomUtils.getVipLevelByFlag(userInfo.m_nUserFlag);
		int hostRank = 0;
		
		// In flag 6 rooms only the room manager has a host rank; in other rooms anyone's partner
		// host level counts.
		if (_room.getRoomflag()==6) {
			if (userInfo.m_nUserId == _room.getMngerid()) {
				hostRank = RoomUtils.getHostLevel(userInfo.m_nUserFlag);
			}
		}else {
			hostRank = RoomUtils.getParterHostLevel(userInfo.m_nUserFlag);
		}
		if (vipRank!=-1 || richRank >0 || hostRank>0) {
			if (sysType!=6||SocketsServer.getInstance().getUserInfoByid(userInfo.m_nUserId).m_nAddFlag!=0) {
				StringBuffer webMess = new StringBuffer();
				if (hostRank>0 && _room.getRoomflag()==6) {
					_hasHostInRoom = true;
					webMess.append("<img class=\"imghost\" src=\"file:///android_res/drawable/xiu_star_"+hostRank+".png"+"\">");
					if (isXiuchang) {
						webMess.append("主播");
					}
					StringBuffer starMess ;
					//主播上周的明星道具
					List<HostStarInfo> starWeekEnumList = RoomUtils.getHostWeekStar(userInfo.m_nStageStarId, userInfo.m_nOtherFlag);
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
				// The wealth badge shows only for users without a host rank.
				if (richRank >0 && hostRank==0) {
					webMess.append("<img  class=\"imghost\" src=\"file:///android_res/drawable/xiu_rich_"+richRank+".png"+"\">");
					webMess.append(" ");
				}
				if (vipRank!=-1) {
					webMess.append("<img class=\"imgvip\" src=\"file:///android_res/drawable/xiu_vip"+vipRank+".png"+"\">");
				}
				// Bit 0x010000 of the extended flag adds the song-knight title with the room name.
				if ((userInfo.m_nUserExFlag&0x010000)>0) {
					webMess.append(htmlText(String.valueOf(_room.getRoomname()))+"的点歌骑士");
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
		// The host flag is cleared before the hidden check, so a hidden host leaving still counts.
		// Only VIP users get a leave line.
		try {
			JSONObject jsonObj = new JSONObject(mess);
			UserInfo userInfo=new UserInfo(jsonObj);
			if(managerDetail!=null && managerDetail.getUserid()==userInfo.m_nUserId){//主播退出
				_hasHostInRoom = false;
			}
			
			if(RoomUtils.isHideMan(userInfo.m_nUserFlag)==1 && !UserHasAuth.canSeeHideman(userInfo.m_nUserFlag, userInfo.m_nUserId, Utility.user.getRoomExFlag(), Utility.user.getRoomFlag(), Utility.user.getmUserid())){
				return;
			}
			int vipRank = RoomUtils.getVipLevelByFlag(userInfo.m_nUserFlag);
			if (vipRank!=-1) {
				StringBuffer webMess = new StringBuffer();
				webMess.append("<img class=\"imgvip\" src=\"file:///android_res/drawable/xiu_vip"+vipRank+".png\">");
				webMess.append(getUserInAndOutHtml(htmlText(String.valueOf(userInfo.m_strUserName))));
				webMess.append(getUserInAndOutHtml("退出房间"));
				publicWebViewLoadMess(getJsAppendItem(webMess.toString()));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	@Override
	public void personClickAction(int userId, String userName){
		
		// Checks the clicked user, adds them to the chat targets and shows the action popup in the
		// centre; a user id of 0 skips the checks. A new PopupWindow wraps the same content view
		// each time.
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
			if(!chartPersonList.contains(SocketsServer.getInstance().getUserInfoByid(webViewPopUserId))){
				chartPersonList.add(SocketsServer.getInstance().getUserInfoByid(webViewPopUserId));
			}
		}
		TextView toName = (TextView)webPopActionView.findViewById(R.id.name);
		toName.setText(userName);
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
		String str1 = " <a class=\"person\" android_user_id=\""+person_id+"\">"+htmlText(String.valueOf(SocketsServer.getInstance().getUserInfoByid(person_id).m_nUserInfo.m_strUserName))+"</a>";
		return str1;
	}

	public String getPersonHtmlByIdName(int person_id,String _name){
		String str1 = " <a class=\"person\" android_user_id=\""+person_id+"\">"+htmlText(String.valueOf(_name))+"</a>";
		return str1;
	}
	public String getUserInAndOutHtml(String mess){
		String str1 = "<span class=\"userin\" >"+mess+"</span>";
			return  str1;
	}
	@Override
	public String getHisHtmlById(int person_id){
		String str1 = "<a class=\"personself\" >"+htmlText(String.valueOf(SocketsServer.getInstance().getHisUserInfoByid(person_id).m_nUserInfo.m_strUserName))+"</a>";
		return str1;
	}
	
	@Override
	public String getPersonSelfHtml(){
		// Fixed link that stands for the viewer.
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
		// Stored so tab changes and guest counts can refresh the list.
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
		// Closing the gift panel means hiding every overlay.
		setFragmentSelection(0);
	}
	//宝箱界面
	@Override
	public int getBoxTotalCnt() {
		return _boxCnt;
	}
	@Override
	public void setBoxTotalCnt(int num) {
		// Stores the room's box total for getBoxTotalCnt.
		this._boxCnt = num;
	}
	@Override
	public void setBoxUserCnt(int num) {
		this._boxUserCnt =num;
		// Stores the user's box count and pushes it to the more tab if that tab has registered.
		if(roomMoreTabHandler!=null)
			roomMoreTabHandler.refreshUserBoxCnt(_boxUserCnt);
	}
	@Override
	public int getBoxUserCnt() {
		return _boxUserCnt;
	}
	@Override
	public void doOpenBox() {
		// Guests get the login prompt; others ask the socket to open a box.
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
		// Turns a panel position into a face code: position + 1, zero-padded to two digits after
		// :/A. For example, 4 gives :/A05 and 12 gives :/A13.
		String imgName=null;
		if(position+1<10)imgName = ":/A0"+String.valueOf(position+1);
		else
			imgName = ":/A"+String.valueOf(position+1);
		insetImage(position,imgName);
	}
	public void insetImage(int position,String imageName){
		// Inserts the face code at the cursor as an ImageSpan, so the box shows the picture while
		// the text keeps the code.
		String face_str = String.valueOf(position);
		// Maps a position to its asset number, skipping two numbers: 0-8 stay, 9-18 add 1, and 19
		// and up add 2, so 19 gives emo/21.png. getFaceImg applies the same mapping from the code
		// back to the number.
		if(position>8){if(position<=18) face_str=String.valueOf(position+1); else face_str =String.valueOf(position+2);}
		String file="emo/"+face_str+".png";
		try {
			InputStream localInputStream = instance.getAssets().open(file);
			Bitmap image = Utility.InputStream2Bitmap(localInputStream);
			// Face images are 40 dp square.
			int _width = (int) (40*Utility.getDensity(instance));
			Editable eb=speakText.getEditableText();
			int qqPosition = speakText.getSelectionStart();
		    SpannableString ss = new SpannableString(imageName);
			Drawable drawable = Utility.zoomDrawable(new BitmapDrawable(image), _width, _width);
			ss.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE), 0,
		              ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			drawable.setBounds(2, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());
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
		// Stage id of the current gift; 0 makes giftSendAction ask the user to pick one.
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
		// Profiles open only in show rooms or for users on mobile; robots and others get a toast.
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
		
		// Makes the user the gift target and opens the gift panel.
		this.giftToUserid = info.m_nUserInfo.m_nUserId;
		setFragmentSelection(1);
	}
	@Override
	public void onUserListButtonPressed3(UserInfoEx info) {
		if(!chartPersonList.contains(info)){
			chartPersonList.add(info);
		}
		// Public chat to the user: they are added as a target, the chat tab opens, and the
		// keyboard comes up.
		roomTabClick1();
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
		// refreshChartKindView(1) runs after chartToUserid is set, because whisper mode is refused
		// without a target.
		refreshChartKindView(1);
		chartPersonView.setText(info.m_nUserInfo.m_strUserName);
		showSoftKeybord(0);
		
		
	}
	
	//用户6，踢他出房
	@Override
	public void onUserListButtonPressed6(UserInfoEx info) {
		// Kick is allowed only when isHideMan of the viewer's own room flag is not 1.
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

    /**
     * Runs on the timer thread every 5 s while a stream is open, and only posts a switch request
     * through changeTsInfo.
     */
    private class MyTask extends TimerTask
    {
        @Override
        public void run()
        {
            timerCount++;
            int rate = aVModule.GetNetRate();
            // Ticks 1, 2 and 3 fill slots 1, 2 and 0, so the array always holds the three latest
            // samples.
            int down_rate = (rate & 0xFF);
            rateMiss[timerCount%3] = down_rate; // 低8位为下载速率

            // 连续三次下载速率都超过10时切换TS服务器
            if(rateMiss[0]>10 && rateMiss[1]>10 && rateMiss[2]>10){
                changeTsInfo();
            }

        }
    };

    @Override
    public void onUserListButtonFamilyPressed(int familtId) {
        // Unknown family ids do nothing; known ones go to gotoFamilyDetailActivity, which is empty
        // here.
        FamilyInfo info = Utility.familyInfoMap.get(familtId);
        if(info != null){
            gotoFamilyDetailActivity(info);
        }
    }

    public void gotoFamilyDetailActivity(FamilyInfo info){

    }

    @Override
    public void onUserListButtonPressed5(UserInfoEx info) {
        Utility.showToast(instance, "感谢您的举报,我们将尽快核实处理!");
    }

    @Override
    public void onUserListButtonPressed8(UserInfoEx info) {
        // Users allowed to hide flip their own visibility. The passed user's hidden flag sets the
        // direction: hidden sends 0, otherwise 1.
        if(UserHasAuth.canHideMan(Utility.user.getRoomFlag())){
            if (RoomUtils.isHideMan(info.m_nUserInfo.m_nUserFlag) == 1) {
                SocketsServer.getInstance().HideOrShowUserSelf(0);
            } else {
                SocketsServer.getInstance().HideOrShowUserSelf(1);
            }
        }else{
            Utility.showToast(instance,"无权限！");
        }
    }

    public void hideRoomFace() {

    }

    @Override
    public void doGoUserDetail(String userId) {
        // Fetches a profile and passes it to gotoUserDetailActivity, which is empty here. The
        // progress dialog shown by callers closes on success.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("myUserId", String.valueOf(Utility.user.getUserid()));
        ApiClient.getInstance().doGetUserDetailAction(new ApiHandler() {

            @Override
            public void onSuccess(String response) {
                User user = ApiData.getInstance().doGetUserDetailAction(response);
                Utility.closeProgressDialog();
                gotoUserDetailActivity(user);
            }
        }, params);
    }

    @Override
    public void gotoRankFansActivity() {

    }

    @Override
    public void gotoManagerDetail() {
        // Opens the host profile only after doGoHostDetail has loaded it.
        if(managerDetail != null){
            gotoUserDetailActivity(managerDetail);
        }
    }

    @Override
    public void popEggView() {
        setFragmentSelection(2);
    }

    @Override
    public void popBoxView() {
        setFragmentSelection(3);
    }

    @Override
    public Room getRoom() {
        return _room;
    }

    @Override
    public void showGifSendAni(PresentStageResInfo stageinfo) {
        // Fifty or more items play the large animation over the play area, fewer play the heart
        // effect; the gift's extra animation is requested in both cases.
        int stageId = stageinfo.m_nStageID;
        int num = stageinfo.m_nRealStageNumb;
        if(num >= 50){
            AnimUtil.add(getApplicationContext(), playLayout, stageId, num, isFulllScreen);
        }else{
            AnimUtil.showGiftAni(giftAniImg, stageId, num, heartAni);
        }
        playGiftExtra(stageId);
    }

    @Override
    public void refreshMoney() {
        if(pagerGiftFragment != null){
            pagerGiftFragment.refreshMoney();
        }
    }

    @Override
    public void hideGiftLayAndShowTab1() {
        roomTabClick1();
        setFragmentSelection(0);
    }

    @Override
    public void showToast(String mess) {
        Utility.showToast(instance, mess);
    }
    @Override
    public void setTsIpAndPortList(TSInfo info) {
        // Replaces the alternative server list. tsIndex is kept and wrapped on next use.
        tsIpAndPortList =  RoomUtils.getIpAndPortList(info.szTsList, Utility.baseInfo.getIpType(), info.m_nTsPort, info.m_nTsPort_CNC);
    }

    @Override
    public void refreshYoukeCnt(int cnt) {
        youkeCount = cnt;
    }

    // 视频 start
    @Override
    public void vedioChangeAction(RoomAVSetting roomAVSetting) {
        // Stores the stream settings here and globally, and rebuilds an open stream so it uses
        // them.
        this.roomAVSetting = roomAVSetting;
        Utility.roomAVSetting = roomAVSetting;

        if(__hasVedio == 1){
            changeVedio(__userId);
        }
    }

    // 升级消息
    @Override
    public void userInfoChangeAction(UserInfoChange infoChange) {
        // A host level-up for the room manager updates the star image, whose index is level - 1,
        // reset to 0 outside the table, and changed only when above 0; level 1 therefore keeps the
        // old image. Otherwise wealth levels 1 to 26 are announced and copied into the viewer's
        // own record.
        StringBuffer mess = new StringBuffer();

        if(infoChange.m_nUserId == _room.getMngerid() && infoChange.hostLevel > 0){// 主播升级
            int starLevel = infoChange.hostLevel - 1;
            if(starLevel < 0 || starLevel >= Constants.STAR_URLS_COLOR.length){
                starLevel = 0;
            }
            if(starLevel > 0){
                hostImg.setImageResource(Constants.STAR_URLS_COLOR[starLevel]);
            }

            mess.append("javascript:appendNotice('");
            mess.append("<span class=\"info\">");
            mess.append("【升级消息】恭喜主播");
            mess.append(this.getHisHtmlById(infoChange.m_nUserId));
            mess.append("晋升");
            mess.append("<img class=\"imghost\" src=\"file:///android_res/drawable/xiu_star_"+infoChange.hostLevel+".png\">");
            mess.append("</span>");
            mess.append("')");
            publicWebViewLoadMess(mess.toString());
        }else if(infoChange.richLevel >0 && infoChange.richLevel <= 26){// 更新财富等级
            mess.append("javascript:appendNotice('");
            mess.append("<span class=\"info\">");
            mess.append("【升级消息】恭喜");
            mess.append(this.getHisHtmlById(infoChange.m_nUserId));
            mess.append("晋升");

            mess.append("<img height=\"20\" width=\"44\" src=\"file:///android_res/drawable/xiu_rich_"+infoChange.richLevel+".png\">");
            mess.append("</span>");
            mess.append("')");
            publicWebViewLoadMess(mess.toString());

            if(infoChange.m_nUserId == Utility.user.getUserid()){
                Utility.user.setRichLevel(infoChange.richLevel);
            }
        }
    }

    // 送礼物
    @Override
    public void giftSendAction(Bundle bundle,int code) {
        // Sends a gift chosen in the panel or posted by code. 1013 redirects to the host and needs
        // them in the room, 1012 uses the quick gift's stage id, and 101 with a package gift
        // (stage type 10) sends a package message. All other cases send the selected stage after
        // target and VIP checks.
        this.setFragmentSelection(0);
        if(!Utility.IS_LOGIN && this.isNeedLogin()){
            showLoginAlert();
        }else{
            int toUserId = bundle.getInt("toUserId");
            String toUserName = bundle.getString("toUserName");

            if ((code == 1013)) {
                if(!_hasHostInRoom || managerDetail==null){
                    Utility.showToast(instance, "主播不在房间!");
                    return;
                }
                toUserId = managerDetail.getUserid();
                toUserName = managerDetail.getNickname();
            }

            if(Utility.user.getUserid() == 5183826 ){
                playGiftExtra(gift.getStageid());
            }
            int _num = bundle.getInt("stageNum");

            int _stageId = gift.getStageid();
            if(code == 1012){
                _stageId = giftFast.getStageid();
            }

            if (code == 101 && gift.getStagetype() == 10) {
                // Package kinds: 11 is refused, 13 sends a fire message, 5 and 12 send nothing
                // here, and any other kind sends a JSON package message. The package id is the
                // stage id divided by 10000; for example, 30025 gives 3.
                if(gift.getPackageKind()==11){
                    Utility.showToast(instance,"此包裹不能赠送!");
                }else if(gift.getPackageKind()==13){
                    SocketsServer.getInstance().SendPackageFireMsg(gift.getStageid()/10000);
                }else if(gift.getPackageKind() != 5 && gift.getPackageKind() != 12){
                    JSONObject json = new JSONObject();
                    try {
                        json.put("userid",Utility.user.getUserid());
                        json.put("dstuserid",toUserId);
                        json.put("packageid",gift.getStageid()/10000);
                        json.put("packagenum",_num);
                        json.put("parterid",ParterEnum.getCurrentParter().getKind());
                        json.put("roomid",_room.getRoomid());
                        json.put("sendflag",1);
                        json.put("srcname",Utility.user.getNickname());
                        json.put("dstname",toUserName);
                        SocketsServer.getInstance().SendPackageMsg(json.toString(),toUserId);
                    }catch (Exception e){
                        //json exception
                    }
                }
            }else{
                if(_stageId == 0){
                    Utility.showToast(instance, "请先选择礼物!");
                }else{
                    UserInfoEx infoEx = SocketsServer.getInstance().getUserInfoByid(toUserId);
                    if (RoomUtils.isHideMan(infoEx.m_nUserInfo.m_nUserFlag) == 1) {
                        Utility.showToast(instance, "不能对隐身人进行此操作!");
                    } else {
                        // Stage type 3 needs a VIP level above 0 in rooms whose partner id is 55.
                        if (gift.getStagetype() == 3
                                && RoomUtils.getVipLevelByFlag(Utility.user.getFlag()) <= 0
                                && _room.getParterid() == 55) {
                            Utility.showToast(instance, "VIP才能赠送此类礼物!");
                        } else {
                            // Room gifts and ordinary gifts go through different socket calls with
                            // the same arguments.
                            if (RoomUtils.isRoomGift(_stageId)) {//房间礼物
                                SocketsServer.getInstance().SendRoomStageMsg(Utility.user.getUserid(), toUserId,
                                        Utility.user.getNickname(), toUserName, _stageId, _num);
                            } else {
                                SocketsServer.getInstance().SendStageMsg(Utility.user.getUserid(), toUserId,
                                        Utility.user.getNickname(), toUserName, _stageId, _num);
                            }
                            // The last send is stored as the quick gift and shown on the quick
                            // button, which stays hidden in full screen and on tab 2.
                            Utility.setGiftFast(_stageId,_num,_room.getParterid());//存储最近一次送礼物数据
                            if(!isFulllScreen && mPager.getCurrentItem() != 2){
                                fastGIftLay.setVisibility(View.VISIBLE);
                            }
                            ImageLoader.getInstance().displayImage(Utility.giftMap.get(_stageId).getImageurl(), fastGIftImg, options);
                            fastGIftText.setText(String.valueOf(_num));
                        }
                    }
                }
            }
        }
    }

    // socket 相关
    @Override
    public void tsChangeAction(String ip, int port) {
        // Points the open module at the new stream server, then rebuilds the stream with it.
        this.__ip = ip;
        this.__port = port;

        if (aVModule != null) {
            Log.e("aVModule changeip", this.__ip+":"+this.__port);
            aVModule.SetBaseInfo(this.__ip, this.__port, this.__roomId, this.__userId, this.__buffTimer);
        }

        changeVedio(this.__userId);
    }

    @Override
    public void noVedioAction() {
        // Hides the spinner and shows the no-video background.
        laodingBar.setVisibility(View.GONE);
        playLayout.setBackgroundResource(R.drawable.xiu_no_video_bg);
    }

    @Override
    public void addHornMessage(String json) {
        // Shows each gift broadcast in the gift marquee once its image loads. In full screen all
        // are dropped. An unknown stage id ends the loop for the rest of the array, and errors are
        // ignored.
        if(!isFulllScreen){
            try {
                JSONArray arrays = new JSONArray(json);
                for (int i = 0; i < arrays.length(); i++) {
                    JSONObject jsonObj = arrays.getJSONObject(i);
                    PresentStageResInfo  info = new PresentStageResInfo(jsonObj);
                    if(Utility.giftMap.get(info.m_nStageID) == null){
                        return;
                    }else{
                        StringBuffer mess = new StringBuffer();

                        // A hidden sender or receiver shows as a generic name without an id.
                        if (info.m_btSendUserHideFlag == 1) {
                            mess.append("神秘人");
                        } else {
                            mess.append(info.m_strSndUserName);

                            mess.append("("+info.m_nUserID+")");
                        }

                        mess.append(" 送给 ");
                        if (info.m_btRecvUserHideFlag == 1) {
                            mess.append("神秘人");
                        } else {
                            mess.append(info.m_strRcvUserName);

                            mess.append("("+info.m_nDestUserID+")");
                        }

                        mess.append(info.m_nRealStageNumb);
                        mess.append(" "+Utility.giftMap.get(info.m_nStageID).getUnit());
                        mess.append(" "+Utility.giftMap.get(info.m_nStageID).getStagename());

                        final String message = mess.toString();
                        ImageLoader.getInstance().loadImage(Utility.giftMap.get(info.m_nStageID).getImageurl(),options,
                                new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String arg0, View arg1) {

                                    }

                                    @Override
                                    public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

                                    }

                                    @Override
                                    public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                                        FlipMessage flip = new FlipMessage();
                                        flip.setMessage(message);
                                        // The marquee image is scaled to a 26 dp square.
                                        flip.setGiftBitmap(Utility.zoomBitmap(arg2, Utility.dip2px(26), Utility.dip2px(26)));
                                        marqueeTextSurfaceView.setVisibility(View.VISIBLE);
                                        marqueeTextSurfaceView.addFlipMessage(flip);
                                    }

                                    @Override
                                    public void onLoadingCancelled(String arg0, View arg1) {

                                    }
                                });

                    }
                }
            } catch (Exception e) {
            }
        }
    }

    private void showActionBar(){
        // Runs 300 ms later. It restores the input bar, the quick and star gift buttons (portrait
        // only, when they have content) and the private button.
        actionBars.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(actionBars.getVisibility() == View.GONE){
                    actionBars.setVisibility(View.VISIBLE);
                }
                if(Utility.getGiftFast(_room.getParterid())!=null && !isFulllScreen){
                    fastGIftLay.setVisibility(View.VISIBLE);
                }
                if(starGiftList.size() > 0 && !isFulllScreen){
                    starGiftLay.setVisibility(View.VISIBLE);
                }
                showPrivateBtn();
            }
        },300);
    }

    private void hideActionBar(){
        // Used by every tab except the chat tab; the star button goes INVISIBLE rather than GONE.
        actionBars.setVisibility(View.GONE);
        fastGIftLay.setVisibility(View.GONE);
        starGiftLay.setVisibility(View.INVISIBLE);
        hidePrivateBtn();
    }

    private void showPrivateBtn(){
        privateBtn.setVisibility(View.VISIBLE);
        isShowPrivateBtn = true;
    }

    private void hidePrivateBtn(){
        privateBtn.setVisibility(View.GONE);
        isShowPrivateBtn = false;
    }

    private void doWithNetRate(){
        // A cancelled Timer cannot be rescheduled, so a fresh one is made to run MyTask after 5 s
        // and every 5 s after that.
        m_Timer.cancel();
        m_Timer = new Timer();
        m_Timer.schedule(new MyTask(), 5000, 5000);
    }

    private void changeTsInfo(){
        // Posts code 106 with the next server's ip and port, moving round the list. For example,
        // with 3 servers and tsIndex 5 it uses entry 2 and leaves tsIndex at 3. An empty or
        // missing list does nothing.
        if(tsIpAndPortList == null || tsIpAndPortList.size()==0){
            // no ts list
        }else {
            if(tsIndex >= tsIpAndPortList.size()){
                tsIndex = tsIndex%tsIpAndPortList.size();
            }
            if(tsIndex < tsIpAndPortList.size()){
                TsIpAndPort ipAndPort = tsIpAndPortList.get(tsIndex);
                Message msg = new Message();
                Bundle b = new Bundle();
                b.putInt("code", 106);
                b.putString("ip", ipAndPort.getIpaddress());
                b.putInt("port",ipAndPort.getPort());
                msg.setData(b);
                getHandler().sendMessage(msg);
                tsIndex++;
            }
        }
    }

    private void doGoHostDetail(String userId) {

        // Loads the host profile into managerDetail. On return code 0 it fills the name card and
        // star image (level - 1, floored at 0), starts the album when the room is not live, stores
        // the global host id and follow state, and flips the follow view to match.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("myUserId", String.valueOf(Utility.user.getUserid()));

        ApiClient.getInstance().doGetUserDetailAction(new ApiHandler() {

            @Override
            public void onSuccess(String response) {
                managerDetail = ApiData.getInstance().doGetUserDetailAction(response);
                if(managerDetail.getReturnCode() == 0){
                    managerNameView.setText(managerDetail.getNickname());
                    managerIdView.setText("ID:" + managerDetail.getUserid());
                    hostImg.setImageResource(Constants.STAR_URLS_COLOR[managerDetail.getStarlevel()-1 > 0 ? managerDetail.getStarlevel()-1 : 0]);
                    if(_room.getIsonline() != 1){

                        showUserAlbum(managerDetail);
                    }
                    Utility.user.setInHostId(managerDetail.getUserid());
                    Utility.user.setIsadd(managerDetail.getIsadd());
                    flipAdapter.setAttNum(managerDetail.getFansNum());
                    flipAdapter.notifyDataSetChanged();
                    if(managerDetail.getIsadd() == 1){
                        mFlipView.smoothFlipTo(1);
                    }else{
                        mFlipView.smoothFlipTo(0);
                    }
                }
            }
        }, params);
    }
	
	
	private void showUserAlbum(User userDetail)
	{
		// Only a non-empty profile list starts the album. The factory makes full-size,
		// centre-cropped image views.
		imageSwitcher.setVisibility(View.VISIBLE);
		ani1 = AnimationUtils.loadAnimation(instance, R.anim.gg_room_pic_1);
		ani2 = AnimationUtils.loadAnimation(instance, R.anim.gg_room_pic_2);
		ani3 = AnimationUtils.loadAnimation(instance, R.anim.gg_room_pic_3);
		ani4 = AnimationUtils.loadAnimation(instance, R.anim.gg_room_pic_4);
		if(userDetail.getProfileList()!=null && userDetail.getProfileList().size()>0)
		{
			imageSwitcher.setInAnimation(ani1);
			imageSwitcher.setOutAnimation(instance,R.anim.gg_room_pic_hide);
			imageSwitcher.setFactory(new ViewSwitcher.ViewFactory(){
				
				@Override
				public View makeView() {
					ImageView imageView = new ImageView(instance);
					imageView.setLayoutParams(new ImageSwitcher.LayoutParams(
							ImageSwitcher.LayoutParams.MATCH_PARENT, ImageSwitcher.LayoutParams.MATCH_PARENT));
					imageView.setAdjustViewBounds(true);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					return imageView;
				}
				
			});
			startAlbumTimer();
		}
	}
	
	private void startAlbumTimer()
	{
		// Restarts the album timer: the first image comes at once, then one every 4 s.
		if(albumTimer!=null)
		{
			albumTimer.cancel();
		}
		albumTimer= new Timer();
		albumTimer.schedule(new AlbumTask(), 0, 4000);
	}
	
	
private void refreshAttentImg()
	{
		    // On the main thread, shows the current slot's user on the name card in non-show
		    // rooms. It reads mikeUserInfo at __maiIndex, which must hold that slot's user.
		    runOnUiThread(new Runnable(){

				@Override
				public void run() {
					UserInfoEx mikeInfo=mikeUserInfo.get(__maiIndex);
					if(!isXiuchang){
					managerNameView.setText(mikeInfo.m_nUserInfo.m_strUserName+"("+_room.getRoomid()+")");
					managerIdView.setText("ID:"+mikeInfo.m_nUserInfo.m_nUserId);
					int hostLevel=RoomUtils.getParterHostLevel(mikeInfo.m_nUserInfo.m_nUserFlag);
					hostImg.setImageResource(Constants.STAR_URLS_PARTER[hostLevel-1>0?hostLevel-1:0]);
					hostRichImg.setImageResource(Constants.HOST_MAI_URLS[__maiIndex]);
					}
				}
		    	
		    });
	}
	
	

	@Override
	public String getFaceImg(String talk) {
		// Replaces each face code such as :/A07 with an img tag that imgGetter resolves. The two
		// digits after the letter give the number, mapped back to the asset: up to 9 subtract 1,
		// 10-19 stay, and 20 and up add 1, so :/A07 gives 6 and :/A20 gives 21. Text pieces from
		// split are interleaved with the tags.
		StringBuffer buffer= new StringBuffer();
		Pattern p = Pattern.compile(":/[A-E]\\d\\d");
		String[] s = p.split(talk);
		Matcher m = p.matcher(talk);
		int i = 0;
		// split drops trailing empty parts, so text made only of faces yields no parts
		if (s.length > 0) {
			buffer.append(s[i]);
		}
		while (m.find()) {
			i = i + 1;
			int _faceId = Integer.parseInt(m.group().substring(3));
			if (_faceId <= 9) {
				_faceId = _faceId - 1;
			} else if(_faceId>=20){
				_faceId = _faceId+1;
			}
			buffer.append("<img src='");
			buffer.append(_faceId);
			buffer.append("'/>");
			if (i < s.length)
				buffer.append(s[i]);
		}
		return buffer.toString();
	}
	
	
	
	private void startFlipTimer()
	{
		// A running timer is replaced by one whose first tick is 10 s away, so the next message
		// waits its turn; with none running, the first tick is immediate. Each tick posts code
		// 119.
		if(flip_Timer!=null)
		{
			flip_Timer.cancel();
			flip_Timer= new Timer();
			flip_Timer.schedule(new FlipTask(), 10000, 10000);
		}else{
			flip_Timer= new Timer();
			flip_Timer.schedule(new FlipTask(), 0, 10000);
		}
	}
	
	private class FlipTask extends TimerTask
	{
		@Override
		public void run() {
			Message msg= new Message();
			Bundle bundle= new Bundle();
			bundle.putInt("code", 119);
			msg.setData(bundle);
			RoomBaseActivity.this.getHandler().sendMessage(msg);
		}
	}
	

	
	@Override
	public void addFlipMessage(String message) {
		// Queues the message and makes sure the flip timer runs.
		flipMessList.add(message);
		startFlipTimer();
	}
	
	
	private void doInNewRoon(final int newRoomId) {
		// Looks up the room by id. On a match it resets the album, stream, user list, tab 2,
		// socket and chat views for the new room, reloads the host and reconnects. A missing or
		// different room only posts a failure line.
		Map<String, String> params = new HashMap<String, String>();
		params.put("roomId", String.valueOf(newRoomId));
		ApiClient.getInstance().searchRoomList(new ApiHandler() {
			public void onSuccess(String response) {
				Utility.closeProgressDialog();
				List<Room> roomList = ApiData.getInstance().doParseRoomList(response);
				if (roomList == null|| roomList.size() <= 0||roomList.get(0).getRoomid()==0) {
					String mess = "房间转移失败,未找到目标房间!";
					publicWebViewLoadMess(getJsAppendItem(mess));
				    return;
				}
				Room room=roomList.get(0);
				if(room.getRoomid()==newRoomId){
				imageSwitcher.removeAllViews();
				_room=room;
				__hasVedio=0;
				if(aVModule!=null){
					closeAvmodule();
				}
				getUserListHandler().inNewRoom(_room.getMngerid(), _room.getRoomflag());
				if(roomTab2Handler!=null){
				 	roomTab2Handler.refresh(_room.getRoomid(),_room.getMngerid());//房间
				}
				SocketsServer.getInstance().safeStop();
				String p_mess = "javascript:clear()";
				privateWebViewLoadMess(p_mess, false);
				publicWebViewLoadMess(p_mess);
				doGoHostDetail(String.valueOf(_room.getMngerid()));
				doSocketStart();
				}else{
					String mess = "房间转移失败,未找到目标房间!";
					publicWebViewLoadMess(getJsAppendItem(mess));
				}
			}
		}, params);
	}
	

	@Override
	public void setHostImageView(String url) {
		ImageLoader.getInstance().loadImage(
				url,
				new SimpleImageLoadingListener() {

					@Override
					public void onLoadingComplete(String imageUri,
							View view, Bitmap loadedImage) {
						// Sets the image only while the switcher exists and the bitmap is usable.
						if (imageSwitcher != null && loadedImage != null && !loadedImage.isRecycled()) {
							imageSwitcher.setImageDrawable(new BitmapDrawable(
									instance.getResources(), loadedImage));
						}
					}
				});
	}
	
	
	private void recordRoomHistory() {
		// Saves the room to the local history table off the main thread.
		new Thread() {
			public void run() {
				RoomTableManager roomDb = RoomTableManager
						.getInstance(instance.getApplicationContext());
				roomDb.insert(_room);
			}
		}.start();
	}
	
	@Override
	public void popAttOnlineFragment() {
		// Shows the follow and online panel above a cover view that closes it on tap.
		coverView.setVisibility(View.VISIBLE);
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		 transaction.setCustomAnimations(R.anim.xiu_gift_slide_in_from_top,
		 R.anim.xiu_gift_slide_out_to_top);
		if (attOnlineFragment == null) {
			attOnlineFragment = new AttOnlineFragment();
			transaction.add(R.id.att_online_frame, attOnlineFragment);
		} else {
			transaction.show(attOnlineFragment);
		}
		transaction.commit();
	}
	
	
	@Override
	public void closeAttOnlineFragment() {
		// Hides the cover along with the panel.
		coverView.setVisibility(View.GONE);
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		 transaction.setCustomAnimations(R.anim.xiu_gift_slide_in_from_top,
		 R.anim.xiu_gift_slide_out_to_top);
		if (attOnlineFragment != null) {
			transaction.hide(attOnlineFragment);
		}
		transaction.commit();
	}
	
	@Override
	public void doRoomInAction(Room room) {
	}
	
	
	private void doAttentAction(final String userIdStr){
		// Follows or unfollows the host depending on managerDetail.getIsadd(). On success it
		// updates the flag, flips the view and broadcasts the follow-change action. managerDetail
		// must be loaded.
		if (managerDetail.getIsadd()==0) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", String.valueOf(Utility.user.getUserid()));// 用户id
			params.put("followId", userIdStr);// 关注的人id
			params.put("usersign", Utility.user.getSign());// 用户标志
			ApiClient.getInstance().doAddAttentionAction(new ApiHandler() {
				public void onSuccess(String response) {
					ReturnMessage msg = ApiData.getInstance()
							.doGetReturnMessage(response);
					if (msg.getReturnCode() == 0) {
						managerDetail.setIsadd(1);
						mFlipView.smoothFlipTo(1);
						Utility.showToast(instance, "新增关注成功!");
						
						Intent intent=new Intent("com.telvivex.attchange");
						instance.sendBroadcast(intent);
						
					}
				}
			}, params);
		}else{
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", String.valueOf(Utility.user.getUserid()));// 用户id
			params.put("followId", userIdStr);// 取消关注的人id
			params.put("usersign", Utility.user.getSign());// 用户标志
			ApiClient.getInstance().doDelAttentionAction(new ApiHandler() {
				public void onSuccess(String response) {
					ReturnMessage msg = ApiData.getInstance().doGetReturnMessage(response);
					if (msg.getReturnCode() == 0 ) {
						managerDetail.setIsadd(0);
					    mFlipView.smoothFlipTo(0);
						Utility.showToast(instance, "取消关注成功!");
						Intent intent=new Intent("com.telvivex.attchange");
						instance.sendBroadcast(intent);
					}
				}
			}, params);
		}
		
	}
	
	
	/**
	 * 显示滚动信息
	 */
	private void showFlipMessage() {
		// Scrolls flyText from the right edge until fully off the left. The duration is
		// (screenWidth + width) / screenWidth / 2 x 10000 in integer steps, with width at least
		// the screen width. On a 1080 px screen, text up to 3239 px takes 10 s and 3240 to 5399 px
		// takes 20 s.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		flyText.measure(w, h);
		int tw = flyText.getMeasuredWidth();
		tw = Math.max(tw, Utility.screenWidth);
		int _time = (Utility.screenWidth + tw) / Utility.screenWidth / 2 * 10000;
		TranslateAnimation anim = new TranslateAnimation(Utility.screenWidth, -tw,
				0, 0);
		anim.setDuration(_time);
		flyView.setVisibility(View.VISIBLE);
		flyText.startAnimation(anim);
		anim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				flyView.setVisibility(View.INVISIBLE);
			}
		});
	}

	@Override
	public void flipMessageHandler() {
		// Shows and removes the head of the queue. When the queue is empty it hides the strip and
		// drops the timer, so the next message starts at once.
		if (flipMessList != null && flipMessList.size() > 0) {
			flyText.setText(Html.fromHtml(flipMessList.get(0).toString(), imgGetter, null));
			showFlipMessage();
			flipMessList.remove(0);
		}else{
			flyView.setVisibility(View.INVISIBLE);
			if(flip_Timer!=null)
			{
				flip_Timer.cancel();
			    flip_Timer=null;
			}
		}
	}
	
	
	public void refreshUserChangeList(){
		if(userListHandler!=null){
			userListHandler.refreshUserChangeList();
		}
	}


	@Override
	public void refreshUserList() {
		// Refreshes the list only while the user tab (2) is showing.
		if(mPager.getCurrentItem()==2){
			userListHandler.refresh(youkeCount);//左右滑动时更新
		}
		int currentCount = SocketsServer.getInstance().getUserInfoNoSort().size()+youkeCount;
	}
	
	
	
	private void showSoftKeybord(int flags){
		// Focus comes first so the keyboard attaches to the input box.
		speakText.requestFocus();
		manager.showSoftInput(speakText, flags);

	}
	
	
	private void setSpeakHints(){
		// The hint follows login state and mode, and names the cost of feipin and horn messages.
		if (!Utility.IS_LOGIN) {
			speakText.setHint("登录后可以发言");
		} else {
			if(chartKind==2){
				speakText.setHint("每次飞屏花费20000点券");
			}else if(chartKind==3){
				speakText.setHint("每次喇叭花费2000点券");
			}else{
				speakText.setHint("点击和主播聊天");
			}
			
		}
	}

	
	private void hideSoftKeybord(){
		// Closes the keyboard and the mode bar. In full screen it also hides the input bar and
		// gift strip and re-enters full screen. If the face panel was open, it closes it and
		// restores the buttons the way InputHandler does for a hidden keyboard.
		chatModeLay.setVisibility(View.GONE);
		speakText.requestFocus();
		if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
			manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),0);
		}
		
		if(isFulllScreen){
			actionBars.setVisibility(View.GONE);
			if(Build.VERSION.SDK_INT >= 11){
				mView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);//部分许可开启全屏
			}
			horGiftLay.setVisibility(View.GONE);
		}
		
		if (moreFacePopView.getVisibility() == View.VISIBLE) {
			moreFacePopView.setVisibility(View.GONE);
			mikeBtn.setImageResource(R.drawable.xiu2_room_song_btn);
			chatModeLay.setVisibility(View.GONE);
			if(isShowPrivateBtn){
			privateBtn.setVisibility(View.VISIBLE);
			}else{
			privateBtn.setVisibility(View.GONE);
			}
			if(chartKind!=3){
				faceImg.setVisibility(View.GONE);
				hornImg.setVisibility(View.VISIBLE);
				if(hornNum>0){
					hornTips.setVisibility(View.VISIBLE);
				}
				if(!iflyDiaShow&&(speakText.getText()==null||speakText.getText().toString().trim().equals(""))){
					sendMessBtn.setVisibility(View.GONE);
					giftLay.setVisibility(View.VISIBLE);
				}
			}else{
				sendMessBtn.setVisibility(View.VISIBLE);
				giftLay.setVisibility(View.GONE);
			}
		}
	}
	
	
	
	/**
	 * 还原发言框
	 */
	private void refreshTextEditView(){
		// After sending, clears the box and puts the gift button back.
		sendMessBtn.setVisibility(View.GONE);
		giftLay.setVisibility(View.VISIBLE);
		speakText.setText("");
		iflyShow=true;
	}
		
	
	
/**
	 * 显示讯飞对话框
	 */
	public void showIatDialog() {
		try{
			// Mutes the user's own stream while the voice dialog is open. Cancel, dismiss and a
			// failed start each restore it from isStop_audio.
			if(aVModule!=null){
				aVModule.SetAudioStatus(__userId, 0);//停止自己的麦序
			}//切换到讯飞不能讲话
			if (iatDialog == null) {
				iatDialog = new RecognizerDialog(this);
			}
			iatDialog.setParameter("cloud_grammar", null);
			iatDialog.setParameter("domain", "iat");
			// rate is the literal rate16k, so the sample rate is set to 16000.
			String rate = "rate16k";//采样率
			if (rate.equals("rate8k"))
				iatDialog.setParameter("sample_rate", "8000");
			else
				iatDialog.setParameter("sample_rate", "16000");
			iatDialog.setListener(recognizerDialogListener);
			iatDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
				@Override
				public void onCancel(DialogInterface dialog) {
					iflyDiaShow=false;
					if(aVModule!=null){
						if (isStop_audio==1) {
							aVModule.SetAudioStatus(__userId, 0);//维持原来的状态
						} else {
							aVModule.SetAudioStatus(__userId, 1);//维持原来的状态
						}
					}//退回原麦序状态
				}});
			iatDialog.setOnDismissListener(new DialogInterface.OnDismissListener(){

				@Override
				public void onDismiss(DialogInterface dialog) {
					iflyDiaShow=false;
					if(moreFacePopView.getVisibility()==View.GONE){
						mikeBtn.setImageResource(R.drawable.xiu2_room_song_btn);
					}
					if(aVModule!=null){
						if (isStop_audio==1) {
							aVModule.SetAudioStatus(__userId, 0);//维持原来的状态
						} else {
							aVModule.SetAudioStatus(__userId, 1);//维持原来的状态
						}
					}//退回原麦序状态
				}});
			iatDialog.show();
			Utility.showToast(instance,"请开始说话!");
		}catch(Exception ex){
			Log.e("showIatDialog","语音模块启动失败!");
			if(aVModule!=null){
				if (isStop_audio==1) {
					aVModule.SetAudioStatus(__userId, 0);//维持原来的状态
				} else {
					aVModule.SetAudioStatus(__userId, 1);//维持原来的状态
				}
			}//退回原麦序状态
		}
	}
	/**
	 * Turns off audio and video on all three slots without touching the saved choices, so
	 * restartVedio can reapply them.
	 */
	public void stopVedio(){
		if(aVModule!=null)
		{
			aVModule.SetAudioStatus(__all_mike_user[0], 0);
			aVModule.SetAudioStatus(__all_mike_user[1], 0);
			aVModule.SetAudioStatus(__all_mike_user[2], 0);

			aVModule.SetVideoStatus(__all_mike_user[0], 0);
			aVModule.SetVideoStatus(__all_mike_user[1], 0);
			aVModule.SetVideoStatus(__all_mike_user[2], 0);
		}
	}
	public void restartVedio(){

		// Reapplies the saved mute choices to all three slots.
		if(aVModule!=null)
		{
			if(isStop_audio == 1)
			{
				aVModule.SetAudioStatus(__all_mike_user[0], 0);
				aVModule.SetAudioStatus(__all_mike_user[1], 0);
				aVModule.SetAudioStatus(__all_mike_user[2], 0);
			}
			else
			{
				aVModule.SetAudioStatus(__all_mike_user[0], 1);
				aVModule.SetAudioStatus(__all_mike_user[1], 1);
				aVModule.SetAudioStatus(__all_mike_user[2], 1);
			}
			
			if(isStop_video == 1)
			{
				aVModule.SetVideoStatus(__all_mike_user[0], 0);
				aVModule.SetVideoStatus(__all_mike_user[1], 0);
				aVModule.SetVideoStatus(__all_mike_user[2], 0);
			}
			else
			{
				aVModule.SetVideoStatus(__all_mike_user[0], 1);
				aVModule.SetVideoStatus(__all_mike_user[1], 1);
				aVModule.SetVideoStatus(__all_mike_user[2], 1);
			}
		}

	}

	@Override
	public void refreshBoxTotalCnt(int num) {
		// Stores the total and redraws the box panel if it exists.
		_boxCnt = num;
		if(roomBoxFragment!=null){
			roomBoxFragment.reFresh(false);
		}
	}

	@Override
	public void refreshBoxUserCnt(int num) {
		// Stores the user's count and updates both the more tab and the box panel.
		_boxUserCnt = num;
		if(roomMoreTabHandler!=null){
			roomMoreTabHandler.refreshUserBoxCnt(_boxUserCnt);
		}
		if(roomBoxFragment!=null){
			roomBoxFragment.reFresh(false);
		}
	}
	@Override
	public void setRoomMoreTabHandler(RoomMoreTabHandler roomMoreTabHandler) {
		this.roomMoreTabHandler = roomMoreTabHandler;
	}
	@Override
	public void setRoomTab2Handler(RoomTab2Handler roomTab2Handler) {
		this.roomTab2Handler = roomTab2Handler;
		
	}
	@Override
	public void showBoxGiftMess(BaoxiangInfoObj boxInfo) {
	if(roomBoxFragment!=null){
		roomBoxFragment.showPriceMess(boxInfo);
	}
		
	}
	@Override
	public void doRoomInRandomAction() {
		// Picks a room from the cached home data: (int)(random x 1000) % size, so 0.4567 with 7
		// rooms gives 456 % 7 = 1. doRoomInAction is empty here.
		List<Room> rooms = ApiData.getInstance().doParseRoomList(HomeDataKeeper.getHomeData(instance));
		if(rooms.size()>0){
			int pos = (int)(Math.random()*1000)%rooms.size();
			Room room = rooms.get(pos);
			doRoomInAction(room);
		}
	}
	@Override
	public void setRoomStarGiftList(String giftStr) {
		// Parses a comma list of gift ids and keeps only known gifts. An empty result or input
		// hides the star button, and the button is shown only in portrait.
		if(giftStr!=null&&!giftStr.equals("")){
			String[] giftIds = giftStr.split(",");
			starGiftList = new ArrayList<Gift>();
			for(int i=0;i<giftIds.length;i++){
				Gift gift = Utility.giftMap.get(NumUtils.stringToInt(giftIds[i]));
				if(gift!=null){
					starGiftList.add(gift);
				}
			}
			if(starGiftList.size()>0){
				if(!isFulllScreen){
				starGiftLay.setVisibility(View.VISIBLE);
				starGiftLay.show();
				}
				if(giftStarFragment!=null){
					giftStarFragment.setGiftList(starGiftList);
					giftStarFragment.refreshGift();
				}
			}else{
				starGiftLay.setVisibility(View.INVISIBLE);
			}
		}else{
			starGiftLay.setVisibility(View.INVISIBLE);
		}
	}
	@Override
	public void onStopSurfaceAni() {
			// Hides the gift marquee on the main thread when its animation stops.
			runOnUiThread(new Runnable() {
				public void run() {
					marqueeTextSurfaceView.setVisibility(View.GONE);
				}
			});
	
	}
	@Override
	public void hornWebViewLoadMess(String mess) {
		// Counts unread horn messages, capped at 99, and shows the badge only while the horn
		// button is visible.
		hornNum++;
		if(hornNum>99){
			hornNum = 99;
		}
		hornTips.setText(String.valueOf(hornNum));
		if(hornImg.getVisibility()==View.VISIBLE){
			hornTips.setVisibility(View.VISIBLE);
		}
		if(hornChatHandler!=null){
			hornChatHandler.addMessage(mess);
		}
	}
	@Override
	public void setHornChatHandler(PublicChatHandler hornChatHandler) {
		this.hornChatHandler = hornChatHandler;
	}
	@Override
	public void popChatHornVeiw() {
		// Closes overlays and clicks the horn button to enter horn mode, then opens the keyboard.
		hideGiftFragment();
		hornImg.performClick();
		showSoftKeybord(0);
	}
	@Override
	public void popChatFlipVeiw() {
		// Closes overlays and switches to feipin mode with the keyboard open.
		hideGiftFragment();
		showSoftKeybord(0);
		refreshChartKindView(2);
		
	}
	@Override
	public void refreshUserPackageNum() {
		Intent intent2 = new Intent("com.telvivex.user.PACKAGECHANGE");
		instance.sendBroadcast(intent2);

	}
	@Override
	public void mDanmakuViewLoadMess(String comment,Boolean isSelf) {
		// Adds a right-to-left comment 1 s ahead of the view's clock, only in full screen; own
		// comments are green and others white. Text size is 28 x (density - 0.6), so density 3
		// gives 67.2. Errors are swallowed.
		if(mDanmakuView != null && isFulllScreen){
			try {
					BaseDanmaku danmaku = DanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
					if (danmaku == null || mDanmakuView == null) {
					    return;
					}
					danmaku.text = comment;
					danmaku.padding = 5;
					danmaku.priority = 1;  // 一定会显示, 一般用于本机发送的弹幕
					danmaku.isLive = true;
				    danmaku.index = danMuIndex++;
					danmaku.time = mDanmakuView.getCurrentTime() + 1000;
					danmaku.textSize = 28f * (mParser.getDisplayer().getDensity() - 0.6f);
					if(isSelf){
						danmaku.textColor = Color.GREEN;
					}else{
						danmaku.textColor = Color.WHITE;
					}
					
					danmaku.textShadowColor = 1644825 ;
					mDanmakuView.addDanmaku(danmaku);
			} catch (Exception e) {
			}
		}	
	}
	@Override
	public void freeGiftChange(int num1, int sec1) {
		 // Stores the free-gift count and seconds, then updates the cached gift cell of the free
		 // package, keyed 1000000 + packageId x 10000 + giftId; package 3 with gift 25 gives
		 // 1030025. The progress bar hides at 300 and the count hides at 0.
		 Utility.freeGiftNum = num1;
		 Utility.freeGiftSec = sec1;
		 try {
		  if(Utility.packageBoMap!=null&&Utility.packageBoMap.get(Utility.baseInfo.getFreePackageId())!=null){
		  PackageBo bo = Utility.packageBoMap.get(Utility.baseInfo.getFreePackageId());
		  int cacheKey = 1000000+bo.getPackageId()*10000+bo.getGiftId();
		  if(Utility.giftViewCache!=null&&Utility.giftViewCache.get(cacheKey)!=null){
		   View tempView = Utility.giftViewCache.get(cacheKey);
		   ProgressBar bar = (ProgressBar) tempView.findViewById(R.id.free_gift_ProgressBar);
		   bar.setProgress(Utility.freeGiftSec);
		   bar.setVisibility(View.VISIBLE);
		   if(Utility.freeGiftSec==300){
		    bar.setVisibility(View.GONE);
		   }
		   TextView freeGiftView = (TextView) tempView.findViewById(R.id.free_gift_num_text);
		   if(Utility.freeGiftNum==0){
		    freeGiftView.setVisibility(View.GONE);
		   }else{
		    freeGiftView.setVisibility(View.VISIBLE);
		    freeGiftView.setText(String.valueOf(Utility.freeGiftNum));
		   }
		  }
		  }
		 } catch (Exception e) {
		 }

	}

	@Override
	public void winMessageNewHandler(WinTotalInfoNew winTotalInfoNew) {
		// Queues the win for the banner and restarts hWin at once. It then writes the win to
		// public chat, and also to private chat with an unread mark when the winner is this user.
		// An unknown gift stops after queueing.
		winTotalInfoNewList.add(winTotalInfoNew);
		hWin.removeMessages(1);
		hWin.sendMessage(hWin.obtainMessage(1));
		Gift gift = Utility.giftMap.get(winTotalInfoNew.stageID);
		if (gift == null) {
			return;
		}

		File cache = DiskCacheUtils.findInCache(gift.getImageurl(), ImageLoader.getInstance().getDiskCache());// 从缓存文件中查找试试.
		if (cache != null) {
		// 缓存中有了
			String imgPath = ImageLoader.getInstance().getDiskCache().get(gift.getImageurl()).getAbsolutePath();
			gift.setCachePath(imgPath);
		} else {
			ImageLoader.getInstance().loadImage(gift.getImageurl(), Utility.options, null);
		}

		String message = winTotalInfoNew.getWinningWebViewMessage(gift);
		String p_mess = "javascript:appendItem('" + message + "')";
		publicWebViewLoadMess(p_mess);

		if(winTotalInfoNew.userId == Utility.user.getUserid()){
			privateWebViewLoadMess(p_mess,true);
		}
		
	}
	@Override
	public void gotoGameActivity() {
		// Only mutes the user's own stream here.
		if(aVModule!=null)
		{
			aVModule.SetAudioStatus(__userId, 0);
		}
	
	}
	@Override
	public void hideRoomTips() {
		roomTipsLay.setVisibility(View.GONE);
		
	}
	@Override
	public void showRoomTips() {
		// Shows the first tip image and stores 1 so the tips appear only once.
		roomTipsLay.findViewById(R.id.xiu_room_tips_img1).setVisibility(View.VISIBLE);
		roomTipsLay.findViewById(R.id.xiu_room_tips_img2).setVisibility(View.GONE);
		roomTipsLay.findViewById(R.id.xiu_room_tips_img3).setVisibility(View.GONE);
		roomTipsLay.setVisibility(View.VISIBLE);
		AppInfoKeeper.setAppTipsNum(instance.getApplicationContext(), "showRoomTips", 1);
	}
	@Override
	public void showRoomGiftTips() {
		
		// Shows the gift tip images and stores 1 so they appear only once.
		roomTipsLay.findViewById(R.id.xiu_room_tips_img1).setVisibility(View.GONE);
		roomTipsLay.findViewById(R.id.xiu_room_tips_img2).setVisibility(View.VISIBLE);
		roomTipsLay.findViewById(R.id.xiu_room_tips_img3).setVisibility(View.VISIBLE);
		roomTipsLay.setVisibility(View.VISIBLE);
		AppInfoKeeper.setAppTipsNum(instance.getApplicationContext(), "showRoomGiftTips", 1);
	}
	@Override
	public void doWebviewInAction(String url) {
		
	}
	@Override
	public void showNeedTicketMessage() {
		// Buying opens the active URL through doWebviewInAction when one is set; either way the
		// screen closes. Cancel only closes the dialog.
		MyAlertSingleDialog.Builder builder = new MyAlertSingleDialog.Builder(
				instance);
		builder.setTitle("需要购票才能进入!");
		builder.setMessage("需要购票才能进入!");
		builder.setPositiveButton("确定购买",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						if(Utility.baseInfo.getActiveUrl()!=null&&!Utility.baseInfo.getActiveUrl().equals("")){
							doWebviewInAction(Utility.baseInfo.getActiveUrl());
						}else{
							dialog.dismiss();
						}
						instance.finish();
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				});
		builder.show();
		
	}
	@Override
	public void giftSendErrorAction(int errorCode) {
		// 0x5502 opens the top-up dialog, 0x5504 opens the VIP dialog, and other codes show a
		// toast with the code.
		if(errorCode == 0x5502){
			showMoneyNotEnoughView();
		}else if(errorCode==0x5504){
			showNeedVipView();
		}else{
			Utility.showToast(instance, "发送礼物失败!"+errorCode);
			
		}
		
	}
	public void gotoVipActivity() {
		
	}
	private void showNeedVipView() {
		MyAlertSingleDialog.Builder builder = new MyAlertSingleDialog.Builder(
				instance);
		builder.setTitle("VIP用户才能赠送!");
		builder.setMessage("VIP用户才能赠送!");
		builder.setPositiveButton("升级VIP",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						gotoVipActivity();
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				});
		builder.show();

	}
	private void showMoneyNotEnoughView() {
		MyAlertSingleDialog.Builder builder = new MyAlertSingleDialog.Builder(
				instance);
		builder.setTitle("您的余额不足,请充值!");
		builder.setMessage("您的余额不足,请充值!");
		builder.setPositiveButton("去充值",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						gotoPayActivity();
						dialog.dismiss();

					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();

					}
				});
		builder.show();
	}
	public void showFastGiftAlertView() {
		// Confirming stores the flag that skips this dialog next time, then sends.
		MyAlertSingleDialog.Builder builder = new MyAlertSingleDialog.Builder(
				instance);
		builder.setTitle("礼物超过50万,是否赠送?");
		builder.setMessage("礼物超过50万,是否赠送?");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						AppInfoKeeper.setAppTipsNum(instance.getApplicationContext(), "fastGIftLayClick", 1);
						fastGiftSendAction();
						dialog.dismiss();

					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}
	public void fastGiftSendAction() {

		// Resends the stored quick gift to the current stream user by posting code 1012 with its
		// count. It shows a toast instead when nobody is on mike or no quick gift is stored.
		UserInfoEx mikeInfo = SocketsServer.getInstance().getUserInfoByid(
				__userId);
		 
		if(mikeInfo != null && mikeInfo.m_nUserInfo.m_nUserId>0&& Utility.getGiftFast(_room.getParterid())!=null){
		giftFast.setStageid(Utility.getGiftFast(_room.getParterid()).getStageid());
		Message msg = new Message();
		Bundle b = new Bundle();
		b.putInt("code", 1012);
		b.putInt("toUserId", __userId);
		b.putString("toUserName", mikeInfo.m_nUserInfo.m_strUserName);
		b.putInt("stageNum", Utility.getGiftFast(_room.getParterid()).getNum());
		msg.setData(b);
		getHandler().sendMessage(msg);
		}else{
			Utility.showToast(instance, "主播休息中,赠送失败...");

		}
	}
	public static String getSearchPath(){
		// Unpack folder: the image loader's disk cache directory plus /gift, computed once.
		if(giftExtraPath == null || giftExtraPath.equals("") ){
			giftExtraPath = ImageLoader.getInstance().getDiskCache().getDirectory().getAbsolutePath() +"/gift";
		}
		return giftExtraPath;
	}
	
	public void playGiftExtra(final int giftId){
		// Prepares the animation package for a gift that has an extra URL. The archive lives in
		// the image disk cache under a hashed name. If it is cached and the .csb is already
		// unpacked, the animation is queued at once; if cached but not unpacked, it is unzipped on
		// a thread first; if not cached, it is downloaded, then unzipped and queued.
		if(Utility.giftExtraMap.get(giftId)!=null&&Utility.giftExtraMap.get(giftId).getGiftExtraUrl()!=null){
			String giftCsb = giftId+".csb";
			String url = Utility.giftExtraMap.get(giftId).getGiftExtraUrl();
			final String fileDic = ImageLoader.getInstance().getDiskCache().getDirectory().getAbsolutePath();
			final String filePath = fileDic+"/"+new HashCodeFileNameGenerator().generate(url);
			File cache = DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache());// 从缓存文件中查找试试.
			if(cache!=null){
				File fileExtra = new File(getSearchPath()+ File.separator + giftCsb);  
				if(fileExtra!=null&&fileExtra.exists()){
					addGiftExtraTask(Utility.giftExtraMap.get(giftId));
				}else{
					new Thread(){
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
			}else{
				FinalHttp fh = new FinalHttp();
				fh.download(url, filePath, true, new AjaxCallBack<File>() {  
					@Override  
					public void onLoading(long count, long current) {  

					}
					

					@Override  
					public void onSuccess(File t) { 
						new Thread(){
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
				});
			}
		}
	}
	
	@Override
	public void gameFinsh(JSONObject parameters) {
		Log.d("java gameFinsh", "java gameFinsh called");
		// Lets animateGift play the next queued animation.
		isGameFinish = true;
	}
	
	public void addGiftExtraTask(GiftExtra data){
		// Queues only when the extra-animation version is not 0, then starts animateGift, which
		// waits for gameFinsh between plays.
		if(Utility.baseInfo.getGiftExtraVersion()!=0){
			Log.v("addGiftExtraTask", "addGiftExtraTask,task id is:"+data.getGiftId());
			giftExtraPlayList.add(data);
			giftExtraHandler.post(animateGift);
		}
	}
	
	
	public void playGiftExtra(GiftExtra data){
		// Plays <giftId>.csb from the unpack folder, adding <giftId>.mp3 when hasSound is 1.
		if(Utility.baseInfo.getGiftExtraVersion()!=0){
            	String fileName = data.getGiftId() + ".csb";
				
				
				
				String mp3path =getSearchPath() + "/"+data.getGiftId()+".mp3";
				
				if(data.getHasSound()==1)
					palyGiftWithSound(fileName, getSearchPath(),mp3path);
				else
					palyGift(fileName, getSearchPath());
		}
	}
	
	
	
	

	/**
	 * Applies keyboard changes reported by the resize listener (arg1 1 means hidden, 2 means
	 * shown), then lays out the input bar: text mode while the keyboard or face panel is up,
	 * button mode otherwise.
	 */
	private class InputHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: //输入面板切换事件 ,关闭表情面板
				 
				// Keyboard hidden: the face panel stays open only if the face button caused the
				// change, and that flag is consumed.
				if(msg.arg1 ==1){
					curKeyStatus = 1;
					if(isClickFaceBtn){
						//切换为键盘状态后不要关闭面板
						isClickFaceBtn = !isClickFaceBtn;
						moreFacePopView.setVisibility(View.VISIBLE);
						
					}else{
						moreFacePopView.setVisibility(View.GONE);
					}
					
				}
				else {
					curKeyStatus = 2;
					if(isClickFaceBtn){
						isClickFaceBtn = !isClickFaceBtn;
					}
					moreFacePopView.setVisibility(View.GONE);
				}
				break;

			}

			if (curKeyStatus==2 || moreFacePopView.getVisibility()==View.VISIBLE) { //文字聊天模式
				
				
					if(chartKind != 3){
						chatModeLay.setVisibility(View.VISIBLE);
						privateBtn.setVisibility(View.GONE);
						hornImg.setVisibility(View.GONE);
						hornTips.setVisibility(View.GONE);
						faceImg.setVisibility(View.VISIBLE);
						sendMessBtn.setVisibility(View.VISIBLE);
						giftLay.setVisibility(View.GONE);
					}
					// Typing while the private overlay is open switches to whisper mode.
					if(curKeyStatus == 2 && privateTitleLay.getVisibility() ==  View.VISIBLE){
						refreshChartKindView(1);
					}
				
				
				mikeBtn.setImageResource(R.drawable.xiu2_room_sound_btn);
			} else {
				chatModeLay.setVisibility(View.GONE);
				if(isShowPrivateBtn){
					privateBtn.setVisibility(View.VISIBLE);
				}else{
					privateBtn.setVisibility(View.GONE);
				}
				
				// Horn mode keeps the send button instead of the gift button.
				if (chartKind != 3) { // 非文字模式
					faceImg.setVisibility(View.GONE);
					hornImg.setVisibility(View.VISIBLE);
					if(hornNum>0)hornTips.setVisibility(View.VISIBLE);
					
					if(!iflyDiaShow && (speakText.getText()==null || speakText.getText().toString().trim().equals(""))){
						sendMessBtn.setVisibility(View.GONE);
						giftLay.setVisibility(View.VISIBLE);
					}
					
				}else{ //文字模式下没有录音按钮状态
					sendMessBtn.setVisibility(View.VISIBLE);
					giftLay.setVisibility(View.GONE);
				}
				if(!iflyDiaShow)
				mikeBtn.setImageResource(R.drawable.xiu2_room_song_btn);
			}
			super.handleMessage(msg);
		}
	}
	
	/**
	 * Runs every 4 s. It picks one of four entry animations and the next profile image in turn,
	 * then posts code 114 with the image URL. For example, tick 7 with 3 images uses ani4 and
	 * image 1.
	 */
	private class AlbumTask extends TimerTask {   
		  
		@Override  
		public void run() {   
			
				if(albumCount%4==0){
					imageSwitcher.setInAnimation(ani1);
				}else if(albumCount%4 == 1){
					imageSwitcher.setInAnimation(ani2);
				}else if(albumCount%4 == 2){
					imageSwitcher.setInAnimation(ani3);
				}else{
					imageSwitcher.setInAnimation(ani4);
				}
				final int pos = albumCount%managerDetail.getProfileList().size();
				albumCount++;
				Message msg = new Message();
				final Bundle data = new Bundle();
				data.putInt("code", 114);
				data.putString("message", managerDetail.getProfileList().get(pos));
				msg.setData(data);
				getHandler().sendMessage(msg);
		}   
		  
	} 
	
	
	//是否显示免费礼物
	@Override
	public Boolean showFreeGift(){
		return true;
	}

	
	@Override
	public void onItemClickAction(UserInfoEx data){
	}
	
	 
	@Override
	public void onGiftSendAction(UserInfoEx data){
	}

	@Override
	public void onAttentionClickAction(){
	}


	@Override
	public void onFlippedToPage(FlipView v, int position, long id) {
		
	}


	@Override
	public void onPageRequested(int page) {
		// Over-flipping the follow view toggles following the host in show rooms, once its profile
		// is loaded.
		if(!Utility.IS_LOGIN && isNeedLogin()){
			showLoginAlert();
		}else{
			if(isXiuchang && managerDetail!=null && managerDetail.getUserid()>0){
				doAttentAction(String.valueOf(managerDetail.getUserid()));
			}
		}
	}
	
	/*
	 * 切换软输入法
	 */
	public void changeKeyBordStatus(){
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the keyboard, hiding it unless it was forced open.
        imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
	}
	public void showFacePop(){
		
		// An open face panel closes and the keyboard toggles back. Otherwise, with the keyboard
		// hidden (1) the panel opens; with it shown, the keyboard toggles off and InputHandler
		// keeps the panel open because isClickFaceBtn is set.
		speakText.requestFocus();
		isClickFaceBtn = true;
		if(moreFacePopView.getVisibility()==View.VISIBLE){
			moreFacePopView.setVisibility(View.GONE);
			changeKeyBordStatus();
		}else{
			if(curKeyStatus == 1){
				moreFacePopView.setVisibility(View.VISIBLE);
			}else{
				changeKeyBordStatus();
			}
		}	
	}
	private void setFaceVisible(boolean isShow){
		// Shows the panel only when asked and the face button tag is 0. onlyChangeFaceBtn then
		// stores 0 for shown and 1 for hidden.
		int tagNum =  (Integer)faceImg.getTag();
		if( isShow && tagNum==0){
			moreFacePopView.setVisibility(View.VISIBLE);
			onlyChangeFaceBtn(true);
			
		}else{
			moreFacePopView.setVisibility(View.GONE);
			onlyChangeFaceBtn(false);
		}
	}
	private void onlyChangeFaceBtn(boolean tagBtn){
		if(!tagBtn){
			faceImg.setTag(1);
			
		}else{
			faceImg.setTag(0);
		}
	}
	
	/**
	 * 新点歌骑士消息
	 */
	@Override
	public void addNewDiangeQishiMessage(RoomSrv_ModifySongUser data){
		// Announces the new song knight in public chat through appendItem2 with an empty first
		// part.
		StringBuffer messHtml = new StringBuffer();
		messHtml.append("<div class=\"xiaoxi\"><span class=\"alarm\">");
		messHtml.append("【系统消息】");
		messHtml.append("</span>");		
		messHtml.append("恭喜");
		messHtml.append(getPersonHtmlById(data.nUserID_SongUser));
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

	/**
	 * 点歌订单消息
	 */
	@Override
	public void orderSongMessageHandler(SongTagRemoteInfo data){
		// Song order updates for a known song. Type 1 adds an order; type 2 accepts it, with a
		// system line for the requester, a marquee line and a success count; type 3 rejects it and
		// refunds the requester. Each change broadcasts a refresh.
		SongDetail songDetail = SocketsServer.getInstance().getSongDetailBySongId(data.nSongID);
		if(songDetail!=null ){
			if(data.nType==1){
				SongOrderDetail newTag = new SongOrderDetail(data);
				SocketsServer.getInstance().addSongOrderDetail(newTag);
				Intent intent = new Intent("com.telvivex.room.songorder.modify");
				instance.sendBroadcast(intent);
				
				
			}else{
				SongOrderDetail tag = SocketsServer.getInstance().getSongOrderDetailByOrderId(data.szOrderID);
				if(tag!=null && (data.nType==2 || data.nType==3) ){
					tag.setType(data.nType);
					Intent intent = new Intent("com.telvivex.room.songorder.modify");
					instance.sendBroadcast(intent);
					if(data.nType==2){
						if(data.dwUserID_Src==Utility.user.getUserid()){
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
						
						// The marquee names who accepted, falling back to the room name.
						if(tag.getNickDes()!=null && !tag.getNickDes().equals(""))
							buffer.append(tag.getNickDes());
						else
							buffer.append(_room.getRoomname());
						
						buffer.append(" 同意了");
						
						buffer.append(tag.getNickSrc());
						buffer.append(" 点的歌 : ");
						buffer.append(songDetail.getMusicName());
						FlipMessage message = new FlipMessage();
						message.setMessage(buffer.toString());
						marqueeSongSurfaceView.setVisibility(View.VISIBLE);
						marqueeSongSurfaceView.addFlipMessage(message);
						
						songDetail.setSuccessNum(songDetail.getSuccessNum()+1);
						intent = new Intent("com.telvivex.room.song.modify");
						instance.sendBroadcast(intent);
						
					}else if(data.nType==3 && data.dwUserID_Src==Utility.user.getUserid()){
						StringBuffer messHtml = new StringBuffer();
						messHtml.append("<div class=\"xiaoxi\"><span class=\"alarm\">");
						messHtml.append("【系统消息】");
						messHtml.append("</span>");
						messHtml.append("您点播歌曲《");
						messHtml.append(htmlText(songDetail.getMusicName()));
						messHtml.append("》被拒绝，返还了");
						messHtml.append(data.nDotMoney_Return);
						messHtml.append("点券");
				        messHtml.append("</div>");
				    	StringBuffer mess = new StringBuffer();
						mess.append("javascript:appendItem2('','");
						mess.append(messHtml.toString());
						mess.append("')");
						publicWebViewLoadMess(mess.toString());
						
						// The refund is added to the local balance before the refresh broadcast.
						Utility.amount+=data.nDotMoney_Return;
						intent = new Intent("com.telvivex.refreshUserInfo");
						instance.sendBroadcast(intent);
					}
				}
			}
		}
	}
	
	/**
	 * 点歌返回
	 */
	@Override
	public void orderSongSelfMessageHandler(SongRequestReturn data){
		// Handles the server's answer to this user's own song request: result 0 records the order,
		// sets the balance to what is left and broadcasts refreshes, and anything else shows a
		// failure toast.
		if(data!=null && data.nSongID!=0){
			SongDetail songDetail = SocketsServer.getInstance().getSongDetailBySongId(data.nSongID);
			if(songDetail!=null){
				if(data.nResult==0){
					Utility.showToast(instance, "点歌成功!");
					StringBuffer messHtml = new StringBuffer();
					messHtml.append("<div class=\"xiaoxi\"><span class=\"alarm\">");
					messHtml.append("【系统消息】");
					messHtml.append("</span>");
					messHtml.append("您点播歌曲《");
					messHtml.append(htmlText(songDetail.getMusicName()));
					messHtml.append("》，消耗");
					messHtml.append(data.nDotMoney_Used);
					messHtml.append("点券");
					messHtml.append("，等待主播同意！");
			        messHtml.append("</div>");
			    	StringBuffer mess = new StringBuffer();
					mess.append("javascript:appendItem2('','");
					mess.append(messHtml.toString());
					mess.append("')");
					publicWebViewLoadMess(mess.toString());
					
					SongOrderDetail songOrderDetail = new SongOrderDetail(data);
					SocketsServer.getInstance().addSongOrderDetail(songOrderDetail);
					Utility.amount = data.nDotMoney_Left;
					Intent intent = new Intent("com.telvivex.refreshUserInfo");
					instance.sendBroadcast(intent);
					
					Intent intent2 = new Intent("com.telvivex.room.songorder.modify");
					instance.sendBroadcast(intent2);
				}else{
					Utility.showToast(instance, "点歌失败!"); 
				}
			}
			
		}
	}
	
	/**
	 * 播歌变更
	 */
	@Override
	public void songModifyHandler(SongmusicInfo data){
		// Only signals listeners that the playing song changed.
		Intent intent2 = new Intent("com.telvivex.room.song.modify");
		instance.sendBroadcast(intent2);
	} 
	
	/**
	 * 已点播放变化
	 */
	@Override
	public void songOrderListModifyHandler(SongInfoObj songRemoteInfo) {
		
		Intent intent = new Intent("com.telvivex.room.songorder.modify");
		instance.sendBroadcast(intent);
	} 
	
	//乐豆数量变化
	@Override
	public void hostLebaoNumMessage(int lebao){
		// Replaces the shown total.
		lebaoNum = lebao;
		lebaoNumText.setText(""+lebaoNum);
	}
	
	//粉丝数量变化
	@Override
	public void hostFansNumMessage(long fansNum) {
		// 不做任何事
	}
	
	@Override
	public void showLebaoAnimation(PackageRecObj packageRecObj){
		// Adds the received count at once but shows the new total only after the 1 s +N animation.
		lebaoAddText.setText("+"+packageRecObj.getRealpackagenum());
		lebaoNum+=packageRecObj.getRealpackagenum();
		lebaoAddText.setVisibility(View.VISIBLE);
		lebaoAddText.startAnimation(plusOneAni);
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				lebaoNumText.setText(""+lebaoNum);
				lebaoAddText.setVisibility(View.INVISIBLE);
			}
		}, 1000);
		
	}

	//连麦动作
	@Override
	public void lianMaiAction(){
		
	}
	
	//查看个人动作
	@Override
	public void privatePersonClickAction(int userid,String nickName){
		
		
	}
	
	/*
	 * 将纯文本编码为HTML字符实体，可放入单引号的javascript字符串中
	 */
	private static String htmlText(String text){
		// Encodes characters that would break HTML or a single-quoted JavaScript string as decimal
		// entities, so ' becomes &#39; and < becomes &#60;. Null returns null, though callers pass
		// String.valueOf, so a null name arrives as the text null.
		if(text == null){
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for(int i = 0; i < text.length(); i++){
			char c = text.charAt(i);
			if(c == '&' || c == '<' || c == '>' || c == '"' || c == '\'' || c == '\\' || c == '%'
					|| c == '\r' || c == '\n' || c == '\u2028' || c == '\u2029'){
				sb.append("&#").append((int) c).append(';');
			}else{
				sb.append(c);
			}
		}
		return sb.toString();
	}
	
	private void startRoomInBroadcast(){
	// Registers ReInRoomBroadcast for the room-in action; onDestroy unregisters it.
	reInRoomBroadcast = new ReInRoomBroadcast();
	
	IntentFilter filterReLogin = new IntentFilter();
	filterReLogin.addAction("com.telvivex.USER_ROOM_IN_55");
	instance.registerReceiver(reInRoomBroadcast, filterReLogin);
	}


	@Override
	public void onOverFlip(FlipView v, OverFlipMode mode,
			boolean overFlippingPrevious, float overFlipDistance,
			float flipDistancePerPage) {
		
	}
}
