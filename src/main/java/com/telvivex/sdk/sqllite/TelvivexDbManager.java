/*
 * Singleton SQLiteOpenHelper for the telvivex_xiuchang database at schema version 1, shared by the
 * table managers. The managers create their own tables, and onCreate and onUpgrade do nothing.
 */
package com.telvivex.sdk.sqllite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class TelvivexDbManager extends SQLiteOpenHelper {
	public static final String DB_NAME="telvivex_xiuchang";
	private static final int DB_VERSION=1;
	private static TelvivexDbManager manager = null;
	private static SQLiteDatabase db;


	public static TelvivexDbManager getInstance(Context context) {
		if (manager==null) {
			// Only the first call's context is used; later calls get the same helper whatever they
			// pass.
			manager=new TelvivexDbManager(context);
			db=manager.getReadableDatabase();
		}
		return manager;
	}
	private TelvivexDbManager(Context context) {
		super(context, DB_NAME, null, DB_VERSION);

	}
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Overriding with a log line stops SQLiteOpenHelper's default downgrade handling from
		// throwing when the file on disk has a version above 1.
		Log.v("onDowngrade", "*******onDowngrade*******"+oldVersion+"****to***"+newVersion);
	}
	public int getVersion(){
		db=getWritableDatabase();
		return db.getVersion();
	}
	public void closeDB(){
		if(manager!=null){
			// The database is fetched from the helper again so the close applies to its current
			// connection.
			db=manager.getReadableDatabase();
		}

		if (db!=null) {
			db.close();
			db=null;
		}
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
	}
	@Override
    public void onUpgrade(SQLiteDatabase db, int arg1, int arg2) {
   }
}
