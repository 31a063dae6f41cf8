package com.zalrovik.mycourse.treasure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.TestSupport;
import com.zalrovik.mycloudclassroom.organzation.PersionCenterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Purchased courses (Treasure, its on-demand and download tabs, mbGetShopCourseList), the member centre's fourth tab. */
@RunWith(RobolectricTestRunner.class)
public class TreasureTest {

	@Before
	public void setUp() {
		TestSupport.start();
	}

	/** The texts under this view (the page, not the member centre's other pages still in its pager). */
	private static String texts(View v) {
		StringBuilder sb = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + " | " : "");
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			sb.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return sb.toString();
	}

	@Test
	public void purchasedCoursesShowInTheirTabs() throws Exception {
		TestSupport.loggedIn("20001", "abc12345");
		// as OrganzationDetails opens the member centre
		final PersionCenterActivity screen = Robolectric.buildActivity(PersionCenterActivity.class,
				new Intent().putExtra("orgCeinID", "80001")).setup().get();
		TestSupport.tap(screen.findViewById(R.id.ygkc_button));
		final View page = PersionCenterActivity.mFragmentList.get(3).getView();
		TestSupport.waitFor("both tabs", 10000, () -> texts(page).contains("商务英语写作") && texts(page).contains("雅思阅读精讲"));
		String shown = texts(page);
		assertFalse(shown, shown.contains("英语口语入门"));
		// On-demand purchase in the first tab, download purchase in the second.
		assertTrue(shown, shown.indexOf("商务英语写作") < shown.indexOf("雅思阅读精讲"));
		// each tab pulled down loads again, and its footer asks for more (there are no more); both stop
		ViewPager tabs = (ViewPager) page.findViewById(R.id.content_vPager);
		for (int i = 0; i < 2; i++) {
			ListView list = (ListView) tabs.getChildAt(i).findViewById(R.id.course_homepage_xListView);
			ListAdapter before = list.getAdapter();
			TestSupport.pullToRefresh(list);
			TestSupport.waitFor("tab " + i + " again", 10000,
					() -> list.getAdapter() != before && list.getAdapter().getCount() == before.getCount() && !TestSupport.refreshing(list));
			TestSupport.loadMore(list);
			TestSupport.waitFor("tab " + i + "'s footer", 10000,
					() -> list.findViewById(R.id.xlistview_footer_progressbar).getVisibility() != View.VISIBLE);
			assertEquals(before.getCount(), list.getAdapter().getCount());
		}
		// a search (the button opens the box) puts the matching courses, none, in place of the first tab's
		TestSupport.tap(page.findViewById(R.id.bought_course_search_btn));
		EditText box = (EditText) page.findViewById(R.id.search);
		// the box has the focus while the user types in it
		shadowOf(screen).setCurrentFocus(box);
		box.setText("雅思");
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		ViewPager pager = (ViewPager) page.findViewById(R.id.content_vPager);
		TestSupport.waitFor("the search", 10000, () -> !texts(page).contains("商务英语写作") || pager.getAdapter().getCount() != 2);
		assertEquals(2, pager.getAdapter().getCount());
	}
}
