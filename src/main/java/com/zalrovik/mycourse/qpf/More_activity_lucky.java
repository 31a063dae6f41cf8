/*
 * Runs a shake-to-draw prize wheel: an accelerometer listener turns hard shakes into draw
 * requests, and background threads post the prize-list, draw and share requests through HttpUtils.
 * Results return through two main-thread handlers: handler drives page setup and the spin
 * sequence, and uiHandler shows toasts and tells the host activity when the server asks for login
 * again. Draws start only after initPageReq has filled detail and the wheel image has loaded.
 * While a draw is in flight, the flags canshake, isstop and isFree gate new draws and choose the
 * draw type. Sharing goes through a ShareSDK dialog, whose completion posts a reward request to
 * MyHandler on its own HandlerThread.
 */
package com.zalrovik.mycourse.qpf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.whatsapp.WhatsApp;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.view.CircleTextView;
import com.zalrovik.mycloudclassroom.view.Circleview;
import com.zalrovik.mycloudclassroom.xlistview.XListView;
import com.telmevia.classcloud.vo.MbGetPrize;
import com.telmevia.classcloud.vo.MbGetPrizeContent;
import com.telmevia.classcloud.vo.MbGetPrizeContentDetail;
import com.telmevia.classcloud.vo.MbGetPrizeDetail;
import com.telmevia.classcloud.vo.MbProductShare;
import com.telmevia.cloudclass.utils.HttpUtils;
import com.telmevia.cloudclass.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class More_activity_lucky extends Fragment implements XListView.IXListViewListener, View.OnClickListener {
	private static final String TAG = "TestSensorActivity";
	/**
	 * SENSOR_SHAKE, SHAKE_STOP, SCROLL_STOP, INIT_PAGE and mbPrize are handled by handler; the
	 * Toast_info codes, Other_Login_info and mbProductShare_finish by uiHandler; mbProductShare by
	 * MyHandler.
	 */
	private static final int SENSOR_SHAKE = 10;
	private static final int SHAKE_STOP = 20;

	private static final int SCROLL_STOP = 30;

	private static final int INIT_PAGE = 40;
	private static final int Toast_info = 100;
	private static final int Toast_info1 = 101;
	private static final int Toast_info2 = 102;
	private static final int Other_Login_info = 500;

	private static Context context;

	private TextView info;
	private TextView title;

	private Button exchange;

	/**
	 * 速度阈值，当摇晃速度达到这值后产生震动
	 */
	private int SHAKE_THRESHOLD = 1000;
	/**
	 * Minimum gap in milliseconds between two accepted accelerometer samples; closer samples are
	 * ignored.
	 */
	private static final int UPDATE_INTERVAL = 70;

	private SensorManager sensorManager;
	private Vibrator vibrator;
	private static final int mbPrize = 200;
	private static final int mbProductShare = 300;
	private static final int mbProductShare_finish = 301;

	/**
	 * Last accepted accelerometer reading and its time; an mLastUpdateTime of 0 means no baseline
	 * has been taken yet.
	 */
	private float mLastX;
	private float mLastY;
	private float mLastZ;
	private long mLastUpdateTime;

	private Handler mHandler;

	/**
	 * Written by the share callback and read by MyHandler on the background thread when it builds
	 * the reward request.
	 */
	private String shareType = "";

	/**
	 * Must be implemented by the host activity; uiHandler calls it when a server response carries
	 * operTag 4.
	 */
	public interface More_Callbacks {
		public void onItemLoginfrag(Map<String, String> map);
	}

	private More_Callbacks more_Callbacks;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// This makes sure that the container activity has implemented
		// the callback interface. If not, it throws an exception
		more_Callbacks = (More_Callbacks) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		more_Callbacks = null; // Interface should be set to null in onDetach

	}

	// 消息处理
	private Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Toast_info:
				if (getActivity() == null) {
					break;
				}
				Toast.makeText(getActivity(), "初始化奖品清单失败", Toast.LENGTH_LONG).show();
				break;
			case Toast_info1:
				if (getActivity() == null) {
					break;
				}
				Toast.makeText(getActivity(), "兑换失败", Toast.LENGTH_LONG).show();
				break;
			case Toast_info2:
				if (getActivity() == null) {
					break;
				}
				Toast.makeText(getActivity(), result_toast, Toast.LENGTH_SHORT).show();
				break;
			case mbProductShare_finish:
				if (detail != null) {
					// msg.obj carries the value MyHandler read from getPrizeTimes(); it is unboxed
					// as an Integer into the remaining draw count shown to the user.
					detail.leftCount = (Integer) msg.obj;
					info.setText("今日还能摇：" + detail.leftCount + "次");
				}
				break;
			case Other_Login_info:
				// The host receives a one-entry map under the key "more_Callbacks".
				Map<String, String> map = new HashMap<String, String>();
				map.put("more_Callbacks", " 1");
				more_Callbacks.onItemLoginfrag(map);
				break;
			}
		}
	};

	Circleview claert;

	/**
	 * 摇奖时锁定摇奖
	 */
	private boolean canshake = false;

	FrameLayout Lottery;
	ImageView iv_scroll;

	/**
	 * Defaults that onCreateView replaces with the real display size in pixels.
	 */
	int screnWidth = 300, screnHeight = 300;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		DisplayMetrics dm = new DisplayMetrics();
		// 获取屏幕信息
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screnWidth = dm.widthPixels;
		screnHeight = dm.heightPixels;

		View contextView = inflater.inflate(R.layout.lottery_rotary, null);
		exchange = (Button) contextView.findViewById(R.id.iv_jifen_exchange);
		exchange.setOnClickListener(this);

		iv_scroll = (ImageView) contextView.findViewById(R.id.iv_scroll);

		iv_share = (ImageView) contextView.findViewById(R.id.iv_share);
		// Both sides use the screen width, so the wheel image is a square as wide as the screen.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(screnWidth, screnWidth);
		lp.gravity = Gravity.CENTER_VERTICAL;
		iv_scroll.setLayoutParams(lp);
		iv_share.setOnClickListener(this);
		// 获取传感器管理对象
		sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
		// 获取振动对象
		vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
		// For this model string the threshold drops to 700, so a weaker shake counts as a draw.
		if (Build.MODEL.contains("GT-I9200")) {
			SHAKE_THRESHOLD = 700;
		}

		loginsettings = getActivity().getSharedPreferences("Login", Context.MODE_PRIVATE);
		// The thread must be started before its looper is handed to MyHandler; the share reward
		// request then runs off the main thread.
		handlerThread = new HandlerThread("thread");
		handlerThread.start();
		myHandler = new MyHandler(uiHandler, handlerThread.getLooper());
		getActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
		initView(contextView);
		// Only starts the fetch; the view is returned before any response arrives, and the wheel
		// appears later through INIT_PAGE.
		initPageReq();

		loginsettings = getActivity().getSharedPreferences("Login", Context.MODE_PRIVATE);
		// Cached for MyHandler's share request, while initPageReq and shakeReq read the
		// preferences again on each call.
		CeinID = loginsettings.getString("name", "");
		pwd = loginsettings.getString("password", "");

		return contextView;

	}

	private ImageView iv_share;

	public void initView(View v) {
		title = (TextView) v.findViewById(R.id.title);
		info = (TextView) v.findViewById(R.id.info);
		Lottery = (FrameLayout) v.findViewById(R.id.Lottery);
	}

	/**
	 * @描述:重写摇动时的方法
	 */
	private SensorEventListener sensorEventListener = new SensorEventListener() {
		@Override
		public void onSensorChanged(SensorEvent event) {
			// Throttles samples to more than UPDATE_INTERVAL apart; the first accepted sample only
			// records the time, and no speed is computed for it.
			long currentTime = System.currentTimeMillis();
			long diffTime = currentTime - mLastUpdateTime;
			if (diffTime > UPDATE_INTERVAL) {
				if (mLastUpdateTime == 0) {
					mLastUpdateTime = currentTime;
					return;
				}
				// 赋值
				float x = event.values[0];
				float y = event.values[1];
				float z = event.values[2];
				// 距离
				float deltaX = x - mLastX;
				float deltaY = y - mLastY;
				float deltaZ = z - mLastZ;
				// 计算速度
				// 距离除以时间
				float delta = (float) ((float) Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ) / diffTime * 10000);
				if (delta > SHAKE_THRESHOLD) {
					// The checks run in order: wheel ready, prize data loaded, draws left
					// (otherwise the no-draws dialog opens), and no draw already running.
					if (!canshake) {
						return;
					}
					if (detail == null) {
						canshake = false;
						return;
					}
					if (detail.leftCount <= 0) {
						ShowFirstDialog();
						canshake = true;
						return;
					}
					// isstop stays false until the spin ends or the request fails, so repeated
					// shakes during one draw start no second request.
					if (isstop) {
						isstop = false;
						// 震动
						vibrator.vibrate(200);
						Message msg = new Message();
						msg.what = mbPrize;
						handler.sendMessage(msg);
					}

				}
				// 新的数据进行赋值
				mLastX = x;
				mLastY = y;
				mLastZ = z;
				mLastUpdateTime = currentTime;
			}

		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	@Override
	public void onResume() {

		super.onResume();
		// 为传感器管理器指定监听器
		// 加速度传感器
		if (sensorManager != null) {
			// Listening only between onResume and onPause keeps shakes from registering while the
			// fragment is paused.
			sensorManager.registerListener(sensorEventListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
		}
		// onPause releases and clears the pool, so each resume builds a new one and reloads the
		// sound.
		if (soundPool == null) {
			soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
			explosionId = soundPool.load(getActivity(), R.raw.music, 1);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (sensorManager != null) {// 取消监听
			sensorManager.unregisterListener(sensorEventListener);
		}
		if (soundPool != null) {// 释放音频提供资料
			soundPool.stop(explosionId);
			soundPool.release();
			soundPool = null;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Quitting the looper stops MyHandler; share requests still queued are not processed.
		if (handlerThread != null) {
			handlerThread.quit();
		}
	}

	private void onLoad(XListView mListView) {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	@Override
	public void onRefresh(XListView mListView) {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {

				onLoad(mListView);
			}
		}, 2000);
	}

	@Override
	public void onLoadMore(XListView mListView) {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {

				onLoad(mListView);
			}
		}, 2000);
	}

	private Dialog myFirstDialog;

	/**
	 * Reuses an existing dialog but inflates new content on every call; show is skipped if the
	 * dialog is already visible.
	 */
	public void ShowFirstDialog() {
		if (myFirstDialog == null) {
			myFirstDialog = new Dialog(getActivity());
			myFirstDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		View view1 = getActivity().getLayoutInflater().inflate(R.layout.more_luck_dialog, null);
		Button button_luck_Ikonw = (Button) view1.findViewById(R.id.button_luck_Ikonw);

		myFirstDialog.setContentView(view1);

		if (myFirstDialog != null && !myFirstDialog.isShowing()) {
			myFirstDialog.show();
		}
		button_luck_Ikonw.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the field makes the next call build a new dialog instead of reusing a
				// dismissed one.
				myFirstDialog.dismiss();
				myFirstDialog = null;
			}
		});
	}

	private Dialog myExchangeDialog;

	/**
	 * Builds a new confirm dialog on every click; confirming starts a paid draw only if the
	 * remaining points cover the cost of a draw.
	 */
	public void ShowexchangeDialog() {
		myExchangeDialog = new Dialog(getActivity());
		View view = getActivity().getLayoutInflater().inflate(R.layout.more_hint_dialog, null);
		Button button_luck_ok = (Button) view.findViewById(R.id.ok);
		Button button_luck_cancel = (Button) view.findViewById(R.id.cancel);
		TextView textView_luck_title = (TextView) view.findViewById(R.id.dialog_title);
		TextView textView_luck_contentText = (TextView) view.findViewById(R.id.dialog_content);
		textView_luck_title.setText("友情提示");
		textView_luck_contentText.setText("您确定使用10积分兑换一次抽奖机会？");

		myExchangeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		myExchangeDialog.setContentView(view);
		if (myExchangeDialog != null && !myExchangeDialog.isShowing()) {
			myExchangeDialog.show();
		}
		button_luck_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null detail, which means the prize list never loaded, gets the same
				// not-enough-points toast.
				if (detail != null && detail.leftIntegration >= detail.prizeUseIntegration) {
					isFree = false;
					mbRedeemReq();
				} else
					Toast.makeText(getActivity(), "对不起，积分不足，不能兑换", Toast.LENGTH_LONG).show();
				myExchangeDialog.dismiss();
			};
		});
		button_luck_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				myExchangeDialog.dismiss();
			};
		});
	}

	private MbGetPrizeContentDetail detail;
	private MbGetPrizeDetail prizedetail;
	private SharedPreferences loginsettings;
	private String CeinID;
	private String pwd;

	/**
	 * 兑换积分弹出对话框
	 */
	private void showExchangeDia() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setTitle("温馨提示").setMessage("确定使用积分兑换一次抽奖！")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (detail.leftIntegration >= detail.prizeUseIntegration) {
							isFree = false;
							mbRedeemReq();
						} else
							Toast.makeText(getActivity(), "对不起，积分不足，不能兑换", Toast.LENGTH_LONG).show();
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						canshake = true;
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * 刷新界面
	 */
	private void refreashpage() {
		if (null != detail) {
			title.setText("剩余积分：" + detail.leftIntegration);
			info.setText("今日还能摇：" + detail.leftCount + "次");
		}

	}

	private String result_toast;

	/**
	 * 初始化界面网络请求
	 */
	private void initPageReq() {
		new Thread() {
			@Override
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("CeinID", loginsettings.getString("name", ""));
				map.put("pwd", loginsettings.getString("password", ""));
				try {
					String json = HttpUtils.post("mbGetPrizeContent", "", map);
					MbGetPrizeContent mb = new MbGetPrizeContent(new JSONObject(json));
					if (mb != null && mb.getHeader() != null) {
						if (mb.getHeader().getOperTag() == 0.0) {
							detail = mb.getPrizeContent();
							handler.sendEmptyMessage(INIT_PAGE);
						} else if (mb.getHeader().getOperTag() == 4.0) {
							uiHandler.sendEmptyMessage(Other_Login_info);
						} else {
							result_toast = mb.getHeader().getOperDesc();
							uiHandler.sendEmptyMessage(Toast_info2);
						}
					} else {
						uiHandler.sendEmptyMessage(Toast_info);
					}
				} catch (Exception e) {
					e.printStackTrace();
					uiHandler.sendEmptyMessage(Toast_info);
				}
				super.run();
			}
		}.start();
	}

	/**
	 * 摇一摇请求
	 */
	private void shakeReq() {
		new Thread() {
			@Override
			public void run() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("CeinID", loginsettings.getString("name", ""));
				map.put("pwd", loginsettings.getString("password", ""));
				if (isFree) {
					map.put("type", "0");
				} else {
					map.put("type", "1");
				}
				try {
					String json = HttpUtils.post("mbPrize", "", map);
					MbGetPrize mb = new MbGetPrize(new JSONObject(json));
					if (mb != null && mb.getHeader() != null) {
						if (mb.getHeader().getOperTag() == 0.0) {
							prizedetail = mb.getGetprize();
							// detail is changed on this worker thread; the labels are only redrawn
							// later, when SCROLL_STOP calls refreashpage on the main thread.
							detail.leftCount = mb.getGetprize().leftCount;
							detail.leftIntegration = mb.getGetprize().integration;
							isFree = true;
							handler.sendEmptyMessage(SENSOR_SHAKE);
						} else {
							result_toast = mb.getHeader().getOperDesc();
							uiHandler.sendEmptyMessage(Toast_info2);
							isstop = true;
							isFree = true;
						}
					} else {
						result_toast = "网络请求超时，请稍后尝试";
						uiHandler.sendEmptyMessage(Toast_info2);
						isstop = true;
						isFree = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
					uiHandler.sendEmptyMessage(Toast_info);
					isstop = true;
					isFree = true;
				}
				super.run();
			}
		}.start();
	}

	/**
	 * Sets the paid flag and sends mbPrize, so shakeReq runs with type "1" without needing a
	 * shake.
	 */
	private void mbRedeemReq() {
		isFree = false;
		handler.sendEmptyMessage(mbPrize);
	}

	/**
	 * Shaking is blocked while the wheel image loads. Once it completes, a Circleview sized to
	 * screen width by Lottery height is added, then a CircleTextView above it, and only then is
	 * canshake set to true.
	 */
	private void initPage() {
		if (null != detail) {
			refreashpage();
			ImageLoader.getInstance().displayImage(detail.content, iv_scroll, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String arg0, View arg1) {
					canshake = false;
				}

				@Override
				public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
					canshake = false;
				}

				@Override
				public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
					canshake = true;
					claert = new Circleview(getActivity(), screnWidth, Lottery.getHeight());

					Lottery.addView(claert, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
							FrameLayout.LayoutParams.FILL_PARENT));
					ImageView imageView = new CircleTextView(getActivity().getApplicationContext(), screnWidth, Lottery.getHeight());
					Lottery.addView(imageView);
					Lottery.setVisibility(View.VISIBLE);

				}

				@Override
				public void onLoadingCancelled(String arg0, View arg1) {
					canshake = false;
				}
			});
		}

	}

	/**
	 * The no-argument constructor binds it to the looper of the thread that builds the fragment,
	 * which is where it runs initPage, the spin steps and shakeReq's start.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SENSOR_SHAKE:
				// With no wheel view there is nothing to spin, so the draw is ended and its result
				// is reported straight away.
				if (claert == null) {
					isstop = true;
					handler.sendEmptyMessage(SCROLL_STOP);
					break;
				}
				canshake = false;
				claert.init();
				claert.setStopRoter(false);
				// With a prize the wheel is told where to stop; after 2 s SCROLL_STOP refreshes
				// the counts and shows the result, and after 5 s SHAKE_STOP halts the rotation and
				// re-enables shaking.
				if (prizedetail == null) {
					claert.setStopPlace(0);
				} else {
					claert.setStopPlace(prizedetail.level);
					handler.sendEmptyMessageDelayed(SHAKE_STOP, 5000);
					handler.sendEmptyMessageDelayed(SCROLL_STOP, 2000);
				}

				break;
			case SHAKE_STOP:
				if (prizedetail != null) {
					claert.setStopRoter(true);
					isstop = true;
				} else {
					claert.setStopRoter(true);
				}
				canshake = true;
				break;
			case SCROLL_STOP:

				refreashpage();

				if (getActivity() == null) {
					break;
				}
				// These two fixed contents are shown as they are; any other prize text gets a
				// congratulation prefix.
				if (prizedetail.content.equals("谢谢参与") || prizedetail.content.equals("再来一次")) {
					Toast.makeText(getActivity(), prizedetail.content, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(), "恭喜您," + "抽到" + prizedetail.content, Toast.LENGTH_SHORT).show();
				}

				break;
			case INIT_PAGE:
				initPage();
				break;
			// Sent both by a qualifying shake and by mbRedeemReq; either way shakeReq runs with
			// the current isFree.
			case mbPrize:
				shakeReq();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_share:
			showShare(false, null, "http://pic.lesson-media.example/app/ic_launcher.png");
			break;
		case R.id.iv_jifen_exchange:
			ShowexchangeDialog();
			break;
		default:
			break;
		}

	}

	/**
	 * On completion it turns the platform's name into the numeric shareType the server expects and
	 * queues the reward request on MyHandler.
	 */
	PlatformActionListener shareActionListener = new PlatformActionListener() {

		@Override
		public void onError(Platform arg0, int arg1, Throwable arg2) {
			arg2.printStackTrace();

		}

		@Override
		public void onComplete(Platform pf, int act, HashMap<String, Object> res) {
			JsonUtils jsonUtils = new JsonUtils();
			jsonUtils.fromHashMap(res);
			shareType = pf.getDb().getPlatformNname();

			// Three platform names map to codes 6, 1 and 23; any other platform is sent as -1.
			if (shareType.equals("QZone")) {
				shareType = "6";
			} else if (shareType.equals("SinaWeibo")) {
				shareType = "1";
			} else if (shareType.equals("WechatMoments")) {
				shareType = "23";
			} else {
				shareType = "-1";
			}
			myHandler.sendEmptyMessage(mbProductShare);
		}

		@Override
		public void onCancel(Platform arg0, int arg1) {

		}

	};

	/**
	 * Runs on handlerThread's looper, so the blocking HTTP post stays off the main thread; its
	 * only way back to the UI is the uiHandler passed in.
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
			case mbProductShare:
				Map<String, Object> map1 = new HashMap<String, Object>();
				map1.put("CeinID", CeinID);
				map1.put("pwd", pwd);
				map1.put("shareType", shareType);

				try {
					String json = HttpUtils.post("mbProductShare", "", map1);
					MbProductShare mbLaud = new MbProductShare(new JSONObject(json));
					// The double tag is cast to int. 0 passes the new draw count to uiHandler, and
					// every other value shows the server's description, with 4 handled the same as
					// the rest.
					if ((int) mbLaud.getHeader().getOperTag() == 0) {
						Message mes = new Message();
						mes.obj = mbLaud.getProductShare().getPrizeTimes();
						mes.what = mbProductShare_finish;

						uiHandler.sendMessage(mes);
					} else if ((int) mbLaud.getHeader().getOperTag() == 4) {
						Message mes = new Message();
						result_toast = mbLaud.getHeader().getOperDesc();
						mes.what = Toast_info2;

						uiHandler.sendMessage(mes);
					} else {
						Message mes = new Message();
						result_toast = mbLaud.getHeader().getOperDesc();
						mes.what = Toast_info2;

						uiHandler.sendMessage(mes);
					}
				} catch (Exception e) {
					e.printStackTrace();
					result_toast = "网络请求超时，请稍后尝试";
					uiHandler.sendEmptyMessage(Toast_info2);
				}

				break;

			default:
				break;
			}
		}

	}

	/**
	 * Configures a one-key share with fixed title, text, download link and the given image URL. It
	 * hides four platforms from the picker and reports the outcome to shareActionListener.
	 */
	private void showShare(boolean silent, String platform, String imgurl) {
		final OnekeyShare oks = new OnekeyShare();

		// 分享时Notification的图标和文字
		oks.setNotification(com.viewpagerindicator.R.drawable.ic_launcher, "智学空间");

		String url = "http://www.course-share.example/download.php";

		String info = "智学空间客户端活动广场太赞了!有iPhone 6puls土豪金大奖，小伙伴们都惊呆了，快来试试手气吧！智学空间客户端下载地址：" + url;
		oks.setTitle("智学空间");
		oks.setText(info);
		// titleUrl是标题的网络链接
		oks.setTitleUrl(url);
		oks.setImageUrl(imgurl);
		oks.setUrl(url);
		// comment是对这条分享的评论
		oks.setComment("智学空间");
		// site是分享此内容的网站名称
		oks.setSite("智学空间");
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl("http://sharesdk.cn");
		// venueName话题名称
		oks.setVenueName("智学空间");
		// venueDescription门店描述
		oks.setVenueDescription("智学空间");

		oks.setDialogMode();
		oks.setSilent(true);
		// 分享结果通过回调接口反馈
		oks.setCallback(shareActionListener);

		oks.addHiddenPlatform(Wechat.NAME);
		oks.addHiddenPlatform(WhatsApp.NAME);
		oks.addHiddenPlatform(QQ.NAME);
		oks.addHiddenPlatform(TencentWeibo.NAME);

		oks.show(getActivity());
	}

	private HandlerThread handlerThread;
	private MyHandler myHandler;
	private HttpUtils httpUtils;
	private SoundPool soundPool = null;
	private int explosionId = 0;

	/**
	 * isstop is true when no draw is in flight; isFree chooses the draw type in shakeReq and goes
	 * back to true after each request.
	 */
	private boolean isstop = true;
	private boolean isFree = true;
	Long mExitTime = System.currentTimeMillis();
}
