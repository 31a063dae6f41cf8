/*
 * Shows a paged list of shop on-demand courses, starting from a course list handed in by the host
 * and then pulling further pages from the "mbGetShopCourseList" service. Network requests and
 * image downloads run on a private HandlerThread through MyHandler, which reports back to
 * uiHandler by message codes. uiHandler updates the shared fields Infolist, baseTime and page and
 * the display lists. setAdapter turns the current Infolist into row maps plus image URLs and
 * queues the image download. Pull-to-refresh reloads page 1 and resets paging, load-more appends
 * the next page, and row taps go to the host activity through Course_Callbacks.
 */
package com.zalrovik.mycourse.treasure;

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
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.xlistview.XListView;
import com.zalrovik.mycourse.zqb.zqb_Util;
import com.telmevia.classcloud.vo.Courses;
import com.telmevia.classcloud.vo.MbGetShopCourseList;
import com.telmevia.cloudclass.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 实现两点：
 * 1.显示商品中点播课程列表（加载图片使用zqb_Util）
 * 2.实现分页功能
 */

@SuppressLint("ValidFragment")
public class Treasure_Dianbo_Frag extends SherlockFragment implements XListView.IXListViewListener{
	
	/**
	 * GETINFO and More are handled on the worker thread, while GETINFO_FINISH and More_FINISH
	 * carry the parsed response back to uiHandler.
	 */
	private static final int GETINFO = 200;
	private static final int GETINFO_FINISH = 201;
	private static final int More=300;
	private static final int More_FINISH=301;
	
	/*zqb_Util的相关调用*/
	private  zqb_Util zUtil;
	/**
	 * ReFresh asks the worker to download images for a URL list, and ReFresh_Finish returns the
	 * bitmaps to the UI thread.
	 */
	private  static final int ReFresh_Finish=104;
	private  static final int ReFresh=100;
	
	//图片
	private List<Bitmap> bitmapList = new ArrayList<Bitmap>();
	/**
	 * Image URLs are kept in the same order as list1, so index i of the downloaded bitmap list
	 * belongs to row i.
	 */
	private List<String> imgList = new ArrayList<String>();
	
	private FragmentActivity fa;
	XListView myXListView = null;//我的课程显示列表控件
	BaseAdapter adapter =null;
	private List<Courses> Infolist =null;//接受服务器数据
	private List<Map<String, String>> list1 = new ArrayList<Map<String, String>>();//需要显示列表list1,我的课程其实就是点播的课程
	private String key;//标记选项卡的状态
	private String baseTime = "";//页面刷新时父callback传来的baseTime
	/**
	 * The first page comes from the constructor or a refresh, so load-more starts at 2, and each
	 * successful load-more raises it by one (page 2 loaded, then 3 is asked for).
	 */
	private int page = 2;//刷新页码
	private HandlerThread handlerThread;
	private SharedPreferences loginsettings;
	private MyHandler myHandler;
	
	private Course_Callbacks mCourse_Callbacks;
	public interface Course_Callbacks{
		public void onItemSelected_Treasure_Dianbo_Frag(Map<String, String> m);
	}
	
