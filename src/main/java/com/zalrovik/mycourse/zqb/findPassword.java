/*
 * Drives one screen that works in one of three modes, chosen by an "activity" extra: resetting a
 * forgotten password with an SMS code, changing the bound phone number, or changing the login
 * password. Click handlers on the main thread copy the input fields into shared fields and post a
 * request code to MyHandler. MyHandler runs on a background HandlerThread, posts the form to the
 * server and sends a *_FINISH reply to uiHandler on the main thread. Asking for a code also starts
 * a once-per-second countdown thread that relabels the code button through uiHandler. find_mkTime
 * comes back with each code and is echoed in later requests.
 */
package com.zalrovik.mycourse.zqb;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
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
import android.widget.TextView;
import android.widget.Toast;

import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.view.CustomProgressDialog;
import com.telmevia.classcloud.vo.MbFindPwd;
import com.telmevia.classcloud.vo.MbGetVerifyCode;
import com.telmevia.cloudclass.utils.HttpUtils;
import com.telmevia.cloudclass.utils.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class findPassword extends Activity {
	private HandlerThread handlerThread;
	private TextView  help,find_title,find_id,find_password,find_auto;
	private String phone,passWord,autoCode2,passWord2,surepassWord;
	private EditText phoneEt,passWordEt,autoCode2Et,passWordEt_sure;
	private Button back,submit,authcodeBtn;
	private MyHandler myHandler;
	private HttpUtils httpUtils;
	private SharedPreferences settings;
	private RelativeLayout find_newpas_sure,find_surepas_sure,loginNamelayout;
	private ProgressDialog mProgressDialog,vProgressDialog;
	/**
	 * One listener instance serves the back, code, submit and help views and switches on the view
	 * id.
	 */
	ButListener butlistener = new ButListener();
	
	/**
	 * Even codes are requests that MyHandler handles on the background thread, and the next odd
	 * code is the reply that uiHandler handles. The exception is the countdown pair GetVerify_Time
	 * and GetVerify_Time_FINISH.
	 */
	private static final int REGISTER = 102; 
	private static final int REGISTER_FINISH = 103; 
	private static final int GetVerify = 100; 
	private static final int GetVerify_FINISH = 101; 
	private static final int GetVerify_Time = 104; 
	private static final int GetVerify_Time_FINISH = 105; 
	private static final int CHANGEPHONE = 106; 
	private static final int CHANGEPHONE_FINISH = 107; 
	private static final int PCHANGEPWD = 108; 
	private static final int PCHANGEPWD_FINISH = 109; 
	
	/**
	 * This handler is built with the no-argument constructor while the activity is created on the
	 * main thread, so it runs there and may touch views. Each case also closes the progress
	 * dialog.
	 */
	private Handler uiHandler =  new Handler(){
		
		@Override
		public void handleMessage(Message msg) {

			switch(msg.what){
			case GetVerify_FINISH:
				MbGetVerifyCode temp = (MbGetVerifyCode) msg.obj;
				// An operTag of 0 means success; any other value comes with a readable message in
				// operDesc.
				if((int) temp.getHeader().getOperTag() == 0){
					Toast.makeText(findPassword.this, "已经成功发送到您的手机，请注意查收！", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(findPassword.this, temp.getHeader().getOperDesc(), Toast.LENGTH_SHORT).show();
					// No code was sent, so the countdown stops and the button can be tapped again.
					if(countdownThread != null){
						countdownThread.interrupt();
					}
					// Ticks already queued would otherwise relabel the button after the reset that
					// follows.
					removeMessages(GetVerify_Time);
					sendEmptyMessage(GetVerify_Time_FINISH);
				}
				CustomProgressDialog.closeDialog(findPassword.this);
				break;
				case REGISTER_FINISH:
					MbFindPwd temp1 = (MbFindPwd) msg.obj;
					if((int) temp1.getHeader().getOperTag() == 0){
						Toast.makeText(findPassword.this, "密码重置成功!", Toast.LENGTH_SHORT).show();
						finish();
					}else{
						Toast.makeText(findPassword.this, temp1.getHeader().getOperDesc(), Toast.LENGTH_SHORT).show();
					}
					CustomProgressDialog.closeDialog(findPassword.this);
										
					
					break;
				case GetVerify_Time:
					// The countdown decrements Seconds before it sleeps, so the first tick, one
					// second after the tap, shows 59.
					authcodeBtn.setText(Seconds+"秒");   
					CustomProgressDialog.closeDialog(findPassword.this);
				break;
				case GetVerify_Time_FINISH:
					authcodeBtn.setText("发送验证");
					// Restoring 60 lets the next tap run a full countdown.
					Seconds=60;
					authcodeBtn.setEnabled(true);
					CustomProgressDialog.closeDialog(findPassword.this);
					break;
				// A successful PCHANGEPWD also ends here, which is why the new password is saved
				// to the "Login" preferences only in loginpassword mode. In updatephone mode this
				// case just closes the screen.
				case CHANGEPHONE_FINISH:
					if(activity_flag.equals("loginpassword")){
						SharedPreferences.Editor localEditor = settings.edit();
						localEditor.putString("password", passWord);
						localEditor.commit();
					}
					finish();
					CustomProgressDialog.closeDialog(findPassword.this);
					break;
				case PCHANGEPWD_FINISH:
					finish();
					CustomProgressDialog.closeDialog(findPassword.this);
					break;
			}
		}
		
	};
	
	/**
	 * Token returned with each verification code and sent back with every later request. It is
	 * empty until the first code arrives.
	 */
	private String find_mkTime = "";
	/**
	 * Countdown value shared by two threads: the countdown thread decrements it, and the main
	 * thread shows and resets it.
	 */
	int Seconds =60;
	private String activity_flag="";
	private Thread countdownThread;

	@Override
	protected void onDestroy() {
		// Stopping the countdown, dropping queued UI messages and quitting the background looper
		// keep late replies and ticks from reaching a destroyed screen.
		if(countdownThread != null){
			countdownThread.interrupt();
		}
		uiHandler.removeCallbacksAndMessages(null);
		handlerThread.quit();
		super.onDestroy();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires this call before setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);  
		setContentView(R.layout.findpassword);
		
		handlerThread = new HandlerThread("thread");
		handlerThread.start();
		
		// MyHandler is given the background looper, so its handleMessage, including the blocking
		// HTTP calls, runs off the main thread.
		myHandler = new MyHandler(uiHandler, handlerThread.getLooper());
		
		settings = getApplicationContext().getSharedPreferences("Login", Context.MODE_PRIVATE);
		
		// The launching Intent must carry extras with an "activity" string, because the mode
		// checks below call equals on it. The dialog shown here is closed by a mode branch or by
		// autoDismissDiaog.
		CustomProgressDialog.createDialog(findPassword.this);
		//登录标示
		activity_flag = this.getIntent().getExtras().getString("activity");
		
		back = (Button)  super.findViewById(R.id.back);
		authcodeBtn = (Button) super.findViewById(R.id.authcode);
		submit = (Button) super.findViewById(R.id.submit);
		help = (TextView)  super.findViewById(R.id.help);
		help.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); 
		help.setText("使用帮助");
		phoneEt = (EditText) findViewById(R.id.phone_et);
		passWordEt = (EditText) findViewById(R.id.passWordEt);
		passWordEt_sure = (EditText) findViewById(R.id.passWordEt_sure);
		find_surepas_sure = (RelativeLayout) findViewById(R.id.find_surepas_sure);
		loginNamelayout = (RelativeLayout) findViewById(R.id.loginNamelayout);
		find_newpas_sure = (RelativeLayout) findViewById(R.id.find_newpas_sure);
		autoCode2Et = (EditText) findViewById(R.id.autoCodeCom_Et);
		
		back.setOnClickListener(butlistener);
		authcodeBtn.setOnClickListener(butlistener);
		submit.setOnClickListener(butlistener);
		help.setOnClickListener(butlistener);
		
		find_id = (TextView) findViewById(R.id.find_id);
		find_password = (TextView) findViewById(R.id.find_password);
		find_title = (TextView) findViewById(R.id.find_title);
		find_auto = (TextView) findViewById(R.id.find_auto);
		
		// In updatephone mode phoneEt takes the new number and autoCode2Et the code, and the
		// new-password row is hidden.
		if(activity_flag.equals("updatephone")){				
			find_password.setText("密    码");
			find_title.setText("修改手机号");
			phoneEt.setHint("手机号");
			autoCode2Et.setText("");
			passWordEt.setText("");
			find_newpas_sure.setVisibility(View.GONE);
			help.setVisibility(View.GONE);
			CustomProgressDialog.closeDialog(findPassword.this);
		}else if(activity_flag.equals("loginpassword")){
			
			// In loginpassword mode no code is needed: phoneEt holds the old password, autoCode2Et
			// the new one and passWordEt its confirmation, which is how submit validates them.
			authcodeBtn.setVisibility(View.GONE);
			find_title.setText("修改登录密码");
			find_id.setText("旧密码：");
			find_auto.setText("新密码：");
			find_password.setText("确认新密码：");
			phoneEt.setHint("");
			autoCode2Et.setHint("6~16位密码");
			loginNamelayout.setVisibility(View.VISIBLE);
			find_surepas_sure.setVisibility(View.GONE);
			help.setVisibility(View.GONE);
			CustomProgressDialog.closeDialog(findPassword.this);
		}else{
			// Password recovery keeps every row and shows the confirmation field.
			find_surepas_sure.setVisibility(View.VISIBLE);
		}
		
		// Closes the dialog after 500 ms, which also covers recovery mode, where no branch above
		// closed it.
		this.autoDismissDiaog();
	}
	public void autoDismissDiaog(){
		// Each call creates a new Timer, and the close runs on that Timer's own thread.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
				@Override
				public void run() {
					CustomProgressDialog.closeDialog(findPassword.this);
				}
			}, 500);
	}
	
	public class ButListener implements View.OnClickListener{

		@Override
		public void onClick(View v) {
	            switch (v.getId()) {
	            case R.id.back:
	                findPassword.this.finish();
	                break;
	            case R.id.authcode:

	            	// The code button needs a non-empty phoneEt; in updatephone mode Utils.isPhone
	            	// must also accept the value.
	            	phone = phoneEt.getText().toString();
					if(phone.equals("")){
						Toast.makeText(findPassword.this, "请输入手机号或平台号", Toast.LENGTH_SHORT).show();

					}else{
						if(activity_flag.equals("updatephone")){
							if(!Utils.isPhone(phone)){
								Toast.makeText(findPassword.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
								// This break leaves the switch, so neither the request nor the
								// countdown starts.
								break;
							}
						}
						myHandler.sendEmptyMessage(GetVerify);
						// Disabling the button stops a second countdown thread from sharing
						// Seconds until GetVerify_Time_FINISH turns it back on.
						authcodeBtn.setEnabled(false);
						countdownThread = new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									// Each pass decrements, sleeps one second and sends a tick, so
									// after 60 ticks, about a minute, the thread sends FINISH. An
									// interrupt during sleep throws and skips FINISH, so whoever
									// interrupts must send it.
									while(Seconds != 0){
										Seconds--;
										Thread.sleep(1000);
										uiHandler.sendEmptyMessage(GetVerify_Time);
									}
									if(Seconds == 0){
										uiHandler.sendEmptyMessage(GetVerify_Time_FINISH);
									}
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						});
						countdownThread.start();
					}

	                break;
	            case R.id.submit:
	            	// The dialog is shown first. Each failed check closes it and breaks; valid
	            	// input goes to MyHandler, which closes it when done.
	            	CustomProgressDialog.createDialog(findPassword.this);
	            	phone = phoneEt.getText().toString();
					passWord = passWordEt.getText().toString();
					autoCode2 = autoCode2Et.getText().toString();
					String strsurepasd = passWordEt_sure.getText().toString().trim();
					// updatephone mode checks only that phoneEt is non-empty before sending the
					// number and code as CHANGEPHONE.
					if(activity_flag.equals("updatephone")){
						if(phone.equals("")){
							Toast.makeText(findPassword.this, "请输入手机号或平台号", Toast.LENGTH_SHORT).show();
							CustomProgressDialog.closeDialog(findPassword.this);
							break;
						}
							myHandler.sendEmptyMessage(CHANGEPHONE);
					}else if(activity_flag.equals("loginpassword")){
						
						// The checks run in order: old password present, new password present, new
						// password length 6 to 16 inclusive (5 or 17 characters are rejected), and
						// confirmation equal to it.
						if(phone.equals("")){
							Toast.makeText(findPassword.this, "请输入旧密码", Toast.LENGTH_SHORT).show();
							CustomProgressDialog.closeDialog(findPassword.this);
							break;
						}
						if(autoCode2.equals("")){
							Toast.makeText(findPassword.this, "新密码不能为空", Toast.LENGTH_SHORT).show();
							CustomProgressDialog.closeDialog(findPassword.this);
							break;
						}
						if(!(autoCode2.length()>=6 &&autoCode2.length()<=16)){
							Toast.makeText(findPassword.this, "输入的新密码不合法", Toast.LENGTH_SHORT).show();
							CustomProgressDialog.closeDialog(findPassword.this);
							break;
						}
						if(!autoCode2.equals(passWord)){
							Toast.makeText(findPassword.this, "前后两次密码输入不一致，请重新输入", Toast.LENGTH_SHORT).show();
							CustomProgressDialog.closeDialog(findPassword.this);
							break;
						}
						myHandler.sendEmptyMessage(PCHANGEPWD);
						
					}else{
						// Recovery needs an account, a new password of 6 to 16 characters and a
						// trimmed confirmation equal to it.
						if(phone.equals("")){
							Toast.makeText(findPassword.this, "请输入手机号或平台号", Toast.LENGTH_SHORT).show();
							CustomProgressDialog.closeDialog(findPassword.this);
							break;
						}
						if(passWord.equals("")){
							Toast.makeText(findPassword.this, "新密码不能为空", Toast.LENGTH_SHORT).show();
							CustomProgressDialog.closeDialog(findPassword.this);
							break;
						}
						if(!(passWord.length()>=6 &&passWord.length()<=16)){
							Toast.makeText(findPassword.this, "输入的新密码不合法", Toast.LENGTH_SHORT).show();
							CustomProgressDialog.closeDialog(findPassword.this);
							break;
						}
						if(!strsurepasd.equals(passWord)){
							Toast.makeText(findPassword.this, "前后两次密码输入不一致，请重新输入", Toast.LENGTH_SHORT).show();
							CustomProgressDialog.closeDialog(findPassword.this);
							break;
						}
						myHandler.sendEmptyMessage(REGISTER);
					}
					
					
	                break;
	              
	            case R.id.help:
	            	// Opens zqb_Constants.helpURL in WebViewActivity under a fixed title.
	            	Intent help = new Intent(findPassword.this.getApplicationContext(),WebViewActivity.class);
	    			Bundle budel = new Bundle();
	    			budel.putString("url", zqb_Constants.helpURL);
	    			budel.putString("title", "更多帮助");
	    			help.putExtras(budel);
	    			startActivity(help);
	            	break;
	            default:
	                break;
	            }
		}
		
	}
	

	/**
	 * Runs on handlerThread. Each case builds a form map from fields the main thread set before
	 * sending the message, posts it with HttpUtils.post and parses the JSON reply.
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

				Map<String,Object> map = new HashMap<String, Object>();
				map.put("phone", phone);
				// type is "2" for updatephone and "1" for loginpassword; recovery mode sends no
				// type.
				if(activity_flag.equals("updatephone")){
					map.put("type", "2");
				}else if(activity_flag.equals("loginpassword")){
					map.put("type", "1");
				}
				map.put("mkTime", find_mkTime);
				try {
					String results = HttpUtils.post("mbGetVerifyCode", "", map);
					MbGetVerifyCode temp = new MbGetVerifyCode(new JSONObject(results));												
						// The token is stored before the reply is posted, so a REGISTER or
						// CHANGEPHONE sent afterwards carries it.
						find_mkTime = temp.getVerifyCode().getMkTime();
						Message mes = new Message();
						mes.obj = temp;
						mes.what = GetVerify_FINISH;
						uiHandler.sendMessage(mes);
				
				} catch (Exception e) {
					e.printStackTrace();
					// The runnable runs on the main thread, where it stops the countdown and
					// clears queued ticks. FINISH is queued after it, so the button resets only
					// once the countdown has stopped.
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							if(countdownThread != null){
								countdownThread.interrupt();
							}
							uiHandler.removeMessages(GetVerify_Time);
							Toast.makeText(findPassword.this, "验证码获取失败，请重试", Toast.LENGTH_SHORT).show();
						}
					});
					uiHandler.sendEmptyMessage(GetVerify_Time_FINISH);
				}
				CustomProgressDialog.closeDialog(findPassword.this);
				break;
				
			case REGISTER:

				
				Map<String,Object> map1 = new HashMap<String, Object>();
				map1.put("newPwd", passWord);
				// autoCode2 carries the SMS code here, and phone identifies the account as CeinID.
				map1.put("verifyCode", autoCode2);
				map1.put("CeinID", phone);
				map1.put("mkTime",find_mkTime);
				map1.put("type", "1");
				
				try {
					String results = HttpUtils.post("mbFindPwd", "", map1);
					MbFindPwd temp = new MbFindPwd(new JSONObject(results));						
						Message mes = new Message();
						mes.obj = temp;
						mes.what = REGISTER_FINISH;
						uiHandler.sendMessage(mes);
				} catch (Exception e) {
					e.printStackTrace();
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(findPassword.this, "密码重置失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
						}
					});
				}
				CustomProgressDialog.closeDialog(findPassword.this);
				break;
			case CHANGEPHONE:
				
				Map<String,Object> map2 = new HashMap<String, Object>();
				// The change is authenticated with the credentials saved under "name" and
				// "password" in the "Login" preferences, and phone becomes newPhone.
				map2.put("CeinID", settings.getString("name", ""));
				map2.put("pwd", settings.getString("password", ""));
				map2.put("verifyCode", autoCode2);
				map2.put("newPhone", phone);
				map2.put("mkTime", find_mkTime);
				map2.put("opwd", "");
				map2.put("type", "2");
				try {
					String results = HttpUtils.post("mbUserChangePhone", "", map2);
					MbFindPwd temp2 = new MbFindPwd(new JSONObject(results));
					// Only a success is forwarded to uiHandler; a failure shows operDesc from this
					// background thread.
					if(temp2.getHeader().getOperTag() == 0){
						Message mes = new Message();
						mes.obj = temp2;
						mes.what = CHANGEPHONE_FINISH;
						uiHandler.sendMessage(mes);
					}else{
						Toast.makeText(findPassword.this.getApplicationContext(), temp2.getHeader().getOperDesc(), Toast.LENGTH_SHORT).show();
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(findPassword.this, "手机号修改失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
						}
					});
				}
				CustomProgressDialog.closeDialog(findPassword.this);
				break;
			case PCHANGEPWD:
				
				Map<String,Object> map3 = new HashMap<String, Object>();
				map3.put("CeinID", settings.getString("name", ""));
				// In loginpassword mode phone holds the old password and passWord holds the
				// confirmed new one.
				map3.put("pwd", phone);
				map3.put("newpwd", passWord);
				map3.put("type","4");
				try {
					String results = HttpUtils.post("mbChangePwd", "", map3);
					MbFindPwd temp3 = new MbFindPwd(new JSONObject(results));
					if(temp3.getHeader().getOperTag() == 0){
						Message mes = new Message();
						mes.obj = temp3;
						// Reusing CHANGEPHONE_FINISH makes the main thread save passWord as the
						// stored password before it closes the screen.
						mes.what = CHANGEPHONE_FINISH;
						uiHandler.sendMessage(mes);
					}else{
						Toast.makeText(findPassword.this.getApplicationContext(), temp3.getHeader().getOperDesc(), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(findPassword.this, "密码修改失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
						}
					});
				}
				CustomProgressDialog.closeDialog(findPassword.this);
				break;
			}
		}

	}

}
