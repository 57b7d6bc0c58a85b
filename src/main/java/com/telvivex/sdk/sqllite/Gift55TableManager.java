/*
 * Lazily creates one gift table for partner 55, reading the latest version once, so later changes
 * in baseInfo do not reach the existing instance.
 */
package com.telvivex.sdk.sqllite;

import com.telvivex.sdk.util.Utility;

/**
 * 合作方 55 的礼物表, 版本取 Utility.baseInfo.getLatestGiftVersion55()。
 */
public class Gift55TableManager extends GiftTableManager {
	private static Gift55TableManager giftDb = null;

	public static synchronized Gift55TableManager getInstance() {
		if (giftDb == null) {
			giftDb = new Gift55TableManager(Utility.baseInfo.getLatestGiftVersion55());
		}
		return giftDb;
	}

	private Gift55TableManager(int version) {
		super("telvivex_xiuchang_gift55", version);
	}
}
