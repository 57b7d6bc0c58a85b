/*
 * Plain stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi), a sign-in and
 * share service that is not rebuilt: its API finds no WeChat app on the device, so the app can
 * be registered with none and the callers offer no WeChat share.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return false;
			}

			public boolean isWXAppInstalled() {
				// False even where WeChat is installed.
				return false;
			}
		};
	}
}
