/*
 * Lazily creates one gift table for partner 51, reading the latest version once, so later changes
 * in baseInfo do not reach the existing instance.
 */
package com.telvivex.sdk.sqllite;

import com.telvivex.sdk.util.Utility;

/**
 * 合作方 51 的礼物表, 版本取 Utility.baseInfo.getLatestGiftVersion51()。
 */
public class Gift51TableManager extends GiftTableManager {
	private static Gift51TableManager giftDb = null;

	public static synchronized Gift51TableManager getInstance() {
		if (giftDb == null) {
			giftDb = new Gift51TableManager(Utility.baseInfo.getLatestGiftVersion51());
		}
		return giftDb;
	}

	private Gift51TableManager(int version) {
		super("telvivex_xiuchang_gift51", version);
	}
}
