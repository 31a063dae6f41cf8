/*
 * Keeps course rows in three SQLite tables consistent with their colon-separated cbtn flag lists,
 * and reads or writes single columns of those rows by their position value. Every method opens a
 * new MyDatabaseHelper, runs one query or update and closes it, storing the handles in the shared
 * dbHelper and db fields, so a nested call replaces the outer method's handles. queryisone walks
 * the table chosen by y and re-reads each row's flags through a parse helper. It keeps only the
 * entries whose flag is "0", then either compacts the row and its handout table or deletes both,
 * and notifies the matching fragment. The other methods are single-column lookups, updates and
 * helpers for the colon-separated format.
 */
package com.zalrovik.mycourse;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class Zyq_DataUtils {
	/**
	 * Both fields are overwritten by every database method, including the query helpers that
	 * queryisone calls mid-loop; once a method has assigned them, the later null checks before
	 * close are always true.
	 */
	MyDatabaseHelper dbHelper = null;
	SQLiteDatabase db = null;
	int count;
	/**
	 * Shared result slot for the lookups; only queryOrder resets it, so queryCbtn, queryCNbtn,
	 * queryCTNbtn and getOK return the previous call's value (initially "2") when no row matches.
	 */
	String queryResult = "2";
	Context context;
	boolean enabled;
	/**
	 * The context is only kept here and handed to each new MyDatabaseHelper; no connection stays
	 * open between calls.
	 */
	public Zyq_DataUtils(Context context) {
		super();
		this.context = context;
	}
	/**
	 * Assigned from the fragment arguments inside queryisone right before each callback, so they
	 * hold the last fragment passed in.
	 */
	ListenCancel_downloadFragment downloadFragmentListener;
	ListentCancel_teachingFragment teachingFragmentListener;
	ListenCancel listencancel;
	/**
	 * Fired by queryisone (y == 0) once per compacted downloadData row, after the update and
	 * before that connection is closed.
	 */
	public interface ListenCancel_downloadFragment{
		void changePay_downloadFragment();
	}
	/**
	 * Fired by queryisone (y == 2) once per compacted teachingData row.
	 */
	public interface ListentCancel_teachingFragment{
		void changePay_teaching();
	}
	/**
	 * Fired by queryisone (y == 1) once per compacted numberData row.
	 */
	public interface ListenCancel{
		void changePay();
	}
	/**
	 * y picks the tables and the arguments used: 0 is downloadData/handoutData with datautils and
	 * d, 1 is numberData/handoutNData with ndatautils and n, 2 is teachingData/handoutTData with
	 * tdatautils and teaching; any other y only opens and closes one connection.
	 */
	public void queryisone(int y, Zyq_DownloadDataUtils datautils, Zyq_NumberDataUtils ndatautils, final Zyq_TeachingDataUtils tdatautils, final Download_fragment d, final Number_fragment n, Teaching_fragment teaching){
	
		dbHelper = new MyDatabaseHelper(context);
		db = dbHelper.getWritableDatabase();
		// Keeps the connection the cursor reads from, because the parse helpers and each branch
		// reassign dbHelper and db while the loop is still iterating this cursor.
		MyDatabaseHelper firstHelper = dbHelper;
		SQLiteDatabase firstDb = db;
		if(y==0){			
			Cursor cursor = db.query("downloadData", null, null, null, null, null, null);
			while(cursor.moveToNext()){
				
				cursor.getString(cursor.getColumnIndex("cbtn"));
				
				String chapter = cursor.getString(cursor.getColumnIndex("chapter"));
				
				String coursecode = cursor.getString(cursor.getColumnIndex("coursecode"));
				
				String price = cursor.getString(cursor.getColumnIndex("price"));
				String securitycode = cursor.getString(cursor.getColumnIndex("securitycode"));
				
				String chaptercode = cursor.getString(cursor.getColumnIndex("chaptercode"));
				
				String groupposition = cursor.getString(cursor.getColumnIndex("position"));

				// Re-reads this row's cbtn flags by its position value and splits them; for
				// example, "1:0:1:0:" gives four flags, two of them "0", so j ends at 2 and ggg is
				// {"0","0"}.
				String[] kkk = parseCbtntoStrings(groupposition);
				int j = 0;
				// First pass only counts the "0" flags so ggg can be sized exactly; the second
				// pass fills it.
				for(int i = 0; i<kkk.length; i++){
					if ("0".equals(kkk[i])) {
						j = j + 1;
					}
				}
				String[] ggg = new String[j];
				j = 0;
				for(int i = 0; i<kkk.length; i++){
					if ("0".equals(kkk[i])) {
						ggg[j] = kkk[i];
						j = j + 1;
					}
				}
				// No flag is "0", so the course row and its handout row are deleted instead of
				// rewritten.
				if(j == 0){
					// This closes the connection left in the fields by queryCbtn, not the cursor's
					// connection, which stays open in firstDb.
					if (dbHelper != null) {
						db.close();
						dbHelper.close();
					}
					dbHelper = new MyDatabaseHelper(context);
					db = dbHelper.getWritableDatabase();
					db.delete("downloadData", "coursecode=?", new String[] {coursecode});
					if (dbHelper !=null) {
						db.close();
						dbHelper.close();
					}
					dbHelper = new MyDatabaseHelper(context);
					db = dbHelper.getWritableDatabase();
					db.delete("handoutData", "coursecode=?", new String[] {coursecode});
					if (dbHelper != null) {
						db.close();
						dbHelper.close();
					}
				} else {
				// With a joiner like changeChildbtn below, two kept flags give "0:0:".
				String jj = datautils.changeChildbtn(ggg);
				// Each list must have at least as many entries as kkk, since entries are picked by
				// the same index; split drops trailing empty strings, so "a:b:" yields two
				// entries.
				String[] chapterStrings = chaptercode.split(":");
				String[] chaptermessage = chapter.split(":");
				String[] pricemessage = price.split(":");
				String[] securitymessage = securitycode.split(":");
				StringBuffer chaptermessages = new StringBuffer();
				StringBuffer pricemessages = new StringBuffer();
				StringBuffer chapterString = new StringBuffer();
				StringBuffer securitymessages = new StringBuffer();
				float payying = 0;
				// Keeps the entries at indices whose flag is "0": with flags "1:0:1:0:" and
				// chaptercode "a:b:c:d:", chapterString becomes "b:d:", and the other lists are
				// compacted the same way.
				for(int i = 0; i<kkk.length; i++){
					if("0".equals(kkk[i])){
						chapterString.append(chapterStrings[i]).append(":");
						chaptermessages.append(chaptermessage[i]).append(":");
						pricemessages.append(pricemessage[i]).append(":");
						securitymessages.append(securitymessage[i]).append(":");
						// Every kept price entry must parse as a float, otherwise Float.parseFloat
						// throws NumberFormatException.
						payying = payying+Float.parseFloat(pricemessage[i]);
					}
				}
				final String fchapterString = chapterString.toString();
					ContentValues values = new ContentValues();
					values.put("chaptercode", fchapterString);
					values.put("pay", "0.0");
					values.put("chapter", chaptermessages.toString());
					values.put("price", pricemessages.toString());
					values.put("securitycode", securitymessages.toString());
					values.put("cbtn", jj);
					// number stores how many entries remain after compaction.
					values.put("number", j);
					dbHelper = new MyDatabaseHelper(context);
					db = dbHelper.getWritableDatabase();
					// Updates every downloadData row with this coursecode, not only the one being
					// read.
					db.update("downloadData", values, "coursecode=?", new String[] {coursecode});
					downloadFragmentListener = d;
					// The callback runs while this row's connection is still open and before the
					// handout table is updated.
					downloadFragmentListener.changePay_downloadFragment();
					if(dbHelper != null){
						db.close();
						dbHelper.close();
					}

				dbHelper = new MyDatabaseHelper(context);
				db = dbHelper.getWritableDatabase();
					ContentValues value = new ContentValues();
					value.put("chaptercode", fchapterString);
					// The handout table gets the same compacted chaptercode so its codes line up
					// with the rewritten row.
					db.update("handoutData", value, "coursecode=?", new String[] {coursecode});
					if(dbHelper != null){
						db.close();
						dbHelper.close();
					}
				}
			}
			cursor.close();
			// Closes whichever connection the fields last held; the cursor's own connection is
			// closed at the end through firstDb.
			if(dbHelper != null){
				db.close();
				dbHelper.close();
			}
		} else if(y==1) {
			// Same steps as the y == 0 branch, with flags from numberData and an extra ceditnum
			// list filtered at the same indices.
			Cursor cursor = db.query("numberData", null, null, null, null, null, null);
			while(cursor.moveToNext()){
				cursor.getString(cursor.getColumnIndex("cbtn"));
				String chapter1 = cursor.getString(cursor.getColumnIndex("chapter"));
				String coursecode1 = cursor.getString(cursor.getColumnIndex("coursecode"));
				String price1 = cursor.getString(cursor.getColumnIndex("price"));
				String chaptercode1 = cursor.getString(cursor.getColumnIndex("chaptercode"));
				String ceditnum = cursor.getString(cursor.getColumnIndex("ceditnum"));
				String securitycode1 = cursor.getString(cursor.getColumnIndex("securitycode"));
				String groupposition = cursor.getString(cursor.getColumnIndex("position"));
				
				String[] kkk = parseCNbtntoStrings(groupposition);
				int j = 0;
				for(int i = 0; i<kkk.length; i++){					
					if ("0".equals(kkk[i])) {
						j = j + 1;
					}
				}

				String[] ggg = new String[j];
				j = 0;
				for(int i = 0; i<kkk.length; i++){
					if ("0".equals(kkk[i])) {
						ggg[j] = kkk[i];
						j = j + 1;
					}
				}
				if(j == 0){
					if (dbHelper != null) {
						db.close();
						dbHelper.close();
					}
					dbHelper = new MyDatabaseHelper(context);
					db = dbHelper.getWritableDatabase();
					db.delete("numberData", "coursecode=?", new String[] {coursecode1});
					if (dbHelper != null) {
						db.close();
						dbHelper.close();
					}
					dbHelper = new MyDatabaseHelper(context);
					db = dbHelper.getWritableDatabase();
					db.delete("handoutNData", "coursecode=?", new String[] {coursecode1});
					if (dbHelper != null) {
						db.close();
						dbHelper.close();
					}
				} else {
				String jj = ndatautils.changeChildbtn(ggg);
				
				String[] chapterStrings = chaptercode1.split(":");
				String[] chaptermessage = chapter1.split(":");
				String[] pricemessage = price1.split(":");
				// ceditnum must hold at least as many entries as the flags, like the other lists.
				String[] editnummessage = ceditnum.split(":");
				String[] securitymessage = securitycode1.split(":");
				StringBuffer chaptermessages = new StringBuffer();
				StringBuffer pricemessages = new StringBuffer();
				StringBuffer chapterString = new StringBuffer();
				StringBuffer editnumString = new StringBuffer();
				StringBuffer securitymessages = new StringBuffer();
				float payying = 0;
				for(int i = 0; i<kkk.length; i++){
					if("0".equals(kkk[i])){
						chapterString.append(chapterStrings[i]).append(":");
						chaptermessages.append(chaptermessage[i]).append(":");
						pricemessages.append(pricemessage[i]).append(":");
						editnumString.append(editnummessage[i]).append(":");
						payying = payying+Float.parseFloat(pricemessage[i]);
						securitymessages.append(securitymessage[i]).append(":");
					}
				}
				final String fchapterString = chapterString.toString();
				ContentValues values = new ContentValues();
					values.put("chaptercode", fchapterString);
					values.put("pay", "0.0");
					values.put("chapter", chaptermessages.toString());
					values.put("price", pricemessages.toString());
					values.put("cbtn", jj);
					values.put("ceditnum", editnumString.toString());
					values.put("number", j);
					values.put("securitycode", securitymessages.toString());
					dbHelper = new MyDatabaseHelper(context);
					db = dbHelper.getWritableDatabase();
					db.update("numberData", values, "coursecode=?", new String[] {coursecode1});
					listencancel = n;
					// n is stored as the ListenCancel listener, so Number_fragment's changePay
					// runs once for each compacted row.
					listencancel.changePay();
					if(dbHelper != null){
						db.close();
						dbHelper.close();
					}

				dbHelper = new MyDatabaseHelper(context);
				db = dbHelper.getWritableDatabase();
					ContentValues value = new ContentValues();
					value.put("chaptercode", fchapterString);
					db.update("handoutNData", value, "coursecode=?", new String[] {coursecode1});
					if(dbHelper != null){
						db.close();
						dbHelper.close();
					}
				}
			}
			cursor.close();
			if(dbHelper != null){
				db.close();
				dbHelper.close();
			}
		}else if(y==2){
			// Same steps again for teachingData, using the handout and handoutcode columns in
			// place of chapter and chaptercode, and with no securitycode list.
			Cursor cursor = db.query("teachingData", null, null, null, null, null, null);
			while(cursor.moveToNext()){
				
				cursor.getString(cursor.getColumnIndex("cbtn"));
				
				String handout = cursor.getString(cursor.getColumnIndex("handout"));
				
				String coursecode = cursor.getString(cursor.getColumnIndex("coursecode"));
				
				String price = cursor.getString(cursor.getColumnIndex("price"));
				
				String handoutcode = cursor.getString(cursor.getColumnIndex("handoutcode"));
				String ceditnum = cursor.getString(cursor.getColumnIndex("ceditnum"));

				String groupposition = cursor.getString(cursor.getColumnIndex("position"));
				// Flags come from teachingData through queryCTNbtn.
				String[] kkk = parseCTbtntoStrings(groupposition);
				int j = 0;
				for(int i = 0; i<kkk.length; i++){
					if ("0".equals(kkk[i])) {
						j = j + 1;
					}
				}
				String[] ggg = new String[j];
				j = 0;
				for(int i = 0; i<kkk.length; i++){
					if ("0".equals(kkk[i])) {
						ggg[j] = kkk[i];
						j = j + 1;
					}
				}
				if(j == 0){
					if (dbHelper != null) {
						db.close();
						dbHelper.close();
					}
					dbHelper = new MyDatabaseHelper(context);
					db = dbHelper.getWritableDatabase();
					db.delete("teachingData", "coursecode=?", new String[] {coursecode});
					if (dbHelper != null) {
						db.close();
						dbHelper.close();
					}
					dbHelper = new MyDatabaseHelper(context);
					db = dbHelper.getWritableDatabase();
					db.delete("handoutTData", "coursecode=?", new String[] {coursecode});
					if (dbHelper != null) {
						db.close();
						dbHelper.close();
					}
				} else {
				String jj = tdatautils.changeChildbtn(ggg);
				
				String[] handoutStrings = handoutcode.split(":");
				String[] handoutmessage = handout.split(":");
				String[] pricemessage = price.split(":");
				String[] editnummessage = ceditnum.split(":");
				StringBuffer handoutmessages = new StringBuffer();
				StringBuffer pricemessages = new StringBuffer();
				StringBuffer handoutString = new StringBuffer();
				StringBuffer editnumString = new StringBuffer();
				float payying = 0;
				for(int i = 0; i<kkk.length; i++){
					if("0".equals(kkk[i])){
						handoutString.append(handoutStrings[i]).append(":");
						handoutmessages.append(handoutmessage[i]).append(":");
						pricemessages.append(pricemessage[i]).append(":");
						editnumString.append(editnummessage[i]).append(":");
						payying = payying+Float.parseFloat(pricemessage[i]);
					}
				}
				final String fhandoutString = handoutString.toString();
				ContentValues values = new ContentValues();
					values.put("handoutcode", fhandoutString);
					values.put("pay", "0.0");
					values.put("handout", handoutmessages.toString());
					values.put("price", pricemessages.toString());
					values.put("cbtn", jj);
					values.put("ceditnum", editnumString.toString());
					values.put("number", j);
					dbHelper = new MyDatabaseHelper(context);
					db = dbHelper.getWritableDatabase();
					db.update("teachingData", values, "coursecode=?", new String[] {coursecode});
					// The cast throws ClassCastException if the Teaching_fragment passed in does
					// not implement ListentCancel_teachingFragment.
					teachingFragmentListener = (ListentCancel_teachingFragment) teaching;
					teachingFragmentListener.changePay_teaching();
					if(dbHelper != null){
						db.close();
						dbHelper.close();
					}
					dbHelper = new MyDatabaseHelper(context);
					db = dbHelper.getWritableDatabase();
					ContentValues value = new ContentValues();
					value.put("handoutcode", fhandoutString);
					// handoutTData is keyed by handoutcode, so it receives the compacted handout
					// code list.
					db.update("handoutTData", value, "coursecode=?", new String[] {coursecode});
					if(dbHelper != null){
						db.close();
						dbHelper.close();
					}
				}
			}
			cursor.close();
			if(dbHelper != null){
				db.close();
				dbHelper.close();
			}
		}
		// Closes the connection the cursor came from, after all branches have finished.
		firstDb.close();
		firstHelper.close();
	}
	/**
	 * Removes every downloadData row whose chapter column equals the argument exactly.
	 */
	public void deleteMyData(String chapter1) {
		dbHelper = new MyDatabaseHelper(context);
		db = dbHelper.getWritableDatabase();
		db.delete("downloadData", "chapter=?", new String[] { chapter1 });
		if (dbHelper != null) {
			db.close();
			dbHelper.close();
		}
	}
	/**
	 * Matches the position value with a trailing colon, so d = 3 targets rows whose position is
	 * "3:".
	 */
	public void updateOrder(String order, int d) {
		dbHelper = new MyDatabaseHelper(context);
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();	
		// The column name is quoted because order is an SQL keyword and the key is written into
		// the UPDATE statement as given.
		values.put("\"order\"", order);
		db.update("downloadData", values, "position=?", new String[]{d+":"});
		if(dbHelper != null){
			db.close();
			dbHelper.close();
		}
		
	}
	
	/**
	 * Returns null when no downloadData row has this position; if several match, the last row read
	 * wins.
	 */
	public String queryOrder(String position) {
		queryResult = null;
		dbHelper = new MyDatabaseHelper(context);
		db = dbHelper.getWritableDatabase();
			Cursor cursor = db.query("downloadData", null, "position=?", new String[]{position}, null, null, null);
			while(cursor.moveToNext()){
				queryResult = cursor.getString(cursor.getColumnIndex("order"));
			}
        	cursor.close();
        	if(dbHelper != null){
        		db.close();
        		dbHelper.close();
        	}
		return queryResult;
	}
	/**
	 * Returns the cbtn of the last matching downloadData row, or the stale queryResult when none
	 * matches.
	 */
	public String queryCbtn(String position) {
		dbHelper = new MyDatabaseHelper(context);
		db = dbHelper.getWritableDatabase();	
			Cursor cursor = db.query("downloadData", null, "position=?", new String[]{position}, null, null, null);
			while(cursor.moveToNext()){
				queryResult = cursor.getString(cursor.getColumnIndex("cbtn"));
			}
        	cursor.close();
        	if(dbHelper != null){
        		db.close();
        		dbHelper.close();
        	}

		return queryResult;
	}
	/**
	 * Same as queryCbtn but reads numberData; feeds the y == 1 branch of queryisone.
	 */
	public String queryCNbtn(String position) {
		dbHelper = new MyDatabaseHelper(context);
		db = dbHelper.getWritableDatabase();	
			Cursor cursor = db.query("numberData", null, "position=?", new String[]{position}, null, null, null);
			while(cursor.moveToNext()){
				queryResult = cursor.getString(cursor.getColumnIndex("cbtn"));
			}
        	cursor.close();
        	if(dbHelper != null){
        		db.close();
        		dbHelper.close();
        	}

		return queryResult;
	}
	/**
	 * Same lookup against teachingData; feeds the y == 2 branch.
	 */
	public String queryCTNbtn(String position) {
		dbHelper = new MyDatabaseHelper(context);
		db = dbHelper.getWritableDatabase();	
			Cursor cursor = db.query("teachingData", null, "position=?", new String[]{position}, null, null, null);
			while(cursor.moveToNext()){
				queryResult = cursor.getString(cursor.getColumnIndex("cbtn"));
			}
        	cursor.close();
        	if(dbHelper != null){
        		db.close();
        		dbHelper.close();
        	}

		return queryResult;
	}

	/**
	 * The lookup must find a row, because a null result cannot be split.
	 */
	public String[] parseOrdertoStrings(String ii) {
		String queryMessage = queryOrder(ii);
		String[] kk = queryMessage.split(":");
		return kk;
	}
	public String[] parseCNbtntoStrings(String ii) {
		String queryMessage = queryCNbtn(ii);
		String[] kkk = queryMessage.split(":");
		return kkk;
	}
	public String[] parseCTbtntoStrings(String ii) {
		String queryMessage = queryCTNbtn(ii);
		String[] kkk = queryMessage.split(":");
		return kkk;
	}
	/**
	 * Reads flags from downloadData only, which is why queryisone's y == 0 branch uses it.
	 */
	public String[] parseCbtntoStrings(String ii) {
		String queryMessage = queryCbtn(ii);
		String[] kkk = queryMessage.split(":");
		return kkk;
	}

	/**
	 * Finds the first index where the order list for mm equals position and returns the cbtn flag
	 * at that index for nn. For example, order "5:2:7:" and cbtn "1:0:1:" with position "2" return
	 * "0". Returns null when no entry matches.
	 */
	public String compareOrderToCbtn(String position, String mm, String nn){
		String[] kk = parseOrdertoStrings(mm);
		String[] cbtn = parseCbtntoStrings(nn);
		String result;
		for(int i = 0; i<kk.length; i++){
			if(position.equals(kk[i])){
				result = cbtn[i];
				return result;
			} 
		}
		result = null;
		return result;
	}

	/**
	 * Returns the index-th colon-separated entry, so index 1 of "x:y:" gives "y"; an index past
	 * the last non-empty entry throws ArrayIndexOutOfBoundsException.
	 */
	public String parseChildData(int index, String a) {
		String [] s = a.split(":");
		for (int i=0; i<s.length; i++) {
		}
		String sss = s[index];
		return sss;		
	}
	/**
	 * Reads the btn column of the last downloadData row at this position, falling back to the
	 * stale queryResult.
	 */
	public String getOK(String position) {
		dbHelper = new MyDatabaseHelper(context);
		db = dbHelper.getWritableDatabase();
		Cursor cursor = db.query("downloadData", null, "position=?", new String[]{position}, null, null, null);
		while(cursor.moveToNext()){
			queryResult = cursor.getString(cursor.getColumnIndex("btn"));
		}
		cursor.close();
		if(dbHelper != null){
			db.close();
			dbHelper.close();
		}
		return queryResult;
	}
	/**
	 * Matches position as the plain number, so id = 3 targets "3", unlike updateOrder, which adds
	 * a colon.
	 */
	public void changeMyBtn(String isok, int id) {
		dbHelper = new MyDatabaseHelper(context);
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("btn", isok);
		db.update("downloadData", values, "position=?", new String[]{String.valueOf(id)});
		if(dbHelper != null){
			db.close();
			dbHelper.close();
		}
	}
	/**
	 * Joins with a colon after each entry, so {"0","0"} becomes "0:0:" and an empty array becomes
	 * ""; split(":") reads the result back into the same entries.
	 */
	public String changeChildbtn(String [] aa){
		StringBuffer aaa=new StringBuffer();
    	for(int j=0;j<aa.length;j++){
    	    aaa.append(aa[j]).append(":");
    	}
    	String a = aaa.toString();
    return a;
	}
	/**
	 * Overwrites the whole cbtn flag list of the downloadData rows whose position equals
	 * String.valueOf(id).
	 */
	public void changeMyCbtn(String isok, int id) {
		dbHelper = new MyDatabaseHelper(context);
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("cbtn", isok);
		db.update("downloadData", values, "position=?", new String[]{String.valueOf(id)});
		if(dbHelper != null){
			db.close();
			dbHelper.close();
		}
	}

	String[] cachedStrings;
	int payying;
	private String[] discount_text = null;
	private String[] discount_date_text = null;
	private String[] discount_money = null;
}
