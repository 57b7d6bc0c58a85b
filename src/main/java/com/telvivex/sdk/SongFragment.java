/*
 * Shows one of two song lists chosen by the tabKind argument. Tab 0 uses SongListAdapter with a
 * header showing the song count and the first song's music point; any other value uses
 * SongOrderListAdapter. Each branch registers a ReceiveBroadCast for a single action. A matching
 * broadcast makes the receiver reload that adapter's data and redraw the list, and onDestroy
 * unregisters the receiver.
 */
package com.telvivex.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.sdk.adapter.SongListAdapter;
import com.telvivex.sdk.adapter.SongOrderListAdapter;
import com.telvivex.sdk.sockets.SongDetail;

public class SongFragment extends Fragment {
	
	private RelativeLayout mainLayout;
	private ListView songListView;
	private LinearLayout loadingView;
	private SongListAdapter adapter;
	private TextView songNumsView;
	private ReceiveBroadCast receiveBroadCast;
	private int tabKind = 0;
	private SongOrderListAdapter songOrderListAdapter;
	/**
	 * Any exception thrown while unregistering is caught and ignored, so destroy always completes.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			if (receiveBroadCast != null) {
				getActivity().unregisterReceiver(receiveBroadCast);
			}
		} catch (Exception e) {
		}
		
	}
	
	/**
	 * tabKind goes into the arguments Bundle, which Android restores when it re-creates the
	 * fragment.
	 */
	public static SongFragment newInstance(int index) {
		SongFragment fragment = new SongFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("tabKind", index);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		tabKind = getArguments().getInt("tabKind");
		mainLayout = (RelativeLayout) inflater.inflate(R.layout.xiu_frag_rank_fans, container, false);
		loadingView = (LinearLayout) mainLayout.findViewById(R.id.loading_view);
		loadingView.setVisibility(View.GONE);
		
		songListView = (ListView) mainLayout.findViewById(R.id.rankList);
		songListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {

			}
		});
		
		
		if (tabKind == 0) {
			adapter = new SongListAdapter(getActivity());
			songListView.setAdapter(adapter);
			receiveBroadCast = new ReceiveBroadCast();
			IntentFilter filter = new IntentFilter();    
			filter.addAction("com.telvivex.room.song.modify");      
			// Registered here and removed in onDestroy.
			getActivity().registerReceiver(receiveBroadCast, filter);
			
			RelativeLayout headerView = (RelativeLayout) mainLayout.findViewById(R.id.header_view);
			headerView.setVisibility(View.VISIBLE);
			songNumsView = (TextView) mainLayout.findViewById(R.id.song_nums_text);
			TextView text2 = (TextView) mainLayout.findViewById(R.id.song_price_text);
			
			// song_price_text takes the music point of the first song only; a null or empty list
			// shows a count of 0 and a point value of 0.
			if (adapter.getSongDetailList() != null && adapter.getSongDetailList().size() > 0) {
				SongDetail detail = (SongDetail) adapter.getSongDetailList().get(0);
				songNumsView.setText("主播会唱的歌(" + adapter.getSongDetailList().size() + ")");
				text2.setText(detail.getMusicPoint() + "");
			} else {
				songNumsView.setText("主播会唱的歌(0)");
				text2.setText("0");
			}
		} else {
			songOrderListAdapter = new SongOrderListAdapter(getActivity());
			songListView.setAdapter(songOrderListAdapter);
			receiveBroadCast = new ReceiveBroadCast();
			IntentFilter filter = new IntentFilter();    
			filter.addAction("com.telvivex.room.songorder.modify");      
			getActivity().registerReceiver(receiveBroadCast, filter);
		}
		
		
		
		return mainLayout;
	}
	
	
	
	/**
	 * Each tab registers for just one action, and only that tab's adapter is non-null; the null
	 * checks skip the other adapter.
	 */
	private class ReceiveBroadCast extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.telvivex.room.song.modify")) {
				if (adapter != null) {
					adapter.refreshSongDetailList();
					adapter.notifyDataSetChanged();
				}
				if (songNumsView != null) {
					// Brings the header count in line with the refreshed list size; songNumsView
					// is set only on tab 0.
					songNumsView.setText("主播会唱的歌(" + adapter.getSongDetailList().size() + ")");
				}
			} else if (intent.getAction().equals("com.telvivex.room.songorder.modify")) {
				if (songOrderListAdapter != null) {
					songOrderListAdapter.refreshSongOrderDetailList();
					songOrderListAdapter.notifyDataSetChanged();
				}
			}
		}
	}
}
