/*
 * Robolectric tests that start on the main screen, FragmentChangeActivity, and drive its tabs:
 * categories and sub-categories, recommended courses, famous organisations, and messages with
 * their course pages. The last two tests deliver push messages through PushManager. page polls the
 * activity's fragment list until a fragment of the asked type has a view. row reads adapter items
 * as maps, skipping the list header. Course taps are checked through the Content intent recorded
 * next. Several tests check ordering and paging: a page holds 10 rows, and the next page is loaded
 * through TestSupport.loadMore.
 */
package com.zalrovik.mycloudclassroom.recommendation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.telmevia.classcloud.vo.OrgCell;
import com.zalrovik.baidu.push.MyPushMessageReceiver;
import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.FragmentChangeActivity;
import com.zalrovik.mycloudclassroom.OrganzationDetails;
import com.zalrovik.mycloudclassroom.TestSupport;
import com.zalrovik.mycourse.Content;

import java.util.Map;

import backend.State;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Categories, recommended courses, famous organisations, messages and pushes, from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
	/**
	 * Built fresh in setUp for every test; the page helpers find their fragments through it.
	 */
	private FragmentChangeActivity main;

	@Before
	public void setUp() {
		TestSupport.start();
		// key is a static field, so it is cleared before each main screen is built, so that no
		// earlier test's value carries over.
		FragmentChangeActivity.key = "";
		main = Robolectric.buildActivity(FragmentChangeActivity.class).setup().get();
	}

	/** The view of the main screen's page of that type, once it is there. */
	static View page(FragmentChangeActivity main, Class<? extends Fragment> type) throws Exception {
		// A one-element array lets the polling lambda store the view it finds. The lambda can only
		// capture effectively final locals.
		View[] view = new View[1];
		TestSupport.waitFor(type.getSimpleName(), 10000, () -> {
			for (Fragment f : main.getmFragmentList()) {
				// The whole list is scanned each time, and the last fragment of the type that has
				// a view wins. A fragment without a view leaves any earlier match in place.
				view[0] = type.isInstance(f) && f.getView() != null ? f.getView() : view[0];
			}
			return view[0] != null;
		});
		return view[0];
	}

	@SuppressWarnings("unchecked")
	private static Map<String, String> row(ListAdapter rows, int i) {
		// Item 0 of the adapter is the header, so course i is item i + 1. For example, row(rows,
		// 11) is the 12th course.
		return (Map<String, String>) rows.getItem(i + 1);
	}

	/** The course page the app started. */
	private static Intent contentOpened() {
		Intent next = TestSupport.nextStarted();
		assertEquals(Content.class.getName(), next.getComponent().getClassName());
		return next;
	}

	/** The categories tab's grid, its language cell (flag "4") tapped. */
	private GridView openLanguages() throws Exception {
		TestSupport.tap(main.findViewById(R.id.ivSOUSUO));
		GridView grid = (GridView) page(main, ClassifyActivity.class).findViewById(R.id.classify_gridview);
		// The grid cell at position 3 is tapped through its inner layout, which holds the click
		// listener, rather than through the cell view itself.
		TestSupport.tap(TestSupport.row(grid, 3).findViewById(R.id.classfiy_grid_layout));
		return grid;
	}

	@Test
	public void categoryShowsSubcategoriesAndCoursesLoadsMoreAndOpensACourse() throws Exception {
		GridView grid = openLanguages();
		View child = page(main, ClassifychildActivity.class);
		LinearLayout tabs = (LinearLayout) child.findViewById(R.id.classifychild_tabs);
		// The sub-category tabs are added as children of a LinearLayout, so their count shows that
		// both have arrived.
		TestSupport.waitFor("sub-category tabs", 10000, () -> tabs.getChildCount() == 2);
		assertTrue(TestSupport.texts(main), TestSupport.texts(main).contains("英语 | 日语"));
		// The first page holds 10 courses, and the count of 12 includes the list's header and
		// footer.
		assertEquals(10 + 2, TestSupport.rows(child, R.id.xListView, 2).getCount());
		ListView list = (ListView) child.findViewById(R.id.xListView);
		// A progress dialog is shown while the courses load; by this point it must be closed.
		assertFalse("the progress dialog is closed", ShadowDialog.getLatestDialog().isShowing());
		// the second page of the 12 English courses
		TestSupport.loadMore(list);
		ListAdapter rows = TestSupport.rows(child, R.id.xListView, 12);
		// The second page adds the last 2 of the 12 courses, making a count of 14.
		assertEquals(12 + 2, rows.getCount());
		// After the next page is added, the list must not jump back to the top.
		TestSupport.waitFor("the list to stay where the next page was asked for", 2000, () -> list.getFirstVisiblePosition() > 0);
		// Index 11 is the 12th course, the only new row that must carry code 1012. The tap below
		// opens that course.
		assertEquals("1012", row(rows, 11).get("coursecode"));
		TestSupport.tap(TestSupport.row(list, 12).findViewById(R.id.course_freelistener_linear));
		Intent content = contentOpened();
		assertEquals("1012", content.getStringExtra("code"));
		assertEquals("少儿英语启蒙", content.getStringExtra("title"));
		// back on the categories tab, a second category shows its own sub-categories on the same page
		TestSupport.tap(child.findViewById(R.id.classifychild_back));
		// Category cell 0 is opened on the same child page. Its tab row must be rebuilt to hold
		// only its single sub-category.
		TestSupport.tap(TestSupport.row(grid, 0).findViewById(R.id.classfiy_grid_layout));
		TestSupport.waitFor("IT's one sub-category", 10000,
				() -> tabs.getChildCount() == 1 && "编程".equals(((TextView) tabs.getChildAt(0)).getText().toString()));
		TestSupport.rows(child, R.id.xListView, 2);
		// 求职 has no sub-category: no tab and no course
		TestSupport.tap(child.findViewById(R.id.classifychild_back));
		TestSupport.tap(TestSupport.row(grid, 1).findViewById(R.id.classfiy_grid_layout));
		// With no sub-category, the course list is taken out of the page, so findViewById returns
		// null rather than an empty list.
		TestSupport.waitFor("no tab and no course", 10000, () -> tabs.getChildCount() == 0 && child.findViewById(R.id.xListView) == null);
	}

	/** A refresh of a category's courses that the server fails stops the spinner and shows the empty page. */
	@Test
	public void failedCategoryRefreshStopsLoading() throws Exception {
		openLanguages();
		View child = page(main, ClassifychildActivity.class);
		TestSupport.rows(child, R.id.xListView, 2);
		ListView list = (ListView) child.findViewById(R.id.xListView);
		// While this call is refused, a pull-to-refresh must first show the spinner and then stop
		// it. It must not stay loading.
		TestSupport.refusing("mbcourseAllList", () -> {
			TestSupport.pullToRefresh(list);
			assertTrue(TestSupport.refreshing(list));
			TestSupport.waitFor("the refresh to stop", 10000, () -> !TestSupport.refreshing(list));
		});
		// After the failed refresh, the empty-state layout is shown.
		assertEquals(View.VISIBLE, child.findViewById(R.id.layout_classfiy_empty_viewInfo).getVisibility());
	}

	@Test
	public void recommendedCoursesComeMostPlayedFirst() throws Exception {
		TestSupport.tap(main.findViewById(R.id.home_boutique));
		View page = page(main, RecommendationActivity.class);
		ListAdapter rows = TestSupport.rows(page, R.id.boutique_xlistview, 2);
		assertEquals(10 + 2, rows.getCount());
		// Each pair of neighbours among the first 10 rows is compared, so playTimes never rises
		// down the page.
		for (int i = 1; i < 10; i++) {
			assertTrue(Integer.parseInt(row(rows, i - 1).get("playTimes")) >= Integer.parseInt(row(rows, i).get("playTimes")));
		}
		ListView list = (ListView) page.findViewById(R.id.boutique_xlistview);
		TestSupport.tap(TestSupport.row(list, 1).findViewById(R.id.course_freelistener_linear));
		// The first row's course code must be the one the opened course page receives.
		assertEquals(row(rows, 0).get("coursecode"), contentOpened().getStringExtra("code"));
		// a full page is followed by the next one
		TestSupport.loadMore(list);
		rows = TestSupport.rows(page, R.id.boutique_xlistview, 12);
		// A full first page brings a second full page of 10, giving 20 rows plus header and
		// footer.
		assertEquals(20 + 2, rows.getCount());
		// Rows 9 and 10 are the last of page one and the first of page two, so the ordering must
		// also hold across the page boundary.
		assertTrue(Integer.parseInt(row(rows, 9).get("playTimes")) >= Integer.parseInt(row(rows, 10).get("playTimes")));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void famousOrganisationsComeBestScoredFirst() throws Exception {
		TestSupport.tap(main.findViewById(R.id.home_famous));
		View page = page(main, FamousOrganizationActivity.class);
		ListAdapter rows = TestSupport.rows(page, R.id.boutique_xlistview, 2);
		// a first page of main organisations (branches are not listed), the best scored first
		assertEquals(10 + 2, rows.getCount());
		// Here getItem is called without the row helper, so i = 1 is the first data row. The loop
		// compares items 1 through 10.
		for (int i = 1; i < 10; i++) {
			OrgCell cell = (OrgCell) ((Map<String, Object>) rows.getItem(i)).get("orgcell");
			OrgCell next = (OrgCell) ((Map<String, Object>) rows.getItem(i + 1)).get("orgcell");
			// Each listed organisation is looked up in State. An empty mainOrgCeinID marks a main
			// organisation, not a branch.
			assertTrue(State.get().find("orgs", "orgCeinID", cell.getOrgCeinID()).optString("mainOrgCeinID").isEmpty());
			assertTrue(cell.getScore() >= next.getScore());
		}
		// the 11th and last on the second page, then no more
		ListView list = (ListView) page.findViewById(R.id.boutique_xlistview);
		// The footer view is captured before loading more, so its visibility can be checked after
		// the last page arrives.
		View footer = list.findViewById(R.id.xlistview_footer_content);
		TestSupport.loadMore(list);
		assertEquals(11 + 2, TestSupport.rows(page, R.id.boutique_xlistview, 12).getCount());
		// With 11 organisations in all, the second page holds only 1. A short page hides the
		// footer, so no further load is offered.
		TestSupport.waitFor("the footer to go", 10000, () -> footer.getVisibility() == View.GONE);
	}

	@Test
	public void messagesListNewestFirstAndOpenTheirTarget() throws Exception {
		TestSupport.tap(main.findViewById(R.id.home_message));
		View page = page(main, MessageListActivity.class);
		ListAdapter rows = TestSupport.rows(page, R.id.boutique_xlistview, 2);
		// Three messages are listed. Row 1 is the newest and row 3 the oldest.
		assertEquals(3 + 2, rows.getCount());
		// the newest: new courses of 80002, which open as the page of its courses
		TestSupport.tap(TestSupport.row((ListView) page.findViewById(R.id.boutique_xlistview), 1).findViewById(R.id.push_item_layout));
		View coursesPage = page(main, MsgCoursesActivity.class);
		ListAdapter courses = TestSupport.rows(coursesPage, R.id.boutique_xlistview, 2);
		// The newest message's page lists 9 courses, and each one must belong to 80002.
		assertEquals(9 + 2, courses.getCount());
		for (int i = 0; i < 9; i++) {
			assertEquals("80002", row(courses, i).get("orgCeinID"));
		}
		// back home, the oldest message: new courses of 80001, its own
		TestSupport.tap(coursesPage.findViewById(R.id.boutique_btn_back));
		// The message tab is opened again, and the earlier page view is reused for row 3.
		TestSupport.tap(main.findViewById(R.id.home_message));
		TestSupport.tap(TestSupport.row((ListView) page.findViewById(R.id.boutique_xlistview), 3).findViewById(R.id.push_item_layout));
		// The same MsgCoursesActivity page now shows a different organisation. The test polls
		// until it holds 80001's 10 courses.
		TestSupport.waitFor("80001's courses", 10000, () -> {
			ListAdapter shown = ((ListView) page(main, MsgCoursesActivity.class).findViewById(R.id.boutique_xlistview)).getAdapter();
			return shown != null && shown.getCount() == 10 + 2 && "80001".equals(row(shown, 0).get("orgCeinID"));
		});
		// then a push of new courses of 80002 arrives: its own
		assertTrue(PushManager.deliverMessage(RuntimeEnvironment.getApplication(), "{\"type\":\"2\",\"orgCeinID\":\"80002\"}", ""));
		TestSupport.waitFor("80002's courses", 10000, () -> {
			ListAdapter shown = ((ListView) page(main, MsgCoursesActivity.class).findViewById(R.id.boutique_xlistview)).getAdapter();
			return shown != null && shown.getCount() == 9 + 2 && "80002".equals(row(shown, 0).get("orgCeinID"));
		});
	}

	@Test
	public void aPushThatArrivesOpensItsOrganisation() {
		android.app.Application app = RuntimeEnvironment.getApplication();
		// the main screen has started the push service
		String push = "{\"type\":\"1\",\"orgCeinID\":\"80001\"}";
		// deliverMessage returns true only when a receiver took the message. Per the comment
		// above, the main screen built in setUp has started the push service.
		assertTrue(PushManager.deliverMessage(app, push, ""));
		// The receiver's work is posted to the main looper, so the looper is idled before the
		// stored content and the started intent are read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// The receiver keeps the raw message text in a static field.
		assertEquals(push, MyPushMessageReceiver.pushcontent);
		// A type "1" push opens the details of the organisation it names, passed as an OrgCell
		// extra.
		Intent details = TestSupport.nextStarted();
		assertEquals(OrganzationDetails.class.getName(), details.getComponent().getClassName());
		assertEquals("80001", ((OrgCell) details.getSerializableExtra("orgcell")).getOrgCeinID());
	}
}
