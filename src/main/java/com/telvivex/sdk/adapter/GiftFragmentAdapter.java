/*
 * Splits one gift list into pager pages of up to eight gifts, each shown by a GiftFragment built
 * for the Activity given to the constructor. getCount and getItem both read the current list, so a
 * new list from setGiftList changes the page count and contents together. Titles are empty strings
 * and icon ids are 0, which satisfies IconPagerAdapter without supplying either.
 */
package com.telvivex.sdk.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.telvivex.sdk.dal.Gift;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class GiftFragmentAdapter extends FragmentStatePagerAdapter implements IconPagerAdapter { 
	private List<Gift> giftList = new ArrayList<Gift>();
	
	private int pagerSize = 8;
	
	private Activity instance;
	
	public GiftFragmentAdapter(FragmentManager fm, Activity act) { 
		super(fm); 
		instance = act;
	}

	@Override 
	public Fragment getItem(int position) { 
		
		// Page bounds as a half-open range; with 19 gifts, position 2 gives start 16 and end
		// min(24, 19) = 19, so the page holds three gifts.
		int _beg = position * pagerSize;
		int _end = Math.min((position + 1) * pagerSize, giftList.size());
		
		// Each page gets its own sublist, so a fragment's list is not affected by later changes to
		// the full list.
		List<Gift> tempGiftList = new ArrayList<Gift>();
		for(int i = _beg; i < _end; i++)
		{
			tempGiftList.add(giftList.get(i));
		}
		return GiftFragment.newInstance(tempGiftList, instance);
	} 
	
	@Override 
	public int getCount() { 
		// Ceiling division: 19 gifts give 2 full pages plus 1 partial, 3 in all; 16 gifts give
		// exactly 2; an empty list gives 0.
		int __count = giftList.size() / pagerSize + (giftList.size() % pagerSize == 0? 0 : 1);
		return __count; 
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
	    // Every page is reported as changed, so notifyDataSetChanged recreates all page fragments
	    // with the current slices.
	    return POSITION_NONE;
	} 
	
	public void setGiftList(List<Gift> giftList) {
		this.giftList = giftList;
	} 
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) 
	{
	    GiftFragment f = (GiftFragment) super.instantiateItem(container, position);
	    
	    return f;
	}
}
