/*
 * Signs the user in, either through the PhoneLogin screen or through third-party authorization
 * with ShareSDK followed by a server login. A button click sets otherNewLoginFlag and calls
 * otherLogin, which authorizes the chosen platform. The ShareSDK callbacks post to handleMessage
 * on the main thread, which fills the third_* fields and sends APILOGIN to MyHandler on a
 * background HandlerThread. MyHandler posts "mbApiLogin" and returns the parsed MbApiLogin to
 * uiHandler. uiHandler saves the session and profile, broadcasts the login, and then opens
 * BindingPhone or finishes with a result chosen by isIntentFlag. The third_* fields are written on
 * the main thread and read by the worker, so authorization must finish before APILOGIN is sent.
 */
package com.zalrovik.mycourse.zqb;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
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
import cn.sharesdk.wechat.friends.Wechat;

import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.MyApplication;
import com.zalrovik.mycloudclassroom.organzation.PersionCenterActivity;
import com.zalrovik.mycourse.Content;
import com.zalrovik.mycourse.qpf.More_activity;
import com.telmevia.classcloud.vo.MbApiLogin;
import com.telmevia.cloudclass.utils.HttpUtils;
import com.telmevia.cloudclass.utils.JsonUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Login extends Activity implements PlatformActionListener,
		Handler.Callback {
	
	private ProgressDialog mProgressDialog;
	/**
	 * APILOGIN is handled by MyHandler on the worker thread; APILOGIN_FINISH is handled by
	 * uiHandler on the main thread.
	 */
	private static final int APILOGIN = 102;
	private static final int APILOGIN_FINISH = 103;
	private Context mContext;
	/**
	 * Set in onCreate from the launching intent's action. An empty value means no result intent is
	 * set before finishing.
	 */
	private String isIntentFlag = "";

	private SharedPreferences settings;
	private LinearLayout btn_back; // 返回按钮
	private ImageView login_winxin; // 微信登录按钮
	private ImageView login_qq; // qq登录按钮
	private LinearLayout login_phone; // 用户名密码登录按钮
	private LinearLayout email_phone; // 邮箱登录头像建图片

	ButListener butlistener = new ButListener(); // 监听

	/**
	 * "22", "6" or "1", matching the button clicked; it is sent to the server as apiType and saved
	 * as "ologinname".
	 */
	private String otherNewLoginFlag = ""; // 三方登入图片建对应的标识

	private HandlerThread handlerThread;

	private MyHandler myHandler;
	// 消息通知
	private static final int MSG_ACTION_CCALLBACK = 2;

	private static final int MSG_CANCEL_NOTIFY = 3; 

	/**
	 * Created in a field initializer while the activity is being built on the main thread, so it
	 * is bound to the main looper and may touch views and dialogs.
	 */
	private Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case APILOGIN_FINISH:

				MbApiLogin mbapiLogin = (MbApiLogin) msg.obj;

				mProgressDialog.dismiss();

				// An OperTag of 0 means the server accepted the login; any other value shows the
				// header's OperDesc as a toast.
				if (mbapiLogin.getHeader().getOperTag() == 0) { // 恢复0的时候
																// 保存成功
					// 保存sessionid
					SharedPreferences sp = MyApplication.mContext.getSharedPreferences("yuntonghudong",MODE_PRIVATE);
					SharedPreferences.Editor localEditor1 = sp.edit();
					
					localEditor1.putString("PHPSESSID", "PHPSESSID="+mbapiLogin.getLogin()
						.getSid()+";Path=/");
					
					localEditor1.commit();
					// 保存这个用户的登入用户名和密码
					SharedPreferences.Editor localEditor = settings.edit();
					localEditor.putString("name",mbapiLogin.getLogin().getCeinID());
					localEditor.putString("password", mbapiLogin.getLogin().getPwd());
					localEditor.putString("ologinname", otherNewLoginFlag);
					// isotherLogin marks a third-party login; the phone-login button later
					// combines it with isbindphone to decide whether to ask for phone binding
					// first.
					localEditor.putBoolean("isotherLogin", true);
					localEditor.putBoolean("successLogin", true);
					
					localEditor.putString("headimg", mbapiLogin.getLogin().getHeadUrl());
					localEditor.putString("opwd", mbapiLogin.getLogin().getOpwd());
					localEditor.putString("nickname", mbapiLogin.getLogin().getNickName());
					localEditor.putString("orgCode", mbapiLogin.getLogin().getOrgCeinID());
					
					// Only the exact value "0" is stored as not signed in; any other string counts
					// as signed in.
					if(mbapiLogin.getLogin().getIsSign().equals("0")){//判断是否签到
						localEditor.putBoolean("isSignin", false);
					}else{
						localEditor.putBoolean("isSignin", true);
					}

					localEditor.commit();
					// The broadcast lets other screens refresh the avatar and nickname without
					// reading preferences.
					sendMyBroadcast(mContext, "android.intent.action.login", mbapiLogin.getLogin().getHeadUrl(), mbapiLogin.getLogin().getNickName(), true);
							
					// An empty phone means no phone is bound. BindingPhone uses request code 1002,
					// and onActivityResult finishes this activity when it returns RESULT_OK.
					if (mbapiLogin.getLogin().getPhone().toString().equals("")) {
						
						Intent it = new Intent(Login.this, BindingPhone.class);
						startActivityForResult(it, 1002);

					} else {
						
						// Each known caller flag gets RESULT_OK with an intent naming the caller's
						// class. With no flag the activity just finishes.
						if (isIntentFlag.equals("PersonalCentre")) {
							Intent intent = new Intent(Login.this, PersionCenterActivity.class);
							setResult(RESULT_OK, intent);
							finish();
						} else if(isIntentFlag.equals("Content")){
							Intent intent = new Intent(Login.this, Content.class);
							setResult(RESULT_OK, intent);
							finish();
						} else if(isIntentFlag.equals("More_activity")){
							Intent intent = new Intent(Login.this, More_activity.class);
							setResult(RESULT_OK, intent);
							finish();
						} else  {
							finish();
						}
					}

				} else {

					Toast.makeText(Login.this, mbapiLogin.getHeader().getOperDesc(), Toast.LENGTH_SHORT).show();

				}

				break;
			}
		}

	};
	
	/**
	 * setPackage keeps the broadcast inside this app; the extras carry the same headimg, nickname
	 * and successLogin values that were just saved.
	 */
	public void sendMyBroadcast(Context context,String action,String headimg,String name,boolean islogin) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.setPackage(context.getPackageName());
        intent.putExtra("headimg", headimg); 
        intent.putExtra("nickname", name); 
        intent.putExtra("successLogin", islogin); 
        context.sendBroadcast(intent);
    } 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.newlogin);
		mContext = this;
		// The "Login" file is also read by LoginAndOrg for isFirst, name, password and orgCode.
		settings = getApplicationContext().getSharedPreferences("Login", Context.MODE_PRIVATE);
		
		
		// 申请新线程
		handlerThread = new HandlerThread("thread");
		// 注册线程
		handlerThread.start();
		
		// The network request must not run on the main thread, so MyHandler runs on
		// handlerThread's looper and reports back through uiHandler.
		myHandler = new MyHandler(uiHandler, handlerThread.getLooper());
				
		// 进度条
		mProgressDialog = ProgressDialog.show(Login.this,"","正在登录，请稍等...");
		mProgressDialog.setCancelable(true);
		mProgressDialog.dismiss();

		// 初始化
		btn_back = (LinearLayout) super.findViewById(R.id.login_btn_back);
		login_winxin = (ImageView) super.findViewById(R.id.login_winxin);
		login_qq = (ImageView) super.findViewById(R.id.login_qq);
		login_phone = (LinearLayout) super.findViewById(R.id.login_phone);
		email_phone = (LinearLayout) super.findViewById(R.id.email_phone);

		// 绑定监听
		btn_back.setOnClickListener(butlistener);
		login_winxin.setOnClickListener(butlistener);
		login_qq.setOnClickListener(butlistener);
		login_phone.setOnClickListener(butlistener);
		email_phone.setOnClickListener(butlistener);
		btn_back.setOnClickListener(butlistener);

		SharedPreferences.Editor localEditor = settings.edit();
		// Clearing isFirst makes LoginAndOrg skip its More_help screen on later starts.
		localEditor.putBoolean("isFirst", false);// 用户第一次进入软件时使用，用来记录是否是第一次进入软件
		localEditor.commit();
		
		// Any other action leaves isIntentFlag empty, which leads to the plain finish() branches.
		if(getIntent().getAction()!=null){
			if (getIntent().getAction().equals("PersonalCentre")) {
				isIntentFlag = "PersonalCentre";
			}else if(getIntent().getAction().equals("Content")){
				isIntentFlag = "Content";
			}else if(getIntent().getAction().equals("More_activity")){
				isIntentFlag = "More_activity";
			}
		}

	}
	
	/**
	 * 提示绑定手机号的dialog框
	 */
	private static Dialog exitDialog;


	/**
	 * Reuses the static dialog only when it is hidden and owned by this activity; otherwise it
	 * builds a new one. Both buttons null the field, so the next call rebuilds it.
	 */
	private void showexitDialog() {
		if (exitDialog != null && !exitDialog.isShowing() && exitDialog.getOwnerActivity() == Login.this) {
			exitDialog.show();
		} else {
			exitDialog = new Dialog(Login.this);
			exitDialog.setOwnerActivity(Login.this);

			View view = getLayoutInflater().inflate(R.layout.more_hint_dialog,null);
			TextView content = (TextView) view.findViewById(R.id.dialog_content);
			content.setText(" 请您先绑定手机号");
			Button ok = (Button) view.findViewById(R.id.ok);
			ok.setText("绑定手机号");
			Button cancel = (Button) view.findViewById(R.id.cancel);

			exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			exitDialog.setContentView(view);

			if (!exitDialog.isShowing())
				exitDialog.show();

			ok.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					
					exitDialog.dismiss();
					Intent it = new Intent(Login.this, BindingPhone.class);
					startActivityForResult(it, 1002);
					exitDialog = null;
					finish();
				}
			});

			cancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					exitDialog.dismiss();
					exitDialog = null;
				}
			});

		}
	}
	/**
	 * Only RESULT_OK is handled. Code 1001 (PhoneLogin) maps isIntentFlag to a result the same way
	 * as the server-login path, and 1002 (BindingPhone) just finishes.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK){
			switch (requestCode) {
				case 1001:
					if(isIntentFlag.equals("PersonalCentre")){
						Intent intent = new Intent(Login.this, PersionCenterActivity.class);
						setResult(RESULT_OK, intent);
						finish();
					}else if(isIntentFlag.equals("Content")){
						Intent intent = new Intent(Login.this, Content.class);
						setResult(RESULT_OK, intent);
						finish();
					} else if(isIntentFlag.equals("More_activity")){
						Intent intent = new Intent(Login.this, More_activity.class);
						setResult(RESULT_OK, intent);
						finish();
					} else  {
						finish();
					}
					
					break;
				case 1002:
					
					finish();
					break;
	
			}
		}
	}



	// 监听类
	public class ButListener implements View.OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.login_btn_back: // 只关闭当前活动
				Login.this.finish();
				break;
			case R.id.login_winxin:
				// The same code is kept for the server request and passed to otherLogin to pick
				// the platform.
				otherNewLoginFlag = "22";
				otherLogin("22");
				break;
			case R.id.login_qq:
				otherNewLoginFlag = "6";
				otherLogin("6");
				break;
			case R.id.login_phone: // 手机登入
					// Goes straight to PhoneLogin unless a previous third-party login succeeded
					// without a bound phone. For example, successLogin true, isotherLogin true and
					// isbindphone false show the bind dialog instead.
					boolean issuccessLogin = settings.getBoolean("successLogin", false);
					boolean isotherLogin = settings.getBoolean("isotherLogin",false);
					boolean isbindphone = settings.getBoolean("isbindphone",false);
					
					if(issuccessLogin){
						if(isotherLogin){
							if(isbindphone){//判断绑定
								Intent it = new Intent(Login.this, PhoneLogin.class);
								startActivityForResult(it, 1001);
							}else{
								showexitDialog();//绑定手机号
							}
						}else{
							Intent it = new Intent(Login.this, PhoneLogin.class);
							startActivityForResult(it, 1001);
						}
					}else{
						Intent it = new Intent(Login.this, PhoneLogin.class);
						startActivityForResult(it, 1001);
					}
					
				break;
			case R.id.email_phone://第三方登入 (新浪微博: 邮箱/手机账号)
				otherNewLoginFlag = "1";
				otherLogin("1");
				break;
			}
		}

	}
	
	// 初始化ShareSDK
	public void initShareSDK() {
		ShareSDK.initSDK(this);
	}

	// 第三方平台授权
	public void otherLogin(String flag) {
		
		// The SDK is initialised on every authorization and stopped in onDestroy.
		initShareSDK();  
		Platform pf = null;
		if(flag.equals("1")){
			pf = ShareSDK.getPlatform(Login.this, SinaWeibo.NAME);
		} else if(flag.equals("6")){
			pf = ShareSDK.getPlatform(Login.this, QZone.NAME);
		} else if(flag.equals("22")){
			pf = ShareSDK.getPlatform(Login.this, Wechat.NAME);
		}
		
		// removeAccount drops any cached authorization so the user authorizes again.
		// showUser(null) asks for the current user's profile, and its outcome arrives through
		// onComplete, onError or onCancel.
		pf.SSOSetting(true);
		pf.setPlatformActionListener(Login.this);
		pf.getDb().removeAccount();
		
		pf.showUser(null);
	}

	private String third_userid = "";
	private String third_icon = "";
	private String third_username = "";
	private String third_gender = "";
	private String third_birthday = "";
	private String third_json = "";
	private String third_PlatformNname = "";

	/**
	 * Reached through UIHandler on the main thread. arg1 of MSG_ACTION_CCALLBACK is 1 for success,
	 * 2 for error and 3 for cancel, set by the three listener callbacks.
	 */
	public boolean handleMessage(Message msg) {
		int what = msg.what;
		switch (what) {
		case MSG_CANCEL_NOTIFY: {
			NotificationManager nm = (NotificationManager) msg.obj;
			if (nm != null) {
				nm.cancel(msg.arg1);
			}
		}
			break;
		case MSG_ACTION_CCALLBACK: { // 第三方授权消息
			switch (msg.arg1) {
			case 1: { // 成功
				this.showNotification(2000, "授权成功！");
				Platform pf = (Platform) msg.obj;

				Toast.makeText(getApplicationContext(), "授权成功！", Toast.LENGTH_SHORT).show();
				
				

				// 获取用户的uid
				third_userid = pf.getDb().getUserId();
				// 用户名字
				third_username = pf.getDb().getUserName();
				// 用户头像的url
				third_icon = pf.getDb().getUserIcon();
				// 用户性别
				third_gender = pf.getDb().getUserGender();
				
				// Maps the platform gender to the server's codes: "f" gives "1", "m" gives "0",
				// and anything else, such as "", gives "2".
				if (third_gender.equals("f")) {
					third_gender = "1";
				} else if (third_gender.equals("m")) {
					third_gender = "0";
				} else {
					third_gender = "2";
				}

				third_PlatformNname = pf.getDb().getPlatformNname();

				// Only the nickname, icon and gender go into the apiData JSON; the user id and
				// platform name are sent as separate fields by MyHandler.
				HashMap<String, Object> other_map = new HashMap<String, Object>();
				other_map.put("nickname", third_username);
				other_map.put("profileImage", third_icon);
				other_map.put("gender", third_gender);

				JsonUtils jsonUtils = new JsonUtils();
				third_json = jsonUtils.fromHashMap(other_map);

				// The worker reads third_userid, third_PlatformNname and third_json set just
				// above, so this send must come after them.
				myHandler.sendEmptyMessage(APILOGIN);
				

			}
			break;
			case 2: { // 失败
				// 根据异常类型提示
				String expName = msg.obj.getClass().getSimpleName();
				if ("WechatClientNotExistException".equals(expName)
						|| "WechatTimelineNotSupportedException".equals(expName)) {
					this.showNotification(2000,
							getString(cn.sharesdk.R.string.wechat_client_inavailable));
				} else if ("GooglePlusClientNotExistException".equals(expName)) {
					this.showNotification(2000,
							getString(cn.sharesdk.R.string.google_plus_client_inavailable));
				} else if ("QQClientNotExistException".equals(expName)) {
					this.showNotification(2000,
							getString(cn.sharesdk.R.string.qq_client_inavailable));
				} else {
					this.showNotification(2000, "授权失败");
				}
			}
			break;
			case 3: { // 取消
				this.showNotification(2000, "取消授权！");
			}
			break;
			}
		}
			break;
		}
		return false;
	}

	// 取消
	public void onCancel(Platform platform, int action) {
		// The SDK may call back off the main thread, so each callback packs its outcome into a
		// Message and UIHandler delivers it to handleMessage.
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = platform;
		UIHandler.sendMessage(msg, this);
	}

	// 完成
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

	// 错误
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

	// 停止授权
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);
		handlerThread.quit();
	}

	private void showNotification(long cancelTime, String text) {
		try {
			Context app = getApplicationContext();
			NotificationManager nm = (NotificationManager) app
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// A fixed id makes each new notification replace the previous one, and the delayed
			// cancel can target it.
			final int id = 165191050;
			nm.cancel(id);
			long when = System.currentTimeMillis();
			PendingIntent pi = PendingIntent.getActivity(app, 0, new Intent(),
					0);
			Notification notification = new Notification.Builder(app)
					.setSmallIcon(com.viewpagerindicator.R.drawable.ic_launcher).setTicker(text).setWhen(when)
					.setContentTitle("sharesdk test").setContentText(text).setContentIntent(pi).build();
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			nm.notify(id, notification);

			// Callers pass 2000, so MSG_CANCEL_NOTIFY reaches handleMessage after two seconds and
			// cancels this id.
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

			case APILOGIN:
				// Builds the mbApiLogin request from the fields filled by handleMessage, plus a
				// device identifier and the fixed system name.
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("apiSecret", third_userid);// 第三方的id
				map.put("apiType", otherNewLoginFlag);// 第三方的标识
				map.put("apiName", third_PlatformNname);// 第三方平台名
				map.put("uuCode",HttpUtils.MMID(getApplicationContext()));// 手机标识
				map.put("system", "android");
				map.put("apiData", third_json);// 第三方传回来的数据

				try {
					// Any failure in the request or in parsing the reply is reported by a toast
					// posted through uiHandler, so it is shown from the main looper.
					String soapObject = HttpUtils.post("mbApiLogin", "", map);
					MbApiLogin mbApiNewLogin = new MbApiLogin(new JSONObject(
							soapObject));
					Message mes = new Message();
					mes.obj = mbApiNewLogin;
					mes.what = APILOGIN_FINISH;
					uiHandler.sendMessage(mes);

				} catch (Exception e) {
					e.printStackTrace();
					uiHandler.post(new Runnable() {
						public void run() {
							Toast.makeText(getApplicationContext(), "登录失败，请稍后重试！", Toast.LENGTH_SHORT).show();
						}
					});
				}

				break;
			}
		}
	}
}
