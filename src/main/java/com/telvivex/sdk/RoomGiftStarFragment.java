/*
 * Shows a gift panel with a paged gift grid, the user's balance, a quantity picker and a send
 * button. onCreateView builds the layout once and keeps it in mLayout; later calls reuse it after
 * detaching it from its old parent. Sending posts a message with code 1013 to the host
 * RoomBaseActivity's handler, carrying the fixed stageId and the chosen quantity. The balance text
 * follows Utility.amount through refreshMoney on every resume, and giftList reaches the pager
 * adapter only through setGiftList followed by refreshGift.
 */
package com.telvivex.sdk;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.sdk.adapter.GiftFragmentAdapter;
import com.telvivex.sdk.dal.Gift;
import com.telvivex.sdk.quickaction.ActionItem;
import com.telvivex.sdk.quickaction.QuickAction;
import com.telvivex.sdk.sockets.UserInfoEx;
import com.telvivex.sdk.util.Constants;
import com.telvivex.sdk.util.Utility;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

import java.util.ArrayList;
import java.util.List;

public class RoomGiftStarFragment extends PagerGiftFragBase {
	
	private RelativeLayout mLayout;
	private Button spaceBtn;
	private Button sendBtn ;
	private GiftFragmentAdapter mAdapter;
    private ViewPager mPager;
    private PageIndicator mIndicator;

    private TextView myAccountNum ; 
	private TextView   numSpinner;
	private QuickAction numAction;
	/**
	 * Quantity to send; 1 until a picker item sets it from Constants.GIFT_NUMS.
	 */
	private int num = 1 ;
	/**
	 * Last balance written to myAccountNum, kept so unchanged balances skip the text update.
	 */
	private int money = 0 ;   
	/**
	 * Gift id sent by addGiftMessage; nothing in this class changes it.
	 */
	private int stageId = 1002 ;
	private List<Gift> giftList = new ArrayList<Gift>();
	
	@Override
    public void onDestroy() {
        super.onDestroy();
        unbindDrawables(mLayout);
    }

	/**
	 * Like the egg panel's walk, but the backgrounds here come from the layout, whose bitmaps the
	 * resource cache shares, so they are let go and not recycled; exceptions end the walk silently.
	 */
	private void unbindDrawables(View view) {
		try {
			if (view.getBackground() != null) {
				view.getBackground().setCallback(null);
				// 解綁 背景中的 bitmap
				BitmapDrawable bd = (BitmapDrawable) view.getBackground();
				view.setBackgroundResource(0);
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					unbindDrawables(((ViewGroup) view).getChildAt(i));
				}
				((ViewGroup) view).removeAllViews();
			}
		} catch (Exception e) {

		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		if (null == mLayout)
		{
			// Inflated without a parent; the caller attaches the returned view.
			mLayout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.gg_pop_room_star_gift, null);
			
			myAccountNum = (TextView) mLayout.findViewById(R.id.myAccount) ;
			money = Utility.amount ;
			myAccountNum.setText(String.valueOf(money)+"点券");
			
			 mAdapter = new GiftFragmentAdapter(getActivity().getSupportFragmentManager(),getActivity());
			 mAdapter.setGiftList(giftList);
	         mPager = (ViewPager)mLayout.findViewById(R.id.room_gift_pager);
	         mPager.setAdapter(mAdapter);
	         // The limit is the page count at creation time; pages added later through refreshGift
	         // are not covered by it.
	         mPager.setOffscreenPageLimit(mAdapter.getCount());
	         mIndicator = (CirclePageIndicator)mLayout.findViewById(R.id.room_gift_indicator);
	         mIndicator.setViewPager(mPager);
	         
	         spaceBtn = (Button) mLayout.findViewById(R.id.space_touming_btn);
	         spaceBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{
					// The host must be a RoomBaseActivity or this cast throws.
					RoomBaseActivity ac = (RoomBaseActivity) getActivity();
					ac.hideGiftFragment();
				}
			});
	        
	        numAction = new QuickAction(getActivity(),1);
	        // Item ids are indexes into Constants.GIFT_DES, and the click listener reads
	        // Constants.GIFT_NUMS at the same index, so both arrays must line up.
	        for(int i=0;i<Constants.GIFT_DES.length;i++){
	        	numAction.addActionItem(new ActionItem(i, Constants.GIFT_DES[i], null));
	        }
	        
	        numSpinner = (TextView) mLayout.findViewById(R.id.num_spinner);
	        numSpinner.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) { 
					numAction.show(v);
	            	numAction.setAnimStyle(4);
				}
			});
	        
	        numAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
				@Override
				public void onItemClick(QuickAction source, int pos,
						int actionId) {
					num = Constants.GIFT_NUMS[pos] ;
					numSpinner.setText(source.getActionItem(pos).getTitle());
				}
	        	
	        });
	         
	        sendBtn = (Button) mLayout.findViewById(R.id.room_send_btn);
	        sendBtn.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					addGiftMessage();
				}
	        	
	        });
	         
		}
		else
		{
			// A view can have only one parent, so the cached layout is removed from its previous
			// container before being returned again.
			ViewGroup parent = (ViewGroup)mLayout.getParent();
			if(parent!=null)
				parent.removeView(mLayout);
		}
		
		return mLayout;
	}
	
	/**
	 * Every send from here sets toUserId to 0 and toUserName to an empty string, along with
	 * stageId and the picked quantity.
	 */
	public void addGiftMessage()
	{
        RoomBaseActivity activity = (RoomBaseActivity) getActivity();  
        Message msg = new Message();
		Bundle b = new Bundle();
		b.putInt("code", 1013);
		b.putInt("toUserId", 0);
		b.putString("toUserName", "");
		b.putInt("stageId", stageId);
		b.putInt("stageNum", num);
		msg.setData(b);
        activity.getHandler().sendMessage(msg);
	}
	 
	@Override
	public void setM_arrUserInfo(List<UserInfoEx> m_arrUserInfo, int defaultId) {
		
	}

	@Override
	public void onResume()
	{
		// The balance label is brought up to date before the base class resumes.
		refreshMoney();
		super.onResume();
	}
	
	@Override
	public void refreshMoney()
	{
		// Rewrites the label only when Utility.amount differs, for example after another panel
		// changed the balance.
		if(money!=Utility.amount){
			money = Utility.amount ;
			myAccountNum.setText(String.valueOf(money)+"点券");
		}
	}
	
	public void refreshGift(){ 
		mAdapter.setGiftList(giftList);
		mAdapter.notifyDataSetChanged(); 
	}
	
	/**
	 * Only swaps the reference; refreshGift must be called to push the new list into the adapter.
	 */
	public void setGiftList(List<Gift> giftList) {
		this.giftList = giftList;
	}

}
