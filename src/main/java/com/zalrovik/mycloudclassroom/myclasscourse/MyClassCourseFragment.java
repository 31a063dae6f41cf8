/*
 * Loads a class's courses from the mbGetClassCourseList service one page at a time and shows them
 * in a pull-to-refresh XListView. Requests and image downloads run on a private HandlerThread
 * through MyHandler. MyHandler reports back by posting message codes to uiHandler on the main
 * looper. uiHandler turns the latest MbGetClassCourseList page into row maps, builds or notifies
 * the adapter and shows or hides the load-more footer. list and imgList stay index-aligned, one
 * row map and one image URL per course, while mbGetClassCourseList holds the last accepted page,
 * whose current page and page count decide whether another page is requested.
 */
package com.zalrovik.mycloudclassroom.myclasscourse;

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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.view.CustomProgressDialog;
import com.zalrovik.mycloudclassroom.xlistview.XListView;
import com.zalrovik.mycourse.zqb.zqb_Util;
import com.telmevia.classcloud.vo.Courses;
import com.telmevia.classcloud.vo.MbGetClassCourseList;
import com.telmevia.cloudclass.utils.HttpUtils;
import com.telmevia.cloudclass.utils.LoadImg;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Lint is silenced because the fragment has a non-default constructor; when the framework
 * recreates the fragment it uses the no-arg constructor, which leaves classCode, ceinID and
 * orgCeinID at -1.
 */
@SuppressLint("ValidFragment")
public class MyClassCourseFragment extends Fragment implements XListView.IXListViewListener{

	/**
	 * Message codes shared by both handlers: ReFresh, ReFreshList and LOAD_MORE go to MyHandler on
	 * the worker thread, the rest go to uiHandler; GONE and VISIBLE here are message codes, not
	 * the View visibility constants.
	 */
	private static final int ReFresh = 100;
	private static final int ReFresh_Finish = 104;
	private static final int ReFreshList_Finish = 101;
	private static final int LOAD_FINISH = 106;
	private static final int ReFreshList = 102;
	private static final int LOAD_MORE = 103;
	private static final int STOP = 105;
	private static final int LOAD_MORE_Finish = 110;
	private static final int GONE = 109;
	private static final int VISIBLE = 201;


	/**
	 * One map per course row, read by the adapter; setAdapter rebuilds it on refresh and LoadMore
	 * appends to it.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private String key = "";

	/**
	 * Downloaded course images; imgList holds their URLs at the same indexes as list.
	 */
	private List<Bitmap> bitmapList = new ArrayList<Bitmap>();
	private List<String> imgList = new ArrayList<String>();

	private XListView mXListView;
	private BaseAdapter adapter;
	private zqb_Util zUtil;
	private LoadImg util = new LoadImg(getActivity());
	private Button boutique_btn_back;

	/**
	 * Sent as pageSize in every request; setAdapter also hides the footer when a page has fewer
	 * rows than this.
	 */
	private int page_size = 10;

	/**
	 * Bound to handlerThread's looper, so network and download work posted to it stays off the
	 * main thread.
	 */
	private MyHandler myHandler;
	private HandlerThread handlerThread;

	/**
	 * Request parameters that stay -1 when the no-arg constructor is used; orgCeinID is passed to
	 * HttpUtils.post_CeinID separately from the params map.
	 */
	private String classCode = "-1";// 班级Code

	private String ceinID = "-1";

	private LinearLayout layout_empty_viewInfo;
	private TextView textView_empty_viewInfo;

	private RelativeLayout title_layout;
	
	/**
	 * Retains the instance across configuration changes, so fields and loaded rows survive
	 * activity recreation.
	 */
	public MyClassCourseFragment() {
		setRetainInstance(true);
	}

