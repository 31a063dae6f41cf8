/*
 * Runs the app's main screen: a ViewPager whose pages come from the shared static mFragmentList,
 * switched by a bottom RadioGroup and by callbacks from the hosted fragments. Slots 0 to 6 are
 * fixed (home, organisations, classification, my page, cart, course search, organisation search);
 * slots 1 to 6 start as one placeholder and get their real fragment on first visit, while other
 * pages are appended and remember their index. Every page change stores an index with
 * setCurrentitem and then applies it with SetFragment or SetHomeFragment, showing or hiding
 * redio_layout. Course callbacks write the "Content1" preferences and start Content; a receiver
 * registered in onCreate handles push and login broadcasts.
 */
package com.zalrovik.mycloudclassroom;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.zalrovik.baidu.push.BaiduUtils;
import com.zalrovik.baidu.push.MyPushMessageReceiver;
import com.zalrovik.baidumap.OverlayDemo;
import com.zalrovik.citylistview.SoftlistCityActivity;
import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.homepage.HomePageActivity;
import com.zalrovik.mycloudclassroom.organzation.MyOrganzationActivity;
import com.zalrovik.mycloudclassroom.organzation.Organzation_Callbacks;
import com.zalrovik.mycloudclassroom.organzation.SearchOrganzationActivity;
import com.zalrovik.mycloudclassroom.recommendation.ClassifyActivity;
import com.zalrovik.mycloudclassroom.recommendation.ClassifychildActivity;
import com.zalrovik.mycloudclassroom.recommendation.FamousOrganizationActivity;
import com.zalrovik.mycloudclassroom.recommendation.MessageListActivity;
import com.zalrovik.mycloudclassroom.recommendation.MsgCoursesActivity;
import com.zalrovik.mycloudclassroom.recommendation.RecommendationActivity;
import com.zalrovik.mycloudclassroom.search.MySearchActivity;
import com.zalrovik.mycloudclassroom.tools.NetWorkisConnect;
import com.zalrovik.mycloudclassroom.view.FixedSpeedScroller;
import com.zalrovik.mycourse.Content;
import com.zalrovik.mycourse.DownloadType_dataUtils;
import com.zalrovik.mycourse.Homepage;
import com.zalrovik.mycourse.Homepage_Frag;
import com.zalrovik.mycourse.MydownloadService;
import com.zalrovik.mycourse.mycollection.Mycollection;
import com.zalrovik.mycourse.qpf.DownLoadManage;
import com.zalrovik.mycourse.qpf.DownLoadState;
import com.zalrovik.mycourse.qpf.DownLoadeverState;
import com.zalrovik.mycourse.qpf.Download_fragment;
import com.zalrovik.mycourse.qpf.Downloadever_fragment;
import com.zalrovik.mycourse.qpf.More;
import com.zalrovik.mycourse.qpf.More_Callbacks;
import com.zalrovik.mycourse.qpf.More_activity;
import com.zalrovik.mycourse.qpf.More_bussiness;
import com.zalrovik.mycourse.qpf.MyMore;
import com.zalrovik.mycourse.qpf.PersonalCentre;
import com.zalrovik.mycourse.zqb.Login;
import com.zalrovik.mycourse.zqb.StartRecord;
import com.telmevia.classcloud.vo.BaiduPushData;
import com.telmevia.classcloud.vo.OrgCell;
import com.telmevia.cloudclass.utils.Constants;
import com.telmevia.cloudclass.utils.Des;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each hosted screen reports user actions as a string map, and the key present in the map selects
 * the branch in the matching callback; branches are checked in order, so the first key found wins.
 */
