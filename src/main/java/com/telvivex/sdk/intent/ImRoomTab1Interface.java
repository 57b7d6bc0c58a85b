/*
 * Callbacks for a list item click by position and for receiving a ChatHandler.
 */
package com.telvivex.sdk.intent;

public interface ImRoomTab1Interface {
    public void userImgClickAction(int position);

    public void setChatHandler(ChatHandler chatHandler);
}
