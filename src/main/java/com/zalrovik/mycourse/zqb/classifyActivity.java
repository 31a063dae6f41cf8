/*
 * Shows a list of course categories with the user's subscribed ones marked, and submits the chosen
 * set to the server. onCreate first fills TAB_NAMES and TAB_hasBook from the Classify preferences,
 * then queues two ReFresh requests on a background looper: type 0 fetches all categories and type
 * 1 the subscribed ones. Each successful reply is cached in preferences and handed to the UI
 * handler, which replaces the matching list and rebuilds the adapter. The OK button joins the
 * codes of rows whose position_ flag is 1 into proCode and queues Commit; on success the Selects
 * preference "refresh" is set and the screen closes.
 */
package com.zalrovik.mycourse.zqb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.view.CustomProgressDialog;
import com.telmevia.classcloud.vo.MbGetSubscribeProType;
import com.telmevia.classcloud.vo.MbSubmitCourseType;
import com.telmevia.classcloud.vo.ProType;
import com.telmevia.cloudclass.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("ParserError")
public class classifyActivity extends Activity {

	private static final int ReFresh = 100;
	private static final int Commit = 102;
	private static final int Commit_Finish = 103;
	private static final int ReFresh_Title = 104;
	private Button classify_back;
	private Button classify_ok;
	private List<String> TAB_NAMES;
	private List<String> TAB_hasBook;
	private ListView classifyListView;
	private SharedPreferences settings;
	private SharedPreferences settings1;
	zqb_Util util;
	private BaseAdapter adapter;
	private HandlerThread handlerThread;
	private HttpUtils httpUtils;
	private MyHandler myHandler;
	private CustomProgressDialog mProgressDialog;
	private String proCode = null;

