/*
 * Keeps a queue of download tasks and moves each through the status strings "waiting", "starting"
 * and "running", writing every change both to datautils and to the matching entries of the static
 * mDownloadQueue so the two stay in step. Bound clients reach the instance through mBinder.
 * onCreate must run before any queue method, since it builds datautils and the queue. Transfers go
 * through the FinalHttp stored on a queued task, with progress sent out as ACTION_UPDATE
 * broadcasts. Many status changes then hand off to startDownload(TaskInfo) on a new Looper thread.
 */
package com.zalrovik.mycourse;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class AfinalMydownloadService extends Service {
	/** service更新广播 **/
	public static final String ACTION_UPDATE = "com.example.afinal.MyDownloadService.Update";

	/** service结束广播 **/
	public final static String ACTION_FINISHED = "com.example.afinal.MyDownloadService.Finished";

	// 下载队列
	public static List<TaskInfo> mDownloadQueue;// 任务队列

	private DownloadType_dataUtils datautils;

	/**
	 * Static: set in onCreate, cleared in onDestroy, and returned to binding clients by onBind.
	 */
	public static ServiceBinder mBinder;// activity与service进行通信的工具类

	@Override
	public IBinder onBind(Intent intent) {

		return mBinder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Keeps Service's default start behaviour; a start request does not by itself begin any
		// download.
		return super.onStartCommand(intent, flags, startId);
	}

	/** 为了service能被activity进行操作，增加serviceBinder **/
	public class ServiceBinder extends Binder {
		public AfinalMydownloadService getService() {
			// Gives a bound client the running instance so it can call the queue methods directly.
			return AfinalMydownloadService.this;
		}
	}

	@Override
	public void onCreate() {

		super.onCreate();

		mBinder = new ServiceBinder();// activity与service进行通信工具

		datautils = new DownloadType_dataUtils(AfinalMydownloadService.this);

		// The queue is static, so each new service instance replaces it with an empty list.
		mDownloadQueue = new ArrayList<TaskInfo>();

	}

	@Override
	public void onDestroy() {

		super.onDestroy();

		mBinder = null;
	}

	/**
	 * Scratch counter used only by addTaskInQueue, which resets it to 0 before returning.
	 */
	public int number = 0;

	public void continueNewDownload(int taskId) {

		// A waiting task for this id wins over a starting one; if neither lookup finds one,
		// nothing happens.
		final TaskInfo task = datautils
				.ContinueDownloadTask("waiting", taskId);
		final TaskInfo task1 = datautils.ContinueDownloadTask("starting",
				taskId);

		if (task != null) {
			datautils.updatetaskidStatus(task.getTaskId(), "running");
			for (int i = 0; i < mDownloadQueue.size(); i++) {
				if (mDownloadQueue.get(i).getTaskId() == task.getTaskId()) {
					mDownloadQueue.get(i).setStatus("running");
				}

			}
			// Looper.prepare gives the worker thread its own message queue so code needing a
			// Looper, such as a Toast or handler, can run there; loop() then keeps the thread
			// serving that queue.
			new Thread(new Runnable() {

				@Override
				public void run() {

					Looper.prepare();
					startDownload(task);
					Looper.loop();

				}
			}).start();

		} else if (task1 != null) {
			datautils.updatetaskidStatus(task1.getTaskId(), "running");
			for (int i = 0; i < mDownloadQueue.size(); i++) {
				if (mDownloadQueue.get(i).getTaskId() == task1.getTaskId()) {
					mDownloadQueue.get(i).setStatus("running");
				}

			}
			new Thread(new Runnable() {

				@Override
				public void run() {

					Looper.prepare();
					startDownload(task1);
					Looper.loop();

				}
			}).start();
		}
	}

	/* 往任务队列中增加任务 */
	public void addTaskInQueue(TaskInfo ti) {
		// 判断是否在队列中
		for (int i = 0; i < mDownloadQueue.size(); i++) {
			int m = mDownloadQueue.get(i).getTaskId();

			// 如果任务已经在队列中，则不添加，且提示消息
			if (ti.getTaskId() == m) {
				// Shown once for each queue entry with the same id, and the task is then not
				// added.
				Toast.makeText(getApplicationContext(), "已经添加到下载管理，请查收",
						Toast.LENGTH_LONG).show();
			} else {// 统计不相同的任务数
				number += 1;
			}

		}
		// Adds only when every entry had a different id: ids [3, 5] plus 7 gives number 2 == size
		// 2 and is added, while plus 5 gives 1 and is skipped; an empty queue always accepts. Each
		// added task gets its own FinalHttp.
		if (number == mDownloadQueue.size()) {
			FinalHttp finalHttp = new FinalHttp();
			ti.setFinalHttp(finalHttp);
			mDownloadQueue.add(ti);
		}
		number = 0;

		boolean bln = false;
		for (int i = 0; i < mDownloadQueue.size(); i++) {
			if (mDownloadQueue.get(i).getStatus().equals("running")
					|| mDownloadQueue.get(i).getStatus().equals("waiting")) {
				bln = true;
			}

		}
		// Starts the next stored starting task only when no queued entry is running or waiting.
		if (!bln) {
			startDownload();
		}
	}

	// service中寻找任务开始下载
	public void startDownload() {

		// The task is picked from datautils, not from the queue; with no stored starting task
		// nothing happens.
		final TaskInfo task1 = datautils.InitDownloadTask("starting");

		if (task1 != null) {
			datautils.updatetaskidStatus(task1.getTaskId(), "running");
			// The queued task holds the FinalHttp (set in addTaskInQueue) and keeps the handler for stopAfinalDownload.
			TaskInfo queued = task1;
			for (int i = 0; i < mDownloadQueue.size(); i++) {
				if (mDownloadQueue.get(i).getTaskId() == task1.getTaskId()) {
					mDownloadQueue.get(i).setStatus("running");
					queued = mDownloadQueue.get(i);
				}

			}
			startAfinalDownload(queued);

		}
	}

	/**
	 * 下载文件
	 * */
	public void startAfinalDownload(final TaskInfo task) {
		// SD卡是否存在
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			// No download runs and no handler is stored when external storage is not mounted.
			return;
		}
		String appFiledir = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/cloudclassroom/download/video/";

		String downUrl = task.getUrlpath().replace("http://", "");
		String urls[] = downUrl.split("/");
		if (urls != null) {
			downUrl = urls[urls.length - 1];
		}

		AjaxCallBack<File> callBack = new AjaxCallBack<File>() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);

				// Each progress callback is relayed as an ACTION_UPDATE broadcast carrying the
				// total size and the amount loaded so far.
				sendMyBroadcast(count, current);
			}

			@Override
			public void onSuccess(File t) {
				super.onSuccess(t);
			}
		};
		// The returned handler is kept on this same TaskInfo so stopAfinalDownload can stop the
		// transfer; the task must already carry a FinalHttp from addTaskInQueue.
		task.setMyHttpHandler(task.getFinalHttp().download(task.getUrlpath(),
				appFiledir + downUrl, callBack));
	}

	/** 用于刷新进度条和下载速度 **/
	public void sendMyBroadcast(long count, long current) {
		Intent intent = new Intent();
		intent.setAction(ACTION_UPDATE);

		// Both extras are longs, so receivers must read them with getLongExtra.
		intent.putExtra("count", count);// 读出文件大小
		intent.putExtra("current", current);// 读出当前的文件大小

		sendBroadcast(intent);
	}

	public void stopAfinalDownload(TaskInfo task) {
		// Works only on a task object that went through startAfinalDownload, since that is where
		// the handler is set.
		task.getMyHttpHandler().stop();
	}

	public void initDownloadQueue() {
		// A stored running task takes precedence over a waiting one.
		final TaskInfo task = datautils.InitDownloadTask("running");
		final TaskInfo task1 = datautils.InitDownloadTask("waiting");

		if (task != null) {
			datautils.updatetaskidStatus(task.getTaskId(), "running");
			for (int i = 0; i < mDownloadQueue.size(); i++) {
				if (mDownloadQueue.get(i).getTaskId() == task.getTaskId()) {
					mDownloadQueue.get(i).setStatus("running");
				}

			}
			new Thread(new Runnable() {

				@Override
				public void run() {

					Looper.prepare();
					startDownload(task);
					Looper.loop();

				}
			}).start();

		} else if (task1 != null) {
			// A waiting task is only marked running here; unlike the running case, no worker
			// thread is started.
			datautils.updatetaskidStatus(task1.getTaskId(), "running");
			for (int i = 0; i < mDownloadQueue.size(); i++) {
				if (mDownloadQueue.get(i).getTaskId() == task1.getTaskId()) {
					mDownloadQueue.get(i).setStatus("running");
				}

			}
		}
	}

	public void startQueueRunningDownload(final int taskidBefore) {

		// Looked up with the id of the task being replaced, before any status changes.
		final TaskInfo task = datautils.getNewRunningDownloadTask(taskidBefore);
		if (task != null) {

			// The previous task steps back to waiting while the found one becomes running, in both
			// the store and the queue.
			datautils.updatetaskidStatus(taskidBefore, "waiting");
			datautils.updatetaskidStatus(task.getTaskId(), "running");
			for (int i = 0; i < mDownloadQueue.size(); i++) {
				if (mDownloadQueue.get(i).getTaskId() == taskidBefore) {
					mDownloadQueue.get(i).setStatus("waiting");
				}
				if (mDownloadQueue.get(i).getTaskId() == task.getTaskId()) {
					mDownloadQueue.get(i).setStatus("running");
				}

			}

			new Thread(new Runnable() {

				@Override
				public void run() {

					Looper.prepare();
					startDownload(task);
					Looper.loop();

				}
			}).start();

		} else {

			// With no other task to switch to, the previous task goes to starting instead.
			datautils.updatetaskidStatus(taskidBefore, "starting");
			for (int i = 0; i < mDownloadQueue.size(); i++) {
				if (mDownloadQueue.get(i).getTaskId() == taskidBefore) {
					mDownloadQueue.get(i).setStatus("starting");
				}

			}
		}

	}

	/**
	 * Swaps two tasks: downloadId becomes running and runningid waiting. The worker thread reloads
	 * the task by id after these writes, so it sees the updated record.
	 */
	public void startQueueWaitingDownload(final int downloadId,
			final int runningid) {

		datautils.updatetaskidStatus(downloadId, "running");
		datautils.updatetaskidStatus(runningid, "waiting");
		for (int i = 0; i < mDownloadQueue.size(); i++) {
			if (mDownloadQueue.get(i).getTaskId() == downloadId) {
				mDownloadQueue.get(i).setStatus("running");
			}
			if (mDownloadQueue.get(i).getTaskId() == runningid) {
				mDownloadQueue.get(i).setStatus("waiting");
			}

		}
		new Thread(new Runnable() {

			@Override
			public void run() {

				Looper.prepare();
				TaskInfo task = datautils.getNewDownloadTask2(downloadId);
				startDownload(task);
				Looper.loop();

			}
		}).start();

	}

	/**
	 * Performs the same steps as startQueueWaitingDownload: status swap first, then a worker
	 * thread that reloads the task by id.
	 */
	public void startQueueStartingDownload(final int downloadId,
			final int runningid) {

		datautils.updatetaskidStatus(downloadId, "running");
		datautils.updatetaskidStatus(runningid, "waiting");
		for (int i = 0; i < mDownloadQueue.size(); i++) {
			if (mDownloadQueue.get(i).getTaskId() == downloadId) {
				mDownloadQueue.get(i).setStatus("running");
			}
			if (mDownloadQueue.get(i).getTaskId() == runningid) {
				mDownloadQueue.get(i).setStatus("waiting");
			}

		}
		new Thread(new Runnable() {

			@Override
			public void run() {

				Looper.prepare();
				TaskInfo task = datautils.getNewDownloadTask2(downloadId);
				startDownload(task);
				Looper.loop();

			}
		}).start();
	}

	public void startQueueDeleteDownload(final int downloadId) {

		// The replacement is looked up before the delete, while downloadId still exists in the
		// store.
		final TaskInfo task = datautils.getNewDeleteDownloadTask(downloadId);
		if (task != null) {
			datautils.deleteDownloadTask(downloadId);
			datautils.updatetaskidStatus(task.getTaskId(), "running");
			for (int i = 0; i < mDownloadQueue.size(); i++) {
				if (mDownloadQueue.get(i).getTaskId() == task.getTaskId()) {
					mDownloadQueue.get(i).setStatus("running");
				}
				if (mDownloadQueue.get(i).getTaskId() == downloadId) {
					mDownloadQueue.remove(i);
					// Steps back after a removal so the entry shifted into slot i is still
					// checked, e.g. removing index 1 from ids [4, 9, 6] moves 6 to index 1.
					i--;
				}

			}

			new Thread(new Runnable() {

				@Override
				public void run() {

					Looper.prepare();
					TaskInfo task1 = datautils.getNewDownloadTask2(task
							.getTaskId());
					startDownload(task1);
					Looper.loop();

				}
			}).start();
		} else {
			// No replacement found: the task is only deleted from the store and the queue.
			datautils.deleteDownloadTask(downloadId);
			for (int i = 0; i < mDownloadQueue.size(); i++) {
				if (mDownloadQueue.get(i).getTaskId() == downloadId) {
					mDownloadQueue.remove(i);
				}

			}
		}

	}

	public void startingrunningDownload(final int downloadId) {

		// Marks the task running in both places, then starts it on a worker thread with a freshly
		// loaded record.
		datautils.updatetaskidStatus(downloadId, "running");
		for (int i = 0; i < mDownloadQueue.size(); i++) {
			if (mDownloadQueue.get(i).getTaskId() == downloadId) {
				mDownloadQueue.get(i).setStatus("running");
			}

		}
		new Thread(new Runnable() {

			@Override
			public void run() {

				Looper.prepare();
				TaskInfo task = datautils.getNewDownloadTask2(downloadId);
				startDownload(task);
				Looper.loop();

			}
		}).start();

	}

	public void startDownload(final TaskInfo ti) {
		// SD卡是否存在
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			// Returns before building the target directory path when external storage is not
			// mounted.
			return;
		}

		String path = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/cloudclassroom/download/video/";

		// 文件保存路径
		File fileDir = new File(path);

	}

}
