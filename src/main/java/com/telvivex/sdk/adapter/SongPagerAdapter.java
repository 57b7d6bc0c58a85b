/*
 * Backs a two-page pager whose pages are SongFragment.newInstance(position), titled from CONTENT1.
 * getItemPosition reports every page as changed, so notifyDataSetChanged makes the pager recreate
 * its pages.
 */
package com.telvivex.sdk.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.telvivex.sdk.SongFragment;

public class SongPagerAdapter extends FragmentPagerAdapter {

	protected static final String[] CONTENT1 = new String[] { "歌单", "已点" };

	public SongPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		return SongFragment.newInstance(position);
	}

	@Override
	public int getCount() {
		return CONTENT1.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The modulo keeps the index inside the two titles even for a position past the end.
		return CONTENT1[position % CONTENT1.length];
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Every page comes from getItem as a SongFragment, so this cast holds.
		SongFragment f = (SongFragment) super.instantiateItem(container, position);
		return f;
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

}
