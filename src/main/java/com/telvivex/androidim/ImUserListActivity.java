/*
 * Shows the members of one group in an expandable list, split by level, with a back button that
 * finishes the activity. onCreate reads the groupId extra, runs two LitePal queries for that group
 * and passes both lists to ImUserListAdapter. The first three group positions start expanded.
 */
package com.telvivex.androidim;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivex.androidim.adapter.ImUserListAdapter;
import com.telvivex.androidim.sqllite.GroupUsers;
import com.telvivex.sdk.data.ApiHandler;

import java.util.List;

import org.litepal.crud.DataSupport;

public class ImUserListActivity extends ImBaseActivity {

	private ImUserListActivity instance;
	private ApiHandler apiHandler;
	
	private LinearLayout navBar;
	private ImageButton leftBtn;
	private ExpandableListView mListView;
	private ImUserListAdapter adapter;

	private int groupId = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		instance = this;
		setContentView(R.layout.im_activity_user_list);
		// The starting intent must carry extras; a missing "groupId" key reads as 0 and the
		// queries then look for group 0.
		groupId = getIntent().getExtras().getInt("groupId");
		
		navBar = (LinearLayout) findViewById(R.id.nav_bar);
		TextView titileTxt = (TextView) navBar.findViewById(R.id.home_tag_title);
		titileTxt.setText(R.string.im_user_list);

		leftBtn = (ImageButton) navBar.findViewById(R.id.nav_left_btn);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ImUserListActivity.this.finish();
			}
		});

		// Level 0 rows of this group, passed to the adapter as its first list.
		List<GroupUsers> groupUsersList = DataSupport.where("groupId = ? and level= ?", String.valueOf(groupId),"0")
				.find(GroupUsers.class);
		
		// Level 1 rows of this group, passed to the adapter as its last argument.
		List<GroupUsers> groupHostList = DataSupport.where("groupId = ? and level= ?", String.valueOf(groupId),"1")
				.find(GroupUsers.class);
		
		mListView = (ExpandableListView)findViewById(R.id.im_user_list_lay);
		// The third argument is passed as null; the adapter's groups come from the two lists
		// above.
		adapter = new ImUserListAdapter(instance, groupUsersList, null,groupHostList);
		mListView.setAdapter(adapter);
        // Opens group positions 0, 1 and 2 so they are shown expanded when the screen appears.
        mListView.expandGroup(0);
        mListView.expandGroup(1);
        mListView.expandGroup(2);
		
	}

	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
