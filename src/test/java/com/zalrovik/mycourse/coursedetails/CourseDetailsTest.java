/*
 * Drives the class-detail screen under Robolectric against the backend State, which is reset
 * before each test. It covers signing up and then cancelling from my sign-ups, the refusals when
 * not logged in or when no phone is bound, paging of the class's course list, and a failing page
 * reply that arrives after the screen is gone. Each test builds CourseDetails through open, which
 * keeps the ActivityController in a field so later steps can recreate or destroy that same screen.
 * Assertions read both the widgets and the State lists, so a change to either must keep the two in
 * agreement.
 */
package com.zalrovik.mycourse.coursedetails;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.TestSupport;
import com.zalrovik.mycloudclassroom.myclasscourse.MyClassCourseActivity;
import com.zalrovik.mycloudclassroom.xlistview.XListView;
import com.zalrovik.mycourse.Content;
import com.zalrovik.mycourse.Homepage;
import com.zalrovik.mycourse.zqb.BindingPhone;
import com.telmevia.cloudclass.utils.Des;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.State;

/** Class detail and sign-up (with my sign-ups, where a sign-up is cancelled). */
@RunWith(RobolectricTestRunner.class)
public class CourseDetailsTest {

	@Before
	public void setUp() {
		TestSupport.start();
		// Resetting State removes sign-ups made by earlier tests, so the signups counts of 1 and 0
		// asserted below hold within a single test.
		State.reset();
	}

	/**
	 * Controller of the screen most recently built by open. The recreate and pause/stop/destroy
	 * calls in the tests act on it, so open must run first.
	 */
	private ActivityController<CourseDetails> controller;

	/** CourseDetails as Registration's list opens it. */
	private CourseDetails open(String classCode, String title) throws Exception {
		// The extras are all strings: the given class code, organisation 80001 and signupStatus 1.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), CourseDetails.class).putExtra("classcode", classCode)
				.putExtra("orgCeinID", "80001").putExtra("signupStatus", "1");
		// setup takes the activity to resumed, but the class detail arrives later. The title is
		// therefore polled rather than read at once, and open returns only after it matches.
		controller = Robolectric.buildActivity(CourseDetails.class, it).setup();
		CourseDetails screen = controller.get();
		TestSupport.waitFor("the class detail", 10000, () -> title.equals(text(screen, R.id.coursedetails_classname)));
		return screen;
	}

	static String text(Activity a, int id) {
		TextView v = (TextView) a.findViewById(id);
		// Returns null when the layout has no view with that id. Conditions written as
		// expected.equals(text(...)) then stay false instead of throwing.
		return v == null ? null : v.getText().toString();
	}

