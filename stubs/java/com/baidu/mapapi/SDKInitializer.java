// Plain stand-in for the Baidu map SDK's initialiser (a renderer that is not served): nothing to set up.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
