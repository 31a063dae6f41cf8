package com.zalrovik.baidu.push;

import android.content.Context;
import android.content.Intent;

import com.baidu.android.pushservice.PushMessageReceiver;

/**
 * Receives the push channel's results. A message is kept in pushcontent (JSON with "type" and
 * "orgCeinID", see BaiduPushData) and announced with the "android.intent.action.pushmsg" broadcast
 * that FragmentChangeActivity listens for.
 */
public class MyPushMessageReceiver extends PushMessageReceiver {

	public static String pushcontent;

	@Override
	public void onBind(Context context, int errorCode, String userId, String channelId) {
		// 绑定成功
		if (errorCode == 0) {
			BaiduUtils.setBind(context, true);
		}
	}

	@Override
	public void onUnbind(Context context, int errorCode) {
		if (errorCode == 0) {
			BaiduUtils.setBind(context, false);
		}
	}

	@Override
	public void onMessage(Context context, String message, String customContentString) {
		pushcontent = message;
		Intent intent = new Intent("android.intent.action.pushmsg");
		context.sendBroadcast(intent);
	}
}
