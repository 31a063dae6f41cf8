package com.zalrovik.mycourse.myregistration;

import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.TestSupport;
import com.zalrovik.mycloudclassroom.xlistview.XListView;
import com.zalrovik.mycourse.coursedetails.CourseDetails;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.State;

/** An organisation's classes to sign up for. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

	@Before
	public void setUp() {
		TestSupport.start();
		State.reset();
	}

	private static int rows(Registration screen) {
		XListView list = (XListView) screen.findViewById(R.id.course_homepage_xListView);
		ListAdapter a = list == null ? null : list.getAdapter();
		return a == null ? -1 : a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static View row(Registration screen, int i) {
		XListView list = (XListView) screen.findViewById(R.id.course_homepage_xListView);
		return TestSupport.row(list, list.getHeaderViewsCount() + i);
	}

	@Test
	public void listsTheOrganisationsClassesOpensOneAndSearches() throws Exception {
		TestSupport.loggedIn("20001", "abc12345");
		// OrganzationDetails' "sign up" button opens it with the organisation.
		Registration screen = Robolectric.buildActivity(Registration.class, new Intent().putExtra("orgCeinID", "80001")).setup().get();
		TestSupport.waitFor("the classes", 10000, () -> rows(screen) == 2);
		View first = row(screen, 0);
		assertEquals("英语口语周末班", ((TextView) first.findViewById(R.id.registration_homepage_item_title)).getText().toString());
		assertEquals("1200元", ((TextView) first.findViewById(R.id.registration_price)).getText().toString());

		TestSupport.tap(first.findViewById(R.id.registration_homepage_linear));
		Intent detail = TestSupport.nextStarted();
		assertEquals(CourseDetails.class.getName(), detail.getComponent().getClassName());
		assertEquals("CL01", detail.getStringExtra("classcode"));
		assertEquals("80001", detail.getStringExtra("orgCeinID"));
		assertEquals("1", detail.getStringExtra("signupStatus"));

		// The list's own item click hands on the same class code (the row map holds it as "classCode").
		XListView list = (XListView) screen.findViewById(R.id.course_homepage_xListView);
		int second = list.getHeaderViewsCount() + 1;
		list.performItemClick(row(screen, 1), second, second);
		assertEquals("CL04", TestSupport.nextStarted().getStringExtra("classcode"));

		TestSupport.tap(screen.findViewById(R.id.mycollection_course_search_btn));
		// typed into the search box and sent with the keyboard's search key
		EditText search = (EditText) screen.findViewById(R.id.search);
		// the box a user types into has the focus (Robolectric reports it through its shadow)
		search.requestFocus();
		shadowOf(screen).setCurrentFocus(search);
		search.setText("口语");
		search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		TestSupport.waitFor("the search", 10000, () -> rows(screen) == 1);
	}
}
