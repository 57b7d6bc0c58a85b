/*
 * Base for full-screen picture screens: it removes the title bar and clears the window background,
 * so the subclass layout draws the whole window.
 */
package com.telvivex.androidmeinvzbj;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 全屏图片界面(欢迎页)的基类: 无标题栏, 不画窗口背景。
 * _mView 是子类布局的根视图, 子类往里添加引导页等视图。
 */
public class TelvivexBaseClearBgActivity extends FragmentActivity {

	protected ViewGroup _mView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android needs this before setContentView, so subclasses set their layout only after
		// calling super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawable(null);
	}
}
