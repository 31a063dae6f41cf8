/*
 * Shows the signed-in user's organisation classes for the class type given in the launching
 * intent, in a ViewPager that holds a single Homepage_Frag page. Loading runs off the main thread:
 * a ReFresh or ReFreshList message to MyHandler posts a request built from the stored login, the
 * search key and classType. The parsed MbGetOrgClassList then goes to uiHandler, which rebuilds
 * the fragment list and pager adapter and closes the progress dialog. The back and search buttons
 * switch between title mode and search mode, and entering or leaving a search reloads the list;
 * picking a class opens MyClassCourseActivity.
 */
package com.zalrovik.mycourse;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.FragmentViewPagerAdapter;
import com.zalrovik.mycloudclassroom.myclasscourse.MyClassCourseActivity;
import com.zalrovik.mycloudclassroom.ItemFragment;
import com.zalrovik.mycloudclassroom.view.CustomProgressDialog;
import com.telmevia.classcloud.vo.Classes;
import com.telmevia.classcloud.vo.MbGetOrgClassList;
import com.telmevia.classcloud.vo.MbGetUserInfo;
import com.telmevia.classcloud.vo.MyOrgClassItem;
import com.telmevia.cloudclass.utils.HttpUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Homepage extends FragmentActivity implements
		Homepage_Frag.Course_Callbacks {
	
	/**
	 * Message codes shared by MyHandler and uiHandler; of these, only ReFresh, ReFreshList and
	 * ReFresh_Finish have a case in either handler.
	 */
	private static final int ReFresh = 100;
	private static final int GETINFO_FINISH = 101;
	private static final int ReFreshList = 102;
	private static final int ReFreshList_Finish = 103;
	private static final int ReFresh_Finish = 104;
    private static final int GETINFO = 105;
	private Button back_btn;
	private Button search_btn;
	private EditText search;
	private ViewPager mViewPager;
	private TextView course_homepage_Title;// 头部文本
	private FragmentViewPagerAdapter tabPagerAdapter;
	private MyHandler myHandler;
	private HandlerThread handlerThread;
	private ArrayList<String> list;// ListView绑定数据(选项卡数据)
	private List<Fragment> mFragmentList;
	private Button btn;
	private int currIndex = 0;// 当前页卡编号
	private ImageView imageView;
	private int bmpW;// 动画图片宽度
	private float offset = 0;// 动画图片偏移量
	private LayoutInflater layout_Inflater;// 布局填充器
	private int position = 0;// viewpage索引
	private LinearLayout layout_dropdown;// 弹出内容
	private int mScreenWidth;
	private PopupWindow popupWindow;
	/**
	 * Both flags are true in title mode and false in search mode, and the click handler always
	 * sets them together.
	 */
	private boolean flag_back = true;// 判断点击返回键的回事功能
	private boolean flag_search = true;// 判断点击查询的回事功能
	private RelativeLayout layout_registration_course_content;
	private RelativeLayout layout_registration_course_date;
	private LinearLayout layout_registration_course_item;
	private Fragment fragment0;
	private HttpUtils httpUtils;
	private Map<Integer, String> ch_map;// key,value值
	private ArrayList<ArrayList<Classes>> cTypelist;
	private String code;
	private String course_homepage_Title_str;
	private ProgressDialog mProgressDialog;
	private ProgressDialog mProgressDialog_search;
	private Boolean isJump;
	/**
	 * Search keyword sent as "keyword" with every load; it is empty outside search mode, so those
	 * loads are unfiltered.
	 */
	private String key="";
	private String basetime="";
	private LinearLayout spinnerlayout;
	private String orgCeinID="";
	private ArrayList<Classes> cType;
	private MbGetOrgClassList orgclasslist;
	/**
	 * Replaced in onCreate by the intent extra; "1" and "2" choose the title text and how a
	 * selected class is opened.
	 */
	private String classType = "-1";
	private boolean isLogin = false;
	private MbGetUserInfo mbGetUserInfo;
	private LinearLayout course_layout;
	private ListView listView;
	private SharedPreferences settings;
	private SharedPreferences loginsettings;
	private CoursehomepageAdapter adapter;
	public Course_Callbacks mCourse_Callbacks;
	private int page_size=10;
	/**
	 * Moves course_layout horizontally by x - y pixels; y is the start X delta and x the end
	 * delta, so slideview(0, 200) shifts it 200 px right over 10 ms.
	 */
	public void slideview(final float y, final float x) {
		TranslateAnimation animation = new TranslateAnimation(y, x, 0, 0);
		animation.setInterpolator(new OvershootInterpolator());
		animation.setDuration(10);
		animation.setStartOffset(0);
		animation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// A TranslateAnimation only shifts the drawing, so on end the real bounds are
				// moved by the same x - y to keep the view where the animation left it.
				int left = course_layout.getLeft() + (int) (x - y);
				int top = course_layout.getTop();
				int width = course_layout.getWidth();
				int height = course_layout.getHeight();
				// The animation is cleared before relayout so the view is not drawn with both the
				// leftover translation and the new bounds.
				course_layout.clearAnimation();
				course_layout.layout(left, top, left + width, top + height);
			}
		});
		course_layout.startAnimation(animation);
	}

	/**
	 * Created while the activity is constructed on the main thread, so its messages and posted
	 * runnables run on the UI thread.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ReFresh_Finish:
				MbGetOrgClassList mbGetOrgClassList = (MbGetOrgClassList) msg.obj;
				Homepage_Frag fragment = new Homepage_Frag(mbGetOrgClassList,key,classType);
				// Each successful load replaces the whole page list with one new fragment, and a
				// new adapter is installed instead of updating the old one.
				mFragmentList.clear();
				mFragmentList.add(0, fragment);
				tabPagerAdapter = new FragmentViewPagerAdapter
						(getSupportFragmentManager(), mViewPager, mFragmentList);
				mViewPager.setAdapter(tabPagerAdapter);
				CustomProgressDialog.closeDialog(Homepage.this);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		settings = getApplicationContext().getSharedPreferences("homepage",
				MODE_PRIVATE);
		loginsettings = getSharedPreferences("Login", MODE_PRIVATE);
		Bundle bundle = getIntent().getExtras();
		// The launching intent must carry extras with a "classType" string; otherwise this line or
		// the equals check below throws.
		classType = bundle.getString("classType");

		setContentView(R.layout.course_homepage);
		spinnerlayout = (LinearLayout) findViewById(R.id.spinnerid);
		spinnerlayout.setOnClickListener(myOnClickListener);
		// Network calls run on this thread's looper through MyHandler; onDestroy quits it.
		handlerThread = new HandlerThread("thread");
		handlerThread.start();
		myHandler = new MyHandler(uiHandler, handlerThread.getLooper());
		// The listener's one and two offsets are computed once, here, from offset and bmpW as they
		// stand at this moment.
		myOnPageChangeListener = new MyOnPageChangeListener();
		mFragmentList = new ArrayList<Fragment>();
		search = (EditText) findViewById(R.id.search);
		course_homepage_Title = (TextView) findViewById(R.id.course_homepage_Title);
		if(classType.equals("1")){
			course_homepage_Title.setText("我的报名");
		}else if(classType.equals("2")){
			course_homepage_Title.setText("我的班级");
		}
		
		imageView = (ImageView) findViewById(R.id.cursor);

		back_btn = (Button) findViewById(R.id.course_homepage_Back_btn);
		back_btn.setOnClickListener(myOnClickListener);
		search_btn = (Button) findViewById(R.id.course_homepage_search_btn);
		search_btn.setOnClickListener(myOnClickListener);
		mViewPager = (ViewPager) findViewById(R.id.vPager);
		mViewPager.setOnPageChangeListener(myOnPageChangeListener);
		course_layout = (LinearLayout) findViewById(R.id.course_layout);
		mScreenWidth = getWindowManager().getDefaultDisplay().getWidth();
		
		// The pager starts with an empty page list until the first load reaches uiHandler.
		tabPagerAdapter = new FragmentViewPagerAdapter
				(getSupportFragmentManager(),
				mViewPager, mFragmentList);
		mViewPager.setAdapter(tabPagerAdapter);
		// Starts the first load; the dialog created below is closed either by uiHandler on success
		// or by the failure runnable in MyHandler.
		this.myHandler.sendEmptyMessage(ReFresh);
		adapter = new CoursehomepageAdapter(getApplicationContext(), list);
		CustomProgressDialog.createDialog(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handlerThread.quit();
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}
	
	/**
	 * 初始化动画
	 */
	private void InitImageView(View view) {
		// Example: a 1080 px wide screen with two or fewer class types gives bmpW 540; 1080 / 2.0
		// - 540 = 0, so the offset is 0. A 1000 px screen with thirds gives bmpW 333 and (1000 /
		// 3.0 - 333) / 2 ≈ 0.17.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		// A null cType falls through to the three-column width.
		if (cType != null && cType.size() <= 2) {
			bmpW = screenW / 2;// 获取图片宽度
		} else {
			bmpW = screenW / 3;// 获取图片宽度
		}

		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(bmpW, 5);
		imageView.setLayoutParams(lp);
		// This local offset hides the field of the same name, so the field that
		// MyOnPageChangeListener reads is not changed here.
		float offset = (screenW / (float) (screenW / bmpW) - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		imageView.setImageMatrix(matrix);// 设置动画初始位置
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1001 is only used by onItemSelected_homepage_fra for class type "1", so
		// returning OK from that screen reloads the list.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1001:
				this.myHandler.sendEmptyMessage(ReFresh);
				break;
			default:
				break;
			}
		}
	}

	OnClickListener myOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			// In title mode back closes the activity; in search mode it hides the keyboard, clears
			// the keyword, restores the title bar and reloads the unfiltered list.
			case R.id.course_homepage_Back_btn:
				Map<String, String> mMap = new HashMap<String, String>();
				if (flag_back) {
					finish();
				} else {
					// 隐藏键盘
					if (Homepage.this.getCurrentFocus() != null) {
						((InputMethodManager) search.getContext()
								.getSystemService(INPUT_METHOD_SERVICE))
								.hideSoftInputFromWindow(Homepage.this
										.getCurrentFocus().getWindowToken(), 2);
					}

					// The key is cleared before the reload message is sent, so the background
					// request sees the empty keyword.
					key="";
					search.setText("");
					search.setVisibility(View.GONE);
					course_homepage_Title.setVisibility(View.VISIBLE);
					search_btn.setVisibility(View.VISIBLE);
					spinnerlayout.setVisibility(View.VISIBLE);
					flag_back = true;
					flag_search = true;
					back_btn.setBackgroundResource(R.drawable.nav_side);
					Message mesg = new Message();
					mesg.arg1 = position;
					mesg.what = ReFreshList;
					myHandler.sendMessage(mesg);
				}

				break;
			// The first press only opens the search field; a second press, once flag_search is
			// false, takes the typed text as the keyword and reloads.
			case R.id.course_homepage_search_btn:
				if (flag_search) {
					search.setVisibility(View.VISIBLE);
					search_btn.setVisibility(View.GONE);
					course_homepage_Title.setVisibility(View.GONE);
					spinnerlayout.setVisibility(View.GONE);
					flag_back = false;
					flag_search = false;
					back_btn.setBackgroundResource(R.drawable.return_btn);
				} else {
					key = search.getText().toString();
					Message mesg = new Message();
					mesg.arg1 = position;
					mesg.what = ReFreshList;
					myHandler.sendMessage(mesg);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Bound to the handlerThread looper, so the blocking HTTP post never runs on the UI thread;
	 * results go back through the UI handler it is given.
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
			case ReFresh:
			case ReFreshList:
				Map<String, Object> map = new HashMap<String, Object>();
				// Credentials come from the "Login" preferences and default to empty strings when
				// missing.
				map.put("CeinID", loginsettings.getString("name", ""));
				map.put("pwd", loginsettings.getString("password", ""));
				// Always requests the first page of 10 entries; ReFresh and ReFreshList build the
				// same request.
				map.put("page", "1");
				map.put("pageSize", "10");
				map.put("keyword", key);
				map.put("classType", classType);
				try {
					// Any failure, including a network error or a reply that is not valid JSON, is
					// caught and leaves orgclasslist null.
					String soap = HttpUtils.post("mbMyOrgClassList", "", map);
					orgclasslist = new MbGetOrgClassList(new JSONObject(soap));
				} catch (Exception e) {
					e.printStackTrace();
					orgclasslist = null;
				}
				// Success needs both a parsed reply and a header operTag of 0; anything else takes
				// the failure branch.
				if (orgclasslist!=null&&orgclasslist.getHeader().getOperTag() == 0) {
					Message mes = new Message();
					mes.obj = orgclasslist;
					mes.what = ReFresh_Finish;
					this.uiHandler.sendMessage(mes);
				} else {
					// The toast and dialog are UI work, so they are posted to the UI-thread
					// handler rather than run on this background thread.
					this.uiHandler.post(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(), "获取数据失败！", Toast.LENGTH_SHORT).show();
							CustomProgressDialog.closeDialog(Homepage.this);
						}
					});
				}
				break;
			}
		}
	}

	// viewpage的监听事件
	public class MyOnPageChangeListener implements OnPageChangeListener {

		/**
		 * Example: with offset 0 and bmpW 360, one is 360, and moving from page 0 to page 2
		 * animates the cursor from 0 to 720 px.
		 */
		float one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		float two = one * 2;// 页卡1 -> 页卡3 偏移量

		@Override
		@SuppressLint("ShowToast")
		public void onPageSelected(int arg0) {
			Animation animation = new TranslateAnimation(one * currIndex, one
					* arg0, 0, 0);
			// currIndex is updated only after the animation is built, so its start point is the
			// previously selected page.
			currIndex = arg0;
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			imageView.startAnimation(animation);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
	}

	@Override
	public void onItemSelected_homepage_fra(Map<String, String> map) {
		// A map with a "back" key closes this screen; any other map is treated as a chosen class.
		if(map.containsKey("back")) {
			this.finish();
		} else {
			Intent it = new Intent(this,MyClassCourseActivity.class);
			it.putExtra("classcode", map.get("classcode"));
			it.putExtra("orgCeinID", map.get("orgCeinID"));
			// Type "1" opens the course with ceinID "0" and waits for result 1001 to reload; other
			// types pass the login name and expect no result.
			if(classType.equals("1")) {
				it.putExtra("ceinID", "0");
				startActivityForResult(it, 1001);
			} else {
				it.putExtra("ceinID", loginsettings.getString("name", ""));
				startActivity(it);
			}
		}
	}

	/**
	 * Converts dp to pixels and rounds to the nearest pixel; with density 1.33, 42 dp gives 55.86
	 * + 0.5, truncated to 56.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public class TabAdapter extends BaseAdapter {
		private Context mContext;
		private List<String> mList;
		private int mSelectedTab;

		public TabAdapter(Context context, List<String> list) {
			mContext = context;
			// A null list is replaced by an empty one, so getCount returns 0 instead of throwing.
			mList = list == null ? Collections.<String> emptyList() : list;
		}

		/**
		 * Redraws only when the selection actually changes.
		 */
		public void setSelectedTab(int position) {
			if (position != mSelectedTab) {
				mSelectedTab = position;
				notifyDataSetChanged();
			}
		}

		public int getSelectedTab() {
			return mSelectedTab;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView text;
			if (convertView == null) {
				text = new TextView(mContext);
			} else {
				text = (TextView) convertView;
			}
			int px = Homepage.dip2px(Homepage.this.getApplicationContext(), 42);// 42为dp
			// The modulo keeps the index inside the list; with an empty list getCount is 0, so
			// this is not reached.
			String str = mList.get(position % mList.size());
			text.setText(str);
			// Each tab is bmpW wide, the cursor width set in InitImageView.
			text.setLayoutParams(new Gallery.LayoutParams(bmpW, px));
			text.setGravity(Gravity.CENTER);
			text.setTextColor(0x77777777);
			text.setTextSize(20);

			// Highlighting compares against the activity's position field, not mSelectedTab.
			if (position == Homepage.this.position) {
				text.setTextColor(0xff0FC9FE);
			}
			return text;
		}
	}

	public class CoursehomepageAdapter extends BaseAdapter {
		Context context;
		ArrayList<String> list;
		LayoutInflater inflater;

		public CoursehomepageAdapter(Context context, ArrayList<String> list) {
			this.context = context;
			this.list = list;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int i) {
			return list.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int position, View view, ViewGroup viewgroup) {
			ViewHolder viewHolder = null;
			if (view == null) {
				view = inflater.inflate(R.layout.course_homepage_dropdown_item,
						null);
				viewHolder = new ViewHolder();
				viewHolder.layout = (RelativeLayout) view
						.findViewById(R.id.course_homepage_dropdown_layout);
				viewHolder.textView = (TextView) view
						.findViewById(R.id.course_homepage_dropdown_txt);
				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}
			viewHolder.layout.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
			// On touch down the row's text becomes the screen title and the activity's adapter is
			// refreshed; returning false lets the touch keep reaching other handlers.
			viewHolder.layout.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						TextView titleTextView = (TextView) v
								.findViewById(R.id.course_homepage_dropdown_txt);
						String titleText = titleTextView.getText().toString();
						course_homepage_Title.setText(titleText);
						adapter.fisrt = true;
						adapter.notifyDataSetChanged();
						break;
					default:
						break;
					}

					return false;
				}
			});
			// The row whose index equals selectIndex gets the hover background; all others get the
			// plain cell background.
			if (selectIndex == position) {
				viewHolder.layout
						.setBackgroundResource(R.drawable.selecte_bg_hover);
			} else {
				viewHolder.layout.setBackgroundResource(R.drawable.bg_white_cell);
			}
			// Each bind copies the current title text into course_homepage_Title_str.
			course_homepage_Title_str = course_homepage_Title.getText()
					.toString();
			viewHolder.textView.setText(list.get(position));
			return view;
		}

		public class ViewHolder {
			RelativeLayout layout;
			TextView textView;
		}

		/**
		 * The list is cleared before copying, so passing this adapter's own list would leave it
		 * empty.
		 */
		public void refresh(List<String> l) {
			list.clear();
			list.addAll(l);
			this.notifyDataSetChanged();
		}

		public void add(String str) {
			list.add(str);
			this.notifyDataSetChanged();
		}

		public void add(ArrayList<String> str) {
			list.addAll(str);
			this.notifyDataSetChanged();
		}

		boolean fisrt = true;// 设置第一次点击条目背景高亮
	}

	private int selectIndex = 0;
	private int selectIndex_list = 0;
	private MyOnPageChangeListener myOnPageChangeListener;

	public class ListAdapter extends BaseAdapter {
		Context context;
		ArrayList<MyOrgClassItem> list;
		LayoutInflater inflater;

		public ListAdapter(Context context, ArrayList<MyOrgClassItem> list) {
			this.context = context;
			this.list = list;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int i) {
			return list.get(i);
		}

		@Override
		public long getItemId(int i) {
			return i;
		}

		@Override
		public View getView(final int position, View view, ViewGroup viewgroup) {
			ViewHolder viewHolder = null;
			if (view == null) {
				view = inflater.inflate(R.layout.homepage_list_item, null);
				viewHolder = new ViewHolder();

				viewHolder.textView = (TextView) view.findViewById(R.id.homepage_item_text);

				view.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) view.getTag();
			}

			// Only the row at selectIndex_list gets the highlight drawable; the rest get the
			// tanchu1 background.
			if (selectIndex_list == position) {
				viewHolder.textView
						.setBackgroundResource(R.drawable.iphone_android_wx_bg);
			} else {
				viewHolder.textView.setBackgroundColor(Color.TRANSPARENT);
				viewHolder.textView
						.setBackgroundResource(R.drawable.tanchu1);

			}

			// Rows show each item's organisation name.
			viewHolder.textView.setText(list.get(position).getOrgName());
			return view;
		}

		public class ViewHolder {
			TextView textView;
		}

		public void refresh(ArrayList<MyOrgClassItem> l) {
			list.clear();
			list.addAll(l);
			this.notifyDataSetChanged();
		}

		public void add(MyOrgClassItem str) {
			list.add(str);
			this.notifyDataSetChanged();
		}

		public void add(ArrayList<MyOrgClassItem> str) {
			list.addAll(str);
			this.notifyDataSetChanged();
		}

	}

	public class TabPageIndicatorAdapter extends
			FragmentPagerAdapter {
		/**
		 * Must be set through setTAB_NAME before the pager asks for a count, page or title, or
		 * those calls throw.
		 */
		public List<String> TAB_NAME;

		public TabPageIndicatorAdapter(FragmentManager fm) {
			super(fm);

		}

		public List<String> getTAB_NAME() {
			return TAB_NAME;
		}

		public void setTAB_NAME(List<String> tAB_NAME) {
			TAB_NAME = tAB_NAME;
		}

		/**
		 * Builds a new ItemFragment each time, passing the tab name under "arg".
		 */
		@Override
		public Fragment getItem(int position) {
			Fragment fragment = new ItemFragment();
			Bundle bundle = new Bundle();
			bundle.putString("arg", TAB_NAME.get(position));
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The modulo wraps any position back into the tab list.
			return TAB_NAME.get(position % TAB_NAME.size());
		}

		@Override
		public int getCount() {
			return TAB_NAME.size();
		}

	}

	/**
	 * Receives the chosen item as a string map; the mCourse_Callbacks field is of this type, while
	 * the activity itself implements the Homepage_Frag version.
	 */
	public interface Course_Callbacks {
		public void onItemSelected(Map<String, String> map);
	}
}
