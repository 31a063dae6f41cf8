package com.zalrovik.mycloudclassroom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

/**
 * The start command (README): runs the app as Android would, with the backend stand-in. The
 * manifest's Application is up; the MAIN/LAUNCHER activity starts, its timers run, and every activity
 * it starts is followed. Each screen reached is printed with the texts it shows; then the app is
 * started again, as a user would, and goes on to the main screen. Not a test: its
 * name keeps it out of the test run; `mvn test -Dtest=StartApp` runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		TestSupport.start();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
		// The first start shows help after the splash; the next start goes on to the main screen.
		for (int start = 1; start <= 2; start++) {
			System.out.println("START " + start);
			follow(new Intent(launch).setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name));
		}
	}

	private void follow(Intent next) throws Exception {
		for (int screens = 0; next != null && screens < 10; screens++) {
			Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(cls, next).setup().get();
			next = null;
			// Lets the screen's timers and background work run for up to ten seconds.
			for (int i = 0; i < 100 && next == null; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Thread.sleep(100);
				next = TestSupport.nextStarted();
			}
			System.out.println("SCREEN " + cls.getName() + ": " + TestSupport.texts(activity));
		}
	}
}
