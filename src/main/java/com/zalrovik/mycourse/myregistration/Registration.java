/*
 * Shows one organisation's class list with an optional keyword search. onCreate reads the
 * organisation id from the intent, starts a background HandlerThread and sends GETINFO to
 * MyHandler. MyHandler posts the stored login, page 1 of size 10 and the current key to the
 * "mbGetOrgClassList" service, then reports back to uiHandler as GETINFO_FINISH or Toast_info. On
 * success uiHandler builds a new Registration_Frag and makes it the pager's only page. The back
 * and search buttons switch between title mode and search mode through flag_back and flag_search;
 * key is written on the UI thread and read by the worker.
 */
package com.zalrovik.mycourse.myregistration;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.TabPagerAdapter;
import com.zalrovik.mycloudclassroom.organzation.OrgContentBaseActivity;
import com.zalrovik.mycloudclassroom.view.CustomProgressDialog;
import com.telmevia.classcloud.vo.MbGetOrgClassList;
import com.telmevia.classcloud.vo.OrgClass;
import com.telmevia.cloudclass.utils.HttpUtils;
import com.telmevia.cloudclass.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description 我要报名
 */
@SuppressLint("HandlerLeak")
public class Registration extends OrgContentBaseActivity {
	/**
	 * Taken from the "orgCeinID" intent extra; sent with every list request and handed to each new
	 * fragment.
	 */
	private String orgCeinID;

	/**
	 * 我要报名列表和搜索
	 */
	private Registration_Frag fragment0;
	private ViewPager mViewPager;
	private HandlerThread handlerThread;
	private MyHandler myHandler;
	private SharedPreferences loginsettings;
	private Utils utils;
	private Button btn;


	public interface Course_Callbacks {
		void onItemSelected_myRegistration(Map<String, String> map);
	}
	private List<Fragment> mFragmentList;
	/**
	 * Set by the first GETINFO_FINISH and never reset, so after that every message uiHandler
	 * handles, a toast included, rebuilds the pager with the latest fragment0.
	 */
	private boolean flag1 = false;// 我要报名列表和搜索

