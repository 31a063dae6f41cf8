// Plain stand-in for the Baidu map SDK's overlay description (a renderer that is not served):
// BaiduMap.addOverlay turns one into the overlay it keeps.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

	abstract Marker newOverlay();
}
