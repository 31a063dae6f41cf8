/*
 * Loads the user's course list in the background and builds a list adapter of course rows.
 * getbaseAdapter starts one HandlerThread per object, queues a GETINFO request and, in the same
 * call, builds rows from Courselist as it stands at that moment. The reply reaches Courselist
 * later, when uiHandler handles GETINFO_FINISH on the thread that created this object, so rows
 * from a request appear only in a later call. Clicking a row sends its title to the
 * Course_Callbacks.
 */
package com.zalrovik.mycourse;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrovik.cloudclassroom.R;
import com.telmevia.classcloud.vo.Courses;
import com.telmevia.classcloud.vo.MbGetMyCourseList;
import com.telmevia.cloudclass.utils.HttpUtils;
import com.telmevia.cloudclass.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class HomePageBaseAdapter {
	private static final int GETINFO = 100;
	private static final int GETINFO_FINISH = 101;
	private static final int LOAGIMG = 101;
	private HandlerThread handlerThread;
	private MyHandler myHandler;
	private HttpUtils httpUtils;
	private Utils utils;
	private ProgressDialog mProgressDialog;
	private MbGetMyCourseList mbGetMyCourseList;
	/**
	 * Replaced as a whole by uiHandler on a successful reply; getbaseAdapter copies it into row
	 * maps.
	 */
	private List<Courses> Courselist = new ArrayList<Courses>();
	static final int[] PictureID = {};
	private String basetime;
	
	public BaseAdapter getbaseAdapter(final Context context,final Homepage.Course_Callbacks mCourse_Callbacks){
		
		// Only the first call creates the thread and worker handler; later calls reuse them and
		// just queue another request.
		if (handlerThread == null) {
			handlerThread = new HandlerThread("thread");
			handlerThread.start();
			myHandler = new MyHandler(uiHandler, handlerThread.getLooper());
		}
		myHandler.sendEmptyMessage(GETINFO);
		
		// Each row is a map of display strings, so the adapter keeps its own snapshot even if
		// Courselist is replaced later.
		final List<Map<String, String>> list = new ArrayList<Map<String, String>>();		
		
		for (int i = 0; i < Courselist.size(); i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("title", Courselist.get(i).getCourseName());
			map.put("courseType", Courselist.get(i).getCourseTypeName());
			// Laud and thread counts are turned into text so they fit the string map.
			map.put("SupportID", ""+Courselist.get(i).getLaudNum());
			map.put("NotSupportID", ""+Courselist.get(i).getThreadNum());
			// PictureID is empty, so every row stores "0".
			map.put("PictureID", String.valueOf(i < PictureID.length ? PictureID[i] : 0));
			list.add(map);
		}

		BaseAdapter adapter = new BaseAdapter() {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				final ViewHolder holder;
				// Rows are recycled: a new view is inflated and given a ViewHolder only when none
				// is offered; otherwise the stored holder is reused.
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(R.layout.course_homepage_item, null);
					holder = new ViewHolder();
					holder.image = (ImageView) convertView.findViewById(R.id.course_homepage_item_image);
					holder.title = (TextView) convertView.findViewById(R.id.course_homepage_item_title);
					holder.courseType = (TextView) convertView.findViewById(R.id.course_homepage_item_type);
					holder.supportID = (TextView) convertView.findViewById(R.id.course_homepage_item_support);
					holder.notSupportID = (TextView) convertView.findViewById(R.id.course_homepage_item_notsupport);
					holder.enter_btn = (Button) convertView.findViewById(R.id.course_homepage_item_btn);
					holder.itemLayout = (LinearLayout) convertView.findViewById(R.id.course_homepage_linear);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.title.setText(list.get(position).get("title").toString());
				holder.courseType.setText(list.get(position).get("courseType").toString());
				holder.supportID.setText(list.get(position).get("SupportID").toString());
				holder.notSupportID.setText(list.get(position).get("NotSupportID").toString());
				// Parses the stored string back to an int resource id; with an empty PictureID
				// this is 0.
				holder.image.setImageResource(Integer.valueOf(list.get(position).get("PictureID")));
				// Set again on every bind, and the title is read from the TextView at click time,
				// so a recycled row reports its current course.
				holder.itemLayout.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("title", holder.title.getText().toString());
						mCourse_Callbacks.onItemSelected(map);
					}
				});
				return convertView;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				// Returns a fresh map holding only the title, matching what a click passes to the
				// callbacks.
				Map<String, String> map = new HashMap<String,String>();
				map.put("title", list.get(position).get("title"));
				return map;
			}

			@Override
			public int getCount() {
				return list.size();
			}
			
			class ViewHolder {
				ImageView image;
				TextView title;
				TextView courseType;
				TextView supportID;
				TextView notSupportID;
				Button enter_btn;
				LinearLayout itemLayout;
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
			// Requests the first page of up to 10 courses; the reply goes to uiHandler as
			// GETINFO_FINISH.
			case GETINFO:
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("CeinID", "10001");
				map.put("pwd", "PASSWORD_PLACEHOLDER");
				map.put("page", "1");
				map.put("pageSize", "10");
				map.put("typeCode", "-1");
				map.put("key", "");
				map.put("baseTime", "");
				try {
					String str = HttpUtils.post_CeinID("mbGetMyCourseList","",map, "");
					MbGetMyCourseList mbGetMyCourseList = new MbGetMyCourseList(new JSONObject(str));
					Message mes = new Message();
					mes.obj = mbGetMyCourseList;
					mes.what = GETINFO_FINISH;
					uiHandler.sendMessage(mes);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}
	
	/**
	 * The Handler is created with this object, so replies run on that thread's looper, usually the
	 * main thread.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GETINFO_FINISH:
				mbGetMyCourseList = (MbGetMyCourseList) msg.obj;
				// Only an operTag of 0 replaces the list; otherwise the previous courses remain.
				if ((int) mbGetMyCourseList.getHeader().getOperTag() == 0) {
					Courselist = mbGetMyCourseList.getMyCourse().getCourses();
					basetime = mbGetMyCourseList.getMyCourse().getBaseTime();
				}
				break;
			}
		}
	};
	
}
