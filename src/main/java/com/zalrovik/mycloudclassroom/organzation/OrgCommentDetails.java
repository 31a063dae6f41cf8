/*
 * Shows a paged list of comments about one organization, whose id arrives in the "orgCeinID"
 * intent extra, and lets a logged-in user read and add replies to a comment. Each network request
 * runs on a background HandlerThread through MyHandler, which posts the result back to uiHandler
 * on the main thread as a message code; uiHandler then updates the adapter and the XListView. Row
 * click listeners in MyElistAdapter write comment_id, re_ceinID and groupindex, and the background
 * requests read them. A refresh must succeed before a load-more can run, because
 * getMoreMbGetOrgComment reads the page numbers of the last response held in mbGetOrgComment.
 */
package com.zalrovik.mycloudclassroom.organzation;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.OrganzationDetails;
import com.zalrovik.mycloudclassroom.addcomment.addCommentActivity;
import com.zalrovik.mycloudclassroom.view.CustomProgressDialog;
import com.zalrovik.mycloudclassroom.xlistview.XListView;
import com.zalrovik.mycourse.zqb.Login;
import com.telmevia.classcloud.vo.Comment;
import com.telmevia.classcloud.vo.CommentReplay;
import com.telmevia.classcloud.vo.MbGetOrgComment;
import com.telmevia.classcloud.vo.MbOrgCommentReplay;
import com.telmevia.classcloud.vo.MbRegister;
import com.telmevia.cloudclass.utils.HttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Receives pull-to-refresh and load-more callbacks from the XListView as its listener; onRefresh
 * and onLoadMore only post a message code to the background handler.
 */
