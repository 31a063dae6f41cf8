/*
 * Loads the profile on a private HandlerThread. MyHandler posts the stored login name and password
 * to mbGetUserInfo and downloads the head image when a URL is given. It then sends uiHandler
 * either the user (GETINFO_FINISH) or a text to show (Toast_info); both branches close the
 * progress dialog. A fetch runs at creation, again after the edit screen returns RESULT_OK, and
 * after the phone screen returns with any result. The edited flag makes the next successful fetch
 * save and broadcast the new nickname and head URL.
 */
package com.zalrovik.mycourse.qpf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.view.CustomProgressDialog;
import com.zalrovik.mycourse.zqb.findPassword;
import com.telmevia.classcloud.vo.CeinUser;
import com.telmevia.classcloud.vo.MbGetUserInfo;
import com.telmevia.cloudclass.utils.HttpUtils;
import com.telmevia.cloudclass.utils.LoadImg;
import com.telmevia.cloudclass.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 个人中心: the logged-in user's profile (mbGetUserInfo), with the ways to edit it, change the login
 * password or the phone, and manage the addresses. After an edit the profile is fetched again and the
 * my tab is told of the new head image and nickname.
 */
public class PersonalCentre extends Activity {
	/**
	 * Message codes shared by MyHandler and uiHandler; EDIT and CHANGEPHONE below are the activity
	 * request codes.
	 */
	private static final int GETINFO = 100;
	private static final int GETINFO_FINISH = 101;
	private static final int Toast_info = 102;
	private static final int EDIT = 1;
	private static final int CHANGEPHONE = 2;

	/**
	 * The "Login" preferences: name and password are read as the request credentials, and nickname
	 * and headimg are written after an edit.
	 */
	private SharedPreferences settings;
	private HandlerThread handlerThread;
	private MyHandler myHandler;
	private Utils utils;

	private Button back, edit, password, changephone, address;
	private ImageView head_img;
	private TextView nick_text, ceinid_text, name_text, phone_text, email_text, money_text;

