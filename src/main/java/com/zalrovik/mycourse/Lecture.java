/*
 * Shows a course's handouts as a list of expandable rows and passes a chosen handout to the host
 * activity. onCreateView reads the course code from the "Content1" preferences, starts a worker
 * HandlerThread and posts GetHandout to MyHandler. MyHandler sends the stored credentials and
 * login state over HTTP and parses the reply into mbGetHandout. On success it sends
 * GetHandout_finish to uiHandler, which copies the handout list into listhandout and sets
 * MyAdapter on the ListView. The host activity must implement Callbacks, since onAttach casts it
 * and each row's button passes that handout's fields through it.
 */
package com.zalrovik.mycourse;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrovik.cloudclassroom.R;
import com.telmevia.classcloud.vo.Handout;
import com.telmevia.classcloud.vo.MbGetHandout;
import com.telmevia.cloudclass.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The suppressed lint check permits the constructors with arguments; a fragment the system
 * recreates comes back through the no-argument constructor with none of those fields set.
 */
@SuppressLint("ValidFragment")
public class Lecture extends Fragment {

	/**
	 * Message code the worker handler acts on to fetch handouts.
	 */
	private static final int GetHandout = 104;
	/**
	 * Message code the UI handler acts on once a reply with operTag 0 has been parsed.
	 */
	private static final int GetHandout_finish = 105;
	private SharedPreferences loginsettings;
	private MyHandler myHandler;
	private HandlerThread handlerThread;
	private MyAdapter myAdapter;
	private ListView list;
	private TextView info;
	/**
	 * Per-row expand state indexed by list position, where true means collapsed and false means
	 * expanded.
	 */
	private boolean[] flag;
	/**
	 * Course code sent with the request and with a chosen handout; read from preferences in
	 * onCreateView, with "1111" as the fallback.
	 */
	private String code1;
	private String code;
	private String CeinID;
	private String pwd;
	private String orgCeinID;
	private SharedPreferences infosharePreferences;
	private TextView textView_empty_viewInfoText;
	private LinearLayout layout_empty_viewInfo;
	Fragment mContent = null;
	private MbGetHandout mbGetHandout = null;
	/**
	 * Refreshed from the "Login" preferences on each request, where it picks isLogin "1" or "2".
	 */
	private boolean islogin = false;
	private Callbacks callbacks;

	public Lecture() {}

	public Lecture(MbGetHandout mbGetHandout, String code){
		this.mbGetHandout = mbGetHandout;
		this.code = code;
	}

	/**
	 * Sets the credentials sent with the request.
	 */
	public Lecture(String CeinID, String pwd, String orgCeinID) {
		this.CeinID = CeinID;
		this.pwd = pwd;
		this.orgCeinID = orgCeinID;
	}

