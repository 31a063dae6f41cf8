/*
 * Shows one category's courses in a pull-to-refresh list. Network fetches run on a background
 * HandlerThread, and view changes go through uiHandler. A pull calls onRefresh, which queues
 * ReFreshList; getmbAllCourseList then fetches page 1 into mbcourseAllList and sends
 * ReFreshList_Finish, whose handler rebuilds the rows with setAdapter. A push calls onLoadMore,
 * which queues LOAD_MORE; loadmoreCourseList fetches the next page, stores it in mbcourseAllList
 * and sends LOAD_MORE_Finish, whose handler appends rows with LoadMore. Both paths end in
 * ReFresh_Finish, which builds a fresh adapter over the shared list and stops the pull indicators.
 */
package com.zalrovik.mycourse.zqb;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.recommendation.ClassifychildActivity;
import com.zalrovik.mycloudclassroom.view.CustomProgressDialog;
import com.zalrovik.mycloudclassroom.xlistview.XListView;
import com.telmevia.classcloud.vo.Courses;
import com.telmevia.classcloud.vo.MbcourseAllList;
import com.telmevia.cloudclass.utils.HttpUtils;
import com.telmevia.cloudclass.utils.LoadImg;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The lint suppression permits the constructor that takes arguments, and setRetainInstance(true)
 * keeps this instance, with the data given to it, across configuration changes.
 */
@SuppressLint("ValidFragment")
public class Classifychild_itemFrag extends Fragment implements XListView.IXListViewListener {
	
	/**
	 * Passed to every adapter zUtil builds. It is reassigned from the host activity in onAttach
	 * and set to null in onDetach.
	 */
	private ClassifychildActivity.Course_Callbacks mCourse_Callbacks;
	
	public Classifychild_itemFrag(){
		
		setRetainInstance(true);
	}

	/**
	 * 初始化选择进入对应的fragment
	 */
	private String SonId;
	/**
	 * mbcourseAllList must already hold a loaded first page, because onCreateView calls
	 * setAdapter, which reads it at once. SonId is the courseTypeCode sent with every request.
	 */
	public Classifychild_itemFrag(MbcourseAllList mbcourseAllList,String SonId,ClassifychildActivity.Course_Callbacks mCourse_Callbacks){
		setRetainInstance(true);
		this.mbcourseAllList = mbcourseAllList;
		this.SonId = SonId;
		this.mCourse_Callbacks = mCourse_Callbacks;
		
	};

	// 下拉列表
	private XListView mXListView;
	// 设置数据列表
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	// 连接网络
	private HttpUtils httpUtils;
	// 用来存放所有信息的实体类
	private MbcourseAllList mbcourseAllList;
	// 存放查询关键字
	private String key = "";
	// 页码
	private int page = 2;
	/**
	 * A new adapter replaces this one on each refresh or load-more. imgList collects each row's
	 * image url in row order.
	 */
	private BaseAdapter adapter;
	private List<Bitmap> bitmapList = new ArrayList<Bitmap>();
	private List<String> imgList = new ArrayList<String>();

	private List<Bitmap> AdvbitmapList = new ArrayList<Bitmap>();

	private JSONArray mJsonArray = new JSONArray();
	// 进度条提示框的对象
	private CustomProgressDialog mProgressDialog;
	private zqb_Util zUtil;
	private LoadImg util = new LoadImg(this.getActivity());
	// 设定每页要显示的数据条数
	private int page_size = 10;

	private LinearLayout layout_classify_empty_viewInfo;

	private LinearLayout layout_empty_viewInfo;

	private Handler mHandler;

	/**
	 * These message codes hide or show the load-more footer. They share uiHandler with the codes
	 * declared lower down, so every value must stay distinct.
	 */
	private static final int GONE = 109;
	private static final int VISIBLE = 108;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View contextView = inflater.inflate(R.layout.classfiyflag_item, null);
		layout_classify_empty_viewInfo = (LinearLayout) contextView
				.findViewById(R.id.layout_classfiy_empty_viewInfo);
		layout_empty_viewInfo = (LinearLayout) inflater.inflate(
				R.layout.custom_listview_empty_view, null);
		zUtil = new zqb_Util(getActivity().getApplicationContext());
		
		// Each view starts its own thread, and onDestroyView quits it. Messages on myHandler run
		// one at a time in arrival order, so a refresh and a load-more never overlap.
		handlerThread = new HandlerThread("thread");
		handlerThread.start();
		myHandler = new MyHandler(uiHandler, handlerThread.getLooper());

