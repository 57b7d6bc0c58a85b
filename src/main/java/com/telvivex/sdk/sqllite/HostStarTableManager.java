/*
 * Caches host-star entries (kind, stageId, flag) both in a SQLite table and in a static list, each
 * entry stamped with an expiry time. insert wipes the table and the list, computes one expiry, and
 * writes every entry with it. getAllList lazily reloads the list from the table. isNeedRefresh
 * compares the first entry's expiry with the current time, and setUtilityMap publishes the list to
 * Utility.hostStarInfoList. The single instance comes from getInstance, and its constructor
 * recreates the table when select finds no rows.
 */
package com.telvivex.sdk.sqllite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telvivex.sdk.dal.HostStarInfo;
import com.telvivex.sdk.util.DateUtil;
import com.telvivex.sdk.util.Utility;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HostStarTableManager {
	public static final String DB_NAME = "telvivex_xiuchang";
	private static final String DB_ID = "telvivex_xiuchang_host_star_id";
	private static final String TABLE_NAME = "telvivex_xiuchang_host_star";
	private static HostStarTableManager tabManager = null;
	private TelvivexDbManager manager;
	private SQLiteDatabase db;
	/**
	 * Static cache shared by all callers. A null or empty list means getAllList must reload from
	 * the table.
	 */
	private static List<HostStarInfo> hostStarList;

	// 数据表字段
	private static final String kind = "kind";
	private static final String stageId = "stageId";
	private static final String flag = "flag";
	private static final String effecttime = "effecttime";
	private static final String effectstr="effectstr";

	public static HostStarTableManager getInstance(Context context) {
		if (tabManager == null)
			tabManager = new HostStarTableManager(context);
		return tabManager;
	}

	private HostStarTableManager(Context context) {
		manager = TelvivexDbManager.getInstance(context);
		db = manager.getReadableDatabase();
		// An empty table counts as missing, so the table is dropped and recreated. This also
		// covers a first run, where select fails and returns null.
		if (isExsist() == false)
			createTable();
	}

	// 判断是否存在
	public Boolean isExsist() {
		// Returns true only when select gives a cursor with at least one row.
		boolean result = true;
		Cursor cursor = select();
		if (cursor == null || cursor.getCount() == 0)
			result = false;
		return result;
	}
	
	/**
	 * Returns true when there are no entries, when the stored time fails to parse, or when the
	 * current time is past it. Returns false only while the current time is at or before it.
	 * Example: with a stored value of 1000 and a current time of 999, the difference is -1, so the
	 * result is false.
	 */
	public Boolean isNeedRefresh(){
		Boolean result = true;
		try{
		List<HostStarInfo> activeList = this.getAllList();
		if(activeList.size()>0){
			HostStarInfo active = activeList.get(0);
			// Checking only the first row is enough because insert gives every row the same
			// effecttime.
			long lastTime = Long.parseLong(active.getEffecttime());
			long _now = new Date().getTime();
			if(_now-lastTime>0)
				result = true;
			else{
				result = false;
			}
		}
		}catch(Exception e){
			result = true;
		}
		return result;
	}

	// 创建数据表
	public void createTable() {
		// Dropping first guarantees the schema below. getAllList reads columns by position, so the
		// column order here must stay in step with it.
		db = manager.getWritableDatabase();
		String sql_drop = "DROP TABLE IF EXISTS " + TABLE_NAME;
		db.execSQL(sql_drop);
		String sql = "CREATE TABLE "
				+ TABLE_NAME
				+ " ("
				+ DB_ID
				+ " INTEGER primary key autoincrement, "
				+ "kind integer,"
				+ "stageId integer,"
				+ "flag integer,"
				+ "effecttime varchar(255),"
				+ "effectstr varchar(255) " + ")";
		db.execSQL(sql);
	}

	public void setUtilityMap() {
		List<HostStarInfo> cars = this.getAllList();
		Utility.hostStarInfoList = cars;
	}

	// 查询
	public Cursor select() {
		Cursor cursor = null;
		try{
			db = manager.getReadableDatabase();
			cursor = db.query(TABLE_NAME, null, null, null, null, null,// 排序
					null);
		}catch(Exception e){
			
		}

		return cursor;
	}

	public Cursor selectByDBId(long dbId) {
		Cursor cursor = null;
		try{
			db = manager.getReadableDatabase();
			// dbId is concatenated into the where clause as a number.
			cursor = db.query(TABLE_NAME, null, DB_ID + " = " + dbId, null, null,
					null, null);
		}catch(Exception e){
			
		}

		return cursor;
	}

	public void clear() {
		try{
			db = manager.getReadableDatabase();
			db.delete(TABLE_NAME, null, null);
		}catch(Exception e){
			
		}

	}

	// 插入数据库
	public void insert(List<HostStarInfo> activeList) {
		try {
			
			// Clearing the rows and nulling the cache together make the next getAllList read only
			// the rows written below.
			this.clear();
			hostStarList = null;
			db = manager.getWritableDatabase();
			Date date = new Date();
			// 本周第一天之后8天
			long neetWeek1 = DateUtil.getFirstDayOfWeek(date).getTime()+8*24*3600*1000;
			// 下月第一天
			long neetMonth1 = DateUtil.getFirstDayOfMonth(date, 1).getTime();
			// The earlier boundary wins. If the week start plus 8 days falls after the first of
			// next month, the month boundary becomes the expiry.
			long effectTime = Math.min(neetWeek1, neetMonth1);
			Date dateEff = new Date(effectTime);
			
			
		
			// Stored as decimal milliseconds so isNeedRefresh can parse it back with
			// Long.parseLong. effectstr holds the same instant formatted as a date.
			String _time = String.valueOf(effectTime);
			for (HostStarInfo gift : activeList) {
				ContentValues cv = dealWithInfo(gift,_time,DateUtil.formatToYYYYMMDD(dateEff));
				db.insert(TABLE_NAME, null, cv);
			}

		} catch (Exception e) {
			// An exception partway through the loop leaves only the rows inserted so far, and the
			// cache stays null.
			e.printStackTrace();
		}
	}

	// 删除记录
	public void delete(long id) {
		db = manager.getWritableDatabase();
		String where = DB_ID + " = ?";
		String[] whereValue = { Long.toString(id) };
		db.delete(TABLE_NAME, where, whereValue);
	}

	// 包装数据
	private ContentValues dealWithInfo(HostStarInfo active,String _time,String _timeStr) {
		ContentValues cv = new ContentValues();
		cv.put(kind, active.getKind());
		cv.put(stageId, active.getStageId());
		cv.put(flag, active.getFlag());
		cv.put(effecttime, _time);
		cv.put(effectstr,_timeStr);
		return cv;
	}

	/**
	 * Rows are read only when the static cache is empty; insert empties it, so the new rows are
	 * read on the next call.
	 */
	public List<HostStarInfo> getAllList() {
		if(hostStarList==null||hostStarList.size()<=0){
		hostStarList = new ArrayList<HostStarInfo>();
		Cursor cursor = this.select();
		// A null cursor from select throws a NullPointerException here. isNeedRefresh catches it
		// and reports that a refresh is needed.
		cursor.moveToFirst(); // 游标顶部
		while (!cursor.isAfterLast()) {
			HostStarInfo active = new HostStarInfo();
			int index = 0;
			// Skips the autoincrement id at index 0. effectstr, the last column, is not read back.
			cursor.getLong(index++);
			active.setKind(cursor.getInt(index++));
			active.setStageId(cursor.getInt(index++));
			active.setFlag(cursor.getInt(index++));
			active.setEffecttime(cursor.getString(index++));
			hostStarList.add(active);
			cursor.moveToNext();
		}
		if (cursor != null)
			try {
				cursor.close();
			} catch (Exception e) {
			}
		}
		return hostStarList;
	}
	
}
