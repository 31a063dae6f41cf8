/*
 * Shows an organization's hot courses in a pull-to-refresh list, fetched page by page at ten
 * courses per page. Each request runs on a background HandlerThread through MyHandler, which
 * parses the response and posts the page to the main thread. There, setAdapter replaces the rows
 * or LoadMore appends them, and both then message uiHandler to redraw and stop the refresh and
 * load indicators. The rows are string maps in list, shared by the two row builders and the
 * adapter. mbOrgHotCourse keeps the latest response, so the next load-more asks for the page after
 * it. Taps hand a course map to hotcalCallbacks.
 */
package com.zalrovik.mycloudclassroom.organzation;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.view.CustomProgressDialog;
import com.zalrovik.mycloudclassroom.xlistview.XListView;
import com.telmevia.classcloud.vo.HotCourse_C;
import com.telmevia.classcloud.vo.MbOrgHotCourse;
import com.telmevia.cloudclass.utils.HttpUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HotCourseActivity extends OrgContentBaseActivity implements XListView.IXListViewListener, View.OnClickListener {
	private Button hot_Back_btn;
	private TextView bought_course_Title;
	private LayoutInflater layout_Inflater;// 从XML布局文件中获得LayoutInflater
	private LinearLayout layout_empty_viewInfo;// 定义一个LinearLayout来存放布局
	private TextView textView_empty_viewInfotextText;// textView_empty_viewInfotext显示信息
	private CustomProgressDialog mProgressDialog;
	/**
	 * Organization whose courses are requested; onCreate overwrites it with the intent extra
	 * "orgCeinID", and the row builders shadow it with a per-course local.
	 */
	private String orgCeinID = "10043";

	/**
	 * Row store backing the adapter: one map per course, keyed by names such as "name", "url" and
	 * "coursecode"; it is changed only by code posted to the main thread.
	 */
	private List<Map<String, String>> list=new ArrayList<Map<String,String>>();
	private XListView hot_xListview;
	private SharedPreferences loginsettings;
	private String pwd;
	private String CeinID;
	//下拉刷新,上拉加载
	private HandlerThread handlerThread;
	/**
	 * Bound to handlerThread's looper, so the network calls in MyHandler run off the main thread.
	 */
	private MyHandler myHandler;
	/**
	 * Courses of the most recently fetched page, set on the background thread just before the
	 * posted row builder reads it.
	 */
	private List<HotCourse_C> Infolist;
	private String basetime="";
	private myListAdapter adapter;
	/**
	 * Latest parsed response; its curPage and pageCount decide the next page number and whether
	 * the load-more footer stays visible.
	 */
	private MbOrgHotCourse mbOrgHotCourse;
	/**
	 * Message codes: ReFresh and LOAD_MORE go to myHandler, while the other three go to uiHandler.
	 */
	private static final int ReFresh=100;
	private static final int LOAD_MORE=103;
	private static final int ReFresh_Finish=104;
	private static final int LOAD_FINISH=105;
	private static final int STOP=106;
	private Handler mHandler;
	//设置一个更新ui的handler
	private Handler uiHandler =new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ReFresh_Finish:
				//刷新完毕
				adapter.notifyDataSetChanged();
				//加载完成后关闭
				hot_xListview.stopRefresh();
				hot_xListview.stopLoadMore();
				// The footer is hidden once the last page is shown: with curPage 3 and pageCount
				// 3, 3 >= 3 hides it, while curPage 1 of 3 keeps it visible.
				if (mbOrgHotCourse.getMyHotCourse().getCurPage()>=mbOrgHotCourse.getMyHotCourse().getPageCount()) {
					hot_xListview.setGONE();
				}else {
					hot_xListview.setVisible();
				}
				CustomProgressDialog.closeDialog(HotCourseActivity.this);
				break;
			// Same handling as ReFresh_Finish; only the sender differs, LoadMore instead of
			// setAdapter.
			case LOAD_FINISH:
				adapter.notifyDataSetChanged();
				//加载完毕
				hot_xListview.stopRefresh();
				hot_xListview.stopLoadMore();
				if (mbOrgHotCourse.getMyHotCourse().getCurPage()>=mbOrgHotCourse.getMyHotCourse().getPageCount()) {
					hot_xListview.setGONE();
				}else {
					hot_xListview.setVisible();
				}
				CustomProgressDialog.closeDialog(HotCourseActivity.this);
				break;
			// Sent after every request attempt, whether it succeeded, was rejected or threw, so
			// the indicators stop even when no rows change.
			case STOP:
				hot_xListview.stopRefresh();
				hot_xListview.stopLoadMore();
				// Null only while no response has been parsed yet, for example when the first
				// request threw; with no page count to compare, the footer is hidden.
				if (mbOrgHotCourse==null) {
					hot_xListview.setGONE();
				}
				break;
			default:
				break;
			}
		};
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because a window feature requested after content is set
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉窗口标题
		setContentView(R.layout.hotcourse);
		layout_Inflater = getLayoutInflater();
		// The empty-state view is added to the list's parent and registered with setEmptyView, so
		// it shows in place of the list while the row store is empty.
		layout_empty_viewInfo = (LinearLayout) layout_Inflater.inflate(
		R.layout.custom_listview_empty_view, null);
		textView_empty_viewInfotextText = (TextView) layout_empty_viewInfo.findViewById(R.id.custom_empty_view_textview_info);
		
		bought_course_Title = (TextView) findViewById(R.id.bought_course_Title);
		CustomProgressDialog.createDialog(HotCourseActivity.this);
		// Requires an extras bundle carrying "orgCeinID"; its value replaces the "10043" default.
		orgCeinID = getIntent().getExtras().getString("orgCeinID");
		hot_Back_btn = (Button) findViewById(R.id.hot_Back_btn);
		hot_xListview = (XListView) findViewById(R.id.hot_xListview);
		// Both gestures are enabled, with this activity receiving onRefresh and onLoadMore.
		hot_xListview.setPullLoadEnable(true);
		hot_xListview.setPullRefreshEnable(true);
		hot_xListview.setXListViewListener(this);
		textView_empty_viewInfotextText.setText("暂时没有热门课程");
		ViewGroup viewGroup = (ViewGroup) hot_xListview.getParent();
		viewGroup.addView(layout_empty_viewInfo,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		hot_xListview.setEmptyView(layout_empty_viewInfo);
		
		// Credentials from the "Login" preferences; missing entries become "" and are still sent
		// with each request.
		loginsettings = getSharedPreferences("Login", MODE_PRIVATE);
		CeinID=loginsettings.getString("name", "");
		pwd=loginsettings.getString("password", "");
		
			hot_Back_btn.setOnClickListener(this);
		
		// The adapter reads list directly, so rows appear once a finish message calls
		// notifyDataSetChanged.
		adapter = new myListAdapter();
		hot_xListview.setAdapter(adapter);
		hot_xListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Rows are HashMaps, so the cast holds; the "title" and "code" keys are written
				// into the stored row itself before it is handed on.
				HashMap<String ,String> map=(HashMap<String, String>) parent.getItemAtPosition(position);
				map.put("title", map.get("name"));
				map.put("code", map.get("coursecode"));
				hotcalCallbacks.onItemSelected_hot_frag(map);
			}
		});
		// Started before getLooper so a looper exists for MyHandler; onDestroy quits it.
		handlerThread=new HandlerThread("thread");
		handlerThread.start();
		myHandler=new MyHandler(uiHandler, handlerThread.getLooper());
		// First load: page 1, which replaces any rows.
		myHandler.sendEmptyMessage(ReFresh);
	}
	@Override
	protected void onDestroy() {
		// Drops pending UI messages so none reaches the views of a destroyed activity, then stops
		// the background looper.
		uiHandler.removeCallbacksAndMessages(null);
		handlerThread.quit();
		super.onDestroy();
	}
	/**
	 * Rebuilds the rows from the latest page, replacing all earlier pages. Fields the response
	 * lacks are stored as "" so later lookups find a value. Runs on the main thread.
	 */
	public void setAdapter() {
	list.clear();
	for (int i = 0; i < Infolist.size(); i++) {
		Map<String, String> map=new HashMap<String, String>();
		String proname="";
		String type=Infolist.get(i).getCourseTypeName();
		String name=Infolist.get(i).getCourseName();
		String support=Infolist.get(i).getLaudNum();
		String notsupport=Infolist.get(i).getThreadNum();
		String url=Infolist.get(i).getCourseImg();
		String coursecode =Infolist.get(i).getCourseCode();
		String coursechapters ="";
		String listenNum = "";
		String favoriteNum = "";
		String hasLaud = "";
		String hasTread = "";
		String orgName =  Infolist.get(i).getOrgName();
		String orgCeinID = Infolist.get(i).getOrgCeinID();
		String  speakerid= "";
		String hasDiscount = Infolist.get(i).getHasDiscount();
		String isListen = Infolist.get(i).getIsListen();
		String playTimes = Infolist.get(i).getPlayTimes();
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
	}
	// The finish message makes uiHandler redraw the list and settle the footer.
	uiHandler.sendEmptyMessage(ReFresh_Finish);
	
}

