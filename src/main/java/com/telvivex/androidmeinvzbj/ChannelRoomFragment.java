/*
 * Lists the live rooms of one channel, with pull-to-refresh and paging that loads more as the user
 * scrolls. The root view is inflated once, and later onCreateView calls detach it from its old
 * parent and return it again. Every page request goes through doGetRoomData to the one shared
 * apiHandler, which reads pager to choose between replacing and appending the list. loadfinish
 * blocks overlapping scroll loads, and isMaxPage, true until page 1 succeeds, stops paging once a
 * page comes back empty. On failure, page 1 falls back to the saved home data.
 */
package com.telvivex.androidmeinvzbj;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.telvivex.sdk.HomeBaseActivity;
import com.telvivex.sdk.adapter.HomeViewAdapter;
import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.sharedpref.HomeDataKeeper;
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

public class ChannelRoomFragment extends Fragment {
    private RelativeLayout mainLayout;

    //提示页面
    private LinearLayout addPageLayout;
    /**
     * The 1-based number of the last requested page; apiHandler reads it when the reply arrives,
     * so it must be set before each request.
     */
    private int pager = 1;

    private LinearLayout loadingView;
    // 是否已加载到最后一页
    private boolean isMaxPage = true;
    // 滚动事件是否加载加载完
    private boolean loadfinish = true;

    private ListView mainListView;

    private PtrClassicFrameLayout mPtrFrame;
    private HomeViewAdapter mListAdapter;
    private ApiHandler apiHandler;

