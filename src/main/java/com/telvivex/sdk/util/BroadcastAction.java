/*
 * Defines the action strings used for broadcasts; a sender and its receivers match only when they
 * use the same value, so changing one breaks any receiver registered with the old string.
 */
package com.telvivex.sdk.util;

public class BroadcastAction {
	public static final String USER_ATT_CHANGE = "com.telvivex.attchange";
	public static final String USER_COMMENT_CHANGE = "com.telvivex.refreshShareComment";// 分享页刷新
	public static final String GIFT_55_LOAD_FINISH = "com.telvivex.GIFT_55_LOAD_FINISH";
	public static final String USER_PAY_NOTICE = "com.telvivex.userPayNotice";

	/**
	 * These two differ only in their suffix; each value must stay distinct, or one receiver would
	 * catch both actions.
	 */
	public static final String USER_ROOM_IN_51 = "com.telvivex.USER_ROOM_IN_51";
	public static final String USER_ROOM_IN_55 = "com.telvivex.USER_ROOM_IN_55";

	public static final String USER_INFO_CHANGE = "com.telvivex.refreshUserInfo";
	public static final String ROOM_SONG_LIST_CHANGE = "com.telvivex.room.song.modify";
	public static final String ROOM_SONG_ORDER_LIST_CHANGE = "com.telvivex.room.songorder.modify";
	
	public static final String USER_PACKAGE_CHANGE = "com.telvivex.user.PACKAGECHANGE";
}
