/*
 * Callbacks for a box panel: open or hide it, get and set total and user counts, and supply an
 * Android Handler.
 */
package com.telvivex.sdk.room;

import android.os.Handler;

public interface BoxInterface {
    public void doOpenBox();

    public void hideBoxFragment();

    public int getBoxTotalCnt();

    public void setBoxTotalCnt(int boxTotalCnt);

    public int getBoxUserCnt();

    public void setBoxUserCnt(int boxUserCnt);

    public Handler getHandler();
}
