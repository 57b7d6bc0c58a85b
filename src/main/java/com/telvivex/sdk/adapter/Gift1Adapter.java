/*
 * Builds the tabbed pager of gift categories: the partner id passed to the constructor picks both
 * the tab titles and the id handed to each Gift1Fragment page. The page count is held separately
 * from the titles and stays 0 until setRealPager copies the title count into it, so the pager
 * shows no pages before that call. Every page is reported as changed, so a data-set change
 * rebuilds all fragments.
 */
package com.telvivex.sdk.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.telvivex.sdk.Gift1Fragment;

public class Gift1Adapter extends FragmentStatePagerAdapter { 
	protected static final String[] CONTENT_51 = new String[] { "热门", "抢星", "友情",    "趣味", "金币", "奢侈"};
	protected static final String[] CONTENT_55 = new String[] { "热门", "抢星", "卡通",    "VIP",  "奢侈", "包裹"};
	protected static final String[] CONTENT_98 = new String[] { "爱情", "友情", "奢侈"};
	protected static final String[] CONTENT_TV = new String[] { "礼物"};
	protected static final String[] CONTENT_IM = new String[] { "热门", "抢星", "卡通",    "VIP",  "奢侈"};
	private String[] CONTENT = new String[] { "热门", "抢星", "普通", "卡通",  "VIP",   "奢侈"};
	
	private int _parterId = 55;

	private int  pager = 0;

	/**
	 * Partner ids map as follows: 51 keeps 51; 55, 0 and 100 all become 55, with 100 using the
	 * five IM titles instead of the six 55 titles; 11 keeps 11 with a single title; any other id,
	 * negatives included, becomes 98 with three titles.
	 */
	public Gift1Adapter(FragmentManager fm, int parter_id) { 
		super(fm); 
		if(parter_id == 51)
		{
			_parterId = 51;
			CONTENT = CONTENT_51;
		}
		else if(parter_id == 55 || parter_id == 0 || parter_id == 100)
		{
			_parterId = 55;
			CONTENT = CONTENT_55;
			if(parter_id == 100)
				CONTENT = CONTENT_IM;
		}
		else if(parter_id == 11)
		{
			_parterId = 11;
			CONTENT = CONTENT_TV;
		}			
		else
		{
			_parterId = 98;
			CONTENT = CONTENT_98;
		}
			
	}

	@Override 
	public Gift1Fragment getItem(int position) { 
        return Gift1Fragment.newInstance(position, _parterId); 
	} 
	
	/**
	 * Until this runs getCount returns 0; afterwards it returns the length of the title set chosen
	 * in the constructor, for example 6 for partner 51.
	 */
	public void setRealPager()
	{
		pager = CONTENT.length;
	}

	@Override 
	public int getCount() { 
		return pager;
	} 
	public long getItemId(int position) { 
		return position;
	}


	@Override 
	public CharSequence getPageTitle(int position) { 
		// The modulo keeps any position inside the title array; with six titles, position 7 gives
		// title index 1.
		return CONTENT[position % CONTENT.length];
		
	} 
	
	
	@Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat each existing fragment as removed, so every page is
        // recreated when the adapter reports a change.
        return POSITION_NONE;
       
    } 
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) 
	{
	    Gift1Fragment f = (Gift1Fragment) super.instantiateItem(container, position);
	    return f;
	}
	
}
