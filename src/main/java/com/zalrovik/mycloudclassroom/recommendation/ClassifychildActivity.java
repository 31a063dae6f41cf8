package com.zalrovik.mycloudclassroom.recommendation;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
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
import com.zalrovik.mycloudclassroom.view.CustomProgressDialog;
import com.zalrovik.mycourse.zqb.Classifychild_itemFrag;
import com.telmevia.classcloud.vo.MbCourseTypeNewList;
import com.telmevia.classcloud.vo.MbcourseAllList;
import com.telmevia.classcloud.vo.mbCourseType;
import com.telmevia.cloudclass.utils.HttpUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 分类子页面: the child categories of the category ClassifyActivity saved under "classify_pid", one
 * tab each; the chosen tab's courses are shown by a Classifychild_itemFrag.
 */
public class ClassifychildActivity extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener {

	private static final int ReFresh = 100;
	private static final int ReFreshList = 102;
	private static final int ReFreshList_Finish = 103;
	private static final int ReFresh_Title = 104;
	private static final int Toast_info = 800;

	/**
	 * The host receives {"back": "1"} from the back button, and a course map from the list.
	 */
	public interface Course_Callbacks {
		public void onItemSelected_Fr(Map<String, String> map);
	}

	private Course_Callbacks mCourse_Callbacks;
	private HandlerThread handlerThread;
	private MyHandler myHandler;
	private Button classifychild_back;
	private LinearLayout classifychild_tabs;
	private String parent_id = "";
	private ArrayList<mbCourseType> types = new ArrayList<mbCourseType>();
	// 当前选中的子分类
	private int position = 0;

	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!isAdded()) {
				return;
			}
			switch (msg.what) {
			case ReFresh_Title:
				types = (ArrayList<mbCourseType>) msg.obj;
				setTabs();
				if (types.size() != 0) {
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
					Classifychild_itemFrag fragment = new Classifychild_itemFrag(
							(MbcourseAllList) msg.obj, types.get(msg.arg1)
									.getCoursetypeCode(), mCourse_Callbacks);
					getChildFragmentManager().beginTransaction()
							.replace(R.id.classifychild_content, fragment)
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
		View view = inflater.inflate(R.layout.classifychild, container, false);
		classifychild_back = (Button) view.findViewById(R.id.classifychild_back);
		classifychild_tabs = (LinearLayout) view
				.findViewById(R.id.classifychild_tabs);
		classifychild_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("back", "1");
				mCourse_Callbacks.onItemSelected_Fr(map);
			}
		});

		SharedPreferences info = getActivity().getApplicationContext()
				.getSharedPreferences("classify_pid", Context.MODE_PRIVATE);
		parent_id = info.getString("parent_id", "");
		info.registerOnSharedPreferenceChangeListener(this);

		handlerThread = new HandlerThread("thread");
		handlerThread.start();
		myHandler = new MyHandler(uiHandler, handlerThread.getLooper());

		CustomProgressDialog.createDialog(getActivity());
		// ReFresh (child categories, worker) → ReFresh_Title (tabs, UI) → ReFreshList for tab 0
		// (worker) → ReFreshList_Finish (course list, UI).
		myHandler.sendEmptyMessage(ReFresh);
		return view;
	}

	/**
	 * One TextView per child category; the chosen one is highlighted, a tap loads its courses.
	 */
	private void setTabs() {
		classifychild_tabs.removeAllViews();
		for (int i = 0; i < types.size(); i++) {
			final int index = i;
			TextView text = new TextView(getActivity());
			text.setText(types.get(i).getCoursetypeName());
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
			classifychild_tabs.addView(text);
		}
	}

	/**
	 * The main screen shows this same page again for the next category, saving its id first: the
	 * page then loads that category.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences info, String key) {
		if (!parent_id.equals(info.getString("parent_id", ""))) {
			parent_id = info.getString("parent_id", "");
			position = 0;
			CustomProgressDialog.createDialog(getActivity());
			myHandler.sendEmptyMessage(ReFresh);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().getApplicationContext().getSharedPreferences("classify_pid", Context.MODE_PRIVATE)
				.unregisterOnSharedPreferenceChangeListener(this);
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
				MbCourseTypeNewList mbCourseTypeNewList = null;
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("parent_id", parent_id);
				try {
					String response = HttpUtils.post("mbCourseTypeNewList", "", map);
					mbCourseTypeNewList = new MbCourseTypeNewList(new JSONObject(response));
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message message = new Message();
				if (mbCourseTypeNewList == null) {
					message.what = Toast_info;
					message.obj = "获取数据失败!";
				} else if (mbCourseTypeNewList.getHeader().getOperTag() == 0) {
					message.what = ReFresh_Title;
					message.obj = mbCourseTypeNewList.getMbCourseTypes();
				} else {
					message.what = Toast_info;
					message.obj = mbCourseTypeNewList.getHeader().getOperDesc();
				}
				uiHandler.sendMessage(message);
				break;

			case ReFreshList:
				int num = msg.arg1;
				MbcourseAllList mbcourseAllList = null;
				Map<String, Object> map_2 = new HashMap<String, Object>();
				// Same first-page request as Classifychild_itemFrag's refresh.
				map_2.put("page", "1");
				map_2.put("pageSize", "10");
				map_2.put("keyword", "");
				map_2.put("courseTypeCode", types.get(num).getCoursetypeCode());
				try {
					String response = HttpUtils.post_CeinID("mbcourseAllList", "",
							map_2, "0");
					mbcourseAllList = new MbcourseAllList(new JSONObject(response));
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message mes = new Message();
				if (mbcourseAllList != null
						&& mbcourseAllList.getHeader().getOperTag() == 0) {
					mes.obj = mbcourseAllList;
					mes.arg1 = num;
					mes.what = ReFreshList_Finish;
				} else {
					mes.what = Toast_info;
					mes.obj = mbcourseAllList == null ? "获取数据失败!"
							: mbcourseAllList.getHeader().getOperDesc();
				}
				uiHandler.sendMessage(mes);
				break;
			}
		}
	}
}
