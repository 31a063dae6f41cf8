/*
 * Stores and reads download tasks in the SQLite table DownloadList, one row per task keyed by
 * taskid, holding course code, chapter, title, file name, URL, status, progress, byte counts and a
 * btn flag. Every method creates a fresh DBOpenHelper, opens the database, runs its query or
 * update, and closes both before returning, so no connection outlives a call. The methods are
 * synchronized on the instance, which keeps one call from swapping the shared db and dbHelper
 * fields while another call is using them. Rows enter through insert with status "starting", are
 * moved to "waiting" and "running" by the updateTaskStatus methods, and end as "finish" with
 * progress 100. Rows whose btn is 1 are the ones getBtn reports and getdeleteId collects and
 * removes.
 */
package com.zalrovik.mycourse;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 下载数据库操作类
 */
public class DownloadType_dataUtils {
	/**
	 * Reassigned at the start of every method and closed at its end; the instance lock taken by
	 * synchronized keeps two calls on one instance from using or closing each other's connection.
	 */
	private SQLiteDatabase db;
	private DBOpenHelper dbHelper;
	/**
	 * These fields, together with the status and btn fields further down, hold the values insert
	 * writes into a new row; insert resets them before each write, so between calls they only keep
	 * what the last insert used.
	 */
	int downloadLength;
	int filesize;
	int progress = 0;
	int taskId = 0;
	String number = null;
	private Context context; 
    /**
     * Only the context is kept here; no database is opened until a method runs, and each method
     * opens its own.
     */
    public DownloadType_dataUtils(Context context) {  
        this.context = context; 
    }
    
    /**
    * 删除下载
    *
    */
    public synchronized void deleteDownloadTask(int taskid){
    	// Removes every row with this taskid; an id with no row deletes nothing and raises no
    	// error.
    	this.dbHelper = new DBOpenHelper(context);
		this.db = dbHelper.getWritableDatabase();
		//已有就删除掉
		db.delete("DownloadList", "taskid=?", new String[]{String.valueOf(taskid)});
		if (dbHelper != null) {
			this.db.close();
			this.dbHelper.close();
		}
    }
    /**
    * 获取课程中标记为删除的任务，并将其从表中删除
    *
    */
    public synchronized List<Map<String,String>> getdeleteId(String coursecode,String deleteflag){
    	// Collects the course's rows whose btn is 1 as string maps of taskid, status and filename,
    	// then deletes those same rows, so the returned list is the only record left of them. Two
    	// back-to-back calls with no write in between return an empty list the second time.
    	List<Map<String,String>> list = new ArrayList<Map<String,String>>();
    	this.dbHelper = new DBOpenHelper(context);
		this.db = dbHelper.getWritableDatabase();
		Cursor c = db.query("DownloadList", null, "coursecode=? and btn=?", new String[]{coursecode,String.valueOf(1)}, null, null, null);
		while (c.moveToNext()) {
			Map<String,String> map = new HashMap<String, String>();
			String status = c.getString(c.getColumnIndex("status"));
			// taskid is read as an int and turned into text, so every value in these maps is a
			// String.
			String taskid = String.valueOf(c.getInt(c.getColumnIndex("taskid")));
			String filename = c.getString(c.getColumnIndex("filename"));
			
			map.put("taskid", taskid);
			map.put("status", status);
			map.put("filename", filename);
			list.add(map);
		}
		// Uses the same selection as the query, so the rows removed are exactly the rows read; the
		// list already holds copies of the values, so deleting the rows does not change it.
		db.delete("DownloadList", "coursecode=? and btn=?", new String[]{coursecode,String.valueOf(1)});
		c.close();
		if (dbHelper != null) {
			this.db.close();
			this.dbHelper.close();
		}
		return list;
    }
    
    /**
    * 判断当前课程是否有要删除的任务
    *
    */
    public synchronized boolean getBtn(String coursecode){
    	// True when at least one row of the course has btn 1, the same selection getdeleteId acts
    	// on; only moveToFirst decides, and no column is read.
    	boolean j = false;
    	this.dbHelper = new DBOpenHelper(context);
		this.db = dbHelper.getWritableDatabase();
		Cursor c = db.query("DownloadList", null, "coursecode=? and btn=?", new String[]{coursecode,String.valueOf(1)}, null, null, null);
		if(c.moveToFirst()){
			j = true;
		}
		c.close();
		if (dbHelper != null) {
			this.db.close();
			this.dbHelper.close();
		}
		return j;
    }
    
    /**
     * Returns the btn value of the task's row, or 0 when no row has this taskid, so a missing task
     * and a task with btn 0 look the same to the caller.
     */
    public synchronized Integer getBtn(int taskid){
    	int i = 0;
    	this.dbHelper = new DBOpenHelper(context);
		this.db = dbHelper.getReadableDatabase();
		Cursor c = db.query("DownloadList", null, "taskid=?", new String[]{String.valueOf(taskid)}, null, null, null);
		if (c.moveToFirst()) {
			i = c.getInt(c.getColumnIndex("btn"));
		}
		c.close();
		if (dbHelper != null) {
			this.db.close();
			this.dbHelper.close();
		}
		return i;
    }
    
    /**
     * Set to "starting" by insert and bound as the status of the row it inserts.
     */
    private String status = null;
    /**
     * Returns the task's status text, or an empty string when no row has this taskid; getStatus
     * below returns null in that case instead.
     */
    public synchronized String getStatue(int taskid){
    	String i = "";
    	this.dbHelper = new DBOpenHelper(context);
		this.db = dbHelper.getReadableDatabase();
		Cursor c = db.query("DownloadList", null, "taskid=?", new String[]{String.valueOf(taskid)}, null, null, null);
		if (c.moveToFirst()) {
			i = c.getString(c.getColumnIndex("status"));
		}
		c.close();
		if (dbHelper != null) {
			this.db.close();
			this.dbHelper.close();
		}
		return i;
    }
    
