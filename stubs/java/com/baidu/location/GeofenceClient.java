// Plain stand-in for the Baidu location SDK's geofence client (a device service that is not served).
package com.baidu.location;

import android.content.Context;

public class GeofenceClient {

	public GeofenceClient(Context context) {
	}
}
