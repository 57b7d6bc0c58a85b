/*
 * Keeps the gift list in one SQLite table tagged with a version number, plus a static in-memory
 * copy. getInstance builds a single instance whose target version comes from Utility.baseInfo. It
 * uses the shared TelvivexDbManager, which must already have been created with a context.
 * isNeedRefresh compares the target version with the version stored on the first row. Bulk insert
 * replaces the table and stamps every row with the target version, while single insert replaces
 * the rows for one stage id. getAllGiftList loads the cached list, which getGiftListByType filters
 * and sorts and setUtilityMap copies into Utility.giftMap.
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
import java.util.Map;

public class Gift11TableManager {
	public static final String DB_NAME = "telvivex_xiuchang";
	/**
	 * The helper is taken with a null context, so TelvivexDbManager must already exist; otherwise
	 * opening the database fails.
	 */
	private TelvivexDbManager manager=TelvivexDbManager.getInstance(null);
	/**
	 * Field initializers run before the constructor body, so the database handle is already
	 * obtained when isExsist runs.
	 */
	private SQLiteDatabase db=manager.getReadableDatabase();
	private static Gift11TableManager giftDb=null;
	private static List<Gift> giftList;
	/**
	 * Target gift version, fixed when the instance is built. Later changes to the base info do not
	 * reach it.
	 */
	private int newVersion;
	public static Map<Integer, Gift> giftMap ;

	private final static String TABLE_NAME="telvivex_xiuchang_gift11";
	private final static String DB_ID="telvivex_xiuchang_gift11_id";

	private final static String stageid="stageid";
	private final static String stagename="stagename";
	private final static String stagetype="stagetype";
	private final static String price="price";
	private final static String imageurl="imageurl";
	private final static String ordernum="ordernum";
	private final static String unit="unit";
	private final static String version="version";

	public static Gift11TableManager getInstance() {
		if (giftDb==null) {
			giftDb=new Gift11TableManager(Utility.baseInfo.getLatestGiftVersion51());
		}
		return giftDb;
	}
	private Gift11TableManager(int _version) {
		newVersion=_version;
		// A missing or empty table leads to createTable, which drops any existing table and
		// recreates it.
		if(!isExsist()){
			createTable();
		}
		giftList=null;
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
		Boolean result=false;
		// -1 matches the version written by dealWithInfo. So an empty table, or a first row never
		// stamped by bulk insert, counts as older than any non-negative target.
		int tableV=-1;
		List<Gift> gifts=getAllGiftList();
		if (gifts.size()>0) {
			Gift gift=gifts.get(0);
			tableV=gift.getVersion();
		}
		// Only the first row is checked. Example: stored version 3 with target 4 gives true and
		// drops the cached list, so the next read goes back to the table; target 3 gives false.
		if (newVersion>tableV) {
			giftList=null;
			result=true;
		}
		return result;

	}

	public void createTable(){
		db=manager.getWritableDatabase();
		String sql_drop="DROP TABLE IF EXISTS "+TABLE_NAME;
		db.execSQL(sql_drop);

		String sql="CREATE TABLE "+TABLE_NAME
				+" ("+DB_ID+" INTEGER primary key autoincrement, "
				+stageid +" integer,"
				+stagename +" varchar(255),"
				+stagetype+" integer,"
				+price +" integer,"
				+imageurl+" varchar(255),"
				+ordernum+" integer,"
				+unit +" varchar(255),"
				+version+" integer )";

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
	//查询指定数据
	public Cursor selectByStageId(long stageId) {
		Cursor cursor=null;
		try {
			db=manager.getReadableDatabase();
			cursor=db.query(TABLE_NAME, null, stageid+"="+stageId, null, null, null,null);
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
	public void setUtilityMap(){
		List<Gift> gifts=getAllGiftList();
		for (Gift gift : gifts) {
			// Keyed by stage id, filled in table order.
			Utility.giftMap.put(gift.getStageid(), gift);
		}
	}

	 public List<Gift> getAllGiftList(){
		 // Column indexes follow the CREATE TABLE order: 0 is the row id, 1 is stageid and so on
		 // through 8, version.
		 if(giftList==null||giftList.size()<=0){
			 giftList=new ArrayList<Gift>();
			 Cursor cursor=select();
			 cursor.moveToFirst();
			 while(!cursor.isAfterLast()){
				 Gift gift=new Gift();				
				 cursor.getLong(0);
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
			 if(cursor!=null){
				 try {
					 cursor.close();
				 } catch (Exception e) {
				 }
			 }
		 }
		 return giftList;	

	 }
	 /**
	  * Matching gifts are copied into a new list, so sorting it leaves the cached list's order
	  * unchanged.
	  */
	 public List<Gift> getGiftListByType(int type){
		 List<Gift> allList=getAllGiftList();
		 List<Gift> result=new ArrayList<Gift>();
		 for (Gift gift : allList) {
			if (gift.getStagetype()==type) {
				result.add(gift);
			}
		}
		Collections.sort(result, new ComparatorUser());
		return result;
	 }

	public class ComparatorUser implements Comparator{  //需要实现Comparator这个接口
		@Override
		public int compare(Object arg0, Object arg1) {
			Gift u1=(Gift)arg0;
			Gift u2=(Gift)arg1;
			// 按 ordernum 从大到小
			int flag1=u2.getOrdernum()-u1.getOrdernum();
			int flag=flag1;
			return flag;
		}  

	}  
	public void insert(List<Gift> gifts){
		try {
			clear();
			// The cached list is not reset here. isNeedRefresh is what sets it to null when the
			// stored version is behind.
			db=manager.getWritableDatabase();
			for (Gift gift : gifts) {
				ContentValues cv=dealWithInfo(gift);
				db.insert(TABLE_NAME, null, cv);
			}

			ContentValues cvVersion=new ContentValues();
			cvVersion.put(version, newVersion);

			// With no selection the update sets the version on every row, replacing the -1 from
			// dealWithInfo. isNeedRefresh reads this value back.
			db.update(TABLE_NAME, cvVersion, null, null);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public long insert(Gift gift){
		long row=-1;
		// Every existing row with the same stage id is deleted first, so that stage id ends with
		// just the new row.
		Cursor cursor=selectByStageId(gift.getStageid());
		if(cursor!=null&&cursor.getCount()>0){
			cursor.moveToFirst();
			while(!cursor.isAfterLast()){				
				long dbId=cursor.getLong(0);
				delete(dbId);
				cursor.moveToNext();
			}
		}
		cursor.close();
		db=manager.getWritableDatabase();
		ContentValues cv=dealWithInfo(gift);
		// The new row keeps version -1, because only bulk insert stamps the target version. The
		// return value is the new row id, or -1 when SQLite rejects the insert.
		row=db.insert(TABLE_NAME, null, cv);
		// Resetting the cache makes the next getAllGiftList call include this row.
		giftList=null;
		return row;
	}
	public void delete(long id){
		db=manager.getWritableDatabase();
		final String WHERE=DB_ID+" = ?";
		final String []WHERE_VALUE={Long.toString(id)};
		db.delete(TABLE_NAME, WHERE, WHERE_VALUE);
	}
	private ContentValues dealWithInfo(Gift gift)
	{
		ContentValues cv=new ContentValues();
		cv.put(stageid,gift.getStageid());
		cv.put(stagename, gift.getStagename());
		cv.put(stagetype, gift.getStagetype());
		cv.put(price, gift.getPrice());
		cv.put(imageurl, gift.getImageurl());
		cv.put(ordernum, gift.getOrdernum());
		cv.put(unit, gift.getUnit());
		cv.put(version, -1);
		return cv;
	}


}
