/*
 * Shows one speaker's detail and course list as two pages of a ViewPager. onCreate reads the
 * speaker id from the intent, starts a background HandlerThread and queues two requests. MyHandler
 * runs each HTTP post on that thread, parses the JSON reply and hands the result object to
 * uiHandler on the main thread. uiHandler keeps the result, adds a page fragment when its operTag
 * is 0 and rebuilds the adapter. flag1 and flag2 record that each request has finished, and every
 * close of the progress dialog checks both. Tab clicks and page swipes share the same highlight
 * steps.
 */
package com.zalrovik.mycourse;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.organzation.OrgContentBaseActivity;
import com.zalrovik.mycloudclassroom.view.CustomProgressDialog;
import com.telmevia.classcloud.vo.MbGetSpeakerCourseList;
import com.telmevia.classcloud.vo.MbGetSpeakerDetail;
import com.telmevia.cloudclass.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Teacher_info extends OrgContentBaseActivity {
	/**
	 * Set on the background thread when the detail request ends, on success or failure; the main
	 * thread reads it together with flag2 before closing the progress dialog.
	 */
	private boolean flag1 = false;
	private boolean flag2 = false;
	private CustomProgressDialog mProgressDialog;
	private ImageView cursor1;
	private Button search_btn;
	private ViewPager mViewPager;
	private Button back;
	private TextView info, project;
	private ImageView cursor2;
	private int offset = 0;
	private int bmpW;
	private int currIndex = 0;
	private List<Fragment> mFragmentList;
	private Intent intent;
	private String code;
    private Handler mHandler;
    private HandlerThread handlerThread;
    private MyHandler myHandler;
    /**
     * Sent as the key parameter of the course list request; the shown code leaves it empty.
     */
    private String key="";
    
    private String HeadUrl;
    
    private String basetime = "";
    /**
     * GETINFO and GETINFO1 are handled by MyHandler on the background looper; the two FINISH codes
     * are handled by uiHandler on the main thread.
     */
    private static final int GETINFO = 100;
    private static final int GETINFO1 = 101;
    private static final int GETINFO_FINISH = 104;
    private static final int GETINFO_FINISH1 = 105;
    
    /**
     * Latest replies, set only by uiHandler; each stays null until the first reply of its kind
     * arrives.
     */
    MbGetSpeakerDetail mbGetSpeakerDetail;
    MbGetSpeakerCourseList mbGetSpeakerCourseList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.teacher_info);
		intent = this.getIntent();
		// Sent as speakerCeinID in both requests; null when the intent carries no such extra.
		code=intent.getStringExtra("speakerid");
		handlerThread=new HandlerThread("thread");
		handlerThread.start();
		// The thread is started first because getLooper returns null for a thread that is not yet
		// alive.
		myHandler=new MyHandler(uiHandler , handlerThread.getLooper());
		// Both messages go to one looper, so they run in order: the detail request finishes before
		// the course list request starts.
		myHandler.sendEmptyMessage(GETINFO);
		myHandler.sendEmptyMessage(GETINFO1);
		mProgressDialog = new CustomProgressDialog(this);
		mProgressDialog.setCancelable(true);
		CustomProgressDialog.createDialog(this);
		// Starts empty and gains pages only as successful replies arrive, so the pager may hold
		// zero, one or two pages.
		mFragmentList = new ArrayList<Fragment>();
		cursor1 = (ImageView) findViewById(R.id.cursor1);
		cursor2 = (ImageView) findViewById(R.id.cursor2);
		search_btn=(Button) findViewById(R.id.search_btn);
		back=(Button) findViewById(R.id.teacher_info_Back_btn);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		cursor1.setVisibility(View.VISIBLE);
		cursor2.setVisibility(View.INVISIBLE);
		
		info = (TextView) findViewById(R.id.info);
		project = (TextView) findViewById(R.id.project);
		info.setOnClickListener(new MyOnClickListener(0));
		project.setOnClickListener(new MyOnClickListener(1));
		// The first color marks the selected tab and the second marks the other one; both
		// listeners below reuse the same pair.
		info.setTextColor(0xff0fc9fe);
		project.setTextColor(0x77777777);
		
		mViewPager = (ViewPager) findViewById(R.id.content_vPager);
		mViewPager.setAdapter(new MyFragmentPagerAdapter(
				getSupportFragmentManager(), mFragmentList));
		mViewPager.setOnPageChangeListener(myOnPageChangeListener);
		// A limit of 2 keeps both pages alive while swiping between them.
		mViewPager.setOffscreenPageLimit(2);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the background looper; messages still queued are dropped.
		handlerThread.quit();
	}

	private MyOnPageChangeListener myOnPageChangeListener = new MyOnPageChangeListener();

	public class MyOnPageChangeListener implements
			ViewPager.OnPageChangeListener {

		/**
		 * Computed once, when the listener is created along with the activity, from offset and
		 * bmpW as they are at that moment; offset 10 and bmpW 100 would give 120 per page.
		 */
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			if (arg0 == 0) {
				info.setTextColor(0xff0fc9fe);
				project.setTextColor(0x77777777);
				cursor1.setVisibility(View.VISIBLE);
				cursor2.setVisibility(View.INVISIBLE);
				search_btn.setVisibility(View.GONE);
				// A nonzero operTag on the last detail reply queues the request again; the new
				// reply goes through uiHandler just like the first.
				if((int)mbGetSpeakerDetail.getHeader().getOperTag()!=0){
					myHandler.sendEmptyMessage(GETINFO);
				}
			} else if (arg0 == 1) {
				project.setTextColor(0xff0fc9fe);
				info.setTextColor(0x77777777);
				cursor2.setVisibility(View.VISIBLE);
				cursor1.setVisibility(View.INVISIBLE);
				search_btn.setVisibility(View.GONE);
				if((int)mbGetSpeakerCourseList.getHeader().getOperTag()!=0){
					myHandler.sendEmptyMessage(GETINFO1);
				}
			}
			// Slides from the old page's position to the new one: with one at 120, going from page
			// 0 to page 1 runs from 0 to 120. currIndex is updated afterwards, so the next move
			// starts from here.
			Animation animation = new TranslateAnimation(one * currIndex, one
					* arg0, 0, 0);
			currIndex = arg0;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
		}

	}

	private class MyOnClickListener implements View.OnClickListener {
		/**
		 * Fixed at construction: 0 for the info tab and 1 for the project tab, matching the pager
		 * positions.
		 */
		private int index = 0;
		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			if (index == 0) {
				info.setTextColor(0xff0fc9fe);
				project.setTextColor(0x77777777);
				cursor1.setVisibility(View.VISIBLE);
				cursor2.setVisibility(View.INVISIBLE);
				search_btn.setVisibility(View.GONE);
			} else if (index == 1) {
				project.setTextColor(0xff0fc9fe);
				info.setTextColor(0x77777777);
				cursor2.setVisibility(View.VISIBLE);
				cursor1.setVisibility(View.INVISIBLE);
				search_btn.setVisibility(View.GONE);
			}
			// When the page actually changes, ViewPager also calls onPageSelected, which repeats
			// the highlight and may request the data again.
			mViewPager.setCurrentItem(index);
			currIndex = index;
		}
	};

	public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		private List<Fragment> fragmentsList;

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		/**
		 * Keeps the caller's list itself, so getCount and getItem see later additions once a new
		 * adapter is set.
		 */
		public MyFragmentPagerAdapter(FragmentManager fm,
				List<Fragment> fragments) {
			super(fm);
			fragmentsList = fragments;
		}

		@Override
		public int getCount() {
			return fragmentsList.size();
		}

		@Override
		public Fragment getItem(int arg0) {
			return fragmentsList.get(arg0);
		}

		@Override
		public int getItemPosition(Object object) {
			// The default reports every page as unchanged, so existing pages are not moved; for
			// this reason uiHandler sets a fresh adapter after each addition.
			return super.getItemPosition(object);
		}
	}
	
