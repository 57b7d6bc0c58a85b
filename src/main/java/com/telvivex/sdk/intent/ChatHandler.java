/*
 * Handler passed through ImRoomTab1Interface.setChatHandler; accepts GroupMessage objects via
 * addChatMessage.
 */
package com.telvivex.sdk.intent;

import com.telvivex.sdk.sqllite.GroupMessage;

public class ChatHandler {
    public ChatHandler() {
    }

    public void addChatMessage(GroupMessage chatMes) {
    }
}
