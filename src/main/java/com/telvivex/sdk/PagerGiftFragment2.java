/*
 * Builds a gift-sending panel inside a room: a paged gift list, a recipient picker, a quantity
 * picker, the current balance and a send button. The host activity, cast to GiftInterface,
 * supplies the room settings, the message handler and the hide and pay actions. The send button
 * posts a Message to that handler carrying code 101, the chosen recipient and the quantity.
 * setM_arrUserInfo may run before or after the view is built, but refreshMoney and refreshData use
 * views and pickers that exist only after onCreateView. The layout is inflated once and then
 * reused by later onCreateView calls.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.telvivex.sdk.adapter.Gift1Adapter;
import com.telvivex.sdk.quickaction.ActionItem;
import com.telvivex.sdk.quickaction.QuickAction;
import com.telvivex.sdk.room.GiftInterface;
import com.telvivex.sdk.sockets.UserInfoEx;
import com.telvivex.sdk.util.Constants;
import com.telvivex.sdk.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class PagerGiftFragment2 extends PagerGiftFragBase {

	//内部参数
		private Gift1Adapter mAdapter;
		private ViewPager mPager;
		private PagerSlidingTabStrip mIndicator;
		private RelativeLayout mLayout;
		/**
		 * The name picker's item positions are used directly as indexes into this list, so the
		 * picker must list users in this order.
		 */
		private List<UserInfoEx> m_arrUserInfo = new ArrayList<UserInfoEx>();
		/**
		 * Quantity sent as stageNum. It defaults to 1 and is replaced by Constants.GIFT_NUMS at
		 * the position picked in the quantity popup.
		 */
		private int num = 1;
		/**
		 * 0 means no recipient is chosen yet; onCreateView then falls back to the first listed
		 * user.
		 */
		private int toUserId = 0;
		private String toUserName;
		/**
		 * Last balance shown. refreshMoney compares it with Utility.amount and rewrites the label
		 * only when they differ.
		 */
		private int money = 0;
		//-view
		private Button spaceBtn;
		private RelativeLayout payBtn;
		private Button sendBtn;
		private TextView nameSpinner;
		private TextView numSpinner;
		private TextView myAccountNum;
		private ProgressBar loadingBar;
		//pop
		private QuickAction numAction;
		private QuickAction nameAction;
		//控制器接口
		private GiftInterface instance;
		@Override
		public void onDestroy()
		{
			super.onDestroy();
			// If the view was never built, mLayout is null, and the resulting NullPointerException
			// is swallowed by the catch in unbindDrawables.
			unbindDrawables(mLayout);
		}
		/**
		 * Walks the view tree depth-first and lets go of the BitmapDrawable background of each view
		 * (not recycled: the resource cache shares its bitmap with every view of that background).
		 * It then removes every child of each group. Any exception, such as a background that is
		 * not a BitmapDrawable, silently ends the walk for that view.
		 */
		private void unbindDrawables(View view) {
			try{
				if (view.getBackground() != null) {
	 				view.getBackground().setCallback(null);
	 				BitmapDrawable bd = (BitmapDrawable)view.getBackground();
	 		        view.setBackgroundResource(0);
				}
				if (view instanceof ViewGroup) {
					for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
							unbindDrawables(((ViewGroup) view).getChildAt(i));
					}
					((ViewGroup) view).removeAllViews();
					
				}
			}
			catch(Exception e)
			{
				
			}
		}
		@Override
		public View onCreateView(LayoutInflater inflater,
				ViewGroup container, Bundle savedInstanceState) {
			// The whole build runs only the first time. After that the cached layout, its
			// listeners and its picker state are reused.
			if(mLayout == null)
			{
				
				// The host activity must implement GiftInterface, or this cast throws
				// ClassCastException.
				instance = (GiftInterface)getActivity();
				mLayout = (RelativeLayout)inflater
						.inflate(R.layout.xiu_pop_room_gift, null);
				mPager = (ViewPager) mLayout.findViewById(R.id.pager);
				// The adapter's second argument depends on the room. For roomflag 11 it is the
				// flag itself. Otherwise it is 100 when showFreeGift is false, and the partner id
				// when it is true.
				if(instance.getRoom().getRoomflag() == 11)
				{
					mAdapter = new Gift1Adapter(getActivity().getSupportFragmentManager(),instance.getRoom().getRoomflag());
				}
				else
				{
					if(!instance.showFreeGift())
					{
						mAdapter = new Gift1Adapter(getActivity().getSupportFragmentManager(), 100);
					}
					else
					{
						mAdapter = new Gift1Adapter(getActivity().getSupportFragmentManager(), instance.getRoom().getParterid());
					}
				}
				mPager.setAdapter(mAdapter);
				
				// For roomflag 11 the pager's default offscreen limit is kept. Otherwise partner
				// 98 keeps 3 pages alive on each side, and other partners keep 5 or 6 depending on
				// showFreeGift.
				if(instance.getRoom().getRoomflag() != 11)
				{
					if(instance.getRoom().getParterid()==98)
					{
						mPager.setOffscreenPageLimit(3);
					}
					else
					{
						if(!instance.showFreeGift())
						{
							mPager.setOffscreenPageLimit(5);
						}
						else
						{
							mPager.setOffscreenPageLimit(6);
						}
					}
				}
				mIndicator = (PagerSlidingTabStrip) mLayout.findViewById(R.id.indicator);
				
				
				
				
				
				myAccountNum = (TextView)mLayout.findViewById(R.id.myAccount);
				money = Utility.amount;
				
				myAccountNum.setText(""+money+"点券");
				spaceBtn = (Button)mLayout.findViewById(R.id.space_touming_btn);
				spaceBtn.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						instance.hideGiftFragment();
					}
				});
				payBtn = (RelativeLayout)mLayout.findViewById(R.id.pay_btn_lay);
				payBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						instance.gotoPayActivity();
					}
				});
				numAction = new QuickAction(getActivity(),
						1);
				// The action id and the position both equal i, and the click handler reads
				// GIFT_NUMS at that position. GIFT_NUMS must therefore be at least as long as
				// GIFT_DES.
				for(int i = 0; i < Constants.GIFT_DES.length; i++)
				{
					ActionItem ai = new ActionItem(i,Constants.GIFT_DES[i],null);
					numAction.addActionItem(ai);
				}
				
				numSpinner = (TextView)mLayout.findViewById(R.id.num_spinner);
				numSpinner.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						numAction.show(arg0);
						numAction.setAnimStyle(4);
					}
				});
				numAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
					
					@Override
					public void onItemClick(QuickAction source, int pos, int actionId) {
						num = Constants.GIFT_NUMS[pos];
						numSpinner.setText(source.getActionItem(pos).getTitle());
					}
				});
				
				//name
				nameAction = new QuickAction(getActivity(),
						1);
				
				// This adds whatever list setM_arrUserInfo stored before the view existed;
				// refreshMoney adds the list again later.
				nameAction.addUserList(m_arrUserInfo,false);			
				nameSpinner = (TextView)mLayout.findViewById(R.id.name_spinner);
				// Makes the first listed user the recipient unless setM_arrUserInfo already chose
				// one. With an empty list, toUserId and toUserName keep their earlier values.
				for(int i = 0; i < m_arrUserInfo.size(); i++)
				{
					UserInfoEx userInfo = m_arrUserInfo.get(i);
					if(i == 0 && toUserId == 0)
					{
						toUserId =  userInfo.m_nUserInfo.m_nUserId;
						toUserName = userInfo.m_nUserInfo.m_strUserName;
					}
				}
				nameSpinner.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						// With no users the popup is not opened, so the recipient stays as it is.
						if(m_arrUserInfo.size() != 0)
						{
							nameAction.show(arg0);
							nameAction.setAnimStyle(4);
						}
					}
				});
				
				nameAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
					
					@Override
					public void onItemClick(QuickAction source, int pos, int actionId) {
						UserInfoEx userInfo = m_arrUserInfo.get(pos);
						toUserId =  userInfo.m_nUserInfo.m_nUserId;
						toUserName = userInfo.m_nUserInfo.m_strUserName;
						nameSpinner.setText(toUserName);
					}
				});
				
				sendBtn = (Button)mLayout.findViewById(R.id.room_send_btn);
				sendBtn.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View arg0) {
						addGiftMessage();
					}
				});
				loadingBar = (ProgressBar)mLayout.findViewById(R.id.loading_progress);
				return mLayout;
			}
			// On later calls the cached layout may still be attached to its previous container.
			// Adding a view that already has a parent throws IllegalStateException, so it is
			// detached first.
			ViewGroup parent = (ViewGroup) mLayout.getParent();
			 if (parent != null) {
			     parent.removeView(mLayout);
			 }
			return mLayout;
		}

		@Override
		public void onResume()
		{
			
			// This runs before super.onResume. It relies on onCreateView having created
			// nameSpinner and nameAction, which the fragment lifecycle guarantees before onResume.
			refreshMoney();
			super.onResume();
		}
		
	
		public void addGiftMessage()
		{
			// Ids above Utility.minYoukeId are refused with a toast and nothing is sent. An id of
			// 0, meaning no recipient, passes this check.
			if(toUserId > Utility.minYoukeId)
			{
				Utility.showToast(getActivity(), "送礼失败,不能给游客送礼");
				return;
			}
			// The host's handler decides what code 101 means. This method only packs the recipient
			// id, recipient name and quantity.
			Message msg = new Message();
			Bundle b = new Bundle();
			b.putInt("code", 101);
			b.putInt("toUserId", toUserId);
			b.putString("toUserName", toUserName);
			b.putInt("stageNum", num);
			msg.setData(b);
			
			instance.getHandler().sendMessage(msg);
			
			
		}
		@Override
		public void setM_arrUserInfo(List<UserInfoEx> m_arrUserInfo,int defaultId)
		{
			// The caller's list object itself is stored, so later changes the caller makes to it
			// show up here.
			this.m_arrUserInfo = m_arrUserInfo;
			// The first user is taken as the recipient, then replaced by any user whose id equals
			// defaultId, and the last match wins. For example, ids [5, 8, 9] with defaultId 8
			// choose 8, and with defaultId 7 they choose 5. An empty list keeps the earlier
			// recipient.
			for(int i = 0; i < m_arrUserInfo.size(); i++)
			{
				UserInfoEx userInfo = m_arrUserInfo.get(i);
				if(i == 0)
				{
					toUserId =  userInfo.m_nUserInfo.m_nUserId;
					toUserName = userInfo.m_nUserInfo.m_strUserName;
				}
				if(userInfo.m_nUserInfo.m_nUserId == defaultId)
				{
					toUserId =  userInfo.m_nUserInfo.m_nUserId;
					toUserName = userInfo.m_nUserInfo.m_strUserName;
				}
			}
		}
		
		@Override
		public void refreshMoney()
		{
		
			// This must run after onCreateView, because nameSpinner and nameAction are null before
			// then.
			nameSpinner.setText(toUserName);
			// The current list is handed to the picker again, so users set by setM_arrUserInfo
			// after the view was built can be chosen.
			nameAction.addUserList(m_arrUserInfo,false);
				if(money != Utility.amount)
				{
					money = Utility.amount;
					myAccountNum.setText(""+money+"点券");
				}
		}
		
		/**
		 * The tab strip takes the pager only once it has the pages that setRealPager makes
		 * available: on an empty pager it fails when the pager lays out.
		 */
		@Override
		public void refreshData()
		{
			mAdapter.setRealPager();
			mAdapter.notifyDataSetChanged();
			mIndicator.setViewPager(mPager);
			loadingBar.setVisibility(View.GONE);
		}
}
