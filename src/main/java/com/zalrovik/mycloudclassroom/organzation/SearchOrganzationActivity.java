/*
 * Shows a searchable, filterable list of organizations loaded from the server, with a map mode
 * that plots them as markers. All network requests run on a background HandlerThread: MyHandler
 * takes request codes, calls the matching fetch method, stores the parsed response in a field and
 * posts a completion code to uiHandler. uiHandler then rebuilds the rows, adapters, labels or
 * markers on the UI thread. The filters (area, profession type, sort order, keyword and nearby
 * position) live in fields that every list request reads. A broadcast receiver reacts to city
 * changes, location fixes and switch-city requests. Init must run before setHideView, and init()
 * before onResume, because the later steps use views the earlier ones look up.
 */
package com.zalrovik.mycloudclassroom.organzation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.FragmentChangeActivity;
import com.zalrovik.mycloudclassroom.MyApplication;
import com.zalrovik.mycloudclassroom.tools.ShowAndHideKeyBoard;
import com.zalrovik.mycloudclassroom.view.CustomProgressDialog;
import com.zalrovik.mycloudclassroom.xlistview.XListView;
import com.zalrovik.mycourse.zqb.zqb_Util;
import com.telmevia.classcloud.vo.Area;
import com.telmevia.classcloud.vo.AreaPosition;
import com.telmevia.classcloud.vo.CeinProList;
import com.telmevia.classcloud.vo.MbGetOrgCodeList;
import com.telmevia.classcloud.vo.MbGetProTypeList;
import com.telmevia.classcloud.vo.MbPublicGetArea;
import com.telmevia.classcloud.vo.OrgCell;
import com.telmevia.cloudclass.utils.HttpUtils;
import com.telmevia.cloudclass.utils.LoadImg;
import com.telmevia.cloudclass.utils.RotateAnimation;
import com.telmevia.cloudclass.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own pull-refresh listener and the click handler for the filter bar, city,
 * map toggle, GPS refresh and close areas. The message codes below are split between two handlers.
 * MyHandler handles the request codes 100, 102, 103, 300, 400, 602 and 700; uiHandler handles the
 * rest. The values are kept distinct so no code means two things.
 */