    /**
     * Writes one btn value to every row of the course, for example 0 to clear every mark in it or
     * 1 to mark the whole course.
     */
    public synchronized void updateBtns(int i,String coursecode){
    	this.dbHelper = new DBOpenHelper(context);
		this.db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("btn", i);
		db.update("DownloadList", values, "coursecode=?", new String[]{coursecode});
		if (dbHelper != null) {
			this.db.close();
			this.dbHelper.close();
		}
    }
    
    
    /**
     * Lists taskid and btn for each row of the course, in the shape updateFromList takes as input.
     */
    public synchronized List<Map<String,Integer>> getList(String courscode){
    	List<Map<String,Integer>>  list = new ArrayList<Map<String,Integer>>();
    	this.dbHelper = new DBOpenHelper(context);
		this.db = dbHelper.getWritableDatabase();
		Cursor c = db.query("DownloadList", null, "coursecode=?", new String[]{courscode}, null, null, null);
		while (c.moveToNext()) {
			Map<String,Integer> map = new HashMap<String,Integer>();
			int i = c.getInt(c.getColumnIndex("btn"));
			int taskid = c.getInt(c.getColumnIndex("taskid"));
			
			map.put("taskid", taskid);
			map.put("btn", i);
			list.add(map);
		}
		c.close();
		if (dbHelper != null) {
			this.db.close();
			this.dbHelper.close();
		}
		return list;
    }
    
    /**
     * Flips btn for each entry: 0 becomes 1 and any other value becomes 0, so an entry {taskid=7,
     * btn=1} writes btn 0 to task 7. Each map needs both keys, since the Integer values are
     * unboxed; each entry opens and closes its own connection through changeList, and that nested
     * synchronized call works because Java monitors are reentrant.
     */
    public synchronized void updateFromList(List<Map<String,Integer>> list){
    	int btn;
    	for (int i = 0; i < list.size(); i++) {
    		btn = list.get(i).get("btn");
    		if (btn == 0) {
    			changeList(list.get(i).get("taskid"),1);
			}else{
				changeList(list.get(i).get("taskid"),0);
			}
		}
    }
    
    /**
     * Sets btn on the one task's row; an unknown id updates no rows.
     */
    public synchronized void changeList(int id,int btn){
    	this.dbHelper = new DBOpenHelper(context);
		this.db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("btn", btn);
		db.update("DownloadList", values, "taskid=?", new String[]{String.valueOf(id)});
		if (dbHelper != null) {
			this.db.close();
			this.dbHelper.close();
		}
    }
    
    /**
     * Sets the btn column of the row with this taskid, the same update changeList makes.
     */
    public synchronized void updateBtn(int taskid,int btn){
    	this.dbHelper = new DBOpenHelper(context);
		this.db = dbHelper.getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("btn", btn);
		db.update("DownloadList", values, "taskid=?", new String[]{String.valueOf(taskid)});
		if (dbHelper != null) {
			this.db.close();
			this.dbHelper.close();
		}
    }

    /**
    *
    * 查询当前下载的文件已经下载的大小 和文件总长度
    * getLength
    *
    */
    public synchronized String getLength(int taskid) {
    	// Builds text such as "5M/20M" from the stored byte counts, each divided twice by 1024
    	// with integer division: 5,500,000 bytes gives 5,371 and then 5, and any count under
    	// 1,048,576 bytes shows as 0M. Returns null when no row has this taskid.
    	String length = null;
    	this.dbHelper = new DBOpenHelper(context);
		this.db = dbHelper.getReadableDatabase();
		Cursor c = db.query("DownloadList", null, "taskid=?", new String[]{String.valueOf(taskid)}, null, null, null);
		if (c.moveToFirst()) {
			int downloadLength = c.getInt(c.getColumnIndex("downloadLength"))/1024/1024;
			int filesize = c.getInt(c.getColumnIndex("filesize"))/1024/1024;
			length = String.valueOf(downloadLength)+"M/"+String.valueOf(filesize) +"M";
		}
		c.close();
		if (dbHelper != null) {
			this.db.close();
			this.dbHelper.close();
		}
		return length;
	}

