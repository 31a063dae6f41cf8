/*
 * Shows the user's favourite courses in a pull-to-refresh, load-more list and reports taps to the
 * host activity. The constructor takes the first page of results, and onCreateView turns it into
 * row maps in the shared list that the adapter reads. Refresh and load-more requests go to
 * MyHandler on a background HandlerThread, which posts to the server. Results come back through
 * uiHandler messages or posted runnables, so Infolist, list and page change only on the UI thread.
 * The host must implement Course_Callbacks, and onCreateView must run before any refresh, because
 * it creates myHandler.
 */
package com.zalrovik.mycourse.mycollection;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.xlistview.XListView;
import com.zalrovik.mycourse.zqb.zqb_Util;
import com.telmevia.classcloud.vo.Courses;
import com.telmevia.classcloud.vo.MbGetMyFavorite;
import com.telmevia.cloudclass.utils.HttpUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class Mycollection_Frag extends Fragment implements XListView.IXListViewListener {
	/**
	 * Message codes: ReFresh, ReFreshList and LOAD_MORE are handled by MyHandler on the background
	 * thread; ReFresh_Finish, LOAD_FINISH, STOP and gone are handled by uiHandler.
	 */
	private static final int ReFresh = 100;
	private static final int ReFreshList = 102;
	private static final int LOAD_MORE = 103;
	private static final int ReFresh_Finish = 104;
	private static final int LOAD_FINISH = 105;
	private static final int STOP = 106;
	private static final int gone = 107;
	private List<Bitmap> bitmapList = new ArrayList<Bitmap>();

	/**
	 * Image URLs kept at the same indexes as the rows in list; the ReFresh case passes them to
	 * zUtil.downloadBitmap.
	 */
	private List<String> imgList = new ArrayList<String>();
	private zqb_Util zUtil;
	private LinearLayout layout_empty_viewInfo;
	private TextView textView_empty_ViewInfoText;
	private Course_Callbacks mCourse_Callbacks;
	private HandlerThread handlerThread;
	private MyHandler myHandler;
	private MbGetMyFavorite mbGetMyFavorite;
	private List<Courses> Infolist;
	private String key;
	private String CeinID;
	private String pwd;
	XListView myXListView = null;
	BaseAdapter adapter = null;
	/**
	 * The rows the adapter shows, one String map per course; the adapter holds this same object,
	 * so it must be cleared and filled, never replaced.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	/**
	 * Sent as baseTime only by load-more requests; refresh requests send an empty baseTime.
	 */
	private String basetime = "";
	/**
	 * Next page number for load-more. Refresh fetches page 1, so it resets this to 2, and each
	 * non-empty load-more page advances it by one on LOAD_FINISH.
	 */
	private int page = 2;

	/* The Activity container must implement this interface so this frag can deliver item selections */
	public interface Course_Callbacks {
		public void onItemSelected_mycollection_frag(Map<String, String> map);
	}
	
	/**
	 * setRetainInstance(true) keeps this instance, and its fields, across configuration changes.
	 * mbGetMyFavorite must carry a favourite list, because its courses are read here at once.
	 */
	public Mycollection_Frag(Context fa,MbGetMyFavorite mbGetMyFavorite,String key , String CeinID , String pwd ,String basetime) {
		setRetainInstance(true);
		this.mbGetMyFavorite =mbGetMyFavorite;
		this.Infolist=mbGetMyFavorite.getFavoriteList().getCourses();
		this.key=key;
		this.CeinID=CeinID;
		this.pwd=pwd;
		this.basetime = basetime;
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view_mycollection_frag = inflater.inflate(R.layout.mycollection_frag, container, false);
		zUtil = new zqb_Util(getActivity().getApplicationContext());
		 // Inflated with no parent; it is attached to the list's parent further down.
		 layout_empty_viewInfo = (LinearLayout)inflater.inflate(R.layout.custom_listview_empty_view, null);
		 textView_empty_ViewInfoText = (TextView)layout_empty_viewInfo.findViewById(R.id.custom_empty_view_textview_info);
		myXListView = (XListView) view_mycollection_frag.findViewById(R.id.course_homepage_xListView);
		// Because the instance is retained, onCreateView can run again with the old rows still
		// present; clearing stops setAdapter from stacking a second copy on them.
		list.clear();// 避免切换时出现混乱
		imgList.clear();
		bitmapList.clear();
		
		// A new background thread for each view; onDestroyView quits it, and onRefresh and
		// onLoadMore need myHandler to exist before they send to it.
		handlerThread = new HandlerThread("thread");
		handlerThread.start();
		myHandler = new MyHandler(uiHandler, handlerThread.getLooper());
		// The adapter must be assigned before setAdapter runs, because the ReFresh_Finish it
		// queues calls adapter.notifyDataSetChanged when the UI thread processes it.
		adapter = getResourceAdapter(list, getActivity().getApplicationContext(), bitmapList);
		myXListView.setAdapter(adapter);
		myXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id){   
				 @SuppressWarnings("unchecked")
				 HashMap<String,String>  map = (HashMap<String, String>) parent.getItemAtPosition(position);
				 mCourse_Callbacks.onItemSelected_mycollection_frag(map);  
			  }
		 });
		setAdapter();
		myXListView.setPullLoadEnable(true);
		myXListView.setPullRefreshEnable(true);
		myXListView.setXListViewListener(this);
		ViewGroup parentViewGroup = (ViewGroup)myXListView.getParent();
		textView_empty_ViewInfoText.setText("暂无收藏课程");
		// Added to the list's parent at full size so that setEmptyView can show it in place of the
		// list whenever the adapter count is 0.
		parentViewGroup.addView(layout_empty_viewInfo, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		myXListView.setEmptyView(layout_empty_viewInfo);
		return view_mycollection_frag;
	}
	
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
	}

	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	public void onDestroyView() {
		super.onDestroyView();
		handlerThread.quit();
	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity does not implement Course_Callbacks.
		mCourse_Callbacks= (Course_Callbacks) activity;
	}
	
	public void onDetach() {
		super.onDetach();
		// Cleared so that the fragment keeps no reference to the activity once detached.
		mCourse_Callbacks = null;
	 
	}
	
	public BaseAdapter getResourceAdapter(final List<Map<String, String>> list, final Context context, final List<Bitmap> bitmapList) {
		
		// The course_bg drawable is shown while an image loads, when the URL is empty or null, and
		// when loading fails; images are cached in memory and on disc.
		DisplayImageOptions option=new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.course_bg)
		.showImageForEmptyUri(R.drawable.course_bg)
		.showImageOnFail(R.drawable.course_bg)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.build();
		// Reads the list parameter live on every call, so changes to the fragment's list show
		// after notifyDataSetChanged without making a new adapter.
		BaseAdapter adapter = new BaseAdapter() {
			 // View holder cached in each row view's tag so that recycled views skip the
			 // findViewById lookups.
			 class News_holder {
				public ImageView courseImg,FreeListener_courseImg_right;
				public TextView courseType;
				public TextView courseName,courseName1;
				public TextView Support;
				public TextView notSupport;
				public LinearLayout course_freelistener_linear,course_left_layout,course_right_layout;
				public TextView FreeListener_listennum,FreeListener_listennum_right;
				public TextView hasDiscount;
			}
			public Object getItem(int position) {
				return list.get(position);
			}
			public long getItemId(int position) {
				return position;
			}
			@SuppressWarnings({ "unchecked", "rawtypes" })
			public View getView(final int position, View convertView, ViewGroup parent) {
				News_holder news_holder = null;
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(R.layout.freelistener_list_item1, null);
					news_holder = new News_holder();

					news_holder.courseImg = (ImageView) convertView.findViewById(R.id.FreeListener_courseImg);
					news_holder.courseType = (TextView) convertView.findViewById(R.id.FreeListener_courseType);
					news_holder.courseName = (TextView) convertView.findViewById(R.id.FreeListener_courseName);
					news_holder.Support = (TextView) convertView.findViewById(R.id.FreeListener_support);
					news_holder.notSupport = (TextView) convertView.findViewById(R.id.FreeListener_notSupport);
					news_holder.course_freelistener_linear= (LinearLayout) convertView.findViewById(R.id.course_freelistener_linear);
					news_holder.courseName1=(TextView) convertView.findViewById(R.id.FreeListener_courseName1);
					news_holder.course_left_layout = (LinearLayout) convertView.findViewById(R.id.course_left_layout);
					news_holder.course_right_layout = (LinearLayout) convertView.findViewById(R.id.course_right_layout);
					news_holder.FreeListener_listennum = (TextView) convertView.findViewById(R.id.FreeListener_listennum);
					news_holder.FreeListener_listennum_right = (TextView) convertView.findViewById(R.id.FreeListener_listennum_right);
					news_holder.FreeListener_courseImg_right = (ImageView) convertView.findViewById(R.id.FreeListener_courseImg_right);
					news_holder.hasDiscount = (TextView) convertView.findViewById(R.id.hasDiscount);
					convertView.setTag(news_holder);
				} else {
					news_holder = (News_holder) convertView.getTag();
				}
				Map<String, String> map = (Map<String, String>) list.get(position);
				// Rows alternate layout by position: even rows show the right-hand layout and load
				// the image into its ImageView, and odd rows show the left one. For example,
				// position 0 uses the right image and position 1 the left.
				if (position%2==0) {
					news_holder.course_left_layout.setVisibility(View.GONE);
					news_holder.course_right_layout.setVisibility(View.VISIBLE);
					ImageLoader.getInstance().displayImage(map.get("url"), news_holder.FreeListener_courseImg_right, option);
				}else {
					news_holder.course_left_layout.setVisibility(View.VISIBLE);
					news_holder.course_right_layout.setVisibility(View.GONE);
					ImageLoader.getInstance().displayImage(map.get("url"), news_holder.courseImg, option);
				}
				// The badge is reset first because a recycled view keeps the previous row's state.
				// isListen is checked second, so a row with both flags "1" shows 免. Both values
				// must be non-null, since equals is called on them.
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
				
				// Reads list.get(position) when the tap happens, not when the row is bound. Some
				// keys are renamed: name goes out as title, coursecode as code and notsupport as
				// nosupport. isFree is always "true", and keys the row lacks, such as
				// getUpdateTime, map to null.
				news_holder.course_freelistener_linear.setOnClickListener(new View.OnClickListener() {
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
						map.put("speakerid", list.get(position).get("speakerid"));
						mCourse_Callbacks.onItemSelected_mycollection_frag(map);
					}
				});
				return convertView;
			}
			public int getCount() {
				return list.size();
			}
		};
		return adapter;
	}
	
	
	/**
	 * Replaces all rows with the current Infolist. Runs on the UI thread (ReFreshList posts it
	 * there), since the list view reads these rows; the adapter update follows with ReFresh_Finish.
	 */
	public void setAdapter() {
		list.clear();// 避免切换时出现混乱
		imgList.clear();
		// Numeric counts become strings through concatenation with ""; several fields are left
		// empty because Courses gives no value for them here.
		for (int i = 0; i < Infolist.size(); i++) {
			Map<String, String> map = new HashMap<String, String>();
			Courses courses = Infolist.get(i);
			String proname = "";
			String type = courses.getCourseTypeName();
			String name = courses.getCourseName();
			String support = courses.getLaudNum()+"";
			String notsupport = courses.getThreadNum()+"";
			String url = courses.getImgUrl();
			String coursecode = courses.getCourseCode();
			String coursechapters = "";
			String listenNum = "";
			String favoriteNum = "";
			String hasLaud = "";
			String hasTread = "";
			String orgName = courses.getOrgName();
			String orgCeinID =courses.getOrg_ceinID();
			String speakerid = "";
			String hasDiscount = courses.getHasDiscount();
			String isListen = courses.getIsListen();
			String playTimes = courses.getPlayTimes();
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
		// Queued rather than handled at once, so the adapter is notified and the list indicators
		// stop on a later pass of the UI loop.
		uiHandler.sendEmptyMessage(ReFresh_Finish);
	}
	/**
	 * Appends rows and does not clear list, because by the time the LOAD_MORE branch calls this,
	 * Infolist holds only the newly fetched page. It sends ReFresh_Finish even when nothing was
	 * appended, which stops the indicators and updates the footer.
	 */
	public void LoadMore() {
		if (Infolist.size() != 0) {
			for(int i = 0; i < Infolist.size();i++)
			{
				Map<String, String> map = new HashMap<String, String>();
				Courses courses = Infolist.get(i);
				String proname = "";
				String type = courses.getCourseTypeName();
				String name = courses.getCourseName();
				String support = courses.getLaudNum()+"";
				String notsupport = courses.getThreadNum()+"";
				String url = courses.getImgUrl();
				String coursecode = courses.getCourseCode();
				String coursechapters = "";
				String listenNum = "";
				String favoriteNum = "";
				String hasLaud = "";
				String hasTread = "";
				String orgName = courses.getOrgName();
				String orgCeinID = courses.getOrg_ceinID();
				String speakerid = "";
				String hasDiscount = courses.getHasDiscount();
				String isListen = courses.getIsListen();
				String playTimes = courses.getPlayTimes();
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
	@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
	private class MyHandler extends Handler {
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
				// getActivity() is called on the background thread here; the downloaded bitmaps
				// replace the field, but the adapter keeps the list it was built with.
				bitmapList = zUtil.downloadBitmap(imgList,getActivity().getApplicationContext());
				uiHandler.sendEmptyMessage(ReFresh_Finish);
				break;
			// Always asks for page 1 with 10 rows and an empty baseTime, and stores the parsed
			// response in the field before checking operTag.
			case ReFreshList: {
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("CeinID", CeinID);
				params.put("pwd",pwd);
				params.put("page", "1");
				params.put("pageSize", "10");
				params.put("key",key);
				params.put("baseTime", "");
				try {
					String postResult = HttpUtils.post("mbGetMyFavorite", "", params);
					mbGetMyFavorite = new MbGetMyFavorite(new JSONObject(postResult));
					if(mbGetMyFavorite.getHeader().getOperTag()==0){
						final List<Courses> newList = mbGetMyFavorite.getFavoriteList().getCourses();
						// The swap, the page reset and the row rebuild run together on the UI
						// thread; setAdapter then sends ReFresh_Finish, which stops the refresh
						// indicator.
						uiHandler.post(new Runnable() { public void run() { Infolist = newList; page = 2; setAdapter(); } });
					}
				} catch (Exception e) {
					e.printStackTrace();
					uiHandler.sendEmptyMessage(STOP);
				}
				break;
			}
			case LOAD_MORE:
				if (mbGetMyFavorite==null) {
					uiHandler.sendEmptyMessage(STOP);
					uiHandler.sendEmptyMessage(gone);
					break;
				}else if(mbGetMyFavorite.getFavoriteList().getCurPage()>=mbGetMyFavorite.getFavoriteList().getPageCount()){  
					uiHandler.sendEmptyMessage(STOP);
					uiHandler.sendEmptyMessage(gone);
					break;
				}else { 

					Map<String, Object> params = new HashMap<String, Object>();
					params.put("CeinID",CeinID);
					params.put("pwd", pwd);
					// page is read here on the background thread but changed only on the UI
					// thread, by LOAD_FINISH and by the refresh runnable.
					params.put("page", String.valueOf(page));
					params.put("pageSize", "10");
					params.put("key",key);
					params.put("baseTime",basetime);
					try {
						String postResult = HttpUtils.post("mbGetMyFavorite", "", params);
						// The parsed response goes into a local and is stored in the field only
						// when it succeeds, so the end-of-list check above uses the page counts
						// from this page.
						MbGetMyFavorite mbGetMyFavorite = new MbGetMyFavorite(new JSONObject(postResult));
						if (mbGetMyFavorite.getHeader().getOperTag() == 0) {
							Mycollection_Frag.this.mbGetMyFavorite = mbGetMyFavorite;
							final List<Courses> newList = mbGetMyFavorite.getFavoriteList().getCourses();
							// Only a non-empty page sends LOAD_FINISH, which advances page on the
							// UI thread; the rows are appended there too, where the list view reads them.
							if (newList.size()>0) {
								uiHandler.sendEmptyMessage(LOAD_FINISH);
								uiHandler.post(new Runnable() { public void run() { Infolist = newList; LoadMore(); } });
							}
							// Sent after the posted runnable, so the UI thread runs LOAD_FINISH,
							// then the append, then STOP, and then the ReFresh_Finish that the
							// append queued.
							uiHandler.sendEmptyMessage(STOP);
						}else {
							uiHandler.sendEmptyMessage(STOP);
						}
					} catch (Exception e) {
						e.printStackTrace();
						uiHandler.sendEmptyMessage(STOP);
					}
				}
				break;

			}
		}

	}

	@SuppressLint("HandlerLeak")
	private Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			final int what = msg.what;
			
			switch (what) {
			case ReFresh_Finish:
				// The adapter wraps the same list, so a change notification shows every update.
				adapter.notifyDataSetChanged();
				// Hides the load-more footer when the latest response is on its last page. For
				// example, curPage 1 of pageCount 1 hides it, and curPage 1 of pageCount 4 shows
				// it.
				if (mbGetMyFavorite!=null) {
					if (mbGetMyFavorite.getFavoriteList().getCurPage()>=mbGetMyFavorite.getFavoriteList().getPageCount()) {
						myXListView.setGONE();
					}else {
						myXListView.setVisible();
					}
					
				}
				myXListView.stopRefresh();
				myXListView.stopLoadMore();
				break;
			// Sent only for a non-empty load-more page. It advances page, so after the first
			// successful load-more page moves from 2 to 3, and an empty page leaves it unchanged.
			case LOAD_FINISH:
				if (mbGetMyFavorite!=null) {
					if (mbGetMyFavorite.getFavoriteList().getCurPage()>=mbGetMyFavorite.getFavoriteList().getPageCount()) {
						myXListView.setGONE();
					}else {
						myXListView.setVisible();
					}
					
				}
				myXListView.stopRefresh();
				myXListView.stopLoadMore();
				page = page + 1;
				break;
			case STOP:
				myXListView.stopRefresh();
				myXListView.stopLoadMore();
				break;
			// Hides the footer without stopping the indicators; the LOAD_MORE branch sends STOP
			// just before it for that.
			case gone:
				myXListView.setGONE();
				break;
			}
		}
	};

	@SuppressLint("SimpleDateFormat")
	public String getCurrentTime() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss ");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		return str;
	}

	/**
	 * Updates the header's time label at once, then queues the fetch on the background thread; the
	 * result comes back through uiHandler.
	 */
	public void onRefresh(XListView xListView) {
		xListView.setRefreshTime(getCurrentTime());
		myHandler.sendEmptyMessage(ReFreshList);
	}
	/**
	 * Queues a fetch of the next page in page; MyHandler first checks whether the last response
	 * was already on its final page.
	 */
	public void onLoadMore(XListView xListView) {
		xListView.setRefreshTime(getCurrentTime());
		myHandler.sendEmptyMessage(LOAD_MORE);
	}
	
}
