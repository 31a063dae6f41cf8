/*
 * Shows a paged list of courses fetched from the "mbcourseAllTopList" HTTP service and forwards
 * clicks to the host activity. Blocking requests run on a worker HandlerThread through MyHandler,
 * which posts message codes back to uiHandler on the main thread, where the adapter is rebuilt and
 * the load-more footer shown or hidden. mbcourseAllTopList holds the latest accepted page response
 * and decides which page is requested next. list and imgList hold one row map and one image URL
 * per course, in the same order. onCreateView must run before onResume, because it creates
 * myHandler and queues the first-page request.
 */
package com.zalrovik.mycloudclassroom.recommendation;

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
import android.widget.TextView;
import android.widget.Toast;

import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.view.CustomProgressDialog;
import com.zalrovik.mycloudclassroom.xlistview.XListView;
import com.zalrovik.mycourse.zqb.zqb_Util;
import com.telmevia.classcloud.vo.Courses;
import com.telmevia.classcloud.vo.MbcourseAllTopList;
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
 * 精品课程
 */
@SuppressLint("ValidFragment")
public class RecommendationActivity extends Fragment implements XListView.IXListViewListener {

	/**
	 * Message codes shared by the two handlers: ReFresh, ReFreshList and LOAD_MORE are handled on
	 * the worker thread, while GONE, VISIBLE, STOP and the finish codes are handled on the main
	 * thread.
	 */
	private static final int GONE = 109;
	private static final int LOAD_FINISH = 106;
	private static final int LOAD_MORE = 103;
	private static final int LOAD_MORE_Finish = 110;
	private static final int ReFresh = 100;
	private static final int ReFreshList = 102;
	private static final int ReFreshList_Finish = 101;
	private static final int ReFresh_Finish = 104;
	private static final int STOP = 105;
	private static final int VISIBLE = 201;

	/**
	 * Rows for the adapter, one map per course with keys such as "name", "url" and "coursecode"; a
	 * clicked row's map is handed to the host as is.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();

	private BaseAdapter adapter;

	private XListView mXListView;

	private MyHandler myHandler;

	private HandlerThread handlerThread;

	/**
	 * Latest page response. It stays null until the first request parses, and its curPage,
	 * totalCount and pageCount drive paging and the footer.
	 */
	private MbcourseAllTopList mbcourseAllTopList;

	private zqb_Util zUtil;

	/**
	 * Sent as "keyword" with every request; it stays empty in this class.
	 */
	private String key = "";
	/**
	 * Replaced as a whole by the list the worker downloads for ReFresh.
	 */
	private List<Bitmap> bitmapList = new ArrayList<Bitmap>();
	private List<String> imgList = new ArrayList<String>();

	private LoadImg util = new LoadImg(getActivity());
	private CustomProgressDialog mProgressDialog;

	private Handler mHandler;

	/**
	 * Sent as "pageSize"; setAdapter also treats a first page shorter than this as the last one.
	 */
	private int page_size = 10;

	/**
	 * Sent as "proCode", and for the first page also as "courseTypeCode".
	 */
	private String proCode = "-1";

	private LinearLayout layout_empty_viewInfo;
	private TextView textView_empty_viewInfo;

