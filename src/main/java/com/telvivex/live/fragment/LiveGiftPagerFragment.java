/*
 * Builds the gift-sending panel for a live room: a paged, tabbed gift grid, the viewer's balance,
 * a quantity picker, a recipient picker and a send button. The layout is inflated once and cached
 * in mLayout. The host activity must implement GiftInterface and supplies the room, the handler,
 * and the hide and pay actions. setM_arrUserInfo sets the recipients and the default target, and
 * refreshData fills the pager once gift data arrives. addGiftMessage passes the recipient, gift id
 * and quantity to the host's handler in a Bundle.
 */
package com.telvivex.live.fragment;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.telvivex.live.R;
import com.telvivex.live.adapter.GiftLiveAdapter;
import com.telvivex.live.util.ConstantsLive;
import com.telvivex.sdk.quickaction.ActionItem;
import com.telvivex.sdk.quickaction.QuickAction;
import com.telvivex.sdk.room.GiftInterface;
import com.telvivex.sdk.sockets.UserInfoEx;
import com.telvivex.sdk.util.Utility;

import java.util.ArrayList;
import java.util.List;

public class LiveGiftPagerFragment extends Fragment {

	private RelativeLayout mLayout;
	private ViewPager mPager;
	private GiftLiveAdapter mAdapter;
	private PagerSlidingTabStrip mIndicator;
	private GiftInterface instance;
	private Button spaceBtn;
	private TextView payBtn;
	private Button sendBtn;
	private ProgressBar loadingBar;
	/**
	 * Quantity of gifts to send. It starts at 1 and is replaced from GIFT_NUMS when an item in the
	 * quantity popup is picked.
	 */
	private int num = 1;
	private int money = 0;
	private List<UserInfoEx> m_arrUserInfo = new ArrayList<UserInfoEx>();
	private TextView numSpinner;
	private TextView nameSpinner;
	private QuickAction numAction;
	private QuickAction nameAction;
	/**
	 * 0 means no recipient has been chosen yet. It is set by setM_arrUserInfo, by the first-user
	 * default in onCreateView, or by a pick in the name popup.
	 */
	private int toUserId = 0;
	private String toUserName;
	/**
	 * Gift id sent with every message; nothing in this class changes it.
	 */
	private int stageId =1002;
	private TextView myAccountNum;
	public LiveGiftPagerFragment() {
	
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unbindDrawables(mLayout);
	}

