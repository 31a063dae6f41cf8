/*
 * A callback that receives a download size reported as an int.
 */
package com.zalrovik.mycourse;

public interface DownloadProgressListener {
	public void onDownloadSize(int size);
}
