// Plain stand-in for the Baidu map SDK's camera change factory (a renderer that is not served).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdateFactory {

	public static MapStatusUpdate newLatLngZoom(LatLng latLng, float zoom) {
		return new MapStatusUpdate(latLng, zoom);
	}
}
