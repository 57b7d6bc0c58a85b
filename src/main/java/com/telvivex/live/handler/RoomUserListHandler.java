/*
 * Declares a handler with three user-list methods, each with an empty body.
 */
package com.telvivex.live.handler;

public class RoomUserListHandler {
    public void refresh(int youkeCnt) {
    }
    public void inNewRoom( int roomId, int roomFlag){
    }
    public void refreshUserChangeList(){
    }
}