	/**
      * 更新当前任务的状态
      *
      * updatetaskidStatus
      * @param taskid
      * @param status
      */
	public synchronized void updatetaskidStatus(int taskid,String status) {
		// Writes the given status text as passed, with no check that it is one of the values other
		// methods compare against, such as "waiting", "running" or "finish".
		this.dbHelper = new DBOpenHelper(context);
		this.db = dbHelper.getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("status", status);
		db.update("DownloadList", values, "taskid=?", new String[]{String.valueOf(taskid)});
		if (dbHelper != null) {
			this.db.close();
			this.dbHelper.close();
		}
	}
	/**
	 * 查询第一个处于给定状态的任务，没有则返回空值
	 * InitDownloadTask
	 * @param status
	 * @return
	 */
	public synchronized TaskInfo InitDownloadTask(String status){
		// Builds a TaskInfo from the first row whose status matches, or returns null when none
		// does. The query has no ORDER BY, so which of several matching rows comes first is left
		// to SQLite.
		TaskInfo taskinfo = null;
        this.dbHelper = new DBOpenHelper(context);
    	this.db = dbHelper.getReadableDatabase();
    	Cursor cursor = db.query("DownloadList", null, "status=?", new String[]{status}, null, null, null);
    	if (cursor.moveToFirst()) {
    		taskinfo = new TaskInfo();
			int taskid1 = cursor.getInt(cursor.getColumnIndex("taskid"));
			String urlpath = cursor.getString(cursor.getColumnIndex("urlpath"));
			String filename = cursor.getString(cursor.getColumnIndex("filename"));
			String chapter = cursor.getString(cursor.getColumnIndex("chapter"));
			String coursecode = cursor.getString(cursor.getColumnIndex("coursecode"));
			taskinfo.setTaskId(taskid1);
			taskinfo.setUrlpath(urlpath);
			taskinfo.setTaskName(filename);
			taskinfo.setChapter(chapter);
			taskinfo.setCoursecode(coursecode);
			// The TaskInfo is marked "running" whatever status the row has; the row in the table
			// keeps its stored status, and the other single-task finders below do the same.
			taskinfo.setStatus("running");
		}
    	cursor.close();
        if (dbHelper != null) {  
            this.db.close();  
            this.dbHelper.close();  
        }
        return taskinfo;
	}
	/**
	 * 查询另一个处于给定状态的任务，没有则返回空值
	 * ContinueDownloadTask
	 * @param status
	 * @param taskid
	 * @return
	 */
	public synchronized TaskInfo ContinueDownloadTask(String status,int taskid){
		// Works like InitDownloadTask but skips the row of the given taskid, so a caller can look
		// for a task other than the one it holds; returns null when no other row has that status.
		TaskInfo taskinfo = null;
        this.dbHelper = new DBOpenHelper(context);
    	this.db = dbHelper.getReadableDatabase();
    	Cursor cursor = db.query("DownloadList", null, "status=? and taskid<>?", new String[]{status,String.valueOf(taskid)}, null, null, null);
    	if (cursor.moveToFirst()) {
    		taskinfo = new TaskInfo();
			int taskid1 = cursor.getInt(cursor.getColumnIndex("taskid"));
			String urlpath = cursor.getString(cursor.getColumnIndex("urlpath"));
			String filename = cursor.getString(cursor.getColumnIndex("filename"));
			String chapter = cursor.getString(cursor.getColumnIndex("chapter"));
			String coursecode = cursor.getString(cursor.getColumnIndex("coursecode"));
			taskinfo.setTaskId(taskid1);
			taskinfo.setUrlpath(urlpath);
			taskinfo.setTaskName(filename);
			taskinfo.setChapter(chapter);
			taskinfo.setCoursecode(coursecode);
			taskinfo.setStatus("running");
		}
    	cursor.close();
        if (dbHelper != null) {  
            this.db.close();  
            this.dbHelper.close();  
        }
        return taskinfo;
	}
	/**
	 * 查询另一个既未完成也未处于开始状态的任务，没有则返回空值
	 * getNewRunningDownloadTask
	 * @param taskid
	 * @return
	 */
	public synchronized TaskInfo getNewRunningDownloadTask(int taskid){
		// Picks another task whose status is neither "finish" nor "starting", which takes in
		// "waiting" and "running" rows and any other stored text; the given taskid is excluded.
		// Rows whose status is NULL never match, since a <> comparison with NULL is not true in
		// SQL.
		TaskInfo taskinfo = null;
        this.dbHelper = new DBOpenHelper(context);
    	this.db = dbHelper.getReadableDatabase();
    	Cursor cursor = db.query("DownloadList", null, "status<>? and status<>? and taskid<>?", new String[]{"finish","starting",String.valueOf(taskid)}, null, null, null);
    	if (cursor.moveToFirst()) {
    		taskinfo = new TaskInfo();
			int taskid1 = cursor.getInt(cursor.getColumnIndex("taskid"));
			String urlpath = cursor.getString(cursor.getColumnIndex("urlpath"));
			String filename = cursor.getString(cursor.getColumnIndex("filename"));
			String chapter = cursor.getString(cursor.getColumnIndex("chapter"));
			String coursecode = cursor.getString(cursor.getColumnIndex("coursecode"));
			taskinfo.setTaskId(taskid1);
			taskinfo.setUrlpath(urlpath);
			taskinfo.setTaskName(filename);
			taskinfo.setChapter(chapter);
			taskinfo.setCoursecode(coursecode);
			taskinfo.setStatus("running");
		}
    	cursor.close();
        if (dbHelper != null) {  
            this.db.close();  
            this.dbHelper.close();  
        }
        return taskinfo;
	}
	
	
	/**
	 * 查询另一个处于等待状态的任务，没有则返回空值
	 *
	 * @param taskid
	 * @return
	 */
	public synchronized TaskInfo getNewDeleteDownloadTask(int taskid){
		// Finds a task other than the given one whose status is "waiting"; returns null when there
		// is none.
		TaskInfo taskinfo = null;
		this.dbHelper = new DBOpenHelper(context);
		this.db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query("DownloadList", null, "status=? and taskid<>?", new String[]{"waiting",String.valueOf(taskid)}, null, null, null);
		if (cursor.moveToFirst()) {
			taskinfo = new TaskInfo();
			int taskid1 = cursor.getInt(cursor.getColumnIndex("taskid"));
			String urlpath = cursor.getString(cursor.getColumnIndex("urlpath"));
			String filename = cursor.getString(cursor.getColumnIndex("filename"));
			String chapter = cursor.getString(cursor.getColumnIndex("chapter"));
			String coursecode = cursor.getString(cursor.getColumnIndex("coursecode"));
			taskinfo.setTaskId(taskid1);
			taskinfo.setUrlpath(urlpath);
			taskinfo.setTaskName(filename);
			taskinfo.setChapter(chapter);
			taskinfo.setCoursecode(coursecode);
			taskinfo.setStatus("running");
		}
		cursor.close();
		if (dbHelper != null) {
			this.db.close();
			this.dbHelper.close();
		}
		return taskinfo;
	}
	/**
	 * 按 taskid 查询任务，没有则返回空值
	 * getNewDownloadTask2
	 * @param taskid
	 * @return
	 */
	public synchronized TaskInfo getNewDownloadTask2(int taskid){
		// Looks the task up by its own id with no status filter, so a finished task is returned
		// too, again with its TaskInfo status set to "running".
		TaskInfo taskinfo = null;
        this.dbHelper = new DBOpenHelper(context);
    	this.db = dbHelper.getReadableDatabase();
    	Cursor cursor = db.query("DownloadList", null, "taskid=?", new String[]{String.valueOf(taskid)}, null, null, null);
    	if (cursor.moveToFirst()) {
    		taskinfo = new TaskInfo();
			int taskid1 = cursor.getInt(cursor.getColumnIndex("taskid"));
			String urlpath = cursor.getString(cursor.getColumnIndex("urlpath"));
			String filename = cursor.getString(cursor.getColumnIndex("filename"));
			String chapter = cursor.getString(cursor.getColumnIndex("chapter"));
			String coursecode = cursor.getString(cursor.getColumnIndex("coursecode"));
			taskinfo.setTaskId(taskid1);
			taskinfo.setUrlpath(urlpath);
			taskinfo.setTaskName(filename);
			taskinfo.setChapter(chapter);
			taskinfo.setCoursecode(coursecode);
			taskinfo.setStatus("running");
		}
    	cursor.close();
        if (dbHelper != null) {  
            this.db.close();  
            this.dbHelper.close();  
        }
        return taskinfo;
	}
	
