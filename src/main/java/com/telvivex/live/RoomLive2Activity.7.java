package com.telvivex.live;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import cn.sharesdk.framework.PlatformActionListener;
import com.telvivex.live.handler.RoomUserListHandler;
import com.telvivex.live.room.RoomMorePopView;
import com.telvivex.live.room.RoomSharePopView;
import com.telvivex.sdk.RoomBoxFragment2;
import com.telvivex.sdk.bo.PackageBo;
import com.telvivex.sdk.common.AttOnlineInterface;
import com.telvivex.sdk.dal.FlipMessage;
import com.telvivex.sdk.dal.Gift;
import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.dal.User;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.handler.PublicChatHandler;
import com.telvivex.sdk.intent.SnsShareInterface;
import com.telvivex.sdk.room.BoxInterface;
import com.telvivex.sdk.room.EggInterface;
import com.telvivex.sdk.room.GiftInterface;
import com.telvivex.sdk.room.MoreTabClick;
import com.telvivex.sdk.room.SocketInterface;
import com.telvivex.sdk.room.StopInterface;
import com.telvivex.sdk.room.UserListInterface;
import com.telvivex.sdk.sockets.BaoxiangInfoObj;
import com.telvivex.sdk.sockets.PackageRecObj;
import com.telvivex.sdk.sockets.PresentStageResInfo;
import com.telvivex.sdk.sockets.RoomSrv_ModifySongUser;
import com.telvivex.sdk.sockets.SocketsServer;
import com.telvivex.sdk.sockets.SongDetail;
import com.telvivex.sdk.sockets.SongInfoObj;
import com.telvivex.sdk.sockets.SongOrderDetail;
import com.telvivex.sdk.sockets.SongRequestReturn;
import com.telvivex.sdk.sockets.SongTagRemoteInfo;
import com.telvivex.sdk.sockets.SongmusicInfo;
import com.telvivex.sdk.sockets.WinTotalInfoNew;
import com.telvivex.sdk.util.Utility;
import com.telvivex.sdk.views.MarqueeTextSurfaceLiveView;
import com.telvivex.sdk.views.MyAlertTwoDialog;
import com.telvivex.sdk.views.ResizeLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONObject;

public class RoomLive2Activity extends Cocos2dxActivity  implements MoreTabClick,SocketInterface,GiftInterface,SnsShareInterface,EggInterface,BoxInterface,AttOnlineInterface,UserListInterface,StopInterface,PlatformActionListener {

    protected Room _room;
    
    protected RoomLive2Activity instance;
    private RelativeLayout finishLay;
    private PublicChatHandler publicChatHandler;
    private RoomBoxFragment2 roomBoxFragment;
    private ResizeLayout mView;
    private RoomSharePopView roomSharePopView;
    private View selGiftView;
    private TextView onlineNumView;
    private TextView fansNumView;
    private RoomUserListHandler userListHandler;
    private RoomMorePopView roomMorePopView;
    private int youkeCount = 0;

    private MarqueeTextSurfaceLiveView marqueeTextSurfaceView;

    private int _boxCnt = 0;
    private int _boxUserCnt = 0;

    private Gift gift = new Gift();
    
    private RelativeLayout alarmChooseLay;

    private void showLoading(){

    }

    private void hideLoading(){

    }

    public void setStageId(Gift newGift){
        this.gift = newGift;
    }

