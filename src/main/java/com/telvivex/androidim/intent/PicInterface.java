/*
 * Callback run when a picture in a group message is clicked.
 */
package com.telvivex.androidim.intent;

import com.telvivex.sdk.sqllite.GroupMessage;

public interface PicInterface {
	void clickPic(GroupMessage bo);
}
