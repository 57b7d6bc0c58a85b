/*
 * Supplies the four pages of a room's tab pager. getItem builds a new fragment for each position,
 * three of them fed from the Room given to the constructor, while getCount and getPageTitle both
 * follow the titles array. Because getItemPosition returns POSITION_NONE, a call to
 * notifyDataSetChanged makes the pager drop its pages and rebuild them.
 */
package com.telvivex.sdk.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;

import com.telvivex.sdk.RoomTab1Fragment;
import com.telvivex.sdk.RoomTab2Fragment;
import com.telvivex.sdk.RoomTab3Fragment;
import com.telvivex.sdk.RoomTab4Fragment;
import com.telvivex.sdk.dal.Room;
import com.viewpagerindicator.IconPagerAdapter;

public class RoomTabAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
	
	/**
	 * Its length sets the page count, and getItem's branches expect exactly four entries.
	 */
	protected static final String[] titles = new String[] { "公聊", "荣耀", "在线", "更多" };
	private Boolean showTips = false;
	private int num = 0;
	private Room room;
	
	public RoomTabAdapter(FragmentManager fm, Room room) {
		super(fm);
		this.room = room;
	}

	@Override
	public Fragment getItem(int position) {
		Fragment fragment = null;
		if(position==0){
			fragment = RoomTab1Fragment.newInstance(1);
		}else if(position==1){
        	fragment = RoomTab2Fragment.newInstance(room.getMngerid(),room.getRoomid());
        }else if(position==2){
        	fragment = RoomTab3Fragment.newInstance(room);
        }else{
        	// Any position above 2 lands here, and a room flag of 6 is passed to the fourth
        	// fragment as true.
        	Boolean isXiuchang = room.getRoomflag()==6 ? true : false;
        	fragment = RoomTab4Fragment.newInstance(isXiuchang);
        }
		return fragment;
	}

	@Override
	public int getCount() {
		return titles.length;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public CharSequence getPageTitle(int position) {
		// The modulo keeps any non-negative position inside the array, so position 5 gives 5 % 4 =
		// 1.
		return titles[position % titles.length];
	}
	
	@Override  
    public int getItemPosition(Object object) { 
        return PagerAdapter.POSITION_NONE; 
    }

	@Override
	public int getIconResId(int index) {
		if(index==1){
			if(showTips){
				
			}
		}
		return  0;
	}

	public Boolean getShowTips() {
		return showTips;
	}

	public void setShowTips(Boolean showTips) {
		this.showTips = showTips;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}
}
