/*
 * Supplies one RankFansFragment per period tab, all built for the same room, with tab titles taken
 * from CONTENT1.
 */
package com.telvivex.sdk.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.telvivex.sdk.RankFansFragment;

/**
 * Period tabs of one room's fan ranking, like RankPagerAdapter: tab i asks for timespan i + 1.
 */
public class RankFansPagerAdapter extends FragmentPagerAdapter {

    protected static final String[] CONTENT1 = new String[]{"日榜", "周榜", "月榜"};

    private int roomId;

    public RankFansPagerAdapter(FragmentManager fm, int roomId) {
        super(fm);
        this.roomId = roomId;
    }

    @Override
    public Fragment getItem(int position) {
        // The zero-based tab position is passed unchanged with the room id; FragmentPagerAdapter
        // calls this only when it has no fragment cached for that position.
        return RankFansFragment.newInstance(position, roomId);
    }

    @Override
    public int getCount() {
        return CONTENT1.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps the index within the three titles.
        return CONTENT1[position % CONTENT1.length];
    }
}
