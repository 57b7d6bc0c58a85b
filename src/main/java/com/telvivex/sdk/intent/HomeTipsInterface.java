/*
 * Callbacks to show three kinds of home tips and one to hide them.
 */
package com.telvivex.sdk.intent;

public interface HomeTipsInterface {
    public void showHomeTips();

    public void showHomeFansTips();

    public void showHomeFindTips();

    public void hideHomeTips();
}
