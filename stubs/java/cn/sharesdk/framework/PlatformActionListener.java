// Plain stand-in for ShareSDK's action listener (the sign-in and share service is not served): the
// stand-in's platforms report every authorisation and share through it.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {

	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