	/**
	 * Null until the first successful fetch; the edit button refuses to open before then.
	 */
	private CeinUser ceinUser;
	/**
	 * Written on the background thread and read on the main thread; if a later profile has no head
	 * URL, the previous bitmap stays.
	 */
	private Bitmap head;
	/** Set when the edit screen comes back with RESULT_OK: the next profile tells the my tab. */
	private boolean edited = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personal_centre);
		settings = getApplicationContext().getSharedPreferences("Login", Context.MODE_PRIVATE);
		utils = new Utils(this);
		handlerThread = new HandlerThread("thread");
		handlerThread.start();
		myHandler = new MyHandler(uiHandler, handlerThread.getLooper());

		back = (Button) findViewById(R.id.personal_centre_back);
		edit = (Button) findViewById(R.id.personal_centre_edit);
		password = (Button) findViewById(R.id.personal_centre_password);
		changephone = (Button) findViewById(R.id.personal_centre_changephone);
		address = (Button) findViewById(R.id.personal_centre_address);
		head_img = (ImageView) findViewById(R.id.personal_centre_head);
		nick_text = (TextView) findViewById(R.id.personal_centre_nick);
		ceinid_text = (TextView) findViewById(R.id.personal_centre_ceinid);
		name_text = (TextView) findViewById(R.id.personal_centre_name);
		phone_text = (TextView) findViewById(R.id.personal_centre_phone);
		email_text = (TextView) findViewById(R.id.personal_centre_email);
		money_text = (TextView) findViewById(R.id.personal_centre_money);
		// A default image is shown until a fetched head bitmap replaces it.
		head_img.setImageResource(R.drawable.myself_headimg);

		ButListener listener = new ButListener();
		back.setOnClickListener(listener);
		edit.setOnClickListener(listener);
		password.setOnClickListener(listener);
		changephone.setOnClickListener(listener);
		address.setOnClickListener(listener);

		// The dialog opened here is closed by whichever reply uiHandler receives.
		CustomProgressDialog.createDialog(this);
		myHandler.sendEmptyMessage(GETINFO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled edit does not refetch; the phone screen triggers a refetch whatever its
		// result.
		if (requestCode == EDIT && resultCode == RESULT_OK) {
			edited = true;
			myHandler.sendEmptyMessage(GETINFO);
		} else if (requestCode == CHANGEPHONE) {
			myHandler.sendEmptyMessage(GETINFO);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Quitting stops the background looper, and fetches still queued there are dropped.
		handlerThread.quit();
	}

	private class ButListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.personal_centre_back:
				finish();
				break;
			case R.id.personal_centre_edit:
				// Also refused when every fetch so far has failed, since ceinUser stays null.
				if (ceinUser == null) {
					Toast.makeText(PersonalCentre.this, "正在获取个人信息，请稍候", Toast.LENGTH_SHORT).show();
					break;
				}
				Intent it = new Intent(PersonalCentre.this, PersonCenter_Edit.class);
				// The current head bitmap travels as a string extra so the edit screen can show it
				// without downloading again.
				it.putExtra("img", utils.bitmaptoString(head));
				it.putExtra("ceinID", ceinUser.getCeinID());
				it.putExtra("ceinMoney", ceinUser.getCeinMoney());
				it.putExtra("classCode", ceinUser.getClassCode());
				it.putExtra("className", ceinUser.getClassName());
				it.putExtra("headUrl", ceinUser.getHeadUrl());
				it.putExtra("isVip", ceinUser.getIsVip());
				it.putExtra("leftTimes", ceinUser.getLeftTimes());
				it.putExtra("nickName", ceinUser.getNickName());
				it.putExtra("orgCeinID", ceinUser.getOrgCeinID());
				it.putExtra("payAccout", ceinUser.getPayAccout());
				it.putExtra("regTime", ceinUser.getRegTime());
				it.putExtra("roleType", ceinUser.getRoleType());
				it.putExtra("vipType", ceinUser.getVipType());
				it.putExtra("name", ceinUser.getName());
				it.putExtra("phone", ceinUser.getPhone());
				it.putExtra("email", ceinUser.getEmail());
				it.putExtra("uID", ceinUser.getUID());
				startActivityForResult(it, EDIT);
				break;
			case R.id.personal_centre_password:
				// The same findPassword screen serves both password and phone change; its
				// "activity" extra selects the mode, and only the phone change waits for a result.
				Intent pwd = new Intent(PersonalCentre.this, findPassword.class);
				pwd.putExtra("activity", "loginpassword");
				startActivity(pwd);
				break;
			case R.id.personal_centre_changephone:
				Intent phone = new Intent(PersonalCentre.this, findPassword.class);
				phone.putExtra("activity", "updatephone");
				startActivityForResult(phone, CHANGEPHONE);
				break;
			case R.id.personal_centre_address:
				startActivity(new Intent(PersonalCentre.this, AdressManager.class));
				break;
			}
		}
	}

	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GETINFO_FINISH:
				ceinUser = (CeinUser) msg.obj;
				nick_text.setText(ceinUser.getNickName());
				ceinid_text.setText(ceinUser.getCeinID());
				name_text.setText(ceinUser.getName());
				phone_text.setText(ceinUser.getPhone());
				email_text.setText(ceinUser.getEmail());
				money_text.setText(ceinUser.getCeinMoney());
				// Without a loaded bitmap the default or previous image stays.
				if (head != null) {
					head_img.setImageBitmap(LoadImg.getRoundedCornerBitmap(head, 2.0f));
				}
				// The flag is reset first, so each accepted edit is announced once.
				if (edited) {
					edited = false;
					SharedPreferences.Editor editor = settings.edit();
					editor.putString("nickname", ceinUser.getNickName());
					editor.putString("headimg", ceinUser.getHeadUrl());
					// commit writes synchronously, so the new values are stored before the
					// broadcasts go out.
					editor.commit();
					// Two broadcasts tell listeners, such as the my tab, the new nickname and the
					// head image URL.
					Intent nick = new Intent("android.intent.action.changeNick");
					nick.putExtra("nickname", ceinUser.getNickName());
					sendBroadcast(nick);
					Intent img = new Intent("android.intent.action.changeheadimg");
					img.putExtra("headimg", ceinUser.getHeadUrl());
					sendBroadcast(img);
				}
				CustomProgressDialog.closeDialog(PersonalCentre.this);
				break;
			case Toast_info:
				// A null description, from a failed reply without one, shows no toast but still
				// closes the dialog.
				if (msg.obj != null) {
					Toast.makeText(PersonalCentre.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				}
				CustomProgressDialog.closeDialog(PersonalCentre.this);
				break;
			}
		}
	};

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
			case GETINFO:
				Map<String, Object> map = new HashMap<String, Object>();
				// Missing preferences give "" for both credentials; the request is still sent.
				map.put("CeinID", settings.getString("name", ""));
				map.put("pwd", settings.getString("password", ""));
				// One Message is filled by whichever branch runs and always sent below, so every
				// GETINFO gets exactly one reply.
				Message mes = new Message();
				try {
					String soapObject = HttpUtils.post("mbGetUserInfo", "", map);
					MbGetUserInfo mbGetUserInfo = new MbGetUserInfo(new JSONObject(soapObject));
					// Success needs operTag 0 and a user object; otherwise the server's operDesc
					// is shown.
					if (mbGetUserInfo.getHeader().getOperTag() == 0 && mbGetUserInfo.getCeinUser() != null) {
						String headUrl = mbGetUserInfo.getCeinUser().getHeadUrl();
						if (headUrl != null && headUrl.length() > 0) {
							// The image download also runs here, off the main thread, before the
							// reply is sent.
							head = new LoadImg(PersonalCentre.this).getBitmapByUrl(headUrl);
						}
						mes.obj = mbGetUserInfo.getCeinUser();
						mes.what = GETINFO_FINISH;
					} else {
						mes.obj = mbGetUserInfo.getHeader().getOperDesc();
						mes.what = Toast_info;
					}
				} catch (Exception e) {
					e.printStackTrace();
					mes.obj = "获取个人信息失败";
					mes.what = Toast_info;
				}
				uiHandler.sendMessage(mes);
				break;
			}
		}
	}
}
