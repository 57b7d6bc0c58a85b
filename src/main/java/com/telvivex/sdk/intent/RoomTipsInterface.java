/*
 * Callbacks to show general or gift room tips and one to hide them.
 */
package com.telvivex.sdk.intent;

public interface RoomTipsInterface {
    public void showRoomTips();

    public void showRoomGiftTips();

    public void hideRoomTips();
}
