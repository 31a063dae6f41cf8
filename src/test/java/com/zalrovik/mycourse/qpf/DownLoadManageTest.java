/*
 * Tests the download screens against a MydownloadService started through MydownloadServiceTest. It
 * covers the manager's two tabs, pausing and resuming, deleting a running or finished chapter, and
 * playing a finished file over the local HTTP port. setUp resets FileDownloader's static status
 * and mode, starts the service and routes binding to it. Every screen opened through open goes
 * into screens, so tearDown can destroy it and then wait until the service is idle. Progress is
 * read from DownloadType_dataUtils and from the file on disk, and compared with the sample bytes.
 */
package com.zalrovik.mycourse.qpf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.MyApplication;
import com.zalrovik.mycloudclassroom.ProxyMP4Player;
import com.zalrovik.mycloudclassroom.TestSupport;
import com.zalrovik.mycourse.DownloadType_dataUtils;
import com.zalrovik.mycourse.FileDownloader;
import com.zalrovik.mycourse.FileService;
import com.zalrovik.mycourse.MydownloadService;
import com.zalrovik.mycourse.MydownloadServiceTest;
import com.zalrovik.mycourse.TaskInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Download manager, unfinished downloads (pause, resume, delete), finished downloads (play, delete). */
@RunWith(RobolectricTestRunner.class)
public class DownLoadManageTest {
	private MydownloadService service;
	private DownloadType_dataUtils data;

	@Before
	public void setUp() {
		TestSupport.start();
		// Status and mode are static, so values left by an earlier test would carry over without
		// this reset.
		FileDownloader.status = "running";
		FileDownloader.mode = "";
		service = MydownloadServiceTest.startService();
		// data reads and writes the download records through the running service.
		data = new DownloadType_dataUtils(service);
		// Binding reaches the running service, as on a phone.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(service, MydownloadService.class), MydownloadService.mBinder);
	}

	@After
	public void tearDown() throws Exception {
		// Clears the rate set by the pause and delete tests so it cannot slow later tests.
		System.clearProperty("backend.rate");
		// Screens are destroyed first, and then the wait for idle keeps a running download from
		// spilling into the next test.
		for (ActivityController<?> c : screens) {
			c.pause().stop().destroy();
		}
		TestSupport.waitFor("the service's downloads to end", 20000, MydownloadServiceTest::serviceIdle);
	}

	private final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

	private <T extends Activity> T open(Class<T> screen, Intent intent) {
		// Recorded so that tearDown destroys every screen a test opened.
		ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
		screens.add(c);
		return c.get();
	}

	private TaskInfo finishedChapter() throws Exception {
		final TaskInfo ti = MydownloadServiceTest.addChapter(service, data);
		// Finished requires both the stored status "finish" and an idle service, so nothing is
		// still writing the file.
		TestSupport.waitFor("the download to finish", 20000, () -> "finish".equals(data.getStatus(ti.getTaskId())) && MydownloadServiceTest.serviceIdle());
		return ti;
	}

	/** The screen's row as its list shows it (the list's adapter makes it, with its listeners). */
	private static View row(Activity screen, int position) throws Exception {
		final ListView list = (ListView) screen.findViewById(R.id.listview_item);
		// The list fills asynchronously, so this waits until the adapter holds more than position
		// items.
		TestSupport.waitFor("row " + position, 5000, () -> list.getAdapter().getCount() > position);
		return TestSupport.row(list, position);
	}

	private static String status(Activity screen) throws Exception {
		// The status label is the view with id b in the first row.
		return ((android.widget.TextView) row(screen, 0).findViewById(R.id.b)).getText().toString();
	}

