package com.telvivex.sdk;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.NordaTra.AVModule;
import com.telvivex.sdk.adapter.FlipAdapter;
import com.telvivex.sdk.bo.PackageBo;
import com.telvivex.sdk.common.AttOnlineInterface;
import com.telvivex.sdk.dal.Gift;
import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.handler.PublicChatHandler;
import com.telvivex.sdk.handler.RoomMoreTabHandler;
import com.telvivex.sdk.handler.RoomTab2Handler;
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
import com.telvivex.sdk.sharedpref.AppInfoKeeper;
import com.telvivex.sdk.sharedpref.HomeDataKeeper;
import com.telvivex.sdk.sockets.BaoxiangInfoObj;
import com.telvivex.sdk.sockets.SocketsServer;
import com.telvivex.sdk.sockets.UserInfoEx;
import com.telvivex.sdk.sockets.WinTotalInfoNew;
import com.telvivex.sdk.util.NumUtils;
import com.telvivex.sdk.util.Utility;
import com.telvivex.sdk.util.ZipUtils;
import com.telvivex.sdk.views.MarqueeTextSurfaceView;
import com.telvivex.sdk.views.MyAlertSingleDialog;
import com.gc.materialdesign.views.ButtonFloatRoom;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.DanmakuFactory;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

import se.emilsjolander.flipview.FlipView;

@SuppressLint("NewApi")
public class RoomBaseActivity extends Cocos2dxActivity implements MoreTabClick,BoxInterface,EggInterface,GiftInterface,SocketInterface,UserListInterface,AttOnlineInterface,FaceInterface,SnsShareInterface,StopInterface,RoomTipsInterface,FlipAdapter.Callback,FlipView.OnFlipListener,FlipView.OnOverFlipListener{
	private static int __userId;
	protected Room _room;
	protected RoomBaseActivity instance;
	
	private static AVModule aVModule;
	private int isStop_audio = 0; //0:表示不禁用，1：表示禁用
	private int isStop_video = 0; //0:表示不禁用，1：表示禁用
	private int[] __all_mike_user = new int[3];
	private Gift gift = new Gift();
	private Gift giftFast = new Gift();
	private PublicChatHandler hornChatHandler;
	private ImageView hornImg;
	private TextView hornTips;
	private int hornNum = 0;
	private int _boxCnt = 0;
	private int _boxUserCnt = 0;
	private MarqueeTextSurfaceView marqueeTextSurfaceView;
	private RelativeLayout roomTipsLay;
	private RoomMoreTabHandler roomMoreTabHandler;
	private RoomTab2Handler roomTab2Handler;
	private RoomBoxFragment2 roomBoxFragment;
	private RoomGiftStarFragment giftStarFragment;
	private ButtonFloatRoom starGiftLay;
	private List<Gift> starGiftList = new ArrayList<Gift>();
	private Boolean isFulllScreen = false;
	private List<WinTotalInfoNew> winTotalInfoNewList = new ArrayList<WinTotalInfoNew>();
	private IDanmakuView mDanmakuView;
	private BaseDanmakuParser mParser;
	private int danMuIndex = 0;
	private Boolean isGameFinish = true;
	public void stopVedio(){
		if(aVModule!=null)
		{
			aVModule.SetAudioStatus(__all_mike_user[0], 0);
			aVModule.SetAudioStatus(__all_mike_user[1], 0);
			aVModule.SetAudioStatus(__all_mike_user[2], 0);

			aVModule.SetVideoStatus(__all_mike_user[0], 0);
			aVModule.SetVideoStatus(__all_mike_user[1], 0);
			aVModule.SetVideoStatus(__all_mike_user[2], 0);
		}
	}
	public void restartVedio(){

		if(aVModule!=null)
		{
			if(isStop_audio == 1)
			{
				aVModule.SetAudioStatus(__all_mike_user[0], 0);
				aVModule.SetAudioStatus(__all_mike_user[1], 0);
				aVModule.SetAudioStatus(__all_mike_user[2], 0);
			}
			else
			{
				aVModule.SetAudioStatus(__all_mike_user[0], 1);
				aVModule.SetAudioStatus(__all_mike_user[1], 1);
				aVModule.SetAudioStatus(__all_mike_user[2], 1);
			}
			
			if(isStop_video == 1)
			{
				aVModule.SetVideoStatus(__all_mike_user[0], 0);
				aVModule.SetVideoStatus(__all_mike_user[1], 0);
				aVModule.SetVideoStatus(__all_mike_user[2], 0);
			}
			else
			{
				aVModule.SetVideoStatus(__all_mike_user[0], 1);
				aVModule.SetVideoStatus(__all_mike_user[1], 1);
				aVModule.SetVideoStatus(__all_mike_user[2], 1);
			}
		}

	}

