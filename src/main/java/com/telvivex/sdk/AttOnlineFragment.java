/*
 * Lists followed rooms that are live now, with pull-to-refresh, an empty-state prompt and a panel
 * height that shrinks for short lists. onCreateView builds the view once, registers a broadcast
 * receiver and requests page 1. Pull-to-refresh and the broadcast both reset pager to 1 and
 * request again. Every response lands in attentionsHandler, which replaces or appends rooms by
 * pager, updates isMaxPage and loadfinish, and hides the loading view. The host activity must
 * implement AttOnlineInterface, which handles closing and the random-room action.
 */
package com.telvivex.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.sdk.adapter.AttOnlineAdapter;
import com.telvivex.sdk.common.AttOnlineInterface;
import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.util.Utility;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 关注的正在直播列表
 */
public class AttOnlineFragment extends Fragment {

    /**
     * Registered once in onCreateView and unregistered in onDestroy.
     */
    private ReceiveBroadCast receiveBroadCast;
    private AttOnlineInterface attOnlineInterface;

    private RelativeLayout mainLayout;
    private LinearLayout loadingView;

    private RelativeLayout fragAttLay;
    private PtrClassicFrameLayout mPtrFrame;
    private ListView mainListView;
    private AttOnlineAdapter mListAdapter;
    private ApiHandler attentionsHandler;
    // 判断当前页
    private int pager = 1;
    // 是否最后一页
    private boolean isMaxPage = true;
    // 当前页是否已经加载完
    private boolean loadfinish = true;
    private ImageView noAttImageView;
    private TextView noAttText;

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Any exception is swallowed, so unregistering a receiver that was never registered
            // does not crash teardown.
            getActivity().unregisterReceiver(receiveBroadCast);
        } catch (Exception e) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view is kept across calls. On a later call it is detached from its old parent,
        // because Android throws when adding a view that already has a parent. It is then returned
        // without re-registering the receiver or reloading.
        if (mainLayout != null) {
            ViewGroup parent = (ViewGroup) mainLayout.getParent();
            if (parent != null) {
                parent.removeView(mainLayout);
            }
            return mainLayout;
        }

        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telvivex.attchange");
        getActivity().registerReceiver(receiveBroadCast, filter);
        // Throws ClassCastException here if the host activity does not implement
        // AttOnlineInterface.
        attOnlineInterface = (AttOnlineInterface) getActivity();
        mainLayout = (RelativeLayout) inflater.inflate(R.layout.xiu2_frag_att_online, container, false);

        TextView title = (TextView) mainLayout.findViewById(R.id.home_tag_title);
        title.setText("正在直播");

        ImageButton colseBtn = (ImageButton) mainLayout.findViewById(R.id.nav_right_btn);
        colseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attOnlineInterface.closeAttOnlineFragment();
            }
        });

        loadingView = (LinearLayout) mainLayout.findViewById(R.id.loading_view);
        fragAttLay = (RelativeLayout) mainLayout.findViewById(R.id.frag_att_lay);
        mainListView = (ListView) mainLayout.findViewById(R.id.attOnlineList);
        mPtrFrame = (PtrClassicFrameLayout) mainLayout.findViewById(R.id.rotate_header_list_view_frame);
        mPtrFrame.setEnabledNextPtrAtOnce(true);

        // header
        final MaterialHeader header = new MaterialHeader(getActivity());
        int[] colors = getResources().getIntArray(R.array.google_colors);
        header.setColorSchemeColors(colors);
        // -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height.
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        header.setPadding(0, Utility.dip2px(15), 0, Utility.dip2px(15));
        header.setPtrFrameLayout(mPtrFrame);

        mPtrFrame.setPinContent(true);
        mPtrFrame.setHeaderView(header);
        mPtrFrame.addPtrUIHandler(header);
        // mListAdapter is assigned below this, but a refresh only starts when the user pulls,
        // after onCreateView has finished.
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                pager = 1;
                mListAdapter.showPager(pager);
                doGetRoomData(String.valueOf(pager));
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        // The two true flags pause image loading while scrolling and while flinging.
        mainListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true) {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int lastItemid = mainListView.getLastVisiblePosition(); // 获取当前屏幕最后Item的ID号
                if ((lastItemid + 1) == totalItemCount) {// 当滚动到最后一行
                    if (totalItemCount > 0) {
                        // Reaching the last row, with loading finished and more pages left, only
                        // raises pager and tells the adapter to show that page; no request is sent
                        // from here.
                        if (loadfinish && !isMaxPage) {
                            pager++;
                            mListAdapter.showPager(pager);
                            mListAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });

        mListAdapter = new AttOnlineAdapter(getActivity());
        mainListView.setAdapter(mListAdapter);

        attentionsHandler = new ApiHandler() {
            @Override
            public void onSuccess(String content) {
                // count is parsed separately from roomList and only decides which empty-state
                // image shows when a first page comes back empty.
                int count = ApiData.getInstance().doGetInfoListSize(content);
                List<Room> roomList = ApiData.getInstance().getAttentionsOnline(content);
                // Ends the pull-to-refresh animation whatever the result.
                mPtrFrame.refreshComplete();

                if (roomList.size() > 0) {
                    if (pager == 1) // 第一页
                    {
                        mListAdapter.setRoomList(roomList);
                    } else {
                        mListAdapter.addRoomList(roomList);
                    }
                    mListAdapter.showPager(pager);
                    // Sizes the panel by the total rows now held; for example, 3 rooms give 180
                    // dp.
                    refreshHeight(mListAdapter.getCount());
                    mListAdapter.notifyDataSetChanged();
                    noAttImageView.setVisibility(View.GONE);
                    noAttText.setVisibility(View.GONE);
                    // A non-empty page marks more pages as possible. Only an empty page sets
                    // isMaxPage back to true.
                    isMaxPage = false;
                } else {
                    isMaxPage = true;
                    // An empty result sizes the panel as for three rows, 180 dp.
                    refreshHeight(3);

                    // Only an empty first page clears the list and shows the empty state. An empty
                    // later page keeps the rooms already shown.
                    if (pager == 1) {
                        noAttImageView.setVisibility(View.VISIBLE);
                        // When logged in with a positive count, one image shows alone. Otherwise
                        // the other image shows plus the tappable text that calls
                        // doRoomInRandomAction.
                        if (Utility.IS_LOGIN && count > 0) {
                            noAttImageView.setImageResource(R.drawable.xiu2_att_no_online);
                            noAttText.setVisibility(View.GONE);
                        } else {
                            noAttText.setVisibility(View.VISIBLE);
                            noAttImageView.setImageResource(R.drawable.xiu2_att_no_online_1);
                        }

                        mListAdapter.setRoomList(roomList);
                        mListAdapter.showPager(pager);
                        mListAdapter.notifyDataSetChanged();
                    }
                }
                // Set back in both success and failure, so paging resumes after any response.
                loadfinish = true;
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // Failure leaves the list and isMaxPage as they were and only ends the refresh and
                // loading states.
                mPtrFrame.refreshComplete();
                loadfinish = true;
                loadingView.setVisibility(View.GONE);
            }
        };

        noAttImageView = (ImageView) mainLayout.findViewById(R.id.no_att_tips);
        noAttText = (TextView) mainLayout.findViewById(R.id.no_att_text);
        noAttText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                attOnlineInterface.doRoomInRandomAction();
            }
        });

        // Runs after attentionsHandler and the empty-state views are assigned, since the handler
        // uses both.
        doGetRoomData("1");

        return mainLayout;

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    /**
     * 动态设置列表高度
     */
    private void refreshHeight(int count) {
        // Rows 1 to 4 get 60 dp each; for example, 2 rows give 120 dp. A count of 0, or 5 and more
        // rows, gets a fixed 300 dp.
        if (count < 5 && count > 0) {
            fragAttLay.getLayoutParams().height = Utility.dip2px(count * 60);
        } else {
            fragAttLay.getLayoutParams().height = Utility.dip2px(300);
        }
    }

    /**
     * 异步加载房间数据
     */
    private void doGetRoomData(String pageNo) {
        // Marks a request in flight, so the scroll listener will not page until the handler resets
        // it.
        loadfinish = false;
        Map<String, String> pas = new HashMap<String, String>();
        pas.put("pageNo", pageNo);
        // Asks for up to 200 rooms per page for the user held in Utility.user.
        pas.put("pageSize", "200");
        pas.put("userId", String.valueOf(Utility.user.getUserid()));
        pas.put("sid", "0");
        ApiClient.getInstance().getAttentions(attentionsHandler, pas);
    }

    /**
     * 广播接收
     */
    private class ReceiveBroadCast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any broadcast with the registered action reloads from page 1, replacing the list.
            pager = 1;
            doGetRoomData(String.valueOf(pager));
        }
    }
}
