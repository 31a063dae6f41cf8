package com.zalrovik.mycourse.zqb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.organzation.PersionCenterActivity;
import com.zalrovik.mycloudclassroom.view.CustomProgressDialog;
import com.telmevia.classcloud.vo.CeinProList;
import com.telmevia.classcloud.vo.MbGetFreeCourseList;
import com.telmevia.classcloud.vo.MbGetProTypeList;
import com.telmevia.cloudclass.utils.HttpUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 免费试听: an organisation's free courses, one tab per professional type; the chosen tab's courses
 * are shown by a FreeListener_itemFrag.
 */
@SuppressLint("ValidFragment")
public class FreeListener extends Fragment {

	private static final int ReFresh = 100;
	private static final int ReFreshList = 102;
	private static final int ReFreshList_Finish = 103;
	private static final int ReFresh_Title = 104;
	private static final int Toast_info = 800;

	/**
	 * The host receives {"back": "1"} from the back button.
	 */
	public interface Course_Callbacks {
		public void onItemSelected_Fr(Map<String, String> map);
	}

	private Course_Callbacks mCourse_Callbacks;
	private HandlerThread handlerThread;
	private MyHandler myHandler;
	private Button freelistener_back;
	private LinearLayout freelistener_tabs;
	/**
	 * null: the organisation PersionCenterActivity is showing.
	 */
	private String orgCeinID;
	private List<CeinProList> pType = new ArrayList<CeinProList>();
	private String key = "";
	// 当前选中的专业
	private int position = 0;

	public FreeListener() {
	}

	public FreeListener(String orgCeinID) {
		this.orgCeinID = orgCeinID;
	}

	private String getOrgCeinID() {
		return orgCeinID != null ? orgCeinID : PersionCenterActivity.orgCeinID;
	}

	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!isAdded()) {
				return;
			}
			switch (msg.what) {
			case ReFresh_Title:
				pType = (List<CeinProList>) msg.obj;
				setTabs();
				if (pType.size() != 0) {
					Message mesg = new Message();
					mesg.arg1 = 0;
					mesg.what = ReFreshList;
					myHandler.sendMessage(mesg);
				} else {
					CustomProgressDialog.closeDialog(getActivity());
				}
				break;
			case ReFreshList_Finish:
				// A reply for a tab that is no longer the chosen one is dropped.
				if (msg.arg1 == position) {
					FreeListener_itemFrag fragment = new FreeListener_itemFrag(
							(MbGetFreeCourseList) msg.obj, pType.get(msg.arg1)
									.getProCode(), key);
					getChildFragmentManager().beginTransaction()
							.replace(R.id.freelistener_content, fragment)
							.commitAllowingStateLoss();
				}
				CustomProgressDialog.closeDialog(getActivity());
				break;
			case Toast_info:
				CustomProgressDialog.closeDialog(getActivity());
				Toast.makeText(getActivity().getApplicationContext(),
						(String) msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity does not implement Course_Callbacks.
		mCourse_Callbacks = (Course_Callbacks) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mCourse_Callbacks = null;
		try {
			// Clears the support Fragment's private child manager on detach so it is not reused.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.freelistener, container, false);
		freelistener_back = (Button) view.findViewById(R.id.freelistener_back);
		freelistener_tabs = (LinearLayout) view
				.findViewById(R.id.freelistener_tabs);
		freelistener_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("back", "1");
				mCourse_Callbacks.onItemSelected_Fr(map);
			}
		});

		handlerThread = new HandlerThread("thread");
		handlerThread.start();
		myHandler = new MyHandler(uiHandler, handlerThread.getLooper());

		CustomProgressDialog.createDialog(getActivity());
		// ReFresh (types, worker) → ReFresh_Title (tabs, UI) → ReFreshList for tab 0 (worker) →
		// ReFreshList_Finish (course list, UI).
		myHandler.sendEmptyMessage(ReFresh);
		return view;
	}

	/**
	 * One TextView per professional type; the chosen one is highlighted, a tap loads its courses.
	 */
	private void setTabs() {
		freelistener_tabs.removeAllViews();
		for (int i = 0; i < pType.size(); i++) {
			final int index = i;
			TextView text = new TextView(getActivity());
			text.setText(pType.get(i).getProName());
			text.setGravity(Gravity.CENTER);
			text.setTextSize(16);
			text.setPadding(20, 10, 20, 10);
			text.setTextColor(i == position ? 0xFF0FC9FE : 0x77777777);
			text.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (index == position) {
						return;
					}
					position = index;
					setTabs();
					CustomProgressDialog.createDialog(getActivity());
					Message mesg = new Message();
					mesg.arg1 = index;
					mesg.what = ReFreshList;
					myHandler.sendMessage(mesg);
				}
			});
			freelistener_tabs.addView(text);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (handlerThread != null) {
			handlerThread.quit();
		}
	}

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
			case ReFresh:
				MbGetProTypeList mbGetProTypeList = null;
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("orgCeinID", getOrgCeinID());
				try {
					String response = HttpUtils.post("mbGetProTypeList", "", map);
					mbGetProTypeList = new MbGetProTypeList(new JSONObject(response));
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message message = new Message();
				if (mbGetProTypeList == null) {
					message.what = Toast_info;
					message.obj = "获取数据失败!";
				} else if (mbGetProTypeList.getHeader().getOperTag() == 0) {
					message.what = ReFresh_Title;
					message.obj = mbGetProTypeList.getCeinProLists();
				} else {
					message.what = Toast_info;
					message.obj = mbGetProTypeList.getHeader().getOperDesc();
				}
				uiHandler.sendMessage(message);
				break;

			case ReFreshList:
				int num = msg.arg1;
				MbGetFreeCourseList mbGetFreeCourseList = null;
				Map<String, Object> params = new HashMap<String, Object>();
				// Same first-page request as FreeListener_itemFrag's refresh.
				params.put("page", "1");
				params.put("pageSize", "10");
				params.put("proCode", pType.get(num).getProCode());
				params.put("keyword", key);
				try {
					String response = HttpUtils.post_CeinID("mbGetFreeCourseList",
							"", params, getOrgCeinID());
					mbGetFreeCourseList = new MbGetFreeCourseList(new JSONObject(response));
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message mes = new Message();
				if (mbGetFreeCourseList != null
						&& mbGetFreeCourseList.getHeader().getOperTag() == 0) {
					mes.obj = mbGetFreeCourseList;
					mes.arg1 = num;
					mes.what = ReFreshList_Finish;
				} else {
					mes.what = Toast_info;
					mes.obj = mbGetFreeCourseList == null ? "获取数据失败!"
							: mbGetFreeCourseList.getHeader().getOperDesc();
				}
				uiHandler.sendMessage(mes);
				break;
			}
		}
	}
}
