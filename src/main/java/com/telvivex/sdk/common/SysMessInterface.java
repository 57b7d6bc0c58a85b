/*
 * Callbacks to show or hide the system message tips.
 */
package com.telvivex.sdk.common;

public interface SysMessInterface {
	public void showSysMessageTips();
	public void hideSysMessageTips();
}
