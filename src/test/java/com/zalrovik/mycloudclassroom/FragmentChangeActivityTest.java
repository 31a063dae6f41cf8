/*
 * Robolectric tests of the main screen. Each test launches FragmentChangeActivity, waits for the
 * home tab's hot courses, then taps views, presses keys or sends broadcasts. It checks which
 * activities and services start, the toasts shown and the backend State. setUp runs
 * TestSupport.start before each test. Each test calls start() itself, after any login or
 * preference setup it needs. Started activities are read one at a time through
 * TestSupport.nextStarted.
 */
package com.zalrovik.mycloudclassroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Gallery;

import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.organzation.MyOrganzationActivity;
import com.zalrovik.mycloudclassroom.recommendation.ClassifyActivity;
import com.zalrovik.mycourse.MydownloadService;
import com.zalrovik.mycourse.qpf.More_bussiness;
import com.zalrovik.mycourse.qpf.MyMore;
import com.zalrovik.mycourse.qpf.PersonalCentre;
import com.zalrovik.mycourse.zqb.Login;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import backend.State;

/** Main screen, home tab, my tab. */
@RunWith(RobolectricTestRunner.class)
public class FragmentChangeActivityTest {
	/**
	 * Set by start(). The controller drives the screen through its lifecycle to destroy.
	 */
	private FragmentChangeActivity main;
	private ActivityController<FragmentChangeActivity> controller;

	@Before
	public void setUp() throws Exception {
		TestSupport.start();
	}

	private void start() throws Exception {
		// setup() takes the activity through create, start and resume until it is visible.
		controller = Robolectric.buildActivity(FragmentChangeActivity.class).setup();
		main = controller.get();
		// Waits up to 10 s for a hot-course title to appear among the screen's texts, which shows
		// the home data has loaded.
		TestSupport.waitFor("the hot courses", 10000, () -> TestSupport.texts(main).contains("高考语文复习"));
	}

	private String startedActivity() {
		Intent next = TestSupport.nextStarted();
		// Gives null when no activity has started since the last read.
		return next == null ? null : next.getComponent().getClassName();
	}

