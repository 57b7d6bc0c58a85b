/*
 * Lists the members of a live room. onCreate reads the Room from the intent and finishes at once
 * if there is none; otherwise it binds a RoomUserList2Adapter to the user array held by the
 * SocketsServer singleton, with the room's manager id and flag. Tapping a row uses the row id as a
 * user id, shows a progress dialog and calls doGoUserDetail. Its success callback parses the user,
 * closes the dialog and hands the user to gotoUserDetailActivity. The UserListInterface callbacks
 * and gotoUserDetailActivity have empty bodies in this class.
 */
package com.telvivex.live;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvivex.sdk.TelvivexBaseActivity;
import com.telvivex.sdk.adapter.RoomUserList2Adapter;
import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.dal.User;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.room.UserListInterface;
import com.telvivex.sdk.sockets.SocketsServer;
import com.telvivex.sdk.sockets.UserInfoEx;
import com.telvivex.sdk.util.Utility;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.HashMap;
import java.util.Map;

public class RoomUserListBaseActivity extends TelvivexBaseActivity implements
        UserListInterface {
    private Room _room;
    /**
     * 用户列表列表
     */
    private ListView userListView;

    /**
     * 适配器
     */
    private RoomUserList2Adapter mListViewAdapter;

    // 当前class
    protected RoomUserListBaseActivity instance;

    // BackAction
    private ImageButton leftBtn;

    private LinearLayout navBar;

    private TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        instance = this;
        setContentView(R.layout.live_activity_room_user_list);
        // The room must arrive under the extra key "room"; when it is null the activity finishes
        // and none of the views below are looked up or wired.
        _room = (Room) getIntent().getExtras().get("room");
        if (_room == null) {
            instance.finish();
        } else {
            navBar = (LinearLayout) findViewById(R.id.nav_bar);
            titleView = (TextView) navBar.findViewById(R.id.home_tag_title);
            titleView.setText("成员");

            leftBtn = (ImageButton) navBar.findViewById(R.id.nav_left_btn);
            leftBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            userListView = (ListView) findViewById(R.id.live_room_user_listview);

            mListViewAdapter = new RoomUserList2Adapter(instance);

            // The rows come from the user array that the SocketsServer singleton holds. The
            // manager id goes in here with that array and is also set separately through
            // setRoomUserId.
            mListViewAdapter.setM_arrUserInfoLive(
                    SocketsServer.getInstance().getM_arrUserInfo(),
                    _room.getMngerid());
            mListViewAdapter.setRoomUserId(_room.getMngerid());
            mListViewAdapter.setRoomFlag(_room.getRoomflag());
            // The two true flags make the image loader pause while the list is scrolled and while
            // it is flung; onScroll is overridden with an empty body.
            userListView
                    .setOnScrollListener(new PauseOnScrollListener(ImageLoader
                            .getInstance(), true, true) {
                        @Override
                        public void onScroll(AbsListView view,
                                             int firstVisibleItem, int visibleItemCount,
                                             int totalItemCount) {
                        }
                    });
            userListView.setAdapter(mListViewAdapter);
            userListView
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        public void onItemClick(AdapterView<?> arg0, View v,
                                                int position, long id) {
                            // Rows that report id -1 are ignored. Any other id is narrowed to int
                            // and sent as the userId of the detail request, e.g. row id 10234
                            // requests user 10234.
                            if (id != -1) {
                                int showBarPos = (int) id;
                                // The success callback closes the dialog; a failed request
                                // closes it in ApiHandler's onFailure.
                                Utility.showProgressDialog(instance, "加载中...",
                                        "加载中...");
                                doGoUserDetail(String.valueOf(showBarPos));
                            }
                        }
                    });
        }

    }

    /**
     * UserListInterface button callbacks; each of these and the other interface methods below has
     * an empty body here, so presses trigger nothing in this class.
     */
    public void onUserListButtonPressed1(UserInfoEx M_CurrUserSel) {

    }

    public void onUserListButtonPressed2(UserInfoEx M_CurrUserSel) {
    }

    public void onUserListButtonPressed3(UserInfoEx M_CurrUserSel) {
    }

    public void onUserListButtonPressed4(UserInfoEx M_CurrUserSel) {
    }

    public void onUserListButtonPressed5(UserInfoEx M_CurrUserSel) {
    }

    public void onUserListButtonPressed6(UserInfoEx M_CurrUserSel) {

    }

    public void onUserListButtonPressed7(UserInfoEx M_CurrUserSel) {
    }

    public void onUserListButtonPressed8(UserInfoEx M_CurrUserSel) {
    }

    public void onAttentionClickAction() {

    }

    public void onGiftSendAction(UserInfoEx UserInfoExSel) {

    }

    public void onItemClickAction(UserInfoEx xU) {

    }

    public void onUserListButtonFamilyPressed(int familyId) {

    }

    // 用户详情
    public void doGoUserDetail(String userId) {
        // The request carries both the tapped user's id and the signed-in user's id, read from
        // Utility.user.
        Map<String, String> params = new HashMap<String, String>();
        params.put("userId", userId);
        params.put("myUserId", String.valueOf(Utility.user.getUserid()));
        ApiClient.getInstance().doGetUserDetailAction(new ApiHandler() {
            @Override
            public void onSuccess(String response) {
                // The response is parsed first, then the progress dialog is closed, then
                // gotoUserDetailActivity receives whatever User ApiData returned.
                User user = ApiData.getInstance().doGetUserDetailAction(
                        response);
                Utility.closeProgressDialog();
                gotoUserDetailActivity(user);
            }

        }, params);

    }

    // 用户详情
    public void gotoUserDetailActivity(User u) {
    }

}