	/**
	 * Sets only the request fields; unlike the no-arg constructor it does not call
	 * setRetainInstance.
	 */
	public MyClassCourseFragment(String classCode, String orgCeinID, String ceinID) {
		super();
		this.classCode = classCode;
		this.orgCeinID = orgCeinID;
		this.ceinID = ceinID;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contextView = inflater.inflate(R.layout.myrecomment_layout, container, false);
		zUtil = new zqb_Util(getActivity().getApplicationContext());
		CustomProgressDialog.createDialog(getActivity());
		// Inflated without a parent and then attached to the list's parent below, because
		// setEmptyView only toggles visibility and needs the view in the hierarchy.
		layout_empty_viewInfo=(LinearLayout) inflater.inflate(R.layout.custom_listview_empty_view, null);
		textView_empty_viewInfo=(TextView) layout_empty_viewInfo.findViewById(R.id.custom_empty_view_textview_info);;
		
		// getLooper blocks until the started thread has prepared its looper, so start must come
		// before the handler is built.
		handlerThread = new HandlerThread("thread");
		handlerThread.start();
		myHandler = new MyHandler(uiHandler, handlerThread.getLooper());
		mXListView = (XListView) contextView.findViewById(R.id.boutique_xlistview);

		title_layout = (RelativeLayout) contextView.findViewById(R.id.title_layout);
		title_layout.setVisibility(View.GONE);
		boutique_btn_back = (Button) contextView.findViewById(R.id.boutique_btn_back);
		boutique_btn_back.setOnClickListener(myOnClickListener);

		// Cleared because a retained instance keeps its fields when only the view is recreated.
		list.clear();
		imgList.clear();
		bitmapList.clear();
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		mXListView.setXListViewListener(this);
		
		textView_empty_viewInfo.setText("暂时没有试听课程");
		ViewGroup viewG=(ViewGroup) mXListView.getParent();
		// -1, -1 is MATCH_PARENT for both width and height.
		viewG.addView(layout_empty_viewInfo,-1,-1);
		mXListView.setEmptyView(layout_empty_viewInfo);
		
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) parent.getItemAtPosition(position);
				myClassCourse_Callbacks.onItemSelected(map);
			}
		});
		// Loads page 1 on the worker thread; the result comes back as ReFreshList_Finish.
		myHandler.sendEmptyMessage(ReFreshList);
		return contextView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity does not implement
		// MyClassCourse_Callbacks.
		myClassCourse_Callbacks = (MyClassCourse_Callbacks) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so the fragment keeps no reference to a detached activity.
		myClassCourse_Callbacks = null;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the worker looper, so messages still queued to myHandler are dropped; the next
		// onCreateView starts a new thread.
		handlerThread.quit();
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
	 * The no-arg Handler binds to the looper of the thread that constructs the fragment, normally
	 * the main thread, so every view update happens here.
	 */
	private Handler uiHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case ReFreshList_Finish: {
				// Rebuilds list from the first page before a fresh adapter is made over it; for
				// example, curPage 1 with pageCount 3 leaves the footer visible, while curPage 3
				// with pageCount 3 hides it.
				setAdapter();
				adapter = zUtil.getMyClassCourseAdapter(list, getActivity(), bitmapList,myClassCourse_Callbacks);
				mXListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				if (mbGetClassCourseList.getCurPage() >= mbGetClassCourseList.getPageCount()) {
					mXListView.setGONE();
				} else {
					mXListView.setVisible();
				}
				uiHandler.sendEmptyMessage(STOP);
				CustomProgressDialog.closeDialog(getActivity());
				break;
			}
			case ReFresh_Finish: {
				// The field now points at the list MyHandler downloaded; adapters created after
				// this point receive it.
				bitmapList = (List<Bitmap>) msg.obj;
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				CustomProgressDialog.closeDialog(getActivity());
				break;
			}
			case LOAD_FINISH: {
				adapter = zUtil.getMyClassCourseAdapter(list, getActivity(), bitmapList,myClassCourse_Callbacks);
				adapter.notifyDataSetChanged();
				mXListView.stopLoadMore();
				CustomProgressDialog.closeDialog(getActivity());
				break;
			}
			case VISIBLE:
				mXListView.setVisible();

				break;
			case GONE:
				mXListView.setGONE();
				break;
			case STOP:
				mXListView.stopRefresh();
				mXListView.stopLoadMore();
				break;
			case LOAD_MORE_Finish:
				// Appends the page that loadmoreCourseList just stored in mbGetClassCourseList;
				// the existing adapter sees the new rows through the shared list.
				LoadMore();
				adapter.notifyDataSetChanged();
				uiHandler.sendEmptyMessage(STOP);
				CustomProgressDialog.closeDialog(getActivity());
				break;
			default:
				break;
			}

		};
	};

	/**
	 * Runs on the UI thread after a successful load-more and appends rows without clearing, so
	 * earlier pages stay; unlike setAdapter, its rows carry no getUpdateTime entry.
	 */
	public void LoadMore() {
		ArrayList<Courses> CoursesList = mbGetClassCourseList.getCourses();
		// Example: after page 2 of 2 arrives the footer is hidden, and after page 2 of 5 it stays
		// visible.
		if (mbGetClassCourseList.getCurPage() >= mbGetClassCourseList.getPageCount()) {
			uiHandler.sendEmptyMessage(GONE);
		} else {
			uiHandler.sendEmptyMessage(VISIBLE);
		}
		if (CoursesList.size() != 0) {
			for (int i = 0; i < CoursesList.size(); i++) {
				Map<String, String> map = new HashMap<String, String>();
				Courses courses = CoursesList.get(i);
				String proname = courses.getSpeeker();// 老师名称
				String type = courses.getCourseTypeName();
				String name = courses.getCourseName();
				// Same as String.valueOf: the laud count is stored as "support" and the thread
				// count as "notsupport".
				String support = new StringBuilder(String.valueOf(courses.getLaudNum())).toString();
				String notsupport = new StringBuilder(String.valueOf(courses.getThreadNum())).toString();

				String url = courses.getImgUrl();
				String coursecode = courses.getCourseCode();
				String coursechapters = courses.getChapterNum();// 章节数
				String listenNum = courses.getListenNum();// 听课数
				String favoriteNum = courses.getFavoriteNum();// 课程收藏数
				String hasLaud = courses.getHasLaud();// 是否点过赞
				String hasTread = courses.getHasTread();// 是否点过踩
				String orgName = courses.getOrgName();// 机构名称
				String orgCeinID = courses.getOrg_ceinID();// 机构编号
				String speakerid = courses.getSpeekerCeinID();// 老师id

				String hasDiscount = courses.getHasDiscount();// 是否有折扣
				String isListen = courses.getIsListen();// 是否试听
				String playTimes = courses.getPlayTimes();// 回放次数
				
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
				// Added at the same index as its row, so URL order matches list order.
				imgList.add(url);
			}
		}
		CustomProgressDialog.closeDialog(getActivity());
	}

	/**
	 * Runs on the UI thread for the first page: a null course list leaves list and imgList
	 * untouched; otherwise both are cleared and refilled with one map and one URL per course.
	 */
	public void setAdapter() {
		ArrayList<Courses> CoursesList = mbGetClassCourseList.getCourses();
		if (null != CoursesList) {
			// With page_size 10, a response of fewer than 10 courses hides the footer.
			if (CoursesList.size() < page_size) {
				uiHandler.sendEmptyMessage(GONE);
			}
			list.clear();
			imgList.clear();
			if (CoursesList.size() != 0) {
				for (int i = 0; i < CoursesList.size(); i++) {
					Map<String, String> map = new HashMap<String, String>();
					Courses courses = CoursesList.get(i);

					String proname = courses.getSpeeker();// 老师名称
					String speakerid = courses.getSpeekerCeinID();// 老师Ceinid
					String type = courses.getCourseTypeName();// 课程科目分类
					String name = courses.getCourseName();
					String support = new StringBuilder(String.valueOf(courses.getLaudNum())).toString();
					String notsupport = new StringBuilder(String.valueOf(courses.getThreadNum())).toString();
					String url = courses.getImgUrl();
					String coursecode = courses.getCourseCode();
					String coursechapters = courses.getChapterNum();// 章节数
					String getUpdateTime = courses.getUpdateTime();// 上次更新时间
					String listenNum = courses.getListenNum();// 听课数
					String favoriteNum = courses.getFavoriteNum();// 课程收藏数
					String hasLaud = courses.getHasLaud();// 是否点过赞
					String hasTread = courses.getHasTread();// 是否点过踩
					String orgName = courses.getOrgName();// 机构名称
					String orgCeinID = courses.getOrg_ceinID();// 机构编号

					String hasDiscount = courses.getHasDiscount();// 是否有折扣
					String isListen = courses.getIsListen();// 是否试听
					String playTimes = courses.getPlayTimes();// 回放次数
					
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
		}
	}

	/**
	 * The back button hands the activity a map with back set to 1.
	 */
	View.OnClickListener myOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.boutique_btn_back:
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("back", "1");
				myClassCourse_Callbacks.onToActivityfragment(map);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Last page response accepted from the server; written on the worker thread and read by
	 * uiHandler and LoadMore.
	 */
	private MbGetClassCourseList mbGetClassCourseList;

	@Override
	public void onResume() {
		super.onResume();
		// Passes a copy of the URLs so later clears or appends on the UI thread don't change the
		// list the worker iterates; the bitmaps come back as ReFresh_Finish.
		myHandler.obtainMessage(ReFresh, new ArrayList<String>(imgList)).sendToTarget();
	}

	private Handler mHandler;

	/**
	 * <Pre>
	 *  保存回调的对象，通常是Activity.
	 * </Pre>
	 */
	private MyClassCourse_Callbacks myClassCourse_Callbacks;
	private String orgCeinID = "-1";
	private String proCode = "-1";

	/**
	 * Runs on the worker thread. With no page loaded yet, or with the last page reached, it sends
	 * STOP and GONE without a request; otherwise it asks for curPage + 1, for example page 3 after
	 * page 2 of 5.
	 */
	public void loadmoreCourseList() {
		if (mbGetClassCourseList == null) {
			uiHandler.sendEmptyMessage(STOP);
			uiHandler.sendEmptyMessage(GONE);
		} else if (mbGetClassCourseList.getCurPage() >= mbGetClassCourseList.getPageCount()) {
			uiHandler.sendEmptyMessage(STOP);
			uiHandler.sendEmptyMessage(GONE);
		} else {
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("page", new StringBuilder(String.valueOf(mbGetClassCourseList.getCurPage() + 1)).toString());
			params.put("pageSize", Integer.toString(page_size));
			params.put("classCode", classCode);
			params.put("ceinID", ceinID);

			MbGetClassCourseList tempMbGetClassCourseList = null;
			try {

				String soapObject = "";
				String method = "mbGetClassCourseList";

				soapObject = HttpUtils.post_CeinID(method, "", params, orgCeinID);

				tempMbGetClassCourseList = new MbGetClassCourseList(new JSONObject(soapObject));
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getActivity(), "获取数据失败！", Toast.LENGTH_SHORT).show();
				uiHandler.sendEmptyMessage(GONE);
				uiHandler.sendEmptyMessage(STOP);
			}
			// the failed request was already reported in the catch block
			if (tempMbGetClassCourseList != null) {
				// A reply with zero pages or a nonzero operTag is shown as the server's
				// description and then discarded, which leaves the earlier page state.
				if (tempMbGetClassCourseList.getPageCount() == 0 || tempMbGetClassCourseList.getHeader().getOperTag() != 0) {
					Toast.makeText(getActivity(), tempMbGetClassCourseList.getHeader().getOperDesc(), Toast.LENGTH_SHORT).show();
					uiHandler.sendEmptyMessage(STOP);
				} else {
					// Replaced before LOAD_MORE_Finish is posted, because LoadMore reads this
					// field.
					mbGetClassCourseList = tempMbGetClassCourseList;
					uiHandler.sendEmptyMessage(LOAD_MORE_Finish);
				}
			}
			CustomProgressDialog.closeDialog(getActivity());
		}
	}

	/**
	 * Runs on the worker thread and requests page 1 with page_size rows. If the request or parse
	 * throws, the field keeps any earlier response, and that earlier response is rendered again
	 * below.
	 */
	public void getOutClassCourse() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("page", "1");
		params.put("pageSize", new StringBuilder(String.valueOf(Integer.toString(page_size))).toString());
		params.put("classCode", classCode);
		params.put("ceinID", ceinID);

		try {

			String soapObject = "";
			String method = "mbGetClassCourseList";

			soapObject = HttpUtils.post_CeinID(method, "", params, orgCeinID);

			mbGetClassCourseList = new MbGetClassCourseList(new JSONObject(soapObject));
		} catch (Exception e) {
			e.printStackTrace();
			uiHandler.sendEmptyMessage(GONE);
			uiHandler.sendEmptyMessage(STOP);
		}
		// An operTag of 0 is the only accepted status; any other value, or no response at all,
		// only stops the list animations.
		if (mbGetClassCourseList != null && mbGetClassCourseList.getHeader().getOperTag() == 0) {
			uiHandler.sendEmptyMessage(ReFreshList_Finish);
		} else {
			uiHandler.sendEmptyMessage(STOP);
		}

		CustomProgressDialog.closeDialog(getActivity());
	}

	/**
	 * Worker-side handler: each case blocks on network or download work, then reports to the
	 * uiHandler passed in, which is the fragment's own uiHandler.
	 */
	private class MyHandler extends Handler {

		private Handler uiHandler;

		public MyHandler(Handler uiHandler, Looper lo) {
			super(lo);
			this.uiHandler = uiHandler;
		}

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case ReFresh: {

				List<Bitmap> tempList = new ArrayList<Bitmap>();
				tempList = zUtil.downloadBitmap((List<String>) msg.obj, getActivity().getApplicationContext());
				Message message = new Message();
				message.obj = tempList;
				message.what = ReFresh_Finish;
				uiHandler.sendMessage(message);

				break;
			}

			case ReFreshList: {
				getOutClassCourse();
				break;
			}

			case LOAD_MORE: {
				loadmoreCourseList();
				break;
			}

			default:
				break;
			}

		}
	}

	@SuppressLint("SimpleDateFormat")
	public String getCurrentTime() {
		// A new formatter is built per call; the pattern ends with a space and uses the default
		// time zone.
		final SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss ");
		final Date curDate = new Date(System.currentTimeMillis());
		final String str = formatter.format(curDate);
		return str;
	}

	@Override
	public void onRefresh(XListView xlistview) {
		xlistview.setRefreshTime(getCurrentTime());
		myHandler.sendEmptyMessage(ReFreshList);

	}

	@Override
	public void onLoadMore(XListView xlistview) {
		xlistview.setRefreshTime(getCurrentTime());
		myHandler.sendEmptyMessage(LOAD_MORE);

	}
}
