/*
 * Callbacks to close the MoreChannel fragment, pop it with a Channel list, report the selected
 * Channel and receive a RoomChannelHandler.
 */
package com.telvivex.sdk.common;

import com.telvivex.sdk.dal.Channel;
import com.telvivex.sdk.handler.RoomChannelHandler;

import java.util.List;

public interface MoreChannelInterface {
	public void closeMoreChannelFragment();
	public void popMoreChannelFragment(List<Channel> chlList);
	public void selectChannelWithChannel(Channel nc);
	public void setRoomChannelHandler(RoomChannelHandler roomChannelHandler);
}
