// Plain stand-in for the Baidu map SDK's marker image (a renderer that is not served): it names the
// drawable resource; nothing is decoded or drawn.
package com.baidu.mapapi.map;

public class BitmapDescriptor {

	private final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}

	public int getResourceId() {
		return resourceId;
	}

	public void recycle() {
		// nothing was decoded, so there is nothing to free
	}
}
