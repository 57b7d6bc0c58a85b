/*
 * Set through MoreTabClick.setUserListHandler; takes a youke count, two room ids on room change,
 * and refresh requests.
 */
package com.telvivex.sdk.handler;

public class RoomUserListHandler {
    public RoomUserListHandler() {
    }

    public void refresh(int youkeCnt) {
    }

    public void inNewRoom(int roomId, int currentRoomId) {
    }

    public void refreshUserChangeList() {
    }
}
