/*
 * Application subclass that sets up process-wide state before any activity runs: storage
 * directories, a random bindable local port, the image loader, the Frontia and Baidu location,
 * geofence and map SDKs. Static fields expose the data paths, the port and the application context
 * to other classes, such as the video player's embedded server. The location listener copies each
 * fix into instance fields and then broadcasts an action so screens can refresh.
 */
package com.zalrovik.mycloudclassroom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Vibrator;

import com.baidu.frontia.FrontiaApplication;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.GeofenceClient;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.cache.disc.impl.TotalSizeLimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.net.ServerSocket;
import java.util.LinkedList;
import java.util.List;

public class MyApplication extends FrontiaApplication {

	public static String mAppDataPath="";
	public static String mAppDataImagePath = "";
	public static int localport = 0;
	public static Context mContext;
	private static MyApplication application = null;
	private List<Activity> activityList = new LinkedList<Activity>();
	public LocationClient mLocationClient;
	public GeofenceClient mGeofenceClient;
	public MyLocationListener mMyLocationListener;
	public Vibrator mVibrator;
	public String mLocationResult = "";
	public String Province = "";
	public String city = "";
	public String District = "";
	
	public double latitude =0.0;
	public double lontitude = 0.0;

	/**
	 * Returns the instance stored by onCreate; if called before that runs, it constructs a new
	 * instance that onCreate has not initialised.
	 */
	public static MyApplication getInstance() {
		if (null == application) {
			application = new MyApplication();
		}
		return application;
	}
	
	@Override
	public void onCreate() {

		super.onCreate();
		// Stored first, so getInstance returns the system-created instance from here on.
		application = this;

		initDirs();
		// mContext must be set before any location fix arrives, because sendMyBroadcast uses it.
		mContext = getApplicationContext();
		// The port is chosen once per process; ProxyMP4Player later serves video on it.
		localport = MyApplication.getRandomPort();
		MyApplication.initImageLoader(getApplicationContext());

		FrontiaApplication.initFrontiaApplication(mContext);
		mLocationClient = new LocationClient(getApplicationContext());
		mMyLocationListener = new MyLocationListener();
		mLocationClient.registerLocationListener(mMyLocationListener);
		mGeofenceClient = new GeofenceClient(getApplicationContext());
		mVibrator = (Vibrator) getApplicationContext().getSystemService(
				Context.VIBRATOR_SERVICE);
		SDKInitializer.initialize(getApplicationContext());
	}
	
	public void initDirs() {
		if (hasStoragecard())
			createSDCardDirs();
		else
			createInternalDir();
	}

	boolean hasStoragecard() {
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	public void createInternalDir() {
		File filesdir = getFilesDir();
		String topdir = filesdir.getPath();
		createSubdirs(topdir);
	}

	public void createSDCardDirs() {
		File sdcardDir = Environment.getExternalStorageDirectory();
		String path = sdcardDir.getParent() + sdcardDir.getName();
		String topdir = sdcardDir.getPath();
		createSubdirs(topdir);
	}

	/**
	 * For example, topdir "/sdcard" gives mAppDataPath "/sdcard/cloudclassroom" and
	 * mAppDataImagePath "/sdcard/cloudclassroom/images"; both static fields are set even when the
	 * folders already exist.
	 */
	public void createSubdirs(String topdir) {
		mAppDataPath = topdir + File.separator + "cloudclassroom";
		File tempdir = new File(mAppDataPath);
		if (!tempdir.exists())
			tempdir.mkdirs();
		mAppDataImagePath = mAppDataPath + File.separator + "images";
		tempdir = new File(mAppDataImagePath);
		if (!tempdir.exists())
			tempdir.mkdirs();

	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * Finishes each activity registered through addActivity, in registration order.
	 */
	public void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
	}
	
	// A port counts as usable when a local server socket can bind to it.
	public static boolean isUsableLocalPort(int port) {
		if (!isValidPort(port)) {
			return false;
		}
		// A failed bind means the port is taken or not permitted.
		try {
			new ServerSocket(port).close();
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Accepts the full TCP port range, 0 through 65535.
	 */
	public static boolean isValidPort(int port) {
		return port >= 0 && port <= 65535;
	}

	public static int getRandomPort() {
		// Yields 0..65534. For example, 0.5 gives 32767. The method retries recursively until it
		// finds a port it can bind.
		int port = (int) (Math.random() * 65535);
		if (!isUsableLocalPort(port))
			return getRandomPort();
		else
			return port;

	}
	
	public static void initImageLoader(Context context) {
		File cacheDir;
		// Uses a folder on mounted external storage, otherwise the app's internal cache directory.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			cacheDir = new File(Environment.getExternalStorageDirectory(),
					"/cloudclassroom/download/img/");
		} else {
			cacheDir = context.getCacheDir();
		}

		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}

		// The disk cache is capped at 50 * 1024 * 1024 = 52,428,800 bytes and 100 files, with file
		// names hashed by MD5. Loader threads run at NORM_PRIORITY - 2 = 3, and LIFO order serves
		// the newest request first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPriority(Thread.NORM_PRIORITY - 2)
				.discCache(new TotalSizeLimitedDiscCache(cacheDir, 50 * 1024 * 1024))
				.discCacheSize(50 * 1024 * 1024)
				.discCacheFileCount(100)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.build();
		ImageLoader.getInstance().init(config);
	}


	/**
	 * An inner class, so each fix writes straight into the enclosing application's fields.
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			StringBuffer sb = new StringBuffer(256);
			latitude = location.getLatitude();
			lontitude = location.getLongitude();
			Province = location.getProvince();
			city = location.getCity();
			District = location.getDistrict();

			// Only GPS and network fixes contribute an address; any other type leaves the text
			// empty, which logMsg turns into the failure message.
			if (location.getLocType() == BDLocation.TypeGpsLocation) {
				sb.append(location.getAddrStr() == null ? "" : location.getAddrStr());

			} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
				sb.append(location.getAddrStr() == null ? "" : location.getAddrStr());
			}

			logMsg(sb.toString());

			// Sent after the fields are updated, so receivers read the new coordinates.
			sendMyBroadcast("android.intent.action.location");
		}

	}

	public void sendMyBroadcast(String action) {
		Intent intent = new Intent();
		intent.setAction(action);
		mContext.sendBroadcast(intent);
	}

	public void logMsg(String str) {
		try {
			// mLocationResult starts as "", so this branch runs only if the public field was set
			// to null.
			if (mLocationResult == null)
				mLocationResult = "定位失败！";
			else {
				// A non-empty address becomes the location text with its prefix; a null or empty
				// one gives the failure message.
				if (str != null && !str.equals("")) {
					mLocationResult ="位置：" + str;
				} else {
					mLocationResult ="定位失败！";
				}

			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
