// Plain stand-in for ShareSDK's Tencent Weibo platform (a sign-in and share service that is not served).
package cn.sharesdk.tencent.weibo;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class TencentWeibo extends Platform {

	public static final String NAME = "TencentWeibo";

	public TencentWeibo(Context context) {
		super(context, NAME);
	}
}
