/*
 * Shows the data cells of the MbGetDataList given to the constructor as a list of titles and
 * release times, and opens ResourceDetail_Activity with the data code of a tapped row.
 * onCreateView inflates the layout, wires the list, starts a background HandlerThread with
 * MyHandler, then takes the cells from the given data list and passes them to setAdapter.
 * setAdapter builds one row map per cell in list and binds a fresh adapter, so list and Infolist
 * keep the same order, which the click listener relies on. The refresh and load-more callbacks
 * post delayed work that notifies the adapter and stops the list's indicators.
 */
package com.zalrovik.mycourse.zqb;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.actionbarsherlock.app.SherlockFragment;
import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.xlistview.XListView;
import com.telmevia.classcloud.vo.DataCell;
import com.telmevia.classcloud.vo.MbGetDataList;
import com.telmevia.cloudclass.utils.HttpUtils;
import com.telmevia.cloudclass.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonProblem_Frag extends SherlockFragment implements XListView.IXListViewListener {

	private HttpUtils httpUtils;
	private MbGetDataList mbGetDataList;
	XListView_noVPager mXListView;
	private Handler mHandler;
	private Utils utils;
	private String dateType = "0";
	private BaseAdapter adapter;
	private String basetime;
	private HandlerThread handlerThread;
	private MyHandler myHandler;
	/**
	 * Row maps with the keys "title" and "time", one per Infolist entry at the same index;
	 * setAdapter clears and rebuilds it.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	listListener listlistener = new listListener();
	/**
	 * Cells behind the rows; onCreateView replaces this empty list with the cells of
	 * mbGetDataList.
	 */
	private List<DataCell> Infolist = new ArrayList<DataCell>();
	private ProgressDialog mProgressDialog;
	private static final int GETINFO = 100;
	private static final int GETINFO_FINISH = 101;
	private static final int LOAGIMG = 102;

	private Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			}
		}

	};

	/**
	 * The data list is kept for onCreateView, which reads its cells each time the view is built;
	 * setRetainInstance keeps this instance across configuration changes, so the constructor does
	 * not run again then.
	 */
	public CommonProblem_Frag(MbGetDataList mbGetDataList) {
		this.mbGetDataList = mbGetDataList;
		setRetainInstance(true);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contextView = inflater.inflate(R.layout.selectcourse_itemfrag,
				null);
		mXListView = (XListView_noVPager) contextView
				.findViewById(R.id.xListView);
		mXListView.setOnItemClickListener(listlistener);
		mXListView.setPullLoadEnable(true);
		geneItems();

		// A new worker thread is started on every view creation, and onDestroyView quits it.
		handlerThread = new HandlerThread("thread");
		handlerThread.start();
		myHandler = new MyHandler(uiHandler, handlerThread.getLooper());
		mProgressDialog = ProgressDialog.show(getActivity(), "", "正在获取列表...");
		mProgressDialog.setCancelable(true);
		mProgressDialog.dismiss();
		// Infolist must be assigned before setAdapter, which reads it to build the rows.
		Infolist = mbGetDataList.getDataList().getDataCell();
		setAdapter();

		return contextView;
	}

	@SuppressWarnings("rawtypes")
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

				break;
			}
		}

	}

	/**
	 * Stops both the refresh and the load-more animations and sets a fixed label as the last
	 * refresh time.
	 */
	private void onLoad(XListView mListView) {
		mListView.stopRefresh();
		mListView.stopLoadMore();
		mListView.setRefreshTime("刚刚");
	}

	/**
	 * @Title: onRefresh
	 * @Description: 下拉刷新操作
	 * @param mListView
	 * @see com.zalrovik.mycloudclassroom.xlistview.XListView.IXListViewListener#onRefresh(com.zalrovik.mycloudclassroom.xlistview.XListView)
	 */
	@Override
	public void onRefresh(final XListView mListView) {
		// The work runs on the posting handler's thread after a 2000 ms delay, then the adapter is
		// notified and the indicators stop.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				list.clear();
				geneItems();
				adapter.notifyDataSetChanged();
				onLoad(mListView);
			}
		}, 2000);
	}

	/**
	 * @Title: onLoadMore
	 * @Description: 加载更多操作
	 * @param mListView
	 * @see com.zalrovik.mycloudclassroom.xlistview.XListView.IXListViewListener#
	 *      onLoadMore(com.zalrovik.mycloudclassroom.xlistview.XListView)
	 */
	@Override
	public void onLoadMore(final XListView mListView) {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				geneItems();
				adapter.notifyDataSetChanged();
				onLoad(mListView);
			}
		}, 2000);
	}

	public class listListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			Intent intent = new Intent(getActivity(), ResourceDetail_Activity.class);
			// The list position is one past the Infolist index, e.g. tapping position 1 reads
			// Infolist.get(0); this holds only while list and Infolist share the same order.
			String code = Infolist.get(position-1).getDataCode();
			intent.putExtra("dataCode", code);
			startActivity(intent);
		}

	}

	@Override
	public void onDestroyView() {
		// The null check and reset make a second call harmless and drop the reference to the
		// stopped thread.
		if (handlerThread != null) {
			handlerThread.quit();
			handlerThread = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
	}

	private void geneItems() {
	}

	/**
	 * Must run after mXListView is found and while getActivity is non-null; an empty Infolist
	 * gives an adapter over an empty list.
	 */
	public void setAdapter() {
		list.clear();
		for (int i = 0; i < Infolist.size(); i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("title", Infolist.get(i).getTitle());
			map.put("time", Infolist.get(i).getReleaseTime());
			list.add(map);
		}

		adapter = new zqb_Util(getActivity().getApplicationContext())
				.getResourceAdapter(list, getActivity()
						.getApplicationContext());
		mXListView.setAdapter(adapter);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
	}
}
