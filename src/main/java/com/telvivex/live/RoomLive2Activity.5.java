package com.telvivex.live;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.sharesdk.framework.PlatformActionListener;
import com.telvivex.live.fragment.LiveGiftPagerFragment;
import com.telvivex.live.util.ConstantsLive;
import com.telvivex.sdk.common.AttOnlineInterface;
import com.telvivex.sdk.dal.ActiveEvent;
import com.telvivex.sdk.dal.Gift;
import com.telvivex.sdk.dal.HostStarInfo;
import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.dal.UserJson;
import com.telvivex.sdk.handler.PublicChatHandler;
import com.telvivex.sdk.intent.SnsShareInterface;
import com.telvivex.sdk.room.BoxInterface;
import com.telvivex.sdk.room.EggInterface;
import com.telvivex.sdk.room.GiftInterface;
import com.telvivex.sdk.room.MoreTabClick;
import com.telvivex.sdk.room.SocketInterface;
import com.telvivex.sdk.room.StopInterface;
import com.telvivex.sdk.room.UserListInterface;
import com.telvivex.sdk.sockets.PresentStageResInfo;
import com.telvivex.sdk.sockets.SocketsServer;
import com.telvivex.sdk.sockets.UserHasAuth;
import com.telvivex.sdk.sockets.UserInfo;
import com.telvivex.sdk.util.RoomUtils;
import com.telvivex.sdk.util.Utility;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;

