package com.zalrovik.mycourse.zqb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telmevia.cloudclass.utils.Utils;
import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.TestSupport;
import com.zalrovik.mycloudclassroom.organzation.PersionCenterActivity;
import com.zalrovik.mycloudclassroom.recommendation.BrowseHost;
import com.zalrovik.mycloudclassroom.search.MySearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.State;

/** J18 search, J22 an organisation's catalogue and free courses, J23 subscriptions. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {
	private BrowseHost host;

	@Before
	public void setUp() {
		TestSupport.start();
		host = Robolectric.buildActivity(BrowseHost.class).setup().get();
	}

	private static ListAdapter rows(android.app.Activity a, int id, int min) throws Exception {
		TestSupport.waitFor("more than " + min + " rows", 10000, () -> {
			ListView list = (ListView) a.findViewById(id);
			return list != null && list.getAdapter() != null && list.getAdapter().getCount() > min;
		});
		return ((ListView) a.findViewById(id)).getAdapter();
	}

	private void search(String key) {
		EditText box = (EditText) host.findViewById(R.id.sarch_edit);
		// the box has the focus while the user types in it
		shadowOf(host).setCurrentFocus(box);
		box.setText(key);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	@Test
	public void searchFindsCoursesAndKeepsHistory() throws Exception {
		host.show(new MySearchActivity());
		search("英语");
		TestSupport.waitFor("result count", 10000,
				() -> "共搜索到10个课程".equals(((TextView) host.findViewById(R.id.search_result)).getText().toString()));
		assertEquals(10 + 2, rows(host, R.id.search_xlistview, 2).getCount());
		assertTrue(Utils.getSearchStr(RuntimeEnvironment.getApplication()).contains("英语"));
	}

	@Test
	public void emptySearchAsksForAKeywordAndAnUnknownOneFindsNothing() throws Exception {
		host.show(new MySearchActivity());
		search("  ");
		TestSupport.waitFor("toast", 5000, () -> "请输入关键字".equals(ShadowToast.getTextOfLatestToast()));
		search("天文学");
		TestSupport.waitFor("result count", 10000,
				() -> "共搜索到0个课程".equals(((TextView) host.findViewById(R.id.search_result)).getText().toString()));
	}

	@Test
	public void searchResultListsTheMatchingCourses() throws Exception {
		SearchResult screen = Robolectric.buildActivity(SearchResult.class, new Intent().putExtra("key", "日语")).setup().get();
		ListAdapter rows = rows(screen, R.id.xListView, 2);
		// the three Japanese courses, not every course
		assertEquals(3 + 2, rows.getCount());
	}

	@Test
	public void catalogueListsTheOrganisationsProfessionsAndCourses() throws Exception {
		PersionCenterActivity.orgCeinID = "80002";
		host.show(new SelectCourse());
		ListAdapter rows = rows(host, R.id.xListView, 2);
		// 80002 teaches languages only: the tabs 全部 and 外语; the first lists its nine courses
		assertEquals(2, ((android.widget.Gallery) host.findViewById(R.id.gallery)).getAdapter().getCount());
		assertEquals(9 + 2, rows.getCount());
	}

	@Test
	public void freeCoursesOfAnOrganisationAndItsBranches() throws Exception {
		host.show(new FreeListener("80001"));
		TestSupport.waitFor("tabs", 10000, () -> TestSupport.texts(host).contains("外语 | 中小学"));
		ListAdapter rows = rows(host, R.id.xListView, 2);
		// the first tab (全部): the free courses of 80001 and its branch
		assertEquals(5 + 2, rows.getCount());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void freeCoursesLoadMorePageByPage() throws Exception {
		// as the member centre's menu opens it
		PersionCenterActivity.orgCeinID = "80026";
		host.show(new FreeListener(PersionCenterActivity.orgCeinID));
		// 80026's 21 free courses, ten a page: each load-more brings the next page, the third ends the list
		assertEquals(10 + 2, rows(host, R.id.xListView, 2).getCount());
		ListView list = (ListView) host.findViewById(R.id.xListView);
		android.view.View footer = list.findViewById(R.id.xlistview_footer_content);
		footer.performClick();
		assertEquals(20 + 2, rows(host, R.id.xListView, 12).getCount());
		footer.performClick();
		ListAdapter rows = rows(host, R.id.xListView, 22);
		TestSupport.waitFor("the footer to go", 10000, () -> footer.getVisibility() == android.view.View.GONE);
		assertEquals(21 + 2, rows.getCount());
		java.util.Set<String> codes = new java.util.HashSet<String>();
		for (int i = 1; i <= 21; i++) {
			codes.add(((java.util.Map<String, String>) rows.getItem(i)).get("coursecode"));
		}
		assertEquals(21, codes.size());
	}

	@Test
	public void subscriptionsAreSavedForTheLoggedInUser() throws Exception {
		TestSupport.loggedIn("20001", "abc12345");
		classifyActivity screen = Robolectric.buildActivity(classifyActivity.class).setup().get();
		ListAdapter rows = rows(screen, R.id.classify_listview, 2);
		ListView list = (ListView) screen.findViewById(R.id.classify_listview);
		rows.getView(0, null, list).findViewById(R.id.classify_addImg).performClick();
		screen.findViewById(R.id.classify_ok).performClick();
		TestSupport.waitFor("the screen to close", 10000, screen::isFinishing);
		boolean saved = false;
		for (org.json.JSONObject s : State.get().list("subscriptions")) {
			saved |= "20001".equals(s.optString("CeinID")) && "P01".equals(s.optString("proCode"));
		}
		assertTrue(saved);
	}
}
