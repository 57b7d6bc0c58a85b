/*
 * Drops the window title bar on creation and declares the three actions the home lists call back
 * into; a concrete home screen must supply all three.
 */
package com.telvivex.sdk;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.telvivex.sdk.dal.Room;

/**
 * 首页的基类: 首页各列表(房间、分享、IM)通过它进入房间、查看用户、提示登录。
 */
public abstract class HomeBaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature only works before content is added, so a subclass must call
		// super.onCreate before its own setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	/** 进入房间 */
	public abstract void doRoomInAction(Room room);

	/** 查看用户档案 */
	public abstract void gotoUserDetailAction(int userId);

	/** 未登录时提示登录 */
	public abstract void showLoginAlert();
}
