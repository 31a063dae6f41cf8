/*
 * Shows a paged list of courses for one organisation, fetched from the mbcourseAllList service,
 * and hands row clicks and back presses to the host activity. Network and image work run on a
 * private HandlerThread through MyHandler, which posts result codes to uiHandler. uiHandler then
 * rebuilds or extends the rows and drives the XListView footer and indicators. onCreateView
 * requests page 1 (ReFreshList), onLoadMore requests curPage+1 (LOAD_MORE) and onResume asks for
 * row images (ReFresh). The latest response sits in mbcourseAllList, while list and imgList hold
 * one row map and one image URL per course at matching indexes.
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
import android.widget.TextView;
import android.widget.Toast;

import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.view.CustomProgressDialog;
import com.zalrovik.mycloudclassroom.xlistview.XListView;
import com.zalrovik.mycourse.zqb.zqb_Util;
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

import org.json.JSONObject;

/**
 * 消息通知课程
 */
@SuppressLint("ValidFragment")
public class MsgCoursesActivity extends Fragment implements XListView.IXListViewListener{
	/**
	 * ReFresh, ReFreshList and LOAD_MORE are handled by MyHandler on the worker thread; the other
	 * codes are handled by uiHandler.
	 */
	private static final int ReFresh = 100;		//刷新
	private static final int ReFreshList = 102;	//请求更新列表
	private static final int ReFreshList_Finish = 101;	//列表更新完成
	private static final int ReFresh_Finish = 104;		//刷新完成
	private static final int LOAD_MORE = 103;		//加载更多
	private static final int STOP = 105;		//刷新完毕
	private static final int LOAD_FINISH = 106;		//加载更多完成
	private static final int GONE = 109;		//隐藏加载更多
	private static final int LOAD_MORE_Finish = 110;		//加载更多完成
	private static final int VISIBLE = 201;	//可见
	
