// Small replacement for afinal (net.tsz.afinal, not served by any reachable repository): one running request.
package net.tsz.afinal.http;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.protocol.HttpContext;

/**
 * Runs a download with the given client on a background thread and reports to the callback on the
 * main thread. stop() ends it; the part already written stays, so a later resumed download goes
 * on from there.
 */
public class HttpHandler<T> {
	private static final int BUFFER_SIZE = 8192;
	// Progress is reported at most this often, and once at the end.
	private static final long LOADING_INTERVAL = 200;

	private final AbstractHttpClient client;
	private final HttpContext context;
	private final AjaxCallBack<T> callback;
	private final String charset;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private volatile boolean stopped = false;
	private volatile HttpGet request;

	public HttpHandler(AbstractHttpClient client, HttpContext context,
			AjaxCallBack<T> callback, String charset) {
		this.client = client;
		this.context = context;
		this.callback = callback;
		this.charset = charset;
	}

	/**
	 * Starts fetching url into the file target. With resume, an existing file is continued with a
	 * Range request; a server that answers the whole file makes it start again.
	 */
	public HttpHandler<T> download(final String url, final String target, final boolean resume) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					File file = fetch(url, target, resume);
					if (file != null) {
						deliverSuccess(file);
					}
				} catch (final Exception e) {
					if (!stopped) {
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								callback.onFailure(e, e.getMessage());
							}
						});
					}
				}
			}
		}, "HttpHandler").start();
		return this;
	}

	@SuppressWarnings("unchecked")
	private void deliverSuccess(final File file) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				((AjaxCallBack<Object>) callback).onSuccess(file);
			}
		});
	}

	/** Returns the finished file, or null when stopped. */
	private File fetch(String url, String target, boolean resume) throws IOException {
		File file = new File(target);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		long have = resume && file.exists() ? file.length() : 0;
		request = new HttpGet(url);
		if (have > 0) {
			request.addHeader("Range", "bytes=" + have + "-");
		}
		if (stopped) {
			return null;
		}
		HttpResponse response = client.execute(request, context);
		int code = response.getStatusLine().getStatusCode();
		HttpEntity entity = response.getEntity();
		if (code == 416 && have > 0) {
			// Nothing left to fetch: the file is already complete.
			if (entity != null) {
				entity.consumeContent();
			}
			loading(have, have);
			return file;
		}
		if (code != 200 && code != 206) {
			if (entity != null) {
				entity.consumeContent();
			}
			throw new IOException(response.getStatusLine().toString() + " for " + url);
		}
		if (code == 200) {
			have = 0;
		}
		long length = entity.getContentLength();
		long count = length < 0 ? -1 : have + length;
		long current = have;
		InputStream in = entity.getContent();
		FileOutputStream out = new FileOutputStream(file, have > 0);
		try {
			byte[] buffer = new byte[BUFFER_SIZE];
			long last = 0;
			int len;
			while (!stopped && (len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				current += len;
				long now = SystemClock.uptimeMillis();
				if (now - last >= LOADING_INTERVAL) {
					last = now;
					loading(count, current);
				}
			}
		} finally {
			out.close();
			if (stopped) {
				request.abort();
			} else {
				in.close();
			}
		}
		if (stopped) {
			return null;
		}
		loading(count < 0 ? current : count, current);
		return file;
	}

	private void loading(final long count, final long current) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onLoading(count, current);
			}
		});
	}

	/** Ends the request; no success or failure is reported after this. */
	public void stop() {
		stopped = true;
		HttpGet running = request;
		if (running != null) {
			running.abort();
		}
	}

	public boolean isStop() {
		return stopped;
	}
}
