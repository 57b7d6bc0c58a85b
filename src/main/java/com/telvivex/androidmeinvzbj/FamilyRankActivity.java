/*
 * Shows a family ranking screen as tabbed pages in a ViewPager, and lets the user switch the
 * ranking kind from a drop-down popup opened by tapping the title. onCreate sets up the nav bar
 * and calls sharePopViewAction to inflate the popup's three kind rows. It then creates the pager
 * adapter with the current category and binds the tab strip to the pager. Choosing a row updates
 * the title text, the rows' selected states and the shared category field, then pushes the
 * category into the adapter and refreshes both the adapter and the tab strip.
 */
package com.telvivex.androidmeinvzbj;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.telvivex.sdk.TelvivexBaseActivity;
import com.telvivex.sdk.adapter.FamilyRankPagerAdapter;

public class FamilyRankActivity extends TelvivexBaseActivity {

	private FamilyRankActivity instance;
	private ImageButton leftBtn;
	private LinearLayout navBar;
	private FamilyRankPagerAdapter mAdapter;
	private ViewPager mPager;
	private PagerSlidingTabStrip mIndicator;
	private PopupWindow rankKindWindow;
	/**
	 * Ranking kind handed to the adapter: 1 for gift income, 2 for broadcast duration, 3 for new
	 * hosts, matching the three popup rows in order.
	 */
	private int category = 1;
	private RelativeLayout rankKindView;
	private TextView titleView;
	private LinearLayout item1;
	private LinearLayout item2;
	private LinearLayout item3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.instance = this;
		setContentView(R.layout.xiu2_activity_rank);
		navBar = (LinearLayout) findViewById(R.id.nav_bar);
		titleView = (TextView) navBar.findViewById(R.id.home_tag_title);
		titleView.setText("礼物收入");
		leftBtn = (ImageButton) navBar.findViewById(R.id.nav_left_btn);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		// Must run after titleView is found, since it attaches the title's click listener; the row
		// handlers read mAdapter and mIndicator only when tapped, so creating those afterwards is
		// fine.
		sharePopViewAction();

		mAdapter = new FamilyRankPagerAdapter(getSupportFragmentManager(),
				category);
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.setAdapter(mAdapter);
		mIndicator = (PagerSlidingTabStrip) findViewById(R.id.indicator);
		mIndicator.setViewPager(mPager);
		mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	private void sharePopViewAction() {
		rankKindView = (RelativeLayout) LayoutInflater.from(instance).inflate(
				R.layout.xiu_pop_family_kind, null);
		item1 = (LinearLayout) rankKindView.findViewById(R.id.rank_kind1);
		// Starts selected because category starts at 1, so the popup agrees with the initial
		// title.
		item1.setSelected(true);
		item1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				titleView.setText("礼物收入");
				item1.setSelected(true);
				item2.setSelected(false);
				item3.setSelected(false);
				// rankKindWindow is non-null here because the rows can only be tapped after the
				// title click has created and shown the window.
				rankKindWindow.dismiss();
				category = 1;
				mAdapter.setCategory(category);
				// The adapter and then the tab strip are notified so both the pager and its tabs
				// pick up the new category.
				mAdapter.notifyDataSetChanged();
				mIndicator.notifyDataSetChanged();
			}
		});

		item2 = (LinearLayout) rankKindView.findViewById(R.id.rank_kind2);
		item2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				titleView.setText("直播时长");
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

		item3 = (LinearLayout) rankKindView.findViewById(R.id.rank_kind3);
		item3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				titleView.setText("新增主播");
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
				// A new window is built on every title tap around the same once-inflated
				// rankKindView, so the rows' selected states carry over between openings.
				rankKindWindow = new PopupWindow(rankKindView,
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
						false);
				rankKindWindow.setBackgroundDrawable(new BitmapDrawable());// 响应返回按钮事件
				rankKindWindow.setOutsideTouchable(true);// 设置屏幕外可触摸
				rankKindWindow.setFocusable(true);// 设置可以获取焦点
				rankKindWindow.setAnimationStyle(R.style.Animations_PopDownMenu_Reflect);// 设置动画
				rankKindWindow.showAsDropDown(navBar);// 在导航栏下方显示
			}
		});
	}

}
