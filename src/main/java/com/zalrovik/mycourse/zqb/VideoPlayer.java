/*
 * Plays one course video full screen, resuming from a stored position, and records how far the
 * viewer got. onCreate reads the URL, course and chapter names and resume time from the intent,
 * decrypts the URL first when isFree is "true", starts the video view and posts a runnable that
 * every second turns the playback position and length into hh:mm:ss strings. onDestroy stops that
 * loop and, once a nonzero length has been captured, writes or updates one STARTRECORD row per
 * course, chapter and day. When playback ends the activity finishes, and that leads to the save.
 */
package com.zalrovik.mycourse.zqb;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;

import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.view.CustomProgressDialog;
import com.telmevia.cloudclass.utils.Des;
import com.telmevia.cloudclass.utils.HttpUtils;
import com.telmevia.cloudclass.utils.LoadImg;

import java.util.Calendar;

public class VideoPlayer extends Activity implements OnErrorListener, OnCompletionListener {
	/**
	 * Replaced in onCreate by the name stored in the Login preferences; pwd below is replaced the
	 * same way.
	 */
	private static String ceinid = "10001";
	private static String pwd = "PASSWORD_PLACEHOLDER";
	private static final int ReFresh = 100;
	private static final int ReFresh_Fisish = 102;
	private String chapterName;
	private String courseName;
	private String hasSeen;
	LoadImg load = new LoadImg(this);
	private ProgressDialog mProgressDialog;
	private HttpUtils httpUtils;
	private SharedPreferences settings;
	private String SecurityCode;
	
	Cursor cursor;
	SQLiteDatabase db;
	Myhelper myhelper;

	/**
	 * Resume offset in milliseconds, parsed in onCreate from the hasSeen extra; stays 0 when that
	 * extra is empty.
	 */
	private int to_duration = 0;

	private ImageView ad_img;

	Bitmap bitmap;

	private HandlerThread handlerThread;
	private MyHandler myHandler;

	private MyVideoView videoView;
	private String url;

	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			// Shows the bitmap field in the ad image view.
			case ReFresh_Fisish:
				ad_img.setImageBitmap(bitmap);
				final Handler handler = new Handler();
				Runnable runnable = new Runnable() {  
				    @Override  
				    public void run() {  

				    }  
				};  
				handler.postDelayed(runnable, 10000);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		this.setContentView(R.layout.videoplayer);
		
		myhelper = new Myhelper(getApplicationContext());
		// The writable database stays open for the activity's life and is closed, together with
		// the helper, at the end of onDestroy.
		db = myhelper.getWritableDatabase();
		
		// Background looper for MyHandler; onDestroy quits it.
		handlerThread = new HandlerThread("thread");
		handlerThread.start();
		myHandler = new MyHandler(uiHandler, handlerThread.getLooper());
			
		// Precondition: the intent carries extras, and hasSeen must be non-null because equals is
		// called on it below.
		url = getIntent().getExtras().getString("url");
		courseName = getIntent().getExtras().getString("courseName");
		chapterName = getIntent().getExtras().getString("chapterName");		
		hasSeen = getIntent().getExtras().getString("hasSeen");
		SecurityCode = getIntent().getExtras().getString("SecurityCode");

		// Overwrites the static credential fields with the values saved under the Login
		// preferences, or empty strings when absent.
		settings = getApplicationContext().getSharedPreferences("Login", Context.MODE_PRIVATE);
		ceinid = settings.getString("name", "");
		pwd = settings.getString("password", "");

		// This loading dialog stays up until onPrepared closes it, or until onDestroy does.
		CustomProgressDialog.createDialog(this);
		
