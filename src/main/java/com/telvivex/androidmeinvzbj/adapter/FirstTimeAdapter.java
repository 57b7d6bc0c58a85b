/*
 * Gives the first-run ViewPager exactly three pages. FirstTimeFragment.newInstance builds each one
 * from its position and the host activity.
 */
package com.telvivex.androidmeinvzbj.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.telvivex.androidmeinvzbj.FirstTimeFragment;

/**
 * The three first-run pages; the last one holds the button into the app.
 */
public class FirstTimeAdapter extends FragmentPagerAdapter {

	/**
	 * Fixed count, so getItem only ever sees positions 0 to 2.
	 */
	private static final int PAGE_COUNT = 3;

	private Activity instance;

	public FirstTimeAdapter(FragmentManager fm, Activity act) {
		super(fm);
		instance = act;
	}

	@Override
	public Fragment getItem(int position) {
		return FirstTimeFragment.newInstance(position, instance);
	}

	@Override
	public int getCount() {
		return PAGE_COUNT;
	}
}
