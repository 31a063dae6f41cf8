/*
 * Settings screen: three toggle switches saved in the "setting" preferences, the current version
 * label, and a version check. Clicking the update row sends VERSION_UPDATE to MyHandler on a
 * worker looper, which posts the stored login name and password with the app version. When the
 * reply has a non-empty file URL, it forwards the reply to uiHandler. uiHandler then clears
 * Constants.organization_info and opens More_bussiness with the "installapk" flag, so that screen
 * shows the file URL. The push toggle also binds or unbinds the push service. showHintDialog and
 * updateVersion can start UpdateService with the url field.
 */
package com.zalrovik.mycourse.qpf;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.baidu.android.pushservice.PushManager;
import com.zalrovik.baidu.push.BaiduUtils;
import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.tools.NetWorkisConnect;
import com.telmevia.classcloud.vo.MbGetVersion;
import com.telmevia.classcloud.vo.MbPushMessage;
import com.telmevia.classcloud.vo.MbPushOpen;
import com.telmevia.classcloud.vo.Msg;
import com.telmevia.cloudclass.utils.Constants;
import com.telmevia.cloudclass.utils.HttpUtils;
import com.telmevia.cloudclass.utils.UpdateService;
import com.telmevia.cloudclass.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/* 设置提醒 */
public class More_remind extends Activity {

	private BaseAdapter adapter;
	/**
	 * Filled by REMIND_FINISH with one map per pushed message, keyed ID, info, name and type.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private Button back;
	ButListener butlistener = new ButListener();
	Listener listener = new Listener();
	/**
	 * REMIND and VERSION_UPDATE go to the worker MyHandler; the _FINISH codes go to uiHandler on
	 * the main thread.
	 */
	private static final int REMIND = 100;
	private static final int REMIND_FINISH = 101;

	private HandlerThread handlerThread;

	private static final int VERSION_UPDATE = 200;
	private static final int VERSION_UPDATE_FINISH = 201;
	private MyHandler myHandler;
	private HttpUtils httpUtils;
	private TextView version_name; // 当前版本
	/**
	 * "Login" supplies name and password for the version request; setting holds the three toggle
	 * states.
	 */
	private SharedPreferences login_settings;
	SharedPreferences setting;
	private ToggleButton togglebtn_2or3network, togglebtn_wifi,
			togglebtn_spush;
	private RelativeLayout update_version;
	/**
	 * Passed to UpdateService as the "url" extra by updateVersion.
	 */
	String url = "";
	/**
	 * Static, so it can outlive the activity that built it.
	 */
	private static Dialog updateDialog;

