/*
 * Shows the title, release time, HTML content and attachment link of one resource, identified by
 * the dataCode extra. onCreate reads the saved login name and password, wires the buttons and
 * sends DETAIL to a handler on a worker thread. That handler posts mbGetDataDetail with those
 * values and the organisation ID held by PersionCenterActivity, then sends the parsed
 * MbGetDataDetail back to uiHandler. uiHandler fills the text views only when the header's operTag
 * is 0. The attachment button and the link text both open WebViewActivity with the link text as
 * its URL.
 */
package com.zalrovik.mycourse.zqb;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.organzation.PersionCenterActivity;
import com.telmevia.classcloud.vo.MbGetDataDetail;
import com.telmevia.cloudclass.utils.HttpUtils;
import com.telmevia.cloudclass.utils.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ResourceDetail_Activity extends Activity {
	private static final int GETINFO = 100;
	private static final int DETAIL = 103;
	private static final int GETINFO_FINISH = 101;
	private static final int GETDETAIL_FINISH = 104;
	private static final int LOAGIMG = 102;
	private HttpUtils httpUtils;
	private MyHandler myHandler;
	private HandlerThread handlerThread;
	private Utils utils;
	private SharedPreferences loginsettings;
	private Button fujian ,back;
	private TextView title, time,content,url;
	private String CeinID, pwd,dataCode;
	private ProgressDialog mProgressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.resourcedetail);
		// Credentials come from the "Login" preferences; missing entries become empty strings and
		// are still sent.
		loginsettings = getApplicationContext().getSharedPreferences("Login",
				MODE_PRIVATE);
		CeinID = loginsettings.getString("name", "");
		pwd = loginsettings.getString("password", "");

		title = (TextView) findViewById(R.id.title);
		time= (TextView) findViewById(R.id.time);
		fujian = (Button) findViewById(R.id.fujian);
		back = (Button) findViewById(R.id.back);
		content=(TextView) findViewById(R.id.content);
		url=(TextView) findViewById(R.id.url);
		fujian.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The link view stays empty until a detail with operTag 0 arrives, so before that,
				// or when the resource has no link, the button only shows a short toast.
				if(!url.getText().toString().equals("")){
		            Intent intent=new Intent(getApplicationContext(),WebViewActivity.class);
		            Bundle bundle=new Bundle();
		            bundle.putString("url", url.getText().toString());
		            bundle.putString("title", "");
		            intent.putExtras(bundle);
		            startActivity(intent);
		            
				 }else{
					 Toast.makeText(getApplicationContext(), "无附件", Toast.LENGTH_SHORT).show();
				 }
			}
		});
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                 finish();
			}
		});
		// Unlike the attachment button, tapping the link text opens the web view even when the
		// text is empty.
		url.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getApplicationContext(),WebViewActivity.class);
	            Bundle bundle=new Bundle();
	            bundle.putString("url", url.getText().toString());
	            bundle.putString("title", "");
	            intent.putExtras(bundle);
	            startActivity(intent);
			}
		});
		
		Intent intent = getIntent();
		Bundle data = intent.getExtras();
		// getExtras is read directly, so the activity expects to be started with a dataCode extra,
		// as the resource list does.
		dataCode=data.getString("dataCode");
		
		// 启动一个新的线程
		handlerThread = new HandlerThread("thread");
		handlerThread.start();

		// DETAIL is sent only after the worker's looper exists, so the request runs off the main
		// thread.
		myHandler = new MyHandler(uiHandler, handlerThread.getLooper());
		myHandler.sendEmptyMessage(DETAIL);
		mProgressDialog = ProgressDialog.show(this, "",
				"正在获取列表...");
		mProgressDialog.setCancelable(true);
		mProgressDialog.dismiss();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Quitting the worker's looper drops any DETAIL message still pending.
		handlerThread.quit();
	}

	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int getOperTag = 0;
			MbGetDataDetail Detail = null;

			switch (msg.what) {
			case GETDETAIL_FINISH:
				mProgressDialog.dismiss();
				Detail = (MbGetDataDetail) msg.obj;
				getOperTag=(int) Detail.getHeader().getOperTag();
				if (getOperTag == 0) {
					title.setText(Detail.getDataSource().getTitle());
					time.setText(Detail.getDataSource().getReleaseTime());
					// The content is parsed as HTML, so markup in the response shows as styled
					// text.
					content.setText(Html.fromHtml(Detail.getDataSource().getContent()));
					url.setText(Detail.getDataSource().getDataUrl());
				}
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
			MbGetDataDetail Detail = null;
			switch (msg.what) {
			case DETAIL:
				Map<String, Object> paras = new HashMap<String, Object>();
				paras.put("CeinID", CeinID);
				paras.put("pwd", pwd);
				paras.put("dataCode", dataCode);
			
				try {
					// If the call or the JSON parse throws, only the stack trace is printed and no
					// message reaches uiHandler, so the views keep their layout text.
					String soapObject = HttpUtils.post_CeinID("mbGetDataDetail", "", paras,PersionCenterActivity.orgCeinID);
					Detail = new MbGetDataDetail(new JSONObject(
							soapObject));
					Message mes = new Message();
					mes.obj = Detail;
					mes.what = GETDETAIL_FINISH;
					uiHandler.sendMessage(mes);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
				
			}
		}
	}

}