	/**
	 * 查询 taskid 小于给定值且未完成的任务，没有则返回空值
	 * getNewDownloadTask1
	 * @param taskid
	 * @return
	 */
	public synchronized TaskInfo getNewDownloadTask1(int taskid){
		// Returns an unfinished task whose taskid is smaller than the given one; with a given id
		// of 10 and unfinished rows 3 and 8, either may come back, as the query has no ORDER BY.
		TaskInfo taskinfo = null;
        this.dbHelper = new DBOpenHelper(context);
    	this.db = dbHelper.getReadableDatabase();
    	Cursor cursor = db.query("DownloadList", null, "status<>?and taskid<?", new String[]{"finish",String.valueOf(taskid)}, null, null, null);
    	if (cursor.moveToFirst()) {
    		taskinfo = new TaskInfo();
			int taskid1 = cursor.getInt(cursor.getColumnIndex("taskid"));
			String urlpath = cursor.getString(cursor.getColumnIndex("urlpath"));
			String filename = cursor.getString(cursor.getColumnIndex("filename"));
			String chapter = cursor.getString(cursor.getColumnIndex("chapter"));
			String coursecode = cursor.getString(cursor.getColumnIndex("coursecode"));
			taskinfo.setTaskId(taskid1);
			taskinfo.setUrlpath(urlpath);
			taskinfo.setTaskName(filename);
			taskinfo.setChapter(chapter);
			taskinfo.setCoursecode(coursecode);
			taskinfo.setStatus("running");
		}
    	cursor.close();
        if (dbHelper != null) {  
            this.db.close();  
            this.dbHelper.close();  
        }
        return taskinfo;
	}
	
	
	/**
	 * 
	 * 查询所有未完成的任务，用于加入下载队列
	 * updateDataToDownloadQueue
	 */
	public synchronized List<TaskInfo> updateDataToDownloadQueue(){
		// Builds a TaskInfo for each row whose status is not "finish", keeping the stored status
		// in each, unlike the single-task finders above. Rows with a NULL status are left out
		// because the comparison is not true for NULL, and an empty list comes back when every
		// task is finished or the table is empty.
		List<TaskInfo> list = new ArrayList<TaskInfo>();
        this.dbHelper = new DBOpenHelper(context);
    	this.db = dbHelper.getReadableDatabase();
    	Cursor c = db.query("DownloadList", null, "status !=?", new String[]{"finish"}, null, null, null);
    	while (c.moveToNext()) { 
    		TaskInfo taskinfo = new TaskInfo();
			int tid = c.getInt(c.getColumnIndex("taskid"));
			String urlpath = c.getString(c.getColumnIndex("urlpath"));
			String filename = c.getString(c.getColumnIndex("filename"));
			String chapter = c.getString(c.getColumnIndex("chapter"));
			String coursecode = c.getString(c.getColumnIndex("coursecode"));
			String status = c.getString(c.getColumnIndex("status"));
			taskinfo.setTaskId(tid);
			taskinfo.setUrlpath(urlpath);
			taskinfo.setTaskName(filename);
			taskinfo.setChapter(chapter);
			taskinfo.setCoursecode(coursecode);
			taskinfo.setStatus(status);
			list.add(taskinfo);
		}
    	c.close();
        if (dbHelper != null) {  
            this.db.close();  
            this.dbHelper.close();  
        } 
        return list;
	}
	
	/**
	  *
	  * 查询进度
	  * getProgress
	  * @param taskid
	  * @return
	  */
	public synchronized int getProgress(int taskid) {
		// Returns the stored progress of the task, or 0 when no row has this taskid.
		this.dbHelper = new DBOpenHelper(context);
		this.db = dbHelper.getReadableDatabase();
		int progress = 0;
		ContentValues values = new ContentValues(); 
		values.put("taskid", taskid);
		Cursor cursor = db.query("DownloadList", null, "taskid=?", new String[]{String.valueOf(taskid)}, null, null, null);
		if (cursor.moveToFirst()) {
			progress = cursor.getInt(cursor.getColumnIndex("progress"));
		}
		cursor.close();
		if (dbHelper != null) {
			this.db.close();
			this.dbHelper.close();
		}
		return progress;
	}
	
	/**
	 * 
	 * 查询当前任务的状态
	 * getStatus
	 * @param taskid
	 * @return
	 */
	public synchronized String getStatus(int taskid) {
		// Returns the stored status, or null when no row has this taskid.
		this.dbHelper = new DBOpenHelper(context);
		this.db = dbHelper.getReadableDatabase();
		String status = null;
		ContentValues values = new ContentValues(); 
		values.put("taskid", taskid);
		Cursor cursor = db.query("DownloadList", null, "taskid=?", new String[]{String.valueOf(taskid)}, null, null, null);
		if (cursor.moveToFirst()) {
			status = cursor.getString(cursor.getColumnIndex("status"));
		}
		cursor.close();
		if (dbHelper != null) {
			this.db.close();
			this.dbHelper.close();
		}
		return status;
	}
	
