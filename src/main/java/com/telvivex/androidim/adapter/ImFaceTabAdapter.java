/*
 * Feeds the emoticon tab strip. Tab 0 is the built-in face grid and each later tab holds one Emo
 * package, so there is one more page than packages. Pages are rebuilt on every data change because
 * getItemPosition returns POSITION_NONE.
 */
package com.telvivex.androidim.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.telvivex.androidim.ImFaceFragment;
import com.telvivex.androidim.ImFaceGifFragment;
import com.telvivex.androidim.R;
import com.telvivex.androidim.sqllite.Emo;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class ImFaceTabAdapter extends FragmentStatePagerAdapter implements
		IconPagerAdapter {

	private List<Emo> emoList = new ArrayList<Emo>();
	
	/**
	 * Only 8 icons exist, so getIconResId reuses the last one for any later package tabs.
	 */
	private static final int[] ICONS = new int[] { R.drawable.im_chat_biaoqing_btn,
			R.drawable.im_emotions_bagcover, R.drawable.im_emotions_bagcover, R.drawable.im_emotions_bagcover,
			R.drawable.im_emotions_bagcover, R.drawable.im_emotions_bagcover, R.drawable.im_emotions_bagcover,
			R.drawable.im_emotions_bagcover };

	public ImFaceTabAdapter(FragmentManager fm, List<Emo> emos) {
		super(fm);
		emoList = emos;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment;
		if (position == 0) {
			fragment = new ImFaceFragment();
		} else {
			// The index shifts by one because tab 0 has no package entry, so tab 2 shows emoList
			// entry 1.
			fragment = ImFaceGifFragment.newInstance(emoList.get(position - 1).getEmoId());
		}

		return fragment;
	}

	@Override
	public int getIconResId(int index) {
		// Clamped so a package tab past the array's end still gets an icon: index 10 gives
		// ICONS[7].
		return ICONS[Math.min(index, ICONS.length - 1)];
	}

	@Override
	public int getCount() {
		return emoList.size() + 1;
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return "";
	}

	@Override
	public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) { 
		// Only passes through the superclass result, so the state-restoring behaviour of
		// FragmentStatePagerAdapter is unchanged.
		Fragment f = (Fragment)super.instantiateItem(container, position);

		return f;
	}

}
