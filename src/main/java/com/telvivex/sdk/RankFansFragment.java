/*
 * Shows one page of a room's fan ranking for one time span. When its view is created it fetches
 * the list through ApiClient, parses it with ApiData and hands it to RankFansAdapter, then hides
 * the loading view. A tapped row passes its user id to the host, which must be a
 * RankFansPagerBaseActivity.
 */
package com.telvivex.sdk;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.telvivex.sdk.adapter.RankFansAdapter;
import com.telvivex.sdk.dal.RoomRich;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankFansFragment extends Fragment{
	private RelativeLayout mainLayout;
	private LinearLayout loadingView;
	private ListView rankListView;
	
	private RankFansAdapter adapter;
	//数据
	private List<RoomRich> roomRichList = new ArrayList<RoomRich>();
	private int roomId = 0;
	private int timespan = 1;
	
	/**
	 * The zero-based page index is shifted by one: page 0 asks for timespan 1 and page 2 for
	 * timespan 3. The values are also stored in the arguments, because a fragment the framework
	 * recreates has only its arguments and the field defaults.
	 */
	public static RankFansFragment newInstance(int index,int room_id) {
		RankFansFragment rrf = new RankFansFragment();
		rrf.timespan = index + 1;
		rrf.roomId = room_id;
		Bundle args = new Bundle();
		args.putInt("timespan", rrf.timespan);
		args.putInt("roomId", room_id);
		rrf.setArguments(args);
		return rrf;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Arguments override the fields here, restoring the values after recreation; a missing key
		// keeps the field's value.
		Bundle args = getArguments();
		if (args != null) {
			timespan = args.getInt("timespan", timespan);
			roomId = args.getInt("roomId", roomId);
		}
		mainLayout = (RelativeLayout)inflater.inflate(R.layout.xiu_frag_rank_fans, container, false);
		
		loadingView = (LinearLayout)mainLayout.findViewById(R.id.loading_view);
		
		rankListView = (ListView)mainLayout.findViewById(R.id.rankList);
		
		// The adapter starts with an empty list and receives the parsed list when the fetch
		// succeeds.
		adapter = new RankFansAdapter(getActivity(), new ArrayList<RoomRich>());
		rankListView.setAdapter(adapter);
		
		rankListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long id) {
				RankFansPagerBaseActivity activity = (RankFansPagerBaseActivity)getActivity();
				// position indexes roomRichList, which the success callback replaces; before any
				// data arrives the list has no rows to tap.
				activity.goUserDetailAction(roomRichList.get(position).getUserid());
			} 
			
		});
		doGetRankFans();
		return mainLayout;
	}
	
	/**
	 * A new request is made on every onCreateView, including when the pager recreates this page.
	 */
	private void doGetRankFans()
	{
		Map<String,String> params = new HashMap<String,String>();
		params.put("roomId", String.valueOf(roomId));
		params.put("timespan", String.valueOf(timespan));
		ApiClient.getInstance().getFansRankList(new ApiHandler(){
			@Override
			public void onSuccess(String response)
			{
				roomRichList = ApiData.getInstance().doParseRankFans(response);
				adapter.setRankList(roomRichList);
				adapter.notifyDataSetChanged();
				loadingView.setVisibility(View.GONE);
			}
		}, params);
	}
}
