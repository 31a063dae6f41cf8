/*
 * Keeps a local SQLite table, teachingData, with one row per course holding the purchased handouts
 * and a shopping-cart state. Most per-handout columns (handout names, prices, child button flags,
 * edit counts) are colon-joined lists whose entries line up by index. Rows are created by
 * insertData, extended with newly bought handouts by the three-argument updateData, and repriced
 * with discount text by the JSON-driven updateData. UI actions write button and quantity columns
 * by the row's position, and calculate_number then turns them into the stored pay total. Every
 * database method opens a fresh helper and closes it before returning, so no connection outlives a
 * call.
 */
package com.zalrovik.mycourse;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telmevia.classcloud.vo.MbGetHandout;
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

/**
 * The synchronized methods lock on this instance because they all reuse the shared dbHelper, db
 * and query-result fields; the parse and compare helpers take the lock indirectly through the
 * query methods they call.
 */
public class Zyq_TeachingDataUtils {

	Context context;
	/**
	 * Reassigned at the start of every database method and closed before it returns, so between
	 * calls these refer to a closed helper and database.
	 */
	MyDatabaseHelper dbHelper = null;
	SQLiteDatabase db = null;
	String[] splitParts;
	/**
	 * Shared return slot for the single-column position lookups. It starts as "2" and is only
	 * overwritten when a row matches, so a lookup for a missing position returns whatever the
	 * previous lookup found.
	 */
	String queriedValue = "2";
	/**
	 * Set by querySave: true when no row exists for the course code.
	 */
	boolean isNewRecord;
	int payying = 0;
	private String[] discount_text = null;
	private String[] discount_date_text = null;
	private String[] discount_money = null;
	private String[] discount_type = null;
	/**
	 * Each entry is a JSON object string: handouts carry handoutCode and price, and discounts
	 * carry disCountType, mMoney, beginTime, endTime and mDisCount.
	 */
	private List<String> chapterList = null;
	private List<String> discountlist = null;
	int count;

	/**
	 * Filled by getChapter. chapterprice is read by updateData right after getChapter returns, so
	 * that call must come first.
	 */
	private String[] chaptercodes;
	private String chaptermessage;
	private String chapterprice;
	private String cour = null;

	public Zyq_TeachingDataUtils(Context context) {
		this.context = context;
	}