	/**
	 * Lists taskid and status for every row. Status passes through String.valueOf, so a NULL
	 * status column appears as the text "null" rather than a null value.
	 */
	public synchronized List<Map<String,String>> getMap(){
		List<Map<String,String>> list = new ArrayList<Map<String,String>>();
		this.dbHelper = new DBOpenHelper(context);
		this.db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query("DownloadList", null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			Map<String,String> map = new HashMap<String,String>();
			int taskid = cursor.getInt(cursor.getColumnIndex("taskid"));
			String status = cursor.getString(cursor.getColumnIndex("status"));
			map.put("taskid", String.valueOf(taskid));
			map.put("status", String.valueOf(status));
			list.add(map);
		}
		cursor.close();
		if (dbHelper != null) {
			this.db.close();
			this.dbHelper.close();
		}
		return list;
	}
	

    /**
     * Holds the map getProgressBar built last; each call assigns a new map, so a map returned
     * earlier is not changed by a later call.
     */
    Map<String, Integer> map;
    /**
     * 查询当前任务的进度、已下载长度和文件大小
     * getProgressBar
     * @param taskid
     * @return
     */
    public synchronized Map<String, Integer> getProgressBar(int taskid) {
		// Returns progress, downloadLength, filesize and taskid for the task, or an empty map when
		// no row matches, so callers need to check for missing keys before unboxing.
		map = new HashMap<String, Integer>();
    	this.dbHelper = new DBOpenHelper(context);
		this.db = dbHelper.getReadableDatabase();
		Cursor c = db.query("DownloadList", null, "taskid=?", new String[]{String.valueOf(taskid)}, null, null, null);
		// If several rows shared the id, each later row would overwrite the values the earlier one
		// put in the map.
		while (c.moveToNext()) {
			Integer progress = c.getInt(c.getColumnIndex("progress"));
			Integer downloadLength = c.getInt(c.getColumnIndex("downloadLength"));
			Integer filesize = c.getInt(c.getColumnIndex("filesize"));
			map.put("progress", progress);
			map.put("downloadLength", downloadLength);
			map.put("filesize", filesize);
			map.put("taskid", taskid);
		}
		c.close();
		if (dbHelper != null) {
			this.db.close();
			this.dbHelper.close();
		}
		return map;
    }

    /**
     * Written by insert as the btn of each new row, always 0, so new tasks start unmarked.
     */
    private int btn = 0;
    
    /**
     * Result of the last checkTaskSave call.
     */
    boolean save = false;
	
    String status3 = null;
    String filename = "0";
    /**
     * 插入数据，文件名取下载地址的最后一段
     * insert
     * @param coursecode
     * @param chaptercode
     * @param title
     * @param chapter
     * @param downloadpath
     */
	public synchronized void insert(String coursecode, String chaptercode,String title,String chapter,String downloadpath) {
		filename = "0";
		filename = downloadpath.replace("http://","");
		String[] url = downloadpath.split("/");
		if (url != null) {
			filename = url[url.length-1];
		}
		// Every new task starts with number "0", progress 0, zero byte counts and btn 0.
		number = "0";
    	progress = 0;
		downloadLength = 0;
		filesize = 0;
		btn = 0;
		this.dbHelper = new DBOpenHelper(context);
		this.db = dbHelper.getWritableDatabase();
		// New rows always start as "starting", a status getNewRunningDownloadTask skips.
		status = "starting";
		// The insert is positional: null fills the first column, and the twelve bound strings, in
		// the order coursecode, chaptercode, status, progress, title, chapter, number, filename,
		// download path, downloadLength, filesize and btn, must match the table's column order
		// after it. Nothing here looks for an existing row, so inserting the same chapter twice
		// gives two rows; querysave and checkTaskSave can detect an existing one.
		db.execSQL("insert into DownloadList values(null,?,?,?,?,?,?,?,?,?,?,?,?)", new String[]{coursecode,chaptercode,status,String.valueOf(progress),title,chapter,number,filename,downloadpath,String.valueOf(downloadLength),String.valueOf(filesize),String.valueOf(btn)});
		if (dbHelper != null) {
			this.db.close();
			this.dbHelper.close();
		}
	}

    /**
     * Result of the last queryId call.
     */
    private Integer id;
	/**
     * 查询 taskid
     * queryId
     */ 
	public synchronized Integer queryId(String coursecode, String chaptercode) {
    	// Matches on chaptercode, the second argument insert stores, not on the chapter text that
    	// querysave compares.
    	this.dbHelper = new DBOpenHelper(context);
		this.db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query("DownloadList", null, "coursecode=? and chaptercode=? ", new String[]{coursecode,chaptercode}, null, null, null);
		// When several rows match, the taskid of the last row read is returned. A call with no
		// matching row returns null.
		id = null;
		while (cursor.moveToNext()) {
			id = cursor.getInt(cursor.getColumnIndex("taskid"));
		}
		cursor.close();
		if (dbHelper != null) {
			this.db.close();
			this.dbHelper.close();
		}
		return id;
	}
	
	/**
	 * Result of the last querysave call.
	 */
	boolean t;
    /**
     * 
     *  查询 chapter 并且返回是否有相同的数据
     * querysave
     * @param coursecode
     * @param chapter
     * @return
     */
	public synchronized boolean querysave(String coursecode,String chapter) {
		// True when any row has this course code and chapter text; it compares chapter, not
		// chaptercode, so two rows with different codes but the same chapter text count as a
		// match.
		this.dbHelper = new DBOpenHelper(context);
		this.db = dbHelper.getReadableDatabase();
		Cursor cursor = db.query("DownloadList", null, "coursecode=? and chapter=? ", new String[]{coursecode,chapter }, null, null, null);
		if (cursor.moveToFirst()) {
			t = true;
		}else{
			t = false;
		}
		cursor.close();
		if (dbHelper != null) {
			this.db.close();
			this.dbHelper.close();
		}
		return t;
	}
	
