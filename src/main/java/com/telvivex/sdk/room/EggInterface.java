/*
 * Callbacks to hide the egg panel, open pay or login, and supply an Android Handler.
 */
package com.telvivex.sdk.room;

import android.os.Handler;

public interface EggInterface {

    public void hideEggFragment();

    public void gotoPayActivity();

    public void gotoLoginActivity();

    public Handler getHandler();

}
