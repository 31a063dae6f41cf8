/*
 * Keeps a local SQLite table, numberData, with one purchase row per course. Each row stores its
 * chapter names, codes, prices, security codes and per-chapter flag and count values as
 * colon-joined strings that end in a colon, plus a discount message made of
 * "type/amount/begin!end/rate;" entries. insertData creates a row, and the two updateData
 * overloads merge server refreshes or newly picked chapters into it; the query and change methods
 * read or write single columns by row position. calculate_editnum sets the counts, then
 * calculate_number multiplies count by price for chapters flagged "1", runs the total through
 * getPayying and stores it as pay; getTotalMoney sums pay over all rows. Each database method
 * opens its own helper into the shared dbHelper and db fields and closes both before it returns
 * normally.
 */
package com.zalrovik.mycourse;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telmevia.classcloud.vo.MbGetCourseChapters;
import com.telmevia.classcloud.vo.MbGetCourseInfo;
import com.telmevia.classcloud.vo.MbRefreshShoplist;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Zyq_NumberDataUtils{
	Context context;
	MyDatabaseHelper dbHelper = null;
	SQLiteDatabase db = null;
	/**
	 * Holds the last value read by the single-column query methods; when no row matches a
	 * position, the method returns whatever an earlier call left here, or "2" if none has run yet.
	 */
	String queryResult="2";
	int payying=0;
	String cour=null;
	String[] codes;
	int count;
	private String[] discount_text = null; 
	private String[] discount_date_text = null;
	private String[] discount_money = null;
	private String[] discount_type = null;
	/**
	 * Filled by getChapter from the stored chaptercode column and split into chaptercodes.
	 */
	private String chaptermessage;
	/**
	 * Filled by getChapter with the stored colon-joined price list; updateData reads it right
	 * after calling getChapter, so that call must come first.
	 */
	private String chapterprice;
	private String[] chaptercodes;
	private List<String> chapterList= null;
	private List<String> discountlist= null;
	/**
	 * Result holder for querySave, set on every call.
	 */
	boolean canSave;
	public  Zyq_NumberDataUtils(Context conten){
		context=conten;
	}
	/**
	 * Applies a server refresh to stored rows. Each update entry's courseCode is matched against
	 * every bought course. On a match it rewrites teacher, the discount message and the price
	 * list, leaving the chapter lists and counts as they are. A JSONException only skips that
	 * entry/course pair.
	 */
	public synchronized void updateData(MbRefreshShoplist courselist,JSONArray updatemessage){
		for(int j=0;j<updatemessage.length();j++){
			for(int i=0;i<courselist.getCourseBuyList().getCourseBuy().size();i++){
				try {
						String code=updatemessage.getJSONObject(j).getString("courseCode");
						cour = code;
					if(code.equals(courselist.getCourseBuyList().getCourseBuy().get(i).getCourses().getCourseCode())){
						chapterList = courselist.getCourseBuyList().getCourseBuy().get(i).getChapter();
						// Besides returning the stored codes, this call refreshes chapterprice,
						// which the next line splits, so the price array lines up index by index
						// with the code array.
						String[] chaptercode=getChapter(cour);
						// a chapter the server no longer lists keeps its stored price
						String price[]=chapterprice.split(":");
						// Each stored code position takes the onlineMoney of the server chapter
						// with the same chapterCode. For stored "c1:c2:" with prices "5:8:" and a
						// server chapter c2 at 9, the list becomes "5:9:".
						for(int n=0;n<chaptercode.length;n++){
							for(int w=0;w<chapterList.size();w++){
								JSONObject jj = new JSONObject(chapterList.get(w));
								if(chaptercode[n].equals(jj.getString("chapterCode"))){
									price[n]=jj.getString("onlineMoney");
								}
							}
						}
						for(int il=0;il<price.length;il++){
							
						}
						// Rejoined with a trailing colon after each entry, the same shape
						// insertData writes, so later split(":") calls see the same number of
						// entries.
						StringBuffer priceBuffer = new StringBuffer();
						for(int priceIndex=0;priceIndex<price.length;priceIndex++){
							priceBuffer.append(price[priceIndex]).append(":");
						}
						String pric = priceBuffer.toString();
						discountlist = courselist.getCourseBuyList().getCourseBuy().get(i).getDisCount();
						StringBuffer messageBuffer = new StringBuffer();
						for(int discountIndex=0;discountIndex<discountlist.size();discountIndex++){
							JSONObject kkk = new JSONObject(discountlist.get(discountIndex)); 
							// Same "type/mMoney/begin!end/mDisCount;" layout that insertData
							// builds and getPayying parses by position.
							messageBuffer.append(kkk.getString("disCountType")).append("/").append(kkk.getString("mMoney")).append("/").append(kkk.getString("beginTime")).append("!").append(kkk.getString("endTime")).append("/").append(kkk.getString("mDisCount")).append(";");
						}
						String message = messageBuffer.toString();
						String teacher = courselist.getCourseBuyList().getCourseBuy().get(i).getCourses().getSpeeker();
						// getChapter already opened and closed its own helper in the shared
						// fields, so a fresh one is opened here for the write.
						dbHelper = new MyDatabaseHelper(context);
						db = dbHelper.getWritableDatabase();
						ContentValues values = new ContentValues();
						values.put("teacher", teacher);
						values.put("message", message);
						values.put("price", pric);
						db.update("numberData", values, "coursecode=?", new String[]{cour});
						if (dbHelper != null) {
							db.close();
							dbHelper.close();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	/**
	 * Returns the stored chaptercode list of the course split on colons. If several rows share the
	 * code, the last one read wins. If none matches, chaptermessage and chapterprice keep what an
	 * earlier call left, and before any match chaptermessage is null.
	 */
	public synchronized String[] getChapter(String coursecode){
		dbHelper = new MyDatabaseHelper(context);
		db = dbHelper.getWritableDatabase();
		Cursor c = db.query("numberData", null, "coursecode=?", new String[]{coursecode}, null, null, null);
		while(c.moveToNext()){
			chaptermessage = c.getString(c.getColumnIndex("chaptercode"));
			chapterprice = c.getString(c.getColumnIndex("price"));
		}
		// split drops trailing empty strings, so "a:b:" gives two codes, not three.
		chaptercodes = chaptermessage.split(":");
		c.close();
		if (dbHelper != null) {
			db.close();
			dbHelper.close();
		}
		return  chaptercodes;
	}
	/**
	 * Inserts a new row for a course. title, teacher and the joined chapter code string are stored
	 * as given. The discount message is built from courseInfo, and the chapter name, price and
	 * security lists come from courseChapters, matched against the colon-separated codes. btn,
	 * editnum, pay, discount and playtimes take fixed starting values, and every matched chapter
	 * starts with "0" in both cbtn and ceditnum.
	 */
	public synchronized void insertData(String title1,String teacher1,String coursecode,String chaptercode,MbGetCourseInfo courseInfo,MbGetCourseChapters courseChapters){
		dbHelper = new MyDatabaseHelper(context);
		db = dbHelper.getWritableDatabase();
		String btn="0";
		String title=title1;
		String teacher=teacher1;
		String discount="1";
		String playtimes="1200次";
		String cbtn;
		StringBuffer childbtn=new StringBuffer();
		String editnum="0";
		String ceditnum;
		StringBuffer childeditnum=new StringBuffer();
		String pay="0.0";
		StringBuffer sb = new StringBuffer();
		// These four arrays share one index per discount and are kept in fields, but only the
		// joined message string reaches the table.
		discount_text = new String[courseInfo.getCourseInfo().getDisCountList().getDisCount().size()];
		discount_date_text = new String[courseInfo.getCourseInfo().getDisCountList().getDisCount().size()];
		discount_money = new String[courseInfo.getCourseInfo().getDisCountList().getDisCount().size()];
		discount_type = new String[courseInfo.getCourseInfo().getDisCountList().getDisCount().size()];
		for (int i = 0; i < courseInfo.getCourseInfo().getDisCountList().getDisCount().size(); i++) {
			discount_type[i] = courseInfo.getCourseInfo().getDisCountList().getDisCount().get(i).getDisCountType();
			sb.append(discount_type[i]).append("/");
			discount_money[i] = courseInfo.getCourseInfo().getDisCountList().getDisCount().get(i).getMMoney();
			sb.append(discount_money[i]).append("/");
			discount_date_text[i] = courseInfo.getCourseInfo().getDisCountList().getDisCount().get(i).getBeginTime() + "!" + courseInfo.getCourseInfo().getDisCountList().getDisCount().get(i).getEndTime();
			sb.append(discount_date_text[i]).append("/");
			discount_text[i] = courseInfo.getCourseInfo().getDisCountList().getDisCount().get(i).getMDisCount();
			sb.append(discount_text[i]).append(";");
		}
		String message = sb.toString();
		String number;
		StringBuffer chapterBuffer=new StringBuffer();
		String chapter;
		StringBuffer priceBuffer=new StringBuffer();
		String price;
		StringBuffer securitycodebuffer=new StringBuffer();
		String securitycode;
		// The number of codes decides which branch builds the lists. With more than one code, each
		// code is matched to its chapter by chapterCode, in code order. With one code, chapters are
		// matched by chapterCode.
		String[] chaptercodes=chaptercode.split(":");
		number = String.valueOf(chaptercodes.length);
		float payying=0;
		if(chaptercodes.length>1){
			for (int i = 0; i < Integer.parseInt(number); i++) {
				for (int a = 0; a < courseChapters.getChapterList().getChapter().size(); a++) {
				if (!chaptercodes[i].equals(courseChapters.getChapterList().getChapter().get(a).getChapterCode())) {
					continue;
				}
				chapterBuffer.append(courseChapters.getChapterList().getChapter().get(a).getChapterName().toString()).append(":");
				priceBuffer.append(courseChapters.getChapterList().getChapter().get(a).getOnlineMoney().toString()).append(":");
				// An empty security code is replaced by a fixed non-empty string, so the list
				// keeps one entry per chapter; split would drop a trailing empty entry.
				if ("".equals(courseChapters.getChapterList().getChapter().get(a).getSecurityCode().toString())) {
					securitycodebuffer.append("0987654321").append(":");
				}else {
					securitycodebuffer.append(courseChapters.getChapterList().getChapter().get(a).getSecurityCode().toString()).append(":");
				}
				// One "0" is added per matched chapter, so the cbtn and ceditnum lists stay the
				// same length as the price list; calculate_number reads all three by the same
				// index.
				childbtn.append("0").append(":");
				childeditnum.append("0").append(":");	
				payying += Float.parseFloat(courseChapters.getChapterList().getChapter().get(a).getOnlineMoney().toString());
				}
			}
			chapter=chapterBuffer.toString();
			price=priceBuffer.toString();
			securitycode=securitycodebuffer.toString();
			cbtn=childbtn.toString();
			ceditnum=childeditnum.toString();
		}else{
			StringBuffer mchapter=new StringBuffer();
			StringBuffer mcbtn = new StringBuffer();
			StringBuffer mprice = new StringBuffer();
			StringBuffer mceditnum = new StringBuffer();
			StringBuffer msecurity = new StringBuffer();
			float money=0;
			int aa = courseChapters.getChapterList().getChapter().size();
			for(int a=0;a<aa;a++){
				if(chaptercodes[0].equals(courseChapters.getChapterList().getChapter().get(a).getChapterCode())){
					mchapter.append(courseChapters.getChapterList().getChapter().get(a).getChapterName()).append(":");
					mcbtn.append("0").append(":");
					mceditnum.append("0").append(":");
					mprice.append(courseChapters.getChapterList().getChapter().get(a).getOnlineMoney()).append(":");
					if ("".equals(courseChapters.getChapterList().getChapter().get(a).getSecurityCode().toString())) {
						msecurity.append("0987654321").append(":");
					}else {
						msecurity.append(courseChapters.getChapterList().getChapter().get(a).getSecurityCode().toString()).append(":");
					}
					money += Float.parseFloat(courseChapters.getChapterList().getChapter().get(a).getOnlineMoney());
				}
			}
			chapter=mchapter.toString();
			price=mprice.toString();
			securitycode=msecurity.toString();
			cbtn=mcbtn.toString();
			ceditnum=mceditnum.toString();
			securitycode=msecurity.toString();
	}	
		// The values are positional: the leading null fills the first column, and the sixteen
		// strings must follow the column order of numberData.
		db.execSQL("insert into numberData values(null,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new String[] { coursecode,chaptercode, title, teacher,btn,playtimes, editnum,pay,discount,message,number,chapter,price,securitycode, ceditnum,cbtn });
		if (dbHelper != null) {
			db.close();
			dbHelper.close();
			}
	}
	/**
	 * Merges a new chapter selection into the existing row of coursecode, which must exist, since
	 * the stored chaptercode is split without a null check. Codes already stored are left alone.
	 * Each new code has its chapter name, price and security code appended, with "0" in cbtn and
	 * ceditnum, and number grows by the count of new codes. pay is written back unchanged.
	 */
	public synchronized void updateData(String coursecode,String chaptercodes,MbGetCourseInfo courseInfo,MbGetCourseChapters courseChapters){
		dbHelper = new MyDatabaseHelper(context);
		String[] selectchaptercode=chaptercodes.split(":");
		String secuitycode=null;
		String chaptername=null;
		String price=null;
		String ceditnum=null;
		String[] mchapter = null;
		String cbtn=null;
		String number=null;
		String pay = null;
		String chaptercode=null;
		int chapternum = courseChapters.getChapterList().getChapter().size();
		db = dbHelper.getWritableDatabase();
		Cursor c = db.query("numberData", null, "coursecode=?", new String[]{coursecode}, null, null, null);
			// The row values are copied out and the database is closed before any merging, and a
			// fresh helper is opened later for the write.
			while (c.moveToNext()) {
				chaptercode = c.getString(c.getColumnIndex("chaptercode"));
				price=c.getString(c.getColumnIndex("price"));
				secuitycode=c.getString(c.getColumnIndex("securitycode"));
				pay=c.getString(c.getColumnIndex("pay"));
				chaptername=c.getString(c.getColumnIndex("chapter"));
				cbtn=c.getString(c.getColumnIndex("cbtn"));
				number=c.getString(c.getColumnIndex("number"));
				ceditnum=c.getString(c.getColumnIndex("ceditnum"));
			}
			c.close();
			if (dbHelper != null) {
				db.close();
				dbHelper.close();
				}
			mchapter = 	chaptercode .split(":");
			int origionalchoicenum = mchapter.length;
			StringBuffer name=new StringBuffer();
			name.append(chaptername);
			StringBuffer mcbtn=new StringBuffer();
			mcbtn.append(cbtn);
			StringBuffer mprice=new StringBuffer();
			mprice.append(price);
			StringBuffer msecurity=new StringBuffer();
			msecurity.append(secuitycode);
			StringBuffer mscbtn=new StringBuffer();
			mscbtn.append(ceditnum);
			float money=0;
			int clickshownum=0;
			String[] selectchoice = null;
			String[] numberchapter = null;
			int chaptershownum = 0;
			int count2=0;
		// An identical code string means nothing was added, so the stored lists are written back
		// as read.
		if(chaptercodes.equals(chaptercode)){
			chaptername=name.toString();
			price=mprice.toString();
			cbtn = mcbtn.toString();
			ceditnum=mscbtn.toString();
			secuitycode=msecurity.toString();
		}else{
			selectchoice = chaptercodes.split(":");	//选择的课件的代号
			numberchapter = chaptercode.split(":"); //原有的课件的代号
			for(int j=0;j<selectchoice.length;j++){
				for(int in=0;in<numberchapter.length;in++){
					if(selectchoice[j].equals(numberchapter[in])){
						chaptershownum+=1;
					}
				}
			}
			// count2 sizes the array of new codes as selected codes minus those found in the
			// stored list. Stored "a:b:" and selected "b:c:" give 2 - 1 = 1.
			count2=selectchoice.length-chaptershownum;
			String unshowcount[]=new String[count2];
			int q=0;
			int n=0;
			// 收集原有记录中还没有的课件代号
			for(int k=0;k<selectchoice.length;k++){
				for(int g=0;g<numberchapter.length;g++){
					// q counts the stored codes that differ from selectchoice[k]; only when it
					// reaches the total, so no stored code matched, is the code recorded. With the
					// example above only "c" is recorded.
					if(!(selectchoice[k].equals(numberchapter[g]))){
						q+=1;
						if(q==numberchapter.length){
							unshowcount[n]=selectchoice[k];
							n+=1;
						}
					}
				}
				q=0;
				}
			for(int unshow=0;unshow<unshowcount.length;unshow++){
				for(int y=0;y<chapternum;y++){
					// A new code with no chapter in courseChapters adds nothing to these lists,
					// but it is still appended to chaptercode and counted in number below.
					if(unshowcount[unshow].equals(courseChapters.getChapterList().getChapter().get(y).getChapterCode())){
						name.append(courseChapters.getChapterList().getChapter().get(y).getChapterName()).append(":");
						mcbtn.append("0").append(":");
						mscbtn.append("0").append(":");
						if ("".equals(courseChapters.getChapterList().getChapter().get(y).getSecurityCode())) {
							msecurity.append("0987654321").append(":");
						}else {
							msecurity.append(courseChapters.getChapterList().getChapter().get(y).getSecurityCode()).append(":");
						}
						mprice.append(courseChapters.getChapterList().getChapter().get(y).getOnlineMoney()).append(":");
						money+=Float.parseFloat(courseChapters.getChapterList().getChapter().get(y).getOnlineMoney());
					}
				}
			}
			chaptername=name.toString();
			cbtn = mcbtn.toString();
			ceditnum=mscbtn.toString();
			price=mprice.toString();
			secuitycode=msecurity.toString();
			StringBuffer kk=new StringBuffer();
			// New codes are appended after the stored string, which relies on that string ending
			// in a colon. The example gives "a:b:c:" with number going from 2 to 3.
			kk.append(chaptercode);
			for(int p=0;p<n;p++){
				kk.append(unshowcount[p]).append(":");
			}
			chaptercode=kk.toString();
			clickshownum = Integer.parseInt(number)+n;
			number = String.valueOf(clickshownum);
		}
		
			dbHelper = new MyDatabaseHelper(context);
			db = dbHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put("pay", pay);
			values.put("chapter", chaptername);
			values.put("price", price);
			values.put("securitycode", secuitycode);
			values.put("chaptercode", chaptercode);
			values.put("cbtn", cbtn);
			values.put("number", number);
			values.put("ceditnum", ceditnum);
			db.update("numberData", values, "coursecode=?", new String[]{coursecode});
			if (dbHelper != null) {
				db.close();
				dbHelper.close();
		}	
	}
			
	/**
	 * Reads every row into a map keyed by column name, except that the integer position column is
	 * stored as a string under "groupposition". The context argument is used here instead of the
	 * field.
	 */
	public synchronized List<Map<String, String>> getMydata(Context context) {
		List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
		dbHelper = new MyDatabaseHelper(context);
		db = dbHelper.getWritableDatabase();
		Cursor c = db.query("numberData", null, null, null, null, null, null, null);
		while (c.moveToNext()) {
			Map<String, String> map = new HashMap<String, String>();
			String groupposition = String.valueOf(c.getInt(c.getColumnIndex("position")));
			String btn = c.getString(c.getColumnIndex("btn"));
			String playtime = c.getString(c.getColumnIndex("playtimes"));
			String coursecode = c.getString(c.getColumnIndex("coursecode"));
			String chaptercode = c.getString(c.getColumnIndex("chaptercode"));
			String title = c.getString(c.getColumnIndex("title"));
			String teacher = c.getString(c.getColumnIndex("teacher"));
			String editnum = c.getString(c.getColumnIndex("editnum"));
			String pay = c.getString(c.getColumnIndex("pay"));
			String discount=c.getString(c.getColumnIndex("discount"));
			String message=c.getString(c.getColumnIndex("message"));
			String number=c.getString(c.getColumnIndex("number"));
			String chapter=c.getString(c.getColumnIndex("chapter"));
			String price=c.getString(c.getColumnIndex("price"));
			String ceditnum=c.getString(c.getColumnIndex("ceditnum"));
			String cbtn=c.getString(c.getColumnIndex("cbtn"));
			String securitycode=c.getString(c.getColumnIndex("securitycode"));
			map.put("groupposition", groupposition);
			map.put("btn", btn);
			map.put("playtimes", playtime);
			map.put("coursecode", coursecode);
			map.put("chaptercode", chaptercode);
			map.put("title", title);
			map.put("teacher", teacher);
			map.put("editnum", editnum);
			map.put("pay", pay);
			map.put("discount",discount );
			map.put("message",message);
			map.put("number", number);
			map.put("chapter", chapter);
			map.put("price", price);
			map.put("ceditnum", ceditnum);
			map.put("cbtn",cbtn);
			map.put("securitycode", securitycode);
			dataList.add(map);
		}
		c.close();
		if (dbHelper != null) {
			db.close();
			dbHelper.close();
		}
		return dataList;
	}
	
	/**
	 * Returns true only when no row exists for coursecode. The row's chaptercode and the argument
	 * are split, but the result depends only on whether a row was found.
	 */
	public synchronized boolean querySave(String coursecode,String chaptercode){
		dbHelper = new MyDatabaseHelper(context);
		db = dbHelper.getWritableDatabase();
		Cursor c = db.query("numberData", null, "coursecode=?", new String[]{coursecode}, null, null, null);
		if(c.moveToFirst()){
			String chaptercodes = c.getString(c.getColumnIndex("chaptercode"));
			String[] selectchaptercode = chaptercode.split(":");
			String[] canbuychaptercode = chaptercodes.split(":"); 
			canSave=false;
		}else{
			canSave=true;
		}
		c.close();
		if (dbHelper != null) {
			db.close();
			dbHelper.close();
		}
		return canSave;
	}
	public synchronized void deleteMyData(String chapter){
		dbHelper = new MyDatabaseHelper(context);
		db = dbHelper.getWritableDatabase();
		// Matches the whole chapter column, which is the joined chapter-name list, not a single
		// chapter name.
		db.delete("numberData", "chapter=?", new String[]{chapter});
		if (dbHelper != null) {
			db.close();
			dbHelper.close();
		}
	}
	/**
	 * Returns the raw cbtn list of the row at position; a miss returns the previous queryResult.
	 */
	public synchronized String queryCNbtn(String position){
		dbHelper = new MyDatabaseHelper(context);
		db = dbHelper.getWritableDatabase();
		Cursor c = db.query("numberData", null, "position=?", new String[]{position}, null, null, null);
		while(c.moveToNext()){
			queryResult = c.getString(c.getColumnIndex("cbtn"));
		}
		c.close();
		if (dbHelper != null) {
			db.close();
			dbHelper.close();
		}
		return queryResult;
	}
	/**
	 * Reads the ceditnum column, not cbtn, so parseCbtntoStrings and compareOrderToCbtn work on
	 * counts.
	 */
	public synchronized String queryCbtn(String position){
		dbHelper = new MyDatabaseHelper(context);
		db = dbHelper.getWritableDatabase();
		Cursor c = db.query("numberData", null, "position=?", new String[]{position}, null, null, null);
		while(c.moveToNext()){
			queryResult = c.getString(c.getColumnIndex("ceditnum"));
		}
		c.close();
		if (dbHelper != null) {
			db.close();
			dbHelper.close();
		}
		return queryResult;
	}
	/**
	 * Not synchronized, yet it writes the shared queryResult field after the synchronized query
	 * returns.
	 */
	public String[] parseOrdertoStrings(String position){
		queryResult = queryOrder(position);
		String[] kk = queryResult.split(":");
		return kk;
	}
	public synchronized String queryOrder(String position){
		dbHelper = new MyDatabaseHelper(context);
		db = dbHelper.getWritableDatabase();
		Cursor c = db.query("numberData", null, "position=?", new String[]{position}, null, null, null);
		while(c.moveToNext()){
			queryResult = c.getString(c.getColumnIndex("order"));
		}
		c.close();
		if (dbHelper != null) {
			db.close();
			dbHelper.close();
		}
		return queryResult;
	}
	public String[] parseCbtntoStrings(String position){
		queryResult = queryCbtn(position);
		String[] kkk = queryResult.split(":");
		return kkk;
	}
	public String[] parseCNbtntoStrings(String position){
		queryResult = queryCNbtn(position);
		String[] kkk = queryResult.split(":");
		return kkk;
	}
	/**
	 * order and Cbtn are used as row positions for the two lookups. The method finds the first
	 * index where the order list equals position and returns the ceditnum entry at that same
	 * index, or null if none matches.
	 */
	public String compareOrderToCbtn(String position,String order,String Cbtn){
		String[] kk = parseOrdertoStrings(order);
		String[] cbtn = parseCbtntoStrings(Cbtn);
		String cbtns=null;
		for(int i=0;i<kk.length;i++){
			if(position.equals(kk[i])){
				cbtns = cbtn[i];
				break;
			}
		}
		return cbtns;
	}
	/**
	 * Returns one entry of a colon-joined list. An index past the last non-empty entry throws
	 * ArrayIndexOutOfBoundsException, because split drops trailing empties.
	 */
	public String parseChildData(int index,String data){
		String[] ss=data.split(":");
		
		String sss = ss[index];
		return sss;
	}
	public synchronized String getOK(String position){
		dbHelper = new MyDatabaseHelper(context);
		db = dbHelper.getWritableDatabase();
		Cursor c = db.query("numberData", null, "position=?", new String[]{position}, null, null, null);
		while(c.moveToNext()){
			queryResult = c.getString(c.getColumnIndex("editnum"));
		}
		c.close();
		if (dbHelper != null) {
			db.close();
			dbHelper.close();
		}
		return queryResult;	
	}
	public synchronized String getBtnOK(String position){
		dbHelper = new MyDatabaseHelper(context);
		db = dbHelper.getWritableDatabase();
		Cursor c = db.query("numberData", null, "position=?", new String[]{position}, null, null, null);
		while(c.moveToNext()){
			queryResult = c.getString(c.getColumnIndex("btn"));
		}
		c.close();
		if (dbHelper != null) {
			db.close();
			dbHelper.close();
		}
		return queryResult;	
	}
	/**
	 * Writes the row-level editnum value that getOK reads back.
	 */
	public synchronized void changeMyEditnum(String editnum,int position){
		dbHelper = new MyDatabaseHelper(context);
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("editnum", editnum);
		db.update("numberData", values, "position=?", new String[]{String.valueOf(position)});
		if (dbHelper != null) {
			db.close();
			dbHelper.close();
		}
	}
	/**
	 * Writes the row-level btn column that getBtnOK reads.
	 */
	public synchronized void changeMyNBtn(String Cbtn,int positionnum){
		dbHelper = new MyDatabaseHelper(context);
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("btn", Cbtn);
		db.update("numberData", values, "position=?", new String[]{String.valueOf(positionnum)});
		if (dbHelper != null) {
			db.close();
			dbHelper.close();
		}
	}
	//转化孩子的状态
	public String changeChildbtn(String[] child){
		// Each entry is followed by a colon, the same trailing-colon form the other lists use, so
		// splitting the result gives back the same entries.
		StringBuffer kk=new StringBuffer();
		for(int j=0;j<child.length;j++){
			kk.append(child[j]).append(":");
		}
		String result = kk.toString();
		return result;
	}
	/**
	 * Replaces the whole ceditnum list of the row, typically one built by changeChildbtn.
	 */
	public synchronized void changeMyCeditnum(String Cbtn,int positionnum){
		dbHelper = new MyDatabaseHelper(context);
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("ceditnum", Cbtn);
		db.update("numberData", values, "position=?", new String[]{String.valueOf(positionnum)});
		if (dbHelper != null) {
			db.close();
			dbHelper.close();
		}
	}
	/**
	 * Replaces the cbtn flag list; calculate_number counts a chapter only where its entry is
	 * exactly "1".
	 */
	public synchronized void changeMyNCbtn(String Cbtn,int positionnum){
		dbHelper = new MyDatabaseHelper(context);
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("cbtn", Cbtn);
		db.update("numberData", values, "position=?", new String[]{String.valueOf(positionnum)});
		if (dbHelper != null) {
			db.close();
			dbHelper.close();
		}
	}	
	/**
	 * Sets every chapter count of the row to s, one entry per price entry, then recomputes pay
	 * through calculate_number. ceditnum must have at least as many entries as price, since ii is
	 * indexed by the price count. With price "10:20:" and s "2" the list becomes "2:2:".
	 */
	public synchronized void calculate_editnum(String s,String positionnum) throws Exception{
		//s为增加后的数量
		String sceditnum;
		String[] cbtns = null;
		String btn=null;
		String cbtn = null;
		String price = null;
		String ceditnum = null;
		String secuitycode=null;
		String editnum;
		dbHelper = new MyDatabaseHelper(context);
		db = dbHelper.getWritableDatabase();
		Cursor c = db.query("numberData", null, "position=?", new String[]{positionnum}, null, null, null);
		while(c.moveToNext()){
			btn = c.getString(c.getColumnIndex("btn"));
			cbtn = c.getString(c.getColumnIndex("cbtn"));
			price = c.getString(c.getColumnIndex("price"));
			ceditnum = c.getString(c.getColumnIndex("ceditnum"));
			editnum = c.getString(c.getColumnIndex("editnum"));
			secuitycode = c.getString(c.getColumnIndex("securitycode"));
		}
		c.close();
		StringBuffer sb=new StringBuffer();
		
		String[] ii=ceditnum.split(":");
		cbtns=cbtn.split(":");//当前页面选择哪一些是选择状态
		String[] prices=price.split(":");//购买界面显示的价格
			for (int i = 0; i < prices.length; i++) {
				ii[i]=s;
				sb.append(ii[i]).append(":");
			}
			sceditnum=sb.toString();
			ContentValues values = new ContentValues();
			values.put("ceditnum", sceditnum);
			db.update("numberData", values, "position=?", new String[]{positionnum});
			if (dbHelper != null) {
				db.close();
				dbHelper.close();
				}
		// Called after the database is closed, because calculate_number opens its own helper into
		// the same fields.
		calculate_number(positionnum);
	}
	/**
	 * Computes the row total as the sum of count times price over the chapters whose cbtn entry is
	 * "1". The total is passed with the stored discount message to getPayying, and the result is
	 * stored as pay. For cbtn "1:0:", ceditnum "2:1:" and price "10:20:" the total is 2 × 10 =
	 * 20.0.
	 */
	public synchronized void calculate_number(String positionnum) throws Exception{
		float playnum = 0;
		String cbtn = null;
		String btn=null;
		String price = null;
		String ceditnum = null;
		String editnum = null;
		String secuitycode=null;
		String message = null;
		dbHelper = new MyDatabaseHelper(context);
		db = dbHelper.getWritableDatabase();
		Cursor c = db.query("numberData", null, "position=?", new String[]{positionnum}, null, null, null);
		while(c.moveToNext()){
			btn = c.getString(c.getColumnIndex("btn"));
			cbtn = c.getString(c.getColumnIndex("cbtn"));
			price = c.getString(c.getColumnIndex("price"));
			ceditnum = c.getString(c.getColumnIndex("ceditnum"));
			message = c.getString(c.getColumnIndex("message"));
			editnum = c.getString(c.getColumnIndex("editnum"));
			secuitycode = c.getString(c.getColumnIndex("securitycode"));
		}
		c.close();
		String[] ii=ceditnum.split(":");
		String[] cbtns=cbtn.split(":");//当前页面选择哪一些是选择状态
		String[] prices=price.split(":");//购买界面显示的价格
			// Walks the cbtn list and uses the same index into ceditnum and price, so all three
			// must have entries for every flagged position.
			for(int i=0;i<cbtns.length;i++){
				if("1".equals(cbtns[i])){
					playnum += Float.parseFloat(ii[i])*Float.parseFloat(prices[i]);
				}
			}
		if (dbHelper != null) {
			db.close();
			dbHelper.close();
			}
		ContentValues values = new ContentValues();
		String pay = getPayying(message,String.valueOf(playnum));
		values.put("pay", pay);
		// The read connection was closed above, so a new one is opened for the update.
		dbHelper = new MyDatabaseHelper(context);
		db = dbHelper.getWritableDatabase();
		db.update("numberData", values, "position=?", new String[]{positionnum});
		if (dbHelper != null) {
			db.close();
			dbHelper.close();
			}
	}	
	/**
	 * Returns the count entry at index loop_num from the ceditnum list of the row at positionnum;
	 * loop_num must parse as an int within that list.
	 */
	public synchronized Object getCeditnum1(String positionnum,String loop_num) {
		String ceditnum = null;
		String[] jk = null;
		dbHelper = new MyDatabaseHelper(context);
		db = dbHelper.getWritableDatabase();
		Cursor c = db.query("numberData", null, "position=?", new String[]{positionnum}, null, null, null);
		while(c.moveToNext()){
			ceditnum = c.getString(c.getColumnIndex("ceditnum"));
		}
		jk = ceditnum.split(":");
		for(int i=0;i<jk.length;i++){
		}
		c.close();
		if (dbHelper != null) {
			db.close();
			dbHelper.close();
			}
		return jk[Integer.parseInt(loop_num)];
	}
	//根据优惠信息（类型/金额/起止时间/折扣）计算应付金额
	public String getPayying(String mes,String pay) throws Exception{
		// a course with no discount pays the full amount
		if("".equals(mes)){
			return pay;
		}
		int f= 0;
		//截取优惠的日期
		String[] discount_date_text=null;
		String[] min_type=null;
		String[] date=null;
		String[] discount_date;
		String disCountType=null;
		boolean datecomare_end=false;
		 boolean 	datecomare_begin=false;
			String begin_end_time;
			date=mes.split(";");
			for(int iii=0;iii<date.length;iii++){
				begin_end_time = date[iii];
				// Fields by position: 0 is the type, 1 the threshold amount, 2 "begin!end", and 3
				// the multiplier applied to pay.
				discount_date = begin_end_time.split("/");
				discount_date_text=discount_date[2].split("!");
				datecomare_begin=DateCompare_begintime(discount_date_text[0]);
				datecomare_end=	DateCompare_endtime(discount_date_text[1]);
				if(datecomare_begin&&datecomare_end){
					f=iii;
					break;
				}
			}
			min_type=date[f].split("/");
			disCountType=min_type[0];
			// Type "0" applies the multiplier only when pay exceeds the threshold; any other type
			// always applies it. For "0/100/…/0.8" and pay 120 the result is 96.0; with pay 80 it
			// stays "80".
			if("0".equals(disCountType)){
				if(Float.parseFloat(date[f].split("/")[1])<Float.parseFloat(pay)){
					pay=String.valueOf((Float.parseFloat(pay)*Float.parseFloat(min_type[3])));
				}
			}else{
					pay=String.valueOf((Float.parseFloat(pay)*Float.parseFloat(min_type[3])));
			}
			return pay;
	}
	/**
	 * Parses toDate as "yyyy-MM-dd HH:mm:ss" and computes the absolute whole-day gap from now. A
	 * string in another format makes parse throw ParseException.
	 */
	public boolean DateCompare_begintime(String toDate) throws Exception{
	
	 boolean result = true;
	
	 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	 Date date1 = new Date();
	 Date date2 = sdf.parse(toDate);
	 long ll = Math.abs((date1.getTime() - date2.getTime()) / (1000 * 60 * 60 * 24));
	 if (ll < 0) {
	  result = false;
	 }
	 return result;

	}
	/**
	 * Same parsing and day-gap calculation as the begin check, with the opposite starting result.
	 */
	public boolean DateCompare_endtime(String toDate) throws Exception{
		 boolean result = false;
		
		 SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		 Date date1 = new Date();
		 Date date2 = sdf.parse(toDate);
		 long ll = Math.abs((date1.getTime() - date2.getTime()) / (1000 * 60 * 60 * 24));
		 if (ll < 0) {
		  result = true;
		 }
		 return result;
	}
	/**
	 * Sums the pay column over all rows as floats and drops the fraction on return: 12.5 and 3.9
	 * give 16.4, returned as 16. A null or non-numeric pay value throws.
	 */
	public synchronized Integer getTotalMoney(){
		dbHelper = new MyDatabaseHelper(context);
		db = dbHelper.getWritableDatabase();
		String pay = null;
		float sumprice=0;
		Cursor c = db.query("numberData", null, null, null, null, null, null);
		while (c.moveToNext()) {
			pay = c.getString(c.getColumnIndex("pay"));
			sumprice += Float.parseFloat(pay);
		}
		c.close();
		Integer total = (int)sumprice;  
		if (dbHelper != null) {
			db.close();
			dbHelper.close();
		}
		return total;
	}
}
