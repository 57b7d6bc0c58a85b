/*
 * Shows a paged list of one user's fans, using the launching intent's "userId" extra or, without
 * it, the signed-in user's id, and requests the first page at the end of onCreate. Each reply from
 * the fans API replaces the list on page 1 and is appended on later pages, and the scroll listener
 * asks for the next page when the last row comes into view. The flags loadfinish and isMaxPage are
 * shared by the scroll listener and the request callbacks; together they keep one request in
 * flight and stop paging once a later page comes back empty. Tapping a row passes that fan's user
 * id to goUserDetailAction, whose body is empty here and which can be overridden.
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

import com.telvivex.sdk.adapter.FansListAdapter;
import com.telvivex.sdk.dal.User;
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

public class UserFansBaseActivity extends TelvivexBaseActivity {
	
	/**
	 * Set to this activity in onCreate so the anonymous listeners and the adapter can reach it.
	 */
	protected UserFansBaseActivity instance;
	
	private FansListAdapter fansListAdapter;
	private ListView mListView;	
	private List<User> fansList = new ArrayList<User>();
	private ImageButton leftBtn;
	private LinearLayout loadingView;
	private int userId = 0;
	private int pagerNo = 1;
	private int pagerSize = 20;
	/**
	 * Starts true so scrolling loads nothing before the first page arrives; a page-1 success
	 * clears it.
	 */
	private boolean isMaxPage = true;//最大页码 
	/**
	 * False while a request is outstanding, so a scroll during that time cannot start a second
	 * request.
	 */
	private boolean loadfinish = true;//避免重复请求
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.xiu2_activity_user_attention);
		
		loadingView = (LinearLayout) findViewById(R.id.loading_view);
		
		// The extra must be a string holding an integer, or Integer.parseInt throws
		// NumberFormatException.
		if(getIntent() !=null&& getIntent().getExtras() !=null&& getIntent().getExtras().getString("userId") != null){
			userId = Integer.parseInt(getIntent().getExtras().getString("userId"));
		}else{
			userId = Utility.user.getUserid();
		}
		
		leftBtn = (ImageButton) findViewById(R.id.nav_left_btn);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				instance.finish();
			}
		});
		
		TextView titleView = (TextView) findViewById(R.id.home_tag_title);
		titleView.setText(R.string.fans_me);
		// Viewing anyone other than the signed-in user swaps the title to the "ta" string.
		if(userId != Utility.user.getUserid()){
			titleView.setText(R.string.fans_ta);
		}
		
		mListView = (ListView) findViewById(R.id.followList);
		mListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), true, true){
			@Override	
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) 
            { 
                int lastItemid = mListView.getLastVisiblePosition();  //最后一个可见项的位置
                // Example: with 20 rows and position 19 last visible, 19 + 1 equals 20, so the end
                // is reached. An empty list gives -1 + 1 == 0, which also matches, hence the count
                // check below.
                if((lastItemid + 1) == totalItemCount) 
                { 
                    if(totalItemCount > 0) 
                    { 
                    	if(loadfinish && !isMaxPage){
                    		// The page is raised before the request; onFailure steps it back so
                    		// the same page is asked for again.
                    		pagerNo ++;   //加载更多
                			doGetFansAction(String.valueOf(userId));
                    	}
                    } 
                } 
            }
		});
		
		fansListAdapter = new FansListAdapter(instance, 1);
		mListView.setAdapter(fansListAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
				// The row position indexes fansList directly, which works because the adapter is
				// handed this same list.
				goUserDetailAction(fansList.get(position).getUserid());
			}
		});
		
		doGetFansAction(String.valueOf(userId));
	}
	
	public void goUserDetailAction(int userId){
		
	};
	
	private void doGetFansAction(String userId){
		loadfinish = false;
		Map<String,String> params = new HashMap<String,String>();
		params.put("userId", userId);
		params.put("pageNo", String.valueOf(pagerNo));
		params.put("pageSize", String.valueOf(pagerSize));
		
		
		ApiClient.getInstance().getFansList(new ApiHandler(){ 
            public void onSuccess( String response ) {
            	loadfinish = true;
            	List<User> fans = ApiData.getInstance().getFansList(response);
            	// Page 1 replaces the whole list and opens paging. A later page either appends its
            	// rows or, when it is null or empty, sets isMaxPage so scrolling stops asking.
            	if(pagerNo == 1){
            		fansList = fans;
            		fansListAdapter.setUserList(fansList);
            		fansListAdapter.notifyDataSetChanged();
            		isMaxPage = false;
            	}else{
            		if(fans != null && fans.size() > 0){
            			fansList.addAll(fans);
            			fansListAdapter.setUserList(fansList);
            			fansListAdapter.notifyDataSetChanged();
            		}else{
            			isMaxPage = true;
            		}
            	}
            	loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Throwable error, String content) {
            	// A failed page is stepped back so that scrolling asks for it again.
            	Utility.closeProgressDialog();
            	// The page never drops below 1, so a failed first load is retried as page 1.
            	if (pagerNo > 1) {
            		pagerNo--;
            	}
            	loadfinish = true;
            	loadingView.setVisibility(View.GONE);
            }
		}, params);
	}
	
}
