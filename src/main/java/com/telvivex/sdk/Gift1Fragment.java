/*
 * Builds one gift tab from its arguments. The tab index and the partner id pick a gift source, and
 * its gifts fill a GiftFragmentAdapter pager with a circle indicator. Partners 51 and 98 read
 * their own tables by the type at that index. Partner 11 shows every gift whatever the index. Any
 * other partner uses the 55 table, unless its type is 10, the package tab. The inflated layout is
 * kept in mLayout and returned again on later onCreateView calls. Only the package tab registers a
 * receiver, which onDestroy removes.
 */
package com.telvivex.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.telvivex.sdk.adapter.GiftFragmentAdapter;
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
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One gift tab of the room's gift panel (Gift1Adapter): the partner's gifts of the tab's type in
 * pages of eight, as live/fragment/LiveGiftTabFragment does for the live room, drawn with the
 * room's own gift grid (GiftFragmentAdapter). The partner-55 tab of type 10 holds the user's
 * packages and reloads them when they change.
 */
public class Gift1Fragment extends Fragment {

	/**
	 * Gift type per tab index for each partner id (the tab titles of Gift1Adapter); 10 is the
	 * package tab.
	 */
	private static final int[] CONTENT_55 = new int[] { 6, 4, 2, 3, 5, 10 };
	/**
	 * For example, partner 51 tab 1 shows type 1. The index must stay inside the partner's array
	 * (6 tabs for 51 and 55, 3 for 98), or the lookup throws.
	 */
	private static final int[] CONTENT_51 = new int[] { 6, 1, 2, 3, 4, 5 };
	private static final int[] CONTENT_98 = new int[] { 1, 2, 5 };

	/**
	 * Kept so that a new view request reuses the same pager and pages instead of inflating again.
	 */
	private RelativeLayout mLayout;
	private GiftFragmentAdapter mAdapter;
	private List<Gift> giftList = new ArrayList<Gift>();
	/**
	 * Set only on the package tab and null on the others, so onDestroy skips unregistering there.
	 */
	private ReceiveBroadCast receiveBroadCast;

	public static Gift1Fragment newInstance(int index, int parterId) {
		Gift1Fragment fragment = new Gift1Fragment();
		// A retained fragment keeps mLayout, mAdapter and the receiver when its activity is
		// recreated.
		fragment.setRetainInstance(true);
		Bundle args = new Bundle();
		args.putInt("_index", index);
		args.putInt("_parterId", parterId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onDestroy() {
		if (receiveBroadCast != null) {
			try {
				getActivity().unregisterReceiver(receiveBroadCast);
			} catch (Exception e) {
			}
		}
		super.onDestroy();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A kept view is detached from its old parent before it is returned, because a view can
		// have only one parent.
		if (mLayout != null) {
			ViewGroup parent = (ViewGroup) mLayout.getParent();
			if (parent != null) {
				parent.removeView(mLayout);
			}
			return mLayout;
		}
		int index = getArguments().getInt("_index");
		int parterId = getArguments().getInt("_parterId");
		mLayout = (RelativeLayout) inflater.inflate(R.layout.xiu_frag_room_gift_new, container, false);

		if (parterId == 51) {
			giftList = Gift51TableManager.getInstance().getGiftListByType(CONTENT_51[index]);
		} else if (parterId == 98) {
			giftList = Gift98TableManager.getInstance().getGiftListByType(CONTENT_98[index]);
		} else if (parterId == 11) {
			// Partner 11 ignores the tab index and shows the whole table.
			giftList = Gift11TableManager.getInstance().getAllGiftList();
		} else if (CONTENT_55[index] != 10) {
			giftList = Gift55TableManager.getInstance().getGiftListByType(CONTENT_55[index]);
			// The free package gift leads the first tab where the room offers it.
			if (index == 0 && getActivity() instanceof GiftInterface
					&& ((GiftInterface) getActivity()).showFreeGift()) {
				// If the package map is not loaded, or has no free package, no free gift is added.
				PackageBo free = Utility.packageBoMap == null ? null
						: Utility.packageBoMap.get(Utility.baseInfo.getFreePackageId());
				if (free != null) {
					// Inserted at index 0, so the free gift is the first cell of the first page.
					giftList.add(0, new Gift(free));
				}
			}
		} else {
			giftList = packageGifts();
			receiveBroadCast = new ReceiveBroadCast();
			// Registered on the activity, so onDestroy unregisters it there and ignores any
			// failure.
			getActivity().registerReceiver(receiveBroadCast, new IntentFilter("com.telvivex.user.PACKAGECHANGE"));
		}

		mAdapter = new GiftFragmentAdapter(getChildFragmentManager(), getActivity());
		mAdapter.setGiftList(giftList);
		ViewPager pager = (ViewPager) mLayout.findViewById(R.id.room_gift_pager11);
		pager.setAdapter(mAdapter);
		// Keeping every page alive means the gift grids are not rebuilt while the user swipes.
		pager.setOffscreenPageLimit(mAdapter.getCount());
		((CirclePageIndicator) mLayout.findViewById(R.id.room_gift_indicator11)).setViewPager(pager);
		return mLayout;
	}

	/**
	 * The user's packages as gifts, without the free package and kind 12; an empty list shows the
	 * no-package tip.
	 */
	private List<Gift> packageGifts() {
		List<Gift> gifts = new ArrayList<Gift>();
		if (Utility.packageBoList != null) {
			for (PackageBo bo : Utility.packageBoList) {
				// Utility.baseInfo must be loaded, because its free package id is compared for
				// every package.
				if (bo.getPackageId() != Utility.baseInfo.getFreePackageId() && bo.getPackageKind() != 12) {
					gifts.add(new Gift(bo));
				}
			}
		}
		// Reads mLayout, so this must run after the layout is inflated.
		mLayout.findViewById(R.id.nopackage_tips).setVisibility(gifts.isEmpty() ? View.VISIBLE : View.GONE);
		return gifts;
	}

	private class ReceiveBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("userId", String.valueOf(Utility.user.getUserid()));
			ApiClient.getInstance().doPackageGetAction(new ApiHandler() {
				@Override
				public void onSuccess(String response) {
					List<PackageBo> boList = ApiData.getInstance().doParsePackageBoList(response);
					// A failed parse is stored as an empty list, and the tab then shows the
					// no-package tip.
					Utility.packageBoList = boList != null ? boList : new ArrayList<PackageBo>();
					// The tab's list is replaced, not merged, and the pager is told to redraw.
					giftList = packageGifts();
					mAdapter.setGiftList(giftList);
					mAdapter.notifyDataSetChanged();
				}
			}, params);
		}
	}
}
