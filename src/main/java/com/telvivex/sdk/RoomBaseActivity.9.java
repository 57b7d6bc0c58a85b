package com.telvivex.sdk;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.NordaTra.AVModule;
import com.telvivex.sdk.adapter.FlipAdapter;
import com.telvivex.sdk.common.AttOnlineInterface;
import com.telvivex.sdk.dal.ReturnMessage;
import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.dal.User;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.handler.RoomTab2Handler;
import com.telvivex.sdk.handler.RoomUserListHandler;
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
import com.telvivex.sdk.sockets.SocketsServer;
import com.telvivex.sdk.sockets.UserInfoEx;
import com.telvivex.sdk.sqllite.RoomTableManager;
import com.telvivex.sdk.util.Constants;
import com.telvivex.sdk.util.RoomUtils;
import com.telvivex.sdk.util.Utility;
import com.telvivex.sdk.views.ResizeLayout;
import com.iflytek.cloud.ui.RecognizerDialog;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.cocos2dx.lib.Cocos2dxActivity;

import se.emilsjolander.flipview.FlipView;

@SuppressLint("NewApi")
public class RoomBaseActivity extends Cocos2dxActivity implements MoreTabClick,
		BoxInterface ,EggInterface,GiftInterface,SocketInterface,UserListInterface
  ,AttOnlineInterface ,FaceInterface,SnsShareInterface,StopInterface
		,RoomTipsInterface,FlipAdapter.Callback,FlipView.OnFlipListener,FlipView.OnOverFlipListener{

	
	protected Room _room;//房间
	
	protected RoomBaseActivity instance;
	
	
	private Boolean isXiuchang=true;
	
	
	private int __hasVedio=0;
	
	private int isStop_audio=0;
	
	private static int __userId;
	
	private static AVModule aVModule;
	
	
	
	
	
	
	////////麦序//////////////
	private int __maiIndex=0;
	private SparseArray<UserInfoEx> mikeUserInfo = new SparseArray<UserInfoEx>();

	
	
	private RelativeLayout actionBars;
	
	
	
	
	
	
	//////////////记录游客数量/////////
	private int youkeCount=0;
	
	
	
	
	
	///////////私聊////////////
	private int chartKind=0;//聊天类型
	private Button sendMessBtn;
	private RelativeLayout privateBtn;
	private ImageButton giftLay;
	private Boolean isShowPrivateBtn=true;
	
	
	
	
	
	///////////Iflytek/////////////
	private Boolean iflyShow=false;//语音是否打开键盘的状态
	private Boolean iflyDiaShow=false;
	private RecognizerDialog iatDialog;//讯飞语音对话框
	
	
	
	
	
	///***************表情相关**************/
	private RelativeLayout moreFacePopView;
	private ImageButton mikeBtn;
	private LinearLayout chatModeLay;
	private ImageView faceImg;
	private ViewPager mPager;
	private ImageView hornImg;
	private TextView  hornTips;//喇叭的计数
	
	
	
	
	
	///***************轮播相关**************/
	private Timer albumTimer;
	private ImageSwitcher imageSwitcher; 
	private Animation ani1;
	private Animation ani2;
	private Animation ani3;
	private Animation ani4;
	
	
	
	
	//***************Tab轮播相关**************/
	private FlipView mFlipView;
	private Timer flip_Timer;
	private User managerDetail;
	private TextView managerNameView;
	private TextView managerIdView;
	private ImageView hostImg;
	private ImageView hostRichImg;
	//***************Tab轮播相关**************/
	
	
	
	
	///***************图文混排**************/
	private HorizontalScrollView flyView;
	private TextView flyText;
	private List<String> flipMessList=new ArrayList<String>();
	private int hornNum=0;
	////////////////网页总览//////////////
	
	
	
	
	
	////////////////送礼动画////////////////
	private RelativeLayout horGiftLay;
	private View coverView;
	private AttOnlineFragment attOnlineFragment;
	private RoomTab2Handler roomTab2Handler;
	
	////////////////网页总览////////////////
	private ResizeLayout mView;
	private InputMethodManager manager;
	private EditText speakText;
	private RoomUserListHandler userListHandler;
	private Boolean isFulllScreen=false;
	
	
	private void showUserAlbum(User userDetail)
	{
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
		if(albumTimer!=null)
		{
			albumTimer.cancel();
		}
		albumTimer= new Timer();
		// Replaces any earlier timer so that switching hosts never leaves two album timers
		// ticking; the first tick runs at once and then every 4 s.
		albumTimer.schedule(new AlbumTask(), 0, 4000);
	}
	
	
private void refreshAttentImg()
	{
		    runOnUiThread(new Runnable(){

				@Override
				public void run() {
					UserInfoEx mikeInfo=mikeUserInfo.get(__maiIndex);
					// Only non-show rooms fill in the host name, id and level here.
					if(!isXiuchang){
					managerNameView.setText(mikeInfo.m_nUserInfo.m_strUserName+"("+_room.getRoomid()+")");
					managerIdView.setText("ID:"+mikeInfo.m_nUserInfo.m_nUserId);
					int hostLevel=RoomUtils.getParterHostLevel(mikeInfo.m_nUserInfo.m_nUserFlag);
					// The level index is clamped to at least 0, so levels 0 and 1 both use the
					// first star image.
					hostImg.setImageResource(Constants.STAR_URLS_PARTER[hostLevel-1>0?hostLevel-1:0]);
					// __maiIndex must be a valid index into HOST_MAI_URLS, and mikeUserInfo must
					// hold an entry at that index, or this line fails.
					hostRichImg.setImageResource(Constants.HOST_MAI_URLS[__maiIndex]);
					}
				}
		    	
		    });
	}
	
	

	@Override
	public String getFaceImg(String talk) {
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
			// The matched token is ":/" plus a letter A-E plus two digits, so substring(3) leaves
			// only the two digits, e.g. ":/A05" gives 5. Only the number is used; the letter does
			// not change the id.
			int _faceId = Integer.parseInt(m.group().substring(3));
			// Ids 1-9 shift down by one and ids 20 and up shift up by one, while 10-19 pass
			// through unchanged, e.g. 5 becomes 4, 15 stays 15, 20 becomes 21. The resulting
			// number is the src that imgGetter receives.
			if (_faceId <= 9) {
				_faceId = _faceId - 1;
			} else if(_faceId>=20){
				_faceId = _faceId+1;
			}
			buffer.append("<img src='");
			buffer.append(_faceId);
			buffer.append("'/>");
			// Split drops trailing empty parts, so text that ends in a face has fewer parts than
			// matches plus one; the bound check keeps the last faces from reading past the array.
			if (i < s.length)
				buffer.append(s[i]);
		}
		return buffer.toString();
	}
	
	
	
	private void startFlipTimer()
	{
		// With a timer already running, the new one waits 10 s for its first tick so the message
		// already on screen can finish; only a fresh start shows at once.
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
			// Code 119 is picked up by the activity handler, which is expected to call
			// flipMessageHandler on the UI thread.
			bundle.putInt("code", 119);
			msg.setData(bundle);
			RoomBaseActivity.this.getHandler().sendMessage(msg);
		}
	}
	

	
	@Override
	public void addFlipMessage(String message) {
		flipMessList.add(message);
		startFlipTimer();
	}
	
	
	private void doInNewRoon(final int newRoomId) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("roomId", String.valueOf(newRoomId));
		ApiClient.getInstance().searchRoomList(new ApiHandler() {
			public void onSuccess(String response) {
				Utility.closeProgressDialog();
				List<Room> roomList = ApiData.getInstance().doParseRoomList(response);
				// A missing list, an empty list or a room id of 0 all count as a failed transfer
				// and are reported in the public chat.
				if (roomList == null|| roomList.size() <= 0||roomList.get(0).getRoomid()==0) {
					String mess = "房间转移失败,未找到目标房间!";
					publicWebViewLoadMess(getJsAppendItem(mess));
				    return;
				}
				Room room=roomList.get(0);
				// The search can return a different room, so only an exact id match switches
				// rooms.
				if(room.getRoomid()==newRoomId){
				// The order matters: old video and the socket are stopped and both chat views are
				// cleared before the new host is loaded and the socket restarted, so nothing from
				// the old room is left in the new one.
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
						// The listener can fire after the views are torn down or with a recycled
						// bitmap, so both are checked before use.
						if (imageSwitcher != null && loadedImage != null && !loadedImage.isRecycled()) {
							imageSwitcher.setImageDrawable(new BitmapDrawable(
									instance.getResources(), loadedImage));
						}
					}
				});
	}
	
	
	private void recordRoomHistory() {
		// The database insert runs off the UI thread; _room is read when the thread runs, so it
		// records whichever room is current at that moment.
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
		coverView.setVisibility(View.VISIBLE);
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		 transaction.setCustomAnimations(R.anim.xiu_gift_slide_in_from_top,
		 R.anim.xiu_gift_slide_out_to_top);
		// The fragment is added once and after that only shown or hidden, which keeps its state
		// between openings.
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
		// getIsadd 0 means the host is not yet followed, so the same button adds or removes a
		// follow. The flip page and the flag change only after the server returns code 0.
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
						
						// Other screens listening for this action can refresh their follow lists.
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
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		flyText.measure(w, h);
		int tw = flyText.getMeasuredWidth();
		// The text travels at least one full screen width, so a short message still crosses the
		// whole screen.
		tw = Math.max(tw, Utility.screenWidth);
		// Integer division floors each step. Since tw is at least the screen width, the sum over
		// the screen width is 2 or 3, and halving gives 1, so the duration is 10000 ms in
		// practice, e.g. screen 1080 and tw 1500 give 2580/1080 = 2, 2/2 = 1.
		int _time = (Utility.screenWidth + tw) / Utility.screenWidth / 2 * 10000;
		// The text starts just off the right edge and ends when its full width has left the left
		// edge.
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
		// Messages are shown oldest first, one per tick; an empty queue stops the timer, so
		// addFlipMessage has to start it again.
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
		// Page 2 of the pager is the user list, and it is refreshed only while that page is
		// visible.
		if(mPager.getCurrentItem()==2){
			userListHandler.refresh(youkeCount);//左右滑动时更新
		}
		// The online count here adds guests to the socket user list.
		int currentCount = SocketsServer.getInstance().getUserInfoNoSort().size()+youkeCount;
	}
	
	
	
	private void showSoftKeybord(int flags){
		speakText.requestFocus();
		manager.showSoftInput(speakText, flags);

	}
	
	
	private void setSpeakHints(){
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
		chatModeLay.setVisibility(View.GONE);
		speakText.requestFocus();
		// Hiding the keyboard needs a window token, and there may be no focused view to supply
		// one.
		if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
			manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),0);
		}
		
		if(isFulllScreen){
			actionBars.setVisibility(View.GONE);
			// System UI visibility flags need API 11 or later.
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
				// The gift button takes the send button's place only when the input is empty and
				// no voice dialog is open.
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
			if(aVModule!=null){
				// The user's own audio is muted while speech input listens. Cancel, dismiss and
				// failure put it back from isStop_audio: 1 keeps it off, anything else turns it
				// back on.
				aVModule.SetAudioStatus(__userId, 0);//停止自己的麦序
			}//切换到讯飞不能讲话
			if (iatDialog == null) {
				iatDialog = new RecognizerDialog(this);
			}
			iatDialog.setParameter("cloud_grammar", null);
			iatDialog.setParameter("domain", "iat");
			String rate = "rate16k";//采样率
			// rate is fixed at "rate16k", so the 16000 branch is always the one taken.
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
	
}
