/*
 * Tests the personal centre and its profile editor against a new account made for each test by
 * AccountTest.newUser, so the seed users stay unchanged. Name, email and pay account are set on
 * that account's backend record before any screen opens. open() logs the account in and waits for
 * the email to appear, so each test starts from a loaded profile. click() taps a view and returns
 * the intent it started. The editor then runs on that same intent, and RESULT_OK is fed back to
 * the centre to check the head-image broadcast.
 */
package com.zalrovik.mycourse.qpf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.TestSupport;
import com.zalrovik.mycourse.zqb.AccountTest;
import com.zalrovik.mycourse.zqb.findPassword;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Personal centre, edit profile and avatar. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreTest {
	/**
	 * The backend record itself, so the changes a test makes through the screens can be read from
	 * it afterwards.
	 */
	private JSONObject user;
	private PersonalCentre centre;

	@Before
	public void setUp() throws Exception {
		TestSupport.start();
		// A fresh phone number keeps each run from clashing with an account made earlier.
		user = AccountTest.newUser(AccountTest.freshPhone(), "pwd12345");
		user.put("name", "林彤").put("email", "lin@mail.example").put("pay_accout", "lin@pay.example");
	}

	private void open() throws Exception {
		TestSupport.loggedIn(user.getString("CeinID"), "pwd12345");
		// The my tab's personal-centre row: FragmentChangeActivity starts it with no extras.
		centre = Robolectric.buildActivity(PersonalCentre.class).setup().get();
		// The email exists only on this record, so seeing it means the server profile has loaded.
		TestSupport.waitFor("the profile", 10000, () -> TestSupport.texts(centre).contains("lin@mail.example"));
	}

	private Intent click(int id) {
		TestSupport.tap(centre.findViewById(id));
		return TestSupport.nextStarted();
	}

	@Test
	public void showsProfileAndOpensItsWays() throws Exception {
		open();
		assertTrue(TestSupport.texts(centre).contains(user.getString("phone")));
		Intent edit = click(R.id.personal_centre_edit);
		assertEquals(PersonCenter_Edit.class.getName(), edit.getComponent().getClassName());
		assertEquals("林彤", edit.getStringExtra("name"));
		// Both the password and phone rows open findPassword; only the "activity" extra tells them
		// apart.
		assertEquals("loginpassword", click(R.id.personal_centre_password).getStringExtra("activity"));
		Intent phone = click(R.id.personal_centre_changephone);
		assertEquals(findPassword.class.getName(), phone.getComponent().getClassName());
		assertEquals("updatephone", phone.getStringExtra("activity"));
		assertEquals(AdressManager.class.getName(), click(R.id.personal_centre_address).getComponent().getClassName());
	}

	@Test
	public void notLoggedInIsAskedToLogInAgain() throws Exception {
		// A wrong saved password makes the profile request fail, so the screen asks for a new
		// login and leaves the nickname empty.
		TestSupport.loggedIn(user.getString("CeinID"), "wrong999");
		PersonalCentre screen = Robolectric.buildActivity(PersonalCentre.class).setup().get();
		TestSupport.waitFor("the refusal", 10000, () -> "请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", ((android.widget.TextView) screen.findViewById(R.id.personal_centre_nick)).getText().toString());
	}

	@Test
	public void editSavesProfileAndHeadAndTellsMyTab() throws Exception {
		open();
		Intent it = click(R.id.personal_centre_edit);
		// The old head URL is kept so the test can show that saving uploaded a new one.
		String oldHead = user.getString("headUrl");
		PersonCenter_Edit edit = Robolectric.buildActivity(PersonCenter_Edit.class, it).setup().get();
		assertEquals("林彤", ((EditText) edit.findViewById(R.id.edit_name)).getText().toString());
		((EditText) edit.findViewById(R.id.edit_email)).setText("lin.tong@mail.example");
		TestSupport.tap(edit.findViewById(R.id.edit_commit));
		TestSupport.waitFor("the upload", 10000, edit::isFinishing);
		assertEquals("lin.tong@mail.example", user.getString("email"));
		assertEquals("林彤", user.getString("name"));
		assertEquals("lin@pay.example", user.getString("pay_accout"));
		assertTrue(!oldHead.equals(user.getString("headUrl")));
		// The edit intent goes back with the result, as the centre would get it when the editor
		// finishes.
		shadowOf(centre).receiveResult(it, Activity.RESULT_OK, null);
		TestSupport.waitFor("the new head for the my tab", 10000, () -> shadowOf(RuntimeEnvironment.getApplication())
				.getBroadcastIntents().stream().anyMatch(i -> "android.intent.action.changeheadimg".equals(i.getAction())
						&& user.optString("headUrl").equals(i.getStringExtra("headimg"))));
	}
}
