/*
 * Supplies three ranking pages, titled daily, weekly and monthly, each a FamilyRankFragment
 * created from the category and the page position.
 */
package com.telvivex.sdk.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.telvivex.sdk.FamilyRankFragment;

public class FamilyRankPagerAdapter extends FragmentPagerAdapter {
    
    protected static final String[] CONTENT1 = new String[] { "日榜","周榜", "月榜" };
    
    private int category = 1;
    
    public FamilyRankPagerAdapter(FragmentManager fm,int kind) {
        super(fm);
        category = kind;
    }
    
    

    @Override
    public Fragment getItem(int position) {
        return FamilyRankFragment.newInstance(category , position);
    }
    
    @Override
    public int getCount() {
        return CONTENT1.length;
    }
    
    @Override
    public CharSequence getPageTitle(int position) {
        // getCount is always 3, so the modulo leaves positions 0 to 2 unchanged and maps them to
        // the three titles in order.
        return CONTENT1[position % CONTENT1.length];
    }
    
    public void setCategory(int category) {
		this.category = category;
	}
    
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FamilyRankFragment fragment = (FamilyRankFragment) super.instantiateItem(container, position);
        // Reused fragments skip getItem, so the current category is pushed here. Combined with
        // POSITION_NONE from getItemPosition, calling setCategory and then notifyDataSetChanged
        // reaches every page.
        fragment.setCategory(category);
        return fragment;
    }
    
    @Override
    public int getItemPosition(Object object) {
    	return POSITION_NONE;
    }

}
