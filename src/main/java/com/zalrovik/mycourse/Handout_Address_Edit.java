/*
 * Submits the edited address to the server and acts on the reply. The commit button copies the
 * text fields into instance fields and queues GETINFO on MyHandler, which runs on its own
 * HandlerThread. MyHandler builds the request from the saved login and the launching intent, posts
 * mbChangeUserAddr, parses the JSON and passes the result to uiHandler as GETINFO_FINISH. The
 * reply header's operTag then decides whether the screen stays open or closes.
 */
package com.zalrovik.mycourse;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zalrovik.cloudclassroom.R;
import com.telmevia.classcloud.vo.MbChangeUserAddr;
import com.telmevia.cloudclass.utils.HttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Edits a delivery address. Fields are prefilled from the intent extras; the change is posted on a
 * worker thread and the screen closes once the change is accepted.
 */
public class Handout_Address_Edit extends Activity {
	private EditText edit_name,edit_phone,edit_address,edit_postcode;
	private Button edit_commit,personal_quit;
	Intent intent;
	private String address ,postcode,phone,name,position;
	private static final int GETINFO_FINISH = 101;
	private static final int GETINFO = 100;
	private HandlerThread handlerThread;
	private MyHandler myHandler;
	private HttpUtils httpUtils;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.handout_address_edit);
		intent = getIntent();
		handlerThread = new HandlerThread("thread");
		handlerThread.start();
		// uiHandler is a field initializer, so it already exists here; MyHandler runs on the
		// worker looper and replies through it.
		myHandler = new MyHandler(uiHandler, handlerThread.getLooper());
		personal_quit= (Button) findViewById(R.id.personal_quit);
		edit_commit = (Button) findViewById(R.id.edit_commit);
		edit_name = (EditText) findViewById(R.id.edit_name);
		edit_phone = (EditText) findViewById(R.id.edit_phone);
		edit_address = (EditText) findViewById(R.id.edit_address);
		edit_postcode = (EditText) findViewById(R.id.edit_postcode);
		
		
		// The receiver name starts blank, while phone, address and postcode come from extras with
		// the same keys.
		edit_name.setText("");
		edit_phone.setText(intent.getStringExtra("phone"));
		edit_address.setText(intent.getStringExtra("address"));
		edit_postcode.setText(intent.getStringExtra("postcode"));
		// Not shown in any field.
		position = intent.getStringExtra("position");
		
		personal_quit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		edit_commit.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Copied on the UI thread before the message is sent, so the worker reads these
				// values; a second click overwrites them and queues another post.
				name = edit_name.getText().toString();
				phone =edit_phone.getText().toString();
				address = edit_address.getText().toString();
				postcode = edit_postcode.getText().toString();
				myHandler.sendEmptyMessage(GETINFO);
			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Quitting the looper drops requests still queued; a post already running still completes.
		handlerThread.quit();
	}
	
	/**
	 * Created with the activity on the main thread, so replies are handled there.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GETINFO_FINISH:
				MbChangeUserAddr result = (MbChangeUserAddr) msg.obj;
				// A non-zero operTag shows the server's description and keeps the form open.
				if (result.getHeader().getOperTag() != 0) {
					Toast.makeText(getApplicationContext(), result.getHeader().getOperDesc(), Toast.LENGTH_SHORT).show();
					break;
				}
				Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT).show();
				// Lets an activity that started this one for a result see the success.
				setResult(RESULT_OK);
				finish();
				break;
			}
		}
	};
	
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
			case GETINFO:
				Map<String, Object> map = new HashMap<String, Object>();
				// Login values come from the "Login" preferences, and an empty string is sent if a
				// key is absent.
				SharedPreferences login = getSharedPreferences("Login", MODE_PRIVATE);
				map.put("CeinID", login.getString("name", ""));
				map.put("pwd", login.getString("password", ""));
				map.put("type", "0");
				
				// Taken from the "id" extra of the launching intent.
				map.put("autoID", intent.getStringExtra("id"));
				map.put("postcode", postcode);
				map.put("phone", phone);
				map.put("recename", name);
				map.put("newLocation", address);
				try {
					String str = HttpUtils.post("mbChangeUserAddr","", map);
					MbChangeUserAddr mbChangeUserAddr = new MbChangeUserAddr(new JSONObject(str));
					Message mes = new Message();
					mes.obj = mbChangeUserAddr;
					mes.what = GETINFO_FINISH;
					uiHandler.sendMessage(mes);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}
}