	private void showHintDialog() {
		// The existing dialog is reused only if it is hidden and owned by this instance. A dialog
		// left by an earlier activity instance is replaced, so its buttons never act on a
		// destroyed activity.
		if (updateDialog != null && !updateDialog.isShowing() && updateDialog.getOwnerActivity() == this) {
			updateDialog.show();
		} else {
			updateDialog = new Dialog(this, R.style.dialog);
			updateDialog.setOwnerActivity(this);
			View view = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.more_hint_dialog, null);
			Button ok = (Button) view.findViewById(R.id.ok);
			Button cancel = (Button) view.findViewById(R.id.cancel);
			TextView textview = (TextView) view
					.findViewById(R.id.dialog_content);
			textview.setText("发现新版本，确认更新吗？");
			updateDialog.setContentView(view);
			if (!updateDialog.isShowing()) {
				updateDialog.show();
			}

			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Starts the download service before dismissing.
					updateVersion();
					updateDialog.dismiss();
				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					updateDialog.dismiss();
				}
			});
		}
	}

	public void updateVersion() {
		Intent iService = new Intent();
		iService.setClass(this, UpdateService.class);
		iService.putExtra("url", url);
		startService(iService);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.more_remind);
		login_settings = getApplicationContext().getSharedPreferences("Login",
				Context.MODE_PRIVATE);
		setting = getApplicationContext().getSharedPreferences("setting",
				Context.MODE_PRIVATE);
		// The worker looper starts before any click can reach myHandler, and onDestroy quits it.
		handlerThread = new HandlerThread("thread");
		handlerThread.start();
		myHandler = new MyHandler(uiHandler, handlerThread.getLooper());
		back = (Button) super.findViewById(R.id.back);
		back.setOnClickListener(butlistener);
		version_name = (TextView) super.findViewById(R.id.version_name);
		// Prefixes the version name, e.g. "1.2" is shown as "V1.2".
		version_name.setText("V" + Utils.getVerName(getApplicationContext()));
		togglebtn_2or3network = (ToggleButton) super
				.findViewById(R.id.togglebtn_2or3network);
		togglebtn_wifi = (ToggleButton) super.findViewById(R.id.togglebtn_wifi);
		togglebtn_spush = (ToggleButton) super
				.findViewById(R.id.togglebtn_spush);
		update_version = (RelativeLayout) super
				.findViewById(R.id.update_version);
		// 设置按钮上没有文字

		togglebtn_2or3network.setText("");
		togglebtn_wifi.setText("");
		togglebtn_spush.setText("");
		// 设置按钮开关显示文字
		togglebtn_2or3network.setTextOn("");
		togglebtn_2or3network.setTextOff("");
		// Saved states are restored with defaults for absent keys: mobile network off, wifi off,
		// push on.
		togglebtn_2or3network.setChecked(setting.getBoolean("network2gor3g",
				false));

		// 设置按钮开关显示文字
		togglebtn_wifi.setTextOn("");
		togglebtn_wifi.setTextOff("");
		togglebtn_wifi.setChecked(setting.getBoolean("wifi", false));

		// 设置按钮开关显示文字
		togglebtn_spush.setTextOn("");
		togglebtn_spush.setTextOff("");
		togglebtn_spush.setChecked(setting.getBoolean("push", true));

		// Listeners are attached after setChecked, so restoring saved states doesn't rewrite
		// preferences or start or stop push work.
		togglebtn_2or3network.setOnCheckedChangeListener(new checkedButtonClick());
		togglebtn_wifi.setOnCheckedChangeListener(new checkedButtonClick());
		togglebtn_spush.setOnCheckedChangeListener(new checkedButtonClick());

		update_version.setOnClickListener(new ButListener());
	}

	@Override
	protected void onDestroy() {
		handlerThread.quit();
		super.onDestroy();
	}

	public class ButListener implements View.OnClickListener {
		@Override
		@SuppressLint("ParserError")
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.update_version:
				// The version request is made on the worker thread; this call only queues it.
				myHandler.sendEmptyMessage(VERSION_UPDATE);
				break;
			default:
				break;
			}
		}
	}

	public class Listener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

		}
	}

	private Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REMIND_FINISH: {
				// Messages are appended only when operTag is 0. The list is never cleared, so
				// repeated replies accumulate.
				MbPushMessage mbPushMessage = (MbPushMessage) msg.obj;
				double operTag = mbPushMessage.getHeader().getOperTag();
				if(operTag==0){
					List<Msg> msgList = mbPushMessage.getMsgList().getMsg();
					for (int i = 0; i < msgList.size(); i++) {
						Msg message = msgList.get(i);
						Map<String, String> map = new HashMap<String, String>();
						map.put("ID", message.getMsgID());
						map.put("info", message.getMsgInfo());
						map.put("name", message.getMsgName());
						map.put("type", message.getMsgType());
						list.add(map);
					}
				}
				break;
			}
			case VERSION_UPDATE_FINISH: {
				MbGetVersion mbGetVersion = (MbGetVersion) msg.obj;
				// Cleared so More_bussiness reads the intent extras instead of loading its fixed
				// page.
				Constants.organization_info = false;
				Intent installintent = new Intent(More_remind.this,
						More_bussiness.class);
				Bundle introducebundle = new Bundle();
				introducebundle.putString("info", mbGetVersion.getVersion()
						.getFileUrl());
				introducebundle.putString("flag", "installapk");
				introducebundle.putString("title", "版本更新");
				installintent.putExtras(introducebundle);
				startActivity(installintent);
				break;
			}
			}
		};
	};

	private class MyHandler extends android.os.Handler {
		private Handler uiHandler;

		public MyHandler(Handler uiHandler, android.os.Looper looper) {
			super(looper);
			this.uiHandler = uiHandler;
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case REMIND: {
				// Request body for mbPushMessage; params below adds system, device uuid and open
				// "1" for mbPushOpen.
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("CeinID", "10001");
				map.put("pwd", "123456");
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("CeinID", "10001");
				params.put("pwd", "123456");
				params.put("system", "a");
				params.put("uuid", HttpUtils.MMID(getApplicationContext()));
				params.put("open", "1");
				try {
					String response = HttpUtils.post("mbPushOpen", "", params);
					MbPushOpen mbPushOpen = new MbPushOpen(new JSONObject(
							response));
					// Messages are fetched only after mbPushOpen reports operTag 0. Other outcomes
					// and exceptions only log, and nothing is sent to uiHandler.
					if (mbPushOpen.getHeader().getOperTag() == 0.0) {
						String response1 = HttpUtils.post("mbPushMessage", "",
								map);
						MbPushMessage mbPushMessage = new MbPushMessage(
								new JSONObject(response1));
						Message mbmsg = new Message();
						mbmsg.obj = mbPushMessage;
						mbmsg.what = REMIND_FINISH;
						uiHandler.sendMessage(mbmsg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			case VERSION_UPDATE: {
				Map<String, Object> params = new HashMap<String, Object>();
				// Missing login values are sent as empty strings.
				params.put("CeinID", login_settings.getString("name", ""));
				params.put("pwd", login_settings.getString("password", ""));
				params.put("system", "android");
				params.put("version",
						Utils.getVerName(getApplicationContext()));
				try {
					String response = HttpUtils.post("mbGetVersion", "", params);
					MbGetVersion mbGetVersion = new MbGetVersion(new JSONObject(
							response));
					if (mbGetVersion.getHeader().getOperTag() == 0.0) {
						String fileurl = mbGetVersion.getVersion().getFileUrl();
						// A null or empty file URL is taken to mean the installed version is
						// already the latest.
						if (fileurl != null && !fileurl.equals("")) {
							Message mvmsg = new Message();
							mvmsg.obj = mbGetVersion;
							mvmsg.what = VERSION_UPDATE_FINISH;
							uiHandler.sendMessage(mvmsg);
						} else {
							Toast.makeText(getApplicationContext(), "当前是最新版本！",
									Toast.LENGTH_SHORT).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}

			}
		}
	}

	public class checkedButtonClick implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.togglebtn_2or3network: {
				// Each toggle writes its key with commit, which stores the value synchronously
				// before any side effect below runs.
				SharedPreferences.Editor edit = setting.edit();
				edit.putBoolean("network2gor3g", isChecked);
				edit.commit();
				if (isChecked) {
					// When enabled with a connection, a toast names the active network: wifi is
					// checked first, and the mobile message needs wifi off and a mobile
					// connection.
					if (NetWorkisConnect.isConnect(More_remind.this)) {
						if (NetWorkisConnect
								.CheckWifiNetworkState(More_remind.this)) {
							Toast.makeText(More_remind.this, "您现在正处于wifi网络状态",
									Toast.LENGTH_SHORT).show();
						} else if (!NetWorkisConnect
								.CheckWifiNetworkState(More_remind.this)
								&& NetWorkisConnect
										.Check2GOr3GNetworkState(More_remind.this)) {
							Toast.makeText(More_remind.this, "您现在正处于移动网络状态",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						NetWorkisConnect.isConnect(More_remind.this);
					}
				}
				break;
			}
			case R.id.togglebtn_wifi: {
				SharedPreferences.Editor edit = setting.edit();
				edit.putBoolean("wifi", isChecked);
				edit.commit();
				break;
			}
			case R.id.togglebtn_spush: {
				SharedPreferences.Editor edit = setting.edit();
				edit.putBoolean("push", isChecked);
				edit.commit();
				if (isChecked) {
					// Push work starts only if not already bound, using the API key from the
					// "com.baidu.lbsapi.API_KEY" meta-data entry. Switching off stops it only when
					// bound, so repeated toggles don't start or stop twice.
					if (!BaiduUtils.hasBind(getApplicationContext())) {
						PushManager.startWork(getApplicationContext(),
								0, BaiduUtils
										.getMetaValue(More_remind.this,
												"com.baidu.lbsapi.API_KEY"));
					}
				} else {
					if (BaiduUtils.hasBind(getApplicationContext())) {
						PushManager.stopWork(More_remind.this);
					}
				}
				break;
			}
			}
		}
	}

}
