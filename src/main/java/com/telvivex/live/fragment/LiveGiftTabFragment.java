/*
 * Builds one tab of a paged gift panel and keeps it in step with the user's packages. onCreateView
 * reads the tab index and partner id from the arguments and fills giftList from the table manager
 * for that partner. For partner 55 with tab type 10, it fills giftList from the global package
 * list in Utility instead. The list goes to a LiveGiftTabAdapter shown in a ChildViewPager2 with a
 * circle indicator. In package mode a broadcast receiver is registered; each package-change
 * broadcast triggers doGetPackageInfo, which fetches packages again, rebuilds the list and
 * refreshes the adapter. onDestroy unregisters the receiver.
 */
package com.telvivex.live.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.live.R;
import com.telvivex.live.adapter.LiveGiftTabAdapter;
import com.telvivex.sdk.bo.PackageBo;
import com.telvivex.sdk.dal.Gift;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.room.GiftInterface;
import com.telvivex.sdk.sqllite.Gift11TableManager;
import com.telvivex.sdk.sqllite.Gift51TableManager;
import com.telvivex.sdk.sqllite.Gift55TableManager;
import com.telvivex.sdk.sqllite.Gift98TableManager;
import com.telvivex.sdk.util.Utility;
import com.telvivex.sdk.views.ChildViewPager2;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 礼物管理
 */
public class LiveGiftTabFragment extends Fragment {
	private int _index = 0;
	/**
	 * Overwritten from the arguments in onCreateView; any id other than 51, 98 and 11 falls
	 * through to the 55 branch.
	 */
	private int _parterId = 55;
	private PageIndicator mIndicator;
	private RelativeLayout mLayout;
	/**
	 * Shared by onCreateView and the network callback, which replaces it with a new list.
	 */
	private List<Gift> giftList = new ArrayList<Gift>();
	
	public static LiveGiftTabFragment newInstance(int index,int parterId) {
		// 创建Fragment并设置Fragment的参数
		LiveGiftTabFragment tf = new LiveGiftTabFragment();
		// Retaining the instance keeps mLayout and the receiver alive across configuration
		// changes, so onCreateView can return the cached layout.
		tf.setRetainInstance(true);
		Bundle args = new Bundle();
		args.putInt("_index", index);
		args.putInt("_parterId", parterId);
		tf.setArguments(args);
		return tf;
	}

