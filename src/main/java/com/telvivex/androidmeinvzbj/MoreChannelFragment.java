package com.telvivex.androidmeinvzbj;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.telvivex.sdk.adapter.HomeMoreTabAdapter;
import com.telvivex.sdk.dal.Channel;

import java.util.ArrayList;
import java.util.List;

/**
 * The channel picker that drops down over the home tabs; a tap on a channel goes to the activity's
 * selectChannelWithChannel through the adapter.
 */
public class MoreChannelFragment extends Fragment {

	private List<Channel> channelList = new ArrayList<Channel>();
	private Channel channel;
	private HomeMoreTabAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		GridView gridView = (GridView) inflater.inflate(R.layout.xiu2_frag_more_channel, container, false);
		mAdapter = new HomeMoreTabAdapter(getActivity());
		mAdapter.setChannelList(channelList);
		mAdapter.setChannel(channel);
		gridView.setAdapter(mAdapter);
		return gridView;
	}

	/**
	 * Read only in onCreateView; a list set after the view exists does not reach the adapter.
	 */
	public void setChannelList(List<Channel> channelList) {
		this.channelList = channelList;
	}

	/**
	 * After the view exists, the adapter gets the new channel only through refresh().
	 */
	public void setChannel(Channel channel) {
		this.channel = channel;
	}

	/**
	 * Redraws the grid so the highlight follows the channel last set.
	 */
	public void refresh() {
		// Before onCreateView the adapter does not exist yet; the stored channel is picked up when
		// it is created.
		if (mAdapter != null) {
			mAdapter.setChannel(channel);
			mAdapter.notifyDataSetChanged();
		}
	}
}
