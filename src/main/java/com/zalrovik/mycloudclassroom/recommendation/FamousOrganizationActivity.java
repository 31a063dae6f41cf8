/*
 * Shows a paged list of organizations loaded from the "mbTopOrgList" request. Network and bitmap
 * work runs on a HandlerThread through myHandler, and list and view updates run on uiHandler.
 * onCreateView starts the thread and queues the page-1 fetch; its result is stored in
 * mbGetOrgCodeList, and the UI side rebuilds list and imgList from it. Pulling up queues a
 * next-page fetch that, on success, replaces mbGetOrgCodeList and has the UI side append its
 * cells. onResume queues a copy of imgList for download, and the bitmaps replace bitmapList.
 * onDestroyView quits the background thread.
 */
package com.zalrovik.mycloudclassroom.recommendation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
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
import android.widget.TextView;
import android.widget.Toast;

import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.organzation.Organzation_Callbacks;
import com.zalrovik.mycloudclassroom.view.CustomProgressDialog;
import com.zalrovik.mycloudclassroom.xlistview.XListView;
import com.zalrovik.mycloudclassroom.xlistview.XListView.IXListViewListener;
import com.zalrovik.mycourse.zqb.zqb_Util;
import com.telmevia.classcloud.vo.MbGetOrgCodeList;
import com.telmevia.classcloud.vo.OrgCell;
import com.telmevia.cloudclass.utils.HttpUtils;
import com.telmevia.cloudclass.utils.LoadImg;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class FamousOrganizationActivity extends Fragment implements IXListViewListener {

	/**
	 * ReFresh, ReFreshList and LOAD_MORE are handled by myHandler on the background thread; every
	 * other code is handled by uiHandler on the UI thread.
	 */
	private static final int ReFresh_Finish = 104, ReFreshList_Finish = 101,
			STOP = 105, LOAD_MORE_Finish = 110, ReFresh = 100,
			ReFreshList = 102, LOAD_MORE = 103, LOAD_FINISH = 106,
			GONE = 109, VISIBLE = 201;
	/**
	 * Each map holds one OrgCell under "orgcell"; imgList holds the matching head URLs in the same
	 * order.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private BaseAdapter adapter;
	private String key = "";
	private List<Bitmap> bitmapList = new ArrayList<Bitmap>();
	private List<String> imgList = new ArrayList<String>();
	private LoadImg util = new LoadImg(getActivity());
	private Button boutique_btn_back;
	private TextView head_title_text;
	/**
	 * Sent as "pageSize" on every request and used by setAdapter to decide whether page 1 is
	 * already the last.
	 */
	private int page_size = 10;
	private String proCode = "-1";
	/** 底部显示提示信息 **/
	private LinearLayout layout_empty_viewInfo;
	private TextView textView_empty_viewInfoText;
	private XListView mXListView;
	private zqb_Util zUtil;
	private CustomProgressDialog mProgressDialog;

	/** 多线程 **/
	private Handler mHandler;
	private MyHandler myHandler;
	private HandlerThread handlerThread;

	public MbGetOrgCodeList mbGetOrgCodeList;
	public Organzation_Callbacks organzation_Callbacks;

	public FamousOrganizationActivity() {
		super();
		// Keeps this instance and its fields when the activity is re-created.
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contextView = inflater.inflate(R.layout.myrecomment_layout,
				container, false);
		zUtil = new zqb_Util(getActivity().getApplicationContext());
		layout_empty_viewInfo = (LinearLayout) inflater.inflate(
				R.layout.custom_listview_empty_view, null);
		textView_empty_viewInfoText = (TextView) layout_empty_viewInfo
				.findViewById(R.id.custom_empty_view_textview_info);
		handlerThread = new HandlerThread("thread");
		handlerThread.start();
		// myHandler processes messages on handlerThread's looper and posts results back through
		// uiHandler.
		myHandler = new MyHandler(uiHandler, handlerThread.getLooper());
		mXListView = (XListView) contextView.findViewById(R.id.boutique_xlistview);
		boutique_btn_back = (Button) contextView
				.findViewById(R.id.boutique_btn_back);
		head_title_text = (TextView) contextView
				.findViewById(R.id.head_title_text);
		head_title_text.setText("知名机构");
		boutique_btn_back.setOnClickListener(myOnClickListener);

		// 初始化列表
		list.clear();
		imgList.clear();
		bitmapList.clear();
		// Only pull-up load-more is enabled; a refresh happens on first display.
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(false);
		mXListView.setXListViewListener(this);

		textView_empty_viewInfoText.setText("暂无机构信息");
		ViewGroup viewGroup = (ViewGroup) mXListView.getParent();
		// The -1, -1 size (MATCH_PARENT) lets the empty view fill the list's parent, and
		// setEmptyView then shows it whenever the adapter has no rows.
		viewGroup.addView(layout_empty_viewInfo, -1, -1);
		mXListView.setEmptyView(layout_empty_viewInfo);
		// 初始化 loadingDialog
		mProgressDialog = new CustomProgressDialog(getActivity());
		mProgressDialog.setCancelable(true);
		CustomProgressDialog.createDialog(getActivity());
		// First page-1 fetch, run on the background thread.
		myHandler.sendEmptyMessage(ReFreshList);
		return contextView;
	}

	View.OnClickListener myOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {

			switch (view.getId()) {

			case R.id.boutique_btn_back:
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("back", "1");
				// Asks the host to go back by sending "back" = "1".
				organzation_Callbacks.onOrgSearchCallbacks(map);
				break;
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host does not implement Organzation_Callbacks.
		organzation_Callbacks = (Organzation_Callbacks) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		organzation_Callbacks = null;
	}

	@Override
	public void onDestroyView() {
		// Ending the looper stops myHandler; messages still queued for it are not processed.
		handlerThread.quit();
		super.onDestroyView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);

	}

	/**
	 * Runs on the UI thread after a successful next-page fetch. It appends that page's cells to
	 * list and imgList and hides the footer once curPage reaches pageCount (for example page 3 of
	 * 3).
	 */
	public void LoadMore() {
		ArrayList<OrgCell> CoursesList = mbGetOrgCodeList.getOrgCodeList()
				.getOrgCell();
		if (mbGetOrgCodeList.getOrgCodeList().getCurPage() >= mbGetOrgCodeList
				.getOrgCodeList().getPageCount()) {
			uiHandler.sendEmptyMessage(GONE);
		} else {
			uiHandler.sendEmptyMessage(VISIBLE);
		}

		if (CoursesList.size() == 0) {

		} else {
			for (int i = 0; i < CoursesList.size(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				OrgCell courses = CoursesList.get(i);
				String url = courses.getHeadUrl();

				map.put("orgcell", courses);
				list.add(map);
				imgList.add(url);
			}

		}
		// obj is null here, so ReFresh_Finish keeps the current bitmaps.
		uiHandler.sendEmptyMessage(ReFresh_Finish);
	}

	/**
	 * Replaces the list contents with the page-1 cells. A null cell list leaves the data untouched
	 * and posts nothing. With page_size 10, a page of fewer than 10 cells (the last) hides the
	 * footer.
	 */
	public void setAdapter() {
		ArrayList<OrgCell> CoursesList = mbGetOrgCodeList.getOrgCodeList()
				.getOrgCell();
		if (CoursesList != null) {
			if (CoursesList.size() < page_size) {
				uiHandler.sendEmptyMessage(GONE);
			}
			// bitmapList is cleared with the data so old images are not paired with the new cells.
			list.clear();
			imgList.clear();
			bitmapList.clear();
			if (CoursesList.size() == 0) {

			} else {

				for (int i = 0; i < CoursesList.size(); i++) {
					Map<String, Object> map = new HashMap<String, Object>();
					OrgCell courses = CoursesList.get(i);
					String url = courses.getHeadUrl();
					map.put("orgcell", courses);
					list.add(map);
					imgList.add(url);
				}

			}
			uiHandler.sendEmptyMessage(ReFresh_Finish);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Hands the background thread a snapshot, so UI-thread changes to imgList during the
		// download do not affect it.
		myHandler.sendMessage(myHandler.obtainMessage(ReFresh, new ArrayList<String>(imgList)));
	}

	/**
	 * Runs on the background thread. It requests page curPage+1 (curPage 2 sends "3") unless there
	 * is no data yet or the last page is already loaded, in which case it only stops the loaders
	 * and hides the footer.
	 */
	public void loadmoreCourseList() {

		if (mbGetOrgCodeList == null) {
			uiHandler.sendEmptyMessage(STOP);
			uiHandler.sendEmptyMessage(GONE);
		} else {
			if (mbGetOrgCodeList.getOrgCodeList().getCurPage() >= mbGetOrgCodeList
					.getOrgCodeList().getPageCount()) {
				uiHandler.sendEmptyMessage(STOP);
				uiHandler.sendEmptyMessage(GONE);
			} else {
				Map<String, Object> map = new HashMap<String, Object>();
				String url ="";
				map.put("page",
						(mbGetOrgCodeList.getOrgCodeList().getCurPage() + 1)
								+ "");
				map.put("pageSize", Integer.toString(page_size));
				// 获取 获取的数据
 				MbGetOrgCodeList getOrgCodeList = null;
				try {
					// 显示loading
					CustomProgressDialog.createDialog(getActivity());
					// Blocking request, which is why it is run on handlerThread rather than the UI
					// thread.
					String jsonstr = HttpUtils.post("mbTopOrgList",url,
							 map);
					getOrgCodeList = new MbGetOrgCodeList(
							new JSONObject(jsonstr));
					
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getActivity(), "获取数据失败！", Toast.LENGTH_SHORT).show();
					uiHandler.sendEmptyMessage(GONE);
					uiHandler.sendEmptyMessage(STOP);
				}
				
				// mbGetOrgCodeList is replaced only when pageCount is nonzero and operTag is 0.
				// Any other result leaves the previous page in place, so the next load-more asks
				// for the same page again.
				if (getOrgCodeList == null) {
					// 请求失败，已在上面提示
				} else if (getOrgCodeList.getOrgCodeList().getPageCount() != 0
						&& getOrgCodeList.getHeader().getOperTag() == 0) { // 总数量不为0且操作标记 =0 表示成功，就展示信息
					
					// 调用 刷新页面
					mbGetOrgCodeList = getOrgCodeList;
					uiHandler.sendEmptyMessage(LOAD_MORE_Finish);
					
				}else{
					Toast.makeText(getActivity(), getOrgCodeList.getHeader().getOperDesc(), Toast.LENGTH_SHORT).show();
					uiHandler.sendEmptyMessage(STOP);
				}
				// 关闭 loading
				CustomProgressDialog.closeDialog(getActivity());
			}
		}
	}

	/*
	 * 查询知名机构列表
	 */
	public void getmbTopOrgList() {
		// Runs on the background thread and always asks for page 1. If the request throws,
		// mbGetOrgCodeList keeps its earlier value, and the check below runs on that value.
		Map<String, Object> map = new HashMap<String, Object>();
		String url = "";
		map.put("page", "1");
		map.put("pageSize", Integer.toString(page_size));
		// 获取 获取的数据
		try {
			
				String jsonstr = HttpUtils.post("mbTopOrgList", url,
						 map);
				
				mbGetOrgCodeList = new MbGetOrgCodeList(new JSONObject(jsonstr));
				
			// stop loading...
			CustomProgressDialog.closeDialog(getActivity());
		} catch (Exception e) {
			e.printStackTrace();
			uiHandler.sendEmptyMessage(GONE);
			uiHandler.sendEmptyMessage(STOP);
		}
		// Only operTag 0 counts as success; only then is the list rebuilt on the UI thread.
		if (mbGetOrgCodeList != null) {
			// 操作标记 =0 表示成功
			if (mbGetOrgCodeList.getHeader().getOperTag() == 0) {

				// 调用 刷新页面
				uiHandler.sendEmptyMessage(ReFreshList_Finish);
			}
		}
		// 关闭 loading
		CustomProgressDialog.closeDialog(getActivity());
	}

	/**
	 * 
	 * @Description:这里获取当前手机的时间
	 */
	@SuppressLint("SimpleDateFormat")
	public String getCurrentTime() {
		String str = "";
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy年MM月dd日 HH:mm:ss ");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		str = formatter.format(curDate);
		return str;
	}

	/**
	 * Bound to the thread that creates the fragment, so the list, the adapter and mXListView are
	 * changed only here.
	 */
	private Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// obj carries the bitmaps from a ReFresh download; a null obj (as LoadMore and
			// setAdapter post) keeps bitmapList as it is.
			case ReFresh_Finish:
				if (msg.obj != null) {
					bitmapList.clear();
					bitmapList.addAll((List<Bitmap>) msg.obj);
				}
				// The adapter is fetched again from zUtil with the shared lists before notifying.
				adapter = zUtil.getFamousOrganzationAdapter(list, getActivity(), bitmapList , organzation_Callbacks,false);

				adapter.notifyDataSetChanged();
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				break;
			case ReFreshList_Finish:
				// The data is rebuilt here on the UI thread, from the page mbGetOrgCodeList holds,
				// before the adapter is attached.
				setAdapter();
				adapter = zUtil.getFamousOrganzationAdapter(list, getActivity(), bitmapList , organzation_Callbacks,false);

				mXListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				// Footer shown only if more pages remain: curPage 1 with pageCount 1 hides it, and
				// with pageCount 4 shows it.
				if (mbGetOrgCodeList.getOrgCodeList().getCurPage() >= mbGetOrgCodeList
						.getOrgCodeList().getPageCount()) {
					mXListView.setGONE();
				} else {
					mXListView.setVisible();
				}
				// Ends any refresh or load-more indicator the list is still showing.
				uiHandler.sendEmptyMessage(STOP);
				break;

			case LOAD_FINISH:
				adapter = zUtil.getFamousOrganzationAdapter(list, getActivity(), bitmapList , organzation_Callbacks,false);

				adapter.notifyDataSetChanged();
				mXListView.stopLoadMore();
				break;

			case STOP:
				mXListView.stopRefresh();
				mXListView.stopLoadMore();
				break;

			case GONE:
				mXListView.setGONE();

				break;
			case VISIBLE:
				mXListView.setVisible();
				break;
			case LOAD_MORE_Finish:
				// LoadMore queues its own footer and ReFresh_Finish messages before the one below,
				// and they are handled in that order.
				LoadMore();
				// the list takes in the page just appended
				mXListView.setAdapterKeepingPosition(adapter);
				uiHandler.sendEmptyMessage(STOP);
				break;
			}
		}

		

	};

	@Override
	public void onRefresh(XListView xlistview) {
		// Stamps the refresh time before the fetch is queued.
		xlistview.setRefreshTime(getCurrentTime());
		myHandler.sendEmptyMessage(ReFreshList);

	}

	@Override
	public void onLoadMore(XListView xlistview) {
		xlistview.setRefreshTime(getCurrentTime());
		// Load-more runs on the background thread; the result reaches the list through
		// LOAD_MORE_Finish.
		myHandler.sendEmptyMessage(LOAD_MORE);

	}

	/**
	 * Runs on handlerThread's looper, so each case below may block on network or image downloads.
	 */
	private class MyHandler extends Handler {
		// 上面的Handler，在子线程中通过uiHandler向主UI线程发送消息

		private Handler uiHandler;

		public MyHandler(Handler uiHandler, Looper lo) {
			super(lo);
			this.uiHandler = uiHandler;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case ReFresh:
				List<Bitmap> temp = new ArrayList<Bitmap>();
				// Downloads the images for the given URL list on this thread; the resulting list
				// is posted to uiHandler as ReFresh_Finish.
				temp = zUtil.downloadBitmap((List<String>) msg.obj, getActivity()
						.getApplicationContext());
				Message message = new Message();
				message.obj = temp;
				message.what = ReFresh_Finish;
				uiHandler.sendMessage(message);
				break;
				
			// Both fetches post their own results to uiHandler, so nothing more is sent here.
			case ReFreshList:
				getmbTopOrgList();
				break;
			case LOAD_MORE:
				loadmoreCourseList();
				break;

			}
		}
	}

}
