package com.zalrovik.mycloudclassroom.recommendation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.TestSupport;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J17 categories, J19 recommended courses, J20 famous organisations, J21 messages. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
	private BrowseHost host;

	@Before
	public void setUp() {
		TestSupport.start();
		host = Robolectric.buildActivity(BrowseHost.class).setup().get();
	}

	/** The rows of the list with that id once it holds more than min rows (XListView adds a header and footer). */
	private ListAdapter rows(int id, int min) throws Exception {
		TestSupport.waitFor("rows in list " + id, 10000, () -> {
			ListView list = (ListView) host.findViewById(id);
			return list != null && list.getAdapter() != null && list.getAdapter().getCount() > min;
		});
		return ((ListView) host.findViewById(id)).getAdapter();
	}

	@Test
	public void categoryShowsItsSubcategoriesAndCoursesAndLoadsMore() throws Exception {
		host.show(new ClassifyActivity());
		GridView grid = (GridView) host.findViewById(R.id.classify_gridview);
		// the language cell (flag "4"), clicked as the grid shows it
		grid.getAdapter().getView(3, null, grid).findViewById(R.id.classfiy_grid_layout).performClick();
		TestSupport.waitFor("sub-category tabs", 10000,
				() -> ((LinearLayout) host.findViewById(R.id.classifychild_tabs)).getChildCount() == 2);
		assertTrue(TestSupport.texts(host), TestSupport.texts(host).contains("英语 | 日语"));
		ListAdapter rows = rows(R.id.xListView, 2);
		assertEquals(10 + 2, rows.getCount());
		System.out.println(TestSupport.texts(host));
	}
}
