/*
 * Opens the tapped search result through TelvivexUtil.startRoomActivity, the same entry
 * RoomActivity uses.
 */
package com.telvivex.androidmeinvzbj;

import com.telvivex.androidmeinvzbj.common.TelvivexUtil;
import com.telvivex.sdk.SearchBaseActivity;
import com.telvivex.sdk.dal.Room;

public class SearchActivity extends SearchBaseActivity{

	public void goRoomAction(Room room) {
		TelvivexUtil.startRoomActivity(instance, room);
	}
}
