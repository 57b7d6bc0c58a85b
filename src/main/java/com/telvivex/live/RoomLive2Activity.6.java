package com.telvivex.live;

import android.hardware.Camera;
import android.media.AudioRecord;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.sharesdk.framework.PlatformActionListener;

import com.NordaTra.AVModule;
import com.telvivex.live.tiange.AVConfig;
import com.telvivex.live.tiange.MyVideoIn;
import com.telvivex.sdk.common.AttOnlineInterface;
import com.telvivex.sdk.dal.CameraParameters;
import com.telvivex.sdk.dal.Gift;
import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.dal.TsIpAndPort;
import com.telvivex.sdk.dal.User;
import com.telvivex.sdk.intent.SnsShareInterface;
import com.telvivex.sdk.room.BoxInterface;
import com.telvivex.sdk.room.EggInterface;
import com.telvivex.sdk.room.GiftInterface;
import com.telvivex.sdk.room.MoreTabClick;
import com.telvivex.sdk.room.SocketInterface;
import com.telvivex.sdk.room.StopInterface;
import com.telvivex.sdk.room.UserListInterface;
import com.telvivex.sdk.sockets.RoomAVSetting;
import com.telvivex.sdk.sockets.SocketsServer;
import com.telvivex.sdk.sockets.TSInfo;
import com.telvivex.sdk.sockets.UserInfoChange;
import com.telvivex.sdk.sockets.UserInfoEx;
import com.telvivex.sdk.util.Constants;
import com.telvivex.sdk.util.RoomUtils;
import com.telvivex.sdk.util.Utility;
import com.telvivex.sdk.views.MarqueeTextSurfaceLiveView;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

