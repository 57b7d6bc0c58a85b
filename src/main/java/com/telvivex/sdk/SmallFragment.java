/*
 * Builds one of two tab pages chosen by _index. Index 0 shows a grid of cars whose taps go to the
 * host's clickBuyBtn; any other value shows a VIP bar and a fixed list of privilege rows. The VIP
 * buy button and the car taps both cast the host to SmallBaseActivity, so the fragment has to be
 * placed in such an activity.
 */
package com.telvivex.sdk;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.telvivex.sdk.adapter.AuthListAdapter;
import com.telvivex.sdk.adapter.CarGridViewPagerAdapter;
import com.telvivex.sdk.dal.AuthItem;
import com.telvivex.sdk.dal.Car;
import com.telvivex.sdk.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class SmallFragment extends Fragment {
	
	/**
	 * The index is kept only in a field and decides which page onCreateView builds.
	 */
	public static SmallFragment newInstance(int index) {
		SmallFragment fragment = new SmallFragment();
		fragment._index = index;
		return fragment;
	}

	private LinearLayout mainLayout;
	private int _index = 0;
	private GridView carGridView;
	private LinearLayout vipBar;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mainLayout = (LinearLayout) inflater.inflate(R.layout.xiu_frag_small, container, false);
		
		ImageButton vipBuyBtn = (ImageButton) mainLayout.findViewById(R.id.vip_buy_img);
		vipBuyBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SmallBaseActivity baseActivity = (SmallBaseActivity) getActivity();
				baseActivity.goToPayActivity();
			}
		});
		
		carGridView = (GridView) mainLayout.findViewById(R.id.carGridView);
		mListView = (ListView) mainLayout.findViewById(R.id.userAuthList);
		vipBar = (LinearLayout) mainLayout.findViewById(R.id.vip_bar);
		
		if (_index == 0) {
			vipBar.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
			carGridView.setVisibility(View.VISIBLE);
			//数据
			CarGridViewPagerAdapter carGridViewAdapter = new CarGridViewPagerAdapter(getActivity());
			carGridView.setAdapter(carGridViewAdapter);
			carGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
					// The grid position indexes Utility.allCarList directly, so that list must
					// hold the cars in the same order as the grid.
					Car car = Utility.allCarList.get(pos);
					SmallBaseActivity baseActivity = (SmallBaseActivity) getActivity();
					baseActivity.clickBuyBtn(car);
				}
			});
			
		} else {
			vipBar.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.VISIBLE);
			carGridView.setVisibility(View.GONE);
			//数据
			authItemList.clear();
			authItemList.add(new AuthItem("各级VIP充值标准", 100, 500, 3000, 5000, 3));
			authItemList.add(new AuthItem("特殊标记", 1, 1, 1, 1, 2));
			authItemList.add(new AuthItem("进满人房", 1, 1, 1, 1, 1));
			
			authItemList.add(new AuthItem("排序靠前", 1, 1, 1, 1, 1));
			authItemList.add(new AuthItem("防T防禁言", 0, 1, 1, 1, 1));
			authItemList.add(new AuthItem("进房间提示", 1, 1, 1, 1, 1));
			authItemList.add(new AuthItem("进房间特殊称号", 0, 1, 1, 1, 1));
			authItemList.add(new AuthItem("隐身/显身功能", 0, 0, 1, 1, 1));
			authItemList.add(new AuthItem("禁言/恢复禁言权限", 0, 0, 1, 1, 1));
			
			authItemList.add(new AuthItem("踢人权限", 0, 0, 1, 1, 1));
			// A new adapter wraps the refilled list each time the view is built.
			authListAdapter = new AuthListAdapter(getActivity(), authItemList);
			mListView.setAdapter(authListAdapter);
		}
		
		return mainLayout;
	}
	
	private AuthListAdapter authListAdapter;
	private ListView mListView;
	private List<AuthItem> authItemList = new ArrayList<AuthItem>();
	
}
