/*
 * Declares a handler with appendText and refresh methods, both with empty bodies.
 */
package com.telvivex.live.handler;

public class ShareDetalTab2Handler {
    public void appendText(String text) {
    }
    public void refresh(){}
}
