/*
 * Robolectric tests of the pages reached from an organisation: hot courses, its news list and a
 * news item, its other branches, its famous teachers and a branch's own details. open builds a
 * screen with the orgCeinID extra these pages read, and rows polls until the list holds the
 * expected data rows. Taps are checked through the intent the app records next; a screen is built
 * by hand only where its own behaviour is tested. No user is logged in and State is not reset
 * here.
 */
package com.zalrovik.mycloudclassroom.organzation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.devsmart.android.ui.HorizontalListView;
import com.telmevia.classcloud.vo.OrgCell;
import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.OrganzationDetails;
import com.zalrovik.mycloudclassroom.TestSupport;
import com.zalrovik.mycloudclassroom.celebrityteacher.CelebrityTeacherActivity;
import com.zalrovik.mycloudclassroom.xlistview.XListView;
import com.zalrovik.mycourse.Content;
import com.zalrovik.mycourse.qpf.More_bussiness;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Hot courses, news and a news item, other branches, famous teachers. */
@RunWith(RobolectricTestRunner.class)
public class OrgPagesTest {

	@Before
	public void setUp() {
		// Unlike the review tests, these tests neither log a user in nor reset State.
		TestSupport.start();
	}

	/**
	 * Each screen here takes the organisation only from the orgCeinID extra. setup() runs create,
	 * start and resume, so loading has already begun when the screen is returned.
	 */
	private static <T extends Activity> T open(Class<T> type, String orgCeinID) {
		return Robolectric.buildActivity(type, new Intent().putExtra("orgCeinID", orgCeinID)).setup().get();
	}

	/** Waits until the list shows rows rows of data (a header and a footer come with each XListView). */
	private static ListView rows(Activity screen, int id, int rows) throws Exception {
		ListView list = (ListView) screen.findViewById(id);
		// Header and footer views are subtracted from the count. For example, a count of 12 with
		// one header and one footer gives the 10 rows that hotCourseOpensItsCoursePage waits for.
		TestSupport.waitFor(rows + " rows", 10000, () -> list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == rows);
		return list;
	}

	@Test
	public void hotCourseOpensItsCoursePage() throws Exception {
		HotCourseActivity screen = open(HotCourseActivity.class, "80001");
		ListView list = rows(screen, R.id.hot_xListview, 10);
		assertTrue(TestSupport.texts(screen).contains("高考语文复习"));
		// The tap target is the row's course area, not the whole row. The checks below read the
		// code and title extras that Content is opened with.
		TestSupport.tap(TestSupport.row(list, 1).findViewById(R.id.course_freelistener_linear));
		Intent course = TestSupport.nextStarted();
		assertEquals(Content.class.getName(), course.getComponent().getClassName());
		assertEquals("1025", course.getStringExtra("code"));
		assertEquals("高考语文复习", course.getStringExtra("title"));
	}

	@Test
	public void newsItemOpensItsDetail() throws Exception {
		MoreNewsActivity screen = open(MoreNewsActivity.class, "80001");
		ListView list = rows(screen, R.id.morenews_xListView, 2);
		// Position 1 is the first data row, because position 0 is the header. That row's news id
		// is N01.
		list.performItemClick(null, 1, 0);
		Intent item = TestSupport.nextStarted();
		assertEquals(More_bussiness.class.getName(), item.getComponent().getClassName());
		assertEquals("N01", item.getStringExtra("news_id"));
		More_bussiness detail = Robolectric.buildActivity(More_bussiness.class, item).setup().get();
		WebView page = (WebView) detail.findViewById(R.id.business_webview);
		// The news page is delivered to the WebView through loadDataWithBaseURL. The test waits
		// for the shadow to record it, then searches the HTML for the title and the body.
		TestSupport.waitFor("the news page", 10000, () -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
		String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains("青禾教育春季招生简章") && html.contains("春季班三月开课"));
	}

	@Test
	public void newsLoadsASecondPage() throws Exception {
		MoreNewsActivity screen = open(MoreNewsActivity.class, "80003");
		// Organisation 80003 has more news than one page. The first page holds 10 items.
		ListView list = rows(screen, R.id.morenews_xListView, 10);
		// onLoadMore is called directly, as the list's footer would call it. One more item then
		// arrives, for 11 in all.
		screen.onLoadMore((XListView) list);
		rows(screen, R.id.morenews_xListView, 11);
	}

	@Test
	public void otherBranchesOpenTheirDetails() throws Exception {
		OtherOrgCodeListActivity screen = open(OtherOrgCodeListActivity.class, "80001");
		ListView list = rows(screen, R.id.hot_xListview, 2);
		// Positions 1 and 2 skip the header at position 0. Both rows hold OrgCell items.
		String names = ((OrgCell) list.getItemAtPosition(1)).getOrgName() + "," + ((OrgCell) list.getItemAtPosition(2)).getOrgName();
		assertEquals("青禾教育上城校区,青禾教育南京校区", names);
		// The first data row's view comes right after the header views. Its branch, 80011, is
		// passed on as an OrgCell extra.
		TestSupport.tap(list.getChildAt(list.getHeaderViewsCount()));
		Intent branch = TestSupport.nextStarted();
		assertEquals(OrganzationDetails.class.getName(), branch.getComponent().getClassName());
		assertEquals("80011", ((OrgCell) branch.getSerializableExtra("orgcell")).getOrgCeinID());
	}

	@Test
	public void otherBranchesFromABranchAreTheRestOfItsGroup() throws Exception {
		// Only the id is set. The details screen fetches the rest itself.
		OrgCell cell = new OrgCell();
		cell.setOrgCeinID("80011");
		OrganzationDetails details = Robolectric.buildActivity(OrganzationDetails.class, new Intent().putExtra("orgcell", cell)).setup().get();
		TextView others = (TextView) details.findViewById(R.id.Branchcampus_count);
		// The link text carries the count of the other branches, here 2. The test polls it because
		// the details arrive asynchronously.
		TestSupport.waitFor("the branch's details", 10000, () -> "查看其它2家分校".equals(others.getText().toString()));
		// The awards strip of this branch holds a single picture.
		assertEquals(1, ((HorizontalListView) details.findViewById(R.id.Awards_pics)).getAdapter().getCount());
		TestSupport.tap(others);
		Intent it = TestSupport.nextStarted();
		assertEquals(OtherOrgCodeListActivity.class.getName(), it.getComponent().getClassName());
		// The list screen is built from the intent the branch's link started, so it lists the
		// group as seen from 80011.
		ListView list = rows(Robolectric.buildActivity(OtherOrgCodeListActivity.class, it).setup().get(), R.id.hot_xListview, 2);
		String names = ((OrgCell) list.getItemAtPosition(1)).getOrgName() + "," + ((OrgCell) list.getItemAtPosition(2)).getOrgName();
		// From a branch, the other branches are the main organisation and the remaining branch;
		// 80011 itself is left out.
		assertEquals("青禾教育,青禾教育南京校区", names);
	}

	@Test
	public void teachersOfTheOrganisation() throws Exception {
		CelebrityTeacherActivity screen = open(CelebrityTeacherActivity.class, "80001");
		rows(screen, R.id.teacher_xlistview, 2);
		String texts = TestSupport.texts(screen);
		// The texts must contain both teachers of 80001 and must not contain a third name, so only
		// this organisation's teachers are listed.
		assertTrue(texts, texts.contains("林晓岚") && texts.contains("唐若溪") && !texts.contains("周亦凡"));
	}
}