    /**
     * The value set directly on the field is lost when the fragment is recreated; the arguments
     * bundle survives, and onCreateView reads it back.
     */
    public static ChannelRoomFragment newInstance(int postion) {
        ChannelRoomFragment f = new ChannelRoomFragment();
        f.channelId = postion;
        Bundle args = new Bundle();
        args.putInt("channelId", postion);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mainLayout is already set when the view is created again for the same instance, so the
        // list and its data are kept and nothing is fetched again. A view can have only one
        // parent, so it must first be removed from the old one or adding it would throw.
        if (mainLayout != null) {

            ViewGroup parent = (ViewGroup) mainLayout.getParent();
            if (parent != null) {
                parent.removeView(mainLayout);
            }
        } else {
            if (getArguments() != null) {
                // Passes the current field value as the default, so a missing key keeps the value
                // set by newInstance.
                channelId = getArguments().getInt("channelId", channelId);
            }
            // Writes the width, height and density into the static fields on Utility for shared
            // use.
            getScreenWidth();// 获取长度

            mainLayout = (RelativeLayout) inflater.inflate(R.layout.xiu2_frag_channel_room, container, false);

            mPtrFrame = (PtrClassicFrameLayout) mainLayout.findViewById(R.id.rotate_header_list_view_frame);
            loadingView = (LinearLayout) mainLayout.findViewById(R.id.loading_view);
            mainListView = (ListView) mPtrFrame.findViewById(R.id.homeItemList);

            mPtrFrame.setEnabledNextPtrAtOnce(true);
            final MaterialHeader header = new MaterialHeader(getActivity());
            int[] colors = getResources().getIntArray(R.array.google_colors);
            header.setColorSchemeColors(colors);
            // -1 and -2 are the MATCH_PARENT and WRAP_CONTENT layout constants.
            header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
            header.setPadding(0, Utility.dip2px(15), 0, Utility.dip2px(15));
            header.setPtrFrameLayout(mPtrFrame);
            mPtrFrame.setPinContent(true);
            mPtrFrame.setHeaderView(header);
            mPtrFrame.addPtrUIHandler(header);
            mPtrFrame.setPtrHandler(new PtrHandler() {
                @Override
                public void onRefreshBegin(PtrFrameLayout frame) {
                    // Resetting pager to 1 makes apiHandler replace the list rather than append to
                    // it.
                    pager = 1;
                    doGetRoomData(String.valueOf(pager));
                }

                @Override
                public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                    return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                }

            });

            mainListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true) {
                @Override
                public void onScroll(AbsListView view,
                                     final int firstVisibleItem, final int visibleItemCount,
                                     final int totalItemCount) {
                    // Totals include the footer. With 20 rooms plus the footer, totalItemCount is
                    // 21, and a last visible position of 20 gives 21 == 21, so page 2 is
                    // requested.
                    int lastItemid = mainListView.getLastVisiblePosition();
                    if ((lastItemid + 1) == totalItemCount) {
                        if (totalItemCount > 0) {

                            // doGetRoomData sets loadfinish to false until a reply arrives, so
                            // repeated scroll callbacks raise pager only once per request.
                            if (loadfinish && !isMaxPage) {
                                addPageLayout.setVisibility(View.VISIBLE);
                                pager++;
                                doGetRoomData(String.valueOf(pager));
                            }
                        }
                    }

                }
            });

            // 添加分页控件
            addPageLayout = Utility.addPageProgressBarLayout(getActivity());
            // The footer is added before setAdapter, which older Android versions require.
            mainListView.addFooterView(addPageLayout);

            mListAdapter = new HomeViewAdapter((HomeBaseActivity) getActivity());
            mainListView.setAdapter(mListAdapter);

            apiHandler = new ApiHandler() {

                @Override
                public void onSuccess(String content) {
                    List<Room> _roomList = ApiData.getInstance().doParseRoomList(content);
                    mPtrFrame.refreshComplete();
                    if (pager == 1) {
                        mListAdapter.setRoomList(_roomList);
                        mListAdapter.notifyDataSetChanged();
                        isMaxPage = false;
                    } else {
                        addPageLayout.setVisibility(View.GONE);
                        // A null or empty later page marks the end: isMaxPage becomes true and the
                        // footer is removed, so onScroll stops asking for pages.
                        if (_roomList != null && _roomList.size() > 0) {
                            mListAdapter.addRoomList(_roomList);
                            mListAdapter.notifyDataSetChanged();
                            addPageLayout.setVisibility(View.GONE);
                        } else {
                            isMaxPage = true;
                            mainListView.removeFooterView(addPageLayout);
                        }
                    }
                    loadfinish = true;
                    addPageLayout.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(Throwable error, String content) {
                    mPtrFrame.refreshComplete();

                    // On failure the saved home data replaces the list on page 1; a failed later
                    // page steps the page counter back so the same page is requested again.
                    String savedHomeData = HomeDataKeeper.getHomeData(getActivity());
                    List<Room> _roomList = ApiData.getInstance().doParseRoomList(savedHomeData);

                    if (pager == 1) {
                        mListAdapter.setRoomList(_roomList);
                    } else {
                        pager--;
                    }
                    mListAdapter.notifyDataSetChanged();

                    addPageLayout.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);
                    Utility.closeProgressDialog();
                    loadfinish = true;
                }
            };

            // The first request uses "1", matching pager's starting value, so its reply replaces
            // the list.
            doGetRoomData("1");
        }
        return mainLayout;
    }

    /**
     * Stays 0 unless newInstance or the arguments bundle provide a value.
     */
    private int channelId = 0;

    private void doGetRoomData(String pageNo) {
        loadfinish = false;
        Map<String, String> pas = new HashMap<String, String>();
        pas.put("pageNo", pageNo);
        // Each page asks for 20 rooms; the handler never compares the reply size with this, so the
        // end is found only when a page comes back empty.
        pas.put("pageSize", "20");
        pas.put("channelId", String.valueOf(channelId));
        ApiClient apiClient = ApiClient.getInstance();
        apiClient.getLivingRoomChannel(apiHandler, pas);
    }

    private void getScreenWidth() {
        DisplayMetrics localDisplayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(localDisplayMetrics);
        int i = localDisplayMetrics.widthPixels;
        int j = localDisplayMetrics.heightPixels;
        Utility.scale = getActivity().getResources().getDisplayMetrics().density;
        Utility.screenHeight = j;
        Utility.screenWidth = i;
    }

}
