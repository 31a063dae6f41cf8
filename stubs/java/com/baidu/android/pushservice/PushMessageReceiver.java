// Plain stand-in for the Baidu cloud push SDK's receiver base class (an outside service that is not
// served): it turns the broadcasts PushManager sends into onBind, onUnbind and onMessage calls.
package com.baidu.android.pushservice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (PushManager.ACTION_MESSAGE.equals(action)) {
			onMessage(context, intent.getStringExtra("message_string"),
					intent.getStringExtra("custom_content"));
		} else if (PushManager.ACTION_METHOD.equals(action)) {
			int errorCode = intent.getIntExtra("error_code", 0);
			if (PushManager.METHOD_BIND.equals(intent.getStringExtra("method"))) {
				onBind(context, errorCode, intent.getStringExtra("user_id"),
						intent.getStringExtra("channel_id"));
			} else if (PushManager.METHOD_UNBIND.equals(intent.getStringExtra("method"))) {
				onUnbind(context, errorCode);
			}
		}
	}

	/** errorCode 0: bound, and userId/channelId name this app's push channel. */
	public abstract void onBind(Context context, int errorCode, String userId, String channelId);

	public abstract void onUnbind(Context context, int errorCode);

	/** A pass-through message: message is the text the sender pushed. */
	public abstract void onMessage(Context context, String message, String customContentString);
}
