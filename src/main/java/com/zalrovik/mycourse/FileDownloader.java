/*
 * Downloads one task's file in threadNum ranged parts and can resume. prepare asks for the file
 * size, reuses the per-thread lengths saved in FileService only when they match, and sizes the
 * target file. runThreads then starts one RangeThread per block and saves the lengths and the
 * progress on each report. download picks one of three endings (finished, stopped through the
 * static status, or failed) and hands the queue back to MydownloadService. status, mode and
 * downloadId are static, so every instance shares them.
 */
package com.zalrovik.mycourse;

import android.content.Context;
import android.os.Looper;

import com.zalrovik.mycloudclassroom.download.RangeThread;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.SocketTimeoutException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 多线程断点下载一个任务的文件到 dir/<下载地址最后一段>（明文保存，播放时本地代理不解密）。
 * 每条线程已下载的长度存在 FileService（table1）里，下次从那里接着下载；
 * 进度和完成写进 DownloadList，停下后按 mode 调用下载服务的队列方法。
 */
public class FileDownloader {
	/** 正在运行的下载只要它是 running 就继续；界面改成别的值，下载就停下 */
	public static volatile String status = "running";
	/**
	 * 停下以后做什么：running 暂停本任务（startQueueRunningDownload），waiting / starting 改为下载
	 * downloadId（startQueueWaitingDownload / startQueueStartingDownload），delete 删除本任务
	 */
	public static volatile String mode = "";
	/** mode 为 waiting 或 starting 时接着下载的任务 */
	public static volatile int downloadId;

	// 下载中每隔这么久保存一次进度
	private static final long REPORT_INTERVAL = 500;

	private String downloadUrl;
	private File saveFile;
	private int threadNum;
	private TaskInfo taskInfo;
	private MydownloadService service;
	private FileService fileService;
	private DownloadType_dataUtils datautils;
	/**
	 * prepare sets this before runThreads divides by it.
	 */
	private long fileSize;
	/**
	 * Bytes per thread, rounded up. For example, 1000 bytes over 3 threads gives 334, so the
	 * blocks are 0-333, 334-667 and 668-999.
	 */
	private long block;
	// 线程号（从1开始） -> 该线程已下载的长度
	private final Map<Integer, Float> data = new ConcurrentHashMap<Integer, Float>();
	/**
	 * Bytes on disk across all threads: the resumed lengths plus each write.
	 */
	private final AtomicLong downloadSize = new AtomicLong();

