/*
 * Stores per-user task records in a SQLite table: task id, user id, a shown flag, the day the row
 * was written, and the task serialized as JSON. A lazily created singleton opens the database
 * through TelvivexDbManager and creates the table when a query on it yields no rows. insert writes
 * a row dated today with hasShow 0, and update sets hasShow to 1. getFirstUnfinishTask reads the
 * first unshown row for a user and rebuilds its Task from the JSON, while isNeedRefresh looks for
 * a row dated today. The query methods return raw cursors the caller must close, or null when the
 * query throws.
 */
package com.telvivex.sdk.sqllite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telvivex.sdk.dal.Task;
import com.telvivex.sdk.dal.User;
import com.telvivex.sdk.util.DateUtil;
import com.google.gson.Gson;

import java.util.Date;

import org.json.JSONObject;

public class TaskTableManager {

	public final static String DB_NAME = "telvivex_xiuchang";
	private final static String TABLE_NAME = "telvivex_xiuchang_task_list";
	/**
	 * Primary key column, named telvivex_xiuchang_task_list_id, and the first column of every row.
	 */
	private final static String DB_ID = "telvivex_xiuchang_task_list" + "_id";

	private TelvivexDbManager manager;

	private static TaskTableManager tabManager = null;

	private static Gson gson = new Gson();

	private SQLiteDatabase db;

	private final static String taskId = "taskId";
	private final static String userId = "userId";
	private final static String hasShow = "hasShow";
	private final static String showDate = "showDate";
	private final static String taskJson = "taskJson";

	public static TaskTableManager getInstance() {
		if (tabManager == null) {
			tabManager = new TaskTableManager();
		}
		return tabManager;
	}

	private TaskTableManager() {
		manager = TelvivexDbManager.getInstance(null);
		db = manager.getReadableDatabase();

		// 如果不存在则新建
		if (!isExsist()) {
			createTable();
		}
	}

	/**
	 * 判断表是否已存在
	 */
	public Boolean isExsist() {
		Cursor c = select();

		if (c == null || c.getCount() == 0) {
			return false;
		}
		else {
			return true;
		}
	}

	/**
	 * 判断需要刷新
	 */
	public Boolean isNeedRefresh(Task task, User user) {
		// Starts as true, so any task whose id is not 3 always needs a refresh; id 3 needs one
		// only when no row for this task and user is dated today.
		Boolean result = true;

		if (task.getTaskId() != 3) {
			// 符合条件的刷新 
		}
		else {
			Cursor c = selectByTaskIdAndUserid(task.getTaskId(), user.getUserid());
			if (c == null || c.getCount() == 0) {
				
			}
			else {
				// 如果已经下载的apk任务已经插入，那么不刷新 
				result = false;
			}
		}

		return result;
	}

	/**
	 * 创建信息表
	 */
	public void createTable() {
		// Dropping first means calling this on a populated table discards every stored task.
		db = manager.getWritableDatabase();
		
		String sql_drop="DROP TABLE IF EXISTS "+TABLE_NAME;
		db.execSQL(sql_drop);

		String sql = "CREATE TABLE " + TABLE_NAME + " " + "("
				+ DB_ID + " INTEGER primary key autoincrement, "
				
				+ taskId + " integer,"
				+ userId + " integer,"
				+ hasShow + " integer,"
				
				+ showDate + " varchar(60),"
				+ taskJson + " varchar(1024) "
				+ ")";

		db.execSQL(sql);
	}

	/**
	 * 查询所有
	 */
	public Cursor select() {
		Cursor cursor = null;

		try {
			db = manager.getReadableDatabase();

			// Every column of every row; null if the query throws, for example when the table does
			// not exist.
			cursor = db.query(TABLE_NAME, null, null, null, null, null, null);
		} catch (Exception e) {
		}

		return cursor;
	}

	public Cursor selectByDBId(long iid) {
		Cursor cursor = null;

		try {
			db = manager.getReadableDatabase();

			String sql = DB_ID + " = " + iid;
			cursor = db.query(TABLE_NAME, null, sql, null, null, null, null);
		} catch (Exception e) {
		}

		return cursor;
	}

