/*
 * Full-screen activity that plays the video whose address arrives in the "url" extra, using
 * MyVideoView with a standard MediaController. A spinner dialog is shown while the video loads and
 * is closed by onPrepared, onError or onDestroy. The screen size is copied into MyVideoView's
 * static WIDTH and HEIGHT before the view is used. The nested MyHandler forwards ReFresh messages
 * to another handler as ReFresh_Fisish.
 */
package com.zalrovik.mycourse.zqb;

import android.app.Activity;
import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;

import com.zalrovik.cloudclassroom.R;

/**
 * ClassName:OrgVideoPlayer <br/>
 * Description: 视频播放界面（组织课程章节播放）
 */
public class OrgVideoPlayer extends Activity implements MediaPlayer.OnErrorListener,
		MediaPlayer.OnCompletionListener {

	private MyVideoView videoView;

	private String url;

	private ProgressDialog mProgressDialog;

	private ImageView ad_img;

	private static final int ReFresh = 100;
	private static final int ReFresh_Fisish = 102;

	private int to_duration = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// requestWindowFeature must be called before setContentView, so this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 去除标题栏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// 保持屏幕常亮
		setContentView(R.layout.videoplayer);
		// The launching Intent must carry a "url" string extra.
		url = getIntent().getExtras().getString("url");// 获取课程视频url
		initProgressDialog();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Storing the size in static fields makes it shared by every MyVideoView.
		MyVideoView.WIDTH = dm.widthPixels;
		MyVideoView.HEIGHT = dm.heightPixels;

		videoView = (MyVideoView) super.findViewById(R.id.video);// 视频播放器控件
		ad_img = (ImageView) super.findViewById(R.id.ad_img);

		ad_img.setVisibility(View.INVISIBLE);
		// 设置视频播放时控制条
		videoView.setMediaController(new MediaController(this));
		// 定义监听播放完毕事件
		videoView.setOnCompletionListener(this);
		// 定义视频播放发生错误时的监听
		videoView.setOnErrorListener(this);
		// 当进入数据就绪状态时触发的动作
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				closeProgressDialog();
			}

		});

		// This replaces the dialog built earlier; the instance shown here is the one the close
		// calls later dismiss.
		initProgressDialog();
		if (mProgressDialog != null) {
			mProgressDialog.show();
		}
		videoView.setVideoURI(Uri.parse(url));
		videoView.start();
		// to_duration is 0 here, so playback starts from the beginning.
		videoView.seekTo(to_duration);
		videoView.requestFocus();
	}

	public void initProgressDialog() {
		mProgressDialog = new ProgressDialog(OrgVideoPlayer.this);
		mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置默认进度条风格
		mProgressDialog.setMessage("视频加载中...");// 设置提示信息
		mProgressDialog.setCancelable(true);// 点击返回键可以取消
		mProgressDialog.setCanceledOnTouchOutside(false);// 点击外部不能取消

	}

	public void closeProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		closeProgressDialog();
		// Returning false tells MediaPlayer the error was not handled, so onCompletion is also
		// called.
		return false;
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before the activity is destroyed so its window is not left
		// attached.
		closeProgressDialog();
		super.onDestroy();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {

	}

	/**
	 * Description: 消息处理器
	 */
	private class MyHandler extends Handler {

		private Handler uiHandler;

		public MyHandler(Handler uiHandler, Looper looper) {
			super(looper);
			this.uiHandler = uiHandler;
		}

		/**
		 * Each ReFresh message becomes an empty ReFresh_Fisish on the handler given at
		 * construction; other codes are ignored.
		 */
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ReFresh:
				// 刷新界面
				uiHandler.sendEmptyMessage(ReFresh_Fisish);
				break;
			}
		}
	}
}
