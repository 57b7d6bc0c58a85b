/*
 * Set through MoreTabClick.setRoomTab2Handler; refresh receives a new room id and host id.
 */
package com.telvivex.sdk.handler;

public class RoomTab2Handler {
    public RoomTab2Handler() {
    }

    public void refresh(int newRoomid, int newHostId) {
    }
}
