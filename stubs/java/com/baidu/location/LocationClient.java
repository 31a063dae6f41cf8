// Plain stand-in for the Baidu location SDK's client (a device service that is not served).
// start() reports the position set for it through the registered listeners on the main thread:
// system properties location.lat, location.lng, location.province, location.city and
// location.district (default: a point in Guangzhou). With a scan span of 1000 ms or more the fix
// is reported again every span until stop().
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable report = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = currentLocation();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
			if (started && option.getScanSpan() >= 1000) {
				handler.postDelayed(this, option.getScanSpan());
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (started) {
			return;
		}
		started = true;
		handler.post(report);
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	static BDLocation currentLocation() {
		double lat = Double.parseDouble(System.getProperty("location.lat", "23.1291"));
		double lng = Double.parseDouble(System.getProperty("location.lng", "113.2644"));
		String province = System.getProperty("location.province", "广东省");
		String city = System.getProperty("location.city", "广州市");
		String district = System.getProperty("location.district", "天河区");
		return new BDLocation(lat, lng, province, city, district, BDLocation.TypeNetWorkLocation);
	}
}
