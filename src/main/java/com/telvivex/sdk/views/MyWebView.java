package com.telvivex.sdk.views;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * WebView of the chat pages and web screens. Those pages run on JavaScript (the chat page calls
 * back through addJavascriptInterface and is fed with "javascript:" urls), so it is switched on
 * here for every instance.
 */
public class MyWebView extends WebView {

	public MyWebView(Context context) {
		super(context);
		init();
	}

	public MyWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MyWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Set in init, which every constructor calls, so inflated and code-built views behave
		// alike.
		getSettings().setJavaScriptEnabled(true);
		// DOM storage lets the pages' scripts use localStorage and sessionStorage.
		getSettings().setDomStorageEnabled(true);
	}
}
