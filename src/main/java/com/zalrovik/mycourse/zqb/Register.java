/*
 * Runs a sign-up screen: it checks the phone number, user name, password and verification code
 * entered, then makes the verify-code and register HTTP requests on a background HandlerThread.
 * Click handlers copy input into fields and send a message code to MyHandler. MyHandler reads
 * those fields on the worker thread, posts the request, and sends the parsed reply to uiHandler,
 * which dismisses the matching dialog and shows the result. mkTime is null until a verify-code
 * request succeeds, and the register request sends whatever value it holds at that moment.
 */
package com.zalrovik.mycourse.zqb;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrovik.cloudclassroom.R;
import com.telmevia.classcloud.vo.MbGetVerifyCode;
import com.telmevia.classcloud.vo.MbRegister;
import com.telmevia.cloudclass.utils.HttpUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class Register extends Activity {
	private EditText phoneEt;
	private EditText userNameEt;
	private EditText passWordEt;
	private EditText passWord2Et;
	private EditText autoCode2Et;
	private Button authcodeBtn;
	private Button registerBtn;
	private Button back;
	private TextView protocol;
	private ImageButton agree;

	private ProgressDialog mProgressDialog;
	private ProgressDialog vProgressDialog;

	private String phone;
	private String autoCode2;
	private String userName;
	private String passWord;
	private String passWord2;

	/**
	 * Agreement toggle: 0 means not agreed and 1 means agreed. Registration is refused while it is
	 * 0.
	 */
	private int sign = 0;
	/**
	 * Written only on the worker thread, from a successful verify-code reply. It is then sent with
	 * the register request.
	 */
	private String mkTime;

	private HttpUtils httpUtils;

	/**
	 * GetVerify and REGISTER are handled by myHandler on the worker thread. The two _FINISH codes
	 * carry replies back to uiHandler.
	 */
	private static final int GetVerify = 100;
	private static final int GetVerify_FINISH = 101;
	private static final int REGISTER = 102;
	private static final int REGISTER_FINISH = 103;

	private HandlerThread handlerThread;
	private MyHandler myHandler;
	ButListener butlistener = new ButListener();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 隐藏标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register);

		// This thread's looper runs the blocking network calls so the main thread stays
		// responsive. onDestroy quits it.
		handlerThread = new HandlerThread("thread");
		handlerThread.start();

		// The UI handler is passed in so the worker can return results without touching views
		// itself.
		myHandler = new MyHandler(uiHandler, handlerThread.getLooper());

		// Each dialog is created with show() and dismissed at once, so later clicks only need to
		// call show() on an existing instance.
		mProgressDialog = ProgressDialog.show(this, "", "正在注册...");
		mProgressDialog.setCancelable(true);
		mProgressDialog.dismiss();
		vProgressDialog = ProgressDialog.show(this, "", "正在发送验证码...");
		vProgressDialog.setCancelable(true);
		vProgressDialog.dismiss();

		back = (Button) super.findViewById(R.id.back);

		authcodeBtn = (Button) findViewById(R.id.authcode);

		phoneEt = (EditText) findViewById(R.id.phone_et);
		userNameEt = (EditText) findViewById(R.id.userNameTv);
		passWordEt = (EditText) findViewById(R.id.passWordEt);
		passWord2Et = (EditText) findViewById(R.id.passWordCom_Et);
		autoCode2Et = (EditText) findViewById(R.id.autoCodeCom_Et);
		registerBtn = (Button) findViewById(R.id.register);
		agree = (ImageButton) findViewById(R.id.agree);
		protocol = (TextView) super.findViewById(R.id.protocol);
		agree.setOnClickListener(butlistener);
		back.setOnClickListener(butlistener);

		authcodeBtn.setOnClickListener(butlistener);
		registerBtn.setOnClickListener(butlistener);
		protocol.setOnClickListener(butlistener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Quitting the looper ends the worker thread, and any request messages still queued are
		// discarded.
		handlerThread.quit();
	}

	/**
	 * The pattern must match the whole string: a 1 followed by exactly ten digits. For example,
	 * 13800138000 passes, while a 10-digit string or one with a leading + fails.
	 */
	public static boolean isCellphone(String phoneNumber) {
		Pattern pattern = Pattern.compile("1[0-9]{10}");
		Matcher matcher = pattern.matcher(phoneNumber);
		return matcher.matches();
	}

	public class ButListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.protocol:
				// 页面带参跳转
				Intent intent = new Intent(getApplicationContext(),
						WebViewActivity.class);
				Bundle bundle = new Bundle();
				new zqb_Constants();
				bundle.putString("url", "http://www.baidu.com");
				bundle.putString("title", "沃课堂使用协议");
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.back:
				Register.this.finish();
				break;
			case R.id.authcode:
				// 开启线程发送验证码
				phone = phoneEt.getText().toString();
				if (phone.equals("")) {
					Toast.makeText(Register.this, "请先输入手机号",
							Toast.LENGTH_SHORT).show();
					break;
				}
				if (!isCellphone(phone)) {
					Toast.makeText(Register.this, "输入的手机号不合法",
							Toast.LENGTH_SHORT).show();
					break;
				}
				// Shown before the hand-off, so either the finish message or the failure Runnable
				// must dismiss it.
				vProgressDialog.show();
				myHandler.sendEmptyMessage(GetVerify);
				break;
			case R.id.agree:
				if (sign == 0) {
					sign = 1;
					agree.setImageResource(R.drawable.agree);
				} else {
					sign = 0;
					agree.setImageResource(R.drawable.agree_no);
				}
				break;
			// Checks run in a fixed order: agreement, phone, user name of 4–16 chars, password of
			// 6–16 chars, matching confirmation, then a non-empty code. The first failure shows
			// its own toast and stops. For example, user name "abc" (length 3) gets the user name
			// message.
			case R.id.register:
				if (sign == 0) {
					Toast.makeText(Register.this, "请仔细阅读沃课堂使用协议",
							Toast.LENGTH_SHORT).show();
					break;
				}
				// All five fields are refreshed here because MyHandler reads them, not the views,
				// when it handles REGISTER.
				phone = phoneEt.getText().toString();
				userName = userNameEt.getText().toString();
				passWord = passWordEt.getText().toString();
				passWord2 = passWord2Et.getText().toString();
				autoCode2 = autoCode2Et.getText().toString();
				if (phone == null || !isCellphone(phone)) {
					Toast.makeText(Register.this, "输入的手机号不合法",
							Toast.LENGTH_SHORT).show();
					break;
				} else if (userName != null
						&& (userName.length() >= 4 & userName.length() <= 16)) {
					if (passWord.length() < 6 | passWord.length() > 16) {
						Toast.makeText(Register.this, "输入的密码不合法",
								Toast.LENGTH_SHORT).show();
						break;
					} else if (!passWord.equals(passWord2)) {
						Toast.makeText(Register.this, "前后密码不一致",
								Toast.LENGTH_SHORT).show();
						break;
					} else if (autoCode2.equals("")) {
						Toast.makeText(Register.this, "请输入验证码",
								Toast.LENGTH_SHORT).show();
						break;
					} else {
						mProgressDialog.show();
						myHandler.sendEmptyMessage(REGISTER);
						break;
					}
				} else {
					Toast.makeText(Register.this, "输入的用户名不合法",
							Toast.LENGTH_SHORT).show();
					break;
				}
			default:
				break;
			}
		}
	}

	/**
	 * Created during activity construction with no looper argument, so it binds to the main
	 * thread's looper. Both dialog and Toast work happen there.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REGISTER_FINISH:
				mProgressDialog.dismiss();
				MbRegister mbRegister = (MbRegister) msg.obj;
				// An operTag of 0 counts as success and closes the screen. Any other value shows
				// the server's operDesc and leaves the form open for another try.
				if ((int) mbRegister.getHeader().getOperTag() == 0) {
					Toast.makeText(Register.this, "恭喜您注册成功",
							Toast.LENGTH_SHORT).show();
					Register.this.finish();
				} else {
					Toast.makeText(Register.this,
							mbRegister.getHeader().getOperDesc(),
							Toast.LENGTH_SHORT).show();
				}
				break;
			case GetVerify_FINISH:
				vProgressDialog.dismiss();
				MbGetVerifyCode mbGetVerifyCode = (MbGetVerifyCode) msg.obj;
				// Same success rule as registration. The mkTime side effect of a successful reply
				// has already happened on the worker.
				if ((int) mbGetVerifyCode.getHeader().getOperTag() == 0)
					Toast.makeText(Register.this, "已经成功发送到您的手机，请注意查收！",
							Toast.LENGTH_SHORT).show();
				else {
					Toast.makeText(Register.this,
							mbGetVerifyCode.getHeader().getOperDesc(),
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Every handleMessage call runs on handlerThread's looper, so requests are handled one at a
	 * time in the order they were sent.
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
			case REGISTER:
				Map<String, Object> rparams = new HashMap<String, Object>();
				rparams.put("userName", userName);
				rparams.put("pwd", passWord);
				rparams.put("verifyCode", autoCode2);
				rparams.put("phone", phone);
				rparams.put("mkTime", mkTime);
				try {
					// Blocks the worker until the reply arrives. Network errors and JSON parse
					// errors both land in the catch below.
					String soapObject = HttpUtils.post("mbRegister", "", rparams);
					MbRegister mbRegister = new MbRegister(
							new JSONObject(soapObject));
					// The parsed reply object travels in obj, and the UI side casts it back
					// according to what.
					Message mes = new Message();
					mes.obj = mbRegister;
					mes.what = REGISTER_FINISH;
					uiHandler.sendMessage(mes);
				} catch (Exception e) {
					e.printStackTrace();
					// The failure path posts a Runnable instead of a message, because the dialog
					// and Toast must be touched on the main thread.
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							mProgressDialog.dismiss();
							Toast.makeText(Register.this, "注册失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
						}
					});
				}
				break;

			case GetVerify:
				Map<String, Object> vparams = new HashMap<String, Object>();
				vparams.put("phone", phone);
				vparams.put("type", "0");
				try {
					String soapObject = HttpUtils.post("mbGetVerifyCode", "", vparams);
					MbGetVerifyCode mbGetVerifyCode = new MbGetVerifyCode(
							new JSONObject(soapObject));
					// mkTime is updated only when operTag is 0, so a failed request keeps any
					// earlier value.
					if (mbGetVerifyCode.getHeader().getOperTag() == 0)
						mkTime = mbGetVerifyCode.getVerifyCode().getMkTime();
					Message mes = new Message();
					mes.obj = mbGetVerifyCode;
					mes.what = GetVerify_FINISH;
					uiHandler.sendMessage(mes);
				} catch (Exception e) {
					e.printStackTrace();
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							vProgressDialog.dismiss();
							Toast.makeText(Register.this, "验证码获取失败，请重试", Toast.LENGTH_SHORT).show();
						}
					});
				}
				break;
			default:
				break;
			}
		}

	}
}
