/*
 * Runs the app's main screen: a five-tab bar that swaps fragments in one content frame, plus two
 * overlay panels (an online-follow list and a channel picker) that open over a cover view.
 * onCreate starts many background fetches that fill static fields in Utility and local tables:
 * base settings, gifts, cars, host stars, activities, packages, families and tasks. It also logs
 * in a client-id user when no login is stored, and opens a room when launched by a VIEW link
 * carrying roomId. Hosted fragments call back through the implemented interfaces to enter rooms,
 * play games, open details or show tips. Many network callbacks write shared static state rather
 * than return values, so other screens see whatever fetches have finished.
 */
package com.telvivex.androidmeinvzbj;

import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.telvivex.androidim.ImHomeFragment2;
import com.telvivex.androidim.socket.ImServer;
import com.telvivex.androidmeinvzbj.common.TelvivexUtil;
import com.telvivex.sdk.AttOnlineFragment;
import com.telvivex.sdk.HomeBaseActivity;
import com.telvivex.sdk.base.IntentUtils;
import com.telvivex.sdk.bo.PackageBo;
import com.telvivex.sdk.bo.ShareBo;
import com.telvivex.sdk.common.AdsInterface;
import com.telvivex.sdk.common.AttOnlineInterface;
import com.telvivex.sdk.common.ImRoomInterface;
import com.telvivex.sdk.common.MoreChannelInterface;
import com.telvivex.sdk.common.SysMessInterface;
import com.telvivex.sdk.dal.ActiveEvent;
import com.telvivex.sdk.dal.AdsItem;
import com.telvivex.sdk.dal.BaseInfo;
import com.telvivex.sdk.dal.Car;
import com.telvivex.sdk.dal.Channel;
import com.telvivex.sdk.dal.FamilyInfo;
import com.telvivex.sdk.dal.Game;
import com.telvivex.sdk.dal.Gift;
import com.telvivex.sdk.dal.GiftExtra;
import com.telvivex.sdk.dal.HostStarInfo;
import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.dal.Task;
import com.telvivex.sdk.dal.User;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.data.AppDataHandler;
import com.telvivex.sdk.gaoqingenum.UserKindEnum;
import com.telvivex.sdk.handler.RoomChannelHandler;
import com.telvivex.sdk.intent.GameInterface;
import com.telvivex.sdk.intent.HomeTipsInterface;
import com.telvivex.sdk.intent.ShareDetailInterface;
import com.telvivex.sdk.service.DownloadService;
import com.telvivex.sdk.sharedpref.AppInfoKeeper;
import com.telvivex.sdk.sharedpref.ClientUserKeeper;
import com.telvivex.sdk.sharedpref.TelvivexUserKeeper;
import com.telvivex.sdk.sharedpref.HomeDataKeeper;
import com.telvivex.sdk.sharedpref.UrlDataKeeper;
import com.telvivex.sdk.sharedpref.UserListKeeper;
import com.telvivex.sdk.sqllite.ActiveFlagTableManager;
import com.telvivex.sdk.sqllite.CarTableManager;
import com.telvivex.sdk.sqllite.TelvivexDbManager;
import com.telvivex.sdk.sqllite.Gift11TableManager;
import com.telvivex.sdk.sqllite.Gift51TableManager;
import com.telvivex.sdk.sqllite.Gift55TableManager;
import com.telvivex.sdk.sqllite.Gift98TableManager;
import com.telvivex.sdk.sqllite.GroupIm;
import com.telvivex.sdk.sqllite.HostStarTableManager;
import com.telvivex.sdk.sqllite.TaskTableManager;
import com.telvivex.sdk.util.NumUtils;
import com.telvivex.sdk.util.ParterEnum;
import com.telvivex.sdk.util.Utility;
import com.telvivex.sdk.views.LoginTaskDialog;
import com.telvivex.sdk.views.ShareOrRoomDialog;
import com.telvivex.sdk.views.ShareTaskDialog;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the tab click listener and the fragment callback interfaces, so hosted fragments
 * reach this activity to navigate, open or close overlays and toggle tips.
 */
