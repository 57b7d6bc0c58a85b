/*
 * Stand-in for Umeng's UmengUpdateListener (com.umeng.update), an update service that is not
 * rebuilt: the answer to UmengUpdateAgent.update (status 0 update, 1 none, 2 no wifi, 3 time-out).
 */
package com.umeng.update;

public interface UmengUpdateListener {

	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