	@Override
	public void refreshBoxTotalCnt(int num) {
		_boxCnt = num;
		if(roomBoxFragment!=null){
			roomBoxFragment.reFresh(false);
		}
	}

	@Override
	public void refreshBoxUserCnt(int num) {
		_boxUserCnt = num;
		if(roomMoreTabHandler!=null){
			roomMoreTabHandler.refreshUserBoxCnt(_boxUserCnt);
		}
		if(roomBoxFragment!=null){
			roomBoxFragment.reFresh(false);
		}
	}
	@Override
	public void setRoomMoreTabHandler(RoomMoreTabHandler roomMoreTabHandler) {
		this.roomMoreTabHandler = roomMoreTabHandler;
	}
	@Override
	public void setRoomTab2Handler(RoomTab2Handler roomTab2Handler) {
		this.roomTab2Handler = roomTab2Handler;
		
	}
	@Override
	public void showBoxGiftMess(BaoxiangInfoObj boxInfo) {
	if(roomBoxFragment!=null){
		roomBoxFragment.showPriceMess(boxInfo);
	}
		
	}
	@Override
	public void doRoomInRandomAction() {
		List<Room> rooms = ApiData.getInstance().doParseRoomList(HomeDataKeeper.getHomeData(instance));
		if(rooms.size()>0){
			int pos = (int)(Math.random()*1000)%rooms.size();
			Room room = rooms.get(pos);
			doRoomInAction(room);
		}
	}
	@Override
	public void setRoomStarGiftList(String giftStr) {
		if(giftStr!=null&&!giftStr.equals("")){
			String[] giftIds = giftStr.split(",");
			starGiftList = new ArrayList<Gift>();
			for(int i=0;i<giftIds.length;i++){
				Gift gift = Utility.giftMap.get(NumUtils.stringToInt(giftIds[i]));
				if(gift!=null){
					starGiftList.add(gift);
				}
			}
			if(starGiftList.size()>0){
				if(!isFulllScreen){
				starGiftLay.setVisibility(View.VISIBLE);
				starGiftLay.show();
				}
				if(giftStarFragment!=null){
					giftStarFragment.setGiftList(starGiftList);
					giftStarFragment.refreshGift();
				}
			}else{
				starGiftLay.setVisibility(View.INVISIBLE);
			}
		}else{
			starGiftLay.setVisibility(View.INVISIBLE);
		}
	}
	@Override
	public void onStopSurfaceAni() {
			runOnUiThread(new Runnable() {
				public void run() {
					marqueeTextSurfaceView.setVisibility(View.GONE);
				}
			});
	
	}
	@Override
	public void hornWebViewLoadMess(String mess) {
		hornNum++;
		if(hornNum>99){
			hornNum = 99;
		}
		hornTips.setText(String.valueOf(hornNum));
		if(hornImg.getVisibility()==View.VISIBLE){
			hornTips.setVisibility(View.VISIBLE);
		}
		if(hornChatHandler!=null){
			hornChatHandler.addMessage(mess);
		}
	}
	@Override
	public void setHornChatHandler(PublicChatHandler hornChatHandler) {
		this.hornChatHandler = hornChatHandler;
	}
	@Override
	public void popChatHornVeiw() {
		hideGiftFragment();
		hornImg.performClick();
		showSoftKeybord(0);
	}
	@Override
	public void popChatFlipVeiw() {
		hideGiftFragment();
		showSoftKeybord(0);
		refreshChartKindView(2);
		
	}
	@Override
	public void refreshUserPackageNum() {
		Intent intent2 = new Intent("com.telvivex.user.PACKAGECHANGE");
		instance.sendBroadcast(intent2);

	}
	@Override
	public void mDanmakuViewLoadMess(String comment,Boolean isSelf) {
		if(mDanmakuView != null && isFulllScreen){
			try {
					BaseDanmaku danmaku = DanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
					if (danmaku == null || mDanmakuView == null) {
					    return;
					}
					danmaku.text = comment;
					danmaku.padding = 5;
					danmaku.priority = 1;  // 一定会显示, 一般用于本机发送的弹幕
					danmaku.isLive = true;
				    danmaku.index = danMuIndex++;
					danmaku.time = mDanmakuView.getCurrentTime() + 1000;
					danmaku.textSize = 28f * (mParser.getDisplayer().getDensity() - 0.6f);
					if(isSelf){
						danmaku.textColor = Color.GREEN;
					}else{
						danmaku.textColor = Color.WHITE;
					}
					
					danmaku.textShadowColor = 1644825 ;
					mDanmakuView.addDanmaku(danmaku);
			} catch (Exception e) {
			}
		}	
	}
	@Override
	public void freeGiftChange(int num1, int sec1) {
		 Utility.freeGiftNum = num1;
		 Utility.freeGiftSec = sec1;
		 try {
		  if(Utility.packageBoMap!=null&&Utility.packageBoMap.get(Utility.baseInfo.getFreePackageId())!=null){
		  PackageBo bo = Utility.packageBoMap.get(Utility.baseInfo.getFreePackageId());
		  int cacheKey = 1000000+bo.getPackageId()*10000+bo.getGiftId();
		  if(Utility.giftViewCache!=null&&Utility.giftViewCache.get(cacheKey)!=null){
		   View tempView = Utility.giftViewCache.get(cacheKey);
		   ProgressBar bar = (ProgressBar) tempView.findViewById(R.id.free_gift_ProgressBar);
		   bar.setProgress(Utility.freeGiftSec);
		   bar.setVisibility(View.VISIBLE);
		   if(Utility.freeGiftSec==300){
		    bar.setVisibility(View.GONE);
		   }
		   TextView freeGiftView = (TextView) tempView.findViewById(R.id.free_gift_num_text);
		   if(Utility.freeGiftNum==0){
		    freeGiftView.setVisibility(View.GONE);
		   }else{
		    freeGiftView.setVisibility(View.VISIBLE);
		    freeGiftView.setText(String.valueOf(Utility.freeGiftNum));
		   }
		  }
		  }
		 } catch (Exception e) {
		 }

	}

