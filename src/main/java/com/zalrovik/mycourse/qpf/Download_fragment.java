/*
 * Shows the list of downloads still in progress and reports item clicks and the back button to the
 * host activity through Course_Callbacks. onAttach stores the activity as the callback and creates
 * a fresh Timer, and onCreateView builds the list with an empty-state view. onResume loads the
 * rows, shows a progress dialog, sets the adapter and schedules MyTimerTask. Each tick posts
 * message 40 to uHandler, which re-reads getDownloadList, sets a new adapter from
 * DownloadfragmentbaseAdapter and closes the dialog. onDetach cancels the timer.
 */
package com.zalrovik.mycourse.qpf;

import android.app.Activity;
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
import android.widget.ListView;
import android.widget.TextView;

import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.view.CustomProgressDialog;
import com.zalrovik.mycourse.DownloadType_dataUtils;
import com.zalrovik.mycourse.MydownloadService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A Download_fragment class.
 * 
 */
public class Download_fragment extends Fragment {

	/**
	 * The fragment's current callback object, which is notified of list item
	 * clicks.
	 */
	private Course_Callbacks mCourse_Callbacks;

	
	/**
	 * Text inside the empty-state layout; set to the "no running tasks" message in onCreateView.
	 */
	private TextView textView_empty_viewInfotext;// 空的View 的 提示信息
	private LinearLayout layout_empty_viewInfo;// 空的View
	DownloadType_dataUtils DdataUtils = null;
	ListView myListView = null;
	DownloadfragmentbaseAdapter adapter=null;
    /**
     * Rows from getDownloadList, each a string map; replaced on every reload.
     */
    List<Map<String, String>> list =null;
    private MyTimerTask mTimerTask;
    private Timer timer;
    private CustomProgressDialog mProgressDialog;
    private HandlerThread handlerThread;
    private MydownloadService mService;
    private MyHandler myHandler;
	
	/**
	 * Built with the fragment on the main thread, so the reload below runs where views may be
	 * changed. Each reload sets a new adapter instead of refreshing the old one.
	 */
	private Handler uHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 40:
					 list =DdataUtils.getDownloadList();	
					 myListView.setAdapter(adapter.getbaseAdapter(list,getActivity(),mCourse_Callbacks));
					// The dialog opened in onResume is closed by the first tick, which runs at
					// once; later ticks call closeDialog again.
					CustomProgressDialog.closeDialog(getActivity());
					break;	   
			}
		}
	};

	

	

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		adapter=new DownloadfragmentbaseAdapter();
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.download_fragment, container,false);
		// Inflated without a parent and added to the list's parent below, because setEmptyView
		// only toggles visibility and the view must already be in the layout to appear.
		layout_empty_viewInfo = (LinearLayout) inflater.inflate(R.layout.custom_listview_empty_view, null);
		textView_empty_viewInfotext = (TextView) layout_empty_viewInfo
				.findViewById(R.id.custom_empty_view_textview_info);
		myListView = (ListView) view.findViewById(R.id.course_homepage_xListView);
		textView_empty_viewInfotext.setText("没有正在下载的任务");
		ViewGroup viewGroup = (ViewGroup) myListView.getParent();
		viewGroup.addView(layout_empty_viewInfo,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		myListView.setEmptyView(layout_empty_viewInfo);
		return view;
	}

	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	class MyTimerTask extends TimerTask {
		/**
		 * 这个方法将在它产生后执行，在计时器TIMER被清空的情况下，这个方法才会停止
		 */
		@Override
		public void run() {
			// Runs on the Timer thread, so it only posts message 40 for the main thread to handle.
			Message msg = new Message();
			msg.what=40;
			uHandler.sendMessage(msg);
		}

	}


	@Override
	public void onResume() {
		super.onResume();
		DdataUtils =new DownloadType_dataUtils(getActivity());
		// The data helper and first load happen before scheduling, so the list has rows before the
		// first tick.
		list =DdataUtils.getDownloadList();
		CustomProgressDialog.createDialog(getActivity());
		myListView.setAdapter(adapter.getbaseAdapter(list, getActivity(),mCourse_Callbacks));
		mTimerTask = new MyTimerTask();
		// Uses the timer from onAttach; a new MyTimerTask is made on each resume because a
		// TimerTask can be scheduled only once.
		timer.schedule(mTimerTask, 0, 1000);
	}



	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Throws ClassCastException if the host activity does not implement Course_Callbacks.
		mCourse_Callbacks = (Course_Callbacks) activity;
		// A cancelled Timer cannot schedule again, so each attach starts with a fresh one.
		timer = new Timer();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// The reload timer would go on after the screen is gone, with no activity to draw in.
		timer.cancel();

		mCourse_Callbacks = null;
	}

	// ************** 事件监视 **************//
	AdapterView.OnItemClickListener myOnItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
				long arg3) {
			 // The clicked row's item is cast to a HashMap and handed to the host unchanged.
			 HashMap<String, String> map = (HashMap<String, String>) arg0.getItemAtPosition(arg2);// listView的item点击事件监视
			 mCourse_Callbacks.onItemSelected_download_fragment(map);
		}
	};

	View.OnClickListener myOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The back button sends the map {"back":"1"} through the same callback as item clicks,
			// so the host tells them apart by the "back" key.
			Map<String, String> map = new HashMap<String, String>();
			switch (v.getId()) {

			case R.id.course_homepage_Back_btn:// 返回键
				map.put("back", "1");
				mCourse_Callbacks.onItemSelected_download_fragment(map);
				break;

			

			}
		}
	};

	/**
	 * 所有父容器（通常为Activity）必须实现这个接口来与Fragement进行通信
	 * */
	public interface Course_Callbacks {
		/**
		 * 通知父容器list中的项被选择。
		 */
		public void onItemSelected_download_fragment(Map<String, String> map);
	}
	  /**
	   * On message 122 it only asks uHandler for a reload with message 40.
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
				case 122:
					uHandler.sendEmptyMessage(40);
					break;

				}
			}

		}
}
