/*
 * Shows a paged list of free courses for a code and keyword, loading course images and further
 * pages on a background HandlerThread and handing the results to uiHandler on the main thread. The
 * first page comes from the constructor; setAdapter turns its courses into row maps in list and
 * image URLs in imgList, and MyHandler downloads the images and replies with ReFresh_Finish, which
 * rebinds the adapter with the bitmaps. Pulling to refresh sends ReFreshList, which refetches page
 * 1 and, on success, replaces mbGetFreeCourseList and reruns setAdapter. Load-more sends
 * LOAD_MORE, which fetches the page held in page into moreCourseList; LoadMore then appends its
 * rows, and LOAD_FINISH rebinds the adapter and advances page. A tapped row's map goes to the host
 * activity through Course_Callbacks.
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.organzation.PersionCenterActivity;
import com.telmevia.classcloud.vo.Courses;
import com.telmevia.classcloud.vo.MbGetFreeCourseList;
import com.telmevia.cloudclass.utils.HttpUtils;
import com.telmevia.cloudclass.utils.LoadImg;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class FreeListener_itemFrag extends Fragment implements XListView_noVPager.IXListViewListener {

	/**
	 * Message codes: MyHandler on the worker thread handles ReFresh, ReFreshList and LOAD_MORE,
	 * and uiHandler on the main thread handles the rest.
	 */
	private static final int ReFresh = 100;
	private static final int ReFreshList = 102;
	private static final int LOAD_MORE = 103;
	private static final int ReFreshList_Finish = 101;
	private static final int ReFresh_Finish = 104;
	private static final int LOAD_FINISH = 106;
	private static final int STOP = 105;
	private static final int LOAD_MORE_Finish = 110;
	private static final int GONE = 109;

	/**
	 * Set in onAttach from the host activity and cleared in onDetach; passed into every adapter
	 * and called by the item click listener.
	 */
	private Course_Callbacks mCourse_Callbacks;
	private zqb_Util zUtil;
	XListView_noVPager mXListView;
	private Handler mHandler;
	private BaseAdapter adapter;
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private HandlerThread handlerThread;
	private MyHandler myHandler;
	private HttpUtils httpUtils;
	/**
	 * Page 1 of the course list, which setAdapter reads; only a successful refresh replaces it.
	 */
	private MbGetFreeCourseList mbGetFreeCourseList;
	/**
	 * The page most recently fetched by load-more, which LoadMore reads on the main thread.
	 */
	private MbGetFreeCourseList moreCourseList;
	/**
	 * Base time from the last successful response, shown as the refresh time; it stays null until
	 * a response arrives.
	 */
	private String basetime;
	/**
	 * Next page to request on load-more. It is reset to 2 on view creation and after a refresh and
	 * incremented in LOAD_FINISH, so the first load-more asks for page 2.
	 */
	private int page = 2;
	private List<Bitmap> bitmapList = new ArrayList<Bitmap>();
	/**
	 * Image URLs, in the same order as the rows in list.
	 */
	private List<String> imgList = new ArrayList<String>();
	private List<Bitmap> AdvbitmapList = new ArrayList<Bitmap>();
	private LinearLayout layout_free_empty_viewInfo;
	private String key;
	private String code;
	private JSONArray mJsonArray = new JSONArray();
	private LoadImg util = new LoadImg(getActivity());
	/**
	 * Sent as pageSize with every request; a page holding fewer courses than this sends GONE.
	 */
	private int page_size = 10;

	/**
	 * code and key are sent as proCode and keyword with every request.
	 */
	public FreeListener_itemFrag(MbGetFreeCourseList mbGetFreeCourseList,
			String code, String key) {
		setRetainInstance(true);
		this.mbGetFreeCourseList = mbGetFreeCourseList;
		this.key = key;
		this.code = code;
	}

	public FreeListener_itemFrag() {
		setRetainInstance(true);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contextView = inflater.inflate(R.layout.freelistener_itemfrag,
				null);
		zUtil = new zqb_Util(getActivity().getApplicationContext());
		layout_free_empty_viewInfo = (LinearLayout) contextView
				.findViewById(R.id.layout_free_empty_viewInfo);
		// A new worker thread starts with each view, and onDestroyView quits it.
		handlerThread = new HandlerThread("thread");
		handlerThread.start();
		myHandler = new MyHandler(uiHandler, handlerThread.getLooper());
		mXListView = (XListView_noVPager) contextView
				.findViewById(R.id.xListView);
		mXListView.setPullLoadEnable(true);
		mXListView.setXListViewListener(this);
		// Clearing the lists and resetting page makes a view rebuilt on this retained instance
		// start again from page 1.
		list.clear();
		imgList.clear();
		bitmapList.clear();
		page = 2;

		// An adapter is attached here, while the lists are still empty, before setAdapter fills
		// list.
		adapter = zUtil.getFreeAdapter(list, getActivity()
				.getApplicationContext(), bitmapList, mCourse_Callbacks);
		mXListView.setAdapter(adapter);

		// setAdapter fills list right away, but the images arrive later through the worker and
		// ReFresh_Finish.
		setAdapter();

		mXListView.setFocusable(true);
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked row's map is changed in place, so the row keeps the extra keys.
				HashMap<String, String> map = (HashMap<String, String>) parent
						.getItemAtPosition(position);
				// the host reads the row's name and tread count under these names
				map.put("title", map.get("name"));
				map.put("nosupport", map.get("notsupport"));
				mCourse_Callbacks.onItemSelected(map);

			}
		});

		return contextView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		handlerThread.quit();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement Course_Callbacks, or this cast throws
		// ClassCastException.
		mCourse_Callbacks = (Course_Callbacks) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mCourse_Callbacks = null;

		// clear the child fragment manager through reflection
		try {
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
	}

	@SuppressWarnings("rawtypes")
	private class MyHandler extends Handler {
		private Handler uiHandler;

		public MyHandler(Handler uiHandler, Looper looper) {
			super(looper);
			this.uiHandler = uiHandler;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ReFresh:

				// Runs on the worker thread, so the downloads stay off the main thread; the
				// bitmaps go back to uiHandler as the object of ReFresh_Finish.
				List<Bitmap> tempList = zUtil.downloadBitmap((List<String>) msg.obj, getActivity());

				Message reply = new Message();
				reply.obj = tempList;
				reply.what = ReFresh_Finish;
				uiHandler.sendMessage(reply);
				break;
			case LOAD_MORE:
				// Requests the page held in page with the same code and keyword; page is read here
				// on the worker thread and is incremented only by LOAD_FINISH on the main thread.
				MbGetFreeCourseList freeCourseList = null;
				Map<String, Object> params1 = new HashMap<String, Object>();
				params1.put("page", String.valueOf(page));
				params1.put("pageSize", Integer.toString(page_size));
				params1.put("proCode", code);
				params1.put("keyword", key);

				try {
					String soapObject = HttpUtils.post_CeinID(
							"mbGetFreeCourseList", "", params1,
							PersionCenterActivity.orgCeinID);
					freeCourseList = new MbGetFreeCourseList(new JSONObject(soapObject));

				} catch (Exception e) {
					e.printStackTrace();
				}
				// A failed call, a page count of "0" or a non-zero operTag ends in STOP, which
				// only stops the indicators and leaves list, moreCourseList and page unchanged.
				if (freeCourseList == null
						|| freeCourseList.getFreeCourse().getPageCount().equals("0")
						|| freeCourseList.getHeader().getOperTag() != 0) {
					uiHandler.sendEmptyMessage(STOP);
				} else {
					basetime = freeCourseList.getFreeCourse().getBaseTime();
					// The new page goes to moreCourseList, and LoadMore then reads its courses
					// from it; mbGetFreeCourseList keeps page 1.
					moreCourseList = freeCourseList;
					uiHandler.sendEmptyMessage(LOAD_MORE_Finish);
				}

				break;
			case ReFreshList:

				Map<String, Object> params = new HashMap<String, Object>();
				// A refresh always asks for page 1.
				params.put("page", "1");
				params.put("pageSize", Integer.toString(page_size));
				params.put("proCode", code);
				params.put("keyword", key);

				MbGetFreeCourseList refreshList = null;
				try {
					String soapObject = HttpUtils.post_CeinID(
							"mbGetFreeCourseList", "", params,
							PersionCenterActivity.orgCeinID);
					// If this call throws, refreshList stays null and mbGetFreeCourseList keeps
					// its previous value.
					refreshList = new MbGetFreeCourseList(new JSONObject(
							soapObject));

				} catch (Exception e) {
					e.printStackTrace();
				}

				// Only an operTag of 0 counts as success; in every other case STOP ends the
				// indicators.
				if (refreshList == null
						|| refreshList.getHeader().getOperTag() != 0) {
					uiHandler.sendEmptyMessage(STOP);
				} else {
					mbGetFreeCourseList = refreshList;
					basetime = mbGetFreeCourseList.getFreeCourse().getBaseTime();
					uiHandler.sendEmptyMessage(ReFreshList_Finish);
				}

				break;
			}
		}

	}

	/**
	 * Called on the main thread after LOAD_MORE_Finish; it appends one row map per course in
	 * moreCourseList to list and its image URL to imgList, then sends LOAD_FINISH to rebind the
	 * adapter and advance page.
	 */
	public void LoadMore() {
		ArrayList<Courses> CoursesList = moreCourseList.getFreeCourse()
				.getCourses();
		// The same short-page rule as in setAdapter, applied to the appended page.
		if (CoursesList.size() < page_size) {
			uiHandler.sendEmptyMessage(GONE);
		}
		if (CoursesList.size() == 0) {
		} else {

			for (int i = 0; i < CoursesList.size(); i++) {
				Map<String, String> map = new HashMap<String, String>();
				Courses courses = CoursesList.get(i);

				String proname = courses.getSpeeker();
				String type = courses.getCourseTypeName();
				String name = courses.getCourseName();
				// The laud and thread counts are stored as strings, the thread count under
				// "notsupport".
				String support = new StringBuilder(
						String.valueOf(courses.getLaudNum())).toString();
				String notsupport = new StringBuilder(
						String.valueOf(courses.getThreadNum())).toString();
				String url = courses.getImgUrl();
				String coursecode = courses.getCourseCode();
				String coursechapters = courses.getChapterNum();

				String listenNum = courses.getListenNum();
				String favoriteNum = courses.getFavoriteNum();
				String hasLaud = courses.getHasLaud();
				String hasTread = courses.getHasTread();
				String hasDiscount = courses.getHasDiscount();
				String isListen = courses.getIsListen();
				String playTimes = courses.getPlayTimes();

				String orgCeinID = courses.getOrg_ceinID();

				map.put("orgCeinID", orgCeinID);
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

				list.add(map);

				imgList.add(url);

			}
		}
		uiHandler.sendEmptyMessage(LOAD_FINISH);

	}

	/**
	 * Rebuilds list and imgList from page 1 in mbGetFreeCourseList, replacing any appended pages,
	 * and sends a copy of the URLs to the worker so that later changes to imgList do not reach the
	 * download.
	 */
	public void setAdapter() {
		ArrayList<Courses> CoursesList = mbGetFreeCourseList.getFreeCourse()
				.getCourses();
		// A null course list leaves list, imgList and the adapter as they were and sends no
		// message.
		if (CoursesList == null) {

		} else {
			// With page_size 10, a response of fewer than 10 courses, e.g. 7, sends GONE, which
			// hides the list footer.
			if (CoursesList.size() < page_size) {
				uiHandler.sendEmptyMessage(GONE);
			}

			list.clear();
			imgList.clear();
			if (CoursesList.size() == 0) {
			} else {

				for (int i = 0; i < CoursesList.size(); i++) {
					Map<String, String> map = new HashMap<String, String>();
					Courses courses = CoursesList.get(i);

					String proname = courses.getSpeeker();
					String type = courses.getCourseTypeName();
					String name = courses.getCourseName();
					String support = new StringBuilder(
							String.valueOf(courses.getLaudNum())).toString();
					String notsupport = new StringBuilder(
							String.valueOf(courses.getThreadNum())).toString();
					String url = courses.getImgUrl();
					String coursecode = courses.getCourseCode();
					String coursechapters = courses.getChapterNum();
					String getUpdateTime = courses.getUpdateTime();

					String listenNum = courses.getListenNum();
					String favoriteNum = courses.getFavoriteNum();
					String hasLaud = courses.getHasLaud();
					String hasTread = courses.getHasTread();
					String hasDiscount = courses.getHasDiscount();
					String isListen = courses.getIsListen();
					String playTimes = courses.getPlayTimes();

					String orgName = courses.getOrgName();
					String orgCeinID = courses.getOrg_ceinID();

					map.put("orgCeinID", orgCeinID);
					map.put("playTimes", playTimes);
					map.put("isListen", isListen);
					map.put("hasDiscount", hasDiscount);
					map.put("name", name);
					map.put("type", type);
					map.put("support", support);
					map.put("notsupport", notsupport);
					map.put("url", url);
					map.put("orgName", orgName);
					map.put("coursecode", coursecode);
					map.put("proname", proname);
					map.put("coursechapters", coursechapters);
					map.put("getUpdateTime", getUpdateTime);

					map.put("listenNum", listenNum);
					map.put("favoriteNum", favoriteNum);
					map.put("hasLaud", hasLaud);
					map.put("hasTread", hasTread);

					list.add(map);

					imgList.add(url);

				}
			}
			myHandler.obtainMessage(ReFresh, new ArrayList<String>(imgList)).sendToTarget();

		}
	}

	/**
	 * Main-thread side of the message flow, where every worker result arrives and the views are
	 * changed.
	 */
	private Handler uiHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ReFreshList_Finish:

				// A refreshed page 1 resets paging, so the next load-more asks for page 2.
				page = 2;
				setAdapter();

				break;
			case LOAD_FINISH:
				// A new adapter is built over list and the current bitmaps and bound again, rather
				// than only notified.
				adapter = zUtil.getFreeAdapter(list, getActivity(),
						bitmapList, mCourse_Callbacks);
				adapter.notifyDataSetChanged();
				mXListView.setAdapter(adapter);
				mXListView.stopLoadMore();
				// page grows only after a page has been appended, e.g. from 2 to 3 once page 2 is
				// in list.
				page++;
				break;
			case ReFresh_Finish:
				// The downloaded bitmaps replace bitmapList, in the order of the URL list sent
				// with ReFresh.
				bitmapList = (List<Bitmap>) msg.obj;
				adapter = zUtil.getFreeAdapter(list, getActivity(),
						bitmapList, mCourse_Callbacks);
				adapter.notifyDataSetChanged();
				mXListView.setAdapter(adapter);
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				// From here on, layout_free_empty_viewInfo shows whenever the adapter has no rows.
				mXListView
						.setEmptyView(layout_free_empty_viewInfo);
				break;

			case STOP:
				mXListView.stopRefresh();
				mXListView.stopLoadMore();
				break;
			case LOAD_MORE_Finish:
				LoadMore();
				break;
			case GONE:
				mXListView.setGONE();
				break;
			}
		}

	};

	/**
	 * Implemented by the host activity, which receives the clicked row's map.
	 */
	public interface Course_Callbacks {

		public void onItemSelected(Map<String, String> item);

	}

	@Override
	public void onRefresh(XListView_noVPager xlistview) {
		// Shows the base time of the last successful response before page 1 is requested again on
		// the worker.
		xlistview.setRefreshTime(basetime);
		myHandler.sendEmptyMessage(ReFreshList);
	}

	@Override
	public void onLoadMore(XListView_noVPager xlistview) {
		xlistview.setRefreshTime(basetime);
		// The worker fetches the page held in page; the result returns as LOAD_MORE_Finish or
		// STOP.
		myHandler.sendEmptyMessage(LOAD_MORE);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
	}

}
