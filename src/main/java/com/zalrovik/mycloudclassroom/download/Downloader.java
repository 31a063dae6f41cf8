/*
 * Splits the file into threadNum contiguous blocks, each written by its own RangeThread into a
 * file sized in advance. Each thread adds the bytes it writes to a shared AtomicInteger. The
 * calling thread waits in RangeThread.joinAll and reports that total to the listener about every
 * 200 ms. An IOException while fetching the size is kept and thrown by download rather than by the
 * constructor.
 */
package com.zalrovik.mycloudclassroom.download;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 多线程下载一个文件到 saveDir/<下载地址最后一段>。构造时向服务器要文件大小（须在后台线程里构造），
 * download 阻塞到下载结束，其间把已下载的字节数报给监听器。
 */
public class Downloader {
	private static final String TAG = "Downloader";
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
		// A thread count of zero or less falls back to one thread.
		this.threadNum = threadNum > 0 ? threadNum : 1;
		if (!saveDir.exists()) {
			saveDir.mkdirs();
		}
		// The name is everything after the last '/', so ".../v/a.mp4" gives "a.mp4"; a query
		// string would stay in the name.
		this.saveFile = new File(saveDir, downloadUrl.substring(downloadUrl.lastIndexOf('/') + 1));
		try {
			long size = RangeThread.requestFileSize(downloadUrl);
			// A NumberFormatException is not caught below, so it leaves the constructor.
			if (size > Integer.MAX_VALUE) {
				// sizes here are ints (DownloadProgressListener's too): as Integer.parseInt fails
				throw new NumberFormatException("file size " + size + " of " + downloadUrl);
			}
			// The check above keeps this cast in int range.
			fileSize = (int) size;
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
	public void download(final DownloadProgressListener listener) throws Exception {
		if (sizeError != null) {
			throw sizeError;
		}
		RandomAccessFile randOut = new RandomAccessFile(saveFile, "rw");
		try {
			// Sizing the file first lets each thread seek to its block and write in any order.
			randOut.setLength(fileSize);
		} finally {
			randOut.close();
		}
		// Ceiling division, so the blocks cover the file: 1000 bytes over 3 threads gives blocks
		// of 334, with ranges 0-333, 334-667 and 668-999.
		int block = (fileSize + threadNum - 1) / threadNum;
		RangeThread[] threads = new RangeThread[threadNum];
		for (int i = 0; i < threadNum; i++) {
			threads[i] = new RangeThread("Downloader", downloadUrl, saveFile, block * i,
					Math.min(block * (i + 1), fileSize) - 1) {
				@Override
				protected void written(int len, long pos) {
					downloadSize.addAndGet(len);
				}
			};
			threads[i].start();
		}
		// Blocks until all threads end. The last report comes after they have all ended, so the
		// listener sees the final count.
		Exception error = RangeThread.joinAll(threads, REPORT_INTERVAL, new RangeThread.Report() {
			@Override
			public void report(boolean finished) {
				if (listener != null) {
					listener.onDownloadSize(downloadSize.get());
				}
			}
		});
		// Only the error of the lowest-index failing thread is thrown.
		if (error != null) {
			throw error;
		}
	}
}
