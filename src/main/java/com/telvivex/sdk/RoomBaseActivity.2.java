package com.telvivex.sdk;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.NordaTra.AVModule;
import com.telvivex.sdk.adapter.FlipAdapter;
import com.telvivex.sdk.adapter.HomeShareGiftAdapter;
import com.telvivex.sdk.common.AttOnlineInterface;
import com.telvivex.sdk.dal.Gift;
import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.intent.RoomTipsInterface;
import com.telvivex.sdk.intent.SnsShareInterface;
import com.telvivex.sdk.quickaction.ActionItem;
import com.telvivex.sdk.quickaction.QuickAction;
import com.telvivex.sdk.room.BoxInterface;
import com.telvivex.sdk.room.EggInterface;
import com.telvivex.sdk.room.FaceInterface;
import com.telvivex.sdk.room.GiftInterface;
import com.telvivex.sdk.room.MoreTabClick;
import com.telvivex.sdk.room.SocketInterface;
import com.telvivex.sdk.room.StopInterface;
import com.telvivex.sdk.room.UserListInterface;
import com.telvivex.sdk.sockets.SocketsServer;
import com.telvivex.sdk.sqllite.Gift55TableManager;
import com.telvivex.sdk.util.Constants;
import com.telvivex.sdk.util.RoomUtils;
import com.telvivex.sdk.util.Utility;
import com.telvivex.sdk.views.MarqueeTextSurfaceView;
import com.telvivex.sdk.views.MarqueeTextSurfaceView2;
import com.telvivex.sdk.views.ResizeLayout;
import com.gc.materialdesign.views.ButtonFloatRoom;
import com.iflytek.cloud.speech.SpeechUser;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.meetme.android.horizontallistview.HorizontalListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.DanmakuGlobalConfig;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

import org.cocos2dx.lib.Cocos2dxActivity;

import se.emilsjolander.flipview.FlipView;

@SuppressLint("NewApi")
public class RoomBaseActivity extends Cocos2dxActivity implements MoreTabClick, BoxInterface,EggInterface, GiftInterface, SocketInterface,UserListInterface,AttOnlineInterface,FaceInterface,SnsShareInterface,StopInterface,RoomTipsInterface, FlipAdapter.Callback, FlipView.OnFlipListener, FlipView.OnOverFlipListener {
	protected RoomBaseActivity instance;
	protected Room _room;
	private int _roomId;
	private Boolean isXiuchang = true;
	private static AVModule aVModule;
	private static int __userId;
	private int __netKind = 0;
	private int __buffTimer = 1000;
	private ResizeLayout  mView;
	private int isStop_audio = 0,isStop_video = 0;
	private Boolean __canInsertOutput = true;
	private Timer flip_Timer;
	private Timer albumTimer;
	private Timer m_Timer  = new Timer();
	private FrameLayout  palyMedia;
	private RelativeLayout     playLayout;
	private MarqueeTextSurfaceView marqueeTextSurfaceView;
	private MarqueeTextSurfaceView2 marqueeSongSurfaceView;
	private TelephonyManager tm;
	
	private Gift gift = new Gift();
	private int fragmentIndex;
	private EditText speakText;
	private Button sendMessBtn;
	private int keybordHorHeight = 100;
	private List<Gift> starGiftList = new ArrayList<Gift>();

	private Boolean isFulllScreen = false;

	private LinearLayout  chatModeLay;
	//底部
	private RelativeLayout fastGIftLay;
	private RelativeLayout horGiftLay;
	private RelativeLayout actionBars;
	private ButtonFloatRoom  starGiftLay;
	private InputMethodManager  manager;
	private AttOnlineFragment attOnlineFragment;
	private RecognizerDialog iatDialog;
	//全屏
	private LinearLayout horLeftLay;
	private LinearLayout horRightLay;
	private ImageButton horLeftBtn1, horLeftBtn2,horLeftBtn3;
	private ImageButton horRightBtn1, horRightBtn2,horRightBtn3;
	