public class SearchOrganzationActivity extends Fragment implements
		XListView.IXListViewListener, View.OnClickListener,
		RotateAnimation.InterpolatedTimeListener {
	/**
	 * 刷新
	 */
	public static final int ReFresh = 100;
	/**
	 * 机构列表刷新完成
	 */
	public static final int ReFreshList_Finish = 101;
	/**
	 * 刷新列表
	 */
	public static final int ReFreshList = 102;

	/**
	 * 加载更多
	 */
	public static final int LOAD_MORE = 103;
	/**
	 * 刷新完成
	 */
	public static final int ReFresh_Finish = 104;
	/**
	 * 停止刷新和加载
	 */
	public static final int STOP = 105;

	/**
	 * 加载完成
	 */
	public static final int LOAD_FINISH = 106;
	/**
	 * 可见
	 */
	public static final int VISIBLE = 201;
	/**
	 * 隐藏
	 */
	public static final int GONE = 109;

	/**
	 * 加载更多完成
	 */
	public static final int LOAD_MORE_Finish = 110;

	/**
	 * 刷新分类
	 */
	public static final int ReFreshType = 300;

	/**
	 * 刷新分类完成
	 */
	public static final int ReFreshType_Finish = 301;

	/**
	 * 刷新区域信息
	 */
	public static final int MbPublicGetArea_info = 400;
	/**
	 * 区域信息获取完成
	 */
	public static final int MbPublicGetArea_finish = 401;

	/**
	 * 提示信息
	 */
	public static final int Toast_info = 500;

	/**
	 * 地图模式显示机构列表
	 */
	public static final int ReFreshList_map = 602;

	/** 刷新列表完成 **/
	public static final int ReFreshList_Finish_map = 601;

	/**
	 * Request code for MyHandler: downloads the logo at mapurl into mHeaderBmp on the background
	 * thread.
	 */
	public static final int mapiconReFresh=700;
	
	/**
	 * Completion code for uiHandler: shows the info window for Mmarker again, now that mHeaderBmp
	 * holds the downloaded logo.
	 */
	public static final int mapicon_Finish=701;
	
	/**
	 * Title
	 */
	public RelativeLayout org_headlayout;

	/**
	 * 选择区域，分类，智能排序
	 */
	public LinearLayout products_RadioGroup;

	/**
	 * 箭头动画时长
	 */
	public final int ROTATE_ANIM_DURATION = 180;

	/**
	 * Container that the map/list toggle rotates; its half width and half height are the pivot
	 * passed to the RotateAnimation in onClick.
	 */
	public RelativeLayout org_contentlayout;

	public RelativeLayout org_layout;
	/**
	 * 箭头
	 */
	public ImageView organization_near_arrow, organization_vocation_arrow,
			organization_score_arrow;
	/**
	 * 箭头向上旋转
	 */
	public Animation mRotateUpAnim;

	/**
	 * 箭头向下旋转
	 */
	public Animation mRotateDownAnim;

	/**
	 * 回调
	 */
	public Organzation_Callbacks organzation_Callbacks;

	/**
	 * Background thread whose looper backs myHandler, so every HttpUtils.post call runs off the UI
	 * thread. It is quit before being replaced in onCreateView and again in onDestroy.
	 */
	public HandlerThread handlerThread;

	/**
	 * Root view inflated in onCreateView; init() looks up the search bar views from it.
	 */
	public View contextView;
	/**
	 * 机构列表数据
	 */
	public List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * 机构列表图片
	 */
	public List<String> imgList = new ArrayList<String>();
	/**
	 * 机构适配器
	 */
	public BaseAdapter adapter;

	/**
	 * Entry point for all request codes. Messages run one at a time, in the order sent, on
	 * handlerThread. So sending MbPublicGetArea_info before ReFreshList finishes the area request
	 * before the list request starts.
	 */
	public MyHandler myHandler;

	/**
	 * Application context; the broadcast receiver is registered on it, and onDestroy must
	 * unregister on the same context.
	 */
	public Context mContext;

	/**
	 * Parent of the list; the empty-state view is added here so setEmptyView can show it in the
	 * list's place.
	 */
	public ViewGroup viewGroup;
	/**
	 * 加载显示
	 */
	public LinearLayout layout_empty_viewInfo;
	/**
	 * 加载显示文本
	 */
	public TextView textView_empty_viewInfoText;
	/**
	 * 提示框
	 */
	public CustomProgressDialog mProgressDialog;
	/** 请求方式 **/
	public HttpUtils httpUtils;
	/** 城市机构 **/
	public LinearLayout organization_city;
	/** 城市机构名字 **/
	public TextView organization_cityname;
	/** 智能排序 **/
	public LinearLayout organization_score;
	/** 区域 **/
	public LinearLayout organization_near;
	/** 课程分类 **/
	public LinearLayout organization_vocation;
	/** 智能排序字段 **/
	public TextView organization_score_text;
	/** 区域名字 **/
	public TextView organization_near_text;
	/** 课程分类名字 **/
	public TextView organization_vocation_text;
	/** 区域图片 **/
	public ImageView organization_near_img;
	/** 课程分类图片 **/
	public ImageView organization_vocation_img;
	/** 智能排序图片 **/
	public ImageView organization_score_img;

	/** 左边listview **/
	public ListView products_left_listview;
	/** 右边listview **/
	public ListView products_right_listview;

	/** 列表 **/
	public XListView mXListView;

	/** 箭头图片 **/
	public ImageView GPS_refresh;
	/** GPS位置 **/
	public TextView GPS_location;
	/** 最外层 **/
	public LinearLayout products_layout;
	/** 完成 **/
	public LinearLayout products_btrabslate;

	/**
	 * Row with the location text and the GPS refresh button; hidden in map mode and by init().
	 */
	public LinearLayout GPS_layout;
	/** 地图按钮 **/
	public Button ditu;
	/** 右边的适配器 **/
	public myrightlistadapter rightListAdapter;
	/** 左边的适配器 **/
	public myleftlistadapter leftListAdapter;

	/** 搜索标题栏 **/
	public View searchorg_headlayout;
	/** 按钮点击的 **/
	public LinearLayout products_content1;
	/** 点击后时的内容 **/
	public View orderView;

	/** 底部栏 **/
	public View products_bottom_t;
	/** 智能排序 **/
	TextView score_teaching, score_registration, score_comprehensive,
			score_near;

	/**
	 * Static flag set by updateCity and cleared by the dialog's cancel button and by onResume.
	 * While it is true, the next onResume resets the area label to 全城 and reloads areas and list.
	 * Being static, it is shared by every instance of this fragment.
	 */
	public static boolean isScity_sccess = false;

	/**
	 * Builds the organization list adapter and downloads bitmaps for it.
	 */
	public zqb_Util zUtil;

	/**
	 * Code of the chosen sub-area; "-1" stands for the whole city (全城), and every city change
	 * resets to it.
	 */
	public static String areaCode_P = "-1";
	/**
	 * Province name that the area and list requests filter by; comes from saved preferences or the
	 * first location fix.
	 */
	public static String provinceName_p = "";
	/**
	 * City name used with provinceName_p in setareaCodeObject and in the area request.
	 */
	public static String cityName_p = "";
	/**
	 * Display name of the chosen sub-area, written into areaCode together with areaCode_P.
	 */
	public static String areaName_p = "全城";

	/**
	 * Province code read from preferences key "provCode"; sent with area requests.
	 */
	public static String provCode = "";
	/**
	 * Province from the location fix, copied on the first location broadcast and empty before it.
	 * mbPublicGetArea uses its emptiness to tell whether a fix has arrived, and updateCity copies
	 * it into provinceName_p.
	 */
	public static String provinceName_D = "";
	/**
	 * City from the location fix; shown and saved by updateCity and passed to the host when the
	 * city label is tapped.
	 */
	public static String cityName_D = "";
	public static String areaName_D = "";

	/** 所属区域 **/
	public static String areaCode = "";
	/** 专业类别 **/
	public static String proCode = "0";
	/** 附近机构 **/
	public static String nearOrg = "";
	/**
	 * Sort key sent with every list request; the sort panel sets it to "score", "distance", "sale"
	 * or "signup".
	 */
	public static String order = "score";

	/**
	 * Bitmaps handed to the list adapter; cleared whenever setAdapter rebuilds the rows.
	 */
	public List<Bitmap> bitmapList = new ArrayList<Bitmap>();

	/**
	 * Last parsed type response. It is assigned before its status is checked, so it is non-null
	 * after any parsed reply. onResume and the type button request types again while it is null.
	 */
	public MbGetProTypeList mbGetProTypeList;
	/**
	 * Last parsed area response; the area button requests areas while it is null and otherwise
	 * opens the panel at once.
	 */
	public MbPublicGetArea mbPublicGetArea;

	/**
	 * Holds only the most recently fetched page, not the whole list. Load-more reads its curPage
	 * and pageCount to choose the next page, then replaces it with that page. The accumulated rows
	 * live in list.
	 */
	public MbGetOrgCodeList mbGetOrgCodeList;

	/**
	 * Map-mode response (ismap "1", up to 30 organizations); initOverlay builds the markers from
	 * it.
	 */
	public MbGetOrgCodeList mbGetOrgCodeList_map;

	/**
	 * Profession types taken from mbGetProTypeList when ReFreshType_Finish arrives; they fill the
	 * left column when Navigation_position is 1.
	 */
	public ArrayList<CeinProList> ceinProLists;

	public LoadImg util = new LoadImg(getActivity());
	/**
	 * Area groups from the area response, shown in the left column in area mode. onClick may
	 * remove a group whose name contains 附近 before the panel opens.
	 */
	public List<Area> areas = new ArrayList<Area>();
	/**
	 * Sub-areas of the selected group, shown in the right column; replaced when a left row is
	 * tapped or new areas arrive.
	 */
	public List<AreaPosition> areaPositions = new ArrayList<AreaPosition>();

	/**
	 * Selects what the shared left and right adapters show. -1 means no panel (initial load or
	 * after a city change), 0 the area panel, 1 the type panel and 2 the sort panel. getCount,
	 * getView and the name lookups all branch on it.
	 */
	public int Navigation_position = -1;
	/**
	 * Screen width and height in pixels, read from the display metrics in onCreateView.
	 */
	public int width = 0;
	public int height = 0;
	/**
	 * Preferences file "Login"; holds city, provCode, provName and isLocationCity for the chosen
	 * city.
	 */
	public SharedPreferences settings;

	/**
	 * Index into areas of the highlighted left row in area mode; reset to 0 whenever new areas
	 * arrive.
	 */
	public int near_currPosition = 0;
	/**
	 * Index into ceinProLists of the chosen type; used by getProcode and AreaName when the label
	 * is set.
	 */
	public int zyType_currPositon = 0;

	/**
	 * Open state of each dropdown. Each filter button sets its own flag and clears the other two,
	 * and a right-list pick clears all three.
	 */
	public boolean near_isopen = false;
	public boolean zyType_isopen = false;
	public boolean score_isopen = false;

	// 添加覆盖物
	public BitmapDescriptor bdA = BitmapDescriptorFactory
			.fromResource(R.drawable.icon_gcoding);
	/**
	 * bdA marks the organization nearest to the user and bdB marks every other one; onDestroy
	 * recycles both.
	 */
	public BitmapDescriptor bdB = BitmapDescriptorFactory
			.fromResource(R.drawable.location_icon);

	/**
	 * Latitude of the last fix, copied from the application on each location broadcast; 0 until
	 * then, and setIsdistance treats 0 as no fix.
	 */
	public double latitude;

	/**
	 * Longitude paired with latitude; same source and the same zero meaning.
	 */
	public double lontitude;

	/**
	 * Set to true in onResume. While true, closing a panel keeps the host's bar hidden, and the
	 * location handler skips the switch-city prompt.
	 */
	public boolean isSearch = true;

	/**
	 * Only the first location broadcast sets nearOrg and the city fields and triggers reloads;
	 * this flag is cleared after it.
	 */
	public boolean iscast_frist = true;

	/**
	 * Passed to the list adapter when it is built, so rows built afterwards show or hide
	 * distances. Set by a good fix or by choosing the located city; cleared by a manual city
	 * change or a failed fix.
	 */
	public boolean isShow_distence = false;

	/**
	 * Set once a fix with a non-empty province has arrived; the area button uses it to decide
	 * whether 附近 groups stay.
	 */
	public boolean islocationseccess = false;

	/**
	 * Logo URL of the last tapped marker; setpopWindow writes it and the background mapiconReFresh
	 * job reads it.
	 */
	public String mapurl="";
	
	/**
	 * Rebuilds all markers from mbGetOrgCodeList_map; the view argument is not read, so callers
	 * pass null.
	 */
	public void resetOverlay(View view) {
		clearOverlay(null);
		initOverlay();
	}

	/**
	 * 清除所有Overlay
	 */
	public void clearOverlay(View view) {
		// Removes every overlay that initOverlay added before new markers are drawn.
		mBaiduMap.clear();
	}

	/**
	 * 定义地图
	 */
	public MapView mapView;

	/**
	 * Map controller from mapView; markers, projections and info windows all go through it.
	 */
	public BaiduMap mBaiduMap;

	/**
	 * Container that Init adds the MapView to; visible only while isMap is true after the toggle
	 * animation.
	 */
	public LinearLayout map_layout;

	/**
	 * Handler created without a looper argument, so it binds to the looper of the thread that
	 * constructs the fragment. Every UI change requested by MyHandler arrives here.
	 */
	public Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case STOP:
				// Ends both the pull-refresh and the load-more spinners.
				mXListView.stopRefresh();
				mXListView.stopLoadMore();
				break;

			case ReFresh_Finish:
				// Hides the load-more footer once the last page is reached; for example curPage 3,
				// pageCount 3 gives GONE, and curPage 2, pageCount 3 gives VISIBLE. The footer
				// change is posted, so it runs after this case returns.
				if (mbGetOrgCodeList.getOrgCodeList().getCurPage() >= mbGetOrgCodeList
						.getOrgCodeList().getPageCount()) {
					uiHandler.sendEmptyMessage(GONE);
				} else {
					uiHandler.sendEmptyMessage(VISIBLE);
				}
				// Shows rows that LoadMore appended or that setAdapter rebuilt.
				adapter.notifyDataSetChanged();
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				break;

			case ReFreshList_Finish:
				// setAdapter first replaces list with page 1 and queues ReFresh_Finish. That
				// queued message runs after this case, and its pageCount check decides the final
				// footer state.
				setAdapter();

				// A new adapter is built on each full refresh, so it picks up the current
				// isShow_distence.
				adapter = zUtil.getOrganzationAdapter(list, getActivity(),
						bitmapList, organzation_Callbacks, isShow_distence);

				mXListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				// Footer hidden while curPage is at least totalCount; for example curPage 1,
				// totalCount 1 hides it, and curPage 1, totalCount 25 shows it.
				if (mbGetOrgCodeList.getOrgCodeList().getCurPage() >= mbGetOrgCodeList
						.getOrgCodeList().getTotalCount()) {

					mXListView.setGONE();
				} else {

					mXListView.setVisible();
				}
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				break;

			case VISIBLE:
				mXListView.setVisible();
				break;

			case GONE:

				mXListView.setGONE();
				break;

			case LOAD_FINISH:

				adapter = zUtil.getOrganzationAdapter(list, getActivity(),
						bitmapList, organzation_Callbacks, isShow_distence);

				adapter.notifyDataSetChanged();
				mXListView.stopLoadMore();
				break;
			// Appends the new page's rows to list through LoadMore, then stops both spinners.
			case LOAD_MORE_Finish:
				LoadMore();
				mXListView.stopRefresh();
				mXListView.stopLoadMore();
				break;

			case ReFreshType_Finish:
				// The cast assumes getCeinProLists returns an ArrayList.
				ceinProLists = (ArrayList<CeinProList>) mbGetProTypeList
						.getCeinProLists();
				// An empty or null type list leaves the label as it is; otherwise the first type's
				// name becomes the label.
				if (ceinProLists != null && ceinProLists.size() != 0) {

					String nearname = ceinProLists.get(0).getProName();

					organization_vocation_text.setText(nearname);
				}
				// -1 means the types were loaded at start-up, so the adapters are only refreshed.
				// Otherwise a panel button triggered the load, and the panel opens now; showWindow
				// does not read its view argument.
				if (Navigation_position == -1) {
					leftListAdapter.notifyDataSetChanged();
					rightListAdapter.notifyDataSetChanged();
				} else {
					showWindow(organization_near, true);
				}
				break;
			case MbPublicGetArea_finish:
				// Replaces the groups. The label line assumes the first group has at least one
				// sub-area.
				areas = mbPublicGetArea.getAreas();

				if (areas != null && areas.size() != 0) {
					String nearname = areas.get(0).getAreaPositions().get(0)
							.getAreaName();
					organization_near_text.setText(nearname);
				}
				// Selects the first group again; the right column then shows its sub-areas, or an
				// empty list when there are no groups.
				setNear_currPosition(0);

				areaPositions = (areas != null && areas.size() != 0) ? leftListAdapter
						.getAreaPositions(getNear_currPosition()) : new ArrayList<AreaPosition>();

				// Scrolls both columns back to the top for the new data.
				products_left_listview.setSelection(0);
				products_right_listview.setSelection(0);

				// With no panel, the adapters are refreshed. With the area panel open, it is
				// redrawn. Otherwise new adapters are built, and they are attached to the list
				// views the next time showWindow opens.
				if (Navigation_position == -1) {
					leftListAdapter.notifyDataSetChanged();
					rightListAdapter.notifyDataSetChanged();
				} else if (near_isopen) {
					showWindow(organization_near, true);
				} else {
					leftListAdapter = new myleftlistadapter();

					rightListAdapter = new myrightlistadapter();
					leftListAdapter.notifyDataSetChanged();
					rightListAdapter.notifyDataSetChanged();
				}


				break;

			case Toast_info:
				// Shows the text in obj, stops both spinners and hides the footer; used for server
				// errors and exceptions alike.
				String Toast_info = (String) msg.obj;
				Toast.makeText(getActivity(), Toast_info, Toast.LENGTH_SHORT)
						.show();
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				mXListView.setGONE();
				break;

			case ReFreshList_Finish_map:

				// Map data has arrived, so the markers are redrawn from it.
				resetOverlay(null);

				break;

			case mapicon_Finish:
				// The logo download for the tapped marker is done, so its window is rebuilt with
				// mHeaderBmp.
				setpopWindow(Mmarker);
				break;
				

			default:
				break;
			}
		};
	};

	/**
	 * 显示警告框
	 */
	public static Dialog updateDialog;

	/**
	 * Shows the prompt to switch to the located city. An existing dialog that is not showing is
	 * shown again. In every other case, including one already on screen, a new dialog is inflated,
	 * stored in the static field and shown.
	 */
	public void showHintDialog() {
		if (updateDialog != null && !updateDialog.isShowing()) {

			updateDialog.show();

		} else {

			updateDialog = new Dialog(getActivity());
			LinearLayout layout = (LinearLayout) LayoutInflater.from(
					getActivity()).inflate(R.layout.more_hint_dialog, null);
			Button ok = (Button) layout.findViewById(R.id.ok);
			TextView dialog_content = (TextView) layout
					.findViewById(R.id.dialog_content);
			dialog_content
					.setText("是否切换到定位的城市");

			Button cancel = (Button) layout.findViewById(R.id.cancel);

			updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

			updateDialog.setContentView(layout);

			if (!updateDialog.isShowing()) {
				updateDialog.show();
			}
			// OK applies the located city through updateCity.
			ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					updateCity();

				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancel hides the dialog and clears isScity_sccess so the next onResume does
					// not reload.
					updateDialog.dismiss();
					isScity_sccess = false;
				}
			});
		}
	}

	/**
	 * Switches the filters to the located city, but only when a fix supplied a province. It copies
	 * the located names into the filter fields, resets the area to the whole city and saves the
	 * choice to preferences. It then queues the area request before the list request, and the
	 * single background thread runs them in that order.
	 */
	public void updateCity() {
		if (provinceName_D != null && !provinceName_D.equals("")) {
			isShow_distence = true;
			organization_cityname.setText(cityName_D);
			provinceName_p = provinceName_D;
			cityName_p = cityName_D;
			areaCode_P = "-1";
			areaName_p = "全城";
			areaCode = setareaCodeObject(areaCode_P, provinceName_p,
					cityName_p, areaName_p);

		}
		// Set even when there is no located province, so the next onResume still reloads areas and
		// list.
		isScity_sccess = true;
		if (provinceName_D != null && !provinceName_D.equals("")) {
			SharedPreferences.Editor editor1 = settings.edit();
			editor1.putString("city", cityName_D);
			// provCode is saved empty, since the fix supplies only names.
			editor1.putString("provCode", "");
			editor1.putString("provName", provinceName_D);
			editor1.putBoolean("isLocationCity", true);
			editor1.commit();
			isLocationCity = true;
		}
		myHandler.sendEmptyMessage(MbPublicGetArea_info);
		myHandler.sendEmptyMessage(ReFreshList);
	}

	/**
	 * Looks up the views, creates the MapView in code with scale and zoom controls off, attaches
	 * the marker tap listener, builds the arrow animations and the two column adapters, and takes
	 * the application's location client. setHideView and every handler message depend on the
	 * fields set here.
	 */
	public void Init(View v) {
		FragmentChangeActivity.setvisibility(View.VISIBLE);

		ditu = (Button) v.findViewById(R.id.ditu);

		products_layout = (LinearLayout) v.findViewById(R.id.products_layout);
		products_content = (LinearLayout) v.findViewById(R.id.products_content);
		products_content1 = (LinearLayout) v
				.findViewById(R.id.products_content1);
		products_btrabslate = (LinearLayout) v
				.findViewById(R.id.products_btrabslate);

		organization_near = (LinearLayout) v
				.findViewById(R.id.organization_near);

		organization_vocation = (LinearLayout) v
				.findViewById(R.id.organization_vocation);

		organization_score = (LinearLayout) v
				.findViewById(R.id.organization_score);

		products_RadioGroup = (LinearLayout) v
				.findViewById(R.id.products_RadioGroup);

		GPS_layout = (LinearLayout) v.findViewById(R.id.GPS_layout);

		org_contentlayout = (RelativeLayout) v
				.findViewById(R.id.org_contentlayout_re);

		org_layout = (RelativeLayout) v.findViewById(R.id.org_layout__re);

		map_layout = (LinearLayout) v.findViewById(R.id.org_bmapView);

		searchorg_headlayout = (View) v.findViewById(R.id.searchorg_headlayout);

		org_headlayout = (RelativeLayout) v.findViewById(R.id.org_headlayout);

		products_bottom_t = (View) v.findViewById(R.id.products_bottom_t);

		BaiduMapOptions mapOptions = new BaiduMapOptions();
		// 关闭比例尺
		mapOptions.scaleControlEnabled(false);
		// 关闭放大缩小
		mapOptions.zoomControlsEnabled(false);
		mapView = new MapView(getActivity(), mapOptions);

		map_layout.addView(mapView);
		mBaiduMap = mapView.getMap();

		// A tap shows the window at once with whatever mHeaderBmp holds, then asks the background
		// thread for this marker's logo. Mmarker is assigned on the UI thread before the
		// mapicon_Finish reply can be handled there. Returning true consumes the tap.
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				setpopWindow(marker);
				myHandler.sendEmptyMessage(mapiconReFresh);
				Mmarker=marker;
				return true;
			}
		});

		// 地图状态改变事件监听
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {
			@Override
			public void onMapStatusChangeStart(MapStatus mapStatus) {

			}

			@Override
			public void onMapStatusChangeFinish(MapStatus mapStatus) {

			}

			@Override
			public void onMapStatusChange(MapStatus mapStatus) {

			}
		});

		mXListView = (XListView) v.findViewById(R.id.products_xlistview);

		organization_city = (LinearLayout) v
				.findViewById(R.id.organization_city);
		organization_cityname = (TextView) v
				.findViewById(R.id.organization_city_name);
		organization_score_text = (TextView) v
				.findViewById(R.id.organization_score_text);
		organization_near_text = (TextView) v
				.findViewById(R.id.organization_near_text);
		organization_vocation_text = (TextView) v
				.findViewById(R.id.organization_vocation_text);

		organization_near_img = (ImageView) v
				.findViewById(R.id.organization_near_img);
		organization_vocation_img = (ImageView) v
				.findViewById(R.id.organization_vocation_img);
		organization_score_img = (ImageView) v
				.findViewById(R.id.organization_score_img);

		GPS_refresh = (ImageView) v.findViewById(R.id.GPS_refresh);
		GPS_location = (TextView) v.findViewById(R.id.GPS_location);

		organization_near_arrow = (ImageView) v
				.findViewById(R.id.organization_near_arrow);
		organization_vocation_arrow = (ImageView) v
				.findViewById(R.id.organization_vocation_arrow);
		organization_score_arrow = (ImageView) v
				.findViewById(R.id.organization_score_arrow);

		mainshopcar = (ImageView) v.findViewById(R.id.mainshopcar);

		// Rotates an arrow 0 to -180 degrees about its centre; fillAfter keeps it flipped after
		// the 180 ms run. The down animation reverses it.
		mRotateUpAnim = new android.view.animation.RotateAnimation(0.0f, -180.0f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateUpAnim.setDuration(ROTATE_ANIM_DURATION);
		mRotateUpAnim.setFillAfter(true);

		mRotateDownAnim = new android.view.animation.RotateAnimation(-180.0f, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateDownAnim.setDuration(ROTATE_ANIM_DURATION);
		mRotateDownAnim.setFillAfter(true);

		GPS_progressbar = (ProgressBar) v.findViewById(R.id.GPS_progressbar);
		GPS_progressbar.setVisibility(View.VISIBLE);
		GPS_refresh.setVisibility(View.GONE);

		// The static createDialog shows the loading dialog; each fetch method closes it through
		// closeDialog when it finishes.
		mProgressDialog = new CustomProgressDialog(getActivity());
		mProgressDialog.setCancelable(true);
		CustomProgressDialog.createDialog(getActivity());

		leftListAdapter = new myleftlistadapter();
		rightListAdapter = new myrightlistadapter();
		// The location client belongs to the application, so starting or stopping it here affects
		// that shared client.
		mLocationClient = ((MyApplication) getActivity().getApplication()).mLocationClient;
		// Spinner and refresh button end up swapped back, so the refresh button is visible once
		// Init returns.
		GPS_progressbar.setVisibility(View.GONE);
		GPS_refresh.setVisibility(View.VISIBLE);
	}

	public LocationClient mLocationClient;

	/**
	 * Configures high-accuracy mode, bd09ll coordinates, a 10000 ms scan interval and address
	 * lookup, then starts the client. Called from onCreateView and the GPS refresh button; each
	 * fix arrives later as a location broadcast.
	 */
	public void InitLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		int span = 10000;
		option.setScanSpan(span);// 设置发起定位请求的间隔时间为10000ms
		option.setIsNeedAddress(true);
		mLocationClient.setLocOption(option);
		mLocationClient.start();

	}

	/**
	 * Inflates the sort panel into products_content1 and the two-column area/type panel into
	 * products_content. Both sit inside products_layout, so showing one panel means hiding the
	 * other child. Must run after Init, which sets both containers.
	 */
	public void setHideView() {
		orderView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
				R.layout.organization_score_layout, null);

		score_comprehensive = (TextView) orderView
				.findViewById(R.id.score_Comprehensive);
		score_near = (TextView) orderView.findViewById(R.id.score_near);
		score_teaching = (TextView) orderView.findViewById(R.id.score_teaching);
		score_registration = (TextView) orderView
				.findViewById(R.id.score_registration);

		products_content1.addView(orderView);

		products_list_content = (LinearLayout) LayoutInflater.from(
				getActivity()).inflate(R.layout.pop_courselayout, null);

		products_right_listview = (ListView) products_list_content
				.findViewById(R.id.products_right_listview);
		products_left_listview = (ListView) products_list_content
				.findViewById(R.id.products_left_listview);
		products_img = (ImageView) products_list_content
				.findViewById(R.id.products_img);
		products_content.addView(products_list_content);
	}

	/** 排序布局 **/
	public void showOrderWindow(View view, boolean isopen) {
		// In map mode the filter bar is hidden and the done button shown. In list mode the filter
		// bar stays and the done button appears outside search mode. The same branch appears in
		// showWindow.
		if (isMap) {
			FragmentChangeActivity.setvisibility(View.GONE);
			products_btrabslate.setVisibility(View.VISIBLE);
			products_RadioGroup.setVisibility(View.GONE);
			mainshopcar.setVisibility(View.GONE);

		} else {
			if (isSearch) {
				FragmentChangeActivity.setvisibility(View.GONE);
				mainshopcar.setVisibility(View.GONE);

			} else {
				FragmentChangeActivity.setvisibility(View.VISIBLE);
				products_btrabslate.setVisibility(View.VISIBLE);
			}
			products_RadioGroup.setVisibility(View.VISIBLE);
		}
		// Sort and category panels share products_layout, so the sort child is shown and the
		// category child hidden.
		products_content1.setVisibility(View.VISIBLE);
		products_content.setVisibility(View.GONE);

		// Opening slides the panel in with bottom_in and hides the empty view so it does not show
		// through. Closing hides the panel and brings the empty view back.
		if (isopen) {
			products_layout.setVisibility(View.VISIBLE);
			FragmentChangeActivity.setvisibility(View.GONE);
			layout_empty_viewInfo.setVisibility(View.GONE);
			Animation animation2 = AnimationUtils.loadAnimation(getActivity(),
					R.anim.bottom_in);
			orderView.startAnimation(animation2);
		} else {
			products_layout.setVisibility(View.GONE);
			layout_empty_viewInfo.setVisibility(View.VISIBLE);
			layout_empty_viewInfo.setVisibility(View.VISIBLE);
		}

		// The listeners are set again on each call; all four options go to myOnClickListener,
		// which sets order.
		score_comprehensive.setOnClickListener(myOnClickListener);
		score_near.setOnClickListener(myOnClickListener);
		score_teaching.setOnClickListener(myOnClickListener);
		score_registration.setOnClickListener(myOnClickListener);

	}

	/** 分类里面的内容 **/
	public LinearLayout products_content;

	/**
	 * Two-column list layout inflated in setHideView; it holds both ListViews and the close area.
	 */
	public View products_list_content;

	/**
	 * Tap target inside the category panel that closes it without choosing anything.
	 */
	public ImageView products_img;

	/** 分类，地区排序layout **/
	public void showWindow(View view, boolean isopen) {

		// Category panel: the sort child is hidden and the two-column child shown inside
		// products_layout.
		products_content1.setVisibility(View.GONE);
		products_content.setVisibility(View.VISIBLE);

		if (isMap) {
			FragmentChangeActivity.setvisibility(View.GONE);
			products_btrabslate.setVisibility(View.VISIBLE);
			products_RadioGroup.setVisibility(View.GONE);
			mainshopcar.setVisibility(View.GONE);

		} else {
			if (isSearch) {
				FragmentChangeActivity.setvisibility(View.GONE);
				mainshopcar.setVisibility(View.GONE);

			} else {
				FragmentChangeActivity.setvisibility(View.VISIBLE);
				products_btrabslate.setVisibility(View.VISIBLE);
			}
			products_RadioGroup.setVisibility(View.VISIBLE);
		}

		// On open, the current adapters are attached again and both columns scrolled to the top.
		// The item listeners are bound again too, so they always use the current adapters.
		if (isopen) {
			products_layout.setVisibility(View.VISIBLE);
			FragmentChangeActivity.setvisibility(View.GONE);
			layout_empty_viewInfo.setVisibility(View.GONE);
			leftListAdapter.notifyDataSetChanged();
			rightListAdapter.notifyDataSetChanged();

			Animation animation2 = AnimationUtils.loadAnimation(getActivity(),
					R.anim.bottom_in);
			products_layout.startAnimation(animation2);

			products_left_listview.setAdapter(leftListAdapter);
			products_right_listview.setAdapter(rightListAdapter);

			leftListAdapter.notifyDataSetChanged();
			rightListAdapter.notifyDataSetChanged();

			products_left_listview.setSelection(0);
			products_right_listview.setSelection(0);

			// In area mode a left tap only selects a group and refills the right column, with no
			// request. In type mode the left row is the final choice: it sets proCode and the
			// label, closes the panel and queues a list or map reload.
			products_left_listview
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View itemView, int position, long id) {

							leftListAdapter.notifyDataSetChanged();
							if (Navigation_position == 0) {

								setNear_currPosition(position);

								areaPositions = leftListAdapter
										.getAreaPositions(position);

								rightListAdapter.notifyDataSetChanged();

							} else if (Navigation_position == 1) {

								setZyType_currPositon(position);

								organization_vocation_text
										.setText(leftListAdapter
												.AreaName(getZyType_currPositon()));
								// proCode comes from ceinProLists at the chosen index; it is sent
								// with the next list request.
								proCode = leftListAdapter
										.getProcode(getZyType_currPositon());

								products_layout.setVisibility(View.GONE);

								if (isMap) {
									FragmentChangeActivity.setvisibility(View.GONE);
									myHandler.sendEmptyMessage(ReFreshList_map);
								} else {
									if (isSearch) {
										FragmentChangeActivity
												.setvisibility(View.GONE);
									} else {
										FragmentChangeActivity
												.setvisibility(View.VISIBLE);
									}
									myHandler.sendEmptyMessage(ReFreshList);
								}
							}
						}
					});

			// Right tap finishes an area choice: all arrows turn back, the highlights clear, the
			// open flags reset, and then nearOrg and the area filter are recomputed.
			products_right_listview
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View itemView, int position, long id) {

							organization_near_arrow
									.startAnimation(mRotateDownAnim);
							organization_vocation_arrow
									.startAnimation(mRotateDownAnim);
							organization_score_arrow
									.startAnimation(mRotateDownAnim);

							setnearBackgroud(false);
							setZyTypeBackgroud(false);
							setScoreBackgroud(false);
							zyType_isopen = false;
							score_isopen = false;
							near_isopen = false;

							// nearOrg's distance depends on whether the selected left group's name
							// contains 附近; setIsdistance holds the rule.
							setIsdistance(
									leftListAdapter.AreaName(near_currPosition),
									rightListAdapter.getCode(position));

							if (Navigation_position == 0) {
								organization_near_text.setText(rightListAdapter
										.getName(position));

								// For an ordinary group the sub-area code becomes the area filter.
								// For a 附近 group the area stays "-1" (whole city), and the code
								// only reaches the request through nearOrg's distance.
								if (!leftListAdapter.AreaName(near_currPosition)
										.contains("附近")) {

									areaCode_P = rightListAdapter
											.getCode(position);

									areaName_p = rightListAdapter
											.getName(position);

									areaCode = setareaCodeObject(areaCode_P,
											provinceName_p, cityName_p,
											areaName_p);

								} else {

									areaCode_P = rightListAdapter
											.getCode(position);

									areaName_p = rightListAdapter
											.getName(position);

									areaCode = setareaCodeObject("-1",
											provinceName_p, cityName_p,
											areaName_p);

								}

							} else {

								organization_vocation_text
										.setText(leftListAdapter
												.AreaName(getZyType_currPositon()));

								proCode = rightListAdapter.getItem(position);
							}

							// The panel closes before the reload is queued; map mode asks for map
							// data, list mode for page 1.
							products_layout.setVisibility(View.GONE);

							if (isMap) {
								FragmentChangeActivity.setvisibility(View.GONE);
								myHandler.sendEmptyMessage(ReFreshList_map);
							} else {
								if (isSearch) {
									FragmentChangeActivity
											.setvisibility(View.GONE);
								} else {
									FragmentChangeActivity
											.setvisibility(View.VISIBLE);
								}

								myHandler.sendEmptyMessage(ReFreshList);
							}

						}
					});

			// Closes the panel and resets the tab highlights without changing any filter or
			// sending a request.
			products_img.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					setnearBackgroud(false);
					setZyTypeBackgroud(false);
					setScoreBackgroud(false);
					products_layout.setVisibility(View.GONE);

					if (isMap) {
						FragmentChangeActivity.setvisibility(View.GONE);
							
					} else if (isSearch) {
						FragmentChangeActivity.setvisibility(View.GONE);
					} else {
						FragmentChangeActivity.setvisibility(View.VISIBLE);
					}

				}
			});
		} else {
			// Closing shows the empty view again and hides the panel.
			layout_empty_viewInfo.setVisibility(View.VISIBLE);
			products_layout.setVisibility(View.GONE);
		}

	}

	/**
	 * Builds nearOrg from the current coordinates. The distance field takes areaCode only when the
	 * group name contains 附近 and both coordinates are non-zero. For example, group 附近 with code
	 * "c1" at 39.9, 116.4 gives distance "c1"; the same group with latitude 0 gives "".
	 */
	public void setIsdistance(String areaNmae, String areaCode) {
		if (areaNmae.contains("附近")) {

			if (latitude != 0 && lontitude != 0) {
				nearOrg = setObject(latitude, lontitude, areaCode);
			} else {
				nearOrg = setObject(latitude, lontitude, "");
			}
		} else {
			nearOrg = setObject(latitude, lontitude, "");
		}
	}

	/**
	 * Reads the address text that the application stored from the last fix. Null, "a" and "null"
	 * count as failure; in that case the failure text is shown and distances are turned off.
	 */
	public void setLocation() {

		String location = ((MyApplication) getActivity().getApplication()).mLocationResult;
		if (location != null && !location.equals("a") && !location.equals("null")) {
			GPS_location.setText(location);
			isShow_distence = true;
		} else {
			GPS_location.setText("定位失败！");
			isShow_distence = false;
		}

	}

	/** 城市与定位广播接收 **/
	public BroadcastReceiver mBroadcastReceiver2 = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// City action: reloads the city the picker or updateCity saved, resets the area to 全城
			// and sets Navigation_position to -1. With -1, the area reply refreshes the adapters
			// without opening a panel. The area request is queued before the list or map request.
			if (intent.getAction().equals("android.intent.action.city")) {
				/** 选择的城市发生了变化 **/
				isotherCity = true;

				provCode = settings.getString("provCode", "");
				provinceName_p = settings.getString("provName", "");
				cityName_p = settings.getString("city", "");
				isLocationCity = settings.getBoolean("isLocationCity", false);
				organization_cityname.setText(cityName_p);
				Navigation_position = -1;
				areaCode_P = "-1";
				areaName_p = "全城";
				organization_near_text.setText("全城");

				areaCode = setareaCodeObject(areaCode_P, provinceName_p,
						cityName_p, areaName_p);
				myHandler.sendEmptyMessage(MbPublicGetArea_info);
				if (isMap) {
					myHandler.sendEmptyMessage(ReFreshList_map);
				} else {
					myHandler.sendEmptyMessage(ReFreshList);
				}
				// A manually chosen city turns row distances off.
				isShow_distence = false;

			} else if (intent.getAction().equals("android.intent.action.location")) {
				// Location action: each broadcast hides the spinner and updates the label and
				// coordinates; the block below runs only on the first one.
				GPS_progressbar.setVisibility(View.GONE);
				GPS_refresh.setVisibility(View.VISIBLE);

				setLocation();

				latitude = ((MyApplication) getActivity().getApplication()).latitude;
				lontitude = ((MyApplication) getActivity().getApplication()).lontitude;

				if (iscast_frist) {
					// First nearOrg carries coordinates with an empty distance, so the first list
					// request sends no nearby radius.
					nearOrg = setObject(latitude, lontitude, "");
					iscast_frist = false;

					// 获取的定位城市的名字
					provinceName_p = ((MyApplication) getActivity()
							.getApplication()).Province == null ? ""
							: ((MyApplication) getActivity().getApplication()).Province;
					cityName_p = ((MyApplication) getActivity()
							.getApplication()).city == null ? ""
							: ((MyApplication) getActivity().getApplication()).city;
					locationCity = cityName_p;

					provinceName_D = provinceName_p;
					cityName_D = cityName_p;

					// If the saved choice is the located city, the fix names are used. Otherwise
					// the saved city from preferences overwrites the fix-derived filter names,
					// while the *_D fields keep the fix.
					if (isLocationCity) {
						areaCode = setareaCodeObject(areaCode_P, provinceName_p,
								cityName_p, areaName_p);

						organization_cityname.setText(cityName_D);
					} else {
						provCode = settings.getString("provCode", "");
						provinceName_p = settings.getString("provName", "");
						cityName_p = settings.getString("city", "");
						isLocationCity = settings.getBoolean("isLocationCity",
								false);
						organization_cityname.setText(cityName_p);
						areaCode = setareaCodeObject(areaCode_P, provinceName_p,
								cityName_p, areaName_p);

					}

					// 定位到的省
					if (provinceName_D != null && !provinceName_D.equals("")) {
						// Checked once per fragment. If the shown city name is not contained in
						// the located province, the user is asked to switch. For example, province
						// 北京市 with label 北京市 gives no prompt, and label 上海市 sets isswitchcity.
						if (!islocationseccess) {
							islocationseccess=true;

							if (!provinceName_D.contains(organization_cityname
									.getText().toString()))
								isswitchcity = true;
						}
					}
					// The prompt flag is consumed here; the dialog is shown only outside search
					// mode.
					if (isswitchcity) {
						isswitchcity = false;
						if (!isSearch) {
							showHintDialog();
						}
					}

					myHandler.sendEmptyMessage(MbPublicGetArea_info); // the areas asked for before the fix were the default city's
					myHandler.sendEmptyMessage(ReFreshList);

				}
			} else if (intent.getAction().equals("android.intent.action.switchcity")) {
				updateCity();
			}
		}
	};
	/**
	 * 定位当前城市
	 */
	public String locationCity = "";
	/**
	 * 是否需要提示切换到定位城市
	 */
	public boolean isswitchcity = false;
	public boolean isLocationCity = false;
	public ProgressBar GPS_progressbar;

	/**
	 * Builds the view, starts a fresh background looper, restores the saved city into the filters,
	 * starts location updates, wires the listeners, registers the receiver and queues the first
	 * three requests. Init and setHideView run before anything reads their views.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		contextView = inflater.inflate(R.layout.organization_layout, container,
				false);
		zUtil = new zqb_Util(getActivity().getApplicationContext());
		layout_empty_viewInfo = (LinearLayout) inflater.inflate(
				R.layout.custom_listview_empty_view, null);
		// 加载显示的文本
		textView_empty_viewInfoText = (TextView) layout_empty_viewInfo
				.findViewById(R.id.custom_empty_view_textview_info);
		// A view created again would otherwise leave the old looper running next to the new one.
		if (handlerThread != null)
			handlerThread.quit();
		handlerThread = new HandlerThread("thread");
		handlerThread.start();

		// getLooper waits until the started thread has its looper, so myHandler is never built on
		// a null looper.
		myHandler = new MyHandler(uiHandler, handlerThread.getLooper());

		mContext = getActivity().getApplicationContext();

		settings = getActivity().getSharedPreferences("Login",
				Context.MODE_PRIVATE);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;
		height = dm.heightPixels;

		Init(contextView);
		setHideView();

		// Rows from an earlier view of this fragment are dropped before the first load.
		list.clear();
		imgList.clear();
		bitmapList.clear();

		provCode = settings.getString("provCode", "");
		provinceName_p = settings.getString("provName", "");
		cityName_p = settings.getString("city", "");
		// Missing key counts as "use the located city" here, while the city receiver defaults to
		// false.
		isLocationCity = settings.getBoolean("isLocationCity", true);

		// areaCode_P and areaName_p are static, so the first request keeps the area chosen by an
		// earlier instance.
		areaCode = setareaCodeObject(areaCode_P, provinceName_p, cityName_p,
				areaName_p);

		organization_cityname.setText(cityName_p);

		InitLocation();

		ditu.setOnClickListener(this);

		organization_city.setOnClickListener(this);

		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		mXListView.setXListViewListener(this);

		textView_empty_viewInfoText.setText("附近没有机构");

		// The empty view is added to the list's parent at full size so setEmptyView can show it in
		// the list's place.
		viewGroup = (ViewGroup) mXListView.getParent();
		viewGroup.addView(layout_empty_viewInfo, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		mXListView.setEmptyView(layout_empty_viewInfo);

		/** 注册区域的点击事件 **/
		organization_near.setOnClickListener(this);
		/** 注册课程分类的点击事件 **/
		organization_vocation.setOnClickListener(this);
		/** 注册评分的点击事件 **/
		organization_score.setOnClickListener(this);

		products_btrabslate.setOnClickListener(this);
		products_bottom_t.setOnClickListener(this);

		products_layout.setVisibility(View.GONE);

		products_btrabslate.setOnClickListener(this);

		GPS_refresh.setOnClickListener(this);

		mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView,
					int position, long id) {

				// Rows are HashMaps with key "orgcell" as built by setAdapter and LoadMore; the
				// whole row goes to the host.
				HashMap<String, Object> map = (HashMap<String, Object>) parent
						.getItemAtPosition(position);

				organzation_Callbacks.onOrganzationCallbacks(map);

			}
		});

		registerBoradcastReceiver();

		// Queued list, areas, types; the background thread runs them in this order, one after
		// another.
		myHandler.sendEmptyMessage(ReFreshList);
		myHandler.sendEmptyMessage(MbPublicGetArea_info);
		myHandler.sendEmptyMessage(ReFreshType);

		return contextView;

	}

	/**
	 * Called after a sort option is chosen: clears the highlights, closes the panel and reloads
	 * with the new order in the current mode.
	 */
	public void setOrderResult() {
		setnearBackgroud(false);
		setZyTypeBackgroud(false);
		setScoreBackgroud(false);
		products_layout.setVisibility(View.GONE);
		if (isMap) {
			FragmentChangeActivity.setvisibility(View.GONE);
			myHandler.sendEmptyMessage(ReFreshList_map);
		} else {
			myHandler.sendEmptyMessage(ReFreshList);
			if (isSearch) {
				FragmentChangeActivity.setvisibility(View.GONE);
			} else {
				FragmentChangeActivity.setvisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Listens for the three custom actions handled in mBroadcastReceiver2.
	 */
	public void registerBoradcastReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("android.intent.action.city");
		myIntentFilter.addAction("android.intent.action.location");
		myIntentFilter.addAction("android.intent.action.switchcity");

		// 注册广播
		mContext.registerReceiver(mBroadcastReceiver2, myIntentFilter);
	}

	/**
	 * Unregisters on the same application context, stops location, quits the background looper so
	 * queued requests are dropped, destroys the map and recycles both marker icons.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// 取消注册广播
		mContext.unregisterReceiver(mBroadcastReceiver2);
		mLocationClient.stop();
		handlerThread.quit();
		mapView.onDestroy();
		bdA.recycle();
		bdB.recycle();
	}

	/**
	 * Location updates pause while the fragment is stopped; onResume starts them again.
	 */
	@Override
	public void onStop() {

		super.onStop();
		mLocationClient.stop();
	}

	/**
	 * Runs after onCreateView, so init() can look up the search bar in contextView.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		FragmentChangeActivity.setvisibility(View.GONE);
		init();
	}

	/**
	 * Enters search mode and picks up a keyword waiting in FragmentChangeActivity.key, reloading
	 * with it. It also records the keyword in the search history and reloads after a city switch
	 * or when earlier requests produced no response.
	 */
	@Override
	public void onResume() {
		super.onResume();
		isSearch = true;
		search_type_name.setText("机构");
		products_bottom_t.setVisibility(View.VISIBLE);
		if (!FragmentChangeActivity.key.equals("")) {

			search_edit.setText(FragmentChangeActivity.key);
			key = FragmentChangeActivity.key;
			myHandler.sendEmptyMessage(ReFreshList);

		}
		// History is read from storage again before saveKey, because saveKey reverses the list in
		// place.
		linkString = Utils.getSearchStr(getActivity()
				.getApplicationContext());

		saveKey();

		if (isScity_sccess) {
			// 改变城市
			organization_near_text.setText("全城");
			myHandler.sendEmptyMessage(MbPublicGetArea_info);
			myHandler.sendEmptyMessage(ReFreshList);
			isScity_sccess = false;

		}
		mapView.onResume();
		mLocationClient.start();
		
		// Asks again for data whose earlier request never produced a parsed response.
		if (mbGetProTypeList==null) {
			myHandler.sendEmptyMessage(ReFreshType);
		}
		
		if (mbGetOrgCodeList==null) {
			myHandler.sendEmptyMessage(ReFreshList);
		}
	}

	/**
	 * The host activity must implement Organzation_Callbacks; list taps, marker windows and search
	 * actions all report to it.
	 */
	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);

		organzation_Callbacks = (Organzation_Callbacks) activity;
	}

	// 清空回调接口
	@Override
	public void onDetach() {
		// Drops the reference to the host once the fragment leaves it.
		super.onDetach();
		organzation_Callbacks = null;
	}

	/**
	 * 更多机构列表信息
	 */
	public void LoadMore() {
		// Runs on the UI thread for LOAD_MORE_Finish. The rows of the page just fetched are
		// appended without clearing, so list grows by one page per load-more.
		ArrayList<OrgCell> CoursesList = mbGetOrgCodeList.getOrgCodeList()
				.getOrgCell();

		// Footer visibility follows the same curPage against pageCount rule as ReFresh_Finish.
		if (mbGetOrgCodeList.getOrgCodeList().getCurPage() >= mbGetOrgCodeList
				.getOrgCodeList().getPageCount()) {
			uiHandler.sendEmptyMessage(GONE);
		} else {
			uiHandler.sendEmptyMessage(VISIBLE);
		}

		// An empty page adds no rows but still posts ReFresh_Finish, which stops the spinners.
		if (CoursesList.size() != 0) {
			for (int i = 0; i < CoursesList.size(); i++) {
				Map<String, Object> map = new HashMap<String, Object>();

				OrgCell courses = CoursesList.get(i);

				String url = courses.getHeadUrl();

				map.put("orgcell", courses);

				list.add(map);

				imgList.add(url);
			}
		}
		// ReFresh_Finish notifies the adapter so the appended rows appear.
		uiHandler.sendEmptyMessage(ReFresh_Finish);
	}

	/**
	 * Replaces the rows with the first page. A page of page_size rows or fewer hides the footer at
	 * once; for example, 10 rows with page_size 10 gives GONE. The queued ReFresh_Finish then
	 * decides again from pageCount. A null organization list leaves the rows untouched and posts
	 * nothing.
	 */
	public void setAdapter() {
		ArrayList<OrgCell> CoursesList = mbGetOrgCodeList.getOrgCodeList()
				.getOrgCell();

		if (CoursesList != null) {
			if (CoursesList.size() <= page_size) {
				uiHandler.sendEmptyMessage(GONE);
			}
			list.clear();
			imgList.clear();
			bitmapList.clear();

			if (CoursesList.size() != 0) {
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

	/**
	 * 机构区域地址
	 */
	public void mbPublicGetArea() {
		// Chooses which city to ask areas for. With no fix (provinceName_D empty) and
		// isLocationCity set, a fixed default 北京市 is used. With a fix and isLocationCity set, the
		// located names are used. Otherwise the saved province, city and code are used.
		Map<String, Object> m = new HashMap<String, Object>();
		String soapObject;

		if (provinceName_D.equals("")) {
			if (isLocationCity) {
				m.put("provName", "北京市");
				m.put("cityName", "北京市");
				m.put("provCode", "");
			} else {
				m.put("provName", provinceName_p);
				m.put("cityName", cityName_p);
				m.put("provCode", provCode);
			}

		} else {
			if (isLocationCity) {
				m.put("provName", provinceName_D);
				m.put("cityName", cityName_D);
				m.put("provCode", provCode);
			} else {
				m.put("provName", provinceName_p);
				m.put("cityName", cityName_p);
				m.put("provCode", provCode);

			}
		}

		try {

			// Posts the method name "mbPublicGetArea" with the map, and the reply string is parsed
			// as JSON.
			soapObject = HttpUtils.post("mbPublicGetArea", "", m);

			mbPublicGetArea = new MbPublicGetArea(new JSONObject(soapObject));
			// OperTag 0 is treated as success; any other value shows the server's OperDesc as a
			// toast.
			if (mbPublicGetArea.getHeader().getOperTag() == 0) {
				uiHandler.sendEmptyMessage(MbPublicGetArea_finish);
			} else {
				Message message = new Message();
				message.obj = mbPublicGetArea.getHeader().getOperDesc();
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
		// The loading dialog is closed whatever the outcome.
		CustomProgressDialog.closeDialog(getActivity());
	}

	/**
	 * 加载更多列表
	 */
	public void loadmoreOrgcellList() {
		// Fetches the page after curPage with the same filters; for example curPage 2, pageCount 5
		// requests page "3". With no response yet, or on the last page, it only stops the spinners
		// and hides the footer.
		Map<String, Object> map = new HashMap<String, Object>();

		String object;
		if (mbGetOrgCodeList == null) {
			uiHandler.sendEmptyMessage(STOP);
			uiHandler.sendEmptyMessage(GONE);
		} else if (mbGetOrgCodeList.getOrgCodeList().getCurPage() >= mbGetOrgCodeList
				.getOrgCodeList().getPageCount()) {
			uiHandler.sendEmptyMessage(STOP);
			uiHandler.sendEmptyMessage(GONE);

		} else {

			map.put("page", mbGetOrgCodeList.getOrgCodeList().getCurPage() + 1
					+ "");
			map.put("pageSize", Integer.toString(page_size));
			map.put("proCode", proCode);
			map.put("key", key);
			map.put("nearOrg", nearOrg);
			map.put("order", order);
			map.put("branchOrgCeinID", "");
			map.put("areaCode", areaCode);
			map.put("ismap", "0");
			try {
				object = HttpUtils.post("mbGetOrgCodeList", "", map);
				// The new page replaces mbGetOrgCodeList, so the next load-more counts from this
				// page.
				mbGetOrgCodeList = new MbGetOrgCodeList(new JSONObject(object));
				// Appending needs both a non-zero pageCount and OperTag 0; otherwise a toast is
				// shown and the spinners stop.
				if (mbGetOrgCodeList.getOrgCodeList().getPageCount() != 0
						&& mbGetOrgCodeList.getHeader().getOperTag() == 0) {
					uiHandler.sendEmptyMessage(LOAD_MORE_Finish);
				} else {
					Message message = new Message();
					message.obj = "加载成功！";
					message.what = Toast_info;
					uiHandler.sendMessage(message);
					uiHandler.sendEmptyMessage(STOP);

				}
			} catch (Exception e) {
				e.printStackTrace();

				Message message = new Message();
				message.obj = "获取机构列表失败！";
				message.what = Toast_info;
				uiHandler.sendMessage(message);
				uiHandler.sendEmptyMessage(STOP);
				uiHandler.sendEmptyMessage(GONE);
			}
			// The dialog is closed only on the branch that sent a request.
			CustomProgressDialog.closeDialog(getActivity());
		}
	}

	/**
	 * Fetches the profession types with an empty orgCeinID and follows the same success, toast and
	 * exception handling as the area request.
	 */
	public void getmbOrgProcodeCourseType() {
		Map<String, Object> m = new HashMap<String, Object>();
		String soapObject;
		try {
			m.put("orgCeinID", "");

			soapObject = HttpUtils.post("mbGetProTypeList", "", m);
			mbGetProTypeList = new MbGetProTypeList(new JSONObject(soapObject));
			if (mbGetProTypeList.getHeader().getOperTag() == 0) {

				uiHandler.sendEmptyMessage(ReFreshType_Finish);
			} else {
				Message message = new Message();
				message.obj = mbGetProTypeList.getHeader().getOperDesc();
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
		CustomProgressDialog.closeDialog(getActivity());
	}

	/**
	 * Callers pass latitude first, and that value is written under "lat", so the keys match the
	 * coordinates. For example, setObject(39.9, 116.4, "") yields lng 116.4, lat 39.9, distance
	 * empty. A NaN or infinite coordinate makes put throw, and the result is an empty string.
	 */
	public String setObject(double lng, double lat, String distance) {
		JSONObject info = new JSONObject();
		String object = "";
		try {
			info.put("lng", lat);
			info.put("lat", lng);
			info.put("distance", distance);

			object = info.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;

	}

	/**
	 * Packs the area filter as a JSON string; a reset gives areaCode "-1" and areaName 全城 with the
	 * current province and city.
	 */
	public String setareaCodeObject(String areaCode, String provinceName,
			String cityName, String areaName) {
		JSONObject info = new JSONObject();
		String object = "";
		try {
			info.put("areaCode", areaCode);
			info.put("provinceName", provinceName);
			info.put("cityName", cityName);
			info.put("areaName", areaName);

			object = info.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}

	/**
	 * 机构列表信息
	 */
	public void getMbGetOrgCodeList() {
		// Always asks for page 1 with every current filter. The reply replaces mbGetOrgCodeList,
		// and later load-more calls continue from its curPage.
		Map<String, Object> map = new HashMap<String, Object>();

		String object;

		map.put("page", "1");
		map.put("pageSize", Integer.toString(page_size));
		map.put("proCode", proCode);
		map.put("key", key);
		map.put("nearOrg", nearOrg);
		map.put("order", order);
		map.put("branchOrgCeinID", "");
		map.put("areaCode", areaCode);
		// "0" asks for list mode; the map request sends "1".
		map.put("ismap", "0");
		try {

			object = HttpUtils.post("mbGetOrgCodeList", "", map);
			mbGetOrgCodeList = new MbGetOrgCodeList(new JSONObject(object));
			if (mbGetOrgCodeList.getHeader().getOperTag() == 0) {

				uiHandler.sendEmptyMessage(ReFreshList_Finish);
			} else {
				Message message = new Message();
				message.obj = mbGetOrgCodeList.getHeader().getOperDesc();
				message.what = Toast_info;
				uiHandler.sendMessage(message);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Message message = new Message();
			message.obj = "获取机构列表失败！";
			message.what = Toast_info;
			uiHandler.sendMessage(message);
		}
		CustomProgressDialog.closeDialog(getActivity());

	}

	/**
	 * 地图模式机构列表
	 */
	public void getMbGetOrgCodeList_map() {
		// Map mode asks for one page of up to 30 organizations; initOverlay picks its centre index
		// from that count.
		Map<String, Object> map = new HashMap<String, Object>();

		String object;
		map.put("page", "1");
		map.put("pageSize", "30");
		map.put("proCode", proCode);
		map.put("key", key);
		map.put("nearOrg", nearOrg);
		map.put("order", order);
		map.put("branchOrgCeinID", "");
		map.put("areaCode", areaCode);
		map.put("ismap", "1");
		try {

			object = HttpUtils.post("mbGetOrgCodeList", "", map);
			mbGetOrgCodeList_map = new MbGetOrgCodeList(new JSONObject(object));
			if (mbGetOrgCodeList_map.getHeader().getOperTag() == 0) {

				uiHandler.sendEmptyMessage(ReFreshList_Finish_map);
			} else {
				// The failure toast here carries no text in obj, and exceptions are only printed.
				Message message = new Message();
				message.what = Toast_info;
				uiHandler.sendMessage(message);
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
		CustomProgressDialog.closeDialog(getActivity());

	}

	/**
	 * 刷新时间
	 */
	@SuppressLint("SimpleDateFormat")
	public String getCurrentTime() {
		// Local time, with a trailing space, shown as the list's refresh time.
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy年MM月dd日 HH:mm:ss ");
		Date curDate = new Date(System.currentTimeMillis());
		String time = formatter.format(curDate);
		return time;
	}

	/**
	 * Pull-down reloads page 1 with the current filters.
	 */
	@Override
	public void onRefresh(XListView xlistview) {
		xlistview.setRefreshTime(getCurrentTime());
		myHandler.sendEmptyMessage(ReFreshList);

	}

	/**
	 * Pull-up asks the background thread for the next page.
	 */
	@Override
	public void onLoadMore(XListView xlistview) {
		xlistview.setRefreshTime(getCurrentTime());
		myHandler.sendEmptyMessage(LOAD_MORE);
	}

	/** 设置背景 **/
	public void setnearBackgroud(boolean isopen) {
		// Open underlines the area tab and resets the other two; closed resets all three. The
		// closed branch is the same in all three background methods.
		if (isopen) {
			organization_near_img.setImageResource(R.drawable.organiaztion_line);
			organization_vocation_img
					.setImageResource(R.drawable.organiaztion_line_1);
			organization_score_img
					.setImageResource(R.drawable.organiaztion_line_1);
		} else {
			organization_near_img
					.setImageResource(R.drawable.organiaztion_line_1);
			organization_vocation_img
					.setImageResource(R.drawable.organiaztion_line_1);
			organization_score_img
					.setImageResource(R.drawable.organiaztion_line_1);
		}
	}

	public void setZyTypeBackgroud(boolean isopen) {
		// Same pattern as setnearBackgroud, but underlining the type tab.
		if (isopen) {
			organization_near_img
					.setImageResource(R.drawable.organiaztion_line_1);
			organization_vocation_img
					.setImageResource(R.drawable.organiaztion_line);
			organization_score_img
					.setImageResource(R.drawable.organiaztion_line_1);
		} else {
			organization_near_img
					.setImageResource(R.drawable.organiaztion_line_1);
			organization_vocation_img
					.setImageResource(R.drawable.organiaztion_line_1);
			organization_score_img
					.setImageResource(R.drawable.organiaztion_line_1);
		}
	}

	public void setScoreBackgroud(boolean isopen) {
		// Same pattern, underlining the sort tab.
		if (isopen) {
			organization_near_img
					.setImageResource(R.drawable.organiaztion_line_1);
			organization_vocation_img
					.setImageResource(R.drawable.organiaztion_line_1);
			organization_score_img
					.setImageResource(R.drawable.organiaztion_line);
		} else {
			organization_near_img
					.setImageResource(R.drawable.organiaztion_line_1);
			organization_vocation_img
					.setImageResource(R.drawable.organiaztion_line_1);
			organization_score_img
					.setImageResource(R.drawable.organiaztion_line_1);
		}
	}

	/**
	 * 初始化覆盖物位置
	 */
	public void initOverlay() {

		// These locals shadow the latitude field, which is why the user's position is read as
		// this.latitude below.
		List<Double> latitude = new ArrayList<Double>();
		List<Double> longitude = new ArrayList<Double>();

		Map<Double, Double> latMap = new HashMap<Double, Double>();
		Map<Double, Double> lngMap = new HashMap<Double, Double>();
		List<LatLng> latLngs = new ArrayList<LatLng>();
		List<Double> distences = new ArrayList<Double>();
		List<Double> com_distences;

		// User position from the last fix; every organization's distance is measured to it.
		LatLng ll_LatLng = new LatLng(this.latitude, lontitude);
		int dis_position = 0;

		ArrayList<OrgCell> orgCells = mbGetOrgCodeList_map.getOrgCodeList()
				.getOrgCell();
		// latLngs and distences stay index-aligned with orgCells.
		for (int i = 0; i < orgCells.size(); i++) {
			latLngs.add(new LatLng(orgCells.get(i).getLat(), orgCells.get(i)
					.getLng()));

			distences.add(DistanceUtil.getDistance(latLngs.get(i), ll_LatLng));

		}

		// 排序前保留原顺序，用于找出最近机构的位置
		com_distences = new ArrayList<Double>(distences);
		Collections.sort(distences);

		for (int i = 0; i < distences.size(); i++) {
		}

		for (int i = 0; i < com_distences.size(); i++) {
			// For example distances 500, 120, 900 sort to 120 first; it matches index 1, so
			// organization 1 gets bdA.
			if (distences.get(0) == com_distences.get(i)) {
				dis_position = i;
				break;
			}
		}

		for (int i = 0; i < orgCells.size(); i++) {

			latMap.put(orgCells.get(i).getLat(), orgCells.get(i).getLng());
			lngMap.put(orgCells.get(i).getLng(), orgCells.get(i).getLat());

			latitude.add(orgCells.get(i).getLat());
			longitude.add(orgCells.get(i).getLng());

			// Each marker carries its OrgCell in the extra-info bundle; setpopWindow reads it back
			// on tap.
			LatLng llA = new LatLng(orgCells.get(i).getLat(), orgCells.get(i)
					.getLng());

			Bundle bundle = new Bundle();
			bundle.putSerializable("orgcell", orgCells.get(i));

			// 构建MarkerOption，用于在地图上添加Marker
			OverlayOptions ooA = new MarkerOptions().position(llA)
					.icon(bdA).zIndex(9).draggable(true)
					.extraInfo(bundle);

			OverlayOptions ooB = new MarkerOptions().position(llA)
					.icon(bdB).zIndex(9).draggable(true)
					.extraInfo(bundle);

			// Only the nearest organization gets bdA; every other one gets bdB.
			if (dis_position == i) {
				mBaiduMap.addOverlay(ooA);
			} else {
				mBaiduMap.addOverlay(ooB);

			}

			
		}
		if (orgCells != null && orgCells.size() != 0) {
			Collections.sort(latitude);

			// Minimum and maximum latitude and longitude give the corners of a box around all
			// markers; half the corner-to-corner distance picks the zoom.
			double maxLat = Collections.max(latitude);
			double minLat = Collections.min(latitude);
			double maxlog = Collections.max(longitude);
			double minlog = Collections.min(longitude);

			int position = 0;

			// The centre is a fixed marker, not the box centre: index 25 for 30 or more, 15 for 21
			// to 29, 5 for 11 to 20, 0 for 10 or fewer. For example, 12 organizations centre on
			// index 5.
			if (orgCells.size() >= 30) {
				position = 25;
			} else if (orgCells.size() > 20) {
				position = 15;
			} else if (orgCells.size() > 10) {
				position = 5;
			}

			double cenLat = orgCells.get(position).getLat();
			double cenlog = orgCells.get(position).getLng();

			LatLng dis1_LatLng = new LatLng(minLat, minlog);
			LatLng dis2_LatLng = new LatLng(maxLat, maxlog);

			double distence = DistanceUtil.getDistance(dis1_LatLng,
					dis2_LatLng);

			// For example, corners 6000 apart pass 3000, which falls below 5000 and gives zoom 15.
			float zoom = (float) getzoom(distence / 2, orgCells);

			final LatLng center = new LatLng(cenLat, cenlog);
			MapStatusUpdate u = MapStatusUpdateFactory
					.newLatLngZoom(center, zoom);
			mBaiduMap.animateMapStatus(u);

		}

	}

	public InfoWindow mInfoWindow;

	public Marker Mmarker;

	public ImageView iconImageView;
	
	/**
	 * Builds the info window for a marker. The anchor is moved 47 screen pixels above the marker
	 * and converted back to map coordinates. The logo URL is stored for the background download.
	 */
	public void setpopWindow(Marker marker) {
		LatLng ll = marker.getPosition();
		Point p = mBaiduMap.getProjection().toScreenLocation(ll);
		p.y -= 47;
		LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);

		final OrgCell orgCell = (OrgCell) marker.getExtraInfo()
				.getSerializable("orgcell");

		View popwindow = LayoutInflater.from(
				getActivity().getApplicationContext()).inflate(
				R.layout.mapinfopopwindow, null);
		
		// The later setBackgroundDrawable call replaces this resource with an empty PaintDrawable.
		popwindow.setBackgroundResource(R.drawable.popup);
		PaintDrawable pdrawable = new PaintDrawable();
		popwindow.setBackgroundDrawable(pdrawable);
		popwindow.setFocusable(true);
		

		iconImageView = (ImageView) popwindow
				.findViewById(R.id.mapinfo_Img);

		TextView titleTextView = (TextView) popwindow
				.findViewById(R.id.mapinfo_courseName);
		mapurl=orgCell.getHeadUrl();

		RatingBar ratingbar = (RatingBar) popwindow
				.findViewById(R.id.mapinfo_ratingBar);

		TextView score = (TextView) popwindow.findViewById(R.id.mapinfo_score);

		// Shows whatever mHeaderBmp holds now; after mapicon_Finish this method runs again with
		// the new logo.
		iconImageView.setImageBitmap(mHeaderBmp);
		titleTextView.setText(orgCell.getOrgName());
		score.setText(orgCell.getCommentCount()+"人评论");
		// The score is halved for the stars; for example, score 8 shows 4 stars.
		ratingbar.setRating((float) orgCell.getScore() / 2);

		// 监听信息窗口的点击事件
		InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {

			@Override
			public void onInfoWindowClick() {

				// A tap on the window sends the org and its ID to the host and hides the window.
				Map<String, Object> map=new HashMap<String, Object>();
				map.put("orgcell", orgCell);
				map.put("orgCeinID", orgCell.getOrgCeinID());
				
				organzation_Callbacks.onOrganzationCallbacks(map);
				mBaiduMap.hideInfoWindow();

			}

		};

		// 创建InfoWindow
		mInfoWindow = new InfoWindow(popwindow, llInfo, listener);

		// 显示InfoWindow
		mBaiduMap.showInfoWindow(mInfoWindow);
	}
	/**
	 * Written on the background thread by mapiconReFresh and read on the UI thread by
	 * setpopWindow.
	 */
	public Bitmap mHeaderBmp;
	/**
	 * 设置缩放率
	 */
	public double getzoom(double distence, ArrayList<OrgCell> orgCells) {
		// Distances below 1000 give 17, then 16, 15, 14 and 13 up to 20000, 12 below 25000, then 8
		// and 7, and 6 up to 2000000. Beyond that the count decides: exactly 30 gives 12, any
		// other count above 20 gives 11, and the rest give 10. For example, 15000 gives 13.
		int size = orgCells.size();
		double comzoom = 0.0;
		if (distence < 20) {
			comzoom = 17;
		} else if (distence < 50) {
			comzoom = 17;
		} else if (distence < 100) {
			comzoom = 17;
		} else if (distence < 200) {
			comzoom = 17;
		} else if (distence < 500) {
			comzoom = 17;
		} else if (distence < 1000) {
			comzoom = 17;
		} else if (distence < 2000) {
			comzoom = 16;
		} else if (distence < 5000) {
			comzoom = 15;
		} else if (distence < 10000) {
			comzoom = 14;
		} else if (distence < 20000) {
			comzoom = 13;
		} else if (distence < 25000) {
			comzoom = 12;
		} else if (distence < 50000) {
			comzoom = 8;
		} else if (distence < 100000) {
			comzoom = 7;
		} else if (distence < 200000) {
			comzoom = 6;
		} else if (distence < 500000) {
			comzoom = 6;
		} else if (distence < 1000000) {
			comzoom = 6;
		} else if (distence < 2000000) {
			comzoom = 6;
		} else {
			if (size == 30) {
				comzoom = 12;
			} else if (size > 20) {
				comzoom = 11;
			} else if (size > 10) {
				comzoom = 10;
			} else {
				comzoom = 10;
			}

		}

		return comzoom;

	}

	/**
	 * One dispatcher for the city label, the map toggle, the three filter tabs, GPS refresh and
	 * the two close areas.
	 */
	@Override
	public void onClick(View v) {
		Map<String, Object> map = new HashMap<String, Object>();
		switch (v.getId()) {
		case R.id.organization_city:

			// The located city and province go to the host with the tap; all panels close.
			map.put("city", cityName_D);
			map.put("ProvName", provinceName_D);

			organzation_Callbacks.onOrganzationCallbacks(map);

			setnearBackgroud(false);
			setZyTypeBackgroud(false);
			setScoreBackgroud(false);
			products_layout.setVisibility(View.GONE);

			break;

		case R.id.ditu:
			layout_empty_viewInfo.setVisibility(View.GONE);
			// The pivot is the content's centre. isMap flips at once, and entering map mode queues
			// the map request. RotateAnimation here is the project's class from the cloudclass
			// utils package.
			float cX = org_contentlayout.getWidth() / 2.0f;
			float cY = org_contentlayout.getHeight() / 2.0f;
			RotateAnimation rotateAnim = new RotateAnimation(cX, cY, true);
			if (isMap) {
				isMap = false;
			} else {
				isMap = true;
				FragmentChangeActivity.setvisibility(View.GONE);
				myHandler.sendEmptyMessage(ReFreshList_map);
			}

			if (rotateAnim != null) {
				rotateAnim.setInterpolatedTimeListener(this);
				rotateAnim.setFillAfter(true);
				org_contentlayout.startAnimation(rotateAnim);
			}
			rotateAnim.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {

				}

				@Override
				public void onAnimationRepeat(Animation animation) {

				}

				@Override
				public void onAnimationEnd(Animation animation) {
					// Map and list visibility swap only when the rotation ends, using the isMap
					// value set before it started.
					if (isMap) {

						map_layout.setVisibility(View.VISIBLE);
						mXListView.setVisibility(View.GONE);
						products_layout.setVisibility(View.GONE);
						GPS_layout.setVisibility(View.GONE);

					} else {
						map_layout.setVisibility(View.GONE);
						mXListView.setVisibility(View.VISIBLE);
						GPS_layout.setVisibility(View.VISIBLE);
						if (isSearch) {
							FragmentChangeActivity.setvisibility(View.GONE);
						} else {
							FragmentChangeActivity.setvisibility(View.VISIBLE);
						}
						products_layout.setVisibility(View.GONE);

					}

				}
			});

			break;

		case R.id.organization_near:

			// Without a fix, the first group whose name contains 附近 is removed. With a fix, it is
			// removed only when the shown city is not part of the located province. The removal
			// lasts until the next area reply.
			if (!islocationseccess){
				
				for (int i = 0; i < areas.size(); i++) {
					if (areas.get(i).getAreaName().contains("附近")) {
						areas.remove(i);
						break;
					}
				}
				
			}else{
				if (!provinceName_D.contains(organization_cityname
						.getText().toString())) {
					
					for (int i = 0; i < areas.size(); i++) {
						if (areas.get(i).getAreaName().contains("附近")) {
							areas.remove(i);
							break;
						}
					}
				}
			}

			products_right_listview.setVisibility(View.VISIBLE);
			// Set before the panel opens so both adapters render areas.
			Navigation_position = 0;

			zyType_isopen = false;

			score_isopen = false;

			// Opening turns this arrow up and the others down. If areas were never loaded they are
			// requested, and the reply opens the panel because near_isopen is true. Otherwise the
			// panel opens at once.
			if (!near_isopen) {
				organization_near_arrow.startAnimation(mRotateUpAnim);
				organization_vocation_arrow.startAnimation(mRotateDownAnim);
				organization_score_arrow.startAnimation(mRotateDownAnim);
				near_isopen = true;
				setnearBackgroud(true);

				if (mbPublicGetArea == null) {

					myHandler.sendEmptyMessage(MbPublicGetArea_info);
				} else {

					leftListAdapter.notifyDataSetChanged();
					rightListAdapter.notifyDataSetChanged();
					showWindow(organization_near, true);

				}

			} else {
				near_isopen = false;
				showWindow(organization_near, false);
				setnearBackgroud(false);
				organization_near_arrow.startAnimation(mRotateDownAnim);
				layout_empty_viewInfo.setVisibility(View.GONE);
			}

			break;
		case R.id.organization_vocation:

			// Types are single-level, so the right column is hidden; a type reply opens the panel
			// because Navigation_position is no longer -1.
			near_isopen = false;
			score_isopen = false;
			setZyTypeBackgroud(true);
			Navigation_position = 1;
			products_right_listview.setVisibility(View.GONE);
			if (!zyType_isopen) {
				organization_near_arrow.startAnimation(mRotateDownAnim);
				organization_vocation_arrow.startAnimation(mRotateUpAnim);
				organization_score_arrow.startAnimation(mRotateDownAnim);
				zyType_isopen = true;

				if (mbGetProTypeList == null) {
					myHandler.sendEmptyMessage(ReFreshType);
				} else {
					showWindow(organization_vocation, true);
				}

			} else {
				zyType_isopen = false;
				setZyTypeBackgroud(false);
				showWindow(organization_vocation, false);
				organization_vocation_arrow.startAnimation(mRotateDownAnim);
				layout_empty_viewInfo.setVisibility(View.GONE);
			}

			break;

		case R.id.organization_score:
			near_isopen = false;
			zyType_isopen = false;
			setScoreBackgroud(true);
			Navigation_position = 2;
			// The sort panel needs no data, so it opens directly.
			if (!score_isopen) {
				organization_near_arrow.startAnimation(mRotateDownAnim);
				organization_vocation_arrow.startAnimation(mRotateDownAnim);
				organization_score_arrow.startAnimation(mRotateUpAnim);
				score_isopen = true;
				showOrderWindow(organization_score, true);
				

			} else {
				organization_score_arrow.startAnimation(mRotateDownAnim);
				score_isopen = false;
				setScoreBackgroud(false);
				showOrderWindow(organization_score, false);
				layout_empty_viewInfo.setVisibility(View.GONE);
			}

			break;
		case R.id.GPS_refresh:

			// Shows the spinner and clears the text until the next location broadcast swaps them
			// back.
			GPS_progressbar.setVisibility(View.VISIBLE);
			GPS_refresh.setVisibility(View.GONE);
			GPS_location.setText("");
			InitLocation();
			break;

		case R.id.products_btrabslate:
			// Done button: closes any panel, clears the highlights and turns every arrow down,
			// without touching the filters.
			setnearBackgroud(false);
			setZyTypeBackgroud(false);
			setScoreBackgroud(false);
			products_layout.setVisibility(View.GONE);
			if (isMap) {
				FragmentChangeActivity.setvisibility(View.GONE);
			} else if (isSearch) {
				FragmentChangeActivity.setvisibility(View.GONE);
			} else {
				FragmentChangeActivity.setvisibility(View.VISIBLE);
			}

			organization_near_arrow.startAnimation(mRotateDownAnim);
			organization_vocation_arrow.startAnimation(mRotateDownAnim);
			organization_score_arrow.startAnimation(mRotateDownAnim);

			break;

		case R.id.products_bottom_t:

			// Bottom area: same close behaviour as the done button.
			setnearBackgroud(false);
			setZyTypeBackgroud(false);
			setScoreBackgroud(false);
			products_layout.setVisibility(View.GONE);
			if (isMap) {
				FragmentChangeActivity.setvisibility(View.GONE);
			} else if (isSearch) {
				FragmentChangeActivity.setvisibility(View.GONE);
			} else {
				FragmentChangeActivity.setvisibility(View.VISIBLE);
			}

			organization_near_arrow.startAnimation(mRotateDownAnim);
			organization_vocation_arrow.startAnimation(mRotateDownAnim);
			organization_score_arrow.startAnimation(mRotateDownAnim);

			break;

		default:
			break;
		}

	}

	public int getNear_currPosition() {
		return near_currPosition;
	}

	public void setNear_currPosition(int near_currPosition) {
		this.near_currPosition = near_currPosition;
	}

	public int getZyType_currPositon() {
		return zyType_currPositon;
	}

	public void setZyType_currPositon(int zyType_currPositon) {
		this.zyType_currPositon = zyType_currPositon;
	}

	@Override
	public void interpolatedTime(float interpolatedTime) {
	}

	private LinearLayout search_type;

	/**
	 * Search history loaded from Utils; saveKey caps it at 30 entries.
	 */
	private List<String> linkString = new ArrayList<String>();

	private TextView back_btn;

	private EditText search_edit;

	private TextView search_type_name;

	private LinearLayout layout_dropdown;

	private PopupWindow popupWindow;

	private ImageView search_err_img;

	/**
	 * Keyword sent with every list request; set to the raw text on each change and trimmed when a
	 * search is submitted.
	 */
	public String key = "";

	/**
	 * Rows per page for list requests; the map request uses 30 instead.
	 */
	public int page_size = 10;

	public ImageView mainshopcar;

	/**
	 * True while the map is shown; filter changes then request map data instead of the list.
	 */
	public boolean isMap = false;

	public boolean isotherCity = true;

	/**
	 * Handles the search bar buttons and the four sort options; each click first turns all three
	 * arrows down.
	 */
	View.OnClickListener myOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			organization_near_arrow.startAnimation(mRotateDownAnim);
			organization_vocation_arrow.startAnimation(mRotateDownAnim);
			organization_score_arrow.startAnimation(mRotateDownAnim);
			Map<String, String> map = new HashMap<String, String>();
			switch (v.getId()) {
			case R.id.search_type:
				// Opens the course/organization selector popup below the type label.
				showWindow(search_type);
				break;
			case R.id.country_err_img:
				// Clearing the text resets the keyword to empty and reloads the list without it.
				search_edit.setText("");
				key = search_edit.getText().toString().trim();
				myHandler.sendEmptyMessage(ReFreshList);
				search_err_img.setVisibility(View.INVISIBLE);
				break;
			case R.id.search_Back_btn:
				// Back from search: tells the host, closes panels and hides the keyboard.
				map.put("orgsearchback", "1");
				organzation_Callbacks.onOrgSearchCallbacks(map);
				setnearBackgroud(false);
				setZyTypeBackgroud(false);
				setScoreBackgroud(false);
				products_layout.setVisibility(View.GONE);
				ShowAndHideKeyBoard.hideSystemKeyBoard(getActivity(),
						search_edit);
				break;
			case R.id.score_Comprehensive:
				// Each sort option sets order and the label, then setOrderResult closes the panel
				// and reloads.
				order = "score";
				organization_score_text.setText("综合评分");
				setOrderResult();
				break;
			case R.id.score_near:
				order = "distance";
				organization_score_text.setText("离我最近");
				setOrderResult();
				break;

			case R.id.score_teaching:
				order = "sale";
				organization_score_text.setText("正在售课");
				setOrderResult();
				break;

			case R.id.score_registration:
				order = "signup";
				organization_score_text.setText("正在报名");
				setOrderResult();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Switches the header to search mode: hides the normal title and GPS row, shows the search
	 * bar, and wires the edit field, clear icon, type selector and back button.
	 */
	public void init() {

		linkString = Utils.getSearchStr(getActivity()
				.getApplicationContext());

		GPS_layout.setVisibility(View.GONE);
		org_headlayout.setVisibility(View.GONE);
		searchorg_headlayout.setVisibility(View.VISIBLE);
		products_btrabslate.setVisibility(View.VISIBLE);
		mainshopcar.setVisibility(View.GONE);
		search_type = (LinearLayout) contextView.findViewById(R.id.search_type);
		back_btn = (TextView) contextView.findViewById(R.id.search_Back_btn);
		search_edit = (EditText) contextView.findViewById(R.id.sarch_edit);
		search_type_name = (TextView) contextView
				.findViewById(R.id.search_type_name);
		search_type_name.setText("机构");
		search_err_img = (ImageView) contextView
				.findViewById(R.id.country_err_img);
		search_err_img.setVisibility(View.INVISIBLE);
		search_err_img.setOnClickListener(myOnClickListener);
		search_edit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean isEnter = false;
				// Only the keyboard's search action is handled. An empty trimmed keyword shows a
				// prompt and closes the dialog again; otherwise page 1 is reloaded with it.
				// Returning true consumes the action.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) search_edit
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getActivity()
							.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					CustomProgressDialog.createDialog(getActivity());
					key = search_edit.getText().toString().trim();
					if (!key.equals("")) {
						myHandler.sendEmptyMessage(ReFreshList);
					} else {
						Toast.makeText(getActivity(), "请输入关键字",
								Toast.LENGTH_SHORT).show();
						CustomProgressDialog.closeDialog(getActivity());
					}
					isEnter = true;
				}
				return isEnter;
			}
		});

		search_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon is visible only while there is text.
				key = search_edit.getText().toString();
				if (search_edit.getText().length() > 0) {
					search_err_img.setVisibility(View.VISIBLE);
				} else {
					search_err_img.setVisibility(View.INVISIBLE);
				}
			}
		});

		search_type.setOnClickListener(myOnClickListener);
		back_btn.setOnClickListener(myOnClickListener);
	}

	/**
	 * 保存搜索关键字
	 */
	public void saveKey() {
		// An empty key is not saved. A new key is appended; at 30 entries the oldest, index 0, is
		// removed first. The list is then reversed in place and joined with trailing commas: for
		// example a, b plus c gives "c,b,a,".
		if (!key.equals("")) {
			if (!linkString.contains(key)) {
				if (linkString.size() == 30) {
					linkString.remove(0);
					linkString.add(key);
				} else {
					linkString.add(key);
				}
			}
			Collections.reverse(linkString);
			String LinkS = "";
			for (int i = 0; i < linkString.size(); i++) {
				LinkS += linkString.get(i) + ",";
			}
			Utils.saveSearchStr(getActivity().getApplicationContext(), LinkS);
		}

	}

	/**
	 * 显示一个window列表
	 */
	public void showWindow(View parent) {
		// Builds the course/organization selector: 50 px wider and twice as tall as the type
		// label, shown under it, dismissed by outside touches.
		layout_dropdown = (LinearLayout) LayoutInflater.from(getActivity())
				.inflate(R.layout.search_popwindow, null);
		layout_dropdown.setBackgroundResource(R.drawable.search_type_bg);
		LinearLayout search_pop_course = (LinearLayout) layout_dropdown
				.findViewById(R.id.search_pop_course);
		LinearLayout search_pop_jigou = (LinearLayout) layout_dropdown
				.findViewById(R.id.search_pop_jigou);
		// 创建一个PopupWindow
		popupWindow = new PopupWindow(parent);
		popupWindow.setWidth(search_type.getWidth() + 50);
		popupWindow.setHeight(search_type.getHeight() * 2);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setContentView(layout_dropdown);
		popupWindow.showAsDropDown(parent, 0, 0);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});

		// Course: saves the keyword, hands it to the host with the orgcourseback flag and clears
		// the field.
		search_pop_course.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				search_type_name.setText("课程");
				popupWindow.dismiss();
				popupWindow = null;
				saveKey();

				Map<String, String> map = new HashMap<String, String>();
				map.put("orgcourseback", "1");

				map.put("key", search_edit.getText().toString().trim());
				search_edit.setText("");

				organzation_Callbacks.onOrgSearchCallbacks(map);

			}
		});

		// Organization: keeps this screen and just clears the field.
		search_pop_jigou.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				search_type_name.setText("机构");
				search_edit.setText("");
				popupWindow.dismiss();
				popupWindow = null;
			}
		});
	}

	@Override
	public void onPause() {
		// The MapView needs the fragment's pause; mapView is null only before Init.
		if (mapView != null)
			mapView.onPause();
		super.onPause();

	}

	/** 在后台线程中执行网络请求 **/
	public class MyHandler extends Handler {
		/**
		 * UI handler that completion codes are posted to.
		 */
		public Handler uiHandler;

		public MyHandler(Handler uiHandler, Looper lo) {
			super(lo);
			this.uiHandler = uiHandler;
		}

		/**
		 * Maps each request code to its fetch method. Each runs to completion on handlerThread, so
		 * requests never overlap.
		 */
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Downloads the images in imgList and posts ReFresh_Finish with them in obj;
			// uiHandler's ReFresh_Finish case does not read obj.
			case ReFresh: {
				List<Bitmap> tempList = zUtil.downloadBitmap(imgList,
						getActivity().getApplicationContext());
				Message msg_2 = new Message();
				msg_2.obj = tempList;
				msg_2.what = ReFresh_Finish;
				uiHandler.sendMessage(msg_2);
				break;
			}
			case ReFreshList:
				getMbGetOrgCodeList();
				break;
			case LOAD_MORE:
				loadmoreOrgcellList();
				break;
			case ReFreshType:
				getmbOrgProcodeCourseType();
				break;
			case MbPublicGetArea_info:
				mbPublicGetArea();
				break;
			case ReFreshList_map:
				getMbGetOrgCodeList_map();
				break;
			case mapiconReFresh: {
				// A new LoadImg with the application context fetches the logo at mapurl.
				LoadImg util = new LoadImg(getActivity()
						.getApplicationContext());
				mHeaderBmp = util.getBitmapByUrl(mapurl);
				uiHandler.sendEmptyMessage(mapicon_Finish);
				break;
			}
			default:
				break;
			}
		}
	}

	/**
	 * Left column. It shows area groups when Navigation_position is 0 and types when it is 1; any
	 * other value gives zero rows.
	 */
	public class myleftlistadapter extends BaseAdapter {
		@Override
		public int getCount() {
			int positon = 0;
			if (Navigation_position == 0) {
				if (areas != null)
					positon = areas.size();
			} else if (Navigation_position == 1) {
				if (ceinProLists != null)
					positon = ceinProLists.size();
			}
			return positon;
		}

		/**
		 * Indexes areas directly; the caller passes a position from this adapter.
		 */
		public List<AreaPosition> getAreaPositions(int position) {
			return areas.get(position).getAreaPositions();
		}

		/**
		 * Returns the group name in area mode and the type name in type mode; "" otherwise.
		 */
		public String AreaName(int position) {
			String areaname = "";
			if (Navigation_position == 0) {
				areaname = areas.get(position).getAreaName();
			} else {
				if (Navigation_position == 1) {
					areaname = ceinProLists.get(position).getProName();
				}
			}
			return areaname;
		}

		/**
		 * Both branches read ceinProLists at the given position.
		 */
		public String getProcode(int position) {
			String Procode = "";
			if (Navigation_position == 0) {
				Procode = ceinProLists.get(position).getProCode();
			} else {
				if (Navigation_position == 1) {
					Procode = ceinProLists.get(position).getProCode();
				}
			}
			return Procode;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// Recycled rows are reused; both text views are reset below so no old content remains.
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.recommendation_list_item, null);
			}
			TextView itemleft_text = (TextView) convertView
					.findViewById(R.id.recommend_itemleft_text);

			TextView itemright_text = (TextView) convertView
					.findViewById(R.id.recommend_itemlright_text);

			View line = (View) convertView.findViewById(R.id.recommend_list_line);

			convertView.setBackgroundColor((Color.parseColor("#f8f8f8")));
			line.setVisibility(View.GONE);
			// Area mode uses the left text and marks the selected group white; other rows are
			// transparent.
			if (Navigation_position == 0) {
				itemright_text.setVisibility(View.GONE);
				itemleft_text.setVisibility(View.VISIBLE);
				itemleft_text.setText(areas.get(position).getAreaName());
				if (getNear_currPosition() == position) {
					itemleft_text.setBackgroundColor(Color.parseColor("#FFFFFF"));
				} else {
					itemleft_text
							.setBackgroundColor(Color.parseColor("#00000000"));
				}
			} else if (Navigation_position == 1) {
				itemright_text.setVisibility(View.VISIBLE);
				itemleft_text.setVisibility(View.GONE);
				line.setVisibility(View.VISIBLE);
				itemright_text.setText(ceinProLists.get(position).getProName());
				if (getZyType_currPositon() == position) {
					itemleft_text.setBackgroundColor(Color.parseColor("#FFFFFF"));
				} else {
					itemleft_text
							.setBackgroundColor(Color.parseColor("#00000000"));
				}

			}

			return convertView;
		}
	}

	/**
	 * Right column: sub-areas of the selected group in area mode, zero rows in any other mode.
	 */
	public class myrightlistadapter extends BaseAdapter {
		@Override
		public int getCount() {
			int size = 0;
			if (Navigation_position == 0) {
				if (areaPositions != null) {
					size = areaPositions.size();
				}
			}
			return size;
		}

		@Override
		public String getItem(int position) {
			String AreaCode = "";
			if (Navigation_position == 0) {
				if (areaPositions == null) {
					AreaCode = "";
				} else {
					AreaCode = areaPositions.get(position).getAreaCode();
				}

			}

			return AreaCode;
		}

		public String getName(int position) {
			String nameString = "";
			if (Navigation_position == 0) {
				nameString = areaPositions.get(position).getAreaName();
			}
			return nameString;
		}

		public String getCode(int position) {
			String nameString = "";
			if (Navigation_position == 0) {
				nameString = areaPositions.get(position).getAreaCode();
			}
			return nameString;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.recommendation_list_item, null);
			}
			TextView itemleft_text = (TextView) convertView
					.findViewById(R.id.recommend_itemleft_text);

			TextView itemright_text = (TextView) convertView
					.findViewById(R.id.recommend_itemlright_text);
			itemright_text.setVisibility(View.GONE);
			if (Navigation_position == 0) {

				itemleft_text.setText(areaPositions.get(position)
						.getAreaName());
			}

			// Right rows are white, setting them apart from the #f8f8f8 left column.
			convertView.setBackgroundColor((Color.WHITE));
			return convertView;
		}

	}
}
