/*
 * Shows a course's chapters in an expandable list and sends each row's play, download, purchase
 * and share buttons to the host activity. onCreateView reads the course code and title from the
 * "Content1" preferences, then asks a background HandlerThread running MyHandler to fetch the
 * chapter list over HTTP. A successful reply goes to uiHandler, which stores it and rebuilds
 * MyAdapter. Button clicks check the "Login" preferences and decrypt chapter URLs with Des, then
 * either start VideoPlayer or pass a flag map to Course_Callbacks.onItemSelected_itemshopp. Both
 * handlers read and write mbGetCourseChapters, url and chapterCode as shared fields, so click code
 * sets those fields before posting work that reads them.
 */
package com.zalrovik.mycourse;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.tools.NetWorkisConnect;
import com.zalrovik.mycourse.zqb.VideoPlayer;
import com.way.itemexpandable.ActionSlideExpandableListView;
import com.telmevia.classcloud.vo.Chapter;
import com.telmevia.classcloud.vo.MbChangeRegister;
import com.telmevia.classcloud.vo.MbGetCourseChapters;
import com.telmevia.cloudclass.utils.Des;
import com.telmevia.cloudclass.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The host activity must implement Course_Callbacks, because onAttach casts it to that interface.
 */
@SuppressLint("ValidFragment")
public class Content_Chapters extends Fragment {
	/**
	 * Holds the host activity from onAttach to onDetach; purchase, login, share and download
	 * requests all reach the host through it.
	 */
	private Course_Callbacks mCourse_Callbacks;
	/**
	 * Started in onCreateView and quit in onDestroyView; its looper runs MyHandler, so network
	 * requests and some decryption stay off the UI thread.
	 */
	private HandlerThread handlerThread;
	/**
	 * The "Content1" preferences supply the course code, the title and the share image URL.
	 */
	private SharedPreferences info ;
	/**
	 * The latest parsed chapter response. The background handler writes it after a fetch,
	 * uiHandler writes it again, and click handling and the adapter read it.
	 */
	private MbGetCourseChapters mbGetCourseChapters = null;
	private ActionSlideExpandableListView list;
	/**
	 * The "Login" preferences; their "successLogin" flag is read again at every click and every
	 * chapter request.
	 */
	private SharedPreferences loginsetting;
	/**
	 * CeinID and pwd are assigned only by the credentials constructor; with any other constructor
	 * they are null when put into the request map.
	 */
	private String CeinID;
	private String pwd;
	/**
	 * coursecode and code1 are overwritten from preferences in onCreateView; code1 is sent as
	 * courseCode in both requests.
	 */
	private String coursecode,code1,courseName;
	/**
	 * The last decrypted chapter address, written on both the UI thread and the background thread.
	 */
	private String url;
	private boolean islogin=false;
	/**
	 * Used by the adapter to check whether a decrypted download URL already has a saved task.
	 */
	private DownloadType_dataUtils DdataUtils = null;
	private Zyq_DownloadDataUtils dataUtils;
	/**
	 * Chapter code of the last row shared; it is separate from chapterCode, which feeds the
	 * play-count request.
	 */
	private String chpterCode;
	/**
	 * Sent with both the play-count and the chapter-list requests; it is set only by the
	 * credentials constructor.
	 */
	private String orgCeinID;
	private String chapterName;
	/**
	 * Assigned in the play branch just before mbAddCoursePlayTimes is posted, because the
	 * background handler reads this field rather than the message.
	 */
	private String chapterCode = "";
	/**
	 * Empty-state view shown by the list while the adapter reports zero rows.
	 */
	private LinearLayout layout_empty_viewInfo;
	private TextView textView_empty_viewInfoText;
	/**
	 * 请求成功加载页面
	 */
	private static final int GetCourseChapters_finish = 103;
	/**
	 * 请求数据
	 */
	private static final int GetCourseChapters = 102;
	/**
	 * 下载
	 */
	public static final int downloadType = 111;
	/**
	 * Reply from the background handler to uiHandler: obj holds the decrypted URL, arg1 the
	 * chapter's course code as an int, arg2 the row position.
	 */
	public static final int downloadTypeFinish = 113;
	/**
	 * Handled only on the background thread, where it posts a play-count request for chapterCode.
	 */
	private static final int mbAddCoursePlayTimes = 301;
	private String platformname;
	private String SecurityCode;

