/*
 * Callbacks to play a ShareBo's video and to receive the ShareDetalTab1Handler that exposes
 * playNumPlusOne.
 */
package com.telvivex.sdk.intent;

import com.telvivex.sdk.bo.ShareBo;
import com.telvivex.sdk.handler.ShareDetalTab1Handler;

public interface ShareDetalTab1Interface {
    public void playNewVedio(ShareBo shareInfo);

    public void setShareDetalTab1Handler(ShareDetalTab1Handler shareDetalTab1Handler);
}
