/*
 * Tests downloading a chapter with MydownloadService and AfinalMydownloadService: the sample video
 * is fetched from the backend into external storage while progress and status are tracked in
 * DownloadType_dataUtils. addChapter does what the course page does for a chapter: it inserts a
 * DownloadList row, reads back the row's id, builds a TaskInfo and queues it. setUp sets the
 * backend.rate property and resets FileDownloader's static status and mode, because statics keep
 * their values between tests in one JVM. tearDown clears the property and waits until serviceIdle
 * finds no download thread left, so a download cannot run into the next test.
 */
package com.zalrovik.mycourse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;

import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.TestSupport;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import backend.Backend;

/** A chapter goes into the download queue and downloads with progress (MydownloadService, AfinalMydownloadService). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CoursePageTest.SpinnerAsOnDevice.class)
public class MydownloadServiceTest {
	/**
	 * The first chapter of course 1001; the other tests derive further chapters from it by
	 * replacing 1001-01.
	 */
	public static final String URL = Backend.BASE + "/video/1001-01.mp4";

	@Before
	public void setUp() {
		TestSupport.start();
		// Read by the backend for the length of a test and cleared again in tearDown.
		System.setProperty("backend.rate", "131072");
		FileDownloader.status = "running";
		FileDownloader.mode = "";
	}

	@After
	public void tearDown() throws Exception {
		System.clearProperty("backend.rate");
		// Waits up to 20000 ms, since the service may still be starting the next queued task after
		// one finishes.
		TestSupport.waitFor("the service's downloads to end", 20000, MydownloadServiceTest::serviceIdle);
	}

	/** No download thread of the service is left (the next task it starts after one finishes included). */
	public static boolean serviceIdle() {
		// Scans every live thread's stack for a frame of a nested or anonymous class of
		// MydownloadService (a name with "$"); any such frame means a download is still running.
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement f : stack) {
				if (f.getClassName().startsWith(MydownloadService.class.getName() + "$")) {
					return false;
				}
			}
		}
		return true;
	}


	public static byte[] sample() throws Exception {
		// The exact bytes the backend serves, which every downloaded file is compared against.
		return Files.readAllBytes(new File(Backend.DIR, "www/video/sample.mp4").toPath());
	}

	public static File video() {
		// Where the service writes the first chapter; the other chapters' files sit in the same
		// folder.
		return new File(Environment.getExternalStorageDirectory(), "cloudclassroom/download/video/1001-01.mp4");
	}

	/** What Content does when a chapter's download button is pressed: a row in DownloadList, then the service's queue. */
	public static TaskInfo addChapter(MydownloadService service, DownloadType_dataUtils data) {
		return addChapter(service, data, 0, URL);
	}

	/**
	 * position is the chapter's 0-based index: position 1 is stored under numbering "1" and
	 * labelled as the second chapter.
	 */
	private static TaskInfo addChapter(MydownloadService service, DownloadType_dataUtils data, int position, String url) {
		data.insert("1001", "" + position, "英语口语入门", "第" + (position + 1) + "讲", url);
		TaskInfo ti = new TaskInfo();
		// The id comes from the row just inserted and is keyed by course code and position.
		ti.setTaskId(data.queryId("1001", "" + position));
		ti.setProgress(0);
		ti.setUrlpath(url);
		ti.setChapter("第" + (position + 1) + "讲");
		// The queue starts a task only from this status.
		ti.setStatus("starting");
		ti.setCoursecode("1001");
		ti.setFinalHttp(new FinalHttp());
		service.addTaskInQueue(ti);
		return ti;
	}

	/** The service as FragmentChangeActivity starts it (explicit intent). */
	public static MydownloadService startService() {
		Intent it = new Intent(RuntimeEnvironment.getApplication(), MydownloadService.class);
		it.setAction("com.zalrovik.mycourse.MydownloadService");
		// The service goes through create and then startCommand with flags 0 and start id 1.
		return Robolectric.buildService(MydownloadService.class, it).create().startCommand(0, 1).get();
	}

	@Test
	public void chapterDownloadsWithProgressAndFinishes() throws Exception {
		MydownloadService service = startService();
		DownloadType_dataUtils data = new DownloadType_dataUtils(service);
		final TaskInfo ti = addChapter(service, data);
		final List<Integer> seen = new ArrayList<Integer>();
		// Keeps each distinct progress value seen while polling for the finish status.
		TestSupport.waitFor("the download to finish", 20000, () -> {
			int p = data.getProgress(ti.getTaskId());
			if (!seen.contains(p)) {
				seen.add(p);
			}
			return "finish".equals(data.getStatus(ti.getTaskId()));
		});
		// At least three distinct values (such as 0, some value in between, and 100) show that
		// progress was reported during the download and not only at its end.
		assertTrue("progress steps " + seen, seen.size() >= 3);
		assertEquals(100, data.getProgress(ti.getTaskId()));
		assertArrayEquals(sample(), Files.readAllBytes(video().toPath()));
		// mDownloadQueue is static; the finished task stays in it with the finish status.
		assertEquals("finish", MydownloadService.mDownloadQueue.get(0).getStatus());
		// The finished chapter moves from the downloading list to the downloaded one.
		assertEquals(0, data.getDownloadList().size());
		assertEquals("1", data.getDownloadeverList().get(0).get("numbering"));
	}

	@Test
	public void sameChapterTwiceIsQueuedOnce() throws Exception {
		MydownloadService service = startService();
		DownloadType_dataUtils data = new DownloadType_dataUtils(service);
		TaskInfo ti = addChapter(service, data);
		// Queuing the same TaskInfo again must leave a single queue entry.
		service.addTaskInQueue(ti);
		assertEquals(1, MydownloadService.mDownloadQueue.size());
		TestSupport.waitFor("the download to finish", 20000, () -> "finish".equals(data.getStatus(ti.getTaskId())));
	}

	@Test
	public void secondChapterQueuedBehindTheFirstDownloadsWhenItFinishes() throws Exception {
		MydownloadService service = startService();
		DownloadType_dataUtils data = new DownloadType_dataUtils(service);
		TaskInfo first = addChapter(service, data);
		TaskInfo second = addChapter(service, data, 1, URL.replace("1001-01", "1001-02"));
		// The second task is still waiting right after it is queued, because the first one is
		// running.
		assertEquals("starting", data.getStatus(second.getTaskId()));
		TestSupport.waitFor("both downloads to finish", 30000, () -> "finish".equals(data.getStatus(first.getTaskId()))
				&& "finish".equals(data.getStatus(second.getTaskId())));
		assertArrayEquals(sample(), Files.readAllBytes(new File(video().getParentFile(), "1001-02.mp4").toPath()));
		// The first row of the downloaded list is the second chapter.
		assertEquals("2", data.getDownloadeverList().get(0).get("numbering"));
	}

	@Test
	public void boughtPaidChapterDownloadsFromTheCoursePage() throws Exception {
		// 20001 bought 1004 for download (the seed's purchases); its second chapter is not free
		TestSupport.loggedIn("20001", "abc12345");
		MydownloadService service = startService();
		// Binds this same service instance, so the course page's download button reaches this
		// queue.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), MydownloadService.class), service.onBind(new Intent()));
		Content page = CoursePageTest.open("1004", "雅思阅读精讲", "80002");
		TestSupport.tap(CoursePageTest.chapterRow(page, 1).findViewById(R.id.download));
		DownloadType_dataUtils data = new DownloadType_dataUtils(service);
		// The row's id is looked up on every poll, since the page inserts the row only after the
		// tap.
		TestSupport.waitFor("the chapter downloaded", 20000, () -> "finish".equals(data.getStatus(data.queryId("1004", "1"))));
		assertArrayEquals(sample(), Files.readAllBytes(new File(video().getParentFile(), "1004-02.mp4").toPath()));
	}

	@Test
	public void afinalServiceDownloadsWithProgressBroadcasts() throws Exception {
		// Built only through create; tasks are queued directly with addTaskInQueue, with no
		// startCommand.
		AfinalMydownloadService service = Robolectric.buildService(AfinalMydownloadService.class).create().get();
		DownloadType_dataUtils data = new DownloadType_dataUtils(service);
		data.insert("1001", "0", "英语口语入门", "第1讲", URL);
		TaskInfo ti = new TaskInfo();
		ti.setTaskId(data.queryId("1001", "0"));
		ti.setUrlpath(URL);
		ti.setStatus("starting");
		service.addTaskInQueue(ti);
		final byte[] sample = sample();
		// Both must hold: the file has the sample's full length, and the last progress broadcast
		// reported that many bytes.
		TestSupport.waitFor("the file", 20000, () -> video().length() == sample.length && lastCurrent() == sample.length);
		assertArrayEquals(sample, Files.readAllBytes(video().toPath()));
	}

	/**
	 * The "current" extra of the last ACTION_UPDATE broadcast sent, or -1 when none was sent.
	 */
	private static long lastCurrent() {
		List<Intent> sent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		long current = -1;
		for (Intent i : sent) {
			if (AfinalMydownloadService.ACTION_UPDATE.equals(i.getAction())) {
				current = i.getLongExtra("current", -1);
			}
		}
		return current;
	}
}
