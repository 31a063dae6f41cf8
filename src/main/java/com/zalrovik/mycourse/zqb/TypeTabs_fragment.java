package com.zalrovik.mycourse.zqb;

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
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrovik.mycloudclassroom.view.CustomProgressDialog;
import com.telmevia.classcloud.vo.Header;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the category page (ClassifychildActivity) and the free courses page (FreeListener) share:
 * a back button, a row of tabs, one per type T the server lists (answer A), and under it the chosen
 * tab's first page of courses (answer B) in a child fragment. The pages give their layout, their
 * requests and the fragment that shows a list.
 */
public abstract class TypeTabs_fragment<T, A, B> extends Fragment {

	private static final int ReFresh = 100;
	private static final int ReFreshList = 102;
	private static final int ReFreshList_Finish = 103;
	private static final int ReFresh_Title = 104;
	private static final int Toast_info = 800;

	private final int layout;
	private final int backId;
	private final int tabsId;
	private final int contentId;
	private HandlerThread handlerThread;
	private MyHandler myHandler;
	private LinearLayout tabs;
	private List<T> types = new ArrayList<T>();
	// 当前选中的 tab
	private int position = 0;

	protected TypeTabs_fragment(int layout, int backId, int tabsId, int contentId) {
		this.layout = layout;
		this.backId = backId;
		this.tabsId = tabsId;
		this.contentId = contentId;
	}

	/** On the worker: the types, one a tab. */
	protected abstract A requestTypes() throws Exception;

	protected abstract Header typesHeader(A answer);

	protected abstract List<T> types(A answer);

	protected abstract String tabName(T type);

	/** On the worker: the type's first page of courses. */
	protected abstract B requestList(T type) throws Exception;

	protected abstract Header listHeader(B answer);

	/** The fragment that shows the tab's courses. */
	protected abstract Fragment listFragment(B answer, T type);

	/** Hands the host a map: {"back": "1"} from the back button. */
	protected abstract void select(Map<String, String> map);

	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!isAdded()) {
				return;
			}
			switch (msg.what) {
			case ReFresh_Title:
				types = (List<T>) msg.obj;
				setTabs();
				if (types.size() != 0) {
					Message mesg = new Message();
					mesg.arg1 = 0;
					mesg.what = ReFreshList;
					myHandler.sendMessage(mesg);
				} else {
					// no type, no courses: the last type's list goes
					Fragment shown = getChildFragmentManager().findFragmentById(contentId);
					if (shown != null) {
						getChildFragmentManager().beginTransaction().remove(shown)
								.commitAllowingStateLoss();
					}
					CustomProgressDialog.closeDialog(getActivity());
				}
				break;
			case ReFreshList_Finish:
				// A reply for a tab that is no longer the chosen one is dropped.
				if (msg.arg1 == position) {
					Fragment fragment = listFragment((B) msg.obj, types.get(msg.arg1));
					getChildFragmentManager().beginTransaction()
							.replace(contentId, fragment)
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
	public void onDetach() {
		super.onDetach();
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
		View view = inflater.inflate(layout, container, false);
		tabs = (LinearLayout) view.findViewById(tabsId);
		view.findViewById(backId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("back", "1");
				select(map);
			}
		});

		handlerThread = new HandlerThread("thread");
		handlerThread.start();
		myHandler = new MyHandler(uiHandler, handlerThread.getLooper());

		reload();
		return view;
	}

	/** Loads the types again and shows the first one's list. */
	protected void reload() {
		position = 0;
		CustomProgressDialog.createDialog(getActivity());
		// ReFresh (types, worker) → ReFresh_Title (tabs, UI) → ReFreshList for tab 0 (worker) →
		// ReFreshList_Finish (course list, UI).
		myHandler.sendEmptyMessage(ReFresh);
	}

	/**
	 * One TextView per type; the chosen one is highlighted, a tap loads its courses.
	 */
	private void setTabs() {
		tabs.removeAllViews();
		for (int i = 0; i < types.size(); i++) {
			final int index = i;
			TextView text = new TextView(getActivity());
			text.setText(tabName(types.get(i)));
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
			tabs.addView(text);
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
				A typeList = null;
				try {
					typeList = requestTypes();
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message message = new Message();
				if (typeList == null) {
					message.what = Toast_info;
					message.obj = "获取数据失败!";
				} else if (typesHeader(typeList).getOperTag() == 0) {
					message.what = ReFresh_Title;
					message.obj = types(typeList);
				} else {
					message.what = Toast_info;
					message.obj = typesHeader(typeList).getOperDesc();
				}
				uiHandler.sendMessage(message);
				break;

			case ReFreshList:
				int num = msg.arg1;
				T type = types.get(num);
				B courseList = null;
				try {
					courseList = requestList(type);
				} catch (Exception e) {
					e.printStackTrace();
				}
				Message mes = new Message();
				if (courseList != null
						&& listHeader(courseList).getOperTag() == 0) {
					mes.obj = courseList;
					mes.arg1 = num;
					mes.what = ReFreshList_Finish;
				} else {
					mes.what = Toast_info;
					mes.obj = courseList == null ? "获取数据失败!"
							: listHeader(courseList).getOperDesc();
				}
				uiHandler.sendMessage(mes);
				break;
			}
		}
	}
}
