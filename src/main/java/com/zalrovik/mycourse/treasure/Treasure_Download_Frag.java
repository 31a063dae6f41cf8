/*
 * Shows a pull-to-refresh course list that starts from courses handed in by the host activity and
 * reports row taps back to it through Course_Callbacks. setAdapter turns Infolist into row maps
 * and image URLs, then asks a worker-thread handler to download the images. The worker answers
 * through uiHandler, which rebinds the list with the bitmaps and ends the refresh or load-more
 * animation. Pull-to-refresh fetches page 1 of the shop course list again and rebuilds all rows,
 * while load-more fetches the page held in page and appends its rows. onCreateView must run before
 * any list callback, since it creates the worker thread, its handler and the preferences the
 * requests read.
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

@SuppressLint("ValidFragment")
public class Treasure_Download_Frag extends SherlockFragment implements XListView.IXListViewListener{

	private Handler mHandler;
	
	private Course_Callbacks mCourse_Callbacks;//主页面回调函数
	
	/**
	 * Created in onCreateView; its downloadBitmap runs on the worker thread for the ReFresh
	 * message.
	 */
	private zqb_Util zUtil;
	/**
	 * Bitmaps in row order, index i belonging to row i of list1; replaced as a whole by each
	 * finished download in uiHandler.
	 */
	private List<Bitmap> bitmapList = new ArrayList<Bitmap>();
	/**
	 * Image URLs in the same order as list1; it grows with each load-more, so each download covers
	 * every row shown so far.
	 */
	private List<String> imgList = new ArrayList<String>();

	XListView myXListView = null;
	BaseAdapter adapter = null;
	
	/**
	 * The latest page of courses read by setAdapter, so after a load-more it holds only that page,
	 * not every row shown.
	 */
	private List<Courses> Infolist = null;
	/**
	 * Row maps backing the adapter; cleared on refresh and appended to on load-more.
	 */
	private List<Map<String,String>> list1 = new ArrayList<Map<String,String>>();
	private HandlerThread handlerThread;
	private MyHandler myHandler;
	
	/**
	 * Read on the worker thread for the login name and password sent with each request; empty
	 * strings are sent when they are unset.
	 */
	private SharedPreferences loginsettings;
	
	/**
	 * Sent as the key request parameter and copied into every row map handed to the host.
	 */
	private String key;
	
	private String baseTime = "";
	/**
	 * Page number the next load-more requests. It starts at 2 and a successful refresh resets it
	 * to 2, since refresh always asks for page 1; each successful load-more adds 1, so after two
	 * of them the next request is page 4.
	 */
	private int page = 2;
	
	private FragmentActivity fa;
	/**
	 * ReFresh, GETINFO and More go to the worker handler; the _FINISH codes go back to uiHandler.
	 */
	private static final int ReFresh = 100;
	private static final int GETINFO = 200;
	private static final int GETINFO_FINISH = 201;
	private static final int ReFresh_Finish = 104;
	private static final int More = 300;
	private static final int More_FINISH = 301;
	

	/**
	 * The host passes the first page of courses, the request key and the base time; onAttach later
	 * replaces fa with the attached activity.
	 */
	public Treasure_Download_Frag(FragmentActivity fa,List<Courses> infolist, String key, String baseTime){	
		// The retained instance keeps Infolist, key, baseTime and page across activity
		// re-creation, and onCreateView rebuilds the rows from them.
		setRetainInstance(true);
		this.Infolist = infolist;
		this.key = key;
		this.fa = fa;
		this.baseTime = baseTime;
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{		
		final View view = inflater.inflate(R.layout.course_teacher_play, null);
		zUtil = new zqb_Util(getActivity().getApplicationContext());
		myXListView = (XListView) view.findViewById(R.id.course_homepage_xListView);
		
		
		handlerThread = new HandlerThread("thread");//耗时操作单独开辟一个线程
		handlerThread.start();				
		
		// Clears rows from an earlier view so setAdapter does not add them twice when a retained
		// instance builds its view again.
		list1.clear();
		imgList.clear();
		bitmapList.clear();
		
		loginsettings = getActivity().getSharedPreferences("Login", Context.MODE_PRIVATE);	
				
		// Needs the looper of a started thread, so it follows handlerThread.start().
		myHandler = new MyHandler(uiHandler, handlerThread.getLooper());
		adapter = getResourceAdapter(list1,fa.getApplicationContext(),bitmapList);
		myXListView.setAdapter(adapter);
		myXListView.setPullLoadEnable(true);
		myXListView.setPullRefreshEnable(true);
		myXListView.setXListViewListener(this);		
		
		// A tap that the row layout does not consume arrives here and sends the row's own map,
		// which setAdapter fills with the same keys as the layout's click.
		myXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				HashMap<String, String> map = (HashMap<String, String>) parent.getItemAtPosition(position);
				
				mCourse_Callbacks.onItemSelected_Treasure_Download_Frag(map);	
			}
		});
		
		// Fills the rows and starts the first image download; the bitmaps show only when
		// ReFresh_Finish arrives.
		setAdapter();
		return view;		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the worker looper, so messages still queued for it are not handled; the next
		// onCreateView starts a new thread.
		handlerThread.quit();
	}
	
	public void onSaveInstanceState(Bundle savedInstanceState) {
		
	    super.onSaveInstanceState(savedInstanceState);
	}
	
	
	@Override
	public void onRefresh(XListView xlistview) {
		// The result comes back as GETINFO_FINISH; the animation ends when the image download that
		// follows finishes, or at once through stopLoading if the request throws.
		myHandler.sendEmptyMessage(GETINFO);
	}

	@Override
	public void onLoadMore(XListView xlistview) {
		// The result comes back as More_FINISH; a failed request or a non-zero status stops
		// load-more without adding rows.
		myHandler.sendEmptyMessage(More);
	}
		
	
	public interface Course_Callbacks {
        public void onItemSelected_Treasure_Download_Frag(Map<String,String> map);
    }
	
	@Override
	public void onAttach(Activity activity) {
		 super.onAttach(activity);
		    // Both casts throw ClassCastException unless the host activity implements
		    // Course_Callbacks and is a FragmentActivity.
		    mCourse_Callbacks = (Course_Callbacks) activity;
		    fa = (FragmentActivity) activity;
	}
	
	@Override
	public void onDetach() {
		 super.onDetach();
		 mCourse_Callbacks = null;
	 }
	

	/**
	 * Caches a row's views in its tag so recycled rows skip findViewById.
	 */
	class ViewHolder{
		TextView title;
		TextView courseType;
		TextView supportID;
		TextView notSupportID;
		LinearLayout itemLayout;
		Button enter_btn;
		ImageView image;
	}
	
	
	/**
	 * Wraps the given lists without copying them; because bitmapList is captured here, a newly
	 * downloaded bitmap list needs a new adapter.
	 */
	public BaseAdapter getResourceAdapter(final List<Map<String,String>> list,final Context context,final List<Bitmap> bitmapList){
		BaseAdapter adapter = new BaseAdapter() {	
			
			public int getCount() {
				return list.size();
			}

			public Object getItem(int position) {
				return list.get(position);
			}
			
			public long getItemId(int position) {
				return position;
			}
			
			public View getView(final int position, View convertView, ViewGroup parent) {
				ViewHolder holder;
				// Inflates and caches views only for a new row; a recycled row reuses the holder
				// stored in its tag.
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(R.layout.course_homepage_item, null);
					holder = new ViewHolder();
					holder.image = (ImageView) convertView.findViewById(R.id.course_homepage_item_image);
					holder.title = (TextView) convertView.findViewById(R.id.course_homepage_item_title);
					holder.courseType = (TextView) convertView.findViewById(R.id.course_homepage_item_type);
					holder.supportID = (TextView) convertView.findViewById(R.id.course_homepage_item_support);
					holder.notSupportID = (TextView) convertView.findViewById(R.id.course_homepage_item_notsupport);
					holder.enter_btn = (Button) convertView.findViewById(R.id.course_homepage_item_btn);
					holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.course_homepage_linear);
					convertView.setTag(holder);
				}else {
					holder = (ViewHolder) convertView.getTag();
				}

				// A null value under any of these four keys makes toString throw.
				holder.title.setText(list.get(position).get("title").toString());
				holder.courseType.setText(list.get(position).get("courseType").toString());
				holder.supportID.setText(list.get(position).get("SupportID").toString());
				holder.notSupportID.setText(list.get(position).get("NotSupportID").toString());
				
				// Only rows whose image is downloaded get a bitmap; with 12 rows and 10 bitmaps,
				// rows 10 and 11 leave the image view as it was.
				if(bitmapList.size() != 0 && position < bitmapList.size()){
					Bitmap bitmap = bitmapList.get(position);
					holder.image.setImageBitmap(bitmap);
				}
				// Clicking the row layout and the list's onItemClick (the raw row map) both send the
				// keys the host reads: "type", "support", "nosupport", "speakerid", "key".
				holder.itemLayout.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Map<String,String> map = new HashMap<String,String>();
						map.put("title", list.get(position).get("title"));
						map.put("code", list.get(position).get("code"));
						map.put("type", list.get(position).get("courseType"));
						map.put("proname", list.get(position).get("proname"));
						map.put("coursechapters", list.get(position).get("coursechapters"));
						map.put("support", list.get(position).get("SupportID"));
						map.put("nosupport", list.get(position).get("NotSupportID"));
						map.put("speakerid", list.get(position).get("speakerid"));
						map.put("orgCeinID", list.get(position).get("orgCeinID"));
						map.put("key", key);
						
						mCourse_Callbacks.onItemSelected_Treasure_Download_Frag(map);
					}
				});
			
				return convertView;				
				
			}
		};
		return adapter;
	}
	
	
	public void setAdapter(){
		// Appends to list1 and imgList rather than replacing them, so load-more adds rows; a full
		// rebuild must clear both first.
		for (int i = 0; i < Infolist.size(); i++) {
			Map<String, String> map=new HashMap<String,String>();
			map.put("title",Infolist.get(i).getCourseName());
			map.put("courseType",Infolist.get(i).getCourseTypeName());
			// The numbers are turned into strings, since row maps hold only strings.
			map.put("SupportID", ""+Infolist.get(i).getLaudNum());
			map.put("NotSupportID", ""+Infolist.get(i).getThreadNum());
			map.put("code", Infolist.get(i).getCourseCode());
			map.put("proname", Infolist.get(i).getSpeeker());
			map.put("coursechapters", Infolist.get(i).getChapterNum());
			// The keys the host reads, for the list's own item click that sends this row map.
			map.put("type", Infolist.get(i).getCourseTypeName());
			map.put("support", ""+Infolist.get(i).getLaudNum());
			map.put("nosupport", ""+Infolist.get(i).getThreadNum());
			map.put("speakerid", Infolist.get(i).getSpeekerCeinID());
			map.put("orgCeinID", Infolist.get(i).getOrg_ceinID());
			map.put("key", key);
			list1.add(map);
			imgList.add(Infolist.get(i).getImgUrl());
		}	
		// Passes a copy so the worker reads a fixed URL list while the UI thread keeps appending
		// to imgList.
		myHandler.sendMessage(myHandler.obtainMessage(ReFresh, new ArrayList<String>(imgList)));
	}
		
	/**
	 * Runs on handlerThread's looper, so network calls and bitmap downloads stay off the main
	 * thread. Results go back through uiHandler. Any exception is printed and only stops the
	 * list's refresh or load-more, so the list stays unchanged.
	 */
	private class MyHandler extends Handler{
		private Handler uiHandler;
		public MyHandler(Handler uiHandler, Looper looper) {
			super(looper);
			this.uiHandler = uiHandler;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Codes other than these three are ignored.
			switch (msg.what) {
			case ReFresh://下载列表图片
				// Downloads from a copy of imgList taken on the UI thread and hands the new list back
				// to the UI thread, which assigns bitmapList.
				@SuppressWarnings("unchecked")
				List<String> urls = (List<String>) msg.obj;
				List<Bitmap> downloaded = zUtil.downloadBitmap(urls,getActivity());
				uiHandler.sendMessage(uiHandler.obtainMessage(ReFresh_Finish, downloaded));
				break;
			case GETINFO://刷新列表内容
				Map<String, Object> params =new HashMap<String, Object>();
				// The Login preferences' name and password are sent as CeinID and pwd.
				params.put("CeinID", loginsettings.getString("name", ""));
				params.put("pwd", loginsettings.getString("password", ""));
				params.put("shopType", "1");
				// Refresh always asks for the first page, 10 courses per page.
				params.put("page", "1");
				params.put("pageSize", "10");
				params.put("key", key);
				params.put("baseTime", baseTime);
				try {
					String result = null;
					result = HttpUtils.post("mbGetShopCourseList", "", params);		
					JSONObject jsonObject = new JSONObject(result);						
					
					// The parsed response goes to uiHandler whatever its status; GETINFO_FINISH
					// checks the header.
					MbGetShopCourseList get = new MbGetShopCourseList(jsonObject);
					
					Message msg_Message = new Message();
					msg_Message.obj =  get;
					msg_Message.what = GETINFO_FINISH;
					uiHandler.sendMessage(msg_Message);	
				} catch (Exception e) {
					e.printStackTrace();
					uiHandler.post(stopLoading);
				}	
				break;
			case More://加载更多
				Map<String, Object> params_more =new HashMap<String, Object>();
				params_more.put("CeinID", loginsettings.getString("name", ""));
				params_more.put("pwd", loginsettings.getString("password", ""));
				params_more.put("shopType", "1");
				// Uses the current page, which advances only when uiHandler accepts the response.
				params_more.put("page", String.valueOf(page));
				params_more.put("pageSize", "10");
				params_more.put("key", key);
				params_more.put("baseTime", baseTime);
				try {
					String result = null;					
					result = HttpUtils.post("mbGetShopCourseList", "", params_more);
					JSONObject jsonObject = new JSONObject(result);						
					
					MbGetShopCourseList get = new MbGetShopCourseList(jsonObject);
					// Set here on the worker thread before the response reaches uiHandler, which
					// sets it again from the same response on success.
					baseTime= get.getHasShop().getBaseTime();
					Message msg_Message = new Message();
					msg_Message.obj =  get;
					msg_Message.what = More_FINISH;
					uiHandler.sendMessage(msg_Message);	
				} catch (Exception e) {
					e.printStackTrace();
					uiHandler.post(stopLoading);
				}
				break;
			}
		}
	}
	
	/**
	 * Uses the looper of the thread that constructs the fragment and touches the list views, so
	 * the fragment must be constructed on the main thread.
	 */
	private Handler uiHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ReFresh_Finish:
				// The worker thread returns a new bitmap list, and the old adapter still holds the
				// old one, so a new adapter is built around the current bitmapList.
				bitmapList = (List<Bitmap>) msg.obj;
				adapter = getResourceAdapter(list1,fa.getApplicationContext(),bitmapList);
				adapter.notifyDataSetChanged();
				myXListView.setAdapter(adapter);
				// Ends both refresh and load-more, since each finishes through a new image
				// download.
				myXListView.stopRefresh();
				myXListView.stopLoadMore();
				break;
			case GETINFO_FINISH:
				MbGetShopCourseList getShop = (MbGetShopCourseList)msg.obj;
				// Status 0 accepts the new page; otherwise the rows are rebuilt from whatever
				// Infolist already holds.
				if ((int)getShop.getHeader().getOperTag() == 0) {					
					Infolist = getShop.getHasShop().getCourses();
					baseTime= getShop.getHasShop().getBaseTime();
					page = 2;
				}
				// Clears before setAdapter, which only appends, so the list shows just the
				// refreshed page.
				list1.clear();
				imgList.clear();
				bitmapList.clear();
				// Also queues a new image download, whose ReFresh_Finish ends the refresh
				// animation.
				setAdapter();
				adapter = getResourceAdapter(list1,fa.getApplicationContext(),bitmapList);
				adapter.notifyDataSetChanged();
				myXListView.setAdapter(adapter);
				break;
			case More_FINISH:
				MbGetShopCourseList get_more = (MbGetShopCourseList)msg.obj;
				// On success the page's rows are appended and a download of every URL is queued,
				// whose finish stops load-more; on failure load-more stops here.
				if ((int)get_more.getHeader().getOperTag() == 0) {					
					Infolist = get_more.getHasShop().getCourses();
					baseTime= get_more.getHasShop().getBaseTime();
					// After page 2 is loaded, the next request asks for page 3.
					page++;
					setAdapter();
				} else {
					myXListView.stopLoadMore();
				}
				break;
			}
		}
	};

	/** Stops the list's refresh or load-more after a failed request. */
	private Runnable stopLoading = new Runnable() {
		// Posted from the worker's catch blocks, so these calls run on the UI thread.
		public void run() {
			myXListView.stopRefresh();
			myXListView.stopLoadMore();
		}
	};
	
}