	/**
	 * Retaining the instance keeps the constructor arguments across activity recreation, since the
	 * framework rebuilds fragments through a no-argument constructor, which this class lacks.
	 */
	public Treasure_Dianbo_Frag(FragmentActivity fa, List<Courses> infolist, String key,String baseTime){
		setRetainInstance(true);
		this.Infolist = infolist;
		this.key = key;
		this.fa = fa;
		this.baseTime = baseTime;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState){
		View view = inflater.inflate(R.layout.course_teacher_play, null);
		zUtil=new zqb_Util(getActivity().getApplicationContext());
		
		myXListView = (XListView) view.findViewById(R.id.course_homepage_xListView);
		handlerThread=new HandlerThread("thread");
		handlerThread.start();
		
		// The retained fragment outlives its view, so the display lists are emptied before
		// setAdapter refills them; otherwise every row would be appended a second time.
		list1.clear();
		imgList.clear();
		bitmapList.clear();
		loginsettings = this.getActivity().getSharedPreferences("Login", Context.MODE_PRIVATE);
		
		// getLooper needs the thread started above, so MyHandler can only be built after
		// handlerThread.start().
		myHandler=new MyHandler(uiHandler, handlerThread.getLooper());
		adapter = getResourceAdapter(list1, fa.getApplicationContext(),bitmapList);
		myXListView.setAdapter(adapter);
		myXListView.setPullLoadEnable(true);
		myXListView.setPullRefreshEnable(true);
		myXListView.setXListViewListener(this); // 设置上拉刷新，下拉刷新监听
		myXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				@SuppressWarnings("unchecked")
				HashMap<String, String> map = (HashMap<String, String>) parent.getItemAtPosition(position);
				mCourse_Callbacks.onItemSelected_Treasure_Dianbo_Frag(map);
			}
		});
		setAdapter();
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Ends the worker looper; the next onCreateView starts a new thread.
		handlerThread.quit();
	}
	
	@Override//必须是上拉和下拉，那么分页、数据刷新、以及显示必须在数据刷新完成时进行
	public void onRefresh(XListView xlistview) {
		//数据刷新
		myHandler.sendEmptyMessage(GETINFO);
	}

	@Override//必须是上拉和下拉，那么分页、数据刷新、以及显示必须在数据刷新完成时进行
	public void onLoadMore(XListView xlistview) {
		// The worker requests the page number held in page at the moment it handles this message.
		myHandler.sendEmptyMessage(More);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement Course_Callbacks, or this cast throws
		// ClassCastException.
		this.mCourse_Callbacks = (Course_Callbacks) activity;
		this.fa = (FragmentActivity) activity;
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so the detached fragment no longer refers to the activity.
		this.mCourse_Callbacks = null;
	}

	//获取课程列表适配器
	public BaseAdapter getResourceAdapter(final List<Map<String, String>> list, final Context context,
			final List<Bitmap> bitmapList) {
		// The adapter captures the list and bitmapList passed in, not the fields. When uiHandler
		// replaces the bitmapList field, it must therefore build a new adapter to show the new
		// images.
		BaseAdapter adapter = new BaseAdapter() {
			
			@Override
			public View getView(final int position, View convertView, ViewGroup parent) {
				if(convertView == null){
					convertView = LayoutInflater.from(context).inflate(R.layout.bought_course_item, null);
				}
				LinearLayout course_homepage_linear = (LinearLayout) convertView.findViewById(R.id.course_homepage_linear);
				ImageView image = (ImageView) convertView.findViewById(R.id.course_homepage_item_image);
				TextView title = (TextView) convertView.findViewById(R.id.course_homepage_item_title);
				TextView speaker_name = (TextView) convertView.findViewById(R.id.speaker_name);
				Button button = (Button) convertView.findViewById(R.id.course_homepage_item_btn);
				// A focusable Button inside a row would take focus from the row and stop ListView
				// item clicks, so it is made non-focusable.
				button.setFocusable(false);
				
				Map<String, String> map = list.get(position);
				/*图片可能尚未下载完成，bitmapList为空或长度不足时不设置图片*/
				if(bitmapList.size()!=0&&bitmapList.size()>position)
				{	Bitmap bitmap = bitmapList.get(position);
					// With 3 bitmaps loaded, for example, rows 0 to 2 get images and row 5 is left
					// without a new image.
					image.setImageBitmap(bitmap);
				}

				title.setText(map.get("title"));
				speaker_name.setText(map.get("speaker_name"));
				
				// Builds a fresh map of the fields the host needs, copied from the row's entry at
				// click time, plus this fragment's key.
				course_homepage_linear.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("title", list.get(position).get("title"));
						map.put("code", list.get(position).get("code"));
						map.put("type", list.get(position).get("type"));
						map.put("proname", list.get(position).get("proname"));
						map.put("coursechapters", list.get(position).get("coursechapters"));
						map.put("support", list.get(position).get("support"));
						map.put("nosupport", list.get(position).get("nosupport"));
						map.put("speakerid", list.get(position).get("speakerid"));
						map.put("orgCeinID", list.get(position).get("orgCeinID"));
						map.put("key", key);
						mCourse_Callbacks.onItemSelected_Treasure_Dianbo_Frag(map);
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
				return list.get(position);
			}
			
			@Override
			public int getCount() {
				return list.size();
			}
		};
		return adapter;
	}

	public void setAdapter() {
		// Appends one row map and one image URL for every Courses entry in Infolist. A refresh
		// must clear list1 and imgList first, while load-more relies on the appending; Infolist
		// must not be null.
		for(int i=0;i<Infolist.size();i++){
			Map<String, String> map =new HashMap<String, String>();
			map.put("title", Infolist.get(i).getCourseName());
			map.put("speaker_name", Infolist.get(i).getSpeeker());
			map.put("time", Infolist.get(i).getReleaseTime());
			map.put("code", Infolist.get(i).getCourseCode());
			map.put("type", Infolist.get(i).getCourseTypeName());
			map.put("proname", Infolist.get(i).getSpeeker());
			map.put("coursechapters", Infolist.get(i).getChapterNum());
			// Laud count is stored as "support" and thread count as "nosupport", both turned into
			// strings by concatenation.
			map.put("support", Infolist.get(i).getLaudNum()+"");
			map.put("nosupport", Infolist.get(i).getThreadNum()+"");
			map.put("speakerid", Infolist.get(i).getSpeekerCeinID());
			map.put("orgCeinID", Infolist.get(i).getOrg_ceinID());
			map.put("key", key);
			list1.add(map);
			imgList.add(Infolist.get(i).getImgUrl());
		}
		// A copy of the full URL list goes to the worker, so the UI thread can keep changing
		// imgList. After a load-more, the images of all rows, not only the new page, are
		// downloaded again.
		myHandler.sendMessage(myHandler.obtainMessage(ReFresh, new ArrayList<String>(imgList)));
	}
	
	// UI主程序
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// new Handler() binds to the looper of the thread that built the fragment, and every
			// list and adapter change happens in this method.
			switch (msg.what) {
			case GETINFO_FINISH:
				MbGetShopCourseList mbgetshopcourseliset = (MbGetShopCourseList) msg.obj;
				// Only an OperTag of 0 replaces Infolist and baseTime and resets paging. For any
				// other value the lists are still rebuilt from the Infolist already held, which
				// after a load-more contains only the last page fetched.
				if((int)(mbgetshopcourseliset.getHeader().getOperTag())==0){
					//OperTag==0刷新成功
					Infolist = mbgetshopcourseliset.getHasShop().getCourses();
					baseTime = mbgetshopcourseliset.getHasShop().getBaseTime();
					page = 2;
				}
				// Clearing bitmapList empties the list the current adapter holds, so rows show no
				// images until ReFresh_Finish arrives.
				list1.clear();
				imgList.clear();
				bitmapList.clear();
				setAdapter();
				adapter = getResourceAdapter(list1, fa.getApplicationContext(),bitmapList);
				adapter.notifyDataSetChanged();
				myXListView.setAdapter(adapter);
				myXListView.stopRefresh();
				myXListView.stopLoadMore();
				break;
			case More_FINISH:
				MbGetShopCourseList mbgetshopcourseliset1 = (MbGetShopCourseList) msg.obj;
				// On success the new page replaces Infolist and setAdapter appends its rows. The
				// load-more indicator is then stopped by ReFresh_Finish once images arrive, while
				// a non-zero OperTag stops it right here.
				if((int)(mbgetshopcourseliset1.getHeader().getOperTag())==0){
					//OperTag==0刷新成功
					Infolist = mbgetshopcourseliset1.getHasShop().getCourses();
					baseTime = mbgetshopcourseliset1.getHasShop().getBaseTime();
					page++;
					setAdapter();
				} else {
					myXListView.stopLoadMore();
				}
				break;
			case ReFresh_Finish:
				// The worker returns a new list rather than filling the old one, so the adapter is
				// rebuilt around it; this ends the indicators after a successful setAdapter.
				bitmapList = (List<Bitmap>) msg.obj;
				adapter = getResourceAdapter(list1, fa.getApplicationContext(),bitmapList);
				adapter.notifyDataSetChanged();
				myXListView.setAdapter(adapter);
				myXListView.stopRefresh();
				myXListView.stopLoadMore();
			}
		};
	};

	/** Stops the list's refresh or load-more after a failed request. */
	private Runnable stopLoading = new Runnable() {
		public void run() {
			myXListView.stopRefresh();
			myXListView.stopLoadMore();
		}
	};
	
	/**
	 * Does the blocking work on handlerThread: image downloads and the two page requests. Each one
	 * finishes by sending a message to uiHandler or posting stopLoading.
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
			switch (msg.what) {
			case ReFresh:
				// Downloads from a copy of imgList taken on the UI thread and hands the new list back
				// to the UI thread, which assigns bitmapList.
				List<Bitmap> downloaded = zUtil.downloadBitmap((List<String>) msg.obj, Treasure_Dianbo_Frag.this.getActivity());
				uiHandler.sendMessage(uiHandler.obtainMessage(ReFresh_Finish, downloaded));
				break;
			case GETINFO:
				//获取商品点播课程列表第一页
				Map<String, Object> paramlistInfo = new HashMap<String, Object>();
				// Credentials come from the "Login" preferences under "name" and "password", and
				// missing entries are sent as empty strings.
				paramlistInfo.put("CeinID", loginsettings.getString("name", ""));
				paramlistInfo.put("pwd", loginsettings.getString("password", ""));
				paramlistInfo.put("shopType", "0");
				// A refresh always asks for page 1 with 10 items, passing the tab key and the last
				// baseTime.
				paramlistInfo.put("page", "1");
				paramlistInfo.put("pageSize", "10");
				paramlistInfo.put("key", key);
				paramlistInfo.put("baseTime", baseTime);
				try {
					String rspJSONInfo = HttpUtils.post("mbGetShopCourseList", "", paramlistInfo);
					MbGetShopCourseList mbgetshopcourseliset = new MbGetShopCourseList(new JSONObject(rspJSONInfo));
					Message msg1 = new Message();
					msg1.obj = mbgetshopcourseliset;
					msg1.what = GETINFO_FINISH;
					this.uiHandler.sendMessage(msg1);
				} catch (Exception e) {
					e.printStackTrace();
					// Any network or JSON failure lands here, and stopLoading is posted because
					// the list view may only be changed on the UI thread.
					uiHandler.post(stopLoading);
				}

				break;
			case More:
				Map<String, Object> paramlistInfo1 = new HashMap<String, Object>();
				paramlistInfo1.put("CeinID", loginsettings.getString("name", ""));
				paramlistInfo1.put("pwd", loginsettings.getString("password", ""));
				paramlistInfo1.put("shopType", "0");
				// page is read on the worker thread while uiHandler changes it on the UI thread.
				paramlistInfo1.put("page", String.valueOf(page));	
				paramlistInfo1.put("pageSize", "10");
				paramlistInfo1.put("key", key);
				paramlistInfo1.put("baseTime", baseTime);
				try {
					String rspJSONInfo = HttpUtils.post("mbGetShopCourseList", "", paramlistInfo1);
					MbGetShopCourseList mbgetshopcourseliset = new MbGetShopCourseList(new JSONObject(rspJSONInfo));
					// baseTime is taken from the response before the UI thread checks OperTag, so
					// a reply with a non-zero OperTag still replaces it.
					baseTime = mbgetshopcourseliset.getHasShop().getBaseTime();
					Message msg3 = new Message();
					msg3.obj = mbgetshopcourseliset;
					msg3.what = More_FINISH;
					this.uiHandler.sendMessage(msg3);
				} catch (Exception e) {
					e.printStackTrace();
					uiHandler.post(stopLoading);
				}
				break;
			}
		}
	}

}
