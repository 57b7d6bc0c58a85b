package com.telvivex.live;
import android.app.Service;
import android.graphics.Bitmap;
import android.media.AudioRecord;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.NordaTra.AVModule;
import com.telvivex.live.adapter.RoomUserHorAdapter;
import com.telvivex.live.handler.RoomUserListHandler;
import com.telvivex.live.tiange.AVConfig;
import com.telvivex.live.tiange.MyVideoIn;
import com.telvivex.sdk.common.AttOnlineInterface;
import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.dal.User;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.intent.SnsShareInterface;
import com.telvivex.sdk.room.BoxInterface;
import com.telvivex.sdk.room.EggInterface;
import com.telvivex.sdk.room.GiftInterface;
import com.telvivex.sdk.room.MoreTabClick;
import com.telvivex.sdk.room.SocketInterface;
import com.telvivex.sdk.room.StopInterface;
import com.telvivex.sdk.room.UserListInterface;
import com.telvivex.sdk.sockets.SocketsServer;
import com.telvivex.sdk.sockets.UserInfoEx;
import com.telvivex.sdk.util.RoomUtils;
import com.telvivex.sdk.util.Utility;
import com.telvivex.sdk.views.MarqueeTextSurfaceLiveView;
import com.meetme.android.horizontallistview.HorizontalListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import java.util.Timer;

import net.qiujuer.genius.blur.StackBlur;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * 视频播放界面
 */