	@Override
	public void winMessageNewHandler(WinTotalInfoNew winTotalInfoNew) {
		winTotalInfoNewList.add(winTotalInfoNew);
		hWin.removeMessages(1);
		hWin.sendMessage(hWin.obtainMessage(1));
		Gift gift = Utility.giftMap.get(winTotalInfoNew.stageID);

		File cache = DiskCacheUtils.findInCache(gift.getImageurl(), ImageLoader.getInstance().getDiskCache());// 从缓存文件中查找试试.
		if (cache != null) {
		// 缓存中有了
			String imgPath = ImageLoader.getInstance().getDiskCache().get(gift.getImageurl()).getAbsolutePath();
			gift.setCachePath(imgPath);
		} else {
			ImageLoader.getInstance().loadImage(gift.getImageurl(), Utility.options, null);
		}

		String message = winTotalInfoNew.getWinningWebViewMessage(gift);
		String p_mess = "javascript:appendItem('" + message + "')";
		publicWebViewLoadMess(p_mess);

		if(winTotalInfoNew.userId == Utility.user.getUserid()){
			privateWebViewLoadMess(p_mess,true);
		}
		
	}
	@Override
	public void gotoGameActivity() {
		if(aVModule!=null)
		{
			aVModule.SetAudioStatus(__userId, 0);
		}
	
	}
	@Override
	public void hideRoomTips() {
		roomTipsLay.setVisibility(View.GONE);
		
	}
	@Override
	public void showRoomTips() {
		roomTipsLay.findViewById(R.id.xiu_room_tips_img1).setVisibility(View.VISIBLE);
		roomTipsLay.findViewById(R.id.xiu_room_tips_img2).setVisibility(View.GONE);
		roomTipsLay.findViewById(R.id.xiu_room_tips_img3).setVisibility(View.GONE);
		roomTipsLay.setVisibility(View.VISIBLE);
		AppInfoKeeper.setAppTipsNum(instance.getApplicationContext(), "showRoomTips", 1);
	}
	@Override
	public void showRoomGiftTips() {
		
		roomTipsLay.findViewById(R.id.xiu_room_tips_img1).setVisibility(View.GONE);
		roomTipsLay.findViewById(R.id.xiu_room_tips_img2).setVisibility(View.VISIBLE);
		roomTipsLay.findViewById(R.id.xiu_room_tips_img3).setVisibility(View.VISIBLE);
		roomTipsLay.setVisibility(View.VISIBLE);
		AppInfoKeeper.setAppTipsNum(instance.getApplicationContext(), "showRoomGiftTips", 1);
	}
	@Override
	public void doWebviewInAction(String url) {
		
	}
	@Override
	public void showNeedTicketMessage() {
		MyAlertSingleDialog.Builder builder = new MyAlertSingleDialog.Builder(
				instance);
		builder.setTitle("需要购票才能进入!");
		builder.setMessage("需要购票才能进入!");
		builder.setPositiveButton("确定购买",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						if(Utility.baseInfo.getActiveUrl()!=null&&!Utility.baseInfo.getActiveUrl().equals("")){
							doWebviewInAction(Utility.baseInfo.getActiveUrl());
						}else{
							dialog.dismiss();
						}
						instance.finish();
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				});
		builder.show();
		
	}
	@Override
	public void giftSendErrorAction(int errorCode) {
		if(errorCode == 0x5502){
			showMoneyNotEnoughView();
		}else if(errorCode==0x5504){
			showNeedVipView();
		}else{
			Utility.showToast(instance, "发送礼物失败!"+errorCode);
			
		}
		
	}
	public void gotoVipActivity() {
		
	}
	private void showNeedVipView() {
		MyAlertSingleDialog.Builder builder = new MyAlertSingleDialog.Builder(
				instance);
		builder.setTitle("VIP用户才能赠送!");
		builder.setMessage("VIP用户才能赠送!");
		builder.setPositiveButton("升级VIP",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						gotoVipActivity();
						dialog.dismiss();
					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				});
		builder.show();

	}
	private void showMoneyNotEnoughView() {
		MyAlertSingleDialog.Builder builder = new MyAlertSingleDialog.Builder(
				instance);
		builder.setTitle("您的余额不足,请充值!");
		builder.setMessage("您的余额不足,请充值!");
		builder.setPositiveButton("去充值",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						gotoPayActivity();
						dialog.dismiss();

					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();

					}
				});
		builder.show();
	}
	public void showFastGiftAlertView() {
		MyAlertSingleDialog.Builder builder = new MyAlertSingleDialog.Builder(
				instance);
		builder.setTitle("礼物超过50万,是否赠送?");
		builder.setMessage("礼物超过50万,是否赠送?");
		builder.setPositiveButton("确定",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						AppInfoKeeper.setAppTipsNum(instance.getApplicationContext(), "fastGIftLayClick", 1);
						fastGiftSendAction();
						dialog.dismiss();

					}
				});
		builder.setNegativeButton("取消",
				new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				});
		builder.show();
	}
	public void fastGiftSendAction() {

		UserInfoEx mikeInfo = SocketsServer.getInstance().getUserInfoByid(
				__userId);
		 
		if(mikeInfo != null && mikeInfo.m_nUserInfo.m_nUserId>0&& Utility.getGiftFast(_room.getParterid())!=null){
		giftFast.setStageid(Utility.getGiftFast(_room.getParterid()).getStageid());
		Message msg = new Message();
		Bundle b = new Bundle();
		b.putInt("code", 1012);
		b.putInt("toUserId", __userId);
		b.putString("toUserName", mikeInfo.m_nUserInfo.m_strUserName);
		b.putInt("stageNum", Utility.getGiftFast(_room.getParterid()).getNum());
		msg.setData(b);
		getHandler().sendMessage(msg);
		}else{
			Utility.showToast(instance, "主播休息中,赠送失败...");

		}
	}
	private static String giftExtraPath;
	public static String getSearchPath(){
		if(giftExtraPath == null || giftExtraPath.equals("") ){
			giftExtraPath = ImageLoader.getInstance().getDiskCache().getDirectory().getAbsolutePath() +"/gift";
		}
		return giftExtraPath;
	}
	
	public void playGiftExtra(final int giftId){
		if(Utility.giftExtraMap.get(giftId)!=null&&Utility.giftExtraMap.get(giftId).getGiftExtraUrl()!=null){
			String giftCsb = giftId+".csb";
			String url = Utility.giftExtraMap.get(giftId).getGiftExtraUrl();
			final String fileDic = ImageLoader.getInstance().getDiskCache().getDirectory().getAbsolutePath();
			final String filePath = fileDic+"/"+new HashCodeFileNameGenerator().generate(url);
			File cache = DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache());// 从缓存文件中查找试试.
			if(cache!=null){
				File fileExtra = new File(getSearchPath()+ File.separator + giftCsb);  
				if(fileExtra!=null&&fileExtra.exists()){
					addGiftExtraTask(Utility.giftExtraMap.get(giftId));
				}else{
					new Thread(){
						public void run() {
							try {
								ZipUtils.UnZipFolderToGiftDic(filePath, fileDic);
								addGiftExtraTask(Utility.giftExtraMap.get(giftId));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}.start();
				}
			}else{
				FinalHttp fh = new FinalHttp();
				fh.download(url, filePath, true, new AjaxCallBack<File>() {  
					@Override  
					public void onLoading(long count, long current) {  

					}
					

					@Override  
					public void onSuccess(File t) { 
						new Thread(){
							public void run() {
								try {
									ZipUtils.UnZipFolderToGiftDic(filePath, fileDic);
									addGiftExtraTask(Utility.giftExtraMap.get(giftId));
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}.start();
					}
				});
			}
		}
	}
	
	@Override
	public void gameFinsh(JSONObject parameters) {
		Log.d("java gameFinsh", "java gameFinsh called");
		isGameFinish = true;
	}
	
	
}
