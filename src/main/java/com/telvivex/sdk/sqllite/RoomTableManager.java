/*
 * Keeps a history of visited rooms in SQLite with one row per room id, each carrying a visit
 * count. insert deletes any rows for the room, adds one to the last count it read, and writes the
 * room again as a new row. getHistoryRoom returns up to 20 rooms ordered by visit count and then
 * recency, and getHistoryRoomByTime returns up to 20 ordered by recency alone. Write methods close
 * the shared db handle afterwards, and every query fetches a fresh handle from the manager first.
 */
package com.telvivex.sdk.sqllite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telvivex.sdk.dal.Room;

import java.util.ArrayList;
import java.util.List;

public class RoomTableManager {
	public static final String DB_NAME = "telvivex_xiuchang";
	private static final String DB_ID = "telvivex_xiuchang_room_his_id";
	private static final String TABLE_NAME = "telvivex_xiuchang_room_his";
	/**
	 * Upper bound on the rooms returned by getHistoryRoom and getHistoryRoomByTime.
	 */
	private static final int DB_RETURN_CNT=20;//最大查询数量
	private static RoomTableManager tabManager = null;
	private TelvivexDbManager manager;
	private SQLiteDatabase db;

	// 数据表字段
	private static final String roomid = "roomid";
	private static final String roomname = "roomname";
	private static final String usercount = "usercount";
	private static final String image = "image";
	private static final String srvip = "srvip";
	private static final String port = "port";
	private static final String onlineuser = "onlineuser";
	private static final String mngerid = "mngerid";
	private static final String level = "level";
	private static final String mngeridname = "mngeridname";
	private static final String sex = "sex";
	private static final String roomipaddr_ctc = "roomipaddr_ctc";
	private static final String port_ctc = "port_ctc";
	private static final String roomipaddr_cnc = "roomipaddr_cnc";
	private static final String port_cnc = "port_cnc";
	private static final String parterid = "parterid";
	private static final String roomflag = "roomflag";
	private static final String agentsrvlist = "agentsrvlist";
	private static final String room_in_cnt = "room_in_cnt";

	public static RoomTableManager getInstance(Context context) {
		if (tabManager == null)
			tabManager = new RoomTableManager(context);
		return tabManager;
	}

	private RoomTableManager(Context context) {
		manager = TelvivexDbManager.getInstance(context);
		db = manager.getReadableDatabase();
		// An empty table is treated as missing and recreated, the same as when select fails
		// because the table does not exist.
		if (isExsist() == false)
			createTable();
	}

	// 判断是否存在
	public Boolean isExsist() {
		boolean result = true;
		Cursor cursor = select();
		if (cursor == null || cursor.getCount() == 0)
			result = false;
		return result;
	}

	// 创建数据表
	public void createTable() {
		db = manager.getWritableDatabase();
		String sql_drop = "DROP TABLE IF EXISTS " + TABLE_NAME;
		db.execSQL(sql_drop);
		String sql = "CREATE TABLE "
				+ TABLE_NAME
				+ " ("
				+ DB_ID
				+ " INTEGER primary key autoincrement, "
				+ "roomid integer,"
				+ "roomname varchar(255),"
				+ "usercount integer,"
				+ "image varchar(255),"
				+ "srvip varchar(255),"
				+ "port integer,"
				+ "onlineuser integer,"
				+ "mngerid integer,"
				+ "level integer,"
				+ "mngeridname varchar(255),"
				+ "sex integer,"
				+ "roomipaddr_ctc varchar(255),"
				+ "port_ctc integer,"
				+ "roomipaddr_cnc varchar(255),"
				+ "port_cnc integer,"
				+ "parterid integer,"
				+ "roomflag integer,"
				+ "agentsrvlist varchar(255),"
				+ "room_in_cnt integer "
				+ ")";
		db.execSQL(sql);
	}

	// 按进入次数查询
	public Cursor select() {
		Cursor cursor = null;
		try{
			db = manager.getReadableDatabase();
			cursor = db.query(TABLE_NAME, null, null, null, null, null,// 排序
					room_in_cnt+" desc , "+DB_ID+" desc");
		}catch(Exception e){
			
		}

		return cursor;
	}
	
	// 按时间查询
	public Cursor selectByTime() {
		Cursor cursor = null;
		try{
			db = manager.getReadableDatabase();
			cursor = db.query(TABLE_NAME, null, null, null, null, null,// 排序
					DB_ID+" desc");
		}catch(Exception e){
			
		}

		return cursor;
	}

	public Cursor selectByDBId(long dbId) {
		Cursor cursor = null;
		try{
			db = manager.getReadableDatabase();
			cursor = db.query(TABLE_NAME, null, DB_ID + " = " + dbId, null, null,
					null, null);
		}catch(Exception e){
			
		}

		return cursor;
	}
	
	public Cursor selectByRoomId(int _roomid) {
		Cursor cursor = null;
		try{
			db = manager.getReadableDatabase();
			// The room id is concatenated into the where clause as a number.
			cursor = db.query(TABLE_NAME, null, roomid + "="+_roomid, null, null,
					null, null);
		}catch(Exception e){
			
		}

		return cursor;
	}

	/**
	 * Writes the room as given, without removing earlier rows for the same room or changing its
	 * visit count.
	 */
	public void insertbyroom(Room room) {
		db = manager.getWritableDatabase();
		ContentValues cv = dealWithInfo(room);
		db.insert(TABLE_NAME, null, cv);
		this.closeDB();
	}

