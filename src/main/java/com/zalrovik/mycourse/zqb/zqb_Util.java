/*
 * Builds the list adapters for the course, teacher, organisation, message, comment, category,
 * resource and reminder screens, plus helpers that download bitmaps and shrink them. Each
 * get…Adapter method returns an anonymous BaseAdapter. Its getView reads a row from the caller's
 * list by position and fills an inflated row layout. On a tap it copies chosen keys of that row
 * into a fresh map and hands the map to a screen callback. Every adapter loads images through the
 * one FinalBitmap set up in the constructor, so they share its disk cache and placeholder. The
 * comment adapter is the exception to captured parameters: it keeps its rows in the instance
 * fields, which its getView reads at display time.
 */
package com.zalrovik.mycourse.zqb;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pccw.ExpressionUtil;
import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.MyApplication;
import com.zalrovik.mycloudclassroom.celebrityteacher.CelebrityTeacher_Callbacks;
import com.zalrovik.mycloudclassroom.celebrityteacher.OrgCourse_Callbacks;
import com.zalrovik.mycloudclassroom.homepage.HomePageActivity;
import com.zalrovik.mycloudclassroom.myclasscourse.MyClassCourse_Callbacks;
import com.zalrovik.mycloudclassroom.organzation.Organzation_Callbacks;
import com.zalrovik.mycloudclassroom.recommendation.ClassifychildActivity;
import com.zalrovik.mycloudclassroom.recommendation.MessageListActivity;
import com.zalrovik.mycloudclassroom.recommendation.RecommendationActivity;
import com.zalrovik.mycloudclassroom.search.MySearchActivity;
import com.zalrovik.mycourse.Homepage;
import com.telmevia.classcloud.vo.OrgCell;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;

/**
 * Holds one configured image loader and the comment adapter's rows. Every other adapter keeps its
 * data in the final parameters captured by its anonymous class, which shadow the fields of the
 * same name.
 */