		if(!hasSeen.equals("")){
			String[] num = hasSeen.split(":");
			// hasSeen must be hh:mm:ss with three integer fields; for example "01:02:03" gives
			// 3600000 + 120000 + 3000 = 3723000 ms. Fewer fields or non-numeric text throws here.
			to_duration = Integer.parseInt(num[0])*60*60*1000+Integer.parseInt(num[1])*60*1000+Integer.parseInt(num[2])*1000;
		}
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		// Screen pixel size is stored in MyVideoView's static fields before the view is looked up.
		MyVideoView.WIDTH = dm.widthPixels;
		MyVideoView.HEIGHT = dm.heightPixels;
		videoView = (MyVideoView) super.findViewById(R.id.video);
		ad_img = (ImageView) super.findViewById(R.id.ad_img);
		MediaController controller = new MediaController(this);

		videoView.setMediaController(controller);
		videoView.setOnCompletionListener(this);
		videoView.setOnErrorListener(this);
		videoView.setOnPreparedListener(new OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				CustomProgressDialog.closeDialog(VideoPlayer.this);
			}
		});
		
		// isFree and, in the else branch, from must be present, since equals is called on them
		// directly. In the isFree case the URL arrives encrypted and is decrypted with a Des keyed
		// by SecurityCode; if decryption throws, url keeps its encrypted value.
		if(getIntent().getStringExtra("isFree").equals("true")){
			videoView.setVisibility(View.INVISIBLE);
			ad_img.setVisibility(View.VISIBLE);
			
			ad_img.setVisibility(View.INVISIBLE);
			videoView.setVisibility(View.VISIBLE);
			Des des = new Des(SecurityCode);
			try {
				url = des.decrypt(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (mProgressDialog != null) {
				CustomProgressDialog.createDialog(this);
			}
			videoView.setVideoURI(Uri.parse(url));
			videoView.start();
			// The seek is issued after start, so the video resumes at to_duration.
			videoView.seekTo(to_duration);
			videoView.requestFocus();	
			// Starts the once-a-second position loop; onDestroy cancels it through this same
			// handler.
			handler = new Handler();
			handler.post(run);
		}else{
			// Local playback has no seek, so it starts from the beginning and to_duration is not
			// used.
			if (getIntent().getStringExtra("from").equals("local")) {
				videoView.setVisibility(View.VISIBLE);
				ad_img.setVisibility(View.INVISIBLE);
				videoView.setVideoURI(Uri.parse(url));
				if (mProgressDialog != null) {
					CustomProgressDialog.createDialog(this);
				}
				videoView.start();
				videoView.requestFocus();	
				handler = new Handler();
				handler.post(run);
		
			}else {
				videoView.setVisibility(View.VISIBLE);
				ad_img.setVisibility(View.INVISIBLE);
				videoView.setVideoURI(Uri.parse(url));
				if (mProgressDialog != null) {
					CustomProgressDialog.createDialog(this);
				}
				videoView.start();
				videoView.seekTo(to_duration);
				videoView.requestFocus();	
				handler = new Handler();
				handler.post(run);
			}
		}
	}
	
	/**
	 * Builds a spinner dialog that the back key can cancel but an outside touch cannot; it is not
	 * shown here.
	 */
	public void initProgressDialog() {
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		mProgressDialog.setMessage("视频加载中...");
		mProgressDialog.setCancelable(true);
		mProgressDialog.setCanceledOnTouchOutside(false);
	}
	
	/**
	 * The null check lets this be called whether or not initProgressDialog ran.
	 */
	public void closeProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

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
			}
		}
	}

	/**
	 * Finishing when playback ends runs onDestroy, which saves the final position.
	 */
	public void onCompletion(MediaPlayer mp) {
		super.finish();
	}

	/**
	 * Returning false reports the error as unhandled, leaving it to the video view's own error
	 * handling.
	 */
	public boolean onError(MediaPlayer mp, int what, int extra) {
		return false;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	
	Handler handler;
	/**
	 * Runs on the main thread, because handler was created there, and reschedules itself every
	 * 1000 ms until onDestroy removes it.
	 */
	public Runnable run = new Runnable() {
		int currentPosition;
		int duration;
		int buffer;
		public void run() {
			currentPosition = videoView.getCurrentPosition();
			duration = videoView.getDuration();
			// Until the duration is known, nothing is recorded.
			if(duration !=0) {
				// Splits milliseconds by integer division; 3723456 ms gives 1 h, 62 - 60 = 2 min
				// and (3723456 - 120000 - 3600000) / 1000 = 3 s, shown as "01:02:03".
				int current_hour = currentPosition/60/1000/60;
				int current_minute = currentPosition/60/1000-current_hour*60;
				int current_second = (currentPosition - current_minute*60*1000-current_hour*60*60*1000)/1000;
				int total_hour=duration/60/1000/60;
				int total_minute = duration/60/1000-total_hour*60;
				int total_second = (duration - total_minute*60*1000-total_hour*60*60*1000)/1000;
				String c_hour=String.format("%02d",current_hour);
				String c_minute=String.format("%02d",current_minute);
				String c_second=String.format("%02d",current_second);
				String t_hour=String.format("%02d",total_hour);
				String t_minute=String.format("%02d",total_minute);
				String t_second=String.format("%02d",total_second);	
	
				// A length under one second formats as 00:00:00 and is treated as not yet known,
				// so current and total keep their last values.
				if (!(t_hour+":"+t_minute+":"+t_second).equals("00:00:00")) {
					current = c_hour + ":" + c_minute + ":" + c_second;
					total = t_hour + ":" + t_minute + ":" + t_second;
				}				
			}
			handler.postDelayed(run, 1000);
		}
	};
	
	/**
	 * Both stay "00:00:00" until the loop sees a real length, and onDestroy skips saving while
	 * total still has that value.
	 */
	String current = "00:00:00";
	String total = "00:00:00";
	String date="";
	
	@Override
	protected void onDestroy() {
		CustomProgressDialog.closeDialog(this);
		// Cancelling first keeps the loop from running again after the activity is destroyed.
		if (run != null) {
			if (handler != null) {
				try {
					handler.removeCallbacks(run);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		// Builds a zero-padded MM-dd key from the device clock; for example March 5 gives "03-05".
		// The year is not part of it.
		Calendar c = Calendar.getInstance();
		int month = c.get(Calendar.MONTH) + 1;
		int day = c.get(Calendar.DAY_OF_MONTH);
		
		String monthstr;
		if(month>9){
			monthstr=month+"";
		}else{
			monthstr="0"+month;
		}
		
		String daystr;
		if(day>9){
			daystr=day+"";
		}else{
			daystr="0"+day;
		}
		
		date = monthstr+ "-" + daystr ;
		
		if (!total.equals("00:00:00")) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("courseName", courseName);
			contentValues.put("chapterName", chapterName);
			contentValues.put("date", date);
			contentValues.put("length", total);
			contentValues.put("hasSeen", current);
			contentValues.put("uri", url);
			contentValues.put("isFree", getIntent().getStringExtra("isFree"));
			contentValues.put("SecurityCode", SecurityCode);
			
			Boolean exist = false;
			// Scans every row for one with the same course, chapter and date; a match is updated
			// in place, so this code keeps at most one row per chapter for each MM-dd date.
			cursor = db.query("STARTRECORD", null, null, null, null, null, null);
			if (cursor != null && cursor.getCount() != 0) {
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					String course = cursor.getString(cursor.getColumnIndex("courseName"));
					String chapter = cursor.getString(cursor.getColumnIndex("chapterName"));
					String d = cursor.getString(cursor.getColumnIndex("date"));
					if (course.equals(courseName) && chapter.equals(chapterName) && date.equals(d)) {
						db.update("STARTRECORD", contentValues, "courseName = ? and chapterName= ? and date = ?",
								new String[] { courseName, chapterName, date });
						exist = true;
						break;
					}
				}
			}
			// No match means a new row; the stored uri is url as it stands now, which for the
			// isFree path is the decrypted form.
			if (!exist) {
				db.insert("STARTRECORD", null, contentValues);
				exist = false;
			}
			cursor.close();
		}
		// The database, helper and background looper are released last, after the save that uses
		// the database.
		db.close();
		myhelper.close();
		handlerThread.quit();
		super.onDestroy();
	}

}
