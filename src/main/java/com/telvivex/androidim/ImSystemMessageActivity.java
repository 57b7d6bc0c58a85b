/*
 * Lists system messages for the signed-in user, read once from the local LitePal database when the
 * screen opens, under a nav bar whose back button finishes the activity. The list is queried in
 * onCreate and handed to SysMessListAdapter, so messages stored later appear only when the screen
 * is opened again.
 */
package com.telvivex.androidim;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvivex.androidim.adapter.SysMessListAdapter;
import com.telvivex.androidim.sqllite.GroupSystemMessage;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.util.Utility;

import java.util.List;

import org.litepal.crud.DataSupport;

public class ImSystemMessageActivity extends ImBaseActivity {

	private ImSystemMessageActivity instance;
	private ApiHandler apiHandler;
	
	private LinearLayout navBar;
	private ImageButton leftBtn;
	
	private ListView messListView;
	private SysMessListAdapter adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		instance = this;
		setContentView(R.layout.im_activity_system_mess);

		navBar = (LinearLayout) findViewById(R.id.nav_bar);
		TextView titileTxt = (TextView) navBar.findViewById(R.id.home_tag_title);
		titileTxt.setText(R.string.im_sys_mess);
	

		leftBtn = (ImageButton) navBar.findViewById(R.id.nav_left_btn);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ImSystemMessageActivity.this.finish();
			}
		});
		
		messListView = (ListView)findViewById(R.id.systemMessList);
		// Both placeholders get the current user's id, so a row matches when either its groupId or
		// its userId equals that id; rows come in descending sysId order. Utility.user must
		// already be set.
		List<GroupSystemMessage> messageList = DataSupport.where("groupId=? or userId= ?",String.valueOf(Utility.user.getUserid()), String.valueOf(Utility.user.getUserid())).order("sysId desc").find(GroupSystemMessage.class);
		
		// The adapter receives the query result as returned, with the highest sysId first.
		adapter = new SysMessListAdapter(instance, messageList);
		messListView.setAdapter(adapter);
		
	}

	
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
