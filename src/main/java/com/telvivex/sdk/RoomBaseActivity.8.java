package com.telvivex.sdk;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.NordaTra.AVModule;
import com.telvivex.sdk.adapter.FlipAdapter;
import com.telvivex.sdk.animation.AnimUtil;
import com.telvivex.sdk.common.AttOnlineInterface;
import com.telvivex.sdk.dal.FamilyInfo;
import com.telvivex.sdk.dal.FlipMessage;
import com.telvivex.sdk.dal.Gift;
import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.dal.TsIpAndPort;
import com.telvivex.sdk.dal.User;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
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
import com.telvivex.sdk.sockets.PresentStageResInfo;
import com.telvivex.sdk.sockets.RoomAVSetting;
import com.telvivex.sdk.sockets.SocketsServer;
import com.telvivex.sdk.sockets.TSInfo;
import com.telvivex.sdk.sockets.UserHasAuth;
import com.telvivex.sdk.sockets.UserInfoChange;
import com.telvivex.sdk.sockets.UserInfoEx;
import com.telvivex.sdk.util.Constants;
import com.telvivex.sdk.util.ParterEnum;
import com.telvivex.sdk.util.RoomUtils;
import com.telvivex.sdk.util.Utility;
import com.telvivex.sdk.views.MarqueeTextSurfaceView;
import com.gc.materialdesign.views.ButtonFloatRoom;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONObject;

import se.emilsjolander.flipview.FlipView;

@SuppressLint("NewApi")
public class RoomBaseActivity extends Cocos2dxActivity implements MoreTabClick, BoxInterface, EggInterface, GiftInterface, SocketInterface, UserListInterface, AttOnlineInterface, FaceInterface, SnsShareInterface, StopInterface, RoomTipsInterface, FlipAdapter.Callback, FlipView.OnFlipListener, FlipView.OnOverFlipListener {
    protected RoomBaseActivity instance;
    protected Room _room;

    private RelativeLayout actionBars;
    private ImageView hostImg;
    private TextView managerNameView;
    private TextView managerIdView;
    private RelativeLayout privateBtn;
    private RelativeLayout playLayout;
    private ImageView fastGIftImg;
    private TextView fastGIftText;
    private RelativeLayout fastGIftLay;
    private ButtonFloatRoom starGiftLay;
    private ImageView giftAniImg;
    private ProgressBar laodingBar;

    private MarqueeTextSurfaceView marqueeTextSurfaceView;

    private ScaleAnimation heartAni;

    private ViewPager mPager;

    private PagerGiftFragBase  pagerGiftFragment;

    private FlipView mFlipView;
    private FlipAdapter flipAdapter;

    private Boolean _hasHostInRoom = false;

    private User managerDetail;

    private DisplayImageOptions options = new DisplayImageOptions.Builder()
            .showImageForEmptyUri(0)
            .showImageOnFail(0)
            .cacheInMemory(false)
            .cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    // *** socket数据
    private String __ip;
    private int __port;
    private int __roomId;
    private static int __userId;
    private int __buffTimer = 1000;

    private RoomAVSetting roomAVSetting;

    private int __hasVedio = 0;  // 0--没有视频，//1--有视频

    private int youkeCount = 0;

    private Timer m_Timer = new Timer();

    private class MyTask extends TimerTask
    {
        @Override
        public void run()
        {
            timerCount++;
            int rate = aVModule.GetNetRate();
            // Only the low 8 bits of GetNetRate are read as the download rate, so a rate of 0x0312
            // gives 18.
            int down_rate = (rate & 0xFF);
            // Slots are indexed timerCount % 3, so the array always holds the last three samples;
            // the first tick fills slot 1, e.g. timerCount 1 goes to rateMiss[1], 2 to
            // rateMiss[2], 3 to rateMiss[0].
            rateMiss[timerCount%3] = down_rate; // 低8位为下载速率

            // 连续三次下载速率都超过10时切换TS服务器
            if(rateMiss[0]>10 && rateMiss[1]>10 && rateMiss[2]>10){
                // This runs on the Timer thread, not the UI thread; changeTsInfo only posts a
                // message to the handler, so the switch itself happens where that handler runs.
                changeTsInfo();
            }

        }
    };

    private static AVModule aVModule;

    private Gift gift = new Gift();

    private Gift giftFast = new Gift();

    private Boolean isShowPrivateBtn = true;

    private List<Gift> starGiftList = new ArrayList<Gift>();

    private Boolean isFulllScreen = false;