public class RoomLive2Activity extends Cocos2dxActivity implements
        MoreTabClick, SocketInterface, GiftInterface, SnsShareInterface,
        EggInterface, BoxInterface, AttOnlineInterface, UserListInterface,
        StopInterface, PlatformActionListener {
    /**
     * 礼物动画
     */
    private RelativeLayout giftAniBgView1;
    private ImageView gitAniImg1;
    private TextView sendUserText1;
    private ImageView sendUserImg1;
    private TextView sendMessageText1;
    private RelativeLayout giftAniBgView2;
    private ImageView gitAniImg2;
    private TextView sendUserText2;
    private ImageView sendUserImg2;
    private TextView sendMessageText2;
    private Timer giftAniTimer;
    private PresentStageResInfo stageinfo1;
    private PresentStageResInfo stageinfo2;
    private Boolean _hasHostInRoom = false;//是否已经欢迎过星主
    protected RoomLive2Activity instance;

    protected Room _room;
    /**
     * 聊天
     */
    private PublicChatHandler publicChatHandler;
    private int privateNum = 0;
    private PublicChatHandler privateChatHandler;
    private ImageView moreTipsImg;
    private int fragmentIndex;
    /**
     * 礼物
     */
    private LiveGiftPagerFragment pagerGiftFragment;

    private RelativeLayout mContentView2Lay;
    private RelativeLayout mContentView;

    @Override
    public void publicWebViewLoadMess(String mess) {
        if (publicChatHandler != null) {
            publicChatHandler.addMessage(mess);
        }
    }

    @Override
    public void privateWebViewLoadMess(String privateMess,
                                       Boolean showPrivateTips) {
        if (fragmentIndex != 6) // 不是私聊视图，就要显示提示
        {
            moreTipsImg.setVisibility(View.VISIBLE);
            privateNum++;
            if (privateNum > 99)
                privateNum = 99;
        }
        if (privateChatHandler != null) {
            privateChatHandler.addMessage(privateMess);
        }
    }

    @Override
    public Boolean isShowShareBtn() {
        return null;
    }

    @Override
    public void showPayAlert() {
    }

    @Override
    public void addRoomInMessage(String json, int code) {
        try {
            JSONObject jsonObj = new JSONObject(json);
            UserInfo userInfo = new UserInfo(jsonObj);
            /**隐身人不显示**/
            if ((RoomUtils.isHideMan(userInfo.m_nUserFlag) == 1)
                    && !UserHasAuth.canSeeHideman(userInfo.m_nUserFlag,
                    userInfo.m_nUserId, Utility.user.getRoomExFlag(),Utility.user.getRoomFlag(),
                    Utility.user.getmUserid()))
                return;
            int richRank = userInfo.m_nUserLevel;
            int vipRank = RoomUtils.getVipLevelByFlag(userInfo.m_nUserFlag);
            int hostRank = 0;
            if (_room.getRoomflag() == 6) {
                if (userInfo.m_nUserId == _room.getMngerid())
                    hostRank = RoomUtils.getHostLevel(userInfo.m_nUserFlag);
            } else {
                hostRank = RoomUtils.getParterHostLevel(userInfo.m_nUserFlag);
            }
            if (vipRank == -1 && richRank < 0 && hostRank <= 0)
                return;
            if (code == 6
                    && SocketsServer.getInstance()
                    .getUserInfoByid(userInfo.m_nUserId).m_nAddFlag == 0)
                return;
            StringBuffer webMess = new StringBuffer();
            /**特殊标志**/
            if (hostRank > 0 && _room.getRoomflag() == 6) {
                _hasHostInRoom = true;
                webMess.append("<img class=\"imghost\" src=\"file:///android_res/drawable/xiu_star_"
                        + hostRank + ".png" + "\">");
                /**判断是否周星或月星**/
                List<HostStarInfo> starWeekEnumList = RoomUtils.getHostWeekStar(userInfo.m_nStageStarId, userInfo.m_nOtherFlag);
                if (starWeekEnumList.size() > 0) {
                    StringBuffer starMess = new StringBuffer();
                    for (HostStarInfo starEnum : starWeekEnumList) {
                        Gift starGift = Utility.giftMap.get(starEnum.getStageId());
                        if (starGift == null) continue;
                        if (DiskCacheUtils.findInCache(starGift.getImageurl(), ImageLoader.getInstance().getDiskCache()) != null) {
                            String imgPath = ImageLoader.getInstance().getDiskCache().get(starGift.getImageurl()).getAbsolutePath();
                            starGift.setCachePath(imgPath);
                        } else {
                            ImageLoader.getInstance().loadImage(starGift.getImageurl(), options, null);
                        }
                        starMess.append("<img class=\"imggift\"  src=\"" + starGift.getCachePath() + "\">");
                    }
                    starMess.append("周星主播" + getPersonHtmlByIdName(userInfo.m_nUserId, userInfo.m_strUserName) + getUserInAndOutHtml(" 进入房间"));
                    publicWebViewLoadMess(getJsAppendItem(starMess.toString()));
                }

                List<HostStarInfo> starMonthEnumList = RoomUtils.getHostMonthStar(userInfo.m_nStageStarId, userInfo.m_nOtherFlag);
                if (starMonthEnumList.size() > 0) {
                    StringBuffer starMess = new StringBuffer();
                    for (HostStarInfo starEnum : starMonthEnumList) {
                        Gift starGift = Utility.giftMap.get(starEnum.getStageId());
                        if (starGift == null) continue;
                        if (DiskCacheUtils.findInCache(starGift.getImageurl(), ImageLoader.getInstance().getDiskCache()) != null) {
                            String imgPath = ImageLoader.getInstance().getDiskCache().get(starGift.getImageurl()).getAbsolutePath();
                            starGift.setCachePath(imgPath);
                        } else {
                            ImageLoader.getInstance().loadImage(starGift.getImageurl(), options, null);
                        }
                        starMess.append("<img class=\"imggift\"  src=\"" + starGift.getCachePath() + "\">");
                    }
                    starMess.append("月星主播" + getPersonHtmlByIdName(userInfo.m_nUserId, userInfo.m_strUserName) + getUserInAndOutHtml(" 进入房间"));
                    publicWebViewLoadMess(getJsAppendItem(starMess.toString()));
                }
            }

            if (hostRank > 0 && _room.getRoomflag() != 6) {
                webMess.append("<img class=\"imghost\" src=\"file:///android_res/drawable/xiu_parter_star"
                        + hostRank + ".png" + "\">");
            }
            if (richRank >= 0 && hostRank == 0)// 主播不显示财富等级
            {
                webMess.append("<img  class=\"imghost\" src=\"file:///android_res/drawable/xiu_rich_"
                        + richRank + ".png" + "\">");
            }
            if (vipRank != -1) {
                webMess.append("<img class=\"imgvip\" src=\"file:///android_res/drawable/xiu_vip"
                        + vipRank + ".png" + "\">");
            }
            if ((userInfo.m_nUserExFlag & 0x10000) > 0) {
                webMess.append(_room.getRoomname() + "的点歌骑士");
            }
            webMess.append(getPersonHtmlByIdName(userInfo.m_nUserId,
                    userInfo.m_strUserName));
            webMess.append(getUserInAndOutHtml("进入房间"));
            publicWebViewLoadMess(getJsAppendItem(webMess.toString()));
            /** 添加活動勳章**/
            if (userInfo.m_nReserveFlag != 0) {
                List<ActiveEvent> activeList = RoomUtils.getActiveEvent(userInfo.m_nReserveFlag);
                if (activeList.size() > 0) {
                    StringBuffer activeMess = new StringBuffer();
                    for (ActiveEvent activeEvent : activeList) {
                        if (activeEvent.getEnterRoomPic() != null) {
                            activeMess.append("<img src=\"" + activeEvent.getEnterRoomPic() + "\">");
                        }
                    }
                    activeMess.append(getPersonHtmlByIdName(userInfo.m_nUserId, userInfo.m_strUserName) + getUserInAndOutHtml(" 进入房间"));
                    publicWebViewLoadMess(getJsAppendItem(activeMess.toString()));
                }
            }

        } catch (Exception e) {
        }
    }
    private String getJsAppendItem(String text1) {
        return "javascript:appendItem('" + text1.replaceAll("'", "") + "')";
    }
    private String getJsAppendItem2(String text1, String text2) {
        return "javascript:appendItem2('" + text1.replaceAll("'", "") + "','" + text2.replaceAll("'", "") + "')";
    }

    @Override
    public void addRoomOutMessage(String json) {

    }

    public String getUserInAndOutHtml(String mess) {
        return mess;
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
        }

        ;
    };
    private List<PresentStageResInfo> presentStageResInfoList = new ArrayList<PresentStageResInfo>();

    private void startAniTimer() {
        if (giftAniTimer != null) {
            giftAniTimer.cancel();
            giftAniTimer = new Timer();
            giftAniTimer.schedule(new GiftAniTask(), 300, 300);
        } else {
            giftAniTimer = new Timer();
            giftAniTimer.schedule(new GiftAniTask(), 0, 300);
        }
    }

    private int tempNum = 1;
    private int tempNum2 = 1;

    @Override
    public void showGifSendAni(PresentStageResInfo stageinfo) {
        int stageId = stageinfo.m_nStageID;
        presentStageResInfoList.add(stageinfo);
        startAniTimer();
        playGiftExtra(stageId);

    }

    public void gifSendAniAction(PresentStageResInfo stageinfo) {
        if (stageinfo1 != null
                && (stageinfo1.m_nUserID != stageinfo.m_nUserID || stageinfo1.m_nStageID != stageinfo.m_nStageID)) {
            if ((stageinfo2 == null)
                    || (stageinfo2.m_nUserID == stageinfo.m_nUserID && stageinfo2.m_nStageID == stageinfo.m_nStageID)) {
                mHandler.removeCallbacks(hideGiftAniVeiw2);
                stageinfo2 = stageinfo;
                sendUserText2.setText(stageinfo.m_strSndUserName);
                sendMessageText2.setText("送   "
                        + Utility.giftMap.get(stageinfo.m_nStageID).getStagename()
                        + "  x" + stageinfo.m_nRealStageNumb);
                ImageLoader.getInstance().displayImage(
                        Utility.giftMap.get(stageinfo.m_nStageID).getImageurl(), gitAniImg2, options);
                String path = "drawable://" + ConstantsLive.IMG_AVATER_DEFAULT[stageinfo.m_nUserID
                        % ConstantsLive.IMG_AVATER_DEFAULT.length];
                UserJson userJson = Utility.getUserJson(String.valueOf(stageinfo.m_nUserID));
                if (userJson != null)
                    path = userJson.getPic();

                if (path != null)
                    ImageLoader.getInstance()
                            .displayImage(path, sendUserImg2, options);

                if (stageinfo.m_nRealStageNumb >= 10) {
                    giftAniBgView2.setSelected(true);
                    sendUserText2.setSelected(true);
                    sendMessageText2.setSelected(true);
                } else {
                    giftAniBgView2.setSelected(false);
                    sendUserText2.setSelected(false);
                    sendMessageText2.setSelected(false);
                }
                startGiftAnimation2(tempNum2++, stageinfo.m_nRealStageNumb);
                mHandler.postDelayed(hideGiftAniVeiw2, 5000);

            }
        } else {
            mHandler.removeCallbacks(hideGiftAniVeiw1);
            stageinfo1 = stageinfo;
            sendUserText1.setText(stageinfo.m_strSndUserName);
            sendMessageText1.setText("送   "
                    + Utility.giftMap.get(stageinfo.m_nStageID).getStagename()
                    + "  x" + stageinfo.m_nRealStageNumb);

            ImageLoader.getInstance().displayImage(
                    Utility.giftMap.get(stageinfo.m_nStageID).getImageurl(), gitAniImg1, options);

            String path = "drawable://" + ConstantsLive.IMG_AVATER_DEFAULT[stageinfo.m_nUserID
                    % ConstantsLive.IMG_AVATER_DEFAULT.length];
            UserJson userJson = Utility.getUserJson(String.valueOf(stageinfo.m_nUserID));
            if (userJson != null)
                path = userJson.getPic();

            if (path != null) {
                ImageLoader.getInstance().displayImage(path, sendUserImg1, options);
            }
            if (stageinfo.m_nRealStageNumb >= 10) {
                giftAniBgView1.setSelected(true);
                sendUserText1.setSelected(true);
                sendMessageText1.setSelected(true);
            } else {
                giftAniBgView1.setSelected(false);
                sendUserText1.setSelected(false);
                sendMessageText1.setSelected(false);
            }
            startGiftAnimation1(tempNum++, stageinfo.m_nRealStageNumb);
            mHandler.postDelayed(hideGiftAniVeiw1, 5000);
        }

    }

    @Override
    public void refreshMoney() {
        if (pagerGiftFragment != null)
            pagerGiftFragment.refreshMoney();
    }

    @Override
    public void hideGiftLayAndShowTab1() {
    }

    @Override
    public void giftSendErrorAction(int errorCode) {
        if (errorCode == 21762) {
            showMoneyNotEnoughView();
            Utility.showToast(instance, "余额不足!");
        } else if (errorCode == 21764)
            Utility.showToast(instance, "需要VIP!");
        else
            Utility.showToast(instance, "发送礼物失败!" + errorCode);
    }

    /**
     * 显示连麦界面
     **/
    private void showLianMaiViewAnimation() {

        mContentView2Lay.setVisibility(View.VISIBLE);
        ObjectAnimator obj1 = ObjectAnimator.ofFloat(mContentView,
                "translationX", new float[]{0, -Utility.screenWidth / 4})
                .setDuration(300);
        ObjectAnimator obj3 = ObjectAnimator
                .ofFloat(mContentView, "scaleX", new float[]{1.0f, .5f})
                .setDuration(300);
        obj1.start();
        obj3.start();
    }

    /**
     * 隐藏连麦界面
     **/
    private void hideLianMaiViewAnimation() {
        mContentView2Lay.setVisibility(View.GONE);
        ObjectAnimator obj1 = ObjectAnimator.ofFloat(mContentView,
                "translationX", new float[]{-Utility.screenWidth / 4, 0})
                .setDuration(300);
        ObjectAnimator obj3 = ObjectAnimator
                .ofFloat(mContentView, "scaleX", new float[]{.5f, 1.0f})
                .setDuration(300);
        obj1.start();
        obj3.start();

    }

    private class GiftAniTask extends TimerTask {
        @Override
        public void run() {
            mHandler.post(giftAnimationRun);
        }
    }
}
