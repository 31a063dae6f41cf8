/*
 * Opens download.db and creates the DownloadList table, one row per download task keyed by an
 * autoincrement taskid. An upgrade drops the table and creates it again, so every saved task row
 * is lost.
 */
package com.zalrovik.mycourse;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 下载列表数据库：表 DownloadList，每个下载任务一行。
 * 列的顺序即 DownloadType_dataUtils.insert 按位置插入的顺序。
 */
public class DBOpenHelper extends SQLiteOpenHelper {
	private static final String DBNAME = "download.db";
	/**
	 * Raising this makes onUpgrade run on existing installs, which wipes every task in
	 * DownloadList.
	 */
	private static final int VERSION = 1;

	public DBOpenHelper(Context context) {
		super(context, DBNAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS DownloadList ("
				+ "taskid INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "coursecode TEXT, "
				+ "chaptercode TEXT, "
				+ "status TEXT, "
				+ "progress INTEGER, "
				+ "title TEXT, "
				+ "chapter TEXT, "
				+ "number TEXT, "
				+ "filename TEXT, "
				+ "urlpath TEXT, "
				+ "downloadLength INTEGER, "
				+ "filesize INTEGER, "
				+ "btn INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS DownloadList");
		onCreate(db);
	}
}
