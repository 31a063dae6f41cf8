/*
 * Shows the handout shopping list as an expandable list, with the total price beside it. Each
 * group is a handout row read from the local store through Zyq_TeachingDataUtils, and its children
 * are built per index by parseChildData. onCreateView first builds the list from local data, then
 * starts a background HandlerThread and sends Refresh to MyHandler. MyHandler posts the stored
 * course codes and saved login values to mbRefreshShoplist; on success it updates the local store
 * and sends Refresh_end to uiHandler, which rebuilds the rows on the main thread.
 * changePay_teaching does the same rebuild on request, and the buttons pick a payment option and
 * open Payment with the chosen titles and total.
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
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Zyq_DataUtils.ListentCancel_teachingFragment; its changePay_teaching rebuilds the
 * list and total from the local store.
 */
public class Teaching_fragment extends SherlockFragment implements
		Zyq_DataUtils.ListentCancel_teachingFragment {

	private Course_Callbacks mCourse_Callbacks;
	Zyq_TeachingDataUtils dataUtils;
	/**
	 * Raw rows as returned by the store; mData below holds copies with only the group keys the
	 * adapter is given.
	 */
	private List<Map<String, String>> mDownloadData;
	private ArrayList<Map<String, String>> mData;
	private Context dcontext;
	ExpandableListView expandableListView;
	private Activity activity;
	Button btn1;
	Button btn2;
	Button btn3;
	Button btn4;
	Button btn5;
	Button btn6;
	Button btn7;
	Button btn8;
	int clickCount = 0;
	/**
	 * Index 0 is the_radio_yes and 1 is the_radio_no; the click handler indexes with clickCount %
	 * 2 and (clickCount + 1) % 2, so btn3 and btn4 always show opposite drawables.
	 */
	public int[] image = { R.drawable.the_radio_yes, R.drawable.the_radio_no };
	private ArrayList<Map<String, String>> mDownloadChildData;

	/**
	 * One child list per group, in the same order as mData, so index j of both lists forms one
	 * tree node.
	 */
	private List<ArrayList<Map<String, String>>> mDownloadChildDataList;
	Map<String, String> map;
	Map<String, String> cMap;
	private Zyq_CteachingDataUtils tnumberUtils;
	List<TListViewAdapter.TreeNode> treeNode;

	TListViewAdapter treeViewAdapter;
	private HandlerThread handlerThread;

	private MyHandler myHandler;
	/**
	 * Message codes: Refresh is handled by MyHandler on the background thread, Refresh_end by
	 * uiHandler on the main thread.
	 */
	public static final int Refresh = 20;
	public static final int Refresh_end = 21;
	/**
	 * Login values read in onCreateView from the "Login" preferences and sent with every refresh
	 * request.
	 */
	String orgCeinID = null;
	String CeinID = null;
	String pwd = null;
	/**
	 * Rebuilt on each Refresh as the courseCode/org_ceinID array that is sent to the server and
	 * then passed to updateData.
	 */
	JSONArray updateMessage = null;
	private SharedPreferences settings = null;
	private TListViewAdapter.TreeNode node;
	/**
	 * Built without a Looper, so it is bound to the thread that creates the fragment, which lets
	 * Refresh_end touch views after the background refresh.
	 */
	public Handler uiHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case Refresh_end:
				// Rereads the store that MyHandler has just updated; unlike onCreateView, no
				// playtimes key is copied into the group maps here.
				mDownloadData = (List<Map<String, String>>) dataUtils
						.getMydata(activity);
				if (mDownloadData != null) {
					mData = new ArrayList<Map<String, String>>();
					for (int i = 0; i < mDownloadData.size(); i++) {
						map = new HashMap<String, String>();
						map.put("groupposition",
								mDownloadData.get(i).get("groupposition"));
						map.put("title", mDownloadData.get(i).get("title"));
						map.put("teacher", mDownloadData.get(i).get("teacher"));
						map.put("pay", mDownloadData.get(i).get("pay"));
						map.put("discount", mDownloadData.get(i)
								.get("discount"));
						map.put("message", mDownloadData.get(i).get("message"));
						map.put("editnum", mDownloadData.get(i).get("editnum"));
						map.put("btn", mDownloadData.get(i).get("btn"));
						mData.add(map);
					}

					mDownloadChildDataList = new ArrayList<ArrayList<Map<String, String>>>();
					for (int j = 0; j < mDownloadData.size(); j++) {
						mDownloadChildData = new ArrayList<Map<String, String>>();
						// The row's "number" field gives the child count; "0" yields an empty
						// child list and a non-numeric value throws NumberFormatException.
						for (int k = 0; k < Integer.parseInt(mDownloadData
								.get(j).get("number")); k++) {
							cMap = new HashMap<String, String>();
							cMap.put("handout", dataUtils
									.parseChildData(k, mDownloadData.get(j)
											.get("handout")));
							cMap.put("price", dataUtils.parseChildData(k,
									mDownloadData.get(j).get("price")));
							cMap.put("ceditnum", dataUtils.parseChildData(k,
									mDownloadData.get(j).get("ceditnum")));
							cMap.put("cbtn", dataUtils.parseChildData(k,
									mDownloadData.get(j).get("cbtn")));
							mDownloadChildData.add(cMap);
						}

						mDownloadChildDataList.add(mDownloadChildData);
					}
				}
				// A fresh node list replaces the adapter's nodes instead of being appended to
				// them.
				treeNode = new ArrayList<TListViewAdapter.TreeNode>();
				for (int j = 0; j < mData.size(); j++) {
					node = new TListViewAdapter.TreeNode();
					node.parent = mData.get(j);
					node.childs = mDownloadChildDataList.get(j);
					treeNode.add(node);
				}
				text2.setText(dataUtils.getTotalMoney() + "  元");
				treeViewAdapter.UpdateTreeNode(treeNode);
				treeViewAdapter.notifyDataSetChanged();

				break;
			}

		};
	};

	/**
	 * The host activity must implement Course_Callbacks, otherwise this cast throws
	 * ClassCastException on attach.
	 */
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
		mCourse_Callbacks = (Course_Callbacks) activity;

	}

	public TextView text1;
	public TextView text2;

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
		dataUtils = new Zyq_TeachingDataUtils(activity);
		tnumberUtils = new Zyq_CteachingDataUtils(activity);
		// Each view creation starts its own thread; onDestroyView quits it, after which Refresh
		// messages are no longer handled.
		handlerThread = new HandlerThread("thread");
		handlerThread.start();
		myHandler = new MyHandler(uiHandler, handlerThread.getLooper());

		// These three values are read once per view creation, so a later login change is seen only
		// when the view is recreated.
		settings = getSherlockActivity().getSharedPreferences("Login", Context.MODE_PRIVATE);
		orgCeinID = settings.getString("orgCode", "");
		CeinID = settings.getString("name", "");
		pwd = settings.getString("password", "");

		treeViewAdapter = new TListViewAdapter(activity, 0, dataUtils,
				uiHandler, myHandler);

		expandableListView = (ExpandableListView) rootview
				.findViewById(R.id.expandableListView);
		expandableListView.setGroupIndicator(null);
		mDownloadData = (List<Map<String, String>>) dataUtils
				.getMydata(activity);
		if (mDownloadData != null) {
			mData = new ArrayList<Map<String, String>>();
			for (int i = 0; i < mDownloadData.size(); i++) {
				map = new HashMap<String, String>();
				map.put("groupposition", mDownloadData.get(i)
						.get("groupposition"));
				map.put("playtimes", mDownloadData.get(i).get("playtimes"));
				map.put("title", mDownloadData.get(i).get("title"));
				map.put("teacher", mDownloadData.get(i).get("teacher"));
				map.put("pay", mDownloadData.get(i).get("pay"));
				map.put("discount", mDownloadData.get(i).get("discount"));
				map.put("message", mDownloadData.get(i).get("message"));
				map.put("editnum", mDownloadData.get(i).get("editnum"));
				map.put("btn", mDownloadData.get(i).get("btn"));

				mData.add(map);

			}
			mDownloadChildDataList = new ArrayList<ArrayList<Map<String, String>>>();
			for (int i = 0; i < mDownloadData.size(); i++) {
				mDownloadChildData = new ArrayList<Map<String, String>>();
				for (int j = 0; j < Integer.parseInt(mDownloadData.get(i).get(
						"number")); j++) {
					cMap = new HashMap<String, String>();
					cMap.put("handout",
							dataUtils.parseChildData(j, mDownloadData.get(i)
									.get("handout")));
					cMap.put("price",
							dataUtils.parseChildData(j, mDownloadData.get(i)
									.get("price")));
					cMap.put("ceditnum",
							dataUtils.parseChildData(j, mDownloadData.get(i)
									.get("ceditnum")));
					cMap.put("cbtn",
							dataUtils.parseChildData(j, mDownloadData.get(i)
									.get("cbtn")));
					mDownloadChildData.add(cMap);

				}
				mDownloadChildDataList.add(mDownloadChildData);
			}

		}
		// Unlike the refresh paths, nodes are appended to the list the adapter already holds
		// before UpdateTreeNode is called.
		treeNode = treeViewAdapter.GetTreeNode();
		for (int i = 0; i < mData.size(); i++) {
			node = new TListViewAdapter.TreeNode();
			node.parent = mData.get(i);
			node.childs = mDownloadChildDataList.get(i);
			treeNode.add(node);
		}
		text2.setText(dataUtils.getTotalMoney() + "  元");
		treeViewAdapter.UpdateTreeNode(treeNode);
		expandableListView.setAdapter(treeViewAdapter);
		expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
				// The just-expanded group always reports itself expanded, so the test holds for
				// every other index; each expansion therefore collapses all other groups, leaving
				// one open.
				for (int i = 0; i < treeViewAdapter.getGroupCount(); i++) {
					if (i != groupPosition
							&& expandableListView.isGroupExpanded(groupPosition)) {
						expandableListView.collapseGroup(i);
					}
				}

			}
		});
		// Sent after local data is already on screen; the server result arrives later through
		// Refresh_end.
		myHandler.sendEmptyMessage(Refresh);
		return rootview;

	}

	/**
	 * Sets the list's height to the sum of its items' measured heights, so all items fit without
	 * the list scrolling its own content.
	 */
	public void setListViewHeightBasedOnChildren(ListView listview) {
		// 获取listview的adapter
		ListAdapter listAdapter = listview.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0, len = listAdapter.getCount(); i < len; i++) {
			// 计算子项的高度
			View listItem = listAdapter.getView(i, null, listview);
			// A spec of 0 means UNSPECIFIED mode, so each item reports its natural height.
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listview.getLayoutParams();
		// With the divider set to 0 just before, the divider term added next is always 0; an empty
		// adapter gives a height of 0.
		listview.setDividerHeight(0);
		// 获取子项间分隔符的高度
		totalHeight += listview.getDividerHeight() * (listAdapter.getCount() - 1);
		// 设置listview的高度
		params.height = totalHeight;

		listview.setLayoutParams(params);
	}

	public interface Course_Callbacks {
		public void onItemSelected_teachingfrag();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mCourse_Callbacks = null;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the background looper so its thread ends with the view; a later onCreateView
		// starts a new one.
		handlerThread.quit();
	}

	View.OnClickListener myOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pp:
				// pp and pb share clickCount, so a click on either flips both radio drawables.
				// First click on pp: clickCount 1, btn3 gets image[1], btn4 image[0], and (1+1)%2
				// is 0, so btn5–btn7 stay clickable; a second click gives 2, swaps the drawables
				// back and disables them.
				clickCount++;
				btn3.setBackgroundResource(image[clickCount % 2]);
				btn4.setBackgroundResource(image[(clickCount + 1) % 2]);
				if ((clickCount + 1) % 2 == 1) {
					btn5.setClickable(false);
					btn6.setClickable(false);
					btn7.setClickable(false);
				} else {
					btn5.setClickable(true);
					btn6.setClickable(true);
					btn7.setClickable(true);
				}
				break;
			case R.id.pb:
				clickCount++;
				btn3.setBackgroundResource(image[clickCount % 2]);
				btn4.setBackgroundResource(image[(clickCount + 1) % 2]);

				// The test here is the reverse of the pp case: a first click on pb makes
				// clickCount 1, (1+1)%2 == 0, so btn5–btn7 become unclickable.
				if ((clickCount + 1) % 2 == 0) {
					btn5.setClickable(false);
					btn6.setClickable(false);
					btn7.setClickable(false);
				} else {
					btn5.setClickable(true);
					btn6.setClickable(true);
					btn7.setClickable(true);
				}
				break;
			case R.id.zzz:
				// Each payment button shows its _xz drawable for itself and the plain drawable for
				// the other two, so exactly one of the three looks selected.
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
				// the handouts with something to pay go to the payment page, as in the other tabs
				StringBuffer titles = new StringBuffer();
				// A group counts as chosen when its pay parses above 0; titles are joined with
				// "、", e.g. rows A with pay "12.5" and B with "0" give just "A". A non-numeric pay
				// throws NumberFormatException.
				for (int i = 0; i < mData.size(); i++) {
					if (Float.parseFloat(mData.get(i).get("pay")) > 0) {
						titles.append(titles.length() > 0 ? "、" : "").append(mData.get(i).get("title"));
					}
				}
				// With nothing chosen, a toast is shown and no payment page opens.
				if (titles.length() == 0) {
					Toast.makeText(activity, "请先选择要购买的讲义", Toast.LENGTH_SHORT).show();
					break;
				}
				Intent intent = new Intent(activity, Payment.class);
				intent.putExtra("title", titles.toString());
				// The price extra is dataUtils.getTotalMoney() as text, the same total shown in
				// text2.
				intent.putExtra("price", String.valueOf(dataUtils.getTotalMoney()));
				startActivity(intent);
				break;

			}
		}
	};

	/**
	 * Runs on handlerThread's looper so the blocking HTTP post and database writes stay off the
	 * main thread; it reports back only by messaging the stored uiHandler.
	 */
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
				List<Map<String, String>> tnum = new ArrayList<Map<String, String>>();

				List<Map<String, String>> tnummap3 = new ArrayList<Map<String, String>>();
				Map<String, String> tnummap4;
				// Course codes come from the separate Zyq_CteachingDataUtils store, one entry per
				// stored row.
				tnum = (List<Map<String, String>>) tnumberUtils
						.getMydata(activity);
				for (int i = 0; i < tnum.size(); i++) {
					tnummap4 = new HashMap<String, String>();
					tnummap4.put("courseCode", tnum.get(i).get("coursecode"));
					tnummap4.put("org_ceinID", orgCeinID);

					tnummap3.add(tnummap4);
				}

				// Each element is {"courseCode": code, "org_ceinID": orgCeinID}; two stored codes
				// give a two-element array, sent in string form as courseCodes.
				updateMessage = new JSONArray();
				for (int j = 0; j < tnum.size(); j++) {
					JSONObject jsonObject = new JSONObject();
					try {
						jsonObject.put("courseCode", tnum.get(j)
								.get("coursecode"));
						jsonObject.put("org_ceinID", orgCeinID);

					} catch (JSONException e) {
						e.printStackTrace();
					}
					updateMessage.put(jsonObject);
				}
				try {
					Map<String, Object> params = new HashMap<String, Object>();
					params.put("CeinID", CeinID);
					params.put("pwd", pwd);
					params.put("courseCodes", updateMessage.toString());
					params.put("isHandout", "1");
					MbRefreshShoplist mbRefreshShoplist = new MbRefreshShoplist(new JSONObject(
							HttpUtils.post("mbRefreshShoplist", "", params)));
					// Only operTag 0 updates the store and triggers the UI rebuild; any other tag,
					// or any exception below, leaves the list showing the earlier local data.
					if (mbRefreshShoplist.getHeader().getOperTag() == 0) {
						// The response is written together with the same courseCode array that was
						// sent.
						new Zyq_TeachingDataUtils(activity).updateData(mbRefreshShoplist, updateMessage);
						uiHandler.sendEmptyMessage(Refresh_end);
					}

				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}

	}

	@Override
	public void changePay_teaching() {
		// Performs the same rebuild as Refresh_end, but synchronously on the caller's thread; it
		// sets text2 and notifies the adapter, so it has to be called on the main thread.
		mDownloadData = (List<Map<String, String>>) dataUtils
				.getMydata(activity);
		if (mDownloadData != null) {
			mData = new ArrayList<Map<String, String>>();
			for (int i = 0; i < mDownloadData.size(); i++) {
				map = new HashMap<String, String>();
				map.put("groupposition", mDownloadData.get(i)
						.get("groupposition"));
				map.put("title", mDownloadData.get(i).get("title"));
				map.put("teacher", mDownloadData.get(i).get("teacher"));
				map.put("pay", mDownloadData.get(i).get("pay"));
				map.put("discount", mDownloadData.get(i).get("discount"));
				map.put("message", mDownloadData.get(i).get("message"));
				map.put("editnum", mDownloadData.get(i).get("editnum"));
				map.put("btn", mDownloadData.get(i).get("btn"));
				mData.add(map);
			}

			mDownloadChildDataList = new ArrayList<ArrayList<Map<String, String>>>();
			for (int j = 0; j < mDownloadData.size(); j++) {
				mDownloadChildData = new ArrayList<Map<String, String>>();
				for (int k = 0; k < Integer.parseInt(mDownloadData.get(j).get(
						"number")); k++) {
					cMap = new HashMap<String, String>();
					cMap.put("handout", dataUtils.parseChildData(k,
							mDownloadData.get(j).get("handout")));
					cMap.put("price",
							dataUtils.parseChildData(k, mDownloadData.get(j)
									.get("price")));
					cMap.put("ceditnum",
							dataUtils.parseChildData(k, mDownloadData.get(j)
									.get("ceditnum")));
					cMap.put("cbtn", dataUtils.parseChildData(k, mDownloadData
							.get(j).get("cbtn")));
					mDownloadChildData.add(cMap);
				}

				mDownloadChildDataList.add(mDownloadChildData);
			}
		}
		treeNode = new ArrayList<TListViewAdapter.TreeNode>();
		for (int j = 0; j < mData.size(); j++) {
			node = new TListViewAdapter.TreeNode();
			node.parent = mData.get(j);
			node.childs = mDownloadChildDataList.get(j);
			treeNode.add(node);
		}

		text2.setText(dataUtils.getTotalMoney() + "  元");
		treeViewAdapter.UpdateTreeNode(treeNode);
		treeViewAdapter.notifyDataSetChanged();
	}
}
