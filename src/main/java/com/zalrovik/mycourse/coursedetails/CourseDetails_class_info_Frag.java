/*
 * Shows the paged course list of one class in a pull-to-refresh list and hands a tapped course to
 * the host activity. Pull-to-refresh, load-more and view creation (when no courses were supplied)
 * post message codes to MyHandler, which runs on a HandlerThread and calls the
 * mbGetClassCourseList service with page size 10. Replies go back to uiHandler, which stores the
 * courses in Infolist, flattens them into string maps in list1 through setAdapter, and rebuilds
 * the adapter from getResourceAdapter. The field mbGetClassCourseList holds the last page reply
 * and is shared by both handlers: its current page and page count choose the next page to load and
 * whether setGONE or setVisible is called on the list.
 */
package com.zalrovik.mycourse.coursedetails;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.xlistview.XListView;
import com.zalrovik.mycourse.zqb.zqb_Util;
import com.telmevia.classcloud.vo.Courses;
import com.telmevia.classcloud.vo.MbGetClassCourseList;
import com.telmevia.cloudclass.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Lint is silenced because the fragment takes its data through constructor arguments instead of a
 * Bundle; setRetainInstance(true) in both constructors keeps this instance across configuration
 * changes, so its fields outlive the activity.
 */
@SuppressLint("ValidFragment")	
public class CourseDetails_class_info_Frag extends Fragment implements XListView.IXListViewListener 
{
	//通讯部分数据
	private static final int GETINFO = 200;
	/**
	 * GETINFO asks the worker for page 1; GETINFO_FINISH carries the parsed reply back to
	 * uiHandler in msg.obj.
	 */
	private static final int GETINFO_FINISH = 201;
	/**
	 * Started in onCreateView and quit in onDestroyView; its looper runs MyHandler, so the
	 * blocking network calls stay off the thread that draws the list.
	 */
	private HandlerThread handlerThread;
	private MyHandler myHandler;
	private Handler mHandler;
	//更多服务器
	private MbGetClassCourseList mbGetClassCourseList;
	/**
	 * More asks the worker for the page after the stored one; More_FINISH returns that reply to
	 * uiHandler in msg.obj.
	 */
	private static final int More = 300;
	private static final int More_FINISH = 301;
	/**
	 * STOP only ends the refresh and load-more indicators, and the worker sends it after every
	 * request, whether it succeeded or not.
	 */
	private static final int STOP = 105;
	private static final int ReFresh = 100;
	private static final int ReFresh_Finish = 104;
	/**
	 * Toast_info carries a String in msg.obj to show as a short toast.
	 */
	private static final int Toast_info = 500;
	private LinearLayout layout_empty_viewInfoLayout;
	private TextView textView_empty_viewInfo;
	/**
	 * GONE and VISIBLE are message codes for uiHandler, not the View constants; they make
	 * uiHandler call setGONE or setVisible on the list.
	 */
	private static final int GONE = 109;
	private static final int VISIBLE = 205;
	/**
	 * Filled only by the ReFresh case of MyHandler.
	 */
	private List<Bitmap> bitmapList = new ArrayList<Bitmap>();
	/**
	 * Image URLs kept at the same index as the rows in list1.
	 */
	private List<String> imgList = new ArrayList<String>();
	private SharedPreferences loginsettings;
	private zqb_Util zUtil;
	XListView myXListView = null;
	BaseAdapter adapter = null;
	/**
	 * All courses loaded so far; page 1 replaces it and each further page is appended, and every
	 * row is rebuilt from it.
	 */
	private List<Courses> Infolist = new ArrayList<Courses>();
	/**
	 * Row maps the adapter reads directly, so it is cleared and refilled in place rather than
	 * replaced.
	 */
	private List<Map<String,String>> list1 = new ArrayList<Map<String,String>>();
	private FragmentActivity fa;
	private boolean islogin = false;
	private String baseTime="";
	private String key;
	/**
	 * Sent as classCode in every list request; orgCeinID is passed to post_CeinID with it.
	 */
	private String code="";
	private String orgCeinID="";
	//切换详情页的接囗
	private Course_Callbacks mCourse_Callbacks;
	/**
	 * The host activity receives the data of the course tapped in the list.
	 */
	public static interface Course_Callbacks {
		public void onItemSelected_mycoursedetails_frag(Map<String,String> map_send);
	}
	/**
	 * With this constructor Infolist stays empty, so onCreateView requests page 1; the cast throws
	 * ClassCastException unless the activity implements Course_Callbacks.
	 */
	public CourseDetails_class_info_Frag(FragmentActivity fa,
			String key, String baseTime,String code,String orgCeinID){
		setRetainInstance(true);
		this.key = key;
		this.fa = fa;
		this.baseTime = baseTime;
		this.code = code;
		this.orgCeinID = orgCeinID;
		mCourse_Callbacks = (Course_Callbacks)fa;
	}
	/**
	 * Takes an existing course list, and with a non-empty one onCreateView sends no request; the
	 * callback is only set later, in onAttach.
	 */
	public CourseDetails_class_info_Frag(FragmentActivity fa,
			ArrayList<Courses> infolist,String key, String baseTime){
		setRetainInstance(true);
		this.Infolist = infolist;
		this.key = key;
		this.fa = fa;
		this.baseTime = baseTime;
	}
	@Override
	public void onResume() {
		super.onResume();
		if (Infolist==null) {
			myHandler.sendEmptyMessage(GETINFO);
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View view = inflater.inflate(R.layout.course_teacher_play, null);
		zUtil = new zqb_Util(getActivity().getApplicationContext());
		layout_empty_viewInfoLayout = (LinearLayout)inflater.inflate(R.layout.custom_listview_empty_view, null);
		textView_empty_viewInfo = (TextView)layout_empty_viewInfoLayout.findViewById(R.id.custom_empty_view_textview_info);
		textView_empty_viewInfo.setText("暂时没有试听课程");
		//课程试听
		myXListView = (XListView)view.findViewById(R.id.course_homepage_xListView);
		// A new worker thread for each created view, matched by quit in onDestroyView.
		handlerThread = new HandlerThread("thread");
		handlerThread.start();
		// Cleared because a retained instance keeps these lists when its view is created again.
		list1.clear();
		imgList.clear();
		bitmapList.clear();
		loginsettings = getActivity().getSharedPreferences("Login", Context.MODE_PRIVATE);
		
		myHandler = new MyHandler(uiHandler, handlerThread.getLooper());
		// Fetch only when no courses are held yet.
		if (Infolist.size()==0) {
			myHandler.sendEmptyMessage(GETINFO);
		}
		
		myXListView.setPullLoadEnable(true);
		myXListView.setPullRefreshEnable(true);
		myXListView.setXListViewListener(this);
		
		// The empty view is put into the list's own parent so setEmptyView can show it in the
		// list's place while the adapter has no rows.
		ViewGroup parent = (ViewGroup)myXListView.getParent();
		parent.addView(layout_empty_viewInfoLayout, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		myXListView.setEmptyView(layout_empty_viewInfoLayout);
		//进入默认为GONE
		myXListView.setGONE();
		myXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows are the HashMaps built in setAdapter, so the cast holds; this path passes
				// the raw row keys such as name and coursecode, unlike the row click set in
				// getResourceAdapter, which renames them.
				HashMap<String,String> map=(HashMap<String,String>) parent.getItemAtPosition(position);
				mCourse_Callbacks.onItemSelected_mycoursedetails_frag(map);
			}
		});
		return view;
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Quitting the looper drops messages still queued for myHandler, so a pending request is
		// not run after the view is gone.
		handlerThread.quit();
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) 
	{
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
	}
	/**
	 * A refresh reloads page 1 and replaces the whole list.
	 */
	@Override
	public void onRefresh(XListView xlistview) {
		myHandler.sendEmptyMessage(GETINFO);
	}
	@Override
	public void onLoadMore(XListView xlistview) {
		myHandler.sendEmptyMessage(More);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Set again on each attach, so a retained fragment calls the activity it is shown in.
		mCourse_Callbacks = (Course_Callbacks)activity;
	}
	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so the detached activity is not held.
		mCourse_Callbacks=null;
	}
	/**
	 * Builds a new adapter over the given list each time it is called; rows read the list at bind
	 * time, so they show whatever setAdapter last put in list1.
	 */
	public BaseAdapter getResourceAdapter(
			final List<Map<String, String>> list,final Context context,final List<Bitmap> bitmapList ){
		// The same course_bg image is shown while loading, for an empty URL and on failure; images
		// are cached on disc only.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.course_bg).showImageForEmptyUri(R.drawable.course_bg)
		.showImageOnFail(R.drawable.course_bg).cacheInMemory(false)
		.cacheOnDisc(true).build();
		BaseAdapter adapter = new BaseAdapter() {

			public View getView(int position, View convertView, ViewGroup parent) {
				News_holder news_holder;
				// Holder pattern: views are looked up once per inflated row and reused through the
				// tag when the list recycles convertView.
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(R.layout.freelistener_list_item1, null);
					news_holder = new News_holder();
					news_holder.courseImg = (ImageView) convertView.findViewById(R.id.FreeListener_courseImg);
					news_holder.courseType = (TextView) convertView.findViewById(R.id.FreeListener_courseType);
					news_holder.courseName = (TextView) convertView.findViewById(R.id.FreeListener_courseName);
					news_holder.Support = (TextView) convertView.findViewById(R.id.FreeListener_support);
					news_holder.notSupport = (TextView) convertView.findViewById(R.id.FreeListener_notSupport);
					news_holder.course_freelistener_linear=(LinearLayout)convertView.findViewById(R.id.course_freelistener_linear);
					news_holder.courseName1 = (TextView) convertView.findViewById(R.id.FreeListener_courseName1);
					news_holder.course_left_layout = (LinearLayout) convertView.findViewById(R.id.course_left_layout);
					news_holder.course_right_layout = (LinearLayout) convertView.findViewById(R.id.course_right_layout);
					news_holder.FreeListener_listennum = (TextView) convertView.findViewById(R.id.FreeListener_listennum);
					news_holder.FreeListener_listennum_right = (TextView) convertView.findViewById(R.id.FreeListener_listennum_right);
					news_holder.FreeListener_courseImg_right = (ImageView) convertView.findViewById(R.id.FreeListener_courseImg_right);
					news_holder.hasDiscount = (TextView) convertView.findViewById(R.id.hasDiscount);
					convertView.setTag(news_holder);
				}else{
					news_holder = (News_holder) convertView.getTag();
				}
				Map<String,String> map = list.get(position);
				// Every row uses the left layout; both layouts are set on each bind because a
				// recycled view may carry another row's state.
				news_holder.course_left_layout.setVisibility(View.VISIBLE);
				news_holder.course_right_layout.setVisibility(View.GONE);
				ImageLoader.getInstance().displayImage(map.get("url"), news_holder.courseImg, options);
				
				String hasDiscount = (String) map.get("hasDiscount");
				String isListen = (String) map.get("isListen");
				// The badge is hidden first so a recycled row loses an old badge; then "1" in
				// hasDiscount shows 折 and "1" in isListen overwrites it with 免, so a course with
				// both shows 免.
				news_holder.hasDiscount.setVisibility(View.GONE);
				news_holder.FreeListener_listennum.setText(map.get("playTimes"));
				news_holder.FreeListener_listennum_right.setText(map.get("playTimes"));
				if (hasDiscount.equals("1")) {
					news_holder.hasDiscount.setText("折");
					news_holder.hasDiscount.setVisibility(View.VISIBLE);
				}
				if (isListen.equals("1")) {
					news_holder.hasDiscount.setText("免");
					news_holder.hasDiscount.setVisibility(View.VISIBLE);
				}
				news_holder.courseType.setText(map.get("type"));
				news_holder.courseName1.setText(map.get("orgName"));
				news_holder.courseName.setText(map.get("name"));
				news_holder.Support.setText(map.get("support"));
				news_holder.notSupport.setText(map.get("notsupport"));
				// Set again on each bind so the listener uses this row's position; it copies the
				// row under different keys (name to title, coursecode to code, notsupport to
				// nosupport, url to imgurl) and adds isFree as "true".
				news_holder.course_freelistener_linear.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						Map<String,String> map = new HashMap<String, String>();
						String name = list.get(position).get("name");
						String coursecode = list.get(position).get("coursecode");
						String type = list.get(position).get("type");
						String proname = list.get(position).get("proname");
						String coursechapters = list.get(position).get("coursechapters");
						String support = list.get(position).get("support");
						String notsupport = list.get(position).get("notsupport");
						String hasLaud = list.get(position).get("hasLaud");
						String hasTread = list.get(position).get("hasTread");
						String listenNum = list.get(position).get("listenNum");
						String favoriteNum = list.get(position).get("favoriteNum");
						String getUpdateTime = list.get(position).get("getUpdateTime");
						String url = list.get(position).get("url");
						String orgName = list.get(position).get("orgName");
						String orgCeinID = list.get(position).get("orgCeinID");
						String speakerid = list.get(position).get("speakerid");
						map.put("title", name);
						map.put("code", coursecode);
						map.put("type", type);
						map.put("proname", proname);
						map.put("coursechapters", coursechapters);
						map.put("support", support);
						map.put("nosupport", notsupport);
						map.put("hasLaud", hasLaud);
						map.put("hasTread", hasTread);
						map.put("listenNum", listenNum);
						map.put("favoriteNum", favoriteNum);
						map.put("getUpdateTime", getUpdateTime);
						map.put("isFree", "true");
						map.put("imgurl", url);
						map.put("orgName", orgName);
						map.put("orgCeinID", orgCeinID);
						map.put("speakerid", speakerid);
						//切换课程详情
						mCourse_Callbacks.onItemSelected_mycoursedetails_frag(map);
					}
				});
				return convertView;
			}
			
			// The id is the position itself, since rows have no other key.
			public long getItemId(int position) {
				return position;
			}
			
			public Object getItem(int position) {
				return list.get(position);
			}
			
			public int getCount() {
				return list.size();
			}
			class News_holder
			{
				public ImageView FreeListener_courseImg_right,courseImg;
				public TextView courseType, courseName, courseName1;
				public TextView Support, notSupport,hasDiscount,FreeListener_listennum_right,FreeListener_listennum;
				public LinearLayout course_freelistener_linear,course_left_layout,course_right_layout;
			}
		};
		return adapter;
	}
   /**
    * Created with no looper argument, so it runs on the looper of the thread that builds the
    * fragment; all view changes go through it.
    */
   private Handler uiHandler = new Handler(){

	@Override
	public void handleMessage(Message msg) {
		switch(msg.what)
		{
		case GETINFO_FINISH:
			MbGetClassCourseList mbgetclass = (MbGetClassCourseList) msg.obj;
			// Page 1 replaces the held courses; the derived lists are cleared because setAdapter
			// appends to them.
			Infolist.clear();
			 // The worker only forwards replies whose operTag is 0, so this check passes for every
			 // message it sends.
			 int operTag = (int)mbgetclass.getHeader().getOperTag();
			if(operTag==0){
				Infolist = mbgetclass.getCourses();
			}
			list1.clear();
			imgList.clear();
			bitmapList.clear();
			// setAdapter fills list1 and queues ReFresh_Finish, so after this adapter is set
			// ReFresh_Finish replaces it with another one built over the same list1.
			setAdapter();
			adapter = getResourceAdapter(list1, fa.getApplicationContext(),bitmapList);
			adapter.notifyDataSetChanged();
			myXListView.setAdapter(adapter);
			break;
		case STOP:
			
			myXListView.stopRefresh();
			myXListView.stopLoadMore();
			
			break;
		case ReFresh_Finish:
			// Footer state comes from the stored reply: page 1 of 3 sends VISIBLE, page 3 of 3
			// sends GONE; these messages run after this case returns.
			if (mbGetClassCourseList.getCurPage()>=mbGetClassCourseList.getPageCount()) {
				uiHandler.sendEmptyMessage(GONE);
			}else {
				uiHandler.sendEmptyMessage(VISIBLE);
			}
			adapter = getResourceAdapter(list1, fa.getApplicationContext(),bitmapList);
			adapter.notifyDataSetChanged();
			myXListView.setAdapterKeepingPosition(adapter);
			myXListView.stopRefresh();
			myXListView.stopLoadMore();
			
			break;
		case GONE:
			myXListView.setGONE();
			break;
		case VISIBLE:
			myXListView.setVisible();;
			break;
		// A further page is appended to Infolist instead of replacing it.
		case More_FINISH:
			MbGetClassCourseList mb1 = (MbGetClassCourseList) msg.obj;
			int operTag1 = (int)mb1.getHeader().getOperTag();
			if(operTag1==0){
				Infolist.addAll(mb1.getCourses());
				// remember the page just loaded so the next request asks for the following one
				mbGetClassCourseList = mb1;
			}
			// setAdapter rebuilds the rows from the whole Infolist
			list1.clear();
			imgList.clear();
			setAdapter();
			// Set here at once; the ReFresh_Finish queued by setAdapter sets it again from the
			// same stored page values.
			if (mbGetClassCourseList.getCurPage()>=mbGetClassCourseList.getPageCount()) {
				myXListView.setGONE();
			}else {
				myXListView.setVisible();
			}
			myXListView.stopLoadMore();
			myXListView.stopRefresh();
			break;
		case Toast_info:
			String Toast_info = (String) msg.obj;
			// A reply that comes after the screen was left has no screen to tell.
			if (getActivity() != null) {
				Toast.makeText(getActivity(), Toast_info, Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
   };
   /**
    * Runs on handlerThread's looper; it reports only through the given uiHandler and touches no
    * views.
    */
   private class MyHandler extends Handler {

		private Handler uiHandler;
		public MyHandler(Handler uiHandler, Looper looper) {
			super(looper);
			this.uiHandler = uiHandler;
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch(msg.what)
			{
			case ReFresh:
				// Downloads a bitmap for each URL in imgList and replaces bitmapList before the UI
				// thread rebuilds the adapter.
				bitmapList = zUtil.downloadBitmap(imgList,getActivity());
				uiHandler.sendEmptyMessage(ReFresh_Finish);
				break;
			case GETINFO:
				Map<String, Object> map2 = new HashMap<String, Object>();
				// Always page 1 with 10 rows; ceinID is sent as "0" and orgCeinID goes to
				// post_CeinID.
				map2.put("page", "1");
				map2.put("pageSize", "10");
				map2.put("classCode", code);
				map2.put("ceinID", "0");
				try {
					String removejsonstr = HttpUtils.post_CeinID("mbGetClassCourseList","",map2,orgCeinID);
					// Stored whatever its operTag is, and later read by the More case and by
					// uiHandler to pick the next page and the footer state.
					mbGetClassCourseList = new MbGetClassCourseList(
							new JSONObject(removejsonstr));
					// Only a reply with operTag 0 reaches the list; any other leaves the shown
					// rows as they are, with no message to the user.
					if (mbGetClassCourseList!=null&&mbGetClassCourseList.getHeader().getOperTag()==0) {
							Message mes = new Message();
							mes.obj = mbGetClassCourseList;
							mes.what = GETINFO_FINISH;
							uiHandler.sendMessage(mes);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					uiHandler.sendEmptyMessage(STOP);
				}
				// STOP goes out after every attempt, so the refresh indicator stops even when no
				// data came back; after an exception it is sent twice.
				uiHandler.sendEmptyMessage(STOP);
				break;
			case More:
				Map<String, Object> map3 = new HashMap<String, Object>();
				// Reads the page stored by an earlier GETINFO or More reply: page 2 of 5 requests
				// 3, while page 5 of 5 wraps round to request 1.
				map3.put("page", String.valueOf(mbGetClassCourseList.getCurPage()>=mbGetClassCourseList.getPageCount()?1:mbGetClassCourseList.getCurPage()+1));
				map3.put("pageSize", "10");
				map3.put("classCode", code);
				map3.put("ceinID", "0");
				try {
					String removejsonstr1 = HttpUtils.post_CeinID("mbGetClassCourseList","",map3,orgCeinID);
					MbGetClassCourseList mb = new MbGetClassCourseList(
							new JSONObject(removejsonstr1));
					if (mb!=null&&mb.getHeader().getOperTag()==0) {
						Message mes1 = new Message();
						mes1.obj = mb;
						mes1.what = More_FINISH;
						uiHandler.sendMessage(mes1);
					}else{
						// A reply with a non-zero operTag shows its operDesc as a toast instead of
						// changing the list.
						Message mes = new Message();
						mes.obj = mb.getHeader().getOperDesc();;
						mes.what = Toast_info;
						uiHandler.sendMessage(mes);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Message mes = new Message();
					mes.obj = "获取数据失败！";
					mes.what = Toast_info;
					uiHandler.sendMessage(mes);
					uiHandler.sendEmptyMessage(STOP);
				}
				uiHandler.sendEmptyMessage(STOP);
				break;
			
			}
		}
	}
   /**
    * Flattens each course in Infolist into a string map with the keys getView and both click paths
    * read, appending to list1 and imgList at the same index, so callers clear both first; laud and
    * thread counts become strings by concatenation. In this class it is called from uiHandler, so
    * list1 changes on the thread that draws the list.
    */
   public  void setAdapter(){
   	for (int i = 0; i < Infolist.size(); i++) {
   		Map<String, String> map = new HashMap<String, String>();
   		Courses courses = Infolist.get(i);
   		String proname =courses.getSpeeker();
   		String speakerid =courses.getSpeekerCeinID();
   		String type = courses.getCourseTypeName();
   		String name = courses.getCourseName();
   		String support = courses.getLaudNum()+"";
   		String notsupport = courses.getThreadNum()+"";
   		String url = courses.getImgUrl();
   		String coursecode = courses.getCourseCode();
   		String coursechapters = courses.getChapterNum();
   		String getUpdateTime = courses.getUpdateTime();
   		String listenNum = courses.getListenNum();
   		String favoriteNum = courses.getFavoriteNum();
   		String hasLaud = courses.getHasLaud();
   		String hasTread = courses.getHasTread();
   		String orgName = courses.getOrgName();
   		String orgCeinID = courses.getOrg_ceinID();
   		String hasDiscount = courses.getHasDiscount();
   		String isListen = courses.getIsListen();
   		String playTimes = courses.getPlayTimes();
   		map.put("playTimes", playTimes);
   		map.put("isListen", isListen);
   		map.put("hasDiscount", hasDiscount);
   		map.put("name", name);
   		map.put("type", type);
   		map.put("support", support);
   		map.put("notsupport", notsupport);
   		map.put("url", url);
   		map.put("coursecode", coursecode);
   		map.put("proname", proname);
   		map.put("coursechapters", coursechapters);
   		map.put("getUpdateTime", getUpdateTime);
   		map.put("listenNum", listenNum);
   		map.put("favoriteNum", favoriteNum);
   		map.put("hasLaud", hasLaud);
   		map.put("hasTread", hasTread);
   		map.put("orgName", orgName);
   		map.put("orgCeinID", orgCeinID);
   		map.put("speakerid", speakerid);
   		list1.add(map);
   		imgList.add(Infolist.get(i).getImgUrl());
		}
   	
   	// Each rebuild ends by queuing ReFresh_Finish, which sets a fresh adapter, updates the footer
   	// and stops both indicators.
   	uiHandler.sendEmptyMessage(ReFresh_Finish);
   }
}
