/*
 * Keeps three handles on a tab's table. dataUtils is read on the ui thread, workUtils is written
 * on a HandlerThread by the adapter's buttons, and each server refresh makes a fresh one on that
 * thread. Every write on the worker ends by sending Refresh_end to uiHandler, and only then does
 * readBack rebuild the group and chapter lists and the total, so a tap shows after that round
 * trip. The worker is started in onCreateView, which also sends the one Refresh message. It is
 * quit on destroy or when the view is built again.
 */
package com.zalrovik.mycourse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.zalrovik.cloudclassroom.R;
import com.telmevia.classcloud.vo.MbRefreshShoplist;
import com.telmevia.cloudclass.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * What the cart's download tab (Download_fragment) and online tab (Number_fragment) share: one
 * group per course row of the tab's table (U, its data utils), one child per chapter. A group's
 * button selects or clears all its chapters, a child's button selects one chapter. Changes are
 * written on the worker thread, the row's pay is worked out again, and Refresh_end reads the table
 * back. On opening, the worker asks the server (mbRefreshShoplist) for the courses' current prices
 * and discounts. The tabs give their table's calls and what their rows show besides.
 */
public abstract class Cart_fragment<U> extends SherlockFragment {

	/**
	 * Read on the ui thread by readBack and for the price sent to Payment.
	 */
	U dataUtils;
	/** The adapter's own utils, written on the worker thread. */
	U workUtils;
	Activity activity;
	ExpandableListView expandableListView;
	public TextView text1;
	public TextView text2;
	Button btn3;
	Button btn4;
	Button btn5;
	Button btn6;
	Button btn7;
	Button btn8;
	/**
	 * Its parity sets which of btn3 and btn4 shows as selected.
	 */
	int clickCount = 0;
	/**
	 * Index 0 marks a selected row or chapter, and index 1 an unselected one.
	 */
	public int[] image = { R.drawable.the_radio_yes, R.drawable.the_radio_no };
	private final String[] childKeys;
	/**
	 * Parallel lists: mChildData.get(i) holds the chapters of mData.get(i); readBack replaces both
	 * together.
	 */
	private List<Map<String, String>> mData = new ArrayList<Map<String, String>>();
	private List<List<Map<String, String>>> mChildData = new ArrayList<List<Map<String, String>>>();
	private CartAdapter adapter;
	private HandlerThread handlerThread;
	/**
	 * Runs on handlerThread's looper; the adapter posts its writes here, so they run one at a
	 * time.
	 */
	Handler myHandler;
	/**
	 * Refresh is handled by the worker, and Refresh_end by uiHandler.
	 */
	public static final int Refresh = 20;
	public static final int Refresh_end = 21;
	/**
	 * Login values are read in onCreateView; the worker sends CeinID and pwd with the price
	 * request.
	 */
	String orgCeinID = null;
	String CeinID = null;
	String pwd = null;
	private SharedPreferences settings = null;

