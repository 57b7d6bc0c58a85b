package com.telvivex.live;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import cn.sharesdk.framework.PlatformActionListener;
import com.telvivex.live.fragment.LiveGiftPagerFragment;
import com.telvivex.live.fragment.RoomChatFragment;
import com.telvivex.live.room.LiveRoomPrivateFragment;
import com.telvivex.live.room.RoomUserPopView;
import com.telvivex.live.util.ConstantsLive;
import com.telvivex.sdk.RoomBoxFragment2;
import com.telvivex.sdk.RoomEggFragment2;
import com.telvivex.sdk.common.AttOnlineInterface;
import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.dal.User;
import com.telvivex.sdk.handler.PublicChatHandler;
import com.telvivex.sdk.intent.SnsShareInterface;
import com.telvivex.sdk.room.BoxInterface;
import com.telvivex.sdk.room.EggInterface;
import com.telvivex.sdk.room.GiftInterface;
import com.telvivex.sdk.room.MoreTabClick;
import com.telvivex.sdk.room.MyLiveHandler;
import com.telvivex.sdk.room.SocketInterface;
import com.telvivex.sdk.room.StopInterface;
import com.telvivex.sdk.room.UserListInterface;
import com.telvivex.sdk.sockets.SocketsServer;
import com.telvivex.sdk.sockets.UserInfoEx;
import com.telvivex.sdk.util.Utility;
import com.telvivex.sdk.views.ResizeLayout;
import com.nineoldandroids.animation.Keyframe;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * 直播Activity
 */
