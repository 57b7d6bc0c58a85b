package com.telvivex.live;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import cn.sharesdk.framework.PlatformActionListener;

import com.NordaTra.AVModule;
import com.telvivex.live.handler.RoomUserListHandler;
import com.telvivex.live.room.LiveRoomPrivateFragment;
import com.telvivex.live.room.RoomManagerPopView;
import com.telvivex.live.room.RoomMorePopView;
import com.telvivex.live.room.RoomUserPopView;
import com.telvivex.sdk.common.AttOnlineInterface;
import com.telvivex.sdk.dal.FamilyInfo;
import com.telvivex.sdk.dal.ReturnMessage;
import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.dal.TsIpAndPort;
import com.telvivex.sdk.dal.User;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.handler.PublicChatHandler;
import com.telvivex.sdk.handler.RoomMoreTabHandler;
import com.telvivex.sdk.handler.RoomTab2Handler;
import com.telvivex.sdk.intent.SnsShareInterface;
import com.telvivex.sdk.room.BoxInterface;
import com.telvivex.sdk.room.EggInterface;
import com.telvivex.sdk.room.GiftInterface;
import com.telvivex.sdk.room.MoreTabClick;
import com.telvivex.sdk.room.SocketInterface;
import com.telvivex.sdk.room.StopInterface;
import com.telvivex.sdk.room.UserListInterface;
import com.telvivex.sdk.sockets.SocketsServer;
import com.telvivex.sdk.sockets.UserHasAuth;
import com.telvivex.sdk.sockets.UserInfoEx;
import com.telvivex.sdk.sqllite.RoomTableManager;
import com.telvivex.sdk.util.RoomUtils;
import com.telvivex.sdk.util.Utility;
import com.telvivex.sdk.views.ResizeLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxActivity;

public class RoomLive2Activity extends Cocos2dxActivity implements MoreTabClick,SocketInterface,GiftInterface,SnsShareInterface,EggInterface,BoxInterface,AttOnlineInterface,UserListInterface,StopInterface,PlatformActionListener {
	private static AVModule aVModule;
	/**
	 * Static, so the TS list and tsIndex are shared by every instance of this activity and outlive
	 * any one room.
	 */
	private static List<TsIpAndPort>  tsIpAndPortList = new ArrayList<TsIpAndPort>();
	private static int tsIndex = 0;
	
	/**
	 * Timer task that watches the network rate of aVModule and moves to the next TS address when
	 * the rate stays high. It runs on the Timer's own thread, not the UI thread.
	 */
	private class MyTask extends TimerTask{
		@Override
		public void run() {
			// 更换Tsip
			timerCount++;
			int rate =0,down_rate =0;
			rate=aVModule.GetNetRate();
			// Only the low 8 bits of GetNetRate() are kept as the download figure; the upper bits
			// are dropped. For example, a rate of 0x0312 gives down_rate 0x12 = 18.
			down_rate = rate & 0xFF;
			// timerCount%3 cycles through slots 0, 1 and 2, so rateMiss holds the last three
			// samples. Taken every 5 s, that is a window of about 15 s.
			rateMiss[timerCount%3] = down_rate;
			// The TS server is switched only when all three recent samples are above 10. One bad
			// sample is not enough. Until three ticks have run, the slots not yet written keep
			// whatever rateMiss started with.
			if(rateMiss[0] > 10 && rateMiss[1] > 10  && rateMiss[2]>10 ){				
				changeTsInfo();
			}
		}		
	}
	