	/**
	 * True in title mode, where back finishes the activity; false in search mode, where back
	 * clears the search and reloads the full list.
	 */
	private boolean flag_back = true;// 点击返回
	/**
	 * True while the search field is hidden, so the search button only opens it; false once open,
	 * so the button runs the query.
	 */
	private boolean flag_search = true;// 点击搜索
	private Button search_btn;
	private EditText search;
	private TextView mycollection_course_Title;
	/**
	 * 搜索关键字
	 */
	private String key = "";
	/**
	 * Nothing in this class changes it, so the pager is always set to page 0.
	 */
	private int currIndex = 0;

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the worker looper, so a GETINFO still queued is not run after the activity is
		// gone.
		handlerThread.quit();
		// Drops replies already posted by the worker, so no fragment is built or toast shown for a
		// destroyed activity.
		uiHandler.removeCallbacksAndMessages(null);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mycollection_course);
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Assumes the launching intent carries extras; without them bundle is null.
		orgCeinID = bundle.getString("orgCeinID");
		mFragmentList = new ArrayList<Fragment>();
		btn = (Button) findViewById(R.id.mycollection_course_Back_btn);
		btn.setOnClickListener(myOnClickListener);
		search_btn = (Button) findViewById(R.id.mycollection_course_search_btn);
		search_btn.setOnClickListener(myOnClickListener);
		search = (EditText) findViewById(R.id.search);
		mycollection_course_Title = (TextView) findViewById(R.id.mycollection_course_Title);
		mycollection_course_Title.setText("我要报名");
		loginsettings = getApplicationContext().getSharedPreferences("Login",
				Context.MODE_PRIVATE);
		utils = new Utils(getApplicationContext());
		handlerThread = new HandlerThread("thread");
		// The thread must be started before getLooper() gives a looper for MyHandler.
		handlerThread.start();
		myHandler = new MyHandler(uiHandler, handlerThread.getLooper());
		// The first request goes out with key still "", so the unfiltered list loads at start.
		myHandler.sendEmptyMessage(GETINFO);
		mViewPager = (ViewPager) this.findViewById(R.id.content_vPager);
		// Starts with an empty page list; uiHandler swaps in a fresh adapter once data arrives.
		mViewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), mFragmentList));
		mViewPager.setOffscreenPageLimit(1);

		// Shown for the load; closed by whichever handler finishes first.
		CustomProgressDialog.createDialog(this);
		search.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean flag = false;
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) search
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					key = search.getText().toString();
					// An empty query only shows a toast and sends no request, but flag still
					// becomes true so the search action is consumed.
					if (key == null || "".equals(key)) {
						Toast.makeText(getApplicationContext(), "请输入搜索内容", Toast.LENGTH_SHORT)
								.show();
					} else {
						Message mesg = new Message();
						mesg.what = GETINFO;
						myHandler.sendMessage(mesg);
					}
					flag = true;
				}
				return flag;
			}
		});

	}

	private List<OrgClass> Infolist_favorite = new ArrayList<OrgClass>();

	/**
	 * What codes: GETINFO goes to the worker; GETINFO_FINISH and Toast_info come back to the UI
	 * thread.
	 */
	private static final int GETINFO = 100;
	private static final int GETINFO_FINISH = 101;
	private static final int Toast_info = 800;

	/**
	 * UI线程：接收子线程传来的数据，刷新列表或提示信息
	 */
	private Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GETINFO_FINISH: {
				MbGetOrgClassList classList = (MbGetOrgClassList) msg
						.obj;
				// OperTag 0 marks success; the worker only sends GETINFO_FINISH in that case, so
				// this check is a second guard.
				int res = (int) classList.getHeader().getOperTag();
				if (res == 0) {
					Infolist_favorite = classList.getOrgCodeList()
							.getOrgclass();
					// The fragment gets the search key and login so it can work with the same
					// query and account.
					fragment0 = new Registration_Frag(
							getApplicationContext(), Infolist_favorite, key,orgCeinID,loginsettings.getString("name", ""),loginsettings.getString("password", ""));
				}
				flag1 = true;
				CustomProgressDialog.closeDialog(Registration.this);
			}
				break;
			case Toast_info: {
				String Toast_info = (String) msg.obj;
				Toast.makeText(getApplicationContext(), Toast_info, Toast.LENGTH_SHORT).show();
				CustomProgressDialog.closeDialog(Registration.this);
			}
				break;
			}
			if (flag1) {
				mFragmentList.clear();
				mFragmentList.add(fragment0);
				mViewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), mFragmentList));
				mViewPager
						.setCurrentItem(currIndex);
				CustomProgressDialog.closeDialog(Registration.this);
			}
		}
	};
	/**
	 * 用于子线程执行网络操作，然后个将结果传给UI线程
	 */
	@SuppressLint("HandlerLeak")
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
			case GETINFO: {
				MbGetOrgClassList classList = null;
				// Credentials come from the "Login" preferences, defaulting to "" when absent.
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("CeinID", loginsettings.getString("name", ""));
				map.put("pwd", loginsettings.getString("password", ""));
				// Only the first page of 10 is requested; there is no paging beyond it.
				map.put("page", "1");
				map.put("pageSize", "10");
				// Reads the shared key at the moment this message runs, so a key changed before
				// then is the one sent.
				map.put("key", key);
				try {
					String soapObject = HttpUtils.post_CeinID(
							"mbGetOrgClassList", "",
							map, orgCeinID);
					JSONObject jsonObject = new JSONObject(soapObject);
					classList = new MbGetOrgClassList(jsonObject);
					// A non-zero OperTag sends the server's OperDesc text to the UI as a toast.
					if (classList != null && classList.getHeader().getOperTag() == 0) {
						Message mes = new Message();
						mes.obj = classList;
						mes.what = GETINFO_FINISH;
						uiHandler.sendMessage(mes);
					} else {
						Message message = new Message();
						message.obj = classList.getHeader().getOperDesc();
						message.what = Toast_info;
						uiHandler.sendMessage(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Message message = new Message();
					message.obj = "获取数据失败!";
					message.what = Toast_info;
					uiHandler.sendMessage(message);
				}
				// Also closes the dialog from the worker thread, whatever the outcome.
				CustomProgressDialog.closeDialog(Registration.this);
			}
				break;
			}
		}
	}

	/**
	 * 点击返回和搜索
	 */
	View.OnClickListener myOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.mycollection_course_Back_btn:
				if (flag_back) {
					Registration.this.finish();
					
				} else {
					if (getCurrentFocus() != null) {
						InputMethodManager imm = (InputMethodManager) search
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(getCurrentFocus()
										.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
						}
					// Leaving search mode clears key and the field before the reload, so the full
					// list comes back instead of the last results.
					key = "";
					search.setText("");
					search.setVisibility(View.GONE);
					mycollection_course_Title.setVisibility(View.VISIBLE);
					search_btn.setVisibility(View.VISIBLE);
					flag_back = true;
					flag_search = true;
					btn.setBackgroundResource(R.drawable.return_point);
					Message mesg = new Message();
					mesg.what = GETINFO;
					myHandler.sendMessage(mesg);
				}
				break;
			case R.id.mycollection_course_search_btn:
				// First tap only reveals the search field and switches back to search-mode
				// behaviour; a second tap sends the query, here without the empty-text check the
				// keyboard action makes.
				if (flag_search) {
					search.setVisibility(View.VISIBLE);
					search_btn.setVisibility(View.GONE);
					mycollection_course_Title.setVisibility(View.GONE);
					flag_back = false;
					flag_search = false;
					btn.setBackgroundResource(R.drawable.return_btn);
				} else {
					key = search.getText().toString();
					Message mesg = new Message();
					mesg.what = GETINFO;
					myHandler.sendMessage(mesg);
				}
				break;
			}
		}
	};

}
