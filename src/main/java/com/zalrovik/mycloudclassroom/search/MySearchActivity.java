/*
 * Runs a keyword search screen as a support Fragment that shows either a history of past keywords
 * or a pull-to-load XListView of course or organisation results. UI events (the keyboard search
 * key, a history tap, onResume, pull gestures) post message codes to MyHandler, which runs HTTP
 * requests on its own HandlerThread and parses the JSON into the response objects. MyHandler then
 * posts codes back to uiHandler on the main thread, which rebuilds row data and adapters and
 * switches which list, empty view and clear button are visible. Both threads read and write the
 * same fields: key, search_flag, the latest responses, the row lists and the history list. The
 * history is held newest first, capped at 30 entries, and saved through Utils.saveSearchStr as one
 * comma-joined string. onCreateView must run before any search because it creates the worker
 * thread and myHandler, and onDestroyView stops that thread.
 */
package com.zalrovik.mycloudclassroom.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.FragmentChangeActivity;
import com.zalrovik.mycloudclassroom.adapter.SearchLinkAdapter;
import com.zalrovik.mycloudclassroom.tools.ShowAndHideKeyBoard;
import com.zalrovik.mycloudclassroom.view.CustomProgressDialog;
import com.zalrovik.mycloudclassroom.xlistview.XListView;
import com.zalrovik.mycourse.zqb.zqb_Util;
import com.telmevia.classcloud.vo.Courses;
import com.telmevia.classcloud.vo.MbGetOrgCodeList;
import com.telmevia.classcloud.vo.MbcourseAllList;
import com.telmevia.classcloud.vo.OrgCell;
import com.telmevia.cloudclass.utils.HttpUtils;
import com.telmevia.cloudclass.utils.LoadImg;
import com.telmevia.cloudclass.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 搜索
 */
@SuppressLint("ValidFragment")
public class MySearchActivity extends Fragment implements XListView.IXListViewListener{
	/** 刷新 */
	private static final int ReFresh = 100;
	/** 刷新列表 */
	private static final int ReFreshList = 102;
	/**
	 * ReFresh, ReFreshList and LOAD_MORE are handled by MyHandler on the worker thread; every
	 * other code here is handled by uiHandler. All values are distinct, so a code posted to the
	 * wrong handler falls to its default branch.
	 */
	private static final int ReFreshList_Finish = 101;
	private static final int ReFresh_Finish = 104;
	/** 刷新停止 */
	private static final int STOP = 105;
	private static final int LOAD_FINISH = 106;
	private static final int LOAD_MORE = 103;
	/**
	 * GONE and VISIBLE call XListView.setGONE or setVisible and close the progress dialog; the
	 * workers post them after checking whether another page remains.
	 */
	private static final int GONE = 109;
	private static final int VISIBLE = 201;
	private static final int LOAD_MORE_Finish = 110;
	/**
	 * Posted by the worker just before a search request so the UI thread can update history and
	 * hide both lists.
	 */
	private static final int View_Gone = 301;

	/** 返回按钮 */
	private TextView back_btn;
	/** loadmore适配器*/ 
	private BaseAdapter adapter; 
	/** 显示内容的xlistview */ 
	private XListView mXListView;
	/** 搜索类型下拉内容 */
	private LinearLayout layout_dropdown;
	/** 搜索课程/机构点击框 */
	private LinearLayout search_type;
	/** 搜索内容框 */
	private LinearLayout search_layout;
	/** 搜索编辑框 */
	private EditText search_edit;
	/** 搜索结果 */
	private TextView search_result;
	/** 清除记录 */
	private TextView remove_rescord;
	/** 搜索类型 */
	private TextView search_type_name;
	/** x标志按钮 */
	private ImageView search_err_img;
	/** 浮框 */
	private PopupWindow popupWindow;
	/** 搜索关键字 */
	private String key; 
	/** 显示搜索历史内容的listview */
	private ListView index_listView;
	/**
	 * Course rows as string maps keyed "name", "url", "coursecode" and so on, in server order;
	 * setAdapter replaces them and LoadMore appends to them. imgList below holds each row's image
	 * URL at the same index.
	 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	/** 搜索结果班数 */
	private String countNum = "";
	private zqb_Util zUtil;
	/**
	 * Replaced from msg.obj whenever uiHandler handles ReFresh_Finish, then passed to
	 * zUtil.getSearchAdapter with list.
	 */
	private List<Bitmap> bitmapList = new ArrayList<Bitmap>();
	private List<String> imgList = new ArrayList<String>();
	private LoadImg util = new LoadImg(getActivity()); 
	private LinearLayout layout_empty_viewInfo ;	
	private LinearLayout layout_search_empty_viewInfo_view;
	private TextView textView_empty_viewInfoText;
	/**
	 * Sent as pageSize on every request and used by setAdapter as the full-page threshold.
	 */
	private int page_size = 10;
	private SearchLinkAdapter searchLinkAdapter;
	/**
	 * Keyword history, newest first, as read from Utils.getSearchStr; saveKey, the clear button
	 * and the back button write it back.
	 */
	private List<String> linkString = new ArrayList<String>();

	// myhandler的参数
	private HandlerThread handlerThread;
	ViewGroup viewGroup;

