/*
 * Pages ranking fragments in a ViewPager. category decides whether three or four tabs exist and
 * which titles they carry. Each fragment receives the current category whenever the pager
 * instantiates it.
 */
package com.telvivex.sdk.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.telvivex.sdk.RankFragment;

public class RankPagerAdapter extends FragmentPagerAdapter {

    protected static final String[] CONTENT1 = new String[]{"日榜", "周榜", "月榜"};
    protected static final String[] CONTENT2 = new String[]{"本周", "上周", "当日", "昨日"};

    /**
     * Category 3 selects the four-tab title set; any other value uses the three-tab set.
     */
    private int category = 1;

    public RankPagerAdapter(FragmentManager fm, int kind) {
        super(fm);
        this.category = kind;
    }

    @Override
    public Fragment getItem(int position) {
        return RankFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return category == 3 ? CONTENT2.length : CONTENT1.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps the index inside the chosen title array; for example, position 4 with
        // category 3 maps to title index 0.
        return category == 3 ? CONTENT2[position % CONTENT2.length] : CONTENT1[position % CONTENT1.length];
    }

    public void setCategory(int category) {
        this.category = category;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // FragmentPagerAdapter can return a fragment it already holds without calling getItem, so
        // the category is pushed here on every instantiation rather than in getItem.
        RankFragment f = (RankFragment) super.instantiateItem(container, position);
        f.setCategory(this.category);
        return f;
    }

    @Override
    public int getItemPosition(Object object){
        // POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged. That re-runs
        // instantiateItem and so delivers a category changed through setCategory.
        return POSITION_NONE;
    }
}
