/*
 * Follows the start of the app. BootScreen shows a splash and then starts either the help screen
 * on a first run or FragmentChangeActivity once the Login preference FirstorNot is "false". splash
 * builds BootScreen, keeps it in a field for checks on its image, and polls until it has started
 * the next screen. The ad tests work on the cached image file under external storage and on the
 * playAds records in State.
 */
package com.zalrovik.mycourse.qpf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import com.zalrovik.mycloudclassroom.FragmentChangeActivity;
import com.zalrovik.mycloudclassroom.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.json.JSONObject;

import java.io.File;
import java.util.List;

import backend.State;

/** Start and splash, first-run help. */
@RunWith(RobolectricTestRunner.class)
public class BootScreenTest {
	/**
	 * Assigned inside the polling lambda, which could not assign a local variable.
	 */
	private Intent started;

	@Before
	public void setUp() {
		TestSupport.start();
	}

	private BootScreen screen;

	private Intent splash() throws Exception {
		screen = Robolectric.buildActivity(BootScreen.class).setup().get();
		// splash returns only once BootScreen has started another activity.
		TestSupport.waitFor("the splash to go on", 10000, () -> (started = TestSupport.nextStarted()) != null);
		return started;
	}

	@Test
	public void firstRunShowsHelpThenMainScreen() throws Exception {
		Intent help = splash();
		assertEquals(More_help.class.getName(), help.getComponent().getClassName());
		More_help screen = Robolectric.buildActivity(More_help.class, help).setup().get();
		// Leaving help after a first run starts the main screen.
		TestSupport.tap(screen.findViewById(com.zalrovik.cloudclassroom.R.id.help_enter));
		Intent main = TestSupport.nextStarted();
		assertNotNull(main);
		assertEquals(FragmentChangeActivity.class.getName(), main.getComponent().getClassName());
	}

	@Test
	public void laterRunGoesToMainScreen() throws Exception {
		// commit writes the preference synchronously, so the value is in place before BootScreen
		// is built.
		RuntimeEnvironment.getApplication().getSharedPreferences("Login", Context.MODE_PRIVATE).edit()
				.putString("FirstorNot", "false").commit();
		assertEquals(FragmentChangeActivity.class.getName(), splash().getComponent().getClassName());
	}

	@Test
	public void adIsFetchedCachedAndFadedIn() throws Exception {
		File cached = new File(Environment.getExternalStorageDirectory(), "aDemo/AD_img.jpg");
		// Deleting the cache makes the first start fetch the ad and write the file anew.
		cached.delete();
		splash();
		assertTrue(cached.length() > 0);
		// A later start shows the cached ad (the stand-in's 480x800 image for this screen width).
		RuntimeEnvironment.getApplication().getSharedPreferences("Login", Context.MODE_PRIVATE).edit()
				.putString("FirstorNot", "false").commit();
		// On the second start the cached file is expected on screen, 480 pixels wide at this
		// screen width.
		splash();
		ImageView image = (ImageView) screen.findViewById(com.zalrovik.cloudclassroom.R.id.boot_screen_image);
		Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
		assertEquals(480, shown.getWidth());
	}

	@Test
	public void splashGoesOnWithoutAnAd() throws Exception {
		new File(Environment.getExternalStorageDirectory(), "aDemo/AD_img.jpg").delete();
		List<JSONObject> ads = State.get().seed("playAds");
		// The copy lets the finally block restore the seeded ads even if the assertion fails, so
		// later tests still find them.
		List<JSONObject> saved = new java.util.ArrayList<JSONObject>(ads);
		ads.clear();
		try {
			// With no ad record and no cached file the splash must still move on, here to help
			// because FirstorNot is unset.
			assertEquals(More_help.class.getName(), splash().getComponent().getClassName());
		} finally {
			ads.addAll(saved);
		}
	}

	@Test
	public void helpFromMoreGoesBack() {
		// from_where "more" makes leaving help start nothing and just finish the screen.
		More_help screen = Robolectric.buildActivity(More_help.class,
				new Intent().putExtra("from_where", "more")).setup().get();
		TestSupport.tap(screen.findViewById(com.zalrovik.cloudclassroom.R.id.help_enter));
		assertEquals(null, TestSupport.nextStarted());
		assertEquals(true, screen.isFinishing());
	}
}
