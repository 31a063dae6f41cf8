/*
 * Shows a pull-to-refresh, paged list of classes open for registration, and hands the selected
 * class to a shared callback. Network calls run on a private HandlerThread through MyHandler,
 * which posts results back to uiHandler on the fragment's own thread. The classes are converted
 * into string maps in list1, and every update rebuilds the adapter from that list. Pull-to-refresh
 * always requests page 1 and replaces the rows. Load-more requests the page after
 * mbGetOrgClassList's current page and appends its rows. Paging therefore works only after at
 * least one fetch has stored a response.
 */
package com.zalrovik.mycourse.myregistration;

import android.annotation.SuppressLint;
import android.content.Context;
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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.organzation.OrgContentBaseActivity;
import com.zalrovik.mycloudclassroom.view.CustomProgressDialog;
import com.zalrovik.mycloudclassroom.xlistview.XListView;
import com.zalrovik.mycourse.zqb.zqb_Util;
import com.telmevia.classcloud.vo.MbGetOrgClassList;
import com.telmevia.classcloud.vo.OrgClass;
import com.telmevia.cloudclass.utils.HttpUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Lint is suppressed so the fragment can receive its data through a non-default constructor
 * instead of an arguments Bundle.
 */
@SuppressLint("ValidFragment")
public class Registration_Frag extends Fragment implements XListView.IXListViewListener {

	/**
	 * Worker thread whose looper runs MyHandler, so the blocking HTTP calls stay off the UI
	 * thread; it is quit in onDestroyView.
	 */
	private HandlerThread handlerThread;
	private List<Bitmap> bitmapList = new ArrayList<Bitmap>();
	/**
	 * Image URLs kept in the same order as the rows in list1; MyHandler's ReFresh case reads them
	 * to fill bitmapList.
	 */
	private List<String> imgList = new ArrayList<String>();
	private MyHandler myHandler;

	/**
	 * Last parsed server response and the only source of paging state (current page and page
	 * count); it stays null until a fetch parses a reply.
	 */
	private MbGetOrgClassList mbGetOrgClassList;

	private zqb_Util zUtil;

	private XListView myXListView = null;

	private BaseAdapter adapter = null;

	private List<Map<String, String>> list1 = new ArrayList<Map<String, String>>();// 获取到的数据集合