    @Override
    public void onUserListButtonFamilyPressed(int familtId) {
        FamilyInfo info = Utility.familyInfoMap.get(familtId);
        if(info != null){
            gotoFamilyDetailActivity(info);
        }
    }

    public void gotoFamilyDetailActivity(FamilyInfo info){

    }

    @Override
    public void onUserListButtonPressed5(UserInfoEx info) {
        Utility.showToast(instance, "感谢您的举报,我们将尽快核实处理!");
    }

    @Override
    public void onUserListButtonPressed8(UserInfoEx info) {
        // The room flag must allow hiding; HideOrShowUserSelf is then called with 0 when the shown
        // user is hidden and 1 when visible.
        if(UserHasAuth.canHideMan(Utility.user.getRoomFlag())){
            if (RoomUtils.isHideMan(info.m_nUserInfo.m_nUserFlag) == 1) {
                SocketsServer.getInstance().HideOrShowUserSelf(0);
            } else {
                SocketsServer.getInstance().HideOrShowUserSelf(1);
            }
        }else{
            Utility.showToast(instance,"无权限！");
        }
    }

    public void hideRoomFace() {

    }

    @Override
    public void doGoUserDetail(String userId) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("myUserId", String.valueOf(Utility.user.getUserid()));
        ApiClient.getInstance().doGetUserDetailAction(new ApiHandler() {

            @Override
            public void onSuccess(String response) {
                User user = ApiData.getInstance().doGetUserDetailAction(response);
                Utility.closeProgressDialog();
                gotoUserDetailActivity(user);
            }
        }, params);
    }

    @Override
    public void gotoRankFansActivity() {

    }

    @Override
    public void gotoManagerDetail() {
        if(managerDetail != null){
            gotoUserDetailActivity(managerDetail);
        }
    }

    @Override
    public void popEggView() {
        setFragmentSelection(2);
    }

    @Override
    public void popBoxView() {
        setFragmentSelection(3);
    }

    @Override
    public Room getRoom() {
        return _room;
    }

    @Override
    public void showGifSendAni(PresentStageResInfo stageinfo) {
        int stageId = stageinfo.m_nStageID;
        int num = stageinfo.m_nRealStageNumb;
        if(num >= 50){
            // Sends of 50 or more get the larger animation in playLayout, smaller ones the single
            // image animation.
            AnimUtil.add(getApplicationContext(), playLayout, stageId, num, isFulllScreen);
        }else{
            AnimUtil.showGiftAni(giftAniImg, stageId, num, heartAni);
        }
        playGiftExtra(stageId);
    }

    @Override
    public void refreshMoney() {
        if(pagerGiftFragment != null){
            pagerGiftFragment.refreshMoney();
        }
    }

    @Override
    public void hideGiftLayAndShowTab1() {
        roomTabClick1();
        setFragmentSelection(0);
    }

    @Override
    public void showToast(String mess) {
        Utility.showToast(instance, mess);
    }

    /**
     * These are static, so the server list and the position in it outlive this activity and are
     * shared by every instance of it.
     */
    private static List<TsIpAndPort> tsIpAndPortList = new ArrayList<TsIpAndPort>();
    private static int tsIndex = 0;
    @Override
    public void setTsIpAndPortList(TSInfo info) {
        // The previous list is replaced outright; tsIndex is left as is and is wrapped in
        // changeTsInfo.
        tsIpAndPortList =  RoomUtils.getIpAndPortList(info.szTsList, Utility.baseInfo.getIpType(), info.m_nTsPort, info.m_nTsPort_CNC);
    }

    @Override
    public void refreshYoukeCnt(int cnt) {
        youkeCount = cnt;
    }

    // 视频 start
    @Override
    public void vedioChangeAction(RoomAVSetting roomAVSetting) {
        this.roomAVSetting = roomAVSetting;
        Utility.roomAVSetting = roomAVSetting;

        if(__hasVedio == 1){
            changeVedio(__userId);
        }
    }

    // 升级消息
    @Override
    public void userInfoChangeAction(UserInfoChange infoChange) {
        StringBuffer mess = new StringBuffer();

        // A host level-up takes priority; when it applies, any rich level in the same message is
        // ignored.
        if(infoChange.m_nUserId == _room.getMngerid() && infoChange.hostLevel > 0){// 主播升级
            // hostLevel counts from 1, while STAR_URLS_COLOR counts from 0; a level outside the
            // table falls back to index 0.
            int starLevel = infoChange.hostLevel - 1;
            if(starLevel < 0 || starLevel >= Constants.STAR_URLS_COLOR.length){
                starLevel = 0;
            }
            // Index 0 never changes the image, so the icon only updates from the second host level
            // up.
            if(starLevel > 0){
                hostImg.setImageResource(Constants.STAR_URLS_COLOR[starLevel]);
            }

            mess.append("javascript:appendNotice('");
            mess.append("<span class=\"info\">");
            mess.append("【升级消息】恭喜主播");
            mess.append(this.getHisHtmlById(infoChange.m_nUserId));
            mess.append("晋升");
            mess.append("<img class=\"imghost\" src=\"file:///android_res/drawable/xiu_star_"+infoChange.hostLevel+".png\">");
            mess.append("</span>");
            mess.append("')");
            publicWebViewLoadMess(mess.toString());
        }else if(infoChange.richLevel >0 && infoChange.richLevel <= 26){// 更新财富等级
            mess.append("javascript:appendNotice('");
            mess.append("<span class=\"info\">");
            mess.append("【升级消息】恭喜");
            mess.append(this.getHisHtmlById(infoChange.m_nUserId));
            mess.append("晋升");

            mess.append("<img height=\"20\" width=\"44\" src=\"file:///android_res/drawable/xiu_rich_"+infoChange.richLevel+".png\">");
            mess.append("</span>");
            mess.append("')");
            publicWebViewLoadMess(mess.toString());

            // The stored rich level is updated only when the local user is the one who levelled
            // up.
            if(infoChange.m_nUserId == Utility.user.getUserid()){
                Utility.user.setRichLevel(infoChange.richLevel);
            }
        }
    }

    // 送礼物
    @Override
    public void giftSendAction(Bundle bundle,int code) {
        this.setFragmentSelection(0);
        if(!Utility.IS_LOGIN && this.isNeedLogin()){
            showLoginAlert();
        }else{
            int toUserId = bundle.getInt("toUserId");
            String toUserName = bundle.getString("toUserName");

            // Code 1013 always sends to the host, replacing the target in the bundle, and stops if
            // the host is absent or not yet loaded.
            if ((code == 1013)) {
                if(!_hasHostInRoom || managerDetail==null){
                    Utility.showToast(instance, "主播不在房间!");
                    return;
                }
                toUserId = managerDetail.getUserid();
                toUserName = managerDetail.getNickname();
            }

            if(Utility.user.getUserid() == 5183826 ){
                playGiftExtra(gift.getStageid());
            }
            int _num = bundle.getInt("stageNum");

            int _stageId = gift.getStageid();
            // Code 1012 resends the quick gift, taking its stage id from giftFast instead of the
            // selected gift.
            if(code == 1012){
                _stageId = giftFast.getStageid();
            }

            // Stage type 10 with code 101 sends a package item; kinds 5 and 12 send nothing, 11
            // only shows a toast.
            if (code == 101 && gift.getStagetype() == 10) {
                if(gift.getPackageKind()==11){
                    Utility.showToast(instance,"此包裹不能赠送!");
                }else if(gift.getPackageKind()==13){
                    // The package id is the stage id divided by 10000; for stage id 1230000 it is
                    // 123.
                    SocketsServer.getInstance().SendPackageFireMsg(gift.getStageid()/10000);
                }else if(gift.getPackageKind() != 5 && gift.getPackageKind() != 12){
                    JSONObject json = new JSONObject();
                    try {
                        json.put("userid",Utility.user.getUserid());
                        json.put("dstuserid",toUserId);
                        json.put("packageid",gift.getStageid()/10000);
                        json.put("packagenum",_num);
                        json.put("parterid",ParterEnum.getCurrentParter().getKind());
                        json.put("roomid",_room.getRoomid());
                        json.put("sendflag",1);
                        json.put("srcname",Utility.user.getNickname());
                        json.put("dstname",toUserName);
                        SocketsServer.getInstance().SendPackageMsg(json.toString(),toUserId);
                    }catch (Exception e){
                        //json exception
                    }
                }
            }else{
                // A stage id of 0 means no gift has been chosen yet.
                if(_stageId == 0){
                    Utility.showToast(instance, "请先选择礼物!");
                }else{
                    UserInfoEx infoEx = SocketsServer.getInstance().getUserInfoByid(toUserId);
                    if (RoomUtils.isHideMan(infoEx.m_nUserInfo.m_nUserFlag) == 1) {
                        Utility.showToast(instance, "不能对隐身人进行此操作!");
                    } else {
                        // Type 3 gifts need a VIP level above 0, but only in rooms with parter id
                        // 55.
                        if (gift.getStagetype() == 3
                                && RoomUtils.getVipLevelByFlag(Utility.user.getFlag()) <= 0
                                && _room.getParterid() == 55) {
                            Utility.showToast(instance, "VIP才能赠送此类礼物!");
                        } else {
                            if (RoomUtils.isRoomGift(_stageId)) {//房间礼物
                                SocketsServer.getInstance().SendRoomStageMsg(Utility.user.getUserid(), toUserId,
                                        Utility.user.getNickname(), toUserName, _stageId, _num);
                            } else {
                                SocketsServer.getInstance().SendStageMsg(Utility.user.getUserid(), toUserId,
                                        Utility.user.getNickname(), toUserName, _stageId, _num);
                            }
                            // The last gift and count are saved per parter, which lets
                            // showActionBar show the quick gift button.
                            Utility.setGiftFast(_stageId,_num,_room.getParterid());//存储最近一次送礼物数据
                            // The quick gift button is not shown in full screen or while page 2 of
                            // the pager is open.
                            if(!isFulllScreen && mPager.getCurrentItem() != 2){
                                fastGIftLay.setVisibility(View.VISIBLE);
                            }
                            ImageLoader.getInstance().displayImage(Utility.giftMap.get(_stageId).getImageurl(), fastGIftImg, options);
                            fastGIftText.setText(String.valueOf(_num));
                        }
                    }
                }
            }
        }
    }

    // socket 相关
    @Override
    public void tsChangeAction(String ip, int port) {
        // Saved first so changeVedio and the AV module use the new server.
        this.__ip = ip;
        this.__port = port;

        // Without an AV module the address is only stored, but changeVedio still runs.
        if (aVModule != null) {
            Log.e("aVModule changeip", this.__ip+":"+this.__port);
            // __buffTimer is passed as the buffer value, 1000 by default.
            aVModule.SetBaseInfo(this.__ip, this.__port, this.__roomId, this.__userId, this.__buffTimer);
        }

        changeVedio(this.__userId);
    }

    @Override
    public void noVedioAction() {
        laodingBar.setVisibility(View.GONE);
        playLayout.setBackgroundResource(R.drawable.xiu_no_video_bg);
    }

    @Override
    public void addHornMessage(String json) {
        // Horn messages are dropped entirely in full screen, not queued for later.
        if(!isFulllScreen){
            try {
                JSONArray arrays = new JSONArray(json);
                for (int i = 0; i < arrays.length(); i++) {
                    JSONObject jsonObj = arrays.getJSONObject(i);
                    PresentStageResInfo  info = new PresentStageResInfo(jsonObj);
                    // A gift id not in giftMap stops the whole batch, so later entries in the same
                    // array are skipped too.
                    if(Utility.giftMap.get(info.m_nStageID) == null){
                        return;
                    }else{
                        StringBuffer mess = new StringBuffer();

                        // A hide flag of 1 shows the sender or receiver as 神秘人 and leaves out the
                        // name and id.
                        if (info.m_btSendUserHideFlag == 1) {
                            mess.append("神秘人");
                        } else {
                            mess.append(info.m_strSndUserName);

                            mess.append("("+info.m_nUserID+")");
                        }

                        mess.append(" 送给 ");
                        if (info.m_btRecvUserHideFlag == 1) {
                            mess.append("神秘人");
                        } else {
                            mess.append(info.m_strRcvUserName);

                            mess.append("("+info.m_nDestUserID+")");
                        }

                        mess.append(info.m_nRealStageNumb);
                        mess.append(" "+Utility.giftMap.get(info.m_nStageID).getUnit());
                        mess.append(" "+Utility.giftMap.get(info.m_nStageID).getStagename());

                        final String message = mess.toString();
                        ImageLoader.getInstance().loadImage(Utility.giftMap.get(info.m_nStageID).getImageurl(),options,
                                new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String arg0, View arg1) {

                                    }

                                    @Override
                                    public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {

                                    }

                                    @Override
                                    public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                                        FlipMessage flip = new FlipMessage();
                                        flip.setMessage(message);
                                        // The gift image is scaled to 26 by 26 dp for the marquee
                                        // line.
                                        flip.setGiftBitmap(Utility.zoomBitmap(arg2, Utility.dip2px(26), Utility.dip2px(26)));
                                        marqueeTextSurfaceView.setVisibility(View.VISIBLE);
                                        marqueeTextSurfaceView.addFlipMessage(flip);
                                    }

                                    @Override
                                    public void onLoadingCancelled(String arg0, View arg1) {

                                    }
                                });

                    }
                }
            } catch (Exception e) {
            }
        }
    }

    private void showActionBar(){
        // The bar reappears 300 ms later; each button is checked against the state at that moment,
        // not at the call.
        actionBars.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(actionBars.getVisibility() == View.GONE){
                    actionBars.setVisibility(View.VISIBLE);
                }
                if(Utility.getGiftFast(_room.getParterid())!=null && !isFulllScreen){
                    fastGIftLay.setVisibility(View.VISIBLE);
                }
                if(starGiftList.size() > 0 && !isFulllScreen){
                    starGiftLay.setVisibility(View.VISIBLE);
                }
                showPrivateBtn();
            }
        },300);
    }

    private void hideActionBar(){
        actionBars.setVisibility(View.GONE);
        fastGIftLay.setVisibility(View.GONE);
        // The star gift button is set to INVISIBLE, unlike the others, so it keeps its space in
        // the layout.
        starGiftLay.setVisibility(View.INVISIBLE);
        hidePrivateBtn();
    }

    private void showPrivateBtn(){
        privateBtn.setVisibility(View.VISIBLE);
        isShowPrivateBtn = true;
    }

    private void hidePrivateBtn(){
        privateBtn.setVisibility(View.GONE);
        isShowPrivateBtn = false;
    }

    private void doWithNetRate(){
        // A cancelled Timer cannot be scheduled again, so a new one is created each time;
        // cancelling first keeps only one rate check running.
        m_Timer.cancel();
        m_Timer = new Timer();
        // The first check runs 5 seconds after the call and then every 5 seconds.
        m_Timer.schedule(new MyTask(), 5000, 5000);
    }

    private void changeTsInfo(){
        // With no server list, a run of high rates has no effect.
        if(tsIpAndPortList == null || tsIpAndPortList.size()==0){
            // no ts list
        }else {
            // tsIndex is static and the list can be replaced with a shorter one, so it is wrapped
            // back into range before use; with 3 servers an index of 7 becomes 1.
            if(tsIndex >= tsIpAndPortList.size()){
                tsIndex = tsIndex%tsIpAndPortList.size();
            }
            if(tsIndex < tsIpAndPortList.size()){
                TsIpAndPort ipAndPort = tsIpAndPortList.get(tsIndex);
                Message msg = new Message();
                Bundle b = new Bundle();
                // Code 106 tells the handler to switch the TS server to the ip and port in this
                // bundle.
                b.putInt("code", 106);
                b.putString("ip", ipAndPort.getIpaddress());
                b.putInt("port",ipAndPort.getPort());
                msg.setData(b);
                getHandler().sendMessage(msg);
                // Each switch moves to the next server, so repeated switches cycle through the
                // whole list.
                tsIndex++;
            }
        }
    }

    private void doGoHostDetail(String userId) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("myUserId", String.valueOf(Utility.user.getUserid()));

        ApiClient.getInstance().doGetUserDetailAction(new ApiHandler() {

            @Override
            public void onSuccess(String response) {
                managerDetail = ApiData.getInstance().doGetUserDetailAction(response);
                // The views update only when returnCode is 0, yet managerDetail is replaced even
                // on failure and gotoManagerDetail can still open it.
                if(managerDetail.getReturnCode() == 0){
                    managerNameView.setText(managerDetail.getNickname());
                    managerIdView.setText("ID:" + managerDetail.getUserid());
                    // Star level counts from 1; levels 1 and below map to index 0.
                    hostImg.setImageResource(Constants.STAR_URLS_COLOR[managerDetail.getStarlevel()-1 > 0 ? managerDetail.getStarlevel()-1 : 0]);
                    // The album is shown only when the room is not online.
                    if(_room.getIsonline() != 1){

                        showUserAlbum(managerDetail);
                    }
                    Utility.user.setInHostId(managerDetail.getUserid());
                    Utility.user.setIsadd(managerDetail.getIsadd());
                    flipAdapter.setAttNum(managerDetail.getFansNum());
                    flipAdapter.notifyDataSetChanged();
                    // An isadd of 1 flips the follow view to page 1, otherwise to page 0.
                    if(managerDetail.getIsadd() == 1){
                        mFlipView.smoothFlipTo(1);
                    }else{
                        mFlipView.smoothFlipTo(0);
                    }
                }
            }
        }, params);
    }
}
