/*
 * A fragment that shows a course outline as HTML in a scrollable TextView, replacing the
 * summary_page placeholder. If Content.Outline already holds text, it is shown at once. Otherwise
 * the worker MyHandler, running on a HandlerThread, posts "mbGetCourseInfo" for the course code
 * stored in the "Content1" preferences. On an operTag of 0 it messages uiHandler on the main
 * thread to fill in the text. The worker thread is created in onCreateView and quit in
 * onDestroyView.
 */
package com.zalrovik.mycourse;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zalrovik.cloudclassroom.R;
import com.telmevia.classcloud.vo.MbGetCourseInfo;
import com.telmevia.cloudclass.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class Content_Summary  extends Fragment {
	/**
	 * GETSUMMARY is handled by the worker and GETSUMMARY_FINISH by uiHandler.
	 */
	private static final int GETSUMMARY         = 100;
	private static final int GETSUMMARY_FINISH = 101;
	private HandlerThread handlerThread;
	private MyHandler myHandler;
	private MbGetCourseInfo		mbGetCourseInfo 	= null;
	ListView discount_list=null;
	/**
	 * Reads the mbGetCourseInfo field, which the worker assigns before sending the message. If
	 * getCourseInfo() is null, the placeholder is still hidden and the TextView is left empty.
	 */
	private	Handler				uiHandler = new Handler() {
			public void handleMessage(Message msg) {
					switch (msg.what) {
						case GETSUMMARY_FINISH:
							summary_page.setVisibility(View.GONE);
							summary.setVisibility(View.VISIBLE);
							if(mbGetCourseInfo.getCourseInfo()!=null){
								 summary.setText(Html.fromHtml(
										mbGetCourseInfo.getCourseInfo().getOutline()
										));
							}
							
                           break;
					}
				}
		 	};
	private LinearLayout layout_empty_viewInfo;
	private TextView textView_empty_viewInfotext;
	private String code1;
	private SharedPreferences info;
	private LinearLayout layout_content_summary_info;
	private LinearLayout layout_content_summary_empty_viewInfo;
	private TextView summary;
	private TextView discount_date;
	private TextView discount_info;
	private TextView discount;
	private TextView summary_page;
	
	private String[] discount_text=null;
	private String[] discount_date_text=null;
	SimpleAdapter adapter;
	List<Map<String,Object>> list;
	private String CeinID;
	private String pwd;
	private String orgCeinID;
    private SharedPreferences loginsettings;
    private boolean islogin=false;
	
	 public Content_Summary() { }
	 /**
	  * setRetainInstance(true) keeps this instance, with its prefetched data, across activity
	  * re-creation. Only this constructor turns it on.
	  */
	 public Content_Summary(MbGetCourseInfo mbGetCourseInfo) {
		 setRetainInstance(true);
			this.mbGetCourseInfo = mbGetCourseInfo;
		}
	 
	 /**
	  * CeinID and pwd go into the request parameters, and orgCeinID is passed as the last argument
	  * of the request.
	  */
	 public Content_Summary(String CeinID, String pwd, String orgCeinID) {
			
			this.CeinID = CeinID;
			this.pwd = pwd;
			this.orgCeinID = orgCeinID;
		}
	 
	    @Override  
	    public View onCreateView(LayoutInflater inflater, ViewGroup container,  
	            Bundle savedInstanceState) {  
	        View view = inflater.inflate(R.layout.summary,null);  
	        layout_content_summary_info = (LinearLayout) view.findViewById(R.id.layout_content_summary_info);  
	        layout_empty_viewInfo = (LinearLayout) inflater.inflate(R.layout.custom_listview_empty_view, null);   
	        layout_content_summary_empty_viewInfo = (LinearLayout) view.findViewById(R.id.layout_content_summary_empty_viewInfo);  
	        textView_empty_viewInfotext=(TextView)layout_empty_viewInfo.findViewById(R.id.custom_empty_view_textview_info);
	        summary=(TextView)view.findViewById(R.id.summary1);
	        discount_date=(TextView)view.findViewById(R.id.discount_date);
	        discount=(TextView)view.findViewById(R.id.discount);
	        discount_info=(TextView)view.findViewById(R.id.discount_info);
	        discount_list=(ListView)view.findViewById(R.id.summary_item_list);
	        summary_page=(TextView)view.findViewById(R.id.summary_page);
	        list=new ArrayList<Map<String,Object>>();
	        discount_list.setEmptyView(layout_empty_viewInfo);
	        // Lets the outline scroll inside the TextView itself.
	        summary.setMovementMethod(ScrollingMovementMethod.getInstance());
	        // Read by the worker on each request to choose the isLogin value.
	        this.loginsettings = this.getActivity().getApplicationContext().getSharedPreferences("Login", Context.MODE_PRIVATE); 
	      
	        // The thread must be running before getLooper, which needs the thread's looper to
	        // exist.
	        this.handlerThread = new HandlerThread("thread");
			this.handlerThread.start();
			myHandler = new MyHandler(uiHandler, this.handlerThread.getLooper());
			
			this.info = getActivity().getSharedPreferences("Content1",Context.MODE_PRIVATE);
			this.code1 = this.info.getString("code", "1111");
			
			// A non-empty Content.Outline avoids the network request entirely.
			if(!Content.Outline.equals("")){
				summary_page.setVisibility(View.GONE);
				summary.setVisibility(View.VISIBLE);
				 summary.setText(Html.fromHtml(
		 				Content.Outline
			 				));
			}else{
				myHandler.sendEmptyMessage(GETSUMMARY);
			}
	 		 
	        return view;  
	    }  
	    @Override
	    public void onResume() {
		super.onResume();
    }
	    @Override
	    public void onDestroyView() {
		super.onDestroyView();
		// Looper quit drops any request still waiting in the worker's queue.
		if (this.handlerThread != null) {
			this.handlerThread.quit();
		}
    }
	    @Override
		public void setMenuVisibility(boolean menuVisible) {
			super.setMenuVisibility(menuVisible);
			if (getView() != null) {
				getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
			}
		}
	    /**
	     * Runs on the HandlerThread's looper, so the HTTP call and JSON parsing stay off the main
	     * thread.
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
				switch (msg.what) {
				
				case GETSUMMARY: 	
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("CeinID", CeinID);
					params.put("pwd", pwd);
					params.put("courseCode", code1);
					// isLogin is sent as "1" when the "successLogin" flag in the "Login"
					// preferences is true, and as "2" otherwise.
					islogin =loginsettings.getBoolean("successLogin", false);
					if(islogin){
						params.put("isLogin", "1");
					}else{
						params.put("isLogin", "2");	
					}
					try {
						// A nonzero operTag or any exception sends nothing, so summary_page stays
						// visible.
						String	response	= HttpUtils.post_CeinID("mbGetCourseInfo", "", params,orgCeinID);
						mbGetCourseInfo = new MbGetCourseInfo(new JSONObject(response));
						if (mbGetCourseInfo != null) {
								if (mbGetCourseInfo.getHeader().getOperTag() == 0) {
									Message message = new Message();
									message.obj	= mbGetCourseInfo;
									message.what = GETSUMMARY_FINISH;
									uiHandler.sendMessage(message);
								}
						}
					} catch (Exception e) {
						e.printStackTrace();
						
					}
					break;
				}
			}
		}

}