public class zqb_Util {
	/**
	 * Row maps for the comment adapter. getCommentAdapter overwrites this field, so a later call
	 * changes what every earlier comment adapter from this instance displays.
	 */
	List<Map<String, String>> list = null;
	List<Bitmap> bitmapList = null;
	/**
	 * Shared by all adapters. Each display call loads a URL into an ImageView through the cache
	 * folder and placeholder images set in the constructor.
	 */
	private FinalBitmap finalBitmap;
	/**
	 * Creates the loader for the given context and points its disk cache at the img folder under
	 * the app's image path. course_bg is used both while an image is loading and when a load
	 * fails, so rows show that picture until their own image arrives.
	 */
	public zqb_Util(Context context){
		finalBitmap = FinalBitmap.create(context);
		finalBitmap.configDiskCachePath(MyApplication.mAppDataImagePath+"/img");
		finalBitmap.configLoadingImage(R.drawable.course_bg);
		finalBitmap.configLoadfailImage(R.drawable.course_bg);
	}
	
	
	/**
	 * Adapter for a free-course list. Rows alternate their image side by position parity and the
	 * badge stays hidden. A tap sends the row's course fields, with isFree set to "true", to
	 * onItemSelected. The list is held by reference, not copied, so changing it and notifying the
	 * adapter changes what getCount and getView see.
	 */
	public BaseAdapter getClassifychildAdapter(final List<Map<String, String>> list, final Context context, final List<Bitmap> bitmapList,final FreeListener_itemFrag.Course_Callbacks mCourse_Callbacks) {
		BaseAdapter adapter = new BaseAdapter() {
			// The holder field belongs to the adapter instance and is reassigned at the start of
			// every getView call, in both branches, so it always refers to the views of the row
			// being bound.
			News_holder news_holder;
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				// A null convertView means there is no recycled row: inflate one, look up its
				// child views once, and park them in the view's tag. Otherwise the tag returns the
				// holder built earlier, which saves repeated findViewById calls while scrolling.
				if (convertView == null) {
					news_holder = new News_holder();
					convertView = LayoutInflater.from(context).inflate(R.layout.freelistener_list_item1, null);
					news_holder.courseImg = (ImageView) convertView.findViewById(R.id.FreeListener_courseImg);
					news_holder.courseType = (TextView) convertView.findViewById(R.id.FreeListener_courseType);
					news_holder.courseName = (TextView) convertView.findViewById(R.id.FreeListener_courseName);
					news_holder.Support = (TextView) convertView.findViewById(R.id.FreeListener_support);
					news_holder.notSupport = (TextView) convertView.findViewById(R.id.FreeListener_notSupport);
					news_holder.course_freelistener_linear = (LinearLayout) convertView.findViewById(R.id.course_freelistener_linear);
					news_holder.course_left_layout=(LinearLayout) convertView.findViewById(R.id.course_left_layout);
					news_holder.course_right_layout=(LinearLayout) convertView.findViewById(R.id.course_right_layout);
					news_holder.FreeListener_listennum = (TextView) convertView.findViewById(R.id.FreeListener_listennum);
					news_holder.FreeListener_listennum_right = (TextView) convertView.findViewById(R.id.FreeListener_listennum_right);
					news_holder.FreeListener_courseImg_right=(ImageView) convertView.findViewById(R.id.FreeListener_courseImg_right);
					news_holder.hasDiscount = (TextView) convertView.findViewById(R.id.hasDiscount);
					convertView.setTag(news_holder);
				} else{
					news_holder = (News_holder) convertView.getTag();
				}
				// TextView.setText treats a null value as empty text, so a missing key in this map
				// blanks the field instead of failing.
				Map<String, String> map = list.get(position);
				// Even positions show the right-hand block and odd positions the left, so rows
				// zigzag: position 0 loads its image into the right ImageView, position 3 into the
				// left one. Both visibilities are set on every bind because a recycled row may
				// arrive in the opposite arrangement.
				if(position%2==0){
					news_holder.course_left_layout.setVisibility(View.GONE);
					news_holder.course_right_layout.setVisibility(View.VISIBLE);
					finalBitmap.display(news_holder.FreeListener_courseImg_right, map.get("url"));
				}else{
					news_holder.course_left_layout.setVisibility(View.VISIBLE);
					news_holder.course_right_layout.setVisibility(View.GONE);
					finalBitmap.display(news_holder.courseImg, map.get("url"));
				}
				// The badge is hidden on every bind; this adapter never shows it.
				news_holder.hasDiscount.setVisibility(View.GONE);
				// Both play-count views receive the same playTimes value whatever the parity, so
				// neither side needs its own branch.
				news_holder.FreeListener_listennum.setText(map.get("playTimes"));
				news_holder.FreeListener_listennum_right.setText(map.get("playTimes"));
				news_holder.courseType.setText(map.get("type"));
				news_holder.courseName.setText(map.get("name"));
				news_holder.Support.setText(map.get("support"));
				news_holder.notSupport.setText(map.get("notsupport"));
				news_holder.hasDiscount.setVisibility(View.GONE);
				
				// The listener is replaced on every bind and captures this call's position, so a
				// recycled row reports the item it currently shows. It reads the list when
				// clicked, not when bound, and builds a new map of fixed keys. A key missing from
				// the row becomes a null value, which HashMap accepts.
				news_holder.course_freelistener_linear.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("title", list.get(position).get("name"));//课程名
						map.put("code", list.get(position).get("coursecode"));
						map.put("type", list.get(position).get("type"));
						map.put("proname", list.get(position).get("proname"));
						map.put("coursechapters", list.get(position).get("coursechapters"));
						map.put("support", list.get(position).get("support"));
						map.put("nosupport", list.get(position).get("notsupport"));
						map.put("hasLaud", list.get(position).get("hasLaud"));
						map.put("hasTread", list.get(position).get("hasTread"));
						map.put("listenNum", list.get(position).get("listenNum"));
						map.put("favoriteNum", list.get(position).get("favoriteNum"));
						map.put("getUpdateTime", list.get(position).get("getUpdateTime"));
						map.put("isFree", "true");
						map.put("imgurl", list.get(position).get("url"));
						// orgName is filled from the row's name key, the same value placed under
						// title.
						map.put("orgName", list.get(position).get("name"));
						// The callback receives a new map, separate from the list entry, so
						// changing it leaves the row data untouched.
						mCourse_Callbacks.onItemSelected(map);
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
				// getCount and getItem read the live list. After the caller changes that list it
				// has to call notifyDataSetChanged, or the ListView may ask getView for a position
				// that no longer exists, and list.get then throws.
				return list.size();
			}
			
			
				
				// View holder: one set of child-view references per inflated row, stored as that
				// row's tag so the lookups happen only at inflation.
				class News_holder {
					public ImageView courseImg,FreeListener_courseImg_right;
					public TextView courseType, courseName, Support, notSupport,hasDiscount, FreeListener_listennum,FreeListener_listennum_right;
					public LinearLayout course_freelistener_linear ,course_left_layout,course_right_layout;

					

				}
		};
		return adapter;
	}
	
	/**
	 * Uses the same row layout, zigzag and hidden badge as getClassifychildAdapter. It also shows
	 * the row's orgName in courseName1 and adds orgCeinID to the tapped-item map.
	 */
	public BaseAdapter getFreeAdapter(final List<Map<String, String>> list, final Context context, final List<Bitmap> bitmapList,final FreeListener_itemFrag.Course_Callbacks mCourse_Callbacks) {
		BaseAdapter adapter = new BaseAdapter() {
			News_holder news_holder;
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					
					convertView = LayoutInflater.from(context).inflate(R.layout.freelistener_list_item1, null);
					news_holder = new News_holder();					news_holder.courseImg = (ImageView) convertView.findViewById(R.id.FreeListener_courseImg);
					news_holder.courseType = (TextView) convertView.findViewById(R.id.FreeListener_courseType);
					news_holder.courseName = (TextView) convertView.findViewById(R.id.FreeListener_courseName);
					news_holder.Support = (TextView) convertView.findViewById(R.id.FreeListener_support);
					news_holder.notSupport = (TextView) convertView.findViewById(R.id.FreeListener_notSupport);
					news_holder.course_freelistener_linear = (LinearLayout) convertView.findViewById(R.id.course_freelistener_linear);
					news_holder.courseName1 = (TextView) convertView.findViewById(R.id.FreeListener_courseName1);
					news_holder.course_left_layout=(LinearLayout) convertView.findViewById(R.id.course_left_layout);
					news_holder.course_right_layout=(LinearLayout) convertView.findViewById(R.id.course_right_layout);
					news_holder.FreeListener_listennum = (TextView) convertView.findViewById(R.id.FreeListener_listennum);
					news_holder.FreeListener_listennum_right = (TextView) convertView.findViewById(R.id.FreeListener_listennum_right);
					news_holder.FreeListener_courseImg_right=(ImageView) convertView.findViewById(R.id.FreeListener_courseImg_right);
					news_holder.hasDiscount = (TextView) convertView.findViewById(R.id.hasDiscount);
					convertView.setTag(news_holder);
				} else {
					news_holder = (News_holder) convertView.getTag();
				}
				
				Map<String, String> map = list.get(position);
				// courseName1 is forced visible on every bind rather than relying on its
				// visibility in the layout.
				news_holder.courseName1.setVisibility(View.VISIBLE);
				if(position%2==0){
					news_holder.course_left_layout.setVisibility(View.GONE);
					news_holder.course_right_layout.setVisibility(View.VISIBLE);
					finalBitmap.display(news_holder.FreeListener_courseImg_right, map.get("url"));
				}else{
					news_holder.course_left_layout.setVisibility(View.VISIBLE);
					news_holder.course_right_layout.setVisibility(View.GONE);
					finalBitmap.display(news_holder.courseImg, map.get("url"));
				}
				news_holder.hasDiscount.setVisibility(View.GONE);
				news_holder.FreeListener_listennum.setText(map.get("playTimes"));
				news_holder.FreeListener_listennum_right.setText(map.get("playTimes"));
				news_holder.courseType.setText(map.get("type"));
				news_holder.courseName.setText(map.get("name"));
				news_holder.Support.setText(map.get("support"));
				news_holder.courseName1.setText(map.get("orgName"));
				news_holder.notSupport.setText(map.get("notsupport"));
				news_holder.hasDiscount.setVisibility(View.GONE);
				news_holder.course_freelistener_linear.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("title", list.get(position).get("name"));//课程名
						map.put("code", list.get(position).get("coursecode"));
						map.put("type", list.get(position).get("type"));
						map.put("proname", list.get(position).get("proname"));
						map.put("coursechapters", list.get(position).get("coursechapters"));
						map.put("support", list.get(position).get("support"));
						map.put("nosupport", list.get(position).get("notsupport"));
						map.put("hasLaud", list.get(position).get("hasLaud"));
						map.put("hasTread", list.get(position).get("hasTread"));
						map.put("listenNum", list.get(position).get("listenNum"));
						map.put("favoriteNum", list.get(position).get("favoriteNum"));
						map.put("getUpdateTime", list.get(position).get("getUpdateTime"));
						map.put("isFree", "true");
						map.put("imgurl", list.get(position).get("url"));
						map.put("orgName", list.get(position).get("name"));
						// orgCeinID is the one key this map adds over the map built by
						// getClassifychildAdapter.
						map.put("orgCeinID", list.get(position).get("orgCeinID"));
						mCourse_Callbacks.onItemSelected(map);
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
			
			
				
				class News_holder {
					public ImageView courseImg,FreeListener_courseImg_right;
					public TextView courseType, courseName,courseName1, Support, notSupport,hasDiscount, FreeListener_listennum,FreeListener_listennum_right;
					public LinearLayout course_freelistener_linear ,course_left_layout,course_right_layout;
					
				}
		};
		return adapter;
	}
	
	/**
	 * Adapter for the user's class courses. Unlike the free lists it shows a discount or free
	 * badge, and it sends the tapped course, including speakerid, through onToActivityfragment
	 * rather than onItemSelected.
	 */
	public BaseAdapter getMyClassCourseAdapter(final List<Map<String, String>> list, final Context context,final List<Bitmap> bitmapList,final MyClassCourse_Callbacks myClassCourse_Callbacks){
		BaseAdapter adapter = new BaseAdapter() {
			News_holder news_holder;
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(R.layout.freelistener_list_item1, null);
					news_holder = new News_holder();
					news_holder.courseImg = (ImageView) convertView.findViewById(R.id.FreeListener_courseImg);
					news_holder.courseType = (TextView) convertView.findViewById(R.id.FreeListener_courseType);
					news_holder.courseName = (TextView) convertView.findViewById(R.id.FreeListener_courseName);
					news_holder.courseName1 = (TextView) convertView.findViewById(R.id.FreeListener_courseName1);
					news_holder.Support = (TextView) convertView.findViewById(R.id.FreeListener_support);
					news_holder.notSupport = (TextView) convertView.findViewById(R.id.FreeListener_notSupport);
					news_holder.course_freelistener_linear = (LinearLayout) convertView.findViewById(R.id.course_freelistener_linear);
					news_holder.course_left_layout=(LinearLayout) convertView.findViewById(R.id.course_left_layout);
					news_holder.course_right_layout=(LinearLayout) convertView.findViewById(R.id.course_right_layout);
					news_holder.FreeListener_listennum = (TextView) convertView.findViewById(R.id.FreeListener_listennum);
					news_holder.FreeListener_listennum_right = (TextView) convertView.findViewById(R.id.FreeListener_listennum_right);
					news_holder.FreeListener_courseImg_right=(ImageView) convertView.findViewById(R.id.FreeListener_courseImg_right);
					news_holder.hasDiscount = (TextView) convertView.findViewById(R.id.hasDiscount);
					convertView.setTag(news_holder);
				}else {
					news_holder = (News_holder) convertView.getTag();
				}
				
				Map<String, String> map = list.get(position);
				news_holder.courseName1.setVisibility(View.VISIBLE);
				if(position%2==0){
					news_holder.course_left_layout.setVisibility(View.GONE);
					news_holder.course_right_layout.setVisibility(View.VISIBLE);
					// Even rows load through the shared FinalBitmap, odd rows through the global
					// Universal Image Loader singleton. The two sides therefore use separate
					// caches and placeholders, and that singleton must have been initialised with
					// a configuration before the first odd row binds.
					finalBitmap.display(news_holder.FreeListener_courseImg_right, map.get("url"));
				}else{
					news_holder.course_left_layout.setVisibility(View.VISIBLE);
					news_holder.course_right_layout.setVisibility(View.GONE);
					ImageLoader.getInstance().displayImage(map.get("url"), news_holder.courseImg);
				}
				
				// Badge rules: hide the badge first, then show it for hasDiscount "1", then show
				// it for isListen "1". The later check overwrites the text, so a row with both
				// flags at "1" shows the isListen text. With neither flag set, the badge stays
				// hidden even on a recycled row that showed one before.
				news_holder.hasDiscount.setVisibility(View.GONE);
				news_holder.FreeListener_listennum.setText(map.get("playTimes"));
				news_holder.FreeListener_listennum_right.setText(map.get("playTimes"));
				// Every row map must contain hasDiscount and isListen. A missing key returns null,
				// and calling equals on it throws NullPointerException during layout.
				if (map.get("hasDiscount").equals("1")) {
						news_holder.hasDiscount.setText("折");
						news_holder.hasDiscount.setVisibility(View.VISIBLE);
				} 
				if (map.get("isListen").equals("1")) {
						news_holder.hasDiscount.setText("免");
						news_holder.hasDiscount.setVisibility(View.VISIBLE);
				} 
				news_holder.courseType.setText(map.get("type"));
				news_holder.courseName1.setText(map.get("orgName"));
				news_holder.courseName.setText(map.get("name"));
				news_holder.Support.setText(map.get("support"));
				news_holder.notSupport.setText(map.get("notsupport"));
				news_holder.notSupport.setText(map.get("notsupport"));
				
				news_holder.course_freelistener_linear.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("title", list.get(position).get("name"));
						map.put("code", list.get(position).get("coursecode"));
						map.put("type", list.get(position).get("type"));
						map.put("proname", list.get(position).get("proname"));
						map.put("coursechapters", list.get(position).get("coursechapters"));
						map.put("support", list.get(position).get("support"));
						map.put("nosupport", list.get(position).get("notsupport"));
						map.put("hasLaud", list.get(position).get("hasLaud"));
						map.put("hasTread", list.get(position).get("hasTread"));
						map.put("listenNum", list.get(position).get("listenNum"));
						map.put("favoriteNum", list.get(position).get("favoriteNum"));
						map.put("getUpdateTime", list.get(position).get("getUpdateTime"));
						map.put("imgurl", list.get(position).get("url"));
						map.put("orgName", list.get(position).get("name"));
						map.put("isFree", "true");
						map.put("orgCeinID", list.get(position).get("orgCeinID"));
						// speakerid is forwarded in addition to orgCeinID, so the receiver gets
						// both identifiers of the tapped course.
						map.put("speakerid", list.get(position).get("speakerid"));
						myClassCourse_Callbacks.onToActivityfragment(map);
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
			
			
				
				class News_holder {
					public ImageView courseImg,FreeListener_courseImg_right;
					public TextView courseType, courseName,courseName1, Support, notSupport, hasDiscount, FreeListener_listennum,FreeListener_listennum_right;
					public LinearLayout course_freelistener_linear ,course_left_layout,course_right_layout;
					
				}
		};
		return adapter;
	}
	
	/**
	 * Recommendation list adapter. Binding and badge rules match getMyClassCourseAdapter, except
	 * that every image goes through FinalBitmap. Taps go to the recommendation callback's
	 * onItemSelected.
	 */
	public BaseAdapter getCommendationAdapter(final List<Map<String, String>> list, final Context context, final List<Bitmap> bitmapList,final RecommendationActivity.Recommendation_Callbacks  recommendation_Callbacks) {
		BaseAdapter adapter = new BaseAdapter() {
			News_holder news_holder;
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(R.layout.freelistener_list_item1, null);
					news_holder = new News_holder();
					news_holder.courseImg = (ImageView) convertView.findViewById(R.id.FreeListener_courseImg);
					news_holder.courseType = (TextView) convertView.findViewById(R.id.FreeListener_courseType);
					news_holder.courseName = (TextView) convertView.findViewById(R.id.FreeListener_courseName);
					news_holder.courseName1 = (TextView) convertView.findViewById(R.id.FreeListener_courseName1);
					news_holder.Support = (TextView) convertView.findViewById(R.id.FreeListener_support);
					news_holder.notSupport = (TextView) convertView.findViewById(R.id.FreeListener_notSupport);
					news_holder.course_freelistener_linear = (LinearLayout) convertView.findViewById(R.id.course_freelistener_linear);
					news_holder.course_left_layout=(LinearLayout) convertView.findViewById(R.id.course_left_layout);
					news_holder.course_right_layout=(LinearLayout) convertView.findViewById(R.id.course_right_layout);
					news_holder.FreeListener_listennum = (TextView) convertView.findViewById(R.id.FreeListener_listennum);
					news_holder.FreeListener_listennum_right = (TextView) convertView.findViewById(R.id.FreeListener_listennum_right);
					news_holder.FreeListener_courseImg_right=(ImageView) convertView.findViewById(R.id.FreeListener_courseImg_right);
					news_holder.hasDiscount = (TextView) convertView.findViewById(R.id.hasDiscount);
					convertView.setTag(news_holder);
				} else {
					news_holder = (News_holder) convertView.getTag();
				}
				
				Map<String, String> map = list.get(position);
				news_holder.courseName1.setVisibility(View.VISIBLE);
				if(position%2==0){
					news_holder.course_left_layout.setVisibility(View.GONE);
					news_holder.course_right_layout.setVisibility(View.VISIBLE);
					finalBitmap.display(news_holder.FreeListener_courseImg_right, map.get("url"));
				}else{
					news_holder.course_left_layout.setVisibility(View.VISIBLE);
					news_holder.course_right_layout.setVisibility(View.GONE);
					finalBitmap.display(news_holder.courseImg, map.get("url"));
				}
				// Reset before the flag checks below so a recycled row never keeps a badge from
				// the item it showed before.
				news_holder.hasDiscount.setVisibility(View.GONE);
				news_holder.FreeListener_listennum.setText(map.get("playTimes"));
				news_holder.FreeListener_listennum_right.setText(map.get("playTimes"));
				if (map.get("hasDiscount").equals("1")) {
					news_holder.hasDiscount.setText("折");
					news_holder.hasDiscount.setVisibility(View.VISIBLE);
				}
				if (map.get("isListen").equals("1")) {
					news_holder.hasDiscount.setText("免");
					news_holder.hasDiscount.setVisibility(View.VISIBLE);
				}
				news_holder.courseType.setText(map.get("type"));
				news_holder.courseName1.setText(map.get("orgName"));
				news_holder.courseName.setText(map.get("name"));
				news_holder.Support.setText(map.get("support"));
				news_holder.notSupport.setText(map.get("notsupport"));
				news_holder.course_freelistener_linear.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("title", list.get(position).get("name"));
						map.put("code", list.get(position).get("coursecode"));
						map.put("type", list.get(position).get("type"));
						map.put("proname", list.get(position).get("proname"));
						map.put("coursechapters", list.get(position).get("coursechapters"));
						map.put("support", list.get(position).get("support"));
						map.put("nosupport", list.get(position).get("notsupport"));
						map.put("hasLaud", list.get(position).get("hasLaud"));
						map.put("hasTread", list.get(position).get("hasTread"));
						map.put("listenNum", list.get(position).get("listenNum"));
						map.put("favoriteNum", list.get(position).get("favoriteNum"));
						map.put("getUpdateTime", list.get(position).get("getUpdateTime"));
						map.put("imgurl", list.get(position).get("url"));
						map.put("orgName", list.get(position).get("name"));
						map.put("isFree", "true");
						map.put("orgCeinID", list.get(position).get("orgCeinID"));
						map.put("speakerid", list.get(position).get("speakerid"));
						recommendation_Callbacks.onItemSelected(map);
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
			
			
				
				class News_holder {
					public ImageView courseImg,FreeListener_courseImg_right;
					public TextView courseType, courseName,courseName1, Support, notSupport, hasDiscount, FreeListener_listennum,FreeListener_listennum_right;
					public LinearLayout course_freelistener_linear ,course_left_layout,course_right_layout;
					

				}
		};
		return adapter;
	}
	
	/**
	 * Teacher rows read capitalised keys (Sex, HeadUrl, Name, Title) and a lowercase summary key.
	 * A tap passes only the teacher's SpeakerCeinID, renamed to speakerid, to
	 * CelebrityTeacherSelected.
	 */
	public BaseAdapter getCelebrityTeacherAdapter(final List<Map<String, String>> list, final Context context, final List<Bitmap> bitmapList,final CelebrityTeacher_Callbacks teacher_Callbacks) {
		BaseAdapter adapter = new BaseAdapter() {
			News_holder news_holder;

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(R.layout.teacher_list_item, null);
					news_holder = new News_holder();
					news_holder.teacherimg = (ImageView) convertView.findViewById(R.id.c_teacher_img);
					news_holder.teachername = (TextView) convertView.findViewById(R.id.c_teacher_name);
					news_holder.teachertype = (TextView) convertView.findViewById(R.id.c_teacher_type);
					news_holder.teacher_jigou = (TextView) convertView.findViewById(R.id.c_teacher_jigou);
					news_holder.teacher_layout = (LinearLayout) convertView.findViewById(R.id.c_teacher_layout);
					convertView.setTag(news_holder);
				} else {
					news_holder = (News_holder) convertView.getTag();
				}
				
				Map<String, String> map = list.get(position);
				// The background placeholder depends on Sex: "1" and any unrecognised value use
				// the man image, "2" the woman image. Sex must be present, since equals is called
				// on the lookup result. The background and the image loaded on the next step are
				// separate layers of the ImageView, so the background remains set underneath the
				// head photo.
				if(map.get("Sex").equals("1")){
				news_holder.teacherimg.setBackgroundResource(R.drawable.teacher_man_img);
				}else if(map.get("Sex").equals("2")){
					news_holder.teacherimg.setBackgroundResource(R.drawable.teacher_women_img);
				}else{
					news_holder.teacherimg.setBackgroundResource(R.drawable.teacher_man_img);
				}
				finalBitmap.display(news_holder.teacherimg, map.get("HeadUrl"));
				news_holder.teachername.setText(map.get("Name"));
				news_holder.teachertype.setText(map.get("Title"));
				news_holder.teacher_jigou.setText(map.get("summary"));
				// Only the speaker id leaves the adapter; the receiver has to look up any other
				// teacher details itself.
				news_holder.teacher_layout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("speakerid", list.get(position).get("SpeakerCeinID"));
						teacher_Callbacks.CelebrityTeacherSelected(map);						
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
			
			
				
				class News_holder {
					public ImageView teacherimg;
					public TextView  teachername,teachertype,teacher_jigou;
					public LinearLayout teacher_layout;

					

				}
		};
		return adapter;
	}
	
	/**
	 * Message list rows show content and datetime. A tap forwards the item's orgCeinID and
	 * pushtype to onMessagePushCallbacks; the displayed text is not passed on.
	 */
	public BaseAdapter getMsgPushAdapter(final List<Map<String, String>> list, final Context context,final MessageListActivity.MessagePush_Callbacks messagePush_Callbacks) {
		BaseAdapter adapter = new BaseAdapter() {
			News_holder news_holder;

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(R.layout.msg_list_item, null);
					news_holder = new News_holder();
					news_holder.push_item_content = (TextView) convertView.findViewById(R.id.push_item_content);
					news_holder.push_item_date = (TextView) convertView.findViewById(R.id.push_item_date);
					news_holder.push_item_layout = (LinearLayout) convertView.findViewById(R.id.push_item_layout);
					convertView.setTag(news_holder);
				} else {
					news_holder = (News_holder) convertView.getTag();
				}
				// No images are loaded here, so this adapter does not use the shared FinalBitmap.
				Map<String, String> map = list.get(position);
				news_holder.push_item_content.setText(map.get("content"));
				news_holder.push_item_date.setText(map.get("datetime"));
				news_holder.push_item_layout.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("orgCeinID", list.get(position).get("orgCeinID"));
						map.put("pushtype", list.get(position).get("pushtype"));
						messagePush_Callbacks.onMessagePushCallbacks(map);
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
			
			
				
				class News_holder {
					public TextView push_item_content,push_item_date;
					public LinearLayout push_item_layout;

				}
		};
		return adapter;
	}
	
	/**
	 * Home-page course list. It uses the same zigzag, badge and organisation-name rules as the
	 * recommendation adapter, and its click map also carries orgCeinID and speakerid.
	 */
	public BaseAdapter getHomepageAdapter(final List<Map<String, String>> list, final Context context, final List<Bitmap> bitmapList,final HomePageActivity.Homepage_Callbacks  recommendation_Callbacks) {
		BaseAdapter adapter = new BaseAdapter() {
			News_holder news_holder;
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(R.layout.freelistener_list_item1, null);
					news_holder = new News_holder();
					news_holder.courseImg = (ImageView) convertView.findViewById(R.id.FreeListener_courseImg);
					news_holder.courseType = (TextView) convertView.findViewById(R.id.FreeListener_courseType);
					news_holder.courseName = (TextView) convertView.findViewById(R.id.FreeListener_courseName);
					news_holder.Support = (TextView) convertView.findViewById(R.id.FreeListener_support);
					news_holder.notSupport = (TextView) convertView.findViewById(R.id.FreeListener_notSupport);
					news_holder.course_freelistener_linear = (LinearLayout) convertView.findViewById(R.id.course_freelistener_linear);
					news_holder.courseName1 = (TextView) convertView.findViewById(R.id.FreeListener_courseName1);
					news_holder.course_left_layout=(LinearLayout) convertView.findViewById(R.id.course_left_layout);
					news_holder.course_right_layout=(LinearLayout) convertView.findViewById(R.id.course_right_layout);
					news_holder.FreeListener_listennum = (TextView) convertView.findViewById(R.id.FreeListener_listennum);
					news_holder.FreeListener_listennum_right = (TextView) convertView.findViewById(R.id.FreeListener_listennum_right);
					news_holder.FreeListener_courseImg_right=(ImageView) convertView.findViewById(R.id.FreeListener_courseImg_right);
					news_holder.hasDiscount = (TextView) convertView.findViewById(R.id.hasDiscount);
					convertView.setTag(news_holder);
				} else {
					news_holder = (News_holder) convertView.getTag();
				}
				
				Map<String, String> map = list.get(position);
				if(position%2==0){
					news_holder.course_left_layout.setVisibility(View.GONE);
					news_holder.course_right_layout.setVisibility(View.VISIBLE);
					finalBitmap.display(news_holder.FreeListener_courseImg_right, map.get("url"));
				}else{
					news_holder.course_left_layout.setVisibility(View.VISIBLE);
					news_holder.course_right_layout.setVisibility(View.GONE);
					finalBitmap.display(news_holder.courseImg, map.get("url"));
				}
				news_holder.hasDiscount.setVisibility(View.GONE);
				news_holder.FreeListener_listennum.setText(map.get("playTimes"));
				news_holder.FreeListener_listennum_right.setText(map.get("playTimes"));
				if (map.get("hasDiscount").equals("1")) {
					news_holder.hasDiscount.setText("折");
					news_holder.hasDiscount.setVisibility(View.VISIBLE);
				}
				if (map.get("isListen").equals("1")) {
					news_holder.hasDiscount.setText("免");
					news_holder.hasDiscount.setVisibility(View.VISIBLE);
				}
				news_holder.courseType.setText(map.get("type"));
				// Unlike some sibling adapters, this one sets courseName1 visible after the badge
				// logic; the order has no effect because the two views are independent.
				news_holder.courseName1.setVisibility(View.VISIBLE);
				news_holder.courseName1.setText(map.get("orgName"));
				news_holder.courseName.setText(map.get("name"));
				news_holder.Support.setText(map.get("support"));
				news_holder.notSupport.setText(map.get("notsupport"));
				
				news_holder.course_freelistener_linear.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("title", list.get(position).get("name"));
						map.put("code", list.get(position).get("coursecode"));
						map.put("type", list.get(position).get("type"));
						map.put("proname", list.get(position).get("proname"));
						map.put("coursechapters", list.get(position).get("coursechapters"));
						map.put("support", list.get(position).get("support"));
						map.put("nosupport", list.get(position).get("notsupport"));
						map.put("hasLaud", list.get(position).get("hasLaud"));
						map.put("hasTread", list.get(position).get("hasTread"));
						map.put("imgurl", list.get(position).get("url"));
						map.put("orgName", list.get(position).get("name"));
						map.put("listenNum", list.get(position).get("listenNum"));
						map.put("favoriteNum", list.get(position).get("favoriteNum"));
						map.put("getUpdateTime", list.get(position).get("getUpdateTime"));
						map.put("isFree", "true");
						// imgurl and orgName are put a second time with the same values. The later
						// put replaces the earlier one, so the map still holds one entry per key.
						map.put("imgurl", list.get(position).get("url"));
						map.put("orgName", list.get(position).get("name"));
						map.put("orgCeinID", list.get(position).get("orgCeinID"));
						map.put("speakerid", list.get(position).get("speakerid"));
						recommendation_Callbacks.onItemSelected(map);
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
			
			
				
				class News_holder {
					public ImageView courseImg,FreeListener_courseImg_right;
					public TextView courseType, courseName, Support, notSupport,courseName1, hasDiscount, FreeListener_listennum,FreeListener_listennum_right;
					public LinearLayout course_freelistener_linear ,course_left_layout,course_right_layout;
				}
		};
		return adapter;
	}
	
	/**
	 * Course list for ClassifychildActivity. Binding matches the recommendation adapter; taps
	 * report through onItemSelected_Fr.
	 */
	public BaseAdapter getClassfiyCourseAdapter(final List<Map<String, String>> list, final Context context, final List<Bitmap> bitmapList,final ClassifychildActivity.Course_Callbacks mySearch_Callbacks) {
		BaseAdapter adapter = new BaseAdapter() {
			News_holder news_holder;
			
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(R.layout.freelistener_list_item1, null);
					news_holder = new News_holder();
					news_holder.courseImg = (ImageView) convertView.findViewById(R.id.FreeListener_courseImg);
					news_holder.courseType = (TextView) convertView.findViewById(R.id.FreeListener_courseType);
					news_holder.courseName = (TextView) convertView.findViewById(R.id.FreeListener_courseName);
					news_holder.Support = (TextView) convertView.findViewById(R.id.FreeListener_support);
					news_holder.notSupport = (TextView) convertView.findViewById(R.id.FreeListener_notSupport);
					news_holder.course_freelistener_linear = (LinearLayout) convertView.findViewById(R.id.course_freelistener_linear);
					news_holder.courseName1 = (TextView) convertView.findViewById(R.id.FreeListener_courseName1);
					news_holder.course_left_layout=(LinearLayout) convertView.findViewById(R.id.course_left_layout);
					news_holder.course_right_layout=(LinearLayout) convertView.findViewById(R.id.course_right_layout);
					news_holder.FreeListener_listennum = (TextView) convertView.findViewById(R.id.FreeListener_listennum);
					news_holder.FreeListener_listennum_right = (TextView) convertView.findViewById(R.id.FreeListener_listennum_right);
					news_holder.FreeListener_courseImg_right=(ImageView) convertView.findViewById(R.id.FreeListener_courseImg_right);
					news_holder.hasDiscount = (TextView) convertView.findViewById(R.id.hasDiscount);
					convertView.setTag(news_holder);
				} else {
					news_holder = (News_holder) convertView.getTag();
				}
				
				Map<String, String> map = list.get(position);
				// Same parity rule as the other course adapters: position 2 uses the right-hand
				// block, position 5 the left.
				if(position%2==0){
					news_holder.course_left_layout.setVisibility(View.GONE);
					news_holder.course_right_layout.setVisibility(View.VISIBLE);
					finalBitmap.display(news_holder.FreeListener_courseImg_right, map.get("url"));
				}else{
					news_holder.course_left_layout.setVisibility(View.VISIBLE);
					news_holder.course_right_layout.setVisibility(View.GONE);
					finalBitmap.display(news_holder.courseImg, map.get("url"));
				}			
				news_holder.hasDiscount.setVisibility(View.GONE);
				news_holder.FreeListener_listennum.setText(map.get("playTimes"));
				news_holder.FreeListener_listennum_right.setText(map.get("playTimes"));
				if (map.get("hasDiscount").equals("1")) {
					news_holder.hasDiscount.setText("折");
					news_holder.hasDiscount.setVisibility(View.VISIBLE);
				}
				if (map.get("isListen").equals("1")) {
					news_holder.hasDiscount.setText("免");
					news_holder.hasDiscount.setVisibility(View.VISIBLE);
				}
				news_holder.courseType.setText(map.get("type"));
				news_holder.courseName1.setText(map.get("orgName"));
				news_holder.courseName.setText(map.get("name"));
				news_holder.Support.setText(map.get("support"));
				news_holder.notSupport.setText(map.get("notsupport"));
				news_holder.course_freelistener_linear.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("title", list.get(position).get("name"));
						map.put("code", list.get(position).get("coursecode"));
						map.put("type", list.get(position).get("type"));
						map.put("proname", list.get(position).get("proname"));
						map.put("coursechapters", list.get(position).get("coursechapters"));
						map.put("support", list.get(position).get("support"));
						map.put("nosupport", list.get(position).get("notsupport"));
						map.put("hasLaud", list.get(position).get("hasLaud"));
						map.put("hasTread", list.get(position).get("hasTread"));
						map.put("listenNum", list.get(position).get("listenNum"));
						map.put("favoriteNum", list.get(position).get("favoriteNum"));
						map.put("getUpdateTime", list.get(position).get("getUpdateTime"));
						map.put("isFree", "true");
						map.put("imgurl", list.get(position).get("url"));
						map.put("orgName", list.get(position).get("name"));

						map.put("orgCeinID", list.get(position).get("orgCeinID"));
						map.put("speakerid", list.get(position).get("speakerid"));
						// The map passed here has the same keys as the recommendation adapter's
						// map.
						mySearch_Callbacks.onItemSelected_Fr(map);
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
			
			
				
				class News_holder {
					public ImageView courseImg,FreeListener_courseImg_right;
					public TextView courseType, courseName,courseName1, Support, notSupport, hasDiscount, FreeListener_listennum,FreeListener_listennum_right;
					public LinearLayout course_freelistener_linear ,course_left_layout,course_right_layout;
					

				}
		};
		return adapter;
	}
	
	
	/**
	 * Search results adapter with the same binding and badge rules. It is the only adapter here
	 * whose tap map adds mysearchcourseflag, set to "1".
	 */
	public BaseAdapter getSearchAdapter(final List<Map<String, String>> list, final Context context, final List<Bitmap> bitmapList,final MySearchActivity.MySearch_Callbacks mySearch_Callbacks) {
		BaseAdapter adapter = new BaseAdapter() {
			News_holder news_holder;
			
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(R.layout.freelistener_list_item1, null);
					news_holder = new News_holder();
					news_holder.courseImg = (ImageView) convertView.findViewById(R.id.FreeListener_courseImg);
					news_holder.courseType = (TextView) convertView.findViewById(R.id.FreeListener_courseType);
					news_holder.courseName = (TextView) convertView.findViewById(R.id.FreeListener_courseName);
					news_holder.Support = (TextView) convertView.findViewById(R.id.FreeListener_support);
					news_holder.notSupport = (TextView) convertView.findViewById(R.id.FreeListener_notSupport);
					news_holder.course_freelistener_linear = (LinearLayout) convertView.findViewById(R.id.course_freelistener_linear);
					news_holder.courseName1 = (TextView) convertView.findViewById(R.id.FreeListener_courseName1);
					news_holder.course_left_layout=(LinearLayout) convertView.findViewById(R.id.course_left_layout);
					news_holder.course_right_layout=(LinearLayout) convertView.findViewById(R.id.course_right_layout);
					news_holder.FreeListener_listennum = (TextView) convertView.findViewById(R.id.FreeListener_listennum);
					news_holder.FreeListener_listennum_right = (TextView) convertView.findViewById(R.id.FreeListener_listennum_right);
					news_holder.FreeListener_courseImg_right=(ImageView) convertView.findViewById(R.id.FreeListener_courseImg_right);
					news_holder.hasDiscount = (TextView) convertView.findViewById(R.id.hasDiscount);
					convertView.setTag(news_holder);
				} else {
					news_holder = (News_holder) convertView.getTag();
				}
				
				Map<String, String> map = list.get(position);			
				if(position%2==0){
					news_holder.course_left_layout.setVisibility(View.GONE);
					news_holder.course_right_layout.setVisibility(View.VISIBLE);
					finalBitmap.display(news_holder.FreeListener_courseImg_right, map.get("url"));
				}else{
					news_holder.course_left_layout.setVisibility(View.VISIBLE);
					news_holder.course_right_layout.setVisibility(View.GONE);
					finalBitmap.display(news_holder.courseImg, map.get("url"));
				}
				news_holder.hasDiscount.setVisibility(View.GONE);
				news_holder.FreeListener_listennum.setText(map.get("playTimes"));
				news_holder.FreeListener_listennum_right.setText(map.get("playTimes"));
				// As elsewhere, hasDiscount and isListen must be present in every result row or
				// the comparison throws.
				if (map.get("hasDiscount").equals("1")) {
					news_holder.hasDiscount.setText("折");
					news_holder.hasDiscount.setVisibility(View.VISIBLE);
				}
				if (map.get("isListen").equals("1")) {
					news_holder.hasDiscount.setText("免");
					news_holder.hasDiscount.setVisibility(View.VISIBLE);
				}
				news_holder.courseType.setText(map.get("type"));
				news_holder.courseName1.setText(map.get("orgName"));
				news_holder.courseName.setText(map.get("name"));
				news_holder.Support.setText(map.get("support"));
				news_holder.notSupport.setText(map.get("notsupport"));
				news_holder.course_freelistener_linear.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("title", list.get(position).get("name"));
						map.put("code", list.get(position).get("coursecode"));
						map.put("type", list.get(position).get("type"));
						map.put("proname", list.get(position).get("proname"));
						map.put("coursechapters", list.get(position).get("coursechapters"));
						map.put("imgurl", list.get(position).get("url"));
						map.put("orgName", list.get(position).get("name"));
						map.put("support", list.get(position).get("support"));
						map.put("nosupport", list.get(position).get("notsupport"));
						map.put("hasLaud", list.get(position).get("hasLaud"));
						map.put("hasTread", list.get(position).get("hasTread"));
						map.put("listenNum", list.get(position).get("listenNum"));
						map.put("favoriteNum", list.get(position).get("favoriteNum"));
						map.put("getUpdateTime", list.get(position).get("getUpdateTime"));
						map.put("isFree", "true");
						map.put("orgCeinID", list.get(position).get("orgCeinID"));
						map.put("speakerid", list.get(position).get("speakerid"));
						// The literal "1" is the only value this flag is given anywhere in this
						// class.
						map.put("mysearchcourseflag", "1");
						mySearch_Callbacks.onItemSelected(map);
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
			
			
				
				class News_holder {
					public ImageView courseImg,FreeListener_courseImg_right;
					public TextView courseType, courseName,courseName1, Support, notSupport, hasDiscount, FreeListener_listennum,FreeListener_listennum_right;
					public LinearLayout course_freelistener_linear ,course_left_layout,course_right_layout;
				}
		};
		return adapter;
	}

	/**
	 * Organisation list adapter over maps holding an OrgCell under "orgcell". Each row shows the
	 * score, a rating of half the score, city plus area, an optional distance, and sell/sign
	 * icons. A tap hands that same OrgCell and its id to onOrganzationCallbacks.
	 */
	public BaseAdapter getFamousOrganzationAdapter(final List<Map<String, Object>> list, final Context context, final List<Bitmap> bitmapList,final Organzation_Callbacks organzation_Callbacks,final boolean isShow_distence) {
		BaseAdapter adapter = new BaseAdapter() {
			News_holder news_holder;
			@Override
			public int getCount() {
				return list.size();
			}

			@Override
			public Object getItem(int position) {
				return list.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					news_holder = new News_holder();
					convertView = LayoutInflater.from(context).inflate(R.layout.searchjigou_list_item, null);
					news_holder.agencyImg = (ImageView) convertView.findViewById(R.id.searchjigou_courseImg);
					news_holder.AgencyCode = (TextView) convertView.findViewById(R.id.searchjigou_area);
					news_holder.searchjigou_distance=(TextView) convertView.findViewById(R.id.searchjigou_distance);
					news_holder.AgencyName = (TextView) convertView.findViewById(R.id.searchjigou_courseName);
					news_holder.score_result = (TextView) convertView.findViewById(R.id.search_score_result);
					news_holder.registration = (ImageView) convertView.findViewById(R.id.searchjigou_registration);
					news_holder.teaching = (ImageView) convertView.findViewById(R.id.searchjigou_teaching);
					news_holder.distenceLayout=(LinearLayout) convertView.findViewById(R.id.distance_layout);
					news_holder.item_ratingBar = (RatingBar) convertView.findViewById(R.id.item_ratingBar);
					convertView.setTag(news_holder);
				} else {
					news_holder = (News_holder) convertView.getTag();
				}
				// Reset to visible on each bind. The distance branch below may hide it, and a
				// recycled row must not stay hidden for an item that wants the distance.
				news_holder.distenceLayout.setVisibility(View.VISIBLE);
				Map<String, Object> map = list.get(position);
				// The cast requires the "orgcell" entry to be an OrgCell. It is declared final so
				// the click listener created below can capture it.
				final OrgCell cell = (OrgCell) map.get("orgcell");
				double score = cell.getScore();
				news_holder.score_result.setText(String.valueOf(score));
				// The rating bar shows half the score: a score of 8.0 gives 4 stars, while
				// score_result shows the text "8.0".
				news_holder.item_ratingBar.setRating((float) cell.getScore()/2);
				
				if(null!=cell){
					// The literal strings "null", and for the city also "0", count as absent and
					// become empty strings. A cell with city "0" and area "Eastside" therefore
					// shows just "Eastside".
					String cityname=cell.getCityName().equals("null")||cell.getCityName().equals("0")?"":cell.getCityName();
					String AreaName=cell.getAreaName().equals("null")?"":cell.getAreaName();
					news_holder.AgencyCode.setText(cityname+AreaName);
					news_holder.AgencyName.setText(cell.getOrgName());
					// When isShow_distence is false the distance block becomes INVISIBLE, which
					// keeps its space in the row layout.
					if(isShow_distence){
						news_holder.distenceLayout.setVisibility(View.VISIBLE);
						// Distance is in metres. Above 1 km it shows kilometres with one decimal
						// (1500 becomes "1.5km"), and above 900 km it is capped (950000 becomes
						// ">900km"). Up to 1 km it shows "<100m" below 100 (80 becomes "<100m") or
						// metres with one decimal (350 becomes "350.0m"). Exactly 1000 fails the >
						// 1 test and shows "1000.0m".
						double distance=cell.getDistance();
						if((distance/1000)>1){
							if((distance/1000)>900){
							news_holder.searchjigou_distance.setText(">900km");
							}else{
							news_holder.searchjigou_distance.setText((new DecimalFormat("0.0")).format(distance/1000)+"km");
						}
					}else{
						if(distance<100){
							news_holder.searchjigou_distance.setText("<100m");
						}else{
							news_holder.searchjigou_distance.setText((new DecimalFormat("0.0")).format(distance)+"m");
						}
					} 
				}
					else{
						news_holder.distenceLayout.setVisibility(View.INVISIBLE);
					}
					
					
					// Only the exact string "1" selects the active icon; any other value, such as
					// "0", selects the _no variant.
					if(cell.getCanSell().equals("1")){
						news_holder.teaching.setImageResource(R.drawable.teaching);
					}else{
						news_holder.teaching.setImageResource(R.drawable.teaching_no);
					}
					if(cell.getCanSign().equals("1")){
						news_holder.registration.setImageResource(R.drawable.registration);
					}else{
						news_holder.registration.setImageResource(R.drawable.registration_no);
					}
				}
				finalBitmap.display(news_holder.agencyImg, cell.getHeadUrl());
				// The listener is attached to the whole row, not an inner layout, and replaced on
				// each bind so it carries this row's cell.
				convertView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Map<String, Object>  map=new HashMap<String, Object>();
						map.put("orgcell",cell);
						map.put("orgCeinID",cell.getOrgCeinID());
						organzation_Callbacks.onOrganzationCallbacks(map);
						
					}
				});
				return convertView;
			}
			
				class News_holder {
					public ImageView agencyImg;
					public RatingBar item_ratingBar;
					public TextView AgencyCode;
					public TextView AgencyName;
					public TextView score_result;
					public TextView searchjigou_distance;
					public ImageView registration;
					public ImageView teaching;
					public LinearLayout distenceLayout;
				}
		};

		return adapter;
	}
	//机构列表
	public BaseAdapter getOrganzationAdapter(final List<Map<String, Object>> list, final Context context, final List<Bitmap> bitmapList,final Organzation_Callbacks organzation_Callbacks,final boolean isShow_distence) {
		// Organisation list that behaves like getFamousOrganzationAdapter, with two differences:
		// the province rule below, and tagging the image view with its URL before loading.
		BaseAdapter adapter = new BaseAdapter() {
			News_holder news_holder;

			@Override
			public int getCount() {
				return list.size();
			}

			@Override
			public Object getItem(int position) {
				return list.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					news_holder = new News_holder();
					convertView = LayoutInflater.from(context).inflate(R.layout.searchjigou_list_item, null);
					news_holder.agencyImg = (ImageView) convertView.findViewById(R.id.searchjigou_courseImg);
					news_holder.AgencyCode = (TextView) convertView.findViewById(R.id.searchjigou_area);
					news_holder.searchjigou_distance=(TextView) convertView.findViewById(R.id.searchjigou_distance);
					news_holder.AgencyName = (TextView) convertView.findViewById(R.id.searchjigou_courseName);
					news_holder.score_result = (TextView) convertView.findViewById(R.id.search_score_result);
					news_holder.registration = (ImageView) convertView.findViewById(R.id.searchjigou_registration);
					news_holder.teaching = (ImageView) convertView.findViewById(R.id.searchjigou_teaching);
					news_holder.distenceLayout=(LinearLayout) convertView.findViewById(R.id.distance_layout);
					news_holder.item_ratingBar = (RatingBar) convertView.findViewById(R.id.item_ratingBar);
					convertView.setTag(news_holder);
				} else {
					news_holder = (News_holder) convertView.getTag();
				}
				news_holder.distenceLayout.setVisibility(View.VISIBLE);
				Map<String, Object> map = list.get(position);
				final OrgCell cell = (OrgCell) map.get("orgcell");
				double score = cell.getScore();
				news_holder.score_result.setText(String.valueOf(score));
				news_holder.item_ratingBar.setRating((float) cell.getScore()/2);
				
				if(null!=cell){
					String cityname=cell.getCityName().equals("null")||cell.getCityName().equals("0")?"":cell.getCityName();
					String AreaName=cell.getAreaName().equals("null")?"":cell.getAreaName();
					// For a province code found in this fixed four-entry list only the area name
					// is shown; for any other code city and area are joined. A cell with provCode
					// "1100" and area "A" shows "A". The list is rebuilt on every bind.
					List<String> city_str=new ArrayList<String>();
					city_str.add("1100");
					city_str.add("1200");
					city_str.add("3100");
					city_str.add("5000");
					
					if(city_str.contains(cell.getProvCode())){
						news_holder.AgencyCode.setText(AreaName);
					}else{
						news_holder.AgencyCode.setText(cityname+AreaName);
					}
					news_holder.AgencyName.setText(cell.getOrgName());
					if(isShow_distence){
						news_holder.distenceLayout.setVisibility(View.VISIBLE);
						double distance=cell.getDistance();
						// Distance formatting matches the famous-organisation adapter: for example
						// 2340 metres shows "2.3km" and 99 metres shows "<100m".
						if((distance/1000)>1){
							if((distance/1000)>900){
							news_holder.searchjigou_distance.setText(">900km");
							}else{
							news_holder.searchjigou_distance.setText((new DecimalFormat("0.0")).format(distance/1000)+"km");
						}
					}else{
						if(distance<100){
							news_holder.searchjigou_distance.setText("<100m");
						}else{
							news_holder.searchjigou_distance.setText((new DecimalFormat("0.0")).format(distance)+"m");
						}
					}
					} else{
					news_holder.distenceLayout.setVisibility(View.INVISIBLE);
					}
					
					if(cell.getCanSell().equals("1")){
						news_holder.teaching.setImageResource(R.drawable.teaching);
					}else{
						news_holder.teaching.setImageResource(R.drawable.teaching_no);
					}
					if(cell.getCanSign().equals("1")){
						news_holder.registration.setImageResource(R.drawable.registration);
					}else{
						news_holder.registration.setImageResource(R.drawable.registration_no);
					}
				}
				// The head URL is stored as the image view's tag before loading, so code holding
				// the view can read which URL it was last bound to.
				news_holder.agencyImg.setTag(cell.getHeadUrl());
				finalBitmap.display(news_holder.agencyImg, cell.getHeadUrl());
				
				
				convertView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Map<String, Object>  map=new HashMap<String, Object>();
						map.put("orgcell",cell);
						map.put("orgCeinID",cell.getOrgCeinID());
						organzation_Callbacks.onOrganzationCallbacks(map);
						
					}
				});

				return convertView;
			}
			class News_holder {
				public ImageView agencyImg;
				public RatingBar item_ratingBar;
				public TextView AgencyCode;
				public TextView AgencyName;
				public TextView score_result;
				public TextView searchjigou_distance;
				public ImageView registration;
				public ImageView teaching;
				public LinearLayout distenceLayout;
			}
			
			
		};
		return adapter;
	}
	
	//我的学习
	public BaseAdapter getMyCourseAdapter(final List<Map<String, String>> list, final Context context,final List<Bitmap> bitmapList,final Homepage.Course_Callbacks mCourse_Callbacks) {
		// My-study list. It uses the simpler freelistener_list_item row with one image and no
		// zigzag, shows the discount/free badge, and sends a shorter map with isFree set to
		// "false" to Homepage's onItemSelected.
		BaseAdapter adapter = new BaseAdapter() {
			News_holder news_holder;
			
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(R.layout.freelistener_list_item, null);
					news_holder = new News_holder();
					news_holder.courseImg = (ImageView) convertView.findViewById(R.id.FreeListener_courseImg);
					news_holder.courseType = (TextView) convertView.findViewById(R.id.FreeListener_courseType);
					news_holder.courseName = (TextView) convertView.findViewById(R.id.FreeListener_courseName);
					news_holder.Support = (TextView) convertView.findViewById(R.id.FreeListener_support);
					news_holder.notSupport = (TextView) convertView.findViewById(R.id.FreeListener_notSupport);
					news_holder.course_freelistener_linear = (LinearLayout) convertView.findViewById(R.id.course_freelistener_linear);
					news_holder.hasDiscount = (TextView) convertView.findViewById(R.id.hasDiscount);
					convertView.setTag(news_holder);
				} else {
					news_holder = (News_holder) convertView.getTag();
				}
				
				Map<String, String> map = list.get(position);
				finalBitmap.display(news_holder.courseImg, map.get("url"));
				// Hidden first so that only the flag checks below can show the badge; if both
				// flags are "1" the isListen text wins because it is set last.
				news_holder.hasDiscount.setVisibility(View.GONE);
				if (map.get("hasDiscount").equals("1")) {
					news_holder.hasDiscount.setText("折");
					news_holder.hasDiscount.setVisibility(View.VISIBLE);
				}
				if (map.get("isListen").equals("1")) {
					news_holder.hasDiscount.setText("免");
					news_holder.hasDiscount.setVisibility(View.VISIBLE);
				}
				news_holder.courseType.setText(map.get("type"));
				news_holder.courseName.setText(map.get("name"));
				news_holder.Support.setText(map.get("support"));
				news_holder.notSupport.setText(map.get("notsupport"));
				
				news_holder.course_freelistener_linear.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// This map carries only the course fields; the vote counts, update time
						// and organisation keys that the other course adapters send are left out.
						Map<String, String> map = new HashMap<String, String>();
						map.put("title", list.get(position).get("name"));	
						map.put("code", list.get(position).get("coursecode"));
						map.put("type", list.get(position).get("type"));
						map.put("proname", list.get(position).get("proname"));
						map.put("coursechapters", list.get(position).get("coursechapters"));
						map.put("support", list.get(position).get("support"));
						
						map.put("imgurl", list.get(position).get("url"));
						map.put("nosupport", list.get(position).get("notsupport"));
						
						map.put("isFree", "false");
						
						mCourse_Callbacks.onItemSelected(map);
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
			
			
				
				class News_holder {
					public ImageView courseImg;
					public TextView courseType, courseName, Support, notSupport,hasDiscount;
					public LinearLayout course_freelistener_linear;

					

				}
		};
		return adapter;
	}
	
	/**
	 * Course adapter that reports taps through OrgCourse_Callbacks.onItemOrgSelectedCourse.
	 * Binding matches getFreeAdapter plus the discount/free badge.
	 */
	@SuppressLint("ParserError")
	public BaseAdapter getTeacherSelectAdapter(final List<Map<String, String>> list, final Context context, final List<Bitmap> bitmapList,final OrgCourse_Callbacks mCourse_Callbacks,final String speakerid) {
		BaseAdapter adapter = new BaseAdapter() {
			News_holder news_holder;
			
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(R.layout.freelistener_list_item1, null);
					news_holder = new News_holder();
					news_holder.courseImg = (ImageView) convertView.findViewById(R.id.FreeListener_courseImg);
					news_holder.courseType = (TextView) convertView.findViewById(R.id.FreeListener_courseType);
					news_holder.courseName = (TextView) convertView.findViewById(R.id.FreeListener_courseName);
					news_holder.Support = (TextView) convertView.findViewById(R.id.FreeListener_support);
					news_holder.notSupport = (TextView) convertView.findViewById(R.id.FreeListener_notSupport);
					news_holder.course_freelistener_linear = (LinearLayout) convertView.findViewById(R.id.course_freelistener_linear);
					news_holder.courseName1 = (TextView) convertView.findViewById(R.id.FreeListener_courseName1);
					news_holder.course_left_layout=(LinearLayout) convertView.findViewById(R.id.course_left_layout);
					news_holder.course_right_layout=(LinearLayout) convertView.findViewById(R.id.course_right_layout);
					news_holder.FreeListener_listennum = (TextView) convertView.findViewById(R.id.FreeListener_listennum);
					news_holder.FreeListener_listennum_right = (TextView) convertView.findViewById(R.id.FreeListener_listennum_right);
					news_holder.FreeListener_courseImg_right=(ImageView) convertView.findViewById(R.id.FreeListener_courseImg_right);
					news_holder.hasDiscount = (TextView) convertView.findViewById(R.id.hasDiscount);
					convertView.setTag(news_holder);
				} else {
					news_holder = (News_holder) convertView.getTag();
				}
				
				Map<String, String> map = list.get(position);
				news_holder.courseName1.setVisibility(View.VISIBLE);
				if(position%2==0){
					news_holder.course_left_layout.setVisibility(View.GONE);
					news_holder.course_right_layout.setVisibility(View.VISIBLE);
					finalBitmap.display(news_holder.FreeListener_courseImg_right, map.get("url"));
				}else{
					news_holder.course_left_layout.setVisibility(View.VISIBLE);
					news_holder.course_right_layout.setVisibility(View.GONE);
					finalBitmap.display(news_holder.courseImg, map.get("url"));
				}			
				// The badge reset must come before the two flag checks; moving it after them would
				// hide every badge.
				news_holder.hasDiscount.setVisibility(View.GONE);
				news_holder.FreeListener_listennum.setText(map.get("playTimes"));
				news_holder.FreeListener_listennum_right.setText(map.get("playTimes"));
				if (map.get("hasDiscount").equals("1")) {
					news_holder.hasDiscount.setText("折");
					news_holder.hasDiscount.setVisibility(View.VISIBLE);
				}
				if (map.get("isListen").equals("1")) {
					news_holder.hasDiscount.setText("免");
					news_holder.hasDiscount.setVisibility(View.VISIBLE);
				}
				
				news_holder.courseType.setText(map.get("type"));
				news_holder.courseName.setText(map.get("name"));
				news_holder.Support.setText(map.get("support"));
				news_holder.courseName1.setText(map.get("orgName"));
				news_holder.notSupport.setText(map.get("notsupport"));
		
				news_holder.course_freelistener_linear.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("title", list.get(position).get("name"));
						map.put("code", list.get(position).get("coursecode"));
						map.put("type", list.get(position).get("type"));
						map.put("proname", list.get(position).get("proname"));
						map.put("coursechapters", list.get(position).get("coursechapters"));
						map.put("support", list.get(position).get("support"));
						map.put("nosupport", list.get(position).get("notsupport"));
						map.put("hasLaud", list.get(position).get("hasLaud"));
						map.put("hasTread", list.get(position).get("hasTread"));
						map.put("listenNum", list.get(position).get("listenNum"));
						map.put("favoriteNum", list.get(position).get("favoriteNum"));
						map.put("getUpdateTime", list.get(position).get("getUpdateTime"));
						map.put("isFree", "true");
						map.put("imgurl", list.get(position).get("url"));
						map.put("orgName", list.get(position).get("name"));
						map.put("orgCeinID", list.get(position).get("orgCeinID"));
						mCourse_Callbacks.onItemOrgSelectedCourse(map);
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
			
			
				class News_holder {
					public ImageView courseImg,FreeListener_courseImg_right;
					public TextView courseType, courseName,courseName1, Support, notSupport, hasDiscount, FreeListener_listennum,FreeListener_listennum_right;
					public LinearLayout course_freelistener_linear,course_left_layout,course_right_layout;
					

				}
		};
		return adapter;
	}
	
	/**
	 * Course adapter for SelectCourse_itemFrag. It shows the zigzag layout and organisation name,
	 * keeps the badge hidden, and sends taps to onItemSelectedCourse.
	 */
	@SuppressLint("ParserError")
	public BaseAdapter getSelectAdapter(final List<Map<String, String>> list, final Context context, final List<Bitmap> bitmapList,final SelectCourse_itemFrag.Course_Callbacks mCourse_Callbacks) {
		BaseAdapter adapter = new BaseAdapter() {
			News_holder news_holder;
			
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(R.layout.freelistener_list_item1, null);
					news_holder = new News_holder();
					news_holder.courseImg = (ImageView) convertView.findViewById(R.id.FreeListener_courseImg);
					news_holder.courseType = (TextView) convertView.findViewById(R.id.FreeListener_courseType);
					news_holder.courseName = (TextView) convertView.findViewById(R.id.FreeListener_courseName);
					news_holder.Support = (TextView) convertView.findViewById(R.id.FreeListener_support);
					news_holder.notSupport = (TextView) convertView.findViewById(R.id.FreeListener_notSupport);
					news_holder.course_freelistener_linear = (LinearLayout) convertView.findViewById(R.id.course_freelistener_linear);
					news_holder.courseName1 = (TextView) convertView.findViewById(R.id.FreeListener_courseName1);
					news_holder.course_left_layout=(LinearLayout) convertView.findViewById(R.id.course_left_layout);
					news_holder.course_right_layout=(LinearLayout) convertView.findViewById(R.id.course_right_layout);
					news_holder.FreeListener_listennum = (TextView) convertView.findViewById(R.id.FreeListener_listennum);
					news_holder.FreeListener_listennum_right = (TextView) convertView.findViewById(R.id.FreeListener_listennum_right);
					news_holder.FreeListener_courseImg_right=(ImageView) convertView.findViewById(R.id.FreeListener_courseImg_right);
					news_holder.hasDiscount = (TextView) convertView.findViewById(R.id.hasDiscount);
					convertView.setTag(news_holder);
				} else {
					news_holder = (News_holder) convertView.getTag();
				}
				Map<String, String> map = list.get(position);
				news_holder.courseName1.setVisibility(View.VISIBLE);
				if(position%2==0){
					news_holder.course_left_layout.setVisibility(View.GONE);
					news_holder.course_right_layout.setVisibility(View.VISIBLE);
					finalBitmap.display(news_holder.FreeListener_courseImg_right, map.get("url"));
				}else{
					news_holder.course_left_layout.setVisibility(View.VISIBLE);
					news_holder.course_right_layout.setVisibility(View.GONE);
					finalBitmap.display(news_holder.courseImg, map.get("url"));
				}
				news_holder.FreeListener_listennum.setText(map.get("playTimes"));
				news_holder.FreeListener_listennum_right.setText(map.get("playTimes"));
				news_holder.courseType.setText(map.get("type"));
				news_holder.courseName.setText(map.get("name"));
				news_holder.Support.setText(map.get("support"));
				news_holder.courseName1.setText(map.get("orgName"));
				news_holder.notSupport.setText(map.get("notsupport"));
				// The badge is hidden after the texts are set; this adapter never shows it.
				news_holder.hasDiscount.setVisibility(View.GONE);
				news_holder.course_freelistener_linear.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("title", list.get(position).get("name"));
						map.put("code", list.get(position).get("coursecode"));
						map.put("type", list.get(position).get("type"));
						map.put("proname", list.get(position).get("proname"));
						map.put("coursechapters", list.get(position).get("coursechapters"));
						map.put("support", list.get(position).get("support"));
						map.put("nosupport", list.get(position).get("notsupport"));
						map.put("hasLaud", list.get(position).get("hasLaud"));
						map.put("hasTread", list.get(position).get("hasTread"));
						map.put("listenNum", list.get(position).get("listenNum"));
						map.put("favoriteNum", list.get(position).get("favoriteNum"));
						map.put("getUpdateTime", list.get(position).get("getUpdateTime"));
						map.put("isFree", "true");
						map.put("orgCeinID", list.get(position).get("orgCeinID"));
						map.put("imgurl", list.get(position).get("url"));
						map.put("orgName", list.get(position).get("name"));
						mCourse_Callbacks.onItemSelectedCourse(map);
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
			
			
				class News_holder {
					public ImageView courseImg,FreeListener_courseImg_right;
					public TextView courseType, courseName, Support, notSupport,courseName1,hasDiscount, FreeListener_listennum,FreeListener_listennum_right;
					public LinearLayout course_freelistener_linear,course_left_layout,course_right_layout;
					

				}
		};
		return adapter;
	}
	
	/**
	 * Minimal adapter that shows title and time per row. It looks up its views on every bind
	 * instead of using a holder and registers no click handlers.
	 */
	public BaseAdapter getResourceAdapter(final List<Map<String, String>> list, final Context context) {
		BaseAdapter adapter = new BaseAdapter() {
			
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(R.layout.resourcecenter_list_item, null);
				}
				TextView title=(TextView) convertView.findViewById(R.id.title);
				TextView time=(TextView) convertView.findViewById(R.id.time);
				Button to_enter=(Button) convertView.findViewById(R.id.to_enter);
				// A focusable Button inside a ListView row takes focus and stops the list's own
				// item clicks from firing; making it non-focusable keeps row clicks working.
				to_enter.setFocusable(false);
				
				Map<String, String> map = list.get(position);
				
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
	 * Category picker. Each row shows a name from list and a toggle image. The image set at bind
	 * time reflects whether that name occurs in list_book, while a tap flips an int stored per
	 * position in the private Classify preferences. The two states are not read from each other.
	 */
	@SuppressLint("ParserError")
	public BaseAdapter getClassifyAdapter(final Context context,final List<String> list, final List<String> list_book)
	{
		// One preferences file and one editor are created per adapter and shared by all rows; each
		// tap commits synchronously on the calling thread.
		final SharedPreferences settings = context.getSharedPreferences("Classify", Context.MODE_PRIVATE);
        final SharedPreferences.Editor localEditor = settings.edit();
        
		BaseAdapter adapter = new BaseAdapter() {
			@SuppressLint({ "ParserError", "ParserError" })
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(R.layout.classify_list_item, null);
				}
				final ImageButton addImg = (ImageButton) convertView.findViewById(R.id.classify_addImg);
				TextView name = (TextView)convertView.findViewById(R.id.Classify_name);
				
				addImg.setFocusable(true);
				addImg.setOnClickListener(new OnClickListener(){
					@Override
					public void onClick(View v) {
						// The key is "position_" plus the row index, with default 1. On row 3, the
						// first tap reads 1, shows agree_no and stores 0; the next tap reads 0,
						// shows agree and stores 1. Keys follow positions, so if list is reordered
						// a stored value applies to whatever name now sits at that index.
						int num = settings.getInt("position_"+position, 1);
						if (num==1){
							addImg.setImageResource(R.drawable.agree_no);
							localEditor.putInt("position_"+position, 0);
							localEditor.commit();
						}else{
							addImg.setImageResource(R.drawable.agree);
							localEditor.putInt("position_"+position, 1);
							localEditor.commit();
						}
					}
				});
				
				String title = list.get(position);
				name.setText(title);
				String title_book ="";
				boolean isAdd = false;
				// The inner scan sets agree when the title equals any entry of list_book,
				// otherwise agree_no. The outer loop runs that scan list.size() times with the
				// same result each pass, so the last pass decides the icon. An empty list_book
				// gives agree_no.
				for (int i=0;i<list.size();i++){
					for (int j=0;j<list_book.size();j++){
						title_book = list_book.get(j);
						if(title.equals(title_book)){
							addImg.setImageResource(R.drawable.agree);
							isAdd = true;
						}
					}
					// isAdd is cleared after each pass so the next pass starts unmatched.
					if(isAdd){
						isAdd = false;
					}else{
						addImg.setImageResource(R.drawable.agree_no);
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
	 * Re-encodes a bitmap as JPEG until the bytes fit in about 50 KB, then decodes those bytes
	 * into a new Bitmap. Pixel dimensions stay the same; only the encoding quality drops.
	 */
	private Bitmap compressImage(Bitmap image) {  
        ByteArrayOutputStream baos = new ByteArrayOutputStream();  
        image.compress(Bitmap.CompressFormat.JPEG, 30, baos);//质量压缩方法，这里以30的质量压缩，把压缩后的数据存放到baos中  
	    // The first encode already used quality 30; if that fits, the loop is skipped and those
	    // bytes are decoded. Otherwise the loop starts again from 100 and steps down by 10, so a
	    // 60 KB result at quality 30 leads to encodes at 100, 90, 80 and so on. Sizes are compared
	    // in whole KB by integer division, so 52000 bytes counts as 50 and stops the loop.
	    int quality = 100;  
	    //循环判断如果压缩后图片是否大于50kb,大于继续压缩         
	    while ( baos.toByteArray().length / 1024>50) { 
	    //重置baos即让下一次的写入覆盖之前的内容     
	        baos.reset();
	        //这里压缩quality%，把压缩后的数据存放到baos中         
	        image.compress(Bitmap.CompressFormat.JPEG, quality, baos);

	        quality -= 10; 
	    }
	    //把压缩后的数据baos存放到ByteArrayInputStream中 
	    ByteArrayInputStream inputStream = new ByteArrayInputStream(baos.toByteArray());
	    //把ByteArrayInputStream数据生成图片  
	    Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, null);
	    return bitmap;
    }
	 
	
	/**
	 * Downloads each URL in order with blocking HTTP reads, which Android rejects on the main
	 * thread. A null or empty imgList returns an empty list. Each decoded image, or the
	 * placeholder, passes through compressImage before it is added.
	 */
	@SuppressLint("ParserError")
	public List<Bitmap>  downloadBitmap(List<String> imgList,Context context){  
        List<Bitmap> bitmapList = new ArrayList<Bitmap>();
        HttpURLConnection con = null;
        if(null!=imgList){
        	if(imgList.size()!=0){
	        	 for (int i = 0; i < imgList.size(); i++) {
	        		 Bitmap bitmap = null;
	        		 try {
        				String imageUrl=imgList.get(i);
	   	                URL url = new URL(imageUrl);
	   	                con = (HttpURLConnection) url.openConnection();
	   	                // Connecting may take up to 5 seconds and each read up to 10 seconds; a
	   	                // timeout throws into the catch below.
	   	                con.setConnectTimeout(5*1000);
	   	                con.setReadTimeout(10*1000);
	   	                con.setDoInput(true);
	   	                con.setDoOutput(false);
	   	                BitmapFactory.Options options=new BitmapFactory.Options();
        				// Asks the decoder to subsample by 12 in each dimension, so a large image
        				// is decoded at a small fraction of its pixel count before compressImage
        				// re-encodes it.
        				options.inSampleSize = 12;
        				bitmap=BitmapFactory.decodeStream(con.getInputStream(), null, options);
	   	               // A null decode, such as a response that is not an image, falls back to the
	   	               // bundled course_bg, also compressed, so this URL still adds an entry.
	   	               if(null ==bitmap){
        		        	bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.course_bg);
	        				bitmap=zqb_Util.this.compressImage(bitmap);
	        				bitmapList.add(bitmap);
        		        }else{
        		        	bitmap=zqb_Util.this.compressImage(bitmap);
        		       	 	bitmapList.add(bitmap);
        		       	 	
        		        }
        			} catch (Exception e) {
        				e.printStackTrace();
        				// If bitmap is still null the failure came before decoding produced
        				// anything, so the placeholder is added for this URL. If bitmap had
        				// already been assigned, nothing is added here.
        				if(null ==bitmap){
       		        	bitmap = BitmapFactory.decodeResource(context.getResources(),R.drawable.course_bg);
	        				bitmap=zqb_Util.this.compressImage(bitmap);
	        				bitmapList.add(bitmap);
       		       	 	}
        			}finally{
        				// The connection is released in finally whether or not decoding succeeded;
        				// the con variable is shared across loop passes.
        				if (con != null) {
        	                con.disconnect();
        	            }
        			}
	        	 }
        	}
        }
        return bitmapList;       
    }  


	/**
	 * Agency list. Each row shows code, name and introduction, a bitmap picked from bitmapList by
	 * position, and two capability icons. A tap passes orgCode and orgName to
	 * onItemSelectedAgency.
	 */
	public BaseAdapter getAgencyAdapter(final List<Map<String, String>> list,final Context context,final List<Bitmap> bitmapList,final AgencyInformation_itemFrag.Course_Callbacks mCourse_Callbacks)
	{
		BaseAdapter adapter = new BaseAdapter() {
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(R.layout.agency_content, null);
				}
				
				ImageView agencyImg = (ImageView)convertView.findViewById(R.id.agencyImg);
				TextView AgencyCode = (TextView)convertView.findViewById(R.id.AgencyCode);
				TextView AgencyName = (TextView)convertView.findViewById(R.id.AgencyName);
				TextView intorduce = (TextView)convertView.findViewById(R.id.introduce);
				ImageView registration = (ImageView)convertView.findViewById(R.id.registration);
				ImageView teaching = (ImageView)convertView.findViewById(R.id.teaching);
				// The icons are made non-focusable so they do not take focus away from the row.
				registration.setFocusable(false);
				teaching.setFocusable(false);
				LinearLayout Linear = (LinearLayout)convertView.findViewById(R.id.Linear);
				Map<String, String> map = list.get(position);
				// Bitmaps are matched to rows by index. An image is set only when the bitmap list
				// is non-empty and its size differs from position, so with 3 bitmaps the row at
				// position 3 keeps whatever image the view already held.
				if(bitmapList.size()!=0){
					if(bitmapList.size()!=position){
						Bitmap bitmap = bitmapList.get(position);
						agencyImg.setImageBitmap(bitmap);
					}
					}
				AgencyCode.setText(map.get("orgCode"));
				AgencyName.setText(map.get("orgName"));
				intorduce.setText(map.get("introduce"));
				// hasSellClass and canSign must be present in every map. Only "1" selects the
				// active icon.
				if(map.get("hasSellClass").equals("1")){
				
				teaching.setImageResource(R.drawable.teaching);
				}else{
					teaching.setImageResource(R.drawable.teaching_no);
				}
				if(map.get("canSign").equals("1")){
				registration.setImageResource(R.drawable.registration);
				}else{
					registration.setImageResource(R.drawable.registration_no);
				}
				Linear.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("orgCode", list.get(position).get("orgCode"));
						map.put("orgName", list.get(position).get("orgName"));
						mCourse_Callbacks.onItemSelectedAgency(map);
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
	
	//评论
	public BaseAdapter getCommentAdapter(List<Map<String, String>> mlist, Context context,List<Bitmap> mbitmapList){
		 // Comment thread adapter. Each row is either a comment or a reply, chosen by the type
		 // key. Emoticon names in the text are replaced before ExpressionUtil builds the styled
		 // text. name and key are parallel string arrays loaded from resources once per adapter.
		 final String[] name = context.getResources().getStringArray(R.array.experssionname);
		 final String[] key = context.getResources().getStringArray(R.array.experssionkey);
		 // Stores the rows in instance fields that getView reads on every bind. Calling this
		 // method again points earlier comment adapters from the same zqb_Util at the new list.
		 list=mlist;
		 bitmapList=mbitmapList;
		 
		BaseAdapter adapter=new BaseAdapter() {
			
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(R.layout.comment_listitem, null);
				}
				LinearLayout lin_c = (LinearLayout)convertView.findViewById(R.id.lin_c);
				
				TextView comment_name = (TextView)convertView.findViewById(R.id.comment_name);
				TextView comment_time = (TextView)convertView.findViewById(R.id.comment_time);
				TextView comment_text = (TextView)convertView.findViewById(R.id.comment_text);
				
				ImageView comment_img = (ImageView)convertView.findViewById(R.id.comment_img);
				Button comment_btn = (Button)convertView.findViewById(R.id.comment_btn);
				
				LinearLayout lin_r = (LinearLayout)convertView.findViewById(R.id.lin_r);
				TextView recomment_name = (TextView)convertView.findViewById(R.id.recomment_name);
				TextView recomment_time = (TextView)convertView.findViewById(R.id.recomment_time);
				TextView recomment_text = (TextView)convertView.findViewById(R.id.recomment_text);
				ImageView recomment_img = (ImageView)convertView.findViewById(R.id.recomment_img);
				Button recomment_btn = (Button)convertView.findViewById(R.id.recomment_btn);
				// Skips binding when position is past the end of the shared field list, which a
				// later getCommentAdapter call may have replaced; such a row is returned with
				// whatever its views already showed.
				if (list.size()>position){
					Map<String, String> map = list.get(position);
					// Type "comment" loads cHeadUrl into the comment avatar; any other type loads
					// RHeadUrl into the reply avatar.
					if (map.get("type").equals("comment")){
						finalBitmap.display(comment_img, map.get("cHeadUrl"));
					}else{
						finalBitmap.display(recomment_img, map.get("RHeadUrl"));
					}
					if (map.get("type").equals("comment")){
						// Only one half of the row is visible. INVISIBLE keeps the hidden half's
						// space in the layout.
						lin_c.setVisibility(View.VISIBLE);
						lin_r.setVisibility(View.INVISIBLE);
						comment_name.setText(map.get("comment_name"));
						comment_time.setText(map.get("comment_time"));
					    String str = map.get("comment_text");
					    // Each occurrence of name[i] is replaced with key[i+1], so key needs at
					    // least one more entry than name, and key[0] is never used as a
					    // replacement. The text under comment_text must be non-null, since
					    // contains is called on it.
					    for (int i=0;i<name.length;i++){
							 if (str.contains(name[i])) {
								 str = str.replace(name[i], key[i+1]); 
							 }
						 }
					    // The pattern matches f000 through f099 and f100 through f107. If
					    // ExpressionUtil throws one of the three caught exceptions, setText is not
					    // reached and the view keeps its previous text.
					    String zhengze = "f0[0-9]{2}|f10[0-7]"; 
					    try {
							SpannableString spannableString = ExpressionUtil.getExpressionString(context, str, zhengze);
							comment_text.setText(spannableString);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						} catch (SecurityException e) {
							e.printStackTrace();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						}
					}else{
						
						lin_c.setVisibility(View.INVISIBLE);
						lin_r.setVisibility(View.VISIBLE);
						// Reply rows read their own keys, recomment_name, recomment_time and
						// recomment_text, rather than the comment keys.
						recomment_name.setText(map.get("recomment_name"));
						recomment_time.setText(map.get("recomment_time"));
						
						String str = map.get("recomment_text");
					    for (int i=0;i<name.length;i++){
							 if (str.contains(name[i])) {
								 str = str.replace(name[i], key[i+1]); 
							 }
						 }
					    String zhengze = "f0[0-9]{2}|f10[0-7]"; 
					    try {
							SpannableString spannableString = ExpressionUtil.getExpressionString(context, str, zhengze);
							recomment_text.setText(spannableString);
						} catch (NumberFormatException e) {
							e.printStackTrace();
						} catch (SecurityException e) {
							e.printStackTrace();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						}
					    
					}
					

					// Both buttons broadcast an Intent with action "broadcast" and from_adapter
					// set to "true". The comment button sends the row's autoID and the reply
					// button its reautoID, both under the autoID extra, so a receiver reads one
					// key for either case.
					comment_btn.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent mIntent = new Intent("broadcast");
							mIntent.putExtra("autoID", list.get(position).get("autoID"));
							mIntent.putExtra("from_adapter", "true");
							context.sendBroadcast(mIntent);
						}
					});
					
					recomment_btn.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent mIntent = new Intent("broadcast");
							mIntent.putExtra("autoID", list.get(position).get("reautoID"));
							mIntent.putExtra("from_adapter", "true");
							context.sendBroadcast(mIntent);
						}
					});
				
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
				// The count comes from the instance field, so it follows whichever list the most
				// recent getCommentAdapter call stored.
				return list.size();
			}
		};
		return adapter;
	}
	
	
	//提醒页面
	public BaseAdapter getRemindAdapter(final List<Map<String, String>> list, final Context context) {
		// Reminder list. It binds name and info for each row, with no holder and no click
		// handling.
		BaseAdapter adapter = new BaseAdapter() {
			
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(R.layout.remind_list_item, null);
				}
				TextView name=(TextView) convertView.findViewById(R.id.remind_name);
				TextView info =(TextView) convertView.findViewById(R.id.remind_info);
				// Rows are read by position from the captured list; as in the other adapters, that
				// list must not shrink without a notifyDataSetChanged call.
				Map<String, String> map = list.get(position);
				
				name.setText(map.get("name"));
				info.setText(map.get("info"));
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
	
	
}
