/*
 * Callbacks that a chat screen implements for the GIF emoticon popup, inserting emoticon text and
 * opening emoticon downloads.
 */
package com.telvivex.androidim.intent;

import com.telvivex.androidim.sqllite.EmoDetail;

public interface GifEmoInterface {
	void setFaceGifPopPosition(int x,int y);
	void showFaceGifPop(EmoDetail emoDetail);
	void hideFaceGifPop();
	void appendFaceText(int emoId);
	int getGroupId();
	void gotoEmoListDownLoad();
}
