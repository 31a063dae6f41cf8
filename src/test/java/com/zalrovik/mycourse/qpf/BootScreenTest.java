package com.zalrovik.mycourse.qpf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.content.Intent;

import com.zalrovik.mycloudclassroom.FragmentChangeActivity;
import com.zalrovik.mycloudclassroom.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J1 start and splash, J2 first-run help. */
@RunWith(RobolectricTestRunner.class)
public class BootScreenTest {
	private Intent started;

	@Before
	public void setUp() {
		TestSupport.start();
	}

	private Intent splash() throws Exception {
		Robolectric.buildActivity(BootScreen.class).setup();
		TestSupport.waitFor("the splash to go on", 10000, () -> (started = TestSupport.nextStarted()) != null);
		return started;
	}

	@Test
	public void firstRunShowsHelpThenMainScreen() throws Exception {
		Intent help = splash();
		assertEquals(More_help.class.getName(), help.getComponent().getClassName());
		More_help screen = Robolectric.buildActivity(More_help.class, help).setup().get();
		screen.findViewById(com.zalrovik.cloudclassroom.R.id.help_enter).performClick();
		Intent main = TestSupport.nextStarted();
		assertNotNull(main);
		assertEquals(FragmentChangeActivity.class.getName(), main.getComponent().getClassName());
	}

	@Test
	public void laterRunGoesToMainScreen() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("Login", Context.MODE_PRIVATE).edit()
				.putString("FirstorNot", "false").commit();
		assertEquals(FragmentChangeActivity.class.getName(), splash().getComponent().getClassName());
	}

	@Test
	public void helpFromMoreGoesBack() {
		More_help screen = Robolectric.buildActivity(More_help.class,
				new Intent().putExtra("from_where", "more")).setup().get();
		screen.findViewById(com.zalrovik.cloudclassroom.R.id.help_enter).performClick();
		assertEquals(null, TestSupport.nextStarted());
		assertEquals(true, screen.isFinishing());
	}
}
