package com.zalrovik.mycourse;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 多线程断点下载一个任务的文件到 dir/<下载地址最后一段>（明文保存，播放时本地代理不解密）。
 * 每条线程已下载的长度存在 FileService（table1）里，下次从那里接着下载；
 * 进度和完成写进 DownloadList，停下后按 mode 调用下载服务的队列方法。
 */
public class FileDownloader {
	private static final String TAG = "FileDownloader";

	/** 正在运行的下载只要它是 running 就继续；界面改成别的值，下载就停下 */
	public static String status = "running";
	/**
	 * 停下以后做什么：running 暂停本任务（startQueueRunningDownload），waiting / starting 改为下载
	 * downloadId（startQueueWaitingDownload / startQueueStartingDownload），delete 删除本任务
	 */
	public static String mode = "";
	/** mode 为 waiting 或 starting 时接着下载的任务 */
	public static int downloadId;

	private static final int BUFFER_SIZE = 8192;
	private static final int TIMEOUT = 10000;
	// 下载中每隔这么久保存一次进度
	private static final long REPORT_INTERVAL = 500;

	private String downloadUrl;
	private File saveFile;
	private int threadNum;
	private TaskInfo taskInfo;
	private MydownloadService service;
	private FileService fileService;
	private DownloadType_dataUtils datautils;
	private long fileSize;
	private long block;
	// 线程号（从1开始） -> 该线程已下载的长度
	private final Map<Integer, Float> data = new ConcurrentHashMap<Integer, Float>();
	private final AtomicLong downloadSize = new AtomicLong();

