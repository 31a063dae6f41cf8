/*
 * Shows institutions fetched from a server as a paged, pull-to-refresh list or as map markers,
 * filtered by city and area, by profession category and by a sort key. Server requests run on a
 * background HandlerThread through MyHandler, which stores each parsed response in a field and
 * posts a completion code to uiHandler on the UI thread. uiHandler then updates the adapters, the
 * list footer, the markers and the progress dialog, and failures arrive there as Toast_info. Query
 * parameters live in fields, most of them static, such as areaCode, proCode, nearOrg and order;
 * popup clicks and location or city broadcasts rewrite them before queuing a reload. A shared
 * popup with two list panes, driven by Navigation_position, serves both area and category choice,
 * and Init must run before setHideView and before the requests queued at the end of onCreateView.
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
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
 * 
 * 圈内
 */
public class MyOrganzationActivity extends Fragment implements
		XListView.IXListViewListener, View.OnClickListener,
		RotateAnimation.InterpolatedTimeListener {
	/**
	 * Static, so one dialog is shared by every instance; showHintDialog shows it again only while
	 * its owner is the current activity, and otherwise builds a new one.
	 */
	public static Dialog updateDialog; // 切换城市提示框
	public Context mContext;
	/**
	 * Set true when the user accepts the switch to the located city in updateCity, and false when
	 * the hint dialog is cancelled.
	 */
	public static boolean isScity_sccess = false;
	public LoadImg util = new LoadImg(getActivity());
	/**
	 * Message codes shared by both handlers. Request codes (ReFresh, ReFreshList, ReFreshList_map,
	 * LOAD_MORE, ReFreshType, MbPublicGetArea_info, mapiconReFresh) go to MyHandler on the
	 * background thread. The matching completion codes, together with Toast_info, VISIBLE, GONE
	 * and STOP, go to uiHandler.
	 */
	public static final int ReFresh = 100;
	public static final int ReFreshList = 102;
	public static final int ReFreshList_map = 602;
	public static final int LOAD_MORE = 103;
	public static final int ReFresh_Finish = 104;
	public static final int STOP = 105;
	public static final int LOAD_FINISH = 106;
	public static final int VISIBLE = 201;
	public static final int GONE = 109;
	public static final int ReFresh_ACTIVITY = 110;
	public static final int LOAD_MORE_Finish = 110;
	public static final int ReFreshList_Finish = 101;
	public static final int ReFreshType = 300;
	public static final int ReFreshType_Finish = 301;
	public static final int MbPublicGetArea_info = 400;
	public static final int MbPublicGetArea_finish = 401;
	public static final int Toast_info = 500;
	public static final int ReFreshList_Finish_map = 601;
	public static final int mapiconReFresh = 700;
	public static final int mapicon_Finish = 701;
	// ************************************************************************
	public static String areaCode_P = "-1"; // 默认为-1 表示全部
	/**
	 * The city the list is queried for. These static fields outlive the fragment instance, and
	 * setareaCodeObject folds them with areaCode_P into the areaCode JSON, so a change to them
	 * takes effect only after areaCode is rebuilt.
	 */
	public static String provinceName_p = ""; // 省 百度地位所在省
	public static String cityName_p = ""; // 市 百度定位所在城市 或 默认的城市
	public static String areaName_p = "全城"; // 地区 默认为全城
	public static String provCode = ""; // 位置城市 省Code
	/**
	 * The *_D fields describe the located city. They are filled once, on the first location
	 * broadcast, and mbPublicGetArea switches from saved or default names to them once
	 * provinceName_D is non-empty.
	 */
	public static String provinceName_D = ""; // 定位城市 省
	public static String cityName_D = ""; // 定位城市 市
	public static String areaName_D = ""; // 定位城市地区
	/**
	 * JSON string from setareaCodeObject, sent as the areaCode parameter of every institution
	 * request in both list and map mode.
	 */
	public static String areaCode = ""; // 位置城市api访问
	// 分类默认参数****************************************************************
	public static String proCode = "0";
	/**
	 * JSON from setObject with coordinates and an optional distance, sent as nearOrg. It stays
	 * empty until the first location fix or until a right-pane selection calls setIsdistance.
	 */
	public static String nearOrg = "";
	/**
	 * Sort key sent with each list request; the sort popup sets it to score, distance, sale or
	 * signup.
	 */
	public static String order = "score";
 
	public RelativeLayout org_headlayout;
	public BaseAdapter adapter;
	/**
	 * Which tab's popup is open. A click on one tab clears the other two flags, and a right-pane
	 * selection clears all three.
	 */
	public boolean near_isopen = false, zyType_isopen = false, score_isopen = false; // 分类下拉框打开状态
	public CustomProgressDialog mProgressDialog;

	/**
	 * Both panes of the shared popup read the fragment's areas, ceinProLists and areaPositions
	 * directly, so calling notifyDataSetChanged after changing those lists is what refreshes them.
	 */
	public myleftlistadapter leftListAdapter;
	public myrightlistadapter rightListAdapter;
	public View contextView;

	// 数据类
	public HttpUtils httpUtils;// 访问服务器，获取json格式数据
	public MbGetProTypeList mbGetProTypeList;// 职业分类方法
	public MbGetOrgCodeList mbGetOrgCodeList;
	/**
	 * Map mode keeps its own response so that the list's paging state in mbGetOrgCodeList is not
	 * replaced by the 30-row map query.
	 */
	public MbGetOrgCodeList mbGetOrgCodeList_map; // 地图模式

	public MbPublicGetArea mbPublicGetArea; // 接收地区信息
	public ArrayList<CeinProList> ceinProLists; // 接收分类列表	
	/**
	 * Created once and reused because the instance is retained; its looper backs MyHandler, and
	 * onDestroy quits it.
	 */
	public HandlerThread handlerThread;
	public MyHandler myHandler;

	/**
	 * Duration in milliseconds of the tab arrow rotations built in Init.
	 */
	public final int ROTATE_ANIM_DURATION = 180;// 动画时间

	public Animation mRotateUpAnim;
	public Animation mRotateDownAnim;

	/**
	 * The "Login" preferences hold provCode, provName, city and isLocationCity. This last chosen
	 * city is read at start and on the city broadcast, and written by updateCity.
	 */
	public SharedPreferences settings;
	public RelativeLayout org_contentlayout, org_layout;
	public ProgressBar GPS_progressbar;
	public ImageView GPS_refresh;
	public TextView GPS_location;
	public ImageView products_img; // 收起图标
	public LinearLayout organization_city, // 城市选择
			organization_near, // 附近选择
			organization_vocation, // 职业分类
			organization_score, // 综合评分
			products_RadioGroup;

	public TextView organization_cityname, // 城市名称
			organization_near_text, // 附近选择
			organization_vocation_text, // 职业分类
			organization_score_text;

	public ImageView organization_near_img, // 附近背景
			organization_vocation_img, // 职业分类背景
			organization_score_img, // 综合评分背景
			organization_near_arrow, // 按钮箭头
			organization_vocation_arrow, organization_score_arrow, mainshopcar; // 购物车

	public XListView mXListView;

	public ViewGroup viewGroup;
	public TextView textView_empty_viewInfoText;
	public List<Bitmap> bitmapList = new ArrayList<Bitmap>();
	public List<String> imgList = new ArrayList<String>();
	/**
	 * Each row is a HashMap holding one OrgCell under "orgcell". imgList keeps the head image URL
	 * of each row at the same index. Both lists are cleared on a page-1 load and grown by
	 * LoadMore.
	 */
	public List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	/**
	 * Top-level areas of the current city, shown in the left pane in area mode; areaPositions
	 * holds the sub-areas of the selected area, shown in the right pane.
	 */
	public List<Area> areas = new ArrayList<Area>();
	public List<AreaPosition> areaPositions = new ArrayList<AreaPosition>();
	public LinearLayout layout_empty_viewInfo;
	public Organzation_Callbacks organzation_Callbacks;

	// 默认属性
	public String key = "";
	/**
	 * Rows per list page; the map query asks for 30 rows regardless.
	 */
	public int page_size = 10;
	// *******
	public LinearLayout products_layout, // 左右listview 父布局
			products_content, products_content1, products_btrabslate; // 排序布局 父图层

	// 排序 popwindow
	public View products_list_content;
	public ListView products_right_listview;
	public ListView products_left_listview;
	public LinearLayout GPS_layout;
	public Bitmap mHeaderBmp;
	/**
	 * Popup mode read by both adapters and both pane click handlers: -1 means none chosen yet or
	 * reset by the city broadcast, 0 is area, 1 is profession category, 2 is sort order.
	 */
	public int Navigation_position = -1; // 分类 副位置
	public int width = 0;
	public int height = 0;
	/**
	 * Selected rows in the left pane for area mode and category mode, used to paint the selected
	 * row white.
	 */
	public int near_currPosition = 0;
	public int zyType_currPositon = 0;

	public View orderView;

	TextView score_comprehensive, score_near, score_teaching,
			score_registration;
	public MapView mapView;
	public LinearLayout map_layout; // 百度地图容器
	public Button ditu; // 地图按钮
	public BaiduMap mBaiduMap;
	/**
	 * bdA marks the institution nearest to the located point and bdB marks the rest; both are
	 * recycled in onDestroy.
	 */
	public BitmapDescriptor bdA = BitmapDescriptorFactory//自定义气泡覆盖物
			.fromResource(R.drawable.icon_gcoding);
	//定位
	public BitmapDescriptor bdB = BitmapDescriptorFactory//定位覆盖物
			.fromResource(R.drawable.location_icon);
	/**
	 * Head image URL of the institution whose bubble was last built; the mapiconReFresh request
	 * downloads it into mHeaderBmp.
	 */
	public String mapurl = "";
	public InfoWindow mInfoWindow;
 
	public ImageView iconImageView;
	public boolean isSearch = false;
	public View searchorg_headlayout;
	public boolean isotherCity = true;
	/**
	 * Copied from MyApplication on each location broadcast. setIsdistance treats a zero value as
	 * no fix and then sends no distance.
	 */
	public double latitude = 0, lontitude = 0;
	public LocationClient mLocationClient;
	/**
	 * Guards the part of the location broadcast that fixes the located city and nearOrg, so that
	 * part runs only for this instance's first fix.
	 */
	public boolean iscast_frist = true;
	public boolean isShow_distence = false;
	public zqb_Util zUtil;
	/**
	 * Set on the first fix that has a non-empty province; while it is false, the area popup drops
	 * the "附近" entry.
	 */
	public boolean islocationseccess = false; // 定位是否成功
	public boolean isswitchcity = false; // 切换当前定位城市
	public boolean isLocationCity = false;
	public String locationCity = "";
											
	/**
	 * Last tapped marker, kept so its bubble can be rebuilt once the head image has been
	 * downloaded.
	 */
	public Marker Mmarker;

	public View products_bottom_t;

	/**
	 * The retained instance keeps fields such as handlerThread across activity recreation, which
	 * is why onCreateView creates the thread only when it is null.
	 */
	public MyOrganzationActivity() {
		setRetainInstance(true);
	}
	
	/**
	 * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
	 * creates the fragment. Every view update that follows a background request happens here.
	 */
	public Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Page-1 results: setAdapter rebuilds the rows and queues GONE and ReFresh_Finish.
			// This case then sets the footer by comparing the current page with the total count,
			// and the queued ReFresh_Finish later resets it by comparing with the page count, so
			// the page-count check decides. Example: 10 rows, page 1 of 3 gives GONE, then
			// VISIBLE.
			case ReFreshList_Finish:
				setAdapter();
				adapter = zUtil.getOrganzationAdapter(list, getActivity(),
						bitmapList, organzation_Callbacks, isShow_distence);
				mXListView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				if (mbGetOrgCodeList.getOrgCodeList().getCurPage() >= mbGetOrgCodeList
						.getOrgCodeList().getTotalCount()) {
					mXListView.setGONE();
				} else {
					mXListView.setVisible();
				}
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				CustomProgressDialog.closeDialog(getActivity());
				break;
			// Reached after setAdapter and LoadMore. It relies on adapter already having been set
			// by ReFreshList_Finish, and it stops both pull indicators.
			case ReFresh_Finish:				
				if (mbGetOrgCodeList.getOrgCodeList().getCurPage() >= mbGetOrgCodeList
						.getOrgCodeList().getPageCount()) {
					uiHandler.sendEmptyMessage(GONE);// 不显示下拉刷新
				} else {
					uiHandler.sendEmptyMessage(VISIBLE);// 显示下拉刷新
				}
				adapter.notifyDataSetChanged();
				mXListView.stopRefresh();
				mXListView.stopLoadMore();
				CustomProgressDialog.closeDialog(getActivity());
				break;
			// The category label shows the first category name. When a popup mode is set,
			// showWindow, which does not read its view argument, opens the two-pane popup for that
			// mode.
			case ReFreshType_Finish:
				ceinProLists = (ArrayList<CeinProList>) mbGetProTypeList.getCeinProLists();
				if (ceinProLists != null && ceinProLists.size() != 0) {
					String nearname = ceinProLists.get(0).getProName();
					organization_vocation_text.setText(nearname);				
				}
				if (Navigation_position == -1) {
					leftListAdapter.notifyDataSetChanged();
					rightListAdapter.notifyDataSetChanged();
				} else {
					showWindow(organization_near, true);
				}
				CustomProgressDialog.closeDialog(getActivity());

				break;
			case MbPublicGetArea_finish:
				areas = mbPublicGetArea.getAreas();
				// Assumes the first area has at least one sub-area. The selection returns to row
				// 0, and the right pane shows the first area's sub-areas.
				if (areas != null && areas.size() != 0) {
					String nearname = areas.get(0).getAreaPositions()
							.get(0).getAreaName();
					organization_near_text.setText(nearname);					
				}
				setNear_currPosition(0);
				areaPositions = (areas != null && areas.size() != 0) ? leftListAdapter
						.getAreaPositions(getNear_currPosition()) : new ArrayList<AreaPosition>();
				products_left_listview.setSelection(0);
				products_right_listview.setSelection(0);
				// With no popup mode the panes are only refreshed, and in popup mode outside
				// search the popup opens. During search, fresh adapters are made, and showWindow
				// attaches them the next time it opens.
				if (Navigation_position == -1) {
					leftListAdapter.notifyDataSetChanged();
					rightListAdapter.notifyDataSetChanged();
				} else if (!isSearch){				
					showWindow(organization_near, true);
				}else {
					leftListAdapter = new myleftlistadapter();
					rightListAdapter = new myrightlistadapter();
					leftListAdapter.notifyDataSetChanged();
					rightListAdapter.notifyDataSetChanged();
				}
				CustomProgressDialog.closeDialog(getActivity());

				break;
			case Toast_info:
				// Failure paths end here. The text is shown and both pull indicators, the footer
				// and the progress dialog are closed so the list does not stay in a loading state.
				String Toast_info = (String) msg.obj;
				Toast.makeText(getActivity(), Toast_info, Toast.LENGTH_SHORT).show();
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				mXListView.setGONE();
				CustomProgressDialog.closeDialog(getActivity());
				break;
			// loadmoreOrgcellList has replaced mbGetOrgCodeList with the next page, which LoadMore
			// appends to the rows.
			case LOAD_MORE_Finish:
				LoadMore();
				mXListView.stopRefresh();
				mXListView.stopLoadMore();
				CustomProgressDialog.closeDialog(getActivity());
				break;
			case LOAD_FINISH:
				adapter = zUtil.getOrganzationAdapter(list, getActivity(),
						bitmapList, organzation_Callbacks, isShow_distence);
				adapter.notifyDataSetChanged();
				mXListView.stopLoadMore();
				CustomProgressDialog.closeDialog(getActivity());
				break;
			case VISIBLE:
				mXListView.setVisible();
				break;
			case GONE:
				mXListView.setGONE();
				break;
			case STOP:
				mXListView.stopRefresh();
				mXListView.stopLoadMore();
				break;
				
			// mapiconReFresh has stored the downloaded head image in mHeaderBmp; rebuilding the
			// bubble for Mmarker shows it.
			case mapicon_Finish:
				setpopWindow(Mmarker);
				break;
			// Clears every overlay, including an open bubble, and draws the markers for
			// mbGetOrgCodeList_map.
			case ReFreshList_Finish_map:
				resetOverlay(null);
				CustomProgressDialog.closeDialog(getActivity());
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Left pane: areas in area mode, categories in category mode, and no rows in any other mode.
	 */
	public class myleftlistadapter extends BaseAdapter {

		@Override
		public int getCount() {
			int count = 0;
			if (Navigation_position == 0) {
				if (areas != null) {
					count = areas.size();
				}
			} else if (Navigation_position == 1) {
				if (ceinProLists != null) {
					count = ceinProLists.size();
				}
			}

			return count;

		}

		/**
		 * Sub-areas of the area at the given index in areas; the left-pane click uses it to refill
		 * the right pane.
		 */
		public List<AreaPosition> getAreaPositions(int position) {
			List<AreaPosition> areasitemAreaPositions = areas.get(position)
					.getAreaPositions();
			return areasitemAreaPositions;
		}

		/**
		 * Name shown for a left-pane row, empty in other modes. The right-pane click uses it to
		 * test for "附近", and the category label uses it.
		 */
		public String AreaName(int position) {
			String areaname = "";
			if (Navigation_position == 0) {
				areaname = areas.get(position).getAreaName();
			} else if (Navigation_position == 1) {
				areaname = ceinProLists.get(position).getProName();
			}
			return areaname;
		}

		public String getProcode(int position) {
			String Procode = "";
			if (Navigation_position == 0) {
				Procode = ceinProLists.get(position).getProCode();
			} else if (Navigation_position == 1) {
				Procode = ceinProLists.get(position).getProCode();
			}
			return Procode;
		}

		/**
		 * getItem returns the position itself and every id is 0; callers use AreaName, getProcode
		 * and getAreaPositions instead.
		 */
		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * Rows are recycled, so each visibility and background is set on both mode paths to undo
		 * whatever state a previous mode left.
		 */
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
			View line = convertView.findViewById(R.id.recommend_list_line);
			convertView.setBackgroundColor(Color.parseColor("#f8f8f8"));
			line.setVisibility(View.GONE);
			// Area mode shows the left text without a divider, and category mode shows the right
			// text with the divider. The selected row is white and the others are transparent.
			if (Navigation_position == 0) {
				itemright_text.setVisibility(View.GONE);
				itemleft_text.setVisibility(View.VISIBLE);
				itemleft_text.setText(areas.get(position).getAreaName());
				if (getNear_currPosition() == position) {
					itemleft_text.setBackgroundColor(Color
							.parseColor("#FFFFFF"));
				} else {
					itemleft_text.setBackgroundColor(Color
							.parseColor("#00000000"));
				}

			} else if (Navigation_position == 1) {
				itemright_text.setVisibility(View.VISIBLE);
				itemleft_text.setVisibility(View.GONE);
				line.setVisibility(View.VISIBLE);
				itemright_text.setText(ceinProLists.get(position).getProName());
				if (getZyType_currPositon() == position) {
					itemright_text.setBackgroundColor(Color
							.parseColor("#FFFFFF"));
				} else {
					itemright_text.setBackgroundColor(Color
							.parseColor("#00000000"));
				}
			}
			return convertView;
		}

	}

	/**
	 * Right pane: the sub-areas in areaPositions in area mode, otherwise no rows.
	 */
	public class myrightlistadapter extends BaseAdapter {

		@Override
		public int getCount() {

			if (Navigation_position == 0) {

				if (areaPositions != null) {
					return areaPositions.size();
				} else {
					return 0;
				}
			}
			return 0;
		}

		/**
		 * Area code of the sub-area in area mode, empty otherwise.
		 */
		@Override
		public String getItem(int positon) {
			return Navigation_position == 0 ? (areaPositions == null ? ""
					: areaPositions.get(positon).getAreaCode()) : "";
		}

		public String getName(int positon) {
			String nameString = "";
			if (Navigation_position == 0) {
				nameString = areaPositions.get(positon).getAreaName();
			}
			return nameString;
		}

		public String getCode(int positon) {
			String nameString = "";
			if (Navigation_position == 0) {
				nameString = areaPositions.get(positon).getAreaCode();
			}
			return nameString;
		}

		@Override
		public long getItemId(int arg0) {

			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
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
						.getAreaName()); // 设置内容
			}
			convertView.setBackgroundColor(Color.WHITE);
			return convertView;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Order matters here. Init finds the views and the location client that setHideView and
	 * InitLocation use. The preferences are read before the first areaCode is built, and the
	 * receiver is registered before the initial requests are queued.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// 加载布局
		contextView = inflater.inflate(R.layout.organization_layout, container, false);
		zUtil = new zqb_Util(getActivity().getApplicationContext());
		layout_empty_viewInfo = (LinearLayout) inflater.inflate(
				R.layout.custom_listview_empty_view, null);
		textView_empty_viewInfoText = (TextView) layout_empty_viewInfo
				.findViewById(R.id.custom_empty_view_textview_info); // 附近没有机构
		// Reused when the retained instance builds a new view; MyHandler is recreated each time
		// against the same looper and the current uiHandler.
		if (handlerThread == null) {
			handlerThread = new HandlerThread("thread");
			handlerThread.start();
		}
		
		myHandler = new MyHandler(uiHandler, handlerThread.getLooper());
		// The receiver is registered and unregistered on this application context.
		mContext = getActivity().getApplicationContext();
		// 存储上次选择城市
		settings = getActivity().getSharedPreferences("Login",
				Context.MODE_PRIVATE);
		// 获取屏幕分辨率
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels;

		height = dm.heightPixels;
		Init(contextView); // 初始化
		setHideView();
		list.clear();
		imgList.clear();
		bitmapList.clear();
		// 初始化地区数据
		provCode = settings.getString("provCode", "");
		provinceName_p = settings.getString("provName", "");
		cityName_p = settings.getString("city", "");
		// With no saved preference the located or default city is used, as read by
		// mbPublicGetArea.
		isLocationCity = settings.getBoolean("isLocationCity", true);
		areaCode = setareaCodeObject(areaCode_P, provinceName_p,
				cityName_p, areaName_p);

		organization_cityname.setText(cityName_p);
		// 执行定位并得到当前地址
		InitLocation();
		ditu.setOnClickListener(this);
		organization_city.setOnClickListener(this); // 城市选择
		// 设置上下滑动事件
		mXListView.setPullLoadEnable(true);
		mXListView.setPullRefreshEnable(true);
		mXListView.setXListViewListener(this);
		textView_empty_viewInfoText.setText("附近没有机构");

		// The empty view is added to the list's parent so that XListView can show it when the
		// adapter has no rows.
		viewGroup = (ViewGroup) mXListView.getParent();
		viewGroup.addView(layout_empty_viewInfo,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mXListView.setEmptyView(layout_empty_viewInfo);
		organization_near.setOnClickListener(this); // 附近
		organization_vocation.setOnClickListener(this); // 职业分类
		organization_score.setOnClickListener(this); // 综合排序
		products_btrabslate.setOnClickListener(this);
		products_bottom_t.setOnClickListener(this);
		products_layout.setVisibility(View.GONE);
		products_btrabslate.setOnClickListener(this);
		GPS_refresh.setOnClickListener(this);
		mXListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Rows are the HashMaps built by setAdapter and LoadMore, and the whole
						// map, with its "orgcell" entry, goes to the host.
						@SuppressWarnings("unchecked")
						HashMap<String, Object> map = (HashMap<String, Object>) parent
								.getItemAtPosition(position);

						// 设置到activity
						organzation_Callbacks.onOrganzationCallbacks(map);
					}
				});
		registerBoradcastReceiver();

		// 加载机构列表、地区和职业分类
		myHandler.sendEmptyMessage(ReFreshList);
		// MyHandler processes messages one at a time on its thread, so the list request queued
		// just before this one finishes before the area request starts, and the category request
		// runs last.
		myHandler.sendEmptyMessage(MbPublicGetArea_info);
		myHandler.sendEmptyMessage(ReFreshType);		
		return contextView;
	}

	/**
	 * 刷新数据
	 */
	public void setOrderResult() {

		// Applies a new sort order: closes the popup, resets the tab lines and reloads page 1 of
		// the list or the map markers. The search bar is hidden in map mode or search mode.
		setnearBackgroud(false);
		setZyTypeBackgroud(false);
		setScoreBackgroud(false);
		products_layout.setVisibility(View.GONE);
		if (isMap) {
			FragmentChangeActivity.setvisibility(View.GONE);
			myHandler.sendEmptyMessage(ReFreshList_map);
		} else {
			myHandler.sendEmptyMessage(ReFreshList);
			
			if (isSearch){
				FragmentChangeActivity.setvisibility(View.GONE);
			}else{
				FragmentChangeActivity.setvisibility(View.VISIBLE);
			}
		}
		
	}

	/**
	 * 注册广播
	 */
	public void registerBoradcastReceiver() {
		// onReceive branches on the city and location actions.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("android.intent.action.city");
		myIntentFilter.addAction("android.intent.action.location");
		myIntentFilter.addAction("android.intent.action.switchcity");
		// 注册广播
		mContext.registerReceiver(mBroadcastReceiver2, myIntentFilter);
	}

	/***
	 * 城市选择与定位结果广播接收器
	 */
	public BroadcastReceiver mBroadcastReceiver2 = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Another screen has saved a city to the preferences. The city is reread, the area
			// resets to the whole city ("-1"), the popup mode resets, and areas and the list or
			// map reload.
			if (intent.getAction().equals("android.intent.action.city")) {
				isotherCity = true;
				// 获取用户上次的城市
				provCode = settings.getString("provCode", "");
				provinceName_p = settings.getString("provName", "");
				cityName_p = settings.getString("city", "");
				isLocationCity = settings.getBoolean("isLocationCity", false);
				organization_cityname.setText(cityName_p);
				Navigation_position = -1; // 将区域分类位置初始化
				areaCode_P = "-1"; // 初始化地区
				areaName_p = "全城";
				organization_near_text.setText("全城");
				areaCode = setareaCodeObject(areaCode_P, provinceName_p,
						cityName_p, areaName_p);
				myHandler.sendEmptyMessage(MbPublicGetArea_info);
				// 刷新列表
				if (isMap) {
					myHandler.sendEmptyMessage(ReFreshList_map);
				} else {
					myHandler.sendEmptyMessage(ReFreshList);
				}
				FragmentChangeActivity.setvisibility(View.VISIBLE);
				isShow_distence = false; // 不显示距离

			} else if (intent.getAction().equals("android.intent.action.location")) {				
				// Stops the periodic location client, then reads the result text and the
				// coordinates from MyApplication.
				mLocationClient.stop();
				GPS_progressbar.setVisibility(View.GONE);
				GPS_refresh.setVisibility(View.VISIBLE); // 刷新暂停				
				// 获取GPS坐标
				setLocation();

				latitude = ((MyApplication) getActivity().getApplication()).latitude; // 纬度
				lontitude = ((MyApplication) getActivity().getApplication()).lontitude; // 经度
				// Only on the first fix do these steps run: nearOrg gets the coordinates without a
				// distance, and the located province and city are recorded. Later broadcasts
				// update only the address text and the coordinates.
				if (iscast_frist) { // 只执行一次
					nearOrg = setObject(latitude, lontitude, "");
					iscast_frist = false;
					provinceName_p = ((MyApplication) getActivity()
							.getApplication()).Province == null ? ""
							: ((MyApplication) getActivity().getApplication()).Province;
					cityName_p = ((MyApplication) getActivity().getApplication()).city == null ? ""
							: ((MyApplication) getActivity().getApplication()).city;
					locationCity = cityName_p;
					provinceName_D = provinceName_p;
					cityName_D = cityName_p;
					// When the located city is followed, the label shows provinceName_D, so the
					// containment test below succeeds and no switch prompt appears. Otherwise the
					// saved city from the preferences is queried.
					if (isLocationCity) {
						areaCode = setareaCodeObject(areaCode_P, provinceName_p,
								cityName_p, areaName_p);
						organization_cityname.setText(provinceName_D);
					} else {
						provCode = settings.getString("provCode", "");
						provinceName_p = settings.getString("provName", "");
						cityName_p = settings.getString("city", "");
						isLocationCity = settings.getBoolean("isLocationCity", false);
						organization_cityname.setText(cityName_p);
						areaCode = setareaCodeObject(areaCode_P, provinceName_p,
								cityName_p, areaName_p);
					}
					// A prompt is raised only on the first fix with a non-empty province whose
					// name does not contain the city label, for example a saved city outside the
					// located province. The dialog is skipped during search.
					if (provinceName_D != null && !provinceName_D.equals("")) {
						if (!islocationseccess) { // 第一次定位成功
							islocationseccess = true;
							if (!provinceName_D.contains(organization_cityname.getText().toString())) {
								isswitchcity = true;
							}
						}
					}
					if (isswitchcity) {
						isswitchcity = false;
						if (!isSearch){		
							showHintDialog();
						}						
					}
					// 刷新列表
					myHandler.sendEmptyMessage(MbPublicGetArea_info); // the areas asked for before the fix were the default city's
					myHandler.sendEmptyMessage(ReFreshList);
				}
			}

		}
	};

	/**
	 * Unregistering pairs with registerBoradcastReceiver in onCreateView. Quitting the thread
	 * drops requests still queued, and the recycled marker icons cannot be drawn afterwards.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		// 注销广播接收器
		mContext.unregisterReceiver(mBroadcastReceiver2);
		handlerThread.quit();
		mLocationClient.stop();
		mapView.onDestroy();
		// 回收 bitmap 资源
		bdA.recycle();
		bdB.recycle();
	}

	/**
	 * Location updates stop with the fragment and restart in onResume.
	 */
	@Override
	public void onStop() {
		super.onStop();
	    mLocationClient.stop();
	}

	/**
	 * Responses stay null until a request parses, so a failed first load of the categories or the
	 * list is retried on resume.
	 */
	@Override
	public void onResume() {
		mapView.onResume();
		super.onResume();				
		mLocationClient.start(); // 开启定位
		if (mbGetProTypeList == null) {
			myHandler.sendEmptyMessage(ReFreshType); // 加载附近职业
		}
		if (mbGetOrgCodeList == null) {
			myHandler.sendEmptyMessage(ReFreshList); // 加载附近机构
		}
	}

	/**
	 * The host activity must implement Organzation_Callbacks, or the cast throws
	 * ClassCastException; list, bubble and city clicks report through it.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		organzation_Callbacks = (Organzation_Callbacks) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		organzation_Callbacks = null;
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
	 * 加载更多
	 */
	public void LoadMore() {
		// Runs on the UI thread after loadmoreOrgcellList, when mbGetOrgCodeList holds only the
		// newly fetched page, whose rows are appended. The footer stays while the current page is
		// below the page count: page 2 of 3 keeps it, and 3 of 3 hides it.
		ArrayList<OrgCell> CoursesList = mbGetOrgCodeList.getOrgCodeList()
				.getOrgCell();
		if (mbGetOrgCodeList.getOrgCodeList().getCurPage() >= mbGetOrgCodeList
				.getOrgCodeList().getPageCount()) {
			uiHandler.sendEmptyMessage(GONE);// 不显示下拉刷新
		} else {
			uiHandler.sendEmptyMessage(VISIBLE);// 显示下拉刷新
		}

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


	/**
	 * 适配器数据
	 */
	public void setAdapter() {
		// Replaces all rows with page 1. A null row list leaves the rows unchanged and queues
		// nothing. A page of at most page_size rows queues GONE, which the queued ReFresh_Finish
		// can override.
		ArrayList<OrgCell> CoursesList = mbGetOrgCodeList.getOrgCodeList()
				.getOrgCell();
		if (CoursesList != null) {
			if (CoursesList.size() <= page_size) {
				uiHandler.sendEmptyMessage(GONE);// 不显示下拉刷新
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
	 * @Description 获取地区
	 */
	public void mbPublicGetArea() {

		// Runs on MyHandler's thread. Before a fix it sends the fixed default names when following
		// the located city, otherwise the saved city. After a fix it sends the located names or
		// the saved city.
		Map<String, Object> map = new HashMap<String, Object>();
		// 默认为定位城市参数
		if (provinceName_D.equals("")) { // 尚未定位到城市
			if (isLocationCity) {
				map.put("provName", "北京市");
				map.put("cityName", "北京市");
				map.put("provCode", "");
			} else { // 上次选择城市
				map.put("provName", provinceName_p);
				map.put("cityName", cityName_p);
				map.put("provCode", provCode);
			}
		} else { // 已定位到城市
			if (isLocationCity) {
			map.put("provName", provinceName_D);
			map.put("cityName", cityName_D);
			map.put("provCode", provCode);
			}else { // 上次选择城市
				map.put("provName", provinceName_p);
				map.put("cityName", cityName_p);
				map.put("provCode", provCode);
			}
		}
		// An operTag of 0 means success; otherwise the server's description is shown. A request or
		// JSON error shows a fixed failure text.
		try {
			// 生成实体类MbPublicGetArea
			String soapObject = HttpUtils.post("mbPublicGetArea", "", map);
			mbPublicGetArea = new MbPublicGetArea(new JSONObject(soapObject));
			if (mbPublicGetArea.getHeader().getOperTag() == 0) {
				uiHandler.sendEmptyMessage(MbPublicGetArea_finish); // 地区加载完成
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
	}

	/**
	 * 初始化定位
	 */
	public void InitLocation() {
		// Uses high-accuracy mode, bd09ll coordinates, a new request every 10000 ms and address
		// details. The GPS refresh button also calls this, and the location broadcast stops the
		// client again.
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		int span = 10000; 
		option.setScanSpan(span);// 设置发起定位请求的间隔时间为10000ms
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		mLocationClient.setLocOption(option);
		mLocationClient.start();
	}

	/**
	 * 后台线程执行网络请求，完成后通知uiHandler
	 */
	public class MyHandler extends Handler{
		public Handler uiHandler;
		
		/**
		 * Bound to handlerThread's looper, so each server request and image download in this class
		 * runs off the UI thread, one at a time. The methods it calls write result fields such as
		 * mbGetOrgCodeList, which uiHandler reads only after the completion message arrives.
		 */
		public MyHandler(Handler uiHandler,Looper lo) {
			super(lo);
			this.uiHandler = uiHandler;
		}
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Downloads the image for every URL in imgList and posts the bitmaps with
			// ReFresh_Finish.
			case ReFresh:
				List<Bitmap> tempList = new ArrayList<Bitmap>();
				tempList = zUtil.downloadBitmap(imgList, getActivity()
						.getApplicationContext());
				Message msg_2 = new Message();
				msg_2.obj = tempList;
				msg_2.what = ReFresh_Finish;
				uiHandler.sendMessage(msg_2);
				break;
			case ReFreshList:
				getMbGetOrgCodeList(); // 附近机构列表
				break;
			case ReFreshList_map:
				getMbGetOrgCodeList_map(); // 附近机构列表地图模式加载	
				break;
			case LOAD_MORE:
				loadmoreOrgcellList();
				break;
			case ReFreshType:
				getmbOrgProcodeCourseType();
				break;
			case MbPublicGetArea_info:
				mbPublicGetArea(); // 初始化地区
				break;
			// Downloads the head image of the last tapped marker into mHeaderBmp, then asks
			// uiHandler to rebuild the bubble.
			case mapiconReFresh:			
				LoadImg util = new LoadImg(getActivity().getApplicationContext());
				mHeaderBmp = util.getBitmapByUrl(mapurl);
				uiHandler.sendEmptyMessage(mapicon_Finish);
				break;
			default:
				break;
			}
		}	
		
	}
	
	/**
	 *  @Description 加载更多
	 */
	public void loadmoreOrgcellList() {
		// Stops the indicators and hides the footer when nothing is loaded yet or the last page
		// has been reached.
		Map<String, Object> map = new HashMap<String, Object>();
		if (mbGetOrgCodeList == null) { // 企业列表
			uiHandler.sendEmptyMessage(STOP);
			uiHandler.sendEmptyMessage(GONE); // 不显示下拉刷新
		} else {
			if (mbGetOrgCodeList.getOrgCodeList().getCurPage() >= mbGetOrgCodeList
					.getOrgCodeList().getPageCount()) {
				uiHandler.sendEmptyMessage(STOP);
				uiHandler.sendEmptyMessage(GONE); // 不显示下拉刷新
			} else {
				// Requests the page after the current one, with the same filters as the page-1
				// request: a current page of 2 asks for "3".
				map.put("page", mbGetOrgCodeList.getOrgCodeList().getCurPage() + 1 + "");
				map.put("pageSize", page_size+"");
				map.put("proCode", proCode);
				map.put("key", key);
				map.put("nearOrg", nearOrg);
				map.put("order", order);
				map.put("branchOrgCeinID", "");
				map.put("areaCode", areaCode);
				map.put("ismap", "0");
				try {
					// 生成实体类MbGetOrgCodeList
					String soapObject = HttpUtils.post("mbGetOrgCodeList", "", map);
					// The response replaces mbGetOrgCodeList, so from here on its current page and
					// page count describe the new page.
					mbGetOrgCodeList = new MbGetOrgCodeList(new JSONObject(soapObject));
					// A page count of 0 or a non-zero operTag ends in a toast and stopped
					// indicators, and nothing is appended.
					if (mbGetOrgCodeList.getOrgCodeList().getPageCount() == 0
							|| mbGetOrgCodeList.getHeader().getOperTag() != 0) {
						Message message = new Message();
						message.obj = "加载成功！";
						message.what = Toast_info;
						uiHandler.sendMessage(message);
						uiHandler.sendEmptyMessage(STOP);
					} else {
						uiHandler.sendEmptyMessage(LOAD_MORE_Finish); // 列表数据加载完成
					}
				} catch (Exception e) {
					e.printStackTrace();
					Message message = new Message();			
					message.obj = "获取机构列表失败！";
					message.what = Toast_info;
					uiHandler.sendMessage(message);
					uiHandler.sendEmptyMessage(STOP);
					uiHandler.sendEmptyMessage(GONE); // 不显示下拉刷新
				}
			}

		}

	} 

	/**
	 * 获取职业分类
	 */
	public void getmbOrgProcodeCourseType() {
		// Requests the category list with an empty orgCeinID; on success, ReFreshType_Finish fills
		// the category popup.
		Map<String, Object> map = new HashMap<String, Object>();
		try {
			map.put("orgCeinID", "");
			String soapObject = HttpUtils
					.post("mbGetProTypeList", "", map);
			mbGetProTypeList = new MbGetProTypeList(new JSONObject(soapObject));
			if (mbGetProTypeList.getHeader().getOperTag() == 0) {
				uiHandler.sendEmptyMessage(ReFreshType_Finish); // 职业分类加载完成
			} else {
				Message message = new Message();				
				message.obj = mbGetProTypeList.getHeader().getOperDesc();
				message.what = Toast_info;
				uiHandler.sendMessage(message);
			}

		} catch (Exception e) {
			e.printStackTrace();
			sendToastFail();
		}
	}
	
	/**
	 * 生成附近位置参数的json字符串
	 * 
	 * @param lng
	 * @param lat
	 * @param distence
	 * @return
	 */
	public String setObject(double lng, double lat, String distence) {
		// 创建一个JSONObject，这个类用来将一个键值对包装为一个对象
		String result = "";
		// The first argument goes under "lat" and the second under "lng"; callers pass latitude,
		// then longitude. JSONObject.put rejects NaN or infinite numbers, and the result is then
		// empty.
		JSONObject jsonObject = new JSONObject();
		try {
			// 使用put（）方法，将键值对放入JSONObject中
			jsonObject.put("lng", lat);
			jsonObject.put("lat", lng);
			jsonObject.put("distance", distence);
			result = jsonObject.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 生成地区参数的json字符串
	 * 
	 * @param areaCode
	 * @param provinceName
	 * @param cityName
	 * @param areaName
	 * @return
	 */
	public String setareaCodeObject(String areaCode, String provinceName,
			String cityName, String areaName) {
		// 创建一个JSONObject，这个类用来将一个键值对包装为一个对象
		String result = "";
		// Four-key JSON for the areaCode request parameter; the comment on areaCode_P marks "-1"
		// as all areas.
		JSONObject jsonObject = new JSONObject();
		try {
			// 使用put（）方法，将键值对放入JSONObject中
			jsonObject.put("areaCode", areaCode);
			jsonObject.put("provinceName", provinceName);
			jsonObject.put("cityName", cityName);
			jsonObject.put("areaName", areaName);

			result = jsonObject.toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 第一次加载
	 */
	public void getMbGetOrgCodeList() {
		// Always page 1, with page_size rows and ismap "0". Pull-to-refresh, filter changes and
		// sort changes all come through here.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("page", "1");
		map.put("pageSize", page_size + "");
		map.put("proCode", proCode);
		map.put("key", key);
		map.put("nearOrg", nearOrg);
		map.put("order", order);
		map.put("branchOrgCeinID", "");
		map.put("areaCode", areaCode);
		map.put("ismap", "0");

		try {
			// 生成实体类MbGetOrgCodeList
			String soapObject = HttpUtils.post("mbGetOrgCodeList", "", map);
			mbGetOrgCodeList = new MbGetOrgCodeList(
					new JSONObject(soapObject));
			// Only an operTag of 0 reaches ReFreshList_Finish. A failed parse leaves
			// mbGetOrgCodeList as it was.
			if (mbGetOrgCodeList.getHeader().getOperTag() == 0) {
				uiHandler.sendEmptyMessage(ReFreshList_Finish); // 列表数据加载完成
			} else {
				Message message = new Message();				
				message.obj = mbGetOrgCodeList.getHeader().getOperDesc();
				message.what = Toast_info;
				uiHandler.sendMessage(message);
			}

		} catch (Exception e) {
			e.printStackTrace();
			sendToastFail();
		}

	}

	/**
	 * 地图模式加载机构列表
	 */
	public void getMbGetOrgCodeList_map() {
		// Map mode asks for one page of 30 with ismap "1" and keeps the result in
		// mbGetOrgCodeList_map.
		Map<String, Object> map = new HashMap<String, Object>();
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
			String soapObject = HttpUtils.post("mbGetOrgCodeList", "", map);
			mbGetOrgCodeList_map = new MbGetOrgCodeList(
					new JSONObject(soapObject));
			if (mbGetOrgCodeList_map.getHeader().getOperTag() == 0) {
				uiHandler.sendEmptyMessage(ReFreshList_Finish_map); // 地图数据加载完成
			} else {
				Message message = new Message();
				message.obj = mbGetOrgCodeList_map.getHeader().getOperDesc();
				message.what = Toast_info;
				uiHandler.sendMessage(message);
			}

		} catch (Exception e) {
			e.printStackTrace();
			sendToastFail();
		}
	}
	
	/**
	 * Shows the stored address text. Null, "a" and "null" count as failure and turn off distance
	 * display in the list rows.
	 */
	public void setLocation(){
		String str = ((MyApplication) getActivity().getApplication()).mLocationResult; // 百度定位
		if ((str == null || str.equals("a")) || str.equals("null")) {
			GPS_location.setText("定位失败！");			
			isShow_distence = false; // 不显示距离
		} else {				
			GPS_location.setText(str);				
			isShow_distence = true; // 显示距离
		}

	}
	
	/**
	 * Used when a request or its parsing throws.
	 */
	public void sendToastFail() {
		Message message = new Message();			
		message.obj = "网络请求超时，请稍后尝试";
		message.what = Toast_info;
		uiHandler.sendMessage(message);
	}

	/**
	 * True while the map is shown; it chooses between map and list reloads and decides which
	 * header parts show.
	 */
	public boolean isMap = false;

	@Override
	public void onClick(View v) {
		Map<String, Object> map = new HashMap<String, Object>();
		switch (v.getId()) {
		// Hands the located city and province to the host and closes any open popup.
		case R.id.organization_city:
			map.put("city", cityName_D);
			map.put("ProvName", provinceName_D);
			organzation_Callbacks.onOrganzationCallbacks(map);
			setnearBackgroud(false);
			setZyTypeBackgroud(false);
			setScoreBackgroud(false);
			products_layout.setVisibility(View.GONE);

			break;

		// isMap flips at once, and map data is requested only when entering map mode. The list and
		// the map swap at the end of the rotation, which turns about the content's centre.
		case R.id.ditu: // 地图与列表切换
			layout_empty_viewInfo.setVisibility(View.GONE);
			final float cX = org_contentlayout.getWidth() / 2.0f;
			final float cY = org_contentlayout.getHeight() / 2.0f;
			RotateAnimation rotateAnim = new RotateAnimation(cX, cY, true);
			if (isMap) {
				isMap = false;
			} else {
				isMap = true;
				FragmentChangeActivity.setvisibility(View.GONE);
				myHandler.sendEmptyMessage(ReFreshList_map);
			}
			// 设置旋转动画监听器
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

				// The layout swap waits for the animation end, so the old content is what rotates.
				@Override
				public void onAnimationEnd(Animation animation) {
					if (isMap) {
						map_layout.setVisibility(View.VISIBLE);
						mXListView.setVisibility(View.GONE);
						products_layout.setVisibility(View.GONE);
						GPS_layout.setVisibility(View.GONE);
						
					} else { 
						map_layout.setVisibility(View.GONE);
						mXListView.setVisibility(View.VISIBLE);
						GPS_layout.setVisibility(View.VISIBLE);												
						if (isSearch){
							FragmentChangeActivity.setvisibility(View.GONE);
						}else{
							FragmentChangeActivity.setvisibility(View.VISIBLE);
						}
						
						products_layout.setVisibility(View.GONE);
					}

				}
			});

			break;
		// Only the first area whose name contains "附近" is removed, and the removal lasts until
		// areas is reloaded. This happens before islocationseccess is set, or after a fix when the
		// located province name does not contain the city label.
		case R.id.organization_near: // 附近
			if (!islocationseccess) { // 定位失败时去掉附近
				for (int i = 0; i < areas.size(); i++) {
					if (areas.get(i).getAreaName().contains("附近")) {
						areas.remove(i);
						break;
					}
				}
			}else { // 定位成功但不是所在城市时去掉附近
				if (!provinceName_D.contains(organization_cityname.getText().toString())) {
					for (int i = 0; i < areas.size(); i++) {
						if (areas.get(i).getAreaName().contains("附近")) {
							areas.remove(i);
							break;
						}
					} 
				} 
			} 
			products_right_listview.setVisibility(View.VISIBLE);
			Navigation_position = 0; // 附近
			zyType_isopen = false;
			score_isopen = false;
			if (!near_isopen) {
				organization_near_arrow.startAnimation(mRotateUpAnim);
				organization_vocation_arrow.startAnimation(mRotateDownAnim);
				organization_score_arrow.startAnimation(mRotateDownAnim);
				near_isopen = true;
				setnearBackgroud(true);
				// With no area response yet, the request is queued; outside search,
				// MbPublicGetArea_finish opens the popup because Navigation_position is now 0.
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
		// Category mode uses only the left pane, so the right pane is hidden. A missing category
		// response is requested, and ReFreshType_Finish opens the popup.
		case R.id.organization_vocation: // 职业分类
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
			} else { // 隐藏内容框
				zyType_isopen = false;
				setZyTypeBackgroud(false);
				showWindow(organization_vocation, false);
				organization_vocation_arrow.startAnimation(mRotateDownAnim);
				layout_empty_viewInfo.setVisibility(View.GONE);
			}

			break;
		// The sort popup reuses the mask and the popup layout but shows products_content1 instead
		// of the two panes.
		case R.id.organization_score: // 综合评分
			near_isopen = false;
			zyType_isopen = false;
			setScoreBackgroud(true);
			Navigation_position = 2;
			if (!score_isopen) {
				organization_near_arrow.startAnimation(mRotateDownAnim);
				organization_vocation_arrow.startAnimation(mRotateDownAnim);
				organization_score_arrow.startAnimation(mRotateUpAnim);
				score_isopen = true;
				showOrderWindow(organization_score, true);
			} else { // 隐藏内容框
				organization_score_arrow.startAnimation(mRotateDownAnim);
				score_isopen = false;
				setScoreBackgroud(false);
				showOrderWindow(organization_score, false);
				layout_empty_viewInfo.setVisibility(View.GONE);
			}

			break;
		// Shows the spinner and restarts location; the next location broadcast hides the spinner
		// again.
		case R.id.GPS_refresh: // 重新定位
			GPS_progressbar.setVisibility(View.VISIBLE);
			GPS_refresh.setVisibility(View.GONE); // GPS刷新
			GPS_location.setText(""); // GPS刷新
			InitLocation();
			break;
		// The mask and the bottom area both close the popup, reset the tab lines and turn all
		// three arrows back down.
		case R.id.products_btrabslate: // 遮罩层关闭
			setnearBackgroud(false);
			setZyTypeBackgroud(false);
			setScoreBackgroud(false);
			products_layout.setVisibility(View.GONE);	
			if (isMap) {
				FragmentChangeActivity.setvisibility(View.GONE);
			} else {
				if (isSearch){
					FragmentChangeActivity.setvisibility(View.GONE);
				}else{
					FragmentChangeActivity.setvisibility(View.VISIBLE);
				}
			}			
			organization_near_arrow.startAnimation(mRotateDownAnim);
			organization_vocation_arrow.startAnimation(mRotateDownAnim);
			organization_score_arrow.startAnimation(mRotateDownAnim);
			break;
		case R.id.products_bottom_t: // 遮罩层关闭
			setnearBackgroud(false);
			setZyTypeBackgroud(false);
			setScoreBackgroud(false);
			products_layout.setVisibility(View.GONE);	
			if (isMap) {
				FragmentChangeActivity.setvisibility(View.GONE);
			} else {
				if (isSearch){
					FragmentChangeActivity.setvisibility(View.GONE);
				}else{
					FragmentChangeActivity.setvisibility(View.VISIBLE);
				}
			}			
			organization_near_arrow.startAnimation(mRotateDownAnim);
			organization_vocation_arrow.startAnimation(mRotateDownAnim);
			organization_score_arrow.startAnimation(mRotateDownAnim);
			break;
		}
	}

	/**
	 * 设置分类背景切换
	 * 
	 * @param isopen
	 */
	public void setnearBackgroud(boolean isopen) {
		// Underlines the area tab when opening. With false, all three tab lines are reset, the
		// same as the other two setters do with false.
		if (isopen) { // 单击
			organization_near_img.setImageResource(R.drawable.organiaztion_line);
			organization_vocation_img
					.setImageResource(R.drawable.organiaztion_line_1);
			organization_score_img
					.setImageResource(R.drawable.organiaztion_line_1);
		} else { // 未单击
			organization_near_img
					.setImageResource(R.drawable.organiaztion_line_1);
			organization_vocation_img
					.setImageResource(R.drawable.organiaztion_line_1);
			organization_score_img
					.setImageResource(R.drawable.organiaztion_line_1);
		}
	}

	/**
	 * 设置分类背景切换
	 * 
	 * @param isopen
	 */
	public void setZyTypeBackgroud(boolean isopen) {
		if (isopen) { // 单击
			organization_near_img
					.setImageResource(R.drawable.organiaztion_line_1);
			organization_vocation_img
					.setImageResource(R.drawable.organiaztion_line);
			organization_score_img
					.setImageResource(R.drawable.organiaztion_line_1);
		} else { // 未单击
			organization_near_img
					.setImageResource(R.drawable.organiaztion_line_1);
			organization_vocation_img
					.setImageResource(R.drawable.organiaztion_line_1);
			organization_score_img
					.setImageResource(R.drawable.organiaztion_line_1);
		}
	}

	/**
	 * 设置分类背景切换
	 * 
	 * @param isopen
	 */
	public void setScoreBackgroud(boolean isopen) {
		if (isopen) { // 单击
			organization_near_img
					.setImageResource(R.drawable.organiaztion_line_1);
			organization_vocation_img
					.setImageResource(R.drawable.organiaztion_line_1);
			organization_score_img
					.setImageResource(R.drawable.organiaztion_line);
		} else { // 未单击
			organization_near_img
					.setImageResource(R.drawable.organiaztion_line_1);
			organization_vocation_img
					.setImageResource(R.drawable.organiaztion_line_1);
			organization_score_img
					.setImageResource(R.drawable.organiaztion_line_1);
		}
	}

	/**
	 * Must run first in onCreateView. It finds the views, adds a MapView created in code without
	 * scale or zoom controls, builds the arrow animations and the two adapters, and takes the
	 * shared location client from MyApplication.
	 */
	public void Init(View subView) {
		// 开启搜索组件显示

		FragmentChangeActivity.setvisibility(View.VISIBLE);
		ditu = (Button) subView.findViewById(R.id.ditu);

		products_layout = (LinearLayout) subView.findViewById(R.id.products_layout); // listview总布局
		products_content = (LinearLayout) subView.findViewById(R.id.products_content); // listview总布局透本层
		products_content1 = (LinearLayout) subView.findViewById(R.id.products_content1); // 排序 listview总布局透本层
		products_btrabslate = (LinearLayout) subView.findViewById(R.id.products_btrabslate); // 遮罩层
		organization_near = (LinearLayout) subView.findViewById(R.id.organization_near); // 附近按钮
		organization_vocation = (LinearLayout) subView.findViewById(R.id.organization_vocation); // 职业分类按钮
		organization_score = (LinearLayout) subView.findViewById(R.id.organization_score); // 综合评分按钮
		products_RadioGroup = (LinearLayout) subView.findViewById(R.id.products_RadioGroup);
		GPS_layout = (LinearLayout) subView.findViewById(R.id.GPS_layout); // GPS定位		
		org_contentlayout = (RelativeLayout) subView
				.findViewById(R.id.org_contentlayout_re); // 旋转容器组组件
		org_layout = (RelativeLayout) subView.findViewById(R.id.org_layout__re); // 旋转容器组件
		map_layout = (LinearLayout) subView.findViewById(R.id.org_bmapView); // 百度地图
		searchorg_headlayout = subView.findViewById(R.id.searchorg_headlayout); // 搜索透本
		org_headlayout = (RelativeLayout) subView.findViewById(R.id.org_headlayout); // 搜索透本
		products_bottom_t = subView.findViewById(R.id.products_bottom_t);
		
		BaiduMapOptions mBaiduMapOptions = new BaiduMapOptions(); // 定制地图
		mBaiduMapOptions.scaleControlEnabled(false); // 关闭地图默认比例尺
		mBaiduMapOptions.zoomControlsEnabled(false); // 关闭地图默认缩放控件

		mapView = new MapView(getActivity(), mBaiduMapOptions); // 创建百度地图view
		map_layout.addView(mapView); // 添加到LiearLayou布局
		mBaiduMap = mapView.getMap();
        //地图点击事件处理
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
        		// The bubble is drawn at once with the current mHeaderBmp, then the marker's image
        		// is fetched. Mmarker is set in this same UI-thread turn, so it is ready when
        		// mapicon_Finish is handled.
        		setpopWindow(marker);
        		myHandler.sendEmptyMessage(mapiconReFresh);
        		Mmarker = marker;
                return true;
            }
        });
        
		mBaiduMap
				.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

					@Override
					public void onMapStatusChangeStart(MapStatus arg0) {
					}

					@Override
					public void onMapStatusChangeFinish(MapStatus arg0) {
					}

					@Override
					public void onMapStatusChange(MapStatus arg0) {
					}
				});

		mXListView = (XListView) subView.findViewById(R.id.products_xlistview); // 企业listview
		organization_city = (LinearLayout) subView.findViewById(R.id.organization_city); // 城市选择
		organization_cityname = (TextView) subView.findViewById(R.id.organization_city_name); // 城市名称
		// 覆盖textview
		organization_score_text = (TextView) subView
				.findViewById(R.id.organization_score_text); // 评分
		organization_near_text = (TextView) subView
				.findViewById(R.id.organization_near_text); // 附近
		organization_vocation_text = (TextView) subView
				.findViewById(R.id.organization_vocation_text); // 职业分类
		// 分隔线imageview
		organization_near_img = (ImageView) subView
				.findViewById(R.id.organization_near_img); // 附近背景
		organization_vocation_img = (ImageView) subView
				.findViewById(R.id.organization_vocation_img); // 职业分类
		organization_score_img = (ImageView) subView
				.findViewById(R.id.organization_score_img); // 综合评分底部

		GPS_refresh = (ImageView) subView.findViewById(R.id.GPS_refresh); // GPS刷新
		GPS_location = (TextView) subView.findViewById(R.id.GPS_location); // GPS定位地址
		// 按钮箭头
		organization_near_arrow = (ImageView) subView
				.findViewById(R.id.organization_near_arrow); // 附近箭头
		organization_vocation_arrow = (ImageView) subView
				.findViewById(R.id.organization_vocation_arrow); // 职业分类
		organization_score_arrow = (ImageView) subView
				.findViewById(R.id.organization_score_arrow); // 综合评分底部
		mainshopcar = (ImageView) subView.findViewById(R.id.mainshopcar); // 购物车

		// 设置动画类型--上下箭头
		Animation scaleTypeUp = new android.view.animation.RotateAnimation(0, -180,
				Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		// Up turns an arrow from 0 to -180 degrees and down turns it back; fill-after keeps the
		// final angle.
		mRotateUpAnim = scaleTypeUp;
		mRotateUpAnim.setDuration(ROTATE_ANIM_DURATION);
		mRotateUpAnim.setFillAfter(true);
		Animation scaleTypeDown = new android.view.animation.RotateAnimation(-180, 0,
				Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		mRotateDownAnim = scaleTypeDown;
		mRotateDownAnim.setDuration(ROTATE_ANIM_DURATION);
		mRotateDownAnim.setFillAfter(true);
		GPS_progressbar = (ProgressBar) subView
				.findViewById(R.id.GPS_progressbar); // 定位暂停按钮
		GPS_progressbar.setVisibility(View.VISIBLE);
		GPS_refresh.setVisibility(View.GONE); // 刷新暂停

		// uiHandler's completion and failure cases close this dialog.
		CustomProgressDialog.createDialog(getActivity()); // 创建进度条对话框

		leftListAdapter = new myleftlistadapter();
		rightListAdapter = new myrightlistadapter();

		// InitLocation configures this client, so it must be set before onCreateView calls
		// InitLocation.
		mLocationClient = ((MyApplication) getActivity().getApplication()).mLocationClient;
		GPS_progressbar.setVisibility(View.GONE);
		GPS_refresh.setVisibility(View.VISIBLE); // 刷新暂停
	}

	/**
	 * setHideView初始化 综合评分列表
	 */
	public void setHideView() {
		// Needs Init first: the sort list goes into products_content1 and the two-pane layout into
		// products_content, both found by Init.
		orderView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
				R.layout.organization_score_layout, null);
		score_comprehensive = (TextView) orderView
				.findViewById(R.id.score_Comprehensive); // 综合评分
		score_near = (TextView) orderView.findViewById(R.id.score_near); // 离我最近
		score_teaching = (TextView) orderView.findViewById(R.id.score_teaching); // 正在售课
		score_registration = (TextView) orderView
				.findViewById(R.id.score_registration); // 正在报名
		products_content1.addView(orderView);
		// 左右listview布局
		products_list_content = LayoutInflater.from(getActivity()).inflate(
				R.layout.pop_courselayout, null);
		products_right_listview = (ListView) products_list_content
				.findViewById(R.id.products_right_listview);
		products_left_listview = (ListView) products_list_content
				.findViewById(R.id.products_left_listview);
		products_img = (ImageView) products_list_content
				.findViewById(R.id.products_img);
		products_content.addView(products_list_content);
	}

	/**
	 * 综合评分排序窗口
	 * 
	 * @param v
	 * @param isopen
	 */
	public void showOrderWindow(View v, boolean isopen) {
		// Map mode hides the category bar and the cart, and search mode hides the search bar and
		// the cart. The sort list shows in place of the two panes.
		if (isMap) {
			FragmentChangeActivity.setvisibility(View.GONE);
			products_btrabslate.setVisibility(View.VISIBLE);
			products_RadioGroup.setVisibility(View.GONE);
			mainshopcar.setVisibility(View.GONE);
		} else {
			if (isSearch){
				FragmentChangeActivity.setvisibility(View.GONE);
				mainshopcar.setVisibility(View.GONE);
			}else{
				FragmentChangeActivity.setvisibility(View.VISIBLE);
				products_btrabslate.setVisibility(View.VISIBLE);
			}
			products_RadioGroup.setVisibility(View.VISIBLE);
		}
	
		products_content1.setVisibility(View.VISIBLE);
		products_content.setVisibility(View.GONE);

		if (isopen) {
			products_layout.setVisibility(View.VISIBLE);
			FragmentChangeActivity.setvisibility(View.GONE);
			layout_empty_viewInfo.setVisibility(View.GONE);
			Animation animationteop = AnimationUtils.loadAnimation(getActivity(),
					R.anim.bottom_in);
			orderView.startAnimation(animationteop);

		} else { 
			products_layout.setVisibility(View.GONE);
			layout_empty_viewInfo.setVisibility(View.VISIBLE);
			layout_empty_viewInfo.setVisibility(View.VISIBLE);			
		}
		// Listeners are set on every call, and each call replaces the previous one with the same
		// listener.
		score_comprehensive.setOnClickListener(myOnClickListener);
		score_near.setOnClickListener(myOnClickListener);
		score_teaching.setOnClickListener(myOnClickListener);
		score_registration.setOnClickListener(myOnClickListener);

	}

	/**
	 * 设置显示分类popwindow
	 * 
	 * @param v
	 * @param isopen
	 */
	public void showWindow(View v, boolean isopen) {
		// The view argument is not read; Navigation_position decides what the panes show.
		products_content1.setVisibility(View.GONE);
		products_content.setVisibility(View.VISIBLE);
		if (isMap) {
			FragmentChangeActivity.setvisibility(View.GONE);
			products_btrabslate.setVisibility(View.VISIBLE);
			products_RadioGroup.setVisibility(View.GONE);
			mainshopcar.setVisibility(View.GONE);
		} else {
			if (isSearch){
				FragmentChangeActivity.setvisibility(View.GONE);
				mainshopcar.setVisibility(View.GONE);
			}else{
				FragmentChangeActivity.setvisibility(View.VISIBLE);
				products_btrabslate.setVisibility(View.VISIBLE);
			}
			products_RadioGroup.setVisibility(View.VISIBLE);
		}
		if (isopen) { 

			products_layout.setVisibility(View.VISIBLE);
			FragmentChangeActivity.setvisibility(View.GONE);
			layout_empty_viewInfo.setVisibility(View.GONE);
			leftListAdapter.notifyDataSetChanged();
			rightListAdapter.notifyDataSetChanged();
			// 渐变显示列表
			Animation animationteop = AnimationUtils.loadAnimation(getActivity(),
					R.anim.bottom_in);
			products_layout.startAnimation(animationteop);
			// Adapters are attached on each open, so adapters replaced in MbPublicGetArea_finish
			// during search take effect here.
			products_left_listview.setAdapter(leftListAdapter);
			products_right_listview.setAdapter(rightListAdapter);

			leftListAdapter.notifyDataSetChanged();
			rightListAdapter.notifyDataSetChanged();
			products_left_listview.setSelection(0);
			products_right_listview.setSelection(0);
			
			products_left_listview
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// Area mode only refills the right pane. Category mode applies the
							// category and reloads at once, because its right pane is hidden.
							leftListAdapter.notifyDataSetChanged();
							if (Navigation_position == 0) { // 附近
								setNear_currPosition(position);
								areaPositions = leftListAdapter
										.getAreaPositions(position);
								rightListAdapter.notifyDataSetChanged();
							} else if (Navigation_position == 1) { // 职业分类
								setZyType_currPositon(position);
								organization_vocation_text
										.setText(leftListAdapter
												.AreaName(getZyType_currPositon()));
								// proCode is sent with every later list and map request.
								proCode = leftListAdapter
										.getProcode(getZyType_currPositon());

								// 刷新机构列表
								products_layout.setVisibility(View.GONE);
								if (isMap) {
									FragmentChangeActivity.setvisibility(View.GONE);
									myHandler.sendEmptyMessage(ReFreshList_map);
								} else {
									if (isSearch){
										FragmentChangeActivity.setvisibility(View.GONE);
									}else{
										FragmentChangeActivity.setvisibility(View.VISIBLE);
									}
									myHandler.sendEmptyMessage(ReFreshList);
								}
							}
						}
					});

			products_right_listview
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// Closes every popup, then builds nearOrg from the left area name and
							// the right row's code before the reload.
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
							setIsdistance(
									leftListAdapter.AreaName(near_currPosition),
									rightListAdapter.getCode(position));

							if (Navigation_position == 0) { // 附近

								organization_near_text
										.setText(rightListAdapter
												.getName(position));
								
								// For an ordinary area, the chosen sub-area becomes the query
								// area. Under a "附近" area, the query covers the whole city ("-1"),
								// and the row's code travels as the distance in nearOrg instead.
								if (!leftListAdapter.AreaName(near_currPosition).contains("附近")) {
									areaCode_P = rightListAdapter.getCode(position);
									areaName_p = rightListAdapter.getName(position);
									areaCode = setareaCodeObject(areaCode_P,
											provinceName_p,
											cityName_p, areaName_p);
								} else {
									areaCode_P = rightListAdapter.getCode(position);
									areaName_p = rightListAdapter.getName(position);
									areaCode = setareaCodeObject("-1",
											provinceName_p,
											cityName_p, areaName_p);
								}
							} else { // 职业分类
								organization_vocation_text
										.setText(leftListAdapter
												.AreaName(getZyType_currPositon()));
								proCode = rightListAdapter.getItem(position);
							}

							// 刷新机构列表
							products_layout.setVisibility(View.GONE);
							if (isMap) {
								FragmentChangeActivity.setvisibility(View.GONE);
								myHandler.sendEmptyMessage(ReFreshList_map);
							} else {
								if (isSearch){
									FragmentChangeActivity.setvisibility(View.GONE);
								}else{
									FragmentChangeActivity.setvisibility(View.VISIBLE);
								}
								myHandler.sendEmptyMessage(ReFreshList);
							}
						}
					});
			products_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setnearBackgroud(false);
					setZyTypeBackgroud(false);
					setScoreBackgroud(false);
					products_layout.setVisibility(View.GONE);
					if (isMap) {
						FragmentChangeActivity.setvisibility(View.GONE);
					} else {
						if (isSearch){
							FragmentChangeActivity.setvisibility(View.GONE);
						}else{
							FragmentChangeActivity.setvisibility(View.VISIBLE);
						}
					}
				}
			});

		} else {
			layout_empty_viewInfo.setVisibility(View.VISIBLE);
			products_layout.setVisibility(View.GONE);
		}
	}

	/**
	 * 选择附近时带上距离参数
	 */
	public void setIsdistance(String areaname, String distence) {
		// A distance is sent only for a "附近" area with both coordinates non-zero. Otherwise
		// nearOrg carries the coordinates, which are (0, 0) before a fix, with an empty distance.
		if (areaname.contains("附近")) {
			if (latitude != 0 && lontitude != 0)
				nearOrg = setObject(latitude, lontitude, distence); // 附近
			else {
				nearOrg = setObject(latitude, lontitude, ""); // 附近
			}

		} else {
			nearOrg = setObject(latitude, lontitude, "");
		}
	}

	/**
	 * 综合排序切换点击事件
	 */
	View.OnClickListener myOnClickListener = new View.OnClickListener() {
		// Each sort row sets order and the tab label, then setOrderResult reloads with the new
		// order.
		@Override
		public void onClick(View v) {
			organization_near_arrow.startAnimation(mRotateDownAnim);
			organization_vocation_arrow.startAnimation(mRotateDownAnim);
			organization_score_arrow.startAnimation(mRotateDownAnim);
			switch (v.getId()) {
			case R.id.score_Comprehensive:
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

	/**
	 * Pull-to-refresh reloads page 1 with the current filters, while onLoadMore queues the next
	 * page.
	 */
	@Override
	public void onRefresh(XListView xlistview) {
		// 刷新组件
		xlistview.setRefreshTime(getCurrentTime());
		myHandler.sendEmptyMessage(ReFreshList);
	}

	/**
	 * Label for the pull header's last-update time, formatted in the default time zone with a
	 * trailing space.
	 */
	@SuppressLint("SimpleDateFormat")
	public String getCurrentTime() {
		// 设置日期格式
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss ");
		Date curDate = new Date(System.currentTimeMillis()); // 获取当前时间
		String str = formatter.format(curDate);
		return str;
	}

	@Override
	public void onLoadMore(XListView xlistview) {
		// 加载更多
		xlistview.setRefreshTime(getCurrentTime());// 数据加载时间显示
		myHandler.sendEmptyMessage(LOAD_MORE);
	}	

	@Override
	public void interpolatedTime(float interpolatedTime) {
		// 监听动画状态
	}

	/**
	 * 创建百度地图覆盖物
	 */
	public void initOverlay() {
		List<Double> latitude = new ArrayList<Double>();
		List<Double> longitude = new ArrayList<Double>();
		Map<Double,Double> map = new HashMap<Double,Double>();
		Map<Double,Double> map1 = new HashMap<Double,Double>();
		List<LatLng> latLngs = new ArrayList<LatLng>(); // 机构经纬度
		List<Double> distences = new ArrayList<Double>(); // 第一次距离
		List<Double> com_distences;
		double cenLat = 0;
		double cenlog = 0;

		LatLng LocationLatLng = new LatLng(this.latitude,
				lontitude);

		int dis_position = 0;
		ArrayList<OrgCell> orgCells = mbGetOrgCodeList_map.getOrgCodeList()
				.getOrgCell();
		for (int i = 0; i < orgCells.size(); i++) {
			latLngs.add(new LatLng(orgCells.get(i).getLat(), orgCells.get(i)
					.getLng()));
			distences.add(DistanceUtil.getDistance(latLngs.get(i),
					LocationLatLng));
		}
		// Finds the institution nearest the located point: a sorted copy gives the smallest
		// distance, and the first equal entry in the original order gives its index. Before a fix,
		// distances are measured from (0, 0). Example: distances 500, 120 and 800 give index 1, so
		// institution 1 gets bdA and the others get bdB.
		com_distences = new ArrayList<Double>(distences); // 排序前复制集合
		Collections.sort(distences); // 集合排序

		// 找到距离最近的机构位置
		for (int i = 0; i < com_distences.size(); i++) {
			if (distences.get(0).equals(com_distences.get(i))) {
				dis_position = i;
				break;
			}
		}
		for (int i = 0; i < orgCells.size(); i++) {
			map.put(orgCells.get(i).getLat(), orgCells.get(i).getLng());
			map1.put(orgCells.get(i).getLng(), orgCells.get(i).getLat());
			latitude.add(orgCells.get(i).getLat());
			longitude.add(orgCells.get(i).getLng());
			LatLng llA = new LatLng(orgCells.get(i).getLat(), orgCells.get(i)
					.getLng());

			// *************************************************************
			Bundle bundle = new Bundle();  
            bundle.putSerializable("orgcell", orgCells.get(i));  //传递信息
            
			// Both marker options carry the OrgCell under "orgcell", which setpopWindow reads
			// back.
			OverlayOptions ooA = new MarkerOptions().position(llA)
					.icon(bdA).zIndex(9).draggable(true).extraInfo(bundle);
			
			OverlayOptions ooB = new MarkerOptions().position(llA)
					.icon(bdB).zIndex(9).draggable(true).extraInfo(bundle);			
			
			if (dis_position == i)
				mBaiduMap.addOverlay(ooA);
			else 
			mBaiduMap.addOverlay(ooB);

		}
		// An empty response draws no markers and leaves the camera where it was. Otherwise the map
		// centres on the nearest institution, for example at zoom 16 for three institutions.
		if (orgCells != null && orgCells.size() != 0) {
			Collections.sort(latitude);

			// 设置地图显示的中间位置,定位
			cenLat = orgCells.get(dis_position).getLat();// 纬度
			cenlog = orgCells.get(dis_position).getLng(); // 经度
			float zoom = (float) getzoom(orgCells.size()); // 根据机构数量设置地图缩放级别

			LatLng center = new LatLng(cenLat, cenlog);
			MapStatusUpdate u = MapStatusUpdateFactory
					.newLatLngZoom(center, zoom);
			mBaiduMap.animateMapStatus(u);
		}
	}
	
	/**
	 * 创建气泡view
	 */
	public void setpopWindow(Marker marker){
		// The anchor is moved 47 screen pixels above the marker, so the bubble sits over the icon,
		// then converted back to map coordinates.
		LatLng ll = marker.getPosition();
		Point p = mBaiduMap.getProjection().toScreenLocation(ll);
		p.y -= 47;
		LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);

		final OrgCell orgCell = (OrgCell) marker.getExtraInfo().getSerializable("orgcell");   
        
		View view = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.mapinfopopwindow, null);
		view.setBackgroundResource(R.drawable.popup);
		view.setFocusable(true);
		iconImageView = (ImageView) view
				.findViewById(R.id.mapinfo_Img); // 气泡ImageView
		TextView titleTextView = (TextView) view
				.findViewById(R.id.mapinfo_courseName); // 气泡课程
		mapurl = orgCell.getHeadUrl();
		RatingBar ratingbar = (RatingBar) view
				.findViewById(R.id.mapinfo_ratingBar); // 气泡星级
		TextView score = (TextView) view.findViewById(R.id.mapinfo_score);
		
		// mHeaderBmp is the last downloaded image, which may belong to another institution until
		// mapicon_Finish rebuilds the bubble.
		iconImageView.setImageBitmap(mHeaderBmp);
		titleTextView.setText(orgCell.getOrgName());
		score.setText(String.valueOf(orgCell.getCommentCount()) + "人评论");
		// The rating bar gets half the score: a score of 9 shows 4.5 stars.
		ratingbar.setRating((float) orgCell.getScore() / 2.0f);				

		// Tapping the bubble sends the OrgCell and its orgCeinID to the host and hides the bubble.
		InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick() {
		        Map<String, Object> map = new HashMap<String, Object>();
		        map.put("orgcell", orgCell);
				map.put("orgCeinID", orgCell.getOrgCeinID()); // 机构ID
		        organzation_Callbacks.onOrganzationCallbacks(map);
		        mBaiduMap.hideInfoWindow();
			}
		};

		mInfoWindow = new InfoWindow(view, llInfo, listener);
		mBaiduMap.showInfoWindow(mInfoWindow);
	}
	
	/**
	 * 重设 地图配置 先清除 再重新创建
	 */
	public void resetOverlay(View view) {
		// Clearing first keeps markers from piling up across reloads.
		clearOverlay(null);
		initOverlay();
	}
	
	/**
	 * 清除所有Overlay
	 * 
	 * @param view
	 */
	public void clearOverlay(View view) {
		mBaiduMap.clear();
	}
	
	/**
	 *  @Description 根据机构数量设置地图缩放级别
	 * @param n
	 */
	public double getzoom(int n)
	{
		// Zoom by marker count: 1 gives 17, 2-3 give 16, 4-6 give 15, 7-9 stay at 14, 10-12 give
		// 13, 13-15 give 12, 16 gives 13, 17-19 stay at 14, 20-25 give 12, and above 25 gives 13.
		// Zero or negative counts give 16.
		double zoom = 14.0;
		if (n == 1) {
			zoom = 17.0;
		} else if (n <= 3) {
			zoom = 16.0;
		} else if (n <= 6) {
			zoom = 15.0;
		} else if (n > 9) {
			if (n <= 12) {
				zoom = 13.0;
			} else if (n <= 15) {
				zoom = 12.0;
			} else if (n <= 16) {
				zoom = 13.0;
			} else if (n > 19) {
				if (n <= 22) {
					zoom = 12.0;
				} else if (n <= 25) {
					zoom = 12.0;
				} else
					zoom = 13.0;
			}
		}
		return zoom;
	}

	/**
	 * Pausing the map view pairs with mapView.onResume in onResume.
	 */
	@Override
	public void onPause() {
		if (mapView != null)
			mapView.onPause(); // 百度地图onPause
		super.onPause();
	}

	// 弹出切换到定位城市提示
	public void showHintDialog() {
		// The dialog is static, so one instance is shared. A hidden one of this activity is shown again and
		// keeps its listeners.
		if (updateDialog != null && !updateDialog.isShowing()
				&& updateDialog.getOwnerActivity() == getActivity()) {
			updateDialog.show();
		} else {
			// A new dialog is built when none exists, when it is already showing, or when it
			// belongs to another activity; the owner is recorded for that check.
			updateDialog = new Dialog(getActivity());
			updateDialog.setOwnerActivity(getActivity());
			LinearLayout updateLinearLayout = (LinearLayout) LayoutInflater
					.from(getActivity()).inflate(
							R.layout.more_hint_dialog, null);
			Button ok = (Button) updateLinearLayout.findViewById(R.id.ok);
			TextView textView = (TextView) updateLinearLayout
					.findViewById(R.id.dialog_content);
			textView.setText("是否切换到定位的城市");
			Button cancel = (Button) updateLinearLayout
					.findViewById(R.id.cancel);

			updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			updateDialog.setContentView(updateLinearLayout);
			if (!updateDialog.isShowing()) {
				updateDialog.show();
			}			
			// 切换城市
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Accepting broadcasts the switch action, then moves the query to the located
					// city.
					sendMyBroadcast(getActivity(),"android.intent.action.switchcity");
					updateCity();
				}
			});
			// 取消
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					updateDialog.dismiss();
					isScity_sccess = false;
				}
			});
		}
	}
	
	/***
	 * 发送无参数广播
	 * 
	 * @param context
	 * @param action
	 */
	public void sendMyBroadcast(Context context, String action) {
		Intent intent = new Intent();
		intent.setAction(action);
		context.sendBroadcast(intent);
	}

	public void updateCity() {
		// With a located province, the query switches to the whole located city. The preferences
		// are written with the located names and isLocationCity set to true in either case, so
		// later starts follow the located city.
		if (provinceName_D != null && !provinceName_D.equals("")) {
			isShow_distence = true; // 显示距离
			organization_cityname.setText(cityName_D);
			// 切换到定位城市
			provinceName_p = provinceName_D;
			cityName_p = cityName_D;
			areaCode_P = "-1";
			areaName_p = "全城";
			areaCode = setareaCodeObject(areaCode_P, provinceName_p,
					cityName_p, areaName_p);
		}

		isScity_sccess = true;
		SharedPreferences.Editor localEditor1 = settings.edit();
		localEditor1.putString("city", cityName_D);
		localEditor1.putString("provCode", "");
		localEditor1.putString("provName", provinceName_D);
		localEditor1.putBoolean("isLocationCity", true);
		localEditor1.commit();
		isLocationCity = true;
		
		// Areas reload before the list, since MyHandler runs requests in queue order.
		myHandler.sendEmptyMessage(MbPublicGetArea_info);
		myHandler.sendEmptyMessage(ReFreshList);
		updateDialog.dismiss();
	}

}
