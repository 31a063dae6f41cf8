/*
 * Runs one course's detail page. It first shows header text taken from the intent extras, then
 * fetches the course info asynchronously and refreshes the counts, button icons, image gallery and
 * trial-video URL. Work is split between two handlers: uiHandler runs on the main thread and
 * applies results to views, while MyHandler runs on a private HandlerThread and makes the blocking
 * service posts for like, dislike, favorite, listen count, ads, share records and the
 * shopping-cart tables. Hosted fragments and the share dialog report user actions through
 * string-keyed maps. Each user action first reads login state from the "Login" preferences, and
 * the login screens come back through onActivityResult to replay the action or reload.
 */
package com.zalrovik.mycourse;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.whatsapp.WhatsApp;

import com.jeremyfeinstein.slidingmenu.lib.CustomViewAbove;
import com.zalrovik.cloudclassroom.R;
import com.zalrovik.http.webservice.ReqParam.ReqType;
import com.zalrovik.http.webservice.RespListener;
import com.zalrovik.http.webservice.RespResult;
import com.zalrovik.http.webservice.WebServiceEngine;
import com.zalrovik.mycloudclassroom.FragmentChangeActivity;
import com.zalrovik.mycloudclassroom.MyApplication;
import com.zalrovik.mycloudclassroom.view.ContentImageAdapter;
import com.zalrovik.mycloudclassroom.view.CustomProgressDialog;
import com.zalrovik.mycloudclassroom.view.CustomSharedSucessDialog;
import com.zalrovik.mycloudclassroom.view.MyContentGallery;
import com.zalrovik.mycloudclassroom.view.PageIndicatorView;
import com.zalrovik.mycourse.qpf.More_bussiness;
import com.zalrovik.mycourse.zqb.Comment;
import com.zalrovik.mycourse.zqb.Login;
import com.zalrovik.mycourse.zqb.VideoPlayer;
import com.zalrovik.mycourse.zqb.zqb_Util;
import com.telmevia.classcloud.vo.ADCell;
import com.telmevia.classcloud.vo.CourseInfo;
import com.telmevia.classcloud.vo.GetNum;
import com.telmevia.classcloud.vo.Images;
import com.telmevia.classcloud.vo.MbAddListenCount;
import com.telmevia.classcloud.vo.MbCourseShareAdd;
import com.telmevia.classcloud.vo.MbDoFavorite;
import com.telmevia.classcloud.vo.MbGetAdDetail;
import com.telmevia.classcloud.vo.MbGetAdList;
import com.telmevia.classcloud.vo.MbGetCourseChapters;
import com.telmevia.classcloud.vo.MbGetCourseInfo;
import com.telmevia.classcloud.vo.MbGetHandout;
import com.telmevia.classcloud.vo.MbLaud;
import com.telmevia.cloudclass.utils.Constants;
import com.telmevia.cloudclass.utils.HttpUtils;
import com.telmevia.cloudclass.utils.JsonUtils;
import com.telmevia.cloudclass.utils.LoadImg;
import com.telmevia.cloudclass.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;

import net.tsz.afinal.FinalHttp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the callback interfaces of the page's fragments, so their clicks arrive as maps in
 * the onItemSelected_* methods. It also implements RespListener, so the response to
 * getmbGetCourseInfo arrives in OnDataRecv.
 */
