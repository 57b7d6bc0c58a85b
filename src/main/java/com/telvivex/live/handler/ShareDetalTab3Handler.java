/*
 * Declares a handler with one method, refresh, whose body is empty.
 */
package com.telvivex.live.handler;

public class ShareDetalTab3Handler {
    public void refresh() {
    }
}
