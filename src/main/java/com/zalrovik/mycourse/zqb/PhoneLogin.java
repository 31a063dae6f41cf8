/*
 * Signs a user in with account and password, or through a third-party platform's authorization,
 * then saves the returned session and profile in shared preferences, broadcasts the login and
 * finishes. Clicks on the main thread post LOGIN to MyHandler, which runs on a background
 * HandlerThread, makes the HTTP post and sends LOGIN_FINISH or Toast_info back to uiHandler on the
 * main thread. For third-party login, otherLogin asks ShareSDK for the user's profile. Its
 * listener callbacks are routed through UIHandler into handleMessage, which on success fills the
 * third_ fields and triggers APILOGIN. The background handler reads nameStr, passwordStr and the
 * third_ fields written on the main thread, so they are set before each message is posted.
 */
package com.zalrovik.mycourse.zqb;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.MyApplication;
import com.zalrovik.mycloudclassroom.view.CustomProgressDialog;
import com.telmevia.classcloud.vo.MbApiLogin;
import com.telmevia.classcloud.vo.MbLogin;
import com.telmevia.cloudclass.utils.HttpUtils;
import com.telmevia.cloudclass.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Acts as the ShareSDK listener for authorization outcomes and as the Handler.Callback that
 * UIHandler uses to hand those outcomes back to handleMessage below.
 */
