/*
 * Hides the window's title bar for every activity built on this class.
 */
package com.telvivex.androidim;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

/**
 * 粉丝群各页面的基类: 页面自带nav_bar, 所以去掉系统标题栏.
 */
public class ImBaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, which subclasses call only after super.onCreate returns.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
