/*
 * Shows a searched course list in a pull-to-refresh, load-more list and hands a tapped row to the
 * host activity. The constructor stores the first reply, and onCreateView turns it into row maps
 * through setAdapter. A refresh or load-more request is posted to MyHandler on a background
 * HandlerThread, which fetches a page. On success it replaces mbGetAllCourseList and signals
 * uiHandler, which rebuilds the rows (setAdapter) or appends them (LoadMore) and stops the list's
 * spinners. Both threads use mbGetAllCourseList, page and basetime.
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

import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.organzation.PersionCenterActivity;
import com.telmevia.classcloud.vo.Courses;
import com.telmevia.classcloud.vo.MbGetAllCourseList;
import com.telmevia.cloudclass.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 搜课界面：显示搜索到的动态列表
 */
@SuppressLint("ValidFragment")
public class SelectCourse_itemFrag extends Fragment implements XListView_noVPager.IXListViewListener{
	XListView_noVPager mXListView;
	private BaseAdapter adapter;
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private zqb_Util zUtil;
	private MbGetAllCourseList mbGetAllCourseList;
	/**
	 * Base time from the latest successful reply, shown as the refresh time on the next pull.
	 */
	private String basetime = "";
	private HandlerThread handlerThread;
	private MyHandler myHandler;
	private HttpUtils httpUtils;
	/**
	 * Next page number for load-more. Page 1 comes from the initial or refreshed data, so it
	 * starts at 2. After loading page 2, LOAD_FINISH makes it 3, and a refresh resets it to 2.
	 */
	private int page = 2;
	/**
	 * Filled only by the result of a ReFresh message and shared with the adapter.
	 */
	private List<Bitmap> bitmapList = new ArrayList<Bitmap>();
	/**
	 * Image URLs in the same order as the rows in list, used as the input for a bitmap download.
	 */
	private List<String> imgList = new ArrayList<String>();
	/**
	 * Sent as proCode and keyword in every request.
	 */
	private String code,key="";
	private Course_Callbacks mCourse_Callbacks;
	private Handler mHandler;
	private static final int ReFresh = 100;
	private static final int ReFreshList = 102;
	private static final int LOAD_MORE = 103;
	private static final int STOP = 105;
	private static final int LOAD_FINISH = 106;
	private static final int LOAD_MORE_Finish = 108;
	private static final int GONE=109;
	/**
	 * Rows asked for per request. A reply shorter than this hides the footer.
	 */
	private int page_size=10;
	private static final int ReFreshList_Finish = 101;
	private XListView_noVPager.IXListViewListener mListViewListener;
	private static final int ReFresh_Finish = 104;
	/**
	 * Bound to the looper of the thread that builds the fragment. Every view change and adapter
	 * update goes through here.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GONE:
				//当前页数据已经加载完成，隐藏footerview
				mXListView.setGONE();
				break;
			// A new first page has replaced mbGetAllCourseList, so the rows are rebuilt and the
			// next load-more asks for page 2 again.
			case ReFreshList_Finish:

				page = 2;
				setAdapter();
				break;
			case LOAD_FINISH:

				adapter.notifyDataSetChanged();
				mXListView.stopLoadMore();
				page += 1;
				break;
			case ReFresh_Finish:

				// Only the ReFresh path puts a bitmap list in obj. The ReFresh_Finish message
				// sent by setAdapter is empty, so obj is null then.
				if (msg.obj != null) {
					bitmapList.clear();
					bitmapList.addAll((List<Bitmap>) msg.obj);
				}
				// 刷新成功后的代码
				adapter.notifyDataSetChanged();
				mXListView.stopRefresh();
				mXListView.stopLoadMore();
				break;
			// A failed or rejected request still has to end the refresh and load-more indicators.
			case STOP:
				mXListView.stopRefresh();
				mXListView.stopLoadMore();
				break;
			// LoadMore runs here on this handler's thread, not on the background thread that
			// fetched the data.
			case LOAD_MORE_Finish:

				LoadMore();

				break;
			default:
				break;
			}

		};
	};
	
	@SuppressLint("ValidFragment")
	public SelectCourse_itemFrag(MbGetAllCourseList mbGetAllCourseList,
			String code,String key,String type) {
		// The retained instance keeps code, key and the last reply when its activity is recreated,
		// and onCreateView rebuilds the rows from them.
		setRetainInstance(true);
		this.mbGetAllCourseList = mbGetAllCourseList;
		this.code = code;
		this.key=key;
	}

	public interface Course_Callbacks {

		void onItemSelectedCourse(Map<String, String> map);
	}

	/**
	 * The host activity must implement Course_Callbacks, or this cast throws ClassCastException.
	 * onAttach runs before onCreateView, so the adapter gets a non-null callback.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// 成功添加后，此处已经建立连接
		mCourse_Callbacks = (Course_Callbacks) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mCourse_Callbacks = null;
	}

	/**
	 * Each onCreateView starts a new HandlerThread, so the old one is stopped when its view goes
	 * away.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (handlerThread != null) {
			handlerThread.quit();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// A new background thread and MyHandler are made for each view.
		View contextView = inflater.inflate(R.layout.selectcourse_itemfrag,null);
		zUtil = new zqb_Util(getActivity().getApplicationContext());
		handlerThread = new HandlerThread("thread");
		handlerThread.start();
		myHandler = new MyHandler(uiHandler, handlerThread.getLooper());
		
		mXListView = (XListView_noVPager)contextView.findViewById(R.id.xListView);
		// The retained fragment may still hold rows from an earlier view, so the lists are emptied
		// before the adapter is built around them.
		list.clear();
		imgList.clear();
		bitmapList.clear();
		adapter = zUtil.getSelectAdapter(list, getActivity().getApplicationContext(),
				bitmapList,mCourse_Callbacks);
		mXListView.setAdapter(adapter);
		mXListView.setPullLoadEnable(true);
		mXListView.setXListViewListener(this);
		//绑定点击事件
		mXListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						@SuppressWarnings("unchecked")
						HashMap<String, String> map = (HashMap<String, String>) parent
								.getItemAtPosition(position);
						// the host reads the row's name, tread count and code under these names
						map.put("title", map.get("name"));
						map.put("nosupport", map.get("notsupport"));
						map.put("code", map.get("coursecode"));
						mCourse_Callbacks.onItemSelectedCourse(map);
					}
				});
		// Fills the rows from the reply given to the constructor, or from the last successful
		// refresh.
		setAdapter();
		return contextView;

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
	 * 加载更多方法
	 */
	public void LoadMore() {
		// Holds only the latest fetched page, so the rows already in list are left and the new
		// ones are appended.
		ArrayList<Courses> CoursesList = mbGetAllCourseList.getMyCourse().getCourses();
		// A page holds at most page_size entries, so only a shorter one is the last page. With
		// page_size 10, 7 results hide the footer and 10 keep it.
		if(CoursesList.size()<page_size){
			uiHandler.sendEmptyMessage(GONE);
		}
		//如果加载更多的结果不为0
		if(CoursesList.size()!=0){
			for (int i = 0; i < CoursesList.size(); i++) {
				Map<String, String> map = new HashMap<String, String>();
				Courses courses = CoursesList.get(i);
				String type = courses.getCourseTypeName();
				String name = courses.getCourseName();
				String support = "" + courses.getLaudNum();
				String notsupport = "" + courses.getThreadNum();
				String url = courses.getImgUrl();
				String hasDiscount = courses.getHasDiscount();
				String code = courses.getCourseCode();
				String proname = courses.getSpeeker();
				String chapternum = courses.getChapterNum();
				String playTimes = courses.getPlayTimes();
				String orgCeinID = courses.getOrg_ceinID();
				//查询返回数据增加机构机构ID
				map.put("orgCeinID", orgCeinID);   
				map.put("playTimes", playTimes);
				map.put("name", name);
				map.put("type", type);
				map.put("support", support);
				map.put("notsupport", notsupport);
				map.put("url", url);
				map.put("hasDiscount", hasDiscount);
				map.put("coursecode", code);
				map.put("proname", proname);
				map.put("coursechapters", chapternum);
				list.add(map);
				imgList.add(url);
			}
		}

		// Sent even when the page is empty, so the load-more indicator always stops.
		uiHandler.sendEmptyMessage(LOAD_FINISH);


	}