	/**
	 * Created with no looper argument, so it runs on the thread that builds the fragment.
	 */
	public Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case Refresh_end:
				readBack();
				break;
			}
		};
	};

	/** childKeys: the row's columns that hold one value per chapter, read into each child. */
	Cart_fragment(String... childKeys) {
		this.childKeys = childKeys;
	}

	/** A new handle on the tab's table: the ui thread, the worker and the adapter each keep one. */
	abstract U newDataUtils();

	/**
	 * Each row needs "number" and "groupposition" as int text and "pay" as float text; otherwise
	 * readBack, payTitles and the adapter throw NumberFormatException.
	 */
	abstract List<Map<String, String>> getMydata(U utils);

	/**
	 * Decodes the value for chapter index from a row's column text.
	 */
	abstract String parseChildData(U utils, int index, String data);

	abstract Integer getTotalMoney(U utils);

	/**
	 * courses is the array sent to the server, one entry per row in getMydata order.
	 */
	abstract void updateData(U utils, MbRefreshShoplist list, JSONArray courses);

	/**
	 * position is the row's "groupposition" value as text.
	 */
	abstract void calculate_number(U utils, String position) throws Exception;

	/** The row's own button. */
	abstract void changeBtn(U utils, String flag, int position);

	/** The row's chapters' buttons. */
	abstract void changeCbtn(U utils, String[] flags, int position);

	/** Tells the hosting activity a selection changed. */
	abstract void onItemSelected();

	/** The group row's count views. */
	abstract void bindGroupCount(View convertView, Map<String, String> group, int position);

	/** The child row's count view. */
	abstract void bindChildCount(View convertView, Map<String, String> child);

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootview = inflater.inflate(R.layout.download_shopping, null);
		text1 = (TextView) rootview.findViewById(R.id.ppttt);
		text2 = (TextView) rootview.findViewById(R.id.pppppppp);
		text2.setText("0  元");
		btn3 = (Button) rootview.findViewById(R.id.pp);
		btn4 = (Button) rootview.findViewById(R.id.pb);
		btn5 = (Button) rootview.findViewById(R.id.zzz);
		btn6 = (Button) rootview.findViewById(R.id.ccc);
		btn7 = (Button) rootview.findViewById(R.id.yyy);
		btn8 = (Button) rootview.findViewById(R.id.zhifu);
		btn3.setOnClickListener(myOnClickListener);
		btn4.setOnClickListener(myOnClickListener);
		btn5.setOnClickListener(myOnClickListener);
		btn6.setOnClickListener(myOnClickListener);
		btn7.setOnClickListener(myOnClickListener);
		btn8.setOnClickListener(myOnClickListener);
		dataUtils = newDataUtils();
		// onCreateView can run again for the same fragment, so an older worker is quit before a
		// new one starts.
		if (handlerThread != null) {
			handlerThread.quit();
		}
		handlerThread = new HandlerThread("thread");
		handlerThread.start();
		myHandler = new MyHandler(uiHandler, handlerThread.getLooper());

		// Read before Refresh is sent, because the worker uses these fields.
		settings = activity.getSharedPreferences("Login", Context.MODE_PRIVATE);
		orgCeinID = settings.getString("orgCode", "");
		CeinID = settings.getString("name", "");
		pwd = settings.getString("password", "");

		// Kept apart from dataUtils so the worker's writes never go through the ui thread's
		// handle.
		workUtils = newDataUtils();
		adapter = new CartAdapter();
		expandableListView = (ExpandableListView) rootview
				.findViewById(R.id.expandableListView);
		expandableListView.setGroupIndicator(null);
		expandableListView.setAdapter(adapter);
		// Shows the stored table at once; the Refresh sent next ends in a second readBack with
		// server prices.
		readBack();
		myHandler.sendEmptyMessage(Refresh);
		return rootview;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (handlerThread != null) {
			handlerThread.quit();
		}
	}

	/** Reads the tab's table back into the tree and the total. */
	void readBack() {
		// Fresh lists are built and swapped in, so the adapter never sees groups and chapters out
		// of step.
		List<Map<String, String>> rows = getMydata(dataUtils);
		mData = new ArrayList<Map<String, String>>();
		mChildData = new ArrayList<List<Map<String, String>>>();
		for (int i = 0; i < rows.size(); i++) {
			Map<String, String> row = rows.get(i);
			mData.add(row);
			List<Map<String, String>> childs = new ArrayList<Map<String, String>>();
			// Child k gets each childKeys column decoded for index k, e.g. number "3" and two keys
			// give three maps of two entries each.
			for (int k = 0; k < Integer.parseInt(row.get("number")); k++) {
				Map<String, String> cMap = new HashMap<String, String>();
				for (String key : childKeys) {
					cMap.put(key, parseChildData(dataUtils, k, row.get(key)));
				}
				childs.add(cMap);
			}
			mChildData.add(childs);
		}
		text2.setText(getTotalMoney(dataUtils) + "  元");
		adapter.notifyDataSetChanged();
	}

	/** Titles of the rows that have something to pay for, or "" when none has. */
	private String payTitles() {
		StringBuffer titles = new StringBuffer();
		for (int i = 0; i < mData.size(); i++) {
			// Rows with pay above 0 are joined with "、", e.g. pays of 0, 12.5 and 8 for A, B and C
			// give "B、C".
			if (Float.parseFloat(mData.get(i).get("pay")) > 0) {
				if (titles.length() > 0) {
					titles.append("、");
				}
				titles.append(mData.get(i).get("title"));
			}
		}
		return titles.toString();
	}

	View.OnClickListener myOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pp:
			case R.id.pb:
				// Either button flips the pair: odd counts show btn4 selected, even counts btn3.
				// btn5 to btn7 become clickable on odd counts when pp was tapped, and on even
				// counts when pb was. For example, a first tap on pp gives count 1, shows btn4
				// selected and makes the three clickable.
				clickCount++;
				btn3.setBackgroundResource(image[clickCount % 2]);
				btn4.setBackgroundResource(image[(clickCount + 1) % 2]);
				boolean clickable = v.getId() == R.id.pp ? (clickCount + 1) % 2 != 1
						: (clickCount + 1) % 2 != 0;
				btn5.setClickable(clickable);
				btn6.setClickable(clickable);
				btn7.setClickable(clickable);
				break;
			case R.id.zzz:
				// Each payment choice shows its own selected drawable and the other two plain;
				// only the backgrounds record the choice.
				btn5.setBackgroundResource(R.drawable.pay_treasure_xz);
				btn6.setBackgroundResource(R.drawable.choi_futong);
				btn7.setBackgroundResource(R.drawable.unionpay);
				break;
			case R.id.ccc:
				btn5.setBackgroundResource(R.drawable.pay_treasure);
				btn6.setBackgroundResource(R.drawable.choi_futong_xz);
				btn7.setBackgroundResource(R.drawable.unionpay);
				break;
			case R.id.yyy:
				btn5.setBackgroundResource(R.drawable.pay_treasure);
				btn6.setBackgroundResource(R.drawable.choi_futong);
				btn7.setBackgroundResource(R.drawable.unionpay_xz);
				break;
			case R.id.zhifu:
				String titles = payTitles();
				// No row with pay above 0 means nothing was chosen, so a toast is shown instead of
				// the payment screen.
				if ("".equals(titles)) {
					Toast.makeText(activity, "请先选择要购买的章节", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent(activity, Payment.class);
					intent.putExtra("title", titles);
					intent.putExtra("price", String.valueOf(getTotalMoney(dataUtils)));
					startActivity(intent);
				}
				break;
			}
		}
	};

	private class MyHandler extends Handler {
		private Handler uiHandler;

		public MyHandler(Handler pHandler, Looper looper) {
			super(looper);
			uiHandler = pHandler;
		}

		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case Refresh:
				// the worker has its own utils: the shared one is read on the ui thread
				U utils = newDataUtils();
				List<Map<String, String>> rows = getMydata(utils);
				JSONArray updateMessage = new JSONArray();
				try {
					// One entry per row, holding its course code and the organisation code, in row
					// order.
					for (int j = 0; j < rows.size(); j++) {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("courseCode", rows.get(j).get("coursecode"));
						jsonObject.put("org_ceinID", orgCeinID);
						updateMessage.put(jsonObject);
					}
					// An empty cart skips the request; Refresh_end is still sent.
					if (updateMessage.length() > 0) {
						Map<String, Object> params = new HashMap<String, Object>();
						params.put("CeinID", CeinID);
						params.put("pwd", pwd);
						params.put("courseCodes", updateMessage.toString());
						params.put("isHandout", "0");
						String result = HttpUtils.post("mbRefreshShoplist", "", params);
						MbRefreshShoplist mbRefreshShoplist = new MbRefreshShoplist(
								new JSONObject(result));
						// Only operTag 0 updates the table. Any other tag, or an exception, leaves
						// it as it was, and Refresh_end follows in every case.
						if (mbRefreshShoplist.getHeader().getOperTag() == 0) {
							updateData(utils, mbRefreshShoplist, updateMessage);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				uiHandler.sendEmptyMessage(Refresh_end);
				break;
			}
		}
	}

	/** On the worker thread: the row's pay from its selected chapters, then a refresh. */
	private void recalculate(U utils, int position) {
		// Errors are only printed; the refresh message is sent anyway, so the ui reads the table
		// back.
		try {
			calculate_number(utils, String.valueOf(position));
		} catch (Exception e) {
			e.printStackTrace();
		}
		uiHandler.sendEmptyMessage(Refresh_end);
	}

	private class CartAdapter extends BaseExpandableListAdapter {

		@Override
		public int getGroupCount() {
			return mData.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return mChildData.get(groupPosition).size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return mData.get(groupPosition);
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return mChildData.get(groupPosition).get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are list positions, which change whenever readBack rebuilds the lists.
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.shopping_car_group_item, null);
			}
			final Map<String, String> group = mData.get(groupPosition);
			final int childCount = mChildData.get(groupPosition).size();
			// The row's "groupposition" value, not its list index, names the row in the worker's
			// table calls.
			final int position = Integer.parseInt(group.get("groupposition"));
			((TextView) convertView.findViewById(R.id.shopping_group_title)).setText(group.get("title"));
			((TextView) convertView.findViewById(R.id.shopping_group_teacher)).setText(group.get("teacher"));
			((TextView) convertView.findViewById(R.id.shopping_group_pay)).setText(group.get("pay") + "  元");
			Button select = (Button) convertView.findViewById(R.id.shopping_group_select);
			select.setBackgroundResource("1".equals(group.get("btn")) ? image[0] : image[1]);
			select.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A selected group is cleared and any other group selected, and every chapter
					// is set to the same flag.
					final String flag = "1".equals(group.get("btn")) ? "0" : "1";
					final String[] flags = new String[childCount];
					for (int i = 0; i < flags.length; i++) {
						flags[i] = flag;
					}
					// The write runs later on the worker through workUtils; the button keeps its
					// old image until readBack runs on Refresh_end.
					myHandler.post(new Runnable() {
						@Override
						public void run() {
							changeBtn(workUtils, flag, position);
							changeCbtn(workUtils, flags, position);
							recalculate(workUtils, position);
						}
					});
					// Called at once, before the worker's write has run.
					onItemSelected();
				}
			});
			bindGroupCount(convertView, group, position);
			return convertView;
		}

		@Override
		public View getChildView(int groupPosition, final int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.shopping_car_child_item, null);
			}
			final List<Map<String, String>> childs = mChildData.get(groupPosition);
			final int position = Integer.parseInt(mData.get(groupPosition).get("groupposition"));
			Map<String, String> child = childs.get(childPosition);
			((TextView) convertView.findViewById(R.id.shopping_child_name)).setText(child.get("chapter"));
			((TextView) convertView.findViewById(R.id.shopping_child_price)).setText(child.get("price") + "  元");
			bindChildCount(convertView, child);
			Button select = (Button) convertView.findViewById(R.id.shopping_child_select);
			select.setBackgroundResource("1".equals(child.get("cbtn")) ? image[0] : image[1]);
			select.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Copies every chapter's flag with the tapped one flipped, and marks the group
					// only when all end up selected. For example, with flags 1,1,0, tapping the
					// third gives 1,1,1 and group "1", while tapping the first gives 0,1,0 and
					// group "0".
					final String[] flags = new String[childs.size()];
					boolean all = true;
					for (int i = 0; i < flags.length; i++) {
						flags[i] = childs.get(i).get("cbtn");
						if (i == childPosition) {
							flags[i] = "1".equals(flags[i]) ? "0" : "1";
						}
						all = all && "1".equals(flags[i]);
					}
					final String groupFlag = all ? "1" : "0";
					myHandler.post(new Runnable() {
						@Override
						public void run() {
							// Here the chapters are written before the group flag, the reverse of
							// the group button's order.
							changeCbtn(workUtils, flags, position);
							changeBtn(workUtils, groupFlag, position);
							recalculate(workUtils, position);
						}
					});
					onItemSelected();
				}
			});
			return convertView;
		}
	}

}
