/*
 * Bottom popup that shares the current room to four targets, with every icon tap handled in
 * onClick. The two WeChat icons check that WeChat is installed and share through ShareSDK's Wechat
 * platforms in weChatShare. The QQ and Sina icons build an OnekeyShare page with the room name,
 * id, image and a share link that carries the user and room ids. onComplete and onError close the
 * window or show a toast when called.
 */
package com.telvivex.live.room;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.telvivex.live.R;
import com.telvivex.live.RoomLive2Activity;
import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.util.RoomUtils;
import com.telvivex.sdk.util.Utility;

import java.util.HashMap;

public class RoomSharePopView implements View.OnClickListener {

    private PopupWindow morePopWindow;
    private LinearLayout moreView;
    private RoomLive2Activity context;
    private Room _room;

    private RoomSharePopView(){

    }
    /**
     * One instance listens to all four icons and tells them apart by view id in onClick.
     */
    public RoomSharePopView(RoomLive2Activity act, Room room) {
        context = act;
        _room = room;
        LayoutInflater inflater = LayoutInflater.from(context);
        moreView = (LinearLayout) inflater.inflate(R.layout.live_room_share_lay, null);
        ImageView weChatFriendImg = (ImageView)moreView.findViewById(R.id.room_share_wechat_friend);
        weChatFriendImg.setOnClickListener(this);
        ImageView weChatImg = (ImageView)moreView.findViewById(R.id.room_share_wechat);
        weChatImg.setOnClickListener(this);
        ImageView qqImg = (ImageView)moreView.findViewById(R.id.room_share_qq);
        qqImg.setOnClickListener(this);
        ImageView sinaImg = (ImageView)moreView.findViewById(R.id.room_share_sina);
        sinaImg.setOnClickListener(this);
    }
    /**
     * Creates a new full-width window on each call; onComplete dismisses whichever one was created
     * last, so show must have run before it.
     */
    public void show(View parent) {
        morePopWindow = new PopupWindow(moreView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        morePopWindow.setBackgroundDrawable(new BitmapDrawable());
        morePopWindow.setOutsideTouchable(true);
        morePopWindow.setFocusable(true);

        morePopWindow.setAnimationStyle(R.style.AnimationSlide);
        morePopWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
    /**
     * These three methods match ShareSDK's callback signatures; in weChatShare the callbacks go to
     * the activity instead.
     */
    public void onCancel(Platform platform, int i) {

    }

    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        morePopWindow.dismiss();
    }

    public void onError(Platform platform, int i, Throwable throwable) {
        Utility.showToast(context, "出现错误!");
    }

    @Override
    public void onClick(View v) {
        // QQ is the default, so any icon other than the two WeChat icons and the Sina icon shares
        // to QQ.
        String platForm="QQ";
        if( v.getId() == R.id.room_share_wechat_friend ){
            // Without WeChat installed, only a toast is shown and nothing is shared.
            if( !context.isWXAppInstalled() ){
                Utility.showToast(context, "您未安装微信!");
            }else{
                weChatShare(0);
            }
        }else if( v.getId() == R.id.room_share_wechat ){
            if( !context.isWXAppInstalled() ){
                Utility.showToast(context, "您未安装微信!");
            }else{
                weChatShare(1);
            }
        }else {
            if (v.getId() == R.id.room_share_qq) {
                platForm = "QQ";
            } else if (v.getId() == R.id.room_share_sina) {
                platForm = "SinaWeibo";
            }
            // The link's query carries the logged-in user id and the room id; for example, user 7
            // in room 100 gives userId=7&roomId=100. weChatShare builds the same link.
            String url = "http://www.liveroom.example/roomc/share?userId="+Utility.user.getUserid()+"&roomId="+_room.getRoomid();
            OnekeyShare oks = new OnekeyShare();
            // The title is the room name followed by the room id in parentheses.
            oks.setTitle(_room.getRoomname()+"(房间ID："+_room.getRoomid()+")");// title标题
            oks.setTitleUrl(url); // titleUrl是标题的网络链接
            // The share text is built by RoomUtils from the room name.
            oks.setText(RoomUtils.getRandomShareString(_room.getRoomname()));    // text是分享文本
            oks.setImageUrl(_room.getImage());  // imageUrl是图片的网络路径
            oks.setUrl(url);
            oks.setSite(context.getString(R.string.app_name));  // site是分享此内容的网站名称
            oks.setSiteUrl("http://www.liveroom.example");// siteUrl是分享此内容的网站地址
            oks.setSilent(true);
            oks.setPlatform(platForm);
            oks.show(context, "");
        }
    }
    private void weChatShare(int shareKind){//shareKind 0：朋友圈  1：微信好友
        Platform plat = ShareSDK.getPlatform(context, "Wechat");
        // shareKind 0 picks the WechatMoments platform and any other value keeps Wechat. onClick
        // passes 0 for the room_share_wechat_friend icon and 1 for room_share_wechat.
        if( shareKind==0 ){
            plat = ShareSDK.getPlatform(context, "WechatMoments");
        }
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(_room.getRoomname()+"(房间ID："+_room.getRoomid()+")");
        sp.setText(RoomUtils.getRandomShareString(_room.getRoomname()));
        sp.setShareType(4);
        sp.setUrl("http://www.liveroom.example/roomc/share?userId="+Utility.user.getUserid()+"&roomId="+_room.getRoomid());
        sp.setImageUrl(_room.getImage());
        // Share results are reported to the activity passed in, not to this popup.
        plat.setPlatformActionListener(context); // 设置分享事件回调
// 执行分享
        plat.share(sp);
    }
}
