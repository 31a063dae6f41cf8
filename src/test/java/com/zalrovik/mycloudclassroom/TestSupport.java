package com.zalrovik.mycloudclassroom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import com.zalrovik.mycourse.FloatWindowService;

import backend.Backend;
import backend.State;

/** Shared by the tests: the backend stand-in, waiting for background work, reading screens. */
public class TestSupport {

	/**
	 * Starts the backend stand-in once per test JVM, its data fresh from the seed for each test; external
	 * storage is mounted as on a phone.
	 */
	public static void start() {
		Backend.start();
		State.reset();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The course page binds the floating exit button's service: the binding hands over that service, as on a phone.
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, FloatWindowService.class),
				new ComponentName(app, FloatWindowService.class), Robolectric.setupService(FloatWindowService.class).onBind(null));
	}

	/** Runs the main looper, its clock keeping pace, until the condition holds; fails after the time limit. */
	public static void waitFor(String what, long millis, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Exception notYet = null;
			try {
				if (condition.call()) {
					return;
				}
			} catch (Exception e) {
				// the screen is not that far yet (a view or a row that is still to come)
				notYet = e;
			}
			if (System.currentTimeMillis() > end) {
				throw (AssertionError) new AssertionError("timed out waiting for " + what).initCause(notYet);
			}
			Thread.sleep(20);
		}
	}

	/** The next activity the app started, or null. */
	public static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** Saves a login the way the login screens do, with the stand-in's session for it. */
	public static void loggedIn(String ceinID, String password) {
		RuntimeEnvironment.getApplication().getSharedPreferences("Login", Context.MODE_PRIVATE).edit()
				.putString("name", ceinID).putString("password", password).putBoolean("successLogin", true).commit();
		String sid = State.get().login(State.get().findUser(ceinID));
		RuntimeEnvironment.getApplication().getSharedPreferences("yuntonghudong", Context.MODE_PRIVATE).edit()
				.putString("PHPSESSID", "PHPSESSID=" + sid + ";Path=/").commit();
	}

	/**
	 * Taps the view as a user would: it must be on the screen, laid out with a size, and show something to tap (a
	 * text or hint, a picture or a background, itself or a view it holds).
	 */
	public static void tap(View view) {
		if (!view.isShown() || view.getWidth() == 0 || view.isLayoutRequested()) {
			// not laid out yet (a window or a page just opened)
			shadowOf(Looper.getMainLooper()).idle();
		}
		if (!view.isShown() || view.getWidth() == 0 || view.getHeight() == 0 || !showsSomething(view)) {
			String name = view.getId() == View.NO_ID ? view.toString() : view.getResources().getResourceEntryName(view.getId());
			throw new AssertionError(name + " is not there to tap: shown " + view.isShown() + ", " + view.getWidth() + "x"
					+ view.getHeight() + " px" + chain(view));
		}
		view.performClick();
	}

	/** The view and its parents, each with its visibility and size. */
	private static String chain(View v) {
		StringBuilder sb = new StringBuilder();
		while (v != null) {
			sb.append("\n  ").append(v.getClass().getSimpleName()).append(" visibility ").append(v.getVisibility()).append(", ")
					.append(v.getWidth()).append("x").append(v.getHeight());
			v = v.getParent() instanceof View ? (View) v.getParent() : null;
		}
		return sb.toString();
	}

	/** The row at that list position as the screen shows it, the list scrolled to it as a user would. */
	public static View row(AbsListView list, int position) {
		shadowOf(Looper.getMainLooper()).idle();
		while (position > list.getLastVisiblePosition() && list.canScrollList(1)) {
			list.scrollListBy(list.getHeight() / 2);
			shadowOf(Looper.getMainLooper()).idle();
		}
		while (position < list.getFirstVisiblePosition() && list.canScrollList(-1)) {
			list.scrollListBy(-list.getHeight() / 2);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** Pulls the list down from its top past its header and lets go, as a user asks for a refresh. */
	public static void pullToRefresh(AbsListView list) {
		row(list, 0);
		long t = android.os.SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		for (int y = 40; y <= 800; y += 40) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 10, 10 + y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 10, 810, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for the latest toast to say text. */
	public static void waitToast(String text) throws Exception {
		waitFor("toast " + text, 10000, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Whether the list's pull-to-refresh header still shows its spinner. */
	public static boolean refreshing(AbsListView list) {
		return list.findViewById(com.zalrovik.cloudclassroom.R.id.xlistview_header_progressbar).getVisibility() == View.VISIBLE;
	}

	/** Steps of a test. */
	public interface Steps {
		void run() throws Exception;
	}

	/** Runs the steps while the stand-in fails method (operTag 1, as a server answers a call it cannot serve). */
	public static void refusing(String method, Steps steps) throws Exception {
		Backend.Method answer = Backend.register(method, r -> Backend.fail(r.method, "服务器繁忙"));
		try {
			steps.run();
		} finally {
			Backend.register(method, answer);
		}
	}

	/** Taps the list's load-more footer, the list scrolled to its end. */
	public static void loadMore(AbsListView list) {
		shadowOf(Looper.getMainLooper()).idle();
		tap(row(list, list.getAdapter().getCount() - 1).findViewById(com.zalrovik.cloudclassroom.R.id.xlistview_footer_content));
	}

	/**
	 * The adapter of the page's list with that id once the list itself knows of more than min rows (XListView adds a
	 * header and footer; rows its adapter gained without notice are not counted).
	 */
	public static ListAdapter rows(View page, int id, int min) throws Exception {
		waitFor("more than " + min + " rows", 10000, () -> {
			ListView list = (ListView) page.findViewById(id);
			return list != null && list.getAdapter() != null && list.getCount() > min;
		});
		return ((ListView) page.findViewById(id)).getAdapter();
	}

	private static boolean showsSomething(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (view.getBackground() != null || view instanceof ImageView && ((ImageView) view).getDrawable() != null
				|| view instanceof TextView && (((TextView) view).getText().length() > 0 || ((TextView) view).getHint() != null)) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (showsSomething(((ViewGroup) view).getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}

	/** Every text the screen shows, in view order. */
	public static String texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	/** Every text the view shows, in view order. */
	public static String texts(View root) {
		StringBuilder sb = new StringBuilder();
		collect(root, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(sb.length() > 0 ? " | " : "").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}
}