	public FileDownloader(Context context, String downloadUrl, File fileSaveDir,
			int threadNum, TaskInfo taskInfo, MydownloadService service) {
		this.downloadUrl = downloadUrl;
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
				throw error != null ? error : new IOException("download incomplete: " + downloadUrl);
			}
		} finally {
			// 工作线程调用 Looper.loop() 等在这里，下载结束后让它退出
			Looper looper = Looper.myLooper();
			if (looper != null && looper != Looper.getMainLooper()) {
				looper.quit();
			}
		}
	}

	/**
	 * 取得文件大小，读出可续传的线程进度（没有或对不上时从头开始），备好目标文件。
	 */
	private void prepare(int taskId) throws IOException {
		fileSize = requestFileSize();
		block = (fileSize + threadNum - 1) / threadNum;
		Map<Integer, Float> saved = fileService.getData(downloadUrl, taskId);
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
	private Exception runThreads(int taskId) throws InterruptedException {
		DownloadThread[] threads = new DownloadThread[threadNum];
		for (int i = 0; i < threadNum; i++) {
			int threadId = i + 1;
			long done = (long) data.get(threadId).floatValue();
			long start = block * i;
			long end = Math.min(block * (i + 1), fileSize) - 1;
			downloadSize.addAndGet(Math.min(done, end - start + 1));
			threads[i] = new DownloadThread(threadId, start, start + done, end);
			threads[i].start();
		}
		boolean finished = false;
		while (!finished) {
			finished = true;
			for (DownloadThread thread : threads) {
				thread.join(REPORT_INTERVAL / threadNum + 1);
				if (thread.isAlive()) {
					finished = false;
				}
			}
			fileService.update(data, taskId);
			if (!finished && "running".equals(status)) {
				long size = downloadSize.get();
				// 100 只在完成时由 updateTaskStatus_Finish 写入
				int progress = (int) Math.min(99, size * 100 / fileSize);
				taskInfo.setProgress(progress);
				datautils.updateTaskStatus_Running(taskId, progress, size, fileSize);
			}
		}
		for (DownloadThread thread : threads) {
			if (thread.error != null) {
				return thread.error;
			}
		}
		return null;
	}

	private void setQueueStatus(int taskId, String newStatus) {
		for (int i = 0; i < MydownloadService.mDownloadQueue.size(); i++) {
			if (MydownloadService.mDownloadQueue.get(i).getTaskId() == taskId) {
				MydownloadService.mDownloadQueue.get(i).setStatus(newStatus);
			}
		}
	}

	private HttpURLConnection openConnection() throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setRequestMethod("GET");
		// 长度按原始字节计算
		conn.setRequestProperty("Accept-Encoding", "identity");
		return conn;
	}

	/**
	 * 请求第一个字节，从 Content-Range（服务器不支持分段时从 Content-Length）读出文件大小。
	 */
	private long requestFileSize() throws IOException {
		HttpURLConnection conn = openConnection();
		try {
			conn.setRequestProperty("Range", "bytes=0-0");
			int code = conn.getResponseCode();
			long size = -1;
			if (code == HttpURLConnection.HTTP_PARTIAL) {
				String range = conn.getHeaderField("Content-Range");
				if (range != null && range.indexOf('/') >= 0) {
					size = Long.parseLong(range.substring(range.indexOf('/') + 1).trim());
				}
			} else if (code == HttpURLConnection.HTTP_OK) {
				String length = conn.getHeaderField("Content-Length");
				if (length != null) {
					size = Long.parseLong(length.trim());
				}
			} else {
				throw new IOException("HTTP " + code + " for " + downloadUrl);
			}
			if (size <= 0) {
				throw new IOException("unknown file size: " + downloadUrl);
			}
			return size;
		} finally {
			conn.disconnect();
		}
	}

	/** 保存的长度不大于实际长度（float 放不下的长度向下取），续传时最多重下几个字节 */
	private static Float savedLength(long length) {
		float f = (float) length;
		if ((long) f > length) {
			f = Math.nextDown(f);
		}
		return f;
	}

	/**
	 * 下载 [blockStart, end] 这一段中从 start 开始的部分。
	 */
	private class DownloadThread extends Thread {
		private final int threadId;
		private final long blockStart;
		private final long start;
		private final long end;
		private volatile Exception error;

		DownloadThread(int threadId, long blockStart, long start, long end) {
			super("FileDownloader-" + threadId);
			this.threadId = threadId;
			this.blockStart = blockStart;
			this.start = start;
			this.end = end;
		}

		@Override
		public void run() {
			if (start > end) {
				return;
			}
			HttpURLConnection conn = null;
			InputStream in = null;
			RandomAccessFile randOut = null;
			try {
				conn = openConnection();
				conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
				int code = conn.getResponseCode();
				if (code != HttpURLConnection.HTTP_PARTIAL && code != HttpURLConnection.HTTP_OK) {
					throw new IOException("HTTP " + code + " for " + downloadUrl);
				}
				in = conn.getInputStream();
				if (code == HttpURLConnection.HTTP_OK) {
					// 服务器忽略了 Range，跳过前面的部分
					long skip = start;
					while (skip > 0) {
						long n = in.skip(skip);
						if (n <= 0) {
							throw new IOException("stream ended before offset " + start);
						}
						skip -= n;
					}
				}
				randOut = new RandomAccessFile(saveFile, "rw");
				randOut.seek(start);
				byte[] buffer = new byte[BUFFER_SIZE];
				long pos = start;
				int len;
				while (pos <= end && "running".equals(status)
						&& (len = in.read(buffer, 0, (int) Math.min(buffer.length, end - pos + 1))) != -1) {
					randOut.write(buffer, 0, len);
					pos += len;
					downloadSize.addAndGet(len);
					data.put(threadId, savedLength(pos - blockStart));
				}
				if (pos <= end && "running".equals(status)) {
					throw new IOException("connection closed at " + pos + " of " + downloadUrl);
				}
			} catch (Exception e) {
				Log.w(TAG, "thread " + threadId + " failed: " + e);
				error = e;
			} finally {
				try {
					if (randOut != null) {
						randOut.close();
					}
					if (in != null) {
						in.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}
}
