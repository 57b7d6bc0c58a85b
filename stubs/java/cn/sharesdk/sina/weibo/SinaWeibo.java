/*
 * Stand-in for ShareSDK's Sina Weibo platform (cn.sharesdk.sina.weibo; not rebuilt): its name,
 * for ShareSDK.getPlatform.
 */
package cn.sharesdk.sina.weibo;

public final class SinaWeibo {

	public static final String NAME = "SinaWeibo";

	private SinaWeibo() {
	}
}
