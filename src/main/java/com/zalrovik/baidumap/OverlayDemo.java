/*
 * Shows one organisation on a map: a marker at its coordinates and, on a tap, a bubble with
 * avatar, name, rating and comment count whose own tap hands the organisation to
 * OrgContentBaseActivity's callback. The avatar is downloaded on a HandlerThread through
 * MyHandler, which then signals uiHandler to rebuild the bubble if it is still shown. mMarker,
 * mInfoWindow and mHeaderBmp are the state shared between these steps; mHeaderBmp is written on
 * the background thread and read on the main thread.
 */
package com.zalrovik.baidumap;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.organzation.OrgContentBaseActivity;
import com.telmevia.classcloud.vo.OrgCell;
import com.telmevia.cloudclass.utils.LoadImg;

import java.util.HashMap;
import java.util.Map;

/**
 * 单个机构的地图：在机构坐标处放一个标注，点击标注弹出气泡（头像、名称、评分、评论数），
 * 点击气泡通过OverlayMap_Callbacks打开机构详情。机构由extra "orgcell"(OrgCell)传入。
 */
public class OverlayDemo extends Activity {

	private static final int mapiconReFresh = 700; // 后台下载机构头像
	private static final int mapicon_Finish = 701; // 头像下载完成，刷新气泡
	private static final float ZOOM = 17f;