	/**
	 * Reprices every stored course that appears both in the JSON list and in the shop list, and
	 * rewrites its teacher and discount message. The loops pair each JSON entry with each
	 * shop-list course, so a course runs once per matching pair. A JSONException only skips the
	 * current pair.
	 */
	public synchronized void updateData(MbRefreshShoplist mbRefreshShoplist,
			JSONArray updatemessage) {
		dbHelper = new MyDatabaseHelper(context);

		db = dbHelper.getWritableDatabase();
		db.close();
		dbHelper.close();
		String[] chaptercode;
		String[] price;
		for (int j = 0; j < updatemessage.length(); j++) {
			for (int i = 0; i < mbRefreshShoplist.getCourseBuyList()
					.getCourseBuy().size(); i++) {
				try {
					// 获取课程编码
					cour = updatemessage.getJSONObject(j).getString(
							"courseCode");

					if (cour
							.equals(mbRefreshShoplist.getCourseBuyList()
									.getCourseBuy().get(i).getCourses()
									.getCourseCode())) {
						// 获取课程章节编码集
						chapterList = mbRefreshShoplist.getCourseBuyList()
								.getCourseBuy().get(i).getHandoutList();
						// Loads the stored handout codes and, as a side effect, the stored
						// colon-joined price list that the next step splits.
						chaptercode = getChapter(cour);
						// a handout the server no longer lists keeps its stored price
						price = chapterprice.split(":");
						// 根据课程章节编码获取课程章节价格
						for (int n = 0; n < chaptercode.length; n++) {
							// Stored codes and stored prices are assumed to share indexes: the
							// price at index n belongs to the code at index n. For example, codes
							// "H1:H2" with prices "10:20:" and a server price of 15 for H2 become
							// prices "10:15:".
							for (int w = 0; w < chapterList.size(); w++) {
								JSONObject jj = new JSONObject(chapterList
										.get(w));
								if (chaptercode[n].equals(jj
										.getString("handoutCode"))) {
									price[n] = jj.getString("price");
								}
							}
						}

						for (int il = 0; il < price.length; il++) {
						}

						// 存入数据库
						StringBuffer kk = new StringBuffer();
						// Rejoins with a trailing colon, matching the format insertData writes.
						// split(":") drops the trailing empty entry when the string is read back.
						for (int k = 0; k < price.length; k++) {
							kk.append(price[k]).append(":");
						}

						String pric = kk.toString();

						// 获取折扣方案
						discountlist = mbRefreshShoplist.getCourseBuyList()
								.getCourseBuy().get(i).getDisCount();

						StringBuffer gg = new StringBuffer(); // 折扣详情
						JSONObject kkk;
						// Each discount becomes "type/mMoney/beginTime!endTime/mDisCount;". For
						// example, type 0, threshold 100, times B and E, and factor 0.8 give
						// "0/100/B!E/0.8;". getPayying and getchildPayying parse this layout.
						for (int a = 0; a < discountlist.size(); a++) {
							kkk = new JSONObject(discountlist.get(a));
							gg.append(kkk.getString("disCountType"))
									.append("/").append(kkk.getString("mMoney"))
									.append("/")
									.append(kkk.getString("beginTime"))
									.append("!")
									.append(kkk.getString("endTime"))
									.append("/")
									.append(kkk.getString("mDisCount"))
									.append(";");
						}

						String message = gg.toString();

						// 课程开课老师
						String teacher = mbRefreshShoplist.getCourseBuyList()
								.getCourseBuy().get(i).getCourses().getSpeeker();

						dbHelper = new MyDatabaseHelper(context);
						db = dbHelper.getWritableDatabase();
						ContentValues values = new ContentValues();
						values.put("teacher", teacher);
						values.put("message", message);
						values.put("price", pric);
						// This write replaces only teacher, message and price. The handout codes,
						// names and cart flags stay as stored.
						db.update("teachingData", values, "coursecode=?",
								new String[] { cour });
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
	 * Returns the colon-split handout codes of the course. If several rows share the code, the
	 * last row read wins. If none match, the fields keep their values from the previous call.
	 */
	public synchronized String[] getChapter(String coursecode) {
		dbHelper = new MyDatabaseHelper(context);
		db = dbHelper.getWritableDatabase();
		Cursor c = db.query("teachingData", null, "coursecode=?",
				new String[] { coursecode }, null, null, null);
		while (c.moveToNext()) {
			chaptermessage = c.getString(c.getColumnIndex("handoutcode"));
			chapterprice = c.getString(c.getColumnIndex("price"));
		}
		// 切割课程章节编码
		chaptercodes = chaptermessage.split(":");
		c.close();
		if (dbHelper != null) {
			db.close();
			dbHelper.close();
		}
		return chaptercodes;
	}

	/**
	 * Inserts a new course row with the cart empty: btn "0", editnum "0", pay "0.0" and discount
	 * "1". Every per-handout flag starts at "0".
	 */
	public synchronized void insertData(String title1, String teacher1, String coursecode,
			String handoutcode, MbGetHandout mbGetHandout) {
		dbHelper = new MyDatabaseHelper(context);
		db = dbHelper.getWritableDatabase();

		String btn = "0";
		String title = title1;
		String teacher = teacher1;
		String handout;
		String discount = "1";
		String cbtn;
		String ceditnum;

		StringBuffer av = new StringBuffer();
		StringBuffer bb = new StringBuffer();
		StringBuffer cc = new StringBuffer();
		String message;

		String editnum = "0";
		String pay = "0.0";
		StringBuffer mm = new StringBuffer();
		StringBuffer nn = new StringBuffer();
		StringBuffer ff = new StringBuffer();
		// number is the count of codes in handoutcode, for example "H1:H2" gives "2".
		String[] s = handoutcode.split(":");
		String number = String.valueOf(s.length);
		String price;
		float money = 0;

		// With several codes, names and prices are taken from the first N entries of the server
		// handout list in list order, not matched by code. The list therefore needs at least as
		// many entries as there are codes.
		if (s.length > 1) {
			for (int i = 0; i < (Integer.parseInt(number)); i++) {
				mm.append(
						mbGetHandout.getHandoutList().getHandout().get(i)
								.getHandoutName()).append(":");
				nn.append("0").append(":");
				cc.append("0").append(":");
				ff.append(
						mbGetHandout.getHandoutList().getHandout().get(i)
								.getPrice()).append(":");

				money = money
						+ Float.parseFloat(mbGetHandout.getHandoutList()
								.getHandout().get(i).getPrice());
			}

			handout = mm.toString();
			price = ff.toString();
			cbtn = nn.toString();
			ceditnum = cc.toString();
			message = av.toString();
		} else {

			StringBuffer mma = new StringBuffer();
			StringBuffer nnb = new StringBuffer();
			StringBuffer ffc = new StringBuffer();

			StringBuffer anb = new StringBuffer();
			StringBuffer newmessage = new StringBuffer();
			money = 0;
			int aa = mbGetHandout.getHandoutList().getHandout().size();
			// With a single code, only server handouts whose code equals it contribute. A code the
			// server does not list leaves the name and price strings empty.
			for (int a = 0; a < aa; a++) {
				if (s[0].equals(mbGetHandout.getHandoutList().getHandout()
						.get(a).getHandoutCode())) {
					mma.append(
							mbGetHandout.getHandoutList().getHandout().get(a)
									.getHandoutName()).append(":");

					nnb.append("0").append(":");
					ffc.append("0").append(":");
					anb.append(
							mbGetHandout.getHandoutList().getHandout().get(a)
									.getPrice()).append(":");

					money = (float) (money + Float.parseFloat(mbGetHandout
							.getHandoutList().getHandout().get(a).getPrice()));
				}
			}
			handout = mma.toString();
			price = anb.toString();
			cbtn = ffc.toString();
			ceditnum = nnb.toString();
			message = newmessage.toString();

		}

		// Bound positionally against the table's column order, after a leading null for the first
		// column. The array order must follow the table definition exactly, and ceditnum comes
		// before cbtn.
		String[] bindData = { coursecode, handoutcode, title, teacher, btn,
				editnum, pay, discount, message, number, handout, price,
				ceditnum, cbtn };
		db.execSQL("insert into teachingData values(null,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
				bindData);

		if (dbHelper != null) {
			db.close();
			dbHelper.close();

		}

	}

	/**
	 * Merges newly bought handouts into an existing row. Server codes not yet stored get their
	 * name and price appended, with "0" for cbtn and ceditnum, and the code list and count grow by
	 * that many. If the incoming code string equals the stored one, the row is rewritten
	 * unchanged.
	 */
	public synchronized void updateData(String coursecode, String handoutcodes,
			MbGetHandout mbGetHandout) {
		dbHelper = new MyDatabaseHelper(context);
		String handout = null;
		String price = null;
		String cbtn = null;
		String ceditnum = null;
		String message = null;
		String pay = null;
		String handoutcode = null;
		String number = null;
		String[] nn = handoutcodes.split(":");

		int hh = mbGetHandout.getHandoutList().getHandout().size();

		db = dbHelper.getWritableDatabase();
		Cursor c = db.query("teachingData", null, "coursecode=?",
				new String[] { coursecode }, null, null, null);
		// Reads the last row for the course. If no row exists, handoutcode stays null and the
		// split below throws.
		while (c.moveToNext()) {
			handoutcode = c.getString(c.getColumnIndex("handoutcode"));
			price = c.getString(c.getColumnIndex("price"));
			message = c.getString(c.getColumnIndex("message"));
			pay = c.getString(c.getColumnIndex("pay"));
			handout = c.getString(c.getColumnIndex("handout"));
			cbtn = c.getString(c.getColumnIndex("cbtn"));
			number = c.getString(c.getColumnIndex("number"));
			ceditnum = c.getString(c.getColumnIndex("ceditnum"));
		}
		c.close();

		if (dbHelper != null) {

			db.close();
			dbHelper.close();

		}

		String[] nnn = handoutcode.split(":");
		int nnm = nnn.length;

		StringBuffer asd = new StringBuffer();
		asd.append(handout);

		StringBuffer bc = new StringBuffer();
		bc.append(cbtn);

		StringBuffer dda = new StringBuffer();
		dda.append(price);

		StringBuffer vf = new StringBuffer();
		vf.append(message);

		StringBuffer bda = new StringBuffer();
		bda.append(ceditnum);
		float money = 0;
		// 获取数据库版本的已购买数组和从服务器中请求的所有已购买数组比较长度
		String[] k = handoutcode.split(":");
		// 从服务器中请求的编码
		String[] a = handoutcodes.split(":");

		int count = 0;
		if (handoutcodes.equals(handoutcode)) {
			handout = asd.toString();
			price = dda.toString();
			cbtn = bc.toString();
			ceditnum = bda.toString();
			message = vf.toString();
		} else {
			// count is the number of (server, stored) code pairs that are equal. It sizes the
			// array of new codes as server codes minus matches.
			for (int d = 0; d < a.length; d++) {
				for (int i = 0; i < k.length; i++) {
					if (a[d].equals(k[i])) {
						count++;
					} // end if
				} // end for
			} // end count
			int q = a.length - count;
			String[] qq = new String[q];
			int s = 0;
			q = 0;
			// s counts how many stored codes differ from the current server code. Only when it
			// reaches k.length, meaning the code matched none, is the code added. For example,
			// stored [H1,H2] and server [H1,H2,H3] give qq = [H3], and q ends at 1.
			for (int d = 0; d < a.length; d++) {
				for (int i = 0; i < k.length; i++) {
					if (!a[d].equals(k[i])) {

						s = s + 1;

						if (s == k.length) {
							qq[q] = a[d];
							q = q + 1;
						}

					}// end if

				}// end for
				s = 0;
			}// end for
			int aaa = mbGetHandout.getHandoutList().getHandout().size();
			// Names and prices are taken by code match, so each new code must appear in the server
			// handout list to add an entry. A new code the server does not list is still added to
			// handoutcode and number.
			for (int i = 0; i < qq.length; i++) {
				for (int b = 0; b < aaa; b++) {
					if (qq[i].equals(mbGetHandout.getHandoutList().getHandout()
							.get(b).getHandoutCode())) {
						asd.append(
								mbGetHandout.getHandoutList().getHandout()
										.get(b).getHandoutName()).append(":");
						bc.append("0").append(":");
						bda.append("0").append(":");
						dda.append(
								mbGetHandout.getHandoutList().getHandout()
										.get(b).getPrice()).append(":");
						money = (float) (money + Float.parseFloat(mbGetHandout
								.getHandoutList().getHandout().get(b)
								.getPrice()));
					}
				}
			}
			handout = asd.toString();
			cbtn = bc.toString();
			ceditnum = bda.toString();
			price = dda.toString();
			message = vf.toString();

			StringBuffer fdas = new StringBuffer();
			// 更新handoutcode和number
			fdas.append(handoutcode);
			for (int i = 0; i < q; i++) {
				fdas.append(qq[i]).append(":");
			}
			handoutcode = fdas.toString();
			// The stored count grows by the number of new codes, for example "2" becomes "3".
			number = (Integer.parseInt(number) + q) + "";
		}

		dbHelper = new MyDatabaseHelper(context);
		db = dbHelper.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("pay", pay);
		values.put("handout", handout);
		values.put("price", price);
		values.put("message", message);
		values.put("handoutcode", handoutcode);
		values.put("cbtn", cbtn);
		values.put("number", number);
		values.put("ceditnum", ceditnum);
		db.update("teachingData", values, "coursecode=?",
				new String[] { coursecode });
		if (dbHelper != null) {

			db.close();
			dbHelper.close();

		}
	}

	// 获取数据库中的数据
	public synchronized List<Map<String, String>> getMydata(Context context) {
		List<Map<String, String>> groupData = new ArrayList<Map<String, String>>();
		dbHelper = new MyDatabaseHelper(context);
		db = dbHelper.getWritableDatabase();
		Cursor c = db
				.query("teachingData", null, null, null, null, null, null, null);
		while (c.moveToNext()) {
			Map<String, String> kk = new HashMap<String, String>();
			kk.put("groupposition", c.getInt(c.getColumnIndex("position")) + "");
			kk.put("btn", c.getString(c.getColumnIndex("btn")));
			kk.put("coursecode", c.getString(c.getColumnIndex("coursecode")));
			kk.put("handoutcode", c.getString(c.getColumnIndex("handoutcode")));
			kk.put("title", c.getString(c.getColumnIndex("title")));
			kk.put("teacher", c.getString(c.getColumnIndex("teacher")));
			kk.put("editnum", c.getString(c.getColumnIndex("editnum")));
			kk.put("pay", c.getString(c.getColumnIndex("pay")));
			kk.put("discount", c.getString(c.getColumnIndex("discount")));
			kk.put("message", c.getString(c.getColumnIndex("message")));
			kk.put("number", c.getString(c.getColumnIndex("number")));
			kk.put("handout", c.getString(c.getColumnIndex("handout")));
			kk.put("price", c.getString(c.getColumnIndex("price")));
			kk.put("ceditnum", c.getString(c.getColumnIndex("ceditnum")));
			kk.put("cbtn", c.getString(c.getColumnIndex("cbtn")));
			groupData.add(kk);
		}
		c.close();
		if (dbHelper != null) {

			db.close();
			dbHelper.close();

		}

		return groupData;

	}

	// 按课程编码查询课程是否存在
	public synchronized boolean querySave(String coursecode, String handoutcode) {
		dbHelper = new MyDatabaseHelper(context);
		db = dbHelper.getWritableDatabase();
		Cursor c = db.query("teachingData", null, "coursecode=?",
				new String[] { coursecode }, null, null, null);
		if (c.moveToFirst()) {

			String k = c.getString(c.getColumnIndex("handoutcode"));
			String[] nn = handoutcode.split(":");
			String[] mm = k.split(":");

			isNewRecord = false;

		} else {
			isNewRecord = true;
		}
		c.close();
		if (dbHelper != null) {

			db.close();
			dbHelper.close();

		}
		return isNewRecord;
	}

	// 删除一条数据
	public synchronized void deleteMyData(String chapter) {
		dbHelper = new MyDatabaseHelper(context);
		db = dbHelper.getWritableDatabase();
		db.delete("teachingData", "handout=?", new String[] { chapter });
		if (dbHelper != null) {

			db.close();
			dbHelper.close();

		}
	}

	// 取消GroupItem全选查询
	public synchronized String queryCNbtn(String i) {
		dbHelper = new MyDatabaseHelper(context);
		db = dbHelper.getWritableDatabase();
		Cursor c = db.query("teachingData", null, "position=?",
				new String[] { i }, null, null, null);
		while (c.moveToNext()) {
			queriedValue = c.getString(c.getColumnIndex("cbtn"));
		}
		c.close();
		if (dbHelper != null) {

			db.close();
			dbHelper.close();

		}

		return queriedValue;
	}

	// 按groupPosition查询
	public synchronized String queryCbtn(String i) {
		dbHelper = new MyDatabaseHelper(context);
		db = dbHelper.getWritableDatabase();
		Cursor c = db.query("teachingData", null, "position=?",
				new String[] { i }, null, null, null);
		while (c.moveToNext()) {
			queriedValue = c.getString(c.getColumnIndex("ceditnum"));
		}
		c.close();
		if (dbHelper != null) {

			db.close();
			dbHelper.close();

		}

		return queriedValue;
	}

	// 查询每组节点对应的Order节点
	public String[] parseOrdertoStrings(String ii) {
		String k = queryOrder(ii);
		String[] kk = k.split(":");
		return kk;

	}

	public synchronized String queryOrder(String i) {
		dbHelper = new MyDatabaseHelper(context);
		db = dbHelper.getWritableDatabase();
		Cursor c = db.query("teachingData", null, "position=?",
				new String[] { i }, null, null, null);
		while (c.moveToNext()) {
			queriedValue = c.getString(c.getColumnIndex("order"));
		}
		c.close();
		if (dbHelper != null) {

			db.close();
			dbHelper.close();

		}
		return queriedValue;

	}

	// 查询每组节点对应的Child节点开关编辑框的选中情况
	public String[] parseCbtntoStrings(String ii) {
		String k = queryCbtn(ii);
		String[] kkk = k.split(":");
		return kkk;

	}

	// 查询每组节点对应的Child节点编辑框的选中情况
	public String[] parseCNbtntoStrings(String ii) {
		String k = queryCNbtn(ii);
		String[] kkk = k.split(":");
		return kkk;

	}

	// 比较CBOrder和CHBtn,Order和Cbtn
	public String compareOrderToCbtn(String position, String mm, String nn) {
		String[] kk = parseOrdertoStrings(mm);
		String[] cbtn = parseCbtntoStrings(nn);
		String s = null;
		for (int i = 0; i < kk.length; i++) {
			if (position.equals(kk[i])) {
				s = cbtn[i];
				break;
			}
		}
		return s;

	}

	// 根据不同的子节点取不同的数据
	public String parseChildData(int i, String s) {
		String[] ss = s.split(":");
		String sss = ss[i];
		return sss;
	}

	// 按position查询编辑框的编辑数字
	public synchronized String getOK(String i) {
		dbHelper = new MyDatabaseHelper(context);
		db = dbHelper.getWritableDatabase();
		Cursor c = db.query("teachingData", null, "position=?",
				new String[] { i }, null, null, null);
		while (c.moveToNext()) {
			queriedValue = c.getString(c.getColumnIndex("editnum"));
		}
		c.close();
		if (dbHelper != null) {

			db.close();
			dbHelper.close();

		}
		return queriedValue;
	}

	// 判断handoutstatusbtn是否选中
	public synchronized String getBtnOK(String i) {
		dbHelper = new MyDatabaseHelper(context);
		db = dbHelper.getWritableDatabase();
		Cursor c = db.query("teachingData", null, "position=?",
				new String[] { i }, null, null, null);
		while (c.moveToNext()) {
			queriedValue = c.getString(c.getColumnIndex("btn"));
		}
		c.close();
		if (dbHelper != null) {

			db.close();
			dbHelper.close();

		}

		return queriedValue;
	}

	// 修改数据库中数据
	public synchronized void changeMyEditnum(String isok, int id) {
		dbHelper = new MyDatabaseHelper(context);
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("editnum", isok);
		db.update("teachingData", values, "position=?",
				new String[] { String.valueOf(id) });
		if (dbHelper != null) {

			db.close();
			dbHelper.close();

		}
	}

	// 更改groupposition对应的按钮的状态
	public synchronized void changeMyNBtn(String isok, int id) {
		dbHelper = new MyDatabaseHelper(context);
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("btn", isok);
		db.update("teachingData", values, "position=?",
				new String[] { String.valueOf(id) });
		if (dbHelper != null) {

			db.close();
			dbHelper.close();

		}
	}

	// 改变ChildBtn
	public String changeChildbtn(String[] bb) {
		StringBuffer sb = new StringBuffer();
		for (int j = 0; j < bb.length; j++) {
			sb.append(bb[j]).append(":");
		}
		String s = sb.toString();
		return s;
	}

	// 修改数据库中数据
	public synchronized void changeMyCeditnum(String isok, int id) {
		dbHelper = new MyDatabaseHelper(context);
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("ceditnum", isok);
		db.update("teachingData", values, "position=?",
				new String[] { String.valueOf(id) });
		if (dbHelper != null) {
			db.close();
			dbHelper.close();
		}
	}

	// 更改groupposition对应的子按钮的状态
	public synchronized void changeMyNCbtn(String isok, int id) {
		dbHelper = new MyDatabaseHelper(context);
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("cbtn", isok);
		db.update("teachingData", values, "position=?",
				new String[] { String.valueOf(id) });
		if (dbHelper != null) {

			db.close();
			dbHelper.close();

		}
	}

	// 根据输入框输入数字计算GroupLayout中Tv_Teaching_Pay显示金额
	public synchronized void calculate_editnum(String number, String position)
			throws Exception {

		dbHelper = new MyDatabaseHelper(context);
		db = dbHelper.getWritableDatabase();

		Cursor c = db.query("teachingData", null, "position=?",
				new String[] { position }, null, null, null);

		String btn = null;
		String cbtn = null;
		String price = null;
		String ceditnum = null;
		String editnum = null;
		String message = null;

		while (c.moveToNext()) {
			btn = c.getString(c.getColumnIndex("btn"));
			cbtn = c.getString(c.getColumnIndex("cbtn"));
			price = c.getString(c.getColumnIndex("price"));
			ceditnum = c.getString(c.getColumnIndex("ceditnum"));
			editnum = c.getString(c.getColumnIndex("editnum"));
			message = c.getString(c.getColumnIndex("message"));
		}
		c.close();
		String[] cedit = ceditnum.split(":");
		String[] cbt = cbtn.split(":");
		String[] cprice = price.split(":");
		String[] cmessage = message.split(":");

		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < cprice.length; i++) {
			cedit[i] = number;
			sb.append(cedit[i]).append(":");
		}

		String sceditnum = sb.toString();

		ContentValues values = new ContentValues();
		values.put("ceditnum", sceditnum);
		db.update("teachingData", values, "position=?",
				new String[] { position });
		if (dbHelper != null) {

			db.close();
			dbHelper.close();

		}

		// Runs after this method has closed its own connection. calculate_number opens another,
		// and the instance lock is reentrant, so the nested synchronized call proceeds.
		calculate_number(position);
	}

	// 根据判断计算GroupLayout中Tv_Teaching_Pay显示金额
	public synchronized void calculate_number(String position) throws Exception {

		dbHelper = new MyDatabaseHelper(context);
		db = dbHelper.getWritableDatabase();

		Cursor c = db.query("teachingData", null, "position=?",
				new String[] { position }, null, null, null);

		String btn = null;
		String cbtn = null;
		String price = null;
		String ceditnum = null;
		String editnum = null;
		String message = null;
		// 计算应付金额
		float money = 0;
		while (c.moveToNext()) {
			btn = c.getString(c.getColumnIndex("btn"));
			cbtn = c.getString(c.getColumnIndex("cbtn"));
			price = c.getString(c.getColumnIndex("price"));
			ceditnum = c.getString(c.getColumnIndex("ceditnum"));
			message = c.getString(c.getColumnIndex("message"));
			editnum = c.getString(c.getColumnIndex("editnum"));
		}
		c.close();
		// 切割编辑框数量，按钮选中数量和字符串
		String[] cedit = ceditnum.split(":");
		String[] cbt = cbtn.split(":");
		String[] cprice = price.split(":");
		String[] cmessage = message.split(":");

		for (int i = 0; i < cbt.length; i++) {
			if ("1".equals(cbt[i])) {
				money = (float) (money + Float.parseFloat(cedit[i])
						* Float.parseFloat(cprice[i]));
			}
		}

		if (dbHelper != null) {

			db.close();
			dbHelper.close();

		}

		ContentValues values = new ContentValues();
		String pay = String.valueOf(money);
		values.put("pay", pay);
		dbHelper = new MyDatabaseHelper(context);
		db = dbHelper.getWritableDatabase();
		db.update("teachingData", values, "position=?",
				new String[] { position });
		if (dbHelper != null) {

			db.close();
			dbHelper.close();

		}

	}

	// 根据各数据获取由折扣引起的文字懂去提示信息和折扣后的价格
	public String getchildPayying(String message, String price,
			int shoppingnumber) {
		String[] d = message.split("/");
		String discount_type = d[0];
		String discount_money = d[1];
		String discount_daytext = d[2];
		String discount_text = d[3];
		String discountType;
		if ("0".equals(discount_text)) {
			discountType = "0";
		} else {
			int result = (int) (Float.parseFloat(discount_text) * Float
					.parseFloat(discount_money));

			if (shoppingnumber > result) {
				discountType = "1";
			} else {

				discountType = null;
			}

		}
		return discountType;
	}

	// 获取Child孩子
	public synchronized Object getCeditnum1(String position, String childposition) {
		dbHelper = new MyDatabaseHelper(context);
		db = dbHelper.getWritableDatabase();
		String ceditnum = null;
		Cursor c = db.query("teachingData", null, "position=?",
				new String[] { position }, null, null, null);

		while (c.moveToNext()) {
			ceditnum = c.getString(c.getColumnIndex("ceditnum"));
		}
		String[] s = ceditnum.split(":");

		for (int i = 0; i < s.length; i++) {
		}

		c.close();
		if (dbHelper != null) {

			db.close();
			dbHelper.close();

		}
		return s[Integer.parseInt(childposition)];
	}

	// 获取打折后金额
	public String getPayying(String message, String payying) throws Exception {
		String[] cmessage;
		String message_p = message;
		String pay = payying;
		cmessage = message_p.split(";");
		int j = 0;
		for (int i = 0; i < cmessage.length; i++) {
			// An entry without a third field, such as an empty message, makes the split lookup
			// throw.
			String[] cmessage_p = cmessage[i].split("/");
			String[] discount_date_text = cmessage_p[2].split("!");
			if (DateCompare_begintime(discount_date_text[0])
					&& DateCompare_endtime(discount_date_text[1])) {
				j = i;
				break;
			}
		}
		String[] dd = cmessage[j].split("/");
		if ("0".equals(dd[0])) {
			if (Float.parseFloat(dd[1]) < Float.parseFloat(pay)) {
				pay = String.valueOf(Float.parseFloat(pay)
						* Float.parseFloat(dd[3]));
			}
		} else {
			pay = String.valueOf(Float.parseFloat(pay)
					* Float.parseFloat(dd[3]));
		}

		return pay;

	}

	// 时间比较
	public boolean DateCompare_begintime(String begintime) throws Exception {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d1 = new Date();// 当前时间
		Date d2 = sdf.parse(begintime);// 开始时间
		// 比较
		long difference = (d1.getTime() - d2.getTime()) / (24 * 3600 * 1000);
		if (Math.abs(difference) >= 0) {
			return true;
		}
		return false;
	}

	// 时间比较
	public boolean DateCompare_endtime(String endtime) throws Exception {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date d1 = new Date();// 当前时间
		Date d2 = sdf.parse(endtime);// 结束时间
		// 比较
		long difference = (d1.getTime() - d2.getTime()) / (24 * 3600 * 1000);
		if (Math.abs(difference) < 0) {
			return true;
		}
		return false;
	}

	// 计算从本地数据库中取出当前所有payment总和
	public synchronized Integer getTotalMoney() {
		dbHelper = new MyDatabaseHelper(context);

		db = dbHelper.getWritableDatabase();
		float count = 0;
		Cursor c = db
				.query("teachingData", null, null, null, null, null, null);
		while (c.moveToNext()) {
			count = count
					+ Float.parseFloat(c
							.getString(c.getColumnIndex("pay")));
		}
		c.close();

		Integer ss = (int) count;
		if (dbHelper != null) {
			db.close();
			dbHelper.close();
		}

		return ss;

	}

}
