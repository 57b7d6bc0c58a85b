package com.telvivex.sdk;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.telvivex.sdk.adapter.Gift1Adapter;

/**
 * The gift panel of PagerGiftFragment2 for a partner given beforehand: setRoomAndRefresh names
 * the partner, and the panel opens with all of that partner's gift tabs filled, instead of
 * taking the partner from the room and waiting for refreshData. The rooms use it on old systems
 * (SDK 13 and below), the IM chat with partner 55.
 */
public class PagerGiftFrag extends PagerGiftFragment2 {

	/**
	 * Used when setRoomAndRefresh is not called before the view is first made.
	 */
	private int parterId = 55;
	private View mLayout;

	@Override
	public void setRoomAndRefresh(int parterId) {
		// Takes effect only if called before the first onCreateView builds the adapter; later
		// calls change no shown tabs.
		this.parterId = parterId;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View layout = super.onCreateView(inflater, container, savedInstanceState);
		// The adapter is built only on the first onCreateView, so later calls leave the tabs and
		// their pages as they are.
		if (mLayout == null) {
			mLayout = layout;
			Gift1Adapter adapter = new Gift1Adapter(getActivity().getSupportFragmentManager(), parterId);
			adapter.setRealPager();
			ViewPager pager = (ViewPager) layout.findViewById(R.id.pager);
			pager.setAdapter(adapter);
			((PagerSlidingTabStrip) layout.findViewById(R.id.indicator)).notifyDataSetChanged();
			// The tabs are already filled, so the spinner is hidden at once.
			layout.findViewById(R.id.loading_progress).setVisibility(View.GONE);
		}
		return layout;
	}

	/**
	 * The tabs were filled when the view was made.
	 */
	@Override
	public void refreshData() {
	}
}