	@Test
	public void tabsSwitchAndBackAsksOnceMore() throws Exception {
		start();
		// Launching the main screen also starts MydownloadService.
		assertEquals(MydownloadService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		// Each tab button fills its slot in the fragment list: index 1, 2 and 3.
		TestSupport.tap(main.findViewById(R.id.ivLIEBIAO));
		assertTrue(main.getmFragmentList().get(1) instanceof MyOrganzationActivity);
		TestSupport.tap(main.findViewById(R.id.ivSOUSUO));
		assertTrue(main.getmFragmentList().get(2) instanceof ClassifyActivity);
		TestSupport.tap(main.findViewById(R.id.ivMY));
		assertTrue(main.getmFragmentList().get(3) instanceof MyMore);
		// The current item is the index of the last tapped tab.
		assertEquals(3, main.getCurrentitem());
		// A page opened twice is the same page, and a second main screen starts from seven pages again.
		main.onToActivity(java.util.Collections.singletonMap("famous_activity", "1"));
		main.onToActivity(java.util.Collections.singletonMap("famous_activity", "1"));
		// 8 is the seven starting pages plus one page for famous_activity, however many times it
		// is opened.
		assertEquals(8, main.getmFragmentList().size());

		// The screen has been open for more than two seconds (the check reads the wall clock).
		main.mExitTime -= 3000;
		// With more than two seconds elapsed, the back key only shows the prompt, and the test
		// checks that toast.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		controller.pause().stop().destroy();
		// mFragmentList is static, so only a freshly built screen showing 7 proves the list was
		// rebuilt.
		Robolectric.buildActivity(FragmentChangeActivity.class).setup();
		assertEquals(7, FragmentChangeActivity.mFragmentList.size());
	}

	@Test
	public void pushAndFailedReloginBroadcastsAreActedOn() throws Exception {
		start();
		android.app.Application app = RuntimeEnvironment.getApplication();
		// A push about an organisation, as the Baidu push stand-in hands it to the app's receiver.
		com.baidu.android.pushservice.PushManager.deliverMessage(app, "{\"type\":\"1\",\"orgCeinID\":\"80001\"}", "");
		// A push of type "1" carrying an orgCeinID opens that organisation's details.
		TestSupport.waitFor("the organisation's page", 5000, () -> OrganzationDetails.class.getName().equals(startedActivity()));
		// zqb_service's background login failed.
		app.sendBroadcast(new Intent("android.intent.action.test").putExtra("successLogin", "0"));
		TestSupport.waitFor("the login screen", 5000, () -> Login.class.getName().equals(startedActivity()));
		assertTrue(main.isFinishing());
	}

	@Test
	public void homeAdOpensItsDetail() throws Exception {
		start();
		// the unread message count from the stand-in (every seed push)
		assertTrue(TestSupport.texts(main).contains("消息 | " + State.get().seed("pushes").size()));
		// The gallery is found by walking the decor view; a set adapter means the ads have loaded.
		TestSupport.waitFor("the ad banner", 10000, () -> findGallery(main.getWindow().getDecorView()) != null
				&& findGallery(main.getWindow().getDecorView()).getAdapter() != null);
		Gallery gallery = findGallery(main.getWindow().getDecorView());
		gallery.performItemClick(gallery.getChildAt(0), 0, 0);
		// A one-element array lets the lambda store the intent it found, since captured locals
		// must be effectively final.
		Intent[] detail = new Intent[1];
		TestSupport.waitFor("the ad detail", 10000, () -> (detail[0] = TestSupport.nextStarted()) != null);
		assertEquals(More_bussiness.class.getName(), detail[0].getComponent().getClassName());
		assertEquals("AdDetail", detail[0].getStringExtra("flag"));
		assertTrue(detail[0].getStringExtra("info").contains("春季英语班"));
	}

	@Test
	public void signInAddsPointsOnceADay() throws Exception {
		start();
		TestSupport.tap(main.findViewById(R.id.home_signin));
		// Without a login, sign-in goes to the Login screen.
		assertEquals(Login.class.getName(), startedActivity());

		TestSupport.loggedIn("20002", "qwe67890");
		// Points are read from the backend before signing in, so the +5 can be checked exactly.
		int before = State.get().findUser("20002").optInt("integration");
		TestSupport.tap(main.findViewById(R.id.home_signin));
		TestSupport.waitFor("the sign-in", 10000, () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("签到成功，获得5积分", ShadowToast.getTextOfLatestToast());
		assertTrue(TestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("签到成功"));
		assertEquals(before + 5, State.get().findUser("20002").optInt("integration"));
		TestSupport.tap(main.findViewById(R.id.home_signin));
		// A second sign-in on the same day is refused with its own toast.
		TestSupport.waitFor("the second sign-in", 10000, () -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void myTabShowsTheUserAndOpensItsRows() throws Exception {
		// Login and nickname are set before start(), so they exist when the screen is created.
		TestSupport.loggedIn("20001", "abc12345");
		RuntimeEnvironment.getApplication().getSharedPreferences("Login", Context.MODE_PRIVATE).edit()
				.putString("nickname", "陈默").commit();
		start();
		TestSupport.tap(main.findViewById(R.id.ivMY));
		TestSupport.waitFor("the my tab", 5000, () -> TestSupport.texts(main).contains("陈默"));
		TestSupport.tap(main.findViewById(R.id.more_persion_zx));
		assertEquals(PersonalCentre.class.getName(), startedActivity());
		TestSupport.tap(main.findViewById(R.id.more_load_maneger));
		// Each row of the my tab opens its own activity.
		assertEquals(com.zalrovik.mycourse.qpf.DownLoadManage.class.getName(), startedActivity());
	}

	/**
	 * Depth-first search that returns the first Gallery in child order, or null.
	 */
	private static Gallery findGallery(View view) {
		if (view instanceof Gallery) {
			return (Gallery) view;
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				Gallery g = findGallery(((android.view.ViewGroup) view).getChildAt(i));
				if (g != null) {
					return g;
				}
			}
		}
		return null;
	}
}
