/*
 * Plays a downloaded video by serving it over HTTP from an embedded server on the loopback
 * address. onCreate starts a SimpleWebServer rooted at the app's video download folder on
 * MyApplication.localport and gives it the file's key. It then turns the file path into a loopback
 * URL and plays it in a VideoView with media controls. Pause and resume keep the playback
 * position, completion or a playback error closes the screen, and onDestroy stops the server.
 */
package com.zalrovik.mycloudclassroom;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.proxy.ServerRunner;
import com.zalrovik.mycloudclassroom.proxy.SimpleWebServer;
import com.zalrovik.mycloudclassroom.view.CustomProgressDialog;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class ProxyMP4Player extends Activity implements MediaPlayer.OnCompletionListener {
	public static final String TAG = "VideoPlayer";

	// The embedded server only serves the player on this device.
	private static final String LOOPBACK_HOST = "127.0.0.1";

	private VideoView mVideoView;
	private String path;
	private RelativeLayout player_logo;

	private MediaController mMediaController;
	private String parentRcoId;
	private SimpleWebServer simpleWebServer;
	/**
	 * Position in milliseconds, saved by onPause and restored by onResume.
	 */
	private int mResumePosition;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.videoview);
		player_logo = (RelativeLayout) findViewById(R.id.mediaLayer_logo);
		player_logo.setVisibility(View.VISIBLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		Bundle extras = getIntent().getExtras();
		// Expected to lie under the video download folder; when it is null, nothing is played.
		path = extras.getString("url");
		// The key the file was stored with; empty for a plain file.
		parentRcoId = extras.getString("secretid");
		CustomProgressDialog.createDialog(this);
		mVideoView = (VideoView) findViewById(R.id.videoview);

		mMediaController = new MediaController(this);

		mVideoView.setOnCompletionListener(this);

		mVideoView.setMediaController(mMediaController);
		if (mVideoView.isPlaying()) {
			CustomProgressDialog.closeDialog(this);
		}
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				Toast.makeText(ProxyMP4Player.this, "视频无法播放", Toast.LENGTH_LONG)
						.show();
				finish();
				// Returning true marks the error as handled, so the completion listener is not
				// called as well.
				return true;
			}
		});
		// The server must be running before the loopback URL below is requested.
		startHttpServer(true);

		if (path != null) {
			// Serve the local file through the embedded HTTP server
			String path1 = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/cloudclassroom/download/video/";
			path = path.replace(path1, "");
			String vidioUrl = "http://" + LOOPBACK_HOST + ":"
					+ MyApplication.localport + "/" + path;
			mVideoView.setVideoURI(Uri.parse(vidioUrl));
			mVideoView.requestFocus();
			mVideoView.start();
			// The logo stays until the media is prepared; then it is hidden and the controller is
			// shown with timeout 0, which keeps it visible until it is hidden.
			mVideoView
					.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							player_logo.setVisibility(View.GONE);
							if (mVideoView != null) {
								mMediaController.show(0);
							}

						}
					});

		}

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		finish();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putInt("IntTest", 0);
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onPause() {
		if (mVideoView != null) {
			// Remembered before pausing so onResume can seek back to it.
			mResumePosition = mVideoView.getCurrentPosition();
			mVideoView.pause();
		}
		super.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();
		if (mVideoView != null) {
			// Also runs on the first start, seeking to position 0.
			mVideoView.seekTo(mResumePosition);
			mVideoView.start();
		}
	}

	public void cleanMe() {
		try {

			try {
				if (proxyMap4PlayerThread != null) {
					proxyMap4PlayerThread.interrupt();
				}
				proxyMap4PlayerThread = null;
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (mVideoView != null) {
				mVideoView.destroyDrawingCache();
				mVideoView.stopPlayback();
				mVideoView = null;

			}
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the server started in onCreate, if one is still held.
		startHttpServer(false);
		simpleWebServer = null;
		try {
			if (proxyMap4PlayerThread != null) {
				proxyMap4PlayerThread.interrupt();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.gc();
		super.onDestroy();
	}

	Thread proxyMap4PlayerThread;

	/**
	 * true builds and starts a new server for wwwroot; false stops the current one, if any.
	 */
	public void startHttpServer(boolean flag) {
		int port = MyApplication.localport;
		String host = LOOPBACK_HOST;
		boolean quiet = false;
		String path = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/cloudclassroom/download/video/";
		File wwwroot = new File(path);
		if (flag) {
			simpleWebServer = new SimpleWebServer(host, port, wwwroot, quiet);
			// The key is a static field shared by all SimpleWebServer instances, and it is set
			// before this server starts.
			SimpleWebServer.secretkey = parentRcoId;
			ServerRunner.executeInstance(simpleWebServer);
		} else if (simpleWebServer != null) {
			ServerRunner.stopServer(simpleWebServer);
			simpleWebServer = null;
		}
	}

	public void autoDismissDialog() {
		// Closes the progress dialog after 10 seconds, on a Timer thread.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				CustomProgressDialog.closeDialog(ProxyMP4Player.this);
			}

		}, 10000);

	}
}