	/**
	 * 适配器事件
	 */
	public void setAdapter() {
		// Replaces all rows with the current reply. bitmapList is not changed here.
		ArrayList<Courses> CoursesList = mbGetAllCourseList.getMyCourse().getCourses();
		//如果总数据小于单页加载数据，则加载完成后，隐藏footerview
		if(CoursesList.size()<page_size){
			uiHandler.sendEmptyMessage(GONE);
		}
		list.clear();
		imgList.clear();
		if(CoursesList.size()!=0){
			for (int i = 0; i < CoursesList.size(); i++) {
				Map<String, String> map = new HashMap<String, String>();
				Courses courses = CoursesList.get(i);
				String type = courses.getCourseTypeName();
				String name = courses.getCourseName();
				String support = "" + courses.getLaudNum();
				String notsupport = "" + courses.getThreadNum();
				String url = courses.getImgUrl();
				String hasDiscount = courses.getHasDiscount();
				String code = courses.getCourseCode();
				String proname = courses.getSpeeker();
				String chapternum = courses.getChapterNum();
				String getUpdateTime = courses.getUpdateTime();
				String playTimes = courses.getPlayTimes();
				String orgCeinID = courses.getOrg_ceinID();
				//查询返回数据增加机构机构ID
				map.put("orgCeinID", orgCeinID);   
				map.put("playTimes", playTimes);
				map.put("name", name);
				map.put("type", type);
				map.put("support", support);
				map.put("notsupport", notsupport);
				map.put("url", url);
				map.put("hasDiscount", hasDiscount);
				map.put("coursecode", code);
				map.put("proname", proname);
				map.put("coursechapters", chapternum);
				map.put("getUpdateTime", getUpdateTime);
				list.add(map);
				imgList.add(url);
			}
		}

		// Sent without obj, so the ui handler keeps the existing bitmaps and only redraws.
		uiHandler.sendEmptyMessage(ReFresh_Finish);

	}

	
	@Override
	public void onRefresh(XListView_noVPager xlistview) {
		xlistview.setRefreshTime(basetime);
		// The request runs on the background thread. The result comes back through uiHandler.
		myHandler.sendEmptyMessage(ReFreshList);
	}

