/*
 * Shows the signed-in user's tasks in a ListView. It sets up the nav bar, then asks the server for
 * the tasks of Utility.user's id and fills an adapter when the answer arrives.
 * ParterEnum.getCurrentParter() picks the route: the hudongsp partner gets the SP task request,
 * parser and adapter, and every other partner gets the plain task list. The adapter is attached
 * before the request is sent, so the list starts empty and is filled in onSuccess.
 */
package com.telvivex.androidmeinvzbj;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telvivex.sdk.TelvivexBaseActivity;
import com.telvivex.sdk.adapter.TaskListAdapter;
import com.telvivex.sdk.adapter.TaskSpListAdapter;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiData;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.util.ParterEnum;
import com.telvivex.sdk.util.Utility;

import java.util.HashMap;
import java.util.Map;

/**
 * 任务: the user's tasks. The hudongsp build ("sp" client ids) has the mobile SP daily task
 * instead, whose reward the list itself claims.
 */
public class TaskActivity extends TelvivexBaseActivity {

	/**
	 * Held so the anonymous listeners and the request callbacks can reach the activity.
	 */
	private TaskActivity instance;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(R.layout.xiu2_activity_app_list);

		LinearLayout navBar = (LinearLayout) findViewById(R.id.nav_bar);
		TextView titleView = (TextView) navBar.findViewById(R.id.home_tag_title);
		titleView.setText("任务");
		ImageButton leftBtn = (ImageButton) navBar.findViewById(R.id.nav_left_btn);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				instance.finish();
			}
		});

		ListView listView = (ListView) findViewById(R.id.app_list);
		Map<String, String> params = new HashMap<String, String>();
		// Utility.user must already be set, because its id is read here with no check.
		params.put("userId", String.valueOf(Utility.user.getUserid()));
		// The dialog is closed only inside the onSuccess callbacks below.
		Utility.showProgressDialog(instance, "加载中...", "加载中...");
		if (ParterEnum.getCurrentParter() == ParterEnum.hudongsp) {
			final TaskSpListAdapter spAdapter = new TaskSpListAdapter(instance);
			listView.setAdapter(spAdapter);
			ApiClient.getInstance().getUserMobileSpTask(new ApiHandler() {
				@Override
				public void onSuccess(String response) {
					Utility.closeProgressDialog();
					// The parsed list replaces the adapter's data, and notifyDataSetChanged then
					// redraws the rows.
					spAdapter.setTaskList(ApiData.getInstance().doParseSpTask(response));
					spAdapter.notifyDataSetChanged();
				}
			}, params);
		} else {
			final TaskListAdapter taskAdapter = new TaskListAdapter(instance);
			listView.setAdapter(taskAdapter);
			ApiClient.getInstance().getUserTaskList(new ApiHandler() {
				@Override
				public void onSuccess(String response) {
					Utility.closeProgressDialog();
					taskAdapter.setTaskList(ApiData.getInstance().doParseTaskList(response));
					taskAdapter.notifyDataSetChanged();
				}
			}, params);
		}
	}
}
