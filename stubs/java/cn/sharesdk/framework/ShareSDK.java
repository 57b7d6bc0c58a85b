/*
 * Plain stand-in for ShareSDK's entry class (cn.sharesdk.framework), a sign-in and share service
 * that is not rebuilt: it hands out Platforms by name (QZone.NAME, SinaWeibo.NAME, "Wechat",
 * "WechatMoments", ...), each of which reports every action as cancelled.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	/** No service to sign the app key up with. */
	public static void initSDK(Context context, String appKey) {
	}

	public static Platform getPlatform(Context context, String name) {
		return new Platform(name);
	}
}
