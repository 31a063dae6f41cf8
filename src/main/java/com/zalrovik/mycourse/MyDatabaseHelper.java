package com.zalrovik.mycourse;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The shopping cart database. The column order of each table is the order of the positional
 * inserts in the Zyq_* data utils ("insert into xxx values(...)"), so it must not change.
 * downloadData, numberData and teachingData hold one row per course for the download, online and
 * handout tabs; position is the row's key, the others are text (colon lists where the utils say
 * so). handoutData, handoutNData and handoutTData hold what the course page put into each tab,
 * with the account that added it.
 */
public class MyDatabaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "shopping_car.db";
	private static final int DB_VERSION = 1;

	public MyDatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table if not exists downloadData("
				+ "position integer primary key autoincrement, coursecode text, chaptercode text, "
				+ "title text, teacher text, btn text, pay text, discount text, message text, "
				+ "number text, chapter text, price text, securitycode text, cbtn text)");
		db.execSQL("create table if not exists numberData("
				+ "position integer primary key autoincrement, coursecode text, chaptercode text, "
				+ "title text, teacher text, btn text, playtimes text, editnum text, pay text, "
				+ "discount text, message text, number text, chapter text, price text, "
				+ "securitycode text, ceditnum text, cbtn text)");
		db.execSQL("create table if not exists teachingData("
				+ "position integer primary key autoincrement, coursecode text, handoutcode text, "
				+ "title text, teacher text, btn text, editnum text, pay text, discount text, "
				+ "message text, number text, handout text, price text, ceditnum text, cbtn text)");
		db.execSQL("create table if not exists handoutData(ceinid text, pwd text, "
				+ "coursecode text, chaptercode text, title text, teacher text)");
		db.execSQL("create table if not exists handoutNData(ceinid text, pwd text, "
				+ "coursecode text, chaptercode text, title text, teacher text)");
		db.execSQL("create table if not exists handoutTData(ceinid text, pwd text, "
				+ "coursecode text, handoutcode text, title text, teacher text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
