/*
 * Lets the user edit profile fields and choose a new head picture, then uploads both to the
 * server. Profile values come in as intent extras: the editable ones fill the EditTexts, and the
 * rest are kept in fields so they can be sent back unchanged. A picture taken from the gallery
 * (request 1) or the camera (request 2) is compressed and encoded into bitmap_String. On commit,
 * the UI thread builds the user JSON and sends LOAD to a worker HandlerThread. The worker posts
 * the image and then the user record, and each success reports LOAD_FINISH to uiHandler, which
 * closes the screen with RESULT_OK once both flags are true.
 */
package com.zalrovik.mycourse.qpf;

import android.app.Activity;
import android.content.Context;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.zalrovik.cloudclassroom.R;
import com.telmevia.classcloud.vo.MbSubmitCeinUser;
import com.telmevia.classcloud.vo.MbSubmitHeader;
import com.telmevia.cloudclass.utils.HttpUtils;
import com.telmevia.cloudclass.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonCenter_Edit extends Activity {
	private static int RESULT_LOAD_IMAGE = 1;
	private String nickName, phone, headUrl, ceinID, ceinMoney;
	private String roleType, regTime, vipType, className, name, city,
			payAccout, classCode, isVip, leftTimes, orgCeinID, uID,
			email;
	private EditText edit_name, edit_city, edit_phone, edit_email, edit_id;
	private Button edit_pic, edit_take, edit_commit, personal_quit;
	private ImageView personal_image;
	Intent intent;
	private Bitmap bitmap, bm;
	private String bitmap_String;
	private HttpUtils httpUtils;
	private HandlerThread handlerThread;
	private MyHandler myHandler;
	private File photoFile;
	private JSONArray info;
	private Utils utils;
	/**
	 * LOAD goes from the commit listener to the worker handler, and LOAD_FINISH comes back to
	 * uiHandler after each successful post.
	 */
	private static final int LOAD = 100, LOAD_FINISH = 101;
	/**
	 * Written on the worker thread and read on the UI thread; both must be true before the screen
	 * closes.
	 */
	private boolean info_finish = false, img_finish = false;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.personcenter_edit);
		utils = new Utils(this);
		// MyHandler runs on this thread's looper, so both network posts stay off the UI thread;
		// the thread must be started before getLooper is called.
		handlerThread = new HandlerThread("thread");
		handlerThread.start();
		myHandler = new MyHandler(uiHandler, handlerThread.getLooper());

		intent = getIntent();
		// The current picture arrives as a string; if no new picture is chosen, this same string
		// is what gets uploaded as imgdata.
		bitmap_String = intent.getStringExtra("img");

		edit_name = (EditText) findViewById(R.id.edit_name);
		edit_city = (EditText) findViewById(R.id.edit_city);
		edit_phone = (EditText) findViewById(R.id.edit_phone);
		edit_id = (EditText) findViewById(R.id.edit_id);
		edit_email = (EditText) findViewById(R.id.edit_email);

		edit_pic = (Button) findViewById(R.id.edit_pic);
		personal_quit = (Button) findViewById(R.id.personal_quit);
		edit_commit = (Button) findViewById(R.id.edit_commit);
		edit_take = (Button) findViewById(R.id.edit_take);

		personal_image = (ImageView) findViewById(R.id.personal_image);
		personal_image.setImageBitmap(utils.string2bitmap(bitmap_String));

		// None of these fields can be edited on this screen; they are only echoed back in the
		// commit JSON.
		ceinID = intent.getStringExtra("ceinID");
		ceinMoney = intent.getStringExtra("ceinMoney");
		classCode = intent.getStringExtra("classCode");
		className = intent.getStringExtra("className");
		headUrl = intent.getStringExtra("headUrl");
		isVip = intent.getStringExtra("isVip");
		leftTimes = intent.getStringExtra("leftTimes");
		nickName = intent.getStringExtra("nickName");
		orgCeinID = intent.getStringExtra("orgCeinID");
		payAccout = intent.getStringExtra("payAccout");
		regTime = intent.getStringExtra("regTime");
		roleType = intent.getStringExtra("roleType");
		vipType = intent.getStringExtra("vipType");
		edit_name.setText(intent.getStringExtra("name"));
		edit_phone.setText(intent.getStringExtra("phone"));
		edit_email.setText(intent.getStringExtra("email"));
		edit_id.setText(intent.getStringExtra("uID"));

		edit_pic.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				// Request code 1 selects the gallery branch in onActivityResult.
				startActivityForResult(intent, 1);
			}
		});
		edit_take.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The camera app writes the full image to this fixed path, so its parent
				// directories are created first.
				photoFile = new File(Environment.getExternalStorageDirectory()
						+ "/cloudclassroom/head.jpg");
				if (!photoFile.getParentFile().exists())
					photoFile.getParentFile().mkdirs();
				Intent intent = new Intent(
						MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(photoFile));
				// Request code 2 selects the camera branch, which reads the image back from the
				// same path.
				startActivityForResult(intent, 2);
			}
		});
		personal_quit.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		edit_commit.setOnClickListener(new MyListener());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled pick or capture leaves the previous picture and bitmap_String unchanged.
		if (resultCode == RESULT_OK) {
			// The previously decoded bitmap is freed before a new one replaces it.
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
				System.gc();
			}
			if (requestCode == 2) {
				// photoFile is set only by the camera button, so if it is empty here it is rebuilt
				// from the same path.
				if (photoFile == null)
					photoFile = new File(Environment.getExternalStorageDirectory()
							+ "/cloudclassroom/head.jpg");
				bitmap = utils.loadBitmap(photoFile.getPath(), true);
				// The compressed copy bm is both displayed and encoded for upload, not the
				// full-size bitmap.
				bm = utils.comp(bitmap);
				bitmap_String = utils.bitmaptoString(bm);
			} else if (requestCode == 1) {
				Uri uri = data.getData();
				ContentResolver cr = this.getContentResolver();
				try {
					InputStream in = cr.openInputStream(uri);
					try {
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						// The stream is closed even if decoding throws.
						in.close();
					}
					bm = utils.comp(bitmap);
					bitmap_String = utils.bitmaptoString(bm);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (bitmap != null)
				personal_image.setImageBitmap(bm);
		}
	}

	@Override
	protected void onDestroy() {
		// quit stops the worker looper, and any LOAD still queued is discarded.
		handlerThread.quit();
		super.onDestroy();
	}

	private class MyListener implements OnClickListener {

		public void onClick(View v) {

			// View text is read here on the UI thread and stored in fields; the worker reads only
			// the finished JSON.
			city = edit_city.getText().toString();
			email = edit_email.getText().toString();
			name = edit_name.getText().toString();
			phone = edit_phone.getText().toString();
			uID = edit_id.getText().toString();

			// Key spellings and letter case vary from key to key and are sent exactly as written.
			JSONObject object = new JSONObject();
			try {
				object.put("email", email);
				object.put("CeinID", ceinID);
				object.put("ceinMoney", ceinMoney);
				object.put("ClassName", className);
				object.put("OrgCode", orgCeinID);
				object.put("uID", uID);
				object.put("ClassCode", classCode);
				object.put("IsVip", isVip);
				object.put("VipType", vipType);
				object.put("name", name);
				object.put("nickName", nickName);
				object.put("headUrl", headUrl);
				object.put("roleType", roleType);
				object.put("pay_accout", payAccout);
				object.put("leftOnlineTimes", leftTimes);
				object.put("phone", phone);
				object.put("regTime", regTime);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The object is wrapped in a one-element array, whose string form becomes the CeinUser
			// parameter; each click builds a new array.
			info = new JSONArray();
			info.put(object);
			myHandler.sendEmptyMessage(LOAD);
		}

	}

	private class MyHandler extends Handler {
		private Handler uiHandler;

		public MyHandler(Handler uiHandler, Looper lo) {
			super(lo);
			this.uiHandler = uiHandler;
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case LOAD:
				Map<String, Object> map = new HashMap<String, Object>();
				// Credentials come from the "Login" preferences and default to empty strings when
				// absent.
				map.put("CeinID", getSharedPreferences("Login", Context.MODE_PRIVATE).getString("name", ""));
				map.put("pwd", getSharedPreferences("Login", Context.MODE_PRIVATE).getString("password", ""));
				map.put("imgdata", bitmap_String);
				try {
					// The image post runs first; if it throws, img_finish stays false, but the
					// user post below still runs.
					String soapObject = HttpUtils.post("mbSubmitHeader", "", map);
					MbSubmitHeader mbSubmitHeader = new MbSubmitHeader(new JSONObject(
							soapObject));
					Message mes = new Message();
					mes.obj = mbSubmitHeader;
					mes.what = LOAD_FINISH;
					// The flag is set before the message is sent, so the UI check sees it when
					// that message is handled.
					img_finish = true;
					uiHandler.sendMessage(mes);
				} catch (Exception e) {
					e.printStackTrace();
				}

				Map<String, Object> map1 = new HashMap<String, Object>();
				map1.put("CeinID", getSharedPreferences("Login", Context.MODE_PRIVATE).getString("name", ""));
				map1.put("pwd", getSharedPreferences("Login", Context.MODE_PRIVATE).getString("password", ""));
				map1.put("CeinUser", info.toString());
				try {
					// The second post reports separately, with its own LOAD_FINISH message.
					String soapObject = HttpUtils.post("mbSubmitCeinUser", "", map1);
					MbSubmitCeinUser mbSubmitCeinUser = new MbSubmitCeinUser(
							new JSONObject(soapObject));
					Message mes = new Message();
					mes.obj = mbSubmitCeinUser;
					mes.what = LOAD_FINISH;
					info_finish = true;
					uiHandler.sendMessage(mes);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	private Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_FINISH:
				// The screen closes only when both posts have succeeded. For example, if the image
				// post fails, img_finish stays false and no LOAD_FINISH closes the screen.
				if (info_finish && img_finish) {
					Toast.makeText(PersonCenter_Edit.this, "上传成功",
							Toast.LENGTH_SHORT).show();
					setResult(RESULT_OK);
					finish();
				}
				break;
			}
		}
	};

}
