/*
 * Callbacks to start an IM search or to open a given GroupIm.
 */
package com.telvivex.sdk.common;

import com.telvivex.sdk.sqllite.GroupIm;

public interface ImRoomInterface {
	public void doSearchImAction();
	public void doImInAction(GroupIm im);
}
