package com.telvivex.sdk;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.telvivex.sdk.handler.PublicChatHandler;
import com.telvivex.sdk.room.MoreTabClick;
import com.telvivex.sdk.util.Utility;
import com.telvivex.sdk.views.MyWebView;

import java.util.ArrayList;
import java.util.List;

/**
 * One chat page of the room in a web view, as live/room/LiveRoomPrivateFragment: kind 1 the
 * public chat tab, 2 the private chat, 3 the horn messages. The room feeds it through the
 * PublicChatHandler it registers for its kind; the room screen draws the title bars itself.
 */
public class RoomTab1Fragment extends Fragment {
	/**
	 * The host activity; it must implement MoreTabClick, or the cast in onCreateView throws.
	 */
	private MoreTabClick instance;
	private MyWebView chartView;
	/**
	 * Messages that come before the page's script calls onReady wait here, then are replayed in
	 * order; null once replayed.
	 */
	private Boolean _isJsFinish = false;
	/**
	 * Set to null by onReady after the replay; from then on addMessage loads straight into the
	 * page.
	 */
	private List<String> _jsBeeforeFinish = new ArrayList<String>();

	public static RoomTab1Fragment newInstance(int kind) {
		RoomTab1Fragment fragment = new RoomTab1Fragment();
		Bundle bundle = new Bundle();
		bundle.putInt("chatKind", kind);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The web view is kept across view re-creation so the chat and the ready state survive. It
		// is detached first because a view can have only one parent.
		if (chartView != null) {
			ViewGroup parent = (ViewGroup) chartView.getParent();
			if (parent != null) {
				parent.removeView(chartView);
			}
			return chartView;
		}
		instance = (MoreTabClick) getActivity();
		int chatKind = getArguments().getInt("chatKind");
		chartView = new MyWebView(getActivity());
		if (Build.VERSION.SDK_INT > 13) {
			chartView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		// The script reaches Jsobject under the name "android". It is added before loadUrl so the
		// first page load sees it.
		chartView.addJavascriptInterface(new Jsobject(), "android");
		chartView.loadUrl("file:///android_asset/index.html");

		PublicChatHandler chatHandler = new PublicChatHandler() {
			@Override
			public void addMessage(String url) {
				// Before onReady, messages queue in arrival order; onReady replays them on the UI
				// thread.
				if (!_isJsFinish) {
					if (_jsBeeforeFinish != null) {
						_jsBeeforeFinish.add(url);
					}
				} else {
					chartView.loadUrl(url);
				}
			}
		};
		// Any kind but 1 and 2 registers as the horn handler.
		if (chatKind == 1) {
			instance.setPublicChatHandler(chatHandler);
		} else if (chatKind == 2) {
			instance.setPrivateChatHandler(chatHandler);
		} else {
			instance.setHornChatHandler(chatHandler);
		}
		return chartView;
	}

	/**
	 * Bridge called by the chat page's script; its calls come on the bridge thread, so they are
	 * passed to the UI thread.
	 */
	class Jsobject {

		@JavascriptInterface
		public void onReady(int width) {
			// Bridge calls arrive off the UI thread, and the WebView may only be used on the UI
			// thread.
			chartView.post(new Runnable() {
				@Override
				public void run() {
					_isJsFinish = true;
					if (_jsBeeforeFinish != null) {
						for (String curUrl : _jsBeeforeFinish) {
							chartView.loadUrl(curUrl);
						}
						_jsBeeforeFinish = null;
					}
				}
			});
		}

		/** A tapped name opens that user's actions, except one's own name. */
		@JavascriptInterface
		public void personClick(final int userId, final String userName) {
			// Taps on one's own name are ignored.
			if (userId != Utility.user.getUserid()) {
				chartView.post(new Runnable() {
					@Override
					public void run() {
						instance.personClickAction(userId, userName);
					}
				});
			}
		}

		/** Links in notices: 1 pay, 2 login, 3 register, 4 share. */
		@JavascriptInterface
		public void noticeClick(final int noticeKind) {
			chartView.post(new Runnable() {
				@Override
				public void run() {
					// Any other kind does nothing.
					if (noticeKind == 1) {
						instance.gotoPayActivity();
					} else if (noticeKind == 2) {
						instance.gotoLoginActivity();
					} else if (noticeKind == 3) {
						instance.gotoRegiestActivity();
					} else if (noticeKind == 4) {
						instance.popShareView();
					}
				}
			});
		}
	}
}
