package com.telvivex.sdk;

import android.support.v4.app.Fragment;

import com.telvivex.sdk.sockets.UserInfoEx;

import java.util.List;

/**
 * A room's gift panel as the room and the IM chat drive it: they hand it the users one can give
 * to and ask it to show the current balance. Panels whose gift tabs load later fill them in
 * refreshData; a panel built for a given partner takes it in setRoomAndRefresh.
 */
public abstract class PagerGiftFragBase extends Fragment {

	/**
	 * The users a gift can go to; the one with defaultId becomes the recipient.
	 */
	public abstract void setM_arrUserInfo(List<UserInfoEx> m_arrUserInfo, int defaultId);

	/**
	 * Redraws the balance the panel shows.
	 */
	public abstract void refreshMoney();

	/**
	 * Does nothing by default, for panels whose tabs are filled when made.
	 */
	public void refreshData() {
	}

	/**
	 * @param parterId the partner id whose gift tabs to show (room flag 11 for the TV rooms)
	 */
	public void setRoomAndRefresh(int parterId) {
	}
}
