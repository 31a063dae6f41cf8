package com.zalrovik.mycourse.treasure;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.zalrovik.mycloudclassroom.TestSupport;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J41: purchased courses (Treasure, its on-demand and download tabs, mbGetShopCourseList). */
@RunWith(RobolectricTestRunner.class)
public class TreasureTest {

	/** No screen of the app hosts Treasure (see the report); this host does what its callbacks' implementers do. */
	public static class Host extends SherlockFragmentActivity implements Treasure.Course_Callbacks,
			Treasure_Dianbo_Frag.Course_Callbacks, Treasure_Download_Frag.Course_Callbacks {
		final List<Map<String, String>> picked = new ArrayList<Map<String, String>>();

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			setTheme(com.zalrovik.cloudclassroom.R.style.Theme_Sherlock_Light_NoActionBar);
			super.onCreate(savedInstanceState);
			FrameLayout root = new FrameLayout(this);
			root.setId(1);
			setContentView(root);
			getSupportFragmentManager().beginTransaction().add(1, new Treasure()).commit();
		}

		public void onItemSelected_treaure(Map<String, String> mes) {
			picked.add(mes);
		}

		public void onItemSelected_Treasure_Dianbo_Frag(Map<String, String> m) {
			picked.add(m);
		}

		public void onItemSelected_Treasure_Download_Frag(Map<String, String> map) {
			picked.add(map);
		}
	}

	@Before
	public void setUp() {
		TestSupport.start();
	}

	@Test
	public void purchasedCoursesShowInTheirTabs() throws Exception {
		TestSupport.loggedIn("20001", "abc12345");
		final Host host = Robolectric.buildActivity(Host.class).setup().get();
		TestSupport.waitFor("both tabs", 10000, () -> TestSupport.texts(host).contains("商务英语写作")
				&& TestSupport.texts(host).contains("雅思阅读精讲"));
		String shown = TestSupport.texts(host);
		assertFalse(shown, shown.contains("英语口语入门"));
		// On-demand purchase in the first tab, download purchase in the second.
		assertTrue(shown, shown.indexOf("商务英语写作") < shown.indexOf("雅思阅读精讲"));
	}
}
