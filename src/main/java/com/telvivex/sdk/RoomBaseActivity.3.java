package com.telvivex.sdk;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.NordaTra.AVModule;
import com.astuetz.PagerSlidingTabStrip;
import com.telvivex.sdk.adapter.FlipAdapter;
import com.telvivex.sdk.adapter.RoomTabAdapter;
import com.telvivex.sdk.common.AttOnlineInterface;
import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.dal.User;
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
import com.telvivex.sdk.room.VedioAdapter;
import com.telvivex.sdk.sharedpref.AppInfoKeeper;
import com.telvivex.sdk.sockets.SocketsServer;
import com.telvivex.sdk.util.Utility;
import com.telvivex.sdk.views.ResizeLayout;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

import se.emilsjolander.flipview.FlipView;
import se.emilsjolander.flipview.FlipView.OnFlipListener;
import se.emilsjolander.flipview.FlipView.OnOverFlipListener;
import se.emilsjolander.flipview.OverFlipMode;

/**
 * 直播间
 * 
 */

@SuppressLint("NewApi")
public class RoomBaseActivity extends Cocos2dxActivity implements MoreTabClick,
		BoxInterface, EggInterface, GiftInterface, SocketInterface,
		UserListInterface, AttOnlineInterface, FaceInterface,
		SnsShareInterface, StopInterface, RoomTipsInterface,
		FlipAdapter.Callback, OnFlipListener, OnOverFlipListener{
	
	/**
	 * Shared by every instance of this activity; callers null-check it before toggling video, so
	 * it may be unset when the room opens.
	 */
	private static AVModule aVModule;
	/**
	 * Mike user whose video the local video toggle acts on; it follows the selected video page.
	 */
	private static int __userId = 0;
	/**
	 * Aspect ratio of the play area as width:height; with a screen width of 1080 the play area is
	 * 1080*3/4 = 810 pixels tall.
	 */
	private int __width = 4,__height = 3;
	private ResizeLayout mView;
	protected Room _room;
	protected RoomBaseActivity instance;

	private ImageButton mikeBtn, vedioBtn, horBtn;
	private ImageView hostImg, hostRichImg;
	private TextView managerNameView, managerIdView;
	private View coverView;
	private RelativeLayout playLayout;
	private RelativeLayout nameCardLay;
	private LinearLayout mediaControlLay;
	private RelativeLayout backBtn;
	private User managerDetail;

	private ProgressBar laodingBar;
	private ImageSwitcher imageSwitcher;
	private ViewPager vedioPager;
	private List<FrameLayout> viewList;
	private VedioAdapter vedioAdapter;

	private RelativeLayout actionBars;
	private LinearLayout chatModeLay;
	private Button sendMessBtn;
	private ImageButton giftLay;
	private ImageView hornImg;
	private TextView hornTips;
	private ImageView faceImg;
	private RelativeLayout moreFacePopView;
	private RelativeLayout roomTipsLay;
	private HorizontalScrollView flyView;
	private TextView flyText;
	private int flyWidth;

	private RelativeLayout winLayout;
	private TextView winNameTextView;
	private TextView winSendNumView;
	private TextView winGetMoneyView;
	private ImageView winImageView;
	private AnimationSet winAni;

	private FlipView mFlipView;
	private FlipAdapter flipAdapter;
	private RelativeLayout lebaoLay;
	private TextView lebaoNumText;
	private ViewPager mPager;// 定义ViewPager对象
	private RoomTabAdapter mAdapter;// 适配器
	private PagerSlidingTabStrip mIndicator;// 标题导航

	private FrameLayout palyMedia, palyMedia2, palyMedia3;
	/**
	 * Boxed Boolean; the shown code only reads it, so it stays true unless set elsewhere, and
	 * auto-unboxing in the if-tests would throw if it were ever null.
	 */
	private Boolean isXiuchang = true;

	private Boolean iflyDiaShow = false; // 讯飞对话框显示

	/**
	 * Starts at the 100 placeholder; any value of 150 or below counts as "not measured yet", and
	 * the layout listener replaces it with the first real keyboard height.
	 */
	private int keybordHeight = 100; // 键盘高度
	private int screenHeight = 0;
	/**
	 * Landscape keyboard height, kept apart from the portrait one because the same keyboard is a
	 * different height per orientation; the same 150 threshold marks it unmeasured.
	 */
	private int keybordHorHeight = 100;
	private Boolean isFulllScreen = false;
	/**
	 * 2 means the keyboard is showing; the mike button then opens voice input instead of the song
	 * page.
	 */
	private int curKeyStatus = 1;

	private AttOnlineFragment attOnlineFragment;
	private TextView lebaoAddText;
	private Animation plusOneAni;
	/**
	 * 1 means the user switched video off; page changes must then leave every mike's video off.
	 */
	private int isStop_video = 0;
	/**
	 * Time of the last unpaired tap on the video pager; reset to 0 after a double tap so a third
	 * tap starts a new pair.
	 */
	private long doubleTapFirClick = 0;
	private int __maiIndex = 0;
	/**
	 * User id on each of the three mikes, indexed by the tag (0, 1, 2) set on the matching play
	 * frame.
	 */
	private int[] __all_mike_user = new int[3];
	private int youkeCount = 0;
	private InputHandler inputHandler = new InputHandler();

	/**
	 * Binds the room views and listeners. The resize and layout listeners touch moreFacePopView,
	 * chatModeLay and actionBars, which are assigned elsewhere, so they must be set before the
	 * first layout pass.
	 */
	private void initView() {
		
		// 切换输入法时调用
		mView = (ResizeLayout) findViewById(R.id.main_view);
		mView.setOnResizeListener(new ResizeLayout.OnResizeListener() {
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {

				// 1 means the window grew or kept its height, 2 means it shrank; a shrink is taken
				// to mean the keyboard opened.
				int change = 1;
				if (h < oldh) {
					change = 2;
				}
				// Sent through the handler rather than acted on here, so the layout change is
				// handled after this resize callback returns.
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

						// Height the root view has beyond this layout; more than 100 pixels is
						// taken as the keyboard being open.
						int diffHeight = mView.getRootView().getHeight()
								- mView.getHeight();
						if (diffHeight > 100) {

							// 测量竖屏
							if (keybordHeight <= 150) {

								Rect r1 = new Rect();
								getWindow().getDecorView()
										.getWindowVisibleDisplayFrame(r1);
								Rect r2 = new Rect();
								mView.getWindowVisibleDisplayFrame(r2);
								screenHeight = mView.getRootView().getHeight();
								// Keyboard height = root height - visible frame height - status
								// bar top; root 1920, visible 1100 and top 60 give 760. The face
								// panel is sized to match so switching between keyboard and faces
								// keeps the layout still.
								keybordHeight = screenHeight
										- (r2.bottom - r2.top) - r1.top;
								moreFacePopView.getLayoutParams().height = keybordHeight;
							}
							// 测量竖屏

							// 测量横屏
							if (keybordHorHeight <= 150 && isFulllScreen) {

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

						// In landscape only the send button is kept; the other input controls are
						// hidden so the video keeps the space.
						if (isFulllScreen) {

							chatModeLay.setVisibility(View.GONE);
							sendMessBtn.setVisibility(View.VISIBLE);
							giftLay.setVisibility(View.GONE);
							hornImg.setVisibility(View.GONE);
							hornTips.setVisibility(View.GONE);
							faceImg.setVisibility(View.GONE); // 表情图标

							Rect r = new Rect();
							mView.getWindowVisibleDisplayFrame(r);
							// In landscape the screen's short side is the height, so screenWidth
							// is used; for 1080 with visible 400 and top 0 the keyboard is 680.
							int diffTemp = Utility.screenWidth
									- (r.bottom - r.top) - r.top;

							if (diffTemp > 150) { // 显示键盘
								// The bar's bottom margin is set only on the first measurement,
								// lifting it above the keyboard once; later openings reuse that
								// margin.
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

		mView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				hideSoftKeybord();
				// Returning false lets the touch go on to the child views after the keyboard
				// closes.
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
		// The play area's height follows the screen width and the 4:3 ratio.
		playLayout.getLayoutParams().height = Utility.screenWidth*__height/__width;

		LayoutInflater lf = LayoutInflater.from(this);
		// Inflated in any case so palyMedia is never null; in the show room it is swapped for the
		// frame already in the layout.
		palyMedia = (FrameLayout) lf.inflate(R.layout.xiu_content_frame, null);
		if (isXiuchang) {
			palyMedia = (FrameLayout) findViewById(R.id.vedio_xiuchang);
		}
		// The tag is the mike index read back on page change to pick from __all_mike_user.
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

				if (isXiuchang && event.getAction() == MotionEvent.ACTION_DOWN) {

					long currentTime = System.currentTimeMillis();
					// Two ACTION_DOWN events within 350 ms count as a double tap and switch
					// between portrait and landscape.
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
				// Returning false leaves swiping to the pager.
				return false;
			}
		});
		vedioPager.setOnPageChangeListener(new OnPageChangeListener() {
			public void onPageSelected(int position) {
				
				FrameLayout view = (FrameLayout) vedioAdapter.getDataView().get(position);
				int mikeIndex = (Integer) view.getTag();

				// All three mikes are switched off first so only the selected page's mike can be
				// playing.
				aVModule.SetVideoStatus(__all_mike_user[0], 0);
				aVModule.SetVideoStatus(__all_mike_user[1], 0);
				aVModule.SetVideoStatus(__all_mike_user[2], 0);

				// The selected mike is turned on only when the user has not switched video off.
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
		// Keeps up to 4 tab pages on each side of the current one alive, so their state survives
		// tab switches.
		mPager.setOffscreenPageLimit(4);

		mIndicator.setOnPageChangeListener(new OnPageChangeListener() {
			public void onPageScrollStateChanged(int arg0) {
			}

			public void onPageScrolled(int position, float arg1, int arg2) {

				// While leaving tab 0 the action bar slides down by the swipe fraction of 44 dp,
				// fully hidden when the next tab arrives.
				if (position == 0) {
					actionBars.scrollTo(0, (int) (-(arg1 * Utility.dip2px(44))));
				}
			}

			public void onPageSelected(int arg0) {

				hideSoftKeybord();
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

					// Any tab past index 2 fetches the box account before it shows.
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

				// The video state is flipped on the UI thread; the aVModule null check skips the
				// toggle, with no icon change, while the module is unset.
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
		// Landscape is only offered in the show room; otherwise the button is hidden.
		if (isXiuchang) {
			horBtn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			});
		} else
			horBtn.setVisibility(View.GONE);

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
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		// Measured with UNSPECIFIED so the text gets its natural size before any layout pass.
		flyText.measure(w, h);
		flyWidth = flyText.getMeasuredHeight();

		mikeBtn = (ImageButton) findViewById(R.id.room_mike_btn);
		mikeBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// With the keyboard or face panel open, the mike button starts voice input;
				// otherwise it opens the song page.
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
		// The slide-out waits 1600 ms, so the win banner stays in view before it leaves.
		anim2.setStartOffset(1600);
		// false: each animation keeps its own interpolator.
		winAni = new AnimationSet(false);
		winAni.addAnimation(anim1);
		winAni.addAnimation(anim2);
		// The banner is not held at its end state; it is hidden when the set ends.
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

		// A stored count of 0 means the room tips were never shown, so they are shown now.
		int isFirst = AppInfoKeeper.getAppTipsNum(
				instance.getApplicationContext(), "showRoomTips");
		if (isFirst == 0) {
			showRoomTips();
		}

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
}