	private Button boutique_btn_back;
	/**
	 * The back button sends the host a map holding "back" = "1" through the callbacks set in
	 * onAttach.
	 */
	View.OnClickListener myOnClickListener = new View.OnClickListener() {// 监听器
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.boutique_btn_back:
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("back", "1");
						recommendation_Callbacks.onToActivityfragment(map);
						break;
					}
				}
			};

	public RecommendationActivity() {
		// The instance is kept across configuration changes, so fields outlive the view;
		// onCreateView still clears the lists and reloads page 1 each time it runs.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Builds the views, starts a fresh worker thread, wires the list and queues the first-page
		// load.
		View contextView = inflater.inflate(R.layout.myrecomment_layout, container,
				false);
		layout_empty_viewInfo = (LinearLayout) inflater.inflate(
				R.layout.custom_listview_empty_view, null);
		textView_empty_viewInfo = (TextView) layout_empty_viewInfo
				.findViewById(R.id.custom_empty_view_textview_info);
		zUtil = new zqb_Util(getActivity().getApplicationContext());

		// A new thread per view; onDestroyView quits it, so each recreated view needs its own.
		handlerThread = new HandlerThread("thread");
		handlerThread.start();
		// uiHandler is a field initialized at declaration, so it already exists here and the
		// worker can reply through it.
		myHandler = new MyHandler(uiHandler, handlerThread.getLooper());
		mXListView = (XListView) contextView.findViewById(R.id.boutique_xlistview);
		boutique_btn_back=(Button) contextView.findViewById(R.id.boutique_btn_back);
		boutique_btn_back.setOnClickListener(myOnClickListener);
		// A recreated view on the retained instance starts empty until page 1 arrives again.
		list.clear();
		imgList.clear();
		bitmapList.clear();

		// Only load-more is enabled, so onLoadMore is the usual trigger, and it queues LOAD_MORE.
		mXListView.setPullLoadEnable(true);// 是否支持加载更多
		mXListView.setPullRefreshEnable(false);// 是否支持下拉刷新
		mXListView.setXListViewListener(this);
		textView_empty_viewInfo.setText("暂无精品课程");
		// The empty view is added to the list's parent so it has a place in the layout;
		// setEmptyView then shows it while the adapter has no rows.
		ViewGroup viewGroup = (ViewGroup) mXListView.getParent();
		viewGroup.addView(layout_empty_viewInfo, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mXListView.setEmptyView(layout_empty_viewInfo);
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The cast expects the adapter's items to be the row maps built by setAdapter and
				// LoadMore.
				HashMap<String, String> map = (HashMap<String, String>) parent.getItemAtPosition(position);
				recommendation_Callbacks.onItemSelected(map);
			}
		});
		mProgressDialog = new CustomProgressDialog(getActivity());
		mProgressDialog.setCancelable(true);

		CustomProgressDialog.createDialog(getActivity());

		// Page 1 is fetched on the worker because HttpUtils.post blocks until the reply arrives.
		myHandler.sendEmptyMessage(ReFreshList);

		return contextView;
	}

	//该接口的方法由主Activity实现
	private Recommendation_Callbacks recommendation_Callbacks;
	/**
	 * Host-side hooks: a clicked row map, a request to go back, and a search request.
	 */
	public interface Recommendation_Callbacks {
		/** 当在ListView中点击Item后，调用这个方法*/
		public void onItemSelected(Map<String, String> map);
		public void onToActivityfragment(Map<String, String> map);
		public void onSearchfragment(Map<String, String> map);
	}
	//必须要在Fragment关联的Activity中实现这个接口，否则抛出异常
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		recommendation_Callbacks = (Recommendation_Callbacks) activity;
	}
	@Override
	public void onDetach() {
		super.onDetach();
		recommendation_Callbacks = null;
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Quitting the looper drops any requests still queued for the worker.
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
	 * Runs on the worker looper, does the network and image work, and reports only through the
	 * uiHandler it was given.
	 */
	private class MyHandler extends Handler {

		private Handler uiHandler = null;

		public MyHandler(Handler uiHandler, Looper looper) {
			super(looper);
			this.uiHandler = uiHandler;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Downloads bitmaps for a copy of the urls in imgList taken on the UI thread and hands
			// the result to the UI thread as ReFresh_Finish.
			case ReFresh: {
				// Once the fragment is detached there is no context for the download, so the
				// request is dropped.
				Activity activity = getActivity();
				if (activity == null) {
					break;
				}
				List<Bitmap> tempList = new ArrayList<Bitmap>();
				tempList = zUtil.downloadBitmap((List<String>) msg.obj, activity
						.getApplicationContext());
				Message msg_2 = new Message();

				msg_2.obj = tempList;
				msg_2.what = ReFresh_Finish;

				uiHandler.sendMessage(msg_2);
			}
				break;
			case ReFreshList: {
				getmbcourseAllTopList();

			}
				break;
			// Fetches the page after mbcourseAllTopList's current page and appends it on success.
			case LOAD_MORE: {
				loadmoreCourseList();
			}
				break;

			}
		}
	}

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the fragment, which
	 * is the main thread, so all view updates run here.
	 */
	private Handler uiHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case ReFreshList_Finish: {

				// Replaces list and imgList with the new page before the adapter is built from
				// them.
				setAdapter();

				adapter = zUtil.getCommendationAdapter(list, getActivity(),
						bitmapList,recommendation_Callbacks);
				mXListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				// The footer is hidden once curPage reaches totalCount; for example, curPage 1 and
				// totalCount 1 hides it, and curPage 1 and totalCount 4 shows it.
				if (mbcourseAllTopList.getMyAllTopList()
						.getCurPage() >= mbcourseAllTopList
						.getMyAllTopList().getTotalCount()) {
					mXListView.setGONE();
				} else {
					mXListView.setVisible();
				}
				// STOP is queued, so it runs after this case returns and after the GONE message
				// that setAdapter posts for a short page.
				uiHandler.sendEmptyMessage(STOP);
			}
				break;
			case ReFresh_Finish: {
				// The downloaded bitmaps become the adapter's images for the rows currently in
				// list.
				bitmapList = (List<Bitmap>) msg.obj;
				adapter = zUtil.getCommendationAdapter(list, getActivity(),
						bitmapList,recommendation_Callbacks);
				adapter.notifyDataSetChanged();
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
			}
				break;
			case STOP: {
				mXListView.stopRefresh();
				mXListView.stopLoadMore();
			}
				break;
			case LOAD_MORE_Finish: {
				// LoadMore appends the new page's rows and queues its own GONE or VISIBLE, which
				// runs before the STOP queued below.
				LoadMore();
				// the list takes in the page just appended
				mXListView.setAdapterKeepingPosition(adapter);
				uiHandler.sendEmptyMessage(STOP);
			}
				break;
			case LOAD_FINISH: {
				adapter = zUtil.getCommendationAdapter(list, getActivity(),
						bitmapList,recommendation_Callbacks);
				adapter.notifyDataSetChanged();
				mXListView.stopLoadMore();
			}
				break;
			case GONE: {
				mXListView.setGONE();
			}
				break;
			case VISIBLE: {
				mXListView.setVisible();
			}
				break;
			}
		};
	};

	/**
	 * Runs on the main thread from LOAD_MORE_Finish and appends the latest page to list and
	 * imgList without clearing them, so rows build up page by page. The footer is hidden when
	 * curPage reaches pageCount; for example, curPage 3 and pageCount 3 hides it.
	 */
	public void LoadMore() {

			ArrayList<Courses> CoursesList =  mbcourseAllTopList
					.getMyAllTopList().getCourses();
				if (mbcourseAllTopList.getMyAllTopList().getCurPage() >= 
						mbcourseAllTopList.getMyAllTopList().getPageCount()) {
				
					uiHandler.sendEmptyMessage(GONE);
				} else {
			
					uiHandler.sendEmptyMessage(VISIBLE);
				}
				// An empty page adds no rows but still sets the footer state above.
				if (CoursesList.size() != 0) {

					for (int i = 0; i < CoursesList.size(); i++) {
						Map<String, String> map = new HashMap<String, String>();
						Courses courses = CoursesList.get(i);
						String proname = courses.getSpeeker();
						String type = courses.getCourseTypeName();
						String name = courses.getCourseName();
						// The counts are turned into strings so that every value in the row map is
						// a String.
						String support = courses.getLaudNum()+"";
						String notsupport = courses.getThreadNum()+"";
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
						String hasDiscount=courses.getHasDiscount();
						String isListen=courses.getIsListen();
						String playTimes=courses.getPlayTimes();
						// Rows added here carry no "getUpdateTime" key, unlike those built by
						// setAdapter.
						map.put("playTimes", playTimes);
						map.put("isListen", isListen);
						map.put("hasDiscount", hasDiscount);//该课程是否有折扣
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
					}// end for
				}// end if
     
	}

	/**
	 * Rebuilds list and imgList from the current response, replacing the rows rather than
	 * appending. A null course list leaves both lists as they were.
	 */
	public void setAdapter() {

		ArrayList<Courses> CoursesList = mbcourseAllTopList.getMyAllTopList()
						.getCourses();
		if (CoursesList != null) {

			// A page holds at most page_size items, so a shorter one is the last and hides the
			// load-more footer. For example, 7 courses with page_size 10 hides it.
			if (CoursesList.size() < page_size) {
				uiHandler.sendEmptyMessage(GONE);
			}

			// Clearing makes a repeated first-page load replace the rows instead of duplicating
			// them.
			list.clear();
			imgList.clear();
			if (CoursesList.size() != 0) {
				for (int i = 0; i < CoursesList.size(); i++) {
					Map<String, String> map = new HashMap<String, String>();
					Courses courses = CoursesList.get(i);
					String proname = courses.getSpeeker();
					String speakerid = courses.getSpeekerCeinID();
					String type = courses.getCourseTypeName();
					String name = courses.getCourseName();
					String support = courses.getLaudNum()+"";
					String notsupport = courses.getThreadNum()+"";
					String url = courses.getImgUrl();
					String coursecode = courses.getCourseCode();
					String coursechapters = courses.getChapterNum();
					// Only rows built here get an update time.
					String getUpdateTime = courses.getUpdateTime();

					String listenNum = courses.getListenNum();
					String favoriteNum = courses.getFavoriteNum();
					String hasLaud = courses.getHasLaud();
					String hasTread = courses.getHasTread();
					String orgName = courses.getOrgName();
					String orgCeinID = courses.getOrg_ceinID();
					String hasDiscount=courses.getHasDiscount();
					String isListen=courses.getIsListen();
					String playTimes=courses.getPlayTimes();
					map.put("playTimes", playTimes);
					map.put("isListen", isListen);
					map.put("hasDiscount", hasDiscount);//该课程是否有折扣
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
				}// end for
			}// end if
		}// end if
	}

	@Override
	public void onResume() {
		super.onResume();
		// Image download is queued only from here, so rows loaded after a resume keep their
		// earlier bitmaps until the next resume.
		myHandler.obtainMessage(ReFresh, new ArrayList<String>(imgList)).sendToTarget();
	}

	/**
	 * Runs on the worker thread and requests page curPage + 1 with the same filters as the first
	 * page. When there is no response yet, or curPage has reached totalCount, it only stops the
	 * loading state and hides the footer.
	 */
	public void loadmoreCourseList() {

		if (mbcourseAllTopList == null) {
			uiHandler.sendEmptyMessage(STOP);
			uiHandler.sendEmptyMessage(GONE);

			return;
		}

		if (mbcourseAllTopList.getMyAllTopList().getCurPage() >= 
				mbcourseAllTopList.getMyAllTopList().getTotalCount()) {
			uiHandler.sendEmptyMessage(STOP);
			uiHandler.sendEmptyMessage(GONE);
		} else {

			Map<String, Object> map_2 = new HashMap<String, Object>();
			// The integer sum is evaluated before the string join, so curPage 2 sends "3".
			map_2.put("page", mbcourseAllTopList.getMyAllTopList()
					.getCurPage() + 1+"");// 请求页码
			map_2.put("pageSize", Integer.toString(page_size));// 每页数量
			map_2.put("keyword", key);
			map_2.put("proCode", proCode);
			MbcourseAllTopList mbcourseAllTopList_2 = null;
			try {
				CustomProgressDialog.createDialog(getActivity());
				String soapObject = HttpUtils.post("mbcourseAllTopList", "", map_2);
				mbcourseAllTopList_2 = new MbcourseAllTopList(new JSONObject(
						soapObject));
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getActivity(), "获取数据失败！", Toast.LENGTH_SHORT).show();
				uiHandler.sendEmptyMessage(GONE);
				uiHandler.sendEmptyMessage(STOP);
				// 请求失败时没有可用的结果
				CustomProgressDialog.closeDialog(getActivity());
				return;
			}

			// Only a reply with pages and operTag 0 replaces mbcourseAllTopList; otherwise
			// operDesc is shown and the previous response stays, so the next attempt asks for the
			// same page.
			if (mbcourseAllTopList_2.getMyAllTopList().getPageCount() != 0) {


				if (mbcourseAllTopList_2.getHeader().getOperTag() == 0) {
					mbcourseAllTopList = mbcourseAllTopList_2;
					uiHandler.sendEmptyMessage(LOAD_MORE_Finish);
				} else {
					Toast.makeText(getActivity(), mbcourseAllTopList_2.getHeader().getOperDesc(), Toast.LENGTH_SHORT).show();
					uiHandler.sendEmptyMessage(STOP);
				}

			} else {
				Toast.makeText(getActivity(), mbcourseAllTopList_2.getHeader().getOperDesc(), Toast.LENGTH_SHORT).show();
				uiHandler.sendEmptyMessage(STOP);
			}

			CustomProgressDialog.closeDialog(getActivity());
		}

	};

	/**
	 * Runs on the worker thread and requests page 1, sending proCode both as "proCode" and as
	 * "courseTypeCode".
	 */
	public void getmbcourseAllTopList() {
		Map<String, Object> map_2 = new HashMap<String, Object>();
		map_2.put("page", 1+"");// 请求页码
		map_2.put("pageSize", Integer.toString(page_size));// 每页数量
		map_2.put("keyword", key);
		map_2.put("proCode", proCode);
		map_2.put("courseTypeCode", proCode);

		try {
			String soapObject = HttpUtils.post("mbcourseAllTopList", "", map_2);
			mbcourseAllTopList=new MbcourseAllTopList(
					new JSONObject(soapObject));
		} catch (Exception e) {
			e.printStackTrace();

			uiHandler.sendEmptyMessage(GONE);

			uiHandler.sendEmptyMessage(STOP);
		}

		if (mbcourseAllTopList != null) {

			// An operTag of 0 is the only case that redraws the list; any other value leaves the
			// current rows in place.
			if (mbcourseAllTopList.getHeader().getOperTag() == 0) {
				uiHandler.sendEmptyMessage(ReFreshList_Finish);
			}

		}

		// Reached on every path, including after a failure, so the dialog is closed either way.
		CustomProgressDialog.closeDialog(getActivity());

	};

	@SuppressLint("SimpleDateFormat")
	public String getCurrentTime() {
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy年MM月dd日 HH:mm:ss ");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		return str;
	}

	@Override
	public void onRefresh(XListView xlistview) {
		xlistview.setRefreshTime(getCurrentTime());
		// A refresh reloads page 1, which replaces the rows through setAdapter.
		myHandler.sendEmptyMessage(ReFreshList);

	}

	@Override
	public void onLoadMore(XListView xlistview) {
		xlistview.setRefreshTime(getCurrentTime());
		// The list's load-more request turns into a LOAD_MORE message that the worker thread
		// handles.
		myHandler.sendEmptyMessage(LOAD_MORE);
	}

}
