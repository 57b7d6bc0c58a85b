/*
 * Supplies three ranking pages, titled daily, weekly and monthly, for one family. Each page is a
 * FamilyInsideRankFragment built from the category, the page position and the family id.
 */
package com.telvivex.sdk.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.telvivex.sdk.FamilyInsideRankFragment;

public class FamilyInsideRankPagerAdapter extends FragmentPagerAdapter {
    
    protected static final String[] CONTENT1 = new String[] { "日榜","周榜", "月榜" };
    
    private int category = 1;
    private int familyId = 0;
    
    public FamilyInsideRankPagerAdapter(FragmentManager fm,int kind , int id) {
        super(fm);
        category = kind;
        familyId = id;
    }
    
    

    @Override
    public Fragment getItem(int position) {
        return FamilyInsideRankFragment.newInstance(category , position , familyId);
    }
    
    @Override
    public int getCount() {
        return CONTENT1.length;
    }
    
    @Override
    public CharSequence getPageTitle(int position) {
        return CONTENT1[position % CONTENT1.length];
    }
    
    public void setCategory(int category) {
		// Takes effect only after notifyDataSetChanged. POSITION_NONE from getItemPosition makes
		// the pages instantiate again, and instantiateItem then pushes the new value into each
		// fragment.
		this.category = category;
	}
    
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // FragmentPagerAdapter reuses a fragment already held by the FragmentManager and calls
        // getItem only when none exists. The category is therefore pushed here so that it also
        // reaches reused fragments.
        FamilyInsideRankFragment fragment = (FamilyInsideRankFragment) super.instantiateItem(container, position);
        fragment.setCategory(category);
        return fragment;
    }
    
    @Override
    public int getItemPosition(Object object) {
    	return POSITION_NONE;
    }

}
