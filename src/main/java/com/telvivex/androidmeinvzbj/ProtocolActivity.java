/*
 * Displays the usage agreement page, packaged with the app, in a WebView under a nav bar whose
 * left button closes the screen.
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
 * 使用协议, shown from the registration screen; the page ships in the app's assets.
 */
public class ProtocolActivity extends TelvivexBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_protocol);

		LinearLayout navBar = (LinearLayout) findViewById(R.id.nav_bar);
		TextView titleView = (TextView) navBar.findViewById(R.id.home_tag_title);
		titleView.setText("使用协议");
		ImageButton leftBtn = (ImageButton) navBar.findViewById(R.id.nav_left_btn);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		WebView webView = (WebView) findViewById(R.id.web_view);
		webView.loadUrl("file:///android_asset/protocol.html");
	}
}