    public void hostLebaoNumMessage(int lebaoCount){

    }
    public void addHornMessage(String message){
        
        if(finishLay.getVisibility() == View.VISIBLE){
            return;
        }
        
        try{
            JSONArray arrays = new JSONArray(message);
            for(int i = 0; i < arrays.length(); i++){
                JSONObject jsonObj = arrays.getJSONObject(i);
                final PresentStageResInfo info = new PresentStageResInfo(jsonObj);
                if(Utility.giftMap.get(info.m_nStageID) == null){
                    return;
                }
                StringBuffer mess = new StringBuffer();
                if(info.m_btSendUserHideFlag == 1){
                    mess.append("神秘人");
                } else {
                    mess.append(info.m_strSndUserName);
                    mess.append("("+info.m_nUserID+")");
                }
                mess.append(" 送给 ");
                if(info.m_btRecvUserHideFlag == 1){
                    mess.append("神秘人");
                } else {
                    mess.append(info.m_strRcvUserName);
                    mess.append("("+info.m_nDestUserID+")");
                }
                mess.append(info.m_nRealStageNumb);
                mess.append(" "+Utility.giftMap.get(info.m_nStageID).getUnit());
                mess.append(" "+Utility.giftMap.get(info.m_nStageID).getStagename());
                final String message_last = mess.toString();
                ImageLoader.getInstance().loadImage(Utility.giftMap.get(info.m_nStageID).getImageurl(), options, new ImageLoadingListener() {
                    
                    @Override
                    public void onLoadingStarted(String arg0, View arg1) {}
                    
                    @Override
                    public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {}
                    
                    @Override
                    public void onLoadingComplete(String imageUri, View arg1, Bitmap arg2) {
                        FlipMessage flip = new FlipMessage();
                        flip.setMessage(message_last);
                        flip.setGiftBitmap(Utility.zoomBitmap(arg2, Utility.dip2px(20), Utility.dip2px(20)));
                        if(finishLay.getVisibility() != View.VISIBLE){
                            marqueeTextSurfaceView.setVisibility(View.VISIBLE);
                            marqueeTextSurfaceView.addFlipMessage(flip);
                        }
                    }
                    
                    @Override
                    public void onLoadingCancelled(String arg0, View arg1) {}
                });
            }
        }catch(Exception e){
            
        }
        
    }
    public void addFlipMessage(String message) {
        
    }

    @Override
    public String getFaceImg(String snsId){
        return null;
    }

    @Override
    public String getHisHtmlById(int dwUserId){
        String html = "<a class=\"personself\" >" + encodeHtmlText(SocketsServer.getInstance().getHisUserInfoByid(dwUserId).m_nUserInfo.m_strUserName) + "</a>";
        return html;
    }

    private static String encodeHtmlText(String text) {
        if (text == null) {
            return null;
        }
        return TextUtils.htmlEncode(text).replace("\\", "&#92;");
    }

    @Override
    public String getPersonSelfHtml() {
        StringBuffer returnMess = new StringBuffer();
        returnMess.append("<a class=\"" + "personself" + "\">");
        returnMess.append("您: ");
        returnMess.append("</a>");
        return returnMess.toString();
    }
    
    @Override
    public String getPersonSelfHtmlWithout() {
        StringBuffer returnMess = new StringBuffer();
        returnMess.append("<a class=\"" + "personself" + "\">");
        returnMess.append("您");
        returnMess.append("</a>");
        return returnMess.toString();
    }

    @Override
    public void refreshByRoomId(int arg0) {
        Utility.showProgressDialog(instance, "主播下麦", "房间转移中...");
        this.doInNewRoon(arg0);
    }

    public void setHostImageView(String base64Str){
        
    }

    public void flipMessageHandler(){
        
    }

    public void popShareView() {
        if (!Utility.IS_LOGIN) {
            showLoginAlert();
            return ;
        }
        roomSharePopView.show(mView);
    }

    public void showLoginAlert() {
        
        
    }

    public void refreshUserList() {
        int _cur_count = SocketsServer.getInstance().getUserInfoNoSort().size() + youkeCount;
        onlineNumView.setText(new StringBuilder(String.valueOf(_cur_count)).append("人").toString());
        userListHandler.refresh(0);
    }

    @Override  
    public void doGoUserDetail(String userId) {
        Map<String,String> params = new HashMap<String,String>();
        params.put("userId", userId);
        params.put("myUserId", String.valueOf(Utility.user.getUserid()));
        ApiClient.getInstance().doGetUserDetailAction(new ApiHandler() {
            public void onSuccess(String results) {
                User user = ApiData.getInstance().doGetUserDetailAction(results);
                Utility.closeProgressDialog();
                RoomLive2Activity.this.gotoUserDetailActivity(user);
            }
        }, params);
    }
    public void gotoUserDetailActivity(User user) {

        
        
    }

    @Override
    public void gotoRankFansActivity() {

        
        
    }

    @Override
    public void gotoManagerDetail(){
        
        
    }