	/**
	 * Walks the view tree depth first: it clears each background and its drawable callback, then
	 * empties each group. An exception, such as a background that is not a BitmapDrawable, is
	 * caught at that view and skips that view's children.
	 */
	private void unbindDrawables(View view) {
		try {
			if (view.getBackground() != null) {
				view.getBackground().setCallback(null);
				// Only a bitmap background passes the cast. Its bitmap is the one that the resource
				// cache shares with every view of that background, so it is let go, not recycled.
				BitmapDrawable bd = ((BitmapDrawable) view.getBackground());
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The first call builds and wires everything. Later calls return the cached layout after
		// detaching it from its old parent, because a view that still has a parent cannot be added
		// to a new container.
		if (mLayout == null) {
			mLayout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.live_pop_room_gift_pager, null);
			// Throws ClassCastException if the host activity does not implement GiftInterface.
			instance = (GiftInterface) getActivity();
			myAccountNum = (TextView) mLayout.findViewById(R.id.myAccount);
			// The balance shown is cached in money, so refreshMoney rewrites the text only when
			// Utility.amount has changed.
			money = Utility.amount;
			myAccountNum.setText(String.valueOf(money)+"点券");
			mPager = (ViewPager) mLayout.findViewById(R.id.room_live_gift_pager);
			// Room flag 11 passes the flag itself to the adapter, a room where showFreeGift is
			// false passes 100, and any other room passes getParterid().
			if(instance.getRoom().getRoomflag() == 11){
				 mAdapter = new GiftLiveAdapter(getActivity().getSupportFragmentManager(),instance.getRoom().getRoomflag());
			}else  if(!instance.showFreeGift()){
				 mAdapter = new GiftLiveAdapter(getActivity().getSupportFragmentManager(),100);
			}else{
				 mAdapter = new GiftLiveAdapter(getActivity().getSupportFragmentManager(),instance.getRoom().getParterid());
			}
			
			mPager.setAdapter(mAdapter);
			
			// Rooms with flag 11 keep the pager's default offscreen limit. Other rooms keep 3, 5
			// or 6 pages built on each side of the current one, so those pages are not rebuilt on
			// swipe.
			if(instance.getRoom().getRoomflag() != 11){
				if(instance.getRoom().getParterid() == 98){
					mPager.setOffscreenPageLimit(3);
				}else{
				if(!instance.showFreeGift()){
					mPager.setOffscreenPageLimit(5);
				}else{
					mPager.setOffscreenPageLimit(6);
				}
				}
			}
			
			mIndicator = (PagerSlidingTabStrip) mLayout.findViewById(R.id.room_tab_gift_indicator);
			spaceBtn = (Button) mLayout.findViewById(R.id.space_touming_btn);
			spaceBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					GiftInterface ac = (GiftInterface) getActivity();
					ac.hideGiftFragment();
				}
			});
			payBtn = (TextView) mLayout.findViewById(R.id.pay_text);
			payBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					GiftInterface ac = (GiftInterface) getActivity();
					ac.gotoPayActivity();
				}

			});
			numAction = new QuickAction(getActivity(), 1);
			for (int i = 0; i < ConstantsLive.GIFT_DES.length; i++) {

				numAction.addActionItem(new ActionItem(i, ConstantsLive.GIFT_DES[i], null));

			}
			numSpinner = (TextView) mLayout.findViewById(R.id.num_spinner);
			numSpinner.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					numAction.show(v);
					numAction.setAnimStyle(4);
				}
			});
			numAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

				@Override
				public void onItemClick(QuickAction source, int pos, int actionId) {

					// pos indexes GIFT_NUMS while the shown title comes from GIFT_DES at the same
					// index, so the two arrays must stay aligned; picking item 2 sends
					// GIFT_NUMS[2] gifts.
					num = ConstantsLive.GIFT_NUMS[pos];
					numSpinner.setText(source.getActionItem(pos).getTitle());
				}

			});
			nameAction = new QuickAction(getActivity(), 1);
			// Filled from whatever list setM_arrUserInfo supplied before this view was built;
			// refreshMoney passes the list again on every resume.
			nameAction.addUserList(m_arrUserInfo,false);
			nameSpinner = (TextView) mLayout.findViewById(R.id.name_spinner);
			for (int i = 0; i < m_arrUserInfo.size(); i++) {
				
				UserInfoEx info = m_arrUserInfo.get(i);
				// The first user becomes the default recipient unless setM_arrUserInfo
				// already chose one.
				if (i == 0 && toUserId == 0) {
					toUserId = info.m_nUserInfo.m_nUserId;
					toUserName = info.m_nUserInfo.m_strUserName;
				}
			}
			nameSpinner.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// With no users the popup stays closed, so the item listener never indexes an
					// empty list.
					if(m_arrUserInfo.size() == 0){
						return;
					}
					nameAction.show(v);
					nameAction.setAnimStyle(4);
				}
			});
			nameAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

				@Override
				public void onItemClick(QuickAction source, int pos, int actionId) {
					// pos is used as an index into m_arrUserInfo, so the popup must list users in
					// the same order as the list.
					UserInfoEx info = m_arrUserInfo.get(pos);
					toUserId = info.m_nUserInfo.m_nUserId;
					toUserName = info.m_nUserInfo.m_strUserName;
					nameSpinner.setText(toUserName);
				}

			});

			sendBtn = (Button) mLayout.findViewById(R.id.room_send_btn);
			sendBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					addGiftMessage();
				}
			});
			loadingBar = (ProgressBar) mLayout.findViewById(R.id.loading_progress);
			return mLayout;
		}
		ViewGroup parent = (ViewGroup) mLayout.getParent();
		if (parent != null) {
			parent.removeView(mLayout);
		}
		return mLayout;
	}

	public void addGiftMessage() {
		// Everything goes in the Bundle under code 101, and the Message's what field stays 0. With
		// no users, toUserId stays 0 and toUserName stays null.
		Message msg = new Message();
		Bundle b = new Bundle();
		b.putInt("code", 101);
		b.putInt("toUserId",toUserId);
		b.putString("toUserName",toUserName);
		b.putInt("stageId",stageId);
		b.putInt("stageNum",num);
		msg.setData(b);
		instance.getHandler().sendMessage(msg);
	}
	
	/**
	 * Called once gift data has loaded: real pages replace placeholders, the tab strip takes the
	 * pager (on an empty pager it fails when the pager lays out), and the spinner hides.
	 */
	public void refreshData(){
		// Needs onCreateView to have run, since mAdapter, mIndicator and loadingBar are set only
		// there.
		mAdapter.setRealPager();
		mAdapter.notifyDataSetChanged();
		mIndicator.setViewPager(mPager);
		loadingBar.setVisibility(View.GONE);
	}
	
	
	@Override
	public void onResume() {
		// Runs before super.onResume and relies on nameSpinner and nameAction from onCreateView,
		// which the fragment lifecycle calls first.
		refreshMoney();
		super.onResume();
	}
	
	public void refreshMoney(){
		nameSpinner.setText(toUserName);
		nameAction.addUserList(m_arrUserInfo,false);
		if(money!=Utility.amount){
			money = Utility.amount;
			myAccountNum.setText(String.valueOf(money)+"点券");
		}
	}
	
	
	/**
	 * Keeps the caller's list by reference. The first user becomes the target, then any user whose
	 * id equals defaultId replaces it, and the last such match wins. With ids 7, 12 and 30,
	 * defaultId 12 gives a target of 12 and defaultId 99 gives 7. An empty list leaves the
	 * previous target in place.
	 */
	public void setM_arrUserInfo(List<UserInfoEx> m_arrUserInfo,int defaultId) {
		this.m_arrUserInfo = m_arrUserInfo;
		for (int i = 0; i < m_arrUserInfo.size(); i++) {
			UserInfoEx info = m_arrUserInfo.get(i);
			if(i==0){
			toUserId = info.m_nUserInfo.m_nUserId;
			toUserName = info.m_nUserInfo.m_strUserName;
			}
			if (info.m_nUserInfo.m_nUserId == defaultId) {
				toUserId = info.m_nUserInfo.m_nUserId;
				toUserName = info.m_nUserInfo.m_strUserName;
				
			}
		}
	}

}
