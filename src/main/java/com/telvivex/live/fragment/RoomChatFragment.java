/*
 * Shows the room's public chat in a WebView that loads a bundled HTML page. Chat messages arrive
 * as URL strings through a PublicChatHandler registered with the host activity. Until the page's
 * script calls onReady, they are queued; after that they are loaded directly. Jsobject is exposed
 * to the page script and forwards user clicks on names and notice links to the activity through
 * MoreTabClick. The WebView is cached and reused when the view is created again.
 */
package com.telvivex.live.fragment;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.telvivex.live.R;
import com.telvivex.sdk.handler.PublicChatHandler;
import com.telvivex.sdk.room.MoreTabClick;
import com.telvivex.sdk.util.Utility;
import com.telvivex.sdk.views.MyWebView;

import java.util.ArrayList;
import java.util.List;

public class RoomChatFragment extends Fragment {
	/**
	 * Read by addMessage to choose between queueing and loading; set only on the UI thread in
	 * onReady.
	 */
	private Boolean _isJsFinish = false;
	/**
	 * Pending message URLs kept in arrival order; set to null once replayed.
	 */
	private List<String> _jsBeeforeFinish = new ArrayList<String>();
	private int chatKind;
    private MyWebView chartView;
    private MoreTabClick instance;
	
	public static RoomChatFragment newInstance(int kind)
	{
		RoomChatFragment tf = new RoomChatFragment();
        Bundle args = new Bundle();
        args.putInt("chatKind", kind);
        tf.setArguments(args);
		return tf;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if(chartView !=null){
			ViewGroup parent = (ViewGroup) chartView.getParent();
			if(parent!=null){
				parent.removeView(chartView);
			}
			return chartView;
		}
		
		chatKind=getArguments().getInt("chatKind");
		chartView = (MyWebView) inflater.inflate(R.layout.live_fragment_room_tab1, container, false);
		// Any touch asks the activity to select fragment 0; returning false leaves the touch to
		// the WebView for scrolling and links.
		chartView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				instance.setFragmentSelection(0);
				return false;
			}
			
		});
		
		if(Build.VERSION.SDK_INT>13){
			chartView.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
		}
		// Page scripts reach Jsobject as the global object android; on newer platforms only its
		// @JavascriptInterface methods can be called.
		chartView.addJavascriptInterface(new Jsobject(chatKind), "android");
		chartView.setBackgroundColor(Color.TRANSPARENT);
		chartView.loadUrl("file:///android_asset/index2.html");
		// For example, two messages that arrive before onReady are queued and then loaded in that
		// order when onReady runs.
		PublicChatHandler _publicChatHandler = new PublicChatHandler() {

			@Override
			public void addMessage(String curUrl) {
				if (!_isJsFinish) {
					if(_jsBeeforeFinish!=null){
						_jsBeeforeFinish.add(curUrl);
					}
				} else {
					chartView.loadUrl(curUrl);
				}
			}
		};
		// The host activity must implement MoreTabClick or this cast fails; the touch listener and
		// the Jsobject callbacks depend on this reference.
		instance = (MoreTabClick) getActivity();
		instance.setPublicChatHandler(_publicChatHandler);
		return chartView;
	}
	
	class Jsobject {
		private int _jsKind = 1;

		public Jsobject(int kind) {
			this._jsKind = kind;
		}

		@JavascriptInterface
		public void onReady(int words) {
			// This runs on a JavaScript bridge thread, and WebView calls must run on the UI
			// thread, so the replay is posted to it; the queue is cleared to null after replay, so
			// addMessage stops adding to it.
			chartView.post(new Runnable() {
				@Override
				public void run() {
					_isJsFinish = true;
					if (_jsBeeforeFinish != null && _jsBeeforeFinish.size() > 0) {
						for (String curUrl : _jsBeeforeFinish) {
							chartView.loadUrl(curUrl);
						}
						_jsBeeforeFinish = null;
					}
				}
			});
		}

		/** 判断是否要查看用户资料 **/
		@JavascriptInterface
		public void personClick(int uid, String uname) {
			// Clicks on the current user's own name are ignored.
			if (uid != Utility.user.getUserid()) {
				instance.personClickAction(uid, uname);
			}
		}
		
		/** 点击公告中链接 **/
		@JavascriptInterface
		public void noticeClick(int kind) {
			// Kinds 1 to 4 open payment, login, registration and the share view; any other kind
			// does nothing.
			if (kind == 1) {
				instance.gotoPayActivity();
			} else if(kind==2) {
				instance.gotoLoginActivity();
			} else if(kind==3){
				instance.gotoRegiestActivity();
			} else if(kind==4){
				instance.popShareView();
			}
		}

	}
}
