/*
 * Bottom popup for the room's extra entries: pay, shop, egg, box, private chat, horn and song. The
 * constructor inflates the menu once, wires each entry to a MoreTabClick callback taken from the
 * context, and reads the current box user count. show updates the unread badges for private chat
 * and horn, creates the PopupWindow on first use and reuses it afterwards. refreshUserBoxCnt lets
 * the host update the box count while the menu exists.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.live.R;
import com.telvivex.sdk.room.MoreTabClick;

public class RoomMorePopView{

    private PopupWindow morePopWindow;
    private LinearLayout moreView;
    private MoreTabClick callBack;
    private TextView privateTips;
    private TextView alarmTips;
    private TextView boxCnttext;

    private RoomMorePopView(){

    }
    /**
     * callBack stays null when the context does not implement MoreTabClick; every click handler
     * checks it, so the menu then shows but does nothing. isMobileRoom must not be null, since it
     * is unboxed below.
     */
    public RoomMorePopView(Context context, Boolean isMobileRoom) {
        if( context instanceof MoreTabClick ){
            callBack = (MoreTabClick)context;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        moreView = (LinearLayout) inflater.inflate(R.layout.live_room_more_lay, null);
        LinearLayout payBtn = (LinearLayout)moreView.findViewById(R.id.more_pay);
        payBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //充值
                if( callBack!=null ){
                    callBack.gotoPayActivity();
                }
            }
        });

        LinearLayout shopBtn = (LinearLayout)moreView.findViewById(R.id.more_shop);
        shopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( callBack!=null ){
                    callBack.gotoSmallActivity();
                }
            }
        });

        //彩蛋
        LinearLayout eggBtn = (LinearLayout)moreView.findViewById(R.id.more_egg);
        eggBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( callBack!=null ){
                    callBack.popEggView();
                    // Egg, box, private and horn entries close the menu after acting; pay, shop
                    // and song leave it open.
                    morePopWindow.dismiss();
                }
            }
        });
        //宝箱
        RelativeLayout boxBtn = (RelativeLayout) moreView.findViewById(R.id.more_box);
        boxBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( callBack!=null ){
                    callBack.popBoxView();
                    morePopWindow.dismiss();
                }
            }
        });
        boxCnttext = (TextView) moreView.findViewById(R.id.more_box_cnt_text);
        if( callBack!=null ){
            // The count is read once here; later changes arrive through refreshUserBoxCnt.
            boxCnttext.setText(String.valueOf(callBack.getBoxUserCnt()));
        }

        //私聊
        RelativeLayout priBtn = (RelativeLayout)moreView.findViewById(R.id.more_private);
        priBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //私聊
                if( callBack!=null ){
                    // Opening private chat clears its badge and asks the host for fragment index
                    // 6. privateTips is looked up just after this listener is set, before any
                    // click can happen.
                    privateTips.setVisibility(View.GONE);
                    callBack.setFragmentSelection(6);
                    morePopWindow.dismiss();
                }
            }
        });
        privateTips = (TextView)moreView.findViewById(R.id.room_private_tips);

        alarmTips = (TextView)moreView.findViewById(R.id.room_alarm_tips);
        //喇叭
        RelativeLayout alarmBtn = (RelativeLayout)moreView.findViewById(R.id.more_alarm);
        alarmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //喇叭
                if( callBack!=null ){
                    alarmTips.setVisibility(View.GONE);
                    callBack.setFragmentSelection(7);
                    morePopWindow.dismiss();
                }
            }
        });
        LinearLayout songBtn = (LinearLayout)moreView.findViewById(R.id.more_song);
        if( isMobileRoom ){
            // INVISIBLE rather than GONE keeps the song slot's space in the layout, so the other
            // entries do not shift.
            songBtn.setVisibility(View.INVISIBLE);
        }
        songBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( callBack!=null ){
                    callBack.gotoSongActivity();
                }
            }
        });

    }
    /**
     * Badges show only positive counts: priNum 3 shows "3", while 0 or any negative value hides
     * the badge.
     */
    public void show(View parent, int priNum, int alarmNum) {
        if( priNum>0 ){
            privateTips.setText(""+priNum);
            privateTips.setVisibility(View.VISIBLE);
        }else {
            privateTips.setVisibility(View.GONE);
        }
        if( alarmNum>0 ){
            alarmTips.setText(""+alarmNum);
            alarmTips.setVisibility(View.VISIBLE);
        }else {
            alarmTips.setVisibility(View.GONE);
        }

        // The window is created on the first show and reused after that, so the outside-touch,
        // focus and animation settings are applied only once.
        if( morePopWindow==null ){
            morePopWindow = new PopupWindow(moreView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, false);
            morePopWindow.setBackgroundDrawable(new BitmapDrawable());
            morePopWindow.setOutsideTouchable(true);
            morePopWindow.setFocusable(true);

            morePopWindow.setAnimationStyle(R.style.AnimationSlide);
        }
        morePopWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
    /**
     * This works before show, since boxCnttext is found in the constructor.
     */
    public void refreshUserBoxCnt(int cnt){
        boxCnttext.setText(String.valueOf(cnt));
    }
}
