package com.telvivex.sdk.common;

import android.view.View;

import com.telvivex.sdk.bo.ShareBo;

public class AdapterCallbackListener {
	/**
	 * Callbacks for a share item; both receive the ShareBo the user acted on.
	 */
	public interface HomeShareViewCallback {
		/**
		 * 分享
		 * 
		 * @param mShareBo
		 */
		public void onSharePress(ShareBo mShareBo);

		/**
		 * 发送礼物
		 * 
		 * @param mShareBo
		 */
		public void onGiftSend(ShareBo mShareBo);
	}

	/**
	 * position is the index of the pressed gift, and view is the view that was pressed.
	 */
	public interface HomeShareGiftCallback {
		/**
		 * 礼物
		 * 
		 * @param position
		 *            礼物位置
		 * @param view
		 */

		public void onGiftPress(int position, View view);

	}
}