		mXListView = (XListView) contextView.findViewById(R.id.xListView);
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		mXListView.setXListViewListener(this);

		CustomProgressDialog.createDialog(getActivity());
		// A retained instance can still hold rows from an earlier view, so the lists are emptied
		// before the new adapter is built over them.
		list.clear();
		imgList.clear();
		bitmapList.clear();
		adapter = zUtil.getClassfiyCourseAdapter(list, getActivity()
				.getApplicationContext(), bitmapList,mCourse_Callbacks);
		mXListView.setAdapter(adapter);
		// The ReFresh_Finish message that setAdapter queues is handled only after this method
		// returns and the view is in place.
		setAdapter();
		mXListView.setFocusable(true);
		return contextView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Quitting the looper drops any queued fetches for the old view. A request that is already
		// running still finishes.
		handlerThread.quit();
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement Course_Callbacks, or this cast throws
		// ClassCastException.
		mCourse_Callbacks 
		= (ClassifychildActivity.Course_Callbacks)activity;
	}
	@Override
	public void onDetach() {
		super.onDetach();
		mCourse_Callbacks = null;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}
	
	/**
	 * Rebuilds list and imgList from the page in mbcourseAllList, replacing all rows, then asks
	 * uiHandler to redraw. When the course list is null, nothing changes and no message is sent.
	 */
	public void setAdapter() {

		ArrayList<Courses> CoursesList = mbcourseAllList.getMyCourse()
				.getCourses();
		if (CoursesList != null) {
			// On the last page, for example curPage 3 of pageCount 3, the footer is hidden; on
			// page 1 of 3 it stays visible.
			if (mbcourseAllList.getMyCourse().getCurPage() >= mbcourseAllList
					.getMyCourse().getPageCount()) {
				uiHandler.sendEmptyMessage(GONE);
			} else {
				uiHandler.sendEmptyMessage(VISIBLE);
			}

			bitmapList.clear();
			list.clear();
			imgList.clear();

			if (CoursesList.size() != 0) {
				for (int i = 0; i < CoursesList.size(); i++) {
					Map<String, String> map = new HashMap<String, String>();
					Courses courses = CoursesList.get(i);
					String proname = courses.getSpeeker();
					String type = courses.getCourseTypeName();
					String name = courses.getCourseName();
					// Counts are turned into strings because each row is a String-to-String map.
					String support = courses.getLaudNum() + "";
					String notsupport = courses.getThreadNum() + "";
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
					String speakerid = courses.getSpeekerCeinID();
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
					list.add(map);
					imgList.add(url);
				}
			}

			uiHandler.sendEmptyMessage(ReFresh_Finish);
		}
	}

	/**
	 * 设置下拉列表的加载更多数据
	 */
	public void LoadMore() {
		// Appends the rows of the page now in mbcourseAllList without clearing, so it must run
		// only after loadmoreCourseList has stored the new page. Unlike the rows from setAdapter,
		// these rows carry no getUpdateTime key.
		ArrayList<Courses> CoursesList = mbcourseAllList.getMyCourse()
				.getCourses();

		if (mbcourseAllList.getMyCourse().getCurPage() >= mbcourseAllList
				.getMyCourse().getPageCount()) {
			uiHandler.sendEmptyMessage(GONE);
		} else {
			uiHandler.sendEmptyMessage(VISIBLE);
		}

		if (CoursesList.size() != 0) {
			for (int i = 0; i < CoursesList.size(); i++) {
				Map<String, String> map = new HashMap<String, String>();
				Courses courses = CoursesList.get(i);
				String proname = courses.getSpeeker();
				String type = courses.getCourseTypeName();
				String name = courses.getCourseName();
				String support = courses.getLaudNum() + "";
				String notsupport = courses.getThreadNum() + "";
				String url = courses.getImgUrl();
				String coursecode = courses.getCourseCode();
				String coursechapters = courses.getChapterNum();

				String listenNum = courses.getListenNum();
				String favoriteNum = courses.getFavoriteNum();
				String hasLaud = courses.getHasLaud();
				String hasTread = courses.getHasTread();
				String orgName = courses.getOrgName();
				String orgCeinID = courses.getOrg_ceinID();
				String speakerid = courses.getSpeekerCeinID();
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
				map.put("listenNum", listenNum);
				map.put("favoriteNum", favoriteNum);
				map.put("hasLaud", hasLaud);
				map.put("hasTread", hasTread);
				map.put("orgName", orgName);
				map.put("orgCeinID", orgCeinID);
				map.put("speakerid", speakerid);
				list.add(map);
				imgList.add(url);
			}
		}

		uiHandler.sendEmptyMessage(ReFresh_Finish);
	}

	/**
	 * 访问网络，得到课程信息
	 */
	public void getmbAllCourseList(String courseTypeCode) {
		// Always asks for page 1, so a refresh restarts the paging.
		Map<String, Object> map_2 = new HashMap<String, Object>();
		map_2.put("page", "1");
		map_2.put("pageSize", Integer.toString(page_size));
		map_2.put("keyword", key);
		map_2.put("courseTypeCode", courseTypeCode);
		try {
			String soapObject = HttpUtils.post_CeinID("mbcourseAllList", "",
					map_2, "0");
			mbcourseAllList = new MbcourseAllList(new JSONObject(soapObject));
		} catch (Exception e) {
			// A failed post or parse hides the list and shows the category empty view. The
			// Runnable and STOP go through uiHandler because this method runs on the background
			// thread.
			uiHandler.post(new Runnable() {
				public void run() {
					mXListView.setVisibility(View.GONE);
					layout_classify_empty_viewInfo.setVisibility(View.VISIBLE);
				}
			});
			uiHandler.sendEmptyMessage(STOP);
			e.printStackTrace();
			return;
		}
		// A response with a nonzero operTag still stays in mbcourseAllList, but only the
		// indicators are stopped.
		if (mbcourseAllList != null) {
			if (mbcourseAllList.getHeader().getOperTag() == 0) {
				uiHandler.sendEmptyMessage(ReFreshList_Finish);
			} else {
				uiHandler.sendEmptyMessage(STOP);
			}
		}
	}

	/**
	 * 访问网络更多课程信息
	 */
	public void loadmoreCourseList(String courseTypeCode) {

		Map<String, Object> map3 = new HashMap<String, Object>();
		// Without a first page there is nothing to continue from, so the indicators stop and the
		// footer hides.
		if (mbcourseAllList == null) {
			uiHandler.sendEmptyMessage(STOP);
			uiHandler.sendEmptyMessage(GONE);
			return;
		} else {
			// For example, with pageCount 3 and curPage 3 there is no further page, so no request
			// is made.
			if (mbcourseAllList.getMyCourse().getPageCount() <= mbcourseAllList
					.getMyCourse().getCurPage()) {
				uiHandler.sendEmptyMessage(STOP);
				uiHandler.sendEmptyMessage(GONE);
				return;
			}

		}
		// Asks for the page after the current one: with curPage 2 this sends "3".
		map3.put("page",
				(mbcourseAllList.getMyCourse().getCurPage() + 1) + "");
		map3.put("pageSize", Integer.toString(page_size));
		map3.put("keyword", key);
		map3.put("courseTypeCode", courseTypeCode);
		MbcourseAllList mbcourseAllList1 = null;
		try {
			String soapObject;
			soapObject = HttpUtils.post_CeinID("mbcourseAllList", "", map3, "0");
			mbcourseAllList1 = new MbcourseAllList(new JSONObject(soapObject));
		} catch (Exception e) {
			e.printStackTrace();
			uiHandler.sendEmptyMessage(STOP);
			uiHandler.sendEmptyMessage(GONE);
			return;
		}
		// 1,mPageCount总页码不为0；2，OperTag操作标志0 操作成功，1 操作失败。同时满足这两点时采用返回的数据；
		if (mbcourseAllList1.getMyCourse().getPageCount() != 0
				&& mbcourseAllList1.getHeader().getOperTag() == 0) {
			// Only a successful page replaces the stored one. After a failed load-more, curPage is
			// unchanged and the next attempt asks for the same page.
			mbcourseAllList = mbcourseAllList1;
			uiHandler.sendEmptyMessage(LOAD_MORE_Finish);
		} else {
			uiHandler.sendEmptyMessage(STOP);
			uiHandler.sendEmptyMessage(GONE);
			return;
		}
	}

	/**
	 * 获取当前时间
	 */
	@SuppressLint("SimpleDateFormat")
	public String getCurrentTime() {
		// The pattern gives year-month-day, a dash, then 24-hour time with a trailing space. The
		// result is shown as the list's refresh time.
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd- HH:mm:ss ");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		return str;
	}

	/**
	 * 设置下拉列表下拉操作
	 */
	@Override
	public void onRefresh(XListView xlistview) {
		xlistview.setRefreshTime(getCurrentTime());
		// The fetch runs on the background looper, and its result comes back through uiHandler.
		myHandler.sendEmptyMessage(ReFreshList);
	}

	/**
	 * 设置下拉列表上拉加载更多
	 */
	@Override
	public void onLoadMore(XListView xlistview) {
		xlistview.setRefreshTime(getCurrentTime());
		myHandler.sendEmptyMessage(LOAD_MORE);
	}

	private static final int ReFreshList_Finish = 101;
	private static final int LOAD_MORE = 103;
	private static final int ReFresh_Finish = 104;
	private static final int LOAD_FINISH = 106;
	private static final int ReFreshList = 102;
	private static final int STOP = 105;
	private static final int ReFresh = 100;
	private static final int LOAD_MORE_Finish = 110;
	private HandlerThread handlerThread;
	private MyHandler myHandler;

	/**
	 * 数据加载成功后改变数据显示
	 */
	private Handler uiHandler = new Handler() {
		// uiHandler was created without a looper argument, so it handles messages on the thread
		// that created this fragment. Every case here touches views.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// setAdapter rebuilds the rows here and also queues ReFresh_Finish, so the adapter
			// installed below is replaced once more when that message arrives.
			case ReFreshList_Finish:
				setAdapter();
				adapter = zUtil.getClassfiyCourseAdapter(list,
						 getActivity(), bitmapList,mCourse_Callbacks);
				mXListView.setAdapter(adapter);
				if (mbcourseAllList.getMyCourse().getCurPage() >= mbcourseAllList
						.getMyCourse().getPageCount()) {
					mXListView.setGONE();
				} else {
					mXListView.setVisible();
				}
				CustomProgressDialog.closeDialog(getActivity());
				mXListView.setEmptyView(layout_classify_empty_viewInfo);
				break;
			// Builds a new adapter over the shared list rather than reusing the old one. Because
			// it stops both indicators, this case is the common end of refresh and load-more.
			case ReFresh_Finish:
				adapter = zUtil.getClassfiyCourseAdapter(list,
						getActivity(), bitmapList, mCourse_Callbacks);
				adapter.notifyDataSetChanged();
				mXListView.setAdapterKeepingPosition(adapter);
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				mXListView.setEmptyView(layout_classify_empty_viewInfo);
				CustomProgressDialog.closeDialog(getActivity());
				break;
			// LoadMore appends the stored page's rows and queues ReFresh_Finish, which installs an
			// adapter that shows them.
			case LOAD_MORE_Finish:
				LoadMore();
				mXListView.stopRefresh();
				mXListView.stopLoadMore();
				CustomProgressDialog.closeDialog(getActivity());
				break;
			case STOP:
				mXListView.stopRefresh();
				mXListView.stopLoadMore();
				break;
			// Does the same as LOAD_MORE_Finish but leaves the progress dialog open.
			case LOAD_FINISH:
				LoadMore();
				mXListView.stopRefresh();
				mXListView.stopLoadMore();
				break;
			case GONE:
				mXListView.setGONE();
				break;
			case VISIBLE:
				mXListView.setVisible();
				break;
			}
		}
	};

	/**
	 * 用于更新数据列表
	 */
	private class MyHandler extends Handler {
		/**
		 * This is the same object as the outer uiHandler, passed in from onCreateView. The fetch
		 * methods called below use the outer field directly.
		 */
		private Handler uiHandler;

		public MyHandler(Handler uiHandler, Looper lo) {
			super(lo);
			this.uiHandler = uiHandler;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case ReFresh:
				// 获取网络图片
				List<Bitmap> tempList = new ArrayList<Bitmap>();
				// Downloads an image for each url in imgList on the background thread and attaches
				// the list to a ReFresh_Finish message. The ReFresh_Finish case in uiHandler does
				// not read msg.obj.
				tempList = zUtil.downloadBitmap(imgList,
						getActivity());
				// 通知UI线程
				Message msg_2 = new Message();
				msg_2.obj = tempList;
				msg_2.what = ReFresh_Finish;
				// 与UI线程沟通
				uiHandler.sendMessage(msg_2);
				break;
			case LOAD_MORE:
				loadmoreCourseList(SonId);
				break;
			case ReFreshList:
				getmbAllCourseList(SonId);
				break;

			}
		}

	}


}