	private Button boutique_btn_back;
	private TextView head_title_text;	//自定义标型栏标题
	/**
	 * Row maps fed to the adapter; setAdapter replaces them with the current page and LoadMore
	 * appends each further page.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private String key = "";	//搜索关键字
	/**
	 * Bitmaps downloaded for imgList by the ReFresh message; every adapter built here is given
	 * this list.
	 */
	private List<Bitmap> bitmapList = new ArrayList<Bitmap>(); 
	/**
	 * Image URLs in row order; also the lock shared by setAdapter and the ReFresh download, so a
	 * download copies a complete list rather than one mid-rebuild.
	 */
	private List<String> imgList = new ArrayList<String>(); 	//图片地址
	private zqb_Util zUtil;
	private BaseAdapter adapter;	// BaseAdapter To View
	private LoadImg util = new LoadImg(getActivity());	//加载图像
	/**
	 * Rows asked for per request; also the threshold below which setAdapter hides the footer.
	 */
	private int page_size = 10 ;
	/**
	 * Sent as courseTypeCode only for later pages; the page-1 request sends an empty code.
	 */
	private String proCode = "-1";	//课程类型
	private MyHandler myHandler;
	private HandlerThread handlerThread;
	private XListView mXListView;
	private CustomProgressDialog mProgressDialog;
	private Handler mHandler;
	/**
	 * Latest accepted response; its curPage and pageCount decide whether another page is fetched
	 * and whether the footer shows. Written on the worker thread, read on the UI thread.
	 */
	private MbcourseAllList mbcourseAllList;	//公开课接口返回
	private String orgCeinID = "";	//机构编号
	//点击事件侦听
	View.OnClickListener myOnClickListener = new  View.OnClickListener(){
		@Override
		public void onClick(View v) {
			// The back button is the only view wired to this listener; it asks the host to go back
			// by passing a map holding back=1.
			switch (v.getId()) {
			case R.id.boutique_btn_back:
				HashMap<String,String> data = new HashMap<String,String>();
				data.put("back", "1");
				recommendation_Callbacks.onToActivityfragment(data);//返回
				break;
			}
		}	
	};
	/**
	 * Host activity's callback, set in onAttach and cleared in onDetach; it receives back requests
	 * and the row map of a clicked course.
	 */
	private RecommendationActivity.Recommendation_Callbacks recommendation_Callbacks;
	/**
	 * setRetainInstance keeps this instance and its fields across configuration changes, so only
	 * the view setup in onCreateView reruns. This constructor leaves orgCeinID empty, and every
	 * request then sends that empty value.
	 */
	public MsgCoursesActivity(){
		setRetainInstance(true);
	}
    /**
     * Stores the organisation code sent with every course-list request.
     */
    public MsgCoursesActivity(String orgCeinID){
        setRetainInstance(true);
        this.orgCeinID = orgCeinID;
    }
	/**
	 * Each call builds a fresh worker thread and handler, which onDestroyView ends, then posts
	 * ReFreshList so page 1 is fetched off the main thread. Because the instance is retained, the
	 * row, URL and bitmap lists are cleared here before the new list view is filled.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contextView = inflater.inflate(R.layout.myrecomment_layout, container, false);
		zUtil = new zqb_Util(getActivity().getApplicationContext());
		handlerThread = new HandlerThread("thread");
		handlerThread.start();
		myHandler = new MyHandler(uiHandler, handlerThread.getLooper());
		mXListView = (XListView) contextView.findViewById(R.id.boutique_xlistview);
		boutique_btn_back = (Button)contextView.findViewById(R.id.boutique_btn_back);//返回按钮
		boutique_btn_back.setOnClickListener(myOnClickListener);
		head_title_text = (TextView)contextView.findViewById(R.id.head_title_text);
		head_title_text.setText("消息课程"); //标题设置
		list.clear();
		imgList.clear();
		bitmapList.clear();
		// Only pulling up to load more is enabled; pulling down to refresh is turned off.
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(false);
		mXListView.setXListViewListener(this);
		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Rows are the HashMaps built in setAdapter and LoadMore, so the cast holds for
				// them; the map goes to the host unchanged.
				HashMap<String, String> map = (HashMap<String, String>) arg0.getItemAtPosition(arg2);
				recommendation_Callbacks.onItemSelected(map);
			}	
		});
		mProgressDialog = new CustomProgressDialog(getActivity());
		mProgressDialog.setCancelable(true);
		// Shows the shared progress dialog; the fetch methods close it with closeDialog after a
		// request.
		CustomProgressDialog.createDialog(getActivity());
		myHandler.sendEmptyMessage(ReFreshList);
		return contextView;
	}
	/**
	 * The host must implement Recommendation_Callbacks, otherwise this cast throws
	 * ClassCastException.
	 */
	public void onAttach(Activity activity){
		super.onAttach(activity);
		recommendation_Callbacks = (RecommendationActivity.Recommendation_Callbacks) activity;
	}
	public void onDetach(){
		super.onDetach();
		recommendation_Callbacks=null;
	}
	public void onDestroyView(){
		super.onDestroyView();
		// Stops the worker looper; messages still queued for myHandler are dropped.
		handlerThread.quit();
	}
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
	}
	public void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
	}
	//加载更多
	public void LoadMore(){
		ArrayList<Courses> CoursesList = mbcourseAllList.getMyCourse().getCourses();		//公开课列表
		if(mbcourseAllList.getMyCourse().getCurPage()>=mbcourseAllList.getMyCourse().getPageCount()){
			uiHandler.sendEmptyMessage(GONE);		//没有数据，隐藏更多
		}else{
			uiHandler.sendEmptyMessage(VISIBLE);
		}
		if(CoursesList.size() != 0){
			for (int i = 0; i < CoursesList.size(); i++) {
				Map<String, String> map = new HashMap<String, String>();
				Courses courses =CoursesList.get(i);
				String proname = courses.getSpeeker();		//讲师
				String type= courses.getCourseTypeName();		//类型
				String name =courses.getCourseName();		//课程名字
				// Counts are numbers turned into text, e.g. 12 becomes "12".
				String support = courses.getLaudNum()+"";		//支持数量
				String notsupport = courses.getThreadNum()+"";	//取消支持数量
				String url = courses.getImgUrl();		//图片地址
				String coursecode = courses.getCourseCode(); //课程编码
				String coursechapters = courses.getChapterNum();//课程章节
				String listenNum = courses.getListenNum();//课程学习人数
				String favoriteNum = courses.getFavoriteNum();	//课程喜爱人数
				String hasLaud = courses.getHasLaud();		//当前是否点支持
			    String hasTread = courses.getHasTread();	//当前是否点取消支持
			    String orgName = courses.getOrgName();	//机构
			    String orgCeinID = courses.getOrg_ceinID(); //机构CeinID
			    String speakerid = courses.getSpeekerCeinID(); //讲师CeinID
			    String hasDiscount = courses.getHasDiscount();	//是否有折扣
			    String isListen = courses.getIsListen();
			    String playTimes =  courses.getPlayTimes();		//播放时长
			    map.put("playTimes",playTimes);
			    map.put("isListen",isListen);
			    map.put("hasDiscount",hasDiscount);
			    map.put("name", name);
			    map.put("type", type);
			    map.put("support", support);
			    map.put("notsupport", notsupport);
			    map.put("url", url);
			    map.put("coursecode", coursecode);
			    map.put("proname", proname);
			    map.put("coursechapters", coursechapters);
			    map.put("listenNum", listenNum);		//听课人群
			    map.put("favoriteNum", favoriteNum);	//收藏人数
			    map.put("hasLaud", hasLaud);	//当前是否点喜欢
			    map.put("hasTread", hasTread);	//当前是否点取消喜欢
			    map.put("orgName", orgName);	//机构
			    map.put("orgCeinID", orgCeinID);
			    map.put("speakerid", speakerid);
			    list.add(map);
			    // Keeps imgList index-aligned with list for the image download.
			    imgList.add(url);
			}
		}
	}
	/**
	 * Rebuilds the rows from mbcourseAllList on the UI thread after ReFreshList_Finish, dropping
	 * all appended pages. A null course list leaves the old rows in place.
	 */
	public void setAdapter(){
		ArrayList<Courses> CoursesList = mbcourseAllList.getMyCourse().getCourses();		//公开课列表
		if(CoursesList != null){
			// With page_size 10, a first page of fewer than 10 rows (the only one) hides the
			// load-more footer.
			if(CoursesList.size()<page_size){
				uiHandler.sendEmptyMessage(GONE);		//不超过一页隐藏更多
			}
			// Clearing and refilling both lists under the imgList lock keeps the ReFresh copy from
			// seeing them half rebuilt.
			synchronized (imgList) {
			list.clear();
			imgList.clear();
			if(CoursesList.size() != 0){
				for (int i = 0; i < CoursesList.size(); i++) {
					Map<String, String> map = new HashMap<String, String>();
					Courses courses =CoursesList.get(i);
					String proname = courses.getSpeeker();		//讲师
					String speakerid = courses.getSpeekerCeinID(); //讲师CeinID
					String type= courses.getCourseTypeName();		//类型
					String name =courses.getCourseName();		//课程名字
					String support = courses.getLaudNum()+"";		//支持数量
					String notsupport = courses.getThreadNum()+"";	//取消支持数量
					String url = courses.getImgUrl();		//图片地址
					String coursecode = courses.getCourseCode(); //课程编码
					String coursechapters = courses.getChapterNum();//课程章节
					String getUpdateTime = courses.getUpdateTime();//课程更新时间
					String  listenNum = courses.getListenNum();//课程学习人数
					String favoriteNum = courses.getFavoriteNum();	//课程喜爱人数
			        String hasLaud = courses.getHasLaud();		//当前是否点支持
			        String hasTread = courses.getHasTread();	//当前是否点取消支持
			        String orgName = courses.getOrgName();	//机构
			        String orgCeinID = courses.getOrg_ceinID(); //机构CeinID
			        String hasDiscount =courses.getHasDiscount();	//是否有折扣
			        String isListen =courses.getIsListen();
			        String playTimes =  courses.getPlayTimes();		//播放时长
			        map.put("playTimes",playTimes);
				    map.put("isListen",isListen);
			        map.put("hasDiscount",hasDiscount);
				    map.put("name", name);
				    map.put("type", type);
				    map.put("support", support);
				    map.put("notsupport", notsupport);
				    map.put("url", url);
				    map.put("coursecode", coursecode);
				    map.put("proname", proname);
				    map.put("coursechapters", coursechapters);
				    map.put("getUpdateTime", getUpdateTime);
				    map.put("listenNum", listenNum);		//听课人群
				    map.put("favoriteNum", favoriteNum);	//收藏人数
				    map.put("hasLaud", hasLaud);	//当前是否点喜欢
				    map.put("hasTread", hasTread);	//当前是否点取消喜欢
				    map.put("orgName", orgName);	//机构
				    map.put("orgCeinID", orgCeinID);
				    map.put("speakerid", speakerid);
				    list.add(map);
				    imgList.add(url);
				}
			}
			}
		}
	}
	/**
	 * Posts ReFresh on every resume, so images are downloaded for whatever imgList holds when the
	 * worker reaches that message. On first show it is queued behind the ReFreshList sent from
	 * onCreateView.
	 */
	public void onResume(){
		super.onResume();
		myHandler.sendEmptyMessage(ReFresh);
	}
	//加载列表
	public void loadmoreCourseList(){
		// Runs on the worker thread. With no response yet, or once curPage has reached pageCount,
		// it only stops the indicators and hides the footer. Otherwise it asks for the next page:
		// curPage 2 of pageCount 3 sends page "3" with page_size, key and proCode.
		if (mbcourseAllList==null) {
			uiHandler.sendEmptyMessage(STOP);
			uiHandler.sendEmptyMessage(GONE);
		}else{
			if(mbcourseAllList.getMyCourse().getCurPage()>=mbcourseAllList.getMyCourse().getPageCount()){
				uiHandler.sendEmptyMessage(STOP);
				uiHandler.sendEmptyMessage(GONE);
			}else{
				Map<String, Object> map3 = new HashMap<String, Object>();
				map3.put("page", mbcourseAllList.getMyCourse().getCurPage()+1+"");
				map3.put("pageSize", Integer.toString(page_size));
				map3.put("keyword", key);
				map3.put("courseTypeCode", proCode);
				MbcourseAllList mbcourseAllList1 = null;
		        try {
		        	// Any network or JSON parse exception lands in the catch, which reports
		        	// failure, stops loading and returns without touching mbcourseAllList.
		        	String soapObject = HttpUtils.post_CeinID( "mbcourseAllList", "", map3,orgCeinID);
		        	mbcourseAllList1 = new MbcourseAllList(new JSONObject(soapObject));
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(
							getActivity(),
							"获取数据失败！", Toast.LENGTH_SHORT).show();
					uiHandler.sendEmptyMessage(GONE);
					uiHandler.sendEmptyMessage(STOP);
					// 请求失败时没有结果可用
					CustomProgressDialog.closeDialog(getActivity());
					return;
				}
		        // A page counts only if pageCount is nonzero and operTag is 0; it then replaces
		        // mbcourseAllList, so LoadMore and the next curPage read that page. Otherwise the
		        // server's operDesc is shown and the old response is kept, so the next pull asks
		        // for the same page again.
		        if(mbcourseAllList1.getMyCourse().getPageCount()!=0 && mbcourseAllList1.getHeader().getOperTag() == 0.0){
			        mbcourseAllList = mbcourseAllList1;
				    uiHandler.sendEmptyMessage(LOAD_MORE_Finish);
		        }else{
		        	Toast.makeText(
							getActivity(),
							mbcourseAllList1.getHeader().getOperDesc(), Toast.LENGTH_SHORT).show();
		        	uiHandler.sendEmptyMessage(STOP);
		        }
				CustomProgressDialog.closeDialog(getActivity());
			}
		}
	}
	//获取列表
	public void getmbAllCourseList() {
		// Runs on the worker thread and always asks for page 1 with every course type.
		Map<String, Object> map_2 = new HashMap<String, Object>();
		map_2.put("page", "1"); // 设置当前第几页
		map_2.put("pageSize", Integer.toString(page_size));	//设置每页显示的数据数量
		map_2.put("keyword", key); // 查询的关键字keyword
		map_2.put("courseTypeCode", ""); // 课程类型 空：所有
		try {
			String result_4 = HttpUtils.post_CeinID("mbcourseAllList", "", map_2,orgCeinID);
			mbcourseAllList = new MbcourseAllList(new JSONObject(result_4));
		} catch (Exception e) {
			// On failure mbcourseAllList keeps its earlier value, so the check below can still
			// post ReFreshList_Finish and rebuild rows from the previous response.
			e.printStackTrace();
			Toast.makeText(
					getActivity(),
					"获取数据失败！", Toast.LENGTH_SHORT).show();
			uiHandler.sendEmptyMessage(STOP);
		}
		if (mbcourseAllList != null) {
			// A nonzero operTag posts nothing, so the rows stay as they were.
			if (mbcourseAllList.getHeader().getOperTag() != 0) {
			} else {
				uiHandler.sendEmptyMessage(ReFreshList_Finish);
			}
		}
		// 关闭ProgressDialog
		CustomProgressDialog.closeDialog(getActivity());
	}
	//获取当前时间
	@SuppressLint("SimpleDateFormat")
	public String getCurrentTime(){
		// Formats year, month and day with Chinese unit characters, then 24-hour time and a
		// trailing space; shown as the list's last-updated text.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss ");
		Date     curDate = new Date(System.currentTimeMillis());//获取当前时间 
		String str = formatter.format(curDate); 
		return str;
	}
	//程序后台加载数据
	private class MyHandler extends Handler {
		/**
		 * The same uiHandler as the outer field, passed in by onCreateView; MyHandler itself runs
		 * on handlerThread's looper, so its cases may block on the network.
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
				List<Bitmap> tempList = new ArrayList<Bitmap>();
				// After detachment getActivity returns null, and the download is skipped with no
				// reply.
				Activity activity = getActivity();
				if (activity == null) {
					break;
				}
				List<String> urls;
				// Copying the URLs under the lock lets the download run without blocking
				// setAdapter on the UI thread.
				synchronized (imgList) {
					urls = new ArrayList<String>(imgList);
				}
				// The bitmaps go back to the UI thread as the message object.
				tempList = zUtil.downloadBitmap(urls,activity.getApplicationContext());
				Message msg_2 = new Message();
				msg_2.obj =tempList;
				msg_2.what= ReFresh_Finish;
				uiHandler.sendMessage(msg_2);
				break;
			case ReFreshList:
	    		getmbAllCourseList();
				break;
			case LOAD_MORE:
				loadmoreCourseList();
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Built with the no-argument Handler constructor, so it is bound to the looper of the thread
	 * that constructs the fragment and runs the list and adapter updates there.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ReFreshList_Finish:
				setAdapter();
				// Builds a new adapter over the rebuilt rows with the bitmaps from the last
				// download.
				adapter =zUtil.getCommendationAdapter(list,getActivity(),bitmapList,recommendation_Callbacks);
				mXListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				// The footer shows only while more pages remain, e.g. page 1 of 4 keeps it.
				if(mbcourseAllList.getMyCourse().getCurPage()>=mbcourseAllList.getMyCourse().getPageCount()){
					mXListView.setGONE();
				}else{
					mXListView.setVisible();
				}
				// Ends any refresh or load-more animation started by the pull.
				uiHandler.sendEmptyMessage(STOP);
				break;
			case LOAD_MORE_Finish:
				LoadMore();
				// the list takes in the page just appended
				mXListView.setAdapterKeepingPosition(adapter);
				uiHandler.sendEmptyMessage(STOP);
				break;
			case LOAD_FINISH:
				adapter = zUtil.getCommendationAdapter(list,getActivity(),bitmapList,recommendation_Callbacks);
				adapter.notifyDataSetChanged();
				mXListView.stopLoadMore();
				break;
			case STOP:
				mXListView.stopRefresh();
				mXListView.stopLoadMore();
				break;
			case ReFresh_Finish:
				//下载完成
				bitmapList =(List<Bitmap>)msg.obj;
				adapter =zUtil.getCommendationAdapter(list,getActivity(),bitmapList,recommendation_Callbacks);
				adapter.notifyDataSetChanged();
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				break;
			// Sent from the worker thread by loadmoreCourseList and from the UI thread by
			// setAdapter and LoadMore.
			case GONE:
				mXListView.setGONE();
				break;
			case VISIBLE:
				mXListView.setVisible();
				break;
			default:
				break;
			}
		}
	};
	@Override
	public void onRefresh(XListView xlistview) {	//下拉刷新
		xlistview.setRefreshTime(getCurrentTime());//设置当前时间
		// Reloads from page 1; pages loaded so far are dropped once setAdapter runs.
		myHandler.sendEmptyMessage(ReFreshList);	//更新云课程列表
	}
	@Override
	public void onLoadMore(XListView xlistview) {	//加载更多
		xlistview.setRefreshTime(getCurrentTime());//设置当前时间
		// The worker fetches the next page; the list grows only after LOAD_MORE_Finish.
		myHandler.sendEmptyMessage(LOAD_MORE);	//加载更多
	}
}
