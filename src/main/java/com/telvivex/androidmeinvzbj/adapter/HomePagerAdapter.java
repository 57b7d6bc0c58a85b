package com.telvivex.androidmeinvzbj.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.telvivex.androidmeinvzbj.ChannelRoomFragment;
import com.telvivex.androidmeinvzbj.HomeFragment2;
import com.telvivex.sdk.dal.Channel;

import java.util.ArrayList;
import java.util.List;

/**
 * One page per channel: the first entry of the list is the synthetic "首页" channel and shows the
 * index page, every other channel shows its own room list.
 */
public class HomePagerAdapter extends FragmentPagerAdapter {

	private List<Channel> channelList = new ArrayList<Channel>();

	public HomePagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		// Position 0 is the synthetic 首页 channel, and its channel id is never used for a fragment.
		if (position == 0) {
			return new HomeFragment2();
		}
		return ChannelRoomFragment.newInstance(channelList.get(position).getChnlid());
	}

	@Override
	public int getCount() {
		return channelList.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return channelList.get(position).getChnlname();
	}

	/**
	 * Pages are keyed by channel id, so a reloaded list never shows a fragment of another channel.
	 */
	@Override
	public long getItemId(int position) {
		return channelList.get(position).getChnlid();
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes the pager drop every page on notifyDataSetChanged and call getItem
		// again, so a new channel list is rebuilt.
		return POSITION_NONE;
	}

	/**
	 * This does not notify the pager; the caller must call notifyDataSetChanged after setting the
	 * list.
	 */
	public void setChannelList(List<Channel> channelList) {
		this.channelList = channelList;
	}
}