public class Content extends FragmentActivity implements
		Content_Relative.Course_Callbacks, Content_Fragment.Course_Callbacks,
		Content_Chapters.Course_Callbacks, Lecture.Callbacks, RespListener {
	private static final String TAG = "Activity";
	/**
	 * ceinid and pwd are sent with every service request. onCreate replaces them from the "Login"
	 * preferences, and they are reloaded again after a login launched with request code 1002.
	 * Because they are static, every instance of this activity shares the latest values.
	 */
	private static String ceinid = "10001";
	private static String pwd = "123456";
	/**
	 * mExitTime and infoString hold the throttling state for toastShow. Because they are static,
	 * the 2000 ms window and the last shown text carry over between instances.
	 */
	private static Long mExitTime = System.currentTimeMillis();
	private static String infoString = "";

	/**
	 * Message codes for the two handlers. MyHandler handles the request codes (GETINFO,
	 * DOFAVORITE, LISTEN, LOAD_ADV, LOAD_ADV_refresh, LOAD_AdDetail, mbCourseShareAdd and the
	 * shopping codes), plus plain 0 for a like and 1 for a dislike. uiHandler handles the *_FINISH
	 * codes, Toast_info and Other_Login_info.
	 */
	private static final int GETINFO = 100;
	private static final int GETINFO_FINISH = 101;
	private static final int ALBUM_COUNT = 102;
	private static final int DOFAVORITE = 200;
	private static final int DOFAVORITE_FINISH = 201;
	private static final int LISTEN = 300;
	private static final int LISTEN_FINISH = 301;
	private static final int ISFAVORATE = 400;
	private static final int LOAD_ADV = 500;
	private static final int LOAD_ADV_FINISH = 501;
	private static final int LOAD_ADV_refresh = 600;
	private static final int LOAD_ADV_refresh_FINISH = 601;
	private static final int LOAD_AdDetail = 700;
	private static final int LOAD_AdDetail_FINISH = 701;
	private static final int Toast_info = 800;
	public static boolean DownLoadingINGG = false;
	private static final int Other_Login_info = 900;
	private static final int mbCourseShareAdd = 1001;
	private static final int mbCourseShareAdd_finish = 1002;

	private JSONArray mJsonArray = new JSONArray();
	/**
	 * Holds the map from the most recent fragment callback that involves the cart. The dialog
	 * click handlers and MyHandler's shopping cases read "coursecode", "chaptercode" or
	 * "handoutcode" from it, so it must be set before any of those messages are posted.
	 */
	public static Map<String, String> dataMap = null;
	public static String orgCeinID;
	private ScheduledExecutorService scheduledExecutorService;
	private Toast toast = null;
	private static final int Laud = 105;
	private static final int Laud_finish1 = 106;
	private static final int Laud_finish2 = 107;

	private boolean hide_flag = true;
	private boolean flag = true;
	public boolean bindServiceFlag = false;

	private static final int ReFresh = 103;
	private static final int ReFresh_Finish = 104;
	private static final int Update_download_shopping = 70;
	private static final int Update_number_shopping = 71;
	private static final int Update_teaching_shopping = 124;
	private static final int download_shopping = 88;
	private static final int number_shopping = 90;
	private static final int entire_shopping = 89;
	private static final int handout_shopping = 120;
	private DownloadType_dataUtils DdataUtils = null;
	/**
	 * Counts kept as strings, exactly as the server returns them. MyHandler overwrites them on the
	 * worker thread, and uiHandler then copies them into the TextViews.
	 */
	private String support_text = "0", nosupport_text = "0";
	private String speakerid = "", type;
	public static String code;
	public static String proname;
	private String listenNum_text = "0", favoriteNum_text = "0";
	private boolean flag_laud = true, flag_thread = true, islogin = false;
	/**
	 * Flags held as "0"/"1" strings. hasLaud and hasTread start from the intent extras and are
	 * replaced when course info arrives. A like or dislike is only sent while its flag is "0", and
	 * the icon choice tests for "1".
	 */
	private String flag_isfavorite, hasLaud, hasTread;
	private String coursechapters, getUpdateTime;
	private String fileUrl = "";
	/**
	 * fileUrl stays empty until course info supplies it. The trial button refuses to play while it
	 * is null or empty.
	 */
	private int what = -1;
	/**
	 * Static, so one login prompt is shared across instances. showloginDialog reuses it only when
	 * this activity owns it.
	 */
	private static Dialog loginDialog;
	private SharedPreferences info, settings, loginsettings;
	private CustomProgressDialog mProgressDialog;
	private LinearLayout layout_custom_progress_dialog;
	private LayoutInflater layout_Inflater;
	private HttpUtils httpUtils;
	private zqb_Util zUtil;
	private boolean isContinue = true;
	/**
	 * The first three helpers (dataUtils, ndataUtils, tdataUtils) record cart rows for the
	 * download, number and handout purchases. The Zyq_Download/Number/Teaching helpers further
	 * down store the course details fetched for those rows.
	 */
	Zyq_CdownloadDataUtils dataUtils;
	private ImageView[] imageViews = null;
	private ImageView imageView = null; // 引导图片资源
	private String isFlag = "";

	private LinearLayout l_support, l_nosupport, l_listenNum, l_favoriteNum;
	private TextView headTitle;

	private Intent floatWindowIntent = null;

	public MydownloadService mDownLoadService;

	public FloatWindowService mFloatWindowService;

	Zyq_CnumberDataUtils ndataUtils;

	Zyq_CteachingDataUtils tdataUtils;

	private Zyq_TeachingDataUtils tdatataUtils;
	private Zyq_DownloadDataUtils dadataUtils;
	private Zyq_NumberDataUtils ndadataUtils;
	private RelativeLayout headerLayout;
	private RelativeLayout collapsiblePanel;
	private ImageView imageView2;
	private Button hide;
	private Button good_btn;
	private Button bad_btn;
	private Button bad;
	private ImageView homeimg;

	private MyContentGallery mGallery;
	private int DynamicListHeight;
	private PageIndicatorView mPageView;
	private ContentImageAdapter mImageAdapter;
	private ArrayList<String> mImageId;
	private ArrayList<String> mImageTitle;
	private ArrayList<String> mImageurl;
	private MyHandler myHandler;
	private HandlerThread handlerThread;
	private LinearLayout ImageInfoLayout;
	private MbAddListenCount mbAddListenCount;
	private MbDoFavorite mbDoFavorite;
	private MbGetAdDetail mbGetAdDetail;
	private TextView title;
	private TextView course_content_type;
	private TextView course_content_teacher;
	private TextView course_content_chapters;
	/**
	 * Holds the SecurityCode from course info, which is forwarded to VideoPlayer together with
	 * fileUrl.
	 */
	private int currentItem; // 当前图片的索引号
	private Intent itt;
	private String adCode="";
	public static String name;
	private String SecurityCode="";
	private int mListNumber = 0;
	/**
	 * Static course outline. onCreate resets it to "" and the GETINFO_FINISH handling fills it, so
	 * readers see an empty value until the response arrives.
	 */
	public static String Outline = "";
	private String platformname;
	public static boolean isBind = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return false;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 1001) {
				// Replays a like only while hasLaud is "0". Otherwise it shows the already-liked
				// toast and resets the icon: "1" selects good_pic_normal, anything else
				// good_pic_press.
				if (isFlag.equals("good_btn")) {
					// 发送赞
					// 发送之前判断是否说过该课程;没有就发，否则不发

					if ("0".equals(hasLaud)) {
						Message mes = new Message();
						mes.what = 0;
						myHandler.sendMessage(mes);
					} else {
						toastShow(getApplicationContext(), "你已经赞过这门课了！");
						if ("1".equals(hasLaud)) {
							good_btn.setBackgroundResource(R.drawable.good_pic_normal);
						} else {
							good_btn.setBackgroundResource(R.drawable.good_pic_press);
						}
					}
				} else if (isFlag.equals("bad_btn")) {
					// 发送踩
					// 发送之前判断是否赞过该课程;没有就发，否则不发

					if ("0".equals(hasTread)) {
						Message mes = new Message();
						mes.what = 1;
						myHandler.sendMessage(mes);
					} else {
						toastShow(getApplicationContext(), "你已经踩过这门课了！");
						if ("1".equals(hasTread)) {
							bad_btn.setBackgroundResource(R.drawable.bad_pic_normal);
						} else {
							bad_btn.setBackgroundResource(R.drawable.bad_pic_press);
						}
					}
				} else if (isFlag.equals("favorite_btn")) {
					// Favorite replay toggles the flag and copies it into type, which DOFAVORITE
					// sends as the "type" parameter. For example, "1" becomes "0" and asks the
					// server to remove the favorite.
					if ("1".equals(flag_isfavorite)) {
						flag_isfavorite = "0";
					} else {
						flag_isfavorite = "1";
					}
					type = flag_isfavorite;
					Message mes_favorite = new Message();
					mes_favorite.what = DOFAVORITE;
					myHandler.sendMessage(mes_favorite);
				}
			}else if(requestCode==1002){
				// Rereads the credentials that Login stored, so the next request uses the new
				// account, then starts a fresh async course-info fetch.
				ceinid = loginsettings.getString("name", "");
				pwd = loginsettings.getString("password", "");
				getmbGetCourseInfo();
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.course_content);

		zUtil = new zqb_Util(getApplicationContext());
		// Creates the progress dialog that the finish handlers close later. ShareSDK must be
		// initialised before showShare can build a share dialog.
		CustomProgressDialog.createDialog(Content.this);
		ShareSDK.initSDK(this);
		layout_Inflater = getLayoutInflater();

		layout_custom_progress_dialog = (LinearLayout) layout_Inflater.inflate(
				R.layout.custom_progress_dialog, null);
		dataUtils = new Zyq_CdownloadDataUtils(this);
		ndataUtils = new Zyq_CnumberDataUtils(this);
		tdataUtils = new Zyq_CteachingDataUtils(this);

		tdatataUtils = new Zyq_TeachingDataUtils(this);
		DdataUtils = new DownloadType_dataUtils(this);
		dadataUtils = new Zyq_DownloadDataUtils(this);
		ndadataUtils = new Zyq_NumberDataUtils(this);
		// Registers on the application context. onDestroy unregisters the receiver through the
		// same context.
		registerBoradcastReceiver();

		Intent it = getIntent();
		name=it.getStringExtra("title");
		Outline = "";
		settings = getApplicationContext().getSharedPreferences(
				"StartRecord", Context.MODE_PRIVATE);
		// 登录信息存储
		loginsettings = getApplicationContext().getSharedPreferences(
				"Login", Context.MODE_PRIVATE);
		ceinid = loginsettings.getString("name", "");
		pwd = loginsettings.getString("password", "");
		
		// Writes "isFree" and the title into the "StartRecord" preferences. commit writes
		// synchronously before the rest of setup continues.
		Editor localEditor = settings.edit();
		localEditor.putString("isFree", it.getStringExtra("isFree"));
		localEditor.putString("name", it.getStringExtra("title"));
		localEditor.commit();
		
		speakerid = it.getStringExtra("speakerid");
		code = it.getStringExtra("code");
		type = it.getStringExtra("type");
		proname = it.getStringExtra("proname");
		support_text = it.getStringExtra("support");
		nosupport_text = it.getStringExtra("nosupport");
		listenNum_text = it.getStringExtra("listenNum");
		favoriteNum_text = it.getStringExtra("favoriteNum");
		coursechapters = it.getStringExtra("coursechapters");
		getUpdateTime = it.getStringExtra("getUpdateTime");
		hasLaud = it.getStringExtra("hasLaud");
		hasTread = it.getStringExtra("hasTread");

		info = getApplicationContext().getSharedPreferences("Content1",
				Activity.MODE_PRIVATE);
		// A value already stored under "orgCeinID" in "Content1" wins over the intent extra.
		// onItemSelected_relate depends on this: it writes the related course's orgCeinID there
		// and passes no such extra. The result is mirrored into Constants.orgCeinID, which the
		// share-record request reads.
		orgCeinID = info.getString("orgCeinID", it.getStringExtra("orgCeinID"));
		Constants.orgCeinID = orgCeinID;	
		l_support = (LinearLayout) findViewById(R.id.aa);
		l_nosupport = (LinearLayout) findViewById(R.id.bb);
		l_listenNum = (LinearLayout) findViewById(R.id.cc);
		l_favoriteNum = (LinearLayout) findViewById(R.id.dd);
		// good and good_btn look up the same view id. Only good_btn receives a listener.
		good = (Button) findViewById(R.id.good_btn);

		buttonLayout = (LinearLayout) findViewById(R.id.e);
		headerLayout = (RelativeLayout) findViewById(R.id.a);
		collapsiblePanel = (RelativeLayout) findViewById(R.id.d);
		hide = (Button) findViewById(R.id.hide);
		bad_btn = (Button) findViewById(R.id.bad_btn);
		homeimg = (ImageView) findViewById(R.id.homeimg);
		homeimg.setOnClickListener(new Mylistener());
		good_btn = (Button) findViewById(R.id.good_btn);
		ImageInfoLayout = (LinearLayout) findViewById(R.id.mainpage_midgallery);
		support = (TextView) findViewById(R.id.support);
		nosupport = (TextView) findViewById(R.id.notSupport);
		tryWatch_btn = (Button) findViewById(R.id.tryWatch_btn);
		favorite_btn = (Button) findViewById(R.id.favorite_btn);
		tryWatchNum = (TextView) findViewById(R.id.tryWatchNum);
		favoriteNum = (TextView) findViewById(R.id.favoriteNum);
		title = (TextView) findViewById(R.id.course_content_title);
		course_content_type = (TextView) findViewById(R.id.course_content_type);
		course_content_teacher = (TextView) findViewById(R.id.course_content_teacher);
		course_content_chapters = (TextView) findViewById(R.id.course_content_chapters);
		Content_Fragment.setName(name);
		//跳转到教师信息
		course_content_teacher.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!speakerid.equals("")){
					Intent intent=new Intent(Content.this, Teacher_info.class);
					intent.putExtra("speakerid",speakerid);
					startActivity(intent);
				}
			}
		});

		// Keeps the bind result so onDestroy unbinds only a connection that was made.
		// mDownLoadService remains null until onServiceConnected runs.
		bindServiceFlag = bindService(new Intent(this, MydownloadService.class), mDownLoadServiceConn, Context.BIND_AUTO_CREATE);

		good_btn.setOnClickListener(new Mylistener());
		bad_btn.setOnClickListener(new Mylistener());
		tryWatch_btn.setOnClickListener(new Mylistener());
		favorite_btn.setOnClickListener(new Mylistener());
		hide.setOnClickListener(new Mylistener());

		Editor localEditor_2 = info.edit();

		localEditor_2.putString("code", code);
		localEditor_2.putString("title", name);
		localEditor_2.commit();

		// Requests posted to myHandler run in order on this worker thread. That lets blocking HTTP
		// posts run off the main thread, and results return through uiHandler.
		handlerThread = new HandlerThread("thread");
		handlerThread.start();
		myHandler = new MyHandler(uiHandler, handlerThread.getLooper());
		utils = new Utils(this);
		title.setText(name);
		course_content_type.setText(type);
		course_content_teacher.setText(proname);
		course_content_chapters.setText(coursechapters);
		support.setText(support_text);
		nosupport.setText(nosupport_text);
		tryWatchNum.setText(listenNum_text);
		favoriteNum.setText(favoriteNum_text);

		// Creates the gallery before the course info is requested, because GETINFO_FINISH clears
		// and refills the gallery's URL lists.
		initGallery();

		getmbGetCourseInfo();
		MyApplication.getInstance().addActivity(this);
		floatWindowIntent = new Intent(this, FloatWindowService.class);
		bindService(floatWindowIntent, mFloatServiceConn, Context.BIND_AUTO_CREATE);
		
	}

	private Button good, favorite_btn, tryWatch_btn;
	private TextView support, nosupport, tryWatchNum, favoriteNum;
	private LinearLayout buttonLayout;
	Utils utils;

	@Override
	protected void onStop() {
		super.onStop();
		if (toast != null)
			toast.cancel();
	}

	/**
	 * Shows text on one reused Toast and throttles repeats of the same text. Trace: the first call
	 * creates and shows the toast without recording the text. A second "A" differs from the
	 * recorded infoString, so it is shown and recorded. A third "A" is shown only if more than
	 * 2000 ms have passed since mExitTime, and showing it resets mExitTime.
	 */
	public void toastShow(Context context, String text) {
		if (toast == null) {
			toast = Toast.makeText(getApplicationContext(), text,
					Toast.LENGTH_SHORT);
			toast.show();
		} else if (infoString.equals(text)) {
			if (System.currentTimeMillis() - mExitTime > 2000) {
				mExitTime = System.currentTimeMillis();
				toast.setText(text);
				toast.show();
			}
		} else {
			infoString = text;
			toast.setText(text);
			toast.show();
		}
	}

	/**
	 * Builds the gallery with empty URL and id lists plus a single empty title. The lists are
	 * filled later by GETINFO_FINISH or LOAD_ADV_FINISH. The adapter keeps the mImageurl list it
	 * was given, until a refresh builds a new adapter.
	 */
	public void initGallery() {
		// 创建ImageGallery组件
		mGallery = new MyContentGallery(this);
		mPageView = new PageIndicatorView(getApplicationContext());
		mGallery.setSpacing(0);
		mGallery.setAnimationCacheEnabled(false);
		mGallery.setFadingEdgeLength(0);
		mGallery.setUnselectedAlpha(1.1f);
		mImageId = new ArrayList<String>();
		mImageTitle = new ArrayList<String>();
		mImageurl = new ArrayList<String>();

		mImageTitle.add("");
		mImageAdapter = new ContentImageAdapter(this, mImageurl);
		mGallery.setAdapter(mImageAdapter);

		buildUI();
		// 开辟一个新线程来显示Gallery里面的图片
		startAutoGallery();
	}

	private int gallerypisition = 0;
	private Timer autoGallery;

	/**
	 * Every 5000 ms, after a first delay of 5000 ms, advances the position cyclically when there
	 * are at least two images. For example, with three URLs it goes 0, 1, 2, 0. The position is
	 * posted to the main-thread handler because the Timer runs on its own thread.
	 */
	private void startAutoGallery() {
		autoGallery = new Timer();
		autoGallery.schedule(new TimerTask() {
			@Override
			public void run() {
				if (mImageurl.size() > 1) {
					if (gallerypisition < mImageurl.size() - 1) {
						++gallerypisition;
					} else {
						gallerypisition = 0;
					}
					Message msg = new Message();
					Bundle date = new Bundle();
					date.putInt("pos", gallerypisition);
					msg.setData(date);
					msg.what = 1;
					autoGalleryHandler.sendMessage(msg);
				}
			}
		}, 5000, 5000);
	}

	/**
	 * Created during field initialisation on the main thread, so it is bound to the main looper
	 * and may change the gallery selection that the timer thread requests.
	 */
	final Handler autoGalleryHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				mGallery.setSelection(msg.getData().getInt("pos"));
				break;
			}
		}
	};

	/**
	 * Swaps the like icon to its pressed look on touch-down and back on touch-up. Returning false
	 * leaves the event unconsumed, so click listeners still receive it. The dislike listener below
	 * does the same for bad_btn.
	 */
	private View.OnTouchListener good_btnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				good_btn.setBackgroundResource(R.drawable.good_pic_press);
				break;
			case MotionEvent.ACTION_UP:
				good_btn.setBackgroundResource(R.drawable.good_pic_normal);
				break;
			default:
				break;
			}
			return false;
		}
	};

	private View.OnTouchListener bad_btnTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				bad_btn.setBackgroundResource(R.drawable.bad_pic_press);
				break;
			case MotionEvent.ACTION_UP:
				bad_btn.setBackgroundResource(R.drawable.bad_pic_normal);
				break;
			default:
				break;
			}
			return false;
		}
	};

	/**
	 * Inflates the gallery header, sizes the frame to the images' aspect ratio, adds the gallery
	 * and the page dots, and wires the selection listener that keeps the title, dots and
	 * autoscroll position in step.
	 */
	private void buildUI() {
		// 创建一个布局文件
		LinearLayout headLayout = (LinearLayout) getLayoutInflater().inflate(
				R.layout.gallery_headview, null);
		FrameLayout headFrame = (FrameLayout) headLayout
				.findViewById(R.id.head_frame);
		RelativeLayout headImageAndText;
		headImageAndText = (RelativeLayout) headLayout
				.findViewById(R.id.headImageAndText);

		// 小白点布局
		LinearLayout dotsView = (LinearLayout) headLayout
				.findViewById(R.id.dots_view);
		mPageView.setCurrentPage(0);
		mPageView.setBackgroundColor(0);
		mPageView.setTotalPage(1);

		// 得到当前Android平台的宽度和高度
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		int ANDROID_WIDTH = display.getWidth();

		// 依据图片长宽比计算出来的高度
		int mGallery_HEIGHT = ANDROID_WIDTH * 271 / 480;
		// FrameLayout布局的高度等于拖拽图片的高度，以后固定
		headFrame.getLayoutParams().height = mGallery_HEIGHT;

		// 以下是对单条目的高度进行设置的
		float scale = getResources().getDisplayMetrics().density;
		int mheight = (int) (getWindowManager().getDefaultDisplay().getHeight() / scale);
		// Subtracts the fixed heights (45+40+30+45+70+80 = 310) and the gallery height from the
		// screen height divided by density. The row count is that remainder / 35 / 2, but at least
		// 5. Example: 1200 - 310 - 406 = 484, then 484/35 = 13 and 13/2 = 6, so 6 rows. A
		// remainder of 284 gives 4, which becomes 5.
		DynamicListHeight = mheight - 45 - 40 - (mGallery_HEIGHT + 30) - 45
				- 70 - 80;
		if (DynamicListHeight / 35 / 2 > 5) {
			mListNumber = DynamicListHeight / 35 / 2;
		} else {
			mListNumber = 5;
		}

		// FrameLayout放进去mGallery拖拽组件
		headFrame.addView(mGallery);
		dotsView.addView(mPageView);
		headImageAndText.bringToFront();

		headTitle = (TextView) headLayout.findViewById(R.id.headtitle);

		// 把整个headLayout放进去ImageInfoLayout
		ImageInfoLayout.addView(headLayout);
		// 为Gallery添加事件监听器
		mGallery.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});
		// Maps the gallery position onto the list with a modulo. For example, position 7 with
		// three URLs gives index 1, which sets that title, page dot 1 and the autoscroll position.
		// With exactly one URL the selection is pinned to 0.
		mGallery.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (mImageTitle != null) {
					if (mImageurl.size() != 1) {

						if (mImageTitle.size() != 0
								&& mImageTitle.size() > position
										% mImageurl.size()) {
							headTitle.setText(mImageTitle.get(position
									% mImageurl.size()));
							mPageView.setCurrentPage(position % mImageurl.size());
							gallerypisition=position % mImageurl.size();
						}
					} else {
						mGallery.setSelection(0);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	/**
	 * Blocks the calling thread for 3000 ms. An interrupt ends the wait early and is swallowed.
	 */
	private void whatOption() {
		try {
			Thread.sleep(3000);
		} catch (InterruptedException e) {
		}

	}

	/**
	 * Rebuilds mJsonArray with one {"url","title"} object per ad cell, in list order. A cell whose
	 * put fails is skipped after its stack trace is printed.
	 */
	private void setupViews(ArrayList<ADCell> adCells) {
		mJsonArray = new JSONArray();
		for (int i = 0; i < adCells.size(); i++) {
			JSONObject object = new JSONObject();
			try {
				object.put("url", adCells.get(i).getImgUrl());
				object.put("title", adCells.get(i).getAdDesc());
				mJsonArray.put(object);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	@Override
	public void onItemSelected_relate(Map<String, String> map) {
		// 相关课程学习入口
		Intent it = new Intent(this, Content.class);
		it.putExtra("title", map.get("title"));
		it.putExtra("code", map.get("code"));
		SharedPreferences info = getSharedPreferences("Content1",
				Activity.MODE_PRIVATE);

		Editor localEditor = info.edit();

		localEditor.clear();
		localEditor.putString("code", map.get("code"));
		localEditor.putString("orgCeinID", map.get("orgCeinID"));
		localEditor.putString("imgurl", map.get("url"));
		localEditor.putString("orgName", map.get("orgName"));
		localEditor.commit();
		it.putExtra("type", map.get("type"));
		it.putExtra("proname", map.get("proname"));
		it.putExtra("coursechapters", map.get("coursechapters"));
		it.putExtra("support", map.get("support"));
		it.putExtra("nosupport", map.get("nosupport"));
		it.putExtra("getUpdateTime", map.get("getUpdateTime"));
		it.putExtra("speakerid", map.get("speakerid"));
		it.putExtra("hasLaud", map.get("hasLaud"));
		it.putExtra("hasTread", map.get("hasTread"));
		it.putExtra("listenNum", map.get("listenNum"));
		it.putExtra("favoriteNum", map.get("favoriteNum"));

		startActivity(it);
	}

	@Override
	public void onItemSelected_Fragments(Map<String, String> map) {

		if ("buy".equals(map.get("1"))) {
			Intent it = new Intent(this, Shopping_car.class);
			startActivity(it);

		} else if (map.containsKey("eshopping")) {
			dataMap = map;
			createDialog_two();
		} else if ("xinlang".equals(map.get("1"))||"weixin".equals(map.get("1"))) {
		} else if ("more".equals(map.get("1"))) {
			toastShow(getApplicationContext(), "更多！");

		} else if ("shopping".equals(map.get("1"))) {
			Intent itd = new Intent(this, Shopping_car.class);
			startActivity(itd);
		} else if ("lecture".equals(map.get("1"))) {
			toastShow(getApplicationContext(), "替换掉原来的lecture！");
		} else if ("back".equals(map.get("1"))) {
			finish();
		} else if ("comment".equals(map.get("1"))) {
			islogin = loginsettings.getBoolean("successLogin",
					false);
			if (!islogin) {
				Intent it = new Intent(this, Login.class);
				startActivity(it);
			} else {
				Bundle bundle = new Bundle();
				bundle.putString("courseCode", code);
				bundle.putString("courseName", name);
				bundle.putString("speaker", course_content_teacher.getText()
						.toString());
				bundle.putString("chapters",
						course_content_chapters.getText().toString());
				bundle.putString("orgCeinID", orgCeinID);
				bundle.putString("getUpdateTime", getUpdateTime);
				Intent it = new Intent(this, Comment.class);
				it.putExtras(bundle);
				startActivity(it);
			}
		} else if ("main".equals(map.get("1"))) {
			startActivity(new Intent(this, FragmentChangeActivity.class));
			this.finish();
		}else if("share".equals(map.get("1"))){
			showShare(false, null,map.get("imgurl"),map.get("orgName"));
		}
	}
	

	
	/**
	 * Asynchronous course-info request. isLogin is "1" after a successful login and "2" otherwise.
	 * The response arrives in OnDataRecv, which forwards a successful result to uiHandler.
	 */
	public void getmbGetCourseInfo() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("CeinID", ceinid);
		map.put("pwd", pwd);
		map.put("courseCode", code);
		islogin = loginsettings.getBoolean("successLogin", false);
		if (islogin) {
			map.put("isLogin", "1");
		} else {
			map.put("isLogin", "2");
		}
		WebServiceEngine.wsAsync(ReqType.mbGetCourseInfo, true, this, map,
				orgCeinID);
	}

	/**
	 * Makes a blocking post, so it must run off the main thread; MyHandler calls it for
	 * LOAD_AdDetail. On OperTag 0 it stores the result in mbGetAdDetail for LOAD_AdDetail_FINISH
	 * to read. Any other tag posts the server's description as a toast, and any exception posts
	 * the fetch-failed toast.
	 */
	public void getmbGetAdDetail(String adCode) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("adCode", adCode);
		try {
			String soapObject = HttpUtils.post_CeinID("mbGetAdDetail",
					"", map, orgCeinID);
			mbGetAdDetail = new MbGetAdDetail(new JSONObject(soapObject));
			if (mbGetAdDetail.getHeader().getOperTag() == 0) {
				uiHandler.sendEmptyMessage(LOAD_AdDetail_FINISH);
			} else {
				Message message = new Message();
				message.obj = mbGetAdDetail.getHeader().getOperDesc();
				message.what = Toast_info;
				uiHandler.sendMessage(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Message message = new Message();
			message.obj = "获取广告详情失败！";
			message.what = Toast_info;
			uiHandler.sendMessage(message);
		}

	}

	@SuppressWarnings("deprecation")
	public void createDialog_two() {
		View layout = LayoutInflater.from(this).inflate(
				R.layout.activity_dialog_two,
				(ViewGroup) findViewById(R.id.layout_root));

		Button download = (Button) layout.findViewById(R.id.download_two);
		Button number = (Button) layout.findViewById(R.id.number_two);
		Button cancel = (Button) layout.findViewById(R.id.cancel_two);
		download.setOnClickListener(myOnClickListener);
		number.setOnClickListener(myOnClickListener);
		cancel.setOnClickListener(myOnClickListener);

		builder = new AlertDialog.Builder(this);

		builder.setView(layout);

		alertDialog = builder.create();

		Window dialogWindow = alertDialog.getWindow();

		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值

		dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		// The width and height are set in pixels on the window attributes, then applied with
		// setAttributes before show.
		lp.width = 200;
		lp.height = 200;

		dialogWindow.setAttributes(lp);

		alertDialog.show();
	}

	AlertDialog.Builder builder = null;
	AlertDialog alertDialog = null;

	/**
	 * Handles the buttons of all three purchase dialogs, keyed by view id. Every download button
	 * posts download_shopping and every number button posts number_shopping, using the course and
	 * chapter in dataMap. The dialog is dismissed and the added-to-cart toast shown whatever
	 * queryDownloaded returns. Cancel buttons only dismiss and toast.
	 */
	OnClickListener myOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.download:
				if (dataUtils.queryDownloaded(dataMap,
						dataMap.get("coursecode"), dataMap.get("chaptercode")) == false) {
					Message msg1 = new Message();
					msg1.what = download_shopping;
					myHandler.sendMessage(msg1);
					toastShow(getApplicationContext(), "已经添加到购物车了");
					alertDialog.dismiss();

				} else {

					Message msg1 = new Message();
					msg1.what = download_shopping;
					myHandler.sendMessage(msg1);
					toastShow(getApplicationContext(), "已经添加到购物车了");
					alertDialog.dismiss();

				}
				break;
			case R.id.number:

				if (ndataUtils.queryDownloaded(dataMap, dataMap.get("coursecode"),
						dataMap.get("chaptercode")) == false) {
					Message msg3 = new Message();
					msg3.what = number_shopping;
					myHandler.sendMessage(msg3);
					toastShow(getApplicationContext(), "已经添加到购物车了");
					alertDialog.dismiss();

				} else {
					Message msg3 = new Message();
					msg3.what = number_shopping;
					myHandler.sendMessage(msg3);
					toastShow(getApplicationContext(), "已经添加到购物车了");
					alertDialog.dismiss();
				}
				break;
			case R.id.cancel:
				toastShow(getApplicationContext(), "取消购买");
				alertDialog.dismiss();
				break;

			case R.id.download_one:
				if (dataUtils.queryDownloaded(dataMap,
						dataMap.get("coursecode"), dataMap.get("chaptercode")) == false) {
					Message msg4 = new Message();
					msg4.what = download_shopping;
					myHandler.sendMessage(msg4);
					alertDialog.dismiss();
					toastShow(getApplicationContext(), "已经添加到购物车了");
				} else {
					Message msg1 = new Message();
					msg1.what = download_shopping;
					myHandler.sendMessage(msg1);
					toastShow(getApplicationContext(), "已经添加到购物车了");
					alertDialog.dismiss();
				}
				break;

			case R.id.cancel_one:
				alertDialog.dismiss();
				toastShow(getApplicationContext(), "取消购买");
				break;

			case R.id.download_two:
				if (dataUtils.queryDownloaded(dataMap,
						dataMap.get("coursecode"), dataMap.get("chaptercode")) == false) {
					Message msg5 = new Message();
					msg5.what = download_shopping;
					myHandler.sendMessage(msg5);
					alertDialog.dismiss();
					toastShow(getApplicationContext(), "已经添加到购物车了");
				} else {
					Message msg8 = new Message();
					msg8.what = download_shopping;
					myHandler.sendMessage(msg8);
					alertDialog.dismiss();
					toastShow(getApplicationContext(), "已经添加到购物车了");
				}
				break;

			case R.id.number_two:

				if (ndataUtils.queryDownloaded(dataMap, dataMap.get("coursecode"),
						dataMap.get("chaptercode")) == false) {
					Message msg6 = new Message();
					msg6.what = number_shopping;
					myHandler.sendMessage(msg6);
					toastShow(getApplicationContext(), "已经添加到购物车了");
					alertDialog.dismiss();

				} else {
					Message msg6 = new Message();
					msg6.what = number_shopping;
					myHandler.sendMessage(msg6);
					toastShow(getApplicationContext(), "已经添加到购物车了");
					alertDialog.dismiss();

				}
				break;
			case R.id.cancel_two:
				alertDialog.dismiss();
				toastShow(getApplicationContext(), "取消购买");
				break;
			}
		}
	};

	/**
	 * Three-button purchase dialog (download, number, cancel) from the activity_dialog layout. It
	 * is opened for the "shopping" and "fenxiang" item callbacks.
	 */
	public void createDialog() {
		View layout = LayoutInflater.from(this).inflate(
				R.layout.activity_dialog,
				(ViewGroup) findViewById(R.id.layout_root));

		Button download = (Button) layout.findViewById(R.id.download);
		Button number = (Button) layout.findViewById(R.id.number);
		Button cancel = (Button) layout.findViewById(R.id.cancel);
		download.setOnClickListener(myOnClickListener);
		number.setOnClickListener(myOnClickListener);
		cancel.setOnClickListener(myOnClickListener);

		builder = new AlertDialog.Builder(this);

		builder.setView(layout);

		alertDialog = builder.create();

		Window dialogWindow = alertDialog.getWindow();

		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值

		dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		lp.width = 200;
		lp.height = 200;

		dialogWindow.setAttributes(lp);

		alertDialog.show();
	}

	/**
	 * Two-button dialog from activity_dialog_one. Its download button takes the download_one
	 * branch of myOnClickListener.
	 */
	public void createDialog_one() {
		View layout = LayoutInflater.from(this).inflate(
				R.layout.activity_dialog_one,
				(ViewGroup) findViewById(R.id.layout_root_one));

		Button download = (Button) layout.findViewById(R.id.download_one);
		Button cancel = (Button) layout.findViewById(R.id.cancel_one);
		download.setOnClickListener(myOnClickListener);
		cancel.setOnClickListener(myOnClickListener);

		builder = new AlertDialog.Builder(this);

		builder.setView(layout);

		alertDialog = builder.create();

		Window dialogWindow = alertDialog.getWindow();

		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值

		dialogWindow.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		lp.width = 200;
		lp.height = 200;

		dialogWindow.setAttributes(lp);
		alertDialog.show();
	}

	@Override
	public void onItemSelected_itemshopp(Map<String, String> map) {
		if ("1".equals(map.get("downloadshopping"))) {
			dataMap = map;
			createDialog_one();
		} else if ("1".equals(map.get("shopping"))) {
			dataMap = map;
			createDialog();
		} else if ("1".equals(map.get("notshopping"))) {
			toastShow(getApplicationContext(), "已经下载了");
		} else if (map.containsKey("notshoppingType")) {
			toastShow(getApplicationContext(), "请先购买");
		} else if (map.containsKey("downloadType")) {
			String apkUrl = map.get("url");

			System.out.println("apkUrl-----下载地址---" + apkUrl);
			String title = map.get("title");
			String chapter = map.get("chapter");
			String coursecode = map.get("coursecode");
			String chaptercode = map.get("chaptercode");

			// Inserts the row first, so queryId can return the new task id. The TaskInfo is then
			// filled with that id, progress 0 and status "starting" and handed to the bound
			// download service.
			if (DdataUtils.checkTaskSave(apkUrl) == true) {
				toastShow(getApplicationContext(), "已经添加到下载管理了");
			} else {
				DdataUtils.insert(coursecode, chaptercode, title, chapter,
						apkUrl);
				toastShow(getApplicationContext(), "添加到下载管理");
				int taskid = DdataUtils.queryId(coursecode, chaptercode);

				TaskInfo ti = new TaskInfo();
				ti.setTaskId(taskid);
				// The task file is set to "empty.apk" in the external storage root, and its
				// absolute path becomes the task name.
				ti.setFile(new File(Environment.getExternalStorageDirectory(),
						"empty.apk"));
				ti.setProgress(0);
				ti.setUrlpath(apkUrl);
				ti.setChapter(chapter);
				ti.setStatus("starting");
				ti.setCoursecode(coursecode);
				ti.setTaskName(ti.getFile().getAbsolutePath());

				FinalHttp finalHttp = new FinalHttp();
				ti.setFinalHttp(finalHttp);

				// mDownLoadService is set only after onServiceConnected, so this branch relies on
				// the binding from onCreate having completed.
				mDownLoadService.addTaskInQueue(ti);

			}

		} else if ("1".equals(map.get("fenxiang"))) {
			createDialog();
		} else if("1".equals(map.get("islogin"))){
			islogin=loginsettings.getBoolean("successLogin", false);
			if(!islogin){
				Intent it=new Intent(this,Login.class);
				startActivity(it);
			}
		}else if("share".equals(map.get("1"))){
			showShare(false, null,map.get("imgurl"),map.get("orgName"));
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (bindServiceFlag) {
			unbindService(mDownLoadServiceConn);
		}

		CustomProgressDialog.closeDialog(Content.this);
		unbindService(mFloatServiceConn);
		handlerThread.quit();
		if (autoGallery != null) {
			autoGallery.cancel();
		}
		getApplicationContext().unregisterReceiver(mBroadcastReceiver2);

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Mirrors the "isDisHomeimg" extra into the static flag whenever the custom broadcast arrives.
	 */
	public BroadcastReceiver mBroadcastReceiver2 = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					"android.intent.action.isDishomeimg")) {
				isDisHomeimg = intent.getExtras().getBoolean("isDisHomeimg");

			}

		}
	};
	public static boolean isDisHomeimg = false;

	private ServiceConnection mDownLoadServiceConn = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Keeps the bound service so chapter callbacks can queue download tasks.
			// onServiceDisconnected clears it again.
			mDownLoadService = ((MydownloadService.ServiceBinder) service).getService();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mDownLoadService = null;
		}
	};

	public ServiceConnection mFloatServiceConn = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// Asks the float-window service to refresh as soon as the binding completes.
			mFloatWindowService = ((FloatWindowService.ServiceBinder) service).getService();
			mFloatWindowService.refresh();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mFloatWindowService = null;
		}
	};

	/**
	 * 
	 * 注册广播接收器
	 * 
	 * 
	 */
	public void registerBoradcastReceiver() {
		// Listens only for the custom "isDishomeimg" action handled by mBroadcastReceiver2.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("android.intent.action.isDishomeimg");

		// 注册广播
		getApplicationContext().registerReceiver(mBroadcastReceiver2, myIntentFilter);
	}

	@Override
	public void onItemSelected(Map<String, String> map) {
		dataMap = map;
		if (tdataUtils.queryDownloaded(dataMap, dataMap.get("coursecode"),
				dataMap.get("handoutcode")) == false) {
			Message msg3 = new Message();
			msg3.what = handout_shopping;
			myHandler.sendMessage(msg3);
			toastShow(getApplicationContext(), "已经添加到购物车了");

		} else {
			Message msg3 = new Message();
			msg3.what = handout_shopping;
			myHandler.sendMessage(msg3);
			toastShow(getApplicationContext(), "已经添加到购物车了");
		}

	}

	@Override
	public void OnDataRecv(RespResult resp) {
		if (resp != null) {
			switch (resp.getReqType()) {
			case mbGetCourseInfo:
				try {
					MbGetCourseInfo mbGetCourseInfo = new MbGetCourseInfo(
							resp.asJSONObject());
					if (mbGetCourseInfo != null) {
						if (mbGetCourseInfo.getHeader().getOperTag() == 0) {
							Message mes = new Message();
							mes.obj = mbGetCourseInfo;
							mes.what = GETINFO_FINISH;
							uiHandler.sendMessage(mes);
						}
					} 
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		} else {
			sendToastFail();
			CustomProgressDialog.closeDialog(getApplicationContext());
		}
	}

	/**
	 * Posts the timeout text through Toast_info, so the toast is shown from the main thread.
	 */
	public void sendToastFail() {
		Message message = new Message();
		message.obj = "网络请求超时，请稍后尝试";
		message.what = Toast_info;
		uiHandler.sendMessage(message);
	}

	/**
	 * Main-thread handler. It applies the results posted by MyHandler and OnDataRecv to the views
	 * and closes the progress dialog for the cases that ended a request.
	 */
	private Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Replaces the three parallel lists with the ad titles, codes and image URLs, keeping
			// index i aligned across them. It then asks the worker thread to download the bitmaps.
			case LOAD_ADV_FINISH:
				MbGetAdList mbGetAdList = (MbGetAdList) msg.obj;
				if (mbGetAdList != null
						&& mbGetAdList.getHeader().getOperTag() == 0) {
					mImageTitle.clear();
					mImageId.clear();
					mImageurl.clear();
					ArrayList<ADCell> adCells = mbGetAdList.getADLIst()
							.getADCell();
					for (int i = 0; i < adCells.size(); i++) {
						mImageTitle.add(adCells.get(i).getAdDesc());
						mImageId.add(adCells.get(i).getAdCode());
						mImageurl.add(adCells.get(i).getImgUrl());
					}
					myHandler.sendEmptyMessage(LOAD_ADV_refresh);
				} else {
					toastShow(getApplicationContext(), mbGetAdList
							.getHeader().getOperDesc());
				}
				CustomProgressDialog.closeDialog(Content.this);
				break;
			case LISTEN_FINISH:
				tryWatchNum.setText(listenNum_text);
				break;
			// Rebuilds the adapter from mImageurl and resets the dot count to match. The bitmap
			// list carried in msg.obj is not read here.
			case LOAD_ADV_refresh_FINISH:
				mPageView.setTotalPage(mImageurl.size());
				mImageAdapter = new ContentImageAdapter(getApplicationContext(), mImageurl);
				mGallery.setAdapter(mImageAdapter);
				mImageAdapter.notifyDataSetChanged();
				CustomProgressDialog.closeDialog(Content.this);
				break;
				// Sends the ad content that getmbGetAdDetail stored to More_bussiness with the
				// flag "AdDetail", after clearing Constants.organization_info.
				case LOAD_AdDetail_FINISH:
					Constants.organization_info=false;
					Intent intent = new Intent(Content.this,
							More_bussiness.class);
					Bundle introducebundle = new Bundle();
					introducebundle.putString("info", mbGetAdDetail.getADDetail().getAdContent());
					introducebundle.putString("flag", "AdDetail");
					intent.putExtras(introducebundle);
					startActivity(intent);
					CustomProgressDialog.closeDialog(Content.this);
					break;
			// The worker thread has already set hasLaud and support_text, so this only redraws the
			// icon and count. The dislike case below does the same with hasTread and
			// nosupport_text.
			case Laud_finish1:
				if ("1".equals(hasLaud)) {// 赞完后
					good_btn.setBackgroundResource(R.drawable.good_pic_normal);
				} else {// 取消赞后
					good_btn.setBackgroundResource(R.drawable.good_pic_press);
				}
				support.setText(support_text);
				CustomProgressDialog.closeDialog(Content.this);
				break;
			case Laud_finish2:
				if ("1".equals(hasTread)) {// 踩完后
					bad_btn.setBackgroundResource(R.drawable.bad_pic_normal);
				} else {// 取消踩后
					bad_btn.setBackgroundResource(R.drawable.bad_pic_press);
				}
				nosupport.setText(nosupport_text);
				CustomProgressDialog.closeDialog(Content.this);
				break;
			// The icon follows the flag DOFAVORITE sent. "0" shows the unfavorited icon with a
			// removal toast; "1" shows the favorited icon with the server's message.
			case DOFAVORITE_FINISH:
				String dofavorite_finish_result = (String) msg.obj;
				if ("0".equals(flag_isfavorite)) {// 没收藏
					favorite_btn
							.setBackgroundResource(R.drawable.nofavorite);
					toastShow(getApplicationContext(), "取消收藏！");
				} else if ("1".equals(flag_isfavorite)) {// 收藏了
					favorite_btn.setBackgroundResource(R.drawable.favorite);
					toastShow(getApplicationContext(),
							dofavorite_finish_result);
				}
				favoriteNum.setText(favoriteNum_text);
				CustomProgressDialog.closeDialog(Content.this);
				break;

			// Copies the course info into the state the buttons depend on (flags, fileUrl,
			// SecurityCode, speakerid) and into the views. It stores the image URL under "imgurl"
			// in "Content1" and refills the gallery with the course images, each with an empty
			// title.
			case GETINFO_FINISH:
				MbGetCourseInfo mbGetCourseInfo1 = (MbGetCourseInfo) msg.obj;
				if ((int) mbGetCourseInfo1.getHeader().getOperTag() == 0) {
					CourseInfo ci=mbGetCourseInfo1.getCourseInfo();
					Outline=ci.getOutline();
					flag_isfavorite = ci.getIsFavorite();
					hasLaud = ci.getHasLaud();
					hasTread = ci.getHasTread();
					fileUrl = ci.getFileUrl();
					SecurityCode = ci.getSecurityCode();
					Log.e("fileUrl",fileUrl);

					SharedPreferences info = getSharedPreferences(
							"Content1", Activity.MODE_PRIVATE);

					Editor localEditor = info.edit();

					localEditor.putString("imgurl", mbGetCourseInfo1.getCourseInfo().getCourses()
							.getImgUrl());
					localEditor.commit();
					getUpdateTime = mbGetCourseInfo1.getCourseInfo()
							.getCourses().getReleaseTime();
					tryWatchNum.setText(mbGetCourseInfo1.getCourseInfo()
							.getCourses().getListenNum());
					favoriteNum.setText(mbGetCourseInfo1.getCourseInfo()
							.getCourses().getFavoriteNum());
					course_content_type.setText(mbGetCourseInfo1
							.getCourseInfo().getCourses().getCourseTypeName());
					course_content_teacher.setText(mbGetCourseInfo1
							.getCourseInfo().getCourses().getSpeeker());
					course_content_chapters.setText(mbGetCourseInfo1
							.getCourseInfo().getCourses().getChapterNum());
					support.setText(mbGetCourseInfo1.getCourseInfo()
							.getCourses().getLaudNum()
							+ "");
					nosupport.setText(mbGetCourseInfo1.getCourseInfo()
							.getCourses().getThreadNum()
							+ "");
					speakerid = mbGetCourseInfo1.getCourseInfo()
							.getCourses().getSpeekerCeinID();

					mImageTitle.clear();
					mImageId.clear();
					mImageurl.clear();
					ArrayList<Images> images = ci.getImages();
					if (images != null) {
						for (int i = 0; i < images.size(); i++) {
							mImageTitle.add("");
							mImageId.add(images.get(i).getIndex());
							mImageurl.add(images.get(i).getUrl());
						}
						// Reuses the refresh case on this same handler to rebuild the adapter from
						// the new URLs. When no images come back, the gallery simply returns to
						// position 0.
						uiHandler.sendEmptyMessage(LOAD_ADV_refresh_FINISH);
					} else {

						mGallery.setSelection(0);
					}
					if ("1".equals(hasLaud)) {
						good_btn
								.setBackgroundResource(R.drawable.good_pic_normal);
					} else {
						good_btn
								.setBackgroundResource(R.drawable.good_pic_press);
					}
					if ("1".equals(hasTread)) {
						bad_btn
								.setBackgroundResource(R.drawable.bad_pic_normal);
					} else {
						bad_btn
								.setBackgroundResource(R.drawable.bad_pic_press);
					}
					if ("0".equals(flag_isfavorite)) {
						favorite_btn
								.setBackgroundResource(R.drawable.nofavorite);
					} else if ("1".equals(flag_isfavorite)) {
						favorite_btn
								.setBackgroundResource(R.drawable.favorite);
					}

				} 
				CustomProgressDialog.closeDialog(Content.this);
				break;
			case Toast_info:
				String toastText = (String) msg.obj;
				toastShow(getApplicationContext(), toastText);
				break;
			case Other_Login_info:
				showloginDialog();
				break;
			case mbCourseShareAdd_finish:
				toastImg("5");
				break;
			default:
				break;
			}
		}

		@SuppressWarnings("deprecation")
		private void showloginDialog() {
			if (loginDialog != null && !loginDialog.isShowing() && loginDialog.getOwnerActivity() == Content.this) {
				loginDialog.show();
			} else {
				loginDialog = new Dialog(Content.this);
				loginDialog.setOwnerActivity(Content.this);
				View view = getLayoutInflater().inflate(
						R.layout.more_hint_dialog, null);
				Button ok = (Button) view.findViewById(R.id.ok);
				Button cancel = (Button) view.findViewById(R.id.cancel);
				TextView dialog_title = (TextView) view
						.findViewById(R.id.dialog_title);
				TextView dialog_content = (TextView) view
						.findViewById(R.id.dialog_content);

				dialog_title.setText("登录提示");
				dialog_content.setText("您已经在其他客户端登录或登录超时，请重新登录！");
				ok.setText("立即登录");

				loginDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				loginDialog.setContentView(view);

				if (!loginDialog.isShowing()) {
					loginDialog.show();
				}

				ok.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent moreNews = new Intent(Content.this, Login.class);
						moreNews.setAction("Content");
						startActivityForResult(moreNews,1001);
						
						if (loginDialog != null) {
							loginDialog.dismiss();
						}

						loginDialog = null;

					}
				});

				cancel.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (loginDialog != null) {
							loginDialog.dismiss();
						}
						loginDialog = null;

					}
				});
			}
		}
	};

	/**
	 * Highlights the dot at the selected index and resets all the others. It requires imageViews
	 * to have been filled with one view per page.
	 */
	private final class GuidePageChangeListener implements
			CustomViewAbove.OnPageChangeListener {
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			if (imageViews.length > 0) {
				for (int i = 0; i < imageViews.length; i++) {
					imageViews[arg0]
							.setBackgroundResource(R.drawable.dot_hit);

					if (arg0 != i) {
						imageViews[i]
								.setBackgroundResource(R.drawable.dot_normal);
					}
				}
			}
		}

	}

	/**
	 * Shared click handler for the header buttons. The like, dislike and trial buttons send a
	 * logged-out user to Login with request 1002. The favorite button opens Login without a
	 * result.
	 */
	public class Mylistener implements OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Records isFlag so that a later 1001 login result knows which action to replay. A
			// like is posted only while hasLaud is "0".
			case R.id.good_btn:
				islogin = loginsettings.getBoolean("successLogin", false);
				if(!islogin){
					Intent it=new Intent(Content.this, Login.class);
					it.setAction("Content");
					startActivityForResult(it,1002);
				}else{
					isFlag="good_btn";
					if ("0".equals(hasLaud)) {
						Message mes = new Message();
						mes.what = 0;
						myHandler.sendMessage(mes);
					} else {
						toastShow(getApplicationContext(), "你已经赞过这门课了！");
					}
				}
				break;
			case R.id.bad_btn:
				islogin = loginsettings.getBoolean("successLogin", false);
				if(!islogin){
					Intent it=new Intent(Content.this, Login.class);
					it.setAction("Content");
					startActivityForResult(it,1002);
				}else{
					isFlag="bad_btn";
					if ("0".equals(hasTread)) {
						Message mes = new Message();
						mes.what = 1;
						myHandler.sendMessage(mes);
					} else {
						toastShow(getApplicationContext(), "你已经踩过这门课了！");
					}
				}
			break;
			// Plays only when the listen count shows neither empty nor "0" and fileUrl is set. It
			// posts LISTEN to count the play and opens VideoPlayer with the URL and SecurityCode.
			case R.id.tryWatch_btn:
				if (tryWatchNum.getText().equals("")
						|| tryWatchNum.getText().equals("0")) {
					toastShow(getApplicationContext(), "暂无试听课程！");
				} else {
					if (fileUrl == null || fileUrl.equals("")) {
						toastShow(getApplicationContext(), "暂无试听课程！");
					} else {
						islogin = loginsettings.getBoolean("successLogin", false);
						if(!islogin){
							Intent it=new Intent(Content.this, Login.class);
							it.setAction("Content");
							startActivityForResult(it,1002);
						}else{
						Intent intent = new Intent(getApplicationContext(),
								VideoPlayer.class);
						Bundle bundle = new Bundle();
						Message mes_tryWatch = new Message();
						mes_tryWatch.what = LISTEN;
						myHandler.sendMessage(mes_tryWatch);
						bundle.putString("url", fileUrl);
						bundle.putString("courseName", "");
						bundle.putString("chapterName", "");
						bundle.putString("hasSeen", "");
						bundle.putString("isFree", "true");
						bundle.putString("from", "");
						bundle.putString("SecurityCode", SecurityCode);
						intent.putExtras(bundle);
						startActivity(intent);
						}
					}
				}
				break;
			case R.id.favorite_btn:
				// 收藏的代码
				islogin = loginsettings.getBoolean("successLogin", false);
				if(!islogin){
					Intent it=new Intent(Content.this, Login.class);
					startActivity(it);
				}else{
					isFlag="favorite_btn";
					if ("1".equals(flag_isfavorite)) {// 加载页面的数据时就收藏了
						flag_isfavorite="0"; 
					} else {// 加载页面的数据时没收藏
						flag_isfavorite="1";
					}
					
					// type, which first held the course type from the intent, now carries the
					// toggled favorite flag that DOFAVORITE sends.
					type=flag_isfavorite;
					Message mes_favorite = new Message();
					mes_favorite.what = DOFAVORITE;
					myHandler.sendMessage(mes_favorite);
				}
				break;
			// Toggles the collapsible panel and swaps the arrow icon. hide_flag true means the
			// panel is currently visible.
			case R.id.hide:
				if (hide_flag == true) {
					collapsiblePanel.setVisibility(View.GONE);
					hide_flag = false;
					hide.setBackgroundResource(R.drawable.unfold);
				} else {
					collapsiblePanel.setVisibility(View.VISIBLE);
					hide_flag = true;
					hide.setBackgroundResource(R.drawable.unfold_no);
				}
				break;
			// Closes all activities tracked by the application, then this one.
			case R.id.homeimg:
				MyApplication.getInstance().exit();
				finish();
				break;
			}
		}
	}

	@SuppressWarnings({ "unused", "deprecation" })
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
			// Dislike request, sent with Type "0"; the like case below sends "1". On OperTag 0 the
			// new count is read from the same response and the flag is set to "1" before the
			// finish message. OperTag 4 triggers the login prompt, and any other tag shows the
			// server's text.
			case 1:
				// 发送踩

				Map<String, Object> map2 = new HashMap<String, Object>();
				map2.put("CeinID", ceinid);
				map2.put("pwd", pwd);
				map2.put("CourseCode", code);
				map2.put("Type", "0");

				try {
					String soapObject = HttpUtils.post_CeinID(
							"mbLaud", "", map2, orgCeinID);
					MbLaud mbLaud = new MbLaud(new JSONObject(soapObject));
					if ((int) mbLaud.getHeader().getOperTag() == 0) {
						GetNum man = new GetNum(new JSONObject(soapObject));
						nosupport_text = man.getNum().getNum();
						hasTread = "1";
						Message mes = new Message();
						mes.obj = mbLaud;
						mes.what = Laud_finish2;
						uiHandler.sendMessage(mes);
					} else {
						if ((int) mbLaud.getHeader().getOperTag() == 4) {
							uiHandler.sendEmptyMessage(Other_Login_info);
						} else {
							Message mes = new Message();
							mes.obj = mbLaud.getHeader().getOperDesc();
							mes.what = Toast_info;
							uiHandler.sendMessage(mes);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 0:
				// 发送赞
				Map<String, Object> map_ = new HashMap<String, Object>();
				map_.put("CeinID", ceinid);
				map_.put("pwd", pwd);
				map_.put("CourseCode", code);
				map_.put("Type", "1");

				try {
					String soapObject = HttpUtils.post_CeinID("mbLaud",
							"", map_, orgCeinID);
					MbLaud mbLaud = new MbLaud(new JSONObject(soapObject));
					if ((int) mbLaud.getHeader().getOperTag() == 0) {
						GetNum man = new GetNum(new JSONObject(soapObject));
						support_text = man.getNum().getNum();
						hasLaud = "1";
						Message mes = new Message();
						mes.obj = mbLaud;
						mes.what = Laud_finish1;
						uiHandler.sendMessage(mes);
					} else {
						if ((int) mbLaud.getHeader().getOperTag() == 4) {
							uiHandler.sendEmptyMessage(Other_Login_info);
						} else {
							Message mes = new Message();
							mes.obj = mbLaud.getHeader().getOperDesc();
							mes.what = Toast_info;
							uiHandler.sendMessage(mes);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// Counts one play. Any non-zero tag turns the shown listen count into "0". A thrown
			// exception posts nothing, so the shown count stays as it was.
			case LISTEN:
				Map<String, Object> map_listen = new HashMap<String, Object>();
				map_listen.put("CeinID", ceinid);
				map_listen.put("pwd", pwd);
				map_listen.put("courseCode", code);
				try {
					String soapObject_tli = HttpUtils.post_CeinID(
							"mbAddListenCount", "", map_listen,
							orgCeinID);
					mbAddListenCount = new MbAddListenCount(new JSONObject(
							soapObject_tli));
					if ((int) mbAddListenCount.getHeader().getOperTag() == 0) {
						GetNum gn = new GetNum(new JSONObject(soapObject_tli));
						listenNum_text = gn.getNum().getNum();
					} else {
						listenNum_text = "0";
					}
					Message mes = new Message();
					mes.obj = mbAddListenCount;
					mes.what = LISTEN_FINISH;
					uiHandler.sendMessage(mes);
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			// Sends the flag already toggled by the click. On failure the flag is toggled back.
			// For example, a page loaded as favorited "1" sends "0"; if the server answers with a
			// non-zero tag, the flag returns to "1" and the server's text is shown. OperTag 4 also
			// posts the login prompt.
			case DOFAVORITE:
				Map<String, Object> map_dofavorite = new HashMap<String, Object>();
				map_dofavorite.put("CeinID", ceinid);
				map_dofavorite.put("pwd", pwd);
				map_dofavorite.put("courseCode", code);
				map_dofavorite.put("type", type);

				String soapObject_df = null;
				try {
					soapObject_df = HttpUtils.post_CeinID(
							"mbDoFavorite", "", map_dofavorite,
							orgCeinID);
					mbDoFavorite = new MbDoFavorite(new JSONObject(
							soapObject_df));
					if ((int) mbDoFavorite.getHeader().getOperTag() == 0) {
						GetNum favorite_num = new GetNum(new JSONObject(
								soapObject_df));
						favoriteNum_text = favorite_num.getNum().getNum();
					} else {
						if ((int) mbDoFavorite.getHeader().getOperTag() == 4) {
							uiHandler.sendEmptyMessage(Other_Login_info);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Nulling mbDoFavorite here keeps the success check below from acting on a
					// response from an earlier request.
					mbDoFavorite = null;
					if ("0".equals(flag_isfavorite)) {
						flag_isfavorite="1";
					} else if ("1".equals(flag_isfavorite)) {
						flag_isfavorite="0";
					}
					toastShow(getApplicationContext(), "收藏失败！");
				}
				if (mbDoFavorite != null
						&& mbDoFavorite.getHeader().getOperTag() == 0) {
					Message mes = new Message();
					mes.obj = mbDoFavorite.getHeader().getOperDesc();
					mes.what = DOFAVORITE_FINISH;
					uiHandler.sendMessage(mes);
				} else {
					if (mbDoFavorite != null) {
						if ("0".equals(flag_isfavorite)) {
							flag_isfavorite="1";
						} else if ("1".equals(flag_isfavorite)) {
							flag_isfavorite="0";
						}
						toastShow(getApplicationContext(), mbDoFavorite
								.getHeader().getOperDesc());
					}
				}
				break;
			// Requests the ad list with an empty proCode. Only OperTag 0 is forwarded, so failures
			// just leave the gallery as it was.
			case LOAD_ADV:
				Map<String, Object> map4 = new HashMap<String, Object>();
				map4.put("proCode", "");
				String soapObject_load;
				try {
					soapObject_load = HttpUtils.post_CeinID(
							"mbGetAdList", "", map4, orgCeinID);
					MbGetAdList mbGetAdList = new MbGetAdList(new JSONObject(
							soapObject_load));
					if (mbGetAdList != null) {
						if (mbGetAdList.getHeader().getOperTag() == 0) {
							Message mes = new Message();
							mes.obj = mbGetAdList;
							mes.what = LOAD_ADV_FINISH;
							uiHandler.sendMessage(mes);
						} 
					} 
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case LOAD_AdDetail:
				getmbGetAdDetail(adCode);
				break;
			// Downloads one bitmap per URL in list order, so bitmap i matches mImageurl entry i.
			case LOAD_ADV_refresh:
				List<Bitmap> tempList = new ArrayList<Bitmap>();
				for (int i = 0; i < mImageurl.size(); i++) {
					LoadImg util = new LoadImg(getApplicationContext());
					Bitmap mHeaderBmp = util.getBitmapByUrl(mImageurl.get(i));
					tempList.add(mHeaderBmp);
				}
				Message msg_2 = new Message();
				msg_2.obj = tempList;
				msg_2.what = LOAD_ADV_refresh_FINISH;
				uiHandler.sendMessage(msg_2);
				break;

			// Refreshes every stored download-cart row with that row's own credentials. It fetches
			// course info and chapters, then inserts when querySave is true and updates otherwise.
			// A row whose request throws is skipped and the loop continues.
			case Update_download_shopping:

				List<Map<String, String>> dmapList = dataUtils.getMydata(Content.this);
				for (int i = 0; i < dmapList.size(); i++) {
					String course = dmapList.get(i).get("coursecode");
					String chapter = dmapList.get(i).get("chaptercode");
					String title = dmapList.get(i).get("title");
					String teacher = dmapList.get(i).get("teacher");
					Map<String, Object> mapp = new HashMap<String, Object>();
					mapp.put("CeinID", dmapList.get(i).get("ceinid"));
					mapp.put("pwd", dmapList.get(i).get("pwd"));
					mapp.put("courseCode", dmapList.get(i).get("coursecode"));
					mapp.put("isLogin", "1");
					islogin = loginsettings.getBoolean("successLogin", false);
					if (islogin) {
						mapp.put("isLogin", "1");
					} else {
						mapp.put("isLogin", "2");
					}
					String soapObject_info = null;
					try {
						soapObject_info = HttpUtils.post_CeinID(
								"mbGetCourseInfo", "", mapp, orgCeinID);
						MbGetCourseInfo mbGetinfo = new MbGetCourseInfo(
								new JSONObject(soapObject_info));

						String soapObject_chapters = HttpUtils.post_CeinID(
								"mbGetCourseChapters", "", mapp, orgCeinID);
						MbGetCourseChapters mbGetchapters = new MbGetCourseChapters(
								new JSONObject(soapObject_chapters));
						if (dadataUtils.querySave(course, chapter)) {

							dadataUtils.insertData(title, teacher, course,
									chapter, mbGetinfo, mbGetchapters);
						} else {

							dadataUtils.updateData(course, chapter, mbGetinfo,
									mbGetchapters);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;

			// Records the current course and chapter with the current credentials. It then queues
			// the refresh on this same handler, so the refresh runs only after the insert has
			// finished.
			case download_shopping:

				dataUtils.insertData(name, proname,
						ceinid, pwd, dataMap.get("coursecode"),
						dataMap.get("chaptercode"));

				myHandler.sendEmptyMessage(Update_download_shopping);
				break;

			// Same refresh as the download cart, but for the number cart's rows and its details
			// helper.
			case Update_number_shopping:

				List<Map<String, String>> nmapList = ndataUtils.getMydata(Content.this);

				for (int i = 0; i < nmapList.size(); i++) {
					String course = nmapList.get(i).get("coursecode");
					String chapter = nmapList.get(i).get("chaptercode");
					String title = nmapList.get(i).get("title");
					String teacher = nmapList.get(i).get("teacher");
					
					
					Map<String, Object> mappp = new HashMap<String, Object>();
					mappp.put("CeinID", nmapList.get(i).get("ceinid"));
					mappp.put("pwd", nmapList.get(i).get("pwd"));
					mappp.put("courseCode", nmapList.get(i).get("coursecode"));
					mappp.put("isLogin", "1");
					islogin = loginsettings.getBoolean("successLogin", false);
					if (islogin) {
						mappp.put("isLogin", "1");
					} else {
						mappp.put("isLogin", "2");
					}
					String soapObject_num = null;
					try {
						soapObject_num = HttpUtils.post_CeinID(
								"mbGetCourseInfo", "", mappp, orgCeinID);
						MbGetCourseInfo mbGetinfo = new MbGetCourseInfo(
								new JSONObject(soapObject_num));

						String soapObject_chapters = HttpUtils.post_CeinID(
								"mbGetCourseChapters", "", mappp, orgCeinID);
						MbGetCourseChapters mbGetchapters = new MbGetCourseChapters(
								new JSONObject(soapObject_chapters));

						if (ndadataUtils.querySave(course, chapter)) {
							ndadataUtils.insertData(title, teacher, course,
									chapter, mbGetinfo, mbGetchapters);
						} else {
							ndadataUtils.updateData(course, chapter, mbGetinfo,
									mbGetchapters);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}			 
				break;
			case number_shopping:
	
				ndataUtils.insertData(name, proname, ceinid, pwd,
						dataMap.get("coursecode"),
						dataMap.get("chaptercode"));

				myHandler.sendEmptyMessage(Update_number_shopping);
				break;
			case handout_shopping:

				tdataUtils.insertData(name, proname,
						ceinid, pwd, dataMap.get("coursecode"),
						dataMap.get("handoutcode"));

				myHandler.sendEmptyMessage(Update_teaching_shopping);
				break;
			// For each handout-cart row, fetches the handout with that row's credentials and
			// inserts or updates by course and handout code.
			case Update_teaching_shopping:

				List<Map<String, String>> tmapList = tdataUtils.getMydata(Content.this);

				for (int i = 0; i < tmapList.size(); i++) {
					String course = tmapList.get(i).get("coursecode");
					String handout = tmapList.get(i).get("handoutcode");
					String title = tmapList.get(i).get("title");
					String teacher = tmapList.get(i).get("teacher");

					Map<String, Object> mapn = new HashMap<String, Object>();
					mapn.put("CeinID", tmapList.get(i).get("ceinid"));
					mapn.put("pwd", tmapList.get(i).get("pwd"));
					mapn.put("courseCode", tmapList.get(i).get("coursecode"));
					String soapObject_chapters = null;
					try {
						soapObject_chapters = HttpUtils.post_CeinID(
								"mbGetHandout", "", mapn, orgCeinID);
						MbGetHandout mbGethandout = new MbGetHandout(
								new JSONObject(soapObject_chapters));

						if (tdatataUtils.querySave(course, handout)) {

							tdatataUtils
									.insertData(title, teacher, course,
											handout, mbGethandout);

						} else {
							tdatataUtils.updateData(course, handout,
									mbGethandout);
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;

			// Blocking version of getmbGetCourseInfo. Its result takes the same GETINFO_FINISH
			// path, and an exception closes the progress dialog.
			case GETINFO:
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("CeinID", ceinid);
				map.put("pwd", pwd);
				map.put("courseCode", code);
				islogin = loginsettings.getBoolean("successLogin", false);
				if (islogin) {
					map.put("isLogin", "1");
				} else {
					map.put("isLogin", "2");
				}
				try {
					String soapObject_ = HttpUtils.post_CeinID(
							"mbGetCourseInfo", "", map, orgCeinID);
					MbGetCourseInfo mbGetCourseInfo = new MbGetCourseInfo(
							new JSONObject(soapObject_));
					if (mbGetCourseInfo != null) {
						if (mbGetCourseInfo.getHeader().getOperTag() == 0) {
							Message mes = new Message();
							mes.obj = mbGetCourseInfo;
							mes.what = GETINFO_FINISH;
							uiHandler.sendMessage(mes);
						} 
					} 
				} catch (Exception e) {
					e.printStackTrace();
					CustomProgressDialog.closeDialog(Content.this);
				}
				break;
			// Records a completed share. shareType is the code onComplete stored in platformname,
			// and the organisation id comes from Constants.orgCeinID, which onCreate set. Success
			// shows the share-success dialog; other tags show the server's text.
			case mbCourseShareAdd:
			Map<String, Object> map3 = new HashMap<String, Object>();
			map3.put("CeinID", ceinid);
			map3.put("pwd", pwd);
			map3.put("courseCode",code);
			map3.put("chpterCode","");
			map3.put("shareType",platformname);
			map3.put("system","android");
				try {
					String soapObject=HttpUtils.post_CeinID("mbCourseShareAdd", "", map3, Constants.orgCeinID);
			System.out.println("mbCourseShareAdd----------"+soapObject);
					MbCourseShareAdd mbCourseShareAdd=new MbCourseShareAdd(new JSONObject(soapObject));
					if(mbCourseShareAdd!=null && mbCourseShareAdd.getHeader().getOperTag()==0){
						uiHandler.sendEmptyMessage(mbCourseShareAdd_finish);
					}else{
						Message message = new Message();
						message.obj = mbCourseShareAdd.getHeader().getOperDesc();
						message.what = Toast_info;
						uiHandler.sendMessage(message);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Builds the one-key share dialog with the organisation name in the text and the given image
	 * URL. It hides two platforms and reports results to shareActionListener, whose onComplete
	 * records the share.
	 */
	private void showShare(boolean silent, String platform,String imgurl,String orgname) {
		OnekeyShare oks = new OnekeyShare();
		oks.setNotification(com.viewpagerindicator.R.drawable.ic_launcher, "沃课堂");
		String infos="我在学习<<"+orgname+">>的在线课程,更多优质视频尽在“沃课堂”，app下载地址：http://www.course-app.example/download.php";    
		oks.setTitle("沃课堂");
		oks.setText(infos);
		oks.setImageUrl(imgurl);

		oks.setUrl("http://www.course-app.example/download.php");

		oks.setComment(infos);

		oks.setTitleUrl("http://www.course-app.example/download.php");

		oks.setSite(infos);

		oks.setSiteUrl("http://sharesdk.cn");

		oks.setVenueName(infos);
		oks.setVenueDescription(infos);

		oks.setLatitude(23.056082f);
		oks.setDialogMode();
		oks.setLongitude(113.38571f);

		// 去除平台
		oks.addHiddenPlatform(WhatsApp.NAME);
		oks.addHiddenPlatform(QQ.NAME);

		oks.setSilent(true);

		oks.setCallback(shareActionListener);
		// 在操作完成时将会接收到回调
		oks.show(getApplicationContext());

	}

	PlatformActionListener shareActionListener = new PlatformActionListener() {

		@Override
		public void onError(Platform arg0, int arg1, Throwable throwable) {
			throwable.printStackTrace();
		}

		@Override
		public void onComplete(Platform platform, int status,
				HashMap<String, Object> res) {
			// Converts the platform name into the numeric code string sent as shareType. For
			// example, "SinaWeibo" becomes "1"; a name not listed becomes "-1". The value must be
			// set before mbCourseShareAdd is posted, which is why the post comes last.
			platformname=platform.getName();
			if(platformname.equals("QZone")){
				platformname="6";
			}else if(platformname.equals("TencentWeibo")){
				platformname="2";
			}else if(platformname.equals("SinaWeibo")){
				platformname="1";
			}else if(platformname.equals("Wechat")){
				platformname="22";
			}else if(platformname.equals("WechatMoments")){
				platformname="23";
			}else{
				platformname="-1";
			}
			JsonUtils json = new JsonUtils();
			json.fromHashMap(res);
			System.out.println("分享成功！-------------");
			myHandler.sendEmptyMessage(mbCourseShareAdd);
		}

		@Override
		public void onCancel(Platform arg0, int arg1) {
		}

	};


	/**
	 * Shows the share-success dialog and schedules its closing.
	 */
	public void toastImg(String info) {
		CustomSharedSucessDialog.createDialog(this);
		autoDismissDialog();
	}

	/**
	 * Closes the dialog once, 2000 ms later, from a Timer thread.
	 */
	public void autoDismissDialog() {
		Timer timer = new Timer();
		TimerTask timerTask = new TimerTask() {
			public void run() {
				CustomSharedSucessDialog.closeDialog(Content.this); // 执行隐藏dialog
			}
		};
		timer.schedule(timerTask, 2000);
	}

	/**
	 * Pager adapter over a fixed list of views. Each page's key object is its own view.
	 */
	private final class AdvAdapter extends PagerAdapter {
		private List<View> views = null;

		public AdvAdapter(List<View> views) {
			this.views = views;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(views.get(position));// 删除页卡
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return views.size();
		}

		@Override
		public Object instantiateItem(View container, int position) { // 这个方法用来实例化页卡
			((ViewPager) container).addView(views.get(position), 0);// 添加页卡
			return views.get(position);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}
	}
}
