/*
 * Single no-argument callback asking the implementer to show its iat dialog.
 */
package com.telvivex.sdk.intent;

public interface SoundInputInterface {
    public void showIatDialog() ;
}
