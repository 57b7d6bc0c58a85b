/*
 * Lists tasks under a header row: position 0 is the header, and position p shows taskList[p - 1]
 * numbered p. Every call inflates a new row and ignores convertView. setTaskList only replaces the
 * list reference, so the caller must notify the adapter afterwards.
 */
package com.telvivex.sdk.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvivex.sdk.R;
import com.telvivex.sdk.dal.Task;

import java.util.ArrayList;
import java.util.List;

public class TaskListAdapter extends BaseAdapter {

	private Activity instance;
	private RelativeLayout mainLayout;
	private List<Task> taskList = new ArrayList<Task>();

	public TaskListAdapter(Activity instance) {
		this.instance = instance;
	}

	@Override
	public int getCount() {
		// The extra row is the header, so an empty list still gives one row.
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
		mainLayout = (RelativeLayout) LayoutInflater.from(instance).inflate(R.layout.xiu_item_task, null);

		// Shifts by one past the header: position 1 shows the first task.
		Task task = taskList.get(position - 1);

		TextView taskNo = (TextView) mainLayout.findViewById(R.id.no_text);
		// The shown number is the position, so tasks are numbered from 1.
		taskNo.setText(String.valueOf(position));

		TextView taskName = (TextView) mainLayout.findViewById(R.id.task_name);
		taskName.setText(task.getTaskName());

		TextView taskDes = (TextView) mainLayout.findViewById(R.id.task_des);
		taskDes.setText(task.getStatusDes());

		TextView bonusStatus = (TextView) mainLayout.findViewById(R.id.bonus_status);
		bonusStatus.setText(task.getBonusStatus());
		TextView bonus = (TextView) mainLayout.findViewById(R.id.bonus);
		bonus.setText(task.getBonus());

		ImageView finishView = (ImageView) mainLayout.findViewById(R.id.item_finish);
		// Only status 1 shows the finished marker. Any other status hides it.
		if (task.getStatus() == 1) {
			finishView.setVisibility(View.VISIBLE);
		} else {
			finishView.setVisibility(View.GONE);
		}
		return mainLayout;
	}

	public void setTaskList(List<Task> taskList) {
		this.taskList = taskList;
	}
}