/**
 * Appends the newest page after the existing rows without clearing, using the same keys and ""
 * defaults as setAdapter; for example, 10 rows plus a page of 10 gives rows 0 to 19.
 */
public void LoadMore() {
	for (int i = 0; i < Infolist.size(); i++) {
		Map<String, String> map=new HashMap<String, String>();
		String proname="";
		String type=Infolist.get(i).getCourseTypeName();
		String name=Infolist.get(i).getCourseName();
		String support=Infolist.get(i).getLaudNum();
		String notsupport=Infolist.get(i).getThreadNum();
		String url=Infolist.get(i).getCourseImg();
		String coursecode =Infolist.get(i).getCourseCode();
		String coursechapters ="";
		String listenNum = "";
		String favoriteNum = "";
		String hasLaud = "";
		String hasTread = "";
		String orgName =  Infolist.get(i).getOrgName();
		String orgCeinID = Infolist.get(i).getOrgCeinID();
		String  speakerid= "";
		String hasDiscount = Infolist.get(i).getHasDiscount();
		String isListen = Infolist.get(i).getIsListen();
		String playTimes = Infolist.get(i).getPlayTimes();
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
	}
	uiHandler.sendEmptyMessage(LOAD_FINISH);
	
}

/**
 * Runs on handlerThread, where each message performs one blocking HTTP request, so refresh and
 * load-more requests execute one at a time in arrival order.
 */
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
			//刷新课程
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("CeinID", CeinID);
			map.put("pwd", pwd);
			map.put("orgCeinID", orgCeinID);
			// A refresh always restarts at page 1 with ten courses per page.
			map.put("page", "1");
			map.put("pageSize", "10");
			try {
				// Blocking call; a failure here or in the JSON parsing lands in the catch below
				// and leaves the rows and mbOrgHotCourse unchanged.
				String soapObject = HttpUtils.post("mbOrgHotCourse", "",map);
				mbOrgHotCourse = new MbOrgHotCourse(new JSONObject(soapObject));
				// Only operTag 0 updates the rows; any other tag shows the server's operDesc as a
				// toast.
				if (mbOrgHotCourse.getHeader().getOperTag() == 0) {
					Infolist = mbOrgHotCourse.getMyHotCourse().getHotCourses();
					// the rows change on the list's own thread
					runOnUiThread(new Runnable() {
						public void run() {
							setAdapter();
						}
					});
				} else {
					Toast.makeText(getApplicationContext(), mbOrgHotCourse.getHeader().getOperDesc(),Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			CustomProgressDialog.closeDialog(HotCourseActivity.this);
			uiHandler.sendEmptyMessage(STOP);// 停止
			break;
		case LOAD_MORE:
			//向下加载课程
			Map<String, Object> map1 = new HashMap<String, Object>();
			map1.put("CeinID", CeinID);
			map1.put("pwd", pwd);
			map1.put("orgCeinID", orgCeinID);
			// Next page number from the last response: curPage 2 requests "3", and with no
			// response yet it falls back to "1".
			map1.put("page", mbOrgHotCourse==null?"1":(mbOrgHotCourse.getMyHotCourse().getCurPage()+1)+"");
			map1.put("pageSize", "10");
			try {
				String soapObject = HttpUtils.post("mbOrgHotCourse", "",map1);
				mbOrgHotCourse = new MbOrgHotCourse(new JSONObject(soapObject));
				if (mbOrgHotCourse.getHeader().getOperTag() == 0) {
					Infolist = mbOrgHotCourse.getMyHotCourse().getHotCourses();
					// LoadMore appends on the main thread, where the list and adapter are read.
					runOnUiThread(new Runnable() {
						public void run() {
							LoadMore();
						}
					});
				} else {
					Toast.makeText(getApplicationContext(), mbOrgHotCourse.getHeader().getOperDesc(),Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Closes the dialog and stops the indicators whatever the outcome.
			CustomProgressDialog.closeDialog(HotCourseActivity.this);
			uiHandler.sendEmptyMessage(STOP);// 停止
			break;
		}
	}
}
/**
 * Gives a two-column look from one item layout: even positions show only the right-hand block, odd
 * positions only the left, and the image loads into whichever block is visible.
 */
class myListAdapter extends BaseAdapter {
	/**
	 * Uses course_bg while loading, for an empty URL and on failure; images are cached on disk but
	 * not in memory.
	 */
	final DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.course_bg).showImageForEmptyUri(R.drawable.course_bg).showImageOnFail(R.drawable.course_bg).cacheInMemory(false).cacheOnDisc(true).build();
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		News_holder news_holder;
		// Inflates the row and caches its child views in a holder only for new rows; recycled rows
		// get the holder back from their tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.freelistener_list_item1, null);
			news_holder = new News_holder();
			news_holder.courseImg = (ImageView) convertView.findViewById(R.id.FreeListener_courseImg);
			news_holder.courseType = (TextView) convertView.findViewById(R.id.FreeListener_courseType);
			news_holder.courseName = (TextView) convertView.findViewById(R.id.FreeListener_courseName);
			news_holder.Support = (TextView) convertView.findViewById(R.id.FreeListener_support);
			news_holder.notSupport = (TextView) convertView.findViewById(R.id.FreeListener_notSupport);
			news_holder.course_freelistener_linear=(LinearLayout) convertView.findViewById(R.id.course_freelistener_linear);
			news_holder.courseName1 = (TextView) convertView.findViewById(R.id.FreeListener_courseName1);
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
		Map<String,String> map=list.get(position);
		if (position%2 == 0) {
			news_holder.course_left_layout.setVisibility(View.GONE);
			news_holder.course_right_layout.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(map.get("url"), news_holder.FreeListener_courseImg_right, options);
		} else {
			news_holder.course_left_layout.setVisibility(View.VISIBLE);
			news_holder.course_right_layout.setVisibility(View.GONE);
			ImageLoader.getInstance().displayImage(map.get("url"), news_holder.courseImg, options);
		}
		// The badge is reset first because a recycled row may still carry an earlier row's badge.
		news_holder.hasDiscount.setVisibility(View.GONE);
		//正在收听人数
		news_holder.FreeListener_listennum.setText(map.get("playTimes"));
		news_holder.FreeListener_listennum_right.setText(map.get("playTimes"));
		//是否打折
		if (map.get("hasDiscount").equals("1")) {
			news_holder.hasDiscount.setText("折");
			news_holder.hasDiscount.setVisibility(View.VISIBLE);
		}
		//是否免费
		if (map.get("isListen").equals("1")) {
			news_holder.hasDiscount.setText("免");
			news_holder.hasDiscount.setVisibility(View.VISIBLE);
		}
		news_holder.courseType.setText(map.get("type"));
		news_holder.courseName1.setText(map.get("orgName"));
		news_holder.courseName.setText(map.get("name"));
		news_holder.Support.setText(map.get("support"));
		news_holder.notSupport.setText(map.get("notsupport"));
		
		// The listener is replaced on every bind, so it captures this row's position. Its map uses
		// "nosupport" for the row's "notsupport", sets "isFree" to "true" for every course, and
		// gets null for "getUpdateTime" because rows never store that key.
		news_holder.course_freelistener_linear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Map<String,String> map=new HashMap<String,String>();
				map.put("title",   list.get(position).get("name"));
				map.put("code", list.get(position).get("coursecode"));
				map.put("type",  list.get(position).get("type"));
				map.put("proname",  list.get(position).get("proname"));
				map.put("coursechapters", list.get(position).get("coursechapters"));
				map.put("support", list.get(position).get("support"));
				map.put("nosupport",  list.get(position).get("notsupport"));
				map.put("hasLaud", list.get(position).get("hasLaud"));
				map.put("hasTread", list.get(position).get("hasTread"));
				map.put("listenNum", list.get(position).get("listenNum"));
				map.put("favoriteNum", list.get(position).get("favoriteNum"));
				map.put("getUpdateTime", list.get(position).get("getUpdateTime"));
				map.put("isFree", "true");
				map.put("orgCeinID",  list.get(position).get("orgCeinID"));
				map.put("speakerid", list.get(position).get("speakerid"));
				hotcalCallbacks.onItemSelected_hot_frag(map);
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
		// Returns the row map, which the item click listener reads back and casts.
		return list.get(position);
	}
	
	@Override
	public int getCount() {
		return list.size();
	}
	
	class News_holder {
		public ImageView courseImg;
		public TextView hasDiscount;
		public TextView courseType;
		public TextView courseName,FreeListener_listennum_right,FreeListener_listennum;
		public LinearLayout course_right_layout,course_left_layout;
		public TextView Support;
		public TextView notSupport;
		public LinearLayout course_freelistener_linear;
		public TextView courseName1;
		public ImageView FreeListener_courseImg_right;
	}
}
	/**
	 * Pull-down: stamps the header time and queues a page-1 reload on the background thread; the
	 * indicators stop when uiHandler gets STOP or a finish message.
	 */
	@Override
	public void onRefresh(XListView xlistview) {
		xlistview.setRefreshTime(getCurrentTime());
		myHandler.sendEmptyMessage(ReFresh);
		
		
	}
	@SuppressLint("SimpleDateFormat")
	public String  getCurrentTime() {
		// The pattern gives year, month and day with Chinese unit characters, then 24-hour time
		// and a trailing space.
		SimpleDateFormat  formatter = new SimpleDateFormat    ("yyyy年MM月dd日 HH:mm:ss ");       
		Date curDate =  new Date(System.currentTimeMillis());//获取当前时间       
		String  str = formatter.format(curDate);  
		return str;
	}
	/**
	 * Pull-up: queues the next page, whose rows are appended rather than replacing the list.
	 */
	@Override
	public void onLoadMore(XListView xlistview) {
		xlistview.setRefreshTime(getCurrentTime());
		myHandler.sendEmptyMessage(LOAD_MORE);
		
	}


	@Override
	public void onClick(View arg0) {
		// Only the back button is registered with this listener, and it closes the activity.
		switch (arg0.getId()) {
		case R.id.hot_Back_btn:
			HotCourseActivity.this.finish();
			break;

		default:
			break;
		}
	}
}
