// Plain stand-in for the Baidu map SDK's view options (a renderer that is not served): the
// settings are kept; nothing is drawn either way.
package com.baidu.mapapi.map;

public class BaiduMapOptions {

	boolean scaleControlEnabled = true;
	boolean zoomControlsEnabled = true;

	public BaiduMapOptions scaleControlEnabled(boolean enabled) {
		scaleControlEnabled = enabled;
		return this;
	}

	public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
		zoomControlsEnabled = enabled;
		return this;
	}
}
