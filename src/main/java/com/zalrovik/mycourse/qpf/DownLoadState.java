/*
 * Shows the download list of one course, named by the "coursecode" intent extra. Each row is built
 * from the database helper DownloadType_dataUtils and from MydownloadService's static download
 * queue. A Timer posts UPDATE_LISTVIEW to the main-thread uHandler every second, which reloads
 * list and redraws; rows turning finished and MsgReceiver post the same message. The edit button
 * sets flag, which shows per-row selection icons and a bar for select-all, invert and delete.
 * Delete runs on a HandlerThread through MyHandler and then posts a reload. Tapping a row's action
 * area changes its status in the database, the shared queue or FileDownloader's static fields, and
 * may start a download through mService.
 */
package com.zalrovik.mycourse.qpf;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycourse.DownloadType_dataUtils;
import com.zalrovik.mycourse.FileDownloader;
import com.zalrovik.mycourse.MydownloadService;
import com.zalrovik.mycourse.TaskInfo;
import com.telmevia.cloudclass.utils.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class DownLoadState extends Activity {
	private MyHandler myHandler;
	private HandlerThread handlerThread;
	/**
	 * The same value appears as the literal 0x21 in uHandler and in MyHandler's sendEmptyMessage,
	 * so changing it means changing those literals too.
	 */
	public static final int UPDATE_LISTVIEW = 0x21; // handler的id
	/**
	 * Replaced as a whole on each reload. getView reads "taskid" as an Integer and "chapter" as a
	 * String from each map.
	 */
	private List<Map<String, Object>> list; // list（适配器用）
	private ListView listview;
	private Intent intent;
	private ProgressBar bar;
	// 需要下载内容的数据表
	private DownloadType_dataUtils datautils;
	// 页面中所有button
	private Button back, stopandrun, ok, startButton, qzanting, quanxuan,
			fanxuan, shanchu;
	/**
	 * Stays null if the extra is absent, and that null is passed on to every datautils query.
	 */
	private String coursecode = null;// 与数据库里面的coursecode匹配（获得一门课程对应的视频）

	public MydownloadService mService;// 下载服务

	/**
	 * True only when this activity called bindService and it returned true; onDestroy unbinds only
	 * in that case.
	 */
	public boolean bindServiceFlag = false;// 绑定服务标记

	/**
	 * The Timer runs its tasks on its own thread, not the main thread.
	 */
	private Timer timer = new Timer();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.download_state);
		coursecode = getIntent().getStringExtra("coursecode");

		handlerThread = new HandlerThread("thread");
		handlerThread.start();
		// handleMessage of MyHandler runs on handlerThread's looper, so the delete work of 0x7A
		// stays off the main thread. uHandler is a field initializer, so it already exists here.
		myHandler = new MyHandler(uHandler, handlerThread.getLooper());
		// The service may not be up yet: then bind to it, and mServiceConn sets mService.
		if (MydownloadService.mBinder != null) {
			mService = MydownloadService.mBinder.getService();
		} else {
			bindServiceFlag = bindService(new Intent(this, MydownloadService.class), mServiceConn, BIND_AUTO_CREATE);
		}

		datautils = new DownloadType_dataUtils(DownLoadState.this);

		back = (Button) findViewById(R.id.course_homepage_Back_btn);
		stopandrun = (Button) findViewById(R.id.course_homepage_search_btn);
		ok = (Button) findViewById(R.id.ok);
		startButton = (Button) findViewById(R.id.b);
		qzanting = (Button) findViewById(R.id.u);
		bottomLayout = (LinearLayout) findViewById(R.id.lll);
		quanxuan = (Button) findViewById(R.id.qqq);
		fanxuan = (Button) findViewById(R.id.fff);
		shanchu = (Button) findViewById(R.id.sss);
		// The list must be loaded before setAdapter, because getCount reads list.size() and would
		// fail on null.
		list = datautils.getDownloadItem(coursecode);
		listview = (ListView) findViewById(R.id.listview_item);
		listview.setAdapter(adapter);
		ok.setOnClickListener(new BtnListener());
		back.setOnClickListener(new BtnListener());
		startButton.setOnClickListener(new BtnListener());
		qzanting.setOnClickListener(new BtnListener());
		quanxuan.setOnClickListener(new BtnListener());
		fanxuan.setOnClickListener(new BtnListener());
		shanchu.setOnClickListener(new BtnListener());
		stopandrun.setOnClickListener(new BtnListener());
		// The first reload runs at once, then every 1000 ms until onDestroy cancels the timer.
		timer.schedule(task, 0, 1000);
	}

	/**
	 * Runs on the Timer thread, so it only posts a message and lets uHandler touch the list and
	 * views.
	 */
	TimerTask task = new TimerTask() {
		public void run() {
			Message msg = new Message();
			msg.what = UPDATE_LISTVIEW;
			uHandler.sendMessage(msg);
		}
	};

	// 声明全局的handler变量，用来在接到线程消息后更新UI
	private Handler uHandler = new Handler() {
		// Created during field initialization on the main thread, so it handles messages there.
		// Reloading list before notifyDataSetChanged keeps getCount and getView in step with the
		// database.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x21: // 处理收到的消息
				list = datautils.getDownloadItem(coursecode);
				adapter.notifyDataSetChanged();
				break;

			}
		}
	};
	/**
	 * Edit mode. getView shows each row's selection area only while this is true.
	 */
	public boolean flag = false;
	private LinearLayout bottomLayout; // 下面的layout包括全选，废选和删除

	private class BtnListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.course_homepage_Back_btn:
				finish();
				break;
			// Enters edit mode. Rows show their selection icons when they are next bound, which
			// the one-second reload forces.
			case R.id.course_homepage_search_btn:
				flag = true;
				stopandrun.setVisibility(View.INVISIBLE);
				ok.setVisibility(View.VISIBLE);
				bottomLayout.setVisibility(View.VISIBLE);
				break;

			// Leaves edit mode, hides the bottom bar and restores the edit button.
			case R.id.ok:
				stopandrun.setVisibility(View.VISIBLE);
				ok.setVisibility(View.INVISIBLE);
				bottomLayout.setVisibility(View.GONE);
				flag = false;
				break;
			// Passes 1, the value getView draws as selected, for the whole course.
			case R.id.qqq:
				datautils.updateBtns(1, coursecode);
				adapter.notifyDataSetChanged();
				break;
			// Reads the course's per-row values with getList and writes them back through
			// updateFromList.
			case R.id.fff:
				List<Map<String, Integer>> list = datautils
						.getList(coursecode);
				datautils.updateFromList(list);
				adapter.notifyDataSetChanged();
				break;
			case R.id.sss:
				// Posts the delete to the background MyHandler only when getBtn reports something
				// to delete; otherwise it only shows a toast.
				boolean bl = datautils.getBtn(coursecode);// 当前的课程下面的btn总数的记录，当是0的时候说明他的删除参数为空
				if (bl) {
					myHandler.sendEmptyMessage(0x7A);

				} else {
					Toast.makeText(getApplicationContext(), "没有可以删除的",
							Toast.LENGTH_LONG).show();
				}
				break;

			}

		}

	}

	// 定义onServiceConnected 和onServiceDisconnected()事件
	private ServiceConnection mServiceConn = new ServiceConnection() {
		// mService stays null until this runs when the service was not already up. Row clicks that
		// start a download call mService.
		public void onServiceConnected(ComponentName name, IBinder service) {
			// 向Activity 返回指向service的IBinder对象的引用
			mService = ((MydownloadService.ServiceBinder) service)
					.getService();
		}

		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}
	};

	public Map<String, Integer> map;

	@Override
	public void onDestroy() {
		// The reload timer ends with the screen.
		timer.cancel();
		// quit drops any messages still pending on the thread, so a queued delete may not run
		// after the screen closes.
		handlerThread.quit();
		if (bindServiceFlag) {
			unbindService(mServiceConn);
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@SuppressLint("UseSparseArrays")
	public static Map<String, MyProgressbar> progressBars = new HashMap<String, MyProgressbar>();

	/*********************************************************************
	 * 该适配器用来绑定视频信息 1.通过从download表中获取目标字节长度<br>
	 * 2.其中是否选择等参数通过数据库的读取
	 */
	BaseAdapter adapter = new BaseAdapter() {

		// No item objects are handed out. getView reads list directly, and ids are just positions.
		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int i) {
			return i;
		}

		public int getCount() {

			return list.size();
		}

		// Caches the row's views so a recycled row skips findViewById.
		class ViewHolder {
			LinearLayout itemLayout;
			LinearLayout selectLayout;
			LinearLayout actionLayout;
			ImageView toggleIcon;
			TextView chapterText;
			TextView statusText;
			MyProgressbar progressBar;
			View statusView;
			TextView lengthText;
		}

		// Fields of the adapter, so all rows and click handlers share them rather than keeping one
		// value per row.
		String status2;
		String status3;

		// Binds one row: tags its views with the task id, then fills chapter, progress, length,
		// selection icon and a status label. The label comes from the task's entry in the service
		// queue.
		public View getView(final int position, View view, ViewGroup arg2) {
			final ViewHolder holder;
			if (view == null) {
				view = LayoutInflater.from(DownLoadState.this).inflate(
						R.layout.download_listview_item, null);
				holder = new ViewHolder();
				holder.itemLayout = (LinearLayout) view
						.findViewById(R.id.layout1);
				holder.selectLayout = (LinearLayout) view.findViewById(R.id.l);
				holder.toggleIcon = (ImageView) view.findViewById(R.id.lb);
				holder.toggleIcon.setFocusable(false);
				holder.toggleIcon.setClickable(true);
				holder.chapterText = (TextView) view.findViewById(R.id.a);
				holder.statusText = (TextView) view.findViewById(R.id.b);
				holder.progressBar = (MyProgressbar) view
						.findViewById(R.id.pgsBar);
				holder.statusView = view.findViewById(R.id.d);
				holder.actionLayout = (LinearLayout) view.findViewById(R.id.dd);
				holder.lengthText = (TextView) view.findViewById(R.id.f);
				// Every view carries the row's taskid, and click handlers read it back at click
				// time. The recycled branch must retag all of them or clicks would act on the
				// previous row.
				holder.itemLayout.setTag(list.get(position).get("taskid"));
				holder.selectLayout.setTag(list.get(position).get("taskid"));
				holder.toggleIcon.setTag(list.get(position).get("taskid"));
				holder.chapterText.setTag(list.get(position).get("taskid"));
				holder.statusText.setTag(list.get(position).get("taskid"));
				holder.progressBar.setTag(list.get(position).get("taskid"));
				holder.statusView.setTag(list.get(position).get("taskid"));
				holder.lengthText.setTag(list.get(position).get("taskid"));
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
				holder.itemLayout.setTag(list.get(position).get("taskid"));
				holder.chapterText.setTag(list.get(position).get("taskid"));
				holder.statusText.setTag(list.get(position).get("taskid"));
				holder.progressBar.setTag(list.get(position).get("taskid"));
				holder.statusView.setTag(list.get(position).get("taskid"));
				holder.lengthText.setTag(list.get(position).get("taskid"));
				holder.selectLayout.setTag(list.get(position).get("taskid"));
				holder.toggleIcon.setTag(list.get(position).get("taskid"));
			}
			holder.chapterText.setText((String) list.get(position).get("chapter"));

			// The tag is unboxed as an Integer, so "taskid" values must be Integers or this cast
			// throws.
			int cid = (Integer) holder.progressBar.getTag();
			holder.progressBar.setProgress(datautils.getProgress(cid));

			int bid = (Integer) holder.statusView.getTag();
			// status2 is a field, so it is cleared per row before the queue lookup.
			status2 = null;
			// Linear scan of the static queue. If the task is absent, status2 stays null, no
			// branch below matches, and the status text and background keep what the reused view
			// last showed.
			for (int i = 0; i < MydownloadService.mDownloadQueue.size(); i++) {
				if (MydownloadService.mDownloadQueue.get(i).getTaskId() == bid) {
					status2 = MydownloadService.mDownloadQueue.get(i).getStatus();
					break;
				}
			}
			holder.selectLayout.setVisibility(View.GONE);
			int tid = (Integer) holder.lengthText.getTag();

			holder.lengthText.setText(datautils.getLength(tid));
			int btnid = (Integer) holder.toggleIcon.getTag();
			if (flag) {
				holder.selectLayout.setVisibility(View.VISIBLE);
			} else {
				holder.selectLayout.setVisibility(View.GONE);
			}
			// getBtn returns 0 for unselected and any other value for selected, matching the
			// toggle below.
			int btn = datautils.getBtn(btnid);
			if (btn == 0) {// 没有选中
				holder.toggleIcon.setImageResource(R.drawable.reg_gd);

			} else {// 选中了
				holder.toggleIcon.setImageResource(R.drawable.reg_g);

			}
			if ("waiting".equals(status2)) {
				
				holder.statusView.setBackgroundResource(R.drawable.iphone_dengdai);
				holder.statusText.setText("等待中");
			} else if ("running".equals(status2)) {
				holder.statusText.setText("下载中");
				holder.statusView.setBackgroundResource(R.drawable.iphone_zanting);
			} else if ("starting".equals(status2)) {
				holder.statusText.setText("开始");
				holder.statusView.setBackgroundResource(R.drawable.iphone_kaishi);
			} else if ("broken".equals(status2)) {
				holder.statusText.setText("已损坏");
				holder.statusView.setBackgroundResource(R.drawable.iphone0_fail_pic);
			} else if ("finish".equals(status2)) {
				// Compares against the text the reused view already shows, so the reload is posted
				// only on a row's change to finished.
				boolean shown = "下载完毕".equals(holder.statusText.getText().toString());
				holder.statusText.setText("下载完毕");
				holder.statusView.setBackgroundResource(R.drawable.iphone0_open);
				// A row that first shows as finished queues one reload, and that reload calls
				// notifyDataSetChanged, which binds the rows again.
				if (!shown) {
					Message msg = new Message();
					msg.what = UPDATE_LISTVIEW;
					uHandler.sendMessage(msg);
				}
			}

			// A new listener on each bind. It reads the tag when clicked, so it always uses the
			// row's current task. It flips the stored value between 0 and 1 and redraws.
			holder.toggleIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int btnid = (Integer) holder.itemLayout.getTag();

					int btn = datautils.getBtn(btnid);
					if (btn == 0) {// 没有选中

						datautils.updateBtn(btnid, 1);
						notifyDataSetChanged();
					} else {// 选中了

						datautils.updateBtn(btnid, 0);
						notifyDataSetChanged();
					}

				}
			});
			// Acts on the row's current status, looked up in the queue at click time.
			holder.actionLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					final int id = (Integer) holder.statusView.getTag();
					for (int i = 0; i < MydownloadService.mDownloadQueue.size(); i++) {
						if (MydownloadService.mDownloadQueue.get(i).getTaskId() == id) {
							status3 = MydownloadService.mDownloadQueue.get(i).getStatus();
							break;
						}
					}
					if ("waiting".equals(status3)) {
						// 0 means no running task was found. The loop keeps the last running
						// entry's id if there are several.
						int runTaskId = 0;
						for (int i = 0; i < MydownloadService.mDownloadQueue.size(); i++) {
							if (MydownloadService.mDownloadQueue.get(i).getStatus()
									.equals("running")) {
								runTaskId = MydownloadService.mDownloadQueue.get(i).getTaskId();
							}
						}
						// A lower id than the running task is handed to FileDownloader through its
						// static fields. Example: running id 7, clicked id 3 gives downloadId 3
						// with status and mode "waiting". Clicked id 9 only marks its queue entry
						// "waiting".
						if (id < runTaskId) {
							FileDownloader.status = "waiting";
							FileDownloader.mode = "waiting";
							FileDownloader.downloadId = id;
						} else {
							for (int i = 0; i < MydownloadService.mDownloadQueue.size(); i++) {
								if (MydownloadService.mDownloadQueue.get(i).getTaskId() == id) {
									MydownloadService.mDownloadQueue.get(i).setStatus("waiting");
								}
							}
						}
						// With nothing running, runTaskId is 0. Unless id is negative, the else
						// branch above sets the entry to "waiting", and this block then marks it
						// "running" in the database and the queue and starts it.
						if (runTaskId == 0) {// 目前没有下载任务时下载该条目
							datautils.updatetaskidStatus(id, "running");
							for (int i = 0; i < MydownloadService.mDownloadQueue.size(); i++) {
								if (MydownloadService.mDownloadQueue.get(i).getTaskId() == id) {
									MydownloadService.mDownloadQueue.get(i).setStatus("running");
								}
							}
							// Looper.prepare gives the new thread a looper for the download code;
							// Looper.loop then blocks that thread until its looper quits.
							new Thread(new Runnable() {
								public void run() {
									Looper.prepare();
									TaskInfo task1 = datautils.getNewDownloadTask2(id);
									mService.startDownload(task1);
									Looper.loop();
								}
							}).start();
							return;
						} else {
							return;
						}
					} else if ("running".equals(status3)) {
						FileDownloader.status = "waiting";
						FileDownloader.mode = "running";

					} else if ("starting".equals(status3)) {
						// The sentinel is -1 here, unlike the 0 in the waiting branch. Example:
						// running id 4 and clicked id 6 mark id 6 "waiting" in the database and
						// the queue. No running task starts id 6 at once.
						int runTaskId = -1;
						for (int i = 0; i < MydownloadService.mDownloadQueue.size(); i++) {
							if (MydownloadService.mDownloadQueue.get(i).getStatus()
									.equals("running")) {
								runTaskId = MydownloadService.mDownloadQueue.get(i).getTaskId();
							}
						}
						if (id < runTaskId) {
							FileDownloader.status = "waiting";
							FileDownloader.mode = "starting";
							FileDownloader.downloadId = id;
							return;
						} else if (runTaskId != -1) {
							datautils.updatetaskidStatus(id, "waiting");
							for (int i = 0; i < MydownloadService.mDownloadQueue.size(); i++) {
								if (MydownloadService.mDownloadQueue.get(i).getTaskId() == id) {
									MydownloadService.mDownloadQueue.get(i).setStatus("waiting");
								}
							}
							return;
						} else if (runTaskId == -1) {// 目前没有下载任务时下载该条目
							datautils.updatetaskidStatus(id, "running");
							for (int i = 0; i < MydownloadService.mDownloadQueue.size(); i++) {
								if (MydownloadService.mDownloadQueue.get(i).getTaskId() == id) {
									MydownloadService.mDownloadQueue.get(i).setStatus("running");
								}
							}
							new Thread(new Runnable() {
								public void run() {
									Looper.prepare();
									TaskInfo task1 = datautils.getNewDownloadTask2(id);
									mService.startDownload(task1);
									Looper.loop();
								}
							}).start();
							return;
						}
					}
				}
			});
			return view;
		}
	};

	/**
	 * Runs on handlerThread. The only message it handles is 0x7A, sent by the delete button.
	 */
	private class MyHandler extends Handler {
		private Handler uiHandler;

		public MyHandler(Handler uiHandler, Looper lo) {
			super(lo);
			this.uiHandler = uiHandler;
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 0x7A:
				List<Map<String, String>> list1 = datautils.getdeleteId(
						coursecode, "deleteloading");
				// The outer loop walks the shared queue; the inner loop walks the ids returned by
				// getdeleteId. A running match only signals FileDownloader with mode "delete". Any
				// other match is removed, and j-- with break makes the next element, now shifted
				// into index j, get checked. Example: queue [A,B] with A matched removes A, and j
				// goes to -1 then back to 0 for B.
				for (int j = 0; j < MydownloadService.mDownloadQueue.size(); j++) {
					for (int i = 0; i < list1.size(); i++) {
						if (MydownloadService.mDownloadQueue.get(j).getTaskId() == (Integer
								.parseInt(list1.get(i).get("taskid")))) {
							if (MydownloadService.mDownloadQueue.get(j).getStatus()
									.equals("running")) {
								FileDownloader.status = "waiting";
								FileDownloader.mode = "delete";
							} else {
								MydownloadService.mDownloadQueue.remove(j);
								j--;
								break;
							}
						}
					}
				}
				// Files are deleted for every id in list1, including a task that was still
				// running.
				for (int i = 0; i < list1.size(); i++) {
					String path = Environment.getExternalStorageDirectory()
							.getAbsolutePath()
							+ "/cloudclassroom/download/video/";
					File delFile = new File(path
							+ list1.get(i).get("filename"));
					Utils.deleteFile(delFile);

				}
				// Sends the reload back to the main thread, since list and the adapter must be
				// updated there.
				uHandler.sendEmptyMessage(0x21);

				break;
			}
		}
	}

	/**
	 * Posts the same reload as the timer. The intent is attached as obj, but uHandler reads only
	 * what.
	 */
	public class MsgReceiver extends BroadcastReceiver {

		public void onReceive(Context context, Intent intent) {

			Message msg = new Message();
			msg.obj = intent;
			msg.what = UPDATE_LISTVIEW;
			uHandler.sendMessage(msg);
		}
	}
}
