// Plain stand-in for the Baidu map SDK's camera change (a renderer that is not served): a new
// centre and zoom level, either of which may keep the current one.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {

	private final LatLng target;
	private final Float zoom;

	MapStatusUpdate(LatLng target, Float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	MapStatus applyTo(MapStatus current) {
		return new MapStatus(target != null ? target : current.target,
				zoom != null ? zoom.floatValue() : current.zoom);
	}
}
