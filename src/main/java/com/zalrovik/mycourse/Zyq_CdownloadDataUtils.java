/*
 * Keeps a local SQLite record of handout downloads in the handoutData table, each row holding
 * login values, a course code, a colon-separated chaptercode string, title and teacher. Every
 * method that uses the database opens its own MyDatabaseHelper and closes it before returning, so
 * no connection is held between calls. insertData replaces a course's row, getMydata reads every
 * row, deleteMyData removes one course/chapter row, and queryDownloaded reports whether a course
 * has a row and merges any new chapter codes into the caller's map.
 */
package com.zalrovik.mycourse;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Zyq_CdownloadDataUtils {
	MyDatabaseHelper dbHelper;
	SQLiteDatabase db;
	String type = "2";
	String ccodes = null;
	String[] sts;
	Context context;
	boolean downloaded;

	public Zyq_CdownloadDataUtils(Context context) {
		this.context = context;
	}

	/* 插入数据 */
	public void insertData(String title, String teacher, String ceinid,
			String pwd, String coursecode, String chaptercode) {
		// If a row for this course exists it is deleted first, so after this call the course has a
		// single row holding the new values.
		dbHelper = new MyDatabaseHelper(context);
		db = dbHelper.getWritableDatabase();
		/* 参数分别是：表名、表的列名、WHERE条件部分、替换WHERE部分的占位符的值 */
		Cursor cursor = db.query("handoutData", null, "coursecode=?",
				new String[] { coursecode }, null, null, null);
		if (cursor.moveToFirst()) {
			db.delete("handoutData", "coursecode=?",
					new String[] { coursecode });
			if (dbHelper != null) {
				db.close();
				dbHelper.close();
			}
			cursor.close();
			dbHelper = new MyDatabaseHelper(context);
			db = dbHelper.getWritableDatabase();
			// Values are positional, so their order must match the handoutData column order.
			db.execSQL("insert into handoutData values(?,?,?,?,?,?)",
					new String[] { ceinid, pwd, coursecode, chaptercode, title,
							teacher });
		} else {

			cursor.close();
			db.execSQL("insert into handoutData values(?,?,?,?,?,?)",
					new String[] { ceinid, pwd, coursecode, chaptercode, title,
							teacher });
		}
		dbHelper.close();
		db.close();

	}

	public List<Map<String, String>> getMydata(Context context) {
		dbHelper = new MyDatabaseHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		List<Map<String, String>> mydata = new ArrayList<Map<String, String>>();
		// Reads every row in cursor order; an empty table gives an empty list, not null.
		Cursor cursor = db.query("handoutData", null, null, null, null, null,
				null, null);
		while (cursor.moveToNext()) {
			Map<String, String> mydatamap = new HashMap<String, String>();
			mydatamap.put("ceinid", cursor.getString(cursor
					.getColumnIndex("ceinid")));
			mydatamap.put("pwd", cursor.getString(cursor
					.getColumnIndex("pwd")));
			mydatamap.put("coursecode",
					cursor.getString(cursor.getColumnIndex("coursecode")));
			mydatamap.put("chaptercode",
					cursor.getString(cursor.getColumnIndex("chaptercode")));
			mydatamap.put("title",
					cursor.getString(cursor.getColumnIndex("title")));
			mydatamap.put("teacher",
					cursor.getString(cursor.getColumnIndex("teacher")));

			mydata.add(mydatamap);
		}
		cursor.close();
		dbHelper.close();
		db.close();
		return mydata;

	}

	public void deleteMyData(String coursecode,String chaptercode) {
		dbHelper = new MyDatabaseHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Removes only rows whose course matches and whose chaptercode string matches exactly.
		db.delete("handoutData", "coursecode=? and chaptercode=?", new String[] { coursecode ,chaptercode});
		db.close();
		dbHelper.close();
	}

	public boolean queryDownloaded(Map<String, String> qd, String coursecode,
			String chaptercode) {

		dbHelper = new MyDatabaseHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.query("handoutData", null, "coursecode=?",
				new String[] { coursecode }, null, null, null);
		// Only the first row found for the course is compared.
		if (cursor.moveToFirst()) {
			String[] k2;
			String k3 = cursor.getString(cursor.getColumnIndex("chaptercode"));
			k2 = k3.split(":");

			String[] s1;
			s1 = chaptercode.split(":");

			int x = 0;
			int y = 0;
			// Trace: stored "a:b:" splits to [a, b] because split drops the trailing empty piece,
			// and argument "b:c" splits to [b, c]. x counts one match, so ss1 has one slot; "c"
			// differs from both stored codes and is kept, so qd gets "a:b:c:".
			if (!k3.equals(chaptercode)) {
				for (int i = 0; i < s1.length; i++) {

					for (int j = 0; j < k2.length; j++) {

						if (s1[i]
								.equals(k2[j])) {
							x++;

						}

					}
				}
				int sl = s1.length - x;

				String[] ss1 = new String[sl];
				int zz = 0;
				int aa = 0;
				for (int i = 0; i < s1.length; i++) {
					for (int j = 0; j < k2.length; j++) {
						if (!s1[i].equals(k2[j])) {
							aa++;

							// An argument code is kept only when it differs from every stored
							// code, that is when aa reaches k2.length.
							if (aa == (k2.length)) {
								ss1[zz] = s1[i];

								zz++;
								// 搜索不重复 并存入数组
							}
						}
					}
					aa = 0;
				}
				StringBuffer stringBuffer = new StringBuffer();
				stringBuffer.append(k3);

				for (int h = 0; h < ss1.length; h++) {
					stringBuffer.append(ss1[h]).append(":");
				}
				ccodes = stringBuffer.toString();
				qd.put("chaptercode", ccodes);
				// Both branches return true: an existing row counts as downloaded, and qd changes
				// only when the strings differ.
				downloaded = true;
			} else {
				downloaded = true;
			}
		} else {
			// With no row for the course the result is false and qd is left unchanged.
			downloaded = false;
		}
		cursor.close();
		db.close();
		dbHelper.close();
		return downloaded;
	}

}
