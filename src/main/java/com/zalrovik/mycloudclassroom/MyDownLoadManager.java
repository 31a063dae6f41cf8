/*
 * Screen that downloads the file at an editable URL to external storage and shows progress. A
 * click starts a worker thread that builds a Downloader with three threads, sizes the progress bar
 * to the file, and reports each downloaded size to a Handler. The Handler updates the bar and
 * percentage on the UI thread and shows a toast on completion or error.
 */
package com.zalrovik.mycloudclassroom;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrovik.cloudclassroom.R;
import com.zalrovik.mycloudclassroom.download.DownloadProgressListener;
import com.zalrovik.mycloudclassroom.download.Downloader;

import java.io.File;

public class MyDownLoadManager extends Activity {

	private EditText downloadpathText;
	private TextView resultView;
	private ProgressBar progressBar;
	/**
	 * Static handle to the live screen, set in onCreate.
	 */
	public static MyDownLoadManager activity;
	private String downLoadUrl = "http://192.168.1.109:8080/data/NotificationUpdate.apk";
	public String SDcardUrl = Environment.getExternalStorageDirectory() + "/Download/";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_download_manager);
		// This static reference is cleared again when this activity is destroyed.
		activity = this;
		downloadpathText = (EditText) this.findViewById(R.id.path);
		downloadpathText.setText(downLoadUrl);
		progressBar = (ProgressBar) this.findViewById(R.id.downloadbar);
		resultView = (TextView) this.findViewById(R.id.resultView);
		Button button = (Button) this.findViewById(R.id.button);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String path = downloadpathText.getText().toString();
				 // Without mounted external storage nothing is downloaded; only a toast is shown.
				 if (Environment.getExternalStorageState().equals(
				 Environment.MEDIA_MOUNTED)) {
				 download(path, Environment.getExternalStorageDirectory(),
				 3);

				} else {
					Toast.makeText(MyDownLoadManager.this, R.string.sdcarderror, Toast.LENGTH_SHORT)
							.show();
				}

			}
		});
	}

	@Override
	protected void onDestroy() {
		// Cleared only when it still points at this instance, so a newer screen's reference
		// survives.
		if (activity == this) {
			activity = null;
		}
		super.onDestroy();
	}


	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Message 1 carries the downloaded size under "size"; for example, 250 of a max of
			// 1000 gives 0.25, shown as "25%".
			case 1:
				progressBar.setProgress(msg.getData().getInt("size"));
				float num = (float) progressBar.getProgress()
						/ (float) progressBar.getMax();
				int result = (int) (num * 100);
				resultView.setText(result + "%");
				// The success toast appears once progress equals the file size taken from
				// getFileSize.
				if (progressBar.getProgress() == progressBar.getMax()) {
					Toast.makeText(MyDownLoadManager.this, R.string.success, Toast.LENGTH_SHORT)
							.show();
				}
				break;
			// Message -1 comes from an exception during the download.
			case -1:
				Toast.makeText(MyDownLoadManager.this, R.string.error ,Toast.LENGTH_SHORT).show();
				break;
			}

		};
	};

	private void download(final String path, final File savedir,
			final int ThreadNum) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Downloader loader = new Downloader(MyDownLoadManager.this,  path, savedir,
						ThreadNum);
				// The bar's max is the file size, so each size reported later maps straight onto
				// the bar.
				progressBar.setMax(loader.getFileSize());
				try {
					loader.download(new DownloadProgressListener() {
						@Override
						public void onDownloadSize(int size) {
							Message msg = new Message();
							msg.what = 1;
							msg.getData().putInt("size", size);
							handler.sendMessage(msg);
						}
					});
				} catch (Exception e) {
					// Any exception thrown out of download is reported to the handler as message
					// -1.
					handler.obtainMessage(-1).sendToTarget();
				}
			}
		}).start();
	}

}
