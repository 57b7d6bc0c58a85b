/*
 * Callbacks to close or pop the AttOnline fragment and to enter a given or random Room.
 */
package com.telvivex.sdk.common;

import com.telvivex.sdk.dal.Room;

public interface AttOnlineInterface {
	public void closeAttOnlineFragment();
	public void popAttOnlineFragment();
	public void doRoomInRandomAction();
	public void doRoomInAction(Room room);
}
