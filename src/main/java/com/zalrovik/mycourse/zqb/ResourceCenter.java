/*
 * A Fragment that shows resource categories as a horizontal tab strip, with the chosen category's
 * list in a ViewPager below it. Network requests run on a background HandlerThread through
 * MyHandler, which passes results to uiHandler. On view creation a GETINFO request fetches the
 * categories. uiHandler stores each category's code and title in the "Resource" preferences,
 * builds the tab adapter and asks for the first category's list with ReFreshList. Tab clicks,
 * search submissions and leaving search mode each send ReFreshList for the current position and
 * key, and each result replaces the pager's single page. The hosting Activity must implement
 * Course_Callbacks.
 */
package com.zalrovik.mycourse.zqb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.TabPagerAdapter;
import com.zalrovik.mycloudclassroom.organzation.PersionCenterActivity;
import com.telmevia.classcloud.vo.DataType;
import com.telmevia.classcloud.vo.MbGetDataList;
import com.telmevia.classcloud.vo.MbGetDataType;
import com.telmevia.cloudclass.utils.HttpUtils;
import com.telmevia.cloudclass.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ResourceCenter extends Fragment {

	View view;
	private ViewPager mViewPager;
	private TabPagerAdapter tabPagerAdapter;
	private List<Fragment> mFragmentList;
	private TextView textView1, textView2, textView3;
	private ImageView imageView;
	private AlignLeftGallery mGallery;// 标题页面
	private List<String> TAB_NAMES;

	/**
	 * Set in onAttach and cleared in onDetach; the back button calls it only outside search mode.
	 */
	private Course_Callbacks mCourse_Callbacks;
	private Button course_homepage_search_btn, btn;
	private EditText search;
	
	private ActionBar mActionBar;

	private String[] type;
	private int count;
	private int mScreenWidth;
	/**
	 * Index of the selected tab. MyHandler reads this field, not a message's arg1, to look up
	 * code_<position> in preferences, and TabAdapter highlights the cell at this index.
	 */
	private int position; // 当前切换的位置

	/**
	 * GETINFO and ReFreshList are handled by MyHandler on the background thread; GETINFO_FINISH
	 * and ReFreshList_Finish are handled by uiHandler.
	 */
	private final static int ReFreshList_Finish = 103;
	private static final int GETINFO_FINISH = 101;
	/**
	 * Cursor width set by InitImageView; TabAdapter uses the same width for each tab cell so the
	 * cursor lines up under one tab.
	 */
	private int bmpW;// 动画图片宽度
	private float offset = 0;// 动画图片偏移量
	private int currIndex = 0;// 当前页卡编号
	private String[] mTabTitles;

	private TextView course_homepage_Title;
	private MyOnPageChangeListener myOnPageChangeListener;
	/**
	 * Both flags are true outside search mode and false inside it; the back and search buttons
	 * always flip them together.
	 */
	private boolean flag_back = true;
	private boolean flag_search = true;

	private ProgressDialog mProgressDialog, mProgressDialog_search;
	/**
	 * Sent as "key" with every list request; it is "" when no search is active.
	 */
	private String key = "";
	
	private SharedPreferences loginsettings;
	private SharedPreferences settings;
	private String CeinID;
	private String pwd;
	/**
	 * Written by MyHandler on the background thread and read by uiHandler when it builds the item
	 * fragment.
	 */
	private String code;

	private MyHandler myHandler;
	private HttpUtils httpUtils;
	private HandlerThread handlerThread;
	private final static int LOAGIMG = 102;
	private final static int GETINFO = 100;
	MbGetDataType mbGetDataType;
	private String basetime;
	private Utils utils;
	
	private final static int ReFreshList=104;
	/**
	 * Starts empty, so the first InitImageView call sees a size of 0 and uses half the screen
	 * width.
	 */
	private List<DataType> Infolist = new ArrayList<DataType>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the Activity does not implement Course_Callbacks.
		mCourse_Callbacks = (Course_Callbacks) activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mCourse_Callbacks = null;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Stops the background looper, and any messages still queued for myHandler are dropped;
		// onCreateView starts a new thread each time.
		handlerThread.quit();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.resourcecenter_vpager, null);
		
		handlerThread = new HandlerThread("thread");
		handlerThread.start();
		// The thread must be started before getLooper returns a looper; uiHandler is passed in so
		// results come back to its thread.
		myHandler = new MyHandler(uiHandler, handlerThread.getLooper());
		
		loginsettings = getActivity().getSharedPreferences("Login", Context.MODE_PRIVATE);
		CeinID = loginsettings.getString("name", "");
		pwd = loginsettings.getString("password", "");
		
		// Dismissed by uiHandler on ReFreshList_Finish, or by the failure Runnable posted from
		// GETINFO.
		mProgressDialog = ProgressDialog.show(getActivity(), "", "正在获取列表...");
		mProgressDialog.setCancelable(true);
		mProgressDialog.show();

		myOnPageChangeListener = new MyOnPageChangeListener();
		imageView = (ImageView) view.findViewById(R.id.cursor);
		mTabTitles = getResources().getStringArray(R.array.tab_title);
   
		mFragmentList = new ArrayList<Fragment>();
		TAB_NAMES = new ArrayList<String>();
		

		course_homepage_Title = (TextView) view.findViewById(R.id.course_homepage_Title);
		search = (EditText) view.findViewById(R.id.search);
		btn = (Button) view.findViewById(R.id.course_homepage_Back_btn);
		course_homepage_search_btn = (Button) view.findViewById(R.id.course_homepage_search_btn);
		course_homepage_search_btn.setOnClickListener(myOnClickListener);
		btn.setOnClickListener(myOnClickListener);

		mViewPager = (ViewPager) view.findViewById(R.id.vPager);
        
		// The adapter starts with an empty page list; ReFreshList_Finish replaces it.
		tabPagerAdapter = new TabPagerAdapter(getChildFragmentManager(), mFragmentList);
		mViewPager.setAdapter(tabPagerAdapter);
		mViewPager.setOnPageChangeListener(myOnPageChangeListener);

		// Holds First, date, BaseTime, First_List, title_num and the code_i and title_i pairs.
		settings = getActivity().getSharedPreferences("Resource", Context.MODE_PRIVATE);


		mScreenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		mGallery = (AlignLeftGallery) view.findViewById(R.id.gallery);

		mGallery.setOnItemClickListener(new AlignLeftGallery.IOnItemClickListener() {

			@Override
			public void onItemClick(int positions) {
				// The position is stored and the request queued before the cursor animation; key
				// is read from the search box, so any search text also filters the new tab.
				position = positions;

				Message mesg1 = new Message();
				mesg1.arg1 = positions;
				mesg1.what = ReFreshList;

				key = search.getText().toString();

				myHandler.sendMessage(mesg1);

				mGallery.setSelection(positions - 1);
				// Repaints the cells so TabAdapter highlights the new position.
				textAdapter.notifyDataSetChanged();
				// The cursor moves in steps of one = 2*offset + bmpW. The offset field keeps its
				// initial 0, so with bmpW 360, going from tab 0 to tab 1 slides the cursor from 0
				// to 360.
				if (positions == 0) {
					int index = positions;
					float one = offset * 2 + bmpW;
					Animation animation = new TranslateAnimation(currIndex * one, index * one, 0, 0);
					currIndex = positions;

					animation.setFillAfter(true);// true表示图片停在动画结束位置
					animation.setDuration(300);
					imageView.startAnimation(animation);
				} else if (positions == 1) {
					int index = positions;

					float one = offset * 2 + bmpW;

					Animation animation = new TranslateAnimation(currIndex * one, index * one, 0, 0);
					currIndex = positions;

					animation.setFillAfter(true);// true表示图片停在动画结束位置
					animation.setDuration(300);
					imageView.startAnimation(animation);
				} else {
					// For tabs 2 and above the cursor always ends at one, the middle slot. It
					// starts from 0 when moving left and from two when moving right. With bmpW
					// 240, moving right to tab 3 slides from 480 to 240. If positions equals
					// currIndex, nothing animates and currIndex is left unchanged.
					if (positions < currIndex) {
						int index = 1;
						float one = offset * 2 + bmpW;
						float two = one * 2;
						Animation animation = new TranslateAnimation(two * 0, index * one, 0, 0);
						currIndex = positions;

						animation.setFillAfter(true);// true表示图片停在动画结束位置
						animation.setDuration(300);
						imageView.startAnimation(animation);
					} else if (positions > currIndex) {
						int index = 1;
						float one = offset * 2 + bmpW;
						float two = one * 2;
						Animation animation = new TranslateAnimation(two, index * one, 0, 0);
						currIndex = positions;

						animation.setFillAfter(true);// true表示图片停在动画结束位置
						animation.setDuration(300);
						imageView.startAnimation(animation);

					}
				}
			}
		});

		// Runs before any data arrives, so the cursor starts at half width.
		InitImageView(view);
		// Starts the chain GETINFO → GETINFO_FINISH → ReFreshList → ReFreshList_Finish.
		myHandler.sendEmptyMessage(GETINFO);
		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// Only the keyboard's search action is consumed (returns true); other actions
				// return false and fall through to default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {

					InputMethodManager imm = (InputMethodManager) search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					key = search.getText().toString();
					// An empty key shows a toast instead of sending a request, so the second
					// dialog is only shown when a request is made.
					if (key != null && !"".equals(key)) {
						mProgressDialog_search = ProgressDialog.show(getActivity(), "", "正在加载，请稍等...");
						mProgressDialog_search.setCancelable(true);
						mProgressDialog_search.show();
						Message mesg1 = new Message();
						mesg1.arg1 = position;
						mesg1.what = ReFreshList;
						myHandler.sendMessage(mesg1);

					} else {// 搜索关键字不能为空
						Toast.makeText(getActivity(), "请输入搜索内容", Toast.LENGTH_SHORT).show();

					}

					return true;
				}

				return false;
			}
		});

		return view;

	}


	

	/**
	 * 初始化动画
	 */
	private void InitImageView(View view) {
		// bmpW is half the width for two or fewer categories, otherwise a third. The cursor bar is
		// bmpW wide and 5 px tall.
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度

		if (Infolist != null && Infolist.size() <= 2) {
			bmpW = screenW / 2;
		} else {
			bmpW = screenW / 3;
		}

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(bmpW, 5);
		imageView.setLayoutParams(lp);

		// screenW / bmpW is integer division done before the float conversion. For example, at
		// 1081 px with 5 categories, bmpW is 360, ww is 3, and the offset is (360.33 - 360) / 2,
		// about 0.17. The offset here is local and only shifts the image matrix.
		float ww = screenW / bmpW;

		float offset = (screenW / ww - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		imageView.setImageMatrix(matrix);// 设置动画初始位置
	}

	public interface Course_Callbacks {
		/**
		 * The only map sent in the shown code is {"back": "1"}, from the back button.
		 */
		public void onItemSelected_re(Map<String, String> map_source);
	}

	View.OnClickListener myOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.course_homepage_Back_btn:

				Map<String, String> map_f = new HashMap<String, String>();

				// Outside search mode the press goes to the Activity. Inside it, the keyboard is
				// hidden, the key is cleared, the title is restored and the current tab is
				// reloaded without a filter.
				if (flag_back) {

					map_f.put("back", "1");
					mCourse_Callbacks.onItemSelected_re(map_f);

				} else {
					// The focus check avoids calling getWindowToken on a null view.
					if (getActivity().getCurrentFocus() != null)

						((InputMethodManager) search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					key = "";
					search.setText(key);
					search.setVisibility(View.GONE);
					course_homepage_Title.setVisibility(View.VISIBLE);
					course_homepage_search_btn.setVisibility(View.VISIBLE);
					flag_back = true;
					flag_search = true;
					btn.setBackgroundResource(R.drawable.nav_side);

					Message mesg1 = new Message();
					mesg1.arg1 = position;
					mesg1.what = ReFreshList;
					myHandler.sendMessage(mesg1);

				}
				break;
			case R.id.course_homepage_search_btn:

				// The first press opens the search box. Later presses in search mode send
				// ReFreshList with whatever text is present, including empty text, and without
				// showing the search dialog.
				if (flag_search) {

					search.setVisibility(View.VISIBLE);
					course_homepage_search_btn.setVisibility(View.GONE);
					course_homepage_Title.setVisibility(View.GONE);

					flag_back = false;
					flag_search = false;
					btn.setBackgroundResource(R.drawable.return_btn);

				} else {

					Message mesg1 = new Message();
					mesg1.arg1 = position;
					mesg1.what = ReFreshList;
					key = search.getText().toString();
					myHandler.sendMessage(mesg1);
				}
				break;
			default:
				break;
			}
				
		}
	};

	

	 /**
	  * The no-argument Handler binds to the looper of the thread that creates the fragment, and
	  * results from MyHandler are handled there.
	  */
	 private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// An editor is opened for every message but committed only in the branches that write
			// to it.
			SharedPreferences.Editor localEditor = settings.edit();
			MbGetDataList mbGetDataList;
			switch (msg.what) {
			case ReFreshList_Finish:
				mbGetDataList = (MbGetDataList) msg.obj;
	
				// Saving BaseTime and swapping the page only happen for operTag 0. The fragment
				// list is replaced by a single page and a fresh adapter each time. A failed or
				// refused list closes both dialogs with a message.
				if (mbGetDataList != null&&(int) mbGetDataList.getHeader().getOperTag() == 0) {

					// Once First_List is false, later list requests send this saved BaseTime
					// instead of "".
					localEditor.putString("BaseTime", mbGetDataList.getDataList().getBaseTime());
					localEditor.putBoolean("First_List", false);
					localEditor.commit();

					// The page receives key, code, CeinID and pwd as they are at this moment, and
					// a fresh adapter is installed rather than notifying the old one.
					ResourceCenter_itemFrag wFrag =new ResourceCenter_itemFrag((MbGetDataList) msg.obj, key, code, CeinID, pwd);
									
					mFragmentList.clear();
					mFragmentList.add(0, wFrag);
					tabPagerAdapter = new TabPagerAdapter(getChildFragmentManager(), mFragmentList);
					mViewPager.setAdapter(tabPagerAdapter);				
					// 加载完成，取消对话框 		
					mProgressDialog.dismiss();
					if (mProgressDialog_search != null) {
						mProgressDialog_search.dismiss();
					}
	
				} else {
					mProgressDialog.dismiss();
					if (mProgressDialog_search != null) {
						mProgressDialog_search.dismiss();
					}
					Toast.makeText(getActivity(), "获取数据失败！", Toast.LENGTH_SHORT).show();
				}
				break;
			case GETINFO_FINISH:
				TAB_NAMES.clear();
				MbGetDataType mbGetDataType=(MbGetDataType) msg.obj;
				// This call uses the old list. The call after Infolist is replaced resizes the
				// cursor for the new category count.
				InitImageView(view);
				Infolist = mbGetDataType.getDataTypeList().getDataType();

				basetime=mbGetDataType.getDataTypeList().getBaseTime();
				InitImageView(view);
				type = new String[Infolist.size()];
				count = Infolist.size();

				localEditor.putInt("title_num", Infolist.size());

				int i;
				int j;
				// j counts down from size-1 while each name is inserted at the front, so TAB_NAMES
				// ends up in server order. For size 3, j runs 2, 1, 0 and the names c, b, a are
				// inserted at index 0, giving [a, b, c].
				for (i = 0, j = Infolist.size(); i < Infolist.size(); i++) {
					j--;
					TAB_NAMES.add(0, Infolist.get(j).getTypeName());

					// This local code is separate from the field of the same name, and the pair is
					// stored under the list index j.
					String code = Infolist.get(j).getDataType();
					String title = Infolist.get(j).getTypeName();

					localEditor.putString("code_" + j, code);
					localEditor.putString("title_" + j, title);

				}
				localEditor.commit();

				textAdapter = new TabAdapter(getActivity(), TAB_NAMES);
				mGallery.setAdapter(textAdapter);

				Message mesg1 = new Message();
				// position is reset to the first tab. The message carries no arg1 because
				// MyHandler reads the position field.
				position = 0;
				mesg1.what = ReFreshList;
				myHandler.sendMessage(mesg1);
				break;
			default:
				break;
			}
		}
	};

	private TabAdapter textAdapter;
	/**
	 * The highlight follows the fragment's position field, not mSelectedTab.
	 */
	public class TabAdapter extends BaseAdapter {
		private Context mContext;
		private List<String> mList;
		private int mSelectedTab;

		public TabAdapter(Context context, List<String> list) {
			mContext = context;
			// A null list becomes an empty list, so getCount returns 0.
			mList = (list != null) ? list : Collections.<String> emptyList();
		}

		public void setSelectedTab(int tab) {
			// The adapter notifies only when the value actually changes.
			if (tab != mSelectedTab) {
				mSelectedTab = tab;
				notifyDataSetChanged();
			}
		}

		public int getSelectedTab() {
			return mSelectedTab;
		}

		@Override
		public int getCount() {
			return mList.size();

		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view is reused as a TextView, and a new one is created only when none is
			// given.
			TextView tv = (TextView) convertView;
			if (tv == null) {
				tv = new TextView(mContext);
			}
			// 设置高度
			int vHeight = ResourceCenter.dip2px(getActivity(),42f);
			// 设置文本
			tv.setText(mList.get(position % mList.size()));
			// The cell width is bmpW, the same width as the cursor.
			tv.setLayoutParams(new Gallery.LayoutParams(bmpW, vHeight));
			tv.setGravity(Gravity.CENTER);
			// Unselected tabs are translucent grey; the tab matching the fragment's position is
			// drawn in 0xff0FC9FE.
			tv.setTextColor(0x77777777);
			tv.setTextSize(20);
			if (position == ResourceCenter.this.position)
				tv.setTextColor(0xff0FC9FE);

			return tv;
		}
	}
	
	/**
	 * Adding 0.5 before truncating rounds to the nearest pixel. For example, 42 dp at density 1.5
	 * gives 63.5, which becomes 63.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
	/**
	 * Runs on the background looper, so the blocking HTTP calls here stay off uiHandler's thread.
	 */
	private class MyHandler extends Handler {

		private Handler uiHandler;

		public MyHandler(Handler uiHandler, Looper looper) {
			super(looper);
			this.uiHandler = uiHandler;
		}

		@Override
		public void handleMessage(final Message msg) {

			super.handleMessage(msg);
			Message mes;
			JSONObject result;

			switch (msg.what) {
			case GETINFO:

				String soapObject;
				Map<String, Object> map = new HashMap<String, Object>();

				// First stays true until a successful GETINFO. After that, updateTime sends the
				// saved date.
				if (settings.getBoolean("First", true)) {
					map.put("CeinID",CeinID);
					map.put("pwd", pwd);
					map.put("updateTime", "");
				} else {
					map.put("CeinID", CeinID);
					map.put("pwd", pwd);
					map.put("updateTime", settings.getString("date", ""));
				}

				try {
					soapObject = HttpUtils.post_CeinID("mbGetDataType", "", map,PersionCenterActivity.orgCeinID);
					result = new JSONObject(soapObject.toString());
					mbGetDataType = new MbGetDataType(result);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Only a result with operTag 0 is forwarded to the UI. Otherwise the list dialog
				// is closed with a message.
				if (mbGetDataType != null&&mbGetDataType.getHeader().getOperTag()==0) {
					SharedPreferences.Editor localEditor = settings.edit();
					localEditor.putString("date", mbGetDataType.getDataTypeList().getBaseTime());
					localEditor.putBoolean("First", false);
					localEditor.commit();
					 
					mes = new Message();
					mes.obj = mbGetDataType;
					mes.what = GETINFO_FINISH;
					uiHandler.sendMessage(mes);
				} else {
					// Posted to uiHandler so the dialog and toast are handled on its thread.
					uiHandler.post(new Runnable() {
						public void run() {
							mProgressDialog.dismiss();
							Toast.makeText(getActivity(), "获取数据失败！", Toast.LENGTH_SHORT).show();
						}
					});
				}
				break;

			case ReFreshList:
				// The default for code here is "1", while the dataType sent below defaults to
				// "-1".
				code = settings.getString("code_" + position, "1");

				Map<String, Object> map_2 = new HashMap<String, Object>();

				// First_List stays true until a list result with operTag 0. Every request asks for
				// page 1 with 10 items.
				if (settings.getBoolean("First_List", true)) {

					map_2.put("CeinID", CeinID);
					map_2.put("pwd", pwd);
					map_2.put("page", "1");
					map_2.put("pageSize", "10");
					map_2.put("dataType", settings.getString("code_" + position, "-1"));
					map_2.put("key", key);
					map_2.put("baseTime", "");

				} else {
					map_2.put("CeinID",CeinID);
					map_2.put("pwd", pwd);
					map_2.put("page", "1");
					map_2.put("pageSize", "10");
					map_2.put("dataType", settings.getString("code_" + position, "-1"));
					map_2.put("key", key);
					map_2.put("baseTime", settings.getString("BaseTime", ""));
				}
				try {
					soapObject = HttpUtils.post_CeinID("mbGetDataList", "", map_2,PersionCenterActivity.orgCeinID);
					result = new JSONObject(soapObject.toString());
					MbGetDataList mbGetDataList = new MbGetDataList(result);
					mes = new Message();
					mes.obj = mbGetDataList;
					mes.what = ReFreshList_Finish;
					uiHandler.sendMessage(mes);
				} catch (Exception e) {
					e.printStackTrace();
					// The empty message carries a null obj, which sends uiHandler into its failure
					// branch.
					uiHandler.sendEmptyMessage(ReFreshList_Finish);
				}
				break;
			default:
				break;
			}
		}
	}
	




	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Computed once, when the listener is constructed in onCreateView; later changes to bmpW
		 * or offset do not update one and two.
		 */
		float one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		float two = one * 2;// 页卡1 -> 页卡3 偏移量
		
		@Override
		@SuppressLint("ShowToast")
		public void onPageSelected(int arg0) {

			// The cursor slides from the currIndex slot to the arg0 slot, and currIndex is shared
			// with the gallery click handler.
			Animation animation = new TranslateAnimation(one * currIndex, one * arg0, 0, 0);
			currIndex = arg0;
			
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			imageView.startAnimation(animation);
			Toast.makeText(getActivity(), "你选择了" + (mViewPager.getCurrentItem()) + "页卡", Toast.LENGTH_LONG);

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	}

	/**
	 * Clicking moves the pager to the fixed page index given at construction.
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			mViewPager.setCurrentItem(index);
		}
	};

	
}
