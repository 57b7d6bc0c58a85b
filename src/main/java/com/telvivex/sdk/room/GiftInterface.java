/*
 * Callbacks a gift panel uses on its host: hide itself, pop chat views, go to pay, and read room,
 * stage and selected view.
 */
package com.telvivex.sdk.room;

import android.os.Handler;
import android.view.View;

import com.telvivex.sdk.dal.Gift;
import com.telvivex.sdk.dal.Room;

public interface GiftInterface {

    public void hideGiftFragment();

    public void popChatFlipVeiw();

    public void popChatHornVeiw();

    public void gotoPayActivity();

    public Handler getHandler();

    public Room getRoom();

    /**
     * Returns a boxed Boolean, so unboxing a null result in a condition throws.
     */
    public Boolean showFreeGift();

    public int getStageId();

		void setStageId(Gift gift);

    View getSelGiftView();

    void setSelGiftView(View selGiftView);
}
