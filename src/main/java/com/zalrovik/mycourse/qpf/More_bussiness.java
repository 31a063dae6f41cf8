/*
 * Shows a web page, an HTML string or a fetched news item in one WebView, and chooses which from
 * the intent's "flag" extra whenever Constants.organization_info is false; when it is true, a
 * fixed page is loaded instead. For the "NewsDetail" flag, onCreate sends ReFresh to MyHandler on
 * a background looper, which calls getMbOrgNewsDetail to post the request. The result comes back
 * through uiHandler, which builds a page with setHtml and loads it on the UI thread. The progress
 * dialog is closed either by autoCloserDialog's one-second timer or after the news request ends.
 * The back button finishes the activity and returns RESULT_OK only for news details.
 */
package com.zalrovik.mycourse.qpf;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.organzation.MoreNewsActivity;
import com.zalrovik.mycloudclassroom.view.CustomProgressDialog;
import com.telmevia.classcloud.vo.MbOrgNewsDetail;
import com.telmevia.cloudclass.utils.Constants;
import com.telmevia.cloudclass.utils.HttpUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/* 网页详情：机构介绍、动态详情、广告与版本更新 */
public class More_bussiness extends Activity {
	private TextView business_title;
	private Button back;
	private WebView business_webview;
	private ButListener butlistener = new ButListener();
	private HandlerThread handlerThread;
	/**
	 * Written on the worker thread by getMbOrgNewsDetail and read by uiHandler only after
	 * ReFresh_Finish is sent, so the assignment always comes before the read.
	 */
	private MbOrgNewsDetail mbOrgNewsDetail;
	private String news_id;
	private LinearLayout layout_empty_viewInfo;
	
	/**
	 * ReFresh is handled by the worker MyHandler; ReFresh_Finish and Toast_info are handled by
	 * uiHandler.
	 */
	private static final int ReFresh = 100;
	private static final int ReFresh_Finish = 104;
	private static final int Toast_info = 500;
	private MyHandler myHandler;
	private TextView textView_empty_viewInfotext;
	/**
	 * Chooses the branch in onCreate and is checked again by the back button.
	 */
	private String flag;
	private CustomProgressDialog mProgressDialog;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.setContentView(R.layout.more_business);
		back = (Button) super.findViewById(R.id.back);
		business_title = (TextView) super.findViewById(R.id.business_title);
		business_webview = (WebView) super
				.findViewById(R.id.business_webview);
		WebSettings settings = business_webview.getSettings();
		settings.setJavaScriptEnabled(true);

		// Every branch below closes this dialog later, through autoCloserDialog or at the end of
		// the news request.
		CustomProgressDialog.createDialog(More_bussiness.this);

		business_webview.setWebChromeClient(new WebChromeClient());
		// When true, the fixed page below is shown and no intent extras are read.
		if (Constants.organization_info == false) {
			Intent it = getIntent();
			String info = it.getStringExtra("info");
			flag = it.getStringExtra("flag");
			if (flag.equals("organization_introduce")) {
				business_title.setText("机构介绍");
				if (info.contains("http://")) {
					business_webview.loadUrl(info);
					autoCloserDialog();
				} else {
					business_webview.loadDataWithBaseURL(null, info,
							"text/html", "utf-8",null);
					autoCloserDialog();
				}
			} else if (flag.equals("NewsDetail")) {
				business_title.setText("动态详情");
				// The news request runs on this dedicated looper thread so the HTTP call stays off
				// the UI thread; onDestroy quits it.
				handlerThread = new HandlerThread("thread");
				handlerThread.start();
				myHandler = new MyHandler(uiHandler, handlerThread.getLooper());
				news_id = it.getStringExtra("news_id");
				myHandler.sendEmptyMessage(ReFresh);
			}else if (flag.equals("AdDetail")) {
				// Setting a WebViewClient keeps link navigation inside this WebView.
				WebViewClient wvc = new WebViewClient();
				business_webview.setWebViewClient(wvc);
				business_title.setText(it.getStringExtra("title"));
				if (info.contains("http://")) {
					business_webview.loadUrl(info);
					autoCloserDialog();
				} else {
					business_webview.loadDataWithBaseURL(null, info,
							"text/html", "utf-8", null);
					autoCloserDialog();
				}
				autoCloserDialog();
			}else if (flag.equals("installapk")) {
				business_title.setText(it.getStringExtra("title"));
				if (info.contains("http://") || info.contains("https://")) {
					business_webview.loadUrl(info);
					autoCloserDialog();
				} else {
					business_webview.loadDataWithBaseURL(null, info,
							"text/html", "utf-8", null);
					autoCloserDialog();
				}
			}
		} else {
			business_webview.loadUrl("http://api.classroom.example:801/iPhone_gywm/swhz.html");
			autoCloserDialog();
		}

		// 向 WebView 模拟按下 Shift 键
		try {
			KeyEvent shiftPressEvent = new KeyEvent(0, 0,
					KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SHIFT_LEFT, 0,
					0);
			// Any exception from dispatch is rethrown as an AssertionError, which ends onCreate.
			shiftPressEvent.dispatch(business_webview, null, null);
		} catch (Exception e) {
			throw new AssertionError(e);
		}