	/**
	 * Created with no Looper argument, so it binds to the looper of the thread that builds the
	 * fragment. It receives every result the worker posts and is the only place the list view is
	 * updated.
	 */
	private Handler uiHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {
			case ReFreshList_Finish:
				// A refresh replaces the working class list with page 1 of the response.
				Infolist=mbGetOrgClassList.getOrgCodeList().getOrgclass();
				
				// When the current page has reached the page count, for example page 1 of 1, the
				// load-more footer is hidden.
				if(mbGetOrgClassList.getOrgCodeList().getCurPage()>=mbGetOrgClassList.getOrgCodeList().getPageCount()){

					myXListView.setGONE();
				}else{
					myXListView.setVisible();
				}
				myXListView.stopLoadMore();
				myXListView.stopRefresh();
				// setAdapter clears list1 and rebuilds it from the new page, dropping earlier
				// pages; it also posts ReFresh_Finish, so the adapter is built once more
				// afterwards.
				setAdapter();
				adapter = getResourceAdapter(list1, fa, bitmapList, orgCeinID);
				adapter.notifyDataSetChanged();
				myXListView.setAdapter(adapter);
				CustomProgressDialog.closeDialog(getActivity());
				break;
			case ReFresh_Finish:

				adapter = getResourceAdapter(list1, fa, bitmapList, orgCeinID);
				adapter.notifyDataSetChanged();
			
				// A null response means the rows came only from the constructor list, so no paging
				// state exists and load-more stays hidden.
				if(mbGetOrgClassList==null){
					myXListView.setGONE();
				}
				myXListView.setAdapter(adapter);
				CustomProgressDialog.closeDialog(getActivity());
				break;
			case LOAD_MORE_Finish:

				// Holds only the newly fetched page; LoadMore appends it to the existing rows.
				Infolist=mbGetOrgClassList.getOrgCodeList().getOrgclass();
				
				LoadMore();
				adapter = getResourceAdapter(list1, fa, bitmapList, orgCeinID);
				adapter.notifyDataSetChanged();
				myXListView.setAdapter(adapter);
				myXListView.stopRefresh();
				myXListView.stopLoadMore();
				CustomProgressDialog.closeDialog(getActivity());
			// There is no break above, so control continues into this case and calls both stop
			// methods again.
			case STOP:
				myXListView.stopRefresh();
				myXListView.stopLoadMore();
				break;
			case GONE:
				myXListView.setGONE();
				break;
			case VISIBLE:
				myXListView.setVisible();
				break;

			case Toast_info:

				// The text comes from the server's operation description or from the fixed failure
				// text set in the fetch methods.
				String Toast_info = (String) msg.obj;
				Toast.makeText(getActivity(), Toast_info, Toast.LENGTH_SHORT)
						.show();
				myXListView.stopRefresh();
				myXListView.stopLoadMore();
				CustomProgressDialog.closeDialog(getActivity());
				break;

			default:
				break;
			}
		};
	};

	private static final int Toast_info = 500;// 更新UI界面提示内容为toast
	/**
	 * Posted after a successful load-more fetch.
	 */
	private static final int LOAD_MORE_Finish = 110;
	private static final int LOAD_MORE = 103;// 开始加载更多的课程
	private static final int ReFresh = 100;// 刷新本地数据
	private static final int ReFreshList = 102;// 刷新课程数据，调用接口
	private static final int ReFresh_Finish = 104;// 完成数据刷新
	private static final int ReFreshList_Finish = 101;// 完成课程数据刷新
	private static final int STOP = 105;// 停止刷新数据，包括上拉加载和下拉刷新
	private static final int GONE = 109;// 加载更多不可见
	private static final int VISIBLE = 201;// 加载更多可见 暂时未用-用的是SetVisible()方法

	private String key;
	private List<OrgClass> Infolist;
	private Context fa;
	private String orgCeinID;
	private String CeinID;
	private String pwd;

	/**
	 * Keeps the initial class list, the credentials and the organisation ID that every later
	 * request sends.
	 */
	public Registration_Frag(Context fa, List<OrgClass> list, String key,
			String orgCeinID, String CeinID, String pwd) {
		this.Infolist = list;
		this.key = key;
		this.fa = fa;
		this.orgCeinID = orgCeinID;
		this.CeinID = CeinID;
		this.pwd = pwd;
	}

	private LinearLayout layout_empty_viewInfo;
	private TextView textView_empty_viewInofotext;

	private Handler mHandler;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mycollection_frag, null);// 显示列表
		zUtil = new zqb_Util(getActivity().getApplicationContext());

		// Placeholder view shown by the list while the adapter has no rows.
		layout_empty_viewInfo = (LinearLayout) inflater.inflate(
				R.layout.custom_listview_empty_view, null);// 空数据提示
		textView_empty_viewInofotext = (TextView) layout_empty_viewInfo
				.findViewById(R.id.custom_empty_view_textview_info);

		myXListView = (XListView) view.findViewById(R.id.course_homepage_xListView);

		handlerThread = new HandlerThread("thread");
		handlerThread.start();

		// 清空数据，准备放入列表中去
		list1.clear();
		imgList.clear();
		bitmapList.clear();

		// 初始处理线程
		myHandler = new MyHandler(uiHandler, handlerThread.getLooper());

		// 设置空数据
		adapter = getResourceAdapter(list1, fa, bitmapList, orgCeinID);
		myXListView.setAdapter(adapter);

		myXListView.setPullLoadEnable(true);// 启用加载更多
		myXListView.setPullRefreshEnable(true);// 启用刷新
		myXListView.setXListViewListener(this);

		textView_empty_viewInofotext.setText("暂无可以报名的班级");

		// 将空数据提示视图加入列表的父布局，大小与父布局一致
		ViewGroup viewGroup = (ViewGroup) myXListView.getParent();

		// The empty view must be inside the list's parent before setEmptyView, or it is never laid
		// out.
		viewGroup.addView(layout_empty_viewInfo, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		myXListView.setEmptyView(layout_empty_viewInfo);

		// The load-more footer starts hidden and is shown only after a fetched page reports
		// further pages.
		myXListView.setGONE();

		myXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Puts the class code under the lower-case key "classcode" as well, because the
				// callback receives that key; this changes the row's own map in list1.
				HashMap<String, String> map = (HashMap<String, String>) arg0
						.getItemAtPosition(arg2);
				map.put("classcode", map.get("classCode"));
				OrgContentBaseActivity.mCourse_Callbacks
						.onItemSelected_myRegistration(map);
			}
		});

		// Opens the progress dialog. setAdapter then fills rows from the constructor list and
		// posts ReFresh_Finish, whose handler closes the dialog.
		CustomProgressDialog.createDialog(getActivity());
		setAdapter();

		// 初始设置，拉动更多可用，刷新可用
		myXListView.setPullLoadEnable(true);
		myXListView.setPullRefreshEnable(true);
		myXListView.setXListViewListener(this);

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the worker looper; any messages still queued there are not processed.
		handlerThread.quit();
	}

	/**
	 * Runs on the worker looper. Each case either does a blocking fetch or downloads bitmaps, then
	 * reports to uiHandler.
	 */
	private class MyHandler extends Handler {
		private Handler uiHandler;

		@SuppressLint("HandlerLeak")
		public MyHandler(Handler uiHandler, Looper lo) {
			super(lo);
			this.uiHandler = uiHandler;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 获取网络UI信息类型并加载
			case LOAD_MORE:
				// 加载课程
				loadmoreOrgClassList();
				break;
			case ReFreshList:
				// 刷新课程
				getMbGetOrgClassList();
				break;

			case ReFresh:
				// 刷新bitmap
				bitmapList = zUtil.downloadBitmap(imgList, getActivity());
				uiHandler.sendEmptyMessage(ReFresh_Finish);
				break;

			default:
				break;
			}
		}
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
	public void onRefresh(XListView xlistview) {

		String str = getCurrentTime();
		xlistview.setRefreshTime(str);// 显示时间说明
		// Only queues the page-1 fetch on the worker; the list's refresh state is stopped later by
		// a finish, STOP or Toast_info message.
		myHandler.sendEmptyMessage(ReFreshList);
	}

	@Override
	public void onLoadMore(XListView xlistview) {
		String str = getCurrentTime();
		xlistview.setRefreshTime(str);
		// Queues the next-page fetch. The worker decides whether a next page exists and sends GONE
		// and STOP when it does not.
		myHandler.sendEmptyMessage(LOAD_MORE);
	}

	@SuppressLint("SimpleDateFormat")
	public String getCurrentTime() { // 日期格式化
		// Produces the label shown as the refresh time, in a year-month-day pattern with 24-hour
		// time and a trailing space.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss ");

		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String str = formatter.format(curDate);
		return str;
	}

	public BaseAdapter getResourceAdapter(final List<Map<String, String>> list,
			final Context context, List<Bitmap> bitmapList, String orgCeinID) {

		// The course_bg drawable is shown while loading, when the URL is empty and when loading
		// fails; images are cached on disk but not in memory.
		final DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.course_bg)
				.showImageForEmptyUri(R.drawable.course_bg)
				.showImageOnFail(R.drawable.course_bg).cacheInMemory(false)
				.cacheOnDisc(true).build();

		BaseAdapter adapter = new BaseAdapter() {
			@Override
			public View getView(final int position, View convertView,
					ViewGroup parent) {
				// Row views are recycled, so every field below, including the end label's
				// visibility, must be set on each call.
				if (convertView == null) {
					convertView = LayoutInflater.from(context).inflate(
							R.layout.registration_course_item, null);

				}
				LinearLayout course_homepage_linear = (LinearLayout) convertView
						.findViewById(R.id.registration_homepage_linear);
				ImageView image = (ImageView) convertView
						.findViewById(R.id.registration_homepage_item_image);
				TextView title = (TextView) convertView
						.findViewById(R.id.registration_homepage_item_title);
				TextView course_num = (TextView) convertView
						.findViewById(R.id.registration_course_num);
				TextView persionmun = (TextView) convertView
						.findViewById(R.id.registration_persionmun);
				TextView price = (TextView) convertView
						.findViewById(R.id.registration_price);
				TextView registration_date= (TextView) convertView
						.findViewById(R.id.registration_date);
				TextView registration_end= (TextView) convertView
						.findViewById(R.id.registration_end);
				Button btn = (Button) convertView
						.findViewById(R.id.registration_homepage_item_btn);
				// A focusable button inside a list row would take the click from the row, so focus
				// is disabled here.
				btn.setFocusable(false);

				Map<String, String> map = list.get(position);

				// The image is loaded asynchronously from the row's "url" entry, which setAdapter
				// and LoadMore fill from the class image.
				ImageLoader.getInstance().displayImage(map.get("url"), image,
						options);
				title.setText(map.get("className"));
				course_num.setText(map.get("classTimes")+"个");
				persionmun.setText(map.get("people")+"人");
				price.setText(map.get("money")+ "元");
				
				registration_date.setText(map.get("expiry_date"));//报名结束日期
				
				String signupStatus=map.get("signupStatus");//0，已结束；1，报名中；2，已报名
				// Status "1" hides the end label and "2" shows it with its text. Any other value
				// sets the text but leaves the label hidden.
				if(signupStatus.equals("1")){//报名中
					registration_end.setVisibility(View.GONE);
				}else if(signupStatus.equals("2")){//已报名
					registration_end.setText("已报名 ");
					registration_end.setVisibility(View.VISIBLE);
				}else{//已结束
					registration_end.setText("已截止 ");
					registration_end.setVisibility(View.GONE);
				}

				// The listener is replaced on every bind, so it always reads the row at the
				// current position. It sends only the organisation ID, class code and status.
				course_homepage_linear
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								 Map<String,String> map=new HashMap<String,String>();
								 map.put("orgCeinID", list.get(position).get("orgCeinID"));
								 map.put("classcode", list.get(position).get("classCode"));
								 map.put("signupStatus", list.get(position).get("signupStatus"));
								 
								 OrgContentBaseActivity.mCourse_Callbacks.onItemSelected_myRegistration(map);
							}
						});

				return convertView;
			}

			@Override
			public long getItemId(int position) {
				// Row IDs are simply positions; there is no stable ID from the data.
				return position;
			}

			@Override
			public Object getItem(int position) {
				return list.get(position);
			}

			@Override
			public int getCount() {
				return list.size();
			}

		};
		return adapter;
	}

	// 机构中心获取数据

	public void getMbGetOrgClassList() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("CeinID", CeinID);// 登录CeinID
		map.put("pwd", pwd);// 登录密码
		// A refresh always asks for the first page, with 10 classes per page.
		map.put("page", "1");
		map.put("pageSize", "10");
		map.put("key", key);// 系统识别码
		try {
			CustomProgressDialog.createDialog(getActivity());
			String soapObject = HttpUtils.post_CeinID("mbGetOrgClassList", "",
					map, orgCeinID);
			JSONObject jsObj = new JSONObject(soapObject);
			mbGetOrgClassList = new MbGetOrgClassList(jsObj);

			// An operTag of 0 counts as success. Any other value sends the server's description to
			// the UI as a toast.
			if (mbGetOrgClassList.getHeader().getOperTag() == 0) {
				Message mes = new Message();
				mes.obj = mbGetOrgClassList;
				mes.what = ReFreshList_Finish;
				uiHandler.sendMessage(mes);
			} else {
				Message message = new Message();
				message.obj = mbGetOrgClassList.getHeader().getOperDesc();
				message.what = Toast_info;
				uiHandler.sendMessage(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Message message = new Message();
			message.obj = "获取数据失败！";
			message.what = Toast_info;
			uiHandler.sendMessage(message);
		}
		// The dialog is closed whatever the outcome; the UI handlers close it again when they
		// process the result.
		CustomProgressDialog.closeDialog(getActivity());
	}

	// 加载更多机构的课程
	public void loadmoreOrgClassList() {
		Map<String, Object> map = new HashMap<String, Object>();
		// Rows that came only from the constructor list leave this null, so a load-more before the
		// first refresh only hides the footer and stops loading.
		if (mbGetOrgClassList == null) {
			uiHandler.sendEmptyMessage(GONE);
			uiHandler.sendEmptyMessage(STOP);
		} else {
			// For example, with current page 2 and page count 3, page "3" is requested; after that
			// reply, 3 >= 3 hides the footer.
			if (mbGetOrgClassList.getOrgCodeList().getCurPage() >= mbGetOrgClassList
					.getOrgCodeList().getPageCount()) {
				uiHandler.sendEmptyMessage(GONE);
				uiHandler.sendEmptyMessage(STOP);
			} else {
				map.put("CeinID", CeinID);// 登录CeinID
				map.put("pwd", pwd);// 登录密码
				map.put("page", String.valueOf(mbGetOrgClassList.getOrgCodeList().getCurPage() + 1));
				map.put("pageSize", "10");
				map.put("key", key);// 系统识别码
				try {
					CustomProgressDialog.createDialog(getActivity());
					String soapObject = HttpUtils.post_CeinID(
							"mbGetOrgClassList", "", map, orgCeinID);
					JSONObject jsObj = new JSONObject(soapObject);
					// Overwrites the stored response, so the next load-more counts from the page
					// just received.
					mbGetOrgClassList = new MbGetOrgClassList(jsObj);

					if (mbGetOrgClassList.getHeader().getOperTag() == 0) {
						uiHandler.sendEmptyMessage(LOAD_MORE_Finish);
					} else {
						Message message = new Message();
						message.obj = mbGetOrgClassList.getHeader()
								.getOperDesc();
						message.what = Toast_info;
						uiHandler.sendMessage(message);
						uiHandler.sendEmptyMessage(STOP);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Message message = new Message();
					message.obj = "获取数据失败！";
					message.what = Toast_info;
					uiHandler.sendMessage(message);
				}
				CustomProgressDialog.closeDialog(getActivity());
			}
		}
	}

	/**
	 * Rebuilds list1 and imgList from the current class list, one map per class, with "url" for
	 * the image and "classCode" for selection.
	 */
	public void setAdapter() {
		list1.clear();
		imgList.clear();
		bitmapList.clear();
		for (int i = 0; i < Infolist.size(); i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("classCode", Infolist.get(i).getClassCode());
			map.put("orgCeinID", Infolist.get(i).getOrgCeinID());
			map.put("className", Infolist.get(i).getClassName());
			map.put("proCode", Infolist.get(i).getProCode());
			map.put("sTime", Infolist.get(i).getsTime());
			map.put("eTime", Infolist.get(i).geteTime());
			map.put("expiry_date", Infolist.get(i).getExpiry_date());
			map.put("begin_date", Infolist.get(i).getBegin_date());
			map.put("people", Infolist.get(i).getPeople());
			map.put("money", Infolist.get(i).getMoney());
			map.put("desc", Infolist.get(i).getDesc());
			map.put("is_signups", Infolist.get(i).getIs_signups());
			map.put("classTimes", Infolist.get(i).getClassTimes());
			map.put("signupStatus", Infolist.get(i).getSignupStatus());
			map.put("url", Infolist.get(i).getClassImage());
			map.put("key", key);
			list1.add(map);
			imgList.add(Infolist.get(i).getClassImage());
		}
		// Asks the UI thread to rebuild and attach the adapter over the new rows.
		uiHandler.sendEmptyMessage(ReFresh_Finish);
	}

	// 机构的课程
	public void LoadMore() {
		// Reads the paging state from the response that was just fetched, so this must run after
		// mbGetOrgClassList has been replaced.
		if (mbGetOrgClassList.getOrgCodeList().getCurPage() >= mbGetOrgClassList
				.getOrgCodeList().getPageCount()) {
			myXListView.setGONE();
		} else {
			myXListView.setVisible();
		}
		// Appends rather than clearing, so 10 existing rows plus a 10-class page give 20 rows.
		for (int i = 0; i < Infolist.size(); i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("classCode", Infolist.get(i).getClassCode());
			map.put("orgCeinID", Infolist.get(i).getOrgCeinID());
			map.put("className", Infolist.get(i).getClassName());
			map.put("proCode", Infolist.get(i).getProCode());
			map.put("sTime", Infolist.get(i).getsTime());
			map.put("eTime", Infolist.get(i).geteTime());
			map.put("expiry_date", Infolist.get(i).getExpiry_date());
			map.put("begin_date", Infolist.get(i).getBegin_date());
			map.put("people", Infolist.get(i).getPeople());
			map.put("money", Infolist.get(i).getMoney());
			map.put("desc", Infolist.get(i).getDesc());
			map.put("is_signups", Infolist.get(i).getIs_signups());
			map.put("classTimes", Infolist.get(i).getClassTimes());
			map.put("signupStatus", Infolist.get(i).getSignupStatus());
			map.put("key", key);
			map.put("url", Infolist.get(i).getClassImage());
			list1.add(map);
			imgList.add(Infolist.get(i).getClassImage());
		}
		uiHandler.sendEmptyMessage(ReFresh_Finish);
	}

	/**
	 * Receiver for a selected class's map, holding keys such as "classcode", "orgCeinID" and
	 * "signupStatus" as built by the click handlers.
	 */
	public interface Course_Callbacks {
		public void onItemSelected_myRegistration(Map<String, String> map);
	}

}
