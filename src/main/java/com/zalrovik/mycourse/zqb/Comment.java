/*
 * Shows a course's comment list with pull-to-refresh and paged loading, and posts new comments or
 * replies to the course. Network work runs on a background HandlerThread through MyHandler, which
 * rebuilds the shared `list` and `imgList` fields and then messages uiHandler on the main thread.
 * uiHandler copies `list` into list_real and rebuilds the adapter. A broadcast with action
 * "broadcast" selects a comment to reply to, and the send button posts with that ID, or with "0"
 * for a comment on the course itself. onCreate must run first: it starts the thread and queues the
 * first page-1 load.
 */
package com.zalrovik.mycourse.zqb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.view.CustomProgressDialog;
import com.zalrovik.mycloudclassroom.xlistview.XListView;
import com.telmevia.classcloud.vo.CommentCell;
import com.telmevia.classcloud.vo.MbComment;
import com.telmevia.classcloud.vo.MbGetComment;
import com.telmevia.classcloud.vo.ReComment;
import com.telmevia.cloudclass.utils.HttpUtils;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 课程评论界面，主要功能有加载评论内容、发表新评论、对某条评论回复。评论列表使用XListView实现。
 * 
 * @variable beCeinID：被回复的评论的AutoID，"0"是评论课程，"非0"是回复
 */

public class Comment extends Activity implements XListView.IXListViewListener {
	/**
	 * Message codes shared by both handlers: ReFresh, ReFreshImg, ReFreshSend and LOAD_MORE are
	 * handled by myHandler on the background thread; the _Finish codes, Load_Finish, STOP and gone
	 * are handled by uiHandler on the main thread.
	 */
	private static final int ReFresh = 100;
	private static final int ReFresh_Finish = 102;
	private static final int ReFreshImg = 103;
	private static final int ReFreshImg_Finish = 104;
	private static final int ReFreshSend = 105;
	private static final int ReFreshSend_Finish = 106;
	private static final int LOAD_MORE = 107;
	private static final int Load_Finish = 108;
	private static final int STOP = 109;
	private static final int gone = 200;
	private XListView listview;
	private SharedPreferences settings;
	private SharedPreferences loginsettings;
	private TextView courseName;

	private LinearLayout layout_empty_viewInfo;
	private TextView textView_empty_viewInfoTextView;

	private Dialog builder;
	private LayoutInflater layout_Inflater;
	private LinearLayout layout_comment_empty_viewInfo;
	private CustomProgressDialog mProgressDialog;

	/**
	 * Sized 107, but createGridView fills only indices 1 to 85; index 0 stays 0.
	 */
	private int[] imageIds = new int[107];
	private TextView speaker;
	private TextView chapterCount;
	private Button back;
	private Button express;
	private Button send;
	private EditText edit_comment;
	private TextView updateTime;

	/**
	 * Next page number for load-more. It starts at 2 because refresh always fetches page 1.
	 * Example: after a refresh, load-more asks for page 2 and a successful Load_Finish moves this
	 * to 3.
	 */
	private int page = 2;

	private List<Bitmap> bitmapList = new ArrayList<Bitmap>();
	private List<String> imgList = new ArrayList<String>();
	/**
	 * Rows built on the background thread, one map per comment and one per reply, told apart by
	 * the "type" key; handed to list_real only inside uiHandler.
	 */
	List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private List<Bitmap> bitmapList_real = new ArrayList<Bitmap>();

	List<Map<String, String>> list_real = new ArrayList<Map<String, String>>();
	ButListener butlistener = new ButListener();
	ListListener listListener = new ListListener();
	private String courseCode = new String();
	/**
	 * Holds "0" for a comment on the course, or the autoID of the comment being replied to, as set
	 * by the broadcast receiver.
	 */
	private String beCeinID = new String();
	private String from_adapter = new String();
	private String info = new String();
	/**
	 * Base time from the last successful response; the requests in this code always send an empty
	 * baseTime.
	 */
	private String basetime = "";

