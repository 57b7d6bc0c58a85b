/*
 * Pages the face picker: each page is a RoomFacePagerFragment for its index, with empty titles and
 * no icons.
 */
package com.telvivex.sdk.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.viewpagerindicator.IconPagerAdapter;

public class RoomFaceAdapter extends FragmentStatePagerAdapter  implements IconPagerAdapter{
	private int pagerSize = 28;
	private int faceTotalSize=60;
	public RoomFaceAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		return RoomFacePagerFragment.newInstance(position);
	}

	@Override
	public int getCount() {
		// With 60 faces at 28 per page: 60 / 28 = 2, remainder 4, so one extra page gives 3.
		int quotient = faceTotalSize / pagerSize;
        int remainder = faceTotalSize % pagerSize;
        
        int totalPages = (quotient + (remainder == 0?0:1));
		return totalPages;
	}

	@Override
    public CharSequence getPageTitle(int position) {
		return "";
	}
	@Override
	public int getIconResId(int index) {
		return 0;
	}
	
	/**
	 * POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged instead of keeping
	 * the old fragments.
	 */
	@Override
	public int getItemPosition (Object object) {
	    return POSITION_NONE;
	}

}
