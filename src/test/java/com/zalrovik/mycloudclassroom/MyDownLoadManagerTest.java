package com.zalrovik.mycloudclassroom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.telmevia.cloudclass.utils.UpdateService;
import com.zalrovik.cloudclassroom.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.State;

/** Update downloads (MyDownLoadManager with Downloader, UpdateService). */
@RunWith(RobolectricTestRunner.class)
public class MyDownLoadManagerTest {

	@Before
	public void setUp() {
		TestSupport.start();
	}

	@After
	public void tearDown() {
		// Proxy system properties apply to the whole JVM, so they are cleared after each test.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private static byte[] served(String path) throws Exception {
		// path starts with "/", e.g. "/data/NotificationUpdate.apk" maps to
		// www/data/NotificationUpdate.apk.
		return Files.readAllBytes(new File(Backend.DIR, "www" + path).toPath());
	}

	@Test
	public void managerFetchesTheUpdateFromItsLanAddress() throws Exception {
		// The screen's fixed LAN address reaches the stand-in through a setting: the stand-in as HTTP proxy.
		System.setProperty("http.proxyHost", "api.cloudclass.example");
		System.setProperty("http.proxyPort", String.valueOf(Backend.PORT));
		final MyDownLoadManager screen = Robolectric.buildActivity(MyDownLoadManager.class).setup().get();
		TestSupport.tap(screen.findViewById(R.id.button));
		// Waits up to 10 s for the result view to read "100%".
		TestSupport.waitFor("100%", 10000, () -> "100%".equals(((TextView) screen.findViewById(R.id.resultView)).getText().toString()));
		// The file saved in external storage must match the served file byte for byte.
		assertArrayEquals(served("/data/NotificationUpdate.apk"),
				Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "NotificationUpdate.apk").toPath()));
		assertEquals(screen.getString(R.string.success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void updateServiceFetchesTheNewVersion() throws Exception {
		// The address mbGetVersion gives More_remind, which starts the service with it.
		String url = State.get().seed("versions").get(0).getString("fileUrl");
		Intent it = new Intent(RuntimeEnvironment.getApplication(), UpdateService.class).putExtra("url", url);
		// create() then startCommand with flags 0 and startId 1, as the system would start it.
		Robolectric.buildService(UpdateService.class, it).create().startCommand(0, 1);
		final File apk = new File(Environment.getExternalStorageDirectory(), "cloudclassroom/download/cloudclass.apk");
		TestSupport.waitFor("the update", 10000, () -> ShadowToast.getTextOfLatestToast() != null);
		// The toast text is the assertion message, so a failure shows what was actually shown.
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("更新下载完成"));
		assertArrayEquals(served("/download/cloudclass.apk"), Files.readAllBytes(apk.toPath()));
	}
}
