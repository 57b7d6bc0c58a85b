/*
 * Supplies a group chat's three pager tabs, each fragment made for the same groupId: position 1
 * gives Tab2, 2 gives Tab3, and any other position gives Tab1. Titles come from CONTENT_98.
 */
package com.telvivex.androidim.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.telvivex.androidim.ImChatTab1Fragment;
import com.telvivex.androidim.ImChatTab2Fragment;
import com.telvivex.androidim.ImChatTab3Fragment;

public class ImChatTabAdapter extends FragmentPagerAdapter {

	private int groupId;

	public ImChatTabAdapter(FragmentManager fm, int groupId) {
		super(fm);
		this.groupId = groupId;
	}

	protected static final String[] CONTENT_98 = new String[] { "聊天", "乐拍", "成员" };

	@Override
	public Fragment getItem(final int position) {
		Fragment fragment;
		if (position == 2) {
			fragment = ImChatTab3Fragment.newInstance(groupId);
		} else if (position == 1) {
			fragment = ImChatTab2Fragment.newInstance(groupId);
		} else {
			fragment = ImChatTab1Fragment.newInstance(groupId);
		}
		return fragment;
	}

	@Override
	public int getCount() {
		return 3;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The modulo keeps any position inside the three titles, for example 4 maps to index 1.
		return CONTENT_98[position % CONTENT_98.length];
	}

	@Override
	public int getItemPosition(Object object) {

		// POSITION_NONE tells the pager that every page has changed whenever notifyDataSetChanged
		// is called.
		return POSITION_NONE;
	}
}
