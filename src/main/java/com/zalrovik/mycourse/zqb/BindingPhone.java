/*
 * Binds a new phone number to the logged-in account. The user enters a phone number, requests a
 * verification code, then submits that code. Button clicks on the main thread post message codes
 * to a handler on a background HandlerThread, which makes the HTTP posts and passes parsed results
 * to a main-thread handler. That handler updates the UI and runs the resend countdown. On success
 * it records the binding in the "Login" preferences and returns RESULT_OK. The phone, code and
 * mkTime fields are shared by both threads, so a code request must come before submission for the
 * returned mkTime to go with the change request.
 */
package com.zalrovik.mycourse.zqb;

import android.app.Activity;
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
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.view.CustomProgressDialog;
import com.telmevia.classcloud.vo.MbFindPwd;
import com.telmevia.classcloud.vo.MbGetVerifyCode;
import com.telmevia.cloudclass.utils.HttpUtils;
import com.telmevia.cloudclass.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BindingPhone extends Activity{
	private RelativeLayout find_surepas_sure;
	private EditText phoneEt,autoCode2Et;
	private Button back,submit,authcodeBtn;
	private Button button_binding;
	private String phone;
	private String autoCode2;
	private String passWord;
	private String passWord2;
	private SharedPreferences settings;
	/**
	 * One listener instance serves the back, send-code and submit buttons, dispatching on view id.
	 */
	ButListener butlistener = new ButListener();
	private ProgressDialog vProgressDialog;
	private MyHandler myHandler;
	private HandlerThread handlerThread;
	/**
	 * Request codes are handled by myHandler on the worker thread; the _FINISH codes, the
	 * countdown codes and toast are handled by uiHandler on the main thread.
	 */
	private static final int GetVerify_Time = 104;// 对验证码计时
	private static final int GetVerify_Time_FINISH = 105;// 对验证码计时
	private static final int GetVerify = 100;// 获取验证码
	private static final int GetVerify_FINISH = 101;
	private static final int REGISTER = 102;// 设置新密码
	private static final int REGISTER_FINISH = 103;
	private static final int PCHANGEPWD = 108;// 修改密码

	private static final int PCHANGEPWD_FINISH = 109;
	private static final int CHANGEPHONE = 106;// 更换手机号

	private static final int CHANGEPHONE_FINISH = 107;
	private ProgressDialog mProgressDialog;
	private static final int toast = 500;
	/**
	 * Starts empty, is replaced by the mkTime from each code response, and is sent with the next
	 * code request and with the change request.
	 */
	private String find_mkTime = "";// 验证码的 mkTime
	private HttpUtils httpUtils;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.bindingphone);
		button_binding = (Button) findViewById(R.id.button_binding);
		
		// The worker thread must be started before its Looper is handed to MyHandler, and
		// MyHandler keeps uiHandler so it can post results back.
		handlerThread = new HandlerThread("thread");
		handlerThread.start();
		myHandler = new MyHandler(uiHandler, handlerThread.getLooper());
		// These preferences supply the stored name, password and opwd for the change request, and
		// receive the isbindphone flag on success.
		settings = getApplicationContext().getSharedPreferences("Login",
				Context.MODE_PRIVATE);
		back = (Button) super.findViewById(R.id.back);
		submit = (Button) super.findViewById(R.id.submit);
		phoneEt = (EditText) findViewById(R.id.phone_et);
		autoCode2Et = (EditText) findViewById(R.id.autoCodeCom_Et);
		authcodeBtn = (Button) super.findViewById(R.id.authcode);
		back.setOnClickListener(butlistener);
		authcodeBtn.setOnClickListener(butlistener);
		submit.setOnClickListener(butlistener);
		button_binding.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@Override
	protected void onDestroy() {
		// Quitting the worker looper ends the background thread along with the activity.
		handlerThread.quit();
		super.onDestroy();
	}
	public class ButListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.authcode:
				// An empty field gives a toast, a number rejected by Utils.checkEmailAndMobile
				// gives another, and only a valid one queues GetVerify on the worker thread.
				phone = phoneEt.getText().toString();
				if (phone.equals("")) {
					Toast.makeText(BindingPhone.this, "请输入手机号!",
							Toast.LENGTH_SHORT).show();
				} else {
					if (Utils.checkEmailAndMobile(phone)) {
						myHandler.sendEmptyMessage(GetVerify);
					} else {
						Toast.makeText(BindingPhone.this, "请输入正确的手机号!",
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			case R.id.submit:
				// The phone is read again at submit, so the number sent is whatever the field
				// holds now; only the code is checked for emptiness here.
				phone = phoneEt.getText().toString();
				autoCode2 = autoCode2Et.getText().toString();
				if (autoCode2.equals("")) {
					Toast.makeText(BindingPhone.this, "请输入验证码",
							Toast.LENGTH_SHORT).show();
				} else {
					// The dialog opened here is closed by the worker after the request, and again
					// by uiHandler on success.
					CustomProgressDialog.createDialog(BindingPhone.this);
					myHandler.sendEmptyMessage(CHANGEPHONE);
				}
				break;
			}
		}
	}
	/**
	 * Countdown value shared by the timer thread, which decrements it, and uiHandler, which
	 * displays it.
	 */
	int Seconds = 60;
	private Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REGISTER_FINISH:
				MbFindPwd mb = (MbFindPwd) msg.obj;
				int rbool = (int)mb.getHeader().getOperTag();
				if (rbool==0) {
					Toast.makeText(BindingPhone.this, "密码重置成功!",
							Toast.LENGTH_SHORT).show();
					finish();
				} else {
					Toast.makeText(BindingPhone.this, mb.getHeader().getOperDesc(),
							Toast.LENGTH_SHORT).show();
				}
				CustomProgressDialog.closeDialog(BindingPhone.this);
				break;
			case GetVerify_FINISH:
				MbGetVerifyCode mbv = (MbGetVerifyCode) msg.obj;
				int rbool2 = (int)mbv.getHeader().getOperTag();
				if (rbool2==0) {
					authcodeBtn.setEnabled(false);
					// Each tick decrements first, sleeps a second, then posts GetVerify_Time. For
					// example, from 60 the button shows 59秒 after one second and 0秒 after sixty,
					// and then GetVerify_Time_FINISH re-enables it.
					new Thread(new Runnable() {

						@Override
						public void run() {
							try {
								while (Seconds != 0) {
									Seconds--;
									Thread.sleep(1000);
									uiHandler.sendEmptyMessage(GetVerify_Time);
								}
								if (Seconds == 0) {
									uiHandler
											.sendEmptyMessage(GetVerify_Time_FINISH);
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}).start();
					Toast.makeText(BindingPhone.this,
							"已经成功发送到您的手机，请注意查收！", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(BindingPhone.this, mbv.getHeader().getOperDesc(),
							Toast.LENGTH_SHORT).show();
				}
				CustomProgressDialog.closeDialog(BindingPhone.this);
				break;
			case GetVerify_Time:
				authcodeBtn.setText(Seconds + "秒");
				break;
			case GetVerify_Time_FINISH:
				authcodeBtn.setText("发送验证");
				// The next countdown starts from this value rather than the initial 60.
				Seconds = 300;
				authcodeBtn.setEnabled(true);
				break;
			case PCHANGEPWD_FINISH:
				finish();
				break;
			case CHANGEPHONE_FINISH:
				// commit writes the flag synchronously, before the result intent is set and the
				// activity finishes.
				SharedPreferences.Editor localEditor = settings.edit();
				localEditor.putBoolean("isbindphone", true);
				localEditor.commit();
				Intent intent = new Intent(BindingPhone.this, Login.class);
				BindingPhone.this.setResult(RESULT_OK,intent);
				CustomProgressDialog.closeDialog(BindingPhone.this);
				finish();
				break;
			// Shows the string in msg.obj; the worker uses it for server error descriptions and
			// the bind-failure text.
			case toast: {
				Toast.makeText(getApplicationContext(), msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
			}
				break;
			}

		}
	};

	/**
	 * Runs on the worker looper, so its network calls stay off the main thread. It only reaches
	 * the UI by posting to the handler given at construction.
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
			case GetVerify:
				// Posts phone, type "2" and the previous mkTime to mbGetVerifyCode. The new mkTime
				// is stored before the result is checked. An operTag of 0 forwards the parsed
				// object; any other value forwards only its description as a toast.
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("phone", phone);
				params.put("type", "2");
				params.put("mkTime", find_mkTime);
				try {

					String result = HttpUtils.post("mbGetVerifyCode", "",
							params);
					MbGetVerifyCode mb = new MbGetVerifyCode(new JSONObject(result));
					find_mkTime = mb.getVerifyCode().getMkTime();
					if (mb != null) {
						if (mb.getHeader().getOperTag()==0.0) {
							Message mes = new Message();
							mes.obj = mb;
							mes.what = GetVerify_FINISH;
							uiHandler.sendMessage(mes);
						} else {
							Message mes = new Message();
							mes.obj = mb.getHeader().getOperDesc();
							mes.what = toast;
							uiHandler.sendMessage(mes);
						}
					}
				} catch (Exception e) {
					// Network or JSON failures are only printed, and the dialog is still closed
					// below.
					e.printStackTrace();
				}
				CustomProgressDialog.closeDialog(BindingPhone.this);
				break;
			case REGISTER:
				// Posts the reset fields to mbFindPwd and forwards the parsed result without
				// checking it; REGISTER_FINISH on the UI side decides by operTag.
				Map<String, Object> map = new HashMap<String, Object>();
				// newPwd 新密码,CeinID学号,verifyCode验证码, mkTime密码有效期
				map.put("newPwd", passWord);
				map.put("verifyCode", autoCode2);
				map.put("CeinID", phone);
				map.put("mkTime", find_mkTime);
				map.put("type", "1");
				try {
					String result = HttpUtils.post(
							"mbFindPwd", "", map);

					MbFindPwd mb = new MbFindPwd(new JSONObject(result));
					Message mes = new Message();
					mes.obj = mb;
					mes.what = REGISTER_FINISH;
					uiHandler.sendMessage(mes);
				} catch (Exception e) {
					e.printStackTrace();
				}
				CustomProgressDialog.closeDialog(BindingPhone.this);
				break; 
			case CHANGEPHONE:
				// Account credentials come from the preferences, with an empty string when absent,
				// together with the entered code, the new phone and the stored mkTime.
				Map<String, Object> map2 = new HashMap<String, Object>();
				map2.put("CeinID", settings.getString("name", ""));
				map2.put("pwd", settings.getString("password", ""));
				map2.put("verifyCode", autoCode2);
				map2.put("type", "2");
				map2.put("newPhone", phone);
				map2.put("mkTime", find_mkTime);
				map2.put("opwd", settings.getString("opwd", ""));
				
				try {
					String result = HttpUtils.post(
							"mbUserChangePhone", "", map2);

					MbFindPwd mb = new MbFindPwd(new JSONObject(result));
					// Only operTag 0 reaches CHANGEPHONE_FINISH, which marks the account bound;
					// other results show the server's description.
					if (mb.getHeader().getOperTag()==0.0) {
						Message mes = new Message();
						mes.obj = mb;
						mes.what = CHANGEPHONE_FINISH;
						uiHandler.sendMessage(mes);
					}else {
						Toast.makeText(getApplicationContext(),mb.getHeader().getOperDesc(), Toast.LENGTH_SHORT).show();
					}
					
				} catch (Exception e) {
					e.printStackTrace(); 
					// Any exception, network or parsing, is reported to the user as a bind failure
					// through the toast message.
					uiHandler.sendMessage(uiHandler.obtainMessage(toast, "绑定失败，请稍后重试"));
				}
				CustomProgressDialog.closeDialog(BindingPhone.this);
				
				break;
			case PCHANGEPWD:
				// Sends the phone field's value as pwd. Success is reported as CHANGEPHONE_FINISH,
				// so the UI handler sets the bound flag and finishes here as well.
				Map<String, Object> map3 = new HashMap<String, Object>();
				map3.put("CeinID", settings.getString("name", ""));
				map3.put("pwd", phone);
				map3.put("newpwd", passWord);
				map3.put("type", "3");

				try {
					String result = HttpUtils.post(
							"mbChangePwd", "", map3);

					MbFindPwd mb = new MbFindPwd(new JSONObject(result));
					if (mb.getHeader().getOperTag()==0.0) {
						Message mes = new Message();
						mes.obj = mb;
						mes.what = CHANGEPHONE_FINISH;
						uiHandler.sendMessage(mes);
					}else {
						Toast.makeText(getApplicationContext(),mb.getHeader().getOperDesc(), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace(); 
				}
				CustomProgressDialog.closeDialog(BindingPhone.this);
				break;
			}

		}
	}
}