	@Override
	public void onDestroy() {
		// Failures while unregistering are caught so super.onDestroy is still reached; they are
		// logged only when they carry a message.
		try {
			if(receiveBroadCast!=null){
				getActivity().unregisterReceiver(receiveBroadCast);
			}
		} catch (Exception e) {
			if ( null != e.getMessage()) {
				Log.e("onDestroy error", e.getMessage());
			}
		}
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		_index = getArguments().getInt("_index");
		_parterId = getArguments().getInt("_parterId");
		// A View can have only one parent, so the cached layout is detached before it is returned
		// for a new container.
		if (mLayout != null) {
			ViewGroup parent = (ViewGroup) mLayout.getParent();
			if (parent != null) {
				parent.removeView(mLayout);
			}
			return mLayout;
		}
		
		mLayout = (RelativeLayout) inflater.inflate(R.layout.xiu_frag_room_gift_new, container, false);
		
		// Partners 51 and 98 map the tab index through their own type arrays; partner 11 ignores
		// the index and loads every gift.
		if(_parterId==51)
		{
			giftList=Gift51TableManager.getInstance().getGiftListByType(CONTENT_51[_index]);
		}else if(_parterId==98)
		{
			giftList=Gift98TableManager.getInstance().getGiftListByType(CONTENT_98[_index]);
		}else if(_parterId==11)
		{
			giftList=Gift11TableManager.getInstance().getAllGiftList();
		}
		else {
			// Type 10 selects the package tab; for example, _index 5 gives CONTENT_55[5] = 10,
			// while _index 0 gives type 6 from the table.
			if (CONTENT_55[_index] != 10) {
				giftList= Gift55TableManager.getInstance().getGiftListByType(CONTENT_55[_index]);
				// The free-package gift is put first only on the first tab, only when the activity
				// implements GiftInterface and asks for it, and only if that package is in
				// packageBoMap.
				if(getActivity() instanceof GiftInterface && ((GiftInterface)getActivity()).showFreeGift()){
					if(_index==0){
						if(Utility.packageBoMap!=null && Utility.packageBoMap.get(Utility.baseInfo.getFreePackageId())!=null){
							Gift gift = new Gift(Utility.packageBoMap.get(Utility.baseInfo.getFreePackageId()));
							giftList.add(0, gift);
						}
					}
				}
			} else {
				if (Utility.packageBoList != null && Utility.packageBoList.size() > 0) {
					for (PackageBo bo : Utility.packageBoList) {
						// The free package and kind 12 are left out; doGetPackageInfo applies the
						// same filter, so the two must change together.
						if(bo.getPackageId()!=Utility.baseInfo.getFreePackageId() && bo.getPackageKind()!=12){
							Gift gift = new Gift(bo);
							giftList.add(gift);
						}
					}
					// The receiver is registered only when packages existed at creation; with an
					// empty list the tab shows the tip and does not listen.
					receiveBroadCast = new ReceiveBroadCast();
					IntentFilter filter=new IntentFilter();
					filter.addAction("com.telvivex.user.PACKAGECHANGE");
					getActivity().registerReceiver(receiveBroadCast, filter);					
				} else {
					mLayout.findViewById(R.id.nopackage_tips).setVisibility(View.VISIBLE);
				}
				
			}
		}
		
		TextView tv_tips  = (TextView) mLayout.findViewById(R.id.nopackage_tips);
		tv_tips.setTextColor(getActivity().getResources().getColor(R.color.white));
		mAdapter = new LiveGiftTabAdapter(getChildFragmentManager(), getActivity());
		mAdapter.setGiftList(giftList);
		mPager = (ChildViewPager2) mLayout.findViewById(R.id.room_gift_pager11);
		mPager.setAdapter(mAdapter);
		// Setting the limit to the page count keeps every gift page alive instead of recreating
		// pages while swiping.
		mPager.setOffscreenPageLimit(mAdapter.getCount());
		mIndicator = (CirclePageIndicator) mLayout.findViewById(R.id.room_gift_indicator11);
		mIndicator.setViewPager(mPager);
		return mLayout;
	}

	private void doGetPackageInfo() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId",String.valueOf(Utility.user.getUserid()));
		// Runs on a change broadcast; the success callback rewrites the global package list and
		// this tab's list, then refreshes the adapter in place.
		ApiClient.getInstance().doPackageGetAction(new ApiHandler() {
			@Override
			public void onSuccess(String date) {
				// A null or empty parse result becomes an empty list, so the check below takes the
				// tip branch.
				List<PackageBo> boList = ApiData.getInstance().doParsePackageBoList(date);
				if (boList != null && boList.size() > 0) {
					Utility.packageBoList = boList;
				} else {
					Utility.packageBoList = new ArrayList<PackageBo>();
				}
				// 动态改变
				giftList = new ArrayList<Gift>();
				if (Utility.packageBoList != null && Utility.packageBoList.size() > 0) {
					for (PackageBo bo : Utility.packageBoList) {
						if(bo.getPackageId()!=Utility.baseInfo.getFreePackageId() && bo.getPackageKind()!=12){
							Gift gift = new Gift(bo);
							giftList.add(gift);
						}
					}
				} else {
					mLayout.findViewById(R.id.nopackage_tips).setVisibility(View.VISIBLE);
				}
				// The adapter is given the new list reference before it is notified, since
				// giftList was replaced and not mutated.
				mAdapter.setGiftList(giftList);
				mAdapter.notifyDataSetChanged();
			}
		}, params);
	}

	private class ReceiveBroadCast extends BroadcastReceiver{
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			doGetPackageInfo();
		}
	}
	
	
	/**
	 * Indexed by tab position to give the gift type for that partner's table.
	 */
	private static final int[] CONTENT_55 = new int[] { 6, 4, 2, 3, 5, 10 };
	private static final int[] CONTENT_51 = new int[] { 6, 1, 2, 3, 4, 5};
	private static final int[] CONTENT_98 = new int[] { 1, 2, 5};
	private LiveGiftTabAdapter mAdapter;
	private ChildViewPager2 mPager;
	private ReceiveBroadCast receiveBroadCast;
}
