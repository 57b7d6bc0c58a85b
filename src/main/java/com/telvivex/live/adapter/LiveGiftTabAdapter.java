/*
 * Splits a gift list into pages of eight and hands each page, with the activity given at
 * construction, to a new LiveGiftGridFragment. setGiftList only replaces the list reference.
 * Because getItemPosition returns POSITION_NONE, a data-set change after that call rebuilds every
 * page from the new list.
 */
package com.telvivex.live.adapter;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.telvivex.live.fragment.LiveGiftGridFragment;
import com.telvivex.sdk.dal.Gift;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;
import java.util.List;

//礼物适配器(每个礼物切换里的)
public class LiveGiftTabAdapter extends FragmentStatePagerAdapter implements
        IconPagerAdapter {


    private List<Gift> giftList = new ArrayList<Gift>();

    public void setGiftList(List<Gift> giftList) {
        this.giftList = giftList;
    }

    private int pagerSize = 8;
    private Activity instance;

    public LiveGiftTabAdapter(FragmentManager fm,Activity act) {
        super(fm);
        this.instance = act;
    }

    @Override
    public Fragment getItem(int position) {
        int _beg = position*pagerSize;
        // The page end is clamped to the list size, e.g. with 19 gifts page 2 covers indices 16 to
        // 18.
        int _end = Math.min((position+1)*pagerSize, giftList.size());
        // Each page gets its own new list holding only that page's gifts.
        List<Gift> tempGiftList = new ArrayList<Gift>();
        for(int i=_beg;i<_end;i++){
            tempGiftList.add(giftList.get(i));
        }
        return LiveGiftGridFragment.newInstance(tempGiftList,instance);
    }

    public int getCount() {
        // Ceiling division: 19 gifts give 2 + 1 = 3 pages, 16 give 2, and an empty list gives 0.
        int __count = giftList.size() / pagerSize + (giftList.size() % pagerSize == 0 ? 0 : 1);
        return __count;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Every page has an empty title, and getIconResId returns 0 for every index.
        return "";
    }

    @Override
    public int getIconResId(int index) {
        return 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        LiveGiftGridFragment f = (LiveGiftGridFragment)super.instantiateItem(container, position);
        return f;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

}