	// 插入数据库
	public long insert(Room room) {
		// Returns the new row id, or -1 if anything throws.
		long row = -1;
		try {
			Cursor cursor = selectByRoomId(room.getRoomid());
			Room roomHis = new Room();
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst(); // 游标顶部
				while (!cursor.isAfterLast()) {
					
					// If several rows exist for the room, roomHis ends up as the last one read,
					// and its count becomes the base. Example: a stored count of 4 is written back
					// as 5.
					roomHis = getRoomByCursor(cursor);
					long dbId = cursor.getLong(0);
					delete(dbId);
					cursor.moveToNext();
				}
			}
			// A null cursor from selectByRoomId throws a NullPointerException here. The catch then
			// returns -1 and nothing is inserted.
			cursor.close();
			// When no earlier row exists, the base is the count held by a newly constructed Room.
			room.setRoomInCnt(roomHis.getRoomInCnt()+1);
			db = manager.getWritableDatabase();
			ContentValues cv = dealWithInfo(room);
			row = db.insert(TABLE_NAME, null, cv);
			this.closeDB();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return row;
	}

	// 删除记录
	public void delete(long id) {
		db = manager.getWritableDatabase();
		String where = DB_ID + " = ?";
		String[] whereValue = { Long.toString(id) };
		db.delete(TABLE_NAME, where, whereValue);
		this.closeDB();
	}

	// 包装房间信息
	private ContentValues dealWithInfo(Room room) {
		ContentValues cv = new ContentValues();
		cv.put(roomid, room.getRoomid());
		cv.put(roomname, room.getRoomname());
		cv.put(usercount, room.getUsercount());
		cv.put(image, room.getImage());
		cv.put(srvip, room.getSrvip());
		cv.put(port, room.getPort());
		cv.put(onlineuser, room.getOnlineuser());
		cv.put(mngerid, room.getMngerid());
		cv.put(level,room.getLevel());
		cv.put(mngeridname, room.getMngeridname());
		cv.put(sex,room.getSex());
		cv.put(roomipaddr_ctc, room.getRoomipaddr_ctc());
		cv.put(port_ctc, room.getPort_ctc());
		cv.put(roomipaddr_cnc, room.getRoomipaddr_cnc());
		cv.put(port_cnc, room.getPort_cnc());
		cv.put(parterid, room.getParterid());
		cv.put(roomflag, room.getRoomflag());
		cv.put(agentsrvlist, room.getAgentsrvlist());
		cv.put(room_in_cnt, room.getRoomInCnt());
		return cv;
	}

	/**
	 * Reads columns by position, skipping the id at index 0. The order must match the CREATE TABLE
	 * column order in createTable.
	 */
	private Room getRoomByCursor(Cursor cursor){
		Room room = new Room();
		int index = 0;
		cursor.getLong(index++);
		room.setRoomid(cursor.getInt(index++));
		room.setRoomname(cursor.getString(index++));
		room.setUsercount(cursor.getInt(index++));
		room.setImage(cursor.getString(index++));
		room.setSrvip(cursor.getString(index++));
		room.setPort(cursor.getInt(index++));
		room.setOnlineuser(cursor.getInt(index++));
		room.setMngerid(cursor.getInt(index++));
		room.setLevel(cursor.getInt(index++));
		room.setMngeridname(cursor.getString(index++));
		room.setSex(cursor.getInt(index++));
		room.setRoomipaddr_ctc(cursor.getString(index++));
		room.setPort_ctc(cursor.getInt(index++));
		room.setRoomipaddr_cnc(cursor.getString(index++));
		room.setPort_cnc(cursor.getInt(index++));
		room.setParterid(cursor.getInt(index++));
		room.setRoomflag(cursor.getInt(index++));
		room.setAgentsrvlist(cursor.getString(index++));
		room.setRoomInCnt(cursor.getInt(index++));
		return room;
	}

	public List<Room> getHistoryRoom(){
		List<Room> roomList = new ArrayList<Room>();
		try {
		// A null cursor throws inside the try, so the method returns an empty list.
		Cursor cursor = this.select();
		cursor.moveToFirst(); // 游标顶部
		int i=0;
		while (!cursor.isAfterLast()) {
			Room room = this.getRoomByCursor(cursor);
			roomList.add(room);
			cursor.moveToNext();
			//不能超过DB_RETURN_CNT
			if(++i>=DB_RETURN_CNT)
				break;
		}
				// Closed only when the loop finishes without an exception.
				if (cursor != null)
					cursor.close();
			} catch (Exception e) {
			}
		return roomList;
	}
	
	public List<Room> getHistoryRoomByTime(){
		List<Room> roomList = new ArrayList<Room>();
		try {
		Cursor cursor = this.selectByTime();
		cursor.moveToFirst(); // 游标顶部
		int i=0;
		while (!cursor.isAfterLast()) {
			Room room = this.getRoomByCursor(cursor);
			roomList.add(room);
			cursor.moveToNext();
			//不能超过DB_RETURN_CNT
			if(++i>=DB_RETURN_CNT)
				break;
		}
				if (cursor != null)
					cursor.close();
			} catch (Exception e) {
			}
		return roomList;
	}
	
	/**
	 * Setting db to null makes repeated calls no-ops. Every other method fetches db from the
	 * manager again before using it.
	 */
	public void closeDB(){
		if(db!=null){
			db.close();
			db = null;
		}
	}
	
}
