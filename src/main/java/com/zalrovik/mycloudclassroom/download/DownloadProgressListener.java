/*
 * Callback contract for reporting a download's size as an int.
 */
package com.zalrovik.mycloudclassroom.download;

public interface DownloadProgressListener {
	public void onDownloadSize(int size);
}
