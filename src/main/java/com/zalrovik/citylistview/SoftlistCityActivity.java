/*
 * Shows a searchable city picker indexed by letter. onCreate starts a background HandlerThread and
 * queues one request to the mbPublicChangeArea service. MyHandler passes the parsed reply to
 * uiHandler on the main thread, which turns the hot-city and all-city lists into SortModel rows
 * and sorts them with PinyinComparator: located city first, then hot cities, then A to Z, then
 * "#". The search box, side letter bar and button all work on that sorted SourceDateList and do
 * nothing until the adapter exists. Picking a row saves it to the "Login" preferences, broadcasts
 * the city action and closes the screen.
 */
package com.zalrovik.citylistview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrovik.citylistview.SideBar.OnTouchingLetterChangedListener;
import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.view.CustomProgressDialog;
import com.telmevia.classcloud.vo.City;
import com.telmevia.classcloud.vo.MbPublicChangeArea;
import com.telmevia.cloudclass.utils.HttpUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SoftlistCityActivity extends Activity implements OnClickListener {
	public HttpUtils httpUtils;
	public Button country_btn;
	/**
	 * Message codes: the first asks the background handler to fetch the city lists, the second
	 * carries the parsed reply back to uiHandler.
	 */
	private static final int mbPublicChangeArea = 100;
	private static final int mbPublicChangeArea_FINISH = 101;
	private HandlerThread handlerThread;
	private MyHandler myHandler;
	private List<City> hotcity = new ArrayList<City>();
	private List<City> allcity = new ArrayList<City>();
	private EditText mClearEditText;
	private ImageView country_err_img;
	private TextView dialog;
	private SideBar sideBar;
	private ListView sortListView;
	private List<SortModel> SourceDateList;
	/**
	 * Static and shared across instances; cityname and provName come from the launching intent in
	 * onCreate, and the item click overwrites cityname and provCode with the picked row.
	 */
	public static String cityname="";
	public static String provCode="";
	public static String provName="";
	public Button city_back;
	/**
	 * 根据拼音来排列ListView里面的数据类
	 */
	private PinyinComparator pinyinComparator;
	/**
	 * Preferences named "Login" in private mode; the item click stores city, provCode, provName
	 * and isLocationCity here.
	 */
	private SharedPreferences settings;

	private CharacterParser characterParser;
	private SortAdapter adapter;
	private CustomProgressDialog mProgressDialog;
	/**
	 * 发送广播
	 * 
	 * @param context
	 * @param action
	 *            广播的Action
	 */
	public void sendMyBroadcast(Context context, String action) {

		// The intent carries only the action, so the pick itself travels through the preferences
		// committed before this call.
		Intent intent = new Intent();
		intent.setAction(action);
		context.sendBroadcast(intent);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.softlist_city_main);
		handlerThread = new HandlerThread("thread");
		handlerThread.start();
		// MyHandler runs on the new thread's looper, so the network call in its handleMessage
		// stays off the main thread; it keeps uiHandler to send results back.
		myHandler = new MyHandler(uiHandler, handlerThread.getLooper());
		country_err_img=(ImageView) findViewById(R.id.country_err_img);
		country_err_img.setVisibility(View.GONE);
		country_err_img.setOnClickListener(this);
		country_btn=(Button) findViewById(R.id.country_btn);
		country_btn.setOnClickListener(this);
		mProgressDialog = new CustomProgressDialog(this);
		mProgressDialog.setCancelable(true);
		mProgressDialog.createDialog(this);
		initViews();

		// Queued before the intent extras are read; uiHandler gets the reply on the main looper
		// only after onCreate returns, so cityname is already set when filledData reads it.
		myHandler.sendEmptyMessage(mbPublicChangeArea);

		// Expects extras "city" and "ProvName"; a non-empty city becomes the pinned GPS row.
		cityname = (String) this.getIntent().getExtras().get("city");
		provName = (String) this.getIntent().getExtras().get("ProvName");
		settings = this.getApplicationContext().getSharedPreferences("Login", Context.MODE_PRIVATE);
		city_back=(Button) findViewById(R.id.city_back);
		city_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SoftlistCityActivity.this.finish();
			}
		});
	}

	private void initViews() {
		// 实例化汉字转拼音类
		characterParser = CharacterParser.getInstance();

		pinyinComparator = new PinyinComparator();

		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		sideBar.setTextView(dialog);

		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				if (s != null && !s.equals("") && adapter != null) {
					// Only the first character of the touched letter is looked up; -1 means no row
					// has that section, so the list stays where it is.
					int position = adapter.getPositionForSection(s.charAt(0));
					if (position != -1) {
						sortListView.setSelection(position);
					}
				}

			}
		});

		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		sortListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// 这里要利用adapter.getItem(position)来获取当前position所对应的对象

				cityname = adapter.getItem(position).getName();
				provCode = adapter.getItem(position).getProvCode();
				// This local provName shadows the static field, hence the qualified
				// SoftlistCityActivity.provName below.
				String provName = adapter.getItem(position).getProvName();

				SharedPreferences.Editor localEditor = settings.edit();
				localEditor.putString("city",cityname);
				localEditor.putString("provCode",provCode);
				localEditor.putString("provName",provName);
				// The pick counts as the located province when its province name contains the one
				// passed in by the intent.
				if (provName.contains(SoftlistCityActivity.provName)){
					localEditor.putBoolean("isLocationCity",true);
				}else{
					localEditor.putBoolean("isLocationCity",false);
				}
				localEditor.commit();

				sendMyBroadcast(getApplicationContext(),
						"android.intent.action.city");
				finish();

			}
		});

		mClearEditText = (EditText) findViewById(R.id.filter_edit);
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);// 隐藏软键盘
		imm.hideSoftInputFromWindow(mClearEditText.getApplicationWindowToken(),
				0);

		// 根据输入框输入值的改变来过滤搜索
		mClearEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Every edit refilters the list.
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon is shown only while there is text; onClick uses it to empty the
				// box.
				if(mClearEditText.getText().length()>0){
					country_err_img.setVisibility(View.VISIBLE);
				}else{
					country_err_img.setVisibility(View.GONE);
				}
			}
		});

	}

	/**
	 * 为ListView填充数据
	 * 
	 * @return
	 */
	private List<SortModel> filledData(String objStr, List<City> hotcity, List<City> allcity) {
		// Builds rows in three groups: an optional pinned GPS row with empty provCode, one row per
		// hot city keyed 热门城市, and one per city keyed by its first pinyin letter. The order here
		// does not matter because callers sort the result.
		List<SortModel> mSortList = new ArrayList<SortModel>();
		SortModel sortMode = new SortModel();

		if (!cityname.equals("")) {
			sortMode.setSortLetters("GPS定位城市");
			sortMode.setName(cityname);
			sortMode.setProvCode("");
			sortMode.setProvName(provName);
			mSortList.add(sortMode);
		}

		for (int i = 0; i < hotcity.size(); i++) {
			SortModel hotSortModel = new SortModel();
			hotSortModel.setSortLetters("热门城市");
			hotSortModel.setName(hotcity.get(i).getCityName());
			hotSortModel.setProvCode(hotcity.get(i).getProvCode());
			hotSortModel.setProvName(hotcity.get(i).getProvName());
			mSortList.add(hotSortModel);
		}

		for (int i = 0; i < allcity.size(); i++) {
			SortModel sortModel = new SortModel();
			sortModel.setName(allcity.get(i).getCityName());
			sortModel.setProvCode(allcity.get(i).getProvCode());
			sortModel.setProvName(allcity.get(i).getProvName());
			// 汉字转换成拼音
			String pinyin = characterParser.getSelling(allcity.get(i).getCityName());
			// Example: a pinyin starting with "s" gives "S"; a first character outside A-Z, such
			// as a digit, gives "#", which the comparator puts last.
			String sortString = pinyin.substring(0, 1).toUpperCase();

			// 正则表达式，判断首字母是否是英文字母
			if (sortString.matches("[A-Z]")) {
				sortModel.setSortLetters(sortString.toUpperCase());
			} else {
				sortModel.setSortLetters("#");
			}

			mSortList.add(sortModel);
		}
		return mSortList;

	}

	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		// Returns early until the first successful load, since both the source list and adapter
		// are set only in uiHandler.
		List<SortModel> filterDateList = new ArrayList<SortModel>();
		if (SourceDateList == null || adapter == null) {
			return;
		}

		if (TextUtils.isEmpty(filterStr)) {
			// An empty filter reuses SourceDateList itself, so the sort below reorders the source
			// in place; it is already in comparator order.
			filterDateList = SourceDateList;
		} else {
			filterDateList.clear();
			if (SourceDateList == null) {
				return;
			}
			for (SortModel sortModel : SourceDateList) {
				String name = sortModel.getName();
				// A row matches when the typed text occurs anywhere in the name or,
				// case-sensitively, at the start of its getSelling pinyin.
				if (name.indexOf(filterStr.toString()) != -1
						|| characterParser.getSelling(name).startsWith(
								filterStr.toString())) {
					filterDateList.add(sortModel);
				}
			}
		}

		// 根据a-z进行排序
		Collections.sort(filterDateList, pinyinComparator);
		// Filtered rows were sorted first so GPS and hot rows stay above the letter groups.
		adapter.updateListView(filterDateList);
	}

	private class MyHandler extends Handler {

		private Handler uiHandler;

		public MyHandler(Handler uiHandler, Looper lo) {
			super(lo);
			this.uiHandler = uiHandler;
		}

		@Override
		public void handleMessage(Message msg) {
			// Runs on handlerThread: posts an empty parameter map, parses the reply as JSON into
			// MbPublicChangeArea and hands it to uiHandler. Any exception, including bad JSON,
			// ends in a toast posted to the main thread.
			super.handleMessage(msg);
			switch (msg.what) {
				case mbPublicChangeArea:
					try {
						Map<String, Object> map = new HashMap<String, Object>();
						String soapObject = HttpUtils.post("mbPublicChangeArea","", map);
						MbPublicChangeArea mbpublicchageArea = new MbPublicChangeArea(
								new JSONObject(soapObject));
						// Every reply is forwarded; the UI shows the list or the server message.
						Message mes = new Message();
						mes.obj = mbpublicchageArea;
						mes.what = mbPublicChangeArea_FINISH;
						this.uiHandler.sendMessage(mes);

					} catch (Exception e) {
						e.printStackTrace();
						this.uiHandler.post(new Runnable() {
							public void run() {
								Toast.makeText(getApplicationContext(), "网络请求超时，请稍后尝试", Toast.LENGTH_SHORT).show();
							}
						});
					} finally {
						// The dialog is closed whether or not the request succeeded.
						mProgressDialog.closeDialog(SoftlistCityActivity.this);
					}
					return;
				default:
					return;
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case mbPublicChangeArea_FINISH:
					MbPublicChangeArea mbpublicchageArea = (MbPublicChangeArea) msg.obj;
					// An operation tag of 0 counts as success; any other value shows the server's
					// description and leaves the lists and adapter unchanged.
					if ((int) mbpublicchageArea.getHeader().getOperTag() == 0) {
						hotcity = mbpublicchageArea.getChangeArea().getHotCity();
						allcity = mbpublicchageArea.getChangeArea().getAllCity();
						SourceDateList = filledData("",hotcity, allcity);

						// 根据a-z进行排序源数据
						Collections.sort(SourceDateList,pinyinComparator);
						// Each successful reply builds a new adapter; from here on filterData and
						// the side bar can act.
						adapter = new SortAdapter(getApplicationContext(),SourceDateList);
						sortListView.setAdapter(adapter);
					} else {
						Toast.makeText(getApplicationContext(),mbpublicchageArea.getHeader().getOperDesc(),Toast.LENGTH_SHORT).show();
					}
					break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.country_btn:
				// Reruns the filter with the current text, as the text watcher also does on every
				// change.
				filterData(mClearEditText.getText().toString());
				break;
			case R.id.country_err_img:
				// Clearing the text fires onTextChanged with an empty string, which restores the
				// full list.
				mClearEditText.setText("");
				break;
		}
	}

	@Override
	protected void onDestroy() {
		// Drops pending results so no reply is handled after the screen is gone, then stops the
		// background looper; a request already running still finishes.
		uiHandler.removeCallbacksAndMessages(null);
		handlerThread.quit();
		super.onDestroy();
	}
}
