package com.zalrovik.mycloudclassroom.organzation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.TestSupport;
import com.zalrovik.mycourse.zqb.FreeListener;
import com.zalrovik.mycourse.zqb.ResourceCenter;
import com.zalrovik.mycourse.zqb.ResourceDetail_Activity;
import com.zalrovik.mycourse.zqb.WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The member centre of an organisation (free courses page), its resource centre and a resource's detail. */
@RunWith(RobolectricTestRunner.class)
public class MemberCentreTest {

	@Before
	public void setUp() {
		TestSupport.start();
		// Every test needs the session for 20001, saved before any screen opens.
		TestSupport.loggedIn("20001", "abc12345");
	}

	private static PersionCenterActivity open() {
		return Robolectric.buildActivity(PersionCenterActivity.class, new Intent().putExtra("orgCeinID", "80001")).setup().get();
	}

	@Test
	public void memberCentreShowsFreeCoursesThenResources() throws Exception {
		PersionCenterActivity screen = open();
		assertEquals(4, PersionCenterActivity.mFragmentList.size());
		assertTrue(PersionCenterActivity.mFragmentList.get(0) instanceof FreeListener);
		// The free courses page must be resumed before the tab switch, so the switch starts from
		// the screen's first page.
		TestSupport.waitFor("the free courses page", 5000, () -> PersionCenterActivity.mFragmentList.get(0).isResumed());

		TestSupport.tap(screen.findViewById(R.id.zyzx_button));
		ResourceCenter resources = (ResourceCenter) PersionCenterActivity.mFragmentList.get(2);
		TestSupport.waitFor("the resources", 10000, () -> TestSupport.texts(screen).contains("英语口语入门课件"));
		String texts = TestSupport.texts(screen);
		// The resource list shows the 课件 type with its items and not 四级英语模拟题.
		assertTrue(texts, texts.contains("课件") && texts.contains("会计基础课件") && !texts.contains("四级英语模拟题"));

		ListView list = (ListView) resources.getView().findViewById(R.id.vPager).findViewById(R.id.xListView);
		// Position 1 opens the resource with dataCode R01 in ResourceDetail_Activity.
		list.performItemClick(null, 1, 0);
		Intent detail = TestSupport.nextStarted();
		assertEquals(ResourceDetail_Activity.class.getName(), detail.getComponent().getClassName());
		assertEquals("R01", detail.getStringExtra("dataCode"));

		ResourceDetail_Activity page = Robolectric.buildActivity(ResourceDetail_Activity.class, detail).setup().get();
		TestSupport.waitFor("the resource", 10000, () -> "英语口语入门课件".equals(((TextView) page.findViewById(R.id.title)).getText().toString()));
		assertTrue(TestSupport.texts(page).contains("第一讲课件，含练习。"));
		// The attachment opens in WebViewActivity with the url passed as an extra.
		TestSupport.tap(page.findViewById(R.id.fujian));
		Intent attachment = TestSupport.nextStarted();
		assertEquals(WebViewActivity.class.getName(), attachment.getComponent().getClassName());
		assertTrue(attachment.getStringExtra("url").endsWith("/iPhone_gywm/cjwt.html"));
	}

	/** Resource types or a type's list the server fails: the resource centre says so and closes its loading dialog. */
	@Test
	public void failedResourceTypesCloseTheLoadingDialog() throws Exception {
		// Each method is refused on a fresh screen; ShadowToast.reset keeps the previous round's
		// toast from satisfying waitToast, and refusing restores the method's answer before the
		// next round.
		for (String method : new String[] { "mbGetDataType", "mbGetDataList" }) {
			ShadowToast.reset();
			PersionCenterActivity screen = open();
			TestSupport.refusing(method, () -> {
				TestSupport.tap(screen.findViewById(R.id.zyzx_button));
				TestSupport.waitToast("获取数据失败！");
			});
			android.app.Dialog loading = null;
			// Keeps the last ProgressDialog shown, the loading dialog that must have been closed.
			for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
				loading = d instanceof android.app.ProgressDialog ? d : loading;
			}
			assertFalse(method, loading.isShowing());
		}
	}

	@Test
	public void logOutFromTheMemberCentre() throws Exception {
		PersionCenterActivity screen = open();
		// Dialog 2 asks to confirm logging out; its ok button empties the saved name and starts
		// Login.
		screen.showDialog(2);
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		TestSupport.tap(dialog.findViewById(R.id.ok));
		assertEquals("", screen.getSharedPreferences("Login", 0).getString("name", null));
		assertEquals(com.zalrovik.mycourse.zqb.Login.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
	}
}
