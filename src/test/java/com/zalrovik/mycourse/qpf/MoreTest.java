/*
 * Drives the More settings screen, the reminder settings, feedback, the lucky draw and logging out
 * under Robolectric, checking views, shared preferences and the records held by backend State.
 * Each test starts from TestSupport.start() in setUp and often logs a seed user in through
 * TestSupport.loggedIn. It then builds an activity, taps views and waits on asynchronous work with
 * TestSupport.waitFor, which takes a description, a limit in milliseconds and a condition. A tap
 * that starts a screen is followed by one read of TestSupport.nextStarted, directly or through
 * started(). open() then builds the activity that intent names, so the new screen sees the extras
 * its caller put.
 */
package com.zalrovik.mycourse.qpf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.FragmentChangeActivity;
import com.zalrovik.mycloudclassroom.TestSupport;
import com.zalrovik.mycloudclassroom.view.Circleview;
import com.telmevia.cloudclass.utils.Constants;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import backend.State;

/** Log out, settings and cache, reminders and version check, feedback, lucky draw and prizes. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {
	/**
	 * Application context, used for the cache directories and the shared preferences the screens
	 * write.
	 */
	private Context app;

	@Before
	public void setUp() {
		// The application context is fetched only after the shared test setup has run.
		TestSupport.start();
		app = RuntimeEnvironment.getApplication();
	}

	/** The screen the intent names, as its caller starts it. */
	private static <T extends Activity> T open(Class<T> type, Intent intent) {
		// setup() takes the activity through create, start and resume, so its views are laid out
		// and ready to tap when it is returned.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private String started() {
		Intent next = TestSupport.nextStarted();
		// Returns null when nothing was started, so an assertEquals against a class name fails as
		// a plain mismatch instead of a NullPointerException.
		return next == null ? null : next.getComponent().getClassName();
	}

	/** Presses the latest dialog's button. */
	private static void pressInDialog(int id) {
		// Takes whichever dialog was shown last, so it must be called right after the tap that
		// opens the confirmation.
		Dialog dialog = ShadowDialog.getLatestDialog();
		TestSupport.tap(dialog.findViewById(id));
		// Runs the work the button posted to the main looper, so the checks that follow see its
		// effects.
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	@Test
	public void settingsShowAndClearTheCacheAndOpenTheirPages() throws Exception {
		TestSupport.loggedIn("20001", "abc12345");
		// 20 * 1024 = 20480 bytes in the internal cache, which the screen must show as 20480 /
		// 1024 = "20.00KB".
		try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "page.cache"))) {
			out.write(new byte[20 * 1024]);
		}
		// the external cache, which clearing leaves, is not counted
		try (FileOutputStream out = new FileOutputStream(new File(app.getExternalCacheDir(), "other.cache"))) {
			out.write(new byte[4 * 1024]);
		}
		// The controller is kept so the screen can be paused and resumed once the cache is
		// cleared.
		ActivityController<More> controller = Robolectric.buildActivity(More.class, new Intent(app, More.class)).setup();
		More more = controller.get();
		TextView size = (TextView) more.findViewById(R.id.cachesize);
		// The size is worked out asynchronously, so the label is polled instead of read once.
		TestSupport.waitFor("the cache size", 5000, () -> "20.00KB".equals(size.getText().toString()));
		// The expected string is the rows in screen order, with the cache size right after its row
		// label.
		assertTrue(TestSupport.texts(more), TestSupport.texts(more).contains("提醒设置 | 使用帮助 | 清除缓存 | 20.00KB | 意见反馈 | 商务合作 | 关于我们"));

		// The clear row only asks first; the files go only when the dialog's ok button is pressed.
		TestSupport.tap(more.findViewById(R.id.more_clear_layout));
		pressInDialog(R.id.ok);
		TestSupport.waitFor("the cache cleared", 5000, () -> !new File(app.getCacheDir(), "page.cache").exists());
		// The label is read again after a pause and resume, when the test expects the screen to
		// count the cache again.
		controller.pause().resume();
		// Only the internal file was counted, so "0B" is expected even though the external 4 KB
		// file is still there.
		TestSupport.waitFor("the size after clearing", 5000, () -> "0B".equals(size.getText().toString()));

		TestSupport.tap(more.findViewById(R.id.more_help_layout));
		Intent help = TestSupport.nextStarted();
		assertEquals(More_help.class.getName(), help.getComponent().getClassName());
		// The help screen is told it was opened from this screen through the "from_where" extra.
		assertEquals("more", help.getStringExtra("from_where"));
		TestSupport.tap(more.findViewById(R.id.more_message_layout));
		assertEquals(More_remind.class.getName(), started());
		TestSupport.tap(more.findViewById(R.id.more_feedback_layout));
		assertEquals(FeedBack.class.getName(), started());
		TestSupport.tap(more.findViewById(R.id.more_aboutus_layout));
		// The about page is built from the intent the tap started, and its text must include
		// "V1.0".
		assertTrue(TestSupport.texts(open(AboutUs.class, TestSupport.nextStarted())).contains("V1.0"));
		// Other pages leave the shared flag false; the business row still opens its own page.
		Constants.organization_info = false;
		TestSupport.tap(more.findViewById(R.id.more_businesscooperation_layout));
		More_bussiness business = open(More_bussiness.class, TestSupport.nextStarted());
		// The business page is checked through the URL its web view last loaded.
		assertEquals("http://api.classroom.example:801/iPhone_gywm/swhz.html",
				shadowOf((android.webkit.WebView) business.findViewById(R.id.business_webview)).getLastLoadedUrl());
	}

	@Test
	public void logOutClearsTheLoginAndTheMyTabShowsIt() throws Exception {
		// Logged in so the My tab and the settings screen show a signed-in state with the quit
		// button.
		TestSupport.loggedIn("20001", "abc12345");
		SharedPreferences login = app.getSharedPreferences("Login", Context.MODE_PRIVATE);
		// The nickname is saved where the My tab reads it, so its appearance proves that tab has
		// loaded.
		login.edit().putString("nickname", "陈默").commit();
		FragmentChangeActivity main = Robolectric.buildActivity(FragmentChangeActivity.class).setup().get();
		TestSupport.tap(main.findViewById(R.id.ivMY));
		TestSupport.waitFor("the my tab", 5000, () -> TestSupport.texts(main).contains("陈默"));
		TestSupport.tap(main.findViewById(R.id.more_setting));
		More more = open(More.class, TestSupport.nextStarted());
		// The quit button is visible only while someone is logged in.
		assertEquals(View.VISIBLE, more.findViewById(R.id.quit).getVisibility());

		TestSupport.tap(more.findViewById(R.id.quit));
		pressInDialog(R.id.ok);
		// The default is true, so the check passes only if logging out stored an explicit false.
		assertFalse(login.getBoolean("successLogin", true));
		assertTrue(more.isFinishing());
		// The My tab switches to its "点击登录" prompt once the logout has gone through.
		TestSupport.waitFor("the my tab logged out", 5000, () -> TestSupport.texts(main).contains("点击登录"));
		TestSupport.tap(main.findViewById(R.id.more_setting));
		// With nobody logged in, the same settings row opens the login screen instead of More.
		assertEquals(com.zalrovik.mycourse.zqb.Login.class.getName(), started());
	}

	@Test
	public void remindersAreSavedAndPushStartsAndStops() throws Exception {
		// Nothing is logged in here; the reminder settings are stored locally under the "setting"
		// preferences.
		ActivityController<More_remind> controller = Robolectric.buildActivity(More_remind.class).setup();
		More_remind remind = controller.get();
		ToggleButton wifi = (ToggleButton) remind.findViewById(R.id.togglebtn_wifi);
		ToggleButton mobile = (ToggleButton) remind.findViewById(R.id.togglebtn_2or3network);
		ToggleButton push = (ToggleButton) remind.findViewById(R.id.togglebtn_spush);
		// Shown as the screens that read them take them: wifi-only and the network hint off, pushes on.
		assertFalse(wifi.isChecked());
		assertFalse(mobile.isChecked());
		assertTrue(push.isChecked());

		TestSupport.tap(wifi);
		// One tap turns wifi-only on and saves it straight away.
		assertTrue(app.getSharedPreferences("setting", Context.MODE_PRIVATE).getBoolean("wifi", false));
		// A fresh instance reads the saved value back, so the toggle comes up checked.
		More_remind again = Robolectric.buildActivity(More_remind.class).setup().get();
		assertTrue(((ToggleButton) again.findViewById(R.id.togglebtn_wifi)).isChecked());

		SharedPreferences channel = app.getSharedPreferences("pushservice_standin", Context.MODE_PRIVATE);
		// Push starts checked: the first tap turns it off and the second turns it on again, which
		// should bind the push channel.
		TestSupport.tap(push);
		TestSupport.tap(push);
		// The binding is posted to the main looper, so it is idled before the check.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(channel.getBoolean("bound", false));
		TestSupport.tap(push);
		// A third tap turns push off; the default of true means only an explicit unbind passes.
		assertFalse(channel.getBoolean("bound", true));
		assertFalse(app.getSharedPreferences("setting", Context.MODE_PRIVATE).getBoolean("push", true));
	}

	@Test
	public void versionCheckOffersTheUpdateOrSaysItIsTheLatest() throws Exception {
		More_remind remind = open(More_remind.class, new Intent(app, More_remind.class));
		TestSupport.tap(remind.findViewById(R.id.update_version));
		// A one-slot array lets the lambda store the intent it finds, since a lambda may assign
		// only to effectively final locals.
		Intent[] offer = new Intent[1];
		TestSupport.waitFor("the update offer", 5000, () -> (offer[0] = TestSupport.nextStarted()) != null);
		assertEquals(More_bussiness.class.getName(), offer[0].getComponent().getClassName());
		// The offer opens the business screen in install mode, with the Android version record's
		// fileUrl passed as the "info" extra.
		assertEquals("installapk", offer[0].getStringExtra("flag"));
		assertEquals(State.get().find("versions", "system", "android").getString("fileUrl"), offer[0].getStringExtra("info"));

		// The server version is set to "1.0", the same value the feedback test sees the app send,
		// so the next check finds nothing newer.
		State.get().find("versions", "system", "android").put("version", "1.0");
		TestSupport.tap(remind.findViewById(R.id.update_version));
		TestSupport.waitFor("the latest-version note", 5000, () -> "当前是最新版本！".equals(ShadowToast.getTextOfLatestToast()));
		// A current version only shows a toast; no screen is started.
		assertEquals(null, TestSupport.nextStarted());
	}

	@Test
	public void feedbackIsSentAndABadContactRefused() throws Exception {
		TestSupport.loggedIn("20002", "qwe67890");
		FeedBack feedback = open(FeedBack.class, new Intent(app, FeedBack.class));
		TextView contact = (TextView) feedback.findViewById(R.id.feedback_contacts);
		((TextView) feedback.findViewById(R.id.feedback_opinion)).setText("下载的课程希望能倍速播放");
		// "abc" is not a valid contact, and it is refused at once with a toast, before anything is
		// sent.
		contact.setText("abc");
		TestSupport.tap(feedback.findViewById(R.id.feedback_sure));
		assertEquals("联系方式格式不正确！", ShadowToast.getTextOfLatestToast());

		contact.setText("13900000002");
		TestSupport.tap(feedback.findViewById(R.id.feedback_sure));
		// The record arrives asynchronously, so the count in State is polled until one entry
		// appears.
		TestSupport.waitFor("the feedback stored", 5000, () -> State.get().list("feedback").size() == 1);
		TestSupport.waitFor("the thanks", 5000, () -> TestSupport.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("提交成功"));
		JSONObject sent = State.get().list("feedback").get(0);
		// The record carries the logged-in user's id, the contact, the opinion text and the app
		// version.
		assertEquals("20002", sent.getString("CeinID"));
		assertEquals("13900000002", sent.getString("contact"));
		assertEquals("下载的课程希望能倍速播放", sent.getString("content"));
		assertEquals("1.0", sent.getString("version"));
		// The screen closes some time after the thanks dialog, so the wait is longer than the
		// others.
		TestSupport.waitFor("the feedback screen closing", 10000, feedback::isFinishing);
		// Still one record, so closing the screen sends nothing again.
		assertEquals(1, State.get().list("feedback").size());
	}

	@Test
	public void drawsUseTheTriesOrPointsAndThePrizeListShowsWinners() throws Exception {
		TestSupport.loggedIn("20001", "abc12345");
		// Only created, so the accelerometer can be added to the sensor service before start and
		// resume run.
		ActivityController<More_activity> controller = Robolectric.buildActivity(More_activity.class).create();
		SensorManager sensors = (SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		More_activity lucky = controller.start().resume().visible().get();
		FrameLayout wheel = (FrameLayout) lucky.findViewById(R.id.Lottery);
		// The wheel is added to the frame asynchronously, so the test waits for a Circleview
		// child.
		TestSupport.waitFor("the wheel", 10000, () -> wheel.getChildCount() > 0 && wheel.getChildAt(0) instanceof Circleview);
		// Seed user 20001 has 20 points and 3 draws left today.
		assertTrue(TestSupport.texts(lucky).contains("剩余积分：20 | 今日还能摇：3次"));

		// A shake: two readings far apart, more than the sensor interval between them.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {0, 0, 0}).build());
		// The pause puts more than the sensor interval between the two readings, so the second one
		// counts as a shake.
		Thread.sleep(120);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] {30, 30, 30}).build());
		JSONObject user = State.get().findUser("20001");
		// A shake uses a free draw: prizeTimes goes from 3 to 2 while the points stay at 20.
		TestSupport.waitFor("the free draw", 5000, () -> user.optInt("prizeTimes", 3) == 2);
		TestSupport.waitFor("the wheel stopping", 15000, () -> TestSupport.texts(lucky).contains("剩余积分：20 | 今日还能摇：2次"));
		// Four seconds on the main looper let the posted work after the wheel stops finish before
		// the next tap.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

		TestSupport.tap(lucky.findViewById(R.id.iv_jifen_exchange));
		pressInDialog(R.id.ok);
		// A paid draw, confirmed in the dialog, takes the points from 20 to 10, so it costs 10 and
		// leaves the free draws at 2.
		TestSupport.waitFor("the paid draw", 5000, () -> user.optInt("integration") == 10);
		TestSupport.waitFor("the points shown", 15000, () -> TestSupport.texts(lucky).contains("剩余积分：10 | 今日还能摇：2次"));

		TestSupport.tap(lucky.findViewById(R.id.prizes));
		// The prizes button moves the pager to page 1, the winners list.
		assertEquals(1, ((ViewPager) lucky.findViewById(R.id.vPager)).getCurrentItem());
		// Winners are listed by name and masked phone number, followed by their prize.
		TestSupport.waitFor("the winners", 5000, () -> TestSupport.texts(lucky).contains("周晴(137****0003) | 二等奖：讲义一套"));
		// a refresh the server refuses says why and stops the spinner
		ListView winners = (ListView) lucky.findViewById(R.id.prize_xlist);
		// Within this block the server refuses the prize-list call, so the refresh must show the
		// busy toast and still stop its spinner.
		TestSupport.refusing("mbGetPrizeList", () -> {
			TestSupport.pullToRefresh(winners);
			TestSupport.waitToast("服务器繁忙");
			TestSupport.waitFor("the refresh to stop", 10000, () -> !TestSupport.refreshing(winners));
		});
		TestSupport.tap(lucky.findViewById(R.id.luckyTry));
		// The lucky-draw button moves the pager back to page 0.
		assertEquals(0, ((ViewPager) lucky.findViewById(R.id.vPager)).getCurrentItem());
	}
}
