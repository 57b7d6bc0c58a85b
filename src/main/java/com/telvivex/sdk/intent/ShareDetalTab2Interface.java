/*
 * Callbacks to append text and to receive a ShareDetalTab2Handler, which has its own appendText.
 */
package com.telvivex.sdk.intent;

import com.telvivex.sdk.handler.ShareDetalTab2Handler;

public interface ShareDetalTab2Interface {
    public void appendText(String mess);

    public void setShareDetalTab2Handler(ShareDetalTab2Handler shareDetalTab2Handler);
}
