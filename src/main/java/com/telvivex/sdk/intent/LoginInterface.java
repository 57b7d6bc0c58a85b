/*
 * Single no-argument callback that implementers use to show a login alert.
 */
package com.telvivex.sdk.intent;

public interface LoginInterface {
    public void showLoginAlert();
}
