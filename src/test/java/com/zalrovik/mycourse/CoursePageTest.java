/*
 * Drives the course page (Content) and the screens it opens under Robolectric, against the
 * in-process backend State. It covers the course info and tabs, likes and favourites, play and
 * trial listen, share, comments, the teacher profile and the study record. setUp resets State,
 * starts TestSupport and hands the application a bound MydownloadService before every test, so the
 * page's bind to the download service succeeds. open writes the "Content1" preferences and builds
 * the intent from the seeded course record, then waits for the loaded listen count, so each test
 * begins with the course info in place. MydownloadServiceTest reuses open and chapterRow.
 */
package com.zalrovik.mycourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.AbsSpinner;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telmevia.classcloud.vo.Chapter;
import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.TestSupport;
import com.zalrovik.mycourse.zqb.Comment;
import com.zalrovik.mycourse.zqb.Login;
import com.zalrovik.mycourse.zqb.Myhelper;
import com.zalrovik.mycourse.zqb.StartRecord;
import com.zalrovik.mycourse.zqb.VideoPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAdapterView;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import backend.State;

/** The course page, its tabs, likes and favourites, play, share, comments, teacher, study record. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CoursePageTest.SpinnerAsOnDevice.class)
public class CoursePageTest {
	/**
	 * Robolectric's AbsSpinner tells the listener of every setSelection at once, even of the item already
	 * selected; a device tells it later and only of a change. The course page's gallery re-selects its one
	 * image from that listener, so it is run as on a device.
	 */
	@Implements(AbsSpinner.class)
	public static class SpinnerAsOnDevice extends ShadowAdapterView {
	}

	/**
	 * Prefix that the tests expect for every video URL; a chapter's file name is appended to it,
	 * for example VIDEO + "1001-02.mp4" for the second chapter of course 1001.
	 */
	private static final String VIDEO = "http://api.cloudclass.example:801/video/";

	@Before
	public void setUp() {
		// Puts the backend's records back to the seed in every test, so counts asserted later,
		// such as the like count reaching 13 after one like or the favourites list growing to one
		// entry, do not depend on earlier tests.
		State.reset();
		// The bind below hands over a freshly created service's binder for the MydownloadService
		// component, so the page's bindService gets a connection as it would from the system.
		TestSupport.start();
		// the download service the course page binds, as the system would hand it over
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), MydownloadService.class),
				Robolectric.buildService(MydownloadService.class).create().get().onBind(new Intent()));
	}

	/** Opens the course page as an organisation's course list does (OrgContentBaseActivity.onItemOrgSelectedCourse). */
	static Content open(String code, String title, String orgCeinID) throws Exception {
		// clear() drops keys an earlier open left behind, such as imgurl, so the page reads only
		// this course's code and organisation; commit writes synchronously, before the activity is
		// built and reads them.
		RuntimeEnvironment.getApplication().getSharedPreferences("Content1", Context.MODE_PRIVATE).edit().clear()
				.putString("code", code).putString("orgCeinID", orgCeinID).commit();
		// The seeded course record supplies every extra that the organisation's course list would
		// pass; the intent below copies its type, speaker, chapter, laud, thread and speaker-id
		// fields.
		JSONObject c = State.get().find("courses", "courseCode", code);
		Intent it = new Intent(RuntimeEnvironment.getApplication(), Content.class).putExtra("title", title).putExtra("code", code)
				.putExtra("type", c.getString("courseTypeName")).putExtra("proname", c.getString("speeker"))
				.putExtra("coursechapters", c.getString("chapterNum")).putExtra("support", c.getString("laudNum"))
				.putExtra("nosupport", c.getString("threadNum")).putExtra("speakerid", c.getString("speakerCeinID"));
		// setup() takes the activity through create, start and resume, which starts its requests
		// for the course info.
		final Content content = Robolectric.buildActivity(Content.class, it).setup().get();
		// The listen count is filled in only when the page's request returns, so when it equals
		// the seed's listenNum the course info has arrived; the timeout is 10000 ms.
		TestSupport.waitFor("the course info", 10000, () -> c.getString("listenNum").equals(text(content, R.id.tryWatchNum)));
		return content;
	}

	/**
	 * Reads a view's text; the cast throws if the id names a view that is not a TextView.
	 */
	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The count includes any header and footer rows the ListView holds, not only data rows.
	 */
	private static int count(android.app.Activity a, int id) {
		// the rows the list itself knows of (an adapter changed without notice is not shown)
		return ((ListView) a.findViewById(id)).getCount();
	}

	/** The row of the chapter list at this position, laid out, with its action buttons. */
	static View chapterRow(Content content, int position) throws Exception {
		// The chapter list has the id list; the wait below needs an adapter holding more than
		// position items, so position 1 needs at least two chapters.
		final ListView list = (ListView) content.findViewById(R.id.list);
		TestSupport.waitFor("the chapters", 10000, () -> list.getAdapter() != null && list.getAdapter().getCount() > position);
		View row = TestSupport.row(list, position);
		// The buttons sit in a part that stays hidden until the row's toggle is tapped; a row that
		// is already open is returned as it is.
		if (row.findViewById(R.id.expandable).getVisibility() != View.VISIBLE) {
			// a tap on the row opens its buttons; the list binds the row again
			TestSupport.tap(row.findViewById(R.id.expandable_toggle_button));
			// The row is fetched again after the tap because the list binds it anew, and the view
			// held before may no longer show the open state.
			row = TestSupport.row(list, position);
		}
		return row;
	}

	/**
	 * Text of the most recent toast, or null when none has been shown since the toasts were last
	 * reset.
	 */
	private static String lastToast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void coursePageShowsInfoAndItsTabs() throws Exception {
		// Not logged in; the info, tabs and summary need no login.
		Content content = open("1001", "英语口语入门", "80001");
		// The teacher and type labels must match the seeded speaker and course type that open
		// passed as extras.
		assertEquals("林晓岚", text(content, R.id.course_content_teacher));
		assertEquals("英语", text(content, R.id.course_content_type));
		// Waits for all four tabs together: 3 chapter rows, 2 handout rows, at least one related
		// course, and a summary containing the given outline text.
		TestSupport.waitFor("chapters, handouts, related, summary", 10000, () -> count(content, R.id.list) == 3
				&& count(content, R.id.course_lecture_ListView) == 2 && count(content, R.id.course_homepage_xListView) > 0
				&& text(content, R.id.summary1).contains("共三讲"));
		assertTrue(TestSupport.texts(content).contains("第1讲"));
		assertTrue(TestSupport.texts(content).contains("英语口语入门讲义"));
		// what the tabs read from "Content1" stays the caller's after the info has come in
		SharedPreferences info = content.getSharedPreferences("Content1", 0);
		// open wrote these values; the page must not overwrite them when its info request returns.
		assertEquals("1001", info.getString("code", ""));
		assertEquals("80001", info.getString("orgCeinID", ""));
	}

	@Test
	public void summaryShowsThisCoursesOutlineNotThePreviousOnes() throws Exception {
		// The first page is opened only so that its outline has been loaded before the second
		// course's page opens.
		open("1001", "英语口语入门", "80001");
		Content second = open("1002", "商务英语写作", "80002");
		// Waits for any summary text, then requires exactly the second course's outline rather
		// than the first one's.
		TestSupport.waitFor("the summary", 10000, () -> text(second, R.id.summary1).length() > 0);
		assertEquals("《商务英语写作》共三讲，由林晓岚主讲。", text(second, R.id.summary1));
	}

	@Test
	public void likeDislikeAndFavourite() throws Exception {
		// Liking and favouriting need a logged-in user; logged out, these taps start Login
		// instead, as the next test shows.
		TestSupport.loggedIn("20001", "abc12345");
		Content content = open("1001", "英语口语入门", "80001");
		TestSupport.tap(content.findViewById(R.id.good_btn));
		// One like takes the shown count to 13.
		TestSupport.waitFor("the like", 10000, () -> "13".equals(text(content, R.id.support)));
		// A dislike after a like is refused with a toast, and the dislike count shown stays at 1.
		TestSupport.tap(content.findViewById(R.id.bad_btn));
		TestSupport.waitFor("the refusal", 10000, () -> lastToast() != null);
		assertEquals("您已经评价过这门课了", lastToast());
		assertEquals("1", text(content, R.id.notSupport));
		// The favourite button toggles: the first tap stores a favourites record and shows 16, the
		// second removes it and shows 15.
		TestSupport.tap(content.findViewById(R.id.favorite_btn));
		TestSupport.waitFor("the favourite", 10000, () -> "16".equals(text(content, R.id.favoriteNum)));
		assertEquals("收藏成功", lastToast());
		assertEquals(1, State.get().list("favorites").size());
		TestSupport.tap(content.findViewById(R.id.favorite_btn));
		TestSupport.waitFor("the favourite taken back", 10000, () -> "15".equals(text(content, R.id.favoriteNum)));
		assertEquals(0, State.get().list("favorites").size());
		// liked already: the page says so and sends nothing
		TestSupport.tap(content.findViewById(R.id.good_btn));
		assertEquals("你已经赞过这门课了！", lastToast());
	}

	@Test
	public void likeOrFavouriteWhenLoggedOutAsksToLogIn() throws Exception {
		// Logged out, each tap starts Login, and neither a laud nor a favourite is written to the
		// backend.
		Content content = open("1001", "英语口语入门", "80001");
		TestSupport.tap(content.findViewById(R.id.good_btn));
		assertEquals(Login.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
		TestSupport.tap(content.findViewById(R.id.favorite_btn));
		assertEquals(Login.class.getName(), TestSupport.nextStarted().getComponent().getClassName());
		assertEquals(0, State.get().list("lauds").size() + State.get().list("favorites").size());
	}

	@Test
	public void trialListenAndChapterPlaySaveTheStudyRecord() throws Exception {
		TestSupport.loggedIn("20001", "abc12345");
		Content content = open("1001", "英语口语入门", "80001");
		// The trial button starts VideoPlayer and counts a listen, which takes the shown listen
		// count to 38.
		TestSupport.tap(content.findViewById(R.id.tryWatch_btn));
		Intent trial = TestSupport.nextStarted();
		assertEquals(VideoPlayer.class.getName(), trial.getComponent().getClassName());
		TestSupport.waitFor("the listen count", 10000, () -> "38".equals(text(content, R.id.tryWatchNum)));
		// the trial URL comes encrypted; the player decrypts it with the security code
		ActivityController<VideoPlayer> trialPlayer = Robolectric.buildActivity(VideoPlayer.class, trial).setup();
		// The player built from the trial intent must end up with the plain URL of the first
		// chapter.
		assertEquals(VIDEO + "1001-01.mp4", shadowVideo(trialPlayer.get()).getVideoURIString());

		// Position 1 is the second chapter. Its play button passes the plain URL and chapter name
		// as extras, and the backend's playTimes rises to 82.
		TestSupport.tap(chapterRow(content, 1).findViewById(R.id.play));
		Intent play = TestSupport.nextStarted();
		assertEquals(VideoPlayer.class.getName(), play.getComponent().getClassName());
		assertEquals(VIDEO + "1001-02.mp4", play.getStringExtra("url"));
		assertEquals("第2讲", play.getStringExtra("chapterName"));
		TestSupport.waitFor("the play count", 10000, () -> "82".equals(State.get().find("courses", "courseCode", "1001").getString("playTimes")));

		// A length of 90000 ms and a position of 30000 ms become 00:01:30 and 00:00:30 in the
		// record, since 90 s is 1 min 30 s.
		playAndStop(play, 90000, 30000);
		// Reads the study record straight from the STARTRECORD table that Myhelper opens;
		// try-with-resources closes both the cursor and the database.
		try (SQLiteDatabase db = new Myhelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
				Cursor c = db.rawQuery("select courseName, chapterName, length, hasSeen, uri from STARTRECORD", null)) {
			assertTrue(c.moveToFirst());
			assertEquals("英语口语入门|第2讲|00:01:30|00:00:30|" + VIDEO + "1001-02.mp4",
					c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2) + "|" + c.getString(3) + "|" + c.getString(4));
		}
	}

	/**
	 * The shadow reports the URI that the player set and lets a test give the video a duration.
	 */
	private static ShadowVideoView shadowVideo(VideoPlayer player) {
		return shadowOf((android.widget.VideoView) player.findViewById(R.id.video));
	}

	/** Plays in VideoPlayer as far as position (of a video of this length) and leaves it. */
	private static void playAndStop(Intent play, int length, int position) throws Exception {
		// Robolectric's VideoView plays no media, so the duration is set by hand and seekTo stands
		// in for playback up to position.
		ActivityController<VideoPlayer> player = Robolectric.buildActivity(VideoPlayer.class, play).setup();
		shadowVideo(player.get()).setDuration(length);
		((android.widget.VideoView) player.get().findViewById(R.id.video)).seekTo(position);
		// Runs the main-looper tasks due within the next 1100 ms before the player is left.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1100));
		// Ends the activity through pause, stop and destroy; the tests then find the played
		// chapter in STARTRECORD.
		player.pause().stop().destroy();
	}

	@Test
	public void chapterThatMayNotBePlayedSaysSo() throws Exception {
		TestSupport.loggedIn("20001", "abc12345");
		// User 20001 may not play this course's second chapter: a toast refuses it and no activity
		// is started.
		Content content = open("1002", "商务英语写作", "80002");
		TestSupport.tap(chapterRow(content, 1).findViewById(R.id.play));
		assertEquals("请先购买", lastToast());
		assertNull(TestSupport.nextStarted());
	}

	@Test
	public void paidChapterNotBoughtIsToBeBoughtWithoutItsUrl() throws Exception {
		// 1004 is bought for download by 20001, not by 20002
		TestSupport.loggedIn("20002", "qwe67890");
		// User 20002 has not bought course 1004, so its paid second chapter arrives without a URL.
		Content content = open("1004", "雅思阅读精讲", "80002");
		View row = chapterRow(content, 1);
		ListAdapter chapters = ((ListView) content.findViewById(R.id.list)).getAdapter();
		Chapter paid = (Chapter) chapters.getItem(1), free = (Chapter) chapters.getItem(0);
		// Concatenation yields "" only when both URL fields are empty strings; a null field would
		// add "null" and fail the check.
		assertEquals("", paid.getUrl() + paid.getUrl_endes());
		assertTrue(free.getUrl().length() > 0);
		// its download button says so and queues nothing
		TestSupport.tap(row.findViewById(R.id.download));
		TestSupport.waitFor("the refusal", 10000, () -> "请先购买".equals(lastToast()));
		// queryId returns null because the refused download inserted no DownloadList row for this
		// chapter.
		assertNull(new DownloadType_dataUtils(content).queryId("1004", "1"));
		// its cart button asks how it is to be bought
		TestSupport.tap(row.findViewById(R.id.shopping));
		// The cart button opens an alert dialog whose layout holds the number view.
		assertNotNull(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.number));
	}

	@Test
	public void shareCountsTheShare() throws Exception {
		TestSupport.loggedIn("20001", "abc12345");
		Content content = open("1001", "英语口语入门", "80001");
		// One tap stores one share record and sets the course's shareNum to 1.
		TestSupport.tap(content.findViewById(R.id.course_content_share));
		TestSupport.waitFor("the share", 10000, () -> State.get().list("shares").size() == 1);
		assertEquals("1", State.get().find("courses", "courseCode", "1001").getString("shareNum"));
	}

	@Test
	public void commentsListAndSend() throws Exception {
		TestSupport.loggedIn("20001", "abc12345");
		Content content = open("1001", "英语口语入门", "80001");
		// The comment button starts Comment; Robolectric does not run the started activity, so it
		// is built from that intent.
		TestSupport.tap(content.findViewById(R.id.course_content_comment));
		Intent it = TestSupport.nextStarted();
		assertEquals(Comment.class.getName(), it.getComponent().getClassName());
		Comment comment = Robolectric.buildActivity(Comment.class, it).setup().get();
		TestSupport.waitFor("the comments", 10000, () -> TestSupport.texts(comment).contains("第二讲的练习很实用。"));
		TextView edit = (TextView) comment.findViewById(R.id.edit_comment);
		edit.requestFocus();
		shadowOf(comment).setCurrentFocus(edit); // as when the user taps the field
		edit.setText("很好的课");
		// Sending adds the new comment to the list and shows a success toast.
		TestSupport.tap(comment.findViewById(R.id.send));
		TestSupport.waitFor("the new comment", 10000, () -> TestSupport.texts(comment).contains("很好的课"));
		assertEquals("评论成功", lastToast());
	}

	@Test
	public void teacherProfileAndCourses() throws Exception {
		Content content = open("1001", "英语口语入门", "80001");
		// A tap on the teacher's name starts Teacher_info with the speaker's id.
		TestSupport.tap(content.findViewById(R.id.course_content_teacher));
		Intent it = TestSupport.nextStarted();
		assertEquals(Teacher_info.class.getName(), it.getComponent().getClassName());
		ActivityController<Teacher_info> shown = Robolectric.buildActivity(Teacher_info.class, it).setup();
		Teacher_info teacher = shown.get();
		TestSupport.waitFor("the profile", 10000, () -> TestSupport.texts(teacher).contains("高级英语讲师"));
		// The project tab moves the pager to page 1, where the teacher's course list sits.
		TestSupport.tap(teacher.findViewById(R.id.project));
		assertEquals(1, ((android.support.v4.view.ViewPager) teacher.findViewById(R.id.content_vPager)).getCurrentItem());
		TestSupport.waitFor("the courses", 10000, () -> count(teacher, R.id.xListView) > 0);
		ListView list = (ListView) teacher.findViewById(R.id.xListView);
		// her 12 courses: ten, then the last two
		TestSupport.loadMore(list);
		// Header and footer rows are subtracted, so 12 counts only courses: 10 on the first page
		// and 2 on the second.
		TestSupport.waitFor("the second page", 10000,
				() -> count(teacher, R.id.xListView) - list.getHeaderViewsCount() - list.getFooterViewsCount() == 12);
		// a refresh shows the first page again
		TestSupport.pullToRefresh(list);
		// A pull-to-refresh replaces both pages with the first page of 10.
		TestSupport.waitFor("the first page again", 10000,
				() -> count(teacher, R.id.xListView) - list.getHeaderViewsCount() - list.getFooterViewsCount() == 10);
		// The first data row sits right after the header rows; its tap opens that course's page.
		TestSupport.tap(TestSupport.row(list, list.getHeaderViewsCount()).findViewById(R.id.course_freelistener_linear));
		Intent course = TestSupport.nextStarted();
		assertEquals(Content.class.getName(), course.getComponent().getClassName());
		assertEquals("英语口语入门", course.getStringExtra("title"));
		assertEquals("1001", course.getStringExtra("code"));
		// the screen turned keeps the profile
		Teacher_info turned = shown.recreate().get();
		TestSupport.waitFor("the profile after turning", 10000, () -> TestSupport.texts(turned).contains("高级英语讲师"));
	}

	/** A teacher the server does not know, or courses it fails: the page says so and closes its loading dialog. */
	@Test
	public void unknownTeacherSaysSoAndStopsLoading() throws Exception {
		// Id 59999 is not a speaker in the seed, so the profile request fails with a toast and the
		// loading dialog must close.
		Robolectric.buildActivity(Teacher_info.class, new Intent().putExtra("speakerid", "59999")).setup();
		TestSupport.waitToast("获取数据失败！");
		TestSupport.waitFor("the dialog to close", 10000, () -> !ShadowDialog.getLatestDialog().isShowing());
		// Clears the first toast, so the wait inside the block cannot be met by it.
		ShadowToast.reset();
		// Inside the block only the speaker's course-list call is refused; the profile still loads
		// while the courses fail.
		TestSupport.refusing("mbGetSpeakerCourseList", () -> {
			Teacher_info known = Robolectric.buildActivity(Teacher_info.class, new Intent().putExtra("speakerid", "50001")).setup().get();
			TestSupport.waitToast("获取数据失败！");
			TestSupport.waitFor("the dialog to close", 10000, () -> !ShadowDialog.getLatestDialog().isShowing());
			TestSupport.waitFor("the profile", 10000, () -> TestSupport.texts(known).contains("高级英语讲师"));
		});
	}

	@Test
	public void studyRecordListsWhatWasPlayedAndPlaysItAgain() throws Exception {
		// Starts the player as a study record entry would: plain URL, course and chapter names,
		// nothing seen yet, marked free.
		Intent play = new Intent(RuntimeEnvironment.getApplication(), VideoPlayer.class).putExtra("url", VIDEO + "1001-01.mp4")
				.putExtra("courseName", "英语口语入门").putExtra("chapterName", "第1讲").putExtra("hasSeen", "")
				.putExtra("isFree", "true").putExtra("from", "").putExtra("SecurityCode", "m9epxbc5");
		// A length of 60000 ms and a position of 20000 ms give a hasSeen of 00:00:20.
		playAndStop(play, 60000, 20000);
		StartRecord record = Robolectric.buildActivity(StartRecord.class).setup().get();
		ExpandableListView list = (ExpandableListView) record.findViewById(R.id.list);
		// The single played chapter forms one group.
		assertEquals(1, list.getExpandableListAdapter().getGroupCount());
		list.expandGroup(0);
		// Lets the list lay out the expanded group's children before the click.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Flat position 0 is group 0's header, so position 1 is its first child; the click must
		// start the player again.
		list.performItemClick(null, 1, list.getExpandableListAdapter().getChildId(0, 0));
		Intent again = TestSupport.nextStarted();
		assertNotNull(again);
		assertEquals(VideoPlayer.class.getName(), again.getComponent().getClassName());
		// The replay starts from the saved position.
		assertEquals("00:00:20", again.getStringExtra("hasSeen"));
		assertEquals(VIDEO + "1001-01.mp4", again.getStringExtra("url"));
	}
}