	/**
	 * Latest course response. A first-page search replaces it, and so does each accepted
	 * load-more; its curPage and pageCount decide whether another page is requested.
	 */
	private MbcourseAllList mbcourseAllList;
	/**
	 * "-1" routes requests to the course endpoint and "0" to the organisation endpoint; any other
	 * value makes every branch skip the request.
	 */
	private String search_flag = "-1";
	/**
	 * Rows for myListAdapter, which reads this field on each call; getmbSearchOrgCodeList replaces
	 * the list object and loadmoreOrgCodeList appends to it.
	 */
	private List<OrgCell> orglist = new ArrayList<OrgCell>();
	private myListAdapter orgListAdapter;
	MbGetOrgCodeList mbGetOrgCodeList;

	/**
	 * interface MySearch_Callbacks
	 * 
	 * reason:表示我的列表选中点
	 */
	public interface MySearch_Callbacks {
		/**
		 * Receives {"mysearchback":"1"} from the back button and {"myorgsearch":"1","key":keyword}
		 * from the second popup option; it is also handed to the course adapter built by zUtil.
		 */
		void onItemSelected(Map<String, String> map);
	}

	private MySearch_Callbacks mySearch_Callbacks;
	// 主线程中生成的Handler
	private Handler uiHandler = new Handler() {
		// uiHandler uses the no-argument Handler constructor, so it binds to the Looper of the
		// thread that constructs this fragment; the view changes below are valid only when that is
		// the main thread.
		@Override
		public void handleMessage(Message msg) {

			// Most branches end by stopping the XListView refresh and load-more spinners and
			// closing the progress dialog, so each worker result ends the waiting state it
			// started.
			switch (msg.what) {

			// Posted by loadmoreCourseList after mbcourseAllList has been replaced by the next
			// page, or by loadmoreOrgCodeList after orglist has grown.
			case LOAD_MORE_Finish:
				if (search_flag.equals("-1"))
				{
					// LoadMore itself queues GONE or VISIBLE and then ReFresh_Finish; these run
					// only after this case returns.
					LoadMore();
					// the list takes in the page just appended
					mXListView.setAdapterKeepingPosition(adapter);
				}
				else if (search_flag.equals("0"))
				{
					orgListAdapter.notifyDataSetChanged();
				}
				mXListView.stopRefresh();
				mXListView.stopLoadMore();
				CustomProgressDialog.closeDialog(getActivity());

				// New rows are in place, so the empty view and history list are hidden.
				layout_empty_viewInfo.setVisibility(View.GONE);
				index_listView.setVisibility(View.GONE);


				break;

			// saveKey runs here rather than on the worker because it changes linkString, which the
			// history adapter also reads.
			case View_Gone:
				// the history that index_listView shows changes here, on the UI thread
				saveKey();
				searchLinkAdapter.notifyDataSetChanged();
				index_listView.setVisibility(View.GONE);
				mXListView.setVisibility(View.GONE);
				remove_rescord.setVisibility(View.VISIBLE);
				CustomProgressDialog.closeDialog(getActivity());
				break;
			case ReFreshList_Finish:
				if (search_flag.equals("-1"))
				{
				// The count is the size of this response's course list, so it counts one page
				// only; a full first page with page_size 10 reads 10 even when more pages exist.
				countNum = "共搜索到"+ mbcourseAllList.getMyCourse().getCourses().size()+ "个课程";
				search_result.setText(countNum);
				// setAdapter fills list and imgList from mbcourseAllList and queues GONE or
				// VISIBLE plus ReFresh_Finish behind the current message.
				setAdapter();
				adapter = zUtil.getSearchAdapter(list,getActivity(),
						bitmapList, mySearch_Callbacks);
				mXListView.setAdapter(adapter); 
				mXListView.setVisibility(View.VISIBLE);
				// When curPage has reached pageCount (for example 1 of 1) setGONE is called at
				// once. The GONE or VISIBLE that setAdapter queued runs after this, so the
				// page-size test there sets the final state.
				if(mbcourseAllList.getMyCourse().getCurPage() >= mbcourseAllList.getMyCourse().getPageCount())
				{
					mXListView.setGONE();
				}
				else
				{
					mXListView.setVisible();
				}
				}
				else if (search_flag.equals("0"))
				{
					
					search_result.setText("共搜索到" + mbGetOrgCodeList.getOrgCodeList().getOrgCell().size() + "个机构");
					int size = mbGetOrgCodeList.getOrgCodeList().getOrgCell().size();
					// The list is set visible only for three or more organisations, for example 2
					// gives setGONE and 3 gives setVisible.
					if (size != 0&&size >= 3) {
						mXListView.setVisible();
					} else {
						mXListView.setGONE();
					}
					// The adapter is created and attached once; later searches replace the orglist
					// field it reads, so notifyDataSetChanged is enough.
					if(orgListAdapter == null)
					{
						orgListAdapter = new myListAdapter();
						mXListView.setAdapter(orgListAdapter);
					}else
					{
						orgListAdapter.notifyDataSetChanged();						
					}
				}

				mXListView.stopLoadMore();
				mXListView.stopRefresh();

				mXListView.setVisibility(View.GONE);
				// layout_empty_viewInfo is already the empty view of index_listView, so both lists
				// now share one view, and its visibility is set directly just below.
				mXListView.setEmptyView(layout_empty_viewInfo);
				CustomProgressDialog.closeDialog(getActivity());
				
				layout_empty_viewInfo.setVisibility(View.GONE);
				remove_rescord.setVisibility(View.GONE);
				index_listView.setVisibility(View.GONE);

				break;
			case ReFresh_Finish:
				// When the message was sent with sendEmptyMessage, as setAdapter and LoadMore do,
				// obj is null and bitmapList becomes null; only MyHandler's ReFresh branch
				// attaches a downloaded list.
				bitmapList = (List<Bitmap>) msg.obj;
				adapter = zUtil.getSearchAdapter(list,getActivity(),
						bitmapList, mySearch_Callbacks);
				adapter.notifyDataSetChanged();
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				CustomProgressDialog.closeDialog(getActivity());

				layout_empty_viewInfo.setVisibility(View.GONE);
				remove_rescord.setVisibility(View.GONE);
				index_listView.setVisibility(View.GONE);
				mXListView.setVisibility(View.VISIBLE);
				break;
			// Same as ReFresh_Finish but keeps the current bitmapList.
			case LOAD_FINISH:
				adapter = zUtil.getSearchAdapter(list,getActivity(),
						bitmapList, mySearch_Callbacks);
				adapter.notifyDataSetChanged();
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				CustomProgressDialog.closeDialog(getActivity());
				layout_empty_viewInfo.setVisibility(View.GONE);
				remove_rescord.setVisibility(View.GONE);
				index_listView.setVisibility(View.GONE);
				mXListView.setVisibility(View.VISIBLE);
				break;
			// Posted when a request fails or no page remains; it ends the spinners and dialog
			// without touching any rows.
			case STOP:
				mXListView.stopRefresh();
				mXListView.stopLoadMore();
				CustomProgressDialog.closeDialog(getActivity());

				index_listView.setVisibility(View.GONE);

				break;
			// Sent by LoadMore, setAdapter and the load-more methods; it switches the XListView
			// without ending its spinners.
			case GONE:
				mXListView.setGONE();
				CustomProgressDialog.closeDialog(getActivity());
				break;
			case VISIBLE:
				mXListView.setVisible();
				CustomProgressDialog.closeDialog(getActivity());
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Visibility of mXListView as read once in onCreateView; onActivityResult puts this value into
	 * an Intent under the extra "1".
	 */
	int isVisibel = 0;

	/**
	 * setRetainInstance(true) keeps this instance, with its history, results and responses, across
	 * configuration changes, while onCreateView runs again for each new view.
	 */
	public MySearchActivity() {
		// 配置变化时保留该Fragment实例
		setRetainInstance(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) { 
		View contextView = inflater.inflate(R.layout.search_layout, container,
				false);
		zUtil = new zqb_Util(getActivity().getApplicationContext());
		layout_search_empty_viewInfo_view = (LinearLayout) contextView.findViewById(R.id.layout_search_empty_viewInfo_view);
	    layout_empty_viewInfo = (LinearLayout) inflater.inflate(
				R.layout.custom_listview_empty_view, null);
		textView_empty_viewInfoText = (TextView) layout_empty_viewInfo
				.findViewById(R.id.custom_empty_view_textview_info);

		// Each view gets its own worker thread and MyHandler, and onDestroyView quits the thread.
		// Messages posted to myHandler therefore run one at a time, in the order they were sent.
		handlerThread = new HandlerThread("thread");
		handlerThread.start();
		myHandler = new MyHandler(uiHandler, handlerThread.getLooper());
		// 进度条
		CustomProgressDialog.createDialog(getActivity()); 
		back_btn = (TextView) contextView.findViewById(R.id.search_Back_btn);
		search_type = (LinearLayout) contextView
				.findViewById(R.id.search_type);
		search_layout = (LinearLayout) contextView
				.findViewById(R.id.search_layout);
		search_edit = (EditText) contextView.findViewById(R.id.sarch_edit);
		search_result = (TextView) contextView.findViewById(R.id.search_result);
		remove_rescord = (TextView) contextView.findViewById(R.id.remove_rescord);
		search_type_name = (TextView) contextView
				.findViewById(R.id.search_type_name);
		search_err_img = (ImageView) contextView.findViewById(R.id.country_err_img);
		index_listView = (ListView) contextView.findViewById(R.id.search_index_listview);

		search_err_img.setVisibility(View.INVISIBLE);
		search_err_img.setOnClickListener(myOnClickListener);
		remove_rescord.setOnClickListener(myOnClickListener);

		search_type_name.setText("课程");
		mXListView = (XListView) contextView.findViewById(R.id.search_xlistview);
		// The row lists are cleared on each view creation, because a retained instance would
		// otherwise carry results over to the new view.
		list.clear();
		imgList.clear();
		bitmapList.clear();
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(false);
		mXListView.setXListViewListener(this);
		// The empty view is inserted into the history list's parent with -1, -1, which is
		// MATCH_PARENT for both width and height.
		ViewGroup viewGroup = (ViewGroup) index_listView.getParent();
		textView_empty_viewInfoText.setText("没有搜索历史");
		viewGroup.addView(layout_empty_viewInfo, -1, -1);
		index_listView.setEmptyView(layout_empty_viewInfo);
		
		linkString = Utils.getSearchStr(getActivity().getApplicationContext());
		// With no saved history the history list is shown so that its empty view, reading
		// "没有搜索历史", appears, and the clear button is hidden.
		if (linkString.size() == 0)
		{
			index_listView.setVisibility(View.VISIBLE);
			remove_rescord.setVisibility(View.GONE);
		}
		else
		{
			layout_empty_viewInfo.setVisibility(View.GONE);
			remove_rescord.setVisibility(View.VISIBLE);	
		}
		searchLinkAdapter = new SearchLinkAdapter(getActivity().getApplicationContext());
		index_listView.setAdapter(searchLinkAdapter);
		searchLinkAdapter.reSetData(linkString);
		searchLinkAdapter.notifyDataSetChanged();
		// 返回按钮
		back_btn.setOnClickListener(myOnClickListener);
		search_type.setOnClickListener(myOnClickListener);
		isVisibel = mXListView.getVisibility();

		if(search_edit.getText().toString().equals("")) {
			index_listView.setVisibility(View.VISIBLE);
		}

		search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView arg0, int actionId,
					KeyEvent arg2) {
				// Only the keyboard's search action starts a query, and returning true consumes
				// it. Other actions return false so the default editor handling still applies.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					// 下面是hidden keyboard code. 关闭软键盘并更新搜索结果
					((InputMethodManager) search_edit.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(getActivity()
									.getCurrentFocus().getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);
					CustomProgressDialog.createDialog(getActivity());
					// The keyword is trimmed, so input made only of spaces reaches the worker as
					// "" and gets the "请输入关键字" toast instead of a request.
					key = search_edit.getText().toString().trim();
					myHandler.sendEmptyMessage(ReFreshList); 
					return true;
				}
				return false;
			}

		});		

		search_edit.addTextChangedListener(new TextWatcher() { 
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
			// Any edit returns to the history view and hides the results, although list keeps the
			// rows. Clearing the text shows the clear button only if history exists.
			public void afterTextChanged(Editable s) {
				if (search_edit.getText().length() > 0) {
					search_err_img.setVisibility(View.VISIBLE);
					index_listView.setVisibility(View.VISIBLE);
					mXListView.setVisibility(View.GONE);
					index_listView.setFocusable(true); 
					remove_rescord.setVisibility(View.VISIBLE);
					search_result.setText("历史搜索");
					searchLinkAdapter.reSetData(linkString);
					searchLinkAdapter.notifyDataSetChanged();
				} else{
					search_err_img.setVisibility(View.INVISIBLE);
					index_listView.setVisibility(View.VISIBLE);
					mXListView.setVisibility(View.GONE);
					if (linkString.size() != 0)
					{
						remove_rescord.setVisibility(View.VISIBLE);
					}
				}
			}
		});
		
		// Tapping a history row copies it into key and the edit box. setText fires
		// afterTextChanged first, which shows the history, and then the search's View_Gone hides
		// it again.
		index_listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				key = searchLinkAdapter.getStr(arg2);
				search_edit.setText(key);
				myHandler.sendEmptyMessage(ReFreshList);
			}

		}
		);
		// Closes the dialog opened near the start of this method, once all views and listeners are
		// set up.
		CustomProgressDialog.closeDialog(getActivity());
		return contextView;
	}

	View.OnClickListener myOnClickListener = new View.OnClickListener() {

		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.country_err_img:
				search_edit.setText("");
				search_result.setText("历史搜索");
				index_listView.setVisibility(View.VISIBLE);
				search_err_img.setVisibility(View.INVISIBLE);
				break;
			// The history is emptied before it is joined, so the loop adds nothing and an empty
			// string is saved.
			case R.id.remove_rescord:
				linkString.clear();
				layout_empty_viewInfo.setVisibility(View.VISIBLE);
				remove_rescord.setVisibility(View.GONE);
				String linkStr = "";
				for (int i = 0; i < linkString.size(); i++)
				{	
					linkStr += linkString.get(i) + ",";
				}
				Utils.saveSearchStr(getActivity().getApplicationContext(), linkStr);
				searchLinkAdapter.reSetData(linkString);
				searchLinkAdapter.notifyDataSetChanged();
				break;
			case R.id.search_type:
				showWindow(search_type);
				break;
			// Saves the current history, tells the host through the callback that search is being
			// left, hides the results and hides the keyboard.
			case R.id.search_Back_btn:
				String linkStrs = "";
				for (int i = 0; i < linkString.size(); i++)
				{	
					linkStrs += linkString.get(i) + ",";
				}
				Utils.saveSearchStr(getActivity().getApplicationContext(), linkStrs);
				Map<String, String> map = new HashMap<String, String>();
				map.put("mysearchback", "1");
				mySearch_Callbacks.onItemSelected(map);
				mXListView.setVisibility(View.GONE);
				remove_rescord.setVisibility(View.VISIBLE);
				ShowAndHideKeyBoard.hideSystemKeyBoard(getActivity(), search_edit);
			}
		}
	};

	/**
	 * Shows the search-type dropdown under the given view. Each option dismisses it and sets
	 * popupWindow to null, so every call builds a new popup.
	 */
	public void showWindow(View view) {
		layout_dropdown = (LinearLayout) LayoutInflater.from(getActivity())
				.inflate(R.layout.search_popwindow, null);
		layout_dropdown.setBackgroundResource(R.drawable.search_type_bg);
		LinearLayout search_pop_course = (LinearLayout) layout_dropdown
				.findViewById(R.id.search_pop_course);
		LinearLayout search_pop_jigou = (LinearLayout) layout_dropdown
				.findViewById(R.id.search_pop_jigou);

		popupWindow = new PopupWindow(view);
		// The popup is sized from the type selector, for example a 200 by 60 pixel selector gives
		// a 250 by 120 popup.
		popupWindow.setWidth(search_type.getWidth() + 50);
		popupWindow.setHeight(search_type.getHeight() * 2);
		// A background drawable together with outside-touchable lets a tap outside the popup
		// dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout_dropdown);
		popupWindow.showAsDropDown(view, 0, 0);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});

		// Selecting courses sets search_flag to "-1" and clears the text, which through
		// afterTextChanged returns the screen to history.
		search_pop_course.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				search_type_name.setText("课程");
				search_flag = "-1";
				search_edit.setText("");
				popupWindow.dismiss();
				popupWindow = null;
			}

		});
		// This option makes no request itself: it saves the current keyword to history and passes
		// it to the host under "myorgsearch".
		search_pop_jigou.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				search_type_name.setText("课程");
				search_flag = "-1";
				
				search_result.setText(countNum);
				popupWindow.dismiss();
				popupWindow = null;
				// key is refreshed before saveKey because saveKey reads key; an empty keyword is
				// not saved.
				key = search_edit.getText().toString().trim();
				saveKey();
					Map<String, String> map = new HashMap<String, String>();
					map.put("myorgsearch", "1");
					map.put("key", search_edit.getText().toString().trim());
					mySearch_Callbacks.onItemSelected(map);
				
			}

		});
	}

	@Override
	public void onResume() {  

		super.onResume();
		// A non-empty FragmentChangeActivity.key starts a search with that keyword; otherwise
		// history is reloaded from storage and shown.
		if(!FragmentChangeActivity.key.equals(""))
		{
			key=FragmentChangeActivity.key;
			myHandler.sendEmptyMessage(ReFreshList);
		}
		else
		{ 
			linkString = Utils.getSearchStr(getActivity().getApplicationContext());
			search_result.setText("历史搜索");
			searchLinkAdapter.reSetData(linkString);
			searchLinkAdapter.notifyDataSetChanged(); 
		}
		// searchCourseFlag "1" is used once: it is reset to "0" here and the last results are
		// shown instead of history.
		if(FragmentChangeActivity.searchCourseFlag.equals("1"))
		{
			FragmentChangeActivity.searchCourseFlag = "0";
			search_result.setText(countNum);
			index_listView.setVisibility(View.GONE);
			mXListView.setVisibility(View.VISIBLE);
		}
		else
		{
			index_listView.setVisibility(View.VISIBLE);
			mXListView.setVisibility(View.GONE);

		}

		}

	/**
	 * The host activity must implement MySearch_Callbacks, otherwise this cast throws
	 * ClassCastException on attach.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mySearch_Callbacks = (MySearch_Callbacks) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mySearch_Callbacks = null;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Quitting the looper drops any messages still pending for MyHandler, so a request queued
		// at this point is not run.
		handlerThread.quit();
	}

	
	/**
	 * Runs on the UI thread for LOAD_MORE_Finish and appends the current page's courses without
	 * clearing, so two pages of 10 give 20 rows. Unlike setAdapter, these rows carry no
	 * "getUpdateTime" entry.
	 */
	public void LoadMore(){
		Map<String, String> map;
		
		ArrayList<Courses> CoursesList = mbcourseAllList.getMyCourse().getCourses();
		// This page test decides which of GONE or VISIBLE is queued, for example curPage 3 of
		// pageCount 3 gives GONE.
		if(mbcourseAllList.getMyCourse().getCurPage() >= mbcourseAllList.getMyCourse().getPageCount())
		{
			uiHandler.sendEmptyMessage(GONE);
		}
		else
		{
			uiHandler.sendEmptyMessage(VISIBLE);
		}
        if(CoursesList.size() != 0){
   		 for(int i = 0; i < CoursesList.size(); i++) {
   			 	map = new HashMap<String, String>();
   			    Courses courses = CoursesList.get(i);
   			    String proname = courses.getSpeeker();
   			    String type = courses.getCourseTypeName();
   			    String name = courses.getCourseName();
   			    String support = courses.getLaudNum()+"";
   			    String notsupport = courses.getThreadNum()+"";
   			    String url = courses.getImgUrl();
   			    String coursecode = courses.getCourseCode();
   			    String coursechapters = courses.getChapterNum();
   			    String listenNum = courses.getListenNum();
   			    String favoriteNum = courses.getFavoriteNum();
   			    String hasLaud = courses.getHasLaud();
   			    String hasTread = courses.getHasTread();
   			    String orgName = courses.getOrgName();
   			    String orgCeinID = courses.getOrg_ceinID();
   			    String speakerid = courses.getSpeekerCeinID();
   			    String hasDiscount = courses.getHasDiscount();
   			    String isListen = courses.getIsListen();
   			    map.put("isListen", isListen);
   			    map.put("hasDiscount", hasDiscount);
   			    map.put("name", name);
   			    map.put("type", type);
   			    map.put("support", support);
   			    map.put("notsupport", notsupport);
   			    map.put("url", url);
   			    map.put("coursecode", coursecode);
   			    map.put("proname", proname);
   			    map.put("coursechapters", coursechapters);
   			    map.put("listenNum", listenNum);
   			    map.put("favoriteNum", favoriteNum);
   			    map.put("hasLaud", hasLaud);
   			    map.put("hasTread", hasTread);
   			    map.put("orgName", orgName);
   			    map.put("orgCeinID", orgCeinID);
   			    map.put("speakerid", speakerid);
   			    list.add(map);
   			    imgList.add(url);
   		        }
        }
		 uiHandler.sendEmptyMessage(ReFresh_Finish);
	}

	/**
	 * Rebuilds list and imgList from the first page in mbcourseAllList. When the course list is
	 * null nothing changes and no message is posted.
	 */
	public void setAdapter(){
		Map<String, String> map;
		
		ArrayList<Courses> CoursesList = mbcourseAllList.getMyCourse().getCourses();
		if(CoursesList != null)
		{
	        // A page holds at most page_size courses: with page_size 10, a response of fewer than
	        // 10 is the last page and hides the load-more footer, 10 shows it.
	        if(CoursesList.size() < page_size)
	        {
	        	uiHandler.sendEmptyMessage(GONE);
	        }
	        else
	        {
	        	uiHandler.sendEmptyMessage(VISIBLE);
	        }
			// Clearing first makes each new search start from its own first page rather than
			// adding to earlier results.
			list.clear();
			imgList.clear();
	        if(CoursesList.size() != 0){
	   		 for(int i = 0; i < CoursesList.size(); i++) {
	   			map = new HashMap<String, String>();
	   			Courses courses = CoursesList.get(i); 
	   			String proname = courses.getSpeeker();
	   			String type = courses.getCourseTypeName();
	   			String name = courses.getCourseName();
	   			String support = courses.getLaudNum()+""; 
	   			String notsupport = courses.getThreadNum()+"";
	   			String url = courses.getImgUrl();
	   			String coursecode = courses.getCourseCode();
	   			String coursechapters = courses.getChapterNum();
	   			String getUpdateTime = courses.getUpdateTime();
	   			String listenNum = courses.getListenNum();
	   			String favoriteNum = courses.getFavoriteNum();
	   			String hasLaud = courses.getHasLaud();
	   			String hasTread = courses.getHasTread();
	   			String orgName = courses.getOrgName();
	   			String orgCeinID = courses.getOrg_ceinID();
	   			String speakerid = courses.getSpeekerCeinID();
	   			String hasDiscount = courses.getHasDiscount();
	   			String isListen = courses.getIsListen();
	   			map.put("isListen", isListen);
	   			map.put("hasDiscount", hasDiscount);
	   			map.put("name", name);
	   			map.put("type", type);
	   			map.put("support", support);
	   			map.put("notsupport", notsupport);
	   			map.put("url", url);
	   			map.put("coursecode", coursecode);
	   			map.put("proname", proname);
	   			map.put("coursechapters", coursechapters);
	   			map.put("getUpdateTime", getUpdateTime);
	   			map.put("listenNum", listenNum);
	   			map.put("favoriteNum", favoriteNum);
	   			map.put("hasLaud", hasLaud);
	   			map.put("hasTread", hasTread);
	   			map.put("orgName", orgName);
	   			map.put("orgCeinID", orgCeinID);
   				map.put("speakerid", speakerid);
   				list.add(map);
	   		    imgList.add(url);
	   		        }
	            }
			 uiHandler.sendEmptyMessage(ReFresh_Finish);
		}
	}
	
	public void saveKey()
	{
		if (!key.equals(""))
		{ 
			// Oldest first for the add, so the new key goes last and the cap drops the oldest.
			Collections.reverse(linkString);
			// A keyword already present is not added, and the two reverses leave the order as it
			// was. For example, ["b","a"] searched with "a" stays ["b","a"] rather than moving "a"
			// to the front.
			if (!linkString.contains(key))
			{
				// At 30 entries the oldest one, which is at index 0 after the reverse, is dropped
				// before the add, so the list stays at 30.
				if (linkString.size() == 30)
				{
					linkString.remove(0); 
					linkString.add(key);
				}else
				{
					 linkString.add(key); 
				}
			}
				// Newest first again, as shown and as saved. For example, "a" then "b" is held and
				// saved as "b,a,".
				Collections.reverse(linkString);
				String str = "";
				for (int i = 0; i < linkString.size(); i++)
				{	
					str += linkString.get(i) + ",";
				}
				Utils.saveSearchStr(getActivity().getApplicationContext(), str);
		}
	}


	/**
	 * Assigned in onCreateView, so searches and page loads can start only after the view exists.
	 */
	private MyHandler myHandler;

	//新建一个内部类，用于连接Handler所关联的那个Looper 
	
	private class MyHandler extends Handler {

		//需要拷贝一份UIHandler的引用到这个类，所有UI操作交给它处理 
		private Handler uiHandler;

		/**
		 * The handler is built on handlerThread's Looper, so its handleMessage, including the
		 * network calls, runs off the main thread. The given uiHandler is the outer field, stored
		 * so that results go back to the main thread.
		 */
		public MyHandler(Handler uiHandler, Looper lo) {
			super(lo);
			this.uiHandler = uiHandler;
		}

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ReFreshList:
				// An empty keyword closes the dialog and shows a toast, and it neither sends a
				// request nor saves history.
				if (key.equals("")) {
					Toast.makeText(getActivity(), "请输入关键字", Toast.LENGTH_SHORT).show();
					CustomProgressDialog.closeDialog(getActivity());
					break;
				}
				// Saves the key and hides both lists before the request so stale results and
				// history don't show while loading.
				uiHandler.sendEmptyMessage(View_Gone);
				if(search_flag.equals("-1"))
				{
					getmbAllCourseList();
				}
				else if (search_flag.equals("0"))
				{
					getmbSearchOrgCodeList();
				}
				break;

			// Next page for the current search type. The methods it calls read mbcourseAllList or
			// mbGetOrgCodeList, so a first-page search must have succeeded earlier.
			case LOAD_MORE:
				if (search_flag.equals("-1"))
				{
				loadmoreCourseList();
				}
				else if (search_flag.equals("0"))
				{
					loadmoreOrgCodeList();
				}
				break;
			// Downloads a bitmap for each URL in imgList on the worker and sends the list to
			// uiHandler as obj of ReFresh_Finish.
			case ReFresh:
				List<Bitmap> tempList = zUtil.downloadBitmap(imgList,getActivity());
				Message message = new Message();
				message.obj = tempList;
				message.what = ReFresh_Finish;
				uiHandler.sendMessage(message); 
				break;
			default:
				break;
			}

		}
	}

	/**
	 * Requests the page after mbcourseAllList's curPage, for example curPage 2 of pageCount 5 asks
	 * for page 3. With no earlier response, or with curPage at or past pageCount, it posts STOP
	 * and GONE and sends nothing.
	 */
	public void loadmoreCourseList() {
		int page;
		if (mbcourseAllList == null)
		{
			uiHandler.sendEmptyMessage(STOP);
			uiHandler.sendEmptyMessage(GONE);
			return;
		}
		else if (mbcourseAllList.getMyCourse().getPageCount() <= mbcourseAllList.getMyCourse().getCurPage())
		{
			uiHandler.sendEmptyMessage(STOP);
			uiHandler.sendEmptyMessage(GONE);
			return;
		}
		else
		{
			page = mbcourseAllList.getMyCourse().getCurPage()+1;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		
		params.put("page", page+""); 
		params.put("pageSize", Integer.toString(page_size)); 
		params.put("keyword", key); 
		params.put("courseTypeCode", "");
		String json = "";
		MbcourseAllList loadedList = null;
		try {

			json = HttpUtils.post_CeinID("mbcourseAllList", "", params, "0");
			loadedList = new MbcourseAllList(new JSONObject(json));
		} catch (Exception e) {
			e.printStackTrace();
			uiHandler.sendEmptyMessage(STOP);
			uiHandler.sendEmptyMessage(GONE);
		}

		// The new page is kept only if it parsed, reports a non-zero pageCount and has operTag 0;
		// otherwise mbcourseAllList keeps the previous page.
		if (loadedList != null && loadedList.getMyCourse().getPageCount() !=0&&loadedList.getHeader().getOperTag() == 0) {
			mbcourseAllList = loadedList;
			uiHandler.sendEmptyMessage(LOAD_MORE_Finish);
		}else
		{
			uiHandler.sendEmptyMessage(STOP);
			uiHandler.sendEmptyMessage(GONE);
		}
		CustomProgressDialog.closeDialog(getActivity());
		return;
	}


	/**
	 * Loads the next organisation page and appends it to orglist. A response with pageCount 0
	 * stops the spinners without a request.
	 */
	public void loadmoreOrgCodeList() {
		
		if (mbGetOrgCodeList == null)
		{
			uiHandler.sendEmptyMessage(STOP);
			uiHandler.sendEmptyMessage(GONE);
			return;
		}
		else if (mbcourseAllList.getMyCourse().getPageCount() <= mbcourseAllList.getMyCourse().getCurPage())
		{
			uiHandler.sendEmptyMessage(STOP);
			uiHandler.sendEmptyMessage(GONE);
			return;
		}
		else if (mbGetOrgCodeList.getOrgCodeList().getPageCount() ==0)
		{
			uiHandler.sendEmptyMessage(STOP);
			CustomProgressDialog.closeDialog(getActivity());
			return;
		}
		
		int page;
		if (null == mbGetOrgCodeList) {
			page = 1;
		} else {
			// The page number comes from the last organisation response, for example curPage 1
			// gives page 2.
			page = mbGetOrgCodeList.getOrgCodeList().getCurPage() + 1;
		}
		Map<String, Object> params = new HashMap<String, Object>();

		params.put("page", page + "");
		params.put("pageSize", Integer.toString(page_size));
		params.put("keyword", key);

		String json = "";
		try {
			json = HttpUtils.post("mbSearchOrgCodeList", "", params);
			mbGetOrgCodeList = new MbGetOrgCodeList(new JSONObject(json));
			// A response with operTag other than 0 posts only STOP, which leaves orglist and the
			// footer as they were.
			if (mbGetOrgCodeList != null) {
				if (mbGetOrgCodeList.getHeader().getOperTag() == 0) {

					List<OrgCell> list = mbGetOrgCodeList.getOrgCodeList()
							.getOrgCell();
					if (list == null) {
						uiHandler.sendEmptyMessage(STOP);
						CustomProgressDialog.closeDialog(getActivity());
						return;
					} else {
						int size = mbGetOrgCodeList.getOrgCodeList().getOrgCell().size();
						if (size != 0) {
							// Appends rather than replaces, so myListAdapter shows every page
							// loaded so far.
							orglist.addAll(mbGetOrgCodeList.getOrgCodeList().getOrgCell());

						}
						// curPage at or past pageCount hides further loading, for example page 2
						// of 2.
						if(mbGetOrgCodeList.getOrgCodeList().getCurPage() >= mbGetOrgCodeList.getOrgCodeList().getPageCount())
						{
							uiHandler.sendEmptyMessage(GONE);
						}
						else
						{
							uiHandler.sendEmptyMessage(VISIBLE);
						}
						uiHandler.sendEmptyMessage(LOAD_MORE_Finish);
					}
				} else {
					uiHandler.sendEmptyMessage(STOP);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			uiHandler.sendEmptyMessage(STOP);
			uiHandler.sendEmptyMessage(GONE);
		}

		CustomProgressDialog.closeDialog(getActivity());
		return;
	}

	
	/**
	 * First course page for key, always page 1, with an empty courseTypeCode.
	 */
	public void getmbAllCourseList() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("page", 1+"");
		params.put("pageSize", Integer.toString(page_size));
		params.put("keyword", key);
		params.put("courseTypeCode", "");
		String json = "";
		MbcourseAllList loadedList = null;
		try {
			json = HttpUtils.post_CeinID("mbcourseAllList", "", params, "0");
			// If the request or parsing throws, mbcourseAllList keeps its earlier value.
			// ReFreshList_Finish is posted only for a result of this request with operTag 0.
			loadedList = new MbcourseAllList(new JSONObject(json));
			mbcourseAllList = loadedList;
		} catch (Exception e) {
			e.printStackTrace();
			uiHandler.sendEmptyMessage(STOP);
		}
		// A parse failure leaves loadedList null, so only the STOP from the catch reaches the UI.
		if (loadedList != null)
			if (mbcourseAllList.getHeader().getOperTag() == 0) {
				uiHandler.sendEmptyMessage(ReFreshList_Finish);
			}
		// The dialog is closed whatever the result, since not every failure posts a UI message here.
		CustomProgressDialog.closeDialog(getActivity());
		return;
	}

	
	/**
	 * First organisation page for key. On an exception or an operTag other than 0, no UI message
	 * is posted; only the dialog is closed.
	 */
	public void getmbSearchOrgCodeList() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("page", 1+"");
		params.put("pageSize", Integer.toString(page_size));
		params.put("keyword", key);
		String json = "";
		try {
			json = HttpUtils.post("mbSearchOrgCodeList", "", params);
			mbGetOrgCodeList = new MbGetOrgCodeList(new JSONObject(json));
			if (mbGetOrgCodeList != null) {
				if (mbGetOrgCodeList.getHeader().getOperTag() == 0) {
					// orglist now refers to the response's own list, which loadmoreOrgCodeList
					// later extends with addAll.
					orglist = mbGetOrgCodeList.getOrgCodeList().getOrgCell();
					uiHandler.sendEmptyMessage(ReFreshList_Finish);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		CustomProgressDialog.closeDialog(getActivity());
		return;
	}

	/**
	 * Formats the current time as year, month and day with Chinese date characters, then HH:mm:ss
	 * and a trailing space, for XListView.setRefreshTime.
	 */
	@SuppressLint("SimpleDateFormat")
	public String getCurrentTime() {
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss ");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间  
		String str = formatter.format(curDate);
		return str;
	}

	/**
	 * Pull-to-refresh is turned off in onCreateView; when it is called, it repeats the first-page
	 * search for the current key.
	 */
	@Override
	public void onRefresh(XListView xlistview) {
		xlistview.setRefreshTime(getCurrentTime());
		myHandler.sendEmptyMessage(ReFreshList);
		
	}

	/**
	 * Sends LOAD_MORE, which the worker routes by search_flag.
	 */
	@Override
	public void onLoadMore(XListView xlistview) {
		xlistview.setRefreshTime(getCurrentTime());
		myHandler.sendEmptyMessage(LOAD_MORE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Intent intent = new Intent();
		intent.putExtra("1", isVisibel);
	 } 

	/**
	 * Adapter for organisation results that reads the outer orglist on every call, so changes
	 * appear after notifyDataSetChanged.
	 */
	class myListAdapter extends BaseAdapter
	{

		@Override
		public int getCount() {
			return orglist.size();
		}

		@Override
		public Object getItem(int position) {
			return orglist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row view is reused, and every field is set again below so nothing from
			// its earlier row remains.
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.searchjigou_list_item, null);
			}
			ImageView agencyImg = (ImageView) convertView
					.findViewById(R.id.searchjigou_courseImg); // 机构图片
			TextView AgencyCode = (TextView) convertView
					.findViewById(R.id.searchjigou_area); // 机构地区
			TextView AgencyName = (TextView) convertView
					.findViewById(R.id.searchjigou_courseName); // 机构名称
			TextView score_result = (TextView) convertView
					.findViewById(R.id.search_score_result); // 评分结果

			ImageView registration = (ImageView) convertView.findViewById(R.id.searchjigou_registration);
			ImageView teaching = (ImageView) convertView.findViewById(R.id.searchjigou_teaching);
			LinearLayout distenceLayout = (LinearLayout) convertView.findViewById(R.id.distance_layout);
			RatingBar item_ratingBar = (RatingBar) convertView.findViewById(R.id.item_ratingBar);
			// The distance block is hidden in every row.
			distenceLayout.setVisibility(View.GONE);
			
			OrgCell cell = orglist.get(position);
			// The same score is shown both as text and as RatingBar stars.
			double score = cell.getScore();
			score_result.setText(score + "");
			item_ratingBar.setRating((float) cell.getScore());

			if (cell != null) {
				ImageLoader.getInstance().displayImage(cell.getHeadUrl(),	agencyImg);

				// Only the area name is displayed, and it is blanked when the city name is null.
				String cityname = cell.getCityName();
				String AreaName = cell.getAreaName();
				if (cityname == null)
					AreaName = "";
				else if ((cityname + AreaName) == null)
					AreaName = "";
				AgencyCode.setText(AreaName);
				AgencyName.setText(cell.getOrgName());
				// canSell "1" shows the teaching icon and any other value the "_no" icon; canSign
				// picks the registration icon the same way.
				if (cell.getCanSell().equals("1")){
					teaching.setImageResource(R.drawable.teaching);
				}else 
				{
					teaching.setImageResource(R.drawable.teaching_no);
				}if (cell.getCanSign().equals("1")){
					registration.setImageResource(R.drawable.registration);
				}else 
				{
					registration.setImageResource(R.drawable.registration_no);
				}
			}
			return convertView;
		}
		
	}
	
	
}
