/*
 * Builds list adapters for the home, free-listening, resource and classify screens, keeps the
 * classify categories in a SQLite table, and downloads image URLs into bitmaps. Each adapter reads
 * its rows from a list the caller passes in, reuses or inflates a row view, and on a row click
 * copies chosen fields into a new map for the home fragment's callback. The table helpers address
 * rows by their index in a full-table query with no ordering, so addTitle must have filled
 * classifyTable before getTitle, getTitleList, judge or update are called. getFreeAdapter matches
 * a bitmap list, such as the one downloadBitmap returns, to rows by index.
 */
package com.zalrovik.mycourse;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalrovik.cloudclassroom.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Zyq_Util {
	/**
	 * 首页在注册界面的数据填充
	 * @param list
	 * @param context
	 * @param bitmapList
	 * @param callback
	 * @param classtype
	 * @return
	 */
	public BaseAdapter getMyClassAdapter(final List<Map<String,String>> list, Context context,
			final List<Bitmap> bitmapList,final Homepage_Frag.Course_Callbacks callback,String classtype){
		// The loading, empty-URI and failure cases all show the same course_bg drawable, and
		// images are cached on disk only, so a row scrolled back into view reloads its image from
		// disk rather than memory.
		DisplayImageOptions.Builder bulid = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.course_bg)			//加载图片时的图片
		.showImageForEmptyUri(R.drawable.course_bg)	//没有图片资源时的默认图片
		.showImageOnFail(R.drawable.course_bg)	//加载失败时的图片
		.cacheInMemory(false)							//不使用内存缓存
		.cacheOnDisc(true);								//启用外存缓存
		DisplayImageOptions options = bulid.build();
		
		final BaseAdapter adapter = new BaseAdapter(){

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				// A recycled row view is reused when the list passes one; otherwise a new row is
				// inflated with no parent.
				if(convertView==null)
				{	
					convertView = LayoutInflater.from(context).inflate(R.layout.registration_course_item, null);
				}
				final LinearLayout course_homepage_linear = (LinearLayout)convertView.findViewById(R.id.registration_homepage_linear);
				RelativeLayout relayout_registration_course_date=(RelativeLayout) convertView.findViewById(R.id.relayout_registration_course_date);
				RelativeLayout relayout_registration_course_content=(RelativeLayout) convertView.findViewById(R.id.relayout_registration_course_content);
				ImageView image = (ImageView)convertView.findViewById(R.id.registration_homepage_item_image);
				TextView title = (TextView)convertView.findViewById(R.id.registration_homepage_item_title);
				TextView courseText = (TextView)convertView.findViewById(R.id.registration_course);
				TextView personText = (TextView)convertView.findViewById(R.id.registration_course_persion);
				TextView course_num = (TextView)convertView.findViewById(R.id.registration_course_num);
				TextView persionmun = (TextView)convertView.findViewById(R.id.registration_persionmun);
				TextView price = (TextView)convertView.findViewById(R.id.registration_price);
				TextView nameText = (TextView)convertView.findViewById(R.id.registration_name);
				TextView registration_date=(TextView)convertView.findViewById(R.id.registration_date);
				TextView registration_end=(TextView)convertView.findViewById(R.id.registration_end);
				TextView registration_price_name=(TextView)convertView.findViewById(R.id.registration_price_name);
				Button to_enter = (Button)convertView.findViewById(R.id.registration_homepage_item_btn);
				Button registration_homepage_item_btn_temp=(Button)convertView.findViewById(R.id.registration_homepage_item_btn_temp);
				// Keeps the button from taking focus, which in a ListView would otherwise stop the
				// row itself from receiving clicks.
				to_enter.setFocusable(false);
				
				Map<String,String> map = list.get(position);
				registration_price_name.setText("机构名称:");
				
			 	// The image loads asynchronously from the row's url using the options above, so a
			 	// missing or failed url shows course_bg.
			 	ImageLoader.getInstance().displayImage(map.get("url"), image, options);
			 	
				title.setText(map.get("className"));
				course_num.setText(map.get("classTimes") + "个");
				persionmun.setText(map.get("people") + "人");
				price.setText(map.get("orgname"));
				registration_date.setText(map.get("expiry_date"));
				// classtype is the same for every row of this adapter, so every row takes the same
				// branch: with "2" the extra button shows and the date and content blocks are
				// hidden.
				if(classtype.equals("2")){
					registration_homepage_item_btn_temp.setVisibility(View.VISIBLE);
					relayout_registration_course_date.setVisibility(View.GONE);
					relayout_registration_course_content.setVisibility(View.GONE);
				}
				price.setTextColor(Color.parseColor("#75a619"));
				registration_end.setVisibility(View.GONE);
					// The listener is replaced on every bind so that it captures this row's
					// position, not the position the recycled view last showed.
					course_homepage_linear.setOnClickListener(new View.OnClickListener() {
						//所点击的课程信息map
						@Override
						public void onClick(View v) {
							Map<String, String> class_map=new HashMap<String, String>();
							// Only two fields go to the callback, and the source key classCode is
							// renamed: a row with classCode "A1" arrives as classcode "A1".
							class_map.put("orgCeinID", list.get(position).get("orgCeinID"));
							class_map.put("classcode", list.get(position).get("classCode"));
							callback.onItemSelected_homepage_fra( class_map);
						}
					});	
					return convertView;	
			}
			
			@Override
			public long getItemId(int position) {
				// The row index doubles as its id, so ids are stable only while the list itself is
				// not reordered.
				return position;
			}

			@Override
			public Object getItem(int position) {
				return list.get(position);
			}

			@Override
			public int getCount() {
				return list.size();
			}
			
		};
		return adapter;
	}
	/**
	 * 首页免费试听数据填充
	 */
	public BaseAdapter getFreeAdapter(final List<Map<String,String>> list, Context context,
		final List<Bitmap> bitmapList,final Homepage_Frag.Course_Callbacks callback){
		//动态绑定数据
		BaseAdapter adapter = new BaseAdapter(){
			
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				if(convertView==null)
				{	
					convertView = LayoutInflater.from(context).inflate(R.layout.freelistener_list_item, null);
				}
				LinearLayout freeLinear = (LinearLayout) convertView.findViewById(R.id.course_freelistener_linear);
				ImageView courseImg = (ImageView) convertView.findViewById(R.id.FreeListener_courseImg);
				TextView courseType = (TextView) convertView.findViewById(R.id.FreeListener_courseType);
				TextView courseName = (TextView) convertView.findViewById(R.id.FreeListener_courseName);	
				TextView Support = (TextView) convertView.findViewById(R.id.FreeListener_support);
				TextView notSupport = (TextView) convertView.findViewById(R.id.FreeListener_notSupport);
				Map<String,String> map = list.get(position);
				//给图片赋值
				if(bitmapList.size()!=0){
				if(position<bitmapList.size()){
				Bitmap bitmap = bitmapList.get(position);
				courseImg.setImageBitmap(bitmap);
				}
				}
				
				courseType.setText(map.get("type"));//类型
				courseName.setText(map.get("name"));
				Support.setText(map.get("support"));
				notSupport.setText(map.get("notsupport"));
				
				//课程跳转
				freeLinear.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						 // The clicked row's fields are copied into a fresh map, with the row's
						 // name sent under the key title; the other keys keep their source names.
						 Map<String, String> class_free=new HashMap<String, String>();
						 class_free.put("isFree", "flase");
						 class_free.put("title", list.get(position).get("name"));
						 class_free.put("type", list.get(position).get("type"));
						 class_free.put("support", list.get(position).get("support"));
						 class_free.put("notsupport", list.get(position).get("notsupport"));
						 class_free.put("img", list.get(position).get("img"));
						 class_free.put("hasDiscount", list.get(position).get("hasDiscount"));
						 class_free.put("code", list.get(position).get("code"));
						 class_free.put("proname", list.get(position).get("proname"));
						 class_free.put("coursechapters", list.get(position).get("coursechapters"));
						 class_free.put("speakerid", list.get(position).get("speakerid"));
						 class_free.put("listenNum", list.get(position).get("listenNum"));
						 class_free.put("favoriteNum", list.get(position).get("favoriteNum"));
						 class_free.put("hasLaud", list.get(position).get("hasLaud"));
						 class_free.put("hasTread", list.get(position).get("hasTread"));
						 class_free.put("orgCeinID", list.get(position).get("orgCeinID"));
						 callback.onItemSelected_homepage_fra(class_free);
					}
				});

	           return convertView;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return list.get(position);
			}

			@Override
			public int getCount() {
				return list.size();
			}
			
		};
		return adapter;
	}
	/**
	 * 资源中心数据填充
	 * @param list
	 * @param context
	 * @return
	 */
	public BaseAdapter getResourceAdapter(final List<Map<String,String>> list, Context context)
	{
		// Resource rows show only title and time; no click listener is set here.
		BaseAdapter adapter = new BaseAdapter(){

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				if(convertView==null)
				{	
					convertView = LayoutInflater.from(context).inflate(R.layout.resourcecenter_list_item, null);
				}
				TextView title = (TextView)convertView.findViewById(R.id.title);
				TextView time = (TextView)convertView.findViewById(R.id.time);
				Button to_enter = (Button)convertView.findViewById(R.id.to_enter);
				// Unfocusable for the same reason as in getMyClassAdapter, so row clicks still
				// reach the list.
				to_enter.setFocusable(false);
				
				Map<String,String> map = list.get(position);
				title.setText(map.get("title"));
				time.setText(map.get("time"));
				
				return convertView;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return list.get(position);
			}

			@Override
			public int getCount() {
				return list.size();
			}
			
		};
		return adapter;
	}
	/**
	 * 分类中心的数据填充
	 * @param context
	 * @param list
	 * @param list_book
	 * @return
	 */
	@SuppressLint("ParserError")
	public BaseAdapter getClassifyAdapter(final Context context,final List<String> list,final List<String> list_book){
		// The Classify preferences file holds one int per row under "position_N", where 1 means
		// added and 0 means not added; the editor is shared by every row's listener.
		final SharedPreferences settings = context.getSharedPreferences("Classify", Context.MODE_PRIVATE);
		final SharedPreferences.Editor localEditor = settings.edit();
		BaseAdapter adapter = new BaseAdapter(){

			@SuppressLint({ "ParserError", "ParserError" })
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				
				if(convertView==null)
				{	
					convertView = LayoutInflater.from(context).inflate(R.layout.classify_list_item, null);
				}
				final ImageButton addImg = (ImageButton) convertView.findViewById(R.id.classify_addImg);
				TextView name = (TextView) convertView.findViewById(R.id.Classify_name);
				addImg.setFocusable(true);
				addImg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v){
						
						// A missing key reads as 1, so the first tap on row 3 stores position_3 =
						// 0 and shows no_add, and the next tap stores 1 and shows has_add; commit
						// writes each change immediately.
						int num=settings.getInt("position_"+position, 1);
						if(num==1){
							addImg.setImageResource(R.drawable.no_add);
							localEditor.putInt("position_"+position, 0);
							localEditor.commit();
						}else{
							addImg.setImageResource(R.drawable.has_add);
							localEditor.putInt("position_"+position, 1);
							localEditor.commit();
						}
					}});
				
				// The icon shown on bind comes from whether this title appears in list_book, not
				// from the stored preference.
				String title=list.get(position);
				name.setText(title);
				
				boolean isAdd=false;
				// The inner scan does not depend on i, so every pass of the outer loop reaches the
				// same result: has_add when title equals any entry of list_book, otherwise no_add;
				// isAdd is cleared after each pass so the next one starts fresh.
				for(int i=0;i<list.size();i++){
					for(int j=0;j<list_book.size();j++){
						String title_book=list_book.get(j);
						if(title.equals(title_book)){
								addImg.setImageResource(R.drawable.has_add);
								isAdd=true;
							}
					}if(isAdd){
						isAdd=false;
					}else{
						addImg.setImageResource(R.drawable.no_add);
					}
					
				}
				
				return convertView;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				return list.get(position);
			}

			@Override
			public int getCount() {
				return list.size();
			}
			
		};
		return adapter;
	}
	/**
	 * 添加九个分类信息
	 * @param db
	 */
	public void addTitle(SQLiteDatabase db){
		// The two arrays are parallel and both hold nine entries, matching the loop bound; the
		// chosen flag is stored as the text "true" or "false", not as a number.
		String[] name ={"英语","数学","经济学","历史","音乐","IT类","计算机","金融管理","人文"};
		String[] isChoose ={"false","true","true","false","false","false","false","false","false"};
		for (int i=0;i<9;i++) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("name",name[i]);
			contentValues.put("isChoose",isChoose[i]);
			db.insert("classifyTable", null, contentValues);
		}
		
	}
	/**
	 * 截取被选中的分类信息
	 * @param db
	 * @return
	 */
	public List<String> getTitle(SQLiteDatabase db){
		
		// Collects the name of each row whose isChoose is exactly "true"; if the table holds only
		// what one addTitle call inserted, the result has the two names marked true.
		List<String> list = new ArrayList<String>();
		//查询所有字段
		Cursor cursor  = db.query("classifyTable", null, null, null,null, null, null);
		//遍历每一行
		if(cursor != null)
		{

		// Rows are visited by index through moveToPosition, so the result follows the query's row
		// order.
		for(int i=0;i<cursor.getCount();i++)
		{
				cursor.moveToPosition(i);
		    	String isChoose = cursor.getString(cursor.getColumnIndex("isChoose"));
		    	if(isChoose.equals("true"))
		    	{
		    		String name = cursor.getString(cursor.getColumnIndex("name"));
			    	list.add(name);
		    	}	
		}
		// The cursor is closed only on the non-null path, after every row is read.
		cursor.close();
		}
		return list;
	}
	/**
	 * 返回List<map>集合
	 * @param db
	 * @return
	 */
	public List<Map<String,String>> getTitleList(SQLiteDatabase db){
		// Returns every row, chosen or not, as a map with keys name and isChoose, both kept as the
		// stored strings.
		List<Map<String,String>> list = new ArrayList<Map<String,String>>();
		//查询所有字段
		Cursor cursor  = db.query("classifyTable", null, null, null,null, null, null);
		//遍历每一行
		if(cursor != null)
		{				
				for(int i=0;i<cursor.getCount();i++)
				{
				Map<String,String> map = new HashMap<String, String>();
				cursor.moveToPosition(i);
		    	String isChoose = cursor.getString(cursor.getColumnIndex("isChoose"));
		    	String name = cursor.getString(cursor.getColumnIndex("name"));	
		    	map.put("name", name);
		    	map.put("isChoose",isChoose);
		    	list.add(map);
				}
				cursor.close();
		}
		return list;
	}
	/**
	 * 判断是否被选中
	 * @param db
	 * @param position
	 * @return
	 */
	public boolean judge(SQLiteDatabase db,int position){
		// Reads the row at the given index of the unordered query, the same order getTitleList
		// uses; position must lie within the row count, and only the exact text "true" yields
		// true.
		boolean judgeState =false;
		//查询所有字段
		Cursor cursor  = db.query("classifyTable", null, null, null,null, null, null);
		if(cursor != null)
		{
			Map<String,String> map = new HashMap<String, String>();
			cursor.moveToPosition(position);
			String isChoose=cursor.getString(cursor.getColumnIndex("isChoose"));
			if(isChoose.equals("true"))
			{
				judgeState=true;
			}
				else
				{
				judgeState=false;
				}
			cursor.close();
		}
		return judgeState;
	}
	/**
	 * 更新是否被选中
	 * @param db
	 * @param position
	 */
	public void update(SQLiteDatabase db, int position){
		//查询所有字段
		Cursor cursor  = db.query("classifyTable", null, null, null,null, null, null);
		if(cursor != null)
		{
			// Flips the flag of the row at position, e.g. "false" becomes "true", but the update
			// matches by name, so every row sharing that name receives the new value.
			cursor.moveToPosition(position);
	    	String name = cursor.getString(cursor.getColumnIndex("name"));
	    	String isChoose = cursor.getString(cursor.getColumnIndex("isChoose"));
	    	ContentValues contentValues = new ContentValues();
	    	if(isChoose.equals("true"))
	    	{
	    		contentValues.put("isChoose", "false");
	    	}
	    	else
	        {
	    		contentValues.put("isChoose", "true");
	    	}
	    	db.update("classifyTable", contentValues, "name = ?", new String[]{name});
	    	cursor.close();
		}
	}
	/**
	 * 下载图片
	 * @param imgs
	 * @param context
	 * @return
	 */
	@SuppressLint("ParserError")
	public List<Bitmap> downloadBitmap(List<String> imgs,Context context)//这个是传url参数进来的
	{
		// Produces one bitmap per URL in the same order, so index i of the result belongs to
		// imgs.get(i); a null imgs gives an empty list.
		List<Bitmap> bitmapList=new ArrayList<Bitmap>();
		// One connection variable serves every pass of the loop; each pass disconnects it in its
		// finally block.
		HttpURLConnection con = null;
		if(imgs!=null){
		for(int i=0;i<imgs.size();i++){
		try {
			// 1: 构造URL地址对象
			String imgString=imgs.get(i);
			URL url = new URL(imgString);
			
			Bitmap bitmap = null;
			// 2: 打开HttpURLConnection
			con = (HttpURLConnection) url.openConnection();
			// 3: 设置基本参数
			con.setConnectTimeout(5 * 1000);
			// The connection times out after 5 seconds and each read after 10; a timeout throws
			// into the outer catch, which adds the loading placeholder.
			con.setReadTimeout(10 * 1000);
			// 给输入流进行参数设置
			con.setDoInput(true);
			
			con.setDoOutput(false);

			// inSampleSize 4 decodes every fourth pixel in each direction, so an 800x600 image
			// becomes 200x150 with a sixteenth of the memory; an OutOfMemoryError here leaves
			// bitmap null.
			try {
				// 使用BitmapFactory.Options
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// 给inSampleSize赋值，4代表宽高缩小为1/4
				opts.inSampleSize = 4;
				// 调用解析流方法转化成bitmap类
				InputStream in = con.getInputStream();
				try {
					// decodeStream returns null for data it cannot decode, which the null check
					// below turns into the placeholder.
					bitmap =BitmapFactory.decodeStream(in,null, opts);
				} finally {
					// The stream is closed even when decoding throws.
					in.close();
				}
			} catch (OutOfMemoryError e) {

			}
			// 4: 解析失败时使用默认图片
			if (bitmap == null) {
				// The loading drawable stands in when decoding fails or runs out of memory, so the
				// list stays aligned with imgs.
				bitmap = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.loading);
				bitmapList.add(bitmap);
			} else {
				bitmapList.add(bitmap);
			}
		} catch (Exception e) {
			// Any other failure, such as a malformed URL or an I/O error, also adds the loading
			// placeholder, keeping exactly one entry for this URL.
			e.printStackTrace();
			Bitmap bitmap = BitmapFactory
					.decodeResource(context.getResources(),
							R.drawable.loading);
			bitmapList.add(bitmap);
		} finally {
			// con is null only when no connection has yet been opened in any pass.
			if (con != null) {
				// 5: 关闭连接
				con.disconnect();
			}
		}
	}
		}

		 return  bitmapList;

		}
	
	
	
}
