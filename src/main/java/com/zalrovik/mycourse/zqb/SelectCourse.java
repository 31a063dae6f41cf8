/*
 * Shows a course catalogue: a horizontal strip of course category tabs above a one-page ViewPager
 * that holds the course list for the selected category. Network calls run on a private
 * HandlerThread through MyHandler, which posts results and errors to uiHandler on the main thread.
 * onCreateView starts the chain with ReFresh; its success yields ReFresh_Title, which rebuilds the
 * tabs and sends ReFreshList for tab 0, and that reply comes back as ReFreshList_Finish. Both
 * threads share position, key and pType. Tab taps, searches, leaving search mode and a broadcast
 * each send a new ReFreshList for the current position.
 */
package com.zalrovik.mycourse.zqb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.TabPagerAdapter;
import com.zalrovik.mycloudclassroom.organzation.PersionCenterActivity;
import com.telmevia.classcloud.vo.CeinProList;
import com.telmevia.classcloud.vo.MbGetAllCourseList;
import com.telmevia.classcloud.vo.MbGetProTypeList;
import com.telmevia.cloudclass.utils.HttpUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SelectCourse extends Fragment {
	/**
	 * Width in pixels of one tab slot and of the cursor bar under it, set by InitImageView;
	 * TabAdapter sizes each tab with it.
	 */
	private int bmpW;
	/**
	 * Gap on each side of a slot, used in the cursor step offset*2+bmpW; InitImageView works it
	 * out as about zero.
	 */
	private float offset = 0;
	/**
	 * Slot the cursor last moved to, used as the start point of the next TranslateAnimation.
	 */
	private int currIndex = 0;
	private ImageView imageView;

	/**
	 * ReFresh and ReFreshList are handled by MyHandler on the worker thread; ReFresh_Title,
	 * ReFreshList_Finish and Toast_info are handled by uiHandler.
	 */
	private static final int ReFreshList = 102;
	private static final int ReFreshList_Finish = 103;
	private static final int ReFresh = 100;
	private static final int ReFresh_Title = 104;
	private static final int Toast_info = 800;

	private MyHandler myHandler;
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the fragment, normally the main thread, where views may be touched.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ReFresh_Title:
				// Rebuilds the tab names from the parsed category list; InitImageView runs again
				// here because the slot width depends on how many categories came back.
				TAB_NAMES.clear();
				pType = (ArrayList<CeinProList>) mbGetProTypeList
						.getCeinProLists();
				InitImageView(view);
				for (int i = 0; i < pType.size(); i++) {
					TAB_NAMES.add(i, pType.get(i).getProName());
				}
				textAdapter = new TabAdapter(getActivity(), TAB_NAMES);
				mGallery.setAdapter(textAdapter);
				// The course list is only requested once the tabs exist, starting with tab 0.
				Message mesg = new Message();
				mesg.arg1 = 0;
				mesg.what = ReFreshList;
				myHandler.sendMessage(mesg);
				break;
			case ReFreshList_Finish:
				MbGetAllCourseList mbGetAllCourseList = (MbGetAllCourseList) msg.obj;
				// A reply for a tab other than the current one is dropped. The list is built from
				// the position and key fields.
				if (msg.arg1 != position) {
					break;
				}
				// The pager holds a single page, the list fragment for the current tab with its
				// category code and the current keyword, which replaces any earlier page.
				SelectCourse_itemFrag fragment = new SelectCourse_itemFrag(
						mbGetAllCourseList,
						pType.get(position).getProCode(), key, "");
				mFragmentList.clear();
				mFragmentList.add(0, fragment);
				// Setting a new adapter makes the pager drop the old page and show the new one.
				tabPagerAdapter = new TabPagerAdapter(
						getChildFragmentManager(), mFragmentList);
				mViewPager.setAdapter(tabPagerAdapter);
				// Either loading dialog may be showing, from the first load or from a search, so
				// both are closed.
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				if (mProgressDialog_search != null) {
					mProgressDialog_search.dismiss();
				}
				break;

			case Toast_info:
				// The worker also sends Toast_info messages with no obj; the null check drops
				// those, and nothing is shown once the fragment is detached.
				String Toast_info = (String) msg.obj;
				if (Toast_info == null || getActivity() == null) {
					break;
				}
				Toast.makeText(getActivity().getApplicationContext(),
						Toast_info, Toast.LENGTH_SHORT).show();
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				if (mProgressDialog_search != null) {
					mProgressDialog_search.dismiss();
				}
				break;

			}
		}

	};
	/**
	 * Worker thread whose looper runs MyHandler; started in onCreateView and quit in
	 * onDestroyView.
	 */
	private HandlerThread handlerThread;

	private ViewPager mViewPager;
	private AlignLeftGallery mGallery;
	private TabAdapter textAdapter;
	private MyOnPageChangeListener myOnPageChangeListener;
	private Button SelectCourse_menu, SelectCourse_search, fudong;
	private ImageButton addTitle;
	private LinearLayout linearLayout;
	private List<Fragment> mFragmentList;
	private List<String> list = new ArrayList<String>();
	private Course_Callbacks mCourse_Callbacks;
	private List<String> TAB_NAMES;
	private TabPagerAdapter tabPagerAdapter;
	private EditText search;
	private TextView course_homepage_Title;
	/**
	 * key is the search keyword sent with every course list request, empty for no filter; it is
	 * written on the main thread and read on the worker.
	 */
	private String code, key = "";
	zqb_Util util;
	/**
	 * Index of the selected category tab, updated by tab taps and page changes; TabAdapter
	 * highlights the tab with this index.
	 */
	private int position = 0;
	private int mScreenWidth;
	private ProgressDialog mProgressDialog, mProgressDialog_search;
	private SharedPreferences settings;
	/**
	 * Set from the "type" extra of the fudong broadcast.
	 */
	private String type = "-1";
	/**
	 * Both flags are true outside search mode and false inside it; the menu and search buttons
	 * always flip them together.
	 */
	private boolean flag_back = true, flag_search = true;
	private HttpUtils httpUtils;
	private MbGetProTypeList mbGetProTypeList;
	private ArrayList<CeinProList> pType;
	View view;

	/**
	 * The host activity receives a map with "back" set to "1" when the menu button is pressed
	 * outside search mode.
	 */
	public interface Course_Callbacks {
		public void onItemSelected_se(Map<String, String> id);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host activity does not implement
		// Course_Callbacks.
		mCourse_Callbacks = (Course_Callbacks) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mCourse_Callbacks = null;
		try {
			// Clears the support Fragment's private child manager by reflection, so the next
			// attach builds a fresh one; if the field is missing or cannot be set, the error is
			// rethrown unchecked.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.selectcourse_vpager, null);
		util = new zqb_Util(getActivity().getApplicationContext());
		myOnPageChangeListener = new MyOnPageChangeListener();
		mFragmentList = new ArrayList<Fragment>();
		settings = getActivity().getSharedPreferences("Selects",
				Context.MODE_PRIVATE);

		// The worker must be started before MyHandler is built on its looper, and MyHandler must
		// exist before any message below is sent.
		handlerThread = new HandlerThread("thread");
		handlerThread.start();
		myHandler = new MyHandler(uiHandler, handlerThread.getLooper());

		course_homepage_Title = (TextView) view // 标题
				.findViewById(R.id.course_homepage_Title);
		SelectCourse_menu = (Button) view.findViewById(R.id.SelectCourse_menu);
		SelectCourse_search = (Button) view
				.findViewById(R.id.SelectCourse_search);
		addTitle = (ImageButton) view.findViewById(R.id.addTitle);
		search = (EditText) view.findViewById(R.id.search);
		fudong = (Button) view.findViewById(R.id.fudong);
		fudong.setOnClickListener(butlistener);
		addTitle.setOnClickListener(butlistener);
		SelectCourse_menu.setOnClickListener(butlistener);
		SelectCourse_search.setOnClickListener(butlistener);

		// Stays up until the first course list arrives or an error toast is shown; it is
		// cancelable so the user can close it.
		mProgressDialog = ProgressDialog.show(getActivity(), "", "正在加载，请稍等...");
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();

		mViewPager = (ViewPager) view.findViewById(R.id.vPager);

		TAB_NAMES = new ArrayList<String>();

		textAdapter = new TabAdapter(getActivity(), TAB_NAMES);
		mScreenWidth = getActivity().getWindowManager().getDefaultDisplay()
				.getWidth();
		mGallery = (AlignLeftGallery) view.findViewById(R.id.gallery);
		mGallery.setAdapter(textAdapter);
		mGallery.setSelection(0);
		mGallery.setOnItemClickListener(new AlignLeftGallery.IOnItemClickListener() {

			@Override
			public void onItemClick(int positions) {
				// key is read by the worker when the message runs, so it is set from the box
				// before sending.
				position = positions;
				Message mesg = new Message();
				mesg.arg1 = positions;
				mesg.what = ReFreshList;
				key = search.getText().toString();
				myHandler.sendMessage(mesg);
				mViewPager.setCurrentItem(positions, true);
				mGallery.setSelection(positions - 1);
				textAdapter.notifyDataSetChanged();
				// For tabs 0 and 1 the cursor slides from the old slot to the new one; for higher
				// tabs it always ends in the middle slot, coming from the left slot when going
				// back and the right slot when going forward. Example with a step of 360: tab 1 to
				// tab 3 slides from 720 to 360. Tapping the current tab again at 2 or above
				// matches no branch and does not animate.
				if (positions == 0) {
					Animation animation = new TranslateAnimation(currIndex
							* (offset * 2 + bmpW), positions
							* (offset * 2 + bmpW), 0, 0);
					currIndex = positions;
					animation.setFillAfter(true);
					animation.setDuration(300);
					imageView.startAnimation(animation);

				} else if (positions == 1) {
					Animation animation = new TranslateAnimation(currIndex
							* (offset * 2 + bmpW), positions
							* (offset * 2 + bmpW), 0, 0);
					currIndex = positions;
					animation.setFillAfter(true);
					animation.setDuration(300);
					imageView.startAnimation(animation);
				} else if (positions < currIndex) {
					Animation animation = new TranslateAnimation((offset * 2 + bmpW)
							* 0, (1) * (offset * 2 + bmpW), 0, 0);
					currIndex = positions;
					animation.setFillAfter(true);
					animation.setDuration(300);
					imageView.startAnimation(animation);
				} else if (positions > currIndex) {
					Animation animation = new TranslateAnimation((offset * 2 + bmpW)
							* 2, (1) * (offset * 2 + bmpW), 0, 0);
					currIndex = positions;
					animation.setFillAfter(true);
					animation.setDuration(300);
					imageView.startAnimation(animation);
				}
			}
		});

		// Starts with an empty page list; the first page is set when ReFreshList_Finish arrives.
		tabPagerAdapter = new TabPagerAdapter(this.getChildFragmentManager(),
				mFragmentList);
		mViewPager.setAdapter(tabPagerAdapter);
		mViewPager.setOnPageChangeListener(myOnPageChangeListener);

		// While pType is still null this gives third-width slots; ReFresh_Title reruns it once the
		// category count is known.
		InitImageView(view);

		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the keyboard's search action is handled, and the hide flag 2 is
				// InputMethodManager.HIDE_NOT_ALWAYS. An empty keyword shows a toast and sends no
				// request; the event is consumed either way.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) search
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getActivity()
							.getCurrentFocus().getWindowToken(), 2);
					key = search.getText().toString();
					if (key != null && !"".equals(key)) {
						mProgressDialog_search = ProgressDialog.show(
								getActivity(), "", "正在加载，请稍等...");
						mProgressDialog_search.setCancelable(true);
						mProgressDialog_search.show();
						Message mesg = new Message();
						mesg.arg1 = position;
						mesg.what = ReFreshList;
						myHandler.sendMessage(mesg);
					} else {
						Toast.makeText(getActivity(), "请输入搜索内容",
								Toast.LENGTH_SHORT).show();
					}
					return true;
				}
				return false;
			}
		});

		// Starts the chain: category list, then tabs, then the course list for tab 0.
		myHandler.sendEmptyMessage(ReFresh);

		registerBoradcastReceiver();
		mViewPager.setFocusable(false);
		mViewPager.setFocusableInTouchMode(false);
		fudong.setClickable(true);
		fudong.setFocusable(true);
		fudong.setFocusableInTouchMode(true);

		return view;
	}

	/**
	 * Sizes the cursor bar to one slot, half the screen width for two or fewer categories and a
	 * third otherwise, then places it at offset.
	 */
	private void InitImageView(View view) {
		imageView = (ImageView) view.findViewById(R.id.cursor);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		if (pType != null && pType.size() <= 2) {
			bmpW = screenW / 2;
		} else {
			bmpW = screenW / 3;
		}
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				bmpW, 5);
		imageView.setLayoutParams(lp);
		// a / tmp is a / (a / bmpW), which gives bmpW back up to float rounding, so offset ends
		// near zero and the cursor step is about bmpW. Example: on a 1080 px screen with five
		// categories bmpW is 360 and offset is about 0.
		float a = (float) ((screenW) * 0.8771929824561404);
		float tmp = (float) a / (float) bmpW;
		offset = (float) a / tmp;
		offset = (offset - bmpW) / 2.0F;

		// 设置动画初始位置
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		imageView.setImageMatrix(matrix);
	}

	/**
	 * Rounds half up through the int cast: 42 dp at density 3.0 gives 126.5, truncated to 126.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Runs on handlerThread's looper so the blocking HTTP calls stay off the main thread; it
	 * reaches the views only through uiHandler.
	 */
	private class MyHandler extends Handler {
		private Handler uiHandler;

		public MyHandler(Handler uiHandler, Looper looper) {
			super(looper);
			this.uiHandler = uiHandler;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			String info = "";

			switch (msg.what) {
			// Fetches the categories for PersionCenterActivity.orgCeinID. After an exception
			// mbGetProTypeList keeps its earlier value, null on a first load.
			case ReFresh:
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("orgCeinID", PersionCenterActivity.orgCeinID);
				try {
					String response = HttpUtils.post("mbGetProTypeList", "",
							map);
					JSONObject object = new JSONObject(response);
					mbGetProTypeList = new MbGetProTypeList(object);
				} catch (Exception e) {
					info = "获取数据失败!";
					Message message = new Message();
					message.obj = info;
					message.what = Toast_info;
					uiHandler.sendMessage(message);
					// This second Toast_info carries no obj and is dropped by uiHandler's null
					// check.
					uiHandler.sendEmptyMessage(Toast_info);
					e.printStackTrace();
				}

				// An operTag of 0 leads on to building the tabs; any other value shows the
				// server's operDesc as a toast.
				if (mbGetProTypeList != null
						&& mbGetProTypeList.getHeader().getOperTag() == 0) {
					uiHandler.sendEmptyMessage(ReFresh_Title);
					break;
				} else if (mbGetProTypeList != null) {
					info = mbGetProTypeList.getHeader().getOperDesc();
					Message message = new Message();
					message.obj = info;
					message.what = Toast_info;
					uiHandler.sendMessage(message);
					uiHandler.sendEmptyMessage(Toast_info);
				}
				break;

			case ReFreshList:
				// pType is set only by ReFresh_Title on the main thread, so list requests made
				// before the categories load are skipped.
				if (pType == null) {
					break;
				}

				// arg1 holds the tab index the request was made for; it goes back in the reply so
				// uiHandler can drop results for a tab that is no longer selected.
				int num = msg.arg1;
	    		Map<String, Object> map_2 = new HashMap<String, Object>();
	    		MbGetAllCourseList mbGetAllCourseList = null;
	    		// Asks for the first page of ten courses in the tab's category, filtered by key.
	    		map_2.put("page", "1");
	    		map_2.put("pageSize", "10");
	    		map_2.put("proCode", pType.get(num).getProCode());
	    		map_2.put("keyword", key);
	    		map_2.put("ishasDiscount", "-1");
	    		try {
					String response = HttpUtils.post_CeinID("mbGetAllCourseList", "", map_2, PersionCenterActivity.orgCeinID);
					JSONObject object = new JSONObject(response);
					mbGetAllCourseList = new MbGetAllCourseList(
							object);
				} catch (Exception e) {
					e.printStackTrace();
					info = "获取数据失败!";
					Message message = new Message();
					message.obj = info;
					message.what = Toast_info;
					uiHandler.sendMessage(message);
				}

	    		// On an exception only an error toast is posted back, and on a nonzero operTag
	    		// nothing is; either way the pager keeps its old page.
	    		if (mbGetAllCourseList != null && mbGetAllCourseList.getHeader().getOperTag() == 0) {
	    			Message mes = new Message();
	    			mes.obj = mbGetAllCourseList;
	    			mes.arg1 = num;
	    			mes.what = ReFreshList_Finish;
					uiHandler.sendMessage(mes);
				}
				break;
			}
		}
	}

	/**
	 * Keeps position, the tab strip and the cursor in step with page changes; it sends no list
	 * request.
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Computed when the listener is created in onCreateView, before InitImageView sets bmpW
		 * and offset.
		 */
		float one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		float two = one * 2;// 页卡1 -> 页卡3 偏移量

		@SuppressLint("ShowToast")
		@Override
		public void onPageSelected(int page) {
			position = page;
			mGallery.setSelection(page - 1, true);
			textAdapter.notifyDataSetChanged();

			// Same cursor rules as the tab tap handler, keyed on the selected page.
			if (page == 0) {
				Animation animation = new TranslateAnimation(currIndex
						* (offset * 2 + bmpW), page * (offset * 2 + bmpW), 0,
						0);
				currIndex = page;
				animation.setFillAfter(true);// True:图片停在动画结束位置
				animation.setDuration(300);
				imageView.startAnimation(animation);

			} else if (page == 1) {
				Animation animation = new TranslateAnimation(currIndex
						* (offset * 2 + bmpW), page * (offset * 2 + bmpW), 0,
						0);
				currIndex = page;
				animation.setFillAfter(true);
				animation.setDuration(300);
				imageView.startAnimation(animation);
			} else if (page < currIndex) {
				Animation animation = new TranslateAnimation((offset * 2 + bmpW)
						* 0, (1) * (offset * 2 + bmpW), 0, 0);
				currIndex = page;
				animation.setFillAfter(true);
				animation.setDuration(300);
				imageView.startAnimation(animation);
			} else if (page > currIndex) {
				Animation animation = new TranslateAnimation((offset * 2 + bmpW)
						* 2, (1) * (offset * 2 + bmpW), 0, 0);
				currIndex = page;
				animation.setFillAfter(true);
				animation.setDuration(300);
				imageView.startAnimation(animation);
			}

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * Shared click handler for the menu, search, add-category and fudong buttons, chosen by view
	 * id.
	 */
	View.OnClickListener butlistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.SelectCourse_menu: // 返回键
				Map<String, String> map = new HashMap<String, String>();
				// Outside search mode the menu button hands a back request to the host; inside it,
				// it leaves search mode, clears the keyword and reloads the current tab
				// unfiltered.
				if (flag_back) {
					map.put("back", "1");
					mCourse_Callbacks.onItemSelected_se(map);
				} else {
					if (getActivity().getCurrentFocus() != null) {// 将软键盘隐藏
						InputMethodManager imm = (InputMethodManager) search
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(getActivity()
								.getCurrentFocus().getWindowToken(), 2);
					}
					key = "";
					search.setText("");
					search.setVisibility(View.GONE); // 搜索框隐藏
					course_homepage_Title.setVisibility(View.VISIBLE); // 标题显示
					SelectCourse_search.setVisibility(View.VISIBLE); // 搜索图标显示
					flag_back = true;
					flag_search = true;
					SelectCourse_menu.setBackgroundResource(R.drawable.nav_side);
					Message mesg = new Message();
					mesg.arg1 = position;
					mesg.what = ReFreshList;
					myHandler.sendMessage(mesg);
				}

				break;

			case R.id.SelectCourse_search: // 搜索键
				// The first press opens the search box; a press while it is open reruns the
				// current tab with the box text, and unlike the keyboard action it also runs when
				// the text is empty.
				if (flag_search) {
					search.setVisibility(View.VISIBLE); // 搜索框显示
					SelectCourse_search.setVisibility(View.GONE); // 搜索图标隐藏
					course_homepage_Title.setVisibility(View.GONE); // 标题隐藏
					flag_back = false;
					flag_search = false;
					SelectCourse_menu
							.setBackgroundResource(R.drawable.return_btn);
				} else {
					Message mesg = new Message();
					mesg.arg1 = position;
					mesg.what = ReFreshList;
					key = search.getText().toString();
					myHandler.sendMessage(mesg);
				}
				break;

			case R.id.addTitle: // 更多分类按钮
				Intent intent = new Intent();
				intent.setClass(getActivity(), classifyActivity.class);
				startActivity(intent);
				break;

			case R.id.fudong:
				// Dialog id 1 goes to the host activity's dialog callbacks.
				getActivity().showDialog(1);
				break;

			default:
				break;

			}
		}
	};

	/**
	 * On the fudong broadcast, empties the page list, stores the "type" extra and reloads the
	 * current tab; the page is rebuilt when the reply arrives.
	 */
	public BroadcastReceiver mBroadcastReceiver2 = new BroadcastReceiver() {
		public void onReceive(Context arg0, Intent arg1) {
			mFragmentList.clear();
			Bundle mBundle = arg1.getExtras();
			type = mBundle.getString("type");
			Message mesg = new Message();
			mesg.arg1 = position;
			mesg.what = ReFreshList;
			myHandler.sendMessage(mesg);

		}
	};

	/**
	 * Called from onCreateView; onDestroy unregisters the same receiver.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("android.intent.action.fudong");
		// 注册广播
		getActivity().registerReceiver(mBroadcastReceiver2, myIntentFilter);
	}

	@Override
	public void onDestroyView() {
		// Once the looper quits, MyHandler stops, and messages sent to it afterwards are not
		// delivered.
		handlerThread.quit();
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		mFragmentList.clear();
		super.onDestroy();
		getActivity().unregisterReceiver(mBroadcastReceiver2);
	}

	/**
	 * Supplies one text view per category name for the gallery; a null list is treated as empty.
	 */
	public class TabAdapter extends BaseAdapter {

		private Context mContext;
		private List<String> mList;
		private int mSelectedTab;

		public TabAdapter(Context context, List<String> list) {
			mContext = context;
			mList = (list == null) ? Collections.<String> emptyList() : list;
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

			// Each tab is bmpW wide and 42 dp tall, grey by default and highlighted when its index
			// equals the fragment's position, so notifyDataSetChanged after a position change
			// moves the highlight.
			int a = dip2px(getActivity(), 42);
			text.setText(mList.get(position % mList.size()));
			text.setLayoutParams(new Gallery.LayoutParams(bmpW, a));
			text.setGravity(Gravity.CENTER);
			text.setTextColor(0x77777777);
			text.setTextSize(16);
			if (position == SelectCourse.this.position) {
				text.setTextColor(0xFF0FC9FE);
			}

			return text;
		}

	}
}
