// Plain stand-in for ShareSDK's WeChat platform (a sign-in and share service that is not served).
package cn.sharesdk.wechat.friends;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class Wechat extends Platform {

	public static final String NAME = "Wechat";

	public Wechat(Context context) {
		super(context, NAME);
	}
}
