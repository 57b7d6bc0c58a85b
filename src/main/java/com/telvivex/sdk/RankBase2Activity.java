/*
 * Shows a paged ranking screen whose title opens a dropdown with three categories. Choosing a
 * category changes the title, marks that item as selected, closes the dropdown and passes the
 * category to RankPagerAdapter. It then refreshes both the pager and the tab strip so the pages
 * and tab titles follow the new category. goUserDetailAction is what RankFragment rows call when
 * tapped, and here it does nothing.
 */
package com.telvivex.sdk;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.telvivex.sdk.adapter.RankPagerAdapter;

public class RankBase2Activity extends TelvivexBaseActivity{
	
	/**
	 * Holds this activity; it is used as the inflater's context when building the dropdown.
	 */
	protected RankBase2Activity instance;
	
	private RankPagerAdapter mAdapter;
	private ViewPager mPager;
	private PagerSlidingTabStrip mIndicator;
	
	private ImageButton leftBtn;
	private TextView titleView;
	private LinearLayout navBar;
	//action
	private RelativeLayout rankKindView;
	private LinearLayout item1,item2,item3;
	private PopupWindow rankKindWindow;
	
	//params
	private int category = 1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.xiu2_activity_rank);
		
		navBar = (LinearLayout)findViewById(R.id.nav_bar);
		titleView = (TextView)navBar.findViewById(R.id.home_tag_title);
		titleView.setText("明星榜");
		leftBtn = (ImageButton)navBar.findViewById(R.id.nav_left_btn);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// The dropdown's handlers use mAdapter and mIndicator only when clicked, so building the
		// dropdown before the adapter is created is fine.
		sharePopViewAction();
		
		mAdapter = new RankPagerAdapter(getSupportFragmentManager(), category);
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		mIndicator = (PagerSlidingTabStrip) findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);
		
		// The tab strip registers itself as the pager's listener and forwards page events to this
		// delegate; all three callbacks here are empty.
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){

			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
			}
			
		});
		
	}
	
	private void sharePopViewAction() {
		LayoutInflater inflater = LayoutInflater.from(instance);
		rankKindView = (RelativeLayout)inflater
				.inflate(R.layout.xiu_pop_rank_kind, null);
		item1 = (LinearLayout)rankKindView.findViewById(R.id.rank_kind1);
		item1.setSelected(true);
		// All three handlers follow the same steps with their own title and category. Both notify
		// calls are needed: the adapter rebuilds its pages, and the strip redraws its tab titles.
		item1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				titleView.setText("明星榜");
				item1.setSelected(true);
				item2.setSelected(false);
				item3.setSelected(false);
				// rankKindWindow exists here, because the items can only be clicked inside a popup
				// that a title tap created.
				rankKindWindow.dismiss();
				category = 1;
				mAdapter.setCategory(category);
				mAdapter.notifyDataSetChanged();
				mIndicator.notifyDataSetChanged();
			}
		});
		item2 = (LinearLayout)rankKindView.findViewById(R.id.rank_kind2);
		item2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				titleView.setText("富豪榜");
				item1.setSelected(false);
				item2.setSelected(true);
				item3.setSelected(false);
				rankKindWindow.dismiss();
				category = 2;
				mAdapter.setCategory(category);
				mAdapter.notifyDataSetChanged();
				mIndicator.notifyDataSetChanged();
			}
		});
		item3 = (LinearLayout)rankKindView.findViewById(R.id.rank_kind3);
		item3.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				titleView.setText("礼物之星");
				item1.setSelected(false);
				item2.setSelected(false);
				item3.setSelected(true);
				rankKindWindow.dismiss();
				category = 3;
				mAdapter.setCategory(category);
				mAdapter.notifyDataSetChanged();
				mIndicator.notifyDataSetChanged();
			}
		});
		
		titleView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A new PopupWindow is created around the same rankKindView on every title tap;
				// the earlier one is closed by an item click or an outside touch.
				rankKindWindow = new PopupWindow(rankKindView,WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.WRAP_CONTENT,false);
				// An outside touch closes the popup only when a background drawable is set, which
				// is why an empty BitmapDrawable is used.
				rankKindWindow.setBackgroundDrawable(new BitmapDrawable());
				rankKindWindow.setOutsideTouchable(true);
				rankKindWindow.setFocusable(true);
				rankKindWindow.setAnimationStyle(R.style.Animations_PopDownMenu_Reflect);
				rankKindWindow.showAsDropDown(navBar);
			}
		});
	}
	
	/**
	 * Called by RankFragment with the tapped row's user id; the body is empty.
	 */
	public void goUserDetailAction(int rankUserId)
	{
		
	}
}