    /**
     * 下载完成 更改状态
     * updateTaskStatus_Finish
     * @param taskid
     */
	public synchronized void updateTaskStatus_Finish(int taskid,long downloadLength,long filesize) {
		// Marks the task done with status "finish", progress 100 and the final byte counts.
		// getDownloadeverItem selects on progress 100 and the list and finder queries test for
		// "finish", so both columns change together here.
		this.dbHelper = new DBOpenHelper(context);
		this.db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("status", "finish");
		values.put("progress", 100);
		values.put("downloadLength", downloadLength);
		values.put("filesize", filesize);
		db.update("DownloadList", values, "taskid=?", new String[]{String.valueOf(taskid)});
		if (dbHelper != null) {
			this.db.close();
			this.dbHelper.close();
		}
	}
	
    /**
     * 设置当前文件下载状态 为 等待
     * updateTaskStatus_Waitting
     * @param taskid
     */
	public synchronized void updateTaskStatus_Waitting(int taskid) {
		// Changes only the status column; progress and byte counts keep their last values, so a
		// waiting task still reports its earlier progress.
		this.dbHelper = new DBOpenHelper(context);
		this.db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("status", "waiting");
		db.update("DownloadList", values, "taskid=?", new String[]{String.valueOf(taskid)});
		if (dbHelper != null) {
			this.db.close();
			this.dbHelper.close();
		}
	}
    /**
     * 设置当前文件下载状态为 进行中  同时更新下载的进度
     * updateTaskStatus_Running
     * @param taskid
     * @param Progress
     * @param downloadSize
     * @param fileSize
     */
	public synchronized void updateTaskStatus_Running(int taskid, int Progress,long downloadSize,long fileSize){
		// Stores the running state together with the latest progress and byte counts, which are
		// passed as long values.
		this.dbHelper = new DBOpenHelper(context);
		this.db = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("status", "running");
			values.put("progress", Progress);
			values.put("downloadLength", downloadSize);
			values.put("filesize", fileSize);
			db.update("DownloadList", values, "taskid=?", new String[]{String.valueOf(taskid)});
		
		if (dbHelper != null) {
			this.db.close();
			this.dbHelper.close();
		}
	}
    /**
     * 设置当前文件下载状态为 进行中
     * updateTaskStatus_Running
     * @param taskid
     */
	public synchronized void updateTaskStatus_Running(int taskid) {
		// Changes only the status, leaving progress and byte counts as they were.
		this.dbHelper = new DBOpenHelper(context);
		this.db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("status", "running");
		db.update("DownloadList", values, "taskid=?", new String[]{String.valueOf(taskid)});
		if (dbHelper != null) {
			this.db.close();
			this.dbHelper.close();
		}
	}

	/**
	 * 查询任务的课程、章节、文件名、下载地址和标题
	 * @param taskid
	 * @return
	 */
	public synchronized Map<String, String> getStatusMap(int taskid) {
		// Returns null when no row has this taskid; otherwise the map holds coursecode, chapter,
		// filename, title and the stored URL under the key "downloadpath", the name insert gives
		// that parameter.
		Map<String,String> map = null;
		this.dbHelper = new DBOpenHelper(context);
		this.db = dbHelper.getWritableDatabase();
		Cursor c = db.query("DownloadList", null, "taskid=?", new String[]{String.valueOf(taskid)}, null, null, null);
		while (c.moveToNext()) {
			map = new HashMap<String,String>();
			String filename = c.getString(c.getColumnIndex("filename"));
			String path = c.getString(c.getColumnIndex("urlpath"));
			String chapter = c.getString(c.getColumnIndex("chapter"));
			String coursecode = c.getString(c.getColumnIndex("coursecode"));
			String title = c.getString(c.getColumnIndex("title"));
			
			map.put("coursecode", coursecode);
			map.put("chapter", chapter);
			map.put("filename", filename);
			map.put("downloadpath", path);
			map.put("title", title);
		}
		c.close();
		if (dbHelper != null) {
			this.db.close();
			this.dbHelper.close();
		}
		return map;
	}

	
	/***
	 * 查询 下载列表  把 相同课程 数据分类
	 * @return
	 */
	public synchronized List<Map<String, String>> getDownloadList() {
    	// Groups tasks by course for the in-progress list: for each distinct coursecode it counts
    	// finished rows as "numbering" and all rows as "number", keeps the title of the last row
    	// read, and takes "chapter" from the last "running" row, or "1" when none is running. A
    	// course enters the list only when numbering is below number, so with 3 rows of which 1 is
    	// finished it shows numbering "1" and number "3", while a course whose rows are all
    	// finished is left out.
    	listing = new ArrayList<Map<String, String>>();
    	this.dbHelper = new DBOpenHelper(context);
		this.db = dbHelper.getWritableDatabase();
		int i = 0;
		Cursor cursor =  db.query("DownloadList", null, null, null, null, null, null);
 		// This first pass only counts the rows, so the array below can be sized.
 		while (cursor.moveToNext()) {
 			 cursor.getString(cursor.getColumnIndex("coursecode"));
			 i++;
		}
 		cursor.close();
 		if (i > 0) {
 			String[] s = new String[i]; 
 			Cursor cursor1 = db.query("DownloadList", null, null, null, null, null, null);
 			i = 0;
 			while (cursor1.moveToNext()) {
 				String rid = cursor1.getString(cursor1.getColumnIndex("coursecode"));
 				s[i] = rid;
 				i++;
 			} 
 			cursor1.close();
 			List<String> list = Arrays.asList(s);
 			// The HashSet removes duplicate course codes; its iteration order, and so the order of
 			// the returned list, does not follow the table.
 			HashSet<String> set = new HashSet<String>(list);
 			Object rid[] = set.toArray();

 			int sid = 0;
 			int guid = 0;
 			String title = null;
 			String chapter = "1"; 
 			for (int ii = 0; ii < rid.length; ii++) {
 				// Reset for each course so that a chapter from the previous course is not carried
 				// over.
 				chapter = "1";
 	    		Map<String,String> map = new HashMap<String, String>();
 	 			Cursor c = db.query("DownloadList", null, "coursecode=?", new String[]{String.valueOf(rid[ii])}, null, null, null);
 	 			while (c.moveToNext()) {
 	 				String status1 = c.getString(c.getColumnIndex("status"));
 	 				// Rows with any other status, including "starting" and "waiting", count only
 	 				// toward the total.
 	 				if ("finish".equals(status1)) {
							sid = sid+1;
					}
					if ("running".equals(status1)) {
							chapter = c.getString(c.getColumnIndex("chapter"));
					}
 	 				guid = guid+1;
 	 				title = c.getString(c.getColumnIndex("title"));
 				}
 	            c.close();
 	            map.put("numbering", String.valueOf(sid));
 	            map.put("number", String.valueOf(guid));
 	            map.put("coursecode", String.valueOf(rid[ii]));
 	            map.put("title", title);
 	            map.put("chapter", chapter);
				if(sid<guid){
					listing.add(map);
				}
				// The counters are declared outside the loop, so they are zeroed here before the
				// next course.
				guid = 0;
				sid = 0;
 			}
 			if (dbHelper != null) {
 				this.db.close();
 				this.dbHelper.close();
 			} 
 		}
 		if (dbHelper != null) {
			this.db.close();
			this.dbHelper.close();
		}
 		return listing;
    }
    
