/*
 * Opens a room picked from the history list by passing it to TelvivexUtil.startRoomActivity with
 * the base activity's instance.
 */
package com.telvivex.androidmeinvzbj;

import com.telvivex.androidmeinvzbj.common.TelvivexUtil;
import com.telvivex.sdk.HistoryBaseActivity;
import com.telvivex.sdk.dal.Room;

public class HistoryActivity extends HistoryBaseActivity {

	@Override
	public void goRoomAction(Room room) {
		TelvivexUtil.startRoomActivity(instance, room);
	}
	

}
