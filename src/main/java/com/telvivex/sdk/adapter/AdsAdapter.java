/*
 * Feeds a ViewPager with one ad fragment per page. With more than one ad the count is
 * Integer.MAX_VALUE so the pages wrap around, and each position is mapped back onto the ad list.
 * getItemPosition returns POSITION_NONE, so after setAdsItems and a data-change notice the pager
 * rebuilds its pages.
 */
package com.telvivex.sdk.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.telvivex.sdk.dal.AdsItem;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class AdsAdapter extends FragmentStatePagerAdapter implements IconPagerAdapter {

	private Activity instance;
    private List<AdsItem> adsItems = new ArrayList<AdsItem>();
    public AdsAdapter(FragmentManager fm, Activity act, List<AdsItem> adsItems) {
        super(fm);
        instance = act;
        this.adsItems = adsItems;
    }

    @Override
    public Fragment getItem(int position) {
    	// Position p maps to ad (p % n) - 1, and 0 maps to the last ad. With 3 ads, positions 0,
    	// 1, 2, 3 give ads 2, 0, 1, 2. The list must not be empty, or the modulo divides by zero.
    	int pos = position % adsItems.size();
    	int index = 0;
    	if(pos == 0){
    		index = adsItems.size() - 1;
    	}else{
    		index = pos - 1;
    	}
       return AdsFragment.newInstance(adsItems.get(index),instance);
    }

    @Override
    public int getCount() {
        // ViewPager is infinite
        return adsItems.size() > 1 ? Integer.MAX_VALUE: adsItems.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }

	@Override
	public int getIconResId(int index) {
		return 0;
	}
	
	@Override
	public int getItemPosition(Object object) {
    	return POSITION_NONE;
	}
	
	public void setAdsItems(List<AdsItem> adsItems){
		this.adsItems = adsItems;
	}
}
