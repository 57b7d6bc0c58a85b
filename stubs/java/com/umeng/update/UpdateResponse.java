/*
 * Stand-in for Umeng's UpdateResponse (com.umeng.update), an update service that is not rebuilt:
 * the description of a new version, which never comes (see UmengUpdateAgent).
 */
package com.umeng.update;

public class UpdateResponse {

	private UpdateResponse() {
	}
}
