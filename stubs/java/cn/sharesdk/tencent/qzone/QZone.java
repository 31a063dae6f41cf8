// Plain stand-in for ShareSDK's Qzone platform (a sign-in and share service that is not served).
package cn.sharesdk.tencent.qzone;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class QZone extends Platform {

	public static final String NAME = "QZone";

	public QZone(Context context) {
		super(context, NAME);
	}
}