/*
 * 消息处理类
 */
    private class MyHandler extends Handler{
    /**
     * Bound to the main looper; it receives the results and runs the failure toasts.
     */
    private Handler uiHandler;
    public MyHandler(Handler uiHandler , Looper looper){
    super(looper);
    this.uiHandler = uiHandler;
    }

     @Override
     public void handleMessage(Message msg) {
     super.handleMessage(msg);
     switch (msg.what) {
    //基本信息
      case GETINFO:
      // Any failure, whether from the network call or from parsing the reply as JSON, lands in the
      // catch below.
      String reString = "";
      Map<String, Object> param = new HashMap<String, Object>();
      param.put("speakerCeinID", code);
      try {
    	    reString = HttpUtils.post("mbGetSpeakerDetail", "",param);
            MbGetSpeakerDetail mbGetSpeakerDetail = new MbGetSpeakerDetail(
			 	new JSONObject(reString));
		    Message msgToUI = new Message();
		    msgToUI.obj = mbGetSpeakerDetail;
		    msgToUI.what = GETINFO_FINISH;
		    // The flag is set before sending, so it is already true when uiHandler handles
		    // GETINFO_FINISH.
		    flag1 = true;
		    uiHandler.sendMessage(msgToUI);
	  } catch (Exception e) {
	     e.printStackTrace();
	     // the course list, asked for next, closes the dialog once both flags are set
	     flag1 = true;
	     // Toasts must be shown on the main thread, hence the post to uiHandler.
	     uiHandler.post(new Runnable() {
	       public void run() {
	         Toast.makeText(getApplicationContext(), "获取数据失败！", Toast.LENGTH_SHORT).show();
	       }
	     });
      }
	  break;
	 //课程信息
	  case GETINFO1:
	  String reString1 = "";
	  Map<String, Object> param1 = new HashMap<String, Object>();
	  param1.put("speakerCeinID", code);
	  // Asks only for the first page of 10 courses.
	  param1.put("page","1");
	  param1.put("pageSize","10");
	  param1.put("key",key);
	  try {
   	    reString1 = HttpUtils.post_CeinID("mbGetSpeakerCourseList", "",param1,"-1");
           MbGetSpeakerCourseList mbGetSpeakerCourseList = new MbGetSpeakerCourseList(
			 	new JSONObject(reString1));
		    Message msgToUI1 = new Message();
		    msgToUI1.obj = mbGetSpeakerCourseList;
		    msgToUI1.what = GETINFO_FINISH1;
		    flag2=true;
		    uiHandler.sendMessage(msgToUI1);
	 } catch (Exception e) {
	    e.printStackTrace();
	    flag2=true;
	    uiHandler.post(new Runnable() {
	      public void run() {
	        // On the first load flag1 is already set here, since the detail request ran first on
	        // the same looper.
	        if(flag1==true&&flag2==true){
	          CustomProgressDialog.closeDialog(Teacher_info.this);
	        }
	        Toast.makeText(getApplicationContext(), "获取数据失败！", Toast.LENGTH_SHORT).show();
	      }
	    });
     }
     break;
   }
   } 
   } 
