package com.zalrovik.mycourse;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the course page put into the cart's handout (讲义) tab: one row per course in handoutTData,
 * with the account that added it and the chosen handout codes as a colon list ("h1:h2:").
 */
public class Zyq_CteachingDataUtils {
	MyDatabaseHelper dbHelper;
	SQLiteDatabase db;
	Context context;
	boolean downloaded;

	public Zyq_CteachingDataUtils(Context context) {
		this.context = context;
	}

	/* 插入数据：同一课程只留一行，新行替换旧行 */
	public void insertData(String title, String teacher, String ceinid,
			String pwd, String coursecode, String handoutcode) {
		dbHelper = new MyDatabaseHelper(context);
		db = dbHelper.getWritableDatabase();
		db.delete("handoutTData", "coursecode=?", new String[] { coursecode });
		db.execSQL("insert into handoutTData values(?,?,?,?,?,?)",
				new String[] { ceinid, pwd, coursecode, handoutcode, title,
						teacher });
		db.close();
		dbHelper.close();
	}

	public List<Map<String, String>> getMydata(Context context) {
		dbHelper = new MyDatabaseHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		List<Map<String, String>> mydata = new ArrayList<Map<String, String>>();
		Cursor cursor = db.query("handoutTData", null, null, null, null, null,
				null, null);
		while (cursor.moveToNext()) {
			Map<String, String> mydatamap = new HashMap<String, String>();
			mydatamap.put("ceinid", cursor.getString(cursor.getColumnIndex("ceinid")));
			mydatamap.put("pwd", cursor.getString(cursor.getColumnIndex("pwd")));
			mydatamap.put("coursecode", cursor.getString(cursor.getColumnIndex("coursecode")));
			mydatamap.put("handoutcode", cursor.getString(cursor.getColumnIndex("handoutcode")));
			mydatamap.put("title", cursor.getString(cursor.getColumnIndex("title")));
			mydatamap.put("teacher", cursor.getString(cursor.getColumnIndex("teacher")));
			mydata.add(mydatamap);
		}
		cursor.close();
		db.close();
		dbHelper.close();
		return mydata;
	}

	public void deleteMyData(String coursecode, String handoutcode) {
		dbHelper = new MyDatabaseHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete("handoutTData", "coursecode=? and handoutcode=?",
				new String[] { coursecode, handoutcode });
		db.close();
		dbHelper.close();
	}

	/**
	 * True when the course is in the tab already. The stored codes and the wanted ones are then
	 * merged (stored first, new ones appended) into qd's "handoutcode", so that insertData keeps
	 * both.
	 */
	public boolean queryDownloaded(Map<String, String> qd, String coursecode,
			String handoutcode) {
		dbHelper = new MyDatabaseHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.query("handoutTData", null, "coursecode=?",
				new String[] { coursecode }, null, null, null);
		if (cursor.moveToFirst()) {
			String stored = cursor.getString(cursor.getColumnIndex("handoutcode"));
			if (!stored.equals(handoutcode)) {
				qd.put("handoutcode", Zyq_CnumberDataUtils.mergeCodes(stored, handoutcode));
			}
			downloaded = true;
		} else {
			downloaded = false;
		}
		cursor.close();
		db.close();
		dbHelper.close();
		return downloaded;
	}

}