public class PhoneLogin extends Activity implements
		PlatformActionListener, Handler.Callback {
	private Button btn_back;
	private ImageView rememberPass;
	private LinearLayout rememberPass_layout;
	private EditText name;
	private EditText password;
	private Button login;
	private TextView forgotPass;
	/**
	 * Supplies the looper that MyHandler runs on; it is started in onCreate and quit in onDestroy.
	 */
	private HandlerThread handlerThread;
	private MyHandler myHandler;

	private Context mContext;

	private String nameStr;
	private String passwordStr;
	/**
	 * Remember-password flag: loaded in onCreate, flipped by either the checkbox image or its
	 * surrounding layout, and written back only after a successful account login.
	 */
	private Boolean isRe_pwd = false;
	/**
	 * The "Login" preferences file: it prefills the fields, supplies orgCode for third-party login
	 * and receives the profile after success.
	 */
	private SharedPreferences settings;

	private CustomProgressDialog mProgressDialog;

	/**
	 * What codes for handleMessage (the Callback), which receives ShareSDK outcomes and
	 * notification cancels.
	 */
	private static final int MSG_ACTION_CCALLBACK = 2;
	private static final int MSG_CANCEL_NOTIFY = 3;

	/**
	 * Codes shared by MyHandler (requests LOGIN, APILOGIN) and uiHandler (results LOGIN_FINISH,
	 * APILOGIN_FINISH).
	 */
	private static final int LOGIN = 100;
	private static final int LOGIN_FINISH = 101;
	private static final int APILOGIN = 102;
	private static final int APILOGIN_FINISH = 103;

	/**
	 * Message carrying a CharSequence in obj to show as a toast; it also closes the progress
	 * dialog.
	 */
	private static final int Toast_info = 800;

	ButListener butlistener = new ButListener();
	/**
	 * Platform code set by otherLogin. It is reused in handleMessage to look up the same platform,
	 * sent as apiType, and saved as ologinname.
	 */
	private String otherLoginFlag = "";

	// 刷新UI界面
	private Handler uiHandler = new Handler() {
		// Runs on the main thread because the Handler is built in a field initializer of the
		// activity, so it can touch views, toasts and preferences.
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case LOGIN_FINISH: {
				MbLogin mbLogin = (MbLogin) msg.obj;
				// An operTag of 0 marks success.
				if ((int) mbLogin.getHeader().getOperTag() == 0) {
					MbLogin mbLoginResult = (MbLogin) msg.obj;

					// Two preference files are written: the session cookie goes to "yuntonghudong"
					// through the application context, and the profile goes to settings.
					SharedPreferences.Editor settingsEditor = settings.edit();
					SharedPreferences preferences = (SharedPreferences) MyApplication.mContext
							.getSharedPreferences("yuntonghudong", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					// Stored in cookie form, e.g. a sid of abc becomes "PHPSESSID=abc;Path=/".
					editor.putString("PHPSESSID",
							"PHPSESSID="
									+ mbLoginResult.getLogin().getSid() + ";Path=/");
					editor.commit();
					
					// The saved name is the CeinID returned by the server, not the typed text,
					// while the password is the typed text. Both are saved whatever isRe_pwd is;
					// the saved isRe_pwd decides on the next onCreate whether the password gets
					// prefilled.
					settingsEditor.putString("name", mbLoginResult.getLogin().getCeinID());
					settingsEditor.putString("password", password.getText()
							.toString());
					settingsEditor.putBoolean("isotherLogin", false);
					settingsEditor.putBoolean("successLogin", true);
					settingsEditor.putString("headimg", mbLoginResult.getLogin()
							.getHeadUrl());
					settingsEditor.putString("nickname", mbLoginResult.getLogin()
							.getNickName());
					settingsEditor.putString("orgCode", mbLoginResult.getLogin()
							.getOrgCeinID());
					settingsEditor.putBoolean("isRe_pwd", isRe_pwd);
					// An isSign of "0" maps to false and any other value to true.
					settingsEditor.putBoolean(
							"isSignin",
							mbLoginResult.getLogin().getIsSign().equals("0") ? false
									: true);
					settingsEditor.commit();

					sendMyBroadcast(mContext, "android.intent.action.login",
							mbLoginResult.getLogin().getHeadUrl(), 
							mbLoginResult.getLogin().getNickName(), true);

					Intent intent = new Intent(PhoneLogin.this, Login.class);
					// Hands RESULT_OK back to the activity that started this one before finishing.
					setResult(RESULT_OK, intent);

					finish();

				} else {
					Toast.makeText(PhoneLogin.this,
							mbLogin.getHeader().getOperDesc(),
							Toast.LENGTH_SHORT).show();
				}
				// Closes the progress dialog opened by the login click on both success and
				// failure.
				CustomProgressDialog.closeDialog(PhoneLogin.this);
				break;
			}

			// Third-party result: the saved password is the one the server returns, and
			// isotherLogin with ologinname records which platform was used. isRe_pwd is not
			// written and no result is set before finish.
			case APILOGIN_FINISH: {
				MbApiLogin mbapiLogin = (MbApiLogin) msg.obj;
				if ((int) mbapiLogin.getHeader().getOperTag() == 0) {
					Toast.makeText(PhoneLogin.this,
							mbapiLogin.getHeader().getOperDesc(),
							Toast.LENGTH_SHORT).show();

					SharedPreferences.Editor settingsEditor = settings.edit();
					settingsEditor.putString("name", mbapiLogin.getLogin()
							.getCeinID());
					settingsEditor.putString("password", mbapiLogin.getLogin()
							.getPwd());
					settingsEditor.putString("ologinname", otherLoginFlag);
					settingsEditor.putBoolean("isotherLogin", true);
					settingsEditor.putBoolean("successLogin", true);
					settingsEditor.putString("headimg", mbapiLogin.getLogin()
							.getHeadUrl());
					settingsEditor.putString("nickname", mbapiLogin.getLogin()
							.getNickName());
					settingsEditor.putString("orgCode", mbapiLogin.getLogin()
							.getOrgCeinID());
					settingsEditor.commit();

					sendMyBroadcast(mContext, "android.intent.action.login",
							mbapiLogin.getLogin().getHeadUrl(), mbapiLogin
									.getLogin().getNickName(), true);
					finish();

				} else {
					Toast.makeText(PhoneLogin.this,
							mbapiLogin.getHeader().getOperDesc(),
							Toast.LENGTH_SHORT).show();
				}
				CustomProgressDialog.closeDialog(PhoneLogin.this);
				break;
			}

			// Reached for server-side failures and exceptions from the background thread.
			case Toast_info: {
				Toast.makeText(getApplicationContext(), (CharSequence) msg.obj, Toast.LENGTH_SHORT)
						.show();
				CustomProgressDialog.closeDialog(PhoneLogin.this);
				break;
			}
			}
		}
	};

	/**
	 * Third-party profile values filled in handleMessage on authorization success and read by
	 * MyHandler for APILOGIN.
	 */
	private String third_userid = "";
	private String third_icon = "";
	private String third_username = "";
	private String third_gender = "";
	private String third_birthday = "";
	private String third_json = "";
	private String third_PlatformNname = "";

	/**
	 * Sends an implicit broadcast with the given action; receivers read the headimg, nickname and
	 * successLogin extras.
	 */
	public void sendMyBroadcast(Context context, String action, String headimg,
			String name, boolean islogin) {
		Intent intent = new Intent();
		intent.setAction(action);
		intent.putExtra("headimg", headimg);
		intent.putExtra("nickname", name);
		intent.putExtra("successLogin", islogin);
		context.sendBroadcast(intent);
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login);
		mContext = this;

		settings = getApplicationContext().getSharedPreferences("Login",
				Context.MODE_PRIVATE);
		// The thread is started before getLooper, which waits until the looper exists, so
		// MyHandler is built on a live looper.
		handlerThread = new HandlerThread("thread");
		handlerThread.start();
		myHandler = new MyHandler(uiHandler, handlerThread.getLooper());

		btn_back = (Button) super.findViewById(R.id.login_btn_back);
		rememberPass = (ImageView) super.findViewById(R.id.rememberPass_img);
		rememberPass_layout = (LinearLayout) super
				.findViewById(R.id.rememberPass_layout);
		rememberPass_layout.setOnClickListener(butlistener);
		rememberPass.setOnClickListener(butlistener);
		btn_back.setOnClickListener(butlistener);

		name = (EditText) super.findViewById(R.id.name);
		name.setFocusable(true);
		name.requestFocus();
		// Schedules the soft keyboard for the name field about one second later on a Timer thread.
		autoPopupKeyBoard();
		password = (EditText) super.findViewById(R.id.password);
		login = (Button) super.findViewById(R.id.login);
		forgotPass = (TextView) super.findViewById(R.id.forgotPass);

		login.setOnClickListener(butlistener);
		forgotPass.setOnClickListener(butlistener);
		super.findViewById(R.id.register).setOnClickListener(butlistener);

		// The name is always prefilled; the password only when remember-password was saved as on.
		isRe_pwd = settings.getBoolean("isRe_pwd", false);
		if (isRe_pwd) {
			rememberPass.setBackgroundResource(R.drawable.duigou_pwd_sel);
			name.setText(settings.getString("name", ""));
			password.setText(settings.getString("password", ""));
		} else {
			name.setText(settings.getString("name", ""));
			rememberPass.setBackgroundResource(R.drawable.duigou_pwd_nor);
		}
	}

	public void initShareSDK() {
		ShareSDK.initSDK(this);
	}

	/**
	 * Only the codes "1", "6", "2" and "5" select a platform here; the flag is stored first so
	 * handleMessage can resolve the same platform later.
	 */
	public void otherLogin(String flag) {// 点击三方登录的方法
		initShareSDK();
		otherLoginFlag = flag;
		Platform pf = null;

		if (flag.equals("1")) {
			pf = ShareSDK.getPlatform(this, SinaWeibo.NAME);
		} else if (flag.equals("6")) {
			pf = ShareSDK.getPlatform(this, QZone.NAME);
		} else if (flag.equals("2")) {
			pf = ShareSDK.getPlatform(this, TencentWeibo.NAME);
		} else if (flag.equals("5")) {
			pf = ShareSDK.getPlatform(this, Wechat.NAME);
		}

		// Enables single sign-on and registers this activity as the listener. Removing the stored
		// account forces a fresh authorization, and showUser(null) then fetches the authorized
		// user's own profile, with the outcome arriving in onComplete, onError or onCancel.
		pf.SSOSetting(true);
		pf.setPlatformActionListener(this);
		// 清除旧授权后获取用户资料
		pf.getDb().removeAccount();
		pf.showUser(null);
	}

	// 处理操作结果
	@Override
	public boolean handleMessage(Message msg) {
		// Runs when UIHandler delivers a message built by the listener callbacks or by
		// showNotification. arg1 is 1 for success, 2 for error and 3 for cancel.
		switch (msg.what) {
		case MSG_ACTION_CCALLBACK: {
			switch (msg.arg1) {
			case 1: {
				showNotification(2000, "Auth successfully");
				// The platform is looked up again from otherLoginFlag instead of being read from
				// msg.obj.
				Platform pf = null;
				if (otherLoginFlag.equals("1")) {
					pf = ShareSDK.getPlatform(this, SinaWeibo.NAME);
				} else if (otherLoginFlag.equals("6")) {
					pf = ShareSDK.getPlatform(this, QZone.NAME);
				} else if (otherLoginFlag.equals("2")) {
					pf = ShareSDK.getPlatform(this, TencentWeibo.NAME);
				} else if (otherLoginFlag.equals("5")) {
					pf = ShareSDK.getPlatform(this, Wechat.NAME);
				}
				Toast.makeText(getApplicationContext(), "授权成功！", Toast.LENGTH_SHORT).show();
				Log.e("sharesdk use_name", pf.getDb().getUserName());
				Log.e("sharesdk use_icon", pf.getDb().getUserIcon());
				Log.e("sharesdk use_Gender", pf.getDb().getUserGender());
				Log.e("sharesdk time", pf.getDb().getExpiresTime() + toString());
				Log.e("sharesdk PlatformNname", pf.getDb().getPlatformNname());
				// 拿到三方id，昵称，头像，性别信息
				third_userid = pf.getDb().getUserId();
				third_icon = pf.getDb().getUserIcon();
				third_username = pf.getDb().getUserName();
				third_gender = pf.getDb().getUserGender();
				// Gender code sent to the server: "f" becomes "1", "m" becomes "0", and anything
				// else, including an empty value, becomes "2".
				if (third_gender.equals("f")) {
					third_gender = "1";
				} else if (third_gender.equals("m")) {
					third_gender = "0";
				} else {
					third_gender = "2";
				}
				third_PlatformNname = pf.getDb().getPlatformNname();
				// Bundled into JSON for apiData; birthday is included as whatever third_birthday
				// currently holds.
				HashMap<String, Object> other_map = new HashMap<String, Object>();
				other_map.put("nickname", third_username);
				other_map.put("profileImage", third_icon);
				other_map.put("gender", third_gender);
				other_map.put("birthday", third_birthday);

				JsonUtils jsonUtils = new JsonUtils();
				third_json = jsonUtils.fromHashMap(other_map);
				Log.e("third_json", third_json);
				// 获取成功后直接登陆
				new Thread(new Runnable() {
					@Override
					public void run() {
						myHandler.sendEmptyMessage(APILOGIN);
					}
				}).start();

			}
				break;
			case 2: {
				// 失败
				String expName = msg.obj.getClass().getSimpleName();
				if ("WechatClientNotExistException".equals(expName)
						|| "WechatTimelineNotSupportedException"
								.equals(expName)) {
					showNotification(2000,
							getString(cn.sharesdk.R.string.wechat_client_inavailable));
				} else if ("GooglePlusClientNotExistException".equals(expName)) {
					showNotification(2000,
							getString(cn.sharesdk.R.string.google_plus_client_inavailable));
				} else if ("QQClientNotExistException".equals(expName)) {
					showNotification(2000,
							getString(cn.sharesdk.R.string.qq_client_inavailable));
				} else {
					showNotification(2000, "Auth unsuccessfully");
				}
				Toast.makeText(getApplicationContext(), "授权失败！", Toast.LENGTH_SHORT).show();
			}
				break;
			case 3: {
				// 取消
				showNotification(2000, "Cancel authorization");
				Toast.makeText(getApplicationContext(), "取消授权！", Toast.LENGTH_SHORT).show();
			}
				break;
			}
		}
			break;
		// Cancels the notification that showNotification scheduled; obj holds the manager and arg1
		// the notification id.
		case MSG_CANCEL_NOTIFY: {
			NotificationManager nm = (NotificationManager) msg.obj;
			if (nm != null) {
				nm.cancel(msg.arg1);
			}
		}
			break;
		}
		return false;
	}

	// 取消授权
	@Override
	public void onCancel(Platform platform, int action) {
		// Each listener callback only packs its outcome into a message: arg1 is the outcome code
		// and arg2 the action. UIHandler delivers it to handleMessage with this as the callback.
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);

	}

	// 授权成功
	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		JsonUtils jsonUtils = new JsonUtils();
		jsonUtils.fromHashMap(res);

		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	// 授权失败
	@Override
	public void onError(Platform platform, int action, Throwable t) {
		t.printStackTrace();
		t.getMessage();

		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = t;
		UIHandler.sendMessage(msg, this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);
		handlerThread.quit();
	}

	// 显示授权结果通知，并在指定时间后取消
	private void showNotification(long cancelTime, String text) {
		try {
			Context app = getApplicationContext();
			NotificationManager nm = (NotificationManager) app
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// A fixed id, 2147483647 / 13 + 1 = 165191050. Cancelling it first means a new notice
			// replaces the previous one.
			final int id = Integer.MAX_VALUE / 13 + 1;
			nm.cancel(id);

			long when = System.currentTimeMillis();
			PendingIntent pi = PendingIntent
					.getActivity(app, 0, new Intent(), 0);
			Notification notification = new Notification.Builder(app)
					.setSmallIcon(com.viewpagerindicator.R.drawable.ic_launcher).setTicker(text).setWhen(when)
					.setContentTitle("sharesdk test").setContentText(text).setContentIntent(pi).build();
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			nm.notify(id, notification);

			// With the 2000 used by every caller, MSG_CANCEL_NOTIFY removes the notice after two
			// seconds.
			if (cancelTime > 0) {
				Message msg = new Message();
				msg.what = MSG_CANCEL_NOTIFY;
				msg.obj = nm;
				msg.arg1 = id;
				UIHandler.sendMessageDelayed(msg, cancelTime, this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A single listener serves every clickable view. The remember-password image and its layout
	 * toggle the flag and icon in the same way.
	 */
	public class ButListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.forgotPass: {
				Intent intent_forgotPass = new Intent(PhoneLogin.this,
						findPassword.class);
				intent_forgotPass.putExtra("activity", "findpassword");
				startActivity(intent_forgotPass);
				break;
			}
			case R.id.login_btn_back:
				finish();
				break;
			case R.id.register:
				startActivity(new Intent(PhoneLogin.this, Register.class));
				break;
			case R.id.rememberPass_img:
				if (isRe_pwd) {
					isRe_pwd = false;
					rememberPass
							.setBackgroundResource(R.drawable.duigou_pwd_nor);
				} else {
					isRe_pwd = true;
					rememberPass
							.setBackgroundResource(R.drawable.duigou_pwd_sel);
				}
				break;
			case R.id.rememberPass_layout:
				if (isRe_pwd) {
					isRe_pwd = false;
					rememberPass
							.setBackgroundResource(R.drawable.duigou_pwd_nor);
				} else {
					isRe_pwd = true;
					rememberPass
							.setBackgroundResource(R.drawable.duigou_pwd_sel);
				}
				break;
			case R.id.login:
				// The dialog opens before validation. Empty input closes it after one second
				// through autoDismissDialog; otherwise uiHandler closes it when the result or
				// error arrives.
				CustomProgressDialog.createDialog(PhoneLogin.this);
				// Copied into fields here because MyHandler reads them on the background thread
				// instead of reading the views.
				nameStr = name.getText().toString();
				passwordStr = password.getText().toString();

				if (nameStr.equals("")) {
					Toast.makeText(getApplicationContext(), "账号不能为空！",
							Toast.LENGTH_SHORT).show();
					autoDismissDialog();
				} else if (passwordStr.equals("")) {
					Toast.makeText(getApplicationContext(), "密码不能为空！",
							Toast.LENGTH_SHORT).show();
					autoDismissDialog();
				} else {

					myHandler.sendEmptyMessage(LOGIN);
				}
				break;
			}

		}

	}

	/**
	 * Runs on handlerThread's looper, so the blocking HTTP calls stay off the main thread. Results
	 * go to the uiHandler passed in.
	 */
	private class MyHandler extends Handler {
		private Handler uiHandler;

		public MyHandler(Handler uiHandler, Looper lo) {
			super(lo);
			this.uiHandler = uiHandler;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 普通登录
			case LOGIN:

				Map<String, Object> map = new HashMap<String, Object>();
				map.put("CeinID", nameStr);// 用户名
				map.put("pwd", passwordStr);// 密码
				map.put("uuCode", HttpUtils.MMID(getApplicationContext()));// 设备id
				map.put("system", "android");// 平台
				try {
					// The response is parsed as JSON; a network or parse failure falls into the
					// catch and shows the generic retry toast.
					String soapObject = HttpUtils.post("mbLogin", "", map);
					MbLogin mbLogin = new MbLogin(new JSONObject(soapObject));

					// On success the whole MbLogin goes to the main thread; otherwise only the
					// operDesc text goes as a toast.
					if (mbLogin.getHeader().getOperTag() == 0) {
						Message mes = new Message();
						mes.obj = mbLogin;
						mes.what = LOGIN_FINISH;
						uiHandler.sendMessage(mes);
					} else {
						Message message = new Message();
						message.obj = mbLogin.getHeader().getOperDesc();
						message.what = Toast_info;
						uiHandler.sendMessage(message);
					}

				} catch (Exception e) {
					e.printStackTrace();
					uiHandler.sendMessage(uiHandler.obtainMessage(Toast_info, "登录失败，请稍后重试！"));
				}
				break;
			// 三方登录
			case APILOGIN:
				Map<String, Object> apimap = new HashMap<String, Object>();
				apimap.put("apiSecret", third_userid);// 三方编码标识
				apimap.put("apiType", otherLoginFlag);// 三方登录标识
				apimap.put("apiName", third_PlatformNname);// 三方平台名称
				apimap.put("uuCode", HttpUtils.MMID(getApplicationContext()));// 设备id
				apimap.put("system", "android");// 平台
				// The organization code comes from the last successful login, or the empty string
				// if none was saved.
				apimap.put("orgCeinID", settings.getString("orgCode", ""));
				apimap.put("apiData", third_json);
				apimap.put("apiData.nickname", third_username);
				apimap.put("apiData.profileImage", third_icon);
				apimap.put("apiData.gender", third_gender);
				try {
					String soapObject = HttpUtils
							.post("mbApiLogin",
									" http://api.example/services-v1.0.3.php/mbApiLogin",
									apimap);
					MbApiLogin mbApiLogin = new MbApiLogin(new JSONObject(
							soapObject));
					// The result is posted whatever its operTag; APILOGIN_FINISH checks the tag on
					// the main thread.
					Message mes = new Message();
					mes.obj = mbApiLogin;
					mes.what = APILOGIN_FINISH;
					uiHandler.sendMessage(mes);
				} catch (Exception e) {
					e.printStackTrace();
					uiHandler.sendMessage(uiHandler.obtainMessage(Toast_info, "登录失败，请稍后重试！"));
				}

				break;
			}
		}
	}

	/**
	 * Each call creates its own Timer, which runs the task once after 990 ms.
	 */
	public void autoPopupKeyBoard() {
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// 自动弹出输入法
				InputMethodManager imm = (InputMethodManager) name
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(name, 0);
			}
		}, 990);
	}

	/**
	 * Closes the progress dialog 1000 ms later from a Timer thread; it is used when validation
	 * rejects the input.
	 */
	public void autoDismissDialog() {
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				CustomProgressDialog.closeDialog(PhoneLogin.this);
			}
		}, 1000);
	}

}