/*
* 消息接收处理类
* */
   private Handler uiHandler = new Handler() {
   // Created during field initialization on the main thread, so this runs on the main looper and
   // may touch views.
   public void handleMessage(Message msg) {
   switch (msg.what) {
   // 异步查询结束
   case GETINFO_FINISH:
   // Kept even when operTag is nonzero, so onPageSelected can see the failure and ask again.
   mbGetSpeakerDetail = (MbGetSpeakerDetail)msg.obj;
   if((int)mbGetSpeakerDetail.getHeader().getOperTag()==0){
	    Fragment tfrag = new Teacher_info_Frag(mbGetSpeakerDetail);
	    // Index 0 keeps the detail page first even if the course page was added earlier.
	    mFragmentList.add(0, tfrag);
	    if(flag1==true&&flag2==true){
		CustomProgressDialog.closeDialog(Teacher_info.this);
		}
	    // A new adapter makes the pager read the changed list.
	    mViewPager.setAdapter(new MyFragmentPagerAdapter(
		     getSupportFragmentManager(), mFragmentList));
    	} else if(flag1==true&&flag2==true){
	    CustomProgressDialog.closeDialog(Teacher_info.this);
	    }
   break;
   case GETINFO_FINISH1:
   mbGetSpeakerCourseList = (MbGetSpeakerCourseList)msg.obj;
   if((int)mbGetSpeakerCourseList.getHeader().getOperTag()==0){
	   Fragment sfrag = new Teacher_work_Frag(mbGetSpeakerCourseList,code);
       // the info page may be missing if its request failed
       mFragmentList.add(Math.min(1, mFragmentList.size()), sfrag);
       mViewPager.setAdapter(new MyFragmentPagerAdapter(
      	       getSupportFragmentManager(), mFragmentList));
       if(flag1==true&&flag2==true){
    	 CustomProgressDialog.closeDialog(Teacher_info.this);
		}
    } else if(flag1==true&&flag2==true){
       CustomProgressDialog.closeDialog(Teacher_info.this);
    }
  break;}}};
	
}
