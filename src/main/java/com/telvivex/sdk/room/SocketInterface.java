/*
 * Callbacks through which socket message handling reaches the room screen: socket-package types
 * such as SongInfoObj, TSInfo and UserInfoChange arrive as arguments, counts and message strings
 * arrive as plain values, and a few methods return HTML or resource strings to the caller.
 */
package com.telvivex.sdk.room;

import android.content.Intent;
import android.os.Bundle;

import com.telvivex.sdk.sockets.BaoxiangInfoObj;
import com.telvivex.sdk.sockets.PackageRecObj;
import com.telvivex.sdk.sockets.PresentStageResInfo;
import com.telvivex.sdk.sockets.RoomAVSetting;
import com.telvivex.sdk.sockets.RoomSrv_ModifySongUser;
import com.telvivex.sdk.sockets.SongInfoObj;
import com.telvivex.sdk.sockets.SongRequestReturn;
import com.telvivex.sdk.sockets.SongTagRemoteInfo;
import com.telvivex.sdk.sockets.SongmusicInfo;
import com.telvivex.sdk.sockets.TSInfo;
import com.telvivex.sdk.sockets.UserInfoChange;
import com.telvivex.sdk.sockets.WinTotalInfoNew;

public interface SocketInterface {
    public void setRoomStarGiftList(String testMess);

    /**
     * sendBroadcast(Intent), getString(int) and finish() share their signatures with Android
     * Context and Activity methods, so an Activity implementer satisfies them with inherited ones.
     */
    public void sendBroadcast(Intent it);

    public void giftSendAction(Bundle bundle, int btn);

    public void addRoomInMessage(String callMess, int userLevel);

    public void addRoomOutMessage(String callMess);

    public void orderSongMessageHandler(SongTagRemoteInfo songTag);

    public void songModifyHandler(SongmusicInfo songInfo);

    public void songOrderListModifyHandler(SongInfoObj songInfo);

    public void flipMessageHandler();

    public void orderSongSelfMessageHandler(SongRequestReturn songRequestReturn);

    public void winMessageNewHandler(WinTotalInfoNew winInfo);

    public void userInfoChangeAction(UserInfoChange userInfoChange);

    void addFlipMessage(String faltMessage);

    void addHornMessage(String hornMessage);

    void addVideoMessage(Bundle bundle);

    void noVedioAction();

    void lianMaiAction();

    void refreshByRoomId(int newRoomid);

    /**
     * Returns a boxed Boolean; a null result throws when unboxed in a condition.
     */
    Boolean isShowShareBtn();

    /**
     * One of four methods returning HTML as a String, alongside getHisHtmlById and the two
     * getPersonSelfHtml variants.
     */
    String getPersonHtmlById(int transId);

    void publicWebViewLoadMess(String appendText);

    /**
     * isCurrentPrivateFragment is a boxed Boolean, so null can be passed and unboxing it would
     * throw.
     */
    void privateWebViewLoadMess(String appendText, Boolean isCurrentPrivateFragment);

    void hornWebViewLoadMess(String hornMess);

    void freeGiftChange(int count, int giftCnt);

    void setFragmentSelection(int index);

    void addNewDiangeQishiMessage(RoomSrv_ModifySongUser modifySongUser);

    void setHostImageView(String url);

    /**
     * Fans count arrives as long while the lebao count below arrives as int.
     */
    void hostFansNumMessage(long parseLong);

    void hostLebaoNumMessage(int parseInt);

    void refreshUserPackageNum();

    void showPayAlert();

    void vedioChangeAction(RoomAVSetting column);

    void finish();

    /**
     * Takes a whole TSInfo, while tsChangeAction takes a single address string and port.
     */
    void setTsIpAndPortList(TSInfo tsInfo);

    void tsChangeAction(String column, int port);

    /**
     * showInPublic is a boxed Boolean like the private flag above.
     */
    void mDanmakuViewLoadMess(String appendText, Boolean showInPublic);

    /**
     * Box counts come in two calls, total and user, matching BoxInterface's two count setters.
     */
    void refreshBoxTotalCnt(int boxCount);

    void refreshBoxUserCnt(int tempBoxCount);

    void showGifSendAni(PresentStageResInfo presentStageRes);

    void showNeedTicketMessage();

    void giftSendErrorAction(int giftErrorCount);

    void refreshMoney();

    void showBoxGiftMess(BaoxiangInfoObj boxInfoObj);

    void showLebaoAnimation(PackageRecObj parseObject);

    void hideGiftLayAndShowTab1();

    void refreshUserList();

    String getString(int id);

    String getFaceImg(String faceMessage);

    void refreshUserChangeList();

    void showToast(String mess);

    String getHisHtmlById(int faceId);

    String getPersonSelfHtml();

    String getPersonSelfHtmlWithout();

    void refreshYoukeCnt(int serverYoukeCount);
}
