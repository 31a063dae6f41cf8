// Plain stand-in for the Baidu Frontia SDK's Application base class (an outside service that is not
// served): it only lets the app's Application start.
package com.baidu.frontia;

import android.app.Application;
import android.content.Context;

public class FrontiaApplication extends Application {

	public static void initFrontiaApplication(Context context) {
	}
}
