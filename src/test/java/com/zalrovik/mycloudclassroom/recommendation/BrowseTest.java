package com.zalrovik.mycloudclassroom.recommendation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.baidu.android.pushservice.PushManager;
import com.telmevia.classcloud.vo.OrgCell;
import com.zalrovik.baidu.push.BaiduUtils;
import com.zalrovik.baidu.push.MyPushMessageReceiver;
import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.TestSupport;

import java.util.List;
import java.util.Map;

import backend.State;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** J17 categories, J19 recommended courses, J20 famous organisations, J21 messages and pushes. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
	private BrowseHost host;

	@Before
	public void setUp() {
		TestSupport.start();
		host = Robolectric.buildActivity(BrowseHost.class).setup().get();
	}

	/** The adapter of the list with that id once it holds more than min rows (XListView adds a header and footer). */
	static ListAdapter rows(android.app.Activity host, int id, int min) throws Exception {
		TestSupport.waitFor("more than " + min + " rows", 10000, () -> {
			ListView list = (ListView) host.findViewById(id);
			return list != null && list.getAdapter() != null && list.getAdapter().getCount() > min;
		});
		return ((ListView) host.findViewById(id)).getAdapter();
	}

	@SuppressWarnings("unchecked")
	private static Map<String, String> row(ListAdapter rows, int i) {
		return (Map<String, String>) rows.getItem(i + 1);
	}

	@Test
	public void categoryShowsSubcategoriesAndCoursesLoadsMoreAndHandsOnACourse() throws Exception {
		host.show(new ClassifyActivity());
		GridView grid = (GridView) host.findViewById(R.id.classify_gridview);
		// the language cell (flag "4")
		grid.getAdapter().getView(3, null, grid).findViewById(R.id.classfiy_grid_layout).performClick();
		TestSupport.waitFor("sub-category tabs", 10000,
				() -> ((LinearLayout) host.findViewById(R.id.classifychild_tabs)).getChildCount() == 2);
		assertTrue(TestSupport.texts(host), TestSupport.texts(host).contains("英语 | 日语"));
		assertEquals(10 + 2, rows(host, R.id.xListView, 2).getCount());
		ListView list = (ListView) host.findViewById(R.id.xListView);
		assertFalse("the progress dialog is closed", ShadowDialog.getLatestDialog().isShowing());
		// the second page of the 12 English courses
		list.findViewById(R.id.xlistview_footer_content).performClick();
		ListAdapter rows = rows(host, R.id.xListView, 12);
		assertEquals(12 + 2, rows.getCount());
		assertEquals("C1012", row(rows, 11).get("coursecode"));
		rows.getView(12, null, list).findViewById(R.id.course_freelistener_linear).performClick();
		Map<String, ?> course = host.handedOn.get(host.handedOn.size() - 1);
		assertEquals("C1012", course.get("code"));
		assertEquals("少儿英语启蒙", course.get("title"));
	}

	@Test
	public void recommendedCoursesComeMostPlayedFirst() throws Exception {
		host.show(new RecommendationActivity());
		ListAdapter rows = rows(host, R.id.boutique_xlistview, 2);
		assertEquals(10 + 2, rows.getCount());
		for (int i = 1; i < 10; i++) {
			assertTrue(Integer.parseInt(row(rows, i - 1).get("playTimes")) >= Integer.parseInt(row(rows, i).get("playTimes")));
		}
		ListView list = (ListView) host.findViewById(R.id.boutique_xlistview);
		list.performItemClick(rows.getView(1, null, list), 1, 1);
		assertEquals(row(rows, 0).get("coursecode"), host.handedOn.get(0).get("coursecode"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void famousOrganisationsComeBestScoredFirst() throws Exception {
		host.show(new FamousOrganizationActivity());
		ListAdapter rows = rows(host, R.id.boutique_xlistview, 2);
		// a first page of main organisations (branches are not listed), the best scored first
		assertEquals(10 + 2, rows.getCount());
		for (int i = 1; i < 10; i++) {
			OrgCell cell = (OrgCell) ((Map<String, Object>) rows.getItem(i)).get("orgcell");
			OrgCell next = (OrgCell) ((Map<String, Object>) rows.getItem(i + 1)).get("orgcell");
			assertTrue(State.get().find("orgs", "orgCeinID", cell.getOrgCeinID()).optString("mainOrgCeinID").isEmpty());
			assertTrue(cell.getScore() >= next.getScore());
		}
	}

	@Test
	public void messagesListNewestFirstAndOpenTheirTarget() throws Exception {
		host.show(new MessageListActivity());
		ListAdapter rows = rows(host, R.id.boutique_xlistview, 2);
		assertEquals(2 + 2, rows.getCount());
		ListView list = (ListView) host.findViewById(R.id.boutique_xlistview);
		rows.getView(1, null, list).findViewById(R.id.push_item_layout).performClick();
		Map<String, ?> opened = host.handedOn.get(0);
		assertEquals("2", opened.get("pushtype"));
		assertEquals("80002", opened.get("orgCeinID"));
	}

	@Test
	public void aPushThatArrivesIsKeptAndAnnounced() {
		android.app.Application app = RuntimeEnvironment.getApplication();
		// as the main screen starts the push service
		PushManager.startWork(app, 0, BaiduUtils.getMetaValue(app, "com.baidu.lbsapi.API_KEY"));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(BaiduUtils.hasBind(app));
		String push = "{\"type\":\"1\",\"orgCeinID\":\"80001\"}";
		assertTrue(PushManager.deliverMessage(app, push, ""));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(push, MyPushMessageReceiver.pushcontent);
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertNotNull(sent.stream().filter(i -> "android.intent.action.pushmsg".equals(i.getAction())).findFirst().orElse(null));
	}
}
