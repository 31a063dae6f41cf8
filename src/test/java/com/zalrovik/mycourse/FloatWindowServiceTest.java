package com.zalrovik.mycourse;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.AbsSpinner;

import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAdapterView;

/** The floating exit button. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FloatWindowServiceTest.SpinnerAsOnDevice.class)
public class FloatWindowServiceTest {
	/** The course page's gallery re-selects its one image from its listener: run, as on a device, without a call back. */
	@Implements(AbsSpinner.class)
	public static class SpinnerAsOnDevice extends ShadowAdapterView {
	}

	@Before
	public void setUp() {
		TestSupport.start();
		// the download service the course page uses, as the system would hand it over
		MydownloadService downloads = Robolectric.buildService(MydownloadService.class).create().get();
		org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new android.content.ComponentName(RuntimeEnvironment.getApplication(), MydownloadService.class),
				downloads.onBind(new Intent()));
	}

	private static View floatingButton() {
		for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
			View button = root.findViewById(R.id.floating_btn);
			if (button != null) {
				return button;
			}
		}
		return null;
	}

	@Test
	public void theFloatingButtonOverTheCoursePageExits() throws Exception {
		// The course page as the favourites list opens it.
		Intent it = new Intent(RuntimeEnvironment.getApplication(), Content.class).putExtra("title", "商务英语写作")
				.putExtra("code", "1002").putExtra("orgCeinID", "80002");
		Content content = Robolectric.buildActivity(Content.class, it).setup().get();
		TestSupport.waitFor("the floating button", 5000, () -> floatingButton() != null);
		TestSupport.tap(floatingButton());
		assertTrue(content.isFinishing());
	}
}