	/**
	 * Created during construction on the main thread, so it runs on the main looper and may touch
	 * views.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ReFresh_Finish:
				// Reset because a refresh reloads from page 1, so the next load-more must ask for
				// page 2 again.
				page = 2;
				// A plain reference swap. setListContent and setmoreListContent always assign a
				// new list object, so the list already held by the adapter is not changed later
				// from the background thread.
				list_real = list;
				bitmapList_real = bitmapList;
				BaseAdapter adapter = zUtil.getCommentAdapter(list_real, getApplicationContext(), bitmapList_real);

				listview.setAdapter(adapter);
				// On the last page (for example curPage 3 of pageCount 3) setGONE is called on the
				// list; otherwise the list is made visible.
				if (mbGetComment.getCommentList().getCurPage() >= mbGetComment.getCommentList().getPageCount())
					listview.setGONE();
				else
					listview.setVisibility(View.VISIBLE);
				// Both indicators are stopped whichever gesture started the load.
				listview.stopRefresh();
				listview.stopLoadMore();
				CustomProgressDialog.closeDialog(Comment.this);
				break;
			case ReFreshImg_Finish:
				list_real = list;
				bitmapList_real = bitmapList;
				BaseAdapter adapter2 = zUtil.getCommentAdapter(list_real, getApplicationContext(), bitmapList_real);
				listview.setAdapter(adapter2);
				listview.stopRefresh();
				listview.stopLoadMore();
				break;
			case ReFreshSend_Finish:
				// arg1 0 means the post succeeded, so a full refresh is queued to show it. arg1 1
				// covers every failure, including network or parse errors, and all of them show
				// the not-logged-in message.
				if (msg.arg1 == 0) {
					myHandler.sendEmptyMessage(ReFresh);
					Toast.makeText(getApplicationContext(), "评论成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), "您还没有登录", Toast.LENGTH_SHORT).show();
				}
				CustomProgressDialog.closeDialog(Comment.this);
				break;
			case Load_Finish:
				list_real = list;
				bitmapList_real = bitmapList;
				BaseAdapter adapter3 = zUtil.getCommentAdapter(list_real, getApplicationContext(), bitmapList_real);
				listview.setAdapter(adapter3);
				listview.stopRefresh();
				if (mbGetComment.getCommentList().getCurPage() >= mbGetComment.getCommentList().getPageCount())
					listview.setGONE();
				else
					listview.setVisibility(View.VISIBLE);
				listview.stopLoadMore();
				// The page advances only after a page has loaded and been shown.
				page++;
				CustomProgressDialog.closeDialog(Comment.this);
				break;
			case STOP:
				listview.stopRefresh();
				listview.stopLoadMore();
				break;
			// Posted by the background handler when there is nothing more to load.
			case gone:
				listview.setGONE();
				break;
			default:
				break;
			}
		}

	};

	MbGetComment mbGetComment = null;
	private HandlerThread handlerThread;
	private MyHandler myHandler;
	private zqb_Util zUtil;
	private HttpUtils httpUtils;
	private String orgCeinID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come before setContentView, or requesting the window feature fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Pans the window so the comment box stays visible above the soft keyboard.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		setContentView(R.layout.comment);
		zUtil = new zqb_Util(getApplicationContext());
		layout_comment_empty_viewInfo = (LinearLayout) findViewById(R.id.layout_comment_empty_viewinfo);
		loginsettings = getApplicationContext().getSharedPreferences("Login", Context.MODE_PRIVATE);

		// Registered here and unregistered in onDestroy, so reply broadcasts are received only
		// while this screen exists.
		registerBoradcastReceiver();
		// 获得传来的参数
		Bundle bundle = this.getIntent().getExtras();
		// The extras must be present; a missing bundle would throw here.
		courseCode = (String) bundle.get("courseCode");
		String courseNameText = bundle.getString("courseName");
		String speakerText = bundle.getString("speaker");
		String chaptersText = bundle.getString("chapters");
		String updateTimeText = bundle.getString("getUpdateTime");
		// Passed to every HttpUtils.post_CeinID call below.
		orgCeinID = bundle.getString("orgCeinID");
		courseName = (TextView) super.findViewById(R.id.courseName);
		chapterCount = (TextView) super.findViewById(R.id.chapterCount);
		speaker = (TextView) super.findViewById(R.id.speaker);
		updateTime = (TextView) super.findViewById(R.id.updateTime);
		edit_comment = (EditText) super.findViewById(R.id.edit_comment);
		send = (Button) super.findViewById(R.id.send);
		listview = (XListView) super.findViewById(R.id.listview);
		express = (Button) super.findViewById(R.id.express);
		back = (Button) super.findViewById(R.id.back);
		send.setOnClickListener(butlistener);
		listview.setPullLoadEnable(true);
		listview.setPullRefreshEnable(true);
		listview.setOnItemClickListener(listListener);
		listview.setXListViewListener(this);
		// Shown in place of the list while the adapter has no rows.
		listview.setEmptyView(layout_comment_empty_viewInfo);
		express.setOnClickListener(butlistener);
		back.setOnClickListener(butlistener);
		// 显示本课程信息
		courseName.setText(courseNameText);
		chapterCount.setText("共" + chaptersText + "章");
		speaker.setText(speakerText);
		updateTime.setText(updateTimeText);

		settings = getApplicationContext().getSharedPreferences("Comment", Context.MODE_PRIVATE);

		// Closed again by the load and send paths once their requests finish.
		CustomProgressDialog.createDialog(this);

		handlerThread = new HandlerThread("thread");
		// The thread must be started before getLooper, which otherwise returns null; MyHandler
		// then runs all network calls on that looper, off the main thread.
		handlerThread.start();
		myHandler = new MyHandler(uiHandler, handlerThread.getLooper());

		myHandler.sendEmptyMessage(ReFresh);
	}

	/**
	 * 初始化列表内容：把每条评论及其回复各自作为一个Map加入列表，并用"type"标志区分评论和回复
	 */
	public void setListContent(ArrayList<CommentCell> cellList) {

		// 通过循环取出每条评论和回复
		list = new ArrayList<Map<String, String>>();
		// Cleared so avatar URLs from an earlier load are not mixed into a fresh page 1.
		imgList.clear();
		for (int i = 0; i < cellList.size(); i++) {
			CommentCell commentCell = cellList.get(i);
			Map<String, String> map = new HashMap<String, String>();
			map.put("comment_text", commentCell.getInfo());
			map.put("comment_name", commentCell.getCPersion());
			map.put("comment_time", commentCell.getCTime());
			map.put("autoID", commentCell.getAutoID());
			map.put("cHeadUrl", commentCell.getcHeadUrl());
			map.put("type", "comment");
			list.add(map);
			// Each reply row is added right after its parent comment, so the flat list keeps
			// comment-then-replies order for the adapter.
			if (commentCell.getReCommentCount() != "0") {
				commentCell.getAutoID();
				ArrayList<ReComment> reComments = commentCell.getReComment();
				for (int k = 0; k < reComments.size(); k++) {
					Map<String, String> reMap = new HashMap<String, String>();
					ReComment reComment = reComments.get(k);
					reMap.put("recomment_text", reComment.getInfo());
					reMap.put("recomment_name", reComment.getRPersion());
					reMap.put("recomment_time", reComment.getRTime());
					reMap.put("type", "recomment");
					reMap.put("reautoID", reComment.getAutoID());
					reMap.put("RHeadUrl", reComment.getRHeadUrl());
					// Only reply avatars go into imgList; the comment's own cHeadUrl is kept only
					// in its row map.
					imgList.add(reComment.getRHeadUrl());
					list.add(reMap);
				}
			}

		}

	}

