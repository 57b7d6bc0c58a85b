/*
 * Single no-argument callback asking the implementer to pop up a share view.
 */
package com.telvivex.sdk.intent;

public interface SnsShareInterface {
    public void popShareView();
}
