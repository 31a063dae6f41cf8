// Plain stand-in for ShareSDK's WhatsApp platform (a sign-in and share service that is not served).
package cn.sharesdk.whatsapp;

import android.content.Context;

import cn.sharesdk.framework.Platform;

public class WhatsApp extends Platform {

	public static final String NAME = "WhatsApp";

	public WhatsApp(Context context) {
		super(context, NAME);
	}
}
