/*
 * Shows one page of a ranking list for one time span. Category 3 uses the gift ranking endpoint
 * and RankGiftAdapter; every other category uses the general endpoint, which takes the category,
 * and RankRichAdapter. onCreate restores the time span and category from the arguments, and
 * onCreateView picks the adapter and starts the fetch. setCategory also writes to the arguments,
 * so the category survives recreation, but a view that already exists is not refetched.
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

import com.telvivex.sdk.adapter.RankGiftAdapter;
import com.telvivex.sdk.adapter.RankRichAdapter;
import com.telvivex.sdk.dal.RoomRich;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankFragment extends Fragment{
	private RelativeLayout mainLayout;
	private LinearLayout loadingView;
	private ListView rankListView;
	
	private RankRichAdapter adapter;
	private RankGiftAdapter adapterGift;
	//数据
	private List<RoomRich> rankList = new ArrayList<RoomRich>();
	private int category = 1;
	private int timespan = 1;
	private int timespan_gift = 1;
	
	/**
	 * Page index 0 gives timespan 1. The category is not in the arguments until setCategory stores
	 * it, so until then it defaults to 1.
	 */
	public static RankFragment newInstance(int index) {
		RankFragment rf = new RankFragment();
		rf.timespan = index + 1;
		rf.timespan_gift = index + 1;
		Bundle args = new Bundle();
		args.putInt("timespan", index + 1);
		rf.setArguments(args);
		return rf;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			timespan = args.getInt("timespan", timespan);
			// The gift time span always mirrors timespan, so the two fields never differ after a
			// restore.
			timespan_gift = timespan;
			category = args.getInt("category", category);
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mainLayout = (RelativeLayout)inflater.inflate(R.layout.xiu_frag_rank_fans, container, false);
		
		loadingView = (LinearLayout)mainLayout.findViewById(R.id.loading_view);
		
		rankListView = (ListView)mainLayout.findViewById(R.id.rankList);
		rankListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,
					long id) {
				RankBase2Activity activity = (RankBase2Activity)getActivity();
				// The host must be a RankBase2Activity. position indexes rankList, which is
				// replaced only when a fetch succeeds.
				activity.goUserDetailAction(rankList.get(position).getUserid());
			} 
			
		});
		// Both adapters are built, but only the one matching the category at view-creation time is
		// attached to the list.
		adapterGift = new RankGiftAdapter(getActivity(), new ArrayList<RoomRich>());
		adapter = new RankRichAdapter(getActivity(), new ArrayList<RoomRich>());
		//根据category设置不同Adapter
		if(category == 3)
		{
			rankListView.setAdapter(adapterGift);
		}else
		{
			rankListView.setAdapter(adapter);
		}
		doGetRankTask();
		return mainLayout;
	}
	
	private void doGetRankTask()
	{
		// The gift request sends only the time span; the other branch also sends the category.
		if(category == 3)
		{
			Map<String,String> params = new HashMap<String,String>();
			params.put("timespan", String.valueOf(timespan_gift));
			ApiClient.getInstance().getGiftRankList(new ApiHandler(){
				@Override
				public void onSuccess(String response)
				{
					rankList = ApiData.getInstance().doParseRankGift(response);
					adapterGift.setRankList(rankList);
					adapterGift.notifyDataSetChanged();
					loadingView.setVisibility(View.GONE);
				}
			}, params);
		}else
		{
			Map<String,String> params = new HashMap<String,String>();
			params.put("category", String.valueOf(category));
			params.put("timespan", String.valueOf(timespan));
			ApiClient.getInstance().getRankList(new ApiHandler(){
				@Override
				public void onSuccess(String response)
				{
					rankList = ApiData.getInstance().doParseRank(response);
					// The adapter is given the category along with the rows.
					adapter.setKind(category);
					adapter.setRankList(rankList);
					adapter.notifyDataSetChanged();
					loadingView.setVisibility(View.GONE);
				}
			}, params);
		}
	}
	
	/**
	 * Only the field and the arguments change. An existing view keeps its adapter and data until
	 * onCreateView runs again, and without arguments the change is lost on recreation.
	 */
	public void setCategory(int category)
	{
		this.category = category;
		Bundle args = getArguments();
		if (args != null) {
			args.putInt("category", category);
		}
	}
}
