/*
 * Lazily creates one gift table for partner 98, reading the latest version once, so later changes
 * in baseInfo do not reach the existing instance.
 */
package com.telvivex.sdk.sqllite;

import com.telvivex.sdk.util.Utility;

/**
 * 合作方 98 的礼物表, 版本取 Utility.baseInfo.getLatestGiftVersion98()。
 */
public class Gift98TableManager extends GiftTableManager {
	private static Gift98TableManager giftDb = null;

	public static synchronized Gift98TableManager getInstance() {
		if (giftDb == null) {
			giftDb = new Gift98TableManager(Utility.baseInfo.getLatestGiftVersion98());
		}
		return giftDb;
	}

	private Gift98TableManager(int version) {
		super("telvivex_xiuchang_gift98", version);
	}
}
