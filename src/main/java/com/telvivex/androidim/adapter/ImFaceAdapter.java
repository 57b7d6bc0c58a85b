/*
 * Supplies one ImFacePagerFragment per page of 28 built-in faces, and reports no page title or
 * icon. Returning POSITION_NONE makes the pager rebuild every page on each data change.
 */
package com.telvivex.androidim.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.telvivex.androidim.ImFacePagerFragment;
import com.viewpagerindicator.IconPagerAdapter;

public class ImFaceAdapter extends FragmentStatePagerAdapter implements
		IconPagerAdapter {

	private int pagerSize = 28;
	private int faceTotalSize = 60;

	public ImFaceAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {

		return ImFacePagerFragment.newInstance(position);
	}

	@Override
	public int getCount() {
		// Rounds up so a partial last page still counts: 60 / 28 = 2, and the remainder of 4 adds
		// a third page.
		int pagerCount = faceTotalSize / pagerSize;
		pagerCount = faceTotalSize % pagerSize == 0 ? pagerCount
				: pagerCount + 1;
		return pagerCount;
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
		return POSITION_NONE;
	}

}