public class HomeNewActivity extends HomeBaseActivity implements
		OnClickListener, AttOnlineInterface, SysMessInterface,
		ImRoomInterface, MoreChannelInterface, AdsInterface,
		ShareDetailInterface, GameInterface,HomeTipsInterface {
	/**
	 * Set to this activity at the start of onCreate, so anonymous listeners and API callbacks can
	 * use it as the Context.
	 */
	private HomeNewActivity instance;
	private RelativeLayout tab1, tab2, tab3, tab4, tab5;
	private ImageView sysNoticeImg;
	private View coverView,coverView2;
	private TelvivexDbManager telvivexDbManager;
	private RelativeLayout homeTipsLay;

	/**
	 * Two back presses less than waitTime milliseconds apart exit; touchTime stores when the hint
	 * was last shown.
	 */
	private long waitTime = 2000;
	private long touchTime = 0;

	/**
	 * The table managers below are assigned inside the InitTask and InitGiftInfo background tasks
	 * and are then used by network callbacks.
	 */
	private CarTableManager carDb;
	private Gift55TableManager giftDb;
	private Gift51TableManager giftDb51;
	private Gift98TableManager giftDb98;
	private Gift11TableManager giftDb11;
	private HostStarTableManager hostStarDb;
	private TaskTableManager taskDb;
	private ActiveFlagTableManager activeDb;

	/**
	 * Tab and overlay fragments are created lazily on first use and stay null until then, so every
	 * hide or show path checks them for null.
	 */
	private HomePagerFragment zhiboFragment;
	private HomeFind2Fragment homeFindFragment;
	private HomeSharePagerFragment homeShareFragment;
	private HomeMeFragment homeMeFragment;
	private ImHomeFragment2 imHomeFragment;
	private AttOnlineFragment attOnlineFragment;
	private MoreChannelFragment moreChannelFragment;
	/**
	 * Empty URIs and load failures show resource 0. Images are cached on disk but not in memory
	 * and decoded as RGB_565, two bytes per pixel. These options are used only to prefetch the
	 * welcome image.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(0).showImageOnFail(0).cacheInMemory(false)
			.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

	private ReceiveBroadCast receiveBroadCast;
	private ReLoginBroadCast reLoginBroadCast;
	/**
	 * Replaced wholesale by popMoreChannelFragment or setChannelList; selectChannelWithChannel
	 * searches it to find a tab position.
	 */
	private List<Channel> channelList = new ArrayList<Channel>();
	/**
	 * Last channel passed to selectChannelWithChannel; handed to the channel fragment when that
	 * fragment is created or refreshed.
	 */
	private Channel channel;
	/**
	 * Supplied by a fragment through setRoomChannelHandler; closeMoreChannelFragment tells it to
	 * hide its own fragment.
	 */
	private RoomChannelHandler roomChannelHandler;
	

	@Override
	public void onBackPressed() {

		// An open overlay takes the back press first, so back closes the follow list or the
		// channel panel before it counts toward exiting.
		if (attOnlineFragment != null && !attOnlineFragment.isHidden()) {
			closeAttOnlineFragment();
		} else if (moreChannelFragment != null
				&& !moreChannelFragment.isHidden()) {
			closeMoreChannelFragment();
		} else {
			// Example: the first press at t=10000 with touchTime 0 gives 10000 ≥ 2000, so the hint
			// toast appears and touchTime becomes 10000. A second press at t=11500 gives 1500 <
			// 2000 and exits.
			long currentTime = System.currentTimeMillis();
			if ((currentTime - touchTime) >= waitTime) {
				Log.e("currentTime", "再按一次退出");
				Toast.makeText(this, "再按一次退出", 0).show();
				touchTime = currentTime;
			} else {
				// Shared Utility state is reset through initBeforeClose before the activity
				// finishes.
				Utility.initBeforeClose();
				finish();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The push manager is initialized before its client id is read a few lines below.
		PushManager.getInstance().initialize(this.getApplicationContext());
		instance = this;

		// For every partner except the one compared here, the report's device id is taken from the
		// push client id.
		if (ParterEnum.getCurrentParter().getParterId() != ParterEnum.hudongsp
				.getParterId()) {
			Utility.report.setDeviceId(PushManager.getInstance().getClientid(
					this.getApplicationContext()));
		}

		// The update check runs on any network type, not only on Wi-Fi.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(instance);
		setContentView(R.layout.activity_home_new);
		this.getWindow().setFormat(PixelFormat.TRANSLUCENT);
		telvivexDbManager = TelvivexDbManager.getInstance(instance
				.getApplicationContext());
		taskDb = TaskTableManager.getInstance();
		// Screen size and density go into Utility before any tab fragment is created further down.
		this.getScreenWidth();
		telvivexDbManager = TelvivexDbManager.getInstance(instance
				.getApplicationContext());
		// The response handler stores Utility.baseInfo, loads gift data and may hide tab3 when the
		// fan tab is turned off.
		doGetAppBase();
		new InitTask().execute();
		this.doGetPackageList();
		// When a login already exists, the task list and package info are fetched now. Otherwise
		// doClientAutoLogin below fetches tasks after it succeeds.
		if (Utility.IS_LOGIN) {
			this.doPopBonusView();
			this.doGetPackageInfo();
		}
		// Auto-login happens only when neither a regular login nor an active client-id user is
		// stored.
		if (!TelvivexUserKeeper.isLogin(instance.getApplicationContext())
				&& !ClientUserKeeper.isActive(instance.getApplicationContext())) {
			doClientAutoLogin();
		}
		Intent intent = this.getIntent();
		// A VIEW intent whose URI carries roomId opens that room; for example, a link ending in
		// ?roomId=123 calls doInRoomById("123"). Links without the parameter are ignored.
		if (intent != null && intent.getAction() != null
				&& Intent.ACTION_VIEW.equals(intent.getAction())) {
			Uri uri = intent.getData();
			if (uri != null) {
				String roomId = uri.getQueryParameter("roomId");
				if (roomId != null) {

					doInRoomById(roomId);
				}
			}
		}
		homeTipsLay = (RelativeLayout) findViewById(R.id.xiu_home_tips_lay);
		homeTipsLay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideHomeTips();
			}
		});
		// Tips show only while the stored count is 0; showHomeTips stores 1, so the first-run
		// overlay appears once.
		int isFirst = AppInfoKeeper.getAppTipsNum(
				instance.getApplicationContext(), "showHomeTips");
		if (isFirst == 0) {
			showHomeTips();
		}
		// Both receivers are registered here and unregistered in onDestroy.
		receiveBroadCast = new ReceiveBroadCast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.telvivex.user.PACKAGECHANGE");
		instance.registerReceiver(receiveBroadCast, filter);
		reLoginBroadCast = new ReLoginBroadCast();
		IntentFilter filterReLogin = new IntentFilter();
		filterReLogin.addAction("com.telvivex.userPayNotice");
		instance.registerReceiver(reLoginBroadCast, filterReLogin);
		tab1 = (RelativeLayout) findViewById(R.id.tab_btn1);
		tab2 = (RelativeLayout) findViewById(R.id.tab_btn2);
		tab3 = (RelativeLayout) findViewById(R.id.tab_btn3);
		tab4 = (RelativeLayout) findViewById(R.id.tab_btn4);
		tab5 = (RelativeLayout) findViewById(R.id.tab_btn5);
		tab1.setOnClickListener(this);
		tab2.setOnClickListener(this);
		tab3.setOnClickListener(this);
		tab4.setOnClickListener(this);
		tab5.setOnClickListener(this);
		// Selecting tab 3 and then tab 1 adds the IM fragment at startup and hides it at once, so
		// tab 1 is shown while the IM fragment already exists.
		setTabSelection(3);
		setTabSelection(1);

		sysNoticeImg = (ImageView) findViewById(R.id.sys_notice_have);
		// The login count is stored as 1 on every creation, not incremented.
		AppInfoKeeper.setAppLoginNum(instance, 1);
		coverView = findViewById(R.id.cover_view);
		coverView2 = findViewById(R.id.cover_view2);
		// A tap on either cover closes whichever overlay is open; both covers share this logic.
		coverView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (attOnlineFragment != null
						&& !attOnlineFragment.isHidden()) {
					closeAttOnlineFragment();
				}
				if (moreChannelFragment != null
						&& !moreChannelFragment.isHidden()) {
					 closeMoreChannelFragment();
				}

			}
		});
		coverView2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (attOnlineFragment != null
						&& !attOnlineFragment.isHidden()) {
					closeAttOnlineFragment();
				}
				if (moreChannelFragment != null
						&& !moreChannelFragment.isHidden()) {
					 closeMoreChannelFragment();
				}

			}
		});
		// Fills Utility.familyInfoMap from the server; nothing waits for it.
		doGetFamilyinfoList();
	}

	/**
	 * 根据传入的index参数来设置选中的tab页。
	 * 
	 * @param index
	 *            每个tab页对应的下标。
	 */
	private void setTabSelection(int index) {
		// Clears every tab highlight, hides every tab fragment, then adds or shows the chosen one
		// in one transaction. Each fragment is created once and then only shown or hidden, so its
		// state survives tab switches. An index outside 1–5 leaves nothing shown and no tab
		// selected.
		clearSelection();
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		hideFragments(transaction);
		switch (index) {
		case 1:
			tab1.setSelected(true);
			if (zhiboFragment == null) {
				zhiboFragment = new HomePagerFragment();
				transaction.add(R.id.content_frame, zhiboFragment);
			} else {
				transaction.show(zhiboFragment);
			}
			break;

		case 2:
			tab2.setSelected(true);
			if (homeShareFragment == null) {
				homeShareFragment = new HomeSharePagerFragment();
				transaction.add(R.id.content_frame, homeShareFragment);
			} else {
				transaction.show(homeShareFragment);
			}
			break;
		case 4:
			tab4.setSelected(true);
			if (homeFindFragment == null) {
				homeFindFragment = new HomeFind2Fragment();
				transaction.add(R.id.content_frame, homeFindFragment);
			} else {
				transaction.show(homeFindFragment);
			}
			break;
		case 5:
			tab5.setSelected(true);
			if (homeMeFragment == null) {
				homeMeFragment = new HomeMeFragment();
				transaction.add(R.id.content_frame, homeMeFragment);
			} else {
				transaction.show(homeMeFragment);
			}
			break;
		case 3:
			tab3.setSelected(true);
			if (imHomeFragment == null) {
				imHomeFragment = new ImHomeFragment2();
				transaction.add(R.id.content_frame, imHomeFragment);
			} else {
				transaction.show(imHomeFragment);
			}
			break;
		}
		transaction.commit();
	}

	/**
	 * Maps tab button ids to setTabSelection indexes. Tabs 3 and 4 first show their one-time tip
	 * overlay.
	 */
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.tab_btn1:
			setTabSelection(1);
			break;
		case R.id.tab_btn2:
			setTabSelection(2);
			break;
		case R.id.tab_btn4:
			int isFirstFind = AppInfoKeeper.getAppTipsNum(
					instance.getApplicationContext(), "showHomeFindTips");
			if (isFirstFind == 0) {
				showHomeFindTips();
			}
			setTabSelection(4);
			break;
		case R.id.tab_btn5:
			setTabSelection(5);
			break;
		case R.id.tab_btn3:
			int isFirst = AppInfoKeeper.getAppTipsNum(
					instance.getApplicationContext(), "showHomeFansTips");
			if (isFirst == 0) {
				showHomeFansTips();
			}
			setTabSelection(3);
			break;
		default:
			break;
		}
	}

	/**
	 * 将所有的Fragment都置为隐藏状态。
	 * 
	 * @param transaction
	 *            用于对Fragment执行操作的事务
	 */
	private void hideFragments(FragmentTransaction transaction) {
		// Only the five tab fragments are hidden; the follow list and channel panel live in their
		// own frames and are closed separately.
		if (zhiboFragment != null) {
			transaction.hide(zhiboFragment);
		}
		if (homeShareFragment != null) {
			transaction.hide(homeShareFragment);
		}
		if (homeFindFragment != null) {
			transaction.hide(homeFindFragment);
		}
		if (imHomeFragment != null) {
			transaction.hide(imHomeFragment);
		}
		if (homeMeFragment != null) {
			transaction.hide(homeMeFragment);
		}

	}

	/**
	 * 清除掉所有的选中状态。
	 */
	private void clearSelection() {
		tab1.setSelected(false);
		tab2.setSelected(false);
		tab3.setSelected(false);
		tab4.setSelected(false);
		tab5.setSelected(false);
	}

	@Override
	protected void onDestroy() {
		// Unregistering and closing the database share one try block. Any exception is logged by
		// message only, and a null message logs nothing.
		super.onDestroy();
		try {
			unregisterReceiver(receiveBroadCast);
			unregisterReceiver(reLoginBroadCast);
			if (telvivexDbManager != null) {
				telvivexDbManager.closeDB();
			}
		} catch (Exception e) {
			if (e.getMessage() != null) {
				Log.e("onDestroy error", e.getMessage());

			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// The flag is cleared right after use, so each time it is set causes one refresh on the
		// next resume.
		if (Utility.IS_NEED_REFRESH_MENU) {
			// Only client-id users refetch their balance here.
			if (Utility.user.getUserKind().equals(UserKindEnum.clientId.getKindStr())) {
				doGetUserAccount();
			}

			Utility.IS_NEED_REFRESH_MENU = false;
			if (Utility.IS_LOGIN) {
				this.doPopBonusView();
				this.doGetPackageInfo();
			}
		}
		// The network is rechecked only when it was last marked down. If it is still down, the
		// Wi-Fi dialog appears again on each resume.
		if (!Utility.netWorkOk) {
			if (Utility.getNetWorkStatus(instance)) {
				Utility.netWorkOk = true;

			} else {
				Utility.netWorkOk = false;
				Utility.showWifiDialog(instance);

			}

		}

	}

	/**
	 * Stores pixel width and height and the density factor in Utility for layout code elsewhere;
	 * for example, a density of 2.0 means 2 pixels per dp.
	 */
	private void getScreenWidth() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		instance.getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		int width = displayMetrics.widthPixels;
		int height = displayMetrics.heightPixels;
		Utility.scale = instance.getResources().getDisplayMetrics().density;
		Utility.screenHeight = height;
		Utility.screenWidth = width;

	}

	public void showLoginDialog() {

		// Takes the first unfinished task for the current user. Task 3 shows the login-bonus
		// dialog, task 4 the share dialog, and any other id shows nothing.
		Task t = taskDb.getFirstUnfinishTask(Utility.user);
		if (t != null) {
			if (t.getTaskId() == 3) {
				LoginTaskDialog.Builder builder = new LoginTaskDialog.Builder(
						instance);
				builder.setInfo(t);
				builder.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								// Confirming calls showLoginDialog again, so dialogs chain through
								// the user's unfinished tasks, and then refreshes the balance.
								showLoginDialog();
								doGetUserAccount();

							}
						});
				builder.show();
			} else if (t.getTaskId() == 4) {
				ShareTaskDialog.Builder builder = new ShareTaskDialog.Builder(
						instance);
				builder.setInfo(t);
				builder.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								showLoginDialog();
								dialog.dismiss();
								doGetUserAccount();

							}
						});
				builder.show();
			}
			// The task record is updated right after the dialog is shown, before the user presses
			// the button, and also for task ids that show no dialog.
			taskDb.update(t, Utility.user);
		}

	}

	@Override
	public void onClickAds(AdsItem ad) {
		// Ads of kind 1 open the room of the ad's user id. Other kinds are parsed from their URL:
		// a game link starts a game, anything else opens in the web view.
		if (ad.getAdsKind() == 1) {
			doInRoomById(String.valueOf(ad.getUser_id()));
		} else {
			// Example: for "game:gameId=12", the index of the marker plus its 12-character length
			// leaves "12" as gameId.
			int gameIndex = ad.getUrl().indexOf("game:gameId=");
			if (gameIndex > -1) {
				String gameId = ad.getUrl().substring(
						gameIndex + "game:gameId=".length());
				playGameByIdString(gameId);

			} else {
				Intent intent = new Intent(instance, MyWebViewActivity.class);
				// The user sign is joined to the ad URL with "?".
				intent.putExtra("url",
						ad.getUrl() + "?usersign=" + Utility.user.getSign());
				IntentUtils.startPreviewActivity(instance, intent);
			}
		}
	}

	@Override
	public void playGameByIdString(String gameId) {

		// Games need a login; without one, only the login prompt appears.
		if (!Utility.IS_LOGIN) {
			TelvivexUtil.showLoginAlertDialog(instance, "请先登录", "请先登录", "确定");
		} else {

			final int gameIdInt = NumUtils.stringToInt(gameId);
			// An id that converts to 0 goes straight to the game center.
			if (gameIdInt == 0) {
				gotoGameCenter();
			} else {
				Map<String, String> pas = new HashMap<String, String>();
				pas.put("clientKind",
						String.valueOf(ParterEnum.getCurrentParter().getKind()));
				pas.put("partnerId", String.valueOf(ParterEnum
						.getCurrentParter().getParterId()));
				// Fetches the whole game list for this client kind and partner and searches it by
				// id. No match, or a failed request, falls back to the game center.
				ApiClient.getInstance().getGameList(new ApiHandler() {

					@Override
					public void onSuccess(String response) {
						List<Game> gameList = ApiData.getInstance()
								.doParseGameList(response);
						for (Game game : gameList) {
							if (game.getGameId() == gameIdInt) {
								playGame(game.getGameUrl(),
										game.getOrientation());
								return;
							}
						}
						gotoGameCenter();

					}

					@Override
					public void onFailure(Throwable error, String content) {
						gotoGameCenter();
					}

				}, pas);
			}
		}

	}

	@Override
	public void gotoGameCenter() {
		Intent intent = new Intent(instance, GameListActivity.class);
		IntentUtils.startPreviewActivity(instance, intent);
	}

	@Override
	public void playGame(String url, int orientation) {
		// Orientation 0 opens MyWebViewGameActivity. Any other value opens MyWebViewVerActivity on
		// API 19 and above; below that, the signed URL goes to whatever app handles ACTION_VIEW.
		if (orientation == 0) {
			if (android.os.Build.VERSION.SDK_INT >= 0) {
				Intent intent = new Intent(instance, MyWebViewGameActivity.class);
				intent.putExtra("url",
						url + "?sign=" + Utility.user.getSign());
				IntentUtils.startPreviewActivity(instance, intent);
			} else {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(url + "?sign="
						+ Utility.user.getSign());
				intent.setData(content_url);
				IntentUtils.startPreviewActivity(instance, intent);
			}
		} else {

			if (android.os.Build.VERSION.SDK_INT >= 19) {
				Intent intent = new Intent(instance, MyWebViewVerActivity.class);
				intent.putExtra("url",
						url + "?sign=" + Utility.user.getSign());
				IntentUtils.startPreviewActivity(instance, intent);
			} else {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri.parse(url + "?sign="
						+ Utility.user.getSign());
				intent.setData(content_url);
				IntentUtils.startPreviewActivity(instance, intent);
			}
		}

	}

	/**
	 * giftKind is sent as the parterId parameter and also picks the table to fill. The known kinds
	 * are 51, 55, 98 and 11; any other kind is parsed but not stored.
	 */
	private void doGetGiftList(final int giftKind) {
		Map<String, String> pas = new HashMap<String, String>();
		pas.put("parterId", String.valueOf(giftKind));

		ApiClient.getInstance().getGiftListByParter(new ApiHandler() {
			@Override
			public void onSuccess(String response) {
				final List<Gift> giftList = ApiData.getInstance().doParseGift(
						response);
				// A null or empty result leaves the existing table untouched.
				if (giftList != null && giftList.size() != 0) {
					// Inserts run on a new thread so database writes stay off the main thread.
					// Each insert is followed by setUtilityMap to reload the in-memory map.
					new Thread() {
						@Override
						public void run() {
							if (giftKind == 51) {
								Gift51TableManager.getInstance().insert(
										giftList);
								Gift51TableManager.getInstance()
										.setUtilityMap();
							} else if (giftKind == 55) {
								Gift55TableManager.getInstance().insert(
										giftList);
								Gift55TableManager.getInstance()
										.setUtilityMap();
								try {
									// Only kind 55 sends a completion broadcast; a failed send is
									// ignored.
									Intent intent = new Intent(
											"com.telvivex.GIFT_55_LOAD_FINISH");
									instance.sendBroadcast(intent);
								} catch (Exception e) {

								}
							} else if (giftKind == 98) {
								Gift98TableManager.getInstance().insert(
										giftList);
								Gift98TableManager.getInstance()
										.setUtilityMap();
							} else if (giftKind == 11) {
								Gift11TableManager.getInstance().insert(
										giftList);
								Gift11TableManager.getInstance()
										.setUtilityMap();
							}
						}
					}.start();
				}

			}
		}, pas);
	}

	private void doGetAppBase() {
		ApiClient.getInstance().getAppBaseInfo(new ApiHandler() {
			@Override
			public void onSuccess(String response) {
				String responseOld = UrlDataKeeper.getUrlData(instance,
						"latestSetting");
				BaseInfo oldBaseInfo = ApiData.getInstance().getAppBaseInfo(
						responseOld);

				Utility.baseInfo = ApiData.getInstance().getAppBaseInfo(
						response);
				UrlDataKeeper.keepUrlData(instance, "latestSetting", response);

				// A changed gift-extra version triggers a fresh download. Otherwise giftExtraMap
				// is rebuilt from the cached "gift_extra" response, keyed by gift id.
				if (oldBaseInfo.getGiftExtraVersion() != Utility.baseInfo
						.getGiftExtraVersion()) {

					Log.d("DownloadService", "豪华礼物发现新版本.......");
					doGetGiftExtraList();

				} else {

					Log.d("DownloadService", "豪华礼物未更新.......");

					String giftExtraResponse = UrlDataKeeper.getUrlData(
							instance, "gift_extra");

					List<GiftExtra> giftExtraList = ApiData.getInstance()
							.doParseGiftExtraList(giftExtraResponse);
					if (giftExtraList != null && giftExtraList.size() > 0) {
						for (GiftExtra giftExtra : giftExtraList) {
							Utility.giftExtraMap.put(giftExtra.getGiftId(),
									giftExtra);
						}
					}
				}

				// A non-empty welcome image URL is stored and prefetched into the disk cache
				// through options; no listener is attached.
				if (Utility.baseInfo.getWelcomeImgage() != null
						&& !Utility.baseInfo.getWelcomeImgage().equals("")) {
					AppInfoKeeper.setWelcomeImage(instance,
							Utility.baseInfo.getWelcomeImgage());
					ImageLoader.getInstance().loadImage(
							Utility.baseInfo.getWelcomeImgage(), options, null);
				}
				// Gift tables load only after Utility.baseInfo is set by this response.
				new InitGiftInfo().execute();
				// Any value other than 1 hides the fan tab, zeroes the margins of tab2 and tab4 to
				// close the gap, and stops the IM socket server.
				if (Utility.baseInfo.getIsShowFan() != 1) {
					tab3.setVisibility(View.GONE);
					LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) tab2
							.getLayoutParams();
					lp2.setMargins(0, 0, 0, 0);
					tab2.setLayoutParams(lp2);

					LinearLayout.LayoutParams lp4 = (LinearLayout.LayoutParams) tab4
							.getLayoutParams();
					lp4.setMargins(0, 0, 0, 0);
					tab4.setLayoutParams(lp4);

					ImServer.getInstance().safeStop();
				} 
			}
		});
	}

	private void doGetHostStar() {
		ApiClient.getInstance().getHostStarList(new ApiHandler() {
			@Override
			public void onSuccess(String response) {
				List<HostStarInfo> carList = ApiData.getInstance()
						.getHostStarList(response);
				// Fresh host-star rows are stored, then the in-memory map is rebuilt from the
				// table.
				hostStarDb.insert(carList);
				hostStarDb.setUtilityMap();
			}
		});
	}

	private void doGetUserAccount() {
		Map<String, String> pas = new HashMap<String, String>();
		pas.put("userId", String.valueOf(Utility.user.getUserid()));
		ApiClient.getInstance().getUserAccount(new ApiHandler() {
			@Override
			public void onSuccess(String response) {
				int amount = ApiData.getInstance().getUserAccount(response);
				// A negative amount is treated as a failed read and keeps the previous balance.
				if (amount >= 0) {
					Utility.amount = amount;
				}
			}
		}, pas);
	}

	private void doGetCarList() {
		ApiClient.getInstance().getAllCarList(new ApiHandler() {
			@Override
			public void onSuccess(String response) {
				List<Car> carList = ApiData.getInstance()
						.getAllCarList(response);
				// Same pattern as host stars: insert, then reload the Utility map.
				carDb.insert(carList);
				carDb.setUtilityMap();
			}
		});
	}

	private void doPopBonusView() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", String.valueOf(Utility.user.getUserid()));
		ApiClient.getInstance().getUserTaskList(new ApiHandler() {
			@Override
			public void onSuccess(String response) {
				List<Task> taskList = ApiData.getInstance().doParseTaskList(
						response);
				for (int i = 0; i < taskList.size(); i++) {
					Task task = taskList.get(i);

					// Only tasks with isShow 1 are considered. Task 4 also supplies the share
					// bonus even when it is not stored.
					if (task.getIsShow() == 1) {
						if (task.getTaskId() == 4) {
							Utility.shareBonus = task.getBonus();
						}
						if (task.getTaskId() == 4
								&& task.getInviteCount() == 0) {
							// share task without invites is not stored
						} else {
							// Tasks are written only when the table reports that they need
							// refreshing.
							if (taskDb.isNeedRefresh(task, Utility.user)) {
								taskDb.insert(task, Utility.user);
							}
						}
					}
				}
				// After processing the tasks, the first unfinished one may be shown as a dialog.
				showLoginDialog();

			}
		}, params);
	}

	private void doGetFamilyinfoList() {
		// The catch covers only building and sending the request; the callback runs later, outside
		// it.
		try {
			Map<String, String> params = new HashMap<String, String>();
			ApiClient.getInstance().getFamilyInfoList(new ApiHandler() {
				@Override
				public void onSuccess(String response) {
					List<FamilyInfo> familyInfoList = ApiData.getInstance()
							.doParseFamilyInfoList(response);
					if (familyInfoList != null && familyInfoList.size() > 0) {
						for (FamilyInfo bo : familyInfoList) {
							// Entries are keyed by family id; a repeated id overwrites the earlier
							// one.
							Utility.familyInfoMap.put(bo.getFamilyId(), bo);
						}
					}
				}
			}, params);
		} catch (Exception e) {
			Log.e("doGetFamilyinfoList", "doGetFamilyinfoList error");
		}
	}

	private void doGetPackageList() {
		Map<String, String> params = new HashMap<String, String>();
		ApiClient.getInstance().doPackageAllAction(new ApiHandler() {
			@Override
			public void onSuccess(String response) {
				List<PackageBo> packageBoList = ApiData.getInstance()
						.doParsePackageBoList(response);
				if (packageBoList != null && packageBoList.size() > 0) {
					for (PackageBo bo : packageBoList) {
						// Fills the catalog map by package id; a repeated id keeps the last entry.
						Utility.packageBoMap.put(bo.getPackageId(), bo);
					}
				}
			}
		}, params);
	}

	private void doGetGiftExtraList() {
		Map<String, String> params = new HashMap<String, String>();
		ApiClient.getInstance().getGiftExtraList(new ApiHandler() {
			@Override
			public void onSuccess(String response) {

				// The raw response is cached under "gift_extra" so doGetAppBase can rebuild the
				// map without a request when the version has not changed.
				UrlDataKeeper.keepUrlData(instance, "gift_extra", response);
				List<GiftExtra> giftExtraList = ApiData.getInstance()
						.doParseGiftExtraList(response);
				if (giftExtraList != null && giftExtraList.size() > 0) {
					for (GiftExtra giftExtra : giftExtraList) {
						Utility.giftExtraMap.put(giftExtra.getGiftId(),
								giftExtra);
					}
				}
				//2是移动流量
				if (Utility.getNetWorkKind(instance) != 2) {
					Log.d("DownloadService", "非手机流量，开始下载资源.......");

					// On a non-mobile network, the raw response is handed to DownloadService to
					// fetch the gift resources.
					Intent downloadIntent = new Intent(instance,
							DownloadService.class);

					Bundle bundle = new Bundle();

					bundle.putString("response", response);
					downloadIntent.putExtras(bundle);
					instance.startService(downloadIntent);
				} else {
					// Clearing the stored settings removes the baseline that doGetAppBase compares
					// against on its next fetch.
					UrlDataKeeper.clear(instance, "latestSetting");
					Log.d("DownloadService", "手机流量，不下载资源.......");
				}

			}
		}, params);
	}

	private void doGetPackageInfo() {

		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", String.valueOf(Utility.user.getUserid()));
		ApiClient.getInstance().doPackageGetAction(new ApiHandler() {
			@Override
			public void onSuccess(String response) {
				List<PackageBo> packageBoList = ApiData.getInstance()
						.doParsePackageBoList(response);
				if (packageBoList != null && packageBoList.size() > 0) {
					// On success, packageBoList is replaced and is never left null; an empty or
					// unparsed result becomes an empty list.
					Utility.packageBoList = packageBoList;
				} else {
					Utility.packageBoList = new ArrayList<PackageBo>();
				}
			}
		}, params);
	}

	private void doClientAutoLogin() {

		// Logs in with the client-id user kind and the report's client id; the last two arguments
		// are empty strings.
		ApiClient.getInstance().doSnsLoginAction(new ApiHandler() {
			@Override
			public void onSuccess(String response) {
				User user = ApiData.getInstance().doParseUser(response);
				// Return code 0 means success. The user is tagged as a client-id user, named by
				// the client id, persisted and stored in Utility, and then the task list is
				// fetched.
				if (user.getReturnCode() == 0) {
					user.setUserKind(UserKindEnum.clientId.getKindStr());
					user.setUsername(String.valueOf(Utility.report
							.getClientId()));
					ClientUserKeeper.keepUserInfo(instance, user);
					UserListKeeper.addUser(instance, user);
					Utility.user = user;
					Utility.IS_LOGIN = true;
					Utility.amount = user.getAmount();
					doPopBonusView();
				}
			}
		}, UserKindEnum.clientId.getKindStr(), String.valueOf(Utility.report
				.getClientId()), "", "");
	}

	@Override
	public void doRoomInAction(Room room) {
		// Rooms with hasDetail 0 already hold enough data to start directly; others are fetched by
		// id first.
		if (room.getHasDetail() == 0) {
			TelvivexUtil.startRoomActivity(instance, room);
		} else {
			doInRoomById(String.valueOf(room.getRoomid()));
		}
	}

	@Override
	public void gotoUserDetailAction(int userId) {
		// This dialog is closed by doGoUserDetail on both success and failure.
		Utility.showProgressDialog(instance, "加载中...", "加载中...");
		doGoUserDetail(String.valueOf(userId));
	}

	/**
	 * The progress dialog shown by the caller is closed on success or failure.
	 */
	private void doGoUserDetail(String userId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("myUserId", String.valueOf(Utility.user.getUserid()));
		ApiClient.getInstance().doGetUserDetailAction(new ApiHandler() {

			@Override
			public void onSuccess(String response) {
				User user = ApiData.getInstance().doGetUserDetailAction(
						response);
				Utility.closeProgressDialog();
				Intent intent = new Intent(instance, UserDetailActivity.class);
				intent.putExtra("userDetail", user);
				IntentUtils.startPreviewActivity(instance, intent);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Utility.closeProgressDialog();
			}
		}, params);
	}

	public void goPayAction() {
		Intent intent = new Intent(instance, PayActivity.class);
		IntentUtils.startPreviewActivity(instance, intent);
	}

	/**
	 * Shows a progress dialog and searches rooms by id. The first result is opened, an empty
	 * result shows a "not found" toast, and a failure only closes the dialog.
	 */
	private void doInRoomById(String roomId) {
		Utility.showProgressDialog(instance, "加载中...", "加载中...");
		Map<String, String> params = new HashMap<String, String>();
		params.put("roomId", roomId);
		ApiClient.getInstance().searchRoomList(new ApiHandler() {
			@Override
			public void onSuccess(String response) {
				Utility.closeProgressDialog();
				List<Room> roomList = ApiData.getInstance().doParseRoomList(
						response);
				if (roomList != null && roomList.size() > 0) {
					Room room = roomList.get(0);
					TelvivexUtil.startRoomActivity(instance, room);
				}else{
					Utility.showToast(instance, "未找到对应的房间!");
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				Utility.closeProgressDialog();
			}
		}, params);
	}

	@Override
	public void gotoShareDetailAction(final ShareBo bo) {

		// Shares that are not online open their detail page directly. Online ones let the user
		// choose between the live room and the video.
		if (bo.getIsOnline() != 1) {
			Intent intent = new Intent(instance, ShareDetailActivity.class);
			intent.putExtra("shareBo", bo);
			IntentUtils.startPreviewActivity(instance, intent);
		} else {
			showInRoomOrVedioDialog(bo);
		}

	}

	public void showInRoomOrVedioDialog(final ShareBo bo) {
		ShareOrRoomDialog.Builder builder = new ShareOrRoomDialog.Builder(
				instance);
		// A share with no user gets a placeholder title and message.
		if (bo.getUser() != null) {
			builder.setTitle(bo.getUser().getNickName() + "("
					+ bo.getUser().getUserId() + ")");
			builder.setMessage(bo.getUser().getNickName() + "("
					+ bo.getUser().getUserId() + ")");
		} else {
			builder.setTitle("未知用户");
			builder.setMessage("未知用户");
		}

		builder.setPositiveButton("直播互动",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Room room = new Room();
						// hasDetail 1 makes doRoomInAction fetch the room by id before opening it.
						room.setHasDetail(1);
						room.setRoomid(bo.getRoomId());
						instance.doRoomInAction(room);
					}
				});

		builder.setNegativeButton("精选视频",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent = new Intent(instance,
								ShareDetailActivity.class);
						intent.putExtra("shareBo", bo);
						IntentUtils.startPreviewActivity(instance, intent);
					}
				});

		builder.show();
	}

	@Override
	public void showLoginAlert() {
		TelvivexUtil.showLoginAlertDialog(instance, "请先登录", "请先登录", "确定");
	}

	@Override
	public void popAttOnlineFragment() {
		// The follow list needs a login; otherwise only the login prompt appears.
		if (!Utility.IS_LOGIN) {
			showLoginAlert();
		} else {
			// The channel panel is closed first so only one overlay is open. This overlay then
			// uses coverView2.
			closeMoreChannelFragment();
			showCoverView2();
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			// Animations must be set before add or show to apply to them.
			transaction.setCustomAnimations(
					R.anim.xiu_gift_slide_in_from_top_30,
					R.anim.xiu_gift_slide_out_to_top);
			if (attOnlineFragment == null) {
				attOnlineFragment = new AttOnlineFragment();
				transaction.add(R.id.att_online_frame, attOnlineFragment);
			} else {
				transaction.show(attOnlineFragment);
			}
			transaction.commit();
		}

	}

	private void showCoverView() {
		coverView.setVisibility(View.VISIBLE);
	}
	private void showCoverView2() {
		coverView2.setVisibility(View.VISIBLE);
	}

	/**
	 * Hides both covers, since each close method can follow either overlay.
	 */
	private void hideCoverView() {
		coverView.setVisibility(View.GONE);
		coverView2.setVisibility(View.GONE);
	}

	@Override
	public void popMoreChannelFragment(List<Channel> channels) {
		// The list is stored every time but handed to the fragment only when it is first created;
		// later calls just show the existing fragment.
		channelList = channels;
		showCoverView();
		FragmentTransaction transaction = instance.getSupportFragmentManager()
				.beginTransaction();
		transaction.setCustomAnimations(R.anim.xiu_gift_slide_in_from_top_30,
				R.anim.xiu_gift_slide_out_to_top);
		if (moreChannelFragment == null) {
			moreChannelFragment = new MoreChannelFragment();
			moreChannelFragment.setChannelList(channelList);
			moreChannelFragment.setChannel(channel);
			transaction.add(R.id.channel_more_frame, moreChannelFragment);
		} else {
			transaction.show(moreChannelFragment);
		}
		transaction.commit();

	}

	@Override
	public void  closeMoreChannelFragment() {
		// The room-channel handler is told to hide its fragment before this panel and both covers
		// are hidden.
		if (roomChannelHandler != null) {
			roomChannelHandler.hideFragment();
		}
		hideCoverView();
		FragmentTransaction transaction = instance.getSupportFragmentManager()
				.beginTransaction();
		transaction.setCustomAnimations(R.anim.xiu_gift_slide_in_from_top_30,
				R.anim.xiu_gift_slide_out_to_top);
		if (moreChannelFragment != null) {
			transaction.hide(moreChannelFragment);
		}
		transaction.commit();

	}

	@Override
	public void closeAttOnlineFragment() {
		hideCoverView();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.setCustomAnimations(
				R.anim.xiu_gift_slide_in_from_top_30,
				R.anim.xiu_gift_slide_out_to_top);
		if (attOnlineFragment != null) {
			transaction.hide(attOnlineFragment);
		}
		transaction.commit();
	}

	@Override
	public void showSysMessageTips() {
		// The system-message badge on the tab bar is mirrored into the "me" fragment when that
		// fragment exists; hideSysMessageTips clears both.
		sysNoticeImg.setVisibility(View.VISIBLE);
		if (homeMeFragment != null) {
			homeMeFragment.showSysMessageTips();
		}
	}

	@Override
	public void hideSysMessageTips() {
		sysNoticeImg.setVisibility(View.GONE);
		if (homeMeFragment != null) {
			homeMeFragment.hideSysMessageTips();
		}
	}

	/**
	 * Opens the chat room for the given group.
	 */
	@Override
	public void doImInAction(GroupIm groupIm) {
		Intent intent = new Intent();
		intent.setClass(instance, ImChatRoomActivity.class);
		intent.putExtra("groupIm", groupIm);
		IntentUtils.startPreviewActivity(instance, intent);
	}

	@Override
	public void doSearchImAction() {
		Intent intent = new Intent();
		intent.setClass(instance, SearchImActivity.class);
		IntentUtils.startPreviewActivity(instance, intent);
	}

	@Override
	public void doRoomInRandomAction() {
		// Closes the follow list, then picks a room from the cached home-page data.
		closeAttOnlineFragment();
		List<Room> rooms = ApiData.getInstance().doParseRoomList(
				HomeDataKeeper.getHomeData(instance));

		if (rooms.size() > 0) {
			// Example: with 7 rooms and Math.random() = 0.4567, (int)456.7 = 456 and 456 % 7 = 1,
			// so rooms.get(1). pos always falls in 0..size-1. An empty list does nothing.
			int pos = (int) (Math.random() * 1000) % (rooms.size());
			Room room = rooms.get(pos);
			doRoomInAction(room);
		}
	}

	public void doChannelAction(Channel channel) {
		selectChannelWithChannel(channel);
	}

	/**
	 * For each gift kind in order 55, 51, 98, 11, either refreshes from the network or loads the
	 * table into its Utility map. An exception skips the kinds after it without reporting.
	 */
	private class InitGiftInfo extends AsyncTask<Void, Void, Object> {

		@Override
		protected Object doInBackground(Void... params) {
			try {
				giftDb = Gift55TableManager.getInstance();
				if (giftDb.isNeedRefresh()) {
					doGetGiftList(55);
				} else {
					giftDb.setUtilityMap();
				}
				giftDb51 = Gift51TableManager.getInstance();
				if (giftDb51.isNeedRefresh()) {
					doGetGiftList(51);
				} else {
					giftDb51.setUtilityMap();
				}
				giftDb98 = Gift98TableManager.getInstance();
				if (giftDb98.isNeedRefresh()) {
					doGetGiftList(98);
				} else {
					giftDb98.setUtilityMap();
				}
				giftDb11 = Gift11TableManager.getInstance();
				if (giftDb11.isNeedRefresh()) {
					doGetGiftList(11);
				} else {
					giftDb11.setUtilityMap();
				}
			} catch (Exception e) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(Object obj) {

		}
	}

	/**
	 * Same refresh-or-load pattern for cars, host stars and active events, in that order. An
	 * exception skips the remaining steps.
	 */
	private class InitTask extends AsyncTask<Void, Void, Object> {

		@Override
		protected Object doInBackground(Void... params) {
			try {
				carDb = CarTableManager.getInstance(instance
						.getApplicationContext());
				if (carDb.isNeedRefresh()) {
					doGetCarList();
				} else {
					carDb.setUtilityMap();
				}
				hostStarDb = HostStarTableManager
						.getInstance(instance.getApplicationContext());
				if (hostStarDb.isNeedRefresh()) {
					doGetHostStar();
				} else {
					hostStarDb.setUtilityMap();
				}

				activeDb = ActiveFlagTableManager.getInstance(instance
						.getApplicationContext());
				if (activeDb.isNeedRefresh()) {
					// Active events have no helper method, so the request and the table write are
					// inline.
					ApiClient.getInstance().getActiveList(new ApiHandler() {
						@Override
						public void onSuccess(String response) {
							List<ActiveEvent> carList = ApiData.getInstance()
									.getActiveList(response);
							activeDb.insert(carList);
							activeDb.setUtilityMap();
						}
					});
				} else {
					activeDb.setUtilityMap();
				}
			} catch (Exception e) {

			}
			return null;
		}

		@Override
		protected void onPostExecute(Object obj) {
		

		}
	}

	/**
	 * Listens for the package-change action and refetches the current user's package info.
	 */
	private class ReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(android.content.Context context, Intent intent) {
			Log.e("home USER_PACKAGE_CHANGE", "onReceive");
			doGetPackageInfo();
		}
	}

	/**
	 * Listens for the pay-notice action and hands off to the shared re-login routine.
	 */
	private class ReLoginBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(android.content.Context context, Intent intent) {
			AppDataHandler.doUserReLoginAction();
		}
	}

	@Override
	public void setRoomChannelHandler(RoomChannelHandler roomChannelHandler) {
		this.roomChannelHandler = roomChannelHandler;

	}

	/**
	 * Replaces the list searched by selectChannelWithChannel; an existing channel fragment keeps
	 * its own list.
	 */
	public void setChannelList(List<Channel> channelList) {
		this.channelList = channelList;
		
	}

	@Override
	public void selectChannelWithChannel(Channel chann) {
		// An open channel panel is closed and the fragment is refreshed with the new channel.
		channel = chann;
		if (moreChannelFragment != null) {
			if(!moreChannelFragment.isHidden()){
				closeMoreChannelFragment();
			}
			moreChannelFragment.setChannel(channel);
			moreChannelFragment.refresh();
		}
		// Finds the channel's index in channelList by chnlid, falling back to 0 if it is absent.
		// Example: with ids [5, 9, 12] and chnlid 9, pos is 1, so the live tab pager moves to page
		// 1.
		int pos = 0;
		for (int i = 0; i < channelList.size(); i++) {
			if (channelList.get(i).getChnlid() == channel.getChnlid()) {
				pos = i;
				break;
			}
		}
		zhiboFragment.setSelection(pos);
		
	}

	@Override
	public void hideHomeTips() {
		// Hides the whole tip overlay, whichever tip images are showing.
		homeTipsLay.setVisibility(View.GONE);
		
	}

	@Override
	public void showHomeTips() {
		// Shows images 1–3 and hides the fan and game images. The stored count of 1 keeps this tip
		// from showing again.
		homeTipsLay.findViewById(R.id.xiu_home_tips_img1).setVisibility(View.VISIBLE);
		homeTipsLay.findViewById(R.id.xiu_home_tips_img2).setVisibility(View.VISIBLE);
		homeTipsLay.findViewById(R.id.xiu_home_tips_img3).setVisibility(View.VISIBLE);
		homeTipsLay.findViewById(R.id.xiu_home_tips_img4).setVisibility(View.GONE);
		homeTipsLay.findViewById(R.id.xiu_home_tips_img5).setVisibility(View.GONE);
		homeTipsLay.findViewById(R.id.xiu_home_tips_img_game).setVisibility(View.GONE);
		homeTipsLay.setVisibility(View.VISIBLE);
		AppInfoKeeper.setAppTipsNum(instance.getApplicationContext(),"showHomeTips", 1);
		
	}

	@Override
	public void showHomeFansTips() {
		// Shows only images 4 and 5, then records that the fan-tab tip was shown.
		homeTipsLay.findViewById(R.id.xiu_home_tips_img1).setVisibility(View.GONE);
		homeTipsLay.findViewById(R.id.xiu_home_tips_img2).setVisibility(View.GONE);
		homeTipsLay.findViewById(R.id.xiu_home_tips_img3).setVisibility(View.GONE);
		homeTipsLay.findViewById(R.id.xiu_home_tips_img4).setVisibility(View.VISIBLE);
		homeTipsLay.findViewById(R.id.xiu_home_tips_img5).setVisibility(View.VISIBLE);
		homeTipsLay.findViewById(R.id.xiu_home_tips_img_game).setVisibility(View.GONE);
		homeTipsLay.setVisibility(View.VISIBLE);
		AppInfoKeeper.setAppTipsNum(instance.getApplicationContext(),"showHomeFansTips", 1);
	}

	@Override
	public void showHomeFindTips() {
		// Shows only the game image, then records that the find-tab tip was shown.
		homeTipsLay.findViewById(R.id.xiu_home_tips_img1).setVisibility(View.GONE);
		homeTipsLay.findViewById(R.id.xiu_home_tips_img2).setVisibility(View.GONE);
		homeTipsLay.findViewById(R.id.xiu_home_tips_img3).setVisibility(View.GONE);
		homeTipsLay.findViewById(R.id.xiu_home_tips_img4).setVisibility(View.GONE);
		homeTipsLay.findViewById(R.id.xiu_home_tips_img5).setVisibility(View.GONE);
		homeTipsLay.findViewById(R.id.xiu_home_tips_img_game).setVisibility(View.VISIBLE);
		homeTipsLay.setVisibility(View.VISIBLE);
		AppInfoKeeper.setAppTipsNum(instance.getApplicationContext(),"showHomeFindTips", 1);
		
	}

}
