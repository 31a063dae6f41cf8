/*
 * Opens, creating on first use, the SQLite file downloadthread.db at schema version 1, and defines
 * the single table table1.
 */
package com.zalrovik.mycourse;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 断点续传数据库：表 table1，每个任务（id）的每条下载线程（threadid）一行，
 * 记录下载地址、该线程已下载的长度和状态。
 */
public class TaskpenHelper extends SQLiteOpenHelper {
	private static final String DBNAME = "downloadthread.db";
	private static final int VERSION = 1;

	public TaskpenHelper(Context context) {
		super(context, DBNAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS keeps this safe to run again from onUpgrade; downlength is REAL, so
		// readers get a floating value.
		db.execSQL("CREATE TABLE IF NOT EXISTS table1 ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "id INTEGER, "
				+ "downpath TEXT, "
				+ "threadid INTEGER, "
				+ "downlength REAL, "
				+ "status TEXT, "
				+ "coursecode TEXT, "
				+ "chaptercode TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade drops table1 and every saved row rather than migrating them, then rebuilds it
		// empty.
		db.execSQL("DROP TABLE IF EXISTS table1");
		onCreate(db);
	}
}
