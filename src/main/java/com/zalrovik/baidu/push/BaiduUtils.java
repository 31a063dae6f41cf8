package com.zalrovik.baidu.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

/**
 * Helpers for the Baidu push binding: the API key from the manifest's meta-data, and whether the
 * app is bound (MyPushMessageReceiver records it).
 */
public class BaiduUtils {

	private static final String BIND_FLAG = "bind_flag";

	/**
	 * The application's meta-data value under metaKey, or null when it is not there.
	 */
	public static String getMetaValue(Context context, String metaKey) {
		if (context == null || metaKey == null) {
			return null;
		}
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			if (metaData != null) {
				Object value = metaData.get(metaKey);
				return value == null ? null : value.toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static boolean hasBind(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		return sp.getBoolean(BIND_FLAG, false);
	}

	public static void setBind(Context context, boolean flag) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		sp.edit().putBoolean(BIND_FLAG, flag).commit();
	}
}
