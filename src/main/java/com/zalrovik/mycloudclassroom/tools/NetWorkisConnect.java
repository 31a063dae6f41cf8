/*
 * Answers network-connectivity questions for a Context through the system ConnectivityManager,
 * using static methods that keep no state. isConnect looks at the currently active network and
 * shows a long Toast when no connected network is found. The two Check methods each look up one
 * network type, Wi-Fi or mobile, and treat both CONNECTED and CONNECTING as available. No setup is
 * needed, and each call queries the service afresh.
 */
package com.zalrovik.mycloudclassroom.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.widget.Toast;

/**
 * 网络连接判断工具类
 *
 */
public class NetWorkisConnect {

	/**
	 * 判断网络连接是否已开
	 * true 已打开  false 未打开
	 * @param context
	 * @return
	 */
	public static boolean isConnect(Context context) {
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager connManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		ConnectivityManager con = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// When no connectivity service is returned, the method falls through to false without
		// showing a Toast.
		if (connManager != null) {
			// 获取网络连接管理的对象
			NetworkInfo info = connManager.getActiveNetworkInfo();
			// Only a null or unconnected active network reaches the Toast branch, while a
			// connected network whose state is not CONNECTED returns false silently.
			if (info != null && info.isConnected()) {
				// 判断当前网络是否已经连接
				if (info.getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}else{
				Toast.makeText(context, "网络没有连接!", Toast.LENGTH_LONG).show();
			}
		}
		return false;
	}


    /**
     * 检查WIFI网络状态
     */
    public static boolean CheckWifiNetworkState(Context context) {
        ConnectivityManager conMan = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A link that is still CONNECTING counts as available, so true does not mean traffic can
        // flow yet.
        State mobile = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI)
                .getState();

        if (mobile == State.CONNECTED) {
           return true;
        } else if (mobile == State.CONNECTING) {
            return true;
        } else {
            return false;
        }
    }
    /**
     * 检查 2g or 3g 网络状态
     */
    public static boolean Check2GOr3GNetworkState(Context context) {
        ConnectivityManager conMan = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // mobile 3G Data Network
        NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // getNetworkInfo returns null for a network type the device does not support, and that
        // case is treated as not connected.
        if (mobileInfo == null) {
            return false;
        }
        State mobile = mobileInfo.getState();

        // As with Wi-Fi, CONNECTING is accepted alongside CONNECTED.
        if (mobile == State.CONNECTED) {
            return true;
        } else if (mobile == State.CONNECTING) {
            return true;
        } else {
            return false;
        }
    }
}
