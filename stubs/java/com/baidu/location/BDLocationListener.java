// Plain stand-in for the Baidu location SDK's listener (a device service that is not served).
package com.baidu.location;

public interface BDLocationListener {

	void onReceiveLocation(BDLocation location);
}