	/**
	 * Same row layout as setListContent, but appends to a copy of the existing list, and to
	 * imgList, instead of clearing them, for paged loading.
	 */
	public void setmoreListContent(ArrayList<CommentCell> cellList) {

		// 通过循环取出每条评论和回复
		list = new ArrayList<Map<String, String>>(list);

		// Rows are appended after the copied rows, and imgList keeps growing across pages, since
		// it is not cleared here.
		for (int i = 0; i < cellList.size(); i++) {
			CommentCell commentCell = cellList.get(i);
			Map<String, String> map = new HashMap<String, String>();
			map.put("comment_text", commentCell.getInfo());
			map.put("comment_name", commentCell.getCPersion());
			map.put("comment_time", commentCell.getCTime());
			map.put("autoID", commentCell.getAutoID());
			map.put("cHeadUrl", commentCell.getcHeadUrl());
			map.put("type", "comment");
			list.add(map);
			if (commentCell.getReCommentCount() != "0") {
				ArrayList<ReComment> reComments = commentCell.getReComment();
				for (int k = 0; k < reComments.size(); k++) {
					Map<String, String> reMap = new HashMap<String, String>();
					ReComment reComment = reComments.get(k);
					reMap.put("recomment_text", reComment.getInfo());
					reMap.put("recomment_name", reComment.getRPersion());
					reMap.put("recomment_time", reComment.getRTime());
					reMap.put("type", "recomment");
					reMap.put("reautoID", reComment.getAutoID());
					imgList.add(reComment.getRHeadUrl());
					reMap.put("RHeadUrl", reComment.getRHeadUrl());
					list.add(reMap);
				}
			}

		}

	}

