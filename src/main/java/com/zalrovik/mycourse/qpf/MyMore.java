/*
 * Shows the signed-in user's avatar and nickname above a menu of rows, and forwards each row tap
 * to the hosting activity. Login state, avatar URL and nickname come first from the "Login" shared
 * preferences, and later from the login, changeNick, changeheadimg and exit broadcasts. The avatar
 * loads in two steps: the UI thread stores headUrl and sends LOADIMG to MyHandler on a background
 * HandlerThread. That handler downloads into head and posts LOADIMG_FINISH to uiHandler, which
 * rounds the bitmap and shows it. A row tap becomes a map of flag keys with value "1", passed to
 * Course_Callbacks.onItemSelected_more.
 */
package com.zalrovik.mycourse.qpf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycourse.zqb.zqb_Util;
import com.telmevia.cloudclass.utils.LoadImg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyMore extends Fragment {
	private zqb_Util zUtil;
	private Context mContext;
	private boolean islogin;
	private SharedPreferences settings;

	/**
	 * Keeping the instance across configuration changes also keeps handlerThread and myHandler,
	 * which is why onCreateView creates them only when handlerThread is null.
	 */
	public MyMore() {
		// Required empty public constructor
		setRetainInstance(true);
	}

	/**
	 * Runs on handlerThread's looper, so LOADIMG work stays off the main thread.
	 */
	private MyHandler myHandler;
	private HandlerThread handlerThread;
	/**
	 * LOADIMG goes to the background handler and LOADIMG_FINISH goes back to uiHandler.
	 */
	private static final int LOADIMG = 102;
	private static final int LOADIMG_FINISH = 103;

	private LinearLayout myself_login_btn;// 用户头像和昵称控件
	private RelativeLayout more_persion_zx;
	private RelativeLayout more_my_course;
	private RelativeLayout more_my_sc;
	private RelativeLayout more_my_yd;
	private RelativeLayout more_course_car;
	private RelativeLayout more_learning_record;
	private RelativeLayout more_load_maneger;
	private RelativeLayout more_setting;
	private ImageView myself_login_img;
	private TextView myself_login_text;
	private Course_Callbacks mCourse_Callbacks;
	/**
	 * Written by MyHandler on the background thread and read by uiHandler on the main thread;
	 * stays null if the download yields nothing.
	 */
	private Bitmap head;
	/**
	 * Set on the main thread before each LOADIMG is sent, so the background thread reads the
	 * newest URL.
	 */
	private String headUrl;

	private List<String> imgList = new ArrayList<String>();
	/**
	 * Registered on the application context in onCreateView and unregistered in onDestroy; each
	 * action listed in registerBoradcastReceiver has one branch here.
	 */
	public BroadcastReceiver mBroadcastReceiver2 = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			if ((intent.getAction()).equals("android.intent.action.login")) {

				// A missing extra counts as logged out, which falls through to the default image
				// and the prompt text.
				islogin = intent.getBooleanExtra("successLogin", false);

				if (islogin) {
					headUrl = intent.getStringExtra("headimg");
					myHandler.sendEmptyMessage(LOADIMG);
					myself_login_text.setText(intent.getStringExtra("nickname"));

				} else {
					Resources res = getResources();
					Bitmap bmp = BitmapFactory.decodeResource(res,
							R.drawable.myself_headimg);
					myself_login_img.setImageBitmap(bmp);
					myself_login_text.setText("点击登录");
				}
			} else if ((intent.getAction())
					.equals("android.intent.action.changeNick")) {
				myself_login_text.setText(intent.getStringExtra("nickname"));
			} else if ((intent.getAction())
					.equals("android.intent.action.changeheadimg")) {
				headUrl = intent.getStringExtra("headimg");
				myHandler.sendEmptyMessage(LOADIMG);
				// The nickname is read from preferences here, because this broadcast only carries
				// the new image URL.
				myself_login_text.setText(settings.getString("nickname", ""));
			}

			else if ((intent.getAction())
					.equals("android.intent.action.exit")) {
				// Unlike the login action, exit reads no extras and rebuilds the view from the
				// saved preferences.
				islogin = settings.getBoolean("successLogin", false);

				if (islogin) {

					imgList.add(settings.getString("headimg", ""));
					headUrl = settings.getString("headimg", "");
					myHandler.sendEmptyMessage(LOADIMG);
					myself_login_text.setText(settings.getString("nickname", ""));

				} else {
					Resources res = getResources();
					Bitmap bmp = BitmapFactory.decodeResource(res,
							R.drawable.myself_headimg);
					myself_login_img.setImageBitmap(bmp);
					myself_login_text.setText("点击登录");
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.myactivity_layout, container,
				false);

		zUtil = new zqb_Util(getActivity().getApplicationContext());
		// onCreateView runs again each time the view is rebuilt, but the retained fragment starts
		// only one background thread.
		if (handlerThread == null) {
			handlerThread = new HandlerThread("thread");
			handlerThread.start();
			myHandler = new MyHandler(uiHandler, handlerThread.getLooper());
		}

		// The application context outlives the activity, and the same context must be used for
		// registerReceiver and unregisterReceiver.
		mContext = getActivity().getApplicationContext();
		settings = getActivity().getApplicationContext()
				.getSharedPreferences("Login", Context.MODE_PRIVATE);
		myself_login_btn = (LinearLayout) view
				.findViewById(R.id.myself_login_btn);// 用户头像和昵称控件
		myself_login_img = (ImageView) view.findViewById(R.id.myself_login_img);
		myself_login_text = (TextView) view
				.findViewById(R.id.myself_login_text);
		more_persion_zx = (RelativeLayout) view
				.findViewById(R.id.more_persion_zx);
		more_my_course = (RelativeLayout) view.findViewById(R.id.more_my_course);
		more_my_sc = (RelativeLayout) view.findViewById(R.id.more_my_sc);
		more_my_yd = (RelativeLayout) view.findViewById(R.id.more_my_yd);
		more_course_car = (RelativeLayout) view
				.findViewById(R.id.more_course_car);
		more_learning_record = (RelativeLayout) view
				.findViewById(R.id.more_learning_record);
		more_load_maneger = (RelativeLayout) view
				.findViewById(R.id.more_load_maneger);
		more_setting = (RelativeLayout) view.findViewById(R.id.more_setting);
		myself_login_btn.setOnClickListener(new Listener());
		more_persion_zx.setOnClickListener(new Listener());
		more_my_course.setOnClickListener(new Listener());
		more_my_sc.setOnClickListener(new Listener());
		more_my_yd.setOnClickListener(new Listener());
		more_course_car.setOnClickListener(new Listener());
		more_learning_record.setOnClickListener(new Listener());
		more_load_maneger.setOnClickListener(new Listener());
		more_setting.setOnClickListener(new Listener());

		registerBoradcastReceiver();
		// The initial state comes from preferences; later changes arrive through the receiver.
		islogin = settings.getBoolean("successLogin", false);

		if (islogin) {

			imgList.add(settings.getString("headimg", ""));
			headUrl = settings.getString("headimg", "");
			myHandler.sendEmptyMessage(LOADIMG);
			myself_login_text.setText(settings.getString("nickname", ""));

		} else {
			Resources res = getResources();
			Bitmap bmp = BitmapFactory.decodeResource(res,
					R.drawable.myself_headimg);
			myself_login_img.setImageBitmap(bmp);
			myself_login_text.setText("点击登录");
		}

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (handlerThread != null) {
			// Quitting stops the looper, so any pending LOADIMG messages are dropped and myHandler
			// can no longer run.
			handlerThread.quit();
			handlerThread = null;
		}
		mContext.unregisterReceiver(mBroadcastReceiver2);
	}

	/**
	 * Each action added here matches a branch in mBroadcastReceiver2.onReceive.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("android.intent.action.login");
		myIntentFilter.addAction("android.intent.action.changeheadimg");
		myIntentFilter.addAction("android.intent.action.exit");
		myIntentFilter.addAction("android.intent.action.changeNick");
		mContext.registerReceiver(mBroadcastReceiver2, myIntentFilter);
	}

	/**
	 * 我的页面点击事件
	 * 
	 */
	private class Listener implements View.OnClickListener {

		Intent intent = new Intent();

		@Override
		public void onClick(View v) {
			// A new map is built for each tap, so it carries only this row's flags.
			Map<String, String> map = new HashMap<String, String>();
			switch (v.getId()) {
			case R.id.myself_login_btn:// 用户头像和昵称控件
				// When already logged in, tapping the avatar does nothing.
				if (!islogin) {
					map.put("More_login", "1");
					mCourse_Callbacks.onItemSelected_more(map);
				
				}
				break;

			case R.id.more_persion_zx:// 个人中心
				if (islogin) {
						map.put("personcentre", "1");
						mCourse_Callbacks.onItemSelected_more(map);
					
				} else {
					map.put("More_login", "1");
					mCourse_Callbacks.onItemSelected_more(map);
				}

				break;
			case R.id.more_my_course:// 我的课程
				if (islogin) {
					map.put("mycourse", "1");
					// classType "2" marks the course list; the reservation row sends "1" with a
					// different flag key.
					map.put("classType", "2");
					mCourse_Callbacks.onItemSelected_more(map);
				
				} else {
					map.put("More_login", "1");
					mCourse_Callbacks.onItemSelected_more(map);
					
				}
				break;

			case R.id.more_my_sc:// 我的收藏
				if (islogin) {
					map.put("mycollection", "1");
					mCourse_Callbacks.onItemSelected_more(map);
					
				} else {
					map.put("More_login", "1");
					mCourse_Callbacks.onItemSelected_more(map);
			
				}

				break;
			case R.id.more_my_yd:// 我的预定
				if (islogin) {
					map.put("myreserve", "1");
					map.put("classType", "1");
					mCourse_Callbacks.onItemSelected_more(map);
					
				} else {
					map.put("More_login", "1");
					mCourse_Callbacks.onItemSelected_more(map);
					
				}

				break;
			case R.id.more_course_car:// 我的课车
				// Shows only a toast and calls no callback.
				Toast.makeText(getActivity(), "敬请期待！", Toast.LENGTH_SHORT).show();
				break;
			case R.id.more_learning_record:// 学习记录
				// Learning record and download management are forwarded without checking login.
				map.put("morerecord", "1");
				mCourse_Callbacks.onItemSelected_more(map);
				break;
			case R.id.more_load_maneger:// 下载管理
				map.put("myloadmaneger", "1");
				mCourse_Callbacks.onItemSelected_more(map);
				break;
			case R.id.more_setting:// 设置
				// Settings falls back to the login flag when logged out, like the other protected
				// rows.
				if (!islogin) {
					map.put("More_login", "1");
					mCourse_Callbacks.onItemSelected_more(map);
					
				} else {
					map.put("Mymore", "1");
					mCourse_Callbacks.onItemSelected_more(map);
				
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Handler通知UI线程处理结果
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOADIMG_FINISH:
				// When head is null, the current image is left as it is.
				if (head != null) {
					// Rounds the corners with radius 2.0f before display; the view then stretches
					// the bitmap to fill its bounds.
					Bitmap mHeaderBmp = LoadImg.getRoundedCornerBitmap(head,
							2.0f);
					myself_login_img.setImageBitmap(mHeaderBmp);
					myself_login_img.setScaleType(ImageView.ScaleType.FIT_XY);
					myself_login_img.setDrawingCacheEnabled(true);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 子线程操作控制，并与UI线程交互
	 */
	private class MyHandler extends Handler {
		/**
		 * Receives LOADIMG_FINISH once the download step ends.
		 */
		private Handler uiHandler;

		public MyHandler(Handler uiHandler, Looper lo) {
			super(lo);
			this.uiHandler = uiHandler;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LOADIMG:
				// The fetch runs on the background looper, so a slow network does not block the
				// UI.
				LoadImg load = new LoadImg(getActivity());
				head = load.getBitmapByUrl(headUrl);
				// The finish message is sent even when head is null; uiHandler does the null
				// check.
				uiHandler.sendEmptyMessage(LOADIMG_FINISH);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * The hosting activity implements this and decides what each flag key in the map opens.
	 */
	public interface Course_Callbacks {
		public void onItemSelected_more(Map<String, String> map);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the activity does not implement Course_Callbacks.
		mCourse_Callbacks = (Course_Callbacks) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared so the detached fragment holds no reference to the activity.
		mCourse_Callbacks = null;
	}

}
