/*
 * Shows the signed-in user's favorite courses and lets them filter the list by keyword. onCreate
 * starts a background HandlerThread, and MyHandler runs each GETINFO request on it. A request
 * posts "mbGetMyFavorite" with the saved credentials and the current key, then hands the parsed
 * MbGetMyFavorite to uiHandler as GETINFO_FINISH. uiHandler builds a new Mycollection_Frag and
 * installs it as the ViewPager's only page. Every request ends with TOAST_Finish, which closes the
 * progress dialog. The search field and search button switch the header into search mode and
 * re-queue GETINFO; the spinner opens a popup list of section titles.
 */
package com.zalrovik.mycourse.mycollection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.FragmentViewPagerAdapter;
import com.zalrovik.mycloudclassroom.view.CustomProgressDialog;
import com.zalrovik.mycourse.Content;
import com.telmevia.classcloud.vo.Courses;
import com.telmevia.classcloud.vo.MbGetMyFavorite;
import com.telmevia.cloudclass.utils.HttpUtils;
import com.telmevia.cloudclass.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements the fragment's callback interface, so list taps inside Mycollection_Frag arrive at
 * onItemSelected_mycollection_frag.
 */
@SuppressLint("HandlerLeak")
public class Mycollection extends FragmentActivity implements
		Mycollection_Frag.Course_Callbacks {

	private TextView mycollection_course_Title;
	private ListView listView;
	private Button btn;
	private PopupWindow popupWindow;
	private Button search_btn;
	private EditText search;
	private String mycollection_course_Title_str;
	private LinearLayout spinnerlayout;
	/**
	 * When true the back button finishes the activity; when false the header is in search mode and
	 * back leaves search mode instead.
	 */
	private boolean flag_back = true;
	/**
	 * When true the search button opens the search field; when false the same button submits the
	 * typed keyword.
	 */
	private boolean flag_search = true;
	/**
	 * Written on the UI thread and read by MyHandler on the worker thread when it builds each
	 * request; reset to empty on leaving search mode.
	 */
	private String key = "";
	private int offset = 0;
	/**
	 * Page the ViewPager is moved to after each adapter rebuild.
	 */
	private int currIndex = 0;// 当前页卡编号
	private ArrayList<String> list;

	/**
	 * GETINFO goes to the worker handler; GETINFO_FINISH, TOAST and TOAST_Finish go to uiHandler.
	 */
	private static final int GETINFO = 100;
	private static final int GETINFO_FINISH = 101;
	private SharedPreferences loginsettings;
	private Fragment fragment0;// 我的收藏
	private Fragment fragment1;
	private ViewPager mViewPager;
	private List<Fragment> mFragmentList;
	private Course_Callbacks mCourse_Callbacks;
	private static final int TOAST = 200;
	private static final int TOAST_Finish = 201;
	private static final int Finish = 102;
	/**
	 * Becomes true once a successful response has produced fragment0, and gates installing it into
	 * the pager.
	 */
	private boolean flag1 = false;
	private boolean flag2 = false;
	private ImageView imageView1, imageView2;
	private TextView textView1, textView2;
	private int bmpW;
	private LinearLayout layout_dropdown;
	private HttpUtils httpUtils;
	private String basetime;
	private Utils utils;
	private CustomProgressDialog mProgressDialog;
	private HandlerThread handlerThread;
	private MyHandler myHandler;
	/**
	 * Set first in onDestroy so messages already on their way to uiHandler are dropped.
	 */
	private boolean destroyed = false;

	private Map<Integer, String> ch_map;
	private ArrayList<String> items = new ArrayList<String>();
	/**
	 * One adapter instance is shared by every popup that showWindow creates.
	 */
	private MycollectioncourseAdapter adapter;
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mycollection_course);
		mFragmentList = new ArrayList<Fragment>();
		btn = (Button) findViewById(R.id.mycollection_course_Back_btn);
		btn.setOnClickListener(myOnClickListener);
		search_btn = (Button) findViewById(R.id.mycollection_course_search_btn);
		search_btn.setOnClickListener(myOnClickListener);
		spinnerlayout = (LinearLayout) findViewById(R.id.spinnerid);
		spinnerlayout.setOnClickListener(myOnClickListener);
		search = (EditText) findViewById(R.id.search);
		mycollection_course_Title = (TextView) findViewById(R.id.mycollection_course_Title);
		
		// Credentials are read again from these preferences for every request, including the
		// fragment's constructor arguments.
		loginsettings = getSharedPreferences("Login", Context.MODE_PRIVATE);
		utils = new Utils(getApplicationContext());
		// The thread must be started before getLooper returns a looper, so the worker handler is
		// created only after start and the first fetch is queued right away.
		handlerThread = new HandlerThread("thread");
		handlerThread.start();
		myHandler = new MyHandler(uiHandler, handlerThread.getLooper());
		myHandler.sendEmptyMessage(GETINFO);
		mViewPager = (ViewPager) findViewById(R.id.content_vPager);
		mViewPager.setOffscreenPageLimit(1);
		// The dialog is closed by TOAST_Finish, which the worker sends after each request whether
		// it succeeded, failed or threw.
		waitDialog(true, "正在加载---------");

		search.setOnEditorActionListener(new OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the keyboard's search action is handled. An empty key shows a toast and
				// sends no request. Otherwise the dialog is shown and GETINFO is queued. Returning
				// true consumes the action.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					((InputMethodManager) search.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(getCurrentFocus()
									.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);

					key = search.getText().toString();

					if (key == null || "".equals(key)) {
						Toast.makeText(getApplicationContext(), "请输入搜索内容",
								Toast.LENGTH_SHORT).show();
					} else {
						uiHandler.sendEmptyMessage(TOAST);
						Message mesg = new Message();
						mesg.what = GETINFO;// 获取收藏数据
						myHandler.sendMessage(mesg);
					}
					return true;
				}
				return false;
			};
		});

		// Keys 0 to 4 map to the same labels that list feeds to the dropdown adapter, and
		// selectIndex 2 points at the favorites label.
		ch_map = new HashMap<Integer, String>();
		ch_map.put(0, "我的班级    ");
		ch_map.put(1, "已购课程    ");
		ch_map.put(2, "我的收藏    ");
		ch_map.put(3, "订单中心   ");
		ch_map.put(4, "我要报名    ");
		list = new ArrayList<String>();
		list.add("我的班级    ");
		list.add("已购课程    ");
		list.add("我的收藏    ");
		list.add("订单中心    ");
		list.add("我要报名    ");
		adapter = new MycollectioncourseAdapter(getApplicationContext(), list);
	}

	/**
	 * The dialog is created lazily and reused while shown; hiding it also nulls the field, so the
	 * next show creates a fresh instance.
	 */
	private void waitDialog(boolean show, String string) {
		if (show) {
			if (mProgressDialog == null) {
				mProgressDialog = CustomProgressDialog.createDialog(this);// 按手机返回键是否退出 {dialog} .
			}
			mProgressDialog.show();
		} else {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				CustomProgressDialog.closeDialog(this);
				mProgressDialog = null;
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Pending GETINFO messages are removed before the looper quits. A request already inside
		// HttpUtils.post can still finish and post to uiHandler, which the destroyed flag then
		// ignores.
		destroyed = true;
		myHandler.removeCallbacksAndMessages(null);
		uiHandler.removeCallbacksAndMessages(null);
		handlerThread.quit();
		waitDialog(false, "");
		super.onDestroy();
	}

	@Override
	public void onItemSelected_mycollection_frag(Map<String, String> map) {
		if (map.containsKey("back")) {
			finish();
		} else {
			Intent it = new Intent(Mycollection.this, Content.class);
			SharedPreferences info = getApplicationContext()
					.getSharedPreferences("Content1", Context.MODE_PRIVATE);
			SharedPreferences.Editor localEditor = info.edit();
			localEditor.clear();
			localEditor.putString("code", map.get("code"));
			localEditor.putString("orgCeinID", map.get("orgCeinID"));
			localEditor.commit();
			it.putExtra("title", map.get("title"));
			it.putExtra("code", map.get("code"));
			it.putExtra("type", map.get("type"));
			it.putExtra("proname", map.get("proname"));
			it.putExtra("coursechapters", map.get("coursechapters"));
			it.putExtra("support", map.get("support"));
			it.putExtra("nosupport", map.get("nosupport"));
			it.putExtra("getUpdateTime", map.get("getUpdateTime"));
			it.putExtra("speakerid", map.get("speakerid"));
			it.putExtra("isFree", map.get("isFree"));
			it.putExtra("hasLaud", map.get("hasLaud"));
			it.putExtra("hasTread", map.get("hasTread"));
			it.putExtra("listenNum", map.get("listenNum"));
			it.putExtra("favoriteNum", map.get("favoriteNum"));
			it.putExtra("orgCeinID", map.get("orgCeinID"));
			startActivity(it);
		}
	}

	public interface Course_Callbacks {
		public void onItemSelected_mycollection(Map<String, String> map);
	}

	/**
	 * The no-argument Handler binds to the looper of the thread constructing the activity, the
	 * main thread, so this code may touch views.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (destroyed) {
				return;
			}
			switch (msg.what) {
			case GETINFO_FINISH:
				MbGetMyFavorite course_Myfavo = (MbGetMyFavorite) msg.obj;
				// The worker only forwards responses with operTag 0, so this check passes for
				// every message that arrives here.
				if ((int) course_Myfavo.getHeader().getOperTag() == 0) {
					Infolist_favorite = course_Myfavo.getFavoriteList()
							.getCourses();
					basetime = course_Myfavo.getFavoriteList().getBaseTime();
					// A new fragment is built for each response, carrying the key that was current
					// when the result was handled.
					fragment0 = new Mycollection_Frag(getApplication(),course_Myfavo,key, 
							loginsettings.getString("name", ""),
							loginsettings.getString("password", ""), basetime);
					flag1 = true;
				}
				if (flag1) {
					// Clearing the list and setting a new adapter replaces the previous page
					// rather than adding a second one.
					mFragmentList.clear();
					mFragmentList.add(fragment0);
					mViewPager.setAdapter(new FragmentViewPagerAdapter(
							getSupportFragmentManager(), mViewPager,
							mFragmentList));
					mViewPager.setCurrentItem(currIndex);
				}
				break;
			case TOAST:
				waitDialog(true, "正在加载，请稍等...");
				break;
			case TOAST_Finish:
				waitDialog(false, "");
				break;
			}
		}
	};
	OnClickListener myOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.spinnerid:
				showWindow(spinnerlayout);
				break;
			case R.id.mycollection_course_Back_btn:
				Map<String, String> unFinishMap = new HashMap<String, String>();
				// In search mode, back hides the keyboard, clears the keyword, restores the title,
				// spinner and search button, and refetches the unfiltered list.
				if (flag_back) {
					finish();
				} else {
					if (getCurrentFocus() != null) {
						((InputMethodManager) search.getContext()
								.getSystemService(Context.INPUT_METHOD_SERVICE))
								.hideSoftInputFromWindow(getCurrentFocus()
										.getWindowToken(),
										InputMethodManager.HIDE_NOT_ALWAYS);
					}
					key = "";
					search.setText("");
					search.setVisibility(View.GONE);
					mycollection_course_Title.setVisibility(View.VISIBLE);
					search_btn.setVisibility(View.VISIBLE);
					spinnerlayout.setVisibility(View.VISIBLE);
					flag_back = true;
					flag_search = true;
					btn.setBackgroundResource(R.drawable.return_point);
					Message mesg = new Message();
					mesg.what = GETINFO;// 获取收藏数据
					myHandler.sendMessage(mesg);
				}
				break;
			case R.id.mycollection_course_search_btn:
				// The second press sends whatever is typed, even an empty string, and sends no
				// TOAST, unlike the keyboard search action, so no progress dialog appears.
				if (flag_search) {
					search.setVisibility(View.VISIBLE);
					search_btn.setVisibility(View.GONE);
					mycollection_course_Title.setVisibility(View.GONE);
					spinnerlayout.setVisibility(View.GONE);
					flag_back = false;
					flag_search = false;
					btn.setBackgroundResource(R.drawable.hidden);
				} else {
					key = search.getText().toString();
					Message mesg = new Message();
					mesg.what = GETINFO;// 获取收藏数据
					myHandler.sendMessage(mesg);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Binds the section titles for the dropdown popup, reusing row views through ViewHolder tags.
	 */
	public class MycollectioncourseAdapter extends BaseAdapter {
		Context context;
		ArrayList<String> list;
		LayoutInflater inflater;
		boolean fisrt = true;

		public MycollectioncourseAdapter(Context context, ArrayList<String> list) {
			super();
			this.context = context;
			this.list = list;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder viewholder;
			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.mycollection_course_dropdown_item, null);
				viewholder = new ViewHolder();
				viewholder.layout = (RelativeLayout) convertView
						.findViewById(R.id.mycollection_course_dropdown_layout);
				viewholder.textView = (TextView) convertView
						.findViewById(R.id.mycollection_course_dropdown_txt);
				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}
			viewholder.layout.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}

			});
			// 按下时把所选条目的文字设为标题
			viewholder.layout.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// On ACTION_DOWN the touched row's text becomes the header title and the list
					// is redrawn. Returning false leaves the event unconsumed.
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						TextView titleTextView = (TextView) v
								.findViewById(R.id.mycollection_course_dropdown_txt);
						String titleText = titleTextView.getText().toString();
						mycollection_course_Title.setText(titleText);
						adapter.fisrt = true;
						adapter.notifyDataSetChanged();
						break;
					}
					return false;
				}

			});

			// selectIndex is 2 in the shown code, so the third label, favorites, gets the
			// highlighted background and every other row is white.
			if (selectIndex == position) {
				viewholder.layout
						.setBackgroundResource(R.drawable.selecte_bg_hover);
			} else {
				viewholder.layout.setBackgroundColor(Color.WHITE);
			}
			mycollection_course_Title_str = mycollection_course_Title.getText()
					.toString();

			viewholder.textView.setText(list.get(position));

			return convertView;
		}

		public class ViewHolder {
			RelativeLayout layout;
			TextView textView;
		}

		/**
		 * Clears before copying, so passing the adapter's own list object would leave it empty.
		 */
		public void refresh(List<String> newlist) {
			list.clear();
			list.addAll(newlist);
			notifyDataSetChanged();
		}

		public void add(String l) {
			list.add(l);
			notifyDataSetChanged();
		}

		public void add(ArrayList<String> l) {
			list.addAll(l);
			notifyDataSetChanged();
		}
	}

	/**
	 * Row index drawn with the highlight background in the dropdown.
	 */
	private int selectIndex = 2;

	// 显示下拉列表
	public void showWindow(View parent) {
		// Each call inflates a new layout and creates a new popup as wide as the anchor. Setting a
		// background drawable lets outside touches and the back key dismiss it on older platform
		// versions.
		layout_dropdown = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.mycollection_course_dropdown, null);
		listView = (ListView) layout_dropdown.findViewById(R.id.listView);
		listView.setAdapter(adapter);
		popupWindow = new PopupWindow(layout_dropdown, parent.getWidth(),
				LinearLayout.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.showAsDropDown(parent, 0, 0);
	}

	/**
	 * Bound to the worker looper, so requests run one at a time off the main thread, in the order
	 * they were queued.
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
			switch (msg.what) {
			case GETINFO:
				Map<String, Object> knowlrd = new HashMap<String, Object>();
				knowlrd.put("CeinID", loginsettings.getString("name", ""));// 获取用户名
				knowlrd.put("pwd", loginsettings.getString("password", ""));// 获取密码
				// Always asks for page 1 with 10 items and an empty base time, so each fetch
				// returns at most the first ten favorites.
				knowlrd.put("page", "1");// 页号-请求参数
				knowlrd.put("pageSize", "10");// 每页大小-请求参数
				knowlrd.put("key", key);// 标题关键字
				knowlrd.put("baseTime", "");// 基准时间-请求参数
				try {
					String value = HttpUtils.post("mbGetMyFavorite", "",
							knowlrd);
					// A response that is not valid JSON throws here and falls into the catch
					// branch.
					MbGetMyFavorite M = new MbGetMyFavorite(new JSONObject(value));
					if (M != null) {
						if (M.getHeader().getOperTag() == 0) {// 判断是否成功
							Message mes = new Message();
							mes.obj = M;
							mes.what = GETINFO_FINISH;
							uiHandler.sendMessage(mes);
						} else {// 失败
							Toast.makeText(getApplicationContext(),
									M.getHeader().getOperDesc(),
									Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
					Toast.makeText(getApplicationContext(), "加载失败，请稍后重试",
							Toast.LENGTH_SHORT).show();
				}
				// Sent after the try/catch on every path, so the dialog always closes once a
				// request ends.
				uiHandler.sendEmptyMessage(TOAST_Finish);
				break;
			}
		}
	}

	/**
	 * Replaced with the course list from each successful response in uiHandler.
	 */
	private List<Courses> Infolist_favorite = new ArrayList<Courses>();
	private List<Courses> Infolist_download = new ArrayList<Courses>();

}
