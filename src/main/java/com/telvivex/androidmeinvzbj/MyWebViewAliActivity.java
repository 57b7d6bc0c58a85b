package com.telvivex.androidmeinvzbj;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivex.sdk.TelvivexBaseActivity;

/**
 * The Alipay pay page. Nothing is decided here: the page finishes the screen when it goes back to
 * the pay-return host, and AlipayActivity reads the balance from the server again on return.
 */
public class MyWebViewAliActivity extends TelvivexBaseActivity {

	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protocol);
		String _url = getIntent().getExtras().getString("url");

		LinearLayout navBar = (LinearLayout) findViewById(R.id.nav_bar);
		TextView titleView = (TextView) navBar.findViewById(R.id.home_tag_title);
		titleView.setText("支付宝充值");
		ImageButton leftBtn = (ImageButton) navBar.findViewById(R.id.nav_left_btn);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		webView = (WebView) findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Reaching the pay-return host ends the screen instead of loading that page;
				// returning true keeps the WebView from handling any link itself.
				if (url.startsWith("http://pay.gamesite.example/")) {
					finish();
				} else {
					// Every other link stays inside this WebView, not an outside browser.
					view.loadUrl(url);
				}
				return true;
			}
		});
		webView.loadUrl(_url);
	}

	@Override
	public void onDestroy() {
		// Blanking the page before teardown replaces it, so its scripts stop with it.
		webView.loadUrl("about:blank");
		super.onDestroy();
	}
}
