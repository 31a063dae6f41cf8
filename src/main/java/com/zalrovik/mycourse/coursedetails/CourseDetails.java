/*
 * Shows one course's details as two swipeable pages, a course introduction fragment and a class
 * info fragment, switched by tapping two header tabs or by swiping. onCreate reads the saved login
 * name and password from the "Login" preferences and the course code, signup status and cloud
 * classroom number from the launching intent, and hands them to the two fragments. The fragments
 * report back through the callback methods here: one either closes the screen or saves course
 * fields to the "Content1" preferences and opens Content, the other prompts for phone binding and
 * opens BindingPhone. Tab clicks and page changes apply the same styling and both keep currIndex
 * up to date.
 */
package com.zalrovik.mycourse.coursedetails;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.view.CustomProgressDialog;
import com.zalrovik.mycourse.Content;
import com.zalrovik.mycourse.zqb.BindingPhone;
import com.telmevia.classcloud.vo.MbClassDetail;
import com.telmevia.classcloud.vo.MbGetClassCourseList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CourseDetails extends FragmentActivity implements
		CourseDetails_class_info_Frag.Course_Callbacks,
		CourseDetails_info_Frag.Course_Callbacks {

	// 手机班填写的云教室名称和密码
	 private static String ceinid = "10001";
	 /**
	  * onCreate replaces both static values with the name and password saved under "Login", or an
	  * empty string when a key is absent; being static, they are shared by every instance of this
	  * activity.
	  */
	 private static String pwd = "123456";
	private boolean flag1 = false;
	private boolean flag2 = false;

	// 动画图片对应的偏移量
	private int offset = 0;
	// 动画图片宽度
	private int bmpW;
	// 当前页卡编号
	private int currIndex = 0;

	private ViewPager mViewPager;
	/**
	 * Pages in pager order, with position 0 for the course introduction and position 1 for the
	 * class info; the adapter reads its size and items directly from this list.
	 */
	private List<Fragment> mFragmentList = new ArrayList<Fragment>();
	private FragmentActivity coursedetails;

	// 与TextView对应的页卡
	private TextView info, project;
	// 与cursor1,cursor2对应的页卡下滑线
	private ImageView cursor1, cursor2;
	// 选课见面右上方右键
	private Button search_btn;
	// 返回键
	private Button back;
	// 课程编号
	private String code;
	// 云教室编号
	private String orgCeinID;
	private Intent intent;
	private SharedPreferences loginsettings;
	MbClassDetail mbClassDetail;
	MbGetClassCourseList mbGetClassCourseList;
	private String signupStatus;

	// 练习题得key和basetime
	private String key = "";
	private String basetime = "";

	// 进度条
	private CustomProgressDialog mProgressDialog;

	/**
	 * A single listener instance, so its cursorOffset is fixed when the activity object is
	 * created.
	 */
	private MyOnPageChangeListener myOnPageChangeListener = new MyOnPageChangeListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
	
		super.onCreate(savedInstanceState);
		// 去除title区
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.coursedetails_info);
		
		loginsettings = this.getApplicationContext().getSharedPreferences(
				"Login", Context.MODE_PRIVATE);
		ceinid = loginsettings.getString("name", "");
		pwd = loginsettings.getString("password", "");

		// 获取传过来的值
		intent = getIntent();
		coursedetails = this;
		// getStringExtra returns null for any extra the caller omitted, and that null is passed on
		// unchanged to the fragments.
		code = intent.getStringExtra("classcode");
		signupStatus = intent.getStringExtra("signupStatus");
		// 获取云教室编码
		orgCeinID = intent.getStringExtra("orgCeinID");

		// 初始化进度条
		mProgressDialog = new CustomProgressDialog(this);
		// A dialog instance is configured here, and the static helper creates the one that
		// closeDialog dismisses at the end of onCreate.
		mProgressDialog.setCancelable(true);
		CustomProgressDialog.createDialog(this);

		// 初始化页卡
		cursor1 = (ImageView) findViewById(R.id.coursedetails_cursor1);
		cursor2 = (ImageView) findViewById(R.id.coursedetails_cursor2);
		search_btn = (Button) findViewById(R.id.coursedetails_search_btn);

		// 返回按钮点击事件
		back = (Button) findViewById(R.id.coursedetails_homepage_Back_btn);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 初始化页卡下滑线
		cursor1.setVisibility(View.VISIBLE);
		cursor2.setVisibility(View.INVISIBLE);

		// 初始化TextView
		info = (TextView) findViewById(R.id.coursedetails_info);
		project = (TextView) findViewById(R.id.coursedetails_project);
		// Each tab's constructor argument is the pager position it selects.
		info.setOnClickListener(new MyOnClickListener(0));
		project.setOnClickListener(new MyOnClickListener(1));

		// The selected tab uses 0xFF0FC9FE and the other uses 0x77777777, matching what the
		// listeners apply later.
		info.setTextColor(0xFF0FC9FE);
		project.setTextColor(0x77777777);

		// 初始化ViewPager
		mViewPager = (ViewPager) findViewById(R.id.coursedetails_content_vPager);
		// An adapter is attached here and replaced further down, once the list holds both
		// fragments.
		mViewPager.setAdapter(new MyFragmentPagerAdapter(
				getSupportFragmentManager(), mFragmentList));
		// 为ViewPager设置监听器，动画效果代码
		mViewPager.setOnPageChangeListener(myOnPageChangeListener);
		// 设置预加载页面的个数
		mViewPager.setOffscreenPageLimit(2);

		// 添加fragment
		mFragmentList = new ArrayList<Fragment>();
		Fragment frag1 = new CourseDetails_info_Frag(coursedetails,
				signupStatus, ceinid, pwd, code, orgCeinID);
		Fragment frag2 = new CourseDetails_class_info_Frag(coursedetails, key,
				basetime, code, orgCeinID);

		mFragmentList.add(frag1);
		mFragmentList.add(frag2);
		// The pager is given a new adapter over the filled list so that it sees both pages.
		mViewPager.setAdapter(new MyFragmentPagerAdapter(
				getSupportFragmentManager(), mFragmentList));
		// 进度条关闭
		CustomProgressDialog.closeDialog(this);
	}

	/**
	 * 此回调接口是为了让fragment里面响应activity返回
	 */
	@Override
	// 课程介绍下回调响应的方法
	public void onItemSelected_mycoursedetails_frag(
			final Map<String, String> data) {
		// Only the presence of "back" matters here; its value is ignored.
		if (data.containsKey("back")) {
			finish();
		} else {
			Intent it = new Intent(coursedetails, Content.class);
			// The file is cleared first so that keys left from a previously opened course do not
			// survive alongside the new four.
			SharedPreferences SP = this.getApplicationContext()
					.getSharedPreferences("Content1", Context.MODE_PRIVATE);
			Editor localEditor = SP.edit();
			localEditor.clear();

			localEditor.putString("code", data.get("code"));
			localEditor.putString("orgCeinID", data.get("orgCeinID"));
			localEditor.putString("imgurl", data.get("imgurl"));
			localEditor.putString("orgName", data.get("orgName"));

			// commit writes synchronously, so the values are stored before Content starts.
			localEditor.commit();

			it.putExtra("title", data.get("title"));
			it.putExtra("code", data.get("code"));

			it.putExtra("type", data.get("type"));
			it.putExtra("proname", data.get("proname"));
			it.putExtra("coursechapters", data.get("coursechapters"));
			it.putExtra("support", data.get("support"));
			it.putExtra("nosupport", data.get("nosupport"));
			it.putExtra("getUpdateTime", data.get("getUpdateTime"));
			it.putExtra("speakerid", data.get("speakerid"));
			it.putExtra("isFree", data.get("isFree"));
			// 查看别人是否顶过
			it.putExtra("hasLaud", data.get("hasLaud"));
			// 查看别人是否踩过
			it.putExtra("hasTread", data.get("hasTread"));
			// 传送视频的点击次数给视频试听获取
			it.putExtra("listenNum", data.get("listenNum"));
			// 对该课程的收藏次数
			it.putExtra("favoriteNum", data.get("favoriteNum"));
			// 云教室编号
			it.putExtra("orgCeinID", data.get("orgCeinID"));

			startActivity(it);
		}
	}

	/**
	 * 课程介绍上方 模拟点击报名事件
	 */
	@Override
	public void onItemSelected_mycoursedetails(
			final Map<String, String> coursesignMap) {
		// The map is not read, so any signup request leads to the phone-binding prompt.
		mythread();
	}

	/**
	 * 提示绑定手机号，2秒后跳转到绑定手机页面
	 * */
	public void mythread() {
		Toast.makeText(coursedetails, "请您先绑定手机号", Toast.LENGTH_SHORT).show();

		// The two-second wait runs on a separate thread so the UI thread stays free; if that
		// thread is interrupted, BindingPhone is not opened.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(2000);
					Intent mIntent = new Intent(coursedetails,
							BindingPhone.class);
					CourseDetails.this.startActivity(mIntent);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		}).start();

	}

	/**
	 * 选课页面中的自定义fragment适配器：
	 */
	public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Assigned only by the two-argument constructor, which is the one this activity uses.
		 */
		private List<Fragment> fragmentsList;

		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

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
			// The position maps directly to the list index.
			return fragmentsList.get(arg0);
		}

		@Override
		public int getItemPosition(Object object) {
			// Keeps the base behaviour, which reports every page as unchanged when the data set
			// changes.
			return super.getItemPosition(object);
		}
	}

	/**
	 * activity上侧 课程介绍，课程项目TextView点击事件
	 */
	private class MyOnClickListener implements OnClickListener {
		private int index = 0;
		/**
		 * Computed once at construction from offset and bmpW, for example offset 10 and bmpW 100
		 * give 10*2+100 = 120.
		 */
		int cursorOffset = offset * 2 + bmpW;

		public MyOnClickListener(int i) {

			index = i;
		}

		public void onClick(View v) {

			// Only 0 and 1 restyle the tabs; any other index still moves the pager.
			if (index == 0) {

				info.setTextColor(0xFF0FC9FE);
				project.setTextColor(0x77777777);
				cursor1.setVisibility(View.VISIBLE);
				cursor2.setVisibility(View.INVISIBLE);
				search_btn.setVisibility(View.GONE);

			} else if (index == 1) {
				project.setTextColor(0xFF0FC9FE);
				info.setTextColor(0x77777777);

				cursor2.setVisibility(View.VISIBLE);
				cursor1.setVisibility(View.INVISIBLE);
				search_btn.setVisibility(View.GONE);
			}
			// Moving the pager also notifies MyOnPageChangeListener, which applies the same
			// styling.
			mViewPager.setCurrentItem(index);
			currIndex = index;
		}
	};

	/**
	 * ViewPager页卡切换监听
	 * */
	public class MyOnPageChangeListener implements OnPageChangeListener {
		/**
		 * Same formula as the click listener, fixed when this listener is constructed.
		 */
		int cursorOffset = offset * 2 + bmpW;

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		public void onPageSelected(int index) {

			if (index == 0) {
				info.setTextColor(0xFF0FC9FE);
				project.setTextColor(0x77777777);
				cursor1.setVisibility(View.VISIBLE);
				cursor2.setVisibility(View.INVISIBLE);
				search_btn.setVisibility(View.GONE);

			} else if (index == 1) {
				project.setTextColor(0xFF0FC9FE);
				info.setTextColor(0x77777777);

				cursor2.setVisibility(View.VISIBLE);
				cursor1.setVisibility(View.INVISIBLE);
				search_btn.setVisibility(View.GONE);
			}
			// Slides the underline from the old page's x to the new one's, for example with
			// cursorOffset 120 going from page 0 to page 1 gives 0 to 120. It is built before
			// currIndex is updated, so the start point comes from the previous page.
			Animation animation = new TranslateAnimation(cursorOffset
					* currIndex, cursorOffset * index, 0, 0);

			currIndex = index;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			// Duration is in milliseconds.
			animation.setDuration(300);

		}

	}

}
