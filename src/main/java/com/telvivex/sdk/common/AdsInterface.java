/*
 * Callback through which a listener receives the AdsItem that was clicked.
 */
package com.telvivex.sdk.common;

import com.telvivex.sdk.dal.AdsItem;

public interface AdsInterface {
	public void onClickAds(AdsItem adsItem);
}
