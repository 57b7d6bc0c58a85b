/*
 * Shows a pull-to-refresh, expandable list of channels and their rooms, loaded in pages of 20,
 * with an optional auto-advancing ad banner as a list header. The layout is inflated once and
 * handed back again on later onCreateView calls. Every room request goes through the one shared
 * apiHandler, and the pager, loadfinish and isMaxPage fields carry the paging state between scroll
 * callbacks and responses. A page-1 response replaces channels and rooms and caches the raw
 * response, a later page appends, and an empty later page ends paging. Ads load in a separate
 * request that adds the banner only when at least one ad arrives.
 */
package com.telvivex.androidmeinvzbj;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telvivex.sdk.HomeBaseActivity;
import com.telvivex.sdk.adapter.AdsAdapter;
import com.telvivex.sdk.adapter.HomeView2Adapter;
import com.telvivex.sdk.dal.AdsItem;
import com.telvivex.sdk.dal.Channel;
import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.sharedpref.HomeDataKeeper;
import com.telvivex.sdk.util.Utility;
import com.telvivex.sdk.views.ViewPagerCustomDuration;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeFragment2 extends Fragment {
    private RelativeLayout mainLayout;
    private ApiHandler apiHandler;
    private ExpandableListView mainListView;
    private HomeView2Adapter mListAdapter;
    private HomeNewActivity instance;
    private PtrFrameLayout mPtrFrame;
    /**
     * Page number of the most recent room request: set to 1 on refresh, raised by the scroll
     * listener and stepped back in onFailure.
     */
    private int pager = 1;
    private LinearLayout loadingView, addPageLayout;
    private ViewPagerCustomDuration adsPicImgPager;
    private RelativeLayout headerView;
    private AdsAdapter mAdapterAds;
    private List<AdsItem> adsItems = new ArrayList<AdsItem>();
    /**
     * Starts true so scrolling cannot request page 2 until a page-1 response has succeeded; set
     * true again when a later page comes back empty.
     */
    private boolean isMaxPage = true;
    /**
     * False while a room request is in flight, from doGetRoomData until either callback; stops the
     * scroll listener from sending duplicate page requests.
     */
    private boolean loadfinish = true;
    private Handler handler = new Handler();
    /**
     * Moves the banner on one page and reschedules itself every 5000 ms, but only while there is
     * more than one ad; with zero or one ad the loop stops until onResume posts it again.
     */
    private Runnable animateViewPager = new Runnable() {
        public void run() {
            if (adsItems.size()>1) {
                adsPicImgPager.setCurrentItem(adsPicImgPager.getCurrentItem() + 1, true);
                handler.postDelayed(animateViewPager, 5000);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached layout is detached from its old parent before being returned, because a view
        // that still has a parent cannot be added again; this keeps the list, adapter and paging
        // state when the view is recreated.
        if (mainLayout != null) {
            ViewGroup parent = (ViewGroup) mainLayout.getParent();
            if (parent != null) {
                parent.removeView(mainLayout);
            }
            return mainLayout;
        }
        instance = (HomeNewActivity) this.getActivity();
        // Must run before getHeaderView, which sizes the banner from Utility.screenWidth.
        getScreenWidth();
        mainLayout = (RelativeLayout) inflater
                .inflate(
                        R.layout.xiu2_frag_home_room,
                        container, false);

        mPtrFrame = (PtrFrameLayout) mainLayout.findViewById(R.id.rotate_header_list_view_frame);
        mPtrFrame.setEnabledNextPtrAtOnce(true);
        MaterialHeader header = new MaterialHeader(getActivity());
        int[] colors = getResources().getIntArray(R.array.google_colors);
        header.setColorSchemeColors(colors);
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        header.setPadding(0, Utility.dip2px(15), 0, Utility.dip2px(15));
        header.setPtrFrameLayout(mPtrFrame);
        mPtrFrame.setPinContent(true);
        mPtrFrame.setHeaderView(header);
        mPtrFrame.addPtrUIHandler(header);

        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull always restarts at page 1, so onSuccess takes the replace branch instead
                // of appending.
                pager = 1;
                doGetRoomData(String.valueOf(pager));
            }

            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // 默认实现，
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        loadingView = (LinearLayout) mainLayout.findViewById(R.id.loading_view);
        mainListView = (ExpandableListView) mPtrFrame.findViewById(R.id.homeItemList);
        mainListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true) {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int lastItemid = mainListView.getLastVisiblePosition();
                // Fires when the last visible position is the final list item, header and footer
                // included. For example, with totalItemCount 25 it fires once position 24 is
                // visible, and only if a load is not already running and the end has not been
                // reached.
                if ((lastItemid + 1) == totalItemCount) {
                    if (totalItemCount > 0 && loadfinish && !isMaxPage) {
                        addPageLayout.setVisibility(View.VISIBLE);
                        pager++;
                        doGetRoomData(String.valueOf(pager));
                    }
                }
            }
        });
        mainListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // The last group is left without an action. Returning true consumes every group
                // click, so the groups expanded in onSuccess stay open.
                if (groupPosition != (mListAdapter.getGroupCount() - 1)) {
                    instance.doChannelAction(mListAdapter.getChannelList().get(groupPosition));
                }
                return true;
            }
        });
        // Footer spinner that is shown while a further page loads and removed for good once paging
        // ends.
        addPageLayout = Utility.addPageProgressBarLayout(getActivity());
        mainListView.addFooterView(addPageLayout);
        getHeaderView();

        doGetAdsTask();

        mListAdapter = new HomeView2Adapter((HomeBaseActivity) getActivity());
        // On API 13 and below the adapter is attached later, in the room or ads callbacks, instead
        // of here.
        if (android.os.Build.VERSION.SDK_INT > 13) {
            mainListView.setAdapter(mListAdapter);
        }
        apiHandler = new ApiHandler() {
            @Override
            public void onSuccess(String response) {
                List<Room> rooms = ApiData.getInstance().doParseRoomList(response);
                mPtrFrame.refreshComplete();
                if (pager == 1) {
                    List<Channel> channels = ApiData.getInstance().doParseChannelIndexList(response);
                    mListAdapter.setChannelList(channels);

                    // Caches the raw page-1 response; onFailure rebuilds the room list from it.
                    HomeDataKeeper.keepHomeData(instance, response);
                    mListAdapter.setRoomList(rooms);

                    if (android.os.Build.VERSION.SDK_INT <= 13) {
                        mainListView.setAdapter(mListAdapter);
                    }
                    // Expands every group so each channel's rooms show without a tap.
                    for (int i = 0; i < mListAdapter.getGroupCount(); i++) {
                        mainListView.expandGroup(i);
                    }
                    mListAdapter.notifyDataSetChanged();
                    // Only from here on can scrolling request further pages.
                    isMaxPage = false;
                } else {
                    addPageLayout.setVisibility(View.GONE);
                    if (rooms != null && rooms.size() > 0) {
                        mListAdapter.addRoomList(rooms);
                        mListAdapter.notifyDataSetChanged();
                        addPageLayout.setVisibility(View.GONE);
                    } else {
                        // A null or empty later page ends paging: the footer is removed and
                        // isMaxPage blocks further scroll requests until a refresh succeeds.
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
                // On failure the room list is rebuilt from the last cached page-1 response. When
                // paging, the page counter steps back so the same page is requested again.
                List<Room> rooms = ApiData.getInstance().doParseRoomList(HomeDataKeeper.getHomeData(instance));
                if (pager == 1) {
                    mListAdapter.setRoomList(rooms);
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
        // pager is already 1 here, so this first load agrees with the paging state.
        doGetRoomData("1");

        return mainLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the banner cycle on every resume; onPause and onStop remove it, so resuming again
        // does not stack extra loops.
        handler.postDelayed(animateViewPager, 5000);
    }

    @Override
    public void onPause() {
        super.onStop();
        handler.removeCallbacks(animateViewPager);
    }

    @Override
    public void onStop() {
        super.onStop();
        handler.removeCallbacks(animateViewPager);
    }


    /**
     * Marks a load as in flight before sending. The reply goes to apiHandler, which has to be
     * assigned first; onCreateView creates it before the first call.
     */
    private void doGetRoomData(String pageNo) {
        loadfinish = false;
        Map<String, String> pas = new HashMap<String, String>();
        pas.put("pageNo", pageNo);
        pas.put("pageSize", "20");
        ApiClient.getInstance().getLivingRoomListIndex(apiHandler,pas);
    }

    /**
     * Stores the display size and density in static Utility fields that other code reads, such as
     * the banner height below.
     */
    private void getScreenWidth() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        Utility.scale = getActivity().getResources().getDisplayMetrics().density;
        Utility.screenHeight = height;
        Utility.screenWidth = width;
    }

    private void getHeaderView() {
        headerView = (RelativeLayout) (LayoutInflater.from(getActivity()).inflate(R.layout.xiu_item_home_ads, null));
        adsPicImgPager = (ViewPagerCustomDuration) headerView.findViewById(R.id.adsPic_pager1);
        // The banner is 2/9 of the screen width, for example 1080 * 200 / 900 = 240 px; integer
        // division drops any remainder.
        adsPicImgPager.getLayoutParams().height = Utility.screenWidth * 200 / 900;
        adsPicImgPager.setScrollDurationFactor(6);
        // The adapter starts with the empty adsItems list, which doGetAdsTask later replaces
        // through setAdsItems.
        mAdapterAds = new AdsAdapter(getActivity().getSupportFragmentManager(), getActivity(), adsItems);
        adsPicImgPager.setAdapter(mAdapterAds);
    }

    private void doGetAdsTask() {
        ApiClient.getInstance().getAdsList(new ApiHandler() {
            @Override
            public void onSuccess(String response) {
                List<AdsItem> adsList = ApiData.getInstance().getAdsList(response);
                if (adsList.size() >0) {
                    // The field is replaced as well, so the size check in animateViewPager sees
                    // the loaded ads.
                    adsItems = adsList;
                    mAdapterAds.setAdsItems(adsItems);
                    mAdapterAds.notifyDataSetChanged();
                    // The header is added only when ads exist, so with no ads the list has no
                    // banner.
                    mainListView.addHeaderView(headerView);
                }
                // On API 13 and below the adapter is attached here, after any header has been
                // added, whether or not ads arrived.
                if (android.os.Build.VERSION.SDK_INT <= 13) {
                    mainListView.setAdapter(mListAdapter);
                    mListAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                Utility.closeProgressDialog();
                if (android.os.Build.VERSION.SDK_INT <= 13) {
                    mainListView.setAdapter(mListAdapter);
                    mListAdapter.notifyDataSetChanged();
                }
            }
        }, null);
    }
}
