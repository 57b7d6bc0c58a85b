/*
 * Set through MoreTabClick.setRoomMoreTabHandler; refreshUserBoxCnt receives a box count as int.
 */
package com.telvivex.sdk.handler;

public class RoomMoreTabHandler {
    public RoomMoreTabHandler() {
    }

    public void refreshUserBoxCnt(int boxCnt) {
    }
}