	protected Room _room;
	protected RoomLive2Activity instance;
	private Timer m_Timer = new Timer();
	private ImageView hostImageView;
	private TextView finishAttView;
	private EditText speakText;
	private int __hasVedio=0;
	private boolean mIsPublishMode ;
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg){
			
		}
	};
	private LiveRoomPrivateFragment roomHornFragment;
	private UserInfoEx roomUserInfo = new UserInfoEx();
	
	private void recordRoomHistory(){
		new Thread() {
			public void run() {
				// Writes the room to local history on a separate thread so the database write does
				// not block the UI.
				RoomTableManager roomDb = RoomTableManager.getInstance(instance.getApplicationContext());
				roomDb.insert(_room);
			};
		}.start();
	};
 	@Override
    public void gotoLoginActivity() {
   }
    
    @Override
    public void gotoRegiestActivity() {
   }
    
    @Override
    public void doWebviewInAction(String url) {
   }
    
    @Override
    public void gotoGameActivity() {
    }

	private PublicChatHandler privateChatHandler;
	@Override
	public void setPrivateChatHandler(PublicChatHandler chatHandler) {
		privateChatHandler = chatHandler;
	}

	private PublicChatHandler hornChatHandler;
	@Override
	public void setHornChatHandler(PublicChatHandler chatHandler) {
		hornChatHandler = chatHandler;
	}

	@Override
	public void setRoomTab2Handler(RoomTab2Handler roomTab2Handler) {
	}

	@Override
	public void setRoomMoreTabHandler(RoomMoreTabHandler roomMoreTabHandler) {
	}
	
	private RoomUserListHandler userListHandler ;
	@Override
	public void setUserListHandler(com.telvivex.sdk.handler.RoomUserListHandler userListHandler) {
	}
	
	@Override
	public void personClickAction(int userId, String userName) {
		// userId 0 is ignored, with no toast.
		if(userId!=0){
			UserInfoEx infoEx = SocketsServer.getInstance().getUserInfoByid(userId);
			// A user is shown only when present (id not 0) and either not hidden, or hidden but
			// visible to the current user's room flags.
			if(infoEx.m_nUserInfo.m_nUserId!=0&&(RoomUtils.isHideMan(infoEx.m_nUserInfo.m_nUserFlag)!=1
					||UserHasAuth.canSeeHideman(infoEx.m_nUserInfo.m_nUserFlag, infoEx.m_nUserInfo.m_nUserId,
							Utility.user.getRoomExFlag(), Utility.user.getRoomFlag(), Utility.user.getmUserid()))){
				roomUserInfo = infoEx;
				setFragmentSelection(5);
				// getUserInfoByid is called again here. The contains check relies on UserInfoEx
				// equality to keep duplicates out of the chat list.
				if(!chartPersonList.contains(SocketsServer.getInstance().getUserInfoByid(userId))){
					chartPersonList.add(SocketsServer.getInstance().getUserInfoByid(userId));
				}
			}else if(infoEx.m_nUserInfo.m_nUserId==0){
				Utility.showToast(instance, "用户不在当前房间!");
			}else{
				Utility.showToast(instance, "用户使用魔法消失了!");
			}
		}
	}
	
	@Override
	public void privatePersonClickAction(int userId, String userName) {
		if(userId!=0){
			UserInfoEx infoEx = SocketsServer.getInstance().getUserInfoByid(userId);
			// Same visibility rule as personClickAction, but it only selects the user and does not
			// open a fragment or add to the chat list.
			if(infoEx.m_nUserInfo.m_nUserId!=0&&(RoomUtils.isHideMan(infoEx.m_nUserInfo.m_nUserFlag)!=1
					||UserHasAuth.canSeeHideman(infoEx.m_nUserInfo.m_nUserFlag, infoEx.m_nUserInfo.m_nUserId,
							Utility.user.getRoomExFlag(), Utility.user.getRoomFlag(), Utility.user.getmUserid()))){
				roomUserInfo = infoEx;
			}else if(infoEx.m_nUserInfo.m_nUserId==0){
				Utility.showToast(instance, "用户不在当前房间!");
			}else{
				Utility.showToast(instance, "用户使用魔法消失了!");
			}
		}
	}
	
    private RoomMorePopView roomMorePopView;
    private RoomManagerPopView roomManagerPopView;
    
    private int _boxCnt = 0;
    @Override
	public int getBoxTotalCnt(){
    	return _boxCnt;
    }
    
    @Override
    public void hideBoxFragment() {
    	setFragmentSelection(0);
    }
    
    @Override
    public void setBoxTotalCnt(int cnt){
    	this._boxCnt = cnt;
    }

    private int _boxUserCnt = 0;
    @Override
	public void setBoxUserCnt(int cnt){
    	this._boxUserCnt = cnt;
    	if(roomMorePopView!=null){
    		roomMorePopView.refreshUserBoxCnt(_boxUserCnt);
    	}
    }
	@Override
	public void hideEggFragment() {
		setFragmentSelection(0);
	}
	
	@Override
	public void popAttOnlineFragment() {
	}
	
	@Override
	public void closeAttOnlineFragment() {
	}
	
	public void gotoFamilyDetailActivity(FamilyInfo familyInfo) {
	}
		

	@Override
	public void doOpenBox() {
		if(!Utility.IS_LOGIN){
			showLoginAlert();
		}else{
			SocketsServer.getInstance().requestKaibaoxiang();
		}
	}

	private User managerDetail;
	private TextView hostNameView;
	private TextView attTextView;
	private RoomUserPopView roomUserInfoFragment ;
	
	@Override
	public void doRoomInAction(Room newRoom) {
	}
	
	@Override
	public void doRoomInRandomAction() {
	}

	//房间管理员
	@Override
	public void onUserListButtonPressed1(UserInfoEx usertemp) {
		    roomManagerPopView.show(mView, usertemp);
	}
	
	private List<UserInfoEx> chartPersonList = new ArrayList<UserInfoEx>();
	//私聊按钮
	@Override
	public void onUserListButtonPressed2(UserInfoEx usertemp) {
		if(!Utility.IS_LOGIN){
			showLoginAlert();
		}else{
			//判断是否为VIP
			if (RoomUtils.getVipLevelByFlag(Utility.user.getFlag())==-1) {
				Utility.showToast(instance, "VIP会员才能使用悄悄话!");
			}else {
				if(!chartPersonList.contains(usertemp)){
					chartPersonList.add(usertemp);
				}
				setFragmentSelection(6);
			}
		}
		
	}
	
	//艾特按钮
	@Override
	public void onUserListButtonPressed3(final UserInfoEx usertemp) {
		if(!Utility.IS_LOGIN){
			showLoginAlert();
		}else{
			setFragmentSelection(0);
			speakText.setText("");
			// Any earlier text is cleared first, so the box holds only the @mention followed by a
			// space.
			speakText.getEditableText().insert(0,"@"+usertemp.m_nUserInfo.m_strUserName+" ");
			// The keyboard opens 100 ms later, after the fragment switch and the text change.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					showSoftKeybord(0);
					
				}
			}, 100);
			if(!chartPersonList.contains(usertemp)){
				chartPersonList.add(usertemp);
			}
		}
	}
	
	//用户详情
	
	@Override
	public void onUserListButtonPressed4(UserInfoEx usertemp) {
		Utility.showProgressDialog(instance, "请稍候", "加载中...");
		doGoUserDetail(String.valueOf(usertemp.m_nUserInfo.m_nUserId));
		
	}
	
	//举报
	@Override
	public void onUserListButtonPressed5(UserInfoEx usertemp) {
		Utility.showToast(instance, "感谢您的举报,我们将尽快核实处理!");
	}
	
	//踢人
	@Override
	public void onUserListButtonPressed6(UserInfoEx usertemp) {
		// A hidden user may not kick others. The kick, ban and unban buttons all use this same
		// check.
		if(RoomUtils.isHideMan(Utility.user.getRoomFlag())!=1){
			SocketsServer.getInstance().kickUserOutRoom(usertemp.m_nUserInfo.m_nUserId, 0);
		}else{
			Utility.showToast(instance, getString(R.string.xiu_room_t_info));
		}
	}
	
	//禁言
	@Override
	public void onUserListButtonPressed7(UserInfoEx usertemp) {
		if(RoomUtils.isHideMan(Utility.user.getRoomFlag())!=1){
			SocketsServer.getInstance().banUserSpeaking(usertemp.m_nUserInfo.m_nUserId);
		}else{
			Utility.showToast(instance, getString(R.string.xiu_room_t_info));
		}
	}

	//取消禁言
	@Override
	public void onUserListButtonPressed8(UserInfoEx usertemp) {
		if(RoomUtils.isHideMan(Utility.user.getRoomFlag())!=1){
			SocketsServer.getInstance().allowUserSpeaking(usertemp.m_nUserInfo.m_nUserId);
		}else{
			Utility.showToast(instance, getString(R.string.xiu_room_t_info));
		}
	}

	
	@Override
	public void onUserListButtonFamilyPressed(int familyId) {
		FamilyInfo familyInfo = Utility.familyInfoMap.get(familyId);
		if (familyInfo != null) {
			gotoFamilyDetailActivity(familyInfo);
		} else {
			Utility.showToast(instance, "暂无家族信息");
		}
	}
	
	private ResizeLayout mView;
	
	private void doGoHostDetail(String userId){
		Map<String,String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("myUserId",String.valueOf(Utility.user.getUserid()));
		ApiClient.getInstance().doGetUserDetailAction(new ApiHandler() {
			@Override
			public void onSuccess(String result) {
				managerDetail = ApiData.getInstance().doGetUserDetailAction(result);
				// Return code 0 means success. On any other code the shared user and the views are
				// not touched.
				if(managerDetail.getReturnCode()==0){
					Utility.user.setInHostId(managerDetail.getUserid());
					Utility.user.setIsadd(managerDetail.getIsadd());
					// The follow button shows only for a logged-in viewer who is not publishing
					// and does not follow yet. Logged-out viewers always see it. In publish mode
					// it is left as it is.
					if(Utility.IS_LOGIN&&!mIsPublishMode){
						if(managerDetail.getIsadd()==1){
							attTextView.setVisibility(View.GONE);
						}else{
							attTextView.setVisibility(View.VISIBLE);
						}
					}else if(!Utility.IS_LOGIN){
						attTextView.setVisibility(View.VISIBLE);
					}
					hostNameView.setText(managerDetail.getNickname());
				}
			}			
		}, params);
	}

	private void showHornWebview() {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		ft.setCustomAnimations(R.anim.xiu_gift_slide_in_from_bottom_30,
				R.anim.xiu_gift_slide_out_to_bottom);
		ft.show(roomHornFragment);
		ft.commit();
	}
	
	private void doAttentAction(String userIdStr){
		//0未关注1已关注
		if(managerDetail.getIsadd()==0){
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", String.valueOf(Utility.user.getUserid()));
			params.put("followId", userIdStr);
			params.put("usersign", Utility.user.getSign());
			
			ApiClient.getInstance().doAddAttentionAction(new ApiHandler() {
				@Override
				public void onSuccess(String result) {
					ReturnMessage returnMessage = ApiData.getInstance().doGetReturnMessage(result);
					if (returnMessage.getReturnCode() == 0) {
						attTextView.setVisibility(View.GONE);
						finishAttView.setVisibility(View.GONE);
						// The local flag is set only after the server returns 0, so the next press
						// sends the opposite request.
						managerDetail.setIsadd(1);
						Utility.showToast(instance, "新增关注成功!");
						// The broadcast lets other screens listening on this action refresh their
						// follow state.
						Intent intent=new Intent("com.telvivex.attchange");    
						instance.sendBroadcast(intent);
						if(roomUserInfoFragment!=null){
				    		roomUserInfoFragment.refreshAttention(managerDetail);
				    	}
						StringBuffer htm1 = new StringBuffer();
						int richRank = Utility.user.getRichLevel();
						// The rich-level icon is added only for a level of 0 or higher.
						if(richRank>=0){
							htm1.append("<img  class=\"imghost\" src=\"file:///android_res/drawable/xiu_rich_"+richRank+".png\">");
						}
						htm1.append(getPersonSelfHtml());
						publicWebViewLoadMess(getJsAppendItem2(htm1.toString(), "我关注了主播"));
						
						// Sends the same follow notice text to the room as a chat message.
						SocketsServer.getInstance().SendChatMsg(Utility.user.getUserid(), 0, "我关注了主播", "",0,0,0,0,1);
					}
				}
			}, params);
		}else{
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", String.valueOf(Utility.user.getUserid()));
			params.put("followId", userIdStr);
			params.put("usersign", Utility.user.getSign());
			ApiClient.getInstance().doDelAttentionAction(new ApiHandler() {
				@Override
				public void onSuccess(String result) {
					ReturnMessage returnMessage = ApiData.getInstance().doGetReturnMessage(result);
					if (returnMessage.getReturnCode() == 0) {
						attTextView.setVisibility(View.VISIBLE);
						finishAttView.setVisibility(View.VISIBLE);
						managerDetail.setIsadd(0);
						Utility.showToast(instance, "取消关注成功!");
						Intent intent=new Intent("com.telvivex.attchange");    
						instance.sendBroadcast(intent);
						if(roomUserInfoFragment!=null){
				    		roomUserInfoFragment.refreshAttention(managerDetail);
				    	}
					}
				}
			}, params);
		}
	}
	
	
	private void doWithNetRate(){
		// A cancelled Timer cannot be scheduled again. Replacing it stops any previous watcher
		// before a new one starts, so only one MyTask runs at a time.
		m_Timer.cancel();
		m_Timer = new Timer();
		// The first check runs 5 s after start, then every 5 s.
		m_Timer.schedule(new MyTask(),5000 , 5000); 
	}
	
	private void changeTsInfo(){
		// An empty list means there is no other TS address to fall back to, so nothing is sent.
		if(tsIpAndPortList == null || tsIpAndPortList.size()==  0){
			return ;
		}
		// tsIndex is static and is also increased below, so it can run past the list after the
		// list shrinks. Wrapping it with modulo keeps get() in range. For example, index 5 with 3
		// entries becomes 2.
		if(tsIndex >=  tsIpAndPortList.size()){
			tsIndex = tsIndex%(tsIpAndPortList.size());
		}
		// After the wrap, tsIndex is always below size() here, because size() is at least 1 at
		// this point.
		if( tsIndex <  (tsIpAndPortList.size())){
			TsIpAndPort ipAndPort =  tsIpAndPortList.get(tsIndex);
			Message msg = new Message();
			Bundle b = new Bundle();      
			b.putInt("code", 106);
			b.putString("ip", ipAndPort.getIpaddress());
			b.putInt("port", ipAndPort.getPort());
			msg.setData(b);
			// The new address goes to the Cocos2dx handler as code 106 with "ip" and "port", so
			// the switch happens on that handler's thread.
			getHandler().sendMessage(msg);
			// The index moves on after each switch, so repeated bad readings try the addresses in
			// turn and wrap back to the first.
			tsIndex++;
		}
	}
	
	private void doInNewRoon(final int newRoomId){
		Map<String,String> params = new HashMap<String, String>();
		params.put("roomId", String.valueOf(newRoomId));
		ApiClient.getInstance().searchRoomList(new ApiHandler() {
			@Override
			public void onSuccess(String msg) {
				Utility.closeProgressDialog();
				List<Room> roomObjList = ApiData.getInstance().doParseRoomList(msg);
				// An empty list or a room id of 0 is treated as room not found.
				if (roomObjList != null && roomObjList.size() > 0 && roomObjList.get(0).getRoomid() != 0){
					final Room roomObj = roomObjList.get(0);
					// The search can return a different room, so the id is checked against the one
					// asked for.
					if(roomObj.getRoomid() != newRoomId){
						String mess = "房间转移失败,未找到目标房间!";
			    		publicWebViewLoadMess(getJsAppendItem(mess));
					}else{
						_room = roomObj;
						__hasVedio = 0;
						if(aVModule != null){
							// The old AV module is closed and the socket stopped before the room
							// changes, and the socket is restarted only after the views are
							// cleared.
							closeAvmodule();
			    		}
						userListHandler.inNewRoom(_room.getMngerid(), _room.getRoomflag());
						SocketsServer.getInstance().safeStop();
						String p_mess = "javascript:clear()";
						privateWebViewLoadMess(p_mess,false);
						publicWebViewLoadMess(p_mess);
						doGoHostDetail(String.valueOf(_room.getMngerid()));
			        	ImageLoader.getInstance().displayImage(_room.getImage(), hostImageView,options);
						doSocketStart();
					}
				} else {
					String mess = "房间转移失败,未找到目标房间!";
		    		publicWebViewLoadMess(getJsAppendItem(mess));
				}
			}
		}, params);
	}

}
