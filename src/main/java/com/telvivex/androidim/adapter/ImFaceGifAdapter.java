package com.telvivex.androidim.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.telvivex.androidim.ImFaceGifPagerFragment;
import com.telvivex.androidim.sqllite.EmoDetail;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ImFaceGifAdapter extends FragmentStatePagerAdapter implements
		IconPagerAdapter {

	/**
	 * Entries per page. This must match the fixed 8 cells in ImFaceGifViewAdapter.
	 */
	private int pagerSize = 8;
	private List<EmoDetail> emoDetailList = new ArrayList<EmoDetail>();

	public ImFaceGifAdapter(FragmentManager fm, List<EmoDetail> emos) {
		super(fm);
		emoDetailList = emos;
	}

	@Override
	public Fragment getItem(int position) {

		// The page is picked by list index, so the list order decides which parentId each page
		// shows.
		return ImFaceGifPagerFragment.newInstance(emoDetailList.get(position).getParentId());
	}

	@Override
	public int getCount() {
		// Integer division drops any remainder: 20 entries give 2 pages.
		return emoDetailList.size() / pagerSize;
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
