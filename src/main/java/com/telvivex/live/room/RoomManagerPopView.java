/*
 * Bottom popup of moderation actions for one room user. The constructor inflates the menu once and
 * wires each row, and show records the target user and opens a new PopupWindow over it. Three rows
 * pass that user to the matching UserListInterface callback (6, 7 or 8) and then close the window;
 * the other rows just close it.
 */
package com.telvivex.live.room;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.telvivex.live.R;
import com.telvivex.sdk.room.MoreTabClick;
import com.telvivex.sdk.room.UserListInterface;
import com.telvivex.sdk.sockets.UserInfoEx;

public class RoomManagerPopView{

    private PopupWindow morePopWindow;
    private LinearLayout moreView;
    private UserListInterface callBack;
    private UserInfoEx user; //操作哪个用户

    /**
     * The private no-arg constructor keeps callers on the Context constructor.
     */
    private RoomManagerPopView(){

    }
    public RoomManagerPopView(Context context){
        // callBack is set only when the context implements MoreTabClick, and it is cast to
        // UserListInterface, so the context must implement both or the cast throws; otherwise
        // callBack stays null.
        if( context instanceof MoreTabClick ){
            callBack = (UserListInterface)context;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        moreView = (LinearLayout) inflater.inflate(R.layout.live_room_manage_lay, null);
        LinearLayout manageLay = (LinearLayout)moreView.findViewById(R.id.manage_lay);
        manageLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listeners dismiss whichever window show created last; the menu can only be
                // clicked inside that window, so the window exists by then.
                morePopWindow.dismiss();
            }
        });

        LinearLayout manageListLay = (LinearLayout)moreView.findViewById(R.id.manage_list_lay);
        manageListLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                morePopWindow.dismiss();
            }
        });

        LinearLayout manageTLay = (LinearLayout)moreView.findViewById(R.id.manage_t_lay);
        manageTLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no user recorded, the row just closes the menu.
                if( user!=null ){
                    callBack.onUserListButtonPressed6(user);
                }
                morePopWindow.dismiss();
            }
        });


        LinearLayout manageBanLay = (LinearLayout)moreView.findViewById(R.id.manage_ban_lay);
        manageBanLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( user!=null ){
                    callBack.onUserListButtonPressed7(user);
                }
                morePopWindow.dismiss();
            }
        });


        LinearLayout manageBanCancleLay = (LinearLayout)moreView.findViewById(R.id.manage_ban_cancle_lay);
        manageBanCancleLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( user!=null ){
                    callBack.onUserListButtonPressed8(user);
                }
                morePopWindow.dismiss();
            }
        });

        LinearLayout manageCancleLay = (LinearLayout)moreView.findViewById(R.id.manage_cancle_lay);
        manageCancleLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                morePopWindow.dismiss();
            }
        });


    }
    /**
     * Each call builds a fresh PopupWindow and replaces the reference, so repeated shows reuse the
     * same content view with the newest target user.
     */
    public void show(View parent, UserInfoEx userInfo) {
        user = userInfo;
        morePopWindow = new PopupWindow(moreView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // The background drawable, outside-touchable and focusable settings together let a tap
        // outside or the back key close the window.
        morePopWindow.setBackgroundDrawable(new BitmapDrawable());
        morePopWindow.setOutsideTouchable(true);
        morePopWindow.setFocusable(true);

        morePopWindow.setAnimationStyle(R.style.AnimationSlide);
        morePopWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

}