	/***
	 * 查询 已下载列表 把 相同课程 数据分类
	 * @return
	 */
	public synchronized List<Map<String, String>> getDownloadeverList() {
		// Builds the same per-course grouping as getDownloadList, without the chapter entry, but
		// keeps each course that has at least one finished row; a course with 1 of 3 rows finished
		// appears in both lists.
		listing = new ArrayList<Map<String, String>>();
    	this.dbHelper = new DBOpenHelper(context);
		this.db = dbHelper.getWritableDatabase();
		int i = 0;
		Cursor cursor =  db.query("DownloadList", null, null, null, null, null, null);
 		while (cursor.moveToNext()) {
			 cursor.getString(cursor.getColumnIndex("coursecode"));
			 i++;
		}
 		cursor.close();
 		if (i > 0) {
 			String[] s = new String[i];
 			Cursor cursor1 =  db.query("DownloadList", null, null, null, null, null, null);
 			i = 0;
 			while (cursor1.moveToNext()) {
 				String rid = cursor1.getString(cursor1.getColumnIndex("coursecode"));
 				s[i] = rid;
 				i++;
 			} 
 			cursor1.close();
 			List<String> list = Arrays.asList(s);
 			HashSet<String> set = new HashSet<String>(list);
 			Object rid[] = set.toArray();
 			
 			int sid = 0;
 			int guid = 0;
 			String title = null;
 			for (int ii = 0; ii < rid.length; ii++) {
 	    		Map<String,String> map = new HashMap<String, String>();
 	 			Cursor c = db.query("DownloadList", null, "coursecode=?", new String[]{String.valueOf(rid[ii])}, null, null, null);
 	 			while (c.moveToNext()) {
 	 				String status1 = c.getString(c.getColumnIndex("status"));
 	 				if ("finish".equals(status1)) {
							sid = sid+1;
					}
 	 				guid = guid+1;
 	 				title = c.getString(c.getColumnIndex("title"));
 				}
 	            c.close();
 	            map.put("numbering", String.valueOf(sid));
 	            map.put("number", String.valueOf(guid));
 	            map.put("coursecode", String.valueOf(rid[ii]));
 	            map.put("title", title);
				if(sid>0){
					listing.add(map);
				}
				guid = 0;
				sid = 0;
 			}
 			if (dbHelper != null) {
 				this.db.close();
 				this.dbHelper.close();
 			} 
 		}
 		if (dbHelper != null) {
			this.db.close();
			this.dbHelper.close();
		}
    	return listing;
    }
    
	 /**
     * 查询任务状态
     * queryTaskStatus
     * @param taskid
     */
    public synchronized String queryTaskStatus(int taskid) {
    	// Same lookup as queryTaskThreadStatus: the status of the task's row, and if several rows
    	// share the id, the last row read wins.
    	this.dbHelper = new DBOpenHelper(context);
		this.db = dbHelper.getWritableDatabase();
		Cursor cursor = db.query("DownloadList", null, "taskid=?", new String[]{String.valueOf(taskid)}, null, null, null);
		// With no matching row this returns null.
		statues = null;
		while (cursor.moveToNext()) {
			statues = cursor.getString(cursor.getColumnIndex("status"));
		}
		cursor.close();
		if (dbHelper != null) {
			this.db.close();
			this.dbHelper.close();
		}
		return statues;
	}
    /**
     * 获取下载信息
     * getContinueMap
     * @param taskid
     * @return
     */
    public synchronized Map<String, String> getContinueMap(int taskid) {
		// Returns null when no row has this taskid; otherwise a map of status, urlpath, filename,
		// coursecode and chapter. If several rows shared the id, a new map would be built for each
		// and the last one returned.
		Map<String,String> map = null;
		this.dbHelper = new DBOpenHelper(context);
		this.db = dbHelper.getWritableDatabase();
		Cursor cursor = db.query("DownloadList", null, "taskid=?", new String[]{String.valueOf(taskid)}, null, null, null);
 		while (cursor.moveToNext()) {
 			map = new HashMap<String, String>();
 			String statues = cursor.getString(cursor.getColumnIndex("status"));
 			String urlpath = cursor.getString(cursor.getColumnIndex("urlpath"));
			String filename = cursor.getString(cursor.getColumnIndex("filename"));
			String coursecode = cursor.getString(cursor.getColumnIndex("coursecode"));
			String chapter = cursor.getString(cursor.getColumnIndex("chapter"));
			
			map.put("status", statues);
			map.put("urlpath", urlpath);
			map.put("filename", filename);
    		map.put("coursecode", coursecode);
    		map.put("chapter", chapter);
 		}
 		cursor.close();
       if (dbHelper != null) {  
          this.db.close();  
          this.dbHelper.close();  
       }
       return map;
    }
    
    
    