	private MapView mapView;
	private BaiduMap mBaiduMap;
	/**
	 * A single marker icon, created with the field and recycled in onDestroy.
	 */
	private BitmapDescriptor bdA = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
	private InfoWindow mInfoWindow;
	private OrgCell orgCell;
	private Marker mMarker;
	private Bitmap mHeaderBmp;
	private HandlerThread handlerThread;
	private MyHandler myHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.overlay_demo);

		// Started before getLooper so MyHandler runs its downloads off the main thread.
		handlerThread = new HandlerThread("thread");
		handlerThread.start();
		myHandler = new MyHandler(uiHandler, handlerThread.getLooper());

		Button back = (Button) findViewById(R.id.overlay_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView title = (TextView) findViewById(R.id.overlay_title);

		BaiduMapOptions mBaiduMapOptions = new BaiduMapOptions(); // 定制地图
		mBaiduMapOptions.scaleControlEnabled(false); // 关闭地图默认比例尺
		mBaiduMapOptions.zoomControlsEnabled(false); // 关闭地图默认缩放控件
		// The map view is built in code with the options above rather than from the layout, then
		// added into the placeholder layout.
		mapView = new MapView(this, mBaiduMapOptions);
		LinearLayout map_layout = (LinearLayout) findViewById(R.id.overlay_bmapView);
		map_layout.addView(mapView);
		mBaiduMap = mapView.getMap();
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			@Override
			public boolean onMarkerClick(Marker marker) {
				// 先用已有头像显示气泡，头像下载完成后再刷新
				mMarker = marker;
				// mMarker is kept so uiHandler can rebuild the bubble later; each tap queues a new
				// avatar download.
				setpopWindow(marker);
				myHandler.sendEmptyMessage(mapiconReFresh);
				// Returning true marks the tap as handled.
				return true;
			}
		});

		orgCell = (OrgCell) getIntent().getSerializableExtra("orgcell");
		// Without the extra the screen shows an empty map with no marker; the map view and thread
		// already exist, so the lifecycle methods still have something to release.
		if (orgCell == null) {
			Toast.makeText(getApplicationContext(), "加载数据失败！", Toast.LENGTH_SHORT).show();
			return;
		}
		title.setText(orgCell.getOrgName());
		initOverlay();
	}

	/**
	 * 在机构位置放标注，并把地图中心移到该处
	 */
	public void initOverlay() {
		// The marker carries the OrgCell in its extra bundle so setpopWindow can read it back from
		// whichever marker was tapped.
		LatLng ll = new LatLng(orgCell.getLat(), orgCell.getLng());
		Bundle bundle = new Bundle();
		bundle.putSerializable("orgcell", orgCell);
		mBaiduMap.addOverlay(new MarkerOptions().position(ll).icon(bdA).zIndex(9).extraInfo(bundle));
		mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(ll, ZOOM));
	}

	/**
	 * 创建气泡view，显示在标注上方
	 */
	public void setpopWindow(Marker marker) {
		LatLng ll = marker.getPosition();
		Point p = mBaiduMap.getProjection().toScreenLocation(ll);
		// Moves the anchor 47 pixels up on screen so the bubble sits above the marker icon; the
		// point is converted back to a LatLng because InfoWindow takes map coordinates.
		p.y -= 47;
		LatLng llInfo = mBaiduMap.getProjection().fromScreenLocation(p);

		final OrgCell cell = (OrgCell) marker.getExtraInfo().getSerializable("orgcell");
		View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.mapinfopopwindow, null);
		view.setBackgroundResource(R.drawable.popup);
		ImageView iconImageView = (ImageView) view.findViewById(R.id.mapinfo_Img);
		TextView titleTextView = (TextView) view.findViewById(R.id.mapinfo_courseName);
		RatingBar ratingbar = (RatingBar) view.findViewById(R.id.mapinfo_ratingBar);
		TextView score = (TextView) view.findViewById(R.id.mapinfo_score);
		// Until the first download finishes, the icon keeps the layout's default image.
		if (mHeaderBmp != null) {
			iconImageView.setImageBitmap(mHeaderBmp);
		}
		titleTextView.setText(cell.getOrgName());
		score.setText(cell.getCommentCount() + "人评论");
		// The score is halved for the rating bar, e.g. a score of 9 shows 4.5 stars.
		ratingbar.setRating((float) cell.getScore() / 2.0f);

		InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
			@Override
			public void onInfoWindowClick() {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("orgcell", cell);
				map.put("orgCeinID", cell.getOrgCeinID());
				mBaiduMap.hideInfoWindow();
				// Clearing mInfoWindow tells uiHandler the bubble is gone, so a late avatar
				// download will not reopen it.
				mInfoWindow = null;
				// The callback is a static field that may be unset; in that case the tap only
				// closes the bubble.
				if (OrgContentBaseActivity.overlayMap_Callbacks != null) {
					OrgContentBaseActivity.overlayMap_Callbacks.onOverlaymapCallbacks(map);
				}
			}
		};
		mInfoWindow = new InfoWindow(view, llInfo, listener);
		mBaiduMap.showInfoWindow(mInfoWindow);
	}

	@SuppressLint("HandlerLeak")
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case mapicon_Finish:
				if (mMarker != null && mInfoWindow != null) { // 气泡仍在显示
					// Builds and shows a new InfoWindow, which now picks up the downloaded avatar.
					setpopWindow(mMarker);
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 后台线程下载头像，完成后通知uiHandler
	 */
	private class MyHandler extends Handler {
		/**
		 * The main-thread handler that receives mapicon_Finish once the download returns.
		 */
		private Handler uiHandler;

		public MyHandler(Handler uiHandler, Looper looper) {
			super(looper);
			this.uiHandler = uiHandler;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case mapiconReFresh:
				LoadImg util = new LoadImg(getApplicationContext());
				// Runs on handlerThread; setpopWindow sets the image only when this result is not
				// null.
				mHeaderBmp = util.getBitmapByUrl(orgCell.getHeadUrl());
				uiHandler.sendEmptyMessage(mapicon_Finish);
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Drops a pending refresh and clears mInfoWindow so no bubble is rebuilt on a destroyed
		// map.
		uiHandler.removeMessages(mapicon_Finish);
		mInfoWindow = null;
		mapView.onDestroy();
		bdA.recycle();
		// Stops handlerThread's looper, so queued download requests are dropped.
		handlerThread.quit();
		super.onDestroy();
	}
}