	public Cursor selectFirstByUserid(int userid) {
		Cursor cursor = null;

		try {
			Date curDate = new Date();
			
			db = manager.getReadableDatabase();
			
			// Matches every unshown row of the user, not just one; for userid 7 the clause is
			// userId=7 and hasShow=0, and getFirstUnfinishTask takes the first row.
			String sql = userId + "=" + userid +" and " + hasShow + "=" + 0;
			cursor = db.query(TABLE_NAME, null, sql, null, null, null, null);
		} catch (Exception e) {
		}

		return cursor;
	}

	public Cursor selectByTaskIdAndUserid(int taskid, int userid) {
		Cursor cursor = null;

		try {
			Date curDate = new Date();
			String curDateString = DateUtil.formatToYYYYMMDD(curDate);
			
			db = manager.getReadableDatabase();
			
			// The date comes from the same formatter insert uses, so only rows written today
			// match; for task 3 and user 7 the clause reads taskId=3 and userId=7 and
			// showDate='today's formatted date'.
			String sql = taskId + "=" + taskid + " and " + userId + "=" + userid + " and " + showDate + "='" + curDateString + "'";
			cursor = db.query(TABLE_NAME, null, sql, null, null, null, null);
		} catch (Exception e) {
		}

		return cursor;
	}

	public void clear() {
		try {
			db = manager.getReadableDatabase();

			// Removes every row but keeps the table.
			db.delete(TABLE_NAME, null, null);
		} catch (Exception e) {
		}
	}

	public void insert(Task task, User user) {
		try {
			db = manager.getWritableDatabase();

			Date curDate = new Date();
			String curDateString = DateUtil.formatToYYYYMMDD(curDate);
			// New rows start unshown (0) and carry today's date string.
			ContentValues cv = dealWithInfo(task, user, curDateString, 0);
			db.insert(TABLE_NAME, null, cv);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void update(Task task, User user) {
		try {
			db = manager.getWritableDatabase();

			ContentValues cvVersion = new ContentValues();
			cvVersion.put(hasShow, 1);
			
			// There is no date condition, so every row of this task and user, from any day, is
			// marked shown.
			String sql = "taskId" + "=" + task.getTaskId() + " and " + "userId" + "=" + user.getUserid();
			db.update(TABLE_NAME, cvVersion, sql, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public void delete(long id) {
		db = manager.getWritableDatabase();
		// The id is bound as a parameter; an unknown id matches no row and deletes nothing.
		String sql = DB_ID + " = ?";
		String[] sqlValue = { Long.toString(id) };
		db.delete(TABLE_NAME, sql, sqlValue);
	}

	private ContentValues dealWithInfo(Task task, User user, String _timeStr, int show) {
		ContentValues cv = new ContentValues();

		cv.put(TaskTableManager.taskId, task.getTaskId());
		cv.put(TaskTableManager.userId, user.getUserid());
		cv.put(TaskTableManager.hasShow, show);
		
		cv.put(TaskTableManager.showDate, _timeStr);
		// Written by Gson but read back through org.json and the Task(JSONObject) constructor, so
		// both must agree on field names.
		cv.put(TaskTableManager.taskJson, gson.toJson(task));
		
		return cv;
	}
	
	/**
	 * 从数据库读取未完成的下载apk任务 
	 */
	public Task getFirstUnfinishTask(User user) {
		Task task = null;
		
		try {
			Cursor cursor = selectFirstByUserid(user.getUserid());
			if (null != cursor && cursor.getCount() > 0) {
				cursor.moveToFirst();
				
				// Index 5 is taskJson, from the column order _id 0, taskId 1, userId 2, hasShow 3,
				// showDate 4, taskJson 5.
				String json = cursor.getString(5);
				JSONObject jso = new JSONObject(json);
				task = new Task(jso);
			}
			
			if (null != cursor) {
				cursor.close();
				cursor = null;
			}
		} catch (Exception e) {
			// Any failure, including malformed JSON, is printed and null is returned, the same
			// result as a user with no unshown row.
			e.printStackTrace();
		}

        return task;
	}
}