	/**
	 * Posted to the background handler with the row position in arg1 when a chapter cannot be
	 * played for free.
	 */
	public static final int playType = 112;
	public static final int playTypeFinish = 114;
	/**
	 * Reply sent instead of downloadTypeFinish when the chapter's playType is "-1" or the
	 * decrypted URL is empty.
	 */
	public static final int notShoppingFinish = 115;

	/**
	 * Used when the system recreates the fragment; course code and title then come from
	 * preferences in onCreateView.
	 */
	public Content_Chapters(){
		
	}
	
	/**
	 * Retains the instance across configuration changes. coursecode and courseName set here are
	 * replaced in onCreateView, and the list shows no rows until a fresh fetch finishes, since
	 * adaptersize stays 0 until then.
	 */
	@SuppressLint("ValidFragment")
	public Content_Chapters(MbGetCourseChapters mbGetCourseChapters, String code1, String courseName) {
		super();
		setRetainInstance(true);
		this.mbGetCourseChapters = mbGetCourseChapters;
		this.coursecode = code1;
		this.courseName = courseName;

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Quitting the thread drops any requests still queued on it; the next onCreateView starts a
	 * new thread.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (handlerThread != null) {
			handlerThread.quit();
		}
	}

	/**
	 * Returns null until a response has been parsed or passed in through the constructor.
	 */
	public MbGetCourseChapters GetCourseChapters() {
		return mbGetCourseChapters;
	}


	/**
	 * The only constructor that sets the credentials and orgCeinID used in network requests.
	 */
	public Content_Chapters(String cloudClass_CeinID, String cloudClass_pwd,
                            String courseName, String cloudClass_orgCeinID) {
		this.CeinID = cloudClass_CeinID;
		this.pwd = cloudClass_pwd;
		this.courseName = courseName;
		this.orgCeinID = cloudClass_orgCeinID;
	}



