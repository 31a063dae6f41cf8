/*
 * Each thread opens its own connection, checks the status, then copies the response body into the
 * file over [start, end]. Every read is capped so no byte lands past end. Subclasses supply
 * written(), called after each chunk with the new position, and may override running() to stop
 * early without an error. Any exception in run is caught and kept in error, which joinAll reads
 * after the threads have ended. openConnection gives both the size request and run the same setup:
 * 10 s timeouts and an uncompressed body.
 */
package com.zalrovik.mycloudclassroom.download;

import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 多线程下载（Downloader、FileDownloader）的一条线程：用 Range 请求把下载地址的 [start, end] 这一段
 * 写到文件的同一位置；服务器忽略 Range、整个文件发来时跳过 start 之前的部分。失败的原因留在 getError()。
 */
public abstract class RangeThread extends Thread {
	private static final String TAG = "RangeThread";
	private static final int TIMEOUT = 10000;
	private static final int BUFFER_SIZE = 8192;

	private final String downloadUrl;
	private final File saveFile;
	private final long start;
	private final long end;
	/**
	 * volatile, so the value set by the worker thread is visible to threads calling getError.
	 */
	private volatile Exception error;

	protected RangeThread(String name, String downloadUrl, File saveFile, long start, long end) {
		super(name);
		this.downloadUrl = downloadUrl;
		this.saveFile = saveFile;
		this.start = start;
		this.end = end;
	}

	/** 每次读之前问一次：false 时线程就此停下，不算出错 */
	protected boolean running() {
		return true;
	}

	/** 每写一块之后：多了 len 个字节，pos 是下一个位置 */
	protected abstract void written(int len, long pos);

	/** 本线程失败的原因，没有则为空 */
	public Exception getError() {
		return error;
	}

	/** 每等一轮报一次；finished 时所有线程都已结束 */
	public interface Report {
		void report(boolean finished);
	}

	/**
	 * 等这些（已启动的）线程全部结束，大约每隔 interval 毫秒报一次；返回第一个线程错误，没有则为空。
	 */
	public static Exception joinAll(RangeThread[] threads, long interval, Report report)
			throws InterruptedException {
		boolean finished = false;
		while (!finished) {
			finished = true;
			for (RangeThread thread : threads) {
				// The interval is split among the threads so one round lasts about interval ms:
				// 200 ms over 4 threads waits up to 51 ms on each. A thread that has already ended
				// returns at once.
				thread.join(interval / threads.length + 1);
				// One thread still alive forces another round.
				if (thread.isAlive()) {
					finished = false;
				}
			}
			// The round that finds no thread alive reports true; earlier rounds report false.
			report.report(finished);
		}
		// Checked in array order, so with several failures the lowest-index thread's error is
		// returned.
		for (RangeThread thread : threads) {
			if (thread.error != null) {
				return thread.error;
			}
		}
		return null;
	}

	public static HttpURLConnection openConnection(String downloadUrl) throws IOException {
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
	public static long requestFileSize(String downloadUrl) throws IOException {
		HttpURLConnection conn = openConnection(downloadUrl);
		try {
			// Asking for bytes 0-0 keeps the body to one byte when the server honours Range.
			conn.setRequestProperty("Range", "bytes=0-0");
			int code = conn.getResponseCode();
			long size = -1;
			if (code == HttpURLConnection.HTTP_PARTIAL) {
				String range = conn.getHeaderField("Content-Range");
				if (range != null && range.indexOf('/') >= 0) {
					// Content-Range reads like "bytes 0-0/1048576"; the part after '/' is the full
					// size.
					size = Long.parseLong(range.substring(range.indexOf('/') + 1).trim());
				}
			} else if (code == HttpURLConnection.HTTP_OK) {
				String length = conn.getHeaderField("Content-Length");
				if (length != null) {
					// A 200 means Range was ignored, so Content-Length is the length of the whole
					// file.
					size = Long.parseLong(length.trim());
				}
			} else {
				throw new IOException("HTTP " + code + " for " + downloadUrl);
			}
			// A missing header leaves size at -1 and an empty file gives 0; both count as errors.
			if (size <= 0) {
				throw new IOException("unknown file size: " + downloadUrl);
			}
			return size;
		} finally {
			conn.disconnect();
		}
	}

	@Override
	public void run() {
		// An empty range, as made for trailing blocks of small files: the thread ends with no
		// error and no connection.
		if (start > end) {
			return;
		}
		HttpURLConnection conn = null;
		InputStream in = null;
		RandomAccessFile randOut = null;
		try {
			conn = openConnection(downloadUrl);
			conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
			int code = conn.getResponseCode();
			// Any other status, 416 included, fails the thread.
			if (code != HttpURLConnection.HTTP_PARTIAL && code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " for " + downloadUrl);
			}
			in = conn.getInputStream();
			if (code == HttpURLConnection.HTTP_OK) {
				// 服务器忽略了 Range，跳过前面的部分
				long skip = start;
				// skip may return fewer bytes than asked, so it loops until the offset is reached;
				// a return of 0 or less is treated as end of stream.
				while (skip > 0) {
					long n = in.skip(skip);
					if (n <= 0) {
						throw new IOException("stream ended before offset " + start);
					}
					skip -= n;
				}
			}
			// Each thread opens its own file handle, so no file pointer is shared between threads.
			randOut = new RandomAccessFile(saveFile, "rw");
			randOut.seek(start);
			byte[] buffer = new byte[BUFFER_SIZE];
			long pos = start;
			int len;
			while (pos <= end && running()
					&& (len = in.read(buffer, 0, (int) Math.min(buffer.length, end - pos + 1))) != -1) {
				randOut.write(buffer, 0, len);
				pos += len;
				written(len, pos);
			}
			// Leaving the loop while running() is still true means the stream ended short;
			// stopping through running() is not an error.
			if (pos <= end && running()) {
				throw new IOException("connection closed at " + pos + " of " + downloadUrl);
			}
		} catch (Exception e) {
			Log.w(TAG, getName() + " failed: " + e);
			error = e;
		} finally {
			// A close failure is only printed and never replaces an earlier error.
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
			// Reached even if closing a stream threw, since the inner try catches that.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
