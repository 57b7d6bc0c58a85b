/*
 * Declares a handler whose refresh method takes room and host ids and does nothing.
 */
package com.telvivex.live.handler;

public class RoomTab2Handler {
    public void refresh(int newRoomid, int newHostId){
    }
}
