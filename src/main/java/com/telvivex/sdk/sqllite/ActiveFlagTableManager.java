/*
 * Caches ActiveEvent records in one SQLite table and in a static list, so event data can be
 * stored, reloaded and looked up by event flag. getInstance builds a single instance. That
 * instance opens the shared TelvivexDbManager database and creates the table when a query finds no
 * rows. insert replaces every row and drops the cached list. getAllList rebuilds the list from the
 * table on demand, and isNeedRefresh and setUtilityMap both read through it. The stored
 * createdtime is the time of the last insert in milliseconds since the epoch.
 */
package com.telvivex.sdk.sqllite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telvivex.sdk.dal.ActiveEvent;
import com.telvivex.sdk.util.Utility;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ActiveFlagTableManager {
	public static final String DB_NAME = "telvivex_xiuchang";
	private TelvivexDbManager manager;
	private SQLiteDatabase db;
	private static ActiveFlagTableManager activeDb=null;
	/**
	 * Static, so every caller shares it. Null or empty means the next read reloads it from the
	 * table.
	 */
	private static List<ActiveEvent> activeEventList;

	private final static String TABLE_NAME="telvivex_xiuchang_activeflag";
	private final static String DB_ID="telvivex_xiuchang_activeflag_id";
	private final static String eventflag="eventflag";
	private final static String eventname="eventname";
	private final static String logopic="logopic";
	private final static String enterroompic="enterroompic";
	private final static String createdtime="createdtime";
	/**
	 * The first call fixes the instance, and contexts passed later are ignored.
	 */
	public static ActiveFlagTableManager getInstance(Context context) {
		if (activeDb==null) {
			activeDb=new ActiveFlagTableManager(context);
		}
		return activeDb;
	}
	private ActiveFlagTableManager(Context context) {
		manager=TelvivexDbManager.getInstance(context);
		db=manager.getReadableDatabase();
		// If the table is missing, the query fails and select returns null. If it exists but is
		// empty, the count is zero. Both cases lead to createTable, which drops and recreates the
		// table.
		if(!isExsist()){
			createTable();
		}
	}

	public Boolean isExsist(){
		Boolean result=false;
		Cursor cursor= select();
		if(cursor!=null && cursor.getCount()!=0){
			result=true;
		}

		return result;		
	}
	public Boolean isNeedRefresh(){
		Boolean result=true;
		try {
			List<ActiveEvent> activeList=getAllList();
			// An empty table keeps the initial true. Otherwise only the first row's createdtime is
			// checked; this works because insert gives every row the same timestamp.
			if(activeList.size()>0){
				ActiveEvent active=activeList.get(0);
				long lastTime=Long.parseLong(active.getCreatedtime());//上次更新的时间
				long _now=new Date().getTime();//当前时间
				// 24*60*60*1000 is 86,400,000 ms. Example: stored 1,000 and now 86,401,001 differ
				// by 86,400,001, so a refresh is due; data exactly one day old is not yet stale.
				if (_now-lastTime>24*60*60*1000) {//按天更新的
					result=true;
				}else{
					result=false;
				}
			}

		} catch (Exception e) {
			// A createdtime that is not a number, or any other failure while reading, counts as
			// stale.
			result=true;
		}

		return result;

	}
	public void createTable(){
		db=manager.getWritableDatabase();
		// Dropping first discards any rows already stored, so calling this loses the cached
		// events.
		String sql_drop="DROP TABLE IF EXISTS "+TABLE_NAME;
		db.execSQL(sql_drop);

		String sql="CREATE TABLE "+TABLE_NAME
				+" ("+DB_ID+" INTEGER primary key autoincrement, "
				+eventflag +" integer,"
				+eventname +" varchar(255),"
				+logopic+" varchar(255),"
				+enterroompic+" varchar(255),"
				+createdtime+" varchar(255) )";

		db.execSQL(sql);
	}


	public Cursor select(){
		Cursor cursor=null;
		try {
			db=manager.getReadableDatabase();
			cursor =db.query(TABLE_NAME,null,null,null,null,null,null);
		} catch (Exception e) {
		}

		return cursor;
	}
	//查询指定数据
	public Cursor selectByDBId(long dbId) {
		Cursor cursor=null;
		try {
			db=manager.getReadableDatabase();
			cursor=db.query(TABLE_NAME, null, DB_ID+" = "+dbId, null, null, null,null);
		} catch (Exception e) {
		}

		return cursor;

	}
	//按照flagid来查
	public Cursor selectByFlagId(int flagid){
		Cursor cursor=null;
		try {
			db=manager.getReadableDatabase();
			cursor=db.query(TABLE_NAME, null, ActiveFlagTableManager.eventflag+"="+flagid, null, null, null,null);
		} catch (Exception e) {
		}
		return cursor;

	}
	public void clear(){
		try {
			db=manager.getReadableDatabase();
			db.delete(TABLE_NAME, null, null);
		} catch (Exception e) {
		}

	}
	public void insert(List<ActiveEvent> activeList){
		try {
			clear();
			// Clearing the static list before writing makes the next getAllList read the new rows
			// instead of the old list.
			activeEventList=null;
			db=manager.getWritableDatabase();
			// One timestamp is taken for the whole batch, so every row carries the same
			// createdtime that isNeedRefresh compares against.
			String _time=String.valueOf((new Date()).getTime());//获取更新的时间
			for (ActiveEvent activeEvent : activeList) {
				ContentValues cv=dealWithInfo(activeEvent,_time);
				db.insert(TABLE_NAME, null, cv);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void delete(long id){
		db=manager.getWritableDatabase();
		final String WHERE=DB_ID+" = ?";
		final String []WHERE_VALUE={Long.toString(id)};
		db.delete(TABLE_NAME, WHERE, WHERE_VALUE);
	}
	private ContentValues dealWithInfo(ActiveEvent active,String _time)
	{
		ContentValues cv=new ContentValues();
		cv.put(eventflag,active.getEventFlag());
		cv.put(eventname, active.getEventName());
		cv.put(logopic, active.getLogoPic());
		cv.put(enterroompic,active.getEnterRoomPic());
		cv.put(createdtime,_time);

		return cv;
	}

	/**
	 * Entries are keyed by the eventflag column value, so a lookup needs the event's flag.
	 */
	public void setUtilityMap(){
		List<ActiveEvent> actives=getAllList();
		for (ActiveEvent active : actives) {
			Utility.allActiveMap.put(active.getEventFlag(), active);
		}
	}


	/**
	 * The static list is rebuilt only when it is null or empty. insert resets it, so the next call
	 * after insert reads the new rows.
	 */
	public List<ActiveEvent> getAllList(){
		// Column indexes follow the CREATE TABLE order: 0 is the row id, 1 is eventflag and so on
		// through 5, createdtime.
		if(activeEventList==null||activeEventList.size()<=0){//如果不存在就从数据库里面取获取
			activeEventList=new ArrayList<ActiveEvent>();
			Cursor cursor=select();
			cursor.moveToFirst();
			while(!cursor.isAfterLast()){
				ActiveEvent active=new ActiveEvent();				
				cursor.getLong(0);
				active.setEventFlag(cursor.getInt(1));
				active.setEventName(cursor.getString(2));
				active.setLogoPic(cursor.getString(3));
				active.setEnterRoomPic(cursor.getString(4));
				active.setCreatedtime(cursor.getString(5));
				activeEventList.add(active);
				cursor.moveToNext();
			}
			if(cursor!=null){
				try {
					cursor.close();
				} catch (Exception e) {
				}
			}
		}
		return activeEventList;


	}

}
