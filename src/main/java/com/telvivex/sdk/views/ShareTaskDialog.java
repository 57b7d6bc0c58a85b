package com.telvivex.sdk.views;

import android.content.Context;

import com.telvivex.sdk.dal.Task;

/**
 * Reward notice of the share task (task 4), shown after login like LoginTaskDialog: the task's
 * name and bonus in a MyAlertDialog.
 */
public class ShareTaskDialog extends MyAlertDialog {

	public ShareTaskDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder extends MyAlertDialog.Builder {

		public Builder(Context context) {
			super(context);
		}

		/**
		 * Call setInfo first in a chain: the inherited setters return MyAlertDialog.Builder, which
		 * has no setInfo.
		 */
		public Builder setInfo(Task task) {
			// A null task sets nothing, so the dialog shows an empty message.
			if (task != null) {
				setTitle(task.getTaskName());
				setMessage(task.getTaskName() + "\n奖励：" + task.getBonus());
			}
			return this;
		}
	}
}