public class RoomLive2Activity extends Cocos2dxActivity implements MoreTabClick, SocketInterface, GiftInterface, SnsShareInterface, EggInterface, BoxInterface, AttOnlineInterface,
        UserListInterface, StopInterface, PlatformActionListener {
	protected Room _room;// 房间
	protected RoomLive2Activity instance;

	private int fragmentIndex = 0;
	private User managerDetail;// 主播详情

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_room);

		instance = this;
		this.api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		this.api.registerApp("YOUR_WECHAT_APP_ID");

		this.mIsPublishMode = this.getIntent().getBooleanExtra("isHost", false);
		// The launching intent must carry a "room" extra; the server list is rebuilt from it for
		// the current IP type.
		this._room = (Room) this.getIntent().getExtras().get("room");
		this._room.setSrvlist(RoomUtils.getIpAndPortList(this._room.getAgentsrvlist(), Utility.baseInfo.getIpType(), this._room.getPort_ctc(), this._room.getPort_cnc()));
		Utility._activeRoomid = this._room.getRoomid();
		this.__netKind = Utility.getNetWorkKind(instance);
		// A network kind of 1 uses the shorter buffer of 1000. Every other kind, including 0 for
		// unknown, uses 1800.
		if (this.__netKind == 1) // 根据联网方式决定缓冲多长的数据
		{
			this.__buffTimer = 1000;
		} else {
			this.__buffTimer = 1800;
		}

		this.backImageView = (ImageView) findViewById(R.id.VideoView01_backimg);
		this.hostImageView = (ImageView) findViewById(R.id.host_avatar);
		ImageLoader.getInstance().displayImage(this._room.getImage(), this.hostImageView, this.options);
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
						// Blur a mutable copy, because blurNatively is called with its last
						// argument true and works on the bitmap it is given. The bitmap handed to
						// this listener belongs to the image loader, so it is left untouched.
						final Bitmap bitmap = StackBlur.blurNatively(arg2.copy(arg2.getConfig(), true), 20, true);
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
		this.lianMaiCloseImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
		    	SocketsServer.getInstance().mikeRequest(Utility.user.getUserid(), Utility.user.getUserid(), 3, 14);
				// The mike request above is sent on every click, but local capture is torn down
				// only while aVModuleL exists.
				if (aVModuleL != null)
				{
					lianMaiCloseImg.setVisibility(View.GONE);
				  	 AVConfig.isconn = false;
			    	 m_bStop = true;
			    	 
			    	  m_videoIn.CloseCamera();
			    	  m_videoIn = null;
			    		// Capture is stopped before aVModuleL loses its input and closes, so no
			    		// more frames are fed to a closed module.
			    		m_AudioRecorder.stop();
			    		m_AudioRecorder.release();
			    		m_AudioRecorder=null;

					aVModuleL.DeleteInput();
					aVModuleL.Close();
					aVModuleL = null;
					
					// Slot 13 holds the linked-mic user. Zeroing it stops closeAvmodule from
					// calling DeleteOutput on a stream that was already torn down, since that call
					// only runs for ids above 0.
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
			

		this.mContentView2Lay.getLayoutParams().height = (mHeight);
		// The second video pane takes half the screen width at the full video height, so on a
		// 1080-wide screen it is 540 x 810.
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
		this.hostInfoLay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				UserInfoEx frieUserInfoEx = SocketsServer.getInstance().getUserInfoByid(_room.getMngerid());
				// A user id of 0 means the host was not found in the socket user list, so no
				// detail page is opened.
				if (frieUserInfoEx.m_nUserInfo.m_nUserId != 0) {

					roomUserInfo = frieUserInfoEx;

					setFragmentSelection(5);
				}
			}
		});
		this.attTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Clicks do nothing until the host detail has been loaded into managerDetail.
				if (managerDetail != null) {
					if (!Utility.IS_LOGIN) {
						RoomLive2Activity.this.showLoginAlert();
					} else {
						RoomLive2Activity.this.doAttentAction(String.valueOf(_room.getMngerid()));
					}
				}

			}
		});
		// A host cannot follow their own room, so the follow button is hidden in publish mode.
		if (this.mIsPublishMode) {
			this.attTextView.setVisibility(View.GONE);
		}
		this.hostNameView.setText(this._room.getMngeridname());
		this.onlineNumView.setText(this._room.getOnlineuser() + "人");
		this.fansNumView = (TextView) this.findViewById(R.id.fans_num);

		this.horListView = (HorizontalListView) this.findViewById(R.id.hor_user_listview);
		this.horListViewAdapter = new RoomUserHorAdapter(instance);
		this.horListView.setAdapter(this.horListViewAdapter);
		this.horListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				UserInfoEx userInfoEx2 = RoomLive2Activity.this.horListViewAdapter.getUserByPosition(position);

				// A null user at this position opens the full user list instead of a user's detail
				// page.
				if (userInfoEx2 != null) {

					RoomLive2Activity.this.roomUserInfo = userInfoEx2;

					RoomLive2Activity.this.setFragmentSelection(5);
				} else {
					gotoRoomUserListActivity(_room);
				}
			}
		});

		// The adapter is refilled from the socket server's user list, with the host id passed
		// along for the adapter's use.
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
		this.initLiveView();
		this.initFinishView();
		// Viewers go straight to the live layout. The host first sees the start-live layout,
		// without the blurred background.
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

		// The socket is started after the views and handlers exist, because its callbacks update
		// them.
		this.doSocketStart();

		this.recordRoomHistory();
		this.startRoomInBroadcast();
		
		tm = (TelephonyManager) instance.getSystemService(Service.TELEPHONY_SERVICE);  
        tm.listen(phonelistener, PhoneStateListener.LISTEN_CALL_STATE);  
		
	}
	
	
	
	/**
	 * Only the first three mike slots are muted here; the linked-mic slot 13 is not touched.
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
	/**
	 * Mirrors stopVedio with status 1 for the same three slots.
	 */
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
	
	
	private ImageView backImageView;
	
	private TelephonyManager tm;
	
	/**
	 * 微信
	 */
	private IWXAPI api;

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregisters the call-state listener added in onCreate, so it does not outlive the
		// activity.
		tm.listen(phonelistener, PhoneStateListener.LISTEN_NONE);
	    // Passing null removes every pending callback and message on this handler.
	    this.getHandler().removeCallbacksAndMessages(null);
		this.closeAvmodule();
		
		ImageLoader.getInstance().resume();
		if (SocketsServer.getInstance() != null)
			SocketsServer.getInstance().safeStop();
		if (this.giftAniTimer != null) {
			this.giftAniTimer.cancel();
		}
		// Cleared before the gift callbacks are removed, so no further output is inserted while
		// the activity is going away.
		this.__canInsertOutput = false;
		this.giftExtraHandler.removeCallbacks(this.animateGift);
		
	    // m_avmodule is torn down only when m_bStartAV is set. Camera and recorder are each
	    // checked for null, because either may never have been opened.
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
		
		
		// unregisterReceiver throws if the receiver was never registered. That failure is logged
		// only when it carries a message, and destruction continues.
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

	private void closeAvmodule() {
		if (aVModule != null) {
			// Only positive ids in the first three slots have outputs to delete; 0 marks an empty
			// slot.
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
			// The timer is cancelled only when aVModule existed. A cancelled Timer cannot schedule
			// again, so a fresh one is needed if playback restarts.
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

	@Override
	public void onBackPressed() {
		// Back first returns to fragment 0. From there a host must confirm before leaving, while a
		// viewer simply finishes.
		if (this.fragmentIndex != 0) {
			setFragmentSelection(0);
		} else if (this.mIsPublishMode) {
			showConfirmQuitAlert();
		} else {
			finish();
		}
	}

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
				// initData runs before the mike request, so local setup is in place when the
				// server answers.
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

	public Boolean isWXAppInstalled() {
		// Reports false when the WeChat API was never created.
		return this.api != null ? Boolean.valueOf(this.api.isWXAppInstalled()) : Boolean.valueOf(false);
	}

	// kind 0: 朋友圈, 其他: 微信好友
	private void weChatShare(int kind) {
		Platform plat = ShareSDK.getPlatform(instance, "Wechat");
		// Kind 0 shares to Moments; any other value shares to a WeChat friend.
		if (kind == 0) {
			plat = ShareSDK.getPlatform(instance, "WechatMoments");
		}
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(this._room.getRoomname() + "(房间ID：" + this._room.getRoomid() + ")");
		sp.setText(RoomUtils.getRandomShareString(this._room.getRoomname()));
		sp.setShareType(4);
		sp.setUrl("http://www.live.example/roomc/share?userId=" + Utility.user.getUserid() + "&roomId=" + this._room.getRoomid());
		sp.setImageUrl(this._room.getImage());
		plat.setPlatformActionListener(instance);
		plat.share(sp);
		// Only the host's shares are reported to the server.
		if (this.mIsPublishMode) {
			ApiClient.getInstance().doReportShare(this._room.getRoomid(), this._room.getRoomid());
		}
	}

	/**
	 * 样式设置
	 */
	private RelativeLayout mContentView;
	private RelativeLayout mContentView2;
	private RelativeLayout mContentView2Lay;
	private MarqueeTextSurfaceLiveView marqueeTextSurfaceView;// 跑马灯

	private ImageView lianMaiCloseImg;
	
	private RelativeLayout mLiveLay;

	private ImageView hostImageView;
	private RelativeLayout hostInfoLay;
	private TextView hostNameView;
	private TextView onlineNumView;
	private TextView attTextView;
	private TextView fansNumView;

	private RelativeLayout normalUserLay;

	private TextView finishAttView;// 关注
	private ImageView finishAvaterView;// 头像
	private TextView finishNameView;// 名字
	private TextView finishIdView;// ID
	private TextView finishReturnHomeView;// 关闭后 返回首页


	private HorizontalListView horListView;
	private RoomUserHorAdapter horListViewAdapter;
	private RoomUserListHandler userListHandler;
	
	private UserInfoEx roomUserInfo = new UserInfoEx();

	private Handler giftExtraHandler = new Handler();
	

	private Timer giftAniTimer;

	private ReInRoomBroadcast reInRoomBroadcast;
	
	private AVModule m_avmodule=null;
	private MyVideoIn m_videoIn =null;
	boolean  m_bStartAV=false;
	private AudioRecord m_AudioRecorder=null;
	private boolean  m_bStop=false;

	/**
	 * These modules are static, so every instance of this activity shares them, and closing them
	 * in one instance's onDestroy affects all of them.
	 */
	private static AVModule aVModule;
	private static AVModule aVModuleL;
	private TextView beginLiveBtn;
	private ImageButton camerBtn;
	private RelativeLayout finishLay;
	private ImageButton liveCloseBtn;
	private RelativeLayout liveHasLay;
	private boolean mIsPublishMode;
	private int screenWidth;
	private RelativeLayout startLiveLay;
	private Timer m_Timer = new Timer();
	/**
	 * Fourteen slots of mike user ids. Indexes 0 to 2 are the playback streams and 13 is the
	 * linked-mic stream; 0 means empty.
	 */
	private int[] __all_mike_user = new int[14];
	private int __netKind = 0;
	private int __buffTimer = 1000;
	private int __hasVedio = 0;
	private Boolean __canInsertOutput = true;
	private int __width = 4;
	private int __height = 3;
	
}