	/**
	 * A new Dialog is built on each tap and stored in builder, so the grid click handler can
	 * dismiss it.
	 */
	private void createExpressionDialog() {
		builder = new Dialog(this);
		View gridView = createGridView();
		builder.setContentView(gridView);
		builder.setTitle("默认表情");
		builder.show();
	}

	private View createGridView() {

		View view = getLayoutInflater().inflate(R.layout.expression_gridview, null);
		GridView gridView = (GridView) view.findViewById(R.id.expression_gridbviewid);

		List<Map<String, Object>> listItems = new ArrayList<Map<String, Object>>();

		Map<String, Object> listItem;
		// Builds 85 cells from drawables named with three-digit padding: i=7 reads "f007", i=42
		// reads "f042".
		for (int i = 1; i < 86; i++) {
			int resId = 0;
			try {
				// 通过反射按名称 f001、f010 等取得表情图片的资源ID
				if (i < 10) {

					Field field = R.drawable.class.getDeclaredField("f00" + i);
					// field.get(null) reads the static resource ID, which is turned into an int
					// through its string form.
					resId = Integer.parseInt(field.get(null).toString());
				} else if (i < 100) {
					Field field = R.drawable.class.getDeclaredField("f0" + i);
					resId = Integer.parseInt(field.get(null).toString());
				} else {
					Field field = R.drawable.class.getDeclaredField("f" + i);
					resId = Integer.parseInt(field.get(null).toString());
				}

				// If the lookup throws, this store is skipped, imageIds[i] keeps 0, and the cell
				// is still added below.
				imageIds[i] = resId;

			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			listItem = new HashMap<String, Object>();
			// The "image" key is bound to R.id.image in each cell by the SimpleAdapter below.
			listItem.put("image", imageIds[i]);
			listItems.add(listItem);
		}

		SimpleAdapter simpleAdapter = new SimpleAdapter(this, listItems, R.layout.team_layout_single_expression_cell,
				new String[] { "image" }, new int[] { R.id.image });
		gridView.setAdapter(simpleAdapter);
		gridView.setNumColumns(6);
		gridView.setBackgroundColor(Color.rgb(214, 211, 214));
		gridView.setHorizontalSpacing(1);
		gridView.setVerticalSpacing(1);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Bitmap bitmap = null;
				// position is 0-based while imageIds starts at 1, so position % 107 + 1 maps the
				// first cell (position 0) to imageIds[1]; position 5 gives imageIds[6].
				bitmap = BitmapFactory.decodeResource(getResources(), imageIds[position % imageIds.length + 1]);
				ImageSpan imageSpan = new ImageSpan(Comment.this, bitmap);
				String str = null;
				if (position < 10) {
					str = "f00" + position;
				} else if (position < 100)
					str = "f0" + position;
				else
					str = "f" + position;
				// The inserted text is the entry at the same position in R.array.experssionname,
				// so that array must have at least 85 entries.
				final String[] experssions = getResources().getStringArray(R.array.experssionname);
				SpannableString spannableString = new SpannableString(experssions[position]);
				// The span covers the whole name, so the edit box shows the picture in place of
				// the text.
				spannableString.setSpan(imageSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				edit_comment.append(spannableString);
				builder.dismiss();
			}

		});