	/**
	 * The no-argument Handler constructor binds this handler to the looper of the thread that
	 * constructs the fragment, normally the main thread, where views may be touched.
	 */
	private Handler uiHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {

			case GetHandout_finish:
				// Reads the shared mbGetHandout field, which the worker assigned before sending
				// this message, not msg.obj.
				listhandout = mbGetHandout.getHandoutList().getHandout();
				myAdapter = new MyAdapter();
				list.setAdapter(myAdapter);

				myAdapter.notifyDataSetChanged();
				if (listhandout.size() == 0) {
					info.setVisibility(View.VISIBLE);
				} else {
					info.setVisibility(View.GONE);
				}
				break;
			}
		};
	};
	/**
	 * Rows the adapter binds; null until the first GetHandout_finish arrives.
	 */
	ArrayList<Handout> listhandout = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.lecture_content, null);

		layout_empty_viewInfo = (LinearLayout) inflater.inflate(
				R.layout.custom_listview_empty_view, null);// 获得empty_view布局
		textView_empty_viewInfoText = (TextView) layout_empty_viewInfo
				.findViewById(R.id.custom_empty_view_textview_info);// 获得empty_view的TextView
		list = (ListView) view.findViewById(R.id.course_lecture_ListView);
		textView_empty_viewInfoText.setText("暂时没有讲义信息");

		ViewGroup viewGroup = (ViewGroup) list.getParent();// 这里获得ListView的父布局，即主布局...
		viewGroup.addView(layout_empty_viewInfo);// 将empty_view添加到父布局中
		list.setEmptyView(layout_empty_viewInfo);// 把empty_view添加到ListView的emptyView属性中

		info = (TextView) view.findViewById(R.id.info);
		infosharePreferences = this.getActivity().getSharedPreferences(
				"Content1", Context.MODE_PRIVATE);
		code1 = infosharePreferences.getString("code", "1111");
		// A new worker thread is started on each view creation and quit in onDestroyView.
		handlerThread = new HandlerThread("thread");
		handlerThread.start();
		loginsettings=getActivity().getApplicationContext().getSharedPreferences("Login",Context.MODE_PRIVATE);
		// MyHandler runs on the worker looper, so the blocking HTTP call stays off the main
		// thread; it reports back through uiHandler.
		myHandler = new MyHandler(uiHandler, handlerThread.getLooper());

		myHandler.sendEmptyMessage(GetHandout);
		return view;
	}

	/**
	 * 把一个字符串等号后的数据取出来，转换为整型
	 */

	public int parseStrings(String t) {
		// For "id=42" the split gives ["id","42"] and 42 is returned; for "a=5=6" only "5" is
		// used. With no "=" there is no index 1 and ArrayIndexOutOfBoundsException is thrown, and
		// a non-numeric tail throws NumberFormatException.
		String[] courseid = t.split("=");
		String id = courseid[1];
		int id1 = Integer.parseInt(id);
		return id1;

	}

	/**
	 * 取得此字符串等号后的数字，即把字符串转变为浮点型
	 */

	public float parseStringss(String t) {
		// Uses the same split as parseStrings, so "price=12.5" gives 12.5f, with the same
		// exceptions for a missing "=" or non-numeric text.
		String[] courseid = t.split("=");
		String id = courseid[1];
		float id1 = Float.parseFloat(id);
		return id1;

	}

	private class MyHandler extends Handler {

		private Handler uiHandler;

		public MyHandler(Handler uiHandler, Looper lo) {
			super(lo);
			this.uiHandler = uiHandler;

		}

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GetHandout:
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("CeinID", CeinID);
				params.put("pwd", pwd);
				params.put("courseCode", code1);
				// Read at request time, so the flag reflects the latest login result.
				islogin=loginsettings.getBoolean("successLogin", false);
				if(islogin)
				{
					params.put("isLogin", "1");
				}else{
					params.put("isLogin", "2");
				}
				try {
					// This call blocks. Any failure here or in the JSON parse below lands in the
					// catch, no message is sent, and the list stays unset.
					String response = HttpUtils.post_CeinID("mbGetHandout", "",
							params, orgCeinID);
					mbGetHandout = new MbGetHandout(new JSONObject(response));
					if (mbGetHandout != null) {

						// Only operTag 0 counts as success; any other value sends nothing.
						if (mbGetHandout.getHeader().getOperTag() == 0) {
							Message mes = new Message();
							mes.obj = mbGetHandout;
							mes.what = GetHandout_finish;
							// A course code that isn't an integer throws here, before sendMessage,
							// so the catch absorbs it and the UI is not updated.
							mes.arg1 = Integer.parseInt(code1);
							uiHandler.sendMessage(mes);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

				break;
			}
		}
	}

	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {

			// Guards on mbGetHandout rather than listhandout; the adapter is created only after
			// both are set.
			return mbGetHandout == null ? 0 : listhandout.size();
		}

		@Override
		public Object getItem(int position) {
			ArrayList<Handout> list = mbGetHandout.getHandoutList()
					.getHandout();
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (listhandout.size() == 0) {
				info.setVisibility(View.VISIBLE);
			} else {
				info.setVisibility(View.GONE);
			}
			// The array is rebuilt only when the list size changes. The bound row is shown
			// collapsed, so its own flag is set true (collapsed).
			if (flag == null || flag.length != listhandout.size()) {
				flag = new boolean[listhandout.size()];
			}

			// 如果此时 false 说明按钮状态的打开的 true 为关闭
			flag[position] = true;

			// Recycled rows are reused, so every view below is rebound or reset on each call.
			if (convertView == null) {
				convertView = LayoutInflater.from(
						getActivity().getApplicationContext()).inflate(
						R.layout.lecture_item_connent, null);
			}

			LinearLayout ll = (LinearLayout) convertView.findViewById(R.id.ll);
			ll.setVisibility(View.GONE);
			LinearLayout a = (LinearLayout) convertView.findViewById(R.id.a);
			a.setVisibility(View.GONE);
			TextView title = (TextView) convertView
					.findViewById(R.id.lecture_item_title);
			TextView money = (TextView) convertView
					.findViewById(R.id.lecture_item_price);
			TextView rule = (TextView) convertView
					.findViewById(R.id.demand_rule);
			TextView address = (TextView) convertView
					.findViewById(R.id.address);
			TextView person = (TextView) convertView.findViewById(R.id.person);
			TextView phone_number = (TextView) convertView
					.findViewById(R.id.phone_number);
			TextView send_time = (TextView) convertView
					.findViewById(R.id.send_time);
			TextView accept_time = (TextView) convertView
					.findViewById(R.id.accept_time);
			TextView ps = (TextView) convertView.findViewById(R.id.ps);
			TextView btn = (TextView) convertView.findViewById(R.id.btn);

			final LinearLayout demandlayout = (LinearLayout) convertView
					.findViewById(R.id.lecture_item_layout);

			final Button demand = (Button) convertView
					.findViewById(R.id.lecture_item_btn);

			title.setText(listhandout.get(position).getHandoutName());
			money.setText(listhandout.get(position).getPrice() + "元");
			StringBuffer btn_str = new StringBuffer();
			// isFree "1" adds the free-gift line and relabels the button. isBuyFree "0" means no
			// separate purchase, and any other value appends the price. For example, isFree "1",
			// isBuyFree "2" and price "30" give both lines, the second ending "30元".
			if (listhandout.get(position).getIsFree().equals("1")) {
				btn_str.append("购买该课程讲义免费赠送！\n");
				btn.setText("免费索要");
			}
			if (listhandout.get(position).getIsBuyFree().equals("0")) {
				btn_str.append("该讲义不支持单独购买！");
			} else {
				btn_str.append("该讲义支持单独购买！" + "价格："
						+ listhandout.get(position).getPrice() + "元");
			}
			rule.setText(btn_str);
			// Only these detail fields are hidden at bind time; rule and btn keep their current
			// visibility until a collapse click hides them.
			person.setVisibility(View.GONE);
			address.setVisibility(View.GONE);
			phone_number.setVisibility(View.GONE);
			accept_time.setVisibility(View.GONE);
			send_time.setVisibility(View.GONE);
			ps.setVisibility(View.GONE);
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The host receives demand "1", title, price, the course code and the handout
					// code with a trailing colon, so "H01" becomes "H01:".
					Map<String, String> map = new HashMap<String, String>();
					map.put("demand", "1");
					map.put("title", mbGetHandout.getHandoutList().getHandout()
							.get(position).getHandoutName());
					map.put("price", mbGetHandout.getHandoutList().getHandout()
							.get(position).getPrice());
					map.put("coursecode", code1);
					map.put("handoutcode", mbGetHandout.getHandoutList()
							.getHandout().get(position).getHandoutCode() + ":");
					mbGetHandout.getHandoutList().getHandout().get(position)
							.getSend();
					mbGetHandout.getHandoutList().getHandout().get(position)
							.getCanBuy();
					// Relies on onAttach having set callbacks; onDetach clears it.
					callbacks.onItemSelected(map);

				}
			});

			// Each click flips flag[position], shows or hides the detail fields together, and
			// swaps the arrow drawable between to_enter_open and to_enter.
			demandlayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// 如果为true 表示按钮状态为关闭 点击之后将要开启并且添加数据

					if (flag[position]) {
						// 修改按钮的状态

						rule.setVisibility(View.VISIBLE);
						person.setVisibility(View.VISIBLE);
						address.setVisibility(View.VISIBLE);

						phone_number.setVisibility(View.VISIBLE);
						accept_time.setVisibility(View.VISIBLE);
						send_time.setVisibility(View.VISIBLE);
						ps.setVisibility(View.VISIBLE);
						btn.setVisibility(View.VISIBLE);
						

						a.setVisibility(View.VISIBLE);
						ll.setVisibility(View.GONE);
						flag[position] = false;
						demand.setBackgroundResource(R.drawable.to_enter_open);

					} else {

						// 收起来
						rule.setVisibility(View.GONE);
						person.setVisibility(View.GONE);
						address.setVisibility(View.GONE);
						phone_number.setVisibility(View.GONE);
						accept_time.setVisibility(View.GONE);
						send_time.setVisibility(View.GONE);
						ps.setVisibility(View.GONE);
						btn.setVisibility(View.GONE);
						a.setVisibility(View.GONE);
						demand.setBackgroundResource(R.drawable.to_enter);
						ll.setVisibility(View.GONE);

						flag[position] = true;
					}

				}
			});

			return convertView;
		}
	}

	/**
	 * Implemented by the host activity to receive a chosen handout as a string map.
	 */
	public interface Callbacks {
		// 把传递的数据封装在map集合中
		public void onItemSelected(Map<String, String> map);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the activity does not implement Callbacks.
		callbacks = ((Callbacks) activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		callbacks = null;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (handlerThread != null) {
			// Ends the worker looper and drops any messages not yet handled; onCreateView starts a
			// fresh thread if the view is rebuilt.
			handlerThread.quit();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Nothing extra is saved; the handouts are requested again when onCreateView runs.
		super.onSaveInstanceState(outState);
	}
}
