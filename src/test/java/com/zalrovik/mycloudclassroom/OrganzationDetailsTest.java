/*
 * Robolectric tests of OrganzationDetails, opened with an OrgCell extra. The cell is either full,
 * as a list passes it, or holds only orgCeinID, as a push passes it. open() waits until the
 * organisation's name is shown before any check. Each test then checks the loaded content, the
 * activities its buttons start with their extras, the points added to the backend user, and the
 * trailer playing in OrgVideoPlayer. setUp resets State after TestSupport.start, so users and
 * points start from the seed in every test.
 */
package com.zalrovik.mycloudclassroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import com.devsmart.android.ui.HorizontalListView;
import com.telmevia.classcloud.vo.OrgCell;
import com.zalrovik.baidumap.OverlayDemo;
import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.organzation.HotCourseActivity;
import com.zalrovik.mycourse.Content;
import com.zalrovik.mycourse.myregistration.Registration;
import com.zalrovik.mycourse.zqb.OrgVideoPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.net.HttpURLConnection;
import java.net.URL;

import backend.Backend;
import backend.State;

/**
 * An organisation's details, opened from a list (full cell) or from a push (orgCeinID only); its trailer
 * in OrgVideoPlayer.
 */
@RunWith(RobolectricTestRunner.class)
public class OrganzationDetailsTest {

	@Before
	public void setUp() {
		TestSupport.start();
		// Without the reset, points added by one test would change the totals another test
		// expects.
		State.reset();
	}

	private OrganzationDetails open(OrgCell cell) throws Exception {
		OrganzationDetails screen = Robolectric.buildActivity(OrganzationDetails.class,
				new Intent().putExtra("orgcell", cell)).setup().get();
		// cell(false) has no name, so seeing the name proves the details came from the server.
		TestSupport.waitFor("the details", 10000, () -> "青禾教育".equals(
				((TextView) screen.findViewById(R.id.organ_name)).getText().toString()));
		return screen;
	}

	/**
	 * full adds the name and canSign "1"; otherwise only the id is set, as from a push.
	 */
	private static OrgCell cell(boolean full) {
		OrgCell cell = new OrgCell();
		cell.setOrgCeinID("80001");
		if (full) {
			cell.setOrgName("青禾教育");
			cell.setCanSign("1");
		}
		return cell;
	}

	@Test
	public void showsCoursesNewsAndCommentAndOpensAHotCourse() throws Exception {
		OrganzationDetails screen = open(cell(true));
		String texts = TestSupport.texts(screen);
		// Checks branches, news, a comment and the comment count in the screen's texts.
		assertTrue(texts, texts.contains("查看其它2家分校"));
		assertTrue(texts, texts.contains("青禾教育春季招生简章"));
		assertTrue(texts, texts.contains("环境不错，交通方便。"));
		assertTrue(texts, texts.contains("用户点评（2人点评）"));
		HorizontalListView hot = (HorizontalListView) screen.findViewById(R.id.content_list_hotcourse);
		// Four hot courses are loaded; tapping the first opens Content with code "1025".
		assertEquals(4, hot.getAdapter().getCount());
		hot.performItemClick(hot.getChildAt(0), 0, 0);
		Intent course = TestSupport.nextStarted();
		assertEquals(Content.class.getName(), course.getComponent().getClassName());
		assertEquals("1025", course.getStringExtra("code"));
	}

	@Test
	public void openedFromAPushItSignsUp() throws Exception {
		TestSupport.loggedIn("20001", "abc12345");
		OrganzationDetails screen = open(cell(false));
		// The cell has no canSign, yet the button starts Registration with the organisation's id.
		TestSupport.tap(screen.findViewById(R.id.IwantBaoming));
		Intent sign = TestSupport.nextStarted();
		assertEquals(Registration.class.getName(), sign.getComponent().getClassName());
		assertEquals("80001", sign.getStringExtra("orgCeinID"));
	}

	@Test
	public void shareEarnsPointsAndMoreAndMapOpen() throws Exception {
		TestSupport.loggedIn("20001", "abc12345");
		OrganzationDetails screen = open(cell(true));
		TestSupport.tap(screen.findViewById(R.id.o_detail_BtnShare));
		// The bonus toast uses a custom view, so the wait also requires that view to be set.
		TestSupport.waitFor("the share bonus", 10000, () -> ShadowToast.getLatestToast() != null
				&& ShadowToast.getLatestToast().getView() != null);
		TextView bonus = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.score_info);
		assertEquals("积分  +5", bonus.getText().toString());
		// The backend user's points read 25 after the share.
		assertEquals("25", State.get().findUser("20001").optString("integration"));

		// The more button opens HotCourseActivity for the same organisation.
		TestSupport.tap(screen.findViewById(R.id.more_recommend));
		Intent more = TestSupport.nextStarted();
		assertEquals(HotCourseActivity.class.getName(), more.getComponent().getClassName());
		assertEquals("80001", more.getStringExtra("orgCeinID"));

		// The address opens the map with the whole OrgCell.
		TestSupport.tap(screen.findViewById(R.id.text_address));
		Intent map = TestSupport.nextStarted();
		assertEquals(OverlayDemo.class.getName(), map.getComponent().getClassName());
		assertEquals("80001", ((OrgCell) map.getSerializableExtra("orgcell")).getOrgCeinID());
	}

	@Test
	public void trailerPlaysInTheOrgPlayer() throws Exception {
		OrganzationDetails screen = open(cell(true));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.PlayLayout).getVisibility());
		TestSupport.tap(screen.findViewById(R.id.Playbutton));
		Intent play = TestSupport.nextStarted();
		assertEquals(OrgVideoPlayer.class.getName(), play.getComponent().getClassName());
		String trailer = Backend.BASE + "/video/trailer80001.mp4";
		assertEquals(trailer, play.getStringExtra("url"));
		// Confirms the backend really serves the trailer, with HTTP 200, at the URL handed to the
		// player.
		assertEquals(200, ((HttpURLConnection) new URL(trailer).openConnection()).getResponseCode());

		// The player is built from the very intent the details screen started.
		OrgVideoPlayer player = Robolectric.buildActivity(OrgVideoPlayer.class, play).setup().get();
		ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video));
		assertEquals(trailer, video.getVideoURIString());
		// START means the player called start() on the video view after setting this URI.
		assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
	}
}
