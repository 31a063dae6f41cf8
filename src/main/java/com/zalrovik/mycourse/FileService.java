/*
 * Stores download progress in the SQLite table "table1" through TaskpenHelper, so a download can
 * resume where it stopped. Each row ties a task id and thread id to a download path, a float
 * downloaded length and a status string. Rows also carry course and chapter codes for queryTaskId.
 * save1 inserts rows marked running, update rewrites their lengths, and getData returns the
 * lengths to resume from. Every method is synchronized on the instance, and all except delete run
 * inside a transaction that commits only when no exception is thrown.
 */
package com.zalrovik.mycourse;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.Map;

/**
 *功能：保存下载进度到数据库中，通过数据库查询下载进度实现断点下载
 */
public class FileService {
	/**
	 * Each method obtains its database from this helper on every call.
	 */
	private TaskpenHelper openHelper;

	public FileService(Context context) {
		openHelper = new TaskpenHelper(context);
	}

	public synchronized String getIDThreadStatus(String ThreadId,String id) {
		// Stays null when no row matches. When several rows match, the last one's status is
		// returned.
		String status=null;
		Cursor cursor = null;
		SQLiteDatabase database = openHelper.getReadableDatabase();
		database.beginTransaction();
		
		try{
			cursor=database.query("table1", null, "id=? and threadid=?", new String[]{id,ThreadId}, null, null, null);
			while(cursor.moveToNext()){
				status = cursor.getString(cursor.getColumnIndex("status"));
			}
			database.setTransactionSuccessful();
			return status;
		}finally{
			cursor.close();
			database.endTransaction();	
		}
		
	}
	/**
	 * Maps each thread id to its stored downlength for task id. The map is empty when the task has
	 * no rows.
	 */
	public synchronized Map<Integer, Float> getData(String path,int id) {
		SQLiteDatabase db = openHelper.getReadableDatabase();
		Cursor cursor = null;
		db.beginTransaction();
		try{
		cursor	 = db.rawQuery(
				"select threadid, downlength from table1 where id=? ",
				new String[] { String.valueOf(id) });
		Map<Integer, Float> data = new HashMap<Integer, Float>();
		while (cursor.moveToNext()) {
			data.put(cursor.getInt(0), cursor.getFloat(1));
		}
		db.setTransactionSuccessful();
		return data;
		}
		finally{
			cursor.close();
			db.endTransaction();
		}
	}
	/** 
	 * 将任务的状态更新为running
	 */  
	public synchronized void updateTaskThreadStatus_Running(int id){
		
		SQLiteDatabase db = openHelper.getReadableDatabase();
		db.beginTransaction();
		try{
		ContentValues values = new ContentValues();
		values.put("status", "running");
		db.update("table1", values, "id=?", new String[]{String.valueOf(id)});
		db.setTransactionSuccessful();
		}
		finally{
			db.endTransaction();
		}
	}
	
	/**
	 * Same as the fixed-status updates, but writes any status string the caller gives.
	 */
	public synchronized void changeTaskidThread(int id,String status){
	
		SQLiteDatabase db = openHelper.getReadableDatabase();
		db.beginTransaction();
		try{
		ContentValues values = new ContentValues();
		values.put("status", status);
		db.update("table1", values, "id=?", new String[]{String.valueOf(id)});
		db.setTransactionSuccessful();
		}
		finally{
			db.endTransaction();
		}
	}
	/** 
	 * 查询数据看中的id信息 
	 */  
	public synchronized  int queryTaskId(String coursecode,String chaptercode){
		// Returns 0 when no row matches coursecode and chaptercode. Otherwise it returns the id of
		// the last matching row.
		int  getid= 0;
		Cursor cursor=null;
		SQLiteDatabase db = openHelper.getReadableDatabase();
		db.beginTransaction();
		try{
		 cursor=db.query("table1", null, "coursecode=? and chaptercode=?", new String[]{coursecode,chaptercode}, null, null, null);
		 while(cursor.moveToNext()){
				getid = cursor.getInt(cursor.getColumnIndex("id"));
			}
			db.setTransactionSuccessful();
			return getid;
		}finally{
			cursor.close();
			db.endTransaction();	
		}
	}
	public synchronized boolean getFromWhichTask(int id){
		Cursor cursor=null;
		SQLiteDatabase db = openHelper.getReadableDatabase();
		boolean isSave = false;
		db.beginTransaction();
		try{
			cursor=db.query("table1", null, "id=?", new String[]{String.valueOf(id)}, null, null, null);
			// True as soon as at least one row exists for id.
			if(cursor.moveToFirst()){
				isSave=true;
			}

			db.setTransactionSuccessful();
			return isSave;
		}finally{
			cursor.close();
			db.endTransaction();	
		}
	}
	
	public synchronized void updateTaskThreadStatus_waiting(int id) {
		SQLiteDatabase db = openHelper.getReadableDatabase();
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("status", "waiting");
			db.update("table1", values, "id=?",
					new String[] { String.valueOf(id) });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	
	public synchronized void updateTaskThreadStatus_Finish(int id) {

		SQLiteDatabase db = openHelper.getReadableDatabase();
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("status", "finish");
			db.update("table1", values, "id=?",
					new String[] { String.valueOf(id) });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
	/**
	 * 保存下载的具体信息
	 */
	public synchronized void save1(String path, Map<Integer, Float> map,int id) {
		SQLiteDatabase database = openHelper.getWritableDatabase();
		database.beginTransaction();
		try {
			for (Map.Entry<Integer, Float> entry : map.entrySet()) {
				database.execSQL("insert into  table1 (id,downpath, threadid, downlength,status) values(?,?,?,?,?)",
						new Object[]{id,path, entry.getKey(), entry.getValue(),"running"});
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	
	}
	
	/** 
	 * 更新每条线程已经下载的文件长度 
	 */  
	public synchronized void update(Map<Integer, Float> map,int id) {
		SQLiteDatabase database = openHelper.getWritableDatabase();
		database.beginTransaction();
		try {
			// Only rows that already exist for id and the thread id change. Entries with no
			// matching row affect nothing.
			for (Map.Entry<Integer, Float> entry : map.entrySet()) {
				database.execSQL(
						"update  table1  set downlength=? where id=? and threadid=?",
						new Object[] { entry.getValue(),id, entry.getKey() });
			}
			database.setTransactionSuccessful();
		} finally {
			database.endTransaction();
		}
	}
     
	/**
	 * 删除对应路径的下载记录
	 */
	public synchronized void delete(String path) {
		// Runs outside a transaction and then closes the database. SQLiteOpenHelper reopens it on
		// the next get call.
		SQLiteDatabase database = openHelper.getWritableDatabase();
		database.execSQL(
		"delete from   table1  where downpath=?",
		new Object[]{path});
		database.close();
	}

}
