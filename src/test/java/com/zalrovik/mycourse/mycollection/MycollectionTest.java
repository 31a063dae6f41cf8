/*
 * Checks the favourites screen against entries written straight into the backend State for user
 * 20001. The screen must list only that user's favourites, open the course page from a row, and
 * load more than ten entries page by page. setUp logs the user in before each test, and each test
 * then adds its own entries before building Mycollection.
 */
package com.zalrovik.mycourse.mycollection;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.TestSupport;
import com.zalrovik.mycourse.Content;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.State;

/** My favourites. */
@RunWith(RobolectricTestRunner.class)
public class MycollectionTest {

	@Before
	public void setUp() {
		TestSupport.start();
		TestSupport.loggedIn("20001", "abc12345");
	}

	/** A favourite as the course page's mbDoFavorite stores it. */
	private static void favourite(String ceinID, String courseCode) throws Exception {
		// addTime is kept in whole seconds as a string, so entries added within one test can share
		// the same time.
		State.get().list("favorites").add(new JSONObject().put("CeinID", ceinID).put("courseCode", courseCode)
				.put("addTime", String.valueOf(System.currentTimeMillis() / 1000)));
	}

	private static int rows(ListView list) {
		// Counts the wrapped adapter, which leaves headers and footers out, and gives 0 while no
		// adapter is set. The cast expects the list to wrap its adapter in a
		// HeaderViewListAdapter.
		return list.getAdapter() == null ? 0 : ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	@Test
	public void favouritesAreListedAndOpenTheCourse() throws Exception {
		favourite("20001", "1001");
		// This entry belongs to user 20002, so only two rows are expected for 20001.
		favourite("20002", "1003");
		favourite("20001", "1002");
		Mycollection mine = Robolectric.buildActivity(Mycollection.class,
				new Intent(RuntimeEnvironment.getApplication(), Mycollection.class)).setup().get();
		TestSupport.waitFor("the favourites", 10000, () -> TestSupport.texts(mine).contains("商务英语写作"));
		ListView list = (ListView) mine.findViewById(R.id.course_homepage_xListView);
		assertEquals(2, rows(list));

		// The newest first: the row opens its course.
		TestSupport.tap(list.getChildAt(1).findViewById(R.id.course_freelistener_linear));
		// getChildAt counts laid-out child views, headers included. Child 1 is expected to carry
		// course 1002 with its title.
		Intent course = TestSupport.nextStarted();
		assertEquals(Content.class.getName(), course.getComponent().getClassName());
		assertEquals("1002", course.getStringExtra("code"));
		assertEquals("商务英语写作", course.getStringExtra("title"));
	}

	@Test
	public void moreFavouritesLoadPageByPage() throws Exception {
		for (int i = 1; i <= 11; i++) {
			// Formats course codes 1001 to 1011 with two digits after the 10.
			favourite("20001", String.format("10%02d", i));
		}
		Mycollection mine = Robolectric.buildActivity(Mycollection.class,
				new Intent(RuntimeEnvironment.getApplication(), Mycollection.class)).setup().get();
		ListView list = (ListView) mine.findViewById(R.id.course_homepage_xListView);
		// The first page holds 10 of the 11 favourites, and loadMore is expected to bring in the
		// eleventh.
		TestSupport.waitFor("the first page", 10000, () -> rows(list) == 10);
		TestSupport.loadMore(list);
		TestSupport.waitFor("the second page", 10000, () -> rows(list) == 11);
		// The item at the header count plus 10 is the row map of the eleventh favourite, and its
		// name key holds the course name.
		assertEquals("英语口语入门", ((java.util.Map<?, ?>) list.getAdapter().getItem(list.getHeaderViewsCount() + 10)).get("name"));
	}
}
