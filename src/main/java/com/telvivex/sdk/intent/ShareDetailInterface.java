/*
 * Single callback that receives a ShareBo to open its detail view.
 */
package com.telvivex.sdk.intent;

import com.telvivex.sdk.bo.ShareBo;

public interface ShareDetailInterface {
    public void gotoShareDetailAction(ShareBo shareInfo);
}
