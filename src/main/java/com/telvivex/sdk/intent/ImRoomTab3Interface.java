/*
 * Single callback taking a user's IM account string to open that user's detail.
 */
package com.telvivex.sdk.intent;

public interface ImRoomTab3Interface {
    public void goToUserDetail(String userImAccount);
}
