// Small replacement for afinal (net.tsz.afinal, not served by any reachable repository): shows images fetched by URL.
package net.tsz.afinal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * One instance per process. display() shows the loading image, then fetches the image on a
 * background thread (memory cache, then disk cache, then the network) and puts it into the
 * ImageView on the main thread, unless the view has been given another URL meanwhile.
 */
public class FinalBitmap {
	private static final int TIMEOUT = 10000;
	private static FinalBitmap instance;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final ExecutorService executor = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "FinalBitmap");
			t.setDaemon(true);
			return t;
		}
	});
	private final LruCache<String, Bitmap> memoryCache;
	// The URL each view is waiting for.
	private final Map<ImageView, String> pending = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());
	private File diskCacheDir;
	private int loadingImage;
	private int loadfailImage;

	private FinalBitmap(Context context) {
		diskCacheDir = new File(context.getCacheDir(), "afinal");
		int cacheSize = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
		memoryCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	public static synchronized FinalBitmap create(Context context) {
		if (instance == null) {
			instance = new FinalBitmap(context.getApplicationContext());
		}
		return instance;
	}

	public FinalBitmap configDiskCachePath(String path) {
		diskCacheDir = new File(path);
		return this;
	}

	public FinalBitmap configLoadingImage(int resId) {
		loadingImage = resId;
		return this;
	}

	public FinalBitmap configLoadfailImage(int resId) {
		loadfailImage = resId;
		return this;
	}

	public void display(final ImageView imageView, final String uri) {
		if (imageView == null) {
			return;
		}
		if (uri == null || uri.length() == 0) {
			pending.remove(imageView);
			showFailed(imageView);
			return;
		}
		Bitmap cached = memoryCache.get(uri);
		pending.put(imageView, uri);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		if (loadingImage != 0) {
			imageView.setImageResource(loadingImage);
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(uri);
				if (bitmap != null) {
					memoryCache.put(uri, bitmap);
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!uri.equals(pending.get(imageView))) {
							return;
						}
						pending.remove(imageView);
						if (bitmap != null) {
							imageView.setImageBitmap(bitmap);
						} else {
							showFailed(imageView);
						}
					}
				});
			}
		});
	}

	private void showFailed(ImageView imageView) {
		if (loadfailImage != 0) {
			imageView.setImageResource(loadfailImage);
		}
	}

	/** Disk cache first, else the network (the bytes are then kept on disk). Null on failure. */
	private Bitmap load(String uri) {
		File dir = diskCacheDir;
		File cacheFile = new File(dir, keyOf(uri));
		try {
			byte[] bytes;
			if (cacheFile.exists()) {
				bytes = readAll(new FileInputStream(cacheFile));
			} else {
				bytes = fetch(uri);
				// Files written here are never evicted, so this disk cache grows without limit
				// until clearDiskCache deletes them. afinal bounds its disk cache to a configured
				// size.
				if (dir.isDirectory() || dir.mkdirs()) {
					FileOutputStream out = new FileOutputStream(cacheFile);
					try {
						out.write(bytes);
					} finally {
						out.close();
					}
				}
			}
			// The image is decoded at full size. afinal scales it down to its configured maximum
			// width and height before caching and display.
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		} catch (IOException e) {
			return null;
		}
	}

	private static byte[] fetch(String uri) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + uri);
			}
			return readAll(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	private static String keyOf(String uri) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(uri.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			return String.valueOf(uri.hashCode());
		}
	}

	public void clearCache() {
		clearMemoryCache();
		clearDiskCache();
	}

	public void clearMemoryCache() {
		memoryCache.evictAll();
	}

	public void clearDiskCache() {
		File[] files = diskCacheDir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
