package com.zalrovik.mycloudclassroom.download;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 多线程下载一个文件到 saveDir/<下载地址最后一段>。构造时向服务器要文件大小（须在后台线程里构造），
 * download 阻塞到下载结束，其间把已下载的字节数报给监听器。
 */
public class Downloader {
	private static final String TAG = "Downloader";
	private static final int TIMEOUT = 10000;
	private static final int BUFFER_SIZE = 8192;
	// 下载中每隔这么久报一次进度
	private static final long REPORT_INTERVAL = 200;

	private final String downloadUrl;
	private final File saveFile;
	private final int threadNum;
	private int fileSize = 0;
	// 构造时取文件大小的错误，download 时抛出
	private IOException sizeError;
	private final AtomicInteger downloadSize = new AtomicInteger();

	public Downloader(Context context, String downloadUrl, File saveDir, int threadNum) {
		this.downloadUrl = downloadUrl;
		this.threadNum = threadNum > 0 ? threadNum : 1;
		if (!saveDir.exists()) {
			saveDir.mkdirs();
		}
		this.saveFile = new File(saveDir, downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1));
		try {
			fileSize = requestFileSize();
		} catch (IOException e) {
			Log.w(TAG, "file size of " + downloadUrl + ": " + e);
			sizeError = e;
		}
	}

	/** 文件大小（字节），取不到时为 0 */
	public int getFileSize() {
		return fileSize;
	}

	/**
	 * 下载整个文件；任何一段失败时抛出异常。
	 */
	public void download(DownloadProgressListener listener) throws Exception {
		if (sizeError != null) {
			throw sizeError;
		}
		RandomAccessFile randOut = new RandomAccessFile(saveFile, "rw");
		try {
			randOut.setLength(fileSize);
		} finally {
			randOut.close();
		}
		int block = (fileSize + threadNum - 1) / threadNum;
		DownloadThread[] threads = new DownloadThread[threadNum];
		for (int i = 0; i < threadNum; i++) {
			threads[i] = new DownloadThread(block * i, Math.min(block * (i + 1), fileSize) - 1);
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
			if (listener != null) {
				listener.onDownloadSize(downloadSize.get());
			}
		}
		for (DownloadThread thread : threads) {
			if (thread.error != null) {
				throw thread.error;
			}
		}
	}

	private HttpURLConnection openConnection() throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(downloadUrl).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setRequestProperty("Accept-Encoding", "identity");
		return conn;
	}

	private int requestFileSize() throws IOException {
		HttpURLConnection conn = openConnection();
		try {
			conn.setRequestProperty("Range", "bytes=0-0");
			int code = conn.getResponseCode();
			String size = null;
			if (code == HttpURLConnection.HTTP_PARTIAL) {
				String range = conn.getHeaderField("Content-Range");
				if (range != null && range.indexOf('/') >= 0) {
					size = range.substring(range.indexOf('/') + 1);
				}
			} else if (code == HttpURLConnection.HTTP_OK) {
				size = conn.getHeaderField("Content-Length");
			} else {
				throw new IOException("HTTP " + code + " for " + downloadUrl);
			}
			if (size == null || Integer.parseInt(size.trim()) <= 0) {
				throw new IOException("unknown file size: " + downloadUrl);
			}
			return Integer.parseInt(size.trim());
		} finally {
			conn.disconnect();
		}
	}

	/** 下载 [start, end] 这一段 */
	private class DownloadThread extends Thread {
		private final int start;
		private final int end;
		private volatile Exception error;

		DownloadThread(int start, int end) {
			super("Downloader");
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
				int pos = start;
				int len;
				while (pos <= end
						&& (len = in.read(buffer, 0, Math.min(buffer.length, end - pos + 1))) != -1) {
					randOut.write(buffer, 0, len);
					pos += len;
					downloadSize.addAndGet(len);
				}
				if (pos <= end) {
					throw new IOException("connection closed at " + pos + " of " + downloadUrl);
				}
			} catch (Exception e) {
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
