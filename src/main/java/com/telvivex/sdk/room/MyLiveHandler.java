/*
 * Turns room events, each a Message whose Bundle carries an integer "code", into calls on a
 * SocketInterface callback. Most branches wrap HTML in a "javascript:" call string and pass it to
 * the public, private, horn or danmaku loaders. Others parse the "message" JSON into a socket info
 * object and hand it on. Several branches read or write static state in Utility: the login flag,
 * the current user, the balance "amount" and the refresh-menu flag. After the code-specific
 * branch, a second pass decides whether the user list must be refreshed, and code 3 schedules a
 * delayed code 122 back to this same handler.
 */
package com.telvivex.sdk.room;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.telvivex.sdk.bo.PackageBo;
import com.telvivex.sdk.dal.Car;
import com.telvivex.sdk.dal.Gift;
import com.telvivex.sdk.dal.UserJson;
import com.telvivex.sdk.sockets.AllowSpeakInfo;
import com.telvivex.sdk.sockets.BaoxiangInfoObj;
import com.telvivex.sdk.sockets.KickUserInfo;
import com.telvivex.sdk.sockets.PackageRecObj;
import com.telvivex.sdk.sockets.PresentStageResInfo;
import com.telvivex.sdk.sockets.RecvHornInfo;
import com.telvivex.sdk.sockets.RoomAVSetting;
import com.telvivex.sdk.sockets.RoomSrv_ModifySongUser;
import com.telvivex.sdk.sockets.SendHornResInfo;
import com.telvivex.sdk.sockets.ShiftUserInfo;
import com.telvivex.sdk.sockets.SocketsServer;
import com.telvivex.sdk.sockets.SongInfoObj;
import com.telvivex.sdk.sockets.SongRequestReturn;
import com.telvivex.sdk.sockets.SongTagRemoteInfo;
import com.telvivex.sdk.sockets.SongmusicInfo;
import com.telvivex.sdk.sockets.TSInfo;
import com.telvivex.sdk.sockets.UserBaoxiangInfoObj;
import com.telvivex.sdk.sockets.UserCarInfo;
import com.telvivex.sdk.sockets.UserHasAuth;
import com.telvivex.sdk.sockets.UserInfoChange;
import com.telvivex.sdk.sockets.UserInfoEx;
import com.telvivex.sdk.sockets.WinTotalInfo;
import com.telvivex.sdk.sockets.WinTotalInfoNew;
import com.telvivex.sdk.util.RoomUtils;
import com.telvivex.sdk.util.Utility;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class MyLiveHandler extends Handler{
	/**
	 * Held weakly so queued messages do not keep the callback object reachable; get() can return
	 * null once it has been collected.
	 */
	WeakReference<SocketInterface> mActivity;
	public MyLiveHandler(SocketInterface activity)  
    {  
       mActivity = new WeakReference<SocketInterface>(activity);
    }  
	
	@Override
    public void handleMessage(Message msg)   
    {  
		// Read once per message; every branch below works through this same reference.
		SocketInterface callBack = mActivity.get();
        // The base Handler.handleMessage has an empty body, so this adds no behaviour of its own.
        super.handleMessage(msg);
        Bundle bundle=msg.getData(); 
        // Bundle.getInt returns 0 when the key is absent, so a message without "code" is handled
        // by the code 0 branch.
        int code = bundle.getInt("code");
        try
        {
        	// One buffer per message; a branch appends its script text and converts it once, and
        	// branches that need a second script use their own buffer.
        	StringBuffer mess = new StringBuffer(); 
   		 	
	        // Welcome notice whose clickable spans differ by login state: logged-in users get one
	        // span (android_notice_code 1) and guests get two (3 and 2).
	        if(code==1)
	        {
	        	mess.append("javascript:appendNotice('");
				mess.append("<span class=\"info\">");
				if(Utility.IS_LOGIN)
					mess.append("<span class=\"xitong\">系统提示:</span>欢迎您进入房间,点击这里<span class=\"notice\" android_notice_code=\"1\">充值</span>");
				else
					mess.append("<span class=\"xitong\">系统提示:</span>欢迎您进入房间,请  <span class=\"notice\" android_notice_code=\"3\">注册</span> 或 <span class=\"notice\" android_notice_code=\"2\">登录</span>");
				mess.append("</span>"); 
				mess.append("')");
	        	callBack.publicWebViewLoadMess(mess.toString());
	        }       
	        else if(code==0)
	        {
	        	// The progress dialog is closed before the raw "message" text is appended as a
	        	// chat item.
	        	Utility.closeProgressDialog();
	        	mess.append("javascript:appendItem('");
				mess.append(bundle.getString("message"));
				mess.append("')"); 
				callBack.publicWebViewLoadMess(mess.toString());
	        }
	        else if(code==3)
	        {
	        	mess.append("javascript:appendNotice('");
				mess.append("<span class=\"info\">");
				mess.append("<span class=\"xitong\">系统提示:</span>扫黄打非,净网2016,如发现色情,暴力,欺诈,谩骂等不良信息，请使用举报功能!");
				mess.append("</span>"); 
				mess.append("')");
				callBack.publicWebViewLoadMess(mess.toString());
				
				StringBuffer downloadMess = new StringBuffer (); 
				downloadMess.append("javascript:appendNotice('"); 
				downloadMess.append("<span class=\"info\">");
				downloadMess.append("<span class=\"xitong\">系统提示:</span>下载电脑客户端，上私麦和主播尽情互动，地址：http://www.livesite.example/download-client.html");
				downloadMess.append("</span>"); 
				downloadMess.append("')"); 
				callBack.publicWebViewLoadMess(downloadMess.toString()); 
				
				// nParam0 reads as 0 when absent, which matches none of the three values checked
				// below, so only the two standard notices are shown.
				int nParam0 = bundle.getInt("nParam0");
				if(nParam0==4119)
				{
					 callBack.publicWebViewLoadMess("javascript:appendItem('对不起,您在1分钟内进出房间太频繁,请您稍候再试!')");
				}
				else if(nParam0==4100)
				{
					StringBuffer vipMess = new StringBuffer();
					vipMess.append("javascript:appendNotice('");
					vipMess.append("<span class=\"info\">");
					vipMess.append("VIP用户才能进入人满房间(<span class=\"notice\" android_notice_code=\"1\">升级VIP</span>)");
					vipMess.append("</span>"); 
					vipMess.append("')");
					callBack.publicWebViewLoadMess(vipMess.toString());
					// The pay alert is raised right after the VIP notice is queued to the public
					// view.
					callBack.showPayAlert();
				} 
				else if(nParam0==4122)
				{
					callBack.showNeedTicketMessage();
				}
				
				// Runs for every nParam0 value, so the dialog closes whichever follow-up was
				// shown.
				Utility.closeProgressDialog();
				// resume image loading after a short delay
				Message c_msg=new Message(); 
				Bundle c_bundle=new Bundle();
				c_bundle.putInt("code",122);
				c_msg.setData(c_bundle); 
				// The delayed message comes back to this handler as code 122 three seconds later,
				// which resumes the image loader.
				sendMessageDelayed(c_msg,3000); 
	        }
	        else if(code==122)
	        {
	        	ImageLoader.getInstance().resume();
	        }
	        else if(code==6)
	        {
	        	//系统用户
	        	String json = bundle.getString("message");
	        	// The numeric 6 lets addRoomInMessage tell this source apart from code 22, which
	        	// uses the same method; the final pass also refreshes the user list for both
	        	// codes.
	        	callBack.addRoomInMessage(json, 6);
	        }
	        else if(code==7)
	        {
	        	//vip用户
	        }
	        else if(code==10)
			{
				//有房间成员发言
				mess.append("javascript:appendItem2('");
				mess.append(bundle.getString("message"));
				mess.append("','");
				mess.append(bundle.getString("message2"));
				mess.append("')"); 
				callBack.publicWebViewLoadMess(mess.toString());
				// Compares the "username" int (0 if absent) with the current user id; the result
				// marks the danmaku line as the user's own.
				Boolean isSelf = bundle.getInt("username",0)==Utility.user.getUserid();
				
				// The danmaku text is "message" followed by "message2" with HTML tags removed, so
				// only plain text reaches the overlay.
				callBack.mDanmakuViewLoadMess(RoomUtils.delHTMLTag(bundle.getString("message")+bundle.getString("message2")),isSelf);
			}  
			else if(code==11)
			{
				//有房间成员发言
				mess.append("javascript:appendItem2('");
				mess.append(bundle.getString("message"));
				mess.append("','");
				mess.append(bundle.getString("message2"));
				mess.append("')"); 
				// Unlike code 10, this goes to the private view, and the danmaku line is always
				// flagged as the user's own.
				callBack.privateWebViewLoadMess(mess.toString(),true);
				callBack.mDanmakuViewLoadMess(RoomUtils.delHTMLTag(bundle.getString("message")+bundle.getString("message2")),true);
			}  
			else if(code==12)
			{
				//有房间彩条
				mess.append("javascript:appendCaitiao('");	
				mess.append(bundle.getString("message")+bundle.getString("message2"));
				mess.append("')"); 
				callBack.publicWebViewLoadMess(mess.toString());
				Boolean isSelf = bundle.getInt("username",0)==Utility.user.getUserid();
				// replaceAll treats "<number>" as a plain pattern here, since angle brackets have
				// no regex meaning, so every such marker is removed; a value like "<number>3"
				// becomes "3" before getCaitiaoDesc describes it.
				String caitiaoNum = bundle.getString("message2").replaceAll("<number>", "");
				callBack.mDanmakuViewLoadMess(RoomUtils.delHTMLTag(bundle.getString("message")+RoomUtils.getCaitiaoDesc(caitiaoNum)),isSelf);
			}  
	        else if(code==13)
			{
	        	String json = bundle.getString("message");
	        	JSONObject jsonObj = new JSONObject(json);
		 		PresentStageResInfo presentStageResInfo = new PresentStageResInfo(jsonObj);
		 		
		 		//赠送礼物
		 		Gift gift =  RoomUtils.getGiftById(presentStageResInfo.m_nStageID);
		 		// If the gift image is already in the disk cache, its file path is stored on the
		 		// Gift for rendering; otherwise a load with no listener starts, so the image is
		 		// cached for a later gift.
		 		if(DiskCacheUtils.findInCache(gift.getImageurl(),ImageLoader.getInstance().getDiskCache())!=null)
		 		{
		 			String imgPath = ImageLoader.getInstance().getDiskCache().get(gift.getImageurl()).getAbsolutePath();
		 			gift.setCachePath(imgPath);
		 		}
		 		else
		 		{
		 			ImageLoader.getInstance().loadImage(gift.getImageurl(), Utility.options, null);
		 		}
				// Room gifts are built with the login flag and, for logged-in users, also echoed
				// to the private view; other gifts go only to the public view.
				if(RoomUtils.isRoomGift(presentStageResInfo.m_nStageID))
				{
		 			mess.append("javascript:appendItem('");
		 			mess.append(presentStageResInfo.getWebViewMessageForRoomGiftLive(Utility.IS_LOGIN,gift)); 
					mess.append("')"); 
					callBack.publicWebViewLoadMess(mess.toString());
					if(Utility.IS_LOGIN)
						callBack.privateWebViewLoadMess(mess.toString(),true);
				}
				else
				{ 
					String chat_mess = presentStageResInfo.getWebViewMessageLive(gift);
					callBack.publicWebViewLoadMess("javascript:appendItem('"+chat_mess+"')");
				}
				callBack.showGifSendAni(presentStageResInfo);
				// The recipient's balance grows by the real dot money; for example, an amount of
				// 100 with m_nRealDotMoney 30 becomes 130 before refreshMoney redraws it.
				if(presentStageResInfo.m_nDestUserID==Utility.user.getUserid())
				{
					Utility.amount+=presentStageResInfo.m_nRealDotMoney;
					callBack.refreshMoney();
				}
			}
	        else if(code==14)
			{
	        	
	        	String json = bundle.getString("message");
	        	JSONObject jsonObj = new JSONObject(json);
		 		// Code 14 is the sender's own result: m_nResult 0 means success, and the balance
		 		// is replaced by the server's m_nDotMoney rather than adjusted.
		 		if(jsonObj.getInt("m_nResult")==0)
		 		{
		 			Utility.amount = jsonObj.getInt("m_nDotMoney");
		 			callBack.refreshMoney();
		 			//我是送礼物人,礼物发送成功
		 			PresentStageResInfo presentStageResInfo = new PresentStageResInfo(jsonObj);
		 			
		 			//赠送礼物
		 			Gift gift =  RoomUtils.getGiftById(presentStageResInfo.m_nStageID);
		 			if(DiskCacheUtils.findInCache(gift.getImageurl(),ImageLoader.getInstance().getDiskCache())!=null)
			 		{
			 			String imgPath = ImageLoader.getInstance().getDiskCache().get(gift.getImageurl()).getAbsolutePath();
			 			gift.setCachePath(imgPath);
			 		}
			 		else
			 		{
			 			ImageLoader.getInstance().loadImage(gift.getImageurl(), Utility.options, null);
			 		}
					if(RoomUtils.isRoomGift(presentStageResInfo.m_nStageID))
					{
						// The room-gift text is built with false here, regardless of login state,
						// unlike code 13.
						String chat_mess = presentStageResInfo.getWebViewMessageForRoomGiftLive(false,gift);
						callBack.publicWebViewLoadMess("javascript:appendItem('"+chat_mess+"')");
					}
					else
					{  
						String chat_mess = presentStageResInfo.getWebViewMessageLive(gift);
						callBack.publicWebViewLoadMess("javascript:appendItem('"+chat_mess+"')");
					}
					callBack.showGifSendAni(presentStageResInfo);
					//隐藏发送页面
					callBack.hideGiftLayAndShowTab1();
		 		}
		 		else
		 		{
		 			// Any non-zero result code is handed to giftSendErrorAction and nothing is
		 			// shown in chat.
		 			callBack.giftSendErrorAction(jsonObj.getInt("m_nResult"));
		 		}
			}
	        else if(code==16)
	        {
	        	//房间喇叭
	        	callBack.addHornMessage(bundle.getString("message"));
	        }
	        else if(code==44)
	        {
	        	JSONObject json = new JSONObject(bundle.getString("message"));
	 			
	 			// Codes 44 and 45 share this parsing and chat output; only 44 also hides the gift
	 			// panel, updates the balance and sends the package-change broadcast.
	 			PackageRecObj recObj = new PackageRecObj(json);
	 			if(recObj.getErrorno()==0)
	 			{
	 				PackageBo bo = RoomUtils.getPackageBoById(recObj.getPackageid());
	 				
	 				for(String webInfo:recObj.getWebViewMessageLive(bo))
	 				{
			        	StringBuffer webMess = new StringBuffer();
			        	webMess.append("javascript:appendItem('");
			        	webMess.append(webInfo);
			        	webMess.append("')");
			        	callBack.publicWebViewLoadMess(webMess.toString());		
	 				}
	 				callBack.hideGiftLayAndShowTab1();
	 				// The balance is set only for the current user and only when moneyleft is
	 				// above 0, so a reported 0 leaves Utility.amount unchanged.
	 				if(recObj.getUserid()==Utility.user.getUserid()&&recObj.getMoneyleft()>0)
					{
						Utility.amount = recObj.getMoneyleft();
			 			callBack.refreshMoney();
					}
	 				//刷新数量
	 				try
		 			{
		        		// The broadcast has its own try/catch, so a failure here is logged and the
		        		// free-package check below still runs.
		        		Intent intent = new Intent("com.telvivex.user.PACKAGECHANGE");
		         		callBack.sendBroadcast(intent);
		 			}
		 			catch(Exception e)
		 			{
		 				Log.e("com.telvivex.USER_PACKAGE_CHANGE", "error");
		 			}
	 				// The free-package animation plays only when the package id equals the one in
	 				// Utility.baseInfo.
	 				if(recObj.getPackageid()==Utility.baseInfo.getFreePackageId())
	 				{
	 					callBack.showLebaoAnimation(recObj);
	 				}
	 			}
	 			else
	 			{
	 				callBack.showToast("包裹赠送失败!");
	 			}
	 			
	        }
	        else if(code==45)
	        {
	        	JSONObject json = new JSONObject(bundle.getString("message"));
	 			
	 			PackageRecObj recObj = new PackageRecObj(json);
	 			if(recObj.getErrorno()==0)
	 			{
	 				PackageBo bo = RoomUtils.getPackageBoById(recObj.getPackageid());
	 				
	 				for(String webInfo:recObj.getWebViewMessageLive(bo))
	 				{
			        	StringBuffer webMess = new StringBuffer();
			        	webMess.append("javascript:appendItem('");
			        	webMess.append(webInfo);
			        	webMess.append("')");
			        	callBack.publicWebViewLoadMess(webMess.toString());		
	 				}
	 				if(recObj.getPackageid()==Utility.baseInfo.getFreePackageId())
	 				{
	 					callBack.showLebaoAnimation(recObj);
	 				}
	 			}
	 			else
	 			{
	 				callBack.showToast("包裹赠送失败!");
	 			}
	        }
	        else if(code==46)
	        {
	        	//房间王冠包裹
	  
	        	callBack.setRoomStarGiftList(bundle.getString("message"));
	        }
	        else if(code==47)
	        {
	        	//个人包裹
	  
	        	callBack.refreshUserPackageNum();
	        }
	        else if(code==18)
	        {
	        	// The whole Bundle is forwarded, so the callback reads its own keys.
	        	callBack.addVideoMessage(bundle);
			}
	        else if(code==19)
	        {
	 			String json = bundle.getString("message");
	 			JSONObject jsonObj = new JSONObject(json);
	 			SendHornResInfo hornInfo = new SendHornResInfo(jsonObj);
	        	// On success the horn price is subtracted locally; for example, 500 minus an
	        	// m_nValue of 100 leaves 400. On any non-zero error code only the
	        	// insufficient-balance toast is shown.
	        	if(hornInfo.m_nErrorCode==0)
		 		{
		 			callBack.showToast("发送成功!");
		 			Utility.amount-=hornInfo.m_nValue;
		 		}
	        	else
	        	{
	        		callBack.showToast("发送失败,余额不足!");
	        	}
			}
	        else if(code==20)
	        {
	        	String json = bundle.getString("message");
	 			JSONObject jsonObj = new JSONObject(json); 
	        	RecvHornInfo hornInfo = new RecvHornInfo(jsonObj);
	        	// Horn messages with wCmd 6 are dropped; all others are sent only when getWebMess
	        	// returns non-null, non-empty text.
	        	if(hornInfo.wCmd!=6)//去掉网站的
	        	{
	        		mess.append("javascript:appendItem2('','");
		        	mess.append(hornInfo.getWebMess());
		        	mess.append("')"); 
		        	if(hornInfo.getWebMess()!=null&&!hornInfo.getWebMess().equals(""))
		        	{
		    			// Every case falls through to default, so every wCmd that reaches this
		    			// switch is loaded into the horn view the same way.
		    			switch (hornInfo.wCmd) {
		    				case 1://小喇叭消息广播
		    				case 2://大喇叭消息广播
		    				case 3://房间喇叭消息广播
		    				case 4://不显示渠道
		    				default:
		    					callBack.hornWebViewLoadMess(mess.toString());
		    					break;
		    			}
		        	}
	        	}
	        }
		    else if(code==21)
		    {
		    	//用户名后面的彩条
		    	String json = bundle.getString("message");
	 			JSONObject jsonObj = new JSONObject(json); 
	        	RecvHornInfo hornInfo = new RecvHornInfo(jsonObj);
	        	StringBuffer buffer = new StringBuffer();
	        	// The flip message is passed through getFaceImg and wrapped in a minimal HTML
	        	// document before addFlipMessage receives it.
	        	buffer.append("<html><body><div>");
	        	buffer.append(callBack.getFaceImg(hornInfo.getWebFlipMess()));
	        	buffer.append("</div></body></html>");
	        	
	        	callBack.addFlipMessage(buffer.toString());
		    }
		    else if(code==22)
		    {
		    	//用户进入房间
		    	String json = bundle.getString("message");
	        	callBack.addRoomInMessage(json, 22);
		    }
		    else if(code==24)
		    {
		    	//用户被T出了房间
		    	String json = bundle.getString("message");
	        	JSONObject jsonObj = new JSONObject(json);
	        	KickUserInfo kickUserInfo = new KickUserInfo(jsonObj);
		 		mess.append("javascript:appendItem('");
		 		mess.append("<span class=\"info\">");
		 		mess.append("<span class=\"xitong\">系统提示:</span>");
				// The kicked user is rendered with getHisHtmlById and the manager with
				// getPersonHtmlById.
				mess.append(callBack.getHisHtmlById(kickUserInfo.m_nKickedUserId));
				mess.append("被");
				mess.append(callBack.getPersonHtmlById(kickUserInfo.m_nMngerId));
				mess.append("T出了房间!");
				mess.append("</span>"); 
				mess.append("')"); 
				callBack.publicWebViewLoadMess(mess.toString());	
				
				// The notice is queued first; only then does the current user, if kicked, get a
				// toast and a finish() call.
				if(kickUserInfo.m_nKickedUserId==Utility.user.getUserid())
				{
					callBack.showToast("您被T出了房间!");
					callBack.finish();
				}
		    }
		    else if(code==25)
		    {
		    	String json = bundle.getString("message");
	        	JSONObject jsonObj = new JSONObject(json);
	        	KickUserInfo kickUserInfo = new KickUserInfo(jsonObj);
	        	mess.append("javascript:appendItem('");
	        	mess.append("<span class=\"info\">");
	        	mess.append("<span class=\"xitong\">系统提示:</span>");
	        	// When the muted user is the current user, the self form of the name is used
	        	// instead of the id lookup.
	        	if(kickUserInfo.m_nKickedUserId==Utility.user.getUserid())
	        	{
	        		mess.append(callBack.getPersonSelfHtmlWithout());
	        	}
	        	else
	        	{
	        		mess.append(callBack.getPersonHtmlById(kickUserInfo.m_nKickedUserId));
	        	}
	        	mess.append("被");
	        	mess.append(callBack.getPersonHtmlById(kickUserInfo.m_nMngerId));
	        	mess.append("禁言了");
	        	mess.append("</span>"); 
	        	mess.append("')"); 
	        	callBack.publicWebViewLoadMess(mess.toString());
	        	
		    }
		    else if(code==26)
		    {
		    	String json = bundle.getString("message");
	        	JSONObject jsonObj = new JSONObject(json);
	        	AllowSpeakInfo allowSpeakInfo = new AllowSpeakInfo(jsonObj);
	        	mess.append("javascript:appendItem('");
	        	mess.append("<span class=\"info\">");
	        	mess.append("<span class=\"xitong\">系统提示:</span>");
	        	// Both the manager and the unmuted user are checked separately against the current
	        	// user, so either one can appear in the self form.
	        	if(allowSpeakInfo.m_nMngerId==Utility.user.getUserid())
	        	{
	        		mess.append(callBack.getPersonSelfHtmlWithout());
	        	}
	        	else
	        	{
	        		mess.append(callBack.getPersonHtmlById(allowSpeakInfo.m_nMngerId));
	        	}
	        	mess.append("解除了");
	        	if(allowSpeakInfo.m_nUserId==Utility.user.getUserid())
	        	{
	        		mess.append(callBack.getPersonSelfHtmlWithout());
	        	}
	        	else
	        	{
	        		mess.append(callBack.getPersonHtmlById(allowSpeakInfo.m_nUserId));
	        	}
	        	mess.append("的发言限制！");
	        	mess.append("</span>"); 
	        	mess.append("')"); 
	        	callBack.publicWebViewLoadMess(mess.toString());
		    }
		    else if(code==28)
		    {
		    	String json = bundle.getString("message");
	        	JSONObject jsonObj = new JSONObject(json);
	        	TSInfo tSInfo = new TSInfo(jsonObj);
	        	// The TS address list is passed to setTsIpAndPortList unchanged.
	        	callBack.setTsIpAndPortList(tSInfo);
		    }
		    else if(code==29)
		    {
		    	String json = bundle.getString("message");
	        	JSONObject jsonObj = new JSONObject(json);
	        	ShiftUserInfo shiftUserInfo = new ShiftUserInfo(jsonObj);
	        	// Only nDstRoomID is used from the shift info.
	        	callBack.refreshByRoomId(shiftUserInfo.nDstRoomID);
		    }
		    else if(code==30)
		    {	
		    	int nParam0 = bundle.getInt("nParam0");
		    	int nUserId = bundle.getInt("nUserId");
		    	// For hiding (code 30), success sets IS_NEED_REFRESH_MENU only when nUserId is the
		    	// current user; code 31 sets it for any user's success.
		    	if(nParam0==0)
		    	{	
					if(nUserId==Utility.user.getUserid())
					{	
						Utility.IS_NEED_REFRESH_MENU = true;
						callBack.showToast("隐身成功!");
					}
		    	}
		    	else
		    	{
		    		if(nUserId==Utility.user.getUserid())
		    			callBack.showToast("隐身失败,请重试!");
		    	}
		    }
		    else if(code==31)
		    {
		    	int nParam0 = bundle.getInt("nParam0");
		    	int nUserId = bundle.getInt("nUserId");
		    	if(nParam0==0)
		        { 
		    		Utility.IS_NEED_REFRESH_MENU = true;
		    		if(nUserId==Utility.user.getUserid())
		    			callBack.showToast("显身成功!");
		        }
		    	else
		    	{
		    		if(nUserId==Utility.user.getUserid())
		    			callBack.showToast("显身失败,请重试!");
		    	}
		    }
		    else if(code==32)
		    {
		    	String json = bundle.getString("message");
	        	JSONObject jsonObj = new JSONObject(json);
	        	UserCarInfo userCarInfo = new UserCarInfo(jsonObj);
	        	// User details come from the SocketsServer singleton, looked up by the id in the
	        	// car message.
	        	UserInfoEx infoEx =  SocketsServer.getInstance().getUserInfoByid(userCarInfo.nUserId);
	        	// Hidden users' car entries are skipped unless canSeeHideman allows the current
	        	// user to see them; the return also skips the refresh pass, which code 32 does not
	        	// use anyway.
	        	if(RoomUtils.isHideMan(infoEx.m_nUserInfo.m_nUserFlag)==1)
	        	{
	        		if(!UserHasAuth.canSeeHideman(infoEx.m_nUserInfo.m_nUserFlag,infoEx.m_nUserInfo.m_nUserId,Utility.user.getRoomExFlag(),Utility.user.getRoomFlag(), Utility.user.getmUserid()))
	        			return;
	        	}  
	        	String imgUrl="";
	        	// Takes the first car whose image id matches nCarTypeId; imgUrl keeps its initial
	        	// value if no car matches.
	        	for (Car car : Utility.allCarList) {
	        		if(car.getCarimageid()==userCarInfo.nCarTypeId)
	        		{
	        			imgUrl = car.getCarPngImage1();
	        			break;
	        		}
				}
	        	// Starts an image load for the car with no listener before the entry line is
	        	// posted.
	        	ImageLoader.getInstance().loadImage(imgUrl, Utility.options, null);
	        	mess.append("javascript:appendItem('");
	        	mess.append(callBack.getPersonHtmlById(userCarInfo.nUserId));
	        	mess.append("开着");
	        	mess.append(userCarInfo.szCarName);
	        	mess.append("进入了房间");
	        	mess.append("')");
	        	callBack.publicWebViewLoadMess(mess.toString());	
		    }
		    else if(code==35)
		    {
		    	String json = bundle.getString("message");
		    	// "message2" carries the win totals as a separate JSON document alongside the gift
		    	// result in "message".
		    	String winJson = bundle.getString("message2");
	        	JSONObject jsonObj = new JSONObject(json);
	        	PresentStageResInfo preInfo = new PresentStageResInfo(jsonObj);
	        	
	        	JSONObject winJsonObj = new JSONObject(winJson);
	        	WinTotalInfo winInfo = new WinTotalInfo(winJsonObj);
	        	
	        	Gift gift =  RoomUtils.getGiftById(preInfo.m_nStageID);
		 		if(DiskCacheUtils.findInCache(gift.getImageurl(),ImageLoader.getInstance().getDiskCache())!=null)
		 		{
		 			String imgPath = ImageLoader.getInstance().getDiskCache().get(gift.getImageurl()).getAbsolutePath();
		 			gift.setCachePath(imgPath);
		 		}
		 		else
		 		{
		 			ImageLoader.getInstance().loadImage(gift.getImageurl(), Utility.options, null);
		 		}
		 		
	        	String message = preInfo.getWinningWebViewMessage(winInfo, gift);
	        	
	        	message = "javascript:appendItem('"+message+"')"; 
	        	
	        	callBack.publicWebViewLoadMess(message);
			
	        	// The winner (m_nUserID) also sees the same line in the private view when it is
	        	// the current user.
	        	if(preInfo.m_nUserID==Utility.user.getUserid())
				{
	        		callBack.privateWebViewLoadMess(message,true);
				}
		    }
		    else if(code==39)
		    {
		    	//游客数
		    	String json = bundle.getString("message");
	        	JSONObject jsonObj = new JSONObject(json);
	        	// The guest count comes from the "youkecount" field; the final pass also refreshes
	        	// the user list for code 39.
	        	callBack.refreshYoukeCnt(jsonObj.getInt("youkecount"));
		    }
			else if(code==40)
			{
				//房间视频设置信息
				//房主改变了视频设置
				String json = bundle.getString("message");
			 	JSONObject jsonObj = new JSONObject(json);
			 	callBack.vedioChangeAction(new RoomAVSetting(jsonObj));
			}
			else if(code==41)
			{
				//个人信息改变了
				String json = bundle.getString("message");
			 	JSONObject jsonObj = new JSONObject(json);
			 	UserInfoChange infoChange = new UserInfoChange(jsonObj);
			 	callBack.userInfoChangeAction(infoChange);
			}
			else if(code==101||code==1012||code==1013)
			{
				// The code is forwarded so giftSendAction can tell 101, 1012 and 1013 apart.
				callBack.giftSendAction(bundle,code);
			}
			else if(code==102||code==103)
			{
				callBack.showToast(bundle.getString("message"));
			}
			else if(code==104||code==105)
			{
				//房间信息
			}
			else if(code==106)
			{
				callBack.tsChangeAction(bundle.getString("ip"),bundle.getInt("port"));
			}
			else if(code==107)
			{
				callBack.noVedioAction();
			}
			else if(code==110||code==111||code==112||code==113)
			{
				//房间被顶 提示
			}
			else if(code==114)
			{
				//主播头像改变
				String url = bundle.getString("message");
				callBack.setHostImageView(url);
			}
			else if(code==115)
			{
				//系统小喇叭
				mess.append("javascript:appendItem2('','");
				mess.append("<span class=\"info\">");
				mess.append("<span class=\"xitong\">临时公告:</span>"); 
				mess.append(bundle.getString("message2"));
				mess.append("</span>"); 
				mess.append("')"); 
				callBack.publicWebViewLoadMess(mess.toString());
			}
			else if(code==116)
			{
				//宝箱刷新
				int boxCnt = bundle.getInt("nParam0");
				callBack.refreshBoxTotalCnt(boxCnt);
			}
			else if(code==117)
			{
				//个人宝箱刷新
				String json = bundle.getString("message");
			 	JSONObject jsonObj = new JSONObject(json);
			 	UserBaoxiangInfoObj boxInfo = new UserBaoxiangInfoObj(jsonObj);
			 	// The user's chest count is updated only when dwErrorCode is 0; any other code is
			 	// ignored without a message.
			 	if(boxInfo.dwErrorCode==0)
			 		callBack.refreshBoxUserCnt(boxInfo.nUserLuckyChestCount);
			}
			else if(code==118)
			{
				//宝箱开启结果
				String json = bundle.getString("message");
			 	JSONObject jsonObj = new JSONObject(json);
			 	BaoxiangInfoObj boxInfo = new BaoxiangInfoObj(jsonObj);
			 	// nResult 1 shows the opened gift; on any other result the toast depends on
			 	// whether the user holds zero chests.
			 	if(boxInfo.nResult==1)
			 	{
			 		callBack.showBoxGiftMess(boxInfo);
			 	}
			 	else
			 	{
			 		if(boxInfo.nUserLuckyChestCount==0)
			 			callBack.showToast("您没有宝箱,每消费10W获1个宝箱!");
			 		else
			 			callBack.showToast("宝箱开启失败!");
			 	}
			}
			else if(code==119)
			{
				//房间彩条
				callBack.flipMessageHandler();
			}
			else if(code==1000)
			{
				//社区消息
				mess.append("javascript:appendNotice('");
				mess.append("<span class=\"info\">");
				mess.append("【Livesite社区】");
				mess.append(bundle.getString("message"));
				mess.append("</span>"); 
				mess.append("')");
	        	// Community messages go only to the private view, with its second argument set to
	        	// true.
	        	callBack.privateWebViewLoadMess(mess.toString(),true);
			}
			else if(code==42)
			{//刷新userjson
				String chat_mess = bundle.getString("message");
				JSONObject jsonObj = new JSONObject(chat_mess);
				// The parsed UserJson is stored through Utility.addUserJson, and nothing is shown.
				Utility.addUserJson(new UserJson(jsonObj));
			}
			else if(code==43)
			{
				// Logging in elsewhere ends this screen after a toast.
				callBack.showToast("账号在其他平台登录!");
				callBack.finish();
			}
			else if(code==48)
			{
				//免费礼物修改
				int num = bundle.getInt("num");
				int sec = bundle.getInt("sec");
				callBack.freeGiftChange(num,sec);
			}
			else if(code==49)
			{
				String winMess = bundle.getString("message");
				JSONObject jsonObj = new JSONObject(winMess);
				WinTotalInfoNew winTotalInfoNew = new WinTotalInfoNew(jsonObj);
				callBack.winMessageNewHandler(winTotalInfoNew);
				
			}
			else if(code==53)
			{
				//点歌信息
				String json = bundle.getString("message");
			 	JSONObject jsonObj = new JSONObject(json);
			 	SongTagRemoteInfo songTagRemoteInfo = new SongTagRemoteInfo(jsonObj);
			 	callBack.orderSongMessageHandler(songTagRemoteInfo);
			}
			else if(code==52)
			{//自己的点歌消息，成功或失败
				String json = bundle.getString("message");
			 	JSONObject jsonObj = new JSONObject(json);
			 	SongRequestReturn songRequestReturn = new SongRequestReturn(jsonObj);
			 	callBack.orderSongSelfMessageHandler(songRequestReturn);
			}
			else if(code==54)
			{
				//点歌变更
				String json = bundle.getString("message");
			 	JSONObject jsonObj = new JSONObject(json);
			 	SongmusicInfo songmusicInfo = new SongmusicInfo(jsonObj);
				callBack.songModifyHandler(songmusicInfo);
			}
			else if(code==51)
			{
				//点歌列表变更
				String json = bundle.getString("message");
			 	JSONObject jsonObj = new JSONObject(json);
			 	SongInfoObj songInfoObj = new SongInfoObj(jsonObj);
				callBack.songOrderListModifyHandler(songInfoObj);
			}
			else if(code==55)
			{//衍生点歌队列
				String json = bundle.getString("message");
			 	JSONObject jsonObj = new JSONObject(json);
			 	RoomSrv_ModifySongUser songInfoObj = new RoomSrv_ModifySongUser(jsonObj);
				callBack.addNewDiangeQishiMessage(songInfoObj);
			}
			else if(code==56)
			{
				int num = bundle.getInt("num");
				callBack.hostLebaoNumMessage(num);
			}
			else if(code==57)
			{
				// Read with getLong, so the sender must store "num" as a long; Bundle's typed
				// getters return the default 0 on a type mismatch.
				long num = bundle.getLong("num");
				callBack.hostFansNumMessage(num);
			}
			else if(code==58)
			{
				callBack.lianMaiAction();
			}
			else
			{
				
				// Any code not matched above is treated as a chat item built from the raw
				// "message" text.
				mess.append("javascript:appendItem('");
				mess.append(bundle.getString("message"));
				mess.append("')");
				callBack.publicWebViewLoadMess(mess.toString());
			}
	        // The refresh pass runs after the branch above: codes 6, 7, 22, 24, 39, 30, 41 and 31
	        // refresh the user list, so code 7 still triggers one despite its empty branch.
	        boolean is_refresh_users = false; 
	        if(code==6||code==7||code==22)
	        {
	        	is_refresh_users = true;
	        }
	        else if(code==24||code==39||code==30)
	        {
	        	is_refresh_users = true;
	        }
	        else if(code==41)
	        {
	        	// For code 41, the change list is refreshed before the full user list.
	        	callBack.refreshUserChangeList();
	        	is_refresh_users = true;
	        }
	        
	        if(code==31) //显隐身
	        {
	        	is_refresh_users = true;
			}
	        
	        if(is_refresh_users)
	        {
	        	//更新用户列表
	        	callBack.refreshUserList();
	        } 
        }
        catch(Exception e)
        {
        	// Any exception in a branch, such as a JSON parse failure, is caught here and also
        	// skips the refresh pass; it is logged at verbose level under the tag "code N" only
        	// when it has a message.
        	if(e.getMessage()!=null)
        		Log.v("code "+code, e.getMessage());
        }
    } 

}
