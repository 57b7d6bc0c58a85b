package com.telvivex.sdk;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.NordaTra.AVModule;
import com.telvivex.sdk.adapter.FlipAdapter;
import com.telvivex.sdk.common.AttOnlineInterface;
import com.telvivex.sdk.dal.FlipMessage;
import com.telvivex.sdk.dal.GiftExtra;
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
import com.telvivex.sdk.sockets.PackageRecObj;
import com.telvivex.sdk.sockets.RoomSrv_ModifySongUser;
import com.telvivex.sdk.sockets.SocketsServer;
import com.telvivex.sdk.sockets.SongDetail;
import com.telvivex.sdk.sockets.SongInfoObj;
import com.telvivex.sdk.sockets.SongOrderDetail;
import com.telvivex.sdk.sockets.SongRequestReturn;
import com.telvivex.sdk.sockets.SongTagRemoteInfo;
import com.telvivex.sdk.sockets.SongmusicInfo;
import com.telvivex.sdk.sockets.UserInfoEx;
import com.telvivex.sdk.util.Utility;
import com.telvivex.sdk.views.MarqueeTextSurfaceView2;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxActivity;

import se.emilsjolander.flipview.FlipView;
import se.emilsjolander.flipview.OverFlipMode;

@SuppressLint ("NewApi")
public class RoomBaseActivity extends Cocos2dxActivity implements  MoreTabClick,BoxInterface,EggInterface,GiftInterface,SocketInterface,UserListInterface,
	AttOnlineInterface,FaceInterface,SnsShareInterface,StopInterface,RoomTipsInterface,FlipAdapter.Callback,FlipView.OnFlipListener,FlipView.OnOverFlipListener {
	
	
	protected Room _room;
	private Boolean isXiuchang = true;
	private int curKeyStatus=1;
	private Boolean isShowPrivateBtn = true;
	private LinearLayout chatModeLay;
	private RelativeLayout privateBtn;
	private ImageView hornImg; //小喇叭
	private TextView hornTips;  //剩余喇叭数量
	private Boolean iflyDiaShow = false;
	private ImageButton giftLay;
	private ImageView faceImg;
	private Button sendMessBtn;
	private EditText speakText;
	private ImageButton mikeBtn;
	private RelativeLayout privateTitleLay;
	private RelativeLayout moreFacePopView;
	
	private ImageSwitcher imageSwitcher;
	private Animation ani1, ani2, ani3,ani4;
	
	//记录顶部滚动播放，每个相册播放过的次数
	private int albumCount=0;
	private int hornNum=0;
	
	
	private User managerDetail;
	private MarqueeTextSurfaceView2 marqueeSongSurfaceView;
	
	
	
	//测试网络状态
	private static AVModule aVModule;

	private static int timerCount = 0; // 循环次数
	private static int rateMiss[] = new int[3];
	
	private ReInRoomBroadcast reInRoomBroadcast;
	
	
	
	protected RoomBaseActivity instance;
	
	private	Animation plusOneAni;
	private TextView lebaoNumText;
	private TextView lebaoAddText;
	private int lebaoNum;
	

	/*
	*  用户互动动画效果队列
	*/
	private  List<GiftExtra> giftExtraPlayList = new ArrayList<GiftExtra>();
	private  Handler giftExtraHandler = new Handler();
	
	public void addGiftExtraTask(GiftExtra data){
		// Gift animations are queued only when the gift extra version is non-zero. Otherwise the
		// data is dropped.
		if(Utility.baseInfo.getGiftExtraVersion()!=0){
			Log.v("addGiftExtraTask", "addGiftExtraTask,task id is:"+data.getGiftId());
			giftExtraPlayList.add(data);
			giftExtraHandler.post(animateGift);
		}
	}
	
	
	public void playGiftExtra(GiftExtra data){
		if(Utility.baseInfo.getGiftExtraVersion()!=0){
            	// Asset names come from the gift id. Id 12 loads "12.csb" from the search path,
            	// plus "12.mp3" when hasSound is 1.
            	String fileName = data.getGiftId() + ".csb";
				
				
				
				String mp3path =getSearchPath() + "/"+data.getGiftId()+".mp3";
				
				if(data.getHasSound()==1)
					palyGiftWithSound(fileName, getSearchPath(),mp3path);
				else
					palyGift(fileName, getSearchPath());
		}
	}
	
	
	
	

	private class InputHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: //输入面板切换事件 ,关闭表情面板
				 
				// arg1 == 1 records keyboard status 1, and any other value records status 2.
				// showFacePop relies on this status to decide whether to open the panel directly
				// or to toggle the keyboard.
				if(msg.arg1 ==1){
					curKeyStatus = 1;
					// isClickFaceBtn is consumed once here. A keyboard switch triggered by the
					// face button keeps the face panel open, while any other switch closes it.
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

			// Text mode is shown while the keyboard is in status 2 or the face panel is open.
			// chartKind 3 keeps its own button layout in both branches.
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
				
				if (chartKind != 3) { // 非文字模式
					faceImg.setVisibility(View.GONE);
					hornImg.setVisibility(View.VISIBLE);
					if(hornNum>0)hornTips.setVisibility(View.VISIBLE);
					
					// The gift button replaces the send button only when no voice dialog is
					// showing and the input is empty or whitespace.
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
	
	private class FlipTask extends TimerTask {   
		  
		@Override  
		public void run() {   
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putInt("code", 119);
			msg.setData(data);
			// Only posts code 119 to the handler, so the work runs off the timer thread.
			getHandler().sendMessage(msg);
		}   
		  
	} 
	
	private class AlbumTask extends TimerTask {   
		  
		@Override  
		public void run() {   
			
				// Cycles through the four in-animations in order, one per tick.
				if(albumCount%4==0){
					imageSwitcher.setInAnimation(ani1);
				}else if(albumCount%4 == 1){
					imageSwitcher.setInAnimation(ani2);
				}else if(albumCount%4 == 2){
					imageSwitcher.setInAnimation(ani3);
				}else{
					imageSwitcher.setInAnimation(ani4);
				}
				// Wraps around the manager's profile list. The list must be non-empty, or the
				// modulo throws. With 3 pictures, ticks 0..5 show 0,1,2,0,1,2.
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
	
    private class MyTask extends TimerTask {  
		  
		@Override  
		public void run() {   
		    // The counter is incremented before it is used as an index, so the first run fills
		    // slot 1, the second slot 2, the third slot 0, and then the cycle repeats.
		    timerCount++;
		    int rate = aVModule.GetNetRate();
		    // Only the low byte of GetNetRate is read as the download value, giving a range of 0
		    // to 255.
		    int down_rate = rate&0xff;
		    rateMiss[timerCount%3] = down_rate;
		    // changeTsInfo fires only when all three of the latest samples exceed 10. A single
		    // good sample resets the streak. The counters are static, so every instance of this
		    // activity shares them.
		    if(rateMiss[0]>10 && rateMiss[1]>10 && rateMiss[2]>10){
		    	changeTsInfo();
		    }
		}   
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
        // Toggles the soft keyboard rather than forcing it open or closed, so the result depends
        // on its current state.
        imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
	}
	
	private Boolean isClickFaceBtn = false;
	public void showFacePop(){
		
		speakText.requestFocus();
		// The flag is set before the panel or keyboard changes, so the input handler sees it on
		// the resulting switch.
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
		// The face button tag must already hold an Integer, otherwise this unboxing fails. Tag 0
		// allows the panel to be shown, and any other value hides it.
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
		StringBuffer messHtml = new StringBuffer();
		messHtml.append("<div class=\"xiaoxi\"><span class=\"alarm\">");
		messHtml.append("【系统消息】");
		messHtml.append("</span>");		
		messHtml.append("恭喜");
		messHtml.append(getPersonHtmlById(data.nUserID_SongUser));
		messHtml.append("成为");	
		// The room name is escaped because this markup ends up inside the single-quoted
		// appendItem2 argument built below.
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
		SongDetail songDetail = SocketsServer.getInstance().getSongDetailBySongId(data.nSongID);
		if(songDetail!=null ){
			// nType 1 is a new order and is recorded directly. Types 2 and 3 update an order that
			// is already known. Any other type, an unknown order id, or an unknown song is
			// ignored.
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
						
						// For type 2, the song's success count is raised by one on every accepted
						// order, whoever placed it.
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
						
						// A refund is added to the current balance. A successful request instead
						// overwrites the balance with nDotMoney_Left.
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
		if(data!=null && data.nSongID!=0){
			SongDetail songDetail = SocketsServer.getInstance().getSongDetailBySongId(data.nSongID);
			if(songDetail!=null){
				// nResult 0 means success, and only then is the order stored and the balance
				// replaced. A zero song id or an unknown song shows no toast at all.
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
		lebaoAddText.setText("+"+packageRecObj.getRealpackagenum());
		// The counter is raised immediately, but the text only shows the new total after one
		// second, once the "+n" animation has run. A later hostLebaoNumMessage can overwrite the
		// count before then.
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
		if(text == null){
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for(int i = 0; i < text.length(); i++){
			char c = text.charAt(i);
			if(c == '&' || c == '<' || c == '>' || c == '"' || c == '\'' || c == '\\'
					|| c == '\r' || c == '\n' || c == '\u2028' || c == '\u2029'){
				sb.append("&#").append((int) c).append(';');
			}else{
				sb.append(c);
			}
		}
		return sb.toString();
	}
	
	private void startRoomInBroadcast(){
	reInRoomBroadcast = new ReInRoomBroadcast();
	
	IntentFilter filterReLogin = new IntentFilter();
	// Registered through instance, so the same object must be used when unregistering.
	filterReLogin.addAction("com.telvivex.USER_ROOM_IN_55");
	instance.registerReceiver(reInRoomBroadcast, filterReLogin);
	}
	
	// Receiving the re-enter broadcast closes this room instance.
	private class ReInRoomBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			instance.finish();
		}
	}


	@Override
	public void onOverFlip(FlipView v, OverFlipMode mode,
			boolean overFlippingPrevious, float overFlipDistance,
			float flipDistancePerPage) {
		
	}
}
