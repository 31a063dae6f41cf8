/*
 * Runs a course search for the "key" extra and shows the result as a single SelectCourse_itemFrag
 * page in a ViewPager. onCreate starts a worker thread and sends REFRESH. The worker's handler
 * posts mbGetAllCourseList with the keyword and fixed paging and filter values, then sends
 * uiHandler either REFRESH_FINISH with the parsed list or REFRESH_FAIL. On success the fragment
 * list is replaced and a new pager adapter is set; in both cases the progress dialog is closed. As
 * the fragment's callback, onItemSelectedCourse opens the Content screen for a chosen course and
 * records its code in preferences.
 */
package com.zalrovik.mycourse.zqb;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.TabPagerAdapter;
import com.zalrovik.mycourse.Content;
import com.telmevia.classcloud.vo.MbGetAllCourseList;
import com.telmevia.cloudclass.utils.HttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SearchResult  extends FragmentActivity implements  SelectCourse_itemFrag.Course_Callbacks{
	private List<Fragment> mFragmentList;
	private ViewPager mViewPager;
	private TabPagerAdapter tabPagerAdapter;
	private MyHandler myHandler;
	private HandlerThread handlerThread;
	private HttpUtils httpUtils;
	private static final int REFRESH = 100;
	private static final int REFRESH_FINISH = 101;
	private static final int REFRESH_FAIL = 102;
	private String key;
	private ProgressDialog mProgressDialog;
	private Button back;
	private String code="-1";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to be called before content is set, so it comes ahead of
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchresult);
		handlerThread = new HandlerThread("thread");
		handlerThread.start();
		myHandler = new MyHandler(uiHandler, handlerThread.getLooper());
		// The dialog stays up until uiHandler handles a finish or fail message; the user can also
		// cancel it.
		mProgressDialog = ProgressDialog.show(this, "",
				"正在搜索");
		mProgressDialog.setCancelable(true);
		back= (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                finish();    
			}
		});
		mFragmentList = new ArrayList<Fragment>();
		mViewPager = (ViewPager) super.findViewById(R.id.vPager);
		// The pager starts with an empty fragment list until the search returns.
		mViewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), mFragmentList));
		tabPagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), mFragmentList);
		mViewPager.setAdapter(tabPagerAdapter);
		Bundle bundle=this.getIntent().getExtras();
		key=bundle.getString("key");
		// key is read before REFRESH is sent, so the worker always sees it set.
		myHandler.sendEmptyMessage(REFRESH);
	}

	@Override
	protected void onDestroy() {
		handlerThread.quit();
		super.onDestroy();
	}
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			MbGetAllCourseList result=null;
			switch (msg.what) {
			case REFRESH_FINISH:
				result = (MbGetAllCourseList) msg.obj;
				SelectCourse_itemFrag f = new SelectCourse_itemFrag(
						result, code, key, "-1");
	             // The list is cleared first so a result always leaves exactly one page, and a new
	             // adapter is set so the pager rebuilds its pages from that list.
	             mFragmentList.clear();
				 mFragmentList.add(0, f);
				 tabPagerAdapter = new TabPagerAdapter(
						getSupportFragmentManager(), mFragmentList);
				mViewPager.setAdapter(tabPagerAdapter);
				mProgressDialog.dismiss();
				break;
			case REFRESH_FAIL:
				mProgressDialog.dismiss();
				Toast.makeText(SearchResult.this, "搜索失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	private class MyHandler extends Handler {
		private Handler uiHandler;

		public MyHandler(Handler uiHandler, Looper looper) {
			super(looper);
			this.uiHandler = uiHandler;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MbGetAllCourseList result = null;
			switch (msg.what) {
			case REFRESH:
				Map<String, Object> params = new HashMap<String, Object>();
				// The search sends constant account fields, page 1 with size 10, and -1 for
				// proCode and type, so only the keyword varies between searches.
				params.put("CeinID", "10001");
				params.put("pwd", "<PASSWORD>");
				params.put("page", "1");
				params.put("pageSize", "10");
				params.put("proCode", "-1");
				params.put("keyword", key);
				params.put("baseTime", "");
				params.put("type", "-1");
				try {
					String soapObject = HttpUtils.post(
							"mbGetAllCourseList", "", params);
					result = new MbGetAllCourseList(new JSONObject(
							soapObject));
				} catch (Exception e) {
					e.printStackTrace();
				}

				// These two checks are complementary. A parsed result with operTag 0 sends
				// REFRESH_FINISH, and a null result or any other operTag sends REFRESH_FAIL, so
				// exactly one message reaches uiHandler.
				if (result != null) {
					if (result.getHeader().getOperTag() == 0) {
						
						Message mes = new Message();
						mes.obj = result;
						mes.what = REFRESH_FINISH;
						uiHandler.sendMessage(mes);

					}
				}
				if (result == null || result.getHeader().getOperTag() != 0) {
					uiHandler.sendEmptyMessage(REFRESH_FAIL);
				}
				break;
		     }
	    } 
    }

	@Override
	public void onItemSelectedCourse(Map<String, String> map) {
		// Copies the selected course's fields into extras for Content; keys absent from the map
		// give null extras.
		Intent it = new Intent(this, Content.class);
		it.putExtra("title",map.get("title"));
		it.putExtra("code",map.get("code"));
		SharedPreferences Info = getSharedPreferences("Content1", MODE_PRIVATE);
	    SharedPreferences.Editor localEditor = Info.edit();
	    // Clearing before putString leaves "code" as the only entry in Content1.
	    localEditor.clear();
	    localEditor.putString("code", map.get("code"));
	    localEditor.commit();
		it.putExtra("type",map.get("type"));
		it.putExtra("proname", map.get("proname"));
		it.putExtra("coursechapters", map.get("coursechapters"));
		it.putExtra("support", map.get("support"));
		it.putExtra("nosupport", map.get("nosupport"));
		it.putExtra("getUpdateTime", map.get("getUpdateTime"));
		startActivity(it);
	}

	
}