	public FileDownloader(Context context, String downloadUrl, File fileSaveDir,
			int threadNum, TaskInfo taskInfo, MydownloadService service) {
		this.downloadUrl = downloadUrl;
		// A zero or negative count falls back to a single thread.
		this.threadNum = threadNum > 0 ? threadNum : 1;
		this.taskInfo = taskInfo;
		this.service = service;
		this.fileService = new FileService(context);
		this.datautils = new DownloadType_dataUtils(context);
		if (!fileSaveDir.exists()) {
			fileSaveDir.mkdirs();
		}
		// 与 DownloadType_dataUtils.insert 记下的 filename 相同
		this.saveFile = new File(fileSaveDir,
				downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1));
	}

	/**
	 * 在调用线程上下载，直到完成、出错或被界面停下才返回。
	 */
	public void download() throws Exception {
		int taskId = taskInfo.getTaskId();
		try {
			Exception error = null;
			try {
				prepare(taskId);
				error = runThreads(taskId);
			} catch (IOException e) {
				error = e;
			}
			long size = downloadSize.get();
			// Finishing needs no error, a known size and every byte counted. A stop from the UI
			// usually leaves the size short and falls into the next branch.
			if (error == null && fileSize > 0 && size >= fileSize) {
				// 下载完成
				datautils.updateTaskStatus_Finish(taskId, fileSize, fileSize);
				fileService.updateTaskThreadStatus_Finish(taskId);
				taskInfo.setProgress(100);
				taskInfo.setStatus("finish");
				setQueueStatus(taskId, "finish");
				service.continueNewDownload(taskId);
			} else if (!"running".equals(status)) {
				// 被界面停下
				fileService.updateTaskThreadStatus_waiting(taskId);
				if ("running".equals(mode)) {
					service.startQueueRunningDownload(taskId);
				} else if ("waiting".equals(mode)) {
					service.startQueueWaitingDownload(downloadId, taskId);
				} else if ("starting".equals(mode)) {
					service.startQueueStartingDownload(downloadId, taskId);
				} else if ("delete".equals(mode)) {
					// A deleted task loses its partial file and its saved thread lengths, so
					// nothing is left to resume.
					saveFile.delete();
					fileService.delete(downloadUrl);
					service.startQueueDeleteDownload(taskId);
				}
			} else {
				// 出错：进度已保存，任务回到暂停（starting），再点开始时续传
				MydownloadService.FailDownFlag = true;
				if (error instanceof SocketTimeoutException) {
					MydownloadService.ThreadSocketTimeOutExceptionFlag = true;
				}
				datautils.updatetaskidStatus(taskId, "starting");
				fileService.changeTaskidThread(taskId, "starting");
				setQueueStatus(taskId, "starting");
				// If no thread failed but bytes are missing, an IOException is made here so the
				// caller still sees a failure.
				throw error != null ? error : new IOException("download incomplete: " + downloadUrl);
			}
		} finally {
			// 工作线程调用 Looper.loop() 等在这里，下载结束后让它退出
			Looper looper = Looper.myLooper();
			// Only a worker thread's own looper is quit, never the main looper.
			if (looper != null && looper != Looper.getMainLooper()) {
				looper.quit();
			}
		}
	}

	/**
	 * 取得文件大小，读出可续传的线程进度（没有或对不上时从头开始），备好目标文件。
	 */
	private void prepare(int taskId) throws IOException {
		fileSize = RangeThread.requestFileSize(downloadUrl);
		block = (fileSize + threadNum - 1) / threadNum;
		Map<Integer, Float> saved = fileService.getData(downloadUrl, taskId);
		// Lengths are reused only when there is one saved length per thread and the file already
		// has the full size. Otherwise they restart at zero, because the block split would not
		// line up.
		if (saved.size() == threadNum && saveFile.exists()
				&& saveFile.length() == fileSize) {
			data.putAll(saved);
		} else {
			fileService.delete(downloadUrl);
			for (int i = 1; i <= threadNum; i++) {
				data.put(i, 0f);
			}
			fileService.save1(downloadUrl, data, taskId);
		}
		fileService.updateTaskThreadStatus_Running(taskId);
		RandomAccessFile randOut = new RandomAccessFile(saveFile, "rw");
		try {
			// Setting the full length up front lets each thread write at its own offset in any
			// order.
			if (randOut.length() != fileSize) {
				randOut.setLength(fileSize);
			}
		} finally {
			randOut.close();
		}
	}

	/**
	 * 启动各下载线程，等它们结束，其间定时保存进度；返回第一个线程错误，没有则为空。
	 */
	private Exception runThreads(final int taskId) throws InterruptedException {
		RangeThread[] threads = new RangeThread[threadNum];
		for (int i = 0; i < threadNum; i++) {
			final int threadId = i + 1;
			// These are bytes of this block already written; the float is cut to a whole number.
			long done = (long) data.get(threadId).floatValue();
			final long start = block * i;
			long end = Math.min(block * (i + 1), fileSize) - 1;
			// Capped at the block length. For example, the last block 668-999 adds at most 332
			// bytes.
			downloadSize.addAndGet(Math.min(done, end - start + 1));
			// 下载 [start, end] 这一段中从 start + done 开始的部分
			threads[i] = new RangeThread("FileDownloader-" + threadId, downloadUrl, saveFile,
					start + done, end) {
				@Override
				protected boolean running() {
					return "running".equals(status);
				}

				@Override
				protected void written(int len, long pos) {
					downloadSize.addAndGet(len);
					// Stores this block's length measured from start, rounded down by savedLength.
					data.put(threadId, savedLength(pos - start));
				}
			};
			threads[i].start();
		}
		return RangeThread.joinAll(threads, REPORT_INTERVAL, new RangeThread.Report() {
			@Override
			public void report(boolean finished) {
				// Thread lengths are saved on every report, even after a stop, so the next run
				// resumes from them.
				fileService.update(data, taskId);
				if (!finished && "running".equals(status)) {
					long size = downloadSize.get();
					// 100 只在完成时由 updateTaskStatus_Finish 写入
					int progress = (int) Math.min(99, size * 100 / fileSize);
					taskInfo.setProgress(progress);
					datautils.updateTaskStatus_Running(taskId, progress, size, fileSize);
				}
			}
		});
	}

	private void setQueueStatus(int taskId, String newStatus) {
		// Every queue entry with this task id is updated, not only the first.
		for (int i = 0; i < MydownloadService.mDownloadQueue.size(); i++) {
			if (MydownloadService.mDownloadQueue.get(i).getTaskId() == taskId) {
				MydownloadService.mDownloadQueue.get(i).setStatus(newStatus);
			}
		}
	}

	/** 保存的长度不大于实际长度（float 放不下的长度向下取），续传时最多重下几个字节 */
	private static Float savedLength(long length) {
		float f = (float) length;
		// 16777217 becomes float 16777216, which is not above it, so it is kept. 16777219 rounds
		// up to 16777220, so nextDown steps back to 16777218.
		if ((long) f > length) {
			f = Math.nextDown(f);
		}
		return f;
	}
}