	@Override
	public void onLoadMore(XListView_noVPager xlistview) {
		xlistview.setRefreshTime(basetime);
		myHandler.sendEmptyMessage(LOAD_MORE);
	}

	/**
	 * 多线程内部类
	 */
	private class MyHandler extends Handler {

		/**
		 * Runs on handlerThread's looper, so the blocking HTTP calls stay off the thread that owns
		 * the views.
		 */
		private Handler uiHandler;

		public MyHandler(Handler uiHandler, Looper looper) {
			super(looper);
			this.uiHandler = uiHandler;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ReFreshList:// 在线程里面重新请求json，并解析

				// A refresh always asks for page 1 with the fixed filter value -1.
				Map<String, Object> requestParams = new HashMap<String, Object>();
				requestParams.put("page", "1");
				requestParams.put("pageSize",Integer.toString(page_size));
				requestParams.put("proCode", code);
				requestParams.put("keyword", key);
				requestParams.put("ishasDiscount", "-1");

				String requestString_soap = null;
				JSONObject object_soap = null;
				MbGetAllCourseList mbGetAllCourseList_1 = null;
				try {
					// The organisation ID comes from a static field of PersionCenterActivity.
					requestString_soap = HttpUtils.post_CeinID("mbGetAllCourseList", "", requestParams,
							PersionCenterActivity.orgCeinID);
					object_soap = new JSONObject(requestString_soap);
					mbGetAllCourseList_1 = new MbGetAllCourseList(object_soap);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				// If the request or parsing throws, mbGetAllCourseList keeps its earlier value,
				// and only a new reply is checked here.
				if (mbGetAllCourseList_1!=null&&(mbGetAllCourseList_1.getHeader().getOperTag() == 0)) {

					mbGetAllCourseList = mbGetAllCourseList_1;
					basetime = mbGetAllCourseList.getMyCourse().getBaseTime();
					uiHandler.sendEmptyMessage(ReFreshList_Finish);
				} else {
					uiHandler.sendEmptyMessage(STOP);
				}

				break;
			case ReFresh:

				List<Bitmap> tempList = new ArrayList<Bitmap>();
				// Downloads run in order on this thread, one per URL in imgList.
				tempList = zUtil.downloadBitmap(imgList, getActivity());
				Message msg_lv = new Message();
				msg_lv.obj = tempList;
				msg_lv.what = ReFresh_Finish;
				uiHandler.sendMessage(msg_lv);
				break;

			case LOAD_MORE:
				//发送post请求，获取加载更多数据
				Map<String, Object> requestParams_2 = new HashMap<String, Object>();
				// Reads page, which the ui handler advances, so the page number is taken when the
				// request is made.
				requestParams_2.put("page", String.valueOf(page));
				requestParams_2.put("pageSize",Integer.toString(page_size));
				requestParams_2.put("proCode", code);
				requestParams_2.put("keyword", key);
				requestParams_2.put("ishasDiscount", "-1");
				
				String 	requestString_soap_2 = null;
				JSONObject object_soap_2 = null;
				MbGetAllCourseList mbGetAllCourseList_2 = null;
				try {
					requestString_soap_2 = HttpUtils.post_CeinID("mbGetAllCourseList", "", requestParams_2,
							PersionCenterActivity.orgCeinID);
					object_soap_2 = new JSONObject(requestString_soap_2);
					mbGetAllCourseList_2 = new MbGetAllCourseList(object_soap_2);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A reply with a page count of 0 is treated like a failure, so the shown rows and
				// page stay unchanged.
				if (mbGetAllCourseList_2 != null
						&& mbGetAllCourseList_2.getMyCourse().getPageCount() != 0
						&&( mbGetAllCourseList_2.getHeader().getOperTag() == 0)) {
					mbGetAllCourseList=mbGetAllCourseList_2;
					basetime = mbGetAllCourseList.getMyCourse().getBaseTime();
					uiHandler.sendEmptyMessage(LOAD_MORE_Finish);
				} else {
					uiHandler.sendEmptyMessage(STOP);
				}
				break;

			default:
				break;
			}

		}

	}

}
