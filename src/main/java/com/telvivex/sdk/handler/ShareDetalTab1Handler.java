/*
 * Passed to implementers by ShareDetalTab1Interface.setShareDetalTab1Handler; exposes a
 * no-argument playNumPlusOne.
 */
package com.telvivex.sdk.handler;

public class ShareDetalTab1Handler {
    public ShareDetalTab1Handler() {
    }

    public void playNumPlusOne() {
    }
}
