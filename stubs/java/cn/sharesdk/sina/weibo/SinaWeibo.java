// Plain stand-in for ShareSDK's Sina Weibo platform (a sign-in and share service that is not served).
package cn.sharesdk.sina.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

	public static final String NAME = "SinaWeibo";

	public SinaWeibo(Context context) {
		super(context, NAME);
	}
}
