/*
 * Supplies a pager with one fragment page per title in the fixed three-entry title array, each
 * page built by HomeShareFragment2.newInstance with its tab index. Page count and titles both come
 * from that array, so adding a title adds a page.
 */
package com.telvivex.androidmeinvzbj.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.telvivex.androidmeinvzbj.HomeShareFragment2;

public class HomeSharePagerAdapter extends FragmentPagerAdapter {

	protected static final String[] CONTENT_TEXT_98 = new String[] { "最新", "推荐", "喜欢" };

	public HomeSharePagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		return HomeShareFragment2.newInstance(position);
	}

	@Override
	public int getCount() {
		return CONTENT_TEXT_98.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Position must be 0 to 2; anything else throws ArrayIndexOutOfBoundsException.
		return CONTENT_TEXT_98[position];
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		HomeShareFragment2 f = (HomeShareFragment2) super.instantiateItem(container, position);
		return f;
	}

	@Override
	public int getItemPosition(Object object) {
		// Reporting POSITION_NONE for every object makes the pager drop and re-instantiate each
		// page whenever notifyDataSetChanged is called.
		return POSITION_NONE;
	}

}
