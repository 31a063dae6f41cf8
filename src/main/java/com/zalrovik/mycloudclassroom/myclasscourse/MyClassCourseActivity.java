/*
 * Shows a class's pages in a ViewPager under a two-tab header, built from the class code and IDs
 * passed in the launching intent. When the intent's ceinID is "0", a class-details fragment takes
 * page 0 and the course list page 1; otherwise the course list is the only page and the tab header
 * is hidden. Tab clicks and page swipes share the same highlighting logic and the currIndex field.
 * Fragment callbacks either open the Content screen for a chosen course or finish with a result.
 */
package com.zalrovik.mycloudclassroom.myclasscourse;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.FragmentViewPagerAdapter;
import com.zalrovik.mycloudclassroom.view.CustomProgressDialog;
import com.zalrovik.mycourse.Content;
import com.zalrovik.mycourse.Homepage;
import com.zalrovik.mycourse.coursedetails.CourseDetails_info_Frag;
import com.telmevia.classcloud.vo.MbGetClassCourseList;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyClassCourseActivity extends FragmentActivity implements
		MyClassCourse_Callbacks,CourseDetails_info_Frag.Course_Callbacks  {

	private CustomProgressDialog mProgressDialog;
	private ViewPager mViewPager;
	private SharedPreferences loginsettings;
	private Fragment fragment0;
	private Button course_homepage_Back_btn, search_btn;
	private FragmentViewPagerAdapter tabPagerAdapter;
	private FragmentActivity coursedetails;
	/**
	 * These defaults are replaced in onCreate by the intent extras; getStringExtra yields null for
	 * any extra the intent lacks.
	 */
	private String classCode = "-1";
	private String orgCeinID = "";
	private String ceinID = "-1";

	private LinearLayout classinfo_layout, type_layout;
	private boolean flag1 = false;
	private boolean flag2 = false;
	private ImageView cursor1, cursor2;// 动画图片
	private TextView info, project, course_homepage_Title;
	private MbGetClassCourseList mbGetClassCourseList;
	private int offset = 0;// 动画图片偏移量
	/**
	 * Page shown last, read by both listeners as the start point of the tab transition.
	 */
	private int currIndex = 0;// 当前页卡编号
	private int bmpW;// 动画图片宽度
	private List<Fragment> mFragmentList;
	private String key = "";
	private String basetime = "";
	private MyOnPageChangeListener myOnPageChangeListener = new MyOnPageChangeListener();

	/**
	 * Overwritten in onCreate by the stored login name and password, which are handed to the
	 * details fragment.
	 */
	private String ceinid = "10001", pwd = "123456";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.myclasscourselayout);

		mViewPager = (ViewPager) findViewById(R.id.vPager);

		course_homepage_Back_btn = (Button) findViewById(R.id.course_homepage_Back_btn);

		classCode = getIntent().getStringExtra("classcode");

		orgCeinID = getIntent().getStringExtra("orgCeinID");

		ceinID = getIntent().getStringExtra("ceinID");

		// Credentials come from the "Login" preferences, falling back to empty strings when
		// nothing is stored.
		loginsettings = getApplicationContext().getSharedPreferences("Login",
				Context.MODE_PRIVATE);
		ceinid = loginsettings.getString("name", "");
		pwd = loginsettings.getString("password", "");

		mProgressDialog = new CustomProgressDialog(this);
		mProgressDialog.setCancelable(true);
		CustomProgressDialog.createDialog(this);

		cursor1 = (ImageView) findViewById(R.id.coursedetails_cursor1);
		cursor2 = (ImageView) findViewById(R.id.coursedetails_cursor2);
		search_btn = (Button) findViewById(R.id.coursedetails_search_btn);
		classinfo_layout = (LinearLayout) findViewById(R.id.classinfo_layout);
		type_layout = (LinearLayout) findViewById(R.id.type_layout);
		course_homepage_Title = (TextView) findViewById(R.id.course_homepage_Title);

		// Initial tab state marks the first tab as selected, matching page 0 of the pager.
		cursor1.setVisibility(View.VISIBLE);
		cursor2.setVisibility(View.INVISIBLE);

		info = ((TextView) findViewById(R.id.coursedetails_info));
		project = ((TextView) findViewById(R.id.coursedetails_project));
		info.setOnClickListener(new MyOnClickListener(0));
		project.setOnClickListener(new MyOnClickListener(1));
		info.setTextColor(0xFF0FC9FE);
		project.setTextColor(0x77777777);

		coursedetails = this;

		// With at most two pages, a limit of 2 keeps every page alive while swiping.
		mViewPager.setOffscreenPageLimit(2);

		// The course list fragment is always added last, so it is page 1 when the details page
		// exists and page 0 otherwise.
		Fragment fragment = new MyClassCourseFragment(classCode, orgCeinID,
				ceinID);

		mFragmentList = new ArrayList<Fragment>();
		mFragmentList.clear();

		// Only ceinID "0" gets the details page. Any other value leaves the list as the single
		// page, so the tab bar is hidden because there is nothing to switch to.
		if(ceinID.equals("0")){
			fragment0 = new CourseDetails_info_Frag("1", ceinid, pwd, classCode, orgCeinID, true);
	
			mFragmentList.add(fragment0);

			course_homepage_Title.setText("班级详情");
		}else{
			course_homepage_Title.setText("课程列表");
			classinfo_layout.setVisibility(View.GONE);
			type_layout.setVisibility(View.GONE);
		}
		
		mFragmentList.add(fragment);

		tabPagerAdapter = new FragmentViewPagerAdapter(
				getSupportFragmentManager(), mViewPager, mFragmentList);
		mViewPager.setAdapter(tabPagerAdapter);
		CustomProgressDialog.closeDialog(this);
		mViewPager.setOnPageChangeListener(myOnPageChangeListener);
		course_homepage_Back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MyClassCourseActivity.this.finish();
			}
		});
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Pages come straight from the list given to the constructor, so a page position equals its
	 * list index.
	 */
	public class MyFragmentPagerAdapter extends FragmentPagerAdapter {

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
		public Fragment getItem(int position) {
			return fragmentsList.get(position);
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

	}

	/**
	 * Handles a tab tap: index 0 is the info tab and 1 is the project tab, mirroring what
	 * onPageSelected does for a swipe.
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		int one = offset * 2 + bmpW;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			if (index == 0) {
				info.setTextColor(0xFF0FC9FE);
				project.setTextColor(0x77777777);
				cursor1.setVisibility(View.VISIBLE);
				cursor2.setVisibility(View.INVISIBLE);
			} else if (index == 1) {
				project.setTextColor(0xFF0FC9FE);
				info.setTextColor(0x77777777);
				cursor2.setVisibility(View.VISIBLE);
				cursor1.setVisibility(View.INVISIBLE);
			}
			// The pager change fires onPageSelected, which still reads the previous currIndex, so
			// currIndex is updated only afterwards.
			mViewPager.setCurrentItem(index);
			currIndex = index;
		}
	};

	/**
	 * Keeps the tab header in step when the user swipes between pages.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		int one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量

		@Override
		public void onPageSelected(int position) {

			if (position == 0) {
				info.setTextColor(0xFF0FC9FE);
				project.setTextColor(0x77777777);
				cursor1.setVisibility(View.VISIBLE);
				cursor2.setVisibility(View.INVISIBLE);
			} else if (position == 1) {
				project.setTextColor(0xFF0FC9FE);
				info.setTextColor(0x77777777);
				cursor2.setVisibility(View.VISIBLE);
				cursor1.setVisibility(View.INVISIBLE);
			}

			// The offset runs from the old page's slot to the new one. For example, with one =
			// 100, moving from page 0 to page 1 goes from x = 0 to x = 100.
			Animation animation = new TranslateAnimation(one * currIndex, one
					* position, 0, 0);// 平移动画
			// Stored after building the animation so the next transition starts from this page.
			currIndex = position;
			animation.setFillAfter(true);// 动画终止时停留在最后一帧，不然会回到没有执行前的状态
			animation.setDuration(300);// 动画持续时间，0.3秒
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}


	@Override
	public void onItemSelected(Map<String, String> map) {
		
	}

	@Override
	public void onSearchfragment(Map<String, String> map) {
		
	}

	/**
	 * Opens Content for the chosen course, copying the map's entries into extras; keys missing
	 * from the map become null extras.
	 */
	@Override
	public void onToActivityfragment(Map<String, String> map) {
	
		Intent it = new Intent(this, Content.class);
		it.putExtra("title", map.get("title"));
		it.putExtra("code", map.get("code"));
		it.putExtra("type", map.get("type"));
		it.putExtra("proname", map.get("proname"));
		it.putExtra("coursechapters", map.get("coursechapters"));
		it.putExtra("support", map.get("support"));
		it.putExtra("nosupport", map.get("nosupport"));
		it.putExtra("getUpdateTime", map.get("getUpdateTime"));
		it.putExtra("speakerid", map.get("speakerid"));
		
		// "Content1" is cleared first so it holds only this course's code, organisation and image
		// fields. commit writes synchronously, so the values are stored before Content starts.
		SharedPreferences info = getApplicationContext().getSharedPreferences("Content1", Context.MODE_PRIVATE);
		SharedPreferences.Editor localEditor = info.edit();
		localEditor.clear();
		localEditor.putString("code", map.get("code"));
		localEditor.putString("orgCeinID", map.get("orgCeinID"));
		localEditor.putString("imgurl", map.get("imgurl"));
		localEditor.putString("orgName", map.get("orgName"));
		localEditor.commit();
		
		startActivity(it);
	}

	
	/**
	 * Returns -1 (Activity.RESULT_OK) with an intent naming Homepage to the caller, then closes
	 * this screen.
	 */
	@Override
	public void onItemSelected_mycoursedetails(Map<String, String> map) {
		Intent aintent=new Intent(this,Homepage.class);
		setResult(-1, aintent);
		finish();
	}

}
