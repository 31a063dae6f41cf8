// Plain stand-in for the Baidu map SDK's marker (a renderer that is not served): a point the map
// keeps, with its icon and extra data; BaiduMap.performMarkerClick answers a tap on it.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public class Marker {

	private final LatLng position;
	private final BitmapDescriptor icon;
	private final Bundle extraInfo;

	Marker(LatLng position, BitmapDescriptor icon, Bundle extraInfo) {
		this.position = position;
		this.icon = icon;
		this.extraInfo = extraInfo;
	}

	public LatLng getPosition() {
		return position;
	}

	public BitmapDescriptor getIcon() {
		return icon;
	}

	public Bundle getExtraInfo() {
		return extraInfo;
	}
}
