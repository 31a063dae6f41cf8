/*
 * Tests Homepage's list screens for user 20001 against the backend State: classType "2" shows my
 * classes, "1" shows my sign-ups, and a class opens MyClassCourseActivity with its courses. setUp
 * starts TestSupport, resets State and logs in before every test. rows counts data rows only,
 * without headers and footers, and returns -1 until the list has an adapter, so a wait for 0 rows
 * is not met before anything has loaded. The tests cover paging 10 rows at a time, the footer, the
 * position kept after loading more, a refused login and a refresh to an empty list.
 */
package com.zalrovik.mycourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.TestSupport;
import com.zalrovik.mycloudclassroom.myclasscourse.MyClassCourseActivity;
import com.zalrovik.mycloudclassroom.xlistview.XListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.State;

/** My classes: the list, a class's courses (MyClassCourseActivity), search. */
@RunWith(RobolectricTestRunner.class)
public class HomepageTest {

	@Before
	public void setUp() {
		// TestSupport is started before the records are reset and the user is logged in.
		TestSupport.start();
		State.reset();
		TestSupport.loggedIn("20001", "abc12345");
	}

	/**
	 * -1 marks a list that is missing or has no adapter yet, which keeps it apart from a loaded
	 * empty list (0).
	 */
	private static int rows(Activity screen, int id) {
		XListView list = (XListView) screen.findViewById(id);
		ListAdapter a = list == null ? null : list.getAdapter();
		// For example, 10 courses with one header and one footer give 12 - 1 - 1 = 10.
		return a == null ? -1 : a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/**
	 * i counts data rows, so the header rows are added to reach the list's own position.
	 */
	private static View row(Activity screen, int id, int i) {
		XListView list = (XListView) screen.findViewById(id);
		return TestSupport.row(list, list.getHeaderViewsCount() + i);
	}

	/** My tab's "my classes" entry. */
	private static Homepage myClasses() throws Exception {
		// classType "2" selects my classes; the seed gives user 20001 exactly one class.
		Homepage screen = Robolectric.buildActivity(Homepage.class, new Intent().putExtra("classType", "2")).setup().get();
		TestSupport.waitFor("my classes", 10000, () -> rows(screen, R.id.xListView) == 1);
		return screen;
	}

	@Test
	public void myClassesOpenAClassAndItsCourses() throws Exception {
		Homepage screen = myClasses();
		assertEquals("我的班级", ((TextView) screen.findViewById(R.id.course_homepage_Title)).getText().toString());
		View row = row(screen, R.id.xListView, 0);
		assertEquals("青禾全科精修班", ((TextView) row.findViewById(R.id.registration_homepage_item_title)).getText().toString());
		// The class's tap passes its class code and the user's id to MyClassCourseActivity.
		TestSupport.tap(row.findViewById(R.id.registration_homepage_linear));
		Intent opened = TestSupport.nextStarted();
		assertEquals(MyClassCourseActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("CL04", opened.getStringExtra("classcode"));
		assertEquals("20001", opened.getStringExtra("ceinID"));

		// The class's 11 courses come 10 to a page; the footer offers the rest.
		MyClassCourseActivity courses = Robolectric.buildActivity(MyClassCourseActivity.class, opened).setup().get();
		assertEquals("课程列表", ((TextView) courses.findViewById(R.id.course_homepage_Title)).getText().toString());
		// The class has 11 courses, so the first page holds 10 and the footer stays visible to
		// offer the rest.
		TestSupport.waitFor("the class's courses", 10000, () -> rows(courses, R.id.boutique_xlistview) == 10);
		XListView list = (XListView) courses.findViewById(R.id.boutique_xlistview);
		View footer = list.findViewById(R.id.xlistview_footer_content);
		assertEquals(View.VISIBLE, footer.getVisibility());
		TestSupport.loadMore(list);
		TestSupport.waitFor("the second page", 10000, () -> rows(courses, R.id.boutique_xlistview) == 11);
		// Once the 11th course has loaded, nothing is left to fetch and the footer is hidden.
		assertEquals(View.GONE, footer.getVisibility());

		TestSupport.tap(row(courses, R.id.boutique_xlistview, 0).findViewById(R.id.course_freelistener_linear));
		Intent course = TestSupport.nextStarted();
		assertEquals(Content.class.getName(), course.getComponent().getClassName());
		assertEquals("1001", course.getStringExtra("code"));
		// Opening a course also stores its image URL in "Content1", where the course page reads
		// it.
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("Content1", Context.MODE_PRIVATE)
				.getString("imgurl", "").endsWith("/img/course/1001.png"));
	}

	/** Twelve classes: the second page is added below the first and the list stays where it was asked for. */
	@Test
	public void myClassesLoadTheNextPageInPlace() throws Exception {
		// Adds 11 copies of class CL04 (i from 10 to 20) under new codes, making 12 classes with
		// the seeded one; each copy is parsed from the record's text, so the seed record is left
		// unchanged.
		for (int i = 10; i < 21; i++) {
			State.get().seed.getJSONArray("classes").put(new JSONObject(State.get().find("classes", "classCode", "CL04").toString())
					.put("classCode", "CL" + i).put("className", "班级" + i));
		}
		Homepage screen = Robolectric.buildActivity(Homepage.class, new Intent().putExtra("classType", "2")).setup().get();
		TestSupport.waitFor("my classes", 10000, () -> rows(screen, R.id.xListView) == 10);
		XListView list = (XListView) screen.findViewById(R.id.xListView);
		TestSupport.loadMore(list);
		// 10 rows on the first page plus the 2 remaining on the second.
		TestSupport.waitFor("the second page", 10000, () -> rows(screen, R.id.xListView) == 12);
		// A first visible position above 0 shows the list did not jump back to the top when the
		// page was appended.
		TestSupport.waitFor("the list to stay where the next page was asked for", 2000, () -> list.getFirstVisiblePosition() > 0);
	}

	/** The password changed on another phone, so the saved one is refused: my classes say so and close their loading dialog. */
	@Test
	public void refusedListSaysSoAndStopsLoading() throws Exception {
		// Logs in with a password the backend does not accept, so the list request is refused.
		TestSupport.loggedIn("20001", "changed-elsewhere");
		Robolectric.buildActivity(Homepage.class, new Intent().putExtra("classType", "2")).setup();
		TestSupport.waitToast("获取数据失败！");
		// The loading dialog must be closed once the failure toast has appeared.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** My sign-ups pulled down after the only sign-up was cancelled on another phone: the list empties and stops loading. */
	@Test
	public void refreshToAnEmptyListStopsLoading() throws Exception {
		// One sign-up is added so that the first load shows one row; clearing the list afterwards
		// empties the next response.
		State.get().list("signups").add(new JSONObject().put("CeinID", "20001").put("classCode", "CL01"));
		Homepage screen = Robolectric.buildActivity(Homepage.class, new Intent().putExtra("classType", "1")).setup().get();
		TestSupport.waitFor("my sign-ups", 10000, () -> rows(screen, R.id.xListView) == 1);
		State.get().list("signups").clear();
		XListView list = (XListView) screen.findViewById(R.id.xListView);
		TestSupport.pullToRefresh(list);
		// Both must hold: zero rows, and the pull-to-refresh state ended.
		TestSupport.waitFor("the empty list", 10000, () -> rows(screen, R.id.xListView) == 0 && !TestSupport.refreshing(list));
	}
}
