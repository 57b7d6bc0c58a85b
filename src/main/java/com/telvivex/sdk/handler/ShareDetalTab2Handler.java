/*
 * Passed to implementers by ShareDetalTab2Interface.setShareDetalTab2Handler; takes appended text
 * and refresh calls.
 */
package com.telvivex.sdk.handler;

public class ShareDetalTab2Handler {
    public ShareDetalTab2Handler() {
    }

    public void appendText(String mess) {
    }

    public void refresh() {
    }
}
