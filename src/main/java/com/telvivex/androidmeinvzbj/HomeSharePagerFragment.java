/*
 * Hosts a tabbed pager of share lists under a bar with search and online buttons. Its layout is
 * inflated through an inflater cloned with a tab theme. The pages come from HomeSharePagerAdapter,
 * and PagerSlidingTabStrip draws the tabs for the ViewPager. The inflated layout is kept and only
 * detached from its old parent when the view is built again, so the pager and its pages are set up
 * once per fragment instance.
 */
package com.telvivex.androidmeinvzbj;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.astuetz.PagerSlidingTabStrip;
import com.telvivex.androidmeinvzbj.adapter.HomeSharePagerAdapter;
import com.telvivex.sdk.base.IntentUtils;
import com.telvivex.sdk.common.AttOnlineInterface;

public class HomeSharePagerFragment extends Fragment {

	/**
	 * Cast from the host activity, so the host must be a HomeNewActivity or the cast throws
	 * ClassCastException.
	 */
	private HomeNewActivity instance;
	private RelativeLayout mainLayout;
	private AttOnlineInterface attOnlineInterface;

	private ViewPager mPager;
	private PagerSlidingTabStrip mIndicator;
	private HomeSharePagerAdapter mAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// A reused layout must be removed from its previous parent before it can be returned and
		// attached again.
		if (mainLayout != null) {
			ViewGroup parent = (ViewGroup) mainLayout.getParent();
			if (parent != null) {
				parent.removeView(mainLayout);
			}
		} else {

			// 自定义ContextThemeWrapper
			Context context = new ContextThemeWrapper(getActivity(), R.style.Xiu2_Home_Share_Tab);
			// 克隆inflater并用自定义ContextThemeWrapper初始化
			LayoutInflater localInflater = inflater.cloneInContext(context);
			// 展开布局文件
			instance = (HomeNewActivity) getActivity();
			attOnlineInterface = (AttOnlineInterface) getActivity();
			// Inflating through localInflater makes views in this layout pick up the tab theme's
			// attributes.
			mainLayout = (RelativeLayout) localInflater.inflate(R.layout.xiu2_frag_home_share_pager, container, false);

			ImageButton searchBtn = (ImageButton) mainLayout.findViewById(R.id.nav_left_btn);
			searchBtn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), ShareSearchActivity.class);
					// Opens ShareSearchActivity through IntentUtils rather than startActivity
					// directly.
					IntentUtils.startPreviewActivity(getActivity(), intent);
				}
			});

			ImageButton onlineBtn = (ImageButton) mainLayout.findViewById(R.id.nav_right_btn);
			onlineBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The online button only delegates to the host through AttOnlineInterface.
					attOnlineInterface.popAttOnlineFragment();
				}
			});

			// The adapter uses this fragment's child fragment manager, so the page fragments are
			// owned by this fragment, not by the activity.
			mAdapter = new HomeSharePagerAdapter(getChildFragmentManager());
			mPager = (ViewPager) mainLayout.findViewById(R.id.homeSharePager);
			mPager.setAdapter(mAdapter);

			mIndicator = (PagerSlidingTabStrip) mainLayout.findViewById(R.id.homeShareIndicator);
			// setViewPager links the strip to the pager, and the strip passes page events on to
			// the listener set on it below.
			mIndicator.setViewPager(mPager);
			// All three callbacks are empty, so tab changes trigger nothing beyond the strip's own
			// tab updates.
			mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int arg0) {
				}

				@Override
				public void onPageScrolled(int arg0, float arg1, int arg2) {
				}

				@Override
				public void onPageScrollStateChanged(int arg0) {
				}
			});
		}
		return mainLayout;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}
}