		return view;
	}

	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		// Only intents with this exact action reach mBroadcastReceiver.
		myIntentFilter.addAction("broadcast");
		// 注册广播
		registerReceiver(mBroadcastReceiver, myIntentFilter);
	}

	@Override
	public void unregisterReceiver(BroadcastReceiver receiver) {
		super.unregisterReceiver(receiver);
	}

	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			intent.getAction();
			Bundle bundle = intent.getExtras();
			// The sender must supply the "autoID" and "from_adapter" extras; they select the reply
			// target for the next send.
			beCeinID = bundle.getString("autoID");
			from_adapter = bundle.getString("from_adapter");
			// The field is made focusable and given focus before showSoftInput, which has no
			// effect on a view without focus.
			edit_comment.setFocusable(true);
			edit_comment.setFocusableInTouchMode(true);
			edit_comment.requestFocus();

			InputMethodManager inputManager = (InputMethodManager) edit_comment.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.showSoftInput(edit_comment, 0);

		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 在activity退出时注销广播
		unregisterReceiver(mBroadcastReceiver);
		// Stops the background looper so the thread ends with the activity.
		handlerThread.quit();
	}

	@SuppressLint("SimpleDateFormat")
	public String getCurrentTime() {
		// Pattern with Chinese year, month and day markers and a trailing space; used only as the
		// list's refresh-time label.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss ");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String currentTime = formatter.format(curDate);
		return currentTime;
	}

	/**
	 * 下拉刷新监听器
	 */
	@Override
	public void onRefresh(XListView xlistview) {
		listview.setRefreshTime(getCurrentTime());
		// Queues a full reload of page 1 on the background thread.
		myHandler.sendEmptyMessage(ReFresh);
	}

	/**
	 * 加载更多监听器
	 */
	@Override
	public void onLoadMore(XListView xlistview) {
		listview.setRefreshTime(getCurrentTime());
		// The background handler decides whether another page exists before making any request.
		myHandler.sendEmptyMessage(LOAD_MORE);
	}

	public class ButListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 返回上一个activity的按钮
			case R.id.back:
				Comment.this.finish();
				break;
			case R.id.send:
				info = edit_comment.getText().toString();
				// Empty text is rejected and no request is sent.
				if (info.equals("")) {
					Toast.makeText(Comment.this.getApplicationContext(), "请输入评论内容", Toast.LENGTH_SHORT).show();
				} else {
					// 不是从列表中点击回复时，评论的是课程本身
					if (!from_adapter.equals("true"))
						beCeinID = "0";
					// info was read above on the main thread and is sent later by the background
					// thread, so clearing the box here does not affect the post.
					edit_comment.setText("");
					// Reset so the next send is a comment on the course unless another reply
					// broadcast arrives.
					from_adapter = "false";
					myHandler.sendEmptyMessage(ReFreshSend);
					InputMethodManager inputManager = (InputMethodManager) edit_comment.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);

					// Flag 2 is InputMethodManager.HIDE_NOT_ALWAYS, which hides a keyboard that
					// was not forced open.
					inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 2);

				}
				break;
			case R.id.express:
				createExpressionDialog();
				break;
			default:
				break;
			}
		}
	}

	public class ListListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		}
	}

	/**
	 * 在后台线程中加载评论、加载更多、下载头像和发表评论，完成后通知UI线程
	 */
	private class MyHandler extends Handler {
		private Handler uiHandler;

		/**
		 * Binds the handler to the given looper, which is the HandlerThread's looper in onCreate.
		 */
		public MyHandler(Handler uiHandler, Looper looper) {
			super(looper);
			this.uiHandler = uiHandler;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Request parameters shared by the ReFresh and LOAD_MORE cases.
			Map<String, Object> map = new HashMap<String, Object>();
			switch (msg.what) {
			case ReFresh:
				// Credentials come from the "Login" preferences and fall back to empty strings.
				map.put("CeinID", loginsettings.getString("name", ""));
				map.put("pwd", loginsettings.getString("password", ""));
				map.put("CourseCode", courseCode);
				map.put("page", "1");// 第一次刷新页码为1
				map.put("pageSize", "10");// 每页的条数
				map.put("baseTime", "");// 刷新的时候为空
				JSONObject response;
				try {
					// If the request or parsing throws, mbGetComment keeps its earlier value,
					// which is null only before the first success.
					response = new JSONObject(HttpUtils.post_CeinID("mbGetComment", "", map, orgCeinID));
					mbGetComment = new MbGetComment(response);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// An operTag of 0 marks success; only then are the rows rebuilt and ReFresh_Finish
				// sent.
				if (mbGetComment != null && mbGetComment.getHeader().getOperTag() == 0) {
					ArrayList<CommentCell> cellList = mbGetComment.getCommentList().getCommentCell();

					setListContent(cellList);
					basetime = mbGetComment.getCommentList().getBaseTime();
					uiHandler.sendEmptyMessage(ReFresh_Finish);
				} else {
					Toast.makeText(Comment.this.getApplicationContext(), "没有评论！", Toast.LENGTH_SHORT).show();
					uiHandler.sendEmptyMessage(STOP);
				}
				CustomProgressDialog.closeDialog(Comment.this);
				break;

			case LOAD_MORE:
				// No request is made before a first response exists or once curPage has reached
				// pageCount (for example page 2 of 2); both indicators stop and setGONE is called.
				if (mbGetComment == null) {
					uiHandler.sendEmptyMessage(STOP);
					uiHandler.sendEmptyMessage(gone);
				} else if (mbGetComment.getCommentList().getCurPage() >= mbGetComment.getCommentList().getPageCount()) {
					uiHandler.sendEmptyMessage(STOP);
					uiHandler.sendEmptyMessage(gone);
				} else {
					map.put("CeinID", loginsettings.getString("name", ""));
					map.put("pwd", loginsettings.getString("password", ""));
					map.put("CourseCode", courseCode);
					// Uses the page counter kept by uiHandler, which is 2 right after a refresh.
					map.put("page", String.valueOf(page));
					map.put("pageSize", "10");// 每页的条数
					map.put("baseTime", "");
					MbGetComment moreComment = null;
					try {
						response = new JSONObject(HttpUtils.post_CeinID("mbGetComment", "", map, orgCeinID));
						// mbGetComment is only replaced when the request and parsing succeed.
						// Otherwise the previous response stays and this page is treated as failed.
						moreComment = new MbGetComment(response);
						mbGetComment = moreComment;
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (moreComment != null && moreComment.getHeader().getOperTag() == 0) {
						ArrayList<CommentCell> cellList = moreComment.getCommentList().getCommentCell();

						setmoreListContent(cellList);
						basetime = mbGetComment.getCommentList().getBaseTime();
						// A successful but empty page is also treated as the end of the list.
						if (cellList.size() != 0) {
							uiHandler.sendEmptyMessage(Load_Finish);
						} else {
							uiHandler.sendEmptyMessage(STOP);
							uiHandler.sendEmptyMessage(gone);
						}

					} else {
						uiHandler.sendEmptyMessage(STOP);
						uiHandler.sendEmptyMessage(gone);
					}

					CustomProgressDialog.closeDialog(Comment.this);
				}
				break;
			case ReFreshImg:
				// Downloads one bitmap per URL in imgList; the result becomes bitmapList, and
				// ReFreshImg_Finish hands it to the adapter.
				bitmapList = zUtil.downloadBitmap(imgList, getApplicationContext());
				uiHandler.sendEmptyMessage(ReFreshImg_Finish);
				CustomProgressDialog.closeDialog(Comment.this);
				break;
			case ReFreshSend:
				Map<String, Object> commentParams = new HashMap<String, Object>();
				MbComment mbComment = null;
				commentParams.put("CeinID", loginsettings.getString("name", ""));
				commentParams.put("pwd", loginsettings.getString("password", ""));
				commentParams.put("CourseCode", courseCode);
				commentParams.put("chapterCode", "-1"); // 评论课程的chapterCode为-1
				commentParams.put("content", info); // 评论的内容
				// beCeinID is "0" for a comment on the course, or the autoID of the comment being
				// replied to.
				commentParams.put("autoID", beCeinID); // 被回复的评论的ID
				try {
					response = new JSONObject(HttpUtils.post_CeinID("mbComment", "", commentParams, orgCeinID));
					mbComment = new MbComment(response);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Any exception leaves mbComment null, so the failure branch below reports arg1 1.
				if (mbComment != null && mbComment.getHeader().getOperTag() == 0) {
					Message mesg = new Message();
					mesg.arg1 = 0;
					mesg.what = ReFreshSend_Finish;
					uiHandler.sendMessage(mesg);
				} else {
					Message mesg = new Message();
					mesg.arg1 = 1;
					mesg.what = ReFreshSend_Finish;
					uiHandler.sendMessage(mesg);
				}
				CustomProgressDialog.closeDialog(Comment.this);
				break;
			default:
				break;
			}
		}
	}
}
