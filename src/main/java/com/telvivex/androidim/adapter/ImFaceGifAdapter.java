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
	 * Entries per page. This must match the 8 per page of ImFaceGifPagerFragment.
	 */
	private int pagerSize = 8;
	private List<EmoDetail> emoDetailList = new ArrayList<EmoDetail>();

	public ImFaceGifAdapter(FragmentManager fm, List<EmoDetail> emos) {
		super(fm);
		emoDetailList = emos;
	}

	@Override
	public Fragment getItem(int position) {

		// Page position shows the pack's entries from position * pagerSize on.
		return ImFaceGifPagerFragment.newInstance(emoDetailList.get(position * pagerSize).getParentId(), position);
	}

	@Override
	public int getCount() {
		// A last, shorter page takes the remainder: 20 entries give 3 pages.
		return (emoDetailList.size() + pagerSize - 1) / pagerSize;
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
