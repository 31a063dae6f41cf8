/*
 * Downloads an update package from the "url" extra on a worker thread into a folder on external
 * storage, then shows the outcome as a toast and stops. Each start stops with its own startId, so
 * a download that finishes early does not stop a newer one.
 */
package com.telmevia.cloudclass.utils;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.zalrovik.mycloudclassroom.download.Downloader;

import java.io.File;

/**
 * 版本更新：在后台线程里把 "url" 指定的安装包下载到 SD 卡的 cloudclassroom/download/ 下，
 * 完成或失败时提示，然后结束服务。
 */
public class UpdateService extends Service {
	private static final String TAG = "UpdateService";
	public static final String UPDATE_DIR = "/cloudclassroom/download/";

	/**
	 * finish runs on the download thread, so the toast and stopSelf are posted to the main thread.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		// A restarted service can receive a null intent; this is treated like a missing URL.
		final String url = intent == null ? null : intent.getStringExtra("url");
		if (url == null || url.length() == 0
				|| !Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			finish("更新下载失败", startId);
			// The system will not restart the service after killing it, so an interrupted download
			// is not resumed.
			return START_NOT_STICKY;
		}
		final File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
				+ UPDATE_DIR);
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					new Downloader(UpdateService.this, url, dir, 1).download(null);
					finish("更新下载完成，文件保存在" + dir.getAbsolutePath(), startId);
				} catch (Exception e) {
					Log.w(TAG, "update download failed: " + e);
					finish("更新下载失败", startId);
				}
			}
		}, "UpdateService").start();
		return START_NOT_STICKY;
	}

	private void finish(final String message, final int startId) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
				stopSelf(startId);
			}
		});
	}
}
