/*
 * Feeds a pager of emoticon pages, each a FacePagerFragment built for its index and the
 * RoomBaseActivity, with blank titles and no icons for the indicator.
 */
package com.telvivex.sdk.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.telvivex.sdk.RoomBaseActivity;
import com.viewpagerindicator.IconPagerAdapter;

public class FaceFragmentAdapter extends FragmentStatePagerAdapter implements IconPagerAdapter {
	
	private RoomBaseActivity instance;
	private int pagerSize = 28;
	private int faceTotalSize = 60;

    public FaceFragmentAdapter(FragmentManager fm, Activity act) {
        super(fm);
        this.instance = (RoomBaseActivity) act;
    }
 
    @Override
    public Fragment getItem(int position) {
    	return FacePagerFragment.newInstance(position, instance);
    }
 
    @Override
    public int getCount() {
    	// This is ceiling division of 60 faces by 28 per page: 60/28 is 2 with remainder 4, so
    	// there are 3 pages.
    	int c = (faceTotalSize/pagerSize) + (faceTotalSize%pagerSize == 0 ? 0 : 1);
        return c;
    }
 
    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }

	@Override
	public int getIconResId(int index) {
		return 0;
	}

	@Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE makes the pager rebuild every page fragment whenever the adapter
        // is notified of a change.
        return POSITION_NONE;
    }
}