    /**
     * Shared by queryTaskStatus and queryTaskThreadStatus, each of which resets it to null before
     * reading.
     */
    String statues = null;
    /**
     * Returns the task's status or null, just as queryTaskStatus does.
     */
    public synchronized String queryTaskThreadStatus(int taskid) {
    	this.dbHelper = new DBOpenHelper(context);
		this.db = dbHelper.getWritableDatabase();
		Cursor cursor = db.query("DownloadList", null, "taskid=?", new String[]{String.valueOf(taskid)}, null, null, null);
		// With no matching row this returns null.
		statues = null;
		while (cursor.moveToNext()) {
			statues = cursor.getString(cursor.getColumnIndex("status"));
		}
		cursor.close();
		if (dbHelper != null) {
			this.db.close();
			this.dbHelper.close();
		}
		return statues;
	}
    /**
    *  更新 文件名
    * updateDownloadlistitem
    * @param name
    * @param taskid
    */
    public synchronized void updateDownloadlistitem(String name,int taskid) {
    	// Overwrites only the stored filename; urlpath stays as it was, so after this the name no
    	// longer has to match the last segment of the URL that insert took it from.
    	this.dbHelper = new DBOpenHelper(context);
		this.db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("filename", name);
		db.update("DownloadList", values, "taskid=?", new String[]{String.valueOf(taskid)});
		if (dbHelper != null) {
			this.db.close();
			this.dbHelper.close();
		}
	}
    
    
    /**
     * Holds the list getDownloadItem or getDownloadeverItem built last; each call assigns a new
     * list.
     */
    private List<Map<String, Object>> list;
    /**
     * Holds the list getDownloadList or getDownloadeverList built last; each call assigns a new
     * list.
     */
    private List<Map<String, String>> listing;
    /**
     * 查询具体课程未下载完成的信息
     * getDownloadItem
     * @return
     */
    public synchronized List<Map<String, Object>> getDownloadItem(String code) {
    	// Returns the course's tasks whose progress is below 100, whatever their status, with id,
    	// chapter, progress, status, URL, file name and byte counts; the byte counts are read as
    	// strings, so callers must parse them before doing any arithmetic.
    	list = new ArrayList<Map<String, Object>>();
		this.dbHelper = new DBOpenHelper(context);
		this.db = dbHelper.getWritableDatabase();
		Cursor cursor =  db.query("DownloadList", null, "coursecode=?"+" and progress<?", new String[]{code,String.valueOf(100)}, null, null, null);
 		while (cursor.moveToNext()) {
 			Map<String, Object> map = new HashMap<String, Object>();
 			int taskid = cursor.getInt(cursor.getColumnIndex("taskid"));
 			String chapter = cursor.getString(cursor.getColumnIndex("chapter"));
 			map.put("taskid", taskid);
			map.put("chapter", chapter);
			map.put("progress", cursor.getInt(cursor.getColumnIndex("progress")));
			map.put("status", cursor.getString(cursor.getColumnIndex("status")));
			map.put("urlpath", cursor.getString(cursor.getColumnIndex("urlpath")));
			map.put("filename", cursor.getString(cursor.getColumnIndex("filename")));
			map.put("coursecode", cursor.getString(cursor.getColumnIndex("coursecode")));
			map.put("downloadLength", cursor.getString(cursor.getColumnIndex("downloadLength")));
			map.put("filesize", cursor.getString(cursor.getColumnIndex("filesize")));
			list.add(map);
		}
		cursor.close();
		if (dbHelper != null) {
			this.db.close();
			this.dbHelper.close();
		}
		return list;
	}
    
    /**
     * 查询具体课程已下载完成的信息
     * getDownloadeverItem
     * @return
     */
    public synchronized List<Map<String, Object>> getDownloadeverItem(String code) {
    	// Returns the course's tasks whose progress equals 100, the value updateTaskStatus_Finish
    	// sets, with only taskid, chapter, progress and filename in each map; a task given
    	// progress 100 through updateTaskStatus_Running also appears here.
    	list = new ArrayList<Map<String, Object>>();
		this.dbHelper = new DBOpenHelper(context);
		this.db = dbHelper.getWritableDatabase();
		Cursor cursor =  db.query("DownloadList", null, "coursecode=?"+" and progress=?", new String[]{code,String.valueOf(100)}, null, null, null);
 		while (cursor.moveToNext()) {
 			Map<String, Object> map = new HashMap<String, Object>();
 			int taskid = cursor.getInt(cursor.getColumnIndex("taskid"));
 			String chapter = cursor.getString(cursor.getColumnIndex("chapter"));
 			map.put("taskid", taskid);
			map.put("chapter", chapter);
			map.put("progress", cursor.getInt(cursor.getColumnIndex("progress")));
			map.put("filename", cursor.getString(cursor.getColumnIndex("filename")));
			list.add(map);
		}
		cursor.close();
		if (dbHelper != null) {
			this.db.close();
			this.dbHelper.close();
		}
		return list;
	}

	/**
	 * 判断该下载地址是否已保存
	 * checkTaskSave
	 * @param path
	 * @return
	 */
	public synchronized boolean checkTaskSave(String path) {
		// True when any row already stores exactly this download path in urlpath; the match is on
		// the whole string, so paths that differ in any character count as different tasks.
		this.dbHelper = new DBOpenHelper(context);
        this.db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query("DownloadList", null, "urlpath=?", new String[]{path }, null, null, null);
		if (cursor.moveToFirst()) {
			save = true;
		}else{
			save = false;
		}
		cursor.close();
		if (dbHelper != null) {
			db.close();
			dbHelper.close();
		}
		return save;
	}
}
