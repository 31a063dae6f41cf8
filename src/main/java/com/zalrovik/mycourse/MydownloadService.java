/*
 * Android service that keeps a static download queue of TaskInfo objects loaded from a database
 * helper and starts downloads on their own threads. Each scheduling method first writes the new
 * status ("running", "waiting" or "starting") through DownloadType_dataUtils. It then copies that
 * status into every queue entry with the same task id and starts a thread that prepares a Looper
 * and calls startDownload(TaskInfo). That method hands the task to a new FileDownloader stored in
 * the static loader field. onCreate must run first, since it builds the binder, the database
 * helper and the queue that every other method uses.
 */
package com.zalrovik.mycourse;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.zalrovik.mycourse.qpf.MyProgressbar;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MydownloadService extends Service {

	public static final int NOTIFICATION_FLAG = 99;
	public static int taskFlag = -1;

	public static final String ACTION_UPDATE = "com.example.music.MyDownloadService.Update";

	public static final String ACTION_FINISHED = "com.example.music.MyDownloadService.Finished";

	public static boolean FailDownFlag;

	private static int taskNumber = 0;
	private final int taskNumberId = taskNumber;

	// 创建一个Binder对象，以便Activity与服务可以互动。
	public static ServiceBinder mBinder;

	// 创建一个下载队列，下载任务都在这里
	public static List<TaskInfo> mDownloadQueue;

	// 下载任务的数据库操作类
	private DownloadType_dataUtils datautils;

	private  String tag = "MyDownloadService";

	//记录队列中与新任务ID不同的任务数
	public int number=0;
	protected static final int DOWNLOAD_STATUS_UPDATE = 0;
	protected static final int DOWNLOAD_STATUS_SUCCESS = 1;
	protected static final int DOWNLOAD_STATUS_FAIL = 2;

	// Service由此与Activity通信
	public class ServiceBinder extends Binder {
			/**
			 * Returns the running service itself, so a bound Activity calls the scheduling methods
			 * on it directly.
			 */
			public MydownloadService getService(){
				return MydownloadService.this;}
		}

	@Override
	public IBinder onBind(Intent arg0) { //需要绑定的时候调用
		// Hands out the static binder made in onCreate; after onDestroy this returns null.
		return mBinder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.i(tag,"onStartCommand \ufffd\ufffd\ufffd\ufffd");
		// Only the default Service behaviour is returned; loading and resuming the queue happens
		// in onCreate, not here.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onCreate() { //在执行onStartCommand()前被调用
		// The order matters: initDownloadQueue reads both datautils and mDownloadQueue, so they
		// must be created before it runs.
		super.onCreate();
		// 初始化一个Binder，以便Activity与服务可以通信.
		mBinder = new ServiceBinder();
		// 初始化数据库操作类
		datautils = new DownloadType_dataUtils(this);
		// 初始化下载列表
		mDownloadQueue = datautils.updateDataToDownloadQueue();
		//启动运行下载任务
		initDownloadQueue();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The binder is static, so it is cleared here to stop clients from reaching a destroyed
		// service.
		mBinder = null;
		Log.i(tag,"onDestory");
	}

	//初始化继续下载任务  下载种类-继续开启暂停任务
	public void continueNewDownload(int downloadstatus) {
		final TaskInfo task;
		final TaskInfo task2;
		// 等待中的任务
		task = datautils.ContinueDownloadTask("waiting",downloadstatus);
		// 暂停中的任务
		task2 = datautils.ContinueDownloadTask("starting",downloadstatus);

		// When both lookups find a task, the "waiting" one wins and the paused one is left alone;
		// only one thread is started per call.
		if (task != null) {
			datautils.updatetaskidStatus(task.getTaskId(), "running");
			// Ids are compared rather than object identity, so the status written to the database
			// is mirrored onto every queue entry with that id.
			for (int i = 0; i < mDownloadQueue.size(); i++) {
				if (mDownloadQueue.get(i).getTaskId() == task.getTaskId()) {
					mDownloadQueue.get(i).setStatus("running");
				}
			}
			new Thread(new Runnable() {

				@Override
				public void run() {
					// The worker gets its own Looper before startDownload runs; startDownload
					// quits it at the end, so loop() returns and the thread can finish.
					Looper.prepare();
					MydownloadService.this.startDownload(task);
					Looper.loop();
				}
			}).start();
		}else if(task2 !=null){
			datautils.updatetaskidStatus(task2.getTaskId(), "running");
			for (int i = 0; i < mDownloadQueue.size(); i++) {
				if (mDownloadQueue.get(i).getTaskId() == task2.getTaskId()) {
					mDownloadQueue.get(i).setStatus("running");
				}
			}
			new Thread(new Runnable() {

				@Override
				public void run() {
					Looper.prepare();
					MydownloadService.this.startDownload(task2);
					Looper.loop();
				}
			}).start();
		}
	}

	/***************************************************
	 * 将任务加入下载队列，没有运行中或等待中的任务时开始下载
	 * @param taskinfo
	 ***************************************************/
	public void addTaskInQueue(final TaskInfo taskinfo) {
		// number counts queue entries whose id differs from the new task; the task is appended
		// only if every entry differs. Example: a queue of 3 with one matching id gives number =
		// 2, so a toast is shown and nothing is added, while an empty queue gives 0 == 0 and the
		// task is added.
		int downloadtasktaskId;
		boolean canrun = false;
		// 遍历任务，点击已添加的下载任务，给用户提示
		for (int i = 0; i < mDownloadQueue.size(); i++) {
			downloadtasktaskId = (int) mDownloadQueue.get(i).getTaskId();
			if (taskinfo.getTaskId() == downloadtasktaskId) {
				Toast.makeText(getApplicationContext(), "已经添加到下载管理", Toast.LENGTH_LONG).show();
			} else {
				//不同则继续判断
				number++;
			}
		}
		//比较所有下载任务发现都不同
		if(number==mDownloadQueue.size()){
			mDownloadQueue.add(taskinfo);
		}
		// number is an instance field, so it must be reset here or the next call would start
		// counting from the old total.
		number=0;
		// canrun becomes true if any entry is running or waiting; only when none is does
		// startDownload() pull a "starting" task from the database.
		for (int i = 0; i < mDownloadQueue.size(); i++) {
			if (mDownloadQueue.get(i).getStatus().equals("running")) {
				canrun=true;
			}else if(mDownloadQueue.get(i).getStatus().equals("waiting")){
				canrun=true;
			}
		}
		//没有正在进行的下载任务
		if(canrun==false){
			startDownload();
		}
	}
	/**
	 * 开始初始化下载任务
	 */
	public void startDownload() {
		// Asks the database for a task in the "starting" state and, if one exists, marks it
		// running in both places and runs it on a new thread; nothing happens when it returns
		// null.
		final TaskInfo task;
		// 新建的任务
		task = datautils.InitDownloadTask("starting");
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
					MydownloadService.this.startDownload(task);
					Looper.loop();
				}
			}).start();
		}
	}
	/**
	 * 初始化下载任务    -- 之前没有点击下载管理
	 */
	public void initDownloadQueue() {
		// Resumes downloads left over from an earlier session: a task stored as "running" takes
		// priority over a "waiting" one, and at most one is started.
		final TaskInfo task;
		final TaskInfo task2;
		// 运行中的任务
		task = datautils.InitDownloadTask("running");
		// 等待中的任务
		task2 = datautils.InitDownloadTask("waiting");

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
					MydownloadService.this.startDownload(task);
					Looper.loop();
				}
			}).start();
		} else if (task2 != null) {
			datautils.updatetaskidStatus(task2.getTaskId(), "running");
			for (int i = 0; i < mDownloadQueue.size(); i++) {
				if (mDownloadQueue.get(i).getTaskId() == task2.getTaskId()) {
					mDownloadQueue.get(i).setStatus("running");
				}
			}
			new Thread(new Runnable() {

				@Override
				public void run() {
					Looper.prepare();
					MydownloadService.this.startDownload(task2);
					Looper.loop();
				}
			}).start();
		}
	}

	//一：下载运行中的任务继续，将其暂停
	public void startQueueRunningDownload(final int downloadId) {
		final TaskInfo task;
		//如果第一个点击的下载，队列中，还有等待的下载，需要转移
		task = datautils.getNewRunningDownloadTask(downloadId);
		// A non-null result means another task can take over: the clicked task is moved to waiting
		// and that task runs. Otherwise the clicked task is set to "starting" and no thread is
		// started.
		if(task!=null){
			//点击的运行中任务，设置为等待
			datautils.updatetaskidStatus(downloadId, "waiting");
			//剩下任务下一个，设置为运行
			datautils.updatetaskidStatus(task.getTaskId(), "running");
			for (int i = 0; i < mDownloadQueue.size(); i++) {
				//点击的运行中任务，设置为等待
				if (mDownloadQueue.get(i).getTaskId() == downloadId) {
					mDownloadQueue.get(i).setStatus("waiting");
				}
				//剩下任务下一个，设置为运行
				if (mDownloadQueue.get(i).getTaskId() == task.getTaskId()) {
					mDownloadQueue.get(i).setStatus("running");
				}
			}
			//运行这个任务
			new Thread(new Runnable() {

				@Override
				public void run() {
					Looper.prepare();
					MydownloadService.this.startDownload(task);
					Looper.loop();
				}
			}).start();
		}else{//下载队列只有一个正在运行任务，没有等待中的任务
			//剩下任务设置为暂停状态、
			datautils.updatetaskidStatus(downloadId, "starting");
			for(int i=0;i<mDownloadQueue.size();i++){
				if(mDownloadQueue.get(i).getTaskId()==downloadId){
					mDownloadQueue.get(i).setStatus("starting");
				}
			}
		}
	}
	//二：下载运行中的任务暂停，继续开启等待中的任务
	public void startQueueWaitingDownload(final int downloadId,int runningid){
		//设置下载点击的（等待中的任务为开始）
		datautils.updatetaskidStatus(downloadId, "running");
		// Swaps the two tasks: the clicked one becomes running and the one given as runningid
		// becomes waiting, in the database and in the queue.
		datautils.updatetaskidStatus(runningid, "waiting");
		for (int i = 0; i < mDownloadQueue.size(); i++) {
			//设置下载点击的（等待中的任务为开始）
			if (mDownloadQueue.get(i).getTaskId() == downloadId) {
				mDownloadQueue.get(i).setStatus("running");
			}
			//正在运行的任务设置为等待
			if (mDownloadQueue.get(i).getTaskId() == runningid) {
				mDownloadQueue.get(i).setStatus("waiting");
			}
		}
		//运行这个任务
		new Thread(new Runnable() {

			@Override
			public void run() {
				Looper.prepare();
				// The task is re-read from the database by id on the worker thread instead of
				// being taken from the queue.
				TaskInfo newTaskInfo = datautils.getNewDownloadTask2(downloadId);
				MydownloadService.this.startDownload(newTaskInfo);
				Looper.loop();
			}
		}).start();
	}
	//三：下载暂停中的任务转移到开始任务，再执行任务
	public void startQueueStartingDownload(final int downloadId,int runningstarting){
		//设置下载点击的任务为开始
		datautils.updatetaskidStatus(downloadId, "running");
		// Same swap as the waiting case, but the clicked task was paused; the previously running
		// task goes to waiting.
		datautils.updatetaskidStatus(runningstarting, "waiting");
		for (int i = 0; i < mDownloadQueue.size(); i++) {
			//设置下载点击的任务为开始
			if (mDownloadQueue.get(i).getTaskId() == downloadId) {
				mDownloadQueue.get(i).setStatus("running");
			}
			//正在运行的任务设置为等待
			if (mDownloadQueue.get(i).getTaskId() == runningstarting) {
				mDownloadQueue.get(i).setStatus("waiting");
			}
		}

		//运行这个任务
		new Thread(new Runnable() {

			@Override
			public void run() {
				Looper.prepare();
				TaskInfo newTaskInfo = datautils.getNewDownloadTask2(downloadId);
				MydownloadService.this.startDownload(newTaskInfo);
				Looper.loop();
			}
		}).start();
	}

	//四：点击设置删除按钮时，判断下载模式，执行相应方法
	public void startQueueDeleteDownload(final int downloadId){
		//在下载队列中删除点击的任务
		for (int i = 0; i < mDownloadQueue.size(); i++) {
			// Every queue entry with the clicked id is removed.
			if(mDownloadQueue.get(i).getTaskId()==downloadId){
				mDownloadQueue.remove(i);
			}
		}
		//队列中第一个任务若在等待中，则开始运行
		if(0 < mDownloadQueue.size() && mDownloadQueue.get(0).getStatus().equals("waiting")){
			final int position =0;
			// The static FileDownloader status and mode are set to "waiting" before the head of
			// the queue is promoted to running.
			FileDownloader.status="waiting";
			FileDownloader.mode="waiting";
			datautils.updatetaskidStatus(mDownloadQueue.get(position).getTaskId(), "running");
			mDownloadQueue.get(position).setStatus("running");
			//运行这个任务
			new Thread(new Runnable() {

				@Override
				public void run() {
					Looper.prepare();
					// position is 0, so the thread starts whatever sits at the head of the queue
					// when it runs.
					MydownloadService.this.startDownload(mDownloadQueue.get(position));
					Looper.loop();
				}
			}).start();
		}
	}
	//五：如果这个任务的状态是starting，则将它设置为runnning并执行任务
		public void startingrunningDownload(final int downloadId) {
		//设置下载点击的任务为开始
		datautils.updatetaskidStatus(downloadId, "running");

		// Unlike the swap methods, no other task is moved to waiting here; only the clicked task
		// changes status.
		for (int i = 0; i < mDownloadQueue.size(); i++) {
			//设置下载点击的任务为开始
			if (mDownloadQueue.get(i).getTaskId() == downloadId) {
				mDownloadQueue.get(i).setStatus("running");
			}
		}
				//运行这个任务
				new Thread(new Runnable() {

					@Override
					public void run() {
						Looper.prepare();
						TaskInfo newTaskInfo = datautils.getNewDownloadTask2(downloadId);
						MydownloadService.this.startDownload(newTaskInfo);
						Looper.loop();
					}
				}).start();

	}

	
	public void startDownload(TaskInfo mTaskInfo) {

		// Without mounted external storage no download starts, but the Looper below is still quit
		// so the worker thread ends.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {// 判断sd卡是否存在
			String MySdCard = Environment.getExternalStorageDirectory().getAbsolutePath();
			// Every task is saved under this one folder below the external storage root; the File
			// is only built here, not created on disk.
			String dirstr = MySdCard+"/cloudclassroom/download/video/"; //SD卡上准备存放的目录  
			File dir = new File(dirstr);
			// 加载路径
			download(mTaskInfo.getUrlpath(), dir, mTaskInfo);
		}
		// 调用它的工作线程随后等在 Looper.loop()；下载没有开始时也让它退出
		Looper looper = Looper.myLooper();
		// The main Looper is never quit, so calling this from the main thread leaves it running.
		if (looper != null && looper != Looper.getMainLooper()) {
			looper.quit();
		}
	}

	
	// path 下载路径    dir存放视频的文件夹路径
	public void download(String path, File dir, TaskInfo mTaskInfo) {
		try {
			// Each call makes a new FileDownloader and replaces the static loader; the status is
			// set to "running" before download() starts. Any exception is printed and swallowed,
			// so control returns to startDownload, which then quits the worker's Looper.
			loader = new FileDownloader(this, path, dir, 1, mTaskInfo,this);
			FileDownloader.status="running";
			loader.download();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 当前的下载器
	public static FileDownloader loader = null;
	public static boolean ThreadSocketTimeOutExceptionFlag = false;
	// 按任务保存的进度条
	public static Map<String, MyProgressbar> myProgressbars = new HashMap<String, MyProgressbar>();

}
