/*
 * A fragment that lists the courses related to the current course in an XListView, with
 * pull-to-refresh and load-more turned off. The data comes from a MbGetCourseRelative passed to
 * the constructor, or is fetched on a background HandlerThread. The worker, MyHandler, posts the
 * request. On success it messages uiHandler on the main thread, which builds a
 * RelativeCourseBaseAdapter and collects one image URL per course. ReFresh downloads those images
 * on the worker, and ReFresh_Finish rebuilds the adapter with the bitmaps. Item selections and the
 * back button reach the host activity through Course_Callbacks.
 */
package com.zalrovik.mycourse;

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
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.xlistview.XListView;
import com.zalrovik.mycourse.zqb.zqb_Util;
import com.telmevia.classcloud.vo.Courses;
import com.telmevia.classcloud.vo.MbGetCourseRelative;
import com.telmevia.cloudclass.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Content_Relative extends Fragment implements XListView.IXListViewListener {

	/**
	 * Implemented by the host activity. It receives either the map for a selected row or a map
	 * holding only "back" mapped to "1".
	 */
	public interface Course_Callbacks {
		public void onItemSelected_relate(Map<String, String> courseCode);
	}
	/**
	 * Assigned in onAttach and cleared in onDetach, so it is null while the fragment is detached.
	 */
	private Course_Callbacks mCourse_Callbacks;

	XListView	myXListView = null;
	RelativeCourseBaseAdapter	adapter	= null;
	/**
	 * ReFresh and GetCourseRelative are handled by the worker MyHandler. ReFresh_Finish and
	 * GetCourseRelative_finish are handled by uiHandler on the main thread.
	 */
	private static final int		ReFresh			= 100;
	private static final int		ReFresh_Finish	= 104;
	private static final int GetCourseRelative = 106;
	private static final int GetCourseRelative_finish = 107;
	private Context					context;
	private SharedPreferences		info;
	private Handler		mHandler;
	private HandlerThread handlerThread;
	private MyHandler myHandler;
	private zqb_Util				zUtil;
	private LinearLayout layout_empty_viewInfo;
	private TextView textView_empty_viewInfotext;
	private String code1;
	private MbGetCourseRelative mbGetCourseRelative = null;
	/**
	 * imgList is filled in course order and feeds ReFresh. Entries are appended and never cleared
	 * here, so a second load adds a second set. bitmapList is replaced whole by ReFresh_Finish.
	 */
	private List<Bitmap> bitmapList=new ArrayList<Bitmap>();
	private List<String> imgList=new ArrayList<String>();
	/**
	 * Handler() with no arguments binds to the looper of the thread that constructs the fragment.
	 * That is how worker results get back to the views.
	 */
	private Handler					uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
				switch (msg.what) {
	
					case ReFresh_Finish:
						// The list produced by zUtil.downloadBitmap on the worker thread.
						Content_Relative.this.bitmapList = (List) msg.obj;
						adapter = new RelativeCourseBaseAdapter(mbGetCourseRelative, context, bitmapList,mCourse_Callbacks);
						myXListView.setAdapter(adapter.getbaseAdapter(getActivity(),mCourse_Callbacks));
						break;
	
					case GetCourseRelative_finish:
						// The adapter is built with the current bitmapList, which is still empty
						// unless a ReFresh has already finished. This path fills imgList but does
						// not queue ReFresh.
						adapter = new RelativeCourseBaseAdapter(mbGetCourseRelative, context, bitmapList,mCourse_Callbacks);
						for (int i = 0; i < mbGetCourseRelative.getMyCourse().getCourses().size(); i++) {
							imgList.add(((Courses) mbGetCourseRelative.getMyCourse().getCourses().get(i)).getImgUrl());
						}
						myXListView.setAdapter(adapter.getbaseAdapter(getActivity(),mCourse_Callbacks));
					break;
					default:
						break;
	
				}
			}
	
		};
	
	public Content_Relative() {}
	/**
	 * Supplying the data here skips the network request: onCreateView builds the list at once and
	 * only downloads images.
	 */
	public Content_Relative(MbGetCourseRelative mbGetCourseRelative) {
		this.mbGetCourseRelative = mbGetCourseRelative;
	}
	
	
	/**
	 * Of these three values, only orgCeinID is read in this class, as the last argument of the
	 * request.
	 */
	@SuppressLint("ValidFragment")
	public Content_Relative(String CeinID, String pwd, String orgCeinID) {
		
		this.CeinID = CeinID;
		this.pwd = pwd;
		this.orgCeinID = orgCeinID;
	}
	private String CeinID;
	private String pwd;
	private String orgCeinID;
	
	
	@Override
	public void onResume() {
		super.onResume();
		// This runs after onCreateView, so myHandler exists. If no result has arrived yet, this
		// queues another request besides the one onCreateView sent.
		if(mbGetCourseRelative ==null){
			myHandler.sendEmptyMessage(GetCourseRelative);
		}
		context = getActivity().getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.course_teacher_play, null);
		this.zUtil = new zqb_Util(getActivity().getApplicationContext());
		layout_empty_viewInfo = (LinearLayout) inflater.inflate(R.layout.custom_listview_empty_view, null);   
		textView_empty_viewInfotext=(TextView)layout_empty_viewInfo.findViewById(R.id.custom_empty_view_textview_info);
		context = this.getActivity().getApplicationContext();
		// The course to look up is the "code" entry of the "Content1" preferences, with "1111"
		// when it is absent.
		info = getActivity().getSharedPreferences("Content1",Activity.MODE_PRIVATE);
		code1 = info.getString("code", "1111");
		// The thread must be started before getLooper. A HandlerThread's looper exists only once
		// its thread is running.
		this.handlerThread = new HandlerThread("thread");
		this.handlerThread.start();
		myHandler = new MyHandler(uiHandler, this.handlerThread.getLooper());
		
		myXListView = (XListView) view.findViewById(R.id.course_homepage_xListView);
		myXListView.setPullLoadEnable(false);
		myXListView.setPullRefreshEnable(false);
		textView_empty_viewInfotext.setText("暂时没有相关课程");
	    
		// The empty view is added to the list's parent so it is part of the layout that
		// setEmptyView toggles.
		ViewGroup viewGroup = (ViewGroup)myXListView.getParent();
		viewGroup.addView(layout_empty_viewInfo); 
		myXListView.setEmptyView(layout_empty_viewInfo);
		if(mbGetCourseRelative !=null){
			adapter = new RelativeCourseBaseAdapter(mbGetCourseRelative, getActivity().getApplicationContext(), bitmapList,mCourse_Callbacks);
			for (int i = 0; i < mbGetCourseRelative.getMyCourse().getCourses().size(); i++) {
				imgList.add(((Courses) mbGetCourseRelative.getMyCourse().getCourses().get(i)).getImgUrl());
			}
			myXListView.setAdapter(adapter.getbaseAdapter(getActivity(),mCourse_Callbacks));
			// ReFresh is queued only after imgList is filled, because the worker reads imgList
			// when it runs.
			myHandler.sendEmptyMessage(ReFresh);
		}else{
			myHandler.sendEmptyMessage(GetCourseRelative);
		}
		return view;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
 
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Looper quit stops the worker without handling messages still queued, so a pending
		// request or download is dropped.
		this.handlerThread.quit();
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
	// item的onclick类
	AdapterView.OnItemClickListener myOnItemClickListener	= new AdapterView.OnItemClickListener() {
																@Override
																public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
																	HashMap<String, String> map	= (HashMap<String, String>) parent
																									.getItemAtPosition(position);
																	mCourse_Callbacks.onItemSelected_relate(map);
																}
															};
															
	View.OnClickListener myOnClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.course_homepage_Back_btn:
				Map<String, String> map	= new HashMap<String, String>();
				map.put("back", "1");
				mCourse_Callbacks.onItemSelected_relate(map);
				break;
			}
		}
	};
	@Override
	public void onRefresh(XListView xlistview) {
	}
	@Override
	public void onLoadMore(XListView xlistview) {
		
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity does not implement Course_Callbacks.
		mCourse_Callbacks = (Course_Callbacks) activity;
	}
 
	@Override
	public void onDetach() {
		super.onDetach();
		mCourse_Callbacks = null;
	}
 
	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		if (getView() != null) {
			getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
		}
	}
	/**
	 * Runs on the HandlerThread's looper, so the HTTP call and the bitmap downloads stay off the
	 * main thread.
	 */
	private class MyHandler extends Handler {

		private Handler uiHandler;

		public MyHandler(Handler uiHandler,Looper lo) {
			super(lo);
			this.uiHandler = uiHandler;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Message msg1 = new Message();
			switch (msg.what) {
			case ReFresh:
				List<Bitmap> tempList = zUtil.downloadBitmap(imgList, getActivity());
				msg1 = new Message();
				msg1.what = ReFresh_Finish;
				msg1.obj = tempList;
				uiHandler.sendMessage(msg1);
				break;
			case GetCourseRelative:
				// Asks for the first page of up to 20 related courses for code1.
				Map<String, Object> params1 = new HashMap<String, Object>();
				params1.put("courseID", code1);
				params1.put("page", "1");
				params1.put("pageSize", "20");
				try {
					// A nonzero operTag or any exception sends nothing to uiHandler, so the list
					// keeps showing "暂时没有相关课程" from the empty view.
					String	response = HttpUtils.post_CeinID("mbGetCourseRelative", "", params1, orgCeinID);
					mbGetCourseRelative= new MbGetCourseRelative(new JSONObject(response));
					if (mbGetCourseRelative!= null) {
						if (mbGetCourseRelative.getHeader().getOperTag() == 0) {
							Message message = new Message();
							// uiHandler reads the mbGetCourseRelative field directly rather than
							// message.obj.
							message.obj	= mbGetCourseRelative;
							message.what = GetCourseRelative_finish;
							uiHandler.sendMessage(message);
						}
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			default:
				break;
			}
		}
	}
}