	private View chapter_show_layout;
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.single_expandable_list, null);
        layout_empty_viewInfo = (LinearLayout) inflater.inflate(R.layout.custom_listview_empty_view, null);
        textView_empty_viewInfoText = (TextView) layout_empty_viewInfo.findViewById(R.id.custom_empty_view_textview_info);

        chapter_show_layout = view.findViewById(R.id.chapter_show_layout);

		// The thread must be started before getLooper can return its looper, and myHandler must
		// exist before the fetch message is sent below.
		DdataUtils = new DownloadType_dataUtils(this.getActivity()
				.getApplicationContext());
		// 后台线程处理网络请求
		handlerThread = new HandlerThread("thread");
		handlerThread.start();
		myHandler = new MyHandler(uiHandler, handlerThread.getLooper());

		loginsetting = getActivity().getSharedPreferences("Login", Context.MODE_PRIVATE);
		ShareSDK.initSDK(getActivity());
		list = (ActionSlideExpandableListView) view.findViewById(R.id.list);

        // The empty view is added to the list's parent so that setEmptyView can display it in the
        // same container.
        textView_empty_viewInfoText.setText("该课程没有章节内容");
        // listview没有数据时显示空统一界面。
        ViewGroup mListViewContainer = (ViewGroup) list.getParent();
        mListViewContainer.addView(layout_empty_viewInfo);
        list.setEmptyView(layout_empty_viewInfo);

		info = getActivity().getSharedPreferences("Content1", Context.MODE_PRIVATE);
        // Falls back to "1111" when no course code is stored.
        coursecode=code1=info.getString("code", "1111");
        courseName = info.getString("title", "");

		// 抓取课程章节有关数据
		myHandler.sendEmptyMessage(GetCourseChapters);
		
		chapter_show_layout.setVisibility(View.VISIBLE);
		list.setAdapter(new MyAdapter(getActivity()));
		// The "setting" preferences; their "wifi" flag decides whether downloads require a Wi-Fi
		// connection.
		setting = this.getActivity().getApplicationContext()
				.getSharedPreferences("setting", Context.MODE_PRIVATE);
		// 列表项按钮点击回调
		list.setItemActionListener(new ActionSlideExpandableListView.OnActionClickListener() {
			@Override
			public void onClick(View listView, View buttonview, int position) {
				if (buttonview.getId() == R.id.play) {
					// If the user is not logged in, the host receives {"islogin":"1"} instead of
					// any action.
					islogin= loginsetting.getBoolean("successLogin",
							false);
					if (!islogin) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("islogin", "1");
						mCourse_Callbacks.onItemSelected_itemshopp(map);
					} else {
						// Only chapters with canFreePlay "1" play directly; playback decrypts
						// getUrl with the chapter's own SecurityCode.
						if (mbGetCourseChapters.getChapterList().getChapter()
								.get(position).getCanFreePlay().equals("1")) {
							chapterCode = mbGetCourseChapters.getChapterList()
									.getChapter().get(position)
									.getChapterCode();
							chapterName = mbGetCourseChapters.getChapterList()
									.getChapter().get(position).getChapterName();
							SecurityCode = mbGetCourseChapters.getChapterList()
									.getChapter().get(position).getSecurityCode();
							url = mbGetCourseChapters.getChapterList()
									.getChapter().get(position).getUrl();
							Des des = new Des(SecurityCode);
							try {
								url =des.decrypt(url);
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (url.equals("")) {
								Toast.makeText(getActivity(), "暂无播放地址！",
										Toast.LENGTH_SHORT).show();
							} else {
								// Counts the play in the background while VideoPlayer starts at
								// once with the decrypted URL and the chapter details.
								myHandler.sendEmptyMessage(mbAddCoursePlayTimes);

								Intent intent = new Intent(getActivity(),
										VideoPlayer.class);
								Bundle bundle = new Bundle();
								// 向VideoPlayer传递数据
								bundle.putString("url", url);
								bundle.putString("courseName", courseName);
								bundle.putString("chapterName", chapterName);
								bundle.putString("hasSeen", "");
								bundle.putString("isFree", "true");
								bundle.putString("from", "");
								bundle.putString("SecurityCode", SecurityCode);
								intent.putExtras(bundle);
								startActivity(intent);
							}
						} else {
							// Chapters that are not free show a toast, and their row position is
							// posted to the background handler.
							Toast.makeText(getActivity(), "请先购买",
									Toast.LENGTH_SHORT).show();
							Message msg = new Message();
							msg.what = playType;
							msg.arg1 = position;
							myHandler.sendMessage(msg);
						}
					}
				} else if (buttonview.getId() == R.id.download) {

					islogin= loginsetting.getBoolean("successLogin",
							false);
					if (!islogin) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("islogin", "1");
						mCourse_Callbacks.onItemSelected_itemshopp(map);
					} else {

						// With "wifi" on, having no connection or a non-Wi-Fi connection each
						// shows a toast and stops. With it off, no network check is made.
						if (setting.getBoolean("wifi", false)) {
							// 当网络有连接时,判断wifi连接时,跳转到下载课程内容
							if (NetWorkisConnect
									.isConnect(getActivity())) {
								if (!NetWorkisConnect.CheckWifiNetworkState
										(getActivity())) {
									Toast.makeText(getActivity(), "请开启wifi下载",
											Toast.LENGTH_SHORT).show();

									return;
								}
							}
							// 当网络不可用时,提示相关内容
							else {
								Toast.makeText(getActivity(), "请连接网络",
										Toast.LENGTH_SHORT).show();
								return;
							}
						}
						Chapter chapter = mbGetCourseChapters.getChapterList()
								.getChapter().get(position);
						// A free download decrypts getUrl_endes rather than getUrl; the
						// "chaptercode" entry carries the row position, not the chapter code.
						if (chapter.getCanFreeDownLoad().equals("1")) {
							url = mbGetCourseChapters.getChapterList().getChapter()
									.get(position).getUrl_endes();
							Des des = new Des(mbGetCourseChapters.getChapterList().getChapter()
									.get(position).getSecurityCode());
							try {
								url = des.decrypt(url);
							} catch (Exception e) {
								e.printStackTrace();
							}
							if (url.equals("")) {
								Toast.makeText(getActivity(), "暂无下载地址！",
										Toast.LENGTH_SHORT).show();
							} else {
								chapterName = mbGetCourseChapters.getChapterList()
										.getChapter().get(position).getChapterName();
								Map<String, String> map = new HashMap<String, String>();
								map.put("downloadType", "1");
								map.put("url", url);
								map.put("coursecode", chapter.getCourseCode());
								map.put("chaptercode", position+"");
								map.put("title", Content.name);
								map.put("chapter", chapterName);
								mCourse_Callbacks.onItemSelected_itemshopp(map);
							}
						} else {
							// For a chapter that is not a free download, the background handler
							// decrypts the URL and chooses the reply.
							Message msg = new Message();
							msg.what = downloadType;
							msg.arg1 = position;
							myHandler.sendMessage(msg);
						}
					}

				} else if (buttonview.getId() == R.id.shopping) {
					// playType maps to the flag sent to the host: "1" gives notshopping and "-1"
					// gives shopping; each chapter code gets a trailing ":".
					if (mbGetCourseChapters.getChapterList().getChapter().get(
							position).getPlayType().equals("1")) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("coursecode", coursecode);
						map.put("notshopping", "1");
						map.put("chaptercode", mbGetCourseChapters.getChapterList()
								.getChapter().get(position).getChapterCode()
								+ ":");
						mCourse_Callbacks.onItemSelected_itemshopp(map);
					} else if (mbGetCourseChapters.getChapterList().getChapter()
							.get(position).getPlayType().equals("-1")) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("shopping", "1");
						map.put("coursecode", coursecode);
						map.put("chaptercode", mbGetCourseChapters.getChapterList()
								.getChapter().get(position).getChapterCode()
								+ ":");
						mCourse_Callbacks.onItemSelected_itemshopp(map);
					} else if (mbGetCourseChapters.getChapterList().getChapter()
							.get(position).getPlayType().equals("0")) {
						Map<String, String> map = new HashMap<String, String>();
						if (Integer.parseInt(mbGetCourseChapters
								.getChapterList().getChapter().get(position)
								.getLeftCount()) <= 0) {
							map.put("coursecode", coursecode);
							map.put("shopping", "1");
							map.put("chaptercode", mbGetCourseChapters.getChapterList()
									.getChapter().get(position).getChapterCode()
									+ ":");
						} else {
							map.put("coursecode", coursecode);
							map.put("downloadshopping", "1");
							map.put("chaptercode", mbGetCourseChapters.getChapterList()
									.getChapter().get(position).getChapterCode()
									+ ":");

						}
						mCourse_Callbacks.onItemSelected_itemshopp(map);
					} else {
						// Any other playType value only shows a toast.
						Toast.makeText(getActivity(), "不满足情况",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					islogin= loginsetting.getBoolean("successLogin",
							false);
					if (!islogin) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("islogin", "1");
						mCourse_Callbacks.onItemSelected_itemshopp(map);
					} else {

						// Share requires login; the map uses key "1" with value "share" and adds
						// the chapter name as orgName.
						chpterCode = mbGetCourseChapters.getChapterList()
								.getChapter().get(position).getChapterCode();
						HashMap<String, String> map = new HashMap<String, String>();
						// 分享方法的回掉
						map.put("1", "share");
						map.put("imgurl",
								info.getString("imgurl", ""));
						map.put("orgName", mbGetCourseChapters.getChapterList()
								.getChapter().get(position).getChapterName());
						map.put("chapterCode", chpterCode);
						mCourse_Callbacks.onItemSelected_itemshopp(map);

					}
				}
			}
		}, R.id.play, R.id.download, R.id.shopping, R.id.share);
		
		return view;
	}

	/**
	 * MyHandler类 继承 Handler
	 */
	private class MyHandler extends Handler {
		private Handler uiHandler;

		public MyHandler(Handler uiHandler, Looper lo) {
			super(lo);
			this.uiHandler = uiHandler;
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Posts chapterCode, orgCeinID and code1 as a play count; the parsed reply is not
			// passed back to the UI.
			case mbAddCoursePlayTimes:

				Map<String, Object> map = new HashMap<String, Object>();

				map.put("chapterCode", chapterCode);
				map.put("orgCeinID", orgCeinID);
				map.put("courseCode", code1);
				try {
					String object = HttpUtils.post("mbAddCoursePlayTimes", "",
							map);
					MbChangeRegister mbChangeRegisterBean = new MbChangeRegister(
							new JSONObject(object));
					if (mbChangeRegisterBean != null) {
						mbChangeRegisterBean.getHeader().getOperTag();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			case GetCourseChapters:
				// 课程列表请求
				Map<String, Object> map1 = new HashMap<String, Object>();
				map1.put("CeinID", CeinID);
				map1.put("pwd", pwd);
				map1.put("courseCode", code1);
				// The server receives isLogin "1" when logged in and "2" otherwise.
				islogin= loginsetting.getBoolean("successLogin",false);
				if (islogin) {
					map1.put("isLogin","1");
				}else {
					map1.put("isLogin","2");
				}

				try {
					String object1=null;
					object1 = HttpUtils.post_CeinID("mbGetCourseChapters", "",
							map1,orgCeinID);
					if (object1 != null) {
						mbGetCourseChapters = new MbGetCourseChapters(
								new JSONObject(object1));

						// Only an operTag of 0 posts the result to the UI; other tags or
						// exceptions leave the list as it was.
						if (mbGetCourseChapters != null
								&& mbGetCourseChapters.getHeader().getOperTag() == 0) {
							Message mes1 = new Message();
							mes1.obj = mbGetCourseChapters;
							mes1.what = GetCourseChapters_finish;
							mes1.arg1 = Integer.parseInt(code1);
							uiHandler.sendMessage(mes1);
						}
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				break;
			// For example, playType "-1" or an empty decrypted URL replies notShoppingFinish; any
			// other case replies downloadTypeFinish with the course code in arg1 and the row in
			// arg2.
			case downloadType:
				// 解密下载地址后交给UI线程
				Message msg1 = new Message();
				Des des=new Des(mbGetCourseChapters.getChapterList()
						.getChapter().get(msg.arg1).getSecurityCode());
				try {
					url = des.decrypt(mbGetCourseChapters.getChapterList()
							.getChapter().get(msg.arg1).getUrl());
				} catch (Exception e) {
					e.printStackTrace();
				}
				msg1.obj = url;
				// 未购买的章节(playType -1, 无下载地址)提示请先购买
				msg1.what = "-1".equals(mbGetCourseChapters.getChapterList().getChapter()
						.get(msg.arg1).getPlayType()) || "".equals(url) ? notShoppingFinish : downloadTypeFinish;
				msg1.arg1 = Integer.parseInt(mbGetCourseChapters
						.getChapterList().getChapter().get(msg.arg1)
						.getCourseCode());
				msg1.arg2 = msg.arg1;
				uiHandler.sendMessage(msg1);
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		if (getView() != null) {
			getView().setVisibility(menuVisible ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mCourse_Callbacks = (Course_Callbacks) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mCourse_Callbacks = null;
	}

	SharedPreferences setting;
	/**
	 * Created with the default constructor, so it runs on the looper of the thread that constructs
	 * the fragment.
	 */
	private Handler uiHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Copies the response's chapter count and list into adaptersize and adapterlist
			// together, then sets a new adapter so the list reads them.
			case GetCourseChapters_finish:
				mbGetCourseChapters = (MbGetCourseChapters) msg.obj;
				chapter_show_layout.setVisibility(View.VISIBLE);
				adaptersize = mbGetCourseChapters.getChapterList().getChapter()
						.size();
				adapterlist = mbGetCourseChapters.getChapterList().getChapter();
				list.setAdapter(new MyAdapter(getActivity()));

				break;
			case downloadTypeFinish:
				// 下载信息放入Map回调

				Map<String, String> map = new HashMap<String, String>();
				map.put("downloadType", "1");
				map.put("url", (String) msg.obj);
				map.put("coursecode", String.valueOf(msg.arg1));
				map.put("chaptercode", String.valueOf(msg.arg2));
				map.put("title",Content.name);
				map.put("chapter", mbGetCourseChapters.getChapterList()
                        .getChapter().get(msg.arg2).getChapterName());

				mCourse_Callbacks.onItemSelected_itemshopp(map);

				break;
			case notShoppingFinish:

				// Tells the host the chapter cannot be downloaded, using the single key
				// "notshoppingType".
				Map<String, String> map1 = new HashMap<String, String>();
				map1.put("notshoppingType", "1");
				mCourse_Callbacks.onItemSelected_itemshopp(map1);

				break;
			}
		}
	};
	private MyHandler myHandler;

	/**
	 * Reads rows from the fragment's adapterlist and adaptersize, which are set only when a fetch
	 * finishes.
	 */
	public class MyAdapter extends BaseAdapter {

		private Context context;
		private boolean isexit = false;

		public MyAdapter(Context context) {
			super();
			this.context = context;

		}

		public int getCount() {

			// Stays 0 while no response exists, which keeps the empty view visible.
			return mbGetCourseChapters == null ? 0 : adaptersize;

		}

		public Object getItem(int position) {

			return adapterlist.get(position);
		}

		public long getItemId(int position) {

			return position;
		}

		/**
		 * Reuses row views through News_holder and labels each row by whether its decrypted
		 * download URL is already saved.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			News_holder holder;

			if (convertView == null) {

				convertView = LayoutInflater.from(context).inflate(
						R.layout.expandable_list_item, null);
				holder = new News_holder();

				holder.course_chapter_item_title = (TextView) convertView
						.findViewById(R.id.expandable_view_id);
				holder.downloadMoney = (TextView) convertView
						.findViewById(R.id.downloadMoney);
				holder.onlineMoney = (TextView) convertView
						.findViewById(R.id.onlineMoney);
				holder.time = (TextView) convertView
						.findViewById(R.id.course_content_chapter_time);
                holder.textview_content_play = (TextView)convertView.findViewById(R.id.textview_content_play);
                holder.textview_content_download = (TextView)convertView.findViewById(R.id.textview_content_download);

				convertView.setTag(holder);
			} else {
				holder = (News_holder) convertView.getTag();

			}

			holder.course_chapter_item_title.setText(adapterlist.get(position)
					.getChapterName());
			holder.downloadMoney.setText(adapterlist.get(position)
					.getDownloadMoney() + "元");
			holder.onlineMoney.setText(adapterlist.get(position)
					.getOnlineMoney() + "元");
			holder.time.setText(adapterlist.get(position).getReleaseTime());
			Des des = new Des(adapterlist.get(position).getSecurityCode());
			String url = adapterlist.get(position).getUrl_endes();
			try {
				url = des.decrypt(url);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// A saved task labels the row "可播放" and "已下载"; otherwise both labels read "免费".
			isexit = DdataUtils.checkTaskSave(url);

			if (isexit) {
                holder.textview_content_play.setText("可播放");
                holder.textview_content_download.setText("已下载");
			} else {
                holder.textview_content_play.setText("免费");
                holder.textview_content_download.setText("免费");
            }
			return convertView;

		}

		class News_holder {

			public LinearLayout expandable_toggle_button;

			public LinearLayout expandable_layout;
			public TextView course_chapter_item_title;
			public TextView downloadMoney;
			public TextView onlineMoney;
			public TextView time;
			public TextView textview_content_play;
			public TextView textview_content_download;
		}

	}

	/**
	 * Changed only in the GetCourseChapters_finish case, together with adapterlist.
	 */
	private int adaptersize = 0;
	ArrayList<Chapter> adapterlist = new ArrayList<Chapter>();

	/**
	 * The host gets every row action through this single method; map keys such as islogin,
	 * downloadType, shopping, notshopping, downloadshopping, notshoppingType or "1"="share" tell
	 * the actions apart.
	 */
	public interface Course_Callbacks {
		void onItemSelected_itemshopp(Map<String, String> map);
	}
	
	

}