	/** Rows of an XListView's data (without its header and footer). */
	static int rows(XListView list) {
		ListAdapter a = list.getAdapter();
		// Gives -1 while no adapter is set, which is distinct from 0, so a wait for 0 rows cannot
		// pass before the list is filled. For example, a count of 12 with one header and one
		// footer gives 10 rows.
		return a == null ? -1 : a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void signUpShowsInMySignUpsThenCancel() throws Exception {
		// User 20001 is logged in, so the tap is expected to sign up rather than be refused.
		TestSupport.loggedIn("20001", "abc12345");
		CourseDetails screen = open("CL01", "英语口语周末班");
		Button button = (Button) screen.findViewById(R.id.coursedetails_btn);
		assertEquals("我要报名", button.getText().toString());
		assertEquals("1200", text(screen, R.id.coursedetails_price));
		TestSupport.tap(button);
		// The expected label ends in a space, and equals compares it exactly.
		TestSupport.waitFor("the sign-up", 10000, () -> "已报名 ".equals(button.getText().toString()));
		assertEquals("报名成功！", ShadowToast.getTextOfLatestToast());
		// Exactly one sign-up record is stored after a single tap.
		assertEquals(1, State.get().list("signups").size());

		// My sign-ups (the my tab's entry) lists it; opening it shows the detail with a cancel button.
		Homepage mine = Robolectric.buildActivity(Homepage.class, new Intent().putExtra("classType", "1")).setup().get();
		// Homepage opened with classType 1 shows the sign-ups list, and the wait ends when it
		// holds the one sign-up made above.
		TestSupport.waitFor("my sign-ups", 10000, () -> rows((XListView) mine.findViewById(R.id.xListView)) == 1);
		XListView list = (XListView) mine.findViewById(R.id.xListView);
		// Data rows come after the header views, so the header count is the position of the first
		// sign-up.
		TestSupport.tap(TestSupport.row(list, list.getHeaderViewsCount()).findViewById(R.id.registration_homepage_linear));
		// The row starts the detail for a result. Its intent is reused to build that screen and
		// later to hand the result back to Homepage.
		Intent opened = shadowOf(mine).getNextStartedActivityForResult().intent;
		assertEquals(MyClassCourseActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("CL01", opened.getStringExtra("classcode"));
		MyClassCourseActivity detail = Robolectric.buildActivity(MyClassCourseActivity.class, opened).setup().get();
		TestSupport.waitFor("the detail page", 10000, () -> "英语口语周末班".equals(text(detail, R.id.coursedetails_classname)));
		Button cancel = (Button) detail.findViewById(R.id.coursedetails_btn);
		assertEquals("取消报名", cancel.getText().toString());
		TestSupport.tap(cancel);
		// The cancel finishes the detail screen, which is then checked for RESULT_OK and for the
		// stored sign-up being removed.
		TestSupport.waitFor("the cancel", 10000, detail::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
		assertEquals(0, State.get().list("signups").size());

		// Robolectric does not deliver activity results by itself. Passing RESULT_OK back with the
		// same intent is what the list reacts to, and it is then expected to drop to 0 rows.
		shadowOf(mine).receiveResult(opened, Activity.RESULT_OK, null);
		TestSupport.waitFor("my sign-ups to empty", 10000, () -> rows((XListView) mine.findViewById(R.id.xListView)) == 0);
	}

	@Test
	public void signUpNeedsLogin() throws Exception {
		// No loggedIn call is made here, so the tap must be refused with a toast, the label must
		// stay on sign-up and nothing must be stored.
		CourseDetails screen = open("CL01", "英语口语周末班");
		Button button = (Button) screen.findViewById(R.id.coursedetails_btn);
		TestSupport.tap(button);
		TestSupport.waitFor("the refusal", 10000, () -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("我要报名", button.getText().toString());
		assertEquals(0, State.get().list("signups").size());
		// the screen turned is built again with the same class and button
		CourseDetails turned = controller.recreate().get();
		// The recreated screen loads the class again from its intent, and its button must still
		// show the sign-up label.
		TestSupport.waitFor("the class detail again", 10000, () -> "英语口语周末班".equals(text(turned, R.id.coursedetails_classname)));
		assertEquals("我要报名", text(turned, R.id.coursedetails_btn));
	}

	@Test
	public void signUpWithoutPhoneOpensBindingPhone() throws Exception {
		// Adds a user with an empty phone. The stored password is the DES encryption, under
		// Backend.KEY, of characters 5 to 24 of the MD5 of pw123456, and that same plain password
		// is then given to loggedIn.
		String id = State.get().addUser("nophone", "", new Des(Backend.KEY).encrypt(Des.getMD5("pw123456").substring(5, 25)))
				.getString("CeinID");
		TestSupport.loggedIn(id, "pw123456");
		CourseDetails screen = open("CL01", "英语口语周末班");
		TestSupport.tap(screen.findViewById(R.id.coursedetails_btn));
		// A one-slot array lets the polling lambda keep the intent it found, since a lambda cannot
		// assign a local variable.
		Intent[] started = new Intent[1];
		TestSupport.waitFor("the bind-phone screen", 10000, () -> (started[0] = TestSupport.nextStarted()) != null);
		assertEquals(BindingPhone.class.getName(), started[0].getComponent().getClassName());
		assertEquals("请您先绑定手机号", ShadowToast.getTextOfLatestToast());
		// Being sent to bind a phone must not create a sign-up.
		assertEquals(0, State.get().list("signups").size());
	}

	/** The next page fails after the class detail was left: the reply finds no screen and is dropped. */
	@Test
	public void nextPageFailingAfterLeavingIsDropped() throws Exception {
		// Class CL04 has more courses than one page, and the first load shows 10 rows.
		CourseDetails screen = open("CL04", "青禾全科精修班");
		XListView list = (XListView) screen.findViewById(R.id.course_homepage_xListView);
		TestSupport.waitFor("the class's courses", 10000, () -> rows(list) == 10);
		java.util.concurrent.CountDownLatch left = new java.util.concurrent.CountDownLatch(1);
		// Replaces the course-list handler with one that blocks on the latch and then fails.
		// register returns the previous handler, which the finally block puts back so later tests
		// get normal replies.
		Backend.Method answer = Backend.register("mbGetClassCourseList", r -> {
			left.await();
			return Backend.fail(r.method, "服务器繁忙");
		});
		try {
			// The next-page request is now held in the handler until the latch opens.
			TestSupport.loadMore(list);
			// The screen is destroyed before the latch is released, so the failure reply arrives
			// after the screen is gone.
			controller.pause().stop().destroy();
			left.countDown();
			// The footer's progress view is found while the list still exists. The test asks only
			// that it stop showing, meaning the late reply was handled.
			View loading = list.findViewById(R.id.xlistview_footer_progressbar);
			TestSupport.waitFor("the reply", 10000, () -> loading.getVisibility() != View.VISIBLE);
		} finally {
			Backend.register("mbGetClassCourseList", answer);
		}
	}

	/** The class's courses tab: the next page is asked for by number (a number, not text, was dropped). */
	@Test
	public void classCoursesLoadNextPageAndOpenACourse() throws Exception {
		CourseDetails screen = open("CL04", "青禾全科精修班");
		TestSupport.waitFor("the class's courses", 10000, () -> rows((XListView) screen.findViewById(R.id.course_homepage_xListView)) == 10);
		XListView list = (XListView) screen.findViewById(R.id.course_homepage_xListView);
		TestSupport.loadMore(list);
		// Waiting for any change from 10 and then asserting 11 makes a wrong count fail on the
		// assertion rather than time out.
		TestSupport.waitFor("the next page", 10000, () -> rows((XListView) screen.findViewById(R.id.course_homepage_xListView)) != 10);
		assertEquals(11, rows(list));
		// A first visible position above 0 shows the list did not jump back to the top after the
		// rows were appended.
		TestSupport.waitFor("the list to stay where the next page was asked for", 2000, () -> list.getFirstVisiblePosition() > 0);

		// The header count plus 10 is the eleventh data row, the one from the second page, and its
		// course code is 1024.
		TestSupport.tap(TestSupport.row(list, list.getHeaderViewsCount() + 10).findViewById(R.id.course_freelistener_linear));
		Intent course = TestSupport.nextStarted();
		assertEquals(Content.class.getName(), course.getComponent().getClassName());
		assertEquals("1024", course.getStringExtra("code"));
		// The image url and the organisation name reach the course page through the Content1
		// shared preferences, not through the intent.
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("Content1", Context.MODE_PRIVATE)
				.getString("imgurl", "").endsWith("/img/course/1024.png"));
		// the course page is told the course's organisation, not the course name again
		assertEquals("青禾教育上城校区", RuntimeEnvironment.getApplication().getSharedPreferences("Content1", Context.MODE_PRIVATE)
				.getString("orgName", ""));

		// on the screen turned, the list pulled down again still opens a row's course
		CourseDetails turned = controller.recreate().get();
		XListView again = (XListView) turned.findViewById(R.id.course_homepage_xListView);
		// On the recreated screen the list is reloaded by a pull-down. Its first row must still
		// open Content.
		TestSupport.pullToRefresh(again);
		TestSupport.waitFor("the courses after turning", 10000, () -> rows(again) > 0);
		TestSupport.tap(TestSupport.row(again, again.getHeaderViewsCount()).findViewById(R.id.course_freelistener_linear));
		assertEquals(Content.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
	}
}
