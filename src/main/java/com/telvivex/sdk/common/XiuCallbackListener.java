package com.telvivex.sdk.common;

public class XiuCallbackListener {
	public interface OnLoginListener {

		/**
		 * 登录成功
		 * 
		 * @param userid
		 *            用户编号
		 */
		public void onSucess(int userid);

		/**
		 * 登录失败
		 * 
		 * @param userid
		 *            用户编号
		 */
		public void onFail(int userid);
	}

	public interface OnGetRoominfoListener {
		/**
		 * 加载直播间列表
		 * 
		 * @param tagid
		 *            标签编号
		 */
		public void finish(int tagid);
	}
}
