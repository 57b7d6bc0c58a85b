/*
 * Passed to implementers by ShareDetalTab3Interface.setShareDetalTab3Handler; exposes only a
 * no-argument refresh.
 */
package com.telvivex.sdk.handler;

public class ShareDetalTab3Handler {
    public ShareDetalTab3Handler() {
    }

    public void refresh() {
    }
}
