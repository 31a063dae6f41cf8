/*
 * SQLite helper for the database file CloudClassDB.db at schema version 1. On first open it
 * creates the STARTRECORD table with eight text columns. getInstance lazily builds one shared
 * helper and returns it to every later caller.
 */
package com.zalrovik.mycourse.zqb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Myhelper extends SQLiteOpenHelper {
	public static final String TABLENAME = "STARTRECORD";
	private static Myhelper instance = null;
	
	public Myhelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	public Myhelper(Context context) {
		super(context, "CloudClassDB.db", null, 1);
	}
	public static Myhelper getInstance(Context context) {
		if (instance == null) {
			// The context passed on the first call is the one the shared instance keeps; contexts
			// passed later are ignored.
			instance = new Myhelper(context);
		}
		return instance;
	}
	@Override
	public void onCreate(SQLiteDatabase db) {
		String createSql = "CREATE TABLE IF NOT EXISTS "
				+ Myhelper.TABLENAME
				+ "(uri VARCHAR(10), date VARCHAR(10), courseName VARCHAR(10) ,chapterName VARCHAR(10)"
				+ ",length VARCHAR(10),hasSeen VARCHAR(10),isFree VARCHAR(10),SecurityCode VARCHAR(30));";
		db.execSQL(createSql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

}
