/*
 * Lets the user pick a training organization. On start a worker thread fetches the province list,
 * whose names fill a horizontal tab gallery, and then fetches the first page of organizations for
 * the selected province into a list. Each network call runs on a new Thread and hands its parsed
 * result to uiHandler, which updates arealist or orglist on the main thread and notifies the
 * matching adapter. myPosition and mykey are the shared state: tab taps, the search field and the
 * search button all refetch with the current province and keyword. Choosing an organization saves
 * its code and name to the "Login" preferences and returns to Login, passing along the incoming
 * name and password.
 */
package com.zalrovik.mycourse.zqb;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.view.CustomProgressDialog;
import com.telmevia.classcloud.vo.MbGetOrgArea;
import com.telmevia.classcloud.vo.MbGetOrgAreaList;
import com.telmevia.classcloud.vo.MbGetOrgCodeList;
import com.telmevia.classcloud.vo.OrgCell;
import com.telmevia.cloudclass.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AgencyInformation extends SherlockFragmentActivity {

	/**
	 * 刷新
	 */
	private static final int ReFresh = 100;
	/**
	 * 刷新列表
	 */
	private static final int ReFreshList = 102;
	/**
	 * 结束刷新
	 */
	private static final int ReFreshList_Finish = 103;
	/**
	 * 刷新标题
	 */
	private static final int ReFresh_Title = 104;
	/**
	 * 获取省级地区
	 */
	private static final int Callback_area = 105;
	/**
	 * 回调机构信息
	 */
	private static final int Callback_org = 106;
	
	/**
	 * Filled by Callback_area; every arealist.get(myPosition) in a reload assumes at least one
	 * area has already arrived.
	 */
	private List<MbGetOrgAreaList> arealist = new ArrayList<MbGetOrgAreaList>();
	/**
	 * Replaced wholesale by each Callback_org message; the list adapter and the row click handler
	 * both read it.
	 */
	private List<OrgCell> orglist = new ArrayList<OrgCell>();

	private zqb_Util util;

	private ListView lv_agency;

	private TextView course_homepage_Title;
	private Button course_homepage_search_btn;
	private myListAdapter listAdapter;
	private SharedPreferences settings_Login;

	/**
	 * Index of the selected province tab; picks the provCode for reloads and which tab is drawn
	 * highlighted.
	 */
	private int myPosition = 0;

	/**
	 * Read by getOrgInfo's worker thread when it builds the request, so it must hold the keyword
	 * before the fetch starts.
	 */
	private String mykey = "";
	private EditText search;
	private Button btn;

	/**
	 * flag_back and flag_search are always flipped together: true means normal title mode, false
	 * means the search field is open.
	 */
	private boolean flag_back = true;
	private boolean flag_search = true;

	private CustomProgressDialog mProgressDialog;

	private ImageView imageView;// 动画图片

	/**
	 * Width of the cursor bar and of every tab: half the screen when there are two or fewer areas,
	 * otherwise a third.
	 */
	private int bmpW;// 动画图片宽度

	/**
	 * Gap on each side of the cursor inside a tab slot; the animations treat one slot as offset *
	 * 2 + bmpW pixels wide.
	 */
	private float offset = 0;// 动画图片偏移量

	private AlignLeftGallery mGallery;

	private TabAdapter textAdapter;

	private HandlerThread handlerThread;

	/**
	 * Slot the cursor currently sits in, used as the start point of the next slide.
	 */
	private int currIndex = 0;// 当前页卡编号

	/**
	 * Built on the main thread, so handleMessage runs there; worker threads deliver their results
	 * through it.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case ReFreshList:// 按关键字重新加载

				// Reloads page 1 for the selected province, filtered by whatever keyword is in
				// mykey.
				getOrgInfo("", 1, arealist.get(myPosition).provCode);

				break;

			case ReFreshList_Finish:// 结束加载

				// getArea sends this when the area fetch throws, so the progress dialog is closed
				// even on failure.
				CustomProgressDialog.closeDialog(getApplicationContext());

				break;

			case Callback_org:

				// The rows change here, on the list's own thread.
				orglist = (List<OrgCell>) msg.obj;
				if (listAdapter == null) {
					listAdapter = new myListAdapter();
					lv_agency.setAdapter(listAdapter);
				} else {
					listAdapter.notifyDataSetChanged();
				}

				break;

			case Callback_area:

				// Appends the areas, then refreshes the tabs, resizes the cursor for the new tab
				// count and loads organizations for the current province.
				arealist.addAll((List<MbGetOrgAreaList>) msg.obj);
				CustomProgressDialog.closeDialog(getApplicationContext());

				textAdapter.notifyDataSetChanged();

				InitImageView();

				getOrgInfo("", 1, arealist.get(myPosition).provCode);

				break;

			default:
				break;
			}
		}
	};

	// 点击事件
	View.OnClickListener myOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

			case R.id.course_homepage_search_btn:

				// The first tap opens search mode and turns the back button into a return button;
				// the next tap runs the search with the typed text.
				if (flag_search) {

					search.setVisibility(View.VISIBLE);// 编辑栏可视

					course_homepage_search_btn.setVisibility(View.GONE);
					course_homepage_Title.setVisibility(View.GONE);

					flag_back = false;
					flag_search = false;

					btn.setBackgroundResource(R.drawable.return_btn);

				} else {

					mykey = search.getText().toString();

					uiHandler.sendEmptyMessage(ReFresh);

					Message mesg = new Message();
					mesg.arg1 = 0;
					mesg.what = ReFreshList;
					uiHandler.sendMessage(mesg);

				}

				break;

			case R.id.course_homepage_Back_btn:

				// In normal mode back goes to Login, forwarding the name and password this
				// activity was started with; in search mode it only closes the field and clears
				// the keyword, without reloading the list.
				if (flag_back) {
					/* 跳转至登陆Activity界面 */
					Intent intent = new Intent(AgencyInformation.this,
							Login.class);
					Bundle bundle = new Bundle();
					bundle.putString("from_where", "more");
					bundle.putString("name", getIntent().getExtras().getString(
							"name"));
					bundle.putString("password", getIntent().getExtras()
							.getString("password"));
					intent.putExtras(bundle);
					startActivity(intent);
					AgencyInformation.this.finish();
				} else {

					mykey = "";
					search.setText("");
					search.setVisibility(View.GONE);

					course_homepage_Title.setVisibility(View.VISIBLE);
					course_homepage_search_btn.setVisibility(View.VISIBLE);

					flag_back = true;
					flag_search = true;

					btn.setBackgroundResource(R.drawable.return_point);

				}
				break;

			}
		}
	};

	/**
	 * Maps the ideographic space 12288 to an ASCII space, and shifts full-width forms 65281 to
	 * 65374 down by 65248 onto ASCII 33 to 126. For example, full-width 'A' (65313) becomes 'A'
	 * (65); all other characters pass through unchanged.
	 */
	public static String ToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}
			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}

	public static int dip2px(final Context context, final float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 42dp at density 1.5 gives
		// 63.5, which truncates to 63.
		return (int) (dpValue * scale + 0.5f);
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏
		super.onCreate(savedInstanceState);

		setContentView(R.layout.agencyinformation);

		util = new zqb_Util(getApplicationContext());

		// Same preferences file that onItemSelectedAgency writes the chosen organization into.
		settings_Login = getApplicationContext().getSharedPreferences("Login", Context.MODE_PRIVATE);

		/* 异步线程初始化 */
		handlerThread = new HandlerThread("thread");
		handlerThread.start();

		search = (EditText) findViewById(R.id.search);
		course_homepage_Title = (TextView) findViewById(R.id.course_homepage_Title);
		course_homepage_search_btn = (Button) findViewById(R.id.course_homepage_search_btn);

		btn = (Button) findViewById(R.id.course_homepage_Back_btn);
		btn.setOnClickListener(myOnClickListener);
		course_homepage_search_btn.setOnClickListener(myOnClickListener);

		imageView = (ImageView) findViewById(R.id.cursor);
		lv_agency = (ListView) super.findViewById(R.id.lv_agency);
		mGallery = (AlignLeftGallery) super.findViewById(R.id.gallery);

		textAdapter = new TabAdapter();
		mGallery.setAdapter(textAdapter);
		mGallery.setSelection(0);

		// Runs while arealist is still empty, so the cursor starts at half the screen width;
		// Callback_area runs it again once the real count is known.
		InitImageView();

		/* 设置进度条 */
		mProgressDialog = new CustomProgressDialog(getApplicationContext());
		mProgressDialog.setCancelable(true);
		CustomProgressDialog.createDialog(getApplicationContext());

		// Starts the chain: a successful area result triggers the first organization fetch.
		getArea();

		mGallery.setOnItemClickListener(new AlignLeftGallery.IOnItemClickListener() {
			@Override
			public void onItemClick(final int positions) {

				myPosition = positions;

				// Selecting positions - 1 keeps a tab beyond the second in the middle of the
				// visible slots.
				mGallery.setSelection(positions - 1);
				textAdapter.notifyDataSetChanged();

				// 设置动画
				if (positions == 0) {
					Animation animation = new TranslateAnimation(
							currIndex
									* (offset * 2 + bmpW),
							positions * (offset * 2 + bmpW),
							0, 0);
					currIndex = positions;
					animation.setFillAfter(true); // True:图片停在动画结束位置
					animation.setDuration(300);
					imageView.startAnimation(animation);
				} else if (positions == 1) {
					Animation animation = new TranslateAnimation(
							currIndex

									* (offset * 2 + bmpW),
							positions * (offset * 2 + bmpW),
							0, 0);
					currIndex = positions;
					animation.setFillAfter(true); // True:图片停在动画结束位置
					animation.setDuration(300);
					imageView.startAnimation(animation);

				} else if (positions < currIndex) {
					Animation animation = new TranslateAnimation(
							0

									* (offset * 2 + bmpW),
							1 * (offset * 2 + bmpW),
							0, 0);
					currIndex = positions;
					animation.setFillAfter(true); // True:图片停在动画结束位置
					animation.setDuration(300);
					imageView.startAnimation(animation);
				} else if (positions > currIndex) {
					Animation animation = new TranslateAnimation(
							2

									* (offset * 2 + bmpW),
							1 * (offset * 2 + bmpW),
							0, 0);
					currIndex = positions;
					animation.setFillAfter(true); // True:图片停在动画结束位置
					animation.setDuration(300);
					imageView.startAnimation(animation);
				}

				// Uses the tapped position and keeps mykey, so an active keyword still filters the
				// newly chosen province.
				getOrgInfo("", 1, arealist.get(positions).provCode);

			}
		});

		search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(final TextView v, final int actionId,
					final KeyEvent event) {
				boolean handled = false;
				// Only the keyboard's search action is consumed; any other action returns false so
				// the default handling still runs.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					/* 隐藏键盘 */
					((InputMethodManager) search.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(
									AgencyInformation.this.getCurrentFocus()
											.getWindowToken(),
									InputMethodManager.HIDE_NOT_ALWAYS);

					mykey = search.getText().toString();

					getOrgInfo("", 1, arealist.get(myPosition).provCode);

					handled = true;
				}
				return handled;
			}
		});

		lv_agency.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> parent,
					final View view, final int position, final long id) {

				// Position indexes orglist as it stands at tap time, which matches the adapter's
				// rows.
				String orgCode = orglist.get(position).getOrgCeinID();
				String orgName = orglist.get(position).getOrgName();

				onItemSelectedAgency(orgCode, orgName);
			}

		});
	}

	/**
	 * 动画初始化
	 */
	private void InitImageView() {
		/* 屏幕分辨率显示 */
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;// 获取分辨率宽度

		/* 设置下划线控件的宽度 */
		if (arealist != null && arealist.size() <= 2) {
			bmpW = screenW / 2;
		} else {
			bmpW = screenW / 3;
		}

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(bmpW, 5);
		imageView.setLayoutParams(lp);

		/* 设置下划线控件的起始位置 */
		float tabCount = screenW / bmpW;
		float offset = (screenW / tabCount - bmpW) / 2;// 计算偏移量
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0);
		imageView.setImageMatrix(matrix);// 设置动画初始位置
	}

	/**
	 * 机构选择
	 */
	public void onItemSelectedAgency(String orgCode, String orgName) {

		// commit writes synchronously, so the values are stored before Login starts.
		SharedPreferences.Editor localEditor = settings_Login.edit();
		localEditor.putString("orgCode", orgCode);
		localEditor.putString("orgName", orgName);
		localEditor.commit();

		/*
		 * 切换到用户登陆
		 */
		Intent intent = new Intent(AgencyInformation.this, Login.class);
		Bundle bundle = new Bundle();
		bundle.putString("from_where", "more");
		bundle.putString("name", getIntent().getExtras().getString("name"));
		bundle.putString("password", getIntent().getExtras().getString(
				"password"));
		intent.putExtras(bundle);
		startActivity(intent);

		this.finish();
	}

	/**
	 * 获取地区
	 */
	private void getArea() {

		new Thread() {
			@Override
			public void run() {

				Map<String, Object> map = new HashMap<String, Object>();
				// 取得报文
				try {
					// Sends an empty parameter map; the reply text is parsed as JSON into
					// MbGetOrgArea.
					String soapObject = HttpUtils.post("mbGetProTypeList", "", map);

					MbGetOrgArea area = new MbGetOrgArea(new JSONObject(
							soapObject));

					// 调用成功
					if (area != null && area.getHeader().getOperTag() == 0) {
						uiHandler.obtainMessage(Callback_area, area.getAreas()).sendToTarget();
					}

				} catch (Exception e) {
					e.printStackTrace();
					uiHandler.sendEmptyMessage(ReFreshList_Finish);
				}
			}
		}.start();
	}

	/**
	 * 获取机构信息（搜索功能）
	 */
	private void getOrgInfo(final String area, final int page, final String proCode) {

		new Thread() {
			@Override
			public void run() {

				Map<String, Object> map = new HashMap<String, Object>();
				// 设置报文节点参数
				map.put("page", String.valueOf(page));
				map.put("pageSize", "20");
				map.put("areaCode", area);
				map.put("key", mykey);
				map.put("proCode", proCode);

				// 取得报文
				try {
					String soapObject = HttpUtils.post("mbGetOrgCodeList", "", map);

					MbGetOrgCodeList mbGetOrgCodeList = new MbGetOrgCodeList(
							new JSONObject(soapObject));

					// 调用成功
					if (mbGetOrgCodeList != null
							&& mbGetOrgCodeList.getHeader().getOperTag() == 0) {
						uiHandler.obtainMessage(Callback_org, mbGetOrgCodeList.getOrgCodeList()
								.getOrgCell()).sendToTarget();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 地区Adpter
	 */
	public class TabAdapter extends BaseAdapter {

		private int mSelectedTab;

		public int getSelectedTab() {
			return mSelectedTab;
		}

		@Override
		public int getCount() {
			return arealist.size();
		}

		@Override
		public Object getItem(final int position) {
			return arealist.get(position);
		}

		@Override
		public long getItemId(final int position) {
			return position;
		}

		@Override
		public View getView(final int position, final View convertView,
				final ViewGroup parent) {
			TextView text;
			if (convertView == null) {
				text = new TextView(AgencyInformation.this);
			} else {
				text = (TextView) convertView;
			}
			// Each tab is bmpW wide and 42dp tall, matching the cursor width set in InitImageView.
			int px = dip2px(AgencyInformation.this, 42);
			String textstr = arealist.get(position).provName;

			text.setText(textstr);
			text.setLayoutParams(new Gallery.LayoutParams(bmpW, px));
			text.setGravity(Gravity.CENTER);
			// Resets to black on each bind, because a recycled view may still carry the highlight
			// color.
			text.setTextColor(android.graphics.Color.BLACK);
			text.setTextSize(20);

			// The highlighted tab follows myPosition, not the gallery's own selection.
			if (position == myPosition) {
				text.setTextColor(0xFF0FC9FE);
			}

			return text;
		}
	}

	class myListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return orglist.size();
		}

		@Override
		public Object getItem(final int position) {
			return orglist.get(position);
		}

		@Override
		public long getItemId(final int position) {
			return position;
		}

		@Override
		public View getView(final int position, final View convertView,
				final ViewGroup parent) {

			View itemView = convertView;

			// Inflates only when there is no recycled row; reused rows are looked up again by id
			// on every bind.
			if (itemView == null) {
				itemView = View.inflate(AgencyInformation.this,
						R.layout.agency_content, null);
			}

			ImageView agencyImg = (ImageView) itemView.findViewById(R.id.agencyImg);
			TextView AgencyCode = (TextView) itemView.findViewById(R.id.AgencyCode);
			TextView AgencyName = (TextView) itemView.findViewById(R.id.AgencyName);
			TextView intorduce = (TextView) itemView.findViewById(R.id.introduce);
			ImageView registration = (ImageView) itemView.findViewById(R.id.registration);
			ImageView teaching = (ImageView) itemView.findViewById(R.id.teaching);
			LinearLayout layout = (LinearLayout) itemView.findViewById(R.id.Linear);

			OrgCell cell = orglist.get(position);

			// A null cell leaves a recycled row showing its previous contents.
			if (cell != null) {

				ImageLoader.getInstance().displayImage(cell.getHeadUrl(), agencyImg);
				AgencyCode.setText("所在地区：" + cell.getProvName() + "-" + cell.getCityName() + "-" + cell.getAreaName());
				AgencyName.setText(cell.getOrgName());
				// Full-width punctuation and letters in the introduction are converted to ASCII
				// before display.
				intorduce.setText(ToDBC(cell.getOrgInfo()));

				// A value of "1" shows the available icon; anything else shows the unavailable
				// one.
				if (cell.getCanSell().equals("1")) {
					teaching.setImageResource(R.drawable.teaching);
				} else {
					teaching.setImageResource(R.drawable.teaching_no);
				}

				if (cell.getCanSign().equals("1")) {
					registration.setImageResource(R.drawable.registration);
				} else {
					registration.setImageResource(R.drawable.registration_no);
				}

			}

			return itemView;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Stops the looper thread started in onCreate before the activity is torn down.
		handlerThread.quit();
		super.onDestroy();
	}

	static class viewHolder {

	}
}