	/**
	 * Runs on the main thread; msg.obj is cast for every message, which does not throw for
	 * Commit_Finish because its obj is null.
	 */
	private Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			MbGetSubscribeProType mbGetSubscribeProType = (MbGetSubscribeProType) msg.obj;
			switch (msg.what) {
			case ReFresh_Title:
				// arg1 carries the request type back: 0 rewrites title_num, title_i, code_i and
				// TAB_NAMES. Keys above the new count stay in the preferences but are never read,
				// because every loop stops at the stored count.
				if (msg.arg1 == 0) {
					int i;
					TAB_NAMES.clear();
					ArrayList<ProType> pType = mbGetSubscribeProType.getSubscribeProList().getProType();
					Editor localEditor = settings.edit();
					localEditor.putInt("title_num", pType.size());
					for (i = 0; i < pType.size(); i++) {
						String title = pType.get(i).getProname();
						String code = pType.get(i).getProCode();
						localEditor.putString("title_" + i, title);
						localEditor.putString("code_" + i, code);
						TAB_NAMES.add(i, title);
					}
					localEditor.commit();
					setAdapter();
				}else if (msg.arg1 == 1) {
					int i;
					TAB_hasBook.clear();
					ArrayList<ProType> pType = mbGetSubscribeProType.getSubscribeProList().getProType();
					Editor localEditor = settings.edit();
					localEditor.putInt("title_num_book", pType.size());
					for (i = 0; i < pType.size(); i++) {
						String title = pType.get(i).getProname();
						localEditor.putString("title_book_" + i, title);
						TAB_hasBook.add(i, title);
					}
					localEditor.commit();
					setAdapter();
					CustomProgressDialog.closeDialog(classifyActivity.this);
				}
				break;
			case Commit_Finish:
				Toast.makeText(getApplicationContext(), "保存成功", Toast.LENGTH_SHORT).show();			
				// Commit_Finish is sent only after a reply with operTag 0, so this flag is set
				// only when the server accepted the submission.
				Editor editor = settings1.edit();
				editor.putBoolean("refresh", true);
				editor.commit();
				
				classifyActivity.this.finish();
				CustomProgressDialog.closeDialog(classifyActivity.this);
				break;
			default:
				break;
			}
		};
	};

	ButListener butlistener = new ButListener();
	ListListener listListener = new ListListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.setContentView(R.layout.classifyactivity);
		util = new zqb_Util(getApplicationContext());
		CustomProgressDialog.createDialog(this);
		classify_back = (Button) super.findViewById(R.id.classify_back);
		classify_ok = (Button) super.findViewById(R.id.classify_ok);
		classifyListView = (ListView) super.findViewById(R.id.classify_listview);
		classify_back.setOnClickListener(butlistener);
		classify_ok.setOnClickListener(butlistener);
		classifyListView.setOnItemClickListener(listListener);

		// Classify holds the cached lists, codes, per-row position_ flags and the sync date;
		// Selects only receives the refresh flag.
		settings = getSharedPreferences("Classify", Context.MODE_PRIVATE);
		settings1 = getSharedPreferences("Selects", Context.MODE_PRIVATE);
		
		handlerThread = new HandlerThread("thread");
		handlerThread.start();
		myHandler = new MyHandler(uiHandler, handlerThread.getLooper());
		
		// Cached lists are shown before any network call, so the screen has content while the
		// requests run.
		int i;
		TAB_NAMES = new ArrayList<String>();
		TAB_hasBook = new ArrayList<String>();
		for (i = 0; i < settings.getInt("title_num", 0); i++) {
			String title = settings.getString("title_" + i, "");
			TAB_NAMES.add(i, title);
		}
		for (i = 0; i < settings.getInt("title_num_book", 0); i++) {
			String title = settings.getString("title_book_" + i, "");
			TAB_hasBook.add(i, title);
		}
		setAdapter();
		
		// Both requests go to the same looper and run one after the other, type 0 first. Both read
		// the shared First and date keys, so when the type 0 reply succeeds, the type 1 request
		// sends the update time that reply just saved.
		Message msg = new Message();
		msg.arg1 = 0;
		msg.what = ReFresh;
		myHandler.sendMessage(msg);

		Message mesg = new Message();
		mesg.arg1 = 1;
		mesg.what = ReFresh;
		myHandler.sendMessage(mesg);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Quitting the looper drops requests still queued on it.
		handlerThread.quit();
	}

	public class ButListener implements OnClickListener {
		@SuppressLint("ParserError")
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.classify_back:
				classifyActivity.this.finish();
				break;
			case R.id.classify_ok:
				CustomProgressDialog.createDialog(classifyActivity.this);
				int i;
				List<String> list_str = new ArrayList<String>();
				// Only the first title_num rows are checked, and a row counts as chosen when its
				// position_ flag is 1.
				for (i = 0; i < settings.getInt("title_num", 0); i++) {
					if (settings.getInt("position_" + i, 0) == 1) {
						String code = settings.getString("code_" + i, "");
						list_str.add(code);
					}
				}
				// Joins the codes with commas and no trailing comma; for example codes A and B
				// give "A,B". With none chosen, proCode is the empty string, which is not null and
				// is still submitted.
				String code_str = new String();
				for(i = 0 ; i<list_str.size() ; i++){
					code_str += list_str.get(i);
					if(i!=list_str.size()-1){
						code_str += ",";
					}
				}
				// proCode is written on the main thread and read and cleared by MyHandler on the
				// background thread.
				proCode = code_str;
				
				Message msg = new Message();
				msg.what = Commit;
				myHandler.sendMessage(msg);
				
				CustomProgressDialog.closeDialog(classifyActivity.this);
				break;
			default:
				break;
			}
		}
	}

	public class ListListener implements OnItemClickListener {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		}
	}

	/**
	 * Recomputes position_i for every row by exact title match against TAB_hasBook, then rebuilds
	 * the list adapter from both lists; for example names Math and Art with only Art subscribed
	 * give position_0 = 0 and position_1 = 1.
	 */
	public void setAdapter() {
		Editor localEditor = settings.edit();
		boolean isAdd = false;
		for (int i = 0; i < this.TAB_NAMES.size(); i++) {
			String title = TAB_NAMES.get(i);
			for (int j = 0; j < TAB_hasBook.size(); j++) {
				String title_book = TAB_hasBook.get(j);
				if (title.equals(title_book)) {
					localEditor.putInt("position_" + i, 1);						
					localEditor.commit();
					isAdd =true;
				}
			}
			if(isAdd){
				isAdd = false;
			}else{
				localEditor.putInt("position_" + i, 0);
				localEditor.commit();
			}
		}
		adapter = util.getClassifyAdapter(getApplicationContext(), this.TAB_NAMES, this.TAB_hasBook);
		classifyListView.setAdapter(adapter);
	}

	/**
	 * Handles network requests off the main thread, one message at a time, and reports results
	 * through uiHandler.
	 */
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
			case ReFresh:
				MbGetSubscribeProType mbGetSubscribeProType = null;
				Map<String, Object> map = new HashMap<String, Object>();
				// While First is still true the request sends an empty updateTime; after a
				// successful reply it sends the stored date instead.
				if (settings.getBoolean("First", true)) {
					map.put("CeinID", getSharedPreferences("Login", Context.MODE_PRIVATE).getString("name", ""));
					map.put("pwd", getSharedPreferences("Login", Context.MODE_PRIVATE).getString("password", ""));
					map.put("updateTime", "");
					map.put("type", msg.arg1+"");
				} else {
					map.put("CeinID", getSharedPreferences("Login", Context.MODE_PRIVATE).getString("name", ""));
					map.put("pwd", getSharedPreferences("Login", Context.MODE_PRIVATE).getString("password", ""));
					map.put("updateTime", settings.getString("date", ""));
					map.put("type", msg.arg1+"");
				}
				try {
					String soapObject = HttpUtils.post("mbGetSubscribeProType", "", map);
					mbGetSubscribeProType = new MbGetSubscribeProType(new JSONObject(soapObject));
					// An empty type list leaves the cache and date untouched and skips the commit
					// code; an empty subscribed list (type 1) replaces the cached one.
					if (msg.arg1 == 0 && mbGetSubscribeProType.getSubscribeProList().getProType().size() == 0) {
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// On a failed request or parse this is null. A failed or refused reply closes the
				// dialog with a message, and control still falls through.
				if (mbGetSubscribeProType != null) {
					// operTag 0 marks success; only then is the update time saved, First cleared
					// and the reply passed to the UI.
					if (mbGetSubscribeProType.getHeader().getOperTag() == 0) {
						Editor localEditor = settings.edit();
						localEditor.putString("date", mbGetSubscribeProType.getSubscribeProList().getUpdateTime());
						localEditor.putBoolean("First", false);
						localEditor.commit();
						Message mesg = new Message();
						mesg.arg1 = msg.arg1;
						mesg.obj = mbGetSubscribeProType;
						mesg.what = ReFresh_Title;
						uiHandler.sendMessage(mesg);
					}
				}
				if (mbGetSubscribeProType == null || mbGetSubscribeProType.getHeader().getOperTag() != 0) {
					uiHandler.post(new Runnable() {
						public void run() {
							CustomProgressDialog.closeDialog(classifyActivity.this);
							Toast.makeText(getApplicationContext(), "获取数据失败！", Toast.LENGTH_SHORT).show();
						}
					});
				}
				// falls through to the commit case
			case Commit:
				// Because ReFresh falls through here, a non-null proCode is submitted by whichever
				// message runs first. Clearing it afterwards means a later Commit finds null and
				// sends nothing.
				if(proCode!=null){
					MbSubmitCourseType mbSubmitCourseType = null;
					Map<String, Object> map_2 = new HashMap<String, Object>();
					map_2.put("CeinID", getSharedPreferences("Login", Context.MODE_PRIVATE).getString("name", ""));
					map_2.put("pwd", getSharedPreferences("Login", Context.MODE_PRIVATE).getString("password", ""));
					map_2.put("proCode", proCode);
					try {
						String soapObject = HttpUtils.post("mbSubmitCourseType", "", map_2);
						mbSubmitCourseType = new MbSubmitCourseType(new JSONObject(soapObject));
					} catch (Exception e) {
						e.printStackTrace();
					}
					// A failed or refused submission sends nothing back, so the screen stays open.
					if (mbSubmitCourseType != null) {
						if (mbSubmitCourseType.getHeader().getOperTag() == 0) {
							uiHandler.sendEmptyMessage(Commit_Finish);
						}
					}
				}
				proCode = null;
				break;
			default:
				break;
			}
		}
	}
}
