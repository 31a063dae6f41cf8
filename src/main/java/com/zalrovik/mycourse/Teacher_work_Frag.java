/*
 * Shows one speaker's courses in a pull-to-refresh list that pages through the
 * mbGetSpeakerCourseList service, page_size courses at a time. The first page comes in through the
 * constructor. setAdapter and LoadMore turn each Courses object into a map of string fields in
 * list, and uiHandler rebuilds the adapter from that list. Refresh and load-more requests run on
 * MyHandler, which is bound to a HandlerThread; it posts the service call, stores the reply in
 * mbGetSpeakerCourseList and basetime, and messages uiHandler to finish the work on the main
 * thread. page, basetime and mbGetSpeakerCourseList are therefore written by one thread and read
 * by the other.
 */
package com.zalrovik.mycourse;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.organzation.OrgContentBaseActivity;
import com.zalrovik.mycourse.zqb.XListView_noVPager;
import com.zalrovik.mycourse.zqb.zqb_Util;
import com.telmevia.classcloud.vo.Courses;
import com.telmevia.classcloud.vo.MbGetSpeakerCourseList;
import com.telmevia.cloudclass.utils.HttpUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class Teacher_work_Frag extends Fragment implements XListView_noVPager.IXListViewListener {
	private HttpUtils httpUtils;
	/**
	 * Message codes for the two handlers. ReFresh, ReFreshList and LOAD_MORE are handled by
	 * MyHandler; ReFreshList_Finish, ReFresh_Finish, STOP, LOAD_FINISH, LOAD_MORE_Finish and GONE
	 * are handled by uiHandler. All the values differ, so a code never means two things.
	 */
	private static final int ReFresh=100,ReFresh_Finish=104,ReFreshList_Finish=101,STOP=105,LOAD_FINISH=106,
			LOAD_MORE=103,ReFreshList=102,LOAD_MORE_Finish = 108,GONE = 109;

	/**
	 * Latest service reply. It starts as the constructor's argument and is replaced by every
	 * successful refresh and by each accepted load-more page; setAdapter and LoadMore read only
	 * its current course list.
	 */
	private MbGetSpeakerCourseList mbGetSpeakerCourseList;

	/**
	 * One map of string fields per course row, in display order. The adapter is built over this
	 * list, and item clicks read these maps back.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String,String>>();
	private BaseAdapter adapter;
	XListView_noVPager mXListView;
	private zqb_Util zUtil;
	private MyHandler myHandler;
	/**
	 * basetime stays empty until the first accepted reply. After that it holds the last reply's
	 * base time and is sent back as baseTime on the next request.
	 */
	private String basetime = "",type = "-1";
	/**
	 * Sent as "page" in every load-more request built by MyHandler. It advances on LOAD_FINISH and goes
	 * back to 2 after a refresh; the first page comes from the constructor's list.
	 */
	private int page = 2;

	private HandlerThread handlerThread;
	private List<Bitmap> bitmapList = new ArrayList<Bitmap>();//头像List集合
	/**
	 * Image URLs, one per entry of list and in the same order.
	 */
	private List<String> imgList = new ArrayList<String>();
	private String key = "", speakerid = "";
	/**
	 * Courses requested per page. A page with fewer courses than this sends GONE.
	 */
	private int page_size = 10;
	private String code;
	
	
	@SuppressLint("ValidFragment")
	public Teacher_work_Frag(MbGetSpeakerCourseList mbGetSpeakerCourseList,String speakerid) {
		super();
		// Keeps this instance, with its list, page and latest reply, across activity re-creation.
		// onCreateView still runs again for each new view, so it builds a fresh thread and clears
		// the lists each time.
		setRetainInstance(true);
		this.mbGetSpeakerCourseList = mbGetSpeakerCourseList;
		this.speakerid = speakerid;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		/*导入 布局 适配 list*/
		View contextView=inflater.inflate(R.layout.selectcourse_itemfrag, null);

		// A new background thread is created per view. onDestroyView quits it, and a MyHandler
		// message sent after that is not handled.
		handlerThread = new HandlerThread("thread");
		handlerThread.start();
		myHandler = new MyHandler(uiHandler, handlerThread.getLooper());
		mXListView = (XListView_noVPager) contextView.findViewById(R.id.xListView);
		list.clear();
		imgList.clear();
		bitmapList.clear();
		zUtil = new zqb_Util(getActivity().getApplicationContext());
		// list is empty at this point; setAdapter below fills it and then posts ReFresh_Finish,
		// which replaces this adapter.
		adapter = zUtil.getTeacherSelectAdapter(list, getActivity().getApplicationContext(), bitmapList,OrgContentBaseActivity.mCourse_Callbacks, speakerid);
		mXListView.setAdapter(adapter);
		mXListView.setPullLoadEnable(true);
		mXListView.setXListViewListener(this);
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The cast relies on the adapter returning the HashMap entries created in
				// setAdapter or LoadMore. The two puts copy name and coursecode under title and
				// code, which changes the entry held in list itself, before the map goes to the
				// shared course callbacks.
				HashMap<String, String> map= (HashMap<String, String>) arg0.getItemAtPosition(arg2);
				map.put("title", map.get("name"));
				map.put("code", map.get("coursecode"));
				OrgContentBaseActivity.mCourse_Callbacks.onItemOrgSelectedCourse(map);

			}
		});
		setAdapter();
		return contextView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the background looper, so later refresh or load-more messages to MyHandler are
		// dropped.
		handlerThread.quit();
	}
	
	/**
	 * Runs on the main thread through LOAD_MORE_Finish, after MyHandler has stored the new page in
	 * mbGetSpeakerCourseList. Unlike setAdapter it does not clear list, so the page is appended:
	 * with 10 rows shown and 7 returned, list grows to 17.
	 */
	public void LoadMore() {
		List<Courses> CoursesList = (List<Courses>) mbGetSpeakerCourseList.getSpeakerCourses().getCourses();
		// Fewer than page_size courses (the last page) hides the load-more footer. With
		// page_size 10, 7 courses hide it and 10 keep it.
		if (CoursesList.size() < page_size) {
			uiHandler.sendEmptyMessage(GONE);
		}
		if (CoursesList.size() != 0) {
			for (int i = 0; i < CoursesList.size(); i++) {
				Map<String, String> map = new HashMap<String, String>();

				Courses courses = CoursesList.get(i);

				String type = courses.getCourseTypeName(); 
				String name = courses.getCourseName();
				String support = courses.getLaudNum() + "";
				String notsupport = courses.getThreadNum() + "";
				String url = courses.getImgUrl();
				String hasDiscount = courses.getHasDiscount();
				String proname = courses.getSpeeker();// 主讲人
				String chapternum = courses.getChapterNum();// 总章节
				String updatetime = courses.getUpdateTime();
				String speekerid = courses.getSpeekerCeinID();
				String orgName = courses.getOrgName();
				String orgCeinID = courses.getOrg_ceinID();
				String isListen = courses.getIsListen();
				String playTimes = courses.getPlayTimes();
				String coursecode = courses.getCourseCode();
				String listenNum = courses.getListenNum();
				String favoriteNum = courses.getFavoriteNum();
				String hasLaud = courses.getHasLaud();
				String hasTread = courses.getHasTread();
				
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
				map.put("coursechapters", chapternum);
				map.put("listenNum", listenNum);
				map.put("favoriteNum", favoriteNum);
				map.put("hasLaud", hasLaud);
				map.put("hasTread", hasTread);
				
				map.put("orgName", orgName);
				map.put("orgCeinID", orgCeinID);
				
				// This entry holds the fragment's own speaker id, whereas setAdapter stores each
				// course's speaker id.
				map.put("speakerid", speakerid);

				list.add(map);
				
				imgList.add(url);
			}
		}
		// Rebuilds the adapter, stops the load-more animation and advances page.
		uiHandler.sendEmptyMessage(LOAD_FINISH);
		
	}
	
	
	/**
	 * Replaces list and imgList with the courses of the current reply, then posts ReFresh_Finish
	 * to rebuild the adapter. It is called from onCreateView and, after a refresh, from
	 * ReFreshList_Finish, both on the main thread.
	 */
	public void setAdapter() {
		// 初始化一下数据
		List<Courses> CoursesList = (List<Courses>) mbGetSpeakerCourseList.getSpeakerCourses().getCourses();
		// A first page shorter than page_size, for example 4 courses, sends GONE at once.
		if (CoursesList.size() < page_size) {
			uiHandler.sendEmptyMessage(GONE);
		}
		list.clear();
		imgList.clear();
		if (CoursesList.size() != 0) {
			for (int i = 0; i < CoursesList.size(); i++) {
				Map<String, String> map = new HashMap<String, String>();
				
				Courses courses = CoursesList.get(i);
				
				String type = courses.getCourseTypeName(); 
				String name = courses.getCourseName();
				String support = courses.getLaudNum() + "";
				String notsupport = courses.getThreadNum() + "";
				String url = courses.getImgUrl();
				String hasDiscount = courses.getHasDiscount();
				String proname = courses.getSpeeker();//主讲人
				String chapternum = courses.getChapterNum();//总章节
				String updatetime = courses.getUpdateTime();
				String speekerid = courses.getSpeekerCeinID();
				String orgName = courses.getOrgName();
				String orgCeinID = courses.getOrg_ceinID();
				String isListen = courses.getIsListen();
				String playTimes = courses.getPlayTimes();
				String coursecode = courses.getCourseCode();
				String listenNum = courses.getListenNum();
				String favoriteNum = courses.getFavoriteNum();
				String hasLaud = courses.getHasLaud();
				String hasTread = courses.getHasTread();
				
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
				map.put("coursechapters", chapternum);
				map.put("listenNum", listenNum);
				map.put("favoriteNum", favoriteNum);
				map.put("hasLaud", hasLaud);
				map.put("hasTread", hasTread);
				
				map.put("orgName", orgName);
				map.put("orgCeinID", orgCeinID);
				
				map.put("speakerid", speekerid);

				list.add(map);
				
				imgList.add(url);
			}
		}
		uiHandler.sendEmptyMessage(ReFresh_Finish);
	}
	
	@SuppressLint("SimpleDateFormat")
	public String getCurrentTime(){
		// Formats the local time as year, month and day with their unit characters, then the time
		// of day and a trailing space. The result is shown as the list's refresh time.
		SimpleDateFormat formatter  =   new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss ");    
        Date curDate  =   new Date(System.currentTimeMillis());//获取当前时间    
        String   str   =   formatter.format(curDate);
		return str;
	}

	/**
	 * Bound to the looper of the thread that constructs the fragment, so every list and adapter
	 * change runs on that thread.
	 */
	private Handler uiHandler=new Handler() {
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what) {
			case ReFreshList_Finish:
				// A refresh reloaded page 1, so the next load-more asks for page 2 again.
				page = 2;
				setAdapter();
				break; 
			case ReFresh_Finish:
				// Builds a new adapter over the same list instead of notifying the old one, then
				// ends both the refresh and the load-more animations.
				adapter = zUtil.getTeacherSelectAdapter(list, getActivity(), bitmapList, OrgContentBaseActivity.mCourse_Callbacks, speakerid);
				mXListView.setAdapter(adapter);
				mXListView.stopRefresh();
				mXListView.stopLoadMore();
				break;
			case STOP:
				mXListView.stopRefresh();
				mXListView.stopLoadMore();
				break;
			case LOAD_FINISH:
				adapter = zUtil.getTeacherSelectAdapter(list, getActivity(), bitmapList, OrgContentBaseActivity.mCourse_Callbacks, speakerid);
				mXListView.setAdapter(adapter);
				mXListView.stopLoadMore();
				// page advances only here, after the appended rows are shown. A failed or rejected
				// load-more gets STOP and leaves page as it is, so the same page is asked for next
				// time; a successful load of page 2 moves page to 3.
				page++;
				break;
			case LOAD_MORE_Finish:
				LoadMore();
				break;
			case GONE:
				mXListView.setGONE();
				break;
			default:
				break;
			}

		}
	};


	@Override
	public void onRefresh(XListView_noVPager xlistview) {
		// Sets the header time before the request starts; the list itself changes only when
		// MyHandler replies.
		xlistview.setRefreshTime(getCurrentTime());
		myHandler.sendEmptyMessage(ReFreshList);
	}

	@Override
	public void onLoadMore(XListView_noVPager xlistview) {
		xlistview.setRefreshTime(getCurrentTime());
		myHandler.sendEmptyMessage(LOAD_MORE);
	}
	
	
	private class MyHandler  extends Handler 
	{
		/**
		 * The same uiHandler that onCreateView passes in; this field shadows the outer one.
		 */
		private Handler uiHandler;
		public MyHandler(Handler handler, Looper lo)
		{
			super(lo);
			this.uiHandler=handler;
		}
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ReFresh:
				// Downloads bitmaps for every URL in imgList off the main thread and attaches them
				// as obj to a ReFresh_Finish message.
				List<Bitmap> tempList = zUtil.downloadBitmap(imgList,getActivity());
				Message rmsg = new Message();
				rmsg.obj = tempList;
				rmsg.what = ReFresh_Finish;
				uiHandler.sendMessage(rmsg);
				break;
			case ReFreshList: {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("speakerCeinID", speakerid);
				// Always page 1, because a refresh starts over; ReFreshList_Finish then resets
				// page to 2.
				params.put("page", "1");
				params.put("pageSize", Integer.toString(page_size));
				params.put("key", key);
				params.put("baseTime", basetime);
				try {
					String soapPrimitive1 = HttpUtils.post_CeinID("mbGetSpeakerCourseList", "", params, "-1");
					mbGetSpeakerCourseList = new MbGetSpeakerCourseList(new JSONObject(soapPrimitive1));
				} catch (Exception e) {
					// A failed call or parse stops both animations and sends GONE.
					uiHandler.sendEmptyMessage(STOP);
					uiHandler.sendEmptyMessage(GONE);
					e.printStackTrace();
				}
				if (mbGetSpeakerCourseList != null) {
					// operTag 0 counts as success. In that case the reply's base time is kept and
					// ReFreshList_Finish rebuilds the list from the new reply on the main thread.
					if (mbGetSpeakerCourseList.getHeader().getOperTag() == 0) {
						basetime = mbGetSpeakerCourseList.getSpeakerCourses().getBaseTime();
						uiHandler.sendEmptyMessage(ReFreshList_Finish);
					} else {
						uiHandler.sendEmptyMessage(STOP);
						uiHandler.sendEmptyMessage(GONE);
					}
				} else {
					uiHandler.sendEmptyMessage(STOP);
					uiHandler.sendEmptyMessage(GONE);
				}
				break;
			}
			case LOAD_MORE: {
				Map<String, Object> params1 = new HashMap<String, Object>();
				params1.put("speakerCeinID", speakerid);
				params1.put("page", String.valueOf(page));
				params1.put("pageSize", Integer.toString(page_size));
				params1.put("key", key);
				params1.put("baseTime", basetime);
				// Kept in a local variable, so a failed or rejected page leaves
				// mbGetSpeakerCourseList as it was.
				MbGetSpeakerCourseList mbGetSpeakerCourseList1 = null;
				try {
					String soapPrimitive1 = HttpUtils.post_CeinID(
							"mbGetSpeakerCourseList", "", params1,
							"-1");
					mbGetSpeakerCourseList1 = new MbGetSpeakerCourseList(new JSONObject(soapPrimitive1));

				} catch (Exception e) {
					e.printStackTrace();
				}
				// A page is used only if it parsed, its pageCount is not "0" and its operTag is 0.
				// Any other case sends STOP, which ends the animation without touching list or
				// page.
				if (mbGetSpeakerCourseList1 != null && ! mbGetSpeakerCourseList1.getSpeakerCourses().getPageCount().equals("0")) {
					if (mbGetSpeakerCourseList1.getHeader().getOperTag() == 0) {
						mbGetSpeakerCourseList = mbGetSpeakerCourseList1;
						basetime = mbGetSpeakerCourseList.getSpeakerCourses().getBaseTime();
						uiHandler.sendEmptyMessage(LOAD_MORE_Finish);
					} else {
						uiHandler.sendEmptyMessage(STOP);
					}
				} else {
					uiHandler.sendEmptyMessage(STOP);
				}
				break;
			}
			default:
				break;
			}
		}
	}
}