	@Test
	public void managerListsDownloadingAndDownloadedCourses() throws Exception {
		finishedChapter();
		// A chapter of another course waits in the list (added earlier, not started).
		data.insert("1002", "0", "商务英语写作", "第1讲", MydownloadServiceTest.URL.replace("1001", "1002"));
		DownLoadManage manage = open(DownLoadManage.class, new Intent());
		TestSupport.waitFor("both tabs", 5000, () -> TestSupport.texts(manage).contains("商务英语写作")
				&& TestSupport.texts(manage).contains("英语口语入门"));
		// Both a 0/1 and a 1/1 count must appear, and the assertion message lists every text on
		// failure.
		assertTrue(TestSupport.texts(manage), TestSupport.texts(manage).contains("0/1"));
		assertTrue(TestSupport.texts(manage), TestSupport.texts(manage).contains("1/1"));
		// Fragment 0 holds the downloading tab. Fragment 1, read after tapping downloaded, holds
		// the finished tab.
		ListView downloading = (ListView) manage.getSupportFragmentManager().getFragments().get(0).getView()
				.findViewById(R.id.course_homepage_xListView);
		TestSupport.tap(TestSupport.row(downloading, 0));
		Intent next = TestSupport.nextStarted();
		assertEquals(DownLoadState.class.getName(), next.getComponent().getClassName());
		assertEquals("1002", next.getStringExtra("coursecode"));
		TestSupport.tap(manage.findViewById(R.id.downloaded));
		ListView downloaded = (ListView) manage.getSupportFragmentManager().getFragments().get(1).getView()
				.findViewById(R.id.course_homepage_xListView);
		TestSupport.tap(TestSupport.row(downloaded, 0));
		next = TestSupport.nextStarted();
		assertEquals(DownLoadeverState.class.getName(), next.getComponent().getClassName());
		assertEquals("1001", next.getStringExtra("coursecode"));
	}

	@Test
	public void pauseAndResumeGoOnFromWhereItStopped() throws Exception {
		// backend.rate holds the download down, so it is still running when the pause is tapped.
		System.setProperty("backend.rate", "65536");
		final DownLoadState screen = open(DownLoadState.class,
				new Intent().putExtra("coursecode", "1001").putExtra("classname", "DownLoadManage"));
		final TaskInfo ti = MydownloadServiceTest.addChapter(service, data);
		TestSupport.waitFor("the download to run", 10000, () -> data.getProgress(ti.getTaskId()) > 0 && "下载中".equals(status(screen)));
		// The same dd view pauses here and resumes further down.
		TestSupport.tap(row(screen, 0).findViewById(R.id.dd));
		TestSupport.waitFor("the pause", 10000, () -> "开始".equals(status(screen)));
		// A paused task is stored with status "starting".
		assertEquals("starting", data.getStatus(ti.getTaskId()));
		// Entry 1 of getData for the task's URL and id is read as the bytes already written, and
		// it must lie strictly between 0 and the sample length.
		long done = (long) new FileService(service).getData(ti.getUrlpath(), ti.getTaskId()).get(1).floatValue();
		byte[] sample = MydownloadServiceTest.sample();
		assertTrue("stopped at " + done, done > 0 && done < sample.length);
		// Blank what was fetched: a resumed download leaves it alone, a new one would fetch it again.
		try (RandomAccessFile f = new RandomAccessFile(MydownloadServiceTest.video(), "rw")) {
			// Overwrites exactly the first done bytes of the video file with zeros.
			f.write(new byte[(int) done]);
		}
		TestSupport.tap(row(screen, 0).findViewById(R.id.dd));
		TestSupport.waitFor("the download to finish", 20000, () -> "finish".equals(data.getStatus(ti.getTaskId())));
		byte[] got = Files.readAllBytes(MydownloadServiceTest.video().toPath());
		// The first done bytes must still be zero, and the rest must equal the sample from offset
		// done onward.
		assertArrayEquals(new byte[(int) done], Arrays.copyOf(got, (int) done));
		assertArrayEquals(Arrays.copyOfRange(sample, (int) done, sample.length), Arrays.copyOfRange(got, (int) done, got.length));
		// Once finished, the chapter must leave the unfinished list.
		TestSupport.waitFor("the finished chapter to leave the list", 5000,
				() -> ((ListView) screen.findViewById(R.id.listview_item)).getAdapter().getCount() == 0);
	}

