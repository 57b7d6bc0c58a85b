/*
 * Stand-in for ShareSDK's PlatformDb (cn.sharesdk.framework), a sign-in service that is not
 * rebuilt: the account a platform signed in with. No sign-in ever succeeds, so it holds none.
 */
package cn.sharesdk.framework;

public class PlatformDb {

	PlatformDb() {
	}

	public String getUserId() {
		return null;
	}

	public String getUserName() {
		return null;
	}

	public String getUserIcon() {
		return null;
	}
}
