/*
 * Shows the list of finished downloads from getDownloadeverList and passes item clicks and
 * back-button presses to the host activity through Course_Callbacks. onCreateView builds the list
 * with an empty-state view, loads the rows, sets an adapter from geteverbaseAdapter and starts the
 * reload timer once. Each second the timer posts message 40 to uHandler, which re-reads the rows,
 * sets a new adapter and closes the progress dialog. onDetach cancels the timer.
 */
package com.zalrovik.mycourse.qpf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A Downloadever_fragment class.
 * 
 */
public class Downloadever_fragment extends Fragment {

	/**
	 * The fragment's current callback object, which is notified of list item
	 * clicks.
	 */
	private Course_Callbacks mCourse_Callbacks;

	
	private TextView textView_empty_viewInfotext;// 空的View 的 提示信息
	private LinearLayout layout_empty_viewInfo;// 空的View
	/**
	 * Created in onCreateView and reused by every reload.
	 */
	DownloadType_dataUtils DdataUtils = null;
	ListView myListView = null;
	DownloadfragmentbaseAdapter adapter=null;
    List<Map<String, String>> list =null;
    /**
     * Created with the fragment and cancelled in onDetach.
     */
    private Timer timer = new Timer();
    /**
     * A TimerTask may be scheduled only once, but onCreateView can run again when the view is
     * rebuilt; this flag stops a second schedule call, which would throw IllegalStateException. It
     * stays true after the timer is cancelled, so a later onCreateView does not schedule on the
     * cancelled timer.
     */
    private boolean taskScheduled = false;
	
	/**
	 * Built with the fragment on the main thread; message 40 re-reads the finished list and
	 * replaces the adapter.
	 */
	private Handler uHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 40:
					 list =DdataUtils.getDownloadeverList();		
					 myListView.setAdapter(adapter.geteverbaseAdapter(list,getActivity(),mCourse_Callbacks));
					CustomProgressDialog.closeDialog(getActivity());
					break;	   
			}
		}
	};
	  /**
	   * Runs on the Timer thread, so it only posts message 40 for the main thread.
	   */
	  TimerTask task = new TimerTask() {
	        public void run() {          
	           Message msg =new Message(); 
	           msg.what =40; 
	           uHandler.sendMessage(msg);    	            
	        }
	    }; 	

	

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		adapter=new DownloadfragmentbaseAdapter();
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.download_fragment, container,false);
		layout_empty_viewInfo = (LinearLayout) inflater.inflate(R.layout.custom_listview_empty_view, null);
		textView_empty_viewInfotext = (TextView) layout_empty_viewInfo
				.findViewById(R.id.custom_empty_view_textview_info);
		myListView = (ListView) view.findViewById(R.id.course_homepage_xListView);
		textView_empty_viewInfotext.setText("没有正在下载的任务");
		ViewGroup viewGroup = (ViewGroup) myListView.getParent();
		// Added to the list's parent because setEmptyView only toggles visibility, and the view
		// must be in the layout to appear.
		viewGroup.addView(layout_empty_viewInfo,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
		myListView.setEmptyView(layout_empty_viewInfo);
		CustomProgressDialog.closeDialog(getActivity());
	    // First load and adapter are set here so rows show before the first tick.
	    DdataUtils =new DownloadType_dataUtils(getActivity());
		list =DdataUtils.getDownloadeverList();
		myListView.setAdapter(adapter.geteverbaseAdapter(list, getActivity(),mCourse_Callbacks));
		if (!taskScheduled) {
			timer.schedule(task, 0, 1000);
			taskScheduled = true;
		}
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
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// Throws ClassCastException if the host activity does not implement Course_Callbacks.
		mCourse_Callbacks = (Course_Callbacks) activity;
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
			 mCourse_Callbacks.onItemSelected_downloadever_fragment(map);
		}
	};

	View.OnClickListener myOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The back button sends {"back":"1"} through the same callback as item clicks, so the
			// host tells them apart by the "back" key.
			Map<String, String> map = new HashMap<String, String>();
			switch (v.getId()) {

			case R.id.course_homepage_Back_btn:// 返回键
				map.put("back", "1");
				mCourse_Callbacks.onItemSelected_downloadever_fragment(map);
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
		public void onItemSelected_downloadever_fragment(Map<String, String> map);
	}

}
