/*
 * Supplies the tabs of a gift pager. The partner id given to the constructor picks the tab titles
 * and is passed to every LiveGiftTabFragment the adapter creates. The page count stays 0 until
 * setRealPager copies in the number of titles. getItemPosition returns POSITION_NONE, so each
 * data-set change rebuilds every page fragment.
 */
package com.telvivex.live.adapter;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.telvivex.live.fragment.LiveGiftTabFragment;

//礼物适配器(每个礼物切换里的)
public class GiftLiveAdapter extends FragmentStatePagerAdapter {

    protected static final String[] CONTENT_51 = new String[]{"热门", "抢星", "友情", "趣味", "金币", "奢侈"};
    protected static final String[] CONTENT_55 = new String[]{"热门", "抢星", "卡通", "VIP", "奢侈", "包裹"};
    protected static final String[] CONTENT_98 = new String[]{"爱情", "友情", "奢侈"};
    protected static final String[] CONTENT_TV = new String[]{"礼物"};

    protected static final String[] CONTENT_IM = new String[]{"热门", "抢星", "卡通", "VIP", "奢侈"};

    private String[] CONTENT = new String[]{"热门", "抢星", "普通", "卡通", "VIP", "奢侈"};

    private int _parterId=55;

    private int pager = 0;

    public GiftLiveAdapter(FragmentManager fm,int parter_id) {
        super(fm);

        // 51 keeps its own titles. 55, 0 and 100 all become 55, with 100 using the five IM titles.
        // 98 and 11 map to themselves, and any other id falls back to 98.
        if(parter_id==51){
            _parterId=51;
            CONTENT = CONTENT_51;
        }else if(parter_id==55||parter_id==0||parter_id==100){
            _parterId=55;
            CONTENT = CONTENT_55;
            if(parter_id==100){
                CONTENT = CONTENT_IM;
            }
        }else if(parter_id==98){
            _parterId=98;
            CONTENT = CONTENT_98;
        }else if(parter_id==11){
            _parterId=11;
            CONTENT = CONTENT_TV;
        }else{

            _parterId=98;
            CONTENT = CONTENT_98;
        }


    }

    @Override
    public LiveGiftTabFragment getItem(int position) {

        return LiveGiftTabFragment.newInstance(position,_parterId);
    }

    public void setRealPager(){
        // Until this runs, getCount returns 0 and no tab appears; e.g. partner 51 then gives 6
        // pages.
        this.pager = CONTENT.length;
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
        // The modulo keeps any position inside the title array, e.g. position 7 with 6 titles
        // reads title 1.
        return CONTENT[position % CONTENT.length];
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        LiveGiftTabFragment f = (LiveGiftTabFragment)super.instantiateItem(container, position);
        return f;
    }

}
