/*
 * Lists tasks under a header row, as a header at position 0 and taskList[p - 1] at position p. A
 * status 1 task row can be tapped to claim its reward. The tap points notfinishView and finishView
 * at that row, and doFinishMobileSpTask sends the user id through ApiClient. On response code 0 it
 * swaps the row's markers, stores the new point balance in Utility.amount and broadcasts a
 * user-info refresh with hideTask 1. Status 2 shows the done marker, and any other status hides
 * both markers.
 */
package com.telvivex.sdk.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.sdk.R;
import com.telvivex.sdk.dal.Task;
import com.telvivex.sdk.data.ApiClient;
import com.telvivex.sdk.data.ApiHandler;
import com.telvivex.sdk.util.Utility;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TaskSpListAdapter extends BaseAdapter {

	private Activity instance;
	private RelativeLayout mainLayout;
	private TextView notfinishView;
	private ImageView finishView;
	private List<Task> taskList = new ArrayList<Task>();

	public TaskSpListAdapter(Activity instance) {
		this.instance = instance;
	}

	@Override
	public int getCount() {
		// One more than the task count for the header row, so an empty list shows just the header.
		return taskList.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position == 0) {
			mainLayout = (RelativeLayout) LayoutInflater.from(instance).inflate(R.layout.xiu_item_task_header, null);
			return mainLayout;
		}
		mainLayout = (RelativeLayout) LayoutInflater.from(instance).inflate(R.layout.xiu_item_tasksp, parent, false);

		// Position 1 shows the first task, skipping the header.
		Task task = taskList.get(position - 1);

		TextView taskName = (TextView) mainLayout.findViewById(R.id.task_name);
		taskName.setText(task.getTaskName());

		TextView taskDes = (TextView) mainLayout.findViewById(R.id.task_des);
		taskDes.setText(task.getStatusDes());
		
		// These fields point to the views of the row bound most recently; a tap points them at the
		// tapped row, and the claim response updates that row's views.
		notfinishView = (TextView) mainLayout.findViewById(R.id.item_not_finish);
		finishView = (ImageView) mainLayout.findViewById(R.id.item_finish);

		if (task.getStatus() == 1) {
			notfinishView.setVisibility(View.VISIBLE);
			finishView.setVisibility(View.GONE);
			
			// Only status 1 rows get a click listener. Every row is newly inflated, so other rows
			// carry none.
			mainLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Reads the markers from the tapped row v, because later binds have already
					// moved the fields to other rows.
					notfinishView = (TextView) v.findViewById(R.id.item_not_finish);
					finishView = (ImageView) v.findViewById(R.id.item_finish);
					doFinishMobileSpTask();
				}
			});
		} else if (task.getStatus() == 2) {
			notfinishView.setVisibility(View.GONE);
			finishView.setVisibility(View.VISIBLE);
		}else{
			notfinishView.setVisibility(View.GONE);
			finishView.setVisibility(View.GONE);
		}
		return mainLayout;
	}
	
	private void doFinishMobileSpTask(){
		// Copies the fields into finals before the request, so the response updates the tapped row
		// even if a bind or another tap moves the fields in the meantime.
		final TextView rowNotFinish = notfinishView;
		final ImageView rowFinish = finishView;
		Map<String, String> params = new HashMap<String, String>();
        // Needs Utility.user to be set. Only its user id is sent.
        params.put("userId", String.valueOf(Utility.user.getUserid()));

        ApiClient.getInstance().doFinishMobileSpTask(new ApiHandler() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonResult = new JSONObject(response);
                    // Expects an "info" object holding "code" and "nowPoint". A parse error or
                    // missing key is caught below, leaving the row unchanged with no toast.
                    JSONObject jsonTask = (JSONObject) jsonResult.get("info");
                    // Any code other than 0 leaves the row as it is.
                    if (jsonTask.getInt("code") == 0) {
                        Utility.showToast(instance, "领取成功!");
                        rowFinish.setVisibility(View.VISIBLE);
                        rowNotFinish.setVisibility(View.GONE);
                        Utility.amount = jsonTask.getInt("nowPoint");
                        // Tells any receiver of this action to refresh user info. The hideTask
                        // extra is 1.
                        Intent intent = new Intent("com.telvivex.refreshUserInfo");
                        intent.putExtra("hideTask", 1);
                        instance.sendBroadcast(intent);
                    }
                } catch (Exception e) {
                }
            }
        }, params);
	}

	public void setTaskList(List<Task> taskList) {
		// Replaces the reference only. The caller must notify the adapter to redraw.
		this.taskList = taskList;
	}
}
