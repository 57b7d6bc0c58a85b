/*
 * Loads the already-signed game address from the "url" extra into a full-screen WebView with
 * JavaScript and DOM storage turned on. Every link the page follows stays inside the same view,
 * and the page is unloaded when the screen is destroyed.
 */
package com.telvivex.androidmeinvzbj;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telvivex.sdk.TelvivexBaseActivity;

/**
 * Full-screen H5 game (extra "url", already signed). Landscape; MyWebViewVerActivity is the same
 * screen in portrait, the orientation being set in the manifest.
 */
public class MyWebViewGameActivity extends TelvivexBaseActivity {

	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws, so this
		// order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.xiu2_activity_game);

		webView = (WebView) findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the address here and returning true keeps navigation inside this WebView
				// rather than handing it to a browser.
				view.loadUrl(url);
				return true;
			}
		});
		webView.loadUrl(getIntent().getExtras().getString("url"));
	}

	@Override
	public void onDestroy() {
		// Replacing the game page with a blank one unloads it before the activity is torn down.
		webView.loadUrl("about:blank");
		super.onDestroy();
	}
}
