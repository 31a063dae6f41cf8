/*
 * Login screen fragment that checks a user's credentials against a remote service without blocking
 * the main thread. Clicking login shows a progress dialog and posts LOGIN to MyHandler, which runs
 * on a background HandlerThread, builds a request map and calls HttpUtils.post with "mbLogin". The
 * parsed MbLogin reply is sent back as LOGIN_FINISH to uiHandler, which opens
 * FragmentChangeActivity and saves the name and password when operTag is 0. The "Login"
 * preferences are shared by both handlers: the worker reads "orgCode" from them and the UI handler
 * writes the credentials. The thread starts in onCreateView and quits in onDestroyView.
 */
package com.zalrovik.mycourse.zqb;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.FragmentChangeActivity;
import com.telmevia.classcloud.vo.MbLogin;
import com.telmevia.cloudclass.utils.HttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Description: 登陆界面
 */
public class Login_Frag extends SherlockFragment {

	/**
	 * LOGIN is handled only by MyHandler on the worker thread, and LOGIN_FINISH only by uiHandler,
	 * so these codes route each message to one side.
	 */
	private final static int LOGIN = 100;
	private final static int LOGIN_FINISH = 101;
	private HttpUtils httpUtils;
	private HandlerThread handlerThread;
	private MyHandler myHandler;
	private ProgressDialog mProgressDialog;
	private Button login, register;
	private TextView forgotPass;
	private EditText name, password;
	private String nameStr, passwordStr;
	private SharedPreferences settings;
	private SelectCourse_itemFrag.Course_Callbacks mCourse_Callbacks;

	public Login_Frag() {
		// The fragment object and its fields survive host recreation, but onCreateView runs again
		// and builds a fresh view, dialog and HandlerThread each time.
		setRetainInstance(true);
	}

	/**
	 * Description 处理登陆成功界面的跳转方式
	 */
	private Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOGIN_FINISH:
				MbLogin mbLogin = (MbLogin) msg.obj;
				mProgressDialog.dismiss();
				// An operTag of 0 counts as success; any other value only shows the server's
				// operDesc text.
				if ((int) mbLogin.getHeader().getOperTag() == 0) {

					Intent it = new Intent(getSherlockActivity(),
							FragmentChangeActivity.class);
					startActivity(it);
					getSherlockActivity().finish();

					Toast.makeText(getSherlockActivity(),
							mbLogin.getHeader().getOperDesc(),
							Toast.LENGTH_SHORT).show();

					// 存储登录用户名密码
					SharedPreferences.Editor localEditor = settings.edit();
					// Credentials are saved only after a successful reply, and are read from the
					// EditTexts when the reply arrives.
					localEditor.putString("name", name.getText().toString());
					localEditor.putString("password", password.getText()
							.toString());
					localEditor.commit();

				} else {
					Toast.makeText(getSherlockActivity(),
							mbLogin.getHeader().getOperDesc(),
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	@SuppressLint("NewApi")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View contextView = inflater.inflate(R.layout.login, null);
		// These preferences must already hold a non-empty "orgCode", or MyHandler stops the login
		// with a prompt.
		settings = getSherlockActivity().getSharedPreferences("Login", Context.MODE_PRIVATE);
		handlerThread = new HandlerThread("thread");
		handlerThread.start();
		// Binding MyHandler to the new thread's looper keeps the network call off the main thread;
		// results return through uiHandler.
		myHandler = new MyHandler(uiHandler, handlerThread.getLooper());
		mProgressDialog = ProgressDialog.show(getSherlockActivity(), "",
				"正在登录，请稍等...");
		mProgressDialog.setCancelable(true);
		// The dialog is created and hidden at once so the login click can show the same instance
		// again.
		mProgressDialog.dismiss();
		name = (EditText) contextView.findViewById(R.id.name);
		password = (EditText) contextView.findViewById(R.id.password);
		login = (Button) contextView.findViewById(R.id.login);
		register = (Button) contextView.findViewById(R.id.register);
		forgotPass = (TextView) contextView.findViewById(R.id.forgotPass);

		login.setOnClickListener(butlistener);
		register.setOnClickListener(butlistener);
		forgotPass.setOnClickListener(butlistener);

		return contextView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroyView() {
		// Once the looper quits, any LOGIN message sent later is not handled.
		handlerThread.quit();
		super.onDestroyView();
	}

	/**
	 * Description 登录界面跳转
	 */
	ButListener butlistener = new ButListener();

	public class ButListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			Intent intent;
			switch (v.getId()) {
			case R.id.login:
				mProgressDialog.show();
				nameStr = name.getText().toString();
				passwordStr = password.getText().toString();
				// Only the message code is sent; the worker reads the name and password fields
				// itself.
				myHandler.sendEmptyMessage(LOGIN);
				break;
			case R.id.register:
				intent = new Intent(getSherlockActivity(), Register.class);
				startActivity(intent);
				break;
			case R.id.forgotPass:
				intent = new Intent(getSherlockActivity(), findPassword.class);
				intent.putExtra("activity", "findpassword");
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Description 设定登陆验证
	 */
	private class MyHandler extends Handler {

		private Handler uiHandler;

		public MyHandler(Handler uiHandler, Looper looper) {
			super(looper);
			this.uiHandler = uiHandler;
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LOGIN:
				// A missing key returns the default "", so both an empty and an absent orgCode end
				// here.
				if (settings.getString("orgCode", "").equals("")) {
					Toast.makeText(getSherlockActivity(), "请选择机构",
							Toast.LENGTH_SHORT).show();
					mProgressDialog.dismiss();
				} else {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("CeinID", name.getText().toString());
					map.put("pwd", password.getText().toString());
					// 获取手机的唯一标示作为用户标识
					map.put("uuCode", HttpUtils.MMID(getActivity()));
					map.put("version", "1.0");
					map.put("system", "a");
					map.put("orgCeinID", settings.getString("orgCode", ""));
					try {
						String post = "mbLogin";
						// Any failure in the post or in the JSON parsing below falls into the
						// catch, so no LOGIN_FINISH is sent.
						String soapObject = HttpUtils.post(post, "", map);
						MbLogin mbLogin = new MbLogin(new JSONObject(
								soapObject));
						Message mes = new Message();
						mes.obj = mbLogin;
						mes.what = LOGIN_FINISH;
						uiHandler.sendMessage(mes);
					} catch (Exception e) {
						e.printStackTrace();
						mProgressDialog.dismiss();
						Toast.makeText(getSherlockActivity(), "登录失败",
								Toast.LENGTH_SHORT).show();
					}
				}
				break;
			}
		}
	}
}