    @Override
    public void gotoRankActivity() {
        
    }
    @Override
    public void gotoSmallActivity(){
        
        
    }
    @Override
    public void refreshBoxTotalCnt(int boxCnt) {
        this._boxCnt = boxCnt;
        if(roomBoxFragment != null){
            roomBoxFragment.reFresh(false);
        }
    }
    @Override
    public void refreshBoxUserCnt(int boxUserCnt) {
        this._boxUserCnt = boxUserCnt;
        if(roomMorePopView != null){
            roomMorePopView.refreshUserBoxCnt(_boxUserCnt);
        }
        if(roomBoxFragment != null){
            roomBoxFragment.reFresh(false);
        }
    }
    @Override
    public void showBoxGiftMess(BaoxiangInfoObj boxInfo) {
        if(roomBoxFragment != null){
            roomBoxFragment.showPriceMess(boxInfo);
        }
    }

    @Override
    public void refreshUserChangeList(){
    }

    @Override
    public void setRoomStarGiftList(String starIds){

    }

    @Override
    public void refreshUserPackageNum(){

        Intent intent2 = new Intent("com.telvivex.user.PACKAGECHANGE");
        instance.sendBroadcast(intent2);

    }

    @Override
    public void mDanmakuViewLoadMess(String mess,Boolean isSelf){

    }

    @Override
    public Boolean showFreeGift(){
        return true;
    }

    @Override
    public void freeGiftChange(int freeGiftNum, int freeGiftSec) {
        Utility.freeGiftNum = freeGiftNum;
        Utility.freeGiftSec = freeGiftSec;
        try{
            if(Utility.packageBoMap == null){
                return ;
            }
            PackageBo packageBo = Utility.packageBoMap.get(Utility.baseInfo.getFreePackageId());
            if(packageBo != null){
                int cacheKey = 1000000+packageBo.getPackageId()*10000+packageBo.getGiftId();
                if(Utility.giftLiveViewCache != null && Utility.giftLiveViewCache.get(cacheKey) != null){
                    View tempView = Utility.giftLiveViewCache.get(cacheKey);
                    ProgressBar freeGiftProgressBar = (ProgressBar)tempView.findViewById(R.id.free_gift_ProgressBar);
                    freeGiftProgressBar.setProgress(Utility.freeGiftSec);
                    freeGiftProgressBar.setVisibility(View.VISIBLE);
                    if (Utility.freeGiftSec == 300){
                        freeGiftProgressBar.setVisibility(View.GONE);
                    }
                    TextView freeGiftView = (TextView)tempView.findViewById(R.id.free_gift_num_text);
                    if(Utility.freeGiftNum == 0){
                        freeGiftView.setVisibility(View.GONE);
                    } else {
                        freeGiftView.setVisibility(View.VISIBLE);
                        freeGiftView.setText(String.valueOf(Utility.freeGiftNum));
                    }
                }
            }
        }catch (Exception e){

        }
    }

    @Override
    public void winMessageNewHandler(WinTotalInfoNew winTotalInfoNew){
        Gift returnGift = Utility.giftMap.get(winTotalInfoNew.stageID);
        File imageFile = DiskCacheUtils.findInCache(returnGift.getImageurl(), ImageLoader.getInstance().getDiskCache());
        if (imageFile != null) {
            String imageCachePath = ImageLoader.getInstance().getDiskCache().get(returnGift.getImageurl()).getAbsolutePath();
            returnGift.setCachePath(imageCachePath);
        } else {
            ImageLoader.getInstance().loadImage(returnGift.getImageurl(),Utility.options,null);
        }
        String message = winTotalInfoNew.getWinningWebViewMessage(returnGift);
        final String p_mess = "javascript:appendItem('"+message+"')";
        publicWebViewLoadMess(p_mess);
        if(winTotalInfoNew.userId == Utility.user.getUserid()){
            privateWebViewLoadMess(p_mess, true);
        }
    }


    @Override
    public void showNeedTicketMessage(){
    }

    public void setPublicChatHandler(PublicChatHandler publicChatHandler){
        this.publicChatHandler = publicChatHandler;
    }

    public void popBoxView(){
        setFragmentSelection(3);
    }

    public void popEggView(){
        setFragmentSelection(2);
    }
    public View getSelGiftView(){
        return selGiftView;
    }
    public void setSelGiftView(View view){
        this.selGiftView = view;
    }

