/*
 * Adds, changes or deletes one of the user's addresses. The "flag" extra picks the mode: "item"
 * prefills the form from an Address passed as "data", and any other value gives an empty form with
 * the delete button hidden and type "1". Sure (type "0" for an item) and delete (type "-1") both
 * require all four fields to be filled, then send GETINFO to a worker HandlerThread. The worker
 * posts mbChangeUserAddr with the type and the item's autoID. A successful reply reaches
 * uiHandler, which closes the screen with RESULT_OK.
 */
package com.zalrovik.mycourse.qpf;

import android.app.Activity;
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
import com.telmevia.classcloud.vo.Address;
import com.telmevia.classcloud.vo.MbChangeUserAddr;
import com.telmevia.cloudclass.utils.HttpUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 添加新的地址
 */
public class PersonalAddress extends Activity {
	private EditText detailAddress, addressee, phone, postcode;
	private Button sure, back, delete;
	private HttpUtils httpUtils;
	private HandlerThread handlerThread;
	private MyHandler myHandler;
	/**
	 * GETINFO starts the post on the worker, and GETINFO_FINISH reports a parsed reply back to the
	 * UI thread.
	 */
	private static final int GETINFO = 100, GETINFO_FINISH = 101;

	private Address dataAddress;
	/**
	 * Compared with "item" in every branch, so it must not be null; it comes from the starting
	 * intent's extras.
	 */
	private String flag = "";
	/**
	 * Holds the operation code sent to the server: "1" for a new address, "0" when sure is pressed
	 * on an item, "-1" when delete is pressed on an item.
	 */
	private String type = "";

	private SharedPreferences settings;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.more_personal_address_add);
		// The starting intent must carry extras, because getExtras is dereferenced directly.
		flag = getIntent().getExtras().getString("flag");

		settings = getApplicationContext().getSharedPreferences("Login",
				MODE_PRIVATE);

		handlerThread = new HandlerThread("thread");
		handlerThread.start();
		myHandler = new MyHandler(uiHandler, handlerThread.getLooper());

		sure = (Button) findViewById(R.id.personal_address_add_sure);
		back = (Button) findViewById(R.id.personal_address_back);
		delete = (Button) findViewById(R.id.personal_address_add_delete);

		detailAddress = (EditText) findViewById(R.id.personal_address_detail);
		addressee = (EditText) findViewById(R.id.personal_address_addressee);
		phone = (EditText) findViewById(R.id.personal_address_phone);
		postcode = (EditText) findViewById(R.id.personal_address_postcode);

		if (flag.equals("item")) {
			dataAddress = (Address) getIntent().getExtras().get("data");
			// With no "data" extra the fields stay empty, and dataAddress stays null.
			if (dataAddress != null) {
				detailAddress.setText(dataAddress.getUrerAddr());
				addressee.setText(dataAddress.getRecevename());
				phone.setText(dataAddress.getTelphone());
				postcode.setText(dataAddress.getPostCode());
			}

		} else {
			type = "1";
			// New addresses have nothing to delete, so the delete button is hidden.
			delete.setVisibility(View.GONE);
		}

		// One listener class serves all three buttons and branches on the view id.
		sure.setOnClickListener(new BtnListener());
		back.setOnClickListener(new BtnListener());
		delete.setOnClickListener(new BtnListener());
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (handlerThread != null) {
			handlerThread.quit();
		}
	}

	private class BtnListener implements OnClickListener {
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.personal_address_back:
				finish();
				break;
			case R.id.personal_address_add_sure:

				if (flag.equals("item")) {
					type = "0";
				}

				if (!(postcode.getText().toString().equals(""))
						&& !(detailAddress.getText().toString().equals(""))
						&& !(addressee.getText().toString().equals(""))
						&& !(phone.getText().toString().equals(""))) {
					myHandler.sendEmptyMessage(GETINFO);
				} else {
					Toast.makeText(getApplicationContext(), "信息不完整",
							Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.personal_address_add_delete:

				if (flag.equals("item")) {
					// Delete still checks that all four fields are filled; for an item they start
					// prefilled from the passed address.
					type = "-1";
				}

				if (!(postcode.getText().toString().equals(""))
						&& !(detailAddress.getText().toString().equals(""))
						&& !(addressee.getText().toString().equals(""))
						&& !(phone.getText().toString().equals(""))) {
					myHandler.sendEmptyMessage(GETINFO);
				} else {
					Toast.makeText(getApplicationContext(), "信息不完整",
							Toast.LENGTH_SHORT).show();
				}
				break;

			}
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
			case GETINFO:
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("CeinID", settings.getString("name", ""));
				map.put("pwd", settings.getString("password", ""));
				map.put("type", type);
				// New addresses send an empty autoID, while items send the ID of the address being
				// changed or deleted.
				if (!flag.equals("item")) {
					map.put("autoID", "");
				} else {
					map.put("autoID", dataAddress.getAutoID());
				}

				map.put("postcode", postcode.getText().toString());
				map.put("phone", phone.getText().toString());
				map.put("recename", addressee.getText().toString());
				map.put("newLocation", detailAddress.getText().toString());
				try {
					// If the post or JSON parsing throws, nothing reaches uiHandler, so the screen
					// stays open.
					String soapObject = HttpUtils.post("mbChangeUserAddr", "",
							map);
					MbChangeUserAddr mbChangeUserAddr = new MbChangeUserAddr(
							new JSONObject(soapObject));
					Message mes = new Message();
					mes.obj = mbChangeUserAddr;
					mes.what = GETINFO_FINISH;
					uiHandler.sendMessage(mes);

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		};
	}

	private Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GETINFO_FINISH:

				// The same toast appears for every successful reply, whichever type was sent.
				Toast.makeText(getApplicationContext(), "添加成功",
						Toast.LENGTH_SHORT).show();
				// Payment reads the addresses again only on RESULT_OK
				setResult(RESULT_OK);
				finish();

				break;
			}
		};
	};

}
