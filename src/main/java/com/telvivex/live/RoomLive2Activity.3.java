package com.telvivex.live;
import android.content.Intent;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.sharesdk.framework.PlatformActionListener;

import com.NordaTra.AVModule;
import com.telvivex.live.room.RoomManagerPopView;
import com.telvivex.live.room.RoomMorePopView;
import com.telvivex.live.room.RoomSharePopView;
import com.telvivex.live.room.RoomUserPopView;
import com.telvivex.live.tiange.AVConfig;
import com.telvivex.live.tiange.MyVideoIn;
import com.telvivex.sdk.base.IntentUtils;
import com.telvivex.sdk.bo.PackageBo;
import com.telvivex.sdk.common.AttOnlineInterface;
import com.telvivex.sdk.dal.Room;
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
import com.telvivex.sdk.util.Utility;
import com.telvivex.sdk.views.ResizeLayout;
import com.nineoldandroids.animation.ObjectAnimator;

import org.cocos2dx.lib.Cocos2dxActivity;

public class RoomLive2Activity extends Cocos2dxActivity implements
		MoreTabClick, SocketInterface, GiftInterface, SnsShareInterface, EggInterface,
		BoxInterface, AttOnlineInterface, UserListInterface, StopInterface, PlatformActionListener {

	/***********************************************************
	 * 控件区
	 ************************************************************/
	// 主控件的父容器控件
	private ResizeLayout mView;
	protected RoomLive2Activity instance;

	// tab部件
	private RelativeLayout bottomLay;
	private ImageButton giftBtn;
	private ImageButton chatBtn;
	private ImageButton moreBtn;
	private ImageView moreTipsImg; // 更多 信息 分享里面 信息提示 小红点
	private ImageButton shareBtn;
	private ImageButton closeBtn;
	private RelativeLayout actionLay;
	private ImageButton camerChangeBtn;  // camer切换按钮
	private RelativeLayout fansInfoLay;

	/***********************************************************
	 * 业务区
	 ************************************************************/
	protected Room _room;

	private InputMethodManager manager;

	private UserInfoEx roomUserInfo = new UserInfoEx();

	// 房间点击人物弹出人物spinwindow
	private RoomUserPopView roomUserInfoFragment;

	// 房间点击 more弹出的窗口
	private RoomMorePopView roomMorePopView;

	// 房间管理弹窗
	private RoomManagerPopView roomManagerPopView;

	// 房间点击 分享弹出的窗口
	private RoomSharePopView roomSharePopView;


	// 处理键盘状态变化的 Handler
	private InputLiveHandler inputHandler = new InputLiveHandler();

	// more tab徽章显示 1个是私信 一个是商店购买的东西消息
	private int hornNum = 0; // 小喇叭
	private int privateNum = 0; // 私信

	/***********************************************************
	 * 发送信息和键盘区
	 ************************************************************/
	private EditText speakText;
	private Button sendMessBtn;
	private RelativeLayout speakLayout;

	private RelativeLayout alarmChooseLay;
	private TextView alarmTextView;
	/**
	 * Only 0, 1 and 3 are used; 2 is never set.
	 */
	private int chartKind = 0; // 0 全部说 1 对谁说 3 小喇叭

	private int fragmentIndex;
	private boolean mIsPublishMode; // 推流模式

	private AVModule m_avmodule = null;
	private MyVideoIn m_videoIn = null;


	public void initView() {
		mView = (ResizeLayout) findViewById(R.id.main_view);
		mView.setOnResizeListener(new ResizeLayout.OnResizeListener() {
			@Override
			public void OnResize(int w, int h, int oldw, int oldh) {
				// 布局高度变小时 arg1 为 2，否则为 1
				int change = 1;
				// A shrinking height is taken as the soft keyboard opening, so arg1 is 2; growing
				// or equal height sends 1. Message what=1 is the keyboard-state message for
				// InputLiveHandler.
				if (h < oldh) {
					change = 2;
				}
				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = change;
				inputHandler.sendMessage(msg);
			}
		});
		mView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Tapping the room background closes the panels at indexes 1 and 6 by returning to
				// index 0; returning false lets the touch still reach child views.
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
				// In publish mode leaving needs confirmation so the stream is not cut by one tap.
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
				// Opening the more panel passes the private-message and horn counts for its badges
				// and hides the red dot.
				roomMorePopView.show(mView, privateNum, hornNum);
				moreTipsImg.setVisibility(View.GONE);
			}
		});

		// These pop views need _room and instance set before initView runs; the more view gets
		// whether the room flag is 12.
		roomMorePopView = new RoomMorePopView(instance, _room.getRoomflag() == 12);
		roomManagerPopView = new RoomManagerPopView(instance);
		roomUserInfoFragment = new RoomUserPopView(instance);
		roomSharePopView = new RoomSharePopView(instance, _room);

		chatBtn = (ImageButton) findViewById(R.id.room_chat_btn);
		chatBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSoftKeybord(0);
				// The chat button sets the mode switch to match chartKind without animating
				// (duration 0), so the switch is right each time the keyboard opens.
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
			giftBtn.setVisibility(View.GONE);
		}

		camerChangeBtn = (ImageButton) findViewById(R.id.room_camer_change_btn);
		if (mIsPublishMode) {
			camerChangeBtn.setVisibility(View.VISIBLE);
		}
		camerChangeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With a live video input the camera is switched and the stream rotated to match:
				// 270 for camera 1, 90 otherwise. Without one, only the camera id to use later is
				// flipped between 0 and 1.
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
		alarmChooseLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The switch toggles only between 0 (everyone) and 3 (horn); kind 1 is left to the
				// else branch, so tapping while whispering goes back to 0.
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
		sendMessBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utility.IS_LOGIN) {
					showLoginAlert();
				} else if (speakText.getText() != null) {
					String _text = Utility.HtmlEncode(speakText
							.getText().toString());
					// Text that is empty or only whitespace after HTML encoding is dropped without
					// any message.
					if (_text != null && !_text.trim().equals("")) {
						// 全部谈话
						if (chartKind == 0) {
							StringBuffer htm1 = new StringBuffer();
							int richRank = Utility.user.getRichLevel();
							// The rich-level badge is only added for a level of 0 or more, so a
							// negative level shows no badge.
							if (richRank >= 0) {
								htm1.append("<img  class=\"imghost\" src=\"file:///android_res/drawable/xiu_rich_"
										+ richRank + ".png\">");
							}
							htm1.append(getPersonSelfHtml());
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

							// The last argument is 1 for public chat here and 2 for whispers
							// below; the target id is 0 when nobody is addressed.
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
							// A whisper needs a selected user with a nonzero id that is not the
							// current user; otherwise only a toast is shown and nothing is sent.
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
                                if(bo.getPackageKind() == 5 && bo.getPackageNum() > 0){
                                    isUsePackage = true;
									packageId = bo.getPackageId();
                                    break;
                                }
							}

							// Horn text is cut to its first 30 characters; exactly 30 is kept as
							// is, e.g. a 45-character message sends only characters 0 to 29.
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
		initGiftFragment();
		fansInfoLay = (RelativeLayout)findViewById(R.id.fans_info_lay);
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

	/***********************************************************
	 * 礼物动画区
	 ************************************************************/
	private RelativeLayout numLayout1;
	private RelativeLayout numLayout2;
	private ImageView sendUserImg1;
	private ImageView sendUserImg2;
	private TextView sendUserText1;
	private TextView sendUserText2;
	private TextView sendMessageText1;
	private TextView sendMessageText2;
	private ImageView gitAniImg1;
	private ImageView gitAniImg2;
	private ImageView lianfaImg1;
	private ImageView lianfaImg2;
	private RelativeLayout giftAniBgView1;
	private RelativeLayout giftAniBgView2;
	private ImageView lianfa1Num1;
	private ImageView lianfa1Num2;
	private ImageView lianfa1Num3;
	private ImageView lianfa2Num1;
	private ImageView lianfa2Num2;
	private ImageView lianfa2Num3;
	private ImageView lianfa1NumX;
	private ImageView lianfa2NumX;


	// 初始化礼物动画界面
	public void initGiftAnimationView(){
		giftAniBgView1 = (RelativeLayout) findViewById(R.id.gift_ani_layout1);
		sendUserText1 = (TextView) findViewById(R.id.gift_ani_user1);
		sendUserImg1 = (ImageView) findViewById(R.id.gift_ani_img1);
		sendMessageText1 = (TextView) findViewById(R.id.gift_ani_info1);
		numLayout1 = (RelativeLayout) findViewById(R.id.gift_ani_numlay1);
		gitAniImg1 = (ImageView) findViewById(R.id.gift_ani_gift1);
		lianfaImg1 = (ImageView) findViewById(R.id.gift_ani_lianfa1);
		// The layout ids are shifted by one: num1 is the X sign, and num2 to num4 are the three
		// digit images.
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
	 * Shows the first gift animation slot; the second slot has the same parts so two gifts can be
	 * shown at once.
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
}