	private ReInRoomBroadcast reInRoomBroadcast;
	//礼物相关
	private View selHorGiftView;
	private List<Gift> horGiftList;
	private TextView numSpinner;
	private QuickAction numAction;
	private RelativeLayout moreFacePopView;

	private Boolean isShowMediaController = true;
	private PagerGiftFragBase pagerGiftFragment;
	private int horGiftNum = 1;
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
		// Stops phone-state callbacks before teardown so no call event reaches an activity being
		// destroyed.
		tm.listen(phonelistener, PhoneStateListener.LISTEN_NONE);
		getHandler().removeCallbacksAndMessages(null);
		ImageLoader.getInstance().resume();
		Utility.closeProgressDialog();
		// Cleared before the AV module is closed so no late output is inserted while teardown
		// runs.
		__canInsertOutput = false;
		closeAvmodule();
		// Resetting these shared flags tells other screens that no room is active. Otherwise
		// onResume in a later room instance would treat it as a pending re-login.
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
		giftExtraHandler.removeCallbacks(animateGift);
		// unregisterReceiver throws if the receiver was never registered, so the error is logged
		// and ignored.
		try{
			unregisterReceiver(reInRoomBroadcast);
		}catch(Exception e){
			if(e.getMessage() != null){
				Log.e("onDestroy error", e.getMessage());
			}
		}
	}
    @Override  
    public void onResume() {  
        super.onResume();  
        // Applies the stored mute choices again on return: 1 means the user stopped that stream,
        // so its status is set to 0.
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
        // A login that happened while this screen was away sets this flag. The room connection is
        // then rebuilt from scratch: AV and socket are closed, both chat views cleared, the socket
        // restarted and the balance refreshed.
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
		// Re-entry with a room id of 0 falls back to the Room object in the extras. If both are
		// missing the activity finishes.
		_roomId = intent.getExtras().getInt("roomId");
		if(_roomId == 0){
			Room temp = (Room) intent.getExtras().get("room");
			if(temp != null){
				_roomId = temp.getRoomid();
			}
		}
		// Only a different room causes teardown. Asking again for the room already shown leaves
		// the running session alone.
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
				// After a room switch in landscape the play controls are forced visible again.
				if(isFulllScreen){
					isShowMediaController = true;
					hideOrShowPlayControl();
				}
			}
		}
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The flag is toggled, not read from newConfig, so it stays correct only if every
		// configuration change delivered here is a portrait/landscape switch starting from
		// portrait.
		isFulllScreen = !isFulllScreen;
		if(isFulllScreen){
			if(android.os.Build.VERSION.SDK_INT >= 11){
				  mView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
			}
			mView.setBackgroundColor(getResources().getColor(R.color.black));
			// In landscape the screen width measured in portrait becomes the height. For a 720 px
			// width the player is 720 high and the media frame 960 wide, a 4:3 picture.
			playLayout.getLayoutParams().height = Utility.screenWidth;
			palyMedia.getLayoutParams().width = Utility.screenWidth*4/3;
			playLayout.requestLayout();

			mDanmakuView.show();
			
			marqueeTextSurfaceView.setVisibility(View.GONE);
			actionBars.setVisibility(View.GONE);
			fastGIftLay.setVisibility(View.GONE);
			starGiftLay.setVisibility(View.INVISIBLE);

			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) actionBars.getLayoutParams();
			// Lifts the input bar by keybordHorHeight (100 by default) so it sits above the
			// keyboard in landscape. Portrait resets the margin to zero below.
			lp.setMargins(0,0,0,keybordHorHeight);
			actionBars.setLayoutParams(lp);
		}else{
			if(android.os.Build.VERSION.SDK_INT >= 11){
				  mView.setSystemUiVisibility(View.VISIBLE);
			}
			mView.setBackgroundColor(getResources().getColor(R.color.touming));
			mView.getLayoutParams().height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
			// Portrait keeps a 4:3 box across the full width. For 720 px that is 720 * 3 / 4 = 540
			// high.
			playLayout.getLayoutParams().height = Utility.screenWidth*3/4;
			palyMedia.getLayoutParams().width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
			
			mDanmakuView.hide();

			actionBars.setVisibility(View.VISIBLE);
			horGiftLay.setVisibility(View.GONE);
			// The quick-gift bar and the star-gift button come back only when there is something
			// to show: a fast gift for this partner, or at least one star gift.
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
		hideOrShowPlayControl();
		// The second call restores the visibility state the first one flipped, so the controls are
		// rebuilt for the new orientation without changing whether they are shown.
		hideOrShowPlayControl();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.xiu2_activity_room);
		Utility._active = true;
		
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.instance = this;
		_room = (Room) getIntent().getExtras().get("room");
		// The server list is built from the agent list, chosen for this client's IP type, with the
		// telecom-specific ports.
		_room.setSrvlist(RoomUtils.getIpAndPortList(_room.getAgentsrvlist(), Utility.baseInfo.getIpType(), _room.getPort_ctc(), _room.getPort_cnc()));
		Utility._activeRoomid = _room.getRoomid();
		__netKind = Utility.getNetWorkKind(instance);
		// Network kind 1 gets a 1000 ms buffer. Every other kind gets 1800 ms.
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
		
		// Only room flags 6 and 11 mark a show room, and only those load the host's details.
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
		// Speech input is optional. If setup fails the error is only logged, and iatDialog may
		// remain null.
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
		marqueeSongSurfaceView.setCallBack(new StopInterface() {
			@Override
			public void onStopSurfaceAni() {
				// The surface view can report the end of its animation off the main thread, so
				// hiding it is posted to the UI thread.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						marqueeSongSurfaceView.setVisibility(View.GONE);	
					}
				});
			}
		});
		// Starts INVISIBLE so it keeps its layout space. It becomes GONE only after its first
		// animation finishes.
		marqueeSongSurfaceView.setVisibility(View.INVISIBLE);
		
		startRoomInBroadcast();
	}
	
	//主播下麦，转移房间
	@Override
	public void refreshByRoomId(int _roomId){
		Utility.showProgressDialog(instance, "主播下麦", "房间转移中...");
		if(albumTimer != null){
			albumTimer.cancel();
		}
		doInNewRoon(_roomId);
	}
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
				if(actionBars.getVisibility() == View.GONE){
					actionBars.setVisibility(View.VISIBLE);
					if(android.os.Build.VERSION.SDK_INT >= 11){
						  mView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
					}
					// The short delay lets the bar become visible before the keyboard is requested
					// for it.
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
		if (mDanmakuView != null) {
			// Starts with an empty danmaku set. Entries are added live, and playback begins once
			// preparation calls back.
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
			// Hidden in portrait. The landscape change in onConfigurationChanged shows it.
			mDanmakuView.hide();
		}
		// Only type-4 gifts are offered in the landscape gift bar.
		horGiftList = Gift55TableManager.getInstance().getGiftListByType(4);
		 
		horGiftLay = (RelativeLayout) findViewById(R.id.share_gift_send_lay);
		HorizontalListView horListView = (HorizontalListView) findViewById(R.id.hor_gift_listview);
		HomeShareGiftAdapter adapter = new HomeShareGiftAdapter(instance);
		adapter.setGiftList(horGiftList);
		horListView.setAdapter(adapter);
		horListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only one cell stays highlighted. The previous selection is cleared before the
				// new one is marked and its gift stored.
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
		
		numAction = new QuickAction(instance, 1);
		// Menu item ids are indexes into GIFT_DES. The click handler uses the same position to
		// read GIFT_NUMS, so the two arrays must stay aligned.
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
	private IDanmakuView mDanmakuView;
    private BaseDanmakuParser mParser;
    
  	private Handler giftExtraHandler = new Handler();
}
