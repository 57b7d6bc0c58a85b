/*
 * Handler type that MoreTabClick takes for public, horn and private chat text.
 */
package com.telvivex.sdk.handler;

public class PublicChatHandler {
    public PublicChatHandler() {
    }

    public void addMessage(String mess) {
    }

}
