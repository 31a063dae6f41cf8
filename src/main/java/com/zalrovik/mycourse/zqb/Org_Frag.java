/*
 * Shows a horizontal strip of area tabs above a pager that holds one organization-list fragment
 * for the chosen area. Network work runs on a private HandlerThread through MyHandler. MyHandler
 * posts the mbGetOrgCodeList request and passes parsed results to uiHandler, which changes the
 * views and the tab list. onCreateView queues ReFresh, which fetches the area list and rebuilds
 * the tabs, and then ReFreshList for tab 0; both run in order on the one worker looper. Both
 * threads share the private "Agency" SharedPreferences, which keep the tab titles, area codes, the
 * base time and the First flag between launches.
 */
package com.zalrovik.mycourse.zqb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.TabPagerAdapter;
import com.telmevia.classcloud.vo.MbGetOrgCodeList;
import com.telmevia.classcloud.vo.OrgCell;
import com.telmevia.cloudclass.utils.HttpUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Org_Frag extends SherlockFragment {

	/**
	 * 发送数据全部
	 */
	private static final int ReFresh = 100;

	/**
	 * 按地区发送数据
	 */
	private static final int ReFreshList = 102;
	/**
	 * 按地区发送数据完成之后.
	 */
	private static final int ReFreshList_Finish = 103;
	/**
	 * Sent to the UI thread once the area list has been fetched, to rebuild the tab titles.
	 */
	private static final int ReFresh_Title = 104;
	private List<String> list = new ArrayList<String>();
	private HttpUtils httpUtils;
	/**
	 * areaCode is set on the UI thread from each list result; key is never reassigned here, so it
	 * is sent as it is with the full-list request and passed to the item fragment.
	 */
	private String areaCode, key = "";
	zqb_Util util;
	View contextView;
	private ViewPager mViewPager;
	private AlignLeftGallery mGallery;
	private TabAdapter textAdapter;
	private int mScreenWidth;
	private Button SelectCourse_menu, SelectCourse_search;
	View view;
	private ImageView imageView;// 动画图片
	/**
	 * Index of the last tapped tab; TabAdapter draws the cell with this index in blue.
	 */
	private int position = 0;
	private SharedPreferences settings;
	private HandlerThread handlerThread;
	private MyHandler myHandler;
	private LinearLayout linearLayout;
	private int bmpW;// 动画图片宽度
	private float offset = 0;// 动画图片偏移量

	private int currIndex = 0;// 当前页卡编号
	private TabPagerAdapter tabPagerAdapter;
	private List<String> TAB_NAMES;
	private List<Fragment> mFragmentList;

	/**
	 * setRetainInstance keeps this instance when the activity is recreated, but onCreateView still
	 * runs again and rebuilds the views, the worker thread and the tab list.
	 */
	public Org_Frag() {
		setRetainInstance(true);
	}

	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that
	 * constructs the fragment; every view and adapter change driven by worker results happens
	 * here.
	 */
	@SuppressLint("HandlerLeak")
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case ReFresh_Title:
			
				// Tab 0 is fixed and tabs 1..n follow the server's area cells in order, so the
				// title_i and code_i cached below belong to tab i+1, which ReFreshList relies on
				// when it maps a tab to a code.
				TAB_NAMES.clear();
				MbGetOrgCodeList vo = (MbGetOrgCodeList)msg.obj;
				ArrayList<OrgCell> orgCell = vo.getOrgCodeList().getOrgCell();
				SharedPreferences.Editor localEditor = settings.edit();
				
				TAB_NAMES.add(0,"全国");
				// title_num bounds the loop that rebuilds the tabs from this cache in
				// onCreateView.
				localEditor.putInt("title_num", orgCell.size());
				for(int i =0;i<orgCell.size();i++){
					String title = orgCell.get(i).getAreaName();
					String code = orgCell.get(i).getAreaCode();
					localEditor.putString("code_"+i, code);
					localEditor.putString("title_"+i, title);
					TAB_NAMES.add(i+1,title);
				}
			
				// A new adapter over the same list makes the gallery redraw every cell; the commit
				// after it saves the cache for the next launch.
				textAdapter = new TabAdapter(getSherlockActivity(),
						TAB_NAMES);
				mGallery.setAdapter(textAdapter);
				localEditor.commit();
				break;

			case ReFreshList_Finish:
				// Replaces the pager's content with a fresh item fragment for this area, so the
				// pager holds at most one page.
				MbGetOrgCodeList vo1 = (MbGetOrgCodeList) msg.obj;
				areaCode = msg.getData().getString("areaCode");
				AgencyInformation_itemFrag frag = new AgencyInformation_itemFrag(
						vo1, areaCode,key);
				mFragmentList.clear();
				mFragmentList.add(frag);
				mViewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(),
						mFragmentList));
				
				// This is null after onDetach, so a result that arrives after detaching skips
				// the callback.
				if (mCourse_Callbacks != null) {
					mCourse_Callbacks.onCall();
				}

				break;

			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.agencyinformation, null);

		util = new zqb_Util(getActivity().getApplicationContext());
		mFragmentList = new ArrayList<Fragment>();
		settings = getSherlockActivity().getSharedPreferences("Agency",
				Context.MODE_PRIVATE);

		// Each view gets its own worker thread; onDestroyView quits it, so messages sent after
		// that are not handled.
		handlerThread = new HandlerThread("thread");
		handlerThread.start();
		myHandler = new MyHandler(uiHandler, handlerThread.getLooper());
		SelectCourse_menu = (Button) view.findViewById(R.id.SelectCourse_menu);
		SelectCourse_search = (Button) view
				.findViewById(R.id.SelectCourse_search);
		SelectCourse_menu.setOnClickListener(butlistener);
		SelectCourse_search.setOnClickListener(butlistener);

		mViewPager = (ViewPager) view.findViewById(R.id.vPager);
		mViewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(),
				mFragmentList));

		// 数据
		TAB_NAMES = new ArrayList<String>();
		// Built from the cache so the tabs show before the network answer arrives; with nothing
		// cached, num is 0 and only the first tab appears.
		TAB_NAMES.add(0,"全部");
		int num = settings.getInt("title_num", 0);
		for(int i =0;i<num;i++){
			String title = settings.getString("title_"+i, "");
			TAB_NAMES.add(i+1, title);
		}

		textAdapter = new TabAdapter(getSherlockActivity(), TAB_NAMES);
		mScreenWidth = getSherlockActivity().getWindowManager()
				.getDefaultDisplay().getWidth();

		mGallery = (AlignLeftGallery) view.findViewById(R.id.gallery);
		mGallery.setAdapter(textAdapter);
		mGallery.setSelection(0);
		mGallery.setOnItemClickListener(new AlignLeftGallery.IOnItemClickListener() {

			@Override
			public void onItemClick(int positions) {

				// Records the choice, asks the worker for that tab's list, and redraws the strip
				// so the new position is highlighted.
				SharedPreferences.Editor localEditor = settings.edit();
				if (positions == 0) {
					localEditor.putString("isALLCountry", "true");

				} else {
					localEditor.putString("isALLCountry", "false");
				}
				localEditor.commit();
				position = positions;
				Message mesg = new Message();
				mesg.arg1 = positions;
				mesg.what = ReFreshList;
				myHandler.sendMessage(mesg);
				mGallery.setSelection(positions - 1);
				textAdapter.notifyDataSetChanged();

				// 控制动画

				if (positions == 0) {
					// Tabs 0 and 1 slide the cursor from the old slot to the new one: with offset
					// at its initial 0 and bmpW at 190, one is 190, so going from tab 0 to tab 1
					// moves it from 0 to 190 px.
					float one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
					Animation animation = new TranslateAnimation(currIndex * one, positions * one, 0,
							0);

					currIndex = positions;

					animation.setFillAfter(true);// True:图片停在动画结束位置
					animation.setDuration(300);
					imageView.startAnimation(animation);
				} else if (positions == 1) {
					float one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
					Animation animation = new TranslateAnimation(currIndex * one, positions * one, 0,
							0);

					currIndex = positions;
					animation.setFillAfter(true);// True:图片停在动画结束位置
					animation.setDuration(300);
					imageView.startAnimation(animation);
				} else if (positions < currIndex) {
					float one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
					// 游标停在第二个位置
					Animation animation = new TranslateAnimation(0 * one, 1 * one, 0,
							0);
					currIndex = positions;
					animation.setFillAfter(true);// True:图片停在动画结束位置
					animation.setDuration(300);
					imageView.startAnimation(animation);
				} else if (positions > currIndex) {
					float one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
					// 游标停在第二个位置
					Animation animation = new TranslateAnimation(2 * one, 1 * one, 0,
							0);
					currIndex = positions;
					animation.setFillAfter(true);// True:图片停在动画结束位置
					animation.setDuration(300);
					imageView.startAnimation(animation);
				}
			}

		});
		mViewPager.setAdapter(new TabPagerAdapter(getChildFragmentManager(),
				mFragmentList));
		InitImageView();
		// ReFresh is queued before ReFreshList, so on the single worker looper the title fetch,
		// and its write of First, finishes before the first list request reads First.
		myHandler.sendEmptyMessage(ReFresh);
		Message mesg = new Message();
		mesg.arg1 = 0;
		mesg.what = ReFreshList;
		myHandler.sendMessage(mesg);
		return view;
	}

	/**
	 * Sizes the cursor to 190 by 5 px, matching the 190 px tab cells, and shifts its image inside
	 * those bounds. Because a comes from integer division, a 1080 px screen gives 1080/190 = 5,
	 * then 1080/5.0 = 216, and a shift of (216-190)/2 = 13 px.
	 */
	private void InitImageView() {
		imageView = (ImageView) view.findViewById(R.id.cursor);// 动画图片

		DisplayMetrics dm = new DisplayMetrics();
		getSherlockActivity().getWindowManager().getDefaultDisplay()
				.getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度
		bmpW = 190;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(bmpW, 5);// 适应cursor图片宽度
		imageView.setLayoutParams(lp);
		float a = screenW / 190;
		float offset = (screenW / a - bmpW) / 2;// 获取图片偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);// 将图片显示移动到中央
		imageView.setImageMatrix(matrix);// 设置动画初始位置
	}

	/**
	 * Implemented by the host activity, which is told each time a new area page has been
	 * installed.
	 */
	public interface Course_Callbacks {
		void onCall();
	}

	private Course_Callbacks mCourse_Callbacks;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement Course_Callbacks, or this cast throws
		// ClassCastException.
		mCourse_Callbacks = (Course_Callbacks) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mCourse_Callbacks = null;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the worker looper, so requests still queued are dropped.
		handlerThread.quit();
	}

	ButListener butlistener = new ButListener();

	public class ButListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.SelectCourse_menu:

				break;

			default:
				break;
			}

		}
	}

	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mViewPager.setCurrentItem(index);
		}
	}

	public class TabAdapter extends BaseAdapter {

		private Context mContext;
		private List<String> mList;
		private int mSelectedTab;

		public TabAdapter(Context context, List<String> list) {
			mContext = context;
			// A null list becomes an empty one, so getCount returns 0 instead of throwing.
			mList = list == null ? Collections.<String> emptyList() : list;
		}

		public int getSelectedTab() {
			return mSelectedTab;
		}

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView text;
			if (convertView == null) {
				text = new TextView(mContext);
			} else {
				text = (TextView) convertView;
			}
			// The modulo keeps the index in range if the gallery asks for a position past the end
			// of the list.
			text.setText(mList.get(position % mList.size()));
			// The 190 px width matches bmpW, so the cursor spans exactly one tab.
			text.setLayoutParams(new Gallery.LayoutParams(190, 50));
			text.setGravity(Gravity.CENTER_HORIZONTAL);
			text.setTextColor(Color.BLACK);
			text.setTextSize(20);
			// 选中的标签显示为蓝色
			if (position == Org_Frag.this.position) {
				text.setTextColor(Color.BLUE);
			}
			return text;
		}

	}

	private class MyHandler extends Handler {
		/**
		 * Runs on the worker looper, so the blocking HttpUtils.post calls stay off the UI thread;
		 * results reach the views only through uiHandler.
		 */
		private Handler uiHandler;

		public MyHandler(Handler uiHandler, Looper looper) {
			super(looper);
			this.uiHandler = uiHandler;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MbGetOrgCodeList vo = null;
			switch (msg.what) {

			case ReFresh:

				Map<String, Object> map = new HashMap<String, Object>();
				// Until a full fetch succeeds, baseTime is empty; after that it sends the base
				// time saved from the last answer.
				if (settings.getBoolean("First", true)) {
					map.put("page", "1");
					map.put("pageSize", "10");
					map.put("areaCode", "0");
					map.put("key", key);
					map.put("baseTime", "");
				} else {
					map.put("page", "1");
					map.put("pageSize", "10");
					map.put("areaCode", "0");
					map.put("key", key);
					map.put("baseTime", settings.getString("date", ""));
				}
				try {
					String soapObject = HttpUtils.post(
							"mbGetOrgCodeList", "", map);
					JSONObject json = new JSONObject(soapObject);
					vo = new MbGetOrgCodeList(json);

					// An empty area list leaves the switch here, so no title update is sent and
					// the First flag and the date stay unchanged.
					if (vo.getOrgCodeList().getOrgCell().size() == 0) {
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// If the request or the JSON parsing failed, vo stays null and nothing is sent; a
				// parsed answer counts only when its header's operTag is 0.
				if (vo != null && vo.getHeader().getOperTag() == 0.0) {
					SharedPreferences.Editor localEditor = settings.edit();
					localEditor.putString("date", vo.getOrgCodeList()
							.getBaseTime());
					localEditor.putBoolean("First", false);
					localEditor.commit();
					Message mesg = new Message();
					mesg.obj = vo;
					mesg.what = ReFresh_Title;
					uiHandler.sendMessage(mesg);

				}

				break;

			case ReFreshList:
				// Tab 0 sends "0" like the all-areas request; tab i+1 sends the area code cached as
				// code_i. The code travels with the result message and the UI thread sets the field.
				String index = msg.arg1 == 0 ? "0" : settings.getString("code_" + (msg.arg1 - 1), "0");

				Map<String, Object> map1 = new HashMap<String, Object>();

				map1.put("page", "1");
				map1.put("pageSize", "10");
				map1.put("areaCode", index);

				// Unlike ReFresh, the list request sends an empty key and an empty baseTime.
				map1.put("key", "");
				map1.put("baseTime", "");

				try {
					String soapObject = HttpUtils.post(
							"mbGetOrgCodeList", "", map1);
					JSONObject json = new JSONObject(soapObject);
					vo = new MbGetOrgCodeList(json);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (vo != null && vo.getHeader().getOperTag() == 0.0) {
					// The date is refreshed only once First has been cleared, which happens only
					// after a successful ReFresh.
					if (!settings.getBoolean("First", true)) {
						SharedPreferences.Editor localEditor = settings.edit();
						localEditor.putString("date", vo.getOrgCodeList()
								.getBaseTime());
						localEditor.putBoolean("First", false);
						localEditor.commit();
					}
					Message mesg = new Message();
					mesg.obj = vo;
					mesg.what = ReFreshList_Finish;
					Bundle data = new Bundle();
					// The code travels with the message so that areaCode is written only on the UI
					// thread.
					data.putString("areaCode", index);
					mesg.setData(data);
					uiHandler.sendMessage(mesg);

				}

				break;
			default:
				break;
			}
		}
	}

}
