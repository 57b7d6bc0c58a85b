/*
 * Shows a room's fan ranking. onCreate builds the navigation bar and an empty list, then
 * doGetRankFans requests the ranking for the room id passed in the intent. On success it puts the
 * parsed entries into the adapter and hides the loading view. roomRichList holds the latest list,
 * and each response replaces it rather than merging into it.
 */
package com.telvivex.live;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvivex.live.adapter.LiveRoomFansAdapter;
import com.telvivex.sdk.TelvivexBaseActivity;
import com.telvivex.sdk.dal.RoomRich;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 粉丝排行
 *
 */
public class RoomFansActivity extends TelvivexBaseActivity {

    //当前class
    protected RoomFansActivity instance;

    private ListView rankListView;

    // BackAction
    private ImageButton leftBtn;

    private LiveRoomFansAdapter adapter;
    private LinearLayout loadingView;

    private int roomId = 0;
    /**
     * Sent as the timespan request parameter; nothing in this class changes it, so every request
     * asks for timespan 3.
     */
    private int timespan = 3;
    private List<RoomRich> roomRichList = new ArrayList<RoomRich>();

    private LinearLayout navBar;

    private TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获得Activity
        instance = this;

        setContentView(R.layout.live_activity_room_fansrank);
        navBar = (LinearLayout) findViewById(R.id.nav_bar);
        titleView = (TextView) navBar.findViewById(R.id.home_tag_title);
        titleView.setText("粉丝榜");

        leftBtn = (ImageButton) navBar.findViewById(R.id.nav_left_btn);
        leftBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        loadingView = (LinearLayout) findViewById(R.id.loading_view);
        // Must be read before doGetRankFans runs, because the request builds its roomId parameter
        // from this field; Bundle.getInt yields 0 when the key is absent.
        roomId = getIntent().getExtras().getInt("roomId");
        rankListView = (ListView) findViewById(R.id.rankList);
        // The adapter starts with an empty list, so the ListView shows no rows until the ranking
        // response arrives.
        adapter = new LiveRoomFansAdapter(instance, new ArrayList<RoomRich>());
        rankListView.setAdapter(adapter);
        rankListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View v, int position,
                                    long id) {

            }
        });

        doGetRankFans();
    }

    private void doGetRankFans() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("roomId", String.valueOf(roomId));
        params.put("timespan", String.valueOf(timespan));
        ApiClient.getInstance().getFansRankList(new ApiHandler() {
            @Override
            public void onSuccess(String response) {
                // Only this success callback hides the loading view, so it stays visible if no
                // successful response comes back.
                roomRichList = ApiData.getInstance().doParseRankFans(response);
                adapter.setRankList(roomRichList);
                adapter.notifyDataSetChanged();
                loadingView.setVisibility(View.GONE);
            }
        }, params);
    }

}
