/*
 * Shows a room's fan ranking as swipeable pages with a tab strip and a back button. The room id
 * comes from the launching intent and is passed to RankFansPagerAdapter, which builds the pages.
 * RankFansFragment pages call goUserDetailAction when a row is tapped, and here it does nothing.
 */
package com.telvivex.sdk;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.telvivex.sdk.adapter.RankFansPagerAdapter;

public class RankFansPagerBaseActivity extends TelvivexBaseActivity{
	
	protected RankFansPagerBaseActivity instance;
	
	private int roomId = 0;
	private RankFansPagerAdapter mAdapter;
	private ViewPager mPager;
	private PagerSlidingTabStrip mIndicator;
	
	private ImageButton leftBtn;
	private LinearLayout navBar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.xiu_activity_rank_fans);
		// The intent must carry extras, or getExtras returns null and this throws. A missing
		// "roomId" key gives 0.
		roomId = getIntent().getExtras().getInt("roomId");
		mAdapter = new RankFansPagerAdapter(getSupportFragmentManager(), roomId);
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		mIndicator = (PagerSlidingTabStrip) findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);
		
		// The tab strip forwards the pager's page events to this listener, whose callbacks are all
		// empty.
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
		
		navBar = (LinearLayout)findViewById(R.id.nav_bar);
		TextView titleView = (TextView)navBar.findViewById(R.id.home_tag_title);
		// The title comes from a string resource, whereas RankBase2Activity sets literal text.
		titleView.setText(R.string.rank_fans);
		leftBtn = (ImageButton)navBar.findViewById(R.id.nav_left_btn);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
	}
	
	/**
	 * Called by RankFansFragment with the tapped row's user id; the body is empty.
	 */
	public void goUserDetailAction(int rankUserId)
	{
		
	}
}
