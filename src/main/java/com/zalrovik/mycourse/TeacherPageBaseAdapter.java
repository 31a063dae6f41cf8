/*
 * Fetches one page of speaker courses on a private HandlerThread and hands the parsed reply to a
 * Handler on the thread that built this object. That Handler copies each course into a string map
 * in list and refreshes the adapter. list is the only state the fetch and the adapter share, so it
 * must change only on uiHandler's thread, followed by notifyDataSetChanged. The adapter starts
 * empty and fills when the reply arrives; a failed fetch leaves it empty with no message.
 */
package com.zalrovik.mycourse;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalrovik.cloudclassroom.R;
import com.telmevia.classcloud.vo.Courses;
import com.telmevia.classcloud.vo.MbGetSpeakerCourseList;
import com.telmevia.cloudclass.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Not an adapter itself: builds a BaseAdapter of the speakers' courses and starts their fetch
 * (mbGetSpeakerCourseList, speakerCeinID "-1" for every speaker, first page). Rows are laid out
 * as RelativeCourseBaseAdapter's; a click hands the course to Teacher_play's callbacks.
 */
public class TeacherPageBaseAdapter {
	/**
	 * Message code asking the background handler to fetch; GETINFO_FINISH below carries the parsed
	 * reply back to uiHandler.
	 */
	private static final int GETINFO = 100;
	private static final int GETINFO_FINISH = 101;
	/**
	 * Lives for one fetch only: MyHandler quits its looper after the request, which ends the
	 * thread.
	 */
	private HandlerThread handlerThread;
	private MyHandler myHandler;
	private BaseAdapter adapter;
	/**
	 * Written only by uiHandler and read directly by the adapter's getCount, getItem and getView.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();

	/**
	 * Each call starts a new thread and fetch and replaces the handlerThread, myHandler and
	 * adapter fields, so only the latest adapter is refreshed.
	 */
	public BaseAdapter getbaseAdapter(final Context context,
			final Teacher_play.Course_Callbacks mCourse_Callbacks) {

		handlerThread = new HandlerThread("thread");
		handlerThread.start();
		// MyHandler runs on the background looper, so the blocking HTTP call stays off uiHandler's
		// thread.
		myHandler = new MyHandler(uiHandler, handlerThread.getLooper());
		myHandler.sendEmptyMessage(GETINFO);

		adapter = new BaseAdapter() {

			@Override
			public int getCount() {
				return list.size();
			}

			@Override
			public Object getItem(int position) {
				return list.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				// Rows are recycled, so every view below is reset on each bind rather than only
				// when inflated.
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.freelistener_list_item1, null);
				}
				final Map<String, String> map = list.get(position);

				ImageView courseImg = (ImageView) convertView
						.findViewById(R.id.FreeListener_courseImg);
				TextView courseType = (TextView) convertView
						.findViewById(R.id.FreeListener_courseType);
				TextView courseName = (TextView) convertView
						.findViewById(R.id.FreeListener_courseName);
				TextView courseName1 = (TextView) convertView
						.findViewById(R.id.FreeListener_courseName1);
				TextView Support = (TextView) convertView
						.findViewById(R.id.FreeListener_support);
				TextView notSupport = (TextView) convertView
						.findViewById(R.id.FreeListener_notSupport);
				TextView FreeListener_listennum = (TextView) convertView
						.findViewById(R.id.FreeListener_listennum);
				TextView hasDiscount = (TextView) convertView
						.findViewById(R.id.hasDiscount);
				LinearLayout course_left_layout = (LinearLayout) convertView
						.findViewById(R.id.course_left_layout);
				LinearLayout course_right_layout = (LinearLayout) convertView
						.findViewById(R.id.course_right_layout);
				LinearLayout course_freelistener_linear = (LinearLayout) convertView
						.findViewById(R.id.course_freelistener_linear);

				// Always shows the left block and the organisation line and hides the right block,
				// undoing whatever a recycled row showed.
				course_left_layout.setVisibility(View.VISIBLE);
				course_right_layout.setVisibility(View.GONE);
				courseName1.setVisibility(View.VISIBLE);
				ImageLoader.getInstance().displayImage(map.get("url"), courseImg);

				// Hidden first so a recycled row does not keep an old badge; a "1" in either flag
				// shows it again.
				hasDiscount.setVisibility(View.GONE);
				if ("1".equals(map.get("hasDiscount"))) {
					hasDiscount.setText("折");
					hasDiscount.setVisibility(View.VISIBLE);
				}
				// Checked after hasDiscount, so a course with both flags "1" shows "免", not "折".
				if ("1".equals(map.get("isListen"))) {
					hasDiscount.setText("免");
					hasDiscount.setVisibility(View.VISIBLE);
				}
				FreeListener_listennum.setText(map.get("playTimes"));
				courseType.setText(map.get("type"));
				courseName1.setText(map.get("orgName"));
				courseName.setText(map.get("name"));
				Support.setText(map.get("support"));
				notSupport.setText(map.get("notsupport"));

				// The listener is set on every bind, so a recycled row reports the map of its
				// current position.
				course_freelistener_linear
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// With null callbacks, taps are ignored.
								if (mCourse_Callbacks != null) {
									mCourse_Callbacks.onItemSelected(map);
								}
							}
						});
				return convertView;
			}
		};
		return adapter;
	}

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
				Map<String, Object> param = new HashMap<String, Object>();
				param.put("speakerCeinID", "-1");
				param.put("page", "1");
				param.put("pageSize", "10");
				param.put("key", "");
				try {
					// Blocking network call; it runs here on the background looper.
					String str = HttpUtils.post_CeinID("mbGetSpeakerCourseList", "", param, "-1");
					MbGetSpeakerCourseList mbGetSpeakerCourseList = new MbGetSpeakerCourseList(
							new JSONObject(str));
					Message mes = new Message();
					mes.obj = mbGetSpeakerCourseList;
					mes.what = GETINFO_FINISH;
					uiHandler.sendMessage(mes);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Quitting here ends the thread after this one request; later GETINFO messages to
				// this handler are not handled.
				getLooper().quit();
				break;
			}
		}
	}

	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GETINFO_FINISH:
				MbGetSpeakerCourseList mbGetSpeakerCourseList = (MbGetSpeakerCourseList) msg.obj;
				// operTag 0 is success for this method, as Teacher_info reads it
				if ((int) mbGetSpeakerCourseList.getHeader().getOperTag() == 0) {
					// Clearing first makes the reply replace earlier rows instead of adding to
					// them.
					list.clear();
					for (Courses courses : mbGetSpeakerCourseList.getSpeakerCourses().getCourses()) {
						// Several keys hold the same value: "title" and "name" both hold the
						// course name, "notsupport" and "nosupport" both hold the tread count.
						HashMap<String, String> map = new HashMap<String, String>();
						map.put("title", courses.getCourseName());
						map.put("name", courses.getCourseName());
						map.put("code", courses.getCourseCode());
						map.put("type", courses.getCourseTypeName());
						map.put("proname", courses.getSpeeker());
						map.put("coursechapters", courses.getChapterNum());
						// Appending "" turns the count into the String the map needs.
						map.put("support", courses.getLaudNum() + "");
						map.put("notsupport", courses.getThreadNum() + "");
						map.put("nosupport", courses.getThreadNum() + "");
						map.put("hasLaud", courses.getHasLaud());
						map.put("hasTread", courses.getHasTread());
						map.put("listenNum", courses.getListenNum());
						map.put("favoriteNum", courses.getFavoriteNum());
						map.put("getUpdateTime", courses.getUpdateTime());
						map.put("url", courses.getImgUrl());
						map.put("hasDiscount", courses.getHasDiscount());
						map.put("isListen", courses.getIsListen());
						map.put("playTimes", courses.getPlayTimes());
						map.put("orgName", courses.getOrgName());
						map.put("orgCeinID", courses.getOrg_ceinID());
						map.put("speakerid", courses.getSpeekerCeinID());
						list.add(map);
					}
					// Guards a reply handled before an adapter exists; the filled list is still
					// shown once an adapter is built over it.
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				}
				break;
			}
		}
	};
}
