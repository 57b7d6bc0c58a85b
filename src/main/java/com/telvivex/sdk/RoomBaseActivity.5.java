package com.telvivex.sdk;

import android.annotation.SuppressLint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.NordaTra.AVModule;
import com.telvivex.sdk.adapter.FlipAdapter;
import com.telvivex.sdk.common.AttOnlineInterface;
import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.fragment.RoomFaceFragment2;
import com.telvivex.sdk.intent.RoomTipsInterface;
import com.telvivex.sdk.intent.SnsShareInterface;
import com.telvivex.sdk.quickaction.ActionItem;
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
import com.telvivex.sdk.sockets.SocketsServer;
import com.telvivex.sdk.sockets.UserInfoEx;
import com.telvivex.sdk.util.RoomUtils;
import com.telvivex.sdk.util.Utility;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.cocos2dx.lib.Cocos2dxActivity;

import se.emilsjolander.flipview.FlipView;

@SuppressLint("NewApi")
public class RoomBaseActivity extends Cocos2dxActivity implements MoreTabClick,
		BoxInterface, EggInterface, GiftInterface, SocketInterface,
		UserListInterface, AttOnlineInterface, FaceInterface,
		SnsShareInterface, StopInterface, RoomTipsInterface, FlipAdapter.Callback,FlipView.OnFlipListener,FlipView.OnOverFlipListener {

	protected Room _room;
	protected RoomBaseActivity instance;

	/**
	 * Static, so a single AV module is shared by every room activity instance and cleared when one
	 * closes it.
	 */
	private static AVModule aVModule;
	private int __hasVedio = 0;
	/**
	 * Three slots, one per mic; a value above 0 is a user whose output is open.
	 */
	private int[] __all_mike_user = new int[3];
	private Timer m_Timer = new Timer();

	private Button sendMessBtn;// 发送消息模式 汉字
	private EditText speakText;

	private RelativeLayout chartTitleLay;
	private RelativeLayout caitiaoLay;

	private RelativeLayout chartPersonLay;
	private RelativeLayout chartKindLay;
	private RelativeLayout feipinLay;
	private TextView chartPersonView;
	private List<UserInfoEx> chartPersonList = new ArrayList<UserInfoEx>();
	private QuickAction talkToUser;
	private int chartToUserid = 0;
	private int giftToUserid = 0;
	private int chartKind = 0;// 0->普通聊天 1->私密聊天 2->飞屏 3->喇叭
	private ImageButton giftLay;
	private ImageView giftAniImg;
	private ScaleAnimation heartAni;
	private int webViewPopUserId = 0;
	private ImageView hornImg;// 柜台喇叭
	private ImageView faceImg;// 弹出表情框的按钮

	// 表情框层
	private RelativeLayout moreFacePopView;
	private RoomFaceFragment2 roomFaceFragment;

	private RoomTab1Fragment roomHornFragment;
	private RoomTab1Fragment roomPrivateFragment;
	/**
	 * The handler is created with this activity and returned by getHandler for the socket server.
	 */
	MyHandler ttsHandler = new MyHandler(this);
	
	private Boolean iflyDiaShow=false;

	// 用户弹出层
	private LinearLayout webPopActionView;
	// popwindow弹出框
	private LinearLayout settingsView;
	private TextView voiceText;
	private PopupWindow popSettingsWindow;
	private PopupWindow popWebWindow;
	private TextView hornTips;
	private ImageView priTips;// 悄悄话提示语
	private ImageView flipTips;// 飞屏提示语
	private RelativeLayout privateTitleLay;
	// 柜台喇叭未读数
	private int hornNum=0;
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
				// The unread badge shows again only if horn messages arrived while the horn view
				// was open.
				if(hornNum>0){
					hornTips.setVisibility(View.VISIBLE);
				}
				// The gift button comes back only when no voice dialog is open and the input is
				// empty or blank; otherwise the send button stays.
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
				hidePrivateWebview();
				hidePrivateBtn();
				// Horn mode is set before the horn view is shown, so the send button reads "喇叭" as
				// soon as it appears.
				refreshChartKindView(3);
				
				chartTitleLay.setVisibility(View.VISIBLE);
				hornImg.setVisibility(View.GONE);
				// Opening the horn view counts as reading it, so the unread count is reset.
				hornNum=0;
				hornTips.setVisibility(View.GONE);

				faceImg.setVisibility(View.VISIBLE);
				
				sendMessBtn.setVisibility(View.VISIBLE);
				giftLay.setVisibility(View.GONE);
				showHornWebview();
			}
		});

		// Both chat fragments share one container and start hidden; the show and hide helpers
		// switch between them instead of replacing them.
		FragmentTransaction transaction =  getSupportFragmentManager().beginTransaction();

		roomHornFragment = RoomTab1Fragment.newInstance(3);
		transaction.add(R.id.horn_web_view, roomHornFragment);
		transaction.hide(roomHornFragment);
		
		roomPrivateFragment = RoomTab1Fragment.newInstance(2);
		transaction.add(R.id.horn_web_view, roomPrivateFragment);
		transaction.hide(roomPrivateFragment);
		
		transaction.commit();

		// 2表情
		faceImg = (ImageView) findViewById(R.id.room_face_btn);
		// The tag holds the face button's state, starting at 1.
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
		getSupportFragmentManager().beginTransaction().replace(R.id.room2_face_frame_new, roomFaceFragment).commit();

	}

	/**
	 * 初始化彩条
	 */
	private void initCaitiao() {
		// 1彩条菜单
		final QuickAction caitiaos = new QuickAction(this,
				1);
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

				// Logged-in users go straight on; guests are stopped only when isNeedLogin says
				// so.
				if (Utility.IS_LOGIN) {

				} else {
					if (isNeedLogin()) {
						showLoginAlert();
						return;
					}
				}
				// A private target must still be a known, visible user; id 0 in the looked-up info
				// or the hidden flag blocks the colored strip.
				if (chartToUserid != 0) {
					UserInfoEx infoEx = SocketsServer.getInstance()
							.getUserInfoByid(chartToUserid);
					if (infoEx.m_nUserInfo.m_nUserId == 0
							|| RoomUtils
									.isHideMan(infoEx.m_nUserInfo.m_nUserFlag) == 1) {
						Utility.showToast(instance, "不能对隐身人进行此操作!");
						return;
					}
				}

				// The payload wraps the chosen item's action id (0 to 2, from the items above);
				// the same string is sent and echoed locally, so both must stay identical.
				final String _caitiao = "<number>" + actionId + "<number>";

				// The socket send runs off the UI thread; the local echo below does not wait for
				// it, so the line appears even if the send fails.
				new Thread() {
					public void run() {
						SocketsServer.getInstance().SendChatMsg(
								Utility.user.getUserid(), chartToUserid,
								_caitiao, "", 0, 0, 0, 0, 3);
					}
				}.start();
				// A target id of 0 means everyone, so the echo has no "对 <user>" part.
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
				roomTabClick1();
				// The keyboard is hidden 100 ms later so it happens after roomTabClick1 has
				// switched the view; hiding it at once could be undone by the tab change.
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
						if (actionId == 0) {
							chartKind = 0;
							refreshChartKindView(chartKind);
						}
						// The picked item's action id is the user id, and 0 is "everyone".
						// Choosing everyone also drops back to normal chat, because a whisper
						// needs a single target.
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
				// Toggles between whisper (1) and normal (0). refreshChartKindView may refuse the
				// switch to 1, leaving the kind unchanged.
				refreshChartKindView(chartKind==1?0:1);
			}
		});

		// 3 飞屏
		feipinLay = (RelativeLayout) findViewById(R.id.feipin_layout);
		feipinLay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles between fly-screen (2) and normal (0).
				refreshChartKindView(chartKind==2?0:2);
			}
		});
	}

	/**
	 * 刷新聊天类型
	 */
	private void refreshChartKindView(int _chatKind) {
		// Kinds are 0 normal, 1 whisper, 2 fly-screen, 3 horn. Any other value leaves chartKind as
		// it was, but the tips and hint below are still refreshed.
		if (_chatKind == 0) {
			chartKind = 0;
			sendMessBtn.setText("发送");

		} else if (_chatKind == 1) {
			// Whisper is refused with no target or without VIP. The early return skips the tip and
			// hint refresh, so the previous kind's view stays.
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

		// Tips follow the resulting chartKind, not the requested one.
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
		// The image scales from 1.0x to 1.5x around its center. With a repeat count of 1 it plays
		// twice, 1000 ms each, so about 2 s in all, then hides itself.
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
		int[] location = new int[2];
		v.getLocationOnScreen(location);
		// The window is 110 dp wide, so subtracting 110 dp lines its right edge up with the
		// anchor's left edge; it is also raised 6 dp.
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
		// The size is fixed at 110 x 145 dp; the layout must fit inside it.
		popSettingsWindow = new PopupWindow(settingsView,
				Utility.dip2px(110), Utility.dip2px(145), false);
		// Without a background drawable, older Android versions do not dismiss a PopupWindow on an
		// outside touch.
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
				// The room's manager id is passed as the group id.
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
				// 0 means no user was picked from the web view, so nothing happens.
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
				// The state change is posted to the UI thread; the target is read at run time,
				// after the popup has closed.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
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
						chartToUserid = webViewPopUserId;
						refreshChartKindView(0);
						// The name comes from the socket server's user table at click time.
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
				// A user whose own room flag marks them hidden cannot kick or mute; they only get
				// a toast.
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
		new Thread() {
			public void run() {
				// The handler and room must be set before start(), because the server uses them
				// once it connects.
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
		if (aVModule != null) {
			
			// Each open output is deleted before the module is closed.
			if (__all_mike_user[0] > 0)
				aVModule.DeleteOutput(__all_mike_user[0]);
			if (__all_mike_user[1] > 0)
				aVModule.DeleteOutput(__all_mike_user[1]);
			if (__all_mike_user[2] > 0)
				aVModule.DeleteOutput(__all_mike_user[2]);

			aVModule.Close();

			__hasVedio = 0;
			// Nulling the module makes a second call do nothing.
			aVModule = null;
			m_Timer.cancel();

		}
	}

	@Override
	public Handler getHandler() {
		return ttsHandler;
	}
}
