/*
 * Keeps one process-wide static SparseArray of group chat settings, keyed by integer id.
 */
package com.telvivex.androidim.util;

import android.util.SparseArray;

import com.telvivex.androidim.sqllite.GroupSettings;

public class ImUtility {
	/**
	 * 别人( id:对方id,其它:群组id) 的群聊设置
	 */
	public static SparseArray<GroupSettings> groupSettingsList= new SparseArray<GroupSettings>();;
}