    public void gotoPayActivity(){
        
    }

    public Room getRoom(){
        return _room;
    }

    public int getStageId() {
        return gift.getStageid();
    }

    @Override
    public int getBoxUserCnt() {
        return _boxUserCnt;
    }

    @Override
    public void orderSongMessageHandler(SongTagRemoteInfo songTagRemoteInfo) {
    	SongDetail songDetail = SocketsServer.getInstance().getSongDetailBySongId(songTagRemoteInfo.nSongID);
    	if(songDetail != null){
    		if(songTagRemoteInfo.nType == 1){//新点歌加入点歌列表
    			SongOrderDetail songOrderDetail = new SongOrderDetail(songTagRemoteInfo);
    			SocketsServer.getInstance().addSongOrderDetail(songOrderDetail);
    			Intent intent2 = new Intent("com.telvivex.room.songorder.modify");
            	instance.sendBroadcast(intent2);
    		} else {
    			SongOrderDetail songOrderDetail = SocketsServer.getInstance().getSongOrderDetailByOrderId(songTagRemoteInfo.szOrderID);
    			if(songOrderDetail != null){
    				if(songTagRemoteInfo.nType == 2||songTagRemoteInfo.nType == 3){//改变点歌列表数据
    					songOrderDetail.setType(songTagRemoteInfo.nType);
    					Intent intent2 = new Intent("com.telvivex.room.songorder.modify");
    	            	instance.sendBroadcast(intent2);
    				}
    				if(songTagRemoteInfo.nType == 2){
    					//主播同意
    					if(songTagRemoteInfo.dwUserID_Src == Utility.user.getUserid()){
    						StringBuffer messHtml = new StringBuffer();
    						messHtml.append("<div class=\"xiaoxi\"><span class=\"alarm\">");
    				    	messHtml.append("【系统消息】");
    				    	messHtml.append("</span>");
    				    	messHtml.append(getPersonSelfHtml());
    				    	messHtml.append("点播歌曲《");
    			    		messHtml.append(encodeHtmlText(songDetail.getMusicName()));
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
    		    		if(songOrderDetail.getNickDes() == null || songOrderDetail.getNickDes().equals("")){
    		    			buffer.append(_room.getRoomname());
    		    		} else {
    		    			buffer.append(songOrderDetail.getNickDes());
    		    		}
    		    		buffer.append(" 同意了");
    		    		buffer.append(songOrderDetail.getNickSrc());
    		    		buffer.append(" 点的歌 : ");
    		    		buffer.append(songDetail.getMusicName());
    		    		FlipMessage flip = new FlipMessage();
    		    		flip.setMessage(buffer.toString());
    		    		songDetail.setSuccessNum(songDetail.getSuccessNum() + 1);
    		    		Intent intent3 = new Intent("com.telvivex.room.song.modify");
    		    		instance.sendBroadcast(intent3);
    				} else if(songTagRemoteInfo.nType == 3){
    					//主播拒绝并返点
    					if(songTagRemoteInfo.dwUserID_Src == Utility.user.getUserid()){
    						StringBuffer messHtml = new StringBuffer();
    						messHtml.append("<div class=\"xiaoxi\"><span class=\"alarm\">");
    				    	messHtml.append("【系统消息】");
    				    	messHtml.append("</span>");
    				    	messHtml.append("您点播歌曲《");
    				    	messHtml.append(encodeHtmlText(songDetail.getMusicName()));
    				    	messHtml.append("》被拒绝，返还了");
    				    	messHtml.append(songTagRemoteInfo.nDotMoney_Return);
    				    	messHtml.append("点券");
    				    	messHtml.append("</div>");
    				    	StringBuffer mess = new StringBuffer();
    						mess.append("javascript:appendItem2('','");
    						mess.append(messHtml.toString());
    				    	mess.append("')");
    						publicWebViewLoadMess(mess.toString());
    			    		Utility.amount += songTagRemoteInfo.nDotMoney_Return;
    				    	Intent intent = new Intent("com.telvivex.refreshUserInfo");
    				    	instance.sendBroadcast(intent);
    					}
    				}
    			}
    		}
    	}
	}

    /*点歌请求  返回*/
    @Override
	public void orderSongSelfMessageHandler(SongRequestReturn songRequestReturn) {
    	if(songRequestReturn != null && songRequestReturn.nSongID != 0){
    		SongDetail songDetail = SocketsServer.getInstance().getSongDetailBySongId(songRequestReturn.nSongID);
    		if(songDetail != null){
    			if(songRequestReturn.nResult == 0){
    				Utility.showToast(instance, "点歌成功!");
    				StringBuffer messHtml = new StringBuffer();
    			    messHtml.append("<div class=\"xiaoxi\"><span class=\"alarm\">");
    		    	messHtml.append("【系统消息】");
    		    	messHtml.append("</span>");
    		    	messHtml.append("您点播歌曲《");
    		    	messHtml.append(encodeHtmlText(songDetail.getMusicName()));
    		    	messHtml.append("》，消耗");
    		    	messHtml.append(songRequestReturn.nDotMoney_Used);
    		    	messHtml.append("点券");
    		    	messHtml.append("，等待主播同意！");
    		    	messHtml.append("</div>");
    		    	StringBuffer mess = new StringBuffer();
    				mess.append("javascript:appendItem2('','");
    				mess.append(messHtml.toString());
    		    	mess.append("')");
    				publicWebViewLoadMess(mess.toString());
    				SongOrderDetail songOrderDetail = new SongOrderDetail(songRequestReturn);
    				SocketsServer.getInstance().addSongOrderDetail(songOrderDetail);
    				Utility.amount = songRequestReturn.nDotMoney_Left;
    		    	Intent intent = new Intent("com.telvivex.refreshUserInfo");
    		    	instance.sendBroadcast(intent);
    		    	Intent intent2 = new Intent("com.telvivex.room.songorder.modify");
    		    	instance.sendBroadcast(intent2);
    			} else if(songRequestReturn.nResult == 1){
    				Utility.showToast(instance, "余额不足!");
    			} else {
    				Utility.showToast(instance, "点歌失败!");
    			}
    		}
    	}
    	
	}

	@Override
	public void songModifyHandler(SongmusicInfo songmusicInfo) {
		Intent intent = new Intent("com.telvivex.room.song.modify");
		instance.sendBroadcast(intent);
	}

	@Override
	public void songOrderListModifyHandler(SongInfoObj songInfoObj) {
		Intent intent = new Intent("com.telvivex.room.songorder.modify");
		instance.sendBroadcast(intent);
	}

	@Override
	public void addNewDiangeQishiMessage(RoomSrv_ModifySongUser newSongUser) {
		StringBuffer messHtml = new StringBuffer();
	    messHtml.append("<div class=\"xiaoxi\"><span class=\"alarm\">");
    	messHtml.append("【系统消息】");
    	messHtml.append("</span>");
    	messHtml.append("恭喜");
    	messHtml.append(getPersonHtmlById(newSongUser.nUserID_SongUser));
    	messHtml.append("成为");
    	messHtml.append(encodeHtmlText(_room.getRoomname()));
    	messHtml.append("的点歌骑士");
    	messHtml.append("</div>");
    	StringBuffer mess = new StringBuffer();
		mess.append("javascript:appendItem2('','");
		mess.append(messHtml.toString());
    	mess.append("')");
		publicWebViewLoadMess(mess.toString());
	}

	@Override
	public void showLebaoAnimation(PackageRecObj packageRecObj) {
	}

	@Override
	public void hostFansNumMessage(long fansNum) {
		fansNumView.setText(String.valueOf(fansNum));
	}

	@Override
	public void hideGiftFragment() {
		setFragmentSelection(0);
	}
	
	private void showConfirmQuitAlert(){
	    MyAlertTwoDialog.Builder builder = new MyAlertTwoDialog.Builder(instance);
        builder.setTitle("确定结束直播?");
        builder.setMessage("确定结束直播?");
        builder.setPositiveButton("确定",
                    new android.content.DialogInterface.OnClickListener() {
                        
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            instance.finish();
                        }
                    });

        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.show();
	}

    @Override
    public void popChatHornVeiw() {
        hideGiftFragment();
        alarmChooseLay.performClick();
        showSoftKeybord(0);
    }

    @Override
    public void popChatFlipVeiw() {

    }

}
