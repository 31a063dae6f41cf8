/*
 * Shows a splash image, then after three seconds goes either to the help screen on first launch or
 * to FragmentChangeActivity. A background MyHandler posts type "1" to "mbGetPlayAd", picks an
 * image URL by screen width, downloads the image and saves it as aDemo/AD_img.jpg on external
 * storage. A Timer sends SETAD to uiHandler after 3000 ms, which decodes the saved file. If there
 * is one, it fades in an image and navigates when the fade ends; if not, it navigates at once.
 * Both paths set "FirstorNot" to "false", store the current time under "date" and finish.
 */
package com.zalrovik.mycourse.qpf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.FragmentChangeActivity;
import com.telmevia.classcloud.vo.MbGetPlayAd;
import com.telmevia.cloudclass.utils.HttpUtils;
import com.telmevia.cloudclass.utils.LoadImg;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class BootScreen extends Activity {
	private SharedPreferences settings;
	/**
	 * LOAD runs on the background looper; LOAD_FINISH and SETAD run on the main thread through
	 * uiHandler.
	 */
	private static final int LOAD = 100;
	private static final int LOAD_FINISH = 101;
	private static final int SETAD = 102;
	private HandlerThread handlerThread;
	private MyHandler myHandler;
	private HttpUtils httpUtils;
	private Timer mTimer;
	private Animation anim = null;
	private ImageView im = null;
	private Bitmap ad, ad_show;
	private ImageView button_fade_in;
	/**
	 * Screen width in pixels; it chooses which ad resolution to download.
	 */
	private int width;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The title bar must be removed before any content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.boot_screen);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		settings = getApplicationContext().getSharedPreferences("Login",
				MODE_PRIVATE);
		button_fade_in = (ImageView) findViewById(R.id.button_fadein);

		im = (ImageView) findViewById(R.id.boot_screen_image);
		im.setImageResource(R.drawable.kaijihuamian);
		anim = AnimationUtils
				.loadAnimation(this, android.R.anim.fade_in);
		// The fade lasts 1000 ms, and its end triggers the navigation in the listener below.
		anim.setDuration(1000);

		handlerThread = new HandlerThread("thread");
		handlerThread.start();
		myHandler = new MyHandler(uiHandler, handlerThread.getLooper());
		myHandler.sendEmptyMessage(LOAD);

		mTimer = new Timer();
		// The timer thread cannot touch views, so it only posts SETAD to uiHandler. The 3000 ms
		// delay is fixed and does not wait for the download.
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {

				uiHandler.sendEmptyMessage(SETAD);
			}
		}, 3000);
		anim.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Intent intent = new Intent();
				Bundle bundle2 = new Bundle();
				bundle2.putString("from_where", "");
				bundle2.putString("name", "");
				bundle2.putString("password", "");
				intent.putExtras(bundle2);
				settings.getString("orgCode", "");
				settings.getString("orgName", "");
				// An empty "FirstorNot" means no earlier launch got this far, since this method
				// writes "false" below.
				if (settings.getString("FirstorNot", "").equals("")) {
					Intent it = new Intent(BootScreen.this, More_help.class);
					Bundle bd = new Bundle();
					bd.putString("from_where", "");
					it.putExtras(bd);
					startActivity(it);
				} else {
					button_fade_in.setVisibility(View.VISIBLE);
					startActivity(intent.setClass(BootScreen.this,
							FragmentChangeActivity.class));

				}
				// Written after the next activity is started; commit saves synchronously, so the
				// next launch sees "false".
				SharedPreferences.Editor localEditor = settings.edit();
				localEditor.putString("FirstorNot", "false");
				Date date = new Date();
				DateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm");
				localEditor.putString("date", df.format(date));
				localEditor.commit();
				// Finishing removes the splash from the back stack.
				BootScreen.this.finish();
			}

		});

	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer and clearing uiHandler's queue keeps a pending SETAD from starting
		// activities after this one is destroyed.
		mTimer.cancel();
		uiHandler.removeCallbacksAndMessages(null);
		handlerThread.quit();
		super.onDestroy();
	}

	private class MyHandler extends Handler {
		private Handler uiHandler;

		public MyHandler(Handler uiHandler, Looper lo) {
			super(lo);
			this.uiHandler = uiHandler;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LOAD:
				Map map = new HashMap<String, Object>();
				map.put("type", "1");
				try {
					String json = HttpUtils.post("mbGetPlayAd", "", map);
					MbGetPlayAd mbGetPlayAd = new MbGetPlayAd(new JSONObject(
							json));
					Message mes = new Message();
					String imgurl = null;
					// Widths up to 480 px get the 480_800 image, 481 to 720 px get 720_960, and
					// wider screens, such as 1080 px, get 1080_1280.
					if (width <= 480) {
						imgurl = mbGetPlayAd.getPlayAD().getImgUrl_480_800();
					} else if (width <= 720) {
						imgurl = mbGetPlayAd.getPlayAD().getImgUrl_720_960();
					} else {
						imgurl = mbGetPlayAd.getPlayAD().getImgUrl_1080_1280();
					}
					LoadImg util = new LoadImg(BootScreen.this);
					// If no bitmap comes back, bm.compress in saveFile throws and the catch below
					// drops LOAD_FINISH.
					ad = util.getBitmapByUrl(imgurl);
					saveFile(ad);
					mes.obj = mbGetPlayAd;
					mes.what = LOAD_FINISH;
					uiHandler.sendMessage(mes);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Only decodes the new file; showing it is left to SETAD, which decodes the file again
			// itself.
			case LOAD_FINISH:
				ad_show = BitmapFactory.decodeFile(Environment
						.getExternalStorageDirectory().getPath()
						+ "/aDemo/AD_img.jpg");
				break;
			case SETAD:
				// The file may come from an earlier launch if this launch's download has not
				// finished within the three seconds.
				ad_show = BitmapFactory.decodeFile(Environment
						.getExternalStorageDirectory().getPath()
						+ "/aDemo/AD_img.jpg");
				// decodeFile yields null when the file is missing or cannot be decoded, and that
				// case skips the fade.
				if (ad_show != null) {
					// On first launch the built-in image fades in; on later launches the ad
					// replaces it first.
					if (settings.getString("FirstorNot", "").equals("")) {
						im.startAnimation(anim);
					} else {
						button_fade_in.setVisibility(View.VISIBLE);
						im.setImageBitmap(ad_show);
						im.startAnimation(anim);
					}
				} else {
					// With no ad, navigation happens at once and follows the same rules as the end
					// of the fade.
					Intent intent = new Intent();
					Bundle bundle2 = new Bundle();
					bundle2.putString("from_where", "");
					bundle2.putString("name", "");
					bundle2.putString("password", "");
					intent.putExtras(bundle2);
					settings.getString("orgCode", "");
					settings.getString("orgName", "");
					if (settings.getString("FirstorNot", "").equals("")) {
						Intent it = new Intent(BootScreen.this, More_help.class);
						Bundle bd = new Bundle();
						bd.putString("from_where", "");
						it.putExtras(bd);
						startActivity(it);
					} else {
						button_fade_in.setVisibility(View.VISIBLE);
						button_fade_in.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent=new Intent(BootScreen.this,FragmentChangeActivity.class);
								startActivity(intent);
								
							}
						});
						startActivity(intent.setClass(BootScreen.this,
								FragmentChangeActivity.class));

					}
					Date date = new Date();
					DateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm");
					SharedPreferences.Editor localEditor = settings.edit();
					localEditor.putString("FirstorNot", "false");
					localEditor.putString("date", df.format(date));
					localEditor.commit();
					BootScreen.this.finish();

				}

				break;
			}
		};
	};

	/**
	 * 保存广告图片
	 * 
	 * @param bm
	 * @throws IOException
	 */
	public void saveFile(Bitmap bm) throws IOException {
		File dirFile = new File(Environment.getExternalStorageDirectory()
				.getPath() + "/aDemo");
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}

		File myCaptureFile = new File(Environment
				.getExternalStorageDirectory().getPath()
				+ "/aDemo/AD_img.jpg");
		File tmpFile = new File(myCaptureFile.getPath() + ".tmp");
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(tmpFile));
		try {
			bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
			bos.flush();
		} finally {
			// Closing in finally releases the file even when compress or flush throws; the
			// exception then reaches the caller and the rename is skipped.
			bos.close();
		}
		tmpFile.renameTo(myCaptureFile);
	}

}