public class RoomLive2Activity extends Cocos2dxActivity implements MoreTabClick, SocketInterface, GiftInterface, SnsShareInterface, EggInterface, BoxInterface, AttOnlineInterface, UserListInterface, StopInterface, PlatformActionListener {
    private int fragmentIndex;
    private RelativeLayout actionLay, bottomLay, speakLayout, numLayout1, numLayout2, giftAniBgView1, giftAniBgView2,alarmChooseLay;
    private FrameLayout chatLay;
    private View chatLayBase;
    private ResizeLayout mView;
    private InputMethodManager manager;
    private RoomChatFragment roomChatFragment;
    private LiveRoomPrivateFragment roomHornFragment, roomPrivateFragment;
    private PublicChatHandler hornChatHandler;
    private EditText speakText;
    private RoomUserPopView roomUserInfoFragment;
    private int chatInitHeight = 0;
    private int hornNum = 0, privateNum = 0;
    private int chartKind = 0;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
        }
    };
    private User managerDetail;
    private UserInfoEx roomUserInfo = new UserInfoEx();
    private int giftToUserid = 0;
    private List<UserInfoEx> chartPersonList = new ArrayList<UserInfoEx>();
    protected Room _room;

    private Boolean isGiftFirstAppear = true;

    MyLiveHandler ttsHandler = new MyLiveHandler(this);

    private ImageView gitAniImg1;
    private ImageView gitAniImg2;
    private ImageView lianfa1Num1, lianfa1Num2, lianfa1Num3;
    private ImageView lianfa2Num1, lianfa2Num2, lianfa2Num3;

    /**
     * Plays the combo animation in gift slot 1; startGiftAnimation2 is the same for slot 2. count
     * must be non-negative, since each digit indexes NUMS_DRAWABLE directly and a negative digit
     * throws. combo_count only picks the scale effect.
     */
    public void startGiftAnimation1(int count, int combo_count) {

        // Both tweens go from 0 to 0 and from 0.9 to 1, so they put back position and opacity that
        // a previous run may have left on these views.
        showGiftAniView1();
        ObjectAnimator.ofFloat(giftAniBgView1, "translationY", new float[]{0, 0}).setDuration(300).start();
        ObjectAnimator.ofFloat(gitAniImg1, "translationY", new float[]{0, 0}).setDuration(300).start();
        ObjectAnimator.ofFloat(numLayout1, "translationY", new float[]{0, 0}).setDuration(300).start();

        ObjectAnimator.ofFloat(giftAniBgView1, "alpha", new float[]{0.9f, 1}).setDuration(300).start();
        ObjectAnimator.ofFloat(gitAniImg1, "alpha", new float[]{0.9f, 1}).setDuration(300).start();
        ObjectAnimator.ofFloat(numLayout1, "alpha", new float[]{0.9f, 1}).setDuration(300).start();
        // Under 10 only lianfa1Num1 is shown. The images set on the hidden digits are then both
        // NUMS_DRAWABLE[0] and are never seen.
        if (count < 10) {
            lianfa1Num2.setVisibility(View.GONE);
            lianfa1Num3.setVisibility(View.GONE);
            lianfa1Num1.setImageResource(ConstantsLive.NUMS_DRAWABLE[count % 10]);
            lianfa1Num2.setImageResource(ConstantsLive.NUMS_DRAWABLE[count / 10]);
            lianfa1Num3.setImageResource(ConstantsLive.NUMS_DRAWABLE[count / 100]);
        } else if (count < 100) {
            lianfa1Num2.setVisibility(View.VISIBLE);
            lianfa1Num3.setVisibility(View.GONE);
            lianfa1Num1.setImageResource(ConstantsLive.NUMS_DRAWABLE[count / 10]);
            lianfa1Num2.setImageResource(ConstantsLive.NUMS_DRAWABLE[count % 10]);
            lianfa1Num3.setImageResource(ConstantsLive.NUMS_DRAWABLE[count / 100]);
        } else {
            lianfa1Num2.setVisibility(View.VISIBLE);
            lianfa1Num3.setVisibility(View.VISIBLE);
            lianfa1Num1.setImageResource(ConstantsLive.NUMS_DRAWABLE[count % 1000 / 100]);
            lianfa1Num2.setImageResource(ConstantsLive.NUMS_DRAWABLE[count % 100 / 10]);
            lianfa1Num3.setImageResource(ConstantsLive.NUMS_DRAWABLE[count % 10]);
        }
        // The slide-in plays only on the first gift of a combo. Later hits only rescale the
        // number.
        if (count == 1) {
            // The view is measured with UNSPECIFIED specs so it has a width before layout runs.
            // The background then starts exactly its own width off the left edge. For a 300px
            // background it moves from -300 to 0.
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            giftAniBgView1.measure(w, h);
            int width = giftAniBgView1.getMeasuredWidth();
            ObjectAnimator la1 = ObjectAnimator.ofFloat(giftAniBgView1, "translationX", new float[]{-width, 0}).setDuration(300);
            la1.start();
            // The gift image starts 120px further left than the background, so it arrives after
            // it.
            ObjectAnimator la2 = ObjectAnimator.ofFloat(gitAniImg1, "translationX", new float[]{-width - 120, 0}).setDuration(300);
            la2.start();
            la2.setStartDelay(200);

        }

        // The first gift and combos of 10 or more use the stronger punch, which starts at 6x
        // scale. Other hits use the milder 1.5x keyframe bounce below.
        if (count == 1 || combo_count >= 10) {
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(numLayout1, "scaleX", new float[]{6f, 0.19f, 1.14f, 0.4f, 1}).setDuration(300);
            scaleX.start();
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(numLayout1, "scaleY", new float[]{6f, 0.19f, 1.14f, 0.4f, 1}).setDuration(300);
            scaleY.start();
        } else {
            float startX = 1;
            float startY = 1;
            // Both axes use the same keyframes: 1.5, 0.19, 1.3, 0.7 and then 1, at quarters of the
            // 300 ms. startX and startY are 1, so the values are used as written.
            Keyframe rotationx0 = Keyframe.ofFloat(0, 1.5f * startX);
            Keyframe rotationx1 = Keyframe.ofFloat(0.25f, 0.19f * startX);
            Keyframe rotationx2 = Keyframe.ofFloat(0.5f, 1.3f * startX);
            Keyframe rotationx3 = Keyframe.ofFloat(0.75f, 0.7f * startX);
            Keyframe rotationx4 = Keyframe.ofFloat(1, 1 * startX);
            Keyframe rotationy0 = Keyframe.ofFloat(0, 1.5f * startY);
            Keyframe rotationy1 = Keyframe.ofFloat(0.25f, 0.19f * startY);
            Keyframe rotationy2 = Keyframe.ofFloat(0.5f, 1.3f * startY);
            Keyframe rotationy3 = Keyframe.ofFloat(0.75f, 0.7f * startY);
            Keyframe rotationy4 = Keyframe.ofFloat(1, 1 * startY);
            PropertyValuesHolder pvhX = PropertyValuesHolder.ofKeyframe("scaleX", rotationx0, rotationx1, rotationx2, rotationx3, rotationx4);
            PropertyValuesHolder pvhY = PropertyValuesHolder.ofKeyframe("scaleY", rotationy0, rotationy1, rotationy2, rotationy3, rotationy4);
            ObjectAnimator yxBouncer = ObjectAnimator.ofPropertyValuesHolder(numLayout1, pvhX).setDuration(300);
            ObjectAnimator xyBouncer = ObjectAnimator.ofPropertyValuesHolder(numLayout1, pvhY).setDuration(300);
            yxBouncer.start();
            xyBouncer.start();
        }
    }

    /**
     * Mirror of startGiftAnimation1 for slot 2, on the lianfa2 views. Any change to one slot has
     * to be copied to the other.
     */
    public void startGiftAnimation2(int count, int combo_count) {

        showGiftAniView2();
        ObjectAnimator.ofFloat(giftAniBgView2, "translationY", new float[]{0, 0}).setDuration(300).start();
        ObjectAnimator.ofFloat(gitAniImg2, "translationY", new float[]{0, 0}).setDuration(300).start();
        ObjectAnimator.ofFloat(numLayout2, "translationY", new float[]{0, 0}).setDuration(300).start();

        ObjectAnimator.ofFloat(giftAniBgView2, "alpha", new float[]{0.9f, 1}).setDuration(300).start();
        ObjectAnimator.ofFloat(gitAniImg2, "alpha", new float[]{0.9f, 1}).setDuration(300).start();
        ObjectAnimator.ofFloat(numLayout2, "alpha", new float[]{0.9f, 1}).setDuration(300).start();
        if (count < 10) {
            lianfa2Num2.setVisibility(View.GONE);
            lianfa2Num3.setVisibility(View.GONE);
            lianfa2Num1.setImageResource(ConstantsLive.NUMS_DRAWABLE[count % 10]);
            lianfa2Num2.setImageResource(ConstantsLive.NUMS_DRAWABLE[count / 10]);
            lianfa2Num3.setImageResource(ConstantsLive.NUMS_DRAWABLE[count / 100]);
        } else if (count < 100) {
            lianfa2Num2.setVisibility(View.VISIBLE);
            lianfa2Num3.setVisibility(View.GONE);
            lianfa2Num1.setImageResource(ConstantsLive.NUMS_DRAWABLE[count / 10]);
            lianfa2Num2.setImageResource(ConstantsLive.NUMS_DRAWABLE[count % 10]);
            lianfa2Num3.setImageResource(ConstantsLive.NUMS_DRAWABLE[count / 100]);
        } else {
            lianfa2Num2.setVisibility(View.VISIBLE);
            lianfa2Num3.setVisibility(View.VISIBLE);
            lianfa2Num1.setImageResource(ConstantsLive.NUMS_DRAWABLE[count % 1000 / 100]);
            lianfa2Num2.setImageResource(ConstantsLive.NUMS_DRAWABLE[count % 100 / 10]);
            lianfa2Num3.setImageResource(ConstantsLive.NUMS_DRAWABLE[count % 10]);
        }
        if (count == 1) {
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            giftAniBgView2.measure(w, h);
            int width = giftAniBgView2.getMeasuredWidth();
            ObjectAnimator la1 = ObjectAnimator.ofFloat(giftAniBgView2, "translationX", new float[]{-width, 0}).setDuration(300);
            la1.start();
            ObjectAnimator la2 = ObjectAnimator.ofFloat(gitAniImg2, "translationX", new float[]{-width - 120, 0}).setDuration(300);
            la2.start();
            la2.setStartDelay(200);

        }

        if (count == 1 || combo_count >= 10) {
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(numLayout2, "scaleX", new float[]{6f, 0.19f, 1.14f, 0.4f, 1}).setDuration(300);
            scaleX.start();
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(numLayout2, "scaleY", new float[]{6f, 0.19f, 1.14f, 0.4f, 1}).setDuration(300);
            scaleY.start();
        } else {
            float startX = 1;
            float startY = 1;
            Keyframe rotationx0 = Keyframe.ofFloat(0, 1.5f * startX);
            Keyframe rotationx1 = Keyframe.ofFloat(0.25f, 0.19f * startX);
            Keyframe rotationx2 = Keyframe.ofFloat(0.5f, 1.3f * startX);
            Keyframe rotationx3 = Keyframe.ofFloat(0.75f, 0.7f * startX);
            Keyframe rotationx4 = Keyframe.ofFloat(1, 1 * startX);
            Keyframe rotationy0 = Keyframe.ofFloat(0, 1.5f * startY);
            Keyframe rotationy1 = Keyframe.ofFloat(0.25f, 0.19f * startY);
            Keyframe rotationy2 = Keyframe.ofFloat(0.5f, 1.3f * startY);
            Keyframe rotationy3 = Keyframe.ofFloat(0.75f, 0.7f * startY);
            Keyframe rotationy4 = Keyframe.ofFloat(1, 1 * startY);
            PropertyValuesHolder pvhX = PropertyValuesHolder.ofKeyframe("scaleX", rotationx0, rotationx1, rotationx2, rotationx3, rotationx4);
            PropertyValuesHolder pvhY = PropertyValuesHolder.ofKeyframe("scaleY", rotationy0, rotationy1, rotationy2, rotationy3, rotationy4);
            ObjectAnimator yxBouncer = ObjectAnimator.ofPropertyValuesHolder(numLayout2, pvhX).setDuration(300);
            ObjectAnimator xyBouncer = ObjectAnimator.ofPropertyValuesHolder(numLayout2, pvhY).setDuration(300);
            yxBouncer.start();
            xyBouncer.start();

        }

    }

    private LiveGiftPagerFragment pagerGiftFragment;

    private RoomEggFragment2 roomEggFragment;
    private RoomBoxFragment2 roomBoxFragment;

    /*
    * 礼物list页面fragment初始化
    * */
    public void initGiftFragment() {
        // The gift pager is added already hidden. setFragmentSelection(1) can then show it without
        // adding it a second time.
        FragmentTransaction tf = getSupportFragmentManager().beginTransaction();
        pagerGiftFragment = new LiveGiftPagerFragment();
        tf.add(R.id.live_room_frag_frame, pagerGiftFragment);
        tf.hide(pagerGiftFragment);
        tf.commit();
    }

    /**
     * Hides every panel that exists and resets the chat state to public (chartKind 0) with the
     * normal bars visible. It runs before a panel is shown, so at most one panel is ever visible.
     * Null checks skip panels not yet created.
     */
    private void hideFragments(FragmentTransaction ft) {
        if (pagerGiftFragment != null) {
            ft.hide(pagerGiftFragment);//礼物
        }
        if (roomEggFragment != null) {
            ft.hide(roomEggFragment);//砸蛋
        }
        if (roomBoxFragment != null) {
            ft.hide(roomBoxFragment);//宝箱
        }
        if (roomPrivateFragment != null) {
            ft.hide(roomPrivateFragment);//私聊
        }
        if (roomHornFragment != null) {
            ft.hide(roomHornFragment);//喇叭聊天
        }
        chartKind = 0;
        alarmChooseLay.setVisibility(View.VISIBLE);
        speakLayout.setBackgroundColor(getResources().getColor(R.color.touming));

        bottomLay.setVisibility(View.VISIBLE);
        chatLay.setVisibility(View.VISIBLE);
        setSpeakHints();
    }
    /**
     * Returns false here, so the login gate in setFragmentSelection never fires unless a subclass
     * overrides this.
     */
    public Boolean isNeedLogin() {
        return false;
    }

    @Override
    public void setFragmentSelection(int index) {
        //需要登陆但是没有登录
        if (index != 0 && index != 5 && !Utility.IS_LOGIN && isNeedLogin()) {
            showLoginAlert();
            return;
        }


        // The user card does not go through the fragment transaction and does not change
        // fragmentIndex. The open panel therefore stays as it is.
        if (index == 5) {
            //查看用户个人信息
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The fourth argument is true when the selected user's id equals the room
                    // manager id.
                    roomUserInfoFragment.showWithUser(
                            mView,
                            roomUserInfo,
                            managerDetail,
                            roomUserInfo.m_nUserInfo.m_nUserId == _room.getMngerid(),
                            _room.getImage()
                    );
                }
            });


        } else {
            // fragmentIndex is stored before hideFragments. hideSoftKeybord reads it to decide
            // whether the speak bar stays.
            this.fragmentIndex = index;
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // The animations must be set before the hide and show calls, because they apply only
            // to operations added after them.
            ft.setCustomAnimations(R.anim.xiu_gift_slide_in_from_bottom, R.anim.xiu_gift_slide_out_to_bottom);
            hideFragments(ft);

            switch (index) {
                case 0:
                    hideSoftKeybord();
                    break;

                case 1:
                    if (pagerGiftFragment == null) {
                        pagerGiftFragment = new LiveGiftPagerFragment();

                        // The chat user list and target id are passed each time the gift pager
                        // opens. This keeps the recipient choice current.
                        pagerGiftFragment.setM_arrUserInfo(chartPersonList, giftToUserid);
                        ft.add(R.id.live_room_frag_frame, pagerGiftFragment);

                    } else{
                        pagerGiftFragment.setM_arrUserInfo(chartPersonList, giftToUserid);
                        pagerGiftFragment.refreshMoney();
                        ft.show(pagerGiftFragment);
                    }
                    actionLay.setVisibility(View.GONE);
                    // INVISIBLE instead of GONE keeps the chat area's space, so the layout does
                    // not jump under the gift panel.
                    chatLay.setVisibility(View.INVISIBLE);

                    break;
                case 2:
                    if (roomEggFragment == null) {
                        roomEggFragment = new RoomEggFragment2();
                        ft.add(R.id.live_room_frag_frame, roomEggFragment);
                    } else {
                        ft.show(roomEggFragment);
                    }
                    break;

                case 3:
                    if (roomBoxFragment == null) {
                        roomBoxFragment = new RoomBoxFragment2();
                        ft.add(R.id.live_room_frag_frame, roomBoxFragment);
                    } else {
                        ft.show(roomBoxFragment);
                    }
                    break;

                case 6:

                    //私聊
                    if (roomPrivateFragment == null) {
                        roomPrivateFragment = LiveRoomPrivateFragment.newInstance(2);
                        ft.add(R.id.private_view_lay, roomPrivateFragment);
                    } else {

                        // Only an existing private panel is given the target name here. A newly
                        // created one is not.
                        roomPrivateFragment.setChartToUserName(roomUserInfo.m_nUserInfo.m_strUserName);

                        ft.show(roomPrivateFragment);
                    }
                    // chartKind 1 marks private chat and 3 marks horn chat; setSpeakHints reads
                    // it. Opening a panel clears its unread counter.
                    chartKind = 1;
                    privateNum = 0;
                    alarmChooseLay.setVisibility(View.GONE);

                    speakLayout.setVisibility(View.VISIBLE);
                    speakLayout.setBackgroundColor(getResources().getColor(R.color.xiu2_nav_background));

                    actionLay.setVisibility(View.GONE);
                    setSpeakHints();
                    break;

                case 7:

                    //喇叭聊天
                    if (roomHornFragment == null) {
                        roomHornFragment = LiveRoomPrivateFragment
                                .newInstance(3);
                        ft.add(R.id.private_view_lay, roomHornFragment);

                    } else
                        ft.show(roomHornFragment);

                    chartKind = 3;
                    hornNum = 0;

                    speakLayout.setVisibility(View.VISIBLE);
                    alarmChooseLay.setVisibility(View.GONE);
                    speakLayout.setBackgroundColor(getResources().getColor(R.color.xiu2_nav_background));
                    actionLay.setVisibility(View.GONE);
                    setSpeakHints();
                    break;

                default:
                    break;
            }

            ft.commit();
            // Gift data is loaded only the first time the pager opens. commit() runs later on the
            // main thread, so the 400 ms delay lets the fragment be added before refreshData is
            // called.
            if (isGiftFirstAppear && index == 1) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pagerGiftFragment.refreshData();
                        isGiftFirstAppear = false;
                    }
                }, 400);
            }
        }
    }

    /**
     * Shows the speak bar in place of the action bar, then focuses the input so the keyboard has a
     * target.
     */
    private void showSoftKeybord(int flags) {
        speakLayout.setVisibility(View.VISIBLE);
        actionLay.setVisibility(View.GONE);
        speakText.requestFocus();
        manager.showSoftInput(speakText, flags);
    }

    /**
     * On the private and horn panels (6 and 7) the speak bar stays visible, because those panels
     * type through it.
     */
    private void hideSoftKeybord() {
        if (fragmentIndex != 6 && fragmentIndex != 7) {
            speakLayout.setVisibility(View.GONE);
            actionLay.setVisibility(View.VISIBLE);
        }

        // Focusing the input gives getCurrentFocus a view whose window token can close the
        // keyboard. The null checks skip the call when there is no window yet.
        speakText.requestFocus();
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    0);
        }
    }

    private void refreshTextEditView() {
        speakText.setText("");
    }

    /**
     * Must run before hideFragments or setFragmentSelection, which use chatLay. It also creates
     * the horn and private panels hidden, so later selections show them instead of adding them.
     */
    public void addRoomChatFragment() {
        chatLayBase = findViewById(R.id.room_chat_frame_lay_base);
        chatLay = (FrameLayout) findViewById(R.id.room_chat_frame_lay);
        ViewTreeObserver vto = chatLayBase.getViewTreeObserver();
        // The first measured height of the base view fixes the chat frame's height. chatInitHeight
        // guards this, so the listener, which stays registered, sets it only once. Returning true
        // lets each draw go ahead.
        vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (chatInitHeight == 0) {
                    chatInitHeight = chatLayBase.getMeasuredHeight();
                    chatLay.getLayoutParams().height = chatInitHeight;
                }
                return true;
            }
        });

        FragmentTransaction tf = getSupportFragmentManager().beginTransaction();
        roomChatFragment = RoomChatFragment.newInstance(1);
        tf.add(R.id.room_chat_frame_lay, roomChatFragment);
        roomHornFragment = LiveRoomPrivateFragment.newInstance(3);
        tf.add(R.id.private_view_lay, roomHornFragment);
        tf.hide(roomHornFragment);
        roomPrivateFragment = LiveRoomPrivateFragment.newInstance(2);
        tf.add(R.id.private_view_lay, roomPrivateFragment);
        tf.hide(roomPrivateFragment);
        tf.commit();
    }


    @Override
    public Handler getHandler() {
        return ttsHandler;
    }

    /**
     * Runs on a new thread so starting the socket does not block the UI thread. handler and room
     * are set before start(), so incoming messages reach ttsHandler for this room.
     */
    private void doSocketStart() {
        //发送/接收聊天信息
        new Thread() {
            @Override
            public void run() {
                SocketsServer.getInstance().handler = getHandler();
                SocketsServer.getInstance().room = _room;
                SocketsServer.getInstance().start();
            }
        }.start();
    }


    @Override
    public void hornWebViewLoadMess(String mess) {
        if (fragmentIndex != 7) {
            hornNum++;
            if (hornNum > 99) {
                hornNum = 99;
            }
        }
        if (hornChatHandler != null)
            hornChatHandler.addMessage(mess);
    }

}
