package com.zalrovik.mycloudclassroom.homepage;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrovik.cloudclassroom.R;
import com.zalrovik.http.webservice.ReqParam.ReqType;
import com.zalrovik.http.webservice.RespListener;
import com.zalrovik.http.webservice.RespResult;
import com.zalrovik.http.webservice.WebServiceEngine;
import com.zalrovik.mycloudclassroom.view.CustomSigninDialog;
import com.zalrovik.mycloudclassroom.view.ImageAdapter;
import com.zalrovik.mycloudclassroom.view.MyGallery;
import com.zalrovik.mycloudclassroom.xlistview.XListView;
import com.zalrovik.mycourse.zqb.zqb_Util;
import com.telmevia.classcloud.vo.ADCell;
import com.telmevia.classcloud.vo.HotCourse;
import com.telmevia.classcloud.vo.MbGetAdDetail;
import com.telmevia.classcloud.vo.MbGetAdList;
import com.telmevia.classcloud.vo.MbGetPushNoreadCount;
import com.telmevia.classcloud.vo.MbOrgHotPlayCourse;
import com.telmevia.classcloud.vo.mbUserSign;
import com.telmevia.cloudclass.utils.LoadImg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Home tab: the ad banner (mbProAdList, a tap opens mbProAdDetail), the hot courses
 * (mbOrgHotPlayCourse, paged), the unread message count (mbGetPushNoreadCount), the daily sign-in
 * (mbUserSign) and the entries the host opens through Homepage_Callbacks.onToActivity.
 */
public class HomePageActivity extends Fragment implements RespListener, XListView.IXListViewListener {
	private static final int LOAD_ADS = 100;
	private static final int ADS_FINISH = 101;

	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private List<Bitmap> bitmapList = new ArrayList<Bitmap>();
	private ArrayList<ADCell> adCells = new ArrayList<ADCell>();
	private ArrayList<Bitmap> adBitmaps = new ArrayList<Bitmap>();
	private BaseAdapter adapter;
	private XListView mXListView;
	private MyGallery mGallery;
	private TextView home_noread;
	private int page = 1;
	private int page_size = 10;
	private Handler myHandler;

	private Homepage_Callbacks homepage_Callbacks;

	public interface Homepage_Callbacks {
		public void onItemSelected(Map<String, String> map);

		public void onToActivity(Map<String, String> map);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		homepage_Callbacks = (Homepage_Callbacks) activity;
	}

