/*
 * Shows a screen with a navigation bar and a WebView that loads the bundled about.html from the
 * app's assets folder. The bar's back button closes the screen.
 */
package com.telvivex.androidmeinvzbj;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvivex.sdk.TelvivexBaseActivity;

/**
 * 关于我们
 */
public class AboutUsActivity extends TelvivexBaseActivity {
	/**
	 * Static so the anonymous click listener can call finish(). It is reassigned in every
	 * onCreate, so it always refers to the most recently created instance.
	 */
	private static AboutUsActivity instance;
	private LinearLayout navBar;
	private ImageButton leftBtn;
	private WebView webView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		instance = this;
		setContentView(R.layout.activity_aboutus);

		navBar = (LinearLayout) findViewById(R.id.nav_bar);
		leftBtn = (ImageButton) navBar.findViewById(R.id.nav_left_btn);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				instance.finish();
			}
		});
		TextView title = (TextView) navBar.findViewById(R.id.home_tag_title);
		title.setText(R.string.about_us);

		webView = (WebView) findViewById(R.id.web_view);
		webView.loadUrl("file:///android_asset/about.html");
	}
}
