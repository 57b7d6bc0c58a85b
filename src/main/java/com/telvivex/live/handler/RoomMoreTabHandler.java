/*
 * Declares a handler with one method, refreshUserBoxCnt, whose body is empty.
 */
package com.telvivex.live.handler;

public class RoomMoreTabHandler {
    public void refreshUserBoxCnt(int num){
    }
}