public class FragmentChangeActivity extends FragmentActivity implements MyMore.Course_Callbacks,
		RecommendationActivity.Recommendation_Callbacks, Organzation_Callbacks,
		MySearchActivity.MySearch_Callbacks, Homepage.Course_Callbacks,
		Homepage_Frag.Course_Callbacks, Mycollection.Course_Callbacks,
		StartRecord.Course_Callbacks, DownLoadManage.Course_Callbacks,
		Download_fragment.Course_Callbacks,
		Downloadever_fragment.Course_Callbacks, HomePageActivity.Homepage_Callbacks,
		More_Callbacks, MessageListActivity.MessagePush_Callbacks,
		ClassifychildActivity.Course_Callbacks,
		ClassifyActivity.Classfiy_Callbacks {
	/**
	 * Application context set in onCreate; sendMyBroadcast(String), registerBoradcastReceiver and
	 * onDestroy all use it, so they must not run before onCreate.
	 */
	public static Context mContext;
	/**
	 * Static so the static setvisibility and getgroupview can reach it; the code sets it VISIBLE
	 * on the tab pages and GONE on the pushed sub pages.
	 */
	public static LinearLayout redio_layout;
	private MyViewpager mViewPager;
	public RadioGroup mRadioGroup;
	private FragmentViewPagerAdapter fragmentViewPagerAdapter;
	/**
	 * Set from the "mysearchcourseflag" value in onItemSelected; public static so it can be read
	 * without a reference to this activity.
	 */
	public static String searchCourseFlag = "0";

	/**
	 * Not range-checked here; SetFragment passes it straight to the adapter and the pager, so it
	 * must be a valid index into mFragmentList.
	 */
	private int currentitem = 0;// 记录viewpager的编号
	/**
	 * The tab page to return to from SetHomeFragment and the back callbacks; only the four radio
	 * cases and the back handlers assign it, always with 0, 1, 2 or 3.
	 */
	private int homeitem = 0;
	/**
	 * Static and shared, so onCreate clears it before refilling; without the clear a re-created
	 * activity would append to the old list and shift every index.
	 */
	public static List<Fragment> mFragmentList = new ArrayList<Fragment>();// 存放fragment的集合
	private Fragment recommendActivity = null;
	private Fragment famousOActivity = null;
	private Fragment messageOActivity = null;
	/**
	 * Fixed slot indices 0 to 6, valid because onCreate puts exactly seven entries in the list in
	 * this order.
	 */
	private int homepageActivity_flag = 0;// 记录推荐的标识
	private int nearActivity_flag = 1;// 记录厅校的标识
	private int classificationActivity_flag = 2;// 记录分类的标识
	private int myActivity_flag = 3;// 记录我的标识
	public int carActivity_flag = 4;// 记录购物车的标识
	private int searchActivity_flag = 5;// 记录搜索的标识
	private int searchOrganzationActivity_flag = 6;// 记录搜索机构界面的标识
	/**
	 * Indices of appended pages; each stays 0 until its page is appended, then holds
	 * mFragmentList.size() - 1 taken right after the add.
	 */
	private int boutiqueActivity_flag = 0;// 记录精品
	private int famousActivity_flag = 0;// 记录名校
	private int messageActivity_flag = 0;
	private int messagecourseActivity_flag = 0;// 记录推送消息课程页
	private int ClassifychildActivity_flag = 0;// 记录分类的子页面
	/**
	 * One placeholder instance fills slots 1 to 6, so the same object appears six times in the
	 * list until each slot is replaced.
	 */
	private Fragment fragment = new defeaultFragment();
	/**
	 * Each stays null until its real fragment is created; the null checks in the handlers use this
	 * to build a page only once.
	 */
	private Fragment homefragment = null;
	private Fragment nearfragment = null;
	private Fragment classificationfragment = null;
	private Fragment myfragment = null;
	public Fragment carfragment = null;
	private Fragment searchfragment = null;
	private Fragment searchOrganzationfragment = null;
	private Fragment messagecoursefragment = null;
	private Fragment Classifychildfragment = null;

	/**
	 * The "ivMY" tab; the cart button checks it to open the my page through the RadioGroup
	 * listener.
	 */
	private RadioButton Mybutton;
	private RadioButton defaultbutton;
	private Button mainshopcar;// 购物车按钮
	/**
	 * The "Login" preferences: back-to-exit writes successLogin false here, and the course
	 * handlers store orgCeinID here.
	 */
	private SharedPreferences settings;
	public boolean islogin;
	/**
	 * Search keyword read by the search pages; set before switching to them, and reset to "" when
	 * a plain search is opened.
	 */
	public static String key = "";
	private Intent it = null;// 下载服务的intent
	public DownloadType_dataUtils dbutils;

	/**
	 * Only the cart button uses this listener; checking Mybutton makes the RadioGroup fire its
	 * ivMY case, so a tap on the cart opens the my page and marks the cart as selected.
	 */
	View.OnClickListener myOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			@SuppressWarnings("rawtypes")
			HashMap map = new HashMap();
			switch (v.getId()) {

			case R.id.mainshopcar:
				Mybutton.setChecked(true);
				Mybutton.setClickable(true);
				mainshopcar.setBackgroundResource(R.drawable.wode_my_select);
				break;

			}
		}
	};

	/**
	 * Builds the screen. The order matters: mContext is set before the receiver is registered, the
	 * seven list slots are filled before the adapter is built, and the adapter exists before
	 * SetFragment uses it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; Android rejects a window feature requested after
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_fragmentchage_main);

		// Baidu Push message 调用百度推送服务
		SharedPreferences sharedPreferences = getApplicationContext()
				.getSharedPreferences("setting", MODE_PRIVATE);
		// Defaults to true, so push starts unless the user has stored "push" as false.
		boolean isPush = sharedPreferences.getBoolean("push", true);
		if (isPush) {// 判断是否接收消息推送
			// The API key is read from the manifest meta-data through BaiduUtils.getMetaValue.
			PushManager.startWork(getApplicationContext(),
					0,
					BaiduUtils.getMetaValue(this,
							"com.baidu.lbsapi.API_KEY"));
		}

		@SuppressWarnings("unused")
		Des des = new Des("DES_KEY_PLACEHOLDER");

		// Assigned before registerBoradcastReceiver below, which registers through this context.
		mContext = getApplicationContext();
		// Started explicitly by class; the action string is set on the same intent as well.
		it = new Intent(this, MydownloadService.class);
		it.setAction("com.zalrovik.mycourse.MydownloadService");
		startService(it);

		registerBoradcastReceiver();

		// 首页固定在第0页，其余位置先用占位fragment填充
		homefragment = new HomePageActivity();
		mFragmentList.clear();
		mFragmentList.add(homefragment);
		mFragmentList.add(fragment);
		mFragmentList.add(fragment);
		mFragmentList.add(fragment);
		mFragmentList.add(fragment);
		mFragmentList.add(fragment);
		// The list now has seven entries, so index 0 is the home page and indices 1 to 6 line up
		// with the slot flags, all pointing at the placeholder.
		mFragmentList.add(fragment);

		settings = getApplicationContext().getSharedPreferences("Login",
				Context.MODE_PRIVATE);
		// The layout must declare this view as MyViewpager, or the cast fails.
		mViewPager = (MyViewpager) findViewById(R.id.fragment_content_vPager);
		redio_layout = (LinearLayout) findViewById(R.id.redio_layout);

		mainshopcar = (Button) findViewById(R.id.mainshopcar);
		mainshopcar.setOnClickListener(myOnClickListener);

		// The adapter gets both the pager and the list; SetFragment calls setCurrentPageIndex on
		// it before moving the pager.
		fragmentViewPagerAdapter = new FragmentViewPagerAdapter(
				getSupportFragmentManager(), mViewPager, mFragmentList);

		/* 设置Viewpager切换效果 */
		setViewPagerScrollSpeed();

		mRadioGroup = (RadioGroup) findViewById(R.id.RadioGroup);
		defaultbutton = (RadioButton) findViewById(R.id.ivTUIJIAN);
		Mybutton = (RadioButton) findViewById(R.id.ivMY);
		// Checked before the listener is attached below, so this does not fire a tab change; the
		// first page is set explicitly on the next lines.
		defaultbutton.setChecked(true);
		defaultbutton.setClickable(true);

		setCurrentitem(homepageActivity_flag);
		SetFragment();// 设置默认显示页面
		homeitem = homepageActivity_flag;
		redio_layout.setVisibility(View.VISIBLE);

		boolean flag;
		flag = getApplicationContext().getSharedPreferences("setting",
				Context.MODE_PRIVATE).getBoolean("network2gor3g", false);
		// Defaults to false, so the network toasts appear only once the user has enabled this
		// setting.
		if (flag) {// 判断网络状态
			if (NetWorkisConnect.isConnect(FragmentChangeActivity.this)) {
				if (NetWorkisConnect.CheckWifiNetworkState(this)) {
					Toast.makeText(FragmentChangeActivity.this, "您现在正处于wifi网络状态",
							Toast.LENGTH_SHORT).show();
				} else if (!NetWorkisConnect.CheckWifiNetworkState(this)
						&& NetWorkisConnect.Check2GOr3GNetworkState(this)) {
					Toast.makeText(getApplicationContext(), "您现在处于移动网络状态",
							Toast.LENGTH_SHORT).show();
				}

			} else {
				NetWorkisConnect.isConnect(FragmentChangeActivity.this);
			}
		}
		// Slots 1 to 3 are filled on first visit: the placeholder is removed and the real fragment
		// inserted at the same index, then the adapter is rebuilt. Remove then add keeps the size
		// at seven, so later slots do not move; for example remove(1) leaves six entries and
		// add(1, x) restores seven with slot 2 still at index 2.
		mRadioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						switch (checkedId) {
						case R.id.ivTUIJIAN:
							setCurrentitem(homepageActivity_flag);
							SetFragment();
							homeitem = homepageActivity_flag;
							redio_layout.setVisibility(View.VISIBLE);
							mainshopcar
									.setBackgroundResource(R.drawable.wode_my_normal);

							break;
						case R.id.ivLIEBIAO:
							if (nearfragment == null) {
								// The argument is an int, so this removes by index, not by object;
								// that matters because the placeholder appears several times.
								mFragmentList.remove(nearActivity_flag);
								nearfragment = new MyOrganzationActivity();
								mFragmentList.add(nearActivity_flag,
										nearfragment);
								fragmentViewPagerAdapter = new FragmentViewPagerAdapter(
										getSupportFragmentManager(), mViewPager,
										mFragmentList);

								mainshopcar
										.setBackgroundResource(R.drawable.wode_my_normal);
							}
							// Runs on every visit, not only the first, so the pager reloads the
							// list each time this tab is chosen.
							fragmentViewPagerAdapter.notifyDataSetChanged();
							setCurrentitem(nearActivity_flag);
							homeitem = nearActivity_flag;
							SetFragment();
							redio_layout.setVisibility(View.VISIBLE);
							// Sent through mContext after the page is shown; it carries no extras,
							// only the action.
							sendMyBroadcast("android.intent.action.switchcity");

							break;
						case R.id.ivSOUSUO:
							if (classificationfragment == null) {
								mFragmentList
										.remove(classificationActivity_flag);
								classificationfragment = new ClassifyActivity();
								mFragmentList.add(classificationActivity_flag,
										classificationfragment);

								fragmentViewPagerAdapter = new FragmentViewPagerAdapter(
										getSupportFragmentManager(), mViewPager,
										mFragmentList);

							}
							mainshopcar
									.setBackgroundResource(R.drawable.wode_my_normal);

							fragmentViewPagerAdapter.notifyDataSetChanged();
							setCurrentitem(classificationActivity_flag);
							SetFragment();
							homeitem = classificationActivity_flag;
							redio_layout.setVisibility(View.VISIBLE);
							break;
						// Unlike the other tabs this case leaves the cart button background alone,
						// so the selected look set by a cart tap stays.
						case R.id.ivMY:
							if (myfragment == null) {
								mFragmentList.remove(myActivity_flag);
								myfragment = new MyMore();
								mFragmentList.add(myActivity_flag, myfragment);
								fragmentViewPagerAdapter = new FragmentViewPagerAdapter(
										getSupportFragmentManager(), mViewPager,
										mFragmentList);
							}
							fragmentViewPagerAdapter.notifyDataSetChanged();
							setCurrentitem(myActivity_flag);
							SetFragment();
							homeitem = myActivity_flag;
							redio_layout.setVisibility(View.VISIBLE);
							break;
						}
					}
				});
	}

	// 发送广播
	public void sendMyBroadcast(String action) {
		// Broadcasts through the application context, so it needs onCreate to have set mContext.
		Intent intent = new Intent();
		intent.setAction(action);
		mContext.sendBroadcast(intent);
	}

	/**
	 * Static so any class can show or hide the bottom bar; i should be a View visibility constant,
	 * and redio_layout must already be set by onCreate.
	 */
	public static void setvisibility(int i) {
		redio_layout.setVisibility(i);
	}

	public static LinearLayout getgroupview() {
		return redio_layout;
	}

	// 点击两次退出程序
	Long mExitTime = System.currentTimeMillis();

	/**
	 * A back press more than 2000 ms after mExitTime only shows a hint and restamps the time; one
	 * within 2000 ms clears successLogin and ends the process. For example, presses at 5000 and
	 * 6500 ms: the first gives 5000 > 2000 and shows the hint, the second gives 1500 and exits.
	 * mExitTime starts at construction, so a back press within two seconds of creation exits at
	 * once; back always returns true, other keys and repeats return false.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			if ((System.currentTimeMillis() - this.mExitTime) > 2000L) {
				Toast.makeText(FragmentChangeActivity.this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				this.mExitTime = System.currentTimeMillis();
			} else {
				SharedPreferences.Editor localEditor = this.settings.edit();
				localEditor.putBoolean("successLogin", false);
				localEditor.commit();
				System.exit(0);
			}
			flag = true;
		}
		return flag;
	}

	/**
	 * Returns the shared static list itself, so changes by the caller change the pages.
	 */
	public List<Fragment> getmFragmentList() {
		return mFragmentList;
	}

	public int getCurrentitem() {
		return currentitem;
	}

	public void setCurrentitem(int currentitem) {
		this.currentitem = currentitem;
	}

	/**
	 * The adapter is told the index before the pager moves, so both agree on the current page.
	 */
	public void SetFragment() {
		fragmentViewPagerAdapter.setCurrentPageIndex(currentitem);
		mViewPager.setCurrentItem(this.currentitem);
	}

	/**
	 * Returns to the last chosen tab page instead of currentitem, and shows the bottom bar again.
	 */
	public void SetHomeFragment() {
		fragmentViewPagerAdapter.setCurrentPageIndex(homeitem);
		mViewPager.setCurrentItem(this.homeitem);
		redio_layout.setVisibility(View.VISIBLE);
	}

	/**
	 * Swaps the ViewPager's private mScroller field for a FixedSpeedScroller through reflection;
	 * if the field is missing or cannot be set, the exceptions are swallowed and the default
	 * scroller stays.
	 */
	private void setViewPagerScrollSpeed() {
		try {
			Field mField = ViewPager.class.getDeclaredField("mScroller");
			mField.setAccessible(true);
			ViewPager viewPager = mViewPager;
			FixedSpeedScroller scroller = new FixedSpeedScroller(
					viewPager.getContext());
			mField.set(viewPager, scroller);
			return;
		} catch (NoSuchFieldException e) {
		} catch (IllegalArgumentException e) {
		} catch (IllegalAccessException e) {
		}
	}

	@Override
	public void onItemSelected_more(Map<String, String> map) {
		// Actions from the my page; each key except "back" starts a separate activity, and
		// "mycourse" and "myreserve" both open Homepage with the map's classType.
		if (map.containsKey("back")) {
			SetHomeFragment();

		} else if (map.containsKey("personcentre")) {
			Intent it = new Intent(FragmentChangeActivity.this,
					PersonalCentre.class);
			startActivity(it);
		} else if (map.containsKey("More_search")) {
			Intent it = new Intent(FragmentChangeActivity.this,
					MySearchActivity.class);
			startActivity(it);

		} else if (map.containsKey("Mymore")) {
			Intent it = new Intent(FragmentChangeActivity.this, More.class);
			startActivity(it);

		} else if (map.containsKey("More_login")) {
			Intent it = new Intent(FragmentChangeActivity.this, Login.class);
			startActivity(it);

		} else if (map.containsKey("mycourse")) {

			Intent it = new Intent(FragmentChangeActivity.this, Homepage.class);
			it.putExtra("classType", map.get("classType"));
			startActivity(it);

		} else if (map.containsKey("mycollection")) {

			Intent it = new Intent(FragmentChangeActivity.this,
					Mycollection.class);
			startActivity(it);

		} else if (map.containsKey("morerecord")) {

			Intent it = new Intent(FragmentChangeActivity.this,
					StartRecord.class);
			startActivity(it);

		} else if (map.containsKey("myloadmaneger")) {

			Intent it = new Intent(FragmentChangeActivity.this,
					DownLoadManage.class);
			startActivity(it);

		} else if (map.containsKey("myreserve")) {

			Intent it = new Intent(FragmentChangeActivity.this, Homepage.class);
			it.putExtra("classType", map.get("classType"));
			startActivity(it);

		}
	}

	// 推荐界面
	@Override
	public void onItemSelected(Map<String, String> map) {
		// Handles search and recommendation actions; any map without the first four keys falls
		// through to the final branch and opens a course detail, so the key set decides between
		// navigation and opening a course.
		if (map.containsKey("back")) {
			SetHomeFragment();

		} else if (map.containsKey("mysearchback")) {
			// Only home and classification are restored; if homeitem is 1 or 3 neither branch runs
			// and the pager stays where it is, though the bar is still shown.
			if (homeitem == homepageActivity_flag) {
				setCurrentitem(homepageActivity_flag);
				SetFragment();
			} else if (homeitem == classificationActivity_flag) {
				setCurrentitem(classificationActivity_flag);
				SetFragment();
			}

			redio_layout.setVisibility(View.VISIBLE);
		} else if (map.containsKey("myorgsearch")) {
			key = map.get("key");
			// The adapter is rebuilt and notified only when the page is first created; later
			// searches reuse it with the new key.
			if (searchOrganzationfragment == null) {
				mFragmentList.remove(searchOrganzationActivity_flag);
				searchOrganzationfragment = new SearchOrganzationActivity();
				mFragmentList.add(searchOrganzationActivity_flag,
						searchOrganzationfragment);
				fragmentViewPagerAdapter = new FragmentViewPagerAdapter(
						getSupportFragmentManager(), mViewPager, mFragmentList);

				fragmentViewPagerAdapter.notifyDataSetChanged();
			}
			setCurrentitem(searchOrganzationActivity_flag);
			SetFragment();
			redio_layout.setVisibility(View.GONE);
		} else if (map.containsKey("mysearchcourseflag")) {
			// Only this branch sets the flag; the last branch opens the same detail page without
			// changing it.
			searchCourseFlag = map.get("mysearchcourseflag");
			Intent it = new Intent(FragmentChangeActivity.this,
					Content.class);
			SharedPreferences info = getApplicationContext()
					.getSharedPreferences("Content1", MODE_PRIVATE);
			SharedPreferences.Editor localEditor = info.edit();
			// Clearing first removes keys left over from the previous course; a missing map key
			// gives null, and putString with null removes that key.
			localEditor.clear();
			localEditor.putString("code", map.get("code"));
			localEditor.putString("orgCeinID", map.get("orgCeinID"));
			localEditor.putString("imgurl", map.get("url"));
			localEditor.putString("orgName", map.get("orgName"));
			localEditor.commit();

			// orgCeinID is also kept in the Login preferences, which are not cleared here.
			SharedPreferences.Editor localEditor1 = settings.edit();
			localEditor1.putString("orgCeinID", map.get("orgCeinID"));
			localEditor1.commit();
			it.putExtra("title", map.get("title"));
			it.putExtra("code", map.get("code"));
			it.putExtra("type", map.get("type"));
			it.putExtra("proname", map.get("proname"));
			it.putExtra("coursechapters",
					map.get("coursechapters"));
			it.putExtra("support", map.get("support"));
			it.putExtra("nosupport", map.get("nosupport"));
			it.putExtra("getUpdateTime",
					map.get("getUpdateTime"));
			it.putExtra("speakerid", map.get("speakerid"));
			it.putExtra("isFree", map.get("isFree"));
			it.putExtra("hasLaud", map.get("hasLaud"));
			it.putExtra("hasTread", map.get("hasTread"));
			it.putExtra("listenNum", map.get("listenNum"));
			it
					.putExtra("favoriteNum", map.get("favoriteNum"));
			it.putExtra("orgCeinID", map.get("orgCeinID"));
			startActivity(it);
		} else {
			Intent it = new Intent(FragmentChangeActivity.this,
					Content.class);
			SharedPreferences info = getApplicationContext()
					.getSharedPreferences("Content1", MODE_PRIVATE);
			SharedPreferences.Editor localEditor = info.edit();
			localEditor.clear();
			localEditor.putString("code", map.get("code"));
			localEditor.putString("orgCeinID", map.get("orgCeinID"));
			localEditor.putString("imgurl", map.get("url"));
			localEditor.putString("orgName", map.get("orgName"));
			localEditor.commit();

			SharedPreferences.Editor localEditor1 = settings.edit();
			localEditor1.putString("orgCeinID", map.get("orgCeinID"));
			localEditor1.commit();
			it.putExtra("title", map.get("title"));
			it.putExtra("code", map.get("code"));
			it.putExtra("type", map.get("type"));
			it.putExtra("proname", map.get("proname"));
			it.putExtra("coursechapters",
					map.get("coursechapters"));
			it.putExtra("support", map.get("support"));
			it.putExtra("nosupport", map.get("nosupport"));
			it.putExtra("getUpdateTime",
					map.get("getUpdateTime"));
			it.putExtra("speakerid", map.get("speakerid"));
			it.putExtra("isFree", map.get("isFree"));
			it.putExtra("hasLaud", map.get("hasLaud"));
			it.putExtra("hasTread", map.get("hasTread"));
			it.putExtra("listenNum", map.get("listenNum"));
			it
					.putExtra("favoriteNum", map.get("favoriteNum"));
			it.putExtra("orgCeinID", map.get("orgCeinID"));
			startActivity(it);
		}

	}

	@Override
	public void onItemSelected_homepage_fra(Map<String, String> map) {
		// Opens course details like onItemSelected, but does not write orgCeinID to the Login
		// preferences and does not pass isFree or orgCeinID as extras.
		if (map.containsKey("back")) {
			SetHomeFragment();

		} else {
			Intent it = new Intent(FragmentChangeActivity.this,
					Content.class);
			SharedPreferences info = getSharedPreferences("Content1",
					MODE_PRIVATE);
			SharedPreferences.Editor localEditor = info.edit();
			localEditor.clear();
			localEditor.putString("code", map.get("code"));
			localEditor.putString("orgCeinID", map.get("orgCeinID"));
			localEditor.putString("imgurl", map.get("url"));
			localEditor.putString("orgName", map.get("orgName"));
			/* 添加机构信息 */
			localEditor.putString("orgName", map.get("orgName"));
			localEditor.commit();
			it.putExtra("title", map.get("title"));
			it.putExtra("code", map.get("code"));
			it.putExtra("type", map.get("type"));
			it.putExtra("proname", map.get("proname"));
			it.putExtra("coursechapters",
					map.get("coursechapters"));
			it.putExtra("support", map.get("support"));
			it.putExtra("nosupport", map.get("nosupport"));
			it.putExtra("getUpdateTime",
					map.get("getUpdateTime"));
			it.putExtra("speakerid", map.get("speakerid"));

			it.putExtra("hasLaud", map.get("hasLaud"));
			it.putExtra("hasTread", map.get("hasTread"));
			it.putExtra("listenNum", map.get("listenNum"));
			it
					.putExtra("favoriteNum", map.get("favoriteNum"));
			startActivity(it);
		}
	}

	@Override
	public void onItemSelected_mycollection(Map<String, String> map) {
		// Same detail launch, passing only the basic course extras; the rating and listen counts
		// are not forwarded.
		if (map.containsKey("back")) {
			SetHomeFragment();

		} else {
			Intent it = new Intent(FragmentChangeActivity.this,
					Content.class);
			it.putExtra("title", map.get("title"));
			it.putExtra("code", map.get("code"));
			it.putExtra("type", map.get("type"));
			it.putExtra("proname", map.get("proname"));
			it.putExtra("coursechapters",
					map.get("coursechapters"));
			it.putExtra("support", map.get("support"));
			it.putExtra("nosupport", map.get("nosupport"));
			it.putExtra("getUpdateTime",
					map.get("getUpdateTime"));
			it.putExtra("speakerid", map.get("speakerid"));
			SharedPreferences info = getSharedPreferences("Content1",
					MODE_PRIVATE);
			SharedPreferences.Editor localEditor = info.edit();
			localEditor.clear();
			localEditor.putString("code", map.get("code"));
			localEditor.putString("orgCeinID", map.get("orgCeinID"));
			localEditor.putString("imgurl", map.get("url"));
			localEditor.putString("orgName", map.get("orgName"));
			localEditor.commit();

			SharedPreferences.Editor localEditor1 = settings.edit();
			localEditor1.putString("orgCeinID", map.get("orgCeinID"));
			localEditor1.commit();
			startActivity(it);
		}
	}

	@Override
	public void onItemSelected_se(Map<String, String> map) {
		// Only "back" is handled; any other key does nothing.
		if (map.containsKey("back")) {
			SetHomeFragment();

		}
	}

	@Override
	public void onItemSelected_download(Map<String, String> map) {
		if (map.containsKey("back")) {
			SetHomeFragment();

		}
	}

	// 下载界面正在下载的课程 跳转到课程详情界面
	@Override
	public void onItemSelected_download_fragment(
			Map<String, String> map) {
		// Opens the state screen for a course still downloading, passing only its course code.
		if (map.containsKey("downloading")) {
			Intent it = new Intent(FragmentChangeActivity.this,
					DownLoadState.class);
			it.putExtra("coursecode", map.get("coursecode"));
			startActivity(it);
		}

	}

	// 下载界面 下载完成的课程 跳转到课程详情界面
	@Override
	public void onItemSelected_downloadever_fragment(
			Map<String, String> map) {
		// Same as the downloading case, but opens the screen for finished downloads.
		if (map.containsKey("downloadevering")) {
			Intent it = new Intent(FragmentChangeActivity.this,
					DownLoadeverState.class);
			it.putExtra("coursecode", map.get("coursecode"));
			startActivity(it);
		}

	}

	@Override
	public void onOrganzationCallbacks(Map<String, Object> map) {
		// Values are Objects: the map branch casts each one to String and the city branch passes
		// Serializable values, so a value of the wrong type throws ClassCastException.
		if (map.containsKey("ditu")) {
			Intent In = new Intent(FragmentChangeActivity.this,
					OverlayDemo.class);
			In.putExtra("page", (String) map.get("page"));
			In.putExtra("pageSize", (String) map.get("pageSize"));
			In.putExtra("areaCode", (String) map.get("areaCode"));
			In.putExtra("proCode", (String) map.get("proCode"));
			In.putExtra("key", (String) map.get("key"));
			In.putExtra("nearOrg", (String) map.get("nearOrg"));
			In.putExtra("order", (String) map.get("order"));
			In.putExtra("branchOrgCeinID",
					(String) map.get("branchOrgCeinID"));
			startActivity(In);
		} else if (map.containsKey("city")) {
			Intent In = new Intent(FragmentChangeActivity.this,
					SoftlistCityActivity.class);
			In.putExtra("city", (Serializable) map.get("city"));
			In.putExtra("ProvName",
					(Serializable) map.get("ProvName"));
			startActivity(In);
		} else if (map.containsKey("orgcell")) {
			Intent In = new Intent(FragmentChangeActivity.this,
					OrganzationDetails.class);
			In.putExtra("orgcell", (Serializable) map.get("orgcell"));
			startActivity(In);
		}

	}

	@Override
	public void onSearchfragment(Map<String, String> map) {
		// Opens organisation search with an empty keyword, building slot 6 on first use and hiding
		// the bottom bar.
		if (map.containsKey("search")) {
			key = "";
			if (searchOrganzationfragment == null) {
				mFragmentList.remove(searchOrganzationActivity_flag);
				searchOrganzationfragment = new SearchOrganzationActivity();
				mFragmentList.add(searchOrganzationActivity_flag,
						searchOrganzationfragment);
				fragmentViewPagerAdapter = new FragmentViewPagerAdapter(
						getSupportFragmentManager(), mViewPager, mFragmentList);

				fragmentViewPagerAdapter.notifyDataSetChanged();
			}
			setCurrentitem(searchOrganzationActivity_flag);
			SetFragment();
			redio_layout.setVisibility(View.GONE);
		}

	}

	@Override
	public void onOrgSearchCallbacks(Map<String, String> map) {
		// "orgsearchback" restores the home or classification page the same way as "mysearchback";
		// "back" always returns to the home tab.
		if (map.containsKey("orgsearchback")) {
			redio_layout.setVisibility(View.VISIBLE);
			if (homeitem == homepageActivity_flag) {
				setCurrentitem(homepageActivity_flag);
				SetFragment();
			} else if (homeitem == classificationActivity_flag) {
				setCurrentitem(classificationActivity_flag);
				SetFragment();
			}

		} else if (map.containsKey("orgcourseback")) {
			// The keyword is stored before switching, so the course search page can read it; the
			// adapter is rebuilt only on first use, but notified every time.
			key = map.get("key");
			if (searchfragment == null) {
				mFragmentList.remove(searchActivity_flag);
				searchfragment = new MySearchActivity();
				mFragmentList.add(searchActivity_flag, searchfragment);
				fragmentViewPagerAdapter = new FragmentViewPagerAdapter(
						getSupportFragmentManager(), mViewPager, mFragmentList);
			}
			fragmentViewPagerAdapter.notifyDataSetChanged();
			setCurrentitem(searchActivity_flag);
			SetFragment();
			redio_layout.setVisibility(View.GONE);
		} else if (map.containsKey("back")) {
			setCurrentitem(homepageActivity_flag);
			SetFragment();
			homeitem = homepageActivity_flag;
			redio_layout.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onToActivity(Map<String, String> map) {
		// Each key opens a screen; the boutique, famous and message pages are appended once and
		// their index remembered, because their position depends on how many pages were appended
		// before. For example, with seven entries the first append lands at index 7 and the next
		// at index 8.
		if (map.containsKey("addetail")) {
			// Clears this shared flag before opening the business page.
			Constants.organization_info = false;
			Intent mIntent = new Intent(FragmentChangeActivity.this,
					More_bussiness.class);
			Bundle introducebundle = new Bundle();
			introducebundle.putString("info", map.get("info"));
			introducebundle.putString("flag", map.get("flag"));
			introducebundle.putString("title", map.get("title"));
			mIntent.putExtras(introducebundle);
			startActivity(mIntent);

		} else if (map.containsKey("login")) {
			Intent mIntent = new Intent(FragmentChangeActivity.this,
					Login.class);
			startActivity(mIntent);

		} else if (map.containsKey("More_activity")) {
			Intent it = new Intent(FragmentChangeActivity.this,
					More_activity.class);
			startActivity(it);

		} else if (map.containsKey("boutique_activity")) {
			if ((this.recommendActivity == null)) {
				recommendActivity = new RecommendationActivity();
				mFragmentList.add(recommendActivity);
				boutiqueActivity_flag = mFragmentList.size() - 1;
			}
			setCurrentitem(boutiqueActivity_flag);
			SetFragment();
			redio_layout.setVisibility(View.GONE);

		} else if (map.containsKey("famous_activity")) {
			if ((this.famousOActivity == null)) {
				famousOActivity = new FamousOrganizationActivity();
				mFragmentList.add(famousOActivity);
				famousActivity_flag = mFragmentList.size() - 1;

			}
			setCurrentitem(famousActivity_flag);
			SetFragment();
			redio_layout.setVisibility(View.GONE);

		} else if (map.containsKey("message_activity")) {
			if ((this.messageOActivity == null)) {
				messageOActivity = new MessageListActivity();
				mFragmentList.add(messageOActivity);
				messageActivity_flag = mFragmentList.size() - 1;

			}
			setCurrentitem(messageActivity_flag);
			SetFragment();
			redio_layout.setVisibility(View.GONE);

		}

	}

	@Override
	public void onToActivityfragment(Map<String, String> map) {
		// Always returns to the home slot, but leaves homeitem as it was.
		if (map.containsKey("back")) {
			setCurrentitem(homepageActivity_flag);
			SetFragment();
			redio_layout.setVisibility(View.VISIBLE);
		}

	}

	// 发送广播
	public void sendMyBroadcast(Context context, String action) {
		// Uses the caller's context, so unlike the other overload it does not need mContext.
		Intent intent = new Intent();
		intent.setAction(action);
		context.sendBroadcast(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Unregisters with the same context used in registerBoradcastReceiver; a receiver must be
		// unregistered from the context it was registered on.
		mContext.unregisterReceiver(mBroadcastReceiver2);
		super.onDestroy();
	}

	@Override
	public void onMessagePushCallbacks(Map<String, String> map) {
		// Type "1" opens organisation details with only orgCeinID set. Type "2" builds the
		// pushed-courses page: the first time it is appended and its index kept, later the
		// fragment at that index is replaced with set, so the list does not grow and the page
		// shows the new organisation.
		if (map.containsKey("back")) {
			setCurrentitem(homepageActivity_flag);
			SetFragment();
			homeitem = homepageActivity_flag;
			redio_layout.setVisibility(View.VISIBLE);
		} else if (map.containsKey("pushtype")) {
			String type = map.get("pushtype");
			if (type.equals("1")) {
				OrgCell orgCell = new OrgCell();
				orgCell.setOrgCeinID(map.get("orgCeinID"));
				Intent In = new Intent(FragmentChangeActivity.this,
						OrganzationDetails.class);
				In.putExtra("orgcell", orgCell);
				startActivity(In);
			} else if (type.equals("2")) {
				if ((this.messagecoursefragment == null)) {
					messagecoursefragment = new MsgCoursesActivity(map.get("orgCeinID"));
					mFragmentList.add(messagecoursefragment);
					messagecourseActivity_flag = mFragmentList.size() - 1;
				} else {
					// each message shows the courses of its own organisation
					messagecoursefragment = new MsgCoursesActivity(map.get("orgCeinID"));
					mFragmentList.set(messagecourseActivity_flag, messagecoursefragment);
					fragmentViewPagerAdapter.notifyDataSetChanged();
				}
				setCurrentitem(messagecourseActivity_flag);
				SetFragment();
				redio_layout.setVisibility(View.GONE);
			}

		}

	}

	/**
	 * Handles the two actions registered below: "pushmsg" parses the text stored by the push
	 * receiver and navigates by type as onMessagePushCallbacks does; the other action stops the
	 * login service and checks the login result.
	 */
	public BroadcastReceiver mBroadcastReceiver2 = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context,
				Intent receivedIntent) {
			if (receivedIntent.getAction().equals("android.intent.action.pushmsg")) {
				String pushString = MyPushMessageReceiver.pushcontent;
				// Without this check a push broadcast with no stored text would fail in the
				// JSONObject constructor.
				if (null != pushString) {
					try {
						BaiduPushData mBaiduPushData = new BaiduPushData(new JSONObject(pushString));
						if (mBaiduPushData.getType().equals("1")) {
							OrgCell orgCell = new OrgCell();
							orgCell.setOrgCeinID(mBaiduPushData.getOrgCeinID());
							Intent In = new Intent(FragmentChangeActivity.this,OrganzationDetails.class);
							In.putExtra("orgcell", orgCell);
							startActivity(In);
						} else if (mBaiduPushData.getType().equals("2")) {
							if ((messagecoursefragment == null)) {
								messagecoursefragment = new MsgCoursesActivity(mBaiduPushData.getOrgCeinID());
								mFragmentList.add(messagecoursefragment);
								messagecourseActivity_flag = mFragmentList.size()- 1;
							} else {
								messagecoursefragment = new MsgCoursesActivity(mBaiduPushData.getOrgCeinID());
								mFragmentList.set(messagecourseActivity_flag, messagecoursefragment);
								fragmentViewPagerAdapter.notifyDataSetChanged();
							}
							setCurrentitem(messagecourseActivity_flag);
							SetFragment();
							redio_layout.setVisibility(View.GONE);
						}
					} catch (JSONException e) {
						// Text that is not valid JSON is printed and ignored, so the screen does
						// not change.
						e.printStackTrace();
					}
				}
			} else {
				// 关闭本地登陆服务
				Intent intent = new Intent(FragmentChangeActivity.this, com.zalrovik.mycourse.zqb.zqb_service.class);
				stopService(intent);
				// The intent must carry a "successLogin" extra, otherwise getExtras or getString
				// gives null and this throws; the value "0" is treated as a failed login, which
				// sends the user to Login with empty credentials and finishes this activity.
				boolean success = receivedIntent.getExtras().getString("successLogin").equals("0");
				if (success) {
					Toast.makeText(getApplicationContext(), "登陆失败，请重新登陆",Toast.LENGTH_SHORT).show();
					Intent it = new Intent(FragmentChangeActivity.this,Login.class);
					Bundle bundle2 = new Bundle();
					bundle2.putString("from_where", "more");
					bundle2.putString("name", "");
					bundle2.putString("password", "");
					it.putExtras(bundle2);
					startActivity(it);
					finish();
				}
			}
		}
	};

	/**
	 * Registers for "test" and "pushmsg" through mContext, so onCreate must set mContext first.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("android.intent.action.test");
		myIntentFilter.addAction("android.intent.action.pushmsg");
		// 注册广播
		mContext.registerReceiver(mBroadcastReceiver2, myIntentFilter);
	}

	@Override
	public void classfiy_Callbacks(Map<String, String> map) {
		// "parent_id" is stored in the "classify_pid" preferences, cleared first, before the child
		// page is shown; the child page is appended once and reused afterwards.
		if (map.containsKey("parent_id")) {
			SharedPreferences info = getApplicationContext()
					.getSharedPreferences("classify_pid", Context.MODE_PRIVATE);
			SharedPreferences.Editor localEditor = info.edit();
			localEditor.clear();
			localEditor.putString("parent_id", map.get("parent_id"));
			localEditor.commit();

			if (Classifychildfragment == null) {
				Classifychildfragment = new ClassifychildActivity();
				mFragmentList.add(Classifychildfragment);
				ClassifychildActivity_flag = mFragmentList.size() - 1;
			}
			setCurrentitem(ClassifychildActivity_flag);
			SetFragment();
			redio_layout.setVisibility(View.GONE);

		} else if (map.containsKey("search")) {

			// Unlike the other search paths this one does not rebuild the adapter after replacing
			// slot 5; it only notifies it.
			if (searchfragment == null) {
				mFragmentList.remove(searchActivity_flag);
				searchfragment = new MySearchActivity();
				mFragmentList.add(searchActivity_flag, searchfragment);
			}
			fragmentViewPagerAdapter.notifyDataSetChanged();
			setCurrentitem(searchActivity_flag);
			SetFragment();
			redio_layout.setVisibility(View.GONE);
		}

	}

	@Override
	public void onItemSelected_Fr(Map<String, String> map) {
		// "back" returns to the classification slot but leaves homeitem unchanged; other keys open
		// course details with the basic extras.
		if (map.containsKey("back")) {
			setCurrentitem(classificationActivity_flag);
			SetFragment();
			redio_layout.setVisibility(View.VISIBLE);

		} else {
			Intent it = new Intent(FragmentChangeActivity.this,
					Content.class);
			it.putExtra("title", map.get("title"));
			it.putExtra("code", map.get("code"));
			it.putExtra("type", map.get("type"));
			it.putExtra("proname", map.get("proname"));
			it.putExtra("coursechapters", map.get("coursechapters"));
			it.putExtra("support", map.get("support"));
			it.putExtra("nosupport", map.get("nosupport"));
			it.putExtra("getUpdateTime", map.get("getUpdateTime"));
			it.putExtra("speakerid", map.get("speakerid"));
			SharedPreferences info = getSharedPreferences("Content1",
					MODE_PRIVATE);
			SharedPreferences.Editor localEditor = info.edit();
			localEditor.clear();
			localEditor.putString("code", map.get("code"));
			localEditor.putString("orgCeinID", map.get("orgCeinID"));
			localEditor.putString("imgurl", map.get("url"));
			localEditor.putString("orgName", map.get("orgName"));
			localEditor.commit();

			SharedPreferences.Editor localEditor1 = settings.edit();
			localEditor1.putString("orgCeinID", map.get("orgCeinID"));
			localEditor1.commit();
			startActivity(it);
		}

	}
}
