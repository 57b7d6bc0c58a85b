/*
 * Single setter through which implementers receive their ShareDetalTab3Handler instance.
 */
package com.telvivex.sdk.intent;

import com.telvivex.sdk.handler.ShareDetalTab3Handler;

public interface ShareDetalTab3Interface {
    public void setShareDetalTab3Handler(ShareDetalTab3Handler shareDetalTab3Handler);
}
