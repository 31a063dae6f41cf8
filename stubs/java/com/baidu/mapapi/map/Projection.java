// Plain stand-in for the Baidu map SDK's projection (a renderer that is not served): converts
// between map positions and view pixels with the Web Mercator projection, 256 pixels for the
// whole world at zoom 0, the map's centre at the middle of the view.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {

	private final MapStatus status;
	private final int width;
	private final int height;

	Projection(MapStatus status, int width, int height) {
		this.status = status;
		this.width = width;
		this.height = height;
	}

	public Point toScreenLocation(LatLng latLng) {
		double size = worldSize();
		double x = (lngToX(latLng.longitude) - lngToX(status.target.longitude)) * size + width / 2.0;
		double y = (latToY(latLng.latitude) - latToY(status.target.latitude)) * size + height / 2.0;
		return new Point((int) Math.round(x), (int) Math.round(y));
	}

	public LatLng fromScreenLocation(Point point) {
		double size = worldSize();
		double x = lngToX(status.target.longitude) + (point.x - width / 2.0) / size;
		double y = latToY(status.target.latitude) + (point.y - height / 2.0) / size;
		double lng = x * 360.0 - 180.0;
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
		return new LatLng(lat, lng);
	}

	private double worldSize() {
		return 256.0 * Math.pow(2, status.zoom);
	}

	private static double lngToX(double lng) {
		return (lng + 180.0) / 360.0;
	}

	private static double latToY(double lat) {
		double sin = Math.sin(Math.toRadians(lat));
		return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
	}
}