	@Test
	public void deleteRemovesTheRunningDownloadAndItsFile() throws Exception {
		System.setProperty("backend.rate", "65536");
		final DownLoadState screen = open(DownLoadState.class,
				new Intent().putExtra("coursecode", "1001").putExtra("classname", "DownLoadManage"));
		final TaskInfo ti = MydownloadServiceTest.addChapter(service, data);
		TestSupport.waitFor("the download to run", 10000, () -> data.getProgress(ti.getTaskId()) > 0);
		// The three taps that follow enter edit mode, mark the first row and confirm the deletion.
		TestSupport.tap(screen.findViewById(R.id.course_homepage_search_btn));
		TestSupport.tap(row(screen, 0).findViewById(R.id.lb));
		TestSupport.tap(screen.findViewById(R.id.sss));
		// Deleting a running task must empty the service queue and the list.
		TestSupport.waitFor("the task to go", 10000, () -> MydownloadService.mDownloadQueue.isEmpty()
				&& ((ListView) screen.findViewById(R.id.listview_item)).getAdapter().getCount() == 0);
		// Its stored status must then be null, the partial file removed, and no download record
		// left.
		assertEquals(null, data.getStatus(ti.getTaskId()));
		assertFalse(MydownloadServiceTest.video().exists());
		assertTrue(data.getDownloadList().isEmpty());
	}

	@Test
	public void finishedChapterPlaysThroughTheLocalProxyAndDeletes() throws Exception {
		finishedChapter();
		DownLoadeverState screen = open(DownLoadeverState.class,
				new Intent().putExtra("coursecode", "1001"));
		// A finished chapter shows the completed label and must start ProxyMP4Player when its dd
		// view is tapped.
		assertTrue(TestSupport.texts(screen), status(screen).equals("下载完毕"));
		TestSupport.tap(row(screen, 0).findViewById(R.id.dd));
		Intent play = TestSupport.nextStarted();
		assertEquals(ProxyMP4Player.class.getName(), play.getComponent().getClassName());
		ActivityController<ProxyMP4Player> player = Robolectric.buildActivity(ProxyMP4Player.class, play).setup();
		// What the player's VideoView asks the local server for: a part of the file, then the whole of it.
		byte[] sample = MydownloadServiceTest.sample();
		// A Range of bytes=1000-1999 must get 206 and exactly those 1000 bytes. A request without
		// Range must get 200 and the whole sample.
		assertArrayEquals(Arrays.copyOfRange(sample, 1000, 2000), fetch("bytes=1000-1999", 206));
		assertArrayEquals(sample, fetch(null, 200));
		// The player is torn down before the delete, so deleting the file does not race with
		// playback.
		player.pause().stop().destroy();

		TestSupport.tap(screen.findViewById(R.id.course_homepage_search_btn));
		TestSupport.tap(row(screen, 0).findViewById(R.id.lb));
		TestSupport.tap(screen.findViewById(R.id.sss));
		// Deleting a finished chapter must remove the file and empty both the list and the
		// finished records.
		TestSupport.waitFor("the file to go", 5000, () -> !MydownloadServiceTest.video().exists()
				&& ((ListView) screen.findViewById(R.id.listview_item)).getAdapter().getCount() == 0);
		assertTrue(data.getDownloadeverList().isEmpty());
	}

	private static byte[] fetch(String range, int code) throws Exception {
		// Asks the server on MyApplication.localport for the video file by its name.
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + MyApplication.localport + "/" + MydownloadServiceTest.video().getName()).openConnection();
		if (range != null) {
			c.setRequestProperty("Range", range);
		}
		// The status code is checked before the body is read.
		assertEquals(code, c.getResponseCode());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			byte[] buf = new byte[8192];
			// Reads until read returns 0 or less, where -1 means the end of the stream.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
		}
		return out.toByteArray();
	}
}
