package com.telvivex.sdk;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.NordaTra.AVModule;
import com.telvivex.sdk.adapter.FlipAdapter;
import com.telvivex.sdk.common.AttOnlineInterface;
import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.dal.User;
import com.telvivex.sdk.handler.PublicChatHandler;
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
import com.telvivex.sdk.sockets.RoomAVSetting;
import com.telvivex.sdk.sockets.SocketsServer;
import com.telvivex.sdk.sockets.UserInfoEx;
import com.telvivex.sdk.util.Constants;
import com.telvivex.sdk.util.RoomUtils;
import com.telvivex.sdk.util.Utility;
import com.telvivex.sdk.views.MyAlertDialog;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

import se.emilsjolander.flipview.FlipView;

@SuppressLint("NewApi")
public class RoomBaseActivity extends Cocos2dxActivity implements MoreTabClick, BoxInterface,EggInterface, GiftInterface,
		SocketInterface,UserListInterface,AttOnlineInterface,FaceInterface,SnsShareInterface,StopInterface,RoomTipsInterface,
		FlipAdapter.Callback, FlipView.OnFlipListener, FlipView.OnOverFlipListener {
	private static AVModule aVModule;
	private static int __userId;
	private String __ip;
	private int __port, __roomId;
	private int __width = 4;
	private int __height = 3;
	private Boolean isXiuchang = true;
	private int __netKind = 0, __buffTimer = 1000,__hasVedio = 0;
	private int isStop_audio = 0, isStop_video = 0;
	private Boolean  __canInsertOutput = true;
	private FrameLayout palyMedia,palyMedia2,palyMedia3;
	private int  __maiIndex = 0;
	private int[] __all_mike_user = new int[3];
	

	private SparseArray<UserInfoEx> mikeUserInfo = new SparseArray<UserInfoEx>();

	private TextView chartPersonView;
	private ImageView hostImg;
	private ImageView hostRichImg;
	private ImageSwitcher imageSwitcher;
	private ProgressBar laodingBar;
	private TextView managerIdView;
	private TextView managerNameView;
	private RelativeLayout playLayout;
	private TextView privateTips;
	private RoomAVSetting roomAVSetting;
	private ViewPager vedioPager;
	
	
	@Override
	public void addVideoMessage(Bundle bundle) {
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
					aVModule.Init(__ip, __port, __roomId, SocketsServer.getInstance().getM_nUserId(), __buffTimer, roomAVSetting.m_btVideoType, roomAVSetting.m_nVideoWide, roomAVSetting.m_nVideoHeight, roomAVSetting.m_nVideoWide, roomAVSetting.m_nVideoHeight, roomAVSetting.m_btVideoframe, roomAVSetting.m_btVideoQuality, 1, roomAVSetting.m_btAudioType, roomAVSetting.m_nAudioSample,roomAVSetting.m_btAudioChannels,roomAVSetting.m_nAudioBitRate,16,1,0);
				}

				byte[] bmh = Utility.Bitmap2Bytes2(roomAVSetting.m_nVideoWide, roomAVSetting.m_nVideoHeight);
				aVModule.SetBitmap(bmh);
				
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
					aVModule.SetVideoStatus(__all_mike_user[index], 0);
					updateAVWithAppSettings();
			}
			       if(!isXiuchang){
						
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
				                hostImg.setImageResource(Constants.STAR_URLS_PARTER[hostLevel-1>0?hostLevel-1:0]);
				                hostRichImg.setImageResource(Constants.HOST_MAI_URLS[__maiIndex]);
				                refreshAttentImg();
					}
			
			if(!chartPersonList.contains(mikeInfo)){
				if(chartPersonList.size()==0){
					chartToUserid = mikeInfo.m_nUserInfo.m_nUserId;
					chartPersonView.setText(mikeInfo.m_nUserInfo.m_strUserName);
				}
			chartPersonList.add(mikeInfo);
			}
		} else {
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
			
			__all_mike_user[index] = 0;
			mikeUserInfo.remove(index);
			
			aVModule.DeleteOutput(userid);

			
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
						}
					});

				} catch (Exception e) {
					Log.e("---------aVModule error:", String.valueOf(e.getCause()));
				}
			}
		}.start();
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
   
	}

	protected RoomBaseActivity instance;

	protected Room _room;
	
	@Override
	public void showPayAlert() {
		MyAlertDialog.Builder builder = new MyAlertDialog.Builder(instance);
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
		return "javascript:appendItem('" + text1.replaceAll("'", "") + "')";
	}
	
	private String getJsAppendItem2(String text1,String text2) {
		return "javascript:appendItem2('" + text1.replaceAll("'", "") + "','" + text2.replaceAll("'", "") + "')";
	}
	
	private PublicChatHandler publicChatHandler;
	
	private PublicChatHandler privateChatHandler;
	
	@Override
	public void publicWebViewLoadMess(String mess) {
		if(publicChatHandler!=null){
			if(!isFulllScreen||Build.VERSION.SDK_INT != 19){
			publicChatHandler.addMessage(mess);
			}
		  }
	}
	
	private int privateNum=0;
	
	@Override
	public void privateWebViewLoadMess(String privateMess,Boolean showPrivateTips) {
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
	
	private List<FrameLayout> viewList; 
	
	private int chartToUserid =0;
	private List<UserInfoEx> chartPersonList = new ArrayList<UserInfoEx>();
	private VedioAdapter vedioAdapter;
	@Override
	public Boolean isShowShareBtn() {
		return false;
	}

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
		return false;
	}

	@Override
	public void gotoSmallActivity() {
	}
	
	@Override
	public void showLoginAlert() {
	}

	private Boolean isFulllScreen = false;

}
