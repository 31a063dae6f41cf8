package com.zalrovik.mycourse.zqb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telmevia.cloudclass.utils.Utils;
import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.FragmentChangeActivity;
import com.zalrovik.mycloudclassroom.TestSupport;
import com.zalrovik.mycloudclassroom.organzation.PersionCenterActivity;
import com.zalrovik.mycloudclassroom.search.MySearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import backend.State;

/** Search, an organisation's catalogue and free courses, subscriptions. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {
	@Before
	public void setUp() {
		TestSupport.start();
		FragmentChangeActivity.key = "";
	}

	/** The search page as the categories tab's search box opens it on the main screen. */
	private static View searchPage() throws Exception {
		FragmentChangeActivity main = Robolectric.buildActivity(FragmentChangeActivity.class).setup().get();
		TestSupport.tap(main.findViewById(R.id.ivSOUSUO));
		Fragment categories = main.getmFragmentList().get(2);
		TestSupport.waitFor("the categories tab", 5000, () -> categories.getView() != null);
		TestSupport.tap(categories.getView().findViewById(R.id.filter_edit));
		Fragment search = main.getmFragmentList().get(5);
		TestSupport.waitFor("the search page", 5000, () -> search instanceof MySearchActivity && search.getView() != null);
		return search.getView();
	}

	private static void search(View page, String key) {
		EditText box = (EditText) page.findViewById(R.id.sarch_edit);
		// the box has the focus while the user types in it
		shadowOf((android.app.Activity) box.getContext()).setCurrentFocus(box);
		box.setText(key);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	private static void waitForResult(View page, String text) throws Exception {
		TestSupport.waitFor(text, 10000, () -> text.equals(((TextView) page.findViewById(R.id.search_result)).getText().toString()));
	}

	@Test
	public void searchFindsCoursesAndKeepsHistory() throws Exception {
		View page = searchPage();
		search(page, "英语");
		waitForResult(page, "共搜索到10个课程");
		assertEquals(10 + 2, TestSupport.rows(page, R.id.search_xlistview, 2).getCount());
		// the 12 English courses: the second page follows the first
		TestSupport.loadMore((ListView) page.findViewById(R.id.search_xlistview));
		assertEquals(12 + 2, TestSupport.rows(page, R.id.search_xlistview, 12).getCount());
		assertTrue(Utils.getSearchStr(RuntimeEnvironment.getApplication()).contains("英语"));
		// a second search: while it loads, the history list knows each entry its adapter holds
		ListView history = (ListView) page.findViewById(R.id.search_index_listview);
		search(page, "日语");
		for (int i = 0; i < 200 && !Utils.getSearchStr(RuntimeEnvironment.getApplication()).contains("日语"); i++) {
			Thread.sleep(10);
		}
		assertEquals(history.getAdapter().getCount(), history.getCount());
		waitForResult(page, "共搜索到3个课程");
		// the box cleared, the history lists both keys
		TestSupport.tap(page.findViewById(R.id.country_err_img));
		assertEquals("日语", TestSupport.texts(TestSupport.row(history, 0)));
		assertEquals("日语 | 英语", TestSupport.texts(history));
		// a third search goes first, the others keep their order
		search(page, "高考");
		TestSupport.waitFor("the third key saved", 5000, () -> Utils.getSearchStr(RuntimeEnvironment.getApplication()).contains("高考"));
		waitForResult(page, "共搜索到1个课程");
		TestSupport.tap(page.findViewById(R.id.country_err_img));
		assertEquals("高考", TestSupport.texts(TestSupport.row(history, 0)));
		assertEquals("高考 | 日语 | 英语", TestSupport.texts(history));
	}

	@Test
	public void emptySearchAsksForAKeywordAndAnUnknownOneFindsNothing() throws Exception {
		View page = searchPage();
		search(page, "  ");
		TestSupport.waitFor("toast", 5000, () -> "请输入关键字".equals(ShadowToast.getTextOfLatestToast()));
		search(page, "天文学");
		waitForResult(page, "共搜索到0个课程");
	}

	@Test
	public void searchResultListsTheMatchingCourses() throws Exception {
		SearchResult screen = Robolectric.buildActivity(SearchResult.class, new Intent().putExtra("key", "日语")).setup().get();
		ListAdapter rows = TestSupport.rows(screen.getWindow().getDecorView(), R.id.xListView, 2);
		// the three Japanese courses, not every course
		assertEquals(3 + 2, rows.getCount());
	}

	@Test
	public void catalogueListsTheOrganisationsProfessionsAndCourses() throws Exception {
		View page = catalogue("80002");
		ListAdapter rows = TestSupport.rows(page, R.id.xListView, 2);
		// 80002 teaches languages only: the tabs 全部 and 外语; the first lists its nine courses
		assertEquals(2, ((android.widget.Gallery) page.findViewById(R.id.gallery)).getAdapter().getCount());
		assertEquals(9 + 2, rows.getCount());
		// a course tapped there opens through the member centre
		TestSupport.tap(TestSupport.row((ListView) page.findViewById(R.id.xListView), 1).findViewById(R.id.course_freelistener_linear));
		Intent course = TestSupport.nextStarted();
		assertEquals(com.zalrovik.mycourse.Content.class.getName(), course.getComponent().getClassName());
		Map<?, ?> row = (Map<?, ?>) rows.getItem(1);
		assertTrue(row.get("coursecode") != null && row.get("coursecode").equals(course.getStringExtra("code")));
		assertEquals(row.get("name"), course.getStringExtra("title"));
		// the button beside the tabs opens the subscriptions
		TestSupport.tap(page.findViewById(R.id.addTitle));
		assertEquals(classifyActivity.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
	}

	/** The catalogue page (我要选课) of the member centre as an organisation's details open it, logged in. */
	private static View catalogue(String orgCeinID) throws Exception {
		TestSupport.loggedIn("20001", "abc12345");
		PersionCenterActivity centre = Robolectric.buildActivity(PersionCenterActivity.class, new Intent().putExtra("orgCeinID", orgCeinID)).setup().get();
		TestSupport.tap(centre.findViewById(R.id.wyxk_button));
		Fragment select = PersionCenterActivity.mFragmentList.get(1);
		TestSupport.waitFor("the catalogue page", 5000, () -> select instanceof SelectCourse && select.getView() != null);
		return select.getView();
	}

	/** 80026's 21 courses, ten a page: each load-more brings the next page, the third ends the list. */
	@SuppressWarnings("unchecked")
	private static void loadsThreePages(View page) throws Exception {
		assertEquals(10 + 2, TestSupport.rows(page, R.id.xListView, 2).getCount());
		ListView list = (ListView) page.findViewById(R.id.xListView);
		View footer = list.findViewById(R.id.xlistview_footer_content);
		TestSupport.loadMore(list);
		assertEquals(20 + 2, TestSupport.rows(page, R.id.xListView, 12).getCount());
		TestSupport.loadMore(list);
		ListAdapter rows = TestSupport.rows(page, R.id.xListView, 22);
		TestSupport.waitFor("the footer to go", 10000, () -> footer.getVisibility() == View.GONE);
		assertEquals(21 + 2, rows.getCount());
		java.util.Set<String> codes = new java.util.HashSet<String>();
		for (int i = 1; i <= 21; i++) {
			codes.add(((Map<String, String>) rows.getItem(i)).get("coursecode"));
		}
		assertEquals(21, codes.size());
	}

	@Test
	public void catalogueLoadsMorePageByPage() throws Exception {
		loadsThreePages(catalogue("80026"));
	}

	/** The free courses page, the first of the member centre as an organisation's details open it. */
	private static View freeCourses(String orgCeinID) throws Exception {
		Robolectric.buildActivity(PersionCenterActivity.class, new Intent().putExtra("orgCeinID", orgCeinID)).setup();
		Fragment free = PersionCenterActivity.mFragmentList.get(0);
		TestSupport.waitFor("the free courses page", 5000, () -> free.getView() != null);
		return free.getView();
	}

	@Test
	public void freeCoursesOfAnOrganisationAndItsBranches() throws Exception {
		View page = freeCourses("80001");
		LinearLayout tabs = (LinearLayout) page.findViewById(R.id.freelistener_tabs);
		TestSupport.waitFor("tabs", 10000, () -> tabs.getChildCount() == 3);
		assertEquals("外语", ((TextView) tabs.getChildAt(1)).getText().toString());
		assertEquals("中小学", ((TextView) tabs.getChildAt(2)).getText().toString());
		ListAdapter rows = TestSupport.rows(page, R.id.xListView, 2);
		// the first tab (全部): the free courses of 80001 and its branch
		assertEquals(5 + 2, rows.getCount());
	}

	@Test
	public void freeCoursesLoadMorePageByPage() throws Exception {
		// all of 80026's courses are free
		loadsThreePages(freeCourses("80026"));
	}

	@Test
	public void subscriptionsAreSavedForTheLoggedInUser() throws Exception {
		TestSupport.loggedIn("20001", "abc12345");
		classifyActivity screen = Robolectric.buildActivity(classifyActivity.class).setup().get();
		ListAdapter rows = TestSupport.rows(screen.getWindow().getDecorView(), R.id.classify_listview, 2);
		// none subscribed yet: the loading dialog still closes
		TestSupport.waitFor("the loading dialog to close", 10000, () -> !ShadowDialog.getLatestDialog().isShowing());
		ListView list = (ListView) screen.findViewById(R.id.classify_listview);
		TestSupport.tap(TestSupport.row(list, 0).findViewById(R.id.classify_addImg));
		TestSupport.tap(screen.findViewById(R.id.classify_ok));
		TestSupport.waitFor("the screen to close", 10000, screen::isFinishing);
		boolean saved = false;
		for (org.json.JSONObject s : State.get().list("subscriptions")) {
			saved |= "20001".equals(s.optString("CeinID")) && "P01".equals(s.optString("proCode"));
		}
		assertTrue(saved);

		// the subscriptions the server fails: the screen says so and closes its loading dialog
		TestSupport.refusing("mbGetSubscribeProType", () -> {
			Robolectric.buildActivity(classifyActivity.class).setup();
			TestSupport.waitToast("获取数据失败！");
			TestSupport.waitFor("the loading dialog to close", 10000, () -> !ShadowDialog.getLatestDialog().isShowing());
		});
	}
}