public class OrgCommentDetails extends FragmentActivity implements
		XListView.IXListViewListener {
	/**
	 * Comments shown by the adapter: replaced on refresh and appended to on load-more. The field
	 * stays null until the first refresh succeeds, and getCount treats that as zero rows.
	 */
	private List<Comment> orgComments;
	private MyElistAdapter myElistAdapter;
	/**
	 * Replies of the comment at groupindex, taken from the last reply-list response. Only the
	 * first page of up to ten replies is ever requested.
	 */
	private List<CommentReplay> commentReplays;
	private int sign = 0;
	private int num = 0;
	/**
	 * Most recent comment-page response. Every page load overwrites it, so it holds only the last
	 * page fetched, and its current page and page count decide whether more pages remain.
	 */
	private MbGetOrgComment mbGetOrgComment;
	private MbOrgCommentReplay mbOrgCommentReplay;
	private Course_Callbacks mCourse_Callbacks;
	/**
	 * Message codes. ReFreshList, CommentReplayList, LOAD_MORE and mbOrgAddReplay are sent to
	 * myHandler on the background thread; all the others are sent to uiHandler. The values must
	 * stay distinct within each handler's switch.
	 */
	private static final int ReFreshList = 102;
	private static final int ReFreshList_Finish = 101;
	private static final int LOAD_MORE = 103;
	private static final int STOP = 105;
	private static final int LOAD_FINISH = 106;
	private static final int CommentReplayList = 300;
	private static final int CommentReplaylist_Finish = 301;
	private static final int mbOrgAddReplay = 400;
	private static final int mbOrgAddReplay_Finish = 401;
	private static final int Toast_info = 500;
	/**
	 * GONE and VISIBLE are message codes here, not view visibility values; the code always writes
	 * View.GONE and View.VISIBLE in full when it means visibility.
	 */
	private static final int GONE = 109;
	private static final int LOAD_MORE_Finish = 110;
	private static final int VISIBLE = 201;
	private static final int ViewVisibility = 600;
	private LayoutInflater layout_Inflater;
	private Button menu, edit;
	/**
	 * Target of the next reply-list or add-reply request. A row's expand or reply click sets
	 * comment_id; only the reply click sets re_ceinID.
	 */
	private String comment_id;
	private String re_ceinID;
	private HttpUtils httpUtils;
	/**
	 * Adapter position of the comment last expanded or replied to. Used to bump that comment's
	 * reply count and to redraw only that row.
	 */
	private int groupindex = 0;
	private View commentdetails_replaylayout;
	private XListView expandablelist;
	private Button reply;
	private EditText reply_edit;
	private SharedPreferences settings;
	private String orgCeinID;
	private boolean islogin;
	private HandlerThread handlerThread;
	private MyHandler myHandler;
	private TextView textView_empty_viewTextView;
	private LinearLayout layout_empty_viewInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, or the call
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.commentdetails);
		layout_Inflater = this.getLayoutInflater();
		// Inflated without a parent, then added to the list's own parent with -1 for width and
		// height (match_parent). setEmptyView can then show it while the adapter reports zero
		// rows.
		layout_empty_viewInfo = (LinearLayout) layout_Inflater.inflate(
				R.layout.custom_listview_empty_view, null);
		textView_empty_viewTextView = (TextView) layout_empty_viewInfo
				.findViewById(R.id.custom_empty_view_textview_info);
		settings = getApplicationContext().getSharedPreferences("Login",
				Context.MODE_PRIVATE);
		menu = (Button) findViewById(R.id.menu);
		edit = (Button) findViewById(R.id.comment_edit);
		// Requires the starting intent to carry extras that include "orgCeinID"; every request
		// sends this id.
		orgCeinID = this.getIntent().getExtras().getString("orgCeinID");
		expandablelist = (XListView) findViewById(R.id.list);
		commentdetails_replaylayout = (View) findViewById(R.id.commentdetails_replaylayout);
		reply_edit = (EditText) findViewById(R.id.reply_edit);
		reply = (Button) findViewById(R.id.reply);
		reply.setOnClickListener(butlistener);
		// The reply bar stays hidden until a row's reply button posts ViewVisibility.
		commentdetails_replaylayout.setVisibility(View.GONE);
		edit.setOnClickListener(butlistener);
		menu.setOnClickListener(butlistener);
		// Enables both pull directions; the list reports them through onRefresh and onLoadMore
		// below.
		expandablelist.setPullLoadEnable(true);
		expandablelist.setPullRefreshEnable(true);
		expandablelist.setXListViewListener(this);
		myElistAdapter = new MyElistAdapter(getApplicationContext());
		expandablelist.setAdapter(myElistAdapter);
		// Gives MyHandler its own looper so the HTTP posts do not block the main thread; onDestroy
		// quits it.
		handlerThread = new HandlerThread("thread");
		handlerThread.start();
		myHandler = new MyHandler(uiHandler, handlerThread.getLooper());
		textView_empty_viewTextView.setText("暂时没有点评详情");
		ViewGroup viewGroup = (ViewGroup) expandablelist.getParent();
		viewGroup.addView(layout_empty_viewInfo, -1, -1);
		expandablelist.setEmptyView(layout_empty_viewInfo);
		// Shows the progress dialog; each request method closes it when it finishes.
		CustomProgressDialog.createDialog(this);
		myHandler.sendEmptyMessage(ReFreshList);
	}

	/**
	 * Runs on the background looper. It maps each request code to a network method, which reports
	 * back through uiHandler.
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
			Message message;
			switch (msg.what) {
			case ReFreshList:
				getMbGetOrgComment();
				break;
			case CommentReplayList:
				getMbOrgCommentReplay();
				break;
			case LOAD_MORE:
				getMoreMbGetOrgComment();
				break;
			case mbOrgAddReplay:
				String content = reply_edit.getText().toString();
				// Blank input only produces a toast, so an empty reply never reaches the server.
				if (content == null || content.equals("")) {
					message = new Message();
					message.obj = "输入内容不能为空！";
					message.what = Toast_info;
					uiHandler.sendMessage(message);
				} else {
					getMbOrgAddReplay(content);
				}
				break;
			}

		}
	}

	/**
	 * Posts page 1 with a page size of 10 for comment_id. On success it only signals
	 * CommentReplaylist_Finish, and uiHandler then reads the mbOrgCommentReplay field instead of a
	 * message payload.
	 */
	public void getMbOrgCommentReplay() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("page", "1");
		map.put("pageSize", "10");
		map.put("comment_id", comment_id);
		map.put("orgCeinID", orgCeinID);
		try {
			String strResult = HttpUtils.post("mbOrgCommentReplay", "",
					map);
			mbOrgCommentReplay = new MbOrgCommentReplay(new JSONObject(
					strResult));
			// An operTag of 0 means success; any other value shows the server's operDesc text as a
			// toast.
			if (mbOrgCommentReplay.getHeader().getOperTag() == 0) {
				uiHandler.sendEmptyMessage(CommentReplaylist_Finish);
			} else {
				Message message = new Message();
				message.obj = mbOrgCommentReplay.getHeader().getOperDesc();
				message.what = Toast_info;
				uiHandler.sendMessage(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Message message = new Message();
			message.obj = "获取评论列表失败！";
			message.what = Toast_info;
			uiHandler.sendMessage(message);
		}
		CustomProgressDialog.closeDialog(OrgCommentDetails.this);
	}

	/**
	 * Reloads page 1 with a page size of 10 and passes the response as the message payload, so
	 * uiHandler replaces the whole list with it.
	 */
	public void getMbGetOrgComment() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("orgCeinID", orgCeinID);
		map.put("page", "1");
		map.put("pageSize", "10");
		try {
			String strResult = HttpUtils.post("mbGetOrgComment", "",
					map);
			mbGetOrgComment = new MbGetOrgComment(new JSONObject(strResult));
			if (mbGetOrgComment.getHeader().getOperTag() == 0) {
				uiHandler.sendMessage(uiHandler.obtainMessage(
						ReFreshList_Finish, mbGetOrgComment));
			} else {
				Message message = new Message();
				message.obj = mbGetOrgComment.getHeader().getOperDesc();
				message.what = Toast_info;
				uiHandler.sendMessage(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Message message = new Message();
			message.obj = "获取评论列表失败！";
			message.what = Toast_info;
			uiHandler.sendMessage(message);
		}
		CustomProgressDialog.closeDialog(OrgCommentDetails.this);
	}

	/**
	 * Example: curPage 2 and pageCount 3 request page 3. curPage 3 and pageCount 3 send no request
	 * and instead post STOP and GONE, which end the spinner and hide the footer.
	 */
	public void getMoreMbGetOrgComment() {
		int page = mbGetOrgComment.getOrgComment().getCurPage();
		if (mbGetOrgComment.getOrgComment().getCurPage() >= mbGetOrgComment
				.getOrgComment().getPageCount()) {
			uiHandler.sendEmptyMessage(STOP);
			uiHandler.sendEmptyMessage(GONE);
		} else {
			page++;
			Map<String, Object> map = new HashMap<String, Object>();
			// Unlike the page-1 request, this one also sends the stored login name and password
			// from the "Login" preferences.
			map.put("CeinID", settings.getString("name", ""));
			map.put("pwd", settings.getString("password", ""));
			map.put("orgCeinID", orgCeinID);
			map.put("page", page + "");
			map.put("pageSize", "10");
			try {
				String strResult = HttpUtils.post("mbGetOrgComment", "",
						map);
				// The new response replaces the field; LOAD_MORE_Finish then appends this page's
				// comments from the field rather than from the message.
				mbGetOrgComment = new MbGetOrgComment(new JSONObject(strResult));
				if (mbGetOrgComment.getHeader().getOperTag() == 0) {
					uiHandler.sendEmptyMessage(LOAD_MORE_Finish);
				} else {
					Message message = new Message();
					message.obj = mbGetOrgComment.getHeader().getOperDesc();
					message.what = Toast_info;
					uiHandler.sendMessage(message);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Message message = new Message();
				message.obj = "获取评论列表失败！";
				message.what = Toast_info;
				uiHandler.sendMessage(message);
			}

			CustomProgressDialog.closeDialog(OrgCommentDetails.this);
		}
	}

	/**
	 * Sends the reply text for comment_id addressed to re_ceinID, along with the stored
	 * credentials.
	 */
	public void getMbOrgAddReplay(String reply) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("CeinID", settings.getString("name", ""));
		map.put("pwd", settings.getString("password", ""));
		map.put("orgCeinID", orgCeinID);
		map.put("comment_id", comment_id);
		map.put("re_ceinID", re_ceinID);
		map.put("reply", reply);
		try {
			islogin = settings.getBoolean("successLogin", false);
			// When the preferences do not record a successful login, it opens Login and returns
			// early. That skips the request, any toast and closing the dialog.
			if (!islogin) {
				Intent it = new Intent(OrgCommentDetails.this, Login.class);
				startActivity(it);
				return;
			}
			String strResult = HttpUtils.post("mbOrgAddReplay", "", map);
			// The response is parsed with MbRegister and only its header is read.
			MbRegister mbRegister = new MbRegister(new JSONObject(strResult));
			if (mbRegister.getHeader().getOperTag() == 0) {
				uiHandler.sendEmptyMessage(mbOrgAddReplay_Finish);
			} else {
				Message message = new Message();
				message.obj = mbRegister.getHeader().getOperDesc();
				message.what = Toast_info;
				uiHandler.sendMessage(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Message message = new Message();
			message.obj = "回复失败！";
			message.what = Toast_info;
			uiHandler.sendMessage(message);
		}
		CustomProgressDialog.closeDialog(OrgCommentDetails.this);
	}

	/**
	 * Created during field initialization, so it binds to the looper of the thread constructing
	 * the activity, the main thread. All view changes happen here.
	 */
	private Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ReFreshList_Finish:
				// The new adapter starts from the first page; stopping both animations ends
				// whichever gesture triggered the reload.
				orgComments = ((MbGetOrgComment) msg.obj).getOrgComment()
						.getComments();
				myElistAdapter = new MyElistAdapter(getApplicationContext());
				expandablelist.setAdapter(myElistAdapter);
				myElistAdapter.notifyDataSetChanged();
				expandablelist.stopLoadMore();
				expandablelist.stopRefresh();
				// When page 1 is also the last page, STOP and GONE hide the load-more footer
				// straight away.
				if (mbGetOrgComment.getOrgComment().getCurPage() >= mbGetOrgComment
						.getOrgComment().getPageCount()) {
					uiHandler.sendEmptyMessage(STOP);
					uiHandler.sendEmptyMessage(GONE);
				}
				break;
			case LOAD_MORE_Finish:
				// Appends the newest page. This assumes orgComments was set by an earlier refresh.
				orgComments.addAll(mbGetOrgComment.getOrgComment()
						.getComments());
				myElistAdapter.notifyDataSetChanged();
				expandablelist.stopRefresh();
				expandablelist.stopLoadMore();
				if (mbGetOrgComment.getOrgComment().getCurPage() >= mbGetOrgComment
						.getOrgComment().getPageCount()) {
					uiHandler.sendEmptyMessage(STOP);
					uiHandler.sendEmptyMessage(GONE);
				}
				break;
			case CommentReplaylist_Finish:
				commentReplays = mbOrgCommentReplay.getCommentReplays();
				// Redraws only the expanded row, using the freshly loaded replies.
				myElistAdapter.updateView(groupindex);
				break;
			case mbOrgAddReplay_Finish:
				Toast.makeText(getApplicationContext(), "回复成功！",
						Toast.LENGTH_SHORT).show();
				hideInputMethodManager();
				reply_edit.setText("");
				commentdetails_replaylayout.setVisibility(View.GONE);
				// Adds one to the local reply count instead of reloading the comment list, then
				// fetches the reply list again so the row shows the new reply.
				orgComments.get(groupindex).setReplayCount(
						orgComments.get(groupindex).getReplayCount() + 1);
				myHandler.sendEmptyMessage(CommentReplayList);

				break;
			case ViewVisibility:
				// Opens the reply bar, focuses the input and asks the input method to show the
				// keyboard for it.
				commentdetails_replaylayout.setVisibility(View.VISIBLE);
				reply_edit.setFocusable(true);
				reply_edit.setFocusableInTouchMode(true);
				reply_edit.requestFocus();
				reply_edit.setText("");
				InputMethodManager inputManager = (InputMethodManager) reply_edit
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(reply_edit, 0);
				break;
			case GONE:
				expandablelist.setGONE();
				break;
			case VISIBLE:
				expandablelist.setVisible();
				break;
			case STOP:
				expandablelist.stopRefresh();
				expandablelist.stopLoadMore();
				break;
			// Also stops both list animations, so any failed request ends the spinner while
			// showing its message.
			case Toast_info:
				expandablelist.stopRefresh();
				expandablelist.stopLoadMore();
				Toast.makeText(getApplicationContext(), (String) msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	/**
	 * Handles three buttons. Add comment opens addCommentActivity with request code 1002 when
	 * logged in, otherwise Login. Menu leaves with RESULT_OK, like the back key. Reply hands the
	 * send off to the background handler.
	 */
	View.OnClickListener butlistener = new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			switch (arg0.getId()) {
			case R.id.comment_edit:
				islogin = settings.getBoolean("successLogin", false);
				if (islogin) {
					Intent addCommentIntent = new Intent();
					addCommentIntent.setClass(OrgCommentDetails.this,
							addCommentActivity.class);
					addCommentIntent
							.putExtra("orgCeinID", orgCeinID);
					addCommentIntent.putExtra("class", "OrgCommentDetails");
					startActivityForResult(addCommentIntent, 1002);
				} else {
					Intent it = new Intent(OrgCommentDetails.this, Login.class);
					startActivity(it);
				}

				break;
			case R.id.menu:
				Intent aintent = new Intent(OrgCommentDetails.this,
						OrganzationDetails.class);
				setResult(RESULT_OK, aintent);
				finish();
				break;
			case R.id.reply:
				myHandler.sendEmptyMessage(mbOrgAddReplay);
				break;

			default:
				break;
			}
		}
	};

	/**
	 * One row per comment. getItem returns the position itself and getItemId always returns 0, so
	 * neither identifies a comment.
	 */
	public class MyElistAdapter extends BaseAdapter {
		private Context mContext;
		ViewHolder holder = null;

		public MyElistAdapter(Context c) { // 带有一个Context类型的参数的构造函数
			mContext = c;
		}

		@Override
		public int getCount() {
			return orgComments == null ? 0 : orgComments.size();
		}

		@Override
		public Object getItem(int arg0) {
			return arg0;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;
			// A recycled row reuses the holder stored in its tag, which skips the findViewById
			// lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater
						.from(getApplicationContext())
						.inflate(R.layout.comment_parent_item, null);
				holder.comment_p_name = (TextView) convertView
						.findViewById(R.id.comment_p_name);
				holder.ratingBar = (RatingBar) convertView
						.findViewById(R.id.comment_p_ratingBar);
				holder.comment_p_date = (TextView) convertView
						.findViewById(R.id.comment_p_date);
				holder.comment_p_content = (TextView) convertView
						.findViewById(R.id.comment_p_content);
				holder.comment_p_huiynum = (TextView) convertView
						.findViewById(R.id.comment_p_huiynum);
				holder.comment_p_huiy = (TextView) convertView
						.findViewById(R.id.comment_p_huiy);
				holder.comment_p_huifubtn = (ImageView) convertView
						.findViewById(R.id.comment_p_huifubtn);
				holder.comment_p_arrow = (ImageView) convertView
						.findViewById(R.id.comment_p_arrow);
				holder.comment_p_huiylayout = (LinearLayout) convertView
						.findViewById(R.id.comment_p_huiylayout);
				holder.child_layout = (LinearLayout) convertView
						.findViewById(R.id.child_layout);
				convertView.setTag(holder);
			} else {
				// 使用该项目之前缓存的View
				holder = (ViewHolder) convertView.getTag();
			}
			holder.comment_p_name
					.setText(orgComments.get(position).getNickName());
			// Scores are halved for the rating bar; for example, a score of 7 shows 3.5 stars.
			holder.ratingBar.setRating((float) (orgComments.get(position)
					.getSore() / 2.00));
			holder.comment_p_date
					.setText((orgComments.get(position).getAddtime()));
			holder.comment_p_content.setText(orgComments.get(position)
					.getQuotation());
			// A count of zero shows blank text rather than "0".
			if (orgComments.get(position).getReplayCount() == 0) {
				holder.comment_p_huiynum.setText("");
			} else {
				holder.comment_p_huiynum.setText(orgComments.get(position)
						.getReplayCount()
						+ "");
			}
			// Only an isReplay value of "1" shows the reply toggle. INVISIBLE keeps the toggle's
			// space in the row layout.
			if (orgComments.get(position).getIsReplay().equals("1")) {
				holder.comment_p_huiylayout.setVisibility(View.VISIBLE);
			} else {
				holder.comment_p_huiylayout.setVisibility(View.INVISIBLE);
				holder.comment_p_huiylayout.setTag("1");
			}
			// Each comment's state flag records whether its replies are expanded, so a recycled
			// row restores the right visibility.
			if (orgComments.get(position).isState()) {
				holder.child_layout.setVisibility(View.VISIBLE);
			} else {
				holder.child_layout.setVisibility(View.GONE);
			}
			holder.comment_p_huiylayout
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// Collapsing only hides the reply area. Expanding records the comment
							// id, requests its replies and sets groupindex so the result is drawn
							// into this row.
							if (orgComments.get(position).isState()) {
								orgComments.get(position).setState(false);
								holder.child_layout.setVisibility(View.GONE);
							} else {
								orgComments.get(position).setState(true);
								holder.child_layout.setVisibility(View.VISIBLE);
								comment_id = orgComments.get(position)
										.getComment_id();
								myHandler.sendEmptyMessage(CommentReplayList);
								groupindex = position;
							}
						}
					});
			// Records which comment and which author the reply targets, then opens the reply bar.
			holder.comment_p_huifubtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					comment_id = orgComments.get(position).getComment_id();
					re_ceinID = orgComments.get(position).getCeinID();
					groupindex = position;
					uiHandler.sendEmptyMessage(ViewVisibility);
				}
			});

			return convertView;
		}

		class ViewHolder {
			public TextView comment_p_name, comment_p_huiy, comment_p_date,
					comment_p_content, comment_p_huiynum;
			public ImageView comment_p_huifubtn, comment_p_arrow;
			public RatingBar ratingBar;
			public LinearLayout comment_p_huiylayout, child_layout;
		}

		private void updateImageview(int groupIndex) {
			int visibleFirstPosi = expandablelist.getFirstVisiblePosition();
			int groupPosition = groupIndex - visibleFirstPosi;
			if (groupPosition >= 0) {
				View view = expandablelist.getChildAt(groupPosition + 1);
				ViewHolder tag = (ViewHolder) view.getTag();
			}
		}

		/**
		 * Converts an adapter index to a child index of the list. The first visible position is
		 * reduced by one to account for the list's header row. Example: with first visible 4, item
		 * 5 gives 5 - 3 = 2. A row that is off screen is skipped.
		 */
		private void updateView(int groupIndex) {
			int visibleFirstPosi = expandablelist.getFirstVisiblePosition();
			visibleFirstPosi = visibleFirstPosi - 1;
			int groupPosition = groupIndex - visibleFirstPosi;
			if (groupPosition >= 0
					&& groupPosition < expandablelist.getChildCount()) {
				View view = expandablelist.getChildAt(groupPosition);
				ViewHolder holder = (ViewHolder) view.getTag();
				holder.comment_p_huiylayout.setVisibility(View.VISIBLE);
				holder.child_layout.setVisibility(View.VISIBLE);
				holder.comment_p_huiynum
						.setText(orgComments.get(groupindex).getReplayCount()
								+ "");
				// Clears earlier reply views, then inflates one child view per reply.
				holder.child_layout.removeAllViews();
				int replayCount = 0;
				if (commentReplays != null) {
					replayCount = commentReplays.size();
				}
				for (int j = 0; j < replayCount; j++) {
					LinearLayout clayout = (LinearLayout) LayoutInflater.from(
							getApplicationContext()).inflate(
							R.layout.comment_child_item, null);

					TextView replay_content = (TextView) clayout
							.findViewById(R.id.replay_content);
					String replayname = commentReplays.get(j).getNickName();
					String playname = commentReplays.get(j).getRe_nickName()
							+ ":";
					String content = commentReplays.get(j).getReply();
					// Builds "name 回复 re_name:content". The " 回复 " separator is four characters,
					// so the second red span starts at the name length plus 4. Example: "Li" and
					// "Wang:" give spans 0 to 2 and 6 to 11.
					replay_content.setText(replayname + " 回复 " + playname
							+ content);
					SpannableStringBuilder builder = new SpannableStringBuilder(
							replay_content.getText().toString());
					ForegroundColorSpan redSpan = new ForegroundColorSpan(
							Color.RED);
					builder.setSpan(redSpan, 0, replayname.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					builder.setSpan(new ForegroundColorSpan(Color.RED),
							replayname.length() + 4,
							replayname.length() + 4 + playname.length(),
							Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					replay_content.setText(builder);
					holder.child_layout.addView(clayout);
				}
			}
		}
	}

	/**
	 * Toggles the soft keyboard with HIDE_NOT_ALWAYS; it is called after a successful reply, while
	 * the keyboard shown by ViewVisibility is still open.
	 */
	public void hideInputMethodManager() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public static interface Course_Callbacks {
		public void onItemSelected_se(Map<String, String> bundle);
	}

	/**
	 * A successful return from addCommentActivity (request 1002) reloads page 1 so the new comment
	 * appears.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1002:
				myHandler.sendEmptyMessage(ReFreshList);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Only the first back-key event is handled, sending RESULT_OK and finishing; every other key
	 * is reported as unhandled.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			Intent aintent = new Intent(OrgCommentDetails.this,
					OrganzationDetails.class);
			setResult(RESULT_OK, aintent);
			finish();
			return true;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the background looper so its thread ends with the activity; any request messages
		// still queued are not run.
		handlerThread.quit();
	}

	@Override
	public void onRefresh(XListView listView) {
		myHandler.sendEmptyMessage(ReFreshList);
	}

	@Override
	public void onLoadMore(XListView listView) {
		myHandler.sendEmptyMessage(LOAD_MORE);
	}

}
