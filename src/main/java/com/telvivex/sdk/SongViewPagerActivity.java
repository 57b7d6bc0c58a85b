/*
 * Sets up a pager over SongPagerAdapter with its tab strip, titles the navigation bar and makes
 * the back button close the screen. The layout is the one the fan ranking uses, so the bar's views
 * are found through its nav_bar.
 */
package com.telvivex.sdk;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.telvivex.sdk.adapter.SongPagerAdapter;

/**
 * The room's song screen: the tabs of SongPagerAdapter (the host's songs, the ordered songs),
 * laid out as the fan ranking (RankFansPagerBaseActivity).
 */
public class SongViewPagerActivity extends TelvivexBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xiu_activity_rank_fans);
		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new SongPagerAdapter(getSupportFragmentManager()));
		((PagerSlidingTabStrip) findViewById(R.id.indicator)).setViewPager(pager);
		LinearLayout navBar = (LinearLayout) findViewById(R.id.nav_bar);
		((TextView) navBar.findViewById(R.id.home_tag_title)).setText("点歌");
		navBar.findViewById(R.id.nav_left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
