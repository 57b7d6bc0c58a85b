/*
 * Shows a paged list of the rooms a user follows, fetched from the API twenty rows at a time.
 * onCreate takes the user id from the intent's "userId" extra or falls back to the logged-in user,
 * then wires the list, adapter, scroll and click handlers. onResume reloads page 1. Scrolling to
 * the last row asks doGetDataTask for the next page, with loadfinish and isMaxPage guarding the
 * request. A reply for page 1 replaces the list, later pages are appended, and an empty later page
 * marks the end.
 */
package com.telvivex.sdk;

import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvivex.sdk.adapter.AttListAdapter;
import com.telvivex.sdk.dal.Room;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.util.Utility;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;


public class UserAttentionBaseActivity extends TelvivexBaseActivity {
	
	/**
	 * Holds this activity so the anonymous listeners can reach it.
	 */
	protected UserAttentionBaseActivity instance;
	private LinearLayout loadingView;
	private ListView mListView;
	private ImageButton leftBtn;
	private AttListAdapter fansListAdapter;
	private List<Room> fansList = new ArrayList<Room>();
	private int userId = 0;
	/**
	 * pagerNo is the 1-based page of the latest request, and pagerSize goes out as pageSize.
	 */
	private int pagerNo=1,pagerSize=20;
	/**
	 * isMaxPage starts true, so scrolling cannot ask for page 2 until the first page-1 reply
	 * clears it.
	 */
	private boolean isMaxPage=true,loadfinish=true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.xiu2_activity_user_attention);
		loadingView = (LinearLayout) findViewById(R.id.loading_view);
		// The extra is a string parsed to an int, so a non-numeric value makes parseInt throw.
		if (getIntent() != null && getIntent().getExtras()!=null && getIntent().getExtras().getString("userId") != null) {
			userId = Integer.parseInt(getIntent().getExtras().getString("userId"));
		}
		else {
			userId = Utility.user.getUserid();
		}
		LinearLayout navBar = (LinearLayout) findViewById(R.id.top_nav_bar);
		TextView titleView = (TextView) navBar.findViewById(R.id.home_tag_title);
		titleView.setText(R.string.follows_me);
		// The title is changed only when the list belongs to someone other than the logged-in
		// user.
		if (userId != Utility.user.getUserid()) {
			titleView.setText("TA的关注");
		}
		leftBtn = (ImageButton) navBar.findViewById(R.id.nav_left_btn);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				instance.finish();
			}
		});
		mListView = (ListView) findViewById(R.id.followList);
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(),true,true){
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				int lastItemid = mListView.getLastVisiblePosition();
				// With 20 rows, the last visible position 19 gives 19 + 1 == 20, which means the
				// bottom is reached. onScroll fires many times there, so the flags below stop
				// repeat requests.
				if ((lastItemid + 1) == totalItemCount) {
					if (totalItemCount > 0
							&& loadfinish == true
							&& isMaxPage== false) {
						pagerNo = pagerNo + 1;
						doGetDataTask(String.valueOf(userId));
					}
				}
			}
		});
		fansListAdapter = new AttListAdapter(instance,2);
		mListView.setAdapter(fansListAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position,long id) {
				// position indexes fansList directly because the adapter was handed that same list
				// through setUserList.
				Room room = fansList.get(position);
				goUserRoomAction(room);
			}
		});
		
	}
	
	@Override
	public void onResume(){
		super.onResume();
		
		// Starting again at page 1 makes the reply replace the list instead of appending to it.
		// This also runs right after onCreate for the first load.
		pagerNo=1;
		doGetDataTask(String.valueOf(userId));
	}
	
	private void doGetDataTask(String userId){

		// Cleared here and set again when the reply or the failure comes, this flag keeps
		// scrolling from starting a second request while one is running.
		loadfinish=false;
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", userId);
		params.put("pageNo", String.valueOf(pagerNo));
		params.put("pageSize", String.valueOf(pagerSize));
		ApiClient.getInstance().getAttentions(new ApiHandler() {
			@Override
			public void onSuccess(String response) {
				loadfinish = true;
				List<Room> fans = ApiData.getInstance().getAttentions(response);
				// isMaxPage is cleared here even when page 1 comes back empty, which lets
				// scrolling try page 2.
				if (pagerNo == 1) {
					fansList = fans;
					fansListAdapter.setUserList(fansList);
					fansListAdapter.notifyDataSetChanged();
					isMaxPage= false;
				} else {
					 // An empty later page sets isMaxPage, which stops all further scroll
					 // requests. pagerNo stays at that empty page until onResume resets it.
					 if (fans != null && fans.size() > 0) {
						 fansList.addAll(fans);
						 fansListAdapter.setUserList(fansList);
						 fansListAdapter.notifyDataSetChanged();
					 } else {
						 isMaxPage=true;
					 }
					
				}
				loadingView.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// A failed page is stepped back so that scrolling asks for it again.
				Utility.closeProgressDialog();
				// For example, if page 3 fails, pagerNo drops to 2 and the next scroll to the
				// bottom raises it back to 3.
				if (pagerNo > 1) {
					pagerNo--;
				}
				loadfinish = true;
				loadingView.setVisibility(View.GONE);
			}
			}, params);
	}
	
	public void goUserDetailAction(int userId){
		
	}

	
	public void goSearchAction(){
		
	}
	
	public void goUserRoomAction(Room room){
		
	}
	
}