		back.setOnClickListener(butlistener);

	}

	@Override
	protected void onDestroy() {
		// handlerThread exists only when the NewsDetail branch ran, hence the null check.
		if (handlerThread != null) {
			handlerThread.quit();
		}
		super.onDestroy();
	}

	/**
	 * Title and time are HTML-escaped, but content is inserted as raw HTML, so the news markup
	 * (paragraphs, images) renders and is styled by the #content rules.
	 */
	public String setHtml(String title, String time, String content) {
		String info = "<html xmlns=\"http://www.w3.org/1999/xhtml\">"
				+ "<head>"
				+ "<title>News Detail</title> "
				+ "<meta name=\"viewport\" content=\"width=device-width-20, minimum-scale=1.0, initial-scale=1.0, maximum-scale=1.0, user-scalable=1\"/>"
				+ "</head>"
				+  "<style> #content img {display:table-cell; vertical-align:middle; max-width:90%; width:80%;  }"
				+ "p {margin-top: 0;margin-bottom: 5pt;line-height: 1.5em; }"
				+ "</style>"
				+ "<body width=\"270px\"> "
				+ "<div class=\"header\" style=\"word-break : break-all;overflow:hidden;font-size:16px;width: 290px;\" align=\"center\">"
				+ "<h2></h2> <h3> </h3>"
				+ "</div>"
				+ "<div id=\"title\" style=\"word-break : break-all;overflow:hidden;font-size:19\" align=\"center\">"
				+ encodeText(title)
				+ "</div>"
				+ "<div id=\"time\" style=\"word-break : break-all;overflow:hidden;font-size:12\" align=\"right\">"
				+ " <span id=\"p_publishtime\" style='color:#666666;font-size:14px;' align=\"right\"> "
				+ encodeText(time)
				+ " </span>"
				+ "</div>"
				+ " <div id=\"content\" style=\"word-break : break-all;overflow:hidden;font-size:14px\" float=\"left\">"
				+ content + "</div>" + "</body>" + "</html>";
		return info;
	}

	private static String encodeText(String text) {
		// String.valueOf turns a null argument into the text "null" before escaping, so a missing
		// title shows as "null" rather than throwing.
		return TextUtils.htmlEncode(String.valueOf(text));
	}

	// 获取动态详情
	public void getMbOrgNewsDetail() {
		// Runs on the worker thread. An operTag of 0 sends ReFresh_Finish; any other value sends
		// Toast_info carrying the server's description. Any exception, such as an unparsable
		// reply, becomes a fixed failure message.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("news_id", news_id);
		try {
			String response = HttpUtils.post("mbOrgNewsDetail", "", map);
			mbOrgNewsDetail = new MbOrgNewsDetail(new JSONObject(response));
			if (mbOrgNewsDetail.getHeader().getOperTag() == 0.0) {
				uiHandler.sendEmptyMessage(ReFresh_Finish);
			} else {
				Message msg = new Message();
				msg.obj = mbOrgNewsDetail.getHeader().getOperDesc();
				msg.what = Toast_info;
				uiHandler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.obj = "获取动态详情失败！";
			msg.what = Toast_info;
			uiHandler.sendMessage(msg);
		}
		// Reached on every path, success or failure.
		CustomProgressDialog.closeDialog(More_bussiness.this);

	}

	/**
	 * Created during construction on the main thread, so this handler runs on the main looper and
	 * may touch the WebView.
	 */
	private Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Toast_info: {
				String Toast_info = (String) msg.obj;
				Toast.makeText(getApplicationContext(), Toast_info,
						Toast.LENGTH_SHORT).show();
				CustomProgressDialog.closeDialog(More_bussiness.this);
				break;
			}
			case ReFresh_Finish: {
				// Uses the detail stored by getMbOrgNewsDetail just before this message was sent.
				String info = setHtml(mbOrgNewsDetail.getOutnewsDetail()
						.getTitle(), mbOrgNewsDetail.getOutnewsDetail()
						.getAdtime(), mbOrgNewsDetail.getOutnewsDetail()
						.getContent());
				business_webview.loadDataWithBaseURL(null, info, "text/html",
						"utf-8",null);
				CustomProgressDialog.closeDialog(More_bussiness.this);
				break;
			}
			default:
				break;
			}
		};
	};

	public void autoCloserDialog() {
		// Each call makes a new Timer, whose thread calls closeDialog after 1000 ms.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				CustomProgressDialog.closeDialog(More_bussiness.this);
			}
		}, 1000);
	}

	public class ButListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:

				if (Constants.organization_info == false) {
					// Only the news detail view hands a RESULT_OK intent back to its caller; every
					// other path just finishes.
					if (flag.equals("NewsDetail")) {
						Intent intent = new Intent(More_bussiness.this,
								MoreNewsActivity.class);
						setResult(Activity.RESULT_OK, intent);
						finish();
					} else {
						finish();
					}
				} else {
					finish();
					CustomProgressDialog.closeDialog(More_bussiness.this);
				}

				break;
			default:
				break;
			}
		}
	}

	/**
	 * Runs on handlerThread's looper; its uiHandler field holds the same handler passed in from
	 * onCreate.
	 */
	private class MyHandler extends android.os.Handler {
		private Handler uiHandler;

		public MyHandler(Handler uiHandler, android.os.Looper looper) {
			super(looper);
			this.uiHandler = uiHandler;
		}

		@SuppressLint("NewApi")
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case ReFresh: {
				getMbOrgNewsDetail();
				CustomProgressDialog.closeDialog(More_bussiness.this);
				break;
			}
			}
		}
	}

}
