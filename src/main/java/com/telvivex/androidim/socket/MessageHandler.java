/*
 * Process-wide singleton that forwards each raw server line to the Handler set last. The line
 * crosses threads as Message data.
 */
package com.telvivex.androidim.socket;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 把IM服务器收到的每一行JSON交给当前登记的Handler(Bundle键"message").
 * 只有一个Handler: 后登记的界面(首页或聊天室)替换前一个.
 */
public class MessageHandler {

	private static MessageHandler messageHandler = null;
	/**
	 * volatile so a handler set on one thread is seen by messageProcess on another.
	 */
	private volatile Handler handler;

	private MessageHandler() {
	}

	public static synchronized MessageHandler getInstance() {
		if (messageHandler == null) {
			messageHandler = new MessageHandler();
		}
		return messageHandler;
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * 在netty线程上调用; 消息投递到Handler所在的线程. 没有登记Handler时丢弃.
	 */
	public void messageProcess(String message) {
		// Read once into a local so a concurrent setHandler(null) cannot clear it between the
		// check and the send.
		Handler h = handler;
		if (h == null) {
			return;
		}
		Message msg = h.obtainMessage();
		Bundle bundle = new Bundle();
		bundle.putString("message", message);
		msg.setData(bundle);
		h.sendMessage(msg);
	}
}
