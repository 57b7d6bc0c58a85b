/*
 * Stores a car list in one SQLite table and mirrors it in a static list that getAllList fills from
 * the table on demand. getInstance creates a single instance. That instance opens the shared
 * TelvivexDbManager database, creates the table when a query finds no rows, and clears the cached
 * list. insert replaces all rows and stamps them with one refresh time. isNeedRefresh compares
 * that time, read back as each Car's end time, against a one-day cache period. setUtilityMap
 * publishes the loaded list to Utility.allCarList.
 */
package com.telvivex.sdk.sqllite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telvivex.sdk.dal.Car;
import com.telvivex.sdk.util.Utility;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CarTableManager {
	public static final String DB_NAME = "telvivex_xiuchang";
	private TelvivexDbManager manager;
	private SQLiteDatabase db;
	private static CarTableManager tabManager=null;
	private static List<Car> carTableList;
	/**
	 * 86,400,000 ms, one day. The stored refresh time must be older than this for isNeedRefresh to
	 * report true.
	 */
	private static int cacheTime = 24*60*60*1000;

	private final static String TABLE_NAME="telvivex_xiuchang_carlist_0102";
	private final static String DB_ID="telvivex_xiuchang_carlist_0102_id";
	private final static String carType="carType";
	private final static String car_id="car_id";
	private final static String car_name="car_name";
	private final static String car_price="car_price";
	private final static String car_image="car_image";
	private final static String car_state="car_state";
	private final static String car_imageid="car_imageid";
	private final static String createdtime="createdtime";
	private final static String car_image_png="car_image_png";
	public static CarTableManager getInstance(Context context) {
		if (tabManager==null) {
			tabManager=new CarTableManager(context);
		}
		return tabManager;
	}
	private CarTableManager(Context context) {
		manager=TelvivexDbManager.getInstance(context);
		db=manager.getReadableDatabase();
		// A missing table makes select return null, and an empty one gives a count of zero. Either
		// way the table is dropped and recreated.
		if(!isExsist()){
			createTable();
		}
		// Any list cached before this instance existed is dropped, so the first read comes from
		// the table.
		carTableList=null;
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
			List<Car> carList=getAllList();
			// With no rows the result stays true, so an empty table always asks for a refresh.
			if(carList.size()>0){
				Car car=carList.get(0);
				// getAllList loads the createdtime column into the Car's end time, so this is the
				// last insert time in milliseconds. Example: stored 5,000 and now 86,405,001
				// differ by 86,400,001, which is more than cacheTime, so the result is true.
				long lastTime=Long.parseLong(car.getEndTime());//上次更新的时间
				long _now=new Date().getTime();//当前时间
				if (_now-lastTime>cacheTime) {//按天更新的
					result=true;
				}else{
					result=false;
				}
			}

		} catch (Exception e) {
			// A time that cannot be parsed, or any other failure while reading, counts as stale.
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
				+car_id +" integer,"
				+car_name +" varchar(255),"
				+car_price+" integer,"
				+car_image+" varchar(255),"
				+car_state+" integer,"
				+car_imageid+" integer,"
				+createdtime+" varchar(255),"
				+car_image_png+" varchar(255),"
				+carType+" integer )";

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

	public void clear(){
		try {
			db=manager.getReadableDatabase();
			db.delete(TABLE_NAME, null, null);
		} catch (Exception e) {
		}

	}
	public void insert(List<Car> carList){
		try {		
			clear();
			carTableList=null;
			db=manager.getWritableDatabase();
			String _time=String.valueOf((new Date()).getTime());//获取更新的时间
			for (Car car : carList) {
				// Each row is first written with "0" as createdtime. The update below replaces it
				// on every row with the real refresh time.
				ContentValues cv=dealWithInfo(car,"0");
				db.insert(TABLE_NAME, null, cv);
			}
			ContentValues cvVersion=new ContentValues();
			cvVersion.put(createdtime, _time);
			// With no selection the update touches every row, so all rows share one timestamp. If
			// the loop throws, this step is skipped and the rows inserted so far keep "0".
			// isNeedRefresh then sees a time near zero and reports stale.
			db.update(TABLE_NAME, cvVersion, null, null);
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
	private ContentValues dealWithInfo(Car car,String _time)
	{
		ContentValues cv=new ContentValues();
		cv.put(car_id,car.getCarID());
		cv.put(car_name, car.getCarName());
		cv.put(car_price, car.getCarPrice() );
		cv.put(car_image, car.getCarImage());
		cv.put(car_state, car.getCarState());
		cv.put(car_imageid, car.getCarimageid());
		cv.put(createdtime,_time);
		cv.put(car_image_png,car.getCarPngImage1());
		cv.put(carType, car.getCarType());
		
		return cv;
	}

	public void setUtilityMap(){
		List<Car> cars=getAllList();
		// The cached static list object itself is published. After insert sets carTableList to
		// null, Utility.allCarList still holds the previous list.
		Utility.allCarList=cars;
	}
	 public List<Car> getAllList(){
		 // Column indexes follow the CREATE TABLE order: 0 is the row id, 7 is createdtime and 9
		 // is carType.
		 if(carTableList==null||carTableList.size()<=0){//如果不存在就从数据库里面取获取
			 carTableList=new ArrayList<Car>();
			 Cursor cursor=select();
			 cursor.moveToFirst();
			 while(!cursor.isAfterLast()){
				 Car car=new Car();				
				 cursor.getLong(0);
				 car.setCarID(cursor.getInt(1));
				 car.setCarName(cursor.getString(2));
				 car.setCarPrice(cursor.getInt(3));
				 car.setCarImage(cursor.getString(4));
				 car.setCarState(cursor.getInt(5));
				 car.setCarimageid(cursor.getInt(6));
				 car.setEndTime(cursor.getString(7));
				 car.setCarPngImage1(cursor.getString(8));
				 car.setCarType(cursor.getInt(9));
				 carTableList.add(car);
				 cursor.moveToNext();
			 }
			 if(cursor!=null){
				 try {
					 cursor.close();
				 } catch (Exception e) {
				 }
			 }
		 }
		 return carTableList;


	 }

}
