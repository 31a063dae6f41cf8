// Plain stand-in for the Baidu cloud push SDK's PushManager (an outside service that is not served).
// startWork binds this app to the push channel when it has an API key, stopWork unbinds it; each
// result reaches the app's PushMessageReceiver (declared in the manifest) as a broadcast to this
// package. A push sent to the app (deliverMessage, e.g. from a test) reaches that receiver only
// while the app is bound. The state lives in the app's own preferences.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {

	static final String ACTION_METHOD = "com.baidu.android.pushservice.action.RECEIVE";
	static final String ACTION_MESSAGE = "com.baidu.android.pushservice.action.MESSAGE";
	static final String METHOD_BIND = "method_bind";
	static final String METHOD_UNBIND = "method_unbind";
	/** Bind refused: the app gave no API key. */
	static final int ERROR_NO_API_KEY = 10001;

	private static SharedPreferences state(Context context) {
		return context.getSharedPreferences("pushservice_standin", Context.MODE_PRIVATE);
	}

	/**
	 * Binds with the API key (loginType 0); the receiver's onBind gets 0 and the channel ids, or an
	 * error code when the key is missing.
	 */
	public static void startWork(Context context, int loginType, String apiKey) {
		SharedPreferences state = state(context);
		Intent intent = new Intent(ACTION_METHOD);
		intent.putExtra("method", METHOD_BIND);
		if (apiKey == null || apiKey.length() == 0) {
			intent.putExtra("error_code", ERROR_NO_API_KEY);
		} else {
			String channelId = state.getString("channel_id", null);
			if (channelId == null) {
				channelId = UUID.randomUUID().toString();
			}
			state.edit().putBoolean("bound", true).putString("api_key", apiKey)
					.putString("channel_id", channelId).commit();
			intent.putExtra("error_code", 0);
			intent.putExtra("user_id", apiKey + ":" + context.getPackageName());
			intent.putExtra("channel_id", channelId);
		}
		send(context, intent);
	}

	/** Unbinds; pushes sent afterwards are dropped until startWork binds again. */
	public static void stopWork(Context context) {
		state(context).edit().putBoolean("bound", false).commit();
		Intent intent = new Intent(ACTION_METHOD);
		intent.putExtra("method", METHOD_UNBIND);
		intent.putExtra("error_code", 0);
		send(context, intent);
	}

	/**
	 * A pass-through message arriving from the push channel. Returns false (and delivers nothing)
	 * when the app is not bound.
	 */
	public static boolean deliverMessage(Context context, String message, String customContent) {
		if (!state(context).getBoolean("bound", false)) {
			return false;
		}
		Intent intent = new Intent(ACTION_MESSAGE);
		intent.putExtra("message_string", message);
		intent.putExtra("custom_content", customContent);
		send(context, intent);
		return true;
	}

	private static void send(Context context, Intent intent) {
		intent.setPackage(context.getPackageName());
		context.sendBroadcast(intent);
	}
}
