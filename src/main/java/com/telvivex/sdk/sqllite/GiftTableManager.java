/*
 * Keeps one partner's gifts in a SQLite table with an in-memory copy. The constructor makes sure
 * the table exists. getAllGiftList loads the rows into giftList once, and the public readers
 * filter or copy that list. isNeedRefresh compares the stored version with newVersion. insert
 * replaces all rows and stamps them with newVersion. Both clear giftList, so the next read goes
 * back to the database. The db field is reassigned by each call.
 */
package com.telvivex.sdk.sqllite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telvivex.sdk.dal.Gift;
import com.telvivex.sdk.util.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 一个合作方的礼物表(与 Gift11TableManager 相同的表结构): 表中的 version 小于
 * Utility.baseInfo 中该合作方的最新礼物版本时需要重新获取。
 */
public abstract class GiftTableManager {
	private TelvivexDbManager manager = TelvivexDbManager.getInstance(null);
	private SQLiteDatabase db;
	private List<Gift> giftList;
	private final int newVersion;
	private final String tableName;

	protected GiftTableManager(String tableName, int newVersion) {
		this.tableName = tableName;
		this.newVersion = newVersion;
		Cursor cursor = select();
		// A failed query, for example because the table is missing, and an empty table are both
		// handled by dropping and recreating it.
		if (cursor == null || cursor.getCount() == 0) {
			createTable();
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	public Boolean isNeedRefresh() {
		// An empty table gives -1, so any newVersion of 0 or more asks for a refresh.
		int tableV = -1;
		List<Gift> gifts = getAllGiftList();
		// Only the first row is read, because insert stamps every row with the same version. With
		// newVersion 5, rows at 4 give true and rows at 5 give false.
		if (gifts.size() > 0) {
			tableV = gifts.get(0).getVersion();
		}
		if (newVersion > tableV) {
			giftList = null;
			return true;
		}
		return false;
	}

	private void createTable() {
		db = manager.getWritableDatabase();
		db.execSQL("DROP TABLE IF EXISTS " + tableName);
		db.execSQL("CREATE TABLE " + tableName + " (" + tableName
				+ "_id INTEGER primary key autoincrement, stageid integer,"
				+ "stagename varchar(255),stagetype integer,price integer,"
				+ "imageurl varchar(255),ordernum integer,unit varchar(255),version integer )");
	}

	private Cursor select() {
		try {
			db = manager.getReadableDatabase();
			return db.query(tableName, null, null, null, null, null, null);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Gifts with the same stageid overwrite each other in the map, and entries missing from the
	 * table are left in place.
	 */
	public void setUtilityMap() {
		for (Gift gift : getAllGiftList()) {
			Utility.giftMap.put(gift.getStageid(), gift);
		}
	}

	private List<Gift> getAllGiftList() {
		// An empty cached list counts as not loaded, so an empty table is queried again on each
		// call.
		if (giftList == null || giftList.size() <= 0) {
			giftList = new ArrayList<Gift>();
			Cursor cursor = select();
			if (cursor == null) {
				return giftList;
			}
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				Gift gift = new Gift();
				// Column indexes follow the CREATE TABLE order, and index 0 is the autoincrement
				// id, which is skipped.
				gift.setStageid(cursor.getInt(1));
				gift.setStagename(cursor.getString(2));
				gift.setStagetype(cursor.getInt(3));
				gift.setPrice(cursor.getInt(4));
				gift.setImageurl(cursor.getString(5));
				gift.setOrdernum(cursor.getInt(6));
				gift.setUnit(cursor.getString(7));
				gift.setVersion(cursor.getInt(8));
				giftList.add(gift);
				cursor.moveToNext();
			}
			cursor.close();
		}
		return giftList;
	}

	/** 该类型的礼物, 按 ordernum 从大到小 */
	public List<Gift> getGiftListByType(int type) {
		List<Gift> result = new ArrayList<Gift>();
		for (Gift gift : getAllGiftList()) {
			if (gift.getStagetype() == type) {
				result.add(gift);
			}
		}
		Collections.sort(result, new Comparator<Gift>() {
			public int compare(Gift g1, Gift g2) {
				// Sorts in descending order, so ordernum 3 comes before 1.
				return g2.getOrdernum() - g1.getOrdernum();
			}
		});
		return result;
	}

	/** 整表替换, 写入后统一标上最新版本 */
	public void insert(List<Gift> gifts) {
		try {
			db = manager.getWritableDatabase();
			db.delete(tableName, null, null);
			for (Gift gift : gifts) {
				ContentValues cv = new ContentValues();
				cv.put("stageid", gift.getStageid());
				cv.put("stagename", gift.getStagename());
				cv.put("stagetype", gift.getStagetype());
				cv.put("price", gift.getPrice());
				cv.put("imageurl", gift.getImageurl());
				cv.put("ordernum", gift.getOrdernum());
				cv.put("unit", gift.getUnit());
				// Rows are written as -1 first; the update below then stamps every row at once,
				// because a null where clause matches them all.
				cv.put("version", -1);
				db.insert(tableName, null, cv);
			}
			ContentValues cvVersion = new ContentValues();
			cvVersion.put("version", newVersion);
			db.update(tableName, cvVersion, null, null);
			giftList = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
