/*
 * Hosts a tabbed ViewPager of channel pages, with search and online buttons and a "more channels"
 * overlay. The tabs are first built from the cached channel response, then refreshed by a network
 * request. A reply with more than one channel is cached, while a shorter reply or a failure falls
 * back to the cache. The channelList field is shared by the tab listener, the more button and the
 * callbacks, and each refresh is pushed to the adapter, the tab strip and the activity. As in the
 * other fragment, the layout is inflated once and reused.
 */
package com.telvivex.androidmeinvzbj;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.astuetz.PagerSlidingTabStrip;
import com.telvivex.androidmeinvzbj.adapter.HomePagerAdapter;
import com.telvivex.sdk.base.IntentUtils;
import com.telvivex.sdk.common.AttOnlineInterface;
import com.telvivex.sdk.common.MoreChannelInterface;
import com.telvivex.sdk.dal.Channel;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.handler.RoomChannelHandler;
import com.telvivex.sdk.sharedpref.ChannelDataKeeper;

import java.util.ArrayList;
import java.util.List;

public class HomePagerFragment extends Fragment {
    private RelativeLayout mainLayout;
    /**
     * Replaced on every load; tab positions index into it, so it has to match the list held by the
     * adapter.
     */
    private List<Channel> channelList = new ArrayList<Channel>();
    private ViewPager mPager;
    private PagerSlidingTabStrip mIndicator;
    private ApiHandler apiHandler;
    private HomeNewActivity instance;
    private HomePagerAdapter mAdapter;
    private AttOnlineInterface attOnlineInterface;
    private ImageView moreChannelBtn;
    private RelativeLayout moreTabLay;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (mainLayout != null) {
            ViewGroup parent = (ViewGroup) mainLayout.getParent();
            if (parent != null) {
                parent.removeView(mainLayout);
            }
            return mainLayout;
        }
        instance = (HomeNewActivity) this.getActivity();
        // The host activity has to be a HomeNewActivity that implements AttOnlineInterface, or
        // these casts throw ClassCastException.
        attOnlineInterface = (AttOnlineInterface) this.getActivity();
        mainLayout = (RelativeLayout) inflater
                .inflate(
                        R.layout.xiu2_frag_home_pager,
                        container, false);

        ImageButton searchBtn = (ImageButton) mainLayout.findViewById(R.id.nav_left_btn);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), SearchActivity.class);
                IntentUtils.startPreviewActivity(getActivity(), intent);
            }
        });

        ImageButton onlineBtn = (ImageButton) mainLayout.findViewById(R.id.nav_right_btn);
        onlineBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attOnlineInterface.popAttOnlineFragment();
            }
        });

        // Building from the cache first lets tabs show before the network replies.
        channelList = ApiData.getInstance().getChannelList2(ChannelDataKeeper.getChannelData(instance));
        mAdapter = new HomePagerAdapter(instance.getSupportFragmentManager());
        mAdapter.setChannelList(channelList);

        mPager = (ViewPager) mainLayout.findViewById(R.id.homePager);
        mPager.setAdapter(mAdapter);
        mIndicator = (PagerSlidingTabStrip) mainLayout.findViewById(R.id.homeIndicator);
        mIndicator.setViewPager(mPager);
        mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Reports the channel at the same index as the selected page, relying on
                // channelList and the adapter holding the same list.
                instance.selectChannelWithChannel(channelList.get(position));
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });
        apiHandler = new ApiHandler() {
            @Override
            public void onSuccess(String response) {

                channelList = ApiData.getInstance().getChannelList2(response);
                // Only a reply with more than one channel is cached. A reply with zero or one
                // channel is swapped for the cached list, so a short reply never overwrites the
                // cache.
                if (channelList.size() > 1) {
                    ChannelDataKeeper.keepChannelData(instance, response);
                } else {
                    channelList = ApiData.getInstance().getChannelList2(ChannelDataKeeper.getChannelData(instance));
                }
                mAdapter.setChannelList(channelList);
                mAdapter.notifyDataSetChanged();
                // Binding the tab strip to the pager again rebuilds the tabs for the new channel
                // count.
                mIndicator.setViewPager(mPager);
                instance.setChannelList(channelList);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // Any exception from parsing the cache or updating views is swallowed, leaving the
                // current tabs in place.
                try {
                    channelList = ApiData.getInstance().getChannelList2(ChannelDataKeeper.getChannelData(instance));
                    mAdapter.setChannelList(channelList);
                    mAdapter.notifyDataSetChanged();
                    mIndicator.setViewPager(mPager);
                    instance.setChannelList(channelList);
                } catch (Exception e) {
                }
            }
        };
        ApiClient.getInstance().getChannelList(apiHandler, null);


        moreChannelBtn = (ImageView) mainLayout.findViewById(R.id.more_tab_btn);
        moreChannelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The overlay is shown on every click, but the channel picker opens only when the
                // activity implements MoreChannelInterface.
                moreTabLay.setVisibility(View.VISIBLE);
                if (instance instanceof MoreChannelInterface) {
                    instance.popMoreChannelFragment(channelList);
                }
            }
        });

        // Assigned after the listener above is set; this is fine because a click can only come
        // after onCreateView returns.
        moreTabLay = (RelativeLayout) mainLayout.findViewById(R.id.tab_select_lay);
        moreTabLay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreTabLay.setVisibility(View.GONE);
                if (instance instanceof MoreChannelInterface) {
                    instance.closeMoreChannelFragment();
                }
            }
        });

        // Lets the activity hide the overlay when its channel picker closes; it is registered only
        // if the activity implements MoreChannelInterface.
        RoomChannelHandler chatHandler = new RoomChannelHandler() {
            @Override
            public void hideFragment() {
                moreTabLay.setVisibility(View.GONE);
            }
        };
        if (instance instanceof MoreChannelInterface) {
            instance.setRoomChannelHandler(chatHandler);
        }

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
     * Needs onCreateView to have run first, since mPager is assigned there.
     */
    public void setSelection(int position) {
        mPager.setCurrentItem(position);
    }
}
