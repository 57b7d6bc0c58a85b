/*
 * Shows a screen titled with the group level string, with a back button that finishes it, and
 * reads the groupId extra. It then checks the locally stored GroupSettings rows and closes itself
 * with a toast when there are none.
 */
package com.telvivex.androidim;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivex.androidim.sqllite.GroupSettings;
import com.telvivex.sdk.util.Utility;

import java.util.List;

import org.litepal.crud.DataSupport;

public class ImGroupLevelActivity extends ImBaseActivity {

	private ImGroupLevelActivity instance;
	private LinearLayout navBar;
	private ImageButton leftBtn;
	private int groupId = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.im_activity_group_level);
		
		navBar = (LinearLayout)findViewById(R.id.nav_bar);
		TextView titileTxt = (TextView) navBar.findViewById(R.id.home_tag_title);
		titileTxt.setText(R.string.im_group_level);
		
		leftBtn = (ImageButton) navBar.findViewById(R.id.nav_left_btn);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				ImGroupLevelActivity.this.finish();
			}
		});
		
		// getExtras() must be non-null, so the starting intent has to carry extras; a missing
		// "groupId" key reads as 0.
		groupId = getIntent().getExtras().getInt("groupId");
		
		 try {
				List<GroupSettings> groupImList = DataSupport.findAll(GroupSettings.class);
				// A null or empty result shows the toast and finishes; finish() does not stop
				// onCreate, but nothing after this point uses the result.
				if (groupImList == null || groupImList.size() == 0){
					Utility.showToast(instance, "无群配置信息!");
					instance.finish();
				}
		} catch (Exception e) {
		}
	
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
