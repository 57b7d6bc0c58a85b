package com.telvivex.sdk.sockets;

/**
 * One user of the room as SocketsServer keeps it: the user record plus the list state.
 */
public class UserInfoEx {
	public UserInfo m_nUserInfo = new UserInfo();
	// 0: the user was in the list sent at login; 1: the user came in later
	public int m_nAddFlag = 0;

	public UserInfoEx() {
	}

	public UserInfoEx(UserInfo userInfo, int addFlag) {
		m_nUserInfo = userInfo;
		m_nAddFlag = addFlag;
	}

	// the same user whatever object holds him (chartPersonList.contains)
	@Override
	public boolean equals(Object o) {
		// Only the user id counts; m_nAddFlag is ignored. m_nUserInfo must not be null on either
		// side.
		return o instanceof UserInfoEx && ((UserInfoEx) o).m_nUserInfo.m_nUserId == m_nUserInfo.m_nUserId;
	}

	@Override
	public int hashCode() {
		// The id alone, to stay consistent with equals.
		return m_nUserInfo.m_nUserId;
	}
}