public class RoomLive2Activity extends Cocos2dxActivity implements
		MoreTabClick, SocketInterface, GiftInterface, SnsShareInterface,
		EggInterface  , BoxInterface  , AttOnlineInterface, UserListInterface  , StopInterface, PlatformActionListener {

	protected RoomLive2Activity instance;
	protected Room _room;
	private static AVModule aVModule; // 音视频类
	private static AVModule aVModuleL; // 音视频类 连麦者
	private static int __userId;                    // 主持人id
	private int __roomId;                           // 房间号
	private String __ip;                            // ip
	private int __port;                             // 端口
	private int __all_mike_user[] = new int[14];    // 各麦序上的用户id，0 主播，13 连麦
	private int __buffTimer = 1000;                              // 缓存时间
	private int __hasVedio=0;
	private RoomAVSetting roomAVSetting;
	private Boolean __canInsertOutput=true;
	private RelativeLayout mContentView,mContentView2;
	private RelativeLayout mLiveLay;
	private boolean mIsPublishMode;
	private int youkeCount = 0;
    private int __width=4,__height=3;
    private User managerDetail;
    private int screenWidth;
    private RelativeLayout finishLay;
    private TextView  finishAttView;
    private RelativeLayout liveHasLay;
    private ImageView lianMaiCloseImg;
    private MarqueeTextSurfaceLiveView marqueeTextSurfaceView;

    private List<UserInfoEx> chartPersonList = new ArrayList<UserInfoEx>();
    private Gift gift = new Gift();

    private MyVideoIn m_videoIn = null;
    private int previewWidth = 240;
    private int previewHeight = 320;
    private AudioRecord m_AudioRecorder = null;
    private boolean m_bStop = false;

	// 拉流相关
	@Override
	public void addVideoMessage(Bundle data) {

		// Only play mode is handled here. In publish mode every pull and co-stream message is
		// ignored.
		if (!mIsPublishMode) { // when is play-mode, like a player

			// 未传用户id时，使用房主id
			int mikeUserId;
			// A userId of 0 means no user was sent, so the room manager's id is used. Every later
			// slot, output and chart-list update then uses that id.
			if (data.getInt("userId") == 0) {
				mikeUserId = _room.getMngerid();
			} else {
				mikeUserId = data.getInt("userId");
			}

			int kind = data.getInt("kind");
			__ip = data.getString("ip");
			__port = data.getInt("port");
			int m_nMikeIndex = data.getInt("m_nMikeIndex");
			__roomId = data.getInt("roomId");

			if (kind == 1) { // 上麦
				hasVedioAction();
				if (m_nMikeIndex == 0) { // 上麦拉流
					ViewGroup ltContentsView = mContentView; // 拉流
					if(_room.getRoomflag()==12)
					{
						ltContentsView=mLiveLay;
					}

					__all_mike_user[m_nMikeIndex] = mikeUserId;
					__userId = mikeUserId;
					__hasVedio=1;
					// aVModule is static, so it outlives this activity. It is built only once.
					// Later "on mike" messages reuse it with the ip, port and room id it was first
					// given. Only tsChangeAction and changeVedio feed it new addresses.
					if (aVModule == null) {
						aVModule = new AVModule(instance);
						aVModule.Init(
								__ip,
								__port,
								__roomId,
								SocketsServer.getInstance().getM_nUserId(),
								1500,

								roomAVSetting.m_btVideoType,
								roomAVSetting.m_nVideoWide,
								roomAVSetting.m_nVideoHeight,

								roomAVSetting.m_nVideoWide,
								roomAVSetting.m_nVideoHeight,
								roomAVSetting.m_btVideoframe,
								roomAVSetting.m_btVideoQuality,
								1,

								roomAVSetting.m_btAudioType,
								roomAVSetting.m_nAudioSample,
								roomAVSetting.m_btAudioChannels,
								roomAVSetting.m_nAudioBitRate,
								16, 1,0
						);
					}

					// A bitmap sized to the room's video width and height is handed to the module
					// before any output is attached.
					byte[] pBitmap = Utility.Bitmap2Bytes2(
							roomAVSetting.m_nVideoWide,
							roomAVSetting.m_nVideoHeight);
					aVModule.SetBitmap(pBitmap);



                    // This check always passes, because the enclosing branch already requires
                    // index 0.
                    if(m_nMikeIndex==0) {
						aVModule.InsertOutput(mikeUserId,ltContentsView, new ViewGroup.LayoutParams(-1,-1));
                    }
					updateAVWithAppSettings();

					 } else if (m_nMikeIndex == 13 && mikeUserId!=Utility.user.getUserid()) { // vip连麦 只是拉流

						__all_mike_user[m_nMikeIndex] = mikeUserId;
						// The co-stream runs in a separate room whose id is the main room id plus
						// 3400000. For example, room 1000 uses 3401000. The push branch below must
						// use the same offset, or the two sides end up in different rooms.
						int roomIdL = __roomId + 3400000;
						if (aVModuleL == null) {
							aVModuleL = new AVModule(instance);

							aVModuleL.Init(__ip, __port,
									roomIdL,
									SocketsServer.getInstance().getM_nUserId(),
									1500,
									roomAVSetting.m_btVideoType,
									roomAVSetting.m_nVideoWide,
									roomAVSetting.m_nVideoHeight,
									roomAVSetting.m_nVideoWide,
									roomAVSetting.m_nVideoHeight,
									roomAVSetting.m_btVideoframe,
									roomAVSetting.m_btVideoQuality, 1,
									roomAVSetting.m_btAudioType,
									roomAVSetting.m_nAudioSample,
									roomAVSetting.m_btAudioChannels,
									roomAVSetting.m_nAudioBitRate, 16, 1,0);

						}
						byte[] pBitmap = Utility.Bitmap2Bytes2(roomAVSetting.m_nVideoWide, roomAVSetting.m_nVideoHeight);
						aVModuleL.SetBitmap(pBitmap);

						aVModuleL.InsertOutput(mikeUserId, mContentView2,new ViewGroup.LayoutParams(-1,-1));
						aVModuleL.setIsLianMai(true);
						aVModule.setIsLianMai(true);
						showLianMaiViewAnimation();

					}else if (m_nMikeIndex == 13 && mikeUserId==Utility.user.getUserid()) { // vip连麦

					//1 打开摄像头
					//2 获取 可用的 宽高
					//3 推流


						__all_mike_user[m_nMikeIndex] = mikeUserId;
						int roomIdL = __roomId + 3400000; // 连麦房间号

						// The camera is opened here only to read its supported preview sizes. It
						// is released in finally so that MyVideoIn can open it again for the push.
						// If release were skipped, the later open would fail.
						Camera mCamera = Camera.open();
						try{
							previewHeight=roomAVSetting.m_nVideoHeight;
                            previewWidth=roomAVSetting.m_nVideoWide;

                            Camera.Parameters CameraCapParam = mCamera.getParameters();
							List<Camera.Size> data2 = CameraCapParam.getSupportedPreviewSizes();

							List<CameraParameters> _list = new ArrayList<CameraParameters>();

							for (Camera.Size size2 : data2) {
								// The constructor arguments are passed in the order height, width,
								// area, exactly as they appear.
								CameraParameters cp = new CameraParameters( size2.height, size2.width,  size2.width*size2.height);
								_list.add(cp);
							}
							// Sorting uses CameraParameters' own ordering. The first size that
							// covers the room size in area, width and height wins. With 240x320,
							// the area must be at least 76800. If no size qualifies, or reading
							// sizes throws, the room's own width and height stay in use.
							Collections.sort(_list);
							for (CameraParameters iterable_element : _list) {
								if(iterable_element.getTotal()>=previewWidth*previewHeight
										&& iterable_element.getWidth()>=previewWidth
										&& iterable_element.getHeight()>=previewHeight){
									previewWidth = iterable_element.getWidth();
									previewHeight = iterable_element.getHeight();
									break;
								}
							}


						}catch(Exception exception){
							// 获取预览尺寸失败时沿用当前宽高
						}
						finally{
							mCamera.release();
						}

                        AVConfig.isconn=true;

						// Pushing always uses the first TS server from setTsIpAndPortList. If that
						// list is empty, get(0) throws IndexOutOfBoundsException.
						TsIpAndPort tsIpAndPort = tsIpAndPortList.get(0);


						if (aVModuleL == null) {
							aVModuleL = new AVModule(instance);
							aVModuleL.Init(
									tsIpAndPort.getIpaddress(),
									tsIpAndPort.getPort(),
									roomIdL,
									SocketsServer.getInstance().getM_nUserId(),
									1500,

									roomAVSetting.m_btVideoType,
									roomAVSetting.m_nVideoWide,
									roomAVSetting.m_nVideoHeight,

									roomAVSetting.m_btVideoframe,
									roomAVSetting.m_btVideoQuality,
									1,

									roomAVSetting.m_btAudioType,
									roomAVSetting.m_nAudioSample,
									roomAVSetting.m_btAudioChannels,
									roomAVSetting.m_nAudioBitRate,
									16, 1,0
							);
						}

                        // Camera id 1 is rotated 270 degrees, and any other camera 90. The angle
                        // must be set before the inputs are inserted.
                        if(AVConfig.CameraId==1)
						{
							rotateAngle=270;
						}else{
							rotateAngle=90;
						}
                        aVModuleL.SetRotateAngle(rotateAngle);
                        aVModuleL.SetConverMode(2);

                        // Audio input is inserted before video input. Both go to aVModuleL, not
                        // the main pull module.
                        InsertAudioInputL();
                        InsertInputL();


						aVModule.setIsLianMai(true);
						lianMaiCloseImg.setVisibility(View.VISIBLE);
						showLianMaiViewAnimation();
					}


				UserInfoEx userInfoByid = SocketsServer.getInstance().getUserInfoByid(mikeUserId);
				// contains relies on UserInfoEx equality, so a user who goes on mike again is not
				// listed twice.
				if(!chartPersonList.contains(userInfoByid)){
					chartPersonList.add(userInfoByid);
				}
			} else { // 停播
				if (m_nMikeIndex == 0) { // 主播
					// The host id and the video flag are cleared only when the stopping user is
					// the current host. DeleteOutput still runs for any user stopping on slot 0.
					if(aVModule!=null && mikeUserId==__userId)
					{
						__userId=0;
						__hasVedio=0;
					}
					__all_mike_user[m_nMikeIndex] = 0;

					aVModule.DeleteOutput(mikeUserId);
					noVedioAction();

				}

					 if (m_nMikeIndex == 13) { // 关闭 vip 连麦
					if(aVModuleL!=null) {


						// When the user stopping is this device, capture is torn down in this
						// order: flag, camera, recorder, then module input. The module is closed
						// last, so nothing writes to a closed module.
						if (mikeUserId == Utility.user.getUserid()) {// 是自己 停止连麦
                            lianMaiCloseImg.setVisibility(View.GONE);

                            AVConfig.isconn=false;
                            m_bStop=true;

                            m_videoIn.CloseCamera();
                            m_videoIn=null;
                            m_AudioRecorder.stop();
                            m_AudioRecorder.release();
                            m_AudioRecorder=null;

                            aVModuleL.DeleteInput();
							aVModuleL.Close();
                            aVModuleL = null;
                        } else{
                            aVModuleL.DeleteOutput(mikeUserId);
                            aVModuleL.Close();
                            aVModuleL = null;

                        }

						aVModule.setIsLianMai(false);
						hideLianMaiViewAnimation();

					}
					 // The slot is cleared even when no co-stream module exists.
					 __all_mike_user[m_nMikeIndex] = 0;

				}




			}
		}
	}


	private void updateAVWithAppSettings() {

		// doWithNetRate runs on its own thread, so it never blocks the UI thread.
		new Thread() {

            public void run() {

                doWithNetRate();
            }
        }.start();

	}
	private  int rotateAngle=90;
	@Override
	public void tsChangeAction(String ip, int port) {
		this.__ip = ip;
		this.__port = port;

		if (aVModule != null) {

			Log.e("aVModule changeip",__ip + ":" + __port);

			// The existing module gets the new server first, and changeVedio then rebuilds the
			// pull. Note that __userId here is the host id, not the local user id used in Init.
			aVModule.SetBaseInfo(__ip, __port, __roomId, __userId, __buffTimer);
		}

		changeVedio(__userId);

	}
	@Override
	public void refreshYoukeCnt(int cnt) {
		youkeCount = cnt;
	}
	private void changeVedio(int i) {
		// A user id of 0 keeps the current module and host. A pull is then started with the
		// previous __userId.
		if(i!=0 )
		{
			closeAvmodule(); // 先关闭 拉流
            __userId=i;
		}
		if(__canInsertOutput){
			__hasVedio=1;
			new Thread(){
				public void run() {

					try { // 拉流

						// The module is built off the UI thread. InsertOutput is posted back to it
						// because it attaches a view to mContentView.
						aVModule = new AVModule(instance);
						aVModule.Init(
								__ip,
								__port,
								__roomId,
								SocketsServer.getInstance().getM_nUserId(),
                                __buffTimer,

								roomAVSetting.m_btVideoType,
								roomAVSetting.m_nVideoWide,
								roomAVSetting.m_nVideoHeight,

								roomAVSetting.m_nVideoWide,
								roomAVSetting.m_nVideoHeight,

								roomAVSetting.m_btVideoframe,
								roomAVSetting.m_btVideoQuality,
								1,

								roomAVSetting.m_btAudioType,
								roomAVSetting.m_nAudioSample,
								roomAVSetting.m_btAudioChannels,
								roomAVSetting.m_nAudioBitRate,
								16, 1,0
						);

                        runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Height follows the __width:__height ratio of 4:3. For example, a
								// 1080 wide screen gives 1080*3/4 = 810.
								aVModule.InsertOutput(__userId,mContentView,new ViewGroup.LayoutParams(Utility.screenWidth,Utility.screenWidth*__height/__width));
							}
						});


					} catch (final Exception ex) {
						// Only the cause is logged. An exception without a cause logs "null".
						Log.e("---------aVModule error:",String.valueOf(ex.getCause()));
					}
				}
			}.start(); // 拉流

			updateAVWithAppSettings();
		}
	}

	@Override
	public void noVedioAction(){

		if(!mIsPublishMode) {
			finishLay.setVisibility(View.VISIBLE);
			liveHasLay.setVisibility(View.GONE);
			marqueeTextSurfaceView.stopScroll();
			// The finish screen hides finishAttView when managerDetail.getIsadd() is 1.
			if(managerDetail!=null && managerDetail.getIsadd()==1){
				finishAttView.setVisibility(View.GONE);
			}

		}

	}
	public void hasVedioAction(){
		finishLay.setVisibility(View.GONE);
		liveHasLay.setVisibility(View.VISIBLE);
	}
	@Override
	public void showToast(String msg) {
		Utility.showToast(instance, msg);
	}
	private static List<TsIpAndPort>  tsIpAndPortList = new ArrayList<TsIpAndPort>();
	@Override
	public void setTsIpAndPortList(TSInfo tsinfo) {

		// The static list is replaced whole, and every instance sees the new servers. The first
		// entry is the one used for pushing.
		tsIpAndPortList = RoomUtils.getIpAndPortList(tsinfo.szTsList ,Utility.baseInfo.getIpType(),tsinfo.m_nTsPort,tsinfo.m_nTsPort_CNC);
	}

	// 带等级图标的用户链接
	public String getPersonHtmlWithImgById(int person_id) {
		StringBuffer webMess = new StringBuffer();
		UserInfoEx userInfoEx = SocketsServer.getInstance().getUserInfoByid(person_id);
		int hostRank = RoomUtils.getHostLevel(userInfoEx.m_nUserInfo.m_nUserFlag);
		int richRank = userInfoEx.m_nUserInfo.m_nUserLevel;
		int vipRank = RoomUtils.getVipLevelByFlag(userInfoEx.m_nUserInfo.m_nUserFlag);
		// A host rank takes precedence, so no rich or vip icon is shown with it. A vipRank of -1
		// means no vip icon.
		if(hostRank>0){
			webMess.append("<img class=\"imghost\" src=\"file:///android_res/drawable/xiu_star_"+hostRank+".png\">");
		}else if(vipRank!=-1 || richRank>0){
			if(richRank>0){
				webMess.append("<img  class=\"imghost\" src=\"file:///android_res/drawable/xiu_rich_"+richRank+".png\">");
				webMess.append(" ");
			}
			if(vipRank!=-1){
				webMess.append("<img class=\"imgvip\" src=\"file:///android_res/drawable/xiu_vip"+vipRank+".png\">");
			}
		}
		webMess.append(" <a class=\"person\" android_user_id=\""+person_id+"\">"+htmlText(userInfoEx.m_nUserInfo.m_strUserName)+"</a>");
		return webMess.toString();
	}

	// 用户名作为纯文本写入 HTML 及 javascript: 字符串
	private static String htmlText(String text) {
		// The name ends up inside HTML that is passed in a javascript: string. Backslash and % are
		// turned into entities as well, so the name cannot escape the quoted string or be
		// percent-decoded. A null name becomes the text "null".
		return TextUtils.htmlEncode(String.valueOf(text))
				.replace("\\", "&#92;")
				.replace("%", "&#37;");
	}

	@Override
	public String getPersonHtmlById(int person_id) {
		String str1 = "<a class=\"person\" android_user_id=\""+person_id+"\">"
				+htmlText(SocketsServer.getInstance().getUserInfoByid(person_id).m_nUserInfo.m_strUserName)+"</a>";
		return str1;
	}

	public String getPersonHtmlByIdName(int person_id, String _name) {
		String str1 = "<a class=\"person\" android_user_id=\""+person_id+"\">"+htmlText(_name)+"</a>";
		return str1;
	}

	@Override
	public void vedioChangeAction(RoomAVSetting settings) {
		roomAVSetting = settings;
		Utility.roomAVSetting = roomAVSetting;
	}

	@Override
	public void userInfoChangeAction(UserInfoChange ui) {

		StringBuffer mess = new StringBuffer();
		if(ui.m_nUserId==_room.getMngerid() &&  ui.hostLevel>0){

			int ind = ui.hostLevel - 1;
			// This check has no body and does not affect the message.
			if(ind >= 0 && ind > Constants.STAR_URLS_COLOR.length){

			}
			mess.append("javascript:appendNotice('");
			mess.append("<span class=\"info\">");
			mess.append("【升级消息】恭喜主播");
			mess.append(this.getHisHtmlById(ui.m_nUserId));
			mess.append("晋升");
			mess.append("<img class=\"imghost\" " +
					"src=\"file:///android_res/drawable/xiu_star_"+ui.hostLevel+".png\">");
			mess.append("</span>");
			mess.append("')");
			publicWebViewLoadMess(mess.toString());

		}else if(ui.richLevel>0 && ui.richLevel<= 26){

			mess.append("javascript:appendNotice('");
			mess.append("<span class=\"info\">");
			mess.append("【升级消息】恭喜");
			mess.append(this.getHisHtmlById(ui.m_nUserId));
			mess.append("晋升");
			mess.append("<img class=\"imghost\" " +
					"src=\"file:///android_res/drawable/xiu_rich_"+ui.richLevel+".png\">");
			mess.append("</span>");
			mess.append("')");
			publicWebViewLoadMess(mess.toString());

			if(ui.m_nUserId==Utility.user.getUserid()){
				Utility.user.setRichLevel(ui.richLevel);
			}
		}

	}

	@Override
	public void  giftSendAction(Bundle data,  int logEventID){

		int _num = data.getInt("stageNum");
		int _stageId = gift.getStageid();
		int toUserId = data.getInt("toUserId");

		String toUserName = data.getString("toUserName");
		// A toUserId of 0 means the gift goes to the room manager, under the manager's name.
		if(toUserId==0){
			toUserId = _room.getMngerid();
			toUserName = _room.getMngeridname();
		}

		if(!Utility.IS_LOGIN && isNeedLogin() ){
			showLoginAlert();
		}else{
			// Package gifts always return here without sending a normal stage message. The fire
			// message sends the stage id divided by 10000, for example 130005 becomes 13.
			if(logEventID==101
					&& gift.getStagetype() == 10 )
			{
				if(gift.getPackageKind()==11){
					Utility.showToast(instance, "此包裹不能赠送!");
				}else if(gift.getPackageKind()==13){
					SocketsServer.getInstance().SendPackageFireMsg(gift.getStageid()/10000);
				}else if(gift.getPackageKind()==5 || gift.getPackageKind()==12){
					// 5 和 12 类包裹不在此发送
				} else {
					SocketsServer.getInstance().SendPackageMsg(gift , _room.getMngerid() , _room.getMngeridname() , _num);
				}

				return;
			}else if(_stageId==0){

				Utility.showToast(instance, "请先选择礼物!");

				return;
			}else if(Utility.user.getUserid()==5183826)
			{
				playGiftExtra(gift.getStageid());
			}

			// The VIP-only restriction for type 3 gifts applies only in rooms whose partner id is
			// 55.
			if(gift.getStagetype()==3 && RoomUtils.getVipLevelByFlag(Utility.user.getFlag())<=0 && _room.getParterid()==55){
				Utility.showToast(instance, "VIP才能赠送此类礼物!");
			}
			else
			{

				// Room gifts always go to the manager, whatever toUserId holds.
				if(RoomUtils.isRoomGift(_stageId)){ // 房间赠送
					SocketsServer.getInstance().SendRoomStageMsg(Utility.user.getUserid() , _room.getMngerid() , Utility.user.getNickname() , _room.getMngeridname() , _stageId , _num );
				}else{
					SocketsServer.getInstance().SendStageMsg(Utility.user.getUserid() , toUserId ,  Utility.user.getNickname() ,toUserName , _stageId , _num );
				}

			}

		}
	}
}
