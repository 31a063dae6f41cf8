/*
 * Start screen that shows Org_Frag and Login_Frag in a ViewPager and decides on launch whether to
 * show help, the login page, or the main screen. On the first run it opens More_help. Otherwise a
 * from_where of "more" selects the login page, and saved credentials start FragmentChangeActivity
 * and zqb_service, then finish. Choosing an agency in a fragment saves its code and name to the
 * shared "Login" preferences.
 */
package com.zalrovik.mycourse.zqb;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Window;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.FragmentChangeActivity;
import com.zalrovik.mycloudclassroom.TabPagerAdapter;
import com.zalrovik.mycourse.qpf.More_help;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LoginAndOrg extends SherlockFragmentActivity implements
		Org_Frag.Course_Callbacks,AgencyInformation_itemFrag.Course_Callbacks{

	private float offset = 0;// 当前偏移量

	private int bmpW;

	private int currIndex = 0;

	/**
	 * settings and settings_Login both open the same "Login" file.
	 */
	SharedPreferences settings_Login;

	private SharedPreferences settings;
	private List<Fragment> mFragmentList; // Fragment 集合
	private ViewPager mViewPager; // 页卡对象

	private MyOnPageChangeListener myOnPageChangeListener;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置没有标题
		super.onCreate(savedInstanceState);

		setContentView(R.layout.login_and_org);

		settings = getSharedPreferences("Login", MODE_PRIVATE);
		settings_Login = getSharedPreferences("Login", MODE_PRIVATE);
		
		mViewPager = (ViewPager) super.findViewById(R.id.vPager); // 页卡
		myOnPageChangeListener = new MyOnPageChangeListener();

		mFragmentList = new ArrayList<Fragment>(); // 初始化Fragment集合

		mViewPager.setOnPageChangeListener(myOnPageChangeListener); // 绑定Fragment滑动监听事件

		// 添加Fragment到集合
		Org_Frag orgFrag = new Org_Frag();
		mFragmentList.add(orgFrag);

		Login_Frag loginFrag = new Login_Frag();
		mFragmentList.add(loginFrag);

		// A limit of 2 keeps both pages alive when swiping between them.
		mViewPager.setOffscreenPageLimit(2);
		mViewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(),
				mFragmentList)); // 为ViewPager设置适配器


		// A missing key defaults to true and counts as a first run; Login writes false on
		// creation.
		if (settings.getBoolean("isFirst", true)) {
			
			Intent it = new Intent(LoginAndOrg.this, More_help.class);
			startActivity(it);
			
		} else {

			SharedPreferences.Editor localEditor = settings.edit();
			localEditor.putBoolean("isFirst", false);
			localEditor.commit();
			
			Bundle extras = getIntent().getExtras();
			// "more" opens page index 1, which is Login_Frag because of the order the fragments
			// were added.
			String from_where = extras.getString("from_where", "");
			
			if (from_where.equals("more")) {
				mViewPager.setCurrentItem(1);
			} else {
				// Login saves name and password after a successful server login, so both being
				// non-empty means there is a stored account. The service receives them together
				// with orgCode.
				if (!settings.getString("name", "").equals("")
						&& !settings.getString("password", "").equals("")) {
					
					Intent it = new Intent(LoginAndOrg.this,FragmentChangeActivity.class);
					startActivity(it);
					Intent intent = new Intent(LoginAndOrg.this, zqb_service.class);
					Bundle bundle = new Bundle();
					bundle.putString("name",settings.getString("name", ""));
					bundle.putString("password",settings.getString("password", ""));
					bundle.putString("orgCode",settings.getString("orgCode", ""));
					intent.putExtras(bundle);
					startService(intent);
					LoginAndOrg.this.finish();
				}
			}
		}

	}

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		
		
		float one = offset * 2 + bmpW;// 页卡1 -> 页卡2 偏移量
		float two = one * 2;// 页卡1 -> 页卡3 偏移量

		@SuppressLint("ShowToast")
		@Override
		public void onPageSelected(int position) {
			
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}

	}

	
	@Override
	public void onCall() {
	}
	

	/**
	 * The chosen organisation's code and name go into the "Login" file; a later server login
	 * overwrites orgCode there.
	 */
	@Override
	public void onItemSelectedAgency(Map<String, String> map) {
		
		String orgCode = map.get("orgCode");
		String orgName = map.get("orgName");
		
		SharedPreferences.Editor localEditor = settings_Login.edit();
		localEditor.putString("orgCode", orgCode);
		localEditor.putString("orgName", orgName);
		
		localEditor.commit();
	}

}