	View.OnClickListener myOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Map<String, String> map = new HashMap<String, String>();
			switch (v.getId()) {
			case R.id.home_message:
				map.put("message_activity", "1");
				break;
			case R.id.home_boutique:
				map.put("boutique_activity", "1");
				break;
			case R.id.home_famous:
				map.put("famous_activity", "1");
				break;
			case R.id.home_lucky:
				map.put("More_activity", "1");
				break;
			case R.id.home_signin:
				SharedPreferences settings = getActivity().getSharedPreferences("Login", Context.MODE_PRIVATE);
				if (!settings.getBoolean("successLogin", false)) {
					map.put("login", "1");
					break;
				}
				Map<String, Object> sign = new HashMap<String, Object>();
				sign.put("CeinID", settings.getString("name", ""));
				WebServiceEngine.wsAsync(ReqType.mbUserSign, false, HomePageActivity.this, sign, "");
				return;
			}
			homepage_Callbacks.onToActivity(map);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.homepage_activity, container, false);
		home_noread = (TextView) view.findViewById(R.id.home_noread);
		int[] buttons = { R.id.home_message, R.id.home_boutique, R.id.home_famous, R.id.home_lucky, R.id.home_signin };
		for (int id : buttons) {
			((Button) view.findViewById(id)).setOnClickListener(myOnClickListener);
		}
		mGallery = new MyGallery(getActivity());
		((FrameLayout) view.findViewById(R.id.home_ad_frame)).addView(mGallery);
		mGallery.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("adCode", adCells.get(position % adCells.size()).getAdCode());
				WebServiceEngine.wsAsync(ReqType.mbProAdDetail, false, HomePageActivity.this, map, "");
			}
		});
		mXListView = (XListView) view.findViewById(R.id.home_xlistview);
		mXListView.setPullLoadEnable(true);
		mXListView.setXListViewListener(this);
		list.clear();
		adapter = new zqb_Util(getActivity().getApplicationContext()).getHomepageAdapter(list,
				getActivity(), bitmapList, homepage_Callbacks);
		mXListView.setAdapter(adapter);

		HandlerThread handlerThread = new HandlerThread("thread");
		handlerThread.start();
		myHandler = new MyHandler(handlerThread.getLooper());

		WebServiceEngine.wsAsync(ReqType.mbProAdList, false, this, new HashMap<String, Object>(), "");
		loadCourses(1);
		Map<String, Object> noread = new HashMap<String, Object>();
		noread.put("system", "android");
		WebServiceEngine.wsAsync(ReqType.mbGetPushNoreadCount, false, this, noread, "");
		return view;
	}

	private void loadCourses(int page) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("page", String.valueOf(page));
		map.put("pageSize", String.valueOf(page_size));
		WebServiceEngine.wsAsync(ReqType.mbOrgHotPlayCourse, false, this, map, "");
	}

	@Override
	public void onRefresh(XListView xlistview) {
		page = 1;
		loadCourses(page);
	}

	@Override
	public void onLoadMore(XListView xlistview) {
		loadCourses(page + 1);
	}

	@Override
	public void OnDataRecv(RespResult resp) {
		if (resp == null || getActivity() == null) {
			toast("网络请求超时，请稍后尝试");
			return;
		}
		try {
			switch (resp.getReqType()) {
			case mbProAdList:
				MbGetAdList mbGetAdList = new MbGetAdList(resp.asJSONObject());
				if (mbGetAdList.getHeader().getOperTag() == 0) {
					adCells = mbGetAdList.getADLIst().getADCell();
					myHandler.sendEmptyMessage(LOAD_ADS);
				}
				break;
			case mbProAdDetail:
				MbGetAdDetail mbGetAdDetail = new MbGetAdDetail(resp.asJSONObject());
				if (mbGetAdDetail.getHeader().getOperTag() == 0) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("addetail", "1");
					map.put("info", mbGetAdDetail.getADDetail().getAdContent());
					map.put("flag", "AdDetail");
					map.put("title", mbGetAdDetail.getADDetail().getAdTitle());
					homepage_Callbacks.onToActivity(map);
				} else {
					toast(mbGetAdDetail.getHeader().getOperDesc());
				}
				break;
			case mbOrgHotPlayCourse:
				MbOrgHotPlayCourse hot = new MbOrgHotPlayCourse(resp.asJSONObject());
				mXListView.stopRefresh();
				mXListView.stopLoadMore();
				if (hot.getHeader().getOperTag() != 0) {
					toast(hot.getHeader().getOperDesc());
					break;
				}
				page = hot.getCurPage();
				if (page <= 1) {
					list.clear();
				}
				for (HotCourse course : hot.getHotCourses()) {
					Map<String, String> map = new HashMap<String, String>();
					map.put("name", course.getCourseName());
					map.put("coursecode", course.getCourseCode());
					map.put("url", course.getCourseImg());
					map.put("type", course.getCourseTypeName());
					map.put("playTimes", course.getPlayTimes());
					map.put("hasDiscount", course.getHasDiscount());
					map.put("isListen", course.getIsListen());
					map.put("support", course.getLaudNum());
					map.put("notsupport", "");
					map.put("orgName", course.getOrgName());
					map.put("orgCeinID", course.getOrgCeinID());
					list.add(map);
				}
				mXListView.setPullLoadEnable(hot.getCurPage() < hot.getPageCount());
				adapter.notifyDataSetChanged();
				break;
			case mbGetPushNoreadCount:
				MbGetPushNoreadCount count = new MbGetPushNoreadCount(resp.asJSONObject());
				if (count.getHeader().getOperTag() == 0) {
					home_noread.setText(count.getNoRead());
				}
				break;
			case mbUserSign:
				mbUserSign sign = new mbUserSign(resp.asJSONObject());
				if (sign.getHeader().getOperTag() == 0) {
					CustomSigninDialog.createDialog(getActivity());
					toast("签到成功，获得" + sign.getScores() + "积分");
				} else {
					toast(sign.getHeader().getOperDesc());
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void toast(String text) {
		if (getActivity() != null) {
			Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
		}
	}

	/** Fetches the ad images off the main thread, then shows them in the gallery. */
	private class MyHandler extends Handler {
		public MyHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == LOAD_ADS) {
				LoadImg loader = new LoadImg(getActivity());
				ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
				for (ADCell cell : adCells) {
					Bitmap bitmap = loader.getBitmapByUrl(cell.getImgUrl());
					if (bitmap != null) {
						bitmaps.add(bitmap);
					}
				}
				adBitmaps = bitmaps;
				uiHandler.sendEmptyMessage(ADS_FINISH);
			}
		}
	}

	private Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == ADS_FINISH && getActivity() != null && !adBitmaps.isEmpty()) {
				mGallery.setAdapter(new ImageAdapter(getActivity(), adBitmaps));
			}
		}
	};
}
