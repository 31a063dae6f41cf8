package com.zalrovik.mycourse;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the course page put into the cart's online (点播) tab: one row per course in handoutNData,
 * with the account that added it and the chosen chapter codes as a colon list ("c1:c2:").
 * Zyq_CdownloadDataUtils does the same for the download tab over handoutData, and
 * Zyq_CteachingDataUtils, through this class, for the handout tab over handoutTData.
 */
public class Zyq_CnumberDataUtils {
	MyDatabaseHelper dbHelper;
	SQLiteDatabase db;
	Context context;
	boolean downloaded;
	/** The tab's table and the column of its colon list. */
	private final String table;
	private final String codeColumn;

	public Zyq_CnumberDataUtils(Context context) {
		this(context, "handoutNData", "chaptercode");
	}

	protected Zyq_CnumberDataUtils(Context context, String table, String codeColumn) {
		this.context = context;
		this.table = table;
		this.codeColumn = codeColumn;
	}

	/* 插入数据：同一课程只留一行，新行替换旧行 */
	public void insertData(String title, String teacher, String ceinid,
			String pwd, String coursecode, String code) {
		dbHelper = new MyDatabaseHelper(context);
		db = dbHelper.getWritableDatabase();
		db.delete(table, "coursecode=?", new String[] { coursecode });
		db.execSQL("insert into " + table + " values(?,?,?,?,?,?)",
				new String[] { ceinid, pwd, coursecode, code, title,
						teacher });
		db.close();
		dbHelper.close();
	}

	public List<Map<String, String>> getMydata(Context context) {
		dbHelper = new MyDatabaseHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		List<Map<String, String>> mydata = new ArrayList<Map<String, String>>();
		Cursor cursor = db.query(table, null, null, null, null, null,
				null, null);
		while (cursor.moveToNext()) {
			Map<String, String> mydatamap = new HashMap<String, String>();
			mydatamap.put("ceinid", cursor.getString(cursor.getColumnIndex("ceinid")));
			mydatamap.put("pwd", cursor.getString(cursor.getColumnIndex("pwd")));
			mydatamap.put("coursecode", cursor.getString(cursor.getColumnIndex("coursecode")));
			mydatamap.put(codeColumn, cursor.getString(cursor.getColumnIndex(codeColumn)));
			mydatamap.put("title", cursor.getString(cursor.getColumnIndex("title")));
			mydatamap.put("teacher", cursor.getString(cursor.getColumnIndex("teacher")));
			mydata.add(mydatamap);
		}
		cursor.close();
		db.close();
		dbHelper.close();
		return mydata;
	}

	public void deleteMyData(String coursecode, String code) {
		dbHelper = new MyDatabaseHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.delete(table, "coursecode=? and " + codeColumn + "=?",
				new String[] { coursecode, code });
		db.close();
		dbHelper.close();
	}

	/**
	 * True when the course is in the tab already. The stored codes and the wanted ones are then
	 * merged (stored first, new ones appended) into qd under the code column, so that insertData keeps
	 * both.
	 */
	public boolean queryDownloaded(Map<String, String> qd, String coursecode,
			String code) {
		dbHelper = new MyDatabaseHelper(context);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = db.query(table, null, "coursecode=?",
				new String[] { coursecode }, null, null, null);
		if (cursor.moveToFirst()) {
			String stored = cursor.getString(cursor.getColumnIndex(codeColumn));
			if (!stored.equals(code)) {
				qd.put(codeColumn, mergeCodes(stored, code));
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

	/**
	 * "a:b:" merged with "b:c" gives "a:b:c:": the stored list, then each wanted code it lacks.
	 */
	static String mergeCodes(String stored, String wanted) {
		StringBuffer stringBuffer = new StringBuffer();
		List<String> have = new ArrayList<String>();
		for (String s : stored.split(":")) {
			if (s.length() > 0) {
				have.add(s);
				stringBuffer.append(s).append(":");
			}
		}
		for (String s : wanted.split(":")) {
			if (s.length() > 0 && !have.contains(s)) {
				have.add(s);
				stringBuffer.append(s).append(":");
			}
		}
		return stringBuffer.toString();
	}

}
