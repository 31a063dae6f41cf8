/*
 * Robolectric tests that post a review and a reply on organisation 80001 through the app's
 * screens, then reopen the review list to check what was shown and what the backend State stored.
 * Each test starts from a started TestSupport, a reset State and a logged-in user, so the list
 * holds two reviews before any test adds one. comments builds a fresh list screen and polls until
 * the review rows are laid out. Robolectric does not launch started activities, so each next
 * screen is built from the intent the last one started. Results go back through the shadow's
 * receiveResult.
 */
package com.zalrovik.mycloudclassroom.organzation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.TestSupport;
import com.zalrovik.mycloudclassroom.addcomment.AutoLableActivity;
import com.zalrovik.mycloudclassroom.addcomment.addCommentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.State;

/** An organisation's reviews: add a review (with an own label) and a reply, and read them back. */
@RunWith(RobolectricTestRunner.class)
public class OrgCommentsTest {

	@Before
	public void setUp() {
		TestSupport.start();
		// State is reached statically, so resetting it here keeps the review added by
		// addedReviewIsReadBack from raising the starting count of 2 that both tests expect.
		State.reset();
		TestSupport.loggedIn("20001", "abc12345");
	}

	private static OrgCommentDetails comments(int rows) throws Exception {
		OrgCommentDetails screen = Robolectric.buildActivity(OrgCommentDetails.class,
				new Intent().putExtra("orgCeinID", "80001")).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.list);
		// The list's count includes one header and one footer, so 2 reviews means a count of 4.
		// The child-count check also waits until the rows are laid out, because row() reads child
		// views.
		TestSupport.waitFor(rows + " reviews", 10000, () -> list.getCount() - 2 == rows && list.getChildCount() > 2);
		return screen;
	}

	/** The row view of review i (the list's first child is its header). */
	private static View row(Activity screen, int i) {
		// Child 0 is the header, so review 0 is child 1. This holds only while the list is
		// scrolled to the top.
		return ((ListView) screen.findViewById(R.id.list)).getChildAt(i + 1);
	}

	@Test
	public void addedReviewIsReadBack() throws Exception {
		OrgCommentDetails list = comments(2);
		TestSupport.tap(list.findViewById(R.id.comment_edit));
		// The tap only records the intent. The add screen is built from it on the next lines so
		// that its component can be checked first.
		Intent add = TestSupport.nextStarted();
		assertEquals(addCommentActivity.class.getName(), add.getComponent().getClassName());
		addCommentActivity screen = Robolectric.buildActivity(addCommentActivity.class, add).setup().get();

		TestSupport.tap(screen.findViewById(R.id.addcomment_text));
		Intent label = TestSupport.nextStarted();
		// The label screen is built from the intent the add screen started, so its saved result
		// intent can be handed back.
		AutoLableActivity labels = Robolectric.buildActivity(AutoLableActivity.class, label).setup().get();
		((EditText) labels.findViewById(R.id.autolable_edit)).setText("周末班");
		TestSupport.tap(labels.findViewById(R.id.autolable_save));
		// The label screen's saved result is delivered to the add screen as the answer to the
		// original label request. This lets the add screen refresh its tag grid.
		shadowOf(screen).receiveResult(label, Activity.RESULT_OK, shadowOf(labels).getResultIntent());

		GridView tags = (GridView) screen.findViewById(R.id.addcomment_gridView);
		assertEquals(4, tags.getAdapter().getCount());
		tags.performItemClick(null, 3, 3);
		((RatingBar) screen.findViewById(R.id.addcomment_ratingBar)).setRating(4);
		((EditText) screen.findViewById(R.id.addcomment_edit)).setText("周末班很适合上班族。");
		TestSupport.tap(screen.findViewById(R.id.addcomment_commit));
		// Committing saves asynchronously, so the test waits for the screen to finish before
		// reading its result code.
		TestSupport.waitFor("the review to be saved", 10000, screen::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

		// A fresh list screen now needs 3 reviews. Row 0 holds the new text, so the newest review
		// is listed first.
		OrgCommentDetails again = comments(3);
		assertEquals("周末班很适合上班族。", ((TextView) row(again, 0).findViewById(R.id.comment_p_content)).getText().toString());
		// The stored tag keeps a trailing comma, and the stored score is doubled: the 4 stars set
		// above become "8.0".
		assertEquals("周末班,", State.get().list("orgComments").get(0).optString("tag"));
		assertEquals("8.0", State.get().list("orgComments").get(0).optString("score"));
	}

	@Test
	public void replyShowsWhoAnsweredWhomAndIsReadBack() throws Exception {
		OrgCommentDetails screen = comments(2);
		// Row 1 is the second review. Its reply button opens the reply box at the bottom of the
		// screen.
		TestSupport.tap(row(screen, 1).findViewById(R.id.comment_p_huifubtn));
		TestSupport.waitFor("the reply box", 2000, () -> screen.findViewById(R.id.commentdetails_replaylayout).getVisibility() == View.VISIBLE);
		// an empty reply is refused with a word
		TestSupport.tap(screen.findViewById(R.id.reply));
		// The refusal is checked through the latest toast, since the empty reply never reaches the
		// list.
		TestSupport.waitFor("the refusal", 5000, () -> "输入内容不能为空！".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) screen.findViewById(R.id.reply_edit)).setText("谢谢推荐");
		TestSupport.tap(screen.findViewById(R.id.reply));
		// The reply line pairs the replier's name with the review author's name, followed by the
		// reply text.
		TestSupport.waitFor("the reply line", 10000, () -> TestSupport.texts(screen).contains("陈默 回复 孙雨:谢谢推荐"));

		// A reply does not add a review row, so the reopened list still holds 2 reviews.
		OrgCommentDetails again = comments(2);
		// Replies are not shown on load. Tapping the row's reply area fetches them, and the line
		// above must then appear again.
		TestSupport.tap(row(again, 1).findViewById(R.id.comment_p_huiylayout));
		TestSupport.waitFor("the reply read back", 10000, () -> TestSupport.texts(again).contains("陈默 回复 孙雨:谢谢推荐"));
	}
}
