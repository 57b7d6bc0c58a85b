/*
 * Handler object offering only hideFragment, which takes no arguments and returns nothing.
 */
package com.telvivex.sdk.handler;

public class RoomChannelHandler {
    public void hideFragment() {
    }

    public RoomChannelHandler() {
    }
}
