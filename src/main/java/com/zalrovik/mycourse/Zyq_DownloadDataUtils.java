/*
 * Keeps a local SQLite table, downloadData, of courses picked for download, one row per course,
 * and derives prices and an order payload from it. Per-chapter values are packed into
 * colon-terminated strings in parallel order: chapter names, chapter codes, prices, security
 * codes, and selection flags in cbtn. Index k of each split string therefore refers to the same
 * chapter, and discounts are packed as semicolon-separated entries. Rows are created by
 * insertData, extended or repriced by the updateData overloads, flagged through changeMyBtn and
 * changeMyCbtn, priced by calculate_number via getPayying, summed by getTotalMoney and turned into
 * JSON by sendMessage. The database methods open their own helper and database into the shared
 * fields dbHelper and db and close both before returning; synchronized keeps concurrent callers on
 * one instance from swapping those fields mid-call.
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

public class Zyq_DownloadDataUtils {

	/**
	 * Filled only by insertData, one slot per discount entry of the course info; the same values
	 * also go into the packed message string.
	 */
	private String[] discount_text=null;
	private String[] discount_date_text=null;
	private String[] discount_money=null;
	private String[] discount_type=null;


	/**
	 * Set by getChapter. updateData(MbRefreshShoplist, JSONArray) reads chapterprice right after
	 * calling getChapter, so that call must come first.
	 */
	private String[] chaptercodes;
    /**
     * Course code currently being matched in the refresh update; getChapter is called with it.
     */
    private String cour;
    private String chaptermessage;
    private String chapterprice;
    /**
     * Each element is the JSON text of one chapter or discount from the refresh response, parsed
     * with JSONObject where it is read.
     */
    private List<String> chapterList = null;
    private List<String> discountlist = null;
    
    /**
     * Built by sendMessage: object is one order entry and info collects them.
     */
    private JSONObject object;
    private JSONArray info;

    
	/**
	 * Reassigned by every database method, so they only hold the connection of the call in
	 * progress.
	 */
	MyDatabaseHelper dbHelper = null;
	SQLiteDatabase db = null;
	Context context;
	/**
	 * Result of the last querySave call.
	 */
	boolean canSave;
	/**
	 * Shared by queryOrder, queryCbtn and getOK. When no row matches, these return whatever an
	 * earlier query left here, starting with "2".
	 */
	String lastResult="2";
	int payying;
	String[] messageParts;
	int index;
	public Zyq_DownloadDataUtils(Context context) {
		this.context = context;
	}

	/**
	 * Builds and inserts one downloadData row for a course. The new row starts with btn "0", pay
	 * "0.0" and discount "1", and every chapter flag in cbtn starts at "0".
	 */
	public synchronized void insertData(String title1,String teacher1,String coursecode,String chaptercode,MbGetCourseInfo mbGetCourseInfo,MbGetCourseChapters mbGetCourseChapters) {
        
		dbHelper = new MyDatabaseHelper(context);
	    db = dbHelper.getWritableDatabase();

		String title=title1; 
		String teacher=teacher1;
		String discount="1";
		String btn="0"; 
		this.payying=0;
		String pay="0.0";
		String childbtn;
		String message;
		StringBuffer chapterBuffer=new StringBuffer();
		StringBuffer priceBuffer=new StringBuffer();
		StringBuffer securitycodeBuffer=new StringBuffer();
        StringBuffer childbtnBuffer =new StringBuffer();

		StringBuffer mesbuff=new StringBuffer();

		// All four arrays are sized by the discount count; with no discounts they are empty and
		// message ends up as "".
		discount_type=new String[mbGetCourseInfo.getCourseInfo().getDisCountList().getDisCount().size()];
		discount_text=new String[mbGetCourseInfo.getCourseInfo().getDisCountList().getDisCount().size()];
		discount_date_text=new String[mbGetCourseInfo.getCourseInfo().getDisCountList().getDisCount().size()];
		discount_money=new String[mbGetCourseInfo.getCourseInfo().getDisCountList().getDisCount().size()];
		// each discount is stored as "type/money/begin!end/rate;"
		for (int i=0;i<mbGetCourseInfo.getCourseInfo().getDisCountList().getDisCount().size();i++) {
			discount_type[i]=mbGetCourseInfo.getCourseInfo().getDisCountList().getDisCount().get(i).getDisCountType();
			mesbuff.append(discount_type[i]).append("/");
			discount_money[i]=mbGetCourseInfo.getCourseInfo().getDisCountList().getDisCount().get(i).getMMoney();
			mesbuff.append(discount_money[i]).append("/");
			discount_date_text[i]=mbGetCourseInfo.getCourseInfo().getDisCountList().getDisCount().get(i).getBeginTime()+"!"+mbGetCourseInfo.getCourseInfo().getDisCountList().getDisCount().get(i).getEndTime();
			mesbuff.append(discount_date_text[i]).append("/");
			discount_text[i]=mbGetCourseInfo.getCourseInfo().getDisCountList().getDisCount().get(i).getMDisCount();
			mesbuff.append(discount_text[i]).append(";");
		}
		message=mesbuff.toString();


		String chapter;
		
		String price; 
		String securitycode;
		String number;

		
		float payToFloat=(float)0;
		// number is the count of codes, e.g. "c1:c2:c3" gives "3". Java's split drops a trailing
		// empty element, so "c1:" gives one code and takes the single-code branch.
		String[] tempsplit=chaptercode.split(":");
		number=String.valueOf(tempsplit.length);
		// several codes: take the first chapters of the list; a single code: look that chapter up
		if(tempsplit.length>1) {
			// Reads entries 0 to number-1 of the chapter list, so the list must hold at least that
			// many chapters or get(i) throws IndexOutOfBoundsException.
			for(int i=0;i<Integer.parseInt(number);i++) {
				chapterBuffer.append(mbGetCourseChapters.getChapterList().getChapter().get(i).getChapterName().toString()).append(":");
				priceBuffer.append(mbGetCourseChapters.getChapterList().getChapter().get(i).getDownloadMoney().toString()).append(":");
				// An empty security code is replaced by the fixed digit string so no slot in the
				// colon list is empty. An empty last slot would be dropped by split, and that list
				// would then be shorter than the price list.
				if("".equals(mbGetCourseChapters.getChapterList().getChapter().get(i).getSecurityCode().toString()))
					securitycodeBuffer.append("0987654321").append(":");
				else 
				    securitycodeBuffer.append(mbGetCourseChapters.getChapterList().getChapter().get(i).getSecurityCode().toString()).append(":");
				childbtnBuffer.append("0").append(":");
				payToFloat+=Float.parseFloat(mbGetCourseChapters.getChapterList().getChapter().get(i).getDownloadMoney().toString());
			}
			chapter=chapterBuffer.toString();
			price=priceBuffer.toString();
			securitycode=securitycodeBuffer.toString();
			childbtn=childbtnBuffer.toString();
		} else {
			  StringBuffer mn =new StringBuffer();
			  StringBuffer nm =new StringBuffer();
			  StringBuffer cc =new StringBuffer();
			  StringBuffer dd =new StringBuffer();
			  payToFloat=(float)0;
			  for(int i=0;i<mbGetCourseChapters.getChapterList().getChapter().size();i++) {
				  // Every chapter whose code matches is appended. With no match, all four strings
				  // stay empty and the row is stored with empty chapter lists.
				  if(tempsplit[0].equals(mbGetCourseChapters.getChapterList().getChapter().get(i).getChapterCode())) {
					    mn.append(mbGetCourseChapters.getChapterList().getChapter().get(i).getChapterName()).append(":");
					    nm.append("0").append(":");
					    if("".equals(mbGetCourseChapters.getChapterList().getChapter().get(i).getSecurityCode().toString()))
							dd.append("0987654321").append(":");
					    else dd.append(mbGetCourseChapters.getChapterList().getChapter().get(i).getSecurityCode().toString()).append(":");
					    cc.append(mbGetCourseChapters.getChapterList().getChapter().get(i).getDownloadMoney()).append(":");
					    payToFloat+=Float.parseFloat(mbGetCourseChapters.getChapterList().getChapter().get(i).getDownloadMoney());
				      }
			    }
			chapter=mn.toString();
			price=cc.toString();
			securitycode=dd.toString();
			childbtn=nm.toString();
		}




		String chaptercodeval=chaptercode;
		String btnval=btn;
		String chapterval=chapter;
		String priceval=price;
		String securitycodeval=securitycode;
		String discountval=discount;
		String titleval=title;
		String teacherval=teacher;
		String payval=pay;

		String numberval=number;
		
		
		String cbtnval=childbtn;

		
		
		// Values are positional, so they must follow the table's column order. The leading null
		// lets SQLite fill the first column itself.
		db.execSQL("insert into downloadData values(null,?,?,?,?,?,?,?,?,?,?,?,?,?)",new String[]{
			coursecode,
			chaptercodeval,
			titleval,
			teacherval,
			btnval,
			payval,
			discountval,
			message,
			numberval,
			chapterval,
			priceval,
			securitycodeval,
			cbtnval
		});
		
		if (dbHelper != null) {
			db.close();
			dbHelper.close();
		}
		
		
	}

    
    
	/**
	 * Re-terminates each element with ":", e.g. "a:b" becomes "a:b:". Empty middle elements are
	 * kept, a trailing one is dropped, and "" becomes ":".
	 */
	public StringBuffer  stringtoStringBuffer(String str) {
		StringBuffer buffer=new StringBuffer();
		String[] secStringtoStrings=str.split(":");
		for(int i=0;i<secStringtoStrings.length;i++)
			buffer.append(secStringtoStrings[i]).append(":");
		return buffer;
	}
	
	
	
	/**
	 * For each course object in array that matches a purchased course in the refresh list,
	 * rewrites that row's teacher, message and price columns. The loops compare every array entry
	 * with every purchased course.
	 */
	public synchronized void updateData(MbRefreshShoplist mbRefreshShoplist,JSONArray array) {

		dbHelper = new MyDatabaseHelper(context);
	    db = dbHelper.getWritableDatabase();
		db.close();
		dbHelper.close();
			
		for(int j=0;j<array.length();j++) {
			
			for(int i=0;i<mbRefreshShoplist.getCourseBuyList().getCourseBuy().size();i++) {
				try {
					// A JSONException for one pair is printed in the catch below and the loops go
					// on with the next pair.
					String coursecode1=(String)array.getJSONObject(j).getString("courseCode");
					cour=coursecode1;
					if(coursecode1.equals(mbRefreshShoplist.getCourseBuyList().getCourseBuy().get(i).getCourses().getCourseCode())) {
						chapterList=mbRefreshShoplist.getCourseBuyList().getCourseBuy().get(i).getChapter();
						
						
						
						// Prices are rebuilt in the order of the stored chapter codes, so they
						// stay aligned with the chapter and cbtn lists. A stored code missing from
						// the refreshed list keeps its stored price.
						String[] chaptervel=getChapter(cour);
					    String[] str=chapterprice.split(":");
						
						for(int f=0;f<chaptervel.length;f++)
							for(int k=0;k<chapterList.size();k++) {
								// Each chapter entry is parsed from its JSON text and read through
								// the keys chapterCode and downloadMoney. str has the length of
								// the stored price list, which must be at least as long as the
								// stored code list.
								JSONObject lll=new JSONObject(chapterList.get(k));
								if(chaptervel[f].equals(lll.getString("chapterCode"))) {
									str[f]=lll.getString("downloadMoney");
								}
						}
						for(int l=0;l<str.length;l++) {
						}
						
						StringBuffer financeBuffer =new StringBuffer();
						for(int m=0;m<str.length;m++)
							financeBuffer.append(str[m]).append(":");
						
						String pric=financeBuffer.toString();
						discountlist=mbRefreshShoplist.getCourseBuyList().getCourseBuy().get(i).getDisCount();
						StringBuffer messageBuffer=new StringBuffer();
						// Rebuilds the discounts in the same type/money/begin!end/rate; form that
						// insertData writes, so getPayying and sendMessage can split them the same
						// way.
						for(int m=0;m<discountlist.size();m++) {
							JSONObject kkk=new JSONObject(discountlist.get(m));
							messageBuffer.append(kkk.getString("disCountType")).append("/")
							             .append(kkk.getString("mMoney")).append("/")
							             .append(kkk.getString("beginTime")).append("!")
							             .append(kkk.getString("endTime")).append("/")
							             .append(kkk.getString("mDisCount")).append(";");
						}

						String message=messageBuffer.toString();
						
						String teacher=mbRefreshShoplist.getCourseBuyList().getCourseBuy().get(i).getCourses().getSpeeker();
						
						dbHelper = new MyDatabaseHelper(context);
						db = dbHelper.getWritableDatabase();
						ContentValues values = new ContentValues();
						values.put("teacher",teacher);
						values.put("message", message);
						values.put("price", pric);
						// Updates every row whose coursecode equals cour.
						db.update("downloadData", values, "coursecode=?", new String[]{cour});
						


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
	 * Returns the stored chapter codes of the course and leaves its price string in chapterprice.
	 * With several matching rows, the last one read wins.
	 */
	public synchronized String[] getChapter(String couurse) {
		
		dbHelper = new MyDatabaseHelper(context);
	    db = dbHelper.getWritableDatabase();

		Cursor cursor = db.query("downloadData", null, "coursecode=?", new String[]{couurse}, null, null, null);

		while (cursor.moveToNext()) {
			chaptermessage=cursor.getString(cursor.getColumnIndex("chaptercode"));
			chapterprice=cursor.getString(cursor.getColumnIndex("price"));
		}
		 // With no matching row, chaptermessage keeps the value from an earlier call; on the first
		 // call it is null and split throws NullPointerException.
		 chaptercodes=chaptermessage.split(":");
		cursor.close();
		
		if (dbHelper != null) {
			db.close();
			dbHelper.close();
		}
		return chaptercodes;
	}
	
	
	
	/**
	 * Adds chapters to an existing course row. Codes in updatecode that are not stored yet are
	 * looked up in the chapter list and appended to the name, flag, price and security code lists.
	 * They are also appended to chaptercode, and number grows by their count. pay is written back
	 * unchanged.
	 */
	public synchronized void updateData(String couurse,String updatecode,MbGetCourseInfo mbGetCourseInfo,MbGetCourseChapters mbGetCourseChapters)
	{
		String number=null;
		String pay=null;
		String price=null;
		String securitycode=null;
		String chapter=null;
		String cbtn=null;
		dbHelper = new MyDatabaseHelper(context);
            
        String[] strings=updatecode.split(":");
		String chaptercode=null;
		mbGetCourseChapters.getChapterList().getChapter().size();
		int newlegth=strings.length;
		int oldlength=0;
		
		StringBuffer sChapter=new StringBuffer();
		StringBuffer sCbtn=new StringBuffer();
		StringBuffer sPrice=new StringBuffer();
		StringBuffer sSecuritycode=new StringBuffer();
		float addpaytoFLoat=(float)0;

		db = dbHelper.getWritableDatabase();
		Cursor cursor1 = db.query("downloadData", null, "coursecode=?", new String[]{couurse}, null, null, null);
		// Only the last matching row's values survive. With no row, chaptercode stays null and the
		// split below throws.
		while (cursor1.moveToNext()) {							
	        chaptercode=cursor1.getString(cursor1.getColumnIndex("chaptercode"));
		    price=cursor1.getString(cursor1.getColumnIndex("price"));
		    securitycode=cursor1.getString(cursor1.getColumnIndex("securitycode"));
		    pay=cursor1.getString(cursor1.getColumnIndex("pay"));
		    chapter=cursor1.getString(cursor1.getColumnIndex("chapter"));
			cbtn=cursor1.getString(cursor1.getColumnIndex("cbtn"));
 		    number=cursor1.getString(cursor1.getColumnIndex("number"));
 		    }

		cursor1.close();

		String[] kkStrings=chaptercode.split(":");
		oldlength=kkStrings.length;
		sChapter.append(chapter);
		sCbtn.append(cbtn);
		sPrice.append(price);
		sSecuritycode.append(securitycode);
		
		
		String[] s1=chaptercode.split(":");
		String[] s2=updatecode.split(":");
		boolean equal=false;
		// This is a whole-string comparison: "c1:c2:" against "c1:c2" is unequal, takes the merge
		// path and finds no new codes.
		if(updatecode.equals(chaptercode))
			equal=true;
		if(!equal) {
		// count the requested codes that are already stored
		int arraylen=0;
		for(int i=0;i<s2.length;i++)
			for(int j=0;j<s1.length;j++)
				if(s2[i].equals(s1[j])) {
					arraylen++;
				}
		int arrlength=s2.length-arraylen;
		String[] coc=new String[arrlength];
		int mz=0;
		int mark=0;
		// collect the requested codes that differ from every stored one
		for(int i=0;i<s2.length;i++,mark=0)
		{
			for(int j=0;j<s1.length;j++)
				if(!s2[i].equals(s1[j])) {
					mark++;
					if (mark==s1.length) {
						coc[mz]=s2[i];
						mz++;
					}
				}
           }
	int listlength=mbGetCourseChapters.getChapterList().getChapter().size();
	     // New chapters go to the end of each list, in updatecode order, matching the codes
	     // appended to chaptercode below.
	     for(int i=0;i<coc.length;i++)
	    	for(int m=0;m<listlength;m++)
				if(coc[i].equals(mbGetCourseChapters.getChapterList().getChapter().get(m).getChapterCode())) {
					sChapter.append(mbGetCourseChapters.getChapterList().getChapter().get(m).getChapterName()).append(":");
					sCbtn.append("0").append(":");
					sPrice.append(mbGetCourseChapters.getChapterList().getChapter().get(m).getDownloadMoney()).append(":");
					if("".equals(mbGetCourseChapters.getChapterList().getChapter().get(m).getSecurityCode()))
						sSecuritycode.append("0987654321").append(":");
				    else sSecuritycode.append(mbGetCourseChapters.getChapterList().getChapter().get(m).getSecurityCode()).append(":");
					addpaytoFLoat+=Float.parseFloat(mbGetCourseChapters.getChapterList().getChapter().get(m).getDownloadMoney());
				}
			
			chapter=sChapter.toString();
			cbtn=sCbtn.toString();
			price=sPrice.toString();
			securitycode=sSecuritycode.toString();
			
			StringBuffer bufst = new StringBuffer();
			bufst.append(chaptercode);
			for(int i=0;i<mz;i++)
				bufst.append(coc[i]).append(":");
			chaptercode=bufst.toString();
			
			// Continuing the example, number "2" becomes "3" and chaptercode becomes "c1:c2:c3:".
			number=String.valueOf(Integer.parseInt(number)+mz);
	    }
		else
		{
			chapter=sChapter.toString();
			price=sPrice.toString();
			cbtn=sCbtn.toString();
			securitycode=sSecuritycode.toString();
		}
		// The read connection is closed and a fresh one is opened for the update.
		db.close();
		dbHelper.close();
			
			dbHelper = new MyDatabaseHelper(context);
		    db = dbHelper.getWritableDatabase();
			
			ContentValues values = new ContentValues();
			values.put("pay", pay);
			values.put("chapter", chapter);
			values.put("price", price);
			values.put("securitycode", securitycode);
			values.put("chaptercode", chaptercode);
			values.put("cbtn", cbtn);
			values.put("number", number);
			db.update("downloadData", values, "coursecode=?", new String[]{couurse});
				

		if (dbHelper != null) {
			db.close();
			dbHelper.close();
		}
	}
	
    
	
	/**
	 * Returns every row as a map of column values. groupposition comes from the integer column
	 * position. The context argument is used here instead of the field.
	 */
	public synchronized List<Map<String, String>> getMydata(
			Context context) {
		
		dbHelper = new MyDatabaseHelper(context);
	    db = dbHelper.getWritableDatabase();
		
		List<Map<String, String>> data=new ArrayList<Map<String, String>>();

		Cursor cursor=db.query("downloadData", null, null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			
			Map<String, String> map=new HashMap<String, String>();
			map.put("groupposition", String.valueOf(cursor.getInt(cursor.getColumnIndex("position"))));
			map.put("coursecode", cursor.getString(cursor.getColumnIndex("coursecode")));
			map.put("chaptercode", cursor.getString(cursor.getColumnIndex("chaptercode")));
			map.put("title", cursor.getString(cursor.getColumnIndex("title")));
			map.put("teacher", cursor.getString(cursor.getColumnIndex("teacher")));
			map.put("btn", cursor.getString(cursor.getColumnIndex("btn")));
			map.put("pay", cursor.getString(cursor.getColumnIndex("pay")));
			map.put("discount", cursor.getString(cursor.getColumnIndex("discount")));
			map.put("message", cursor.getString(cursor.getColumnIndex("message")));
			map.put("number", cursor.getString(cursor.getColumnIndex("number")));
			map.put("chapter", cursor.getString(cursor.getColumnIndex("chapter")));
			map.put("price", cursor.getString(cursor.getColumnIndex("price")));
			map.put("cbtn", cursor.getString(cursor.getColumnIndex("cbtn")));
			map.put("securitycode", cursor.getString(cursor.getColumnIndex("securitycode")));
			data.add(map);
		}
		cursor.close();
		if (dbHelper != null) {
			db.close();
			dbHelper.close();
		}
		return data;

	}


	/**
	 * Returns true only when no row has this course code; any existing row gives false, whatever
	 * chapterCode holds.
	 */
	public synchronized boolean querySave(String couCode,String chapterCode) {

		dbHelper = new MyDatabaseHelper(context);
	    db = dbHelper.getWritableDatabase();
		Cursor cursor = db.query("downloadData", null, "coursecode=?", new String[]{couCode}, null, null, null);
		
		
		if(!cursor.moveToFirst())
			canSave=true;
		else
		{ 	String selectChapters=cursor.getString(cursor.getColumnIndex("chaptercode"));
		            String[] chapters=chapterCode.split(":");
		            String[] selectResult=selectChapters.split(":");
		    canSave=false;
	     }
		
		
		cursor.close();
		
		
		if (dbHelper != null) {
			db.close();
			dbHelper.close();
		}
		
		
			return canSave;
	}
	
	
	
	/**
	 * Deletes by the whole packed chapter-name string, so chapter must equal the stored value
	 * exactly, e.g. "Intro:Part 2:".
	 */
	public synchronized void deleteMyData(String chapter) {
		dbHelper = new MyDatabaseHelper(context);
	    db = dbHelper.getWritableDatabase();
        db.delete("downloadData", "chapter=?", new String[]{chapter});
		
		if (dbHelper != null) {
			db.close();
			dbHelper.close();
		}
	}

	/**
	 * Matches rows whose position equals the group number followed by ":", e.g. 3 is matched as
	 * "3:".
	 */
	public synchronized void updateOrder(String order,int groupPosition) {

		dbHelper = new MyDatabaseHelper(context);
	    db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("order", order);
		db.update("downloadData", values, "position=?",
				new String[] { String.valueOf(String.valueOf(groupPosition))+":" });
		if (dbHelper != null) {
			db.close();
			dbHelper.close();
		}

	}


	
	/**
	 * Returns the order column of the last row at that position.
	 */
	public synchronized String queryOrder(String gposition) {
		dbHelper = new MyDatabaseHelper(context);
	    db = dbHelper.getWritableDatabase();
		Cursor cursor = db.query("downloadData", null, "position=?", new String[]{gposition}, null, null, null);
		while (cursor.moveToNext()) {
			lastResult=cursor.getString(cursor.getColumnIndex("order"));
		}
		cursor.close();
		
		if (dbHelper != null) {
			db.close();
			dbHelper.close();
		}
		return lastResult;
	}

	/**
	 * Returns the cbtn flag string of the last row at that position.
	 */
	public synchronized String queryCbtn(String gposition) {
		dbHelper = new MyDatabaseHelper(context);
	    db = dbHelper.getWritableDatabase();
		Cursor cursor = db.query("downloadData", null, "position=?", new String[]{gposition}, null, null, null);
		while (cursor.moveToNext()) {
			lastResult=cursor.getString(cursor.getColumnIndex("cbtn"));
		}
		cursor.close();
		
		if (dbHelper != null) {
			db.close();
			dbHelper.close();
		}
		return lastResult;
	}
	
	
	public String[] parseOrdertoStrings(String position) {
		String order=queryOrder(position);
		String[] stringorder=order.split(":");
		return stringorder;
	}

	public String[] parseCbtntoStrings(String position) {
		String cbtn=queryCbtn(position);
		String[] stringcbtn=cbtn.split(":");
		return stringcbtn;
	}
	/**
	 * Finds the chapter's index in the order list of row position1 and returns the cbtn flag at
	 * the same index from row position2. Returns null when the chapter is not listed. A flag list
	 * shorter than that index throws.
	 */
	public String compareOrderToCbtn(String chostchapter,String position1,String position2){
		String[] ordervel=parseOrdertoStrings(position1);
		String[] cbtnlvel=parseCbtntoStrings(position2);
		String orderValueforCbtn=null;
        for(int i=0;i<ordervel.length;i++) {
        	if(chostchapter.equals(ordervel[i])) {
        		orderValueforCbtn=cbtnlvel[i];
        		break;
        	}
        }
        return orderValueforCbtn;
	}
	
	
	/**
	 * Example: (1, "0:1:0:") gives "1". An index at or beyond the element count throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public String parseChildData(int chapterposition,String childbtns) {
		String chilbtn=null;
		String[] btns=childbtns.split(":");
		chilbtn=btns[chapterposition];
		return chilbtn;
	}
    

	/**
	 * Returns the btn column of the last row at that position.
	 */
	public synchronized String getOK(String gposition) {
		dbHelper = new MyDatabaseHelper(context);
	    db = dbHelper.getWritableDatabase();
		Cursor cursor = db.query("downloadData", null, "position=?", new String[]{gposition}, null, null, null);
		while (cursor.moveToNext()) {
			lastResult=cursor.getString(cursor.getColumnIndex("btn"));
		}
		cursor.close();
		
		if (dbHelper != null) {
			db.close();
			dbHelper.close();
		}
		return lastResult;
	}
	

	
	public synchronized void changeMyBtn(String isok,int groupPosition) {

		dbHelper = new MyDatabaseHelper(context);
	    db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("btn", isok);
		db.update("downloadData", values, "position=?",
				new String[] { String.valueOf(groupPosition) });
		if (dbHelper != null) {
			db.close();
			dbHelper.close();
		}
		
	}

	
	/**
	 * Joins the flags back into the colon-terminated form cbtn uses, e.g. ["0","1"] gives "0:1:".
	 */
	public String changeChildbtn(String[] valueStrings) {

		StringBuffer valueBuffer=new StringBuffer();
		for(int j=0;j<valueStrings.length;j++) 
			valueBuffer.append(valueStrings[j]).append(":");
	    String valuestrings=valueBuffer.toString();

    
		return valuestrings;
	}
	
	
	public synchronized void changeMyCbtn(String isok,int groupPosition) {
		dbHelper = new MyDatabaseHelper(context);
	    db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("cbtn", isok);
		db.update("downloadData", values, "position=?",
				new String[] { String.valueOf(groupPosition) });
		if (dbHelper != null) {
			db.close();
			dbHelper.close();
		}
		
	}
	


	/**
	 * Recomputes a row's pay as the discounted sum of its selected chapter prices. Example: cbtn
	 * "1:0:1:" and price "10:20:5:" sum to 15.0 before getPayying.
	 */
	public synchronized void calculate_number(String groupPosition) throws Exception {
		dbHelper = new MyDatabaseHelper(context);
	    db = dbHelper.getWritableDatabase();
	    
	    String btn=null;
	    String cbtn=null;
	    String price=null;
	    String message=null;
	    float pays=(float) 0;
		Cursor cursor = db.query("downloadData", null, "position=?", new String[]{groupPosition}, null, null, null);

		while (cursor.moveToNext()) {
		    btn=cursor.getString(cursor.getColumnIndex("btn"));
		    cbtn=cursor.getString(cursor.getColumnIndex("cbtn"));
		    price=cursor.getString(cursor.getColumnIndex("price"));
		    message=cursor.getString(cursor.getColumnIndex("message"));
		}
		cursor.close();
		    
		    
			// With no row at that position, cbtn and price stay null and split throws
			// NullPointerException. Each flag index must also exist in the price list.
			String[] s1=cbtn.split(":");
			String[] s2=price.split(":");
		// sum the prices of the selected chapters
		for(int i=0;i<s1.length;i++)
		{
			if("1".equals(s1[i])) {
				pays+=Float.parseFloat(s2[i]);
			}
		}
		// The read connection is closed before pricing, and a new one is opened for the write.
		if (dbHelper != null) {
			db.close();
			dbHelper.close();
		}
		
		ContentValues values = new ContentValues();
		// A date in message that does not parse throws out of getPayying, and pay is then not
		// written.
		String pay=getPayying(message,String.valueOf(pays));
		values.put("pay", pay);

	       dbHelper = new MyDatabaseHelper(context);
		db = dbHelper.getWritableDatabase();

		db.update("downloadData", values, "position=?", new String[]{groupPosition});
	
		if (dbHelper != null) {
			db.close();
			dbHelper.close();
		}
	
	}


	/**
	 * message holds entries of the form "type/money/begin!end/rate;". The first entry whose date
	 * checks both pass is used, and entry 0 is used when none passes. A course with no discount
	 * (empty message) pays the full amount.
	 */
	public String getPayying(String message,String pays) throws Exception {
		// For example, message "" with pays "15.0" returns "15.0".
		if("".equals(message))
			return pays;
		// Each entry's third "/" field holds "begin!end". An entry with fewer fields makes the
		// index below throw ArrayIndexOutOfBoundsException.
		String[] s=message.split(";");
		
		int j=0;
		for(int i=0;i<s.length;i++)
		{
			if(!((DateCompare_begintime(s[i].split("/")[2].split("!")[0]))&&(DateCompare_endtime(s[i].split("/")[2].split("!")[1])))) 	continue;
			else {
				j=i;
				break;
			}
		}
		
		// Fields are type, threshold money, dates and rate. Type "0" with threshold "100" and rate
		// "0.8" turns "150" into "120.0", and leaves "100" or "80" unchanged because the test is
		// strictly greater. Any other type always multiplies, e.g. "50" at rate "0.5" gives
		// "25.0".
		String[] priceVel=s[j].split("/");
		// type "0" applies the rate only above the threshold amount
		if("0".equals(priceVel[0]))
		{
			if((Float.parseFloat(priceVel[1]))<(Float.parseFloat(pays)))
				pays=String.valueOf(Float.parseFloat(pays)*Float.parseFloat(priceVel[3]));
		}
		else pays=String.valueOf(Float.parseFloat(pays)*Float.parseFloat(priceVel[3]));
		
		
		return pays;
	}

	
	
	/**
	 * Parses begintime as yyyy-MM-dd HH:mm:ss and throws ParseException on any other form. diff is
	 * the absolute gap to now in whole days, truncated, e.g. 36 hours gives 1.
	 */
	public boolean DateCompare_begintime(String begintime) throws Exception
	{
          SimpleDateFormat  sdfFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
          String dateStart=begintime;
          java.util.Date d1=new Date();  
          java.util.Date d2=sdfFormat.parse(dateStart);  
          long diff=Math.abs((d1.getTime()-d2.getTime())/(1000*60*60*24));
         
          if ((diff>=0)){return true;}  
          else {return false;} 
	}
	
	
	/**
	 * Same parsing and day count as DateCompare_begintime, applied to the end time.
	 */
	public boolean DateCompare_endtime(String endtime) throws Exception
	{
	        SimpleDateFormat  sdfFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	        String dateStart=endtime;
	        java.util.Date d1=new Date();  
	        java.util.Date d2=sdfFormat.parse(dateStart);  
	        long diff=Math.abs((d1.getTime()-d2.getTime())/(1000*60*60*24));
	       
	        if ((diff<0)){return true;}  
	        else {return false;} 
		}

	
	
	/**
	 * Sums the pay column of all rows and truncates to whole units, e.g. "12.5" and "30.0" give
	 * 42. An empty table gives 0, and a pay value that does not parse throws.
	 */
	public synchronized Integer getTotalMoney() {
		dbHelper = new MyDatabaseHelper(context);
	    db = dbHelper.getWritableDatabase();
		Cursor cursor = db.query("downloadData", null, null, null, null, null, null);
		float a = 0;
		while (cursor.moveToNext()) {
			a += Float.parseFloat(cursor.getString(cursor.getColumnIndex("pay")));
		}
		cursor.close();
		Integer pay=(int) a;
		if (dbHelper != null) {
			db.close();
			dbHelper.close();
		}
		return pay;
		
	}
	
	/**
	 * Builds a JSON array with one order object for each selected chapter of each row. Index k
	 * aligns the cbtn flag with the price, security code and chapter code at the same position. An
	 * empty table or no selected chapters gives "[]".
	 */
	public synchronized String sendMessage(String ceinID, String orgCeinID) {

        dbHelper = new MyDatabaseHelper(context);
		db = dbHelper.getWritableDatabase();
		
		
		Cursor cursor = db
				.query("downloadData", null, null, null, null, null, null);
		
		
		info = new JSONArray();
		String securitycode;
		String price;
		String chaptercode;
		String[] prices;
		String[] cbtnVel;
		String[] kk;
		String[] chaptercodeVel;
		String coursecode;
		String cbtn;
		
		

		while (cursor.moveToNext()) {
	
			cbtn=cursor.getString(cursor.getColumnIndex("cbtn"));
			price=cursor.getString(cursor.getColumnIndex("price"));
			securitycode = cursor.getString(cursor.getColumnIndex("securitycode"));	
			chaptercode = cursor.getString(cursor.getColumnIndex("chaptercode"));
			
			prices=price.split(":");
			cbtnVel=cbtn.split(":");
			kk=securitycode.split(":");
			chaptercodeVel=chaptercode.split(":");
			coursecode = cursor.getString(cursor.getColumnIndex("coursecode"));
			
			
			// one order entry per selected chapter
		for(int k=0;k<cbtnVel.length;k++)
			if("1".equals(cbtnVel[k])) {
				object=new JSONObject();
				

				// The row's discount entries are parsed again for each selected chapter.
				String[] nn=cursor.getString(cursor.getColumnIndex("message")).split(";");
				int j=0;
				// A course with no discounts has an empty message: no entry is read and
				// discountCode is sent empty.
				for(int i=0;i<nn.length&&nn[i].length()!=0;i++)
				{
					String tempString = nn[i].split("/")[2];
					String[] mn = tempString.split("!");
					try {
						// A date that does not parse is printed in the catch and the loop moves
						// on, leaving j unchanged.
						if(!((DateCompare_begintime(mn[0]))&&(DateCompare_endtime(mn[1])))) 	continue;
						else {
							j=i;
							break;}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				
				
				// discountCode is the rate field of the chosen entry, e.g. "0.8" for
				// "0/100/B!E/0.8".
				String discountType = nn[j].length()==0 ? "" : nn[j].split("/")[3];
				String Dw=prices[k];
				String safecode=kk[k];
				String chap=chaptercodeVel[k];
				String coure=coursecode;
				String buyTimes="1";
				// A JSONException is printed, and the object is still added to info with the
				// fields put before it.
				try {
				
					object.put("OrgCeinID", orgCeinID);
					object.put("CeinID", ceinID);
					object.put("CourseCode", coure);
					object.put("ChapterCode", chap);
					object.put("buyType", chap);
					object.put("buyTimes", buyTimes);
					object.put("discountCode", discountType);
					object.put("OnlineMoney", "1");
				    object.put("DownloadMoney", Dw);
					object.put("securityCode", safecode);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			    info.put(object);
			    }
		    }
		cursor.close();
		if (dbHelper != null) {
			db.close();
			dbHelper.close();
		}
		return info.toString();
	}

	
	
}
